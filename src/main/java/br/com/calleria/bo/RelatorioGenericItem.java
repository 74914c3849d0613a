/*
 * Stores the input fields of each report in TB_RELATORIO_GENERIC_ITENS and reads them back for one
 * report, filling in choice lists from other tables where needed. get loads the rows into
 * RelatorioGenericItemBase objects. For each item with TIPO_SELECT 2 it then builds a query from
 * the item's table name, column lists and comparison lists, runs it, and replaces
 * VALORES_ACEITAVEIS with the pairs found. The write methods act on the item passed to
 * setRelatorioItem and stamp each row with DATA_HORA_ATUALIZACAO, which delete uses to remove rows
 * not written with the current stamp.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.RelatorioGenericItemBase;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class RelatorioGenericItem{

    RelatorioGenericItemBase relatorioItem;
    private BancoDeDados banco;
    SimpleDateFormatThreadSafe formatoData = new SimpleDateFormatThreadSafe("yyyy-MM-dd");


    public RelatorioGenericItemBase getRelatorioItem() {
        return relatorioItem;
    }

    public void setRelatorioItem(RelatorioGenericItemBase relatorioItem) {
        this.relatorioItem = relatorioItem;
    }

    public RelatorioGenericItem(BancoDeDados banco) {
        this.banco = banco;
    }

    /**
     * Returns the items of one report with their choice lists resolved. It returns null if
     * anything outside the per-item lookup fails, such as a code column that does not parse as an
     * integer. valorFiltro is used only by the TIPO_WHERE 2 and 3 conditions.
     */
    public ArrayList<RelatorioGenericItemBase> get(int codigoRelatorio, String valorFiltro) {

        try {
            ArrayList<String> args = new ArrayList<String>();
            args.add(String.valueOf(codigoRelatorio));

            ArrayList<RelatorioGenericItemBase> items = new ArrayList<RelatorioGenericItemBase>();

            Cursor cursor = banco.select(" SELECT                                                     A.CODRELATORIOITEM,                                  " +
                    " \tA.CODRELATORIO,                                       " +
                    " \tA.TIPO,                                               " +
                    " \tA.MULTIPLE,                                           " +
                    " \tA.TAMANHO,                                            " +
                    " \tA.OBRIGATORIO,                                        " +
                    " \tA.LEGENDA,                                            " +
                    " \tA.VALORES_ACEITAVEIS,                                 " +
                    " \tA.TIPO_SELECT,                                        " +
                    " \tA.VAR_REPORT,                                         " +
                    " \tA.TABELA,                                             " +
                    " \tA.TIPO_WHERE,                                         " +
                    " \tA.WHERE_COLUNAS,                                      " +
                    " \tA.WHERE_VALORES,                                      " +
                    " \tA.WHERE_TIPO_COMPARACAO                              " +
                    " FROM                                                       TB_RELATORIO_GENERIC_ITENS A                         " + " WHERE 1 = 1                                             AND A.CODRELATORIO = ?                                 ", (String[]) args.toArray(new String[0]));

            if (cursor.moveToFirst()) {
                do {
                    RelatorioGenericItemBase item = new RelatorioGenericItemBase();
                    item.setCodigo(Integer.parseInt( cursor.getString(cursor.getColumnIndexOrThrow("CODRELATORIOITEM"))));
                    item.setCodigoRelatorio(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("CODRELATORIO"))));
                    item.setTipo(cursor.getString(cursor.getColumnIndexOrThrow("TIPO")));
                    // Flags are stored as integers, and only 1 counts as true.
                    item.setMultiple(cursor.getInt(cursor.getColumnIndexOrThrow("MULTIPLE"))==1);
                    item.setTamanho(cursor.getInt(cursor.getColumnIndexOrThrow("TAMANHO")));
                    item.setObrigatorio(cursor.getInt(cursor.getColumnIndexOrThrow("OBRIGATORIO"))==1);
                    item.setLegenda(cursor.getString(cursor.getColumnIndexOrThrow("LEGENDA")));
                    item.setValoresAceitaveis(cursor.getString(cursor.getColumnIndexOrThrow("VALORES_ACEITAVEIS")));
                    item.setTipoSelect(cursor.getInt(cursor.getColumnIndexOrThrow("TIPO_SELECT")));
                    item.setVarReport(cursor.getString(cursor.getColumnIndexOrThrow("VAR_REPORT")));
                    item.setTabela(cursor.getString(cursor.getColumnIndexOrThrow("TABELA")));
                    item.setWhere(cursor.getString(cursor.getColumnIndexOrThrow("WHERE_COLUNAS")));
                    item.setWhereArgs(cursor.getString(cursor.getColumnIndexOrThrow("WHERE_VALORES")));
                    item.setWhereTipoComparacao(cursor.getString(cursor.getColumnIndexOrThrow("WHERE_TIPO_COMPARACAO")));
                    item.setTipoWhere(cursor.getInt(cursor.getColumnIndexOrThrow("TIPO_WHERE")));
                    items.add(item);
                } while (cursor.moveToNext());
            }

            cursor.close();

            for (RelatorioGenericItemBase item : items) {

                // Items of select type 2 load their acceptable values from another table
                if(item.getTipoSelect() == 2){
                    try {
                        // First entry of VALORES_ACEITAVEIS holds the code and legend columns, separated by a backslash
                        String strpadrao = item.getValoresAceitaveis().split(Pattern.quote("|"))[0];
                        // For a value such as ID\NOME|X\Y this gives padrao ID and NOME, which the
                        // query below selects as COD and LEGENDA.
                        String[] padrao = strpadrao.split(Pattern.quote("\\"));

                        // These three columns are parallel pipe-separated lists. If a list is
                        // shorter than the columns it must cover, an index fails and the catch
                        // below leaves the item with an empty choice list.
                        String[] colunas = item.getWhere().split(Pattern.quote("|"));
                        String[] valores = item.getWhereArgs().split(Pattern.quote("|"));
                        String[] condicoes = item.getWhereTipoComparacao().split(Pattern.quote("|"));

                        StringBuilder sql = new StringBuilder();
                        ArrayList<String> args2 = new ArrayList<String>();
                        sql.append(" SELECT                                                 ").append(padrao[0]).append("    AS      COD,                                        ").append(padrao[1]).append("  \tAS      LEGENDA                                      ").append(" FROM                                                   ").append(item.getTabela());

                        // TIPO_WHERE 1 applies fixed conditions: each column, cast to text, is
                        // compared with its own operator and value. For columns UF|ATIVO,
                        // operators =|<> and values SP|0, this appends where 1=1 and cast(UF as
                        // varchar(1024)) = ? and cast(ATIVO as varchar(1024)) <> ? with arguments
                        // SP and 0. The leading 1=1 lets every condition start with and.
                        if(item.getTipoWhere() == 1){
                            sql.append(" where 1=1 ");
                            for(int i = 0;  i < colunas.length; i++){
                                sql.append(" and cast(" + colunas[i] + " as varchar(1024)) " + condicoes[i] + " ?");
                                args2.add(valores[i]);
                            }

                        }else{

                            // TIPO_WHERE 2 requires every listed column to equal valorFiltro. With
                            // a null or empty filter no where clause is added, and every row of
                            // the table is listed.
                            if(item.getTipoWhere() == 2){
                                if(valorFiltro != null && valorFiltro.length() > 0){
                                    sql.append(" where 1=1 ");
                                    for(int i = 0;  i < colunas.length; i++){
                                        sql.append(" and " + colunas[i] +  " = ?");
                                        args2.add(valorFiltro);
                                    }
                                }
                            }else{
                                    // TIPO_WHERE 3 matches the first column against valorFiltro
                                    // and the other columns against fixed conditions. The operator
                                    // and value lists are shifted by one, so column i uses entry
                                    // i-1. For columns COD_PAI|ATIVO, operator = and value 1, the
                                    // arguments are the filter and 1. With a null or empty filter
                                    // the fixed conditions are dropped too, and every row is
                                    // listed.
                                    if(item.getTipoWhere() == 3 && valorFiltro != null){
                                        if(valorFiltro.length() > 0){
                                            sql.append(" where 1=1 ");
                                            for(int i = 0;  i < colunas.length; i++){
                                                if(i == 0){
                                                    sql.append(" and " + colunas[i] + " = ?");
                                                    args2.add(valorFiltro);
                                                }else{
                                                    sql.append(" and " + "cast(" +colunas[i] + " as varchar(1024)) " + condicoes[i-1]  + " ?");
                                                    args2.add(valores[i-1]);
                                                }
                                            }
                                        }
                                    }
                            }
                        }


                        // Sorts on the LEGENDA alias given to the second selected column. Any
                        // other TIPO_WHERE value reaches this point with no where clause.
                        sql.append(" ORDER BY LEGENDA");

                        Cursor cursorCombo = banco.select(sql.toString(), (String[]) args2.toArray(new String[0]));

                        String valoresSelecionaveis = "";
                        // Rows are joined as code\legend pairs separated by |, the same shape as
                        // VALORES_ACEITAVEIS. The trailing | is cut after the loop, and a query
                        // with no rows leaves an empty string.
                        if(cursorCombo.moveToFirst()){
                            do {
                                int codigo = cursorCombo.getColumnIndexOrThrow("COD");
                                int legenda = cursorCombo.getColumnIndexOrThrow("LEGENDA");
                                String str = cursorCombo.getString(codigo) + "\\" + cursorCombo.getString(legenda);
                                valoresSelecionaveis = valoresSelecionaveis + str + "|";
                            } while(cursorCombo.moveToNext());
                            valoresSelecionaveis = valoresSelecionaveis.substring(0, valoresSelecionaveis.length() - 1);
                        }
                        // Only the in-memory item changes; the stored VALORES_ACEITAVEIS keeps its
                        // column pattern for the next call.
                        item.setValoresAceitaveis(valoresSelecionaveis);
                        cursorCombo.close();

                    } catch (Exception err) {
                        // A failed lookup empties this item's list but lets the loop continue with
                        // the other items.
                        item.setValoresAceitaveis("");
                    }
                }
            }

            return items;
        }catch (Exception err){
            return null;
        }
    }


    /**
     * Tells whether a row with the current item's code already exists.
     */
    public boolean check(){
        Cursor cursor = banco.select("SELECT COUNT(*) AS QTD " +
                "FROM TB_RELATORIO_GENERIC_ITENS WHERE CODRELATORIOITEM = ? ", String.valueOf(getRelatorioItem().getCodigo()));
        cursor.moveToFirst();
        boolean result = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) > 0;
        cursor.close();
        Log.i("RelatorioGenericItem", String.valueOf(result));
        return result;
    }

    /**
     * Booleans are written through ContentValues and read back by get, which treats only 1 as
     * true. The stamp ties the row to the current write pass for delete.
     */
    public void insert(String dataHoraAtualizacao){
        ContentValues values = new ContentValues();
        values.put("CODRELATORIOITEM", getRelatorioItem().getCodigo());
        values.put("CODRELATORIO", getRelatorioItem().getCodigoRelatorio());
        values.put("TIPO", getRelatorioItem().getTipo());
        values.put("MULTIPLE", getRelatorioItem().isMultiple());
        values.put("TAMANHO", getRelatorioItem().getTamanho());
        values.put("OBRIGATORIO", getRelatorioItem().isObrigatorio());
        values.put("LEGENDA", getRelatorioItem().getLegenda());
        values.put("VALORES_ACEITAVEIS", getRelatorioItem().getValoresAceitaveis());
        values.put("TIPO_SELECT", getRelatorioItem().getTipoSelect());
        values.put("VAR_REPORT", getRelatorioItem().getVarReport());
        values.put("TABELA", getRelatorioItem().getTabela());
        values.put("TIPO_WHERE", getRelatorioItem().getTipoWhere());
        values.put("WHERE_COLUNAS", getRelatorioItem().getWhere());
        values.put("WHERE_VALORES", getRelatorioItem().getWhereArgs());
        values.put("WHERE_TIPO_COMPARACAO", getRelatorioItem().getWhereTipoComparacao());

        values.put("DATA_HORA_ATUALIZACAO", dataHoraAtualizacao);
        banco.insert("TB_RELATORIO_GENERIC_ITENS", values);
    }

    /**
     * Matches on CODRELATORIOITEM and rewrites every other column, including CODRELATORIO, so an
     * item can move to another report.
     */
    public void update(String dataHoraAtualizacao){
        ContentValues values = new ContentValues();
        values.put("CODRELATORIO", getRelatorioItem().getCodigoRelatorio());
        values.put("TIPO", getRelatorioItem().getTipo());
        values.put("MULTIPLE", getRelatorioItem().isMultiple());
        values.put("TAMANHO", getRelatorioItem().getTamanho());
        values.put("OBRIGATORIO", getRelatorioItem().isObrigatorio());
        values.put("LEGENDA", getRelatorioItem().getLegenda());
        values.put("VALORES_ACEITAVEIS", getRelatorioItem().getValoresAceitaveis());
        values.put("TIPO_SELECT", getRelatorioItem().getTipoSelect());
        values.put("VAR_REPORT", getRelatorioItem().getVarReport());
        values.put("TABELA", getRelatorioItem().getTabela());
        values.put("TIPO_WHERE", getRelatorioItem().getTipoWhere());
        values.put("WHERE_COLUNAS", getRelatorioItem().getWhere());
        values.put("WHERE_VALORES", getRelatorioItem().getWhereArgs());
        values.put("WHERE_TIPO_COMPARACAO", getRelatorioItem().getWhereTipoComparacao());
        values.put("DATA_HORA_ATUALIZACAO", dataHoraAtualizacao);
        banco.update("TB_RELATORIO_GENERIC_ITENS",values, " CODRELATORIOITEM = ?" , String.valueOf(getRelatorioItem().getCodigo()));
    }

    /**
     * Removes every item whose DATA_HORA_ATUALIZACAO differs from the given stamp, across all
     * reports, so items not rewritten in the current pass are dropped.
     */
    public void delete( String dataHoraAtualizacao) {
        banco.delete("TB_RELATORIO_GENERIC_ITENS", "DATA_HORA_ATUALIZACAO <> ? ", dataHoraAtualizacao);
    }
}
