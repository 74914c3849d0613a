/*
 * Background task that turns the files in the import folder into database changes. It first
 * deletes every file that is neither a zip nor an app update package. It then extracts zips named
 * FULL, UPDT or SQLITE with a fixed password, sends each extracted FULL or UPDT file to
 * ProcessarTxt and restores the database from an SQLITE file. Afterwards it starts the optional
 * thread, runs the optional runnable and, for FrmConexao, clears its in-progress flag. UI work is
 * posted through the handler; static helpers clean up orphan capture images and open an app update
 * staged in the temp folder.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import br.com.calleria.bo.Captura;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Parametros;
import br.com.calleria.bo.ProcessarTxt;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.conexao.FrmConexao;
import br.com.calleria.interfaces.IConexao;
import br.com.calleria.widget.WidgetProgressDialog;

import java.io.File;

public class ArquivoDados extends AsyncTask<String, Void, String> {

    private BancoDeDados banco;
    private Activity frmConexao;
    private WidgetProgressDialog progressDialog;
    private Handler handler;
    /**
     * Started with start() once all files are handled, so it runs alongside the rest of this task.
     */
    private Thread thread;
    /**
     * Run directly on the background thread once all files are handled, before the connection flag
     * is cleared.
     */
    private Runnable runnable;

    /**
     * progressDialog decides what happens to FULL and UPDT files: without a dialog they are
     * deleted unprocessed.
     */
    public ArquivoDados(
            BancoDeDados banco
            , WidgetProgressDialog progressDialog
            , Handler handler
            , Activity frmConexao
            , Thread thread
            , Runnable runnable
            , boolean mostrarMensagemCaptura
    ) {
        this.banco = banco;
        this.progressDialog = progressDialog;
        this.handler = handler;
        this.frmConexao = frmConexao;
        this.thread = thread;
        this.runnable = runnable;
    }

    @Override
    protected String doInBackground(String... params) {
        // Listed once here, and this list is shared by both passes below.
        File importDirectory = new File(PathUtils.getPastaArquivosIMP());
        String[] arquivos = importDirectory.list();

        if (arquivos != null) {
            for (String arquivo : arquivos) {
                // Removes leftovers. For example, FULL01.txt from an earlier run is deleted, while
                // FULL01.zip and JComUpdate.apk are kept. The test ignores case.
                if (!arquivo.toUpperCase().contains(".ZIP") &&
                        !arquivo.toUpperCase().contains("JCOMUPDATE")){
                    new File(PathUtils.getPastaArquivosIMP() +  arquivo).delete();
                }
            }
            for (String arquivo : arquivos) {
                // Only archives naming FULL, UPDT or SQLITE are extracted, and each is deleted
                // afterwards. For example, UPDT02.zip is unpacked, while fotos.zip is left
                // untouched.
                boolean arquivoComCaminho = (arquivo.toUpperCase().contains("FULL")
                        || arquivo.toUpperCase().contains("UPDT")
                        || arquivo.toUpperCase().contains("SQLITE")
                )
                        && arquivo.toUpperCase().contains("ZIP");
                if (arquivoComCaminho) {
                    Zip.descompactar(PathUtils.getPastaArquivosIMP() + arquivo, PathUtils.getPastaArquivosIMP(), "<ZIP_PASSWORD>");
                    Log.i("arquivo", arquivo);
                    new File(PathUtils.getPastaArquivosIMP() +  arquivo).delete();

                }
            }
        }

        // Listed again because extraction added files and removed the zips.
        arquivos = importDirectory.list();

        if (arquivos != null) {

            for (final String arquivo : arquivos) {

                // Both import kinds go through ProcessarTxt. Since the zips were deleted, the
                // names matched here are the extracted files.
                if (arquivo.toUpperCase().contains("FULL")
                        || arquivo.toUpperCase().contains("UPDT")
                ) {

                    if (progressDialog != null) {
                        Runnable r = new Runnable() {

                            @Override
                            public void run() {
                                progressDialog.show();
                            }

                        };
                        // Showing the dialog is posted because this code runs off the UI thread.
                        // The processing below runs here, synchronously.
                        handler.post(r);

                        final ProcessarTxt txt = new ProcessarTxt(banco, handler, progressDialog, frmConexao);

                        try {
                            txt.setArquivoNome(PathUtils.getPastaArquivosIMP() + arquivo);
                            // The file is deleted and both parameters are reset to "0" only after
                            // processing finishes without throwing.
                            txt.iniciarProcessamento();
                            File fileDelete = new File(PathUtils
                                    .getPastaArquivosIMP() + arquivo);
                            if (fileDelete.exists()) fileDelete.delete();
                            Parametros parametros = new Parametros(banco);
                            parametros.insertOuUpdate("ArquivoFullProximaConexao", "0");
                            parametros.insertOuUpdate("BloqueadoDataValidade", "0");

                            if (progressDialog != null) {
                                Runnable r1 = new Runnable() {

                                    @Override
                                    public void run() {
                                        progressDialog.setProgress(100);
                                        progressDialog.dismiss();
                                    }

                                };
                                handler.post(r1);
                            }

                            if (frmConexao != null) {
                                // Result 0 reports success to the calling activity; the failure
                                // path sets -1.
                                frmConexao.setResult(0);
                            }
                        } catch (Exception e) {

                            // On any failure the folders are cleared and the dynamic tables
                            // rebuilt, so a half-applied import is not kept. The error text then
                            // goes to the progress list on the handler's thread.
                            PathUtils.limparPastas();

                            banco.tabelasDinamicasRecriar();
                            Runnable r1 = new Runnable() {

                                @Override
                                public void run() {
                                    progressDialog.dismiss();

                                    if (frmConexao != null) {
                                        frmConexao.setResult(-1);
                                    }

                                    txt.atualizarListAndamento(e.getMessage());
                                }

                            };

                            handler.post(r1);

                        }
                    }
                    else {
                        // Sem diálogo de progresso o arquivo é descartado
                        new File(PathUtils.getPastaArquivosIMP() + arquivo).delete();
                    }
                }
                else if (arquivo.toUpperCase().contains("SQLITE")) {
                    try {
                        // Restores the database, reloads parameters and flags the main form for a
                        // refresh. Failures are only logged, and the loop moves on to the next
                        // file.
                        BackupUtils.restaurarBancoDeDados(banco.getContext());

                        Utilitarios.getParametros().carregarParametros(false);

                        Utilitarios.atualizarFormularioPrincipal = true;
                    } catch (Exception e) {
                        Log.i("TEste", String.valueOf(e.getCause()));
                    }
                }
            }

        }

        if (this.thread != null) {
            thread.start();
        }
        if (this.runnable != null) {
            runnable.run();
        }

        // Only FrmConexao has the in-progress flag, and it is cleared on the handler's thread as
        // the last step.
        if (frmConexao instanceof FrmConexao) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    ((FrmConexao) frmConexao).setConexaoEmAndamento(false);
                }
            };
            handler.post(r);
        }

        return null;
    }

    /**
     * Refreshes banco and updates the client base, then deletes capture files that no Captura row
     * references. The first progress message always reads Atualizando registro: 100 as fixed text,
     * while the bar is set to 0 of 100.
     */
    public static void atualizarBancoDados(
            final WidgetProgressDialog progressDialog
            , BancoDeDados banco
            , IConexao frmConexao
            , Handler handler
    ) {
        Log.i("ArquivoDados", "atualizarBancoDados");

        banco.refresh();

        if (progressDialog != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setMax(100);
                    progressDialog.setProgress(0);
                    progressDialog.setMessage("Atualizando registro: "
                            + Integer.toString(100));
                }
            });
        }

        Clientes.atualizarClienteBase(banco, true);

		try {
			if (progressDialog != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMax(100);
                        progressDialog.setProgress(0);
                        progressDialog.setMessage("Atualizando registro: "

                                + "Capturas ");
                    }
                });
            }
            // Each name in the capture folder is counted in the database. A file with zero
            // matching rows, e.g. one whose row was removed, is deleted.
            String[] arquivosImagens = retornarArquivosCaptura();
            for (String nomeArquivo : arquivosImagens) {
                int quantidadeImagens = Captura.countImagem(banco, nomeArquivo);
                if (quantidadeImagens == 0) {
                    File fileDelete = new File(PathUtils
                            .getPastaArquivosCaptura() + nomeArquivo);
                    if (fileDelete.exists()) fileDelete.delete();
                }

            }
        } catch (Exception e) {
			/**
			 * Não foi possível realizar uma varredura no banco em busca de dados errôneos */
		}
    }

    /**
     * Returns bare file names, not paths, so callers prepend the capture folder.
     */
    private static String[] retornarArquivosCaptura() {
        File produtos = new File(PathUtils.getPastaArquivosCaptura());
        return produtos.list();
    }

    @Override
    public void onPostExecute(String result) {
        // This post is queued after any dismiss posted during processing. The isShowing() check
        // turns it into a no-op when the dialog is already closed.
        if (progressDialog != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                }

            });
        }
    }

    /**
     * Verifica se existe uma atualização do aplicativo
     * e, caso exista o apk, abre a sua instalação.
     */

    public static void verificarUpdate(Context context, Handler handler) {

        /*
         * Recebe novas as atualizações
         * do aplicativo
         */
        String[] arquivosTmp = new File(PathUtils.getPastaArquivosTMP()).list();

        // A staged update zip in the temp folder is moved into the import folder with TMP dropped.
        // For example, TMPZIPJCOMUPDATE.ZIP becomes ZIPJCOMUPDATE.ZIP, which the next loop then
        // matches.
        if (arquivosTmp != null) {
            for (String arquivo : arquivosTmp) {
                File file = new File(PathUtils.getPastaArquivosTMP() + arquivo);

                if (arquivo.toUpperCase().equals("TMPZIPJCOMUPDATE.ZIP")) {
                    file.renameTo(new File(PathUtils.getPastaArquivosIMP() +
                            arquivo.replace("TMP", "")));
                    file.delete();
                }
            }
        }

        // 1: Descompactar zip.
        // 2: Executar arquivo.
        String[] listaArquivos = new File(PathUtils.getPastaArquivosIMP()).list();
        if (listaArquivos != null) {
            for (String arquivo : listaArquivos) {

                // The update zip is extracted into the import folder and then deleted, so it is
                // not unpacked again on a later call.
                if (arquivo.toUpperCase().equals("ZIPJCOMUPDATE.ZIP")) {
                    Zip.descompactar(
                            PathUtils.getPastaArquivosIMP() + arquivo,
                            PathUtils.getPastaArquivosIMP(),
                            "<ZIP_PASSWORD>"
                    );
                    new File(PathUtils
                            .getPastaArquivosIMP() + arquivo).delete();
                }

            }

            // If extraction left JComUpdate.apk, an ACTION_VIEW intent with the package-archive
            // MIME type hands it to the system installer.
            if (new File(PathUtils
                    .getPastaArquivosIMP() + "JComUpdate.apk").exists()) {
                context.startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(
                                Uri.fromFile(new File(PathUtils
                                        .getPastaArquivosIMP() + "JComUpdate.apk")),
                                "application/vnd.android.package-archive")
                );
            }
        }

    }
}
