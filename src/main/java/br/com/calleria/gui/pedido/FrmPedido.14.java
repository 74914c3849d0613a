package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.gui.catalogo.FrmCatalogo;
import br.com.calleria.gui.encarte.FrmCatalogoV2;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;

/**
 * The order screen. Cursor rows are selected through indexPrazo and indexClassPed before each
 * read.
 */
public class FrmPedido extends TabActivity implements
		View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		WidgetQuickAction.OnActionItemClickListener, TextWatcher, AdapterView.OnItemSelectedListener {

	private Cursor cTipoFrete;
	private Cursor cPrazosPag;
	private Cursor cItens;
	private Cursor cClassificacaoPed;

	private String nomeTabelaPedidos, nomeTabelaPedidosItens,
			nomePastaDesenhos, codFilialOriginal;
	private ClienteBase cliente;
	private boolean classPedControlaEstoque;
	private boolean classPedCalcularSt;
	private double saldoLiberadoCliente;
	// obj
	private BancoDeDados banco;
	public PedidosItens pItens;
	public Pedidos pedido;
	private PrazoPagBase prazoPagBase;
	private TabelaPrecoCabBase tabelaPrecoCab;

	private String codPromotorSelecionado;
	private String codTabelaPrecoSelecionada;

	private int indexClassPed;
	private double opRetorno;
	private int indexPrazo;
	// tipo frete
	private double valorMinimoPedidoParaOFreteGratis;
	private double valorDoFreteDigitadoPeloUsuario;

	/**
	 * The order is saved first so the total, prazo and filial sent below are current. Only this
	 * path also requires photos before opening the catalog.
	 */
	private void btnCatalogo() {
		// atualizarPedido e verificarCapa
		atualizarPedido();

		// A true result means an alert was shown and the catalog must not open.
		if(VerificarFotos()){
			return;
		}
		
		// A true result stops the screen from opening.
		if (VerificarCapa(true))
			return;
		// abrir frmCatalogo
		Intent it = new Intent(this, FrmCatalogo.class);
		it.putExtra("CLIENTE", cliente);
		it.putExtra("VENDE_PRODUTO", true);
		it.putExtra("CODPRAZO", pedido.getCodPrazoPag());
		it.putExtra("PERCENTUAL_REAJUSTE_CLIENTE", cliente.getPercentualReajuste());
		it.putExtra("PERCENTUAL_RETORNO_CLIENTE", opRetorno);
		
		// precoVenda e encargos
		this.cPrazosPag.moveToPosition(indexPrazo);
		it.putExtra("COLUNA_PRECO", this.cPrazosPag.getInt(this.cPrazosPag.getColumnIndexOrThrow("COLUNA_PRECO")));
		it.putExtra("ENCARGOS", this.cPrazosPag.getDouble(this.cPrazosPag.getColumnIndexOrThrow("ENCARGOS")));

		it.putExtra("SALDO_CLIENTE", saldoLiberadoCliente);
		it.putExtra("TOTAL_PEDIDO", pedido.getTotalPedido());
		it.putExtra("NOME_TABELA", nomeTabelaPedidosItens);
				// quais estoques
		this.cClassificacaoPed.moveToPosition(indexClassPed);
		it.putExtra("QUAL_ESTOQUE", this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("QUAL_ESTOQUE")));
		it.putExtra("CODCLASSIFICACAOPED", this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")));
		it.putExtra("NUMERO_PEDIDO", pedido.getNumeroPedido());
		// A null items cursor is sent as zero items.
		it.putExtra("QTD_ITENS_PEDIDO", (cItens == null) ? 0 : cItens.getCount());
		it.putExtra("CODFILIAL", pedido.getCodFilial());
		it.putExtra("CODFILIAL_ORIGINAL", codFilialOriginal);
		it.putExtra("CALCULAR_ST", classPedCalcularSt);
		it.putExtra("CODTABELAPRECO", codTabelaPrecoSelecionada);
		it.putExtra("CONTROLA_ESTOQUE", classPedControlaEstoque);
		it.putExtra("CODPROMOTOR", codPromotorSelecionado);
		it.putExtra("TABELA_PRECO_CAB", tabelaPrecoCab);
		it.putExtra("IS_TROCA", (this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("TROCA")) == 1) ? true : false);
		it.putExtra("CLASSPED_BLOQUEIA_ALTERAR_PRECO", (this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("BLOQUEIA_ALTERAR_PRECO")) == 1) ? true : false);
		// tab produtos
		startActivityForResult(it, 1);
	}

	/**
	 * This path has no photo check, and it sends neither IS_TROCA nor PERCENTUAL_REAJUSTE_CLIENTE.
	 */
	private void btnEncarte() {
		// atualizarPedido e verificarCapa
		atualizarPedido();
		if (VerificarCapa(true))
			return;
		// abrir frmCatalogoV2
		Intent it = new Intent(this, FrmCatalogoV2.class);
		Bundle bundle = new Bundle();

		bundle.putSerializable("CLIENTE", cliente);
		
		bundle.putBoolean("VENDE_PRODUTO", true);
		bundle.putString("CODPRAZO", pedido.getCodPrazoPag());
		bundle.putDouble("PERCENTUAL_RETORNO_CLIENTE", opRetorno);
		
		// precoVenda e encargos
		this.cPrazosPag.moveToPosition(indexPrazo);
		bundle.putInt("COLUNA_PRECO", this.cPrazosPag.getInt(this.cPrazosPag.getColumnIndexOrThrow("COLUNA_PRECO")));
		bundle.putDouble("ENCARGOS", this.cPrazosPag.getDouble(this.cPrazosPag.getColumnIndexOrThrow("ENCARGOS")));
		bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);

		bundle.putDouble("TOTAL_PEDIDO", pedido.getTotalPedido());
		bundle.putString("NOME_TABELA", nomeTabelaPedidosItens);
		// quais estoques
		this.cClassificacaoPed.moveToPosition(indexClassPed);
		bundle.putString("QUAL_ESTOQUE", this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("QUAL_ESTOQUE")));
		bundle.putSerializable("CODCLASSIFICACAOPED", this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")));
		bundle.putString("NUMERO_PEDIDO", pedido.getNumeroPedido());
		bundle.putInt("QTD_ITENS_PEDIDO", (cItens == null) ? 0 : cItens.getCount());
		bundle.putString("CODFILIAL", pedido.getCodFilial());
		bundle.putString("CODFILIAL_ORIGINAL", codFilialOriginal);
		bundle.putBoolean("CALCULAR_ST", classPedCalcularSt);
		bundle.putString("CODTABELAPRECO", codTabelaPrecoSelecionada);
		bundle.putBoolean("CONTROLA_ESTOQUE", classPedControlaEstoque);
		bundle.putString("CODPROMOTOR", codPromotorSelecionado);
		bundle.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
		// tab produtos
		it.putExtras(bundle);
		startActivityForResult(it, 1);
	}

	private void abrirListaProdutos() {

		// atualizarPedido e verificarCapa
		atualizarPedido();

		if (VerificarCapa(true)) {
			return;
		}

		Intent listaProdutosIntent = new Intent(this,
				FrmPedidoListaProdutos.class);

		Bundle bundle = new Bundle();

		bundle.putSerializable("CLIENTE", cliente);
		bundle.putDouble("RETORNO", opRetorno);

		// precoVenda e encargos
		this.cPrazosPag.moveToPosition(indexPrazo);
		// The list screens receive the prazo encargos under "ACRESCIMO_PRAZO" and the return
		// percent under "RETORNO". The catalog screens use "ENCARGOS" and
		// "PERCENTUAL_RETORNO_CLIENTE", so keys must match what each screen reads.
		bundle.putInt(
				"COLUNA_PRECO",
				this.cPrazosPag.getInt(this.cPrazosPag
						.getColumnIndexOrThrow("COLUNA_PRECO")));
		bundle.putDouble(
				"ACRESCIMO_PRAZO",
				this.cPrazosPag.getDouble(this.cPrazosPag
						.getColumnIndexOrThrow("ENCARGOS")));
		bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);

		bundle.putDouble("TOTAL_PEDIDO", pedido.getTotalPedido());
		// Here NOME_TABELA is the orders table and the items table goes in NOME_TABELA_ITENS. The
		// catalog screens put the items table under NOME_TABELA.
		bundle.putString("NOME_TABELA", nomeTabelaPedidos);
		bundle.putString("NOME_TABELA_ITENS", nomeTabelaPedidosItens);
		bundle.putString("NOME_PASTA_DESENHOS", nomePastaDesenhos);

		// quais estoques
		this.cClassificacaoPed.moveToPosition(indexClassPed);
		bundle.putString(
				"QUAL_ESTOQUE",
				this.cClassificacaoPed.getString(this.cClassificacaoPed
						.getColumnIndexOrThrow("QUAL_ESTOQUE")));
		bundle.putSerializable(
				"CODCLASSIFICACAOPED",
				this.cClassificacaoPed.getString(this.cClassificacaoPed
						.getColumnIndexOrThrow("CODCLASSIFICACAOPED")));
		bundle.putString("NUMERO_PEDIDO", pedido.getNumeroPedido());
		bundle.putInt("QTD_ITENS_PEDIDO",
				(cItens == null) ? 0 : cItens.getCount());
		bundle.putString("CODFILIAL", pedido.getCodFilial());
		bundle.putString("CODFILIAL_ORIGINAL", codFilialOriginal);
		bundle.putBoolean("CALCULAR_ST", classPedCalcularSt);
		bundle.putString("CODTABELAPRECO", codTabelaPrecoSelecionada);
		bundle.putBoolean("CONTROLA_ESTOQUE", classPedControlaEstoque);
		bundle.putString("CODPROMOTOR", codPromotorSelecionado);
		bundle.putSerializable("PRAZOPAG", prazoPagBase);
		// Both group counters always start at zero for a new product list.
		bundle.putInt("QTD_ADD_GRUPO_PCOM0", 0);
		bundle.putInt("QTD_ADD_GRUPO_PCOM4", 0);
		bundle.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
		bundle.putBoolean("IS_TROCA",
				(this.cClassificacaoPed.getInt(this.cClassificacaoPed
						.getColumnIndexOrThrow("TROCA")) == 1) ? true
						: false);
		bundle.putBoolean(
				"CLASSPED_BLOQUEIA_ALTERAR_PRECO",
				(this.cClassificacaoPed.getInt(this.cClassificacaoPed
						.getColumnIndexOrThrow("BLOQUEIA_ALTERAR_PRECO")) == 1) ? true
						: false);

		listaProdutosIntent.putExtras(bundle);

		startActivityForResult(listaProdutosIntent, 1);
	}
	
	/**
	 * This sends the same extras as abrirListaProdutos, so key changes must be made in both.
	 */
	private void abrirListaProdutos_v2() {

		// atualizarPedido e verificarCapa
		atualizarPedido();

		if (VerificarCapa(true)) {
			return;
		}

		Intent listaProdutosIntent = new Intent(this,
				FrmPedidoListaProdutos_v2.class);

		Bundle bundle = new Bundle();

		bundle.putSerializable("CLIENTE", cliente);
		bundle.putDouble("RETORNO", opRetorno);

		// precoVenda e encargos
		this.cPrazosPag.moveToPosition(indexPrazo);
		bundle.putInt(
				"COLUNA_PRECO",
				this.cPrazosPag.getInt(this.cPrazosPag
						.getColumnIndexOrThrow("COLUNA_PRECO")));
		bundle.putDouble(
				"ACRESCIMO_PRAZO",
				this.cPrazosPag.getDouble(this.cPrazosPag
						.getColumnIndexOrThrow("ENCARGOS")));
		bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);

		bundle.putDouble("TOTAL_PEDIDO", pedido.getTotalPedido());
		bundle.putString("NOME_TABELA", nomeTabelaPedidos);
		bundle.putString("NOME_TABELA_ITENS", nomeTabelaPedidosItens);
		bundle.putString("NOME_PASTA_DESENHOS", nomePastaDesenhos);

		// quais estoques
		this.cClassificacaoPed.moveToPosition(indexClassPed);
		bundle.putString(
				"QUAL_ESTOQUE",
				this.cClassificacaoPed.getString(this.cClassificacaoPed
						.getColumnIndexOrThrow("QUAL_ESTOQUE")));
		bundle.putSerializable(
				"CODCLASSIFICACAOPED",
				this.cClassificacaoPed.getString(this.cClassificacaoPed
						.getColumnIndexOrThrow("CODCLASSIFICACAOPED")));
		bundle.putString("NUMERO_PEDIDO", pedido.getNumeroPedido());
		bundle.putInt("QTD_ITENS_PEDIDO",
				(cItens == null) ? 0 : cItens.getCount());
		bundle.putString("CODFILIAL", pedido.getCodFilial());
		bundle.putString("CODFILIAL_ORIGINAL", codFilialOriginal);
		bundle.putBoolean("CALCULAR_ST", classPedCalcularSt);
		bundle.putString("CODTABELAPRECO", codTabelaPrecoSelecionada);
		bundle.putBoolean("CONTROLA_ESTOQUE", classPedControlaEstoque);
		bundle.putString("CODPROMOTOR", codPromotorSelecionado);
		bundle.putSerializable("PRAZOPAG", prazoPagBase);
		bundle.putInt("QTD_ADD_GRUPO_PCOM0", 0);
		bundle.putInt("QTD_ADD_GRUPO_PCOM4", 0);
		bundle.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
		bundle.putBoolean("IS_TROCA",
				(this.cClassificacaoPed.getInt(this.cClassificacaoPed
						.getColumnIndexOrThrow("TROCA")) == 1) ? true
						: false);
		bundle.putBoolean(
				"CLASSPED_BLOQUEIA_ALTERAR_PRECO",
				(this.cClassificacaoPed.getInt(this.cClassificacaoPed
						.getColumnIndexOrThrow("BLOQUEIA_ALTERAR_PRECO")) == 1) ? true
						: false);

		listaProdutosIntent.putExtras(bundle);

		startActivityForResult(listaProdutosIntent, 1);
	}

	/**
	 * Returns true after showing the alert. The caller should then stop the action.
	 */
	private boolean isDataValidadeExpirada() {
		boolean isExpirado = false;

		if (!RotinasSegurancaUtils.verificarValidadeSistema(this, false)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
					.setMessage(
							"Data de validade do sistema expirada. É necessário conexão para liberação!")
					.setPositiveButton("Ok", null).create().show();
			isExpirado = true;
		}

		return isExpirado;
	}

	// parametros padrões
	private void atualizaValorDoFreteDoPedidoPorParametro() {
		// This overwrites any freight set earlier with the parameter value.
		pedido.setValorFrete(Utilitarios.getParametros().getValorFrete());
	}

	private boolean VerificarFotos(){
		if(!Utilitarios.verificarFotosPastaArquivoFotos(banco)) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.tituloAlertCatalogoSemFotos)
			.setPositiveButton("Ok", null)
			.setMessage(R.string.mensagemInformacaoCatalogoSemFotos)
			.create().show();
			return true;
		}
		return false;
	}

	// tipo de frete do cliente
	private void atualizarValorFreteDoPedidoPorTipoDeFrete() {
		// mostrar opcoes tipo de frete
		if (cTipoFrete
				.getString(
						cTipoFrete
								.getColumnIndexOrThrow("CALCULAR_FRETE"))
				.equals("1")) {

			double totalPedido = pItens.getTotalByPedido(pedido
					.getNumeroPedido());
			double PercentualFrete = 0;

			// A total equal to the minimum already counts as free freight.
			if (totalPedido >= valorMinimoPedidoParaOFreteGratis) {
				pedido.setValorFrete(0);
			} else {
				// The column holds a percentage, so the value is divided by 100 below. Example: a
				// total of 500 with PERCENTUAL_FRETE 2 gives 1000 / 100 = 10 as the freight value.
				PercentualFrete = (totalPedido * cTipoFrete
						.getDouble(cTipoFrete
								.getColumnIndexOrThrow("PERCENTUAL_FRETE")));

				PercentualFrete = PercentualFrete / 100;

				pedido.setValorFrete(PercentualFrete);
			}

			// The separator is shown only when the freight is calculated.
			findViewById(R.id.FrmPedido_viewSeparatorTipoFrete).setVisibility(
					View.VISIBLE);

		} // mostrar edittex tipo de frete anterior
		else {
			// When freight is not calculated, the user-typed value is applied and shown on the
			// capa.
			configuarViewSeparatorTipoFrete();
			// valor valor frete rca/cliente/parametros
			pedido.setValorFrete(valorDoFreteDigitadoPeloUsuario);

			atualizarValorFreteNaCapaDoPedido();

		}
	}

	/**
	 * This ignores the tipo de frete and always uses the typed value.
	 */
	private void atualzarValorFreteDoPedidoPeloValorInformadoPeloRCA() {
		// valor valor frete rca/cliente/parametros
		pedido.setValorFrete(valorDoFreteDigitadoPeloUsuario);

		// atualiza valor frete na capa
		atualizarValorFreteNaCapaDoPedido();

	}

}
