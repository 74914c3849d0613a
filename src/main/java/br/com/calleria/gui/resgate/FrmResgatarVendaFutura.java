/*
 * Lists future sales from the local database and lets the user pick one to redeem or view. The
 * list shows either every future sale, only those of a client passed in the launching intent, or
 * those within a date range chosen on two date pickers, together with a count and a money total.
 * onCreate wires the views and, when a client was passed, loads the list at once; atualizarLista
 * runs the query that matches the spinner and rebinds the list. A tapped row opens a quick-action
 * popup whose listener reads that row through the shared cursor cPedidos and the stored itemIndex.
 */
package br.com.calleria.gui.resgate;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.VendasFuturasAdapter;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.VendaFutura;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.visualizar.FrmVisualizarVendaFutura;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import java.text.ParseException;
import java.util.Date;

/**
 * Acts as the click, list-item and spinner listener for its own views, so each callback first
 * checks which view fired.
 */
public class FrmResgatarVendaFutura extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private TextView titulo;

    private ImageButton btnPesquisa;
    private ListView listPedidos;
    private TextView textQtdPedidos;
    private TextView textTotal;
    private EditText editDataInicio;
    private EditText editDataFim;
    private Spinner spnTipoPesquisa;
    private LinearLayout llytCalendario;

    /**
     * Set only by the date picker callbacks and null until a date is picked or when parsing fails;
     * period search needs both.
     */
    private Date dataInicio;
    private Date dataFim;
    /**
     * The dd/MM/yyyy layout matters beyond display: onClick splits the default date text by fixed
     * character positions that assume it.
     */
    private SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
    /**
     * Position 0 means all sales and position 1 means search by period; atualizarLista and
     * onItemSelected compare spinner positions against these indexes.
     */
    private final String[] opcoes = new String[] { "TODAS", "POR PERÍODO" };

    /**
     * Cursor from the latest query. The quick-action listener moves it to itemIndex to read the
     * row's client code, so it must match the adapter currently shown.
     */
    private Cursor cPedidos;

    private ClienteBase cliente;
    private BancoDeDados banco;
    /**
     * Lets the first onResume, which follows onCreate, skip the query. Later resumes, such as
     * returning from another screen, refresh the list.
     */
    private boolean onResume = false;

    private WidgetQuickAction quickAction;
    /**
     * Position of the last tapped row, read later by the quick-action listener.
     */
    private int itemIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The client extra is optional; when present, the whole screen is limited to that client's
        // future sales.
        if ((extras != null) && extras.containsKey("CLIENTE")) {
            this.cliente = (ClienteBase) extras.getSerializable("CLIENTE");
        }

        ((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_resgatar_venda_futura_icone);
        // The header icon and title are looked up before setContentView, so they come from the
        // window set up by the superclass rather than from this screen's layout.
        this.titulo = ((TextView) super.findViewById(R.id.JanelaCustomizada_titulo));
        this.titulo.setText("Resgatar Venda Futura");

        this.banco = BancoDeDados.getInstance(this);
        setContentView(R.layout.frm_resgatar_venda_futura);

        llytCalendario = (LinearLayout) findViewById(R.id.FrmResgatarVendaFutura_llytCalendario);
        // The date range row stays hidden until the period option is chosen in the spinner.
        llytCalendario.setVisibility(LinearLayout.GONE);

        listPedidos = (ListView) findViewById(R.id.FrmResgatarVendaFutura_listPedidos);
        listPedidos.setOnItemClickListener(this);

        LinearLayout llytTipoPesquisa = (LinearLayout) findViewById(R.id.FrmResgatarVendaFutura_llytTipoPesquisa);

        ImageButton btnDataInicio = (ImageButton) findViewById(R.id.FrmResgatarVendaFutura_btnDataInicio);
        ImageButton btnDataFim = (ImageButton) findViewById(R.id.FrmResgatarVendaFutura_btnDataFim);
        textQtdPedidos = (TextView) findViewById(R.id.FrmResgatarVendaFutura_textQtdPedidos);
        textTotal = (TextView) findViewById(R.id.FrmResgatarVendaFutura_textTotal);
        spnTipoPesquisa = (Spinner) findViewById(R.id.FrmResgatarVendaFutura_spnTipoPesquisa);
        btnPesquisa = (ImageButton) findViewById(R.id.FrmResgatarVendaFutura_btnPesquisa);

        btnDataInicio.setOnClickListener(this);
        btnDataFim.setOnClickListener(this);
        btnPesquisa.setOnClickListener(this);

        editDataInicio = (EditText) findViewById(R.id.FrmResgatarVendaFutura_editDataInicio);
        editDataFim = (EditText) findViewById(R.id.FrmResgatarVendaFutura_editDataFim);

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, opcoes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnTipoPesquisa.setAdapter(adapter);
        // Selection is untouched, so the spinner starts at position 0, the all-sales option.
        spnTipoPesquisa.setSelected(false);
        spnTipoPesquisa.setOnItemSelectedListener(this);

        listPedidos.setOnItemClickListener(this);

        // With a client, the search controls are hidden, leaving the all-sales mode for that
        // client, and the list loads now. Without a client, the list stays empty until the search
        // button is pressed.
        if (this.cliente != null) {
            llytCalendario.setVisibility(LinearLayout.GONE);
            llytTipoPesquisa.setVisibility(LinearLayout.GONE);
            atualizarLista();
        }

        quickAction = new WidgetQuickAction(this);

        // Action ids 0 and 1 are the values EventoActionItem checks: 0 redeems and 1 views.
        WidgetQuickActionItem quickActionItem = new WidgetQuickActionItem(0, "Resgatar", getResources().getDrawable(R.drawable.ic_resgatar));
        quickAction.addActionItem(quickActionItem);
        quickAction.setOnActionItemClickListener(EventoActionItem);

        quickActionItem = new WidgetQuickActionItem(1, "Visualizar", getResources().getDrawable(R.drawable.ic_pedido_visualizar));
        quickAction.addActionItem(quickActionItem);
        quickAction.setOnActionItemClickListener(EventoActionItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped once so the load already done in onCreate is not repeated on the first resume.
        if (onResume) {
            atualizarLista();
        } else {
            onResume = true;
        }
    }

    /**
     * Picks the query from the spinner position and replaces both cPedidos and the list adapter.
     * Each query returns an Object array holding the cursor at index 0, the total as a Double at
     * index 1 and the count as an Integer at index 2.
     */
    public void atualizarLista() {

        if (spnTipoPesquisa.getSelectedItemPosition() == 0) {
            Object[] vendasFuturas;
            if (this.cliente == null) {
                vendasFuturas = VendaFutura.getTodas(banco);
            } else {
                vendasFuturas = VendaFutura.getTodas(banco, this.cliente.getCodCliente());
            }
            cPedidos = (Cursor) vendasFuturas[0];
            double totalPedidos = (Double) vendasFuturas[1];
            int qtdPedidos = (Integer) vendasFuturas[2];

            // A count of 3 is shown as "(3)".
            textQtdPedidos.setText(String.format("(%d)", qtdPedidos));
            textTotal.setText(Formatter.nfPreco.format(totalPedidos));

            VendasFuturasAdapter adapter = new VendasFuturasAdapter(this, cPedidos, banco);
            listPedidos.setAdapter(adapter);
        } else if (spnTipoPesquisa.getSelectedItemPosition() == 1) {
            // getPorPeriodo takes no client code. Period mode is reachable only when no client was
            // passed, because the spinner is hidden otherwise. If either date is missing, an alert
            // is shown and the list keeps its previous contents.
            if (dataInicio != null && dataFim != null) {
                Object[] vendasFuturas = VendaFutura.getPorPeriodo(dataInicio, dataFim, banco);
                cPedidos = (Cursor) vendasFuturas[0];
                double totalPedidos = (Double) vendasFuturas[1];
                int qtdPedidos = (Integer) vendasFuturas[2];

                textQtdPedidos.setText(String.format("(%d)", qtdPedidos));
                textTotal.setText(Formatter.nfPreco.format(totalPedidos));

                VendasFuturasAdapter adapter = new VendasFuturasAdapter(this, cPedidos, banco);
                listPedidos.setAdapter(adapter);
            } else {
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertDataInvalida).setMessage(R.string.mensagemErrorPeriodoInvalido)
                        .setPositiveButton("Ok", null).create().show();
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only shows or hides the date range; no query runs until the search button is pressed.
        if (parent == spnTipoPesquisa) {
            int posicao = spnTipoPesquisa.getSelectedItemPosition();
            if (posicao == 1) {
                llytCalendario.setVisibility(LinearLayout.VISIBLE);
            } else {
                llytCalendario.setVisibility(LinearLayout.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        // The search button is matched by reference, while the date buttons are matched by id
        // because they exist only as locals in onCreate.
        if (v == btnPesquisa) {
            atualizarLista();
        } else if (v.getId() == R.id.FrmResgatarVendaFutura_btnDataInicio) {
            DatePickerDialog.OnDateSetListener mDateSet = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, hence the +1. For example, dayOfMonth 5
                    // and monthOfYear 0 give "05/01/" followed by the four-digit year.
                    String dateFormat = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/"
                            + String.format("%04d", year);

                    editDataInicio.setText(dateFormat);
                    try {
                        // Parsing the text just written keeps the field and the stored Date in
                        // step. A parse failure clears the date, so a later period search shows
                        // the invalid-period alert.
                        dataInicio = brSdf.parse(dateFormat);
                    } catch (ParseException e) {
                        dataInicio = null;
                    }
                }
            };

            String strDateDefault;
            // The picker opens on today when the field is empty, otherwise on the date already
            // chosen.
            if (editDataInicio.getText().toString().equals("")) {
                strDateDefault = brSdf.format(new Date());
            } else {
                strDateDefault = editDataInicio.getText().toString();
            }

            // Character positions assume dd/MM/yyyy: 0-1 is the day, 3-4 the month and 6 onward
            // the year. The month is lowered by 1 back to DatePickerDialog's zero-based form. Text
            // in any other layout makes parseInt throw.
            int dia = Integer.parseInt(strDateDefault.substring(0, 2));
            int mes = Integer.parseInt(strDateDefault.substring(3, 5)) - 1;
            int ano = Integer.parseInt(strDateDefault.substring(6));

            DatePickerDialog calendario = new DatePickerDialog(FrmResgatarVendaFutura.this, mDateSet, ano, mes, dia);
            calendario.show();

        } else if (v.getId() == R.id.FrmResgatarVendaFutura_btnDataFim) {
            // Same flow as the start date, but it fills editDataFim and dataFim.
            DatePickerDialog.OnDateSetListener mDateSet = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String dateFormat = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/"
                            + String.format("%04d", year);

                    editDataFim.setText(dateFormat);
                    try {
                        dataFim = brSdf.parse(dateFormat);
                    } catch (ParseException e) {
                        dataFim = null;
                    }
                }
            };

            String strDateDefault;
            if (editDataFim.getText().toString().equals("")) {
                strDateDefault = brSdf.format(new Date());
            } else {
                strDateDefault = editDataFim.getText().toString();
            }

            // Same fixed-position split as for the start date.
            int dia = Integer.parseInt(strDateDefault.substring(0, 2));
            int mes = Integer.parseInt(strDateDefault.substring(3, 5)) - 1;
            int ano = Integer.parseInt(strDateDefault.substring(6));

            DatePickerDialog calendario = new DatePickerDialog(FrmResgatarVendaFutura.this, mDateSet, ano, mes, dia);
            calendario.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes whenever any started activity returns, whatever the request or result codes,
        // so redeemed quantities show up.
        atualizarLista();
    }

    /**
     * Evento para clicar em cada item da lista.
     */
    @Override
    public void onItemClick(AdapterView<?> parentList, View view, int position, long id) {
        // Stored because the popup listener receives only its own position, not the list row.
        this.itemIndex = position;
        quickAction.show(view);
    }

    /**
     * Evento para escolher a ação a ser feita no item clicado, VISUALIZAR ou RESGATAR.
     */
    private WidgetQuickAction.OnActionItemClickListener EventoActionItem = new WidgetQuickAction.OnActionItemClickListener() {

        @Override
        public void onItemClick(WidgetQuickAction source, int pos, int actionId) {
            // The code treats the adapter's item at itemIndex as the sale number string.
            String numeroPedido = (String) listPedidos.getAdapter().getItem(itemIndex);

            if (actionId == 0) {

                // The redeem screen opens only when the sale still has quantity available;
                // otherwise an error alert is shown.
                if (VendaFutura.existeQuantidadeDisponivel(banco, numeroPedido)) {
                    Intent intent = new Intent(FrmResgatarVendaFutura.this, FrmResgatarVendaFuturaResgate.class);
                    Bundle bundle = new Bundle();

                    if (cliente != null) {
                        bundle.putSerializable("CLIENTE", cliente);
                    } else {
                        // Without a fixed client, the tapped row's CODCLIENTE is read from the
                        // cursor and loaded as a client. getColumnIndexOrThrow throws if the query
                        // lacks that column.
                        cPedidos.moveToPosition(itemIndex);
                        bundle.putSerializable("CLIENTE",
                                new Clientes(banco).getByCodCliente(cPedidos.getString(cPedidos.getColumnIndexOrThrow("CODCLIENTE"))));
                    }
                    // The redeem screen receives the client under CLIENTE and the sale number
                    // under NUMERO_VENDA.
                    bundle.putString("NUMERO_VENDA", numeroPedido);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(FrmResgatarVendaFutura.this).setTitle(R.string.tituloAlertErro)
                            .setMessage(R.string.mensagemErrorResgateVendaFuturaNaoHaItensDisponivel).setPositiveButton("Ok", null).create()
                            .show();
                }
            } else if (actionId == 1) {
                // Viewing needs only the sale number, so no client lookup is done.
                FrmVisualizarVendaFutura.startActivity(numeroPedido, FrmResgatarVendaFutura.this);
            }
        }
    };

}
