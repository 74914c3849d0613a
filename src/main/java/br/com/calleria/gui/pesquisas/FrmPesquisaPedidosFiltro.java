/*
 * Builds the order search filter screen: the user picks a date range, an order number, several
 * multi-choice filters, a sort order and a send status, and the choices are packed into a Bundle
 * for FrmPesquisaPedidosLista. Each multi-choice filter keeps two parallel lists, the cursor
 * positions picked (indexX) and the codes read at those positions (codX), plus removable chips
 * arranged by a Flow inside a ConstraintLayout. A tap on a filter row opens a selector with a
 * request code, and onActivityResult rebuilds that filter's lists and chips from the returned
 * positions; a tap on a chip removes one entry through removerSelecaoFiltro. onCreate must fill
 * the status, sort and send label lists before iniciarObjetos reads them, and FabLimpar resets
 * every multi-choice filter at once.
 */
package br.com.calleria.gui.pesquisas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import br.com.calleria.R;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.FormasPag;
import br.com.calleria.bo.GruposClientes;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.RcaComissionado;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.interfaces.IFrmApagaPedidos;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetWaitCursor;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("NonConstantResourceId")
public class FrmPesquisaPedidosFiltro extends FrmJanelaCustomizada implements View.OnClickListener, WidgetQuickAction.OnActionItemClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, IFrmApagaPedidos {

    /**
     * Request codes handed to the selection widget and matched again in onActivityResult; each
     * filter needs its own value so a returned result reaches the branch that owns the matching
     * cursor and lists.
     */
    public static final int ACTIVITY_ID_FILIAL = 100;
    public static final int ACTIVITY_ID_TABPRECO = 200;
    public static final int ACTIVITY_ID_PRAZOPAG = 300;
    public static final int ACTIVITY_ID_FORMAPAG = 400;
    public static final int ACTIVITY_ID_CLASSPED = 500;
    public static final int ACTIVITY_ID_STATUS = 600;
    public static final int ACTIVITY_ID_GRUPOCLIENTES = 700;
    public static final int ACTIVITY_ID_PRODUTOS = 800;
    /**
     * The sort and send-status pickers are single-choice: their results are read from an INDEX
     * extra instead of the SELECTED map used by the multi-choice filters.
     */
    public static final int ACTIVITY_ID_ORDERNAR = 900;
    public static final int ACTIVITY_ID_ENVIO = 910;
    public static final int ACTIVITY_ID_RCACOMISSIONADO = 920;
    // Acima desta quantidade só o total selecionado é exibido
    private static final int maxItens = 10;
    private FloatingActionButton fabPesquisar, fabLimpar;
    private BancoDeDados banco;
    /**
     * Dates are held as dd/MM/yyyy text; the date pickers read this text back by fixed character
     * positions, so anything written into these fields must keep that layout.
     */
    private EditText editDataInicio, editDataFim, editNumeroPedido;
    private LinearLayout llytFilial, llytTabPreco, llytPrazoPag, llytFormaPag, llytClassPed, llytStatus, llytGrupoClientes, llytProdutos, llytRcaComissionado, llytOrdenar, llytEnvio;
    /**
     * Two pairs of radio buttons: FV or ERP decides which Bundle key gets the typed order number,
     * and Digitação or Faturamento decides which date column is sent.
     */
    private RadioButton rbNumeroPedidoFV, rbNumeroPedidoERP, rbFaturamento, rbDigitacao;
    /**
     * Formats today and the computed period limits; its pattern has to match the substring
     * positions used when the date pickers parse the fields.
     */
    private SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
    /**
     * Created on the main thread in onCreate, so the runnable FabPesquisar posts from its
     * background task reads views and starts the next screen on that thread.
     */
    private Handler handler;
    /**
     * Each multi-choice filter draws its chips in its own ConstraintLayout; the chips are children
     * of the layout and are only referenced by the Flow that arranges them.
     */
    private ConstraintLayout constraintFilial, constraintTabPreco, constraintFormaPag, constraintPrazoPag, constraintClassPed, constraintStatus, constraintGrupoClientes, constraintProdutos, constraintRcaComissionado;
    private Flow flowFilial, flowTabPreco, flowPrazoPag, flowFormaPag, flowClassPed, flowStatus, flowGrupoClientes, flowProdutos, flowRcaComissionado;
    /**
     * Cursor positions chosen per filter; they are handed to the selector when it is reopened and
     * are matched by value when a chip is removed.
     */
    private ArrayList<Integer> indexFilial = new ArrayList<>();
    private ArrayList<Integer> indexTabPreco = new ArrayList<>();
    private ArrayList<Integer> indexPrazoPag = new ArrayList<>();
    private ArrayList<Integer> indexFormaPag = new ArrayList<>();
    private ArrayList<Integer> indexClassPed = new ArrayList<>();
    private ArrayList<Integer> indexStatus = new ArrayList<>();
    private ArrayList<Integer> indexGrupoCliente = new ArrayList<>();
    private ArrayList<Integer> indexProdutos = new ArrayList<>();
    private ArrayList<Integer> indexRcaComissionado = new ArrayList<>();
    /**
     * Position in ordernacao, turned into ORDER BY text by retornarOrder; the starting 0 matches
     * the first label set in iniciarObjetos.
     */
    private int indexOrdernar = 0;
    /**
     * Position in envio, turned into the enviar value by retornarEnviar; 0 gives an empty string.
     */
    private int indexEnvio = 0;
    /**
     * Codes read from each filter's cursor at the positions held in the matching index list; these
     * code lists, not the positions, are what FabPesquisar sends.
     */
    private ArrayList<String> codFilialSelecionadas = new ArrayList<>();
    private ArrayList<String> codTabPrecoSelecionadas = new ArrayList<>();
    private ArrayList<String> codPrazoPagSelecionados = new ArrayList<>();
    private ArrayList<String> codFormaPagSelecionados = new ArrayList<>();
    private ArrayList<String> codClassPedSelecionadas = new ArrayList<>();
    private ArrayList<String> codStatusSelecionados = new ArrayList<>();
    private ArrayList<String> codGrupoClienteSelecionados = new ArrayList<>();
    private ArrayList<String> codProdutoSelecionados = new ArrayList<>();
    private ArrayList<String> codRcaComissionadoSelecionados = new ArrayList<>();
    /**
     * Taken from the CODCLIENTE extra; when present the customer group row is hidden and its
     * cursor never loaded, and the value is forwarded unchanged to the list screen.
     */
    private String codCliente;
    /**
     * Loaded once in iniciarObjetos and kept for the screen's lifetime because returned positions
     * are looked up in them; cFilial, cRcaComissionado and cGrupoClientes stay null when their
     * rows are hidden.
     */
    private Cursor cFilial, cTabelaPreco, cPrazosPag, cFormasPag, cClassPed, cGrupoClientes, cProdutos, cRcaComissionado;
    /**
     * Per-filter caption that shows the none-selected text or an "N SELECIONADAS" count, and is
     * hidden while the chip area is shown.
     */
    private TextView textViewConsiderarouQuantidadeFilial,
            textViewConsiderarouQuantidadeTabPreco,
            textViewConsiderarouQuantidadePrazoPag,
            textViewConsiderarouQuantidadeFormaPag,
            textViewConsiderarouQuantidadeClassPed,
            textViewConsiderarouQuantidadeStatus,
            textViewConsiderarouQuantidadeGrupoClientes,
            textViewConsiderarouQuantidadeProdutos,
            textViewConsiderarouQuantidadeRcaComissionado, textViewOrdernar, textViewEnvio;

    /**
     * Shortcut buttons that fill both date fields at once with today, the current week, the
     * current month or the current year.
     */
    private Button btnHoje, btnSemana, btnMes, btnAno;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Só a tecla voltar segue adiante; as demais são consumidas
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTituloJanela("Pesquisar Pedidos", R.drawable.ic_pesquisar_pedidos_icone);

        // The shared database instance feeds every cursor loaded in iniciarObjetos.
        banco = BancoDeDados.getInstance(this);

        handler = new Handler();
        setContentView(R.layout.frm_pesquisa_pedidos_filtro);

        // Extras may be absent; codCliente then stays null, which makes the customer group filter
        // available and sends a null codCliente to the list screen.
        if (getIntent().getExtras() != null) {
            codCliente = getIntent().getExtras().getString("CODCLIENTE");
        }
        iniciarListaStatus();
        iniciarlistaOrdernar();
        iniciarlistaEnvio();
        iniciarObjetos();
    }

    /**
     * Binds every view, registers this activity as click listener for them, hides the chip areas
     * until something is picked and loads one cursor per filter, skipping those whose parameter
     * flag or codCliente turns the row off.
     */
    public void iniciarObjetos() {
        editDataInicio = (EditText) findViewById(R.id.FrmPesquisaPedidosFiltro_editDataInicio);
        editDataFim = (EditText) findViewById(R.id.FrmPesquisaPedidosFiltro_editDataFim);
        editNumeroPedido = (EditText) findViewById(R.id.FrmPesquisaPedidosFiltro_editNumeroPedido);
        llytFilial = (LinearLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_filial_llyt);
        llytTabPreco = (LinearLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_TabPreco_llyt);
        llytPrazoPag = (LinearLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_PrazoPag_llyt);
        llytFormaPag = (LinearLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_FormaPag_llyt);
        llytClassPed = (LinearLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_ClassPed_llyt);
        llytStatus = (LinearLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_Status_llyt);
        llytGrupoClientes = (LinearLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_GrupoClientes_llyt);
        llytProdutos = (LinearLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_Produtos_llyt);
        llytRcaComissionado = (LinearLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_RcaComissionado_llyt);
        fabPesquisar = (FloatingActionButton) findViewById(R.id.FrmPesquisaPedidosFiltro_fabPesquisar);
        fabLimpar = (FloatingActionButton) findViewById(R.id.FrmPesquisaPedidosFiltro_fabLimpar);
        btnHoje = (Button) findViewById(R.id.FrmPesquisaPedidosFiltro_btnDataHoje);
        btnSemana = (Button) findViewById(R.id.FrmPesquisaPedidosFiltro_btnDataSemana);
        btnMes = (Button) findViewById(R.id.FrmPesquisaPedidosFiltro_btnDataMes);
        btnAno = (Button) findViewById(R.id.FrmPesquisaPedidosFiltro_btnDataAno);

        flowFilial = (Flow) findViewById(R.id.FrmPesquisaPedidosFiltro_filial_flow);
        flowTabPreco = (Flow) findViewById(R.id.FrmPesquisaPedidosFiltro_tabPreco_flow);
        flowFormaPag = (Flow) findViewById(R.id.FrmPesquisaPedidosFiltro_FormaPag_flow);
        flowPrazoPag = (Flow) findViewById(R.id.FrmPesquisaPedidosFiltro_PrazoPag_flow);
        flowClassPed = (Flow) findViewById(R.id.FrmPesquisaPedidosFiltro_ClassPed_flow);
        flowStatus = (Flow) findViewById(R.id.FrmPesquisaPedidosFiltro_Status_flow);
        flowGrupoClientes = (Flow) findViewById(R.id.FrmPesquisaPedidosFiltro_GrupoClientes_flow);
        flowProdutos = (Flow) findViewById(R.id.FrmPesquisaPedidosFiltro_Produtos_flow);
        flowRcaComissionado = (Flow) findViewById(R.id.FrmPesquisaPedidosFiltro_RcaComissionado_flow);


        constraintFilial = (ConstraintLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_filial_constraint);
        constraintTabPreco = (ConstraintLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_tabPreco_constraint);
        constraintFormaPag = (ConstraintLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_FormaPag_constraint);
        constraintPrazoPag = (ConstraintLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_PrazoPag_constraint);
        constraintClassPed = (ConstraintLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_ClassPed_constraint);
        constraintStatus = (ConstraintLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_Status_constraint);
        constraintGrupoClientes = (ConstraintLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_GrupoClientes_constraint);
        constraintProdutos = (ConstraintLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_Produtos_constraint);
        constraintRcaComissionado = (ConstraintLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_RcaComissionado_constraint);

        textViewConsiderarouQuantidadeFilial = (TextView) findViewById(R.id.FrmPesquisaPedidosFiltro_filial_textViewConsiderarouQuantidade);
        textViewConsiderarouQuantidadeTabPreco = (TextView) findViewById(R.id.FrmPesquisaPedidosFiltro_tabPreco_textViewConsiderarouQuantidade);
        textViewConsiderarouQuantidadeFormaPag = (TextView) findViewById(R.id.FrmPesquisaPedidosFiltro_FormaPag_textViewConsiderarouQuantidade);
        textViewConsiderarouQuantidadePrazoPag = (TextView) findViewById(R.id.FrmPesquisaPedidosFiltro_PrazoPag_textViewConsiderarouQuantidade);
        textViewConsiderarouQuantidadeClassPed = (TextView) findViewById(R.id.FrmPesquisaPedidosFiltro_classPed_textViewConsiderarouQuantidade);
        textViewConsiderarouQuantidadeStatus = (TextView) findViewById(R.id.FrmPesquisaPedidosFiltro_Status_textViewConsiderarouQuantidade);
        textViewConsiderarouQuantidadeGrupoClientes = (TextView) findViewById(R.id.FrmPesquisaPedidosFiltro_GrupoClientes_textViewConsiderarouQuantidade);
        textViewConsiderarouQuantidadeProdutos = (TextView) findViewById(R.id.FrmPesquisaPedidosFiltro_Produtos_textViewConsiderarouQuantidade);
        textViewConsiderarouQuantidadeRcaComissionado = (TextView) findViewById(R.id.FrmPesquisaPedidosFiltro_RcaComissionado_textViewConsiderarouQuantidade);

        rbNumeroPedidoERP = (RadioButton) findViewById(R.id.FrmPesquisaPedidosFiltro_btnNumeroPedidoERP);
        rbNumeroPedidoFV = (RadioButton) findViewById(R.id.FrmPesquisaPedidosFiltro_btnNumeroPedidoFV);
        rbDigitacao = (RadioButton) findViewById(R.id.FrmPesquisaPedidosFiltro_rbDigitacao);
        rbFaturamento = (RadioButton) findViewById(R.id.FrmPesquisaPedidosFiltro_rbFaturamento);

        llytOrdenar = (LinearLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_Ordernar_llyt);
        textViewOrdernar = (TextView) findViewById(R.id.FrmPesquisaPedidosFiltro_Ordernar_textSpin);
        llytEnvio = (LinearLayout) findViewById(R.id.FrmPesquisaPedidosFiltro_Envio_llyt);
        textViewEnvio = (TextView) findViewById(R.id.FrmPesquisaPedidosFiltro_Envio_textSpin);


        // Radio clicks go through onClick, where each click unchecks its partner so every pair
        // holds a single choice.
        rbNumeroPedidoERP.setOnClickListener(this);
        rbNumeroPedidoFV.setOnClickListener(this);
        rbDigitacao.setOnClickListener(this);
        rbFaturamento.setOnClickListener(this);

        llytOrdenar.setOnClickListener(this);
        llytEnvio.setOnClickListener(this);

        // Chip areas start hidden; the captions stay visible until a selection arrives in
        // onActivityResult.
        constraintFilial.setVisibility(View.GONE);
        constraintTabPreco.setVisibility(View.GONE);
        constraintFormaPag.setVisibility(View.GONE);
        constraintPrazoPag.setVisibility(View.GONE);
        constraintClassPed.setVisibility(View.GONE);
        constraintStatus.setVisibility(View.GONE);
        constraintGrupoClientes.setVisibility(View.GONE);
        constraintProdutos.setVisibility(View.GONE);

        editDataInicio.setOnClickListener(this);
        editDataFim.setOnClickListener(this);
        llytFilial.setOnClickListener(this);
        llytTabPreco.setOnClickListener(this);
        llytPrazoPag.setOnClickListener(this);
        llytFormaPag.setOnClickListener(this);
        llytClassPed.setOnClickListener(this);
        llytStatus.setOnClickListener(this);
        llytGrupoClientes.setOnClickListener(this);
        llytProdutos.setOnClickListener(this);
        llytRcaComissionado.setOnClickListener(this);

        fabPesquisar.setOnClickListener(this);
        fabLimpar.setOnClickListener(this);

        btnHoje.setOnClickListener(this);
        btnSemana.setOnClickListener(this);
        btnMes.setOnClickListener(this);
        btnAno.setOnClickListener(this);

        // With the filial parameter off, the row is set GONE and cFilial stays null; a GONE row
        // cannot be tapped, so llytFilial is not reached with a null cursor.
        if (Utilitarios.getParametros().isUsaFilial()) {
            cFilial = Filial.getAll(banco);
        } else {
            llytFilial.setVisibility(View.GONE);
        }

        // Same pattern for the commissioned RCA filter: cursor loaded only when its parameter is
        // on, row hidden otherwise.
        if (Utilitarios.getParametros().isUsaRcaComissionado()) {
            cRcaComissionado = RcaComissionado.getAll(banco);
        } else {
            llytRcaComissionado.setVisibility(View.GONE);
        }

        // These cursors load unconditionally; each must expose DESCRICAO for the labels and the
        // code column read back in onActivityResult.
        cTabelaPreco = TabelasPrecos.getDescricaoAll(banco, null, null);
        cPrazosPag = PrazosPag.getAll(banco);
        cFormasPag = FormasPag.getAll(banco);
        cClassPed = ClassificacaoPed.getAll(banco);

        // A fixed customer makes the customer group filter meaningless here, so the row is hidden
        // and cGrupoClientes is left null.
        if (codCliente != null) {
            llytGrupoClientes.setVisibility(View.GONE);
        } else {
            cGrupoClientes = GruposClientes.getAll(banco);
        }
        cProdutos = Produtos.getAll(banco);


        // Labels start on the first sort option and on envio at indexEnvio, which is 0 at this
        // point, so both lists must already be filled.
        textViewOrdernar.setText(ordernacao.get(0));
        textViewEnvio.setText(envio.get(indexEnvio));

    }


    /**
     * Tags each chip with the filter it belongs to, so a tap on the chip reaches the matching
     * branch of removerSelecaoFiltro.
     */
    enum Campos {
        FILIAL,
        TABPRECO,
        PRAZOPAG,
        FORMAPAG,
        CLASSPED,
        STATUS,
        GRUPOCLIENTES,
        PRODUTOS,
        RCACOMISSIONADO
    }


    /**
     * The chip is added to the ConstraintLayout first and then referenced by the Flow, which
     * arranges views of that layout by id; the id comes from criarNovoTextView.
     */
    private void addTextViewtoLayout(Flow flow, ConstraintLayout constraintLayout, String descricao, String codigo, int index, Campos nomeTabela, String corFundo) {

        View textView = criarNovoTextView(this, descricao, codigo, index, nomeTabela, corFundo);

        constraintLayout.addView(textView);
        flow.addView(textView);
    }

    /**
     * Drops every TextView child from both the Flow and the layout, leaving other children such as
     * the Flow helper in place. childCount is read once, so once children are removed the later
     * indices run past the end; getChildAt then returns null, which fails the instanceof test.
     * Example with children Flow, A, B: i 0 keeps Flow, i 1 removes A and steps back, i 1 again
     * removes B, and the remaining passes see null.
     */
    private void removerTodosTextViewDoFlow(Flow flow, ConstraintLayout constraintLayout) {
        int childCount = constraintLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            try {
                View view = constraintLayout.getChildAt(i);
                if (view instanceof TextView) {
                    flow.removeView(view);
                    constraintLayout.removeView(view);
                    // Os filhos seguintes sobem uma posição após a remoção
                    i -= 1;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Both steps are needed: the Flow only holds a reference to the chip, while the layout is its
     * actual parent.
     */
    private void removerTextViewDoFlow(Flow flow, ConstraintLayout constraintLayout, View textView) {

        flow.removeView(textView);
        constraintLayout.removeView(textView);

    }

    /**
     * Called from a chip's click handler with the position and code captured when the chip was
     * made; removes them from the filter's two lists, drops the chip, and once the position list
     * is empty hides the chip area and restores the none-selected caption. Chips exist only for
     * selections of at most maxItens, so no count caption has to be refreshed here.
     */
    private void removerSelecaoFiltro(Campos nomeTabela, String codigo, int index, View textView) {
        switch (nomeTabela) {
            case FILIAL:
                removerIndex(indexFilial, index);
                removerCodigo(codFilialSelecionadas, codigo);
                removerTextViewDoFlow(flowFilial, constraintFilial, textView);
                if (indexFilial.isEmpty()) {
                    constraintFilial.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeFilial.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeFilial.setVisibility(View.VISIBLE);
                }
                break;
            case TABPRECO:
                removerIndex(indexTabPreco, index);
                removerCodigo(codTabPrecoSelecionadas, codigo);
                removerTextViewDoFlow(flowTabPreco, constraintTabPreco, textView);
                if (indexTabPreco.isEmpty()) {
                    constraintTabPreco.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeTabPreco.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeTabPreco.setVisibility(View.VISIBLE);
                }
                break;
            case PRAZOPAG:
                removerIndex(indexPrazoPag, index);
                removerCodigo(codPrazoPagSelecionados, codigo);
                removerTextViewDoFlow(flowPrazoPag, constraintPrazoPag, textView);
                if (indexPrazoPag.isEmpty()) {
                    constraintPrazoPag.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadePrazoPag.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadePrazoPag.setVisibility(View.VISIBLE);
                }
                break;
            case FORMAPAG:
                removerIndex(indexFormaPag, index);
                removerCodigo(codFormaPagSelecionados, codigo);
                removerTextViewDoFlow(flowFormaPag, constraintFormaPag, textView);
                if (indexFormaPag.isEmpty()) {
                    constraintFormaPag.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeFormaPag.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeFormaPag.setVisibility(View.VISIBLE);
                }
                break;
            case CLASSPED:
                removerIndex(indexClassPed, index);
                removerCodigo(codClassPedSelecionadas, codigo);
                removerTextViewDoFlow(flowClassPed, constraintClassPed, textView);
                if (indexClassPed.isEmpty()) {
                    constraintClassPed.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeClassPed.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeClassPed.setVisibility(View.VISIBLE);
                }
                break;
            // For status chips the code is the position written as text, so both removals match
            // the same number.
            case STATUS:
                removerIndex(indexStatus, index);
                removerCodigo(codStatusSelecionados, codigo);
                removerTextViewDoFlow(flowStatus, constraintStatus, textView);
                if (indexStatus.isEmpty()) {
                    constraintStatus.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeStatus.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeStatus.setVisibility(View.VISIBLE);
                }
                break;
            case GRUPOCLIENTES:
                removerIndex(indexGrupoCliente, index);
                removerCodigo(codGrupoClienteSelecionados, codigo);
                removerTextViewDoFlow(flowGrupoClientes, constraintGrupoClientes, textView);
                if (indexGrupoCliente.isEmpty()) {
                    constraintGrupoClientes.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeGrupoClientes.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeGrupoClientes.setVisibility(View.VISIBLE);
                }
                break;
            case PRODUTOS:
                removerIndex(indexProdutos, index);
                removerCodigo(codProdutoSelecionados, codigo);
                removerTextViewDoFlow(flowProdutos, constraintProdutos, textView);
                if (indexProdutos.isEmpty()) {
                    constraintProdutos.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeProdutos.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeProdutos.setVisibility(View.VISIBLE);
                }
                break;
            case RCACOMISSIONADO:
                removerIndex(indexRcaComissionado, index);
                removerCodigo(codRcaComissionadoSelecionados, codigo);
                removerTextViewDoFlow(flowRcaComissionado, constraintRcaComissionado, textView);
                if (indexRcaComissionado.isEmpty()) {
                    constraintRcaComissionado.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeRcaComissionado.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeRcaComissionado.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Removes every occurrence of index, not just the first, by comparing unboxed values; an empty
     * list or an absent value leaves the list as it was. Example: [2, 5, 2] with index 2 becomes
     * [5].
     */
    public static void removerIndex(ArrayList<Integer> array, int index) {

        Iterator<Integer> iterator = array.iterator();
        while (iterator.hasNext()) {

            int next = iterator.next();

            if (next == index) {
                iterator.remove();
            }

        }
    }

    /**
     * Code counterpart of removerIndex, matched with equals; every equal entry is removed, and an
     * absent code leaves the list unchanged.
     */
    public static void removerCodigo(ArrayList<String> array, String codigo) {

        Iterator<String> iterator = array.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();

            if (next.equals(codigo)) {
                iterator.remove();
            }

        }
    }


    /**
     * Opens the multi-choice selector over cFilial with its labels and the current indexFilial;
     * the answer returns to onActivityResult under ACTIVITY_ID_FILIAL. An empty cursor shows an
     * error dialog instead of an empty selector.
     */
    private void llytFilial() {

        if (cFilial.getCount() > 0) {
            WidgetCarregarAlertOuActivityDeSelecao.showMultiple(cFilial,
                    listaFilial(), ACTIVITY_ID_FILIAL,
                    "Filial",
                    "a",
                    FrmPesquisaPedidosFiltro.this, indexFilial);
        } else {
            new AlertDialog.Builder(FrmPesquisaPedidosFiltro.this).setTitle(R.string.tituloAlertErro)
                    .setMessage("Não há filiais disponíveis!")
                    .setPositiveButton("Ok", null)
                    .create().show();
        }
    }

    /**
     * Same flow for the commissioned RCA cursor, answered under ACTIVITY_ID_RCACOMISSIONADO.
     */
    private void llytRcaComissionado() {

        if (cRcaComissionado.getCount() > 0) {
            WidgetCarregarAlertOuActivityDeSelecao.showMultiple(cRcaComissionado,
                    listaRcaComissionado(), ACTIVITY_ID_RCACOMISSIONADO,
                    "Rca Comissionado",
                    "a",
                    FrmPesquisaPedidosFiltro.this, indexRcaComissionado);
        } else {
            new AlertDialog.Builder(FrmPesquisaPedidosFiltro.this).setTitle(R.string.tituloAlertErro)
                    .setMessage("Não há rca's comissionados disponíveis!")
                    .setPositiveButton("Ok", null)
                    .create().show();
        }
    }

    /**
     * Builds one label per cursor row in row order, so label i is cursor position i, the same
     * number that comes back as a SELECTED key. DESCRICAO is parsed as HTML, so markup in it is
     * rendered rather than shown. A null cursor yields an empty list.
     */
    private ArrayList<Spanned> listaFilial() {
        ArrayList<Spanned> result = new ArrayList<>();

        if (cFilial != null) {

            cFilial.moveToPosition(0);
            if (cFilial.moveToFirst()) {
                do {
                    String s = cFilial.getString(cFilial.getColumnIndexOrThrow("DESCRICAO"));
                    result.add(Html.fromHtml(s));
                } while (cFilial.moveToNext());
            }
        }

        return result;
    }

    /**
     * Same row-ordered label building as listaFilial, for cRcaComissionado.
     */
    private ArrayList<Spanned> listaRcaComissionado() {
        ArrayList<Spanned> result = new ArrayList<>();

        if (cRcaComissionado != null) {

            cRcaComissionado.moveToPosition(0);
            if (cRcaComissionado.moveToFirst()) {
                do {
                    String s = cRcaComissionado.getString(cRcaComissionado.getColumnIndexOrThrow("DESCRICAO"));
                    result.add(Html.fromHtml(s));
                } while (cRcaComissionado.moveToNext());
            }
        }

        return result;
    }


    /**
     * Multi-choice selector over the price table cursor; results return under ACTIVITY_ID_TABPRECO
     * and are read from the CODTABELAPRECO column.
     */
    private void llytTabPreco() {

        if (cTabelaPreco.getCount() > 0) {
            WidgetCarregarAlertOuActivityDeSelecao.showMultiple(cTabelaPreco,
                    listaTabelaPrecoString(), ACTIVITY_ID_TABPRECO,
                    "Tabela de Preço",
                    "a",
                    FrmPesquisaPedidosFiltro.this, indexTabPreco);
        } else {
            new AlertDialog.Builder(FrmPesquisaPedidosFiltro.this).setTitle(R.string.tituloAlertErro)
                    .setMessage("Não há tabelas de preço disponíveis!")
                    .setPositiveButton("Ok", null)
                    .create().show();
        }
    }

    /**
     * Like listaFilial, but a cursor with no rows is skipped up front and gives an empty list.
     */
    private ArrayList<Spanned> listaTabelaPrecoString() {
        ArrayList<Spanned> result = new ArrayList<>();

        if (cTabelaPreco != null && cTabelaPreco.getCount() > 0) {

            if (cTabelaPreco.moveToFirst()) {
                do {
                    String s = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("DESCRICAO"));
                    result.add(Html.fromHtml(s));
                } while (cTabelaPreco.moveToNext());
            }
        }
        return result;
    }


    /**
     * Multi-choice selector over the payment term cursor; results return under
     * ACTIVITY_ID_PRAZOPAG and are read from CODPRAZOPAG.
     */
    private void llytPrazoPag() {
        if (cPrazosPag.getCount() > 0) {
            WidgetCarregarAlertOuActivityDeSelecao.showMultiple(cPrazosPag,
                    listaPrazoPagString(), ACTIVITY_ID_PRAZOPAG,
                    "Prazo de Pagamento",
                    "a",
                    FrmPesquisaPedidosFiltro.this, indexPrazoPag);
        } else {
            new AlertDialog.Builder(FrmPesquisaPedidosFiltro.this).setTitle(R.string.tituloAlertErro)
                    .setMessage("Não há prazos de pagamento disponíveis!")
                    .setPositiveButton("Ok", null)
                    .create().show();
        }
    }

    /**
     * Row-ordered labels from cPrazosPag; list position equals cursor position.
     */
    private ArrayList<Spanned> listaPrazoPagString() {
        ArrayList<Spanned> result = new ArrayList<>();

        if (cPrazosPag != null && cPrazosPag.getCount() > 0) {

            if (cPrazosPag.moveToFirst()) {
                do {
                    String s = cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("DESCRICAO"));
                    result.add(Html.fromHtml(s));
                } while (cPrazosPag.moveToNext());
            }
        }
        return result;
    }

    /**
     * Multi-choice selector over the payment form cursor; results return under
     * ACTIVITY_ID_FORMAPAG and are read from CODFORMAPAG.
     */
    private void llytFormaPag() {
        if (cFormasPag.getCount() > 0) {
            WidgetCarregarAlertOuActivityDeSelecao.showMultiple(cFormasPag,
                    listaFormaPagString(), ACTIVITY_ID_FORMAPAG,
                    "Forma de Pagamento",
                    "a",
                    FrmPesquisaPedidosFiltro.this, indexFormaPag);
        } else {
            new AlertDialog.Builder(FrmPesquisaPedidosFiltro.this).setTitle(R.string.tituloAlertErro)
                    .setMessage("Não há Formas de pagamento disponíveis!")
                    .setPositiveButton("Ok", null)
                    .create().show();
        }
    }


    /**
     * Row-ordered labels from cFormasPag; list position equals cursor position.
     */
    private ArrayList<Spanned> listaFormaPagString() {
        ArrayList<Spanned> result = new ArrayList<>();

        if (cFormasPag != null && cFormasPag.getCount() > 0) {

            if (cFormasPag.moveToFirst()) {
                do {
                    String s = cFormasPag.getString(cFormasPag.getColumnIndexOrThrow("DESCRICAO"));
                    result.add(Html.fromHtml(s));
                } while (cFormasPag.moveToNext());
            }
        }
        return result;
    }

    /**
     * Multi-choice selector over the order classification cursor; results return under
     * ACTIVITY_ID_CLASSPED and are read from CODCLASSIFICACAOPED.
     */
    private void llytClassPed() {

        if (cClassPed.getCount() > 0) {
            WidgetCarregarAlertOuActivityDeSelecao.showMultiple(cClassPed,
                    listaClassPed(), ACTIVITY_ID_CLASSPED,
                    "Classificação de Pedido",
                    "a",
                    FrmPesquisaPedidosFiltro.this, indexClassPed);
        } else {
            new AlertDialog.Builder(FrmPesquisaPedidosFiltro.this).setTitle(R.string.tituloAlertErro)
                    .setMessage("Não há Classificão de Pedido disponível!")
                    .setPositiveButton("Ok", null)
                    .create().show();
        }
    }

    /**
     * Row-ordered labels from cClassPed; list position equals cursor position.
     */
    private ArrayList<Spanned> listaClassPed() {
        ArrayList<Spanned> result = new ArrayList<>();

        if (cClassPed != null && cClassPed.getCount() > 0) {

            if (cClassPed.moveToFirst()) {
                do {
                    String s = cClassPed.getString(cClassPed.getColumnIndexOrThrow("DESCRICAO"));
                    result.add(Html.fromHtml(s));
                } while (cClassPed.moveToNext());
            }
        }
        return result;
    }

    /**
     * Status has no cursor: the fixed status label list is offered, and the positions 0 to 10 it
     * returns are used directly as status codes.
     */
    private void llytStatus() {
        WidgetCarregarAlertOuActivityDeSelecao.showMultiple(null,
                status, ACTIVITY_ID_STATUS,
                "Status de Pedido",
                "a",
                FrmPesquisaPedidosFiltro.this, indexStatus);
    }

    /**
     * Single-choice picker over ordernacao with the current indexOrdernar; the chosen INDEX
     * returns under ACTIVITY_ID_ORDERNAR.
     */
    private void llytOrdernar() {

        WidgetCarregarAlertOuActivityDeSelecao.showV2(null,
                ordernacao, null, ACTIVITY_ID_ORDERNAR,
                "Ordernar",
                "a",
                this, indexOrdernar);
    }

    /**
     * Single-choice picker over envio with the current indexEnvio; the chosen INDEX returns under
     * ACTIVITY_ID_ENVIO.
     */
    private void llytEnvio() {
        WidgetCarregarAlertOuActivityDeSelecao.showV2(null,
                envio, null, ACTIVITY_ID_ENVIO,
                "Status de Envio",
                "a",
                this, indexEnvio);
    }

    /**
     * Reached only while codCliente is null, because otherwise the row is hidden and
     * cGrupoClientes is never loaded.
     */
    private void llytGrupoClientes() {
        if (cGrupoClientes.getCount() > 0) {
            WidgetCarregarAlertOuActivityDeSelecao.showMultiple(cGrupoClientes,
                    listaGrupoCliente(), ACTIVITY_ID_GRUPOCLIENTES,
                    "Grupo de Cliente",
                    "a",
                    FrmPesquisaPedidosFiltro.this, indexGrupoCliente);
        } else {
            new AlertDialog.Builder(FrmPesquisaPedidosFiltro.this).setTitle(R.string.tituloAlertErro)
                    .setMessage("Não há Grupo de Clientes disponível!")
                    .setPositiveButton("Ok", null)
                    .create().show();
        }

    }

    /**
     * Row-ordered labels from cGrupoClientes; list position equals cursor position.
     */
    private ArrayList<Spanned> listaGrupoCliente() {
        ArrayList<Spanned> result = new ArrayList<>();

        if (cGrupoClientes != null && cGrupoClientes.getCount() > 0) {

            if (cGrupoClientes.moveToFirst()) {
                do {
                    String s = cGrupoClientes.getString(cGrupoClientes.getColumnIndexOrThrow("DESCRICAO"));
                    result.add(Html.fromHtml(s));
                } while (cGrupoClientes.moveToNext());
            }
        }
        return result;
    }

    /**
     * Multi-choice selector over the product cursor; results return under ACTIVITY_ID_PRODUTOS,
     * where COR_FUNDO is read as well to tint the chips.
     */
    private void llytProdutos() {
        if (cProdutos.getCount() > 0) {
            WidgetCarregarAlertOuActivityDeSelecao.showMultiple(cProdutos,
                    listaProdutos(), ACTIVITY_ID_PRODUTOS,
                    "Produtos",
                    "a",
                    FrmPesquisaPedidosFiltro.this, indexProdutos);
        } else {
            new AlertDialog.Builder(FrmPesquisaPedidosFiltro.this).setTitle(R.string.tituloAlertErro)
                    .setMessage("Não há produto disponível!")
                    .setPositiveButton("Ok", null)
                    .create().show();
        }
    }

    /**
     * Row-ordered labels from cProdutos; list position equals cursor position.
     */
    private ArrayList<Spanned> listaProdutos() {
        ArrayList<Spanned> result = new ArrayList<>();

        if (cProdutos != null && cProdutos.getCount() > 0) {

            if (cProdutos.moveToFirst()) {
                do {
                    String s = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
                    result.add(Html.fromHtml(s));
                } while (cProdutos.moveToNext());
            }
        }
        return result;
    }

    /**
     * Collects the whole filter state into a Bundle and opens FrmPesquisaPedidosLista for a
     * result, while a wait cursor task runs.
     */
    private void FabPesquisar() {

        new Pedidos(banco, "TB_PEDIDOS");

        WidgetWaitCursor wiwc = new WidgetWaitCursor(this, new Handler()) {

            @Override
            protected Void doInBackground(Void... arg0) {

                // doInBackground does not run on the main thread, so the view reads and
                // startActivityForResult are posted through handler instead of being done here;
                // the task returns as soon as the runnable is posted.
                handler.post(new Runnable() {
                    public void run() {

                        Intent intent = new Intent(FrmPesquisaPedidosFiltro.this, FrmPesquisaPedidosLista.class);
                        Bundle bundle = new Bundle();
                        // ORDER BY text from retornarOrder, e.g. indexOrdernar 4 sends
                        // TOTAL_PEDIDO DESC.
                        bundle.putString("order", retornarOrder());

                        // The typed number goes to at most one of the two keys, chosen by the
                        // checked radio, and the other key gets an empty string. Example: text 123
                        // with ERP checked sends numeroPedido "" and numeroPedidoErp "123"; empty
                        // text sends "" to both.
                        bundle.putString("numeroPedido", !editNumeroPedido.getText().toString().isEmpty() && rbNumeroPedidoFV.isChecked() ? editNumeroPedido.getText().toString() : "");
                        bundle.putString("numeroPedidoErp", !editNumeroPedido.getText().toString().isEmpty() && rbNumeroPedidoERP.isChecked() ? editNumeroPedido.getText().toString() : "");
                        // Empty date text is sent as null rather than an empty string; otherwise
                        // the dd/MM/yyyy text goes exactly as shown in the field.
                        bundle.putString("dataInicio", editDataInicio.getText().toString().isEmpty() ? null : editDataInicio.getText().toString());
                        bundle.putString("dataFim", editDataFim.getText().toString().isEmpty() ? null : editDataFim.getText().toString());
                        // Names the date column the range applies to: DATAHORA while Digitação is
                        // checked, DATA_FATURAMENTO in every other case.
                        bundle.putString("campoData", rbDigitacao.isChecked() ? "DATAHORA" : "DATA_FATURAMENTO");
                        // Code lists are sent, not cursor positions; a filter with nothing picked
                        // sends an empty list.
                        bundle.putStringArrayList("codFilialSelecionadas", codFilialSelecionadas);
                        bundle.putStringArrayList("codTabPrecoSelecionadas", codTabPrecoSelecionadas);
                        bundle.putStringArrayList("codPrazoPagSelecionados", codPrazoPagSelecionados);
                        bundle.putStringArrayList("codFormaPagSelecionados", codFormaPagSelecionados);
                        bundle.putStringArrayList("codClassPedSelecionadas", codClassPedSelecionadas);
                        bundle.putStringArrayList("codStatusSelecionados", codStatusSelecionados);
                        // The key is codGrupoSelecionados, which differs from the field name; the
                        // receiving screen must read it under this key.
                        bundle.putStringArrayList("codGrupoSelecionados", codGrupoClienteSelecionados);
                        bundle.putStringArrayList("codProdutoSelecionados", codProdutoSelecionados);
                        bundle.putStringArrayList("codRcaComissionadoSelecionados", codRcaComissionadoSelecionados);
                        bundle.putString("codCliente", codCliente);
                        // "1", "0" or "" as mapped by retornarEnviar from indexEnvio.
                        bundle.putString("enviar", retornarEnviar());

                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1000);
                    }
                });
                return null;
            }

        };
        wiwc.execute();

    }


    /**
     * Returns every multi-choice filter, both dates, the order number and both radio pairs to
     * their starting state, while indexOrdernar and indexEnvio and their labels are kept. Each
     * list is replaced by a new empty instance, so the next selector call receives an empty list
     * of positions.
     */
    private void FabLimpar() {

        // Chips are removed from each filter first; the lists are reset afterwards and the
        // captions set back to the none-selected text.
        removerTodosTextViewDoFlow(flowFilial, constraintFilial);
        removerTodosTextViewDoFlow(flowTabPreco, constraintTabPreco);
        removerTodosTextViewDoFlow(flowPrazoPag, constraintPrazoPag);
        removerTodosTextViewDoFlow(flowFormaPag, constraintFormaPag);
        removerTodosTextViewDoFlow(flowClassPed, constraintClassPed);
        removerTodosTextViewDoFlow(flowStatus, constraintStatus);
        removerTodosTextViewDoFlow(flowGrupoClientes, constraintGrupoClientes);
        removerTodosTextViewDoFlow(flowProdutos, constraintProdutos);
        removerTodosTextViewDoFlow(flowRcaComissionado, constraintRcaComissionado);

        indexFilial = new ArrayList<>();
        codFilialSelecionadas = new ArrayList<>();

        indexTabPreco = new ArrayList<>();
        codTabPrecoSelecionadas = new ArrayList<>();

        indexPrazoPag = new ArrayList<>();
        codPrazoPagSelecionados = new ArrayList<>();

        indexFormaPag = new ArrayList<>();
        codFormaPagSelecionados = new ArrayList<>();

        indexClassPed = new ArrayList<>();
        codClassPedSelecionadas = new ArrayList<>();

        indexStatus = new ArrayList<>();
        codStatusSelecionados = new ArrayList<>();

        indexGrupoCliente = new ArrayList<>();
        codGrupoClienteSelecionados = new ArrayList<>();

        indexProdutos = new ArrayList<>();
        codProdutoSelecionados = new ArrayList<>();

        indexRcaComissionado = new ArrayList<>();
        codRcaComissionadoSelecionados = new ArrayList<>();

        editDataInicio.setText("");
        editDataFim.setText("");

        textViewConsiderarouQuantidadeFilial.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
        textViewConsiderarouQuantidadeFilial.setVisibility(View.VISIBLE);

        textViewConsiderarouQuantidadeTabPreco.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
        textViewConsiderarouQuantidadeTabPreco.setVisibility(View.VISIBLE);

        textViewConsiderarouQuantidadePrazoPag.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
        textViewConsiderarouQuantidadePrazoPag.setVisibility(View.VISIBLE);

        textViewConsiderarouQuantidadeFormaPag.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
        textViewConsiderarouQuantidadeFormaPag.setVisibility(View.VISIBLE);

        textViewConsiderarouQuantidadeClassPed.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
        textViewConsiderarouQuantidadeClassPed.setVisibility(View.VISIBLE);

        textViewConsiderarouQuantidadeStatus.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
        textViewConsiderarouQuantidadeStatus.setVisibility(View.VISIBLE);

        textViewConsiderarouQuantidadeGrupoClientes.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
        textViewConsiderarouQuantidadeGrupoClientes.setVisibility(View.VISIBLE);

        textViewConsiderarouQuantidadeProdutos.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
        textViewConsiderarouQuantidadeProdutos.setVisibility(View.VISIBLE);

        textViewConsiderarouQuantidadeRcaComissionado.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
        textViewConsiderarouQuantidadeRcaComissionado.setVisibility(View.VISIBLE);

        editNumeroPedido.setText("");
        // Back to the starting pair choices: FV number and Digitação date column, the same pairs
        // onClick keeps exclusive.
        rbNumeroPedidoFV.setChecked(true);
        rbNumeroPedidoERP.setChecked(false);
        rbDigitacao.setChecked(true);
        rbFaturamento.setChecked(false);


    }


    /**
     * Labels for statuses 0 to 10 in order. A position here is the status code stored in
     * codStatusSelecionados and the number switched on in onActivityResult, so this order must
     * stay aligned with the getLegendaPedidoStatusN getters.
     */
    public ArrayList<Spanned> status = new ArrayList<>();

    /**
     * Filled once in onCreate from the parameter legends, each parsed as HTML so markup in a
     * legend is rendered.
     */
    private void iniciarListaStatus() {

        status.add(Html.fromHtml(Utilitarios.getParametros().getLegendaPedidoStatus0()));
        status.add(Html.fromHtml(Utilitarios.getParametros().getLegendaPedidoStatus1()));
        status.add(Html.fromHtml(Utilitarios.getParametros().getLegendaPedidoStatus2()));
        status.add(Html.fromHtml(Utilitarios.getParametros().getLegendaPedidoStatus3()));
        status.add(Html.fromHtml(Utilitarios.getParametros().getLegendaPedidoStatus4()));
        status.add(Html.fromHtml(Utilitarios.getParametros().getLegendaPedidoStatus5()));
        status.add(Html.fromHtml(Utilitarios.getParametros().getLegendaPedidoStatus6()));
        status.add(Html.fromHtml(Utilitarios.getParametros().getLegendaPedidoStatus7()));
        status.add(Html.fromHtml(Utilitarios.getParametros().getLegendaPedidoStatus8()));
        status.add(Html.fromHtml(Utilitarios.getParametros().getLegendaPedidoStatus9()));
        status.add(Html.fromHtml(Utilitarios.getParametros().getLegendaPedidoStatus10()));

    }

    /**
     * Sort labels whose positions are the cases of retornarOrder; adding or reordering an entry
     * requires the same change in that switch.
     */
    public ArrayList<Spanned> ordernacao = new ArrayList<>();

    private void iniciarlistaOrdernar() {
        ordernacao.add(Html.fromHtml(getString(R.string.FrmPesquisaPedios_order_dataDesc)));
        ordernacao.add(Html.fromHtml(getString(R.string.FrmPesquisaPedios_order_dataAsc)));
        ordernacao.add(Html.fromHtml(getString(R.string.FrmPesquisaPedios_order_numeroDesc)));
        ordernacao.add(Html.fromHtml(getString(R.string.FrmPesquisaPedios_order_numeroAsc)));
        ordernacao.add(Html.fromHtml(getString(R.string.FrmPesquisaPedios_order_valorDesc)));
        ordernacao.add(Html.fromHtml(getString(R.string.FrmPesquisaPedios_order_valorAsc)));
        ordernacao.add(Html.fromHtml(getString(R.string.FrmPesquisaPedios_order_status)));
        ordernacao.add(Html.fromHtml(getString(R.string.FrmPesquisaPedios_order_clienteRazaoAsc)));
        ordernacao.add(Html.fromHtml(getString(R.string.FrmPesquisaPedios_order_clienteCodigoAsc)));
    }

    /**
     * Send-status labels whose positions retornarEnviar maps: 0 to an empty string, 1 to "1", 2 to
     * "0".
     */
    public ArrayList<Spanned> envio = new ArrayList<>();

    private void iniciarlistaEnvio() {
        envio.add(Html.fromHtml(getString(R.string.FrmPesquisaPedios_envio_todos)));
        envio.add(Html.fromHtml(getString(R.string.FrmPesquisaPedios_envio_AguardandoEnvio)));
        envio.add(Html.fromHtml(getString(R.string.FrmPesquisaPedios_envio_naoEnvio)));
    }

    /**
     * Opens a date picker seeded from editDataInicio, or from today when the field is empty; a
     * picked date is written back as dd/MM/yyyy, and the negative button labelled Limpar empties
     * the field.
     */
    @SuppressWarnings("deprecation")
    private void exibirDatePickerDialogDataInicial() {

        DatePickerDialog.OnDateSetListener mDateSetListener =
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // DatePicker months are zero-based, hence the +1; day and month are padded
                        // to two digits and year to four, keeping the fixed positions parsed
                        // below. Example: dayOfMonth 7 and monthOfYear 2 produce 07/03 followed by
                        // the four-digit year.
                        String strDataAtual = (String.format("%02d", dayOfMonth))
                                + "/" + (String.format("%02d", (monthOfYear + 1))) + "/"
                                + (String.format("%04d", year));

                        editDataInicio.setText(strDataAtual);


                    }

                };


        DialogInterface.OnClickListener mClearListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        editDataInicio.setText("");
                    }
                };

        // The field text is parsed back so the dialog reopens on the date already chosen.
        String strDataAtual = editDataInicio.getText().toString();

        if (strDataAtual == null || strDataAtual.equalsIgnoreCase("")) {
            strDataAtual = brSdf.format(new Date());
        }

        // Fixed dd/MM/yyyy positions: characters 0 and 1 are the day, 3 and 4 the month, 6 onward
        // the year, and the month is shifted back to zero-based. Example: text beginning 07/03
        // gives day 7 and month 2. Text in any other layout makes parseInt throw.
        int day = Integer.parseInt(strDataAtual.substring(0, 2));
        int month = Integer.parseInt(strDataAtual.substring(3, 5)) - 1;
        int year = Integer.parseInt(strDataAtual.substring(6));

        DatePickerDialog dpd =
                new DatePickerDialog(this, mDateSetListener, year, month, day);

        // The negative button is replaced by Limpar, so leaving through it clears the field
        // instead of only closing the dialog.
        dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "Limpar", mClearListener);

        dpd.show();

    }


    @SuppressWarnings("deprecation")
    private void exibirDatePickerDialogDataFim() {

        DatePickerDialog.OnDateSetListener mDateSetListener =
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {


                        // Zero-based month plus one, with two-digit day and month and four-digit
                        // year, matching the positions read below.
                        String strDataAtual = (String.format("%02d", dayOfMonth))
                                + "/" + (String.format("%02d", (monthOfYear + 1))) + "/"
                                + (String.format("%04d", year));

                        editDataFim.setText(strDataAtual);


                    }

                };

        DialogInterface.OnClickListener mClearListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        editDataFim.setText("");
                    }
                };

        String strDataAtual = editDataFim.getText().toString();

        if (strDataAtual == null || strDataAtual.equalsIgnoreCase("")) {
            strDataAtual = brSdf.format(new Date());
        }

        // Same fixed-position parse as for the start date; the month becomes zero-based for
        // DatePickerDialog.
        int day = Integer.parseInt(strDataAtual.substring(0, 2));
        int month = Integer.parseInt(strDataAtual.substring(3, 5)) - 1;
        int year = Integer.parseInt(strDataAtual.substring(6));

        DatePickerDialog dpd =
                new DatePickerDialog(this, mDateSetListener, year, month, day);

        dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "Limpar", mClearListener);

        dpd.show();

    }
    /**
     * Both fields get today's date, so the range covers a single day.
     */
    private void setDataInicioFimHoje(){

        Date hoje = new Date();
        String dataHoje = brSdf.format(hoje);
        editDataInicio.setText(dataHoje);
        editDataFim.setText(dataHoje);



    }


        /**
         * Fills the fields with the Sunday-to-Saturday week that contains today.
         */
        private void setDataInicioFimSemanaAtual(){

            Calendar calendarInicioSemana = Calendar.getInstance();
            calendarInicioSemana.setFirstDayOfWeek(Calendar.SUNDAY);
            // Volta até o domingo da semana atual
            int firstDayOfWeek = calendarInicioSemana.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and Java's remainder keeps the sign of
            // the dividend: Sunday gives -7 % 7 = 0, Monday -8 % 7 = -1, Saturday -13 % 7 = -6,
            // each landing on Sunday. Adding days through DAY_OF_MONTH rolls into the previous
            // month or year when needed.
            calendarInicioSemana.add(Calendar.DAY_OF_MONTH, -(firstDayOfWeek + 6) % 7);
            Date dataPrimeiraSemana = calendarInicioSemana.getTime();

            // O último dia da semana fica seis dias após o domingo
            calendarInicioSemana.add(Calendar.DAY_OF_MONTH, 6);
            Date dataUltimaSemana = calendarInicioSemana.getTime();

            // Formata e exibe as datas
            String dataInicioSemana = brSdf.format(dataPrimeiraSemana);
            String dataFimSemana = brSdf.format(dataUltimaSemana);

            editDataInicio.setText(dataInicioSemana);
            editDataFim.setText(dataFimSemana);

        }

    /**
     * The month's end comes from getActualMaximum, so its real length is used, e.g. 30 for April
     * or 29 for February in a leap year. The time of day is kept, but only the date is formatted.
     */
    private void setDataInicioFimMesAtual() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1); // Define o dia como o primeiro dia do mês
        Date dataPrimeiroDiaMes = calendar.getTime(); // Obtém o primeiro dia do mês

        // Obtém o último dia do mês
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date dataUltimoDiaMes = calendar.getTime();

        // Formata e exibe as datas
        String dataInicioMes = brSdf.format(dataPrimeiroDiaMes);
        String dataFimMes = brSdf.format(dataUltimoDiaMes);

        editDataInicio.setText(dataInicioMes);
        editDataFim.setText(dataFimMes);

    }

    /**
     * getActualMaximum of DAY_OF_YEAR gives 365 or 366, so the end is the last day of the current
     * year in either case.
     */
    private void setDataInicioFimAnoAtual() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, 1); // Define o dia como o primeiro dia do ano
        Date dataPrimeiroDiaAno = calendar.getTime(); // Obtém o primeiro dia do ano

        // Obtém o último dia do ano
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        Date dataUltimoDiaAno = calendar.getTime();

        // Formata e exibe as datas
        String dataInicioAno = brSdf.format(dataPrimeiroDiaAno);
        String dataFimAno = brSdf.format(dataUltimoDiaAno);
        editDataInicio.setText(dataInicioAno);
        editDataFim.setText(dataFimAno);
    }

    /**
     * Inflates a chip showing descricao, gives it a fresh id for the Flow and, when corFundo is
     * set, colours it from that value. Tapping the chip removes its selection through
     * removerSelecaoFiltro using the filter, code and position captured here.
     */
    private View criarNovoTextView(Context context, String descricao, String codigo, int index, Campos nomeTabela, String corFundo) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View meuLayout = inflater.inflate(R.layout.textview_filtro_pesquisa, null);
        TextView textView = meuLayout.findViewById(R.id.text_filtro_pesquisa);
        // The chip is sized to its own text.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(descricao);
        // Flow references its views by id, so every chip needs a distinct one; generateViewId
        // supplies ids that do not clash with the layout's own.
        textView.setId(ViewCompat.generateViewId());
        // Only status and product chips pass a colour; the other filters pass an empty string and
        // keep the inflated layout's look.
        if (!corFundo.isEmpty()) {
            try {
                // Text colour is chosen for contrast with the background: luminance above 0.7, for
                // example #FFFFFF at 1.0, takes the dark colour, while darker backgrounds such as
                // #000000 at 0.0 take white.
                double luminance = ColorUtils.calculateLuminance(Color.parseColor(corFundo));
                if (luminance > 0.7) {
                    textView.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.branco));
                }
                // The pressed state is listed first because the first matching state set wins; the
                // unpressed entry then shows corFundo.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_pressed},  // Estado pressionado
                        new int[]{-android.R.attr.state_pressed}   // Estado não pressionado
                };
                int[] colors = new int[]{
                        getColor(R.color.laranja_claro_levementeEscuro),
                        Color.parseColor(corFundo)
                };
                ColorStateList colorStateList = new ColorStateList(states, colors);
                textView.setBackgroundTintList(colorStateList);
            } catch (Exception e) {

            }
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removerSelecaoFiltro(nomeTabela, codigo, index, textView);
            }
        });
        return textView;
    }

    /**
     * Maps indexOrdernar to the ORDER BY text sent under the order key; positions follow
     * ordernacao, and any position outside 0 to 8 yields an empty string.
     */
    private String retornarOrder() {

        switch (indexOrdernar) {
            case 0:
                return "DATAHORA DESC";
            case 1:
                return "DATAHORA ASC";
            case 2:
                return "NUMERO_PEDIDO DESC";
            case 3:
                return "NUMERO_PEDIDO ASC";
            case 4:
                return "TOTAL_PEDIDO DESC";
            case 5:
                return "TOTAL_PEDIDO ASC";
            case 6:
                return "STATUS";
            case 7:
                return "RAZAO_SOCIAL_CLIENTE ASC";
            case 8:
                return "CODCLIENTE ASC";
            default:
                return "";
        }
    }

    /**
     * Maps indexEnvio to the enviar value: position 1 gives "1", position 2 gives "0", and
     * position 0 or any other gives an empty string.
     */
    private String retornarEnviar() {

        switch (indexEnvio) {
            case 1:
                return "1";
            case 2:
                return "0";
            default:
                return "";
        }
    }

    /**
     * Required by IFrmApagaPedidos; this screen holds no cursor to expose and returns null.
     */
    @Override
    public Cursor getCursor() {
        return null;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.FrmPesquisaPedidosFiltro_filial_llyt) {
            llytFilial();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_TabPreco_llyt) {
            llytTabPreco();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_PrazoPag_llyt) {
            llytPrazoPag();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_FormaPag_llyt) {
            llytFormaPag();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_ClassPed_llyt) {
            llytClassPed();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_Status_llyt) {
            llytStatus();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_GrupoClientes_llyt) {
            llytGrupoClientes();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_Produtos_llyt) {
            llytProdutos();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_RcaComissionado_llyt) {
            llytRcaComissionado();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_fabPesquisar) {
            FabPesquisar();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_fabLimpar) {
            FabLimpar();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_editDataInicio) {
            exibirDatePickerDialogDataInicial();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_editDataFim) {
            exibirDatePickerDialogDataFim();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_btnDataHoje) {
            setDataInicioFimHoje();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_btnDataSemana) {
            setDataInicioFimSemanaAtual();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_btnDataMes) {
            setDataInicioFimMesAtual();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_btnDataAno) {
            setDataInicioFimAnoAtual();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_btnNumeroPedidoERP) {
            rbNumeroPedidoFV.setChecked(false);
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_btnNumeroPedidoFV) {
            rbNumeroPedidoERP.setChecked(false);
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_rbDigitacao) {
            rbFaturamento.setChecked(false);
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_rbFaturamento) {
            rbDigitacao.setChecked(false);
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_Ordernar_llyt){
            llytOrdernar();
        } else if (view.getId() == R.id.FrmPesquisaPedidosFiltro_Envio_llyt){
            llytEnvio();
        }

    }

    @Override
    public void onItemClick(WidgetQuickAction source, int pos, int actionId) {

    }

    /**
     * Recreates handler when it is null, so FabPesquisar has a handler to post to after resuming.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (handler == null) handler = new Handler();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == ACTIVITY_ID_FILIAL) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                removerTodosTextViewDoFlow(flowFilial, constraintFilial);

                // SELECTED maps positions written as strings; HashMap iteration is not sorted, so
                // chips and codes follow the map's order, not the list's order.
                HashMap<String, String> selectedItems = (HashMap<String, String>) intent.getSerializableExtra("SELECTED");

                indexFilial = new ArrayList<>();
                codFilialSelecionadas = new ArrayList<>();

                for (Map.Entry<String, String> m : selectedItems.entrySet()) {
                    // Example: key "3" moves cFilial to row 3 and reads its DESCRICAO and
                    // CODFILIAL.
                    int index = Integer.parseInt(m.getKey());
                    indexFilial.add(index);

                    cFilial.moveToPosition(index);
                    String descricao = cFilial.getString(cFilial.getColumnIndexOrThrow("DESCRICAO"));
                    String codigo = cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL"));
                    codFilialSelecionadas.add(codigo);

                    // The size test uses the whole selection, so either every chip is created or
                    // none: 10 picks give 10 chips, 11 picks give none.
                    if (selectedItems.size() <= maxItens)
                        addTextViewtoLayout(flowFilial, constraintFilial, descricao, codigo, index, Campos.FILIAL, "");
                }

                if (indexFilial.isEmpty()) {
                    constraintFilial.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeFilial.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeFilial.setVisibility(View.VISIBLE);
                } else {
                    // Example: 12 picks hide the chip area and show "12 SELECIONADAS"; 1 to 10
                    // picks show the chips and hide the caption.
                    if (indexFilial.size() > maxItens) {

                        constraintFilial.setVisibility(View.GONE);
                        textViewConsiderarouQuantidadeFilial.setText(indexFilial.size() + " SELECIONADAS");
                        textViewConsiderarouQuantidadeFilial.setVisibility(View.VISIBLE);
                    } else {
                        constraintFilial.setVisibility(View.VISIBLE);
                        textViewConsiderarouQuantidadeFilial.setVisibility(View.GONE);
                    }
                }
            }
        } else if (requestCode == ACTIVITY_ID_TABPRECO) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                removerTodosTextViewDoFlow(flowTabPreco, constraintTabPreco);

                // Same rebuild for price tables, reading the code from CODTABELAPRECO.
                HashMap<String, String> selectedItems = (HashMap<String, String>) intent.getSerializableExtra("SELECTED");
                indexTabPreco = new ArrayList<>();
                codTabPrecoSelecionadas = new ArrayList<>();

                for (Map.Entry<String, String> m : selectedItems.entrySet()) {
                    int index = Integer.parseInt(m.getKey());
                    indexTabPreco.add(index);

                    cTabelaPreco.moveToPosition(index);
                    String descricao = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("DESCRICAO"));
                    String codigo = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO"));
                    codTabPrecoSelecionadas.add(codigo);

                    if (selectedItems.size() <= maxItens)
                        addTextViewtoLayout(flowTabPreco, constraintTabPreco, descricao, codigo, index, Campos.TABPRECO, "");
                }

                if (indexTabPreco.isEmpty()) {
                    constraintTabPreco.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeTabPreco.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeTabPreco.setVisibility(View.VISIBLE);
                } else {
                    if (indexTabPreco.size() > maxItens) {
                        constraintTabPreco.setVisibility(View.GONE);
                        textViewConsiderarouQuantidadeTabPreco.setText(indexTabPreco.size() + " SELECIONADAS");
                        textViewConsiderarouQuantidadeTabPreco.setVisibility(View.VISIBLE);
                    } else {
                        constraintTabPreco.setVisibility(View.VISIBLE);
                        textViewConsiderarouQuantidadeTabPreco.setVisibility(View.GONE);
                    }
                }
            }
        } else if (requestCode == ACTIVITY_ID_PRAZOPAG) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                removerTodosTextViewDoFlow(flowPrazoPag, constraintPrazoPag);

                // Same rebuild for payment terms, reading the code from CODPRAZOPAG.
                HashMap<String, String> selectedItems = (HashMap<String, String>) intent.getSerializableExtra("SELECTED");

                indexPrazoPag = new ArrayList<>();
                codPrazoPagSelecionados = new ArrayList<>();

                for (Map.Entry<String, String> m : selectedItems.entrySet()) {
                    int index = Integer.parseInt(m.getKey());
                    indexPrazoPag.add(index);

                    cPrazosPag.moveToPosition(index);
                    String descricao = cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("DESCRICAO"));
                    String codigo = cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("CODPRAZOPAG"));
                    codPrazoPagSelecionados.add(codigo);

                    if (selectedItems.size() <= maxItens)
                        addTextViewtoLayout(flowPrazoPag, constraintPrazoPag, descricao, codigo, index, Campos.PRAZOPAG, "");
                }

                if (indexPrazoPag.isEmpty()) {
                    constraintPrazoPag.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadePrazoPag.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadePrazoPag.setVisibility(View.VISIBLE);
                } else {
                    if (indexPrazoPag.size() > maxItens) {
                        constraintPrazoPag.setVisibility(View.GONE);
                        // Same count rule, worded SELECIONADOS for this filter.
                        textViewConsiderarouQuantidadePrazoPag.setText(indexPrazoPag.size() + " SELECIONADOS");
                        textViewConsiderarouQuantidadePrazoPag.setVisibility(View.VISIBLE);
                    } else {
                        constraintPrazoPag.setVisibility(View.VISIBLE);
                        textViewConsiderarouQuantidadePrazoPag.setVisibility(View.GONE);
                    }
                }
            }
        } else if (requestCode == ACTIVITY_ID_FORMAPAG) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                removerTodosTextViewDoFlow(flowFormaPag, constraintFormaPag);

                // Same rebuild for payment forms, reading the code from CODFORMAPAG.
                HashMap<String, String> selectedItems = (HashMap<String, String>) intent.getSerializableExtra("SELECTED");

                indexFormaPag = new ArrayList<>();
                codFormaPagSelecionados = new ArrayList<>();

                for (Map.Entry<String, String> m : selectedItems.entrySet()) {
                    int index = Integer.parseInt(m.getKey());
                    indexFormaPag.add(index);

                    cFormasPag.moveToPosition(index);
                    String descricao = cFormasPag.getString(cFormasPag.getColumnIndexOrThrow("DESCRICAO"));
                    String codigo = cFormasPag.getString(cFormasPag.getColumnIndexOrThrow("CODFORMAPAG"));
                    codFormaPagSelecionados.add(codigo);

                    if (selectedItems.size() <= maxItens)
                        addTextViewtoLayout(flowFormaPag, constraintFormaPag, descricao, codigo, index, Campos.FORMAPAG, "");
                }

                if (indexFormaPag.isEmpty()) {
                    constraintFormaPag.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeFormaPag.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeFormaPag.setVisibility(View.VISIBLE);
                } else {
                    if (indexFormaPag.size() > maxItens) {
                        constraintFormaPag.setVisibility(View.GONE);
                        textViewConsiderarouQuantidadeFormaPag.setText(indexFormaPag.size() + " SELECIONADAS");
                        textViewConsiderarouQuantidadeFormaPag.setVisibility(View.VISIBLE);
                    } else {
                        constraintFormaPag.setVisibility(View.VISIBLE);
                        textViewConsiderarouQuantidadeFormaPag.setVisibility(View.GONE);
                    }
                }
            }
        } else if (requestCode == ACTIVITY_ID_CLASSPED) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                removerTodosTextViewDoFlow(flowClassPed, constraintClassPed);

                // Same rebuild for order classifications, reading the code from
                // CODCLASSIFICACAOPED.
                HashMap<String, String> selectedItems = (HashMap<String, String>) intent.getSerializableExtra("SELECTED");
                indexClassPed = new ArrayList<>();
                codClassPedSelecionadas = new ArrayList<>();


                for (Map.Entry<String, String> m : selectedItems.entrySet()) {
                    int index = Integer.parseInt(m.getKey());
                    indexClassPed.add(index);

                    cClassPed.moveToPosition(index);
                    String descricao = cClassPed.getString(cClassPed.getColumnIndexOrThrow("DESCRICAO"));
                    String codigo = cClassPed.getString(cClassPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED"));
                    codClassPedSelecionadas.add(codigo);

                    if (selectedItems.size() <= maxItens)
                        addTextViewtoLayout(flowClassPed, constraintClassPed, descricao, codigo, index, Campos.CLASSPED, "");
                }

                if (indexClassPed.isEmpty()) {
                    constraintClassPed.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeClassPed.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeClassPed.setVisibility(View.VISIBLE);
                } else {
                    if (indexClassPed.size() > maxItens) {
                        constraintClassPed.setVisibility(View.GONE);
                        textViewConsiderarouQuantidadeClassPed.setText(indexClassPed.size() + " SELECIONADAS");
                        textViewConsiderarouQuantidadeClassPed.setVisibility(View.VISIBLE);
                    } else {
                        constraintClassPed.setVisibility(View.VISIBLE);
                        textViewConsiderarouQuantidadeClassPed.setVisibility(View.GONE);
                    }
                }
            }
        } else if (requestCode == ACTIVITY_ID_STATUS) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                removerTodosTextViewDoFlow(flowStatus, constraintStatus);

                // Status chips take their text and colour from the parameter legends for positions
                // 0 to 10 and, unlike the other filters, are created for every pick with no
                // maxItens limit; the stored code is the position itself.
                HashMap<String, String> selectedItems = (HashMap<String, String>) intent.getSerializableExtra("SELECTED");
                indexStatus = new ArrayList<>();
                codStatusSelecionados = new ArrayList<>();

                String corFundo;
                String descricao;

                for (Map.Entry<String, String> m : selectedItems.entrySet()) {

                    int index = Integer.parseInt(m.getKey());
                    indexStatus.add(index);

                    // Reset on each pass so a position outside 0 to 10 gets an empty label and no
                    // colour instead of the previous entry's values.
                    descricao = "";
                    corFundo = "";

                    codStatusSelecionados.add(String.valueOf(index));

                    switch (index) {
                        case 0: {
                            descricao = Utilitarios.getParametros().getLegendaPedidoStatus0();
                            corFundo = Utilitarios.getParametros().getCorLegendaPedidoStatus0();
                            break;
                        }
                        case 1: {
                            descricao = Utilitarios.getParametros().getLegendaPedidoStatus1();
                            corFundo = Utilitarios.getParametros().getCorLegendaPedidoStatus1();
                            break;
                        }
                        case 2: {
                            descricao = Utilitarios.getParametros().getLegendaPedidoStatus2();
                            corFundo = Utilitarios.getParametros().getCorLegendaPedidoStatus2();
                            break;
                        }
                        case 3: {
                            descricao = Utilitarios.getParametros().getLegendaPedidoStatus3();
                            corFundo = Utilitarios.getParametros().getCorLegendaPedidoStatus3();
                            break;
                        }
                        case 4: {
                            descricao = Utilitarios.getParametros().getLegendaPedidoStatus4();
                            corFundo = Utilitarios.getParametros().getCorLegendaPedidoStatus4();
                            break;
                        }
                        case 5: {
                            descricao = Utilitarios.getParametros().getLegendaPedidoStatus5();
                            corFundo = Utilitarios.getParametros().getCorLegendaPedidoStatus5();
                            break;
                        }
                        case 6: {
                            descricao = Utilitarios.getParametros().getLegendaPedidoStatus6();
                            corFundo = Utilitarios.getParametros().getCorLegendaPedidoStatus6();
                            break;
                        }
                        case 7: {
                            descricao = Utilitarios.getParametros().getLegendaPedidoStatus7();
                            corFundo = Utilitarios.getParametros().getCorLegendaPedidoStatus7();
                            break;
                        }
                        case 8: {
                            descricao = Utilitarios.getParametros().getLegendaPedidoStatus8();
                            corFundo = Utilitarios.getParametros().getCorLegendaPedidoStatus8();
                            break;
                        }
                        case 9: {
                            descricao = Utilitarios.getParametros().getLegendaPedidoStatus9();
                            corFundo = Utilitarios.getParametros().getCorLegendaPedidoStatus9();
                            break;
                        }
                        case 10: {
                            descricao = Utilitarios.getParametros().getLegendaPedidoStatus10();
                            corFundo = Utilitarios.getParametros().getCorLegendaPedidoStatus10();
                            break;
                        }

                    }
                    // Status chips pass the legend colour, so criarNovoTextView tints them and
                    // picks a contrasting text colour.
                    addTextViewtoLayout(flowStatus, constraintStatus, descricao, String.valueOf(index), index, Campos.STATUS, corFundo);

                }

                if (indexStatus.isEmpty()) {
                    constraintStatus.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeStatus.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeStatus.setVisibility(View.VISIBLE);
                } else {
                    constraintStatus.setVisibility(View.VISIBLE);
                    textViewConsiderarouQuantidadeStatus.setVisibility(View.GONE);

                }
            }
        } else if (requestCode == ACTIVITY_ID_GRUPOCLIENTES) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                removerTodosTextViewDoFlow(flowGrupoClientes, constraintGrupoClientes);

                // Same rebuild for customer groups, reading the code from CODGRUPOCLIENTE.
                HashMap<String, String> selectedItems = (HashMap<String, String>) intent.getSerializableExtra("SELECTED");

                indexGrupoCliente = new ArrayList<>();
                codGrupoClienteSelecionados = new ArrayList<>();
                String codigo;

                for (Map.Entry<String, String> m : selectedItems.entrySet()) {

                    int index = Integer.parseInt(m.getKey());
                    indexGrupoCliente.add(index);

                    cGrupoClientes.moveToPosition(index);
                    String descricao = cGrupoClientes.getString(cGrupoClientes.getColumnIndexOrThrow("DESCRICAO"));
                    codigo = cGrupoClientes.getString(cGrupoClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE"));
                    codGrupoClienteSelecionados.add(codigo);

                    if (selectedItems.size() <= maxItens)
                        addTextViewtoLayout(flowGrupoClientes, constraintGrupoClientes, descricao, codigo, index, Campos.GRUPOCLIENTES, "");
                }

                if (indexGrupoCliente.isEmpty()) {
                    constraintGrupoClientes.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeGrupoClientes.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeGrupoClientes.setVisibility(View.VISIBLE);
                } else {
                    if (indexGrupoCliente.size() > maxItens) {
                        constraintGrupoClientes.setVisibility(View.GONE);
                        textViewConsiderarouQuantidadeGrupoClientes.setText(indexGrupoCliente.size() + " SELECIONADOS");
                        textViewConsiderarouQuantidadeGrupoClientes.setVisibility(View.VISIBLE);
                    } else {
                        constraintGrupoClientes.setVisibility(View.VISIBLE);
                        textViewConsiderarouQuantidadeGrupoClientes.setVisibility(View.GONE);
                    }
                }
            }
        } else if (requestCode == ACTIVITY_ID_PRODUTOS) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                removerTodosTextViewDoFlow(flowProdutos, constraintProdutos);

                // Same rebuild for products, reading the code from CODPRODUTO.
                HashMap<String, String> selectedItems = (HashMap<String, String>) intent.getSerializableExtra("SELECTED");

                String codigo;
                String descricao;
                String corFundo;
                indexProdutos = new ArrayList<>();
                codProdutoSelecionados = new ArrayList<>();


                for (Map.Entry<String, String> m : selectedItems.entrySet()) {

                    int index = Integer.parseInt(m.getKey());
                    indexProdutos.add(index);

                    cProdutos.moveToPosition(index);
                    descricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
                    codigo = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
                    // Products also carry COR_FUNDO, so their chips are tinted the same way as
                    // status chips.
                    corFundo = cProdutos.getString(cProdutos.getColumnIndexOrThrow("COR_FUNDO"));
                    codProdutoSelecionados.add(codigo);

                    if (selectedItems.size() <= maxItens)
                        addTextViewtoLayout(flowProdutos, constraintProdutos, descricao, codigo, index, Campos.PRODUTOS, corFundo);

                }

                if (indexProdutos.isEmpty()) {
                    constraintProdutos.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeProdutos.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeProdutos.setVisibility(View.VISIBLE);
                } else {
                    if (indexProdutos.size() > maxItens) {
                        constraintProdutos.setVisibility(View.GONE);
                        textViewConsiderarouQuantidadeProdutos.setText(indexProdutos.size() + " SELECIONADOS");
                        textViewConsiderarouQuantidadeProdutos.setVisibility(View.VISIBLE);
                    } else {
                        constraintProdutos.setVisibility(View.VISIBLE);
                        textViewConsiderarouQuantidadeProdutos.setVisibility(View.GONE);
                    }
                }
            }
        } else if (requestCode == ACTIVITY_ID_ENVIO) {
            // Stores the chosen position for retornarEnviar and shows its label; the same INDEX
            // extra is read twice.
            if (intent != null) {
                indexEnvio = intent.getExtras().getInt("INDEX");
                int index = intent.getExtras().getInt("INDEX");
                textViewEnvio.setText(envio.get(index));
            }
        } else if (requestCode == ACTIVITY_ID_RCACOMISSIONADO) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                removerTodosTextViewDoFlow(flowRcaComissionado, constraintRcaComissionado);

                // Same rebuild for commissioned RCA entries, reading the code from
                // CODRCA_COMISSIONADO.
                HashMap<String, String> selectedItems = (HashMap<String, String>) intent.getSerializableExtra("SELECTED");

                indexRcaComissionado = new ArrayList<>();
                codRcaComissionadoSelecionados = new ArrayList<>();

                for (Map.Entry<String, String> m : selectedItems.entrySet()) {
                    int index = Integer.parseInt(m.getKey());
                    indexRcaComissionado.add(index);

                    cRcaComissionado.moveToPosition(index);
                    String descricao = cRcaComissionado.getString(cRcaComissionado.getColumnIndexOrThrow("DESCRICAO"));
                    String codigo = cRcaComissionado.getString(cRcaComissionado.getColumnIndexOrThrow("CODRCA_COMISSIONADO"));
                    codRcaComissionadoSelecionados.add(codigo);

                    if (selectedItems.size() <= maxItens)
                        addTextViewtoLayout(flowRcaComissionado, constraintRcaComissionado, descricao, codigo, index, Campos.RCACOMISSIONADO, "");
                }

                if (indexRcaComissionado.isEmpty()) {
                    constraintRcaComissionado.setVisibility(View.GONE);
                    textViewConsiderarouQuantidadeRcaComissionado.setText(R.string.FrmPesquisaPedios_txtNenhumaSelecionada);
                    textViewConsiderarouQuantidadeRcaComissionado.setVisibility(View.VISIBLE);
                } else {
                    if (indexRcaComissionado.size() > maxItens) {
                        constraintRcaComissionado.setVisibility(View.GONE);
                        textViewConsiderarouQuantidadeRcaComissionado.setText(indexRcaComissionado.size() + " SELECIONADOS");
                        textViewConsiderarouQuantidadeRcaComissionado.setVisibility(View.VISIBLE);
                    } else {
                        constraintRcaComissionado.setVisibility(View.VISIBLE);
                        textViewConsiderarouQuantidadeRcaComissionado.setVisibility(View.GONE);
                    }
                }
            }
        } else if (requestCode == ACTIVITY_ID_ORDERNAR) {

            if (intent != null) {
                // Stores the chosen position for retornarOrder and shows the matching sort label.
                indexOrdernar = intent.getExtras().getInt("INDEX");
                int index = intent.getExtras().getInt("INDEX");
                textViewOrdernar.setText(ordernacao.get(index));
            }
        }

    }


    /**
     * Required by the implemented AdapterView interfaces; all three callbacks are left empty.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
