/*
 * Prepares and imports the data packages found in the import folder on a background task, and
 * separately installs a downloaded app update. doInBackground deletes every file that is neither a
 * zip nor the update archive, unpacks the FULL/UPDT zips, then hands each extracted FULL/UPDT file
 * to ProcessarTxt. Dialog and activity changes are posted to the UI through handler. After all
 * files it starts the caller's thread t and clears the connection flag on FrmConexao.
 * verificarUpdate moves the update zip from the temp folder, unpacks it and asks Android to
 * install the APK inside.
 */
package br.com.calleria.bo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmConexao;
import br.com.calleria.gui.WidgetProgressDialog;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.Zip;

import java.io.File;

public class ArquivoDados extends AsyncTask<String, Void, String> {
	private BancoDeDados banco;
	/**
	 * Progress dialog; when null, FULL/UPDT files are deleted without being imported.
	 */
	private WidgetProgressDialog p;
	/**
	 * Every dialog and activity change goes through this handler, because doInBackground runs on a
	 * worker thread.
	 */
	private Handler handler;
	private Activity frmConexao;
	/**
	 * Started only after every file has been handled, so its work always follows the import.
	 */
	private Thread t;
	private boolean apenasVerificarAtualizacaoUpdate;

	public ArquivoDados(BancoDeDados banco, WidgetProgressDialog p,
			Handler handler, Activity frmConexao, Thread t) {
		this.banco = banco;
		this.p = p;
		this.handler = handler;
		this.frmConexao = frmConexao;
		this.t = t;
		this.apenasVerificarAtualizacaoUpdate = this.apenasVerificarAtualizacaoUpdate;
	}

	@Override
	protected String doInBackground(String... params) {
		// The listing is taken before any deletion and is reused by both loops below.
		File f = new File(Utilitarios.getPastaArquivosIMP());
		String[] s = f.list();
		if (s != null) {
			// Apagando arquivos que nao sejam ZIP ou do update
			for (final String arquivo : s) {
				// Keeping names that contain JCOMUPDATE leaves the update archive for
				// verificarUpdate.
				if (!arquivo.toUpperCase().contains(".ZIP")
						&& !arquivo.toUpperCase().contains("JCOMUPDATE")) {
					new File(Utilitarios.getPastaArquivosIMP() + arquivo)
							.delete();
				}
			}
			// Descompactando arquivos de dados
			for (final String arquivo : s) {
				if (arquivo.toUpperCase().contains("FULL")
						|| arquivo.toUpperCase().contains("UPDT")) {
					if (arquivo.toUpperCase().contains("ZIP")) {
						Zip.descompactar(Utilitarios.getPastaArquivosIMP()
								+ arquivo, Utilitarios.getPastaArquivosIMP(),
								"Dba@0333");
						// Without this delete, the relisting below would return the zip itself,
						// whose name also contains FULL or UPDT, and pass it to ProcessarTxt.
						new File(Utilitarios.getPastaArquivosIMP() + arquivo)
								.delete(); // Apagando o ZIP ja descompactado
					}
				}
			}
		}
		// Relisted so the text files just extracted are included.
		String[] s1 = f.list();
		if (s1 != null) {
			for (final String arquivo : s1) {
				if (arquivo.toUpperCase().contains("FULL")
						|| arquivo.toUpperCase().contains("UPDT")) {
					if (p != null) {
						Runnable r = new Runnable() {
							@Override
							public void run() {
								p.show();
							}
						};
						handler.post(r);
						final ProcessarTxt txt = new ProcessarTxt(banco,
								handler, p, frmConexao);
						try {
							txt.setArquivoNome(Utilitarios
									.getPastaArquivosIMP() + arquivo);
							txt.iniciarProcessamento();
							new File(Utilitarios.getPastaArquivosIMP() + arquivo).delete();
							// After a successful import, the client base is refreshed and
							// ArquivoFullProximaConexao is reset to 0.
							Clientes.atualizarClienteBase(banco, true);
							new Parametros(banco)
									.insertOuUpdate(
											"ArquivoFullProximaConexao",
											"0");
							if (p != null) {
								Runnable r1 = new Runnable() {
									@Override
									public void run() {
										p.dismiss();
									}
								};
								handler.post(r1);
							}
							if (frmConexao != null) {
								// Result 0 marks success; the catch below sets -1.
								frmConexao.setResult(0);
							}
						} catch (final Exception e) {
							// On any failure the folders are emptied and the dynamic tables
							// recreated, so a partly applied file is not kept; the loop still
							// visits the remaining names in s1.
							Utilitarios.limparPastas();
							banco.recriarTabelasDinamicas();
							Runnable r1 = new Runnable() {
								@Override
								public void run() {
									p.dismiss();
									if (frmConexao != null) {
										frmConexao.setResult(-1);
									}
									txt.atualizarListAndamento(e.getMessage());
								}
							};
							handler.post(r1);
						}

					} else {
						// Without a progress dialog the file is discarded rather than imported.
						new File(Utilitarios.getPastaArquivosIMP() + arquivo)
								.delete();
					}
				}
			}
		}
		// t runs on this worker thread whether each import succeeded or failed.
		if (t != null)
			t.start();
		if (frmConexao instanceof FrmConexao) {
			Runnable r1 = new Runnable() {

				@Override
				public void run() {
					((FrmConexao) frmConexao).setConexaoEmAndamento(false);
				}
			};
			handler.post(r1);
		}
		return null;
	}

	/**
	 * Runs on the caller's thread; context must be able to start an activity for the install
	 * prompt.
	 */
	public static void verificarUpdate(final Context context, Handler handler) {
		File f1 = new File(Utilitarios.getPastaArquivosTMP());
		String[] s1 = f1.list();

		if (s1 != null) {
			for (String arquivo : s1) {
				File f = new File(Utilitarios.getPastaArquivosTMP() + arquivo);
				if (arquivo.toUpperCase().equals("TMPZIPJCOMUPDATE.ZIP")) {
					// renameTo moves the temp archive into the import folder with TMP removed from
					// its name. The delete after it only has an effect if the move failed, because
					// a moved file is no longer here.
					f.renameTo(new File(Utilitarios.getPastaArquivosIMP()
							+ arquivo.replace("TMP", "")));
					f.delete();
				}
			}
		}

		File f = new File(Utilitarios.getPastaArquivosIMP());
		String[] s = f.list();

		if (s != null) {
			for (final String arquivo : s) {
				if (arquivo.toUpperCase().equals("ZIPJCOMUPDATE.ZIP")) {
					Zip.descompactar(Utilitarios.getPastaArquivosIMP()
							+ arquivo, Utilitarios.getPastaArquivosIMP(),
							"Dba@0333");
					new File(Utilitarios.getPastaArquivosIMP() + arquivo)
							.delete(); // Apagando o ZIP ja descompactado
				}
			}
			// The install prompt opens only when the unpacked archive held JComUpdate.apk.
			if (new File(Utilitarios.getPastaArquivosIMP() + "JComUpdate.apk")
					.exists()) {
				Intent promptInstall = new Intent(Intent.ACTION_VIEW)
						.setDataAndType(Uri.fromFile(new File(
								Utilitarios.getPastaArquivosIMP()
										+ "JComUpdate.apk")),
								"application/vnd.android.package-archive");
				context.startActivity(promptInstall);
			}
		}
	}
}
