/*
 * Refreshes one client, one product's stock and prices, an order's items and a set of bonus items
 * from the sales web service, and writes the results into the local database and the objects
 * passed in. The entry points atualizarCliente, atualizarProduto, validarItensPedido and
 * validarItensBonificacao first check the connection through validarConexao. A method named _new
 * (Retrofit) or _old (WebClient) is then chosen by isUsarNovasFuncoesWS. Both read the same line
 * format: an R line whose release must equal getReleaseModuloOnLine, an H line with the server
 * time, and pipe-separated data lines with the log id in field 0 and the record type in field 2.
 * Many records are reported back through confirmarLogAtualizacao. Retrofit's execute() is
 * synchronous, so callers run these methods off the main thread, and every dialog change is posted
 * through the given Handler.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;

import br.com.calleria.R;
import br.com.calleria.bo.BonificacaoItem;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.ConfiguracoesConexao;
import br.com.calleria.bo.PComPromoCliCab;
import br.com.calleria.bo.PComPromoCliProd;
import br.com.calleria.bo.PComPromoPeriodo;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.ProdutosEstoque;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.bo.Titulos;
import br.com.calleria.dao.ClienteDAO;
import br.com.calleria.dao.PComPromoClienteProdDAO;
import br.com.calleria.dao.PComPromoPeriodoDAO;
import br.com.calleria.dao.TabelaPrecoDAO;
import br.com.calleria.dao.TituloDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.ProdutosEstoqueBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.dto.TituloBase;
import br.com.calleria.dto.retrofit.dto.response.ClienteSaldoRestricaoModels;
import br.com.calleria.gui.conexao.FrmConexao;
import br.com.calleria.retrofit.service.IMoClienteService;
import br.com.calleria.retrofit.service.ModuloVendasService;

import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpPost;

import retrofit2.Call;
import retrofit2.Response;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ModuloOnLine {

    // The template uses positional %1$s and %2$s markers, which atualizarCliente_old and
    // atualizarCliente_new fill with the URL-encoded client code and RCA code. The third argument
    // they pass, the stripped request time, has no marker, and String.format ignores extra
    // arguments.
    private static String getUrlCliente() {
        return Utilitarios.getParametros().getHostModuloVendas("MoCliente", "Busca", "?CODCLIENTE=%1$s&CODRCA=%2$s");
    }

    // Used only when filial stock is switched on and a filial code was given. Marker 3 takes the
    // request time with its separators removed, as the stock methods build it.
    private static String URL_PRODUTO_COM_FILIAL() {
        return Utilitarios.getParametros().getHostModuloVendas("MoProdutoEstoque", "Busca", "?CODPRODUTO=%1$s&CODRCA=%2$s&DATAHORAREQUISICAO=%3$s");
    }

    private static String URL_PRODUTO_SEM_FILIAL() {
        return Utilitarios.getParametros().getHostModuloVendas("MoProduto", "Busca", "?CODPRODUTO=%1$s&CODRCA=%2$s&DATAHORAREQUISICAO=%3$s");
    }

    // Filled by the price updates with the encoded product code, the RCA code as it is, the
    // tipoPcom number and the stripped request time.
    private static String URL_TABELAPRECOS() {
        return Utilitarios.getParametros().getHostModuloVendas("MoTabelaPreco", "Busca", "?CODPRODUTO=%1$s&CODRCA=%2$s&PCOM=%3$s&DATAHORAREQUISICAO=%4$s");
    }

    // confirmarLogAtualizacao fills CODIGO with the log id of a data line and PROCESSAMENTO with 1
    // after the record was applied or 2 after it failed.
    private static String URL_CONFIRMA() {
        return Utilitarios.getParametros().getHostModuloVendas("MoRetorno", "Confirma", "?CODIGO=%1$s&PROCESSAMENTO=%2$s&CODRCA=%3$s");
    }

    // The order and bonus validations choose this URL when filial stock is on and a filial code is
    // known, and the URL below otherwise.
    private static String URL_VALIDAR_PEDIDO_COM_FILIAL() {
        return Utilitarios.getParametros().getHostModuloVendas("MoItemValidacao", "Validar", "?CODRCA=%1$s&CODFILIAL=%2$s");
    }

    private static String URL_VALIDAR_PEDIDO_SEM_FILIAL() {
        return Utilitarios.getParametros().getHostModuloVendas("MoItemValidacao", "Validar", "?CODRCA=%1$s");
    }

    private static int RELEASE_SISTEMA() {
        return Utilitarios.getParametros().getReleaseModuloOnLine();
    }

    // Sets how many items each order-validation request carries. The value -1 makes the first pass
    // end the loop in validarItensPedido_Old and validarItensPedido_new.
    private static int QTD_ITENS_BLOCO_VALIDACAO() {
        return Utilitarios.getParametros().getQtdItensBlocoValidacao();
    }

    // Shows a generic error alert whose second button reveals the detail text in place. The
    // negative button gets a null listener in the builder, and its real handler is set on the
    // Button after show(), because AlertDialog creates its buttons only when shown. Setting the
    // View's own listener replaces the default handling that would dismiss the dialog. A press
    // keeps the dialog open, appends msg to the message and hides the button.
    private static void AlertErroComunicacao(final Context context, Object msg) {
        final AlertDialog aDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.tituloAlertErro)
                .setMessage(R.string.mensagemErrorAtualizarOnLine)
                .setPositiveButton("Ok", (dialog, which) -> {
                    dialog.dismiss();
                }).setNegativeButton("Exibir Erro", null).create();
        aDialog.show();

        Button negativeButton = aDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(v -> {
            String texto = context.getString(R.string.mensagemErrorAtualizarOnLine) + "\n\n";
            texto += "Mensagem de erro: " + msg;

            aDialog.setMessage(texto);
            aDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
        });
    }

    // Only dispatches on isUsarNovasFuncoesWS. It does no validity or connection check of its own,
    // so a caller that needs those goes through atualizarProduto.
    public static void atualizarEstoque(Context context, ProdutoBase produto, BancoDeDados db, Handler mHandler, ProgressDialog pDialog, String codFilial, Handler mHandlerTabelaPreco, int tipoPcom, String dataHoraRequisicao) {
        if (Utilitarios.getParametros().isUsarNovasFuncoesWS()) {
            atualizarEstoque_new(context, produto, db, mHandler, pDialog, codFilial, mHandlerTabelaPreco, tipoPcom, dataHoraRequisicao);
        } else {
            atualizarEstoque_old(context, produto, db, mHandler, pDialog, codFilial, mHandlerTabelaPreco, tipoPcom, dataHoraRequisicao);
        }
    }

    // Returns {status, serverTime} as built by atualizarCliente_old or atualizarCliente_new, or
    // {1, ""} when a check stops it first. The progress dialog is shown before the checks so that
    // it covers them.
    public static Object[] atualizarCliente(Activity context, String codCliente, BancoDeDados db, Handler mHandler, ProgressDialog pDialog, String dataHoraRequisicao) {
        mHandler.post(pDialog::show);

        boolean isSistemaValido = RotinasSegurancaUtils.verificarValidadeSistema(context, false);
        if (!isSistemaValido) {
            mHandler.post(() -> {
                pDialog.dismiss();
                AlertDialogCreator.AlertAlertaCustomTitle(
                        context,
                        "Data de validade do sistema expirada. É necessário conexão para liberação!",
                        context.getString(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
                );
            });

            return new Object[]{1, ""};
        }

        Pair<Integer, String> conexao = validarConexao(context, db);

        // Only connection codes 1, 7 and 9 let the refresh go on. Any other code closes the dialog
        // and shows the text that getMensagemConexao gave for it.
        if (conexao.first != 1 && conexao.first != 7 && conexao.first != 9) {
            mHandler.post(() -> {
                pDialog.dismiss();
                AlertDialogCreator.AlertAlertaCustomTitle(
                        context,
                        conexao.second,
                        context.getString(R.string.tituloAlertErrorConexaoinvalida)
                );
            });

            return new Object[]{1, ""};
        }

        if (Utilitarios.getParametros().isUsarNovasFuncoesWS()) {
            return atualizarCliente_new(context, codCliente, db, mHandler, pDialog, dataHoraRequisicao);
        } else {
            return atualizarCliente_old(context, codCliente, db, mHandler, pDialog, dataHoraRequisicao);
        }
    }

    // The handler passed as mHandlerTabelaPreco becomes the mHandler of the chosen method, so all
    // dialog work of the price update is posted there.
    private static void atualizarTabelaPreco(Context context, ProdutoBase produto, BancoDeDados db, Handler mHandlerTabelaPreco, ProgressDialog pDialog, int tipoPcom, String dataHoraRequisicao) {
        if (Utilitarios.getParametros().isUsarNovasFuncoesWS()) {
            atualizarTabelaPreco_new(context, produto, db, mHandlerTabelaPreco, pDialog, tipoPcom, dataHoraRequisicao);
        } else {
            atualizarTabelaPreco_old(context, produto, db, mHandlerTabelaPreco, pDialog, tipoPcom, dataHoraRequisicao);
        }
    }

    // pDialog may be null here, which is why every use below is guarded. A failed billing-date
    // check or connection check returns a ValidacaoPedido with erroConexao set, and nothing is
    // sent to the server.
    public static ValidacaoPedido validarItensPedido(Activity context, Pedidos pedido, BancoDeDados db, ProgressDialog pDialog, Handler mHandler, String nomeTabelaItens, final FrmConexao frm, boolean processarEnvioPedidos) {
        mHandler.post(() -> {
            if (pDialog != null) {
                pDialog.show();
            }
        });

        // When verificarDataFaturamentoPedido returns true, the order is not validated, and the
        // reason is logged to PedidosLog for this order number.
        if (pedido.verificarDataFaturamentoPedido(context, mHandler)) {
            ValidacaoPedido validacao = new ValidacaoPedido();
            validacao.setErro("Data de Faturamento expirada!");
            validacao.setErroConexao(true);

            PedidosLog.registrar(1, pedido.getNumeroPedido(), "Data de Faturamento expirada!", db);

            return validacao;
        }

        Pair<Integer, String> conexao = validarConexao(context, db);

        // Only codes 1 and 9 pass here. The client, product and bonus entries also accept 7. The
        // refused code's text is logged with the order's validation id before the alert.
        if (conexao.first != 1 && conexao.first != 9) {
            ValidacaoPedido validacao = new ValidacaoPedido();
            validacao.setErro(conexao.second);
            validacao.setErroConexao(true);
            PedidosLog.registrar(1, pedido.getNumeroPedido(), "Validar [ID=" + pedido.getIdValidacao() + " / " + conexao.second + "] (VALIDAR CONEXAO)", db);
            mHandler.post(() -> {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                AlertDialogCreator.AlertAlertaCustomTitle(
                        context,
                        conexao.second,
                        context.getString(R.string.tituloAlertErrorConexaoinvalida)
                );
            });

            return validacao;
        }

        if (Utilitarios.getParametros().isUsarNovasFuncoesWS()) {
            return validarItensPedido_new(context, pedido, db, pDialog, mHandler, nomeTabelaItens, frm, processarEnvioPedidos);
        } else {
            return validarItensPedido_Old(context, pedido, db, pDialog, mHandler, nomeTabelaItens, frm, processarEnvioPedidos);
        }
    }

    // Nothing is returned. The outcome is written into the BonificacaoItem objects of mapItens.
    // pDialog must not be null, because the method reference pDialog::show evaluates pDialog as
    // soon as it is created.
    public static void validarItensBonificacao(Activity context, int idConfirmaBonificacao, BancoDeDados db, ProgressDialog pDialog, Handler mHandler, LinkedHashMap<String, BonificacaoItem> mapItens, String pedido, String codFilialOrigem) {
        mHandler.post(pDialog::show);

        Pair<Integer, String> conexao = validarConexao(context, db);

        if (conexao.first != 1 && conexao.first != 7 && conexao.first != 9) {
            mHandler.post(() -> {
                pDialog.dismiss();
                AlertDialogCreator.AlertAlertaCustomTitle(
                        context,
                        conexao.second,
                        context.getString(R.string.tituloAlertErrorConexaoinvalida)
                );
            });

            return;
        }

        if (Utilitarios.getParametros().isUsarNovasFuncoesWS()) {
            validarItensBonificacao_new(context, idConfirmaBonificacao, db, pDialog, mHandler, mapItens, pedido, codFilialOrigem);
        } else {
            validarItensBonificacao_old(context, idConfirmaBonificacao, db, pDialog, mHandler, mapItens, pedido, codFilialOrigem);
        }
    }

    // Fetches one product's stock with WebClient and writes it into the ProdutoBase passed in and
    // into the local tables. A 200 line carries stock for the product as a whole, and a 210 line
    // carries one filial's stock. After the loop, stock is zeroed when nothing usable arrived, and
    // prices are refreshed if that is enabled. Any failure ends in AlertErroComunicacao with the
    // message and stack trace.
    public static void atualizarEstoque_old(final Context context, ProdutoBase produto, BancoDeDados db, Handler mHandler, final ProgressDialog pDialog, String codFilial, Handler mHandlerTabelaPreco, int tipoPcom, final String dataHoraRequisicao) {

        mHandler.post(() -> pDialog.show());

        // A filial URL needs both the parameter and a codFilial. With a null codFilial, the URL
        // for the whole product is used even when filial stock is on.
        boolean usaFilial = Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null;

        String url = "";
        try {
            if (usaFilial) {
                // The request time goes into the URL with ':', '/' and ' ' removed. A value shaped
                // like dd/MM/yyyy HH:mm:ss is therefore sent as its fourteen digits.
                url = String.format(
                        URL_PRODUTO_COM_FILIAL(),
                        URLEncoder.encode(produto.getCodProduto(), "UTF-8"),
                        URLEncoder.encode(Rca.getInstance(db).getCodRca(), "UTF-8"),
                        dataHoraRequisicao.replace(":", "").replace("/", "").replace(" ", "")
                );
            } else {
                url = String.format(
                        URL_PRODUTO_SEM_FILIAL(),
                        URLEncoder.encode(produto.getCodProduto(), "UTF-8"),
                        URLEncoder.encode(Rca.getInstance(db).getCodRca(), "UTF-8"),
                        dataHoraRequisicao.replace(":", "").replace("/", "").replace(" ", "")
                );
            }

        } catch (UnsupportedEncodingException e) {
            //it will never happen
        }

        String urlPost = url;
        Log.i("atualizarProduto", url);

        Log.i("ModuloOnline.URLPost", urlPost);


        try {
            // WebClient.get returns a reader over the body, and validarRetorno turns it into
            // lines. Any failure there, including a null or empty list, is rethrown with one fixed
            // message, so the alert does not show the original cause.
            BufferedReader reader = WebClient.get(urlPost);

            // Validando o retorno
            boolean recebeuEstoqueProduto = false;
            // Set only when a 210 line matched codFilial and its stock was written. It decides
            // whether the filial zeroing after the loop runs.
            boolean responseInconsistente = false;
            List<String> retorno;
            try {
                retorno = ValidadorRetornoConexao.validarRetorno(reader);
                if (retorno == null || retorno.isEmpty()) {
                    throw new Exception("Retorno Do Web Service Inválido Inválido");
                } else {
                    reader.close();
                }
            } catch (Exception e) {
                throw new Exception("Retorno Do Web Service Inválido");
            }

            // Filled from the H line. Data lines read it as they arrive. A line placed before the
            // H line sees "", which fails to parse, so the device clock is used instead.
            String horaServidor = "";

            for (String linha : retorno) {
                // The first character sets the kind of line: R holds the server release from index
                // 2 on, H holds the server time, and anything else is a data record. substring(0,
                // 1) throws on an empty line, and that ends the whole update through the outer
                // catch.
                if (linha.substring(0, 1).equals("R")) {
                    int idRetorno = Integer.parseInt(linha.substring(2));
                    // A different release aborts the whole update. With release 12 configured and
                    // 13 received, the message is built from "12" and "13" and shown by the outer
                    // catch.
                    if (idRetorno != RELEASE_SISTEMA()) {
                        throw new Exception(context.getString(R.string.mensagemErrorReleaseDivergenteModuloOnLine, String.valueOf(RELEASE_SISTEMA()), String.valueOf(idRetorno)));
                    }
                } else if (!linha.substring(0, 1).equals("H")) {
                    // The -1 limit keeps trailing empty fields, so "7|a|200|b|" splits into five
                    // fields, the last one empty. Field 0 is the log id and field 2 the record
                    // type.
                    String[] campo = linha.split("\\|", -1);

                    int idLog = Integer.parseInt(campo[0]);

                    if (campo[2].equals("200")) {
                        // The flag is set before parsing, so even a malformed 200 line stops the
                        // product from being zeroed after the loop.
                        recebeuEstoqueProduto = true;
                        try {
                            // Fields 4 to 7 hold stock, accounting stock, volume quantity and
                            // gross weight with a decimal comma, so "12,5" becomes 12.5 before
                            // parsing. A parse error goes to the catch, which reports 2 for this
                            // log id and shows an alert, and the loop continues with the next
                            // line.
                            double estoque = Double.parseDouble(campo[4].replace(",", "."));
                            double estoqueContabil = Double.parseDouble(campo[5].replace(",", "."));
                            double qtdVolume = Double.parseDouble(campo[6].replace(",", "."));
                            double pesoBruto = Double.parseDouble(campo[7].replace(",", "."));

                            produto.setEstoque(estoque);
                            produto.setEstoqueContabil(estoqueContabil);
                            produto.setQtdVolume(qtdVolume);
                            produto.setPesoBruto(pesoBruto);
                            produto.setConteudoRecebidoQuandoAtualizado(linha);
                            produto.setDataHoraRequisicao(dataHoraRequisicao);
                            Date dhAtualizacao;
                            try {
                                dhAtualizacao = Formatter.sdfDateTimeBanco.parse(horaServidor);
                            } catch (Exception e) {
                                dhAtualizacao = new Date();
                            }
                            produto.setDataHoraAtualizacao(dhAtualizacao);

                            // campo[3] is passed as the product code, so the row written is the
                            // one the server names, and it is not compared with produto.
                            Produtos.atualizarEstoqueProdutoConexao(db, estoque, estoqueContabil, qtdVolume, pesoBruto, campo[3], horaServidor, dhAtualizacao, dataHoraRequisicao, linha);

                            confirmarLogAtualizacao(db, idLog, 1, mHandler, pDialog);
                        } catch (Exception e) {
                            confirmarLogAtualizacao(db, idLog, 2, mHandler, pDialog);
                            mHandler.post(() -> {
                                try {
                                    pDialog.dismiss();
                                    new AlertDialog.Builder(context).setTitle(R.string.tituloAlertErro).setMessage(R.string.mensagemErrorAtualizarEstoqueProdutoConexao).setPositiveButton("Ok", (dialog, which) -> {
                                        dialog.dismiss();
                                    }).create().show();
                                } catch (Exception ignored) {
                                }
                            });
                        }
                    } else if (campo[2].equals("210")) {
                        try {
                            // Fields 3 to 6 are product, filial, stock and accounting stock.
                            // Volume and weight, in fields 7 and 8, are read only when the filial
                            // matches. The success of a 210 line is never reported to the server;
                            // only a failure is reported, with 2.
                            ProdutosEstoqueBase produtosEstoqueBase = new ProdutosEstoqueBase();
                            produtosEstoqueBase.setCodProduto(campo[3]);
                            produtosEstoqueBase.setCodFilial(campo[4]);
                            produtosEstoqueBase.setEstoque(Double.parseDouble(campo[5].replace(",", ".")));
                            produtosEstoqueBase.setEstoqueContabil(Double.parseDouble(campo[6].replace(",", ".")));
                            produtosEstoqueBase.setDataHoraRequisicao(dataHoraRequisicao);
                            produtosEstoqueBase.setConteudoRecebidoQuandoAtualizado(linha);
                            try {
                                produtosEstoqueBase.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(horaServidor));
                            } catch (Exception e) {
                                produtosEstoqueBase.setDataHoraAtualizacao(new Date());
                            }

                            // getCodFilial() returns campo[4], which split never leaves null, so a
                            // null codFilial simply never matches.
                            if (produtosEstoqueBase.getCodFilial().equals(codFilial)) {
                                produto.setEstoque(produtosEstoqueBase.getEstoque());
                                produto.setEstoqueContabil(produtosEstoqueBase.getEstoqueContabil());
                                produto.setQtdVolume(Double.parseDouble(campo[7].replace(",", ".")));
                                produto.setPesoBruto(Double.parseDouble(campo[8].replace(",", ".")));
                                produto.setConteudoRecebidoQuandoAtualizado(linha);

                                ProdutosEstoque.atualizarEstoqueProdutoConexao(db, produtosEstoqueBase.getEstoque(), produtosEstoqueBase.getEstoqueContabil(), produtosEstoqueBase.getCodProduto(), horaServidor, produtosEstoqueBase.getCodFilial(), produtosEstoqueBase.getDataHoraAtualizacao(), dataHoraRequisicao, produtosEstoqueBase.getConteudoRecebidoQuandoAtualizado());

                                Produtos.atualizarQtdVolumePesoBrutoProdutoConexao(db, produto.getQtdVolume(), produto.getPesoBruto(), produtosEstoqueBase.getCodProduto(), horaServidor, produtosEstoqueBase.getDataHoraAtualizacao(), dataHoraRequisicao, produto.getConteudoRecebidoQuandoAtualizado());

                                responseInconsistente = true;
                            }

                            try {
                                produto.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(horaServidor));
                            } catch (Exception e) {
                                produto.setDataHoraAtualizacao(new Date());
                            }

                            // Runs for every 210 line, matched or not. It updates the date fields
                            // kept by ProdutosEstoque.atualizarDataHora for the requested
                            // product's code, using the server time and this line's raw content.
                            ProdutosEstoque.atualizarDataHora(
                                    db,
                                    produto.getCodProduto(),
                                    horaServidor,
                                    produto.getDataHoraAtualizacao(),
                                    dataHoraRequisicao,
                                    produtosEstoqueBase.getConteudoRecebidoQuandoAtualizado()
                            );
                        } catch (Exception e) {
                            confirmarLogAtualizacao(db, idLog, 2, mHandler, pDialog);
                            mHandler.post(() -> {
                                try {
                                    pDialog.dismiss();
                                    new AlertDialog.Builder(context).setTitle(R.string.tituloAlertErro).setMessage(R.string.mensagemErrorAtualizarEstoqueProdutoConexao).setPositiveButton("Ok", (dialog, which) -> {
                                        dialog.dismiss();
                                    }).create().show();
                                } catch (Exception ignored) {
                                }
                            });
                        }
                    }
                } else {
                    horaServidor = linha.substring(2);
                }
            }

            // With filial stock off, no codFilial and no 200 line, the product is taken to have no
            // stock. Both the object and the product row are set to zero, and "null" is stored as
            // the received content. For example, a response with only R and H lines zeroes the
            // product.
            if (!Utilitarios.getParametros().isUsaFilialProduto() && !recebeuEstoqueProduto && codFilial == null) {
                produto.setEstoque(0);
                produto.setEstoqueContabil(0);
                produto.setQtdVolume(0);
                produto.setPesoBruto(0);
                Date dhAtualizacao;
                try {
                    dhAtualizacao = Formatter.sdfDateTimeBanco.parse(horaServidor);
                } catch (Exception e) {
                    dhAtualizacao = new Date();
                }
                Produtos.atualizarEstoqueProdutoConexao(db, 0, 0, 0, 0, produto.getCodProduto(), horaServidor, dhAtualizacao, dataHoraRequisicao, "null");
                try {
                    produto.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(horaServidor));
                } catch (Exception e) {
                    produto.setDataHoraAtualizacao(new Date());
                }
            } else if (Utilitarios.getParametros().isUsaFilialProduto() && !responseInconsistente && codFilial != null) {
                if (Utilitarios.getParametros().isUsaFilial()) {
                    produto.setEstoque(0);
                    produto.setEstoqueContabil(0);
                    produto.setQtdVolume(0);
                    produto.setPesoBruto(0);
                    Date dhAtualizacao;
                    try {
                        dhAtualizacao = Formatter.sdfDateTimeBanco.parse(horaServidor);
                    } catch (Exception e) {
                        dhAtualizacao = new Date();
                    }
                    ProdutosEstoque.atualizarEstoqueProdutoConexao(db, 0, 0, produto.getCodProduto(), horaServidor, codFilial, dhAtualizacao, dataHoraRequisicao, "null");
                    try {
                        produto.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(horaServidor));
                    } catch (Exception e) {
                        produto.setDataHoraAtualizacao(new Date());
                    }
                }
            }

            // The price update runs inside the try, so a failed stock step skips it. It posts its
            // own dialog show and dismiss on mHandlerTabelaPreco.
            if (Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco()) {
                atualizarTabelaPreco(context, produto, db, mHandlerTabelaPreco, pDialog, tipoPcom, dataHoraRequisicao);
            }
        } catch (Exception e) {
            final String stackTrace;
            final String msg = e.getMessage() == null ? context.getResources().getString(R.string.mensagemErrorModuloOnLine) : e.getMessage();
            stackTrace = e.getStackTrace() == null ? "" : "StackTrace: " + Arrays.toString(e.getStackTrace());

            mHandler.post(() -> {
                try {
                    pDialog.dismiss();
                    AlertErroComunicacao(context, msg + stackTrace);
                } catch (Exception ignored) {
                }
            });
        } finally {
            // When prices are refreshed next, closing the dialog is left to atualizarTabelaPreco.
            // Otherwise it is closed here, after any error alert posted above.
            if (!Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco()) {
                mHandler.post(() -> pDialog.dismiss());
            }
        }
    }

    // Fills validacao from the server's available balance and sales restriction for the order's
    // client, and returns it. Any exception, including a null response body, returns a new
    // ValidacaoPedido with erroConexao set, and the object passed in is dropped.
    public static ValidacaoPedido validaSaldoRestricao(Pedidos pedido, BancoDeDados db, ValidacaoPedido validacao) {
        ClienteSaldoRestricaoModels clienteSaldoRestricaoModels = new ClienteSaldoRestricaoModels();

        try {
            String codRca = URLEncoder.encode(Rca.getInstance(db).getCodRca());

            new GsonBuilder().setLenient().create();

            IMoClienteService service = RetrofitUtils.retrofit().create(IMoClienteService.class);

            Call<ClienteSaldoRestricaoModels> call = service.getSaldoRestricao(pedido.getCodCliente(), codRca);
            Response<ClienteSaldoRestricaoModels> response = call.execute();
            clienteSaldoRestricaoModels = response.body();

            // The restriction check passes only when RestricaoVenda is exactly "0". A null value
            // throws and takes the error path.
            validacao.setValidouRestricao(clienteSaldoRestricaoModels.RestricaoVenda.equals("0"));

            // An order with a reference number and a status above 1, whose origin is "A" and whose
            // reference is not empty, gets the referenced order's total added to the balance
            // first. Example: balance 100, referenced total 40 and order total 130 give 140 ≥ 130,
            // so the check passes. Without the reference it would fail.
            boolean isPedidoExometro = pedido.getNumeroPedidoReferencia() != null && pedido.getStatus() > 1;
            if (isPedidoExometro) {
                if (pedido.getNumeroPedidoReferencia().length() > 0 && pedido.getOrigemDuplicidade().equals("A")) {
                    double totalPedido = Pedidos.getTotalPedido(pedido.getNumeroPedidoReferencia(), "TB_PEDIDOS_ITENS", db);
                    clienteSaldoRestricaoModels.setSaldoDisponivel(clienteSaldoRestricaoModels.getSaldoDisponivel() + totalPedido);
                    validacao.setSaldo(clienteSaldoRestricaoModels.getSaldoDisponivel());
                    validacao.setValidouSaldo(clienteSaldoRestricaoModels.SaldoDisponivel >= pedido.getTotalPedido());
                } else {
                    validacao.setValidouSaldo(clienteSaldoRestricaoModels.SaldoDisponivel >= pedido.getTotalPedido());
                    validacao.setSaldo(clienteSaldoRestricaoModels.getSaldoDisponivel());
                }

            } else {
                validacao.setValidouSaldo(clienteSaldoRestricaoModels.SaldoDisponivel >= pedido.getTotalPedido());
                validacao.setSaldo(clienteSaldoRestricaoModels.getSaldoDisponivel());
            }

            // These overrides run last and win over the server. Accepting restricted clients
            // passes the restriction check. Turning off credit blocking, or the order being a
            // quote, passes the balance check.
            if (Utilitarios.getParametros().isAceitaVendaClienteRestrito()) {
                validacao.setValidouRestricao(true);
            }

            if (!Utilitarios.getParametros().isBloqueaLimiteCredito()) {
                validacao.setValidouSaldo(true);
            }

            if (pedido.isPedidoOrcamento()) {
                validacao.setValidouSaldo(true);
            }

            return validacao;

        } catch (Exception e) {
            ExceptionLogger.salvar("ModuloOnline.validaSaldoRestricao", e);
            final ValidacaoPedido finalValidacao = new ValidacaoPedido();
            finalValidacao.setErro(e.getMessage());
            finalValidacao.setErroConexao(true);
            return finalValidacao;
        }
    }

    // Fetches one client and its titles with WebClient, applies them locally, and returns {status,
    // serverTime}. cliAntigo is read before the request, so the comparison made after saving sees
    // the state before the update. Client and title records are each applied only when their
    // ModuloOnLine parameter is on.
    public static Object[] atualizarCliente_old(Context context, String codCliente, BancoDeDados db, Handler mHandler, final ProgressDialog pDialog, final String dataHoraRequisicao) {
        Clientes clientes = new Clientes(BancoDeDados.getInstance(context));
        ClienteBase cliAntigo = clientes.getByCodCliente(codCliente);
        String urlGet = "";
        try {
            urlGet = String.format(getUrlCliente(), URLEncoder.encode(codCliente, "UTF-8"), URLEncoder.encode(Rca.getInstance(db).getCodRca(), "UTF-8"), dataHoraRequisicao.replace(":", "").replace("/", "").replace(" ", ""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("atualizarCliente", urlGet);

        String horaServidor = "";
        boolean resposta = false;
        // Situação devolvida quando algum cliente foi processado: 2 após a hora do servidor, 1 após alteração de cliente ou título
        int retornoAtualizacao = 1;
        try {
            BufferedReader reader = WebClient.get(urlGet);

            // Validando o retorno
            List<String> retorno;
            try {
                retorno = ValidadorRetornoConexao.validarRetorno(reader);
                if (retorno == null || retorno.isEmpty()) {
                    throw new Exception("Retorno Do Web Service Inválido Inválido");
                } else {
                    reader.close();
                }
            } catch (Exception e) {
                throw new Exception("Retorno Do Web Service Inválido Inválido");
            }

            List<TituloBase> titulos = new ArrayList<>();
            for (String linha : retorno) {
                if (linha.substring(0, 1).equals("R")) {
                    int idRetorno = Integer.parseInt(linha.substring(2));
                    if (idRetorno != RELEASE_SISTEMA()) {
                        final Object[] stringInteger = new Object[2];
                        stringInteger[0] = String.valueOf(RELEASE_SISTEMA());
                        stringInteger[1] = String.valueOf(idRetorno);
                        throw new Exception(context.getString(R.string.mensagemErrorReleaseDivergenteModuloOnLine, stringInteger));
                    }
                } else {
                    // An H line sets the status to 2, so the order of lines matters. With the H
                    // line first, a changed client leaves 1. With the H line after the change, the
                    // result is 2.
                    if (linha.substring(0, 1).equals("H")) {
                        horaServidor = linha.substring(2);
                        retornoAtualizacao = 2;
                    } else {
                        String[] campo = linha.split("\\|", -1);

                        String tipoRegistro = campo[2];

                        StringBuilder sqlInsert = new StringBuilder();

                        int x = 0;
                        // Field 0 is the log id. The other fields are joined back with "|" and the
                        // trailing bar is cut, so "7|a|100|b" becomes "a|100|b" for setAtributos.
                        int idLog = Integer.parseInt(campo[x++]);
                        while (x < campo.length) {
                            sqlInsert.append(campo[x++]).append("|");
                        }

                        sqlInsert = new StringBuilder(sqlInsert.substring(0, sqlInsert.length() - 1));

                        if (tipoRegistro.equals("100") && Utilitarios.getParametros().isModuloOnLineAtualizarCliente()) {
                            try {
                                // Set as soon as a client record is tried, even if applying it
                                // then fails. This is what makes the returned status depend on the
                                // lines at all.
                                resposta = true;

                                ClienteBase cliente = new ClienteBase();
                                cliente.setAtributos(sqlInsert.toString(), dataHoraRequisicao);

                                ClienteDAO dao = new ClienteDAO(db, "ModuloOnLine");
                                dao.setCliente(cliente);
                                // The row is written before the comparison. The comparison uses
                                // the copy read before the request, not the row just saved.
                                dao.checkInsertOrUpdateSemValidacaoDataHoraAtualizacao();
                                boolean clienteAlterado = cliAntigo.alterou(cliente);

                                if (clienteAlterado) {
                                    retornoAtualizacao = 1;
                                    clientes = new Clientes(db);
                                    ClienteBase cliente2 = null;
                                    try {
                                        cliente2 = clientes.getByCodCliente(cliente.getCodCliente());
                                    } catch (Exception ignored) {
                                    }

                                    // For debit/credit clients, the stored balance becomes the
                                    // balance just saved plus what later orders add, from
                                    // calcularSaldoDebitoCreditoPedidosPosterioresByCliente. For
                                    // example, 50 saved and -20 from later orders store 30.
                                    if (cliente2 != null && cliente2.isDebitoCreditoCliente()) {
                                        double novoSaldo = Pedidos.calcularSaldoDebitoCreditoPedidosPosterioresByCliente(cliente2, db);
                                        novoSaldo = cliente2.getSaldoDebitoCredito() + novoSaldo;
                                        clientes.atualizarSaldoDebitoCredito(novoSaldo, cliente.getCodCliente());
                                    }
                                    // When the old copy was restricted and the new one is not, the
                                    // client's blocked orders are released.
                                    if (cliAntigo.getRestricaoVenda() && !cliente.getRestricaoVenda()) {
                                        Pedidos.DesbloquearPedidosbyCliente(db, cliAntigo.getCodCliente());
                                    }
                                }
                                confirmarLogAtualizacao(db, idLog, 1, mHandler, pDialog);
                            } catch (Exception e) {
                                confirmarLogAtualizacao(db, idLog, 2, mHandler, pDialog);
                                mHandler.post(() -> {
                                    pDialog.dismiss();
                                    new AlertDialog.Builder(context).setTitle(R.string.tituloAlertErro).setMessage(R.string.mensagemErrorAtualizarClienteConexao).setPositiveButton("Ok", (dialog, which) -> dialog.dismiss()).create().show();
                                });
                            }
                        } else if (tipoRegistro.equals("007") && Utilitarios.getParametros().isModuloOnLineAtualizarTitulo()) {
                            // Title records are only collected here and written after the loop. A
                            // title that fails returns at once, so none of the collected titles
                            // are written and the exclusion marking below does not run.
                            try {
                                TituloBase tituloBase = new TituloBase();
                                tituloBase.setAtributos(sqlInsert.toString(), dataHoraRequisicao);
                                titulos.add(tituloBase);
                                confirmarLogAtualizacao(db, idLog, 1, mHandler, pDialog);
                                retornoAtualizacao = 1;
                            } catch (Exception e) {
                                confirmarLogAtualizacao(db, idLog, 2, mHandler, pDialog);
                                mHandler.post(() -> {
                                    pDialog.dismiss();
                                    new AlertDialog.Builder(context).setTitle(R.string.tituloAlertErro).setMessage(R.string.mensagemErrorAtualizarTitulosClienteConexao).setPositiveButton("Ok", (dialog, which) -> dialog.dismiss()).create().show();
                                });
                                return new Object[]{retornoAtualizacao, horaServidor};
                            }
                        }
                    }
                }
            }

            // Every local title of the client is first marked as excluded, then each received
            // title is unmarked and saved. Titles the server no longer sends stay marked. Example:
            // local titles A, B and C and a response with A and C leave B marked.
            if (Utilitarios.getParametros().isModuloOnLineAtualizarTitulo()) {
                Titulos.marcarTodosExcluidosPorCliente(codCliente, horaServidor, db);
                TituloDAO tituloDAO = new TituloDAO(db, "ModuloOnLine");
                for (TituloBase tituloBase : titulos) {
                    Titulos.desmarcarTituloExcluido(tituloBase.getCodTitulo(), horaServidor, db);
                    tituloDAO.setTitulo(tituloBase);
                    tituloDAO.checkInsertOrUpdateSemValidacaoDataHoraAtualizacao();
                }
            }
        } catch (Exception e) {
            final String stackTrace;
            final String msg = e.getMessage() == null ? context.getResources().getString(R.string.mensagemErrorModuloOnLine) : e.getMessage();
            stackTrace = e.getStackTrace() == null ? "" : "StackTrace: " + Arrays.toString(e.getStackTrace());

            mHandler.post(() -> {
                pDialog.dismiss();
                AlertErroComunicacao(context, msg + stackTrace);
            });
        } finally {
            // Runs after the error path too, so the dialog is dismissed again after the error
            // alert is posted.
            mHandler.post(() -> pDialog.dismiss());
        }

        // When no client record was tried, the status is 2 whatever the titles did. Otherwise it
        // is the value left by the last H line, client change or title.
        return new Object[]{resposta ? retornoAtualizacao : 2, horaServidor};
    }

    // Applies a client and its titles through Retrofit's ModuloVendasService, which receives the
    // full URL. It returns {status, serverTime} with the same status rules as
    // atualizarCliente_old. A non-2xx response or an empty body becomes an IOException carrying
    // the HTTP code and message. Every failure is saved by ExceptionLogger before the alert.
    public static Object[] atualizarCliente_new(Context context, String codCliente, BancoDeDados db, Handler mHandler, final ProgressDialog pDialog, final String dataHoraRequisicao) {
        Clientes clientes = new Clientes(BancoDeDados.getInstance(context));
        ClienteBase cliAntigo = clientes.getByCodCliente(codCliente);
        String urlGet = "";
        try {
            urlGet = String.format(getUrlCliente(), URLEncoder.encode(codCliente, "UTF-8"), URLEncoder.encode(Rca.getInstance(db).getCodRca(), "UTF-8"), dataHoraRequisicao.replace(":", "").replace("/", "").replace(" ", ""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("atualizarCliente", urlGet);

        ModuloVendasService service = RetrofitUtils.retrofitNotJson().create(ModuloVendasService.class);

        String horaServidor = "";
        boolean resposta = false;
        // Situação devolvida quando algum cliente foi processado: 2 após a hora do servidor, 1 após alteração de cliente ou título
        int retornoAtualizacao = 1;

        try {
            Call<String> call = service.getCliente(urlGet);
            Response<String> response = call.execute();

            if (response.isSuccessful() && response.body() != null) {
                String bodyString = response.body();

                // validarRetorno is given the body as a String. A null or empty result aborts
                // before any line is read.
                List<String> retorno = ValidadorRetornoConexao.validarRetorno(bodyString);
                if (retorno == null || retorno.isEmpty()) {
                    throw new RuntimeException("Retorno Do Web Service Inválido");
                }

                List<TituloBase> titulos = new ArrayList<>();

                for (String linha : retorno) {
                    if (linha.startsWith("R")) {
                        int idRetorno = Integer.parseInt(linha.substring(2));

                        if (idRetorno != RELEASE_SISTEMA()) {
                            throw new RuntimeException(context.getString(
                                    R.string.mensagemErrorReleaseDivergenteModuloOnLine,
                                    String.valueOf(RELEASE_SISTEMA()),
                                    String.valueOf(idRetorno)));
                        }
                    } else if (linha.startsWith("H")) {
                        // As in the old path, a later H line resets the status to 2, so a change
                        // applied before the H line is not reflected in the return value.
                        horaServidor = linha.substring(2);
                        retornoAtualizacao = 2;
                    } else {
                        String[] campo = linha.split("\\|", -1);
                        String tipoRegistro = campo[2];
                        StringBuilder sqlInsert = new StringBuilder();
                        int x = 0;
                        int idLog = Integer.parseInt(campo[x++]);
                        while (x < campo.length) {
                            sqlInsert.append(campo[x++]).append("|");
                        }
                        sqlInsert = new StringBuilder(sqlInsert.substring(0, sqlInsert.length() - 1));

                        if (tipoRegistro.equals("100") && Utilitarios.getParametros().isModuloOnLineAtualizarCliente()) {
                            try {
                                resposta = true;

                                ClienteBase cliente = new ClienteBase();
                                cliente.setAtributos(sqlInsert.toString(), dataHoraRequisicao);

                                ClienteDAO dao = new ClienteDAO(db, "ModuloOnLine");
                                dao.setCliente(cliente);
                                dao.checkInsertOrUpdateSemValidacaoDataHoraAtualizacao();
                                boolean clienteAlterado = cliAntigo.alterou(cliente);

                                // Runs only when the client differs from the copy read before the
                                // request. The debit/credit balance is then rebuilt and blocked
                                // orders may be released.
                                if (clienteAlterado) {
                                    retornoAtualizacao = 1;
                                    clientes = new Clientes(db);
                                    ClienteBase cliente2 = null;
                                    try {
                                        cliente2 = clientes.getByCodCliente(cliente.getCodCliente());
                                    } catch (Exception ignored) {
                                    }

                                    if (cliente2 != null && cliente2.isDebitoCreditoCliente()) {
                                        double novoSaldo = Pedidos.calcularSaldoDebitoCreditoPedidosPosterioresByCliente(cliente2, db);
                                        novoSaldo = cliente2.getSaldoDebitoCredito() + novoSaldo;
                                        clientes.atualizarSaldoDebitoCredito(novoSaldo, cliente.getCodCliente());
                                    }
                                    if (cliAntigo.getRestricaoVenda() && !cliente.getRestricaoVenda()) {
                                        Pedidos.DesbloquearPedidosbyCliente(db, cliAntigo.getCodCliente());
                                    }
                                }

                                confirmarLogAtualizacao(db, idLog, 1, mHandler, pDialog);
                            } catch (Exception e) {
                                confirmarLogAtualizacao(db, idLog, 2, mHandler, pDialog);
                                mHandler.post(() -> {
                                    pDialog.dismiss();
                                    new AlertDialog.Builder(context)
                                            .setTitle(R.string.tituloAlertErro)
                                            .setMessage(R.string.mensagemErrorAtualizarClienteConexao)
                                            .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss())
                                            .create()
                                            .show();
                                });
                            }
                        } else if (tipoRegistro.equals("007") && Utilitarios.getParametros().isModuloOnLineAtualizarTitulo()) {
                            try {
                                TituloBase tituloBase = new TituloBase();
                                tituloBase.setAtributos(sqlInsert.toString(), dataHoraRequisicao);
                                titulos.add(tituloBase);

                                confirmarLogAtualizacao(db, idLog, 1, mHandler, pDialog);
                                retornoAtualizacao = 1;
                            } catch (Exception e) {
                                confirmarLogAtualizacao(db, idLog, 2, mHandler, pDialog);
                                mHandler.post(() -> {
                                    pDialog.dismiss();
                                    new AlertDialog.Builder(context)
                                            .setTitle(R.string.tituloAlertErro)
                                            .setMessage(R.string.mensagemErrorAtualizarTitulosClienteConexao)
                                            .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss())
                                            .create()
                                            .show();
                                });
                                // An early return skips the title writing below, but finally still
                                // posts the dismiss.
                                return new Object[]{retornoAtualizacao, horaServidor};
                            }
                        }
                    }
                }

                // Titles the server did not send stay marked as excluded. Each received title is
                // unmarked and saved with the H line's time.
                if (Utilitarios.getParametros().isModuloOnLineAtualizarTitulo()) {
                    Titulos.marcarTodosExcluidosPorCliente(codCliente, horaServidor, db);
                    TituloDAO tituloDAO = new TituloDAO(db, "ModuloOnLine");
                    for (TituloBase tituloBase : titulos) {
                        Titulos.desmarcarTituloExcluido(tituloBase.getCodTitulo(), horaServidor, db);
                        tituloDAO.setTitulo(tituloBase);
                        tituloDAO.checkInsertOrUpdateSemValidacaoDataHoraAtualizacao();
                    }
                }

            } else {
                throw new IOException("Erro ao comunicar com o servidor: " + response.code() + " - " + response.message());
            }
        } catch (Exception e) {
            ExceptionLogger.salvar("ModuloOnline.atualizarCliente", e);
            String msg = e.getMessage() == null ? context.getResources().getString(R.string.mensagemErrorModuloOnLine) : e.getMessage();
            String stackTrace = e.getStackTrace() == null ? "" : "StackTrace: " + Arrays.toString(e.getStackTrace());

            mHandler.post(() -> {
                pDialog.dismiss();
                AlertErroComunicacao(context, msg + stackTrace);
            });
        } finally {
            mHandler.post(() -> pDialog.dismiss());
        }

        return new Object[]{resposta ? retornoAtualizacao : 2, horaServidor};
    }

    // Entry point for a product refresh. It runs the same expiry and connection checks as
    // atualizarCliente, then refreshes stock, which chains prices when enabled, or only prices
    // when stock refresh is off.
    public static void atualizarProduto(Activity context, ProdutoBase produto, BancoDeDados db, ProgressDialog pDialog, Handler mHandler, Handler mHandlerTabelaPreco, String codFilial, int tipoPcom, String dataHoraRequisicao) {
        mHandler.post(() -> pDialog.show());

        boolean isSistemaValido = RotinasSegurancaUtils.verificarValidadeSistema(context, false);
        if (!isSistemaValido) {
            mHandler.post(() -> {
                pDialog.dismiss();
                AlertDialogCreator.AlertAlertaCustomTitle(
                        context,
                        "Data de validade do sistema expirada. É necessário conexão para liberação!",
                        context.getString(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
                );
            });

            return;
        }

        Pair<Integer, String> conexao = validarConexao(context, db);

        if (conexao.first != 1 && conexao.first != 7 && conexao.first != 9) {
            mHandler.post(() -> {
                pDialog.dismiss();
                AlertDialogCreator.AlertAlertaCustomTitle(
                        context,
                        conexao.second,
                        context.getString(R.string.tituloAlertErrorConexaoinvalida)
                );
            });

            return;
        }

        if (Utilitarios.getParametros().isModuloOnLineAtualizarEstoque()) {
            atualizarEstoque(context, produto, db, mHandler, pDialog, codFilial, mHandlerTabelaPreco, tipoPcom, dataHoraRequisicao);
        } else if (Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco()) {
            atualizarTabelaPreco(context, produto, db, mHandlerTabelaPreco, pDialog, tipoPcom, dataHoraRequisicao);
        }
    }

    // Sends the local price-table codes for the tipoPcom kind and applies the price records that
    // come back. Every listed table the server did not answer for then has this product's price
    // zeroed. Runs on the calling thread and reports failures through AlertErroComunicacao.
    private static void atualizarTabelaPreco_old(final Context context, ProdutoBase produto, BancoDeDados db, Handler mHandler, final ProgressDialog pDialog, int tipoPcom, String dataHoraRequisicao) {
        String horaServidor = "";
        mHandler.post(() -> pDialog.show());

        String url = null;
        try {
            url = String.format(URL_TABELAPRECOS(), URLEncoder.encode(produto.getCodProduto(), "UTF-8"), Rca.getInstance(db).getCodRca(), String.valueOf(tipoPcom), dataHoraRequisicao.replace(":", "").replace("/", "").replace(" ", ""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("atualizarTabelaPreco", url);

        HttpPost post = new HttpPost(url);

        List<String> codigosAtuaisBanco = new ArrayList<>();

        Uri.Builder builder = new Uri.Builder();

        // tipoPcom 0, 2, 3, 5 and 6 use the ordinary price tables, 1 the period promotions and 4
        // the client promotion headers. Any other value sends no codes and zeroes nothing,
        // matching zerarTabelasSemRetornoDoModuloOnLine.
        if (tipoPcom == 0 || tipoPcom == 2 || tipoPcom == 3 || tipoPcom == 5 || tipoPcom == 6) {
            for (String codTab : TabelasPrecos.getAllToList(db)) {
                codigosAtuaisBanco.add(codTab);

                // Each code is added both to the pending list and as a repeated Codigo parameter
                // of the builder handed to WebClient.post.
                builder.appendQueryParameter("Codigo", codTab);
            }
        } else if (tipoPcom == 1) {
            for (String codTab : PComPromoPeriodo.getAllToList(db)) {
                codigosAtuaisBanco.add(codTab);

                builder.appendQueryParameter("Codigo", codTab);
            }
        } else if (tipoPcom == 4) {
            for (String codTab : PComPromoCliCab.getAllToList(db)) {
                codigosAtuaisBanco.add(codTab);

                builder.appendQueryParameter("Codigo", codTab);
            }
        }

        try {
            BufferedReader reader = WebClient.post(url, builder);

            // Validando o retorno
            List<String> retorno;
            try {
                retorno = ValidadorRetornoConexao.validarRetorno(reader);
                if (retorno == null || retorno.size() <= 0) {
                    throw new Exception("Retorno Do Web Service Inválido Inválido");
                } else {
                    reader.close();
                }
            } catch (Exception e) {
                throw new Exception("Retorno Do Web Service Inválido Inválido");
            }

            for (String str : retorno) {
                if (str.substring(0, 1).equals("R")) {
                    int idRetorno = Integer.parseInt(str.substring(2));
                    if (idRetorno != RELEASE_SISTEMA()) {
                        final Object[] stringInteger = new Object[2];
                        stringInteger[0] = String.valueOf(RELEASE_SISTEMA());
                        stringInteger[1] = String.valueOf(idRetorno);
                        throw new Exception(context.getString(R.string.mensagemErrorReleaseDivergenteModuloOnLine, stringInteger));
                    }
                } else {
                    if (str.substring(0, 1).equals("H")) {
                        horaServidor = str.substring(2);
                    } else {
                        String[] campo = str.split("\\|", -1);

                        String tipoRegistro = campo[2];
                        int idLog = Integer.parseInt(campo[0]);

                        switch (tipoRegistro) {
                            // Fields 3 and 4 are the product and table codes. Prices and
                            // percentages up to field 34 are parsed with Double.parseDouble
                            // without the comma replacement used for stock, so they must arrive
                            // with a decimal point. Fields 26 and 29 are flags where "1" means
                            // true.
                            case "202" -> {
                                try {
                                    TabelaPrecoBase tabelaPreco = new TabelaPrecoBase();

                                    tabelaPreco.setCodProduto(campo[3]);
                                    tabelaPreco.setCodTabelaPreco(campo[4]);
                                    tabelaPreco.setPreco0(Double.parseDouble(campo[5]));
                                    tabelaPreco.setPrecoCusto(Double.parseDouble(campo[6]));
                                    tabelaPreco.setAcrescimo(Double.parseDouble(campo[7]));
                                    tabelaPreco.setDesconto(Double.parseDouble(campo[8]));
                                    tabelaPreco.setPreco1(Double.parseDouble(campo[9]));
                                    tabelaPreco.setPreco2(Double.parseDouble(campo[10]));
                                    tabelaPreco.setPreco3(Double.parseDouble(campo[11]));
                                    tabelaPreco.setPreco4(Double.parseDouble(campo[12]));
                                    tabelaPreco.setPreco5(Double.parseDouble(campo[13]));
                                    tabelaPreco.setPreco6(Double.parseDouble(campo[14]));
                                    tabelaPreco.setPreco7(Double.parseDouble(campo[15]));
                                    tabelaPreco.setPercentualMarkupMinimo(Double.parseDouble(campo[16]));
                                    tabelaPreco.setTipoTributacao(campo[17]);
                                    tabelaPreco.setPmc(Double.parseDouble(campo[18]));
                                    tabelaPreco.setPercentualReducaoCredito(Double.parseDouble(campo[19]));
                                    tabelaPreco.setPercentualIcmsInterno(Double.parseDouble(campo[20]));
                                    tabelaPreco.setPercentualIcmsExterno(Double.parseDouble(campo[21]));
                                    tabelaPreco.setPercentualIPI(Double.parseDouble(campo[22]));
                                    tabelaPreco.setPercentualIVA(Double.parseDouble(campo[23]));
                                    tabelaPreco.setValorFrete(Double.parseDouble(campo[24]));
                                    tabelaPreco.setPercentualIRRF(Double.parseDouble(campo[25]));
                                    tabelaPreco.setCalcularCMV(campo[26].equals("1"));
                                    tabelaPreco.setPercentualCMVMedioMinimo(Double.parseDouble(campo[27]));
                                    tabelaPreco.setPercentualCMVMedioMaximo(Double.parseDouble(campo[28]));
                                    tabelaPreco.setNaoCalcularDebitoCredito(campo[29].equals("1"));
                                    tabelaPreco.setPercentualReducaoDebito(Double.parseDouble(campo[30]));
                                    tabelaPreco.setDescontoMaximo(Double.parseDouble(campo[31]));
                                    tabelaPreco.setValorSt(Double.parseDouble(campo[32]));
                                    tabelaPreco.setValorPauta(Double.parseDouble(campo[33]));
                                    tabelaPreco.setPercCreditoEspecial(Double.parseDouble(campo[34]));
                                    tabelaPreco.setConteudoRecebidoQuandoAtualizado(str);
                                    tabelaPreco.setDataHoraRequisicao(dataHoraRequisicao);
                                    try {
                                        tabelaPreco.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(horaServidor));
                                    } catch (Exception e) {
                                        tabelaPreco.setDataHoraAtualizacao(new Date());
                                    }

                                    TabelaPrecoDAO daoTabelaPreco = new TabelaPrecoDAO(db, "ModuloOnLine");
                                    daoTabelaPreco.setTabelaPreco(tabelaPreco);
                                    daoTabelaPreco.updateSemValidacaoDataHoraAtualizacao();
                                    // Removing the table code marks it as answered, so
                                    // zerarTabelasSemRetornoDoModuloOnLine leaves that table's
                                    // price alone.
                                    codigosAtuaisBanco.remove(tabelaPreco.getCodTabelaPreco());

                                    confirmarLogAtualizacao(db, idLog, 1, mHandler, pDialog);
                                } catch (Exception e) {
                                    confirmarLogAtualizacao(db, idLog, 2, mHandler, pDialog);
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            pDialog.dismiss();
                                            AlertDialogCreator.AlertErro(context, R.string.mensagemErrorAtualizarTabelaPrecoConexao);
                                        }
                                    });
                                }
                            }

                            // Period promotion records are not reported to the server. A parse
                            // error here is not caught in the case: it reaches the outer catch and
                            // the remaining lines are not applied. A bad server time leaves the
                            // update date unset.
                            case "203" -> {
                                PComPromoPeriodoBase pComPromoPeriodo = new PComPromoPeriodoBase();

                                pComPromoPeriodo.setCodTabelaPreco(campo[3]);
                                pComPromoPeriodo.setCodProduto(campo[4]);
                                pComPromoPeriodo.setDataInicio(Formatter.convertToDate(campo[5]));
                                pComPromoPeriodo.setDataFim(Formatter.convertToDate(campo[6]));
                                pComPromoPeriodo.setPreco(Double.parseDouble(campo[7]));
                                pComPromoPeriodo.setAcrescimo(Double.parseDouble(campo[8]));
                                pComPromoPeriodo.setDesconto(Double.parseDouble(campo[9]));
                                pComPromoPeriodo.setAplicarEncargos(campo[10].equals("1"));
                                pComPromoPeriodo.setAplicarRetorno(campo[11].equals("1"));
                                pComPromoPeriodo.setAplicarReajuste(campo[12].equals("1"));
                                pComPromoPeriodo.setDescontoMaximo(Double.parseDouble(campo[13]));
                                pComPromoPeriodo.setDataHoraRequisicao(dataHoraRequisicao);
                                pComPromoPeriodo.setConteudoRecebidoQuandoAtualizado(str);
                                try {
                                    pComPromoPeriodo.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(horaServidor));
                                } catch (Exception e) {
                                }

                                PComPromoPeriodoDAO daoCompPromoPeriodo = new PComPromoPeriodoDAO(db, "ModuloOnLine");
                                daoCompPromoPeriodo.setpComPromoPeriodo(pComPromoPeriodo);
                                daoCompPromoPeriodo.updateSemValidacaoDataHoraAtualizacao();
                                codigosAtuaisBanco.remove(pComPromoPeriodo.getCodTabelaPreco());
                            }

                            // The promotion code, not the product, is removed from the pending
                            // list, because the list holds the codes of the client promotion
                            // headers.
                            case "206" -> {
                                PComPromoClienteProdBase pComPromoClienteProd = new PComPromoClienteProdBase();

                                pComPromoClienteProd.setCodPromo(campo[3]);
                                pComPromoClienteProd.setCodProduto(campo[4]);
                                pComPromoClienteProd.setPreco(Double.parseDouble(campo[5]));
                                pComPromoClienteProd.setAcrescimo(Double.parseDouble(campo[6]));
                                pComPromoClienteProd.setDesconto(Double.parseDouble(campo[7]));
                                pComPromoClienteProd.setDescontoMaximo(Double.parseDouble(campo[8]));
                                pComPromoClienteProd.setDataHoraRequisicao(dataHoraRequisicao);
                                pComPromoClienteProd.setConteudoRecebidoQuandoAtualizado(str);
                                try {
                                    pComPromoClienteProd.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(horaServidor));
                                } catch (Exception e) {
                                }

                                PComPromoClienteProdDAO daoCompCliProd = new PComPromoClienteProdDAO(db, "ModuloOnLine");
                                daoCompCliProd.setpComPromoClienteProd(pComPromoClienteProd);
                                daoCompCliProd.updateSemValidacaoDataHoraAtualizacao();
                                codigosAtuaisBanco.remove(pComPromoClienteProd.getCodPromo());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            final String stackTrace;
            final String msg = e.getMessage() == null ? context.getResources().getString(R.string.mensagemErrorModuloOnLine) : e.getMessage();
            stackTrace = e.getStackTrace() == null ? "" : "StackTrace: " + Arrays.toString(e.getStackTrace());

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    pDialog.dismiss();
                    AlertErroComunicacao(context, msg + stackTrace);
                }
            });
        } finally {
            // Runs in finally, so it also runs after a failed request. No code was removed in that
            // case, so this product's price is zeroed in every listed table. An empty horaServidor
            // falls back to the current time.
            zerarTabelasSemRetornoDoModuloOnLine(db, codigosAtuaisBanco, produto.getCodProduto(), tipoPcom, horaServidor);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    pDialog.dismiss();
                }
            });
        }
    }

    // Runs the work on a new single-thread executor, so the method returns at once and the caller
    // goes on before any price is applied. shutdown() lets the submitted task finish while
    // refusing new tasks.
    public static void atualizarTabelaPreco_new(Context context, ProdutoBase produto, BancoDeDados db, Handler mHandler, final ProgressDialog pDialog, int tipoPcom, String dataHoraRequisicao) {

        mHandler.post(() -> pDialog.show());

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            String url = "";
            try {
                url = String.format(
                        URL_TABELAPRECOS(),
                        URLEncoder.encode(produto.getCodProduto(), "UTF-8"),
                        Rca.getInstance(db).getCodRca(),
                        String.valueOf(tipoPcom),
                        dataHoraRequisicao.replace(":", "").replace("/", "").replace(" ", "")
                );
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.i("AtualizacaoTabelaPreco", url);

            List<String> codigosAtuaisBanco = new ArrayList<>();
            // The same codes go to the server through service.atualizarTabelaPreco and stay in the
            // list until a matching record removes them.
            if (tipoPcom == 0 || tipoPcom == 2 || tipoPcom == 3 || tipoPcom == 5 || tipoPcom == 6) {
                codigosAtuaisBanco.addAll(TabelasPrecos.getAllToList(db));
            } else if (tipoPcom == 1) {
                codigosAtuaisBanco.addAll(PComPromoPeriodo.getAllToList(db));
            } else if (tipoPcom == 4) {
                codigosAtuaisBanco.addAll(PComPromoCliCab.getAllToList(db));
            }

            ModuloVendasService service = RetrofitUtils.retrofitNotJson()
                    .create(ModuloVendasService.class);
            Call<String> call = service.atualizarTabelaPreco(url, codigosAtuaisBanco);

            try {
                Response<String> response = call.execute();
                // A non-2xx response throws before any parsing. A null list from validarRetorno
                // skips all records and leaves every code pending for zeroing.
                if (!response.isSuccessful()) {
                    throw new Exception("Erro ao obter resposta do servidor");
                }

                String responseBody = response.body();
                Log.d("AtualizacaoTabelaPreco", "Server response: " + responseBody);

                List<String> retorno = ValidadorRetornoConexao.validarRetorno(responseBody);
                if (retorno != null) {
                    String horaServidor = "";

                    for (String linha : retorno) {
                        if (linha.startsWith("R")) {
                            int idRetorno = Integer.parseInt(linha.substring(2));
                            if (idRetorno != RELEASE_SISTEMA()) {
                                throw new Exception(context.getString(R.string.mensagemErrorReleaseDivergenteModuloOnLine,
                                        String.valueOf(RELEASE_SISTEMA()), String.valueOf(idRetorno)));
                            }
                        } else if (linha.startsWith("H")) {
                            horaServidor = linha.substring(2);
                        } else {
                            String[] campo = linha.split("\\|", -1);
                            String tipoRegistro = campo[2];
                            int idLog = Integer.parseInt(campo[0]);

                            // A parse error in any case aborts the rest of the loop through the
                            // outer catch. Only the 202 case reports its record to the server.
                            switch (tipoRegistro) {
                                case "202":
                                    TabelaPrecoBase tabelaPreco = new TabelaPrecoBase();
                                    tabelaPreco.setCodProduto(campo[3]);
                                    tabelaPreco.setCodTabelaPreco(campo[4]);
                                    tabelaPreco.setPreco0(Double.parseDouble(campo[5]));
                                    tabelaPreco.setPrecoCusto(Double.parseDouble(campo[6]));
                                    tabelaPreco.setAcrescimo(Double.parseDouble(campo[7]));
                                    tabelaPreco.setDesconto(Double.parseDouble(campo[8]));
                                    tabelaPreco.setPreco1(Double.parseDouble(campo[9]));
                                    tabelaPreco.setPreco2(Double.parseDouble(campo[10]));
                                    tabelaPreco.setPreco3(Double.parseDouble(campo[11]));
                                    tabelaPreco.setPreco4(Double.parseDouble(campo[12]));
                                    tabelaPreco.setPreco5(Double.parseDouble(campo[13]));
                                    tabelaPreco.setPreco6(Double.parseDouble(campo[14]));
                                    tabelaPreco.setPreco7(Double.parseDouble(campo[15]));
                                    tabelaPreco.setPercentualMarkupMinimo(Double.parseDouble(campo[16]));
                                    tabelaPreco.setTipoTributacao(campo[17]);
                                    tabelaPreco.setPmc(Double.parseDouble(campo[18]));
                                    tabelaPreco.setPercentualReducaoCredito(Double.parseDouble(campo[19]));
                                    tabelaPreco.setPercentualIcmsInterno(Double.parseDouble(campo[20]));
                                    tabelaPreco.setPercentualIcmsExterno(Double.parseDouble(campo[21]));
                                    tabelaPreco.setPercentualIPI(Double.parseDouble(campo[22]));
                                    tabelaPreco.setPercentualIVA(Double.parseDouble(campo[23]));
                                    tabelaPreco.setValorFrete(Double.parseDouble(campo[24]));
                                    tabelaPreco.setPercentualIRRF(Double.parseDouble(campo[25]));
                                    tabelaPreco.setCalcularCMV(campo[26].equals("1"));
                                    tabelaPreco.setPercentualCMVMedioMinimo(Double.parseDouble(campo[27]));
                                    tabelaPreco.setPercentualCMVMedioMaximo(Double.parseDouble(campo[28]));
                                    tabelaPreco.setNaoCalcularDebitoCredito(campo[29].equals("1"));
                                    tabelaPreco.setPercentualReducaoDebito(Double.parseDouble(campo[30]));
                                    tabelaPreco.setDescontoMaximo(Double.parseDouble(campo[31]));
                                    tabelaPreco.setValorSt(Double.parseDouble(campo[32]));
                                    tabelaPreco.setValorPauta(Double.parseDouble(campo[33]));
                                    tabelaPreco.setPercCreditoEspecial(Double.parseDouble(campo[34]));
                                    tabelaPreco.setConteudoRecebidoQuandoAtualizado(linha);
                                    tabelaPreco.setDataHoraRequisicao(dataHoraRequisicao);
                                    try {
                                        tabelaPreco.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(horaServidor));
                                    } catch (Exception e) {
                                        tabelaPreco.setDataHoraAtualizacao(new Date());
                                    }

                                    TabelaPrecoDAO daoTabelaPreco = new TabelaPrecoDAO(db, "ModuloOnLine");
                                    daoTabelaPreco.setTabelaPreco(tabelaPreco);
                                    daoTabelaPreco.updateSemValidacaoDataHoraAtualizacao();
                                    codigosAtuaisBanco.remove(tabelaPreco.getCodTabelaPreco());

                                    confirmarLogAtualizacao(db, idLog, 1, mHandler, pDialog);
                                    break;

                                case "203":
                                    PComPromoPeriodoBase pComPromoPeriodo = new PComPromoPeriodoBase();
                                    pComPromoPeriodo.setCodTabelaPreco(campo[3]);
                                    pComPromoPeriodo.setCodProduto(campo[4]);
                                    pComPromoPeriodo.setDataInicio(Formatter.convertToDate(campo[5]));
                                    pComPromoPeriodo.setDataFim(Formatter.convertToDate(campo[6]));
                                    pComPromoPeriodo.setPreco(Double.parseDouble(campo[7]));
                                    pComPromoPeriodo.setAcrescimo(Double.parseDouble(campo[8]));
                                    pComPromoPeriodo.setDesconto(Double.parseDouble(campo[9]));
                                    pComPromoPeriodo.setAplicarEncargos(campo[10].equals("1"));
                                    pComPromoPeriodo.setAplicarRetorno(campo[11].equals("1"));
                                    pComPromoPeriodo.setAplicarReajuste(campo[12].equals("1"));
                                    pComPromoPeriodo.setDescontoMaximo(Double.parseDouble(campo[13]));
                                    pComPromoPeriodo.setDataHoraRequisicao(dataHoraRequisicao);
                                    pComPromoPeriodo.setConteudoRecebidoQuandoAtualizado(linha);
                                    try {
                                        pComPromoPeriodo.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(horaServidor));
                                    } catch (Exception ignored) {
                                    }

                                    PComPromoPeriodoDAO daoCompPromoPeriodo = new PComPromoPeriodoDAO(db, "ModuloOnLine");
                                    daoCompPromoPeriodo.setpComPromoPeriodo(pComPromoPeriodo);
                                    daoCompPromoPeriodo.updateSemValidacaoDataHoraAtualizacao();
                                    codigosAtuaisBanco.remove(pComPromoPeriodo.getCodTabelaPreco());

                                    break;

                                case "206":
                                    PComPromoClienteProdBase pComPromoClienteProd = new PComPromoClienteProdBase();
                                    pComPromoClienteProd.setCodPromo(campo[3]);
                                    pComPromoClienteProd.setCodProduto(campo[4]);
                                    pComPromoClienteProd.setPreco(Double.parseDouble(campo[5]));
                                    pComPromoClienteProd.setAcrescimo(Double.parseDouble(campo[6]));
                                    pComPromoClienteProd.setDesconto(Double.parseDouble(campo[7]));
                                    pComPromoClienteProd.setDescontoMaximo(Double.parseDouble(campo[8]));
                                    pComPromoClienteProd.setDataHoraRequisicao(dataHoraRequisicao);
                                    pComPromoClienteProd.setConteudoRecebidoQuandoAtualizado(linha);
                                    try {
                                        pComPromoClienteProd.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(horaServidor));
                                    } catch (Exception ignored) {
                                    }

                                    PComPromoClienteProdDAO daoCompCliProd = new PComPromoClienteProdDAO(db, "ModuloOnLine");
                                    daoCompCliProd.setpComPromoClienteProd(pComPromoClienteProd);
                                    daoCompCliProd.updateSemValidacaoDataHoraAtualizacao();
                                    codigosAtuaisBanco.remove(pComPromoClienteProd.getCodPromo());

                                    break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.salvar("ModuloOnline.atualizarTabelaPreco", e);
                String msg = e.getMessage() == null ? context.getResources().getString(R.string.mensagemErrorModuloOnLine) : e.getMessage();
                String stackTrace = e.getStackTrace() == null ? "" : "StackTrace: " + Arrays.toString(e.getStackTrace());

                mHandler.post(() -> {
                    pDialog.dismiss();
                    AlertErroComunicacao(context, msg + stackTrace);
                });
            } finally {
                // Passes null as the server time, so the zeroed rows get the device's current
                // time.
                zerarTabelasSemRetornoDoModuloOnLine(db, codigosAtuaisBanco, produto.getCodProduto(), tipoPcom, null);
                mHandler.post(pDialog::dismiss);
            }
        });

        executor.shutdown();
    }

    // Sets the price of codProduto to zero in each table code still in the list. The table kind is
    // chosen by tipoPcom, as when the list was built. Example: local tables A, B and C with
    // responses for A and C zero only B. A null or unparseable dataHoraServidor falls back to now.
    private static void zerarTabelasSemRetornoDoModuloOnLine(BancoDeDados db, List<String> codigosAtuaisBanco, String codProduto, int tipoPcom, String dataHoraServidor) {
        Date dhAtualizacao;
        try {
            dhAtualizacao = Formatter.sdfDateTimeBanco.parse(dataHoraServidor);
        } catch (Exception e) {
            dhAtualizacao = new Date();
        }

        if (tipoPcom == 0 || tipoPcom == 2 || tipoPcom == 3 || tipoPcom == 5 || tipoPcom == 6) {
            for (String str : codigosAtuaisBanco) {
                TabelasPrecos.zerarPrecos(db, str, codProduto, dhAtualizacao);
            }

        } else if (tipoPcom == 1) {
            for (String str : codigosAtuaisBanco) {
                PComPromoPeriodo.zerarPrecos(db, str, codProduto, dhAtualizacao);
            }
        } else if (tipoPcom == 4) {
            for (String str : codigosAtuaisBanco) {
                PComPromoCliProd.zerarPrecos(db, str, codProduto, dhAtualizacao);
            }
        }
    }

    // Validates the client (optional) and then the order's items in blocks against the server. It
    // updates local stock, item availability and the order total, then writes the verdict and
    // observation onto the order. The returned ValidacaoPedido gathers the client, balance and
    // item checks, or the connection error.
    public static ValidacaoPedido validarItensPedido_Old(final Context context, Pedidos pedido, BancoDeDados db, final ProgressDialog pDialog, Handler mHandler, String nomeTabelaItens, final FrmConexao frm, boolean processarEnvioPedidos) {
        ValidacaoPedido validacao = new ValidacaoPedido();

        // Valida o pedido, baseando-se no cliente (Saldo Disponivel e Restrição Cadastral)
        if (Utilitarios.getParametros().getValidarClienteAntesDeEnviarPedido() == 1 && processarEnvioPedidos) {
            if (Utilitarios.getParametros().isBloqueaLimiteCredito() || !Utilitarios.getParametros().isAceitaVendaClienteRestrito()) {
                validacao = validaSaldoRestricao(pedido, db, validacao);

                if (!validacao.isValidouRestricao()) {
                    new PedidoHistorico().insert(pedido.getNumeroPedido(), validacao.getDescricaoRestricao(context), db, String.valueOf(pedido.getStatus()));
                }

                if (!validacao.isValidouSaldo()) {
                    new PedidoHistorico().insert(pedido.getNumeroPedido(), validacao.getDescricaoSaldo(context), db, String.valueOf(pedido.getStatus()));
                }
            }
        }

        // Items are validated on the server when the order controls stock or validation before
        // sending is 1. Otherwise items count as valid and no request is made.
        if (pedido.isControlaEstoque() || Utilitarios.getParametros().isValidarPedidoAntesDeEnviar() == 1) {
            // Valida o pedido, baseando-se nos itens que estão sendo utilizados no pedido:
            // Valida a disponibilidade de estoque

            PedidosLog.registrar(1, pedido.getNumeroPedido(), "Validar [ID= " + pedido.getIdValidacao() + "] (INICIO)", db);

            boolean usaFilial = Utilitarios.getParametros().isUsaFilialProduto() && pedido.getCodFilial() != null;

            String url;
            if (usaFilial) {
                url = String.format(URL_VALIDAR_PEDIDO_COM_FILIAL(), Rca.getInstance(db).getCodRca(), pedido.getCodFilial());
            } else {
                url = String.format(URL_VALIDAR_PEDIDO_SEM_FILIAL(), Rca.getInstance(db).getCodRca());
            }
            Log.i("validarItensPedido", url);

            HttpPost post = new HttpPost(url);

            // Only the item count is needed, so the cursor is closed at once. The count decides
            // how many blocks are sent.
            Cursor cursor = new PedidosItens(db, nomeTabelaItens).getByPedido(pedido.getNumeroPedido());

            int itens = cursor.getCount();
            int numeroItemInicialValidacao = 0;

            cursor.close();

            // The do-while runs at least once, even for an order with no items. Each pass sends a
            // header with the validation id, order number and RCA, the platform line separator,
            // and then up to QTD_ITENS_BLOCO_VALIDACAO items from numeroItemInicialValidacao. With
            // 25 items and blocks of 10, the passes start at 0, 10 and 20 and show 40%, 80% and
            // 100%.
            do {
                StringBuilder builderRetorno = new StringBuilder();
                StringBuilder dados = new StringBuilder();

                dados.append(pedido.getIdValidacao()).append("|").append(pedido.getNumeroPedido()).append("|").append(Rca.getInstance(db).getCodRca());
                dados.append(System.getProperty("line.separator"));
                dados.append(PedidosItens.getItensValidacao(pedido.getNumeroPedido(), numeroItemInicialValidacao, QTD_ITENS_BLOCO_VALIDACAO(), db, nomeTabelaItens));

                Uri.Builder builder = new Uri.Builder();
                builder.appendQueryParameter("dados", dados.toString());
                Log.i("validarItens.param", dados.toString());

                try {
                    BufferedReader reader = WebClient.post(url, builder);

                    // Validando o retorno
                    List<String> retorno;
                    try {
                        retorno = ValidadorRetornoConexao.validarRetorno(reader);
                        if (retorno == null || retorno.size() <= 0) {
                            throw new Exception("Retorno Do Web Service Inválido Inválido");
                        } else {
                            reader.close();
                        }
                    } catch (Exception e) {
                        throw new Exception("Retorno Do Web Service Inválido Inválido");
                    }

                    for (String str : retorno) {
                        builderRetorno.append(str);

                        if (str.substring(0, 1).equals("R")) {
                            int idRetorno = Integer.parseInt(str.substring(2));
                            if (idRetorno != RELEASE_SISTEMA()) {
                                String text = context.getString(R.string.mensagemErrorReleaseDivergenteModuloOnLine, String.valueOf(RELEASE_SISTEMA()), String.valueOf(idRetorno));
                                throw new Exception(text);
                            }
                        } else {
                            String[] campo = str.split("\\|", -1);

                            String tipoRegistro = campo[2];

                            // Fields 3 to 7 are the available quantity, a second quantity, volume,
                            // gross weight and server time. Field 2 is passed where the product
                            // code goes.
                            double qtdDisponivelProprietaria = Double.parseDouble(campo[3].replace(",", "."));// Qtd Disponivel Proprietária
                            double qtdDisponivelEstadual = Double.parseDouble(campo[4].replace(",", "."));// Qtd Disponivel Estadual
                            double qtdVolume = Double.parseDouble(campo[5].replace(",", "."));
                            double pesoBruto = Double.parseDouble(campo[6].replace(",", "."));

                            String horaServidor = campo[7];
                            Date dhServidor;

                            // An available quantity of exactly -1 only reaches the order item; the
                            // stock tables are left as they are.
                            if (qtdDisponivelProprietaria == -1) {
                                // For orders of origin "A" with a reference number, that reference
                                // goes with the item update; otherwise "" does.
                                final String codPedidoReferencia = pedido.getOrigemDuplicidade().equals("A") && !pedido.getNumeroPedidoReferencia().isEmpty() ? pedido.getNumeroPedidoReferencia() : "";

                                PedidosItens.atualizarQtdDisponivel(db, pedido.getNumeroPedido(), tipoRegistro, qtdDisponivelProprietaria, codPedidoReferencia);
                            } else {
                                try {
                                    dhServidor = Formatter.sdfDateTimeBanco.parse(horaServidor);
                                } catch (Exception e) {
                                    dhServidor = new Date();
                                }

                                // With a filial in use, stock goes to the filial table and volume
                                // and weight to the product. Otherwise all four go to the product
                                // row. The request time is the device clock formatted with
                                // sdfDateTimeBR3, and the content is a label with the order
                                // number.
                                if (usaFilial) {
                                    ProdutosEstoque.atualizarEstoqueProdutoConexao(db, qtdDisponivelProprietaria, qtdDisponivelEstadual, tipoRegistro, horaServidor, pedido.getCodFilial(), dhServidor, Formatter.sdfDateTimeBR3.format(new Date()), "validação item pedido" + pedido.getNumeroPedido());
                                    Produtos.atualizarQtdVolumePesoBrutoProdutoConexao(db, qtdVolume, pesoBruto, tipoRegistro, horaServidor, dhServidor, Formatter.sdfDateTimeBR3.format(new Date()), "validação item pedido" + pedido.getNumeroPedido());
                                } else {
                                    Produtos.atualizarEstoqueProdutoConexao(db, qtdDisponivelProprietaria, qtdDisponivelEstadual, qtdVolume, pesoBruto, tipoRegistro, horaServidor, dhServidor, Formatter.sdfDateTimeBR3.format(new Date()), "validação item pedido" + pedido.getNumeroPedido());
                                }

                                final String codPedidoReferencia = pedido.getOrigemDuplicidade().equals("A") && !pedido.getNumeroPedidoReferencia().isEmpty() ? pedido.getNumeroPedidoReferencia() : "";

                                PedidosItens.atualizarQtdDisponivel(db, pedido.getNumeroPedido(), tipoRegistro, qtdDisponivelProprietaria, qtdVolume, pesoBruto, codPedidoReferencia);
                            }
                        }
                    }

                    // Moves to the next block. With -1, the offset jumps to the item count so the
                    // loop ends after this pass.
                    if (QTD_ITENS_BLOCO_VALIDACAO() != -1) {
                        numeroItemInicialValidacao += QTD_ITENS_BLOCO_VALIDACAO();
                    } else {
                        numeroItemInicialValidacao = itens;
                    }

                    // The order total is recomputed from its items after every block, so it
                    // reflects the quantities written so far.
                    Pedidos.atualizarTotal(db, pedido.getNumeroPedido());

                    // The joined response is cut to its first 480 characters before it goes into
                    // the order log.
                    PedidosLog.registrar(1, pedido.getNumeroPedido(), "Validar [ID=" + pedido.getIdValidacao() + " / " + (builderRetorno.length() > 480 ? builderRetorno.substring(0, 480) : builderRetorno) + "] (OK)", db);
                } catch (Exception e) {
                    // A failed block builds an error result that replaces validacao, and break
                    // ends the loop. Execution still reaches the availability check and the status
                    // update after the loop.
                    final ValidacaoPedido finalValidacao = new ValidacaoPedido();
                    finalValidacao.setErro(e.getMessage());
                    finalValidacao.setErroConexao(true);

                    final String msg = e.getMessage() == null ? context.getResources().getString(R.string.mensagemErrorModuloOnLine) : e.getMessage();
                    final String stackTrace = e.getStackTrace() == null ? "" : "StackTrace: " + Arrays.toString(e.getStackTrace());

                    finalValidacao.setErro(msg + stackTrace);

                    PedidosLog.registrar(1, pedido.getNumeroPedido(), "Validar [ID=" + pedido.getIdValidacao() + " / " + e.getMessage() + "] (ERRO)", db);

                    final Exception error = e;

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Without a FrmConexao, the error goes to an alert after the
                                // dialog closes. With one, it is added to the form's list, and the
                                // dialog is left to the form.
                                if (frm == null) {
                                    if (pDialog != null && pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }

                                    AlertErroComunicacao(context, finalValidacao.getErro());
                                } else {
                                    String msgAdicional = String.format("Erro ao validar pedido: %s", pedido.getNumeroPedido());
                                    frm.atualizarLista(msgAdicional, error.getMessage(), "0", 2);
                                }

                            } catch (Exception ignored) {
                            }
                        }
                    });

                    validacao = finalValidacao;
                    break;
                }

                if (pDialog != null) {
                    // Progress is the share of items already sent, capped at 100. With an offset
                    // of 20 of 25 items the text shows 80%.
                    final int percentual = (int) ((numeroItemInicialValidacao < itens) ? (((double) numeroItemInicialValidacao / (double) itens) * 100) : 100);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.setMessage(context.getResources().getString(R.string.mensagemInformacaoAguardeProcessamentoValidacaoItensPedido, Formatter.nfPercentualObjetivo.format(percentual) + "%"));
                        }
                    });
                }
            } while (numeroItemInicialValidacao < itens);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (frm == null) {
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                        }

                    } catch (Exception ignored) {
                    }
                }
            });
        } else {
            // With no item validation, the items pass. The order's status and observation change
            // only if a client check failed, and the result is returned without the availability
            // check below.
            validacao.setValidouItens(true);
            if (!validacao.isValido()) {
                new Pedidos(db, pedido.getNomeTabela()).alterarStatusInserirObservacoesERP(pedido.getStatus(), pedido.getNumeroPedido(), validacao.getMensagem(context), "");
            }
            return validacao;
        }

        // Items pass only if isTodosProdutosDisponiveis finds every product available in the items
        // table for the order's table: TB_PEDIDOS uses TB_PEDIDOS_ITENS, and any other table uses
        // TB_PEDIDOS_ITENS_TEMP.
        validacao.setValidouItens(PedidosItens.isTodosProdutosDisponiveis(db, pedido.getNumeroPedido(), pedido.getNomeTabela().equals("TB_PEDIDOS") ? "TB_PEDIDOS_ITENS" : "TB_PEDIDOS_ITENS_TEMP"));
        if (!validacao.isValidouItens()) {
            new PedidoHistorico().insert(pedido.getNumeroPedido(), validacao.getDescricaoItens(context), db, String.valueOf(pedido.getStatus()));
        }

        // The verdict message, or "" when everything passed, is written with the order's current
        // status.
        if (!validacao.isValido()) {
            new Pedidos(db, pedido.getNomeTabela()).alterarStatusInserirObservacoesERP(pedido.getStatus(), pedido.getNumeroPedido(), validacao.getMensagem(context), "");
        } else {
            new Pedidos(db, pedido.getNomeTabela()).alterarStatusInserirObservacoesERP(pedido.getStatus(), pedido.getNumeroPedido(), "", "");
        }

        return validacao;
    }

    // Validates the client and then the items of an order through Retrofit, in blocks of
    // QTD_ITENS_BLOCO_VALIDACAO. Local stock, item availability and the order total are updated as
    // lines arrive, and the final verdict is written onto the order.
    public static ValidacaoPedido validarItensPedido_new(Context context, Pedidos pedido, BancoDeDados db, ProgressDialog pDialog, Handler mHandler, String nomeTabelaItens, FrmConexao frm, boolean processarEnvioPedidos) {
        ValidacaoPedido validacao = new ValidacaoPedido();

        if (Utilitarios.getParametros().getValidarClienteAntesDeEnviarPedido() == 1 && processarEnvioPedidos) {
            if (Utilitarios.getParametros().isBloqueaLimiteCredito() || !Utilitarios.getParametros().isAceitaVendaClienteRestrito()) {
                validacao = validaSaldoRestricao(pedido, db, validacao);
                if (!validacao.isValidouRestricao()) {
                    new PedidoHistorico().insert(pedido.getNumeroPedido(), validacao.getDescricaoRestricao(context), db, String.valueOf(pedido.getStatus()));
                }
                if (!validacao.isValidouSaldo()) {
                    new PedidoHistorico().insert(pedido.getNumeroPedido(), validacao.getDescricaoSaldo(context), db, String.valueOf(pedido.getStatus()));
                }
            }
        }

        if (pedido.isControlaEstoque() || Utilitarios.getParametros().isValidarPedidoAntesDeEnviar() == 1) {
            PedidosLog.registrar(1, pedido.getNumeroPedido(), "Validar [ID= " + pedido.getIdValidacao() + "] (INICIO)", db);

            boolean usaFilial = Utilitarios.getParametros().isUsaFilialProduto() && pedido.getCodFilial() != null;
            String url;

            if (usaFilial) {
                url = String.format(URL_VALIDAR_PEDIDO_COM_FILIAL(), Rca.getInstance(db).getCodRca(), pedido.getCodFilial());
            } else {
                url = String.format(URL_VALIDAR_PEDIDO_SEM_FILIAL(), Rca.getInstance(db).getCodRca());
            }
            Log.i("validarItensPedido", url);

            Cursor cursor = new PedidosItens(db, nomeTabelaItens).getByPedido(pedido.getNumeroPedido());
            int itens = cursor.getCount();
            cursor.close();

            ModuloVendasService service = RetrofitUtils.retrofitNotJson()
                    .create(ModuloVendasService.class);

            int numeroItemInicialValidacao = 0;

            // One call is built for each block, with the header line followed by the block's
            // items, and is sent through service.validarItensPedido to the chosen URL.
            do {
                StringBuilder dados = new StringBuilder();
                dados.append(pedido.getIdValidacao()).append("|").append(pedido.getNumeroPedido()).append("|").append(Rca.getInstance(db).getCodRca());
                dados.append(System.getProperty("line.separator"));
                dados.append(PedidosItens.getItensValidacao(pedido.getNumeroPedido(), numeroItemInicialValidacao, QTD_ITENS_BLOCO_VALIDACAO(), db, nomeTabelaItens));

                Log.i("validarItens.param", dados.toString());
                Call<String> call = service.validarItensPedido(url, dados.toString());

                try {
                    Response<String> response = call.execute();
                    // A non-2xx response, an empty body or an empty line list becomes an
                    // exception, which goes to the catch below and stops the validation.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("Erro ao comunicar com o servidor: " + response.code() + " - " + response.message());
                    }

                    List<String> retorno = ValidadorRetornoConexao.validarRetorno(response.body());
                    if (retorno == null || retorno.isEmpty()) {
                        throw new RuntimeException("Retorno Do Web Service Inválido");
                    }

                    StringBuilder builderRetorno = new StringBuilder();

                    for (String str : retorno) {
                        builderRetorno.append(str);

                        if (str.substring(0, 1).equals("R")) {
                            int idRetorno = Integer.parseInt(str.substring(2));
                            if (idRetorno != RELEASE_SISTEMA()) {
                                String text = context.getString(R.string.mensagemErrorReleaseDivergenteModuloOnLine, String.valueOf(RELEASE_SISTEMA()), String.valueOf(idRetorno));
                                throw new RuntimeException(text);
                            }
                        } else {
                            String[] campo = str.split("\\|", -1);

                            String tipoRegistro = campo[2];

                            double qtdDisponivelProprietaria = Double.parseDouble(campo[3].replace(",", "."));
                            double qtdDisponivelEstadual = Double.parseDouble(campo[4].replace(",", "."));
                            double qtdVolume = Double.parseDouble(campo[5].replace(",", "."));
                            double pesoBruto = Double.parseDouble(campo[6].replace(",", "."));

                            String horaServidor = campo[7];
                            Date dhServidor;

                            // Every line here updates the stock tables, whatever its available
                            // quantity. An unparseable server time falls back to the device clock.
                            try {
                                dhServidor = Formatter.sdfDateTimeBanco.parse(horaServidor);
                            } catch (Exception e) {
                                dhServidor = new Date();
                            }

                            if (usaFilial) {
                                ProdutosEstoque.atualizarEstoqueProdutoConexao(db, qtdDisponivelProprietaria, qtdDisponivelEstadual, tipoRegistro, horaServidor, pedido.getCodFilial(), dhServidor, Formatter.sdfDateTimeBR3.format(new Date()), "validação item pedido" + pedido.getNumeroPedido());
                                Produtos.atualizarQtdVolumePesoBrutoProdutoConexao(db, qtdVolume, pesoBruto, tipoRegistro, horaServidor, dhServidor, Formatter.sdfDateTimeBR3.format(new Date()), "validação item pedido" + pedido.getNumeroPedido());
                            } else {
                                Produtos.atualizarEstoqueProdutoConexao(db, qtdDisponivelProprietaria, qtdDisponivelEstadual, qtdVolume, pesoBruto, tipoRegistro, horaServidor, dhServidor, Formatter.sdfDateTimeBR3.format(new Date()), "validação item pedido" + pedido.getNumeroPedido());
                            }

                            final String codPedidoReferencia = pedido.getOrigemDuplicidade().equals("A") && !pedido.getNumeroPedidoReferencia().isEmpty() ? pedido.getNumeroPedidoReferencia() : "";

                            PedidosItens.atualizarQtdDisponivel(db, pedido.getNumeroPedido(), tipoRegistro, qtdDisponivelProprietaria, qtdVolume, pesoBruto, codPedidoReferencia);
                        }
                    }

                    if (QTD_ITENS_BLOCO_VALIDACAO() != -1) {
                        numeroItemInicialValidacao += QTD_ITENS_BLOCO_VALIDACAO();
                    } else {
                        numeroItemInicialValidacao = itens;
                    }

                    Pedidos.atualizarTotal(db, pedido.getNumeroPedido());
                    PedidosLog.registrar(1, pedido.getNumeroPedido(), "Validar [ID=" + pedido.getIdValidacao() + " / " + (builderRetorno.length() > 480 ? builderRetorno.substring(0, 480) : builderRetorno) + "] (OK)", db);

                    // Progress is updated only after a block succeeds. A failure goes straight to
                    // the error handling.
                    if (pDialog != null) {
                        final int percentual = (int) ((numeroItemInicialValidacao < itens) ? (((double) numeroItemInicialValidacao / (double) itens) * 100) : 100);

                        mHandler.post(() -> {
                            pDialog.setMessage(context.getResources().getString(
                                    R.string.mensagemInformacaoAguardeProcessamentoValidacaoItensPedido,
                                    Formatter.nfPercentualObjetivo.format(percentual) + "%")
                            );
                        });
                    }
                } catch (Exception e) {
                    // The exception is saved by ExceptionLogger, and break ends the loop. The
                    // availability check and status update after the loop still run.
                    ExceptionLogger.salvar("ModuloOnline.validarPedidosItens", e);
                    final ValidacaoPedido finalValidacao = new ValidacaoPedido();
                    finalValidacao.setErro(e.getMessage());
                    finalValidacao.setErroConexao(true);

                    String msg = e.getMessage() == null ? context.getResources().getString(R.string.mensagemErrorModuloOnLine) : e.getMessage();
                    String stackTrace = e.getStackTrace() == null ? "" : "StackTrace: " + Arrays.toString(e.getStackTrace());

                    finalValidacao.setErro(msg + stackTrace);

                    PedidosLog.registrar(1, pedido.getNumeroPedido(), "Validar [ID=" + pedido.getIdValidacao() + " / " + e.getMessage() + "] (ERRO)", db);

                    mHandler.post(() -> {
                        try {
                            if (frm == null) {
                                if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
                                AlertErroComunicacao(context, finalValidacao.getErro());
                            } else {
                                frm.atualizarLista(String.format("Erro ao validar pedido: %s", pedido.getNumeroPedido()), e.getMessage(), "0", 2);
                            }
                        } catch (Exception ignored) {
                        }
                    });

                    validacao = finalValidacao;
                    break;
                }
            } while (numeroItemInicialValidacao < itens);

            // Without a FrmConexao the dialog is closed here. With one, the form keeps control of
            // it.
            mHandler.post(() -> {
                if (frm == null && pDialog != null && pDialog.isShowing()) pDialog.dismiss();
            });
        } else {
            // With no item validation, the items pass. The status and observation are written
            // either way: with the verdict message when a client check failed, with "" otherwise.
            validacao.setValidouItens(true);
            if (!validacao.isValido()) {
                new Pedidos(db, pedido.getNomeTabela()).alterarStatusInserirObservacoesERP(pedido.getStatus(), pedido.getNumeroPedido(), validacao.getMensagem(context), "");
                return validacao;
            }
            new Pedidos(db, pedido.getNomeTabela()).alterarStatusInserirObservacoesERP(pedido.getStatus(), pedido.getNumeroPedido(), "", "");
            return validacao;
        }

        validacao.setValidouItens(PedidosItens.isTodosProdutosDisponiveis(db, pedido.getNumeroPedido(), pedido.getNomeTabela().equals("TB_PEDIDOS") ? "TB_PEDIDOS_ITENS" : "TB_PEDIDOS_ITENS_TEMP"));
        if (!validacao.isValidouItens()) {
            new PedidoHistorico().insert(pedido.getNumeroPedido(), validacao.getDescricaoItens(context), db, String.valueOf(pedido.getStatus()));
        }

        if (!validacao.isValido()) {
            new Pedidos(db, pedido.getNomeTabela()).alterarStatusInserirObservacoesERP(pedido.getStatus(), pedido.getNumeroPedido(), validacao.getMensagem(context), "");
        } else {
            new Pedidos(db, pedido.getNomeTabela()).alterarStatusInserirObservacoesERP(pedido.getStatus(), pedido.getNumeroPedido(), "", "");
        }

        return validacao;
    }

    // Sends all bonus items with WebClient, stores the returned stock in the product table, and
    // marks each returned product's items with its available quantity, weight, divergent flag 1
    // and validouQtd true. Items without a response line are left as they were. The dialog is
    // dismissed at the end, with an alert when something failed.
    public static void validarItensBonificacao_old(Context context, int idConfirmaBonificacao, BancoDeDados db, final ProgressDialog pDialog, Handler mHandler, LinkedHashMap<String, BonificacaoItem> mapItens, String pedido, String codFilialOrigem) {
        HashMap<String, double[]> mapQuantidades = new HashMap<>();

        String url = "";
        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilialOrigem != null) {
            url = String.format(URL_VALIDAR_PEDIDO_COM_FILIAL(), Rca.getInstance(db).getCodRca(), codFilialOrigem);
        } else {
            url = String.format(URL_VALIDAR_PEDIDO_SEM_FILIAL(), Rca.getInstance(db).getCodRca());
        }

        Log.i("validarItensBonificacao", url);

        HttpPost post = new HttpPost(url);

        try {
            int numeroItemInicialValidacao = 0;

            // The counter starts at 0 and grows by the block size, and the loop ends once it
            // reaches the block size. For any positive block size there is a single request, which
            // carries every item from getItensValidacao(mapItens).
            do {
                StringBuilder dados = new StringBuilder();
                Uri.Builder builder = new Uri.Builder();

                dados.append(idConfirmaBonificacao).append("|").append(pedido).append("|").append(Rca.getInstance(db).getCodRca());
                dados.append(System.getProperty("line.separator"));
                dados.append(BonificacaoItem.getItensValidacao(mapItens));

                builder.appendQueryParameter("dados", dados.toString());

                BufferedReader reader = WebClient.post(url, builder);

                // Validando o retorno
                List<String> retorno;
                try {
                    retorno = ValidadorRetornoConexao.validarRetorno(reader);
                    if (retorno == null || retorno.size() <= 0) {
                        throw new Exception("Retorno Do Web Service Inválido Inválido");
                    } else {
                        reader.close();
                    }
                } catch (Exception e) {
                    throw new Exception("Retorno Do Web Service Inválido Inválido");
                }

                StringBuilder stringBuilder = new StringBuilder();
                for (String str : retorno) {
                    stringBuilder.append(str);

                    if (str.substring(0, 1).equals("R")) {
                        int idRetorno = Integer.parseInt(str.substring(2));
                        if (idRetorno != RELEASE_SISTEMA()) {
                            final Object[] stringInteger = new Object[2];
                            stringInteger[0] = String.valueOf(RELEASE_SISTEMA());
                            stringInteger[1] = String.valueOf(idRetorno);
                            throw new Exception(context.getString(R.string.mensagemErrorReleaseDivergenteModuloOnLine, stringInteger));
                        }
                    } else {
                        String[] campo = str.split("\\|", -1);

                        String tipoRegistro = campo[2];

                        double qtdDisponivelProprietaria = Double.parseDouble(campo[3].replace(",", "."));
                        double qtdDisponivelEstadual = Double.parseDouble(campo[4].replace(",", "."));
                        double qtdVolume = Double.parseDouble(campo[5].replace(",", "."));
                        double pesoBruto = Double.parseDouble(campo[6].replace(",", "."));

                        String horaServidor = campo[7];
                        Date dhServidor;

                        try {
                            dhServidor = Formatter.sdfDateTimeBanco.parse(horaServidor);
                        } catch (Exception e) {
                            dhServidor = new Date();
                        }

                        // Stock always goes to the product row, even when the filial URL was used.
                        Produtos.atualizarEstoqueProdutoConexao(db, qtdDisponivelProprietaria, qtdDisponivelEstadual, qtdVolume, pesoBruto, tipoRegistro, horaServidor, dhServidor, Formatter.sdfDateTimeBR3.format(new Date()), "validação item bonificação " + pedido);

                        double[] quantidades = {qtdDisponivelProprietaria, pesoBruto};
                        // Keyed by field 2, the product code. A later line for the same product
                        // overwrites the earlier one.
                        mapQuantidades.put(campo[2], quantidades);
                    }

                }

                numeroItemInicialValidacao += QTD_ITENS_BLOCO_VALIDACAO();
                PedidosLog.registrar(1, pedido, "Validar [ID=" + idConfirmaBonificacao + " / " + (stringBuilder.length() > 480 ? stringBuilder.substring(0, 480) : stringBuilder) + "] (OK)", db);
            } while (numeroItemInicialValidacao < QTD_ITENS_BLOCO_VALIDACAO());

            // Only items whose product came back are touched. Their available quantity and weight
            // are replaced, and they are flagged as checked.
            for (BonificacaoItem readItem : mapItens.values()) {
                if (mapQuantidades.containsKey(readItem.getCodProduto())) {
                    double[] quantidades = mapQuantidades.get(readItem.getCodProduto());

                    if (quantidades != null && quantidades.length > 0) {
                        readItem.setQuantidadeDisponivel(quantidades[0]);
                    }
                    if (quantidades != null && quantidades.length > 1) {
                        readItem.setPesoBruto(quantidades[1]);
                    }
                    readItem.setItemDivergente(1);
                    readItem.setValidouQtd(true);
                }
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        pDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception e) {
            final String stackTrace;
            final String msg = e.getMessage() == null ? context.getResources().getString(R.string.mensagemErrorModuloOnLine) : e.getMessage();
            stackTrace = e.getStackTrace() == null ? "" : "StackTrace: " + Arrays.toString(e.getStackTrace());

            PedidosLog.registrar(1, pedido, "Validar [ID=" + idConfirmaBonificacao + " / " + e.getMessage() + "] (ERRO)", db);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        pDialog.dismiss();
                        final String msgFinal = msg + stackTrace;

                        AlertErroComunicacao(context, msgFinal);

                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    // Sends all bonus items through Retrofit and applies the result to mapItens like
    // validarItensBonificacao_old. A non-2xx response or an empty body throws an IOException with
    // the HTTP code, which is saved by ExceptionLogger and shown with the stack trace.
    public static void validarItensBonificacao_new(Context context, int idConfirmaBonificacao, BancoDeDados db, ProgressDialog pDialog, Handler mHandler, LinkedHashMap<String, BonificacaoItem> mapItens, String pedido, String codFilialOrigem) {
        HashMap<String, double[]> mapQuantidades = new HashMap<>();
        String url;

        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilialOrigem != null) {
            url = String.format(URL_VALIDAR_PEDIDO_COM_FILIAL(), Rca.getInstance(db).getCodRca(), codFilialOrigem);
        } else {
            url = String.format(URL_VALIDAR_PEDIDO_SEM_FILIAL(), Rca.getInstance(db).getCodRca());
        }

        Log.i("validarItensBonificacao", url);

        ModuloVendasService service = RetrofitUtils.retrofitNotJson()
                .create(ModuloVendasService.class);

        try {
            int numeroItemInicialValidacao = 0;

            do {
                StringBuilder dados = new StringBuilder();
                dados.append(idConfirmaBonificacao).append("|").append(pedido).append("|").append(Rca.getInstance(db).getCodRca());
                dados.append(System.getProperty("line.separator"));
                dados.append(BonificacaoItem.getItensValidacao(mapItens));

                Log.i("validarItensBoni.param", dados.toString());

                Call<String> call = service.validarItensPedido(url, dados.toString());

                Response<String> response = call.execute();
                if (response.isSuccessful() && response.body() != null) {
                    List<String> retorno = ValidadorRetornoConexao.validarRetorno(response.body());

                    if (retorno == null || retorno.isEmpty()) {
                        throw new RuntimeException("Retorno Do Web Service Inválido");
                    }

                    StringBuilder stringBuilder = new StringBuilder();

                    for (String str : retorno) {
                        stringBuilder.append(str);

                        // charAt(0) throws on an empty line, which aborts the whole validation
                        // through the catch.
                        if (str.charAt(0) == 'R') {
                            int idRetorno = Integer.parseInt(str.substring(2));
                            if (idRetorno != RELEASE_SISTEMA()) {
                                String text = context.getString(R.string.mensagemErrorReleaseDivergenteModuloOnLine, String.valueOf(RELEASE_SISTEMA()), String.valueOf(idRetorno));
                                throw new RuntimeException(text);
                            }
                        } else {
                            String[] campo = str.split("\\|", -1);

                            String tipoRegistro = campo[2];

                            double qtdDisponivelProprietaria = Double.parseDouble(campo[3].replace(",", "."));
                            double qtdDisponivelEstadual = Double.parseDouble(campo[4].replace(",", "."));
                            double qtdVolume = Double.parseDouble(campo[5].replace(",", "."));
                            double pesoBruto = Double.parseDouble(campo[6].replace(",", "."));

                            String horaServidor = campo[7];
                            Date dhServidor;

                            try {
                                dhServidor = Formatter.sdfDateTimeBanco.parse(horaServidor);
                            } catch (Exception e) {
                                dhServidor = new Date();
                            }

                            Produtos.atualizarEstoqueProdutoConexao(db, qtdDisponivelProprietaria, qtdDisponivelEstadual, qtdVolume, pesoBruto, tipoRegistro, horaServidor, dhServidor, Formatter.sdfDateTimeBR3.format(new Date()), "validação item bonificação " + pedido);

                            mapQuantidades.put(campo[2], new double[]{qtdDisponivelProprietaria, pesoBruto});
                        }
                    }

                    // Every request carries the full item list, so one pass covers every item.
                    numeroItemInicialValidacao = mapItens.size();

                    PedidosLog.registrar(1, pedido, "Validar [ID=" + idConfirmaBonificacao + " / " + (stringBuilder.length() > 480 ? stringBuilder.substring(0, 480) : stringBuilder) + "] (OK)", db);

                    if (pDialog != null) {
                        // After the single pass the counter equals the item count, so the progress
                        // always reads 100% here.
                        final int percentual = (int) ((numeroItemInicialValidacao < mapItens.size()) ? (((double) numeroItemInicialValidacao / (double) mapItens.size()) * 100) : 100);
                        mHandler.post(() -> {
                            pDialog.setMessage(context.getResources().getString(
                                    R.string.mensagemInformacaoAguardeProcessamentoValidacaoItensPedido,
                                    Formatter.nfPercentualObjetivo.format(percentual) + "%")
                            );
                        });
                    }

                } else {
                    throw new IOException("Erro ao comunicar com o servidor: " + response.code() + " - " + response.message());
                }
            } while (numeroItemInicialValidacao < mapItens.size());

            // Items whose product is in mapQuantidades get the returned quantity and weight,
            // divergent flag 1 and validouQtd true. The others are not changed.
            for (BonificacaoItem readItem : mapItens.values()) {
                if (mapQuantidades.containsKey(readItem.getCodProduto())) {
                    double[] quantidades = mapQuantidades.get(readItem.getCodProduto());

                    if (quantidades != null && quantidades.length > 0) {
                        readItem.setQuantidadeDisponivel(quantidades[0]);
                    }
                    if (quantidades != null && quantidades.length > 1) {
                        readItem.setPesoBruto(quantidades[1]);
                    }
                    readItem.setItemDivergente(1);
                    readItem.setValidouQtd(true);
                }
            }

            mHandler.post(() -> {
                try {
                    pDialog.dismiss();
                } catch (Exception ignored) {
                }
            });
        } catch (Exception e) {
            ExceptionLogger.salvar("ModuloOnline.validarItensBonificacao", e);

            final String msg = e.getMessage() == null ? context.getResources().getString(R.string.mensagemErrorModuloOnLine) : e.getMessage();
            final String stackTrace = e.getStackTrace() == null ? "" : "StackTrace: " + Arrays.toString(e.getStackTrace());

            PedidosLog.registrar(1, pedido, "Validar [ID=" + idConfirmaBonificacao + " / " + e.getMessage() + "] (ERRO)", db);

            mHandler.post(() -> {
                try {
                    pDialog.dismiss();
                    AlertErroComunicacao(context, msg + stackTrace);
                } catch (Exception ignored) {
                }
            });
        }
    }

    // Reports the processing result of one log record to the server: 1 after it was applied, 2
    // after it failed. Errors are ignored, so a lost confirmation never stops the caller. Every
    // call posts a dismiss of pDialog, so the dialog closes after the first confirmed record even
    // while more lines are being processed.
    private static void confirmarLogAtualizacao(BancoDeDados db, int idLog, int situacao, Handler mHandler, ProgressDialog pDialog) {
        String url = String.format(URL_CONFIRMA(), idLog, situacao, Rca.getInstance(db).getCodRca());
        Log.i("confirmarLogAtualizacao", url);

        try {
            WebClient.get(url);
        } catch (Exception ignored) {
        } finally {
            mHandler.post(() -> {
                try {
                    pDialog.dismiss();
                } catch (Exception ignored) {
                }
            });
        }
    }

    // Fetches one product's stock through Retrofit. 200 and 210 lines go to
    // processarRespostaEstoque and processarRespostaEstoqueFilial, whose failures rethrow and end
    // the whole update. Zeroing and the price update follow as configured, and finally always
    // posts a dismiss.
    public static void atualizarEstoque_new(Context context, ProdutoBase produto, BancoDeDados db, Handler mHandler, final ProgressDialog pDialog, String codFilial, Handler mHandlerTabelaPreco, int tipoPcom, final String dataHoraRequisicao) {
        mHandler.post(() -> pDialog.show());

        String url = "";
        boolean usaFilial = Utilitarios.getParametros().isUsaFilialProduto();

        try {
            // The filial URL needs both the parameter and a codFilial. The flag alone also
            // controls the zeroing choice after the loop.
            if (usaFilial && codFilial != null) {
                url = String.format(
                        URL_PRODUTO_COM_FILIAL(),
                        URLEncoder.encode(produto.getCodProduto(), "UTF-8"),
                        URLEncoder.encode(Rca.getInstance(db).getCodRca(), "UTF-8"),
                        dataHoraRequisicao.replace(":", "").replace("/", "").replace(" ", "")
                );
            } else {
                url = String.format(
                        URL_PRODUTO_SEM_FILIAL(),
                        URLEncoder.encode(produto.getCodProduto(), "UTF-8"),
                        URLEncoder.encode(Rca.getInstance(db).getCodRca(), "UTF-8"),
                        dataHoraRequisicao.replace(":", "").replace("/", "").replace(" ", "")
                );
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding failure shows the error and returns before any request is made.
            handleError(context, mHandler, pDialog, e);
            return;
        }

        String urlPost = url;
        Log.i("atualizarProduto", urlPost);

        ModuloVendasService service = RetrofitUtils.retrofitNotJson()
                .create(ModuloVendasService.class);
        Call<String> call = service.atualizarEstoque(urlPost);

        String horaServidor = "";
        boolean responseInconsistente = false;
        boolean recebeuEstoqueFilial = false;

        try {
            Response<String> response = call.execute();

            if (response.isSuccessful() && response.body() != null) {
                List<String> retorno = ValidadorRetornoConexao.validarRetorno(response.body());

                if (retorno == null || retorno.isEmpty()) {
                    throw new RuntimeException("Retorno Do Web Service Inválido");
                }

                for (String linha : retorno) {
                    if (linha.startsWith("R")) {
                        int idRetorno = Integer.parseInt(linha.substring(2));
                        if (idRetorno != RELEASE_SISTEMA()) {
                            throw new RuntimeException(context.getString(
                                    R.string.mensagemErrorReleaseDivergenteModuloOnLine,
                                    String.valueOf(RELEASE_SISTEMA()),
                                    String.valueOf(idRetorno)));
                        }
                    } else if (linha.startsWith("H")) {
                        horaServidor = linha.substring(2);
                    } else {
                        String[] campo = linha.split("\\|", -1);
                        int idLog = Integer.parseInt(campo[0]);

                        if ("200".equals(campo[2])) {
                            processarRespostaEstoque(context, db, mHandler, pDialog, produto, horaServidor, campo, dataHoraRequisicao, idLog);
                            // Set only after the line was applied, because a failure throws past
                            // this statement. This flag records a 200 line. recebeuEstoqueFilial
                            // records any 210 line, whatever its filial. Together they decide the
                            // zeroing below.
                            responseInconsistente = true;
                        } else if ("210".equals(campo[2])) {
                            processarRespostaEstoqueFilial(context, db, mHandler, pDialog, produto, horaServidor, campo, dataHoraRequisicao, idLog, codFilial);
                            recebeuEstoqueFilial = true;
                        }
                    }
                }

                // With filial stock off, no codFilial and no applied 200 line, the product row is
                // zeroed. With filial stock on, a codFilial and no 210 line at all, only that
                // filial's stock row is zeroed.
                if (!usaFilial && !responseInconsistente && codFilial == null) {
                    resetarEstoqueProduto(context, db, horaServidor, dataHoraRequisicao, produto);
                } else if (usaFilial && !recebeuEstoqueFilial && codFilial != null) {
                    resetarEstoqueProdutoFilial(context, db, codFilial, horaServidor, dataHoraRequisicao, produto);
                }
            } else {
                throw new IOException("Erro ao comunicar com o servidor: " + response.code() + " - " + response.message());
            }

            // Runs only when the stock step did not throw. The price update returns at once when
            // the _new path is active, so the dismiss in finally can run before prices are
            // applied.
            if (Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco()) {
                atualizarTabelaPreco(context, produto, db, mHandlerTabelaPreco, pDialog, tipoPcom, dataHoraRequisicao);
            }
        } catch (Exception e) {
            ExceptionLogger.salvar("ModuloOnline.atualizarEstoque", e);
            handleError(context, mHandler, pDialog, e);
        } finally {
            mHandler.post(pDialog::dismiss);
        }
    }

    // Applies a 200 line to produto and to the product row of produto's own code; the code in
    // campo[3] is not used. The server time must parse with sdfDateTimeBanco, so an empty
    // horaServidor, as when no H line came first, throws into the catch. The catch reports 2,
    // posts an alert and rethrows, which stops atualizarEstoque_new.
    private static void processarRespostaEstoque(Context context, BancoDeDados db, Handler mHandler, ProgressDialog pDialog,
                                                 ProdutoBase produto, String horaServidor, String[] campo, String dataHoraRequisicao, int idLog) throws Exception {
        try {
            double estoque = Double.parseDouble(campo[4].replace(",", "."));
            double estoqueContabil = Double.parseDouble(campo[5].replace(",", "."));
            double qtdVolume = Double.parseDouble(campo[6].replace(",", "."));
            double pesoBruto = Double.parseDouble(campo[7].replace(",", "."));

            produto.setEstoque(estoque);
            produto.setEstoqueContabil(estoqueContabil);
            produto.setQtdVolume(qtdVolume);
            produto.setPesoBruto(pesoBruto);
            // String.join rebuilds the whole received line, log id included, from the split
            // fields, so the stored content matches the line as sent.
            produto.setConteudoRecebidoQuandoAtualizado(String.join("|", campo));
            produto.setDataHoraRequisicao(dataHoraRequisicao);
            Date dhAtualizacao = Formatter.sdfDateTimeBanco.parse(horaServidor);
            produto.setDataHoraAtualizacao(dhAtualizacao);

            Produtos.atualizarEstoqueProdutoConexao(db, produto.getEstoque(), produto.getEstoqueContabil(), produto.getQtdVolume(), produto.getPesoBruto(), produto.getCodProduto(), horaServidor, dhAtualizacao, dataHoraRequisicao, String.join("|", campo));
            confirmarLogAtualizacao(db, idLog, 1, mHandler, pDialog);
        } catch (Exception e) {
            confirmarLogAtualizacao(db, idLog, 2, mHandler, pDialog);
            mostrarErroConexao(context, mHandler, pDialog, e.getMessage());
            throw e;
        }
    }

    // Applies a 210 line. Stock, volume and weight reach produto and the tables only when the
    // line's filial equals codFilial. The date update and the success report run for every 210
    // line. A parse failure, including an unparseable server time, reports 2, posts an alert and
    // rethrows.
    private static void processarRespostaEstoqueFilial(Context context, BancoDeDados db, Handler mHandler, ProgressDialog pDialog,
                                                       ProdutoBase produto, String horaServidor, String[] campo, String dataHoraRequisicao, int idLog, String codFilial) throws Exception {
        try {
            ProdutosEstoqueBase produtosEstoqueBase = new ProdutosEstoqueBase();
            produtosEstoqueBase.setCodProduto(campo[3]);
            produtosEstoqueBase.setCodFilial(campo[4]);
            produtosEstoqueBase.setEstoque(Double.parseDouble(campo[5].replace(",", ".")));
            produtosEstoqueBase.setEstoqueContabil(Double.parseDouble(campo[6].replace(",", ".")));
            produtosEstoqueBase.setDataHoraRequisicao(dataHoraRequisicao);

            Date dhAtualizacao = Formatter.sdfDateTimeBanco.parse(horaServidor);
            produtosEstoqueBase.setDataHoraAtualizacao(dhAtualizacao);

            if (produtosEstoqueBase.getCodFilial().equals(codFilial)) {
                produto.setEstoque(produtosEstoqueBase.getEstoque());
                produto.setEstoqueContabil(produtosEstoqueBase.getEstoqueContabil());
                produto.setQtdVolume(Double.parseDouble(campo[7].replace(",", ".")));
                produto.setPesoBruto(Double.parseDouble(campo[8].replace(",", ".")));
                produto.setConteudoRecebidoQuandoAtualizado(String.join("|", campo));

                ProdutosEstoque.atualizarEstoqueProdutoConexao(db, produtosEstoqueBase.getEstoque(), produtosEstoqueBase.getEstoqueContabil(), produtosEstoqueBase.getCodProduto(), horaServidor, produtosEstoqueBase.getCodFilial(), dhAtualizacao, dataHoraRequisicao, String.join("|", campo));
                Produtos.atualizarQtdVolumePesoBrutoProdutoConexao(db, produto.getQtdVolume(), produto.getPesoBruto(), produtosEstoqueBase.getCodProduto(), horaServidor, dhAtualizacao, dataHoraRequisicao, String.join("|", campo));
            }

            ProdutosEstoque.atualizarDataHora(db, produto.getCodProduto(), horaServidor, dhAtualizacao, dataHoraRequisicao, String.join("|", campo));
            confirmarLogAtualizacao(db, idLog, 1, mHandler, pDialog);
        } catch (Exception e) {
            confirmarLogAtualizacao(db, idLog, 2, mHandler, pDialog);
            mostrarErroConexao(context, mHandler, pDialog, e.getMessage());
            throw e;
        }
    }

    // Zeroes the object's stock, accounting stock, volume and weight, and writes the same zeros to
    // the product row with a null update date and empty received content.
    private static void resetarEstoqueProduto(Context context, BancoDeDados db, String horaServidor, String dataHoraRequisicao, ProdutoBase produto) {
        produto.setEstoque(0);
        produto.setEstoqueContabil(0);
        produto.setQtdVolume(0);
        produto.setPesoBruto(0);
        Date dhAtualizacao = null;
        Produtos.atualizarEstoqueProdutoConexao(db, produto.getEstoque(), produto.getEstoqueContabil(), produto.getQtdVolume(), produto.getPesoBruto(), produto.getCodProduto(), horaServidor, dhAtualizacao, dataHoraRequisicao, "");
    }

    // Only the two stock values are zeroed, on the object and in the filial row of codFilial.
    // Volume and weight are left as they were.
    private static void resetarEstoqueProdutoFilial(Context context, BancoDeDados db, String codFilial, String horaServidor, String dataHoraRequisicao, ProdutoBase produto) {
        produto.setEstoque(0);
        produto.setEstoqueContabil(0);
        Date dhAtualizacao = null;
        ProdutosEstoque.atualizarEstoqueProdutoConexao(db, produto.getEstoque(), produto.getEstoqueContabil(), produto.getCodProduto(), horaServidor, codFilial, dhAtualizacao, dataHoraRequisicao, "");
    }

    // The dismiss is posted even when context is null. Only the alert needs a context.
    private static void mostrarErroConexao(Context context, Handler mHandler, ProgressDialog pDialog, String message) {
        mHandler.post(() -> {
            pDialog.dismiss();
            if (context != null) {
                final String msg = message;
                AlertErroComunicacao(context, msg);
            }
        });
    }

    // Falls back to the generic ModuloOnLine text when the exception has no message, and appends
    // the stack trace so the detail button of AlertErroComunicacao can show it.
    private static void handleError(Context context, Handler mHandler, ProgressDialog pDialog, Exception e) {
        String msg = e.getMessage() == null ? context.getResources().getString(R.string.mensagemErrorModuloOnLine) : e.getMessage();
        String stackTrace = e.getStackTrace() == null ? "" : "StackTrace: " + Arrays.toString(e.getStackTrace());

        mHandler.post(() -> {
            pDialog.dismiss();
            AlertErroComunicacao(context, msg + stackTrace);
        });
    }

    // Loads the connection settings from db and asks WsFV.validarConexao for a status code. It
    // returns that code with its text, so callers can both test the code and show the text without
    // a second lookup.
    private static Pair<Integer, String> validarConexao(Activity context, BancoDeDados db) {
        ConfiguracoesConexao config = new ConfiguracoesConexao(db);
        config.carregarConfiguracoes();

        int codConexao = WsFV.validarConexao(config, context, db, "");
        String sConexao = getMensagemConexao(codConexao, context);

        return new Pair<>(codConexao, sConexao);
    }

    // Codes 0 and 2 to 7 map to their own string resources, and code 1 to the fixed "Liberado".
    // Code 9, which some callers accept, and any other code get the generic mensagemConexaoStatus
    // text.
    private static String getMensagemConexao(int codConexao, Activity context) {
        switch (codConexao) {
            case 0:
                return context.getString(R.string.mensagemConexaoStatus0);
            case 1:
                return "Liberado";
            case 2:
                return context.getString(R.string.mensagemConexaoStatus2);
            case 3:
                return context.getString(R.string.mensagemConexaoStatus3);
            case 4:
                return context.getString(R.string.mensagemConexaoStatus4);
            case 5:
                return context.getString(R.string.mensagemConexaoStatus5);
            case 6:
                return context.getString(R.string.mensagemAtencaoAplicativoDesatualizadoSemVersao);
            case 7:
                return context.getString(R.string.mensagemConexaoStatus7);
            default:
                return context.getString(R.string.mensagemConexaoStatus);
        }
    }

}
