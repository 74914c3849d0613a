/*
 * Stores and reads future-sale redemption (resgate) headers in TB_RESGATE_VENDA_FUTURA and reads
 * their items from TB_RESGATE_VENDA_FUTURA_ITENS, mapping rows to and from the fields of this
 * object. The static methods hold no state of their own; each one takes the BancoDeDados to use.
 * The listing methods return an Object[] holding an open cursor and footer totals, with a
 * multiplier chosen from the app parameters. Deletion always goes through excluir, which removes
 * the items via ResgateVendaFuturaItem before the header; excluirByCheckIn and deleteAll reach it
 * with different status values. receberConfimacao stores a returned status and then clears the
 * send flag, as marcarNaoEnviar does.
 */
package br.com.calleria.bo;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each instance mirrors one TB_RESGATE_VENDA_FUTURA row. Only insert, update and getByNumero move
 * an instance to or from the table; the listing methods return raw cursors instead of instances.
 */
public class ResgateVendaFutura {

    private String numeroResgate;
    private String numeroPedidoOrigem;
    /**
     * insert and update format this value with sdfDateTimeBanco, while getByNumero parses it back
     * with sdfDateBanco and leaves it null if parsing fails.
     */
    private Date data;
    private String codCliente;
    private String razaoSocialCliente;
    private String cnpjCpf;
    private String observacao;
    /**
     * Held as text here, while deleteAll and receberConfimacao treat the STATUS column as an
     * integer.
     */
    private String status;
    /**
     * Send flag. marcarEnviar sets it to 1, and marcarNaoEnviar and receberConfimacao set it to 0;
     * deleteAll only removes resgates whose flag is 0.
     */
    private int enviar;
    private String enderecoEntrega;
    private String numeroEntrega;
    private String complementoEntrega;
    private String bairroEntrega;
    private String cepEntrega;
    private String referenciaEntrega;
    private String codCidadeEntrega;
    private String cidadeEntrega;
    private String ufEntrega;
    private String observacoesEntrega;
    /**
     * Unlike the other delivery fields, this starts as an empty string, so insert writes '' rather
     * than null when it was never set.
     */
    private String codEndEntrega = "";

    public ResgateVendaFutura() {
    }

    /**
     * Exclui o resgate de venda futura ligado ao check-in, com todos os dados associados.
     * @param numeroCheckin numero do check-in
     * @param dados banco de dados
     */
    public static void excluirByCheckIn(String numeroCheckin, BancoDeDados dados) {

        // Only the first matching row is used. If the check-in has no resgate, the cursor is empty
        // and nothing is deleted.
        Cursor cursor = dados.select("SELECT NUMERO_RESGATE FROM TB_RESGATE_VENDA_FUTURA WHERE NUMERO_CHECKIN = ?", numeroCheckin);

        if(cursor.moveToFirst()){
            String numeroResgateVendaFutura = cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_RESGATE"));
            // Status 0 makes excluir look up NUMERO_PEDIDO_ORIGEM and use the three-argument item
            // deletion. The header row is known to exist here because it was just found.
            excluir(numeroResgateVendaFutura,0,dados);
        }

        cursor.close();

    }

    /**
     * Writes every header field plus NUMERO_CHECKIN, which comes from CheckIn.getNumeroCheckin at
     * insert time rather than from this object; excluirByCheckIn later searches by that column.
     * The object must carry its NUMERO_RESGATE, since update, excluir and the status methods all
     * key on it.
     */
    public static void insert(BancoDeDados dados, ResgateVendaFutura resgate) {
        ContentValues values = new ContentValues();
        values.put("NUMERO_RESGATE", resgate.getNumeroResgate());
        values.put("NUMERO_PEDIDO_ORIGEM", resgate.getNumeroPedidoOrigem());
        values.put("DATA", Formatter.sdfDateTimeBanco.format(resgate.getData()));
        values.put("CODCLIENTE", resgate.getCodCliente());
        values.put("CNPJ_CPF", resgate.getCnpjCpf());
        values.put("RAZAO_SOCIAL_CLIENTE", resgate.getRazaoSocialCliente());
        values.put("OBSERVACAO", resgate.getObservacao());
        values.put("STATUS", resgate.getStatus());
        values.put("ENVIAR", resgate.getEnviar());
        values.put("ENDERECO_ENTREGA",resgate.enderecoEntrega);
        values.put("NUMERO_ENTREGA",resgate.numeroEntrega);
        values.put("COMPLEMENTO_ENTREGA",resgate.complementoEntrega);
        values.put("CEP_ENTREGA",resgate.cepEntrega);
        values.put("REFERENCIA_ENTREGA",resgate.referenciaEntrega);
        values.put("BAIRRO_ENTREGA",resgate.bairroEntrega);
        values.put("CODCIDADE_ENTREGA",resgate.codCidadeEntrega);
        values.put("CIDADE_ENTREGA",resgate.cidadeEntrega);
        values.put("UF_ENTREGA",resgate.ufEntrega);
        values.put("OBSERVACOES_ENTREGA",resgate.observacoesEntrega);
        values.put("CODENDENTREGA",resgate.codEndEntrega);
        values.put("NUMERO_CHECKIN", CheckIn.getNumeroCheckin(dados));
        dados.insert("TB_RESGATE_VENDA_FUTURA", values);
    }

    /**
     * Never returns null. When no row matches, the new instance comes back with null fields,
     * enviar 0 and codEndEntrega still empty, so callers can only tell a missing resgate apart by
     * checking getNumeroResgate.
     */
    public static ResgateVendaFutura getByNumero(BancoDeDados dados, String numero) {
        Cursor cr = dados.select(" SELECT * FROM TB_RESGATE_VENDA_FUTURA WHERE NUMERO_RESGATE=?", numero);
        ResgateVendaFutura resgate = new ResgateVendaFutura();
        if (cr.moveToFirst()) {
            resgate.setCodCliente(cr.getString(cr.getColumnIndexOrThrow("CODCLIENTE")));
            resgate.setRazaoSocialCliente(cr.getString(cr.getColumnIndexOrThrow("RAZAO_SOCIAL_CLIENTE")));
            try {
                // A null or unparseable DATA value leaves data null instead of letting the
                // exception reach the caller.
                resgate.setData(Formatter.sdfDateBanco.parse(cr.getString(cr.getColumnIndexOrThrow("DATA"))));
            } catch (Exception e) {
                resgate.setData(null);
            }
            resgate.setEnviar(cr.getInt(cr.getColumnIndexOrThrow("ENVIAR")));
            resgate.setNumeroPedidoOrigem(cr.getString(cr.getColumnIndexOrThrow("NUMERO_PEDIDO_ORIGEM")));
            resgate.setNumeroResgate(cr.getString(cr.getColumnIndexOrThrow("NUMERO_RESGATE")));
            resgate.setObservacao(cr.getString(cr.getColumnIndexOrThrow("OBSERVACAO")));
            resgate.setStatus(cr.getString(cr.getColumnIndexOrThrow("STATUS")));
            resgate.setRazaoSocialCliente(cr.getString(cr.getColumnIndexOrThrow("RAZAO_SOCIAL_CLIENTE")));
            resgate.setCnpjCpf(cr.getString(cr.getColumnIndexOrThrow("CNPJ_CPF")));
            resgate.setEnderecoEntrega(cr.getString(cr.getColumnIndexOrThrow("ENDERECO_ENTREGA")));
            resgate.setNumeroEntrega(cr.getString(cr.getColumnIndexOrThrow("NUMERO_ENTREGA")));
            resgate.setComplementoEntrega(cr.getString(cr.getColumnIndexOrThrow("COMPLEMENTO_ENTREGA")));
            resgate.setBairroEntrega(cr.getString(cr.getColumnIndexOrThrow("BAIRRO_ENTREGA")));
            resgate.setCepEntrega(cr.getString(cr.getColumnIndexOrThrow("CEP_ENTREGA")));
            resgate.setReferenciaEntrega(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA_ENTREGA")));
            resgate.setCodCidadeEntrega(cr.getString(cr.getColumnIndexOrThrow("CODCIDADE_ENTREGA")));
            resgate.setCidadeEntrega(cr.getString(cr.getColumnIndexOrThrow("CIDADE_ENTREGA")));
            resgate.setUfEntrega(cr.getString(cr.getColumnIndexOrThrow("UF_ENTREGA")));
            resgate.setObservacoesEntrega(cr.getString(cr.getColumnIndexOrThrow("OBSERVACOES_ENTREGA")));
            resgate.setCodEndEntrega(cr.getString(cr.getColumnIndexOrThrow("CODENDENTREGA")));
        }
        cr.close();

        return resgate;
    }

    // Atualiza os dados do resgate pelo numero do resgate
    public static void update(BancoDeDados dados, ResgateVendaFutura resgate) {
        // NUMERO_RESGATE is used only as the WHERE key, and NUMERO_CHECKIN is not written, so an
        // update keeps the resgate tied to the check-in it was inserted under.
        ContentValues values = new ContentValues();
        values.put("NUMERO_PEDIDO_ORIGEM", resgate.getNumeroPedidoOrigem());
        values.put("DATA", Formatter.sdfDateTimeBanco.format(resgate.getData()));
        values.put("CODCLIENTE", resgate.getCodCliente());
        values.put("RAZAO_SOCIAL_CLIENTE", resgate.getRazaoSocialCliente());
        values.put("CNPJ_CPF", resgate.getCnpjCpf());
        values.put("OBSERVACAO", resgate.getObservacao());
        values.put("STATUS", resgate.getStatus());
        values.put("ENVIAR", resgate.getEnviar());
        values.put("ENDERECO_ENTREGA",resgate.enderecoEntrega);
        values.put("NUMERO_ENTREGA",resgate.numeroEntrega);
        values.put("COMPLEMENTO_ENTREGA",resgate.complementoEntrega);
        values.put("CEP_ENTREGA",resgate.cepEntrega);
        values.put("REFERENCIA_ENTREGA",resgate.referenciaEntrega);
        values.put("BAIRRO_ENTREGA",resgate.bairroEntrega);
        values.put("CODCIDADE_ENTREGA",resgate.codCidadeEntrega);
        values.put("CIDADE_ENTREGA",resgate.cidadeEntrega);
        values.put("UF_ENTREGA",resgate.ufEntrega);
        values.put("OBSERVACOES_ENTREGA",resgate.observacoesEntrega);
        values.put("CODENDENTREGA",resgate.codEndEntrega);
        dados.update("TB_RESGATE_VENDA_FUTURA", values, "NUMERO_RESGATE=?", resgate.getNumeroResgate());
    }

    /**
     * Uses an inner join with TB_PRODUTOS, so an item whose CODPRODUTO has no product row is left
     * out of the list; getItensCortePorResgate keeps such items. No ORDER BY is given, so items
     * come back in whatever order the query yields.
     */
    public static List<ResgateVendaFuturaItem> getItensByResgate(BancoDeDados dados, String numeroResgate) {
        List<ResgateVendaFuturaItem> itens = new ArrayList<>();

        Cursor cr = dados.select(" SELECT a.*,b.DESCRICAO AS DESCRICAO_PRODUTO, b.DESENHO_TECNICO, b.DESENHO_TECNICO_OBRIGATORIO FROM TB_RESGATE_VENDA_FUTURA_ITENS a,TB_PRODUTOS b  WHERE a.NUMERO_RESGATE=? and a.CODPRODUTO=b.CODPRODUTO ", numeroResgate);
        while (cr.moveToNext()) {
            ResgateVendaFuturaItem item = new ResgateVendaFuturaItem();
            item.setCodProduto(cr.getString(cr.getColumnIndexOrThrow("CODPRODUTO")));
            item.setNumeroResgate(cr.getString(cr.getColumnIndexOrThrow("NUMERO_RESGATE")));
            item.setSequencialResgate(cr.getInt(cr.getColumnIndexOrThrow("SEQUENCIAL_RESGATE")));
            item.setPreco(cr.getDouble(cr.getColumnIndexOrThrow("PRECO")));
            item.setQuantidadeAtendida(cr.getDouble(cr.getColumnIndexOrThrow("QUANTIDADE_ATENDIDA")));
            item.setQuantidadeResgate(cr.getDouble(cr.getColumnIndexOrThrow("QUANTIDADE_RESGATE")));
            item.setDescricaoProduto(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO_PRODUTO")));
            item.setSequencial(cr.getInt(cr.getColumnIndexOrThrow("SEQUENCIAL")));
            item.setCodClassificacaoProd(cr.getString(cr.getColumnIndexOrThrow("CODCLASSIFICACAOPROD")));
            item.setDescricaoClassificacaoProd(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO_CLASSIFICACAOPROD")));
            item.setAlturaMM(cr.getDouble(cr.getColumnIndexOrThrow("ALTURA_MM")));
            item.setFundoMM(cr.getDouble(cr.getColumnIndexOrThrow("FUNDO_MM")));
            item.setLarguraMM(cr.getDouble(cr.getColumnIndexOrThrow("LARGURA_MM")));
            item.setComprimentoMM(cr.getDouble(cr.getColumnIndexOrThrow("COMPRIMENTO_MM")));
            item.setEspessuraMM(cr.getDouble(cr.getColumnIndexOrThrow("ESPESSURA_MM")));
            item.setCalculadoPeso(cr.getDouble(cr.getColumnIndexOrThrow("CALCULADO_PESO")));
            item.setCalculadoUnidade1(cr.getDouble(cr.getColumnIndexOrThrow("CALCULADO_UNIDADE_1")));
            item.setCalculadoUnidade2(cr.getDouble(cr.getColumnIndexOrThrow("CALCULADO_UNIDADE_2")));
            item.setFormulaPesoP_Un1(cr.getString(cr.getColumnIndexOrThrow("FORMULA_PESO_P_UN1")));
            item.setFormulaPesoP_Un2(cr.getString(cr.getColumnIndexOrThrow("FORMULA_PESO_P_UN2")));
            item.setFormulaUn1P_Un2(cr.getString(cr.getColumnIndexOrThrow("FORMULA_UN1_P_UN2")));
            item.setFormulaUn1P_Peso(cr.getString(cr.getColumnIndexOrThrow("FORMULA_UN1_P_PESO")));
            item.setFormulaUn2P_Un1(cr.getString(cr.getColumnIndexOrThrow("FORMULA_UN2_P_UN1")));
            item.setFormulaUn2P_Peso(cr.getString(cr.getColumnIndexOrThrow("FORMULA_UN2_P_PESO")));
            // A stored flag becomes true only for the exact value 1; any other number, such as 2,
            // reads as false.
            item.setMedidasManual(cr.getInt(cr.getColumnIndexOrThrow("MEDIDAS_MANUAL")) == 1);
            item.setQtdVolume(cr.getDouble(cr.getColumnIndexOrThrow("QTD_VOLUME")));
            item.setCalculadoPor(cr.getString(cr.getColumnIndexOrThrow("CALCULADO_POR")));
            // This text flag is true only when the column text equals "1".
            item.setTemDesenhoTecnico(cr.getString(cr.getColumnIndexOrThrow("TEM_DESENHO_TECNICO")).equals("1"));
            item.setDesenhoTecnico(cr.getString(cr.getColumnIndexOrThrow("DESENHO_TECNICO")));
            item.setDesenhoTecnicoObrigatorio(cr.getString(cr.getColumnIndexOrThrow("DESENHO_TECNICO_OBRIGATORIO")));
            item.setStatusDesenhoTecnico(cr.getString(cr.getColumnIndexOrThrow("STATUS_DESENHO_TECNICO")));
            itens.add(item);
        }
        cr.close();
        return itens;
    }

    /**
     * Verifica se o cliente tem algum resgate
     */
    public static boolean clienteContem(BancoDeDados dados, String codCliente){
        // Returns whether moveToFirst found a row, so a single resgate for the client is enough.
        // The cursor is closed before returning in both cases.
        Cursor cr = dados.select("SELECT * FROM TB_RESGATE_VENDA_FUTURA WHERE CODCLIENTE=? ",codCliente);
        boolean contem = cr.moveToFirst();
        cr.close();
        return contem;
    }

    /**
     * Returns only the items still short, where QUANTIDADE_RESGATE exceeds QUANTIDADE_ATENDIDA:
     * redeemed 10 and served 7 is listed, while 5 and 5 is not. The description comes from a
     * correlated subquery with COALESCE, so an item with no product row stays in the list under
     * the fallback label. The drawing columns are read from the item row itself, and
     * STATUS_DESENHO_TECNICO is not filled here.
     */
    public static List<ResgateVendaFuturaItem> getItensCortePorResgate(BancoDeDados dados, String numeroResgate) {
        List<ResgateVendaFuturaItem> lista = new ArrayList<ResgateVendaFuturaItem>();

        Cursor cr = dados.select(" SELECT a.*," +
                "COALESCE((SELECT b.DESCRICAO FROM TB_PRODUTOS b WHERE a.CODPRODUTO=b.CODPRODUTO )," +
                "'Descrição Indisponível') AS DESCRICAO_PRODUTO FROM TB_RESGATE_VENDA_FUTURA_ITENS a " +
                "WHERE a.NUMERO_RESGATE = ? AND a.QUANTIDADE_RESGATE>a.QUANTIDADE_ATENDIDA  ", numeroResgate);
        while (cr.moveToNext()) {
            ResgateVendaFuturaItem item = new ResgateVendaFuturaItem();
            item.setCodProduto(cr.getString(cr.getColumnIndexOrThrow("CODPRODUTO")));
            item.setNumeroResgate(cr.getString(cr.getColumnIndexOrThrow("NUMERO_RESGATE")));
            item.setSequencialResgate(cr.getInt(cr.getColumnIndexOrThrow("SEQUENCIAL_RESGATE")));
            item.setPreco(cr.getDouble(cr.getColumnIndexOrThrow("PRECO")));
            item.setQuantidadeAtendida(cr.getDouble(cr.getColumnIndexOrThrow("QUANTIDADE_ATENDIDA")));
            item.setQuantidadeResgate(cr.getDouble(cr.getColumnIndexOrThrow("QUANTIDADE_RESGATE")));
            item.setDescricaoProduto(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO_PRODUTO")));
            item.setSequencial(cr.getInt(cr.getColumnIndexOrThrow("SEQUENCIAL")));
            item.setCodClassificacaoProd(cr.getString(cr.getColumnIndexOrThrow("CODCLASSIFICACAOPROD")));
            item.setDescricaoClassificacaoProd(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO_CLASSIFICACAOPROD")));
            item.setAlturaMM(cr.getDouble(cr.getColumnIndexOrThrow("ALTURA_MM")));
            item.setFundoMM(cr.getDouble(cr.getColumnIndexOrThrow("FUNDO_MM")));
            item.setLarguraMM(cr.getDouble(cr.getColumnIndexOrThrow("LARGURA_MM")));
            item.setComprimentoMM(cr.getDouble(cr.getColumnIndexOrThrow("COMPRIMENTO_MM")));
            item.setEspessuraMM(cr.getDouble(cr.getColumnIndexOrThrow("ESPESSURA_MM")));
            item.setCalculadoPeso(cr.getDouble(cr.getColumnIndexOrThrow("CALCULADO_PESO")));
            item.setCalculadoUnidade1(cr.getDouble(cr.getColumnIndexOrThrow("CALCULADO_UNIDADE_1")));
            item.setCalculadoUnidade2(cr.getDouble(cr.getColumnIndexOrThrow("CALCULADO_UNIDADE_2")));
            item.setFormulaPesoP_Un1(cr.getString(cr.getColumnIndexOrThrow("FORMULA_PESO_P_UN1")));
            item.setFormulaPesoP_Un2(cr.getString(cr.getColumnIndexOrThrow("FORMULA_PESO_P_UN2")));
            item.setFormulaUn1P_Un2(cr.getString(cr.getColumnIndexOrThrow("FORMULA_UN1_P_UN2")));
            item.setFormulaUn1P_Peso(cr.getString(cr.getColumnIndexOrThrow("FORMULA_UN1_P_PESO")));
            item.setFormulaUn2P_Un1(cr.getString(cr.getColumnIndexOrThrow("FORMULA_UN2_P_UN1")));
            item.setFormulaUn2P_Peso(cr.getString(cr.getColumnIndexOrThrow("FORMULA_UN2_P_PESO")));
            item.setMedidasManual(cr.getInt(cr.getColumnIndexOrThrow("MEDIDAS_MANUAL")) == 1 ? true : false);
            item.setQtdVolume(cr.getDouble(cr.getColumnIndexOrThrow("QTD_VOLUME")));
            item.setCalculadoPor(cr.getString(cr.getColumnIndexOrThrow("CALCULADO_POR")));
            item.setTemDesenhoTecnico(cr.getString(cr.getColumnIndexOrThrow("TEM_DESENHO_TECNICO")).equals("1"));
            item.setDesenhoTecnico(cr.getString(cr.getColumnIndexOrThrow("DESENHO_TECNICO")));
            item.setDesenhoTecnicoObrigatorio(cr.getString(cr.getColumnIndexOrThrow("DESENHO_TECNICO_OBRIGATORIO")));
            lista.add(item);
        }

        cr.close();
        return lista;
    }

    /**
     * Carrega os resgates com o valor total e a quantidade de itens com corte de cada um.
     * Retorna {cursor dos resgates, valor total geral, quantidade de resgates}.
     */
    public static Object[] getTodas(BancoDeDados bancoDeDados) {
        // campoMultiplicador is spliced into the SQL by String.format as either the item column
        // QTD_VOLUME or the literal 1. For an item with quantity 2, price 10 and QTD_VOLUME 3, the
        // line adds 60 when the parameter is on and 20 when it is off.
        String campoMultiplicador;
        if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
            campoMultiplicador = "QTD_VOLUME";
        } else {
            campoMultiplicador = "1";
        }
        // Index 0 receives an open cursor that the caller owns and must close. TOTAL_PEDIDO is the
        // sum over each resgate's own items, which SQL leaves NULL for a resgate with no items.
        // QTD_ITENS_CORTE uses the same short-item filter as getItensCortePorResgate.
        Object[] retorno = new Object[3];
        //APENAS A LISTAGEM DOS RESGATES
        retorno[0] = bancoDeDados.select(" SELECT a.RAZAO_SOCIAL_CLIENTE AS RAZAO_SOCIAL  , a.* "
                + String.format(" , (select sum(QUANTIDADE_RESGATE * PRECO * %1$s) FROM TB_RESGATE_VENDA_FUTURA_ITENS b WHERE b.NUMERO_RESGATE = a.NUMERO_RESGATE)as TOTAL_PEDIDO ", campoMultiplicador)

                // QUANTIDADE DE ITENS COM CORTE (QUANTIDADE RESGATADA MAIOR QUE A ATENDIDA)
                + " , (SELECT COUNT(d.NUMERO_RESGATE) FROM TB_RESGATE_VENDA_FUTURA_ITENS d WHERE d.NUMERO_RESGATE=a.NUMERO_RESGATE AND d.QUANTIDADE_RESGATE>d.QUANTIDADE_ATENDIDA) AS QTD_ITENS_CORTE "

                + " FROM TB_RESGATE_VENDA_FUTURA a "

                + " ORDER BY a.NUMERO_RESGATE DESC ");
        //SOMA DOS RESGATES PARA O RODAPE
        Cursor a = bancoDeDados.select(String.format("SELECT count(distinct NUMERO_RESGATE) as QTD,sum(QUANTIDADE_RESGATE*PRECO * %1$s)as TOTAL FROM TB_RESGATE_VENDA_FUTURA_ITENS ORDER BY NUMERO_RESGATE DESC", campoMultiplicador));
        // The result of moveToFirst is not checked because an aggregate without GROUP BY always
        // yields one row. That footer query reads only the items table, so its count covers only
        // resgates that have at least one item row.
        a.moveToFirst();
        // Indexes 1 and 2 are autoboxed to Double and Integer, and callers must cast them
        // accordingly.
        retorno[1] = a.getDouble(a.getColumnIndexOrThrow("TOTAL"));
        retorno[2] = a.getInt(a.getColumnIndexOrThrow("QTD"));
        return retorno;
    }


    /**
     * Carrega os resgates do cliente com o valor total e a quantidade de itens com corte de cada um.
     * Retorna {cursor dos resgates, valor total geral, quantidade de resgates}.
     */
    public static Object[] getTodas(BancoDeDados bancoDeDados, String codClienteFiltro) {

        // Uses the same multiplier rule as the unfiltered overload, so the per-resgate totals and
        // the footer total stay consistent with each other.
        String campoMultiplicador;
        if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
            campoMultiplicador = "QTD_VOLUME";
        } else {
            campoMultiplicador = "1";
        }

        // Gives the same listing as the unfiltered overload, limited to one CODCLIENTE. The client
        // code is bound once for the listing and again for the footer query.
        Object[] retorno = new Object[3];

        //APENAS A LISTAGEM DOS RESGATES
        retorno[0] = bancoDeDados.select(" SELECT a.RAZAO_SOCIAL_CLIENTE AS RAZAO_SOCIAL  , a.* "
                        + String.format(" , (select sum(QUANTIDADE_RESGATE * PRECO * %1$s) FROM TB_RESGATE_VENDA_FUTURA_ITENS b WHERE b.NUMERO_RESGATE = a.NUMERO_RESGATE)as TOTAL_PEDIDO ", campoMultiplicador)

                        // QUANTIDADE DE ITENS COM CORTE (QUANTIDADE RESGATADA MAIOR QUE A ATENDIDA)
                        + " , (SELECT COUNT(d.NUMERO_RESGATE) FROM TB_RESGATE_VENDA_FUTURA_ITENS d WHERE d.NUMERO_RESGATE=a.NUMERO_RESGATE AND d.QUANTIDADE_RESGATE>d.QUANTIDADE_ATENDIDA) AS QTD_ITENS_CORTE "

                        + " FROM TB_RESGATE_VENDA_FUTURA a "
                        + " WHERE a.CODCLIENTE = ?  "

                        + " ORDER BY a.NUMERO_RESGATE DESC ",
                codClienteFiltro);

        //SOMA DOS RESGATES PARA O RODAPE
        Cursor a = bancoDeDados.select(String.format("SELECT count(distinct NUMERO_RESGATE) as QTD,sum(QUANTIDADE_RESGATE*PRECO* %1$s)as TOTAL FROM TB_RESGATE_VENDA_FUTURA_ITENS where NUMERO_RESGATE in (SELECT DISTINCT NUMERO_RESGATE FROM TB_RESGATE_VENDA_FUTURA WHERE CODCLIENTE=?)", campoMultiplicador)
                + " ORDER BY NUMERO_RESGATE DESC", codClienteFiltro);
        // The footer keeps only items whose NUMERO_RESGATE belongs to a header of this client,
        // through the IN subquery. Its total therefore equals the sum of the non-null TOTAL_PEDIDO
        // values in the listing.
        a.moveToFirst();
        retorno[1] = a.getDouble(a.getColumnIndexOrThrow("TOTAL"));
        retorno[2] = a.getInt(a.getColumnIndexOrThrow("QTD"));

        return retorno;
    }

    /**
     * Returns the same Object[] shape as getTodas, limited to headers whose DATA falls between the
     * start of dataInicial and the end of dataFinal.
     */
    public static Object[] getPorPeriodo(Date dataInicial, Date dataFinal, BancoDeDados db) {

        String campoMultiplicador;
        if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
            campoMultiplicador = "QTD_VOLUME";
        } else {
            campoMultiplicador = "1";
        }

        // Only the day part of each Date is used, padded to midnight for the start and to 23:59:59
        // for the end. BETWEEN includes both bounds, so passing the same day twice selects that
        // whole day.
        SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
        Object[] retorno = new Object[3];
        retorno[0] = db.select(" SELECT a.RAZAO_SOCIAL_CLIENTE AS RAZAO_SOCIAL  , a.* "
                        + String.format(" , (select sum(QUANTIDADE_RESGATE * PRECO * %1$s) FROM TB_RESGATE_VENDA_FUTURA_ITENS b WHERE b.NUMERO_RESGATE = a.NUMERO_RESGATE)as TOTAL_PEDIDO ",
                campoMultiplicador)
                + " , (SELECT COUNT(d.NUMERO_RESGATE) FROM TB_RESGATE_VENDA_FUTURA_ITENS d WHERE d.NUMERO_RESGATE=a.NUMERO_RESGATE AND d.QUANTIDADE_RESGATE>d.QUANTIDADE_ATENDIDA) AS QTD_ITENS_CORTE "

                + " FROM TB_RESGATE_VENDA_FUTURA a "
                + " WHERE a.DATA BETWEEN ? and ? "

                + " ORDER BY a.NUMERO_RESGATE DESC ",
                sdf.format(dataInicial) + " 00:00:00", sdf.format(dataFinal) + " 23:59:59");

        // The footer joins items to headers so it can apply the same date range. Its total and
        // count therefore cover the same resgates as the listing, except resgates that have no
        // items.
        Cursor a = db.select(String.format("SELECT count(distinct a.NUMERO_RESGATE) as QTD,sum(a.QUANTIDADE_RESGATE*a.PRECO * %1$s) as TOTAL FROM TB_RESGATE_VENDA_FUTURA_ITENS a, TB_RESGATE_VENDA_FUTURA b WHERE a.NUMERO_RESGATE=b.NUMERO_RESGATE AND b.DATA BETWEEN ? AND ? ORDER BY a.NUMERO_RESGATE DESC", campoMultiplicador),
                sdf.format(dataInicial) + " 00:00:00", sdf.format(dataFinal) + " 23:59:59");
        a.moveToFirst();
        retorno[1] = a.getDouble(a.getColumnIndexOrThrow("TOTAL"));
        retorno[2] = a.getInt(a.getColumnIndexOrThrow("QTD"));
        return retorno;
    }

    /**
     * Clears ENVIAR so the resgate is no longer pending; deleteAll only deletes resgates in this
     * state.
     */
    public static void marcarNaoEnviar(String numeroResgate, BancoDeDados bancoDeDados) {
        ContentValues values = new ContentValues();
        int enviar = 0;
        values.put("ENVIAR", enviar);
        bancoDeDados.update("TB_RESGATE_VENDA_FUTURA", values, "NUMERO_RESGATE=?", numeroResgate);
    }

    /**
     * Sets ENVIAR to 1, which makes deleteAll skip this resgate.
     */
    public static void marcarEnviar(String numeroResgate, BancoDeDados bancoDeDados) {
        ContentValues values = new ContentValues();
        int enviar = 1;
        values.put("ENVIAR", enviar);
        bancoDeDados.update("TB_RESGATE_VENDA_FUTURA", values, "NUMERO_RESGATE=?", numeroResgate);
    }

    /**
     * Deletes the items first and the header last. With status 0, it reads NUMERO_PEDIDO_ORIGEM
     * and passes it to the three-argument ResgateVendaFuturaItem.ExcluirTodosPorVenda; any other
     * status uses the two-argument form. excluirByCheckIn always passes 0, and deleteAll always
     * passes a positive status.
     */
    public static void excluir(String numero, int status, BancoDeDados  bd){
         if (status == 0) {
            // With status 0 the header row must exist, because the result of moveToFirst is not
            // checked before getString(0) reads the first column.
            Cursor cr = bd.select("SELECT NUMERO_PEDIDO_ORIGEM FROM TB_RESGATE_VENDA_FUTURA WHERE NUMERO_RESGATE = ?", numero);
            cr.moveToFirst();
            String numeroRef = cr.getString(0);
            cr.close();
            ResgateVendaFuturaItem.ExcluirTodosPorVenda(bd,numero,numeroRef);
        } else {
            ResgateVendaFuturaItem.ExcluirTodosPorVenda(bd,numero);
        }
        bd.delete("TB_RESGATE_VENDA_FUTURA"," NUMERO_RESGATE = ? ",numero);
    }

    /**
     * Walks every row of a caller-supplied cursor and uses excluir to delete the resgates that are
     * past status 0 and not flagged to send. colunaNumero names the column that holds the resgate
     * number, so cursors with different layouts can be passed. The dialog advances once per row,
     * whether the row is deleted or not, through threadHandler; the cursor must stay open until
     * those posts run, because each one reads getCount(). Starting from progress 0, a cursor of 4
     * rows ends at "Processando 4 de 4".
     */
    public static void deleteAll(final Cursor cResgate, BancoDeDados db, final String colunaNumero, final ProgressDialog pDialog, final Handler threadHandler){
        if(cResgate.moveToFirst()){
            do{
                // apenas registros do tipo 8
                if((cResgate.getColumnIndex("TIPO")<0|| cResgate.getInt(cResgate.getColumnIndexOrThrow("TIPO")) == 8)) {
                    String numero = cResgate.getString(cResgate.getColumnIndex(colunaNumero));
                    int status = cResgate.getInt(cResgate.getColumnIndexOrThrow("STATUS"));
                    boolean enviar = cResgate.getInt(cResgate.getColumnIndexOrThrow("ENVIAR"))!=0;
                    // A row is deleted only when both conditions hold: status 2 with enviar 0 is
                    // deleted, while status 0, or any status with enviar 1, is kept. Because
                    // status is positive here, excluir always takes its two-argument item path.
                    if (!enviar && status>0) {
                        ResgateVendaFutura.excluir(numero, status,db);
                    }
                }
                threadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The new progress is read back from the dialog on each run, so the
                        // message shows the updated count.
                        pDialog.setProgress(pDialog.getProgress() + 1);
                        pDialog.setMessage("Processando " + pDialog.getProgress() + " de " + cResgate.getCount());
                    }
                });
            }while(cResgate.moveToNext());
        }
    }

    // mensagemArray[1]: numero do resgate, mensagemArray[2]: status
    public static void receberConfimacao(BancoDeDados bd, String[] mensagemArray){
        ContentValues values = new ContentValues();
        // The status text must parse as an integer; otherwise Integer.parseInt throws
        // NumberFormatException before anything is written. Element 0 of the array is not read.
        values.put("STATUS", Integer.parseInt(mensagemArray[2]));
        bd.update("TB_RESGATE_VENDA_FUTURA", values, " NUMERO_RESGATE=? ", mensagemArray[1]);
        // The send flag is cleared in a second update after the status is stored, so the confirmed
        // resgate is no longer pending and becomes eligible for deleteAll.
        ResgateVendaFutura.marcarNaoEnviar(mensagemArray[1], bd);
    }
    /**
     * Getters e Setters
     */

    public String getNumeroResgate() {
        return numeroResgate;
    }

    public void setNumeroResgate(String numeroResgate) {
        this.numeroResgate = numeroResgate;
    }

    public String getNumeroPedidoOrigem() {
        return numeroPedidoOrigem;
    }

    public void setNumeroPedidoOrigem(String numeroPedidoOrigem) {
        this.numeroPedidoOrigem = numeroPedidoOrigem;
    }

    /**
     * May be null when getByNumero could not parse the stored DATA, or when no row was found.
     */
    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getCodCliente() {
        return codCliente;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Holds 0 or 1 as written by the marcar methods, and is read back from ENVIAR by getByNumero.
     */
    public int getEnviar() {
        return enviar;
    }

    public void setEnviar(int enviar) {
        this.enviar = enviar;
    }

    public String getRazaoSocialCliente() {
        return razaoSocialCliente;
    }

    public void setRazaoSocialCliente(String razaoSocialCliente) {
        this.razaoSocialCliente = razaoSocialCliente;
    }

    public String getCnpjCpf() {
        return cnpjCpf;
    }

    public void setCnpjCpf(String cnpjCpf) {
        this.cnpjCpf = cnpjCpf;
    }

    public String getEnderecoEntrega() {
        return enderecoEntrega;
    }

    public void setEnderecoEntrega(String enderecoEntrega) {
        this.enderecoEntrega = enderecoEntrega;
    }

    public String getNumeroEntrega() {
        return numeroEntrega;
    }

    public void setNumeroEntrega(String numeroEntrega) {
        this.numeroEntrega = numeroEntrega;
    }

    public String getComplementoEntrega() {
        return complementoEntrega;
    }

    public void setComplementoEntrega(String complementoEntrega) {
        this.complementoEntrega = complementoEntrega;
    }

    public String getBairroEntrega() {
        return bairroEntrega;
    }

    public void setBairroEntrega(String bairroEntrega) {
        this.bairroEntrega = bairroEntrega;
    }

    public String getCepEntrega() {
        return cepEntrega;
    }

    public void setCepEntrega(String cepEntrega) {
        this.cepEntrega = cepEntrega;
    }

    public String getReferenciaEntrega() {
        return referenciaEntrega;
    }

    public void setReferenciaEntrega(String referenciaEntrega) {
        this.referenciaEntrega = referenciaEntrega;
    }

    public String getCodCidadeEntrega() {
        return codCidadeEntrega;
    }

    public void setCodCidadeEntrega(String codCidadeEntrega) {
        this.codCidadeEntrega = codCidadeEntrega;
    }

    public String getCidadeEntrega() {
        return cidadeEntrega;
    }

    public void setCidadeEntrega(String cidadeEntrega) {
        this.cidadeEntrega = cidadeEntrega;
    }

    public String getUfEntrega() {
        return ufEntrega;
    }

    public void setUfEntrega(String ufEntrega) {
        this.ufEntrega = ufEntrega;
    }

    public String getObservacoesEntrega() {
        return observacoesEntrega;
    }

    public void setObservacoesEntrega(String observacoesEntrega) {
        this.observacoesEntrega = observacoesEntrega;
    }

    /**
     * Returns an empty string on a new instance, or whatever CODENDENTREGA held after getByNumero.
     */
    public String getCodEndEntrega() {
        return codEndEntrega;
    }

    public void setCodEndEntrega(String codEndEntrega) {
        this.codEndEntrega = codEndEntrega;
    }
}
