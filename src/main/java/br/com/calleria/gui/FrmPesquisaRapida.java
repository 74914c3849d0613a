/*
 * Shows the current day's pending records in one list and handles the quick actions for each row:
 * orders, bonuses, pre-registrations, outgoing messages, visits, title write-offs, future-sale
 * redemptions and client change forms. atualizarLista loads one shared cursor on a background
 * thread, fills the footer totals on the UI thread, and hands the cursor plus one action listener
 * per record kind to PesquisaRapidaAdapter. Each listener moves that cursor to the tapped row,
 * reads the row's columns, and then either changes the record's send status, deletes it, or opens
 * another screen. Any return from another screen, and any resume after the first load, reloads the
 * list so it reflects what was changed.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.AlteracaoCliente;
import br.com.calleria.bo.Bonificacao;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.CorreioSaida;
import br.com.calleria.bo.PedidoExclusao;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PesquisaRapida;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.ResgateVendaFutura;
import br.com.calleria.bo.ResgateVendaFuturaItem;
import br.com.calleria.bo.Titulos;
import br.com.calleria.bo.TitulosBaixados;
import br.com.calleria.bo.Visita;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.CompartilhamentoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProntaEntrega;
import br.com.calleria.util.RecuperacaoPedidosUtils;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.Utilitarios;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Besides the per-kind listeners held in fields, the class is itself an action listener and a
 * source of the cursor for IFrmApagaPedidos, whose getCursor reloads the same day query used by
 * the list.
 */
public class FrmPesquisaRapida extends FrmJanelaCustomizada implements WidgetQuickAction.OnActionItemClickListener, IFrmApagaPedidos
{
	/**
	 * List bound to PesquisaRapidaAdapter; the adapter is created on the first load and only
	 * refreshed with a new cursor after that.
	 */
	private ListView listaItens;
	/**
	 * Shared cursor over every row in the list; all action listeners, validarPedido,
	 * testaDataValidadePedido and excluirTodos read the current row from it, so its position must
	 * be set to the tapped row before any column is read. It is replaced on every reload.
	 */
	private Cursor cPedidos;
	private TextView textTotal, textEstatistica, textQtdPedidos;
	private Pedidos pedidos;
	/**
	 * Order number of the last row acted on; EnviarPedido, EnviarValidarPedido and the Pronta
	 * Entrega task read it after the click handler sets it.
	 */
	private String numeroPedido;
	private BancoDeDados banco;
	/**
	 * Stays false until a first load has finished, so onResume does not start a second load while
	 * the first list is still being built.
	 */
	private boolean atualizarLista = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		ImageView imageView = (ImageView) super.findViewById(R.id.JanelaCustomizada_icone);
		imageView.setImageResource(R.drawable.ic_localizar_lupa_icone);

		titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
		titulo.setText("Pesquisa Rápida");
		setContentView(R.layout.frm_pesquisa_rapida);
		
		listaItens = (ListView) findViewById(R.id.FrmPesquisaRapida_listPedidos);
		textTotal = (TextView) findViewById(R.id.FrmPesquisaRapida_textTotal);
		textQtdPedidos = (TextView) findViewById(R.id.FrmPesquisaRapida_textQtdPedidos);
		textEstatistica = (TextView) findViewById(R.id.FrmPesquisaRapida_textEstatistica);
		
		// The database instance is shared by every listener, query and delete on this screen.
		banco = BancoDeDados.getInstance(this);
		
		pedidos = new Pedidos(banco, "TB_PEDIDOS");
		
		// The list is loaded before checking for unfinished orders; that check receives
		// keyListener, which swallows keys on the dialog it shows.
		atualizarLista();
		
		RecuperacaoPedidosUtils.verificarPedidosNaoFinalizados(banco, this, keyListener);
	}

	@Override
	public void onItemClick(WidgetQuickAction action, int actionId, int position)
	{
	}
	
	/**
	 * Returning true marks every key as handled, so a dialog using this listener does not close on
	 * the back key and must be closed through its own buttons.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event){
			return true;
		}
	};

	/**
	 * Actions for order rows. Titles are compared as text, some exactly, some ignoring case, so a
	 * title renamed in the adapter no longer matches any branch and the tap does nothing.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerPedido = new WidgetQuickAction.OnActionItemClickListener()
	{
		@Override
		public void onItemClick(WidgetQuickAction action, int actionId, int position)
		{
			// Positions the shared cursor on the tapped row; every getString below reads this row.
			cPedidos.moveToPosition(position);
			if (action.getActionItem(actionId).getTitle().toUpperCase().equals("Enviar Agora".toUpperCase()))
			{
				// The column CAMPO1 holds the client code on every row kind that reads it in this
				// file.
				ClienteBase cliente = new Clientes(banco).getByCodCliente(cPedidos.getString(cPedidos.getColumnIndex("CAMPO1")));
				
				numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
				String numeroPedidoReferencia = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO_REFERENCIA"));
				String origemDuplicidade = cPedidos.getString(cPedidos.getColumnIndex("ORIGEM_DUPLICIDADE"));
				
				// Here the local rules (validity date, restricted client, credit limit) are
				// checked before the server is asked whether an already sent order may still be
				// changed; the "Validar e Enviar" branch asks the server first.
				if (validarPedido(cPedidos))
				{

					// The extra check only applies when editing sent orders is enabled, the row
					// carries a reference order number, and ORIGEM_DUPLICIDADE is "A". A null
					// ORIGEM_DUPLICIDADE is never reached when the reference is empty, because the
					// earlier conditions fail first.
					if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado() && numeroPedidoReferencia != null && numeroPedidoReferencia.length() > 0 && origemDuplicidade.equals("A"))
					{
						new WidgetWaitCursor(FrmPesquisaRapida.this, new Handler()) 
						{
							@Override
							protected Void doInBackground(Void... params) {
								// doInBackground only posts the work, so podeAlterarPedido and the
								// dialogs run on the thread of the Handler created by this click.
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										if (Pedidos.podeAlterarPedido(numeroPedidoReferencia, numeroPedido, banco, FrmPesquisaRapida.this, cliente)) {
											EnviarPedido();
										} else {
											// When the change is refused, the status text of the
											// referenced order goes into the message unless it
											// contains "Indefinido"; in that case a generic
											// message is shown instead. The list is reloaded
											// either way.
											String statusMensagem = Pedidos.getByNumeroPedido(numeroPedidoReferencia, banco, "TB_PEDIDOS").getStatusMensagem(FrmPesquisaRapida.this);
											
											if (!statusMensagem.contains("Indefinido")) {
												br.com.calleria.util.AlertDialog.AlertErro(FrmPesquisaRapida.this, getString(R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlteradoComStatus, statusMensagem));
											} else {
												br.com.calleria.util.AlertDialog.AlertErro(FrmPesquisaRapida.this, R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlterado);
											}
											
											atualizarLista();
										}
									}
								});

								return null;
							}
						}.execute();
					} else {
						EnviarPedido();
					}
				}
			}
			else if (action.getActionItem(actionId).getTitle().toUpperCase().equals("Validar e Enviar".toUpperCase()))
			{
				ClienteBase cliente = new Clientes(banco).getByCodCliente(cPedidos.getString(cPedidos.getColumnIndex("CAMPO1")));
				
				numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
				String numeroPedidoReferencia = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO_REFERENCIA"));
				
				// Unlike "Enviar Agora", ORIGEM_DUPLICIDADE is not checked here; any non-empty
				// reference order triggers the server check.
				if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado() && numeroPedidoReferencia != null && numeroPedidoReferencia.length() > 0) {
					new WidgetWaitCursor(FrmPesquisaRapida.this, new Handler()) 
					{
						@Override
						protected Void doInBackground(Void... params) {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									if (Pedidos.podeAlterarPedido(numeroPedidoReferencia, numeroPedido, banco, FrmPesquisaRapida.this, cliente)) {
										if (validarPedido(cPedidos))
											EnviarValidarPedido();
									} else {
										String statusMensagem = Pedidos.getByNumeroPedido(numeroPedidoReferencia, banco, "TB_PEDIDOS").getStatusMensagem(FrmPesquisaRapida.this);
										
										if (!statusMensagem.contains("Indefinido")) {
											br.com.calleria.util.AlertDialog.AlertErro(FrmPesquisaRapida.this, getString(R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlteradoComStatus, statusMensagem));
										} else {
											br.com.calleria.util.AlertDialog.AlertErro(FrmPesquisaRapida.this, R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlterado);
										}

										atualizarLista();
									}
								}
							});

							return null;
						}
					}.execute();
				} else {
					if (validarPedido(cPedidos))
						EnviarValidarPedido();
				}
			}
			else if (action.getActionItem(actionId).getTitle().equals("Alterar"))
			{
				int status = cPedidos.getInt(cPedidos.getColumnIndex("STATUS"));
				
				// A result of zero or more means the order's validity period has ended, and
				// editing is refused with an error naming the order.
				if (testaDataValidadePedido() >= 0)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(FrmPesquisaRapida.this);
					builder.setMessage(String.format(getString(R.string.mensagemErrorDataValidadePedido), cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"))))
						 .setTitle(R.string.tituloAlertErro)
						 .setIcon(R.drawable.ic_error)
						 .setPositiveButton("Ok", null)
						 .show();
				}
				else
				{ 
					// The same helper handles editing and duplicating; the boolean selects
					// duplicate, and the runnable reloads the list when it finishes.
					FrmPedido.validarDuplicarOuAlterarPedido(FrmPesquisaRapida.this,cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), cPedidos.getString(cPedidos.getColumnIndex("CAMPO1")), banco, new Runnable() 
					{
						@Override
						public void run() 
						{
							atualizarLista();
						}
					}, false, status);
				}
			}
			else if (action.getActionItem(actionId).getTitle().equals("Duplicar"))
			{
				int status = cPedidos.getInt(cPedidos.getColumnIndex("STATUS"));
				
				FrmPedido.validarDuplicarOuAlterarPedido(FrmPesquisaRapida.this, cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), cPedidos.getString(cPedidos.getColumnIndex("CAMPO1")), banco, new Runnable() 
				{
					@Override
					public void run() 
					{
						atualizarLista();
					}
				}, true, status);
			}
			else if (action.getActionItem(actionId).getTitle().equals("Excluir"))
			{
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						if (which == dialog.BUTTON_POSITIVE)
						{
							// The drawing files are deleted first, with their names read from the
							// order's item rows, and only then is the order itself deleted.
							excluirDesenhos(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), true);
							
							// CONTROLA_ESTOQUE equal to 1 is passed to delete as gerouOrcamento,
							// together with the stock chosen for the order by ClassificacaoPed.
							boolean gerouOrcamento = (cPedidos.getInt(cPedidos.getColumnIndex("CONTROLA_ESTOQUE")) == 1);
							
							String qualEstoque = ClassificacaoPed.getQualEstoque(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), banco);
							
							ClienteBase cliente = null;
							
							// If the client lookup throws, cliente stays null and the order is
							// still deleted.
							try {
								cliente = new Clientes(banco).getByCodCliente(cPedidos.getString(cPedidos.getColumnIndex("CAMPO1")));
							} catch (Exception e) {
							}
							
							pedidos.delete(cliente, cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), qualEstoque, gerouOrcamento);	
							atualizarLista();
							// RESULT_FIRST_USER tells the calling screen that records were
							// deleted.
							setResult(RESULT_FIRST_USER);
						}
						else
						{
							dialog.dismiss();
						}
					}
				};
				new AlertDialog.Builder(FrmPesquisaRapida.this)
					.setMessage("Deseja excluir o pedido nº " + cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")))
					.setTitle(R.string.tituloAlertConfirmacao)
					.setIcon(R.drawable.ic_confirmacao)
					.setPositiveButton("Sim", listener)
					.setNegativeButton("Não", listener)
					.create()
					.show();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Não enviar"))
			{
				pedidos.marcarNaoEnviar(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")));
				atualizarLista();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Enviar"))
			{
				// Marking an order to send goes through the same local validation as sending;
				// "Re-enviar" below skips it.
				if (validarPedido(cPedidos))
				{
					pedidos.marcarEnviar(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")));
					atualizarLista();
				}
			}
			else if (action.getActionItem(actionId).getTitle().equalsIgnoreCase("Re-enviar"))
			{
				pedidos.marcarEnviar(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")));
				atualizarLista();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Visualizar"))
			{
				Intent intent = null;
				Bundle params = new Bundle();
				// The viewer is told which order, item and quote tables to read, so the same
				// screen can show orders stored in other tables.
				intent = new Intent(FrmPesquisaRapida.this, FrmVisualizarPedido.class);
				numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
				
				params.putString("NUMERO_PEDIDO", numeroPedido);
				params.putString("TABELA_PEDIDOS", "TB_PEDIDOS");
				params.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS");
				params.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO");
				intent.putExtras(params);
				startActivity(intent);
			}
			else if (action.getActionItem(actionId).getTitle().equals("Imprimir"))
			{
				numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
				Pedidos p = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
				
				// The progress dialog is shown before printing starts and handed to imprimirPedido
				// along with a Handler bound to this thread.
				ProgressDialog progress = new ProgressDialog(FrmPesquisaRapida.this);
				progress.setMessage(getResources().getString(R.string.mensagemInformacaoAndamentoImpressao));
				progress.show();
				Utilitarios.imprimirPedido(new Handler(), p, FrmPesquisaRapida.this, banco, false, progress);
			}
			else if (action.getActionItem(actionId).getTitle().equals("Compartilhar"))
			{
				numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
				CompartilhamentoUtils.compartilharPedido(banco, FrmPesquisaRapida.this, numeroPedido);
			}
			else if (action.getActionItem(actionId).getTitle().equals("Excluir Todos"))
			{
				excluirTodos();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Pronta Entrega"))
			{
				numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
				final String codCliente = cPedidos.getString(cPedidos.getColumnIndex("CAMPO1"));
				// CAMPO15 equal to "1" is passed to ProntaEntrega.imprimir as a flag; a null value
				// in that column would throw at equals.
				final String IDFILIAL = cPedidos.getString(cPedidos.getColumnIndex("CAMPO15"));
				
				new WidgetWaitCursor(FrmPesquisaRapida.this, new Handler(), false) {
					@Override
					protected Void doInBackground(Void... params) {
						new ProntaEntrega(FrmPesquisaRapida.this).imprimir(banco, codCliente, numeroPedido, IDFILIAL.equals("1"), handler);
						
						return null;
					}
				}.execute();
			}
		}
		
		// Opens the send screen for the order in the current cursor row, using the default title
		// and icon.
		private void EnviarPedido()
		{
			numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
			Pedidos p = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
			
			FrmEnviarPedido.startActivity(FrmPesquisaRapida.this, p, R.string.textTituloActivityEnviarPedidoDefault, R.drawable.ic_salvar_enviar_icone);
		}
		
		// Validates the order's items online on a worker thread, then on the UI thread opens the
		// send screen only if every item came back available.
		private void EnviarValidarPedido() 
		{
			numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
			final Pedidos p = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
			final WidgetProgressDialog pDialog = new WidgetProgressDialog(FrmPesquisaRapida.this);
			pDialog.setMessage(R.string.mensagemInformacaoAguardeProcessamento);
			pDialog.show();
			// The validation id is raised by one and saved before the request, so each validation
			// round runs under a new id; for example an order at id 3 is validated as id 4.
			p.setIdValidacao(p.getIdValidacao()+1);
			p.AlterarIdValidacaosalvar();
			final Handler handler = new Handler();
			
			new Thread() {
				public void run()
				{
					Rca rca = null;
					
					try { rca = new Rca(banco); } catch (Exception e) { };
					
					String qualEstoque = ClassificacaoPed.getQualEstoque(numeroPedido, banco);
					
					// validarItensPedido returns an array whose first element is the success flag;
					// the dialog and handler are passed so it can report progress.
					final boolean validou = (boolean) ModuloOnLine.validarItensPedido(FrmPesquisaRapida.this, p.getNumeroPedido(), p.getIdValidacao(), banco, pDialog, handler, "TB_PEDIDOS_ITENS", qualEstoque, p.getCodFilial(), null)[0];

					handler.post(new Runnable() {
						
						@Override
						public void run() {
							pDialog.dismiss();
							
							// When validou is false nothing more is done here. When it is true, a
							// history entry is written in both outcomes: one for validated and
							// sent, one for not validated.
							if (validou)
							{
								PedidoHistorico pedidoHistorico = new PedidoHistorico();
								
								//verifica se todos os itens foram validados
								if (PedidosItens.isTodosProdutosDisponiveis(banco, numeroPedido, "TB_PEDIDOS_ITENS"))
								{
									FrmEnviarPedido.startActivity(FrmPesquisaRapida.this, p, R.string.textTituloActivityEnviarPedidoAposValidacao, R.drawable.ic_validar_salvar_enviar_icone);
									
									pedidoHistorico.insert(numeroPedido, Rca.codRCA, new Date(), getString(R.string.mensagemInformacaoPedidoValidadoEnviado), banco);
								}
								else
								{
									pedidoHistorico.insert(numeroPedido, Rca.codRCA, new Date(), getString(R.string.mensagemInformacaoPedidoNaoValidadoParaEnviar), banco);
									
									new AlertDialog.Builder(FrmPesquisaRapida.this)
									.setTitle(R.string.tituloAlertErro)
									.setIcon(R.drawable.ic_error)
									.setMessage(R.string.mensagemErrorPedidoQtdAtendidaMenor)
									.setPositiveButton("Ok", null)
									.create()
									.show();
									
									atualizarLista();
								}
							}
						}
					});
				};
			}.start();
		}
	};
	
	/**
	 * Actions for outgoing message rows; NUMERO_PEDIDO holds the message code on these rows.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerMensagens = new WidgetQuickAction.OnActionItemClickListener()
	{
		@Override
		public void onItemClick(WidgetQuickAction action, int actionId, int position)
		{
			cPedidos.moveToPosition(position);
			CorreioSaida c = new CorreioSaida(banco);
			c = c.getByCodigo(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")));
			
			// "Visualizar" and "Alterar" open the same message screen with the same extras.
			if (action.getActionItem(actionId).getTitle().equals("Visualizar") || action.getActionItem(actionId).getTitle().equals("Alterar"))
			{
				Intent intent = null;
				Bundle params = new Bundle();
				intent = new Intent(FrmPesquisaRapida.this, FrmCorreioSaidaMensagem.class);
				params.putString("CODMENSAGEM", c.getCodMensagem());
				params.putString("MENSAGEM", c.getMensagem());
				params.putInt("STATUS", c.getStatus());
				String dataHora = "";
				// A message from today shows only its time. An older one shows its date, with the
				// characters at offsets 8 to 10, 5 to 7 and 0 to 4 of the database format
				// rearranged into day/month/year order.
				if (Formatter.sdfDateBanco.format(new Date()).equals(Formatter.sdfDateBanco.format(c.getDataMensagem())))
				{
					dataHora = c.getHoraMensagem();
				}
				else
				{
					dataHora = Formatter.sdfDateBanco.format(c.getDataMensagem());
					dataHora = dataHora.substring(8,10) + "/" + dataHora.substring(5,7) + "/" + dataHora.substring(0,4);
				}
				params.putString("DATAHORA", dataHora);
				params.putString("CODDESTINATARIO", c.getCodDestinatario());
				intent.putExtras(params);
				startActivityForResult(intent, 1);
			}
			else if (action.getActionItem(actionId).getTitle().equals("Excluir"))
			{
				c.excluir(c.getCodMensagem());
				atualizarLista();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Não enviar"))
			{
				c.marcarNaoEnviar(c.getCodMensagem());
				atualizarLista();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Enviar") | action.getActionItem(actionId).getTitle().equals("Re-enviar"))
			{
				c.marcarEnviar(c.getCodMensagem());
				atualizarLista();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Excluir Todos"))
			{
				excluirTodos();
				atualizarLista();
			}
		}
	};
	
	/**
	 * Actions for visit and no-sale rows; the visit is loaded from NUMERO_PEDIDO at the current
	 * cursor row.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerVisita = new WidgetQuickAction.OnActionItemClickListener()
	{
		@Override
		public void onItemClick(WidgetQuickAction action, int actionId, int position)
		{
			final Visita visita = Visita.getByCodigo(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), banco);
			
			if (action.getActionItem(actionId).getTitle().equals("Alterar"))
			{
				final String codCliente = cPedidos.getString(cPedidos.getColumnIndex("CAMPO1"));
				
				// Editing requires the client to exist in the local database; otherwise an error
				// is shown.
				if (Clientes.haCliente(banco, codCliente))
				{
					final Bundle params = new Bundle();
					// task opens the no-sale/visit editor; it runs either directly or after
					// LeitorGPS has read the position.
					Runnable task = new Runnable() 
					{
						@Override
						public void run() 
						{
							Intent intent = null;
							intent = new Intent(FrmPesquisaRapida.this, FrmNaoVendaVisita.class);
							params.putString("CODCLIENTE", visita.getCodCliente());
							params.putString("CODVISITA", visita.getCodVisita());
							params.putBoolean("ALTERACAO", true);
							intent.putExtras(params);
							startActivityForResult(intent, 0);
						}
					};
					
					// GPS setting 1 or 2 asks for the position, and 2 also validates the
					// coordinates. temCercaVirtual holds only when the virtual fence is on and its
					// editing type is 1.
					boolean verificarGPSCadastrado = Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2;
					boolean validarCoordenadas = Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2;
					boolean temCercaVirtual = Utilitarios.getParametros().isTemCercaVirtual() && Utilitarios.getParametros().getTipoCercaNaoVendaNaoVisitaAlteracao() == 1;
					
					// Example: fence on, editing type 1, client without a registered position. The
					// first test fails, the second fails because the fence is on, and the third
					// fails because temCercaVirtual is true, so the editor does not open. With the
					// fence off, the editor opens directly whenever GPS is not requested.
					if ((!temCercaVirtual && verificarGPSCadastrado) || (temCercaVirtual && Clientes.verificarGPSCadastrado(visita.getCodCliente(), true, banco, FrmPesquisaRapida.this)))
					{
						double[] coordenadas = Clientes.getLocalizacao(visita.getCodCliente(), banco, FrmPesquisaRapida.this);
						// LeitorGPS receives the client's stored latitude and longitude, and runs
						// task after the reading.
						new LeitorGPS(task, new Handler(), FrmPesquisaRapida.this, params, true, coordenadas[0], coordenadas[1], "NÃO VENDA/NÃO VISITA", true, validarCoordenadas, null).execute();
					}
					else if (!Utilitarios.getParametros().isTemCercaVirtual())
					{
						task.run();
					}
					else if (!verificarGPSCadastrado && !validarCoordenadas && !temCercaVirtual)
					{
						task.run();
					}
				}
				else
				{
					new AlertDialog.Builder(FrmPesquisaRapida.this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
						.setPositiveButton("Ok", null)
						.create()
						.show();
				}
			}
			else if (action.getActionItem(actionId).getTitle().equals("Visualizar"))
			{
				Intent	intent = new Intent(FrmPesquisaRapida.this, FrmVisualizarNaoVendaVisita.class);
				Bundle params = new Bundle();
				params.putString("CODVISITA", visita.getCodVisita());
				intent.putExtras(params);
				startActivityForResult(intent, 0);
			}
			else if (action.getActionItem(actionId).getTitle().equals("Enviar") || action.getActionItem(actionId).getTitle().equals("Re-enviar"))
			{
				Visita.enviar( banco, visita.getCodVisita());
				atualizarLista();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Não enviar"))
			{
				Visita.naoEnviar( banco, visita.getCodVisita());
				atualizarLista();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Excluir"))
			{
				// Any button that reaches this listener deletes; only the "Ok" button is wired to
				// it.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						Visita.excluir(banco, visita.getCodVisita());
						atualizarLista();
					}
				};
				
				new AlertDialog.Builder(FrmPesquisaRapida.this)
					.setTitle(R.string.tituloAlertConfirmacao)
					.setMessage(getResources().getString(R.string.mensagemConfirmacaoExcluirVisita, visita.getCodVisita()))
					.setPositiveButton("Ok", listener)
					.setNegativeButton("Cancelar", null)
					.setIcon(R.drawable.ic_confirmacao)
					.create()
					.show();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Excluir Todos"))
			{
				excluirTodos();
				atualizarLista();
			}
		}
	};
	
	/**
	 * Actions for title write-off rows; NUMERO_PEDIDO holds the write-off code, and the record
	 * found under it supplies client, title and write-off numbers.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerBaixaTitulo = new WidgetQuickAction.OnActionItemClickListener()
	{
		@Override
		public void onItemClick(WidgetQuickAction action, int actionId, int position)
		{
			cPedidos.moveToPosition(position);
			TitulosBaixados t = TitulosBaixados.getByCodigo(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), banco);
			if (action.getActionItem(actionId).getTitle().equals("Alterar"))
			{
				String codCliente = cPedidos.getString(cPedidos.getColumnIndex("CAMPO1"));
				
				if (Clientes.haCliente(banco, codCliente))
				{
					Intent intent = null;
					Bundle params = new Bundle();
					// Editing and viewing pass the same three keys; only the editing screen gets
					// ALTERACAO set to true.
					params.putString("CODCLIENTE", t.getCodCliente());
					params.putString("CODTITULO", t.getCodTitulo());
					params.putString("NUMERO_BAIXA", t.getNumeroBaixa());
					params.putBoolean("ALTERACAO", true);
					intent = new Intent(FrmPesquisaRapida.this, FrmBaixaTitulo.class);
					intent.putExtras(params);
					startActivityForResult(intent, 0);
				}
				else
				{
					new AlertDialog.Builder(FrmPesquisaRapida.this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
						.setPositiveButton("Ok", null)
						.create()
						.show();
				}
			}
			else if (action.getActionItem(actionId).getTitle().equals("Visualizar"))
			{
				
				Intent intent = null;
				Bundle params = new Bundle();
				params.putString("CODCLIENTE", t.getCodCliente());
				params.putString("CODTITULO", t.getCodTitulo());
				params.putString("NUMERO_BAIXA", t.getNumeroBaixa());
				intent = new Intent(FrmPesquisaRapida.this, FrmVisualizarBaixaTitulo.class);
				intent.putExtras(params);
				startActivityForResult(intent, 0);
			}
			else if (action.getActionItem(actionId).getTitle().equals("Enviar") || action.getActionItem(actionId).getTitle().equals("Re-enviar"))
			{
				TitulosBaixados.enviar(banco, t.getNumeroBaixa());
				atualizarLista();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Não enviar"))
			{
				TitulosBaixados.naoEnviar(banco, t.getNumeroBaixa());
				atualizarLista();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Excluir"))
			{
				// Only the "Sim" button is wired to this listener, so reaching it always means
				// deleting.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						TitulosBaixados.excluir(banco, t.getNumeroBaixa());
						atualizarLista();
					}
				};
				
				new AlertDialog.Builder(FrmPesquisaRapida.this)
					.setTitle(R.string.tituloAlertConfirmacao)
					.setMessage(getResources().getString(R.string.mensagemConfirmacaoExcluirBaixaTitulo, t.getNumeroBaixa()))
					.setPositiveButton("Sim", listener)
					.setNegativeButton("Não", null)
					.setIcon(R.drawable.ic_confirmacao)
					.create()
					.show();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Excluir Todos"))
			{
				excluirTodos();
				atualizarLista();
			}
		}
	};
	
	/**
	 * Actions for bonus rows; NUMERO_PEDIDO holds the bonus number.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerBonificacao = new WidgetQuickAction.OnActionItemClickListener()
	{
		@Override
		public void onItemClick(final WidgetQuickAction action, int actionId, int position)
		{
			cPedidos.moveToPosition(position);
			
			if (action.getActionItem(actionId).getTitle().equals("Alterar")) 
			{
				final String codCliente = cPedidos.getString(cPedidos.getColumnIndex("CAMPO1"));
				
				if (Clientes.haCliente(banco, codCliente))
				{
					// Editing a bonus is refused when the system validity date has expired, and
					// the user is told a connection is required.
					if (!RotinasSegurancaUtils.verificarValidadeSistema(Utilitarios.getParametros().getDataValidade(), FrmPesquisaRapida.this))
					{
						new AlertDialog.Builder(FrmPesquisaRapida.this)
							.setTitle(R.string.tituloAlertErro)
							.setIcon(R.drawable.ic_error)
							.setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
							.setPositiveButton("Ok", null)
							.create()
							.show();
						return;
					}

					cPedidos.moveToPosition(position);
					
					final String numeroBonificacao = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
					
					final Bundle parans = new Bundle();
					
					// task loads the full client and opens the bonus screen in edit mode; it runs
					// directly or after a GPS reading.
					Runnable task = new Runnable()
					{
						@Override
						public void run() 
						{
							ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
							parans.putSerializable("CLIENTE", cliente);
							parans.putBoolean("VISUALIZAR", false);
							parans.putBoolean("ALTERAR", true);
							parans.putString("NUMERO_BONIFICACAO", numeroBonificacao);
							
							Intent intent = new Intent(FrmPesquisaRapida.this, FrmBonificacao.class);
							intent.putExtras(parans);
							startActivityForResult(intent, 0);
						}
					};
					
					// Same GPS and fence decision as for visits, but using the bonus parameters:
					// setting 1 or 2 reads the position, 2 also validates it, and the fence only
					// counts with editing type 1.
					boolean verificarGPSCadastrado = Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 2;
					boolean validarCoordenadas = Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 2;
					boolean temCercaVirtual = Utilitarios.getParametros().isTemCercaVirtual() && Utilitarios.getParametros().getTipoCercaBonificacaoAlteracao() == 1;
					
					if ((!temCercaVirtual && verificarGPSCadastrado) || (temCercaVirtual && Clientes.verificarGPSCadastrado(codCliente, true, banco, FrmPesquisaRapida.this)))
					{
						double[] coordenadas = Clientes.getLocalizacao(codCliente, banco, FrmPesquisaRapida.this);
						new LeitorGPS(task, new Handler(), FrmPesquisaRapida.this, parans, true, coordenadas[0], coordenadas[1], "BONIFICAÇÕES", true, validarCoordenadas, null).execute();
					}
					else if (!Utilitarios.getParametros().isTemCercaVirtual())
					{
						task.run();
					}
					else if (!verificarGPSCadastrado && !validarCoordenadas && !temCercaVirtual)
					{
						task.run();
					}
				}
				else
				{
					new AlertDialog.Builder(FrmPesquisaRapida.this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
						.setPositiveButton("Ok", null)
						.create()
						.show();
				}
			}
			else if (action.getActionItem(actionId).getTitle().equals("Excluir"))
			{
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// The same listener serves both buttons, so only the positive button
						// deletes; the negative one just closes the dialog.
						if (which == dialog.BUTTON_POSITIVE)
						{
							Bonificacao.delete(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), banco);	
							atualizarLista();
							setResult(RESULT_FIRST_USER);
						}
						else
						{
							dialog.dismiss();
						}
					}
				};
				new AlertDialog.Builder(FrmPesquisaRapida.this)
					.setMessage("Deseja excluir a bonificação nº " + cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")))
					.setTitle(R.string.tituloAlertConfirmacao)
					.setIcon(R.drawable.ic_confirmacao)
					.setPositiveButton("Sim", listener)
					.setNegativeButton("Não", listener)
					.create()
					.show();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Não enviar"))
			{
				Bonificacao.marcarNaoEnviar(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), banco);
				atualizarLista();
			}
			else if  (action.getActionItem(actionId).getTitle().equals("Enviar") 
					|| action.getActionItem(actionId).getTitle().equalsIgnoreCase("Re-enviar"))
			{
				Bonificacao.marcarEnviar(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), banco);
				atualizarLista();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Visualizar"))
			{
				cPedidos.moveToPosition(position);
				
				String numeroBonificacao = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
				
				Bundle params = new Bundle();
				params.putString("NUMERO_BONIFICACAO", numeroBonificacao);
				params.putBoolean("VISUALIZAR", true);
				params.putBoolean("ALTERAR", false);
				
				Intent intent = new Intent(FrmPesquisaRapida.this, FrmBonificacao.class);
				intent.putExtras(params);
				startActivityForResult(intent, 0);
			}
			else if (action.getActionItem(actionId).getTitle().equals("Excluir Todos"))
			{
				excluirTodos();
			}
		}
	};
	
	/**
	 * Actions for future-sale redemption rows; NUMERO_PEDIDO holds the redemption number.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerVendaFutura = new WidgetQuickAction.OnActionItemClickListener()
	{
		@Override
		public void onItemClick(WidgetQuickAction action, int actionId, int position)
		{
			cPedidos.moveToPosition(position);
			
			if (action.getActionItem(actionId).getTitle().equals("Alterar"))
			{
				String codCliente = cPedidos.getString(cPedidos.getColumnIndex("CAMPO1"));
				
				if (Clientes.haCliente(banco, codCliente))
				{
					cPedidos.moveToPosition(position);
					String numero = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
					
					Bundle params = new Bundle();
					// The full client is passed serialized so the redemption screen opens already
					// bound to it.
					params.putSerializable("CLIENTE", new Clientes(banco).getByCodCliente(codCliente));
					params.putBoolean("ALTERAR", true);
					params.putString("NUMERO", numero);
					Intent intent = new Intent(FrmPesquisaRapida.this, FrmResgatarVendaFuturaResgate.class);
					intent.putExtras(params);
					startActivityForResult(intent, 0);
				}
				else
				{
					new AlertDialog.Builder(FrmPesquisaRapida.this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
						.setPositiveButton("Ok", null)
						.create()
						.show();
				}
			}
			else if (action.getActionItem(actionId).getTitle().equals("Excluir"))
			{
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						if (which == dialog.BUTTON_POSITIVE)
						{
							// The row's STATUS is passed to excluir, and then the drawing files of
							// the redemption items are removed.
							ResgateVendaFutura.excluir(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), cPedidos.getInt(cPedidos.getColumnIndex("STATUS")), banco);
							excluirDesenhos(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), false);
							atualizarLista();
						}
						else
						{
							dialog.dismiss();
						}
					}
				};
				new AlertDialog.Builder(FrmPesquisaRapida.this)
					.setMessage("Deseja excluir o Resgate nº " + cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")))
					.setTitle(R.string.tituloAlertConfirmacao)
					.setIcon(R.drawable.ic_confirmacao)
					.setPositiveButton("Sim", listener)
					.setNegativeButton("Não", listener)
					.create()
					.show();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Não enviar"))
			{
				ResgateVendaFutura.marcarNaoEnviar(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), banco);
				atualizarLista();
			}
			else if  (action.getActionItem(actionId).getTitle().equals("Enviar") 
					|| action.getActionItem(actionId).getTitle().equalsIgnoreCase("Re-enviar"))
			{
				ResgateVendaFutura.marcarEnviar(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), banco);
				atualizarLista();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Visualizar"))
			{
				cPedidos.moveToPosition(position);
				
				String numero = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
				
				Bundle params = new Bundle();
				params.putString("NUMERO", numero);
				Intent intent = new Intent(FrmPesquisaRapida.this, FrmVisualizarResgateVendaFutura.class);
				intent.putExtras(params);
				startActivityForResult(intent, 0);
			}
			else if (action.getActionItem(actionId).getTitle().equals("Excluir Todos"))
			{
				excluirTodos();
			}
		}
	};
	
	/**
	 * Actions for pre-registration rows; NUMERO_PEDIDO holds the pre-registration code.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerPrecadastro = new WidgetQuickAction.OnActionItemClickListener() {
		
		@Override
		public void onItemClick(final WidgetQuickAction action, final int actionId, int position)
		{
			cPedidos.moveToPosition(position);
			final PreCadastro cadastro = new PreCadastro(banco);
			final String numeroPreCadastro = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
			
			if (action.getActionItem(actionId).getTitle().equals("Visualizar"))
			{	
				Intent preCadastro = new Intent(FrmPesquisaRapida.this, FrmPreCadastroFormulario.class);
				Bundle bundle = new Bundle();
				bundle.putString("CODPRECADASTRO", numeroPreCadastro);
				preCadastro.putExtras(bundle);
				startActivityForResult(preCadastro, 1);
				
			}
			else if (action.getActionItem(actionId).getTitle().equals("Alterar"))
			{
				final Bundle parans = new Bundle();
				Runnable t = new Runnable()
				{
					@Override
        			public void run() 
        			{
        				Intent intent = new Intent(FrmPesquisaRapida.this, FrmPreCadastroFormulario.class);
        				parans.putString("CODPRECADASTRO", numeroPreCadastro);
        				intent.putExtras(parans);
        				startActivityForResult(intent, 1);
        			}
				};
				
				// Setting 1 or 2 reads the position before the form opens, and 2 also validates
				// it. Zero coordinates are passed with the false flag because a pre-registration
				// has no stored client position to compare against.
				boolean verificarGPS = Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2;
				boolean validar = Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2;
				if (verificarGPS)
				{
					new LeitorGPS(t, new Handler(), FrmPesquisaRapida.this, parans, false, 0, 0, "PRÉ-CADASTRO", true, validar, null).execute();
				}
				else
				{
					t.run();
				}
				// RESULT_FIRST_USER is set as soon as the form is requested, whether or not the
				// GPS reading succeeds.
				setResult(RESULT_FIRST_USER);
			}
			else if (action.getActionItem(actionId).getTitle().equals("Excluir"))
			{
				// Excluir pré-cadastro
				cadastro.excluir(numeroPreCadastro);
				atualizarLista();
				setResult(RESULT_FIRST_USER);
			}
			else if (action.getActionItem(actionId).getTitle().equals("Não enviar"))
			{
				cadastro.marcarNaoEnviar(numeroPreCadastro);
				atualizarLista();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Enviar") || action.getActionItem(actionId).getTitle().equals("Re-enviar"))
			{
				cadastro.marcarEnviar(numeroPreCadastro);
				atualizarLista();
			}
			else if (action.getActionItem(actionId).getTitle().equals("Excluir Todos"))
			{
				excluirTodos();
				atualizarLista();
				setResult(RESULT_FIRST_USER);
			}
		}
	};
	
	/**
	 * Actions for client change form rows. Titles are compared in upper case, so differences in
	 * letter case do not matter.
	 */
	private WidgetQuickAction.OnActionItemClickListener actionListenerAlteracao = new WidgetQuickAction.OnActionItemClickListener() {
		
		@Override
		public void onItemClick(WidgetQuickAction action, int actionId, int position) 
		{
			cPedidos.moveToPosition(position);
			
			final String numeroAlteracao = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
			final String codCliente = cPedidos.getString(cPedidos.getColumnIndex("CAMPO1"));
			// CAMPO12 is passed to the form as CODALTERACAO.
			final String codAlteracao = cPedidos.getString(cPedidos.getColumnIndex("CAMPO12"));
			
			if (action.getActionItem(actionId).getTitle().toUpperCase().equals("Alterar".toUpperCase()))
			{
				Bundle params = new Bundle();
				params.putString("NUMERO_ALTERACAO", numeroAlteracao);
				params.putString("CODCLIENTE", codCliente);
				params.putString("CODALTERACAO", codAlteracao);
				Intent intent = new Intent(FrmPesquisaRapida.this, FrmAlteracao.class);
				intent.putExtras(params);
				// The request codes are ignored by onActivityResult, which reloads the list for
				// any result.
				startActivityForResult(intent, 9995);
			}
			else if (action.getActionItem(actionId).getTitle().toUpperCase().equals("Visualizar".toUpperCase()))
			{
				Bundle params = new Bundle();
				params.putString("NUMERO_ALTERACAO", numeroAlteracao);
				params.putString("CODCLIENTE", codCliente);
				params.putString("CODALTERACAO", codAlteracao);
				params.putBoolean("VISUALIZACAO", true);
				Intent intent = new Intent(FrmPesquisaRapida.this, FrmAlteracao.class);
				intent.putExtras(params);
				startActivityForResult(intent, 9996);
			}
			else if (action.getActionItem(actionId).getTitle().toUpperCase().equals("Excluir".toUpperCase()))
			{
				// A form still linked to an order cannot be deleted; the error is shown instead of
				// the confirmation.
				if (!AlteracaoCliente.existePedidoAlteracao(numeroAlteracao, banco))
				{
					
					DialogInterface.OnClickListener r = new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							if (which == dialog.BUTTON_POSITIVE)
							{
								AlteracaoCliente.delete(numeroAlteracao, banco);
								atualizarLista();
								setResult(RESULT_FIRST_USER);
							}
							else
							{
								dialog.dismiss();
							}
						}
					};

					new AlertDialog.Builder(FrmPesquisaRapida.this)
						.setMessage("Deseja excluir o formulário nº " + numeroAlteracao)
						.setTitle(R.string.tituloAlertConfirmacao)
						.setIcon(R.drawable.ic_confirmacao)
						.setPositiveButton("Sim", r)
						.setNegativeButton("Não", r)
						.create()
						.show();
				}
				else
				{
					br.com.calleria.util.AlertDialog.AlertErro(FrmPesquisaRapida.this, R.string.mensagemErrorExisteUmPedidoVinculadoEssaAlteracao);
				}
			}
			else if (action.getActionItem(actionId).getTitle().toUpperCase().equals("Re-enviar".toUpperCase()))
			{
				AlteracaoCliente.reenviar(numeroAlteracao, banco);
				atualizarLista();
			}
		}
	};
	
	/**
	 * Applies the local send rules to the given row and returns false after showing the first
	 * failure. The checks, in order, are: validity date, restricted client (if blocking is on),
	 * credit limit (if blocking is on).
	 */
	private boolean validarPedido(Cursor cursor)
	{	
		String codCliente = cursor.getString(cursor.getColumnIndex("CAMPO1"));
		// PEDIDO_ORCAMENTO equal to "1" selects which credit limit of the client is used.
		boolean orcamento = cursor.getString(cursor.getColumnIndex("PEDIDO_ORCAMENTO")).equals("1");
		String numeroPedido = cursor.getString(cursor.getColumnIndex("NUMERO_PEDIDO"));
		// CAMPO7 is the amount of this order that is charged against the remaining credit.
		double setot = cursor.getDouble(cursor.getColumnIndex("CAMPO7"));
		double totalPorCliente = 0;
		Rca rca = null;
		
		// testaDataValidadePedido reads the shared cursor, not the argument, so both must point at
		// the same row.
		if (testaDataValidadePedido() >= 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(FrmPesquisaRapida.this);
			builder.setMessage(String.format(getString(R.string.mensagemErrorDataValidadePedido), cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"))))
				 .setTitle(R.string.tituloAlertErro)
				 .setIcon(R.drawable.ic_error)
				 .setPositiveButton("Ok", null)
				 .show();
			return false;
		}
		
		if (Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito())
		{
			boolean clienteRestrito = new Clientes(banco).getByCodCliente(codCliente).getRestricaoVenda();
			if (clienteRestrito)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(FrmPesquisaRapida.this);
				builder.setMessage(String.format(getString(R.string.mensagemErrorClienteRestricaoVenda), cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"))))
					 .setTitle(R.string.tituloAlertErro)
					 .setIcon(R.drawable.ic_error)
					 .setPositiveButton("Ok", null)
					 .show();
				return false;
			}
		}
		
		if (Utilitarios.getParametros().isBloqueiaEnvioPedidoLimiteCreditoAtingido())
		{
			ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
			totalPorCliente = new Titulos(banco).getTotalPorCliente(codCliente);
			try
			{
				rca = new Rca(banco);
			}
			catch (Exception e) { };
			Pedidos p = new Pedidos(banco, "TB_PEDIDOS");
			// Remaining credit is the limit minus the client's other orders, minus open titles,
			// minus this order. Example: 1000 - 300 - 400 - 350 = -50, which is below zero, so
			// sending is blocked.
			if (cliente.getLimiteCredito(orcamento) - p.getTotalCliente(cliente.getCodCliente(), numeroPedido, rca.getNumeroUltPedido()) - totalPorCliente - setot < 0)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(FrmPesquisaRapida.this);
				builder.setMessage(String.format(getString(R.string.mensagemErrorClienteLimiteCreditoAtingido), cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"))))
					 .setTitle(R.string.tituloAlertErro)
					 .setIcon(R.drawable.ic_error)
					 .setPositiveButton("Ok", null)
					 .show();
				return false;
			}
		}
		
		return true;
	}
	/**
	 * Compares now with the end of the order's validity day and returns a negative value while the
	 * order is still valid, zero or positive once it has expired.
	 */
	private int testaDataValidadePedido()
	{ 
		Date dataValidadePedido =  new Date();
		
		try
		{
			// Only a leading yyyy-MM-dd is parsed from DATAHORA_INICIO_PED. If parsing fails, the
			// start date stays at now, so the deadline becomes today plus the validity days.
			dataValidadePedido = new SimpleDateFormat("yyyy-MM-dd").parse(cPedidos.getString(cPedidos.getColumnIndex("DATAHORA_INICIO_PED")));
		}
		catch (Exception e) { }
		
		Calendar agora = Calendar.getInstance();
		Calendar dataPedido = Calendar.getInstance();
		
		dataPedido.setTime(dataValidadePedido);
		dataPedido.add(Calendar.DAY_OF_YEAR, Utilitarios.getParametros().getDataValidadePedido());
		// The deadline is moved to 23:59:59 of its day. Example: start day D and a parameter of 5
		// give D+5 at 23:59:59; on D+6, compareTo is positive and the order counts as expired.
		dataPedido.set(dataPedido.get(Calendar.YEAR), dataPedido.get(Calendar.MONTH), dataPedido.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		
		return agora.compareTo(dataPedido);
	}
	
	/**
	 * Deletes every row in the list after the user ticks a confirmation box; orders are handled by
	 * PedidoExclusao, and the other record kinds by a worker thread that it starts.
	 */
	private void excluirTodos()
	{
		LayoutInflater flater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = flater.inflate(R.layout.frm_pesquisa_pedidos_confirmacao_exclusao_todos_pedidos, null);
		
		AlertDialog mensagem = new AlertDialog.Builder(FrmPesquisaRapida.this)
			.setTitle(R.string.tituloAlertConfirmacao)
			.setIcon(R.drawable.ic_confirmacao)
			.setView(v)
			.setPositiveButton("Continuar", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					final Handler handler = new Handler();
					final WidgetProgressDialog pDialog = new WidgetProgressDialog(FrmPesquisaRapida.this);
					pDialog.setTitle(R.string.tituloAlertInformacao);
					pDialog.setIcon(R.drawable.ic_informacao);
					pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pDialog.setMessage("Excluindo Pedidos");
					// The progress maximum is the number of rows in the current cursor, shared by
					// all the deleteAll calls.
					pDialog.setMax(cPedidos.getCount());
					pDialog.show();
					
					final Thread t = new Thread()
					{
						@Override
						public void run()
						{	
							// Each deleteAll walks the same cursor and removes its own kind of
							// record, reporting progress through pDialog and the handler.
							Bonificacao.deleteAll(cPedidos, banco, "NUMERO_PEDIDO", pDialog, handler);
							CorreioSaida.deleteAll(cPedidos, banco, "NUMERO_PEDIDO", pDialog, handler);
							Visita.deleteAll(cPedidos, banco, "NUMERO_PEDIDO", pDialog, handler);
							PreCadastro.deleteAll(cPedidos, banco, "NUMERO_PEDIDO", pDialog, handler);
							TitulosBaixados.deleteAll(cPedidos, banco, "NUMERO_PEDIDO", pDialog, handler);
							ResgateVendaFutura.deleteAll(cPedidos, banco, "NUMERO_PEDIDO", pDialog, handler);
							
							// The reload, the result flag and closing the dialog are posted to the
							// UI thread after the last delete.
							handler.post(new Runnable() 
							{
								@Override
								public void run() 
								{
									atualizarLista();
									setResult(RESULT_FIRST_USER);
									pDialog.dismiss();
								}
							});
						}
					};
					
					// The worker thread is started only when PedidoExclusao runs this runnable, so
					// the other kinds are not deleted before that task reaches it.
					Runnable iniciarThread = new Runnable() {
						
						@Override
						public void run() {
							t.start();
						}
					};
					
					
					new PedidoExclusao(FrmPesquisaRapida.this, pDialog, handler, pedidos, banco, iniciarThread, true).execute();
					
				}
			})
			.setNegativeButton("Cancelar", null)
			.create();
		
		final CheckBox chkConfirmacao = (CheckBox) v.findViewById(R.id.FrmPesquisaPedidos_chkConfirmacaoExcluirTodosPedidos);
		// The "Continuar" button is enabled only while the box is ticked.
		chkConfirmacao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) 
			{
				mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
			}
		});
		
		mensagem.show();
		// Buttons exist only after show, so disabling the confirm button must come after
		// mensagem.show(); on open it stays disabled until the box is ticked.
		mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}
	
	/**
	 * Reloads today's rows on a worker thread, then updates the footer, the adapter and the weight
	 * on the thread that called it. A progress dialog stays open until the update is done.
	 */
	private void atualizarLista()
	{
		// The Handler is bound to the calling thread, which must therefore be the UI thread.
		final Handler handler = new Handler();
		final ProgressDialog pDialog = new ProgressDialog(FrmPesquisaRapida.this);
		pDialog.setMessage(getResources().getString(R.string.mensagemInformacaoAguardeProcessamento));
		pDialog.show();
		
		
		
		Runnable carregar = new Runnable()
		{
			@Override
			public void run() 
			{
				// The query is given today as both start and end. The result array holds the
				// cursor at 0, the total value at 1, the row count at 2, and the two pair totals
				// at 4 and 5.
				final Object[] res = PesquisaRapida.getDiaStatus0EnviarUnionBonificacao(new Date(), new Date(), BancoDeDados.getInstance(FrmPesquisaRapida.this));
				// cPedidos is replaced here on the worker thread, before the adapter receives the
				// new cursor on the UI thread.
				cPedidos = (Cursor) res[0];
				final double total = (double) res[1];
				final int qtd = (int) res[2];
				
				
				handler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						textQtdPedidos.setText("(" + qtd + ")");
						
						String texto = Formatter.nfPreco.format(total);
						
						
						if (Utilitarios.getParametros().isExibeParesRodape())
						{
							double paresA = (double)res[4];
							double paresB = (double)res[5];
							
							double perc = 0;
							
							// Guarding on paresA avoids dividing by zero; the percentage stays 0.
							// Example: paresA 200 and paresB 150 give 75%, shown as
							// "(200/150-75%)" after the total.
							if (paresA > 0)
							{
								perc = (paresB / paresA) * 100;
							}
							
							texto = texto + " (" + Formatter.nfPerc.format(paresA) + "/" + Formatter.nfPerc.format(paresB) + "-" + Formatter.nfInteiro.format(perc) + "%)";
						}
						
						textTotal.setText(texto);
						
						if (listaItens.getAdapter() == null)
						{
							PesquisaRapidaAdapter adapter = new PesquisaRapidaAdapter(FrmPesquisaRapida.this, cPedidos, banco, actionListenerPedido, actionListenerBonificacao, 
									actionListenerPrecadastro, actionListenerMensagens, actionListenerVisita, actionListenerBaixaTitulo, actionListenerVendaFutura, actionListenerAlteracao);
							listaItens.setAdapter(adapter);
						}
						else
						{
							((PesquisaRapidaAdapter) listaItens.getAdapter()).atualizar(cPedidos);
						}
						
						// The weight shown in Kg is computed from the whole new cursor.
						double estatistica = Pedidos.getPeso(cPedidos);
						
						textEstatistica.setText("(" + Formatter.nfPeso.format(estatistica) + "Kg)");
						
						atualizarLista = true;
						
						pDialog.dismiss();
					}
				});
			}
		};
		new Thread(carregar).start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any return from another screen reloads the list, whatever the request or result code.
		atualizarLista();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (atualizarLista)
		{
			atualizarLista();
		}
	}
	
	@Override
	public Cursor getCursor() {
		// Reloads the day query on the calling thread and replaces the shared cursor, without
		// updating the footer or the adapter.
		cPedidos = (Cursor) PesquisaRapida.getDiaStatus0EnviarUnionBonificacao(new Date(), new Date(), BancoDeDados.getInstance(FrmPesquisaRapida.this))[0];
		return cPedidos;
	}
	
	/**
	 * Deletes from the drawings folder each file named in NOME_DESENHO_TECNICO. If pedido is true,
	 * the names come from the order items of codigo; otherwise they come from the future-sale
	 * redemption items.
	 */
	public void excluirDesenhos(String codigo, boolean pedido) {
		Cursor cItens = null;
		
		if (pedido)
			cItens = PedidosItens.getByPedido(banco, codigo, "TB_PEDIDOS_ITENS");
		else
			cItens = ResgateVendaFuturaItem.getByDesenho(banco, codigo, "TB_RESGATE_VENDA_FUTURA_ITENS");
		
		for (boolean b = cItens.moveToFirst(); b; b = cItens.moveToNext()) 
		{
			String desenhoTecnico = cItens.getString(cItens
					.getColumnIndex("NOME_DESENHO_TECNICO"));
			// The folder path and the file name are joined as plain strings, so the folder path
			// must already end with a separator.
			File f = new File(PathUtils.getPastaArquivosDesenho() + desenhoTecnico);
			// Missing files are skipped, and a failed delete is ignored.
			if (f.exists())
				f.delete();
		}
	}
}
