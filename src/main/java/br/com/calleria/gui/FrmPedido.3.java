package br.com.calleria.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.Utilitarios;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {

	private ClienteBase cliente;
  
	/**
	 * Valida um pedido para cliente com restrição de venda de acordo com os parâmetros da empresa:
	 * se a venda para cliente restrito não é aceita, exibe erro;
	 * se o envio para cliente restrito é bloqueado, pede confirmação antes de continuar;
	 * caso contrário, executa o runnable diretamente.
	 * @param runnable
	 * @param context
	 * @param cliente
	 * @param tipo - (A - Alterar; D - Duplicar; outros usam a mensagem padrão)
	 */
	public static void validarBloqueioEnvioPedidoClienteRestrito(final Runnable runnable, final Context context, ClienteBase cliente, String tipo) {
	    // When the company refuses restricted clients, the runnable never runs and only the error
	    // is shown.
	    if(!Utilitarios.getParametros().isAceitaVendaClienteRestrito() && cliente.getRestricaoVenda()) {
	    	int idMensagem = R.string.mensagemErrorAceitaVendaClienteRestrito0;
	    	// tipo must not be null, since equals is called on it directly.
	    	if(tipo.equals("D")) {
	    		idMensagem = R.string.mensagemErrorAceitaVendaClienteRestrito0Duplicar;
	    	} else 
	    		if(tipo.equals("A")) {
	    			idMensagem = R.string.mensagemErrorAceitaVendaClienteRestrito0Alterar;
	    		}
	      br.com.calleria.util.AlertDialog.AlertErro(context, idMensagem);
	    } else 
	    	if(Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda() && Utilitarios.getParametros().isAceitaVendaClienteRestrito()) {
        final AlertDialog mensagem;
        LayoutInflater li = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View layout = li.inflate(R.layout.frm_pedido_confirmacao_continuar,null);
      
        FrmCliente.atualizaClienteRestrito((TextView) layout.findViewById(R.id.FrmPedidoContinuar_textConfirmacao), context, cliente.getRestricaoVenda(), tipo);
        mensagem = new AlertDialog.Builder(context)
          .setTitle(R.string.tituloAlertConfirmacao)
          .setIcon(R.drawable.ic_confirmacao)
          .setView(layout)
          .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
          
            @Override
            public void onClick(DialogInterface dialog, int which) {
              runnable.run();
            }
          
          })
          .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
          
            // Cancelling or dismissing the dialog does nothing, so the runnable is simply not run.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            
            }
          
          })
          .setOnCancelListener(new DialogInterface.OnCancelListener() {
  
            @Override
            public void onCancel(DialogInterface dialog) {
            }
          
          })
          .create();
        
        CheckBox checkConfirmacao = (CheckBox) layout.findViewById(R.id.FrmPedidoContinuar_chkConfirmacao);
        checkConfirmacao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mensagem.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(isChecked);         
          }
          
        });
      
        mensagem.show();
        // getButton only returns the button once the dialog has been shown, so the confirm button
        // is disabled here, after show(). The user must tick the checkbox before the runnable can
        // run.
        mensagem.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
      } else {
        runnable.run();
      }
  }
  
	/**
  * Duplica ou altera o pedido de acordo com as configurações da empresa
  * para clientes com restrição de venda.
  * 
  * @param context
  * @param numeroPedido
  * @param codCliente
  * @param banco
  * @param runFinal
  * @param isDuplicar
  * @param status
  */
  public static void validarDuplicarOuAlterarPedido(final Activity context, final String numeroPedido, final String codCliente, final BancoDeDados banco, 
  		final Runnable runFinal,final boolean isDuplicar,final int status) {
  	
  	final String tipo = isDuplicar ? "D" : "A";
  	if (Clientes.haCliente(banco, codCliente)) {
  		final ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
  		if (tipo.equals("D")) {
  			validarBloqueioEnvioPedidoClienteRestrito(new Runnable() {
			  	
				  	@Override
			  	public void run() {
				  	alterarOuDuplicarPedido(context, numeroPedido, codCliente, banco, runFinal, isDuplicar, cliente, status);
			  	}
			  	
  			}, banco.getContext(), cliente, tipo);
  		} else if (tipo.equals("A")) {
  			// Alteration skips the confirmation dialog. A restricted client under the send block
  			// is refused outright unless status is 0.
  			if (!Utilitarios.getParametros().isAceitaVendaClienteRestrito() && cliente.getRestricaoVenda()) {
		      	br.com.calleria.util.AlertDialog.AlertErro(context, R.string.mensagemErrorAceitaVendaClienteRestrito0Alterar);
  			} else 
  				if (cliente.getRestricaoVenda() && Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito()
  						&& status != 0) {
  					
			      br.com.calleria.util.AlertDialog.AlertErro(context, R.string.mensagemErrorAceitaVendaClienteRestrito0Alterar);
			  	} else {
			  		alterarOuDuplicarPedido(context, numeroPedido, codCliente, banco, runFinal, isDuplicar, cliente, status);
	      }
      }
		} else {
		  // When the client is missing, runFinal is never called.
		  new AlertDialog.Builder(context)
		    .setTitle(R.string.tituloAlertErro)
		    .setIcon(R.drawable.ic_error)
		    .setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
		    .setPositiveButton("Ok", null)
		    .create()
		    .show();
  	}
  }
  
	private static void alterarOuDuplicarPedido(final Activity context, final String numeroPedido, final String codCliente, final BancoDeDados banco, final Runnable runFinal,
			final boolean isDuplicar, final ClienteBase cliente, final int status) {
		// An expired validity date blocks both altering and duplicating an order.
		if (!RotinasSegurancaUtils.verificarValidadeSistema(Utilitarios.getParametros().getDataValidade(), context)) {
			new AlertDialog.Builder(context).setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setMessage(
							"Data de validade do sistema expirada. É necessário conexão para liberação!")
					.setPositiveButton("Ok", null).create().show();
		} else {
			// This same Bundle is given to LeitorGPS and later becomes the intent extras.
			final Bundle params = new Bundle();
			Runnable abrirRunnable = new Runnable() {

				@Override
				public void run() {
					//Se for Duplicar não é necessario testar as configurações de alteração de pedido
					if(!isDuplicar) {
						//Pedido ainda não enviado
						if (Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS").getStatus() == 0) {									
							abrirPedido(context, numeroPedido, codCliente, banco, isDuplicar, params, false, isDuplicar,status);
						} else 
							//Testa se Alterar Pedido Enviado está marcado
							if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()) {
								Pedidos.podeAlterarPedido(numeroPedido, banco, context, new Runnable() {

									@Override
									public void run() {
										// Passing true as isDuplicar2 sends an altered order that
										// was already sent through the second branch, so it is
										// copied under a new number like a duplicate.
										abrirPedido(context, numeroPedido, codCliente, banco, true, params,true, isDuplicar, status);
									}
							
							}, runFinal, cliente, true, null);
						}
					} else {
						abrirPedido(context, numeroPedido, codCliente, banco, isDuplicar, params, false, isDuplicar, status);
					}
				}

				private void abrirPedido(Activity context2,
						String numeroPedido2, String codCliente2,
						BancoDeDados banco2, boolean isDuplicar2, Bundle params2, 
						boolean isPedidoEnviado, boolean isDuplicarPedido, int status) {
					if (!isDuplicar2) {
						// The temporary table is emptied first, so it holds only this order's rows
						// when the form opens. The duplicate branch does not empty it.
						Pedidos.deleteDadosTabelaTemporaria(banco2);
						Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido2, banco2);
						// atualiza a data de faturamento
						Pedidos.alterarDataFaturamento(banco2, numeroPedido2);
						Intent intent = new Intent(context2, FrmPedido.class);
						params2.putString("NUMERO_PEDIDO", numeroPedido2);
						params2.putString("TABELA_PEDIDOS", "TB_PEDIDOS_TEMP");
						params2.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP");
						// Budget data keeps using the fixed table, while orders and items use the
						// temporary ones.
						params2.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO");
						params2.putSerializable("CLIENTE", new Clientes(banco2).getByCodCliente(codCliente2));
						params2.putBoolean("PEDIDO_NOVO", false);
						params2.putBoolean("IS_PEDIDO_ENVIADO", isPedidoEnviado);
						params2.putBoolean("IS_DUPLICAR", isDuplicarPedido);
						params2.putInt("STATUS", status);
						intent.putExtras(params2);
						context2.startActivityForResult(intent, 0);
					} else {
						//Pega um novo numero de pedido
						String numeroPedidoNovo = Utilitarios.retornarCadastroGeral(banco2, Rca.codRCA);
						Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido2, banco2);
						//marca o pedido para ser enviado
						new Pedidos(banco2, "TB_PEDIDOS_TEMP").marcarEnviarNaoEnviar(numeroPedido2, 1,"TB_PEDIDOS_TEMP","TB_PEDIDOS_ITENS_TEMP", "TB_PEDIDOS_ORCAMENTO");
						//Altera a origem do pedido
						Pedidos.AlterarOrigemPedido(banco2, numeroPedido2);
						//Altera a data de faturamento
						Pedidos.alterarDataFaturamento(banco2 ,numeroPedido2);
						//Altera a data inicial caso o pedido não tenha sido enviado
						if(!isPedidoEnviado) {
							Pedidos.alterarDataInicialPedido(banco2 ,numeroPedido2);
						}
						//Altera o numero do pedido antigo para o novo numero
						Pedidos.AlterarNumeroPedidoTabelaTemporaria(banco2, numeroPedido2, numeroPedidoNovo);
						Intent intent = new Intent(context2, FrmPedido.class);
						params2.putString("NUMERO_PEDIDO", numeroPedidoNovo);
						params2.putString("TABELA_PEDIDOS", "TB_PEDIDOS_TEMP");
						params2.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP");
						params2.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO");
						params2.putSerializable("CLIENTE", new Clientes(banco2).getByCodCliente(codCliente2));
						params2.putBoolean("PEDIDO_NOVO", false);
						params2.putBoolean("IS_PEDIDO_ENVIADO", isPedidoEnviado);
						params2.putBoolean("IS_DUPLICAR", isDuplicarPedido);
						params2.putInt("STATUS", status);
						intent.putExtras(params2);
						context2.startActivityForResult(intent, 0);
					}

				}
			};
			// GPS mode 1 or 2 records coordinates, and mode 2 also asks for a double recording.
			boolean isGravaGPS = (Utilitarios.getParametros()
					.getGravarCoordenadaGpsPedido() == 1 || Utilitarios
					.getParametros().getGravarCoordenadaGpsPedido() == 2);
			boolean fazGravacaoDupla = Utilitarios.getParametros()
					.getGravarCoordenadaGpsPedido() == 2;
			boolean devePesquisarCerca = Utilitarios.getParametros()
					.isTemCercaVirtual()
					&& Utilitarios.getParametros().getTipoCercaPedidoAlteracao() == 1;
			// When the company has a virtual fence but this rule does not match, nothing opens and
			// no message is shown. For example, with a fence, fence type 2 and GPS mode 0, both
			// conditions are false and the else-if is skipped.
			if ((!devePesquisarCerca && isGravaGPS)
					|| (devePesquisarCerca && Clientes
							.verificarGPSCadastrado(codCliente, true, banco,
									context))) {
				double[] localizacao = Clientes.getLocalizacao(codCliente, banco, context);
				// The order screen opens only through abrirRunnable, which LeitorGPS receives, so
				// it opens after the GPS reading.
				new LeitorGPS(abrirRunnable, new Handler(), context, params,
						true, localizacao[0], localizacao[1], "PEDIDOS", true,
						fazGravacaoDupla, null).execute();
			} else if (!Utilitarios.getParametros().isTemCercaVirtual()) {
				abrirRunnable.run();
			}
		}
	}
}
