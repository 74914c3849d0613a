package br.com.calleria.gui;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.PComPromoCliCab;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Utilitarios;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private String nomeTabela;
	private String nomeTabelaItens;
	private int qtdItensPedido;
	private String qualEstoque;
	private String codClassPed;
	private boolean calcularSt;
	private String codFilial;
	private String codFilialOriginal;
	private String codPrazoPag;

	private boolean controlaEstoqueProdutos;

	TabHost tabHost;
	private int colunaPreco;
	private boolean haProdBloqueado;
	private ListView listPesquisa;
	private ListView listPedidosAnteriores;
	private ListView listProdutosPCom0;
	private ListView listProdutosPCom1;
	private ListView listProdutosPCom2;
	private ListView listProdutosPCom3;
	private ListView listProdutosPCom4;
	private ListView listProdutosPCom5;

	private ImageButton btnAdicionarPcom0;
	private ImageButton btnTodosOuNadaPcom0;
	private ImageButton btnRemoverPcom0;
	private EditText editQuantidadePcom0;
	private ImageButton btnAdicionarPcom1;
	private ImageButton btnTodosOuNadaPcom1;
	private ImageButton btnRemoverPcom1;
	private EditText editQuantidadePcom1;
	private ImageButton btnAdicionarPcom4;
	private ImageButton btnTodosOuNadaPcom4;
	private ImageButton btnRemoverPcom4;
	private EditText editQuantidadePcom4;
	private ListView listProdutosProximoPedido;

	private TextView textLegendaEsquerda;
	private TextView textLegendaDireita;
	private LinearLayout llytMenuRodape;
	private LinearLayout llytMenuRodapePcom5;

	private ClienteBase cliente;
	private double retorno;
	private double encargoPrazo;
	private double saldoLiberadoCliente;
	private String numeroPedido;
	private Cursor cGruposPcom2;
	private Cursor cGruposPcom4;
	private Cursor cGruposPcom5;
	private Cursor cProdutosProximoPedido;
	private BancoDeDados banco;
	private double totalPedioSt = 0;
	private double totalPedioIpi = 0;
	private boolean marcarTudo = true;
	private ArrayList<String> listaClientesProdutos = new ArrayList<String>();
	Pedidos pedido;
	PedidosItens pedidoItem;
	private double totalPedido;
	private PComDescProMixCasadaCab pComDescProMixCasadaCab;

	TabelaPrecoCabBase tabelaPrecoCab;
	private Handler handler;
	private ProgressDialog pDialog;

	private Produtos produtos;

	private Rca rca;

	/**
	 * Static, so shared by every instance of this screen. It stays null until the background load
	 * finishes and is replaced whenever the footer is refreshed.
	 */
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;

	/**
	 * Static maps outlive a single Activity. They are reassigned from the database on load and on
	 * each footer refresh, not updated in place.
	 */
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
	static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
	static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada = new HashMap<String, Boolean>();

	private String codTabPrecoSelec;
	private String codPromotor;
	int qtdAddGrupoPcom0 = 0;
	int qtdAddGrupoPcom4 = 0;

	private int qtdcaraterFiltro;
	private PComDescProMixCab pcomDecProMixCab;
	private PedidosItens pItens;
	private boolean liberarOnResume = false;

	private boolean isTable = false;

	boolean retorno2 = false;
	boolean retorno3 = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, and getTabHost() may set
		// the content view, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		tabHost = getTabHost();

		LayoutInflater.from(this).inflate(R.layout.frm_pedido_lista_produtos,
				tabHost.getTabContentView(), true);

		// The custom title layout can only be set after the feature was requested above and the
		// tab content was inflated.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.frm_janela_customizada);
		// If the title views are missing from the custom layout, the exception is ignored and the
		// screen opens with the default title text and icon.
		try {
			TextView txtTituloJanela = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
			txtTituloJanela.setText("Adicionar Itens");
			ImageView imgIconeJanela = (ImageView) findViewById(R.id.JanelaCustomizada_icone);
			imgIconeJanela
					.setImageResource(R.drawable.ic_pedido_adicionar_item_icone);

		} catch (Exception e) {
		}

		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(
				R.string.mensagemInformacaoAguardeProcessamento));

		pDialog.show();

		// Setting the default locale affects number and date formatting for the whole process, not
		// just this screen.
		codFilial = null;
		// Trocar por Locale BR
		Locale.setDefault(new Locale("pt", "BR"));

		// Recupera os itens que foram enviados por parametro na Intent
		Intent intent = getIntent();
		// The Intent must carry extras; with no extras, bundle is null and the reads below throw.
		Bundle bundle = intent.getExtras();

		banco = BancoDeDados.getInstance(this);

		cliente = (ClienteBase) bundle.getSerializable("CLIENTE");
		retorno = bundle.getDouble("RETORNO");
		colunaPreco = bundle.getInt("COLUNA_PRECO");
		encargoPrazo = bundle.getDouble("ACRESCIMO_PRAZO");
		codPrazoPag = bundle.getString("CODPRAZOPAG");
		saldoLiberadoCliente = bundle.getDouble("SALDO_CLIENTE");
		numeroPedido = bundle.getString("NUMERO_PEDIDO");
		nomeTabela = bundle.getString("NOME_TABELA");
		nomeTabelaItens = bundle.getString("NOME_TABELA_ITENS");
		qtdItensPedido = bundle.getInt("QTD_ITENS_PEDIDO");
		qualEstoque = bundle.getString("QUAL_ESTOQUE");
		codClassPed = bundle.getString("CODCLASSIFICACAOPED");
		calcularSt = bundle.getBoolean("CALCULAR_ST");
		codFilial = bundle.getString("CODFILIAL");
		codFilialOriginal = bundle.getString("CODFILIAL_ORIGINAL");
		codTabPrecoSelec = bundle.getString("CODTABELAPRECO");
		qtdAddGrupoPcom0 = bundle.getInt("QTD_ADD_GRUPO_PCOM0");
		qtdAddGrupoPcom4 = bundle.getInt("QTD_ADD_GRUPO_PCOM4");
		controlaEstoqueProdutos = bundle.getBoolean("CONTROLA_ESTOQUE");
		tabelaPrecoCab = (TabelaPrecoCabBase) bundle
				.getSerializable("TABELA_PRECO_CAB");

		// If Rca cannot be built, the error is ignored and rca stays null.
		try {
			rca = new Rca(banco);
		} catch (Exception e) {
		}

		codPromotor = bundle.getString("CODPROMOTOR");

		// Screen size constants increase with size, so ">= LARGE" covers both large and xlarge
		// screens. isTable gates batch inclusion in resetBotoesAdicionarDireto.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			this.isTable = true;
		}

		Log.i("qtdAddGrupoPcom0", String.valueOf(qtdAddGrupoPcom0));
		Log.i("qtdAddGrupoPcom4", String.valueOf(qtdAddGrupoPcom4));

		produtos = new Produtos(banco);
		totalPedido = Pedidos.getTotalPedido(numeroPedido, nomeTabelaItens,
				banco);

		pedidoItem = new PedidosItens(banco, nomeTabelaItens);
		totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido,
				this);

		totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido, this);
		
		qtdcaraterFiltro = Utilitarios.getParametros()
				.getQuantidadeCaracteresFiltro();

		pItens = new PedidosItens(banco, nomeTabelaItens);
		pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, nomeTabela);

		retorno2 = GruposProdutos.isDadosGrupoProduto(banco, "_2");
		retorno3 = GruposProdutos.isDadosGrupoProduto(banco, "_3");

		// The Handler is created here on the UI thread, so Runnables posted from the worker thread
		// run on the UI thread.
		handler = new Handler();

		// Utilização de Thread para trazer os dados na tabela produtos e
		// retornar para a tela
		Thread rotina = new Thread() {
			@Override
			public void run() {

				haProdBloqueado = Clientes.haProdutosBloqueados(banco,
						cliente.getCodCliente());
				listaClientesProdutos = PedidosItens.getByClientes(
						numeroPedido, cliente.getCodCliente(), banco);

				mapProdutoPoliticaComercial = PedidosItens
						.getCodProdutoPoliticaComercial(banco, nomeTabelaItens,
								numeroPedido);

				mapProdutoQuantidadePedido = PedidosItens
						.getCodProdutoQuantidadePedido(banco, nomeTabelaItens,
								numeroPedido);

				mapProdutoQuantidadeTroca = PedidosItens
						.getCodProdutoQuantidadeTroca(banco, nomeTabelaItens,
								numeroPedido);

				pcomDecProMixCab = new PComDescProMixCab(banco);
				pComDescProMixCasadaCab = new PComDescProMixCasadaCab(banco);

				carregaGrupoProduto0(true);
				carregaGrupoProduto1(true);

				cGruposPcom2 = pcomDecProMixCab.getAll(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente.getCodCliente(),
						codClassPed, haProdBloqueado, codPromotor);

				cGruposPcom4 = PComPromoCliCab.getAll(banco, cliente
						, cliente.getCodTabelaPreco(codTabPrecoSelec, true), retorno, colunaPreco,
						encargoPrazo, qualEstoque, haProdBloqueado,
						codClassPed, codFilial, calcularSt, codPromotor,
						controlaEstoqueProdutos);

				cGruposPcom5 = pComDescProMixCasadaCab.getAll(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente.getCodCliente(),
						codClassPed, haProdBloqueado, codPromotor);

				cProdutosProximoPedido = produtos.getProdutoProximoPedido(
						haProdBloqueado, cliente.getCodCliente(), codClassPed,
						codFilial, codPromotor, controlaEstoqueProdutos);

				// These maps are static and outlive this Activity, so all-or-nothing marks left by
				// an earlier instance are dropped here.
				mapProdutoAdicionarAoPedidoTudoOuNada.clear();

				handler.post(new Runnable() {

					public void run() {

						inicializar();
						carregaTipoGrupo0();
						carregaTipoGrupo1();

						// The tab listener is registered only after inicializar(), so a tab change
						// never reaches footer views that do not exist yet.
						getTabHost().setOnTabChangedListener(
								new TabHost.OnTabChangeListener() {
									public void onTabChanged(String tabId) {
										resetBotoesAdicionarDireto();
										// The policy-5 tab is recognised by its tab id, which must
										// equal the configured legend text. That tab gets its own
										// footer and every other tab gets the default one.
										if (tabId.equals(Utilitarios
												.getParametros()
												.getLegendaPoliticaComercial5())) {
											llytMenuRodape.setVisibility(View.GONE);
											llytMenuRodapePcom5.setVisibility(View.VISIBLE);
										} else {
											llytMenuRodape.setVisibility(View.VISIBLE);
											llytMenuRodapePcom5.setVisibility(View.GONE);
										}
										atualizarRodape();
									}
								});
					}
				});
			}
		};
		rotina.start();
	}

	/**
	 * Reseta para padrão o botão de adicionar itens na tela
	 */
	private void resetBotoesAdicionarDireto() {

		// Batch inclusion controls exist only when the parameter allows it on large screens. Any
		// failure while resetting them, for example a button absent from the layout, is ignored.
		if (Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable) {

			try {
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
				btnRemoverPcom4.setVisibility(View.VISIBLE);
				editQuantidadePcom4.setVisibility(View.VISIBLE);

				// After a reset, the next all-or-nothing press starts by marking everything again.
				marcarTudo = true;

			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onResume() {

		// super.onResume() must run in both branches, because Android throws if an Activity skips
		// it.
		if (liberarOnResume) {

			PedidosLog.registrar(2, numeroPedido == null ? "" : numeroPedido,
					"FrmPedidoListaProdutos.onResume", banco);

			super.onResume();
			atualizarRodape();

		} else {

			super.onResume();
		}

	}

	/**
	 * Reloads the three order maps from the database before redrawing, so each adapter reads the
	 * current quantities. These queries run on the calling thread, which is the UI thread here.
	 */
	private void atualizarRodape() {

		mapProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(
				banco, nomeTabelaItens, numeroPedido);

		mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(
				banco, nomeTabelaItens, numeroPedido);

		mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(
				banco, nomeTabelaItens, numeroPedido);

		FrmPedidoInserirProdutosPcom.carregaLegendaPedidoGeral(
				pItens.getTotalByPedido(numeroPedido, this), pedido, pItens,
				this, textLegendaEsquerda, textLegendaDireita, banco,
				nomeTabelaItens);

		carregarCoresPcom5();

		// A list can be null, or have no adapter yet, while the background load is still running,
		// so each one is checked before refreshing. Every adapter set on these lists must extend
		// BaseAdapter, or the cast throws ClassCastException.
		if ( (listProdutosPCom0 != null) && (listProdutosPCom0.getAdapter() != null) ) {
			((BaseAdapter) listProdutosPCom0.getAdapter()).notifyDataSetChanged();
		}

		if ( (listProdutosPCom1 != null) && (listProdutosPCom1.getAdapter() != null) ) {
			((BaseAdapter) listProdutosPCom1.getAdapter()).notifyDataSetChanged();
		}

		if ( (listProdutosPCom2 != null) && (listProdutosPCom2.getAdapter() != null) ) {
			((BaseAdapter) listProdutosPCom2.getAdapter()).notifyDataSetChanged();
		}

		if ( (listProdutosPCom3 != null) && (listProdutosPCom3.getAdapter() != null) ) {
			((BaseAdapter) listProdutosPCom3.getAdapter()).notifyDataSetChanged();
		}

		if ( (listProdutosPCom4 != null) && (listProdutosPCom4.getAdapter() != null) ) {
			((BaseAdapter) listProdutosPCom4.getAdapter()).notifyDataSetChanged();
		}

		if ( (listProdutosPCom5 != null) && (listProdutosPCom5.getAdapter() != null) ) {
			((BaseAdapter) listProdutosPCom5.getAdapter()).notifyDataSetChanged();
		}

		if ( (listPedidosAnteriores != null) && (listPedidosAnteriores.getAdapter() != null) ) {
			((BaseAdapter) listPedidosAnteriores.getAdapter()).notifyDataSetChanged();
		}

		if ( (listPesquisa != null) && (listPesquisa.getAdapter() != null) ) {
			((BaseAdapter) listPesquisa.getAdapter()).notifyDataSetChanged();
		}

		if ( (listProdutosProximoPedido != null) && (listProdutosProximoPedido.getAdapter() != null) ) {
			((BaseAdapter) listProdutosProximoPedido.getAdapter()).notifyDataSetChanged();
		}
	}

}
