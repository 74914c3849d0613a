/*
 * Appends timestamped messages to one text file per day in the LOG folder, creating the folder
 * when it is missing. Any failure, even an Error, only goes to logcat, and aoConcluir then runs on
 * the caller's thread either way.
 */
package br.com.calleria.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 * Registro das ocorrências que devem chegar à empresa (tabelas com datas inválidas, falhas de
 * envio, erros não tratados). Cada ocorrência é gravada com data e hora no arquivo do dia da
 * pasta LOG, que segue para o servidor dentro dos backups.
 */
public class LogOnline {

	private static final SimpleDateFormatThreadSafe sdfArquivo = new SimpleDateFormatThreadSafe("yyyyMMdd");

	/**
	 * Grava a mensagem; nunca lança exceção. aoConcluir, quando informado, roda depois da gravação.
	 */
	public void gravar(Context context, String mensagem, Runnable aoConcluir) {
		try {
			File pasta = new File(PathUtils.getPastaArquivosLOG());
			if (!pasta.exists())
				pasta.mkdirs();
			// The yyyyMMdd name puts all messages of one day into the same file, which is opened
			// in append mode.
			File arquivo = new File(pasta, "LOG_ONLINE_" + sdfArquivo.format(new Date()) + ".txt");
			FileWriter writer = new FileWriter(arquivo, true);
			try {
				writer.write("[" + Formatter.sdfDateTimeBR.format(new Date()) + "] ");
				writer.write(mensagem == null ? "null" : mensagem);
				writer.write("\n");
			} finally {
				writer.close();
			}
		} catch (Throwable t) {
			Log.e("LogOnline", "Erro ao gravar log: " + mensagem, t);
		}
		if (aoConcluir != null)
			aoConcluir.run();
	}
}
