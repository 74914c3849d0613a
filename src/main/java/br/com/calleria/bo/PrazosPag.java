/*
 * Reads payment terms from TB_PRAZOSPAG and turns them into objects or display text. Static
 * mappers copy a cursor row into a PrazoPagBase. Query methods return cursors filtered by client,
 * order classification, price table or operation type, according to runtime parameters. Formatting
 * helpers walk such a cursor from its first row to build HTML-styled labels or find one code's
 * description, reading the columns they name.
 */
package br.com.calleria.bo;

import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;

public class PrazosPag extends PrazoPagBase{

	BancoDeDados bancoDeDados;
	private static final String SQL_SELECT = " SELECT * FROM TB_PRAZOSPAG WHERE CODPRAZOPAG=? ";
	private static final String SQL_SELECT_LISTATODOS = "SELECT * FROM TB_PRAZOSPAG";
	/**
	 * Terms the given client has linked in TB_CLIENTES_PRAZOSPAG, run by getAllByCliente.
	 */
	private static final String SQL_SELECT_LISTATODOS_DO_CLIENTE = 
		"SELECT * " +
		"FROM TB_PRAZOSPAG A " +
		"WHERE EXISTS " +
		"(SELECT B.CODPRAZOPAG " +
		"FROM TB_CLIENTES_PRAZOSPAG B " +
		"WHERE B.CODCLIENTE=? " +
		"AND B.CODPRAZOPAG = A.CODPRAZOPAG)";
	
	public PrazosPag(BancoDeDados bancoDeDados){
		this.bancoDeDados = bancoDeDados;
	}
	
	/**
	 * Returns true when at least one client has this term as its CODPRAZOPAG_DEFAULT and the term
	 * exists in TB_PRAZOSPAG. The count is read before the cursor is closed.
	 */
	public static boolean validaPrazoCliente(String codPrazoPag, BancoDeDados banco){
		StringBuilder sql;
		sql = new StringBuilder();
		sql.append("SELECT * FROM TB_CLIENTES A ");
		sql.append(" WHERE EXISTS (SELECT * FROM TB_PRAZOSPAG B \t\t  ");
		sql.append("\t  WHERE  B.CODPRAZOPAG = A.CODPRAZOPAG_DEFAULT \t\t\t  ");
		sql.append("AND    B.CODPRAZOPAG = ?) ");
		Cursor result = banco.select(sql.toString(), codPrazoPag);
		int count = result.getCount();
		result.close();
		if (count > 0){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns null when no row has the code. Otherwise it maps the first row; the cursor is closed
	 * in both cases.
	 */
	public static PrazoPagBase getByCodigo(BancoDeDados banco, String codPrazoPag){
		Cursor result = banco.select(SQL_SELECT, codPrazoPag);
		PrazoPagBase prazoPag = null;
		if (result.moveToFirst()){
			prazoPag = new PrazoPagBase();
			prazoPag.setCodPrazoPag(result.getString(result.getColumnIndexOrThrow("CODPRAZOPAG")));
			prazoPag.setColunaPreco(result.getInt(result.getColumnIndexOrThrow("COLUNA_PRECO")));
			prazoPag.setDescricao(result.getString(result.getColumnIndexOrThrow("DESCRICAO")));
			prazoPag.setEncargos(result.getDouble(result.getColumnIndexOrThrow("ENCARGOS")));
			prazoPag.setQtdMinimaItens(result.getInt(result.getColumnIndexOrThrow("QTD_MINIMA_ITENS")));
			prazoPag.setValorMinimoPedido(result.getDouble(result.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO")));
			prazoPag.setParcelas(result.getString(result.getColumnIndexOrThrow("PARCELAS")));
			// The flag is true only for the exact text "1"; "0" or any other value gives false.
			prazoPag.setNaoUsaLimiteCredito(result.getString(result.getColumnIndexOrThrow("NAO_USA_LIMITE_CREDITO")).equals("1") ? true : false);
		}
		result.close();
		return prazoPag;
	}

	/**
	 * Maps the cursor's current row without moving or closing it, so the caller must position the
	 * cursor first.
	 */
	public static PrazoPagBase getByCursor(Cursor result) {
		PrazoPagBase prazoPag = new PrazoPagBase();
		prazoPag.setCodPrazoPag(result.getString(result.getColumnIndexOrThrow("CODPRAZOPAG")));
		prazoPag.setColunaPreco(result.getInt(result.getColumnIndexOrThrow("COLUNA_PRECO")));
		prazoPag.setDescricao(result.getString(result.getColumnIndexOrThrow("DESCRICAO")));
		prazoPag.setEncargos(result.getDouble(result.getColumnIndexOrThrow("ENCARGOS")));
		prazoPag.setQtdMinimaItens(result.getInt(result.getColumnIndexOrThrow("QTD_MINIMA_ITENS")));
		prazoPag.setValorMinimoPedido(result.getDouble(result.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO")));
		prazoPag.setParcelas(result.getString(result.getColumnIndexOrThrow("PARCELAS")));
		prazoPag.setNaoUsaLimiteCredito(result.getString(result.getColumnIndexOrThrow("NAO_USA_LIMITE_CREDITO")).equals("1") ? true : false);
		return prazoPag;
	}


	
	/**
	 * Both getAll variants return every term as an open cursor, with no ORDER BY.
	 */
	public Cursor getAll(){
		return bancoDeDados.select(SQL_SELECT_LISTATODOS);
	}
	
	public static Cursor getAll(BancoDeDados dados){
		return dados.select(SQL_SELECT_LISTATODOS);
	}
	
	/**
	 * Builds the term list by appending EXISTS or IN filters to a base WHERE 1 = 1 clause. Each
	 * bound argument is added in the same order as its placeholder. tipoOperacao "0" applies
	 * client and classification filters, "1" restricts to the configured pre-registration codes,
	 * and null or any other value leaves only the optional price-table filter.
	 */
	public Cursor getAllByClienteAndClassPed(String codCliente, String codClassificacaoPed, String tipoOperacao, String codTabelaPreco){
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT *   FROM   TB_PRAZOSPAG A  WHERE 1 = 1 ");
		
		ArrayList<String> argumentos = new ArrayList<String>();
		
		// The price-table filter needs both the setting and a non-null table code.
		if (Utilitarios.getParametros().isUsaPrazosPagTabelaPreco() && codTabelaPreco != null){
			sql.append(" AND  EXISTS (SELECT DISTINCT T.CODPRAZOPAG     \t\t                  FROM   TB_PRAZOSPAG_TABELASPRECOS  T  \t                  WHERE  T.CODTABELAPRECO = ?               \t\t\t \tAND    A.CODPRAZOPAG    = T.CODPRAZOPAG ) ");
			argumentos.add(codTabelaPreco);
		}
		
		if ( tipoOperacao != null && tipoOperacao.equals("0")){

			// Client and classification filters are each gated by their own setting, so either,
			// both or neither may apply.
			if (Utilitarios.getParametros().isConsiderarClientesPrazosPag()){
				sql.append(" AND  EXISTS (SELECT DISTINCT B.CODPRAZOPAG     \t\t                FROM   TB_CLIENTES_PRAZOSPAG  B  \t\t                WHERE  B.CODCLIENTE = ? \t\t\t\t\t\t\t\tAND    A.CODPRAZOPAG  = B.CODPRAZOPAG ) ");
				argumentos.add(codCliente);
			}
			
			if (Utilitarios.getParametros().isConsiderarPrazosPagClassPed()){
				sql.append("  AND   EXISTS (SELECT DISTINCT C.CODPRAZOPAG     \t\t                  FROM   TB_PRAZOSPAG_CLASPED   C  \t\t                  WHERE  C.CODCLASSIFICACAOPED = ?  \t\t  \t\t  \t    AND    A.CODPRAZOPAG  = C.CODPRAZOPAG )  ");
				argumentos.add(codClassificacaoPed);
			}
			
		}
		else if ( tipoOperacao != null && tipoOperacao.equals("1")){
			
			// When the configured list is null or empty, no IN clause is added and only the
			// price-table filter, if any, restricts the terms.
			String codigoPrazoPagPedidoPreCadastro = Utilitarios.getParametros().getCodigoPrazoPagPedidoPreCadastro();
			if ( codigoPrazoPagPedidoPreCadastro != null && codigoPrazoPagPedidoPreCadastro.length() > 0){

				// Each configured code is bound as a parameter of the IN list
				sql.append("AND  A.CODPRAZOPAG IN (");
				String[] codigos = codigoPrazoPagPedidoPreCadastro.split(",");
				// i counts from 1 so the last placeholder gets no trailing comma; for example,
				// "A,B,C" gives IN (?,?,?) with arguments A, B, C, bound exactly as split without
				// trimming.
				int i = 1;
				for (String codigo : codigos) {
					if ( i != codigos.length ){
						sql.append("?,");
					}else {
						sql.append("?");
					}
					argumentos.add(codigo);
					i++;
				}
				sql.append( ")");
				
			}
			
		}
		
		// Every variant is sorted by description.
		sql.append("  ORDER  BY DESCRICAO ");
		return this.bancoDeDados.select(sql.toString(), (String[])argumentos.toArray(new String[]{}));
	}
	
	/**
	 * Queries the database passed in, not the instance field.
	 */
	public Cursor getAllByCliente(String codCliente, BancoDeDados dados){
		return dados.select(SQL_SELECT_LISTATODOS_DO_CLIENTE, codCliente);
	}

	/**
	 * Builds one HTML label per row from the first row onward; a null or empty cursor yields an
	 * empty list. The cursor is left open.
	 */
	public static ArrayList<Spanned> listaPrazosPag(Cursor result){
		ArrayList<Spanned> prazosPag = new ArrayList<Spanned>();
		
		if (result != null && result.moveToFirst()){
			do {
				String prazo = "";
	
				prazo = result.getString(result.getColumnIndexOrThrow("DESCRICAO"));
				double valorMinimoPedido = result.getDouble(result.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
				int qtdMinimaItens = result.getInt(result.getColumnIndexOrThrow("QTD_MINIMA_ITENS"));
				
				// The minimum order value is shown only when positive, using the shared monetary
				// format.
				if (valorMinimoPedido > 0){
					prazo += "<br><small>M\u00ednimo: " + Formatter.nfMonetario.format(valorMinimoPedido) + "</small>";
				} 
				// The item count is shown only above 1; for example, 3 adds a small "Itens: 3"
				// line, while 0 or 1 adds none.
				if (qtdMinimaItens > 1){
					prazo += "<br><small>Itens: " + qtdMinimaItens + "</small>";
				}
				
				
				prazosPag.add(Html.fromHtml(prazo));
			} while (result.moveToNext());
		}
		return prazosPag;
	}
	
	/**
	 * Rewinds the cursor and builds the same label as listaPrazosPag for each row, returning the
	 * first row whose code matches. The cursor stays on the match or past the end.
	 */
	public static Spanned getSpannedFromCodPrazoPag(Cursor result, String codPrazoPag){
			result.moveToPosition(0);
			do {
				String prazo = "";
				String codPrazoPag_cursor = result.getString(result.getColumnIndexOrThrow("CODPRAZOPAG"));
				prazo = result.getString(result.getColumnIndexOrThrow("DESCRICAO"));
				double valorMinimoPedido = result.getDouble(result.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
				int qtdMinimaItens = result.getInt(result.getColumnIndexOrThrow("QTD_MINIMA_ITENS"));
				
				if (valorMinimoPedido > 0){
					prazo += "<br><small>M\u00ednimo: " + Formatter.nfMonetario.format(valorMinimoPedido) + "</small>";
				} 
				if (qtdMinimaItens > 1){
					prazo += "<br><small>Itens: " + qtdMinimaItens + "</small>";
				}
				
				// Matching is exact string equality with the cursor's code.
				if ( codPrazoPag_cursor.equals(codPrazoPag))
					return Html.fromHtml(prazo);
				
			} while (result.moveToNext());
			
			// When no row matches, a fixed "Indisponível" label is returned instead of null.
			return Html.fromHtml("Indispon\u00edvel");
	}
	
	/**
	 * Same scan as getSpannedFromCodPrazoPag, but returns the plain DESCRICAO of the matching row.
	 */
	public static String getDescricaoPrazoPag(Cursor result, String codPrazoPag){
			result.moveToPosition(0);
			do {
				String prazo = "";
				String codPrazoPag_cursor = result.getString(result.getColumnIndexOrThrow("CODPRAZOPAG"));
				prazo = result.getString(result.getColumnIndexOrThrow("DESCRICAO"));
				
				if ( codPrazoPag_cursor.equals(codPrazoPag))
					return prazo;
				
			} while (result.moveToNext());
			
			// When no row matches, the code itself is returned as the text to show.
			return codPrazoPag;
	}
	
}
