/*
 * Shows one client's screen: header data, status banners, a credit summary with a detail dialog,
 * and a list of actions chosen from parameters and database checks. atualizarLista is the hub. It
 * reloads the client, rebuilds the two option maps in display order and redraws the list, and it
 * runs again after check-in changes, online refreshes and every child-screen result. Clicks are
 * routed by the title text of the row, so each mnu string is both a label and a dispatch key.
 * Order, bonus, non-sale, check-in and check-out flows pass through optional observations,
 * precondition checks and validarGeolocalizacao, which picks a coordinate prompt, a GPS read or a
 * direct run before the target screen opens with a request code.
 */
package br.com.calleria.gui.cliente;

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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.adapter.ClienteSelecionadoListaPedidosAdapter;
import br.com.calleria.bo.Alteracao;
import br.com.calleria.bo.Bonificacao;
import br.com.calleria.bo.CadastroGeolocalizacao;
import br.com.calleria.bo.Captura;
import br.com.calleria.bo.CheckIn;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.ClienteLinhaVenda;
import br.com.calleria.bo.ClienteObservacoes;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.ClientesAtualizacoes;
import br.com.calleria.bo.Devolucoes;
import br.com.calleria.bo.FormasPag;
import br.com.calleria.bo.GeoLocalizacao;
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
import br.com.calleria.enumerator.FrmClienteSelecionadoFotoEnum;
import br.com.calleria.gui.bonificacao.FrmBonificacao;
import br.com.calleria.gui.catalogo.FrmCatalogo;
import br.com.calleria.gui.encarte.FrmCatalogoV2;
import br.com.calleria.gui.formulario.FrmAlteracoes;
import br.com.calleria.gui.mapa.FrmMapaV2;
import br.com.calleria.gui.pedido.FrmPedido;
import br.com.calleria.gui.pesquisas.FrmPesquisaBaixaTitulosCliente;
import br.com.calleria.gui.pesquisas.FrmPesquisaBonificacoes;
import br.com.calleria.gui.pesquisas.FrmPesquisaClientesAtualizacoes;
import br.com.calleria.gui.pesquisas.FrmPesquisaPedidos;
import br.com.calleria.gui.pesquisas.FrmPesquisaPedidosFiltro;
import br.com.calleria.gui.pesquisas.FrmPesquisaResgateVendaFutura;
import br.com.calleria.gui.pesquisas.FrmPesquisaVendas;
import br.com.calleria.gui.pesquisas.FrmPesquisaVisitasCliente;
import br.com.calleria.gui.pesquisas.FrmPesquisarAlteracoes;
import br.com.calleria.gui.resgate.FrmResgatarVendaFutura;
import br.com.calleria.gui.utilitarios.FrmNaoVendaVisita;
import br.com.calleria.gui.utilitarios.FrmRelatorio;
import br.com.calleria.gui.utilitarios.FrmSintegraConsulta;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.BloqueioConexaoTimer;
import br.com.calleria.util.DispositivoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.RecuperacaoPedidosUtils;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetWaitCursor;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Registers itself as the click listener for the financial panel and for every clickable option
 * row; onClick tells the two apart by view id and then by the row title.
 */
public class FrmClienteSelecionado extends FrmJanelaCustomizada implements View.OnClickListener{
	/**
	 * Database handle opened in onCreate and passed to every query helper, child flow and DAO used
	 * here.
	 */
	private BancoDeDados banco;
	/**
	 * Client code read from the launching Intent's "CLIENTE" string extra; every reload and
	 * per-client query keys on it.
	 */
	private String codCliente;
	/**
	 * Reloaded from the database at the start of each atualizarLista, so in-memory edits survive
	 * only when written back, as atualizarCliente does through ClienteDAO.
	 */
	private ClienteBase cliente;
	/**
	 * Observation rows for the client, reopened on every atualizarLista. When the cursor has rows
	 * and the matching parameter is on, the new-transaction flows show the observations before
	 * continuing.
	 */
	private Cursor cObs;

	/**
	 * Rebuilt for the current client on every refresh; its open check-in number feeds the photo
	 * count, the cancellation and the check-out.
	 */
	private CheckIn checkIn;
	/**
	 * Orders helper on TB_PEDIDOS, created in onCreate before the first atualizarLista because
	 * atualizarBotoesPedido counts orders through it.
	 */
	private Pedidos pedidos;
	
	/**
	 * Taken from the system location service in onCreate and handed to each GPS reader and to the
	 * GPS-enabled check before the coordinate screen.
	 */
	private LocationManager locationManager;
	/**
	 * Last GPS reader built by validarGeolocalizacao; kept so cancelar can stop it on back press
	 * or destroy.
	 */
	private LeitorGPS leitor;

	//Textviews
	private TextView textCodigoCliente;
	private TextView textRazaoSocial;
	private TextView textNomeFantasia;
	private TextView textContato;
	private TextView textClienteNegativo;
	private TextView textClienteRestrito;
	private TextView textClienteAlvaraLegenda;
	/**
	 * Shows the amount still free for new orders; preencheLimiteCredito colors it by sign.
	 */
	private TextView textLiberadoParaNovosPedidos;
	private TextView textLiberadoParaNovosPedidosLegenda;
	
	//LinearLayouts
	private LinearLayout llytOpcoes;
	private LinearLayout llytClientePositivo;
	private LinearLayout llytClienteNegativado;
	private LinearLayout llytClienteInativo;
	private LinearLayout llytClienteRestrito;
	private LinearLayout llytFinanceiro;
	private LinearLayout llytClienteAlvara;
	/**
	 * Financial detail dialog, rebuilt by each preencheLimiteCredito call and shown when the
	 * financial panel is clicked.
	 */
	private AlertDialog aFinanceiro;

    /**
     * Set only by preencheIncompletoDesatualizado. At most one of the two flags is true, because
     * the incomplete check returns before the out-of-date check runs.
     */
    private boolean isDesatualizado;
    private boolean isIncompleto;
	/**
	 * Request codes passed to startActivityForResult. onActivityResult compares
	 * REGISTRAR_CAPTURA_CHECKOUT, CADASTRAR_COORDENADAS and ATUALIZAR_DADOS_CLIENTE, and it
	 * refreshes the screen whatever the code.
	 */
	int REGISTRAR_PEDIDOS = 0;
	int REGISTRAR_BONIFICACOES = 1;
	int REGISTRAR_VISITAS = 2;
	int REGISTRAR_FORMULARIO = 3;
	int REGISTRAR_CAPTURA_CHECKIN = 4;
	int REGISTRAR_CAPTURA_CHECKOUT = 5;
	int CADASTRAR_COORDENADAS = 6;
	int RESGATE_VENDA_FUTURA = 7;
    int PESQUISAR_PEDIDOS = 8;
    int PESQUISAR_BONIFICACOES = 9;
    int PESQUISAR_VISITAS = 10;
	int PESQUISAR_RESGATE_VENDA_FUTURA=11;
	int PESQUISAR_TITULOS=12;
	int PESQUISAR_FORMULARIOS=13;
	int PESQUISAR_BAIXA_TITULOS=14;
	int ATUALIZAR_DADOS_CLIENTE=15;

	//Opções
	private TreeMap<Integer, Object[]> opcoes = new TreeMap<Integer, Object[]>();
	/**
	 * Drawable id for the option with the same key in opcoes.
	 */
	private TreeMap<Integer, Integer> opcoesIcones = new TreeMap<Integer, Integer>();
	/**
	 * Reassigned by atualizarBotoesPedido with a singular or plural suffix, so the onClick match
	 * follows the text that was last shown.
	 */
	private String mnuCompartilhar = "Compartilhar";
	private String mnuImprimir = "Imprimir";
	private String mnuCheckIn = "Check-in";
	/**
	 * The trailing space belongs to the label, and onClick matches it with equals, so the shown
	 * title and this field must stay identical.
	 */
	private String mnuCheckInCancelar = "Cancelar Check-in ";
	private String mnuCheckOut = "Check-out";
	private String mnuNovoPedido = "Novo Pedido";
	private String mnuNovaBonificacao = "Nova Bonificação";
	private String mnuNaoVendaVisita = "Não Venda/Visita";
	private String mnuResgateVendaFutura = "Resgatar Venda Futura";
	private String mnuCadastrarCoordenadas = "Cadastrar Coordenada do GPS";
	/**
	 * Switched between "Fotografar" and "Fotografias" in atualizarLista, so the equals match in
	 * onClick follows whichever label is on screen.
	 */
	private String mnuTirarFotoCliente = "Fotografar";
	private String mnuAlterarCliente = "Formulários";
	private String mnuAtualizar = "Atualizar";
	private String mnuEncarte = "Ver Encarte";
	private String mnuCatalogo = "Ver Catálogo";
	private String mnuVisualizarTitulos = "Pesquisar Títulos";
	private String mnuPesquisarVendas = "Pesquisar Vendas";
	private String mnuPesquisarPedidos = "Pesquisar Pedidos";
	private String mnuPesquisarBonificacoes = "Pesquisar Bonificações";
	private String mnuPesquisarFormulario = "Pesquisar Formulários";
	private String mnuPesquisarClientesAtualizacoes = "Pesquisar Clientes Atualizações";
	private String mnuPesquisarNaoVendaVisita = "Pesquisar Não Venda/Visita";
	private String mnuPesquisarResgateVendaFutura = "Pesquisar Resgate de Venda Futura";
	private String mnuPesquisarBaixaTitulos = "Pesquisar Baixa de Títulos";
	private String mnuVisualizarDevolucoes = "Pesquisar Devoluções";
	private String mnuVerCadastro = "Ver Cadastro";
	private String mnuVerSintegra="Ver Sintegra";
	private String mnuMostrarNoMapa = "Ver no Mapa";
	private String mnuRelatorio="Relatórios";
	private String mnuLerObservacoes = "Ler Observações";
	private String mnuAtualizarDadosCliente="Atualizar Dados do Cliente";

	/**
	 * The key is the current size plus one. After opcoes.clear() the first option gets 1 and the
	 * third gets 3, and the TreeMap returns them in the order they were added. The icon map uses
	 * the same key, so both maps are cleared together before a rebuild.
	 */
	private void addOpcao(String titulo, String descricao, int icone, boolean clicavel, String descricaoMensagemErro){
		int key = this.opcoes.size() + 1;
		this.opcoes.put(key, new Object[]{titulo, descricao, clicavel,descricaoMensagemErro});
		this.opcoesIcones.put(key, icone);
	}

	/**
	 * Shortcut for an option that is always clickable and has an empty error text.
	 */
	private void addOpcao(String titulo, String descricao, int icone){
		addOpcao(titulo, descricao, icone, true,"");
	}

	/**
	 * Reloads the client and check-in state, decides which options apply, refills both maps in
	 * display order, refreshes the banners and the credit summary, then redraws the list. The view
	 * fields must already be bound, so this runs only after onCreate has set the layout.
	 */
	private void atualizarLista(){
		this.cliente = new Clientes(this.banco).getByCodCliente(this.codCliente);
		this.checkIn = new CheckIn(this.banco, this.cliente);
		// Positive status comes from its own query. It shows the positive banner and suppresses
		// the negative one.
		boolean positivado = Clientes.PositivadoCliente(this.banco, this.codCliente);
		boolean negativado = false;

		// A client is flagged negative only when it is marked negative and is not also positive.
		negativado = this.cliente.isNegativado() && !positivado;
		// The permit counts as expired only when a permit date exists.
		boolean alvararVencido = this.cliente.getDataAlvara() != null && this.cliente.isAlvararVencido();

		// The update option appears when either online client update or online title update is
		// enabled.
		boolean atualizarClienteOnLine = Utilitarios.getParametros().isModuloOnLineAtualizarCliente() || Utilitarios.getParametros().isModuloOnLineAtualizarTitulo();
		boolean isEnvioFotos = Utilitarios.getParametros().isHabilitaEnviarFotosCliente();
		boolean temEncarte = Utilitarios.getParametros().isTemEncarte();
		boolean temCatalogo = Utilitarios.getParametros().isTemCatalogo();
		boolean temPedido = Pedidos.ClienteContem(this.banco, this.codCliente);
		boolean temBonificacao = Bonificacao.ClienteContem(this.banco, this.codCliente);
		boolean temAlteracao = Alteracao.clienteContem(this.banco, this.codCliente);
		boolean temClienteAtualizacoes = ClientesAtualizacoes.contem(this.banco, this.codCliente);
		boolean temVenda = Venda.contemDados(this.banco, this.codCliente);
		boolean temTitulos = Titulos.ClienteContem(this.banco, this.codCliente);
		boolean temVisitas = Visita.clienteContem(this.banco, this.codCliente);
		boolean temBaixaTitulos = TitulosBaixados.clienteContem(this.banco, this.codCliente);
		boolean temResgateVendaFutura = ResgateVendaFutura.clienteContem(this.banco,this.codCliente);
		boolean temDevolucoes = Devolucoes.clienteContemDevolucoes(this.banco, this.codCliente);
		boolean temCoordenada = CadastroGeolocalizacao.ClienteContem(this.codCliente,this.banco);
		// A new order is offered only when all of these hold: the client is active; it is not
		// restricted, or restricted sales are accepted; the permit is not both in mode "1" and
		// expired; and the incomplete and out-of-date flags are false as they stand. Mode "2" with
		// an expired permit still allows the option, and the warning comes later in
		// validarDadosNovoPedido.
		boolean permiteNovoPedido = !this.cliente.isInativo() && (!this.cliente.getRestricaoVenda() || Utilitarios.getParametros().isAceitaVendaClienteRestrito())
				&&(!"1".equals(this.cliente.getAplicarDataAlvara()) || !alvararVencido) && !this.isDesatualizado && !this.isIncompleto;

		boolean usaPedidoBonificacao = (Utilitarios.getParametros().getUsaPedidoBonificacao() == 1);
        boolean exibirNaoVendaNaoVisita =  Utilitarios.getParametros().isExibirNaoVendaNaoVisita();
		// Forms are offered only when cadastral updates are on and the form query, called with
		// false, returns at least one row for the client.
		boolean exibirFormulario = Utilitarios.getParametros().isUsaAtualizacaoCadastral() && new Alteracao(this.banco).getAll(this.codCliente,false).getCount() > 0;

		boolean temVendaFutura =  VendaFutura.ClienteContem(this.banco,this.codCliente);
		// Coordinate capture is offered only when the coordinate parameter is non-zero and no
		// coordinate is stored yet. temCoordenada covers the opposite case and drives the map
		// option.
		boolean exigirCoordenadaCliente = Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente()!=0 && !CadastroGeolocalizacao.ClienteContem(this.codCliente, this.banco);

		boolean verSintegra=this.cliente.isVerSintegra();

		//Cliente com origem de pedido "1": desabilitando as demais opções
		if(this.cliente.getOrigemPedido().equals("1")){
			usaPedidoBonificacao = false;
			temVendaFutura = false;
			verSintegra = false;
			temEncarte = false;
			isEnvioFotos = false;
			temCatalogo = false;
			exibirNaoVendaNaoVisita = false;
			exibirFormulario = false;
			atualizarClienteOnLine = false;
			exigirCoordenadaCliente = false;
		}

		//Habilitando CheckIn e CheckOut
		boolean podeRegistrarPedido = true;
		boolean podeRegistrarNaoVenda = true;
		// Clearing both maps restarts numbering at 1 for this rebuild.
		this.opcoes.clear();
		this.opcoesIcones.clear();
		// Resets and recomputes the incomplete and out-of-date flags and banners before the
		// update-data option below reads them.
		preencheIncompletoDesatualizado();

		if(Utilitarios.getParametros().isHabilitaCheckInCheckOut()){
			//Verificando se não existe check-in aberto
			if(!this.checkIn.existeCheckInMesmoCliente()){
				// Last check-in date for this client, used only to enrich the check-in subtitle.
				String dataUltimoCheckIn = Clientes.RetornarUltimoCheckIn(this.banco, this.codCliente);
				String strDataUltimoAtendimento = "";
				// A null or empty date drops the last-attendance suffix from the subtitle.
				if(dataUltimoCheckIn!=null && dataUltimoCheckIn.length()>0)
					strDataUltimoAtendimento = "Para iniciar o atendimento ao cliente. Último atendimento: "+dataUltimoCheckIn;
				else
					strDataUltimoAtendimento = "Para iniciar o atendimento ao cliente";

			
				// With no check-in open for this client, the check-in row is listed first and
				// every transactional option below is switched off. Orders, bonuses, non-sale,
				// forms, catalog, coordinate capture and Sintegra therefore wait until a check-in
				// exists.
				addOpcao(this.mnuCheckIn, strDataUltimoAtendimento, R.drawable.ic_check);

				permiteNovoPedido = false;
				temEncarte = false;
				exibirNaoVendaNaoVisita = false;
				temCatalogo = false;
				exibirFormulario = false;
				temVendaFutura=false;
				exigirCoordenadaCliente = false;
				usaPedidoBonificacao = false;
				verSintegra = false;
			}
			else{
				//Verificando se terá opção de cancelar o checkin
				if(this.checkIn.podeCancelar()){
					// When cancellation is allowed, the cancel row is the first one in the list.
					addOpcao(this.mnuCheckInCancelar, "Para cancelar o atendimento ao cliente", R.drawable.ic_error);
				}
				// Both queries use the open check-in number. A false result keeps the row visible
				// but replaces its click with an error alert.
				podeRegistrarPedido = CheckIn.podeRegistrarPedido(this.banco, this.checkIn.getNumeroCheckInInCheckIn());
				podeRegistrarNaoVenda = CheckIn.podeRegistrarNaoVenda(this.banco, this.checkIn.getNumeroCheckInInCheckIn());
			}
		}

		//Bloqueando pedido e mostrando informações para desatualizado e incompleto
		if((this.isDesatualizado || this.isIncompleto)){
			// Shown whenever either flag is set, giving a path to FrmAtualizarCliente with the
			// matching type.
			addOpcao(this.mnuAtualizarDadosCliente, "Para informar os dados de contato atualizados do cliente", R.drawable.ic_atualizar_dados_cliente);
		}
		if(permiteNovoPedido){
			// The order row takes its clickability from the check-in rules and its error text from
			// the check-in message. The bonus row is offered only when the order row is.
			addOpcao(this.mnuNovoPedido, "Para digitar um novo pedido para o cliente", R.drawable.ic_novo_pedido,podeRegistrarPedido,getString(R.string.mensagemErrorPedidoNaoPermitidoCheckin));
			if(usaPedidoBonificacao){
				addOpcao(this.mnuNovaBonificacao, "Para digitar uma nova bonificação para o cliente", R.drawable.ic_nova_bonificacao);
			}
		}
		if(exibirNaoVendaNaoVisita){
			// Non-sale takes its clickability and error text from the check-in rules in the same
			// way as orders.
			addOpcao(this.mnuNaoVendaVisita, "Para registar uma justificativa pela não vendas ou não visitas", R.drawable.ic_registrar_nao_venda_visita,podeRegistrarNaoVenda,getString(R.string.mensagemErrorNaoVendaNaoPermitidoCheckin));
		}
		
		if (temVendaFutura){
			addOpcao(this.mnuResgateVendaFutura, "Para realizar um resgate de venda futura", R.drawable.ic_resgatar_venda_futura);
		}

		if(exibirFormulario){
			addOpcao(this.mnuAlterarCliente, "Para registar a informações do questionario", R.drawable.ic_formularios);
		}
		if(exigirCoordenadaCliente){
			addOpcao(this.mnuCadastrarCoordenadas, "Para registar a localização do cliente", R.drawable.ic_cliente_geolocalizacao);
		}
		if(isEnvioFotos){
			//Se tem checkin aberto ou o checkin não é utilizado, permite fotografar
			if(this.checkIn.existeCheckInMesmoCliente() || !Utilitarios.getParametros().isHabilitaCheckInCheckOut()){
				// The label switches to "Fotografias" when a check-in is required but not open for
				// this client, and that label opens the photo screen for viewing.
				this.mnuTirarFotoCliente = "Fotografar";
				addOpcao(this.mnuTirarFotoCliente, "Para registar a imagens do cliente", R.drawable.ic_tirar_foto);
			}	
			else{
				this.mnuTirarFotoCliente = "Fotografias";
				addOpcao(this.mnuTirarFotoCliente, "Visualizar imagens do cliente", R.drawable.ic_tirar_foto);
			}
		}
		if(temEncarte){
			addOpcao(this.mnuEncarte, "Para exibir encarte virtual com foto dos produtos", R.drawable.ic_catalogo_v2);
		}
		if(temCatalogo){
			addOpcao(this.mnuCatalogo, "Para exibir catálogo virtual com foto dos produtos", R.drawable.ic_portfolio);
		}
		if(atualizarClienteOnLine){
			// The subtitle fills the client's last update time with the Brazilian date-time
			// pattern.
			addOpcao(this.mnuAtualizar, this.getString(R.string.subTituloAtualizarCliente,Formatter.sdfDateTimeBR.format(this.cliente.getDataHoraAtualizacao())), R.drawable.ic_atualizar);
		}
		
		if(temTitulos){
			addOpcao(this.mnuVisualizarTitulos, "Para visualizar o contas a receber do cliente", R.drawable.ic_pesquisar_titulos);
		}
		if(temPedido){
			addOpcao(this.mnuPesquisarPedidos, "Para visualizar os pedidos digitados do cliente", R.drawable.ic_pesquisar_pedidos);
			// The share and print rows come right after the order search row, because they are
			// added inside this branch.
			atualizarBotoesPedido();
		}
		if(temVenda){
			addOpcao(this.mnuPesquisarVendas, "Para visualizar vendas do telemarketing, internas e etc", R.drawable.ic_pesquisar_pedidos);
		}
		if(temBonificacao){
			addOpcao(this.mnuPesquisarBonificacoes, "Para visualizar as bonificações digitadas do cliente", R.drawable.ic_pesquisar_pedidos);
		}
		if(temVisitas){
			addOpcao(this.mnuPesquisarNaoVendaVisita, "Para visualizar Não Visitas/Não Venda", R.drawable.ic_buscar);
		}
		if(temAlteracao){
			addOpcao(this.mnuPesquisarFormulario, "Para visualizar registros de Formulários", R.drawable.ic_formularios);
		}
		if(temClienteAtualizacoes){
			addOpcao(this.mnuPesquisarClientesAtualizacoes, "Para visualizar registros de Atualizações cadastrais", R.drawable.ic_pesquisar_clientes_atualizacao);
		}
		if(temBaixaTitulos){
			addOpcao(this.mnuPesquisarBaixaTitulos, "Para visualizar as baixas de títulos registradas para esse cliente", R.drawable.ic_pesquisar_titulos);
		}
		if(temResgateVendaFutura){
			addOpcao(this.mnuPesquisarResgateVendaFutura, "Para visualizar os resgates de venda futura para esse cliente", R.drawable.ic_pesquisar_pedidos);
		}
		if(temDevolucoes){
			addOpcao(this.mnuVisualizarDevolucoes, "Para visualizar pedidos devolvidos pelo cliente", R.drawable.ic_devolucoes);
		}
		// Always present, like the reports row below, so the list is never empty.
		addOpcao(this.mnuVerCadastro, "Para visualizar informações cadastrais detalhadas do cliente", R.drawable.ic_detalhes_cliente);
		if(verSintegra){
			addOpcao(this.mnuVerSintegra, "Para visualizar informações cadastrais detalhadas do cliente no Sintegra", R.drawable.ic_sintegra);
		}
		if(temCoordenada){
			addOpcao(this.mnuMostrarNoMapa, "Para visualizar a localização do cliente no mapa", R.drawable.ic_cliente_geolocalizacao);
		}
		addOpcao(this.mnuRelatorio, "Resultados parciais ou totais de uma determinada atividade", R.drawable.ic_relatorio);



		//Verificando se possui observações do cliente para ser lido
		this.cObs = new ClienteObservacoes(this.banco).getAllByCliente(this.cliente.getCodCliente());
		// Only the first observation becomes the row subtitle; visualizarObservacoes shows the
		// whole set.
		if(this.cObs.moveToFirst()){
			addOpcao(this.mnuLerObservacoes,this.cObs.getString(this.cObs.getColumnIndexOrThrow("OBSERVACOES")),R.drawable.ic_ler_observacoes);
		}
		//Habilitando CheckOut
		if(Utilitarios.getParametros().isHabilitaCheckInCheckOut() && this.checkIn.existeCheckInMesmoCliente()){
			// Check-out is added after every other row, so it is always the last one shown.
			addOpcao(this.mnuCheckOut, "Para finalizar o atendimento ao cliente", R.drawable.ic_check);
		}
		// The banners and the credit summary are refreshed after the maps are filled;
		// preencheLimiteCredito also rebuilds the financial dialog.
		this.preencheCliente();
		this.preencheClienteNegativado(negativado);
		this.preencheClientePositivo(positivado);
		this.preencheClienteInativo();
		this.preencheClienteRestrito();
		this.preencheLimiteCredito();
		// Called a second time here so the banners match the flags after the rebuild.
		this.preencheIncompletoDesatualizado();
		this.preencherLista(opcoes, opcoesIcones);
	}

	//Dados dos clientes

	private void preencheCliente(){
		// Copies code, corporate name, trade name and contact into the header.
		this.textCodigoCliente.setText(this.cliente.getCodCliente());
		this.textRazaoSocial.setText(this.cliente.getRazaoSocial());
		this.textNomeFantasia.setText(this.cliente.getNomeFantasia());
		this.textContato.setText(this.cliente.getContato());
	}

	private void preencheClienteNegativado(boolean negativado){
		if(negativado){
			this.llytClienteNegativado.setVisibility(LinearLayout.VISIBLE);
			// The message fills in the day-threshold parameter and the last order date in the
			// Brazilian date pattern.
			this.textClienteNegativo.setText(String.format("O cliente não faz pedidos a mais de %d dias. Data do último pedido: %s", Utilitarios.getParametros().getDestacaClienteNegativoAposDias(), Formatter.sdfDateBR.format(this.cliente.getDataUltPedido())));
		}
		else{
			this.llytClienteNegativado.setVisibility(LinearLayout.GONE);
		}
	}

	private void preencheClientePositivo(boolean positivo){
		// The positive banner is shown or hidden directly from the flag computed in
		// atualizarLista.
		if(positivo){
			this.llytClientePositivo.setVisibility(LinearLayout.VISIBLE);
		}
		else{
			this.llytClientePositivo.setVisibility(LinearLayout.GONE);
		}
	}

	private void preencheClienteInativo(){
		// The inactive banner follows the client's inactive flag.
		boolean inativo = this.cliente.isInativo();
		if(inativo){
			this.llytClienteInativo.setVisibility(LinearLayout.VISIBLE);
		}
		else{
			this.llytClienteInativo.setVisibility(LinearLayout.GONE);
		}
	}

	private void preencheClienteRestrito(){
		boolean restrito = this.cliente.getRestricaoVenda();
		if(restrito){
			this.llytClienteRestrito.setVisibility(LinearLayout.VISIBLE);
			// The text comes from FrmCliente.atualizaClienteRestrito with flag "N", so this screen
			// and the client list word restrictions the same way.
			FrmCliente.atualizaClienteRestrito(this.textClienteRestrito, this, this.cliente.getRestricaoVenda(),"N");
		}
		else{
			this.llytClienteRestrito.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * Shows the permit banner when the permit is expired and the mode is "1" or "2"; the two modes
	 * differ only in the message resource. Any exception, such as equals called on a null mode,
	 * hides the banner instead. It runs from onCreate and after each online update, not from
	 * atualizarLista.
	 */
	private void preencheAlvara(){
		try{
			boolean alvaraVencido = this.cliente.isAlvararVencido();
			if(this.cliente.getAplicarDataAlvara().equals("1") && alvaraVencido){									
				this.llytClienteAlvara.setVisibility(LinearLayout.VISIBLE);
				this.textClienteAlvaraLegenda.setText(this.getString(R.string.mensagemClienteAlvara1, Formatter.sdfDateBR.format(this.cliente.getDataAlvara())));
			}
			else if(this.cliente.getAplicarDataAlvara().equals("2") && alvaraVencido){								
				this.llytClienteAlvara.setVisibility(LinearLayout.VISIBLE);
				this.textClienteAlvaraLegenda.setText(this.getString(R.string.mensagemClienteAlvara2, Formatter.sdfDateBR.format(this.cliente.getDataAlvara())));
			}else{
				this.llytClienteAlvara.setVisibility(LinearLayout.GONE);
			}
		} catch (Exception e) {
			this.llytClienteAlvara.setVisibility(LinearLayout.GONE);
		}
	}

    private void preencheIncompletoDesatualizado(){
        // The views are looked up on every call rather than kept in fields.
        LinearLayout llytClienteIncompleto = ((LinearLayout) this.findViewById(R.id.FrmClienteSelecionado_llytClienteIncompleto));
        LinearLayout llytClienteDesatualizado = ((LinearLayout) this.findViewById(R.id.FrmClienteSelecionado_llytClienteDesatualizado));

        // Hides both banners and clears both flags first, so a client that became complete and
        // current loses its banners.
        llytClienteIncompleto.setVisibility(LinearLayout.GONE);
        llytClienteDesatualizado.setVisibility(LinearLayout.GONE);
        this.isIncompleto = false;
        this.isDesatualizado = false;

        // An incomplete client returns early, so it never also shows the out-of-date banner.
        if(Clientes.isIncompleto(this.banco,this.codCliente)){
            this.isIncompleto = true;
            llytClienteIncompleto.setVisibility(LinearLayout.VISIBLE);
            return;
        }

        //Verificando se é cliente desatualizado
        if(Clientes.isDesatualizado(this.banco, this.codCliente)){
            llytClienteDesatualizado.setVisibility(LinearLayout.VISIBLE);
            this.isDesatualizado = true;
        }
    }

	/**
	 * Picks the legend under the free amount, computes the free credit from open titles and
	 * pending orders, colors it by sign and builds the financial detail dialog. The dialog is only
	 * created here; the panel click in onClick shows it.
	 */
	private void preencheLimiteCredito(){
		if(Utilitarios.getParametros().isBloqueaLimiteCredito())
			this.textLiberadoParaNovosPedidosLegenda.setText(this.getString(R.string.mensagemInformacaoLiberadoParaNovosPedidos));
		else{
			// When credit limits do not block typing but do block sending, the legend shows the
			// last day a pending order remains valid.
			if(Utilitarios.getParametros().getBloqueiaEnvioPedidoLimiteCreditoAtingido() > 0){
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
				// Example: with a validity parameter of 3, the date moves three days past today
				// and is then pinned to 23:59:59 of that day.
				cal.add(Calendar.DAY_OF_YEAR, Utilitarios.getParametros().getDataValidadePedido());
				// Setting year, month and day from the calendar itself keeps the date and only
				// replaces the time of day.
				cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
				this.textLiberadoParaNovosPedidosLegenda.setText(this.getString(R.string.mensagemInformacaoLiberadoParaNovosPeedidosSemBloquearLimiteCreditoBloqueiaEnvio,Formatter.sdfDateBR.format(cal.getTime())));
				}
			else
				this.textLiberadoParaNovosPedidosLegenda.setText(this.getString(R.string.mensagemInformacaoLiberadoParaNovosPeedidosSemBloquearLimiteCredito));
		}

		Titulos titulos = new Titulos(this.banco);
		Pedidos pedidos = new Pedidos(this.banco,"TB_PEDIDOS");

		// Open titles for the client; this is one of the two amounts subtracted from the limit and
		// shown in the dialog.
		double totalPendente = titulos.getTotalPorCliente(this.cliente.getCodCliente());
		// Pending orders in TB_PEDIDOS; the RCA's last order number is passed along to the query.
		double totalPedidos = pedidos.getTotalCliente(this.cliente.getCodCliente(), Rca.getInstance(this.banco, true).getNumeroUltPedido());
		// The free balance combines the client's limit with both totals, and the daily-limit
		// parameter is passed through to that calculation.
		double liberado = this.cliente.getSaldoLiberadoCliente(false, Utilitarios.getParametros().isUtilizaLimiteCreditoDiarioCliente(), totalPedidos, totalPendente);

		// The dialog layout is inflated without a parent because AlertDialog.setView attaches it.
		View aLayout = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frm_cliente_selecionado_financeiro, null);

		TextView textLiberadoParaNovosPedidosFinanceiro=(TextView) aLayout.findViewById(R.id.FrmClienteSelecionadoFinanceiro_textLiberadoParaNovosPedidos);
		TextView labelLimiteCreditoDia=(TextView) aLayout.findViewById(R.id.FrmClienteSelecionadoFinanceiro_labelLimiteCreditoDia);
		TextView textLimiteCreditoDia=(TextView) aLayout.findViewById(R.id.FrmClienteSelecionadoFinanceiro_textLimiteCreditoDia);
		TextView textLimiteCredito=(TextView) aLayout.findViewById(R.id.FrmClienteSelecionadoFinanceiro_textLimiteCredito);
		TextView lblLimiteCredito=(TextView) aLayout.findViewById(R.id.FrmClienteSelecionadoFinanceiro_lblLimiteCredito);
		TextView textTitulosPendentes=(TextView) aLayout.findViewById(R.id.FrmClienteSelecionadoFinanceiro_textTitulosPendentes);
		TextView textPedidosPendentes=(TextView) aLayout.findViewById(R.id.FrmClienteSelecionadoFinanceiro_textPedidosPendentes);

		// Zero leaves both text colors unchanged; only a strictly positive or negative value
		// recolors them.
		if(liberado > 0){
			this.textLiberadoParaNovosPedidos.setTextColor(this.getResources().getColor(R.color.monetario_positivo));
			textLiberadoParaNovosPedidosFinanceiro.setTextColor(getResources().getColor(R.color.monetario_positivo_dialog));
		}
		else if(liberado < 0){
			this.textLiberadoParaNovosPedidos.setTextColor(this.getResources().getColor(R.color.monetario_negativo));
			textLiberadoParaNovosPedidosFinanceiro.setTextColor(getResources().getColor(R.color.monetario_negativo_dialog));
		}
		this.textLiberadoParaNovosPedidos.setText(Formatter.nfMonetario.format(liberado));
		textLiberadoParaNovosPedidosFinanceiro.setText(Formatter.nfMonetario.format(liberado));

		textTitulosPendentes.setText(Formatter.nfMonetario.format(totalPendente));
		textPedidosPendentes.setText(Formatter.nfMonetario.format(totalPedidos));
		
		// With daily limits on, the dialog shows the daily limit and relabels the main limit as
		// global; otherwise the daily fields are hidden.
		if(Utilitarios.getParametros().isUtilizaLimiteCreditoDiarioCliente()){
			labelLimiteCreditoDia.setVisibility(LinearLayout.VISIBLE);
			textLimiteCreditoDia.setVisibility(LinearLayout.VISIBLE);
			textLimiteCreditoDia.setText(Formatter.nfMonetario.format(this.cliente.getLimiteCreditoDia()));
			lblLimiteCredito.setText("Limite de crédito global");
		}
		else{
			labelLimiteCreditoDia.setVisibility(LinearLayout.GONE);
			textLimiteCreditoDia.setVisibility(LinearLayout.GONE);
			lblLimiteCredito.setText("Limite de crédito");
		}
		// The main limit is read with both flags false.
		textLimiteCredito.setText(Formatter.nfMonetario.format(this.cliente.getLimiteCredito(false, false)));

		// The dialog has a single Ok button with no action besides closing.
		AlertDialog.Builder financeiro = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertSituacaoFinanceira).setView(aLayout).setPositiveButton("Ok", null);
		this.aFinanceiro = financeiro.create();
	}

	/**
	 * Adds share and print rows for the client's orders when those parameters are on, worded
	 * singular or plural. Example: 3 orders give "3 pedidos disponíveis!" and the title
	 * "Compartilhar Pedidos"; 1 or 0 orders give the singular text and "Compartilhar Pedido".
	 */
	private void atualizarBotoesPedido(){
		int totalPedidos = pedidos.getTotalPedidos(cliente.getCodCliente());

		String mensagem, sufixo;

		if (totalPedidos > 1){
			mensagem =  totalPedidos+" pedidos disponíveis!";
			sufixo = " Pedidos";
		}
		else{
			mensagem =  totalPedidos+" pedido disponível!";
			sufixo = " Pedido";
		}

		//para ter certeza que os botões estarão para Pedidos ou Pedido
		mnuCompartilhar = "Compartilhar".concat(sufixo);
		mnuImprimir = "Imprimir".concat(sufixo);

		// Both rows reuse the availability message as their subtitle.
		if(Utilitarios.getParametros().isCompartilharPedido()){
		addOpcao(mnuCompartilhar, mensagem, R.drawable.ic_compartilhar);}
		if(Utilitarios.getParametros().isUtilizaImpressao()){
		addOpcao(mnuImprimir, mensagem, R.drawable.ic_imprimir);}
	}

	/**
	 * Inflates one row per option in key order, after removing the old rows. Clickable rows route
	 * to this activity's onClick; the others get a listener that shows the stored error text. An
	 * exception while building a row is swallowed, so that row is skipped and the rest still
	 * appear.
	 */
	private void preencherLista(TreeMap<Integer, Object[]> opcoes, TreeMap<Integer, Integer> opcoesIcones){
		//Preenchendo a lista
		this.llytOpcoes.removeAllViews();

		Iterator<Integer> iterator = opcoes.keySet().iterator();
		int chave;

		View itemView;
		//Campo que tem acesso a todos os elementos do layout do view itemView
		ImageView imgIcone;
		TextView textTitulo;
		TextView textSubTitulo;

		while(iterator.hasNext()){
			//Pegando o valor da próxima chave
			chave = iterator.next();
			try{
				//Infla o item que está na lista
				itemView = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frm_cliente_selecionado_list_opcoes_item, null);
				textTitulo = ((TextView) itemView.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textTitulo));
				textSubTitulo = ((TextView) itemView.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textSubTitulo));

				//Permitindo visualizar quantidade de linhas na observação de cliente.
				if(chave ==5){
					// Key 5 is the fifth option added in this rebuild; its subtitle is capped at
					// three lines with an ellipsis at the end.
					textSubTitulo.setMaxLines(3);
					textSubTitulo.setEllipsize(TextUtils.TruncateAt.END);
				}
				imgIcone = (ImageView) itemView.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_imgIcone);

				final String descricaoMensagem;
				boolean clicavel;
				Object[] valor;
				//Pegando o valor na chave corrente
				valor = opcoes.get(chave);
				//Mostrar no item o título e subtítulo
				textTitulo.setText((String) valor[0]);
				textSubTitulo.setText((String) valor[1]);
				// The slot order must match addOpcao: 0 title, 1 subtitle, 2 clickable, 3 error
				// text.
				clicavel = (Boolean)valor[2];
				descricaoMensagem = (String)valor[3];
				//Verificando se existe ícone para o item
				if(opcoesIcones.containsKey(chave)){
					imgIcone.setImageResource(opcoesIcones.get(chave));
				}

				if(clicavel){
					// Clickable rows share the activity listener, which reads the title back from
					// the row view to decide the action.
					itemView.setOnClickListener(this);
				}
				else{
					// The anonymous listener captures the final error text, so each blocked row
					// keeps its own message.
					itemView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							AlertDialogCreator.AlertErro(FrmClienteSelecionado.this, descricaoMensagem);

						}
					});
				}
				// Rows are added in TreeMap key order, which equals insertion order.
				this.llytOpcoes.addView(itemView);
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Runs the order checks directly, or from the Ok of the observation dialog when observations
	 * exist and the parameter asks to show them first.
	 */
	private void novoPedido(){
		if(cObs!=null && cObs.getCount()>0 && Utilitarios.getParametros().isExibirObservacaoClientesAntesTransacao()){
			this.visualizarObservacoes(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					validarDadosNovoPedido();
				}
			});
		}
		else{
			validarDadosNovoPedido();
		}
	}

	/**
	 * Same observation gate as novoPedido, wrapped in WidgetWaitCursor. The background step only
	 * posts a Runnable through handler, and the dialog and checks run inside that Runnable.
	 */
	private void novaBonificacao(){
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(cObs!=null && cObs.getCount()>0 && Utilitarios.getParametros().isExibirObservacaoClientesAntesTransacao()){
							visualizarObservacoes(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									validarDadosNovaBonificacao();
								}
							});
						}
						else{
							validarDadosNovaBonificacao();
						}
					}
				});
				return null;
			}
		}.execute();
	}

	/**
	 * Same observation gate as novaBonificacao, leading to the non-sale/non-visit location step.
	 */
	private void novaNaoVendaNaoVisita(){
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(cObs!=null && cObs.getCount()>0 && Utilitarios.getParametros().isExibirObservacaoClientesAntesTransacao()){
							visualizarObservacoes(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									validarDadosNaoVendaNaoVisita();
								}
							});
						}
						else{
							validarDadosNaoVendaNaoVisita();
						}
					}
				});
				return null;
			}
		}.execute();
	}

	/**
	 * Refuses, naming both clients, while a check-in is still open for another client. Otherwise
	 * it continues to the check-in location step, after the observations when they apply. The
	 * Bundle starts empty and is filled along the GPS path.
	 */
	void novaCheckIn() {
		//Criando o Bundle com os dados do cliente
		final Bundle dados = new Bundle();

		if(this.checkIn.existeCheckInOutroCliente()){
			AlertDialogCreator.AlertErro(this,this.getString(R.string.mensagemErrorCheckInAbertoOutroCliente, this.cliente.getRazaoSocial(),this.checkIn.getRazaoSocialCheckIn()));
			return;
		}

		//Caso possua observações do cliente deve apresentar a tela
		if(this.cObs!=null && this.cObs.getCount()>0 && Utilitarios.getParametros().isExibirObservacaoClientesAntesTransacao()){
			this.visualizarObservacoes(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					validarGeoLocalizacaoCheckIn(dados, FrmClienteSelecionado.this.cliente);
				}
			});
		}
		else{
			this.validarGeoLocalizacaoCheckIn(dados, this.cliente);
		}
	}

	/**
	 * Checks the required check-in photos, then optionally confirms, shows the observations and
	 * runs the check-out location step.
	 */
	private void novaCheckOut(final boolean ignorarLeituraGPS) {
		
		// Missing check-in photos stop the check-out; validarDadosCapturasCheckInCheckOut has
		// already opened the capture screen.
		if(this.validarDadosCapturasCheckInCheckOut()){
			return;
		}

		// Built once so both the direct path and the confirmation's positive button run the same
		// steps.
		final Runnable acao = new Runnable() {	
			@Override
			public void run() {
				//Caso possua observações do cliente deve apresentar a tela
				final Bundle dados = new Bundle();
				if(cObs!=null && cObs.getCount()>0 && Utilitarios.getParametros().isExibirObservacaoClientesAntesTransacao()){
					visualizarObservacoes(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							validarGeoLocalizacaoCheckOut(dados, cliente);
						}
					});			
				}
				else{
					validarGeoLocalizacaoCheckOut(dados, cliente);
				}
			}
		};


		// True skips the confirmation dialog, as onActivityResult does after the coordinate
		// screen; false asks first.
		if(ignorarLeituraGPS){
			acao.run();
		}
		else{
			//Pedindo confirmação antes de fechar o checkIn aberto

			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					acao.run();
				}	
			};

			AlertDialogCreator.AlertAlertaCustomTitle(this, R.string.mensagemConfirmacaoCheckOut,listener,null, this.getString(R.string.tituloAlertConfirmarCheckout));
		}
	}

	/**
	 * Opens the forms screen with the client code; its result returns to onActivityResult, which
	 * refreshes the list.
	 */
	private void novoFormulario(){
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent formulario = new Intent(FrmClienteSelecionado.this, FrmAlteracoes.class);
						formulario.putExtra("CODCLIENTE",FrmClienteSelecionado.this.cliente.getCodCliente());
						startActivityForResult(formulario,REGISTRAR_FORMULARIO);
					}
				});
				return null;
			}
		}.execute();
	}

	/**
	 * Opens the future-sale redemption screen with the whole client object serialized in the
	 * extras.
	 */
	private void novoResgateVendaFutura(){
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent cResgatar = new Intent (FrmClienteSelecionado.this, FrmResgatarVendaFutura.class);
						Bundle extras = new Bundle();
						extras.putSerializable("CLIENTE", FrmClienteSelecionado.this.cliente);
						cResgatar.putExtras(extras);
						startActivityForResult(cResgatar,RESGATE_VENDA_FUTURA);
					}
				});
				return null;
			}
		}.execute();
	}

	/**
	 * Runs the order preconditions in a fixed order while a progress dialog is up. The first
	 * failure dismisses the dialog, shows its alert and returns, so later checks never run.
	 * Passing all of them leads to the permit decision and then, through
	 * FrmPedido.validarBloqueioEnvioPedidoClienteRestrito, to validarVisualizacaoSintegra.
	 */
	private void validarDadosNovoPedido(){
		ProgressDialog pDialog = ProgressBarCreator.getProgressDialog(FrmClienteSelecionado.this);
		pDialog.show();

		//Verificando se foram tiradas todas as fotos obrigatórias.
		if(this.validarDadosCapturasCheckInCheckOut()){
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
			return;
		}

		//Verificando se há cliente incompleto
		if(Clientes.HaIncompletos(this.banco)){
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}

			AlertDialogCreator.AlertAlertaCustomTitle(this, this.getString(R.string.mensagemErrorClienteIncompleto),this.getString(R.string.tituloAlertErrorClienteIncompleto));
			return;
		}

		//Verificando se tem dados de contato desatualizado
		if(Utilitarios.getParametros().isBloquearDigitacaoDadosContatoClienteDesatualizado()){
			if(Clientes.isDesatualizado(this.banco, this.codCliente)){
				if(pDialog.isShowing()){
					pDialog.dismiss();
				}
				AlertDialogCreator.AlertAlertaCustomTitle(this,this.getString(R.string.mensagemErrorClienteDesatualizado),this.getString(R.string.tituloAlertErrorClienteIncompleto));
				return;
			}
		}

		//Verificando se todos os outros pedidos foram enviados.
		if (Pedidos.existePedidoParaEnviar(this.banco)){
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
			
			//Exibe mensagem de Pedidos não enviados
			AlertDialogCreator.AlertAlertaCustomTitle(this,this.getString(R.string.mensagemErrorVocePrecisaEnviarOsPedidosPendentes),this.getString(R.string.tituloAlertErrorVocePrecisaEnviarOsPedidosPendentes));
			return;
		}
		
		if (Pedidos.existePedidoParaEnviar(this.banco, this.codCliente)){
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
			
			//Exibe mensagem de Pedidos não enviados
			AlertDialogCreator.AlertAlertaCustomTitle(this,this.getString(R.string.mensagemErrorVocePrecisaEnviarOsPedidosPendentesClientes),this.getString(R.string.tituloAlertErrorVocePrecisaEnviarOsPedidosPendentes));
			return;
		}

		//Verificando se cliente tem restrição de venda
		if(this.cliente.getRestricaoVenda() && !Utilitarios.getParametros().isAceitaVendaClienteRestrito()){
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
			AlertDialogCreator.AlertAlertaCustomTitle(this,this.getString(R.string.mensagemErrorClienteRestricaoVenda),this.getString(R.string.tituloAlertErrorVocePrecisaEnviarOsPedidosPendentes));
			return;
		}

		//Verificando se a última data de VALIDADE do sistema n expirou.
		if(!RotinasSegurancaUtils.verificarValidadeSistema(this)){
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}		
			AlertDialogCreator.AlertAlertaCustomTitle(this, this.getString(R.string.mensagemErrorDataValidadeExpirada), this.getString(R.string.tituloAlertErrorDataValidadeExpiradaSistema));
			return;
		}

		//Verificando se data e hora do celular estão certas.
		if(Utilitarios.getParametros().isValidaDataHoraEquipamento()){
			if(pDialog.isShowing())
				pDialog.dismiss();
			AlertDialogCreator.AlertAlertaCustomTitle(this,this.getString(R.string.mensagemErrorDataHoraInvalida),this.getString(R.string.tituloAlertErrorVocePrecisaEnviarOsPedidosPendentes));
			return;
		}

		//Verificando se a tabela de preço mínima está disponível para o cliente.
		Cursor cTab = TabelasPrecos.getDescricaoAll(this.banco, cliente.getOrigemPedido(), this.cliente.getCodCliente());
		if(cTab.getCount()<=0){

			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
			AlertDialogCreator.AlertAlertaCustomTitle(this, this.getString(R.string.mensagemErrorTabelaNaoDisponivel), this.getString(R.string.tituloAlertErrorTabelaNaoDisponivel));
			return;
		}
		
		//Se o cliente tiver que selecionar promotor, a lista não pode estar vazia
		if(Utilitarios.getParametros().isUsaPromotorCliente()){
			Cursor cPromotor = Promotor.getAll(banco, this.cliente.getCodCliente());
			if(cPromotor.getCount()<=0){
				if(pDialog.isShowing()){
					pDialog.dismiss();
				}
				AlertDialogCreator.AlertAlertaCustomTitle(this, this.getString(R.string.mensagemErrorPromotor), this.getString(R.string.tituloAlertErrorTabelaNaoDisponivel));
				return;
			}
		}
		

		// Origin "1" also needs at least one classification, payment term and payment form. The
		// counts come from queries with null filters and the origin, checked in that order.
		if(cliente.getOrigemPedido().equals("1")){
			//Quantidade de classificações, prazos e formas de pagamento disponíveis para o cliente
			int quantidadeClassificacoes = new ClassificacaoPed(this.banco).getAllByCliente(null, cliente.getOrigemPedido()).getCount();
			int quantidadePrazos = new PrazosPag(this.banco).getAllByClienteAndClassPed(null, null, cliente.getOrigemPedido(), null).getCount();
			int quantidadeFormas = new FormasPag(this.banco).getAllByClienteClassPedPrazoPag(null, null, null, cliente.getOrigemPedido()).getCount();

			//Verificando se existe Classificação para o cliente
			if(quantidadeClassificacoes<=0){
				if(pDialog.isShowing()){
					pDialog.dismiss();
				}
				AlertDialogCreator.AlertAlertaCustomTitle(this, this.getString(R.string.mensagemErrorClassPedNaoDisponivel), this.getString(R.string.tituloAlertErrorTabelaNaoDisponivel));
				return;
			}
			
			//Verificando se existe prazo de pagamento para o cliente
			if(quantidadePrazos<=0){
				if(pDialog.isShowing()){
					pDialog.dismiss();
				}
				AlertDialogCreator.AlertAlertaCustomTitle(this, this.getString(R.string.mensagemErrorPrazoPagNaoDisponivel), this.getString(R.string.tituloAlertErrorPrazoPagNaoDisponivel));
				return;
			}
			//Verificando se existe forma de pagamento para o cliente
			if(quantidadeFormas<=0){
				if(pDialog.isShowing()){
					pDialog.dismiss();
				}
				AlertDialogCreator.AlertAlertaCustomTitle(this, this.getString(R.string.mensagemErrorFormaPagNaoDisponivel), this.getString(R.string.tituloAlertErrorFormaPagNaoDisponivel));
				return;
			}
		}

		//Verificando se cliente contem algum produto
		if(Utilitarios.getParametros().isUsaClienteLinhaVenda()){
			if(!ClienteLinhaVenda.haClientesLinhaVenda(this.banco, this.codCliente)){
				if(pDialog.isShowing()){
					pDialog.dismiss();
				}

				AlertDialogCreator.AlertAlertaCustomTitle(this, this.getString(R.string.mensagemErrorClienteSemProdutos), this.getString(R.string.tituloAlertErrorFormaPagNaoDisponivel));
				return;
			}
		}

		// Origin "0" requires the default price table to be among the client's tables; other
		// origins skip this check.
		if(!TabelasPrecos.validarTabelaPadraoTemNoClientesTabelas(this.codCliente, this.banco, false) && cliente.getOrigemPedido().equals("0")){

			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
			AlertDialogCreator.AlertAlertaCustomTitle(this, this.getString(R.string.mensagemErrorClienteSemProdutos), this.getString(R.string.tituloAlertErrorClienteSemProdutos));
			return;
		}

		// The progress dialog is closed before any permit prompt or follow-on dialog appears.
		if(pDialog.isShowing())
			pDialog.dismiss();


		//Fato gerador que vai toda a cadeia para efetuar a venda.
		if(this.cliente.getAplicarDataAlvara()!=null && this.cliente.getAplicarDataAlvara().equals("0")){
			FrmPedido.validarBloqueioEnvioPedidoClienteRestrito(new Runnable() {
				@Override
				public void run() {
					validarVisualizacaoSintegra();
				}
			}, this, this.cliente, "N");

		}
		else if(this.cliente.getAplicarDataAlvara()!=null && this.cliente.getAplicarDataAlvara().equals("1") && this.cliente.isAlvararVencido()){
			AlertDialogCreator.AlertAlertaCustomTitle(this, "O Alvará Sanitário do cliente "+this.cliente.getRazaoSocial()+" venceu em "+Formatter.sdfDateBR.format(this.cliente.getDataAlvara())+"!", this.getString(R.string.tituloAlertAlvaraVencido));
		}
		else if(this.cliente.getAplicarDataAlvara()!=null && this.cliente.getAplicarDataAlvara().equals("2") && this.cliente.isAlvararVencido()){

			// The confirmation layout pairs a text with a checkbox; the positive button stays
			// disabled until the box is ticked.
			View aLayout = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frm_pedido_confirmacao_continuar, null);

			TextView textConfirmacao=(TextView) aLayout.findViewById(R.id.FrmPedidoContinuar_textConfirmacao);
			textConfirmacao.setText(String.format("O Alvará Sanitário do cliente %s venceu em %s, deseja digitar o pedido assim mesmo? ", this.cliente.getRazaoSocial(), Formatter.sdfDateBR.format(this.cliente.getDataAlvara())));

			//Montando tela de perguntas
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.tituloAlertAlvaraVencido);
			builder.setView(aLayout);
			builder.setPositiveButton("Realizar Pedido", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Runnable runnable=new Runnable(){

						@Override
						public void run() {
							validarVisualizacaoSintegra();
						}
					};

					// Accepting runs the same restricted-client check and Sintegra step as mode
					// "0".
					FrmPedido.validarBloqueioEnvioPedidoClienteRestrito(runnable,FrmClienteSelecionado.this, cliente, "N");
				}
			});
			builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.cancel();
				}
			});
			final AlertDialog mensagem = builder.create();
			CheckBox chkConfirmacao=(CheckBox)aLayout.findViewById(R.id.FrmPedidoContinuar_chkConfirmacao);
			chkConfirmacao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
				}
			});

			mensagem.show();
			// AlertDialog creates its buttons on show, so the positive button can only be disabled
			// after show.
			mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		}
		else{
			FrmPedido.validarBloqueioEnvioPedidoClienteRestrito(new Runnable() {
				@Override
				public void run() {
					validarVisualizacaoSintegra();

				}
			}, this, this.cliente, "N");
		}
	}

	/**
	 * A shorter gate than for orders: photos, restricted sales and system validity, then the bonus
	 * location step. No progress dialog is used.
	 */
	private void validarDadosNovaBonificacao(){

		//Verificando se foram tiradas todas as fotos obrigatórias.
		if(this.validarDadosCapturasCheckInCheckOut()){
			return;
		}

		//Verificando se cliente tem restrição de venda
		if(this.cliente.getRestricaoVenda() && !Utilitarios.getParametros().isAceitaVendaClienteRestrito()){
			AlertDialogCreator.AlertAlertaCustomTitle(this, this.getString(R.string.mensagemErrorClienteRestricaoVenda), this.getString(R.string.tituloAlertErrorClienteRestricaoVenda));
			return;
		}

		//Verificando se a última data de VALIDADE do sistema n expirou.
		if(!RotinasSegurancaUtils.verificarValidadeSistema(this)){
			AlertDialogCreator.AlertAlertaCustomTitle(this, this.getString(R.string.mensagemErrorDataValidadeExpirada), this.getString(R.string.tituloAlertErrorDataValidadeExpiradaSistema));
			return;
		}

		//Criando o Bundle com os dados do cliente
		final Bundle dados = new Bundle();

		//Fato gerador que vai toda a cadeia para efetuar a venda.
		validarGeolocalizacaoBonificacao(dados, this.cliente);

	}

	/**
	 * Non-sale/non-visit has no precondition here beyond the location step.
	 */
	private void validarDadosNaoVendaNaoVisita(){
		//Criando o Bundle com os dados do cliente
		final Bundle dados = new Bundle();

		//Fato gerador que vai toda a cadeia para efetuar a venda.
		this.validarGeoLocalizacaoNaoVendaNaoVisita(dados, this.cliente);

	}

	/**
	 * When Sintegra display is enabled and the client's state is RJ or ES, it asks for
	 * confirmation behind a checkbox before continuing. In every other case it goes straight to
	 * validarAberturaPedido.
	 */
	private void validarVisualizacaoSintegra(){
		if(Utilitarios.getParametros().isHabilitaVisualizacaoSintegra()){
			//Caso o cliente seja do RJ ou ES deve perguntar se possui consulta Sintegra
			if(this.cliente.getUf().equals("RJ") || this.cliente.getUf().equals("ES")){
				View aLayout = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frm_pedido_confirmacao_continuar, null);
				TextView textConfirmacao=(TextView) aLayout.findViewById(R.id.FrmPedidoContinuar_textConfirmacao);

				String textoCPF;
				textoCPF = this.cliente.getCnpjCpfFormatado();

				// The confirmation text names the RCA and the client's formatted CNPJ/CPF.
				textConfirmacao.setText(this.getString(R.string.mensagemConfirmacaoContinuarPedido, Rca.getInstance(banco, true).getNome(),textoCPF));

				//Montando tela de perguntas
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.tituloAlertConfirmacao);
				builder.setView(aLayout);
				builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//Continua processamento de abertura do pedido
						validarAberturaPedido();
					}
				});
				// Cancel and back dismiss without opening the order, which ends the flow.
				builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//Não faz nada
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						//Não faz nada
					}
				});
				final AlertDialog mensagem = builder.create();
				CheckBox chkConfirmacao=(CheckBox)aLayout.findViewById(R.id.FrmPedidoContinuar_chkConfirmacao);
				//Habilitar o botão após selecionar o checkbox.
				chkConfirmacao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
					}
				});

				mensagem.show();
				mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			}
			else{
				validarAberturaPedido();
			}
		}
		else{
			validarAberturaPedido();
		}
	}

	/**
	 * Posts the location step through a new Handler, so it runs after this call returns. By then
	 * the two Sintegra entries are in the bundle that FrmPedido later receives.
	 */
	private void validarAberturaPedido(){
		//Criando o Bundle com os dados do cliente
		final Bundle dados = new Bundle();
		final Handler handler = new Handler();

		//Fato gerador que vai toda a cadeia para efetuar a venda.
		Runnable abrirPedido = new Runnable(){
			@Override
			public void run() {
				validarGeoLocalizacaoPedido(dados, FrmClienteSelecionado.this.cliente);

			}
		};
		// The order is marked as not consulted, with the current date as text.
		dados.putString("SITUACAO_SINTEGRA", "NÃO CONSULTADO");
		dados.putString("DATA_SITUACAO_SINTEGRA", new Date().toString());

		handler.post(abrirPedido);
	}

	/**
	 * Returns true to block the caller when check-in is enabled and the open check-in has fewer
	 * photos than the minimum; it also opens the capture screen. Example: minimum 2 and one photo
	 * stored gives true and the camera flow, while two photos give false.
	 */
	private boolean validarDadosCapturasCheckInCheckOut(){
		
		//Verificando se é para validar as fotos do checkIn
		if(Utilitarios.getParametros().isHabilitaCheckInCheckOut()){
			String numeroCheckIn = this.checkIn.getNumeroCheckInInCheckIn();
			//Pegando quantidade de fotos no checkIn
			int quantidadeRegistros = Captura.countRegistro(this.banco, numeroCheckIn);
			if(quantidadeRegistros < Utilitarios.getParametros().getQuantidadeMinimaFotosCheckIn()){
				this.registrarCapturaCheckIn(numeroCheckIn);
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens the sales search with the serialized client; no result is expected.
	 */
	private void pesquisarVendas(){
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent cPedido = new Intent(FrmClienteSelecionado.this, FrmPesquisaVendas.class);
						Bundle extras = new Bundle();
						extras.putSerializable("CLIENTE", FrmClienteSelecionado.this.cliente);
						cPedido.putExtras(extras);
						startActivity(cPedido);
					}
				});

				return null;
			}
		}.execute();
	}

	/**
	 * The old-screen parameter picks between the two order search screens; both get only the
	 * client code.
	 */
	private void pesquisarPedidos(){
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						//Visualizar pedidos
						Intent cPedido;
						if(!Utilitarios.getParametros().isUsaTelaAntigaPesquisaPedidos()){
							cPedido = new Intent(FrmClienteSelecionado.this, FrmPesquisaPedidosFiltro.class);
						}
						else{
							cPedido = new Intent(FrmClienteSelecionado.this, FrmPesquisaPedidos.class);
						}
						
						Bundle extras = new Bundle();
						extras.putString("CODCLIENTE", FrmClienteSelecionado.this.cliente.getCodCliente());
						cPedido.putExtras(extras);
						startActivityForResult(cPedido,PESQUISAR_PEDIDOS);
					}
				});

				return null;
			}
		}.execute();
	}

	/**
	 * Opens the bonus search with the serialized client under PESQUISAR_BONIFICACOES.
	 */
	private void pesquisarBonificacao(){
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						//Visualizar bonificações
						Intent cBonificacao = new Intent(FrmClienteSelecionado.this, FrmPesquisaBonificacoes.class);
						Bundle extrasBonif = new Bundle();
						extrasBonif.putSerializable("CLIENTE", FrmClienteSelecionado.this.cliente);
						cBonificacao.putExtras(extrasBonif);
						startActivityForResult(cBonificacao,PESQUISAR_BONIFICACOES);
					}
				});
				return null;
			}
		}.execute();
	}

	/**
	 * Opens the visit search with the client code under PESQUISAR_VISITAS.
	 */
	private void pesquisarNaoVendaNaoVisita(){
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
				//Visualizar visitas
				Intent cVisita = new Intent(FrmClienteSelecionado.this, FrmPesquisaVisitasCliente.class);
				Bundle extrasVisita = new Bundle();
				extrasVisita.putString("CODCLIENTE", FrmClienteSelecionado.this.cliente.getCodCliente());
				cVisita.putExtras(extrasVisita);
				startActivityForResult(cVisita,PESQUISAR_VISITAS);	
					}
				});
				return null;
			}
		}.execute();
	}

	/**
	 * Opens the redemption search with the serialized client.
	 */
	private void pesquisaResgateVendaFutura() {
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent cPesquisaResgateVendaFutura = new Intent(FrmClienteSelecionado.this, FrmPesquisaResgateVendaFutura.class);
						Bundle extrasResgateVendaFutura = new Bundle();
						extrasResgateVendaFutura.putSerializable("CLIENTE", FrmClienteSelecionado.this.cliente);
						cPesquisaResgateVendaFutura.putExtras(extrasResgateVendaFutura);
						startActivityForResult(cPesquisaResgateVendaFutura,PESQUISAR_RESGATE_VENDA_FUTURA);
					}
				});
				return null;
			}
		}.execute();
	}

	/**
	 * Opens the client's returns screen with the serialized client; no result is expected.
	 */
	private void pesquisarDevolucoes(){
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						//visualizar Devoluções
						Intent cDevolucoes = new Intent(FrmClienteSelecionado.this, FrmClienteDevolucoes.class);
						Bundle extras = new Bundle();
						extras.putSerializable("CLIENTE", FrmClienteSelecionado.this.cliente);
						cDevolucoes.putExtras(extras);
						startActivity(cDevolucoes);
					}
				});
				return null;
			}
		}.execute();
	}

	/**
	 * Opens the search for paid titles with the client code.
	 */
	private void pesquisarBaixaTitul() {
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent cPesquisaTitulosBaixados = new Intent(FrmClienteSelecionado.this, FrmPesquisaBaixaTitulosCliente.class);
						Bundle extrasTitulosBaixados = new Bundle();
						extrasTitulosBaixados.putString("CODCLIENTE", FrmClienteSelecionado.this.cliente.getCodCliente());
						cPesquisaTitulosBaixados.putExtras(extrasTitulosBaixados);
						startActivityForResult(cPesquisaTitulosBaixados,PESQUISAR_BAIXA_TITULOS);	
					}
				});
				return null;
			}
		}.execute();
	}

	/**
	 * Reads the stored coordinate and opens the map screen. Slow connections ask first, and no
	 * connection shows an error instead.
	 */
	private void pesquisarNoMapa(){
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Index 0 goes to LAT and index 1 to LNG in the map bundle.
						final double[] coordenadas = CadastroGeolocalizacao.getGeoLocalizacao(codCliente, banco);
						
						String tipo=DispositivoUtils.getTipoVelocidadeConexao(FrmClienteSelecionado.this);
						boolean temInternetConectado=DispositivoUtils.isConectado(FrmClienteSelecionado.this);
						
						if (temInternetConectado){
							// Connection types in this list count as slow and need a Yes before
							// the map opens; any other connected type opens it directly.
							if(tipo.equals("1xRTT") || tipo.equals("CDMA") ||tipo.equals("EDGE")||
									tipo.equals("EVDO_0")||tipo.equals("EVDO_A")||tipo.equals("GPRS")){
								AlertDialog.Builder confirmarGoogleMaps = new AlertDialog.Builder(FrmClienteSelecionado.this).setTitle(R.string.tituloAlertConfirmacao)
										.setMessage(R.string.mensagemConfirmacaoGoogleMapsConexaoInternetLenta)
										.setPositiveButton("Sim", 
												new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Bundle bundle = getBundleFrmMapa(coordenadas[0], coordenadas[1],cliente.getCodCliente(),
														cliente.getRazaoSocial(), cliente.getNomeFantasia(), cliente.getEndereco(),
														cliente.getCidade(), cliente.getCep(), cliente.getTelefone(), cliente.getUf());
												Intent intent = new Intent(FrmClienteSelecionado.this, FrmMapaV2.class);
												intent.putExtras(bundle);
												startActivity(intent);
											}
										}).setNegativeButton("Nao",new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}
										).setCancelable(false);
								AlertDialog preparaGoogleMaps=confirmarGoogleMaps.create();
								preparaGoogleMaps.show();	
							}
							else{	
								Bundle bundle = getBundleFrmMapa(coordenadas[0], coordenadas[1],cliente.getCodCliente(),
										cliente.getRazaoSocial(), cliente.getNomeFantasia(), cliente.getEndereco(),
										cliente.getCidade(), cliente.getCep(), cliente.getTelefone(), cliente.getUf());
								Intent intent = new Intent(FrmClienteSelecionado.this, FrmMapaV2.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}	
						}
						else{
							AlertDialog notificarInternet = new AlertDialog.Builder(FrmClienteSelecionado.this)
							.setTitle(R.string.tituloAlertErrorSemConexaoGoogleMaps)
							.setMessage(R.string.mensagemErrorSemConexaoGoogleMaps)
							.setPositiveButton("Ok", null).create();
							notificarInternet.show();
						}
					}
				});
				return null;
			}
		}.execute();
	}

	/**
	 * Opens the titles screen with the client code under PESQUISAR_TITULOS.
	 */
	private void pesquisarTitulos() {
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent cPesquisaTitulos = new Intent(FrmClienteSelecionado.this, FrmClienteVisualizarTitulos.class);
						cPesquisaTitulos.putExtra("CODCLIENTE", FrmClienteSelecionado.this.cliente.getCodCliente());
						startActivityForResult(cPesquisaTitulos,PESQUISAR_TITULOS);
					}
				});
				return null;
			}
		}.execute();
	}

	/**
	 * Opens the reports screen scoped to this client through RELATORIOCLIENTE.
	 */
	private void visualizarRelatorios(){
		new WidgetWaitCursor(this, new Handler()){
			@Override
			protected Void doInBackground(Void... params){
				handler.post(new Runnable(){
					@Override
					public void run() {
						Intent relatorio = new Intent(FrmClienteSelecionado.this, FrmRelatorio.class);
						Bundle extras = new Bundle();
						extras.putString("CODCLIENTE", FrmClienteSelecionado.this.cliente.getCodCliente());
						extras.putBoolean("RELATORIOCLIENTE", true);
						relatorio.putExtras(extras);
						startActivity(relatorio);
					}
				});

				return null;
			}
		}.execute();
	}

	//Pesquisa Formulario Alterações
	private void pesquisarFormularios(){
		// Opens the form search with the serialized client under PESQUISAR_FORMULARIOS.
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent cPesquisarFormulario = new Intent(FrmClienteSelecionado.this, FrmPesquisarAlteracoes.class);
						Bundle extrasPesquisaFormulario = new Bundle();
						extrasPesquisaFormulario.putSerializable("CLIENTE", FrmClienteSelecionado.this.cliente);
						cPesquisarFormulario.putExtras(extrasPesquisaFormulario);
						startActivityForResult(cPesquisarFormulario,PESQUISAR_FORMULARIOS);
					}
				});
				return null;
			}
		}.execute();


	}
	/**
	 * Opens the cadastral-update search with the client code; no result is expected.
	 */
	private void pesquisarClientesAtualizacoes(){
		new WidgetWaitCursor(this,new Handler()){
			@Override
			protected Void doInBackground(Void...params){
				handler.post(new Runnable(){
					@Override
					public void run() {
						Bundle extras = new Bundle();
						extras.putString("CODCLIENTE",FrmClienteSelecionado.this.cliente.getCodCliente());
						Intent cPesquisaClientesAtualizacoes = new Intent (FrmClienteSelecionado.this, FrmPesquisaClientesAtualizacoes.class);
						cPesquisaClientesAtualizacoes.putExtras(extras);
						startActivity(cPesquisaClientesAtualizacoes);
					}
				});
				return null;
			}
		}.execute();
	}

	/**
	 * Joins every observation row with a blank line between them. Example: rows "A" and "B" give
	 * "A\n\nB". With a continuation listener the dialog cannot be cancelled, so only Ok resumes
	 * the flow; with null it is a plain read-only view.
	 */
	private void visualizarObservacoes(final DialogInterface.OnClickListener finalizarClick){
		AlertDialog.Builder mensagem;
		StringBuilder str = new StringBuilder();
		String obs;
		// The cursor is rewound first because earlier reads may have left it elsewhere.
		boolean movePrimeiro = this.cObs.moveToFirst();
		while(movePrimeiro){
			obs = this.cObs.getString(this.cObs.getColumnIndexOrThrow("OBSERVACOES"));
			str.append(obs);
			movePrimeiro = this.cObs.moveToNext();
			if(movePrimeiro){
				str.append("\n\n");
			}
		}
		mensagem = new AlertDialog.Builder(this); 
		//Com ação ao finalizar, a janela não pode ser cancelada
		if(finalizarClick!=null){	
			mensagem.setCancelable(false);
		}	
		mensagem.setMessage(str.toString()).setTitle(R.string.tituloAlertObservacoes).setPositiveButton("Ok", finalizarClick).create().show();

	}

	/**
	 * Shared location gate for every transaction. When no coordinate is stored and one is
	 * required, it asks to capture one. When the record is dispensed, it runs the action directly.
	 * Otherwise it starts the GPS reader built with the action.
	 */
	private void validarGeolocalizacao(final Bundle dados, final ClienteBase cliente, boolean possuiCercaVirtual,boolean exibirMsgClienteSemLocalizacao, boolean possuiJustificativa, boolean justificativaObrigatoria, boolean dispensarLeituraGps, final int tipoCerca, String nomeRotina, final Runnable acao,final Runnable acaoSemLocalizacao){
		// True when the fence is on, when the no-location message applies, or when the coordinate
		// parameter is 0. The parameter-0 case still fails the non-zero test below.
		final boolean verficaCercaVirtual=possuiCercaVirtual || exibirMsgClienteSemLocalizacao|| Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente()==0;

		//Criando a classe leitor de GPS irei utilizar para recuperar as coordenadas.
		this.leitor = new LeitorGPS(acao, this, dados, true, cliente.getCodCliente(), nomeRotina, false, justificativaObrigatoria,locationManager);

		//Verificando se possui coordenadas para o cliente
		if(!Clientes.verificarGPSCadastrado(this.codCliente, false, this.banco, this) & verficaCercaVirtual && Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() != 0){
			this.carregarLeitorGps(possuiJustificativa, acao,acaoSemLocalizacao, this.leitor,tipoCerca);
			return;
		}
		//Sem gravação de coordenada: executa a ação diretamente
		if(dispensarLeituraGps){
			// The action is posted through the wait cursor without any GPS reading.
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... paramsMoto) {
					handler.post(acao);
					return null;
				}
			}.execute();
			return;
		}
		// Otherwise the GPS reader runs with the action and bundle it was built with.
		this.leitor.execute();
	}

	/**
	 * Order location step with fence type 0. The coordinate parameter sets the no-location
	 * message, the GPS-order parameter sets the justification flag, and a record mode of 2 makes
	 * justification required while 0 dispenses the reading. The action opens FrmPedido for a new
	 * order on the standard order tables.
	 */
	public void validarGeoLocalizacaoPedido(final Bundle dados, final ClienteBase cliente){
		validarGeolocalizacao(dados, cliente,Utilitarios.getParametros().isTemCercaVirtual(), Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() != 0,
		        Utilitarios.getParametros().getCadastraCoordenadaGpsPedido(), Utilitarios.getParametros().getGravarCoordenadaGpsPedido() == 2,
		        Utilitarios.getParametros().getGravarCoordenadaGpsPedido() == 0, 0,"PEDIDOS", new Runnable() {
			@Override
			public void run() {
				Intent cPedido = new Intent(FrmClienteSelecionado.this, FrmPedido.class);
				dados.putSerializable("CLIENTE", cliente);
				dados.putString("TABELA_PEDIDOS", "TB_PEDIDOS");
				dados.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS");
				dados.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO");
				dados.putBoolean("PEDIDO_NOVO",true);
				cPedido.putExtras(dados);
				startActivityForResult(cPedido,REGISTRAR_PEDIDOS);

			}}, null);
	}

	/**
	 * Bonus record mode 1 or 2 enables the GPS record, 2 also requires justification and 0 skips
	 * the reading. Fence type 1 selects the bonus message rule.
	 */
	private void validarGeolocalizacaoBonificacao(final Bundle dados, final ClienteBase cliente){
		boolean cadastraRegistroGPS = Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 2;

		validarGeolocalizacao(dados, cliente,Utilitarios.getParametros().isTemCercaVirtual(), Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() != 0,
		        cadastraRegistroGPS, Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 2,
		        Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 0,
		        1,"BONIFICAÇÕES", new Runnable() {
			@Override
			public void run() {
				Intent cPedido = new Intent(FrmClienteSelecionado.this, FrmBonificacao.class);
				dados.putSerializable("CLIENTE", cliente);
				dados.putString("TABELA_PEDIDOS", "TB_PEDIDOS");
				dados.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS");
				dados.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO");
				dados.putBoolean("VISUALIZAR",false);
				dados.putBoolean("ALTERAR",false);
				dados.putBoolean("PEDIDO_NOVO",true);
				cPedido.putExtras(dados);
				startActivityForResult(cPedido,REGISTRAR_BONIFICACOES);

			}},null);
	}

	/**
	 * Non-sale/non-visit uses the same 0/1/2 record mapping with fence type 2; the action opens
	 * the registration screen with the client code.
	 */
	private void validarGeoLocalizacaoNaoVendaNaoVisita(final Bundle dados,final ClienteBase cliente){
		validarGeolocalizacao(dados,cliente, Utilitarios.getParametros().isTemCercaVirtual(),Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente()!=0, Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita()==1|| Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita()==2,
		        Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita()==2, Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita()==0, 2,"NÃO VENDA/NÃO VISITA",new Runnable(){
			@Override
			public void run() {
				Intent cNaoVendaVisita = new Intent(FrmClienteSelecionado.this, FrmNaoVendaVisita.class);
				dados.putString("CODCLIENTE", cliente.getCodCliente());
				cNaoVendaVisita.putExtras(dados);
				startActivityForResult(cNaoVendaVisita, REGISTRAR_VISITAS);			
			}},null);
	}
	
	/**
	 * Check-in uses transaction 7 and the same 0/1/2 mapping. The action records the check-in and,
	 * when enabled, its coordinate.
	 */
	private void validarGeoLocalizacaoCheckIn (final Bundle dados,final ClienteBase cliente){
		boolean temCercaVirtual = Utilitarios.getParametros().isTemCercaVirtual();
		boolean exibirMensagemClienteSemLocalizacao = Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() != 0;
		final boolean cadastraRegistroGPS = (Utilitarios.getParametros().getGravarCoordenadaGpsCheckIn() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsCheckIn() == 2)
		        ? true
		        : false;
		boolean justificativaObrigatoria = Utilitarios.getParametros().getGravarCoordenadaGpsCheckIn() == 2;
		boolean dispensarLeituraGps = Utilitarios.getParametros().getGravarCoordenadaGpsCheckIn() == 0;

		validarGeolocalizacao(dados, cliente, temCercaVirtual, exibirMensagemClienteSemLocalizacao, cadastraRegistroGPS, justificativaObrigatoria, dispensarLeituraGps, 7,"CHECK IN",new Runnable(){
			@Override
			public void run() {
				FrmClienteSelecionado.this.gravarCheckInOutAndCoordenada(7, dados, cadastraRegistroGPS);
			}},new Runnable(){
				@Override
				public void run() {}
			});

	}

	/**
	 * Check-out uses transaction 8 and the 0/1/2 mapping for check-out; it has no fallback action.
	 */
	private void validarGeoLocalizacaoCheckOut (final Bundle dados, final ClienteBase cliente){
		boolean temCercaVirtual = Utilitarios.getParametros().isTemCercaVirtual();
		final boolean cadastraRegistroGPS = (Utilitarios.getParametros().getGravarCoordenadaGpsCheckOut() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsCheckOut() == 2)
				? true : false;
		boolean justificativaObrigatoria = Utilitarios.getParametros().getGravarCoordenadaGpsCheckOut() == 2;
		boolean dispensarLeituraGps = Utilitarios.getParametros().getGravarCoordenadaGpsCheckOut() == 0;

		// The no-location message flag is false here, so the coordinate prompt needs the fence on
		// and a non-zero coordinate parameter.
		validarGeolocalizacao(dados, cliente, temCercaVirtual, false, cadastraRegistroGPS, justificativaObrigatoria,
		        dispensarLeituraGps, 8,"CHECK OUT", new Runnable() {
			@Override
			public void run() {
				FrmClienteSelecionado.this.gravarCheckInOutAndCoordenada(8, dados, cadastraRegistroGPS);
			}}, null);	
	}

	/**
	 * With a GPS record enabled, it reads the location values from the bundle and either asks for
	 * a justification first or records the check-in/out and the coordinate at once, then
	 * refreshes. Without a record it only performs the check-in/out.
	 */
	private void gravarCheckInOutAndCoordenada(int transacao, final Bundle dados, final boolean cadastraRegistroGPS) {
		if(cadastraRegistroGPS){
			final int tipoTransacao = transacao;
			final GeoLocalizacao geo = new GeoLocalizacao(tipoTransacao, 0, this.banco);
			//Recuperando os dados de localização
			final Date dataHoraGPS = (Date) dados.getSerializable("DATA_HORA_GPS");
			final Date dtHrIni=(Date) dados.getSerializable("DATAHORA_INICIO");
			final double latitude = dados.getDouble("LATITUDE");
			final double longitude = dados.getDouble("LONGITUDE");
			final double altitude=dados.getDouble("ALTITUDE");
			// Speed, bearing and accuracy are stored as floats and widened to double here.
			final double velocidade=dados.getFloat("VELOCIDADE");
			final double bussula=dados.getFloat("BUSSULA");
			final double precisao=dados.getFloat("PRECISAO");

			//Verificando se Cliente está sem Cerca virtual Cadastrada
			if(dados.getBoolean("JUSTIFICATIVA_OBRIGATORIA")){
				View viewJustificativas = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frm_justificativa_cerca, null);
				final EditText editJustificativaCercaVirtual = (EditText)viewJustificativas.findViewById(R.id.FrmClienteSelecionado_editJustificativaCercaVirtual);
				final TextView textQtdCaracteres = (TextView)viewJustificativas.findViewById(R.id.FrmClienteSelecionado_textQtdCaracteresJustificativaCercaVirtual);
				TextView textTitulo = (TextView)viewJustificativas.findViewById(R.id.FrmClienteSelecionado_textTituloJustificativa);

				String mensagemErro="";
				mensagemErro=this.getString(R.string.mensagemErrorSemJustificativaForaDaCercaVirtual,"esse check-in");

				textTitulo.setText(mensagemErro);

				AlertDialog.Builder alertJustificativa = new AlertDialog.Builder(this);
				alertJustificativa.setTitle(this.getString(R.string.tituloAlertJustificativa));
				alertJustificativa.setView(viewJustificativas);
				// Cancel records neither the check-in/out nor the coordinate and does not refresh.
				alertJustificativa.setNegativeButton("Cancelar",null);
				alertJustificativa.setPositiveButton("Ok",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The check-in/out runs first, so its number can be stored with the
						// coordinate.
						String numeroCheckIn = FrmClienteSelecionado.this.checkInCheckOut(tipoTransacao);
						FrmClienteSelecionado.this.registrarGeolocaliacaoCheckIn(tipoTransacao, geo, dataHoraGPS, dtHrIni, latitude, longitude, altitude, velocidade, bussula, precisao, numeroCheckIn, editJustificativaCercaVirtual.getText().toString());
						FrmClienteSelecionado.this.atualizarLista();
					}
				});
				AlertDialog alert = alertJustificativa.create();
				alert.show();
				//Desabilitando o botão positivo pois não dá para passar sem digitar uma justificativa.
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

				//Colocando o tamanho máximo que pode ser digitado no campo
				InputFilter[] fArray = new InputFilter[1]; 
				// The maximum length is the order-observation size parameter, shown as a
				// "(typed/max)" counter.
				fArray[0] = new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsPedido());
				textQtdCaracteres.setText(String.format("(%d/%d)", editJustificativaCercaVirtual.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
				editJustificativaCercaVirtual.setFilters(fArray);
				//TextWatcher para capturar o que está digitado no campo e atualizar a qtd de caracteres
				final AlertDialog difAlerta = alert;
				editJustificativaCercaVirtual.addTextChangedListener(new TextWatcher(){
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {	
						// Emptying the field again disables Ok, so an empty justification is never
						// submitted.
						if(editJustificativaCercaVirtual.getText().length()==0){
							difAlerta.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
						}
						else{
								difAlerta.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after){
					}
					@Override
					public void afterTextChanged(Editable s){
						// The counter is refreshed after each edit; the filter keeps it at or
						// below the maximum.
						textQtdCaracteres.setText(String.format("(%d/%d)", editJustificativaCercaVirtual.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
					}
				});
				return;
			}
			//Pegando número do checkIn
			String numeroCheckInTransacao = this.checkInCheckOut(transacao);
		   this.registrarGeolocaliacaoCheckIn(tipoTransacao, geo, dataHoraGPS, dtHrIni, latitude, longitude, altitude, velocidade, bussula, precisao, numeroCheckInTransacao,null);
		   this.atualizarLista();
		}
		else{
			// Without a GPS record only the check-in/out runs; any list refresh comes from the
			// capture step.
			this.checkInCheckOut(transacao);
		}
	}

	/**
	 * Fills the GeoLocalizacao with the reading, the client code, the check-in number, the
	 * justification and the GPS provider, then saves it for the transaction type.
	 */
	private void registrarGeolocaliacaoCheckIn(int transacao, GeoLocalizacao geo, Date dataHoraGPS, Date dtHrIni,
	        double latitude,double longitude,double altitude,double velocidade,double bussula,double precisao,
			String numeroCheckInTransacao,String justificativa) {
		
		geo.registrarPedido(dataHoraGPS, 
				longitude, 
				latitude, 
				numeroCheckInTransacao, 
				codCliente,
				justificativa,
				altitude,
				velocidade,
				bussula,
				precisao,
			    Utilitarios.gpsProvider,dtHrIni);
		GeoLocalizacao.cadastrar(geo, this.banco, true, transacao);
	}

	/**
	 * Opens the coordinate capture screen under CADASTRAR_COORDENADAS; onActivityResult may then
	 * resume check-in or check-out.
	 */
	private void cadastrarCoordenadasClientes(){
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						//Verificando se o GPS está ligado
						if(LeitorGPS.validarGpsDesabilitado(locationManager,FrmClienteSelecionado.this)){
							Intent intent = new Intent(FrmClienteSelecionado.this, FrmClienteCadastrarCoordenada.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("CLIENTE", cliente);
							intent.putExtras(bundle);
							startActivityForResult(intent,CADASTRAR_COORDENADAS);
						}
					}
				});
				return null;			
			}
		}.execute();
	}

	/**
	 * Packs the client's address data and coordinate under the short keys the map screen reads.
	 */
	private Bundle getBundleFrmMapa(double latitude, double longitude,String codCliente,String razaoSocial,
			String nomeFantasia,String endereco,String cidade, String cep,String telefone, String uf){
		Bundle retorno = new Bundle();
		retorno.putDouble("LAT", latitude);
		retorno.putDouble("LNG", longitude);
		retorno.putString("CODCLI", codCliente);
		retorno.putString("RAZAO", razaoSocial);
		retorno.putString("FANTA", nomeFantasia);
		retorno.putString("ENDER", endereco);
		retorno.putString("CID", cidade);
		retorno.putString("UF",uf);
		retorno.putString("CEP", cep);
		retorno.putString("TELEF", telefone);
		return retorno;
	}

	//Pergunta se deseja cadastrar a coordenada do cliente antes da leitura do GPS
	private void carregarLeitorGps(final boolean justificativaObrigatoria, final Runnable acao, final Runnable acaoSemLocalizacao,final LeitorGPS leitor, final int tipoCerca){
		// With a non-zero coordinate parameter it asks whether to capture the coordinate now. Yes
		// opens the capture screen. No runs the fallback under parameter 1, reads the GPS under
		// parameter 2 with the flag set, or runs the action under parameter 2 without it. With
		// parameter 0 the GPS reader starts at once.
		if(Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() != 0){
			String msg = getMensagemConfirmacaoSemLocalizacao(tipoCerca);
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertCadastroGeoLocalizacao).setMessage(msg).setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cadastrarCoordenadasClientes();
					dialog.cancel();
				}
			}).setNegativeButton("Não",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					//Validando se é parametrizado para bloquear caso não tenha cerca cadastrada
					if(Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente()==1 && acaoSemLocalizacao!=null){
							acaoSemLocalizacao.run();									
					}
					else if(Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente()==2 && justificativaObrigatoria){
						leitor.execute();
					}
					else if(Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente()==2 && !justificativaObrigatoria){
						acao.run();
					}
					dialog.cancel();						
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog){
				}
			}).create().show();
			return;
		}
		leitor.execute();
		
	}


	/**
	 * Picks the no-location text. The required text is used when the coordinate parameter is 1, or
	 * when the fence type for the current transaction is 1; fence types 0, 1 and 2 map to order,
	 * bonus and non-sale. Parameter 2 gives the optional text, and anything else gives an empty
	 * string.
	 */
	private String getMensagemConfirmacaoSemLocalizacao(int tipoCerca) {
		//Verificando se é uma transação parametrizada como obrigatória;
		boolean obrigatorio = ((Utilitarios.getParametros().getTipoCercaPedido() == 1 && tipoCerca == 0) || (Utilitarios.getParametros().getTipoCercaBonificacao() == 1 && tipoCerca == 1) || (Utilitarios.getParametros().getTipoCercaNaoVendaNaoVisita() == 1 && tipoCerca == 2))
		        ? true
		        : false;

		if (Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() == 1 || obrigatorio) {
			return Utilitarios.getParametros().getmensagemClienteSemLocalizacaoObrigatoria();
		}
		else if(Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() == 2){
			return Utilitarios.getParametros().getmensagemClienteSemLocalizacaoOpcional();
		}
		
		return "";
	}

	//rotina de checkIn

	private void registrarCapturaCheckIn(String numeroCheckIn){
		//Verificando se possui parâmetro que obriga a tirar fotos
		if(Utilitarios.getParametros().getQuantidadeMinimaFotosCheckIn() > 0){
			// When photos are required, opens the capture screen for the check-in number under
			// REGISTRAR_CAPTURA_CHECKIN; otherwise it only refreshes the list.
			Intent cForm = new Intent (this, FrmClienteSelecionadoFoto.class);
			Bundle dados = new Bundle();
			dados.putSerializable("TIPO", FrmClienteSelecionadoFotoEnum.CHECKIN);
			dados.putString("REGISTRO", numeroCheckIn);
			dados.putString("NUMERO_CHECKIN", numeroCheckIn);
			cForm.putExtras(dados);
			startActivityForResult(cForm, REGISTRAR_CAPTURA_CHECKIN);
		}
		//Não possui checkIn obrigatório então atualizar a lista
		else{
			this.atualizarLista();
		}
	}

	/**
	 * When photos are required, the capture screen opens and the check-in closes later in
	 * onActivityResult with result 1. Without required photos the check-in closes and the list
	 * refreshes here.
	 */
	private void registrarCapturaCheckOut(String numeroCheckIn){
		//Verificando se possui parâmetro que obriga a tirar fotos
		if(Utilitarios.getParametros().getQuantidadeMinimaFotosCheckOut() > 0){
			Intent cForm = new Intent (this, FrmClienteSelecionadoFoto.class);
			Bundle dados = new Bundle();
			dados.putSerializable("TIPO", FrmClienteSelecionadoFotoEnum.CHECKOUT);
			dados.putString("REGISTRO", numeroCheckIn);
			dados.putString("NUMERO_CHECKIN", numeroCheckIn);
			cForm.putExtras(dados);
			startActivityForResult(cForm, REGISTRAR_CAPTURA_CHECKOUT);
		}
		//Não possui checkOut obrigatório então atualizar a lista
		else{
			//Fechando checkIn
			this.checkIn.efetuarCheckOut(numeroCheckIn);
			//Atualizando a lista
			this.atualizarLista();
		}
	}
	
	/**
	 * Type 7 opens a check-in unless one is open for this client, reads the number afterwards,
	 * starts photo capture, flags the main list for refresh and returns the new number. Type 8
	 * starts the check-out capture with the number read before. Any other type just returns that
	 * earlier number.
	 */
	private String checkInCheckOut(int tipoTransacao){
		String numeroCheckInCheckOut=this.checkIn.getNumeroCheckInInCheckIn();
		//Verificando se o tipo de transação é checkIn
		if(tipoTransacao == 7){
			if(!this.checkIn.existeCheckInMesmoCliente()){
				this.checkIn.efetuarCheckIn();
			}
			//Pegando número do checkIn
			String numeroCheckIn = this.checkIn.getNumeroCheckInInCheckIn();
			//Chamando rotina para capturar as fotos do checkIn
			this.registrarCapturaCheckIn(numeroCheckIn);
			//Atualizando a lista
			Utilitarios.atualizarFormularioPrincipal=true;
			return numeroCheckIn;
			
			}
		else if(tipoTransacao == 8){
			//tem que efetuar as capturas
			this.registrarCapturaCheckOut(numeroCheckInCheckOut);		
		}
		return numeroCheckInCheckOut;		
	}

	private void atualizarCliente(){
		// The timestamp is taken on the UI thread before the background call starts.
		final String dataHora = Formatter.sdfDateTimeBR3.format(new Date());
		String urlWCF = Utilitarios.getParametros().getHostModuloOnline();
		final Handler handler = new Handler();

		//Criando progressDialog que será usado tanto para atualizar os clientes quanto titulos
		final ProgressDialog pDialog = ProgressBarCreator.getProgressDialog(this);
		pDialog.setMessage("Conectando em:\n" + urlWCF + "\n \n" + this.getString(R.string.aguarde));
		// Returning true consumes every key, so back cannot dismiss the dialog during the online
		// call.
		pDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
				return true;
			}
		});
		pDialog.show();
		// The network call runs on a plain thread, and every screen update is posted back through
		// handler.
		new Thread(){
			@Override
			public void run() {
					Object[] status;
					//Tentando atualizar dados da clientes via Thread
					status = ModuloOnLine.atualizarCliente(FrmClienteSelecionado.this, FrmClienteSelecionado.this.cliente.getCodCliente(), FrmClienteSelecionado.this.banco, handler, pDialog,dataHora);
					// Starts the lock that onClick checks before allowing another update.
					BloqueioConexaoTimer.bloquear(FrmClienteSelecionado.this, "bloqueio_atualizar_cliente", Utilitarios.getParametros().getTempoTimerModuloOnline());
					final int resultadoAtualizarClientes = (Integer) status[0];
					final String ultDataHoraAtualizacao = (String)status[1];
					// Result 1 refreshes the base and the screen. Result 2 may mark the client
					// inactive. Result 0 only refreshes the screen. Any other code posts nothing.
					if(resultadoAtualizarClientes == 1){
						handler.post(new Runnable(){
							@Override
							public void run() {
								//Atualizar cliente para que possam ser vizualizados os titulos
								Clientes.atualizarClienteBase(FrmClienteSelecionado.this.banco, true);
								Utilitarios.atualizarFormularioPrincipal=true;
								FrmClienteSelecionado.this.atualizarLista();
								FrmClienteSelecionado.this.preencheAlvara();

							}});
					}
					//Quando o Cliente não existe ou quando o campo INATIVO é marcado
					else if(resultadoAtualizarClientes == 2){
						// With online client update on, the client is marked inactive and saved
						// through ClienteDAO before the refresh reloads it.
						handler.post(new Runnable(){
							@Override
							public void run() {
								if(Utilitarios.getParametros().isModuloOnLineAtualizarCliente()){
									FrmClienteSelecionado.this.cliente.setInativo(true);
									try {
										// A parse failure keeps the previous update time and still
										// saves the inactive flag.
										FrmClienteSelecionado.this.cliente.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(ultDataHoraAtualizacao));
									} catch (Exception e) {}
									ClienteDAO clienteDAO = new ClienteDAO(FrmClienteSelecionado.this.banco, "ModuloOnLine");
									clienteDAO.setCliente(FrmClienteSelecionado.this.cliente);
									clienteDAO.update();
								}
								Clientes.atualizarClienteBase(FrmClienteSelecionado.this.banco, true);
								Utilitarios.atualizarFormularioPrincipal=true;
								FrmClienteSelecionado.this.atualizarLista();
								FrmClienteSelecionado.this.preencheAlvara();
							}});
					}
					else if(resultadoAtualizarClientes == 0){
						handler.post(new Runnable(){
							@Override
							public void run() {
								Utilitarios.atualizarFormularioPrincipal=true;
								FrmClienteSelecionado.this.atualizarLista();
								FrmClienteSelecionado.this.preencheAlvara();
							}
						});
					}
			}
		}.start();
	}

	private void tirarFotoCliente(){
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent cFiltroFoto = new Intent(FrmClienteSelecionado.this, FrmClienteSelecionadoFoto.class);
						Bundle dados = new Bundle();
						//Recuperando o número do checkIn aberto se houver
						String numeroCheckInCliente = FrmClienteSelecionado.this.checkIn.getNumeroCheckInInCheckIn();
						//Verificando se não há checkIn aberto ou se há checkIn aberto para outro cliente
						if(Utilitarios.getParametros().isHabilitaCheckInCheckOut() && (numeroCheckInCliente == null || FrmClienteSelecionado.this.checkIn.existeCheckInOutroCliente())){
							dados.putSerializable("TIPO", FrmClienteSelecionadoFotoEnum.TODOS);
						}
						//Deve fazer apenas fotos do cliente
						else{
							dados.putSerializable("TIPO",FrmClienteSelecionadoFotoEnum.CLIENTE);
						}
						dados.putString("REGISTRO", FrmClienteSelecionado.this.cliente.getCodCliente());
						dados.putString("NUMERO_CHECKIN", numeroCheckInCliente);
						cFiltroFoto.putExtras(dados);
						startActivity(cFiltroFoto);
					}
				});
				return null;
			}

		}.execute();

	}

	/**
	 * Opens the flyer only when the default price table is among the client's tables and the
	 * default payment term is valid; the catalog gets the client, its term, its adjustment and its
	 * price table.
	 */
	private void verEncarte(){
			new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(!TabelasPrecos.validarTabelaPadraoTemNoClientesTabelas(FrmClienteSelecionado.this.codCliente, FrmClienteSelecionado.this.banco, true)){
							AlertDialog aTabela = new AlertDialog.Builder(FrmClienteSelecionado.this)
							.setMessage(FrmClienteSelecionado.this.getResources().getString(R.string.mensagemErrorTabelaPadraoNaoDisponivel,"o encarte"))
							.setTitle(R.string.tituloAlertTabelaPrecoIndisponivel).setPositiveButton("Ok", null).create();
							aTabela.show();
							return;
						}
						if(!PrazosPag.validaPrazoCliente(FrmClienteSelecionado.this.cliente.getCodPrazoPagDefault(), FrmClienteSelecionado.this.banco)){
							AlertDialog aPrazo = new AlertDialog.Builder(FrmClienteSelecionado.this)
							.setMessage(FrmClienteSelecionado.this.getResources().getString(R.string.mensagemErrorPrazoPagPadraoNaoDisponivel,"o encarte"))
							.setTitle(R.string.tituloAlertPrazoPagIndisponivel).setPositiveButton("Ok", null).create();
							aPrazo.show();
							return;
						}
						
						
						Intent cCatalogo = new Intent(FrmClienteSelecionado.this, FrmCatalogoV2.class);
						Bundle extras = new Bundle();
						
						extras.putSerializable("CLIENTE", FrmClienteSelecionado.this.cliente);
						extras.putBoolean("VENDE_PRODUTO", false);
						extras.putString("CODPRAZO_PADRAO", FrmClienteSelecionado.this.cliente.getCodPrazoPagDefault());
						extras.putDouble("PERCENTUAL_REAJUSTE_CLIENTE",FrmClienteSelecionado.this.cliente.getPercentualReajuste());
						extras.putBoolean("CALCULAR_ST", true);
						extras.putString("CODTABELAPRECO",FrmClienteSelecionado.this.cliente.getCodTabelaPreco(null, false));
						
						cCatalogo.putExtras(extras);
						
						startActivity(cCatalogo);
					}
				});
				return null;
			}

		}.execute();
	

	}
	
	/**
	 * Same checks as the flyer, preceded by a check that the photo folder has pictures.
	 */
	private void verCatalogo(){
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						//Validando se possui fotos antes de entrar no catalogo
						if(!Utilitarios.verificarFotosPastaArquivoFotos(FrmClienteSelecionado.this.banco)){
							new AlertDialog.Builder(FrmClienteSelecionado.this).setTitle(R.string.tituloAlertCatalogoSemFotos)
							.setPositiveButton("Ok", null)     .setMessage(R.string.mensagemInformacaoCatalogoSemFotos).create().show();
							return;
						}
						
						if(!TabelasPrecos.validarTabelaPadraoTemNoClientesTabelas(FrmClienteSelecionado.this.codCliente, FrmClienteSelecionado.this.banco, true)){
							AlertDialog aTabela = new AlertDialog.Builder(FrmClienteSelecionado.this)
							.setMessage(FrmClienteSelecionado.this.getResources().getString(R.string.mensagemErrorTabelaPadraoNaoDisponivel,"o catalogo"))
							.setTitle(R.string.tituloAlertTabelaPrecoIndisponivel).setPositiveButton("Ok", null).create();
							aTabela.show();
							return;
						}
						if(!PrazosPag.validaPrazoCliente(FrmClienteSelecionado.this.cliente.getCodPrazoPagDefault(), FrmClienteSelecionado.this.banco)){
							AlertDialog aPrazo = new AlertDialog.Builder(FrmClienteSelecionado.this)
							.setMessage(FrmClienteSelecionado.this.getResources().getString(R.string.mensagemErrorPrazoPagPadraoNaoDisponivel,"o catalogo"))
							.setTitle(R.string.tituloAlertErrorPrazoPagNaoDisponivel).setPositiveButton("Ok", null).create();
							aPrazo.show();
							return;
						}

						Intent cCatalogo = new Intent(FrmClienteSelecionado.this, FrmCatalogo.class);
						Bundle extras = new Bundle();
						extras.putSerializable("CLIENTE", FrmClienteSelecionado.this.cliente);
						extras.putBoolean("VENDE_PRODUTO", false);
						extras.putString("CODPRAZO_PADRAO", FrmClienteSelecionado.this.cliente.getCodPrazoPagDefault());
						extras.putDouble("PERCENTUAL_REAJUSTE_CLIENTE",FrmClienteSelecionado.this.cliente.getPercentualReajuste());
						extras.putBoolean("CALCULAR_ST", true);
						cCatalogo.putExtras(extras);
						startActivity(cCatalogo);
						
					}
				});
				return null;
			}

		}.execute();	
	}

	/**
	 * ES clients are looked up by CNPJ/CPF, every other state by IE/RG, and the state goes along.
	 */
	private void verSintegra(){
		Intent cConsulta = new Intent(this, FrmSintegraConsulta.class);
		Bundle extrasSintegra = new Bundle();
		boolean validaCPFCNPJ=this.cliente.getUf().equals("ES");
		if(validaCPFCNPJ){
			// Separators are stripped, so "1.2-3/4" becomes "1234".
			extrasSintegra.putSerializable("CODIGO",this.cliente.getCnpjCpf().replace("-","").replace(".","").replace("/","").replace("\\",""));	
		}	
		else{
			extrasSintegra.putSerializable("CODIGO",this.cliente.getIeRg());
		}	
		extrasSintegra.putSerializable("UF",this.cliente.getUf());
		
		cConsulta.putExtras(extrasSintegra);

		startActivity(cConsulta);
	}
	
	/**
	 * Opens the detailed client record with the serialized client.
	 */
	private void verCadastro()
	{ 
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {

						Intent cCliente = new Intent(FrmClienteSelecionado.this, FrmClienteDetalhes_v2.class);
						Bundle extras = new Bundle();
						extras.putSerializable("CLIENTE", FrmClienteSelecionado.this.cliente);
						cCliente.putExtras(extras);
						startActivity(cCliente);
					}
				});
				return null;
			}

		}.execute();
	}

	/**
	 * Opens a mailto link with a fixed subject.
	 */
	private void emailCliente(){
		Uri uri = Uri.parse("mailto:" + this.cliente.getEmail());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.putExtra(Intent.EXTRA_SUBJECT, "Exemplo Vendas");
		startActivity(it);
	}

	/**
	 * Opens an SMS link to the client's mobile number.
	 */
	private void smsCliente(){
		Uri uri = Uri.parse("sms:" + this.cliente.getCelular());
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Calls the landline when the title contains it, otherwise the mobile number.
	 */
	private void ligarCliente(String titulo){
		Uri uri = null;
		//Verifique se é ligação para telefone
		if(titulo.contains(this.cliente.getTelefone())){
			uri = Uri.parse("tel:" + this.cliente.getTelefone());
		} 
		else{ 
			uri = Uri.parse("tel:" + this.cliente.getCelular());
		}
		startActivity(new Intent(Intent.ACTION_CALL, uri));  
	}

	/**
	 * Lists the client's orders in a dialog for sharing (1) or printing (0); with no orders
	 * nothing is shown.
	 */
	private void selecionarPedidoImpressaoCompartilhar(final int isVisualizar, final String impComPdf, final int icone){
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {

						Cursor cPedidos = new Pedidos(FrmClienteSelecionado.this.banco,"TB_PEDIDOS").getTodosPedidos(FrmClienteSelecionado.this.cliente.getCodCliente());
						if(cPedidos.moveToFirst()){
							ClienteSelecionadoListaPedidosAdapter adapter = new ClienteSelecionadoListaPedidosAdapter(cPedidos, FrmClienteSelecionado.this, isVisualizar, FrmClienteSelecionado.this.banco);
							ListView lListaPedidos = new ListView(FrmClienteSelecionado.this);
							lListaPedidos.setAdapter(adapter);
							AlertDialog aDialog = new AlertDialog.Builder(FrmClienteSelecionado.this).setView(lListaPedidos).setTitle(impComPdf).setPositiveButton("Cancelar", null).create();
							// The adapter gets the dialog so it can act on it after a choice.
							adapter.setAlert(aDialog);
							aDialog.show();
						}
					}
				});
				return null;
			}

		}.execute();
	}

	//Evento para cancelar o processo do GPS
	public void cancelar(){
		//Cancelando a leitura do GPS
		if(this.leitor != null){
			// Stops the pending GPS reader, if one was started.
			this.leitor.cancelar();
		}
	}

	/**
	 * Sets the title bar, opens the database, loads the client, binds the views, builds the first
	 * screen and then checks for unfinished orders and pending check-in photos.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		ImageView imgIcone = (ImageView) super.findViewById(R.id.JanelaCustomizada_icone);
		imgIcone.setImageResource(R.drawable.ic_cliente_selecionado_icone);

		TextView textTitulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
		textTitulo.setText("Cliente Selecionado");

		//Pegando o código do cliente para carregar no BO
		this.codCliente = getIntent().getExtras().getString("CLIENTE");
		//Iniciando BD e carregando o cliente selecionado
		this.banco = new BancoDeDados(this);
		// Must exist before atualizarLista, which counts orders through it.
		this.pedidos=new Pedidos(this.banco, "TB_PEDIDOS");

		this.cliente = new Clientes(this.banco).getByCodCliente(this.codCliente);
		// The layout is set after the first client load but before any view lookup below.
		this.setContentView(R.layout.frm_cliente_selecionado);


		//Carregando os TextViews
		this.locationManager = (LocationManager)   getSystemService(Context.LOCATION_SERVICE);
		this.textCodigoCliente = (TextView) this.findViewById(R.id.FrmClienteSelecionado_textCodigoCliente);
		this.textRazaoSocial = (TextView) this.findViewById(R.id.FrmClienteSelecionado_textRazaoSocial);
		this.textNomeFantasia = (TextView) this.findViewById(R.id.FrmClienteSelecionado_textNomeFantasia);
		this.textContato = (TextView) this.findViewById(R.id.FrmClienteSelecionado_textContato);

		this.textClienteNegativo = (TextView) this.findViewById(R.id.FrmClienteSelecionado_textClienteNegativo);
		this.textClienteRestrito = (TextView) this.findViewById(R.id.FrmClienteSelecionado_textClienteRestrito);
		this.textClienteAlvaraLegenda=(TextView) this.findViewById(R.id.FrmClienteSelecionado_textClienteAlvaraLegenda);
		this.textLiberadoParaNovosPedidos = (TextView) this.findViewById(R.id.FrmClienteSelecionado_textLiberadoParaNovosPedidos);
		this.textLiberadoParaNovosPedidosLegenda = (TextView) this.findViewById(R.id.FrmClienteSelecionado_textLiberadoParaNovosPedidosLegenda);

		this.llytOpcoes = (LinearLayout) this.findViewById(R.id.FrmClienteSelecionado_llytOpcoes);
		this.llytClientePositivo = (LinearLayout) this.findViewById(R.id.FrmClienteSelecionado_llytClientePositivo);
		this.llytClienteNegativado = (LinearLayout) this.findViewById(R.id.FrmClienteSelecionado_llytClienteNegativado);
		this.llytClienteInativo = (LinearLayout) this.findViewById(R.id.FrmClienteSelecionado_llytClienteInativo);
		this.llytClienteRestrito = (LinearLayout) this.findViewById(R.id.FrmClienteSelecionado_llytClienteRestrito);
		this.llytFinanceiro = (LinearLayout) this.findViewById(R.id.FrmClienteSelecionado_llytFinanceiro);
		this.llytClienteAlvara = (LinearLayout) this.findViewById(R.id.FrmClienteSelecionado_llytClienteAlvara);
		// The panel click shows the financial dialog built by preencheLimiteCredito.
		this.llytFinanceiro.setOnClickListener(this);

		// The permit banner is filled only here and after online updates.
		this.preencheAlvara();
		this.preencheLimiteCredito();

		// Builds the option list once all views are bound.
		this.atualizarLista();
		
		//Verificando pedidos não finalizados e fotos pendentes de checkIn aberto
		RecuperacaoPedidosUtils.verificarPedidosNaoFinalizados(this.banco, this);
		// Both recovery checks run after the first screen is drawn.
		FrmClienteSelecionadoFoto.verificarCheckAbertoFotosPendentes(this.banco, this);
		
	}

	@Override
	public void onClick(View v){
		// Clicks on the financial panel show the dialog built in preencheLimiteCredito; every
		// other click comes from an option row.
		if(v.getId() == this.llytFinanceiro.getId()){
			if(this.aFinanceiro != null){
				this.aFinanceiro.show();
			}
		}
		else{
			// The action is chosen from the row's title text. Some branches use contains and
			// others equals, and the first match wins.
			TextView textTituloItem = (TextView) v.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textTitulo);
			String titulo = textTituloItem.getText().toString();

			if(titulo.contains("Ligar")){
				ligarCliente(titulo);
			}
			else if(titulo.contains("SMS")){
				smsCliente();
			}
			else if(titulo.contains("Email")){
				emailCliente();
			}
			else if(titulo.contains(this.mnuVisualizarTitulos)){
				pesquisarTitulos();
			}
			else if(titulo.equals(this.mnuCatalogo)){
				verCatalogo();
			}
			else if(titulo.equals(this.mnuEncarte)){
				verEncarte();
			}
			else if(titulo.equals(this.mnuPesquisarVendas)){
				pesquisarVendas();
			}
			else if(titulo.equals(this.mnuPesquisarNaoVendaVisita)){
				pesquisarNaoVendaNaoVisita();
			}
			else if(titulo.equals(this.mnuCadastrarCoordenadas)){
				cadastrarCoordenadasClientes();
		    }
		    else if (titulo.equals(this.mnuTirarFotoCliente)) {
		    	tirarFotoCliente();
			}
		    else if (titulo.equals(this.mnuPesquisarBaixaTitulos)) {
		    	pesquisarBaixaTitul();
		    }
		    else if (titulo.equals(this.mnuPesquisarResgateVendaFutura)) {
		    	pesquisaResgateVendaFutura();
		    }
			else if(titulo.contains(this.mnuVerCadastro)){
				//Ver cadastro
				verCadastro();
			}
			else if(titulo.contains(this.mnuVerSintegra)){
					verSintegra();
			}
			else if(titulo.equals(this.mnuNovoPedido)){
				this.novoPedido();
			}
			else if(titulo.equals(this.mnuPesquisarBonificacoes)){
				this.pesquisarBonificacao();
			}
			else if(titulo.equals(this.mnuResgateVendaFutura)){
				this.novoResgateVendaFutura();
			}
			else if(titulo.equals(this.mnuNovaBonificacao)){
				this.novaBonificacao();
			}
			else if(titulo.equals(this.mnuLerObservacoes)){
				this.visualizarObservacoes(null);
			}
			else if(titulo.equals(this.mnuVisualizarDevolucoes)){
				this.pesquisarDevolucoes();
			}
			else if(titulo.equals(this.mnuMostrarNoMapa)){
				this.pesquisarNoMapa();
			}			
			else if(titulo.contains(this.mnuPesquisarPedidos)){
				this.pesquisarPedidos();
			}
			else if(titulo.equals(this.mnuNaoVendaVisita)){
				this.novaNaoVendaNaoVisita();
			}
			else if(titulo.equals(this.mnuAtualizar)){
				// Both update actions share the lock key set by atualizarCliente.
				long tempoBloqueioRestante = BloqueioConexaoTimer.getTempoRestante(this, "bloqueio_atualizar_cliente");

				//Verificando se o usuário está bloqueado para utilizar esta função
				if(tempoBloqueioRestante > 0){
					// Milliseconds are rounded up to seconds: 1500 ms shows 2 and 1000 ms shows 1.
					int tempoBloqueioRestanteSegundos =  (int) Math.ceil(tempoBloqueioRestante / (double)1000);
					Toast.makeText(this, "Aguarde mais " + tempoBloqueioRestanteSegundos + " segundos antes de atualizar novamente", Toast.LENGTH_SHORT).show();
					return;
				}

				this.atualizarCliente();
			}
			else if(titulo.contains(this.mnuCompartilhar)){
				this.selecionarPedidoImpressaoCompartilhar(1, "Compartilhar", R.drawable.ic_compartilhar);
			}
			else if(titulo.equals(this.mnuImprimir)){
				this.selecionarPedidoImpressaoCompartilhar(0, "Imprimir", R.drawable.ic_imprimir);
			}
			else if(titulo.equals(this.mnuAlterarCliente)){
				//Coloca formulário para visualizar itens e enviar
				this.novoFormulario();

			}else if(titulo.equals(this.mnuPesquisarFormulario)){
				this.pesquisarFormularios();
			}
			else if(titulo.equals(this.mnuPesquisarClientesAtualizacoes)){
				this.pesquisarClientesAtualizacoes();
			}
			//CheckIn e CheckOut
			else if(titulo.equals(this.mnuCheckIn)){
			 this.novaCheckIn();	
			}
			else if(titulo.equals(this.mnuCheckInCancelar)){
					this.cancelamentoCheckin();
			}
			else if(titulo.equals(this.mnuCheckOut)){
				this.novaCheckOut(false);
				
			}
			else if(titulo.equals(this.mnuRelatorio)){
				this.visualizarRelatorios();
			}
			else if (titulo.equals(this.mnuAtualizarDadosCliente)) {
				long tempoBloqueioRestante = BloqueioConexaoTimer.getTempoRestante(this, "bloqueio_atualizar_cliente");
				//Verificando se o usuário está bloqueado para utilizar esta função
				if (tempoBloqueioRestante > 0) {
					int tempoBloqueioRestanteSegundos = (int) Math.ceil(tempoBloqueioRestante / (double) 1000);
					Toast.makeText(this, "Aguarde mais " + tempoBloqueioRestanteSegundos + " segundos antes de atualizar novamente", Toast.LENGTH_SHORT).show();
					return;
				}
				this.atualizarDadosCliente();
			}	
		}
	}

	//Método para cancelar o checkIn
	private void cancelamentoCheckin(){
		// Cancels the open check-in after a checkbox confirmation. It deletes the check-in with
		// its photos, refreshes the list and flags the main list for refresh.
		View viewConfimacao = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frm_cliente_selecionado_confirmacao_cancelamento_checkin, null);
		AlertDialog.OnClickListener listenerExcluir = new AlertDialog.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The open check-in number is passed as both identifiers, together with the
				// CHECKIN photo type.
				CheckIn.apagarCheckin(FrmClienteSelecionado.this.banco, checkIn.getNumeroCheckInInCheckIn(),
						checkIn.getNumeroCheckInInCheckIn(), FrmClienteSelecionadoFotoEnum.CHECKIN);
							FrmClienteSelecionado.this.atualizarLista();
				//Forçando a lista de Clientes a atualizar
				Utilitarios.atualizarFormularioPrincipal=true;
			}	
		};

		AlertDialog.OnClickListener listenerNao = new AlertDialog.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		};

		final AlertDialog alert = AlertDialogCreator.AlertAlerta(this, viewConfimacao, listenerExcluir, listenerNao);
		alert.setTitle(R.string.tituloAlertCancelarCheckin);
		alert.show();

		CheckBox chkConf = (CheckBox)viewConfimacao.findViewById(R.id.FrmClienteSelecionado_chkConfirmacao);
		chkConf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);	
			}
		});
		//Desabilitando o botão para só habilitar quando o check box estiver marcado.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);		
	}
	
	//Método para atualizar os dados do Cliente
	private void atualizarDadosCliente(){
		// Opens the update screen with type INCOMPLETO or ATUALIZACAO, or an empty type when
		// neither flag is set.
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... paramsMoto) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						String mensagem = FrmClienteSelecionado.this.isIncompleto ? "INCOMPLETO" : (FrmClienteSelecionado.this.isDesatualizado  ? "ATUALIZACAO" : "");
						Intent cAtualizarCliente = new Intent(FrmClienteSelecionado.this, FrmAtualizarCliente.class);
						Bundle extrasAtualizarCliente = new Bundle();
						extrasAtualizarCliente.putString("CODCLIENTE",FrmClienteSelecionado.this.cliente.getCodCliente());
						extrasAtualizarCliente.putString("TIPO",mensagem);
						cAtualizarCliente.putExtras(extrasAtualizarCliente);
						startActivityForResult(cAtualizarCliente,ATUALIZAR_DADOS_CLIENTE);
					}
				});
				return null;
			}

		}.execute();
	}
	
	/**
	 * Stops any GPS reading before the activity goes away.
	 */
	@Override
	protected void onDestroy(){
		this.cancelar();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back press stops GPS reading before the default handling closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.cancelar();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles the flow-specific results first, then always refreshes the list and the client base.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		//Finalizando o checkOut após a captura das fotos
		if (requestCode == REGISTRAR_CAPTURA_CHECKOUT && resultCode == 1){
			// The check-in number comes back in the REGISTRO extra set when the capture screen was
			// opened.
			Bundle extras = intent.getExtras();
			String numeroCheckIn = extras.getString("REGISTRO");
			this.checkIn.efetuarCheckOut( numeroCheckIn);
		}
		else if (requestCode == CADASTRAR_COORDENADAS && resultCode == FrmClienteCadastrarCoordenada.RESULTADO_NAO_GRAVADO && Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() == 1){
			// Returning from the coordinate screen with nothing saved under parameter 1 continues
			// straight into check-out, without the confirmation.
			novaCheckOut(true);
			}
		else if(requestCode == CADASTRAR_COORDENADAS && resultCode == FrmClienteCadastrarCoordenada.RESULTADO_GRAVADO && Utilitarios.getParametros().getCadastrarCoordenadaGpsCliente() > 0 && Utilitarios.getParametros().isHabilitaCheckInCheckOut())
		{
			// A saved coordinate with check-in enabled re-enters the check-in flow, now with a coordinate on
			// file.
			novaCheckIn();
		}
		// Runs for every request code, so check-in status and options reflect the child screen's
		// work.
		this.atualizarLista();
		if(requestCode == ATUALIZAR_DADOS_CLIENTE){
			// The update screen gets a second refresh here.
			this.atualizarLista();
		}
		// The client base is refreshed after the screen for every result.
		Clientes.atualizarClienteBase(this.banco, true);
	}
}
