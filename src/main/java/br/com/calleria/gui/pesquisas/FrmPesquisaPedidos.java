/*
 * Lists stored orders under one of fifteen search filters and runs actions on single orders. When
 * the search button is pressed, the spinner position becomes tipoPesquisa. atualizarLista turns
 * that into a query on Pedidos, keeps the result array in res and posts the view update, which
 * replaces the cursor cPedidos, the totals and the weight line. Quick-action items on a row arrive
 * in onItemClick(WidgetQuickAction...), which reads that row from cPedidos and dispatches on the
 * action title to send, validate, edit, duplicate, delete, print, share or cancel the order,
 * mostly refreshing the list in a completion Runnable. getCursor repeats the current query for
 * IFrmApagaPedidos callers, onResume refreshes once a search type has been chosen, and
 * onActivityResult refreshes on every return.
 */
package br.com.calleria.gui.pesquisas;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.PedidosAdapter;
import br.com.calleria.adapter.VisualizarPedidosItensAdapter;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.PedidoExclusao;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.conexao.FrmEnviarPedido;
import br.com.calleria.gui.pedido.FrmPedido;
import br.com.calleria.gui.visualizar.FrmVisualizarPedido;
import br.com.calleria.interfaces.IFrmApagaPedidos;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.CompartilhamentoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.ProntaEntrega;
import br.com.calleria.util.RecuperacaoPedidosUtils;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.ValidacaoPedido;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetProgressDialog;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetWaitCursor;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One instance listens to everything on the screen: the search button and both date fields, the
 * spinner selection, list clicks and quick-action items. IFrmApagaPedidos requires getCursor.
 */
public class FrmPesquisaPedidos extends FrmJanelaCustomizada implements View.OnClickListener, WidgetQuickAction.OnActionItemClickListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, IFrmApagaPedidos {
    /**
     * Formats and parses the text of both date fields. The picker handlers below depend on its
     * two-digit day and month sitting at fixed character positions.
     */
    private SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
    private TextView textQtdPedidos;
    private TextView textTotal;
    private TextView textEstatistica;
    private ListView listPedidos;
    private PedidosAdapter adapter;
    private ImageButton btnPesquisa;
    private Spinner spnTipoPesquisa;
    private LinearLayout llytCalendario;
    private LinearLayout llytTextoPesquisa;
    private EditText editTextoPesquisa;
    private TextView textClicarnaLupa;
    private BancoDeDados banco;
    private Pedidos pedidos;
    /**
     * Set only from the CODCLIENTE extra. When it is non-null every query is restricted to that
     * client; when it is null the unfiltered overloads are used.
     */
    private String codCliente;
    /**
     * Cursor of the current result, replaced on each refresh. onItemClick moves it to the tapped
     * position and reads that order's columns from it, so it has to match what the list is
     * showing.
     */
    private Cursor cPedidos;
    /**
     * Holds the spinner position captured at the last search press. -1 means no search has run
     * yet, and that value keeps onResume from querying.
     */
    private int tipoPesquisa;
    /**
     * Dates of the active search. They are copied from the calendar fields when the button is
     * pressed, so picking a new date does not change the running query until the next press.
     */
    private Date dataInicio;
    private Date dataFim;
    /**
     * Last values picked in the date dialogs. Each is set to null if its formatted text fails to
     * parse.
     */
    private Date dataInicioCalendario;
    private Date dataFimCalendario;
    private EditText editDataFim;
    private EditText editDataInicio;
    /**
     * Created in onCreate on the main thread, so runnables posted to it touch views on that
     * thread.
     */
    private Handler handler;
    /**
     * Query result. Slot 0 is the Cursor, slot 1 the total value as a double, slot 2 the order
     * count as an Integer, and slots 4 and 5 the two pair totals shown when the footer displays
     * pairs. Slot 3 is not read here.
     */
    private Object[] res;
    /**
     * The position of each entry is the code stored in tipoPesquisa, so reordering this array
     * changes which query each entry runs.
     */
    private final String[] opcoes = {"TODOS", "NOVOS", "POR PERÍODO", "HOJE", "ONTEM", "POR DATA DE FATURAMENTO", "SEMANA", "SEMANA PASSADA",
            "MÊS", "MÊS PASSADO", "AGUARDANDO ENVIO", "AGUARDANDO RE-ENVIO", "AGUARDANDO CONFIRMAÇÃO", "POR NUMERO PEDIDO", "POR NUMERO PEDIDO ERP"};

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // only the back key is handled; every other key is consumed
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTituloJanela("Pesquisar Pedidos", R.drawable.ic_pesquisar_pedidos_icone);
        // The extras may be absent, which leaves codCliente null and the search unfiltered.
        if (getIntent().getExtras() != null) {
            codCliente = getIntent().getExtras().getString("CODCLIENTE");
        }

        banco = BancoDeDados.getInstance(this);
        // This Pedidos instance is bound to TB_PEDIDOS. It runs every list query and also marks
        // and deletes orders.
        pedidos = new Pedidos(banco, "TB_PEDIDOS");
        handler = new Handler();

        setContentView(R.layout.frm_pesquisa_pedidos);
        // Both filter panels and the list start hidden, with the hint to tap the magnifier shown.
        // atualizarLista swaps the list and the hint.
        llytCalendario = (LinearLayout) findViewById(R.id.FrmPesquisaPedidos_llytCalendario);
        llytCalendario.setVisibility(View.GONE);
        llytTextoPesquisa = (LinearLayout) findViewById(R.id.FrmPesquisaPedidos_llytTextPesquisa);
        editTextoPesquisa = (EditText) findViewById(R.id.FrmPesquisaPedidos_editTextoPesquisa);
        llytTextoPesquisa.setVisibility(View.GONE);
        listPedidos = (ListView) findViewById(R.id.FrmPesquisaPedidos_listPedidos);
        listPedidos.setOnItemClickListener(this);
        listPedidos.setVisibility(View.GONE);
        textClicarnaLupa = (TextView) findViewById(R.id.FrmPesquisaPedidos_textClicarnaLupa);
        textClicarnaLupa.setVisibility(View.VISIBLE);
        textQtdPedidos = (TextView) findViewById(R.id.FrmPesquisaPedidos_textQtdPedidos);
        textTotal = (TextView) findViewById(R.id.FrmPesquisaPedidos_textTotal);
        textEstatistica = (TextView) findViewById(R.id.FrmPesquisaPedidos_textEstatistica);

        spnTipoPesquisa = (Spinner) findViewById(R.id.FrmPesquisaPedidos_spnTipoPesquisa);
        btnPesquisa = (ImageButton) findViewById(R.id.FrmPesquisaPedidos_btnPesquisa);
        editDataInicio = (EditText) findViewById(R.id.FrmPesquisaPedidos_editDataInicio);
        editDataFim = (EditText) findViewById(R.id.FrmPesquisaPedidos_editDataFim);

        spnTipoPesquisa.setOnItemSelectedListener(this);
        btnPesquisa.setOnClickListener(this);
        editDataInicio.setOnClickListener(this);
        editDataFim.setOnClickListener(this);

        // This local adapter feeds the spinner and shadows the PedidosAdapter field. The field
        // stays null until the first result is posted.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_item, opcoes);
        adapter.setDropDownViewResource(R.layout.spinner_custom_dropdown_item);
        spnTipoPesquisa.setAdapter(adapter);
        spnTipoPesquisa.setSelected(false);

        // Called once per creation, with the database, before any search runs.
        RecuperacaoPedidosUtils.verificarPedidosNaoFinalizados(banco, this);

        // No search yet, so onResume skips refreshing until the button sets a real type.
        tipoPesquisa = -1;
    }

    @Override
    public void onClick(View v) {
        // The dates are copied first so that each branch starts from the picked period. Some
        // branches then overwrite dataInicio or dataFim with computed days.
        if (v == btnPesquisa) {
            this.dataInicio = this.dataInicioCalendario;
            this.dataFim = this.dataFimCalendario;
            // Positions 0 to 3 and 10 to 14 only copy the position into tipoPesquisa;
            // atualizarLista does the querying.
            if (spnTipoPesquisa.getSelectedItemPosition() == 0) {
                tipoPesquisa = 0;
                atualizarLista();
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 1) {
                tipoPesquisa = 1;
                atualizarLista();
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 2) {
                tipoPesquisa = 2;
                atualizarLista();
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 3) {
                tipoPesquisa = 3;
                atualizarLista();
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 4) {
                // Yesterday is one day back from the current moment.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, -1);
                dataInicio = c.getTime();

                tipoPesquisa = 4;
                atualizarLista();

            } else if (spnTipoPesquisa.getSelectedItemPosition() == 5) {
                tipoPesquisa = 5;
                atualizarLista();

            } else if (spnTipoPesquisa.getSelectedItemPosition() == 6) {
                // Calendar.DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so going back
                // DAY_OF_WEEK minus 1 days lands on this week's Sunday. On a Wednesday (4) that is
                // three days back.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, -(c.get(Calendar.DAY_OF_WEEK) - 1));
                dataInicio = c.getTime();

                tipoPesquisa = 6;
                atualizarLista();

            } else if (spnTipoPesquisa.getSelectedItemPosition() == 7) {

                // Going back DAY_OF_WEEK days reaches last Saturday, which is the end. Six more
                // days back, on a clone, reach the Sunday before, which is the start. On a
                // Wednesday (4) that is four days back, then six more, ten days in all.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, -c.get(Calendar.DAY_OF_WEEK));
                dataFim = c.getTime();

                c = (Calendar) c.clone();
                c.add(Calendar.DAY_OF_YEAR, -6);
                dataInicio = c.getTime();

                tipoPesquisa = 7;
                atualizarLista();
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 8) {
                // Going back DAY_OF_MONTH minus 1 days reaches the first day of the current month.
                // On day 15 that is fourteen days back.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, -(c.get(Calendar.DAY_OF_MONTH) - 1));
                dataInicio = c.getTime();

                tipoPesquisa = 8;
                atualizarLista();

            } else if (spnTipoPesquisa.getSelectedItemPosition() == 9) {

                // Going back DAY_OF_MONTH days lands on the last day of the previous month. A
                // clone then goes back that day's DAY_OF_MONTH minus 1 to reach its first day. On
                // day 15, after a 30-day month: back 15 to day 30, then back 29 to day 1.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, -c.get(Calendar.DAY_OF_MONTH));
                Calendar cio = (Calendar) c.clone();
                cio.add(Calendar.DAY_OF_YEAR, -(c.get(Calendar.DAY_OF_MONTH) - 1));
                dataInicio = cio.getTime();
                dataFim = c.getTime();

                tipoPesquisa = 9;
                atualizarLista();

            } else if (spnTipoPesquisa.getSelectedItemPosition() == 10) {
                tipoPesquisa = 10;
                atualizarLista();
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 11) {
                tipoPesquisa = 11;
                atualizarLista();
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 12) {
                tipoPesquisa = 12;
                atualizarLista();
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 13) {
                tipoPesquisa = 13;
                atualizarLista();
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 14) {
                tipoPesquisa = 14;
                atualizarLista();
            } else if (spnTipoPesquisa.getSelectedItemPosition() == 15) {
                tipoPesquisa = 15;
                atualizarLista();
            }
        } else if (v.getId() == R.id.FrmPesquisaPedidos_editDataInicio) {
            DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // The picker's monthOfYear is zero-based, hence the plus one. Zero-padding
                    // keeps the dd/MM/yyyy layout that the substring parsing below expects.
                    String data = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + String.format("%04d", year);

                    editDataInicio.setText(data);
                    try {
                        // Stored only in the calendar field; the search reads it when the button
                        // is next pressed.
                        dataInicioCalendario = brSdf.parse(data);
                    } catch (ParseException e) {
                        dataInicioCalendario = null;
                    }

                }
            };

            int dia, mes, ano;

            String teste;
            if (editDataInicio.getText().toString().equals("")) {
                teste = brSdf.format(new Date());
            } else {
                teste = editDataInicio.getText().toString();
            }

            // Fixed offsets of dd/MM/yyyy: characters 0-1 are the day, 3-4 the month, and from 6
            // the year. The month is made zero-based for DatePickerDialog, so month 12 in the text
            // becomes 11. Text in any other layout makes this parsing throw.
            dia = Integer.parseInt(teste.substring(0, 2));
            mes = Integer.parseInt(teste.substring(3, 5)) - 1;
            ano = Integer.parseInt(teste.substring(6));

            DatePickerDialog d = new DatePickerDialog(this, mDateSetListener, ano, mes, dia);
            d.show();

        } else if (v.getId() == R.id.FrmPesquisaPedidos_editDataFim) {
            DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    String data = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + String.format("%04d", year);

                    editDataFim.setText(data);
                    try {
                        dataFimCalendario = brSdf.parse(data);
                    } catch (ParseException e) {
                        dataFimCalendario = null;
                    }

                }
            };

            int dia, mes, ano;

            String teste;
            if (editDataFim.getText().toString().equals("")) {
                teste = brSdf.format(new Date());
            } else {
                teste = editDataFim.getText().toString();
            }

            dia = Integer.parseInt(teste.substring(0, 2));
            mes = Integer.parseInt(teste.substring(3, 5)) - 1;
            ano = Integer.parseInt(teste.substring(6));

            DatePickerDialog d = new DatePickerDialog(this, mDateSetListener, ano, mes, dia);
            d.show();

        }

    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Positions 2 (period) and 5 (billing date) need the date range panel, and 13 and 14
        // (order number and ERP number) need the text box. Selecting an entry runs no query.
        if (arg0 == spnTipoPesquisa) {
            if ((spnTipoPesquisa.getSelectedItemPosition() == 2) || (spnTipoPesquisa.getSelectedItemPosition() == 5)) {
                llytCalendario.setVisibility(View.VISIBLE);
            } else {
                llytCalendario.setVisibility(View.GONE);
            }

            if ((spnTipoPesquisa.getSelectedItemPosition() == 13) || (spnTipoPesquisa.getSelectedItemPosition() == 14)) {
                llytTextoPesquisa.setVisibility(View.VISIBLE);
            } else {
                llytTextoPesquisa.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreated if missing, because atualizarLista posts to it.
        if (handler == null) {
            handler = new Handler();
        }
        // Reruns the last search each time the screen returns, so changes made on other screens
        // appear.
        if (tipoPesquisa >= 0) {
            atualizarLista();
        }
    }

    /**
     * For each item of the order in TB_PEDIDOS_ITENS, deletes the file named in
     * NOME_DESENHO_TECNICO from the drawings folder. Absent files are skipped, and the result of
     * delete is not checked.
     */
    public void excluirDesenhos(String numeroPedido) {
        Cursor c = PedidosItens.getByPedido(banco, numeroPedido, "TB_PEDIDOS_ITENS");
        boolean atualizado;
        for (atualizado = c.moveToFirst(); atualizado; atualizado = c.moveToNext()) {
            String desenho = c.getString(c.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
            // The name is appended straight to the folder string, so that string must end with a
            // separator for the path to point inside the folder.
            File file = new File(PathUtils.getPastaArquivosDesenho() + desenho);

            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void onItemClick(WidgetQuickAction source, int actionId, int position) {
        // The position comes from the quick action and is taken as the list row. Every column
        // below is read from that row of the current cursor.
        cPedidos.moveToPosition(position);

        // The final copies are captured by the callbacks below, which may run after cPedidos has
        // moved or been replaced.
        final String numeroPedido = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
        String codCliente = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CODCLIENTE"));
        int status = cPedidos.getInt(cPedidos.getColumnIndexOrThrow("STATUS"));
        int temCorte = cPedidos.getInt(cPedidos.getColumnIndexOrThrow("TEM_CORTE"));
        final String numeroPedidoReferencia = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO_REFERENCIA"));
        final String origemPedido = cPedidos.getString(cPedidos.getColumnIndexOrThrow("ORIGEM_DUPLICIDADE"));
        // The budget flag is stored as text; isOrcamento is true only for "1".
        boolean isOrcamento = cPedidos.getString(cPedidos.getColumnIndexOrThrow("PEDIDO_ORCAMENTO")).equals("1");
        final double totalPedido = cPedidos.getDouble(cPedidos.getColumnIndexOrThrow("TOTAL_PEDIDO"));

        // Actions are matched by their visible title. Titles from Atualizar through Visualizar,
        // and Cancelar, compare case-insensitively. From Imprimir on, equals needs exact case.
        // Renaming a title in the menu must be mirrored here.
        if (source.getActionItem(actionId).getTitle().toUpperCase().equalsIgnoreCase("Atualizar".toUpperCase())) {

            // The refresh action checks the order with podeAlterarPedido, inside atualizarPedido.
            final ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
            atualizarPedido(numeroPedido, cliente);

        } else if (source.getActionItem(actionId).getTitle().toUpperCase().equalsIgnoreCase("Enviar Agora".toUpperCase())) {
            final ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
            // Validates the current row. On success, an order that edits one already sent goes
            // through verificarSePodeEnviarAlteracao. Such an order has a reference number and
            // origin "A", and the parameter must allow editing sent orders. Any other order goes
            // straight to the send screen. On failure the list is refreshed.
            validarPedido(cPedidos, handler, new Runnable() {

                @Override
                public void run() {
                    // The parameter is read when the callback runs, not when the action was
                    // chosen.
                    if ((Utilitarios.getParametros().isPermiteAlterarPedidoEnviado())
                            && (numeroPedidoReferencia != null && numeroPedidoReferencia.length() > 0 && origemPedido.equals("A"))) {

                        verificarSePodeEnviarAlteracao(numeroPedido, numeroPedidoReferencia, cliente);

                    } else {
                        enviarPedido(numeroPedido);
                    }

                }
            }, new Runnable() {

                @Override
                public void run() {
                    atualizarLista();
                }
            });

        } else if (source.getActionItem(actionId).getTitle().equalsIgnoreCase(("Validar e Enviar"))) {

            // Validate-then-send runs the same validation. Its success path calls
            // podeAlterarPedido with the last argument true, then validates the items online
            // through validarEnviarAgora instead of opening the send screen directly.
            new WidgetWaitCursor(this, handler) {

                @Override
                protected Void doInBackground(Void... params) {
                    final ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
                    Pedidos.ValidarEnvioPedido(codCliente, isOrcamento, numeroPedido, totalPedido, banco, FrmPesquisaPedidos.this, FrmPesquisaPedidos.this.handler, new Runnable() {

                        @Override
                        public void run() {

                            if ((Utilitarios.getParametros().isPermiteAlterarPedidoEnviado())
                                    && (numeroPedidoReferencia != null && numeroPedidoReferencia.length() > 0 && origemPedido.equals("A"))) {

                                // Element 0 of the returned array is the permission flag. A
                                // refused edit only refreshes the list.
                                boolean podeAlterar = (boolean) Pedidos.podeAlterarPedido(numeroPedidoReferencia, numeroPedido, banco,
                                        FrmPesquisaPedidos.this, cliente, true)[0];
                                if (podeAlterar) {
                                    validarEnviarAgora(numeroPedido, FrmPesquisaPedidos.this.handler);

                                } else {
                                    atualizarLista();
                                }

                            } else {
                                validarEnviarAgora(numeroPedido, FrmPesquisaPedidos.this.handler);
                            }

                        }

                    }, new Runnable() {

                        @Override
                        public void run() {
                            atualizarLista();
                        }

                    });
                    return null;
                }
            }.execute();

        } else if (source.getActionItem(actionId).getTitle().equalsIgnoreCase("Alterar")) {
            // The edit runs only when verificarDataValidadePedido returns false.
            if (!Pedidos.verificarDataValidadePedido(numeroPedido, banco, FrmPesquisaPedidos.this, handler)) {
                // Mode "A" edits. The same helper takes "D" to duplicate, "C" for a new order
                // built from the cut items and "T" to transfer, and each is given a Runnable that
                // refreshes the list.
                FrmPedido.validarDuplicarAlterarTransferirPedido(this, numeroPedido, codCliente, banco, new Runnable() {

                    @Override
                    public void run() {
                        atualizarLista();
                    }
                }, "A", status);
            }
        } else if (source.getActionItem(actionId).getTitle().equalsIgnoreCase("Duplicar")) {
            FrmPedido.validarDuplicarAlterarTransferirPedido(this, numeroPedido, codCliente, banco, new Runnable() {

                @Override
                public void run() {
                    atualizarLista();
                }
            }, "D", status);
        } else if (source.getActionItem(actionId).getTitle().equalsIgnoreCase("Novo pedido com cortes")) {
            FrmPedido.validarDuplicarAlterarTransferirPedido(this, numeroPedido, codCliente, banco, new Runnable() {

                @Override
                public void run() {
                    atualizarLista();
                }
            }, "C", status);
        } else if (source.getActionItem(actionId).getTitle().equalsIgnoreCase("Excluir")) {

            // On Sim, the order's drawing files are deleted before the order itself, then the list
            // is refreshed. RESULT_FIRST_USER tells the calling screen that orders changed.
            DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {

                        excluirDesenhos(numeroPedido);
                        ClienteBase cliente = null;
                        // The client lookup reads CODCLIENTE from cPedidos when the button is
                        // pressed. Any failure leaves cliente null, and delete still runs.
                        try {
                            cliente = new Clientes(banco).getByCodCliente(cPedidos.getString(cPedidos.getColumnIndexOrThrow("CODCLIENTE")));
                        } catch (Exception ex) {
                            cliente = null;
                        }
                        pedidos.delete(cliente, numeroPedido);
                        atualizarLista();
                        FrmPesquisaPedidos.this.setResult(RESULT_FIRST_USER);
                    } else
                        dialog.dismiss();
                }
            };

            AlertDialog mensagem = new AlertDialog.Builder(this)

                    .setMessage("Deseja excluir o pedido nº " + numeroPedido).setPositiveButton("Sim", l).setNegativeButton("Não", l)
                    .create();

            mensagem.show();

        } else if (source.getActionItem(actionId).getTitle().equalsIgnoreCase("Não enviar")) {
            // The do-not-send mark takes effect without validation.
            pedidos.marcarNaoEnviar(numeroPedido);
            atualizarLista();
        } else if (source.getActionItem(actionId).getTitle().equalsIgnoreCase("Enviar")) {
            // Enviar validates first and marks the order for sending only on success. Re-enviar
            // below marks it without validating.
            new WidgetWaitCursor(this, handler) {

                @Override
                protected Void doInBackground(Void... params) {
                    Pedidos.ValidarEnvioPedido(codCliente, isOrcamento, numeroPedido, totalPedido, banco, FrmPesquisaPedidos.this, FrmPesquisaPedidos.this.handler, new Runnable() {

                        @Override
                        public void run() {
                            pedidos.marcarEnviar(numeroPedido);
                            atualizarLista();
                        }
                    }, new Runnable() {

                        @Override
                        public void run() {
                            atualizarLista();
                        }

                    });

                    return null;
                }
            }.execute();

        } else if (source.getActionItem(actionId).getTitle().equalsIgnoreCase("Re-enviar")) {
            pedidos.marcarEnviar(numeroPedido);
            atualizarLista();
        } else if (source.getActionItem(actionId).getTitle().equalsIgnoreCase("Visualizar")) {
            // The viewer receives the order number and the table names for orders, items and
            // budgets.
            Intent intent = new Intent(this, FrmVisualizarPedido.class);

            System.out.println(Build.VERSION.SDK_INT);
            Bundle bundle = new Bundle();

            bundle.putString("NUMERO_PEDIDO", numeroPedido);

            bundle.putString("TABELA_PEDIDOS", "TB_PEDIDOS");
            bundle.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS");
            bundle.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO");

            intent.putExtras(bundle);
            startActivity(intent);

        } else if (source.getActionItem(actionId).getTitle().equals("Imprimir")) {
            Pedidos pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
            // The progress dialog is shown here and handed to imprimirPedido, together with the
            // handler.
            ProgressDialog pdTransparente = ProgressBarCreator.getProgressDialogTransparente(this);
            pdTransparente.show();
            Utilitarios.imprimirPedido(handler, pedido, this, banco, false, pdTransparente);
        } else if (source.getActionItem(actionId).getTitle().equals("Compartilhar")) {
            CompartilhamentoUtils.compartilharPedido(banco, this, numeroPedido);
        } else if (source.getActionItem(actionId).getTitle().equals("Compartilhar por Email")) {
            CompartilhamentoUtils.compartilharPedidoEmail(banco, this, numeroPedido);
        } else if (source.getActionItem(actionId).getTitle().equals("Pronta Entrega")) {

            // QUAL_ESTOQUE equal to "1" gives the boolean passed to ProntaEntrega.imprimir.
            String qualEstoque = cPedidos.getString(cPedidos.getColumnIndexOrThrow("QUAL_ESTOQUE"));

            new WidgetWaitCursor(this, handler, false) {

                @Override
                protected Void doInBackground(Void... params) {
                    new ProntaEntrega(FrmPesquisaPedidos.this).imprimir(banco, codCliente, numeroPedido, qualEstoque.equals("1"), handler);
                    return null;
                }
            }.execute();

        } else if (source.getActionItem(actionId).getTitle().equals("Excluir Todos")) {
            // Delete-all asks for confirmation through a custom layout that holds a confirmation
            // checkbox. The checkbox toggles the Continuar button.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.frm_pesquisa_pedidos_confirmacao_exclusao_todos_pedidos, null);

            final AlertDialog mensagem = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertConfirmarExcluirTodos).setView(layout)
                    .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            final WidgetProgressDialog pDialog = new WidgetProgressDialog(FrmPesquisaPedidos.this);
                            pDialog.setTitle(R.string.tituloAlertInformacao);
                            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            pDialog.setMessage("Excluindo Pedidos");
                            // The bar's maximum is the number of rows in the current result.
                            pDialog.setMax(FrmPesquisaPedidos.this.cPedidos.getCount());
                            pDialog.setCanceledOnTouchOutside(false);
                            pDialog.show();

                            Runnable onFinish = new Runnable() {

                                @Override
                                public void run() {
                                    atualizarLista();
                                    FrmPesquisaPedidos.this.setResult(RESULT_FIRST_USER);
                                    pDialog.dismiss();
                                }
                            };
                            // Deletion is handed to PedidoExclusao along with pedidos, banco and
                            // the onFinish Runnable that refreshes and closes the dialog.
                            new PedidoExclusao(FrmPesquisaPedidos.this, pDialog, handler, pedidos, banco, onFinish, false).execute();

                        }
                    }).setNegativeButton("Cancelar", null).create();

            final CheckBox checkBoxConfirmacao = (CheckBox) layout.findViewById(R.id.FrmPesquisaPedidos_chkConfirmacaoExcluirTodosPedidos);
            checkBoxConfirmacao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
                }
            });
            mensagem.show();
            // desativando botão positivo, pois é necessário antes ativar o
            // checkbox de confirmação de ação
            mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else if (source.getActionItem(actionId).getTitle().equals("Troca")) {
            // Troca and Trocas both show the exchange items of the order.
            PedidosItens.AlertItensTroca(banco, numeroPedido, status);
        } else if (source.getActionItem(actionId).getTitle().equals("Trocas")) {
            PedidosItens.AlertItensTroca(banco, numeroPedido, status);

        } else if (source.getActionItem(actionId).getTitle().equals("Cortes")) {
            // Cut items are listed when TEM_CORTE is 1, otherwise the unavailable items. The title
            // mentions non-validated items only while the online module is enabled. Corte below
            // repeats this.
            Cursor c;
            if (temCorte == 1) {
                c = PedidosItens.getItensCortePorPedido(banco, numeroPedido);
            } else {
                c = PedidosItens.getItensIndisponiveisPorPedido(banco, numeroPedido);
            }
            VisualizarPedidosItensAdapter adapter = new VisualizarPedidosItensAdapter(c, this, status, true);
            ListView listView = new ListView(this);
            listView.setAdapter(adapter);
            String titulo = "Itens com corte, falta ou não validado!";
            if (!Utilitarios.getParametros().isModuloOnlineHabilitado()) {
                titulo = "Itens com corte ou falta";
            }
            new AlertDialog.Builder(this).setView(listView).setTitle(titulo).setPositiveButton("Ok", null).create().show();

        } else if (source.getActionItem(actionId).getTitle().equals("Corte")) {
            Cursor c;
            if (temCorte == 1) {
                c = PedidosItens.getItensCortePorPedido(banco, numeroPedido);
            } else {
                c = PedidosItens.getItensIndisponiveisPorPedido(banco, numeroPedido);
            }
            VisualizarPedidosItensAdapter adapter = new VisualizarPedidosItensAdapter(c, this, status, true);
            ListView listView = new ListView(this);
            listView.setAdapter(adapter);
            String titulo = "Itens com corte, falta ou não validado!";
            if (!Utilitarios.getParametros().isModuloOnlineHabilitado()) {
                titulo = "Itens com corte ou falta";
            }
            new AlertDialog.Builder(this).setView(listView).setTitle(titulo).setPositiveButton("Ok", null).create().show();

        } else if (source.getActionItem(actionId).getTitle().equals("Pedido Bloqueado")) {
            // A blocked order only shows the client sales restriction message.
            new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao).setMessage(R.string.mensagemErrorClienteRestricaoVenda)
                    .setPositiveButton("Ok", null).create().show();
        } else if (source.getActionItem(actionId).getTitle().equals("Transferir")) {
            // controla se o cliente foi encontrado
            ClienteBase clienteTransferencia = Clientes.getClienteByCNPJCPF(banco, cPedidos.getString(cPedidos.getColumnIndexOrThrow("CNPJ_CPF_CLIENTE")));
            // The client found by the order's CNPJ_CPF_CLIENTE supplies the code used for the
            // transfer, not the code stored on the order.
            if (clienteTransferencia != null) {

                FrmPedido.validarDuplicarAlterarTransferirPedido(this,
                        cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")), clienteTransferencia.getCodCliente(),
                        banco, new Runnable() {

                            @Override
                            public void run() {
                                atualizarLista();
                            }
                        }, "T", status);
            } else {
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao).setMessage(R.string.mensagemErrorTransferirPedidoClienteNaoLocalizado)
                        .setPositiveButton("Ok", null).create().show();
            }
        } else if (source.getActionItem(actionId).getTitle().toUpperCase().equals("Cancelar".toUpperCase())) {
            // From doInBackground, cancel posts cancelarPedidoErp to the screen's handler, so the
            // call runs on that handler's thread. The wait cursor itself gets a fresh Handler.
            final ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
            new WidgetWaitCursor(this, new Handler()) {

                @Override
                protected Void doInBackground(Void... voids) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            Pedidos.cancelarPedidoErp(numeroPedido, null, banco, FrmPesquisaPedidos.this, cliente, new Runnable() {

                                @Override
                                public void run() {
                                    atualizarLista();
                                }
                            });

                        }
                    });

                    return null;
                }
            }.execute();
        }
    }

    /**
     * Posts podeAlterarPedido for this order alone, with no second number, to the handler. The
     * list is refreshed only when element 0 of the result is true.
     */
    private void atualizarPedido(final String numeroPedido, final ClienteBase cliente) {
        new WidgetWaitCursor(this, handler) {

            @Override
            protected Void doInBackground(Void... voids) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if ((boolean) Pedidos.podeAlterarPedido(numeroPedido, null, banco, FrmPesquisaPedidos.this, cliente, true)[0]) {
                            atualizarLista();
                        }
                    }

                });

                return null;
            }
        }.execute();

    }

    /**
     * Checks whether the referenced order may still receive this edit. If it may, the edit is
     * sent. If not, the referenced order's status text goes into the error, unless that text
     * contains "Indefinido", in which case a generic message is shown.
     */
    private void verificarSePodeEnviarAlteracao(final String numeroPedido, final String numeroPedidoReferencia, final ClienteBase cliente) {
        new WidgetWaitCursor(this, handler) {

            @Override
            protected Void doInBackground(Void... params) {
                // The check runs through the handler, and atualizarLista is called right after
                // posting, without waiting for it.
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        boolean podeAlterar = (boolean) Pedidos.podeAlterarPedido(numeroPedidoReferencia, numeroPedido, banco,
                                FrmPesquisaPedidos.this, cliente, false)[0];
                        if (podeAlterar) {
                            enviarPedido(numeroPedido);
                        } else {

                            // The referenced order is reloaded only to read its status message.
                            Pedidos pedidoReferencia = Pedidos.getByNumeroPedido(numeroPedidoReferencia, banco, "TB_PEDIDOS");
                            String statusMensagem = pedidoReferencia.getStatusMensagem(FrmPesquisaPedidos.this);

                            if (!statusMensagem.contains("Indefinido")) {
                                AlertDialogCreator
                                        .AlertErro(
                                                FrmPesquisaPedidos.this,
                                                FrmPesquisaPedidos.this.getString(R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlteradoComStatus,
                                                        statusMensagem)).setTitle(R.string.tituloAlertAlteracaoInvalida);
                            } else {
                                AlertDialogCreator.AlertErro(FrmPesquisaPedidos.this, R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlterado).setTitle(
                                        R.string.tituloAlertAlteracaoInvalida);
                            }

                        }
                    }
                });
                atualizarLista();
                return null;
            }
        }.execute();

    }

    /**
     * All four arguments of ValidarEnvioPedido come from the cursor's current row, so the caller
     * must position the cursor first.
     */
    private void validarPedido(Cursor cPedidos, Handler handler, Runnable successRunnable, Runnable errorRunnable) {

        Pedidos.ValidarEnvioPedido(cPedidos.getString(cPedidos.getColumnIndexOrThrow("CODCLIENTE")),
                cPedidos.getString(cPedidos.getColumnIndexOrThrow("PEDIDO_ORCAMENTO")).equals("1"),
                cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")),
                cPedidos.getDouble(cPedidos.getColumnIndexOrThrow("TOTAL_PEDIDO")), banco, this, handler, successRunnable, errorRunnable);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Increments and saves the order's validation id, then validates its items with ModuloOnLine.
     * A valid order that still has unavailable products is held back when it controls stock or
     * isValidarPedidoAntesDeEnviar equals 1. In that case a history line is written, the
     * validation message is shown and the list is refreshed. Otherwise the send screen opens and a
     * validated-and-sent history line is written. An invalid result does nothing further here.
     */
    private void validarEnviarAgora(final String numeroPedido, Handler handler) {

        final Pedidos pedidoValidar = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");

        pedidoValidar.setIdValidacao(pedidoValidar.getIdValidacao() + 1);
        pedidoValidar.AlterarIdValidacaosalvar();
        final ValidacaoPedido validacao = ModuloOnLine.validarItensPedido(this, pedidoValidar, banco, null, this.handler, "TB_PEDIDOS_ITENS",
                null, true);

        PedidoHistorico pedidoHistorico = new PedidoHistorico();

        if (validacao.isValido()) {
            if (!PedidosItens.isTodosProdutosDisponiveis(banco, numeroPedido, "TB_PEDIDOS_ITENS")
                    && (pedidoValidar.isControlaEstoque() || Utilitarios.getParametros().isValidarPedidoAntesDeEnviar() == 1)) {
                pedidoHistorico.insert(numeroPedido, this.getString(R.string.mensagemInformacaoPedidoNaoValidadoParaEnviar), banco,
                        String.valueOf(pedidoValidar.getStatus()));

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The alert is posted so that it is built on the handler's thread.
                        new AlertDialog.Builder(FrmPesquisaPedidos.this).setTitle(R.string.tituloAlertErro)
                                .setMessage(validacao.getMensagem(FrmPesquisaPedidos.this.getBaseContext())).setPositiveButton("Ok", null).create()
                                .show();
                    }
                });
                atualizarLista();
            } else {
                FrmEnviarPedido.startActivity(this, pedidoValidar, R.string.textTituloActivityEnviarPedidoAposValidacao,
                        R.drawable.ic_validar_salvar_enviar_icone);
                pedidoHistorico.insert(numeroPedido, this.getString(R.string.mensagemInformacaoPedidoValidadoEnviado), banco,
                        String.valueOf(pedidoValidar.getStatus()));
            }
        }

    }

    /**
     * Opens the send screen with the default title and icon; the validated path above uses a
     * different title.
     */
    private void enviarPedido(String numeroPedido) {
        Pedidos pedidoValidar = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
        FrmEnviarPedido.startActivity(this, pedidoValidar, R.string.textTituloActivityEnviarPedidoDefault, R.drawable.ic_salvar_enviar_icone);

    }

    /**
     * Each return from a started screen refreshes the list, whatever the request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        atualizarLista();
    }

    /**
     * Makes the list visible, runs the query for tipoPesquisa into res, then posts the view
     * update. The posted code reads the field res when it runs, so a second call before then
     * replaces what it shows. When no branch matches, res keeps the previous result.
     */
    public void atualizarLista() {

        listPedidos.setVisibility(View.VISIBLE);
        textClicarnaLupa.setVisibility(View.GONE);
        if (tipoPesquisa == 0) {
            if (codCliente == null) {
                res = pedidos.getTodos();
            } else {
                res = pedidos.getTodos(codCliente);
            }
        } else if (tipoPesquisa == 1) {
            if (codCliente == null) {
                res = pedidos.getNovos();
            } else {
                res = pedidos.getNovos(codCliente);
            }
        } else if (tipoPesquisa == 2) {
            // The period and billing-date searches need both dates. Without them a date error is
            // posted and the method returns, and the previous result stays in the list.
            if ((dataInicio == null) || (dataFim == null)) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        new AlertDialog.Builder(FrmPesquisaPedidos.this).setTitle(R.string.tituloAlertDataInvalida)
                                .setMessage(R.string.mensagemErrorPeriodoInvalido).setPositiveButton("Ok", null).create().show();
                    }
                });
                return;
            }

            if (codCliente == null) {
                res = pedidos.getPorPeriodo(dataInicio, dataFim);
            } else {
                res = pedidos.getPorPeriodo(dataInicio, dataFim, codCliente);
            }

        } else if (tipoPesquisa == 3) {
            if (codCliente == null) {
                // Today uses the same date for both ends.
                res = pedidos.getPorPeriodo(new Date(), new Date());
            } else {
                res = pedidos.getPorPeriodo(new Date(), new Date(), codCliente);
            }
            cPedidos = (Cursor) res[0];
        } else if (tipoPesquisa == 4) {
            // Types 4, 6, 7, 8 and 9 recompute their ranges here from the current time, in the
            // same way as onClick, so a refresh from onResume follows the current day.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -1);
            if (codCliente == null) {
                res = pedidos.getPorPeriodo(c.getTime(), c.getTime());
            } else {
                res = pedidos.getPorPeriodo(c.getTime(), c.getTime(), codCliente);
            }
        } else if (tipoPesquisa == 5) {
            if ((dataInicio == null) || (dataFim == null)) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        new AlertDialog.Builder(FrmPesquisaPedidos.this).setTitle(R.string.tituloAlertDataInvalida)
                                .setMessage(R.string.mensagemErrorPeriodoInvalido).setPositiveButton("Ok", null).create().show();
                    }
                });
                return;
            }

            if (codCliente == null) {
                res = pedidos.getPorDataFaturamento(dataInicio, dataFim);
            } else {
                res = pedidos.getPorDataFaturamento(dataInicio, dataFim, codCliente);
            }
        } else if (tipoPesquisa == 6) {

            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -(c.get(Calendar.DAY_OF_WEEK) - 1));

            if (codCliente == null) {
                res = pedidos.getPorPeriodo(c.getTime(), new Date());
            } else {
                res = pedidos.getPorPeriodo(c.getTime(), new Date(), codCliente);
            }

        } else if (tipoPesquisa == 7) {

            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -c.get(Calendar.DAY_OF_WEEK));
            Calendar cio = (Calendar) c.clone();
            cio.add(Calendar.DAY_OF_YEAR, -6);
            if (codCliente == null) {
                res = pedidos.getPorPeriodo(cio.getTime(), c.getTime());
            } else {
                res = pedidos.getPorPeriodo(cio.getTime(), c.getTime(), codCliente);
            }
        } else if (tipoPesquisa == 8) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -(c.get(Calendar.DAY_OF_MONTH) - 1));
            if (codCliente == null) {
                res = pedidos.getPorPeriodo(c.getTime(), new Date());
            } else {
                res = pedidos.getPorPeriodo(c.getTime(), new Date(), codCliente);
            }
        } else if (tipoPesquisa == 9) {

            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -c.get(Calendar.DAY_OF_MONTH));
            Calendar cio = (Calendar) c.clone();
            cio.add(Calendar.DAY_OF_YEAR, -(c.get(Calendar.DAY_OF_MONTH) - 1));

            if (codCliente == null) {
                res = pedidos.getPorPeriodo(cio.getTime(), c.getTime());
            } else {
                res = pedidos.getPorPeriodo(cio.getTime(), c.getTime(), codCliente);
            }

        } else if (tipoPesquisa == 10) {
            if (codCliente == null) {
                res = pedidos.getAguardandoEnvio();
            } else {
                res = pedidos.getAguardandoEnvio(codCliente);
            }
        } else if (tipoPesquisa == 11) {
            if (codCliente == null) {
                res = pedidos.getAguardandoReenvio();
            } else {
                res = pedidos.getAguardandoReenvio(codCliente);
            }
        } else if (tipoPesquisa == 12) {
            if (codCliente == null) {
                res = pedidos.getAguardandoConfirmacao();
            } else {
                res = pedidos.getAguardandoConfirmacao(codCliente);
            }
        } else if (tipoPesquisa == 13) {
            // The number searches pass the typed text and codCliente, which may be null.
            res = pedidos.getPesquisaNumeroPedido(editTextoPesquisa.getText().toString(), codCliente);
        } else if (tipoPesquisa == 14) {
            res = pedidos.getPesquisaNumeroErp(editTextoPesquisa.getText().toString(), codCliente);
        }

        // The view work is posted so it runs on the handler's thread whichever thread called
        // atualizarLista. verificarSePodeEnviarAlteracao calls it from doInBackground.
        handler.post(new Runnable() {

            @Override
            public void run() {

                cPedidos = (Cursor) res[0];

                // Slot 1 must hold a Double and slot 2 an Integer, or these casts throw.
                double total = (double) res[1];
                int qtdePedidos = ((Integer) res[2]).intValue();
                textQtdPedidos.setText(String.format("(%d)", qtdePedidos));

                String aux = Formatter.nfPreco.format(total);

                // When pairs are shown, the footer adds the two pair totals and the second as a
                // percent of the first; for example, 40 and 10 give 25%. A first total of zero
                // leaves the percent at 0 instead of dividing by zero.
                if (Utilitarios.getParametros().isExibeParesRodape()) {
                    double totalComCouro = 0;
                    double totalSemCouro = 0;
                    double perc = 0;
                    totalComCouro = (double) res[4];
                    totalSemCouro = (double) res[5];
                    if (totalComCouro > 0) {
                        perc = (totalSemCouro / totalComCouro) * 100;
                    }
                    aux = aux + " (" + Formatter.nfPerc.format(totalComCouro) + "/" + Formatter.nfPerc.format(totalSemCouro) + "-"
                            + Formatter.nfInteiro.format(perc) + "%)";
                }

                textTotal.setText(aux);

                // The list adapter is built from the first result; later results only hand it the
                // new cursor.
                if (FrmPesquisaPedidos.this.adapter == null) {
                    adapter = new PedidosAdapter(FrmPesquisaPedidos.this, cPedidos, banco, handler);
                    listPedidos.setAdapter(adapter);
                } else {
                    adapter.atualizarLista(cPedidos);
                }

                // The weight line shows element 2 of the statistics for the listed order numbers,
                // formatted as Kg. It is hidden for an empty or null result.
                if ((cPedidos != null) && (cPedidos.getCount() > 0)) {
                    double[] estatisticas = pedidos.getEstatisticasPesquisa(informacoes(cPedidos));
                    String aux1 = "(" + Formatter.nfPeso.format(estatisticas[2]) + "Kg)";
                    textEstatistica.setVisibility(View.VISIBLE);
                    textEstatistica.setText(aux1);
                } else {
                    textEstatistica.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Collects NUMERO_PEDIDO from every row, in order. The cursor ends past its last row, which is
     * why onItemClick positions it before reading.
     */
    private ArrayList<String> informacoes(Cursor cPedidos) {
        boolean atualizado = cPedidos.moveToFirst();
        ArrayList<String> pedidos = new ArrayList<String>();
        while (atualizado) {
            pedidos.add(cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO")));
            atualizado = cPedidos.moveToNext();
        }
        return pedidos;
    }

    /**
     * Clicks on list rows do nothing here; order actions arrive through the WidgetQuickAction
     * callback.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Reruns the current search and returns its cursor for IFrmApagaPedidos. Unlike
     * atualizarLista, it skips the date checks and updates no views. If no branch matches, res
     * keeps its last value, so the last cursor is returned. If res was never filled, the caught
     * exception makes it return null.
     */
    @Override
    public Cursor getCursor() {
        if (tipoPesquisa == 0) {
            if (codCliente == null) {
                res = pedidos.getTodos();
            } else {
                res = pedidos.getTodos(codCliente);
            }
        } else if (tipoPesquisa == 1) {
            if (codCliente == null) {
                res = pedidos.getNovos();
            } else {
                res = pedidos.getNovos(codCliente);
            }
        } else if (tipoPesquisa == 2) {

            if (codCliente == null) {
                res = pedidos.getPorPeriodo(dataInicio, dataFim);
            } else {
                res = pedidos.getPorPeriodo(dataInicio, dataFim, codCliente);
            }

        } else if (tipoPesquisa == 3) {
            if (codCliente == null) {
                res = pedidos.getPorPeriodo(new Date(), new Date());
            } else {
                res = pedidos.getPorPeriodo(new Date(), new Date(), codCliente);
            }
            cPedidos = (Cursor) res[0];
        } else if (tipoPesquisa == 4) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -1);
            if (codCliente == null) {
                res = pedidos.getPorPeriodo(c.getTime(), c.getTime());
            } else {
                res = pedidos.getPorPeriodo(c.getTime(), c.getTime(), codCliente);
            }
        } else if (tipoPesquisa == 5) {
            if (codCliente == null) {
                res = pedidos.getPorDataFaturamento(dataInicio, dataFim);
            } else {
                res = pedidos.getPorDataFaturamento(dataInicio, dataFim, codCliente);
            }
        } else if (tipoPesquisa == 6) {

            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -(c.get(Calendar.DAY_OF_WEEK) - 1));

            if (codCliente == null) {
                res = pedidos.getPorPeriodo(c.getTime(), new Date());
            } else {
                res = pedidos.getPorPeriodo(c.getTime(), new Date(), codCliente);
            }

        } else if (tipoPesquisa == 7) {

            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -c.get(Calendar.DAY_OF_WEEK));
            Calendar cio = (Calendar) c.clone();
            cio.add(Calendar.DAY_OF_YEAR, -6);
            if (codCliente == null) {
                res = pedidos.getPorPeriodo(cio.getTime(), c.getTime());
            } else {
                res = pedidos.getPorPeriodo(cio.getTime(), c.getTime(), codCliente);
            }
        } else if (tipoPesquisa == 8) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -(c.get(Calendar.DAY_OF_MONTH) - 1));
            if (codCliente == null) {
                res = pedidos.getPorPeriodo(c.getTime(), new Date());
            } else {
                res = pedidos.getPorPeriodo(c.getTime(), new Date(), codCliente);
            }
        } else if (tipoPesquisa == 9) {

            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -c.get(Calendar.DAY_OF_MONTH));
            Calendar cio = (Calendar) c.clone();
            cio.add(Calendar.DAY_OF_YEAR, -(c.get(Calendar.DAY_OF_MONTH) - 1));

            if (codCliente == null) {
                res = pedidos.getPorPeriodo(cio.getTime(), c.getTime());
            } else {
                res = pedidos.getPorPeriodo(cio.getTime(), c.getTime(), codCliente);
            }

        } else if (tipoPesquisa == 10) {
            if (codCliente == null) {
                res = pedidos.getAguardandoEnvio();
            } else {
                res = pedidos.getAguardandoEnvio(codCliente);
            }
        } else if (tipoPesquisa == 11) {
            if (codCliente == null) {
                res = pedidos.getAguardandoReenvio();
            } else {
                res = pedidos.getAguardandoReenvio(codCliente);
            }
        } else if (tipoPesquisa == 12) {
            if (codCliente == null) {
                res = pedidos.getAguardandoConfirmacao();
            } else {
                res = pedidos.getAguardandoConfirmacao(codCliente);
            }
        } else if (tipoPesquisa == 13) {
            res = pedidos.getPesquisaNumeroPedido(editTextoPesquisa.getText().toString(), codCliente);
        } else if (tipoPesquisa == 14) {
            res = pedidos.getPesquisaNumeroErp(editTextoPesquisa.getText().toString(), codCliente);
        }
        try {
            return (Cursor) res[0];
        } catch (Exception ex) {
            return null;
        }
    }

}
