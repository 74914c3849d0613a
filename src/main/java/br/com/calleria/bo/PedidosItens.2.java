package br.com.calleria.bo;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.ListView;

import br.com.calleria.adapter.VisualizarPedidosItensAdapter;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PedidosItens implements Serializable {

    /**
     * Retorna as quantidades trocadas de um produto em um pedido
     */
    public static double getQuantidadePorTroca(BancoDeDados db, String codPedido, String codProduto, String tabela) {
        // The table name is spliced into the SQL text and cannot be bound, so it must be a table
        // name. A SUM without GROUP BY always returns one row, NULL when nothing matches, so the
        // else branch only covers a cursor with no rows.
        Cursor c = db.select("SELECT SUM(QUANTIDADE_TROCA) AS QUANTIDADE_TROCA FROM " + tabela + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?", codPedido, codProduto);
        if (c.moveToFirst()) {
            double quantidade = c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
            c.close();
            return quantidade;
        } else {
            return 0;
        }

    }

    public static double getQuantidadePorBonificacao(BancoDeDados db, String codPedido, String codProduto, String tabela) {
        Cursor c = db.select("SELECT SUM(QUANTIDADE_BONIFICACAO) AS QUANTIDADE_BONIFICACAO FROM " + tabela + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?", codPedido, codProduto);
        if (c.moveToFirst()) {
            double quantidade = c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"));
            c.close();
            return quantidade;
        } else {
            return 0;
        }

    }

    /**
     * Unlike the overload without PriSec, this one sums only the rows of the given PRI_SEC.
     */
    public static double getQuantidadePorPedido(BancoDeDados db, String codPedido, String codProduto, String PriSec, String tabela, int sequencial) {
        Cursor c = db.select("SELECT SUM(QUANTIDADE_PEDIDO) AS QUANTIDADE_PEDIDO FROM " + tabela + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND PRI_SEC = ? AND SEQUENCIAL = ?", codPedido, codProduto, PriSec, String.valueOf(sequencial));
        if (c.moveToFirst()) {
            double quantidade = c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
            c.close();
            return quantidade;
        } else {
            return 0;
        }
    }

    /**
     * Sums across all PRI_SEC values for this product and sequence.
     */
    public static double getQuantidadePorPedido(BancoDeDados bd, String numero, String codproduto, String tabela, int sequencial) {
        Cursor cursor;
        double valor = 0;
        cursor = bd.select("SELECT sum(QUANTIDADE_PEDIDO) as QUANTIDADE_PEDIDO FROM " + tabela + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND SEQUENCIAL = ?", numero, codproduto, String.valueOf(sequencial));
        if (cursor.moveToFirst()) {
            valor = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
            cursor.close();
        }
        return valor;
    }

    public static double getQuantidadePorTroca(BancoDeDados bd, String numero, String codproduto, String tabela, int sequencial) {
        Cursor cursor;
        double valor = 0;
        cursor = bd.select("SELECT sum(QUANTIDADE_TROCA)as QUANTIDADE_TROCA FROM " + tabela + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND SEQUENCIAL = ?", numero, codproduto, String.valueOf(sequencial));
        if (cursor.moveToFirst()) {
            valor = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
            cursor.close();
        }
        return valor;
    }

    public static double getQuantidadePorBonificacao(BancoDeDados bd, String numero, String codproduto, String tabela, int sequencial) {
        Cursor cursor;
        double valor = 0;
        cursor = bd.select("SELECT sum(QUANTIDADE_BONIFICACAO) as QUANTIDADE_BONIFICACAO FROM " + tabela + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND SEQUENCIAL = ? ", numero, codproduto, String.valueOf(sequencial));
        if (cursor.moveToFirst()) {
            valor = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"));
            cursor.close();
        }
        return valor;
    }

    /**
     * Retorna hashmap com o HashMap<COD_PRODUTO, arraylist<POLITICA_COMERCIAL, codpcom>>
     */
    public static HashMap<String, ArrayList<String>> getCodProdutoPoliticaComercial(BancoDeDados db, String tabela, String numeroPedido) {
        HashMap<String, ArrayList<String>> hash = new HashMap<>();

        // For POLITICA_COMERCIAL 5 the key is CODPRODUTO followed by PRI_SEC, or by '0' when
        // PRI_SEC is NULL. For example, "123" with PRI_SEC "2" gives "1232", and with NULL gives
        // "1230". Other policies key by CODPRODUTO alone.
        StringBuilder sql = new StringBuilder("SELECT "
                + "                                                                        CASE WHEN POLITICA_COMERCIAL = 5 "
                + "                                                  											THEN CODPRODUTO || COALESCE(PRI_SEC,'0') "
                + "                                						 									ELSE CODPRODUTO END 					AS CODPRODUTO, "
                + "        POLITICA_COMERCIAL									 	AS POLITICA_COMERCIAL, CODPCOM							AS CODPCOM "
                + "            FROM ").append(tabela).append(" WHERE NUMERO_PEDIDO=?                      ");

        Cursor cursor = db.select(sql, numeroPedido);

        while (cursor.moveToNext()) {
            ArrayList<String> valor = new ArrayList<>();
            valor.add(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("POLITICA_COMERCIAL"))));
            // String.valueOf on a NULL CODPCOM yields the text "null", not null.
            valor.add(String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("CODPCOM"))));

            // There is no GROUP BY here, so when several rows share a key, the last one read
            // replaces the earlier entries.
            hash.put(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")), valor);
        }
        cursor.close();

        return hash;
    }

    /**
     * Retorna hashmap com o HashMap<COD_PRODUTO, QUANTIDADE>
     */
    public static HashMap<String, Double> getCodProdutoQuantidadePedido(BancoDeDados db, String tabela, String numeroPedido) {
        HashMap<String, Double> hash = new HashMap<>();

        Cursor cursor;
        // Uses the same key as getCodProdutoPoliticaComercial. Rows sharing a key are summed, with
        // NULL quantities counted as 0.
        cursor = db.select("SELECT  CASE WHEN POLITICA_COMERCIAL = 5 "
                + "									  THEN COALESCE(CODPRODUTO,'') || COALESCE(PRI_SEC,'0') "
                + "									  ELSE CODPRODUTO END 										AS CODPRODUTO, "
                + "					SUM(COALESCE(QUANTIDADE_PEDIDO,0))										AS QUANTIDADE_PEDIDO "
                + "			FROM " + tabela + " WHERE NUMERO_PEDIDO=? "
                + "            GROUP BY CASE WHEN POLITICA_COMERCIAL = 5 "
                + "							 	          THEN COALESCE(CODPRODUTO,'') || COALESCE(PRI_SEC,'0') "
                + "							 	          ELSE CODPRODUTO END ",
                numeroPedido);

        while (cursor.moveToNext()) {
            hash.put(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")), cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO")));
        }

        cursor.close();

        return hash;
    }

    /**
     * Retorna hashmap com o HashMap<COD_PRODUTO, PRECO_VENDA>
     */
    public static HashMap<String, Double> getCodProdutoPrecoVendaPedido(BancoDeDados db, String tabela, String numeroPedido) {
        HashMap<String, Double> hash = new HashMap<>();

        Cursor cursor;
        cursor = db.select("SELECT  CASE WHEN POLITICA_COMERCIAL = 5 "
                + "									  THEN COALESCE(CODPRODUTO,'') || COALESCE(PRI_SEC,'0') "
                + "									  ELSE CODPRODUTO END 										AS CODPRODUTO, "
                + "					PRECO_VENDA														AS PRECO_VENDA "
                + "			FROM " + tabela + " WHERE NUMERO_PEDIDO=? "
                + "            GROUP BY CASE WHEN POLITICA_COMERCIAL = 5 "
                + "							 	          THEN COALESCE(CODPRODUTO,'') || COALESCE(PRI_SEC,'0') "
                + "							 	          ELSE CODPRODUTO END ",
                numeroPedido);

        while (cursor.moveToNext()) {
            hash.put(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")), cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_VENDA")));
        }

        cursor.close();

        return hash;
    }

    /**
     * Retorna hashmap com o HashMap<COD_PRODUTO, DESCRICAO_TABPRECO>
     */
    public static HashMap<String, String> getCodProdutoTabelaPreco(BancoDeDados db, String tabela, String numeroPedido) {
        HashMap<String, String> hash = new HashMap<>();

        Cursor cursor;
        cursor = db.select("SELECT  CASE WHEN A.POLITICA_COMERCIAL = 5 "
                + "									  THEN COALESCE(A.CODPRODUTO,'') || COALESCE(A.PRI_SEC,'0') "
                + "									  ELSE A.CODPRODUTO END 							AS CODPRODUTO, "
                + "					A.CODTABELAPRECO														AS CODTABELAPRECO," //codigo da tabela de preco
                + "					COALESCE(B.DESCRICAO, 'TABELA ' || A.CODTABELAPRECO) 				AS DESCRICAO_TABPRECO " //descricao da tabela de preco
                + "			FROM " + tabela + " A LEFT JOIN TB_TABELASPRECOS_CAB B ON A.CODTABELAPRECO = B.CODTABELAPRECO "
                + " WHERE A.NUMERO_PEDIDO=? "
                + "            GROUP BY CASE WHEN A.POLITICA_COMERCIAL = 5 "
                + "							 	          THEN COALESCE(A.CODPRODUTO,'') || COALESCE(A.PRI_SEC,'0') "
                + "							 	          ELSE A.CODPRODUTO END ",
                numeroPedido);

        while (cursor.moveToNext()) {
            hash.put(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")), cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_TABPRECO")));
        }

        cursor.close();

        return hash;
    }


    /**
     * Retorna hashmap com o HashMap<COD_PRODUTO, QUANTIDADE_TROCA>
     */
    public static HashMap<String, Double> getCodProdutoQuantidadeTroca(BancoDeDados db, String tabela, String numeroPedido) {
        HashMap<String, Double> hash = new HashMap<>();

        Cursor cursor;
        // Grouped by plain CODPRODUTO without the PRI_SEC suffix, so for policy 5 items these keys
        // differ from the ones returned by getCodProdutoQuantidadePedido.
        cursor = db.select("SELECT CODPRODUTO, SUM(COALESCE(QUANTIDADE_TROCA,0)) AS QUANTIDADE_TROCA FROM " + tabela + " WHERE NUMERO_PEDIDO=? GROUP BY CODPRODUTO", numeroPedido);

        while (cursor.moveToNext()) {
            hash.put(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")), cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_TROCA")));
        }

        cursor.close();

        return hash;
    }

    /**
     * Retorna hashmap com o HashMap<COD_PRODUTO, QUANTIDADE_BONIFICACAO>
     */
    public static HashMap<String, Double> getCodProdutoQuantidadeBonificacao(BancoDeDados db, String tabela, String numeroPedido) {
        HashMap<String, Double> hash = new HashMap<>();

        Cursor cursor;
        cursor = db.select("SELECT CODPRODUTO, SUM(COALESCE(QUANTIDADE_BONIFICACAO,0)) AS QUANTIDADE_BONIFICACAO FROM " + tabela + " WHERE NUMERO_PEDIDO=?  GROUP BY CODPRODUTO", numeroPedido);

        while (cursor.moveToNext()) {
            hash.put(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")), cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO")));
        }

        cursor.close();

        return hash;
    }

    /**
     * Excludes the current order and rows with zero or negative quantity, newest first. The caller
     * owns the returned cursor and must close it.
     */
    public static Cursor getByClientesProdutos(String numeroPedido, String codCliente, String codProduto, BancoDeDados db) {
        return db.select("SELECT NUMERO_PEDIDO,DATAHORA,QUANTIDADE_PEDIDO,PRECO_VENDA "
                        + "FROM TB_PEDIDOS_ITENS "
                        + "WHERE NUMERO_PEDIDO<>? and CODCLIENTE=? "
                        + "AND CODPRODUTO=? AND QUANTIDADE_PEDIDO > 0 "
                        + " ORDER BY DATAHORA DESC",
                numeroPedido, codCliente, codProduto);

    }

    public static ArrayList<String> getByClientes(String numeroPedido, String codCliente, BancoDeDados db) {

        // Returns the distinct product codes the client ordered with a positive quantity in other
        // orders, sorted by code.
        Cursor cursor = db.select("SELECT DISTINCT CODPRODUTO "
                        + "FROM TB_PEDIDOS_ITENS "
                        + "WHERE  NUMERO_PEDIDO<>? and CODCLIENTE=?  and  QUANTIDADE_PEDIDO>0 ORDER BY CODPRODUTO", numeroPedido,
                codCliente);

        ArrayList<String> produtos = new ArrayList<String>();

        while (cursor.moveToNext()) {
            produtos.add(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")));
        }
        cursor.close();

        return produtos;

    }

    public static void AlertItensTroca(BancoDeDados db, String numeroPedido, int tipoVisualizacao) {
        Cursor c = getItensTrocaPorPedido(db, numeroPedido);
        // The cursor is handed to the adapter and is not closed here.
        VisualizarPedidosItensAdapter adapter = new VisualizarPedidosItensAdapter(c, db.getContext(), tipoVisualizacao, true);
        ListView listView = new ListView(db.getContext());
        listView.setAdapter(adapter);
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(db.getContext()).setView(listView)
                .setTitle("Itens de " + Utilitarios.getParametros().getLegendaTroca()).setPositiveButton("Ok", null)
                .create();
        dialog.show();
    }

    private static Cursor getItensTrocaPorPedido(BancoDeDados db, String numeroPedido) {
        return db.select("SELECT * FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO = ? AND COALESCE(QUANTIDADE_TROCA,0) > 0 ", numeroPedido);
    }

    public static Cursor getItensCortePorPedido(BancoDeDados db, String numeroPedido) {
        // Selects rows whose requested total, with NULL parts counted as 0, exceeds what was
        // served. For example, 10 + 2 + 1 = 13 against 12 served is listed. A NULL
        // QUANTIDADE_ATENDIDA makes the comparison NULL, so that row is left out.
        return db.select("SELECT * FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO = ? AND COALESCE(QUANTIDADE_PEDIDO,0)   + COALESCE(QUANTIDADE_TROCA,0)   + COALESCE(QUANTIDADE_BONIFICACAO,0) > QUANTIDADE_ATENDIDA ", numeroPedido);
    }

    public static Cursor getItensIndisponiveisPorPedido(BancoDeDados db, String numeroPedido) {
        // Same test as above but against QUANTIDADE_DISPONIVEL; rows where it is NULL are left
        // out.
        return db.select("SELECT * FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO = ? AND COALESCE(QUANTIDADE_PEDIDO,0)   + COALESCE(QUANTIDADE_TROCA,0)   + COALESCE(QUANTIDADE_BONIFICACAO,0) > QUANTIDADE_DISPONIVEL ", numeroPedido);
    }

    public static void atualizarQtdDisponivel(BancoDeDados db, String numeroPedido, String codProduto, double quantidadeDisponivel, double quantidadeVolume, double pesoBruto, String numeroPedidoOrigem) {

        // QTD_VOLUME and PESO_BRUTO are written only when this parameter is on. Otherwise those
        // columns keep their values and the volume and weight arguments are ignored.
        if (Utilitarios.getParametros().isModuloOnLineAtualizaQtdVolumePesoBruto()) {
            //no online guarda a quantidade disponivel, qtd de volume e peso bruto;
            db.db.execSQL("UPDATE TB_PEDIDOS_ITENS      SET QUANTIDADE_DISPONIVEL = COALESCE((SELECT COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(A.QUANTIDADE_BONIFICACAO,0) FROM TB_PEDIDOS_ITENS A WHERE A.NUMERO_PEDIDO = ? AND CODPRODUTO= ?),0) + ?, QTD_VOLUME = ?, PESO_BRUTO = ?  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? ", new Object[]{numeroPedidoOrigem, codProduto, quantidadeDisponivel, quantidadeVolume, pesoBruto, numeroPedido, codProduto});
            // The subquery reads TB_PEDIDOS_ITENS, not the temp table, so both tables get the
            // value computed from the saved items.
            db.db.execSQL("UPDATE TB_PEDIDOS_ITENS_TEMP SET QUANTIDADE_DISPONIVEL = COALESCE((SELECT COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(A.QUANTIDADE_BONIFICACAO,0) FROM TB_PEDIDOS_ITENS A WHERE A.NUMERO_PEDIDO = ? AND CODPRODUTO= ?),0) + ?, QTD_VOLUME = ?, PESO_BRUTO = ?  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? ", new Object[]{numeroPedidoOrigem, codProduto, quantidadeDisponivel, quantidadeVolume, pesoBruto, numeroPedido, codProduto});
        } else {
            db.db.execSQL("UPDATE TB_PEDIDOS_ITENS      SET QUANTIDADE_DISPONIVEL = COALESCE((SELECT COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(A.QUANTIDADE_BONIFICACAO,0) FROM TB_PEDIDOS_ITENS A WHERE A.NUMERO_PEDIDO = ? AND CODPRODUTO= ?),0) + ? WHERE NUMERO_PEDIDO = ? AND CODPRODUTO = ? ", new Object[]{numeroPedidoOrigem, codProduto, quantidadeDisponivel, numeroPedido, codProduto});
            db.db.execSQL("UPDATE TB_PEDIDOS_ITENS_TEMP SET QUANTIDADE_DISPONIVEL = COALESCE((SELECT COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(A.QUANTIDADE_BONIFICACAO,0) FROM TB_PEDIDOS_ITENS A WHERE A.NUMERO_PEDIDO = ? AND CODPRODUTO= ?),0) + ? WHERE NUMERO_PEDIDO = ? AND CODPRODUTO = ? ", new Object[]{numeroPedidoOrigem, codProduto, quantidadeDisponivel, numeroPedido, codProduto});
        }
    }

    public static void atualizarQtdDisponivel(BancoDeDados db, String numeroPedido, String codProduto, double quantidade, String numeroPedidoOrigem) {
        db.db.execSQL("UPDATE TB_PEDIDOS_ITENS      SET QUANTIDADE_DISPONIVEL =  COALESCE((SELECT COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(A.QUANTIDADE_BONIFICACAO,0) FROM TB_PEDIDOS_ITENS A WHERE A.NUMERO_PEDIDO = ? AND CODPRODUTO= ?),0) + ? WHERE NUMERO_PEDIDO = ? AND CODPRODUTO = ? ", new Object[]{numeroPedidoOrigem, codProduto, quantidade, numeroPedido, codProduto});
        db.db.execSQL("UPDATE TB_PEDIDOS_ITENS_TEMP SET QUANTIDADE_DISPONIVEL =  COALESCE((SELECT COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(A.QUANTIDADE_BONIFICACAO,0) FROM TB_PEDIDOS_ITENS A WHERE A.NUMERO_PEDIDO = ? AND CODPRODUTO= ?),0) + ? WHERE NUMERO_PEDIDO = ? AND CODPRODUTO = ? ", new Object[]{numeroPedidoOrigem, codProduto, quantidade, numeroPedido, codProduto});

    }

    public static void atualizarTemDesenhoTecnico(BancoDeDados db, String numeroPedido, String codProduto, String nomeDesenhoTecnico, String temDesenhoTecnico, int sequencial, String tabela) {
        // SET binds TEM_DESENHO_TECNICO before NOME_DESENHO_TECNICO, the reverse of the parameter
        // order, so the array must keep temDesenhoTecnico first.
        db.db.execSQL("UPDATE " + tabela + "      SET TEM_DESENHO_TECNICO = ?, NOME_DESENHO_TECNICO = ? WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND SEQUENCIAL =?", new Object[]{temDesenhoTecnico, nomeDesenhoTecnico, numeroPedido, codProduto, sequencial});
    }

    /**
     * Atualiza o campo QUANTIDADE_DISPONIVEL com a soma das quantidades de pedido, troca e bonificacao.
     */
    public static void atualizarQtdDisponivel(BancoDeDados db, String numeroPedido) {
        // Afterwards every row of the order has QUANTIDADE_DISPONIVEL equal to its requested
        // total, so getItensIndisponiveisPorPedido returns no rows for it.
        db.db.execSQL("UPDATE TB_PEDIDOS_ITENS SET QUANTIDADE_DISPONIVEL = COALESCE(QUANTIDADE_PEDIDO,0) + COALESCE(QUANTIDADE_TROCA,0) + COALESCE(QUANTIDADE_BONIFICACAO,0) WHERE NUMERO_PEDIDO=? ", new Object[]{numeroPedido});
        db.db.execSQL("UPDATE TB_PEDIDOS_ITENS_TEMP SET QUANTIDADE_DISPONIVEL = COALESCE(QUANTIDADE_PEDIDO,0) + COALESCE(QUANTIDADE_TROCA,0) + COALESCE(QUANTIDADE_BONIFICACAO,0)  WHERE NUMERO_PEDIDO=? ", new Object[]{numeroPedido});
    }

    public static void marcarDesenhoComoEntregue(BancoDeDados db, String numeroPedido, String sequencial, String codProduto, String statusDesenhoTecnico, int quantidadeSemDesenho, String descricao, String statusAnterior) {
        // ENVIAR_DESENHO_TECNICO becomes "1" only when the status moves into "0" from any other
        // value. Staying at "0", or any other status, writes "0". Both status strings must be
        // non-null, since equals is called on them.
        db.db.execSQL("UPDATE TB_PEDIDOS_ITENS      SET ENVIAR_DESENHO_TECNICO = ?, STATUS_DESENHO_TECNICO = ?  WHERE NUMERO_PEDIDO=?  AND CODPRODUTO = ? AND SEQUENCIAL = ?", new Object[]{statusDesenhoTecnico.equals("0") && !statusAnterior.equals("0") ? "1" : "0", statusDesenhoTecnico, numeroPedido, codProduto, sequencial});
        db.db.execSQL("UPDATE TB_PEDIDOS_ITENS_TEMP SET ENVIAR_DESENHO_TECNICO = ?, STATUS_DESENHO_TECNICO = ?  WHERE NUMERO_PEDIDO=?  AND CODPRODUTO = ? AND SEQUENCIAL = ?", new Object[]{statusDesenhoTecnico.equals("0") && !statusAnterior.equals("0") ? "1" : "0", statusDesenhoTecnico, numeroPedido, codProduto, sequencial});
        // The alert is raised only after both tables are updated, and only for one or more items
        // without a drawing. The order header is looked up in TB_PEDIDOS.
        if (quantidadeSemDesenho >= 1) {
            Alertas.gerarAlertaPedidoItemSemDesenho(Pedidos.getByNumeroPedido(numeroPedido, db, "TB_PEDIDOS"), quantidadeSemDesenho, descricao, db);
        }
    }
}
