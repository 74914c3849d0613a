package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.Titulos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PedidoOrcamentoBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import java.util.ArrayList;

/**
 * This is the order screen. It fills the quote tab, the send-order rules, the credit summary, and
 * the single-choice dialogs for branch, promoter, freight type and responsible party.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher,
		AdapterView.OnItemSelectedListener {

	public Pedidos pedido; 
 	
	private Cursor cFilial;
	private Cursor cPromotor;
	private Cursor cTipoFrete;
	private Cursor cResponsavel;
	
	private ClienteBase cliente;
	private PedidoOrcamentoBase pedidoOrcamentoBase;
	
	private Rca rca;
	private BancoDeDados banco;
	
	private SimpleDateFormatThreadSafe brSdf;
		
	
	private ToggleButton ckFreteInclusoPrecoProduto; 
	private ToggleButton ckPrecoMaterialParaRetirarFabrica;
	private ToggleButton ckDescargaMecanizadaPorContaEmpresa;
	private ToggleButton ckDescargaMecanizadaPorContaCliente;
	private ToggleButton ckGuardaDosPaletesPorContaCliente;
	private ToggleButton ckDevolucaoDosPaletesPorContaCliente;
	private ToggleButton ckFornecimentoPoPedraPorContaCliente;
	private ToggleButton ckVarricaoFinaldaObraInclusaNoPreco;
	private ToggleButton ckNivelamentoDoTerrenoPorContaCliente;
	private ToggleButton ckOrcamentoPedenteAvalicacaoLocal;
	private ToggleButton ckTerraVegetalPlantioFornecimentoGramaNaoIncluso;
	private ToggleButton ckEstamosConsiderandoasInstalacoes;
	
	private RadioButton rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente;
	private RadioButton rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa;
	

	private EditText editPrazoEntrega;
	private EditText editMedicao;
	private EditText editDiasPrazoInicio;
	private EditText editDiasPrazoExecucao;
	private EditText editPagamento;
	private EditText editOutros1;
	private EditText editOutros2;
	private EditText editObs;
	private EditText editFaxParaOrcamento;
	private EditText editEmailParaOrcamento;
	private EditText editLocalEntrega;
	private EditText editObra;
	private TextView textDataValidade;
	private TextView textLimiteCredito;
	private TextView textTitulosPendentes;
	private TextView textPedidosPendentes;
	private TextView textLiberadoParaNovosPedidos;
	private TextView lblLimiteCreditoDia;
	private TextView textLimiteCreditoDia;
	private TextView lblLimiteCredito;
	private TextView textFilial;
	private TextView textPromotor;
	private TextView textTipoFrete;
	private TextView textResponsavel;

	//Layout
	private LinearLayout llytPedidoPedido;
	private LinearLayout llytPedidoOrcamento;
	private LinearLayout llytEnviarPedido;
	
	//Classe status
	private String pedidoPreCadastro;
	/**
	 * 0 means the order is always sent and the user cannot change it. 1 or 2 means the user may
	 * save it as sent or not sent. 2 is also forced for clients whose sales restriction blocks
	 * sending.
	 */
	private int classPedPerminiteNaoEnviarPedido;
	
	//Checkbox
	private CheckBox ckEnviarPedido;
	private CheckBox ckOrcamento;
	//Separador
	private View separatorLimiteCreditoDia;
	
	/**
	 * This is the amount computed by preencheLimiteCredito, kept for use outside the screen
	 * refresh.
	 */
	private double saldoLiberadoCliente;
	
	private boolean pedidoNovo; 	
	//Promotor selecionado automaticamente quando existe apenas um.
	private String  codPromotorSelecionado;
	private String  nomePromotorSelecionado;

	//Dialogos de selecao
	private AlertDialog aFilial;
	private AlertDialog aPromotor;
	private AlertDialog aTipoFrete;
	private AlertDialog aResponsavel;

	/**
	 * These are the pre-checked positions for the selection dialogs. The fill methods set them to
	 * 0 when a single record is chosen automatically.
	 */
	private int indexFilial;
	private int indexPromotor;
	private int indexTipoFrete;
	private int indexReponsavel;

	private DialogInterface.OnClickListener eventoFilial;
	private DialogInterface.OnClickListener eventoPromotor;
	private DialogInterface.OnClickListener eventoTipoFrete;
	private DialogInterface.OnClickListener eventoResponsavel;
	
	
	/**
	 * Preenche os dados recebidos na tab do orcamento.
	 */
	private void carregarOrcamento(){
		// Without quote data, every quote field keeps its current contents.
		if(pedidoOrcamentoBase==null){
			return;
		}
	
		
		ckFreteInclusoPrecoProduto.setChecked(pedidoOrcamentoBase.isFreteInclusoPrecoProduto());
		ckPrecoMaterialParaRetirarFabrica.setChecked(pedidoOrcamentoBase.isPrecoMaterialRetiradaFabrica());
		ckDescargaMecanizadaPorContaEmpresa.setChecked(pedidoOrcamentoBase.isDescargaMecanizadaContaEmpresa());
		ckDescargaMecanizadaPorContaCliente.setChecked(pedidoOrcamentoBase.isDescargaMecanizadaContaCliente());
		ckGuardaDosPaletesPorContaCliente.setChecked(pedidoOrcamentoBase.isGuardaPaletesContaCliente());
		ckDevolucaoDosPaletesPorContaCliente.setChecked(pedidoOrcamentoBase.isDevolucaoPaletesContaCliente());
		
		
		//0: por conta da empresa, 1: por conta do cliente, outro valor: nenhum.
		if(pedidoOrcamentoBase.getAlimentacaoConta()==0){
			rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(false);
			rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(true);
		}else if(pedidoOrcamentoBase.getAlimentacaoConta()==1){
			rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(true);
			rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(false);
		}else{
			rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(false);
			rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(false);
		}
		
		
		ckFornecimentoPoPedraPorContaCliente.setChecked(pedidoOrcamentoBase.isFornecimentoPoPedraContaCliente());
		ckNivelamentoDoTerrenoPorContaCliente.setChecked(pedidoOrcamentoBase.isNivelamentoTerraContaCliente());
		ckVarricaoFinaldaObraInclusaNoPreco.setChecked(pedidoOrcamentoBase.isVariacaoFinalObraInclusaPreco());
		
		ckOrcamentoPedenteAvalicacaoLocal.setChecked(pedidoOrcamentoBase.isOrcamentoPedenteAvaliacaoLocal());
		ckTerraVegetalPlantioFornecimentoGramaNaoIncluso.setChecked(pedidoOrcamentoBase.isTerraVegetalPlantioFornecimentoGrama());
		ckEstamosConsiderandoasInstalacoes.setChecked(pedidoOrcamentoBase.isHidroSanitarioGuardaFerramentaRefeitorioContaCliente());
		
		editMedicao.setText(pedidoOrcamentoBase.getMedicao());
		
		// A zero term is shown as an empty field instead of "0". The same rule applies to the
		// execution term and the payment field below.
		if(pedidoOrcamentoBase.getPrazoInicio()!=0){
			editDiasPrazoInicio.setText(Formatter.nfInteiro.format(pedidoOrcamentoBase.getPrazoInicio()));
		}else{
			editDiasPrazoInicio.setText("");
		}
		
		if(pedidoOrcamentoBase.getPrazoExecucao()!=0){
			editDiasPrazoExecucao.setText(Formatter.nfInteiro.format(pedidoOrcamentoBase.getPrazoExecucao()));
		}else{
			editDiasPrazoExecucao.setText("");
		}
		
		if(pedidoOrcamentoBase.getPagamentoEm()!=0){
			editPagamento.setText(Formatter.nfInteiro.format(pedidoOrcamentoBase.getPagamentoEm()));
		}else{
			editPagamento.setText("");
		}
		
		editOutros1.setText(pedidoOrcamentoBase.getOutros1());
		editOutros2.setText(pedidoOrcamentoBase.getOutros2());
		
		editFaxParaOrcamento.setText(pedidoOrcamentoBase.getEnviarOrcamentoFax());
		editEmailParaOrcamento.setText(pedidoOrcamentoBase.getEnviarOrcamentoEmail());
		editLocalEntrega.setText(pedidoOrcamentoBase.getLocalEntrega());
		editObra.setText(pedidoOrcamentoBase.getObra());
		editObs.setText(pedidoOrcamentoBase.getObservacao());
		// If formatting the validity date throws, the error is ignored and the field keeps its
		// previous text.
		try {
			textDataValidade.setText(brSdf.format(pedidoOrcamentoBase.getDataValidade()));
		} catch (Exception e) {}
		editPrazoEntrega.setText(pedidoOrcamentoBase.getPrazoEntrega());
		
		
	}
	
	/**
	 * Preenche o check de enviar pedido e suas regras.
	 */
	private void preencherCkEnviarPedido(){
		
	
		
		// This overwrites the field itself, so a restricted client keeps value 2 for any later
		// check of classPedPerminiteNaoEnviarPedido.
		if(cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito()){
			classPedPerminiteNaoEnviarPedido=2;
		}
		
		//Verifica se o usuario pode marcar e desmarcar a opcao de enviar pedido.
		if(classPedPerminiteNaoEnviarPedido==0){
			//A opcao sera sempre check e nao podera ser modificada. 
			ckEnviarPedido.setChecked(true);
		}else if(classPedPerminiteNaoEnviarPedido==1 || classPedPerminiteNaoEnviarPedido==2){
			//O pedido pode ser salvo como enviado: Check=True ou nao enviado: Check=False.
			if(pedido.isEnviar()){
				ckEnviarPedido.setChecked(true);
			}else{
				ckEnviarPedido.setChecked(false);	
			}
		} 
		
		//Se o check for modificado verifica se o cliente permite a mudanca de status.
		ckEnviarPedido.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				
				if (isChecked) {
					// Cliente restrito nao pode mudar o status de enviar pedido.
					if (cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito()) {
						Toast.makeText(FrmPedido.this,
								getString(R.string.mensagemErrorClienteRestricaoVenda),
								Toast.LENGTH_SHORT).show();
						ckEnviarPedido.setChecked(false);
					}
				}
			}
		});
	

		
		//Mostra ou esconde o layout enviar pedido
		int visibility;
		// The send option is hidden both when sending is mandatory (0) and for a restricted
		// client. In the restricted case the box keeps whatever pedido.isEnviar() gave.
		if(classPedPerminiteNaoEnviarPedido==0 ||cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito()){
			visibility=View.GONE;
		}else{
	    			visibility=View.VISIBLE;
		}
		llytEnviarPedido.setVisibility(visibility);
		
		//Pedido de pre-cadastro com o parametro igual a 2 nao pode ser enviado.
		if(pedidoPreCadastro.equals("1") && Utilitarios.getParametros().getHabilitaPedidoPreCadastro()==2){
			llytEnviarPedido.setVisibility(View.GONE);
			ckEnviarPedido.setChecked(false);
		}
		
		
	}		

	
	/**
	 * Procura no cursor o registro cujo campo tem o codigo pesquisado, mostra a sua descricao
	 * e cria o dialogo de selecao com esse registro marcado.
	 * @return o dialogo e o indice do registro encontrado (-1 se nao encontrou)
	 */
	private PreencherInformacoesAlteracoes buscarRegistroToqueParaSelecionar(boolean primeiraChamada, Cursor c,String nomeCampo, String codigoPesquisa,AlertDialog alert,TextView campo, ArrayList<Spanned> lista ,int cabecalhoSpiner ,DialogInterface.OnClickListener evento){
		int index = -1;
		
		
		if (primeiraChamada) {
			if (c != null) {
				
				if (c.getCount() > 0) {
					boolean achou = c.moveToFirst();
					while (true) {
						if (!achou) {
							//Procurou e nao encontrou.
							index = -1;
							break;
						}
						// The match is counted before the break, so index ends equal to the
						// matched row's position. For example, with a match on the third row, two
						// misses give 1 and the match gives 2. When the loop runs off the end,
						// index is reset to -1.
						if (c.getString(c.getColumnIndex(nomeCampo)).equals(codigoPesquisa)) {
							index = index + 1;
							
							//Achei.
							break;
						}
						index = index + 1;
						achou = c.moveToNext();
					}

					//Achou o registro.
					if (index > -1) {
						// The cursor is left positioned on the matched row after this call.
						c.moveToPosition(index);
						campo.setText(c.getString(c.getColumnIndexOrThrow("DESCRICAO")));
					}
				
					// The dialog is built even when nothing matched, and then no item is
					// pre-checked because index is -1. It is only rebuilt on the first call with a
					// non-empty cursor. Otherwise the alert that was passed in is returned
					// unchanged and index stays -1.
					alert = new AlertDialog.Builder(this)
					.setTitle(cabecalhoSpiner)
					.setSingleChoiceItems(lista.toArray(new Spanned[0]),
							index, evento)
					.create();
				}
			}
		}

		PreencherInformacoesAlteracoes preencherInformacoesAlteracoes = new PreencherInformacoesAlteracoes();
		preencherInformacoesAlteracoes.setAlert(alert);
		preencherInformacoesAlteracoes.setIndex(index);
		return preencherInformacoesAlteracoes;
	}


	/**
	 * Preenche as informacoes de limiteCredito na Tela.
	 */
	private void preencheLimiteCredito() {
		//Se for orcamento, mostra o layout de orcamento.		
		if (ckOrcamento.isChecked()) { 	
			llytPedidoOrcamento.setVisibility(View.VISIBLE);
			llytPedidoPedido.setVisibility(View.GONE);
		} else {
			llytPedidoOrcamento.setVisibility(View.GONE);
			llytPedidoPedido.setVisibility(View.VISIBLE);
		}
		
		
		//Calcula o saldo do cliente
		double totalCliente = 0;
		Titulos titulos = new Titulos(banco);
		
		totalCliente = titulos.getTotalPorCliente(cliente.getCodCliente());
		
		
		double totalPedido = pedido.getTotalCliente(cliente.getCodCliente(),pedido.getNumeroPedido(),rca.getNumeroUltPedido());
		// The order total and the open titles total are passed in so the client computes the free
		// balance. The result depends on whether this is a quote and on the daily credit limit
		// setting.
		double liberadoParaNovosPedidos = cliente.getSaldoLiberadoCliente(ckOrcamento.isChecked(),Utilitarios.getParametros().isUtilizaLimiteCreditoDiarioCliente(),totalPedido,totalCliente);
		
		
		//Seta a cor
		if (liberadoParaNovosPedidos > 0) {
			textLiberadoParaNovosPedidos.setTextColor(getResources().getColor(R.color.monetario_positivo));
		} else if (liberadoParaNovosPedidos < 0) {
			textLiberadoParaNovosPedidos.setTextColor(getResources().getColor(R.color.monetario_negativo));
		}
		
	
		saldoLiberadoCliente = liberadoParaNovosPedidos;
		
		
		//Preenche na tela
		textLiberadoParaNovosPedidos.setText(Formatter.nfMonetario.format(liberadoParaNovosPedidos));
		textTitulosPendentes.setText(Formatter.nfMonetario.format(totalCliente));
		textPedidosPendentes.setText(Formatter.nfMonetario.format(totalPedido));
		
		
		
		//Limite de credito global
		if(Utilitarios.getParametros().isUtilizaLimiteCreditoDiarioCliente()){
			lblLimiteCreditoDia.setVisibility(View.VISIBLE);
			textLimiteCreditoDia.setVisibility(View.VISIBLE);
			separatorLimiteCreditoDia.setVisibility(View.VISIBLE);
			textLimiteCreditoDia.setText(Formatter.nfMonetario.format(cliente.getLimiteCreditoDia()));
			lblLimiteCredito.setText("Limite de crédito global");
		}else{
			lblLimiteCreditoDia.setVisibility(View.GONE);
			textLimiteCreditoDia.setVisibility(View.GONE);
			separatorLimiteCreditoDia.setVisibility(View.GONE);
			lblLimiteCredito.setText("Limite de crédito");
		}
		
		textLimiteCredito.setText(Formatter.nfMonetario.format(cliente.getLimiteCredito(false,false)));
	}


	
	/**
	 * Se existir apenas uma filial, escolhe ela por default.
	 * Se o pedido usa filial, cria o dialogo onde o usuário pode selecionar.
	 */
	private void preencherDadosFilial() {
		//Com apenas uma filial em um pedido novo, seleciona ela.
		if (cFilial != null)
			if (cFilial.getCount() == 1)
				if (pedidoNovo) {
					cFilial.moveToFirst();
					pedido.setCodFilial(cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL")));
					textFilial.setText(cFilial.getString(cFilial.getColumnIndexOrThrow("DESCRICAO")));
					indexFilial = 0;
				}
		
		//Caso a empresa habilite o pedido por filial, cria o dialogo para o usuário escolher a filial.
		if (pedidoNovo && Utilitarios.getParametros().isUsaFilial())
			aFilial = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerFilial)
					.setSingleChoiceItems(listaFilial().toArray(new Spanned[0]), indexFilial, eventoFilial).create();
		
	}
	
	private void preencherDadosPromotor() {
		//Com apenas um promotor em um pedido novo, seleciona ele.
		if (cPromotor != null)
			if (cPromotor.getCount() == 1)
				if (pedidoNovo) {
					// The code and name are also kept in the class fields, in addition to the
					// order and the label.
					cPromotor.moveToFirst();
					codPromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndexOrThrow("CODPROMOTOR"));
					nomePromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndexOrThrow("NOME"));
					pedido.setCodPromotor(codPromotorSelecionado);
					textPromotor.setText(nomePromotorSelecionado);
					indexPromotor = 0;
				}
		
		//Caso a empresa habilite o promotor no pedido, cria o dialogo para o usuário escolher o promotor.
		if (pedidoNovo && Utilitarios.getParametros().isUsaPromotorNoPedido())
			aPromotor = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerPromotor)
					.setSingleChoiceItems(listaPromotor().toArray(new Spanned[0]), indexPromotor, eventoPromotor).create();
		
	}
	
	
	private void preencherDadosTipoFrete() {
		//Com apenas um tipo de frete em um pedido novo, seleciona ele.
		if (cTipoFrete != null)
			if (cTipoFrete.getCount() == 1)
				if (pedidoNovo) {
					cTipoFrete.moveToFirst();
					pedido.setCodTipoFrete(cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("CODTIPOFRETE")));
					textTipoFrete.setText(cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("DESCRICAO")));
					indexTipoFrete = 0;
				}
		
		//Caso a empresa habilite o tipo de frete no pedido, cria o dialogo para o usuário escolher o tipo de frete.
		if (pedidoNovo && Utilitarios.getParametros().isUsaTipoFreteNoPedido())
			aTipoFrete = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerTipoFrete)
					.setSingleChoiceItems(listaTipoFrete().toArray(new Spanned[0]), indexTipoFrete, eventoTipoFrete).create();
		
	}
	
	

	/**
	 * Preenche o frete quando ele eh calculado por parametro.
	 */
	private void preencherDadosFretePorParametro() {
		// The freight value is filled in only when the parameters say freight is calculated.
		// Otherwise nothing is changed.
		if (freteEhCalculadoPorParametro()) {
			fretePorParametro();
		}
		
	}
	
	
	
	/**
	 * Se existir apenas um responsavel, escolhe ele por default.
	 * Se o pedido usa responsavel, cria o dialogo onde o usuário pode selecionar.
	 */
	private void preencherDadosResponsavel() {
		
		//Com apenas um responsavel em um pedido novo, seleciona ele.
		if (cResponsavel != null)
			if (cResponsavel.getCount() == 1)
				if (pedidoNovo) {
					cResponsavel.moveToFirst();
					pedido.setCodReponsavel(cResponsavel.getString(cResponsavel.getColumnIndexOrThrow("CODRESPONSAVELFRETE")));
					textResponsavel.setText(cResponsavel.getString(cResponsavel.getColumnIndexOrThrow("DESCRICAO")));
					indexReponsavel = 0;
				}
		
		//Caso a empresa habilite o responsavel no pedido, cria o dialogo para o usuário escolher o responsavel.
		if (pedidoNovo && Utilitarios.getParametros().isUsaResponsavelNoPedido())
			aResponsavel = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerResponsavel)
					.setSingleChoiceItems(listaResponsavel().toArray(new Spanned[0]), indexReponsavel, eventoResponsavel).create();
		
	}

	

}
