package br.com.calleria.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Conecta  com o banco de dados*/
@SuppressWarnings("unused")
public class BancoDeDados
{
    /**
     * Replaced on each refresh(); holds the helper that db was opened from.
     */
    private BancoDeDadosCreate bancoDeDadosCreate;
    public SQLiteDatabase db;
    private final Context context;
    /**
     * Filled once by carregarScriptsDeleteTabelasDinamicas and then reused as it stands.
     */
    private final List<String> scriptsDeleteTabelasDinamicas = new ArrayList<>();
    /**Key - NomeTabela  Value - ScriptCreate da Tabela*/
    private final LinkedHashMap<String,String> scriptsCreateTable = new LinkedHashMap<>();

    /**
     * Fills the list only while it is empty, so repeated calls never add each DROP twice. IF
     * EXISTS lets a table that was never created be skipped without an error.
     */
    private void carregarScriptsDeleteTabelasDinamicas() {
        if (scriptsDeleteTabelasDinamicas.isEmpty()) {
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_RCA");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLASSIFICACAOPED");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRAZOSPAG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_FORMASPAG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_GRUPOSPRODUTOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_GRUPOSPRODUTOS_2");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_GRUPOSPRODUTOS_3");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_GRUPOSCLIENTES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_DESTINATARIOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_OBSERVACOES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_CLASPED");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_PRAZOSPAG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_FORMASPAG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_LINHAVENDA");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_TABELASPRECOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_PROMOTOR");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_OBSERVACOES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TABELASPRECOS_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_BONIFICACAO_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_BONIFICACAO_CAB");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_BONIFICACAO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TABELASPRECOS_CAB");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_PROMO_PERIODO_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_PROMO_PERIODO_PRAZOSPAG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_PROMO_CLIENTE_CAB");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_PROMO_CLIENTE_CLI");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_PROMO_CLIENTE_PROD_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_CAB");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_PERC");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_PROD");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_CASADA_CAB");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_CASADA_PERC");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_CASADA_PROD");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_CASADA_CLI");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPRO_PROD");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPRO_PERC");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_OBJETIVOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRAZOSPAG_CLASPED");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_FORMASPAG_CLASPED");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_FORMASPAG_PRAZOSPAG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_LISTA");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_TAB");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPRO_TAB");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_PROMOTOR");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_ESTOQUE_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TITULOS_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_DEVOLUCOES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_DEVOLUCOES_ITENS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_BLOQUEIO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_OBJETIVOS_FORNECEDOR");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_OBJETIVOS_GERAL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_FILIAL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PROMOTOR");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_CLI");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_COMP");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_VENDAS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_VENDAS_ITENS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_ESTOQUE");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_JUSTIFICATIVAS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRAZOSPAG_AGRUPAMENTO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_OBJETIVOS_DIARIO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_CLASPED");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_OBJETIVOS_DIARIO_TEMP");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_GEOLOCALIZACAO_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_VENDAS_FUTURAS_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_VENDAS_FUTURAS_ITENS_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLASSIFICACAOPROD");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLASSIFICACAOPROD_PROD");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CIDADES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_END_ENTREGA");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_CASADO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PORTADOR");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PORTADOR_FORMASPAG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_MOTIVOS_TROCA");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_VENDA_CASADA");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TIPO_ENDERECOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TIPO_ATIVIDADES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_SELETOR_LIVRE1");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_SELETOR_LIVRE2");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_SELETOR_LIVRE3");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TIPO_FRETE");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TRANSPORTADORAS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TRANSPORTADORAS_VEICULOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_VEICULOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_RESPONSAVEL_FRETE");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_MOTORISTAS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_ALTERACOES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_ALTERACOES_ITENS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRAZOSPAG_TABELASPRECOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_LISTA_DIVULGACAO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_LISTA_DIVULGACAO_PRODUTO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_LISTA_DIVULGACAO_CONFIG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_LISTA_DIVULGACAO_CONFIG_CLIENTE");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PERCENTUAIS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PERCENTUAIS_PROD");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_SUBGRUPOSCLIENTES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_GRUPOSCLIENTES_SUBGRUPO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_RELACIONADOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_SUGESTOES_PRODUTOS_CLIENTES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_ANEXOS_CONFIG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_RESPONSAVELFRETE");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PEDIDOS_HISTORICO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_RCA_COMISSIONADO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTE_TAB_RCA_COMISSIONADO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_FILIAIS_TABELASPRECOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_CONTROLADOS");
        }
    }

    /*===============================================================
				Fixo BANCO DE DADOS
	===============================================================*/
    public void refresh(){
        // Each call builds a new helper and reassigns db; code holding the previous db reference
        // keeps using that one.
        this.bancoDeDadosCreate = new BancoDeDadosCreate(context);
        this.db = bancoDeDadosCreate.getWritableDatabase();

        Log.i("baseCarregada", bancoDeDadosCreate.getDatabaseName());
    }

    /**
     * Copies rows from the file attached as DADOS into the same-named tables of the main database.
     * Rows already in the main tables stay, since nothing here deletes them first.
     */
    public void replicarTabelaFixa() {
        // The alias DADOS must match the schema name passed by recriarTabelaFixaDADOS and the
        // DETACH below.
        db.execSQL("ATTACH DATABASE  '/data/data/br.com.calleria/databases/tmpjcomsoft.sqlite3' AS DADOS; ");

        //Set Configuracao
        recriarTabelaFixaDADOS(db, "TB_CONFIG_CONNECT", "TB_CONFIG_CONNECT");

        //Set Recadastro e Pedido
        recriarTabelaFixaDADOS(db, "TB_PRECADASTRO", "TB_PRECADASTRO");
        // An exception from any copy in this list leaves the method before the DETACH, so DADOS
        // remains attached.
        recriarTabelaFixaDADOS(db, "TB_CORREIO_SAIDA", "TB_CORREIO_SAIDA");
        recriarTabelaFixaDADOS(db, "TB_PEDIDOS", "TB_PEDIDOS");
        recriarTabelaFixaDADOS(db, "TB_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS");
        recriarTabelaFixaDADOS(db, "TB_PEDIDOS_TEMP", "TB_PEDIDOS_TEMP");
        recriarTabelaFixaDADOS(db, "TB_PEDIDOS_ITENS_TEMP", "TB_PEDIDOS_ITENS_TEMP");
        recriarTabelaFixaDADOS(db, "TB_DEVOLUCOES", "TB_DEVOLUCOES");
        recriarTabelaFixaDADOS(db, "TB_DEVOLUCOES_ITENS", "TB_DEVOLUCOES_ITENS");
        recriarTabelaFixaDADOS(db, "TB_PEDIDOS_LOG", "TB_PEDIDOS_LOG");

        recriarTabelaFixaDADOS(db, "TB_BONIFICACOES", "TB_BONIFICACOES");
        recriarTabelaFixaDADOS(db, "TB_BONIFICACOES_ITENS", "TB_BONIFICACOES_ITENS");

        //Set Visitas e Clientes
        recriarTabelaFixaDADOS(db, "TB_ALERTAS", "TB_ALERTAS");
        recriarTabelaFixaDADOS(db, "TB_VISITAS", "TB_VISITAS");
        recriarTabelaFixaDADOS(db, "TB_TITULOS_BAIXADOS", "TB_TITULOS_BAIXADOS");
        recriarTabelaFixaDADOS(db, "TB_CADASTRO_GEOLOCALIZACAO", "TB_CADASTRO_GEOLOCALIZACAO");
        recriarTabelaFixaDADOS(db, "TB_GEOLOCALIZACAO", "TB_GEOLOCALIZACAO");
        recriarTabelaFixaDADOS(db, "TB_RESGATE_VENDA_FUTURA", "TB_RESGATE_VENDA_FUTURA");
        recriarTabelaFixaDADOS(db, "TB_RESGATE_VENDA_FUTURA_ITENS", "TB_RESGATE_VENDA_FUTURA_ITENS");
        recriarTabelaFixaDADOS(db, "TB_PRODUTOS_FOTOS", "TB_PRODUTOS_FOTOS");
        recriarTabelaFixaDADOS(db, "TB_PRODUTOS_FOTOS_NOVAS", "TB_PRODUTOS_FOTOS_NOVAS");
        recriarTabelaFixaDADOS(db, "TB_CLIENTES_ATUALIZACOES", "TB_CLIENTES_ATUALIZACOES");


        //Set Parametros (somente o numero do pedido)
        try{
            // Copies only the NumeroPedido row. A failure here is swallowed so that the DETACH
            // still runs.
            recriarTabelaFixa(db, "TB_PARAMETROS", "TB_PARAMETROS", "DADOS", "WHERE NOME = 'NumeroPedido'");
        }catch(Exception e){

        }



        //Detach dados
        db.execSQL("DETACH DATABASE  'DADOS' ; ");
    }
    /**
     * Rebuilds the table in place using the staging name TEMP. A table already called TEMP makes
     * the rename fail.
     */
    private void recriarTabelaFixa(SQLiteDatabase db, String nomeTabela) {
        recriarTabelaFixa(db, nomeTabela, "TEMP", "", "");
    }
    private void apagarTabelaFixa(SQLiteDatabase db, String nomeTabela) {
        // Removes every row and keeps the table and its layout.
        String sql = "DELETE FROM " + nomeTabela;
        db.execSQL(sql);
    }
    private void dropTabelaFixa(SQLiteDatabase db, String nomeTabela) {
        // No IF EXISTS, so a missing table raises an SQLException.
        String sql = "DROP TABLE " + nomeTabela;
        db.execSQL(sql);
    }

    private void recriarTabelaFixaDADOS(SQLiteDatabase db, String nomeTabela, String nomeTabelaTmp) {
        recriarTabelaFixa(db, nomeTabela, nomeTabelaTmp, "DADOS", "");
    }
    public SQLiteDatabase getBancodeDados() {
        return this.db;
    }

    /**
     * Copies rows into nomeTabela using only the columns that source and destination both have,
     * not counting _id. With nomeTabelaTmp equal to TEMP, the existing table is first renamed and
     * then recreated from its create script, so the rows move from the old layout into the new
     * one. Columns that the script removes are lost, and new columns get their defaults. With any
     * other name the source is nomeTabelaSchema.nomeTabelaTmp in an attached database. sWhere is
     * appended verbatim and must start with WHERE, or be empty.
     */
    private void recriarTabelaFixa(SQLiteDatabase db, String nomeTabela, String nomeTabelaTmp, String nomeTabelaSchema, String sWhere) {
        ArrayList<String> listCampos;
        String nomeTabelaTmpSchema;

        if(nomeTabelaTmp.equals("TEMP")) {
            String sql;
            sql = "ALTER TABLE " + nomeTabela + " RENAME TO TEMP ";
            db.execSQL(sql);
            // Requires scriptsCreateTable to already contain nomeTabela. The recreated table
            // becomes the destination whose columns are read below.
            db.execSQL(scriptsCreateTable.get(nomeTabela));
            listCampos = retornaListaCamposTabela(db, nomeTabelaTmp);
        } else {
            listCampos = retornaListaCamposTabela(db, nomeTabelaTmp, nomeTabelaSchema);
        }

        ArrayList<String> listCamposDestino = retornaListaCamposTabela(db, nomeTabela);
        StringBuilder sCampos = new StringBuilder();

        // Column order follows the source table. For example, a source of _id,A,B,C and a
        // destination of _id,A,C,D give "A,C,", and the trailing comma is trimmed to "A,C".
        for (String campo : listCampos){
            if(listCamposDestino.contains(campo)){
                sCampos.append(campo);
                sCampos.append(",");
            }
        }
        // The tables must share at least one column. With none the builder is empty, and
        // delete(-1, 0) throws StringIndexOutOfBoundsException.
        sCampos = sCampos.delete(sCampos.length()-1, sCampos.length());

        if(!nomeTabelaTmp.equals("TEMP")){
            nomeTabelaTmpSchema = nomeTabelaSchema + "." + nomeTabelaTmp;
        }else{
            nomeTabelaTmpSchema = nomeTabelaTmp;
        }

        // _id is never in the list, so the destination assigns its own _id values instead of
        // copying the source ones. Example: INSERT INTO TB_PEDIDOS (A,C) SELECT A,C FROM
        // DADOS.TB_PEDIDOS.
        String sql = "INSERT INTO " + nomeTabela + " (" + sCampos + ") SELECT " + sCampos + " FROM  " + nomeTabelaTmpSchema + " " + sWhere;
        db.execSQL(sql);
        // TEMP is dropped only after the copy succeeds. If the INSERT throws, TEMP stays behind
        // and the next rebuild cannot rename into it.
        if(nomeTabelaTmp.equals("TEMP")){
            dropTabelaFixa(db, "TEMP");
        }
    }

    public ArrayList<String> retornaListaCamposTabela(SQLiteDatabase db, String nomeTabela) {
        ArrayList<String> listCampos = new ArrayList<>();
        String sql;
        Cursor rs;

        // The name is placed inside quotes without escaping, so a name containing a quote breaks
        // the statement.
        sql = " PRAGMA table_info('" + nomeTabela + "') ";

        rs = db.rawQuery(sql, new String[]{});

        while (rs.moveToNext())
        {
            String nomeCampo = rs.getString(rs.getColumnIndexOrThrow("name"));
            if(nomeCampo.equals("_id"))
                continue;

            listCampos.add(nomeCampo);
        }
        rs.close();
        return listCampos;
    }
    private ArrayList<String> retornaListaCamposTabela(SQLiteDatabase db, String nomeTabela, String nomeTabelaSchema) {
        ArrayList<String> listCampos = new ArrayList<>();
        String sql;
        Cursor rs;

        // The schema prefix reads the column list from an attached database such as DADOS rather
        // than from main.
        sql = " PRAGMA " + nomeTabelaSchema + ".table_info('" + nomeTabela + "') ";

        rs = db.rawQuery(sql, new String[]{});

        while (rs.moveToNext())
        {
            String nomeCampo = rs.getString(rs.getColumnIndexOrThrow("name"));
            if(nomeCampo.equals("_id"))
                continue;

            listCampos.add(nomeCampo);
        }
        rs.close();
        return listCampos;
    }

    public Context getContext() {

        return context;
    }

    public int getQtdTabelas(){
        // Loads the create scripts first so the count reflects the map and is not 0 before the
        // first load.
        carregarScriptsCreate();
        // Counts the entries in scriptsCreateTable, one per table name key.
        return scriptsCreateTable.size();
    }

    public void tabelasDinamicasRecriar(){
        // Drops run before creation, so every table in the drop list is gone when
        // tabelasDinamicasCriar runs.
        tabelasDinamicasApagar();
        tabelasDinamicasCriar();
    }

    private void tabelasDinamicasApagar(){
        String sql;
        carregarScriptsDeleteTabelasDinamicas();
        // Runs in list order on the current db. Each DROP is logged before it executes, so the
        // last log line names the statement that failed.
        for (String script : scriptsDeleteTabelasDinamicas) {
            sql = script;
            Log.i("db.up.Delete.Dinamica", sql);
            db.execSQL(sql);
        }
    }
}
