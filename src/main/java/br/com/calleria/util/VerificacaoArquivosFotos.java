/*
 * Rebuilds the product photo table in a background task. It empties TB_PRODUTOS_FOTOS, hashes each
 * JPG or PNG file with MD5, records its name, hash and base code, and then calls
 * Produtos.atualizarProdutoBase. The constructor builds and shows a horizontal progress dialog
 * sized to the list, which doInBackground advances through publishProgress and onProgressUpdate.
 * Other dialog changes and per-file errors go through the supplied Handler, and an error does not
 * stop the loop. onPostExecute fills and hides the dialog.
 */
package br.com.calleria.util;

import org.apache.commons.codec.digest.DigestUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.conexao.FrmConexao;
import br.com.calleria.widget.WidgetProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class VerificacaoArquivosFotos extends AsyncTask<String, Integer, String> {

    private BancoDeDados banco;
    private Handler handler;
    private FrmConexao frmConexao;
    private WidgetProgressDialog pDialog;
    private String[] listaArquivos;

    /**
     * This shows the dialog at once, so it must run on a thread that can show dialogs. The maximum
     * counts every name, not only the image names.
     */
    public VerificacaoArquivosFotos(BancoDeDados banco, FrmConexao frmConexao, Handler handler, String[] listaArquivos) {
        this.banco = banco;
        this.frmConexao = frmConexao;
        this.handler = handler;
        this.listaArquivos = listaArquivos;

        pDialog = new WidgetProgressDialog(banco.getContext());
        pDialog.setTitle(R.string.tituloAlertInformacao);
        pDialog.setIcon(R.drawable.ic_informacao);
        // Estilo horizontal (barra de progresso)
        pDialog.setProgressStyle(1);
        pDialog.setMessage("Processando registros: " + "Fotos");
        pDialog.setMax(listaArquivos.length);
        pDialog.show();
    }

    protected String doInBackground(String... args) {
        // Apaga tabela de fotos antes de recarregar
        banco.delete("TB_PRODUTOS_FOTOS", "1=1");

        if (listaArquivos != null) {
            for (String nomeArquivo : listaArquivos) {
                // This is a case-insensitive substring test, so both "a.jpg" and "b.PNG.bak" pass.
                if (nomeArquivo.toUpperCase().contains(".JPG") || nomeArquivo.toUpperCase().contains(".PNG")) {
                    try {
                        File arq = new File(PathUtils.getPastaArquivosFoto() + nomeArquivo);
                        InputStream input = new FileInputStream(arq);
                        String md5HexDigest = DigestUtils.md5Hex(input);
                        input.close();
                        ArquivoFoto arquivoFoto = new ArquivoFoto();

                        String codigoBaseFoto = null;
                        if(nomeArquivo.contains("_")) {
                            // Example: "123_2.jpg" becomes "123_2" and then "123"; without an
                            // underscore, "123.jpg" gives "123".
                            codigoBaseFoto = nomeArquivo.substring(0, nomeArquivo.indexOf(".")).substring(0, nomeArquivo.indexOf("_"));
                        } else {
                            codigoBaseFoto = nomeArquivo.substring(0, nomeArquivo.indexOf("."));
                        }

                        arquivoFoto.setNome(nomeArquivo);
                        arquivoFoto.setMd5(md5HexDigest);
                        arquivoFoto.setFoto(codigoBaseFoto);
                        ArquivoFoto.gravarNovo(arquivoFoto, banco);
                    } catch (final Exception ex) {
                        // doInBackground runs off the UI thread, so the error is posted through
                        // the Handler, and the loop goes on to the next name.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                frmConexao.atualizarLista("Erro", ex.getMessage(), "1", 2, false);
                            }
                        });


                    }
                    // Only image names advance the bar; onProgressUpdate ignores the value passed
                    // here.
                    publishProgress(this.pDialog.getProgress() + 1);
                }
            }
        }


        // Switches the dialog to a 0–100 scale, set at the halfway mark, while the product update
        // runs.
        handler.post(new Runnable() {
            public void run() {
                pDialog.setMessage("Atualizando registro : 200");
                pDialog.setMax(100);
                pDialog.setProgress(50);
            }
        });

        Produtos.atualizarProdutoBase(banco);



        return null;
    }

    /**
     * Runs on the UI thread and adds one for each call.
     */
    protected void onProgressUpdate(Integer... progress) {
        pDialog.setProgress(pDialog.getProgress() + 1);
    }

    /**
     * After completing background task
     **/
    @Override
    public void onPostExecute(String file_url) {
        Log.i("VerificacaoArquivosFotos", "runnableExecutarAposProcessamento");
        // 100 matches the maximum set before the product update, so the bar is full before it
        // hides.
        pDialog.setProgress(100);
        pDialog.hide();
    }
}
