package br.com.calleria.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import br.com.calleria.R;
import br.com.calleria.bo.PComPromoCliCab;
import br.com.calleria.bo.PComPromoCliProd;
import br.com.calleria.bo.PComPromoPeriodo;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoPesquisaFrmPedido;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComPromoClienteCabBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Utilitarios;
import java.text.SimpleDateFormat;

/**
 * TabActivity is deprecated on Android, so the deprecation warnings are suppressed for the whole
 * class.
 */
@SuppressWarnings("deprecation")
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		WidgetQuickAction.OnActionItemClickListener, TextWatcher {

	/**
	 * Order grouping shared by every caller because it is static. While it is empty the grouping
	 * check below is skipped. Otherwise, when the parameter enables it, a product is accepted only
	 * if its grouping equals this value exactly.
	 */
	public static String produtosAgrupamentoPedidosDefault = "";

	private static void buscaProdutoPorCodigoPCom1(final Activity activity, final int quantidadeItens, final BancoDeDados bancoDados, final ClienteBase cliente,
			final PedidosItens pedidosItens, final int colunaPreco, final String qualEstoqueEstabelecimento,
			final double saldoCliente, final double retornoSaldoCliente, final double acrescimoPrazo, final String nomeTabela,
			final String numeroDoPedido, final double totalPedido, final String filialPadrao, final double quantidade,
			final boolean extraiSubstituicaoTrib, final String regiaoSt, final boolean controlaEstoque,
			final Produtos produtos, final String barra, final boolean alterarQuantidade) {
		// Verifica se o produto pertence a uma promocao de tipo diferente ou não.
		boolean produtoConstaPedido = false;
		// A negative result means the code is not yet in this order. Policy 1 means it is already
		// there under this same policy. Any other value means it belongs to a different policy,
		// and adding it is refused.
		int politica = pedidosItens.getPoliticaComercial(numeroDoPedido, barra);
		// Each check below shows its own dialog and returns before any activity starts, so only a
		// product that passes every check reaches the insert screen.
		if (politica >= 0) {
			if (politica == 1) {
				produtoConstaPedido = true;
			} else {
				// The message names the policy the product already belongs to, taken from the
				// policy number.
				String msg = activity.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politica));
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(msg).create().show();
				return;
			}
		}
		// Verificando quantidade máxima de itens.
		if (!produtoConstaPedido && quantidadeItens >= Utilitarios.getParametros().getNumeroItensPedido()) {
			// Items already in the order skip the item cap because editing them adds no new line.
			// The cap is hit once the count equals the limit, for example 30 items with a limit of
			// 30.
			FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(activity);
			return;
		}

		// Carrega o produto a ser revisado.
		ProdutoBase produto = produtos.getByCodigo(barra, false, false, filialPadrao, cliente.getCodCliente())[0];

		// Tratamento do agrupamento produto x pedido.
		if ((!produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido())
				&& (!produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido()))) {
			// Runs only after the policy and item-cap checks have passed.
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(activity.getResources().getString(R.string.mensagemErrorAgrupamentoPedido)).setPositiveButton("Ok", null).create().show();
			return;
		}

		// Carrega o preço do produto no período promocional da tabela do cliente
		PComPromoPeriodoBase tabela = new PComPromoPeriodo(bancoDados).getByTabelaPrecoProduto(cliente.getCodTabelaPreco(regiaoSt, true), produto.getCodProduto());

		// Verifica se o produto tem preço
		if (tabela.getPreco() <= 0) {
			// A promotional price of zero or less marks the product as unavailable for sale.
			String msg = activity.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda);
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(msg).create().show();
			return;
		}

		// Carrega informações sobre a Qtd do item no pedido.
		double[] aQtdPedidos = pedidosItens.getQtdItensPedidoPedido(numeroDoPedido, produto.getCodProduto());

		Intent it = new Intent(activity, FrmPedidoInserirProdutosPcom1.class);
		// Android returns null from getExtras when the intent has no extras, so this screen must
		// have been opened with extras. Every extra it received is passed on to the next screen,
		// with the keys below added or replaced.
		Bundle bd = activity.getIntent().getExtras();

		bd.putSerializable("PRODUTO", produto);
		bd.putInt("COLUNA_PRECO", colunaPreco);
		// The next screen receives only the client code under CODCLIENTE, not the client object.
		bd.remove("CLIENTE");

		bd.putDouble("ACRESCIMO_PRAZO", acrescimoPrazo);
		bd.putSerializable("TABELAPRECO", tabela);
		bd.putString("NUMERO_PEDIDO", numeroDoPedido);
		bd.putString("QUAL_ESTOQUE", qualEstoqueEstabelecimento);
		bd.putString("CODCLIENTE", cliente.getCodCliente());
		bd.putDouble("TOTAL_PEDIDO", totalPedido);
		bd.putDouble("SALDO_CLIENTE", saldoCliente);
		// Tells the insert screen whether this is an edit of an existing line or a new item.
		bd.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		// Carrega o total geral atual do item
		bd.putDouble("QTD_NO_PEDIDO", aQtdPedidos[0]);
		bd.putString("NOME_TABELA", nomeTabela);
		bd.putDouble("RETORNO", retornoSaldoCliente);
		bd.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(bancoDados, produto.getCodProduto()));
		bd.putDouble("QUANTIDADE", quantidade);
		bd.putBoolean("CONTROLA_ESTOQUE", controlaEstoque);
		bd.putBoolean("CALCULAR_ST", extraiSubstituicaoTrib);
		bd.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		bd.putString("CODFILIAL", filialPadrao);
		it.putExtras(bd);

		// The request code equals the policy number: 1 here, and 2 to 4 in the sibling methods.
		// This lets a returning result be matched to the screen that produced it.
		activity.startActivityForResult(it, 1);
	}

	/**
	 * Unlike policy 1, the policy is read before the product is loaded, and the price comes from
	 * the regular price table at column colunaPreco.
	 */
	private static void buscaProdutoPorCodigoPCom2(final Activity activity, final int quantidadeItens, final BancoDeDados bancoDados, final ClienteBase cliente,
			final PedidosItens pedidosItens, final int colunaPreco, final String qualEstoqueEstabelecimento,
			final double saldoCliente, final double acrescimoPrazo, final String nomeTabela, final String numeroDoPedido, final double totalPedido,
			final String filialPadrao, final double quantidade, final boolean extraiSubstituicaoTrib, final String regiaoSt,
			final boolean controlaEstoque, final Produtos produtos, final ProdutoPesquisaFrmPedido pesquisaFrmPedido, final String barra, final boolean alterarQuantidade) {

		// Carrega Período do produto de acordo com Grupo Promoção Solicitado!
		String periodoPromocao = "Erro";
		// Dates arrive as yyyy-MM-dd and are shown as dd/MM/yyyy, joined by " a ". If either date
		// is null or badly formed, the text stays "Erro" and the flow continues.
		try {
			SimpleDateFormat sdfDataSQlite = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdfDataHoraFormatadaOracle = new SimpleDateFormat("dd/MM/yyyy");
			periodoPromocao = sdfDataHoraFormatadaOracle.format(sdfDataSQlite.parse(pesquisaFrmPedido.getDataInicioPromocao()))
					+ " a " + sdfDataHoraFormatadaOracle.format(sdfDataSQlite.parse(pesquisaFrmPedido.getDataFimPromocao()));
		} catch (Exception e) {
		}

		// Verifica se o produto pertence a uma promocao de tipo diferente ou não.
		int politica = new PedidosItens(bancoDados, nomeTabela).getPoliticaComercial(numeroDoPedido, barra);

		// Carrega Produto a ser revisado.
		ProdutoBase produto = produtos.getByCodigo(barra, false, false, filialPadrao, cliente.getCodCliente())[0];

		// Tratamento do agrupamento produto x pedido.
		if ((!produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido())
				&& (!produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido()))) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(activity.getResources().getString(R.string.mensagemErrorAgrupamentoPedido)).setPositiveButton("Ok", null).create().show();
			return;
		}

		// Verifica o preço do produto de acordo com a tabela do cliente
		TabelaPrecoBase tabela = new TabelasPrecos(bancoDados).getByTabelaProduto(cliente.getCodTabelaPreco(regiaoSt, true), produto.getCodProduto(), extraiSubstituicaoTrib);

		// Verifica se o produto pertence a uma promocao de tipo diferente ou não.
		boolean produtoConstaPedido = false;
		if (politica >= 0) {
			// The product is already in the order under policy 2. It is accepted only if its mix
			// discount type matches the group being searched.
			if (politica == 2) {
				String grupoAtual = pesquisaFrmPedido.getTipoDescontoProgresssivo();
				//
				// Tipo de desconto MIX atual.
				String grupoMix = new PedidosItens(bancoDados, nomeTabela).getTipoDescontoMix(numeroDoPedido, barra);
				//
				if (!grupoMix.equals(grupoAtual) && politica == 2) {
					// This dialog is built on the database's context rather than on the activity.
					String msg = bancoDados.getContext().getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix);
					AlertDialog.Builder alert = new AlertDialog.Builder(bancoDados.getContext());
					alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(msg).create().show();
					return;
				}
				// Reached only when the existing mix type equals the current group.
				produtoConstaPedido = true;
			} else {
				// Any other policy number means the product is tied to a different policy, so it
				// is refused.
				String msg = activity.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politica));
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(msg).create().show();
				return;
			}
		}
		// Verificando quantidade máxima de itens.
		if (!produtoConstaPedido && quantidadeItens >= Utilitarios.getParametros().getNumeroItensPedido()) {
			FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(activity);
			return;
		}

		// Verifica se o produto possui preço
		if (tabela.getPreco(colunaPreco) <= 0) {
			// The price is read from the column chosen by colunaPreco. Zero or less means the
			// product is not for sale.
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null)
					.setMessage(activity.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create().show();
			return;
		}

		// Carrega informações sobre a Qtd do item no pedido.
		double[] aQtdPedidos = pedidosItens.getQtdItensPedidoPedido(numeroDoPedido, produto.getCodProduto());

		//
		Intent it = new Intent(activity, FrmPedidoInserirProdutosPcom2.class);
		//
		// Passa o parâmetro do Produto
		Bundle bd = activity.getIntent().getExtras();
		bd.putSerializable("PRODUTO", produto);
		bd.remove("CLIENTE");

		bd.putSerializable("TABELAPRECO", tabela);
		bd.putInt("COLUNA_PRECO", colunaPreco);
		bd.putDouble("ACRESCIMO_PRAZO", acrescimoPrazo);

		bd.putString("NUMERO_PEDIDO", numeroDoPedido);
		bd.putString("CODCLIENTE", cliente.getCodCliente());
		bd.putString("QUAL_ESTOQUE", qualEstoqueEstabelecimento);
		bd.putDouble("TOTAL_PEDIDO", totalPedido);
		bd.putDouble("SALDO_CLIENTE", saldoCliente);
		bd.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);

		// Carrega o total geral atual do item
		bd.putDouble("QTD_NO_PEDIDO", aQtdPedidos[0]);
		// Identifies the progressive-discount group for the policy 2 screen.
		bd.putString("CODPCOM", pesquisaFrmPedido.getCodDescontoProgresssivo());
		bd.putString("NOME_TABELA", nomeTabela);
		// Carrega Período da promoção para exibição no produto.
		bd.putString("PERIODO_PROMOCAO", periodoPromocao);
		bd.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(bancoDados, produto.getCodProduto()));
		bd.putDouble("QUANTIDADE", quantidade);
		bd.putBoolean("CONTROLA_ESTOQUE", controlaEstoque);
		bd.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		bd.putString("CODFILIAL", filialPadrao);
		it.putExtras(bd);

		// Request code 2 matches policy 2.
		activity.startActivityForResult(it, 2);
	}

	/**
	 * Policy 3 loads the price before checking the policy, so the lookup runs even when the policy
	 * check rejects the product.
	 */
	private static void buscaProdutoPorCodigoPCom3(final Activity activity, final int quantidadeItens, final BancoDeDados bancoDados, final ClienteBase cliente,
			final PedidosItens pedidosItens, final int colunaPreco, final String qualEstoqueEstabelecimento,
			final double saldoCliente, final double acrescimoPrazo, final String nomeTabela, final String numeroDoPedido, final double totalPedido, final String filialPadrao,
			final double quantidade, final boolean extraiSubstituicaoTrib, final String regiaoSt, final boolean controlaEstoque,
			final Produtos produtos, final ProdutoPesquisaFrmPedido pesquisaFrmPedido, final String barra, final boolean alterarQuantidade) {

		// Carrega Período do produto de acordo com Grupo Promoção Solicitado!
		String periodoPromocao = "Erro";
		try {
			SimpleDateFormat sdfDataSQlite = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdfDataHoraFormatadaOracle = new SimpleDateFormat("dd/MM/yyyy");
			periodoPromocao = sdfDataHoraFormatadaOracle.format(sdfDataSQlite.parse(pesquisaFrmPedido.getDataInicioPromocao()))
					+ " a " + sdfDataHoraFormatadaOracle.format(sdfDataSQlite.parse(pesquisaFrmPedido.getDataFimPromocao()));
		} catch (Exception e) {
		}

		// Carrega o produto a ser revisado
		ProdutoBase produto = produtos.getByCodigo(barra, false, false, filialPadrao, cliente.getCodCliente())[0];

		// Tratamento do agrupamento produto x pedido.
		if ((!produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido())
				&& (!produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido()))) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(activity.getResources().getString(R.string.mensagemErrorAgrupamentoPedido)).setPositiveButton("Ok", null).create().show();
			return;
		}
		//

		// Preço das tabelas do MIX.
		TabelasPrecos tcMix = new TabelasPrecos(bancoDados);

		// Verifica se o produto pertence a uma promocao de tipo diferente ou não.
		boolean produtoConstaPedido = false;

		// The regular price table is used with the ST flag, and the price is read at colunaPreco
		// further down.
		TabelaPrecoBase tabela = tcMix.getByTabelaProduto(cliente.getCodTabelaPreco(regiaoSt, true), produto.getCodProduto(), extraiSubstituicaoTrib);

		PedidosItens cPedidosItens = new PedidosItens(bancoDados, nomeTabela);
		// The value 3 marks the product as already in the order under this same policy. Any other
		// non-negative value refuses it.
		int politica = cPedidosItens.getPoliticaComercial(numeroDoPedido, barra);
		if (politica >= 0) {
			if (politica == 3) {
				produtoConstaPedido = true;
			} else {
				String msg = activity.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politica));
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(msg).create().show();
				return;
			}
		}

		// Verificando quantidade máxima de itens.
		if (!produtoConstaPedido && quantidadeItens >= Utilitarios.getParametros().getNumeroItensPedido()) {
			FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(activity);
			return;
		}

		// Verifica se o produto possui preço
		if (tabela.getPreco(colunaPreco) <= 0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null)
					.setMessage(activity.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create().show();
			return;
		}

		// Carrega informações sobre a Qtd do item no pedido.
		double[] aQtdPedidos = pedidosItens.getQtdItensPedidoPedido(numeroDoPedido, produto.getCodProduto());

		Intent it = new Intent(activity, FrmPedidoInserirProdutosPcom3.class);
		Bundle bd = activity.getIntent().getExtras();
		bd.putSerializable("PRODUTO", produto);
		bd.remove("CLIENTE");

		// Passa para o Produto apenas o percentual de acréscimo.
		bd.putDouble("ACRESCIMO_PRAZO", acrescimoPrazo);

		bd.putSerializable("TABELAPRECO", tabela);
		bd.putInt("COLUNA_PRECO", colunaPreco);
		bd.putString("NUMERO_PEDIDO", numeroDoPedido);
		bd.putString("CODCLIENTE", cliente.getCodCliente());
		bd.putDouble("TOTAL_PEDIDO", totalPedido);
		bd.putDouble("SALDO_CLIENTE", saldoCliente);
		bd.putString("QUAL_ESTOQUE", qualEstoqueEstabelecimento);
		bd.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		// Carrega o total geral atual do item
		bd.putDouble("QTD_NO_PEDIDO", aQtdPedidos[0]);
		bd.putString("NOME_TABELA", nomeTabela);

		// Carrega Período da promoção para exibição no produto.
		bd.putString("PERIODO_PROMOCAO", periodoPromocao);
		bd.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(bancoDados, produto.getCodProduto()));
		bd.putDouble("QUANTIDADE", quantidade);
		// Dados para Grupo de Desconto.
		bd.putBoolean("APLICAR_ENCARGOS", pesquisaFrmPedido.isAplicarEncargos());
		bd.putBoolean("DESCONTO_AUTOMATICO", pesquisaFrmPedido.isDescontoAutomatico());
		//
		bd.putBoolean("CONTROLA_ESTOQUE", controlaEstoque);
		bd.putBoolean("CALCULAR_ST", extraiSubstituicaoTrib);
		bd.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		//
		bd.putString("CODFILIAL", filialPadrao);
		//
		it.putExtras(bd);
		// Request code 3 matches policy 3.
		activity.startActivityForResult(it, 3);
	}

	/**
	 * Busca Produto Pcom4, usando o grupo promocional do cliente.
	 */
	private static void buscaProdutoPorCodigoPCom4(final Activity activity,
			final int quantidadeItens,
			final BancoDeDados bancoDados,
			final ClienteBase cliente,
			final int colunaPreco,
			final String qualEstoqueEstabelecimento,
			final double saldoCliente,
			final double retornoSaldoCliente,
			final double acrescimoPrazo,
			final String nomeTabela,
			final String numeroDoPedido,
			final double totalPedido,
			final String filialPadrao,
			final double quantidade,
			final boolean extraiSubstituicaoTrib,
			final String regiaoSt,
			final boolean controlaEstoque,
			final Produtos produtos,
			final ProdutoPesquisaFrmPedido pesquisaFrmPedido,
			final String barra,
			final boolean alterarQuantidade) {

		// Verifica se o produto pertence a uma promocao de tipo diferente ou não.
		boolean produtoConstaPedido = false;
		// Only this method builds its own PedidosItens from nomeTabela, and it also uses it for
		// the quantity lookup.
		PedidosItens cPedidosItens = new PedidosItens(bancoDados, nomeTabela);
		int politica = cPedidosItens.getPoliticaComercial(numeroDoPedido, barra);
		if (politica >= 0) {
			// The value 4 marks the product as already in the order under this same policy. Any
			// other non-negative value refuses it.
			if (politica == 4) {
				produtoConstaPedido = true;
			} else {
				String msg = activity.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politica));
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setMessage(msg).setPositiveButton("Ok", null).create().show();
				return;
			}
		}
		// Verificando quantidade máxima de itens.
		if (!produtoConstaPedido && quantidadeItens >= Utilitarios.getParametros().getNumeroItensPedido()) {
			FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(activity);
			return;
		}

		// Carrega Produto a ser revisado.
		ProdutoBase produto = produtos.getByCodigo(barra, false, false, filialPadrao, cliente.getCodCliente())[0];

		// Tratamento do agrupamento produto x pedido.
		if ((!produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido())
				&& (!produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido()))) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(activity.getResources().getString(R.string.mensagemErrorAgrupamentoPedido)).setPositiveButton("Ok", null).create().show();
			return;
		}
		//

		// Carrega informações sobre a Qtd do item no pedido.
		double[] aQtdPedidos = cPedidosItens.getQtdItensPedidoPedido(numeroDoPedido, produto.getCodProduto());

		// Carrega as informações do cliente e grupo promocional
		String codDescontoProgresssivo = pesquisaFrmPedido.getCodDescontoProgresssivo();
		// Both the group header and the product price are looked up by the searched promo code.
		// The product price is also looked up by the client's price table.
		PComPromoClienteCabBase comPromoCliente = PComPromoCliCab.getByCodPromo(bancoDados, codDescontoProgresssivo);
		PComPromoClienteProdBase ppcProduto = PComPromoCliProd.getByClienteCab(bancoDados, cliente.getCodTabelaPreco(regiaoSt, true), codDescontoProgresssivo, produto.getCodProduto());

		// Verificando se produto possui preço.
		if (ppcProduto.getPreco() <= 0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null)
					.setMessage(activity.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create().show();
			return;
		}

		// Start and end come from the group header, not from the search, and their formatting is
		// not wrapped in a try. Both must be present before the screen opens.
		SimpleDateFormat sdfDataHoraFormatadaOracle = new SimpleDateFormat("dd/MM/yyyy");

		Intent it = new Intent(activity, FrmPedidoInserirProdutosPcom4.class);
		Bundle bd = activity.getIntent().getExtras();

		bd.putSerializable("PRODUTO", produto);

		int colunaPrecoAux = colunaPreco;
		bd.putInt("COLUNA_PRECO", colunaPrecoAux);
		bd.remove("CLIENTE");

		bd.putString("NUMERO_PEDIDO", numeroDoPedido);
		bd.putString("CODCLIENTE", cliente.getCodCliente());
		// The group code sent is the one read from the header, not the searched code.
		bd.putString("CODGRUPOPCOM", comPromoCliente.getCodPromo());
		bd.putDouble("TOTAL_PEDIDO", totalPedido);
		bd.putDouble("SALDO_CLIENTE", saldoCliente);
		bd.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		bd.putDouble("ACRESCIMO_PRAZO", acrescimoPrazo);
		bd.putString("QUAL_ESTOQUE", qualEstoqueEstabelecimento);
		bd.putString("NOME_TABELA", nomeTabela);
		//
		bd.putSerializable("TABELAPRECO", ppcProduto);
		//
		bd.putBoolean("APLICAR_ENCARGOS", comPromoCliente.isAplicarEncargos());
		// POSITIVADO_MES is computed from the database for this product on every call.
		bd.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(bancoDados, produto.getCodProduto()));
		bd.putBoolean("APLICAR_RETORNO", comPromoCliente.isAplicarRetorno());

		// Conversão de datas.
		bd.putString("DATA_INICIO", sdfDataHoraFormatadaOracle.format(comPromoCliente.getDataInicio()));
		bd.putString("DATA_FIM", sdfDataHoraFormatadaOracle.format(comPromoCliente.getDataFim()));

		// Carrega o total geral atual do item
		bd.putDouble("QTD_NO_PEDIDO", aQtdPedidos[0]);

		bd.putInt("COLUNA_PRECO", colunaPreco);

		bd.putDouble("RETORNO", retornoSaldoCliente);

		bd.putDouble("QUANTIDADE", quantidade);

		bd.putBoolean("CONTROLA_ESTOQUE", controlaEstoque);
		bd.putBoolean("CALCULAR_ST", extraiSubstituicaoTrib);
		bd.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);

		bd.putString("CODFILIAL", filialPadrao);

		it.putExtras(bd);

		// Request code 4 matches policy 4.
		activity.startActivityForResult(it, 4);
	}
}
