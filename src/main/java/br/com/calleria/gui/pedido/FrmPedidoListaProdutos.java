package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.widget.WidgetSpinner;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen that lists products for an order, with one tab per commercial policy, searches and
 * earlier orders. Keyed static maps keep per-product order data beyond one instance.
 */
public class FrmPedidoListaProdutos extends TabActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	private static ImageView imgProdutoConstaPedido;

	private List<Object[]> listaSpinnerPedidosAnteriores;
	private List<String> listaMixCompostoAtual;

	/**
	 * Static maps keyed by product code, shared by every instance of this screen. A later put for
	 * the same code replaces the earlier value.
	 */
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
	static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
	static HashMap<String, Double> mapProdutoQuantidadeBonificacao = new HashMap<String, Double>();
	public static HashMap<String, Double> mapProdutoPrecoVendaPedido = new HashMap<String, Double>();
	static HashMap<String, String> mapProdutoTabelaPreco = new HashMap<String, String>();
	static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada = new HashMap<String, Boolean>();
	

	private EditText editPesquisaProdutosPCom0, editPesquisaProdutosPCom1,
			editQuantidadePcom0, editQuantidadePcom1, editPesquisaProdutosPCom2,
			editPesquisaProdutosPCom3, editPesquisaProdutosPCom4,
			editPesquisaProdutosPCom5, editPesquisaProdutosPCom6,
			editQuantidadePcom4, editPesquisaTodosProdutos;
	private TextView textLegendaDireita, textLegendaEsquerda,
			textToastSpinnerPedidosAnteriores, textPcom5Qtd, textPcom5Valor,
			textPcom5Cor1Mix, textPcom5Cor2Mix;
	private WidgetSpinner spnPedidosAnteriores, spnGruposProdutosPCom0,
			spnGruposProdutosPCom2, spnGruposProdutosPCom5,
			spnGruposProdutosPCom6, spnGruposProdutosPCom3,
			spnGruposProdutosPCom1, spnGruposProdutosPCom4;
	private ListView listPedidosAnteriores, listProdutosProximoPedido,
			listPesquisa, listProdutosPCom0, listProdutosPCom1,
			listProdutosPCom2, listProdutosPCom3, listProdutosPCom4,
			listProdutosPCom5, listProdutosPCom6;
	private ImageButton btnRemoverFiltroTodosProdutos,
			btnDefinirTipoGrupoProdutos0, btnDefinirTipoGrupoProdutos1,
			btnGruposProdutosPcom2, btnGruposProdutosPcom3,
			btnGruposProdutosPcom4, btnGruposProdutosPcom5,
			btnGruposProdutosPcom6, btnTodosOuNadaPcom0,
			btnTodosOuNadaPcom1, btnTodosOuNadaPcom4,
			btnAdicionarTodosPcom0, btnAdicionarPcom0, btnAdicionarPcom1,
			btnAdicionarPcom4, btnRemoverPcom0, btnRemoverPcom1,
			btnRemoverFiltroPCom0, btnRemoverFiltroPCom1,
			btnRemoverFiltroPCom2, btnRemoverFiltroPCom3,
			btnRemoverFiltroPCom4, btnRemoverFiltroPCom5,
			btnRemoverFiltroPCom6, btnInfoMixComposto;
	private Toast toastPedidosAnteriores;
	private Cursor cProdutosPedidosAnteriores, cProdutosProximoPedido,
			cGruposPcom2, cGruposProdutos0, cGruposProdutos1,
			cGruposProdutos3, cGruposPcom4,
			cGruposPcom2Grupo, cGruposPcom4Grupo, cGruposPcom5Combo,
			cGruposPcom5Grupo, cGruposPcom6Combo, cGruposPcom6Grupo, cPesquisa;
	TabHost.TabSpec tabPcom0,tabPcom1;

	private LinearLayout llytMenuRodape, llytMenuRodapePcom5,
			llytPcom5Cor1Mix, llytPcom5Cor2Mix, llytPcom5Cor22Mix,
			llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1,
			llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1;
	private PedidosItens pItens;
	private Produtos produtos;
	Pedidos pedido;
	
	private String nomeTabelaItens, codFilial, codClassPed;
	private double opRetorno, totalPedioIpi, totalPedioSt,
			saldoLiberadoCliente;
	String oldPequisa;
	private boolean classPedBloqueiaAlterarPreco, isTroca,haProdBloqueado,controlaEstoqueProdutos;
	
	// campos para pesquisa
	private final String[] camposFiltro = { "Descrição", "Subdescrição", "Tags",
			"EAN-13", "Observações" };
	/**
	 * Parallel to camposFiltro, so index i flags the field named at camposFiltro[i]. All entries
	 * start false.
	 */
	private final boolean[] camposSelecionados = new boolean[camposFiltro.length];
	private final ArrayList<String> camposEscolhidos = new ArrayList<String>();
	PedidosItens pedidoItem;
	PoliticaComercial6Adapter pcom6Adapter;
	PoliticaComercial5Adapter pcom5Adapter;
	PoliticaComercial4Adapter pcom4Adapter;
	PoliticaComercial3Adapter pcom3Adapter;
	PoliticaComercial2Adapter pcom2Adapter;
	PoliticaComercial0e1Adapter pcom0Adapter, pcom1Adapter;
	PesquisaAdapter pcomPesquisa;
	private String codPromotor, nomePastaDesenhos, numeroPedido, codTabPrecoSelec;
	private String qualEstoque;
	int qtdAddGrupoPcom0 = 0, qtdAddGrupoPcom1 = 0, resultOld = 0;
	private int indexTipoGrupoProduto0,
			indexTipoGrupoProduto1, indexGrupoProdutoPcom2Grupo,
			indexGrupoProdutoPcom4Grupo, indexGrupoProdutoPcom5Grupo,
			indexGrupoProdutoPcom6Grupo, qtdcaraterFiltro;
	boolean retorno2 = false, retorno3 = false;
	private boolean calcularSt;
	private String codGrupoPcom2Atual, codGrupoPcom4Atual, codPromoClienteAtual,
			codDescProMixAtual, codGrupoCasadoAtual,
			codDescProMixCasadaAtual, codGrupoPcom6Atual,
			codBonificacaoAtual, pcomCor1, pcomCor2, tipoProMixCasadaAtual,
			tipoGrupoProdutos0 = "", tipoGrupoProdutos1 = "";
	private ArrayList<String> listaClientesProdutos = new ArrayList<String>();
	private boolean liberarOnResume = false, marcarTudo = true, isTable = false;
	private BancoDeDados banco;
	private TabelaPrecoCabBase tabelaPrecoCab;
	private PrazoPagBase prazoPagBase;
	private ClienteBase cliente;
	private PComDescProMixCab pcomDecProMixCab;
	private PComDescProMixCasadaCab pComDescProMixCasadaCab;
	private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios
			.getDefault();

	protected ImageView icone;

	protected TextView titulo;
	private Handler handler;

	/**
	 * Never initialised here, so imgItemConstaPedido skips recording multiples while this is null.
	 */
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	private AlertDialog aTipoGrupoProdutos0, aTipoGrupoProdutos1, aPercentuais,
			aGruposProdutosPcom2Grupo, aGruposProdutosPcom4Grupo,
			aGruposProdutosPcom5Grupo, aGruposProdutosPcom6Grupo;
	private Cursor[] cProdutosPCom6, cProdutosPcom4, cProdutosPCom5,	cProdutosPcom3,	cProdutosPcom2,	cProdutosPcom1, cProdutosPcom0;

	/**
	 * Shows or hides the "in order" marker on the UI thread and records the product's multiple and
	 * package quantity. The list always holds the multiple at index 0 and the package quantity at
	 * index 1, both as text.
	 */
	public static void imgItemConstaPedido(final boolean consta,
			String codProduto, final int multiplo, final String qtdEmbalagem,
			Handler handler) {
		if (imgProdutoConstaPedido != null) {
			handler.post(new Runnable() {
				public void run() {
					try {
						imgProdutoConstaPedido
								.setVisibility(consta ? View.VISIBLE
										: View.GONE);
					} catch (Exception e) {
						// a view pode ja ter sido descartada
					}
				}
			});

			// Clears the static reference right after posting, so a later call finds null and does
			// not post again for the same view.
			imgProdutoConstaPedido = null;
		}

		// Replaces any earlier entry for this product. A null qtdEmbalagem is stored as the text
		// "null".
		if (mapProdutoPoliticaComercial != null) {
			ArrayList<String> listaMultiplos = new ArrayList<String>();
			listaMultiplos.add(String.valueOf(multiplo));
			listaMultiplos.add(String.valueOf(qtdEmbalagem));
			mapProdutoPoliticaComercial.put(codProduto, listaMultiplos);
		}

	}

	/**
	 * Records the quantity, sale price and price table for one product. Each map is skipped if
	 * null, and a repeated code overwrites its previous values.
	 */
	public static void qtdItemConstaPedido(String codProduto,
			double quantidade, double precoVenda, String codTabPrecoSelec) {
		if (mapProdutoQuantidadePedido != null) {
			mapProdutoQuantidadePedido.put(codProduto, quantidade);
		}

		if (mapProdutoPrecoVendaPedido != null) {
			mapProdutoPrecoVendaPedido.put(codProduto, precoVenda);
		}

		if (mapProdutoTabelaPreco != null) {
			mapProdutoTabelaPreco.put(codProduto, codTabPrecoSelec);
		}

	}
	
	
	/**
	 * Runs on the UI thread, so the Handler created here posts back to it. The group query runs on
	 * a worker thread and only the list refresh and progress dismissal return to the UI.
	 */
	private DialogInterface.OnClickListener eventoTipoGrupoProduto0 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int posicao) {
			indexTipoGrupoProduto0 = posicao;
			// The progress dialog is shown before the choice dialog is dismissed, so the screen is
			// never left without feedback while the query starts.
			final ProgressDialog progress = ProgressBarCreator
					.getProgressDialog(FrmPedidoListaProdutos.this);
			progress.show();
			dialog.dismiss();
			handler = new Handler();
			new Thread() {
				public void run() {
					qualTipoGrupoProduto0();
					carregarGrupoProduto0Cursor(false);
					handler.post(new Runnable() {
						public void run() {
							carregarGruposProdutosPCom0();
							// Dismisses only if still showing, since the dialog may already have
							// been closed elsewhere.
							if (progress.isShowing()) {
								progress.dismiss();
							}
						}
					});

				}
			}.start();

		}
	};

	/**
	 * Same flow as eventoTipoGrupoProduto0, for the group type of policy 1.
	 */
	private DialogInterface.OnClickListener eventoTipoGrupoProduto1 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int posicao) {
			indexTipoGrupoProduto1 = posicao;
			final ProgressDialog progress = ProgressBarCreator
					.getProgressDialog(FrmPedidoListaProdutos.this);
			progress.show();
			dialog.dismiss();
			handler = new Handler();
			new Thread() {
				public void run() {
					qualTipoGrupoProduto1();
					carregarGrupoProduto1Cursor(false);
					handler.post(new Runnable() {
						public void run() {
							carregarGruposProdutosPCom1();
							if (progress.isShowing()) {
								progress.dismiss();
							}
						}
					});
				}
			}.start();
		}
	};

	/**
	 * The group code comes from the row picked in cGruposPcom5Grupo. The combo code, type and
	 * colours are read from wherever cGruposPcom5Combo is currently positioned, so that cursor
	 * must already sit on the selected combo.
	 */
	private DialogInterface.OnClickListener eventoGrupoProdutoGrupo = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int posicao) {
			cGruposPcom5Grupo.moveToPosition(posicao);
			codGrupoCasadoAtual = cGruposPcom5Grupo.getString(cGruposPcom5Grupo
					.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
			codDescProMixCasadaAtual = cGruposPcom5Combo
					.getString(cGruposPcom5Combo
							.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
			tipoProMixCasadaAtual = cGruposPcom5Combo
					.getString(cGruposPcom5Combo
							.getColumnIndexOrThrow("TIPO"));
			pcomCor1 = cGruposPcom5Combo.getString(cGruposPcom5Combo
					.getColumnIndexOrThrow("COR_PRI"));
			pcomCor2 = cGruposPcom5Combo.getString(cGruposPcom5Combo
					.getColumnIndexOrThrow("COR_SEC"));

			carregarListaProdutosPcom5(codDescProMixCasadaAtual,
					codGrupoCasadoAtual, pcomCor1, pcomCor2);
			dialog.dismiss();
		}
	};

	/**
	 * The discount mix code is read from the current row of cGruposPcom2, which must already be on
	 * the selected mix. Only the group cursor is moved here.
	 */
	private DialogInterface.OnClickListener eventoGrupoProdutoGrupoPcom2 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int posicao) {
			cGruposPcom2Grupo.moveToPosition(posicao);
			codGrupoPcom2Atual = cGruposPcom2Grupo
					.getString(cGruposPcom2Grupo
							.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
			codDescProMixAtual = cGruposPcom2.getString(cGruposPcom2
					.getColumnIndexOrThrow("CODDESCPROMIX"));
			carregarListaProdutosPcom2(codDescProMixAtual, codGrupoPcom2Atual);
			dialog.dismiss();
		}
	};
	
	/**
	 * The promotion code is read from the current row of cGruposPcom4. Only the group cursor
	 * follows the chosen position.
	 */
	private DialogInterface.OnClickListener eventoGrupoProdutoGrupoPcom4 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int posicao) {
			cGruposPcom4Grupo.moveToPosition(posicao);
			codGrupoPcom4Atual = cGruposPcom4Grupo
					.getString(cGruposPcom4Grupo
							.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
			codPromoClienteAtual = cGruposPcom4.getString(cGruposPcom4
					.getColumnIndexOrThrow("CODPROMO"));
			carregarListaProdutosPcom4(codPromoClienteAtual, codGrupoPcom4Atual);
			dialog.dismiss();
		}
	};
	
	/**
	 * The bonus code is read from the current row of cGruposPcom6Combo. Only the group cursor
	 * follows the chosen position.
	 */
	private DialogInterface.OnClickListener eventoGrupoProdutoGrupoPcom6 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int posicao) {
			cGruposPcom6Grupo.moveToPosition(posicao);
			codGrupoPcom6Atual = cGruposPcom6Grupo
					.getString(cGruposPcom6Grupo
							.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
			codBonificacaoAtual = cGruposPcom6Combo.getString(cGruposPcom6Combo
					.getColumnIndexOrThrow("CODBONIFICACAO"));
			carregarListaProdutosPcom6(codBonificacaoAtual, codGrupoPcom6Atual);
			dialog.dismiss();
		}
	};
	
	/**
	 * Maps the chosen index to a suffix. Index 0 always gives "". With both retorno2 and retorno3,
	 * index 1 gives "_2", index 2 gives "_3" and any other index gives "". With only one of them
	 * true, every non-zero index gives that one's suffix, e.g. retorno3 alone and index 1 gives
	 * "_3". Runs on the worker thread before the group cursor is loaded.
	 */
	private void qualTipoGrupoProduto0() {
		if (indexTipoGrupoProduto0 != 0) {
			if (retorno2 && retorno3) {
				if (indexTipoGrupoProduto0 == 1) {
					tipoGrupoProdutos0 = "_2";
					return;
				}
				if (indexTipoGrupoProduto0 == 2) {
					tipoGrupoProdutos0 = "_3";
					return;
				}
				tipoGrupoProdutos0 = "";
				return;
			}
			if (retorno2) {
				tipoGrupoProdutos0 = "_2";
				return;
			}
			if (retorno3) {
				tipoGrupoProdutos0 = "_3";
				return;
			}
			tipoGrupoProdutos0 = "";
		} else {
			tipoGrupoProdutos0 = "";
		}
	}

	/**
	 * Same mapping as qualTipoGrupoProduto0, applied to indexTipoGrupoProduto1 and
	 * tipoGrupoProdutos1.
	 */
	private void qualTipoGrupoProduto1() {
		if (indexTipoGrupoProduto1 != 0) {
			if (retorno2 && retorno3) {
				if (indexTipoGrupoProduto1 == 1) {
					tipoGrupoProdutos1 = "_2";
					return;
				}
				if (indexTipoGrupoProduto1 == 2) {
					tipoGrupoProdutos1 = "_3";
					return;
				}
				tipoGrupoProdutos1 = "";
				return;
			}
			if (retorno2) {
				tipoGrupoProdutos1 = "_2";
				return;
			}
			if (retorno3) {
				tipoGrupoProdutos1 = "_3";
				return;
			}
			tipoGrupoProdutos1 = "";
		} else {
			tipoGrupoProdutos1 = "";
		}
	}
}
