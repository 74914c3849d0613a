/*
 * Shared static helpers behind item entry in an order. They derive prices, taxes and available
 * stock, check a typed price or quantity, build the price captions and tooltip, and finally fill
 * and save a PedidosItens row. Prices are rounded to the parameter's price decimals at almost
 * every step, and comparisons use the rounded values. Alerts go through mostrarAlerta, which posts
 * to a given Handler or else shows at once on the calling thread. atualizarProduto leaves in the
 * product the available stock that the stock checks then read, and inserirItemPedido ends in
 * salvarItem, which chooses between insert and update. The only static state is the compiled
 * PADRAO_VALOR pattern.
 */
package br.com.calleria.gui.pedido;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComBonificacaoBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1;
import br.com.calleria.gui.models.ItemListaPrecos;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetToolTipList;
import br.com.calleria.widget.WidgetToolTipListItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parte comum da inclusao de itens no pedido, usada pelas telas FrmPedidoInserirProdutosPcom0 a 6,
 * pelas listas de produtos, adaptadores e tabelas de precos: calculos de preco (custo, original,
 * tabela com encargos e reajuste, maximo e minimo), impostos (ST e IPI), validacoes de quantidade,
 * multiplo, estoque, limite de credito e preco, legendas de preco e a gravacao do item atraves de
 * bo.PedidosItens.
 */
public class FrmPedidoInserirProdutosPcom {

	// -------------------------------------------------------------------------------------------
	// Classes de retorno
	// -------------------------------------------------------------------------------------------

	/**
	 * Produto relido depois da atualizacao on-line, com as quantidades que o pedido ja tem dele.
	 */
	public static class RetornoAtualizarProduto {
		/**
		 * The product read again from the database, or the one passed in when that read found
		 * nothing. Either way its stock has already been reduced by calcularEstoqueProdutos.
		 */
		private final ProdutoBase produto;
		/**
		 * Quantities of this product that the order already holds as sale, exchange and bonus
		 * lines, read from the item table passed to atualizarProduto.
		 */
		private final double qtdNoPedido;
		private final double qtdNoTroca;
		private final double qtdNoBonif;

		public RetornoAtualizarProduto(ProdutoBase produto, double qtdNoPedido, double qtdNoTroca, double qtdNoBonif) {
			this.produto = produto;
			this.qtdNoPedido = qtdNoPedido;
			this.qtdNoTroca = qtdNoTroca;
			this.qtdNoBonif = qtdNoBonif;
		}

		public ProdutoBase getProduto() {
			return produto;
		}

		public double getQtdNoPedido() {
			return qtdNoPedido;
		}

		public double getQtdNoTroca() {
			return qtdNoTroca;
		}

		public double getQtdNoBonif() {
			return qtdNoBonif;
		}
	}

	/**
	 * As tres partes da legenda de preco: o preco, os valores de ST/IPI entre parenteses e o preco
	 * total com os impostos. Sem impostos, legendaValores e precoTotal ficam vazios.
	 */
	public static class LegendaPrecoPartes {
		private final String precoBase;
		private final String legendaValores;
		private final String precoTotal;

		public LegendaPrecoPartes(String precoBase, String legendaValores, String precoTotal) {
			this.precoBase = precoBase;
			this.legendaValores = legendaValores;
			this.precoTotal = precoTotal;
		}

		public String getPrecoBase() {
			return precoBase;
		}

		public String getLegendaValores() {
			return legendaValores;
		}

		public String getPrecoTotal() {
			return precoTotal;
		}

		@Override
		public String toString() {
			return precoBase + legendaValores + precoTotal;
		}
	}

	/**
	 * Lista de precos pre-definidos oferecida ao vendedor: o texto de cada opcao, o percentual de
	 * acrescimo (positivo) ou desconto (negativo) de cada uma e a posicao do preco digitado.
	 */
	public static class RetornoListaValoresPreDefinidos {
		/**
		 * Position in listaGeral of the option flagged as the typed price. It stays 0 when no
		 * option has that flag.
		 */
		public int index = 0;
		/**
		 * Runs parallel to listaGeral: the percent at a position belongs to the option text at
		 * that same position.
		 */
		public List<Double> listaPercentual = new ArrayList<Double>();
		public List<Spanned> listaGeral = new ArrayList<Spanned>();
	}

	// -------------------------------------------------------------------------------------------
	// Mensagens
	// -------------------------------------------------------------------------------------------

	/**
	 * Mostra o alerta na thread da tela. Com handler o alerta e postado nele, pois as listas chamam
	 * as validacoes fora da thread da tela.
	 */
	private static void mostrarAlerta(final Activity activity, Handler handler, final String titulo, final String mensagem,
			final DialogInterface.OnClickListener onClick) {
		// The dialog is built inside the Runnable, so building and showing it both happen on
		// whichever thread runs it.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle(titulo)
						.setMessage(mensagem)
						.setPositiveButton("Ok", onClick)
						.create().show();
			}
		};
		// With a handler, the alert is queued and this method returns before the dialog appears.
		// Without one, the caller must already be on the UI thread.
		if (handler != null)
			handler.post(runnable);
		else
			runnable.run();
	}

	/**
	 * Shows the alert directly. ValidaQuantidadeItensMaximaPedido posts it through its handler
	 * when it has one. The item limit in the text is read from the parameters when the alert is
	 * shown.
	 */
	public static void alertQuantidadeMaximaItensAtingida(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.tituloAlertAtencao)
				.setMessage("Quantidade m\u00e1xima de itens por pedido atingida ("
						+ Utilitarios.getParametros().getNumeroItensPedido() + " itens).")
				.setPositiveButton("Ok", null)
				.create().show();
	}

	/**
	 * Maps policies 0 to 6 to the captions set in the parameters. Any other number shows as its
	 * own digits, for example 9 gives "9".
	 */
	public static String getNomePoliticaComercial(int politicaComercial) {
		switch (politicaComercial) {
			case 0:
				return Utilitarios.getParametros().getLegendaPoliticaComercial0();
			case 1:
				return Utilitarios.getParametros().getLegendaPoliticaComercial1();
			case 2:
				return Utilitarios.getParametros().getLegendaPoliticaComercial2();
			case 3:
				return Utilitarios.getParametros().getLegendaPoliticaComercial3();
			case 4:
				return Utilitarios.getParametros().getLegendaPoliticaComercial4();
			case 5:
				return Utilitarios.getParametros().getLegendaPoliticaComercial5();
			case 6:
				return Utilitarios.getParametros().getLegendaPoliticaComercial6();
			default:
				return String.valueOf(politicaComercial);
		}
	}

	// -------------------------------------------------------------------------------------------
	// Calculos de preco
	// -------------------------------------------------------------------------------------------

	private static int casasDecimaisPreco() {
		// All the price rounding and price comparisons in this class use this parameter, so
		// changing it changes every price derived here.
		return Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos();
	}

	/**
	 * Cost and original price are only rounded to the price decimals; no other rule applies.
	 */
	public static double calcularValorCusto(double precoCusto) {
		return Calculos.round(precoCusto, casasDecimaisPreco());
	}

	public static double calcularValorOriginal(double precoOriginal) {
		return Calculos.round(precoOriginal, casasDecimaisPreco());
	}

	/**
	 * Preco de tabela: o preco original com os encargos do prazo e o reajuste do cliente, cada um
	 * so quando a politica os aplica, como bo.PedidosItens.atualizarItensPedido recalcula os itens.
	 * Ex.: 10,00 com encargos de 5% e reajuste de 2% da 10,00 x 1,05 x 1,02 = 10,71.
	 */
	public static double calcularValorTabela(double precoOriginal, ClienteBase cliente, double percentualEncargos,
			boolean aplicarEncargos, boolean aplicarReajuste) {
		// Percentages become factors: 5% gives 1,05. Without a client, the readjustment factor is
		// 1, so only the charges can change the price.
		double fatorEncargos = percentualEncargos / 100 + 1;
		double fatorReajuste = (cliente != null ? cliente.getPercentualReajuste() : 0) / 100 + 1;
		double preco = precoOriginal;
		if (aplicarEncargos)
			preco = preco * fatorEncargos;
		if (aplicarReajuste)
			preco = preco * fatorReajuste;
		// The product is rounded once at the end, not after each factor.
		return Calculos.round(preco, casasDecimaisPreco());
	}

	/**
	 * Example: a table price of 10,00 with 10% allowed increase gives 11,00. A negative percent
	 * gives a maximum below the table price.
	 */
	public static double calcularValorMaximo(double percentualAcrescimo, double precoTabela) {
		return Calculos.round(precoTabela * (1 + percentualAcrescimo / 100), casasDecimaisPreco());
	}

	/**
	 * Preco minimo: o preco de tabela menos o desconto permitido. Na politica 0, com a tabela de
	 * precos informada, o minimo tambem respeita o markup minimo do produto sobre o custo, a menos
	 * que o parametro permita vender abaixo dele.
	 */
	public static double calcularValorMinimo(TabelaPrecoBase tabela, double precoTabela, double precoOriginal,
			double percentualDesconto, int politicaComercial) {
		// Example: 10,00 with a 5% allowed discount gives 9,50.
		double precoMinimo = Calculos.round(precoTabela * (1 - (percentualDesconto / 100)), casasDecimaisPreco());
		if (tabela != null && politicaComercial == 0 && tabela.getPercentualMarkupMinimo() > 0
				&& !ParametrosComSuporteTesteUnitarios.getDefault().isPermiteVendaAbaixoMarkupMinimoProduto()) {
			// The cost falls back to the original price when the table has no positive cost. For
			// example, a cost of 8,00 with a 25% minimum markup gives 10,00, which replaces 9,50
			// because the higher of the two values wins.
			double custo = tabela.getPrecoCusto() > 0 ? tabela.getPrecoCusto() : precoOriginal;
			double precoMinimoMarkup = Calculos.round(custo * (1 + tabela.getPercentualMarkupMinimo() / 100), casasDecimaisPreco());
			if (precoMinimoMarkup > precoMinimo)
				precoMinimo = precoMinimoMarkup;
		}
		return precoMinimo;
	}

	/**
	 * Valor de uma quantidade: preco x quantidade, ou x volume quando o parametro totaliza pela
	 * quantidade do volume.
	 */
	public static double calculaValorTotalItem(double preco, double quantidade, double qtdVolume, ParametrosComSuporteTesteUnitarios parametros) {
		// Example: 2,50 × 4 gives 10,00. With the totalize-by-volume flag on and a volume of 12,
		// it gives 120,00. A volume of 0 or less is ignored. The result is always rounded to 2
		// places, whatever the price decimals.
		double total = preco * quantidade;
		if (Utilitarios.getParametros().isTotalizaPelaQtdVolume() && qtdVolume > 0)
			total = total * qtdVolume;
		return Calculos.round(total, 2);
	}

	/**
	 * ST unitario do preco, pela tributacao da tabela de precos (mesmas regras do calculo do item em
	 * bo.PedidosItens). Sem calculo de ST, ou tributacao "0", o valor e 0.
	 */
	public static double calcularSt(double preco, TabelaPrecoBase tabela, boolean calcularSt, ClienteBase cliente,
			ProdutoBase produto, ParametrosComSuporteTesteUnitarios parametros) {
		// Returns 0 with ST off, with no table or with no tax type. A missing client or client tax
		// type counts as "1", and a missing product counts as 0% repasse.
		if (!calcularSt || tabela == null || tabela.getTipoTributacao() == null)
			return 0;
		return calcularStTributacao(preco, tabela.getTipoTributacao(), tabela.getPmc(), tabela.getPercentualReducaoCredito(),
				tabela.getPercentualReducaoDebito(), tabela.getPercentualIcmsInterno(), tabela.getPercentualIcmsExterno(),
				tabela.getPercentualIPI(), tabela.getPercentualIVA(), tabela.getValorFrete(), tabela.getPrecoCusto(),
				cliente != null && cliente.getTipoTributacao() != null ? cliente.getTipoTributacao() : "1",
				produto != null ? produto.getPercentualRepasse() : 0, tabela.getPercentualMvaAjustado(), tabela.getValorSt(),
				tabela.getValorPauta(), parametros);
	}

	private static double calcularStTributacao(double preco, String tipoTributacao, double pmc, double percReducaoCredito,
			double percReducaoDebito, double percIcmsInterno, double percIcmsExterno, double percIpi, double percIva,
			double valorFrete, double precoCusto, String tipoTributacaoCliente, double percRepasse, double percMvaAjustado,
			double valorSt, double valorPauta, ParametrosComSuporteTesteUnitarios parametros) {
		// Type "1" uses the PMC-based form of Calculos.CalcularSt, and types "2" to "7" use the
		// full form. Any other type, "0" included, gives 0.
		if (tipoTributacao.equals("1")) {
			return Calculos.CalcularSt(pmc, preco, percReducaoCredito, percIcmsInterno, percIcmsExterno, parametros);
		} else if (tipoTributacao.equals("2") || tipoTributacao.equals("3") || tipoTributacao.equals("4") || tipoTributacao.equals("5")
				|| tipoTributacao.equals("6") || tipoTributacao.equals("7")) {
			return Calculos.CalcularSt(percIva, preco, valorFrete, percReducaoCredito, percReducaoDebito, percIcmsInterno,
					percIcmsExterno, percIpi, pmc, tipoTributacao, precoCusto, tipoTributacaoCliente, percRepasse, percMvaAjustado,
					valorSt, valorPauta, parametros);
		}
		return 0;
	}

	/**
	 * IPI unitario do preco; 0 quando o parametro nao calcula IPI.
	 */
	public static double calcularIpi(double preco, TabelaPrecoBase tabela, ParametrosComSuporteTesteUnitarios parametros) {
		// The table's IPI percent is applied to the given price. The result is 0 with no table or
		// when the parameter turns IPI off.
		if (tabela == null || !parametros.isCalcularIpi())
			return 0;
		return Calculos.CalcularIPI(tabela.getPercentualIPI(), preco, parametros);
	}

	// -------------------------------------------------------------------------------------------
	// Estoque
	// -------------------------------------------------------------------------------------------

	/**
	 * Deixa no produto o estoque que ainda pode ser vendido: o estoque menos o reservado e, quando o
	 * estoque e controlado, menos o que este pedido ja tem em venda, troca e bonificacao. A
	 * quantidade que o pedido original ja tinha (pedido em alteracao) volta ao estoque, pois ja foi
	 * baixada. O estoque contabil perde as quantidades do pedido so quando qualEstoque e "1".
	 */
	public static void calcularEstoqueProdutos(ProdutoBase produto, boolean controlaEstoqueProdutos, double qtdNoPedido,
			double qtdNoTroca, double qtdNoBonif, String qualEstoque, double qtdNoPedidoOriginal) {
		// Example with control on: stock 20, reserved 2, in the order 5 sale + 1 exchange + 0
		// bonus, and 3 in the original order. Committed is 5 + 1 + 0 − 3 = 3, so the stock becomes
		// 20 − 3 − 2 = 15.
		if (controlaEstoqueProdutos) {
			double comprometido = qtdNoPedido + qtdNoTroca + qtdNoBonif - qtdNoPedidoOriginal;
			produto.setEstoque(produto.getEstoque() - comprometido - produto.getEstoqueReservado());
			// The book stock always loses its own reservation, but the order's quantities only
			// when qualEstoque is "1", the stock the checks read in that case.
			if ("1".equals(qualEstoque))
				produto.setEstoqueContabil(produto.getEstoqueContabil() - comprometido - produto.getEstoqueContabilReservado());
			else
				produto.setEstoqueContabil(produto.getEstoqueContabil() - produto.getEstoqueContabilReservado());
		} else {
			// Without stock control, only the reservations come off, and this order's own
			// quantities are ignored.
			produto.setEstoque(produto.getEstoque() - produto.getEstoqueReservado());
			produto.setEstoqueContabil(produto.getEstoqueContabil() - produto.getEstoqueContabilReservado());
		}
	}

	/**
	 * "1" selects the book stock; any other value, null included, selects the physical stock.
	 * Every stock check here reads through this.
	 */
	private static double getEstoque(ProdutoBase produto, String qualEstoque) {
		return "1".equals(qualEstoque) ? produto.getEstoqueContabil() : produto.getEstoque();
	}

	/**
	 * Relê o produto gravado pela atualizacao on-line e as quantidades que o pedido tem dele,
	 * recalcula o estoque disponivel e mostra estoque, estoque contabil, volume e peso.
	 */
	public static RetornoAtualizarProduto atualizarProduto(ProdutoBase produto, BancoDeDados banco, String codFilial,
			String numeroPedido, String nomeTabela, String qualEstoque, boolean controlaEstoqueProdutos, TextView textEstoque,
			TextView textEstoqueContabil, TextView textVolume, TextView textPeso) {

		// The order table follows the item table: an item table whose name contains "TEMP" in any
		// case reads TB_PEDIDOS_TEMP. When the order is not found, the client code stays "".
		String nomeTabelaPedidos = nomeTabela.toUpperCase().contains("TEMP") ? "TB_PEDIDOS_TEMP" : "TB_PEDIDOS";
		String codCliente = "";
		Cursor cursor = banco.select("SELECT CODCLIENTE FROM " + nomeTabelaPedidos + " WHERE NUMERO_PEDIDO = ?", numeroPedido);
		if (cursor.moveToFirst())
			codCliente = cursor.getString(0);
		// The cursor is closed before the product query that uses the client code.
		cursor.close();

		ProdutoBase[] produtos = new Produtos(banco).getByCodigo(produto.getCodProduto(), false, false, codFilial, codCliente);
		// When nothing is read, the product passed in is used, and calcularEstoqueProdutos below
		// then changes that caller's object in place.
		ProdutoBase produtoAtualizado = (produtos != null && produtos.length > 0) ? produtos[0] : produto;

		// All four quantities are for this product in this order and come from the given item
		// table. The original-order quantity is what calcularEstoqueProdutos gives back to stock.
		double qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
		double qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
		double qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
		double qtdNoPedidoOriginal = PedidosItens.getQuantidadeNoPedidoOriginal(banco, numeroPedido, produto.getCodProduto(), nomeTabela);

		calcularEstoqueProdutos(produtoAtualizado, controlaEstoqueProdutos, qtdNoPedido, qtdNoTroca, qtdNoBonif, qualEstoque, qtdNoPedidoOriginal);

		// Every view is optional: a null view is skipped. The weight is also skipped when the
		// product has none.
		if (textEstoque != null)
			textEstoque.setText(Formatter.nfQuantidade.format(produtoAtualizado.getEstoque()));
		if (textEstoqueContabil != null)
			textEstoqueContabil.setText(String.format("(%s)", Formatter.nfQuantidade.format(produtoAtualizado.getEstoqueContabil())));
		if (textVolume != null)
			textVolume.setText(Formatter.nfQuantidade.format(produtoAtualizado.getQtdVolume()));
		if (textPeso != null && produtoAtualizado.getPesoBruto() != null)
			textPeso.setText(Formatter.nfPeso.format(produtoAtualizado.getPesoBruto()));

		return new RetornoAtualizarProduto(produtoAtualizado, qtdNoPedido, qtdNoTroca, qtdNoBonif);
	}

	/**
	 * True quando a quantidade passa do estoque disponivel (fisico, ou contabil com qualEstoque
	 * "1"); as telas pedem confirmacao quando o parametro avisa a quantidade nao atendida.
	 */
	public static boolean validarProdutoSemEstoque(double quantidade, ProdutoBase produto, String qualEstoque) {
		// Only a quantity strictly above the stock counts: with stock 10, a quantity of 10 gives
		// false and 10,5 gives true.
		return quantidade > getEstoque(produto, qualEstoque);
	}

	// -------------------------------------------------------------------------------------------
	// Validacoes (true = pode continuar, salvo isPreco* e isConstaPedidoOutraPolitica)
	// -------------------------------------------------------------------------------------------

	/**
	 * Le o preco digitado ("1.234,56" vale 1234,56), arredondado as casas do preco. Texto vazio ou
	 * invalido vale 0; quem chama trata o preco zero como produto indisponivel.
	 */
	public static double ValidarPrecoVenda(EditText editPreco, Activity activity, Handler handler) {
		try {
			// Brazilian format: dots are dropped and the comma becomes the decimal point, so
			// "1.234,56" reads as 1234,56. Any parse error also yields 0.
			String texto = editPreco.getText().toString().replace(".", "").replace(",", ".").trim();
			if (texto.length() == 0)
				return 0;
			return Calculos.round(Double.parseDouble(texto), casasDecimaisPreco());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Le a quantidade digitada. Vazia, invalida, zero ou fracionada num produto nao pesavel de
	 * multiplo inteiro mostra "quantidade invalida" e devolve 0.
	 */
	public static double ValidarQuantidade(ProdutoBase produto, EditText editQuantidade, Activity activity, Handler handler) {
		double quantidade;
		try {
			// Parsed the same way as the price and rounded to 4 places. Any parse error leaves 0,
			// which the check below rejects with the alert.
			quantidade = Calculos.round(Double.parseDouble(editQuantidade.getText().toString().replace(".", "").replace(",", ".")), 4);
		} catch (Exception e) {
			quantidade = 0;
		}
		// A fraction is refused only when the product's multiple is whole and the product is not
		// weighable ("0"). For example, 2,5 with multiple 1 is refused, but 2,5 with multiple 0,5
		// passes.
		boolean fracionada = quantidade % 1 != 0;
		boolean multiploInteiro = produto.getMultiplo() % 1 == 0;
		if (quantidade <= 0 || (fracionada && multiploInteiro && "0".equals(produto.getPesavel()))) {
			mostrarAlerta(activity, handler, activity.getString(R.string.tituloAlertErrorQuantidadeInvalida),
					activity.getString(R.string.mensagemErrorQuantidadeInvalida), null);
			return 0;
		}
		return quantidade;
	}

	/**
	 * A quantidade deve alcancar a quantidade minima de venda e ser multipla do multiplo do produto
	 * (com arredondamento as casas da quantidade, para que 0,3 / 0,1 valha 3).
	 */
	public static boolean ValidarMultiploQtdMininaVenda(double quantidade, ProdutoBase produto, Activity activity, Handler handler) {
		// The minimum is checked before the multiple. A quantity equal to the minimum passes.
		if (quantidade < produto.getQtdMinimaVenda()) {
			mostrarAlerta(activity, handler, activity.getString(R.string.tituloAlertErrorQuantidadeInvalida),
					activity.getString(R.string.mensagemErrorQuantidadeInvalidaPorMinima, Formatter.nfQuantidade.format(produto.getQtdMinimaVenda())), null);
			return false;
		}
		// A multiple of 0 turns the multiple check off.
		if (produto.getMultiplo() != 0) {
			double razao = quantidade / produto.getMultiplo();
			// The factor ends as 10 raised to the quantity format's fraction digits, and never
			// below 10. With 3 digits, 0,3 / 0,1 = 2,9999999999999996 becomes 3000 / 1000 = 3, so
			// the remainder is 0 and the quantity passes. The unrounded remainder would have
			// refused it.
			double nroCasasDecimais = 10;
			for (int i = 1; i < Formatter.nfQuantidade.getMaximumFractionDigits(); i++)
				nroCasasDecimais = nroCasasDecimais * 10;
			double extraido = (Math.round(razao * nroCasasDecimais) / nroCasasDecimais) % 1;
			if (extraido != 0) {
				mostrarAlerta(activity, handler, activity.getString(R.string.tituloAlertErrorQuantidadeInvalida),
						activity.getString(R.string.mensagemErrorQuantidadeInvalidaPorMultiplo, Formatter.nfQuantidade.format(produto.getMultiplo())), null);
				return false;
			}
		}
		return true;
	}

	/**
	 * A quantidade nao pode passar da quantidade maxima por pedido do produto (0 = sem limite).
	 */
	public static boolean ValidarMultiploQtdMaximaVenda(double quantidade, ProdutoBase produto, Activity activity, Handler handler) {
		// A quantity equal to the maximum passes; only a quantity above it is refused.
		if (produto.getQtdMaximaPedido() != 0 && quantidade > produto.getQtdMaximaPedido()) {
			mostrarAlerta(activity, handler, activity.getString(R.string.tituloAlertErrorQuantidadeInvalida),
					activity.getString(R.string.mensagemAtencaoProdutoQtdMaiorQueAPermitida, Formatter.nfQuantidade.format(produto.getQtdMaximaPedido())), null);
			return false;
		}
		return true;
	}

	/**
	 * Quando o parametro nao aceita venda de produto sem estoque, um produto sem estoque e recusado.
	 * Na alteracao o estoque ja vem descontado da quantidade do proprio item, entao so um estoque
	 * negativo o recusa.
	 */
	public static boolean ValidaAceitaVendaProdutoSemEstoque(String qualEstoque, ProdutoBase produto, Activity activity,
			Handler handler, boolean alterarQuantidade, DialogInterface.OnClickListener onClick) {
		double estoque = getEstoque(produto, qualEstoque);
		// A new item is refused at stock 0, but a change of quantity only below 0. For example,
		// stock 0 blocks adding the product, yet its quantity can still be edited. Nothing is
		// refused while the parameter accepts sales without stock.
		boolean semEstoque = alterarQuantidade ? estoque < 0 : estoque <= 0;
		if (!Utilitarios.getParametros().isAceitaVendaProdutoSemEstoque() && semEstoque) {
			mostrarAlerta(activity, handler, activity.getString(R.string.tituloAlertErrorQuantidadeInvalida),
					activity.getString(R.string.mensagemErrorQuantidadeInferiorZero), onClick);
			return false;
		}
		return true;
	}

	/**
	 * Com controle de estoque, o aumento pedido (quantidade digitada menos o que o pedido ja tem do
	 * produto) nao pode passar do estoque disponivel. Ex.: disponivel 10, no pedido 4, digitado 16:
	 * aumento 12, recusado.
	 */
	public static boolean ValidaControlaEstoqueProdutos(double quantidadeDigitada, double quantidadeNoPedido, String qualEstoque,
			ProdutoBase produto, boolean controlaEstoqueProdutos, Activity activity, Handler handler,
			DialogInterface.OnClickListener onClick) {
		// With stock control off, this check always passes. With it on, the stock compared is the
		// one selected by qualEstoque.
		if (controlaEstoqueProdutos && (quantidadeDigitada - quantidadeNoPedido) > getEstoque(produto, qualEstoque)) {
			mostrarAlerta(activity, handler, activity.getString(R.string.tituloAlertErrorQuantidadeInvalida),
					activity.getString(R.string.mensagemErrorQuantidadeAcimaEstoque), onClick);
			return false;
		}
		return true;
	}

	/**
	 * Limite de credito: com o parametro de bloqueio ligado e o prazo usando limite, o saldo liberado
	 * do cliente deve cobrir o pedido mais este item (na alteracao, o valor atual do item sai do
	 * total). Os impostos (IPI e ST) entram quando o parametro os considera no limite.
	 */
	public static boolean ValidaLimiteCredito(double saldoCliente, double totalPedidoIpi, double totalPedidoSt, double totalItem,
			double totalIpiItem, double totalStItem, Activity activity, Handler handler, boolean alterarQuantidade,
			BancoDeDados banco, String codProduto, String numeroPedido, String nomeTabela, PrazoPagBase prazoPagBase) {

		// The checks stop early, in this order: the parameter switched off, then a payment term
		// marked as not using the limit. Both pass without touching the database.
		if (!Utilitarios.getParametros().isBloqueaLimiteCredito())
			return true;
		if (prazoPagBase != null && prazoPagBase.isNaoUsaLimiteCredito())
			return true;

		PedidosItens pedidosItens = new PedidosItens(banco, nomeTabela);
		double totalPedido = pedidosItens.getTotalByPedido(numeroPedido);
		double impostosPedido = totalPedidoIpi + totalPedidoSt;
		// On a change of quantity, the item's current value and its IPI and ST come out of the
		// order totals, so the new total of the item is not counted twice.
		if (alterarQuantidade && codProduto != null) {
			totalPedido -= pedidosItens.getTotalByPedidoProduto(numeroPedido, codProduto);
			impostosPedido -= pedidosItens.getTotalByPedidoIPIPorProduto(numeroPedido, codProduto)
					+ pedidosItens.getTotalByPedidoICMSSTASomarProduto(numeroPedido, codProduto);
		}

		// Example: balance 1000, order 900, with the item being changed worth 100 of that, and a
		// new item total of 250. The commitment is 800 + 250 = 1050, above the balance, so the
		// item is refused.
		double valorComprometido = totalPedido + totalItem;
		if (Utilitarios.getParametros().isConsideraImpostoNoLimiteCredito())
			valorComprometido += impostosPedido + totalIpiItem + totalStItem;

		// A commitment exactly equal to the balance still passes.
		if (saldoCliente - valorComprometido < 0) {
			mostrarAlerta(activity, handler, activity.getString(R.string.tituloAlertErrorClienteSemLimite),
					activity.getString(R.string.mensagemErrorClienteLimiteCreditoAtingido), null);
			return false;
		}
		return true;
	}

	/**
	 * O pedido nao pode passar do numero maximo de itens dos parametros.
	 */
	public static boolean ValidaQuantidadeItensMaximaPedido(BancoDeDados banco, String nomeTabela, String numeroPedido,
			final Activity activity, Handler handler) {
		// The count is taken before the new item is saved, hence >=: with a limit of 50, the 51st
		// item is refused while the order holds 50.
		int qtdItensPedido = new PedidosItens(banco, nomeTabela).getByQtdItemPedido(numeroPedido);
		if (qtdItensPedido >= Utilitarios.getParametros().getNumeroItensPedido()) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					alertQuantidadeMaximaItensAtingida(activity);
				}
			};
			// The alert is posted through the handler like mostrarAlerta's, because this check may
			// also run off the UI thread.
			if (handler != null)
				handler.post(runnable);
			else
				runnable.run();
			return false;
		}
		return true;
	}

	/**
	 * True (com aviso) quando o produto ja esta no pedido em outra politica comercial.
	 */
	public static boolean isConstaPedidoOutraPolitica(BancoDeDados banco, String nomeTabela, String numeroPedido, String codProduto,
			int politicaComercial, Activity activity, Handler handler) {
		int politicaComercialBd = new PedidosItens(banco, nomeTabela).getPoliticaComercial(numeroPedido, codProduto);
		// A negative policy from the database is treated as the product not being in the order.
		// The same policy passes, and only a different one warns and returns true.
		if (politicaComercialBd >= 0 && politicaComercialBd != politicaComercial) {
			mostrarAlerta(activity, handler, activity.getString(R.string.tituloAlertAtencao),
					activity.getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, getNomePoliticaComercial(politicaComercialBd)), null);
			return true;
		}
		return false;
	}

	/**
	 * True quando o preco passa do maximo permitido (comparado nas casas do preco).
	 */
	public static boolean isPrecoAcimaPermitido(double preco, double precoMaximo) {
		// Both sides are rounded first, so 10,004 against a maximum of 10,00 at 2 places is not
		// above it.
		return Calculos.round(preco, casasDecimaisPreco()) > Calculos.round(precoMaximo, casasDecimaisPreco());
	}

	/**
	 * Na tela: acima do maximo e recusado (com aviso) quando o parametro nao aceita venda fora do
	 * permitido; com o parametro ligado a tela pede confirmacao depois.
	 */
	public static boolean isPrecoAcimaPermitido(double preco, double precoMaximo, Activity activity, DialogInterface.OnClickListener onClick) {
		// Unlike the Valida* checks, true here means refused. When the parameter accepts prices
		// outside the limits, this always returns false. The alert is shown at once, so it must
		// run on the UI thread.
		if (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 0 && isPrecoAcimaPermitido(preco, precoMaximo)) {
			mostrarAlerta(activity, null, activity.getString(R.string.tituloAlertPrecoForadoLimite),
					activity.getString(R.string.mensagemAtencaoPrecoAcimaPermitido), onClick);
			return true;
		}
		return false;
	}

	/**
	 * True quando o preco fica abaixo do minimo das politicas 0, 1 e 4. Na politica 0 um preco
	 * abaixo do custo tambem e recusado, a menos que o parametro permita vender abaixo do markup
	 * minimo do produto.
	 */
	public static boolean isPrecoAbaixoPermitidoPcom014(double preco, double precoTabela, double precoMinimo, double precoCusto,
			int politicaComercial) {
		// The minimum comes first; a price below it is refused in any policy.
		double precoArredondado = Calculos.round(preco, casasDecimaisPreco());
		if (precoArredondado < Calculos.round(precoMinimo, casasDecimaisPreco()))
			return true;
		// Example in policy 0: cost 9,00, table 10,00, minimum 8,00, price 8,50. The price is
		// above the minimum but below both cost and table, so it is refused. A price at or above
		// the table price passes even when it is below cost.
		return politicaComercial == 0 && precoCusto > 0 && precoArredondado < Calculos.round(precoCusto, casasDecimaisPreco())
				&& precoArredondado < Calculos.round(precoTabela, casasDecimaisPreco())
				&& !ParametrosComSuporteTesteUnitarios.getDefault().isPermiteVendaAbaixoMarkupMinimoProduto();
	}

	/**
	 * Na tela: abaixo do minimo e recusado (com aviso e o foco volta ao preco) quando o parametro
	 * nao aceita venda fora do permitido. Devolve true quando pode continuar.
	 */
	public static boolean validarPrecoAbaixoPermitido(double preco, double precoTabela, double precoMinimo, double precoCusto,
			int politicaComercial, Activity activity, DialogInterface.OnClickListener onClick, EditText editPreco) {
		// Returns true when the price may go on, the opposite of isPrecoAbaixoPermitidoPcom014.
		// The focus is requested right after the alert is queued, because showing the dialog does
		// not wait for it to be closed.
		if (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 0
				&& isPrecoAbaixoPermitidoPcom014(preco, precoTabela, precoMinimo, precoCusto, politicaComercial)) {
			mostrarAlerta(activity, null, activity.getString(R.string.tituloAlertPrecoForadoLimite),
					activity.getString(R.string.mensagemAtencaoPrecoAbaixoPermitido), onClick);
			if (editPreco != null)
				editPreco.requestFocus();
			return false;
		}
		return true;
	}

	// -------------------------------------------------------------------------------------------
	// Legendas
	// -------------------------------------------------------------------------------------------

	/**
	 * Legenda de preco com a tributacao da tabela: "10,00 (ST:1,50 IPI:0,50) 12,00". Sem impostos
	 * so o preco. A politica 0 calcula o ST sobre o preco de repasse.
	 */
	public static String carregarLegenda(double preco, String tipoTributacao, double pmc, double percReducaoCredito,
			double percReducaoDebito, double percIcmsInterno, double percIcmsExterno, double percIpi, double percIva,
			double valorFrete, double precoCusto, boolean calcularSt, boolean quebrarLinha, int politicaComercial,
			String tipoTributacaoCliente, double percRepasse, double percMvaAjustado, double valorSt, double valorPauta) {
		// Text form of the overload that takes the client's tax type, repasse and adjusted MVA.
		return carregarLegendaPartes(preco, tipoTributacao, pmc, percReducaoCredito, percReducaoDebito, percIcmsInterno,
				percIcmsExterno, percIpi, percIva, valorFrete, precoCusto, calcularSt, quebrarLinha, politicaComercial,
				tipoTributacaoCliente, percRepasse, percMvaAjustado, valorSt, valorPauta).toString();
	}

	/**
	 * Text form of the overload without client data, which falls back to type "1" and zero repasse
	 * and MVA.
	 */
	public static String carregarLegenda(double preco, String tipoTributacao, double pmc, double percReducaoCredito,
			double percReducaoDebito, double percIcmsInterno, double percIcmsExterno, double percIpi, double percIva,
			double valorFrete, double precoCusto, boolean calcularSt, boolean quebrarLinha, int politicaComercial,
			double valorSt, double valorPauta) {
		return carregarLegendaPartes(preco, tipoTributacao, pmc, percReducaoCredito, percReducaoDebito, percIcmsInterno,
				percIcmsExterno, percIpi, percIva, valorFrete, precoCusto, calcularSt, quebrarLinha, politicaComercial,
				valorSt, valorPauta).toString();
	}

	/**
	 * Takes every tax field from the list product, for example its PMC, ICMS, IPI and IVA
	 * percents, freight, cost and repasse. Only the price, the flags and the client's tax type
	 * come from the caller.
	 */
	public static String carregarLegenda(ProdutoListaProdutosPcom0e1 produto, double preco, boolean calcularSt, boolean quebrarLinha,
			int politicaComercial, String tipoTributacaoCliente) {
		return carregarLegenda(preco, produto.getTipoTributacao(), produto.getValorPmc(), produto.getPerc_reducaoCredito(),
				produto.getPerc_reducaoDebito(), produto.getPerc_icms_interno(), produto.getPerc_icms_externo(), produto.getPerc_ipi(),
				produto.getPerc_iva(), produto.getValorFrete(), produto.getValorCusto(), calcularSt, quebrarLinha, politicaComercial,
				tipoTributacaoCliente, produto.getPerc_repasse(), produto.getPerc_iva_ajustado(), produto.getValorSt(), produto.getValorPauta());
	}

	public static LegendaPrecoPartes carregarLegendaPartes(double preco, String tipoTributacao, double pmc, double percReducaoCredito,
			double percReducaoDebito, double percIcmsInterno, double percIcmsExterno, double percIpi, double percIva,
			double valorFrete, double precoCusto, boolean calcularSt, boolean quebrarLinha, int politicaComercial,
			double valorSt, double valorPauta) {
		// Sem a tributacao do cliente vale o lucro liquido "1" sem MVA, como no calculo de 14
		// parametros de Calculos.CalcularSt.
		return carregarLegendaPartes(preco, tipoTributacao, pmc, percReducaoCredito, percReducaoDebito, percIcmsInterno,
				percIcmsExterno, percIpi, percIva, valorFrete, precoCusto, calcularSt, quebrarLinha, politicaComercial,
				"1", 0, 0, valorSt, valorPauta);
	}

	public static LegendaPrecoPartes carregarLegendaPartes(double preco, String tipoTributacao, double pmc, double percReducaoCredito,
			double percReducaoDebito, double percIcmsInterno, double percIcmsExterno, double percIpi, double percIva,
			double valorFrete, double precoCusto, boolean calcularSt, boolean quebrarLinha, int politicaComercial,
			String tipoTributacaoCliente, double percRepasse, double percMvaAjustado, double valorSt, double valorPauta) {

		ParametrosComSuporteTesteUnitarios parametros = ParametrosComSuporteTesteUnitarios.getDefault();
		// A null tax type is handled as "0", meaning no ST.
		String precoBase = Formatter.nfPreco.format(preco);
		String tributacao = tipoTributacao == null ? "0" : tipoTributacao;

		// Only in policy 0 with a positive repasse does ST use the repasse price, rounded to the
		// price decimals. IPI and the total still use the price itself.
		double precoSt = preco;
		if (politicaComercial == 0 && percRepasse > 0)
			precoSt = Calculos.round(Calculos.calcularPrecoRepasse(preco, percRepasse).doubleValue(), casasDecimaisPreco());

		double st = 0;
		// ST is computed only when requested, when the type is not "0" and when the price is
		// positive; otherwise it stays 0.
		if (calcularSt && !tributacao.equals("0") && preco > 0)
			st = calcularStTributacao(precoSt, tributacao, pmc, percReducaoCredito, percReducaoDebito, percIcmsInterno, percIcmsExterno,
					percIpi, percIva, valorFrete, precoCusto, tipoTributacaoCliente == null ? "1" : tipoTributacaoCliente, percRepasse,
					percMvaAjustado, valorSt, valorPauta, parametros);
		double ipi = 0;
		if (parametros.isCalcularIpi() && percIpi > 0 && preco > 0)
			ipi = Calculos.CalcularIPI(percIpi, preco, parametros);

		// With no taxes, only precoBase is filled, so toString gives just the formatted price.
		if (st <= 0 && ipi <= 0)
			return new LegendaPrecoPartes(precoBase, "", "");

		// The same separator comes before and after the parentheses. With quebrarLinha the taxes
		// go on their own line, with the total below them.
		String separador = quebrarLinha ? "\n" : " ";
		StringBuilder valores = new StringBuilder(separador).append("(");
		if (st > 0) {
			// Na tributacao "3" o ST ja esta dentro do preco, entao nao soma no total.
			valores.append("ST:").append(tributacao.equals("3") ? "-" : "").append(Formatter.NfST.format(st));
		}
		if (ipi > 0) {
			if (st > 0)
				valores.append(" ");
			valores.append("IPI:").append(Formatter.nfPreco.format(ipi));
		}
		valores.append(")").append(separador);

		// Example: 10,00 + IPI 0,50 + ST 1,50 = 12,00. With type "3", ST is shown with a minus
		// sign and the total is 10,50.
		double total = preco + ipi + (tributacao.equals("3") ? 0 : st);
		return new LegendaPrecoPartes(precoBase, valores.toString(), Formatter.nfPreco.format(total));
	}

	/**
	 * Texto de ST e IPI de uma quantidade do item: " ST:1,50 IPI:0,50 = 12,00". Vazio sem impostos.
	 */
	public static String legendaSTIPI(double quantidade, double preco, double qtdVolume, double stUnitario, double percIpi,
			String tipoTributacao, double valorTotal, boolean calcularIpi, ParametrosComSuporteTesteUnitarios parametros) {
		String tributacao = tipoTributacao == null ? "0" : tipoTributacao;
		// Both taxes are totalled through calculaValorTotalItem, so the volume rule and the
		// 2-place rounding apply to them as they do to the item. Type "0" or a null type leaves ST
		// out.
		double totalSt = (!tributacao.equals("0") && stUnitario > 0) ? calculaValorTotalItem(stUnitario, quantidade, qtdVolume, parametros) : 0;
		double totalIpi = (calcularIpi && percIpi > 0)
				? calculaValorTotalItem(Calculos.CalcularIPI(percIpi, preco, parametros), quantidade, qtdVolume, parametros) : 0;
		if (totalSt <= 0 && totalIpi <= 0)
			return "";
		StringBuilder builder = new StringBuilder(" ");
		if (totalSt > 0)
			builder.append("ST:").append(tributacao.equals("3") ? "-" : "+").append(Formatter.NfST.format(totalSt)).append(" ");
		if (totalIpi > 0)
			builder.append("IPI:+").append(Formatter.nfPreco.format(totalIpi)).append(" ");
		// Example: item 20,00 with ST 3,00 and IPI 1,00 gives " ST:+3,00 IPI:+1,00 = 24,00".
		double total = valorTotal + totalIpi + (tributacao.equals("3") ? 0 : totalSt);
		builder.append("= ").append(Formatter.nfPreco.format(total));
		return builder.toString();
	}

	/**
	 * Legenda do item na tela de inclusao: a esquerda quantidade x preco e os impostos, a direita o
	 * total do item. Sem preco ou quantidade a legenda fica escondida.
	 */
	public static void carregarLegenda(EditText editPreco, EditText editQuantidade, TextView textLegendaEsquerda,
			TextView textLegendaDireita, ProdutoBase produto, TabelaPrecoBase tabela, Activity activity, boolean calcularSt,
			LinearLayout llytLegenda, ClienteBase cliente) {
		ParametrosComSuporteTesteUnitarios parametros = ParametrosComSuporteTesteUnitarios.getDefault();
		// The price is read the same way as in ValidarPrecoVenda, and the quantity the same way as
		// in ValidarQuantidade but without any alert, so an unfinished entry only hides the
		// caption.
		double preco = ValidarPrecoVenda(editPreco, activity, null);
		double quantidade;
		try {
			quantidade = Calculos.round(Double.parseDouble(editQuantidade.getText().toString().replace(".", "").replace(",", ".")), 4);
		} catch (Exception e) {
			quantidade = 0;
		}
		// Zero or unreadable values clear both texts and hide the caption row when one is given.
		if (preco <= 0 || quantidade <= 0) {
			if (llytLegenda != null)
				llytLegenda.setVisibility(View.GONE);
			textLegendaEsquerda.setText("");
			textLegendaDireita.setText("");
			return;
		}
		double totalItem = calculaValorTotalItem(preco, quantidade, produto.getQtdVolume(), parametros);
		double st = calcularSt(preco, tabela, calcularSt, cliente, produto, parametros);
		String tributacao = tabela != null && tabela.getTipoTributacao() != null ? tabela.getTipoTributacao() : "0";
		String impostos = legendaSTIPI(quantidade, preco, produto.getQtdVolume(), st, tabela != null ? tabela.getPercentualIPI() : 0,
				tributacao, totalItem, parametros.isCalcularIpi(), parametros);

		// Type "3" ST is left out of the right-hand total, as in legendaSTIPI. IPI passes through
		// calcularIpi, so it is 0 with no table or with IPI off.
		double totalSt = tributacao.equals("3") ? 0 : calculaValorTotalItem(st, quantidade, produto.getQtdVolume(), parametros);
		double totalIpi = calculaValorTotalItem(calcularIpi(preco, tabela, parametros), quantidade, produto.getQtdVolume(), parametros);

		textLegendaEsquerda.setText(Formatter.nfQuantidade.format(quantidade) + " x " + Formatter.nfPreco.format(preco) + impostos);
		// The right side shows item + ST + IPI, the same total as the "= ..." at the end of the
		// left side.
		textLegendaDireita.setText(Formatter.nfMonetario.format(totalItem + totalSt + totalIpi));
		if (llytLegenda != null)
			llytLegenda.setVisibility(View.VISIBLE);
	}

	/**
	 * Legenda do pedido: a esquerda a quantidade de itens e os impostos, a direita o total do pedido
	 * com ST e IPI.
	 */
	public static void carregaLegendaPedidoGeral(double valorTotal, Pedidos pedido, PedidosItens pedidosItens, Activity activity,
			TextView textLegendaEsquerda, TextView textLegendaDireita, BancoDeDados banco, String nomeTabelaItens) {
		String numeroPedido = pedido.getNumeroPedido();
		// The caller's PedidosItens is reused when given; otherwise one is made on
		// nomeTabelaItens. All three totals come from it for the same order.
		PedidosItens itens = pedidosItens != null ? pedidosItens : new PedidosItens(banco, nomeTabelaItens);
		int qtdItens = itens.getByQtdItemPedido(numeroPedido);
		double totalSt = itens.getTotalByPedidoICMSSTASomar(numeroPedido);
		double totalIpi = itens.getTotalByPedidoIPI(numeroPedido);

		StringBuilder esquerda = new StringBuilder("Itens: ").append(qtdItens);
		if (totalSt > 0)
			esquerda.append("  ST: ").append(Formatter.NfSTTotal.format(totalSt));
		if (totalIpi > 0)
			esquerda.append("  IPI: ").append(Formatter.nfMonetario.format(totalIpi));
		textLegendaEsquerda.setText(esquerda.toString());
		// Example: valorTotal 100,00 with ST 5,00 and IPI 2,00 shows a total of 107,00.
		textLegendaDireita.setText("Total: " + Formatter.nfMonetario.format(valorTotal + totalSt + totalIpi));
	}

	// -------------------------------------------------------------------------------------------
	// Lista de precos pre-definidos e informacoes
	// -------------------------------------------------------------------------------------------

	/**
	 * Monta as opcoes de preco (gui.models.ItemListaPrecos) entre o desconto e o acrescimo permitidos
	 * pela tabela da politica. formatoCompacto escolhe o desenho antigo das opcoes.
	 */
	public static RetornoListaValoresPreDefinidos listaValoresPreDefinidos(double precoTabela, double precoDigitado,
			boolean formatoCompacto, ProdutoBase produto, TabelaBase tabelaPolitica, TabelaPrecoBase tabela, boolean calcularSt,
			ClienteBase cliente, ParametrosComSuporteTesteUnitarios parametros) {
		RetornoListaValoresPreDefinidos retorno = new RetornoListaValoresPreDefinidos();
		Set<ItemListaPrecos> itens = ItemListaPrecos.listaValoresPreDefinidos(precoTabela, precoDigitado, produto, tabelaPolitica,
				tabela, calcularSt, cliente, parametros);
		// Counts positions in the Set's iteration order, which is also the order of listaGeral, so
		// index points at the typed-price option in that list.
		int posicao = 0;
		for (ItemListaPrecos item : itens) {
			String html = formatoCompacto ? item.formatarParaExibicaoTipoHtml() : item.formatarParaExibicaoTipoHtml_v2();
			retorno.listaGeral.add(Html.fromHtml(html));
			double percentual = item.getPercentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido();
			// Signs are normalised: the table price gets 0, an increase keeps its value, and any
			// other type becomes negative. For example, a discount reported as 5 or −5 is stored
			// as −5.
			if (item.getTipo() == ItemListaPrecos.TIPO.PRECO_DE_TABELA)
				percentual = 0;
			else if (item.getTipo() != ItemListaPrecos.TIPO.ACRESCIMO)
				percentual = Math.abs(percentual) * -1;
			retorno.listaPercentual.add(percentual);
			if (item.isPrecoDigitadoPeloUsuario())
				retorno.index = posicao;
			posicao++;
		}
		return retorno;
	}

	/**
	 * Matches a number in Brazilian format with a required decimal comma, such as "9,50" or
	 * "1.234,56"; a number without a comma does not match.
	 */
	private static final Pattern PADRAO_VALOR = Pattern.compile("\\d{1,3}(\\.\\d{3})*,\\d+");

	/**
	 * Leva o preco da opcao escolhida na lista para o campo de preco e passa o foco para a quantidade.
	 * O preco e o primeiro valor depois do percentual (ou o primeiro valor, no preco de tabela).
	 */
	public static void splitListaValoresPreDefinidos(EditText editPreco, EditText editQuantidade, String opcao) {
		// Starting after '%' skips the percent itself. In "−5,00% 9,50" the search from '%' finds
		// "9,50". Without '%', the first number is taken.
		int inicio = opcao.indexOf('%');
		Matcher matcher = PADRAO_VALOR.matcher(opcao);
		String preco = null;
		if (inicio >= 0 && matcher.find(inicio))
			preco = matcher.group();
		else if (matcher.find(0))
			preco = matcher.group();
		// When the option holds no number, the fields stay as they are.
		if (preco == null)
			return;
		// Thousands dots are dropped, so "1.234,56" goes into the field as "1234,56".
		editPreco.setText(preco.replace(".", ""));
		if (editQuantidade != null)
			editQuantidade.requestFocus();
	}

	/**
	 * Dicas do botao de informacoes: preco por unidade do volume, saldo de debito/credito, markup,
	 * ST e IPI do preco digitado, limites de preco, retorno, bonificacao e data da tabela.
	 */
	public static WidgetToolTipList preencherTooltipInformacoes(EditText editPreco, EditText editQuantidade, ProdutoBase produto,
			String numeroPedido, PedidosItens pedidoItem, Activity activity, TabelaPrecoBase tabela, boolean calcularSt,
			String informacaoAdicional, double precoTabela, double precoMaximo, double precoMinimo, double precoCusto,
			double retorno, boolean usaMarkup, boolean exibirSaldoDebitoCredito, int politicaComercial,
			PComBonificacaoBase bonificacao, ClienteBase cliente, Date dataHoraAtualizacao) {

		ParametrosComSuporteTesteUnitarios parametros = ParametrosComSuporteTesteUnitarios.getDefault();
		WidgetToolTipList toolTip = new WidgetToolTipList(activity);

		// Every caption is padded with dots to one width: the markup title's length + 3 when it is
		// longer than 5, otherwise 8. A 6-letter title gives 9.
		int tamanhoTitulo = Utilitarios.getParametros().getTituloMarkup().length();
		tamanhoTitulo = tamanhoTitulo > 5 ? tamanhoTitulo + 3 : 8;

		double preco = ValidarPrecoVenda(editPreco, activity, null);
		int id = 0;

		// The unit price lines are only shown for a typed price and a volume other than 1.
		if (preco > 0 && produto.getQtdVolume() != 1) {
			double precoUnidade = preco;
			// A non-weighable product without volume totalization divides by the volume; with
			// totalization on, the price is multiplied by it; a weighable product without
			// totalization keeps the price. For example, 12,00 for a volume of 12 gives a unit
			// price of 1,00.
			if (produto.getPesavel().equals("0") && !Utilitarios.getParametros().isTotalizaPelaQtdVolume())
				precoUnidade = preco / produto.getQtdVolume();
			else if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
				precoUnidade = preco * produto.getQtdVolume();
			toolTip.addActionItem(new WidgetToolTipListItemView(id++, Utilitarios.padRight("Pre\u00e7o", tamanhoTitulo, '.') + ": " + editPreco.getText()));
			toolTip.addActionItem(new WidgetToolTipListItemView(id++, Utilitarios.padRight("Volume", tamanhoTitulo, '.') + ": " + Formatter.nfQuantidade.format(produto.getQtdVolume())));
			toolTip.addActionItem(new WidgetToolTipListItemView(id++, Utilitarios.padRight("Unit\u00e1rio", tamanhoTitulo, '.') + ": " + Formatter.nfPreco.format(precoUnidade)));
		}

		// The table price is always listed. Maximum and minimum appear only when positive, and the
		// return only when non-zero.
		toolTip.addActionItem(new WidgetToolTipListItemView(id++, Utilitarios.padRight("Tabela", tamanhoTitulo, '.') + ": " + Formatter.nfPreco.format(precoTabela)));
		if (precoMaximo > 0)
			toolTip.addActionItem(new WidgetToolTipListItemView(id++, Utilitarios.padRight("M\u00e1ximo", tamanhoTitulo, '.') + ": " + Formatter.nfPreco.format(precoMaximo)));
		if (precoMinimo > 0)
			toolTip.addActionItem(new WidgetToolTipListItemView(id++, Utilitarios.padRight("M\u00ednimo", tamanhoTitulo, '.') + ": " + Formatter.nfPreco.format(precoMinimo)));
		if (retorno != 0)
			toolTip.addActionItem(new WidgetToolTipListItemView(id++, Utilitarios.padRight("Retorno", tamanhoTitulo, '.') + ": " + Formatter.nfPerc.format(retorno) + "%"));

		// The debit/credit balance of the order is read only when the caller asks for it and the
		// parameter does not hide it. A zero balance adds no line.
		if (exibirSaldoDebitoCredito && !Utilitarios.getParametros().isOcultarSaldoDebitoCredito()) {
			double saldoDebitoCredito = pedidoItem.getSaldoDebitoByPedido(numeroPedido);
			if (saldoDebitoCredito != 0)
				toolTip.addActionItem(new WidgetToolTipListItemView(id++, Utilitarios.padRight("D\u00e9b/Cr\u00e9d", tamanhoTitulo, '.') + ": " + Formatter.nfMonetario.format(saldoDebitoCredito)));
		}

		// The markup is worked out from the typed price, the cost and the table's internal ICMS,
		// and is shown with the title and symbol set in the parameters.
		if (usaMarkup && Utilitarios.getParametros().isExibePercentualMarkup() && preco != 0 && tabela != null) {
			toolTip.addActionItem(new WidgetToolTipListItemView(id++, Utilitarios.padRight(Utilitarios.getParametros().getTituloMarkup(), tamanhoTitulo, '.') + ": "
					+ Formatter.nfPerc.format(PedidosItens.getPercentualMarkup(preco, precoCusto, tabela.getPercentualIcmsInterno())) + Utilitarios.getParametros().getCaracterMarkup()));
		}

		// ST and IPI per unit of the typed price, using the same rules as the item. ST is shown
		// with "-" for type "3".
		if (tabela != null && preco > 0) {
			double totalSt = calcularSt(preco, tabela, calcularSt, cliente, produto, parametros);
			if (!"0".equals(tabela.getTipoTributacao()) && totalSt > 0)
				toolTip.addActionItem(new WidgetToolTipListItemView(id++, Utilitarios.padRight("ST", tamanhoTitulo, '.') + ": "
						+ ("3".equals(tabela.getTipoTributacao()) ? "-" : "+") + Formatter.NfST.format(totalSt)));
			double totalIpi = calcularIpi(preco, tabela, parametros);
			if (totalIpi > 0)
				toolTip.addActionItem(new WidgetToolTipListItemView(id++, Utilitarios.padRight("IPI", tamanhoTitulo, '.') + ": "
						+ Formatter.nfPreco.format(totalIpi) + " (" + Formatter.nfPerc.format(tabela.getPercentualIPI()) + "%)"));
		}

		// Shows the bonus rule as bonus quantity for each sale quantity, for example "1 a cada
		// 10".
		if (bonificacao != null) {
			toolTip.addActionItem(new WidgetToolTipListItemView(id++, Utilitarios.padRight("Bonif.", tamanhoTitulo, '.') + ": "
					+ Formatter.nfQuantidade.format(bonificacao.getQuantidadeBonificacao()) + " a cada " + Formatter.nfQuantidade.format(bonificacao.getQuantidadeVenda())));
		}

		// The caller's extra text is added as a line of its own, without padding.
		if (informacaoAdicional != null && informacaoAdicional.length() > 0)
			toolTip.addActionItem(new WidgetToolTipListItemView(id++, informacaoAdicional));

		if (dataHoraAtualizacao != null)
			toolTip.addActionItem(new WidgetToolTipListItemView(id++, Utilitarios.padRight("Tabela em", tamanhoTitulo, '.') + ": "
					+ Formatter.sdfDateTimeBR.format(dataHoraAtualizacao)));

		return toolTip;
	}

	// -------------------------------------------------------------------------------------------
	// Gravacao do item
	// -------------------------------------------------------------------------------------------

	public static void inserirItemPedido(boolean alterarQuantidade, String numeroPedido, ClienteBase cliente, String nomePastaDesenhos,
			double preco, double precoTabela, double precoOriginal, double precoCusto, double percentualRetorno, double quantidade,
			double quantidadeBonificacao, ProdutoBase produto, PedidosItens pedidoItem, TabelaPrecoBase tabela, Activity activity,
			boolean finalizarActivity, int politicaComercial, String priSec, String codPcom, String tipoDesconto,
			double percentualDescontoPoliticaComercial, boolean aplicarEncargos, boolean aplicarRetorno, boolean aplicarReajuste,
			Handler handler, int indexPrecoSelecionado, boolean atualizouModuloOnline, double acrescimoDescontoSelecionado,
			PrazoPagBase prazoPagBase, ProdutoBase produtoBonificacao, double precoRepasse, double valorGuelta,
			boolean descontoAutomatico) {
		// Same save without a bonus product price: both bonus prices go as 0.
		inserirItemPedido(alterarQuantidade, numeroPedido, cliente, nomePastaDesenhos, preco, precoTabela, precoOriginal, precoCusto,
				percentualRetorno, quantidade, quantidadeBonificacao, produto, pedidoItem, tabela, activity, finalizarActivity,
				politicaComercial, priSec, codPcom, tipoDesconto, percentualDescontoPoliticaComercial, aplicarEncargos, aplicarRetorno,
				aplicarReajuste, handler, indexPrecoSelecionado, atualizouModuloOnline, acrescimoDescontoSelecionado, prazoPagBase,
				produtoBonificacao, precoRepasse, valorGuelta, descontoAutomatico, 0, 0);
	}

	/**
	 * Preenche o item com o produto, os precos, a politica e a tributacao da tabela, grava (inserir
	 * ou alterar em bo.PedidosItens), renomeia o desenho tecnico TEMP pelo sequencial e marca o
	 * produto como incluido na lista. Com finalizarActivity a tela devolve o resultado 1 e fecha.
	 */
	public static void inserirItemPedido(boolean alterarQuantidade, String numeroPedido, ClienteBase cliente, String nomePastaDesenhos,
			double preco, double precoTabela, double precoOriginal, double precoCusto, double percentualRetorno, double quantidade,
			double quantidadeBonificacao, ProdutoBase produto, PedidosItens pedidoItem, TabelaPrecoBase tabela, Activity activity,
			boolean finalizarActivity, int politicaComercial, String priSec, String codPcom, String tipoDesconto,
			double percentualDescontoPoliticaComercial, boolean aplicarEncargos, boolean aplicarRetorno, boolean aplicarReajuste,
			Handler handler, int indexPrecoSelecionado, boolean atualizouModuloOnline, double acrescimoDescontoSelecionado,
			PrazoPagBase prazoPagBase, ProdutoBase produtoBonificacao, double precoRepasse, double valorGuelta,
			boolean descontoAutomatico, double precoVendaProdutoBonificacao, double precoOriginalProdutoBonificacao) {

		// Desenho tecnico: um arquivo existente e gravado so pelo nome; sem arquivo, um desenho
		// opcional deixa o item sem desenho.
		if (nomePastaDesenhos != null && pedidoItem.getNomeDesenhoTecnico() != null) {
			// The folder is joined to the file name with no separator added, so it must already
			// end in one.
			File arquivo = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());
			if (!arquivo.exists()) {
				// When the file is missing, a required drawing keeps its flag as it was, and an
				// optional one is marked as having no drawing.
				if (!"1".equals(produto.getDesenhoTecnicoObrigatorio()))
					pedidoItem.setTemDesenhoTecnico(0);
			} else {
				pedidoItem.setTemDesenhoTecnico(1);
				pedidoItem.setNomeDesenhoTecnico(arquivo.getName());
			}
		} else {
			pedidoItem.setTemDesenhoTecnico(0);
		}

		pedidoItem.setDesenhoTecnicoProduto(produto.getDesenhoTecnico());
		pedidoItem.setNumeroPedido(numeroPedido);
		pedidoItem.setMultiplo(produto.getMultiplo());
		pedidoItem.setCodProduto(produto.getCodProduto());
		pedidoItem.setCodProdutoDUN(produto.getCodProdutoDUN());
		pedidoItem.setCodProdutoEan13(produto.getCodProdutoEAN13());
		pedidoItem.setCodProdutoNCM(produto.getCodProdutoNCM());
		pedidoItem.setCodProdutoOriginal(produto.getCodProdutoOriginal());
		pedidoItem.setQuantidadePedido(quantidade);
		pedidoItem.setQuantidadeBonificacao(quantidadeBonificacao);
		pedidoItem.setPrecoTabela(precoTabela);
		pedidoItem.setPrecoVenda(preco);
		pedidoItem.setPrecoVendaOriginal(preco);
		pedidoItem.setPrecoOriginal(precoOriginal);
		// All eight table prices are stored on the item whatever the policy.
		pedidoItem.setPrecoOriginal_0(tabela.getPreco(0));
		pedidoItem.setPrecoOriginal_1(tabela.getPreco(1));
		pedidoItem.setPrecoOriginal_2(tabela.getPreco(2));
		pedidoItem.setPrecoOriginal_3(tabela.getPreco(3));
		pedidoItem.setPrecoOriginal_4(tabela.getPreco(4));
		pedidoItem.setPrecoOriginal_5(tabela.getPreco(5));
		pedidoItem.setPrecoOriginal_6(tabela.getPreco(6));
		pedidoItem.setPrecoOriginal_7(tabela.getPreco(7));
		pedidoItem.setPrecoCusto(precoCusto);
		pedidoItem.setPesoBruto(produto.getPesoBruto() != null ? produto.getPesoBruto() : 0);
		// Acrescimo (+) ou desconto (-) do preco de venda sobre o preco de tabela, em percentual.
		pedidoItem.setDescontoAcrescimo(precoTabela != 0 ? ((preco - precoTabela) / precoTabela) * 100 : 0);
		pedidoItem.setPoliticaComercial(politicaComercial);
		pedidoItem.setAplicaEncargos(aplicarEncargos ? "1" : "0");
		pedidoItem.setAplicaRetorno(aplicarRetorno ? "1" : "0");
		pedidoItem.setAplicaReajuste(aplicarReajuste ? "1" : "0");
		// The return percent is stored only when return applies; otherwise it is stored as 0.
		pedidoItem.setPercentualRetorno(aplicarRetorno ? percentualRetorno : 0.0);
		pedidoItem.setCodCliente(cliente.getCodCliente());
		pedidoItem.setQtdVolume(produto.getQtdVolume());
		pedidoItem.setUndVenda(produto.getUndVenda());
		pedidoItem.setAgrupamentoPedido(produto.getAgrupamentoPedido());
		pedidoItem.setDescricaoProduto(produto.getDescricao());
		pedidoItem.setPercentualDescontoPoliticaComercial(percentualDescontoPoliticaComercial);
		pedidoItem.setCorFundo(produto.getCorFundo(), "1".equals(produto.getDestaque()), politicaComercial);
		pedidoItem.setCodPcom(codPcom == null ? "" : codPcom);
		pedidoItem.setTipoDesc(tipoDesconto);
		pedidoItem.setPriSec(priSec);
		pedidoItem.setDescontoAutomatico(descontoAutomatico);
		pedidoItem.setIndexPrecoSelecionado(indexPrecoSelecionado);
		pedidoItem.setAcrescimoDescontoSelecionado(acrescimoDescontoSelecionado);

		pedidoItem.setPercentualRepasse(produto.getPercentualRepasse());
		pedidoItem.setPrecoRepasse(precoRepasse);
		pedidoItem.setValorGuelta(valorGuelta);

		// The table's tax data is copied onto the item together with the prices.
		pedidoItem.setTipoTributacao(tabela.getTipoTributacao());
		pedidoItem.setPmc(tabela.getPmc());
		pedidoItem.setPercentualReducaoCredito(tabela.getPercentualReducaoCredito());
		pedidoItem.setPercentualReducaoDebito(tabela.getPercentualReducaoDebito());
		pedidoItem.setPercentualIcmsExterno(tabela.getPercentualIcmsExterno());
		pedidoItem.setPercentualIcmsInterno(tabela.getPercentualIcmsInterno());
		pedidoItem.setPercentualIPI(tabela.getPercentualIPI());
		pedidoItem.setPercentualIVA(tabela.getPercentualIVA());
		pedidoItem.setValorFrete(tabela.getValorFrete());
		pedidoItem.setPercentualIRRF(tabela.getPercentualIRRF());
		pedidoItem.setPercentualMvaAjustado(tabela.getPercentualMvaAjustado());
		pedidoItem.setValorPauta(tabela.getValorPauta());
		pedidoItem.setPercCreditoEspecial(tabela.getPercCreditoEspecial());
		pedidoItem.setCalcularCMV(tabela.isCalcularCMV());
		pedidoItem.setPercentualCMVMedioMinimo(tabela.getPercentualCMVMedioMinimo());
		pedidoItem.setPercentualCMVMedioMaximo(tabela.getPercentualCMVMedioMaximo());
		pedidoItem.setNaoCalcularDebitoCredito(tabela.isNaoCalcularDebitoCredito());
		pedidoItem.setCodTabelaPreco(tabela.getCodTabelaPreco());
		pedidoItem.setNaoUsaLimiteCredito(prazoPagBase != null && prazoPagBase.isNaoUsaLimiteCredito());

		// ICMS ST pela tributacao: "1" pela base do PMC, "2", "3", "6" e "7" pelo calculo completo
		// (no preco de repasse quando ha), "4" e "5" pelo valor fixo da tabela.
		String tributacao = tabela.getTipoTributacao() == null ? "0" : tabela.getTipoTributacao();
		// ST is based on the repasse price when it is positive, and on the sale price otherwise.
		// IPI and the other values keep the sale price.
		double precoSt = precoRepasse > 0 ? precoRepasse : preco;
		ParametrosComSuporteTesteUnitarios parametros = ParametrosComSuporteTesteUnitarios.getDefault();
		if (tributacao.equals("1")) {
			// Only type "1" also stores the ST base and the credit. Type "0" or unknown types
			// leave the item's ICMS-ST as it was.
			pedidoItem.setBcr(Calculos.CalcularBaseSt(tabela.getPmc(), tabela.getPercentualReducaoCredito(), tabela.getPercentualIcmsInterno(), parametros));
			pedidoItem.setCredito(Calculos.CalcularCreditoSt(precoSt, tabela.getPercentualIcmsExterno(), parametros));
			pedidoItem.setIcmsst(Calculos.CalcularSt(tabela.getPmc(), precoSt, tabela.getPercentualReducaoCredito(), tabela.getPercentualIcmsInterno(),
					tabela.getPercentualIcmsExterno(), parametros));
		} else if (tributacao.equals("2") || tributacao.equals("3") || tributacao.equals("6") || tributacao.equals("7")) {
			pedidoItem.setIcmsst(Calculos.CalcularSt(tabela.getPercentualIVA(), precoSt, tabela.getValorFrete(), tabela.getPercentualReducaoCredito(),
					tabela.getPercentualReducaoDebito(), tabela.getPercentualIcmsInterno(), tabela.getPercentualIcmsExterno(), tabela.getPercentualIPI(),
					tabela.getPmc(), tributacao, tabela.getPrecoCusto(), cliente.getTipoTributacao(), produto.getPercentualRepasse(),
					tabela.getPercentualMvaAjustado(), tabela.getValorSt(), tabela.getValorPauta(), parametros));
		} else if (tributacao.equals("4") || tributacao.equals("5")) {
			pedidoItem.setIcmsst(tabela.getValorSt());
		}

		// Produto bonificado (politica 6).
		if (produtoBonificacao != null) {
			// Bonus product data is only written when a bonus product is given; otherwise those
			// fields of the item are left untouched.
			pedidoItem.setCodProdutoBonificacao(produtoBonificacao.getCodProduto());
			pedidoItem.setDescricaoProdutoBonificacao(produtoBonificacao.getDescricao());
			pedidoItem.setPesoBrutoProdutoBonificado(produtoBonificacao.getPesoBruto() != null ? produtoBonificacao.getPesoBruto() : 0);
			pedidoItem.setPrecoVendaProdutoBonificacao(precoVendaProdutoBonificacao);
			pedidoItem.setPrecoOriginalProdutoBonificacao(precoOriginalProdutoBonificacao);
		}

		if (finalizarActivity) {
			Intent data = new Intent();
			data.putExtra("CODPRODUTO", produto.getCodProduto());
			data.putExtra("ATUALIZOU", atualizouModuloOnline);
			data.putExtra("POLITICA_COMERCIAL", politicaComercial);
			data.putExtra("CODPCOM", codPcom);
			// The result is set before the save and before finish, and carries the product, the
			// policy, the commercial policy code and whether the online update ran.
			activity.setResult(1, data);
		}

		salvarItem(pedidoItem, alterarQuantidade, nomePastaDesenhos);

		// Marks the product as included in the product list. Without a handler, one on the main
		// looper is created.
		FrmPedidoListaProdutos.imgItemConstaPedido(true, produto.getCodProduto(), politicaComercial, pedidoItem.getCodPcom(),
				handler != null ? handler : new Handler(activity.getMainLooper()));

		// Closes the screen only after the item is saved and the list is marked.
		if (finalizarActivity)
			activity.finish();
	}

	/**
	 * Altera a linha existente (produto que so entra uma vez) ou insere uma nova; na insercao o
	 * desenho TEMP passa a ter o sequencial devolvido por inserir.
	 */
	private static void salvarItem(PedidosItens pedidoItem, boolean alterarQuantidade, String nomePastaDesenhos) {
		// Without a drawing, the name is cleared so the saved row carries none.
		if (pedidoItem.getTemDesenhoTecnico() == 0)
			pedidoItem.setNomeDesenhoTecnico(null);

		// When a product may appear only once, a change of quantity always updates its row. When
		// it may repeat, only an item with a sequencial above 0 is updated; everything else is
		// inserted as a new row.
		if (alterarQuantidade && !Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido()) {
			pedidoItem.alterar();
		} else if (alterarQuantidade && pedidoItem.getSequencial() > 0) {
			pedidoItem.alterar();
		} else {
			// After an insert, the drawing file is renamed, with "TEMP" in its name replaced by
			// the sequencial that inserir returned, and only when the file is still there.
			String sequencial = pedidoItem.inserir();
			if (pedidoItem.getTemDesenhoTecnico() == 1 && nomePastaDesenhos != null) {
				File arquivo = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());
				if (arquivo.exists())
					arquivo.renameTo(new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico().replace("TEMP", sequencial)));
			}
		}
	}
}
