/*
 * Shares a promotion list's products as WhatsApp text, WhatsApp images, clipboard text or a PDF
 * catalogue. Each sharing method gets the list's products from
 * TabelasPrecosCommand.getProdutosFiltro with an empty filter. It throws a domain exception when
 * there are no products or, for images and PDF, when no usable photo paths are found. The two
 * async wrappers show the progress dialog, run the work on a new thread, and post onSuccess or
 * onError through a HandlerParametrizado, with the message chosen from the caught exception. Both
 * callbacks dismiss that dialog.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.ListaDivulgacao;
import br.com.calleria.bo.ProdutosTabelaPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.enumerator.Acao;
import br.com.calleria.exceptions.ListaDivulgacaoSemFotosException;
import br.com.calleria.exceptions.ListaDivulgacaoSemProdutosException;
import br.com.calleria.exceptions.WhatsappException;
import br.com.calleria.gui.utilitarios.RunnableParametrizado;
import br.com.calleria.util.CompartilhamentoUtils;
import br.com.calleria.util.HandlerParametrizado;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.PrinterCatalogoPdf;
import br.com.calleria.util.WhatsappImageBatchSharer;
import br.com.calleria.util.WhatsappUtils;

import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ShareListaDivulgacaoCommand {

    private BancoDeDados banco;
    private Context context;
    private Runnable onSuccess;
    private RunnableParametrizado<String> onError;
    private Dialog progress;
    /**
     * Set by compartilharImagensWhatsapp and exposed through getWhatsappSharer; stays null until
     * that method has reached the sharing step.
     */
    private WhatsappImageBatchSharer whatsappSharer;

    public ShareListaDivulgacaoCommand(Context pContext, BancoDeDados pBanco, Dialog pProgress){
        this.banco = pBanco;
        this.context = pContext;
        this.progress = pProgress;

        // Built once in the constructor and shared by both async wrappers; the toast uses banco's
        // context.
        this.onSuccess = new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                //Mensagem de Sucesso
                Toast.makeText(banco.getContext(), banco.getContext().getString(R.string.mensagemListaDivulgacaoSharedSucess), Toast.LENGTH_SHORT).show();
            }
        };

        // Closes the progress dialog, then shows the message in an alert titled with the error
        // string.
        this.onError = new RunnableParametrizado<String>() {
            @Override
            public void run(String msg) {
                progress.dismiss();
                //Mensagem de Erro
                AlertDialog.Builder b = new AlertDialog.Builder(banco.getContext());
                b.setTitle(R.string.tituloAlertErro).setMessage(msg).setPositiveButton("Ok", null);
                Dialog dialog =b.create();
                dialog.show();

            }
        };    }

    public WhatsappImageBatchSharer getWhatsappSharer() {
        return whatsappSharer;
    }

    public ArrayList<ProdutosTabelaPrecos> getCaminhosProdutos(ArrayList<ProdutosTabelaPrecos> produtos, boolean todos) {
        ArrayList<ProdutosTabelaPrecos> result = new ArrayList<>();
        for(ProdutosTabelaPrecos produto : produtos){
            // Obtenha o caminho da imagem correspondente ao produto
            if(produto.isProdutoComFoto()) {
                String[] caminhos = ArquivoFoto.getProdutosComFotoSrc(banco, produto.getCodProduto()).toArray(new String[0]);
                if(caminhos.length>=1) {
                    produto.setCaminhosFotos(caminhos);
                    result.add(produto);
                }
            }else if(todos){
                result.add(produto);
            }
        }
        return result;
    }

    public void compartilharImagensWhatsappAsync(final ListaDivulgacao listaDivulgacao,int requestCode){
        progress.show();
        // Created on the calling thread before the worker starts; the UI callbacks are posted
        // through it rather than run directly on the worker.
        final HandlerParametrizado handler = new HandlerParametrizado();
        Thread t = new Thread() {
            public void run() {
                // Each exception type maps to a string resource. Only a WhatsappException shows
                // its own message, and any other exception gets the generic error text.
                try {
                    progress.show();
                    compartilharImagensWhatsapp(listaDivulgacao, requestCode);
                    handler.post(onSuccess);
                }
                catch(ListaDivulgacaoSemFotosException e){
                    e.printStackTrace();
                    handler.post(onError, context.getString(R.string.mensagemListaDivulgacaoCompartilhamentoSemImagens));
                }
                catch(ListaDivulgacaoSemProdutosException e){
                    e.printStackTrace();
                    handler.post(onError, context.getString(R.string.mensagemListaDivulgacaoCompartilhamentoSemProdutos));
                }
                catch(WhatsappException e){
                    e.printStackTrace();
                    handler.post(onError, e.getMessage());
                }
                catch(Exception e){
                    e.printStackTrace();
                    handler.post(onError, context.getString(R.string.mensagemListaDivulgacaoErroGenerico));
                }
            }
        };
        t.start();
    }

    /**
     * Follows the same pattern as the image wrapper, with one extra case: when no app can open the
     * file, it shows the no-PDF-reader message.
     */
    public void compartilharPdfAsync(final ListaDivulgacao listaDivulgacao) {
        progress.show();
        final HandlerParametrizado handler = new HandlerParametrizado();
        Thread t = new Thread() {
            public void run() {
                try {
                    progress.show();
                    compartilharPdfCatalogo(listaDivulgacao);
                    handler.post(onSuccess);
                } catch(ListaDivulgacaoSemFotosException e){
                    e.printStackTrace();
                    handler.post(onError, context.getString(R.string.mensagemListaDivulgacaoCompartilhamentoSemImagens));
                }
                catch(ListaDivulgacaoSemProdutosException e){
                    e.printStackTrace();
                    handler.post(onError, context.getString(R.string.mensagemListaDivulgacaoCompartilhamentoSemProdutos));
                }  catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    handler.post(onError, context.getString(R.string.mensagemListaDivulgacaoCompartilhamentoSemLeitorPdf));
                }catch(Exception e){
                    e.printStackTrace();
                    handler.post(onError, context.getString(R.string.mensagemListaDivulgacaoErroGenerico));
                }
            }
        };
        t.start();
    }

    /**
     * Needs at least one product but no photos; the list builds the text from the filtered
     * products.
     */
    public void compartilharTextoWhatsapp(ListaDivulgacao listaDivulgacao) throws ListaDivulgacaoSemFotosException, WhatsappException, ListaDivulgacaoSemProdutosException {
        TabelasPrecosCommand tabelasPrecosCommand = new TabelasPrecosCommand(banco, listaDivulgacao);

        // Obtenha os produtos filtrados, se necessário
        ArrayList<ProdutosTabelaPrecos> produtos = tabelasPrecosCommand.getProdutosFiltro("", Acao.DEFAULT);
        if(produtos.size()==0){
            throw new ListaDivulgacaoSemProdutosException();
        }

        //Compartilha o texto no whatsapp
        WhatsappUtils.shareToWhatsApp(context, listaDivulgacao.ToWhatsappString(produtos));

        showToast(R.string.mensagemListaDivulgacaoCompartilhada);
    }

    /**
     * Sends only products with stored photo paths. context must be an Activity, since it is cast
     * both here and in showToast.
     */
    public void compartilharImagensWhatsapp(ListaDivulgacao listaDivulgacao, int requestCode) throws ListaDivulgacaoSemFotosException, WhatsappException, ListaDivulgacaoSemProdutosException {
        TabelasPrecosCommand tabelasPrecosCommand = new TabelasPrecosCommand(banco, listaDivulgacao);

        // Obtenha os produtos filtrados, se necessário
        ArrayList<ProdutosTabelaPrecos> produtos = tabelasPrecosCommand.getProdutosFiltro("", Acao.DEFAULT);
        if(produtos.size()==0){
            throw new ListaDivulgacaoSemProdutosException();
        }
        // Obtenha os caminhos das imagens correspondentes aos produtos
        ArrayList<ProdutosTabelaPrecos> caminhos = getCaminhosProdutos(produtos,false);
        if(caminhos.size()==0){
            throw new ListaDivulgacaoSemFotosException();
        }

        // The sharer is kept in the field so it can be fetched later through getWhatsappSharer;
        // requestCode is passed through unchanged.
        whatsappSharer = WhatsappUtils.shareImagesToWhatsApp((Activity)context, caminhos, requestCode);

        showToast(R.string.mensagemListaDivulgacaoImagensCompartilhadas);
    }

    public void compartilharTextoAreaTransferencia(ListaDivulgacao listaDivulgacao) throws ListaDivulgacaoSemFotosException, WhatsappException, ListaDivulgacaoSemProdutosException {
        TabelasPrecosCommand tabelasPrecosCommand = new TabelasPrecosCommand(banco, listaDivulgacao);

        // Obtenha os produtos filtrados, se necessário
        ArrayList<ProdutosTabelaPrecos> produtos = tabelasPrecosCommand.getProdutosFiltro("", Acao.DEFAULT);
        if(produtos.size()==0){
            throw new ListaDivulgacaoSemProdutosException();
        }

        //Copia o texto
        WhatsappUtils.copyToClipboard(context, listaDivulgacao.ToCopyString(produtos));

        showToast(R.string.mensagemListaDivulgacaoCopiada);
    }

    public void compartilharPdfCatalogo(ListaDivulgacao listaDivulgacao) throws ListaDivulgacaoSemFotosException, ListaDivulgacaoSemProdutosException, DocumentException, IOException {
        TabelasPrecosCommand tabelasPrecosCommand = new TabelasPrecosCommand(banco, listaDivulgacao);

        // Obtenha os produtos filtrados, se necessário
        ArrayList<ProdutosTabelaPrecos> produtos = tabelasPrecosCommand.getProdutosFiltro("", Acao.DEFAULT);
        if(produtos.isEmpty()){
            throw new ListaDivulgacaoSemProdutosException();
        }
        // Obtenha os caminhos das imagens correspondentes aos produtos
        ArrayList<ProdutosTabelaPrecos> caminhos =getCaminhosProdutos(produtos,true);
        if(caminhos.isEmpty()){
            throw new ListaDivulgacaoSemFotosException();
        }

        PrinterCatalogoPdf catalogoPdf = new PrinterCatalogoPdf(context);
        // The name holds the list code and its formatted update date, for example
        // listaDivulgacao_7_ followed by that date. The same PDF is therefore reused until the
        // formatted update date changes.
        String destinoPDF = PathUtils.getPastaArquivosPDF()+"//listaDivulgacao_"+listaDivulgacao.getCodListaDivulgacao() + "_" +listaDivulgacao.getDataAtualizacaoFormatada()+".pdf";
        // Older PDFs of this list are deleted only when a new one must be generated; destinoPDF is
        // then replaced by the path the generator returns.
        if(!new File(destinoPDF).exists()){
            excluirArquivosAntigos(listaDivulgacao,destinoPDF);
            destinoPDF = catalogoPdf.generateProductCatalogPDF(listaDivulgacao.getNome(), listaDivulgacao.getDescricao(), caminhos, destinoPDF);
            showToast(R.string.mensagemListaDivulgacaoPdfGerado);
        }
        // The file is shared whether it was just generated or reused from an earlier call.
        CompartilhamentoUtils.compartilharArquivo(destinoPDF,context);
    }

    /**
     * Deletes every regular file in the PDF folder whose name starts with listaDivulgacao_ plus
     * the list code plus an underscore. The trailing underscore keeps code 1 from matching the
     * files of code 12.
     */
    private void excluirArquivosAntigos(ListaDivulgacao listaDivulgacao, String destinoPDF) {
        File diretorio = new File(PathUtils.getPastaArquivosPDF());
        File[] arquivos = diretorio.listFiles();
        for (File arquivo : arquivos) {
            if (arquivo.isFile() &&
                    arquivo.getName().startsWith("listaDivulgacao_" + listaDivulgacao.getCodListaDivulgacao() + "_") &&
                    !arquivo.getName().equals(destinoPDF)) {
                arquivo.delete();
            }
        }
    }

    /**
     * Posts to the UI thread because the sharing methods may be running on an async wrapper's
     * worker thread.
     */
    private void showToast(int msg) {
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, context.getString(msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
