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
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import br.com.calleria.adapter.PesquisaAdapter;
import br.com.calleria.adapter.PoliticaComercial0e1Adapter;
import br.com.calleria.adapter.PoliticaComercial2Adapter;
import br.com.calleria.adapter.PoliticaComercial3Adapter;
import br.com.calleria.adapter.PoliticaComercial4Adapter;
import br.com.calleria.adapter.PoliticaComercial5Adapter;
import br.com.calleria.adapter.PoliticaComercial6Adapter;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom2;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom3;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom4;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom5;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.widget.WidgetSpinner;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tab-based product list for an order. Each commercial policy, PCom0 to PCom6, has its own group
 * spinner, list and filter controls, and this activity handles the item, click and selection
 * events for all of them.
 */
public class FrmPedidoListaProdutos_v2 extends TabActivity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private WidgetSpinner spnGruposProdutosPCom0, spnGruposProdutosPCom1, spnGruposProdutosPCom2, spnGruposProdutosPCom3, spnGruposProdutosPCom4, spnGruposProdutosPCom5, spnGruposProdutosPCom6;
    private RecyclerView listProdutosPCom0,  listProdutosPCom1,  listProdutosPCom2,  listProdutosPCom3,  listProdutosPCom4, listProdutosPCom5;
    private ListView  listProdutosPCom6;
    private ImageButton btnAdicionarPcom0, btnRemoverPcom0, btnAdicionarPcom1, btnRemoverPcom1, btnAdicionarPcom4;
    private ImageButton btnDefinirTipoGrupoProdutos0, btnDefinirTipoGrupoProdutos1;
    private ImageButton btnTodosOuNadaPcom0, btnTodosOuNadaPcom1, btnTodosOuNadaPcom4, btnGruposProdutosPcom2, btnGruposProdutosPcom4, btnGruposProdutosPcom5, btnGruposProdutosPcom6, btnInfoMixComposto;
    private ImageButton btnRemoverFiltroPCom0, btnRemoverFiltroPCom1, btnRemoverFiltroPCom2, btnRemoverFiltroPCom3, btnRemoverFiltroPCom4, btnRemoverFiltroPCom5, btnRemoverFiltroPCom6, btnRemoverFiltroTodosProdutos;
    private LinearLayout llytMenuRodapePcom5, llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1, llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1, llytMenuRodape;
    private LinearLayout llytPcom5Cor1Mix, llytPcom5Cor22Mix, llytPcom5Cor2Mix;
    public String numeroPedido;
    private String codClassPed, codPromotor;
    protected TextView titulo;
    private TextView textPcom5Valor, textPcom5Qtd, textPcom5Cor1Mix, textPcom5Cor2Mix, textLegendaEsquerda, textLegendaDireita;
    private ProgressBar progressBarPcom0, progressBarPcom1, progressBarPcom2, progressBarPcom3, progressBarPcom4, progressBarPcom5;
    TabHost.TabSpec tabPcom0, tabPcom1;

    private Cursor[] cProdutosPcom0, cProdutosPcom1, cProdutosPcom2, cProdutosPcom3, cProdutosPcom4, cProdutosPCom6;
    public Cursor[] cProdutosPCom5;
    private Cursor cGruposProdutos0, cGruposProdutos1, cGruposProdutos3, cGruposPcom2Grupo, cGruposPcom4Grupo, cGruposPcom4, cGruposPcom5Grupo, cGruposPcom5Combo, cGruposPcom6Combo, cGruposPcom6Grupo, cProdutosProximoPedido, cProdutosPedidosAnteriores, cPesquisa;

    private String codTabPrecoSelec;
    private EditText editPesquisaProdutosPCom0, editPesquisaProdutosPCom3, editQuantidadePcom0, editPesquisaProdutosPCom1, editQuantidadePcom1, editPesquisaProdutosPCom2, editPesquisaProdutosPCom4, editQuantidadePcom4, editPesquisaProdutosPCom5, editPesquisaProdutosPCom6, editPesquisaTodosProdutos;
    private AlertDialog aGruposProdutosPcom2Grupo, aGruposProdutosPcom4Grupo, aGruposProdutosPcom5Grupo, aGruposProdutosPcom6Grupo, aPercentuais;
    private AlertDialog aTipoGrupoProdutos0, aTipoGrupoProdutos1;

    /**
     * Unlike the maps below, this one starts null and must be assigned before use. All of these
     * maps are static, so their contents outlive any single instance of this activity and are
     * shared by every instance.
     */
    public static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
    public static HashMap<String, Double> mapProdutoQuantidadePedido  = new HashMap<String, Double>();
    public static HashMap<String, Double> mapProdutoQuantidadeTroca =  new HashMap<String, Double>();
    public static HashMap<String, Double> mapProdutoQuantidadeBonificacao =  new HashMap<String, Double>();
    public static HashMap<String, Double> mapProdutoPrecoVendaPedido =  new HashMap<String, Double>();
    public static HashMap<String, String> mapProdutoTabelaPreco =  new HashMap<String, String>();
    public static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada =  new HashMap<String, Boolean>();

    private double opRetorno,saldoLiberadoCliente;
    private PrazoPagBase prazoPagBase;
    private Toast toastPedidosAnteriores;
    private TextView textToastSpinnerPedidosAnteriores;
    private WidgetSpinner spnPedidosAnteriores;
    private ListView listPedidosAnteriores, listPesquisa;
    private ListView listProdutosProximoPedido;
    private boolean isTable = false, liberarOnResume = false, classPedBloqueiaAlterarPreco;
    private TabelaPrecoCabBase tabelaPrecoCab;
    public Cursor cGruposPcom2;
    public BancoDeDados banco;
    Pedidos pedido;
    private PedidosItens pItens;
    private Produtos produtos;
    private String codPromoClienteAtual,  codGrupoPcom2Atual, tipoGrupoProdutos0 = "",tipoGrupoProdutos1 = "";
	private String codDescProMixCasadaAtual, codGrupoCasadoAtual, tipoProMixCasadaAtual;
    private String pcomCor1, pcomCor2, codGrupoPcom4Atual, codGrupoPcom6Atual, codBonificacaoAtual, codDescProMixAtual;
    private int  indexGrupoProdutoPcom2Grupo, indexGrupoProdutoPcom4Grupo, indexGrupoProdutoPcom5Grupo,indexGrupoProdutoPcom6Grupo, indexTipoGrupoProduto0, indexTipoGrupoProduto1, qtdcaraterFiltro;
    public PComDescProMixCasadaCab pComDescProMixCasadaCab;
    public boolean calcularSt, controlaEstoqueProdutos;
    private boolean limparBarraPesquisa = false, marcarTudo = true, haProdBloqueado = false, isTroca;
	private List<String> listaMixCompostoAtual;

    PoliticaComercial0e1Adapter pcom0Adapter,pcom1Adapter;
    PoliticaComercial2Adapter pcom2Adapter;
    PoliticaComercial3Adapter pcom3Adapter;
    PoliticaComercial4Adapter pcom4Adapter;
    PoliticaComercial5Adapter pcom5Adapter;
    PoliticaComercial6Adapter pcom6Adapter;

    private List<Object[]> listaSpinnerPedidosAnteriores;
    private String nomePastaDesenhos;
    public String qualEstoque;

    private double totalPedioIpi = 0, totalPedioSt = 0;
	private List<ProdutoListaProdutosPcom0e1> listaPcom0;
    private List<ProdutoListaProdutosPcom0e1> listaPcom0Filtrada;
    private List<ProdutoListaProdutosPcom0e1> listaPcom1;
    private List<ProdutoListaProdutosPcom0e1> listaPcom1Filtrada;
    private List<ProdutoListaProdutosPcom2> listaPcom2;
    private List<ProdutoListaProdutosPcom2> listaPcom2Filtrada;
    private List<ProdutoListaProdutosPcom3> listaPcom3;
    private List<ProdutoListaProdutosPcom3> listaPcom3Filtrada;
    private List<ProdutoListaProdutosPcom4> listaPcom4;
    private List<ProdutoListaProdutosPcom4> listaPcom4Filtrada;
    private List<ProdutoListaProdutosPcom5> listaPcom5;
    private List<ProdutoListaProdutosPcom5> listaPcom5Filtrada;

    private final String[] camposFiltro = {"Descrição", "Subdescrição", "Tags", "EAN-13", "Observações"};
    /**
     * Parallel to camposFiltro by index: camposSelecionados[i] is the checked state of
     * camposFiltro[i], so both arrays must keep the same length and order.
     */
    private final boolean[] camposSelecionados = new boolean[camposFiltro.length];
    public final ArrayList<String>  camposEscolhidos = new ArrayList<String>();
    private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios.getDefault();
    int resultOld = 0;
    /**
     * Both flags start false, so until they are set, qualTipoGrupoProduto0 always yields an empty
     * suffix whatever index was chosen.
     */
    boolean retorno2 = false;
    boolean retorno3 = false;
    public ArrayList<String> listaClientesProdutos = new ArrayList<String>();
    PedidosItens pedidoItem;
    public String nomeTabela, nomeTabelaItens;
    String oldPequisa;
    PesquisaAdapter pcomPesquisa;
    public ClienteBase cliente;
    private Handler handler;
    protected ImageView icone;
    public static String codFilial;
	public static ImageView imgProdutoConstaPedido;

    /**
     * The chosen index is stored first because qualTipoGrupoProduto0 reads it on the worker
     * thread. The cursor is loaded off the UI thread, and only the spinner refresh is posted back.
     */
    private final DialogInterface.OnClickListener eventoTipoGrupoProduto0 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int indexGrupo0) {
            indexTipoGrupoProduto0 = indexGrupo0;
            final ProgressDialog progress = ProgressBarCreator.getProgressDialog(FrmPedidoListaProdutos_v2.this);
            progress.show();
            dialog.dismiss();
            // Created here, on the UI thread that runs dialog clicks, so the posted Runnable also
            // runs on that thread. Each click replaces the shared field.
            handler = new Handler();

            Thread thread = new Thread() {
                public void run() {
                    // The suffix must be set before the cursor is loaded, so these two calls keep
                    // this order.
                    qualTipoGrupoProduto0();
                    carregarGrupoProduto0Cursor(false);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            carregarGruposProdutosPCom0();
                            // The progress dialog may already be gone by the time the post runs,
                            // so it is only dismissed if it is still showing.
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    });
                }
            };
            thread.start();
        }
    };

    /**
     * Same flow as eventoTipoGrupoProduto0, applied to the PCom1 tab and its own index and suffix.
     */
    private final DialogInterface.OnClickListener eventoTipoGrupoProduto1 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int indexGrupo1) {
            indexTipoGrupoProduto1 = indexGrupo1;
            final ProgressDialog progress = ProgressBarCreator.getProgressDialog(FrmPedidoListaProdutos_v2.this);
            progress.show();
            dialog.dismiss();
            handler = new Handler();

            Thread thread = new Thread() {
                public void run() {
                    qualTipoGrupoProduto1();
                    carregarGrupoProduto1Cursor(false);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            carregarGruposProdutosPCom1();
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    });
                }
            };
            thread.start();
        }
    };




    /**
     * Only the group cursor is moved to the tapped row. The combo cursor is read at whatever row
     * it is on now, so it must already sit on the intended combo. getColumnIndexOrThrow throws
     * IllegalArgumentException if a column is absent.
     */
    private final DialogInterface.OnClickListener eventoGrupoProdutoGrupo = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int indexGrupo) {
            // The boolean result of moveToPosition is ignored, so an index outside the cursor
            // leaves it off a valid row and the following getString fails.
            cGruposPcom5Grupo.moveToPosition(indexGrupo);
            codGrupoCasadoAtual = cGruposPcom5Grupo.getString(cGruposPcom5Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
            codDescProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
            tipoProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("TIPO"));
            pcomCor1 = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("COR_PRI"));
            pcomCor2 = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("COR_SEC"));
            // The list loads synchronously on the UI thread before the dialog closes.
            carregarListaProdutosPcom5(codDescProMixCasadaAtual, codGrupoCasadoAtual, pcomCor1, pcomCor2);
            dialog.dismiss();
        }
    };

    /**
     * Same pattern for PCom2: cGruposPcom2 is read at its current row, so that cursor must already
     * point at the intended mix.
     */
    private final DialogInterface.OnClickListener eventoGrupoProdutoGrupoPcom2 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int indexGrupo) {
            cGruposPcom2Grupo.moveToPosition(indexGrupo);
            codGrupoPcom2Atual = cGruposPcom2Grupo.getString(cGruposPcom2Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
            codDescProMixAtual = cGruposPcom2.getString(cGruposPcom2.getColumnIndexOrThrow("CODDESCPROMIX"));
            carregarListaProdutosPcom2(codDescProMixAtual, codGrupoPcom2Atual);
            dialog.dismiss();
        }
    };

    /**
     * Same pattern for PCom4: cGruposPcom4 supplies CODPROMO from its current row, not from the
     * tapped index.
     */
    private final DialogInterface.OnClickListener eventoGrupoProdutoGrupoPcom4 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int indexGrupo) {
            cGruposPcom4Grupo.moveToPosition(indexGrupo);
            codGrupoPcom4Atual = cGruposPcom4Grupo.getString(cGruposPcom4Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
            codPromoClienteAtual = cGruposPcom4.getString(cGruposPcom4.getColumnIndexOrThrow("CODPROMO"));
            carregarListaProdutosPcom4(codPromoClienteAtual, codGrupoPcom4Atual);
            dialog.dismiss();
        }
    };

    /**
     * Same pattern for PCom6: cGruposPcom6Combo supplies CODBONIFICACAO from its current row.
     */
    private final DialogInterface.OnClickListener eventoGrupoProdutoGrupoPcom6 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int indexGrupo) {
            cGruposPcom6Grupo.moveToPosition(indexGrupo);
            codGrupoPcom6Atual = cGruposPcom6Grupo.getString(cGruposPcom6Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
            codBonificacaoAtual = cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO"));
            carregarListaProdutosPcom6(codBonificacaoAtual, codGrupoPcom6Atual);
            dialog.dismiss();
        }
    };

    // Picks the table suffix for the selected product group type
    private void qualTipoGrupoProduto0() {
        // Index 0 always gives "". When both retorno2 and retorno3 are true, index 1 gives "_2",
        // index 2 gives "_3" and any other index gives "". When only one flag is true, every
        // nonzero index maps to that flag's suffix. For example, retorno2 false, retorno3 true and
        // index 1 gives "_3".
        if (indexTipoGrupoProduto0 != 0) {
            if (retorno2 && retorno3) {
                if (indexTipoGrupoProduto0 == 1) {
                    tipoGrupoProdutos0 = "_2";
                } else if (indexTipoGrupoProduto0 == 2) {
                    tipoGrupoProdutos0 = "_3";
                } else {
                    tipoGrupoProdutos0 = "";
                }
            } else if (retorno2) {
                tipoGrupoProdutos0 = "_2";
            } else if (retorno3) {
                tipoGrupoProdutos0 = "_3";
            } else {
                tipoGrupoProdutos0 = "";
            }
        } else {
            tipoGrupoProdutos0 = "";
        }
    }

}
