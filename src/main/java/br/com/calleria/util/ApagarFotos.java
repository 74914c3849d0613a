/*
 * Background task that deletes image files in the MD5 and thumbnail photo folders when no product
 * in the database refers to their names, and reports progress to FrmCatalogoAtualizar.
 * doInBackground marks a connection as in progress on the UI thread, scans both folders and posts
 * a progress line through the handler after every file. onPostExecute then clears the flag, asks
 * the form to recheck unused images and runs the optional callback. atualizarEdtAndamento keeps
 * the last action and any error text in fields shared across these calls.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.catalogo.FrmCatalogoAtualizar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class ApagarFotos extends AsyncTask<String, Void, String>
{
	/**
	 * Apaga as fotos que não pertencem a nenhum produto.
	 * **/


	private String msgErro = "";
	/**
	 * Holds acaoAnterior as it was when an error line (tipo 2) arrived, so the action that failed
	 * can still be reported.
	 */
	private String ultimaAcaoAntesErro = "";
	int qtdFotosRecebidas;
	String[] resultadoLogar;
	private String servidorOriginal;
	Handler handler;
	Runnable r;
	FrmCatalogoAtualizar frmCatalogoAtualizar;
	String host;
	private String tituloErro;
	Activity context;

	/**
	 * The handler must post to the UI thread, since the runnables it receives call methods on the
	 * activity. r may be null.
	 */
	public ApagarFotos(FrmCatalogoAtualizar frmCatalogoAtualizar,
					   Handler handler, 
					   String host,
					   Runnable r,
					   Activity context) {
		this.frmCatalogoAtualizar = frmCatalogoAtualizar;
		this.handler = handler;
		this.host = host;
		this.r = r;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		// Runs on the UI thread while scanning goes on here. The guard skips setting the flag if
		// the form is already closing.
		frmCatalogoAtualizar.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(!(frmCatalogoAtualizar.isFinishing() || frmCatalogoAtualizar.isDestroyed()))
					frmCatalogoAtualizar.setConexaoEmAndamento(true);
			}
		});
			
		BancoDeDados banco = new BancoDeDados();
		
		apagarImagensSemUso(banco);
				
		return null;
	}
	
	private void apagarImagensSemUso (BancoDeDados banco) {
		new File(PathUtils.getPastaArquivosFoto());
		
		File pasta = new File(PathUtils.getPastaArquivosFotoMD5());
		File pasta2 = new File(PathUtils.getPastaArquivosFotoMiniatura());
		
		ArrayList<String> todosArquivos = new ArrayList<String>();
		
		// Names from both folders are merged and then deduplicated, so a photo present in both,
		// e.g. a.jpg, is checked once and then removed from both folders.
		todosArquivos.addAll(Arrays.asList(pasta.list()));
		todosArquivos.addAll(Arrays.asList(pasta2.list()));
		// Remove nomes repetidos entre as duas pastas
		todosArquivos = new ArrayList<String>(new HashSet<String>(todosArquivos));
		
		
		int total = todosArquivos.size();
		int contador = 0;
		int qtdFotosApagadas = 0;
		for (String nomearquivo : todosArquivos) {
			String nomeOriginal = nomearquivo;
			// The upper-cased copy feeds the extension test and the product lookup. nomeOriginal
			// keeps the real case for building file paths.
			nomearquivo = nomearquivo.toUpperCase();
			contador++;
			boolean fotoTemProd = true;
			
			
			// Only names containing .JPEG, .JPG or .PNG, in any case, can be deleted. Every other
			// file is kept but still counted in the progress.
			if ((nomearquivo.toUpperCase().contains(".JPEG") || nomearquivo.toUpperCase().contains(".JPG") || nomearquivo.toUpperCase().contains(".PNG"))  && !Produtos.fotoPossuiProduto(nomearquivo, banco)) {
				qtdFotosApagadas++;
				fotoTemProd = false;
			}
			
			// Both paths are built because a photo may exist in only one folder. exists() avoids
			// deleting a file that is not there.
			File arquivoMd5 = new File(PathUtils.getPastaArquivosFotoMD5() + nomeOriginal);
			File arquivoMiniatura = new File(PathUtils.getPastaArquivosFotoMiniatura() + nomeOriginal);
			
			
			if (!fotoTemProd) {
				if (arquivoMd5.exists()) arquivoMd5.delete();
				if (arquivoMiniatura.exists()) arquivoMiniatura.delete();
			}
			atualizarFotoApagando(nomearquivo, contador, total, qtdFotosApagadas);
		}
		atualizarFotoApagandoConcluido(contador, total, qtdFotosApagadas);
	}
	
	void atualizarFotoApagando (String nomearquivo, int contador, int total, int qtdFotosApagadas) {
		String msg = "Arquivo: " + contador + "/" + total + " - ";
		// Integer percentage: file 3 of 8 gives 300 / 8 = 37. With one photo deleted so far, the
		// line reads Arquivo: 3/8 - 37% (1 apagadas).
		msg += Formatter.nfQuantidade.format(contador * 100 / total) + "% (" + qtdFotosApagadas + " apagadas)";
		atualizarEdtAndamento("Analisando fotos sem uso", msg, "0", 0, true);
	}
	
	void atualizarFotoApagandoConcluido (int contador, int total, int qtdFotosApagadas) {
		String msg = "Processamento concluído (" + qtdFotosApagadas + " fotos apagadas)";
		// Same caption as the progress lines, but Log is "1" here instead of "0", which marks the
		// final line.
		atualizarEdtAndamento("Analisando fotos sem uso", msg , "1", 0, true);
	}
	
	void atualizarEdtAndamento (final String msg, final String txtCarregados, final String Log,  final int tipo, final boolean usarProximaLinha) {
		// tipo 2 records an error's title and text, together with the action that came before it.
		// Other types only remember the current action.
		if (tipo == 2) {
			this.ultimaAcaoAntesErro = this.acaoAnterior;
			this.tituloErro = msg;
			this.msgErro = txtCarregados;
		} else this.acaoAnterior = msg;
		
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				// The form is checked when the post runs, not when it is queued, because it may
				// close in the meantime.
				if(frmCatalogoAtualizar != null && !(frmCatalogoAtualizar.isFinishing() || frmCatalogoAtualizar.isDestroyed()))
					frmCatalogoAtualizar.atualizarLista(msg,txtCarregados, Log, tipo, usarProximaLinha);		
			}
		};
		
		this.handler.post(r);
	}
	
	private String acaoAnterior;
	@Override
	protected void onPostExecute(String result)
	{
		// Runs on the UI thread. If the form is gone, nothing else happens, not even the callback
		// r.
		if(frmCatalogoAtualizar == null || frmCatalogoAtualizar.isFinishing() || frmCatalogoAtualizar.isDestroyed())
			return;
		 
		 	frmCatalogoAtualizar.setConexaoEmAndamento(false);
		 	frmCatalogoAtualizar.verificarImagensSemUso();
			 if (this.r != null) this.r.run();
		 super.onPostExecute(result);
	}
}
