package br.com.calleria.gui;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.PComDescProMixCasadaPerc;
import br.com.calleria.bo.PComVendaCasada;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProMixCasadaCabBase;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {

	private BancoDeDados banco;
	private Pedidos pedido;
	private ClienteBase cliente;
	private Rca rca;
	
	/**
	 * When true, the order is being sent, which enables the restricted-client block.
	 */
	boolean enviarPedido = false;
	private boolean classPedOrcamento = false;
	private boolean classPedSalvaSaldoNegativo;
	
	private TextView textLiberadoParaNovosPedidos;
	
	private int qtdItensPed, colunaPreco, diasTotal1;
	/**
	 * -1 means nothing has been selected in the matching list. The checks in salvarPedido treat
	 * any negative value as missing.
	 */
	private int indexClassPed = -1, indexPrazo =-1, indexForma =-1, indexFilial=-1, indexTabelaPreco=-1, indexPromotor=-1,
			indexTipoFrete=-1, indexTransportadora=-1, indexReponsavel=-1, indexVeiculo=-1, 
			indexMotorista=-1, indexPortador=-1,indexCidade=-1;

	private EditText editEnderecoEntrega, editNumeroEntrega, editComplementoEntrega,
	editBairroEntrega, editCepEntrega, editReferenciaEntrega, editObservacoesEntrega,
	editEmail1,editEmail2;
	
	private double saldoDebitoCreditoOriginalPedido = 0.0, valorMinimoFormaPag, valorMinimoPrazoPag,
		qtdMinimaItens;
	private String classPedQualEstoque, nomeTabelaPedidos, nomeTabelaPedidosItens, numeroPedido;
	
	private boolean validarVencimentosPrazo;
	
	private SimpleDateFormat brSdf;
	
	@SuppressWarnings("unchecked")
	private void salvarPedido() {

		// Working copies of the balances. Only these copies are changed; the RCA and client
		// objects are not.
		double saldoRca = rca.getSaldoDebitoCredito(), saldoCliente = cliente.getSaldoDebitoCredito();
		
		// The stored original balance of this order is taken out of the available balance. A
		// negative original is always added back, e.g. balance 100 with original -30 gives 130. A
		// positive original is removed only when credit is granted at typing (client) or at sale
		// time (parameter).
		if(cliente.isDebitoCreditoCliente()){
			if(saldoDebitoCreditoOriginalPedido < 0 || cliente.isCreditoNaDigitacao())
				saldoCliente -= saldoDebitoCreditoOriginalPedido;
		}else{
			if(saldoDebitoCreditoOriginalPedido < 0 || Utilitarios.getParametros().isConcedeCreditoMomentoVenda())
				saldoRca -= saldoDebitoCreditoOriginalPedido;
		}
		
		// Due dates are validated only when typed terms are accepted (parameter >= 1) and
		// validarVencimentosPrazo is set.
		if(Utilitarios.getParametros().getAceitaPrazoDigitado() >= 1 && validarVencimentosPrazo && !validarVencimentos()){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Datas de Vencimento inválidas!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		// A non-positive total of days fails when the parameter requires validation of typed
		// terms.
		if(Utilitarios.getParametros().isValidaPrazoDigitado() && diasTotal1 <= 0){

			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Datas de Vencimento inválidas!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(indexFilial < 0 && Utilitarios.getParametros().isUsaFilial()) {
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorFilialInvalida)
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		if(indexPromotor < 0 && cliente.isPromotorObrigatorio()){
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorPromotorInvalido)
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(indexTabelaPreco < 0 && Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido())){
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorTabelaInvalido)
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(indexClassPed < 0){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Classificação do Pedido inválida!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(indexPrazo < 0){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Prazo de Pagamento inválido!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(indexForma < 0){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Forma de Pagamento inválida!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(indexPortador < 0 && Utilitarios.getParametros().isUsaPortador()){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Portador inválido!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		if(indexTipoFrete < 0 && Utilitarios.getParametros().isUsaTipoFreteNoPedido()){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Tipo de Frete inválido!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		if(indexReponsavel < 0 && Utilitarios.getParametros().isUsaResponsavelNoPedido()){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Responsável inválido!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		if(indexTransportadora < 0 && Utilitarios.getParametros().isUsaTransporadoraNoPedido()){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Transportadora inválida!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		if(indexVeiculo < 0 && Utilitarios.getParametros().isUsaVeiculoNoPedido()){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Veiculo inválido!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		if(indexMotorista < 0 && Utilitarios.getParametros().isUsaMotoristaNoPedido()){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Motorista inválido!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(qtdItensPed == 0){
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorPedidoSemItens)
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;

		}
		
		// A client with a sales restriction blocks only sending, not saving, and only when the
		// parameter enables this check.
		if(enviarPedido && Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda()){

			new AlertDialog.Builder(FrmPedido.this)
			.setMessage(getString(R.string.mensagemErrorClienteRestricaoVenda))
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setPositiveButton("Ok", null)
			.show();

			return;
		}
		
		// qtdMinimaItens is a double, so the count is compared as a double.
		if(qtdItensPed < qtdMinimaItens){
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertAtencao)
			.setIcon(R.drawable.ic_atencao)
			.setMessage("Quantidade de itens insuficientes para salvar o pedido.\n \nÉ preciso no mínimo "+qtdMinimaItens+" itens!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		PedidosItens pedItens = new PedidosItens(banco, nomeTabelaPedidosItens);

		// A true result stops the save here, and this method shows no dialog for it.
		if(validarProdutoItemDivergenteTabelaPreco(pedItens))
			return;

		double totalPedido = pedido.getTotalPedido();
		
		// Taxes are added only for the two minimum-value checks below. Example: total 100 with IPI
		// 5 and ICMS to add 3 gives 108.
		if(Utilitarios.getParametros().isConsideraImpostoNoPrazoPagFormaPag())
			totalPedido += pedido.getValorIpi() + pedido.getValorIcmsSomar();

		if (totalPedido < valorMinimoPrazoPag) {

			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertAtencao)
			.setIcon(R.drawable.ic_atencao)
			.setMessage("O valor do pedido é insuficiente para o prazo de pagamento escolhido!")
			.setPositiveButton("Ok", null)
			.create().show();

			return;
		}

		if (totalPedido < valorMinimoFormaPag) {

			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertAtencao)
			.setIcon(R.drawable.ic_atencao)
			.setMessage("O valor do pedido é insuficiente para a forma de pagamento escolhida!")
			.setPositiveButton("Ok", null)
			.create().show();

			return;
		}
		
		// The negative-balance check is skipped entirely when the order classification allows
		// saving with a negative balance.
		if (!classPedSalvaSaldoNegativo) {
			
			if (cliente.isDebitoCreditoCliente()) {

				// The save is blocked only when three things hold: the order's balance is
				// negative, the combined balance is negative, and the combined balance is below
				// the limit. Example: order -80 plus balance 50 gives -30. That is blocked with a
				// limit of -20 and allowed with a limit of -50.
				if (pedido.getSaldoDebitoCredito() < 0 && (pedido.getSaldoDebitoCredito() + saldoCliente) < 0
						&& (pedido.getSaldoDebitoCredito() + saldoCliente) < cliente.getLimiteDebito()) {

					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertAtencao)
					.setIcon(R.drawable.ic_atencao)
					.setMessage("Saldo de Débito/Crédito insuficiente!")
					.setPositiveButton("Ok", null)
					.create().show();

					return;
				}
			} else {

				if (pedido.getSaldoDebitoCredito() < 0 && (pedido.getSaldoDebitoCredito() + saldoRca) < 0
						&& (pedido.getSaldoDebitoCredito() + saldoRca) < rca.getLimiteDebito()) {

					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertAtencao)
					.setIcon(R.drawable.ic_atencao)
					.setMessage("Saldo de Débito/Crédito insuficiente!")
					.setPositiveButton("Ok", null)
					.create().show();

					return;
				}
			}
		}

		if(Utilitarios.getParametros().isBloqueaLimiteCredito()){
			// The displayed limit is parsed from Brazilian number format. Dots are removed and the
			// comma becomes the decimal point, so "1.234,56" becomes 1234.56. The text must hold a
			// number in that form, otherwise parseDouble throws. Totals, IPI and ICMS are
			// subtracted, and a negative result blocks the save.
			if((Double.parseDouble(textLiberadoParaNovosPedidos.getText().toString().replace(".", "").replace(",", ".")) - (pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms())) < 0){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertAtencao)
				.setIcon(R.drawable.ic_atencao)
				.setMessage("Limite de crédito do cliente é insuficiente!")
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}
		}
		
		// Typed delivery fields are validated only when the order has no delivery address code and
		// at least one field or a city was filled in. In that case every field, including
		// complement and reference, becomes mandatory.
		if(pedido.getCodEndEntrega().length() == 0 &&
				(editEnderecoEntrega.getText().length() > 0 || 
						editNumeroEntrega.getText().length() > 0 || 
						editComplementoEntrega.getText().length() > 0 || 
						editBairroEntrega.getText().length() > 0 || 
						editCepEntrega.getText().length() > 0 || 
						editReferenciaEntrega.getText().length() > 0 ||
						indexCidade > 0 || 
						editObservacoesEntrega.getText().length() > 0)){

			if(editEnderecoEntrega.getText().length() == 0){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorEnderecoEntrega))
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}

			if(editNumeroEntrega.getText().length() == 0){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorNumeroEntrega))
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}

			if(editComplementoEntrega.getText().length() == 0){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorComplementoEntrega))
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}

			if(editBairroEntrega.getText().length() == 0){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorBairroEntrega))
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}

			if(editCepEntrega.getText().length() == 0){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorCepEntrega))
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}

			if(editReferenciaEntrega.getText().length() == 0){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorReferenciaEntrega))
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}

			// Here index 0 counts as "no city chosen". The other selection checks use a negative
			// index for that.
			if((indexCidade == 0)){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorCidadeEntrega))
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}
		}
		
		// An empty e-mail is allowed here, and only non-empty text is validated. Making it
		// mandatory is a separate check: below for e-mail 1, and near the end for e-mail 2.
		if(!Calculos.validarEmail(editEmail1.getText().toString()) && !editEmail1.getText().toString().equals("")){

			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(getResources().getString(R.string.mensagemErrorEmailPedidoInvalido, editEmail1.getText().toString()))
			.setPositiveButton("Ok", null)
			.create().show();
			
			editEmail1.requestFocus();
			
			return;
		}
		
		if(!Calculos.validarEmail(editEmail2.getText().toString()) && !editEmail2.getText().toString().equals("")){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(getResources().getString(R.string.mensagemErrorEmailPedidoInvalido, editEmail2.getText().toString()))
			.setPositiveButton("Ok", null)
			.create().show();
			
			editEmail2.requestFocus();
			
			return;
		}
		
		if(Utilitarios.getParametros().getSolicitarEmailCopia() && editEmail1.getText().toString().equals("")){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(getResources().getString(R.string.mensagemErrorEmails, "1"))
			.setPositiveButton("Ok", null)
			.create().show();
			
			editEmail1.requestFocus();
			
			return;
		}

		// Both spellings, with and without the accent, are compared against the upper-cased
		// company name.
		if(Utilitarios.getParametros().isDigitarObsPedidoObrigatorio() && 
		   (cliente.getRazaoSocial().toUpperCase().equals("CLIENTE BALCAO") ||
		    cliente.getRazaoSocial().toUpperCase().equals("CLIENTE BALCÃO")) && pedido.getObservacoes1().length() == 0){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(String.format(getResources().getString(R.string.mensagemErrorObservacaoClienteBalcao), cliente.getRazaoSocial()))
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;			
		}

		if(Utilitarios.getParametros().isHabilitaObservacao1Obrigatoria() && pedido.getObservacoes1().length() == 0){

			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(getResources().getString(R.string.mensagemErrorObservacaoCliente1))
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		// Observation 2 is required only when it is both mandatory and enabled. The same rule
		// applies to observation 3.
		if(Utilitarios.getParametros().isHabilitaObservacao2Obrigatoria() && Utilitarios.getParametros().isHabilitaObservacoes2() &&
			pedido.getObservacoes2().length() == 0){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(getResources().getString(R.string.mensagemErrorObservacaoCliente2))
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		if(Utilitarios.getParametros().isHabilitaObservacao3Obrigatoria() && Utilitarios.getParametros().isHabilitaObservacoes3() &&
				pedido.getObservacoes3().length() == 0){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(getResources().getString(R.string.mensagemErrorObservacaoCliente3))
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(Utilitarios.getParametros().isUsaProdutoCasado() && cliente.getAplicarProdutoCasado()){

			List<String> lista = Pedidos.validarVendaCasada(
					banco, 
					numeroPedido, 
					nomeTabelaPedidos, 
					nomeTabelaPedidosItens,
					String.valueOf(colunaPreco), 
					classPedQualEstoque);

			if(lista.size() > 0){

				StringBuilder builder = new StringBuilder();
				String mensagem;
				String quebraLinha;

				for (int i = 0; i < lista.size (); i ++){
					
					// Messages are joined with the system line separator. The last message gets
					// none, so there is no trailing blank line.
					quebraLinha = (i < lista.size() -1) ? System.getProperty("line.separator") : "";

					// The message template depends on whether all products of the combined sale
					// must be sold.
					if(Utilitarios.getParametros().isVendaCasadaObrigaVenderTodosProdutos()){
						mensagem = String.format(getResources().getString(R.string.mensagemErrorProdutoVendaCasadoTrue), lista.get(i));
						builder.append(mensagem+quebraLinha);
					}
					else{
						mensagem = String.format(getResources().getString(R.string.mensagemErrorProdutoVendaCasadoFalse), lista.get(i));
						builder.append(mensagem+quebraLinha);
					}
				}

				
				new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setMessage(builder.toString())
					.setPositiveButton("Ok", null)
					.create().show();

					return;				
			}
		}

		// Totals and item counts are split by commercial policy type "0" and type "1" for the
		// combined-sale rules below.
		double totalTipo0 = pedItens.getTotalByPedidoByPCom(numeroPedido, "0", this);
		double totalTipo1 = pedItens.getTotalByPedidoByPCom(numeroPedido, "1", this);
		int qtdTipo0 = pedItens.getTotalItensByPCom(numeroPedido, "0", this);
		int qtdTipo1 = pedItens.getTotalItensByPCom(numeroPedido, "1", this);
		
		// These rules apply only when the RCA uses combined sales and the order has type "1"
		// items.
		if( rca.isUsaPcomVendaCasada() && qtdTipo1 > 0){

			// "nenhum produto" is needed only for qtdTipo0. qtdTipo1 is always above 0 inside this
			// block.
			String qtd0 = qtdTipo0 > 1 ? qtdTipo0+" produtos" : qtdTipo0 == 0 ? "nenhum produto" :qtdTipo0+" produto";
			String qtd1 = qtdTipo1 > 1 ?qtdTipo1+" produtos" : qtdTipo1+" produto";

			// The rows returned for this count of type "1" items drive the check below. If there
			// is no row, the else branch reports the minimum instead and always stops the save.
			Cursor cursor = PComVendaCasada.retornar(banco, qtdTipo1);

			if(cursor.moveToFirst()){

				int qtdAnterior = cursor.getInt(cursor.getColumnIndex("QTD_ITENS_PCOM0"));
				boolean qtdOk = false;

				// The first pass compares qtdTipo0 against the first row twice, since qtdAnterior
				// starts as that row's value. After that, a row passes only if qtdTipo0 reaches
				// both it and the row before it. If no row passes, qtdAnterior ends as the last
				// row's value, and that is the minimum shown in the message. Example: rows 2 and 4
				// with qtdTipo0 = 1 fail and report "4 produtos".
				do {
					int qtdAtual = cursor.getInt(cursor.getColumnIndex("QTD_ITENS_PCOM0"));

					if(qtdTipo0 >= qtdAnterior && qtdTipo0 >= qtdAtual){
						qtdOk = true;
						break;
					}

					qtdAnterior = qtdAtual;	

				} while (cursor.moveToNext());

				if(!qtdOk){

					String qtdTipo0Min = qtdAnterior > 1 ? qtdAnterior+" produtos" : qtdAnterior+" produto";

					String politica1 = Utilitarios.getParametros().getLegendaPoliticaComercial1();

					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
					.setMessage(String.format(getResources().getString(R.string.mensagemErrorVendaCasadaPCOM0QtdMinimaItensPCom0),
							politica1, 
							qtd1, 
							politica1, 
							qtdTipo0Min, 
							politica1, 
							qtd0, 
							politica1))
							.setPositiveButton("Ok", null).create().show();

					return;
				}
			}
			else{

				// There is no row for this type "1" count, so the minimum is looked up instead. If
				// that also has no row, the save stops with a "not configured" message.
				cursor = PComVendaCasada.retornarValorMinimo(banco);

				if(cursor.moveToFirst()){

					int qtdMinimaPcom0 = cursor.getInt(cursor.getColumnIndex("QTD_ITENS_PCOM1"));
					int qtdTipo1Min = cursor.getInt(cursor.getColumnIndex("QTD_ITENS_PCOM1"));

					String qtdTipo0Min = qtdMinimaPcom0 > 1 ? qtdMinimaPcom0+" produtos" : qtdMinimaPcom0+" produto";
					String qtdTipo1min = qtdTipo1Min > 1 ? qtdTipo1Min+" produtos" : qtdTipo1Min+" produto";

					String politica1 = Utilitarios.getParametros().getLegendaPoliticaComercial1();

					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setMessage(String.format(getResources().getString(R.string.mensagemErrorVendaCasadaPCOM0QtdMinimaItensPCom1),
							qtdTipo1min, 
							politica1, 
							qtdTipo0Min, 
							politica1, 
							qtd1, 
							politica1, 
							qtd0, 
							politica1))
							.setPositiveButton("Ok", null).create().show();

					return;
				}

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(String.format(getResources().getString(R.string.mensagemErrorVendaCasadaPCOM0PCOM1NaoExiste)))
				.setPositiveButton("Ok", null).create().show();

				return;
			}

			// This is the share of the type "1" total that the type "0" total must exceed.
			// Example: totalTipo1 1000 at 20 gives 200, so totalTipo0 must be above 200. An equal
			// total of 200 also fails, because the test is >=.
			double percentual = (totalTipo1 / 100) * rca.getPercentualVendaPCom0SobrePCom1();

			if( percentual >= totalTipo0 ){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(String.format(getResources().getString(R.string.mensagemErrorVendaCasadaPCOM0ValorMinimoProdutosPCom0), 
						Formatter.nfPreco.format(percentual), 
						Formatter.nfPreco.format(totalTipo0)))
						.setPositiveButton("Ok", null).create().show();

				return;
			}

		}

		
		// Each mix code is checked separately, and the first code that fails stops the save.
		if(pedItens.isContemPcom5Principal(numeroPedido)){
			
			PcomDescProMixCasadaPercBase percentual = null;
			PComDescProMixCasadaCabBase cab = null;
			PedidosItens pedidos = null;
			double valor, valorDiferenca;
			double qtd;
			
			for(String codMix : pedItens.getCodMixCasadaPcom5(numeroPedido, "0")){

				pedidos = new PedidosItens(banco, nomeTabelaPedidosItens);
				valor = pedidos.getTotalByPedidoByPCom5ByPriSec(numeroPedido, "0", codMix, null, "0");
				valorDiferenca = pedidos.getTotalByPedidoByPCom5ByPriSec(numeroPedido, "1", codMix, null, "0");
				qtd = pedidos.getQtdByPedidoByPCom5ByPriSec(numeroPedido, "1", codMix, null, "0");
				
				// The percentage row is looked up by mix code and by the value, so the required
				// share can change with how much was sold.
				percentual = new PComDescProMixCasadaPerc(banco).getByProdutoPercentualDesconto(codMix, valor);
				// The secondary value (valorDiferenca) must cover a percentage of valor. Example:
				// valor 500 at 30 needs 150, so 120 gives dif = -30. The message shows 30, because
				// the minus sign is stripped.
				double dif = valorDiferenca - (valor * percentual.getPercentualVendaSecundario() / 100);

				if(dif < 0){

					cab = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(codMix);
					
					String mensagem = getResources().getString(R.string.mensagemErrorVendaCasadaPcom5Valor, 
							Formatter.nfPreco.format(dif).replace("-", ""),
							cab.getDescricao());
					
					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
					.setMessage(mensagem)
					.setPositiveButton("Ok", null).create().show();
					return;
				}
					// For mix codes listed under "0", the quantity must reach at least
					// qtdVendaSecundario.
					if(qtd < percentual.getQtdVendaSecundario()){
					
					cab = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(codMix);
					
					String mensagem = getResources().getString(R.string.mensagemErrorVendaCasadaPcom5QtdTipo0, 
							Formatter.nfQuantidade.format(percentual.getQtdVendaSecundario() - qtd).replace("-", ""),
							cab.getDescricao());
					
					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
					.setMessage(mensagem)
					.setPositiveButton("Ok", null).create().show();
					return;
				}
			}

			for(String codMix : pedItens.getCodMixCasadaPcom5(numeroPedido, "1")){
				
				pedidos = new PedidosItens(banco, nomeTabelaPedidosItens);
				valor = pedidos.getTotalByPedidoByPCom5ByPriSec(numeroPedido, "0", codMix, null, "1");
				valorDiferenca = pedidos.getTotalByPedidoByPCom5ByPriSec(numeroPedido, "1", codMix, null, "1");
				qtd = pedidos.getQtdByPedidoByPCom5ByPriSec(numeroPedido, "1", codMix, null, "1");
				
				percentual = new PComDescProMixCasadaPerc(banco).getByProdutoPercentualDesconto(codMix, valor);
				double dif = valorDiferenca - (valor * percentual.getPercentualVendaSecundario() / 100);

				if(dif < 0){

					cab = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(codMix);
					
					String mensagem = getResources().getString(R.string.mensagemErrorVendaCasadaPcom5Valor, 
							Formatter.nfPreco.format(dif).replace("-", ""),
							cab.getDescricao());
					
					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
					.setMessage(mensagem)
					.setPositiveButton("Ok", null).create().show();
					return;
				}
				
				// For mix codes listed under "1", the rule is reversed: the quantity must not
				// exceed qtdVendaSecundario.
				if(qtd > percentual.getQtdVendaSecundario()){
					
					cab = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(codMix);
					
					String mensagem = getResources().getString(R.string.mensagemErrorVendaCasadaPcom5QtdTipo1, 
							Formatter.nfQuantidade.format(percentual.getQtdVendaSecundario() - qtd).replace("-", ""),
							cab.getDescricao());

					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
					.setMessage(mensagem)
					.setPositiveButton("Ok", null).create().show();
					return;
				}
			}
		}

		
		// Requiring e-mail 2 is checked only after all the sales rules above have passed.
		if(Utilitarios.getParametros().getSolicitarEmail2Copia() && editEmail2.getText().toString().equals("")){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(getResources().getString(R.string.mensagemErrorEmails, "2"))
			.setPositiveButton("Ok", null)
			.create().show();
			
			editEmail2.requestFocus();
			
			return;
		}
		
		// Formatting and then parsing through brSdf keeps only the fields its pattern holds, so
		// "now" is compared at that precision. If parsing fails, the exact current instant is used
		// instead.
		String dataAtual = brSdf.format(new Date());
		Date data;

		try{ data = brSdf.parse(dataAtual);
		}catch (Exception e) { data = new Date(); }
		
		// The freight due date may not be before today, and this applies only when that field is
		// enabled on the order header.
		if(Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() && pedido.getDataVencimentoFrete().getTime() < data.getTime()){
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorDataVencimentoFreteAbaixoAtual)
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(pedido.getDataFaturamento().getTime() < data.getTime()){
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorDataFaturamentoAbaixoAtual)
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		// A billing date after today needs the user's confirmation, and an earlier date was
		// already rejected above. A date equal to today goes straight to verificarPedido.
		if(pedido.getDataFaturamento().getTime() > data.getTime()){
			// saldoRca and saldoCliente may be reassigned above, so they are not effectively
			// final. The anonymous listener can only capture these final copies.
			final double finalSaldoRca = saldoRca;
			final double finalSaldoCliente = saldoCliente;
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertConfirmacao)
			.setIcon(R.drawable.ic_confirmacao)
			.setMessage(getResources().getString(R.string.mensagemConfirmacaoDataFaturamentoAcimaDataAtual, brSdf.format(pedido.getDataFaturamento())))
			.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					verificarPedido(finalSaldoRca, finalSaldoCliente);
				}
			}).setNegativeButton("Não", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choosing "Não" only closes the dialog, so the order is not verified or
					// saved.
					dialog.dismiss();
				}
			})
			.create().show();
		}else{
			verificarPedido(saldoRca, saldoCliente);
		}
	}
}
