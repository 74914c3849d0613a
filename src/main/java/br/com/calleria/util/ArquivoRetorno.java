/*
 * Applies the server's confirmation files to the local database. executarVerificacao first
 * extracts every ZIPIMP_ archive in the import folder and deletes each one that extracts without
 * error. It then lists the folder again and passes each IMP_ file to processar. processar reads
 * the file line by line until an END line and skips the IMP header. Each line is a pipe-separated
 * record whose first field picks a handler, such as orders, order items, messages, visits or
 * geolocation. Progress and errors are posted through the Handler to IConexao.atualizarLista, so
 * no single bad record stops the file.
 */
package br.com.calleria.util;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import br.com.calleria.R;
import br.com.calleria.bo.AlteracaoCliente;
import br.com.calleria.bo.Bonificacao;
import br.com.calleria.bo.CadastroGeolocalizacao;
import br.com.calleria.bo.Captura;
import br.com.calleria.bo.CheckIn;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.ClientesPositivados;
import br.com.calleria.bo.CorreioSaida;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.PedidoOrcamento;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.bo.ProdutosPositivados;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.ResgateVendaFutura;
import br.com.calleria.bo.ResgateVendaFuturaItem;
import br.com.calleria.bo.TitulosBaixados;
import br.com.calleria.bo.Visita;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.interfaces.IConexao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.ParseException;
import java.util.Date;

/**
 * Classe responsável por verificar e processar arquivos de retorno (IMP_),
 * atualizando o status dos pedidos, visitas e outros registros no banco de dados local.
 */
public class ArquivoRetorno {

    /**
     * Descompacta os arquivos ZIPIMP_ da pasta de importação e executa o
     * processamento de cada arquivo de retorno IMP_.
     *
     * @param bd Instância do banco de dados.
     * @param cn Interface de conexão para feedback visual.
     * @param handler Handler para postagem de mensagens na UI thread.
     */
    public static void executarVerificacao(BancoDeDados bd, IConexao cn, Handler handler) {
        // The folder path is joined to file names with plain string concatenation here and below,
        // so getPastaArquivosIMP is expected to end with a path separator.
        File dir = new File(PathUtils.getPastaArquivosIMP());
        // list() returns null when the folder does not exist or cannot be read, so both passes are
        // guarded by the null checks.
        String[] listaArquivos = dir.list();
        boolean descompactar;

        if (listaArquivos != null) {
            for (String arquivo : listaArquivos){
                // The prefix check is case-insensitive, so "zipimp_x.zip" also matches.
                descompactar = arquivo.toUpperCase().startsWith("ZIPIMP_");
                if(descompactar){
                    try {
                        // Extracts into the import folder itself, so any IMP_ files inside become
                        // visible to the second listing below.
                        Zip.descompactar(PathUtils.getPastaArquivosIMP() + arquivo,
                                PathUtils.getPastaArquivosIMP(), "ZIP_PASSWORD");

                        // The archive is deleted only after a successful extraction. If extraction
                        // throws, the archive stays for a later run, an error row is posted, and
                        // the loop moves on to the next name.
                        new File(PathUtils.getPastaArquivosIMP() + arquivo).delete();
                    } catch (Exception e) {
                        handler.post(() -> cn.atualizarLista("Um erro ocorreu ao descompactar arquivo de confirmação de dados: " + arquivo + "!",
                                e.getMessage(), "1", 2));
                    }
                }
            }
        }

        // The folder is listed again so that files extracted in the first pass are included.
        // ZIPIMP_ names do not start with IMP_, so any archive still left over is not picked up
        // here.
        listaArquivos = dir.list();
        if (listaArquivos != null) {
            for (String arquivoRetorno : listaArquivos){
                if (arquivoRetorno.toUpperCase().startsWith("IMP_")) {
                    try {
                        // The lambdas capture arquivoRetorno, which is effectively final per
                        // iteration, so each posted message shows its own file name even if it
                        // runs after the loop has moved on.
                        handler.post(() -> cn.atualizarLista("Processando Arquivo de Retorno!", arquivoRetorno, "0", 0));
                        ArquivoRetorno.processar(PathUtils.getPastaArquivosIMP() + arquivoRetorno , bd, handler, cn);
                        handler.post(() -> cn.atualizarLista("Processando Concluído!", arquivoRetorno, "1", 0));
                    }catch (Exception e){
                        // processar catches most of its own errors. What reaches this catch is
                        // mainly a failure to open the file, because that happens before
                        // processar's try block.
                        handler.post(() -> cn.atualizarLista("Erro no Arquivo de Retorno!", e.getMessage(), "1", 2));
                    }
                }
            }
        }
    }

    /**
     * Lê o conteúdo do arquivo de importação linha por linha e atualiza
     * os registros correspondentes (Pedidos, Visitas, etc.) no banco de dados.
     *
     * @param caminhoArquivo Caminho completo do arquivo a ser processado.
     * @param bd Instância do banco de dados.
     * @param handler Handler para UI.
     * @param cn Interface de conexão.
     * @throws Exception Se o arquivo não puder ser aberto.
     */
    private static void processar(String caminhoArquivo, BancoDeDados bd , Handler handler, IConexao cn ) throws Exception {
        // Opening the reader is outside the try below, so a missing or unreadable file throws
        // straight to executarVerificacao.
        BufferedReader br = new BufferedReader(new FileReader(caminhoArquivo));
        String linha;
        String[] campo;
        // Nome do primeiro item do arquivo com desenho técnico pendente e quantidade desses itens
        String nomeDesenho = "";
        // The drawing counter and name live per call, so they accumulate across all 005 and 033
        // records of one file and start again at zero for the next file.
        int qtdDesenhos = 0;

        try {
            // The loop needs a line ending in "END". If readLine returns null first, the equals
            // call throws into the outer catch, and the file is not deleted.
            linha = br.readLine();

            while (!linha.equals("END")) {
                try {
                    // The "IMP" header line is passed over, but the finally block still reads the
                    // next line.
                    if (!linha.equals("IMP")) {
                        // The limit of -1 keeps trailing empty fields, so "001|123|3||" gives five
                        // fields. This makes the length checks count positions, not just non-empty
                        // values.
                        campo = linha.split("\\|", -1);

                        // Record types not matched by any branch fall through without action, and
                        // the next line is read.
                        if (campo[0].equals("001")) {
                            if (campo.length < 3) {
                                handler.post(() -> cn.atualizarLista("Erro no Arquivo de Retorno!",
                                        "Pedido: Quantidade de registros inválidos!",
                                        "1", 2));
                                // continue inside the try still runs the finally block, so the
                                // reader advances past the rejected line.
                                continue;
                            }

                            // Observations are optional. For "001|123|3", both are empty strings.
                            String observacao1 = campo.length >= 4 ? campo[3] : "";
                            String observacao2 = campo.length >= 5 ? campo[4] : "";

                            // An order number that is not in TB_PEDIDOS makes the whole 001 record
                            // a silent no-op.
                            Pedidos oPedido = Pedidos.getByNumeroPedido(campo[1], bd, "TB_PEDIDOS");

                            if (oPedido != null) {
                                // Stock update and the processed-counter increment happen before
                                // any status check, so they run for every 001 record that matches
                                // an order.
                                oPedido.atualizarEstoque();
                                oPedido.incrementarImpProcessado();
                                Log.i("IMP", String.valueOf(new Date().getTime()));
                                Clientes oCliente = new Clientes(bd);
                                ClienteBase oClienteByCod = null;

                                // A failing client lookup is swallowed. It leaves oClienteByCod
                                // null, which sends the credit logic to the RCA branch below.
                                try {
                                    oClienteByCod = oCliente.getByCodCliente(oPedido.getCodCliente());
                                } catch (Exception ignored) {
                                }

                                // Concede crédito no envio ao cliente (se controla débito/crédito) ou ao RCA
                                if (oClienteByCod != null && oClienteByCod.isDebitoCreditoCliente()) {
                                    // Credit is granted only when the returned status is 2 through
                                    // 8, the parameter is positive, and the local status is still
                                    // below 2. For example, a total of 1000 with a parameter of 5
                                    // adds 1000 * 5 / 100 = 50 to the client's current balance.
                                    if (Integer.parseInt(campo[2]) >= 2
                                            && Integer.parseInt(campo[2]) < 9
                                            && Utilitarios.getParametros().getConcedeCreditoNoEnvio() > 0.0
                                            && oPedido.getStatus() < 2) {
                                        double saldo = oPedido.getTotalPedido()
                                                * Utilitarios.getParametros().getConcedeCreditoNoEnvio() / 100.0
                                                + oCliente.getSaldoDebitoCredito();
                                        oCliente.atualizarSaldoDebitoCredito(saldo, oPedido.getCodCliente());
                                    }
                                } else if (Integer.parseInt(campo[2]) >= 2
                                        && Integer.parseInt(campo[2]) < 9
                                        && Utilitarios.getParametros().getConcedeCreditoNoEnvio() > 0.0
                                        && oPedido.getStatus() < 2) {
                                    // Clients without debit/credit control credit the RCA's own
                                    // balance instead, using the same percentage formula.
                                    Rca oRca = new Rca(bd);
                                    oRca.atualizarSaldoDebitoCredito(oPedido.getTotalPedido()
                                                    * Utilitarios.getParametros().getConcedeCreditoNoEnvio() / 100.0
                                                    + oRca.getSaldoDebitoCredito(),
                                            oRca.getCodRca());
                                }

                                // Cancellation runs when the local flag is "2" and the server
                                // returns status 9. History is written first with the status
                                // before the update at the next step. Debit/credit and trade
                                // balances are then reversed before the order is marked "1".
                                if (oPedido.getCancelado().equals("2") && Integer.parseInt(campo[2]) == 9) {
                                    new PedidoHistorico().insert(oPedido.getNumeroPedido(),
                                            AppJCom.getContext().getString(R.string.mensagemInformacaoPedidoCancelado),
                                            bd, String.valueOf(oPedido.getStatus()));
                                    oPedido.atualizarSaldoDebitoCredito(oClienteByCod, oPedido, true, false);
                                    oPedido.atualizarSaldoTroca(oPedido, true);
                                    oPedido.cancelarPedido("1", oPedido.getNumeroPedido());
                                }

                                // parseInt of field 2 throws on a non-numeric status. The record
                                // then ends in the inner catch, and any steps already done for it
                                // stay applied.
                                oPedido.alterarStatusInserirObservacoesERP(Integer.parseInt(campo[2]), campo[1], observacao1, observacao2);
                                // Marks the order so it is not sent again in later uploads.
                                oPedido.marcarNaoEnviar(campo[1]);

                                // The DATAHORA string serves twice: parsed for the positivation
                                // update and stored raw as the client's last order date.
                                Cursor cPedido = bd.select("SELECT CODCLIENTE, DATAHORA FROM TB_PEDIDOS WHERE NUMERO_PEDIDO = ? ",
                                        oPedido.getNumeroPedido());
                                if (cPedido.moveToFirst()) {
                                    do {
                                        try {
                                            ClientesPositivados.atualizar(Formatter.sdfDateTimeBanco.parse(cPedido.getString(cPedido.getColumnIndexOrThrow("DATAHORA"))),
                                                    cPedido.getString(cPedido.getColumnIndexOrThrow("CODCLIENTE")), bd);
                                            bd.db.execSQL("UPDATE TB_CLIENTES SET DATA_ULT_PEDIDO = ? WHERE CODCLIENTE = ?",
                                                    new String[]{cPedido.getString(cPedido.getColumnIndexOrThrow("DATAHORA")),
                                                            cPedido.getString(cPedido.getColumnIndexOrThrow("CODCLIENTE"))});
                                        } catch (ParseException pe) {
                                            Log.i("EXC", pe.getMessage());
                                        }
                                    } while (cPedido.moveToNext());
                                }
                                cPedido.close();

                                // Each item marks its product as positivated with the item's own
                                // DATAHORA. Rows whose date fails to parse are only logged.
                                Cursor cItens = bd.select("SELECT CODPRODUTO, DATAHORA FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO = ? ",
                                        oPedido.getNumeroPedido());
                                while (cItens.moveToNext()) {
                                    try {
                                        ProdutosPositivados.atualizar(Formatter.sdfDateTimeBanco.parse(cItens.getString(cItens.getColumnIndexOrThrow("DATAHORA"))),
                                                cItens.getString(cItens.getColumnIndexOrThrow("CODPRODUTO")), bd);
                                    } catch (ParseException pe) {
                                        Log.i("EXC", pe.getMessage());
                                    }
                                }
                                cItens.close();
                            }
                        } else if (campo[0].equals("003")) {
                            // Order-quote records need at least three fields. Field 2 must be an
                            // integer.
                            if(campo.length < 3){
                                handler.post(() -> cn.atualizarLista("Erro no arquivo de retorno!",
                                        "Pedido Orçamento: Quantidade de registros inválidos!",
                                        "1", 2));
                                continue;
                            }
                            if(campo.length >= 3)
                                PedidoOrcamento.marcarComoEntregue(campo[1],Integer.parseInt(campo[2]), bd);

                        } else if (campo[0].equals("004")) {
                            if(campo.length < 3){
                                handler.post(() -> cn.atualizarLista("Erro no arquivo de retorno!",
                                        "PréCadastro: Quantidade de registros inválidos!",
                                        "1", 2));
                                continue;
                            }
                            // Field 3 is an optional text, and an empty string is passed when it
                            // is absent.
                            if(campo.length >= 4)
                                PreCadastro.marcarComoEntregue(campo[1],Integer.parseInt(campo[2]), bd, campo[3]);
                            else
                                PreCadastro.marcarComoEntregue(campo[1],Integer.parseInt(campo[2]), bd, "");
                        } else if (campo[0].equals("005")) {
                            String observacao = "";

                            // Item records need at least six fields. The check keeps campo[5]
                            // within range for the observation read below.
                            if(campo.length < 6){
                                handler.post(() -> cn.atualizarLista("Erro no arquivo de retorno!",
                                        "Item de Pedido: Quantidade de registros inválidos!",
                                        "1", 2));
                                continue;
                            }

                            if(campo.length >= 5)
                                observacao = campo[5];

                            // The quantity is converted from a comma decimal, so "2,5" is parsed
                            // as 2.5. Field 2 becomes an integer, and a bad number ends the record
                            // in the inner catch.
                            PedidosItens.alterarQtdAtendidaInserirObservacoes(campo[1], campo[3],
                                    Double.parseDouble(campo[4].replace(',', '.')), "TB_PEDIDOS_ITENS", bd, observacao, Integer.parseInt(campo[2]));
                            // Any item record flags its order as having had a cut, whatever
                            // quantity was returned.
                            Pedidos.atualizarColunaTeveCorte(bd, campo[1], true);

                            // The lookup takes fields 1, 3 and 2 in that order, which differs from
                            // the update call above.
                            Cursor cursorPedidoItem = PedidosItens.getByPedidoItem(bd, campo[1], campo[3], campo[2], "TB_PEDIDOS_ITENS");
                            String temDesenho;
                            if(cursorPedidoItem.moveToFirst()){
                                temDesenho = cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("TEM_DESENHO_TECNICO"));
                                String descricao = cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));

                                // A zero in field 6 for an item with a technical drawing counts as
                                // pending. Only the first such item's description is kept as
                                // nomeDesenho.
                                if(campo[6].equals("0") && temDesenho.equals("1")){
                                    qtdDesenhos++;
                                    if(qtdDesenhos == 1)
                                        nomeDesenho = descricao;
                                }
                            } else continue;

                            cursorPedidoItem.close();

                            // The running count and first name are passed on, so each call sees
                            // the total so far in this file, not just this record.
                            PedidosItens.marcarDesenhoComoEntregue(bd, campo[1],campo[2],campo[3], campo[6], qtdDesenhos, nomeDesenho, temDesenho);
                        } else if (campo[0].equals("007")) {
                            // History records are only validated for length here, and a valid one
                            // causes no update.
                            if(campo.length < 7){
                                handler.post(() -> cn.atualizarLista("Erro no arquivo de retorno!",
                                        "Histórico de Pedido: Quantidade de registros inválidos!",
                                        "1", 2));
                                continue;
                            }
                        } else if (campo[0].equals("020")) {
                            if(campo.length < 3){
                                handler.post(() -> cn.atualizarLista("Erro no arquivo de retorno!",
                                        "Mensagem: Quantidade de registros inválidos!",
                                        "1", 2));
                                continue;
                            }

                            // As with pre-registrations, field 3 is an optional text that defaults
                            // to an empty string.
                            if(campo.length >= 4)
                                CorreioSaida.marcarComoEntregue(campo[1], bd, campo[3]);
                            else
                                CorreioSaida.marcarComoEntregue(campo[1], bd, "");
                        } else if(campo[0].equals("030")){
                            if(campo.length < 4){
                                handler.post(() -> cn.atualizarLista("[030]Erro no arquivo de retorno!",
                                        "Mensagem: Quantidade de registros inválidos!",
                                        "1", 2));
                                continue;
                            }
                            // The full field array is handed over, so Bonificacao reads its own
                            // positions after the four-field minimum is checked.
                            Bonificacao.receberConfimacao(bd, campo);
                        } else if(campo[0].equals("032")){
                            if(campo.length < 3){
                                handler.post(() -> cn.atualizarLista("[032]Erro no arquivo de retorno!",
                                        "Mensagem: Quantidade de registros inválidos!",
                                        "1", 2));
                                continue;
                            }

                            // Redemption headers need three fields, and the parsing of the array
                            // is left to ResgateVendaFutura.
                            ResgateVendaFutura.receberConfimacao(bd, campo);
                        } else if(campo[0].equals("033")){
                            if(campo.length < 4){
                                handler.post(() -> cn.atualizarLista("[033]Erro no arquivo de retorno!",
                                        "Mensagem: Quantidade de registros inválidos!",
                                        "1", 2));
                                continue;
                            }

                            // The available quantity is updated before the drawing lookup, so it
                            // is applied even when no drawing row is found.
                            ResgateVendaFuturaItem.atualizarQtdDisponivel(bd, campo);
                            // The row is looked up by field 1 only, and the drawing counters are
                            // shared with the 005 records above.
                            Cursor cDesenho = ResgateVendaFuturaItem.getByDesenho(bd, campo[1], "TB_RESGATE_VENDA_FUTURA_ITENS");
                            String temDesenho;

                            if(cDesenho.moveToFirst()){
                                temDesenho = cDesenho.getString(cDesenho.getColumnIndexOrThrow("TEM_DESENHO_TECNICO"));
                                String descricao = cDesenho.getString(cDesenho.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));

                                if(campo[6].equals("0") && temDesenho.equals("1")){
                                    qtdDesenhos++;
                                    if(qtdDesenhos == 1)
                                        nomeDesenho = descricao;
                                }
                            } else {
                                // Without a matching row, the drawing step is skipped for this
                                // record.
                                continue;
                            }

                            cDesenho.close();

                            // Fields 3, 4 and 6 go to the drawing update together with the running
                            // count and the first pending description.
                            ResgateVendaFuturaItem.marcarDesenhoComoEntregue(bd, campo[1],
                                    campo[3], campo[4], campo[6], qtdDesenhos, nomeDesenho, temDesenho);
                        } else if(campo[0].equals("010")){
                            if(campo.length < 4){
                                handler.post(() -> cn.atualizarLista("[010]Erro no arquivo de retorno!",
                                        "Mensagem: Quantidade de registros inválidos!",
                                        "1", 2));
                                continue;
                            }

                            // Visit confirmations need four fields, and the array is parsed by
                            // Visita.
                            Visita.receberConfimacao(bd, campo);
                        } else if(campo[0].equals("011")){
                            if(campo.length < 4){
                                handler.post(() -> cn.atualizarLista("[011]Erro no arquivo de retorno!",
                                        "Mensagem: Quantidade de registros inválidos!",
                                        "1", 2));
                                continue;
                            }

                            // Paid-title confirmations also receive the whole array after the
                            // four-field check.
                            TitulosBaixados.receberConfimacao(bd, campo);
                        } else if(campo[0].equals("040")){
                            if(campo.length < 3){
                                handler.post(() -> cn.atualizarLista("[040]Erro no arquivo de retorno!",
                                        "Mensagem: Quantidade de registros inválidos!",
                                        "1", 2));
                                continue;
                            }

                            // Field 2 must be an integer. A NumberFormatException is reported by
                            // the inner catch.
                            CadastroGeolocalizacao.receberConfirmacao(campo[1], Integer.parseInt(campo[2]), bd);
                        } else if(campo[0].equals("041")){
                            if(campo.length < 3){
                                handler.post(() -> cn.atualizarLista("[041]Erro no arquivo de retorno!",
                                        "Mensagem: Quantidade de registros inválidos!",
                                        "1", 2));
                                continue;
                            }

                            // Same layout as 040: a key in field 1 and an integer in field 2.
                            GeoLocalizacao.receberConfirmacao(campo[1], Integer.parseInt(campo[2]), bd);
                        } else if(campo[0].equals("045")){
                            if(campo.length < 3){
                                handler.post(() -> cn.atualizarLista("[045]Erro no arquivo de retorno!",
                                        "Mensagem: Quantidade de registros inválidos!",
                                        "1", 2));
                                continue;
                            }

                            // Unlike 040 and 041, field 2 is passed as text without parsing.
                            Captura.receberConfirmacao(campo[1], campo[2], bd);
                        } else if(campo[0].equals("046")){
                            if(campo.length < 5){
                                handler.post(() -> cn.atualizarLista("[046]Erro no arquivo de retorno!",
                                        "Mensagem: Quantidade de registros inválidos!",
                                        "1", 2));
                                continue;
                            }

                            // Client-change confirmations need five fields, and fields 1 to 4 are
                            // passed positionally.
                            AlteracaoCliente.receberConfirmacao(campo[1], campo[2], campo[3], campo[4], bd);
                        } else if(campo[0].equals("050")){
                            // This branch uses else instead of continue. Both paths reach the
                            // finally block the same way.
                            if(campo.length < 3){
                                handler.post(() -> cn.atualizarLista("[050]Erro no arquivo de retorno!",
                                        "Mensagem: Quantidade de registros inválidos!",
                                        "1", 2));
                            } else CheckIn.receberConfirmacao(campo[1], campo[2], bd);
                        }
                    }
                } catch (Exception e) {
                    // A record failure posts its message plus any cause and does not stop the
                    // loop. The finally block then reads the next line.
                    handler.post(() -> cn.atualizarLista("ERRO!",
                            e.getMessage() + (e.getCause() != null ? e.getCause().toString() : ""), "1", 2));
                } finally {
                    // Reading in finally moves the reader forward on every path, including
                    // continue and exceptions. A failing readLine itself propagates to the outer
                    // catch.
                    linha = br.readLine();
                }
            }
            br.close();

            // The file is deleted only after the END line is reached, so a fully read file is not
            // processed again on the next check.
            new File(caminhoArquivo).delete();

        }catch (Exception e){
            // Errors outside single records, such as a missing END line, are reported here. The
            // file then stays in the folder.
            handler.post(() -> cn.atualizarLista("Erro no Arquivo de Retorno!",
                    e.getMessage() + (e.getCause() != null ? e.getCause().toString() : ""), "1", 2));
        }
    }
}
