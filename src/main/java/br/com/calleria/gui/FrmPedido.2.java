package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.FormasPag;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Portador;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.TabelaPrecoCab;
import br.com.calleria.bo.Veiculo;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

/**
 * Order form. Picks in the dialogs are chained: each handler clears the indexes below it, and then
 * either reselects the previous code or auto-picks a single remaining row.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener,View.OnFocusChangeListener,AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener,TextWatcher {

	/**
	 * Wraps hint text in red for Html.fromHtml. It is closed by fim.
	 */
	private final String inicioInvalido = "<font color='red'>";
	private final String fim = "</font>";
	private BancoDeDados banco;

	private Pedidos pedido;
	private String numeroPedido;
	private String nomeTabelaPedidosItens;

	private ListView listItensPedido;

	private AlertDialog aClassificacaoPed,aPrazoPag, aFormaPag, aPortador;
	/**
	 * -1 means no selection. It is also passed as the checked item to setSingleChoiceItems, so the
	 * dialog opens with nothing checked.
	 */
	private int indexClassPed = -1, indexPrazo = -1, indexForma = -1;
	private Cursor cClassificacaoPed,cPrazosPag, cFormasPag, cPortador;
	private String codClassificacaoPedSelecionado, codPortadorSelecionado, codPrazoPagSelecionado, codFormaPagSelecionado, nomePrazoPagSelecionado;
	private double valorMinimoFormaPag;
	private double valorMinimoPrazoPag;
	private double qtdMinimaItens;

	private AlertDialog aVeiculo;
	private int indexFilial = -1, indexTabelaPreco = -1, indexPromotor = -1, indexTipoFrete = -1, indexTransportadora = -1, indexReponsavel = -1, indexVeiculo = -1, indexMotorista = -1, indexPortador = -1;
	private Cursor cFilial, cTabelaPreco, cPromotor, cTipoFrete, cTransportadora, cVeiculo,cMotorista, cResponsavel;
	private ClienteBase cliente;
	private double encargosPrazoSelecionado;
	private String codPromotorSelecionado, nomePromotorSelecionado, codVeiculoSelecionado, codTabelaPrecoSelecionada;
	private String descricaoTabelaPrecoSelecionada = "";

	private CheckBox ckOrcamento;
	private LinearLayout llySalvaPedidoOrcamento, llytOrcamento, llytEnviarPedido;
	private int classPedPerminiteNaoEnviarPedido = 0;
	private boolean classPedSalvaPedidoOrcamento = false,classPedOrcamento = false;
	private boolean classPedControlaEstoque;
	private LinearLayout llytCMV;
	private TabelaPrecoCabBase tabelaPrecoCab;
	private int colunaPreco;

	private TextView textClassificacaoPedido, textPrazoPagamento, textFormaPagamento, textPortador, textFilial,
	                 textPromotor, textTipoFrete, textTransportadora, textResponsavel, textVeiculos, textMotorista,
	                 textNumeroOrdemCompra, textTabelaPreco, textPrazoPagamentoInfo, textFormaPagamentoInfo;
	private Calendar dataAtual = Calendar.getInstance();
	private SimpleDateFormat brSdf = new SimpleDateFormat("dd/MM/yyyy");

	private Comparator<Double> reverserOrder = new Comparator<Double>() {
			@Override
			public int compare(Double o1, Double o2) {
				return Double.compare(o1, o2);
			}
	};

	// Torna os campos de texto focáveis ao toque e foca a view clicada
	private View.OnClickListener clickText = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				textNumeroOrdemCompra.setFocusableInTouchMode(true);
				editEmail1.setFocusableInTouchMode(true);
				editEmail2.setFocusableInTouchMode(true);
				textNumeroOrdemCompra.setFocusable(true);
				editEmail1.setFocusable(true);
				editEmail2.setFocusable(true);
				view.requestFocus();
			}
	};

	/*======================================================
									Dialog de retorno
	========================================================*/

	private DialogInterface.OnClickListener eventoRetorno  = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Button clicks arrive with a negative which, so only list rows (0 and up) choose
				// a percentage. Any other dismissal resets it to 0.
				if (which >=0){
					// The Double from the list is unboxed, so this is a numeric comparison. The
					// text and colour are rewritten only when the percentage changes.
					if (opRetorno != listaPRetorno.get(which)){
						opRetorno = listaPRetorno.get(which);

						editPercentualRetorno.setText(Formatter.nfPerc.format(opRetorno));

						// The colour follows the sign: positive, negative, or black for zero.
						if (opRetorno>0)
							editPercentualRetorno.setTextColor(getResources().getColor(R.color.monetario_positivo));
						else if (opRetorno<0)
							editPercentualRetorno.setTextColor(getResources().getColor(R.color.monetario_negativo));
						else
							editPercentualRetorno.setTextColor(getResources().getColor(R.color.preto));

					}
				}else
					opRetorno = 0;

				dialog.dismiss();
			}
	};

	/**
	 * Return percentage chosen in eventoRetorno; 0 when none was picked.
	 */
	private double opRetorno = 0;
	private EditText editPercentualRetorno,editEmail1,editEmail2;
	private ArrayList<Double> listaPRetorno;
	/*======================================================
									EVENTOS SELECIONAR COMBOS
	========================================================*/
	/* ****************************************************
	 *                Classificação Pedido
	******************************************************* */
	private DialogInterface.OnClickListener eventoClassificacaoPed = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoClassificacaoPed","eventoClassificacaoPed");
				cClassificacaoPed.moveToPosition(which);
				codClassificacaoPedSelecionado = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED"));

				if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {

					// This only warns. The classification is still applied even when items don't
					// match it. The message lists the offending products.
					StringBuilder produtosNaoValidosPelaClassificacaoPedido = PedidosItens.getProdutosNaoValidosPelaClassificacaoPedido(banco, nomeTabelaPedidosItens, codClassificacaoPedSelecionado, pedido.getNumeroPedido());

					if (produtosNaoValidosPelaClassificacaoPedido.length() > 0) {
							new AlertDialog.Builder(FrmPedido.this)
							.setTitle(R.string.tituloAlertErro)
							.setIcon(R.drawable.ic_error)
							.setMessage(getString(R.string.mensagemErrorClassPedProduto, produtosNaoValidosPelaClassificacaoPedido.toString()))
							.setPositiveButton("Ok", null)
							.create().show();
					}
				}

				carregarClassificacaoPed();

				// Set before the auto-selection below, because eventoPrazoPag repositions
				// cClassificacaoPed with indexClassPed to query the payment forms. Clearing prazo,
				// forma and portador keeps the chain classification, then prazo, then forma, then
				// portador consistent: a new classification invalidates every choice below it.
				indexClassPed = which;
				indexPrazo = -1;
				indexForma = -1;
				indexPortador = -1;

				PrazosPag prazosPag = new PrazosPag(banco);

				// The prazos offered depend on the client, the classification, the order origin
				// and the resolved price table. Changing any of these requires reloading the list.
				cPrazosPag = prazosPag.getAllByClienteAndClassPed(cliente.getCodCliente(),
				                                                  cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")),
				                                                  cliente.getOrigemPedido(),cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true));
				textClassificacaoPedido.setText(cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("DESCRICAO")));

				// Any nonzero value of classPedPerminiteNaoEnviarPedido shows the "send order"
				// option. The budget panel needs both the classification flag and the checkbox.
				llytEnviarPedido.setVisibility((classPedPerminiteNaoEnviarPedido != 0 ? View.VISIBLE : View.GONE));
				llySalvaPedidoOrcamento.setVisibility((classPedSalvaPedidoOrcamento ? View.VISIBLE : View.GONE));
				llytOrcamento.setVisibility((classPedOrcamento && ckOrcamento.isChecked() ? View.VISIBLE : View.GONE));

				preencherCkEnviarPedido();

				preencheLimiteCredito();

				//Controle dos TextViews de prazos de pagamentos
				textPrazoPagamento.setText(getResources().getString(R.string.textPadraoPrazoPagamento));
				textFormaPagamento.setText(getResources().getString(R.string.textPadraoFormaPagamento));
				if (Utilitarios.getParametros().isUsaPortador()){
					textPortador.setText(getResources().getString(R.string.textPadraoPortador));
				}
				textPrazoPagamentoInfo.setText("Prazo de pagamento");
				textFormaPagamentoInfo.setText("Forma de pagamento");

				// Tries to keep the previous prazo if it is still offered. The loop leaves
				// indexPrazo at the matching row. When there is no match but exactly one row, the
				// loop runs once and leaves indexPrazo at 0, so the else branch picks that single
				// row. With no match and zero or several rows, nothing is selected.
				if (codPrazoPagSelecionado!= null && !codPrazoPagSelecionado.equals("")){
					indexPrazo = -1;
					boolean achou = false;
					for (boolean next = cPrazosPag.moveToFirst(); next;next = cPrazosPag.moveToNext()){
						indexPrazo++;
						if (cPrazosPag.getString(cPrazosPag.getColumnIndex("CODPRAZOPAG")).equals(codPrazoPagSelecionado)){
							achou = true;
							break;
						}
					}

					//Se achar, ou se retornar só um, selecionar este automático.
					if (!achou && cPrazosPag.getCount()!=1){
						indexPrazo = -1;
					}else{
						// Runs the prazo handler with the old dialog, which may still be null.
						// This works because each handler checks dialog for null before
						// dismissing. The handler cascades into forma and portador.
						eventoPrazoPag.onClick(aPrazoPag, indexPrazo);
					}
				}else{
					//Se não tiver prazo de pagamento selecionado, selecionar o único para evitar o cliente selecionar novamente.
					if (cPrazosPag.getCount()==1)
						eventoPrazoPag.onClick(aPrazoPag, 0);
				}
				Log.i("codPrazoPagSelecionado",String.valueOf(codPrazoPagSelecionado));
				Log.i("indexPrazo",String.valueOf(indexPrazo));
				// The dialog is rebuilt only after the auto-selection, so its checked item
				// reflects the final indexPrazo. A value of -1 leaves no item checked.
				if (cPrazosPag.getCount()>0){
					ArrayList<Spanned> itens = listaPrazosPag();
					aPrazoPag = new AlertDialog.Builder(FrmPedido.this)
								.setTitle(R.string.cabecalhoSpinnerPrazoPagamento).setIcon(R.drawable.ic_help2).setSingleChoiceItems((Spanned[]) itens.toArray(new Spanned[]{}), indexPrazo, eventoPrazoPag).create();
				}

				atualizarListaItens(dialog);
				atualizarEstoqueReservado();
				// dialog is null when this handler is invoked directly rather than from a dialog
				// click.
				if (dialog!=null){
					dialog.dismiss();
				}
			}
	};

	/* ****************************************************
	 *                     Prazo de Pagamento
	******************************************************* */
	private DialogInterface.OnClickListener eventoPrazoPag = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				Log.i("eventoPrazoPag","eventoPrazoPag");
				indexForma = -1;
				indexPortador = -1;

				indexPrazo = which;
				// Repositions the classification cursor, because other code may have moved it
				// since the classification was picked. The forms query reads its code from the
				// current row.
				cClassificacaoPed.moveToPosition(indexClassPed);

				cPrazosPag.moveToPosition(indexPrazo);
				codPrazoPagSelecionado = cPrazosPag.getString(cPrazosPag.getColumnIndex("CODPRAZOPAG"));
				nomePrazoPagSelecionado = cPrazosPag.getString(cPrazosPag.getColumnIndex("DESCRICAO"));

				FormasPag formasPag = new FormasPag(banco);
				cFormasPag = formasPag.getAllByClienteClassPedPrazoPag(cliente.getCodCliente(),
				                                                       cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")),
				                                                       cPrazosPag.getString(cPrazosPag.getColumnIndex("CODPRAZOPAG")),
				                                                       cliente.getOrigemPedido());

				valorMinimoPrazoPag = cPrazosPag.getDouble(cPrazosPag.getColumnIndex("VALOR_MINIMO_PEDIDO"));
				// An integer column stored in a double field.
				qtdMinimaItens = cPrazosPag.getInt(cPrazosPag.getColumnIndex("QTD_MINIMA_ITENS"));
				double encargos = cPrazosPag.getDouble(cPrazosPag.getColumnIndex("ENCARGOS"));
				int colunaPrecoPrazo = cPrazosPag.getInt(cPrazosPag.getColumnIndex("COLUNA_PRECO"));
				// Items are repriced only when the charges or the price column actually differ
				// from the current prazo. Reselecting an equivalent prazo therefore leaves the
				// items untouched.
				if (encargosPrazoSelecionado!=encargos || colunaPreco!=colunaPrecoPrazo){
					encargosPrazoSelecionado = encargos;
					colunaPreco = colunaPrecoPrazo;
					atualizarPedidoItens(false);
				}
				textPrazoPagamento.setText(cPrazosPag.getString(cPrazosPag.getColumnIndex("DESCRICAO")));
				String bufferInfo = "";
				// Builds the red hint shown under the prazo. For example, a minimum of 150 with 3
				// items gives "Mínimo: <formatted 150> - Itens: 3.0". qtdMinimaItens is a double,
				// so it prints with ".0". A quantity of 0 or 1 adds nothing. If both parts are
				// empty, the plain label is used instead of HTML.
				bufferInfo = (valorMinimoPrazoPag>0 ? "Mínimo: "+ Formatter.nfMonetario.format(valorMinimoPrazoPag): "");
				bufferInfo += (qtdMinimaItens>1 ? (valorMinimoPrazoPag>0 ? " - Itens: " : "Itens: ") +qtdMinimaItens: "");
				textPrazoPagamentoInfo.setText((bufferInfo.equals("") ? "Prazo de pagamento" : Html.fromHtml(inicioInvalido + bufferInfo + fim)));
				textFormaPagamento.setText(getResources().getString(R.string.textPadraoFormaPagamento));
				textFormaPagamentoInfo.setText("Forma de pagamento");
				if (dialog!=null){
					dialog.dismiss();
				}
				// Same keep-or-auto-pick rule as for prazo: keep the previous forma if it is still
				// listed, otherwise pick the only row when there is exactly one.
				if (codFormaPagSelecionado!=null && !codFormaPagSelecionado.equals("")){
					indexForma = -1;
					boolean achou = false;
					for (boolean next = cFormasPag.moveToFirst(); next;next = cFormasPag.moveToNext()){
						indexForma++;
						if (cFormasPag.getString(cFormasPag.getColumnIndex("CODFORMAPAG")).equals(codFormaPagSelecionado)){
							achou  = true;
							break;
						}
					}

					//Se achar, ou se retornar só um, selecionar este automático.
					if (!achou && cFormasPag.getCount()!=1){
						indexForma = -1;
					}else{
						eventoFormaPag.onClick(aFormaPag, indexForma);
					}
				}else{
					//Se não tiver forma de pagamento selecionado, selecionar o único para evitar o cliente selecionar novamente.
					if (cFormasPag.getCount()==1)
						eventoFormaPag.onClick(aFormaPag, 0);
				}
				if (cFormasPag.getCount()>0){
					ArrayList<Spanned> itens = listaFormaPag();
					aFormaPag = new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.cabecalhoSpinnerFormaPagamento).setIcon(R.drawable.ic_help2).setSingleChoiceItems((Spanned[]) itens.toArray(new Spanned[]{}),indexForma,eventoFormaPag).create();
				}

				atualizarListaItens(dialog);
			}
	};

	/* ****************************************************
	 *                     Forma de Pagamento
	******************************************************* */
	private DialogInterface.OnClickListener eventoFormaPag = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoFormaPag","eventoFormaPag");
				indexPortador = -1;

				indexForma = which;
				cFormasPag.moveToPosition(which);
				codFormaPagSelecionado = cFormasPag.getString(cFormasPag.getColumnIndex("CODFORMAPAG"));
				valorMinimoFormaPag = cFormasPag.getDouble(cFormasPag.getColumnIndex("VALOR_MINIMO_PEDIDO"));
				textFormaPagamento.setText(cFormasPag.getString(cFormasPag.getColumnIndex("DESCRICAO")));
				String bufferInfo = "";
				bufferInfo = (valorMinimoFormaPag>0 ? "Mínimo: "+ Formatter.nfMonetario.format(valorMinimoFormaPag) : "");
				textFormaPagamentoInfo.setText((bufferInfo.equals("") ?  "Forma de pagamento" : Html.fromHtml(inicioInvalido + bufferInfo + fim)));

				if (dialog!=null){
					dialog.dismiss();
				}
				// Portador handling runs only when the parameter enables it. Otherwise
				// indexPortador stays at the -1 set above. The query also receives the client's
				// default portador.
				if (Utilitarios.getParametros().isUsaPortador()){
					Portador portador = new Portador(banco);
					cPortador = portador.getPortadorByFormaPag(codFormaPagSelecionado,cliente.getCodPortadorDefault());

					cPortador.moveToFirst();
					textPortador.setText(getResources().getString(R.string.textPadraoPortador));
				// Same keep-or-auto-pick rule, applied to the portadores valid for the chosen
				// forma.
				if (codPortadorSelecionado!= null && !codPortadorSelecionado.equals("")){
					indexPortador = -1;
					boolean achou = false;
					for (boolean next = cPortador.moveToFirst(); next;next = cPortador.moveToNext()){
						indexPortador++;
						if (cPortador.getString(cPortador.getColumnIndex("CODPORTADOR")).equals(codPortadorSelecionado)){
							achou = true;
							break;
						}
					}

					//Se achar, ou se retornar só um, selecionar este automático.
					if (!achou && cPortador.getCount()!=1){
						indexPortador = -1;
					}else{
						eventoPortador.onClick(aPortador, indexPortador);
					}
				}else{
					//Se não tiver portador selecionado, selecionar o único para evitar o cliente selecionar novamente.
					if (cPortador.getCount()==1)
						eventoPortador.onClick(aPortador, 0);
				}
				// With no portador rows the selection stays cleared, and aPortador is left as it
				// was.
				if (cPortador.getCount()>0){
					ArrayList<Spanned> itens = listaPortador();
					aPortador = new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.cabecalhoSpinnerPortador).setIcon(R.drawable.ic_help2).setSingleChoiceItems((Spanned[]) itens.toArray(new Spanned[]{}), indexPortador,eventoPortador).create();
				}else
					indexPortador = -1;

				}
				atualizarListaItens(dialog);
			}
	};

	/* ****************************************************
	 *                     Portador
	******************************************************* */
	private DialogInterface.OnClickListener eventoPortador = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoPortador","eventoPortador");
				// Does nothing when portador is disabled, so indexPortador and
				// codPortadorSelecionado remain unchanged.
				if (Utilitarios.getParametros().isUsaPortador()){
					indexPortador = which;
					cPortador.moveToPosition(indexPortador);
					codPortadorSelecionado = cPortador.getString(cPortador.getColumnIndex("CODPORTADOR"));
					textPortador.setText(cPortador.getString(cPortador.getColumnIndex("DESCRICAO")));
					atualizarListaItens(dialog);
				}
			}
	};

	/* ****************************************************
	 *                     Filial
	******************************************************* */
	private DialogInterface.OnClickListener eventoFilial = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoFilial","eventoFilial");
				indexFilial = which;
				cFilial.moveToPosition(indexFilial);
				textFilial.setText(cFilial.getString(cFilial.getColumnIndex("DESCRICAO")));
				pedido.setCodFilial(cFilial.getString(cFilial.getColumnIndex("CODFILIAL")));
				// Items are refreshed only once the list has an adapter. When the classification
				// does not control stock, available quantities are recalculated for the new filial
				// before repricing.
				if(listItensPedido.getAdapter()!=null){
					if (!classPedControlaEstoque){
						PedidosItens.atualizarQtdDisponivel(banco, numeroPedido);
					}
					atualizarPedidoItens(false);
					atualizarPedido();
					listItensPedido.invalidateViews();
					listItensPedido.refreshDrawableState();
				}
				if (dialog!=null){
					dialog.dismiss();
				}
				// Reserved stock is recalculated only after a classification has been chosen.
				if (indexClassPed>-1)
					atualizarEstoqueReservado();
			}
	};

	/* ****************************************************
	 *                     Promotor
	******************************************************* */
	private DialogInterface.OnClickListener eventoPromotor = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoPromotor","eventoPromotor");
				indexPromotor = which;
				cPromotor.moveToPosition(indexPromotor);
				nomePromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndex("NOME"));
				codPromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndex("CODPROMOTOR"));
				textPromotor.setText(nomePromotorSelecionado);

				if (dialog!=null){
					dialog.dismiss();
				}

				// Reprices with the new promotor before checking items against the price table,
				// then saves the order header.
				atualizarPedidoItens(false);
				PedidosItens pedidoItens = new PedidosItens(banco, nomeTabelaPedidosItens);

				validarProdutoItemDivergenteTabelaPreco(pedidoItens);

				atualizarPedido();
			}
	};

	/* ****************************************************
	 *                     Tipo de Frete
	******************************************************* */
	private DialogInterface.OnClickListener eventoTipoFrete = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoTipoFrete","eventoTipoFrete");
				indexTipoFrete = which;
				cTipoFrete.moveToPosition(indexTipoFrete);
				String descricao = cTipoFrete.getString(cTipoFrete.getColumnIndex("DESCRICAO"));
				textTipoFrete.setText(descricao);

				if (dialog!=null){
					dialog.dismiss();
				}
				atualizarPedido();
			}
	};

	/* ****************************************************
	 *                     Transportadora
	******************************************************* */
	private DialogInterface.OnClickListener eventoTransportadora = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoTransportadora","eventoTransportadora");
				indexTransportadora = which;
				cTransportadora.moveToPosition(indexTransportadora);
				String descricao = cTransportadora.getString(cTransportadora.getColumnIndex("DESCRICAO"));
				String codTransportadora = cTransportadora.getString(cTransportadora.getColumnIndex("CODTRANSPORTADORA"));
				textTransportadora.setText(descricao);

				if (dialog!=null){
					dialog.dismiss();
				}
				// Vehicles are filtered by the chosen transportadora, and only when the vehicle
				// parameter is on. The previous vehicle is kept if it is still listed; a single
				// vehicle is auto-picked.
				if(Utilitarios.getParametros().isUsaVeiculoNoPedido()){
					cVeiculo = Veiculo.getAllByTransportador(banco,codTransportadora);

					cVeiculo.moveToFirst();

					textVeiculos.setText(getResources().getString(R.string.textPadraoVeiculo));

				if (codVeiculoSelecionado!= null && !codVeiculoSelecionado.equals("")){
					indexVeiculo = -1;
					boolean achou = false;
					for (boolean next = cVeiculo.moveToFirst(); next;next = cVeiculo.moveToNext()){
						indexVeiculo++;
						if (cVeiculo.getString(cVeiculo.getColumnIndex("CODVEICULO")).equals(codVeiculoSelecionado)){
							achou = true;
							break;
						}
					}

					//Se achar, ou se retornar só um, selecionar este automático.
					if (!achou && cVeiculo.getCount()!=1){
						indexVeiculo = -1;
					}else{
						eventoVeiculo.onClick(aVeiculo, indexVeiculo);
					}

				}else{
					//Se não tiver veículo/motorista selecionado, selecionar o único para evitar o cliente selecionar novamente.
					if (cVeiculo.getCount()==1)
						eventoVeiculo.onClick(aVeiculo, 0);
				}

				// A transportadora without vehicles clears the vehicle index.
				if (cVeiculo.getCount()>0){
						aVeiculo = new AlertDialog.Builder(FrmPedido.this)
						.setTitle(R.string.cabecalhoSpinnerVeiculo).setIcon(R.drawable.ic_help2).setSingleChoiceItems(listaVeiculo().toArray(new Spanned[]{}),indexVeiculo, eventoVeiculo).create();
				}else
					indexVeiculo = -1;

				}

				atualizarPedido();
			}
	};

	/* ****************************************************
	 *                     Responsável
	******************************************************* */
	private DialogInterface.OnClickListener eventoResponsavel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoResponsavel","eventoResponsavel");
				indexReponsavel = which;
				cResponsavel.moveToPosition(indexReponsavel);
				String descricao = cResponsavel.getString(cResponsavel.getColumnIndex("DESCRICAO"));
				textResponsavel.setText(descricao);

				if (dialog!=null){
					dialog.dismiss();
				}

				atualizarPedido();
			}
	};

	/* ****************************************************
	 *                     Veículo /Motorista
	******************************************************* */
	private DialogInterface.OnClickListener eventoVeiculo = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoVeiculo","eventoVeiculo");
				indexVeiculo = which;
				cVeiculo.moveToPosition(indexVeiculo);
				String descricao = cVeiculo.getString(cVeiculo.getColumnIndex("DESCRICAO"));
				codVeiculoSelecionado = cVeiculo.getString(cVeiculo.getColumnIndex("CODVEICULO"));
				textVeiculos.setText(descricao);

				if (dialog!=null){
					dialog.dismiss();
				}
					atualizarPedido();
			}
	};

	/* ****************************************************
	 *                     Motorista
	******************************************************* */
	private DialogInterface.OnClickListener eventoMotorista = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoMotorista","eventoMotorista");
				indexMotorista = which;
				cMotorista.moveToPosition(indexMotorista);
				String descricao = cMotorista.getString(cMotorista.getColumnIndex("DESCRICAO"));
				textMotorista.setText(descricao);

				if (dialog!=null){
					dialog.dismiss();
				}
					atualizarPedido();
			}
	};

	/* ****************************************************
	 *                     Tabela de Preço
	******************************************************* */
	private DialogInterface.OnClickListener eventoTabelaPreco = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoTabelaPreco","eventoTabelaPreco");
				indexTabelaPreco = which;
				cTabelaPreco.moveToPosition(indexTabelaPreco);
				codTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndex("CODTABELAPRECO"));
				descricaoTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndex("DESCRICAO"));
				textTabelaPreco.setText(descricaoTabelaPrecoSelecionada);

				// The CMV panel follows the header of the price table resolved for this client,
				// not necessarily the selected code itself.
				tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);
				llytCMV.setVisibility( tabelaPrecoCab.isHabilitaCmv() ? View.VISIBLE : View.GONE);

				if (dialog!=null){
					dialog.dismiss();
				}

				//Se usaPrazosPagTabelaPreco, preenche novamente o prazo e forma.
				if (Utilitarios.getParametros().isUsaPrazosPagTabelaPreco() && indexClassPed > -1){
					// Replays the classification handler because the prazo query depends on the
					// price table. codTabelaPrecoSelecionada has to be assigned first (see above)
					// for the reload to use the new table. It is skipped until a classification
					// has been chosen.
					eventoClassificacaoPed.onClick(aClassificacaoPed, indexClassPed);
				}
				// Reprices after the prazo reload, since the replayed cascade may have changed
				// encargos or the price column.
				atualizarPedidoItens(false);

				PedidosItens pedidoItens = new PedidosItens(banco, nomeTabelaPedidosItens);
				validarProdutoItemDivergenteTabelaPreco(pedidoItens);
				atualizarPedido();
			}
	};

}
