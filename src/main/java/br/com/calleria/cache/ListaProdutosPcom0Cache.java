/*
 * Holds a single memoized product list for policy 0, keyed by an Assinatura value. A caller builds
 * the signature from its current inputs and asks get; on a null result it builds the list and
 * stores it with put. invalidar forces the next get to miss. Both statics are touched only inside
 * synchronized static methods, so a get never pairs the signature of one put with the list of
 * another.
 */
package br.com.calleria.cache;

import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1;

import java.util.List;

/**
 * Keeps the last product list of commercial policy 0 built by FrmPedidoListaProdutos_v2, with
 * the signature of the inputs it was built from. A later request with an equal signature gets
 * the same list back; any other signature misses. Only one list is kept: put replaces it and
 * invalidar drops it. Lists are put from worker threads, so access is synchronized.
 */
public class ListaProdutosPcom0Cache {

	/**
	 * Null whenever nothing is cached. get tests it before equals, so an empty cache always
	 * misses.
	 */
	private static Assinatura assinaturaAtual;
	private static List<ProdutoListaProdutosPcom0e1> listaAtual;

	/**
	 * The cached list when it was built for an equal signature, otherwise null.
	 */
	public static synchronized List<ProdutoListaProdutosPcom0e1> get(Assinatura assinatura) {
		if (assinaturaAtual != null && assinaturaAtual.equals(assinatura)) {
			// The stored instance itself is returned, so every caller with an equal signature
			// shares one list object.
			return listaAtual;
		}
		return null;
	}

	/**
	 * Signature and list are replaced together under the lock. Putting a null signature makes
	 * every later get miss until the next put.
	 */
	public static synchronized void put(Assinatura assinatura, List<ProdutoListaProdutosPcom0e1> lista) {
		assinaturaAtual = assinatura;
		listaAtual = lista;
	}

	public static synchronized void invalidar() {
		assinaturaAtual = null;
		listaAtual = null;
	}

	/**
	 * Every input that shapes the policy 0 list: client, price table, product group, order
	 * classification, branch, promoter, group type, payment term, client return percentage,
	 * readjustment percentage, ST calculation and whether the client has blocked products.
	 */
	public static class Assinatura {
		private final String codCliente;
		private final String codTabelaPreco;
		private final String codGrupoProduto;
		private final String codClassificacaoPed;
		private final String codFilial;
		private final String codPromotor;
		private final String tipoGrupoProdutos;
		private final String codPrazoPag;
		private final double percentualRetorno;
		private final double percentualReajuste;
		private final boolean calcularSt;
		private final boolean haProdutoBloqueado;

		public Assinatura(String codCliente, String codTabelaPreco, String codGrupoProduto, String codClassificacaoPed,
						  String codFilial, String codPromotor, String tipoGrupoProdutos, String codPrazoPag,
						  double percentualRetorno, double percentualReajuste, boolean calcularSt, boolean haProdutoBloqueado) {
			this.codCliente = codCliente;
			this.codTabelaPreco = codTabelaPreco;
			this.codGrupoProduto = codGrupoProduto;
			this.codClassificacaoPed = codClassificacaoPed;
			this.codFilial = codFilial;
			this.codPromotor = codPromotor;
			this.tipoGrupoProdutos = tipoGrupoProdutos;
			this.codPrazoPag = codPrazoPag;
			this.percentualRetorno = percentualRetorno;
			this.percentualReajuste = percentualReajuste;
			this.calcularSt = calcularSt;
			this.haProdutoBloqueado = haProdutoBloqueado;
		}

		/**
		 * Strings compare with null-safe equality and doubles with Double.compare, so NaN matches
		 * NaN while 0.0 and -0.0 differ. Example: a readjustment of -0.0 misses a list built with
		 * 0.0.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Assinatura)) {
				return false;
			}
			Assinatura a = (Assinatura) o;
			return java.util.Objects.equals(codCliente, a.codCliente)
					&& java.util.Objects.equals(codTabelaPreco, a.codTabelaPreco)
					&& java.util.Objects.equals(codGrupoProduto, a.codGrupoProduto)
					&& java.util.Objects.equals(codClassificacaoPed, a.codClassificacaoPed)
					&& java.util.Objects.equals(codFilial, a.codFilial)
					&& java.util.Objects.equals(codPromotor, a.codPromotor)
					&& java.util.Objects.equals(tipoGrupoProdutos, a.tipoGrupoProdutos)
					&& java.util.Objects.equals(codPrazoPag, a.codPrazoPag)
					&& Double.compare(percentualRetorno, a.percentualRetorno) == 0
					&& Double.compare(percentualReajuste, a.percentualReajuste) == 0
					&& calcularSt == a.calcularSt
					&& haProdutoBloqueado == a.haProdutoBloqueado;
		}

		@Override
		public int hashCode() {
			// Objects.hash boxes each double, and the boxed hashCode agrees with Double.compare
			// equality, so equal signatures always hash alike.
			return java.util.Objects.hash(codCliente, codTabelaPreco, codGrupoProduto, codClassificacaoPed, codFilial,
					codPromotor, tipoGrupoProdutos, codPrazoPag, percentualRetorno, percentualReajuste, calcularSt,
					haProdutoBloqueado);
		}
	}
}
