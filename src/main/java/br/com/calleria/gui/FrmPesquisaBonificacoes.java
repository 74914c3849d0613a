/*
 * Shows a list of bonificação records from the local database, with their count, money total and
 * weight, and lets the user act on each row. onCreate wires the views and, when a ClienteBase
 * arrives in the "CLIENTE" extra, hides the filters and loads that client's records at once;
 * otherwise the search button turns the spinner choice into tipoPesquisa and calls atualizarLista.
 * Tapping a row saves the scroll position and opens a WidgetQuickAction menu built from the row's
 * STATUS and ENVIAR columns. The chosen item comes back through the second onItemClick, which
 * matches it by title to open FrmBonificacao, delete, or change the send flag, and then refreshes.
 * cBonificacao, dataInicio/dataFim and first/top are shared state that these handlers read and
 * replace.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Bonificacao;
import br.com.calleria.bo.Clientes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.Utilitarios;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the listener for the buttons, the list rows, the spinner and the quick-action menu, so
 * each callback first checks which widget fired.
 */
public class FrmPesquisaBonificacoes extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, WidgetQuickAction.OnActionItemClickListener {

    private BancoDeDados banco;
    private TextView titulo, textQtdPedidos, textEstatistica, textTotal;
    private Spinner spnTipoPesquisa;
    private ImageButton btnPesquisa, btnDataInicio, btnDataFim;
    /**
     * Result of the last query, replaced by every atualizarLista call; the row handlers move its
     * position and read NUMERO_BONIFICACAO, CODCLIENTE, ENVIAR and STATUS from it.
     */
    private Cursor cBonificacao;
    private ListView listPedidos;
    private BonificacaoesAdapter adapter;
    /**
     * One pattern is used both to write the picked date into the text fields and to parse it back
     * into dataInicio/dataFim, so the two directions always agree on dd/MM/yyyy.
     */
    private SimpleDateFormat brSdf = new SimpleDateFormat("dd/MM/yyyy");
    private EditText editDataInicio, editDataFim;
    private LinearLayout llytCalendario, llytTipoPesquisa;
    /**
     * Bounds for the period search. They stay null until a picker callback sets them, and a failed
     * parse sets them back to null, which atualizarLista rejects with an alert.
     */
    private Date dataInicio, dataFim;
    /**
     * When set, the screen is restricted to this client: only the "all" query runs, with its code,
     * and the same object goes to FrmBonificacao on edit.
     */
    private ClienteBase cliente;
    /**
     * First visible row and its pixel offset, saved on each row tap and restored at the end of
     * atualizarLista, because installing a new adapter would otherwise jump the list back to the
     * top.
     */
    private int first, top;
    /**
     * Query code read by atualizarLista: 0 all, 2 chosen period, 3 today, 4 yesterday, 6 this
     * week, 7 last week, 8 this month, 9 last month. The int default of 0 means "all".
     */
    private int tipoPesquisa;
    /**
     * Spinner entries. In onClick, position 0 maps to code 0 and position 1 to code 2.
     */
    private final String[] opcoes = {"TODAS", "POR PERÍODO"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*Recuperar cliente*/
        Bundle parans = getIntent().getExtras();
        // Without extras, or without the "CLIENTE" key, cliente stays null and every record is
        // searchable.
        if (parans != null) {
            if (parans.containsKey("CLIENTE")) {
                this.cliente = (ClienteBase) parans.getSerializable("CLIENTE");
            }
        }

        /*informar icone personalizado no ActionBar*/
        ((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_pesquisar_pedidos_icone);

        /*alterar titulo do ActionBar*/
        this.titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
        this.titulo.setText("Pesquisar Bonificações");

        // The single database handle passed to every Bonificacao and Clientes call on this screen.
        banco = BancoDeDados.getInstance(this);

        setContentView(R.layout.frm_pesquisa_bonificacacoes);

        llytCalendario = (LinearLayout) findViewById(R.id.FrmPesquisaBonificacoes_llytCalendario);
        llytTipoPesquisa = (LinearLayout) findViewById(R.id.FrmPesquisaBonificacoes_llytTipoPesquisa);
        // The date row starts hidden and is only shown by onItemSelected while spinner position 1
        // is chosen.
        llytCalendario.setVisibility(View.GONE);

        listPedidos = (ListView) findViewById(R.id.FrmPesquisaBonificacoes_listPedidos);
        textQtdPedidos = (TextView) findViewById(R.id.FrmPesquisaBonificacoes_textQtdPedidos);
        textTotal = (TextView) findViewById(R.id.FrmPesquisaBonificacoes_textTotal);
        textEstatistica = (TextView) findViewById(R.id.FrmPesquisaBonificacoes_textEstatistica);
        spnTipoPesquisa = (Spinner) findViewById(R.id.FrmPesquisaBonificacoes_spnTipoPesquisa);
        btnPesquisa = (ImageButton) findViewById(R.id.FrmPesquisaBonificacoes_btnPesquisa);
        btnPesquisa.setOnClickListener(this);
        btnDataInicio = (ImageButton) findViewById(R.id.FrmPesquisaBonificacoes_btnDataInicio);
        btnDataInicio.setOnClickListener(this);
        btnDataFim = (ImageButton) findViewById(R.id.FrmPesquisaBonificacoes_btnDataFim);
        btnDataFim.setOnClickListener(this);
        editDataInicio = (EditText) findViewById(R.id.FrmPesquisaBonificacoes_editDataInicio);
        editDataFim = (EditText) findViewById(R.id.FrmPesquisaBonificacoes_editDataFim);

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, opcoes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnTipoPesquisa.setAdapter(adapter);
        spnTipoPesquisa.setSelected(false);
        spnTipoPesquisa.setOnItemSelectedListener(this);

        // A row tap does not open the record directly; it builds the action menu in onItemClick.
        listPedidos.setOnItemClickListener(this);

        // With a client, the filters are hidden and the list loads immediately with code 0;
        // without one, the list stays empty until the search button is pressed.
        if (cliente != null) {
            llytCalendario.setVisibility(View.GONE);
            llytTipoPesquisa.setVisibility(View.GONE);
            this.tipoPesquisa = 0;
            atualizarLista();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The same listener could serve other AdapterViews, so only the type spinner toggles the
        // date row.
        if (arg0 == spnTipoPesquisa) {
            if (spnTipoPesquisa.getSelectedItemPosition() == 1) {
                llytCalendario.setVisibility(View.VISIBLE);
            } else {
                llytCalendario.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onClick(View arg) {

        if (arg == btnPesquisa) {

            // Turns the spinner position into a query code. The branches for positions 2 to 7 also
            // preset dataInicio/dataFim with the same ranges that atualizarLista recomputes for
            // codes 3 to 9.
            if (spnTipoPesquisa.getSelectedItemPosition() == 0) {
                this.tipoPesquisa = 0;
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 1) {
                tipoPesquisa = 2;
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 2) {
                this.tipoPesquisa = 3;
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 3) {
                Calendar calendario = Calendar.getInstance();
                calendario.add(Calendar.DAY_OF_YEAR, -1);
                dataInicio = calendario.getTime();
                this.tipoPesquisa = 4;
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 4) {
                Calendar calendario = Calendar.getInstance();
                // Calendar numbers Sunday as 1, so on a Wednesday (4) this goes back 3 days to
                // that week's Sunday.
                calendario.add(Calendar.DAY_OF_YEAR, -(calendario.get(Calendar.DAY_OF_WEEK) - 1));
                dataInicio = calendario.getTime();
                this.tipoPesquisa = 6;
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 5) {
                Calendar calendario = Calendar.getInstance();
                // Going back the full DAY_OF_WEEK lands on the previous Saturday, for example 4
                // days back from a Wednesday, and six more days reach the Sunday before it.
                calendario.add(Calendar.DAY_OF_YEAR, -calendario.get(Calendar.DAY_OF_WEEK));
                dataFim = calendario.getTime();
                Calendar calendario2 = (Calendar) calendario.clone();
                calendario2.add(Calendar.DAY_OF_YEAR, -6);
                dataInicio = calendario2.getTime();
                this.tipoPesquisa = 7;
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 6) {
                Calendar calendario = Calendar.getInstance();
                // On the 15th this goes back 14 days to the 1st of the current month.
                calendario.add(Calendar.DAY_OF_YEAR, -(calendario.get(Calendar.DAY_OF_MONTH) - 1));
                dataInicio = calendario.getTime();
                this.tipoPesquisa = 8;
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 7) {
                Calendar calendario = Calendar.getInstance();
                // On the 15th, going back 15 days lands on the last day of the previous month.
                // calendario2 then goes back that day number minus one, for example 29 days from
                // day 30, to reach that month's 1st.
                calendario.add(Calendar.DAY_OF_YEAR, -calendario.get(Calendar.DAY_OF_MONTH));
                Calendar calendario2 = (Calendar) calendario.clone();
                calendario2.add(Calendar.DAY_OF_YEAR, -(calendario.get(Calendar.DAY_OF_MONTH) - 1));
                dataInicio = calendario2.getTime();
                dataFim = calendario.getTime();
                this.tipoPesquisa = 9;
            }

            // Runs for every spinner choice; for code 2 with a missing date, atualizarLista shows
            // an error instead of querying.
            atualizarLista();
        } else if (arg.getId() == R.id.FrmPesquisaBonificacoes_btnDataInicio) {
            // DatePicker months are zero-based, so arg2 + 1 is written as the month. The same text
            // is shown in the field and parsed into dataInicio.
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker arg0, int arg1, int arg2,
                                      int arg3) {
                    String data = String.format("%02d", arg3) + "/" + String.format("%02d", arg2 + 1) + "/" + String.format("%04d", arg1);

                    editDataInicio.setText(data);

                    try {
                        dataInicio = brSdf.parse(data);
                    } catch (ParseException e) {
                        dataInicio = null;
                    }
                }
            };

            // The picker opens on the date already in the field, or on today when the field is
            // empty.
            String sDate;
            if (this.editDataInicio.getText().toString().equals("")) {
                sDate = this.brSdf.format(new Date());
            } else {
                sDate = this.editDataInicio.getText().toString();
            }
            int day, mes, ano;
            try {
                // Expects dd/MM/yyyy: characters 0–1 are the day, 3–4 the month and 6 onward the
                // year. The month is lowered by one for the picker, so "03" becomes 2.
                day = Integer.parseInt(sDate.substring(0, 2));
                mes = Integer.parseInt(sDate.substring(3, 5)) - 1;
                ano = Integer.parseInt(sDate.substring(6));
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                Calendar hoje = Calendar.getInstance();
                day = hoje.get(Calendar.DAY_OF_MONTH);
                mes = hoje.get(Calendar.MONTH);
                ano = hoje.get(Calendar.YEAR);
            }

            new DatePickerDialog(this, listener, ano, mes, day).show();

        } else if (arg.getId() == R.id.FrmPesquisaBonificacoes_btnDataFim) {
            // Mirrors the start-date picker but writes editDataFim and dataFim.
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker arg0, int arg1, int arg2,
                                      int arg3) {
                    String data = String.format("%02d", arg3) + "/" + String.format("%02d", arg2 + 1) + "/" + String.format("%04d", arg1);

                    editDataFim.setText(data);

                    try {
                        dataFim = brSdf.parse(data);
                    } catch (ParseException e) {
                        dataFim = null;
                    }
                }
            };

            String sDate;
            if (this.editDataFim.getText().toString().equals("")) {
                sDate = this.brSdf.format(new Date());
            } else {
                sDate = this.editDataFim.getText().toString();
            }
            int day, mes, ano;
            try {
                // Same dd/MM/yyyy slicing as for the start date, with the month made zero-based.
                day = Integer.parseInt(sDate.substring(0, 2));
                mes = Integer.parseInt(sDate.substring(3, 5)) - 1;
                ano = Integer.parseInt(sDate.substring(6));
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                Calendar hoje = Calendar.getInstance();
                day = hoje.get(Calendar.DAY_OF_MONTH);
                mes = hoje.get(Calendar.MONTH);
                ano = hoje.get(Calendar.YEAR);
            }

            new DatePickerDialog(this, listener, ano, mes, day).show();
        }

    }

    /**
     * Runs the query chosen by tipoPesquisa, puts its cursor in a new BonificacaoesAdapter, writes
     * the count, total and weight labels, and then restores the saved scroll position. Any other
     * code leaves the views unchanged.
     */
    public void atualizarLista() {
        Object[] array;
        int qtdPedidos;
        double total;
        double totalPeso;
        // The client-filtered overload is used only when the screen was opened for one client.
        if (tipoPesquisa == 0) { //Todas
            if (cliente == null) {
                array = Bonificacao.getTodas(banco);
            } else {
                array = Bonificacao.getTodas(banco, cliente.getCodCliente());
            }
            // Each query returns an Object[] laid out as [0] Cursor, [1] total as double, [2] row
            // count as int, [3] weight as double; these casts fail if that layout changes.
            cBonificacao = (Cursor) array[0];
            total = (double) array[1];
            totalPeso = (double) array[3];
            qtdPedidos = (int) array[2];

            textQtdPedidos.setText("(" + qtdPedidos + ")");
            textTotal.setText(Formatter.nfPreco.format(total));
            adapter = new BonificacaoesAdapter(this, cBonificacao, banco);
            listPedidos.setAdapter(adapter);
            textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(totalPeso) + "Kg)");
        } else if (tipoPesquisa == 2) { //POR Periodo
            // Both bounds are needed. The early return also skips the scroll restore, so the
            // current list stays as it was.
            if (dataInicio == null || dataFim == null) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErro)
                        .setIcon(R.drawable.ic_error)
                        .setMessage(R.string.mensagemErrorPeriodoInvalido)
                        .setPositiveButton(
                                "Ok", null).create().show();
                return;
            }
            // The period query takes no client code, so it covers all clients.
            array = Bonificacao.getPorPeriodo(dataInicio, dataFim, banco);
            cBonificacao = (Cursor) array[0];
            total = (double) array[1];
            totalPeso = (double) array[3];
            qtdPedidos = (int) array[2];

            textQtdPedidos.setText("(" + qtdPedidos + ")");
            textTotal.setText(Formatter.nfPreco.format(total));
            adapter = new BonificacaoesAdapter(this, cBonificacao, banco);
            listPedidos.setAdapter(adapter);
            textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(totalPeso) + "Kg)");
        } else if (tipoPesquisa == 3) { //Hoje
            // Today is passed as both bounds, each a fresh Date with the current time.
            array = Bonificacao.getPorPeriodo(new Date(), new Date(), banco);
            cBonificacao = (Cursor) array[0];
            total = (double) array[1];
            totalPeso = (double) array[3];
            qtdPedidos = (int) array[2];

            textQtdPedidos.setText("(" + qtdPedidos + ")");
            textTotal.setText(Formatter.nfPreco.format(total));
            adapter = new BonificacaoesAdapter(this, cBonificacao, banco);
            listPedidos.setAdapter(adapter);
            textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(totalPeso) + "Kg)");
        } else if (tipoPesquisa == 4) { //Ontem
            Calendar calendario = Calendar.getInstance();

            // Yesterday is used as both the start and end bound, at the current time of day.
            calendario.add(Calendar.DAY_OF_YEAR, -1);

            array = Bonificacao.getPorPeriodo(calendario.getTime(), calendario.getTime(), banco);

            cBonificacao = (Cursor) array[0];
            total = (double) array[1];
            totalPeso = (double) array[3];
            qtdPedidos = (int) array[2];

            textQtdPedidos.setText("(" + qtdPedidos + ")");
            textTotal.setText(Formatter.nfPreco.format(total));
            adapter = new BonificacaoesAdapter(this, cBonificacao, banco);
            listPedidos.setAdapter(adapter);
            textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(totalPeso) + "Kg)");
        } else if (tipoPesquisa == 6) { //Esta Semana
            Calendar calendario = Calendar.getInstance();

            // Same Sunday-of-this-week start as the spinner preset; the end is now.
            calendario.add(Calendar.DAY_OF_YEAR, -(calendario.get(Calendar.DAY_OF_WEEK) - 1));

            array = Bonificacao.getPorPeriodo(calendario.getTime(), new Date(), banco);

            cBonificacao = (Cursor) array[0];
            total = (double) array[1];
            totalPeso = (double) array[3];
            qtdPedidos = (int) array[2];

            textQtdPedidos.setText("(" + qtdPedidos + ")");
            textTotal.setText(Formatter.nfPreco.format(total));
            adapter = new BonificacaoesAdapter(this, cBonificacao, banco);
            listPedidos.setAdapter(adapter);
            textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(totalPeso) + "Kg)");
        } else if (tipoPesquisa == 7) { //Semana passada
            Calendar calendario = Calendar.getInstance();

            // Back to last Saturday, then calendario2 goes six more days back to the Sunday before
            // it, giving a Sunday-to-Saturday range.
            calendario.add(Calendar.DAY_OF_YEAR, -calendario.get(Calendar.DAY_OF_WEEK));
            Calendar calendario2 = (Calendar) calendario.clone();
            calendario2.add(Calendar.DAY_OF_YEAR, -6);

            array = Bonificacao.getPorPeriodo(calendario2.getTime(), calendario.getTime(), banco);
            cBonificacao = (Cursor) array[0];
            total = (double) array[1];
            totalPeso = (double) array[3];
            qtdPedidos = (int) array[2];

            textQtdPedidos.setText("(" + qtdPedidos + ")");
            textTotal.setText(Formatter.nfPreco.format(total));
            adapter = new BonificacaoesAdapter(this, cBonificacao, banco);
            listPedidos.setAdapter(adapter);
            textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(totalPeso) + "Kg)");
        } else if (tipoPesquisa == 8) { //Este Mes
            Calendar calendario = Calendar.getInstance();

            // From the 1st of the current month up to now.
            calendario.add(Calendar.DAY_OF_YEAR, -(calendario.get(Calendar.DAY_OF_MONTH) - 1));

            array = Bonificacao.getPorPeriodo(calendario.getTime(), new Date(), banco);
            cBonificacao = (Cursor) array[0];
            total = (double) array[1];
            totalPeso = (double) array[3];
            qtdPedidos = (int) array[2];

            textQtdPedidos.setText("(" + qtdPedidos + ")");
            textTotal.setText(Formatter.nfPreco.format(total));
            adapter = new BonificacaoesAdapter(this, cBonificacao, banco);
            listPedidos.setAdapter(adapter);
            textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(totalPeso) + "Kg)");
        } else if (tipoPesquisa == 9) { //Mes passado
            Calendar calendario = Calendar.getInstance();

            // Last day of the previous month; the clone then steps back to that month's 1st by
            // using the already-moved day number.
            calendario.add(Calendar.DAY_OF_YEAR, -calendario.get(Calendar.DAY_OF_MONTH));
            Calendar calendario2 = (Calendar) calendario.clone();
            calendario2.add(Calendar.DAY_OF_YEAR, -(calendario.get(Calendar.DAY_OF_MONTH) - 1));

            array = Bonificacao.getPorPeriodo(calendario2.getTime(), calendario.getTime(), banco);
            cBonificacao = (Cursor) array[0];
            total = (double) array[1];
            totalPeso = (double) array[3];
            qtdPedidos = (int) array[2];

            textQtdPedidos.setText("(" + qtdPedidos + ")");
            textTotal.setText(Formatter.nfPreco.format(total));
            adapter = new BonificacaoesAdapter(this, cBonificacao, banco);
            listPedidos.setAdapter(adapter);
            textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(totalPeso) + "Kg)");
        }
        // Reapplies the offsets saved by the last row tap; on the first load both are 0, which
        // means the top of the list.
        listPedidos.setSelectionFromTop(first, top);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
                            long arg3) {
        // Saves the scroll position before any action can trigger atualizarLista and replace the
        // adapter.
        first = listPedidos.getFirstVisiblePosition();
        View v = listPedidos.getChildAt(0);
        top = (v == null) ? 0 : v.getTop();

        // Reads the tapped row's flags and then puts the cursor back where it was, so this lookup
        // leaves the shared cursor's position unchanged.
        int posicao_anterior = this.cBonificacao.getPosition();
        this.cBonificacao.moveToPosition(arg2);
        int enviar = this.cBonificacao.getInt(this.cBonificacao.getColumnIndex("ENVIAR"));
        int status = this.cBonificacao.getInt(this.cBonificacao.getColumnIndex("STATUS"));
        if (posicao_anterior != arg2) {
            this.cBonificacao.moveToPosition(posicao_anterior);
        }

        // Every item carries arg2, the tapped row, which comes back as cursorPost when the user
        // picks it.
        WidgetQuickAction qa = new WidgetQuickAction(this);

        // Editing is offered only while STATUS is 0.
        if (status == 0) {
            qa.addActionItem(new WidgetQuickActionItem(arg2,
                    "Alterar", getResources().getDrawable(
                    R.drawable.ic_pedido_alterar)));
            qa.show(arg1);
            qa.setOnActionItemClickListener(FrmPesquisaBonificacoes.this);
        }

        // Viewing is offered for every row.
        qa.addActionItem(new WidgetQuickActionItem(arg2,
                "Visualizar", getResources().getDrawable(
                R.drawable.ic_pedido_visualizar)));
        qa.show(arg1);
        qa.setOnActionItemClickListener(FrmPesquisaBonificacoes.this);

        // At most one send item is added. With STATUS 0 it is "Não enviar" when ENVIAR is 1 and
        // the parameter allows it, or "Enviar" when ENVIAR is 0. With STATUS other than 0 it is
        // "Não enviar" for ENVIAR 1 or "Re-enviar" for ENVIAR 0. STATUS 0 with ENVIAR 1 and the
        // parameter at 0 gets none.
        if (status == 0 && Utilitarios.getParametros().getPermiteNaoEnviarPedidoNovo() != 0 && enviar == 1) {
            qa.addActionItem(new WidgetQuickActionItem(arg2,
                    "Não enviar", getResources().getDrawable(
                    R.drawable.ic_pedido_nao_enviar)));
            qa.show(arg1);
            qa.setOnActionItemClickListener(FrmPesquisaBonificacoes.this);
        } else if ((enviar == 0) && (status == 0)) {
            qa.addActionItem(new WidgetQuickActionItem(arg2,
                    "Enviar", getResources().getDrawable(
                    R.drawable.ic_pedido_enviar)));
            qa.show(arg1);
            qa.setOnActionItemClickListener(FrmPesquisaBonificacoes.this);
        } else if ((status != 0) && (enviar == 1)) {
            qa.addActionItem(new WidgetQuickActionItem(arg2,
                    "Não enviar", getResources().getDrawable(
                    R.drawable.ic_pedido_nao_enviar)));
            qa.show(arg1);
            qa.setOnActionItemClickListener(FrmPesquisaBonificacoes.this);
        } else if ((status != 0) && (enviar == 0)) {
            qa.addActionItem(new WidgetQuickActionItem(arg2,
                    "Re-enviar", getResources().getDrawable(
                    R.drawable.ic_pedido_enviar)));
            qa.show(arg1);
            qa.setOnActionItemClickListener(FrmPesquisaBonificacoes.this);
        }

        // Single and bulk delete are added for every row.
        qa.addActionItem(new WidgetQuickActionItem(arg2,
                "Excluir", getResources().getDrawable(
                R.drawable.ic_pedido_excluir)));
        qa.show(arg1);
        qa.setOnActionItemClickListener(FrmPesquisaBonificacoes.this);

        qa.addActionItem(new WidgetQuickActionItem(arg2,
                "Excluir Todos", getResources().getDrawable(
                R.drawable.ic_pedido_excluir_todos_itens)));
        qa.show(arg1);
        qa.setOnActionItemClickListener(FrmPesquisaBonificacoes.this);

    }

    /**
     * Any return from FrmBonificacao reloads the list, whatever the request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        atualizarLista();
    }

    /**
     * Handles the menu choice by matching its title against the same literals used when the menu
     * was built, so renaming an item means changing both places.
     */
    @Override
    public void onItemClick(WidgetQuickAction source, int pos, final int cursorPost) {

        // Moves the shared cursor to the tapped row, so the column reads below refer to that row.
        cBonificacao.moveToPosition(cursorPost);

        if (source.getActionItem(pos).getTitle().equals("Alterar")) {
            // Editing is blocked when the record's client is no longer in the client table.
            String codClienteBonificacao = this.cBonificacao.getString(cBonificacao.getColumnIndex("CODCLIENTE"));
            if (!Clientes.haCliente(banco, codClienteBonificacao)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErro)
                        .setIcon(R.drawable.ic_error)
                        .setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
                        .setPositiveButton(
                                "Ok", null).create().show();
            } else if (!RotinasSegurancaUtils.verificarValidadeSistema(Utilitarios.getParametros().getDataValidade(), this)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErro)
                        .setIcon(R.drawable.ic_error)
                        .setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
                        .setPositiveButton(
                                "Ok", null).create().show();
            } else {
                cBonificacao.moveToPosition(cursorPost);
                // The number is copied into a final local before the list refresh at the end of
                // this method replaces cBonificacao.
                final String numeroBonificacao = this.cBonificacao.getString(cBonificacao.getColumnIndex("NUMERO_BONIFICACAO"));
                final Bundle parans = new Bundle();
                String codCliente;
                // On the unfiltered screen, the client is loaded from the row's CODCLIENTE;
                // otherwise the screen's own client is passed on.
                if (cliente == null) {
                    Clientes clientes = new Clientes(banco);
                    ClienteBase cliente = clientes.getByCodCliente(this.cBonificacao.getString(this.cBonificacao.getColumnIndex("CODCLIENTE")));
                    parans.putSerializable("CLIENTE", cliente);
                    codCliente = cliente.getCodCliente();
                } else {
                    parans.putSerializable("CLIENTE", cliente);
                    codCliente = cliente.getCodCliente();
                }


                // Opens FrmBonificacao in edit mode. It runs directly or is handed to LeitorGPS,
                // depending on the GPS rules below.
                Runnable threadVisualizar = new Runnable() {

                    @Override
                    public void run() {

                        parans.putBoolean("VISUALIZAR", false);
                        parans.putBoolean("ALTERAR", true);
                        parans.putString("NUMERO_BONIFICACAO", numeroBonificacao);


                        Intent intentBonificacao = new Intent(FrmPesquisaBonificacoes.this, FrmBonificacao.class);

                        intentBonificacao.putExtras(parans);

                        startActivityForResult(intentBonificacao, 0);
                    }
                };

                // Parameter value 1 or 2 means a coordinate is recorded; value 2 also sets the
                // precision flag passed to LeitorGPS.
                int gpsGravarCoordenada;
                if (Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 1
                        || Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 2) {
                    gpsGravarCoordenada = 1;
                } else {
                    gpsGravarCoordenada = 0;
                }

                boolean gpsPrecisao;
                if (Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 2) {
                    gpsPrecisao = true;
                } else {
                    gpsPrecisao = false;
                }

                int gpsVerificarAlteracao;
                // The location check applies only when a virtual fence exists and its type for
                // edits is 1.
                if (Utilitarios.getParametros().isTemCercaVirtual() && Utilitarios.getParametros().getTipoCercaBonificacaoAlteracao() == 1) {
                    gpsVerificarAlteracao = 1;
                } else {
                    gpsVerificarAlteracao = 0;
                }
                // Goes through LeitorGPS, with the client's stored location, when a coordinate is
                // recorded without a check, or when the check is on and the client has GPS
                // registered. It opens directly with no fence, or when nothing is recorded or
                // checked. With the check on and no registered GPS, nothing is opened here.
                if ((gpsVerificarAlteracao == 0 && gpsGravarCoordenada != 0)
                        || (gpsVerificarAlteracao != 0 && Clientes.verificarGPSCadastrado(codCliente, true, banco, this))) {
                    //LE A COORDENADA GPS ANTES DE ABRIR A BONIFICAÇÃO
                    double[] gps = Clientes.getLocalizacao(codCliente, banco, this);
                    (new LeitorGPS(threadVisualizar, new Handler(), this, parans, true, gps[0], gps[1], "BONIFICAÇÕES", true, gpsPrecisao, null)).execute();
                } else if (!Utilitarios.getParametros().isTemCercaVirtual()) {
                    threadVisualizar.run();
                } else if (gpsGravarCoordenada == 0 && !gpsPrecisao && gpsVerificarAlteracao == 0) {
                    //SE NAO VERIFICA A ALTERAÇÃO E NAO PRECISA GRAVAR A COORDENADA
                    threadVisualizar.run();
                }
            }
        } else if (source.getActionItem(pos).getTitle().equals("Excluir")) {
            // The actual delete waits for the confirmation; it reads the number from the cursor at
            // that moment and then refreshes.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Bonificacao.delete(cBonificacao.getString(cBonificacao.getColumnIndex("NUMERO_BONIFICACAO")), banco);
                        atualizarLista();
                        // Result 1 tells the calling screen that records were removed.
                        setResult(1);
                    } else {
                        dialog.dismiss();
                    }
                }
            };
            new AlertDialog.Builder(this).setMessage("Deseja excluir a bonificação nº " + cBonificacao.getString(cBonificacao.getColumnIndex("NUMERO_BONIFICACAO")))
                    .setTitle(R.string.tituloAlertConfirmacao).setIcon(R.drawable.ic_confirmacao).setPositiveButton("Sim",
                    listener).setNegativeButton("Não", listener).create().show();
            // Returns so that the shared refresh at the end does not run before the user answers.
            return;
        } else if (source.getActionItem(pos).getTitle().equals("Não enviar")) {
            // Only changes the record's send flag; the refresh at the end shows the new state and
            // menu options.
            Bonificacao.marcarNaoEnviar(
                    this.cBonificacao.getString(this.cBonificacao.getColumnIndex("NUMERO_BONIFICACAO")), banco);
        } else if (source.getActionItem(pos).getTitle().equals("Enviar") || source.getActionItem(pos).getTitle().equalsIgnoreCase("Re-enviar")) {
            Bonificacao.marcarEnviar(
                    this.cBonificacao.getString(this.cBonificacao.getColumnIndex("NUMERO_BONIFICACAO")), banco);
        } else if (source.getActionItem(pos).getTitle().equals("Visualizar")) {
            // Opens FrmBonificacao read-only by setting VISUALIZAR true and ALTERAR false.
            cBonificacao.moveToPosition(cursorPost);
            String numBonificacao = this.cBonificacao.getString(cBonificacao.getColumnIndex("NUMERO_BONIFICACAO"));

            Bundle parans = new Bundle();
            parans.putString("NUMERO_BONIFICACAO", numBonificacao);
            parans.putBoolean("VISUALIZAR", true);
            parans.putBoolean("ALTERAR", false);
            Intent intent = new Intent(this, FrmBonificacao.class);
            intent.putExtras(parans);

            startActivityForResult(intent, 0);
        } else if (source.getActionItem(pos).getTitle().equals("Excluir Todos")) {
            // Bulk delete uses a dialog with a checkbox that must be ticked before "Continuar"
            // works.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.frm_pesquisa_pedidos_confirmacao_exclusao_todos_pedidos, null);

            final AlertDialog mensagem = new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertConfirmacao)
                    .setIcon(R.drawable.ic_confirmacao)
                    .setView(dialogView)
                    .setPositiveButton(
                            "Continuar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Passes the whole current cursor and its key column to deleteAll, so
                            // the rows affected are those of the list as currently loaded.
                            Bonificacao.deleteAll(cBonificacao, banco, "NUMERO_BONIFICACAO");
                            atualizarLista();

                            setResult(1);
                        }
                    })
                    .setNegativeButton(
                            "Cancelar", null)
                    .create();


            // Ticking or unticking the box enables or disables the confirm button.
            CheckBox checkbox = (CheckBox) dialogView.findViewById(R.id.FrmPesquisaPedidos_chkConfirmacaoExcluirTodosPedidos);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mensagem.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setEnabled(isChecked);
                }
            });

            mensagem.show();
            // The dialog's buttons are only available once it is shown, so the confirm button is
            // disabled right after show().
            Button botaoContinuar = mensagem.getButton(DialogInterface.BUTTON_POSITIVE);
            botaoContinuar.setEnabled(false);
            return;
        }

        // Refreshes after edit, view and send-flag actions; the delete branches returned earlier
        // and refresh in their own callbacks.
        atualizarLista();

    }

}
