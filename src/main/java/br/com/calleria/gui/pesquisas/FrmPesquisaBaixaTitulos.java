/*
 * Lists the records TitulosBaixados returns for a start and end date the user picks, as an
 * expandable list grouped by client or by day depending on which radio button is checked. Picking
 * a date or switching the radio button calls atualizarLista(), which queries the group header
 * cursor and installs a fresh ClienteAdapter or DataAdapter; nothing is queried until both dates
 * have parsed. Each adapter re-queries its child cursor for a group whenever the list asks about
 * that group. The adapters share the activity fields groupPosition and indexSelecionado, which
 * EventoClick sets while child rows are bound. Tapping a row opens a quick-action menu, handled by
 * EventoActionItem, that edits, views, flags for sending, unflags or deletes the record and then
 * refreshes the list.
 */
package br.com.calleria.gui.pesquisas;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.TitulosBaixados;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.titulo.FrmBaixaTitulo;
import br.com.calleria.gui.visualizar.FrmVisualizarBaixaTitulo;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import java.text.ParseException;
import java.util.Date;

/**
 * Keeps one header cursor per grouping mode and rebuilds the adapter on every refresh. Both date
 * fields must be non-null before any query runs. All list state lives in fields shared with the
 * inner adapter and listener classes.
 */
public class FrmPesquisaBaixaTitulos extends FrmJanelaCustomizada {

    /***************************************************************************
     * ATRIBUTOS
     **************************************************************************/
    private RadioButton rbPorCliente, rbPorData;

    /**
     * Shared database handle from BancoDeDados.getInstance, passed to every TitulosBaixados and
     * Clientes query in this activity.
     */
    private BancoDeDados banco;

    /**
     * Used by both adapters to inflate group and child rows when the list offers no view to
     * recycle.
     */
    private LayoutInflater inflater;
    private ExpandableListView listaItens;
    private EditText editInicial, editFinal;
    /**
     * Parsed range bounds. Each stays null until its picker writes a value that brSDF can parse,
     * and most query paths check both before running.
     */
    private Date dataInicioCalendario, dataFimCalendario;
    /**
     * The dd/MM/yyyy pattern matches the strings the picker listeners build and the fixed
     * substring offsets the click handlers read back.
     */
    private SimpleDateFormatThreadSafe brSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
    /**
     * Group header cursors, one per grouping mode, replaced by atualizarLista and re-queried by
     * the adapter's notifyDataSetChanged. The client cursor is read for CODCLIENTE, RAZAO_SOCIAL,
     * QTD and TOTAL, and the date cursor for DATA, QTD and TOTAL.
     */
    private Cursor cCabecalhoDatas, cCabecalhoClientes;
    /**
     * Both are written by the EventoClick constructor, which runs when each child row is bound, so
     * they hold the group of the most recently drawn child rather than the last tapped one. A
     * value of -1 means no group; groupPosition starts at 0.
     */
    private int indexSelecionado = -1, groupPosition;
    /**
     * Summary labels filled by the adapter constructors: txtQtdTotal with the group count in
     * parentheses and txtTotal with the overall amount.
     */
    private TextView txtTotal, txtQtdTotal;

    /**
     * Shared by both radio buttons. A change of grouping first rebuilds the list, then sets
     * groupPosition to -1 so later refreshes stop re-expanding the group index left over from the
     * previous grouping.
     */
    private CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            atualizarLista();
            groupPosition = -1;
        }
    };

    /******************************************************************************************************
     * EVENTOS
     ******************************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_pesquisa_baixa_titulos);
        // titulo and icone are inherited from FrmJanelaCustomizada and set the window caption and
        // icon.
        banco = BancoDeDados.getInstance(this);
        titulo.setText("Baixa de Títulos");
        icone.setImageResource(R.drawable.ic_pesquisar_titulos_icone);

        rbPorCliente = (RadioButton) findViewById(R.id.FrmPesquisaBaixaTitulos_rbPorCliente);
        rbPorData = (RadioButton) findViewById(R.id.FrmPesquisaBaixaTitulos_rbPorData);

        // The listeners are attached before setChecked(true), so if that call changes the check
        // state it runs atualizarLista. That happens before listaItens and the date fields are
        // assigned. It reaches no list method only because both dates are still null and
        // indexSelecionado is reset to -1.
        rbPorCliente.setOnCheckedChangeListener(onCheck);
        rbPorData.setOnCheckedChangeListener(onCheck);
        rbPorCliente.setChecked(true);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listaItens = (ExpandableListView) findViewById(R.id.FrmPesquisaBaixaTitulos_list);

        editInicial = (EditText) findViewById(R.id.FrmPesquisaBaixaTitulos_editDataInicio);
        editFinal = (EditText) findViewById(R.id.FrmPesquisaBaixaTitulos_editDataFim);
        txtTotal = (TextView) findViewById(R.id.FrmPesquisaBaixaTitulos_textTotal);
        txtQtdTotal = (TextView) findViewById(R.id.FrmPesquisaBaixaTitulos_textQtdPedidos);

        // Opens a DatePickerDialog preset to the date already in the field, or to today when the
        // field is empty, and writes the chosen start date back.
        editInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DatePickerDialog.OnDateSetListener listenerInicial = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence monthOfYear + 1. For example,
                        // dayOfMonth 7 and monthOfYear 0 give "07/01/" followed by the four-digit
                        // year, which is the dd/MM/yyyy shape brSDF parses.
                        String dataInicio = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1)
                                + "/" + String.format("%04d", year);
                        editInicial.setText(dataInicio);
                        // A ParseException leaves the start date null, which keeps atualizarLista
                        // from querying or installing an adapter.
                        try {
                            dataInicioCalendario = brSDF.parse(dataInicio);
                        } catch (ParseException e) {
                            dataInicioCalendario = null;
                        }
                        // Refreshes at once. Until the end date is also set, this call only resets
                        // indexSelecionado.
                        atualizarLista();
                    }
                };
                // The offsets used below assume exactly the dd/MM/yyyy text that brSDF formats and
                // the listener writes: characters 0-1 are the day, 3-4 the month and 6 onward the
                // year. Any other text would make substring or parseInt throw.
                String hoje;
                if (editInicial.getText().toString().equals(""))
                    hoje = brSDF.format(new Date());
                else
                    hoje = editInicial.getText().toString();
                int dia = Integer.parseInt(hoje.substring(0, 2));
                // Subtracting 1 turns the written month back into the zero-based month that
                // DatePickerDialog expects, so "12" becomes 11.
                int mes = Integer.parseInt(hoje.substring(3, 5)) - 1;
                int ano = Integer.parseInt(hoje.substring(6));
                DatePickerDialog datePicker = new DatePickerDialog(FrmPesquisaBaixaTitulos.this, listenerInicial, ano, mes, dia);
                datePicker.show();
            }
        });

        // Mirrors the start-date handler for the end of the range. Its listener keeps the name
        // listenerInicial but writes editFinal and dataFimCalendario.
        editFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DatePickerDialog.OnDateSetListener listenerInicial = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same zero-based month correction as the start picker, giving the
                        // dd/MM/yyyy text that brSDF parses.
                        String dataFim = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1)
                                + "/" + String.format("%04d", year);

                        editFinal.setText(dataFim);
                        // On a parse failure the end date becomes null, and every guarded query
                        // path is skipped until a valid date is picked.
                        try {
                            dataFimCalendario = brSDF.parse(dataFim);
                        } catch (ParseException e) {
                            dataFimCalendario = null;
                        }
                        atualizarLista();
                    }
                };
                // Presets the dialog from the current end-date text, or from today when the field
                // is empty, using the same fixed offsets as the start picker.
                String hoje;
                if (editFinal.getText().toString().equals(""))
                    hoje = brSDF.format(new Date());
                else
                    hoje = editFinal.getText().toString();
                int dia = Integer.parseInt(hoje.substring(0, 2));
                int mes = Integer.parseInt(hoje.substring(3, 5)) - 1;
                int ano = Integer.parseInt(hoje.substring(6));
                DatePickerDialog datePicker = new DatePickerDialog(FrmPesquisaBaixaTitulos.this, listenerInicial, ano, mes, dia);
                datePicker.show();
            }
        });
    }

    /**
     * FrmBaixaTitulo and FrmVisualizarBaixaTitulo are both started with request code 0. Any
     * return, whatever its codes, rebuilds the list so that changes made there show up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        atualizarLista();
    }

    /*****************************************************************************************************
     * MÉTODOS
     ****************************************************************************************************/
    private void atualizarLista(int posicao) {
        // Re-expands one group so its children are rebuilt after a deletion shifts positions. The
        // group in groupPosition and the target are collapsed, then the target is reopened. Any
        // exception from expandGroup, for example for a position past the new group count, is
        // ignored.
        if (dataInicioCalendario != null && dataFimCalendario != null) {
            listaItens.collapseGroup(groupPosition);
            listaItens.collapseGroup(posicao);
            try {
                listaItens.expandGroup(posicao);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Rebuilds the list for the checked grouping. It queries the header cursor, installs a new
     * adapter whose constructor fills the totals, then tries to re-expand the group recorded in
     * groupPosition. Nothing is queried while either date is null.
     */
    private void atualizarLista() {
        if (rbPorCliente.isChecked()) {
            if (dataInicioCalendario != null && dataFimCalendario != null) {
                // The header cursor must be assigned before the adapter is built, because the
                // ClienteAdapter constructor reads its count for txtQtdTotal.
                cCabecalhoClientes = TitulosBaixados.getAllDistinctClientes(banco, dataInicioCalendario, dataFimCalendario);
                listaItens.setAdapter(new ClienteAdapter());
            }
            // Reset in both branches, so the expansion of indexSelecionado below only runs when
            // neither radio button is checked.
            indexSelecionado = -1;
        } else if (rbPorData.isChecked()) {
            if (dataInicioCalendario != null && dataFimCalendario != null) {
                // Same order for the day grouping: the DataAdapter constructor reads
                // cCabecalhoDatas for its count.
                cCabecalhoDatas = TitulosBaixados.getAllDistinctData(banco, dataInicioCalendario, dataFimCalendario);
                listaItens.setAdapter(new DataAdapter());
            }
            indexSelecionado = -1;
        }

        if (indexSelecionado != -1) {
            listaItens.expandGroup(indexSelecionado);
        }

        // groupPosition may be -1 or out of range for the newly installed adapter. Any exception
        // from expandGroup is ignored, which leaves the groups collapsed.
        if (dataInicioCalendario != null && dataFimCalendario != null) {
            try {
                listaItens.expandGroup(groupPosition);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes the cursor being replaced unless it is null or the very same object, then returns the
     * new one. Each adapter therefore keeps at most one child cursor open through cItens; passing
     * the same cursor twice leaves it open.
     */
    private static Cursor substituirCursor(Cursor antigo, Cursor novo) {
        if (antigo != null && antigo != novo)
            antigo.close();
        return novo;
    }

    /****************************************************************************************************
     * CLASSES PRIVADAS
     ***************************************************************************************************/
    private class ClienteAdapter extends BaseExpandableListAdapter {

        /**
         * Child cursor for whichever group was asked about last. getChildrenCount, getChild and
         * getChildView each re-query it for their own group and reposition it, so no call can rely
         * on its position from an earlier one.
         */
        private Cursor cItens;

        /**
         * Needs cCabecalhoClientes to be queried already. It shows the number of client groups in
         * txtQtdTotal, so 4 header rows give "(4)", and the sum from TotalBaixasGeral, formatted
         * by nfMonetario, in txtTotal.
         */
        public ClienteAdapter() {
            if (dataInicioCalendario != null && dataFimCalendario != null) {
                double totalBaixas = TitulosBaixados.TotalBaixasGeral(banco, dataInicioCalendario, dataFimCalendario);

                txtQtdTotal.setText("(" + cCabecalhoClientes.getCount() + ")");
                txtTotal.setText(String.valueOf(Formatter.nfMonetario.format(totalBaixas)));
            }
        }

        /**
         * Re-queries the header cursor before notifying, so after a deletion getGroupCount and the
         * group views see the new client list. Unlike the day adapter, it does not check the dates
         * first.
         */
        @Override
        public void notifyDataSetChanged() {
            cCabecalhoClientes = TitulosBaixados.getAllDistinctClientes(banco, dataInicioCalendario, dataFimCalendario);
            super.notifyDataSetChanged();
        }

        /**
         * Returns the CODVISITA column of the child row, re-querying that client's rows within the
         * date range on each call.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            cCabecalhoClientes.moveToPosition(groupPosition);
            String codCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndexOrThrow("CODCLIENTE"));

            if (dataInicioCalendario != null && dataFimCalendario != null)
                cItens = substituirCursor(cItens, TitulosBaixados.getAllByClientes(banco, codCliente, dataInicioCalendario, dataFimCalendario));

            // The cursor is positioned on the requested child; a position outside the cursor makes
            // the following getString throw.
            cItens.moveToPosition(childPosition);
            return cItens.getString(cItens.getColumnIndexOrThrow("CODVISITA"));
        }

        /**
         * Every child and group id is 0, and hasStableIds returns false, so the list cannot use
         * ids to track rows across changes.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * Fills one record row of a client group: date and time from DATA_HORA, amount, title
         * code, record number, sending mark, kind of settlement and a status badge. It also
         * attaches an EventoClick for the quick-action menu. A recycled view keeps its old value
         * in any field not set here.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView,
                ViewGroup parent) {

            View item, view = convertView;

            if (view == null) {
                item = inflater.inflate(R.layout.frm_pesquisa_baixa_titulos_list_baixas_item_cliente, null);
            } else {
                item = view;
            }

            // The group's client code selects the child query. If either date is null, cItens is
            // not refreshed and the previous cursor is read.
            cCabecalhoClientes.moveToPosition(groupPosition);
            String codCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndexOrThrow("CODCLIENTE"));

            if (dataInicioCalendario != null && dataFimCalendario != null)
                cItens = substituirCursor(cItens, TitulosBaixados.getAllByClientes(banco, codCliente, dataInicioCalendario, dataFimCalendario));

            cItens.moveToPosition(childPosition);

            TextView cliente = (TextView) item
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textData);
            TextView fantasia = (TextView) item
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textHora);
            TextView codigoCliente = (TextView) item
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textValor);
            TextView valorVenda = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textNumeroBaixa);
            TextView codTitulo = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textCodTitulo);
            TextView textenviar = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textEnviar);
            TextView status = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_Status);
            TextView tipoBaixa = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textTipoBaixa);
            final LinearLayout llyt = (LinearLayout) item.findViewById(R.id.FrmPesquisaTitulos_listBaixaTitulos_Item_Cliente_llyt);
            final LinearLayout container = (LinearLayout) item
                    .findViewById(R.id.FrmPesquisaTitulos_listBaixaTitulos_Item_Cliente_Container);

            // TIPO_BAIXA 0 shows BAIXA PARCIAL; any other value, not only 1, shows BAIXA TOTAL.
            int tipoBx = cItens.getInt(cItens.getColumnIndexOrThrow("TIPO_BAIXA"));
            String tipoText = tipoBx == 0 ? "BAIXA PARCIAL" : "BAIXA TOTAL";
            tipoBaixa.setText(tipoText.toUpperCase());

            String dataHora = cItens.getString(cItens.getColumnIndexOrThrow("DATA_HORA"));
            String codTit = cItens.getString(cItens.getColumnIndexOrThrow("CODTITULO"));
            String valor = Formatter.nfMonetario.format(cItens.getDouble(cItens.getColumnIndexOrThrow("VALOR_BAIXA")));
            String numeroBaixa = cItens.getString(cItens.getColumnIndexOrThrow("NUMERO_BAIXA"));
            int enviado = cItens.getInt(cItens.getColumnIndexOrThrow("ENVIAR"));
            int statusItem = cItens.getInt(cItens.getColumnIndexOrThrow("STATUS"));
            // DATA_HORA is cut at fixed offsets as yyyy-MM-dd followed by a time from index 11.
            // Characters 8-9 become the day, 5-6 the month and 0-3 the year, giving dd/MM/yyyy,
            // and everything from index 11 on is shown as the time.
            String hora = dataHora.substring(11);
            String dataVisita = dataHora.substring(8, 10) + "/" + dataHora.substring(5, 7) + "/" + dataHora.substring(0, 4);
            String dataAtualBanco = Formatter.sdfDateBanco.format(new Date());
            String dataHoje = dataAtualBanco.substring(8, 10) + "/" + dataAtualBanco.substring(5, 7) + "/"
                    + dataAtualBanco.substring(0, 4);

            // The views held in cliente, fantasia and codigoCliente show the date, time and
            // amount, following their layout ids rather than the variable names.
            cliente.setText(dataVisita);
            fantasia.setText(hora);
            codigoCliente.setText("R$ " + valor);
            codTitulo.setText(codTit);
            valorVenda.setText(getResources().getString(R.string.textTituloPesquisaBaixaTitulos) + numeroBaixa);

            // ENVIAR 0 hides the sending mark and any other value shows it. Both branches set
            // visibility because a recycled row may carry the other state.
            if (enviado == 0)
                textenviar.setVisibility(View.GONE);
            else {
                textenviar.setVisibility(View.VISIBLE);
            }

            // The last child gets the closing background and a bottom margin of 5, the others 3.
            // Both branches write the layout params, so a recycled row never keeps the other
            // margin.
            if (isLastChild) {
                container.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item_transparente_filho_last));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llyt.getLayoutParams();
                params.bottomMargin = Utilitarios.dptoInt(5, FrmPesquisaBaixaTitulos.this);
                llyt.setLayoutParams(params);
            } else {
                container.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item_transparente_filho));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llyt.getLayoutParams();
                params.bottomMargin = Utilitarios.dptoInt(3, FrmPesquisaBaixaTitulos.this);
                llyt.setLayoutParams(params);
            }

            // A new EventoClick is made on every bind. Its constructor already copies this group
            // into indexSelecionado and groupPosition, before any tap happens.
            item.setOnClickListener(new EventoClick(numeroBaixa, groupPosition, childPosition, isLastChild));

            // Eleven badge shapes, one per status 0-10, are loaded and tinted on every bind.
            // Status 10 starts from the same shape resource as status 9 and differs only by its
            // colour filter.
            Drawable shapestatus0 = getResources().getDrawable(R.drawable.shape_list_status0);
            Drawable shapestatus1 = getResources().getDrawable(R.drawable.shape_list_status1);
            Drawable shapestatus2 = getResources().getDrawable(R.drawable.shape_list_status2);
            Drawable shapestatus3 = getResources().getDrawable(R.drawable.shape_list_status3);
            Drawable shapestatus4 = getResources().getDrawable(R.drawable.shape_list_status4);
            Drawable shapestatus5 = getResources().getDrawable(R.drawable.shape_list_status5);
            Drawable shapestatus6 = getResources().getDrawable(R.drawable.shape_list_status6);
            Drawable shapestatus7 = getResources().getDrawable(R.drawable.shape_list_status7);
            Drawable shapestatus8 = getResources().getDrawable(R.drawable.shape_list_status8);
            Drawable shapestatus9 = getResources().getDrawable(R.drawable.shape_list_status9);
            Drawable shapestatus10 = getResources().getDrawable(R.drawable.shape_list_status9);

            // mutate() gives each drawable its own state, so the SRC_IN filter, which paints the
            // shape's opaque pixels in the configured colour, does not tint other users of the
            // same resource. Color.parseColor throws IllegalArgumentException for a string it
            // cannot read.
            shapestatus0.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0()), PorterDuff.Mode.SRC_IN);
            shapestatus1.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1()), PorterDuff.Mode.SRC_IN);
            shapestatus2.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2()), PorterDuff.Mode.SRC_IN);
            shapestatus3.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3()), PorterDuff.Mode.SRC_IN);
            shapestatus4.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4()), PorterDuff.Mode.SRC_IN);
            shapestatus5.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5()), PorterDuff.Mode.SRC_IN);
            shapestatus6.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6()), PorterDuff.Mode.SRC_IN);
            shapestatus7.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7()), PorterDuff.Mode.SRC_IN);
            shapestatus8.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8()), PorterDuff.Mode.SRC_IN);
            shapestatus9.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9()), PorterDuff.Mode.SRC_IN);
            shapestatus10.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10()), PorterDuff.Mode.SRC_IN);

            // Threshold read from a string resource; Double.parseDouble throws if the resource is
            // not a number. A status colour whose ColorUtils luminance, from 0 for black to 1 for
            // white, exceeds it gets the dark text colour, otherwise white. With a threshold of
            // 0.5, for example, a white badge (1.0) gets dark text and a black one (0.0) gets
            // white.
            double valorMudarCor = Double.parseDouble(getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));
            // A STATUS outside 0-10 matches no case and leaves the badge text, background and
            // colour as the recycled view had them.
            switch (statusItem) {
                case 0:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus0());
                    status.setBackgroundDrawable(shapestatus0);
                    double black_item0 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus0()));
                    if (black_item0 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));

                    break;

                case 1:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus1());
                    status.setBackgroundDrawable(shapestatus1);
                    double black_item1 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus1()));
                    if (black_item1 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));

                    break;

                case 2:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus2());
                    status.setBackgroundDrawable(shapestatus2);

                    double black_item2 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus2()));
                    if (black_item2 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));

                    break;

                case 3:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus3());
                    status.setBackgroundDrawable(shapestatus3);

                    double black_item3 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus3()));
                    if (black_item3 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));

                    break;

                case 4:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus4());
                    status.setBackgroundDrawable(shapestatus4);

                    double black_item4 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus4()));
                    if (black_item4 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));

                    break;

                case 5:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus5());
                    status.setBackgroundDrawable(shapestatus5);

                    double black_item5 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus5()));
                    if (black_item5 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));
                    break;

                case 6:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus6());
                    status.setBackgroundDrawable(shapestatus6);

                    double black_item6 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus6()));
                    if (black_item6 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));
                    break;

                case 7:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus7());
                    status.setBackgroundDrawable(shapestatus7);

                    double black_item7 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus7()));
                    if (black_item7 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));

                    break;

                case 8:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus8());
                    status.setBackgroundDrawable(shapestatus8);

                    double black_item8 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus8()));
                    if (black_item8 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));

                    break;

                case 9:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus9());
                    status.setBackgroundDrawable(shapestatus9);

                    double black_item9 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus9()));
                    if (black_item9 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));

                    break;
                // Status 10 uses the shape tinted with the status-10 colour and the status-10
                // legend, with the same luminance test as the other cases.
                case 10:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus10());
                    status.setBackgroundDrawable(shapestatus10);

                    double black_item10 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus10()));
                    if (black_item10 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));

                    break;
            }

            return item;
        }

        /**
         * Runs the child query for the group and returns its row count, leaving cItens on that
         * group's cursor. It skips the date check, since adapters are only built after both dates
         * are set.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            cCabecalhoClientes.moveToPosition(groupPosition);
            String codCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndexOrThrow("CODCLIENTE"));
            cItens = substituirCursor(cItens, TitulosBaixados.getAllByClientes(banco, codCliente, dataInicioCalendario, dataFimCalendario));
            return cItens.getCount();
        }

        /**
         * No group object is exposed; the group views read header data straight from the cursor by
         * position.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            // The group count is the row count of whatever cursor is currently held in
            // cCabecalhoClientes.
            return cCabecalhoClientes.getCount();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        /**
         * Shows one client header: the name, the code in parentheses, the QTD count and the TOTAL
         * amount. The chevron and background follow the expansion state.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View grupo, view = convertView;

            if (view == null) {
                view = inflater.inflate(R.layout.frm_pesquisa_baixa_titulos_list_baixas_cabecalho_cliente, null);
            }
            grupo = view;

            TextView valor = (TextView) grupo
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Cabecalho_Cliente_textCliente);
            TextView codigo = (TextView) grupo
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Cabecalho_Cliente_textCodigoCliente);
            TextView qtd = (TextView) grupo
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Cabecalho_Cliente_QuantidadeTitulos);
            TextView total = (TextView) grupo
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Cabecalho_Cliente_ValorTotal);
            ImageView indicador = (ImageView) grupo
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Cabecalho_Cliente_indicador);
            LinearLayout llyt = (LinearLayout) grupo.findViewById(R.id.FrmPesquisaTitulos_listBaixaTitulos_Cabecalho_Cliente_llyt);

            cCabecalhoClientes.moveToPosition(groupPosition);

            String nomeCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndexOrThrow("RAZAO_SOCIAL"));
            // The code is wrapped in parentheses, so a code of 123 is shown as "(123)".
            String codigoCliente = "(" + cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndexOrThrow("CODCLIENTE")) + ")";

            int quantidade = cCabecalhoClientes.getInt(cCabecalhoClientes.getColumnIndexOrThrow("QTD"));
            String totalQtd;
            double totalValor = cCabecalhoClientes.getDouble(cCabecalhoClientes.getColumnIndexOrThrow("TOTAL"));

            total.setText("R$ " + Formatter.nfMonetario.format(totalValor));
            total.setVisibility(View.VISIBLE);

            valor.setText(nomeCliente);
            codigo.setText(codigoCliente);

            // A QTD above 1 uses the plural label, so 3 gives "3 TÍTULOS"; exactly 1 gives "1
            // TÍTULO"; 0 or less hides the label.
            if (quantidade > 1) {
                totalQtd = String.valueOf(quantidade) + " TÍTULOS";
                qtd.setVisibility(View.VISIBLE);
                qtd.setText(totalQtd);
            } else if (quantidade == 1) {
                totalQtd = String.valueOf(quantidade) + " TÍTULO";
                qtd.setVisibility(View.VISIBLE);
                qtd.setText(totalQtd);
            } else
                qtd.setVisibility(View.GONE);

            // Expanded groups show an up chevron and the expanded background, collapsed ones a
            // down chevron. Both branches set both views because headers are recycled.
            if (isExpanded) {
                indicador.setImageResource(R.drawable.ic_chevron_up_white_24dp);
                llyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item2_expanded));
            } else {
                indicador.setImageResource(R.drawable.ic_chevron_down_white_24dp);
                llyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item2));
            }

            return grupo;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Children are not selectable through the list itself; taps reach the row's own
         * EventoClick listener instead.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

    }

    /**
     * Same contract as ClienteAdapter, with one group per day. Headers come from
     * getAllDistinctData over the date range. Each group's children come from getAllBytData with
     * the first ten characters of DATA, a query that takes only that day and not the range.
     */
    private class DataAdapter extends BaseExpandableListAdapter {

        private Cursor cItens;

        /**
         * Needs cCabecalhoDatas to be queried already. It fills the group count and the overall
         * total exactly as the client adapter does.
         */
        public DataAdapter() {
            if (dataInicioCalendario != null && dataFimCalendario != null) {
                double totalBaixas = TitulosBaixados.TotalBaixasGeral(banco, dataInicioCalendario, dataFimCalendario);

                txtQtdTotal.setText("(" + cCabecalhoDatas.getCount() + ")");
                txtTotal.setText(String.valueOf(Formatter.nfMonetario.format(totalBaixas)));
            }
        }

        /**
         * Re-queries the headers only while both dates are set. It then follows the change notice
         * with notifyDataSetInvalidated, so the list drops its cached rows and rebuilds them
         * rather than only rebinding.
         */
        @Override
        public void notifyDataSetChanged() {
            if (dataInicioCalendario != null && dataFimCalendario != null)
                cCabecalhoDatas = TitulosBaixados.getAllDistinctData(banco, dataInicioCalendario, dataFimCalendario);
            super.notifyDataSetChanged();
            notifyDataSetInvalidated();
        }

        /**
         * Returns the CODVISITA column of the child row, re-querying the group's day on each call.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            cCabecalhoDatas.moveToPosition(groupPosition);
            String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndexOrThrow("DATA"));
            // substring(0, 10) keeps the leading yyyy-MM-dd part of DATA, and that day alone
            // selects the children.
            cItens = substituirCursor(cItens, TitulosBaixados.getAllBytData(banco, data.substring(0, 10)));

            cItens.moveToPosition(childPosition);
            return cItens.getString(cItens.getColumnIndexOrThrow("CODVISITA"));
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * Fills one record row of a day group: amount, record number, client code and
         * RAZAO_SOCIAL, title code, kind of settlement, sending mark and status badge.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View item, view = convertView;

            if (view == null) {
                item = inflater.inflate(R.layout.frm_pesquisa_baixa_titulos_list_baixas_item_data, null);
            } else {
                item = view;
            }

            // As in the client rows, every bind loads and tints all eleven badge shapes, and
            // status 10 reuses the status-9 shape resource under its own colour.
            Drawable shapestatus0 = getResources().getDrawable(R.drawable.shape_list_status0);
            Drawable shapestatus1 = getResources().getDrawable(R.drawable.shape_list_status1);
            Drawable shapestatus2 = getResources().getDrawable(R.drawable.shape_list_status2);
            Drawable shapestatus3 = getResources().getDrawable(R.drawable.shape_list_status3);
            Drawable shapestatus4 = getResources().getDrawable(R.drawable.shape_list_status4);
            Drawable shapestatus5 = getResources().getDrawable(R.drawable.shape_list_status5);
            Drawable shapestatus6 = getResources().getDrawable(R.drawable.shape_list_status6);
            Drawable shapestatus7 = getResources().getDrawable(R.drawable.shape_list_status7);
            Drawable shapestatus8 = getResources().getDrawable(R.drawable.shape_list_status8);
            Drawable shapestatus9 = getResources().getDrawable(R.drawable.shape_list_status9);
            Drawable shapestatus10 = getResources().getDrawable(R.drawable.shape_list_status9);

            shapestatus0.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0()), PorterDuff.Mode.SRC_IN);
            shapestatus1.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1()), PorterDuff.Mode.SRC_IN);
            shapestatus2.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2()), PorterDuff.Mode.SRC_IN);
            shapestatus3.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3()), PorterDuff.Mode.SRC_IN);
            shapestatus4.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4()), PorterDuff.Mode.SRC_IN);
            shapestatus5.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5()), PorterDuff.Mode.SRC_IN);
            shapestatus6.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6()), PorterDuff.Mode.SRC_IN);
            shapestatus7.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7()), PorterDuff.Mode.SRC_IN);
            shapestatus8.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8()), PorterDuff.Mode.SRC_IN);
            shapestatus9.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9()), PorterDuff.Mode.SRC_IN);
            shapestatus10.mutate().setColorFilter(
                    Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10()), PorterDuff.Mode.SRC_IN);

            // The views held in codCliente, valor and fantasia show the amount, the client code
            // and the RAZAO_SOCIAL read into forma, following their layout ids rather than the
            // variable names.
            TextView codCliente = (TextView) item
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_textValor);
            TextView numeroBaixa = (TextView) item
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_textNumeroBaixa);
            TextView valor = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_textCodCliente);
            TextView fantasia = (TextView) item
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_textRazaoSocial);
            TextView tipoBaixa = (TextView) item
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_textTipoBaixa);
            TextView codTitulo = (TextView) item
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_textCodTitulo);
            final LinearLayout llyt = (LinearLayout) item.findViewById(R.id.FrmPesquisaTitulos_listBaixaTitulos_Item_Data_llyt);
            final LinearLayout container = (LinearLayout) item
                    .findViewById(R.id.FrmPesquisaTitulos_listBaixaTitulos_Item_Data_Container);
            TextView textenviar = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_textEnviar);
            TextView status = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_Status);

            cCabecalhoDatas.moveToPosition(groupPosition);
            String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndexOrThrow("DATA"));

            // The child cursor is replaced with the rows of this group's day before it is
            // positioned on the child.
            cItens = substituirCursor(cItens, TitulosBaixados.getAllBytData(banco, data.substring(0, 10)));

            cItens.moveToPosition(childPosition);
            String val = Formatter.nfMonetario.format(cItens.getDouble(cItens.getColumnIndexOrThrow("VALOR_BAIXA")));
            String numBaixa = cItens.getString(cItens.getColumnIndexOrThrow("NUMERO_BAIXA"));
            String codCli = cItens.getString(cItens.getColumnIndexOrThrow("CODCLIENTE"));
            String forma = cItens.getString(cItens.getColumnIndexOrThrow("RAZAO_SOCIAL"));
            String codTit = cItens.getString(cItens.getColumnIndexOrThrow("CODTITULO"));
            int enviado = cItens.getInt(cItens.getColumnIndexOrThrow("ENVIAR"));
            int itemStatus = cItens.getInt(cItens.getColumnIndexOrThrow("STATUS"));

            // Same rule as the client rows: 0 means BAIXA PARCIAL and any other value BAIXA TOTAL.
            int tipoBx = cItens.getInt(cItens.getColumnIndexOrThrow("TIPO_BAIXA"));
            String tipoText = tipoBx == 0 ? "BAIXA PARCIAL" : "BAIXA TOTAL";
            tipoBaixa.setText(tipoText.toUpperCase());

            double valorMudarCor = Double.parseDouble(getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));

            codCliente.setText("R$ " + val);
            codTitulo.setText(codTit);
            numeroBaixa.setText(getResources().getString(R.string.textTituloPesquisaBaixaTitulos) + numBaixa);
            valor.setText(codCli);
            fantasia.setText(forma);

            // Unlike the client rows, the shown sending mark also gets its text from a string
            // resource.
            if (enviado == 0)
                textenviar.setVisibility(View.GONE);
            else {
                textenviar.setVisibility(View.VISIBLE);
                textenviar.setText(getResources().getString(R.string.FrmPesquisaRapida_txtEnviar));
            }

            // The last child gets the closing background and margin 5, the others margin 3, both
            // written on every bind for recycled rows.
            if (isLastChild) {
                container.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item_transparente_filho_last));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llyt.getLayoutParams();
                params.bottomMargin = Utilitarios.dptoInt(5, FrmPesquisaBaixaTitulos.this);
                llyt.setLayoutParams(params);
            } else {
                container.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item_transparente_filho));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llyt.getLayoutParams();
                params.bottomMargin = Utilitarios.dptoInt(3, FrmPesquisaBaixaTitulos.this);
                llyt.setLayoutParams(params);
            }

            // As in the client rows, building the listener here sets the shared selection fields
            // to this group at bind time.
            item.setOnClickListener(new EventoClick(numBaixa, groupPosition, childPosition, isLastChild));

            // Same status badge mapping and luminance rule as the client rows; a STATUS outside
            // 0-10 leaves the recycled badge unchanged.
            switch (itemStatus) {
                case 0:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus0());
                    status.setBackgroundDrawable(shapestatus0);

                    double black_item0 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus0()));
                    if (black_item0 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));
                    break;

                case 1:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus1());
                    status.setBackgroundDrawable(shapestatus1);

                    double black_item1 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus1()));
                    if (black_item1 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));
                    break;

                case 2:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus2());
                    status.setBackgroundDrawable(shapestatus2);

                    double black_item2 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus2()));
                    if (black_item2 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));
                    break;

                case 3:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus3());
                    status.setBackgroundDrawable(shapestatus3);

                    double black_item3 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus3()));
                    if (black_item3 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));
                    break;

                case 4:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus4());
                    status.setBackgroundDrawable(shapestatus4);

                    double black_item4 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus4()));
                    if (black_item4 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));
                    break;

                case 5:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus5());
                    status.setBackgroundDrawable(shapestatus5);

                    double black_item5 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus5()));
                    if (black_item5 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));
                    break;

                case 6:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus6());
                    status.setBackgroundDrawable(shapestatus6);

                    double black_item6 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus6()));
                    if (black_item6 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));
                    break;

                case 7:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus7());
                    status.setBackgroundDrawable(shapestatus7);

                    double black_item7 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus7()));
                    if (black_item7 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));
                    break;

                case 8:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus8());
                    status.setBackgroundDrawable(shapestatus8);

                    double black_item8 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus8()));
                    if (black_item8 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));
                    break;

                case 9:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus9());
                    status.setBackgroundDrawable(shapestatus9);

                    double black_item9 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus9()));
                    if (black_item9 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));
                    break;

                case 10:
                    status.setText(Utilitarios.getParametros().getLegendaPedidoStatus10());
                    status.setBackgroundDrawable(shapestatus10);

                    double black_item10 = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros()
                            .getCorLegendaPedidoStatus10()));
                    if (black_item10 > valorMudarCor)
                        status.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        status.setTextColor(getResources().getColor(R.color.branco));
                    break;

            }

            return item;
        }

        /**
         * No date check here: only the group's day drives the child query.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            cCabecalhoDatas.moveToPosition(groupPosition);
            String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndexOrThrow("DATA"));
            cItens = substituirCursor(cItens, TitulosBaixados.getAllBytData(banco, data.substring(0, 10)));
            return cItens.getCount();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return cCabecalhoDatas.getCount();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        /**
         * Shows one day header with its QTD and TOTAL. The date is rebuilt from DATA by fixed
         * offsets, so a ten-character yyyy-MM-dd value is shown as dd/MM/yyyy.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View grupo, view = convertView;

            if (view == null) {
                view = inflater.inflate(R.layout.frm_pesquisa_baixa_titulos_list_baixas_cabecalho_data, null);
            }

            grupo = view;

            TextView valor = (TextView) grupo
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Cabecalho_Data_textData);
            TextView qtd = (TextView) grupo
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Cabecalho_Data_QuantidadeTitulos);
            TextView total = (TextView) grupo
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Cabecalho_Data_ValorTotal);
            ImageView indicador = (ImageView) grupo
                    .findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Cabecalho_Data_indicador);
            LinearLayout llyt = (LinearLayout) grupo.findViewById(R.id.FrmPesquisaTitulos_listBaixaTitulos_Cabecalho_Data_llyt);

            cCabecalhoDatas.moveToPosition(groupPosition);

            String dia = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndexOrThrow("DATA"));
            int quantidade = cCabecalhoDatas.getInt(cCabecalhoDatas.getColumnIndexOrThrow("QTD"));
            String totalQtd;
            double totalValor = cCabecalhoDatas.getDouble(cCabecalhoDatas.getColumnIndexOrThrow("TOTAL"));

            total.setText("R$ " + Formatter.nfMonetario.format(totalValor));
            total.setVisibility(View.VISIBLE);

            valor.setText(dia.substring(8) + "/" + dia.substring(5, 7) + "/" + dia.substring(0, 4));

            // Same label rule as the client headers: plural above 1, singular at exactly 1, hidden
            // at 0 or less.
            if (quantidade > 1) {
                totalQtd = String.valueOf(quantidade) + " TÍTULOS";
                qtd.setVisibility(View.VISIBLE);
                qtd.setText(totalQtd);
            } else if (quantidade == 1) {
                totalQtd = String.valueOf(quantidade) + " TÍTULO";
                qtd.setVisibility(View.VISIBLE);
                qtd.setText(totalQtd);
            } else
                qtd.setVisibility(View.GONE);

            // The chevron and background follow the expansion state, set in both branches for
            // recycled headers.
            if (isExpanded) {
                indicador.setImageResource(R.drawable.ic_chevron_up_white_24dp);
                llyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item2_expanded));
            } else {
                indicador.setImageResource(R.drawable.ic_chevron_down_white_24dp);
                llyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item2));
            }

            return grupo;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Taps are handled by each row's EventoClick rather than by list selection.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

    }

    /**
     * Carries the NUMERO_BAIXA of one row. Its constructor updates the activity's selection fields
     * at bind time, and onClick builds the quick-action menu for that record from its stored
     * status and sending flag.
     */
    private class EventoClick implements View.OnClickListener {

        private String codigo;

        /**
         * Stores the record number and copies grupo into both indexSelecionado and groupPosition.
         */
        public EventoClick(String codigo, int grupo, int filho, boolean isLastChild) {
            this.codigo = codigo;
            indexSelecionado = grupo;
            groupPosition = grupo;
        }

        @Override
        public void onClick(View v) {
            final WidgetQuickAction acoes = new WidgetQuickAction(FrmPesquisaBaixaTitulos.this);

            // Action ids 0-6 are assigned here, but EventoActionItem dispatches on the title text.
            // The two Não enviar items, ids 2 and 4, therefore take the same branch, and changing
            // a title string changes which branch runs.
            WidgetQuickActionItem alterar = new WidgetQuickActionItem(0, "Alterar", getResources().getDrawable(
                    R.drawable.ic_pedido_alterar));
            WidgetQuickActionItem visualizar = new WidgetQuickActionItem(1, "Visualizar", getResources().getDrawable(
                    R.drawable.ic_pedido_visualizar));
            WidgetQuickActionItem enviar = new WidgetQuickActionItem(3, "Enviar", getResources().getDrawable(
                    R.drawable.ic_pedido_enviar));
            WidgetQuickActionItem renviar = new WidgetQuickActionItem(5, "Re-enviar", getResources().getDrawable(
                    R.drawable.ic_pedido_enviar));
            WidgetQuickActionItem naoenviar = new WidgetQuickActionItem(2, "Não enviar", getResources().getDrawable(
                    R.drawable.ic_pedido_nao_enviar));
            WidgetQuickActionItem naoenviartransmitido = new WidgetQuickActionItem(4, "Não enviar",
                    getResources().getDrawable(R.drawable.ic_pedido_nao_enviar));
            WidgetQuickActionItem excluir = new WidgetQuickActionItem(6, "Excluir", getResources().getDrawable(
                    R.drawable.ic_pedido_excluir));

            // Loads the record again by its number on each tap, so the menu reflects the stored
            // state rather than the values bound into the row.
            final TitulosBaixados titulo = TitulosBaixados.getByCodigo(codigo, banco);

            // Only records with status 0 can be edited.
            if (titulo.getStatus() == 0)
                acoes.addActionItem(alterar);

            acoes.addActionItem(visualizar);

            int status = titulo.getStatus();
            int enviado = titulo.getEnviar();

            // Adds one sending action: status 0 with ENVIAR 1 gets Não enviar, status 0 with
            // ENVIAR 0 gets Enviar, a nonzero status with ENVIAR 1 gets the second Não enviar, and
            // a nonzero status with ENVIAR 0 gets Re-enviar. An ENVIAR value other than 0 or 1
            // adds none. For example, status 2 with ENVIAR 0 yields Visualizar, Re-enviar and
            // Excluir.
            if (status == 0 && enviado == 1)
                acoes.addActionItem(naoenviar);
            else if (enviado == 0 && status == 0)
                acoes.addActionItem(enviar);
            else if (status != 0 && enviado == 1)
                acoes.addActionItem(naoenviartransmitido);
            else if (status != 0 && enviado == 0)
                acoes.addActionItem(renviar);

            // Excluir is offered for every record, whatever its status.
            acoes.addActionItem(excluir);

            // The listener keeps the record loaded above, so the chosen action works on that
            // object even if the list refreshes meanwhile.
            acoes.setOnActionItemClickListener(new EventoActionItem(titulo));

            // The menu is anchored to the tapped row view.
            acoes.show(v);
        }
    }

    /**
     * Runs the chosen menu action for one TitulosBaixados record and refreshes or reopens the list
     * as each action needs.
     */
    private class EventoActionItem implements WidgetQuickAction.OnActionItemClickListener {
        private TitulosBaixados titulo;

        public EventoActionItem(TitulosBaixados b) {
            titulo = b;
        }

        @Override
        public void onItemClick(WidgetQuickAction source, int pos, int actionId) {
            // Dispatch compares the item title against literal strings that must match the titles
            // given in EventoClick exactly.
            if (source.getActionItem(pos).getTitle().equals("Alterar")) {

                // Editing requires the client to exist according to Clientes.haCliente; otherwise
                // an error dialog is shown and nothing opens.
                if (Clientes.haCliente(banco, titulo.getCodCliente())) {
                    // Passes the client, title and record number plus ALTERACAO true. Request code
                    // 0 makes onActivityResult refresh the list on return.
                    Intent intent = new Intent(FrmPesquisaBaixaTitulos.this, FrmBaixaTitulo.class);
                    Bundle myData = new Bundle();
                    myData.putString("CODCLIENTE", titulo.getCodCliente());
                    myData.putString("CODTITULO", titulo.getCodTitulo());
                    myData.putString("NUMERO_BAIXA", titulo.getNumeroBaixa());
                    myData.putBoolean("ALTERACAO", true);
                    intent.putExtras(myData);
                    startActivityForResult(intent, 0);
                } else {
                    AlertDialog.Builder alerta = new AlertDialog.Builder(FrmPesquisaBaixaTitulos.this);
                    alerta.setTitle(R.string.tituloAlertErro);
                    alerta.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema);
                    alerta.setPositiveButton("Ok", null);
                    alerta.create().show();
                }

            } else if (source.getActionItem(pos).getTitle().equals("Visualizar")) {
                // Viewing passes the same three keys without ALTERACAO, and the list is also
                // refreshed on return.
                Intent intent = new Intent(FrmPesquisaBaixaTitulos.this, FrmVisualizarBaixaTitulo.class);
                Bundle myData = new Bundle();
                myData.putString("CODCLIENTE", titulo.getCodCliente());
                myData.putString("CODTITULO", titulo.getCodTitulo());
                myData.putString("NUMERO_BAIXA", titulo.getNumeroBaixa());
                intent.putExtras(myData);
                startActivityForResult(intent, 0);
            } else if (source.getActionItem(pos).getTitle().equals("Enviar")
                    || source.getActionItem(pos).getTitle().equals("Re-enviar")) {
                // Enviar and Re-enviar both call TitulosBaixados.enviar with the record number,
                // then rebuild the list so the sending mark and the next menu reflect the change.
                TitulosBaixados.enviar(banco, titulo.getNumeroBaixa());
                atualizarLista();
            } else if (source.getActionItem(pos).getTitle().equals("Não enviar")) {
                // Both Não enviar items call naoEnviar with the record number and rebuild the list
                // the same way.
                TitulosBaixados.naoEnviar(banco, titulo.getNumeroBaixa());
                atualizarLista();

            } else if (source.getActionItem(pos).getTitle().equals("Excluir")) {
                // With no negative listener, Cancelar only dismisses the dialog.
                DialogInterface.OnClickListener listenerNegativo = null;

                DialogInterface.OnClickListener listenerPositivo = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // groupPosition here is the activity field as it stands when Ok is
                        // pressed: the group of the most recently bound child.
                        boolean haProximo, haAnterior;
                        // Neighbours are measured before the delete, while getGroupCount still
                        // counts the current groups. For example, groupPosition 2 of 5 groups
                        // gives haProximo true (2 < 4) and haAnterior true.
                        haProximo = (groupPosition < listaItens.getExpandableListAdapter().getGroupCount() - 1);
                        haAnterior = groupPosition > 0;

                        // A group whose only child is being deleted will disappear, so it is
                        // collapsed first, unless the next group is expanded.
                        if (listaItens.getExpandableListAdapter().getChildrenCount(groupPosition) == 1)
                            if (!listaItens.isGroupExpanded(groupPosition + 1))
                                listaItens.collapseGroup(groupPosition);

                        // Deletes by record number. notifyDataSetChanged on the installed adapter
                        // then re-queries the header cursor, so the removed group or reduced count
                        // appears.
                        TitulosBaixados.excluir(banco, titulo.getNumeroBaixa());
                        ((BaseExpandableListAdapter) listaItens.getExpandableListAdapter()).notifyDataSetChanged();

                        // Expanded neighbours are collapsed and reopened through
                        // atualizarLista(int) so their children are rebuilt against the shifted
                        // positions. isGroupExpanded is checked after the refresh, with the
                        // indices as they are at that point.
                        if (haAnterior && listaItens.isGroupExpanded(groupPosition - 1))
                            atualizarLista(groupPosition - 1);

                        if (haProximo && listaItens.isGroupExpanded(groupPosition + 1))
                            atualizarLista(groupPosition + 1);
                    }
                };

                // The confirmation message is formatted with the record number, and the delete
                // runs only from the Ok button.
                AlertDialog.Builder dialog = new AlertDialog.Builder(FrmPesquisaBaixaTitulos.this);
                dialog.setTitle(R.string.tituloAlertConfirmacao)
                        .setMessage(
                                getResources().getString(R.string.mensagemConfirmacaoExcluirBaixaTitulo, titulo.getNumeroBaixa()))
                        .setPositiveButton("Ok", listenerPositivo).setNegativeButton("Cancelar", listenerNegativo).create().show();
            }
        }
    }

}
