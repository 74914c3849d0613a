package br.com.calleria.gui.pedido;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, 
AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher, AdapterView.OnItemSelectedListener {

	/**
	 * Opens an order for editing, duplicating, transferring or cutting, checking the system validity,
	 * the client's GPS requirements and the virtual fence before launching the screen.
	 */
	private static void alterarDuplicarTransferirPedido(final Activity context, final String numeroPedido, final String codCliente, 
			final BancoDeDados banco, final Runnable runFinal, final String origem, final ClienteBase cliente, final int status){
		// An expired system date blocks every operation before any table is touched.
		if(!RotinasSegurancaUtils.verificarValidadeSistema(context)){
			new AlertDialog.Builder(context)
			.setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
			.setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
			.setPositiveButton("Ok", null)
			.create()
			.show();
			return;
		}
		// The Bundle is created outside run so the same instance handed to LeitorGPS is the one
		// later attached as extras.
		final Bundle params = new Bundle();
		// The work is deferred so it can run after the GPS read or directly, depending on the
		// fence and GPS parameters below.
		Runnable run = new Runnable() {

			@Override
			public void run() {
				//--------------------------------------------------------------------------------------------------------------------------------------------------
				//ALTERAR PEDIDO
				//--------------------------------------------------------------------------------------------------------------------------------------------------
				if(origem.equals("A")){
					Pedidos pedidoStatus = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");					
					// The stored order's status decides the path. If it is non-zero and editing
					// sent orders is not allowed, nothing opens. abrirPedido later branches on the
					// status argument, not on this one.
					if(pedidoStatus.getStatus() == 0){
						abrirPedido(context, numeroPedido, codCliente, banco, params, false, "A", status);
					}else if(Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()){
						Pedidos.podeAlterarPedido(numeroPedido, banco, context, new Runnable() {				
							@Override
							public void run() {
								// The true flag makes the form treat the order as already sent,
								// but abrirPedido still branches on the status argument.
								abrirPedido(context, numeroPedido, codCliente, banco, params, true, "A", status);							
							}
						}, runFinal, cliente, true, null, false, null);
					}
				//--------------------------------------------------------------------------------------------------------------------------------------------------
				//DUPLICAR, TRANSFERIR OU CORTAR PEDIDO
				//--------------------------------------------------------------------------------------------------------------------------------------------------
				}else{
					abrirPedido(context, numeroPedido, codCliente, banco, params, false, origem, status);
				}
			}
			private void abrirPedido(Activity context,final String numeroPedido, final String codCliente, final BancoDeDados banco, final Bundle params,
					final boolean isPedidoEnviado, final String origem, final int status) {
				//ALTERAR PEDIDO NÃO ENVIADO
				if(origem.equals("A") && status == 0){
					// Only the unsent-edit path clears the temporary tables before copying. The
					// other paths copy on top of their current content.
					Pedidos.deleteDadosTabelaTemporaria(banco);
					Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido, banco);
					Pedidos.alterarDataFaturamento(banco, numeroPedido);
					Intent intent = new Intent(context, FrmPedido.class);
					params.putString("NUMERO_PEDIDO", numeroPedido);
					// Every path opens the form on the temporary tables rather than on TB_PEDIDOS.
					params.putString("TABELA_PEDIDOS", "TB_PEDIDOS_TEMP");
					params.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP");
					params.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO_TEMP");
					params.putSerializable("CLIENTE", new Clientes(banco).getByCodCliente(codCliente));
					params.putBoolean("PEDIDO_NOVO", false);
					params.putBoolean("IS_PEDIDO_ENVIADO", isPedidoEnviado);
					params.putBoolean("IS_DUPLICAR", false);
					params.putBoolean("IS_TRANSFERENCIA", false);
					params.putBoolean("IS_CORTE", false);						
					params.putInt("STATUS", status);
					intent.putExtras(params);
					// All paths start the form with request code 0, so the result cannot tell the
					// operations apart by code.
					context.startActivityForResult(intent, 0);
				}else{	
					//ALTERAR PEDIDO ENVIADO (REALIZA A DUPLICAÇÃO)
					if(origem.equals("A") && status > 0){	
						// A new number is taken for every path except editing an unsent order. In
						// those paths the copy is renumbered and the original keeps its own
						// number.
						String novoNumeroPedido = Utilitarios.retornarCadastroGeral(banco, Rca.getInstance(banco).getCodRca());
						Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido, banco);
						Pedidos.AlterarOrigemPedido(banco, numeroPedido, origem);
						Pedidos.alterarDataFaturamento(banco, numeroPedido);
						// The origin and date updates above and below still use the old number, so
						// they must run before this renumbering. Calls after it use
						// novoNumeroPedido because the temporary rows now carry the new number.
						Pedidos.AlterarNumeroPedidoTabelaTemporaria(banco, numeroPedido, novoNumeroPedido);
						Intent intent = new Intent(context, FrmPedido.class);
						params.putString("NUMERO_PEDIDO", novoNumeroPedido);
						params.putString("TABELA_PEDIDOS", "TB_PEDIDOS_TEMP");
						params.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP");
						params.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO_TEMP");
						params.putSerializable("CLIENTE", new Clientes(banco).getByCodCliente(codCliente));
						params.putBoolean("PEDIDO_NOVO", false);
						params.putBoolean("IS_PEDIDO_ENVIADO", true);
						params.putBoolean("IS_DUPLICAR", false);
						params.putBoolean("IS_TRANSFERENCIA", false);
						params.putBoolean("IS_CORTE", false);						
						params.putInt("STATUS", status);
						intent.putExtras(params);
						context.startActivityForResult(intent, 0);
					//DUPLICAÇÃO PEDIDO
					}else if(origem.equals("D")){
						String novoNumeroPedido = Utilitarios.retornarCadastroGeral(banco, Rca.getInstance(banco).getCodRca());
						Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido, banco);
						new Pedidos(banco, "TB_PEDIDOS_TEMP").marcarEnviarNaoEnviar(numeroPedido, 1, "TB_PEDIDOS_TEMP", "TB_PEDIDOS_ITENS_TEMP", "TB_PEDIDOS_ORCAMENTO");
						Pedidos.AlterarOrigemPedido(banco, numeroPedido, isPedidoEnviado ? "A" : "D");
						Pedidos.alterarDataFaturamento(banco, numeroPedido);
						if(!isPedidoEnviado)
							Pedidos.alterarDataInicialPedido(banco, numeroPedido);
						Pedidos.AlterarNumeroPedidoTabelaTemporaria(banco, numeroPedido, novoNumeroPedido);
						Pedidos.RemoverRetornoNumeroERP(banco, novoNumeroPedido);
						Intent intent = new Intent(context, FrmPedido.class);
						params.putString("NUMERO_PEDIDO", novoNumeroPedido);
						params.putString("TABELA_PEDIDOS", "TB_PEDIDOS_TEMP");
						params.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP");
						params.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO_TEMP");
						params.putSerializable("CLIENTE", new Clientes(banco).getByCodCliente(codCliente));
						params.putBoolean("PEDIDO_NOVO", false);
						params.putBoolean("IS_PEDIDO_ENVIADO", isPedidoEnviado);
						params.putBoolean("IS_DUPLICAR", true);
						params.putBoolean("IS_TRANSFERENCIA", false);
						params.putBoolean("IS_CORTE", false);						
						params.putInt("STATUS", status);
						intent.putExtras(params);
						context.startActivityForResult(intent, 0);
					//TRANSFERÊNCIA
					}else if(origem.equals("T")){
						String novoNumeroPedido = Utilitarios.retornarCadastroGeral(banco, Rca.getInstance(banco).getCodRca());
						Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido, banco);
						new Pedidos(banco, "TB_PEDIDOS_TEMP").marcarEnviarNaoEnviar(numeroPedido, 1, "TB_PEDIDOS_TEMP", "TB_PEDIDOS_ITENS_TEMP", "TB_PEDIDOS_ORCAMENTO");						
						Pedidos.AlterarOrigemPedido(banco, numeroPedido, origem);
						Pedidos.alterarDataFaturamento(banco, numeroPedido);
						// The original is read from TB_PEDIDOS so its debit/credit balance is
						// updated before that order is cancelled. Status 9 is then set on the
						// original number, while the copy keeps the new one.
						Pedidos pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");							 
						pedido.atualizarSaldoDebitoCredito(cliente, pedido, true, false);
						Pedidos.AlterarNumeroPedidoTabelaTemporaria(banco, numeroPedido, novoNumeroPedido);
						Pedidos.AlterarClientePedidoTemp(banco, cliente, novoNumeroPedido);
						Pedidos.CancelarPedido(banco, true, numeroPedido);
						Pedidos.AlterarStatusPedido(banco, 9, numeroPedido);
						Pedidos.RemoverRetornoNumeroERP(banco, novoNumeroPedido);
						Intent intent = new Intent(context, FrmPedido.class);
						params.putString("NUMERO_PEDIDO", novoNumeroPedido);
						params.putString("TABELA_PEDIDOS", "TB_PEDIDOS_TEMP");
						params.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP");
						params.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO_TEMP");
						params.putSerializable("CLIENTE", new Clientes(banco).getByCodCliente(codCliente));
						params.putBoolean("PEDIDO_NOVO", false);
						params.putBoolean("IS_PEDIDO_ENVIADO", isPedidoEnviado);
						params.putBoolean("IS_DUPLICAR", false);
						params.putBoolean("IS_TRANSFERENCIA", true);
						params.putBoolean("IS_CORTE", false);						
						params.putInt("STATUS", status);
						intent.putExtras(params);
						context.startActivityForResult(intent, 0);
					//CORTE
					}else if(origem.equals("C")){
						String novoNumeroPedido = Utilitarios.retornarCadastroGeral(banco, Rca.getInstance(banco).getCodRca());
						Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido, banco);
						new Pedidos(banco, "TB_PEDIDOS_TEMP").marcarEnviarNaoEnviar(numeroPedido, 1, "TB_PEDIDOS_TEMP", "TB_PEDIDOS_ITENS_TEMP", "TB_PEDIDOS_ORCAMENTO");						
						Pedidos.AlterarOrigemPedido(banco, numeroPedido, origem);
						Pedidos.alterarDataFaturamento(banco, numeroPedido);
						if(!isPedidoEnviado)
							Pedidos.alterarDataInicialPedido(banco, numeroPedido);
						Pedidos.AlterarNumeroPedidoTabelaTemporaria(banco, numeroPedido, novoNumeroPedido);		
						// After renumbering, only the cut items stay on the new order.
						Pedidos.DeixarSomenteItensCortados(banco, novoNumeroPedido);
						// An empty classification code leaves the copied classification unchanged.
						if(!Utilitarios.getParametros().getCodigoClassificacaoPedPedidoCortes().equals("")){
							Pedidos.TrocarClassificacaoPedidoTemp(banco, novoNumeroPedido, Utilitarios.getParametros().getCodigoClassificacaoPedPedidoCortes());							
						}
						Pedidos.RemoverRetornoNumeroERP(banco, novoNumeroPedido);
						Intent intent = new Intent(context, FrmPedido.class);
						params.putString("NUMERO_PEDIDO", novoNumeroPedido);
						params.putString("TABELA_PEDIDOS", "TB_PEDIDOS_TEMP");
						params.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP");
						params.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO_TEMP");
						params.putSerializable("CLIENTE", new Clientes(banco).getByCodCliente(codCliente));
						params.putBoolean("PEDIDO_NOVO", false);
						params.putBoolean("IS_PEDIDO_ENVIADO", isPedidoEnviado);
						params.putBoolean("IS_DUPLICAR", false);
						params.putBoolean("IS_TRANSFERENCIA", false);
						params.putBoolean("IS_CORTE", true);						
						params.putInt("STATUS", status);
						intent.putExtras(params);
						context.startActivityForResult(intent, 0);
					}
				}
			}
		};
		boolean cadastrarGpsPedido = Utilitarios.getParametros().getCadastraCoordenadaGpsPedido();
		// Coordinates are recorded only when this parameter is exactly 2.
		boolean gravarGpsPedido = Utilitarios.getParametros().getGravarCoordenadaGpsPedido() == 2;
		boolean isCercaVirtual = false;
		// The fence only governs edits when the fence type for order changes is 1.
		if(Utilitarios.getParametros().isTemCercaVirtual() && Utilitarios.getParametros().getTipoCercaPedidoAlteracao() == 1)
			isCercaVirtual = true;
		
		// GPS is read first when the client has no fence but coordinate capture is on, or when the
		// fence applies and verificarGPSCadastrado accepts the client. LeitorGPS receives run to
		// execute.
		if((!isCercaVirtual && cadastrarGpsPedido) || (isCercaVirtual && Clientes.verificarGPSCadastrado(codCliente, true, banco, context))){
			new LeitorGPS(run, context, params, true, codCliente, "PEDIDOS", true, gravarGpsPedido, null).execute();
		}else if(!Utilitarios.getParametros().isTemCercaVirtual()){
			run.run();
		}
	}
}
