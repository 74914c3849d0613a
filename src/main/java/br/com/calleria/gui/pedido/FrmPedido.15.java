package br.com.calleria.gui.pedido;

import android.app.TabActivity;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.RcaComissionado;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import java.text.ParseException;
import java.util.Date;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher,
		AdapterView.OnItemSelectedListener {

	private ClienteBase cliente;

	private String dataSituacaoSintegra;

	private String situacaoSintegra;

	private BancoDeDados banco;

	Handler h;

	public Pedidos pedido;

	public PedidosItens pItens;

	private Cursor cPromotor;

	private Cursor cTipoFrete;

	private Cursor cTransportadora;

	private Cursor cVeiculo;

	private Cursor cMotorista;

	private Cursor cResponsavel;

	private Cursor cClassificacaoPed;

	private Cursor cPrazosPag;

	private Cursor cFormasPag;

	private Cursor cPortador;

	private Cursor cRcaComissionado;

	private String codTabelaPrecoSelecionada;

	private EditText editAbatimentoDigitado;

	private TextView textDataFaturamento;

	private TextView textDataVencimentoFrete;

	private EditText editObservacoes1;

	private EditText editObservacoes2;

	private EditText editObservacoes3;

	private String pedidoPreCadastro;

	private int classPedPerminiteNaoEnviarPedido;
	private int classPedSalvaPedidoOrcamento;

	private int indexPromotor;
	private int indexTipoFrete;
	private int indexTransportadora;
	private int indexVeiculo;
	private int indexMotorista;
	private int indexReponsavel;
	private int indexClassPed;
	private int indexPrazo;
	private int indexForma;
	private int indexPortador;
	private int indexEnderecoEntrega;

	private Cursor cEnderecoEntrega;

	private EditText editEnderecoEntrega;

	private EditText editNumeroEntrega;

	private EditText editComplementoEntrega;

	private EditText editBairroEntrega;

	private EditText editCepEntrega;

	private EditText editReferenciaEntrega;

	private EditText editUfEntrega;

	private EditText editObservacoesEntrega;

	private TextView textNumeroOrdemCompra;

	private EditText editEmail1;

	private EditText editEmail2;

	private int diasTotal1;

	private int diasTotal2;

	private int diasTotal3;

	private int diasTotal4;

	private int diasTotal5;

	private int diasTotal6;

	private double opRetorno;

	private double saldoLiberadoCliente;

	private SimpleDateFormatThreadSafe brSdf;

	private String nomeTabelaPedidosItens;

	private CheckBox ckEmitirRpa;

	private CheckBox ckOrcamento;

	private int indexRcaComissionado;

	private boolean classPedOrcamento;

	private boolean classPedControlaEstoque;

	private CheckBox ckEnviarPedido;

	private TabelaPrecoCabBase tabelaPrecoCab;

	private boolean suspenderAtualizarPedido;

	private PrazoPagBase prazoPagBase;

	private double valorTotalTaxaBoleto;

	private double valorAcrescimoPorParcelaFormaPag;

	private double valorMinimoFormaPag;
	private LinearLayout llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro;

	private TextView textValorFreteCalculadoPeloTipoDeFreteOuPorParametro;

	// Copies the values chosen on the order screen into the pedido object and refreshes it.
	private void atualizarPedido() {
		// While this flag is set, screen changes do not reach the pedido at all.
		if (suspenderAtualizarPedido) {
			return;
		}

		// Each cursor block below is skipped when the cursor is null, empty or has a negative
		// index. The pedido then keeps whatever value it held before.
		if (cPromotor != null && cPromotor.getCount() > 0 && indexPromotor >= 0) {
			cPromotor.moveToPosition(indexPromotor);
			pedido.setCodPromotor(cPromotor.getString(cPromotor.getColumnIndexOrThrow("CODPROMOTOR")));
			pedido.setDescricaoPromotor(cPromotor.getString(cPromotor.getColumnIndexOrThrow("NOME")));
		}

        // True only when a freight type row is actually selected; it also decides the freight
        // calculation below.
        boolean exigirTransportadoraparaTipoDeFreteCiF = cTipoFrete != null && cTipoFrete.getCount() > 0 && indexTipoFrete >= 0;
        if (exigirTransportadoraparaTipoDeFreteCiF) {
            cTipoFrete.moveToPosition(indexTipoFrete);
            pedido.setCodTipoFrete(cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("CODTIPOFRETE")));
            pedido.setDescricaoTipoFrete(cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("DESCRICAO")));
        }

        // Freight value precedence: a parameter-driven value wins, then a value from the selected
        // freight type, and otherwise the value typed by the RCA. The freight type chosen above is
        // already on the pedido when these run.
        if (freteEhCalculadoPorParametro()) {
            atualizaValorDoFreteDoPedidoPorParametro();
        } else if (exigirTransportadoraparaTipoDeFreteCiF) {
            atualizarValorFreteDoPedidoPorTipoDeFrete();
        } else {
            atualzarValorFreteDoPedidoPeloValorInformadoPeloRCA();
        }

		if (cTransportadora != null && cTransportadora.getCount() > 0 && indexTransportadora >= 0) {
			cTransportadora.moveToPosition(indexTransportadora);
			pedido.setCodTransportadora(cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("CODTRANSPORTADORA")));
			pedido.setDescricaoTransportador(cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("DESCRICAO")));
		}

		if (cVeiculo != null && cVeiculo.getCount() > 0 && indexVeiculo >= 0) {
			cVeiculo.moveToPosition(indexVeiculo);
			pedido.setCodVeiculo(cVeiculo.getString(cVeiculo.getColumnIndexOrThrow("CODVEICULO")));
			pedido.setDescricaoVeiculo(cVeiculo.getString(cVeiculo.getColumnIndexOrThrow("DESCRICAO")));
		}

		if (cMotorista != null && cMotorista.getCount() > 0 && indexMotorista >= 0) {
			cMotorista.moveToPosition(indexMotorista);
			pedido.setCodMotorista(cMotorista.getString(cMotorista.getColumnIndexOrThrow("CODMOTORISTA")));
			pedido.setDescricaoMotorista(cMotorista.getString(cMotorista.getColumnIndexOrThrow("DESCRICAO")));
		}

		if (cResponsavel != null && cResponsavel.getCount() > 0 && indexReponsavel >= 0) {
			cResponsavel.moveToPosition(indexReponsavel);
			pedido.setCodReponsavel(cResponsavel.getString(cResponsavel.getColumnIndexOrThrow("CODRESPONSAVELFRETE")));
			pedido.setDescricaoResponsavel(cResponsavel.getString(cResponsavel.getColumnIndexOrThrow("DESCRICAO")));
		}

		if (cTransportadora != null && cTransportadora.getCount() > 0 && indexTransportadora >= 0) {
			cTransportadora.moveToPosition(indexTransportadora);
			pedido.setCodTransportadora(cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("CODTRANSPORTADORA")));
			pedido.setDescricaoTransportador(cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("DESCRICAO")));
		}

		if (cClassificacaoPed != null && cClassificacaoPed.getCount() > 0 && indexClassPed >= 0) {
			cClassificacaoPed.moveToPosition(indexClassPed);
			pedido.setDescricaoClassificacaoPedido(cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("DESCRICAO")));
			pedido.setCodClassificacaoPed(cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")));
			pedido.setQualEstoque(cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("QUAL_ESTOQUE")));
		}

		if (cPrazosPag != null && cPrazosPag.getCount() > 0 && indexPrazo >= 0) {
			cPrazosPag.moveToPosition(indexPrazo);
			pedido.setCodPrazoPag(cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("CODPRAZOPAG")));
			pedido.setDescricaoPrazoPag(cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("DESCRICAO")));
            pedido.setParcelasPrazoPag(cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("PARCELAS")));
		}

		if (cFormasPag != null && cFormasPag.getCount() > 0 && indexForma >= 0) {
			cFormasPag.moveToPosition(indexForma);
			pedido.setCodFormaPag(cFormasPag.getString(cFormasPag.getColumnIndexOrThrow("CODFORMAPAG")));
			pedido.setDescricaoFormaPag(cFormasPag.getString(cFormasPag.getColumnIndexOrThrow("DESCRICAO")));
		}

		// The portador is read only when the parameters enable it.
		if (Utilitarios.getParametros().isUsaPortador() && cPortador != null && cPortador.getCount() > 0 && indexPortador >= 0) {
			cPortador.moveToPosition(indexPortador);
			pedido.setCodPortador(cPortador.getString(cPortador.getColumnIndexOrThrow("CODPORTADOR")));
			pedido.setDescricaoPortador(cPortador.getString(cPortador.getColumnIndexOrThrow("DESCRICAO")));
		}

		// Both RCA comissionado fields are set to empty strings when the feature is off for the
		// parameters or for this client, or when nothing is selected. A stale choice therefore
		// never survives a refresh.
		if (Utilitarios.getParametros().isUsaRcaComissionado()
				&& RcaComissionado.usaRcaComissionadoCliente(banco, cliente.getCodCliente())) {
			if (cRcaComissionado != null && cRcaComissionado.getCount() > 0 && indexRcaComissionado >= 0) {
				cRcaComissionado.moveToPosition(indexRcaComissionado);
				pedido.setCodRcaComissionado(cRcaComissionado.getString(cRcaComissionado.getColumnIndexOrThrow("CODRCA_COMISSIONADO")));
				pedido.setDescricaoRcaComissionado(cRcaComissionado.getString(cRcaComissionado.getColumnIndexOrThrow("DESCRICAO")));
			} else {
				pedido.setCodRcaComissionado("");
				pedido.setDescricaoRcaComissionado("");
			}
		} else {
			pedido.setCodRcaComissionado("");
			pedido.setDescricaoRcaComissionado("");
		}

		pedido.setCodTabelaPreco(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true));

		// Unparseable billing date text falls back to the current date.
		try {
			pedido.setDataFaturamento(brSdf.parse(textDataFaturamento.getText().toString()));
		} catch (ParseException e) {
			pedido.setDataFaturamento(new Date());
		}

		try {
			pedido.setDataVencimentoFrete(brSdf.parse(textDataVencimentoFrete.getText().toString()));
		} catch (ParseException e) {
			// Unparseable freight due date text falls back to a fixed constant date, not to the
			// current date.
			pedido.setDataVencimentoFrete(new Date(1900, 1, 1));
		}

		// Observations are stored on one line with every '|' turned into '/'; the delivery fields
		// below get the same treatment.
		pedido.setObservacoes(editObservacoes1.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

		pedido.setObservacoes2(editObservacoes2.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

		pedido.setObservacoes3(editObservacoes3.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

		pedido.setDiasParcela1(diasTotal1);
		pedido.setDiasParcela2(diasTotal2);
		pedido.setDiasParcela3(diasTotal3);
		pedido.setDiasParcela4(diasTotal4);
		pedido.setDiasParcela5(diasTotal5);
		pedido.setDiasParcela6(diasTotal6);

		pedido.setNumeroOrdemCompra(textNumeroOrdemCompra.getText().toString());

		pedido.setEmailCopia1(editEmail1.getText().toString().trim());

		pedido.setEmailCopia2(editEmail2.getText().toString().trim());

		// A comma is accepted as the decimal separator, so "12,5" becomes 12.5. Text that still
		// fails to parse is stored as 0.0.
		if (Utilitarios.getParametros().isUsaAbatimentoNoPedido() && editAbatimentoDigitado.getText().length() > 0) {
			double abatimento = 0.0d;
			try {
				abatimento = Double.parseDouble(editAbatimentoDigitado.getText().toString().replace(',', '.'));
			} catch (Exception e) {
			}
			pedido.setAbatimentoDigitado(abatimento);
		} else {
			pedido.setAbatimentoDigitado(0.0d);
		}

		pedido.setPercentualRetorno(opRetorno);

		pedido.setPercentualReajuste(cliente.getPercentualReajuste());

		// Delivery fields are copied only when entry 0 is selected, the parameter is on and the
		// cursor has rows. When the parameter is on, cEnderecoEntrega must not be null. Otherwise
		// the pedido keeps its earlier delivery values.
		if (indexEnderecoEntrega == 0 && Utilitarios.getParametros().isHabilitaEnderecoEntrega() && cEnderecoEntrega.getCount() > 0) {
			pedido.setEnderecoEntrega(editEnderecoEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

			pedido.setNumeroEntrega(editNumeroEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

			pedido.setComplementoEntrega(editComplementoEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

			pedido.setBairroEntrega(editBairroEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

			pedido.setCepEntrega(editCepEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

			pedido.setReferenciaEntrega(editReferenciaEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

			pedido.setUfEntrega(editUfEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

			pedido.setObservacoesEntrega(editObservacoesEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));
		}

		// Sintegra data is written only once a situation is known; otherwise the pedido keeps its
		// earlier value.
		if (situacaoSintegra != null) {
			pedido.setSituacaoSintegra(situacaoSintegra);
			pedido.setDataSituacaoSintegra(dataSituacaoSintegra);
		}

		// The send box is unchecked when the client is restricted, the credit limit is reached, or
		// parameter value 3 is set and the order has items with ITEM_DIVERGENTE 1 or 2. The change
		// is posted through h so the widget is touched on the handler's thread.
		if (cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito() || pedido.getBloqueiaEnvioPedidoLimiteCreditoAtingido(saldoLiberadoCliente)
				|| (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 3 &&
						new PedidosItens(banco, nomeTabelaPedidosItens).getListaItensPedidoByPedido(pedido.getNumeroPedido(),
								"AND A.ITEM_DIVERGENTE IN (1,2)").size() > 0)) {

            h.post(new Runnable() {

				@Override
				public void run() {
					ckEnviarPedido.setChecked(false);
				}
			});
		}

		// Not sending is forbidden only when classPedPerminiteNaoEnviarPedido is 0 and either
		// classPedSalvaPedidoOrcamento is 0 or less or the classification is an orçamento. For
		// example, 0, 1 and false give true.
		pedido.setPermiteNaoEnviar(classPedPerminiteNaoEnviarPedido == 0 && (classPedSalvaPedidoOrcamento <= 0 || classPedOrcamento) ? false : true);

		pedido.setEmiteRpa(ckEmitirRpa.isChecked());

		pedido.setPedidoOrcamento(ckOrcamento.isChecked());

		pedido.setEnviar(ckEnviarPedido.isChecked());

		pedido.setValorIcmsSomar(pItens.getTotalByPedidoICMSSTASomar(pedido.getNumeroPedido()));

		pedido.setValorIcms(pItens.getTotalByPedidoICMSSTTotal(pedido.getNumeroPedido()));

		pedido.setValorIpi(pItens.getTotalByPedidoIPI(pedido.getNumeroPedido()));

		pedido.setControlaEstoque(classPedControlaEstoque);

		// Status is reset to 0 on every refresh.
		pedido.setStatus(0);

		pedido.setTabelaPrecoCab(tabelaPrecoCab);

		// prazoPagBase must be non-null here; both its limit flag and its minimum come from it.
		pedido.setNaoUsaLimiteCredito(prazoPagBase.isNaoUsaLimiteCredito());

		pedido.setValorMinimoFormaPagamento(valorMinimoFormaPag);

		pedido.setValorMinimoPrazoPagamento(prazoPagBase.getValorMinimoPedido());

		pedido.setParcelasPrazoPag(prazoPagBase.getParcelas());

		pedido.setTotalAcrescimoFormaPagParaParcelas(valorTotalTaxaBoleto);

		pedido.setAcrescimoFormaPagamentoPorParcela(valorAcrescimoPorParcelaFormaPag);

		// Accessory expenses are the boleto fee total plus freight, for example 5.00 + 20.00 =
		// 25.00. This must stay after the freight steps so it reads the freight value set on this
		// pass.
		pedido.setValorTotalDespesasAcessorias(valorTotalTaxaBoleto + pedido.getValorFrete());

		pedido.setTipoTributacaoCliente(cliente.getTipoTributacao());

		pedido.setPedidoPreCadastro(pedidoPreCadastro);

        // The freight label is shown when the order has a positive total or freight comes from a
        // parameter. A zero freight displays "Grátis".
        h.post(new Runnable() {
			@Override
			public void run() {
				if (pedido.getTotalPedido() > 0 || freteEhCalculadoPorParametro()) {
					String valorFreteTexto = pedido.getValorFrete() == 0 ? "Grátis" : Formatter.nfMonetario.format(pedido.getValorFrete());
					textValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setText(valorFreteTexto);
                    verificarExibicaoFreteCalculadoPeloTipoDeFreteOuPorParametro();
				} else {
					llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setVisibility(View.GONE);
				}

			}
		});

        // The orçamento state is updated before the pedido recalculates itself with the items
        // table and this activity.
        atualizarPedidoOrcamento();

		pedido.atualizarPedido(nomeTabelaPedidosItens, FrmPedido.this);
	}
}
