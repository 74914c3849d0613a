package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Utilitarios;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FrmPedidoListaProdutos_v2 extends TabActivity 
implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener{
	// Formulário de inserção de itens no pedido.

	public boolean controlaEstoqueProdutos;
	//Parâmetros
	private TabelaPrecoCabBase tabelaPrecoCab;
	public BancoDeDados banco;

	private boolean marcarTudo = true;
	private double totalPedioIpi = 0.0;
	private double totalPedioSt = 0.0;
	boolean retorno2 = false;
	boolean retorno3 = false;
	private int qtdcaraterFiltro;
	private double opRetorno;
	private boolean haProdBloqueado;
	private String codClassPed;
	public boolean calcularSt;

	private Produtos produtos;
	public String numeroPedido;
	private PedidosItens pItens;
	public ClienteBase cliente;
	public String nomeTabela;
	public String nomeTabelaItens;
	private PrazoPagBase prazoPagBase;
	private double saldoLiberadoCliente;
	public String qualEstoque;
	private String nomePastaDesenhos;
	PedidosItens pedidoItem;
	Pedidos pedido;
	/**
	 * Static, so it outlives the activity; onCreate resets it before reading it from the extras.
	 */
	public static String codFilial= null;
	private boolean isTroca;
	private boolean classPedBloqueiaAlterarPreco;
	private String codTabPrecoSelec;
	private String codPromotor;
	private Handler handler;
	public static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	/**
	 * These maps are static, so they are shared by every instance. The worker thread in onCreate
	 * replaces them with the current order's data.
	 */
	public static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
	public static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
	public static HashMap<String, Double> mapProdutoQuantidadeBonificacao = new HashMap<String, Double>();
	public static HashMap<String, Double> mapProdutoPrecoVendaPedido = new HashMap<String, Double>();
	public static HashMap<String, String> mapProdutoTabelaPreco = new HashMap<String, String>();	
	public static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada = new HashMap<String, Boolean>();

	private int indexTipoGrupoProduto0;
	private int indexTipoGrupoProduto1;
	private String tipoGrupoProdutos1 = "";
	
	private AlertDialog aTipoGrupoProdutos0;
	private AlertDialog aTipoGrupoProdutos1;

	private boolean isTable = false;
	public PComDescProMixCasadaCab pComDescProMixCasadaCab;

	public ArrayList<String> listaClientesProdutos = new ArrayList<String>();

	private LinearLayout llytMenuRodape;
	private LinearLayout llytMenuRodapePcom5;	

	/**
	 * Define o sufixo da tabela de grupos de produtos conforme a opção escolhida na grade 1.
	 */
	private void qualTipoGrupoProduto1(){
		// Index 0 always means the base table with no suffix. With only one extra group loaded,
		// any nonzero index selects that group. With both loaded, 1 selects "_2" and 2 selects
		// "_3".
		if(indexTipoGrupoProduto1 != 0){
			if(retorno2 && retorno3){
				if(indexTipoGrupoProduto1 == 1){
					tipoGrupoProdutos1 = "_2";
				}else if(indexTipoGrupoProduto1 == 2){
					tipoGrupoProdutos1 = "_3";
				}else{
					tipoGrupoProdutos1 = "";
				}
			}else if(retorno2){
				tipoGrupoProdutos1 = "_2";
			}else if(retorno3){
				tipoGrupoProdutos1 = "_3";
			}else{
				tipoGrupoProdutos1 = "";
			}
		}else{
			tipoGrupoProdutos1 = "";
		}
	}

	/**
	 * Seleciona o índice inicial do tipo de grupo da grade 0 a partir do grupo padrão do RCA.
	 */
	private void carregarIndiceTipoGrupo0(){
		if(Rca.getInstance(banco).getGrupoProdutoPadrao() != 0){
			// With both groups loaded and a default other than 2 or 3, the index keeps its
			// previous value.
			if(retorno2 && retorno3){
				if(Rca.getInstance(banco).getGrupoProdutoPadrao() == 2){
					indexTipoGrupoProduto0 = 1;
				}else if(Rca.getInstance(banco).getGrupoProdutoPadrao() == 3){
					indexTipoGrupoProduto0 = 2;
				}
			}else if(retorno2){
				indexTipoGrupoProduto0 = 1;
			}else if(retorno3){
				indexTipoGrupoProduto0 = 2;
			}else{
				indexTipoGrupoProduto0 = 0;
			}
		}else{
			indexTipoGrupoProduto0 = 0;
		}
	}

	/**
	 * Seleciona o índice inicial do tipo de grupo da grade 1 a partir do grupo padrão do RCA.
	 */
	private void carregarIndiceTipoGrupo1(){
		if(Rca.getInstance(banco).getGrupoProdutoPadrao() != 0){
			if(retorno2 && retorno3){
				if(Rca.getInstance(banco).getGrupoProdutoPadrao() == 2){
					indexTipoGrupoProduto1 = 1;
				}else if(Rca.getInstance(banco).getGrupoProdutoPadrao() == 3){
					indexTipoGrupoProduto1 = 2;
				}
			}else if(retorno2){
				indexTipoGrupoProduto1 = 1;
			}else if(retorno3){
				indexTipoGrupoProduto1 = 2;
			}else{
				indexTipoGrupoProduto1 = 0;
			}
		}else{
			indexTipoGrupoProduto1 = 0;
		}
	}

	private void carregaTipoGrupo0(){
		// Quantidade de tipos de grupos disponíveis
		int qtdTipos = retorno2 ? 2 : 1;
		if(retorno3){
			qtdTipos++;
		}
		carregarIndiceTipoGrupo0();
		qualTipoGrupoProduto0();
		if(qtdTipos > 1){
			Spanned[] legendas = new Spanned[qtdTipos];
			legendas[0] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos1());
			int posicao = 0;
			if(retorno2){
				legendas[1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos2());
				posicao = 1;
			}
			if(retorno3){
				legendas[posicao + 1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos3());
			}
			aTipoGrupoProdutos0 = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertTipoGrupoProduto)
					.setSingleChoiceItems(legendas, indexTipoGrupoProduto0, eventoTipoGrupoProduto0).create();
			btnDefinirTipoGrupoProdutos0.setVisibility(View.VISIBLE);
			btnDefinirTipoGrupoProdutos0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					aTipoGrupoProdutos0.show();
				}
			});
		}else{
			btnDefinirTipoGrupoProdutos0.setVisibility(View.GONE);
		}
	}

	private void carregaTipoGrupo1(){
		// Quantidade de tipos de grupos disponíveis
		int qtdTipos = retorno2 ? 2 : 1;
		if(retorno3){
			qtdTipos++;
		}
		// Must run before qualTipoGrupoProduto1, which derives the table suffix from this index.
		carregarIndiceTipoGrupo1();
		qualTipoGrupoProduto1();
		if(qtdTipos > 1){
			Spanned[] legendas = new Spanned[qtdTipos];
			legendas[0] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos1());
			int posicao = 0;
			if(retorno2){
				legendas[1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos2());
				posicao = 1;
			}
			if(retorno3){
				legendas[posicao + 1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos3());
			}
			aTipoGrupoProdutos1 = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertTipoGrupoProduto)
					.setSingleChoiceItems(legendas, indexTipoGrupoProduto1, eventoTipoGrupoProduto1).create();
			btnDefinirTipoGrupoProdutos1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					aTipoGrupoProdutos1.show();
				}
			});
		}else{
			btnDefinirTipoGrupoProdutos1.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Define o Título da Janela
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// getTabHost() installs the activity's content view, so the custom title feature must be
		// requested before this line; Android rejects feature requests once content exists.
		LayoutInflater.from(this).inflate(R.layout.frm_pedido_lista_produtos_v2, getTabHost().getTabContentView(), true);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.frm_janela_customizada);
		// Failures while filling the title are ignored, so a layout without these views still
		// opens the screen.
		try{
			((TextView)findViewById(R.id.JanelaCustomizada_titulo)).setText("Adicionar Itens v2");
			((ImageView)findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_pedido_adicionar_item_icone);
		}catch(Exception e){}

			codFilial=null;
			isTroca = false;
			classPedBloqueiaAlterarPreco = true;

			/**
			 * Força o formato PT-BR.
			 */
			Locale.setDefault(new Locale("pt","BR"));

			// Callers must pass extras; getExtras() returns null when there are none, and every
			// read below would then fail.
			Bundle e  = getIntent().getExtras();
			// Inicializa o banco de dados
			banco = BancoDeDados.getInstance(this);

			//Recupera dados passados como parâmetro
			cliente = (ClienteBase)e.getSerializable("CLIENTE");			
			opRetorno = e.getDouble("RETORNO");
			prazoPagBase = (PrazoPagBase)e.getSerializable("PRAZOPAG");
			saldoLiberadoCliente 				= e.getDouble("SALDO_CLIENTE");
			numeroPedido 				= e.getString("NUMERO_PEDIDO");
			nomeTabela 				= e.getString("NOME_TABELA");
			nomeTabelaItens 		= e.getString("NOME_TABELA_ITENS");
			nomePastaDesenhos 		= e.getString("NOME_PASTA_DESENHOS");
			qualEstoque				= e.getString("QUAL_ESTOQUE");
			codClassPed 			= e.getString("CODCLASSIFICACAOPED");
			calcularSt				= e.getBoolean("CALCULAR_ST");
			codFilial				= e.getString("CODFILIAL");
			isTroca = e.getBoolean("IS_TROCA");
			// getBoolean yields false for a missing key, which overrides the true set above.
			classPedBloqueiaAlterarPreco = e.getBoolean("CLASSPED_BLOQUEIA_ALTERAR_PRECO");
			codTabPrecoSelec 		= e.getString("CODTABELAPRECO");
			this.controlaEstoqueProdutos = e.getBoolean("CONTROLA_ESTOQUE");
			this.tabelaPrecoCab = (TabelaPrecoCabBase)e.getSerializable("TABELA_PRECO_CAB");
			codPromotor = e.getString("CODPROMOTOR");
			
			// Em telas grandes ou maiores a lista é exibida em modo tabela.
	    	if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE){
	    		isTable = true;
	    	}
			
			produtos = new Produtos(banco);
			pedidoItem = new PedidosItens(banco,nomeTabelaItens);
			
			totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
			totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);

			qtdcaraterFiltro = Utilitarios.getParametros().getQuantidadeCaracteresFiltro();

			pItens = new PedidosItens(banco,nomeTabelaItens);
			pedido = Pedidos.getByNumeroPedido(numeroPedido,banco,nomeTabela);

			// These are set before the worker starts, so the runnable it posts sees them when it
			// builds the group dialogs.
			retorno2 = GruposProdutos.isDadosGrupoProduto(banco,"_2");
			retorno3 = GruposProdutos.isDadosGrupoProduto(banco,"_3");

			//Cria uma instância da Handler
			handler = new Handler();

			//Cria uma Thread para realizar as operações com banco no 2º plano
			new Thread() {					

				// Database reads run here, off the UI thread; views are only touched inside the
				// runnable posted through handler.
				@Override
				public void run() {
					//Operações com banco

					haProdBloqueado = Clientes.haProdutosBloqueados(banco, cliente.getCodCliente());
					listaClientesProdutos = PedidosItens.getByClientes(numeroPedido, cliente.getCodCliente(), banco);
					
					mapProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(banco, nomeTabelaItens, numeroPedido);
					mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco, nomeTabelaItens, numeroPedido);
					mapProdutoPrecoVendaPedido = PedidosItens.getCodProdutoPrecoVendaPedido(banco, nomeTabelaItens, numeroPedido);
					// When per-item price tables are not allowed, this static map keeps whatever
					// it held before.
					if(Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()){
						mapProdutoTabelaPreco = PedidosItens.getCodProdutoTabelaPreco(banco, nomeTabelaItens, numeroPedido);
					}

					mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco, nomeTabelaItens, numeroPedido);
					mapProdutoQuantidadeBonificacao = PedidosItens.getCodProdutoQuantidadeBonificacao(banco, nomeTabelaItens, numeroPedido);

					new PComDescProMixCab(banco);
					
					pComDescProMixCasadaCab = new PComDescProMixCasadaCab(banco);
					
					carregarGrupoProduto0Cursor(true);
					carregarGrupoProduto1Cursor(true);
					carregarGrupoProduto2Cursor();
					carregarGrupoProduto3Cursor();
					carregarGrupoProduto4Cursor();
					carregarGrupoProduto5ComboCursor();
					carregarGrupoProduto6ComboCursor();
					carregarGrupoProdutoProximoPedidoCursor();
					
					// Each opening starts with no tudo-ou-nada selections.
					mapProdutoAdicionarAoPedidoTudoOuNada.clear();
					
					// handler was created in onCreate on the UI thread, so this runnable runs
					// there after all the loads above have finished.
					handler.post(new Runnable() {
						public void run() {							
							// carregaTipoGrupo0/1 use btnDefinirTipoGrupoProdutos0/1, so those
							// buttons must be bound by this point.
							inicializar();
							carregaTipoGrupo0();
							carregaTipoGrupo1();
							
							// The listener is registered only after the data has loaded, so tab
							// changes before that point reset nothing.
							getTabHost().setOnTabChangedListener(new OnTabChangeListener() {
								
								@Override
								public void onTabChanged(String tabId) {
									// Any tab change drops pending tudo-ou-nada selections and
									// shows the per-item controls again.
									resetBotoesAdicionarDireto();
									// Na aba da política comercial 5, troca o menu do rodapé
									if(tabId.equals(Utilitarios.getParametros().getLegendaPoliticaComercial5())){
										llytMenuRodape.setVisibility(View.GONE);
										llytMenuRodapePcom5.setVisibility(View.VISIBLE);
									}else{
										llytMenuRodape.setVisibility(View.VISIBLE);
										llytMenuRodapePcom5.setVisibility(View.GONE);
									}
									
									atualizarRodape();
								}
							});
						}});

				}
			}.start();
	}

	/**
	 * Acts only in table mode; in list mode these buttons are never touched.
	 */
	private void resetBotoesAdicionarDireto(){
		if (isTable){
			// Any exception is swallowed so that a tab change never fails here; controls after the
			// failing call keep their state.
			try{
				mapProdutoAdicionarAoPedidoTudoOuNada.clear();
				
				btnTodosOuNadaPcom0.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
				btnTodosOuNadaPcom1.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
				btnTodosOuNadaPcom4.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
				
				btnAdicionarPcom0.setVisibility(View.VISIBLE);
				btnRemoverPcom0.setVisibility(View.VISIBLE);
				editQuantidadePcom0.setVisibility(View.VISIBLE);
				
				btnAdicionarPcom1.setVisibility(View.VISIBLE);
				btnRemoverPcom1.setVisibility(View.VISIBLE);
				editQuantidadePcom1.setVisibility(View.VISIBLE);
				
				btnAdicionarPcom4.setVisibility(View.VISIBLE);
				btnRemoverFiltroPCom4.setVisibility(View.VISIBLE);
				editQuantidadePcom4.setVisibility(View.VISIBLE);
				
				// Restores the value the field has at declaration.
				marcarTudo = true;
			}catch(Exception exp){}
		}
	}		

	private EditText editQuantidadePcom0;
	private ImageButton btnAdicionarPcom0;
	private ImageButton btnRemoverPcom0;

	private EditText editQuantidadePcom1;
	private ImageButton btnAdicionarPcom1;
	private ImageButton btnRemoverPcom1;

	private EditText editQuantidadePcom4;
	private ImageButton btnAdicionarPcom4;
	private ImageButton btnRemoverFiltroPCom4;

	private ImageButton btnTodosOuNadaPcom0;
	private ImageButton btnTodosOuNadaPcom1;
	private ImageButton btnTodosOuNadaPcom4;

	private ImageButton btnDefinirTipoGrupoProdutos0;
	private ImageButton btnDefinirTipoGrupoProdutos1;

}// encerra classe
