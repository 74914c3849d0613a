/*
 * Shows the orders matching a filter passed in as extras and carries out the action chosen from
 * each row's menu in PedidosAdapter. onCreate copies every filter value into fields once, so
 * pesquisar repeats the same query each time it is called. atualizarLista stores the result in res
 * and cPedidos, fills the count, total and weight, and hands the cursor to the adapter.
 * onItemClick moves cPedidos to the tapped row and copies its values before branching, because
 * most branches end in atualizarLista, which replaces the cursor. getCursor repeats the query for
 * PedidoExclusao through IFrmApagaPedidos.
 */
package br.com.calleria.gui.pesquisas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.PedidosAdapter;
import br.com.calleria.adapter.VisualizarPedidosItensAdapter;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.PedidoExclusao;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.conexao.FrmEnviarPedido;
import br.com.calleria.gui.pedido.FrmPedido;
import br.com.calleria.gui.visualizar.FrmVisualizarPedido;
import br.com.calleria.interfaces.IFrmApagaPedidos;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.CompartilhamentoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.ProntaEntrega;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.ValidacaoPedido;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetProgressDialog;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetWaitCursor;

import java.io.File;
import java.util.ArrayList;

/**
 * The orders found by the order filter (FrmPesquisaPedidosFiltro, request 1000), the search screen
 * used unless the parameter keeps the old one (UsaTelaAntigaPesquisaPedidos). The filter arrives
 * as extras: "order" (the ORDER BY of the chosen sort), numeroPedido / numeroPedidoErp,
 * dataInicio / dataFim (dd/MM/yyyy or null) over campoData (DATAHORA or DATA_FATURAMENTO), the
 * code lists codFilialSelecionadas, codTabPrecoSelecionadas, codPrazoPagSelecionados,
 * codFormaPagSelecionados, codClassPedSelecionadas, codStatusSelecionados, codGrupoSelecionados,
 * codProdutoSelecionados, codRcaComissionadoSelecionados (empty = no filter), codCliente and
 * enviar ("", "1" or "0"). The rows use PedidosAdapter, whose menu calls onItemClick here with the
 * same actions as FrmPesquisaPedidos. The list is queried again after every returned screen.
 */
public class FrmPesquisaPedidosLista extends FrmJanelaCustomizada implements WidgetQuickAction.OnActionItemClickListener, IFrmApagaPedidos {

	private BancoDeDados banco;
	private Pedidos pedidos;
	private Handler handler;
	private Cursor cPedidos;
	private PedidosAdapter adapter;
	/**
	 * The last query result: [0] Cursor, [1] total (Double), [2] count (Integer), [3] weight,
	 * [4] and [5] the pairs with and without leather, as Pedidos returns its searches.
	 */
	private Object[] res;

	private ListView listPedidos;
	private TextView textQtdPedidos;
	private TextView textTotal;
	private TextView textEstatistica;
	private TextView textSemPedidos;

	private String order;
	private String numeroPedido;
	private String numeroPedidoErp;
	private String dataInicio;
	private String dataFim;
	private String campoData;
	private ArrayList<String> codFilial;
	private ArrayList<String> codTabPreco;
	private ArrayList<String> codPrazoPag;
	private ArrayList<String> codFormaPag;
	private ArrayList<String> codClassPed;
	private ArrayList<String> codStatus;
	private ArrayList<String> codGrupoCliente;
	private ArrayList<String> codProduto;
	private ArrayList<String> codRcaComissionado;
	private String codCliente;
	private String enviar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_pesquisa_pedidos_lista);
		setTituloJanela("Pedidos", R.drawable.ic_pesquisar_pedidos_icone);

		banco = BancoDeDados.getInstance(this);
		// Bound to TB_PEDIDOS; the same object runs the query, the statistics, the deletes and the
		// send marks.
		pedidos = new Pedidos(banco, "TB_PEDIDOS");
		// Created in onCreate, on the UI thread, and handed to the adapter and to the validation,
		// printing and background helpers.
		handler = new Handler();

		// The intent must carry extras: a null Bundle would throw on the next line.
		Bundle extras = getIntent().getExtras();
		order = extras.getString("order");
		numeroPedido = extras.getString("numeroPedido");
		numeroPedidoErp = extras.getString("numeroPedidoErp");
		dataInicio = extras.getString("dataInicio");
		dataFim = extras.getString("dataFim");
		campoData = extras.getString("campoData");
		// Every code list goes through lista, so getPesquisaFiltro never receives a null list.
		codFilial = lista(extras, "codFilialSelecionadas");
		codTabPreco = lista(extras, "codTabPrecoSelecionadas");
		codPrazoPag = lista(extras, "codPrazoPagSelecionados");
		codFormaPag = lista(extras, "codFormaPagSelecionados");
		codClassPed = lista(extras, "codClassPedSelecionadas");
		codStatus = lista(extras, "codStatusSelecionados");
		codGrupoCliente = lista(extras, "codGrupoSelecionados");
		codProduto = lista(extras, "codProdutoSelecionados");
		codRcaComissionado = lista(extras, "codRcaComissionadoSelecionados");
		codCliente = extras.getString("codCliente");
		enviar = extras.getString("enviar");

		listPedidos = (ListView) findViewById(R.id.FrmPesquisaPedidosLista_listPedidos);
		textQtdPedidos = (TextView) findViewById(R.id.FrmPesquisaPedidosLista_textQtdPedidos);
		textTotal = (TextView) findViewById(R.id.FrmPesquisaPedidosLista_textTotal);
		textEstatistica = (TextView) findViewById(R.id.FrmPesquisaPedidosLista_textEstatistica);
		textSemPedidos = (TextView) findViewById(R.id.FrmPesquisaPedidosLista_textSemPedidos);

		atualizarLista();
	}

	private static ArrayList<String> lista(Bundle extras, String chave) {
		ArrayList<String> lista = extras.getStringArrayList(chave);
		// A missing key gives a new empty list instead of null.
		return lista == null ? new ArrayList<String>() : lista;
	}

	private Object[] pesquisar() {
		// Always the fields set in onCreate, so every call repeats the same filter.
		return pedidos.getPesquisaFiltro(order, numeroPedido, numeroPedidoErp, dataInicio, dataFim, campoData, codFilial, codTabPreco,
				codPrazoPag, codFormaPag, codClassPed, codStatus, codGrupoCliente, codProduto, codRcaComissionado, codCliente, enviar);
	}

	/**
	 * Runs the filter query and shows the rows, count, total and weight.
	 */
	public void atualizarLista() {
		res = pesquisar();
		// The query's cursor is kept in a field because onItemClick, validarPedido and
		// excluirTodos read it.
		cPedidos = (Cursor) res[0];

		int qtdPedidos = ((Integer) res[2]).intValue();
		textQtdPedidos.setText(String.format("(%d)", qtdPedidos));

		// res[1] must hold a Double; the cast unboxes it.
		String total = Formatter.nfPreco.format((double) res[1]);
		if (Utilitarios.getParametros().isExibeParesRodape()) {
			double totalComCouro = (double) res[4];
			double totalSemCouro = (double) res[5];
			// Guards against dividing by zero. For example, 200 pairs with leather and 50 without
			// give perc 25, appended as " (200/50-25%)" in the nfPerc and nfInteiro formats.
			double perc = totalComCouro > 0 ? (totalSemCouro / totalComCouro) * 100 : 0;
			total = total + " (" + Formatter.nfPerc.format(totalComCouro) + "/" + Formatter.nfPerc.format(totalSemCouro) + "-"
					+ Formatter.nfInteiro.format(perc) + "%)";
		}
		textTotal.setText(total);

		if (adapter == null) {
			// The adapter is created only on the first load; later loads swap its cursor, so the
			// ListView keeps the same adapter.
			adapter = new PedidosAdapter(this, cPedidos, banco, handler);
			listPedidos.setAdapter(adapter);
		} else {
			adapter.atualizarLista(cPedidos);
		}

		if (cPedidos.getCount() > 0) {
			ArrayList<String> numeros = new ArrayList<String>();
			// Collects every order number in the result; getEstatisticasPesquisa uses them, and
			// its element [2] is shown as the weight.
			while (cPedidos.moveToNext()) {
				numeros.add(cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")));
			}
			// Leaves the shared cursor before its first row again after the scan.
			cPedidos.moveToPosition(-1);
			double[] estatisticas = pedidos.getEstatisticasPesquisa(numeros);
			textEstatistica.setText("(" + Formatter.nfPeso.format(estatisticas[2]) + "Kg)");
			textEstatistica.setVisibility(View.VISIBLE);
			textSemPedidos.setVisibility(View.GONE);
		} else {
			textEstatistica.setVisibility(View.GONE);
			textSemPedidos.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes after any returned screen, whatever the request or result code.
		atualizarLista();
	}

	/**
	 * Deletes the drawing files of the order's items, before the order itself is deleted.
	 */
	private void excluirDesenhos(String numeroPedido) {
		Cursor c = PedidosItens.getByPedido(banco, numeroPedido, "TB_PEDIDOS_ITENS");
		// An empty cursor makes moveToFirst false, so no file is touched.
		for (boolean ha = c.moveToFirst(); ha; ha = c.moveToNext()) {
			// The path is the drawings folder joined directly to NOME_DESENHO_TECNICO.
			File file = new File(PathUtils.getPastaArquivosDesenho() + c.getString(c.getColumnIndexOrThrow("NOME_DESENHO_TECNICO")));
			if (file.exists()) {
				// Only files that exist are deleted; the result of delete is not checked.
				file.delete();
			}
		}
	}

	@Override
	public void onItemClick(WidgetQuickAction source, int actionId, int position) {
		// As in FrmPesquisaPedidos: position is the row of the current result, and the row's
		// values are copied before any action refreshes the cursor.
		cPedidos.moveToPosition(position);
		final String numeroPedido = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
		final String codCliente = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CODCLIENTE"));
		final int status = cPedidos.getInt(cPedidos.getColumnIndexOrThrow("STATUS"));
		int temCorte = cPedidos.getInt(cPedidos.getColumnIndexOrThrow("TEM_CORTE"));
		final String numeroPedidoReferencia = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO_REFERENCIA"));
		final String origemPedido = cPedidos.getString(cPedidos.getColumnIndexOrThrow("ORIGEM_DUPLICIDADE"));
		final String qualEstoque = cPedidos.getString(cPedidos.getColumnIndexOrThrow("QUAL_ESTOQUE"));
		final String cnpjCpfCliente = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CNPJ_CPF_CLIENTE"));
		// True only for a non-empty reference with origin "A"; for example, reference "123" with
		// origin "D" gives false.
		final boolean alteracao = numeroPedidoReferencia != null && numeroPedidoReferencia.length() > 0 && "A".equals(origemPedido);

		// Passed as the callback that refreshes the list after an action; validarPedido receives
		// it as its error path.
		Runnable atualizar = new Runnable() {
			@Override
			public void run() {
				atualizarLista();
			}
		};

		// The second parameter is used as the index into the menu's items. Titles are compared
		// ignoring case except in the later branches that use equals.
		String acao = source.getActionItem(actionId).getTitle();

		if (acao.equalsIgnoreCase("Atualizar")) {
			final ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
			// Element [0] of the returned array is the yes/no answer, cast from Object.
			if ((boolean) Pedidos.podeAlterarPedido(numeroPedido, null, banco, this, cliente, true)[0]) {
				atualizarLista();
			}
		} else if (acao.equalsIgnoreCase("Enviar Agora")) {
			final ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
			validarPedido(new Runnable() {
				@Override
				public void run() {
					// When sent orders may be changed and this order alters one, the referenced
					// order must still allow changes; otherwise an error names its status.
					if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado() && alteracao) {
						boolean podeAlterar = (boolean) Pedidos.podeAlterarPedido(numeroPedidoReferencia, numeroPedido, banco,
								FrmPesquisaPedidosLista.this, cliente, false)[0];
						if (podeAlterar) {
							enviarPedido(numeroPedido);
						} else {
							Pedidos pedidoReferencia = Pedidos.getByNumeroPedido(numeroPedidoReferencia, banco, "TB_PEDIDOS");
							String statusMensagem = pedidoReferencia.getStatusMensagem(FrmPesquisaPedidosLista.this);
							// When the status message contains "Indefinido", the generic text
							// without the status is used instead.
							if (!statusMensagem.contains("Indefinido")) {
								AlertDialogCreator.AlertErro(FrmPesquisaPedidosLista.this, getString(R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlteradoComStatus,
										statusMensagem)).setTitle(R.string.tituloAlertAlteracaoInvalida);
							} else {
								AlertDialogCreator.AlertErro(FrmPesquisaPedidosLista.this, R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlterado)
										.setTitle(R.string.tituloAlertAlteracaoInvalida);
							}
						}
					} else {
						enviarPedido(numeroPedido);
					}
				}
			}, atualizar);
		} else if (acao.equalsIgnoreCase("Validar e Enviar")) {
			final ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
			validarPedido(new Runnable() {
				@Override
				public void run() {
					// podeAlterarPedido is called only when both earlier conditions hold. A false
					// answer refreshes the list instead of sending.
					if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado() && alteracao
							&& !(boolean) Pedidos.podeAlterarPedido(numeroPedidoReferencia, numeroPedido, banco, FrmPesquisaPedidosLista.this, cliente, true)[0]) {
						atualizarLista();
					} else {
						validarEnviarAgora(numeroPedido);
					}
				}
			}, atualizar);
		} else if (acao.equalsIgnoreCase("Alterar")) {
			// Changing proceeds only when verificarDataValidadePedido returns false.
			if (!Pedidos.verificarDataValidadePedido(numeroPedido, banco, this, handler)) {
				// The same validator also serves Duplicar, Novo pedido com cortes and Transferir,
				// told apart by the letter argument.
				FrmPedido.validarDuplicarAlterarTransferirPedido(this, numeroPedido, codCliente, banco, atualizar, "A", status);
			}
		} else if (acao.equalsIgnoreCase("Duplicar")) {
			FrmPedido.validarDuplicarAlterarTransferirPedido(this, numeroPedido, codCliente, banco, atualizar, "D", status);
		} else if (acao.equalsIgnoreCase("Novo pedido com cortes")) {
			FrmPedido.validarDuplicarAlterarTransferirPedido(this, numeroPedido, codCliente, banco, atualizar, "C", status);
		} else if (acao.equalsIgnoreCase("Excluir")) {
			new AlertDialog.Builder(this).setMessage("Deseja excluir o pedido nº " + numeroPedido)
					.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The drawings go first because their file names are read from the
							// order's items, which the delete removes.
							excluirDesenhos(numeroPedido);
							ClienteBase cliente;
							// A failed client lookup leaves cliente null, and the order is still
							// deleted.
							try {
								cliente = new Clientes(banco).getByCodCliente(codCliente);
							} catch (Exception ex) {
								cliente = null;
							}
							pedidos.delete(cliente, numeroPedido);
							atualizarLista();
							// Sets the result the caller receives once this screen finishes after
							// a deletion.
							setResult(RESULT_FIRST_USER);
						}
					}).setNegativeButton("Não", null).create().show();
		} else if (acao.equalsIgnoreCase("Não enviar")) {
			pedidos.marcarNaoEnviar(numeroPedido);
			atualizarLista();
		} else if (acao.equalsIgnoreCase("Enviar")) {
			// "Enviar" marks the order only after validation passes, while "Re-enviar" below marks
			// it without validating.
			validarPedido(new Runnable() {
				@Override
				public void run() {
					pedidos.marcarEnviar(numeroPedido);
					atualizarLista();
				}
			}, atualizar);
		} else if (acao.equalsIgnoreCase("Re-enviar")) {
			pedidos.marcarEnviar(numeroPedido);
			atualizarLista();
		} else if (acao.equalsIgnoreCase("Visualizar")) {
			Intent intent = new Intent(this, FrmVisualizarPedido.class);
			Bundle bundle = new Bundle();
			bundle.putString("NUMERO_PEDIDO", numeroPedido);
			bundle.putString("TABELA_PEDIDOS", "TB_PEDIDOS");
			bundle.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS");
			bundle.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO");
			intent.putExtras(bundle);
			// Started without a result request, so coming back from the view screen does not run
			// onActivityResult.
			startActivity(intent);
		} else if (acao.equals("Imprimir")) {
			Pedidos pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
			// The transparent progress dialog is shown before printing and passed to
			// imprimirPedido.
			ProgressDialog pdTransparente = ProgressBarCreator.getProgressDialogTransparente(this);
			pdTransparente.show();
			Utilitarios.imprimirPedido(handler, pedido, this, banco, false, pdTransparente);
		} else if (acao.equals("Compartilhar")) {
			CompartilhamentoUtils.compartilharPedido(banco, this, numeroPedido);
		} else if (acao.equals("Compartilhar por Email")) {
			CompartilhamentoUtils.compartilharPedidoEmail(banco, this, numeroPedido);
		} else if (acao.equals("Pronta Entrega")) {
			new WidgetWaitCursor(this, handler, false) {
				@Override
				protected Void doInBackground(Void... params) {
					// Runs in doInBackground of the wait cursor; QUAL_ESTOQUE "1" gives true, and
					// any other value, including null, gives false.
					new ProntaEntrega(FrmPesquisaPedidosLista.this).imprimir(banco, codCliente, numeroPedido, "1".equals(qualEstoque), handler);
					return null;
				}
			}.execute();
		} else if (acao.equals("Excluir Todos")) {
			excluirTodos();
		} else if (acao.equals("Troca") || acao.equals("Trocas")) {
			PedidosItens.AlertItensTroca(banco, numeroPedido, status);
		} else if (acao.equals("Corte") || acao.equals("Cortes")) {
			// TEM_CORTE 1 lists the cut items; otherwise the unavailable ones.
			Cursor c = temCorte == 1 ? PedidosItens.getItensCortePorPedido(banco, numeroPedido)
					: PedidosItens.getItensIndisponiveisPorPedido(banco, numeroPedido);
			ListView listView = new ListView(this);
			listView.setAdapter(new VisualizarPedidosItensAdapter(c, this, status, true));
			// The dialog title depends on whether the online module is on.
			String titulo = Utilitarios.getParametros().isModuloOnlineHabilitado() ? "Itens com corte, falta ou não validado!" : "Itens com corte ou falta";
			new AlertDialog.Builder(this).setView(listView).setTitle(titulo).setPositiveButton("Ok", null).create().show();
		} else if (acao.equals("Pedido Bloqueado")) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao).setMessage(R.string.mensagemErrorClienteRestricaoVenda)
					.setPositiveButton("Ok", null).create().show();
		} else if (acao.equals("Transferir")) {
			// The target client is found by the order's CNPJ/CPF, and its own code is passed on;
			// when none is found, a warning is shown instead.
			ClienteBase clienteTransferencia = Clientes.getClienteByCNPJCPF(banco, cnpjCpfCliente);
			if (clienteTransferencia != null) {
				FrmPedido.validarDuplicarAlterarTransferirPedido(this, numeroPedido, clienteTransferencia.getCodCliente(), banco, atualizar, "T", status);
			} else {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao).setMessage(R.string.mensagemErrorTransferirPedidoClienteNaoLocalizado)
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (acao.equalsIgnoreCase("Cancelar")) {
			ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
			Pedidos.cancelarPedidoErp(numeroPedido, null, banco, this, cliente, atualizar);
		}
	}

	/**
	 * Validates the order at the cursor's current row before it is sent.
	 */
	private void validarPedido(Runnable sucesso, Runnable erro) {
		// Reads the cursor's current row, so it must be called while cPedidos still points at the
		// tapped row, as onItemClick ensures by calling it before any refresh.
		Pedidos.ValidarEnvioPedido(cPedidos.getString(cPedidos.getColumnIndexOrThrow("CODCLIENTE")),
				cPedidos.getString(cPedidos.getColumnIndexOrThrow("PEDIDO_ORCAMENTO")).equals("1"),
				cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")),
				cPedidos.getDouble(cPedidos.getColumnIndexOrThrow("TOTAL_PEDIDO")), banco, this, handler, sucesso, erro);
	}

	/**
	 * Validates the items online and, unless an unavailable item holds the order back, opens the
	 * send screen; both outcomes are written to the order's history.
	 */
	private void validarEnviarAgora(final String numeroPedido) {
		Pedidos pedidoValidar = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
		// The validation id is increased and saved before the online item check runs.
		pedidoValidar.setIdValidacao(pedidoValidar.getIdValidacao() + 1);
		pedidoValidar.AlterarIdValidacaosalvar();
		final ValidacaoPedido validacao = ModuloOnLine.validarItensPedido(this, pedidoValidar, banco, null, handler, "TB_PEDIDOS_ITENS", null, true);
		PedidoHistorico pedidoHistorico = new PedidoHistorico();
		// An invalid result ends the method with no history entry and no screen opened.
		if (validacao.isValido()) {
			// The order is held back when any item is unavailable and either the order controls
			// stock or the parameter is 1.
			if (!PedidosItens.isTodosProdutosDisponiveis(banco, numeroPedido, "TB_PEDIDOS_ITENS")
					&& (pedidoValidar.isControlaEstoque() || Utilitarios.getParametros().isValidarPedidoAntesDeEnviar() == 1)) {
				pedidoHistorico.insert(numeroPedido, getString(R.string.mensagemInformacaoPedidoNaoValidadoParaEnviar), banco,
						String.valueOf(pedidoValidar.getStatus()));
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setMessage(validacao.getMensagem(getBaseContext()))
						.setPositiveButton("Ok", null).create().show();
				atualizarLista();
			} else {
				FrmEnviarPedido.startActivity(this, pedidoValidar, R.string.textTituloActivityEnviarPedidoAposValidacao,
						R.drawable.ic_validar_salvar_enviar_icone);
				pedidoHistorico.insert(numeroPedido, getString(R.string.mensagemInformacaoPedidoValidadoEnviado), banco,
						String.valueOf(pedidoValidar.getStatus()));
			}
		}
	}

	private void enviarPedido(String numeroPedido) {
		Pedidos pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
		FrmEnviarPedido.startActivity(this, pedido, R.string.textTituloActivityEnviarPedidoDefault, R.drawable.ic_salvar_enviar_icone);
	}

	/**
	 * Deletes the sent, no longer queued orders of the list after the confirmation box is ticked
	 * (PedidoExclusao reads the rows through getCursor).
	 */
	private void excluirTodos() {
		View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frm_pesquisa_pedidos_confirmacao_exclusao_todos_pedidos, null);
		// The dialog is final because the checkbox listener below enables its positive button.
		final AlertDialog mensagem = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertConfirmarExcluirTodos).setView(layout)
				.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						final WidgetProgressDialog pDialog = new WidgetProgressDialog(FrmPesquisaPedidosLista.this);
						pDialog.setTitle(R.string.tituloAlertInformacao);
						pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pDialog.setMessage("Excluindo Pedidos");
						// The progress maximum is the row count of the current list.
						pDialog.setMax(cPedidos.getCount());
						pDialog.setCanceledOnTouchOutside(false);
						pDialog.show();
						new PedidoExclusao(FrmPesquisaPedidosLista.this, pDialog, handler, pedidos, banco, new Runnable() {
							@Override
							public void run() {
								atualizarLista();
								setResult(RESULT_FIRST_USER);
								pDialog.dismiss();
							}
						}, false).execute();
					}
				}).setNegativeButton("Cancelar", null).create();

		CheckBox confirmacao = (CheckBox) layout.findViewById(R.id.FrmPesquisaPedidos_chkConfirmacaoExcluirTodosPedidos);
		confirmacao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
			}
		});
		mensagem.show();
		// getButton returns the button only after show, so Continuar is disabled here and enabled
		// only while the box is ticked.
		mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}

	/**
	 * The rows of the same filter queried again, for PedidoExclusao.
	 */
	@Override
	public Cursor getCursor() {
		try {
			// Repeats the query, so the caller gets its own cursor rather than cPedidos; any
			// exception gives null.
			return (Cursor) pesquisar()[0];
		} catch (Exception ex) {
			return null;
		}
	}
}
