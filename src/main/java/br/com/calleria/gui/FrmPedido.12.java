package br.com.calleria.gui;

import android.app.TabActivity;
import android.database.Cursor;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Utilitarios;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {

	private PedidosItens pItens;
	private SimpleDateFormat brSdf;
	private Pedidos pedido;
	private ClienteBase cliente;

	private EditText editObservacoes1, editObservacoes2, editObservacoes3, editBairroEntrega, editCepEntrega, editComplementoEntrega, editEnderecoEntrega, editNumeroEntrega, editReferenciaEntrega, editUfEntrega, editObservacoesEntrega;
	private EditText editEmail1, editEmail2;
	private EditText editAbatimentoDigitado, editValorFrete;
	private CheckBox ckEnviarPedido, ckEmitirRpa, ckOrcamento;
	private TextView textDataFaturamento, textDataVencimentoFrete, textNumeroOrdemCompra;


	private String codTabelaPrecoSelecionada;
	private int indexClassPed = -1, indexPrazo = -1, indexForma = -1, indexPromotor = -1, indexTipoFrete = -1, indexTransportadora = -1, indexReponsavel = -1, indexVeiculo = -1, indexMotorista = -1, indexPortador = -1;
	private int diasTotal1, diasTotal2, diasTotal3, diasTotal4, diasTotal5, diasTotal6;
	private int classPedPerminiteNaoEnviarPedido = 0;
	private boolean classPedSalvaPedidoOrcamento = false;
	private boolean classPedOrcamento = false;
	private double opRetorno = 0;

	private String nomeTabelaPedidosItens;

	private String situacaoSintegra, dataSituacaoSintegra;

	private double saldoLiberadoCliente;

	private Cursor cClassificacaoPed, cPrazosPag, cFormasPag, cTipoFrete, cTransportadora, cResponsavel, cVeiculo, cMotorista, cPromotor, cPortador;


	// Copies the selected lookups, text fields and checkboxes into the order, recalculates its taxes and saves it.
	private void atualizarPedido() {
		if (cPromotor != null) {
			if (cPromotor.getCount() > 0) {
				if (indexPromotor >= 0) {
					cPromotor.moveToPosition(indexPromotor);
					pedido.setCodPromotor(cPromotor.getString(cPromotor.getColumnIndex("CODPROMOTOR")));
					pedido.setDescricaoPromotor(cPromotor.getString(cPromotor.getColumnIndex("NOME")));
				}
			}
		}
		if (cTipoFrete != null) {
			if (cTipoFrete.getCount() > 0) {
				if (indexTipoFrete >= 0) {
					cTipoFrete.moveToPosition(indexTipoFrete);
					pedido.setCodTipoFrete(cTipoFrete.getString(cTipoFrete.getColumnIndex("CODTIPOFRETE")));
					pedido.setDescricaoTipoFrete(cTipoFrete.getString(cTipoFrete.getColumnIndex("DESCRICAO")));
				}
			}
		}
		if (cTransportadora != null) {
			if (cTransportadora.getCount() > 0) {
				if (indexTransportadora >= 0) {
					cTransportadora.moveToPosition(indexTransportadora);
					pedido.setCodTransportadora(cTransportadora.getString(cTransportadora.getColumnIndex("CODTRANSPORTADORA")));
					pedido.setDescricaoTransportador(cTransportadora.getString(cTransportadora.getColumnIndex("DESCRICAO")));
				}
			}
		}
		if (cVeiculo != null) {
			if (cVeiculo.getCount() > 0) {
				if (indexVeiculo >= 0) {
					cVeiculo.moveToPosition(indexVeiculo);
					pedido.setCodVeiculo(cVeiculo.getString(cVeiculo.getColumnIndex("CODVEICULO")));
					pedido.setDescricaoVeiculo(cVeiculo.getString(cVeiculo.getColumnIndex("DESCRICAO")));
				}
			}
		}
		if (cMotorista != null) {
			if (cMotorista.getCount() > 0) {
				if (indexMotorista >= 0) {
					cMotorista.moveToPosition(indexMotorista);
					pedido.setCodMotorista(cMotorista.getString(cMotorista.getColumnIndex("CODMOTORISTA")));
					pedido.setDescricaoMotorista(cMotorista.getString(cMotorista.getColumnIndex("DESCRICAO")));
				}
			}
		}
		if (cResponsavel != null) {
			if (cResponsavel.getCount() > 0) {
				if (indexReponsavel >= 0) {
					cResponsavel.moveToPosition(indexReponsavel);
					pedido.setCodReponsavel(cResponsavel.getString(cResponsavel.getColumnIndex("CODRESPONSAVELFRETE")));
					pedido.setDescricaoResponsavel(cResponsavel.getString(cResponsavel.getColumnIndex("DESCRICAO")));
				}
			}
		}
		if (cTransportadora != null) {
			if (cTransportadora.getCount() > 0) {
				if (indexTransportadora >= 0) {
					cTransportadora.moveToPosition(indexTransportadora);
					pedido.setCodTransportadora(cTransportadora.getString(cTransportadora.getColumnIndex("CODTRANSPORTADORA")));
					pedido.setDescricaoTransportador(cTransportadora.getString(cTransportadora.getColumnIndex("DESCRICAO")));
				}
			}
		}
		if (cClassificacaoPed != null) {
			if (cClassificacaoPed.getCount() > 0) {
				if (indexClassPed >= 0) {
					cClassificacaoPed.moveToPosition(indexClassPed);
					pedido.setDescricaoClassificacaoPedido(cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("DESCRICAO")));
					pedido.setCodClassificacaoPed(cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")));
					// The classification also decides which stock the order uses, not only its
					// code and description.
					pedido.setQualEstoque(cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("QUAL_ESTOQUE")));
				}
			}
		}
		if (cPrazosPag != null) {
			if (cPrazosPag.getCount() > 0) {
				if (indexPrazo >= 0) {
					cPrazosPag.moveToPosition(indexPrazo);
					pedido.setCodPrazoPag(cPrazosPag.getString(cPrazosPag.getColumnIndex("CODPRAZOPAG")));
					pedido.setDescricaoPrazoPag(cPrazosPag.getString(cPrazosPag.getColumnIndex("DESCRICAO")));
					pedido.setParcelas(cPrazosPag.getString(cPrazosPag.getColumnIndex("PARCELAS")));
				}
			}
		}
		if (cFormasPag != null) {
			if (cFormasPag.getCount() > 0) {
				if (indexForma >= 0) {
					cFormasPag.moveToPosition(indexForma);
					pedido.setCodFormaPag(cFormasPag.getString(cFormasPag.getColumnIndex("CODFORMAPAG")));
					pedido.setDescricaoFormaPag(cFormasPag.getString(cFormasPag.getColumnIndex("DESCRICAO")));
				}
			}
		}
		// The bearer is copied only when the parameter enables it. Otherwise any bearer already on
		// the order is left unchanged.
		if (Utilitarios.getParametros().isUsaPortador()) {
			if (cPortador != null) {
				if (cPortador.getCount() > 0) {
					if (indexPortador >= 0) {
						cPortador.moveToPosition(indexPortador);
						pedido.setCodPortador(cPortador.getString(cPortador.getColumnIndex("CODPORTADOR")));
						pedido.setDescricaoPortador(cPortador.getString(cPortador.getColumnIndex("DESCRICAO")));
					}
				}
			}
		}
		pedido.setCodTabelaPreco(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true));
		try {
			pedido.setDataFaturamento(brSdf.parse(textDataFaturamento.getText().toString()));
		} catch (ParseException e) {			
			// An unreadable billing date falls back to the current moment instead of failing the
			// save.
			pedido.setDataFaturamento(new Date());
		}
		try {
			pedido.setDataVencimentoFrete(brSdf.parse(textDataVencimentoFrete.getText().toString()));
		} catch (ParseException e) {			
			pedido.setDataVencimentoFrete(new Date(1900, 1, 1));
		}		
		// Notes are stored with every '|' turned into '/' and line breaks turned into spaces, so
		// each note stays on one line and holds no '|'.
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
		// An empty field or a disabled parameter gives 0. A comma is taken as the decimal
		// separator, so "12,5" becomes 12.5. Text that still fails to parse silently becomes 0.
		if (Utilitarios.getParametros().isUsaAbatimentoNoPedido() && editAbatimentoDigitado.getText().length() > 0) {
			double abatimentoDigitado = 0;
			try {
				abatimentoDigitado = Double.parseDouble(editAbatimentoDigitado.getText().toString().replace(',', '.'));
			} catch (Exception e) {
			}
			pedido.setAbatimentoDigitado(abatimentoDigitado);
		} else {
			pedido.setAbatimentoDigitado(0);
		}
		if (Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete() && editValorFrete.getText().length() > 0) {
			double valorFrete = 0;
			try {
				valorFrete = Double.parseDouble(editValorFrete.getText().toString().replace(',', '.'));
			} catch (Exception e) {
			}
			pedido.setValorFrete(valorFrete);
		} else {
			pedido.setValorFrete(0);
		}
		pedido.setPercentualRetorno(opRetorno);
		pedido.setPercentualReajuste(cliente.getPercentualReajuste());
		pedido.setEnderecoEntrega(editEnderecoEntrega.getText().toString());
		pedido.setNumeroEntrega(editNumeroEntrega.getText().toString());
		pedido.setComplementoEntrega(editComplementoEntrega.getText().toString());
		pedido.setBairroEntrega(editBairroEntrega.getText().toString());
		pedido.setCepEntrega(editCepEntrega.getText().toString());
		pedido.setReferenciaEntrega(editReferenciaEntrega.getText().toString());
		pedido.setUfEntrega(editUfEntrega.getText().toString());
		pedido.setObservacoesEntrega(editObservacoesEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));
		// Sintegra status and date are only overwritten when a status was obtained. Otherwise the
		// stored ones stay.
		if (situacaoSintegra != null){
			pedido.setSituacaoSintegra(situacaoSintegra);
			pedido.setDataSituacaoSintegra(dataSituacaoSintegra);
		}
		boolean bloqEnvioPed = Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda();
		// Taxes are left out of the credit check. With a balance of 1000, a total of 1200, IPI 100
		// and ICMS 50, the result is 1000 - 1200 + 150 = -50, so sending is blocked. The IPI and
		// ICMS read here are the values already on the order, because they are only recalculated
		// further down.
		boolean bloqEnvioPed2 = Utilitarios.getParametros().isBloqueiaEnvioPedidoLimiteCreditoAtingido() && saldoLiberadoCliente - pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms() < 0;
		if (bloqEnvioPed || bloqEnvioPed2) {
			// Blocking only clears the box and never ticks it again. It must run before setEnviar
			// reads the checkbox.
			ckEnviarPedido.setChecked(false);
		}
		// && binds tighter than ||, so this reads as (flag != 0) || (saves as quote && not a quote
		// classification).
		pedido.setPermiteNaoEnviar(classPedPerminiteNaoEnviarPedido != 0 || classPedSalvaPedidoOrcamento && !classPedOrcamento ? true : false);
		pedido.setEmiteRpa(ckEmitirRpa.isChecked());
		pedido.setPedidoOrcamento(ckOrcamento.isChecked());
		pedido.setEnviar(ckEnviarPedido.isChecked());
		// Tax totals are summed from the order's item rows by order number. They are set before
		// the quote update and the save so both see current values.
		pedido.setValorIcmsSomar(pItens.getTotalByPedidoICMSSTASomar(pedido.getNumeroPedido(), this));
		pedido.setValorIcms(pItens.getTotalByPedidoICMSSTTotal(pedido.getNumeroPedido(), this));
		pedido.setValorIpi(pItens.getTotalByPedidoIPI(pedido.getNumeroPedido(), this));
		// Runs after every field has been copied and before the order is persisted.
		atualizarPedidoOrcamento();
		pedido.atualizarPedido(nomeTabelaPedidosItens, this);
	}

}
