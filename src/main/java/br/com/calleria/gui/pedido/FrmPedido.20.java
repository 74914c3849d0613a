package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import br.com.calleria.R;
import br.com.calleria.bo.Alteracao;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.formulario.FrmAlteracao;
import br.com.calleria.gui.formulario.FrmAlteracoes;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;

/**
 * Each Verificar method shows its own alert and returns true when the order must not proceed, and
 * returns false when the check passes or does not apply.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher, AdapterView.OnItemSelectedListener {

	private String nomeTabelaPedidosItens;
	
	private BancoDeDados banco;
	public Pedidos pedido;
	
	private ClienteBase cliente;
	private String numeroPedido;
	
	private boolean exigirJustificativaPedidoForaCerca;
	
	private EditText editJustificativaCercaVirtual;
	private EditText editAbatimentoDigitado;
	
	/**
	 * Due-day totals per installment, compared by the validation methods below.
	 */
	private int diasTotal1;
	private int diasTotal2;
	private int diasTotal3;
	private int diasTotal4;
	private int diasTotal5;
	private int diasTotal6;
	
	private boolean classPedControlaEstoque;
	
	private double valorMaximoAbatimentoDigitado;
	
	/**
	 * Checks that the first quantidadeParcelas due-day totals run in non-decreasing order with the
	 * first above zero. Each term must also be strictly below the one two places later, so at most
	 * two installments share a day: 30,30,60 passes and 30,30,30 fails. Counts outside 1 to 6
	 * return false.
	 */
	private boolean validarVencimentosOrdem(int quantidadeParcelas) {
		if (quantidadeParcelas == 6) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3 &&
					 	 diasTotal1 < diasTotal4 && 
					 	 diasTotal1 < diasTotal5 &&
					 	 diasTotal1 < diasTotal6;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3 &&
	 				 	 diasTotal2 < diasTotal4 && 
	 				 	 diasTotal2 < diasTotal5 &&
	 				 	 diasTotal2 < diasTotal6;
			boolean p3 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	             diasTotal3 <= diasTotal4 && 
		 	             diasTotal3 < diasTotal5 &&
		 	             diasTotal3 < diasTotal6;
			boolean p4 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	        	 diasTotal3 <= diasTotal4 && 
		 	        	 diasTotal4 <= diasTotal5 &&
		 	        	 diasTotal4 < diasTotal6;
			boolean p5 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	        	 diasTotal3 <= diasTotal4 && 
		 	        	 diasTotal4 <= diasTotal5 &&
		 	        	 diasTotal5 <= diasTotal6;
					
			return (p1 && p2 && p3 && p4 && p5   && diasTotal1 > 0);
		} else if (quantidadeParcelas == 5) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3 &&
					 	 diasTotal1 < diasTotal4 && 
					 	 diasTotal1 < diasTotal5;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3 &&
	 				 	 diasTotal2 < diasTotal4 && 
	 				 	 diasTotal2 < diasTotal5;
			boolean p3 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	             diasTotal3 <= diasTotal4 && 
		 	             diasTotal3 < diasTotal5;
			boolean p4 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	        	 diasTotal3 <= diasTotal4 && 
		 	        	 diasTotal4 <= diasTotal5;
						
			return (p1 && p2 && p3 && p4 && diasTotal1 > 0);
		} else if (quantidadeParcelas == 4) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3 &&
					 	 diasTotal1 < diasTotal4;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3 &&
	 				 	 diasTotal2 < diasTotal4;
			boolean p3 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	             diasTotal3 <= diasTotal4;
					
			return (p1 && p2 && p3 && diasTotal1 > 0);
		} else if (quantidadeParcelas == 3) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3;
						
			return (p1 && p2&& diasTotal1 > 0);
		} else if (quantidadeParcelas == 2) {
			return (diasTotal1 <= diasTotal2 && diasTotal1 > 0);
		} else if (quantidadeParcelas == 1) {
			return (diasTotal1 > 0);
		} else {
			return false;
		}
	}
	
	/**
	 *  Valida os vencimentos para que fiquem em ordem crescente.
	 */
	private boolean validarVencimentos() {
		// The number of installments is taken from the highest non-zero total, so zero means
		// unused. A zero between set totals fails, because diasTotal1 must then be both above zero
		// and not above that zero.
		if (diasTotal6 > 0) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3 &&
					 	 diasTotal1 < diasTotal4 && 
					 	 diasTotal1 < diasTotal5 &&
					 	 diasTotal1 < diasTotal6;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3 &&
	 				 	 diasTotal2 < diasTotal4 && 
	 				 	 diasTotal2 < diasTotal5 &&
	 				 	 diasTotal2 < diasTotal6;
			boolean p3 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	             diasTotal3 <= diasTotal4 && 
		 	             diasTotal3 < diasTotal5 &&
		 	             diasTotal3 < diasTotal6;
			boolean p4 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	        	 diasTotal3 <= diasTotal4 && 
		 	        	 diasTotal4 <= diasTotal5 &&
		 	        	 diasTotal4 < diasTotal6;
			boolean p5 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	        	 diasTotal3 <= diasTotal4 && 
		 	        	 diasTotal4 <= diasTotal5 &&
		 	        	 diasTotal5 <= diasTotal6;
					
			return (p1 && p2 && p3 && p4 && p5   && diasTotal1 > 0);
		} else if (diasTotal5 > 0) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3 &&
					 	 diasTotal1 < diasTotal4 && 
					 	 diasTotal1 < diasTotal5;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3 &&
	 				 	 diasTotal2 < diasTotal4 && 
	 				 	 diasTotal2 < diasTotal5;
			boolean p3 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	             diasTotal3 <= diasTotal4 && 
		 	             diasTotal3 < diasTotal5;
			boolean p4 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	        	 diasTotal3 <= diasTotal4 && 
		 	        	 diasTotal4 <= diasTotal5;
						
			return (p1 && p2 && p3 && p4 && diasTotal1 > 0);
		} else if (diasTotal4 > 0) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3 &&
					 	 diasTotal1 < diasTotal4;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3 &&
	 				 	 diasTotal2 < diasTotal4;
			boolean p3 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	             diasTotal3 <= diasTotal4;
					
			return (p1 && p2 && p3 && diasTotal1 > 0);
		} else if (diasTotal3 > 0) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3;
						
			return (p1 && p2 && diasTotal1 > 0);
		} else if (diasTotal2 > 0) {
			return (diasTotal1 <= diasTotal2 && diasTotal1 > 0);
		} else if (diasTotal1 >= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 
	 * Chama a Tela de Alterações de Livre Preenchimento caso seja necessário.
	 * 
	 */
	private void verificarSePrecisaPrencherFormularioObrigatorio() {
		
		// A result of 1 opens that single pending form, and a result above 1 opens the list. Zero
		// or a negative result goes straight to finalizing.
		int obrigatoriaPedente = Alteracao.isObrigatoriaPedente(banco, cliente.getCodCliente());

		if(obrigatoriaPedente==1){
			String alteracao = Alteracao.getCodAlteracaoPendenteObrigatoria(banco, cliente.getCodCliente());

			Intent intent = new Intent(this, FrmAlteracao.class);
			intent.putExtra("CODALTERACAO", alteracao);
			intent.putExtra("CODCLIENTE", cliente.getCodCliente());
			intent.putExtra("NUMERO_REFERENCIA", pedido.getNumeroPedido());
			// Both screens use request code 999, so their results cannot be told apart by request
			// code.
			startActivityForResult(intent, 999);
		} else if (obrigatoriaPedente>0){
			//carregar lista de alterações para o pedido
			Intent intent = new Intent(this, FrmAlteracoes.class);
			intent.putExtra("CODCLIENTE", cliente.getCodCliente());
			intent.putExtra("NUMERO_REFERENCIA", pedido.getNumeroPedido());
			startActivityForResult(intent, 999);
		} else {
			// The balances are updated before finalizarPedido runs.
			atualizarSaldoRCAeCLIENTE();
			atualizarSaldoTrocaRCA();
			finalizarPedido();
		} 
	}

	/**
	 * 
	 * Verifica se o cliente está fora da Cerca Virtual e se foi informada a Justificativa.
	 * 
	 */
	private boolean VerificarJustificativaGeolocalizacao() {
		// Only an empty field counts as missing, so a justification of spaces is accepted.
		if(exigirJustificativaPedidoForaCerca && editJustificativaCercaVirtual.getText().toString().length()==0){

			new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertErrorJustificativaPendente)
								.setMessage(getResources().getString(R.string.mensagemErrorSemJustificativaForaDaCercaVirtual, "esse PEDIDO"))
								.setPositiveButton("Ok", null)
								.create()
								.show();
			
			return true;
		}
		return false;
	}

	
	private boolean VerificarProdutoPCom5() {
		// Only the first item that fails is reported, because the method returns as soon as it
		// shows the alert.
		PedidosItens pedItens = new PedidosItens(banco, nomeTabelaPedidosItens);
		Cursor curPedItens = pedItens.getByPedido(pedido.getNumeroPedido());
		while (curPedItens.moveToNext()){
			String codProdutoOriginal = curPedItens.getString(curPedItens.getColumnIndexOrThrow("CODPRODUTO_ORIGINAL"));
			String descricaoProduto = curPedItens.getString(curPedItens.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));	
			int politicaComercial = curPedItens.getInt(curPedItens.getColumnIndexOrThrow("POLITICA_COMERCIAL"));
			String tipoDescPromix = curPedItens.getString(curPedItens.getColumnIndexOrThrow("TIPO_DESCPROMIX"));
			double PrecoVendaReajustado = curPedItens.getDouble(curPedItens.getColumnIndexOrThrow("PRECO_VENDA"));
			
			// Itens sem preço só são aceitos na política 5 com TIPO_DESCPROMIX "1" ou na política 6
			if(PrecoVendaReajustado <= 0 && !( (politicaComercial  == 5  && tipoDescPromix.equals("1")) || politicaComercial == 6)){
				new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertErrorProdutoIndisponivel)
				.setMessage(getResources().getString(R.string.mensagemErrorAlterarPedidoProdutoInsisponivel, descricaoProduto, codProdutoOriginal))
				.setPositiveButton("Ok", null)
				.create()
				.show();

				return true;
			}
		}
		
		return false;
	}
	
	private boolean VerificarAbatimentoPedido() {
		// Only a comma is swapped for a dot before parsing, so "12,50" becomes 12.5, while
		// "1.234,56" becomes "1.234.56", fails to parse and shows the invalid-value alert.
		if (Utilitarios.getParametros().isUsaAbatimentoNoPedido() && editAbatimentoDigitado.getText().length() > 0) {
			try {
				String value = editAbatimentoDigitado.getText().toString().replace(',', '.');
				double abatimento = Double.parseDouble(value);
				
				// A value equal to the maximum is accepted.
				if (abatimento > valorMaximoAbatimentoDigitado) {
					new AlertDialog.Builder(this)
									.setTitle(R.string.tituloAlertErro)
									.setMessage(getResources().getString(R.string.mensagemErrorAbatimentoPedidoAcimaPermitido))
									.setPositiveButton("Ok", null)
									.create()
									.show();
						
					// Focus goes back to the field so the user can correct the value.
					editAbatimentoDigitado.requestFocus();
					return true;
				} else {
					// The order keeps the typed value only after it passes the limit check.
					pedido.setAbatimentoDigitado(abatimento);
				}
			} catch (Exception e) {
				new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertErro)
								.setMessage(getResources().getString(R.string.mensagemErrorAbatimentoInvalido))
								.setPositiveButton("Ok", null)
								.create()
								.show();
				
				editAbatimentoDigitado.requestFocus();
				return true;
			}
		}
		
		return false;
	}

	private boolean VerificarPromotor() {
		// A promoter is required when the client demands one or when the parameter is on. Null and
		// empty both count as missing.
		if ( (cliente.isPromotorObrigatorio() || Utilitarios.getParametros().isUsaPromotorClienteProduto()) && 
			 ( pedido.getCodPromotor() == null || pedido.getCodPromotor().equals("")) ) {
			
			new AlertDialog.Builder(this)
							.setTitle(R.string.tituloAlertAtencao)
							.setMessage(getResources().getString(R.string.mensagemErrorPromotorInvalido))
							.setPositiveButton("Ok", null)
							.create()
							.show();
			
			return true;
		} 
		
		return false;
	}
	
	private boolean VerificarValorPedidoPorAgrupamentoPedido() {
		if (Utilitarios.getParametros().isValorMinimoPedidoPorAgrupamentoPedido()) {
			double valorMinimoAgrupamento = Pedidos.getValorMinimoAgrupamento(numeroPedido, pedido.getCodPrazoPag(), banco, nomeTabelaPedidosItens);
			// A total equal to the group minimum passes. Only a total below it blocks the order.
			if (valorMinimoAgrupamento > pedido.getTotalPedido()) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertErrorValorInvalidoAgrupamento)
						.setMessage(getResources().getString(R.string.mensagemErrorValorAbaixoAgrupamento, Formatter.nfPreco.format(pedido.getTotalPedido()), Formatter.nfMonetario.format(valorMinimoAgrupamento)))
						.setPositiveButton("Ok", null)
						.create()
						.show();
				return true;
			}

		}
		return false;
	}
	
	private boolean VerificarPercentualAbatimentoMaximo() {

		// Caso o valor do abatimento seja EQ a 999 não se validará o abatimento
		if(Utilitarios.getParametros().getPercentualMaximoAbatimentoNaTroca()!= 999) { // Se o valor não e o padrão 999...

			// The cast keeps the division fractional, so a percentage of 10 gives 0.10 rather than
			// 0. With a total of 1000 and 10 percent the maximum is 100, so an abatimento of
			// 100.01 is blocked.
			double abatimentoMaximo = pedido.getTotalPedido() * ((double) Utilitarios.getParametros().getPercentualMaximoAbatimentoNaTroca() /100.00);

			if (pedido.getAbatimento() > abatimentoMaximo) {

				new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertAtencao)
						.setMessage(getResources().getString(R.string.mensagemErrorAbatimentoAcimaPermitido))
						.setPositiveButton("Ok", null)
						.create()
						.show();

				return true;
			}
		}

		return false;
	}

	private boolean VerificarProdutoIndisponivel() {
		// Stock is checked when the order class controls stock or when the order was already
		// validated.
		if (classPedControlaEstoque || pedido.isValidouPedido()) {
			StringBuilder produtosIndisponivel = PedidosItens.getProdutosIndisponivel(banco, nomeTabelaPedidosItens, numeroPedido);
			
			if (produtosIndisponivel.length() > 0) {
				new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertErrorProdutoIndisponivel)
								.setMessage(getString(R.string.mensagemErrorProdutoEstoqueIndisp, produtosIndisponivel.toString()))
								.setPositiveButton("Ok", null)
								.create()
								.show();
				
				return true;
			}
		}
		
		return false;
	}

	private boolean VerificarFilialProduto() {
		// Branch availability is checked only when the branch-product parameter is on, using the
		// order's own branch.
		if (Utilitarios.getParametros().isUsaFilialProduto()) {
			StringBuilder produtosIndisponivel = PedidosItens.getProdutoIndisponivelFilial(banco, pedido.getCodFilial(), nomeTabelaPedidosItens, numeroPedido);
			
			if (produtosIndisponivel.length() > 0) {
				new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertErrorProdutoIndisponivel)
								.setMessage(getString(R.string.mensagemErrorProdutoEstoqueIndispFilial, produtosIndisponivel.toString()))
								.setPositiveButton("Ok", null)
								.create()
								.show();
				
				return true;
			}
		}
		
		return false;
	}
}
