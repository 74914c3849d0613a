/*
 * Reads and maintains rows of TB_CATALOGO_PAGINAS_AGRUPAMENTO, each a rectangle on a catalogue
 * page image given by catalogue code, image, origin (POSICAO_X/Y) and size (DISTANCIA_X/Y). The
 * static retornar is a hit test that returns every rectangle on a page containing a given point.
 * The instance methods act on the one row held in catalogoPaginasAgrupamento, so that field must
 * be set before check, insert or update. check lets a caller choose between insert and update,
 * both of which stamp DATA_HORA_ATUALIZACAO with the string passed in. delete then drops every row
 * carrying a different stamp, so after writes with one stamp followed by delete with that stamp,
 * only the rows written in that pass remain.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.EncartePaginasAgrupamentoBase;
import br.com.calleria.dto.EncartePaginasProdutosBase;

import java.util.ArrayList;
import java.util.List;

public class EncartesPaginasAgrupamento {

    private BancoDeDados banco;
    /**
     * Row used by check, insert and update; null until the setter is called, and those methods
     * dereference it without a check.
     */
    EncartePaginasAgrupamentoBase  catalogoPaginasAgrupamento;

    /**
     * @return the catalogoPaginasAgrupamento
     */
    public EncartePaginasAgrupamentoBase getCatalogoPaginasAgrupamento() {
        return catalogoPaginasAgrupamento;
    }

    /**
     * @param catalogoPaginasAgrupamento the catalogoPaginasAgrupamento to set
     */
    public void setCatalogoPaginasAgrupamento(EncartePaginasAgrupamentoBase catalogoPaginasAgrupamento) {
        this.catalogoPaginasAgrupamento = catalogoPaginasAgrupamento;
    }

    public EncartesPaginasAgrupamento(BancoDeDados banco) {
        this.banco = banco;
    }

    /**
     * Returns the rectangles of the catalogue's page image that contain the point (posicaoX,
     * posicaoY); bounds are inclusive, so POSICAO_X 100 with DISTANCIA_X 50 matches any x from 100
     * to 150. The point is bound as text and CAST to INT so it is compared as a number, not as a
     * string.
     */
    public static List<EncartePaginasAgrupamentoBase>retornar(BancoDeDados banco, EncartePaginasProdutosBase catalogo){

        Log.i(" catalogo.getCodCatalogo()" , catalogo.getCodCatalogo());
        Log.i(" catalogo.getImagem()",  catalogo.getImagem());
        Log.i(" catalogo.getPosicaoX()", String.valueOf(catalogo.getPosicaoX()));
        Log.i(" catalogo.getPosicaoY()", String.valueOf(catalogo.getPosicaoY()));

        Cursor cursor = banco.select(" SELECT        A.CODCATALOGO,         "+
                                     "A.IMAGEM,              "+
                                     "A.TITULO,              "+
                                     "A.POSICAO_X,           "+
                                     "A.POSICAO_Y,           "+
                                     "A.DISTANCIA_X,         "+
                                     "A.DISTANCIA_Y   "+
                                     "FROM TB_CATALOGO_PAGINAS_AGRUPAMENTO A "+
                                     " WHERE A.CODCATALOGO = ? "+
                                     " AND   A.IMAGEM = ? "+
                                     " AND CAST(? AS INT ) BETWEEN CAST(A.POSICAO_X AS INT ) AND (A.POSICAO_X + A.DISTANCIA_X ) "+
                                     "  AND CAST(? AS INT ) BETWEEN CAST(A.POSICAO_Y AS INT ) AND (A.POSICAO_Y + A.DISTANCIA_Y )  ",
                                     catalogo.getCodCatalogo(), catalogo.getImagem(),
                                     String.valueOf(catalogo.getPosicaoX()),
                                     String.valueOf(catalogo.getPosicaoY()));

        List<EncartePaginasAgrupamentoBase> lista = new ArrayList<EncartePaginasAgrupamentoBase>();
        // No matching rectangle yields an empty list, never null.
        while( cursor.moveToNext() ){
            EncartePaginasAgrupamentoBase catalogoPaginasAgrupamento = new EncartePaginasAgrupamentoBase();
            catalogoPaginasAgrupamento.setCodCatalogo( cursor.getString( cursor.getColumnIndexOrThrow("CODCATALOGO") ) );
            catalogoPaginasAgrupamento.setImagem( cursor.getString( cursor.getColumnIndexOrThrow("IMAGEM") ) );
            catalogoPaginasAgrupamento.setTitulo( cursor.getString( cursor.getColumnIndexOrThrow("TITULO" )  )  );
            catalogoPaginasAgrupamento.setPosicaoX(   cursor.getInt(   cursor.getColumnIndexOrThrow("POSICAO_X" )  )  );
            catalogoPaginasAgrupamento.setPosicaoY(   cursor.getInt(   cursor.getColumnIndexOrThrow("POSICAO_Y") )   );
            catalogoPaginasAgrupamento.setDistanciaX( cursor.getInt(   cursor.getColumnIndexOrThrow("DISTANCIA_X") ) );
            catalogoPaginasAgrupamento.setDistanciaY( cursor.getInt(   cursor.getColumnIndexOrThrow("DISTANCIA_Y" ) ) );
            lista.add( catalogoPaginasAgrupamento );
        }
        cursor.close();
        return lista;
    }

    /**
     * True when at least one row equals the held row in all seven columns, TITULO included; the
     * numbers are bound as their decimal strings.
     */
    public boolean check(){
        StringBuilder sql = new StringBuilder()
                .append("SELECT COUNT(*) AS QTD FROM TB_CATALOGO_PAGINAS_AGRUPAMENTO WHERE CODCATALOGO = ? AND   IMAGEM      = ? AND   TITULO      = ? AND   POSICAO_X   = ? AND   POSICAO_Y   = ? AND   DISTANCIA_X = ? AND   DISTANCIA_Y = ? ");
        Cursor cursor = banco.select(sql,
                this.getCatalogoPaginasAgrupamento().getCodCatalogo(),
                this.getCatalogoPaginasAgrupamento().getImagem(),
                this.getCatalogoPaginasAgrupamento().getTitulo(),
                String.valueOf( this.getCatalogoPaginasAgrupamento().getPosicaoX()),
                String.valueOf( this.getCatalogoPaginasAgrupamento().getPosicaoY()),
                String.valueOf( this.getCatalogoPaginasAgrupamento().getDistanciaX()),
                String.valueOf( this.getCatalogoPaginasAgrupamento().getDistanciaY()));
        // COUNT(*) always returns exactly one row, so moving to the first row succeeds even when
        // nothing matches and QTD is then 0.
        cursor.moveToFirst();
        boolean check = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) > 0;
        cursor.close();
        return check;
    }

    /**
     * Writes the held row plus strData as its update stamp; that stamp is what keeps the row from
     * a later delete call with the same value.
     */
    public void insert(String strData){

        ContentValues values = new ContentValues();
        values.put("CODCATALOGO", this.getCatalogoPaginasAgrupamento().getCodCatalogo());
        values.put("IMAGEM", this.getCatalogoPaginasAgrupamento().getImagem());
        values.put("TITULO", this.getCatalogoPaginasAgrupamento().getTitulo());
        values.put("POSICAO_X", this.getCatalogoPaginasAgrupamento().getPosicaoX());
        values.put("POSICAO_Y", this.getCatalogoPaginasAgrupamento().getPosicaoY());
        values.put("DISTANCIA_X", this.getCatalogoPaginasAgrupamento().getDistanciaX());
        values.put("DISTANCIA_Y", this.getCatalogoPaginasAgrupamento().getDistanciaY());
        values.put("DATA_HORA_ATUALIZACAO", strData);
        banco.insert("TB_CATALOGO_PAGINAS_AGRUPAMENTO", values);

    }

    /**
     * Finds rows by the six columns other than TITULO and rewrites only the title and the stamp,
     * so each row sharing those six values gets the held title.
     */
    public void update(String strData){
        ContentValues values = new ContentValues();
        values.put("DATA_HORA_ATUALIZACAO", strData);
        values.put("TITULO", this.getCatalogoPaginasAgrupamento().getTitulo());
        banco.update("TB_CATALOGO_PAGINAS_AGRUPAMENTO",
                values,
                     "     CODCATALOGO = ? " +
                     " AND IMAGEM      = ? " +
                     " AND POSICAO_X   = ? " +
                     " AND POSICAO_Y   = ? " +
                     " AND DISTANCIA_X = ? " +
                     " AND DISTANCIA_Y = ? ",
                this.getCatalogoPaginasAgrupamento().getCodCatalogo(),
                this.getCatalogoPaginasAgrupamento().getImagem(),
                String.valueOf( this.getCatalogoPaginasAgrupamento().getPosicaoX()),
                String.valueOf( this.getCatalogoPaginasAgrupamento().getPosicaoY()),
                String.valueOf( this.getCatalogoPaginasAgrupamento().getDistanciaX()),
                String.valueOf( this.getCatalogoPaginasAgrupamento().getDistanciaY() ) );

    }

    /**
     * Removes every row whose stamp differs from strData; a row whose DATA_HORA_ATUALIZACAO is
     * NULL survives, since comparing NULL with <> yields NULL rather than true.
     */
    public void delete(String strData){
        banco.delete("TB_CATALOGO_PAGINAS_AGRUPAMENTO", "DATA_HORA_ATUALIZACAO <> ?", strData);
    }

}
