package br.com.calleria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BancoDeDados  {

    private BancoDeDadosCreate bancoDeDadosCreate;
	public SQLiteDatabase db;
	
	/**
	 * Keyed map so each table has one script, while insertion order still decides creation order.
	 */
	private final LinkedHashMap<String, String> scriptsCreateTable = new LinkedHashMap<>();
	private final List<String> scriptsCreateTableIndexes = new ArrayList<>();

	/**
	 * This runs the full creation sequence against the already open db, outside the helper's own
	 * first-open path. A table script that fails, for example on a table that already exists,
	 * throws out of this call before any index is created.
	 */
	private void tabelasDinamicasCriar() {
		bancoDeDadosCreate.onCreate(db);
	}

	public void bancoDeDadosApagar() {
		// Removes the whole database file named by getNomeBancoDados(), not just its rows. The
		// boolean result from deleteDatabase is not checked, so a missing file goes unnoticed.
		this.getContext().deleteDatabase(br.com.calleria.util.Utilitarios.getNomeBancoDados());
	}
	
	public void insert(String tabela, String nullColumnHack, ContentValues contentValues) throws SQLException {
		// SQLiteDatabase.insert reports failure by returning -1 instead of throwing. That value is
		// dropped here, so a failed insert through this overload is silent. nullColumnHack names
		// the column set to NULL when contentValues is empty.
		db.insert(tabela, nullColumnHack, contentValues);
	}

	public long insert(String tabela, ContentValues contentValues) throws SQLException {
		// insertOrThrow throws SQLException on a constraint or other failure and otherwise returns
		// the new row ID.
		return db.insertOrThrow(tabela, null, contentValues);
	}
	
	/**
	 * Returns the number of rows changed. The args fill the ? placeholders in where, in order.
	 */
	public int update(String tabela, ContentValues contentValues, String where, String... args) {
		return db.update(tabela, contentValues, where, args);
	}
	
	public void delete(String tabela, String where, String... args) {
		// A null where deletes every row in the table. The count of deleted rows is not returned.
		db.delete(tabela, where, args);
	}

	public Cursor select(String selectsql, String... valores) {
		// The valores bind to ? placeholders in order, and binding the values this way avoids
		// splicing them into the SQL text. The returned Cursor belongs to the caller, who must
		// close it.
		return db.rawQuery(selectsql, valores);
	}

	public Cursor select(StringBuilder stringBuilderSql, String... valores) {
		// Same binding and Cursor ownership rules as the String overload. The builder is converted
		// to a String only once, at call time.
		return db.rawQuery(stringBuilderSql.toString(), valores);
	}

	/**
	 * This reports the schema version and is kept in step by hand with the literal in the
	 * BancoDeDadosCreate constructor.
	 */
	public static int getDB_VERSION() {
		return 171;
	}

	private class BancoDeDadosCreate extends SQLiteOpenHelper {

        private BancoDeDadosCreate(Context context) {
            // The version passed here must stay equal to the value returned by getDB_VERSION().
            // Both are written as the literal 171, so changing one without the other makes them
            // disagree. A file stored with a lower version is treated as older than this helper
            // expects.
            super(context, br.com.calleria.util.Utilitarios.getNomeBancoDados(), null, 171);
        }

		private void createTable(SQLiteDatabase db, LinkedHashMap<String, String> scriptsCreateTable) {
			// LinkedHashMap iterates in insertion order, so tables are created in the order their
			// scripts were put. Putting the same key twice replaces the script but keeps its first
			// position. There is no catch here, so a failing script throws out and stops the
			// remaining tables.
			for (String scriptsCreate : scriptsCreateTable.values()) {
                Log.i("createTable", scriptsCreate);
				db.execSQL(scriptsCreate);
			}
		}

		private void createIndex(SQLiteDatabase db, List<String> scriptsCreateTable) {
			// The try wraps the whole loop rather than each statement. The first failing script
			// skips every index after it, and the failure is only logged.
			try {
				for (String scriptsCreate : scriptsCreateTable) {
                    Log.i("createIndex", scriptsCreate);
					db.execSQL(scriptsCreate);
				}
			} catch (Exception e) {
				Log.i("fail.createIndex", e.toString());
			}
		}
		
		private void deleteTable(SQLiteDatabase db, List<String> scriptsDeleteTable){
			// Scripts run in list order. The first one that fails throws and leaves the rest
			// unexecuted.
			for (String scriptsDelete : scriptsDeleteTable) {
                Log.i("deleteTable", scriptsDelete);
				db.execSQL(scriptsDelete);
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
            // Both script collections are filled before anything runs, so the table and index
            // steps see complete lists.
            carregarScriptsCreate();
            carregarScriptsCreateIndexes();

			// Tables must exist before their indexes, because CREATE INDEX on a missing table
			// fails.
			createTable(db, scriptsCreateTable);
			// Exceptions from this step are caught inside createIndex. A bad index therefore never
			// rolls back the tables created above.
			createIndex(db, scriptsCreateTableIndexes);
		}
		
	}

	/**
	 * Names of the tables and views. Each constant's value equals its identifier, so it matches
	 * the object name used in the SQL scripts. These constants are private to this nested class.
	 */
	private static class DB {
		
		/**
		 * View names start with VW_ and table names with TB_.
		 */
		private static final String VW_DIA_SEMANA_EXTENSO = "VW_DIA_SEMANA_EXTENSO";

		private static final String TB_PRODUTOS = "TB_PRODUTOS";
		private static final String TB_PRODUTOS_FULL = "TB_PRODUTOS_FULL";
		private static final String TB_PRODUTOS_CASADO = "TB_PRODUTOS_CASADO";
		private static final String TB_PRODUTOS_CONTROLADOS = "TB_PRODUTOS_CONTROLADOS";
		private static final String TB_PRODUTOS_ESTOQUE = "TB_PRODUTOS_ESTOQUE";
		private static final String TB_PRODUTOS_ESTOQUE_FULL = "TB_PRODUTOS_ESTOQUE_FULL";
		private static final String TB_PRODUTOS_OBSERVACOES = "TB_PRODUTOS_OBSERVACOES";
		private static final String TB_PRODUTOS_CLASPED = "TB_PRODUTOS_CLASPED";
		private static final String TB_PRODUTOS_FOTOS = "TB_PRODUTOS_FOTOS";
		private static final String TB_PRODUTOS_FOTOS_NOVAS = "TB_PRODUTOS_FOTOS_NOVAS";
		private static final String TB_PRODUTOS_RELACIONADOS = "TB_PRODUTOS_RELACIONADOS";
		private static final String TB_PRODUTOS_POSITIVADOS = "TB_PRODUTOS_POSITIVADOS";
		private static final String TB_PRODUTOS_PROXIMO_PEDIDO = "TB_PRODUTOS_PROXIMO_PEDIDO";
		private static final String TB_PRODUTOS_BLOQUEIO = "TB_PRODUTOS_BLOQUEIO";
		private static final String TB_PRODUTOS_PROMOTOR = "TB_PRODUTOS_PROMOTOR";

		/**
		 * The trailing digit runs 0 to 6, one view per day offset.
		 */
		private static final String VW_CLIENTES_LISTA_DIA_MAIS_0 = "VW_CLIENTES_LISTA_DIA_MAIS_0";
		private static final String VW_CLIENTES_LISTA_DIA_MAIS_1 = "VW_CLIENTES_LISTA_DIA_MAIS_1";
		private static final String VW_CLIENTES_LISTA_DIA_MAIS_2 = "VW_CLIENTES_LISTA_DIA_MAIS_2";
		private static final String VW_CLIENTES_LISTA_DIA_MAIS_3 = "VW_CLIENTES_LISTA_DIA_MAIS_3";
		private static final String VW_CLIENTES_LISTA_DIA_MAIS_4 = "VW_CLIENTES_LISTA_DIA_MAIS_4";
		private static final String VW_CLIENTES_LISTA_DIA_MAIS_5 = "VW_CLIENTES_LISTA_DIA_MAIS_5";
		private static final String VW_CLIENTES_LISTA_DIA_MAIS_6 = "VW_CLIENTES_LISTA_DIA_MAIS_6";

		private static final String VW_CLIENTES_LISTA = "VW_CLIENTES_LISTA";
		private static final String TB_CLIENTES_LISTA = "TB_CLIENTES_LISTA";
		private static final String TB_CLIENTES = "TB_CLIENTES";
		private static final String TB_CLIENTES_FULL = "TB_CLIENTES_FULL";
		private static final String TB_CLIENTES_PROMOTOR = "TB_CLIENTES_PROMOTOR";
		private static final String TB_CLIENTES_GEOLOCALIZACAO = "TB_CLIENTES_GEOLOCALIZACAO";
		private static final String TB_CLIENTES_GEOLOCALIZACAO_FULL = "TB_CLIENTES_GEOLOCALIZACAO_FULL";
		private static final String TB_CLIENTES_CLASPED = "TB_CLIENTES_CLASPED";
		private static final String TB_CLIENTES_TABELASPRECOS = "TB_CLIENTES_TABELASPRECOS";
		private static final String TB_CLIENTES_FORMASPAG = "TB_CLIENTES_FORMASPAG";
		private static final String TB_CLIENTES_LINHAVENDA = "TB_CLIENTES_LINHAVENDA";
		private static final String TB_CLIENTES_ATUALIZACOES = "TB_CLIENTES_ATUALIZACOES";
		private static final String TB_CLIENTES_OBSERVACOES = "TB_CLIENTES_OBSERVACOES";
		private static final String TB_CLIENTES_ALTERACOES = "TB_CLIENTES_ALTERACOES";
		private static final String TB_CLIENTES_ALTERACOES_ITENS = "TB_CLIENTES_ALTERACOES_ITENS";
		private static final String TB_CLIENTES_POSITIVADOS = "TB_CLIENTES_POSITIVADOS";
		private static final String TB_CLIENTES_END_ENTREGA = "TB_CLIENTES_END_ENTREGA";
		private static final String TB_CLIENTES_PRAZOSPAG = "TB_CLIENTES_PRAZOSPAG";

		private static final String TB_CLIENTE_TAB_RCA_COMISSIONADO = "TB_CLIENTE_TAB_RCA_COMISSIONADO";
		
		private static final String TB_CATALOGO = "TB_CATALOGO";
		private static final String TB_CATALOGO_PAGINAS = "TB_CATALOGO_PAGINAS";

		private static final String TB_CATALOGO_PAGINAS_PRODUTOS = "TB_CATALOGO_PAGINAS_PRODUTOS";
		private static final String TB_CATALOGO_PAGINAS_AGRUPAMENTO = "TB_CATALOGO_PAGINAS_AGRUPAMENTO";
		
		private static final String TB_CIDADES = "TB_CIDADES";
		private static final String TB_DESTINATARIOS = "TB_DESTINATARIOS";
		private static final String TB_PRECADASTRO = "TB_PRECADASTRO";
		private static final String TB_GEOLOCALIZACAO = "TB_GEOLOCALIZACAO";
		private static final String TB_GEOLOCALIZACAO_LOG = "TB_GEOLOCALIZACAO_LOG";
		private static final String TB_GRUPOSCLIENTES = "TB_GRUPOSCLIENTES";
		private static final String TB_GRUPOSCLIENTES_SUBGRUPO = "TB_GRUPOSCLIENTES_SUBGRUPO";
		private static final String TB_GRUPOSPRODUTOS = "TB_GRUPOSPRODUTOS";
		private static final String TB_GRUPOSPRODUTOS_2 = "TB_GRUPOSPRODUTOS_2";
		private static final String TB_GRUPOSPRODUTOS_3 = "TB_GRUPOSPRODUTOS_3";
		private static final String TB_LISTA_DIVULGACAO = "TB_LISTA_DIVULGACAO";
		private static final String TB_LISTA_DIVULGACAO_PRODUTO = "TB_LISTA_DIVULGACAO_PRODUTO";
		private static final String TB_LISTA_DIVULGACAO_CONFIG = "TB_LISTA_DIVULGACAO_CONFIG";
		private static final String TB_LISTA_DIVULGACAO_CONFIG_CLIENTE = "TB_LISTA_DIVULGACAO_CONFIG_CLIENTE";
		private static final String TB_MOTIVOS_TROCA = "TB_MOTIVOS_TROCA";
		private static final String TB_RCA_COMISSIONADO = "TB_RCA_COMISSIONADO";
		private static final String TB_SUBGRUPOSCLIENTES = "TB_SUBGRUPOSCLIENTES";
		private static final String TB_TABELASPRECOS = "TB_TABELASPRECOS";
		private static final String TB_TABELASPRECOS_CAB = "TB_TABELASPRECOS_CAB";
		private static final String TB_TABELASPRECOS_FULL = "TB_TABELASPRECOS_FULL";
		private static final String TB_FILIAIS_TABELASPRECOS = "TB_FILIAIS_TABELASPRECOS";
		private static final String TB_TRANSPORTADORAS_VEICULOS = "TB_TRANSPORTADORAS_VEICULOS";
		private static final String TB_VEICULOS = "TB_VEICULOS";
		private static final String TB_CORREIO_ENTRADA = "TB_CORREIO_ENTRADA";
		private static final String TB_PARAMETROS = "TB_PARAMETROS";
		private static final String TB_RESPONSAVEL_FRETE = "TB_RESPONSAVEL_FRETE";
		private static final String TB_FORMASPAG = "TB_FORMASPAG";
		private static final String TB_FORMASPAG_CLASPED = "TB_FORMASPAG_CLASPED";
		private static final String TB_FORMASPAG_PRAZOSPAG = "TB_FORMASPAG_PRAZOSPAG";
		private static final String TB_FILIAL = "TB_FILIAL";
		private static final String TB_MOTORISTAS = "TB_MOTORISTAS";
		private static final String TB_RCA = "TB_RCA";
		private static final String TB_CLASSIFICACAOPED = "TB_CLASSIFICACAOPED";

		private static final String TB_CLASSIFICACAOPROD = "TB_CLASSIFICACAOPROD";
		private static final String TB_CLASSIFICACAOPROD_PROD = "TB_CLASSIFICACAOPROD_PROD";

		private static final String TB_ANEXOS = "TB_ANEXOS";
		private static final String TB_ANEXOS_CONFIG = "TB_ANEXOS_CONFIG";
		private static final String TB_TITULOS = "TB_TITULOS";
		private static final String TB_TITULOS_FULL = "TB_TITULOS_FULL";
		private static final String TB_TITULOS_BAIXADOS = "TB_TITULOS_BAIXADOS";
		private static final String TB_PEDIDOS = "TB_PEDIDOS";
		private static final String TB_PEDIDOS_TEMP = "TB_PEDIDOS_TEMP";
		private static final String TB_PEDIDOS_ITENS = "TB_PEDIDOS_ITENS";
		private static final String TB_PEDIDOS_ORCAMENTO = "TB_PEDIDOS_ORCAMENTO";
		private static final String TB_PEDIDOS_ORCAMENTO_TEMP = "TB_PEDIDOS_ORCAMENTO_TEMP";
		private static final String TB_PEDIDOS_ITENS_TEMP = "TB_PEDIDOS_ITENS_TEMP";
		private static final String TB_PEDIDOS_HISTORICO_ENVIO = "TB_PEDIDOS_HISTORICO_ENVIO";
		private static final String TB_PEDIDOS_HISTORICO_RETORNO = "TB_PEDIDOS_HISTORICO_RETORNO";
		private static final String TB_PEDIDOS_LOG = "TB_PEDIDOS_LOG";
		private static final String TB_PEDIDOS_SALDO_TROCA_PEDIDO = "TB_PEDIDOS_SALDO_TROCA_PEDIDO";
		private static final String TB_PEDIDOS_SALDO_DEBITO_CREDITO_PEDIDO = "TB_PEDIDOS_SALDO_DEBITO_CREDITO_PEDIDO";
		private static final String TB_VENDAS = "TB_VENDAS";
		private static final String TB_VENDAS_ITENS = "TB_VENDAS_ITENS";
		private static final String TB_DEVOLUCOES = "TB_DEVOLUCOES";
		private static final String TB_DEVOLUCOES_ITENS = "TB_DEVOLUCOES_ITENS";

		private static final String TB_PRAZOSPAG = "TB_PRAZOSPAG";

		private static final String TB_RESGATE_VENDA_FUTURA = "TB_RESGATE_VENDA_FUTURA";
		private static final String TB_RESGATE_VENDA_FUTURA_ITENS = "TB_RESGATE_VENDA_FUTURA_ITENS";

		private static final String TB_PRAZOSPAG_TABELASPRECOS = "TB_PRAZOSPAG_TABELASPRECOS";
		private static final String TB_PRAZOSPAG_CLASPED = "TB_PRAZOSPAG_CLASPED";
		private static final String TB_PORTADOR = "TB_PORTADOR";
		private static final String TB_PORTADOR_FORMASPAG = "TB_PORTADOR_FORMASPAG";
		private static final String TB_PRAZOSPAG_AGRUPAMENTO = "TB_PRAZOSPAG_AGRUPAMENTO";

		private static final String TB_ALTERACOES = "TB_ALTERACOES";
		private static final String TB_ALTERACOES_ITENS = "TB_ALTERACOES_ITENS";
		
		private static final String TB_PCOM_PROMO_PERIODO = "TB_PCOM_PROMO_PERIODO";
		private static final String TB_PCOM_PROMO_PERIODO_PRAZOSPAG = "TB_PCOM_PROMO_PERIODO_PRAZOSPAG";
		private static final String TB_PCOM_PROMO_CLIENTE_CAB = "TB_PCOM_PROMO_CLIENTE_CAB";
		private static final String TB_PCOM_PROMO_CLIENTE_CLI = "TB_PCOM_PROMO_CLIENTE_CLI";
		private static final String TB_PCOM_PROMO_CLIENTE_PROD_FULL = "TB_PCOM_PROMO_CLIENTE_PROD_FULL";
		private static final String TB_PCOM_PROMO_CLIENTE_PROD = "TB_PCOM_PROMO_CLIENTE_PROD";
		
		private static final String TB_PCOM_PROMO_PERIODO_FULL = "TB_PCOM_PROMO_PERIODO_FULL";
		
		private static final String TB_PCOM_DESCPROMIX_TAB = "TB_PCOM_DESCPROMIX_TAB";
		private static final String TB_PCOM_DESCPROMIX_CAB = "TB_PCOM_DESCPROMIX_CAB";
		private static final String TB_PCOM_DESCPROMIX_CLI = "TB_PCOM_DESCPROMIX_CLI";
		private static final String TB_PCOM_DESCPROMIX_PROD = "TB_PCOM_DESCPROMIX_PROD";
		private static final String TB_PCOM_DESCPROMIX_COMP = "TB_PCOM_DESCPROMIX_COMP";
		private static final String TB_PCOM_DESCPROMIX_PERC = "TB_PCOM_DESCPROMIX_PERC";
		
		private static final String TB_PCOM_DESCPRO_TAB = "TB_PCOM_DESCPRO_TAB";
		private static final String TB_PCOM_DESCPRO_PERC = "TB_PCOM_DESCPRO_PERC";
		private static final String TB_PCOM_DESCPRO_PROD = "TB_PCOM_DESCPRO_PROD";
		
		private static final String TB_PCOM_VENDA_CASADA = "TB_PCOM_VENDA_CASADA";
		
		private static final String TB_PCOM_DESCPROMIX_CASADA_CAB = "TB_PCOM_DESCPROMIX_CASADA_CAB";
		private static final String TB_PCOM_DESCPROMIX_CASADA_CLI = "TB_PCOM_DESCPROMIX_CASADA_CLI";
		private static final String TB_PCOM_DESCPROMIX_CASADA_PERC = "TB_PCOM_DESCPROMIX_CASADA_PERC";
		private static final String TB_PCOM_DESCPROMIX_CASADA_PROD = "TB_PCOM_DESCPROMIX_CASADA_PROD";
		
		private static final String TB_PCOM_BONIFICACAO_CAB = "TB_PCOM_BONIFICACAO_CAB";
		private static final String TB_PCOM_BONIFICACAO = "TB_PCOM_BONIFICACAO";
		private static final String TB_PCOM_BONIFICACAO_FULL = "TB_PCOM_BONIFICACAO_FULL";

		private static final String TB_BONIFICACOES = "TB_BONIFICACOES";
		private static final String TB_BONIFICACOES_ITENS = "TB_BONIFICACOES_ITENS";
		
		private static final String TB_SELETOR_LIVRE1 = "TB_SELETOR_LIVRE1";
		private static final String TB_SELETOR_LIVRE2 = "TB_SELETOR_LIVRE2"; 
		private static final String TB_SELETOR_LIVRE3 = "TB_SELETOR_LIVRE3";
		
		private static final String TB_OBJETIVOS = "TB_OBJETIVOS";
		private static final String TB_OBJETIVOS_DIARIO = "TB_OBJETIVOS_DIARIO";
		private static final String TB_OBJETIVOS_DIARIO_TEMP= "TB_OBJETIVOS_DIARIO_TEMP";
		private static final String TB_OBJETIVOS_GERAL= "TB_OBJETIVOS_GERAL";
		private static final String TB_OBJETIVOS_FORNECEDOR = "TB_OBJETIVOS_FORNECEDOR";
		private static final String TB_PERCENTUAIS = "TB_PERCENTUAIS";
		
		private static final String TB_PROMOTOR = "TB_PROMOTOR";
		private static final String TB_JUSTIFICATIVAS = "TB_JUSTIFICATIVAS";

		private static final String TB_PERCENTUAIS_PROD = "TB_PERCENTUAIS_PROD";
		
		private static final String TB_ALERTAS = "TB_ALERTAS";
		
		private static final String TB_CADASTRO_GEOLOCALIZACAO = "TB_CADASTRO_GEOLOCALIZACAO";
		
		private static final String TB_RELATORIO = "TB_RELATORIO";

		private static final String TB_CHECKIN = "TB_CHECKIN";
		private static final String TB_CAPTURAS = "TB_CAPTURAS";

		private static final String TB_VENDAS_FUTURAS = "TB_VENDAS_FUTURAS";
		private static final String TB_VENDAS_FUTURAS_ITENS = "TB_VENDAS_FUTURAS_ITENS";
		private static final String TB_VENDAS_FUTURAS_FULL = "TB_VENDAS_FUTURAS_FULL";
		private static final String TB_VENDAS_FUTURAS_ITENS_FULL = "TB_VENDAS_FUTURAS_ITENS_FULL";
		
		private static final String TB_TIPO_FRETE = "TB_TIPO_FRETE";
		private static final String TB_TIPO_ENDERECOS = "TB_TIPO_ENDERECOS";
		
		private static final String TB_TRANSPORTADORAS = "TB_TRANSPORTADORAS";
		
		private static final String TB_CONFIG_CONNECT = "TB_CONFIG_CONNECT";
		
		private static final String TB_CORREIO_SAIDA = "TB_CORREIO_SAIDA";
		
		private static final String TB_TIPO_ATIVIDADES = "TB_TIPO_ATIVIDADES";
		private static final String TB_VISITAS = "TB_VISITAS";
		
		private static final String TB_DASH_FATURADOS  = "TB_DASH_FATURADOS";
		private static final String TB_DASH_RANKING  = "TB_DASH_RANKING";
		private static final String TB_DASH_VENDAS_POR_HORA  = "TB_DASH_VENDAS_POR_HORA";
		private static final String TB_DASH_RANKING_TOTAIS  = "TB_DASH_RANKING_TOTAIS";
		private static final String TB_DASH_RCA_ULT_12_MES  = "TB_DASH_RCA_ULT_12_MES";
		
		private static final String TB_SUGESTOES_PRODUTOS_CLIENTES = "TB_SUGESTOES_PRODUTOS_CLIENTES";
		
		private static final String TB_RELATORIO_GENERIC = "TB_RELATORIO_GENERIC";
		private static final String TB_RELATORIO_GENERIC_ITENS = "TB_RELATORIO_GENERIC_ITENS";
		
		
	}
	
}
