/*
 * Gates the sending of an order behind server-side authorizations for three conditions: a
 * restricted customer, a credit limit the order would exceed, and items priced outside the allowed
 * range. podeEnviarPedido works out which conditions apply, asks the server what it already holds
 * for the order, writes history lines and shows a status dialog, or else hands off to
 * criarAutorizacao. criarAutorizacao posts one request per condition (one per divergent item for
 * prices), marks the order's block status and offers a retry on failure. Network calls are
 * synchronous Retrofit execute calls, so UI work is posted through the Handler passed in and the
 * calls to criarAutorizacao made here start on worker threads.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.AutorizacaoAdapter;
import br.com.calleria.bo.ClienteObservacoes;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.Titulos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.retrofit.dto.RequestAutorizacaoClienteModels;
import br.com.calleria.dto.retrofit.dto.RequestAutorizacaoProdutoModels;
import br.com.calleria.dto.retrofit.dto.RequestPedidosAutorizacaoModels;
import br.com.calleria.dto.retrofit.dto.RequestTokenModels;
import br.com.calleria.dto.retrofit.dto.post.RequestAutorizacaoClientePOSTModels;
import br.com.calleria.dto.retrofit.dto.post.RequestAutorizacaoProdutoPOSTModels;
import br.com.calleria.dto.retrofit.dto.post.RequestPedidosAutorizacaoPOSTModels;
import br.com.calleria.dto.retrofit.dto.response.PedidosAutorizacaoModels;
import br.com.calleria.dto.retrofit.dto.response.ResponseVerificarAutorizacaoModels;
import br.com.calleria.dto.retrofit.dto.response.RetornoBase;
import br.com.calleria.retrofit.service.AutorizacaoService;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds only static methods and no fields; the state they share is the local database passed in
 * and the parameters read from Utilitarios.getParametros().
 */
public class Autorizacao {

    //METODOS PUBLICOS

    public static boolean criarAutorizacao(BancoDeDados banco, ClienteBase cliente, final Pedidos pedido, Rca rca, boolean isOrcamento, String tabelaItens, final Activity activity, final Handler handler, double creditoDisponivel, final boolean isPedido, final boolean isPedidoNovo, final Runnable eventoAtualizar, final Runnable eventoEnviar, String tipoEnvio, String status) {


        // Sends one authorization request for each condition that holds and returns true only when
        // none held. It blocks on network calls, so it must run off the UI thread, and it reaches
        // the UI through handler.
        final PedidosItens itens = new PedidosItens(banco, tabelaItens);
        // Only items flagged with ITEM_DIVERGENTE 1 or 2 are loaded, and each one becomes a
        // separate price request below.
        List<PedidosItens> lista = itens.getListaItensPedidoByPedido(pedido.getNumeroPedido(), "AND A.ITEM_DIVERGENTE IN (1,2)");

        // A parameter value of 2 turns the restricted-customer check on; any other value leaves
        // restricao false whatever the customer's flag.
        boolean ignorar = Utilitarios.getParametros().getBloqueiaEnvioPedidoClienteRestrito() == 2;
        boolean bloqueio = ignorar && cliente.getRestricaoVenda();

        final boolean restricao = bloqueio;
        // Credit left after this order, with IPI and ICMS added back. For creditoDisponivel 1000,
        // total 1200, IPI 50 and ICMS 100 it is 1000 - 1200 + 50 + 100 = -50, so with the
        // parameter at 2 creditos becomes true.
        double limiteCliente = creditoDisponivel - pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms();
        final boolean ignoraCredito = Utilitarios.getParametros().getBloqueiaEnvioPedidoLimiteCreditoAtingido() == 2;
        bloqueio = ignoraCredito && (limiteCliente < 0);

        final boolean creditos = bloqueio;

        // The price check is on only when this parameter is 3 and at least one divergent item was
        // found.
        boolean ignoraAcao = Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 3;
        bloqueio = ignoraAcao && lista.size() > 0;

        final boolean precos = bloqueio;

        // Stays null unless a request is sent; each request overwrites it, so only the last
        // request's result decides what happens below.
        RetornoBase retorno = null;

        final PedidoHistorico historico = new PedidoHistorico();

        // The pending history line is written whatever the server answered. Both customer requests
        // go through the same helper, and its first argument picks tipo "1" or "2".
        if (restricao) {
            retorno = criarAutorizacaoCliente(true, banco, cliente, pedido, rca, isOrcamento, tipoEnvio, status);
            historico.insert(pedido.getNumeroPedido(), activity.getString(R.string.legendaTipoAutorizacao12, "pendente"), banco, String.valueOf(pedido.getStatus()));
        }

        if (creditos) {
            retorno = criarAutorizacaoCliente(false, banco, cliente, pedido, rca, isOrcamento, tipoEnvio, status);
            historico.insert(pedido.getNumeroPedido(), activity.getString(R.string.legendaTipoAutorizacao22, "pendente"), banco, String.valueOf(pedido.getStatus()));
        }

        if (precos) {
            for (PedidosItens item : lista) {
                // One request and one history line naming the product per divergent item.
                retorno = criarAutorizacaoProduto(item, banco, cliente, pedido, tipoEnvio, status);
                historico.insert(pedido.getNumeroPedido(), activity.getString(R.string.legendaTipoAutorizacao32, "pendente"), item.getDescricaoProduto(), banco, String.valueOf(pedido.getStatus()));
            }
        }

        // Codes "1" and "5" are handled alike. Any other code, including the "202" and "500" that
        // the helpers build for HTTP or transport failures, marks status "4" and shows the error
        // dialog.
        if (retorno != null) {
            if (retorno.getCodigo().equals("1")) {
                // The order table name comes from the items table, so "TB_PEDIDOS_ITENS" becomes
                // "TB_PEDIDOS".
                pedido.marcarPedidoBloqueado(tabelaItens.replace("_ITENS", ""), "1");
                // On an order screen the activity closes. Otherwise the refresh is posted to the
                // UI thread while eventoEnviar runs right here on the calling thread.
                if (isPedido) {
                    activity.finish();
                } else {
                    handler.post(eventoAtualizar);
                    eventoEnviar.run();
                }
            } else if (retorno.getCodigo().equals("5")) {
                pedido.marcarPedidoBloqueado(tabelaItens.replace("_ITENS", ""), "1");
                if (isPedido) {
                    activity.finish();
                } else {
                    handler.post(eventoAtualizar);
                    eventoEnviar.run();
                }
            } else {
                // Status "4" matches the error code listed in podeEnviarPedido.
                pedido.marcarPedidoBloqueado(tabelaItens.replace("_ITENS", ""), "4");
                // The dialog must be built on the UI thread, hence the post.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final Calendar dataPedido = Calendar.getInstance();
                        // Validity is today at midnight plus the configured number of days; with
                        // the parameter at 10, the date shown is ten days from today.
                        dataPedido.set(dataPedido.get(Calendar.YEAR), dataPedido.get(Calendar.MONTH), dataPedido.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                        dataPedido.add(Calendar.DAY_OF_YEAR, Utilitarios.getParametros().getDataValidadePedido());

                        String dataValidade = Formatter.sdfDateBR.format(dataPedido.getTime());

                        String msg = "";
                        // On an order screen the message says whether the order was typed or
                        // changed; otherwise that placeholder is empty.
                        if (isPedido)
                            msg = activity.getString(R.string.mensagemErrorPedidoAutorizacaoCriar, isPedidoNovo ? " digitado" : " alterado", dataValidade);
                        else
                            msg = activity.getString(R.string.mensagemErrorPedidoAutorizacaoCriar, "", dataValidade);

                        AlertDialogCreator.AlertErro(activity, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                // Retrying repeats every request and writes the pending history
                                // lines again, on a worker thread, off the UI thread.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        criarAutorizacao(banco, cliente, pedido, rca, isOrcamento, tabelaItens, activity, handler, creditoDisponivel, isPedido, isPedidoNovo, eventoAtualizar, eventoEnviar, tipoEnvio, status);
                                    }
                                }.start();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                // Android runs dialog listeners on the UI thread, so the refresh
                                // is run directly here instead of posted.
                                if (isPedido)
                                    activity.finish();
                                else
                                    eventoAtualizar.run();
                            }
                        }, "Tentar novamente", isPedido ? "Salvar" : "Ok");
                    }
                });
            }
        }

        // True means nothing needed authorization. False means at least one request was sent,
        // whatever its result.
        return retorno == null;
    }

    /**
     * Decides whether an order held in TB_PEDIDOS may go out now. Returns false when no
     * authorization condition applies or when the server already authorized it (situacao 2). In
     * every other case it returns true, after writing history and showing the dialog or after
     * starting request creation. It calls the server synchronously, so Android requires it to run
     * off the UI thread.
     */
    public static boolean podeEnviarPedido(final String codcliente, final String numeroPedido, final boolean isOrcamento, final ClienteBase cliente, final BancoDeDados banco, final Activity activity, final Handler handler, final Runnable evento, final Runnable eventoAtualizar) {

        //0 - Não pode prosseguir ao proximo item;
        //1 - Pendente;
        //2 - Autorizado pela Gerencia;
        //3 - Negado;
        //4 - Erro;

        Pedidos pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");

        // Items are always read from TB_PEDIDOS_ITENS, whatever isOrcamento says.
        final PedidosItens itens = new PedidosItens(banco, "TB_PEDIDOS_ITENS");
        List<PedidosItens> listaItens = itens.getListaItensPedidoByPedido(pedido.getNumeroPedido(), "AND A.ITEM_DIVERGENTE IN (1,2)");

        int situacao;
        boolean ignorar = Utilitarios.getParametros().getBloqueiaEnvioPedidoClienteRestrito() == 2;
        boolean bloqueio = ignorar && cliente.getRestricaoVenda();

        final boolean restricao = bloqueio;
        final boolean ignoraCredito = Utilitarios.getParametros().getBloqueiaEnvioPedidoLimiteCreditoAtingido() == 2;
        // Same credit test as in criarAutorizacao, except that the available balance is read from
        // the customer here instead of passed in.
        bloqueio = ignoraCredito && (cliente.getSaldoLiberadoCliente(isOrcamento, banco, pedido, Utilitarios.getParametros().isUtilizaLimiteCreditoDiarioCliente()) - pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms() < 0);

        final boolean creditos = bloqueio;

        boolean ignoraAcao = Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 3;
        bloqueio = ignoraAcao && listaItens.size() > 0;

        final boolean precos = bloqueio;

        if (restricao || creditos || precos) {
            RequestPedidosAutorizacaoModels body = new RequestPedidosAutorizacaoModels();
            body.setCodEmpresa(Utilitarios.getParametros().getCodigoEmpresa());
            body.setCodRca(Rca.getInstance(banco).getCodRca());
            body.setCodCliente(codcliente);
            body.setNumeroPedido(numeroPedido);
            body.setTipo(null);
            body.setChave(null);

            // Synchronous call; on failure it returns an object carrying only a retorno with code
            // "202" or "500".
            ResponseVerificarAutorizacaoModels response = verificarAutorizacao(banco, body);

            if (response.getRetorno().getCodigo().equals("1")) {
                // Any pending entry wins, and the rejected list is then not examined.
                if (response.getListaPendentes().size() > 0) {
                    situacao = 1;
                } else {
                    if (response.getListaAutorizadas().size() > 0) {
                        situacao = 2;
                    } else {
                        situacao = 0; // Nao tem nenhuma informacao, habilita para que o vendedor possa reenviar o pedido.
                    }
                    // Negado enquanto as rejeitadas do inicio da lista nao tiverem sido canceladas (reenvio).
                    for (PedidosAutorizacaoModels item : response.getListaRejeitadas()) {
                        // With rejected entries [not cancelled, cancelled] the result is 3. With
                        // [cancelled, not cancelled] the loop stops at once, and 2 or 0 stands.
                        if (item.getDataHoraCancelado() != null) {
                            break;
                        }
                        situacao = 3;
                    }
                }
            } else {
                // Any code other than "1", including the locally built "202" and "500", counts as
                // an error, and the lists are never read.
                situacao = 4;
            }

            final PedidoHistorico historico = new PedidoHistorico();

            // Situacoes 0 and 4 write no history here.
            if (situacao == 3) {
                // Every rejected entry, cancelled or not, gets a history line. Tipos other than
                // "1", "2" and "3" write nothing.
                for (PedidosAutorizacaoModels item : response.getListaRejeitadas()) {
                    switch (item.getTipo()) {
                        case "1":
                            historico.insert(numeroPedido, activity.getString(R.string.legendaTipoAutorizacao12, "negada"), banco, String.valueOf(pedido.getStatus()));
                            break;
                        case "2":
                            historico.insert(numeroPedido, activity.getString(R.string.legendaTipoAutorizacao22, "negada"), banco, String.valueOf(pedido.getStatus()));
                            break;
                        case "3":
                            historico.insert(numeroPedido, activity.getString(R.string.legendaTipoAutorizacao32, "negada"), item.getDescricaoProduto(), banco, String.valueOf(pedido.getStatus()));
                            break;
                    }
                }
            } else if (situacao == 2) {
                // A single history line, however many entries the lists hold.
                historico.insert(numeroPedido, activity.getString(R.string.legendaSolicitacaoAutorizacaoAceita), banco, String.valueOf(pedido.getStatus()));
            } else if (situacao == 1) {
                historico.insert(numeroPedido, activity.getString(R.string.legendaSolicitacaoAutorizacaoPendente), banco, String.valueOf(pedido.getStatus()));
            }

            // Situacoes 1 to 3 already have a server answer, so it is shown. Situacoes 0 and 4 go
            // on to create the requests.
            if (situacao > 0 && situacao < 4) {
                final int finalSituacao = situacao;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.frm_autorizacao_alert_exibir_autorizacao, null);
                        TextView titulo = view.findViewById(R.id.FrmAutorizacao_dialog_textDescricao);
                        TextView texto = view.findViewById(R.id.FrmAutorizacao_dialog_textSubDescricao);
                        ListView listView = view.findViewById(R.id.FrmAutorizacao_dialog_listAutorizacoes);

                        // The defaults match case 1 except for the subtitle; case 3 also keeps the
                        // default headline message.
                        int mensagem = R.string.legendaPedidoAindaNaoPodeSerEnviado0;
                        int titulo1 = R.string.tituloAlertPedente;
                        int icone = R.drawable.ic_help2;
                        String positivo = "Notificar";
                        String negativo = "Cancelar";
                        String tipoEnvio = "notificar";

                        switch (finalSituacao) {
                            case 1:
                                texto.setText(R.string.legendaPedidoAindaNaoPodeSerEnviado1);
                                titulo1 = R.string.tituloAlertPedente;
                                icone = R.drawable.ic_help2;
                                positivo = "Notificar";
                                negativo = "Cancelar";
                                tipoEnvio = "notificar";
                                break;
                            case 2:
                                texto.setText(R.string.legendaPedidoSerarEnviado1);
                                mensagem = R.string.legendaPedidoSerarEnviado0;
                                titulo1 = R.string.tituloAlertAprovado;
                                icone = R.drawable.ic_ok;
                                positivo = "";
                                negativo = "Ok";
                                tipoEnvio = "enviado";
                                break;
                            case 3:
                                texto.setText(R.string.legendaPedidoNaoPodeSerEnviado1);
                                titulo1 = R.string.tituloAlertRejeitado;
                                icone = R.drawable.ic_error;
                                positivo = "Re-enviar";
                                negativo = "Ok";
                                tipoEnvio = "reenviar";
                                break;
                            default:
                                mensagem = R.string.indisponivel;
                                titulo1 = R.string.indisponivel;
                                icone = R.drawable.ic_ok;
                                positivo = "Envio";
                                negativo = "";
                                tipoEnvio = "envio";
                                break;
                        }

                        final String tipoEnvio2 = tipoEnvio;

                        // The block status is set to the situacao number itself (1, 2 or 3), on
                        // the UI thread, when the dialog is built.
                        pedido.marcarPedidoBloqueado("TB_PEDIDOS", String.valueOf(finalSituacao));

                        titulo.setText(mensagem);

                        // The dialog lists response.getLista(), a list separate from the pending,
                        // authorized and rejected lists examined above.
                        listView.setAdapter(new AutorizacaoAdapter(activity, new Handler(), response.getLista()));

                        // The positive button sends the requests again with tipoEnvio "notificar"
                        // for a pending order or "reenviar" for a rejected one. For an authorized
                        // order its label is empty.
                        AlertDialogCreator.Alert(activity, view, titulo1, icone, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                        // Does nothing, so after these new requests
                                        // criarAutorizacao does not re-run the check.
                                        final Runnable eventoEnviar = new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        };
                                        // The requests go out on a worker thread, off the UI thread.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                // isPedido false makes an accepted result refresh
                                                // through eventoAtualizar instead of closing the
                                                // activity. Status "Gravado" is passed in the
                                                // request body.
                                                criarAutorizacao(banco, cliente, pedido, Rca.getInstance(banco), isOrcamento, "TB_PEDIDOS_ITENS", activity, handler, cliente.getSaldoLiberadoCliente(isOrcamento, banco, pedido, Utilitarios.getParametros().isUtilizaLimiteCreditoDiarioCliente()), false, false, eventoAtualizar, eventoEnviar, tipoEnvio2, "Gravado");
                                            }
                                        }.start();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                        // Only for an authorized order does the button run evento;
                                        // in other cases it just refreshes.
                                        if (finalSituacao == 2)
                                            evento.run();
                                        else
                                            eventoAtualizar.run();
                                    }
                                }, positivo, negativo

                        );

                    }
                });

                // Inside this branch situacao is 1, 2 or 3, so this returns false only for 2.
                return situacao == 0 || situacao == 1 || situacao == 3;
            } else {
                // Situacao 0 (nothing recorded on the server) or 4 (verification failed): create
                // the requests now, on a worker thread, since criarAutorizacao blocks on network
                // calls and posts its UI parts through handler. The call still returns true,
                // because sending has to wait for the answer.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Once the requests are accepted, this re-runs the whole check on the same
                        // worker thread, so the server state is read back and reported.
                        Runnable eventoEnviar = new Runnable() {
                            @Override
                            public void run() {
                                podeEnviarPedido(codcliente, numeroPedido, isOrcamento, cliente, banco, activity, handler, evento, eventoAtualizar);
                            }
                        };

                        criarAutorizacao(banco, cliente, pedido, Rca.getInstance(banco), isOrcamento, "TB_PEDIDOS_ITENS", activity, handler, cliente.getSaldoLiberadoCliente(isOrcamento, banco, pedido, Utilitarios.getParametros().isUtilizaLimiteCreditoDiarioCliente()), false, false, eventoAtualizar, eventoEnviar, "envio", "Gravado");
                    }
                }).start();

                return true;
            }
        } else {
            // No condition applies, so no authorization is involved.
            return false;
        }
    }

    //METODOS PRIVADOS

    private static RetornoBase criarAutorizacaoCliente(boolean restricao, BancoDeDados banco, ClienteBase cliente, Pedidos pedido, Rca rca, boolean isOrcamento, String tipoEnvio, String status) {
        // Builds and posts one customer authorization: tipo "1" for restriction, "2" for credit,
        // with the credit figures attached. Blocks on the HTTP call. A non-2xx reply becomes code
        // "202" with the HTTP message, and an exception during the request becomes "500" with its
        // text.
        AutorizacaoService service = RetrofitUtils.retrofitOnline().create(AutorizacaoService.class);
        RequestAutorizacaoClienteModels body = new RequestAutorizacaoClienteModels();
        body.setInfo(cliente, banco, pedido, tipoEnvio, status);
        body.setProcessado("0");

        ClienteObservacoes clienteObservacoes = new ClienteObservacoes(banco);
        Cursor c = clienteObservacoes.getAllByCliente(cliente.getCodCliente());

        // Every observation row of the customer is joined with a blank line between entries and
        // none after the last. With no rows the field stays unset.
        if (c.moveToFirst()) {
            StringBuilder observacoes = new StringBuilder();
            boolean proximo = true;

            while (proximo) {
                observacoes.append(c.getString(c.getColumnIndexOrThrow("OBSERVACOES")));
                proximo = c.moveToNext();
                if (proximo)
                    observacoes.append("\n\n");
            }

            body.setObservacaoCliente(observacoes.toString());
        }

        if (restricao)
            body.setTipo("1");
        else
            body.setTipo("2");

        boolean utilizaLimiteCreditoDiario = Utilitarios.getParametros().isUtilizaLimiteCreditoDiarioCliente();

        // Available limit example: credito 5000, open titles 1200, other orders 800 gives 5000 -
        // 1200 - 800 = 3000.
        double credito = cliente.getLimiteCredito(isOrcamento, utilizaLimiteCreditoDiario);
        double outros = new Titulos(banco).getTotalPorCliente(cliente.getCodCliente());
        double pedidos = pedido.getTotalCliente(cliente.getCodCliente(), pedido.getNumeroPedido(), rca.getNumeroUltPedido());

        // Computes the same limit again with the same parameter as credito above.
        body.setLimiteCredito(Formatter.nfMonetario.format(cliente.getLimiteCredito(isOrcamento, Utilitarios.getParametros().isUtilizaLimiteCreditoDiarioCliente())));
        body.setLimiteDisponivel(Formatter.nfMonetario.format(credito - outros - pedidos));
        body.setPedidosPendentes(Formatter.nfMonetario.format(pedidos));
        body.setTitulosPendentes(Formatter.nfMonetario.format(outros));
        // The order value uses nfPreco, while the credit figures use nfMonetario.
        body.setValorPedido(Formatter.nfPreco.format(pedido.getTotalPedido()));

        RequestTokenModels token = new RequestTokenModels(banco);

        try {
            RequestAutorizacaoClientePOSTModels request = new RequestAutorizacaoClientePOSTModels(body, token);

            Call<RetornoBase> call = service.CriarAutorizacaoClienteAsync(request);
            // execute() runs the request synchronously on the calling thread.
            Response<RetornoBase> response = call.execute();

            if (response.isSuccessful())
                return response.body();
            else
                return new RetornoBase("202", response.message());
        } catch (Exception e) {
            return new RetornoBase("500", e.toString());
        }
    }

    /**
     * Posts one tipo "3" request for a single divergent item. The product description is looked up
     * locally by code, and the table, sale and minimum prices plus the quantity are formatted with
     * nfMonetario. Failures map to "202" and "500" as in the customer request.
     */
    private static RetornoBase criarAutorizacaoProduto(PedidosItens item, BancoDeDados banco, ClienteBase cliente, Pedidos pedido, String tipoEnvio, String status) {
        AutorizacaoService service = RetrofitUtils.retrofitOnline().create(AutorizacaoService.class);
        RequestAutorizacaoProdutoModels body = new RequestAutorizacaoProdutoModels();
        body.setInfo(cliente, banco, pedido, tipoEnvio, status);
        body.setCodProduto(item.getCodProduto());
        body.setCodTabelaPreco(pedido.getCodTabelaPreco());
        body.setDescricaoProduto(new Produtos(banco).getByCodigo(item.getCodProduto()).getDescricao());
        body.setPrecoTabela(Formatter.nfMonetario.format(item.getPrecoTabela()));
        body.setPrecoVenda(Formatter.nfMonetario.format(item.getPrecoVenda()));
        body.setPrecoMinimo(Formatter.nfMonetario.format(item.getPrecoMinimo()));
        body.setQtdVenda(Formatter.nfMonetario.format(item.getQuantidadePedido()));
        body.setValorPedido(Formatter.nfPreco.format(pedido.getTotalPedido()));
        body.setTipo("3");
        body.setProcessado("0");

        RequestTokenModels token = new RequestTokenModels(banco);

        try {
            RequestAutorizacaoProdutoPOSTModels request = new RequestAutorizacaoProdutoPOSTModels(body, token);

            Call<RetornoBase> call = service.CriarAutorizacaoProdutoAsync(request);
            Response<RetornoBase> response = call.execute();

            if (response.isSuccessful())
                return response.body();
            else
                return new RetornoBase("202", response.message());
        } catch (Exception e) {
            return new RetornoBase("500", e.toString());
        }
    }

    /**
     * Asks the server for the authorizations recorded for the order. On success it returns the
     * server's body as is. On an HTTP error or exception it returns a fresh object whose only
     * field set is retorno, with code "202" or "500".
     */
    private static ResponseVerificarAutorizacaoModels verificarAutorizacao(BancoDeDados banco, RequestPedidosAutorizacaoModels body) {
        AutorizacaoService service = RetrofitUtils.retrofitOnline().create(AutorizacaoService.class);
        ResponseVerificarAutorizacaoModels dto = new ResponseVerificarAutorizacaoModels();

        RequestTokenModels token = new RequestTokenModels(banco);

        try {
            RequestPedidosAutorizacaoPOSTModels request = new RequestPedidosAutorizacaoPOSTModels(body, token);

            Call<ResponseVerificarAutorizacaoModels> call = service.VerificarAutorizacaoAsync(request);
            Response<ResponseVerificarAutorizacaoModels> response = call.execute();

            if (response.isSuccessful()) {
                return response.body();
            } else {
                dto.setRetorno(new RetornoBase("202", response.message()));
                return dto;
            }
        } catch (Exception e) {
            dto.setRetorno(new RetornoBase("500", e.toString()));
            return dto;
        }
    }
}
