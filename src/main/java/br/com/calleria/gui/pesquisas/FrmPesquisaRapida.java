/*
 * Shows the current day's records of several kinds in one list and lets the user act on each row
 * through quick-action menus. The kinds are orders, bonuses, pre-registrations, outgoing messages,
 * visits, title write-offs, future-sale redemptions, client change forms and client updates.
 * atualizarLista runs one combined query, stores the cursor in cPedidos and posts footer totals
 * and the adapter update to uiHandler. Each listener moves cPedidos to the tapped position, reads
 * the columns it needs and then dispatches on the chosen action title. Most branches end with
 * atualizarLista, which replaces cPedidos, so values needed by later callbacks are copied into
 * locals first. Slow work runs in WidgetWaitCursor tasks or plain threads, and UI changes are
 * posted back through handlers.
 */
package br.com.calleria.gui.pesquisas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.PesquisaRapidaAdapter;
import br.com.calleria.adapter.VisualizarPedidosItensAdapter;
import br.com.calleria.bo.AlteracaoCliente;
import br.com.calleria.bo.Bonificacao;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.ClientesAtualizacoes;
import br.com.calleria.bo.CorreioSaida;
import br.com.calleria.bo.PedidoExclusao;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PesquisaRapida;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.bo.ResgateVendaFutura;
import br.com.calleria.bo.ResgateVendaFuturaItem;
import br.com.calleria.bo.TitulosBaixados;
import br.com.calleria.bo.Visita;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.enumerator.Modo;
import br.com.calleria.gui.bonificacao.FrmBonificacao;
import br.com.calleria.gui.cliente.FrmAtualizarCliente;
import br.com.calleria.gui.conexao.FrmEnviarPedido;
import br.com.calleria.gui.correio.FrmCorreioSaidaMensagem;
import br.com.calleria.gui.formulario.FrmAlteracao;
import br.com.calleria.gui.pedido.FrmPedido;
import br.com.calleria.gui.precadastro.FrmPreCadastroFormulario;
import br.com.calleria.gui.resgate.FrmResgatarVendaFuturaResgate;
import br.com.calleria.gui.titulo.FrmBaixaTitulo;
import br.com.calleria.gui.utilitarios.FrmNaoVendaVisita;
import br.com.calleria.gui.visualizar.FrmVisualizarBaixaTitulo;
import br.com.calleria.gui.visualizar.FrmVisualizarNaoVendaVisita;
import br.com.calleria.gui.visualizar.FrmVisualizarPedido;
import br.com.calleria.gui.visualizar.FrmVisualizarResgateVendaFutura;
import br.com.calleria.interfaces.IFrmApagaPedidos;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.CompartilhamentoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.ProntaEntrega;
import br.com.calleria.util.RecuperacaoPedidosUtils;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.ValidacaoPedido;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetProgressDialog;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetWaitCursor;

import java.io.File;
import java.util.Date;

/**
 * Extends the app's custom window and implements IFrmApagaPedidos, which is why getCursor is
 * public and overridden further down.
 */
public class FrmPesquisaRapida extends FrmJanelaCustomizada implements IFrmApagaPedidos {

	/**
	 * Shared database instance from BancoDeDados.getInstance, used by every query and delete in
	 * this screen.
	 */
	private BancoDeDados banco;
	private ListView listaItens;
	/**
	 * Cursor over the combined list of records, with one row per list entry. atualizarLista and
	 * getCursor both replace it. Listeners read the tapped row from it by position, so a listener
	 * must read what it needs before any refresh swaps it.
	 */
	private Cursor cPedidos;
	private TextView textTotal;
	private TextView textQtdPedidos;
	private TextView textEstatistica;
	/**
	 * Order helper bound to TB_PEDIDOS. It is used for deleting orders and marking them to send or
	 * not send, and it is handed to PedidoExclusao in excluirTodos.
	 */
	private Pedidos pedidos;
	/**
	 * Created on the main thread in onCreate. atualizarLista posts all view updates through it, so
	 * it must exist before the first refresh, and onResume recreates it if it is null.
	 */
	private Handler uiHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTituloJanela("Pesquisa Rápida", R.drawable.ic_localizar_lupa_icone);
		setContentView(R.layout.frm_pesquisa_rapida);
		banco = BancoDeDados.getInstance(this);
		pedidos = new Pedidos(banco, "TB_PEDIDOS");		
		// Must be assigned before atualizarLista below, which posts to this handler.
		uiHandler = new Handler();
		listaItens = (ListView)findViewById(R.id.FrmPesquisaRapida_listPedidos);
		textTotal = (TextView)findViewById(R.id.FrmPesquisaRapida_textTotal);		
		textQtdPedidos = (TextView)findViewById(R.id.FrmPesquisaRapida_textQtdPedidos);
		textEstatistica = (TextView)findViewById(R.id.FrmPesquisaRapida_textEstatistica);
		// Runs only after the four views above are bound, because the posted update writes to them
		// and to listaItens.
		atualizarLista();
		
		// Runs after the list is loaded, so any recovery prompt appears over a populated screen.
		RecuperacaoPedidosUtils.verificarPedidosNaoFinalizados(banco, this);

	}

	/**
	 * Handles the quick actions on order rows. Each action item title selects a branch. Some
	 * titles are compared case-insensitively and the rest exactly, so a title must match the exact
	 * spelling used here to be handled.
	 */
	private final WidgetQuickAction.OnActionItemClickListener actionListenerPedido = new WidgetQuickAction.OnActionItemClickListener() {

		@Override
		public void onItemClick(WidgetQuickAction quickAction, int pos, int position) {
			// Positions the shared cursor on the tapped row. The values below are copied into
			// final locals because the callbacks that use them run after atualizarLista may have
			// replaced cPedidos.
			cPedidos.moveToPosition(position);
			final String numeroPedido = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
			// Order type read from CAMPO10. Only the "Cortes" and "Corte" branches use it, to
			// choose between cut items and unavailable items.
			final double tipoPedido = cPedidos.getDouble(cPedidos.getColumnIndexOrThrow("CAMPO10"));
			cPedidos.getInt(cPedidos.getColumnIndexOrThrow("CAMPO12"));
			final String numeroPedidoReferencia = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO_REFERENCIA"));
			final String origemDuplicidade = cPedidos.getString(cPedidos.getColumnIndexOrThrow("ORIGEM_DUPLICIDADE"));
			final int status = cPedidos.getInt(cPedidos.getColumnIndexOrThrow("STATUS"));
			final String codCliente = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO1"));			
			final String campo15 = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO15"));
			cPedidos.getString(cPedidos.getColumnIndexOrThrow("PEDIDO_ORCAMENTO")).equals("1");
			// Shared refresh task that the error paths of the send flows run directly.
			final Runnable atualizarLista = new Runnable() {
				@Override
				public void run() {
					atualizarLista();
				}
			};
			// "Atualizar" runs podeAlterarPedido on the wait cursor's handler, which places it on
			// the thread that owns that handler. Element 0 of the returned array is a boolean, and
			// the list is refreshed only when it is true.
			if (quickAction.getActionItem(pos).getTitle().toUpperCase().equals("Atualizar".toUpperCase())) {
				// The client is looked up on the tapping thread before the background task starts,
				// and the closures below capture it.
				final ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
				new WidgetWaitCursor(FrmPesquisaRapida.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... arg0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if ((boolean) Pedidos.podeAlterarPedido(numeroPedido, null, banco, FrmPesquisaRapida.this, cliente, false)[0]) {
									atualizarLista();
								}
							}
						});
						return null;
					}

				}.execute();
			} else if (quickAction.getActionItem(pos).getTitle().toUpperCase().equals("Enviar Agora".toUpperCase())) {
				// "Enviar Agora" validates the order with ValidarEnvioPedido. The first Runnable
				// runs on success and decides how to send, and the second runs on failure and only
				// refreshes.
				final ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
				final boolean isOrcamentoEnvio = cPedidos.getString(cPedidos.getColumnIndexOrThrow("PEDIDO_ORCAMENTO")).equals("1");
				// The send flows read the order type from CAMPO7, not from CAMPO10 as the cut
				// views do.
				final double tipoPedidoEnvio = cPedidos.getDouble(cPedidos.getColumnIndexOrThrow("CAMPO7"));
				new WidgetWaitCursor(FrmPesquisaRapida.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... arg0) {
						Pedidos.ValidarEnvioPedido(codCliente, isOrcamentoEnvio, numeroPedido, tipoPedidoEnvio, banco, FrmPesquisaRapida.this, uiHandler, new Runnable() {
							@Override
							public void run() {

								// Sends directly unless all three hold: the parameter allows
								// changing sent orders, a reference order number is present, and
								// the duplication origin is "A". For example, with the parameter
								// on, reference "123" and origin "A", order 123 is first checked
								// with podeAlterarPedido.
								if (!Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()
										|| (numeroPedidoReferencia == null || numeroPedidoReferencia.length() <= 0 || !origemDuplicidade.equals("A"))) {
									EnviarPedido(numeroPedido);
								} else {
									// When the referenced order can no longer be changed, an error
									// is shown and the list refreshed, and nothing is sent.
									if (!(boolean) Pedidos.podeAlterarPedido(numeroPedidoReferencia, numeroPedido, banco, FrmPesquisaRapida.this, cliente, false)[0]) {
										String mensagem = Pedidos.getByNumeroPedido(numeroPedidoReferencia, banco, "TB_PEDIDOS").getStatusMensagem(FrmPesquisaRapida.this);
										// A status text containing "Indefinido" gets the generic
										// message. Any other status text is inserted into the more
										// specific message.
										if (!mensagem.contains("Indefinido")) {
											AlertDialogCreator.AlertErro(FrmPesquisaRapida.this, getString(R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlteradoComStatus, mensagem)).setTitle(R.string.tituloAlertAlteracaoInvalida);
										} else {
											AlertDialogCreator.AlertErro(FrmPesquisaRapida.this,R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlterado).setTitle(R.string.tituloAlertAlteracaoInvalida);
										}
										atualizarLista.run();

									} else {
										EnviarPedido(numeroPedido);
									}
								}
							}
						}, new Runnable() {
							@Override
							public void run() {
								atualizarLista();
							}
						});
						return null;
					}

					// Reloads the order by number. FrmEnviarPedido is opened only when
					// verificarDataFaturamentoPedido returns false.
					private void EnviarPedido(final String numeroPedido) {
						final Pedidos pedidos = Pedidos.getByNumeroPedido(numeroPedido, FrmPesquisaRapida.this.banco, "TB_PEDIDOS");
						if(!pedidos.verificarDataFaturamentoPedido(FrmPesquisaRapida.this, uiHandler))
							FrmEnviarPedido.startActivity(FrmPesquisaRapida.this, pedidos, R.string.textTituloActivityEnviarPedidoDefault, R.drawable.ic_salvar_enviar_icone);
					}

				}.execute();
			} else if (quickAction.getActionItem(pos).getTitle().toUpperCase().equals("Validar e Enviar".toUpperCase())) {
				// "Validar e Enviar" follows the same pattern as "Enviar Agora", but it sends
				// through EnviarValidarPedido, which also runs the online item validation.
				final ClienteBase cliente = new Clientes(banco).getByCodCliente(cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO1")));
				final boolean isOrcamentoEnvio = cPedidos.getString(cPedidos.getColumnIndexOrThrow("PEDIDO_ORCAMENTO")).equals("1");
				final double tipoPedidoEnvio = cPedidos.getDouble(cPedidos.getColumnIndexOrThrow("CAMPO7"));
				new WidgetWaitCursor(FrmPesquisaRapida.this, uiHandler) {
					@Override
					protected Void doInBackground(Void... arg0) {
						Pedidos.ValidarEnvioPedido(codCliente, isOrcamentoEnvio, numeroPedido, tipoPedidoEnvio, banco, FrmPesquisaRapida.this, handler, new Runnable() {
							@Override
							public void run() {
								// Unlike the "Enviar Agora" branch, this condition does not look
								// at the duplication origin. Any non-empty reference, with the
								// parameter on, goes through the podeAlterarPedido check.
								if (!Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()
										|| (numeroPedidoReferencia == null || numeroPedidoReferencia.length() <= 0)) {
									EnviarValidarPedido(numeroPedido, handler);
								} else {
									if (!(boolean) Pedidos.podeAlterarPedido(numeroPedidoReferencia, numeroPedido, banco, FrmPesquisaRapida.this, cliente, false)[0]) {
										String mensagem = Pedidos.getByNumeroPedido(numeroPedidoReferencia, banco, "TB_PEDIDOS").getStatusMensagem(FrmPesquisaRapida.this);
										if (!mensagem.contains("Indefinido")) {
											AlertDialogCreator.AlertErro(FrmPesquisaRapida.this, getString(R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlteradoComStatus, mensagem)).setTitle(R.string.tituloAlertAlteracaoInvalida);
										} else {
											AlertDialogCreator.AlertErro(FrmPesquisaRapida.this,R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlterado).setTitle(R.string.tituloAlertAlteracaoInvalida);
										}
										atualizarLista.run();
									} else {
										EnviarValidarPedido(numeroPedido, handler);
									}
								}
							}
						}, new Runnable() {
							@Override
							public void run() {
								atualizarLista();
							}
						});
						return null;
					}

					// Raises the order's validation id by one (for example 2 becomes 3) and calls
					// AlterarIdValidacaosalvar before the online check. The result then picks the
					// path: a connection error only refreshes; a valid result opens the send
					// screen and logs a history entry; an invalid one logs a different entry,
					// shows the validation message and refreshes.
					private void EnviarValidarPedido(final String numeroPedido, final Handler handler) {
						final Pedidos pedidos = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
						pedidos.setIdValidacao(pedidos.getIdValidacao() + 1);
						pedidos.AlterarIdValidacaosalvar();
						final ValidacaoPedido validacao = ModuloOnLine.validarItensPedido(FrmPesquisaRapida.this, pedidos, banco, null, uiHandler, "TB_PEDIDOS_ITENS", null, true);
						if (!validacao.isErroConexao()) {
							PedidoHistorico historico = new PedidoHistorico();
							if (validacao.isValido()) {
								FrmEnviarPedido.startActivity(FrmPesquisaRapida.this, pedidos, R.string.textTituloActivityEnviarPedidoAposValidacao, R.drawable.ic_validar_salvar_enviar_icone);
								// The history entry records the order status as text, alongside a
								// message that depends on the validation result.
								historico.insert(numeroPedido, getString(R.string.mensagemInformacaoPedidoValidadoEnviado), banco, String.valueOf(pedidos.getStatus()));
							} else {
								historico.insert(numeroPedido, getString(R.string.mensagemInformacaoPedidoNaoValidadoParaEnviar), banco, String.valueOf(pedidos.getStatus()));
								// The error dialog is posted through the handler rather than built
								// in place, so it is created on the thread that owns that handler.
								handler.post(new Runnable() {
									@Override
									public void run() {
										new AlertDialog.Builder(FrmPesquisaRapida.this)
												.setTitle(R.string.tituloAlertErro).setMessage(validacao.getMensagem(getBaseContext()))
												.setPositiveButton("Ok", null).create().show();
									}
								});
								atualizarLista();
							}
						}
						else
							atualizarLista();
					}
				}.execute();
			} else if (quickAction.getActionItem(pos).getTitle().equals("Alterar")) {
				// "Alterar" goes ahead only when verificarDataValidadePedido returns false. The
				// same validarDuplicarAlterarTransferirPedido call serves change ("A"), new order
				// with cuts ("C"), duplicate ("D") and transfer ("T"), selected by the mode
				// string.
				if (!Pedidos.verificarDataValidadePedido(numeroPedido, banco, FrmPesquisaRapida.this, uiHandler)) {
					FrmPedido.validarDuplicarAlterarTransferirPedido(FrmPesquisaRapida.this, cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")),
							cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO1")), banco, new Runnable() {
						@Override
						public void run() {
							atualizarLista();
						}
					}, "A", status);
				}
			} else if (quickAction.getActionItem(pos).getTitle().equals("Novo pedido com cortes")) {
				// Mode "C" builds a new order from the cut items of this one, and the current row
				// status is passed along.
				FrmPedido.validarDuplicarAlterarTransferirPedido(FrmPesquisaRapida.this, cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")),
						cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO1")), banco, new Runnable() {
					@Override
					public void run() {
						atualizarLista();
					}
				}, "C", status);
			} else if (quickAction.getActionItem(pos).getTitle().equals("Duplicar")) {
				// Mode "D" duplicates the order for the same client code from CAMPO1.
				FrmPedido.validarDuplicarAlterarTransferirPedido(FrmPesquisaRapida.this, cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")),
						cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO1")), banco, new Runnable() {
					@Override
					public void run() {
						atualizarLista();
					}
				}, "D", status);
			} else if (quickAction.getActionItem(pos).getTitle().equals("Excluir")) {
				// BUTTON_POSITIVE is -1, so only "Sim" deletes, and "Não" just dismisses the
				// dialog.
				final DialogInterface.OnClickListener listenerSimNao = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if(whichButton == -1){
							// Reads drawing file names from the order's item rows and deletes
							// those files before the order itself is deleted.
							excluirDesenhos(numeroPedido, true);
							ClienteBase clienteBase1 = null;
							// A failed client lookup is ignored, and delete is then called with a
							// null client.
							try {
								clienteBase1 = new Clientes(banco).getByCodCliente(codCliente);
							}catch (Exception ignored){
							}
							pedidos.delete(clienteBase1, numeroPedido);
							atualizarLista();
							// Result 1 tells the calling activity that records changed.
							setResult(1);
						}else{
							dialog.dismiss();
						}
					}
				};
				new AlertDialog.Builder(FrmPesquisaRapida.this)
				.setMessage("Deseja excluir o pedido nº " + cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")))
				.setTitle(R.string.tituloAlertErrorPesquisasExcluirItem)
				.setPositiveButton("Sim", listenerSimNao)
				.setNegativeButton("Não", listenerSimNao).create().show();
			} else if (quickAction.getActionItem(pos).getTitle().equals("Não enviar")) {
				pedidos.marcarNaoEnviar(numeroPedido);
				atualizarLista();
			} else if (quickAction.getActionItem(pos).getTitle().equals("Enviar")) {
				// Unlike "Re-enviar", "Enviar" marks the order to send only after
				// ValidarEnvioPedido reports success, and only refreshes on failure.
				final boolean isOrcamentoEnvio = cPedidos.getString(cPedidos.getColumnIndexOrThrow("PEDIDO_ORCAMENTO")).equals("1");
				final double tipoPedidoEnvio = cPedidos.getDouble(cPedidos.getColumnIndexOrThrow("CAMPO7"));
				new WidgetWaitCursor(FrmPesquisaRapida.this, uiHandler) {
					@Override
					protected Void doInBackground(Void... args) {
						Pedidos.ValidarEnvioPedido(codCliente, isOrcamentoEnvio, numeroPedido, tipoPedidoEnvio, banco, FrmPesquisaRapida.this, uiHandler, new Runnable() {
							@Override
							public void run() {
								pedidos.marcarEnviar(numeroPedido);
								atualizarLista();
							}
						}, new Runnable() {
							@Override
							public void run() {
								atualizarLista();
							}
						});
						return null;
					}

				}.execute();
			} else if (quickAction.getActionItem(pos).getTitle().equalsIgnoreCase("Re-enviar")) {
				// "Re-enviar" marks the order to send at once, without validation.
				pedidos.marcarEnviar(numeroPedido);
				atualizarLista();
			} else if (quickAction.getActionItem(pos).getTitle().equals("Visualizar")) {
				// The viewer is told which order, item and budget tables to read, by name.
				Intent intent = new Intent(FrmPesquisaRapida.this, FrmVisualizarPedido.class);
				intent.putExtra("NUMERO_PEDIDO", numeroPedido);
				intent.putExtra("TABELA_PEDIDOS", "TB_PEDIDOS");
				intent.putExtra("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS");
				intent.putExtra("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO");
				FrmPesquisaRapida.this.startActivity(intent);
			} else if (quickAction.getActionItem(pos).getTitle().equals("Imprimir")) {
				// This local Pedidos hides the field of the same name. The progress dialog is
				// shown before printing starts and is passed in to imprimirPedido.
				Pedidos pedidos = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
				ProgressDialog dialog = ProgressBarCreator.getProgressDialog(FrmPesquisaRapida.this);
				dialog.show();
				Handler handler = new Handler();
				Utilitarios.imprimirPedido(handler, pedidos, FrmPesquisaRapida.this, banco, false, dialog);
			} else if (quickAction.getActionItem(pos).getTitle().equals("Compartilhar")) {
				CompartilhamentoUtils.compartilharPedido(banco, FrmPesquisaRapida.this, numeroPedido);
			} else if (quickAction.getActionItem(pos).getTitle().equals("Compartilhar por Email")) {
				CompartilhamentoUtils.compartilharPedidoEmail(banco, FrmPesquisaRapida.this, numeroPedido);
			} else if(quickAction.getActionItem(pos).getTitle().equals("Excluir Todos")) {
				excluirTodos();
			}else if(quickAction.getActionItem(pos).getTitle().equals("Pronta Entrega")) {
				// Prints the delivery receipt in the background. CAMPO15 equal to "1" is passed as
				// a flag to imprimir, and the extra false argument configures the wait cursor.
				new WidgetWaitCursor(FrmPesquisaRapida.this, new Handler(), false) {
					@Override
					protected Void doInBackground(Void... arg0) {
						ProntaEntrega recibo = new ProntaEntrega(FrmPesquisaRapida.this);
						recibo.imprimir(banco, codCliente, numeroPedido, campo15.equals("1"), handler);
						return null;
					}
				}.execute();
			} else if (quickAction.getActionItem(pos).getTitle().equals("Cortes")) {		
				// A positive CAMPO10 lists cut items, and zero or less lists unavailable items.
				// For example, 2.0 selects getItensCortePorPedido. The title also mentions
				// unvalidated items when the online module is enabled.
				Cursor itens = tipoPedido > 0 ? 
						PedidosItens.getItensCortePorPedido(banco, numeroPedido) :  
						PedidosItens.getItensIndisponiveisPorPedido(banco, numeroPedido);
				VisualizarPedidosItensAdapter adapter = new VisualizarPedidosItensAdapter(itens, FrmPesquisaRapida.this, status, true);				
				ListView listView = new ListView(FrmPesquisaRapida.this);
				listView.setAdapter(adapter);
				String titulo = "Itens com corte ou falta";
				if(Utilitarios.getParametros().isModuloOnlineHabilitado())
					titulo = "Itens com corte, falta ou não validado!";
				new AlertDialog.Builder(FrmPesquisaRapida.this).setView(listView)
				.setTitle(titulo)
				.setPositiveButton("Ok", null).create().show();		
			} else if (quickAction.getActionItem(pos).getTitle().equals("Corte")) {		
				// Same view as "Cortes", reached by the singular title.
				Cursor itens = tipoPedido > 0 ? 
						PedidosItens.getItensCortePorPedido(banco, numeroPedido) :  
						PedidosItens.getItensIndisponiveisPorPedido(banco, numeroPedido);
				VisualizarPedidosItensAdapter adapter = new VisualizarPedidosItensAdapter(itens, FrmPesquisaRapida.this, status, true);				
				ListView listView = new ListView(FrmPesquisaRapida.this);
				listView.setAdapter(adapter);
				String titulo = "Itens com corte ou falta";
				if(Utilitarios.getParametros().isModuloOnlineHabilitado())
					titulo = "Itens com corte, falta ou não validado!";
				new AlertDialog.Builder(FrmPesquisaRapida.this).setView(listView)
				.setTitle(titulo)
				.setPositiveButton("Ok", null).create().show();
			} else if (quickAction.getActionItem(pos).getTitle().equals("Troca")) {
				// "Troca" and "Trocas" both show the exchanged items of the order.
				PedidosItens.AlertItensTroca(banco, numeroPedido, status);
			} else if (quickAction.getActionItem(pos).getTitle().equals("Trocas")) {
				PedidosItens.AlertItensTroca(banco, numeroPedido, status);
			} else if (quickAction.getActionItem(pos).getTitle().equals("Pedido Bloqueado")) {
				new AlertDialog.Builder(FrmPesquisaRapida.this)
				.setTitle(R.string.tituloAlertAtencao)
				.setMessage(R.string.mensagemErrorClienteRestricaoVenda)
				.setPositiveButton("Ok", null).create().show();
			} else if (quickAction.getActionItem(pos).getTitle().equals("Transferir")) {			
				// "Transferir" finds the target client by the document number in CAMPO18 and
				// passes that client's code instead of CAMPO1. When no client matches, only a
				// message is shown.
				ClienteBase cliente = Clientes.getClienteByCNPJCPF(banco, cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO18")));
				if (cliente != null) {
					FrmPedido.validarDuplicarAlterarTransferirPedido(FrmPesquisaRapida.this, cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")),
							cliente.getCodCliente(), banco, new Runnable() {
						@Override
						public void run() {
							atualizarLista();
						}
					}, "T", status);
				} else {
					new AlertDialog.Builder(FrmPesquisaRapida.this)
					.setTitle(R.string.tituloAlertAtencao)
					.setMessage(R.string.mensagemErrorTransferirPedidoClienteNaoLocalizado)
					.setPositiveButton("Ok", null).create().show();
				}
			} else if (quickAction.getActionItem(pos).getTitle().toUpperCase().equals("Cancelar".toUpperCase())) {
				// "Cancelar" looks up the client first, then posts cancelarPedidoErp through the
				// wait cursor's handler. The list is refreshed in the callback that
				// cancelarPedidoErp receives.
				final ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);

				new WidgetWaitCursor(FrmPesquisaRapida.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... arg0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Pedidos.cancelarPedidoErp(numeroPedido, null, banco, FrmPesquisaRapida.this, cliente, new Runnable() {
									@Override
									public void run() {
										atualizarLista();
									}
								});
							}
						});
						return null;
					}

				}.execute();
			}
		}
	};
	
	/**
	 * Handles quick actions on bonus rows. "Alterar" is checked first, and the remaining titles
	 * are compared exactly.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerBonificacao = new WidgetQuickAction.OnActionItemClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(WidgetQuickAction source, int pos, int position) {			
			cPedidos.moveToPosition(position);
			if (source.getActionItem(pos).getTitle().equals("Alterar")) {				
				final String codCliente = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO1"));
				// Editing needs the client to exist locally and the system validity check to pass.
				// Each failure shows its own message.
				if (!Clientes.haCliente(banco, codCliente)) {
					new AlertDialog.Builder(FrmPesquisaRapida.this)
					.setTitle(R.string.tituloAlertErro)
					.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
					.setPositiveButton("Ok", null).create().show();
				} else if (RotinasSegurancaUtils.verificarValidadeSistema(FrmPesquisaRapida.this)) {
					cPedidos.moveToPosition(position);
					final String numeroBonificacao = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
					final Bundle params = new Bundle();
					// Opens the bonus form in change mode. It runs either directly or as the
					// continuation of the GPS reader, which receives the same params bundle.
					Runnable proximaTarefa = new Runnable() {					
						@Override
						public void run() {
							ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
							params.putSerializable("CLIENTE", cliente);					
							params.putBoolean("VISUALIZAR", false);
							params.putBoolean("ALTERAR", true);
							params.putString("NUMERO_BONIFICACAO", numeroBonificacao);
							Intent it = new Intent(FrmPesquisaRapida.this, FrmBonificacao.class);
							it.putExtras(params);
							startActivityForResult(it, 0);
						}
					};
					
					// The GPS parameter uses 1 to read coordinates and 2 to read and require them.
					// For example, a value of 2 sets both flags, and 0 sets neither.
					boolean isValidarGPSBonificacao = Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 1 || 
							Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 2;
					
					boolean isObrigaDadosGPSBonificacao = Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 2;
					
					// A geofence check is needed only when the geofence feature is on and the
					// bonus-change fence type is 1.
					boolean necessitaValidarCercaVirtual = 
							Utilitarios.getParametros().isTemCercaVirtual() 
							&& Utilitarios.getParametros().getTipoCercaBonificacaoAlteracao() == 1;
					// The GPS reader starts when no fence is needed and GPS reading is on, or when
					// a fence is needed and verificarGPSCadastrado returns true. Otherwise the
					// form opens directly if there is no geofence feature. With the feature on and
					// any GPS or fence flag set, nothing happens, for example fence type 1 with
					// verificarGPSCadastrado false.
					if ((!necessitaValidarCercaVirtual && isValidarGPSBonificacao)
							|| (necessitaValidarCercaVirtual && Clientes.verificarGPSCadastrado(codCliente, true, banco, FrmPesquisaRapida.this))) {
						new LeitorGPS(proximaTarefa, FrmPesquisaRapida.this, params, true, codCliente, "BONIFICAÇÕES", true, isObrigaDadosGPSBonificacao, null).execute();
					} else {
						if (!Utilitarios.getParametros().isTemCercaVirtual())
							proximaTarefa.run();
						else if (isValidarGPSBonificacao || isObrigaDadosGPSBonificacao || necessitaValidarCercaVirtual) {
							// Não faz nada
						} else {
							proximaTarefa.run();
						}
					}
					
				} else {
					new AlertDialog.Builder(FrmPesquisaRapida.this)
					.setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
					.setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
					.setPositiveButton("Ok", null).create().show();
				}
			} else {
				if (source.getActionItem(pos).getTitle().equals("Excluir")) {
					DialogInterface.OnClickListener listenerOkCancel = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == -1) {
								// The number is read from cPedidos at confirmation time, so this
								// relies on the cursor still being on the tapped row.
								Bonificacao.delete(cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")), banco);
								atualizarLista();
								setResult(1);
							} else {
								dialog.dismiss();
							}
						}
					};
					new AlertDialog.Builder(FrmPesquisaRapida.this)
							.setMessage("Deseja excluir a bonificação nº " + cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")))
							.setTitle(R.string.tituloAlertErrorPesquisasExcluirItem).setPositiveButton("Sim", listenerOkCancel)
							.setNegativeButton("Não", listenerOkCancel).create().show();
				} else if (source.getActionItem(pos).getTitle().equals("Não enviar")) {
					Bonificacao.marcarNaoEnviar(cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")), banco);
					atualizarLista();
				} else if ((source.getActionItem(pos).getTitle().equals("Enviar")) || (source.getActionItem(pos).getTitle().equalsIgnoreCase("Re-enviar"))) {
					Bonificacao.marcarEnviar(cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")), banco);
					atualizarLista();
				} else if (source.getActionItem(pos).getTitle().equals("Visualizar")) {
					cPedidos.moveToPosition(position);
					String numeroBonificacao = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
					Bundle params = new Bundle();
					params.putString("NUMERO_BONIFICACAO", numeroBonificacao);
					params.putBoolean("VISUALIZAR", true);
					params.putBoolean("ALTERAR", false);
					Intent it = new Intent(FrmPesquisaRapida.this, FrmBonificacao.class);
					it.putExtras(params);
					startActivityForResult(it, 0);
				} else if (source.getActionItem(pos).getTitle().equals("Excluir Todos")) {
					excluirTodos();
				} else if (source.getActionItem(pos).getTitle().equals("Compartilhar")) {
					String numeroBonificacao = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
					CompartilhamentoUtils.compartilharBonificacao(banco, FrmPesquisaRapida.this, numeroBonificacao);
				}
			}
		}
	};
	
	/**
	 * Handles quick actions on pre-registration rows by switching on the exact action title.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerPrecadastro = new WidgetQuickAction.OnActionItemClickListener() {
		@Override
		public void onItemClick(WidgetQuickAction source, final int itemNum, int position) {			
			cPedidos.moveToPosition(position);
			final PreCadastro precadastro = new PreCadastro(banco);			
			final String numeroPreCadastro = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
			switch (source.getActionItem(itemNum).getTitle()) {
			case "Não enviar":
				precadastro.marcarNaoEnviar(numeroPreCadastro);
				atualizarLista();
				break;
			case "Alterar":
				final Bundle params = new Bundle();					
				Runnable proximaTarefa = new Runnable() {					
					@Override
					public void run() {
						Intent it = new Intent(FrmPesquisaRapida.this, FrmPreCadastroFormulario.class);
						params.putString("CODPRECADASTRO", numeroPreCadastro);
						it.putExtras(params);
						startActivityForResult(it, 1);
					}
				};				
				// Uses the same 1/2 GPS parameter scheme as bonuses, but with no geofence check:
				// the reader runs whenever the value is 1 or 2.
				boolean isValidarGPSPreCadastro = Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 1
						|| Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2;
				
				boolean isObrigaDadosGPSPreCadastro = Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2;
				
				if (isValidarGPSPreCadastro) {
					new LeitorGPS(proximaTarefa, FrmPesquisaRapida.this, params, false, null, "PRÉ-CADASTRO", true, isObrigaDadosGPSPreCadastro, null).execute();
				}
				else
					proximaTarefa.run();
				// The result is set as soon as the form or GPS reader is started, whether or not
				// anything is saved.
				setResult(1);
				break;
			case "Re-enviar":
			case "Enviar":
				precadastro.marcarEnviar(numeroPreCadastro);
				atualizarLista();
				break;
			case "Visualizar":
				Intent it = new Intent(FrmPesquisaRapida.this, FrmPreCadastroFormulario.class);
				Bundle params1 = new Bundle();
				params1.putString("CODPRECADASTRO", numeroPreCadastro);
				it.putExtras(params1);
				startActivityForResult(it, 1);
				break;
			case "Excluir":
				// When HabilitaPedidoPreCadastro is 0, the record is deleted directly. Otherwise
				// it is kept, with an error shown, if an order exists whose client is this
				// pre-registration number. The list refresh and the result run in both cases.
				if (Utilitarios.getParametros().getHabilitaPedidoPreCadastro() == 0)
					precadastro.excluir(numeroPreCadastro);
				else {
					if (Pedidos.existePedidoByCliente(numeroPreCadastro, banco))
						AlertDialogCreator.AlertErro(FrmPesquisaRapida.this, R.string.mensagemErrorExisteUmPedidoVinculadoEssePrecadastro);
					else
						precadastro.excluir(numeroPreCadastro);
				}
				atualizarLista();
				setResult(1);
				break;
			case "Excluir Todos":
				// This refresh runs while the confirmation dialog is still open. excluirTodos
				// refreshes again once its deletion finishes.
				excluirTodos();
				atualizarLista();
				setResult(1);
				break;
			}
		}
	};
	
	/**
	 * Handles quick actions on outgoing message rows. The message is loaded by the code in
	 * NUMERO_PEDIDO before the title is examined.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerMensagens = new WidgetQuickAction.OnActionItemClickListener() {
		@Override
		public void onItemClick(WidgetQuickAction source, int pos, int position) {			
			cPedidos.moveToPosition(position);
			String numeroMensagem = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
			final CorreioSaida mensagem = new CorreioSaida(banco).getByCodigo(numeroMensagem);
			switch (source.getActionItem(pos).getTitle()) {
			case "Não enviar":
				mensagem.marcarNaoEnviar(mensagem.getCodMensagem());
				atualizarLista();
				break;
			case "Alterar":
			// "Alterar" and "Visualizar" open the same screen with the same extras.
			case "Visualizar":
				Intent it = new Intent(FrmPesquisaRapida.this, FrmCorreioSaidaMensagem.class);
				Bundle params = new Bundle();
				params.putString("CODMENSAGEM", mensagem.getCodMensagem());
				params.putString("MENSAGEM", mensagem.getMensagem());					
				params.putInt("STATUS", mensagem.getStatus());
				Date dataHoje = new Date();
				String dataMensagem;
				// Messages from today show only their time. Other days are formatted with
				// sdfDateBanco and rearranged from year at 0–4, month at 5–7 and day at 8–10 into
				// day/month/year.
				if (Formatter.sdfDateBanco.format(dataHoje).equals(Formatter.sdfDateBanco.format(mensagem.getDataMensagem())))
					dataMensagem = mensagem.getHoraMensagem() ;
				else {
					dataMensagem = Formatter.sdfDateBanco.format(mensagem.getDataMensagem());
					dataMensagem = dataMensagem.substring(8, 10) + "/" + dataMensagem.substring(5, 7) + "/" + dataMensagem.substring(0, 4);
				}
				params.putString("DATAHORA", dataMensagem);
				params.putString("CODDESTINATARIO", mensagem.getCodDestinatario());
				it.putExtras(params);
				startActivityForResult(it, 1);
				break;
			case "Re-enviar":
			case "Enviar":
				mensagem.marcarEnviar(mensagem.getCodMensagem());
				atualizarLista();
				break;
			case "Excluir":
				mensagem.excluir(mensagem.getCodMensagem());
				atualizarLista();
				break;
			case "Excluir Todos":
				excluirTodos();
				atualizarLista();
				break;
			}
		}
	};
	
	/**
	 * Handles quick actions on visit rows. The visit is loaded from the row's number before the
	 * switch.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerVisita = new WidgetQuickAction.OnActionItemClickListener() {
		@Override
		public void onItemClick(WidgetQuickAction source, int pos, int position) {			
			cPedidos.moveToPosition(position);
			final Visita visita = Visita.getByCodigo(cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")), banco);
			switch (source.getActionItem(pos).getTitle()) {
			case "Excluir":
				// Attached only to the "Ok" button ("Cancelar" has no listener), so it deletes
				// without checking which button was pressed.
				final DialogInterface.OnClickListener listenerSimNao = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Visita.excluir(banco, visita.getCodVisita());
						atualizarLista();
					}
				};
				new AlertDialog.Builder(FrmPesquisaRapida.this)
				.setTitle(R.string.tituloAlertErrorPesquisasExcluirItem)
				.setMessage(getResources().getString(R.string.mensagemConfirmacaoExcluirVisita, visita.getCodVisita()))
				.setPositiveButton("Ok", listenerSimNao).setNegativeButton("Cancelar", null).create().show();
				break;
			case "Não enviar":
				Visita.naoEnviar(banco, visita.getCodVisita());
				atualizarLista();
				break;
			case "Re-enviar":
			case "Enviar":
				Visita.enviar(banco, visita.getCodVisita());
				atualizarLista();
				break;
			case "Visualizar":
				Intent it = new Intent(FrmPesquisaRapida.this, FrmVisualizarNaoVendaVisita.class);
				Bundle params = new Bundle();
				params.putString("CODVISITA", visita.getCodVisita());
				it.putExtras(params);
				startActivityForResult(it, 0);
				break;
			case "Alterar":
				final String codCliente = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO1"));
				// The existence check uses CAMPO1, but the GPS steps below use the visit's own
				// client code.
				if (Clientes.haCliente(banco, codCliente)) {
					final Bundle params1 = new Bundle();					
					Runnable proximaTarefa = new Runnable() {					
						@Override
						public void run() {
							Intent it = new Intent(FrmPesquisaRapida.this, FrmNaoVendaVisita.class);
							params1.putString("CODCLIENTE", visita.getCodCliente());
							params1.putString("CODVISITA", visita.getCodVisita());
							params1.putBoolean("ALTERACAO", true);
							it.putExtras(params1);
							startActivityForResult(it, 0);
						}
					};					
					// Same GPS and geofence decision as for bonuses, using the non-sale/non-visit
					// parameters and fence type.
					boolean isValidarGPSNaoVendaVisita = Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 1
							|| Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2;
					
					boolean isObrigaDadosGPSNaoVendaVisita = Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2;
					
					boolean necessitaValidarCercaVirtual =
							Utilitarios.getParametros().isTemCercaVirtual() 
							&& Utilitarios.getParametros().getTipoCercaNaoVendaNaoVisitaAlteracao() == 1;
					
					if ((!necessitaValidarCercaVirtual && isValidarGPSNaoVendaVisita) 
							|| (necessitaValidarCercaVirtual && Clientes.verificarGPSCadastrado(visita.getCodCliente(), true, banco, FrmPesquisaRapida.this))) {
						new LeitorGPS(proximaTarefa, FrmPesquisaRapida.this, params1, true, visita.getCodCliente(), "NÃO VENDA/NÃO VISITA", true, isObrigaDadosGPSNaoVendaVisita, null).execute();
					} else {
						if (!Utilitarios.getParametros().isTemCercaVirtual())
							proximaTarefa.run();
						else if (isValidarGPSNaoVendaVisita || isObrigaDadosGPSNaoVendaVisita || necessitaValidarCercaVirtual) {
							// Não faz nada
						} else {
							proximaTarefa.run();
						}
					}
				}
				else {
					new AlertDialog.Builder(FrmPesquisaRapida.this)
					.setTitle(R.string.tituloAlertErro)
					.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
					.setPositiveButton("Ok", null).create().show();
				}
				break;
			case "Excluir Todos":
				excluirTodos();
				atualizarLista();
				break;
			}
		}		
	};
	
	/**
	 * Handles quick actions on title write-off rows, loaded by the write-off number in
	 * NUMERO_PEDIDO.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerBaixaTitulo = new WidgetQuickAction.OnActionItemClickListener() {
		
		@Override
		public void onItemClick(WidgetQuickAction source, int pos, int position) {
			cPedidos.moveToPosition(position);
			final TitulosBaixados titulo = TitulosBaixados.getByCodigo(cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")), banco);
			switch (source.getActionItem(pos).getTitle()) {
			case "Enviar":
			case "Re-enviar":
				TitulosBaixados.enviar(banco, titulo.getNumeroBaixa());
				atualizarLista();
				break;
			case "Não enviar":
				TitulosBaixados.naoEnviar(banco, titulo.getNumeroBaixa());
				atualizarLista();
				break;
			case "Excluir":				
				// Attached only to "Sim" ("Não" has no listener), so it deletes without checking
				// which button was pressed.
				final DialogInterface.OnClickListener listenerSimNao = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						TitulosBaixados.excluir(banco, titulo.getNumeroBaixa());
						atualizarLista();
					}
				};
				new AlertDialog.Builder(FrmPesquisaRapida.this)
				.setTitle(R.string.tituloAlertErrorPesquisasExcluirItem)
				.setMessage(getResources().getString(R.string.mensagemConfirmacaoExcluirBaixaTitulo, titulo.getNumeroBaixa())) 
				.setPositiveButton("Sim", listenerSimNao).
				setNegativeButton("Não", null).create().show();
				break;
			case "Alterar":
				String codCliente = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO1"));
				// Editing needs the client to exist locally. The form is then opened in change
				// mode for this write-off.
				if (Clientes.haCliente(banco, codCliente)) {
					Intent it = new Intent(FrmPesquisaRapida.this, FrmBaixaTitulo.class);
					Bundle params = new Bundle();
					params.putString("CODCLIENTE", titulo.getCodCliente());
					params.putString("CODTITULO", titulo.getCodTitulo());
					params.putString("NUMERO_BAIXA", titulo.getNumeroBaixa());
					params.putBoolean("ALTERACAO", true);
					it.putExtras(params);
					startActivityForResult(it, 0);
				}
				else {
					new AlertDialog.Builder(FrmPesquisaRapida.this)
					.setTitle(R.string.tituloAlertErro)
					.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
					.setPositiveButton("Ok", null).create().show();
				}
				break;
			case "Visualizar":
				// The viewer gets the same client, title and write-off keys as the edit form, but
				// no change flag.
				Intent it = new Intent(FrmPesquisaRapida.this, FrmVisualizarBaixaTitulo.class);
				Bundle params = new Bundle();
				params.putString("CODCLIENTE", titulo.getCodCliente());
				params.putString("CODTITULO", titulo.getCodTitulo());
				params.putString("NUMERO_BAIXA", titulo.getNumeroBaixa());
				it.putExtras(params);
				startActivityForResult(it, 0);
				break;
			case "Excluir Todos":
				excluirTodos();
				atualizarLista();
				break;
			}			
		}
	};
	
	/**
	 * Handles quick actions on future-sale redemption rows.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerVendaFutura = new WidgetQuickAction.OnActionItemClickListener() {
		
		@Override
		public void onItemClick(WidgetQuickAction source, int pos, int position) {			
			cPedidos.moveToPosition(position);	
			if (source.getActionItem(pos).getTitle().equals("Alterar")) {
				String codCliente = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO1"));
				if (Clientes.haCliente(banco, codCliente)) {
					// Repositions the cursor before reading the redemption number, because the
					// client lookup above runs between the two reads.
					cPedidos.moveToPosition(position);	
					String numeroResgate = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
					Bundle params = new Bundle();
					params.putSerializable("CLIENTE", new Clientes(banco).getByCodCliente(codCliente));					
					params.putBoolean("ALTERAR", true);
					params.putString("NUMERO", numeroResgate);
					Intent it = new Intent(FrmPesquisaRapida.this, FrmResgatarVendaFuturaResgate.class);
					it.putExtras(params);
					startActivityForResult(it, 0);
				} else {
					new AlertDialog.Builder(FrmPesquisaRapida.this)
					.setTitle(R.string.tituloAlertErro)
					.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
					.setPositiveButton("Ok", null).create().show();
				}
			} else if (source.getActionItem(pos).getTitle().equals("Excluir")) {
				final String numeroResgateExcluir = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
				final int statusResgateExcluir = cPedidos.getInt(cPedidos.getColumnIndexOrThrow("STATUS"));
				final DialogInterface.OnClickListener listenerSimNao = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Deletion needs the cursor's status as well as the number. Both are read
						// from the tapped row when the action is chosen.
						if(whichButton == DialogInterface.BUTTON_POSITIVE){
							ResgateVendaFutura.excluir(numeroResgateExcluir, 
									statusResgateExcluir, banco);
							// Passing false makes excluirDesenhos read drawing names from the
							// redemption items table rather than the order items.
							excluirDesenhos(numeroResgateExcluir, false);
							atualizarLista();
						}else{
							dialog.dismiss();
						}
					}
				};
				new AlertDialog.Builder(FrmPesquisaRapida.this)
				.setMessage("Deseja excluir o Resgate nº " + cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")))
				.setTitle(R.string.tituloAlertErrorPesquisasExcluirItem)
				.setPositiveButton("Sim", listenerSimNao)
				.setNegativeButton("Não", listenerSimNao).create().show();
			} else if (source.getActionItem(pos).getTitle().equals("Não enviar")) {
				ResgateVendaFutura.marcarNaoEnviar(cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")), banco);
				atualizarLista();
		   } else if (source.getActionItem(pos).getTitle().equals("Enviar")) {
			   	ResgateVendaFutura.marcarEnviar(cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")), banco);
			   	atualizarLista();
		   } else if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Re-enviar")) {
			   	ResgateVendaFutura.marcarEnviar(cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")), banco);
			   	atualizarLista();
		   } else if (source.getActionItem(pos).getTitle().equals("Visualizar")) {
			   	cPedidos.moveToPosition(position);	
				String numeroResgate = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
				Bundle params = new Bundle();
				params.putString("NUMERO", numeroResgate);
				Intent it = new Intent(FrmPesquisaRapida.this, FrmVisualizarResgateVendaFutura.class);
				it.putExtras(params);
				startActivityForResult(it, 0);
			} else if (source.getActionItem(pos).getTitle().equals("Excluir Todos")) {
				excluirTodos();
			}			
		}
	};

	/**
	 * Handles quick actions on client change-form rows. The number, client code and change code
	 * from CAMPO12 are all read up front.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerAlteracao = new WidgetQuickAction.OnActionItemClickListener(){

		@Override
		public void onItemClick(WidgetQuickAction source, int pos, int position) {

			cPedidos.moveToPosition(position);

			final String numeroAlteracao = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
			final String codCliente = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO1"));
			final String codAlteracao = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO12"));

			// These are separate if statements rather than an else-if chain. Each title matches at
			// most one of them, so only one branch runs.
			if (source.getActionItem(pos).getTitle().toUpperCase().equals("Alterar".toUpperCase())) {

				Bundle params = new Bundle();
				params.putString("NUMERO_ALTERACAO", numeroAlteracao);
				params.putString("CODCLIENTE", codCliente);
				params.putString("CODALTERACAO", codAlteracao);

				Intent it = new Intent(FrmPesquisaRapida.this, FrmAlteracao.class);
				it.putExtras(params);
				// The request codes 9995 and 9996 are not checked, because onActivityResult
				// refreshes for any code.
				startActivityForResult(it, 9995);
			} if (source.getActionItem(pos).getTitle().toUpperCase().equals("Visualizar".toUpperCase())) {

				Bundle params = new Bundle();
				params.putString("NUMERO_ALTERACAO", numeroAlteracao);
				params.putString("CODCLIENTE", codCliente);
				params.putString("CODALTERACAO", codAlteracao);
				params.putBoolean("VISUALIZACAO", true);

				Intent it = new Intent(FrmPesquisaRapida.this, FrmAlteracao.class);
				it.putExtras(params);
				startActivityForResult(it, 9996);
			} if (source.getActionItem(pos).getTitle().toUpperCase().equals("Excluir".toUpperCase())) {

				// A form can be deleted only when no order is linked to it. Otherwise an error is
				// shown and nothing is asked.
				if (!AlteracaoCliente.existePedidoAlteracao(numeroAlteracao, banco)) {

					DialogInterface.OnClickListener listenerOkCancel = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(which == -1) {
								AlteracaoCliente.delete(numeroAlteracao, banco);
								atualizarLista();
								setResult(1);
							}else{
								dialog.dismiss();
							}
						}
					};
					new AlertDialog.Builder(FrmPesquisaRapida.this)
							.setMessage("Deseja excluir o formulário nº " + numeroAlteracao)
							.setTitle(R.string.tituloAlertErrorPesquisasExcluirItem)
							.setPositiveButton("Sim", listenerOkCancel)
							.setNegativeButton("Não", listenerOkCancel).create().show();

				} else {
					AlertDialogCreator.AlertErro(FrmPesquisaRapida.this, R.string.mensagemErrorExisteUmPedidoVinculadoEssaAlteracao);
				}

			} if (source.getActionItem(pos).getTitle().toUpperCase().equals("Re-enviar".toUpperCase())) {
				// Re-sends the form and refreshes. There is no separate "Enviar" branch here.
				AlteracaoCliente.reenviar(numeroAlteracao, banco);
				atualizarLista();
			}
		}
	};
	
	private WidgetQuickAction.OnActionItemClickListener actionClienteAtualizacao = new WidgetQuickAction.OnActionItemClickListener() {
		
		@Override
		public void onItemClick(WidgetQuickAction source, int pos, int position) {			
			cPedidos.moveToPosition(position);			
			final String numeroAtualizacao = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
			String codCliente = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO1"));
			cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO14"));
			
			if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Alterar")) {
				Intent it = new Intent(FrmPesquisaRapida.this, FrmAtualizarCliente.class);
	            System.out.println(Build.VERSION.SDK_INT);
	            Bundle params = new Bundle();
				params.putString("NUMERO_ATUALIZACAO", numeroAtualizacao);
	            params.putSerializable("CODCLIENTE", codCliente);
	            params.putSerializable("MODO", Modo.ALTERAR);
	            it.putExtras(params);
	            // Started without a result, so the list refreshes through onResume when the user
	            // returns.
	            FrmPesquisaRapida.this.startActivity(it);
			} else if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Excluir")){
				DialogInterface.OnClickListener listenerOkCancel = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == -1) {
							ClientesAtualizacoes.delete(numeroAtualizacao, banco);
							atualizarLista();
							setResult(1);
						}else{
							dialog.dismiss();
						}
					}
				};
				new AlertDialog.Builder(FrmPesquisaRapida.this)
						.setMessage("Deseja excluir a atualização nº " + numeroAtualizacao)
						.setPositiveButton("Sim", listenerOkCancel)
						.setNegativeButton("Não", listenerOkCancel).create().show();
			} else if(source.getActionItem(pos).getTitle().equalsIgnoreCase("Re-enviar")){
				// Passes "1" to marcarEnviar along with the update number.
				ClientesAtualizacoes.marcarEnviar(banco, numeroAtualizacao, "1");
				atualizarLista();
			} else if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Visualizar")) {
				Intent it = new Intent(FrmPesquisaRapida.this, FrmAtualizarCliente.class);
	            System.out.println(Build.VERSION.SDK_INT);
	            Bundle params = new Bundle();
				params.putString("NUMERO_ATUALIZACAO", numeroAtualizacao);
	            params.putSerializable("CODCLIENTE", codCliente);
	            params.putSerializable("MODO", Modo.VISUALIZAR);
	            it.putExtras(params);
	            FrmPesquisaRapida.this.startActivity(it);
			} else if (source.getActionItem(pos).getTitle().equals("Excluir Todos")) {
				final View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frm_pesquisa_pedidos_confirmacao_exclusao_todos_pedidos, null);
				final AlertDialog mensagem = new AlertDialog.Builder(FrmPesquisaRapida.this)
					.setTitle(R.string.tituloAlertConfirmarExcluirTodos)
					.setView(v)
					.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final Handler handler = new Handler();
							final ProgressDialog pDialog = new ProgressDialog(FrmPesquisaRapida.this);
							pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							// The progress maximum is the row count of the whole combined cursor,
							// for example 12 rows gives a maximum of 12.
							pDialog.setMax(cPedidos.getCount());
							pDialog.setProgress(0);
							pDialog.setMessage("Processando 0 de " + cPedidos.getCount());
							pDialog.show();
							// Deletion runs on a worker thread. Refresh, result and dismissal are
							// posted to the handler created in onClick on the main thread.
							new Thread() {
								@Override
								public void run() {
									ClientesAtualizacoes.deleteAll(cPedidos, banco, "NUMERO_PEDIDO", pDialog, handler);									
									handler.post(new Runnable() {										
										@Override
										public void run() {
											atualizarLista();
											setResult(1);
											pDialog.dismiss();
										}
									});
								}
							}.start();
						}
					}).setNegativeButton("Cancelar", null)
					.create();

				CheckBox chkConfirmarExcluirTodos = (CheckBox)v.findViewById(R.id.FrmPesquisaPedidos_chkConfirmacaoExcluirTodosPedidos);
				chkConfirmarExcluirTodos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {					
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
						// "Continuar" is enabled only while the confirmation box is checked.
						mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);					
					}
				});
				mensagem.show();
				// getButton is called after show, once the dialog's buttons exist. This disables
				// "Continuar" until the box is checked.
				mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			}
		}
	};
	
	/**
	 * Reads client, number, budget flag ("1" means budget) and order type (CAMPO7) from the given
	 * cursor's current row. It then hands them to ValidarEnvioPedido with the success and error
	 * callbacks.
	 */
	private void validarPedido(Cursor cPedidos, Handler uiHandler, Runnable fimSucesso, Runnable fimErro) {
		String codCliente = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CAMPO1"));
		String numeroPedido = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
		boolean isPedidoOrcamento = cPedidos.getString(cPedidos.getColumnIndexOrThrow("PEDIDO_ORCAMENTO")).equals("1");
		double tipoPedido = cPedidos.getDouble(cPedidos.getColumnIndexOrThrow("CAMPO7"));			
		Pedidos.ValidarEnvioPedido(codCliente, isPedidoOrcamento, numeroPedido, tipoPedido, banco, this, uiHandler, fimSucesso, fimErro);
	}

	/**
	 * Asks for confirmation with a checkbox that must be ticked. PedidoExclusao then deletes
	 * orders first, and its completion callback starts a thread that deletes the other record
	 * kinds over the same cursor. The list is refreshed and the result set when that thread ends.
	 */
	private void excluirTodos() {
		final View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.frm_pesquisa_pedidos_confirmacao_exclusao_todos_pedidos, null);
		final AlertDialog mensagem = new AlertDialog.Builder(FrmPesquisaRapida.this)
				.setTitle(R.string.tituloAlertConfirmarExcluirTodos).setView(v)
				.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final Handler handler = new Handler();
						final WidgetProgressDialog pDialog = new WidgetProgressDialog(FrmPesquisaRapida.this);
						pDialog.setTitle(R.string.tituloAlertInformacao);
						pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pDialog.setMessage("Excluindo Pedidos");
						// The maximum is the combined cursor's row count, and the progress dialog
						// is shared by PedidoExclusao and every deleteAll call below.
						pDialog.setMax(cPedidos.getCount());
						pDialog.show();

						// Built here but started only from PedidoExclusao's completion callback,
						// so the other kinds are deleted after the orders.
						final Thread t = new Thread() {
							@Override
							public void run() {
								// Each deleteAll gets the same cursor, column name, progress
								// dialog and handler. The calls run one after another on this
								// thread.
								Bonificacao.deleteAll(cPedidos, banco, "NUMERO_PEDIDO", pDialog, handler);
								CorreioSaida.deleteAll(cPedidos, banco, "NUMERO_PEDIDO", pDialog, handler);
								Visita.deleteAll(cPedidos, banco, "NUMERO_PEDIDO", pDialog, handler);
								PreCadastro.deleteAll(cPedidos, banco, "NUMERO_PEDIDO", pDialog, handler);
								TitulosBaixados.deleteAll(cPedidos, banco, "NUMERO_PEDIDO", pDialog, handler);
								ResgateVendaFutura.deleteAll(cPedidos, banco, "NUMERO_PEDIDO", pDialog, handler);
								handler.post(new Runnable() {
									@Override
									public void run() {
										atualizarLista();
										setResult(1);
										pDialog.dismiss();
									}
								});
							}
						};
						new PedidoExclusao(FrmPesquisaRapida.this, pDialog, handler, pedidos, banco, new Runnable() {
							@Override
							public void run() {
								t.start();
							}
						}, true).execute();
					}
				}).setNegativeButton("Cancelar", null).create();

		CheckBox chkConfirmarExcluirTodos = (CheckBox) v.findViewById(R.id.FrmPesquisaPedidos_chkConfirmacaoExcluirTodosPedidos);
		chkConfirmarExcluirTodos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
			}
		});
		mensagem.show();
		// Disabled right after show, because getButton returns the button only once the dialog is
		// showing.
		mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}

	/**
	 * Fetches the combined list for the current date, using it as both the start and end bound.
	 * The Object[] holds the cursor at 0, the total value at 1, the count at 2, and the pairs sum
	 * and total sum at 4 and 5. cPedidos is replaced at once on the calling thread, while every
	 * view change is posted to uiHandler.
	 */
	private void atualizarLista() {
		final Object[] resultado = PesquisaRapida.getDiaStatus0EnviarUnionBonificacao(new Date(), new Date(), BancoDeDados.getInstance(FrmPesquisaRapida.this));
		this.cPedidos = (Cursor)resultado[0];
		final double total = (double)resultado[1];
		final int qtd = (int)resultado[2];
		
		uiHandler.post(new Runnable() {			
			@Override
			public void run() {
				textQtdPedidos.setText(String.format("(%d)", qtd));
				String totalPedidos = Formatter.nfPreco.format(total);				
				if (Utilitarios.getParametros().isExibeParesRodape()) {
					// Footer extra shown only when the parameter asks for it. For example, a pairs
					// sum of 200 and a total sum of 50 give 25 and append " (200/50-25%)".
					double somaPares = (double) resultado[4];
					double somaTotal = (double) resultado[5];
					double percentual = 0;
					// A pairs sum of zero or less leaves the percentage at 0.
					if (somaPares > 0) {
						percentual = (somaTotal / somaPares) * 100;
					}
					totalPedidos += " (" + Formatter.nfPerc.format(somaPares) + "/" + Formatter.nfPerc.format(somaTotal) + "-" + Formatter.nfInteiro.format(percentual) + "%)";
				}
				textTotal.setText(totalPedidos);
				// The adapter is built once, with a refresh task and the nine listeners, one per
				// record kind. Later refreshes pass the new cursor to atualizar.
				if (listaItens.getAdapter() == null) {
					Runnable atualizar = new Runnable() {
						@Override
						public void run() {
							atualizarLista();
						}
					};
					PesquisaRapidaAdapter adapter = new PesquisaRapidaAdapter(FrmPesquisaRapida.this, 
							cPedidos, 
							banco, 
							uiHandler, 
							atualizar, 
							actionListenerPedido, 
							actionListenerBonificacao, 
							actionListenerPrecadastro, 
							actionListenerMensagens, 
							actionListenerVisita,
							actionListenerBaixaTitulo,
							actionListenerVendaFutura,
							actionListenerAlteracao,
							actionClienteAtualizacao);					
					listaItens.setAdapter(adapter);
				}
				else
					((PesquisaRapidaAdapter)listaItens.getAdapter()).atualizar(cPedidos);
				// Shows the weight of the orders in the new cursor, computed by Pedidos.getPeso
				// and formatted with nfPeso.
				textEstatistica.setText(String.format("(%sKg)", Formatter.nfPeso.format(Pedidos.getPeso(cPedidos))));
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes for every request and result code, so any form opened for result reloads the
		// list on return.
		atualizarLista();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recreates the handler if it is missing, because atualizarLista posts through it.
		if (uiHandler == null) {
			uiHandler = new Handler();
		}
		// Reloads on every resume. This covers screens opened with startActivity, which do not
		// trigger onActivityResult.
		atualizarLista();
	}

	@SuppressWarnings("deprecation")
	@Override
	public Cursor getCursor() {
		// Runs the same query as atualizarLista and replaces cPedidos, but does not update the
		// adapter or footer.
		Object[] resultado = PesquisaRapida.getDiaStatus0EnviarUnionBonificacao(new Date(), new Date(), BancoDeDados.getInstance(FrmPesquisaRapida.this));
		cPedidos = (Cursor)resultado[0];
		return cPedidos;
	}
	
	/**
	 * Deletes the drawing files named by the item rows of an order (flag true, TB_PEDIDOS_ITENS)
	 * or of a redemption (flag false, TB_RESGATE_VENDA_FUTURA_ITENS).
	 */
	public void excluirDesenhos(String numero, boolean is_TB_PEDIDOS_ITENS) {
		
		Cursor	cur = (is_TB_PEDIDOS_ITENS)?PedidosItens.getByPedido(banco, numero, "TB_PEDIDOS_ITENS"):ResgateVendaFuturaItem.getByDesenho(banco, numero, "TB_RESGATE_VENDA_FUTURA_ITENS");
		// An empty cursor makes moveToFirst return false, so no file is touched.
		boolean exist = cur.moveToFirst();
		while (exist) {
			String nomeDesenho = cur.getString(cur.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
			// The path is the drawing folder from PathUtils followed directly by
			// NOME_DESENHO_TECNICO. Only files that exist are deleted.
			File arqDesenho = new File(PathUtils.getPastaArquivosDesenho() + nomeDesenho);
			if (arqDesenho.exists()) {
				arqDesenho.delete();
			}
			exist = cur.moveToNext();
		}		
	}
}
