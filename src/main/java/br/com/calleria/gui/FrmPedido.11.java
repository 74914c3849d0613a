package br.com.calleria.gui;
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
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Promotor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Utilitarios;

/**
 * Tabbed screen for editing an order header before items are picked in the catalog or the product
 * list. Validation and bundle building are repeated in both openers, so a rule added to one must
 * be copied to the other.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {
	private Cursor cClassificacaoPed;
	private Cursor cItens;
	private Cursor cPrazosPag;

	private BancoDeDados banco;
	private ClienteBase cliente;
	private Pedidos pedido;

	/**
	 * Every index field uses -1 for "nothing selected". The openers treat any negative value as a
	 * missing field, but only when the matching parameter makes that field required.
	 */
	private int indexClassPed = -1;
	private int indexPrazo = -1;
	private int indexForma = -1;
	private int indexFilial = -1;
	private int indexTabelaPreco = -1;
	private int indexPromotor = -1;
	private int indexTipoFrete = -1;
	private int indexTransportadora = -1;
	private int indexReponsavel = -1;
	private int indexVeiculo = -1;
	private int indexMotorista = -1;
	private int indexPortador = -1;

	private String codFilialOriginal;
	private String codTabelaPrecoSelecionada;
	private boolean classPedControlaEstoque;
	private boolean classPedCalcularSt;
	private String codPromotorSelecionado;

	private double saldoLiberadoCliente;

	/**
	 * Starts at 0, so it passes the range check only when the configured limits include 0.
	 */
	private double opRetorno = 0;
	private String nomeTabelaPedidos, nomeTabelaPedidosItens;
	private String numeroPedido;

	private TabelaPrecoCabBase tabelaPrecoCab;

	private String codPrazoPagSelecionado;

	/**
	 * Valida os campos do pedido e abre o catalogo de produtos para o usuario selecionar os produtos.
	 */
	private void abrirCatalogo() {
		// Runs before the checks, which then read values from pedido such as
		// getCodClassificacaoPed, getCodPrazoPag and getCodFilial.
		atualizarPedido();

		// The checks run in a fixed order, and only the first one that fails shows its dialog.
		// Reordering them changes which error the user sees first.
		if (indexFilial < 0 && Utilitarios.getParametros().isUsaFilial()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorFilialInvalida).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexTabelaPreco < 0 && Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido())) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorTabelaInvalido).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexPromotor < 0 && cliente.isPromotorObrigatorio()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorPromotorInvalido).setPositiveButton("Ok",
					null).create().show();
		} else if (indexForma < 0 && !Utilitarios.getParametros().isUsaPortador()) {
			// Payment form and portador are alternatives. isUsaPortador decides which of the two
			// is required, so exactly one of these two checks can ever fire.
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorClasPedPrazoPagFormaPagInvalida).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexPortador < 0 && Utilitarios.getParametros().isUsaPortador()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorClasPedPrazoPagFormaPagPortadorInvalida)
					.setPositiveButton("Ok", null).create().show();
		} else if (Utilitarios.getParametros().isProdutoClassificacaoPed()
				&& !Produtos.verificarSeHaProdutosParaClassificacaoPed(banco, pedido.getCodClassificacaoPed())) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorNaoHaProdutosParaClassificacao)
					.setPositiveButton("Ok", null).create().show();
		} else if (opRetorno < Utilitarios.getParametros().getPercentualDescontoRetorno()
				|| opRetorno > Utilitarios.getParametros().getPercentualAcrescimoRetorno()) {
			// The bounds are inclusive. For example, with limits -5 and 10, both -5 and 10 pass,
			// while -5.5 and 10.5 are rejected.
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorPercentualRetornoInvalido).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexTipoFrete < 0 && Utilitarios.getParametros().isUsaTipoFreteNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorTipoFreteInvalido).setPositiveButton("Ok",
					null).create().show();
		} else if (indexReponsavel < 0 && Utilitarios.getParametros().isUsaResponsavelNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorResponsavelInvalido).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexTransportadora < 0 && Utilitarios.getParametros().isUsaTransporadoraNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorTransportadoraInvalido).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexVeiculo < 0 && Utilitarios.getParametros().isUsaVeiculoNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorVeiculoInvalido).setPositiveButton("Ok",
					null).create().show();
		} else if (indexMotorista < 0 && Utilitarios.getParametros().isUsaMotoristaNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorMotoristaInvalido).setPositiveButton("Ok",
					null).create().show();
		} else {
			Intent it = new Intent(this, FrmCatalogoV2.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("CLIENTE", cliente);
			bundle.putBoolean("VENDE_PRODUTO", true);
			bundle.putString("CODPRAZO", pedido.getCodPrazoPag());
			// The catalog receives this value as PERCENTUAL_RETORNO_CLIENTE and the charges as
			// ENCARGOS. The product list gets the same values under RETORNO and ACRESCIMO_PRAZO.
			bundle.putDouble("PERCENTUAL_RETORNO_CLIENTE", opRetorno);
			// Reads price column and charges from the selected term row. indexPrazo must point at
			// an existing row of cPrazosPag, because the getters read whatever row the cursor is
			// on.
			cPrazosPag.moveToPosition(indexPrazo);
			bundle.putInt("COLUNA_PRECO", cPrazosPag.getInt(cPrazosPag.getColumnIndex("COLUNA_PRECO")));
			bundle.putDouble("ENCARGOS", cPrazosPag.getDouble(cPrazosPag.getColumnIndex("ENCARGOS")));
			bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
			bundle.putDouble("TOTAL_PEDIDO", pedido.getTotalPedido());
			// Here NOME_TABELA carries the items table name. The product list uses NOME_TABELA for
			// the header table and NOME_TABELA_ITENS for items.
			bundle.putString("NOME_TABELA", nomeTabelaPedidosItens);
			// QUAL_ESTOQUE and CODCLASSIFICACAOPED come from the row at indexClassPed, not from
			// pedido, so the cursor position must match the selected classification.
			cClassificacaoPed.moveToPosition(indexClassPed);
			bundle.putString("QUAL_ESTOQUE", cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("QUAL_ESTOQUE")));
			bundle.putSerializable("CODCLASSIFICACAOPED", cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")));
			bundle.putString("NUMERO_PEDIDO", pedido.getNumeroPedido());
			// A null item cursor is sent as zero items.
			bundle.putInt("QTD_ITENS_PEDIDO", cItens == null ? 0 : cItens.getCount());
			bundle.putString("CODFILIAL", pedido.getCodFilial());
			bundle.putString("CODFILIAL_ORIGINAL", codFilialOriginal);
			bundle.putBoolean("CALCULAR_ST", classPedCalcularSt);
			bundle.putString("CODTABELAPRECO", codTabelaPrecoSelecionada);
			bundle.putBoolean("CONTROLA_ESTOQUE", classPedControlaEstoque);
			bundle.putString("CODPROMOTOR", codPromotorSelecionado);
			bundle.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
			it.putExtras(bundle);

			// Both screens start with request code 1, so their results arrive on the same code.
			startActivityForResult(it, 1);
		}
	}

	/**
	 * Valida todos os campos obrigatórios do pedido e abre a lista de produtos na tela.
	 */
	private void abrirListaProdutos() {
		// Same checks as the catalog opener, plus the promotor-client check after the
		// return-percentage rule.
		atualizarPedido();

		if (indexFilial < 0 && Utilitarios.getParametros().isUsaFilial()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorFilialInvalida).setPositiveButton("Ok",
					null).create().show();
		} else if (indexTabelaPreco < 0 && Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido())) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorTabelaInvalido).setPositiveButton("Ok",
					null).create().show();
		} else if (indexPromotor < 0 && cliente.isPromotorObrigatorio()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorPromotorInvalido).setPositiveButton("Ok",
					null).create().show();
		} else if (indexForma < 0 && !Utilitarios.getParametros().isUsaPortador()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorClasPedPrazoPagFormaPagInvalida).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexPortador < 0 && Utilitarios.getParametros().isUsaPortador()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorClasPedPrazoPagFormaPagPortadorInvalida)
					.setPositiveButton("Ok", null).create().show();
		} else if (Utilitarios.getParametros().isProdutoClassificacaoPed()
				&& !Produtos.verificarSeHaProdutosParaClassificacaoPed(banco, pedido.getCodClassificacaoPed())) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorNaoHaProdutosParaClassificacao)
					.setPositiveButton("Ok", null).create().show();
		} else if (opRetorno < Utilitarios.getParametros().getPercentualDescontoRetorno()
				|| opRetorno > Utilitarios.getParametros().getPercentualAcrescimoRetorno()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorPercentualRetornoInvalido).setPositiveButton(
					"Ok", null).create().show();
		} else if (!Promotor.haClientePromotor(banco, codPromotorSelecionado, cliente.getCodCliente(), cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true))) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorPromotorProdutoClienteIndisponivel)
					.setPositiveButton("Ok", null).create().show();
		} else if (indexTipoFrete < 0 && Utilitarios.getParametros().isUsaTipoFreteNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorTipoFreteInvalido).setPositiveButton("Ok",
					null).create().show();
		} else if (indexReponsavel < 0 && Utilitarios.getParametros().isUsaResponsavelNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorResponsavelInvalido).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexTransportadora < 0 && Utilitarios.getParametros().isUsaTransporadoraNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorTransportadoraInvalido).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexVeiculo < 0 && Utilitarios.getParametros().isUsaVeiculoNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorVeiculoInvalido).setPositiveButton("Ok",
					null).create().show();
		} else if (indexMotorista < 0 && Utilitarios.getParametros().isUsaMotoristaNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorMotoristaInvalido).setPositiveButton("Ok",
					null).create().show();
		} else {
			Intent it = new Intent(this, FrmPedidoListaProdutos.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("CLIENTE", cliente);
			bundle.putDouble("RETORNO", opRetorno);
			cPrazosPag.moveToPosition(indexPrazo);
			bundle.putInt("COLUNA_PRECO", cPrazosPag.getInt(cPrazosPag.getColumnIndex("COLUNA_PRECO")));
			bundle.putDouble("ACRESCIMO_PRAZO", cPrazosPag.getDouble(cPrazosPag.getColumnIndex("ENCARGOS")));
			bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
			bundle.putDouble("TOTAL_PEDIDO", pedido.getTotalPedido());
			bundle.putString("NOME_TABELA", nomeTabelaPedidos);
			bundle.putString("NOME_TABELA_ITENS", nomeTabelaPedidosItens);
			cClassificacaoPed.moveToPosition(indexClassPed);
			bundle.putString("QUAL_ESTOQUE", cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("QUAL_ESTOQUE")));
			bundle.putSerializable("CODCLASSIFICACAOPED", cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")));
			bundle.putString("NUMERO_PEDIDO", pedido.getNumeroPedido());
			bundle.putInt("QTD_ITENS_PEDIDO", cItens == null ? 0 : cItens.getCount());
			bundle.putString("CODFILIAL", pedido.getCodFilial());
			bundle.putString("CODFILIAL_ORIGINAL", codFilialOriginal);
			bundle.putBoolean("CALCULAR_ST", classPedCalcularSt);
			bundle.putString("CODTABELAPRECO", codTabelaPrecoSelecionada);
			bundle.putBoolean("CONTROLA_ESTOQUE", classPedControlaEstoque);
			bundle.putString("CODPROMOTOR", codPromotorSelecionado);
			bundle.putString("CODPRAZOPAG", codPrazoPagSelecionado);

			Pedidos pedidos = new Pedidos(banco, nomeTabelaPedidos);
			// The group counts below come from the order stored under numeroPedido, not from the
			// in-memory pedido.
			pedidos = Pedidos.getByNumeroPedido(numeroPedido, banco, nomeTabelaPedidos);

			bundle.putInt("QTD_ADD_GRUPO_PCOM0", pedidos.getQtdAddGrupoPcom0());
			bundle.putInt("QTD_ADD_GRUPO_PCOM4", pedidos.getQtdAddGrupoPcom4());

			bundle.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
			it.putExtras(bundle);

			startActivityForResult(it, 1);
		}
	}
}
