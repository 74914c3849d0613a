package br.com.calleria.gui;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.TabelaPrecoCab;
import br.com.calleria.dao.PedidoOrcamentoDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PedidoOrcamentoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher
{

private EditText editObs;
private ListView listItensPedido;
private Cursor cItens;
/**
 * CAMPOS DA ABA ORÇAMENTO
 */
private CheckBox ckOrcamento;
/** Reconsiderando apenas o frete. */
private ToggleButton ckFreteInclusoPrecoProduto;
/** Reconsiderando o não fornecimento de Preço do Material para retirar na fábrica. */
private ToggleButton ckPrecoMaterialParaRetirarFabrica;
/** Reconsiderando a descarga mecanizada por conta da Empresa. */
private ToggleButton ckDescargaMecanizadaPorContaEmpresa;
/** Reconsiderando a descarga mecanizada por conta do Cliente. */
private ToggleButton ckDescargaMecanizadaPorContaCliente;
/** Reconsiderando a Guarda dos Paletes por conta do Cliente. */
private ToggleButton ckGuardaDosPaletesPorContaCliente;
/** Reconsiderando a Devolução dos Paletes por conta do Cliente. */
private ToggleButton ckDevolucaoDosPaletesPorContaCliente;
/** Reconsiderando a Alimentaçao/Hospedagem/Transporte do Funcionario por conta da Empresa. */
private RadioButton rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa;
/** Vamos fornecer PÓ de Pedra por conta do Cliente. */
private ToggleButton ckFornecimentoPoPedraPorContaCliente;
/** Reconsiderando o nivelamento do terreno por conta do Cliente. */
private ToggleButton ckNivelamentoDoTerrenoPorContaCliente;
/** Reconsiderando a variação final da obra (recortes) inclusa no preço. */
private ToggleButton ckVarricaoFinaldaObraInclusaNoPreco;
/** Reconsiderando, o orçamento é pedente apenas a avaliação local. */
private ToggleButton ckOrcamentoPedenteAvalicacaoLocal;
/** Reconsiderando que, além de peças, forneceremos e plantaremos Terra Vegetal e Grama. */
private ToggleButton ckTerraVegetalPlantioFornecimentoGramaNaoIncluso;
/** Reconsiderando que, estamos considerando as instalações (hidro/Hidraulicas) sanitárias, guarda de ferramentas e refeitório) à conta do cliente. */
private ToggleButton ckEstamosConsiderandoasInstalacoes;
/** Medição */
private EditText editMedicao;
/** Prazo para Inicio */
private EditText editDiasPrazoInicio;
/** Prazo para Execução */
private EditText editDiasPrazoExecucao;
/** Configurar - Pagamento: ## % à Vista na Contratação ## a cada XX dias */
private EditText editPagamento;
/** Data Validade */
private TextView textDataValidade;
/** Outros 1 */
private EditText editOutros1;
/** Outros 2*/
private EditText editOutros2;
/** Enviar Orçamento Por Fax*/
private EditText editFaxParaOrcamento;
/** Enviar Orçamento Por Email*/
private EditText editEmailParaOrcamento;
/** Local de Entrega*/
private EditText editLocalEntrega;
/** Obra*/
private EditText editObra;

private boolean classPedOrcamento = false;

private TextView textLegendaEsquerda;
private TextView textLegendaDireita;
private TextView textAbatimento;
private TextView textAbatimentoDigitadoMaximo;
private TextView textCmv;
private TextView textMarkup;
private TextView textSaldoDebitoCreditoPedido;
private String nomeTabelaPedidosItens;
private String nomePastaDesenhos;

/**
 * -1 means no payment term is selected.
 */
private int indexPrazo = -1;

private Cursor cPrazosPag;
private double valorMaximoAbatimentoDigitado;

private PedidosItens pItens;
private BancoDeDados banco;
private int top;
private String numeroPedido;
private String codPrazoPagSelecionado;
private String codTabelaPrecoSelecionada;
private String codPromotorSelecionado;
private ClienteBase cliente;
private int qtdItensPed;
/**
 * Static, so the value is shared by every instance of this screen.
 */
public static String produtosAgrupamentoPedidosDefault = "";
private boolean pedidoNovo;
private boolean usaMarkup;
private Pedidos pedido;
private TabelaPrecoCabBase tabelaPrecoCab;
private HashMap<String, Double> mapProdutoQuantidadePedido;
private HashMap<String, Double> mapProdutoQuantidadeTroca;

private int colunaPreco;
/** Classificação para débito/crédito de pedido.<br>
 *  <ul><li>0 - O valor será calculado com base no total do pedido e no saldo que o cliente tem disponível;</li>
 *  <li>1 - O valor será sempre calculado com o total do pedido marcado como débito;</li>
 *  <li>2 - O valor será zerado.</li></ul>*/
private int classPedGeraDebito;
/** Nome da coluna do estoque a ser usada na tela. */
private String classPedQualEstoque;
/** Indica se o estoque será controlado. */
private boolean classPedControlaEstoque;
/** Indica se será calculado o ST. */
private boolean classPedCalcularSt;

private SimpleDateFormat brSdf;
private PedidoOrcamentoBase pedidoOrcamentoBase;
private PedidoOrcamentoDAO pedidoOrcamentoDAO;

/**
 * Saves the quote data of the current order, or removes it. The key fields always come from the
 * order, so the delete branch gets a record holding only those keys.
 */
private void atualizarPedidoOrcamento()
{
  pedidoOrcamentoBase = new PedidoOrcamentoBase();
  pedidoOrcamentoBase.setNumeroPedido(pedido.getNumeroPedido());
  pedidoOrcamentoBase.setCodRca(pedido.getCodRCA());
  pedidoOrcamentoBase.setCodCliente(pedido.getCodCliente());
  pedidoOrcamentoBase.setCnpjCpfCliente(pedido.getCnpjCpfCliente());
  pedidoOrcamentoBase.setEnviar(pedido.isEnviar());
  
  // Quote fields are kept only when the order class allows quotes and the box is checked. In every
  // other case any stored quote for this order is deleted.
  if (classPedOrcamento && ckOrcamento.isChecked())
  {
    pedidoOrcamentoBase.setFreteInclusoPrecoProduto(ckFreteInclusoPrecoProduto.isChecked());
    pedidoOrcamentoBase.setPrecoMaterialRetiradaFabrica(ckPrecoMaterialParaRetirarFabrica.isChecked());
    pedidoOrcamentoBase.setDescargaMecanizadaContaEmpresa(ckDescargaMecanizadaPorContaEmpresa.isChecked());
    pedidoOrcamentoBase.setDescargaMecanizadaContaCliente(ckDescargaMecanizadaPorContaCliente.isChecked());
    pedidoOrcamentoBase.setGuardaPaletesContaCliente(ckGuardaDosPaletesPorContaCliente.isChecked());
    pedidoOrcamentoBase.setDevolucaoPaletesContaCliente(ckDevolucaoDosPaletesPorContaCliente.isChecked());
    pedidoOrcamentoBase.setAlimentacaoConta(rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.isChecked());
    pedidoOrcamentoBase.setFornecimentoPoPedraContaCliente(ckFornecimentoPoPedraPorContaCliente.isChecked());
    pedidoOrcamentoBase.setNivelamentoTerraContaCliente(ckNivelamentoDoTerrenoPorContaCliente.isChecked());
    pedidoOrcamentoBase.setVariacaoFinalObraInclusaPreco(ckVarricaoFinaldaObraInclusaNoPreco.isChecked());
    pedidoOrcamentoBase.setOrcamentoPedenteAvaliacaoLocal(ckOrcamentoPedenteAvalicacaoLocal.isChecked());
    pedidoOrcamentoBase.setTerraVegetalPlantioFornecimentoGrama(ckTerraVegetalPlantioFornecimentoGramaNaoIncluso.isChecked());
    pedidoOrcamentoBase.setHidroSanitarioGuardaFerramentaRefeitorioContaCliente(ckEstamosConsiderandoasInstalacoes.isChecked());
    pedidoOrcamentoBase.setMedicao(editMedicao.getText().toString());
    // Empty or non-numeric day and payment fields are stored as 0, so "" gives 0 and "15" gives
    // 15.
    try 
    {
      pedidoOrcamentoBase.setPrazoInicio(Integer.parseInt(editDiasPrazoInicio.getText().toString()));
    } 
    catch (Exception e) 
    {
      pedidoOrcamentoBase.setPrazoInicio(0);
    }
    try 
    {
      pedidoOrcamentoBase.setPrazoExecucao(Integer.parseInt(editDiasPrazoExecucao.getText().toString()));
    } 
    catch (Exception e) 
    {
      pedidoOrcamentoBase.setPrazoExecucao(0);
    }
    try 
    {
      pedidoOrcamentoBase.setPagamentoEm(Integer.parseInt(editPagamento.getText().toString()));
    } 
    catch (Exception e) 
    {
      pedidoOrcamentoBase.setPagamentoEm(0);
    }
    // A validity date that cannot be parsed falls back to the current date and time.
    try 
    {
      pedidoOrcamentoBase.setDataValidade(brSdf.parse(textDataValidade.getText().toString()));
    } 
    catch (ParseException e) 
    {
      pedidoOrcamentoBase.setDataValidade(new Date());
    }
    pedidoOrcamentoBase.setOutros1(editOutros1.getText().toString());
    pedidoOrcamentoBase.setOutros2(editOutros2.getText().toString());
    
    pedidoOrcamentoBase.setEnviarOrcamentoFax(editFaxParaOrcamento.getText().toString());
    pedidoOrcamentoBase.setEnviarOrcamentoEmail(editEmailParaOrcamento.getText().toString());
    pedidoOrcamentoBase.setLocalEntrega(editLocalEntrega.getText().toString());
    pedidoOrcamentoBase.setObra(editObra.getText().toString());
    pedidoOrcamentoBase.setObservacao(editObs.getText().toString());
    pedidoOrcamentoDAO.setPedidoOrcamentoBase(pedidoOrcamentoBase);
    pedidoOrcamentoDAO.checkInsertOrUpdate();
  }
  else
  {
    pedidoOrcamentoDAO.setPedidoOrcamentoBase(pedidoOrcamentoBase);
    pedidoOrcamentoDAO.delete();
  }
}

private void atualizarPedidoItens(boolean atualizar)
{    	
  // Reloaded on every call because the CMV check below and the item adapter both read this header.
  tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);
	
  // Items are repriced only when the original price is not the minimum price and a payment term is
  // selected. indexPrazo stays -1 until then. The cursor must be moved to the selected term before
  // ENCARGOS is read from it.
  if (!Utilitarios.getParametros().isUsaPrecoOriginalComoPrecoMinimo() && indexPrazo > -1)
  {
    cPrazosPag.moveToPosition(indexPrazo);
    pItens.atualizarItensPedido(pedido.getNumeroPedido(),
                                cPrazosPag.getDouble(cPrazosPag.getColumnIndex("ENCARGOS")),
                                cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true),
                                colunaPreco,
                                cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true),
                                cliente.getPercentualReajuste(),
                                pedido.getCodFilial(),
                                classPedQualEstoque,
                                classPedControlaEstoque,
                                classPedCalcularSt,
                                codPromotorSelecionado,
                                cliente.getCodCliente(),
                                codPrazoPagSelecionado);
  }

  if (usaMarkup)
  {
    double percentualMarkup = Pedidos.getPercentualMarkup(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume());

    // Shows a whole markup without decimals and any other value as is: 12.0 becomes "12", 12.5
    // stays "12.5".
    String textoPercentualMarkup = (percentualMarkup - ((int) percentualMarkup) == 0) ? (((int) percentualMarkup) + "") : (percentualMarkup + "");

    textMarkup.setText(textoPercentualMarkup + Utilitarios.getParametros().getCaracterMarkup());

    // The minimum threshold must be tested before the medium one so the bands do not overlap. With
    // minimum 10 and medium 20, a markup of 10 is below-minimum, 15 is below-medium and 25 is
    // above-medium.
    int corMarkup = (percentualMarkup <= Utilitarios.getParametros().getPercentualMarkupMinimo()) ? R.color.corMarkupAbaixoMinimo :
                    (percentualMarkup <= Utilitarios.getParametros().getPercentualMarkupMedio())  ? R.color.corMarkupAbaixoMedio : 
                                                                                                    R.color.corMarkupAcimaMedio;

    textMarkup.setTextColor(getResources().getColor(corMarkup));
  }
	
	
	if(tabelaPrecoCab.isHabilitaCmv()){
		double percentualCmv = Pedidos.getPercentualCMV(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume());
		
		textCmv.setText(Formatter.nfPercCMV.format(percentualCmv) + "%");
		
		// A zero CMV is shown in white and no band is applied. Otherwise the markup colors are
		// reused in reverse: inside the min..max range uses the below-medium color, under the
		// minimum uses the above-medium color and over the maximum uses the below-minimum color.
		if(percentualCmv == 0){
			textCmv.setTextColor(getResources().getColor(R.color.branco));
		}else{
			if(percentualCmv >= tabelaPrecoCab.getPercentualCmvMedioMinimo() && percentualCmv <= tabelaPrecoCab.getPercentualCmvMedioMaximo()){
				textCmv.setTextColor(getResources().getColor(R.color.corMarkupAbaixoMedio));
				
			}else if(percentualCmv < tabelaPrecoCab.getPercentualCmvMedioMinimo()){
				textCmv.setTextColor(getResources().getColor(R.color.corMarkupAcimaMedio));
				
			}else if(percentualCmv > tabelaPrecoCab.getPercentualCmvMedioMaximo()){
				textCmv.setTextColor(getResources().getColor(R.color.corMarkupAbaixoMinimo));
			}
		}
	}

  // The total is read after repricing, so it reflects the new item prices.
  double totalPed = pItens.getTotalByPedido(pedido.getNumeroPedido(), this);

  pedido.setTotalPedido(totalPed);

  FrmPedidoInserirProdutosPcom.carregaLegendaPedidoGeral(totalPed
                                                       , pedido
                                                       , pItens
                                                       , this
                                                       , textLegendaEsquerda
                                                       , textLegendaDireita
                                                       , banco
                                                       , nomeTabelaPedidosItens
                                                       );

  // Mode 1 books the whole total as a debit, so a total of 150.00 becomes -150.00. Mode 2 zeroes
  // the balance. Any other value, including 0, takes the balance computed from the items.
  if (classPedGeraDebito == 1)
    pedido.setSaldoDebitoCredito(totalPed * -1);
  else if (classPedGeraDebito == 2)
    pedido.setSaldoDebitoCredito(0);
  else
  {
    double saldoDebitoCredito = pItens.getSaldoDebitoByPedido(pedido.getNumeroPedido(), this);

    pedido.setSaldoDebitoCredito(saldoDebitoCredito);
  }

  if (pedido.getSaldoDebitoCredito() > 0)
  {
    textSaldoDebitoCreditoPedido.setTextColor(getResources().getColor(R.color.monetario_positivo));
    textSaldoDebitoCreditoPedido.setText(Formatter.nfPreco.format(pedido.getSaldoDebitoCredito()));
  }
  else if (pedido.getSaldoDebitoCredito() < 0)
  {
    textSaldoDebitoCreditoPedido.setTextColor(getResources().getColor(R.color.monetario_negativo));
    textSaldoDebitoCreditoPedido.setText(Formatter.nfPreco.format(pedido.getSaldoDebitoCredito()));
  }
  else
  {
    textSaldoDebitoCreditoPedido.setTextColor(getResources().getColor(R.color.monetario_neutro));
    textSaldoDebitoCreditoPedido.setText(Formatter.nfPreco.format(pedido.getSaldoDebitoCredito()));
  }

  cItens = pItens.getByPedido(pedido.getNumeroPedido());
  qtdItensPed = cItens.getCount();

  // An order with no items resets the shared static group default to an empty string.
  if (qtdItensPed == 0)
    produtosAgrupamentoPedidosDefault = "";
  else
    produtosAgrupamentoPedidosDefault = pItens.getAgrupamentoPedido(pedido.getNumeroPedido());

  // The adapter is built only once and keeps the scroll offset from "top". Later calls just notify
  // it with the current branch, stock column and price table.
  if (listItensPedido.getAdapter() == null)
  {
    int position = listItensPedido.getFirstVisiblePosition();

    PedidosItensAdapter adapter = new PedidosItensAdapter(pItens
                                                        , FrmPedido.this
                                                        , usaMarkup
                                                        , banco
                                                        , cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true)
                                                        , nomeTabelaPedidosItens
                                                        , pedido.getNumeroPedido()
                                                        , pedido.getCodFilial()
                                                        , classPedQualEstoque
                                                        , pedidoNovo
                                                        , nomePastaDesenhos
                                                        , classPedCalcularSt
                                                        , classPedControlaEstoque
                                                        , mapProdutoQuantidadePedido
                                                        , mapProdutoQuantidadeTroca
                                                        , tabelaPrecoCab);

    listItensPedido.setAdapter(adapter);
    listItensPedido.setSelectionFromTop(position, top);
  }
  else
    atualizarLista();
  
  
  double valorAbatimento = pItens.getAbatimento(pedido.getNumeroPedido());

  pedido.setAbatimento(valorAbatimento);
  textAbatimento.setText(Formatter.nfPreco.format(valorAbatimento));

  // Runs after the discount has been stored on the order, so the order update sees the new value.
  if (atualizar)
    atualizarPedido();

  if (Utilitarios.getParametros().isUsaAbatimentoNoPedido())
  {
    valorMaximoAbatimentoDigitado = pItens.getValorMaximoAbatimento2Pedido(pedido.getNumeroPedido());
    textAbatimentoDigitadoMaximo.setText(getResources().getString(R.string.textValorMaximoDescontoDigitado, Formatter.nfPreco.format(valorMaximoAbatimentoDigitado)));
  }

  // Only a warning with the number of items below the minimum markup. Closing the dialog does not
  // block anything.
  if (usaMarkup && !Utilitarios.getParametros().isPermiteVendaAbaixoMarkupMinimoPedido())
  {
    int qtdItensAbaixoMarkûpMinimo = Pedidos.validarPercentualMarkupItens(banco, nomeTabelaPedidosItens, cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), pedido.getNumeroPedido());
    
    if (qtdItensAbaixoMarkûpMinimo > 0)
      new AlertDialog.Builder(FrmPedido.this)
      .setTitle(R.string.tituloAlertAtencao)
      .setIcon(R.drawable.ic_atencao)
      .setMessage(getResources().getString(R.string.mensagemAtencaoMarckupMinimoValidacaoItensPedido, qtdItensAbaixoMarkûpMinimo))
      .setPositiveButton("Ok", null)
      .create().show();
  }
}

/**
 * Refreshes the items and the order, then closes the dialog if one was given. A null dialog is
 * allowed.
 */
private void atualizarListaItens(final DialogInterface dialog)
{
  if (listItensPedido.getAdapter() != null)
  {
    // Available quantities are recomputed only when the order class does not control stock.
    if (!classPedControlaEstoque)
      PedidosItens.atualizarQtdDisponivel(banco, numeroPedido);

    // Passes false and calls atualizarPedido itself, so the order is updated only once.
    atualizarPedidoItens(false);
    atualizarPedido();

    listItensPedido.invalidateViews();
    listItensPedido.refreshDrawableState();
  }

  // The dialog is dismissed even when the list has no adapter yet.
  if (dialog != null)
    dialog.dismiss();
}

/**
 * Requires the list adapter to be set and to be a PedidosItensAdapter.
 */
private void atualizarLista()
{
  ((PedidosItensAdapter) listItensPedido.getAdapter()).notifyDataSetChanged(pedido.getCodFilial(), classPedQualEstoque, classPedControlaEstoque, cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), tabelaPrecoCab);
}

private void validouPedido(boolean validou)
{
  pedido.setValidouPedido(validou);
}

}//fim classe
