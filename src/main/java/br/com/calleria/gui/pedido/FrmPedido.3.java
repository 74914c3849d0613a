package br.com.calleria.gui.pedido;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.RcaComissionado;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.gui.cliente.FrmCliente;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import java.util.ArrayList;

public class FrmPedido extends TabActivity implements View.OnClickListener,View.OnFocusChangeListener,AdapterView.OnItemClickListener,WidgetQuickAction.OnActionItemClickListener,TextWatcher,AdapterView.OnItemSelectedListener{
	private BancoDeDados banco;
	private String numeroPedido;
	private ListView listItensPedido;
	public Pedidos pedido;
	private Cursor cTipoFrete,cFilial,cRcaComissionado;
	private int indexTipoFrete,indexFilial;
	private String codTabelaPrecoSelecionada,codRcaComissionadoSelecionado;
	private TextView textTipoFrete,textTipoFreteInfo,textFilial,textFormaPagamento,textRcaComissionado,
	textValorAcrescimoPelaFormaDePagamentoPorParcela,textValorFreteCalculadoPeloTipoDeFreteOuPorParametro;
	private int indexClassPed,indexRcaComissionado;
	private double valorTotalTaxaBoleto;
	private boolean classPedControlaEstoque;
	
	private LinearLayout llytValorAcrescimoPelaFormaDePagamentoPorParcela,llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro,llytValorDoFrete;
	private EditText editValorFrete;
	
	private AlertDialog aRcaComissionado;
	private double valorMinimoPedidoParaOFreteGratis;
	private boolean freteCalculadoPeloTipoDeFrete;

	private ClienteBase cliente;
	private PrazoPagBase prazoPagBase;
	private double valorAcrescimoPorParcelaFormaPag;
	
	/**
	 * Atualiza o valor no campo para exibir o informativo do acréscimo conforme a forma de pagamento por parcela 
	 */
	private void atualizaValorDoAcrescimoPorParcela() {

		if (valorAcrescimoPorParcelaFormaPag > 0){
			/* Define a exibição do campo se há acréscimo por parcela */
			llytValorAcrescimoPelaFormaDePagamentoPorParcela.setVisibility(View.VISIBLE);

			// A non-numeric installment count lands in the catch block, which shows "Erro" in red
			// while the field stays visible.
			try {
				/* Calcula o valor total do acréscimo */
				int parcelas = Integer.parseInt(prazoPagBase.getParcelas());
				
				// A zero or negative installment count hides the field, but the total below is
				// still computed and stored. Example: 3 installments of 2.50 give a total of 7.50.
				if(parcelas <= 0){
					llytValorAcrescimoPelaFormaDePagamentoPorParcela.setVisibility(View.GONE);
				}
				
				valorTotalTaxaBoleto = valorAcrescimoPorParcelaFormaPag * parcelas;
				/* Exibe o total formatado */
				textValorAcrescimoPelaFormaDePagamentoPorParcela.setText(parcelas + " x " + Formatter.nfMonetario.format(valorAcrescimoPorParcelaFormaPag) + " = " + Formatter.nfMonetario.format(valorTotalTaxaBoleto));
				
				/*
				 * Define a cor do textView igual a da 'Forma de Pagamento' pois é alterada se possuir algum erro
				 */
				textValorAcrescimoPelaFormaDePagamentoPorParcela.setTextColor(textFormaPagamento.getCurrentTextColor());
			} catch (Exception e) {
				textValorAcrescimoPelaFormaDePagamentoPorParcela.setText("Erro");
				textValorAcrescimoPelaFormaDePagamentoPorParcela.setTextColor(getResources().getColor(R.color.vermelho));
			}
		}else{
			/* Define a não exibição do campo se não há acréscimo por parcela */
			llytValorAcrescimoPelaFormaDePagamentoPorParcela.setVisibility(View.GONE);
		}
	}
	
	private void atualizarTipoDeFrete(boolean configurarTipoDeFrete) {
		
		// configurarTipoDeFreteDoPedido must run first, because both visibility checks read
		// freteCalculadoPeloTipoDeFrete. The order total is refreshed only after the visibility is
		// settled.
		if(configurarTipoDeFrete){
			this.configurarTipoDeFreteDoPedido();	
		}
		
		this.verificarExibicaoFreteCalculadoPeloTipoDeFreteOuPorParametro();
		this.verificarExibicaoFreteDigitadoPeloRCA();
		this.atualizarPedido();
		
	}
	
	private void configurarTipoDeFreteDoPedido() {
		// -1 means no freight type is chosen; freight is then never calculated by type.
		if (indexTipoFrete == -1) {
			freteCalculadoPeloTipoDeFrete = false;
			return;
		}
		
		cTipoFrete.moveToPosition(indexTipoFrete);
		String descricao = (cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("DESCRICAO")));
		textTipoFrete.setText(descricao);
		this.valorMinimoPedidoParaOFreteGratis = cTipoFrete.getDouble(cTipoFrete.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
		String aux = "";
		if (this.valorMinimoPedidoParaOFreteGratis > 0) {
			aux = "Grátis a partir de: " + Formatter.nfMonetario.format(this.valorMinimoPedidoParaOFreteGratis);
		}
		else{
			aux = "";
		}
		// With no minimum value the default label is shown. Otherwise the free-freight threshold
		// is shown in red.
		textTipoFreteInfo.setText(aux.equals("") ? "Tipo de Frete" : Html.fromHtml("<font color='red'>" + aux + "</font>"));

		// A freight value set by parameter (greater than 0) overrides freight calculated by
		// freight type, so this flag is only true when there is no such parameter.
		this.freteCalculadoPeloTipoDeFrete = cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("CALCULAR_FRETE")).equals("1") && !this.freteEhCalculadoPorParametro();
	}
	
	private boolean freteEhCalculadoPorParametro(){
		return Utilitarios.getParametros().getValorFrete() > 0;
	}
	
	private void verificarExibicaoFreteDigitadoPeloRCA(){
		if(this.freteEhCalculadoPorParametro()){
			fretePorParametro();
		}
		else{
			// The field typed by the sales rep appears (if enabled by parameter) when there are no
			// freight types or when a type has been chosen. With types available but none chosen,
			// the calculated value is shown instead.
			if ((!freteCalculadoPeloTipoDeFrete) && (cTipoFrete == null || cTipoFrete.getCount() <= 0 || indexTipoFrete != -1)) {
				llytValorDoFrete.setVisibility(Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete() ? View.VISIBLE : View.GONE);
				llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setVisibility(View.GONE);
			}
			else{
				llytValorDoFrete.setVisibility(View.GONE);
				llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void verificarExibicaoFreteCalculadoPeloTipoDeFreteOuPorParametro(){
		if(this.freteEhCalculadoPorParametro()){
			fretePorParametro();
		}
		else{
			if (freteCalculadoPeloTipoDeFrete) {
				llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setVisibility(View.VISIBLE);
			}
			else {
				llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setVisibility(View.GONE);
			}
		}
	}
		
	private void fretePorParametro(){
		llytValorDoFrete.setVisibility(View.GONE);
		
		String valorFreteFormatado = Formatter.nfMonetario.format(Utilitarios.getParametros().getValorFrete());
		editValorFrete.setText(valorFreteFormatado);
		// The parameter value is fixed, so the field is filled with it and locked against editing.
		editValorFrete.setEnabled(false);
		
		llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setVisibility(View.VISIBLE);
		textValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setText(valorFreteFormatado);
		textValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setVisibility(View.VISIBLE);		
	}
	
	private DialogInterface.OnClickListener eventoRcaComissionado;	
	
	
	private void atualizarRcaComissionado() {
		if (Utilitarios.getParametros().isUsaRcaComissionado() && RcaComissionado.usaRcaComissionadoCliente(banco, this.cliente.getCodCliente())) {
			cRcaComissionado = RcaComissionado.getAll(banco, this.cliente.getCodCliente(), codTabelaPrecoSelecionada);
			cRcaComissionado.moveToFirst();
			textRcaComissionado.setText(getResources().getString(R.string.textPadraoRcaComissionado));

			if(codRcaComissionadoSelecionado != null && !codRcaComissionadoSelecionado.equals("")){
				indexRcaComissionado = -1;
				boolean encontrado = false;
				for(boolean achou = cRcaComissionado.moveToFirst(); achou; achou = cRcaComissionado.moveToNext()){
					indexRcaComissionado++;
					if(cRcaComissionado.getString(cRcaComissionado.getColumnIndexOrThrow("CODRCA_COMISSIONADO")).equals(codRcaComissionadoSelecionado)){
						encontrado = true;
						break;
					}
				}
				/* Com um único registro ele é selecionado mesmo sem corresponder ao código */
				if(encontrado || cRcaComissionado.getCount() == 1){
					// The dialog passed here is the one built on an earlier call, since
					// aRcaComissionado is rebuilt only further down.
					eventoRcaComissionado.onClick(aRcaComissionado, indexRcaComissionado);
				}
				else{
					indexRcaComissionado = -1;
				}
			}
			else if(cRcaComissionado.getCount() == 1 && Utilitarios.getParametros().isValidaRcaComissionado()){
				eventoRcaComissionado.onClick(aRcaComissionado, 0);
			}
			
			if(cRcaComissionado.getCount() > 0){
				ArrayList<Spanned> array = listaPortador(); 
				aRcaComissionado = new AlertDialog.Builder(this)
				.setTitle(R.string.cabecalhoSpinnerRcaComissionado)
				.setSingleChoiceItems(array.toArray(new Spanned[]{}), indexRcaComissionado, eventoRcaComissionado).create();
			}
			else{
				indexRcaComissionado = -1;
			}
		}
	}
	
	private void atualizarFilialTabelapreco(){
		if(!Utilitarios.getParametros().isUsaFilialTabelaPreco() || codTabelaPrecoSelecionada == null){
			return;
		}
		
		cFilial = Filial.getAllTabelaPreco(banco, codTabelaPrecoSelecionada);
		cFilial.moveToFirst();
		textFilial.setText(getResources().getString(R.string.textPadraoFilial));
		
		int i = -1;
		indexFilial = -1;
		// Positions count from zero: i starts at -1 and the match is stored as i+1. For example, a
		// match on the third row leaves i at 1 and indexFilial at 2.
		for(boolean achou = cFilial.moveToFirst(); achou; achou = cFilial.moveToNext()){
			if(cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL")).equals(pedido.getCodFilial())){
				indexFilial = i+1;
				break;
			}
			i++;
		}
		
		// A single branch is always selected, even when its code differs from the order's, and it
		// replaces the order's branch below.
		if(cFilial.getCount() == 1){
			indexFilial = 0;
		}
		
		if(indexFilial > -1){
			cFilial.moveToPosition(indexFilial);
			textFilial.setText(cFilial.getString(cFilial.getColumnIndexOrThrow("DESCRICAO")));
			pedido.setCodFilial(cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL")));
			// Items are recalculated only when the list already has an adapter. Available quantity
			// is refreshed only when the order class does not control stock.
			if(listItensPedido.getAdapter() != null){
				if(!classPedControlaEstoque){
					PedidosItens.atualizarQtdDisponivel(banco,numeroPedido);
				}
				this.atualizarPedidoItens(false);
				this.atualizarPedido();
				listItensPedido.invalidateViews();
				listItensPedido.refreshDrawableState();
			}
			// Reserved stock is updated only once an order class has been chosen.
			if(indexClassPed > -1){
				atualizarEstoqueReservado();
			}
		}
	}	
	
	public static void validarBloqueioEnvioPedidoClienteRestrito(final Runnable r, final Context context, final ClienteBase cliente,  final String origem){
		// A restricted client with restricted sales refused by parameter gets an error and r never
		// runs. The origin codes D and C share one message, and A has its own.
		if(!Utilitarios.getParametros().isAceitaVendaClienteRestrito() && cliente.getRestricaoVenda()){
			int mensagem = -1;
			if(origem.equals("D") || origem.equals("C")){
				mensagem = R.string.mensagemErrorAceitaVendaClienteRestrito0Duplicar;
			}
			else if(origem.equals("A")){
				mensagem = R.string.mensagemErrorAceitaVendaClienteRestrito0Alterar; 
			}
			else{
				mensagem = R.string.mensagemErrorAceitaVendaClienteRestrito0;
			}
			AlertDialogCreator.AlertErro(context, mensagem);
		}
		else if(cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito() && Utilitarios.getParametros().isAceitaVendaClienteRestrito()){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layoutCom = inflater.inflate(R.layout.frm_pedido_confirmacao_continuar, null);
			FrmCliente.atualizaClienteRestrito((TextView) layoutCom.findViewById(R.id.FrmPedidoContinuar_textConfirmacao), context, cliente.getRestricaoVenda(),origem);
			final AlertDialog mensagem = new AlertDialog.Builder(context)
			.setTitle(R.string.tituloAlertConfirmarPedido)
			.setView(layoutCom)
			.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					r.run();
				}
			})
			.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					return;
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					return;
				}
			})
			.create();
			((CheckBox) layoutCom.findViewById(R.id.FrmPedidoContinuar_chkConfirmacao)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(arg1);
				}
			});
			mensagem.show();
			// The positive button can only be disabled after show(), because AlertDialog creates
			// its buttons when shown. It stays disabled until the checkbox is ticked, so the order
			// cannot be confirmed without explicit acknowledgement.
			mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		}
		else{
			r.run();
		}
	}
	
	public static void validarDuplicarAlterarTransferirPedido(final Activity context, final String numeroPedido,final String codCliente, final BancoDeDados banco, final Runnable runFinal, final String origem,final int status) {
		if (Clientes.haCliente(banco, codCliente)) {
			final ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
			// Origins other than D, A, T and C do nothing and never reach runFinal.
			if(origem.equals("D")){
				validarBloqueioEnvioPedidoClienteRestrito(new Runnable() {
					public void run() {
						alterarDuplicarTransferirPedido(context, numeroPedido, codCliente, banco, runFinal, origem, cliente, status);
					}
				}, banco.getContext(), cliente, origem);
			}
			else if(origem.equals("A")){
				// Editing ("A") never shows the confirmation dialog. It is refused outright for a
				// restricted client, or when sending is blocked and the status is not 0.
				if(!Utilitarios.getParametros().isAceitaVendaClienteRestrito() && cliente.getRestricaoVenda()){
					AlertDialogCreator.AlertErro(context, R.string.mensagemErrorAceitaVendaClienteRestrito0Alterar);
				}
				else if(cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito() && status != 0){
					AlertDialogCreator.AlertErro(context, R.string.mensagemErrorAceitaVendaClienteRestrito0Alterar);
				}
				else{
					alterarDuplicarTransferirPedido(context, numeroPedido, codCliente, banco, runFinal, origem, cliente, status);
				}
			}
			else if(origem.equals("T")){
				validarBloqueioEnvioPedidoClienteRestrito(new Runnable() {
					public void run() {
						alterarDuplicarTransferirPedido(context, numeroPedido, codCliente, banco, runFinal, origem, cliente, status);
					}
				}, banco.getContext(), cliente, origem);
			}
			else if(origem.equals("C")){
				validarBloqueioEnvioPedidoClienteRestrito(new Runnable() {
					public void run() {
						alterarDuplicarTransferirPedido(context, numeroPedido, codCliente, banco, runFinal, origem, cliente, status);
					}
				}, banco.getContext(), cliente, origem);
			}
		}
		else {
			new AlertDialog.Builder(context)
			.setTitle(R.string.tituloAlertErro)
			.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
			.setPositiveButton("Ok", null).create().show();
		}
	}
}
