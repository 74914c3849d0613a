/*
 * Shows one client's status banners, credit summary and a menu of actions, and sends each action
 * to its screen or dialog. onCreate reads the client code from the intent extras, loads the
 * client, and fills the permit banner, the credit summary and the menu. atualizarLista refills the
 * opcoes and opcoesIcones maps from the database, and preencherLista draws them; onActivityResult
 * repeats this after every child screen returns. A tapped row is dispatched by its title text in
 * onClick. New orders, bonuses and no-sale records pass checks and optional confirmations, then a
 * GPS step shared through the leitor field starts the target screen; the online refresh runs on a
 * worker thread and posts its outcome back through a Handler.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Alteracao;
import br.com.calleria.bo.Bonificacao;
import br.com.calleria.bo.CadastroGeolocalizacao;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.ClienteLinhaVenda;
import br.com.calleria.bo.ClienteObservacoes;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.ConfiguracoesConexao;
import br.com.calleria.bo.Devolucoes;
import br.com.calleria.bo.FormasPag;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.Promotor;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.ResgateVendaFutura;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.bo.Titulos;
import br.com.calleria.bo.TitulosBaixados;
import br.com.calleria.bo.Venda;
import br.com.calleria.bo.VendaFutura;
import br.com.calleria.bo.Visita;
import br.com.calleria.dao.ClienteDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.CompartilhamentoUtils;
import br.com.calleria.util.DispositivoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.RecuperacaoPedidosUtils;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.Utilitarios;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

/**
 * Implements View.OnClickListener so one onClick handles both the financial summary panel and
 * every menu row inflated by preencherLista.
 */
public class FrmClienteSelecionado extends FrmJanelaCustomizada implements View.OnClickListener {
	/**
	 * Menu entries keyed by their ind* slot. The TreeMap sorts keys ascending, so Novo Pedido at
	 * 100 is drawn first and Ler Observações at 2200 last. Each value holds the title at index 0
	 * and the subtitle at index 1.
	 */
	private TreeMap<Double, String[]> opcoes = new TreeMap<Double, String[]>();
	/**
	 * Icon resource for each menu key. preencherLista unboxes the icon for every key it finds in
	 * opcoes, so every put into opcoes needs a matching put here.
	 */
	private TreeMap<Double, Integer> opcoesIcones = new TreeMap<Double, Integer>();

	// código
	private String codCliente;

	/**
	 * Loader for the client by code. atualizarLista calls it again on each refresh, so the screen
	 * follows changes made by child screens or by the online update.
	 */
	private Clientes clientes;
	// bo

	private Rca rca;
	// gps
	private LeitorGPS leitor;

	/**
	 * Financial summary dialog. It is rebuilt on every preencheLimiteCredito call and shown when
	 * llytFinanceiro is tapped.
	 */
	private AlertDialog aFinanceiro;
	private BancoDeDados banco;
	private LocationManager locationManager;

	/**
	 * Current client record. It is replaced on each atualizarLista and passed whole to most child
	 * screens through the extras.
	 */
	private ClienteBase cliente;

	private ImageView icone;
	private LinearLayout llytOpcoes;
	private LinearLayout llytClientePositivo;
	private LinearLayout llytClienteNegativado;
	private LinearLayout llytFinanceiro;
	private LinearLayout llytClienteInativo;
	private LinearLayout llytClienteRestrito;
	private LinearLayout llytClienteAlvara;
	private TextView titulo;
	private TextView textCodigoCliente;
	private TextView textRazaoSocial;
	private TextView textNomeFantasia;
	private TextView textContato;
	private TextView textClienteNegativo;
	private TextView textClienteRestrito;
	private TextView textClienteAlvaraLegenda;
	private TextView textLiberadoParaNovosPedidos;
	private TextView textLiberadoParaNovosPedidosLegenda;
	/**
	 * Observation rows of the client. They are loaded only for clients whose origin is "0" and
	 * stay null otherwise, which is why novoPedido, novaBonificacao and novaNaoVendaNaoVisita test
	 * for null first.
	 */
	private Cursor cObs;

	// MENUS
	private final double indNovoPedido = 100.00;
	/**
	 * Each ind* value fixes the entry's place in the sorted menu. Each mnu* title is also the text
	 * onClick matches, so changing a title changes which branch handles the tap.
	 */
	private final String mnuNovoPedido = "Novo Pedido";
	private final String subNovoPedido = "Para digitar um novo pedido para o cliente";
	private int iconNovoPedido = R.drawable.ic_novo_pedido;

	private final double indNovaBonificacao = 200.00;
	private final String mnuNovaBonificacao = "Nova Bonificação";
	private final String subNovaBonificacao = "Para digitar uma nova bonificação para o cliente";
	private int iconNovaBonificacao = R.drawable.ic_nova_bonificacao;

	private final double indNaoVendaVisita = 300.00;
	private final String mnuNaoVendaVisita = "Não Venda/Visita";
	private String subNaoVendaVisita = "Para registar uma justificativa pela não vendas ou não visitas";
	private final int iconNaoVendaVisita = R.drawable.ic_registrar_nao_venda_visita;

	private final double indResgateVendaFutura = 400.00;
	private final String mnuResgateVendaFutura = "Resgatar Venda Futura";
	private String subVendaFutura = "Para realizar um resgate de venda futura";
	private final int iconVendaFutura = R.drawable.ic_resgatar_venda_futura;

	private final double indCadastrarCoordenadas = 500.00;
	private final String mnuCadastrarCoordenadas = "Cadastrar Coordenada do GPS";
	private String subCadastrarCoordenadas = "Para registar a localização do cliente";
	private final int iconCadastrarCoordenadas = R.drawable.ic_cliente_geolocalizacao;

	/**
	 * 501 and 502 place Fotografar and Formulários after the GPS registration entry at 500 and
	 * before Atualizar at 600.
	 */
	private final double indTirarFotoCliente = 501.00;
	private final String mnuTirarFotoCliente = "Fotografar";
	private String subTirarFotoCliente = "Para registar a imagens do cliente";
	private final int iconTirarFotoCliente = R.drawable.ic_tirar_foto;

	private final double indAlterarCliente = 502.00;
	private final String mnuAlterarCliente = "Formulários";
	private String subAlterarCliente = "Para registar a informações do questionario";
	private final int iconAlterarCliente = R.drawable.ic_formularios;

	private final double indAtualizar = 600.00;
	private final String mnuAtualizar = "Atualizar";
	private final int iconAtualizar = R.drawable.ic_atualizar;

	private final double indCompartilhar = 700.00;
	/**
	 * Not final: atualizarBotoesPedido rewrites it to "Compartilhar Pedido" or "Compartilhar
	 * Pedidos", and onClick matches the drawn title with contains.
	 */
	private String mnuCompartilhar = "Compartilhar";
	private final int iconCompartilhar = R.drawable.ic_compartilhar;

	private final double indImprimir = 800.00;
	/**
	 * Rewritten by atualizarBotoesPedido in the same way as mnuCompartilhar, to "Imprimir Pedido"
	 * or "Imprimir Pedidos".
	 */
	private String mnuImprimir = "Imprimir";
	private final int iconImprimir = R.drawable.ic_imprimir;

	private final double indEncarte = 900.00;
	private final String mnuEncarte = "Ver Encarte ";
	private String subEncarte = "Para exibir encarte virtual com foto dos produtos";
	private final int iconEncarte = R.drawable.ic_catalogo_v2;

	private final double indCatalogo = 1000.00;
	private final String mnuCatalogo = "Ver Catálogo";
	private String subCatalogo = "Para exibir catálogo virtual com foto dos produtos";
	private final int iconCatalogo = R.drawable.ic_portfolio;

	private final double indPesquisarTitulos = 1100.00;
	private final String mnuVisualizarTitulos = "Pesquisar Títulos";
	private final String subVisualizarTitulos = "Para visualizar o contas a receber do cliente";
	private final int iconVisualizarTitulos = R.drawable.ic_pesquisar_titulos;

	private final double indPesquisarVendas = 1200.00;
	private final String mnuPesquisarVendas = "Pesquisar Vendas";
	private final String subPesquisarVendas = "Para visualizar vendas do telemarketing, internas e etc";
	private final int iconPesquisarVendas = R.drawable.ic_pesquisar_pedidos;

	private final double indPesquisarPedidos = 1300.00;
	private final String mnuPesquisarPedidos = "Pesquisar Pedidos";
	private final String subPesquisarPedidos = "Para visualizar os pedidos digitados do cliente";
	private final int iconPesquisarPedidos = R.drawable.ic_pesquisar_pedidos;

	private final double indPesquisarBonificacoes = 1400.00;
	private final String mnuPesquisarBonificacoes = "Pesquisar Bonificações";
	private final String subPesquisarBonificacoes = "Para visualizar as bonificações digitadas do cliente";
	private final int iconPesquisarBonificacoes = R.drawable.ic_pesquisar_pedidos;

	private final double indPesquisarVisitas = 1500.00;
	private final String mnuPesquisarNaoVendaVisita = "Pesquisar Não Venda/Visita";
	private final String subPesquisarNaoVendaVisita = "Para visualizar Não Visitas/Não Venda";
	private final int iconPesquisarNaoVendaVisita = R.drawable.ic_buscar;

	private final double indPesquisarResgateVendaFutura = 1600.00;
	private final String mnuPesquisarResgateVendaFutura = "Pesquisar Resgate de Venda Futura";
	private final String subPesquisarResgateVendaFutura = "Para visualizar os resgates de venda futura para esse cliente";
	private final int iconPesquisarResgateVendaFutura = R.drawable.ic_pesquisar_pedidos;

	private final double indPesquisarBaixaTitulos = 1700.00;
	private final String mnuPesquisarBaixaTitulos = "Pesquisar Baixa de Títulos";
	private final String subPesquisarBaixaTitulos = "Para visualizar as baixas de títulos registradas para esse cliente";
	private final int iconPesquisarBaixaTitulos = R.drawable.ic_pesquisar_titulos;

	private final double indVisualizarDevolucoes = 1800.00;
	private final String mnuVisualizarDevolucoes = "Pesquisar Devoluções";
	private String subVisualizarDevolucoes = "Para visualizar pedidos devolvidos pelo cliente";
	private final int iconVisualizarDevolucoes = R.drawable.ic_devolucoes;

	private final double indverCadastro = 1900.00;
	private final String mnuVerCadastro = "Ver Cadastro";
	private final String subVerCadastro = "Para visualizar informações cadastrais detalhadas do cliente";
	private final int iconVerCadastro = R.drawable.ic_detalhes_cliente;

	private final double indVerSintegra = 2000.00;
	private final String mnuVerSintegra = "Ver Sintegra";
	private final String subVerSintegra = "Para visualizar informações cadastrais detalhadas do cliente no Sintegra";
	private final int iconVerSintegra = R.drawable.ic_sintegra;

	private final double indMostrarNoMapa = 2100.00;
	private final String mnuMostrarNoMapa = "Ver no Mapa";
	private String subMostrarNoMapa = "Para visualizar a localização do cliente no mapa";
	private final int iconMostrarNoMapa = R.drawable.ic_cliente_geolocalizacao;

	private final double indLerObservacoes = 2200.00;
	private final String mnuLerObservacoes = "Ler Observações";
	/**
	 * Filled in atualizarLista with the first observation row, so the menu subtitle previews the
	 * text.
	 */
	private String subLerObservacoes = "";
	private final int iconLerObservacoes = R.drawable.ic_ler_observacoes;

	// Data limite para avaliar se eh negativo
	private Calendar dataLimite = Calendar.getInstance();
	/**
	 * Both subtitles are set by atualizarBotoesPedido from the number of orders, for example "2
	 * pedidos disponíveis!".
	 */
	private String subImprimir;
	private String subCompartilhar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// The CLIENTE extra carries the client code as a string and is the key for every lookup
		// below.
		codCliente = bundle.getString("CLIENTE");

		icone = (ImageView) super.findViewById(R.id.JanelaCustomizada_icone);
		titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);

		setContentView(R.layout.frm_cliente_selecionado);

		// widget
		titulo.setText("Cliente Selecionado");
		icone.setImageResource(R.drawable.ic_cliente_selecionado_icone);

		banco = new BancoDeDados(this);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		textCodigoCliente = (TextView) findViewById(R.id.FrmClienteSelecionado_textCodigoCliente);
		textRazaoSocial = (TextView) findViewById(R.id.FrmClienteSelecionado_textRazaoSocial);
		textNomeFantasia = (TextView) findViewById(R.id.FrmClienteSelecionado_textNomeFantasia);
		textContato = (TextView) findViewById(R.id.FrmClienteSelecionado_textContato);
		textClienteNegativo = (TextView) findViewById(R.id.FrmClienteSelecionado_textClienteNegativo);
		textClienteRestrito = (TextView) findViewById(R.id.FrmClienteSelecionado_textClienteRestrito);
		textClienteAlvaraLegenda = (TextView) findViewById(R.id.FrmClienteSelecionado_textClienteAlvaraLegenda);
		llytOpcoes = (LinearLayout) findViewById(R.id.FrmClienteSelecionado_llytOpcoes);
		llytClientePositivo = (LinearLayout) findViewById(R.id.FrmClienteSelecionado_llytClientePositivo);
		llytClienteNegativado = (LinearLayout) findViewById(R.id.FrmClienteSelecionado_llytClienteNegativado);
		llytClienteInativo = (LinearLayout) findViewById(R.id.FrmClienteSelecionado_llytClienteInativo);
		llytClienteRestrito = (LinearLayout) findViewById(R.id.FrmClienteSelecionado_llytClienteRestrito);
		llytFinanceiro = (LinearLayout) findViewById(R.id.FrmClienteSelecionado_llytFinanceiro);
		llytClienteAlvara = (LinearLayout) findViewById(R.id.FrmClienteSelecionado_llytClienteAlvara);
		// Only the financial panel is wired here. Menu rows get this same listener when
		// preencherLista creates them.
		llytFinanceiro.setOnClickListener(this);
		textLiberadoParaNovosPedidos = (TextView) findViewById(R.id.FrmClienteSelecionado_textLiberadoParaNovosPedidos);
		textLiberadoParaNovosPedidosLegenda = (TextView) findViewById(R.id.FrmClienteSelecionado_textLiberadoParaNovosPedidosLegenda);

		// recupera o cliente por código
		clientes = new Clientes(banco);
		cliente = clientes.getByCodCliente(codCliente);

		// Any error while creating Rca is swallowed, which leaves rca null. preencheLimiteCredito
		// and validarVisualizacaoSintegra read it later.
		try {
			rca = new Rca(banco);
		} catch (Exception ex) {// erro
		}

		// Moves dataLimite to 30 days before the screen opened. atualizarLista compares the last
		// order date with it to flag a negative client, and the value stays fixed for the life of
		// the activity.
		dataLimite.add(Calendar.DAY_OF_YEAR, -30);

		// preencheLimiteCredito needs both cliente and rca. atualizarLista then rebuilds the menu
		// and calls preencheLimiteCredito again.
		preencheAlvara();
		preencheLimiteCredito();
		atualizarLista();

		// Checks for orders left unfinished and passes keyListener, which consumes every key
		// event.
		RecuperacaoPedidosUtils.verificarPedidosNaoFinalizados(banco, this, keyListener);

	}

	/**
	 * Shows the permit banner only when the permit date has passed and the apply flag is "1"
	 * (blocking text) or "2" (warning text). The permit counts as valid through 23:59:59 of its
	 * own day, so a permit dated today expires only after midnight. A null date or a null flag
	 * throws inside the try, and the catch hides the banner.
	 */
	private void preencheAlvara() {
		try {
			Date dataAlvara = cliente.getDataAlvara();
			Calendar calendarioAux = Calendar.getInstance();

			calendarioAux.setTime(dataAlvara);
			calendarioAux.set(calendarioAux.get(Calendar.YEAR), calendarioAux.get(Calendar.MONTH),
					calendarioAux.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

			boolean alvaraVencido = false;
			if (calendarioAux.getTimeInMillis() < new Date().getTime()) {
				alvaraVencido = true;
			}

			if (cliente.getAplicarDataAlvara().equals("1") && alvaraVencido) {
				llytClienteAlvara.setVisibility(View.VISIBLE);
				textClienteAlvaraLegenda.setText(
						getString(R.string.mensagemClienteAlvara1, Formatter.sdfDateBR.format(cliente.getDataAlvara())));
			} else if (cliente.getAplicarDataAlvara().equals("2") && alvaraVencido) {
				llytClienteAlvara.setVisibility(View.VISIBLE);
				textClienteAlvaraLegenda.setText(
						getString(R.string.mensagemClienteAlvara2, Formatter.sdfDateBR.format(cliente.getDataAlvara())));
			} else {
				llytClienteAlvara.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			llytClienteAlvara.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the credit legend from the parameters, computes the amount still free for new orders,
	 * fills the inline label and rebuilds the financial dialog. It runs again after every
	 * atualizarLista and after order screens return, so the numbers include newly typed orders.
	 */
	private void preencheLimiteCredito() {

		if (Utilitarios.getParametros().isBloqueaLimiteCredito()) {
			textLiberadoParaNovosPedidosLegenda.setText(getString(R.string.mensagemInformacaoLiberadoParaNovosPedidos));
		} else if (Utilitarios.getParametros().isBloqueiaEnvioPedidoLimiteCreditoAtingido()) {
			// The legend shows the last valid day for an order: today plus getDataValidadePedido
			// days, at 23:59:59. With the parameter at 7, the date shown is one week ahead.
			Calendar calendarioAux = Calendar.getInstance();
			calendarioAux.setTime(new Date());
			calendarioAux.add(Calendar.DAY_OF_YEAR, Utilitarios.getParametros().getDataValidadePedido());

			calendarioAux.set(calendarioAux.get(Calendar.YEAR), calendarioAux.get(Calendar.MONTH),
					calendarioAux.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
			String dataValidade = Formatter.sdfDateBR.format(calendarioAux.getTime());
			textLiberadoParaNovosPedidosLegenda.setText(getString(
					R.string.mensagemInformacaoLiberadoParaNovosPeedidosSemBloquearLimiteCreditoBloqueiaEnvio,
					dataValidade));
		} else {
			textLiberadoParaNovosPedidosLegenda
					.setText(getString(R.string.mensagemInformacaoLiberadoParaNovosPeedidosSemBloquearLimiteCredito));
		}

		Titulos titulos = new Titulos(banco);
		Pedidos pedidos = new Pedidos(banco, "TB_PEDIDOS");

		double totalTitulos = titulos.getTotalPorCliente(cliente.getCodCliente());
		double limiteCredito = cliente.getLimiteCredito(false);
		double totalPedidos = pedidos.getTotalCliente(cliente.getCodCliente(), rca.getNumeroUltPedido());
		// The free amount is the limit minus pending orders minus open titles. A limit of 5000
		// with 1200 in orders and 800 in titles leaves 3000; a limit of 1000 with 700 and 500
		// leaves -200.
		double liberadoParaNovoPedido = limiteCredito - totalPedidos - totalTitulos;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The summary layout is inflated again on each call, and the previous aFinanceiro is
		// replaced by the new dialog built below.
		View content = inflater.inflate(R.layout.frm_cliente_selecionado_financeiro, null);

		// campos do alerta com o resumo financeiro
		TextView textFinanceiroLiberadoParaNovosPedidos = (TextView) content
				.findViewById(R.id.FrmClienteSelecionadoFinanceiro_textLiberadoParaNovosPedidos);
		TextView textFinanceiroLimiteCredito = (TextView) content
				.findViewById(R.id.FrmClienteSelecionadoFinanceiro_textLimiteCredito);
		TextView textFinanceiroTitulosPendentes = (TextView) content
				.findViewById(R.id.FrmClienteSelecionadoFinanceiro_textTitulosPendentes);
		TextView textFinanceiroPedidosPendentes = (TextView) content
				.findViewById(R.id.FrmClienteSelecionadoFinanceiro_textPedidosPendentes);

		// Positive values turn green and negative values red. Exactly zero keeps whatever color
		// the views already have.
		if (liberadoParaNovoPedido > 0) {
			textLiberadoParaNovosPedidos
					.setTextColor(getResources().getColor(R.color.monetario_positivo));
			textFinanceiroLiberadoParaNovosPedidos
					.setTextColor(getResources().getColor(R.color.monetario_positivo));
		} else if (liberadoParaNovoPedido < 0) {
			textLiberadoParaNovosPedidos
					.setTextColor(getResources().getColor(R.color.monetario_negativo));
			textFinanceiroLiberadoParaNovosPedidos
					.setTextColor(getResources().getColor(R.color.monetario_negativo));
		}

		textLiberadoParaNovosPedidos.setText(Formatter.nfMonetario.format(liberadoParaNovoPedido));
		textFinanceiroLiberadoParaNovosPedidos.setText(Formatter.nfMonetario.format(liberadoParaNovoPedido));
		textFinanceiroLimiteCredito.setText(Formatter.nfMonetario.format(cliente.getLimiteCredito(false)));
		textFinanceiroTitulosPendentes.setText(Formatter.nfMonetario.format(totalTitulos));
		textFinanceiroPedidosPendentes.setText(Formatter.nfMonetario.format(totalPedidos));

		// setPositiveButton with a null listener only closes the dialog.
		aFinanceiro = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.tituloAlertInformacao)).setView(content)
				.setIcon(R.drawable.ic_informacao).setPositiveButton("Ok", null).create();

	}

	/**
	 * Atualiza a lista de opções
	 */
	private void atualizarLista() {

		// Called by onCreate, onActivityResult and the online update, so every refresh path
		// reloads the client, derives its flags, refills both maps from scratch and redraws
		// labels, banners, credit and menu.
		String dataHoraMax;
		String subAtualizar;
		int positivado;
		int titulos;
		int observacoes;
		boolean negativado;

		// inicializando valores
		cliente = clientes.getByCodCliente(cliente.getCodCliente());
		 
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy");

		// Formatando data de atualizacao
		dataHoraMax = sdf2.format(cliente.getDataHoraAtualizacao());
		// The Atualizar subtitle carries the last update time in dd/MM/yyyy HH:mm:ss.
		subAtualizar = getString(R.string.subTituloAtualizarCliente, dataHoraMax);

		// recupera o cliente da tabela clientelista com todas as informações
		Cursor cCliente = Clientes.getClienteNaClienteLista(codCliente, banco);
		// Reads the first row of the client list. TITULOS, CONTEM_OBSERVACOES and POSITIVADO_MES
		// are used as flags, and only the value 1 means yes.
		cCliente.moveToFirst();

		titulos = cCliente
				.getInt(cCliente.getColumnIndex("TITULOS"));
		observacoes = cCliente
				.getInt(cCliente.getColumnIndex("CONTEM_OBSERVACOES"));

		// dados de positivação
		positivado = cCliente
				.getInt(cCliente.getColumnIndex("POSITIVADO_MES"));

		// caso o cliente não tenha feito pedidos a mais de 30 dias, ele
		// será considerado negativado !!!
		negativado = false;
		Calendar data30Dias = Calendar.getInstance();
		data30Dias.add(Calendar.DAY_OF_YEAR, -30);

		Calendar c2 = Calendar.getInstance();
		c2.setTime(cliente.getDataUltPedido());

		// True when the last order is older than dataLimite. Example: a last order 45 days back
		// with POSITIVADO_MES not 1 flags the client, while a positivized month clears the flag
		// even for an old order.
		if (dataLimite.getTime().compareTo(cliente.getDataUltPedido()) > 0) {
			// ou a ultima positivacao foi a mais de 30 dias
			if (positivado != 1) {
				// Marca o cliente como negativado
				negativado = true;
			}
		}

		// Both maps are emptied so entries from the previous state cannot survive. Every branch
		// below re-adds only what applies now.
		opcoes.clear();
		opcoesIcones.clear();

		// mostra no label
		textContato.setText(cliente.getContato());

		Date dataAlvara = cliente.getDataAlvara();
		Calendar calendarioAux = Calendar.getInstance();

		// A null permit date falls back to now only to keep Calendar usable. The null check below
		// keeps alvaraVencido false in that case.
		calendarioAux.setTime(dataAlvara != null ? dataAlvara : new Date());
		calendarioAux.set(calendarioAux.get(Calendar.YEAR), calendarioAux.get(Calendar.MONTH),
				calendarioAux.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

		boolean alvaraVencido = false;
		if (dataAlvara != null && calendarioAux.getTimeInMillis() < new Date().getTime()) {
			alvaraVencido = true;
		}

		// não mostra a opção de pedido se estiver restrito
		if (!cliente.isInativo() && (!cliente.getRestricaoVenda() || (cliente.getRestricaoVenda()
				&& Utilitarios.getParametros().isAceitaVendaClienteRestrito()))) {

			// Reached only for active clients that are either unrestricted or restricted with
			// isAceitaVendaClienteRestrito on. Flag "1" with an expired permit hides both
			// new-order entries; flag "2" still shows them, and its warning comes later in
			// validarDadosNovoPedido.
			if ("1".equals(cliente.getAplicarDataAlvara()) && alvaraVencido) {
				// alvará vencido com bloqueio: não mostra a opção
			} else {
				opcoes.put(indNovoPedido, new String[] { mnuNovoPedido, subNovoPedido });
				opcoesIcones.put(indNovoPedido, iconNovoPedido);

				// Nova Bonificação is offered only together with Novo Pedido, and only when
				// getUsaPedidoBonificacao is exactly 1.
				if (Utilitarios.getParametros().getUsaPedidoBonificacao() == 1) {
					opcoes.put(indNovaBonificacao, new String[] { mnuNovaBonificacao, subNovaBonificacao });
					opcoesIcones.put(indNovaBonificacao, iconNovaBonificacao);
				}
			}
		}

		// Origin "0" gates this block and two later ones. For other origins, the menu built here
		// can hold only the new order and bonus entries, the order search with its share and print
		// entries, Ver Cadastro and Ver Sintegra.
		if (cliente.getOrigemPedido() != null && cliente.getOrigemPedido().equals("0")) {
			// SOMENTE OS CADASTRADOS PELO RCA vao conseguir fazer registro não
			// venda
			opcoes.put(indNaoVendaVisita, new String[] { mnuNaoVendaVisita, subNaoVendaVisita });
			opcoesIcones.put(indNaoVendaVisita, iconNaoVendaVisita);

			// GeoLocalizacao
			if (Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() != 0
					&& CadastroGeolocalizacao.liberarCadastro(codCliente, banco)) {
				// Offered while liberarCadastro allows registration. The negated call further down
				// adds Ver no Mapa, so for a given answer only one of the two entries appears.
				opcoes.put(indCadastrarCoordenadas,
						new String[] { mnuCadastrarCoordenadas, subCadastrarCoordenadas });
				opcoesIcones.put(indCadastrarCoordenadas, iconCadastrarCoordenadas);
			}

			if(Utilitarios.getParametros().isUsaAtualizacaoCadastral()){
				Alteracao alteracao = new Alteracao(banco);
				Cursor cAlteracoes;
				// Formulários appears only when getAll returns at least one row for this client.
				cAlteracoes = alteracao.getAll(codCliente, false);
				
				if(cAlteracoes.getCount()>0){
					opcoes.put(indAlterarCliente, new String[]{mnuAlterarCliente,subAlterarCliente});
					opcoesIcones.put(indAlterarCliente, iconAlterarCliente);
				}
			}

			if (Utilitarios.getParametros().isHabilitaEnviarFotosCliente()) {
				opcoes.put(indTirarFotoCliente, new String[] { mnuTirarFotoCliente, subTirarFotoCliente });
				opcoesIcones.put(indTirarFotoCliente, iconTirarFotoCliente);
			}

			// Encarte Virtual
			if (Utilitarios.getParametros().isTemEncarte()) {
				opcoes.put(indEncarte, new String[] { mnuEncarte, subEncarte });
				opcoesIcones.put(indEncarte, iconEncarte);
			}

			// Catálogo
			if (Utilitarios.getParametros().isTemCatalogo()) {
				opcoes.put(indCatalogo, new String[] { mnuCatalogo, subCatalogo });
				opcoesIcones.put(indCatalogo, iconCatalogo);
			}

			// resgate futura
			if (VendaFutura.ClienteContem(banco, codCliente)) {
				opcoes.put(indResgateVendaFutura,
						new String[] { mnuResgateVendaFutura, subVendaFutura });
				opcoesIcones.put(indResgateVendaFutura, iconVendaFutura);
			}

			// Atualizar só aparece se houver uma porta cadastrada nos parâmetros
			if (Utilitarios.getParametros().getPortaComunicacaoOnLine() != 0) {
				// A port of 0 means no online module is configured, so Atualizar is left out.
				opcoes.put(indAtualizar, new String[] { mnuAtualizar, subAtualizar });
				opcoesIcones.put(indAtualizar, iconAtualizar);
			}

			// Pesquisar Títulos
			if (titulos == 1) {
				opcoes.put(indPesquisarTitulos, new String[] { mnuVisualizarTitulos, subVisualizarTitulos });
				opcoesIcones.put(indPesquisarTitulos, iconVisualizarTitulos);
			}
		}

		// verificar se o cliente tem pedidos digitados
		Pedidos p = new Pedidos(banco, "TB_PEDIDOS");
		Object[] retorno;

		// getTodos returns an array: index 2 holds the order count as an Integer, and index 0
		// holds a Cursor that atualizarBotoesPedido counts on its own.
		retorno = p.getTodos(cliente.getCodCliente());
		int qtdPedidos = (Integer) retorno[2];

		if (qtdPedidos > 0) {
			opcoes.put(indPesquisarPedidos, new String[] { mnuPesquisarPedidos, subPesquisarPedidos });
			opcoesIcones.put(indPesquisarPedidos, iconPesquisarPedidos);

			// atualiza as variaveis para exibir a informação correta
			atualizarBotoesPedido(p);
		}

		if (cliente.getOrigemPedido() != null && cliente.getOrigemPedido().equals("0")) {
			// pesquisar Bonificacoes
			if (Bonificacao.getQtdBonificacoesCliente(cliente.getCodCliente(), banco) > 0) {
				opcoes.put(indPesquisarBonificacoes,
						new String[] { mnuPesquisarBonificacoes, subPesquisarBonificacoes });
				opcoesIcones.put(indPesquisarBonificacoes, iconPesquisarBonificacoes);
			}

			// pesquisar Vendas
			if (Venda.contemDados(banco, codCliente)) {
				opcoes.put(indPesquisarVendas, new String[] { mnuPesquisarVendas, subPesquisarVendas });
				opcoesIcones.put(indPesquisarVendas, iconPesquisarVendas);
			}

			// Não Venda/Não Visita
			if (Visita.clienteContem(banco, codCliente)) {
				opcoes.put(indPesquisarVisitas, new String[] { mnuPesquisarNaoVendaVisita, subPesquisarNaoVendaVisita });
				opcoesIcones.put(indPesquisarVisitas, iconPesquisarNaoVendaVisita);
			}

			// Pesquisar Baixa de títulos
			if (TitulosBaixados.clienteContem(banco, codCliente)) {
				opcoes.put(indPesquisarBaixaTitulos, new String[] { mnuPesquisarBaixaTitulos, subPesquisarBaixaTitulos });
				opcoesIcones.put(indPesquisarBaixaTitulos, iconPesquisarBaixaTitulos);
			}

			// Pesquisar Resgate de Venda Futura
			if (ResgateVendaFutura.clienteContem(banco, codCliente)) {
				opcoes.put(indPesquisarResgateVendaFutura,
						new String[] { mnuPesquisarResgateVendaFutura, subPesquisarResgateVendaFutura });
				opcoesIcones.put(indPesquisarResgateVendaFutura, iconPesquisarResgateVendaFutura);
			}

			// devoluções
			if (Devolucoes.clienteContemDevolucoes(banco, cliente.getCodCliente())) {
				opcoes.put(indVisualizarDevolucoes, new String[] { mnuVisualizarDevolucoes, subVisualizarDevolucoes });
				opcoesIcones.put(indVisualizarDevolucoes, iconVisualizarDevolucoes);
			}
		}

		// ver cadastro
		opcoes.put(indverCadastro, new String[] { mnuVerCadastro, subVerCadastro });
		// Ver Cadastro is the one entry added for every client.
		opcoesIcones.put(indverCadastro, iconVerCadastro);

		// visualizar sintegra
		if ((cliente.getUf().equals("RJ") || cliente.getUf().equals("ES")) && (cliente.getIeRg() != null)
				&& cliente.getIeRg().length() > 0 && !cliente.getIeRg().toUpperCase().equals("ISENTO")
				&& Utilitarios.getParametros().isHabilitaVisualizacaoSintegra()) {
			// Sintegra needs UF RJ or ES, a non-empty IE/RG other than ISENTO in any letter case,
			// and the visualization parameter switched on.
			opcoes.put(indVerSintegra, new String[] { mnuVerSintegra, subVerSintegra });
			opcoesIcones.put(indVerSintegra, iconVerSintegra);
		}

		if (cliente.getOrigemPedido() != null && cliente.getOrigemPedido().equals("0")) {
			// as operações abaixo só podem ser feitas nos clientes do rca
			cObs = (new ClienteObservacoes(banco)).getAllByCliente(cliente.getCodCliente());

			// cObs is reloaded on every refresh. When the client has observations, the first row
			// becomes the subtitle of Ler Observações.
			if (observacoes == 1) {
				cObs.moveToFirst();

				subLerObservacoes = cObs
						.getString(cObs.getColumnIndex("OBSERVACOES"));
				opcoes.put(indLerObservacoes, new String[] { mnuLerObservacoes, subLerObservacoes });
				opcoesIcones.put(indLerObservacoes, iconLerObservacoes);
			}

			// The map entry appears once liberarCadastro reports that registration is closed;
			// onActivityResult applies the same swap after request code 10.
			if (!CadastroGeolocalizacao.liberarCadastro(codCliente, banco)) {
				opcoes.put(indMostrarNoMapa, new String[] { mnuMostrarNoMapa, subMostrarNoMapa });
				opcoesIcones.put(indMostrarNoMapa, iconMostrarNoMapa);
			}
		}

		// montando o label inicial
		textCodigoCliente.setText(cliente.getCodCliente());
		textRazaoSocial.setText(cliente.getRazaoSocial());
		textNomeFantasia.setText(cliente.getNomeFantasia());

		// montando imagem
		if (negativado) {
			// Marca o cliente como negativado
			llytClienteNegativado.setVisibility(View.VISIBLE);

			// The day count in the text comes from getDestacaClienteNegativoAposDias, while the
			// flag itself was decided with the 30-day dataLimite.
			textClienteNegativo.setText(
					"O cliente não faz pedidos a mais de " + Utilitarios.getParametros().getDestacaClienteNegativoAposDias()
							+ " dias. " + "Data do último pedido: " + sdf3.format(cliente.getDataUltPedido()));
		} else {
			llytClienteNegativado.setVisibility(View.GONE);
		}

		if (positivado == 1) {
			// Marca o cliente como positivado
			llytClientePositivo.setVisibility(View.VISIBLE);
		} else {
			llytClientePositivo.setVisibility(View.GONE);
		}

		if (cliente.isInativo()) {
			// Marca o cliente como inativo
			llytClienteInativo.setVisibility(View.VISIBLE);
		} else {
			// inativo
			llytClienteInativo.setVisibility(View.GONE);
		}

		if (cliente.getRestricaoVenda()) {
			// Marca o cliente como restrito
			llytClienteRestrito.setVisibility(View.VISIBLE);
			FrmCliente.atualizaClienteRestrito(textClienteRestrito, this, cliente.getRestricaoVenda(), "N");
		} else {
			llytClienteRestrito.setVisibility(View.GONE);
		}

		// Recomputed here so a reloaded client record also refreshes the credit numbers and the
		// summary dialog.
		preencheLimiteCredito();

		// atualiza a lista com os memus de operação
		preencherLista(opcoes, opcoesIcones);
	}

	/**
	 * Builds the share and print entries from the row count of the order cursor. Three orders give
	 * "3 pedidos disponíveis!" with plural titles, and one order gives the singular. The titles
	 * are kept in mnuCompartilhar and mnuImprimir so onClick keeps matching the drawn text; each
	 * entry is added only when its parameter is on.
	 */
	private void atualizarBotoesPedido(Pedidos ped) {
		String txtCompartilhar = "Compartilhar";
		String txtImprimir = "Imprimir";
		String subVariavel = "";
		int qtd = ((Cursor) ped.getTodos(cliente.getCodCliente())[0])
				.getCount();

		if (qtd > 1) {
			subVariavel = qtd + " pedidos disponíveis!";
			mnuCompartilhar = txtCompartilhar + " Pedidos";
			mnuImprimir = txtImprimir + " Pedidos";
		} else {
			subVariavel = qtd + " pedido disponível!";
			mnuCompartilhar = txtCompartilhar + " Pedido";
			mnuImprimir = txtImprimir + " Pedido";
		}

		subCompartilhar = subVariavel;
		subImprimir = subVariavel;

		if (Utilitarios.getParametros().isCompartilharPedido()) {
			opcoes.put(indCompartilhar, new String[] { mnuCompartilhar, subCompartilhar });
			opcoesIcones.put(indCompartilhar, iconCompartilhar);
		}

		if (Utilitarios.getParametros().isUtilizaImpressao()) {
			opcoes.put(indImprimir, new String[] { mnuImprimir, subImprimir });
			opcoesIcones.put(indImprimir, iconImprimir);
		}
	}

	/**
	 * Clears the container and inflates one row per key in ascending key order, so the ind* values
	 * fix the on-screen order. listaIcones must hold every key of lista, because its value is
	 * unboxed to int. Each row gets this activity as its click listener, and onClick reads the row
	 * title to pick the action.
	 */
	private void preencherLista(TreeMap<Double, String[]> lista, TreeMap<Double, Integer> listaIcones) {

		llytOpcoes.removeAllViews();

		// adiciona a lista
		for (double i : lista.keySet()) {
			// A new row view is inflated for each entry; nothing is reused between refreshes.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View content = inflater.inflate(R.layout.frm_cliente_selecionado_list_opcoes_item, null);
			TextView textTitulo = (TextView) content
					.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textTitulo);
			TextView textSubTitulo = (TextView) content
					.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textSubTitulo);

			if (i == 5.0) {
				textSubTitulo.setMaxLines(3);
				textSubTitulo.setEllipsize(TextUtils.TruncateAt.END);
			}

			ImageView imgIcone = (ImageView) content.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_imgIcone);

			String[] linha = lista.get(i);
			textTitulo.setText(linha[0]);
			textSubTitulo.setText(linha[1]);
			imgIcone.setImageResource(listaIcones.get(i));

			// seta o click
			content.setOnClickListener(this);

			llytOpcoes.addView(content);
		}

	}

	/**
	 * The financial panel is recognized by its id, and any other view is treated as a menu row and
	 * dispatched on its title. The tests run in order and several use contains, so any title that
	 * holds "Ver Cadastro", "Pesquisar Pedidos" or "Atualizar" as a substring goes to that branch
	 * unless an earlier test matched first.
	 */
	public void onClick(View v) {

		TextView txt;
		String operacao;

		if (v.getId() == R.id.FrmClienteSelecionado_llytFinanceiro) {
			// mostra a janela do financeiro
			if (aFinanceiro != null) {
				aFinanceiro.show();
			}

		} else {
			// recupera o menu selecionado
			txt = (TextView) v.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textTitulo);
			// The title is the only link between a row and its action; changing a mnu* string
			// changes both the drawn row and this dispatch.
			operacao = txt.getText().toString();

			if (operacao.contains("Ligar")) {
				// Ligar para cliente
				ligarCliente(operacao);
			} else if (operacao.contains("SMS")) {
				// SMS para cliente
				smsCliente();
			} else if (operacao.contains("Email")) {
				// E-mail para cliente
				emailCliente();
			} else if (operacao.contains(mnuVisualizarTitulos)) {
				// visualizar títulos
				visualizarTitulos();
			} else if (operacao.equals(mnuCatalogo)) {
				abrirCatalogo();
			} else if (operacao.equals(mnuEncarte)) {
				// encarte virtual
				abrirEncarte();
			} else if (operacao.equals(mnuPesquisarVendas)) {
				pesquisarVendas();
			} else if (operacao.equals(mnuPesquisarNaoVendaVisita)) {
				// pesquisar não venda/não visita
				pesquisarNaoVendaNaoVisita();
			} else if (operacao.equals(mnuCadastrarCoordenadas)) {
				// GEOLOCALIZACAO
				cadastrarCoordenadasClientes();
			} else if (operacao.equals(mnuTirarFotoCliente)) {
				tirarFotoCliente();
			} else if (operacao.equals(mnuPesquisarBaixaTitulos)) {
				// pesquisar Baixa de títulos
				pesquisarBaixaTitul();
			} else if (operacao.equals(mnuPesquisarResgateVendaFutura)) {
				// Pesquisar Resgate de Venda Futura
				pesquisaResgateVendaFutura();
			} else if (operacao.contains(mnuVerCadastro)) {
				// ver cadastro
				verCadastro();
			} else if (operacao.contains(mnuVerSintegra)) {
				// ver Sintegra
				verSintegra();
			} else if (operacao.equals(mnuNovoPedido)) {
				// digitar novo pedido
				novoPedido();
			} else if (operacao.equals(mnuPesquisarBonificacoes)) {
				pesquisarBonificacao();
			} else if (operacao.equals(mnuResgateVendaFutura)) {
				// cadastrar nova VF
				novoResgateVendaFutura();
			} else if (operacao.equals(mnuNovaBonificacao)) {
				// cadastrar nova Bonificcacao
				novaBonificacao();
			} else if (operacao.equals(mnuLerObservacoes)) {

				// lerObservacoes
				visualizarObservacoes(null);
			} else if (operacao.equals(mnuVisualizarDevolucoes)) {
				// pesquisar Devoluções
				visualizarDevolucoes();
			} else if (operacao.equals(mnuMostrarNoMapa)) {
				// mostrar no mapa
				pesquisarNoMapa();
			} else if (operacao.contains(mnuPesquisarPedidos)) {
				// pesquisar pedidos
				pesquisarPedidos();
			} else if (operacao.equals("Não Venda/Visita")) {
				// registar não venda não visita
				novaNaoVendaNaoVisita();
			} else if (operacao.contains(mnuAtualizar)) {
				// atualizar
				atualizarCliente();
			} else if (operacao.contains(mnuCompartilhar)) {
				// "Compartilhar"
				Pedidos p = new Pedidos(banco, "TB_PEDIDOS");
				// Share and print both list the client's orders from the cursor at index 0 of
				// getTodos. The adapter mode is 1 for share and 0 for print.
				Object[] retorno = p.getTodos(cliente.getCodCliente());
				Cursor c = (Cursor) retorno[0];

				c.moveToFirst();

				ListaPedidos adapter = new ListaPedidos(c, this, 1);
				// criando a lista
				ListView list = new ListView(this);
				list.setAdapter(adapter);
				AlertDialog alert = new AlertDialog.Builder(this).setView(list).setTitle("Compartilhar")
						.setIcon(R.drawable.ic_compartilhar).setPositiveButton("Cancelar", null).create();

				// The adapter keeps the dialog so a tapped row can close it. It is set before
				// show, which is when the rows become clickable.
				adapter.setAlert(alert);
				alert.show();

			} else if (operacao.contains(mnuImprimir)) {
				Pedidos p = new Pedidos(banco, "TB_PEDIDOS");
				Object[] retorno = p.getTodos(cliente.getCodCliente());
				Cursor c = (Cursor) retorno[0];

				c.moveToFirst();

				ListaPedidos adapter = new ListaPedidos(c, this, 0);
				// criando a lista
				ListView list = new ListView(this);
				list.setAdapter(adapter);
				AlertDialog alert = new AlertDialog.Builder(this).setView(list).setTitle("Imprimir")
						.setIcon(R.drawable.ic_imprimir).setPositiveButton("Cancelar", null).create();
				adapter.setAlert(alert);
				alert.show();
			} else if (operacao.contains(mnuAlterarCliente)) {
				Intent it = new Intent(this, FrmAlteracoes.class);
				it.putExtra("CODCLIENTE", cliente.getCodCliente());
				// Request code 9991 makes onActivityResult re-check the Formulários entry when the
				// result code is 1.
				startActivityForResult(it, 9991);
			}

		}

	}

	/**
	 * Passes only the client code under CLIENTE, while most screens here receive the whole client
	 * object under that key.
	 */
	private void tirarFotoCliente() {

		Intent i = new Intent(this, FrmClienteSelecionadoFoto.class);
		Bundle bundle = new Bundle();

		// cliente
		bundle.putSerializable("CLIENTE", cliente.getCodCliente());
		i.putExtras(bundle);
		startActivity(i);

	}

	/**
	 * Inicia um novo pedido, exibindo antes as observações do cliente se configurado
	 */
	private void novoPedido() {
		// When observations exist and the parameter asks to show them first, the dialog becomes
		// non-cancelable and its Ok continues to validarDadosNovoPedido. Otherwise validation
		// starts at once; cObs is null for clients of other origins.
		if ((cObs) != null && cObs.getCount() > 0 && Utilitarios.getParametros().isExibirObservacaoClientesAntesTransacao()) {
			visualizarObservacoes(new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					validarDadosNovoPedido();
				}
			});
		} else {
			validarDadosNovoPedido();
		}
	}

	/**
	 * Same gate as novoPedido, continuing to validarDadosNovaBonificacao.
	 */
	private void novaBonificacao() {
		if ((cObs != null) && cObs.getCount() > 0 && Utilitarios.getParametros().isExibirObservacaoClientesAntesTransacao()) {
			visualizarObservacoes(new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					validarDadosNovaBonificacao();

				}
			});
		} else {
			validarDadosNovaBonificacao();
		}
	}

	/**
	 * Same gate as novoPedido, continuing to validarDadosNaoVendaNaoVisita.
	 */
	private void novaNaoVendaNaoVisita() {
		if ((cObs) != null && cObs.getCount() > 0 && Utilitarios.getParametros().isExibirObservacaoClientesAntesTransacao()) {
			visualizarObservacoes(new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					validarDadosNaoVendaNaoVisita();
				}
			});
		} else {
			validarDadosNaoVendaNaoVisita();
		}
	}

	/**
	 * Runs the order preconditions in a fixed order and stops at the first failure: pending orders
	 * to send, sales restriction, system validity, the device date/time parameter, price tables,
	 * promoter, classification, term and form for origin "1", product line, and the default table
	 * for origin "0". Once all pass, the permit decides whether to go on, stop or ask. The flow
	 * then continues through FrmPedido.validarBloqueioEnvioPedidoClienteRestrito into
	 * validarVisualizacaoSintegra.
	 */
	private void validarDadosNovoPedido() {
		final ProgressDialog waitDialog = new ProgressDialog(this);
		waitDialog.setTitle(getResources().getString(R.string.tituloWaitCursor));
		waitDialog.setMessage("Aguarde...");
		waitDialog.show();

		// Every failing branch dismisses waitDialog before showing its error, so the progress
		// dialog does not stay on screen behind the message.
		if (Pedidos.existePedidoParaEnviar(banco)) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			br.com.calleria.util.AlertDialog
					.AlertErro(this, R.string.mensagemErrorVocePrecisaEnviarOsPedidosPendentes);
			return;
		}

		// não aceita pedido de cliente restrito
		if (cliente.getRestricaoVenda()
				&& !Utilitarios.getParametros().isAceitaVendaClienteRestrito()) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			br.com.calleria.util.AlertDialog.AlertErro(this, R.string.mensagemErrorClienteRestricaoVenda);
			return;
		}

		// verifica se a data limite foi atingida.
		if (!RotinasSegurancaUtils.verificarValidadeSistema(
				Utilitarios.getParametros().getDataValidade(), this)) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			br.com.calleria.util.AlertDialog.AlertErro(this, R.string.mensagemErrorDataValidadeExpirada);
			return;
		}

		// verifica se a data do sistema é diferente do dia atual.
		if (Utilitarios.getParametros().isValidaDataHoraEquipamento()) {
			// With isValidaDataHoraEquipamento on, this branch always ends the flow with the
			// invalid date/time error.
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			br.com.calleria.util.AlertDialog.AlertErro(this, R.string.mensagemErrorDataHoraInvalida);
			return;
		}

		// verifica se existe TabelasPrecos disponiveis.
		Cursor cTP = TabelasPrecos.getDescricaoAll(banco, cliente.getOrigemPedido(),
				cliente.getCodCliente());

		// Zero rows for the client's origin stops the flow with the table-not-available error.
		if (cTP.getCount() <= 0) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			br.com.calleria.util.AlertDialog.AlertErro(this, R.string.mensagemErrorTabelaNaoDisponivel);
			return;
		}

		if (Utilitarios.getParametros().isUsaPromotorCliente()) {

			// recupera promotores relacionados ao cliente
			Cursor cPromotor = Promotor.getAll(banco, cliente.getCodCliente());

			if (cPromotor.getCount() <= 0) {

				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
				}

				br.com.calleria.util.AlertDialog.AlertErro(this, R.string.mensagemErrorPromotor);
				return;
			}
		}

		// For origin "1" the three lookups run with null filters. Checks go classification, then
		// payment term, then payment form, and the first empty cursor decides the message.
		if (cliente.getOrigemPedido() != null && cliente.getOrigemPedido().equals("1")) {

			// verifica se existe ClassificacaoPed disponíveis.
			ClassificacaoPed classPed = new ClassificacaoPed(banco);
			Cursor cClasspPed = classPed.getAllByCliente(null, cliente.getOrigemPedido());

			// verifica se existe PrazoPag disponíveis.
			PrazosPag prazosPag = new PrazosPag(banco);
			Cursor cPrazos = prazosPag.getAllByClienteAndClassPed(null, null,
					cliente.getOrigemPedido(), null);

			// verifica se existe FormasPag disponíveis.
			FormasPag formasPag = new FormasPag(banco);
			Cursor cFormas = formasPag.getAllByClienteClassPedPrazoPag(null, null, null,
					cliente.getOrigemPedido());

			if (cClasspPed.getCount() <= 0) {
				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
				}

				br.com.calleria.util.AlertDialog.AlertErro(this, R.string.mensagemErrorClassPedNaoDisponivel);
				return;

			} else if (cPrazos.getCount() <= 0) {
				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
				}

				br.com.calleria.util.AlertDialog.AlertErro(this, R.string.mensagemErrorPrazoPagNaoDisponivel);
				return;
			} else if (cFormas.getCount() <= 0) {
				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
				}

				br.com.calleria.util.AlertDialog.AlertErro(this, R.string.mensagemErrorFormaPagNaoDisponivel);
				return;
			}
		}

		// With product lines in use, a client without one gets the same no-products error as the
		// default-table check below.
		if (Utilitarios.getParametros().isUsaClienteLinhaVenda()
				&& !ClienteLinhaVenda.haClientesLinhaVenda(banco, codCliente)) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}

			br.com.calleria.util.AlertDialog.AlertErro(this, R.string.mensagemErrorClienteSemProdutos);
			return;
		}

		if (!TabelasPrecos.validarTabelaPadraoTemNoClientesTabelas(codCliente, banco, false)
				&& "0".equals(cliente.getOrigemPedido())) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}

			br.com.calleria.util.AlertDialog.AlertErro(this, R.string.mensagemErrorClienteSemProdutos);
			return;

		}

		// All checks have passed, so the wait dialog closes before any permit dialog opens.
		if (waitDialog.isShowing()) {
			waitDialog.dismiss();
		}

		// Alvara
		Date dataAlvara = cliente.getDataAlvara();
		Calendar calendarioAux = Calendar.getInstance();

		calendarioAux.setTime(dataAlvara);
		calendarioAux.set(calendarioAux.get(Calendar.YEAR), calendarioAux.get(Calendar.MONTH),
				calendarioAux.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

		boolean alvaraVencido = false;
		if (calendarioAux.getTimeInMillis() < new Date().getTime()) {
			alvaraVencido = true;
		}

		
		//validacao
		if (cliente.getAplicarDataAlvara() != null
				&& cliente.getAplicarDataAlvara().equals("0")) {
			// Flag "0" ignores the permit. Flag "1" with an expired permit shows an error and ends
			// the flow, and flag "2" with an expired permit asks for confirmation. Any other case,
			// including an unexpired permit or a null flag, continues the same way as "0".
			FrmPedido.validarBloqueioEnvioPedidoClienteRestrito(new Runnable() {
				
				@Override
				public void run() {
					validarVisualizacaoSintegra();
					
				}
			}, this, cliente, "N");
		}else if (cliente.getAplicarDataAlvara() != null
				&& cliente.getAplicarDataAlvara().equals("1") && alvaraVencido) {
			// No continuation follows this error, so the flow ends without opening an order.
			br.com.calleria.util.AlertDialog.AlertErro(
					this,
					"O Alvará Sanitário do cliente "
							+ cliente.getRazaoSocial()
							+ " venceu em "
							+ Formatter.sdfDateBR.format(cliente
									.getDataAlvara()) + "!", null);// não vai mais digitar
														// pedido

		} else if (cliente.getAplicarDataAlvara() != null
				&& cliente.getAplicarDataAlvara().equals("2") && alvaraVencido) {
			// dialogo de confirmação para digitar pedido assim mesmo
			LayoutInflater factory = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View textEntryView = factory.inflate(R.layout.frm_pedido_confirmacao_continuar,
					null);
			TextView txt = (TextView) textEntryView
					.findViewById(R.id.FrmPedidoContinuar_textConfirmacao);
			txt.setText("O Alvará Sanitário do cliente " + cliente.getRazaoSocial() + " venceu em "
					+ Formatter.sdfDateBR.format(cliente.getDataAlvara()) + ", deseja digitar o pedido assim mesmo? ");
			final AlertDialog mensagem = new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertConfirmacao).setIcon(R.drawable.ic_confirmacao)
					.setView(textEntryView).setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {

						public void onClick(final DialogInterface arg0, int arg1) {
							FrmPedido.validarBloqueioEnvioPedidoClienteRestrito(new Runnable() {
								
								@Override
								public void run() {
									validarVisualizacaoSintegra();
									
								}
							}, FrmClienteSelecionado.this, cliente, "N");
						}
					}).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
							dialog.cancel();
						}
					}).create();

			CheckBox chkConfirmacao = (CheckBox) textEntryView
					.findViewById(R.id.FrmPedidoContinuar_chkConfirmacao);
			chkConfirmacao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);

				}
			});

			mensagem.show();
			// The positive button exists only after show, so it is disabled right after showing.
			// The checkbox listener enables it, so Confirmar works only while the box is ticked.
			mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		} else {
			FrmPedido.validarBloqueioEnvioPedidoClienteRestrito(new Runnable() {
				
				@Override
				public void run() {
					validarVisualizacaoSintegra();
					
				}
			}, this, cliente, "N");			
		}			

	}

	/**
	 * Asks for confirmation only when Sintegra viewing is on and the client is in RJ or ES; the
	 * text names the Rca and the formatted CNPJ/CPF. Confirmar goes on to validarAberturaPedido,
	 * while Cancelar and back only close the dialog. Every other case goes straight to
	 * validarAberturaPedido.
	 */
	private void validarVisualizacaoSintegra() {		
		if (Utilitarios.getParametros().isHabilitaVisualizacaoSintegra()) {
			if (cliente.getUf().equals("RJ") || cliente.getUf().equals("ES")) {
				// dialogo de confirmação para continuar o pedido
				LayoutInflater factory = (LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View textEntryView = factory.inflate(R.layout.frm_pedido_confirmacao_continuar,
						null);
				TextView txt = (TextView) textEntryView
						.findViewById(R.id.FrmPedidoContinuar_textConfirmacao);
				String cpfCnpj = cliente.getCnpjCpfFormatado();
				txt.setText(getString(R.string.mensagemConfirmacaoContinuarPedido, rca.getNome(), cpfCnpj));

				final AlertDialog mensagem = new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertConfirmacao)
						.setIcon(R.drawable.ic_confirmacao).setView(textEntryView)
						.setPositiveButton("Confirmar",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
										validarAberturaPedido();
									}
								})
						.setNegativeButton("Cancelar",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

									}
								})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {

							}
						}).create();

				CheckBox chkConfirmacao = (CheckBox) textEntryView
						.findViewById(R.id.FrmPedidoContinuar_chkConfirmacao);
				chkConfirmacao
						.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
										isChecked);

							}
						});

				mensagem.show();
				// Same pattern as the permit dialog: Confirmar starts disabled and follows the
				// checkbox.
				mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			} else {
				validarAberturaPedido();
			}

		}else{
			validarAberturaPedido();
		}
	}

	/**
	 * Seeds a bundle and posts validarGeoLocalizacao to a Handler on the calling thread's looper,
	 * so it runs after the current callback has returned. The same bundle later collects the order
	 * extras in validarGeoLocalizacao.
	 */
	private void validarAberturaPedido() {
		final Bundle bundle = new Bundle();	
		Handler handler = new Handler();
		
		Runnable runnable = new Runnable() {

			public void run() {
				validarGeoLocalizacao(bundle, cliente);
			}
		};

		bundle.putString("SITUACAO_SINTEGRA", "NÃO CONSULTADO");
		// The date goes in as Date.toString() text, not as one of the Formatter patterns.
		bundle.putString("DATA_SITUACAO_SINTEGRA", new Date().toString());		

		handler.post(runnable);		

	
	}

	/**
	 * Decides how the order screen is reached: through the coordinate prompt, directly, or through
	 * leitor. runnable is the final step for all three. gpsPedidos is true for
	 * getGravarCoordenadaGpsPedido 1 or 2, and only the value 2 sets gpsPedidosObg, which is
	 * passed to LeitorGPS.
	 */
	public void validarGeoLocalizacao(final Bundle bundle, final ClienteBase clienteGeoBase) {
		boolean temCercas = Utilitarios.getParametros().isTemCercaVirtual();

		boolean gpsCadastro = Utilitarios.getParametros()
				.getCadastrarCoordenadaGpsCliente() != 0;

		boolean continuarPesquisa = false;

		boolean gpsPedidos = Utilitarios.getParametros().getGravarCoordenadaGpsPedido() == 1
				|| Utilitarios.getParametros().getGravarCoordenadaGpsPedido() == 2;

		boolean gpsPedidosObg = Utilitarios.getParametros().getGravarCoordenadaGpsPedido() == 2;

		Runnable runnable = new Runnable() {

			public void run() {
				// FrmPedido starts with request code 0, which onActivityResult treats as the
				// return from an order or bonus.
				Intent it = new Intent(FrmClienteSelecionado.this, FrmPedido.class);
				// clienteGeoBase
				bundle.putSerializable("CLIENTE", clienteGeoBase);
				bundle.putString("TABELA_PEDIDOS", "TB_PEDIDOS");
				bundle.putString("TABELA_PEDIDOS_ITENS",
						"TB_PEDIDOS_ITENS");
				bundle.putString("TABELA_PEDIDOS_ORCAMENTO",
						"TB_PEDIDOS_ORCAMENTO");
				bundle.putBoolean("PEDIDO_NOVO", true); // flag para verificar se

				// eh alteração de pedido ou não
				it.putExtras(bundle);
				startActivityForResult(it, 0);
			}
		};

		// gpsCadastro and the == 0 test together cover every parameter value, so continuarPesquisa
		// ends up true however the parameter is set.
		if (gpsCadastro || temCercas || Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() == 0) {
			continuarPesquisa = true;
		}

		// Stored coordinates of the client; indexes 0 and 1 go to LeitorGPS in that order.
		double[] localizacao = Clientes.getLocalizacao(clienteGeoBase.getCodCliente(), banco, this);

		Handler handler = new Handler();

		// Kept in the leitor field so cancelar can stop it on back or destroy.
		leitor = new LeitorGPS(runnable, handler, this, bundle, true, localizacao[0],
				localizacao[1], "PEDIDOS", false, gpsPedidosObg, locationManager);

		// With the single &, verificarGPSCadastrado is called whatever continuarPesquisa holds.
		// The prompt appears only when the client has no registered GPS and registration is
		// enabled.
		if (continuarPesquisa
				& !Clientes.verificarGPSCadastrado(codCliente, false, banco,
						this)
				&& Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() != 0) {
			carregarLeitorGps(gpsPedidos, runnable, leitor, 0);

		} else {
			// With order GPS recording at 0, WidgetWaitCursor's doInBackground only posts runnable
			// to h, so the activity still starts on the thread that created the handler. With any
			// other value, leitor takes over with the same runnable.
			if (Utilitarios.getParametros().getGravarCoordenadaGpsPedido() == 0) {
				final Runnable r = runnable;
				final Handler h = handler;

				WidgetWaitCursor aWW = new WidgetWaitCursor(this, h) {
					@Override
					protected Void doInBackground(Void... param) {
						h.post(r);
						return null;
					}

				};
				aWW.execute();
			} else {
				leitor.execute();
			}
		}
	}

	/**
	 * Asks whether to register the client's coordinates now, with a message that
	 * getMensagemConfirmacaoSemLocalizacao picks for the page (0 order, 1 bonus, 2 no-sale). Sim
	 * opens registration instead of the operation. Não continues only when the registration
	 * parameter is 2: with GPS recording on it starts leitor, otherwise it runs runnable directly.
	 * With the parameter at 1, Não only closes the dialog, and with registration off, leitor runs
	 * without asking.
	 */
	private void carregarLeitorGps(boolean gpsPedidos, final Runnable runnable,
			final LeitorGPS leitor, final int pagina) {
		if (Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() != 0) {

			int mensagemExibir = getMensagemConfirmacaoSemLocalizacao(pagina);

			AlertDialog aDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertConfirmacao)
					.setIcon(R.drawable.ic_confirmacao).setMessage(getString(mensagemExibir))
					.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							// abre o cadastro de coordenadas do cliente
							cadastrarCoordenadasClientes();

							// Registration returns with request code 10, and onActivityResult then
							// swaps Cadastrar Coordenada for Ver no Mapa.
							dialog.cancel();

						}

					}).setNegativeButton("Não", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							if (Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() == 2) {

								if (gpsPedidos) {
									// Dispara o GPS...
									leitor.execute();
								} else {
									// Vai direto para a tela
									runnable.run();
								}
							} else if (Utilitarios.getParametros()
									.getCadastrarCoordenadaGpsCliente() == 2
									&& !gpsPedidos) {
								// Vai direto para a tela
								runnable.run();
							}

							dialog.cancel();

						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {

						}
					}).create();

			aDialog.show();

		} else {
			leitor.execute();

		}
	}

	/**
	 * Bonus counterpart of the order path. Only restriction and system validity are checked, then
	 * the same GPS decision as validarGeoLocalizacao runs with the bonus recording parameter and
	 * page 1. FrmBonificacao opens with VISUALIZAR and ALTERAR false and PEDIDO_NOVO true, using
	 * request code 0 like the order screen.
	 */
	private void validarDadosNovaBonificacao() {

		// não aceita bonificação de cliente restrito
		if (cliente.getRestricaoVenda()
				&& !Utilitarios.getParametros().isAceitaVendaClienteRestrito()) {
			br.com.calleria.util.AlertDialog.AlertErro(this, R.string.mensagemErrorClienteRestricaoVenda);
			return;
		}

		// verifica se a data limite foi atingida.
		if (!RotinasSegurancaUtils.verificarValidadeSistema(
				Utilitarios.getParametros().getDataValidade(), this)) {
			br.com.calleria.util.AlertDialog.AlertErro(this, R.string.mensagemErrorDataValidadeExpirada);
			return;
		}

		boolean temCercas = Utilitarios.getParametros().isTemCercaVirtual();

		boolean gpsPedidos = Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 1
				|| Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 2;

		boolean gpsCadastro = Utilitarios.getParametros()
				.getCadastrarCoordenadaGpsCliente() != 0;

		boolean continuarPesquisa = false;

		boolean gpsPedidosObg = Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 2;

		final Bundle bundle = new Bundle();
		Runnable runnable = new Runnable() {

			public void run() {
				Intent it = new Intent(FrmClienteSelecionado.this, FrmBonificacao.class);

				// The bundle was already handed to LeitorGPS; the client object and table names
				// are added only when this runs.
				bundle.putSerializable("CLIENTE", cliente);
				bundle.putString("TABELA_PEDIDOS", "TB_PEDIDOS");
				bundle.putString("TABELA_PEDIDOS_ITENS",
						"TB_PEDIDOS_ITENS");
				bundle.putString("TABELA_PEDIDOS_ORCAMENTO",
						"TB_PEDIDOS_ORCAMENTO");
				bundle.putBoolean("VISUALIZAR", false);
				bundle.putBoolean("ALTERAR", false);
				bundle.putBoolean("PEDIDO_NOVO", true);

				it.putExtras(bundle);
				startActivityForResult(it, 0);
			}
		};

		if (gpsCadastro || temCercas || Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() == 0) {
			continuarPesquisa = true;
		}

		double[] localizacao = Clientes.getLocalizacao(cliente.getCodCliente(), banco, this);

		Handler handler = new Handler();
		// Reassigns leitor, replacing any reader left from a previous action.
		leitor = new LeitorGPS(runnable, handler, this, bundle, true, localizacao[0],
				localizacao[1], "BONIFICAÇÕES", false, gpsPedidosObg, locationManager);

		if (continuarPesquisa
				& !Clientes.verificarGPSCadastrado(codCliente, false, banco, this)
				&& Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() != 0) {
			carregarLeitorGps(gpsPedidos, runnable, leitor, 1);

		} else {
			// getGravarCoordenadaGpsBonificacao chooses between the WidgetWaitCursor route at 0
			// and leitor for any other value.
			if (Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 0) {
				final Runnable r = runnable;
				final Handler h = handler;

				WidgetWaitCursor aWW = new WidgetWaitCursor(this, h) {
					@Override
					protected Void doInBackground(Void... param) {
						h.post(r);
						return null;
					}

				};
				aWW.execute();
			} else {
				leitor.execute();
			}
		}

	}

	/**
	 * Runs no data checks, only the GPS decision, with the no-sale recording parameter and page 2.
	 * The runnable adds CODCLIENTE to the bundle also given to LeitorGPS and opens
	 * FrmNaoVendaVisita with request code 6, which makes onActivityResult re-check the visit
	 * search entry.
	 */
	private void validarDadosNaoVendaNaoVisita() {

		boolean temCercas = Utilitarios.getParametros().isTemCercaVirtual();

		boolean gpsCadastro = Utilitarios.getParametros()
				.getCadastrarCoordenadaGpsCliente() != 0;

		boolean continuarPesquisa = false;

		boolean gpsPedidos = Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 1
				|| Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2;

		boolean gpsPedidosObg = Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2;

		final Bundle bundle = new Bundle();
		Runnable runnable = new Runnable() {

			public void run() {
				Intent it = new Intent(FrmClienteSelecionado.this, FrmNaoVendaVisita.class);

				bundle.putString("CODCLIENTE", cliente.getCodCliente());

				it.putExtras(bundle);
				startActivityForResult(it, 6);
			}
		};

		if (gpsCadastro || temCercas || Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() == 0) {
			continuarPesquisa = true;
		}

		double[] localizacao = Clientes.getLocalizacao(cliente.getCodCliente(), banco, this);

		Handler handler = new Handler();
		leitor = new LeitorGPS(runnable, handler, this, bundle, true, localizacao[0],
				localizacao[1], "NÃO VENDA/NÃO VISITA", false, gpsPedidosObg,
				locationManager);

		if (continuarPesquisa
				& !Clientes.verificarGPSCadastrado(codCliente, false, banco, this)
				&& Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() != 0) {
			carregarLeitorGps(gpsPedidos, runnable, leitor, 2);

		} else {
			// getGravarCoordenadaGpsNaoVendaVisita chooses between the WidgetWaitCursor route at 0
			// and leitor for any other value.
			if (Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 0) {
				final Runnable r = runnable;
				final Handler h = handler;

				WidgetWaitCursor aWW = new WidgetWaitCursor(this, h) {
					@Override
					protected Void doInBackground(Void... param) {
						h.post(r);
						return null;
					}

				};
				aWW.execute();
			} else {
				leitor.execute();
			}
		}

	}

	/**
	 * Método para visualizar os titulos do cliente
	 */
	private void visualizarTitulos() {
		// Request code 9 makes onActivityResult re-check Pesquisar Baixa de Títulos on return.
		Intent intent = new Intent(this, FrmClienteVisualizarTitulos.class);
		Bundle bundle = new Bundle();

		// cliente
		bundle.putString("CODCLIENTE", cliente.getCodCliente());
		intent.putExtras(bundle);

		startActivityForResult(intent, 9);
	}

	/**
	 * Método para enviar e-mail para o cliente
	 */
	private void emailCliente() {
		// The address goes straight from the client record into a mailto URI, and the subject is a
		// fixed text.
		Uri uri = Uri.parse("mailto:" + cliente.getEmail());
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		i.putExtra(Intent.EXTRA_SUBJECT, "Empresa Exemplo");
		startActivity(i);
	}

	/**
	 * Método para enviar SMS para o cliente
	 */
	private void smsCliente() {
		Uri uri = Uri.parse("sms:" + cliente.getCelular());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	/**
	 * Método para ligar para o cliente
	 */
	private void ligarCliente(String tipoLigacao) {
		// The tapped title decides the number: if it contains the client's landline, that number
		// is dialled, otherwise the mobile one. ACTION_CALL dials at once and needs the CALL_PHONE
		// permission.
		Intent intent;
		Uri uri;

		// verifica qual texto foi escolhindo no menu para discar
		if (tipoLigacao.contains(cliente.getTelefone())) {
			uri = Uri.parse("tel:" + cliente.getTelefone());
		} else {
			uri = Uri.parse("tel:" + cliente.getCelular());
		}

		intent = new Intent(Intent.ACTION_CALL, uri);
		startActivity(intent);
	}

	/**
	 * Método para visualizar os dados do SINTEGRA
	 */
	private void verSintegra() {
		Intent intent = new Intent(this, FrmSintegraConsulta.class);
		Bundle extras = new Bundle();

		// se o estado for ES, então sintegra será acessado pelo cnpj e nao
		// pela ie/rg
		if (cliente.getUf().equals("ES")) {
			// ES is queried by CNPJ/CPF with -, ., / and \ removed, so 11.222.333/0001-44 becomes
			// 11222333000144. Other states use the IE/RG as stored.
			extras.putSerializable("CODIGO", cliente.getCnpjCpf().replace("-", "")
					.replace(".", "").replace("/", "").replace("\\", ""));
		} else {
			extras.putSerializable("CODIGO", cliente.getIeRg());
		}

		extras.putSerializable("UF", cliente.getUf());

		intent.putExtras(extras);
		startActivity(intent);
	}

	/**
	 * Método para visualizar os dados do cliente
	 */
	private void verCadastro() {
		Intent intent = new Intent(this, FrmClienteDetalhes.class);
		Bundle extras = new Bundle();

		// cliente
		extras.putSerializable("CLIENTE", cliente);

		intent.putExtras(extras);
		startActivity(intent);
	}

	/**
	 * Método para pesquisa de resgates de venda futura
	 */
	private void pesquisaResgateVendaFutura() {

		Intent intent = new Intent(this, FrmPesquisaResgateVendaFutura.class);
		Bundle bundle = new Bundle();

		// cliente
		bundle.putSerializable("CLIENTE", cliente);
		intent.putExtras(bundle);

		// Request code 11 is shared with novoResgateVendaFutura; both make onActivityResult
		// re-check the rescue search entry.
		startActivityForResult(intent, 11);
	}

	/**
	 * Método para visualizar os títulos baixados para o cliente
	 */
	private void pesquisarBaixaTitul() {
		Intent intent = new Intent(this, FrmPesquisaBaixaTitulosCliente.class);
		Bundle bundle = new Bundle();

		// cliente
		bundle.putString("CODCLIENTE", cliente.getCodCliente());
		intent.putExtras(bundle);

		// Request code 8 shares its onActivityResult branch with code 9.
		startActivityForResult(intent, 8);
	}

	/**
	 * Método para pesquisar não vendas/ não visitas
	 */
	private void pesquisarNaoVendaNaoVisita() {
		Intent intent = new Intent(this, FrmPesquisaVisitasCliente.class);
		Bundle bundle = new Bundle();

		// cliente
		bundle.putString("CODCLIENTE", cliente.getCodCliente());
		intent.putExtras(bundle);

		// Request code 7 shares the visit-search refresh with the no-sale screen's code 6.
		startActivityForResult(intent, 7);
	}

	/**
	 * Método para pesquisa de vendas
	 */
	private void pesquisarVendas() {
		Intent intent = new Intent(this, FrmPesquisaVendas.class);
		Bundle bundle = new Bundle();

		// cliente
		bundle.putSerializable("CLIENTE", cliente);
		intent.putExtras(bundle);
		// Started without a request code, so returning from it does not call onActivityResult.
		startActivity(intent);
	}

	/**
	 * Método para abrir encarte virtual
	 */
	private void abrirEncarte() {
		// Needs the client's default price table in its table list and a valid default payment
		// term; either failure shows an error naming "o encarte". FrmCatalogoV2 also receives
		// CODTABELAPRECO, which abrirCatalogo does not send.
		if (!TabelasPrecos.validarTabelaPadraoTemNoClientesTabelas(codCliente, banco, true)) {
			new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.mensagemErrorTabelaPadraoNaoDisponivel, "o encarte"))
					.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
					.setPositiveButton("Ok", null).create().show();
			return;
		}

		if (!PrazosPag.validaPrazoCliente(cliente.getCodPrazoPagDefault(), banco)) {

			new AlertDialog.Builder(this)
					.setMessage(getResources()
							.getString(R.string.mensagemErrorPrazoPagPadraoNaoDisponivel, "o encarte"))
					.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
					.setPositiveButton("Ok", null).create().show();
			return;
		}

		Intent intent = new Intent(this, FrmCatalogoV2.class);
		Bundle bundle = new Bundle();

		bundle.putSerializable("CLIENTE", cliente);
		bundle.putBoolean("VENDE_PRODUTO", false);
		bundle.putString("CODPRAZO_PADRAO", cliente.getCodPrazoPagDefault());
		bundle.putDouble("PERCENTUAL_REAJUSTE_CLIENTE", cliente.getPercentualReajuste());
		bundle.putBoolean("CALCULAR_ST", true);
		bundle.putString("CODTABELAPRECO", cliente.getCodTabelaPreco(null, false));

		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Método para abrir catálogo
	 */
	private void abrirCatalogo() {
		// Photos are checked first, so a device without product photos gets the information
		// message before any table or term check.
		if (!Utilitarios.verificarFotosPastaArquivoFotos(banco)) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertInformacao)
					.setIcon(R.drawable.ic_informacao).setPositiveButton("Ok", null)
					.setMessage(R.string.mensagemInformacaoCatalogoSemFotos).create().show();
			return;
		}

		if (!TabelasPrecos.validarTabelaPadraoTemNoClientesTabelas(codCliente, banco, true)) {
			new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.mensagemErrorTabelaPadraoNaoDisponivel, "o catalogo"))
					.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
					.setPositiveButton("Ok", null).create().show();
			return;
		}

		if (!PrazosPag.validaPrazoCliente(cliente.getCodPrazoPagDefault(), banco)) {

			new AlertDialog.Builder(this)
					.setMessage(getResources()
							.getString(R.string.mensagemErrorPrazoPagPadraoNaoDisponivel, "o catalogo"))
					.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
					.setPositiveButton("Ok", null).create().show();
			return;
		}

		Intent intent = new Intent(this, FrmCatalogo.class);
		Bundle bundle = new Bundle();

		// cliente
		bundle.putSerializable("CLIENTE", cliente);
		bundle.putBoolean("VENDE_PRODUTO", false);
		bundle.putString("CODPRAZO_PADRAO", cliente.getCodPrazoPagDefault());
		bundle.putDouble("PERCENTUAL_REAJUSTE_CLIENTE", cliente.getPercentualReajuste());
		bundle.putBoolean("CALCULAR_ST", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Método para pesquisa de bonificação
	 */
	private void pesquisarBonificacao() {
		Intent intent = new Intent(this, FrmPesquisaBonificacoes.class);
		Bundle bundle = new Bundle();

		// cliente
		bundle.putSerializable("CLIENTE", cliente);
		intent.putExtras(bundle);
		// Request code 10 is shared with cadastrarCoordenadasClientes, so this return also runs
		// the coordinate branch of onActivityResult.
		startActivityForResult(intent, 10);
	}

	/**
	 * Método que abre o formulário de resgate de VF
	 */
	private void novoResgateVendaFutura() {
		Intent intent = new Intent(this, FrmResgatarVendaFutura.class);
		Bundle bundle = new Bundle();

		// cliente
		bundle.putSerializable("CLIENTE", cliente);
		intent.putExtras(bundle);
		startActivityForResult(intent, 11);
	}

	/**
	 * Método para visualizar as observações do cliente
	 */
	private void visualizarObservacoes(DialogInterface.OnClickListener positiveButtonOnClicklistener) {
		// Joins every OBSERVACOES row with a blank line between rows and none after the last; rows
		// A and B give A, two line breaks, then B, and an empty cursor gives empty text. A
		// non-null listener makes the dialog non-cancelable, so Ok, which runs the continuation,
		// is the only way out. With null, the dialog can be dismissed freely.
		AlertDialog aObservacoes;

		boolean eof = cObs.moveToFirst();
		String observacoes = "";

		while (eof) {
			observacoes += cObs.getString(cObs
					.getColumnIndex("OBSERVACOES"));
			eof = cObs.moveToNext();

			if (eof) {
				observacoes += "\n\n";
			}
		}

		// AlertDialog...
		aObservacoes = new AlertDialog.Builder(this).setMessage(observacoes)
				.setTitle(R.string.tituloAlertInformacao).setIcon(R.drawable.ic_informacao)
				.setCancelable(positiveButtonOnClicklistener == null).setPositiveButton("Ok", positiveButtonOnClicklistener)
				.create();
		aObservacoes.show();

	}

	/**
	 * Método visualizar as devoluções do cliente
	 */
	private void visualizarDevolucoes() {
		Intent intent = new Intent(this, FrmClienteDevolucoes.class);
		Bundle bundle = new Bundle();

		// cliente
		bundle.putSerializable("CLIENTE", cliente);
		intent.putExtras(bundle);

		startActivity(intent);
	}

	/**
	 * Método para pesquisar o cliente no Google Maps
	 */
	private void pesquisarNoMapa() {
		// recupera as coordenadas do cliente
		double[] coordenadas = CadastroGeolocalizacao.getGeoLocalizacao(codCliente, banco);

		// Slow mobile network types ask before opening the map, any other connected type opens it
		// directly, and no connection shows an error.
		String tipo = DispositivoUtils.getTipoVelocidadeConexao(this);
		boolean conectado = DispositivoUtils.isConectado(this);

		if (conectado) {
			// teste de velocidade de conexão
			if (tipo.equals("1xRTT") || tipo.equals("CDMA") || tipo.equals("EDGE")
					|| tipo.equals("EVDO_0") || tipo.equals("EVDO_A") || tipo.equals("GPRS")) {

				new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertConfirmacao)
						.setMessage(R.string.mensagemConfirmacaoGoogleMapsConexaoInternetLenta)
						.setIcon(R.drawable.ic_confirmacao)
						.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								// mostra o Google Maps
								Intent it;
								// coordenadas is read inside the listener, so it has to stay
								// effectively final.
								Bundle bundle = getBundleFrmMapa(coordenadas[0], coordenadas[1], 
										cliente.getCodCliente(),
										cliente.getRazaoSocial(), cliente.getNomeFantasia(),
										cliente.getEndereco(), cliente.getCidade(),
										cliente.getCep(), cliente.getTelefone(), cliente.getUf());

								it = new Intent(FrmClienteSelecionado.this, FrmMapaV2.class);
								it.putExtras(bundle);
								startActivity(it);
							}
						})
						.setNegativeButton("Nao", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setCancelable(false).create().show();
			} else {
				// mostra o Google Maps
				Intent it;
				Bundle bundle = getBundleFrmMapa(coordenadas[0], coordenadas[1],
						cliente.getCodCliente(),
						cliente.getRazaoSocial(), cliente.getNomeFantasia(), 
						cliente.getEndereco(), cliente.getCidade(),
						cliente.getCep(), cliente.getTelefone(), cliente.getUf());
				
				it = new Intent(FrmClienteSelecionado.this, FrmMapaV2.class);
				it.putExtras(bundle);
				startActivity(it);
				return;
			}
		} else {
			// não está conectado
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
					.setMessage(R.string.mensagemErrorSemConexaoGoogleMaps)
					.setIcon(R.drawable.ic_error).setPositiveButton("Ok", null)
					.create().show();
			return;
		}
	}

	/**
	 * Monta os parâmetros do cliente para a tela do mapa
	 */
	private Bundle getBundleFrmMapa(double lat, double lng, String codCliente, String razaoSocial, String nomeFantasia,
									String endereco, String cidade, String cep, String telefone, String uf) {
		Bundle bundle = new Bundle();

		bundle.putDouble("LAT", lat);
		bundle.putDouble("LNG", lng);
		bundle.putString("CODCLI", codCliente);
		bundle.putString("RAZAO", razaoSocial);
		bundle.putString("FANTA", nomeFantasia);
		bundle.putString("ENDER", endereco);
		bundle.putString("CID", cidade);
		bundle.putString("UF", uf);
		bundle.putString("CEP", cep);
		bundle.putString("TELEF", telefone);

		return bundle;
	}

	/**
	 * Método para visualizar os pedidos do cliente
	 */
	private void pesquisarPedidos() {
		Intent intent = new Intent(this, FrmPesquisaPedidos.class);
		Bundle bundle = new Bundle();

		// código do cliente a ser pesquisado
		bundle.putString("CODCLIENTE", cliente.getCodCliente());
		intent.putExtras(bundle);

		startActivityForResult(intent, 1);
	}

	/**
	 * Método para atualizar o cliente pelo módulo online
	 */
	private void atualizarCliente() {
		// recupera as informações de configuração de conexão
		ConfiguracoesConexao configuracoesConexao = new ConfiguracoesConexao(banco);
		// Connection settings are loaded before the request; the host in the progress text comes
		// from the parameters.
		configuracoesConexao.carregarConfiguracoes();

		// confirguracao de conexão
		String host = Utilitarios.getParametros().getHostModuloOnline();

		final Handler handler = new Handler();

		// progress dialog
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setTitle(getResources().getString(R.string.tituloWaitCursor));
		pDialog.setMessage("Conectando em:\n" + host + "\n \n" + "Aguarde...");
		// keyListener consumes every key, so back cannot close the progress dialog during the
		// request. This method never dismisses pDialog itself; it hands the dialog to
		// ModuloOnLine.atualizarCliente.
		pDialog.setOnKeyListener(keyListener);
		pDialog.show();

		// The network call runs off the main thread. Each outcome is posted to handler, created on
		// the calling thread, so atualizarLista and the DAO update run on that thread.
		new Thread() {
			public void run() {

				// parametros
				final Object[] obj = ModuloOnLine.atualizarCliente(FrmClienteSelecionado.this, cliente.getCodCliente(), banco,handler, pDialog);

				// obj[0] is the outcome code and obj[1] the server date/time text, which is used
				// only for outcome 2.
				int resultado = (Integer) obj[0];
				final String dataHora = (String) obj[1];

				// Outcome 1 refreshes the client list, flags the main form and redraws the menu
				// and the permit banner.
				if (resultado == 1) {
					handler.post(new Runnable() {
						public void run() {

							// atualiza clientelista
							Clientes.atualizarClienteBase(banco, true);

							// boolean para atualizar o formulario principal
							Utilitarios.atualizarFormularioPrincipal = true;

							// atualiza a lista
							atualizarLista();
							preencheAlvara();
						}// run
					});
				} else if (resultado == 2) {

					handler.post(new Runnable() {
						public void run() {
							// marca o cliente como inativo
							SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// Outcome 2 marks the client inactive and stamps it with the server
							// time in yyyy-MM-dd HH:mm:ss. An unparseable value keeps the previous
							// timestamp, and the record is still saved.
							cliente.setInativo(true);

							try {
								cliente.setDataHoraAtualizacao(sdfDate.parse(dataHora));
							} catch (Exception ex) {
							}

							ClienteDAO clienteDAO = new ClienteDAO(banco);
							clienteDAO.setCliente(cliente);
							clienteDAO.update();

							// atualiza clientelista
							Clientes.atualizarClienteBase(banco, true);

							// boolean para atualizar o formulario principal
							Utilitarios.atualizarFormularioPrincipal = true;

							// atualiza a lista
							atualizarLista();

						}// run
					});

				} else if (resultado == 0) {

					// Outcome 0 only flags the main form and redraws; any other code changes
					// nothing.
					handler.post(new Runnable() {
						public void run() {
							Utilitarios.atualizarFormularioPrincipal = true;
							// atualiza a lista
							atualizarLista();
						}// run
					});

				}// fim if
			}// run
		}.start();
	}

	/**
	 * Método para cadastrar as coordenadas do cliente
	 */
	private void cadastrarCoordenadasClientes() {

		// verifica se o gps esta habilitado
		boolean liberado = LeitorGPS.validarGpsDesabilitado(locationManager, this);
		if (!liberado) {
			return;
		}

		Intent intent = new Intent(this, FrmClienteCadastrarCoordenada.class);
		Bundle bundle = new Bundle();

		// cliente
		bundle.putSerializable("CLIENTE", cliente);
		intent.putExtras(bundle);
		// Request code 10 lets onActivityResult swap Cadastrar Coordenada for Ver no Mapa once
		// coordinates exist.
		startActivityForResult(intent, 10);
	}

	/**
	 * Retorna a mensagem de confirmação para cliente sem localização
	 */
	private int getMensagemConfirmacaoSemLocalizacao(int pagina) {

		// && binds tighter than ||, so variavel is true when the fence type of the current page is
		// 1 (page 0 orders, 1 bonuses, 2 no-sale). Registration parameter 1 or variavel gives
		// message 1; otherwise parameter 2 gives message 2, and anything else returns 0. Example:
		// bonus fence type 1 on page 1 gives message 1 even with the parameter at 2.
		int tipoCercaPedidos = Utilitarios.getParametros().getTipoCercaPedido();
		int tipoCercaBonificacao = Utilitarios.getParametros().getTipoCercaBonificacao();
		int tipoCercaNaoVendaNaoVisita = Utilitarios.getParametros().getTipoCercaNaoVendaNaoVisita();

		boolean variavel;

		if ((tipoCercaPedidos == 1) && (pagina == 0) || (tipoCercaBonificacao == 1) && (pagina == 1)
				|| (tipoCercaNaoVendaNaoVisita == 1) && (pagina == 2)) {
			variavel = true;
		} else {
			variavel = false;
		}

		if (Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() == 1 || variavel) {
			return R.string.mensagemConfirmacaoClienteSemLocalizacao1;
		} else {

			if (Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() == 2) {

				return R.string.mensagemConfirmacaoClienteSemLocalizacao2;
			}

		}
		return 0;
	}

	/**
	 * Método para o destroy
	 */
	@Override
	protected void onDestroy() {
		// Stops a running GPS reader before the activity goes away.
		cancelar();
		super.onDestroy();
	}

	/**
	 * Método do botão voltar
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelar();
		}

		// The back key stops the GPS reader but still falls through to the default handling, so
		// the activity closes as usual.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Método para cancelar
	 */
	public void cancelar() {
		// Does nothing until one of the order, bonus or no-sale paths has created leitor.
		if (leitor != null) {
			leitor.cancelar();
		}

	}

	/**
	 * Método que trata os eventos das Activitys
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every return first rebuilds the whole menu from the database. The blocks below then
		// adjust single entries by request code and redraw: 0 order or bonus, 1 order search, 6
		// and 7 no-sale and visit search, 8 and 9 titles, 10 coordinates or bonus search, 11
		// future-sale rescue, 9991 forms.
		atualizarLista();
		Integer iconeOpcao = R.drawable.ic_pesquisar_pedidos;

		if (Bonificacao.getQtdBonificacoesCliente(cliente.getCodCliente(), banco) == 0) {
			opcoes.remove(indPesquisarBonificacoes);
			opcoesIcones.remove(indPesquisarBonificacoes);

			preencherLista(opcoes, opcoesIcones);
		} else {
			// This put is drawn only if a later block in this method calls preencherLista. The
			// icon is the same ic_pesquisar_pedidos drawable that iconPesquisarBonificacoes holds.
			opcoes.put(indPesquisarBonificacoes, new String[] { mnuPesquisarBonificacoes,
					subPesquisarBonificacoes });
			opcoesIcones.put(indPesquisarBonificacoes, iconeOpcao);

		}

		// retorno do pedido / bonificação
		if (requestCode == 0) {

			// verifica se o cliente tem pedidos digitados
			Pedidos p = new Pedidos(banco, "TB_PEDIDOS");
			// After an order or bonus screen, the order search, share and print entries and the
			// credit summary are refreshed before redrawing.
			Object[] retorno = p.getTodos(cliente.getCodCliente());
			int qtdPedidos = (Integer) retorno[2];

			if (qtdPedidos > 0) {
				opcoes.put(indPesquisarPedidos, new String[] { mnuPesquisarPedidos,
						subPesquisarPedidos });
				opcoesIcones.put(indPesquisarPedidos, iconeOpcao);
				atualizarBotoesPedido(p);
			}

			preencheLimiteCredito();
			preencherLista(opcoes, opcoesIcones);

		}

		// retorno da pesquisa de pedidos
		if (requestCode == 1) {

			preencheLimiteCredito();

		}

		// Only result code 1 on request 5 removes the order search entry, and only when no orders
		// remain.
		if (requestCode == 5 && resultCode == 1) {

			// verifica se o cliente tem pedidos digitados
			Pedidos p = new Pedidos(banco, "TB_PEDIDOS");
			Object[] retorno = p.getTodos(cliente.getCodCliente());
			int qtdPedidos = (Integer) retorno[2];

			if (qtdPedidos == 0) {
				opcoes.remove(indPesquisarPedidos);
				opcoesIcones.remove(indPesquisarPedidos);
				preencherLista(opcoes, opcoesIcones);
			}

			preencheLimiteCredito();

		}

		// NAO VENDA NAO VISITA e pesquisa de visitas
		if (requestCode == 6
				|| requestCode == 7) {

			if (Visita.clienteContem(banco, codCliente)) {
				opcoes.put(indPesquisarVisitas, new String[] { mnuPesquisarNaoVendaVisita,
						subPesquisarNaoVendaVisita });
				opcoesIcones.put(indPesquisarVisitas, iconPesquisarNaoVendaVisita);
			} else {
				// limpa a view anterior
				opcoes.remove(indPesquisarVisitas);
				opcoesIcones.remove(indPesquisarVisitas);
			}

			preencherLista(opcoes, opcoesIcones);
		}

		// Visualizar titulo e ver baixas de titulos
		if (requestCode == 9 || requestCode == 8) {

			if (TitulosBaixados.clienteContem(banco, codCliente)) {
				opcoes.put(indPesquisarBaixaTitulos, new String[] { mnuPesquisarBaixaTitulos,
						subPesquisarBaixaTitulos });
				opcoesIcones.put(indPesquisarBaixaTitulos, iconPesquisarBaixaTitulos);
			} else {
				// limpa a view anterior
				opcoes.remove(indPesquisarBaixaTitulos);
				opcoesIcones.remove(indPesquisarBaixaTitulos);
			}

			preencherLista(opcoes, opcoesIcones);
		}

		// geolocalizacao
		if (requestCode == 10) {

			// false: o cliente já tem coordenadas
			if (!CadastroGeolocalizacao.liberarCadastro(codCliente, banco)) {
				// Once coordinates exist, registration is removed and the map entry added, so only
				// one of the two is shown.
				opcoes.remove(indCadastrarCoordenadas);
				opcoesIcones.remove(indCadastrarCoordenadas);

				opcoes.put(indMostrarNoMapa, new String[] { mnuMostrarNoMapa, subMostrarNoMapa });

				opcoesIcones.put(indMostrarNoMapa, iconMostrarNoMapa);

			}

			preencherLista(opcoes, opcoesIcones);
		}

		// venda futura
		if (requestCode == 11) {

			if (ResgateVendaFutura.clienteContem(banco, codCliente)) {
				opcoes.put(indPesquisarResgateVendaFutura, new String[] {
						mnuPesquisarResgateVendaFutura, subPesquisarResgateVendaFutura });
				opcoesIcones.put(indPesquisarResgateVendaFutura, iconeOpcao);
			} else {
				opcoes.remove(indPesquisarResgateVendaFutura);
				opcoesIcones.remove(indPesquisarResgateVendaFutura);
			}

			preencherLista(opcoes, opcoesIcones);

		}
		
		// formulários de atualização cadastral
		if ((requestCode == 9991 || requestCode == 9992 || requestCode == 0) && resultCode == 1) {
			
			// Runs for 9991, 9992 or 0 with result code 1. Formulários follows the current getAll
			// rows, and is removed entirely when the parameter is off.
			if (Utilitarios.getParametros().isUsaAtualizacaoCadastral()) {
				Alteracao alteracao = new Alteracao(banco);
				Cursor cAlteracoes = alteracao.getAll(codCliente,false);

				if (cAlteracoes.getCount() > 0) {
					opcoes.put(indAlterarCliente, new String[] { mnuAlterarCliente,
							subAlterarCliente });
					opcoesIcones.put(indAlterarCliente, iconAlterarCliente);
				} else {
					// limpa a view anterior
					opcoes.remove(indAlterarCliente);
					opcoesIcones.remove(indAlterarCliente);
				}				
			} else {
				opcoes.remove(indAlterarCliente);
				opcoesIcones.remove(indAlterarCliente);
			}
			preencherLista(opcoes, opcoesIcones);
			
		}

	}// onactivy

	// bloqueia as teclas enquanto o diálogo está aberto
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		// Returning true marks every key as handled, including back, so dialogs using this
		// listener cannot be closed from the keyboard. The field is set during construction,
		// before onCreate passes it on.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return true;
		}
	};

	/**
	 * Classe de Listagem de pedidos (imprimir ou compartilhar)
	 * 
	 */
	class ListaPedidos extends BaseAdapter {
		Context context;
		LayoutInflater inflator;
		/**
		 * Order cursor shared by all rows; each call moves it to the needed position before
		 * reading.
		 */
		Cursor c;
		/**
		 * Dialog that holds the list, set through setAlert so a tapped row can close it.
		 */
		AlertDialog alert;
		/**
		 * 0 prints the tapped order and 1 shares it.
		 */
		int imprimirCompartilhar;

		public ListaPedidos(Cursor c, Context context, int imprimirCompartilhar) {
			this.c = c;
			this.inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.imprimirCompartilhar = imprimirCompartilhar;
		}

		public int getCount() {
			return c.getCount();
		}

		public Object getItem(int location) {
			c.moveToPosition(location);
			return c.getString(c
					.getColumnIndex("NUMERO_PEDIDO"));
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Positions the shared cursor first, since another call may have moved it. A recycled
		 * convertView is reused, but its views are looked up and its click listener replaced on
		 * each call, so the captured numeroPedido always matches the row shown.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			c.moveToPosition(position);

			if (convertView == null) {
				convertView = inflator.inflate(
						R.layout.frm_cliente_selecionado_list_imprimir_compartilhar, null);
			}

			Date data; 
			try {
				// An unparseable DATAHORA shows the current date and time instead of failing the
				// row.
				data = Formatter.sdfDateTimeBanco.parse(c.getString(c.getColumnIndex("DATAHORA")));
			} catch (ParseException e) {
				data = new Date();
			}
			final String numeroPedido = c.getString(c.getColumnIndex("NUMERO_PEDIDO"));
			// The first 10 characters of the formatted value are shown as the date and characters
			// 10 to 15 as the time, each trimmed.
			String dataString = Formatter.sdfDateTimeBR.format(data).substring(0, 10);
			String horaString = Formatter.sdfDateTimeBR.format(data).substring(10, 16);

			double totalPedido = c.getDouble(c.getColumnIndex("TOTAL_PEDIDO"));

			LinearLayout llytContainer = (LinearLayout) convertView
					.findViewById(R.id.FrmClienteSelecionadoCompartilharImprimir_listImprimirCompartilhar_Item_llytContainer);
			TextView textNumeroPedido = (TextView) convertView
					.findViewById(R.id.FrmClienteSelecionadoCompartilharImprimir_listImprimirCompartilhar_Item_textNumeroPedido);
			TextView textData = (TextView) convertView
					.findViewById(R.id.FrmClienteSelecionadoCompartilharImprimir_listImprimirCompartilhar_Item_textData);
			
			textNumeroPedido.setText("Nº " + numeroPedido);
			textData.setText("Digitado em " + dataString.trim() + " as " + horaString.trim()
					+ " totalizando R$ " + Formatter.nfMonetario.format(totalPedido)); 

			llytContainer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (imprimirCompartilhar == 0) {
						Pedidos p = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");

						try {
							// Print closes the list first and ignores any error from dismiss. It
							// then shows a progress dialog, which goes to imprimirPedido with a
							// new Handler.
							alert.dismiss();
						} catch (Exception ex) {
						}

						ProgressDialog aguarde = new ProgressDialog(
								FrmClienteSelecionado.this);
						aguarde.setMessage(FrmClienteSelecionado.this.getResources().getString(
								R.string.mensagemInformacaoAndamentoImpressao));
						aguarde.show();
						Handler handler = new Handler();

						Utilitarios.imprimirPedido(handler, p, FrmClienteSelecionado.this,banco, false, aguarde);
					} else if (imprimirCompartilhar == 1) {
						// Share passes only the order number, and the list closes afterwards.
						CompartilhamentoUtils.compartilharPedido(banco, FrmClienteSelecionado.this, numeroPedido);
						alert.dismiss();
					}

				}// onclick
			});

			return convertView;
		}

		// helper
		public void setAlert(AlertDialog alert) {
			this.alert = alert;
		}

	}
}
