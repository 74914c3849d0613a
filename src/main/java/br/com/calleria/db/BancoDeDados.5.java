package br.com.calleria.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds the SQL scripts used to rebuild the local SQLite schema. The work is done by the inner
 * helper during Android's version upgrade.
 */
public class BancoDeDados {

    /**
     * Read by deleteTable at the start of every upgrade, right after
     * carregarScriptsDeleteTabelasDinamicas has run. The reference is final but the contents are
     * not, so whatever is in the list at that moment is what gets executed.
     */
    private final List<String> scriptsDeleteTabelasDinamicas = new ArrayList<>();
    /**
     * A LinkedHashMap iterates in insertion order, so createTable sees the scripts in the order
     * they were loaded rather than in hash order.
     */
    private final LinkedHashMap<String, String> scriptsCreateTable = new LinkedHashMap<>();

    /**
     * This is a non-static inner class, so it can read and fill the two script collections of the
     * enclosing instance.
     */
    private class BancoDeDadosCreate extends SQLiteOpenHelper {

		/**
		 * Rebuilds the dynamic tables and then recreates or removes the fixed
		 * tables whose layout changed after the stored schema version.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			// This runs on every upgrade whatever the stored version, and before any version step.
			// The dynamic tables are therefore deleted and rebuilt even when only the last
			// fixed-table step applies.
			carregarScriptsDeleteTabelasDinamicas();
			deleteTable(database, scriptsDeleteTabelasDinamicas);

			// The create scripts are loaded and run after the deletes above, and before the first
			// version check.
			carregarScriptsCreate();
			createTable(database, scriptsCreateTable);

			// SQLiteOpenHelper writes the new version only after onUpgrade returns, so
			// getVersion() here still returns the stored (old) version for the whole method. Every
			// block whose threshold is above that version runs, in file order, so the steps
			// accumulate. A device at version 1 runs all of them. A device at 150 runs the blocks
			// from < 151 to the end. A device at 169 runs only the last block. The helper wraps
			// onUpgrade in a transaction, so an exception in any step rolls back every step and
			// leaves the stored version unchanged. The whole upgrade is then attempted again on
			// the next open.
			if (database.getVersion() < 2) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 4) {
				apagarTabelaFixa(database, "TB_CLIENTES");
				apagarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 5) {
				// IF EXISTS makes this a no-op on a database that never had TB_METAS, so it is
				// harmless for versions that skipped it.
				database.execSQL("DROP TABLE IF EXISTS TB_METAS ");
				apagarTabelaFixa(database, "TB_CLIENTES");
				apagarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 6) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 7) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 8) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
				recriarTabelaFixa(database, "TB_CORREIO_SAIDA");
			}

			if (database.getVersion() < 9) {
				recriarTabelaFixa(database, "TB_CONFIG_CONNECT");
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 10) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 11) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 12) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 13) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_CLIENTES");
			}

			if (database.getVersion() < 14) {
				recriarTabelaFixa(database, "TB_CLIENTES");
				recriarTabelaFixa(database, "TB_TITULOS");
			}

			if (database.getVersion() < 15) {
				apagarTabelaFixa(database, "TB_TITULOS");
			}

			if (database.getVersion() < 16) {
				recriarTabelaFixa(database, "TB_TITULOS");
				recriarTabelaFixa(database, "TB_CLIENTES");
			}

			if (database.getVersion() < 17) {
				recriarTabelaFixa(database, "TB_PRAZOSPAG");
				recriarTabelaFixa(database, "TB_PRODUTOS");
				recriarTabelaFixa(database, "TB_TABELASPRECOS");
				recriarTabelaFixa(database, "TB_PCOM_PROMO_PERIODO");
				recriarTabelaFixa(database, "TB_PCOM_PROMO_CLIENTE_PROD");
				recriarTabelaFixa(database, "TB_PCOM_DESCPROMIX_PERC");
				recriarTabelaFixa(database, "TB_PCOM_DESCPRO_PERC");
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");		
				// This must follow the rebuild of TB_PEDIDOS_ITENS just above, because it writes
				// QUANTIDADE_DISPONIVEL. If the table at this point has no such column, the
				// statement fails and the whole upgrade rolls back. Every row gets its own
				// QUANTIDADE_PEDIDO, for example 12 ordered gives 12 available.
				database.execSQL("UPDATE TB_PEDIDOS_ITENS SET  QUANTIDADE_DISPONIVEL =  QUANTIDADE_PEDIDO ");
				// This is the same copy for the temporary items table, and it has the same
				// dependency on the rebuild above.
				database.execSQL("UPDATE TB_PEDIDOS_ITENS_TEMP SET  QUANTIDADE_DISPONIVEL = QUANTIDADE_PEDIDO ");
			}

			if (database.getVersion() < 18) {
				recriarTabelaFixa(database, "TB_CLIENTES");
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			// No block tests < 19, so a stored version of 18 or 19 runs this block first among the
			// ones above 18. Missing thresholds simply mean those version bumps need no
			// fixed-table step.
			if (database.getVersion() < 20) {
				recriarTabelaFixa(database, "TB_CLIENTES");
			}

			if (database.getVersion() < 22) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 23) {
				recriarTabelaFixa(database, "TB_BONIFICACOES");
				recriarTabelaFixa(database, "TB_BONIFICACOES_ITENS");
			}

			if (database.getVersion() < 25) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 27) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 28) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
				recriarTabelaFixa(database, "TB_PRODUTOS");
				recriarTabelaFixa(database, "TB_TITULOS_BAIXADOS");
				recriarTabelaFixa(database, "TB_ALERTAS");
				recriarTabelaFixa(database, "TB_VISITAS");
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_TITULOS_BAIXADOS");
				recriarTabelaFixa(database, "TB_ALERTAS");				
			}

			if (database.getVersion() < 29) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 30) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 31) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
				recriarTabelaFixa(database, "TB_PRODUTOS");
				recriarTabelaFixa(database, "TB_CLIENTES");
				recriarTabelaFixa(database, "TB_PRODUTOS_FOTOS_NOVAS");
			}

			if (database.getVersion() < 32) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			// TB_VISITAS is rebuilt first, so the UPDATE below runs against the new layout and
			// must find RAZAO_SOCIAL_CLIENTE there.
			if (database.getVersion() < 33) {
				recriarTabelaFixa(database, "TB_VISITAS");
				// The correlated subquery yields NULL when no TB_CLIENTES row has the visit's
				// CODCLIENTE, and COALESCE then stores the fixed placeholder text. A visit for
				// client 10 with no client 10 loaded therefore gets the placeholder, never NULL.
				// If several client rows share a code, SQLite takes the first one it finds.
				database.execSQL("UPDATE TB_VISITAS SET RAZAO_SOCIAL_CLIENTE = COALESCE((SELECT RAZAO_SOCIAL FROM TB_CLIENTES WHERE TB_CLIENTES.CODCLIENTE = TB_VISITAS.CODCLIENTE), 'RAZ\u00c3O SOCIAL N\u00c3O ENCONTRADA') ");
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA");				
				// This applies the same lookup and placeholder rule to TB_RESGATE_VENDA_FUTURA,
				// and it runs after that table's rebuild on the line above.
				database.execSQL("UPDATE TB_RESGATE_VENDA_FUTURA SET RAZAO_SOCIAL_CLIENTE = COALESCE((SELECT RAZAO_SOCIAL FROM TB_CLIENTES WHERE TB_CLIENTES.CODCLIENTE = TB_RESGATE_VENDA_FUTURA.CODCLIENTE),'RAZ\u00c3O SOCIAL N\u00c3O ENCONTRADA') ");				
			}

			if (database.getVersion() < 34) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 35) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 37) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 38) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
				recriarTabelaFixa(database, "TB_CORREIO_SAIDA");
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
				recriarTabelaFixa(database, "TB_DEVOLUCOES");
				recriarTabelaFixa(database, "TB_DEVOLUCOES_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_LOG");
				recriarTabelaFixa(database, "TB_BONIFICACOES");
				recriarTabelaFixa(database, "TB_BONIFICACOES_ITENS");
				recriarTabelaFixa(database, "TB_ALERTAS");
				recriarTabelaFixa(database, "TB_VISITAS");
				recriarTabelaFixa(database, "TB_TITULOS_BAIXADOS");
				recriarTabelaFixa(database, "TB_CADASTRO_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");				
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA");
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA_ITENS");
				recriarTabelaFixa(database, "TB_PRODUTOS_FOTOS");
				recriarTabelaFixa(database, "TB_PRODUTOS_FOTOS_NOVAS");
			}

			if (database.getVersion() < 39) {
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA");
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA_ITENS");
			}

			if (database.getVersion() < 40) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 41) {
				recriarTabelaFixa(database, "TB_TABELASPRECOS");
			}

			if (database.getVersion() < 43) {
				recriarTabelaFixa(database, "TB_PRODUTOS_PROXIMO_PEDIDO");
			}

			if (database.getVersion() < 44) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 45) {
				recriarTabelaFixa(database, "TB_PRODUTOS_PROXIMO_PEDIDO");
			}

			if (database.getVersion() < 46) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 47) {
				recriarTabelaFixa(database, "TB_PRODUTOS_FOTOS");
				apagarTabelaFixa(database, "TB_PRODUTOS_FOTOS");								
			}
            
			if (database.getVersion() < 49) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 50) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 51) {
				recriarTabelaFixa(database, "TB_CLIENTES");
			}

			if (database.getVersion() < 52) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 53) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 54) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
			}

			if (database.getVersion() < 55) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 56) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 57) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 58) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 59) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 60) {
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");
			}

			if (database.getVersion() < 61) {
				recriarTabelaFixa(database, "TB_CADASTRO_GEOLOCALIZACAO");
			}

			if (database.getVersion() < 62) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 64) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 65) {
				recriarTabelaFixa(database, "TB_TITULOS_BAIXADOS");								
			}

			if (database.getVersion() < 66) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 67) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 68) {
				recriarTabelaFixa(database, "TB_CAPTURAS");				
			}

			if (database.getVersion() < 69) {
				recriarTabelaFixa(database, "TB_CADASTRO_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");
			}

			if (database.getVersion() < 70) {
				recriarTabelaFixa(database, "TB_CLIENTES_ALTERACOES");
			}

			if (database.getVersion() < 71) {
				recriarTabelaFixa(database, "TB_CADASTRO_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");
			}

			if (database.getVersion() < 73) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 74) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 75) {
				recriarTabelaFixa(database, "TB_CLIENTES");
			}

			if (database.getVersion() < 76) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 77) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 78) {
				recriarTabelaFixa(database, "TB_RELATORIO");
			}

			if (database.getVersion() < 79) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 80) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 81) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 82) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
				recriarTabelaFixa(database, "TB_PRODUTOS_ESTOQUE");
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 83) {
				recriarTabelaFixa(database, "TB_CLIENTES");
			}

			if (database.getVersion() < 84) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 85) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 86) {
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO_LOG");
				recriarTabelaFixa(database, "TB_CLIENTES_GEOLOCALIZACAO_FULL");
			}

			if (database.getVersion() < 87) {
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO_LOG");
			}

			if (database.getVersion() < 88) {
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO_LOG");
			}

			if (database.getVersion() < 89) {
				recriarTabelaFixa(database, "TB_CADASTRO_GEOLOCALIZACAO");
			}

			if (database.getVersion() < 90) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
			}

			if (database.getVersion() < 91) {
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 93) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 94) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 96) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 97) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 99) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 100) {
				recriarTabelaFixa(database, "TB_CLIENTES");
			}

			if (database.getVersion() < 101) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 102) {
				recriarTabelaFixa(database, "TB_BONIFICACOES");
			}

			if (database.getVersion() < 104) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 105) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ORCAMENTO");
				recriarTabelaFixa(database, "TB_PEDIDOS_ORCAMENTO_TEMP");
			}

			if (database.getVersion() < 106) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 107) {
				recriarTabelaFixa(database, "TB_CONFIG_CONNECT");
			}

			if (database.getVersion() < 108) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 109) {
				recriarTabelaFixa(database, "TB_CLIENTES_ALTERACOES_ITENS");
			}

			if (database.getVersion() < 110) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 111) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ORCAMENTO");
				recriarTabelaFixa(database, "TB_PEDIDOS_ORCAMENTO_TEMP");
			}

			if (database.getVersion() < 112) {
				recriarTabelaFixa(database, "TB_ALTERACOES");
			}

			if (database.getVersion() < 113) {
				recriarTabelaFixa(database, "TB_CLIENTES");	
			}

			if (database.getVersion() < 114) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_BONIFICACOES");
				recriarTabelaFixa(database, "TB_VISITAS");								
			}

			if (database.getVersion() < 115) {
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_CADASTRO_GEOLOCALIZACAO");	
			}

			if (database.getVersion() < 117) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 118) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ORCAMENTO");
				recriarTabelaFixa(database, "TB_PEDIDOS_ORCAMENTO_TEMP");
			}

			if (database.getVersion() < 119) {
				recriarTabelaFixa(database, "TB_CAPTURAS"); 
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA");
				recriarTabelaFixa(database, "TB_TITULOS_BAIXADOS");
				recriarTabelaFixa(database, "TB_CADASTRO_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_CLIENTES_ALTERACOES");
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO_LOG");	
			}

			if (database.getVersion() < 120) {
				recriarTabelaFixa(database, "TB_RELATORIO_GENERIC");
			}

			if (database.getVersion() < 122) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 123) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 124) {				
				// There is no COALESCE here. An item whose CODPRODUTO has no row in TB_PRODUTOS
				// gets NULL in CODPRODUTO_EAN13, and the same holds for the DUN and NCM updates
				// below. Each statement scans every item row once, so this block costs three
				// passes over TB_PEDIDOS_ITENS.
				database.execSQL("UPDATE TB_PEDIDOS_ITENS SET CODPRODUTO_EAN13 = (SELECT CODPRODUTO_EAN13 FROM TB_PRODUTOS WHERE TB_PEDIDOS_ITENS.CODPRODUTO = TB_PRODUTOS.CODPRODUTO) ");
				database.execSQL("UPDATE TB_PEDIDOS_ITENS SET CODPRODUTO_DUN   = (SELECT CODPRODUTO_DUN   FROM TB_PRODUTOS WHERE TB_PEDIDOS_ITENS.CODPRODUTO = TB_PRODUTOS.CODPRODUTO) ");
				database.execSQL("UPDATE TB_PEDIDOS_ITENS SET CODPRODUTO_NCM   = (SELECT CODPRODUTO_NCM   FROM TB_PRODUTOS WHERE TB_PEDIDOS_ITENS.CODPRODUTO = TB_PRODUTOS.CODPRODUTO) ");
			}

			if (database.getVersion() < 125) {
				recriarTabelaFixa(database, "TB_CHECKIN");
			}

			if (database.getVersion() < 127) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 128) {
				recriarTabelaFixa(database, "TB_PEDIDOS_HISTORICO_ENVIO");
			}

			if (database.getVersion() < 129) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 130) {
				recriarTabelaFixa(database, "TB_TABELASPRECOS");
				recriarTabelaFixa(database, "TB_PCOM_PROMO_CLIENTE_PROD");
				recriarTabelaFixa(database, "TB_PCOM_PROMO_PERIODO");
			}

			if (database.getVersion() < 131) {
				dropTabelaFixa(database, "TB_PCOM_BONIFICACAO");
				dropTabelaFixa(database, "TB_PCOM_BONIFICACAO_FULL");
			}

			if (database.getVersion() < 133) {
				recriarTabelaFixa(database, "TB_CLIENTES");	
			}

			if (database.getVersion() < 134) {
				recriarTabelaFixa(database, "TB_CATALOGO_PAGINAS");
			}

			if (database.getVersion() < 135) {
				recriarTabelaFixa(database, "TB_PEDIDOS_HISTORICO_RETORNO");
			}

			if (database.getVersion() < 137) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 140) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 145) {
				recriarTabelaFixa(database, "TB_RELATORIO_GENERIC");
				recriarTabelaFixa(database, "TB_RELATORIO_GENERIC_ITENS");
				recriarTabelaFixa(database, "TB_VISITAS");
				recriarTabelaFixa(database, "TB_TITULOS_BAIXADOS");
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA");
				recriarTabelaFixa(database, "TB_CLIENTES_ALTERACOES");
				recriarTabelaFixa(database, "TB_BONIFICACOES");
			}

			// This repeats the < 145 threshold of the block above. Both blocks run for the same
			// stored versions, in this order, so together they behave as one step.
			if (database.getVersion() < 145) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 147) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 148) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
				recriarTabelaFixa(database, "TB_TABELASPRECOS");
				recriarTabelaFixa(database, "TB_CLIENTES");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");				
			}

			if (database.getVersion() < 149) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 150) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 151) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 152) {
				recriarTabelaFixa(database, "TB_RELATORIO_GENERIC");
				recriarTabelaFixa(database, "TB_RELATORIO_GENERIC_ITENS");
				recriarTabelaFixa(database, "TB_VISITAS");
				recriarTabelaFixa(database, "TB_TITULOS_BAIXADOS");
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA");
				recriarTabelaFixa(database, "TB_CLIENTES_ALTERACOES");
				recriarTabelaFixa(database, "TB_BONIFICACOES");
			}

			if (database.getVersion() < 153) {
				recriarTabelaFixa(database, "TB_RCA");	
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 154) {
				recriarTabelaFixa(database, "TB_PEDIDOS_HISTORICO_ENVIO");
				recriarTabelaFixa(database, "TB_PEDIDOS_HISTORICO_RETORNO");
			}

			if (database.getVersion() < 155) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 156) {
				recriarTabelaFixa(database, "TB_CLASSIFICACAOPED");
			}

			if (database.getVersion() < 157) {
				recriarTabelaFixa(database, "TB_PEDIDOS");	
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");	
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");				
			}

			if (database.getVersion() < 158) {
				recriarTabelaFixa(database, "TB_PRODUTOS");	
			}

			if (database.getVersion() < 159) {
				recriarTabelaFixa(database, "TB_TABELASPRECOS");	
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");	
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");	
			}

			if (database.getVersion() < 160) {
				recriarTabelaFixa(database, "TB_TABELASPRECOS");	
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");	
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}			

			if (database.getVersion() < 162) {
				recriarTabelaFixa(database, "TB_TITULOS");	
			}

			if (database.getVersion() < 163) {
				recriarTabelaFixa(database, "TB_CLIENTES_ATUALIZACOES");
				recriarTabelaFixa(database, "TB_CLIENTES");				
			}

			if (database.getVersion() < 164) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 165) {
				recriarTabelaFixa(database, "TB_PRODUTOS");	
			}

			if (database.getVersion() < 166) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 167) {
				recriarTabelaFixa(database, "TB_SUGESTOES_PRODUTOS_CLIENTES");
			}

			if (database.getVersion() < 168) {
				recriarTabelaFixa(database, "TB_CLASSIFICACAOPED");
			}

			if (database.getVersion() < 169) {
				recriarTabelaFixa(database, "TB_ANEXOS_CONFIG");
				recriarTabelaFixa(database, "TB_ANEXOS");
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			// This is the last step. A new schema change goes below it with the next threshold.
			// The version given to the helper must also rise past the stored one, because
			// otherwise Android never calls onUpgrade and the new block never runs. When the
			// stored version is already 170 or more, none of these blocks match and only the
			// dynamic-table rebuild at the top takes effect.
			if (database.getVersion() < 170) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

		}

    }

}
