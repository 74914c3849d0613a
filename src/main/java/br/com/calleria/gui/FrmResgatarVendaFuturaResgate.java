/*
 * Android tab screen for creating or editing a redemption (resgate) against a future sale. The
 * Itens tab lists the sale's items with the quantity still available, and the Itens Resgatados tab
 * lists the rows redeemed so far. Quick-action listeners move quantity between the two in-memory
 * maps, either in full through resgateTotal or in part through
 * FrmResgatarVendaFuturaResgateParcial, whose answer arrives in onActivityResult. Each change ends
 * in atualizarTotais, which redraws both lists and the footer totals. Drawings stay in a temporary
 * folder while editing, and salvar copies them to the permanent folder after writing the header
 * and items to the database.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Cidades;
import br.com.calleria.bo.ClassificacaoProd;
import br.com.calleria.bo.ClienteEnderecoEntrega;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.ResgateVendaFutura;
import br.com.calleria.bo.ResgateVendaFuturaItem;
import br.com.calleria.bo.VendaFutura;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.CalcularFormulaBase;
import br.com.calleria.dto.ClassificacaoProdBase;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.VendaFuturaBase;
import br.com.calleria.dto.VendaFuturaItemBase;
import br.com.calleria.util.FileCopy;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every piece of working state lives in instance fields shared by the listeners, adapters and
 * activity callbacks. Both list adapters read the same maps that the listeners change, so every
 * change to those maps must be followed by atualizarTotais to redraw.
 */
public class FrmResgatarVendaFuturaResgate extends TabActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
	private BancoDeDados banco;
	private Cursor cCidades;
	private Cursor cEnderecoEntrega;
	private SimpleCursorAdapter cursorCidadeEntregaAdapter;
	private SimpleCursorAdapter cursorEnderecoEntregaAdapter;
	/**
	 * Future-sale items keyed by codProduto|sequencial, the same string the Itens adapter passes
	 * as args[0] to the quick-action listener. Each value's qtdDisponivel is lowered as quantity
	 * is redeemed and restored from qtdDisponivelOriginal when redemptions are removed.
	 */
	private LinkedHashMap<String, VendaFuturaItemBase> listaItensVendaFutura;
	/**
	 * Args and item of the Resgate Total action, kept here because the drawing screen answers
	 * later in onActivityResult with request code 3, which then calls resgateTotal with them.
	 */
	String[] args;
	VendaFuturaItemBase item;
	private Rca rca;
	private ListView listItens;
	private ScrollView sViewCapa;
	private LinearLayout llytTotais;
	private LinearLayout llytEnderecoEntrega;
	private TextView textLegendaDireita;
	private TextView textLegendaEsquerda;
	private EditText editObservacoes;
	private Button btnSalvar;
	private Button btnCancelar;
	private ResgateVendaFutura resgate;
	private String numeroVenda;
	/**
	 * Scratch row counter used by inicializar while scanning the city and address cursors for the
	 * saved codes.
	 */
	private int index = -1;
	/**
	 * Spinner position of the chosen city. It stays -1 until a selection or an edit-mode match,
	 * and salvar treats 0 as no city picked.
	 */
	private int indexCidade = -1;
	/**
	 * Position of the chosen delivery address, set by the address spinner listener or by the
	 * edit-mode cursor scan.
	 */
	private int indexEnderecoEntrega = -1;
	/**
	 * True while the first delivery address selection after restoring an edited resgate is pending.
	 */
	private boolean restaurandoEntrega = false;
	private TextView textClassificacaoPed;
	private TextView textDataHora;
	private TextView textPrazoPag;
	private TextView textFormaPag;
	private TextView textQtdCaracteresObservacoes;
	private TextView textObservacoes;
	private ListView listItensResgatados;
	private TextView titulo;
	private ImageView icone;
	private TextView textNumeroResgate;
	private TextView textCodigoCliente;
	private TextView textRazaoSocial;
	private ClienteBase cliente;
	private TextView textVendaFutura;
	private EditText editEnderecoEntrega;
	private EditText editNumeroEntrega;
	private EditText editComplementoEntrega;
	private EditText editBairroEntrega;
	private EditText editCepEntrega;
	private EditText editCidadeEntrega;
	private EditText editReferenciaEntrega;
	private EditText editUfEntrega;
	private EditText editObservacoesEntrega;
	private TextView textQtdCaracteresObservacoesEntrega;
	private Spinner spnCidadeEntrega;
	private Spinner spnEnderecoEntrega;
	private TextView textDataHoraAtualizacao;
	private TextView textVendaFuturaERP;
	private ImageButton btnExcluirTodos;
	private Handler handler;
	/**
	 * Redeemed rows keyed by codProduto|sequencialResgate|fator. A LinkedHashMap keeps insertion
	 * order for the Itens Resgatados list, and its values are exactly what salvar inserts.
	 */
	private LinkedHashMap<String, ResgateVendaFuturaItem> listaItensResgatados = new LinkedHashMap<String, ResgateVendaFuturaItem>();
	/**
	 * Running total redeemed per future-sale item, keyed by codProduto|sequencial like
	 * listaItensVendaFutura. Redemptions add to it and Excluir subtracts from it, while
	 * onActivityResult derives qtdDisponivel as the original quantity minus this sum.
	 */
	private LinkedHashMap<String, Double> listaItensResgatadosQuantidade = new LinkedHashMap<String, Double>();
	/**
	 * True when editing an existing resgate. It switches the title and the cancel message, and
	 * decides whether salvar updates the header and replaces the items or inserts everything new.
	 */
	private boolean ALTERAR;
	/**
	 * Next sequence number for redeemed rows and drawing file names. It starts at 1, is raised
	 * once per row loaded in edit mode and after each new redemption, so with 3 loaded rows the
	 * next new one gets 4.
	 */
	private int sequencial = 1;
	/**
	 * Temporary folder from PathUtils.getPastaArquivosTMP, where drawings are kept until salvar
	 * copies them to the permanent drawings folder.
	 */
	private String nomePastaDesenhos;
	/**
	 * Footer texts computed by atualizarTotais for each item tab and swapped into the footer when
	 * the tab changes.
	 */
	String legendaDireitaItemVendaFutura = "";
	String legendaEsquerdaItemVendaFutura = "";
	String legendaDireitaItemResgate = "";
	String legendaEsquerdaItemResgate = "";

	/**
	 * Handles the quick-action menu built by VendaFuturaItemAdapter; args[0] is the
	 * codProduto|sequencial key of the tapped future-sale item.
	 */
	private WidgetQuickAction.OnActionItemParametrizedClickListener toolTipActionClickItens = new WidgetQuickAction.OnActionItemParametrizedClickListener() {

		public void onItemClick(WidgetQuickAction source, int pos, int actionId, final String... args) {

			// Declared final so the dialog callbacks below can capture the item and its key.
			final VendaFuturaItemBase item = listaItensVendaFutura.get(args[0]);

			// Quantity already redeemed for this item, or 0 when the running-total map has no
			// entry for it yet.
			final double quantidadeResgatada = listaItensResgatadosQuantidade.get(args[0]) == null ? 0
					: listaItensResgatadosQuantidade.get(args[0]);

			// A classified item is refused when ClassificacaoProd reports no default
			// classification available for the product, the same check the adapter runs before
			// opening the menu.
			if (item.getCodClassificacaoProd() != null && item.getCodClassificacaoProd().length() > 0) {
				if (!ClassificacaoProd.classificacaoPadraoDisponivel(banco, item.getCodClassificacaoProd(),
						item.getCodProduto())) {
					// The error dialog ends the action without opening any screen or changing
					// quantities.
					new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
							.setIcon(R.drawable.ic_error)
							.setTitle(R.string.tituloAlertErro)
							.setPositiveButton("Ok", null)
							.setMessage(
									R.string.mensagemErrorResgateVendaFuturaClassificacaoProdutoNaoDisponivel)
							.create().show();
					return;
				}
			}

			// Menu items are matched by their title text, so these strings must stay equal to the
			// ones added in VendaFuturaItemAdapter.
			if (source.getActionItem(pos).getTitle().equals("Resgate Parcial")) {

				// Passes the quantity still available and the amount already redeemed; the partial
				// screen answers in onActivityResult through its static return fields.
				double quantidade = item.getQtdDisponivel();

				FrmResgatarVendaFuturaResgateParcial.startActivity(item, quantidade, quantidadeResgatada,
						ALTERAR, resgate.getNumeroResgate(), FrmResgatarVendaFuturaResgate.this, sequencial);

			} else if (source.getActionItem(pos).getTitle().equals("Resgate Total")) {

				// A product flagged for a drawing either requires one, which goes straight to the
				// drawing screen, or the user is asked first. Without the flag the full quantity
				// is redeemed at once.
				if (item.getDesenhoTecnico().equals("1")) {
					if (item.getDesenhoTecnicoObrigatorio().equals("1")) {
						// Stored so onActivityResult can finish the redemption once the drawing
						// screen returns with request code 3.
						FrmResgatarVendaFuturaResgate.this.args = args;
						FrmResgatarVendaFuturaResgate.this.item = item;
						Intent i = new Intent(FrmResgatarVendaFuturaResgate.this, FrmDesenhoTecnico.class);
						// The name numeroResgate_codProduto_sequencial.jpg in the temporary folder
						// is the same name resgateTotal later probes to decide whether the row has
						// a drawing.
						i.putExtra("DESENHO_TECNICO", nomePastaDesenhos
								+ resgate.getNumeroResgate() + "_" + item.getCodProduto() + "_" + sequencial
								+ ".jpg");
						i.putExtra("DESENHO_TECNICO_OBRIGATORIO",
								item.getDesenhoTecnicoObrigatorio());
						i.putExtra("PRODUTO_CODPRODUTO", item.getCodProduto());
						i.putExtra("PRODUTO_SEQUENCIAL", sequencial);
						startActivityForResult(i, 3);
					} else {
						// Optional drawing: Sim opens the drawing screen as in the mandatory case,
						// and Não redeems at once.
						new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
								.setTitle(R.string.tituloAlertConfirmacao)
								.setIcon(R.drawable.ic_confirmacao)
								.setMessage(
										getResources().getString(
												R.string.mensagemConfirmacaoDesejaEfetuarDesenho))
								.setPositiveButton("Sim", new android.content.DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {

										FrmResgatarVendaFuturaResgate.this.args = args;
										FrmResgatarVendaFuturaResgate.this.item = item;
										Intent i = new Intent(FrmResgatarVendaFuturaResgate.this, FrmDesenhoTecnico.class);
										i.putExtra("DESENHO_TECNICO", nomePastaDesenhos + resgate.getNumeroResgate() + "_"
												+ item.getCodProduto() + "_" + sequencial + ".jpg");
										i.putExtra("DESENHO_TECNICO_OBRIGATORIO", item.getDesenhoTecnicoObrigatorio());
										i.putExtra("PRODUTO_CODPRODUTO", item.getCodProduto());
										i.putExtra("PRODUTO_SEQUENCIAL", sequencial);
										startActivityForResult(i, 3);
									}

								}).setNegativeButton("Não", new android.content.DialogInterface.OnClickListener() {

									// Declining the drawing redeems the whole available quantity
									// immediately, without opening the drawing screen.
									public void onClick(DialogInterface dialog, int which) {
										resgateTotal(item, args);
										dialog.dismiss();
									}
								}).create().show();
					}

				} else {
					resgateTotal(item, args);
				}

			} else if (source.getActionItem(pos).getTitle().equals("Classificação")) {

				// Dimensions come straight from the sale item. Only peso and the two units are
				// computed by CalcularFormulaBase, with the available quantity as unidade1.
				String descricao = item.getDescricaoClassificacaoProd();
				double largura = item.getLarguraMM();
				double comprimento = item.getComprimentoMM();
				double altura = item.getAlturaMM();
				double espessura = item.getEspessuraMM();
				double fundo = item.getFundoMM();

				ClassificacaoProdBase classificacao = ClassificacaoProd.getClassificacaoByCodigo(
						item.getCodClassificacaoProd(), banco);

				CalcularFormulaBase calculadora = new CalcularFormulaBase(classificacao, item,
						FrmResgatarVendaFuturaResgate.this);
				// Uses the still-available quantity, so the values shown describe what is left to
				// redeem, not the ordered amount.
				calculadora.setUnidade1(item.getQtdDisponivel());

				double peso = calculadora.getPeso();
				double unidade1 = calculadora.getUnidade1();
				double unidade2 = calculadora.getUnidade2();

				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(descricao);
				stringBuilder.append(System.getProperty("line.separator"));
				stringBuilder.append(System.getProperty("line.separator"));

				// Each measure is listed only when it is positive, and every '.' is removed from
				// the formatted number before display.
				if (largura > 0) {
					stringBuilder.append("Largura: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(largura)
							.replace(".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}
				if (comprimento > 0) {
					stringBuilder.append("Comprimento: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(comprimento)
							.replace(".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}
				if (altura > 0) {
					stringBuilder.append("Altura: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(altura)
							.replace(".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}
				if (espessura > 0) {
					stringBuilder.append("Espessura: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(espessura)
							.replace(".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}
				if (fundo > 0) {
					stringBuilder.append("Fundo: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(fundo)
							.replace(".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}
				if (unidade1 > 0) {
					stringBuilder.append("Unidade 1: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade1)
							.replace(".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}
				if (unidade2 > 0) {
					stringBuilder.append("Unidade 2: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade2)
							.replace(".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}
				if (peso > 0) {
					stringBuilder.append("Peso: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(peso).replace(
							".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}

				// The message drops its last character, the line separator appended after the
				// final line, so the text does not end with a blank line.
				if (!stringBuilder.toString().equals("")) {
					new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
							.setTitle("Classificação do Produto")
							.setIcon(R.drawable.ic_classificar_produto)
							.setMessage(stringBuilder.substring(0, stringBuilder.length() - 1))
							.setPositiveButton("Ok", null).create().show();
				}

			}

		}
	};

	/**
	 * Handles the menu of a redeemed row. args[0] is the sale-item key codProduto|sequencial and
	 * args[1] the row key codProduto|sequencialResgate|fator, both supplied by ResgateItemAdapter.
	 */
	private WidgetQuickAction.OnActionItemParametrizedClickListener toolTipActionClickResgate = new WidgetQuickAction.OnActionItemParametrizedClickListener() {

		public void onItemClick(WidgetQuickAction source, int pos, int actionId, String... args) {
			if (source.getActionItem(pos).getTitle().equals("Excluir")) {
				// Excluir undoes a redemption: the amount goes back to the sale item and leaves
				// the running total. For example, a total of 7 with a row of 3 becomes 4, and an
				// available 3 becomes 6.
				VendaFuturaItemBase itemVendaFutura = listaItensVendaFutura.get(args[0]);
				double val = listaItensResgatadosQuantidade.get(args[0]);
				val -= listaItensResgatados.get(args[1]).getQuantidadeResgate();
				itemVendaFutura.setQtdDisponivel(itemVendaFutura.getQtdDisponivel()
						+ listaItensResgatados.get(args[1]).getQuantidadeResgate());
				listaItensResgatadosQuantidade.put(args[0], val);
				// The row's temporary drawing is deleted as well, so salvar has no file left to
				// copy for it.
				if (listaItensResgatados.get(args[1]).isTemDesenhoTecnico()) {
					File arquivoTemp = new File(nomePastaDesenhos + listaItensResgatados.get(args[1]).getNomeDesenhoTecnico());
					if (arquivoTemp.exists()) {
						arquivoTemp.delete();
					}
				}
				// Removal and refresh come last because the lines above still read the row from
				// the map.
				listaItensResgatados.remove(args[1]);
				atualizarTotais();

			} else if (source.getActionItem(pos).getTitle().equals("Classificação")) {

				// Unlike the Itens menu, this shows the peso and units stored on the row when it
				// was redeemed, not a fresh calculation.
				ResgateVendaFuturaItem item = listaItensResgatados.get(args[1]);
				String descricao = item.getDescricaoClassificacaoProd();
				double largura = item.getLarguraMM();
				double comprimento = item.getComprimentoMM();
				double altura = item.getAlturaMM();
				double espessura = item.getEspessuraMM();
				double fundo = item.getFundoMM();
				double peso = item.getCalculadoPeso();
				double unidade1 = item.getCalculadoUnidade1();
				double unidade2 = item.getCalculadoUnidade2();

				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(descricao);
				stringBuilder.append(System.getProperty("line.separator"));
				stringBuilder.append(System.getProperty("line.separator"));

				if (largura > 0) {
					stringBuilder.append("Largura: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(largura)
							.replace(".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}
				if (comprimento > 0) {
					stringBuilder.append("Comprimento: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(comprimento)
							.replace(".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}
				if (altura > 0) {
					stringBuilder.append("Altura: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(altura)
							.replace(".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}
				if (espessura > 0) {
					stringBuilder.append("Espessura: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(espessura)
							.replace(".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}
				if (fundo > 0) {
					stringBuilder.append("Fundo: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(fundo)
							.replace(".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}
				if (unidade1 > 0) {
					stringBuilder.append("Unidade 1: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade1)
							.replace(".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}
				if (unidade2 > 0) {
					stringBuilder.append("Unidade 2: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade2)
							.replace(".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}
				if (peso > 0) {
					stringBuilder.append("Peso: ");
					stringBuilder.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(peso).replace(
							".", ""));
					stringBuilder.append(System.getProperty("line.separator"));
				}

				if (!stringBuilder.toString().equals("")) {
					new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
							.setTitle("Classificação do Produto")
							.setIcon(R.drawable.ic_classificar_produto)
							.setMessage(stringBuilder.substring(0, stringBuilder.length() - 1))
							.setPositiveButton("Ok", null).create().show();
				}

			} else if (source.getActionItem(pos).getTitle().equals("Desenho")) {

				// Opens the row's existing temporary drawing with request code 4, a code
				// onActivityResult takes no action on.
				ResgateVendaFuturaItem item = listaItensResgatados.get(args[1]);

				Intent i = new Intent(FrmResgatarVendaFuturaResgate.this, FrmDesenhoTecnico.class);
				i.putExtra("DESENHO_TECNICO", nomePastaDesenhos + item.getNomeDesenhoTecnico());
				i.putExtra("DESENHO_TECNICO_OBRIGATORIO", item.getDesenhoTecnicoObrigatorio());
				i.putExtra("PRODUTO_CODPRODUTO", item.getCodProduto());
				i.putExtra("PRODUTO_SEQUENCIAL", item.getSequencialResgate());
				startActivityForResult(i, 4);
			}
		}
	};

	/**
	 * Loads the resgate being edited (extra NUMERO) or starts a new one for the client in the
	 * CLIENTE extra, then builds the three tabs; view wiring is deferred to inicializar.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		banco = BancoDeDados.getInstance(this);
		TabHost tabHost = getTabHost();
		// Any exception while building Rca is caught and ignored, leaving rca null.
		try {
			rca = new Rca(banco);
		} catch (Exception e) {
		}

		LayoutInflater.from(this).inflate(R.layout.frm_resgatar_venda_futura_resgate, tabHost.getTabContentView(), true);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.frm_janela_customizada);

		Bundle extras = getIntent().getExtras();
		// NUMERO_VENDA names the future sale for a new resgate; in edit mode it is replaced by the
		// resgate's own origin sale.
		numeroVenda = extras.getString("NUMERO_VENDA");
		ALTERAR = extras.getBoolean("ALTERAR");
		nomePastaDesenhos = PathUtils.getPastaArquivosTMP();

		// Edit mode loads the stored rows into the redeemed map, copies their drawings to the
		// temporary folder and rebuilds the running totals per sale item.
		if (extras.getString("NUMERO") != null) {

			resgate = ResgateVendaFutura.getByNumero(banco, extras.getString("NUMERO"));
			numeroVenda = resgate.getNumeroPedidoOrigem();
			List<ResgateVendaFuturaItem> listaTemp = ResgateVendaFutura.getItensByResgate(banco,
					resgate.getNumeroResgate());
			listaItensResgatados = new LinkedHashMap<String, ResgateVendaFuturaItem>();

			String s = "";

			PathUtils.limparPastas();

			for (ResgateVendaFuturaItem item : listaTemp) {
				// Each stored drawing is copied from the permanent folder to the temporary one. A
				// failed copy is ignored and the row is still loaded.
				try {
					FileCopy.copy(PathUtils.getPastaArquivosDesenho() + item.getNomeDesenhoTecnico(),
							nomePastaDesenhos + item.getNomeDesenhoTecnico());
				} catch (IOException e) {

				}

				s += "(" + item.getCodProduto() + "|" + item.getSequencialResgate() + "|" + item.getFator() + ")\n";
				listaItensResgatados.put(item.getCodProduto() + "|" + item.getSequencialResgate() + "|" + item.getFator(),
						item);
				sequencial++;
				// Sums redeemed quantity per codProduto|sequencial, so two loaded rows of 2 and 3
				// for the same sale item give a running total of 5.
				double somaQtdResgatada = listaItensResgatadosQuantidade.get(item.getCodProduto() + "|"
						+ item.getSequencial()) == null ? 0 : listaItensResgatadosQuantidade.get(item
						.getCodProduto() + "|" + item.getSequencial());
				listaItensResgatadosQuantidade.put(item.getCodProduto() + "|" + item.getSequencial(), somaQtdResgatada
						+ item.getQuantidadeResgate());
			}
		} else {

			// New resgate: the number comes from Utilitarios.retornarCadastroGeral for the
			// seller's code, the client from the intent, the date is now and the status is "0".
			cliente = (ClienteBase) extras.getSerializable("CLIENTE");

			resgate = new ResgateVendaFutura();

			resgate.setNumeroResgate(Utilitarios.retornarCadastroGeral(banco, rca.getCodRca()));
			resgate.setCodCliente(cliente.getCodCliente());
			resgate.setRazaoSocialCliente(cliente.getRazaoSocial());
			resgate.setData(new Date());
			resgate.setStatus("0");
		}

		// In edit mode no client comes in the intent, so a Clientes object is built from the code
		// and name stored on the resgate. inicializar needs it for the header and the address
		// query.
		if (cliente == null && resgate != null && resgate.getCodCliente() != null) {
			cliente = new Clientes();
			cliente.setCodCliente(resgate.getCodCliente());
			cliente.setRazaoSocial(resgate.getRazaoSocialCliente());
		}

		// Created on the main thread, so the Runnable posted below runs there and may touch views.
		handler = new Handler();

		// criando abas
		TabHost.TabSpec abaCapa = tabHost.newTabSpec("Capa").setIndicator("Capa",
				getResources().getDrawable(R.drawable.ic_pesquisar_pedidos))
				.setContent(R.id.FrmResgatarVendaFuturaResgate_llytCapa);

		TabHost.TabSpec abaItens = tabHost.newTabSpec("Itens").setIndicator("Itens",
				getResources().getDrawable(R.drawable.ic_pedido_itens))
				.setContent(R.id.FrmResgatarVendaFuturaResgate_llytItens);

		TabHost.TabSpec abaItensRes = tabHost.newTabSpec("Itens Resgatados").setIndicator("Itens Resgatados",
				getResources().getDrawable(R.drawable.ic_pedido_itens))
				.setContent(R.id.FrmResgatarVendaFuturaResgate_llytItensResgatados);

		// Tabs are added in this order so indexes 1 and 2 mean Itens and Itens Resgatados, which
		// atualizarTotais relies on.
		tabHost.addTab(abaCapa);
		tabHost.addTab(abaItens);
		tabHost.addTab(abaItensRes);

		// The dialog is shown first, and the thread only posts inicializar to the main-thread
		// handler. The setup therefore runs after onCreate returns and dismisses the dialog when
		// it finishes.
		final ProgressDialog pDialog = new ProgressDialog(this);

		pDialog.setMessage(getResources().getString(R.string.mensagemInformacaoAguardeProcessamento));
		pDialog.show();

		new Thread() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						inicializar();
						pDialog.dismiss();
					}
				});
			}
		}.start();
	}

	/**
	 * Binds views, fills the header from the future sale, sets up the delivery-address and city
	 * spinners and the item lists, and in edit mode restores saved delivery fields and spinner
	 * positions. It must run before atualizarTotais, which casts both list adapters.
	 */
	private void inicializar() {
		// ******************************JANELA CUSTOMIZADA******************************
		titulo = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
		icone = (ImageView) findViewById(R.id.JanelaCustomizada_icone);
		icone.setImageResource(R.drawable.ic_resgatar_venda_futura_icone);
		titulo.setText("Resgatar Venda Futura");

		textNumeroResgate = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textNumeroResgate);
		textCodigoCliente = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textCodigoCliente);
		textRazaoSocial = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textRazaoSocial);
		textQtdCaracteresObservacoes = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textQtdCaracteresObservacoes);

		textLegendaDireita = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textLegendaDireita);
		textLegendaEsquerda = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textLegendaEsquerda);
		editObservacoes = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editObservacoes);
		editObservacoes.addTextChangedListener(textWatcherObs);

		btnSalvar = (Button) findViewById(R.id.FrmResgatarVendaFuturaResgate_btnSalvar);
		btnSalvar.setOnClickListener(this);
		btnCancelar = (Button) findViewById(R.id.FrmResgatarVendaFuturaResgate_btnCancelar);
		btnCancelar.setOnClickListener(this);

		textDataHora = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textData);
		textVendaFuturaERP = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textVendaFuturaERP);
		textDataHoraAtualizacao = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textDataHoraAtualizacao);
		textClassificacaoPed = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textClassificacaoPed);
		textPrazoPag = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textPrazoPag);
		textFormaPag = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textFormaPag);
		textObservacoes = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textObservacoes);

		btnExcluirTodos = (ImageButton) findViewById(R.id.FrmResgatarVendaFuturaResgate_btnExcluirTodosProdutos);
		btnExcluirTodos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Clearing both maps and restoring each sale item's original available
						// quantity resets the screen to no redemptions. Nothing happens when no
						// row is redeemed.
						if (listaItensResgatados.size() > 0) {
							listaItensResgatados.clear();
							listaItensResgatadosQuantidade.clear();
							for (VendaFuturaItemBase itemVendaFuturaBase : listaItensVendaFutura.values()) {
								itemVendaFuturaBase.setQtdDisponivel(itemVendaFuturaBase.getQtdDisponivelOriginal());
							}
							atualizarTotais();
						}
					}
				};

				new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
						.setMessage(R.string.mensagemConfirmacaoExcluirTodosItensNoResgate)
						.setTitle(R.string.tituloAlertConfirmacao).setIcon(R.drawable.ic_confirmacao)
						.setPositiveButton("Sim", listener).setNegativeButton("Não", null).create().show();
			}
		});

		textLegendaDireita.setText(Formatter.nfPreco.format(0.0));
		textLegendaEsquerda.setText(Formatter.nfPreco.format(0.0));

		textVendaFutura = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textVendaFutura);

		listItens = (ListView) findViewById(R.id.FrmResgatarVendaFuturaResgate_listItens);
		listItensResgatados = (ListView) findViewById(R.id.FrmResgatarVendaFuturaResgate_listItensResgatados);

		sViewCapa = (ScrollView) findViewById(R.id.FrmResgatarVendaFuturaResgate_sviewCapa);

		llytTotais = (LinearLayout) findViewById(R.id.FrmResgatarVendaFuturaResgate_llytTotais);

		// The adapter holds this same map object, so later changes show after
		// notifyDataSetChanged; the map must not be replaced from here on.
		ResgateItemAdapter adapter = new ResgateItemAdapter(listaItensResgatados, this);
		listItensResgatados.setAdapter(adapter);

		textNumeroResgate.setText(resgate.getNumeroResgate());

		textCodigoCliente.setText(cliente.getCodCliente());

		textRazaoSocial.setText(cliente.getRazaoSocial());

		// Header fields of the Capa tab come from the future sale found by numeroVenda, as set in
		// onCreate.
		VendaFuturaBase vendaBase = VendaFutura.getByNumeroPedido(banco, numeroVenda);

		textDataHora.setText(Formatter.sdfDateBR.format(vendaBase.getData()));
		textVendaFuturaERP.setText(vendaBase.getNumeroPedidoERP());
		textDataHoraAtualizacao.setText(Formatter.sdfDateTimeBR.format(vendaBase.getDataHoraAtualizacao()));
		textClassificacaoPed.setText(vendaBase.getClassificacaoPed());
		textPrazoPag.setText(vendaBase.getPrazoPag());
		textFormaPag.setText(vendaBase.getFormaPag());
		textObservacoes.setText(vendaBase.getObservacao());

		// The counter shows current length over the limit from the parameters, e.g. (12/200); the
		// LengthFilter below enforces the same limit.
		textQtdCaracteresObservacoes.setText("(" + editObservacoes.getText().length() + "/"
				+ Utilitarios.getParametros().getTamanhoObsPedido() + ")");

		// tamanho para observações do resgate
		InputFilter filterArray[] = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsPedido());
		editObservacoes.setFilters(filterArray);

		// A tap makes the notes field focusable and focuses it so it takes keyboard input.
		editObservacoes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editObservacoes.setFocusable(true);
				editObservacoes.setFocusableInTouchMode(true);
				editObservacoes.requestFocus();
			}
		});

		editEnderecoEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editEnderecoEntrega);
		editNumeroEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editNumeroEntrega);
		editComplementoEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editComplementoEntrega);
		editBairroEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editBairroEntrega);
		editCepEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editCepEntrega);
		editCidadeEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editCidadeEntrega);
		editUfEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editUfEntrega);
		editReferenciaEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editReferenciaEntrega);

		textQtdCaracteresObservacoesEntrega = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textQtdCaracteresObservacoesEntrega);

		editObservacoesEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editObservacoesEntrega);

		// Reuses the one-element filter array with a new LengthFilter of the same limit for the
		// delivery notes.
		filterArray[0] = new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsPedido());
		editObservacoesEntrega.setFilters(filterArray);
		// Attaches the activity's own TextWatcher callbacks, which are empty.
		editObservacoesEntrega.addTextChangedListener(this);

		cCidades = Cidades.getAllCidades(banco);
		// Addresses registered for the client. The listener below handles a row with an empty
		// CODENDENTREGA as a manual address.
		cEnderecoEntrega = ClienteEnderecoEntrega.getEnderecoByCliente(banco, cliente.getCodCliente());

		cursorEnderecoEntregaAdapter = new SimpleCursorAdapter(this,
				R.layout.frm_pedido_spinner_endereco_cabecalho, cEnderecoEntrega, new String[] {
						"ENDERECO_NUMERO", "COMPLEMENTO_ENDERECO" }, new int[] {
						R.id.FrmPedido_spnText1, R.id.FrmPedido_spnText2 });

		// The closed spinner and its drop-down use different row layouts bound to the same cursor
		// columns.
		cursorEnderecoEntregaAdapter.setDropDownViewResource(R.layout.frm_pedido_spinner_endereco);

		cursorCidadeEntregaAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cCidades,
				new String[] { "NOME" }, new int[] { android.R.id.text1 });

		cursorCidadeEntregaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spnEnderecoEntrega = (Spinner) findViewById(R.id.FrmResgatarVendaFuturaResgate_spnEnderecoEntrega);

		spnCidadeEntrega = (Spinner) findViewById(R.id.FrmResgatarVendaFuturaResgate_spnCidadeEntrega);

		spnEnderecoEntrega.setAdapter(cursorEnderecoEntregaAdapter);

		spnCidadeEntrega.setAdapter(cursorCidadeEntregaAdapter);

		// Picking a registered address copies its cursor row into read-only edits and records its
		// codes on the resgate. Picking a row without a code reopens the fields for typing and
		// takes the city from the city spinner.
		spnEnderecoEntrega.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
				try {
					// The adapter shares this cursor, so it is moved to the picked row before any
					// column is read.
					cEnderecoEntrega.moveToPosition(pos);
					String codigo = cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("CODENDENTREGA"));
					if (codigo != null && codigo.length() > 0) {
						editEnderecoEntrega.setFocusable(false);
						editEnderecoEntrega.setFocusableInTouchMode(false);
						editEnderecoEntrega
								.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("ENDERECO")));
						editNumeroEntrega.setFocusable(false);
						editNumeroEntrega.setFocusableInTouchMode(false);
						editNumeroEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndex("NUMERO")));
						editComplementoEntrega.setFocusable(false);
						editComplementoEntrega.setFocusableInTouchMode(false);
						editComplementoEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndex("COMPLEMENTO")));
						editBairroEntrega.setFocusable(false);
						editBairroEntrega.setFocusableInTouchMode(false);
						editBairroEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndex("BAIRRO")));
						editCepEntrega.setFocusable(false);
						editCepEntrega.setFocusableInTouchMode(false);
						editCepEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("CEP")));
						editReferenciaEntrega.setFocusable(false);
						editReferenciaEntrega.setFocusableInTouchMode(false);
						editReferenciaEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndex("REFERENCIA")));
						// A registered address shows its city as read-only text in place of the
						// city spinner.
						spnCidadeEntrega.setVisibility(View.GONE);
						editCidadeEntrega.setVisibility(View.VISIBLE);
						editCidadeEntrega.setFocusable(false);
						editCidadeEntrega.setFocusableInTouchMode(false);
						editCidadeEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndex("CIDADE")));
						editUfEntrega.setFocusable(false);
						editUfEntrega.setFocusableInTouchMode(false);
						editUfEntrega
								.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("UF")));
						editObservacoesEntrega.setFocusable(false);
						editObservacoesEntrega.setFocusableInTouchMode(false);
						editObservacoesEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndex("OBSERVACOES")));
						// Only the address and city codes and the city name are stored on the
						// resgate here; salvar copies the visible field texts later.
						resgate.setCodEndEntrega(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndex("CODENDENTREGA")));
						resgate.setCodCidadeEntrega(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndex("CODCIDADE")));
						resgate.setCidadeEntrega(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndex("CIDADE")));
					} else {
						editEnderecoEntrega.setFocusable(true);
						editEnderecoEntrega.setFocusableInTouchMode(true);
						// On the first call after restoring an edited resgate the saved text is
						// put back; any later manual pick blanks the field.
						editEnderecoEntrega.setText(restaurandoEntrega ? resgate.getEnderecoEntrega() : "");
						editNumeroEntrega.setFocusable(true);
						editNumeroEntrega.setFocusableInTouchMode(true);
						editNumeroEntrega.setText(restaurandoEntrega ? resgate.getNumeroEntrega() : "");
						editComplementoEntrega.setFocusable(true);
						editComplementoEntrega.setFocusableInTouchMode(true);
						editComplementoEntrega.setText(restaurandoEntrega ? resgate.getComplementoEntrega() : "");
						editBairroEntrega.setFocusable(true);
						editBairroEntrega.setFocusableInTouchMode(true);
						editBairroEntrega.setText(restaurandoEntrega ? resgate.getBairroEntrega() : "");
						editCepEntrega.setFocusable(true);
						editCepEntrega.setFocusableInTouchMode(true);
						editCepEntrega.setText(restaurandoEntrega ? resgate.getCepEntrega() : "");
						editReferenciaEntrega.setFocusable(true);
						editReferenciaEntrega.setFocusableInTouchMode(true);
						editReferenciaEntrega.setText(restaurandoEntrega ? resgate.getReferenciaEntrega() : "");
						spnCidadeEntrega.setVisibility(View.VISIBLE);
						editCidadeEntrega.setVisibility(View.GONE);
						editUfEntrega.setFocusable(false);
						editUfEntrega.setFocusableInTouchMode(false);
						// UF, city code and city name come from whatever row the cities cursor is
						// currently on.
						editUfEntrega.setText(cCidades.getString(cCidades.getColumnIndex("UF")));
						editObservacoesEntrega.setFocusable(true);
						editObservacoesEntrega.setFocusableInTouchMode(true);
						editObservacoesEntrega.setText(restaurandoEntrega ? resgate.getObservacoesEntrega() : "");
						// An empty code marks a manual address, which salvar checks before
						// validating the typed fields.
						resgate.setCodEndEntrega("");
						resgate.setCodCidadeEntrega(cCidades.getString(cCidades.getColumnIndex("CODCIDADE")));
						resgate.setCidadeEntrega(cCidades.getString(cCidades.getColumnIndex("NOME")));
					}
					// restaurandoEntrega is reset after one call, so only the selection made by
					// inicializar restores saved values.
					indexEnderecoEntrega = pos;
					restaurandoEntrega = false;
				} catch (Exception e) {
					Log.i("error", e.getMessage());
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// A city pick copies UF, code and name from the cities cursor into the edit and the
		// resgate, and records the position for salvar. On error only the UF field is cleared.
		spnCidadeEntrega.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View view, int pos, long id) {
				try {
					editUfEntrega.setText(cCidades.getString(cCidades.getColumnIndex("UF")));
					resgate.setCodCidadeEntrega(cCidades.getString(cCidades.getColumnIndex("CODCIDADE")));
					resgate.setCidadeEntrega(cCidades.getString(cCidades.getColumnIndex("NOME")));
					indexCidade = pos;
				} catch (Exception e) {
					editUfEntrega.setText("");
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		textQtdCaracteresObservacoesEntrega.setText("(" + editObservacoesEntrega.getText().length() + "/"
				+ Utilitarios.getParametros().getTamanhoObsPedido() + ")");

		// Edit mode loads the sale items, restores the saved texts, then scans both cursors for
		// the saved city and address codes.
		if (ALTERAR) {

			editObservacoes.setText(resgate.getObservacao());
			titulo.setText("Alterar Resgate");

			// Passes the resgate number where a new resgate passes null.
			listaItensVendaFutura = VendaFutura.getItensByVenda(banco, resgate.getNumeroPedidoOrigem(),
					resgate.getNumeroResgate());

			textVendaFutura.setText(resgate.getNumeroPedidoOrigem());

			resgate.setNumeroPedidoOrigem(resgate.getNumeroPedidoOrigem());

			final VendaFuturaItemAdapter adapter1 = new VendaFuturaItemAdapter(listaItensVendaFutura, this);
			listItens.setAdapter(adapter1);

			editObservacoes.setText(resgate.getObservacao());
			editEnderecoEntrega.setText(resgate.getEnderecoEntrega());
			editNumeroEntrega.setText(resgate.getNumeroEntrega());
			editComplementoEntrega.setText(resgate.getComplementoEntrega());
			editBairroEntrega.setText(resgate.getBairroEntrega());
			editCepEntrega.setText(resgate.getCepEntrega());
			editReferenciaEntrega.setText(resgate.getReferenciaEntrega());
			editUfEntrega.setText(resgate.getUfEntrega());
			editObservacoesEntrega.setText(resgate.getObservacoesEntrega());

			index = -1;
			// Finds the row whose CODCIDADE equals the saved code. Without a match indexCidade
			// stays -1 and the spinner below goes to position 0.
			while (cCidades.moveToNext()) {
				index++;
				if ((cCidades.getString(cCidades.getColumnIndex("CODCIDADE"))).equals(resgate
						.getCodCidadeEntrega())) {
					indexCidade = index;
					break;
				}
			}

			index = -1;
			while (cEnderecoEntrega.moveToNext()) {
				index++;
				if ((cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("CODENDENTREGA")))
						.equals(resgate.getCodEndEntrega())) {
					indexEnderecoEntrega = index;
					break;
				}
			}

			// Set before the selections so that, when a manual row is selected, the address
			// listener restores the saved typed fields instead of clearing them.
			restaurandoEntrega = true;
			// Selects one past the matched row index, so a match on row 2 selects position 3.
			spnCidadeEntrega.setSelection(indexCidade + 1);
			spnEnderecoEntrega.setSelection(indexEnderecoEntrega + 1);

			atualizarTotais();

		} else {
			textVendaFutura.setText(numeroVenda);
			listaItensVendaFutura = VendaFutura.getItensByVenda(banco, numeroVenda, null);
			final VendaFuturaItemAdapter adapter1 = new VendaFuturaItemAdapter(listaItensVendaFutura,
					this);
			listItens.setAdapter(adapter1);
			resgate.setNumeroPedidoOrigem(numeroVenda);
		}

		// Runs in both modes once the item adapter exists; in edit mode this is the second call.
		atualizarTotais();

		// Capa hides the totals bar and scrolls to the top, while the item tabs show their
		// precomputed legends.
		getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				if (tabId.equals("Capa")) {
					llytTotais.setVisibility(View.GONE);
					sViewCapa.scrollTo(0, 0);
					sViewCapa.fullScroll(ScrollView.FOCUS_UP);
				} else if (tabId.equals("Itens")) {
					llytTotais.setVisibility(View.VISIBLE);
					textLegendaEsquerda.setText(legendaEsquerdaItemVendaFutura);
					textLegendaDireita.setText(legendaDireitaItemVendaFutura);
				} else if (tabId.equals("Itens Resgatados")) {
					llytTotais.setVisibility(View.VISIBLE);
					textLegendaEsquerda.setText(legendaEsquerdaItemResgate);
					textLegendaDireita.setText(legendaDireitaItemResgate);
				}
			}
		});
	}

	/**
	 * Recomputes counts, quantities and money totals for both lists from the maps, refreshes both
	 * adapters and writes the footer for the visible tab. With volume totals on, a row of quantity
	 * 2, price 5 and volume 3 adds 30; otherwise it adds 10.
	 */
	public void atualizarTotais() {

		int itensResgatados = 0;
		double qtdResgatada = 0;
		double totalResgatadoFatorVol = 0;

		int itensVenda = 0;
		double qtdAtendida = 0;
		double totalAtendidoFatorVol = 0;

		double fatorVolume;

		for (ResgateVendaFuturaItem resgate : listaItensResgatados.values()) {
			fatorVolume = Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? resgate.getQtdVolume()
					: 1.0;
			itensResgatados++;
			qtdResgatada += resgate.getQuantidadeResgate();
			totalResgatadoFatorVol += resgate.getQuantidadeResgate() * resgate.getPreco() * fatorVolume;
		}

		// The delete-all button is shown only while at least one row is redeemed.
		if (itensResgatados == 0) {
			btnExcluirTodos.setVisibility(View.GONE);
		} else {
			btnExcluirTodos.setVisibility(View.VISIBLE);
		}

		// Sale items total what is still available, not what was ordered, so a fully redeemed item
		// adds 0.
		for (VendaFuturaItemBase base : listaItensVendaFutura.values()) {

			fatorVolume = Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? base.getQtdVolume() : 1.0;
			itensVenda++;
			qtdAtendida += base.getQtdDisponivel();
			totalAtendidoFatorVol += base.getQtdDisponivel() * base.getPreco() * fatorVolume;
		}

		/**
		 * Atualização das labels
		 */
		legendaEsquerdaItemResgate = itensResgatados + " (" + Formatter.nfQuantidade.format(qtdResgatada) + ")";
		legendaDireitaItemResgate = Formatter.nfPreco.format(totalResgatadoFatorVol);

		legendaEsquerdaItemVendaFutura = itensVenda + " (" + Formatter.nfQuantidade.format(qtdAtendida) + ")";
		legendaDireitaItemVendaFutura = Formatter.nfPreco.format(totalAtendidoFatorVol);

		((VendaFuturaItemAdapter) listItens.getAdapter()).notifyDataSetChanged();
		((ResgateItemAdapter) listItensResgatados.getAdapter()).notifyDataSetChanged();

		// Only tabs 1 and 2 show totals; on Capa the legends are just stored for the next tab
		// change.
		if (getTabHost().getCurrentTab() == 1) {
			textLegendaEsquerda.setText(legendaEsquerdaItemVendaFutura);
			textLegendaDireita.setText(legendaDireitaItemVendaFutura);
		} else if (getTabHost().getCurrentTab() == 2) {
			textLegendaEsquerda.setText(legendaEsquerdaItemResgate);
			textLegendaDireita.setText(legendaDireitaItemResgate);
		}
	}

	/**
	 * Back is intercepted so leaving always passes through the confirmation in cancelar.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelar();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks for confirmation with a message chosen for editing or creating. On Sim it calls
	 * PathUtils.limparPastas and finishes without writing anything to the database.
	 */
	public void cancelar() {

		String mensagem = "";
		if (ALTERAR) {
			mensagem = getResources().getString(R.string.mensagemConfirmacaoCancelarAlteracaoResgateVendaFutura);
		} else {
			mensagem = getResources().getString(R.string.mensagemConfirmacaoCancelarResgateVendaFutura);
		}

		new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
				.setTitle(R.string.tituloAlertConfirmacao)
				.setMessage(mensagem)
				.setIcon(R.drawable.ic_confirmacao)
				.setPositiveButton("Sim", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						PathUtils.limparPastas();

						FrmResgatarVendaFuturaResgate.this.finish();
					}
				}).setNegativeButton("Não", null).create().show();
	}

	/**
	 * Resgata toda a quantidade disponível do item da venda futura
	 */
	private void resgateTotal(VendaFuturaItemBase item, String... args) {

		// Looks for an existing row under args[0] plus the fator, increasing its quantities if
		// found, otherwise fills a new row. In a new row with 10 available, antiga is 0 and nova
		// is 10; the sale item drops to 0 and the running total grows by 10.
		ResgateVendaFuturaItem itemResgate;
		if (listaItensResgatados.get(args[0] + "|" + item.getFator()) == null) {
			itemResgate = new ResgateVendaFuturaItem();
		} else {
			itemResgate = listaItensResgatados.get(args[0] + "|" + item.getFator());
		}
		double antigaQtdResgate = itemResgate.getQuantidadeResgate();
		itemResgate.setCodProduto(item.getCodProduto());
		itemResgate.setNumeroResgate(resgate.getNumeroResgate());
		itemResgate.setDescricaoProduto(item.getProduto());
		itemResgate.setPreco(item.getPreco());
		// Both the atendida and the resgate quantities grow by the whole available amount.
		itemResgate.setQuantidadeAtendida(itemResgate.getQuantidadeAtendida() + item.getQtdDisponivel());
		double novaQtdResgate = itemResgate.getQuantidadeResgate() + item.getQtdDisponivel();
		itemResgate.setQuantidadeResgate(novaQtdResgate);
		itemResgate.setPrecoOriginal(item.getPreco());
		// The row takes the current counter value, which also names its drawing and keys the
		// running total below.
		itemResgate.setSequencial(sequencial);

		itemResgate.setCodClassificacaoProd(item.getCodClassificacaoProd());
		itemResgate.setDescricaoClassificacaoProd(item.getDescricaoClassificacaoProd());
		itemResgate.setAlturaMM(item.getAlturaMM());
		itemResgate.setFundoMM(item.getFundoMM());
		itemResgate.setLarguraMM(item.getLarguraMM());
		itemResgate.setComprimentoMM(item.getComprimentoMM());
		itemResgate.setEspessuraMM(item.getEspessuraMM());
		itemResgate.setMedidasManual(false);
		itemResgate.setQtdVolume(item.getQtdVolume());
		itemResgate.setCalculadoPor("1");

		// Peso and units are computed only for classified products, with the redeemed quantity as
		// unidade1; the redeemed list's Classificação action later shows them.
		if (item.getCodClassificacaoProd() != null && item.getCodClassificacaoProd().length() > 0) {

			ClassificacaoProdBase classificacao = ClassificacaoProd.getClassificacaoByCodigo(
					itemResgate.getCodClassificacaoProd(), banco);

			CalcularFormulaBase calculadora = new CalcularFormulaBase(classificacao, itemResgate,
					FrmResgatarVendaFuturaResgate.this);
			calculadora.setUnidade1(novaQtdResgate);

			itemResgate.setCalculadoPeso(calculadora.getPeso());
			itemResgate.setCalculadoUnidade1(calculadora.getUnidade1());
			itemResgate.setCalculadoUnidade2(calculadora.getUnidade2());
		}

		// Takes the first product returned for the code. Its drawing flags and description
		// override those copied from the sale item.
		ProdutoBase produto = new Produtos(banco).getByCodigo(item.getCodProduto(), false, false, null, null)[0];
		itemResgate.setDesenhoTecnico(produto.getDesenhoTecnico());
		itemResgate.setDesenhoTecnicoObrigatorio(produto.getDesenhoTecnicoObrigatorio());
		itemResgate.setDescricaoProduto(produto.getDescricao());

		// Comes after the row's quantities are taken from qtdDisponivel, because this zeroes it.
		item.setQtdDisponivel(0);

		// Uses the row's known drawing name or the name built when the drawing screen was opened,
		// so a drawing just made for this counter value is found.
		String caminho = nomePastaDesenhos + (itemResgate.getNomeDesenhoTecnico() != null ? itemResgate.getNomeDesenhoTecnico()
				: resgate.getNumeroResgate() + "_" + item.getCodProduto() + "_" + sequencial + ".jpg");
		File arquivo = new File(caminho);
		if (arquivo.exists()) {
			itemResgate.setTemDesenhoTecnico(true);
			itemResgate.setNomeDesenhoTecnico(arquivo.getName());
		} else {
			// A missing file clears the drawing only when the product flag is "0"; otherwise the
			// previous state is kept.
			if (itemResgate.getDesenhoTecnico().equals("0")) {
				itemResgate.setTemDesenhoTecnico(false);
				itemResgate.setNomeDesenhoTecnico(null);
			}
		}

		// Keyed by codProduto|sequencialResgate|fator, the same shape ResgateItemAdapter passes as
		// args[1] for Excluir.
		listaItensResgatados.put(item.getCodProduto() + "|" + itemResgate.getSequencialResgate() + "|"
				+ itemResgate.getFator(), itemResgate);
		sequencial++;
		// Adds only the difference between the new and old row quantity, so raising an existing
		// row from 3 to 8 adds 5.
		double somaQtdResgatada = listaItensResgatadosQuantidade
				.containsKey(item.getCodProduto() + "|" + itemResgate.getSequencial()) ? listaItensResgatadosQuantidade
				.get(item.getCodProduto() + "|" + itemResgate.getSequencial()) : 0;

		listaItensResgatadosQuantidade.put(item.getCodProduto() + "|" + itemResgate.getSequencial(),
				(somaQtdResgatada + itemResgate.getQuantidadeResgate() - antigaQtdResgate));
		atualizarTotais();
	}

	/**
	 * Validates the form, copies it into the resgate, writes the resgate and its items, moves
	 * drawings to the permanent folder and closes. It relies on the address listener having set
	 * codEndEntrega to a non-null value.
	 */
	public void salvar() {

		/**
		 * Verifica se existem itens resgatados
		 */
		if (listaItensResgatados.size() < 1) {
			// An empty redeemed map stops saving with an error dialog.
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_error)
					.setTitle(R.string.tituloAlertErro)
					.setPositiveButton("Ok", null)
					.setMessage(
							"Não há itens resgatados!")
					.create().show();
			return;
		}

		/**
		 * Sem endereço de entrega cadastrado selecionado e com algum campo de entrega preenchido, valida os
		 * dados
		 */
		if (resgate.getCodEndEntrega().length() == 0
				&& (editEnderecoEntrega.getText().length() > 0 || editNumeroEntrega.getText().length() > 0
						|| editComplementoEntrega.getText().length() > 0
						|| editBairroEntrega.getText().length() > 0
						|| editCepEntrega.getText().length() > 0
						|| editReferenciaEntrega.getText().length() > 0
						|| indexCidade > 0 || editObservacoesEntrega.getText().length() > 0)) {
			// The first empty field in the order endereço, número, complemento, bairro, CEP,
			// referência, cidade is reported, and saving stops.
			if (editEnderecoEntrega.getText().length() == 0) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(
								getResources().getString(R.string.mensagemErrorEnderecoEntrega))
						.setPositiveButton("Ok", null).create().show();
				return;

			} else if (editNumeroEntrega.getText().length() == 0) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(getResources().getString(R.string.mensagemErrorNumeroEntrega))
						.setPositiveButton("Ok", null).create().show();
				return;

			} else if (editComplementoEntrega.getText().length() == 0) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(
								getResources().getString(R.string.mensagemErrorComplementoEntrega))
						.setPositiveButton("Ok", null).create().show();
				return;

			} else if (editBairroEntrega.getText().length() == 0) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(getResources().getString(R.string.mensagemErrorBairroEntrega))
						.setPositiveButton("Ok", null).create().show();
				return;
			} else if (editCepEntrega.getText().length() == 0) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(getResources().getString(R.string.mensagemErrorCepEntrega))
						.setPositiveButton("Ok", null).create().show();
				return;
			} else if (editReferenciaEntrega.getText().length() == 0) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(
								getResources().getString(R.string.mensagemErrorReferenciaEntrega))
						.setPositiveButton("Ok", null).create().show();
				return;
			} else if (indexCidade == 0) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(getResources().getString(R.string.mensagemErrorCidadeEntrega))
						.setPositiveButton("Ok", null).create().show();
				return;
			}
		}

		// Form values replace whatever the resgate held. Delivery notes have '|' turned into '/'
		// and line breaks into spaces, so "a|b" plus a newline plus "c" becomes "a/b c".
		resgate.setObservacao(editObservacoes.getText().toString());
		resgate.setEnderecoEntrega(editEnderecoEntrega.getText().toString());
		resgate.setNumeroEntrega(editNumeroEntrega.getText().toString());
		resgate.setComplementoEntrega(editComplementoEntrega.getText().toString());
		resgate.setBairroEntrega(editBairroEntrega.getText().toString());
		resgate.setCepEntrega(editCepEntrega.getText().toString());
		resgate.setReferenciaEntrega(editReferenciaEntrega.getText().toString());
		resgate.setUfEntrega(editUfEntrega.getText().toString());
		resgate.setObservacoesEntrega(editObservacoesEntrega.getText().toString().replace('|', '/')
				.replace('\n', ' ').replace('\r', ' '));

		// Parameter value 2 stores enviar 0; any other value stores 1.
		if (Utilitarios.getParametros().getPermiteNaoEnviarPedidoNovo() == 2) {
			resgate.setEnviar(0);
		} else {
			resgate.setEnviar(1);
		}

		// Edit mode updates the header, deletes all stored rows for this resgate and origin sale,
		// then reinserts the current map, so rows removed on screen are gone from the database.
		if (ALTERAR) {
			ResgateVendaFutura.update(banco, resgate);

			// The delete must run before the insert loop, or the rows just inserted would be
			// removed with the old ones.
			ResgateVendaFuturaItem.ExcluirTodosPorVenda(banco, resgate.getNumeroResgate(),
					resgate.getNumeroPedidoOrigem());

			for (ResgateVendaFuturaItem item : listaItensResgatados.values()) {
				ResgateVendaFuturaItem.insert(banco, item, resgate.getNumeroPedidoOrigem());
			}
		} else {
			ResgateVendaFutura.insert(banco, resgate);
			for (ResgateVendaFuturaItem item : listaItensResgatados.values()) {
				ResgateVendaFuturaItem.insert(banco, item, resgate.getNumeroPedidoOrigem());
			}
		}

		// For each row with a temporary drawing, any permanent file of the same name is deleted
		// and replaced by a copy. A failed copy is ignored, and the temporary file is deleted
		// either way.
		for (ResgateVendaFuturaItem item : listaItensResgatados.values()) {
			File arquivo = new File(nomePastaDesenhos + item.getNomeDesenhoTecnico());
			if (arquivo.exists()) {
				try {
					File desenhoExistente = new File(PathUtils.getPastaArquivosDesenho() + item.getNomeDesenhoTecnico());
					if (desenhoExistente.exists()) {
						desenhoExistente.delete();
					}
					FileCopy.copy(arquivo.getPath(), PathUtils.getPastaArquivosDesenho() + item.getNomeDesenhoTecnico());
				} catch (Exception e) {

				}
				arquivo.delete();
			}
		}

		PathUtils.limparPastas();

		// This point is reached only after the writes; every validation failure returned earlier
		// and kept the screen open.
		FrmResgatarVendaFuturaResgate.this.finish();
	}

	/**
	 * Função de click para o botões de rodapé
	 */
	@Override
	public void onClick(View v) {
		// Handles only the footer buttons; other views have their own listeners.
		if (v == btnSalvar) {
			salvar();

		} else if (v == btnCancelar) {
			cancelar();
		}
	}

	/**
	 * Recebe o resultado do resgate parcial e do desenho técnico
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes 2 (partial redemption) and 3 (drawing screen) with result code 2 are
		// acted on.
		String chave = "";
		String chaveResgate = "";
		if (requestCode == 2 && resultCode == 2) {
			// The return keys are read from static fields of FrmResgatarVendaFuturaResgateParcial:
			// the sale-item key and the redeemed-row key.
			chave = FrmResgatarVendaFuturaResgateParcial.retornoCodProdutoVendaFutura;
			chaveResgate = FrmResgatarVendaFuturaResgateParcial.retornoCodProdutoResgate;

			// An existing row gets the partial amount added: 3 plus 2 gives 5, and the running
			// total changes by 5 - 3. With an original of 10 and a total of 5, the sale item then
			// shows 5 available.
			if (listaItensResgatados.containsKey(chaveResgate)) {

				VendaFuturaItemBase itemVenda = listaItensVendaFutura.get(chave);
				ResgateVendaFuturaItem itemResgate = listaItensResgatados.get(chaveResgate);
				double antigaQtdResgate = itemResgate.getQuantidadeResgate();
				double novaQtdResgate = itemResgate.getQuantidadeResgate()
						+ FrmResgatarVendaFuturaResgateParcial.itemResgate.getQuantidadeResgate();
				// In this branch atendida is set to the new total instead of being raised
				// separately.
				itemResgate.setQuantidadeAtendida(novaQtdResgate);
				itemResgate.setQuantidadeResgate(novaQtdResgate);
				itemResgate.setPrecoOriginal(FrmResgatarVendaFuturaResgateParcial.itemResgate.getPreco());
				double somaQtdResgatada = listaItensResgatadosQuantidade.containsKey(chave) ? listaItensResgatadosQuantidade
						.get(chave) : 0;
				listaItensResgatadosQuantidade.put(chave, (somaQtdResgatada + itemResgate.getQuantidadeResgate() - antigaQtdResgate));
				double qtdDispOriginal = itemVenda.getQtdDisponivelOriginal();
				double somaQtdDisp = listaItensResgatadosQuantidade.get(chave);
				// Availability is recomputed as the original quantity minus the running total.
				itemVenda.setQtdDisponivel(qtdDispOriginal - somaQtdDisp);
				ProdutoBase produto = new Produtos(banco).getByCodigo(itemVenda.getCodProduto(), false, false, null, null)[0];
				itemResgate.setDesenhoTecnico(produto.getDesenhoTecnico());
				itemResgate.setDesenhoTecnicoObrigatorio(produto.getDesenhoTecnicoObrigatorio());

			} else {

				// A new row stores the partial screen's item object after copying product, price
				// and resgate number from the sale item. For example, an original of 10, a total
				// of 4 and a partial of 3 give a total of 7 and 3 available.
				VendaFuturaItemBase itemVenda = listaItensVendaFutura.get(chave);
				ResgateVendaFuturaItem itemResgate = FrmResgatarVendaFuturaResgateParcial.itemResgate;

				itemResgate.setCodProduto(itemVenda.getCodProduto());

				itemResgate.setNumeroResgate(resgate.getNumeroResgate());
				itemResgate.setDescricaoProduto(itemVenda.getProduto());

				itemResgate.setPreco(itemVenda.getPreco());
				// atendida is set equal to the redeemed quantity of the new row.
				itemResgate.setQuantidadeAtendida(itemResgate.getQuantidadeResgate());

				itemResgate.setPrecoOriginal(itemVenda.getPreco());
				listaItensResgatados.put(FrmResgatarVendaFuturaResgateParcial.retornoCodProdutoResgate, itemResgate);
				// Advances the counter the same way resgateTotal does after storing a row.
				sequencial++;

				double somaQtdResgatada = listaItensResgatadosQuantidade.containsKey(chave) ? listaItensResgatadosQuantidade
						.get(chave) : 0;
				listaItensResgatadosQuantidade
						.put(chave, (somaQtdResgatada + itemResgate.getQuantidadeResgate()));

				double qtdDispOriginal = itemVenda.getQtdDisponivelOriginal();
				double somaQtdDisp = listaItensResgatadosQuantidade.get(chave);
				itemVenda.setQtdDisponivel(qtdDispOriginal - somaQtdDisp);
				ProdutoBase produto = new Produtos(banco).getByCodigo(itemVenda.getCodProduto(), false, false, null, null)[0];
				itemResgate.setDesenhoTecnico(produto.getDesenhoTecnico());
				itemResgate.setDesenhoTecnicoObrigatorio(produto.getDesenhoTecnicoObrigatorio());
			}
			atualizarTotais();

		} else if (requestCode == 3 && resultCode == 2) {
			// The drawing screen has finished, so the redemption prepared in item and args before
			// it opened is completed now.
			Bundle bundle = data.getExtras();
			String codProduto = bundle.getString("PRODUTO_CODPRODUTO");
			String desenho = bundle.getString("PRODUTO_DESENHO_TECNICO");
			String existeDesenho = bundle.getString("PRODUTO_EXISTE_DESENHO");
			int sequencial = bundle.getInt("PRODUTO_SEQUENCIAL");
			if (existeDesenho.equals("0")) {
			}

			resgateTotal(item, args);
		}
	}

	/**
	 * Adapter for the Itens tab over listaItensVendaFutura. It reads the live map, so positions
	 * follow key insertion order.
	 */
	private class VendaFuturaItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private LinkedHashMap<String, VendaFuturaItemBase> lista;

		public VendaFuturaItemAdapter(LinkedHashMap<String, VendaFuturaItemBase> lista, Context context) {
			this.lista = lista;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		public int getCount() {
			return lista.size();
		}

		public VendaFuturaItemBase getItem(int pos) {
			// Converts the keys to an array on every call in order to index by position.
			String[] keys = lista.keySet().toArray(new String[0]);
			return lista.get(keys[pos]);
		}

		public long getItemId(int pos) {
			return 0;
		}

		public View getView(int pos, View view, ViewGroup viewGroup) {
			// Recycled rows are reused, and every visibility and click listener below is set on
			// both branches so nothing carries over between rows.
			if (view == null) {
				view = inflater.inflate(R.layout.frm_resgatar_venda_futura_resgate_list_item, null);
			}

			final VendaFuturaItemBase item = getItem(pos);

			TextView textDescricao = (TextView) view
					.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_textDescricao);
			TextView textPreco = (TextView) view.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_textPreco);

			ImageView imgResgateParcial = (ImageView) view
					.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgResgateParcial);
			ImageView imgResgateTotal = (ImageView) view
					.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgResgateTotal);

			ImageView imgDesenhoTecnico = (ImageView) view
					.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgDesenhoTecnico);
			ImageView imgClassificacao = (ImageView) view
					.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgClassificacao);

			// With volume totals on, the line total is multiplied by the item's volume.
			double fatorVolume = Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? item.getQtdVolume() : 1.0;

			double totalItem = fatorVolume * (item.getPreco() * item.getQtdDisponivel());
			String total = Formatter.nfQuantidade.format(item.getQtdDisponivel()) + " x "
					+ Formatter.nfPreco.format(item.getPreco()) + " = "
					+ Formatter.nfPreco.format(totalItem);

			// Volume-weighted text is used only when volume totals are on and the volume is not 1.
			// Quantity 2, price 5 and volume 3 show as 2 x 15 = 30 (5) in the formatter's style;
			// otherwise the plain quantity x price = total is shown.
			textPreco
					.setText(Utilitarios.getParametros().isTotalizaPelaQtdVolume()
							&& item.getQtdVolume() != 1 ? Formatter.nfQuantidade.format(item
							.getQtdDisponivel())
							+ " x "
							+ Formatter.nfPreco.format(item.getPreco() * item.getQtdVolume())
							+ " = "
							+ Formatter.nfPreco.format(item.getPreco() * item.getQtdVolume()
									* item.getQtdDisponivel())
							+ " ("
							+ Formatter.nfPreco.format(item.getPreco()) + ")" : total);
			textDescricao.setText(item.getProduto());

			// Untouched items show no icon, partly redeemed items the partial icon, and items with
			// nothing left the total icon.
			if (getItem(pos).getQtdDisponivel() == getItem(pos).getQtdDisponivelOriginal()) {
				imgResgateParcial.setVisibility(View.GONE);
				imgResgateTotal.setVisibility(View.GONE);
			} else {
				if (getItem(pos).getQtdDisponivel() > 0) {
					imgResgateParcial.setVisibility(View.VISIBLE);
					imgResgateTotal.setVisibility(View.GONE);
				} else {
					imgResgateParcial.setVisibility(View.GONE);
					imgResgateTotal.setVisibility(View.VISIBLE);
				}
			}

			// An item counts as classified only when its classification code is non-null and
			// non-empty.
			final boolean temClassificacao = getItem(pos).getCodClassificacaoProd() != null
					&& getItem(pos).getCodClassificacaoProd().length() > 0;

			if (temClassificacao) {
				imgClassificacao.setVisibility(View.VISIBLE);
			} else {
				imgClassificacao.setVisibility(View.GONE);
			}

			if (item.getDesenhoTecnico().equals("1")) {
				imgDesenhoTecnico.setVisibility(View.VISIBLE);
			} else {
				imgDesenhoTecnico.setVisibility(View.GONE);
			}

			// Rows with nothing left and no classification get no click handler, so they open no
			// menu.
			if (item.getQtdDisponivel() > 0 || temClassificacao) {
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {

						// Same classification check as in toolTipActionClickItens, run before the
						// menu opens.
						if (item.getCodClassificacaoProd() != null && item.getCodClassificacaoProd().length() > 0) {
							if (!ClassificacaoProd.classificacaoPadraoDisponivel(banco, item.getCodClassificacaoProd(),
									item.getCodProduto())) {
								new AlertDialog.Builder(context)
										.setIcon(R.drawable.ic_error)
										.setTitle(R.string.tituloAlertErro)
										.setPositiveButton("Ok", null)
										.setMessage(
												R.string.mensagemErrorResgateVendaFuturaClassificacaoProdutoNaoDisponivel)
										.create().show();
								return;
							}
						}

						WidgetQuickAction quickAction = new WidgetQuickAction(inflater.getContext());

						// Redemption actions are offered only while quantity remains, and
						// Classificação whenever the item is classified.
						if (item.getQtdDisponivel() > 0) {
							quickAction.addActionItem(new WidgetQuickActionItem(0, "Resgate Parcial",
									getResources().getDrawable(R.drawable.ic_resgatar_resgate_parcial)));
							quickAction.addActionItem(new WidgetQuickActionItem(1, "Resgate Total",
									getResources().getDrawable(R.drawable.ic_resgatar_resgate_total)));
						}

						if (temClassificacao) {
							quickAction.addActionItem(new WidgetQuickActionItem(2, "Classificação",
									getResources().getDrawable(R.drawable.ic_classificar_produto)));
						}

						quickAction.show(view);

						// The listener is set after show and receives the codProduto|sequencial
						// key as its single argument.
						quickAction.setOnActionItemClickListener(toolTipActionClickItens, item.getCodProduto()
								+ "|" + item.getSequencial());
					}
				});
			} else {
				view.setOnClickListener(null);
			}

			return view;
		}
	}

	/**
	 * Adapter for the Itens Resgatados tab over listaItensResgatados. A tap opens a menu with
	 * Excluir, plus Classificação and Desenho when they apply.
	 */
	private class ResgateItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private LinkedHashMap<String, ResgateVendaFuturaItem> lista;

		public ResgateItemAdapter(LinkedHashMap<String, ResgateVendaFuturaItem> lista, Context context) {
			this.lista = lista;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		public int getCount() {
			return lista.size();
		}

		public ResgateVendaFuturaItem getItem(int pos) {
			// Copies the values to an array on every call and indexes it in the map's insertion
			// order.
			ResgateVendaFuturaItem[] values = lista.values().toArray(new ResgateVendaFuturaItem[0]);
			return values[pos];
		}

		public long getItemId(int pos) {
			return 0;
		}

		public View getView(final int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = inflater
						.inflate(R.layout.frm_resgatar_venda_futura_resgate_list_item, null);
			}

			final ResgateVendaFuturaItem resgateItem = getItem(position);

			TextView textDescricao = (TextView) view
					.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_textDescricao);
			TextView textPreco = (TextView) view.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_textPreco);
			ImageView imgResgateParcial = (ImageView) view
					.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgResgateParcial);
			ImageView imgResgateTotal = (ImageView) view
					.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgResgateTotal);
			ImageView imgClassificacao = (ImageView) view
					.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgClassificacao);
			ImageView imgDesenhoTecnico = (ImageView) view
					.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgDesenhoTecnico);

			// Redemption icons never appear on redeemed rows.
			imgResgateParcial.setVisibility(View.GONE);
			imgResgateTotal.setVisibility(View.GONE);

			double fatorVolume = Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? resgateItem
					.getQtdVolume() : 1.0;
			double totalItem = resgateItem.getPreco() * resgateItem.getQuantidadeResgate() * fatorVolume;
			String total = Formatter.nfQuantidade.format(resgateItem.getQuantidadeResgate()) + " x "
					+ Formatter.nfPreco.format(resgateItem.getPreco()) + " = "
					+ Formatter.nfPreco.format(totalItem);

			textDescricao.setText(resgateItem.getDescricaoProduto());

			if (resgateItem.getCodClassificacaoProd() != null && resgateItem.getCodClassificacaoProd().length() > 0) {
				imgClassificacao.setVisibility(View.VISIBLE);
			} else {
				imgClassificacao.setVisibility(View.GONE);
			}

			// The drawing icon follows whether a drawing file was found for the row, not the
			// product flag.
			if (resgateItem.isTemDesenhoTecnico()) {
				imgDesenhoTecnico.setVisibility(View.VISIBLE);
			} else {
				imgDesenhoTecnico.setVisibility(View.GONE);
			}

			textPreco
					.setText(Utilitarios.getParametros().isTotalizaPelaQtdVolume()
							&& resgateItem.getQtdVolume() != 1 ? Formatter.nfQuantidade.format(resgateItem
							.getQuantidadeResgate())
							+ " x "
							+ Formatter.nfPreco.format(resgateItem.getPreco()
									* resgateItem.getQtdVolume())
							+ " = "
							+ Formatter.nfPreco.format(resgateItem.getPreco() * resgateItem.getQtdVolume()
									* resgateItem.getQuantidadeResgate())
							+ " ("
							+ Formatter.nfPreco.format(resgateItem.getPreco()) + ")" : total);
			// The menu is built on each tap from the row captured for this position.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					WidgetQuickAction quickAction = new WidgetQuickAction(inflater.getContext());

					quickAction.addActionItem(new WidgetQuickActionItem(position, "Excluir", getResources()
							.getDrawable(R.drawable.ic_pedido_excluir)));
					// Two arguments are passed: the sale-item key codProduto|sequencial and the
					// row key codProduto|sequencialResgate|fator. Excluir needs both to update
					// both maps.
					quickAction.setOnActionItemClickListener(toolTipActionClickResgate, resgateItem
							.getCodProduto() + "|" + resgateItem.getSequencial(), resgateItem.getCodProduto()
							+ "|" + resgateItem.getSequencialResgate() + "|" + resgateItem.getFator());

					if (resgateItem.getCodClassificacaoProd() != null && resgateItem.getCodClassificacaoProd().length() > 0) {
						quickAction
								.addActionItem(new WidgetQuickActionItem(position, "Classificação",
										getResources().getDrawable(R.drawable.ic_classificar_produto)));
					}

					if (resgateItem.isTemDesenhoTecnico()) {
						quickAction.addActionItem(new WidgetQuickActionItem(position, "Desenho",
								getResources().getDrawable(R.drawable.ic_desenho_tecnico)));
					}

					quickAction.show(v);
				}
			});

			return view;
		}
	}

	/**
	 * Keeps the notes counter in step with editObservacoes after every change.
	 */
	TextWatcher textWatcherObs = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			textQtdCaracteresObservacoes.setText("(" + editObservacoes.getText().length() + "/"
					+ Utilitarios.getParametros().getTamanhoObsPedido() + ")");
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * TextWatcher callbacks of the activity, registered on editObservacoesEntrega; they take no
	 * action.
	 */
	@Override
	public void afterTextChanged(final Editable editable) {
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

	}

	/**
	 * No action; no view in this class registers the activity as its focus listener.
	 */
	@Override
	public void onFocusChange(View view, boolean b) {

	}
}
