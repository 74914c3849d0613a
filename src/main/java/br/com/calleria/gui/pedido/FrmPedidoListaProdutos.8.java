package br.com.calleria.gui.pedido;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import br.com.calleria.R;
import br.com.calleria.bo.PComPromoCliCab;
import br.com.calleria.bo.PComPromoCliProd;
import br.com.calleria.bo.PComPromoPeriodo;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComPromoClienteCabBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.exceptions.PrecoAbaixoPermitidoException;
import br.com.calleria.exceptions.PrecoAcimaPermitidoException;
import br.com.calleria.exceptions.ProdutoOutraPoliticaException;
import br.com.calleria.exceptions.SemLimiteCreditoClienteException;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Utilitarios;

/**
 * Order-entry screen that adds products to the order numeroPedido under pricing policies 0, 1 and
 * 4. Each vendeItemPcom method runs the same gates in the same order: other policy, item count,
 * quantity, stock, credit and price band. It inserts the item only when every gate passes.
 */
public class FrmPedidoListaProdutos extends TabActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private BancoDeDados banco;
	PedidosItens pedidoItem;

	private String numeroPedido;
	private Produtos produtos;
	private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios
			.getDefault();
	private String codTabPrecoSelec;
	private boolean classPedBloqueiaAlterarPreco;
	private double opRetorno;

	private boolean calcularSt;
	private String qualEstoque;
	private boolean controlaEstoqueProdutos;
	private String codFilial;
	private PrazoPagBase prazoPagBase;
	private ClienteBase cliente;
	private double saldoLiberadoCliente;

	private String nomeTabelaItens;

	private double totalPedioSt = 0.0D;
	private double totalPedioIpi = 0.0D;
	private Handler handler;

	/**
	 * Policy 0 prices the item from the client's price table, using the payment term's price
	 * column. It returns true when the item is inserted or the product is already in the order
	 * under another policy. It returns false when a gate fails and lancarExcecoes is false. When
	 * lancarExcecoes is true, credit and price-band failures throw instead.
	 */
	public boolean vendeItemPcom0(final double valorVenda,
			final String codigoProduto, final EditText qtdEditText,
			final double qtdDigitada, final Handler handlerThread,
			final boolean lancarExcecoes)
			throws SemLimiteCreditoClienteException,
			PrecoAbaixoPermitidoException, PrecoAcimaPermitidoException,
			ProdutoOutraPoliticaException {

		// A product already in the order under another policy counts as handled. The method
		// returns true and inserts nothing here.
		if(FrmPedidoInserirProdutosPcom.isConstaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido, codigoProduto, 0, this, handlerThread)){
			return true;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(
				banco, nomeTabelaItens, numeroPedido, this, handlerThread)) {
			return false;
		}

		TabelaPrecoBase tabelaPrecoBase = new TabelasPrecos(banco)
				.getByTabelaProduto(cliente.getCodTabelaPreco(
						codTabPrecoSelec, true), codigoProduto, calcularSt);

		double precoCusto = FrmPedidoInserirProdutosPcom
				.calcularValorCusto(tabelaPrecoBase.getPrecoCusto());
		double valorBase = FrmPedidoInserirProdutosPcom
				.calcularValorOriginal(tabelaPrecoBase
						.getPreco(prazoPagBase.getColunaPreco()));
		double valorTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(
				tabelaPrecoBase.getPreco(prazoPagBase.getColunaPreco()),
				cliente, prazoPagBase.getEncargos(), true, true);

		// Only the first match is used. An empty result throws ArrayIndexOutOfBoundsException.
		final ProdutoBase prodBase = produtos.getByCodigo(codigoProduto, false,
				false, codFilial, cliente.getCodCliente())[0];

		double qtdItem = qtdDigitada;

		// Without a field, qtdDigitada is used as given. With a field, the validated field value
		// replaces it.
		if (qtdEditText != null) {
			qtdItem = FrmPedidoInserirProdutosPcom.ValidarQuantidade(prodBase,
					qtdEditText, this, handlerThread);
		}

		// A zero or negative quantity stops the sale here.
		if (qtdItem <= 0)
			return false;

		if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtdItem,
				prodBase, this, handlerThread))
			return false;

		if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMaximaVenda(qtdItem,
				prodBase, this, handlerThread))
			return false;

		if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(
				qualEstoque, prodBase, this, handlerThread, true, null))
			return false;

		if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(
				qtdItem, qtdItem, qualEstoque, prodBase,
				controlaEstoqueProdutos, this, handlerThread, null))
			return false;

		// The credit total is based on the table price. The ST and IPI below are based on the
		// typed sale price valorVenda.
		double valorTotalItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(valorTabela, qtdItem,
						prodBase.getQtdVolume(),
						parametrosComSuporteTesteUnitarios);

		// These fields are reloaded from the stored order items on every attempt, right before the
		// credit check that reads them.
		totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
		totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);

		double icmsSt = FrmPedidoInserirProdutosPcom.calcularSt(
				valorVenda, tabelaPrecoBase, calcularSt, cliente,
				prodBase, parametrosComSuporteTesteUnitarios);
		double totalIcmsStItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(icmsSt, qtdItem,
						prodBase.getQtdVolume(),
						parametrosComSuporteTesteUnitarios);

		double icmsIpi = FrmPedidoInserirProdutosPcom
				.calcularIpi(valorVenda, tabelaPrecoBase,
						parametrosComSuporteTesteUnitarios);
		double totalIpiItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(icmsIpi, qtdItem,
						prodBase.getQtdVolume(),
						parametrosComSuporteTesteUnitarios);

		// This runs before the price band, so a credit failure is reported even when the price is
		// also out of range.
		if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(
				saldoLiberadoCliente, totalPedioIpi, totalPedioSt,
				valorTotalItem, totalIpiItem, totalIcmsStItem, this,
				handler, false, banco, null, numeroPedido,
				nomeTabelaItens, prazoPagBase)) {
			
			if(lancarExcecoes){
				SemLimiteCreditoClienteException e = new SemLimiteCreditoClienteException(
						"Cliente sem limite de crédito disponivel");
				throw e;
			}else
				return false;
		}

		// The ceiling is the table price raised by the table's acrescimo percent, rounded to the
		// configured number of price decimals.
		double valorMaximoPermitido = Calculos.round(valorTabela
				* (1 + tabelaPrecoBase.getAcrescimo() / 100), Utilitarios
				.getParametros().getNumeroCasasDecimaisPrecoProdutos());

		double valorMinimoMarkupPermitido = FrmPedidoInserirProdutosPcom
				.calcularValorMinimo(tabelaPrecoBase, valorTabela,
						valorBase, tabelaPrecoBase.getDesconto(true),
						0);
		
		// When the parameter allows selling below the product's minimum markup, the floor becomes
		// the table price minus the table discount. For example, a table price of 20.00 with a 10
		// percent discount gives 18.00.
		if(Utilitarios.getParametros().isPermiteVendaAbaixoMarkupMinimoProduto()){
			double descontoTabelaPreco = tabelaPrecoBase.getDesconto(true);
			valorMinimoMarkupPermitido = Calculos.round(valorTabela * (1 - (descontoTabelaPreco / 100)), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
		}
		// The ceiling is tested first. The floor is tested only when the price is not above the
		// ceiling.
		if (FrmPedidoInserirProdutosPcom
				.isPrecoAcimaPermitido(valorVenda, valorMaximoPermitido)) {
			if(lancarExcecoes){
				throw new PrecoAcimaPermitidoException(prodBase.getCodProduto(), prodBase.getDescricao());				
			}else
				return false;
		} else if (FrmPedidoInserirProdutosPcom.isPrecoAbaixoPermitidoPcom014(
				valorVenda, valorTabela, valorMinimoMarkupPermitido,
				precoCusto, 0)) {
			if(lancarExcecoes){
				throw new PrecoAbaixoPermitidoException(prodBase.getCodProduto(), prodBase.getDescricao());
			}else
				return false;
		}

		final PedidosItens pedItem = new PedidosItens(banco,
				nomeTabelaItens);
		
		// The flag qtdItensPedidoPedido[0] > 0 tells inserirItemPedido whether this product
		// already has a quantity in the order.
		final double[] qtdItensPedidoPedido = pedItem.getQtdItensPedidoPedido(
				numeroPedido, codigoProduto);

		// Only policy 0 passes a repasse price and a guelta value. Policies 1 and 4 pass 0 for
		// both.
		double valorPrecoRepasse = Calculos.calcularPrecoRepasse(valorVenda, prodBase.getPercentualRepasse()).doubleValue();
		
		FrmPedidoInserirProdutosPcom.inserirItemPedido(
				qtdItensPedidoPedido[0] > 0, numeroPedido, cliente,
				null, valorVenda, valorTabela, valorBase, precoCusto,
				opRetorno, qtdItem, 0, prodBase, pedItem,
				tabelaPrecoBase, this,
				false, 0, null, null, "0", 0,
				true, true,
				true, handlerThread, -1,
				false, 0, prazoPagBase, null, valorPrecoRepasse, pedItem.getValorGuelta(), false);

		return true;
	}

	/**
	 * This is the non-throwing entry for policy 1. It calls the overload with lancarExcecoes
	 * false. Only ProdutoOutraPoliticaException produces a dialog, posted through handlerThread
	 * because a dialog must be shown on the UI thread. Every other caught exception ends in a
	 * silent false.
	 */
	public boolean vendeItemPcom1(final double valorVenda,
			final String codigoProduto, final EditText qtdEditText,
			final double qtdDigitada, final Handler handlerThread){
		
		try {
			return vendeItemPcom1(valorVenda, codigoProduto, qtdEditText, qtdDigitada, this.handler, false);
		} catch (PrecoAcimaPermitidoException e) {
		} catch (PrecoAbaixoPermitidoException e) {
		} catch (SemLimiteCreditoClienteException e) {
		} catch (ProdutoOutraPoliticaException e) {
			handlerThread.post(new Runnable() {
				public void run() {
					new AlertDialog.Builder(FrmPedidoListaProdutos.this)
							.setTitle(R.string.tituloAlertAtencao)
							.setMessage(e.getMessage())
							.setPositiveButton("Ok", null).create().show();
				}
			});
		}
		
		return false;
	}
	
	/**
	 * Policy 1 takes its price from the period promotion for the product in the client's table.
	 * The promotion's flags decide whether encargos, retorno and reajuste apply. Unlike policy 0,
	 * this path has no maximum-multiple quantity check.
	 */
	public boolean vendeItemPcom1(final double valorVenda,
			final String codigoProduto, final EditText qtdEditText,
			final double qtdDigitada, final Handler handlerThread, 
			boolean lancarExcecoes)
			throws PrecoAcimaPermitidoException,
			PrecoAbaixoPermitidoException, SemLimiteCreditoClienteException,
			ProdutoOutraPoliticaException {

		if(FrmPedidoInserirProdutosPcom.isConstaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido, codigoProduto, 1, this, handlerThread)){
			return true;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(
				banco, nomeTabelaItens, numeroPedido, this, handlerThread)) {
			return false;
		}

		TabelasPrecos tabelasPreco = new TabelasPrecos(banco);
		// This lookup supplies only the table code for the promotion search. tabPreco, loaded with
		// the same arguments, supplies ST, IPI, the floor calculation and the inserted item.
		TabelaPrecoBase markuptabela = tabelasPreco.getByTabelaProduto(
				cliente.getCodTabelaPreco(codTabPrecoSelec, true),
				codigoProduto, calcularSt);
		final PComPromoPeriodo pComPromoPeriodo = new PComPromoPeriodo(
				banco);
		final PComPromoPeriodoBase pComPromoPeriodoBase = pComPromoPeriodo
				.getByTabelaPrecoProduto(markuptabela.getCodTabelaPreco(),
						codigoProduto, classPedBloqueiaAlterarPreco);

		TabelaPrecoBase tabPreco = tabelasPreco.getByTabelaProduto(cliente
				.getCodTabelaPreco(codTabPrecoSelec, true), codigoProduto,
				calcularSt);
		// The promotion price is used as both cost and base value. That makes it the cost input to
		// the floor check and to the inserted item.
		final double valorCusto = pComPromoPeriodoBase.getPreco();
		double valorBase = pComPromoPeriodoBase.getPreco();

		// The promotion price is rounded to the configured decimals before encargos and reajuste
		// are applied.
		double valorTabela = FrmPedidoInserirProdutosPcom
				.calcularValorTabela(Calculos.round(pComPromoPeriodoBase
						.getPreco(), Utilitarios
						.getParametros()
						.getNumeroCasasDecimaisPrecoProdutos()),
						cliente, prazoPagBase.getEncargos(),
						pComPromoPeriodoBase.isAplicarEncargos(),
						pComPromoPeriodoBase.isAplicarReajuste());

		final ProdutoBase prodBase = produtos.getByCodigo(codigoProduto, false,
				false, codFilial, cliente.getCodCliente())[0];

		double qtdItem = qtdDigitada;

		if (qtdEditText != null) {
			qtdItem = FrmPedidoInserirProdutosPcom.ValidarQuantidade(prodBase,
					qtdEditText, this, handlerThread);
		}

		if (qtdItem <= 0)
			return false;
		if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtdItem,
				prodBase, this, handlerThread)) {
			return false;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(
				qualEstoque, prodBase, this, handlerThread, true, null)) {
			return false;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(qtdItem,
				qtdItem, qualEstoque, prodBase, controlaEstoqueProdutos, this,
				handlerThread, null)) {
			return false;
		}

		double valorTotalItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(valorTabela, qtdItem, prodBase
						.getQtdVolume(), parametrosComSuporteTesteUnitarios);

		double icmsSt = FrmPedidoInserirProdutosPcom.calcularSt(
				valorVenda, tabPreco, calcularSt, cliente, prodBase,
				parametrosComSuporteTesteUnitarios);
		double totalIcmsStItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(icmsSt, qtdItem, prodBase
						.getQtdVolume(), parametrosComSuporteTesteUnitarios);

		double icmsIpi = FrmPedidoInserirProdutosPcom
				.calcularIpi(valorVenda, tabPreco,
						parametrosComSuporteTesteUnitarios);
		double totalIpiItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(icmsIpi, qtdItem, prodBase
						.getQtdVolume(), parametrosComSuporteTesteUnitarios);

		totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
		totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);

		if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(
				saldoLiberadoCliente, totalPedioIpi, totalPedioSt,
				valorTotalItem, totalIpiItem, totalIcmsStItem, this,
				handler, false, banco, null, numeroPedido,
				nomeTabelaItens, prazoPagBase)) {
			
			if(lancarExcecoes){
				SemLimiteCreditoClienteException e = new SemLimiteCreditoClienteException(
						"Cliente sem limite de crédito disponivel");
				throw e;				
			}else
				return false;
		}

		final PedidosItens pedItem = new PedidosItens(banco, nomeTabelaItens);
		final double[] qtdItensPedidoPedido = pedItem.getQtdItensPedidoPedido(
				numeroPedido, codigoProduto);

		// The ceiling and floor use the promotion's acrescimo and desconto, not the table's.
		double valorMaximoPermitido = Calculos.round(valorTabela
				* (1 + pComPromoPeriodoBase.getAcrescimo() / 100), Utilitarios
				.getParametros().getNumeroCasasDecimaisPrecoProdutos());

		double valorMinimoMarkupPermitido = FrmPedidoInserirProdutosPcom
				.calcularValorMinimo(tabPreco, valorTabela, valorBase,
						pComPromoPeriodoBase.getDesconto(true),
						1);

		if (FrmPedidoInserirProdutosPcom
				.isPrecoAcimaPermitido(valorVenda, valorMaximoPermitido)) {
			if(lancarExcecoes){
				throw new PrecoAcimaPermitidoException(prodBase.getCodProduto(), prodBase.getDescricao());
			}else
				return false;
		} else if (FrmPedidoInserirProdutosPcom.isPrecoAbaixoPermitidoPcom014(
				valorVenda, valorTabela, valorMinimoMarkupPermitido,
				valorCusto, 1)) {
			if(lancarExcecoes){
				throw new PrecoAbaixoPermitidoException(prodBase.getCodProduto(), prodBase.getDescricao());
			}else
				return false;
		}

		FrmPedidoInserirProdutosPcom.inserirItemPedido(
				qtdItensPedidoPedido[0] > 0, numeroPedido, cliente,
				null, valorVenda, valorTabela, valorBase, valorCusto,
				opRetorno, qtdItem, 0, prodBase, pedItem, tabPreco,
				this, false,
				1, null, null, "0", 0,
				pComPromoPeriodoBase.isAplicarEncargos(),
				pComPromoPeriodoBase.isAplicarRetorno(), pComPromoPeriodoBase
						.isAplicarReajuste(), handlerThread, -1,
				false, 0, prazoPagBase, null, 0, 0, false);

		return true;
	}

	/**
	 * This is the non-throwing entry for policy 4. It has the same catch handling as the policy 1
	 * wrapper.
	 */
	public boolean vendeItemPcom4(final double valorVenda,
			final String codigoProduto, final EditText qtdEditText,
			final double qtdDigitada, final String promocCodpromo,
			final Handler handlerThread){
		
		try {
			return vendeItemPcom4(valorVenda, codigoProduto, qtdEditText, qtdDigitada, promocCodpromo, this.handler,
					false);
		} catch (SemLimiteCreditoClienteException e) {
		} catch (PrecoAcimaPermitidoException e) {
		} catch (PrecoAbaixoPermitidoException e) {
		} catch (ProdutoOutraPoliticaException e) {
			handlerThread.post(new Runnable() {
				public void run() {
					new AlertDialog.Builder(FrmPedidoListaProdutos.this)
							.setTitle(R.string.tituloAlertAtencao)
							.setMessage(e.getMessage())
							.setPositiveButton("Ok", null).create().show();
				}
			});
		}
		
		return false;
	}
	
	/**
	 * Policy 4 takes its price, acrescimo and desconto from the product row of client promotion
	 * promocCodpromo. The promotion header supplies the encargos, retorno and reajuste flags. The
	 * client's price table is still used for ST, IPI and the floor calculation.
	 */
	public boolean vendeItemPcom4(final double valorVenda,
			final String codigoProduto, final EditText qtdEditText,
			final double qtdDigitada, final String promocCodpromo,
			final Handler handlerThread, 
			boolean lancarExcecoes)
			throws SemLimiteCreditoClienteException,
			PrecoAcimaPermitidoException, PrecoAbaixoPermitidoException,
			ProdutoOutraPoliticaException {

		if(FrmPedidoInserirProdutosPcom.isConstaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido, codigoProduto, 4, this, handlerThread)){
			return true;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(
				banco, nomeTabelaItens, numeroPedido, this, handlerThread)) {
			return false;
		}

		final TabelasPrecos tabPrecosTable = new TabelasPrecos(banco);

		final TabelaPrecoBase tabelaPrecoCusto = tabPrecosTable
				.getByTabelaProduto(cliente.getCodTabelaPreco(
						codTabPrecoSelec, true), codigoProduto, calcularSt);
		final TabelaPrecoBase tabPreco = tabelaPrecoCusto;
		final PComPromoClienteCabBase pComPromoClientBase = PComPromoCliCab
				.getByCodPromo(banco, promocCodpromo);

		final PComPromoClienteProdBase pComPromoClientProdBase = PComPromoCliProd
				.getByClienteCab(banco, promocCodpromo, codigoProduto,
						classPedBloqueiaAlterarPreco);
		double valorBase = pComPromoClientProdBase.getPreco();

		double valorTabela = FrmPedidoInserirProdutosPcom
				.calcularValorTabela(Calculos.round(pComPromoClientProdBase
						.getPreco(), Utilitarios
						.getParametros()
						.getNumeroCasasDecimaisPrecoProdutos()),
						cliente, prazoPagBase.getEncargos(),
						pComPromoClientBase.isAplicarEncargos(),
						pComPromoClientBase.isAplicarReajuste());

		final ProdutoBase prodBase = produtos.getByCodigo(codigoProduto, false,
				false, codFilial, cliente.getCodCliente())[0];

		double qtdItem = qtdDigitada;

		if (qtdEditText != null) {
			qtdItem = FrmPedidoInserirProdutosPcom.ValidarQuantidade(prodBase,
					qtdEditText, this, handlerThread);
		}

		if (qtdItem <= 0) {
			return false;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtdItem,
				prodBase, this, handlerThread)) {
			return false;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(
				qualEstoque, prodBase, this, handlerThread, true, null)) {
			return false;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(qtdItem,
				qtdItem, qualEstoque, prodBase, controlaEstoqueProdutos, this,
				handlerThread, null)) {
			return false;
		}

		double valorTotalItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(valorTabela, qtdItem, prodBase
						.getQtdVolume(), parametrosComSuporteTesteUnitarios);

		double icmsSt = FrmPedidoInserirProdutosPcom.calcularSt(
				valorVenda, tabelaPrecoCusto, calcularSt, cliente,
				prodBase, parametrosComSuporteTesteUnitarios);
		double totalIcmsStItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(icmsSt, qtdItem, prodBase
						.getQtdVolume(), parametrosComSuporteTesteUnitarios);

		double icmsIpi = FrmPedidoInserirProdutosPcom
				.calcularIpi(valorVenda, tabelaPrecoCusto,
						parametrosComSuporteTesteUnitarios);
		double totalIpiItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(icmsIpi, qtdItem, prodBase
						.getQtdVolume(), parametrosComSuporteTesteUnitarios);

		totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
		totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);

		// In this policy the credit check receives handlerThread, while policies 0 and 1 pass
		// this.handler.
		if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(
				saldoLiberadoCliente, totalPedioIpi, totalPedioSt,
				valorTotalItem, totalIpiItem, totalIcmsStItem, this,
				handlerThread, false, banco, null, numeroPedido,
				nomeTabelaItens, prazoPagBase)) {
			
			if(lancarExcecoes){
				SemLimiteCreditoClienteException e = new SemLimiteCreditoClienteException(
						"Cliente sem limite de crédito disponivel");
				throw e;				
			}else
				return false;
		}

		final PedidosItens pedItem = new PedidosItens(banco, nomeTabelaItens);
		final double[] qtdItensPedidoPedido = pedItem.getQtdItensPedidoPedido(
				numeroPedido, codigoProduto);

		double valorMaximoPermitido = Calculos.round(valorTabela
				* (1 + pComPromoClientProdBase.getAcrescimo() / 100), Utilitarios
				.getParametros().getNumeroCasasDecimaisPrecoProdutos());

		double valorMinimoMarkupPermitido = FrmPedidoInserirProdutosPcom
				.calcularValorMinimo(tabelaPrecoCusto, valorTabela, valorBase,
						pComPromoClientProdBase.getDesconto(true),
						1);

		// Cost is passed as 0 both to the floor check and to the inserted item.
		if (FrmPedidoInserirProdutosPcom
				.isPrecoAcimaPermitido(valorVenda, valorMaximoPermitido)) {
			if(lancarExcecoes){
				throw new PrecoAcimaPermitidoException(prodBase.getCodProduto(), prodBase.getDescricao());
			}else
				return false;
		} else if (FrmPedidoInserirProdutosPcom.isPrecoAbaixoPermitidoPcom014(
				valorVenda, valorTabela, valorMinimoMarkupPermitido,
				0, 1)) {
			if(lancarExcecoes){
				throw new PrecoAbaixoPermitidoException(prodBase.getCodProduto(), prodBase.getDescricao());
			}else
				return false;
		}

		// The policy code 4 and promocCodpromo are passed along with the item.
		FrmPedidoInserirProdutosPcom.inserirItemPedido(
				qtdItensPedidoPedido[0] > 0, numeroPedido, cliente,
				null, valorVenda, valorTabela, valorBase, 0,
				opRetorno, qtdItem, 0, prodBase, pedItem, tabPreco,
				this, false,
				4, null, promocCodpromo, "0",
				0, pComPromoClientBase.isAplicarEncargos(),
				pComPromoClientBase.isAplicarRetorno(), pComPromoClientBase
						.isAplicarReajuste(), handlerThread, -1,
				false, 0, prazoPagBase, null, 0, 0, false);

		return true;
	}

}
