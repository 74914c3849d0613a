/*
 * Runs on a background thread the flow that downloads a rep's orders for a date range and stores
 * them in the local database, reporting each step to the form through a Handler. doInBackground
 * registers a connection log and validates the device. Only when validation is accepted does it
 * call buscarPedidos, which checks the server version, fetches a JSON array and inserts or updates
 * each order with its items, history and totals. Every progress or error line goes through
 * atualizarEdtAndamento, which also keeps the last step and error text that confirmaLogConexao
 * sends to the server. onPostExecute then clears the form's busy flag and runs the completion
 * callback.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import br.com.calleria.R;
import br.com.calleria.bo.ConfiguracoesConexao;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.Rca;
import br.com.calleria.dao.PedidoDAO;
import br.com.calleria.dao.PedidoItemDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PedidoBase;
import br.com.calleria.dto.PedidoItemBase;
import br.com.calleria.gui.pedido.FrmPedidosAtualizar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The input parameters and the result are unused, and doInBackground returns null on every path.
 */
public class ConexaoRecuperarPedidos extends AsyncTask<String, Void, String> {

    FrmPedidosAtualizar frmPedidosAtualizar;
    Handler handler;
    Activity context;
    Runnable onFinalizar;
    private String dataInicial;
    private String dataFinal;
    String host;
    private String servidorOriginal;

    String[] resultadoLogar;
    private String msgErro = "";
    private String acaoAnterior;
    private String tituloErro;
    private String ultimaAcaoAntesErro="";
    /**
     * Id of the server-side connection log, read from the login response; it stays -1 until
     * logarConexao answers.
     */
    private int idLogConexao = -1;
    /**
     * Flags sent by confirmaLogConexao. conexaoValida becomes 1 for validation codes 1 or 9, and
     * conexaoSucesso becomes 1 only after a successful fetch.
     */
    private int conexaoValida = 0;
    private int conexaoSucesso = 0;

    public ConexaoRecuperarPedidos(FrmPedidosAtualizar frmPedidosAtualizar, Handler handler, String host, Runnable onFinalizar, Activity context, String dataInicial, String dataFinal) {
        this.frmPedidosAtualizar = frmPedidosAtualizar;
        this.handler = handler;
        this.host = host;
        this.onFinalizar = onFinalizar;
        this.context = context;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
    }

    @Override
    protected String doInBackground(String... strings) {
        BancoDeDados banco = new BancoDeDados();
        ConfiguracoesConexao configuracoes = new ConfiguracoesConexao(banco);
        configuracoes.carregarConfiguracoes();
        // The configured server is saved before it is replaced by the sales-module host, because
        // validarConexao still receives the original address.
        servidorOriginal = configuracoes.getServidor();
        configuracoes.setServidor(Utilitarios.getParametros().getHostModuloVendas());

        atualizarEdtAndamento("Registrando Conexão", "Envia informações sobre o aparelho para o servidor da Acme Sistemas", "0", 0, false);
        resultadoLogar = WsFV.logarConexao(configuracoes, AppJCom.getContext());
        // The fifth element of the login response must be integer text, otherwise parseInt throws
        // a NumberFormatException before validation starts.
        idLogConexao = Integer.parseInt(resultadoLogar[4]);

        //VALIDAR A CONEXÃO COM O SERVIDOR E ENCERRRAR CASO NÃO ESTEJA OK
        atualizarEdtAndamento("Validando Conexão", "Valida informações do aparelho, usuário e empresa","0", 0, false);
        int validarConexao = WsFV.validarConexao(configuracoes, context, banco, servidorOriginal);
        conexaoValida = (validarConexao == 1 || validarConexao == 9) ? 1 : 0;
        // This first confirmation reports the validation result while conexaoSucesso is still 0;
        // the call at the end reports the final outcome.
        confirmaLogConexao();
        // Code 6 was already logged as not valid above, but from here on it is handled like code
        // 1, so the orders are still fetched.
        if (validarConexao == 6) {
            validarConexao = 1;
        }

        if (validarConexao == 1) {

            // buscarPedidos returns 0 only when the order list could not be read; in that case
            // conexaoSucesso stays 0 and the parameters are not reloaded.
            if (buscarPedidos(banco) == 1 || validarConexao == 6 || validarConexao == 9) {
                Utilitarios.getParametros().carregarParametros(false);
                conexaoSucesso = 1;


            } else {
                conexaoSucesso = 0;

            }

        } else if (validarConexao == 0) {
            // Codes 0 to 5 each get their own message, and tipo 2 records it as the error sent in
            // the log.
            atualizarEdtAndamento("Conexão Inválida", "Não foi possível validar os dados " +
                    "do aparelho, usuário e empresa nos servidores da Acme Sistemas!", "1", 2, true);

        } else if (validarConexao == 2) {
            atualizarEdtAndamento("Conexão Bloqueada", "A conexão foi bloqueada, em caso de " +
                    "dúvidas entre em contato com a empresa!","1", 2, true);

        } else if (validarConexao == 3) {
            atualizarEdtAndamento("Conexão Bloqueada", "Conexão bloqueada porque o " +
                    "aparelho foi incluído na lista negra!","1", 2, true);

        } else if (validarConexao == 4) {
            atualizarEdtAndamento("Conexão Bloqueada", "Conexão bloqueada porque o " +
                    "horário não é permitido!","1", 2, true);

        } else if (validarConexao == 5) {
            atualizarEdtAndamento("Conexão Bloqueada", "O sistema esta sendo atualizado no " +
                    "momento. Tente novamente mais tarde!","1", 2, true);

        } else {
            // Any code not matched above ends here.
            atualizarEdtAndamento("Conexão Bloqueada", "Conexão bloqueada por motivo não " +
                    "implementado nessa versão do sistema!","1", 2, true);

        }

        // The second confirmation carries conexaoSucesso and the last error captured by
        // atualizarEdtAndamento.
        confirmaLogConexao();

        return null;
    }

    /**
     * Returns 0 only when the order request fails; a version mismatch or catalog error shows a
     * message but still returns 1.
     */
    private int buscarPedidos(BancoDeDados banco) {
        ModuloOnlineVendas modulo = new ModuloOnlineVendas();

        atualizarEdtAndamento("Verificando Versão do Servidor", "Verifica se a versão é compativel com servidor", "0", 0, false);
        if (modulo.verificarVersao(host) == 1) {
            atualizarEdtAndamento("Recebendo Lista de Pedidos", "Recebendo Pedidos", "0", 0, false);
            JSONArray js = null;
            try {
                // The query is built from the rep code given by Rca and the two dates exactly as
                // the constructor received them, without encoding.
                js = GetJSON.readerArray(Utilitarios.getParametros().getHostModuloVendas(host, "pedidos", "atualizarpedidos", "?codigoRCA=" + Rca.getInstance(banco).getCodRca() + "&dataInicial=" + dataInicial + "&dataFinal=" + dataFinal));
                Log.i("json", js.toString());
            } catch (Exception e) {
                // Any failure in the request ends the fetch with 0 and an error line, including a
                // null array, which makes toString throw inside the try.
                atualizarEdtAndamento("Encerramento Inválido! (5001)", e.getMessage(), "1", 2, false);
                return 0;
            }
            // A JSONException on one order posts an error line and the loop moves on to the next
            // order; other exceptions are not caught here.
            for (int i = 0; i < js.length(); i++) {
                PedidoBase pedidoBase = new PedidoBase();
                try {
                    pedidoBase.setAtributos(js.getJSONObject(i));
                    atualizarLinha(i + 1, js.length(), "Processando: " + pedidoBase.getNumeroPedido(), null);
                    PedidoDAO pedido = new PedidoDAO(banco);
                    pedido.setPedido(pedidoBase);
                    // Items, the history entry and the totals are written only when
                    // returnInsertOrUpdate reports true for the order header.
                    if (pedido.returnInsertOrUpdate()) {
                        for (int ii = 0; ii < pedidoBase.getItens().size(); ii++) {
                            PedidoItemDAO item = new PedidoItemDAO(banco);
                            item.setPedidoItem((PedidoItemBase) pedidoBase.getItens().get(ii));
                            item.checkInsertOrUpdate();
                        }
                        PedidoHistorico pedidoHistorico = new PedidoHistorico();
                        pedidoHistorico.insert(pedidoBase.getNumeroPedido(), "Pedido recuperado do servidor.", banco, String.valueOf(pedidoBase.getStatus()));
                        Pedidos pedidos = new Pedidos(banco, "TB_PEDIDOS");
                        // The cut flag is reset to false before the totals of the recovered order
                        // are recomputed.
                        Pedidos.atualizarColunaTeveCorte(banco, pedido.getPedido().getNumeroPedido(), false);
                        pedidos.atualizarTotais(banco, pedido.getPedido().getNumeroPedido());
                    }
                } catch (JSONException e) {
                    atualizarLinha(i + 1, js.length(), "Processando: " + pedidoBase.getNumeroPedido(), e.getMessage());
                }
            }

            // Forces the final 100% line. An empty array uses 1 as both position and total, so
            // atualizarLinha never divides by zero.
            atualizarLinha((js.length() > 0) ? js.length() : 1, (js.length() > 0) ? js.length() : 1, "Processamento Encerrado", null);
            atualizarEdtAndamento("Encerrando Conexão", "Encerrando conexão com o servidor na empresa", "0", 0, false);
            atualizarEdtAndamento("Conexão Realizada com Sucesso!", "Conexão realizada sem registro de problemas!", "1", 0, false);
        
        } else if (modulo.verificarVersao(host) == 0) {
            atualizarEdtAndamento("Encerrando Conexão", "Encerrando conexão com o servidor na empresa", "0", 0, false);
            atualizarEdtAndamento("Encerramento Inválido! (5001)", AppJCom.getContext().getResources().getString(R.string.mensagemErrorReleaseDivergenteModuloOnLineVendas,
                    modulo.getReleaseSistema(),
                    modulo.getReleaseServidor()).replace("\n", " "), "1", 2, false);

        } else {
            atualizarEdtAndamento("Encerrando Conexão", "Encerrando conexão com o servidor na empresa", "0", 0, false);
            atualizarEdtAndamento("Encerramento Inválido! (5001)", AppJCom.getContext().getResources().getString(R.string.mensagemErrorCatalogoConexao), "1", 2, false);

        }
        return 1;
    }

    /**
     * tipo 2 marks an error: the title and subtitle become the error sent in the log, and the last
     * non-error title becomes ultimaAcaoAntesErro. Any other tipo only updates acaoAnterior. The
     * view update is posted to the Handler because doInBackground runs off the main thread and
     * cannot touch views.
     */
    void atualizarEdtAndamento(String titulo, String subTitulo, String ultimaAtualizacao, int tipo,  boolean isOkEncontroItem) {
        if (tipo == 2) {
            ultimaAcaoAntesErro = acaoAnterior;
            tituloErro = titulo;
            msgErro = subTitulo;
        } else {
            acaoAnterior = titulo;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                frmPedidosAtualizar.atualizarLista(titulo, subTitulo, ultimaAtualizacao, tipo, isOkEncontroItem);
            }
        };
        handler.post(r);
    }

    private void confirmaLogConexao() {
        // Sends the current values of the log fields, so what is reported depends on which
        // progress lines were posted before the call.
        WsFV.confirmarlogConexao(idLogConexao, conexaoValida, conexaoSucesso, ultimaAcaoAntesErro, tituloErro, msgErro, AppJCom.getContext());
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the main thread after doInBackground returns; the busy flag is cleared before
        // onFinalizar runs.
        frmPedidosAtualizar.setConexaoEmAndamento(false);
        this.onFinalizar.run();
        super.onPostExecute(s);
    }

    void atualizarLinha(int posicao, int total, String titulo, String erro) {
        // Integer percentage: position 1 of 3 gives 100/3 = 33. A total of 0 would divide by zero.
        String porcentagem = "Aguarde processamento...  (" + Formatter.nfQuantidade.format((posicao * 100) / total) + "%)";
        // The last position, or any position beyond it, shows the closing text instead of the
        // computed value.
        if (posicao >= total) {
            porcentagem = "Encerrado (100%)";
        }
        // With an error, the title is replaced and tipo 2 records the message as the error for the
        // log. Without one, the line is posted with isOkEncontroItem true.
        if (erro == null) {
            atualizarEdtAndamento(titulo, porcentagem, "0", 0, true);
        } else {
            atualizarEdtAndamento("Falha em receber e processar pedidos", erro, "0", 2, false);
        }
    }
}
