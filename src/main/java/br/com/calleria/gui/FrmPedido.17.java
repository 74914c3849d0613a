package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.calleria.R;
import br.com.calleria.bo.Alteracao;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Titulos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.FileCopy;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Date;

public class FrmPedido extends TabActivity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		WidgetQuickAction.OnActionItemClickListener, TextWatcher {

	private Pedidos pedido;
	private String numeroPedido;
	private BancoDeDados banco;
	private ListView listItensPedido;
	private PedidosItens pItens;
	private Cursor cItens;
	private ClienteBase cliente;
	private boolean pedidoNovo;
	private String nomeTabelaPedidosItens;
	/**
	 * Starts at -1. finish copies the order back only when this is 1.
	 */
	private int resultado = -1;
	private int top;
	private AlertDialog aTabelaPreco;

	// eventos
	private DialogInterface.OnClickListener eventoTabelaPreco;

	private ListView listTitulos;

	private Cursor cTitulos;

	private String nomePastaDesenhos;
	private int classPedPerminiteNaoEnviarPedido = 0;
	private boolean classPedSalvaPedidoOrcamento = false;
	private boolean classPedControlaEstoque;
	private boolean classPedOrcamento = false;
	private String classPedDescricao;
	private int classPedGeraDebito;
	private String classPedQualEstoque;
	private boolean classPedSalvaSaldoNegativo;
	private AlertDialog aFilial;
	private DialogInterface.OnClickListener eventoFilial;
	private AlertDialog aPromotor;
	private DialogInterface.OnClickListener eventoPromotor;
	private AlertDialog aTipoFrete;
	private DialogInterface.OnClickListener eventoTipoFrete;
	private AlertDialog aTransportadora;
	private DialogInterface.OnClickListener eventoTransportadora;
	private AlertDialog aClassificacaoPed;
	private DialogInterface.OnClickListener eventoClassificacaoPed;
	private AlertDialog aPrazoPag;
	private DialogInterface.OnClickListener eventoPrazoPag;
	private AlertDialog aFormaPag;
	private DialogInterface.OnClickListener eventoFormaPag;
	private AlertDialog aPortador;
	private DialogInterface.OnClickListener eventoPortador;
	private Cursor cClassificacaoPed;
	private AlertDialog aResponsavel;
	private DialogInterface.OnClickListener eventoResponsavel;
	private AlertDialog aMotorista;
	private DialogInterface.OnClickListener eventoMotorista;
	private AlertDialog aVeiculo;
	private DialogInterface.OnClickListener eventoVeiculo;
	private boolean classPedCalcularSt;
	private boolean recuperacaoPedidoOnStop = false;

	@Override
	/**
	 * recebe a resposta de outros formulários
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent dados) {
		// Stays 0 when the reply has no extras or no "INDEX", so the listener then gets the first
		// row.
		int index = 0;
		try {
			index = dados.getExtras().getInt("INDEX");
		} catch (Exception e) {
		}
		// Request codes are tested before result codes, so results 1, 2, 3 and 10 reach the
		// generic branches below only for request codes not listed here.
		if (requestCode == 100) {
			// Codes 100 to 1200 each belong to one picker dialog. Result 1 passes the chosen index
			// to that dialog's listener as if the row had been tapped there.
			if (resultCode == 1) {
				eventoTabelaPreco.onClick(aTabelaPreco, index);
			}
		} else if (requestCode == 200) {
			if (resultCode == 1) {
				eventoFilial.onClick(aFilial, index);
			}
		} else if (requestCode == 300) {
			if (resultCode == 1) {
				eventoPromotor.onClick(aPromotor, index);
			}
		} else if (requestCode == 400) {
			if (resultCode == 1) {
				eventoTipoFrete.onClick(aTipoFrete, index);
			}
		} else if (requestCode == 500) {
			if (resultCode == 1) {
				eventoTransportadora.onClick(aTransportadora, index);
			}
		} else if (requestCode == 600) {
			if (resultCode == 1) {
				eventoClassificacaoPed.onClick(aClassificacaoPed, index);
			}
		} else if (requestCode == 700) {
			if (resultCode == 1) {
				eventoPrazoPag.onClick(aPrazoPag, index);
			}
		} else if (requestCode == 800) {
			if (resultCode == 1) {
				eventoFormaPag.onClick(aFormaPag, index);
			}
		} else if (requestCode == 900) {
			if (resultCode == 1) {
				eventoPortador.onClick(aPortador, index);
			}
		} else if (requestCode == 1000) {
			if (resultCode == 1) {
				eventoResponsavel.onClick(aResponsavel, index);
			}
		} else if (requestCode == 1100) {
			if (resultCode == 1) {
				eventoMotorista.onClick(aMotorista, index);
			}
		} else if (requestCode == 1200) {
			if (resultCode == 1) {
				eventoVeiculo.onClick(aVeiculo, index);
			}
		} else if (requestCode == 99) {
			cTitulos = new Titulos(BancoDeDados.getInstance(this))
					.retornarTitulosPorCliente(cliente.getCodCliente());
			((TitulosClienteAdapter) listTitulos.getAdapter())
					.atualizarLista(cTitulos);
		} else if (resultCode == 3) {
			String codProduto = dados.getExtras().getString("CODPRODUTO");
			int politicaComercial = dados.getExtras().getInt(
					"POLITICA_COMERCIAL");
			String codPcom = null;
			// CODPCOM is read only for policies 2 and 5, and TIPO_DESC and PRI_SEC only for policy
			// 5. Otherwise they go to deleteByPedido as null.
			if ((politicaComercial == 2) || (politicaComercial == 5)) {
				codPcom = dados.getExtras().getString("CODPCOM");
			}
			String tipoDesc = null;
			String priSec = null;
			if (politicaComercial == 5) {
				tipoDesc = dados.getExtras().getString("TIPO_DESC");
				priSec = dados.getExtras().getString("PRI_SEC");
			}
			new PedidosItens(this.banco, this.nomeTabelaPedidosItens)
					.deleteByPedido(this.numeroPedido, codProduto, codPcom,
							politicaComercial, tipoDesc, priSec);
			atualizarPedidoItens(true);
		} else if (requestCode == 999) {
			// The order is finalized only when no mandatory change is pending for the customer (a
			// count of 0).
			if (Alteracao
					.isObrigatoriaPedente(this.banco, cliente.getCodCliente()) == 0) {
				finalizarPedido();
			}
		} else if ((resultCode == 1)
				|| ((resultCode == 10) && (dados
						.getExtras().getBoolean("ATUALIZOU")))) {
			atualizarPedidoItens(true);
		} else if (resultCode == 2) {
			String codProduto = dados.getExtras().getString(
					"PRODUTO_CODPRODUTO");
			String desenhoTecnico = dados.getExtras().getString(
					"PRODUTO_DESENHO_TECNICO");
			String existeDesenho = dados.getExtras().getString(
					"PRODUTO_EXISTE_DESENHO");
			int sequencial = dados.getExtras().getInt("PRODUTO_SEQUENCIAL");

			String nomeDesenho = null;
			// An existence flag of "0" stores a null drawing name. Any other value keeps the name
			// that was passed in.
			if (!existeDesenho.equals("0")) {
				nomeDesenho = desenhoTecnico;
			}
			PedidosItens.atualizarTemDesenhoTecnico(this.banco,
					this.numeroPedido, codProduto, nomeDesenho, existeDesenho,
					sequencial, nomeTabelaPedidosItens);
			atualizarPedidoItens(true);
		}
	}

	@Override
	public void finish() {
		// Reinicia o flag de recuperação do pedido
		if(recuperacaoPedidoOnStop){
			recuperacaoPedidoOnStop = false;
		}
		// Order files and rows are copied back only for an existing order whose result is 1. The
		// files go first because that step reads the drawing names from TB_PEDIDOS_ITENS_TEMP,
		// which the cleanup below empties.
		if (this.resultado == 1 && !this.pedidoNovo) {
			copiaArquivosdeTempPastaDesenhos();
			Pedidos.copiarPedidoTabelaTemporariaFixa(pedido.getNumeroPedido(),
					this.banco, "Frm Pedido finish");
		}
		// This cleanup runs on every exit, saved or cancelled, so no temporary rows or next-order
		// marks are left for the next order.
		Pedidos.deletePedidosNaoFinalizados(this.banco);
		Pedidos.deleteDadosTabelaTemporaria(this.banco);
		Produtos.excluirMarcacaoProximoPedido(banco);
		Log.i("FrmPedido", "finish");
		super.finish();
	}

	/**
	 * Copia os desenhos dos itens do pedido da pasta de desenhos para a pasta
	 * temporária
	 */
	private void copiaArquivosdeDesenhosPastaTemp() {
		// The folders are cleared first so the temporary folder holds only this order's drawings.
		// Items whose file is missing are skipped, and a failed copy is ignored, leaving the other
		// items to be copied.
		PathUtils.limparPastas();
		Cursor listaItensDir = PedidosItens
				.getByPedido(banco, this.numeroPedido,
						this.nomeTabelaPedidosItens);
		for (boolean temItem = listaItensDir.moveToFirst(); temItem; temItem = listaItensDir
				.moveToNext()) {
			String desenhoTecnico = listaItensDir
					.getString(listaItensDir
							.getColumnIndex("NOME_DESENHO_TECNICO"));
			File file = new File(PathUtils.getPastaArquivosDesenho()
					+ desenhoTecnico);
			if (file.exists()) {
				try {
					FileCopy.copy(file.getPath(),
							PathUtils.getPastaArquivosTMP() + desenhoTecnico);
				} catch (IOException e) {}
			}
		}
		listaItensDir.close();
	}

	/**
	 * Apaga da pasta de desenhos todos os arquivos cujo nome começa com o
	 * número do pedido e copia para ela os desenhos da pasta temporária
	 */
	private void copiaArquivosdeTempPastaDesenhos() {
		FileFilter fileFilter = new FileFilter() {
			@Override
			public boolean accept(File file) {
				// Selects every file in the drawings folder whose name starts with the order
				// number. They are deleted so that only the drawings still listed in the temporary
				// items table remain.
				return file.getName().startsWith(FrmPedido.this.numeroPedido);
			}
		};
		File[] files = new File(PathUtils.getPastaArquivosDesenho())
				.listFiles(fileFilter);
		for (File file : files) {
			if (file.exists()) {
				file.delete();
			}
		}
		Cursor itens = PedidosItens
				.getByPedido(banco, numeroPedido, "TB_PEDIDOS_ITENS_TEMP");
		for (boolean temItem = itens.moveToFirst(); temItem; temItem = itens.moveToNext()) {
			String desenhoTecnico = itens.getString(itens
					.getColumnIndex("NOME_DESENHO_TECNICO"));
			File file = new File(PathUtils.getPastaArquivosTMP()
					+ desenhoTecnico);
			if (file.exists()) {
				try {
					FileCopy.copy(file.getPath(),
							PathUtils.getPastaArquivosDesenho() + desenhoTecnico);
				} catch (IOException e) {}
			}
		}
		itens.close();
		// Clears the temporary folder once its files have been copied back.
		PathUtils.limparPastas();
	}

	/**
	 * Removes a single drawing file from nomePastaDesenhos. A missing file is ignored.
	 */
	public void excluiDesenho(String nomeDesenho) {
		File file = new File(nomePastaDesenhos + nomeDesenho);
		if (file.exists()) {
			file.delete();
		}
	}

	private void excluirTodosItensPedido() {
		Cursor listaItensDir = PedidosItens
				.getByPedido(banco, this.numeroPedido,
						this.nomeTabelaPedidosItens);
		// The drawing files are deleted before the rows, because only the rows hold their names.
		for (boolean temItem = listaItensDir.moveToFirst(); temItem; temItem = listaItensDir
				.moveToNext()) {
			excluiDesenho(listaItensDir
					.getString(listaItensDir
							.getColumnIndex("NOME_DESENHO_TECNICO")));
		}
		this.pItens.deleteByPedido(this.pedido.getNumeroPedido());
		this.atualizarPedidoItens(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/**
		 * se o botão voltar for pressionado usar a nossa implementação
		 * personalizada
		 * 
		 */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelarPedido();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> a_adapterView, View a_view,
			int a_posicao, long a_id) {
		Log.i("FrmPedido", "onItemClick");
		if (a_adapterView == listItensPedido) {
			View view = listItensPedido.getChildAt(0);
			// Keeps the pixel offset of the first visible row, or 0 when the list shows no row.
			top = (view == null) ? 0 : view.getTop();
			WidgetQuickAction qa = new WidgetQuickAction(this);
			WidgetQuickActionItem itemExcluirPedidoItem = new WidgetQuickActionItem(
					a_posicao, "Excluir", getResources().getDrawable(
							R.drawable.ic_pedido_excluir));
			WidgetQuickActionItem itemEditarPedidoItem = new WidgetQuickActionItem(
					a_posicao, "Alterar", getResources().getDrawable(
							R.drawable.ic_pedido_alterar));
			WidgetQuickActionItem itemExcluirDesenho = new WidgetQuickActionItem(
					a_posicao, "Alerta", getResources().getDrawable(
							R.drawable.ic_alerta));
			WidgetQuickActionItem itemVisualizarDesenho = new WidgetQuickActionItem(
					a_posicao, "Desenho", getResources().getDrawable(
							R.drawable.ic_desenho_tecnico));
			WidgetQuickActionItem itemProdutoClassificacao = new WidgetQuickActionItem(
					a_posicao, "Classificação", getResources().getDrawable(
							R.drawable.ic_classificar_produto));
			WidgetQuickActionItem itemPedidosTroca = new WidgetQuickActionItem(
					a_posicao, Utilitarios.getParametros().getLegendaTroca(),
					getResources().getDrawable(R.drawable.ic_troca));

			// The cursor must sit on the tapped row before QUANTIDADE_TROCA is read.
			cItens.moveToPosition(a_posicao);
			// Excluir and Alterar are always offered. The other actions show only when the row
			// displays the matching icon or has an exchange quantity above 0.
			qa.addActionItem(itemExcluirPedidoItem);
			qa.addActionItem(itemEditarPedidoItem);
			boolean imagemTroca = cItens
					.getDouble(cItens
							.getColumnIndex("QUANTIDADE_TROCA")) > 0;
			boolean existeDivergencia = a_view
					.findViewById(
							R.id.FrmPedido_listItensPedido_Item_imgDivergenciaQtdAtendida)
					.getVisibility() == View.VISIBLE;
			if (existeDivergencia) {
				qa.addActionItem(itemExcluirDesenho);
			}
			boolean temDesenho = a_view
					.findViewById(
							R.id.FrmPedido_listItensPedido_Item_imgTemDesenhoTecnico)
					.getVisibility() == View.VISIBLE;
			if (temDesenho) {
				qa.addActionItem(itemVisualizarDesenho);
			}
			boolean estaClassificado = a_view
					.findViewById(
							R.id.FrmPedido_listItensPedido_Item_imgProdutoClassificado)
					.getVisibility() == View.VISIBLE;
			if (estaClassificado) {
				qa.addActionItem(itemProdutoClassificacao);
			}
			if (imagemTroca) {
				qa.addActionItem(itemPedidosTroca);
			}
			qa.show(a_view);
			qa.setOnActionItemClickListener(this);
		} else if (a_adapterView == listTitulos) {
			Intent intent = new Intent(this, FrmVisualizarTitulo.class);
			Bundle dadosExtras = new Bundle();
			cTitulos.moveToPosition(a_posicao);

			dadosExtras.putString("CODCLIENTE",
					cTitulos.getString(cTitulos
							.getColumnIndex("CODCLIENTE")));
			dadosExtras.putString("CODTITULO", cTitulos.getString(cTitulos
					.getColumnIndex("CODTITULO")));

			intent.putExtras(dadosExtras);
			// Request 99 is used only when title settlement is enabled, so the title list is
			// reloaded on return only in that case.
			if(Utilitarios.getParametros().isHabilitaBaixaTitulo()){
				this.startActivityForResult(intent, 99);
			} else {
				startActivity(intent);
			}

		}
	}
	
	/**
	 * Reads the current row of cClassificacaoPed, so the caller must first move the cursor to the
	 * chosen classification. Integer flags count as true only when equal to 1, and ORCAMENTO is
	 * compared as the string "1".
	 */
	private void carregarClassificacaoPed() {
		this.classPedDescricao = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("DESCRICAO"));
		this.classPedQualEstoque = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("QUAL_ESTOQUE"));
		this.classPedGeraDebito = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndex("GERA_DEBITO"));
		this.classPedSalvaSaldoNegativo = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndex("SALVA_SALDO_NEGATIVO")) == 1;
		this.classPedPerminiteNaoEnviarPedido = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndex("PERMITE_NAO_ENVIAR"));
		this.classPedSalvaPedidoOrcamento = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndex("SALVA_PEDIDO_ORCAMENTO")) == 1;
		this.classPedCalcularSt = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndex("CALCULAR_ST")) == 1;
		this.classPedOrcamento = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("ORCAMENTO")).equals("1") ? true : false;
		// Runs after the fields above because mode 2 reads CONTROLA_ESTOQUE from the same cursor
		// row.
		verificaPorOndeControlaEstoque();
		Log.i("classPedControlaEstoque",String.valueOf(classPedControlaEstoque));
	}

	/**
	 * Parameter modes: 1 always controls stock. 2 follows the classification row. 3 controls stock
	 * when the billing date is not later than now. Any other value turns control off.
	 */
	private void verificaPorOndeControlaEstoque() {
		if (Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 2) { // Este identificador é referente ao parâmetro que indica se o controle é feito pela classificação do pedido
			classPedControlaEstoque = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndex("CONTROLA_ESTOQUE")) == 1;
		} else if (Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 3) { // Este identificador é referente ao parâmetro que indica se o controle é feito pela data de faturamento do pedido: se não for posterior à atual ele controla o estoque
			try {
				classPedControlaEstoque = pedido.getDataFaturamento().getTime() <= new Date().getTime();
			} catch (Exception e) {
				// With no billing date, or if reading it fails, stock is controlled.
				classPedControlaEstoque = true;
			}
		}  else {
			classPedControlaEstoque = (Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 1);
		}
		String isControlaEstoque = "";
		if(classPedControlaEstoque) {
			isControlaEstoque = "SIM";
		} else {
			isControlaEstoque = "NÃO";
		}
		Log.i("classPedControlaEstoque",isControlaEstoque);
	}
}
