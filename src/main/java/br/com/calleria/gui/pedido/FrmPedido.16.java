package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.calleria.R;
import br.com.calleria.adapter.PedidosItensAdapter;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.TabelaPrecoCab;
import br.com.calleria.dao.PedidoOrcamentoDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PedidoOrcamentoBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetSpinner;
import java.text.ParseException;
import java.util.Date;

/**
 * Tabbed screen for editing one order: it keeps the order header, its items and the optional quote
 * details in step with what is on screen.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		WidgetQuickAction.OnActionItemClickListener, TextWatcher,
		AdapterView.OnItemSelectedListener {

	private boolean usaMarkup;

	private boolean classPedControlaEstoque, classPedCalcularSt,
			classPedOrcamento, classPedBloqueiaAlterarPreco;
	private String classPedQualEstoque;
	private int classPedGeraDebito;
	private BancoDeDados banco;
	private int qtdItensPed;
	private String codTabelaPrecoSelecionada, codPromotorSelecionado,
			codPrazoPagSelecionado;
	private ClienteBase cliente;
	private TabelaPrecoCabBase tabelaPrecoCab;
	private Cursor cItens, cPrazosPag;
	private String nomeTabelaPedidosItens;
	/**
	 * Static, so every instance shares it. It is reset to an empty string whenever the current
	 * order has no items.
	 */
	public static String produtosAgrupamentoPedidosDefault = "";
	private double saldoTroca;

	private TextView textLegendaEsquerda, textLegendaDireita, textSaldoTrocaPedido;

	private ListView listItensPedido;

	private SimpleDateFormatThreadSafe brSdf;

	private int indexPrazo;
	private String numeroPedido;
	private PrazoPagBase prazoPagBase;
	private int top;
	public Pedidos pedido;
	public PedidosItens pItens;

	private View tipoFreteValorCalculadoPeloTipoDeFreteOuPorParametro;
	private TextView textMarkup, textAbatimento, textCmv,
			textAbatimentoDigitadoMaximo, textSaldoDebitoCreditoPedido;
	private EditText editValorFrete;

	// Obs
	private EditText editObs, editOutros1, editOutros2, editLocalEntrega,
			editObra, editPagamento, editDiasPrazoInicio,
			editDiasPrazoExecucao, editMedicao, editFaxParaOrcamento,
			editEmailParaOrcamento, editPrazoEntrega;
	private TextView textDataValidade;

	private PedidoOrcamentoDAO pedidoOrcamentoDAO;
	private double valorDoFreteDigitadoPeloUsuario;

	private LinearLayout llytDespesasAcessorias,
			llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro,
			llytValorAcrescimoPelaFormaDePagamentoPorParcela;

	public WidgetSpinner spinPedidoSugestoes;
	private CheckBox ckOrcamento;
	private ToggleButton ckFreteInclusoPrecoProduto, ckPrecoMaterialParaRetirarFabrica,
			ckDescargaMecanizadaPorContaEmpresa, ckDescargaMecanizadaPorContaCliente,
			ckGuardaDosPaletesPorContaCliente, ckDevolucaoDosPaletesPorContaCliente,
			ckFornecimentoPoPedraPorContaCliente, ckNivelamentoDoTerrenoPorContaCliente,
			ckVarricaoFinaldaObraInclusaNoPreco, ckOrcamentoPedenteAvalicacaoLocal,
			ckTerraVegetalPlantioFornecimentoGramaNaoIncluso,
			ckEstamosConsiderandoasInstalacoes;
	private RadioButton rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa,
			rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente;
	private double valorMaximoAbatimentoDigitado;

	/**
	 * The expenses group shows when either inner block is visible. The view between them shows
	 * only when both are, since it is only needed to separate two blocks.
	 */
	private void exibirOuOcutarLlytDespesasAcessorias() {
		llytDespesasAcessorias
				.setVisibility((llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro
						.getVisibility() == View.VISIBLE || llytValorAcrescimoPelaFormaDePagamentoPorParcela
						.getVisibility() == View.VISIBLE) ? View.VISIBLE
						: View.GONE);

		tipoFreteValorCalculadoPeloTipoDeFreteOuPorParametro
				.setVisibility(llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro
						.getVisibility() == View.VISIBLE
						&& llytValorAcrescimoPelaFormaDePagamentoPorParcela
								.getVisibility() == View.VISIBLE ? View.VISIBLE
						: View.GONE);

	}

	private PedidoOrcamentoBase pedidoOrcamentoBase;

	/**
	 * The key fields are filled before the branch, so both the save and the delete receive an
	 * object that names this order. Outside a quote-type order, or with the quote box unchecked,
	 * any saved quote data for the order is deleted.
	 */
	private void atualizarPedidoOrcamento() {
		pedidoOrcamentoBase = new PedidoOrcamentoBase();
		pedidoOrcamentoBase.setNumeroPedido(pedido.getNumeroPedido());
		pedidoOrcamentoBase.setCodRca(pedido.getCodRCA());
		pedidoOrcamentoBase.setCodCliente(pedido.getCodCliente());
		pedidoOrcamentoBase.setCnpjCpfCliente(pedido.getCnpjCpfCliente());
		pedidoOrcamentoBase.setEnviar(pedido.isEnviar());
		if (classPedOrcamento && ckOrcamento.isChecked()) {
			pedidoOrcamentoBase
					.setFreteInclusoPrecoProduto(ckFreteInclusoPrecoProduto
							.isChecked());
			pedidoOrcamentoBase
					.setPrecoMaterialRetiradaFabrica(ckPrecoMaterialParaRetirarFabrica
							.isChecked());
			pedidoOrcamentoBase
					.setDescargaMecanizadaContaEmpresa(ckDescargaMecanizadaPorContaEmpresa
							.isChecked());
			pedidoOrcamentoBase
					.setDescargaMecanizadaContaCliente(ckDescargaMecanizadaPorContaCliente
							.isChecked());
			pedidoOrcamentoBase
					.setGuardaPaletesContaCliente(ckGuardaDosPaletesPorContaCliente
							.isChecked());
			pedidoOrcamentoBase
					.setDevolucaoPaletesContaCliente(ckDevolucaoDosPaletesPorContaCliente
							.isChecked());
			if (rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa
					.isChecked())
				pedidoOrcamentoBase.setAlimentacaoConta(0);
			else if (rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente
					.isChecked())
				pedidoOrcamentoBase.setAlimentacaoConta(1);
			else
				pedidoOrcamentoBase.setAlimentacaoConta(2);
			pedidoOrcamentoBase
					.setFornecimentoPoPedraContaCliente(ckFornecimentoPoPedraPorContaCliente
							.isChecked());
			pedidoOrcamentoBase
					.setNivelamentoTerraContaCliente(ckNivelamentoDoTerrenoPorContaCliente
							.isChecked());
			pedidoOrcamentoBase
					.setVariacaoFinalObraInclusaPreco(ckVarricaoFinaldaObraInclusaNoPreco
							.isChecked());
			pedidoOrcamentoBase
					.setOrcamentoPedenteAvaliacaoLocal(ckOrcamentoPedenteAvalicacaoLocal
							.isChecked());
			pedidoOrcamentoBase
					.setTerraVegetalPlantioFornecimentoGrama(ckTerraVegetalPlantioFornecimentoGramaNaoIncluso
							.isChecked());
			pedidoOrcamentoBase
					.setHidroSanitarioGuardaFerramentaRefeitorioContaCliente(ckEstamosConsiderandoasInstalacoes
							.isChecked());

			pedidoOrcamentoBase.setMedicao(editMedicao.getText().toString());
			// An empty or non-numeric day count is stored as 0 rather than aborting the save. The
			// same applies to the two fields below.
			try {
				pedidoOrcamentoBase.setPrazoInicio(Integer
						.parseInt(editDiasPrazoInicio.getText().toString()));
			} catch (Exception e) {
				pedidoOrcamentoBase.setPrazoInicio(0);
			}
			try {
				pedidoOrcamentoBase
						.setPrazoExecucao(Integer
								.parseInt(editDiasPrazoExecucao.getText()
										.toString()));
			} catch (Exception e) {
				pedidoOrcamentoBase.setPrazoExecucao(0);
			}
			try {
				pedidoOrcamentoBase.setPagamentoEm(Integer
						.parseInt(editPagamento.getText().toString()));
			} catch (Exception e) {
				pedidoOrcamentoBase.setPagamentoEm(0);
			}
			// An unreadable validity date falls back to the current date.
			try {
				pedidoOrcamentoBase.setDataValidade(brSdf
						.parse(textDataValidade.getText().toString()));
			} catch (ParseException e) {
				pedidoOrcamentoBase.setDataValidade(new Date());
			}
			pedidoOrcamentoBase.setOutros1(editOutros1.getText().toString());
			pedidoOrcamentoBase.setOutros2(editOutros2.getText().toString());
			pedidoOrcamentoBase.setEnviarOrcamentoFax(editFaxParaOrcamento
					.getText().toString());
			pedidoOrcamentoBase.setEnviarOrcamentoEmail(editEmailParaOrcamento
					.getText().toString());
			pedidoOrcamentoBase.setLocalEntrega(editLocalEntrega.getText()
					.toString());
			pedidoOrcamentoBase.setObra(editObra.getText().toString());
			pedidoOrcamentoBase.setObservacao(editObs.getText().toString());
			pedidoOrcamentoBase.setPrazoEntrega(editPrazoEntrega.getText()
					.toString());
			pedidoOrcamentoDAO.setPedidoOrcamentoBase(pedidoOrcamentoBase);
			pedidoOrcamentoDAO.checkInsertOrUpdate();
		} else {
			pedidoOrcamentoDAO.setPedidoOrcamentoBase(pedidoOrcamentoBase);
			pedidoOrcamentoDAO.delete();
		}
	}

	/**
	 * The freight value is 0 whenever the parameter is off or the field is empty, so the order
	 * never keeps an earlier value. The comma becomes a dot so "12,50" parses as 12.5. Unparseable
	 * text also gives 0.
	 */
	private void atualizarValorFreteNaCapaDoPedido() {
		if (Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()
				&& editValorFrete.getText().length() > 0) {
			try {
				valorDoFreteDigitadoPeloUsuario = Double
						.parseDouble(editValorFrete.getText().toString()
								.replace(',', '.'));
			} catch (Exception e) {
				valorDoFreteDigitadoPeloUsuario = 0.0;
			}
			pedido.setValorFrete(valorDoFreteDigitadoPeloUsuario);
		} else
			pedido.setValorFrete(0.0);
	}

	/**
	 * Recomputes the order's prices, totals, balances and list from the stored items. It runs the
	 * suggestion refresh only when asked.
	 */
	private void atualizarPedidoItens(boolean atualizarSugestoes) {
		tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(cliente
				.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);

		// Item prices are recalculated only when the original price is not used as the minimum and
		// a payment term is selected. The cursor must be moved to that term before ENCARGOS is
		// read, and getColumnIndexOrThrow fails if the column is absent.
		if (!Utilitarios.getParametros().isUsaPrecoOriginalComoPrecoMinimo())
			if (indexPrazo > -1) {
				cPrazosPag.moveToPosition(indexPrazo);
				pItens.atualizarItensPedido(pedido.getNumeroPedido(),
						cPrazosPag.getDouble(cPrazosPag
								.getColumnIndexOrThrow("ENCARGOS")), cliente
								.getCodTabelaPreco(codTabelaPrecoSelecionada,
										true), prazoPagBase.getColunaPreco(),
						cliente.getCodTabelaPreco(codTabelaPrecoSelecionada,
								true), cliente.getPercentualReajuste(), pedido
								.getCodFilial(), classPedQualEstoque,
						classPedControlaEstoque, classPedCalcularSt,
						codPromotorSelecionado, cliente.getCodCliente(),
						codPrazoPagSelecionado, cliente.getTipoTributacao(),
						classPedBloqueiaAlterarPreco);

			}

		if (usaMarkup) {
			String m = "";
			double markup = Pedidos.getPercentualMarkup(
					pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens,
					Utilitarios.getParametros().isTotalizaPelaQtdVolume());
			// A whole markup is shown without decimals: 15.0 shows as "15", 15.5 as "15.5".
			if ((markup - (int) markup) == 0)
				m = "" + ((int) markup);
			else
				m = "" + markup;
			textMarkup.setText(String.format("%s%s", m, Utilitarios
					.getParametros().getCaracterMarkup()));

			// The checks run from the lowest threshold up, so a value at or below the minimum
			// always gets the below-minimum color, even if it is also below the medium threshold.
			textMarkup
					.setTextColor(getResources().getColor(
							markup <= Utilitarios.getParametros()
									.getPercentualMarkupMinimo() ? R.color.corMarkupAbaixoMinimo
									: markup <= Utilitarios.getParametros()
											.getPercentualMarkupMedio() ? R.color.corMarkupAbaixoMedio
											: R.color.corMarkupAcimaMedio));
		}

		if (tabelaPrecoCab.isHabilitaCmv()) {
			double cmv = Pedidos.getPercentualCMV(pedido.getNumeroPedido(),
					banco, nomeTabelaPedidosItens, Utilitarios.getParametros()
							.isTotalizaPelaQtdVolume());
			textCmv.setText(String.format("%s%%", Formatter.nfPercCMV
					.format(cmv)));
			// Zero CMV is shown as neutral white. A CMV inside the table's medium range gets the
			// medium color. A lower CMV gets the color markup uses for above-medium, and a higher
			// one the below-minimum color.
			if (cmv == 0)
				textCmv.setTextColor(getResources().getColor(R.color.branco));
			else if (cmv >= tabelaPrecoCab.getPercentualCmvMedioMinimo()
					&& cmv <= tabelaPrecoCab.getPercentualCmvMedioMaximo())
				textCmv.setTextColor(getResources().getColor(
						R.color.corMarkupAbaixoMedio));
			else if (cmv < tabelaPrecoCab.getPercentualCmvMedioMinimo())
				textCmv.setTextColor(getResources().getColor(
						R.color.corMarkupAcimaMedio));
			else if (cmv > tabelaPrecoCab.getPercentualCmvMedioMaximo())
				textCmv.setTextColor(getResources().getColor(
						R.color.corMarkupAbaixoMinimo));
		}

		double totalPedido = pItens.getTotalByPedido(pedido.getNumeroPedido());

		pedido.setTotalPedido(totalPedido);

		FrmPedidoInserirProdutosPcom.carregaLegendaPedidoGeral(totalPedido,
				pedido, pItens, this, textLegendaEsquerda, textLegendaDireita,
				banco, nomeTabelaPedidosItens);

		// Mode 1 charges the whole order as debit: a total of 250.00 gives a balance of -250.00.
		// Mode 2 leaves the balance at zero. Any other value takes the balance from the items.
		if (classPedGeraDebito == 1)
			pedido.setSaldoDebitoCredito(totalPedido * -1.0);
		else if (classPedGeraDebito == 2)
			pedido.setSaldoDebitoCredito(0.0);
		else
			pedido.setSaldoDebitoCredito(pItens.getSaldoDebitoByPedido(pedido
					.getNumeroPedido()));

		// Positive, negative and zero balances differ only in text color. The value is formatted
		// the same way in all three cases.
		if (pedido.getSaldoDebitoCredito() > 0.0) {
			textSaldoDebitoCreditoPedido.setTextColor(getResources().getColor(
					R.color.monetario_positivo));
			textSaldoDebitoCreditoPedido.setText(Formatter.nfPreco.format(pedido
					.getSaldoDebitoCredito()));
		} else if (pedido.getSaldoDebitoCredito() < 0.0) {
			textSaldoDebitoCreditoPedido.setTextColor(getResources().getColor(
					R.color.monetario_negativo));
			textSaldoDebitoCreditoPedido.setText(Formatter.nfPreco.format(pedido
					.getSaldoDebitoCredito()));
		} else {
			textSaldoDebitoCreditoPedido.setTextColor(getResources().getColor(
					R.color.monetario_neutro));
			textSaldoDebitoCreditoPedido.setText(Formatter.nfPreco.format(pedido
					.getSaldoDebitoCredito()));
		}

		cItens = pItens.getByPedido(pedido.getNumeroPedido());

		qtdItensPed = cItens.getCount();

		if (qtdItensPed == 0)
			produtosAgrupamentoPedidosDefault = "";
		else
			produtosAgrupamentoPedidosDefault = pItens.getAgrupamentoPedido(pedido.getNumeroPedido());
		
		// The adapter is built only the first time. The scroll position is restored from the first
		// visible row and the stored offset in top. Later calls refresh the existing list instead.
		if (listItensPedido.getAdapter() == null) {
			final int index = listItensPedido.getFirstVisiblePosition();
			PedidosItensAdapter itAdapter = new PedidosItensAdapter(pItens,
					this, usaMarkup, banco, cliente.getCodTabelaPreco(
							codTabelaPrecoSelecionada, true), pedido
							.getNumeroPedido(), pedido.getCodFilial(),
					classPedCalcularSt, classPedControlaEstoque, tabelaPrecoCab);
			listItensPedido.setAdapter(itAdapter);
			listItensPedido.setSelectionFromTop(index, top);
		} else
			atualizarLista();

		// The discount is stored on the order before atualizarPedido runs, so that step sees the
		// current value.
		double abatimento = pItens.getAbatimento(pedido.getNumeroPedido());
		pedido.setAbatimento(abatimento);
		textAbatimento.setText(Formatter.nfPreco.format(abatimento));

		if (atualizarSugestoes)
			atualizarPedido();

		if (Utilitarios.getParametros().isUsaAbatimentoNoPedido()) {
			valorMaximoAbatimentoDigitado = pItens
					.getValorMaximoAbatimento2Pedido(pedido.getNumeroPedido());
			textAbatimentoDigitadoMaximo
					.setText(this
							.getResources()
							.getString(
									R.string.textValorMaximoDescontoDigitado,
									Formatter.nfPreco
											.format(valorMaximoAbatimentoDigitado)));
		}

		// Valida o percentual de markup minimo nos itens
		if (usaMarkup
				&& !Utilitarios.getParametros()
						.isPermiteVendaAbaixoMarkupMinimoPedido()) {
			int itens = Pedidos.validarPercentualMarkupItens(banco,
					nomeTabelaPedidosItens, cliente.getCodTabelaPreco(
							codTabelaPrecoSelecionada, true), pedido
							.getNumeroPedido());
			if (itens > 0)
				new AlertDialog.Builder(FrmPedido.this)
						.setTitle(R.string.tituloAlertAtencao)
						.setMessage(
								FrmPedido.this
										.getResources()
										.getString(
												R.string.mensagemAtencaoMarckupMinimoValidacaoItensPedido,
												String.valueOf(itens),
												Utilitarios.getParametros()
														.getTituloMarkup()))
						.setPositiveButton("Ok", null).create().show();
		}

		double saldoTrocaByPedido = pItens.getSaldoTrocaByPedido(pedido.getNumeroPedido());
		pedido.setSaldoTroca(saldoTrocaByPedido);

		// Same color rule as the debit/credit balance: positive, negative or zero.
		if (pedido.getSaldoTroca() > 0.0) {
			textSaldoTrocaPedido.setTextColor(getResources().getColor(
					R.color.monetario_positivo));
			textSaldoTrocaPedido.setText(Formatter.nfPreco.format(pedido
					.getSaldoTroca()));
		} else if (pedido.getSaldoTroca() < 0.0) {
			textSaldoTrocaPedido.setTextColor(getResources().getColor(
					R.color.monetario_negativo));
			textSaldoTrocaPedido.setText(Formatter.nfPreco.format(pedido
					.getSaldoTroca()));
		} else {
			textSaldoTrocaPedido.setTextColor(getResources().getColor(
					R.color.monetario_neutro));
			textSaldoTrocaPedido.setText(Formatter.nfPreco.format(pedido
					.getSaldoTroca()));
		}

		// Recarrega a lista de sugestoes
		if (atualizarSugestoes)
			try {
				// Any error while reloading suggestions is ignored, so the totals already computed
				// above stay on screen.
				carregarListaSugestoes(spinPedidoSugestoes.getSelectedItemPosition(), true);
			} catch (Exception e) {
			}
	}

}
