/*
 * Maps touch points on leaflet page images to products and keeps the stored product areas in sync.
 * The static queries take a point given in percent of the page and return the matching products or
 * whether any area is hit. They can also return every area of a page, or only the areas whose
 * product can't be sold, converted to percentages. The instance methods work on the area set
 * through setCatalogoPaginasProdutos. check tells whether that area is stored, insert adds it,
 * update refreshes its stamp, and delete removes every area whose stamp differs from the one
 * given.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.EncartePaginasProdutosBase;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one EncartePaginasProdutosBase for TB_CATALOGO_PAGINAS_PRODUTOS, which links products to
 * areas on the page images of an encarte (leaflet); the leaflets share the catalogue tables.
 */
public class EncartesPaginasProdutos {
    /**
     * The area that check, insert and update read from. It is null until set, and those calls
     * dereference it without a null check.
     */
    EncartePaginasProdutosBase catalogoPaginasProdutos;
    private BancoDeDados banco;

    public EncartePaginasProdutosBase getCatalogoPaginasProdutos() {
        return catalogoPaginasProdutos;
    }

    public void setCatalogoPaginasProdutos(EncartePaginasProdutosBase catalogoPaginasProdutos) {
        this.catalogoPaginasProdutos = catalogoPaginasProdutos;
    }

    public EncartesPaginasProdutos(BancoDeDados banco) {
        this.banco = banco;
    }

    /**
     * Returns the products whose area on the page contains the touched point, given in percent of
     * the page. Products missing from TB_PRODUTOS are excluded; when the product is sold
     * (vendeProduto) only products of the price table codTabelaPreco are listed. The cursor is
     * left before its first row, and the caller closes it.
     */
    public static Cursor retornar(BancoDeDados banco, EncartePaginasProdutosBase catalogo, ClienteBase cliente, String codTabelaPreco, boolean vendeProduto) {
        // Values bind to the ? marks by position, so params must be filled in the order the marks
        // appear in sql.
        List<String> params = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ");
        sql.append("       A.CODCATALOGO,  ");
        sql.append("       A.CODPRODUTO,   ");
        sql.append("       B.DESCRICAO,    ");
        sql.append("       A.IMAGEM,       ");
        sql.append("       A.POSICAO_X,    ");
        sql.append("       A.POSICAO_Y,    ");
        sql.append("       A.DISTANCIA_X,  ");
        sql.append("       A.DISTANCIA_Y,  ");
        // PROXIMO_PEDIDO is '1' when the product has a row in TB_PRODUTOS_PROXIMO_PEDIDO. The left
        // join keeps products that have no such row.
        sql.append("       CASE WHEN C.CODPRODUTO IS NULL THEN '0' ELSE '1' END AS PROXIMO_PEDIDO   ");
        sql.append(" FROM TB_CATALOGO_PAGINAS_PRODUTOS A ");
        sql.append(" INNER JOIN TB_PRODUTOS B ON (A.CODPRODUTO = B.CODPRODUTO) ");
        sql.append(" LEFT  JOIN TB_PRODUTOS_PROXIMO_PEDIDO C ON (A.CODPRODUTO = C.CODPRODUTO) ");
        // When there is no price table, or the product is not being sold, no price join is added,
        // so every existing product at the point is listed.
        if (vendeProduto && codTabelaPreco != null) {
            sql.append(" INNER JOIN TB_TABELASPRECOS D ON (A.CODPRODUTO = D.CODPRODUTO AND D.CODTABELAPRECO = ?) ");
            params.add(codTabelaPreco);
        }
        // The sales-line join applies only when there is a client code and the parameter is on. A
        // client with no sales lines then gets an empty cursor.
        if (cliente != null && cliente.getCodCliente() != null && Utilitarios.getParametros(banco.getContext()).isUsaClienteLinhaVenda()) {
            sql.append(" INNER JOIN TB_CLIENTES_LINHAVENDA Y ON Y.CODCLIENTE = ? AND Y.CODLINHAVENDA = B.CODLINHAVENDA ");
            params.add(cliente.getCodCliente());
        }
        // These marks come after any join marks, which is why their values are added to params
        // after the join values.
        sql.append(" WHERE A.CODCATALOGO = ? ");
        params.add(catalogo.getCodCatalogo());
        sql.append(" AND   A.IMAGEM = ? ");
        params.add(catalogo.getImagem());
        // The point filter is appended last, so its six values follow the catalogue and image
        // values in params.
        appendPonto(sql, params, catalogo);

        Cursor c = banco.select(sql.toString(), params.toArray(new String[0]));
        Log.i("Linhas em EncartesPaginasProdutos.retornar", String.valueOf(c.getCount()));
        return c;
    }

    /**
     * The point (percent of the page) must fall inside the stored area, scaled to percent of the
     * page the same way CatalogosPaginasProdutos.retornar does.
     */
    private static void appendPonto(StringBuilder sql, List<String> params, EncartePaginasProdutosBase catalogo) {
        // X is scaled by altura and Y by largura, the same pairing listaPercentual uses. For
        // example, POSICAO_X 200 and DISTANCIA_X 200 on altura 800 give the range 25 to 50, so a
        // touch at 30 percent matches on X. The touch value goes through CAST AS INT, so 30.8 is
        // compared as 30. If a size is 0, SQLite's division by zero yields NULL, BETWEEN is then
        // not true, and no area matches. Each line adds its three values in the order of its three
        // marks.
        sql.append(" AND CAST(? AS INT) BETWEEN CAST(( A.POSICAO_X * 100 / ? ) AS INT) AND ((( A.POSICAO_X + A.DISTANCIA_X ) * 100 / ? )) ");
        params.add(String.valueOf(catalogo.getPercPosicaoX()));
        params.add(String.valueOf(catalogo.getAltura()));
        params.add(String.valueOf(catalogo.getAltura()));
        sql.append(" AND CAST(? AS INT) BETWEEN CAST(( A.POSICAO_Y * 100 / ? ) AS INT) AND ((( A.POSICAO_Y + A.DISTANCIA_Y ) * 100 / ?))");
        params.add(String.valueOf(catalogo.getPercPosicaoY()));
        params.add(String.valueOf(catalogo.getLargura()));
        params.add(String.valueOf(catalogo.getLargura()));
    }

    /**
     * True when some product area of the page contains the point, whatever the product, price
     * table or stock.
     */
    public static boolean existe(BancoDeDados banco, EncartePaginasProdutosBase catalogo) {
        List<String> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // There is no join to TB_PRODUTOS or the price table, so this can return true at a point
        // where retornar gives an empty cursor.
        sql.append(" SELECT COUNT(*) AS QTD FROM TB_CATALOGO_PAGINAS_PRODUTOS A ");
        sql.append(" WHERE A.CODCATALOGO = ? ");
        params.add(catalogo.getCodCatalogo());
        sql.append(" AND   A.IMAGEM = ? ");
        params.add(catalogo.getImagem());
        appendPonto(sql, params, catalogo);
        Cursor c = banco.select(sql.toString(), params.toArray(new String[0]));
        // COUNT always returns one row, so moveToFirst needs no check.
        c.moveToFirst();
        boolean existe = c.getInt(c.getColumnIndexOrThrow("QTD")) > 0;
        c.close();
        return existe;
    }

    /**
     * Every product area of the page, with position and size as percentages of the image
     * (altura and largura in pixels): X and the X distance of the height, Y and the Y distance of
     * the width, the way ImageTools draws them.
     */
    public static List<EncartePaginasProdutosBase> retornarXYByImagem(BancoDeDados banco, String codCatalogo, String imagem, int altura, int largura) {
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT A.CODCATALOGO, A.CODPRODUTO, A.IMAGEM, A.POSICAO_X, A.POSICAO_Y, A.DISTANCIA_X, A.DISTANCIA_Y ");
        sql.append(" FROM TB_CATALOGO_PAGINAS_PRODUTOS A ");
        sql.append(" WHERE A.CODCATALOGO = ? ");
        sql.append(" AND   A.IMAGEM = ? ");
        // listaPercentual reads and closes this cursor.
        return listaPercentual(banco.select(sql.toString(), codCatalogo, imagem), altura, largura);
    }

    /**
     * The product areas of the page whose product can't be sold now: missing from TB_PRODUTOS or,
     * when selling (vendeProduto), from the price table codTabelaPreco, blocked for the client, or
     * without stock (qualEstoque "0" the physical stock, otherwise the accounting stock, of the
     * branch when products have branches). Positions and sizes come as percentages like the other
     * form.
     */
    public static List<EncartePaginasProdutosBase> retornarXYByImagem(BancoDeDados banco, String codCatalogo, String imagem, String codCliente, String codFilial, String qualEstoque,
                                                                      int altura, int largura, ClienteBase cliente, String codTabelaPreco, boolean vendeProduto) {
        List<String> params = new ArrayList<>();
        // Branch stock from TB_PRODUTOS_ESTOQUE is used only when the parameter is on and a branch
        // is given; otherwise the stock columns of TB_PRODUTOS are used.
        boolean porFilial = Utilitarios.getParametros(banco.getContext()).isUsaFilialProduto() && codFilial != null;
        // For example, qualEstoque "0" with a branch gives Q.ESTOQUE - Q.ESTOQUE_RESERVADO. Any
        // other value, including null, without a branch gives B.ESTOQUE_CONTABIL -
        // B.ESTOQUE_CONTABIL_RESERVADO.
        String estoque = "0".equals(qualEstoque) ? "ESTOQUE - {0}.ESTOQUE_RESERVADO" : "ESTOQUE_CONTABIL - {0}.ESTOQUE_CONTABIL_RESERVADO";
        estoque = porFilial ? "Q." + estoque.replace("{0}", "Q") : "B." + estoque.replace("{0}", "B");

        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT A.CODCATALOGO, A.CODPRODUTO, A.IMAGEM, A.POSICAO_X, A.POSICAO_Y, A.DISTANCIA_X, A.DISTANCIA_Y ");
        sql.append(" FROM TB_CATALOGO_PAGINAS_PRODUTOS A ");
        // Every join is a left join so that all areas of the page stay in the result, letting the
        // WHERE pick out those whose product, stock row or price row is missing.
        sql.append(" LEFT JOIN TB_PRODUTOS B ON (A.CODPRODUTO = B.CODPRODUTO) ");
        if (porFilial) {
            // When the branch has no stock row for the product, the Q columns are NULL and IFNULL
            // turns the stock into 0, so the area is returned as unavailable.
            sql.append(" LEFT JOIN TB_PRODUTOS_ESTOQUE Q ON (Q.CODPRODUTO = A.CODPRODUTO AND Q.CODFILIAL = ?) ");
            params.add(codFilial);
        }
        if (vendeProduto && codTabelaPreco != null) {
            sql.append(" LEFT JOIN TB_TABELASPRECOS D ON (A.CODPRODUTO = D.CODPRODUTO AND D.CODTABELAPRECO = ?) ");
            params.add(codTabelaPreco);
        }
        sql.append(" WHERE A.CODCATALOGO = ? ");
        params.add(codCatalogo);
        sql.append(" AND   A.IMAGEM = ? ");
        params.add(imagem);
        // Each OR term is one reason an area can't be sold, and any one of them is enough to
        // return it.
        sql.append(" AND ( B.CODPRODUTO IS NULL ");
        // If either stock column is NULL, the difference is NULL and IFNULL reads it as 0, so the
        // product counts as out of stock.
        sql.append("       OR IFNULL(").append(estoque).append(", 0) <= 0 ");
        if (vendeProduto && codTabelaPreco != null) {
            sql.append("   OR D.CODPRODUTO IS NULL ");
        }
        // Without a client code, neither the block list nor the sales lines are checked.
        if (codCliente != null) {
            sql.append("   OR EXISTS (SELECT 1 FROM TB_PRODUTOS_BLOQUEIO CLI WHERE CLI.CODPRODUTO = A.CODPRODUTO AND CLI.CODCLIENTE = ?) ");
            params.add(codCliente);
            // This uses the same parameter as retornar, so the areas listed here as outside the
            // client's sales lines are the ones retornar's inner join leaves out.
            if (Utilitarios.getParametros(banco.getContext()).isUsaClienteLinhaVenda()) {
                sql.append("   OR NOT EXISTS (SELECT 1 FROM TB_CLIENTES_LINHAVENDA Y WHERE Y.CODCLIENTE = ? AND Y.CODLINHAVENDA = B.CODLINHAVENDA) ");
                params.add(codCliente);
            }
        }
        sql.append(" ) ");
        return listaPercentual(banco.select(sql.toString(), params.toArray(new String[0])), altura, largura);
    }

    /**
     * Reads the areas of the cursor (stored in pixels of the image) into percentages and closes
     * it. For example, POSICAO_X 200 on a height of 800 gives 25.
     */
    private static List<EncartePaginasProdutosBase> listaPercentual(Cursor c, int altura, int largura) {
        List<EncartePaginasProdutosBase> lista = new ArrayList<EncartePaginasProdutosBase>();
        // moveToNext from the cursor's starting position lands on the first row, so no moveToFirst
        // is needed, and an empty cursor gives an empty list.
        while (c.moveToNext()) {
            EncartePaginasProdutosBase item = new EncartePaginasProdutosBase();
            item.setCodCatalogo(c.getString(c.getColumnIndexOrThrow("CODCATALOGO")));
            item.setCodProduto(c.getString(c.getColumnIndexOrThrow("CODPRODUTO")));
            item.setImagem(c.getString(c.getColumnIndexOrThrow("IMAGEM")));
            item.setAltura(altura);
            item.setLargura(largura);
            // With a zero or negative size the four position fields are never set, which avoids
            // dividing by zero; only the sizes are stored.
            if (altura > 0 && largura > 0) {
                item.setPosicaoX(c.getFloat(c.getColumnIndexOrThrow("POSICAO_X")) * 100 / altura);
                item.setPosicaoY(c.getFloat(c.getColumnIndexOrThrow("POSICAO_Y")) * 100 / largura);
                item.setDistanciaX(c.getFloat(c.getColumnIndexOrThrow("DISTANCIA_X")) * 100 / altura);
                item.setDistanciaY(c.getFloat(c.getColumnIndexOrThrow("DISTANCIA_Y")) * 100 / largura);
            }
            lista.add(item);
        }
        c.close();
        return lista;
    }

    /**
     * Returns true only when a product area matches all seven values exactly.
     */
    public boolean check() {
        // Tells whether the held area is already stored exactly as it is. Positions are bound as
        // String.valueOf text, the same form update matches on.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("COUNT(*) AS QTD ");
        sql.append("FROM TB_CATALOGO_PAGINAS_PRODUTOS ");
        sql.append("WHERE CODCATALOGO = ? ");
        sql.append("AND   CODPRODUTO  = ? ");
        sql.append("AND   IMAGEM      = ? ");
        sql.append("AND   POSICAO_X   = ? ");
        sql.append("AND   POSICAO_Y   = ? ");
        sql.append("AND   DISTANCIA_X = ? ");
        sql.append("AND   DISTANCIA_Y = ? ");

        Cursor c = banco.select(sql, getCatalogoPaginasProdutos().getCodCatalogo(),
                getCatalogoPaginasProdutos().getCodProduto(),
                getCatalogoPaginasProdutos().getImagem(),
                String.valueOf(getCatalogoPaginasProdutos().getPosicaoX()),
                String.valueOf(getCatalogoPaginasProdutos().getPosicaoY()),
                String.valueOf(getCatalogoPaginasProdutos().getDistanciaX()),
                String.valueOf(getCatalogoPaginasProdutos().getDistanciaY()));
        // COUNT always returns one row, so reading it right after moveToFirst is enough.
        c.moveToFirst();
        int qtd = c.getInt(c.getColumnIndex("QTD"));
        boolean retorno = false;
        if (qtd > 0) {
            retorno = true;
        }
        c.close();

        return retorno;
    }

    /**
     * Stores the held area with data as its stamp. The same stamp value must later go to delete,
     * or the new row is removed.
     */
    public void insert(String data) {
        ContentValues values = new ContentValues();
        values.put("CODCATALOGO", getCatalogoPaginasProdutos().getCodCatalogo());
        values.put("CODPRODUTO", getCatalogoPaginasProdutos().getCodProduto());
        values.put("IMAGEM", getCatalogoPaginasProdutos().getImagem());
        values.put("POSICAO_X", getCatalogoPaginasProdutos().getPosicaoX());
        values.put("POSICAO_Y", getCatalogoPaginasProdutos().getPosicaoY());
        values.put("DISTANCIA_X", getCatalogoPaginasProdutos().getDistanciaX());
        values.put("DISTANCIA_Y", getCatalogoPaginasProdutos().getDistanciaY());
        values.put("DATA_HORA_ATUALIZACAO", data);
        banco.insert("TB_CATALOGO_PAGINAS_PRODUTOS", values);
    }


    /**
     * Every stored column except the stamp is part of the match, so this only refreshes
     * DATA_HORA_ATUALIZACAO and keeps the row out of delete's sweep.
     */
    public void update(String data) {

        ContentValues values = new ContentValues();
        values.put("DATA_HORA_ATUALIZACAO", data);
        // The match uses the same seven values in the same order as check, so an area check finds
        // is the one this updates.
        banco.update("TB_CATALOGO_PAGINAS_PRODUTOS",
                values,
                "     CODCATALOGO = ? "
                        + " AND CODPRODUTO  = ? "
                        + " AND IMAGEM      = ? "
                        + " AND POSICAO_X   = ? "
                        + " AND POSICAO_Y   = ? "
                        + " AND DISTANCIA_X = ? "
                        + " AND DISTANCIA_Y = ? ",
                getCatalogoPaginasProdutos().getCodCatalogo(),
                getCatalogoPaginasProdutos().getCodProduto(),
                getCatalogoPaginasProdutos().getImagem(),
                String.valueOf(getCatalogoPaginasProdutos().getPosicaoX()),
                String.valueOf(getCatalogoPaginasProdutos().getPosicaoY()),
                String.valueOf(getCatalogoPaginasProdutos().getDistanciaX()),
                String.valueOf(getCatalogoPaginasProdutos().getDistanciaY()));
    }

    public void delete(String data) {
        // Deletes product areas whose stamp differs from data. Run it only after every current
        // area has been written with that value.
        banco.delete("TB_CATALOGO_PAGINAS_PRODUTOS", "DATA_HORA_ATUALIZACAO <> ?", data);
    }
}
