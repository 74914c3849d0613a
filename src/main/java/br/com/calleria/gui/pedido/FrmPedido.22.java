package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.calleria.R;
import br.com.calleria.adapter.TitulosClienteAdapter;
import br.com.calleria.bo.Alteracao;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Titulos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.visualizar.FrmVisualizarTitulo;
import br.com.calleria.util.FileCopy;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;
import br.com.calleria.widget.WidgetSpinner;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Date;

/**
 * Order form activity. A single onActivityResult dispatches every picker, item editor and title
 * screen result, first by request code and then by result code.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		WidgetQuickAction.OnActionItemClickListener, TextWatcher, AdapterView.OnItemSelectedListener {
	private ClienteBase cliente;

	private ListView listItensPedido;
	private ListView listTitulos;

	private AlertDialog aRcaComissionado;
	private AlertDialog aPortador;
	private AlertDialog aTabelaPreco;
	private AlertDialog aFilial;
	private AlertDialog aPromotor;
	public WidgetSpinner spinPedidoSugestoes;
	private AlertDialog aTipoFrete;
	private AlertDialog aResponsavel;
	private AlertDialog aVeiculo;
	private AlertDialog aTransportadora;
	private AlertDialog aMotorista;
	private AlertDialog aClassificacaoPed;
	private AlertDialog aPrazoPag;
	private AlertDialog aFormaPag;

	private DialogInterface.OnClickListener eventoPortador;
	private DialogInterface.OnClickListener eventoRcaComissionado;
	private DialogInterface.OnClickListener eventoFormaPag;
	private DialogInterface.OnClickListener eventoPrazoPag;
	private DialogInterface.OnClickListener eventoClassificacaoPed;
	private DialogInterface.OnClickListener eventoFilial;
	private DialogInterface.OnClickListener eventoPromotor;
	private DialogInterface.OnClickListener eventoTipoFrete;
	private DialogInterface.OnClickListener eventoResponsavel;
	private DialogInterface.OnClickListener eventoVeiculo;
	private DialogInterface.OnClickListener eventoTransportadora;
	private DialogInterface.OnClickListener eventoMotorista;
	private DialogInterface.OnClickListener eventoTabelaPreco;

	private BancoDeDados banco;

	private Cursor cItens;
	private Cursor cTitulos;
	private Cursor cClassificacaoPed;

	private int resultado;

	private boolean pedidoNovo;
	private int top;

	private boolean classPedTroca, classPedOrcamento, classPedBloqueiaAlterarPreco;

	public PedidosItens pItens;

	public Pedidos pedido;
	private String numeroPedido;
	private String nomePastaDesenhos;
	private boolean recuperacaoPedidoOnStop;
	private double opRetorno;
	private int classPedPerminiteNaoEnviarPedido;
	private int classPedSalvaPedidoOrcamento;
	private String classPedDescricao;
	private boolean classPedControlaEstoque;
	private int classPedGeraDebito;
	private boolean classPedCalcularSt;
	private boolean classPedSalvaSaldoNegativo;
	private String classPedQualEstoque;
	private String nomeTabelaPedidosItens;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If data is null or has no extras, the exception is swallowed and index stays 0. The
		// picker branches below only use it when resultCode is RESULT_FIRST_USER.
		int index = 0;
		try {
			index = data.getExtras().getInt("INDEX");
		} catch (Exception e) {
		}
		// Request codes 100 to 1400 each belong to one picker screen. The chosen index is replayed
		// through that dialog's listener as if it had been picked there.
		if (requestCode == 100) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoTabelaPreco.onClick(aTabelaPreco, index);
			}
		} else if (requestCode == 200) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoFilial.onClick(aFilial, index);
			}
		} else if (requestCode == 300) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoPromotor.onClick(aPromotor, index);
			}
		} else if (requestCode == 400) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoTipoFrete.onClick(aTipoFrete, index);
			}
		} else if (requestCode == 500) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoTransportadora.onClick(aTransportadora, index);
			}
		} else if (requestCode == 600) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoClassificacaoPed.onClick(aClassificacaoPed, index);
			}
		} else if (requestCode == 700) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoPrazoPag.onClick(aPrazoPag, index);
			}
		} else if (requestCode == 800) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoFormaPag.onClick(aFormaPag, index);
			}
		} else if (requestCode == 900) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoPortador.onClick(aPortador, index);
			}
		} else if (requestCode == 1000) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoResponsavel.onClick(aResponsavel, index);
			}
		} else if (requestCode == 1100) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoMotorista.onClick(aMotorista, index);
			}
		} else if (requestCode == 1200) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoVeiculo.onClick(aVeiculo, index);
			}
		} else if (requestCode == 1300) {
			// Unlike the other pickers, this applies index with no resultCode check, so a result
			// without extras selects position 0.
			spinPedidoSugestoes.setSelection(index);
		} else if (requestCode == 1400) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoRcaComissionado.onClick(aRcaComissionado, index);
			}
		} else if (requestCode == 99) {
			cTitulos = new Titulos(BancoDeDados.getInstance(this))
					.retornarTitulosPorCliente(cliente.getCodCliente());

			((TitulosClienteAdapter) listTitulos.getAdapter())
					.atualizarLista(cTitulos);
		} else if (resultCode == 3) {
			String codProduto = data.getExtras().getString("CODPRODUTO");
			String temDesenhoTecnico = data.getExtras().getString(
					"TEM_DESENHO_TECNICO");
			String nomeDesenho = data.getExtras().getString("DESENHO_TECNICO");
			int politicaComercial = data.getExtras().getInt("POLITICA_COMERCIAL");
			
			String codPcom = null;
			// CODPCOM is read only for commercial policies 2 and 5, and TIPO_DESC and PRI_SEC only
			// for 5. Otherwise null is passed to deleteByPedido.
			if (politicaComercial == 2 || politicaComercial == 5)
				codPcom = data.getExtras().getString("CODPCOM");
			String tipoDesc = null, priSec = null;
			if (politicaComercial == 5){
				tipoDesc = data.getExtras().getString("TIPO_DESC");
				priSec = data.getExtras().getString("PRI_SEC");
			}
			
			// The drawing file is removed before its item row, while its name is still at hand;
			// only the flag "1" counts as having a drawing.
			if (temDesenhoTecnico != null
					&& temDesenhoTecnico.equals("1"))
				excluiDesenho(nomeDesenho);
				
			new PedidosItens(banco,nomeTabelaPedidosItens).deleteByPedido(numeroPedido, codProduto, codPcom, politicaComercial,tipoDesc,priSec);
				atualizarPedidoItens(true);
				esconderBotaoEnviar();
		} else if (requestCode == 999) {
			// The order is finalized only when no mandatory change is pending for the client (0).
			// The balance updates must run before finalizarPedido.
			if (Alteracao.isObrigatoriaPedente(banco, cliente.getCodCliente()) == 0) {
				atualizarSaldoRCAeCLIENTE();
				atualizarSaldoTrocaRCA();
				finalizarPedido();
			}
		} else if (resultCode == 1
				|| resultCode == 10
				&& data.getExtras().getBoolean("ATUALIZOU"))
		{
			atualizarPedidoItens(true);
			esconderBotaoEnviar();
		}
		else if (resultCode == 2)
		{
			String codprod = data.getExtras().getString("PRODUTO_CODPRODUTO");
			String desenho = data.getExtras().getString("PRODUTO_DESENHO_TECNICO");
			String temDesenhoTecnico = data.getExtras().getString("PRODUTO_EXISTE_DESENHO");
			int politicaComercial = data.getExtras().getInt("PRODUTO_SEQUENCIAL");
			String nomeDesenho = null;
			// With flag "0" the drawing name is stored as null.
			if (!temDesenhoTecnico.equals("0"))
				nomeDesenho = desenho;
			PedidosItens.atualizarTemDesenhoTecnico(banco, numeroPedido, codprod, nomeDesenho, temDesenhoTecnico,politicaComercial,nomeTabelaPedidosItens);

			atualizarPedidoItens(true);
			esconderBotaoEnviar();			
		}
		else if	(resultCode == 10)
		{
			atualizarPedidoItens(true);
		}
	}

	@Override
	public void finish() {
		if (this.recuperacaoPedidoOnStop) this.recuperacaoPedidoOnStop = false;
		
		// An edited existing order (result 1, not new) has its temp drawings and temp table copied
		// to the fixed ones first. The deletions below would otherwise wipe that data before it is
		// saved.
		if (this.resultado == 1 && !this.pedidoNovo)
		{
			copiaArquivosdeTempPastaDesenhos();
			Pedidos.copiarPedidoTabelaTemporariaFixa(this.pedido,this.banco, "Frm Pedido finish");
		}
		
		// These clean-ups run on every finish, whether or not the order was saved.
		Pedidos.deletePedidosNaoFinalizados(this.banco);
		Pedidos.deleteDadosTabelaTemporaria(this.banco);
		Produtos.excluirMarcacaoProximoPedido(this.banco);
		
		Log.i("FrmPedido", "finish");
		super.finish();
	}

	private void copiaArquivosdeDesenhosPastaTemp()
	{
		// The folders are cleared before copying, so TMP holds only this order's drawings. Missing
		// files are skipped, and copy errors are ignored.
		PathUtils.limparPastas();
		Cursor pedidoItens = PedidosItens.getByPedido(this.banco, numeroPedido,nomeTabelaPedidosItens);
		
		for (boolean hasItem = pedidoItens.moveToFirst(); hasItem; hasItem = pedidoItens.moveToNext())
		{
			String nomeDesenho = pedidoItens.getString(pedidoItens.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
			File desenho = new File(PathUtils.getPastaArquivosDesenho() + nomeDesenho);
			if (desenho.exists())
			{
				try 
				{
					FileCopy.copy(desenho.getPath(), PathUtils.getPastaArquivosTMP() + nomeDesenho);
				} 
				catch (IOException e) 
				{
				}
			}
		}
		pedidoItens.close();
	}
	
	private void copiaArquivosdeTempPastaDesenhos()
	{
		FileFilter desenhosFilter = new FileFilter() {
	        public boolean accept(File file) {
	            return file.getName().startsWith(numeroPedido);
	    }};
		
	    File arquivosAntigos = new File(PathUtils.getPastaArquivosDesenho());
	    // All drawing files whose names start with this order number are deleted first. A drawing
	    // removed while editing therefore does not survive after the temp copies are restored.
	    if (arquivosAntigos.exists() && arquivosAntigos.isDirectory())//Exclui os arquivos antigos
	    {
	    	File[] arquivos = arquivosAntigos.listFiles(desenhosFilter);
	    	if (arquivos != null)
	    	{
	    		for (File arquivo : arquivos)
	    			arquivo.delete();
	    	}
	    }
	    
		// This always reads TB_PEDIDOS_ITENS_TEMP, whatever nomeTabelaPedidosItens holds, because
		// this runs before finish clears the temporary table.
		Cursor pedidoItens = PedidosItens.getByPedido(this.banco, numeroPedido,"TB_PEDIDOS_ITENS_TEMP");
		for (boolean hasItem = pedidoItens.moveToFirst(); hasItem; hasItem = pedidoItens.moveToNext())
		{
			String nomeDesenho = pedidoItens.getString(pedidoItens.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
			File desenho = new File(PathUtils.getPastaArquivosTMP() + nomeDesenho);
			if (desenho.exists())
			{
				try 
				{
					FileCopy.copy(desenho.getPath(), PathUtils.getPastaArquivosDesenho() + nomeDesenho);
				} 
				catch (IOException e) 
				{
				}
			}
		}
		pedidoItens.close();
		// TMP is cleared only after every copy back has been tried. A failed copy is ignored, and
		// that file is lost with the folder.
		PathUtils.limparPastas();
	}
	
	public void excluiDesenho(String nomeDesenho) 
	{
		// The folder and file name are joined directly, so nomePastaDesenhos must end with a path
		// separator.
		File desenho = new File(this.nomePastaDesenhos + nomeDesenho);
		Log.i("excluiDesenho", this.nomePastaDesenhos + nomeDesenho);
		if (desenho.exists())
			desenho.delete();
	}

	/**
	 * Each item's drawing is deleted while the rows still exist; once deleteByPedido runs, the
	 * names are gone.
	 */
	private void excluirTodosItensPedido()
	{
		Cursor cDadosExcluirPedido = PedidosItens.getByPedido(this.banco, this.numeroPedido,nomeTabelaPedidosItens);
		for (boolean itensExcluir = cDadosExcluirPedido.moveToFirst(); itensExcluir; itensExcluir = cDadosExcluirPedido.moveToNext())
		{
			String nomeDesenho = cDadosExcluirPedido.getString(cDadosExcluirPedido.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
			excluiDesenho(nomeDesenho);
		}
		this.pItens.deleteByPedido(this.pedido.getNumeroPedido());
		this.atualizarPedidoItens(true);
	}

	/**
	 * This reads the current row of cClassificacaoPed, which must already be positioned. The stock
	 * and branch steps at the end read the same row.
	 */
	private void carregarClassificacaoPed()
	{
		this.classPedDescricao = this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("DESCRICAO"));
		this.classPedQualEstoque = this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("QUAL_ESTOQUE"));
		this.classPedGeraDebito = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("GERA_DEBITO"));
		this.classPedSalvaSaldoNegativo = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("SALVA_SALDO_NEGATIVO")) == 1;
		this.classPedPerminiteNaoEnviarPedido = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("PERMITE_NAO_ENVIAR"));
		this.classPedSalvaPedidoOrcamento = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("SALVA_PEDIDO_ORCAMENTO"));
		this.classPedCalcularSt = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("CALCULAR_ST")) == 1;
		// ORCAMENTO is compared as text against "1", while the other flags are read as ints.
		this.classPedOrcamento = this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("ORCAMENTO")).equals("1");
		this.classPedTroca = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("TROCA")) == 1;
		this.classPedBloqueiaAlterarPreco = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("BLOQUEIA_ALTERAR_PRECO")) == 1;
		// When price changes are blocked, the return percentage is forced to 0 and its panel is
		// hidden instead of loading the default.
		if (this.classPedBloqueiaAlterarPreco)
		{
			this.opRetorno = 0;
			LinearLayout llytPoliticaRetorno = (LinearLayout) this.findViewById(R.id.FrmPedido_llytPoliticaRetornoMaster);
			llytPoliticaRetorno.setVisibility(View.GONE);
		}
		else
			this.carregarPoliticaRetorno(Utilitarios.getParametros().getPercentualDefaultRetorno());
		this.verificaPorOndeControlaEstoque();
		this.carregarFilialClasped();
		Log.i("classPedControlaEstoque", String.valueOf(this.classPedControlaEstoque));
	}

	/**
	 * Parameter 2 reads the classification's CONTROLA_ESTOQUE, and parameter 1 always controls.
	 * With parameter 3 stock is controlled when billing is today or earlier, so a billing date of
	 * tomorrow gives false. Any other value disables control.
	 */
	private void verificaPorOndeControlaEstoque() {
		if (Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 2)
			this.classPedControlaEstoque = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("CONTROLA_ESTOQUE")) == 1;
		else if(Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 3)
		{
			try
			{
				Date dataAtual = new Date();
				Date dataFaturamento = this.pedido.getDataFaturamento();
				if(dataFaturamento.getTime() <= dataAtual.getTime())
					this.classPedControlaEstoque = true;
				else
					this.classPedControlaEstoque = false;
			}
			catch (Exception e)
			{
				//essa exceção acontece se a data de faturamento vier null
				//nesse caso o estoque é sempre controlado
				this.classPedControlaEstoque = true;
			}
		}
		else
			this.classPedControlaEstoque = Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 1 ? true : false;
		
		Log.i("classPedControlaEstoque", this.classPedControlaEstoque ? "SIM" : "NÃO");
	}

	/**
	 * The classification's branch overwrites the order's branch only when both classification and
	 * product branches are enabled and the order-level branch is not.
	 */
	private void carregarFilialClasped() {
		if (Utilitarios.getParametros().isUsaClassPedFilial() && 
			Utilitarios.getParametros().isUsaFilialProduto() &&
			!Utilitarios.getParametros().isUsaFilial()) 
			this.pedido.setCodFilial(this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("CODFILIAL")));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("FrmPedido", "onItemClick");

		if (parent == this.listItensPedido) {
			// Keeps the offset of the first visible row so the list position can be restored
			// later; it is 0 when the list is empty.
			View lastView = this.listItensPedido.getChildAt(0);
			this.top = (lastView == null) ? 0 : lastView.getTop();
			WidgetQuickAction qa = new WidgetQuickAction(this);
			WidgetQuickActionItem itemExcluir = new WidgetQuickActionItem(
					position, "Excluir", this.getResources().getDrawable(
							R.drawable.ic_pedido_excluir));

			WidgetQuickActionItem itemAlterar = new WidgetQuickActionItem(
					position, "Alterar", this.getResources().getDrawable(
							R.drawable.ic_pedido_alterar));

			WidgetQuickActionItem itemAlerta = new WidgetQuickActionItem(
					position, "Alerta", this.getResources().getDrawable(
							R.drawable.ic_alerta));

			WidgetQuickActionItem itemInformacoes = new WidgetQuickActionItem(
					position, "Informações", this.getResources().getDrawable(
							R.drawable.ic_informacao));

			WidgetQuickActionItem itemDesenho = new WidgetQuickActionItem(
					position, "Desenho", this.getResources().getDrawable(
							R.drawable.ic_desenho_tecnico));

			WidgetQuickActionItem itemClassificacao = new WidgetQuickActionItem(
					position, "Classificação", this.getResources().getDrawable(
							R.drawable.ic_classificar_produto));
			
			WidgetQuickActionItem itemLegendaComodato = new WidgetQuickActionItem(
					position, Utilitarios.getParametros().getLegendaTroca()	, this.getResources().getDrawable(
							R.drawable.ic_troca));
			
			// This relies on list positions matching cursor positions one to one.
			this.cItens.moveToPosition(position);
			int politicaComercial = this.cItens.getInt(this.cItens.getColumnIndexOrThrow("POLITICA_COMERCIAL"));
			double precoVenda = this.cItens.getDouble(this.cItens.getColumnIndexOrThrow("PRECO_VENDA"));
			
			// item sem preço dessa política só mostra as informações
			if(politicaComercial == 6 && precoVenda == 0){
				qa.addActionItem(itemInformacoes);
				qa.show(view);
				qa.setOnActionItemClickListener(this);
				return;
			}
			
			qa.addActionItem(itemExcluir);
			qa.addActionItem(itemAlterar);

			// Which actions appear depends on the icons the row binding made visible in the
			// clicked view.
			if (view.findViewById(
					R.id.FrmPedido_listItensPedido_Item_imgDivergenciaQtdAtendida)
					.getVisibility() == View.VISIBLE) {
				qa.addActionItem(itemAlerta);
			}

			if (view.findViewById(
					R.id.FrmPedido_listItensPedido_Item_imgTemDesenhoTecnico)
					.getVisibility() == View.VISIBLE) {
				qa.addActionItem(itemDesenho);
			}

			if (view.findViewById(
					R.id.FrmPedido_listItensPedido_Item_imgProdutoClassificado)
					.getVisibility() == View.VISIBLE) {
				qa.addActionItem(itemClassificacao);
			}
			// If QUANTIDADE_TROCA is not in the cursor, getColumnIndexOrThrow throws, and the
			// exchange action is simply left out.
			try
			{
				if(this.cItens.getDouble(this.cItens.getColumnIndexOrThrow("QUANTIDADE_TROCA")) > 0)
					qa.addActionItem(itemLegendaComodato);
			}
			catch (Exception e) {
			}
			qa.show(view);
			qa.setOnActionItemClickListener(this);
		} else if (parent == this.listTitulos) {
			Intent intent = new Intent(this, FrmVisualizarTitulo.class);
			Bundle bundle = new Bundle();
			this.cTitulos.moveToPosition(position);
			bundle.putString("CODCLIENTE", this.cTitulos.getString(this.cTitulos
					.getColumnIndexOrThrow("CODCLIENTE")));
			bundle.putString("CODTITULO", this.cTitulos.getString(this.cTitulos
					.getColumnIndexOrThrow("CODTITULO")));
			intent.putExtras(bundle);

			// Request 99 is used only when title write-off is enabled; its result reloads the
			// client's titles into the list.
			if (Utilitarios.getParametros().isHabilitaBaixaTitulo()) {
				this.startActivityForResult(intent, 99);
			} else {
				this.startActivity(intent);
			}
		}
	}
}
