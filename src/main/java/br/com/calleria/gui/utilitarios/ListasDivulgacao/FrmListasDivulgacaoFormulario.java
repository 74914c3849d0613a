/*
 * Activity form that creates, edits or shows one "lista de divulgação" record: its name,
 * description, price table, payment term, branch (or order classification) and the products it
 * holds. onCreate builds the view holder, opens the picker cursors and dialogs and sets up the
 * product grid or list. Each onResume picks a state object from the "STATE" extra, loads the
 * record named by "CODLISTADIVULGACAO", lets the state set up and fill the fields, then refreshes
 * the picker labels and the product list. Product changes live in memory in produtosPendentes
 * until save writes them. A picker choice, whether made in a dialog or returned through
 * onActivityResult as an "INDEX" extra, goes through the same listener, which moves the cursor,
 * stores the code on the record and updates the label.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.adapter.ListaDivulgacaoFormProdutosAdapter;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.ListaDivulgacao;
import br.com.calleria.bo.ListaDivulgacaoProduto;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.ProdutosTabelaPrecos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.enumerator.Acao;
import br.com.calleria.exceptions.ListaDivulgacaoException;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.command.AutoSyncListaDivulgacaoCommand;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.command.TabelasPrecosCommand;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.state.FormularioEditState;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.state.FormularioNovoState;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.state.FormularioRascunhoState;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.state.FormularioVisualizacaoState;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.state.IListaDivulgacaoState;
import br.com.calleria.holder.ListaDivulgacao.FrmListaDivulgacaoFormHolder;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.RecyclerItemClickListener;
import br.com.calleria.util.RecyclerViewSpacingDecoration;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;
import br.com.calleria.widget.WidgetWaitCursor;

import java.util.ArrayList;
import java.util.Date;

/**
 * The state object receives this activity in inicializarCampos, preencherDados and cancelar, and
 * the public getters and setters give it the holder, the record, the database and the adapter. The
 * OnItemSelectedListener methods at the end have empty bodies.
 */
public class FrmListasDivulgacaoFormulario extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * The view mode values are passed to the adapter through setModoVisualizacao and pick the
     * layout manager in aplicarModoVisualizacao.
     */
    public static final int MODO_GRID  = 0;
    public static final int MODO_LISTA = 1;

    private ListaDivulgacaoFormProdutosAdapter adapter;
    private FrmListaDivulgacaoFormHolder layoutHolder;
    private ListaDivulgacao listaDivulgacao;
    private BancoDeDados banco;
    private IListaDivulgacaoState state;
    /**
     * A null value means the screen has no product edits of its own, so recarregarProdutos reads
     * the products from the database. A non-null value is the working set of product codes: it
     * comes from the product picker's result or from removals, save writes it to the record and
     * then sets it back to null.
     */
    private ArrayList<String> produtosPendentes = null;
    /**
     * Request code for the product picker activity. onActivityResult also treats result code 100
     * from that activity as a signal to close this form.
     */
    private final int REQUEST_CODE_PRODUTOS = 1;

    /**
     * saveAddProduto sets this to true just before it opens the product picker. When the picker
     * returns, onActivityResult then switches to FormularioRascunhoState, and save resets the flag
     * to false.
     */
    private boolean fluxoNovaListaSemConfirmar = false;

    /**
     * Request codes for the selection screens that WidgetCarregarAlertOuActivityDeSelecao can
     * open. Each one is routed in onActivityResult to the matching dialog listener.
     */
    private final int             REQUEST_CODE_TABELAPRECO   = 8001;
    private final int             REQUEST_CODE_PRAZOSPAG     = 8002;
    private final int             REQUEST_CODE_FILIAL        = 8003;
    private final int             REQUEST_CODE_GRUPOPRODUTOS = 8004;
    private final int             REQUEST_CODE_CLASSPED      = 8005;
    /**
     * Passed to LayoutUtils.handleSelecaoCombo with each picker's label and error views.
     */
    private final String          hint                       = "Toque aqui para selecionar";
    /**
     * Makes listaDivulgacao.get() run on the first resume only. Later resumes, such as the return
     * from a picker activity, keep the in-memory record as it stands.
     */
    private boolean               dadosCarregados            = false;
    /**
     * These cursors stay open as fields because the dialog listeners move them to the chosen
     * position to read the code. Their row order is also the order of the labels shown, so a
     * dialog position maps directly to a cursor row.
     */
    private Cursor                cTabelaPreco;
    private Cursor                cPrazos;
    private Cursor                cFilial;
    private Cursor                cClassificacaoPed;
    /**
     * -1 means no position is known. The value is passed as the checked item to
     * setSingleChoiceItems, where -1 checks nothing. atualizar fills these indexes from the
     * record's codes only while they are still -1.
     */
    private int                   indexTabelaPreco           = -1;
    private int                   indexPrazoPag              = -1;
    private int                   indexFilial                = -1;
    private int                   indexClassPed              = -1;
    private int        modoVisualizacaoAtual = MODO_GRID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frm_listas_divulgacao_form);

        setTituloJanela("Lista de Divulgação", R.drawable.ic_lista_divulgacao_icone);

        //inicializacao dos objetos necessarios
        banco = new BancoDeDados(this);
        // The record starts without a code. recuperarBundle sets the code from the intent during
        // onResume, and only then loads the record.
        listaDivulgacao = new ListaDivulgacao(banco);
        // The holder has to exist before anything below, because every listener, dialog and
        // adapter call goes through it.
        layoutHolder = new FrmListaDivulgacaoFormHolder(findViewById(android.R.id.content).getRootView());
        layoutHolder.fabSalvar.setOnClickListener(this);
        layoutHolder.fabAddProduto.setOnClickListener(FrmListasDivulgacaoFormulario.this);
        layoutHolder.fabEdit.setOnClickListener(FrmListasDivulgacaoFormulario.this);
        layoutHolder.fabNext.setOnClickListener(FrmListasDivulgacaoFormulario.this);
        layoutHolder.textTabelaprecosError.setVisibility(View.GONE);
        layoutHolder.textPrazoPagError.setVisibility(View.GONE);
        layoutHolder.textFilialError.setVisibility(View.GONE);

        // Run here, before the first onResume, so the dialogs and click handlers are ready once
        // the state fills the fields. At this point indexTabelaPreco and indexFilial are still -1,
        // so those dialogs open with nothing checked.
        carregarTabelaPreco();
        carregaPrazoPag();
        carregaFilial();

        final RecyclerViewSpacingDecoration spacingDecoration =
                new RecyclerViewSpacingDecoration(0, 0);

        // When the parameters show product photos, the grid is used; otherwise the list is used.
        modoVisualizacaoAtual = !Utilitarios.getParametros().isExibeFotoListaProdutos() ? MODO_LISTA : MODO_GRID;

        // Scrolling is left to the enclosing layout rather than to the RecyclerView.
        layoutHolder.lista.setNestedScrollingEnabled(false);
        layoutHolder.lista.addItemDecoration(spacingDecoration);

        // The adapter is attached before aplicarModoVisualizacao so that method can pass the
        // current mode on to it.
        this.setAdapter(
                new ListaDivulgacaoFormProdutosAdapter(this, new ArrayList<ProdutosTabelaPrecos>()));

        aplicarModoVisualizacao();
        layoutHolder.btnModoGrid.setOnClickListener(this);
        layoutHolder.btnModoLista.setOnClickListener(this);

        this.setAdapter(new ListaDivulgacaoFormProdutosAdapter(this, new ArrayList<ProdutosTabelaPrecos>()));
        try{
            // Products can be removed by tapping them in every state except VISUALIZAR. If the
            // intent has no extras or no "STATE", the comparison throws, and the catch below adds
            // the listener anyway.
            if (!getIntent().getExtras().getString("STATE").equals("VISUALIZAR")) {
                layoutHolder.lista.addOnItemTouchListener(onItemClick());
            }
        } catch (Exception e) {
            layoutHolder.lista.addOnItemTouchListener(onItemClick());
        }
    }

    /**
     * Swaps the RecyclerView's layout manager for the current mode: a single column for
     * MODO_LISTA, or a vertical grid with a span count computed from the screen for MODO_GRID.
     * Both toggle buttons get their selected flag and tint set, so exactly one of them looks
     * active. The adapter is told the mode so it can choose its item layout. Callers run this
     * again after each new adapter is installed, since a fresh adapter does not know the mode.
     */
    private void aplicarModoVisualizacao() {
        if (modoVisualizacaoAtual == MODO_LISTA) {
            layoutHolder.lista.setLayoutManager(new LinearLayoutManager(this));
        } else {
            final int spanCount = LayoutUtils.calcularSpanCountProdutoLista(this);
            final GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            layoutHolder.lista.setLayoutManager(layoutManager);
        }

        layoutHolder.btnModoGrid.setSelected(modoVisualizacaoAtual == MODO_GRID);
        layoutHolder.btnModoLista.setSelected(modoVisualizacaoAtual == MODO_LISTA);

        aplicarTintBotao(layoutHolder.btnModoGrid, modoVisualizacaoAtual == MODO_GRID);
        aplicarTintBotao(layoutHolder.btnModoLista, modoVisualizacaoAtual == MODO_LISTA);

        if (adapter != null) {
            adapter.setModoVisualizacao(modoVisualizacaoAtual);
        }
    }

    /**
     * Tints the icon with the selected or unselected color resource, so the active mode stands
     * out.
     */
    private void aplicarTintBotao(ImageButton botao, boolean selecionado) {
        ImageViewCompat.setImageTintList(
                botao,
                ColorStateList.valueOf(ContextCompat.getColor(this, selecionado
                        ? R.color.SelectorViewMode_icon_Selected
                        : R.color.SelectorViewMode_icon_unSelected)));
    }

    /**
     * The order matters here. The state must be chosen before it is used, and the record must be
     * loaded before the state fills the fields from it. When returning from another activity,
     * onActivityResult runs before this method. Any state it sets there is kept, because
     * recuperarBundleState only picks a state while the record has no code.
     */
    @Override
    public void onResume() {
        super.onResume();
        recuperarBundleState();
        recuperarBundle();
        state.inicializarCampos(this);

        // A ListaDivulgacaoException carries a message meant for the user, so it is shown as is.
        // Any other failure shows the generic error text.
        try {
            state.preencherDados(this);
        } catch (ListaDivulgacaoException e) {
            AlertDialogCreator.AlertErro(this, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            AlertDialogCreator.AlertErro(this, this.getString(R.string.mensagemListaDivulgacaoErroGenerico));
            e.printStackTrace();
        }
        // atualizar shows the picker labels for the codes now on the record.
        // preencherListaProdutos then rebuilds the product list, using the pending codes if there
        // are any.
        atualizar();
        preencherListaProdutos();
    }


    /**
     * Maps the "STATE" extra to a state object: EDITAR, NOVO or VISUALIZAR, and NOVO for any other
     * text. If there are no extras, or no "STATE", the switch on a null string throws
     * NullPointerException, and the form falls back to the edit state. Nothing happens once the
     * record has a code, so a state set by save or onActivityResult survives later resumes.
     */
    private void recuperarBundleState() {
        if (listaDivulgacao.getCodListaDivulgacao() == null) {
            try {
                String stringState = getIntent().getExtras().getString("STATE");

                switch (stringState) {
                    case "EDITAR":
                        state = new FormularioEditState();
                        break;

                    case "NOVO":
                        state = new FormularioNovoState();
                        break;

                    case "VISUALIZAR":
                        state = new FormularioVisualizacaoState();
                        break;

                    default:
                        state = new FormularioNovoState();
                }
            } catch (NullPointerException e) {
                state = new FormularioEditState();
                e.printStackTrace();
            } catch (Exception e) {
                state = new FormularioEditState();
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the record's code from the intent while the record has none. A missing extra leaves
     * the code null. The record is then loaded from the database only once per activity instance.
     * Failures are only logged, so the form goes on with whatever the record holds.
     */
    private void recuperarBundle() {
        try {
            if (listaDivulgacao.getCodListaDivulgacao() == null) {
                String codListaDivulgacao = getIntent().getExtras().getString("CODLISTADIVULGACAO");
                listaDivulgacao.setCodListaDivulgacao(codListaDivulgacao);
            }

            if (!dadosCarregados) {
                listaDivulgacao.get();
                dadosCarregados = true;
            }

            atualizar();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks TabelasPrecosCommand for the record's products and for the three payment-term bases,
     * and builds a new adapter from them.
     */
    private void carregarProdutosFiltro() {
        TabelasPrecosCommand tabelaPrecosCommand = new TabelasPrecosCommand(banco, listaDivulgacao);
        ArrayList<ProdutosTabelaPrecos> produtos = tabelaPrecosCommand.getProdutosFiltro(null, Acao.DEFAULT);

        this.setAdapter(new ListaDivulgacaoFormProdutosAdapter(
                FrmListasDivulgacaoFormulario.this, Acao.DEFAULT, null, produtos, listaDivulgacao,
                tabelaPrecosCommand.getPrazosPagBase1(), tabelaPrecosCommand.getPrazosPagBase2(),
                tabelaPrecosCommand.getPrazosPagBase3()));
        // A new adapter starts without a view mode, so the mode is applied again.
        aplicarModoVisualizacao();

        // When there are no products, the "empty list" view is shown in place of the RecyclerView,
        // and the other way round.
        layoutHolder.listaVazia.setVisibility(
                produtos.size() == 0 ? View.VISIBLE : View.GONE);
        layoutHolder.lista.setVisibility(
                produtos.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Refreshes the payment term, price table and branch labels from the codes stored on the
     * record, and fills in each picker's index while it is still -1. WidgetWaitCursor's
     * doInBackground only posts a Runnable to a Handler created here. atualizar is called from
     * lifecycle and click callbacks, so the queries and view updates run on that calling thread.
     */
    public void atualizar() {

        new WidgetWaitCursor(FrmListasDivulgacaoFormulario.this, new Handler(), false) {
            @Override
            protected Void doInBackground(Void... arg0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // These locals shadow the cTabelaPreco and cFilial fields, so the cursors
                        // read by the dialog listeners are not moved by this refresh.
                        Cursor cPrazoPag;
                        Spanned spPrazoPag;
                        Cursor cTabelaPreco;
                        Spanned spTabelaPreco;
                        Cursor cFilial;
                        Spanned spFilial;
                        if (listaDivulgacao.getCodPrazoPag() != null) {
                            PrazosPag prazosPag = new PrazosPag(banco);
                            cPrazoPag = prazosPag.getAll();
                            spPrazoPag = PrazosPag.getSpannedFromCodPrazoPag(cPrazoPag, listaDivulgacao.getCodPrazoPag());
                            // Runs of whitespace, including line breaks from the spanned label,
                            // collapse to single spaces, so the label fits on one line.
                            layoutHolder.textPrazoPag.setText(spPrazoPag.toString().replaceAll("\\s+", " ").replaceAll("\n", "").trim());

                            // A linear scan for the row whose CODPRAZOPAG equals the record's
                            // code. For example, with rows P1, P2, P3 and a record code of P3,
                            // index reaches 2. When no row matches, the loop ends at the last row
                            // and the index stays -1. carregaPrazoPag has already set
                            // indexPrazoPag to 0 or to the default term's position before this
                            // runs.
                            if (indexPrazoPag == -1){

                                String codPrazoPag;
                                int index = 0;

                                boolean move = cPrazoPag.moveToFirst();
                                while (move) {
                                    codPrazoPag = cPrazoPag.getString(cPrazoPag.getColumnIndexOrThrow(
                                            "CODPRAZOPAG"));

                                    if (codPrazoPag.equals(listaDivulgacao.getCodPrazoPag())) {


                                        indexPrazoPag = index;
                                        move = false;
                                    } else {
                                        index++;
                                        if (!cPrazoPag.moveToNext()) {
                                            move = false;
                                        }
                                    }
                                }
                            }
                        }

                        if (listaDivulgacao.getCodTabelaPreco() != null) {
                            TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
                            cTabelaPreco = tabelasPrecos.getCodigoAll();
                            spTabelaPreco = TabelasPrecos.getSpannedFromCodTabelaPreco(cTabelaPreco, listaDivulgacao.getCodTabelaPreco());
                            layoutHolder.textTabelaPrecos.setText(spTabelaPreco.toString().replaceAll("\\s+", " ").replaceAll("\n", "").trim());

                            // Same scan on CODTABELAPRECO. The found position becomes the checked
                            // item the picker widget receives on its next open.
                            if (indexTabelaPreco == -1){

                                String codTabelaPreco;
                                int index = 0;

                                boolean move = cTabelaPreco.moveToFirst();
                                while (move) {
                                    codTabelaPreco = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow(
                                            "CODTABELAPRECO"));

                                    if (codTabelaPreco.equals(listaDivulgacao.getCodTabelaPreco())) {


                                        indexTabelaPreco = index;
                                        move = false;
                                    } else {
                                        index++;
                                        if (!cTabelaPreco.moveToNext()) {
                                            move = false;
                                        }
                                    }
                                }
                            }
                        }

                        // Without branches the code comes from a classification, which the
                        // picker itself shows; there is no branch row to look it up in.
                        if (listaDivulgacao.getCodFilial() != null && Utilitarios.getParametros().isUsaFilial()) {
                            cFilial = Filial.getAll(banco);
                            spFilial = Filial.getSpannedFromCodFilial(cFilial, listaDivulgacao.getCodFilial());
                            layoutHolder.textFilial.setText(spFilial.toString().replaceAll("\\s+", " ").replaceAll("\n", "").trim());

                            // Same scan on CODFILIAL, which only runs while branches are in use.
                            if (indexFilial == -1){

                                String codFil;
                                int index = 0;

                                boolean move = cFilial.moveToFirst();
                                while (move) {
                                    codFil = cFilial.getString(cFilial.getColumnIndexOrThrow(
                                            "CODFILIAL"));

                                    if (codFil.equals(listaDivulgacao.getCodFilial())) {


                                        indexFilial = index;
                                        move = false;
                                    } else {
                                        index++;
                                        if (!cFilial.moveToNext()) {
                                            move = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
                return null;
            }
        }.execute();
    }

    /**
     * A tap opens a quick-action popup with a single "Excluir" item. That item's action id is the
     * tapped adapter position, which the remove listener uses to find the product again.
     */
    private RecyclerItemClickListener onItemClick() {
        return new RecyclerItemClickListener(this, layoutHolder.lista,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            final WidgetQuickAction quickAction =
                                    new WidgetQuickAction(FrmListasDivulgacaoFormulario.this);
                            quickAction.addActionItem(
                                    new WidgetQuickActionItem(position, "Excluir",
                                            FrmListasDivulgacaoFormulario.this.getResources().getDrawable(
                                                    R.drawable.ic_pedido_excluir)));

                            quickAction.show(view);
                            // The listener is attached after show. It is only needed once the user
                            // taps the action.
                            quickAction.setOnActionItemClickListener(
                                    actionListenerRemoverProduto);
                        } catch (Exception e) {
                            AlertDialogCreator.AlertErro(FrmListasDivulgacaoFormulario.this,
                                    FrmListasDivulgacaoFormulario.this.getString(
                                            R.string.mensagemListaDivulgacaoErroGenerico));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                });
    }

    /**
     * actionId holds the adapter position passed in as the item id in onItemClick.
     */
    private final WidgetQuickAction.OnActionItemClickListener actionListenerRemoverProduto =
            new WidgetQuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(WidgetQuickAction source, int pos,
                                        int actionId) {
                    try {
                        if (getAdapter().getItem(actionId) != null) {
                            // getProdutosPendentes seeds the working set from the record's codes
                            // on the first removal. After that the removal only lives in memory
                            // until save writes it with salvarProdutos.
                            getProdutosPendentes().remove(
                                    getAdapter().getCodItem(actionId));

                            Toast.makeText(FrmListasDivulgacaoFormulario.this,
                                    getString(R.string.mensagemListaDivulgacaoProdutoRemovido),
                                    Toast.LENGTH_SHORT).show();
                            // Rebuilds the list from the pending codes through recarregarProdutos,
                            // and shows the save button so the change can be persisted.
                            preencherListaProdutos();
                            layoutHolder.fabSalvar.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to the state object, and true is returned so the default back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            state.cancelar(FrmListasDivulgacaoFormulario.this);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;

        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Only a record that has a code has products to show. recarregarProdutos must run first, so
     * the record holds the pending product set (or the stored one) when carregarProdutosFiltro
     * builds the command from it.
     */
    private void preencherListaProdutos() {
        try {
            if (listaDivulgacao.getCodListaDivulgacao() != null) {
                recarregarProdutos();
                carregarProdutosFiltro();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertDialogCreator.AlertErro(this, getString(R.string.mensagemListaDivulgacaoErroGenerico));
        }
    }

    /**
     * Dispatch by view id. While the record has no code, the add-product and edit buttons both
     * save first, which creates the record, instead of opening their screens.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == layoutHolder.fabSalvar.getId()) {
            this.save();
        } else if (v.getId() == layoutHolder.fabAddProduto.getId()) {
            if (listaDivulgacao.getCodListaDivulgacao() == null) {
                this.save();
            } else {
                // The picker gets the current working set of codes so it can pre-select them. Its
                // answer comes back in onActivityResult under REQUEST_CODE_PRODUTOS.
                final Intent intent = new Intent(this, FrmListasDivulgacaoProdutos.class);
                final Bundle bundle = new Bundle();
                bundle.putString("CODLISTADIVULGACAO", listaDivulgacao.getCodListaDivulgacao());
                bundle.putStringArrayList("PRODUTOS_SELECIONADOS", getProdutosPendentes());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_PRODUTOS);
            }
        } else if (v.getId() == layoutHolder.fabNext.getId()) {
            saveAddProduto();
        } else if (v.getId() == layoutHolder.fabEdit.getId()) {
            if (listaDivulgacao.getCodListaDivulgacao() == null) {
                this.save();
            } else {
                // Editing opens a new instance of this activity in the EDITAR state for the same
                // record, instead of switching this one.
                final Intent intent = new Intent(this, FrmListasDivulgacaoFormulario.class);
                final Bundle bundle = new Bundle();
                bundle.putString("CODLISTADIVULGACAO", listaDivulgacao.getCodListaDivulgacao());
                bundle.putString("STATE","EDITAR");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (v.getId() == layoutHolder.btnModoGrid.getId()) {
            // The mode is only reapplied on a real change, so tapping the active button does
            // nothing.
            if (modoVisualizacaoAtual != MODO_GRID) {
                modoVisualizacaoAtual = MODO_GRID;
                aplicarModoVisualizacao();
            }
        } else if (v.getId() == layoutHolder.btnModoLista.getId()) {
            if (modoVisualizacaoAtual != MODO_LISTA) {
                modoVisualizacaoAtual = MODO_LISTA;
                aplicarModoVisualizacao();
            }
        }
    }

    /**
     * Saves the record after validarCampos passes, writes any pending product codes, syncs the
     * record, adds the product from a "CODPRODUTO" extra, and then puts the form into the
     * visualization state. An invalid form does nothing here apart from the name errors that
     * validarCampos sets.
     */
    private void save() {
        if (validarCampos()) {
            try {
                this.fluxoNovaListaSemConfirmar = false;

                // The message is chosen before insertOrUpdate, while a missing code still marks a
                // record that has never been saved.
                final String mensagem = (listaDivulgacao.getCodListaDivulgacao() == null)
                        ? getString(R.string.mensagemListaDivulgacaoCriada)
                        : getString(R.string.mensagemListaDivulgacaoModificada);


                listaDivulgacao.setNome(layoutHolder.textNome.getText().toString());
                listaDivulgacao.setDescricao(layoutHolder.textDescricao.getText().toString());
                listaDivulgacao.setAtivo(true);

                // Only an existing record gets its update date set.
                if (listaDivulgacao.getCodListaDivulgacao() != null) {
                    listaDivulgacao.setDataAtualizacao(new Date());
                }

                listaDivulgacao.insertOrUpdate();

                // Products are written after the record row, and the working set is then cleared
                // so later refreshes read the saved products from the database.
                if (this.produtosPendentes != null) {
                    listaDivulgacao.salvarProdutos(this.produtosPendentes);
                    this.produtosPendentes = null;
                }

                AutoSyncListaDivulgacaoCommand
                        autoSyncListaDivulgacaoCommand = new AutoSyncListaDivulgacaoCommand(banco,
                                this);
                autoSyncListaDivulgacaoCommand.sincronizarInsertOrUpdate(listaDivulgacao);

                setListaDivulgacao(listaDivulgacao);
                // If the activity was started without extras, getExtras() returns null and this
                // line throws after the record is already saved. The generic error alert is then
                // shown.
                if (this.getIntent().getExtras().getString("CODPRODUTO") != null) {
                    listaDivulgacao.adicionarProduto(this.getIntent().getExtras().getString("CODPRODUTO"));
                }

                Toast.makeText(this, mensagem, Toast.LENGTH_SHORT).show();

                // After a save, the form always switches to visualization, whatever state it
                // opened in.
                this.state = new FormularioVisualizacaoState();
                this.state.inicializarCampos(this);
                this.state.preencherDados(this);

                preencherListaProdutos();

                layoutHolder.fabSalvar.hide();
            } catch (ListaDivulgacaoException e) {
                e.printStackTrace();
                AlertDialogCreator.AlertErro(this, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                AlertDialogCreator.AlertErro(this, getString(R.string.mensagemListaDivulgacaoErroGenerico));
            }
        }
    }

    /**
     * Saves the record like save does, then opens the product picker with IS_NOVO_FLUXO. Unlike
     * save, it does not write produtosPendentes and does not run the sync command. It also sets
     * fluxoNovaListaSemConfirmar, so on the picker's return onActivityResult puts the form into
     * the draft state.
     */
    private void saveAddProduto() {
        if (validarCampos()) {
            try {

                final String mensagem = (listaDivulgacao.getCodListaDivulgacao() == null)
                        ? getString(R.string.mensagemListaDivulgacaoCriada)
                        : getString(R.string.mensagemListaDivulgacaoModificada);


                listaDivulgacao.setNome(layoutHolder.textNome.getText().toString());
                listaDivulgacao.setDescricao(layoutHolder.textDescricao.getText().toString());
                listaDivulgacao.setAtivo(true);

                if (listaDivulgacao.getCodListaDivulgacao() != null) {
                    listaDivulgacao.setDataAtualizacao(new Date());
                }

                listaDivulgacao.insertOrUpdate();
                setListaDivulgacao(listaDivulgacao);
                if (this.getIntent().getExtras().getString("CODPRODUTO") != null) {
                    listaDivulgacao.adicionarProduto(this.getIntent().getExtras().getString("CODPRODUTO"));
                }

                Toast.makeText(this, mensagem, Toast.LENGTH_SHORT).show();

                // The picker only opens when insertOrUpdate has left a code on the record.
                if (listaDivulgacao.getCodListaDivulgacao() != null) {
                    this.fluxoNovaListaSemConfirmar = true;

                    final Intent intent = new Intent(this, FrmListasDivulgacaoProdutos.class);
                    final Bundle bundle = new Bundle();
                    bundle.putString("CODLISTADIVULGACAO", listaDivulgacao.getCodListaDivulgacao());
                    bundle.putStringArrayList("PRODUTOS_SELECIONADOS", getProdutosPendentes());
                    bundle.putBoolean("IS_NOVO_FLUXO", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_PRODUTOS);
                }

                layoutHolder.fabSalvar.hide();
            } catch (ListaDivulgacaoException e) {
                e.printStackTrace();
                AlertDialogCreator.AlertErro(this, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                AlertDialogCreator.AlertErro(this, getString(R.string.mensagemListaDivulgacaoErroGenerico));
            }
        }
    }

    /**
     * Returns false when any rule fails. Only the name rules set an error on the view, while
     * missing picker codes fail silently here. The second name check runs after the first and
     * overwrites its message. An empty name ends with the "pelo menos 3" text, "ab" gets only that
     * text, and "abc" clears the error. A branch code is required only when isUsaFilial is on, so
     * in classification mode a missing code does not block saving.
     */
    private boolean validarCampos() {
        boolean validou = true;

        if (layoutHolder.textNome.getText().toString().trim().isEmpty()) {
            layoutHolder.inputNome.setError("O nome da lista é obrigatório");
            validou = false;
        } else {
            layoutHolder.inputNome.setError("");
        }

        if (layoutHolder.textNome.getText().toString().trim().length() < 3) {
            layoutHolder.inputNome.setError("O nome precisa ter pelo menos 3 caracteres.");
            validou = false;
        } else {
            layoutHolder.inputNome.setError("");
        }

        if (listaDivulgacao.getCodTabelaPreco() == null){
            validou = false;
        }

        if (listaDivulgacao.getCodPrazoPag() == null){
            validou = false;
        }

        if (Utilitarios.getParametros().isUsaFilial() && listaDivulgacao.getCodFilial() == null){
            validou = false;
        }

        return validou;
    }

    /**
     * Reports whether the in-memory product set differs from what is stored. It loads a fresh copy
     * of the record from the database, then compares the sizes and uses containsAll. With stored
     * codes [A, B], the pending set [B, A] gives false and [A, C] gives true. A failed database
     * read counts as a change.
     */
    public boolean temProdutosPendentes() {
        if (produtosPendentes == null) {
            return false;
        }

        ListaDivulgacao temp;
        ArrayList<String> codigosOriginais;
        try {
            temp = new ListaDivulgacao(banco);
            temp.setCodListaDivulgacao(listaDivulgacao.getCodListaDivulgacao());
            temp.get();
            temp.getProdutosBanco();
            codigosOriginais = temp.getCodigosProdutos();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        if (codigosOriginais.size() != produtosPendentes.size()){
            return true;
        }
        else{
            return !codigosOriginais.containsAll(produtosPendentes);
        }
    }

    private TextWatcher textWatcherNome() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(listaDivulgacao.getNome())) {
                    layoutHolder.fabSalvar.show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Lazily copies the record's codes into a new list, so removals do not touch the record's own
     * list. The list stays in use until save or a result code of 100 sets it back to null.
     */
    private ArrayList<String> getProdutosPendentes() {
        if (produtosPendentes == null) {
            produtosPendentes = new ArrayList<>(listaDivulgacao.getCodigosProdutos());
        }
        return produtosPendentes;
    }

    /**
     * With no pending edits, the products are read from the database. Otherwise the record's
     * product list is replaced in memory with one ListaDivulgacaoProduto per pending code, and
     * nothing is written until save.
     */
    public void recarregarProdutos() throws Exception {
        if (produtosPendentes == null) {
            listaDivulgacao.getProdutosBanco();
        } else {
            ArrayList<ListaDivulgacaoProduto> listaTemp = new ArrayList<>();

            for (String codProduto : produtosPendentes) {
                listaTemp.add(
                        new ListaDivulgacaoProduto(listaDivulgacao.getCodListaDivulgacao(), codProduto, banco));
            }

            listaDivulgacao.setProdutos(listaTemp);
        }

    }

    private TextWatcher textWatcherDescricao() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(listaDivulgacao.getDescricao())) {
                    layoutHolder.fabSalvar.show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    public ListaDivulgacaoFormProdutosAdapter getAdapter() {
        return adapter;
    }

    /**
     * Attaches the adapter to the RecyclerView right away, so layoutHolder must already be set.
     * onCreate creates the holder before its first call.
     */
    public void setAdapter(
            final ListaDivulgacaoFormProdutosAdapter adapter) {
        this.adapter = adapter;
        layoutHolder.lista.setAdapter(getAdapter());
    }

    public IListaDivulgacaoState getState() {
        return state;
    }

    public void setState(IListaDivulgacaoState state) {
        this.state = state;
    }

    public FrmListaDivulgacaoFormHolder getLayoutHolder() {
        return layoutHolder;
    }

    public void setLayoutHolder(FrmListaDivulgacaoFormHolder layoutHolder) {
        this.layoutHolder = layoutHolder;
    }

    public BancoDeDados getBanco() {
        return banco;
    }

    public void setBanco(BancoDeDados banco) {
        this.banco = banco;
    }

    public ListaDivulgacao getListaDivulgacao() {
        return listaDivulgacao;
    }

    public void setListaDivulgacao(ListaDivulgacao listaDivulgacao) {
        this.listaDivulgacao = listaDivulgacao;
    }

    public WidgetQuickAction.OnActionItemClickListener getActionListenerRemoverProduto() {
        return actionListenerRemoverProduto;
    }

    /**
     * Builds the price-table dialog from a cursor kept in cTabelaPreco. If the cursor has no rows,
     * neither the dialog nor the click handler is set up.
     */
    private void carregarTabelaPreco() {
        TabelasPrecos tabelaPrecos = new TabelasPrecos(banco);
        cTabelaPreco = tabelaPrecos.getCodigoAll();

        final ArrayList<Spanned> listaTabelas = TabelasPrecos.listaTabelaPreco(cTabelaPreco);

        if (cTabelaPreco.moveToFirst()) {
            layoutHolder.aTabelaPreco = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerTabelaPrecos)
                    .setSingleChoiceItems(listaTabelas.toArray(new Spanned[0]), indexTabelaPreco, eventoTabelaPreco)
                    .create();

            layoutHolder.llytTabelaPrecos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The widget receives the labels, the dialog, the request code and the current
                    // index. A choice made in a separate screen comes back through
                    // onActivityResult under REQUEST_CODE_TABELAPRECO.
                    WidgetCarregarAlertOuActivityDeSelecao.show(null,
                            listaTabelas,
                            layoutHolder.aTabelaPreco, REQUEST_CODE_TABELAPRECO, getResources().getString(R.string.cabecalhoSpinnerTabelaPrecos), "a",
                            FrmListasDivulgacaoFormulario.this, indexTabelaPreco);
                }
            });

            layoutHolder.llytTabelaPrecos.setVisibility((cTabelaPreco.getCount() <= 0) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * which is a row position in cTabelaPreco, because the labels were built from that cursor in
     * the same order. The listener is also called from onActivityResult with the stored dialog and
     * the returned index.
     */
    private DialogInterface.OnClickListener eventoTabelaPreco = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            indexTabelaPreco = which;
            cTabelaPreco.moveToPosition(indexTabelaPreco);
            final String codTabelaPreco = cTabelaPreco.getString(
                    cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO"));
            listaDivulgacao.setCodTabelaPreco(codTabelaPreco);

            // Sets the visible label for the chosen position through
            // LayoutUtils.handleSelecaoCombo, which also receives the error view and the hint.
            LayoutUtils.handleSelecaoCombo(TabelasPrecos.listaTabelaPreco(cTabelaPreco), indexTabelaPreco, layoutHolder.textTabelaPrecos,layoutHolder.textTabelaprecosError,hint);
            atualizar();

            dialog.dismiss();
        }
    };

    /**
     * Opens the payment terms and precomputes the checked position from the default term in the
     * parameters. With rows P1, P2, P3 and a default of P3, indexPrazoPag ends at 2. With no
     * default it stays 0. This only sets the checked item: the record's CODPRAZOPAG is still left
     * unset until a choice is made or the record already has one.
     */
    private void carregaPrazoPag() {
        PrazosPag prazosPag = new PrazosPag(banco);
        cPrazos = prazosPag.getAll();
        final ArrayList<Spanned> listaPrazosPag = PrazosPag.listaPrazosPag(cPrazos);

        indexPrazoPag = 0;
        if ((Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco() != null)) {
            boolean encontrou = false;
            for (boolean movePrazos = cPrazos.moveToFirst(); movePrazos; movePrazos = cPrazos.moveToNext()) {
                if (cPrazos.getString(
                        cPrazos.getColumnIndexOrThrow("CODPRAZOPAG"))
                        .equals(Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco())) {
                    encontrou = true;
                    break;
                } else {
                    indexPrazoPag++;
                }
            }
            // sem o prazo padrão na lista, volta para o primeiro
            if (!encontrou) {
                indexPrazoPag = 0;
            }
        }

        layoutHolder.aPrazoPag = new AlertDialog.Builder(this)
                .setTitle(R.string.cabecalhoSpinnerPrazoPagamento)
                .setSingleChoiceItems(listaPrazosPag.toArray(new Spanned[0]), indexPrazoPag,
                        eventoPrazoPag)
                .create();

        layoutHolder.llytPrazoPag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This picker uses the HTML labels from listaPrazosPagString, so each entry can
                // show its conditions under the description.
                WidgetCarregarAlertOuActivityDeSelecao.showItemComSubdescricao(cPrazos,
                        listaPrazosPagString(),
                        layoutHolder.aPrazoPag, REQUEST_CODE_PRAZOSPAG, getResources().getString(R.string.cabecalhoSpinnerPrazoPagamento), "",
                        FrmListasDivulgacaoFormulario.this, indexPrazoPag);

            }
        });

        layoutHolder.llytPrazoPag.setVisibility((cPrazos.getCount() <= 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * Same flow as eventoTabelaPreco, on cPrazos and CODPRAZOPAG.
     */
    private DialogInterface.OnClickListener eventoPrazoPag = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            indexPrazoPag = which;
            cPrazos.moveToPosition(indexPrazoPag);
            final String codPrazoPag = cPrazos.getString(cPrazos.getColumnIndexOrThrow("CODPRAZOPAG"));
            listaDivulgacao.setCodPrazoPag(codPrazoPag);
            LayoutUtils.handleSelecaoCombo(PrazosPag.listaPrazosPag(cPrazos), indexPrazoPag, layoutHolder.textPrazoPag,layoutHolder.textPrazoPagError, hint);
            atualizar();
            dialog.dismiss();
        }

    };

    /**
     * Builds one HTML label per payment term, in cursor order. Conditions are added after the
     * description, on a second line in small gray font separated by " | ": a minimum value above
     * 0, a minimum item count above 1, and non-zero charges when the parameter asks to show them.
     * For example, a minimum value of 100, 1 item and charges of 2 give the "Mínimo" and "+2%"
     * "Encargos" parts but no "Itens" part.
     */
    private ArrayList<String> listaPrazosPagString() {
        final ArrayList<String> list = new ArrayList<String>();
        if ((cPrazos != null) && cPrazos.moveToFirst()) {
            do {
                boolean temSubTexto = false;
                String textoCombo = cPrazos.getString(cPrazos.getColumnIndexOrThrow("DESCRICAO"));

                double vlrMinimo = cPrazos.getDouble(cPrazos.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
                int minItens = cPrazos.getInt(cPrazos.getColumnIndexOrThrow("QTD_MINIMA_ITENS"));
                double temJuros = cPrazos.getDouble(cPrazos.getColumnIndexOrThrow("ENCARGOS"));


                if(vlrMinimo > 0) {

                    textoCombo += "<br>";
                    textoCombo += "<small><small><font color=\'#bebebe\'>";
                    textoCombo += "Mínimo: "+ Formatter.nfMonetario.format(vlrMinimo)+" ";
                    temSubTexto = true;
                }
                if(minItens > 1) {
                    if(temSubTexto) {
                        textoCombo += " | ";
                    }
                    else {
                        textoCombo += "<br>";
                        textoCombo += "<small><small><font color=\'#bebebe\'>";
                    }
                    textoCombo += "Itens: "+ minItens+" ";
                    temSubTexto = true;
                }
                if (temJuros != 0 && Utilitarios.getParametros().isExibirNaCapaEncargosPrazoPag()){
                    if(temSubTexto) {
                        textoCombo += " | ";
                    }
                    else {
                        textoCombo += "<br>";
                        textoCombo += "<small><small><font color=\'#bebebe\'>";
                    }

                    // Positive charges get an explicit "+". Negative values keep their own minus
                    // sign from the formatter.
                    if(temJuros > 0) {
                        textoCombo += "Encargos: +" + Formatter.nfPercDesconto.format(temJuros) + "% ";
                    }
                    else{
                        textoCombo += "Encargos: " + Formatter.nfPercDesconto.format(temJuros) + "% ";
                    }

                    temSubTexto = true;

                }

                // The small and font tags are only opened when some condition was added, so they
                // are only closed in that case too.
                if(temSubTexto) {
                    textoCombo += "</font></small></small>";
                }

                list.add(textoCombo);
            } while (cPrazos.moveToNext());
        }
        return list;
    }

    /**
     * The branch row has three outcomes. It is hidden when isUsaFilialProduto is off. It picks
     * from branches when isUsaFilial is on. Otherwise, with isUsaClassPedFilial on, it picks from
     * order classifications. If neither of the last two parameters is on, the row is left as the
     * layout defines it.
     */
    private void carregaFilial() {
        if (!Utilitarios.getParametros().isUsaFilialProduto()) {
            layoutHolder.llytFilial.setVisibility(View.GONE);
        } else {
            if (Utilitarios.getParametros().isUsaFilial()) {
                cFilial = Filial.getAll(banco);
                final ArrayList<Spanned> listaFiliais = Filial.listaFilial(cFilial);

                // The dialog shows the cursor's DESCRICAO column, while the selection widget gets
                // the spanned labels. Both come from the same cursor, so their positions match.
                layoutHolder.aFilial = new AlertDialog.Builder(this)
                        .setTitle(R.string.cabecalhoSpinnerFilial)
                        .setSingleChoiceItems(cFilial, indexFilial, "DESCRICAO", eventoFilial)
                        .create();

                layoutHolder.llytFilial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WidgetCarregarAlertOuActivityDeSelecao.show(null,
                                listaFiliais,
                                layoutHolder.aFilial, REQUEST_CODE_FILIAL, getResources().getString(R.string.cabecalhoSpinnerFilial), "a",
                                FrmListasDivulgacaoFormulario.this, indexFilial);
                    }
                });
                layoutHolder.llytFilial.setVisibility(View.VISIBLE);

            } else if (Utilitarios.getParametros().isUsaClassPedFilial()) {
                cClassificacaoPed = new ClassificacaoPed(banco).getAll();
                final ArrayList<Spanned> listaClassPed = ClassificacaoPed.listaClassPed(cClassificacaoPed);

                // The classification dialog reuses the branch row, labels and error view, but has
                // its own cursor, index and request code.
                layoutHolder.aClassPed = new AlertDialog.Builder(this)
                        .setTitle(R.string.cabecalhoSpinnerClassificacaoPedido)
                        .setSingleChoiceItems(cClassificacaoPed, indexClassPed,
                                "DESCRICAO", eventoClassPed)
                        .create();

                layoutHolder.llytFilial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WidgetCarregarAlertOuActivityDeSelecao.show(null, listaClassPed,
                                layoutHolder.aClassPed,
                                REQUEST_CODE_CLASSPED,
                                getResources().getString(R.string.cabecalhoSpinnerClassificacaoPedido),
                                "a", FrmListasDivulgacaoFormulario.this, indexClassPed);
                    }
                });
                layoutHolder.llytFilial.setVisibility(
                        (cClassificacaoPed.getCount() <= 0) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Same flow as the other pickers, reading CODFILIAL from the row at the chosen position in
     * cFilial.
     */
    private DialogInterface.OnClickListener eventoFilial = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            indexFilial = which;
            cFilial.moveToPosition(indexFilial);
            final String codFilial = cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL"));
            listaDivulgacao.setCodFilial(codFilial);
            LayoutUtils.handleSelecaoCombo(Filial.listaFilial(cFilial), indexFilial, layoutHolder.textFilial, layoutHolder.textFilialError, hint);
            atualizar();
            dialog.dismiss();
        }
    };

    /**
     * The chosen classification's branch (its CODFILIAL) becomes the list's branch.
     */
    private DialogInterface.OnClickListener eventoClassPed = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is a row position in cClassificacaoPed. atualizar does not relabel it, because
            // that refresh only looks up branches when isUsaFilial is on.
            indexClassPed = which;
            cClassificacaoPed.moveToPosition(indexClassPed);
            final String codFilial = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODFILIAL"));
            listaDivulgacao.setCodFilial(codFilial);
            LayoutUtils.handleSelecaoCombo(ClassificacaoPed.listaClassPed(cClassificacaoPed), indexClassPed, layoutHolder.textFilial, layoutHolder.textFilialError, hint);
            atualizar();
            dialog.dismiss();
        }
    };

    /**
     * Runs before onResume on return. The state set here is therefore kept, because the record
     * already has a code by then.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        int index;

        if (requestCode == REQUEST_CODE_PRODUTOS) {
            // Result code 100 from the product picker closes this form with RESULT_OK and drops
            // any pending selection.
            if (resultCode == 100) {
                this.produtosPendentes = null;
                setResult(RESULT_OK);
                this.finish();

            } else {
                // Salvar temporariamente na memória os IDs selecionados
                if (intent != null && intent.hasExtra("PRODUTOS_SELECIONADOS")) {
                    this.produtosPendentes = intent.getStringArrayListExtra(
                            "PRODUTOS_SELECIONADOS");
                }

                // The draft state applies only after saveAddProduto opened the picker. Otherwise
                // the form returns to visualization, except that an edit session stays in editing.
                if (this.fluxoNovaListaSemConfirmar) {
                    this.state = new FormularioRascunhoState();
                } else if (!(state instanceof FormularioEditState)) {
                    this.state = new FormularioVisualizacaoState();
                }
            }

        } else if (requestCode == REQUEST_CODE_TABELAPRECO) {
            // The selection screens report a choice with result code 1 and an "INDEX" extra. The
            // index is fed to the dialog listener so both paths update the same fields.
            if (resultCode == 1) {
                index = intent.getExtras().getInt("INDEX");
                eventoTabelaPreco.onClick(layoutHolder.aTabelaPreco, index);
            }

        } else if (requestCode == REQUEST_CODE_PRAZOSPAG) {
            if (resultCode == 1) {
                index = intent.getExtras().getInt("INDEX");
                eventoPrazoPag.onClick(layoutHolder.aPrazoPag, index);
            }

        } else if (requestCode == REQUEST_CODE_FILIAL) {
            if (resultCode == 1) {
                index = intent.getExtras().getInt("INDEX");
                eventoFilial.onClick(layoutHolder.aFilial, index);
            }
        } else if (requestCode == REQUEST_CODE_CLASSPED) {
            if (resultCode == 1) {
                index = intent.getExtras().getInt("INDEX");
                eventoClassPed.onClick(layoutHolder.aClassPed, index);
            }
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
