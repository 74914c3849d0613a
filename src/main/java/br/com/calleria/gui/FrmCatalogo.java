/*
 * Shows the product catalogue as a grid of thumbnails, queried by product group, payment term,
 * price table and return percentage, either for plain browsing or inside an order when the intent
 * sets VENDE_PRODUTO. onCreate reads the intent extras, builds the choice dialogs and loads
 * cursors for terms, groups and price tables. Any later change of choice calls atualizar, which
 * moves those cursors to the chosen indexes, reads the codes and queries Produtos.getFrmCatalogo
 * again. The inner GridViewAdapter binds each row of the result, works out the shown price with
 * optional ST and IPI, and loads the thumbnail through Universal Image Loader. Tapping a tile
 * hands the current settings and the tile's position to FrmCatalogoProdutoSelecionado, and a
 * result of 1 from it reloads the grid at the returned index.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.ProdutoFotosNovas;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.TextViewCustom;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the listener of the group spinner and as the click handler of the filter, search and
 * clear buttons; the other buttons get their own anonymous listeners in onCreate.
 */
public class FrmCatalogo extends FrmJanelaCustomizada implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private Spinner spnGrupoProdutos;
    private GridView gridProdutos;
    private ImageButton btnDefinirPrazoPag;
    private ImageButton btnDefinirTabelaPreco;
    private ImageButton btnDefinirTipoGrupoProdutos;
    private ImageButton btnDefinirRetorno;
    private ImageButton btnFiltrar;
    private ImageButton btnRemoverFiltro;
    private ImageButton btnPesquisar;
    private TextView editPesquisarFiltrar;
    private BancoDeDados banco;
    /**
     * Current product cursor. It is replaced on every reload and handed to a new GridViewAdapter
     * in the same step, so a tapped tile's position maps to the same row here.
     */
    private Cursor cProdutos;
    private Cursor cPrazos;
    private Cursor cTabelaPreco;
    private Cursor cGrupoProdutos;
    private AlertDialog aRetorno;
    private AlertDialog aTabelaPreco;
    private AlertDialog aPrazoPag;
    private AlertDialog aTipoGrupoProdutos;
    /**
     * Suffix that picks the product group set: empty for the first set, "_2" or "_3" for the
     * others. It is appended to the CODGRUPOPRODUTO column name and passed to both the group query
     * and the product query.
     */
    private String tipoGrupoProdutos = "";
    private String codPrazo;
    /**
     * Term code to preselect. It holds CODPRAZO in order mode and CODPRAZO_PADRAO in browse mode,
     * and falls back to the parameter default when neither is given; carregaPrazoPag turns it into
     * indexPrazoPag.
     */
    private String codPrazoSelecionado;
    private String nomeTabela;
    private String numeroPedido;
    private String codClassificacaoPed;
    private String qualEstoque;
    private String codTabelaPreco;
    private String codFilial;
    private String codFilialOriginal;
    private String codGrupo;
    private String codPromotor;
    private Double encargos;
    private Double totalPedido;
    private Double saldoLiberadoCliente;
    /**
     * Return percentages offered in the return dialog, sorted ascending; the dialog's item indexes
     * map straight into this list.
     */
    private List<Double> listaPRetorno;
    private ProgressDialog progress;
    private double percRetorno;
    private double percReajuste;
    private int qtdItensPedido;
    /**
     * Price column of the selected term, read from COLUNA_PRECO and passed to the product query
     * and to the detail screen.
     */
    private int colunaPrazo;
    private boolean calcularSt;
    private ClienteBase cliente;
    private boolean controlaEstoqueProdutos;
    private boolean vendeProduto;
    /**
     * Checked positions of the term, price table and group-set dialogs. Reloads move cPrazos and
     * cTabelaPreco to indexPrazoPag and indexTabelaPreco before reading codes from them.
     */
    int indexPrazoPag;
    int indexTabelaPreco;
    int indexTipoGrupoProduto;

    //nostra
    private DisplayImageOptions options;
    private ImageLoaderConfiguration config;

    /**
     * Becomes true at the very end of onCreate; the price table and term listeners reload the grid
     * only when it is set.
     */
    private boolean segundaVez = false;
    /**
     * Text of the applied filter, sent to the product query and to the adapter for highlighting.
     * Group changes, search and the clear button reset it to empty.
     */
    String filtrar = "";
    /**
     * Whether product group sets 2 and 3 have data. They are filled late in onCreate and then
     * drive qualTipoGrupoProduto.
     */
    boolean retorno2 = false;
    boolean retorno3 = false;

    //alerts
    private DialogInterface.OnClickListener eventoRetorno = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Item clicks arrive with which >= 0 and pick a value from listaPRetorno. A negative
            // which is one of the dialog's button constants; it sets the percentage back to 0
            // without a reload.
            if (which >= 0) {
                // Reloads only when the chosen percentage differs from the current one, so picking
                // the item already checked just closes the dialog.
                if (percRetorno != listaPRetorno.get(which)) {
                    percRetorno = listaPRetorno.get(which);
                    atualizar(0);
                }
            } else {
                percRetorno = 0;
            }
            dialog.dismiss();
        }
    };

    private DialogInterface.OnClickListener eventoTabelaPreco = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the index is stored here; atualizar reads the price table code from
            // cTabelaPreco at this position.
            indexTabelaPreco = which;
            if (segundaVez) {
                atualizar(0);
            }
            dialog.dismiss();
        }
    };

    private DialogInterface.OnClickListener eventoPrazoPag = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the index is stored here; atualizar reads CODPRAZOPAG and COLUNA_PRECO from
            // cPrazos at this position.
            indexPrazoPag = which;
            if (segundaVez) {
                atualizar(0);

            }

            dialog.dismiss();
        }
    };

    private DialogInterface.OnClickListener eventoTipoGrupoProduto = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The suffix must change first, because carregaGrupoProduto queries the groups with it
            // and rebuilds the spinner adapter.
            indexTipoGrupoProduto = which;
            qualTipoGrupoProduto();
            carregaGrupoProduto();
            dialog.dismiss();
        }
    };

    /**
     * Tells a GridViewAdapter how its cursor was produced: DEFAULT by atualizar, BUSCA by the
     * search button and FILTRO by the filter button.
     */
    public enum Acao {
        DEFAULT, BUSCA, FILTRO
    }

    /**
     * Opens the product detail screen for the tapped tile. In order mode it also passes the order
     * context (totals, branch, stock settings, price table header); in browse mode it passes only
     * the query settings and the position. Both calls pass the codPrazo and codGrupo fields, which
     * atualizar sets; the search and filter paths read these codes into locals and leave the
     * fields as they were.
     */
    private AdapterView.OnItemClickListener onItemClickProdutoSelecionado = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Keeps cProdutos on the tapped row; the detail screen itself receives the position,
            // not the cursor.
            cProdutos.moveToPosition(position);

            if (vendeProduto) {
                FrmCatalogoProdutoSelecionado.startActivity(
                        FrmCatalogo.this,
                        cliente,
                        codGrupo,
                        codPrazo,
                        percRetorno,
                        percReajuste,
                        colunaPrazo,
                        tipoGrupoProdutos,
                        filtrar, //texto filtrado escolhido pelo usuario(cliente)
                        vendeProduto,
                        encargos,
                        qtdItensPedido,
                        nomeTabela,
                        numeroPedido,
                        totalPedido,
                        codClassificacaoPed,
                        qualEstoque,
                        codFilial,
                        codFilialOriginal,
                        saldoLiberadoCliente,

                        position,
                        calcularSt,
                        codTabelaPreco,
                        controlaEstoqueProdutos,
                        codPromotor,
                        tabelaPrecoCab);

            } else {
                FrmCatalogoProdutoSelecionado.startActivity(
                        FrmCatalogo.this,
                        cliente,
                        codGrupo,
                        codPrazo,
                        percRetorno,
                        percReajuste,
                        colunaPrazo,
                        tipoGrupoProdutos,
                        filtrar, //texto filtrado escolhido pelo usuario(cliente)
                        vendeProduto,
                        position,
                        codPromotor);
            }

        }
    };
    /**
     * Price table header from TABELA_PRECO_CAB. It is set only in order mode, and only the
     * order-mode detail call passes it.
     */
    TabelaPrecoCabBase tabelaPrecoCab;

    /**
     * Sets up the screen in one of two modes decided by the intent. With extras, the customer
     * comes from CLIENTE and VENDE_PRODUTO selects order mode; without extras, an empty
     * ClienteBase is used for plain browsing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_catalogo);

        this.titulo.setText("Catálogo");
        this.icone.setImageResource(R.drawable.ic_catalogo_v2_icone);

        // Shown at once, then handed to each WidgetWaitCursor that atualizar creates.
        progress = new ProgressDialog(this);
        progress.setTitle(getResources().getString(R.string.tituloWaitCursor));
        progress.setMessage("Aguarde...");
        progress.show();

        this.banco = BancoDeDados.getInstance(this);
        this.spnGrupoProdutos = (Spinner) this.findViewById(R.id.FrmCatalogo_spnGruposProdutos);
        this.btnDefinirPrazoPag = (ImageButton) this.findViewById(R.id.FrmCatalogo_btnDefinirPrazosPag);
        this.btnDefinirTabelaPreco = (ImageButton) this.findViewById(R.id.FrmCatalogo_btnDefinirTabelasPrecos);
        this.btnDefinirTipoGrupoProdutos = (ImageButton) this.findViewById(R.id.FrmCatalogo_btnDefinirTipoGrupoProduto);

        this.gridProdutos = (GridView) this.findViewById(R.id.FrmCatalogo_gridProdutos);

        this.btnDefinirRetorno = (ImageButton) this.findViewById(R.id.FrmCatalogo_btnDefinirRetorno);

        this.btnFiltrar = (ImageButton) findViewById(R.id.FrmCatalogo_btnFiltrar);
        this.btnPesquisar = (ImageButton) findViewById(R.id.FrmCatalogo_btnPesquisar);
        this.editPesquisarFiltrar = (TextView) findViewById(R.id.FrmCatalogo_editPesquisarFiltrar);
        this.btnRemoverFiltro = (ImageButton) findViewById(R.id.FrmCatalogo_btnRemoverFiltro);
        // The clear button starts hidden; the text watcher below shows it once the box has text.
        this.btnRemoverFiltro.setOnClickListener(this);
        this.btnRemoverFiltro.setVisibility(View.GONE);
        this.btnFiltrar.setOnClickListener(this);
        this.btnPesquisar.setOnClickListener(this);

        // The image loader singleton is set up from the ImageTools options. Its disk and memory
        // caches are emptied each time the screen is created, so thumbnails are read again from
        // their files.
        options = ImageTools.DisplayImagemOptions();
        config = ImageTools.ImageLoaderConfiguration(options);
        ImageLoader.getInstance().init(config);
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.cliente = (ClienteBase) extras.getSerializable("CLIENTE");

            // When a customer is passed in, the price table is not chosen on this screen, so its
            // button is hidden.
            btnDefinirTabelaPreco.setVisibility(View.GONE);

            this.vendeProduto = extras.getBoolean("VENDE_PRODUTO");
            if (vendeProduto) {
                // Order mode takes the term, percentages, totals, branch and stock settings of the
                // current order from the extras. These values are later passed unchanged to the
                // query and to the detail screen.
                this.codPrazoSelecionado = extras.getString("CODPRAZO");
                this.percReajuste = extras.getDouble("PERCENTUAL_REAJUSTE_CLIENTE");
                this.percRetorno = extras.getDouble("PERCENTUAL_RETORNO_CLIENTE");
                this.saldoLiberadoCliente = extras.getDouble("SALDO_CLIENTE");
                this.colunaPrazo = extras.getInt("COLUNA_PRECO");
                this.encargos = extras.getDouble("ENCARGOS");
                this.totalPedido = extras.getDouble("TOTAL_PEDIDO");
                this.nomeTabela = extras.getString("NOME_TABELA");
                this.codClassificacaoPed = extras.getString("CODCLASSIFICACAOPED");
                qualEstoque = extras.getString("QUAL_ESTOQUE");
                this.numeroPedido = extras.getString("NUMERO_PEDIDO");
                this.qtdItensPedido = extras.getInt("QTD_ITENS_PEDIDO");
                this.codFilial = extras.getString("CODFILIAL");
                this.codFilialOriginal = extras.getString("CODFILIALORIGINAL");
                this.calcularSt = extras.getBoolean("CALCULAR_ST");

                // In order mode the term is fixed by the order, so the term button is hidden.
                this.btnDefinirPrazoPag.setVisibility(View.GONE);

                this.codTabelaPreco = extras.getString("CODTABELAPRECO");

                controlaEstoqueProdutos = extras.getBoolean("CONTROLA_ESTOQUE");

                this.codPromotor = extras.getString("CODPROMOTOR");

                this.tabelaPrecoCab = (TabelaPrecoCabBase) extras.getSerializable("TABELA_PRECO_CAB");
            } else {
                // Browse mode with a customer gives only a default term. The percentages keep
                // their zero defaults until percRetorno gets the parameter default further down.
                this.codPrazoSelecionado = extras.getString("CODPRAZO_PADRAO");
            }
        } else {
            // With no extras, an empty customer is used and percReajuste stays 0.
            this.cliente = new ClienteBase();
            this.percReajuste = 0;

            this.btnDefinirTabelaPreco.setVisibility(Utilitarios.getParametros().isExibePrecoProdutoCatalago() ? View.VISIBLE : View.GONE);
        }

        // These two buttons follow the show-price parameter; in order mode all three setting
        // buttons are hidden whatever the parameter says.
        this.btnDefinirPrazoPag.setVisibility(Utilitarios.getParametros().isExibePrecoProdutoCatalago() ? View.VISIBLE : View.GONE);

        this.btnDefinirRetorno.setVisibility(Utilitarios.getParametros().isExibePrecoProdutoCatalago() ? View.VISIBLE : View.GONE);
        if (vendeProduto) {
            this.btnDefinirTabelaPreco.setVisibility(View.GONE);
            this.btnDefinirPrazoPag.setVisibility(View.GONE);
            this.btnDefinirRetorno.setVisibility(View.GONE);
        }

        // Builds the return choices from the parameters: min, the default, every whole number from
        // ceil(min) up to max, then max, skipping duplicates. Example: min -3.5, default 0 and max
        // 2 give -3.5, 0, -3, -2, -1, 1, 2, which sort to -3.5, -3, -2, -1, 0, 1, 2. When min
        // equals max the list stays empty and the return button is hidden.
        listaPRetorno = new ArrayList<Double>();
        double min = Utilitarios.getParametros().getPercentualDescontoRetorno();
        double max = Utilitarios.getParametros().getPercentualAcrescimoRetorno();
        double def = Utilitarios.getParametros().getPercentualDefaultRetorno();
        if (min != max) {
            listaPRetorno.add(min);
            if (!listaPRetorno.contains(def)) {
                listaPRetorno.add(def);
            }
            for (double i = Math.ceil(min); i <= max; i += 1) {
                if (!listaPRetorno.contains(i)) listaPRetorno.add(i);
            }
            if (!listaPRetorno.contains(max)) {
                listaPRetorno.add(max);
            }
        }
        Comparator<Double> comparador = new Comparator<Double>() {
            public int compare(Double arg0, Double arg1) {
                return Double.compare(arg0, arg1);
            }
        };
        Collections.sort(listaPRetorno, comparador);

        // Finds the current percRetorno in the sorted list so the dialog can check it; the result
        // is negative when the value is not in the list. In browse mode this runs before
        // percRetorno gets the parameter default, so it searches for 0.
        int registro = Collections.binarySearch(listaPRetorno, this.percRetorno, comparador);

        if (listaPRetorno.size() > 0) {
            Spanned[] d = new Spanned[listaPRetorno.size()];
            int controle = 0;
            for (Double val : listaPRetorno) {
                // Zero is shown plainly as "0.0%", positives in blue with a plus sign as "+2.0%",
                // and negatives in red as "-3.5%". Html.fromHtml turns the font tags into spans.
                d[controle++] = Html.fromHtml(val == 0 ? val + "%" : (val > 0 ? "<font color='blue'>+" : "<font color='red'>") + val + "%</font>");
            }
            this.aRetorno = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerPercentualRetorno)
                    .setIcon(R.drawable.ic_retorno)
                    .setSingleChoiceItems(d, registro, eventoRetorno)
                    .create();

            this.btnDefinirRetorno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aRetorno.show();
                }
            });
        } else {
            this.btnDefinirRetorno.setVisibility(View.GONE);
        }

        // The group-set index starts at the first set. retorno2 and retorno3 are still false here,
        // so qualTipoGrupoProduto leaves the suffix empty and the first spinner load uses the
        // first group set.
        this.indexTipoGrupoProduto = 0;
        // The term and group loads run before carregaTabelaPreco, which clears the customer code
        // when the customer resolves no price table; both of these loads read that code.
        this.carregaPrazoPag();

        this.qualTipoGrupoProduto();
        this.carregaGrupoProduto();
        this.carregaTabelaPreco();
        this.gridProdutos.setOnItemClickListener(this.onItemClickProdutoSelecionado);

        // Looks up the customer's price table in cTabelaPreco. controle trails the row number by
        // one, so a match on row k sets indexTabelaPreco to k; a match on the third row gives 2.
        // With no match, indexTabelaPreco keeps its earlier value.
        String codTabelaPrecoConsultar = cliente.getCodTabelaPreco(codTabelaPreco, vendeProduto);
        if (codTabelaPrecoConsultar != null && this.cTabelaPreco != null) {
            int controle = -1;
            for (boolean temProximo = this.cTabelaPreco.moveToFirst(); temProximo; temProximo = this.cTabelaPreco.moveToNext()) {
                String codTabela = this.cTabelaPreco.getString(this.cTabelaPreco.getColumnIndex("CODTABELAPRECO"));
                if (codTabela.equals(codTabelaPrecoConsultar)) {
                    this.indexTabelaPreco = controle + 1;
                    break;
                }
                controle++;
            }
            // Leaves the table cursor on the found row.
            if (this.indexTabelaPreco > -1) {
                this.cTabelaPreco.moveToPosition(this.indexTabelaPreco);
            }
        }

        this.spnGrupoProdutos.setOnItemSelectedListener(this);

        // Browse mode starts with the parameter's default return percentage; order mode keeps the
        // value from the extras.
        if (!vendeProduto) {
            this.percRetorno = Utilitarios.getParametros().getPercentualDefaultRetorno();
        }

        // len counts the available group sets: always the first, plus set 2 and set 3 when they
        // have data. The dialog lists their legends in that order, so with only set 3 present its
        // legend sits at item 1.
        int len = 1;

        // Grupo de produto 2
        retorno2 = GruposProdutos.isDadosGrupoProduto(banco, "_2");

        if (retorno2) {
            len++;
        }

        // Grupo de produto 3
        retorno3 = GruposProdutos.isDadosGrupoProduto(banco, "_3");

        if (retorno3) {
            len++;
        }

        // With a single set there is nothing to choose, so the group-set button is hidden.
        if (len > 1) {
            Spanned[] arr = new Spanned[len];
            arr[0] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos1());
            int controle2 = 0;

            if (retorno2) {
                ++controle2;
                arr[controle2] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos2());
            }

            if (retorno3) {
                ++controle2;
                arr[controle2] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos3());
            }

            this.aTipoGrupoProdutos = new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertTipoGrupoProduto)
                    .setIcon(R.drawable.ic_grupo)
                    .setSingleChoiceItems(arr, indexTipoGrupoProduto, eventoTipoGrupoProduto)
                    .create();

            this.btnDefinirTipoGrupoProdutos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aTipoGrupoProdutos.show();
                }
            });
        } else {
            this.btnDefinirTipoGrupoProdutos.setVisibility(View.GONE);
        }

        this.editPesquisarFiltrar.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editPesquisarFiltrar.getText().length() > 0) {
                    btnRemoverFiltro.setVisibility(View.VISIBLE);
                } else {
                    btnRemoverFiltro.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        segundaVez = true;

    }

    /**
     * Maps the group-set choice to the column suffix. With both extra sets present, item 1 gives
     * "_2", item 2 gives "_3" and any other item gives "". With only one extra set, the suffix is
     * that set's whatever the item; with neither, the suffix is left unchanged.
     */
    private void qualTipoGrupoProduto() {
        if (retorno2 && retorno3) {
            if (indexTipoGrupoProduto == 1) {
                tipoGrupoProdutos = "_2";
            } else if (indexTipoGrupoProduto == 2) {
                tipoGrupoProdutos = "_3";
            } else tipoGrupoProdutos = "";
        } else {
            if (retorno2) tipoGrupoProdutos = "_2";
            else if (retorno3) tipoGrupoProdutos = "_3";
        }
    }

    /**
     * Loads the groups of the current set that have products with photos for this customer and
     * order classification, and shows their DESCRICAO in the spinner. With more than one group,
     * item 0 is selected when the main-group parameter is on or new photos exist, otherwise item
     * 1. Any exception is caught and ignored, so the spinner keeps whatever state it had reached.
     */
    private void carregaGrupoProduto() {
        try {
            this.cGrupoProdutos = GruposProdutos.getAllComProdutosComFoto(this.banco, tipoGrupoProdutos, this.cliente.getCodCliente(), codClassificacaoPed);

            SimpleCursorAdapter spnAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, this.cGrupoProdutos, new String[]{"DESCRICAO"}, new int[]{android.R.id.text1});
            spnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            if (this.indexTipoGrupoProduto == 0) {
                spnGrupoProdutos.setPrompt(Utilitarios.getParametros().getLegendaGruposProdutos1());
            } else if (this.indexTipoGrupoProduto == 1) {
                spnGrupoProdutos.setPrompt(Utilitarios.getParametros().getLegendaGruposProdutos2());
            } else if (this.indexTipoGrupoProduto == 2) {
                spnGrupoProdutos.setPrompt(Utilitarios.getParametros().getLegendaGruposProdutos3());
            }
            spnGrupoProdutos.setAdapter(spnAdapter);
            if (spnAdapter.getCount() > 1) {
                boolean existeFotos = ProdutoFotosNovas.existeFotosNovas(banco);
                if (Utilitarios.getParametros().isExibeGrupoProdutoPrincipal() || existeFotos)
                    spnGrupoProdutos.setSelection(0);
                else spnGrupoProdutos.setSelection(1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Collects the HTML-rendered DESCRICAO of each price table, starting from the first row. The
     * do-while reads a row before testing, so the cursor needs at least one row.
     */
    private ArrayList<Spanned> listaTabelaPreco() {
        this.cTabelaPreco.moveToPosition(0);
        ArrayList<Spanned> list = new ArrayList<Spanned>();
        do {
            String desc = this.cTabelaPreco.getString(this.cTabelaPreco.getColumnIndex("DESCRICAO"));
            list.add(Html.fromHtml(desc));
        } while (this.cTabelaPreco.moveToNext());
        return list;
    }

    /**
     * Loads all price tables. If the customer resolves a table code for this mode, the chooser
     * stays hidden. Otherwise the customer code is cleared, the first table becomes the customer's
     * table, and the chooser is shown when tables exist; reading that first row also needs at
     * least one row.
     */
    private void carregaTabelaPreco() {

        TabelasPrecos tabelasPrecos = new TabelasPrecos(this.banco);
        this.cTabelaPreco = tabelasPrecos.getCodigoAll();

        this.cTabelaPreco.moveToFirst();

        boolean clienteTabelaPreco = this.cliente.getCodTabelaPreco(codTabelaPreco, vendeProduto) != null;
        if (clienteTabelaPreco) {
            this.btnDefinirTabelaPreco.setVisibility(View.GONE);
        } else {
            // From here on the customer has no code, and later group queries from the group-set
            // dialog use that.
            this.cliente.setCodCliente(null);
            this.cliente.setCodTabelaPreco(this.cTabelaPreco.getString(this.cTabelaPreco.getColumnIndex("CODTABELAPRECO")));
            this.btnDefinirTabelaPreco.setVisibility(cTabelaPreco.getCount() > 0 ? View.VISIBLE : View.GONE);
        }

        // The dialog is built with indexTabelaPreco as it stands at this point; the lookup of the
        // customer's table in onCreate runs after this.
        this.aTabelaPreco = new AlertDialog.Builder(this)
                .setTitle(R.string.cabecalhoSpinnerTabelaPrecos)
                .setIcon(R.drawable.ic_help2)
                .setSingleChoiceItems(this.listaTabelaPreco().toArray(new Spanned[0]), indexTabelaPreco, eventoTabelaPreco)
                .create();

        this.btnDefinirTabelaPreco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aTabelaPreco.show();
            }
        });
    }

    /**
     * Loads all payment terms and works out indexPrazoPag from codPrazoSelecionado. The term
     * button is hidden when the customer has a code, and otherwise shown when terms exist.
     */
    private void carregaPrazoPag() {
        PrazosPag prazosPag = new PrazosPag(this.banco);
        this.cPrazos = prazosPag.getAll();

        boolean clienteTabelaPreco = cliente.getCodCliente() != null;
        if (clienteTabelaPreco) {
            this.btnDefinirPrazoPag.setVisibility(View.GONE);
        } else {
            this.btnDefinirPrazoPag.setVisibility(this.cPrazos.getCount() > 0 ? View.VISIBLE : View.GONE);
        }

        this.indexPrazoPag = 0;
        // A null code takes the parameter default; an empty code goes to the branch below that
        // uses the first row.
        this.codPrazoSelecionado = this.codPrazoSelecionado == null ? Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco() : this.codPrazoSelecionado;

        if (this.codPrazoSelecionado != null && this.codPrazoSelecionado.length() != 0) {
            // indexPrazoPag counts the rows before the first match. If no row matches, it goes
            // back to the first row.
            for (boolean temProximo = this.cPrazos.moveToFirst(); temProximo; temProximo = this.cPrazos.moveToNext()) {
                if (this.cPrazos.getString(this.cPrazos.getColumnIndex("CODPRAZOPAG")).equals(this.codPrazoSelecionado)) {
                    break;
                }
                ++this.indexPrazoPag;
            }
            // Example: with rows A, B, C, selecting "C" leaves 2, while selecting "Z" runs past
            // all three, reaches 3 and is reset to 0.
            if (this.indexPrazoPag >= this.cPrazos.getCount()) {
                this.indexPrazoPag = 0;
            }
        } else {
            // With no code to match, the first term is taken and its price column is read at once;
            // this read needs at least one term.
            this.cPrazos.moveToFirst();
            this.codPrazoSelecionado = this.cPrazos.getString(this.cPrazos.getColumnIndex("CODPRAZOPAG"));
            this.colunaPrazo = this.cPrazos.getInt(this.cPrazos.getColumnIndex("COLUNA_PRECO"));
        }

        // Built straight from the cursor, showing its DESCRICAO column with indexPrazoPag checked.
        this.aPrazoPag = new AlertDialog.Builder(this)
                .setTitle(R.string.cabecalhoSpinnerPrazoPagamento)
                .setIcon(R.drawable.ic_prazo)
                .setSingleChoiceItems(this.cPrazos, this.indexPrazoPag, "DESCRICAO", eventoPrazoPag)
                .create();

        this.btnDefinirPrazoPag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aPrazoPag.show();
            }
        });
    }

    /**
     * Refreshes the new-photo status before the activity resumes. A failure is logged with its
     * cause and does not stop the resume.
     */
    @Override
    public void onResume() {
        try {
            ProdutoFotosNovas.atualizarStatus(this.banco);
        } catch (Exception e) {
            String e1 = String.valueOf(e.getCause());
            Log.i("Onresume", e1);
        }
        super.onResume();
    }

    /**
     * Returning from the detail screen always empties the search box. A result of 1 needs an
     * Intent carrying INDEX: the grid is reloaded and scrolled to that index, and the same result
     * is passed on to this screen's caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.editPesquisarFiltrar != null) {
            this.editPesquisarFiltrar.setText("");
        }
        if (resultCode == 1) {
            Bundle db = data.getExtras();
            this.atualizar(db.getInt("INDEX"));
            ((GridViewAdapter) this.gridProdutos.getAdapter()).notifyDataSetChanged();
            this.gridProdutos.setSelection(db.getInt("INDEX"));
            this.setResult(1);
        }
    }

    /**
     * A group change drops any filter and reloads. Because filtrar was just emptied, tamFiltro is
     * 0 and the minimum-length alert cannot fire. atualizar(0) runs whenever validarFiltroBusca
     * accepts the empty string; otherwise the invalid-characters alert is shown.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        //Carrega dados de acordo com a seleção
        this.editPesquisarFiltrar.setText("");
        filtrar = "";
        if (arg0.getId() == R.id.FrmCatalogo_spnGruposProdutos) {
            if (Calculos.validarFiltroBusca(filtrar)) {
                int tamFiltro = filtrar.length();
                if (tamFiltro < Utilitarios.getParametros().getQuantidadeCaracteresFiltro() && tamFiltro != 0) {
                    new AlertDialog.Builder(this)
                            .setMessage(getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro, String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErro)
                            .setIcon(R.drawable.ic_error)
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                } else {
                    atualizar(0);
                }

            } else {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErro)
                        .setIcon(R.drawable.ic_error)
                        .setPositiveButton("Ok", null)
                        .create()
                        .show();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Rebuilds the product cursor from the current term, group, price table and return settings,
     * then installs a fresh adapter scrolled to index. The query runs in doInBackground and only
     * the adapter swap is posted to handler.
     */
    public void atualizar(final int index) {

        WidgetWaitCursor wwc = new WidgetWaitCursor(this, new Handler(), progress) {
            @Override
            protected Void doInBackground(Void... params) {
                // The Runnable is called with run() instead of being started, so its body runs on
                // the same thread as doInBackground.
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Lowers the priority of that thread while the query runs.
                            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

                            // The cursors are shared and positioned by other code, so each read is
                            // preceded by a move to the chosen term, the spinner's group and the
                            // chosen price table.
                            cPrazos.moveToPosition(indexPrazoPag);
                            cGrupoProdutos.moveToPosition(spnGrupoProdutos.getSelectedItemPosition());

                            codPrazo = cPrazos.getString(cPrazos.getColumnIndex("CODPRAZOPAG"));
                            colunaPrazo = cPrazos.getInt(cPrazos.getColumnIndex("COLUNA_PRECO"));
                            // The group code column depends on the set; for example it is
                            // "CODGRUPOPRODUTO_2" when tipoGrupoProdutos is "_2".
                            codGrupo = cGrupoProdutos.getString(cGrupoProdutos.getColumnIndex("CODGRUPOPRODUTO" + tipoGrupoProdutos));

                            cTabelaPreco.moveToPosition(indexTabelaPreco);
                            // Writes the chosen table's code into the customer, which the product
                            // query then receives.
                            cliente.setCodTabelaPreco(cTabelaPreco.getString(cTabelaPreco.getColumnIndex("CODTABELAPRECO")));

                            cProdutos = Produtos.getFrmCatalogo(
                                    cliente,
                                    codGrupo,
                                    codPrazo,
                                    percRetorno,
                                    percReajuste,
                                    colunaPrazo,
                                    tipoGrupoProdutos,
                                    filtrar,
                                    vendeProduto,
                                    nomeTabela,
                                    numeroPedido,
                                    banco,
                                    codTabelaPreco,
                                    codClassificacaoPed,
                                    codPromotor,
                                    controlaEstoqueProdutos

                            );

                            // Only the adapter swap is posted. It uses the cProdutos just assigned
                            // and the current filtrar, then scrolls to index; a failure anywhere
                            // above is swallowed and the grid keeps its previous adapter.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The DEFAULT adapter starts with a null filter and then gets
                                    // filtrar through setFiltro.
                                    GridViewAdapter ga = new GridViewAdapter(cProdutos, FrmCatalogo.this, new Handler(), null, Acao.DEFAULT);
                                    ga.setFiltro(filtrar);
                                    gridProdutos.setAdapter(ga);
                                    gridProdutos.setSelection(index);
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }.run();
                return null;
            }
        };
        wwc.execute();
    }

    /**
     * Jumps to the first product whose DESCRICAO starts with str, ignoring case. The scan stops
     * early once a description's prefix sorts after the term, so it relies on the cursor being in
     * ascending description order. Example: searching "ca" over BOLA, CAIXA matches at position 1,
     * while over BOLA, DADO it stops at DADO and reports nothing found.
     */
    public void carregarProdutosBusca(String str) {
        try {
            String texto;
            String strbuscar;
            String texto1;
            boolean verdadeiro = false;

            this.cProdutos.moveToFirst();
            strbuscar = str.toUpperCase();

            int nPosicao = gridProdutos.getSelectedItemPosition();

            int contador = 0;
            while (contador < cProdutos.getCount()) {
                int COMPARA = 0;

                texto = this.cProdutos.getString(this.cProdutos.getColumnIndex("DESCRICAO"));

                texto1 = texto.toUpperCase();

                // Descriptions shorter than the term count as sorting before it and the scan goes
                // on; an empty term matches the first row.
                if (texto1.length() >= strbuscar.length())
                    COMPARA = texto1.substring(0, strbuscar.length()).compareTo(strbuscar);
                else COMPARA = -1;

                if (COMPARA == 0) {
                    verdadeiro = true;
                    nPosicao = contador;
                    break;
                } else if (COMPARA > 0) {
                    break;
                }
                this.cProdutos.moveToNext();
                contador++;
            }

            if (verdadeiro) {
                gridProdutos.setSelection(nPosicao);
            } else {
                // With no match, an information dialog is shown and the search box is cleared.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                        .setTitle(R.string.tituloAlertInformacao)
                        .setIcon(R.drawable.ic_informacao)
                        .setPositiveButton("Ok", null)
                        .create()
                        .show();

                this.editPesquisarFiltrar.setText("");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {

        if (v == this.btnFiltrar) {
            // The filter must be empty or at least 3 characters long. For example, "ab" shows an
            // error, "" reloads the group unfiltered and "abc" reloads it with the filter.
            filtrar = this.editPesquisarFiltrar.getText().toString();
            int tamFiltro = filtrar.length();
            if (tamFiltro < 3 && tamFiltro != 0) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorMinimoCaracteresFiltro)
                        .setTitle(R.string.tituloAlertErro)
                        .setIcon(R.drawable.ic_error)
                        .setPositiveButton("Ok", null)
                        .create()
                        .show();
            } else {
                carregarFiltro(tamFiltro);
            }

        } else if (v == this.btnPesquisar) {
            // Search clears the filter, reloads the whole group on this thread and then jumps to
            // the first match of the typed text instead of narrowing the list.
            filtrar = "";

            cPrazos.moveToPosition(indexPrazoPag);
            cGrupoProdutos.moveToPosition(spnGrupoProdutos.getSelectedItemPosition());

            // These locals shadow the fields of the same name, so the fields used by the tile
            // click keep the values from the last atualizar.
            String codPrazo = cPrazos.getString(cPrazos.getColumnIndex("CODPRAZOPAG"));
            int colunaPrazo = cPrazos.getInt(cPrazos.getColumnIndex("COLUNA_PRECO"));
            String codGrupo = cGrupoProdutos.getString(cGrupoProdutos.getColumnIndex("CODGRUPOPRODUTO" + tipoGrupoProdutos));

            cTabelaPreco.moveToPosition(indexTabelaPreco);
            cliente.setCodTabelaPreco(cTabelaPreco.getString(cTabelaPreco.getColumnIndex("CODTABELAPRECO")));
            cProdutos = Produtos.getFrmCatalogo(
                    cliente,
                    codGrupo,
                    codPrazo,
                    percRetorno,
                    percReajuste,
                    colunaPrazo,
                    tipoGrupoProdutos,
                    filtrar,
                    vendeProduto,
                    nomeTabela,
                    numeroPedido,
                    banco,
                    codTabelaPreco,
                    codClassificacaoPed,
                    codPromotor,
                    controlaEstoqueProdutos
            );

            // The BUSCA adapter gets an empty filter, so no text is highlighted after a search.
            GridViewAdapter ga = new GridViewAdapter(cProdutos, FrmCatalogo.this, new Handler(), filtrar, Acao.BUSCA);
            ga.setFiltro(filtrar);
            gridProdutos.setAdapter(ga);

            carregarProdutosBusca(this.editPesquisarFiltrar.getText().toString());
        } else if (v == this.btnRemoverFiltro) {
            // Only the text and the stored filter are cleared; the grid is rebuilt on the next
            // reload.
            this.editPesquisarFiltrar.setText("");
            filtrar = "";
        }
    }

    /**
     * Reloads the current group, term and price table with filtrar applied, on the calling thread.
     * It installs a FILTRO adapter that highlights the filter in the descriptions, and, as with
     * search, the codes are read into locals.
     */
    private void carregarFiltro(int tamFiltro) {
        cPrazos.moveToPosition(indexPrazoPag);
        cGrupoProdutos.moveToPosition(spnGrupoProdutos.getSelectedItemPosition());

        String codPrazo = cPrazos.getString(cPrazos.getColumnIndex("CODPRAZOPAG"));
        int colunaPrazo = cPrazos.getInt(cPrazos.getColumnIndex("COLUNA_PRECO"));
        String codGrupo = cGrupoProdutos.getString(cGrupoProdutos.getColumnIndex("CODGRUPOPRODUTO" + tipoGrupoProdutos));

        cTabelaPreco.moveToPosition(indexTabelaPreco);
        cliente.setCodTabelaPreco(cTabelaPreco.getString(cTabelaPreco.getColumnIndex("CODTABELAPRECO")));

        cProdutos = Produtos.getFrmCatalogo(cliente, codGrupo, codPrazo, percRetorno, percReajuste, colunaPrazo,
                tipoGrupoProdutos, filtrar, vendeProduto, nomeTabela, numeroPedido, banco, codTabelaPreco, codClassificacaoPed, codPromotor, controlaEstoqueProdutos
        );

        GridViewAdapter ga = new GridViewAdapter(cProdutos, FrmCatalogo.this, new Handler(), filtrar, Acao.FILTRO);
        ga.setFiltro(filtrar);
        gridProdutos.setAdapter(ga);
    }

    /**
     * Grid adapter over a product cursor it keeps its own reference to; each tile is bound by
     * moving that cursor to the tile's position.
     */
    private class GridViewAdapter extends BaseAdapter {

        private Cursor cProdutos;
        private LayoutInflater inflater;
        private Handler handler;
        private boolean controlaEstoque;
        private String filtro;
        private Acao acao;

        public GridViewAdapter(Cursor produtos, Context context, Handler handler, String filtro, Acao acao) {
            this.cProdutos = produtos;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.handler = handler;
            // Captured once at construction, so a later change to controlaEstoqueProdutos does not
            // affect an existing adapter.
            this.controlaEstoque = controlaEstoqueProdutos;
            this.filtro = filtro;
            this.acao = acao;
        }

        @Override
        public int getCount() {
            return this.cProdutos.getCount();
        }

        public void setFiltro(String filtro) {
            this.filtro = filtro;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return this.cProdutos.getPosition();
        }

        @Override
        public View getView(int index, View view, ViewGroup arg2) {
            View itemGrid = view;
            // A tile is inflated only when the grid offers none to reuse.
            if (itemGrid == null) {
                itemGrid = this.inflater.inflate(R.layout.frm_catalogo_grid_view_item, null);
            }

            try {
                this.cProdutos.moveToPosition(index);

                final ImageView img = (ImageView) itemGrid.findViewById(R.id.FrmCatalogoGridViewItem_img);
                final ImageView imgProdutoDestaque = (ImageView) itemGrid.findViewById(R.id.FrmCatalogoGridViewItem_imgProdutoDestaque);
                final ImageView imgProdutoEstoqueMinimo = (ImageView) itemGrid.findViewById(R.id.FrmCatalogoGridViewItem_imgProdutoEstoqueMinimo);
                final ImageView imgProdutoPositivado = (ImageView) itemGrid.findViewById(R.id.FrmCatalogoGridViewItem_imgProdutoPositivado);
                final ImageView imgProdutoObservacoes = (ImageView) itemGrid.findViewById(R.id.FrmCatalogoGridViewItem_imgProdutoObservacoes);
                final ImageView imgProdutoRestricao = (ImageView) itemGrid.findViewById(R.id.FrmCatalogoGridViewItem_imgProdutoRestricao);
                final ImageView imgProdutoNoPedido = (ImageView) itemGrid.findViewById(R.id.FrmCatalogoGridViewItem_imgProdutoNoPedido);
                final ImageView imgProdutoNovo = (ImageView) itemGrid.findViewById(R.id.FrmCatalogoGridViewItem_imgProdutoNovo);

                final TextView descricao = (TextView) itemGrid.findViewById(R.id.FrmCatalogoGridViewItem_textDescricao);
                final TextView preco = (TextView) itemGrid.findViewById(R.id.FrmCatalogoGridViewItem_textPreco);
                final TextView estoque = (TextView) itemGrid.findViewById(R.id.FrmCatalogoGridViewItem_textEstoque);

                // The show-price and show-stock parameters decide whether the price and stock
                // texts are visible on each tile.
                Boolean exibirPreco = Utilitarios.getParametros().isExibePrecoProdutoCatalago();
                Boolean exibirEstoque = Utilitarios.getParametros().isExibeEstoqueProdutoCatalago();

                preco.setVisibility(exibirPreco ? View.VISIBLE : View.GONE);
                estoque.setVisibility(exibirEstoque ? View.VISIBLE : View.GONE);

                final View viewTemp = itemGrid.findViewById(R.id.FrmCatalogoGridViewItem_viewTemp);
                String textoDescricao = this.cProdutos.getString(this.cProdutos.getColumnIndex("DESCRICAO"));

                // With an active filter, the description is written through
                // TextViewCustom.AlterarCorFundo with the filter text; otherwise it is set as it
                // is.
                if (this.filtro != null && !this.filtro.equals("")) {
                    TextViewCustom.AlterarCorFundo(textoDescricao, descricao, this.filtro, true);
                } else {
                    descricao.setText(textoDescricao);
                }

                // The thumbnail path is the miniature folder plus the row's NOME_ARQUIVO.
                final String fotoSrc = (PathUtils.getPastaArquivosFotoMiniatura() + this.cProdutos.getString(this.cProdutos.getColumnIndex("NOME_ARQUIVO")));

                double vprecoCom = this.cProdutos.getDouble(this.cProdutos.getColumnIndex("PRECO_PCOM_0"));

                final double vestoque = this.cProdutos.getDouble(this.cProdutos.getColumnIndex("ESTOQUE"));

                final int visibilidadeDestaque = this.cProdutos.getInt(this.cProdutos.getColumnIndex("DESTAQUE")) > 0 ? View.VISIBLE : View.GONE;

                // The minimum-stock icon shows only when the adapter does not control stock and
                // the row's ESTOQUE_ABAIXO_MINIMO is positive.
                final int visibilidadeEstoqueMinimo = !this.controlaEstoque && this.cProdutos.getInt(this.cProdutos.getColumnIndex("ESTOQUE_ABAIXO_MINIMO")) > 0 ? View.VISIBLE : View.GONE;

                final int visibilidadePositivado = this.cProdutos.getInt(this.cProdutos.getColumnIndex("POSITIVADO_MES")) > 0 ? View.VISIBLE : View.GONE;

                final int visibilidadeObservacoes = this.cProdutos.getInt(this.cProdutos.getColumnIndex("QTD_OBSERVACOES")) > 0 ? View.VISIBLE : View.GONE;

                final int visibilidadeProdutoNovo = this.cProdutos.getInt(this.cProdutos.getColumnIndex("NOVA")) > 0 ? View.VISIBLE : View.GONE;

                Double vprecoTabela = this.cProdutos.getDouble(this.cProdutos.getColumnIndex("PRECO_PCOM_0"));

                final boolean semPreco = vprecoTabela <= 0;
                final boolean semEstoque = vestoque <= 0;
                final boolean naoControlaEstoque = !this.controlaEstoque;

                String tipoTribut = this.cProdutos.getString(this.cProdutos.getColumnIndex("TIPO_TRIBUTACAO"));
                final double Pmc = this.cProdutos.getDouble(this.cProdutos.getColumnIndex("PMC"));
                double reducaoCred = this.cProdutos.getDouble(this.cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_CREDITO"));
                double reducaoDeb = this.cProdutos.getDouble(this.cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_DEBITO"));
                double percIcmsInterno = this.cProdutos.getDouble(this.cProdutos.getColumnIndex("PERCENTUAL_ICMS_INTERNO"));
                double percIcmsExterno = this.cProdutos.getDouble(this.cProdutos.getColumnIndex("PERCENTUAL_ICMS_EXTERNO"));
                double percIpi = this.cProdutos.getDouble(this.cProdutos.getColumnIndex("PERCENTUAL_IPI"));
                double pmcProd = this.cProdutos.getDouble(this.cProdutos.getColumnIndex("PERCENTUAL_IVA"));
                double valorFrete = this.cProdutos.getDouble(this.cProdutos.getColumnIndex("VALOR_FRETE"));
                double precoCusto = this.cProdutos.getDouble(this.cProdutos.getColumnIndex("PRECO_CUSTO"));
                // ST is added only when CALCULAR_ST came in from the order. TIPO_TRIBUTACAO "1"
                // uses the PMC-based formula, "2" uses the formula with IVA, freight, IPI and
                // cost, and any other type adds nothing.
                double valorSt = 0;
                if (calcularSt) {
                    if (tipoTribut.equals("1")) {
                        valorSt = Calculos.CalcularSt(Pmc, vprecoCom, reducaoCred, percIcmsInterno, percIcmsExterno);
                    } else if (tipoTribut.equals("2")) {
                        valorSt = Calculos.CalcularSt(pmcProd, vprecoCom, valorFrete, reducaoCred, reducaoDeb, percIcmsInterno, percIcmsExterno, percIpi, Pmc, tipoTribut, precoCusto);
                    }
                }
                double valorIpi = 0;
                // IPI is added when the parameter enables it and the product has a positive rate.
                if (Utilitarios.getParametros().isCalcularIpi() && percIpi > 0) {
                    valorIpi = Calculos.CalcularIPI(percIpi, vprecoCom);
                }
                // The shown price is base plus ST plus IPI; for example, 100.00 + 12.00 + 5.00
                // shows 117.00 in the nfPreco format.
                preco.setText(Formatter.nfPreco.format(vprecoCom + valorSt + valorIpi));
                estoque.setText("(" + Formatter.nfQuantidade.format(vestoque) + ")");

                // A product is unavailable when prices are shown and its PRECO_PCOM_0 is zero or
                // less, or when stock is not controlled and its stock is zero or less. Example:
                // price 10 and stock 0 with stock not controlled is unavailable; the same values
                // with prices hidden and stock controlled are available.
                boolean indisponivel = exibirPreco ? semPreco : false;
                indisponivel = semEstoque && naoControlaEstoque ? true : indisponivel;

                // O ícone de restrição aparece quando o produto está indisponível
                final int visibilidadeIndisponivel = indisponivel ? View.VISIBLE : View.GONE;

                final int ikProximoPedido = this.cProdutos.getInt(this.cProdutos.getColumnIndex("PROXIMO_PEDIDO"));
                final int visibilidadeProximoPedido = ikProximoPedido > 0 ? View.VISIBLE : View.GONE;

                // The new thread only posts to the adapter's handler, so displayImage is called on
                // that handler's thread; the image loader then reports back through the listener
                // below.
                new Thread() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                // Loads the thumbnail from its local file through a file: URI,
                                // using the shared display options.
                                imageLoader.displayImage("file:/" + fotoSrc, img, options, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        // While loading, a placeholder view is shown in place of
                                        // the image and the next-order badge is hidden.
                                        viewTemp.setVisibility(View.VISIBLE);
                                        img.setVisibility(View.GONE);
                                        imgProdutoNoPedido.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        viewTemp.setVisibility(View.GONE);
                                        img.setVisibility(View.VISIBLE);

                                        // A thumbnail file that fails to load is deleted; any
                                        // error from the delete is ignored.
                                        try {
                                            File file = new File(fotoSrc);
                                            file.delete();
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        viewTemp.setVisibility(View.GONE);
                                        img.setVisibility(View.VISIBLE);

                                        // The badges are applied only once the image has loaded,
                                        // using the visibilities computed from the row before the
                                        // thread started.
                                        imgProdutoDestaque.setVisibility(visibilidadeDestaque);
                                        imgProdutoEstoqueMinimo.setVisibility(visibilidadeEstoqueMinimo);
                                        imgProdutoPositivado.setVisibility(visibilidadePositivado);
                                        imgProdutoObservacoes.setVisibility(visibilidadeObservacoes);
                                        imgProdutoRestricao.setVisibility(visibilidadeIndisponivel);
                                        imgProdutoNovo.setVisibility(visibilidadeProdutoNovo);
                                        imgProdutoNoPedido.setVisibility(visibilidadeProximoPedido);

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                            }
                        });
                    }
                }.start();
            } catch (Exception e) {
            }
            // The tile is returned even when binding threw, with whatever fields were set before
            // the exception.
            return itemGrid;
        }
    }
}
