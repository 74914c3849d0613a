/*
 * Builds the list of payment forms for an order screen, as a cursor ordered by description. getAll
 * returns the whole table. getAllByClienteClassPedPrazoPag narrows it by operation type: either
 * one EXISTS clause per link table that the global parameters switch on, or an IN list of codes
 * read from a parameter. Each placeholder is appended together with its argument, so the two
 * always stay in the same order.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;

/**
 * Formas de pagamento (TB_FORMASPAG, registro 004) e os filtros por cliente, classificação e
 * prazo (registros 104, 901 e 902).
 */
public class FormasPag {

	private BancoDeDados bancoDeDados;

	public FormasPag(BancoDeDados bancoDeDados) {
		this.bancoDeDados = bancoDeDados;
	}

	public static Cursor getAll(BancoDeDados banco) {
		return banco.select("SELECT * FROM TB_FORMASPAG ORDER BY DESCRICAO");
	}

	/**
	 * Mesmo esquema de PrazosPag.getAllByClienteAndClassPed: origem "0" aplica os filtros de
	 * cliente, classificação e prazo que os parâmetros pedem; origem "1" (pré-cadastro) limita às
	 * formas configuradas em CodigoFormaPagPedidoPreCadastro.
	 */
	public Cursor getAllByClienteClassPedPrazoPag(String codCliente, String codClassificacaoPed, String codPrazoPag, String tipoOperacao) {
		StringBuilder sql = new StringBuilder();
		// "WHERE 1 = 1" lets every optional filter begin with AND, whether or not another filter
		// came before it.
		sql.append(" SELECT * FROM TB_FORMASPAG A WHERE 1 = 1 ");

		ArrayList<String> argumentos = new ArrayList<String>();

		// Any other tipoOperacao, null included, adds no filter and returns every form.
		if (tipoOperacao != null && tipoOperacao.equals("0")) {

			if (Utilitarios.getParametros().isConsiderarClientesFormasPag()) {
				// Each link filter that is switched on adds exactly one placeholder and one
				// argument; with all three on, the arguments are bound as codCliente,
				// codClassificacaoPed, codPrazoPag.
				sql.append(" AND EXISTS (SELECT B.CODFORMAPAG FROM TB_CLIENTES_FORMASPAG B WHERE B.CODCLIENTE = ? AND A.CODFORMAPAG = B.CODFORMAPAG ) ");
				argumentos.add(codCliente);
			}

			if (Utilitarios.getParametros().isConsiderarFormasPagClassPed()) {
				sql.append(" AND EXISTS (SELECT C.CODFORMAPAG FROM TB_FORMASPAG_CLASPED C WHERE C.CODCLASSIFICACAOPED = ? AND A.CODFORMAPAG = C.CODFORMAPAG ) ");
				argumentos.add(codClassificacaoPed);
			}

			if (Utilitarios.getParametros().isConsiderarFormasPagPrazosPag()) {
				sql.append(" AND EXISTS (SELECT D.CODFORMAPAG FROM TB_FORMASPAG_PRAZOSPAG D WHERE D.CODPRAZOPAG = ? AND A.CODFORMAPAG = D.CODFORMAPAG ) ");
				argumentos.add(codPrazoPag);
			}

		} else if (tipoOperacao != null && tipoOperacao.equals("1")) {

			String codigoFormaPagPedidoPreCadastro = Utilitarios.getParametros().getCodigoFormaPagPedidoPreCadastro();
			// A null or empty parameter leaves the pre-registration case unfiltered.
			if (codigoFormaPagPedidoPreCadastro != null && codigoFormaPagPedidoPreCadastro.length() > 0) {
				sql.append(" AND A.CODFORMAPAG IN (");
				// Each comma-separated code gets its own placeholder: "3,7" gives IN (?,?) bound
				// to "3" and "7".
				String[] codigos = codigoFormaPagPedidoPreCadastro.split(",");
				for (int i = 0; i < codigos.length; i++) {
					sql.append(i == 0 ? "?" : ",?");
					argumentos.add(codigos[i]);
				}
				sql.append(")");
			}
		}

		sql.append(" ORDER BY DESCRICAO ");
		return this.bancoDeDados.select(sql.toString(), argumentos.toArray(new String[]{}));
	}
}
