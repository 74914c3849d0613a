/*
 * Reads and writes client data in the local SQLite database behind BancoDeDados, and also does a
 * few client-related checks. Its list queries read TB_CLIENTES_LISTA, a summary table that
 * atualizarClienteBase deletes and refills from TB_CLIENTES, TB_CLIENTES_POSITIVADOS,
 * TB_CLIENTES_OBSERVACOES, TB_TITULOS and TB_CHECKIN, so those results reflect the data as of the
 * last rebuild. Other methods load a single client into a ClienteBase, answer yes/no checks, look
 * up geolocation and check-in dates, or update single columns. Much of the branching depends on
 * flags from Utilitarios.getParametros(), read at call time. Instance methods use the BancoDeDados
 * passed to the constructor, while static methods take it as an argument.
 */
package br.com.calleria.bo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.KeyEvent;

import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Subclass of ClienteBase, but its lookups build and return separate ClienteBase objects rather
 * than filling this instance; the database handle is kept only for the instance query and update
 * methods.
 */
public class Clientes extends ClienteBase implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null when the no-argument constructor is used, so any instance method that queries or
	 * updates needs the constructor that takes a BancoDeDados.
	 */
	private BancoDeDados bancoDeDados;
	
	/**
	 * Parses the date-only columns DATA_CADASTRO, DATA_ULT_PEDIDO and DATA_ALVARA in
	 * getByCodCliente. Date-time columns use Formatter.sdfDateTimeBanco instead.
	 */
	private final SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
		
	/**
	 * Leaves bancoDeDados null; the instance query methods need the other constructor.
	 */
	public Clientes(){
		
	 }

	public Clientes(BancoDeDados bancoDeDados){
		this.bancoDeDados = bancoDeDados;
	 }
		 
	
	/**
	 * Writes only TB_CLIENTES.SALDO_DEBITO_CREDITO for the matching code. getByCodCliente reads
	 * the column back through COALESCE, so a client never updated here loads as 0.
	 */
	public void atualizarSaldoDebitoCredito(double saldo, String codcliente){
		ContentValues novosDados = new ContentValues();
		novosDados.put("SALDO_DEBITO_CREDITO", saldo);
		bancoDeDados.update("TB_CLIENTES", novosDados, "CODCLIENTE=?", codcliente);
	}
	
	/**
	 * Returns a cursor for the client list screen. grupoCliente is either one of the fixed label
	 * strings tested below or a CODGRUPOCLIENTE value. diaAtual is used only when the grouping
	 * parameter is not 0, and codsubgrupocliente only in the group-code branch.
	 */
	public Cursor getClientesLista(String grupoCliente, int diaAtual, String codsubgrupocliente){
		StringBuilder SQL = new StringBuilder();	
		// Grouping 0 reads TB_CLIENTES_LISTA (or TB_PRECADASTRO) filtered by label or group code.
		// Any other value switches to the per-weekday route views.
		if(Utilitarios.getParametros().getAgrupamentoClientes() == 0){
			// Builds rows from TB_PRECADASTRO with the same column aliases that TB_CLIENTES_LISTA
			// rows carry. Callers reading by column name therefore find them, with constants
			// filling the fields that table lacks and ORIGEM_PEDIDO set to 1.
			if(grupoCliente.equals("EXIBIR TODOS OS PR\u00c9-CADASTROS")){
				SQL.append("SELECT  A.RAZAO_SOCIAL          AS RAZAO_SOCIAL ");
				SQL.append(",A.NOME_FANTASIA         AS NOME_FANTASIA ");
				SQL.append(",0                      AS RESTRICAO_VENDA");
				SQL.append(",0                      AS POSITIVADO_MES ");
				SQL.append(",0                      AS TITULOS ");
				SQL.append(",0                      AS TOTAL_DEBITO");
				SQL.append(",0                      AS OBSERVACAO");
				SQL.append(",A.CODPRECADASTRO       AS CODCLIENTE ");
				SQL.append(",0                      AS CONTEM_OBSERVACOES ");
				SQL.append(",'1990-01-01'           AS DATA_ULT_PEDIDO");
				SQL.append(",0                      AS INATIVO ");
				SQL.append(",0                      AS CODGRUPOCLIENTE");
				SQL.append(",0                      AS FREQUENCIA_ATENDIMENTO");
				SQL.append(",0                      AS DIA_ATENDIMENTO");
				SQL.append(",0                      AS SEMANA_ATENDIMENTO ");
				SQL.append(",0                      AS ORDEM_ATENDIMENTO ");
				SQL.append(",1                      AS ORIGEM_PEDIDO ");							
			
				// Optional columns are added only when both TB_CLIENTES_LISTA and TB_CLIENTES
				// report them through retornaListaCamposTabela. Every check queries the column
				// list again, because nothing is cached.
				if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("DATA_ALVARA")
						&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("DATA_ALVARA")) {
					SQL.append(",DATE('now','localtime')            AS   DATA_ALVARA\t");				
				}
				if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("APLICAR_DATA_ALVARA")
						&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("APLICAR_DATA_ALVARA")) {
					SQL.append(", '0' \t\t          AS APLICAR_DATA_ALVARA  ");
				}
				// CNPJ_CPF and IE_RG are both added under this same pair of conditions, so they
				// appear together or not at all.
				if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("CNPJ_CPF")
						&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("IE_RG")) {
					SQL.append(",A.CNPJ_CPF             AS CNPJ_CPF ");
				}	
				if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("CNPJ_CPF")
						&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("IE_RG")) {
					SQL.append(",A.IE_RG                AS IE_RG ");
				}	
				if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("SUB_TITULO")
						&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("SUB_TITULO")) {
					// Produces text such as 'CADASTRADO EM: 05/03/2024' from DATA_PRE_CADASTRO. If
					// strftime cannot read the date it returns NULL, and the whole concatenation
					// becomes NULL.
					SQL.append(",'CADASTRADO EM: ' || strftime('%d/%m/%Y', A.DATA_PRE_CADASTRO )                AS SUB_TITULO ");
				}
				// The CHK_ULT and CHK_PENULT joins below are always appended, so these columns can
				// be selected whenever the condition holds.
				if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("DATA_ULT_CHECKIN")
						&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("SUB_TITULO")) {
					SQL.append(", CHK_ULT.DATA_ULT_CHECKIN               AS DATA_ULT_CHECKIN ");
				}
				if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("DATA_PENULT_CHECKIN")
						&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("SUB_TITULO")) {
					SQL.append(", CHK_PENULT.DATA_PENULT_CHECKIN               AS DATA_PENULT_CHECKIN ");
				}	
				SQL.append(", 0                     AS DADOS_INCOMPLETOS ");
				SQL.append(", 0                      AS ATUALIZAR_DADOS");				
				SQL.append(" FROM   TB_PRECADASTRO A ");
				// CHK_ULT holds the latest DATAHORA_CHECKIN per CODCLIENTE in TB_CHECKIN and is
				// matched against CODPRECADASTRO. Because it is a LEFT JOIN, rows without
				// check-ins still appear, with NULL.
				SQL.append(" LEFT JOIN ( ");
				SQL.append("   \t\t\t\tSELECT CODCLIENTE AS CODCLIENTE\t                                                \t\t\t ,MAX(DATAHORA_CHECKIN) AS DATA_ULT_CHECKIN  \t                                    \t\t\t  FROM \t\t\t                                                                             TB_CHECKIN CHK                                                                       \t\t  GROUP BY CODCLIENTE                                                                           ");
				SQL.append("   				) CHK_ULT on  CHK_ULT.CODCLIENTE = A.CODPRECADASTRO    ");	
				// CHK_PENULT takes the largest check-in strictly below each client's maximum,
				// giving the second-latest distinct timestamp. For example, check-ins at 10:00,
				// 12:00 and 12:00 give 10:00, while a single check-in gives NULL.
				SQL.append(" LEFT JOIN ( ");
				SQL.append("   \t\t\t\tSELECT CODCLIENTE AS CODCLIENTE\t                                                \t\t\t ,MAX(DATAHORA_CHECKIN) AS DATA_PENULT_CHECKIN                                      \t\t\t  FROM \t\t\t                                                                             TB_CHECKIN  chk1                                                                       \t\t where  DATAHORA_CHECKIN < (select max(DATAHORA_CHECKIN)                                       from TB_CHECKIN  chk2 where chk1.CODCLIENTE = chk2.CODCLIENTE  )                        \t\t  GROUP BY CODCLIENTE                                                                           ");
				SQL.append("   				) CHK_PENULT  on  CHK_PENULT.CODCLIENTE = A.CODPRECADASTRO    ");
								
				// When the parameter is on, this drops rows whose CNPJ_CPF, with '.', '-' and '/'
				// removed, equals any stripped CNPJ_CPF in TB_CLIENTES. A row whose own CNPJ_CPF
				// is NULL is also dropped whenever the subquery returns any value, because NULL
				// NOT IN yields NULL.
				if(Utilitarios.getParametros().isNaoExibirPedidoPreCadastroClienteExistente()){
					SQL.append(" WHERE REPLACE(REPLACE(REPLACE(REPLACE(A.CNPJ_CPF,'.',''),'-',''),'/',''),'','') NOT IN "); 
					SQL.append("(SELECT REPLACE(REPLACE(REPLACE(REPLACE(CNPJ_CPF,'.',''),'-',''),'/',''),'','') FROM TB_CLIENTES WHERE CNPJ_CPF IS NOT NULL )  ");
				}
				// This branch has no ORDER BY, so the rows come in whatever order SQLite returns
				// them.
				return bancoDeDados.select(SQL.toString());	
				
			} else if(grupoCliente.equals("EXIBIR TODOS OS CLIENTES")){
				// COLLATE UNICODE is the Android SQLite collator, so accented names sort next to
				// their plain letters.
				SQL.append("SELECT * FROM TB_CLIENTES_LISTA  ");
				SQL.append("ORDER BY RAZAO_SOCIAL COLLATE UNICODE");
				return bancoDeDados.select(SQL.toString());
				
			}else if(grupoCliente.equals("EXIBIR OS CLIENTES POSITIVOS")){
				// POSITIVADO_MES was stored as 1 during atualizarClienteBase when a
				// TB_CLIENTES_POSITIVADOS row matched the current month and year.
				SQL.append("SELECT * FROM TB_CLIENTES_LISTA  ");
				SQL.append("WHERE POSITIVADO_MES = 1 ");
				SQL.append("ORDER BY RAZAO_SOCIAL COLLATE UNICODE");
				return bancoDeDados.select(SQL.toString());
				
			}else if(grupoCliente.equals("EXIBIR OS CLIENTES NEGATIVOS")){
				SQL.append("SELECT * FROM TB_CLIENTES_LISTA  ");
				// The day count from getDestacaClienteNegativoAposDias goes straight into the date
				// modifier, so 30 gives DATE('NOW','-30 day'). That date is computed in UTC, and
				// the comparison is on ISO date text, so rows with a NULL DATA_ULT_PEDIDO never
				// qualify.
				SQL.append("WHERE DATA_ULT_PEDIDO < DATE ('NOW', '-" + Utilitarios.getParametros().getDestacaClienteNegativoAposDias() + " day') ");
				SQL.append("ORDER BY RAZAO_SOCIAL COLLATE UNICODE");
				return bancoDeDados.select(SQL.toString());
				
			}else if(grupoCliente.equals("EXIBIR OS CLIENTES INCOMPLETOS")){
				SQL.append("SELECT * FROM TB_CLIENTES_LISTA  ");
				// DADOS_INCOMPLETOS comes from the CASE in atualizarClienteBase, or from
				// setIncompleto for a single client.
				SQL.append("WHERE DADOS_INCOMPLETOS = 1 ");
				SQL.append("ORDER BY RAZAO_SOCIAL COLLATE UNICODE");
				return bancoDeDados.select(SQL.toString());
			}
			else{
				if(codsubgrupocliente != null && !codsubgrupocliente.equals("EXIBIR TODOS OS CLIENTES")){
					SQL.append("SELECT * FROM TB_CLIENTES_LISTA where CODGRUPOCLIENTE = ? AND CODSUBGRUPOCLIENTE = ?  ");
					SQL.append("ORDER BY RAZAO_SOCIAL COLLATE UNICODE");
					return bancoDeDados.select(SQL.toString(), grupoCliente, codsubgrupocliente);
				}else{
					SQL.append("SELECT * FROM TB_CLIENTES_LISTA where CODGRUPOCLIENTE = ? ");
					SQL.append("ORDER BY RAZAO_SOCIAL COLLATE UNICODE");
					return bancoDeDados.select(SQL.toString(), grupoCliente);
				}
			}			
		}else{			
			// In route mode only this label reads the full VW_CLIENTES_LISTA; every other
			// grupoCliente value selects the view for the chosen weekday.
			if(grupoCliente.equals("EXIBIR TODOS OS CLIENTES")){	
				SQL.append("SELECT * FROM VW_CLIENTES_LISTA  ");
				SQL.append("ORDER BY RAZAO_SOCIAL,CODIGO,ORDEM_ATENDIMENTO COLLATE UNICODE");
				return bancoDeDados.select(SQL.toString());
				
			}else{				
				// diaAtual is 0-based, and adding 1 aligns it with Calendar.DAY_OF_WEEK, where 1
				// is Sunday and 7 is Saturday. dif is then the number of days forward from today
				// to that weekday, from 0 to 6. For example, if today is Thursday (5) and diaAtual
				// is 1, then dia is Monday (2), and since 5 > 2, dif = 7 - 3 = 4.
				String diaAtualCliente =  String.valueOf(diaAtual +1);
				String consulta = " ORDER BY ORDEM_ATENDIMENTO,RAZAO_SOCIAL COLLATE UNICODE";
				
				int semana = Calendar.getInstance().get(Calendar.DAY_OF_WEEK); 
				int dia = Integer.parseInt(diaAtualCliente);
				int dif = 0;
				if(semana > dia)
					dif = 7 - (semana - dia);
				else
					dif = dia - semana;
				
				// The view name is built from dif, for example VW_CLIENTES_LISTA_DIA_MAIS_4, so
				// the query needs a view with that suffix in the schema.
				SQL.append("SELECT * FROM VW_CLIENTES_LISTA_DIA_MAIS_" + dif + consulta);
				return bancoDeDados.select(SQL.toString());
			}			
		}
	}	
	
	public Cursor getClientesListaFiltro(String grupoCliente, String filtro, int diaAtual, String codsubgrupocliente){
		String SQLFiltro;
		
		// The searched text is a concatenation chosen by getExibirSubDescricaoCliente: 1 adds
		// CNPJ_CPF and IE_RG, 2 adds NOME_FANTASIA, 3 adds SUB_TITULO, and any other value uses
		// only RAZAO_SOCIAL and CODCLIENTE. COALESCE keeps a NULL optional column from turning the
		// whole string NULL.
		if(Utilitarios.getParametros().getExibirSubDescricaoCliente() == 1) {
			SQLFiltro = "RAZAO_SOCIAL||CODCLIENTE||COALESCE(CNPJ_CPF,'')||COALESCE(IE_RG,'')";
		}else if(Utilitarios.getParametros().getExibirSubDescricaoCliente() == 2) {
			SQLFiltro = "RAZAO_SOCIAL||CODCLIENTE||COALESCE(NOME_FANTASIA,'')";	
		}else if(Utilitarios.getParametros().getExibirSubDescricaoCliente() == 3) {
			SQLFiltro = "RAZAO_SOCIAL||CODCLIENTE||COALESCE(SUB_TITULO,'')";
		
		}else{			
			SQLFiltro = "RAZAO_SOCIAL||CODCLIENTE";
			
		}
		StringBuilder SQL = new StringBuilder();	
		if(Utilitarios.getParametros().getAgrupamentoClientes() == 0){
			if(grupoCliente.equals("EXIBIR TODOS OS CLIENTES")){
				SQL.append("SELECT * FROM TB_CLIENTES_LISTA  ");
				// Because the fields are joined without a separator, a match can span them. For
				// example, RAZAO_SOCIAL 'ACME' and CODCLIENTE '12' form 'ACME12', which the filter
				// 'ME1' matches.
				SQL.append("where " + SQLFiltro + " LIKE ? ");
				SQL.append("ORDER BY RAZAO_SOCIAL");
				// The filter is wrapped in % on both sides. Any % or _ typed by the user act as
				// wildcards, and SQLite LIKE ignores case only for ASCII letters.
				return bancoDeDados.select(SQL.toString(), "%" + filtro + "%");
				
			}else{
				if(codsubgrupocliente != null && !codsubgrupocliente.equals("EXIBIR TODOS OS CLIENTES")){
					SQL.append("SELECT * FROM TB_CLIENTES_LISTA A ");
					SQL.append("where A.CODGRUPOCLIENTE = ?  and A.CODSUBGRUPOCLIENTE = ? and " + SQLFiltro + " LIKE ? ");
					SQL.append("ORDER BY RAZAO_SOCIAL");
					return bancoDeDados.select(SQL.toString(), grupoCliente, codsubgrupocliente, "%" + filtro + "%");
				}else{
					SQL.append("SELECT * FROM TB_CLIENTES_LISTA A ");
					SQL.append("where A.CODGRUPOCLIENTE = ?  and " + SQLFiltro + " LIKE ? ");
					SQL.append("ORDER BY RAZAO_SOCIAL");
					return bancoDeDados.select(SQL.toString(), grupoCliente, "%" + filtro + "%");
				}
			}			
		}else{			
			if(grupoCliente.equals("EXIBIR TODOS OS CLIENTES")){	
				SQL.append("SELECT * FROM VW_CLIENTES_LISTA");
				SQL.append(" where " + SQLFiltro + " LIKE ? ");
				SQL.append("ORDER BY RAZAO_SOCIAL,CODIGO,ORDEM_ATENDIMENTO");
				return bancoDeDados.select(SQL.toString(), "%" + filtro + "%");
				
			}else{				
				// Same weekday-offset calculation as in getClientesLista, giving the
				// VW_CLIENTES_LISTA_DIA_MAIS_ suffix from 0 to 6.
				String diaAtualCliente = String.valueOf(diaAtual +1);					
				int semana = Calendar.getInstance().get(Calendar.DAY_OF_WEEK); 
				int dia = Integer.parseInt(diaAtualCliente);
				int dif = 0;
				if(semana > dia)
					dif = 7 - (semana - dia);
				else
					dif = dia - semana;
				
				SQL.append("SELECT * FROM VW_CLIENTES_LISTA_DIA_MAIS_" + dif );
				SQL.append("  where  " + SQLFiltro + " LIKE ? ");
				SQL.append("ORDER BY ORDEM_ATENDIMENTO,RAZAO_SOCIAL");
				return bancoDeDados.select(SQL.toString(), "%" + filtro + "%");
			}	
		}
	}
	
	/**
	 * Returns the TB_CLIENTES_LISTA row for one code with ORIGEM_PEDIDO 0. When pre-registration
	 * orders are enabled, a TB_PRECADASTRO row with the same code is added with ORIGEM_PEDIDO 1,
	 * so a code present in both tables yields two rows.
	 */
	public static Cursor getClienteNaClienteLista(String codcliente, BancoDeDados bancoDeDados){
		StringBuilder SQL = new StringBuilder();
		SQL.append("SELECT  B.RAZAO_SOCIAL             AS RAZAO_SOCIAL, ");
		SQL.append("B.RESTRICAO_VENDA          AS RESTRICAO_VENDA ,");
		SQL.append("B.POSITIVADO_MES           AS POSITIVADO_MES, ");
		SQL.append("B.TITULOS                  AS TITULOS, ");
		SQL.append("B.TOTAL_DEBITO             AS TOTAL_DEBITO,");
		SQL.append("B.OBSERVACAO               AS OBSERVACAO,");
		SQL.append("B.CODCLIENTE               AS CODCLIENTE, ");
		SQL.append("B.CONTEM_OBSERVACOES       AS CONTEM_OBSERVACOES , ");
		SQL.append("B.DATA_ULT_PEDIDO          AS DATA_ULT_PEDIDO,");
		SQL.append("B.INATIVO                  AS INATIVO, ");
		SQL.append("B.CODGRUPOCLIENTE          AS CODGRUPOCLIENTE,");
		SQL.append("B.FREQUENCIA_ATENDIMENTO   AS FREQUENCIA_ATENDIMENTO,");
		SQL.append("B.DIA_ATENDIMENTO          AS DIA_ATENDIMENTO,");
		SQL.append("B.SEMANA_ATENDIMENTO       AS SEMANA_ATENDIMENTO, ");
		SQL.append("B.ORDEM_ATENDIMENTO        AS ORDEM_ATENDIMENTO,");
		SQL.append("0                          AS ORIGEM_PEDIDO ");
		SQL.append(" FROM TB_CLIENTES_LISTA B ");
		SQL.append("WHERE CODCLIENTE=?");
		
		// Each added entry binds to the next ? in order, so the second copy of codcliente is added
		// only when the UNION ALL part, with its own placeholder, is appended.
		ArrayList<String> params = new ArrayList<String>();
		params.add(codcliente);
		
		if(Utilitarios.getParametros().getHabilitaPedidoPreCadastro() != 0) {		
			// UNION ALL pairs columns by position, so the constant list below must keep the same
			// count and order as the first SELECT.
			SQL.append("UNION ALL ");
			
			SQL.append(" SELECT   A.RAZAO_SOCIAL         AS RAZAO_SOCIAL, ");
			SQL.append("  0                      AS RESTRICAO_VENDA, ");
			SQL.append(" 0                      AS POSITIVADO_MES, ");
			SQL.append(" 0                      AS TITULOS, ");
			SQL.append(" 0                      AS TOTAL_DEBITO, ");
			SQL.append("0                      AS OBSERVACAO, ");
			SQL.append("A.CODPRECADASTRO       AS CODCLIENTE, ");
			SQL.append("0                      AS CONTEM_OBSERVACOES, ");
			SQL.append(" '1990-01-01'           AS DATA_ULT_PEDIDO, ");
			SQL.append("0                      AS INATIVO, ");
			SQL.append(" 0                      AS CODGRUPOCLIENTE, ");
			SQL.append("0                      AS FREQUENCIA_ATENDIMENTO, ");
			SQL.append("0                      AS DIA_ATENDIMENTO, ");
			SQL.append(" 0                      AS SEMANA_ATENDIMENTO, ");
			SQL.append(" 0                      AS ORDEM_ATENDIMENTO, ");
			SQL.append(" 1                      AS ORIGEM_PEDIDO ");						
			SQL.append(" FROM   TB_PRECADASTRO A ");
			SQL.append("WHERE A.CODPRECADASTRO = ?");
			
			params.add(codcliente);
		}
		
		return bancoDeDados.select(SQL.toString(), params.toArray(new String[0]));
	}

	/**
	 * Joins TB_CLIENTES with TB_CLIENTES_GEOLOCALIZACAO as an inner join, so clients without a
	 * geolocation row are left out.
	 */
	public Cursor getClientesListaGeoLocalizacao(String grupoCliente){
		
		StringBuilder SQL = new StringBuilder();	
		if(Utilitarios.getParametros().getAgrupamentoClientes()== 0){
			if(grupoCliente.equals("EXIBIR TODOS OS CLIENTES")){
				SQL.append("SELECT * FROM TB_CLIENTES A, TB_CLIENTES_GEOLOCALIZACAO B ");
				SQL.append("where A.CODCLIENTE = B.CODCLIENTE ");
				SQL.append("ORDER BY A.RAZAO_SOCIAL COLLATE UNICODE ");
				return bancoDeDados.select(SQL.toString());
				
			}else{							
				SQL.append("SELECT * FROM TB_CLIENTES A, TB_CLIENTES_GEOLOCALIZACAO B ");
				SQL.append("where A.CODCLIENTE = B.CODCLIENTE AND A.CODGRUPOCLIENTE = ?  ");
				SQL.append("ORDER BY A.RAZAO_SOCIAL COLLATE UNICODE ");
				return bancoDeDados.select(SQL.toString(), grupoCliente);
			}			
		}else{			
			if(grupoCliente.equals("EXIBIR TODOS OS CLIENTES")){
				SQL.append("SELECT * FROM TB_CLIENTES A, TB_CLIENTES_GEOLOCALIZACAO B ");
				SQL.append("where A.CODCLIENTE = B.CODCLIENTE ");
				SQL.append("ORDER BY A.RAZAO_SOCIAL COLLATE UNICODE ");
				return bancoDeDados.select(SQL.toString());
				
			}else{
				// Here grupoCliente itself carries the 0-based weekday index, so it must be
				// numeric or Integer.parseInt throws NumberFormatException. For example, '3' gives
				// dia 4, which is Wednesday in Calendar terms.
				String diaAtualCliente = String.valueOf(Integer.parseInt(grupoCliente) + 1);		
				String consulta = " ORDER BY A.RAZAO_SOCIAL COLLATE UNICODE ";
				
				int semana = Calendar.getInstance().get(Calendar.DAY_OF_WEEK); 
				int dia = Integer.parseInt(diaAtualCliente);
				int dif = 0;
				if(semana > dia)
					dif = 7 - (semana - dia);
				else
					dif = dia - semana;
				
				// A third inner join with the weekday view keeps only geolocated clients that
				// appear in that day's route.
				SQL.append("SELECT * FROM TB_CLIENTES A, TB_CLIENTES_GEOLOCALIZACAO B, VW_CLIENTES_LISTA_DIA_MAIS_" + dif + " C ");
				SQL.append("where A.CODCLIENTE = B.CODCLIENTE AND A.CODCLIENTE = C.CODCLIENTE" + consulta);
				return bancoDeDados.select(SQL.toString());
			}			
		}
	}
	
	
	/**
	 * Stores atualizarFormPrincipal in the static Utilitarios flag, empties TB_CLIENTES_LISTA and
	 * refills it with a single INSERT ... SELECT. Between the DELETE and the INSERT the table has
	 * no rows, and any row-level changes made there by setIncompleto or setAtualizarDados are
	 * replaced by values recomputed from TB_CLIENTES.
	 */
	public static void atualizarClienteBase(BancoDeDados bancoDeDados, boolean atualizarFormPrincipal) {
		Utilitarios.atualizarFormularioPrincipal = atualizarFormPrincipal;
		bancoDeDados.db.execSQL("DELETE FROM TB_CLIENTES_LISTA ");
		StringBuilder sql = new StringBuilder();
		
		// The INSERT column list and the SELECT list below must stay aligned by position. Each
		// optional column is therefore added under the same table checks, in the same order, in
		// both lists.
		sql.append(" INSERT INTO TB_CLIENTES_LISTA( ");
		sql.append(" \t\t RAZAO_SOCIAL");
		sql.append(" \t\t,RESTRICAO_VENDA");
		sql.append(" \t\t,DATA_ULT_PEDIDO");
		sql.append(" \t\t,POSITIVADO_MES");
		sql.append(" \t\t,CONTEM_OBSERVACOES");
		sql.append(" \t\t,TITULOS");
		sql.append(" \t\t,TOTAL_DEBITO");
		sql.append(" \t\t,CODCLIENTE");
		sql.append(" \t\t,CODGRUPOCLIENTE");
		sql.append(" \t\t,INATIVO");
		sql.append(" \t\t,FREQUENCIA_ATENDIMENTO");
		sql.append(" \t\t,DIA_ATENDIMENTO");
		sql.append(" \t\t,SEMANA_ATENDIMENTO");
		sql.append(" \t\t,ORDEM_ATENDIMENTO ");
		
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("DATA_ALVARA")
			&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("DATA_ALVARA")) {
			
			sql.append(" ,DATA_ALVARA\t\t\t");
		}
		
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("APLICAR_DATA_ALVARA")
			&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("APLICAR_DATA_ALVARA")) {
			
			sql.append(" ,APLICAR_DATA_ALVARA ");
		}
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("CNPJ_CPF")
			&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("CNPJ_CPF")) {
			
			sql.append(" ,CNPJ_CPF ");
		}		
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("IE_RG")
			&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("IE_RG")) {
			
			sql.append(" ,IE_RG ");
		}
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("NOME_FANTASIA")
			&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("NOME_FANTASIA")) {
			
			sql.append(" ,NOME_FANTASIA ");
		}		
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("SUB_TITULO")
			&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("SUB_TITULO")) {
			
			sql.append(" ,SUB_TITULO ");
		}		
		
		// These trailing columns are always inserted, so TB_CLIENTES_LISTA must have them,
		// whatever the optional checks above return.
		sql.append(" ,DATA_ULT_CHECKIN ");		
		sql.append(" ,DATA_PENULT_CHECKIN ");
		sql.append(" ,DADOS_INCOMPLETOS ");
		sql.append(" ,ATUALIZAR_DADOS ");	
		sql.append(" ,CODSUBGRUPOCLIENTE ");
		sql.append(" )");
		
		// The three COUNT(...) > 0 values give 1 or 0 and line up with POSITIVADO_MES (join B),
		// CONTEM_OBSERVACOES (join D) and TITULOS (join C) in the INSERT list.
		sql.append(" SELECT A.RAZAO_SOCIAL");
		sql.append(" 	   ,A.RESTRICAO_VENDA");
		sql.append("       ,A.DATA_ULT_PEDIDO");
		sql.append("       ,COALESCE(COUNT(B.CODCLIENTE),0) > 0 ");
		sql.append("       ,COALESCE(COUNT(D.CODCLIENTE),0) > 0");
		sql.append(" 	   ,COALESCE(COUNT(C.CODCLIENTE),0) > 0 ");
		// TOTAL_DEBITO uses a correlated subquery instead of summing over join C. The joins to B,
		// C and D multiply rows, so a client with 2 observations and 3 titles produces 6 joined
		// rows. Counts greater than zero are unaffected by that, but a SUM over C would count each
		// title twice.
		sql.append("       ,CAST((SELECT COALESCE(SUM(T.VALOR_ATUALIZADO),0) FROM TB_TITULOS T WHERE T.CODCLIENTE = A.CODCLIENTE AND T.EXCLUIDO = 0) AS NUMERIC(14,4)) ");
		sql.append(" 	   ,A.CODCLIENTE  ");
		sql.append("       ,A.CODGRUPOCLIENTE ");
		sql.append("       ,A.INATIVO");
		sql.append("       ,A.FREQUENCIA_ATENDIMENTO ");
		sql.append(" 	   ,A.DIA_ATENDIMENTO ");
		sql.append("       ,A.SEMANA_ATENDIMENTO");
		sql.append(" 	   ,A.ORDEM_ATENDIMENTO");

		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("DATA_ALVARA")
				&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("DATA_ALVARA")) {
				
				sql.append("   ,A.DATA_ALVARA	");
		}
		
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("APLICAR_DATA_ALVARA")
				&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("APLICAR_DATA_ALVARA")) {
				
				sql.append("   ,A.APLICAR_DATA_ALVARA     ");
		}
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("CNPJ_CPF")
				&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("CNPJ_CPF")) {
					
				sql.append("   ,A.CNPJ_CPF     ");
		}		
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("IE_RG")
				&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("IE_RG")) {
			
				sql.append("   ,A.IE_RG     ");
		}		
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("NOME_FANTASIA")
				&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("NOME_FANTASIA")) {
					
				sql.append("   ,A.NOME_FANTASIA ");
		}		
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("SUB_TITULO")
				&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("SUB_TITULO")) {
			
				sql.append("  ,SUB_TITULO ");
		}
		sql.append(" ,CHK_ULT.DATA_ULT_CHECKIN ");	    
	    sql.append(" ,CHK_PENULT.DATA_PENULT_CHECKIN ");
	    // DADOS_INCOMPLETOS is 1 when EMAIL is '' or both CELULAR and TELEFONE are ''. A NULL
	    // never equals '', so EMAIL NULL with both phones '' still gives 1, while all three NULL
	    // gives 0.
	    sql.append(" ,(CASE WHEN A.EMAIL = '' OR (CELULAR = '' AND TELEFONE = '') THEN 1 ELSE 0 END) as DADOS_INCOMPLETOS ");
	    sql.append(" ,A.ATUALIZAR_DADOS AS ATUALIZAR_DADOS ");
	    sql.append(" ,A.CODSUBGRUPOCLIENTE ");
	    
		sql.append(" FROM ");
		sql.append(" 			TB_CLIENTES a ");
		sql.append("            	LEFT OUTER JOIN TB_CLIENTES_OBSERVACOES D ON A.CODCLIENTE = D.CODCLIENTE   ");
		
		// Positivation uses the TB_CLIENTES_POSITIVADOS column named by Utilitarios.meses at the
		// 0-based Calendar.MONTH index, compared with the current year. In March, for example,
		// MONTH is 2 and meses[2] is used.
		sql.append(" LEFT OUTER JOIN TB_CLIENTES_POSITIVADOS B ON A.CODCLIENTE = B.CODCLIENTE AND " +
				" B." + Utilitarios.meses[Calendar.getInstance().get(Calendar.MONTH)] +  " = " + Calendar.getInstance().get(Calendar.YEAR) );
		// Only titles with EXCLUIDO = 0 count toward TITULOS, matching the filter used in the
		// TOTAL_DEBITO subquery.
		sql.append(" LEFT OUTER JOIN TB_TITULOS C ON A.CODCLIENTE = C.CODCLIENTE AND C.EXCLUIDO = 0 ");
		
		// These are the same latest and second-latest check-in subqueries used for
		// pre-registrations, joined here on TB_CLIENTES.CODCLIENTE.
		sql.append(" 	 LEFT JOIN ( ");
		sql.append("   				SELECT CODCLIENTE AS CODCLIENTE	                                                			 ,MAX(DATAHORA_CHECKIN) AS DATA_ULT_CHECKIN  	                                    			  FROM 			                                                                             TB_CHECKIN CHK                                                                       		  GROUP BY CODCLIENTE                                                                             ");
		sql.append("   				) CHK_ULT on  CHK_ULT.CODCLIENTE = A.CODCLIENTE                                              ");	
		sql.append("   	 LEFT JOIN ( ");
		sql.append("   				SELECT CODCLIENTE AS CODCLIENTE	                                                			 ,MAX(DATAHORA_CHECKIN) AS DATA_PENULT_CHECKIN                                      			  FROM 			                                                                             TB_CHECKIN  chk1                                                                       		 where  DATAHORA_CHECKIN < (select max(DATAHORA_CHECKIN)                                                                             from TB_CHECKIN  chk2 where chk1.CODCLIENTE = chk2.CODCLIENTE  )                        		  GROUP BY CODCLIENTE                                                                             ");
		sql.append("   				) CHK_PENULT  on  CHK_PENULT.CODCLIENTE = A.CODCLIENTE   ");  
		
		// Grouping on CODCLIENTE folds the rows multiplied by the B, C and D joins back into one
		// row per client. The optional columns are added to the grouping under the same checks as
		// the select list.
		sql.append(" GROUP BY   ");
		sql.append(" 		  A.CODCLIENTE  ");
		sql.append(" 		 ,A.CODGRUPOCLIENTE ");
		sql.append(" 		 ,A.RAZAO_SOCIAL ");
		sql.append(" 		 ,A.RESTRICAO_VENDA ");
		sql.append(" 		 ,A.DATA_ULT_PEDIDO ");
		
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("DATA_ALVARA")
				&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("DATA_ALVARA")) {
			
				sql.append("	 ,A.DATA_ALVARA	");
		}
		
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("APLICAR_DATA_ALVARA")
				&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("APLICAR_DATA_ALVARA")) {
				
				sql.append("     ,A.APLICAR_DATA_ALVARA ");
		}
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("CNPJ_CPF")
				&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("CNPJ_CPF")) {
				
				sql.append("     ,A.CNPJ_CPF 		    			 ");
		}		
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("IE_RG")
				&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("IE_RG")) {
				
				sql.append("     ,A.IE_RG 					 ");
		}		
		if (bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES_LISTA").contains("NOME_FANTASIA")
				&& bancoDeDados.retornaListaCamposTabela(bancoDeDados.db, "TB_CLIENTES").contains("NOME_FANTASIA")) {
					
				sql.append("    ,A.NOME_FANTASIA ");
		}
		
		sql.append(" ,CHK_ULT.DATA_ULT_CHECKIN ");	    
	    sql.append(" ,CHK_PENULT.DATA_PENULT_CHECKIN ");
	    
	    // execSQL runs without returning rows, and invalid SQL throws an
	    // android.database.SQLException.
	    bancoDeDados.db.execSQL(sql.toString());
	}
		
	/**
	 * Loads one client into a new ClienteBase, from TB_CLIENTES or, when pre-registration orders
	 * are enabled, from TB_PRECADASTRO through UNION ALL. Only the first row the cursor returns is
	 * read. With no matching row, the first getString on the unpositioned cursor throws.
	 */
	public ClienteBase getByCodCliente(String codCliente){
		StringBuilder SQL = new StringBuilder();
		
		SQL.append(" SELECT B.CODCLIENTE, " );
		SQL.append(" 	    B.RAZAO_SOCIAL, ");
		SQL.append(" 	    B.NOME_FANTASIA, ");
		SQL.append(" 	    '' AS TIPOENDERECO, ");
		SQL.append(" 	    B.ENDERECO, ");
		SQL.append(" 	    B.BAIRRO, ");
	    SQL.append(" 	    B.CIDADE, ");
	    SQL.append(" 	    B.UF, " );
	    SQL.append(" 	    B.CEP, ");
	    SQL.append(" 	    B.TELEFONE, ");
	    SQL.append(" 	    B.FAX, ");
	    SQL.append(" 	    B.CONTATO, ");
	    SQL.append(" 	    B.CELULAR , ");
	    SQL.append(" 	    B.EMAIL, ");
	    SQL.append(" 	    B.CNPJ_CPF, ");
	    SQL.append(" 	    B.IE_RG, ");
	    SQL.append(" 	    B.LIMITE_CREDITO, ");
	    SQL.append(" 	    B.RESTRICAO_VENDA, ");
	    SQL.append(" 	    B.DATA_CADASTRO, ");
	    SQL.append(" 	    B.DATA_ULT_PEDIDO, ");
	    SQL.append(" 	    B.CODGRUPOCLIENTE, ");
	    SQL.append(" 	    B.CODTABELAPRECO, ");
	    SQL.append(" 	    B.CODPRAZOPAG_DEFAULT, ");
	    SQL.append(" 	    B.CODFORMAPAG_DEFAULT, ");
	    SQL.append(" 	    B.INATIVO, ");
	    SQL.append(" 	    B.PROMOTOR_OBRIGATORIO, ");
	    SQL.append(" 	    B.DATA_HORA_ATUALIZACAO, ");
	    SQL.append(" 	    B.PERCENTUAL_REAJUSTE, ");
	    SQL.append(" 	    B.FREQUENCIA_ATENDIMENTO, ");
	    SQL.append(" 	    B.DIA_ATENDIMENTO, ");
	    SQL.append(" 	    B.SEMANA_ATENDIMENTO, ");
	    SQL.append(" 	    B.ORDEM_ATENDIMENTO, ");
	    
	  	SQL.append(" 	    B.EMAIL_2, ");
	  	SQL.append(" 	    B.APLICAR_PRODUTO_CASADO, ");
	  	SQL.append(" 	    0 AS ORIGEM_PEDIDO, ");
	  	SQL.append(" 	    B.CODPORTADOR_DEFAULT, ");	
	  	SQL.append(" 	    B.DATA_ALVARA, ");
	  	SQL.append(" 	    B.APLICAR_DATA_ALVARA, ");	  	

	  	// The COALESCE defaults keep the later equals("1") and getDouble reads from meeting NULL
	  	// for TB_CLIENTES rows.
	  	SQL.append(" 	    COALESCE(B.DEBITO_CREDITO_CLIENTE,'0') AS DEBITO_CREDITO_CLIENTE, ");
	  	SQL.append(" 	    COALESCE(B.LIMITE_DEBITO,0)  AS LIMITE_DEBITO, ");
	  	SQL.append(" 	    COALESCE(B.SALDO_DEBITO_CREDITO,0)  AS SALDO_DEBITO_CREDITO, ");
	  	SQL.append(" 	    COALESCE(B.NUMERO_ULT_PEDIDO,'')  AS NUMERO_ULT_PEDIDO, ");
	  	SQL.append(" 	    COALESCE(B.CREDITO_NA_DIGITACAO,'0')  AS CREDITO_NA_DIGITACAO, ");	  	
	  	SQL.append(" 	    COALESCE(B.SUB_TITULO,'')  AS SUB_TITULO, ");
	  	SQL.append(" 	    COALESCE(B.CODCLASSIFICACAOPED_DEFAULT,'')   AS CODCLASSIFICACAOPED_DEFAULT, ");	  	
	   	SQL.append(" 	    B.LIMITE_CREDITO_DIA as LIMITE_CREDITO_DIA, ");
	   	SQL.append(" 	    B.TIPO_TRIBUTACAO as TIPO_TRIBUTACAO, ");
	   	SQL.append(" 	    B.ATUALIZAR_DADOS as ATUALIZAR_DADOS, ");	   
	   	SQL.append(" 	    B.CODSUBGRUPOCLIENTE as CODSUBGRUPOCLIENTE ");
	    SQL.append(" FROM   TB_CLIENTES  B");
	    SQL.append(" WHERE  B.CODCLIENTE = ? ");
	    
	    ArrayList<String> params = new ArrayList<String>();
		params.add(codCliente);
	    
		if(Utilitarios.getParametros().getHabilitaPedidoPreCadastro() != 0) {
		    // This branch must return the same number of columns, in the same order, as the
		    // TB_CLIENTES SELECT, because UNION ALL pairs them by position and takes names from
		    // the first SELECT. Phone fields join DDD and number with ||, which gives NULL if
		    // either part is NULL.
		    SQL.append(" UNION ALL ");		
		    SQL.append("  SELECT A.CODPRECADASTRO         AS CODCLIENTE,  ");
		    SQL.append("  A.RAZAO_SOCIAL           AS RAZAO_SOCIAL, ");
		    SQL.append(" A.NOME_FANTASIA          AS NOME_FANTASIA, ");
		    SQL.append(" A.TIPOENDERECO           AS TIPOENDERECO, ");
		    SQL.append(" A.ENDERECO               AS ENDERECO, ");
		    SQL.append(" A.BAIRRO                 AS BAIRRO, ");
		    SQL.append(" A.CIDADE                 AS CIDADE, ");
		    SQL.append(" A.UF                     AS UF, ");
		    SQL.append(" A.CEP                    AS CEP, ");
		    SQL.append(" A.DDD1 || A.TELEFONE1     AS TELEFONE, ");
		    SQL.append(" A.DDD_FAX || A.FONE_FAX   AS FAX, ");
		    SQL.append(" A.COMPRADOR              AS CONTATO, ");
		    SQL.append(" A.DDD2 || A.TELEFONE2     AS CELULAR, ");
		    SQL.append(" A.EMAIL                  AS EMAIL, ");
		    SQL.append(" A.CNPJ_CPF               AS CNPJ_CPF, ");
		    SQL.append(" A.IE_RG                  AS IE_RG, ");
		    // The credit limit for pre-registered clients is bound as a parameter, not read from
		    // the table. It is added to params between the two code parameters.
		    SQL.append(" ?                        AS LIMITE_CREDITO, ");
		    SQL.append(" 0                        AS RESTRICAO_VENDA, ");
		    SQL.append(" A.DATA_PRE_CADASTRO      AS DATA_CADASTRO, ");
		    SQL.append(" A.DATA_PRE_CADASTRO      AS DATA_ULT_PEDIDO, ");
		    // CODGRUPOCLIENTE '-2' is the fixed group code given to every row taken from
		    // TB_PRECADASTRO.
		    SQL.append(" '-2'                     AS CODGRUPOCLIENTE, ");
		    SQL.append(" ''                       AS CODTABELAPRECO, ");
		    SQL.append(" ''                       AS CODPRAZOPAG_DEFAULT, ");
		    SQL.append(" ''                       AS CODFORMAPAG_DEFAULT, ");
		    SQL.append(" 0                        AS INATIVO, ");
		    SQL.append(" 0                        AS PROMOTOR_OBRIGATORIO, ");
		    // DATETIME('now','localtime') yields 'YYYY-MM-DD HH:MM:SS' text, which the
		    // DATA_HORA_ATUALIZACAO parse below reads.
		    SQL.append(" DATETIME('now','localtime')          AS DATA_HORA_ATUALIZACAO, ");
		    SQL.append(" 0                        AS PERCENTUAL_REAJUSTE, ");
		    SQL.append(" 0                        AS FREQUENCIA_ATENDIMENTO, ");
		    SQL.append(" 0                        AS DIA_ATENDIMENTO, ");
		    SQL.append(" 0                        AS SEMANA_ATENDIMENTO, ");
		    SQL.append(" 0                        AS ORDEM_ATENDIMENTO, ");
		    SQL.append(" ''                       AS EMAIL_2, ");
		    SQL.append(" 0                        AS APLICAR_PRODUTO_CASADO, ");
		    SQL.append(" 1 					     AS ORIGEM_PEDIDO, ");
		    SQL.append(" ''                       AS CODPORTADOR_DEFAULT, ");
		    SQL.append(" A.DATA_PRE_CADASTRO	     AS DATA_ALVARA, ");
		    SQL.append(" '0' 				     AS APLICAR_DATA_ALVARA, ");
		    SQL.append(" '0' 				     AS DEBITO_CREDITO_CLIENTE, ");
		    SQL.append("  0 					         AS LIMITE_DEBITO, ");
		    SQL.append("  0 					         AS SALDO_DEBITO_CREDITO, ");
		    SQL.append(" '' 				         AS NUMERO_ULT_PEDIDO, ");
		    SQL.append(" '0'				         AS CREDITO_NA_DIGITACAO, ");
		    SQL.append(" ''				         AS SUB_TITULO, ");
		    SQL.append(" ''						 AS CODCLASSIFICACAOPED_DEFAULT, ");
		    SQL.append(" 0                        AS LIMITE_CREDITO_DIA, ");
		    SQL.append(" 0                        AS TIPO_TRIBUTACAO, ");
		    SQL.append(" 0                        AS ATUALIZAR_DADOS, ");
		    SQL.append(" ''                        AS CODSUBGRUPOCLIENTE ");
		    SQL.append(" FROM   TB_PRECADASTRO A ");
		    SQL.append("     WHERE  A.CODPRECADASTRO = ? ");	
		    
		    // The parameter order codCliente, limit, codCliente matches the three placeholders
		    // from left to right. The limit is bound as text and read back with getDouble.
		    params.add( String.valueOf(Utilitarios.getParametros().getValorLimiteCreditoPedidoPreCadastro()));
		    params.add(codCliente);
		}
		
		Cursor C = bancoDeDados.select(SQL.toString(), params.toArray(new String[0]));
		// From its start position before the first row, moveToNext moves to the first row. Its
		// result is not checked.
		C.moveToNext();
		ClienteBase registro = new ClienteBase();
		registro.setBairro(C.getString(C.getColumnIndexOrThrow("BAIRRO")));
		registro.setCelular(C.getString(C.getColumnIndexOrThrow("CELULAR")));
		registro.setCep(C.getString(C.getColumnIndexOrThrow("CEP")));
		registro.setCidade(C.getString(C.getColumnIndexOrThrow("CIDADE")));
		registro.setTipoEndereco(C.getString(C.getColumnIndexOrThrow("TIPOENDERECO")));
		registro.setCnpjCpf(C.getString(C.getColumnIndexOrThrow("CNPJ_CPF")));
		registro.setCodCliente(C.getString(C.getColumnIndexOrThrow("CODCLIENTE")));
		registro.setCodFormaPagDefault(C.getString(C.getColumnIndexOrThrow("CODFORMAPAG_DEFAULT")));
		registro.setCodGrupoCliente(C.getString(C.getColumnIndexOrThrow("CODGRUPOCLIENTE")));
		registro.setCodPrazoPagDefault(C.getString(C.getColumnIndexOrThrow("CODPRAZOPAG_DEFAULT")));
		registro.setCodTabelaPreco(C.getString(C.getColumnIndexOrThrow("CODTABELAPRECO")));
		registro.setContato(C.getString(C.getColumnIndexOrThrow("CONTATO")));
		// Both dates share one try. If DATA_CADASTRO fails to parse, DATA_ULT_PEDIDO is never
		// attempted and is set to null. If only DATA_ULT_PEDIDO fails, the DataCadastro already
		// set is kept.
		try{
			registro.setDataCadastro(sdf.parse(C.getString(C.getColumnIndexOrThrow("DATA_CADASTRO"))));
			registro.setDataUltPedido(sdf.parse(C.getString(C.getColumnIndexOrThrow("DATA_ULT_PEDIDO"))));
		}catch(Exception ex){
			registro.setDataUltPedido(null);
		}
		registro.setEmail(C.getString(C.getColumnIndexOrThrow("EMAIL")));
		registro.setEndereco(C.getString(C.getColumnIndexOrThrow("ENDERECO")));
		registro.setFax(C.getString(C.getColumnIndexOrThrow("FAX")));
		registro.setIeRg(C.getString(C.getColumnIndexOrThrow("IE_RG")));
		registro.setLimiteCredito(C.getDouble(C.getColumnIndexOrThrow("LIMITE_CREDITO")));
		registro.setNomeFantasia(C.getString(C.getColumnIndexOrThrow("NOME_FANTASIA")));
		registro.setRazaoSocial(C.getString(C.getColumnIndexOrThrow("RAZAO_SOCIAL")));
		// Each flag is true only when the stored integer is exactly 1, so any other value,
		// including NULL read as 0, gives false.
		registro.setRestricaoVenda(C.getInt(C.getColumnIndexOrThrow("RESTRICAO_VENDA")) == 1 ? true:false);
		registro.setTelefone(C.getString(C.getColumnIndexOrThrow("TELEFONE")));
		registro.setUf(C.getString(C.getColumnIndexOrThrow("UF")));
		registro.setPromotorObrigatorio(C.getInt(C.getColumnIndexOrThrow("PROMOTOR_OBRIGATORIO")) == 1 ? true:false);
		registro.setInativo(C.getInt(C.getColumnIndexOrThrow("INATIVO")) == 1 ? true:false);	
		try{
			// The timestamp uses the shared date-time pattern from Formatter, and any parse
			// exception leaves the field null rather than failing the whole load.
			registro.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(C.getString(C.getColumnIndexOrThrow("DATA_HORA_ATUALIZACAO"))));
			
		}catch(Exception ex){
			registro.setDataHoraAtualizacao(null);
		}	
		registro.setPercentualReajuste(C.getDouble(C.getColumnIndexOrThrow("PERCENTUAL_REAJUSTE")));	
		registro.setFrequenciaAtendimento(C.getInt(C.getColumnIndexOrThrow("FREQUENCIA_ATENDIMENTO")));
		registro.setDiaAtendimento(C.getInt(C.getColumnIndexOrThrow("DIA_ATENDIMENTO")));
		registro.setSemanaAtendimento(C.getInt(C.getColumnIndexOrThrow("SEMANA_ATENDIMENTO")));
		registro.setOrdemAtendimento(C.getString(C.getColumnIndexOrThrow("ORDEM_ATENDIMENTO")));	
		
		registro.setEmail2(C.getString(C.getColumnIndexOrThrow("EMAIL_2")));
		registro.setAplicarProdutoCasado(C.getInt(C.getColumnIndexOrThrow("APLICAR_PRODUTO_CASADO")) == 1 ? true:false);
		registro.setOrigemPedido(C.getString(C.getColumnIndexOrThrow("ORIGEM_PEDIDO")));
		registro.setCodPortadorDefault(C.getString(C.getColumnIndexOrThrow("CODPORTADOR_DEFAULT")));	
		// DATA_ALVARA is parsed with the date-only pattern. For pre-registered clients it carries
		// DATA_PRE_CADASTRO.
		try{
			registro.setDataAlvara(sdf.parse(C.getString(C.getColumnIndexOrThrow("DATA_ALVARA"))));
		}catch(Exception ex){
			registro.setDataAlvara(null);
		}
		registro.setAplicarDataAlvara(C.getString(C.getColumnIndexOrThrow("APLICAR_DATA_ALVARA")));
		
		SQL.append("        '0' 				   AS DEBITO_CREDITO_CLIENTE, ");
  	    SQL.append("         0 					       AS LIMITE_DEBITO, ");
  	    SQL.append("         0 					       AS SALDO_DEBITO_CREDITO,");
  	    SQL.append("        '' 				       AS NUMERO_ULT_PEDIDO, ");
  	    SQL.append("        '0'				       AS CREDITO_NA_DIGITACAO ");
  	    
  	    // The stored text must be exactly "1" for the flag to be true; the COALESCE in the query
  	    // turns NULL into '0'.
  	    registro.setDebitoCreditoCliente(C.getString(C.getColumnIndexOrThrow("DEBITO_CREDITO_CLIENTE")).equals("1") ? true:false);
  	    registro.setLimiteDebito(C.getDouble(C.getColumnIndexOrThrow("LIMITE_DEBITO")));
  	    registro.setSaldoDebitoCredito(C.getDouble(C.getColumnIndexOrThrow("SALDO_DEBITO_CREDITO")));
  	    registro.setNumeroUltPedido(C.getString(C.getColumnIndexOrThrow("NUMERO_ULT_PEDIDO")));
  	    registro.setCreditoNaDigitacao(C.getString(C.getColumnIndexOrThrow("CREDITO_NA_DIGITACAO")).equals("1") ? true:false); 
  	    registro.setSubTitulo(C.getString(C.getColumnIndexOrThrow("SUB_TITULO"))); 
  	    registro.setCodClassificacaoPedDefault(C.getString(C.getColumnIndexOrThrow("CODCLASSIFICACAOPED_DEFAULT")));
  	    registro.setLimiteCreditoDia(C.getDouble(C.getColumnIndexOrThrow("LIMITE_CREDITO_DIA")));	   	    	   	    
  	    registro.setTipoTributacao(C.getString(C.getColumnIndexOrThrow("TIPO_TRIBUTACAO")));
  	    registro.setAtualizarDados(C.getString(C.getColumnIndexOrThrow("ATUALIZAR_DADOS")));
  	    registro.setCodSubGrupoCliente(C.getString(C.getColumnIndexOrThrow("CODSUBGRUPOCLIENTE")));	
		// The cursor is closed only after every column has been copied, since the returned
		// ClienteBase keeps no reference to it.
		C.close();
				
		return registro;
	}

	/**
	 * Returns false without querying when per-client product blocking is off. Otherwise it returns
	 * true if TB_PRODUTOS_BLOQUEIO has at least one row for the client.
	 */
	public static boolean haProdutosBloqueados(BancoDeDados bancoDeDados,String codCliente){
		if (Utilitarios.getParametros().isBloqueaProdutosPorCliente()) {
			Cursor c = bancoDeDados.select("SELECT * FROM TB_PRODUTOS_BLOQUEIO WHERE CODCLIENTE=? ", codCliente);
			boolean hasAlguns = c.moveToFirst();	
			c.close();
			return hasAlguns;
		}else{
			return false;
		}		
	 }
	
	/**
	 * True when the code exists in TB_CLIENTES or, with pre-registration orders enabled, as a
	 * CODPRECADASTRO in TB_PRECADASTRO. Only the existence of a first row is checked.
	 */
	public static boolean haCliente(BancoDeDados bancoDeDados, String codCliente) {
		StringBuilder SQL = new StringBuilder();
		ArrayList<String> params = new ArrayList<String>();
		
		SQL.append("SELECT CODCLIENTE AS CODCLIENTE FROM TB_CLIENTES WHERE CODCLIENTE=? ");
		params.add(codCliente);
		
		if(Utilitarios.getParametros().getHabilitaPedidoPreCadastro() != 0) {
			SQL.append(" UNION ALL ");
			SQL.append("SELECT CODPRECADASTRO AS CODCLIENTE FROM TB_PRECADASTRO WHERE CODPRECADASTRO = ? ");
			
			params.add(codCliente);
		}	
		
		Cursor c = bancoDeDados.select(SQL, params.toArray(new String[0]));		
		
		boolean hasAlguns = c.moveToFirst();	
		c.close();
		return hasAlguns;
	}
	
	/**
	 * Removes '-', '.' and '/' from both the stored CNPJ_CPF and the argument before comparing, so
	 * '123.456-7' matches '1234567'. Returns the first match, or null when none exists, and a
	 * stored NULL never matches.
	 */
	public static ClienteBase getClienteByCNPJCPF(BancoDeDados bancoDeDados,String CNPJCPF){
		
		StringBuilder SQL = new StringBuilder();
		ArrayList<String> params = new ArrayList<String>();
		
		
		SQL.append("SELECT CODCLIENTE, RAZAO_SOCIAL, NOME_FANTASIA, CIDADE, UF, CODGRUPOCLIENTE ");
		SQL.append("FROM TB_CLIENTES WHERE REPLACE(REPLACE(REPLACE(CNPJ_CPF, '-', ''), '.', ''), '/', '') ");
		SQL.append(" = REPLACE(REPLACE(REPLACE(?, '-', ''), '.', ''), '/', '') ");
		
		params.add(CNPJCPF);			
		
		Cursor C = bancoDeDados.select(SQL, params.toArray(new String[0]));
		ClienteBase cliente = null;
		if(C.moveToFirst()){
			cliente = new ClienteBase();
			cliente.setCodCliente(C.getString(C.getColumnIndexOrThrow("CODCLIENTE")));
			cliente.setRazaoSocial(C.getString(C.getColumnIndexOrThrow("RAZAO_SOCIAL")));
			cliente.setNomeFantasia(C.getString(C.getColumnIndexOrThrow("NOME_FANTASIA")));
			cliente.setCidade(C.getString(C.getColumnIndexOrThrow("CIDADE")));
			cliente.setUf(C.getString(C.getColumnIndexOrThrow("UF")));
			cliente.setCodGrupoCliente(C.getString(C.getColumnIndexOrThrow("CODGRUPOCLIENTE")));
		}
		C.close();
		
		return cliente;
	}
	
	/**
	 * Returns true when the client has a row in TB_CLIENTES_GEOLOCALIZACAO or, failing that, in
	 * TB_CADASTRO_GEOLOCALIZACAO. When neither exists and isMotivo is true, it also shows an
	 * alert, which the Android UI requires on the main thread.
	 */
	public static boolean verificarGPSCadastrado(String CODCLIENTE, Boolean isMotivo, BancoDeDados bancoDeDados,Activity activity){
		boolean result = false;
		//PRIMEIRAMENTE FAZ A PESQUISA NO BANCO DE CADASTROS DE GEOLOCALIZAÇÃO, VERIFICANDO SE CONTEM O CLIENTE
		Cursor C = bancoDeDados.select(" SELECT * FROM TB_CLIENTES_GEOLOCALIZACAO WHERE CODCLIENTE = ?", CODCLIENTE);
		// Only whether a first row exists is used; the coordinate values are not checked here.
		result = C.moveToFirst();
		C.close();
		
		//EM SEGUIDA FAZ A PESQUISA NO BANCO DE CADASTROS LOCAIS ALTERNATIVOS, VERIFICANDO SE CONTEM O CLIENTE
		if(!result){
			Cursor c = bancoDeDados.select(" SELECT * FROM TB_CADASTRO_GEOLOCALIZACAO WHERE CODCLIENTE = ?", CODCLIENTE);
			result = c.moveToFirst();
			c.close();	
		}
		//VERIFICA SE AO FIM DA CONSULTA FOI CONTRADA ALGUM RESULTADO
		if (result == false && isMotivo){
			//CASO NÃO, EXIBE UMA MENSAGEM DE ALERTA
			  AlertDialog alerta = new AlertDialog.Builder(activity)
			  .setTitle(R.string.tituloAlertErro)
		      .setMessage(R.string.mensagemErrorClienteSemLocalizacao)
		      .setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					// Returning true consumes every key, including Back, so the dialog closes only
					// through its Ok button.
					return true;
				}})
		      .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		          // The empty handler is enough because an AlertDialog button dismisses the dialog
		          // after its listener returns.
		          @Override
		          public void onClick(DialogInterface dialog, int which) {
		          }
				  })     
			     .create();
			  alerta.show();
			  // isMotivo is unboxed only when no location was found, so a null isMotivo throws
			  // NullPointerException only in that case.
			  return false;
		}else{			
			// Reached both when a location was found and when none was found with isMotivo false,
			// so result carries the true or false outcome.
			return result;
		}
	}
	/**
	 * Returns {latitude, longitude} from TB_CLIENTES_GEOLOCALIZACAO, then from
	 * TB_CADASTRO_GEOLOCALIZACAO, and {0, 0} when neither has the client. COALESCE also turns
	 * stored NULLs into 0, so a found row with NULL coordinates looks the same as no row.
	 */
	public static double[] getLocalizacao(String CODCLIENTE, BancoDeDados bancoDeDados){
		//INICIA AS VARIAVEIS
		boolean result = false;
		double[] localizacao = {0,0};
		//PRIMEIRAMENTE FAZ A PESQUISA NO BANCO DE CADASTROS DE GEOLOCALIZAÇÃO, VERIFICANDO SE CONTEM O CLIENTE
		Cursor C = bancoDeDados.select(" SELECT COALESCE(LATITUDE,0) AS LATITUDE, COALESCE(LONGITUDE,0) AS LONGITUDE FROM TB_CLIENTES_GEOLOCALIZACAO WHERE CODCLIENTE = ?", CODCLIENTE);
		result = C.moveToFirst();
		if(result){
			// The values are read as text and passed to Double.parseDouble, so a non-numeric
			// stored value throws NumberFormatException.
			localizacao[0] = Double.parseDouble(C.getString(C.getColumnIndexOrThrow("LATITUDE")));
			localizacao[1] = Double.parseDouble(C.getString(C.getColumnIndexOrThrow("LONGITUDE")));
			C.close();	
			return localizacao;
		}else{
			C.close();
		}
		//EM SEGUIDA FAZ A PESQUISA NO BANCO DE CADASTROS LOCAIS ALTERNATIVOS, VERIFICANDO SE CONTEM O CLIENTE
		if(!result){
			Cursor c = bancoDeDados.select(" SELECT COALESCE(LATITUDE,0) AS LATITUDE, COALESCE(LONGITUDE,0) AS LONGITUDE  FROM TB_CADASTRO_GEOLOCALIZACAO WHERE CODCLIENTE = ?", CODCLIENTE);
			result = c.moveToFirst();
			if(result){
				localizacao[0] = Double.parseDouble(c.getString(c.getColumnIndexOrThrow("LATITUDE")));
				localizacao[1] = Double.parseDouble(c.getString(c.getColumnIndexOrThrow("LONGITUDE")));
				c.close();	
				return localizacao;
			}else{
				c.close();	
			}
		}
		//RETORNA A LOCALIZACÃO
		return localizacao;
	}

	/**
	 * Applies the same month-column and current-year test as the rebuild, but directly against
	 * TB_CLIENTES_POSITIVADOS. It therefore reflects that table's current rows without waiting for
	 * atualizarClienteBase.
	 */
	public static boolean PositivadoCliente(BancoDeDados bancoDeDados,String CODCLIENTE) {
		Cursor c;
		c = bancoDeDados.select("SELECT * FROM TB_CLIENTES_POSITIVADOS B " +
		                                    " WHERE B.CODCLIENTE=? " +
		                                    " AND  B." + Utilitarios.meses[Calendar.getInstance().get(Calendar.MONTH)] +  " = " + Calendar.getInstance().get(Calendar.YEAR),  CODCLIENTE);
		boolean result = false;
		result = c.moveToFirst();
		c.close();
		return result;
	}
	
	/**
	 * True when any client has a positivation row for the current month and year, using the same
	 * column choice as PositivadoCliente.
	 */
	public static boolean HaPositivados(BancoDeDados bancoDeDados) {
		Cursor c;
		c = bancoDeDados.select("SELECT * FROM TB_CLIENTES_POSITIVADOS B " +
		                                    " WHERE B." + Utilitarios.meses[Calendar.getInstance().get(Calendar.MONTH)] +  " = " + Calendar.getInstance().get(Calendar.YEAR));
		boolean result = false;
		result = c.moveToFirst();
		c.close();
		return result;
	}	
	
	/**
	 * Uses the same condition as the 'EXIBIR OS CLIENTES NEGATIVOS' list, so it is true exactly
	 * when that list would have at least one row.
	 */
	public static boolean HaNegativados(BancoDeDados bancoDeDados) {
		Cursor c;
		c = bancoDeDados.select("SELECT * FROM TB_CLIENTES_LISTA  " +
				"WHERE DATA_ULT_PEDIDO < DATE ('NOW', '-" + Utilitarios.getParametros().getDestacaClienteNegativoAposDias() + " day') ");
		boolean result = false;
		result = c.moveToFirst();
		c.close();
		return result;
	}	
	
	/**
	 * Returns false whenever the parameter that blocks order entry for incomplete contact data is
	 * off, whatever DADOS_INCOMPLETOS holds.
	 */
	public static boolean HaIncompletos(BancoDeDados bancoDeDados) {
		if (Utilitarios.getParametros().isBloquearDigitacaoDadosContatoClienteIncompleto()) {
			Cursor c;
			c = bancoDeDados.select("SELECT * FROM TB_CLIENTES_LISTA  " + "WHERE DADOS_INCOMPLETOS = 1 ");
			boolean result = false;
			result = c.moveToFirst();
			c.close();
			return result;
		}else{
			return false;
		}
	}
	
	/**
	 * Same gate as HaIncompletos, limited to one client in TB_CLIENTES_LISTA, so a client missing
	 * from that table gives false.
	 */
	public static boolean isIncompleto(BancoDeDados bancoDeDados,String CODCLIENTE) {
		if (Utilitarios.getParametros().isBloquearDigitacaoDadosContatoClienteIncompleto()) {
			Cursor c;
			c = bancoDeDados.select("SELECT * FROM TB_CLIENTES_LISTA  " + "WHERE DADOS_INCOMPLETOS = 1 AND CODCLIENTE = ? ", CODCLIENTE);
			boolean result = false;
			result = c.moveToFirst();
			c.close();
			return result;
		}else{
			return false;
		}
	}
		
	/**
	 * Reads TB_CLIENTES directly rather than the list table, so a change made through
	 * setAtualizarDados or atualizarTelefoneCelularEmail is seen without a rebuild.
	 */
	public static boolean isDesatualizado(BancoDeDados bancoDeDados,String CODCLIENTE) {
		Cursor c;
		c = bancoDeDados.select("SELECT * FROM TB_CLIENTES  WHERE ATUALIZAR_DADOS = '1' AND CODCLIENTE = ? ", CODCLIENTE);
		boolean result = false;
		result = c.moveToFirst();
		c.close();
		return result;		
	}
	
	/**
	 * First reads the cached DATA_ULT_CHECKIN from TB_CLIENTES_LISTA. Only when that gives null or
	 * empty text, including when formatting fails, does it query the latest TB_CHECKIN row
	 * directly. A cached older date is returned as is.
	 */
	public static String RetornarUltimoCheckIn(BancoDeDados bancoDeDados,String CODCLIENTE) {
		//CONSULTA A DATA DO ULTIMO CHECKIN NO BANCO
		String result = RetornarUltimoCheckIn(bancoDeDados,"SELECT DATA_ULT_CHECKIN FROM TB_CLIENTES_LISTA a "
												                + " WHERE a.CODCLIENTE=? ", CODCLIENTE);
		if(result == null || result.length() == 0){
			result = RetornarUltimoCheckIn(bancoDeDados,   " SELECT 	"
																                                         + "	           MAX(DATAHORA_CHECKIN) AS DATA_ULT_CHECKIN "
																                                         + "  FROM 			  "                    
																                                         + "                          TB_CHECKIN CHK "                                              
																                                         + "where  CHK.CODCLIENTE = ? "   
																                                         + "      GROUP BY CODCLIENTE "              
																                                               , 
					CODCLIENTE);
		}
		     
		//RETORNA A DATA
		return result;
	}	
	
	
	/**
	 * Runs a query with one bound code and formats column 0 of the first row. It returns null when
	 * there is no row, when the value is NULL, or when formatting fails.
	 */
	private static String RetornarUltimoCheckIn(BancoDeDados bancoDeDados,String SQL, String codcliente ){
		String result = null;
		//CONSULTA A DATA DO ULTIMO CHECKIN NO BANCO
		Cursor c = bancoDeDados.select(SQL, codcliente);
		
		//CASO A CONSULTA RETORNE ALGUM DADO
		if (c.moveToFirst()){
			result = c.getString(0);
			c.close();
			//FORMATA E RETORNA A DATA
			if (result != null){											
				return formatarDataHoraUltCheckin(result);
			}
		}else{
			c.close();
			return null;
		}
		return null;
	}
	
	/**
	 * Parses the stored timestamp with the shared date-time pattern and picks the long format when
	 * the year differs from the current one. Both values come from Date.getYear, so its 1900
	 * offset cancels out. The result keeps only the first two space-separated parts.
	 */
	private static String formatarDataHoraUltCheckin(String result) {
		try{
			Date dataCompleta =Formatter.sdfDateTimeBanco.parse(result);
			
			String DataBanco = "";
			// VERIFICA SE A DATA É DO MESMO ANO ATUAL PARA EXIBIR A DATA COM OU SEM O ANO
			if (dataCompleta.getYear() != new Date().getYear()){
				DataBanco = Formatter.sdfDateBRCheckInLong.format(dataCompleta);
			}else{
				DataBanco = Formatter.sdfDateBRCheckIn.format(dataCompleta);
			}
			String[] parts = DataBanco.split(" ", -1);
			// If the formatted text has no space, parts[1] throws ArrayIndexOutOfBoundsException,
			// which the catch turns into null.
			DataBanco = parts[0] + " " + parts[1];
			return DataBanco;	
		}catch (Exception ex) {
			return null;
		}
	}


	/**
	 * Writes the contact fields to TB_CLIENTES and resets ATUALIZAR_DADOS to "0" there.
	 * TB_CLIENTES_LISTA keeps its old DADOS_INCOMPLETOS and ATUALIZAR_DADOS until setIncompleto,
	 * setAtualizarDados or atualizarClienteBase change them.
	 */
	public static void atualizarTelefoneCelularEmail(BancoDeDados bancoDeDados, String codcliente, String telefone,
			String celular, String email) {
		ContentValues novosDados = new ContentValues();
		novosDados.put("TELEFONE", telefone);
		novosDados.put("CELULAR", celular);
		novosDados.put("EMAIL", email);
		novosDados.put("ATUALIZAR_DADOS", "0");
		
		bancoDeDados.update("TB_CLIENTES", novosDados, "CODCLIENTE=?", codcliente);
		
	}
	
	/**
	 * Writes the same value to TB_CLIENTES and TB_CLIENTES_LISTA, so isDesatualizado and the list
	 * rows agree without a rebuild.
	 */
	public static void setAtualizarDados(BancoDeDados bancoDeDados,String codcliente, String atualizarDados) {
		ContentValues novosDados = new ContentValues();
		novosDados.put("ATUALIZAR_DADOS", atualizarDados);
		
		bancoDeDados.update("TB_CLIENTES", novosDados, "CODCLIENTE=?", codcliente);
		bancoDeDados.update("TB_CLIENTES_LISTA", novosDados, "CODCLIENTE=?", codcliente);		
	}
	
	/**
	 * Changes only TB_CLIENTES_LISTA. The next atualizarClienteBase recomputes DADOS_INCOMPLETOS
	 * from TB_CLIENTES and replaces this value.
	 */
	public static void setIncompleto(BancoDeDados bancoDeDados,String codcliente, String incompletos) {
		ContentValues novosDados = new ContentValues();
		novosDados.put("DADOS_INCOMPLETOS", incompletos);
		
		bancoDeDados.update("TB_CLIENTES_LISTA", novosDados, "CODCLIENTE=?", codcliente);		
	}

}
