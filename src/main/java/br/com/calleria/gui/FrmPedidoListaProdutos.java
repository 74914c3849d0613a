package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Utilitarios;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	protected TextView titulo;
	protected ImageView icone;
	private BancoDeDados banco;
	
	private String nomeTabela, nomeTabelaItens;

	TabHost tabHost;

	TabHost.TabSpec tabPcom0;
	TabHost.TabSpec tabPcom1;

	private String numeroPedido;

	private Produtos produtos;
	Pedidos pedido;
	PedidosItens pedidoItem;
	private PedidosItens pItens;

	private Rca rca;

	private ProgressDialog pDialog;
	private Handler handler;

	/**
	 * These maps are static, so they are shared by every instance of this activity and outlive any
	 * single one.
	 */
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
	static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
	static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada = new HashMap<String, Boolean>();

	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;

	private PComDescProMixCab pcomDecProMixCab;

	private int qtdItensPedido;

	private AlertDialog aTipoGrupoProdutos0;
	private AlertDialog aTipoGrupoProdutos1;
	AlertDialog aPercentuais;

	private Cursor cPesquisa, cProdutosPedidosAnteriores, cProdutosProximoPedido, cProdutosPcom3;
	private Cursor[] cProdutosPcom0, cProdutosPcom1, cProdutosPcom2, cProdutosPcom4, cProdutosPCom5;
	private Cursor cGruposProdutos0, cGruposProdutos1, cGruposPcom2, cGruposPcom4, cGruposPcom5;

	PoliticaComercial0e1Adapter pcom0Adapter;
	PoliticaComercial0e1Adapter pcom1Adapter;
	PoliticaComercial2Adapter pcom2Adapter;
	PoliticaComercial3Adapter pcom3Adapter;
	PoliticaComercial4Adapter pcom4Adapter;
	PoliticaComercial5Adapter pcom5Adapter;
	PesquisaAdapter pcomPesquisa;

	private List<String> listaMixCompostoAtual;
	private String codDescProMixCasadaAtual;
	private String tipoProMixCasadaAtual;
	private PComDescProMixCasadaCab pComDescProMixCasadaCab;

	private Toast toastPedidosAnteriores;

	private String qualEstoque;

	private static ImageView imgProdutoConstaPedido;
	private ImageButton btnInfoMixComposto;
	private ImageButton btnInformacoesPedidosAnteriores;

	private LinearLayout llytAdicionarDiretoPcom0_0;
	private LinearLayout llytAdicionarDiretoPcom0_1;

	private LinearLayout llytAdicionarDiretoPcom1_0;
	private LinearLayout llytAdicionarDiretoPcom1_1;

	private LinearLayout llytAdicionarDiretoPcom4_0;
	private LinearLayout llytAdicionarDiretoPcom4_1;

	private ImageButton btnPesquisaProdutosPCom0;
	private ImageButton btnRemoverFiltroPCom0;
	private ImageButton btnFiltraProdutosPCom0;
	private ImageButton btnDefinirTipoGrupoProdutos0;
	private ImageButton btnTodosOuNadaPcom0;

	private ImageButton btnRemoverFiltroPCom1;
	private ImageButton btnFiltraProdutosPCom1;
	private ImageButton btnPesquisaProdutosPCom1;
	private ImageButton btnDefinirTipoGrupoProdutos1;
	private ImageButton btnTodosOuNadaPcom1;

	private ImageButton btnTodosOuNadaPcom4;

	private ImageButton btnRemoverFiltroTodosProdutos;
	private ImageButton btnPesquisaTodosProdutos;
	
	private ImageButton btnAdicionarPcom0;
	private ImageButton btnAdicionarPcom1;
	private ImageButton btnAdicionarPcom4;
	private ImageButton btnRemoverPcom0;
	private ImageButton btnRemoverPcom1;
	private ImageButton btnRemoverPcom4;
	
	private EditText editQuantidadePcom1;
	private EditText editQuantidadePcom0;
	private EditText editQuantidadePcom4;
	private EditText editPesquisaProdutosPCom0;
	private EditText editPesquisaProdutosPCom1;
	private EditText editPesquisaTodosProdutos;

	private LinearLayout llytMenuRodape;
	private LinearLayout llytMenuRodapePcom5;
	private LinearLayout llytProdutosProximoPedido;

	private ListView listPesquisa;
	private ListView listProdutosPCom0;
	private ListView listProdutosPCom1;
	private ListView listProdutosPCom2;
	private ListView listProdutosPCom4;
	private ListView listProdutosPCom5;
	private ListView listPedidosAnteriores;
	private ListView listProdutosProximoPedido;
	private ListView listProdutosPCom3;
	
	private Spinner spnGruposProdutosPCom0;
	private Spinner spnGruposProdutosPCom1;
	private Spinner spnGruposProdutosPCom2;
	private Spinner spnGruposProdutosPCom4;
	private Spinner spnGruposProdutosPCom5;
	private Spinner spnPedidosAnteriores;

	private TextView textPcom5Qtd;
	private TextView textPcom5Valor;
	private TextView textPcom5Cor1Mix;
	private TextView textPcom5Cor2Mix;
	private TextView textLegendaDireita;
	private TextView textLegendaEsquerda;
	private TextView textToastSpinnerPedidosAnteriores;
		
	private LinearLayout llytPcom5Cor1Mix;
	private LinearLayout llytPcom5Cor2Mix;
	private LinearLayout llytPcom5Cor22Mix;

	private String pcomCor1;
	private String pcomCor2;

	String oldPequisa;

	private List<Object[]> listaSpinnerPedidosAnteriores;

	// Variavies utilizadas para controle getAll
	private ClienteBase cliente;
	private String codPrazoPag;
	private String codTabPrecoSelec;
	private String codClassPed;
	private String codFilial;
	private String codFilialOriginal;
	private String codPromotor;
	private boolean calcularSt;
	private boolean controlaEstoqueProdutos;
	TabelaPrecoCabBase tabelaPrecoCab;
	private boolean isTable = false;

	private int qtdcaraterFiltro;
	
	private int colunaPreco;
	private double saldoLiberadoCliente;
	private double retorno;
	private double encargoPrazo;
	private double totalPedido;
	private double totalPedioIpi = 0.0;
	private double totalPedioSt = 0.0;
	private boolean marcarTudo = true;
	boolean retorno2 = false;
	boolean retorno3 = false;
	private boolean haProdBloqueado;
	private boolean liberarOnResume = false;
	private ArrayList<String> listaClientesProdutos = new ArrayList<>();
	
	/**
	 * Runs the group query off the UI thread behind a progress dialog. The Handler is created
	 * here, on the thread running the dialog click, so the posted Runnable rebuilds the group
	 * spinner back on that thread.
	 */
	private DialogInterface.OnClickListener eventoTipoGrupoProduto0 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The index must be stored before the query, because qualTipoGrupoProduto0 turns it
			// into the table suffix.
			indexTipoGrupoProduto0 = which;
			final ProgressDialog progress = new ProgressDialog(FrmPedidoListaProdutos.this);
			progress.setTitle(getResources().getString(R.string.tituloWaitCursor));
			progress.setMessage("Aguarde...");
			progress.show();
			dialog.dismiss();
			handler = new Handler();
			new Thread() {
				public void run() {
					// The suffix is set before carregaGrupoProduto0 runs. With recarregarIndice
					// false, the index chosen in the dialog is kept rather than reset to the RCA
					// default.
					qualTipoGrupoProduto0();
					carregaGrupoProduto0(false);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							carregarGruposProdutosPCom0();
							if (progress.isShowing()) {
								progress.dismiss();
							}
						}
					});
				};
			}.start();
		}
	};
	/**
	 * Same flow as eventoTipoGrupoProduto0, for the second list and its own index, suffix and
	 * cursors.
	 */
	private DialogInterface.OnClickListener eventoTipoGrupoProduto1 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			indexTipoGrupoProduto1 = which;
			final ProgressDialog progress = new ProgressDialog(FrmPedidoListaProdutos.this);
			progress.setTitle(getResources().getString(R.string.tituloWaitCursor));
			progress.setMessage("Aguarde...");
			progress.show();
			dialog.dismiss();
			handler = new Handler();
			new Thread() {
				public void run() {
					qualTipoGrupoProduto1();
					carregaGrupoProduto1(false);
					handler.post(new Runnable() {

						@Override
						public void run() {
							carregarGruposProdutosPCom1();
							if (progress.isShowing()) {
								progress.dismiss();
							}
						}
					});
				};
			}.start();
		}
	};
	private int indexTipoGrupoProduto0, indexTipoGrupoProduto1;
	private String tipoGrupoProdutos0 = "", tipoGrupoProdutos1 = "";
	private String codDescProMixAtual;

	int qtdAddGrupoPcom0 = 0;
	int qtdAddGrupoPcom1 = 0;
	int qtdAddGrupoPcom4 = 0;

	int resultOld = 0;
	
	/**
	 * Maps the dialog position to a group table suffix. The dialog lists the first legend at 0,
	 * then the "_2" legend if retorno2, then the "_3" legend if retorno3. With both enabled, 1
	 * maps to "_2" and 2 to "_3". With only one enabled, any non-zero position means that one
	 * suffix. Position 0, or neither enabled, gives "".
	 */
	private void qualTipoGrupoProduto0() {
		if (indexTipoGrupoProduto0 != 0) {
			if (retorno2 && retorno3) {
				if (indexTipoGrupoProduto0 == 1)
					tipoGrupoProdutos0 = "_2";
				else if (indexTipoGrupoProduto0 == 2) {
					tipoGrupoProdutos0 = "_3";
				} else
					tipoGrupoProdutos0 = "";
			} else if (retorno2)
				tipoGrupoProdutos0 = "_2";
			else if (retorno3)
				tipoGrupoProdutos0 = "_3";
			else
				tipoGrupoProdutos0 = "";
		} else
			tipoGrupoProdutos0 = "";
	}

	/**
	 * Same mapping as qualTipoGrupoProduto0, applied to indexTipoGrupoProduto1 and
	 * tipoGrupoProdutos1.
	 */
	private void qualTipoGrupoProduto1() {
		if (indexTipoGrupoProduto1 != 0) {
			if (retorno2 && retorno3) {
				if (indexTipoGrupoProduto1 == 1)
					tipoGrupoProdutos1 = "_2";
				else if (indexTipoGrupoProduto1 == 2) {
					tipoGrupoProdutos1 = "_3";
				} else
					tipoGrupoProdutos1 = "";
			} else if (retorno2)
				tipoGrupoProdutos1 = "_2";
			else if (retorno3)
				tipoGrupoProdutos1 = "_3";
			else
				tipoGrupoProdutos1 = "";
		} else
			tipoGrupoProdutos1 = "";
	} 
	
	/**
	 * Reloads the group cursor for the current suffix. It allocates one product cursor slot per
	 * group row, so any product cursors built earlier are dropped. For example, 5 groups give a
	 * 5-slot array of nulls.
	 */
	private void carregaGrupoProduto0(boolean recarregarIndice) {
		Log.i("carregaGrupoProduto0", "carregaGrupoProduto0 = " + indexTipoGrupoProduto0);
		if (recarregarIndice) {
			carregarIndiceTipoGrupo0();
		}
		// Runs even when the index was not reloaded, so the suffix always matches
		// indexTipoGrupoProduto0 before the query.
		qualTipoGrupoProduto0();
		GruposProdutos produto = new GruposProdutos(banco);
		cGruposProdutos0 = produto.getAll(cliente.getCodCliente(), cliente.getCodTabelaPreco(codTabPrecoSelec, true), codClassPed, tipoGrupoProdutos0,
				codPromotor);
		cProdutosPcom0 = new Cursor[cGruposProdutos0.getCount()];

	}

	/**
	 * Same as carregaGrupoProduto0 for the second list, using getAllPCom1, which also filters by
	 * filial and payment term.
	 */
	private void carregaGrupoProduto1(boolean recarregarIndice) {
		Log.i("carregaGrupoProduto1", "carregaGrupoProduto1 = " + indexTipoGrupoProduto1);
		if (recarregarIndice) {
			carregarIndiceTipoGrupo1();
		}
		qualTipoGrupoProduto1();
		GruposProdutos produto = new GruposProdutos(banco);
		try {
			cGruposProdutos1 = produto.getAllPCom1(cliente.getCodCliente(), cliente.getCodTabelaPreco(codTabPrecoSelec, true), codClassPed, codFilial,
					tipoGrupoProdutos1, codClassPed, codPromotor, codPrazoPag);
		} catch (Exception e) {
			Log.i("erro", e.toString());
		}
		// The slot array follows the group count, one cursor slot per group row.
		cProdutosPcom1 = new Cursor[cGruposProdutos1.getCount()];
		Log.i("carregaGrupoProduto1", "end");
	}

	/**
	 * The inverse of qualTipoGrupoProduto0: turns the RCA default group number into a dialog
	 * position. With both suffixes enabled, 2 gives 1 and 3 gives 2. With only one enabled, any
	 * non-zero default selects position 1, the only extra entry.
	 */
	private void carregarIndiceTipoGrupo0() {
		if (rca.getGrupoProdutoPadrao() != 0) {
			if (retorno2 && retorno3) {
				if (rca.getGrupoProdutoPadrao() == 2)
					indexTipoGrupoProduto0 = 1;
				else if (rca.getGrupoProdutoPadrao() == 3) {
					indexTipoGrupoProduto0 = 2;
				}
			} else if (retorno2)
				indexTipoGrupoProduto0 = 1;
			else if (retorno3)
				indexTipoGrupoProduto0 = 2;
			else
				indexTipoGrupoProduto0 = 0;
		} else
			indexTipoGrupoProduto0 = 0;
	}

	/**
	 * Same mapping as carregarIndiceTipoGrupo0, for indexTipoGrupoProduto1.
	 */
	private void carregarIndiceTipoGrupo1() {
		if (rca.getGrupoProdutoPadrao() != 0) {
			if (retorno2 && retorno3) {
				if (rca.getGrupoProdutoPadrao() == 2)
					indexTipoGrupoProduto1 = 1;
				else if (rca.getGrupoProdutoPadrao() == 3) {
					indexTipoGrupoProduto1 = 2;
				}
			} else if (retorno2)
				indexTipoGrupoProduto1 = 1;
			else if (retorno3)
				indexTipoGrupoProduto1 = 2;
			else
				indexTipoGrupoProduto1 = 0;
		} else
			indexTipoGrupoProduto1 = 0;
	}
	
	/**
	 * Builds the group-type chooser for the first list. Its option count is 1 plus one for each
	 * enabled flag: both give 3, one gives 2, and none gives 1.
	 */
	private void carregaTipoGrupo0() {
		int qtdTab = retorno2 ? (retorno3 ? 3 : 2) : (retorno3 ? 2 : 1);
		// The index is computed first, so the dialog opens with the current choice preselected and
		// the suffix agrees with it.
		carregarIndiceTipoGrupo0();
		qualTipoGrupoProduto0();

		// With a single option there is nothing to choose, so the button is hidden.
		if (qtdTab > 1) {
			Spanned strTipoGrupoProdutos[] = new Spanned[qtdTab];
			strTipoGrupoProdutos[0] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos1());
			// cont shifts the "_3" legend into slot 1 when "_2" is off. This keeps the order
			// aligned with the mapping in qualTipoGrupoProduto0.
			int cont = 0;
			if (retorno2) {
				strTipoGrupoProdutos[cont + 1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos2());
				cont++;
			}
			if (retorno3) {
				strTipoGrupoProdutos[cont + 1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos3());
			}
			aTipoGrupoProdutos0 = new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertTipoGrupoProduto)
					.setIcon(R.drawable.ic_grupo)
					.setSingleChoiceItems(strTipoGrupoProdutos, indexTipoGrupoProduto0, eventoTipoGrupoProduto0).create();
			btnDefinirTipoGrupoProdutos0.setVisibility(View.VISIBLE);
			btnDefinirTipoGrupoProdutos0.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					aTipoGrupoProdutos0.show();
				}
			});
		} else {
			btnDefinirTipoGrupoProdutos0.setVisibility(View.GONE);
		}
	}

	/**
	 * Same chooser as carregaTipoGrupo0, for the second list, with its own dialog, index and
	 * listener.
	 */
	private void carregaTipoGrupo1() {
		int qtdTab = retorno2 ? (retorno3 ? 3 : 2) : (retorno3 ? 2 : 1);
		carregarIndiceTipoGrupo1();
		qualTipoGrupoProduto1();

		if (qtdTab > 1) {
			Spanned strTipoGrupoProdutos[] = new Spanned[qtdTab];
			strTipoGrupoProdutos[0] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos1());
			int cont = 0;
			if (retorno2) {
				strTipoGrupoProdutos[cont + 1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos2());
				cont++;
			}
			if (retorno3) {
				strTipoGrupoProdutos[cont + 1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos3());
			}
			aTipoGrupoProdutos1 = new AlertDialog.Builder(FrmPedidoListaProdutos.this)
					.setTitle(R.string.tituloAlertTipoGrupoProduto).setIcon(R.drawable.ic_grupo)
					.setSingleChoiceItems(strTipoGrupoProdutos, indexTipoGrupoProduto1, eventoTipoGrupoProduto1).create();
			btnDefinirTipoGrupoProdutos1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					aTipoGrupoProdutos1.show();
				}
			});
		} else {
			btnDefinirTipoGrupoProdutos1.setVisibility(View.GONE);
		}
	}
}
