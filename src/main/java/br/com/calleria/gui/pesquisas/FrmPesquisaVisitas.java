/*
 * Shows the stored not-sale and not-visit records as an expandable list, grouped either by client
 * or by day depending on which radio button is checked. onCheck loads a header cursor from Visita
 * and installs ClienteAdapter or DataAdapter. Each adapter maps header rows to groups and
 * re-queries a group's records into its own cItens cursor whenever a child count, child or row
 * view is requested. Each bound row gets an EventoClick, which copies the row's position into the
 * activity fields and opens a quick-action menu built from the record's current status and send
 * flag. EventoActionItem then edits, views, flags or deletes the record, and refreshes the list by
 * collapsing and re-expanding groups at the positions EventoClick stored.
 */
package br.com.calleria.gui.pesquisas;

import android.app.AlertDialog;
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Visita;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.utilitarios.FrmNaoVendaVisita;
import br.com.calleria.gui.visualizar.FrmVisualizarNaoVendaVisita;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

/**
 * Search screen on top of FrmJanelaCustomizada, whose titulo and icone views are filled in
 * onCreate. The list state lives in the fields below, and the adapters and listeners, as inner
 * classes, read and write them directly.
 */
public class FrmPesquisaVisitas extends FrmJanelaCustomizada {

    /**
     * Database handle obtained once in onCreate and passed to every Visita and Clientes query on
     * this screen.
     */
    private BancoDeDados banco;
    /**
     * Group rows for client mode: one row per client with RAZAO_SOCIAL, CODCLIENTE, QTD,
     * QTD_NAOVENDA and QTD_NAOVISITA. It is replaced on every switch to client mode and on every
     * ClienteAdapter.notifyDataSetChanged.
     */
    private Cursor cCabecalhoClientes;
    /**
     * Group rows for day mode, with DATA, QTD, QTD_NAOVENDA and QTD_NAOVISITA. It is replaced on
     * every switch to day mode and on every DataAdapter.notifyDataSetChanged.
     */
    private Cursor cCabecalhoDatas;
    /**
     * Set in onCreate before any adapter exists, because both adapters inflate their group and row
     * layouts through it.
     */
    private LayoutInflater inflater;
    /**
     * The single list view. Its adapter is swapped between ClienteAdapter and DataAdapter by
     * onCheck.
     */
    private ExpandableListView listaItens;
    /**
     * Row view that was clicked most recently, stored by EventoClick.onClick.
     */
    private View vSelecionada;
    /**
     * Group index of the most recently clicked row, or -1 after a mode switch.
     */
    private int indexSelecionado = -1;
    /**
     * The two radio buttons share the onCheck listener, and onCheck reads their checked states to
     * pick the grouping.
     */
    private RadioButton rbPorCliente;
    private RadioButton rbPorData;
    /**
     * Group of the clicked row. It is written only by onCheck (-1) and EventoClick.onClick, and
     * read by the delete confirmation and by atualizarLista().
     */
    private int groupPosition;
    /**
     * Child index of the clicked row within its group, written by EventoClick.onClick.
     */
    private int childPosition;
    /**
     * Whether the clicked row was the last one in its group. Inside the adapters' getChildView
     * methods the parameter of the same name shadows this field.
     */
    private boolean isLastChild;


    /**
     * Builds the screen in a fixed order: the layout, the database, the header, the radio buttons
     * with their listener, the inflater and the list view, and only then the initial check that
     * triggers the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_pesquisa_visitas);
        // Must be assigned before the check at the end of this method, because onCheck queries
        // through it immediately.
        banco = BancoDeDados.getInstance(FrmPesquisaVisitas.this);
        titulo.setText("Não Venda/Visitas");
        icone.setImageResource(R.drawable.ic_buscar_icone);
        rbPorCliente = (RadioButton) findViewById(R.id.FrmPesquisaVisitas_rbPorCliente);
        rbPorData = (RadioButton) findViewById(R.id.FrmPesquisaVisitas_rbPorData);

        // Attached before setChecked below so that the initial check reaches onCheck.
        rbPorCliente.setOnCheckedChangeListener(onCheck);
        rbPorData.setOnCheckedChangeListener(onCheck);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listaItens = (ExpandableListView) findViewById(R.id.FrmPesquisaVisitas_listVisitas);
        // Done last because onCheck calls setAdapter on listaItens and the adapters use inflater.
        // When this call changes the button's state, onCheck loads the client headers and installs
        // ClienteAdapter.
        rbPorCliente.setChecked(true);


    }

    /**
     * Runs on any checked-state change of either radio button and rebuilds the list for whichever
     * button is now checked. It tests rbPorCliente first, so if both read as checked, the client
     * grouping wins.
     */
    private CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean arg1) {
            // Group indices mean different things in the two groupings, so the stored clicked
            // position is cleared. atualizarLista() then targets -1 until a row is clicked again.
            groupPosition = -1;
            if (rbPorCliente.isChecked()) {
                // A fresh header cursor is queried on every switch, and a new adapter reads it
                // through the outer field.
                cCabecalhoClientes = Visita.getAllDistinctClientes(banco);

                listaItens.setAdapter(new ClienteAdapter());
                // Both branches reset this value, so the expandGroup below runs only when neither
                // button is checked. In that case the current adapter stays and the last clicked
                // group is expanded again.
                indexSelecionado = -1;
            } else if (rbPorData.isChecked()) {
                cCabecalhoDatas = Visita.getAllDistinctData(banco);
                listaItens.setAdapter(new DataAdapter());
                indexSelecionado = -1;

            }

            if (indexSelecionado != -1)
                listaItens.expandGroup(indexSelecionado);
        }
    };

//******************************* ADAPTER *******************************

    private class ClienteAdapter extends BaseExpandableListAdapter {
        /**
         * Item cursor for one group. getChildrenCount, getChild and getChildView each close the
         * previous cursor and query a new one for the group they were asked about, so at most one
         * item cursor per adapter is open. Each caller reads only from the cursor it has just
         * created.
         */
        private Cursor cItens;

        /**
         * Groups are not exposed as objects. The group's data is read straight from
         * cCabecalhoClientes by position.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        /**
         * One group per row of the client header cursor. An empty result shows an empty list.
         */
        @Override
        public int getGroupCount() {
            return cCabecalhoClientes.getCount();
        }

        /**
         * Every group gets id 0. hasStableIds returns false, so the list view does not rely on
         * these ids.
         */
        @Override
        public long getGroupId(int i) {
            return 0;
        }

        /**
         * Fills a client header row with the name, the code, the not-sale and not-visit counts,
         * and an expand chevron, all taken from the header cursor row at groupPosition.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Recycled views are reused as they are. Every branch below sets text, visibility and
            // background again, so nothing from a previous group carries over.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.frm_pesquisa_visitas_list_visitas_cabecalho_cliente, null);
            }

            TextView tvCliente = (TextView) convertView.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Cabecalho_Cliente_textCliente);
            TextView tvCodigoCliente = (TextView) convertView.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Cabecalho_Cliente_textCodigoCliente);
            ImageView indicador = (ImageView) convertView.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Cabecalho_Cliente_indicador);
            TextView tvQuantidadeNaoVenda = (TextView) convertView.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Cabecalho_Cliente_textQuantidadeNaoVenda);
            TextView tvQuantidadeNaoVisita = (TextView) convertView.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Cabecalho_Cliente_textQuantidadeNaoVisita);
            LinearLayout llyt = (LinearLayout) convertView.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Cabecalho_Cliente_llyt);


            // The header cursor is shared by all calls, so it is repositioned on every use instead
            // of relying on where a previous call left it.
            cCabecalhoClientes.moveToPosition(groupPosition);
            // getColumnIndexOrThrow throws IllegalArgumentException if the header query does not
            // return this column, so the column names here must match what
            // Visita.getAllDistinctClientes selects.
            String cliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndexOrThrow("RAZAO_SOCIAL"));
            String codigoCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndexOrThrow("CODCLIENTE"));
            int qtdVisitas = cCabecalhoClientes.getInt(cCabecalhoClientes.getColumnIndexOrThrow("QTD"));
            int qtdNaoVenda = cCabecalhoClientes.getInt(cCabecalhoClientes.getColumnIndexOrThrow("QTD_NAOVENDA"));
            int qtdNaoVisita = cCabecalhoClientes.getInt(cCabecalhoClientes.getColumnIndexOrThrow("QTD_NAOVISITA"));


            tvCliente.setText(cliente);
            tvCodigoCliente.setText(codigoCliente);

            // Chooses singular or plural text and hides the label when the count is zero or below.
            // For example, 3 gives "3 NÃO VENDAS", 1 gives "1 NÃO VENDA" and 0 hides it. The
            // not-visit count below follows the same three cases.
            if (qtdNaoVenda > 1) {
                tvQuantidadeNaoVenda.setVisibility(View.VISIBLE);
                tvQuantidadeNaoVenda.setText(qtdNaoVenda + " NÃO VENDAS");
            } else if (qtdNaoVenda == 1) {
                tvQuantidadeNaoVenda.setVisibility(View.VISIBLE);
                tvQuantidadeNaoVenda.setText(qtdNaoVenda + " NÃO VENDA");
            } else {
                tvQuantidadeNaoVenda.setVisibility(View.GONE);
            }

            if (qtdNaoVisita > 1) {
                tvQuantidadeNaoVisita.setVisibility(View.VISIBLE);
                tvQuantidadeNaoVisita.setText(qtdNaoVisita + " NÃO VISITAS");
            } else if (qtdNaoVisita == 1) {
                tvQuantidadeNaoVisita.setVisibility(View.VISIBLE);
                tvQuantidadeNaoVisita.setText(qtdNaoVisita + " NÃO VISITA");
            } else {
                tvQuantidadeNaoVisita.setVisibility(View.GONE);
            }


            // The chevron and background follow isExpanded, which the list passes on each bind, so
            // they flip when the group is expanded or collapsed.
            if (isExpanded) {
                indicador.setImageResource(R.drawable.ic_chevron_up_white_24dp);
                llyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item2_expanded));
            } else {
                indicador.setImageResource(R.drawable.ic_chevron_down_white_24dp);
                llyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item2));
            }


            return convertView;

        }

        /**
         * Finds the client code of the group and counts that client's records by running the item
         * query. The result is not cached, so each call hits the database again.
         */
        @Override
        public int getChildrenCount(int groupPosition) {

            cCabecalhoClientes.moveToPosition(groupPosition);
            String codigoCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndexOrThrow("CODCLIENTE"));
            // Closes the cursor from the previous call before replacing it, so only one item
            // cursor stays open.
            if (cItens != null) cItens.close();
            cItens = Visita.getAllByClientes(banco, codigoCliente);

            return cItens.getCount();
        }

        /**
         * Returns the CODVISITA of the child as a String, after re-querying the group's records
         * and moving to childPosition.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {

            cCabecalhoClientes.moveToPosition(groupPosition);
            String codigoCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndexOrThrow("CODCLIENTE"));
            if (cItens != null) cItens.close();
            cItens = Visita.getAllByClientes(banco, codigoCliente);
            cItens.moveToPosition(childPosition);
            return cItens.getString(cItens.getColumnIndexOrThrow("CODVISITA"));
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * Binds one record row for client mode: date and time, justification, a send marker, a
         * colored title by type, and a status badge whose colors come from the parameters held by
         * Utilitarios.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
                view = inflater.inflate(R.layout.frm_pesquisa_visitas_list_visitas_item_cliente, null);
            }

            // Re-queries this client's records for every bound row, because cItens may hold
            // another group's records from the last call.
            cCabecalhoClientes.moveToPosition(groupPosition);
            String codigoCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndexOrThrow("CODCLIENTE"));
            if (cItens != null) cItens.close();
            cItens = Visita.getAllByClientes(banco, codigoCliente);
            cItens.moveToPosition(childPosition);


            // Eleven badge drawables are loaded on every bind, one per status value from 0 to 10,
            // and the switch below picks one of them.
            Drawable statusCor0 = getResources().getDrawable(R.drawable.shape_list_status0);
            Drawable statusCor1 = getResources().getDrawable(R.drawable.shape_list_status1);
            Drawable statusCor2 = getResources().getDrawable(R.drawable.shape_list_status2);
            Drawable statusCor3 = getResources().getDrawable(R.drawable.shape_list_status3);
            Drawable statusCor4 = getResources().getDrawable(R.drawable.shape_list_status4);
            Drawable statusCor5 = getResources().getDrawable(R.drawable.shape_list_status5);
            Drawable statusCor6 = getResources().getDrawable(R.drawable.shape_list_status6);
            Drawable statusCor7 = getResources().getDrawable(R.drawable.shape_list_status7);
            Drawable statusCor8 = getResources().getDrawable(R.drawable.shape_list_status8);
            Drawable statusCor9 = getResources().getDrawable(R.drawable.shape_list_status9);
            // The status-10 badge is loaded from the same shape resource as status 9 and receives
            // its own color from the status-10 parameter.
            Drawable statusCor10 = getResources().getDrawable(R.drawable.shape_list_status9);

            // mutate() gives each drawable its own state, so the color filter tints only this
            // instance and not other drawables loaded from the same resource. Color.parseColor
            // throws IllegalArgumentException if a parameter color is not a color string such as
            // "#RRGGBB".
            statusCor0.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0()), PorterDuff.Mode.SRC_IN);
            statusCor1.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1()), PorterDuff.Mode.SRC_IN);
            statusCor2.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2()), PorterDuff.Mode.SRC_IN);
            statusCor3.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3()), PorterDuff.Mode.SRC_IN);
            statusCor4.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4()), PorterDuff.Mode.SRC_IN);
            statusCor5.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5()), PorterDuff.Mode.SRC_IN);
            statusCor6.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6()), PorterDuff.Mode.SRC_IN);
            statusCor7.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7()), PorterDuff.Mode.SRC_IN);
            statusCor8.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8()), PorterDuff.Mode.SRC_IN);
            statusCor9.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9()), PorterDuff.Mode.SRC_IN);
            statusCor10.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10()), PorterDuff.Mode.SRC_IN);


            // Views are looked up again on every bind, because a recycled row can come from any
            // position.
            LinearLayout llytItem = (LinearLayout) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_llytItem);
            LinearLayout llytContainer = (LinearLayout) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_Container);
            TextView tvTitulo = (TextView) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_textTitulo);
            TextView tvSubTitulo = (TextView) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_textSubTitulo);
            TextView tvJustificativa = (TextView) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_textJustificativa);
            TextView tvData = (TextView) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_textData);
            TextView tvEnviar = (TextView) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_textEnviar);
            TextView tvStatus = (TextView) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_textStatus);

            // Column names here must match the Visita.getAllByClientes query. This query provides
            // DATA_HORA, while the day-mode item query provides DATAHORA.
            String data = cItens.getString(cItens.getColumnIndexOrThrow("DATA_HORA"));
            String justificativa = cItens.getString(cItens.getColumnIndexOrThrow("JUSTIFICATIVA"));
            String codigo = cItens.getString(cItens.getColumnIndexOrThrow("CODVISITA"));
            int enviar = cItens.getInt(cItens.getColumnIndexOrThrow("ENVIAR"));
            int status = cItens.getInt(cItens.getColumnIndexOrThrow("STATUS"));
            String tipo = cItens.getString(cItens.getColumnIndexOrThrow("TIPO"));
            // Threshold for switching the badge text color, read from a string resource and parsed
            // as a double. Double.parseDouble throws NumberFormatException if the resource is not
            // a number.
            double luminosidadeLimite = Double.parseDouble(getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));

            // Reorders a "YYYY-MM-DD hh:mm..." value into "DD/MM/YYYY hh:mm": characters 8-9 are
            // the day, 5-6 the month, 0-3 the year and 11-15 the time. A value shorter than 16
            // characters makes substring throw StringIndexOutOfBoundsException.
            data = data.substring(8, 10) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4) + " " + data.substring(11, 16);


            tvData.setText(data);
            tvJustificativa.setText(justificativa);
            // Client mode has no subtitle, because the group header already shows the client.
            tvSubTitulo.setVisibility(View.GONE);

            // The container background differs for the last row of a group. The bottom margin is
            // written in both branches so a recycled row never keeps a margin from a different
            // position.
            if (isLastChild) {
                llytContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item_transparente_filho_last));
                ViewGroup.MarginLayoutParams marginParams3 = (ViewGroup.MarginLayoutParams) llytItem.getLayoutParams();
                marginParams3.bottomMargin = Utilitarios.dptoInt(5, FrmPesquisaVisitas.this);
                llytItem.setLayoutParams(marginParams3);
            } else {
                llytContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item_transparente_filho));
                ViewGroup.MarginLayoutParams marginParams3 = (ViewGroup.MarginLayoutParams) llytItem.getLayoutParams();
                marginParams3.bottomMargin = Utilitarios.dptoInt(5, FrmPesquisaVisitas.this);
                llytItem.setLayoutParams(marginParams3);
            }

            // A send flag of 0 hides the send marker, and any other value shows it.
            if (enviar == 0) {
                tvEnviar.setVisibility(View.GONE);
            } else {
                tvEnviar.setVisibility(View.VISIBLE);
            }

            // TIPO "0" is titled and colored as a not-sale, and every other value as a not-visit.
            // The visit code is appended to the resource text in both cases.
            if (tipo.equals("0")) {
                tvTitulo.setText(getResources().getString(R.string.FrmPesquisaVisitas_txtNaovenda) + codigo);
                tvTitulo.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_naoVenda));
            } else {
                tvTitulo.setText(getResources().getString(R.string.FrmPesquisaVisitas_txtNaovisita) + codigo);
                tvTitulo.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_naoVisita));
            }

            // Status 0 to 10 selects the matching label, tinted badge and text color. For any
            // other status no case matches, so the badge keeps whatever a recycled view last
            // showed.
            switch (status) {
                case 0:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus0());
                    tvStatus.setBackgroundDrawable(statusCor0);
                    // calculateLuminance returns a value from 0 to 1. For example, a white badge
                    // ("#FFFFFF", luminance 1.0) above the threshold gets the dark text color,
                    // while a black badge (luminance 0.0) gets white text. Each case below repeats
                    // this test with its own status color.
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 1:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus1());
                    tvStatus.setBackgroundDrawable(statusCor1);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 2:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus2());
                    tvStatus.setBackgroundDrawable(statusCor2);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 3:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus3());
                    tvStatus.setBackgroundDrawable(statusCor3);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 4:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus4());
                    tvStatus.setBackgroundDrawable(statusCor4);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 5:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus5());
                    tvStatus.setBackgroundDrawable(statusCor5);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 6:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus6());
                    tvStatus.setBackgroundDrawable(statusCor6);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 7:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus7());
                    tvStatus.setBackgroundDrawable(statusCor7);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 8:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus8());
                    tvStatus.setBackgroundDrawable(statusCor8);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 9:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus9());
                    tvStatus.setBackgroundDrawable(statusCor9);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 10:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus10());
                    tvStatus.setBackgroundDrawable(statusCor10);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
            }


            // A new listener is built on every bind. It keeps this row's position and copies it to
            // the outer position fields when clicked, as described in EventoClick.
            view.setOnClickListener(new EventoClick(codigo, groupPosition, childPosition, isLastChild));
            return view;
        }

        /**
         * Child rows can be selected in client mode. Taps are handled in any case by the
         * OnClickListener that getChildView puts on each row.
         */
        @Override
        public boolean isChildSelectable(int i, int i2) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Re-queries the client headers before notifying, so the group count and headers reflect
         * inserts or deletions. The delete confirmation reaches this override through a cast to
         * BaseExpandableListAdapter.
         */
        @Override
        public void notifyDataSetChanged() {
            cCabecalhoClientes = Visita.getAllDistinctClientes(banco);
            super.notifyDataSetChanged();
        }


    }

    /**
     * Day-mode counterpart of ClienteAdapter: groups are rows of cCabecalhoDatas, and children are
     * the records of that day from Visita.getAllBytData. It keeps its own cItens, with the same
     * close-then-requery pattern.
     */
    private class DataAdapter extends BaseExpandableListAdapter {
        /**
         * Item cursor for one day, replaced and closed on each count, child or row request in the
         * same way as ClienteAdapter.cItens.
         */
        private Cursor cItens;

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            // One group per distinct day returned by Visita.getAllDistinctData.
            return cCabecalhoDatas.getCount();
        }

        @Override
        public long getGroupId(int i) {
            return 0;
        }

        /**
         * Fills a day header with the formatted date, the pluralized not-sale and not-visit
         * counts, and the expand chevron, following the same visibility rules as the client
         * header.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.frm_pesquisa_visitas_list_visitas_cabecalho_data, null);
            }

            TextView tvData = (TextView) convertView.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Cabecalho_Data_textData);
            ImageView indicador = (ImageView) convertView.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Cabecalho_Data_indicador);
            TextView tvQuantidadeNaoVenda = (TextView) convertView.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Cabecalho_Data_textQuantidadeNaoVenda);
            TextView tvQuantidadeNaoVisita = (TextView) convertView.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Cabecalho_Data_textQuantidadeNaoVisita);
            LinearLayout llyt = (LinearLayout) convertView.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Cabecalho_Data_llyt);


            cCabecalhoDatas.moveToPosition(groupPosition);
            String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndexOrThrow("DATA"));
            int qtdVisitas = cCabecalhoDatas.getInt(cCabecalhoDatas.getColumnIndexOrThrow("QTD"));
            int qtdNaoVenda = cCabecalhoDatas.getInt(cCabecalhoDatas.getColumnIndexOrThrow("QTD_NAOVENDA"));
            int qtdNaoVisita = cCabecalhoDatas.getInt(cCabecalhoDatas.getColumnIndexOrThrow("QTD_NAOVISITA"));


            // substring(8) takes everything from the day onward, so a "YYYY-MM-DD" value becomes
            // "DD/MM/YYYY". Any characters after the day would appear before the first slash.
            tvData.setText(data.substring(8) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4));

            if (qtdNaoVenda > 1) {
                tvQuantidadeNaoVenda.setVisibility(View.VISIBLE);
                tvQuantidadeNaoVenda.setText(qtdNaoVenda + " NÃO VENDAS");
            } else if (qtdNaoVenda == 1) {
                tvQuantidadeNaoVenda.setVisibility(View.VISIBLE);
                tvQuantidadeNaoVenda.setText(qtdNaoVenda + " NÃO VENDA");
            } else {
                tvQuantidadeNaoVenda.setVisibility(View.GONE);
            }

            if (qtdNaoVisita > 1) {
                tvQuantidadeNaoVisita.setVisibility(View.VISIBLE);
                tvQuantidadeNaoVisita.setText(qtdNaoVisita + " NÃO VISITAS");
            } else if (qtdNaoVisita == 1) {
                tvQuantidadeNaoVisita.setVisibility(View.VISIBLE);
                tvQuantidadeNaoVisita.setText(qtdNaoVisita + " NÃO VISITA");
            } else {
                tvQuantidadeNaoVisita.setVisibility(View.GONE);
            }


            if (isExpanded) {
                indicador.setImageResource(R.drawable.ic_chevron_up_white_24dp);
                llyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item2_expanded));
            } else {
                indicador.setImageResource(R.drawable.ic_chevron_down_white_24dp);
                llyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item2));
            }


            return convertView;
        }

        /**
         * Counts a day's records by running the item query for the first ten characters of the
         * group's DATA.
         */
        @Override
        public int getChildrenCount(int groupPosition) {

            cCabecalhoDatas.moveToPosition(groupPosition);
            String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndexOrThrow("DATA"));
            if (cItens != null) cItens.close();
            // Only the "YYYY-MM-DD" prefix is passed to the query. A DATA shorter than ten
            // characters makes substring throw.
            cItens = Visita.getAllBytData(banco, data.substring(0, 10));

            return cItens.getCount();

        }

        /**
         * Returns the CODVISITA of the child after re-querying the day's records.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {

            cCabecalhoDatas.moveToPosition(groupPosition);
            String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndexOrThrow("DATA"));
            if (cItens != null) cItens.close();
            cItens = Visita.getAllBytData(banco, data.substring(0, 10));
            cItens.moveToPosition(childPosition);
            return cItens.getString(cItens.getColumnIndexOrThrow("CODVISITA"));
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * Binds one record row for day mode. It also shows the client code and name, because the
         * group header here holds only the date.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
                view = inflater.inflate(R.layout.frm_pesquisa_visitas_list_visitas_item_data, null);
            }

            // Same eleven mutated and tinted badge drawables as in ClienteAdapter.getChildView.
            // Status 10 also reuses the status-9 shape with the status-10 color.
            Drawable statusCor0 = getResources().getDrawable(R.drawable.shape_list_status0);
            Drawable statusCor1 = getResources().getDrawable(R.drawable.shape_list_status1);
            Drawable statusCor2 = getResources().getDrawable(R.drawable.shape_list_status2);
            Drawable statusCor3 = getResources().getDrawable(R.drawable.shape_list_status3);
            Drawable statusCor4 = getResources().getDrawable(R.drawable.shape_list_status4);
            Drawable statusCor5 = getResources().getDrawable(R.drawable.shape_list_status5);
            Drawable statusCor6 = getResources().getDrawable(R.drawable.shape_list_status6);
            Drawable statusCor7 = getResources().getDrawable(R.drawable.shape_list_status7);
            Drawable statusCor8 = getResources().getDrawable(R.drawable.shape_list_status8);
            Drawable statusCor9 = getResources().getDrawable(R.drawable.shape_list_status9);
            Drawable statusCor10 = getResources().getDrawable(R.drawable.shape_list_status9);

            statusCor0.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0()), PorterDuff.Mode.SRC_IN);
            statusCor1.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1()), PorterDuff.Mode.SRC_IN);
            statusCor2.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2()), PorterDuff.Mode.SRC_IN);
            statusCor3.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3()), PorterDuff.Mode.SRC_IN);
            statusCor4.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4()), PorterDuff.Mode.SRC_IN);
            statusCor5.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5()), PorterDuff.Mode.SRC_IN);
            statusCor6.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6()), PorterDuff.Mode.SRC_IN);
            statusCor7.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7()), PorterDuff.Mode.SRC_IN);
            statusCor8.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8()), PorterDuff.Mode.SRC_IN);
            statusCor9.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9()), PorterDuff.Mode.SRC_IN);
            statusCor10.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10()), PorterDuff.Mode.SRC_IN);


            LinearLayout llytItem = (LinearLayout) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_llytItem);
            LinearLayout llytContainer = (LinearLayout) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_Container);
            TextView tvTitulo = (TextView) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_textTitulo);
            TextView tvSubTitulo = (TextView) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_textSubTitulo);
            TextView tvRazaoSocial = (TextView) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_textRazaoSocial);
            TextView tvData = (TextView) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_textData);
            TextView tvDescricao = (TextView) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_textDescricao);
            TextView tvEnviar = (TextView) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_textEnviar);
            TextView tvStatus = (TextView) view.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_textStatus);

            // The day's records are re-queried here, after the view lookups and before any column
            // is read, because cItens may belong to another group.
            cCabecalhoDatas.moveToPosition(groupPosition);
            String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndexOrThrow("DATA"));
            if (cItens != null) cItens.close();
            cItens = Visita.getAllBytData(banco, data.substring(0, 10));
            cItens.moveToPosition(childPosition);

            String tipo = cItens.getString(cItens.getColumnIndexOrThrow("TIPO"));
            // Only the time part, characters 11-15 of DATAHORA, is shown, since the header already
            // gives the date. For example, "YYYY-MM-DD hh:mm:ss" becomes "hh:mm".
            String hora = cItens.getString(cItens.getColumnIndexOrThrow("DATAHORA")).substring(11, 16);
            // The justification is shown wrapped in double quotes. A null value becomes the text
            // null between quotes, through string concatenation.
            String justificativa = "\"" + cItens.getString(cItens.getColumnIndexOrThrow("JUSTIFICATIVA")) + "\"";
            String codigo = cItens.getString(cItens.getColumnIndexOrThrow("CODVISITA"));
            String codigoCliente = cItens.getString(cItens.getColumnIndexOrThrow("CODCLIENTE"));
            String razaoSocial = cItens.getString(cItens.getColumnIndexOrThrow("RAZAO_SOCIAL"));
            int enviar = cItens.getInt(cItens.getColumnIndexOrThrow("ENVIAR"));
            int status = cItens.getInt(cItens.getColumnIndexOrThrow("STATUS"));
            double luminosidadeLimite = Double.parseDouble(getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));

            tvDescricao.setText(justificativa);
            // The subtitle carries the client code in this mode, and the name goes in its own
            // view.
            tvSubTitulo.setText(codigoCliente);
            tvRazaoSocial.setText(razaoSocial);
            tvData.setText(hora);

            // Unlike client mode, the send marker's text is set here from a resource each time it
            // is shown.
            if (enviar == 0) {
                tvEnviar.setVisibility(View.GONE);
            } else {
                tvEnviar.setVisibility(View.VISIBLE);
                tvEnviar.setText(getResources().getString(R.string.FrmPesquisaRapida_txtEnviar));
            }

            if (tipo.equals("0")) {
                tvTitulo.setText(getResources().getString(R.string.FrmPesquisaVisitas_txtNaovenda) + codigo);
                tvTitulo.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_naoVenda));
            } else {
                tvTitulo.setText(getResources().getString(R.string.FrmPesquisaVisitas_txtNaovisita) + codigo);
                tvTitulo.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_naoVisita));
            }

            // The last row of a day gets a 5-unit bottom margin and other rows a 3-unit one, both
            // through Utilitarios.dptoInt. The margin is set on every bind because rows are
            // recycled.
            if (isLastChild) {
                llytContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item_transparente_filho_last));
                ViewGroup.MarginLayoutParams marginParams3 = (ViewGroup.MarginLayoutParams) llytItem.getLayoutParams();
                marginParams3.bottomMargin = Utilitarios.dptoInt(5, FrmPesquisaVisitas.this);
                llytItem.setLayoutParams(marginParams3);
            } else {
                llytContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item_transparente_filho));
                ViewGroup.MarginLayoutParams marginParams3 = (ViewGroup.MarginLayoutParams) llytItem.getLayoutParams();
                marginParams3.bottomMargin = Utilitarios.dptoInt(3, FrmPesquisaVisitas.this);
                llytItem.setLayoutParams(marginParams3);
            }

            // Status badge selection identical to client mode: 0 to 10 pick their label and tint,
            // and other values leave the view as it was.
            switch (status) {
                case 0:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus0());
                    tvStatus.setBackgroundDrawable(statusCor0);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 1:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus1());
                    tvStatus.setBackgroundDrawable(statusCor1);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 2:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus2());
                    tvStatus.setBackgroundDrawable(statusCor2);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 3:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus3());
                    tvStatus.setBackgroundDrawable(statusCor3);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 4:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus4());
                    tvStatus.setBackgroundDrawable(statusCor4);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 5:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus5());
                    tvStatus.setBackgroundDrawable(statusCor5);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 6:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus6());
                    tvStatus.setBackgroundDrawable(statusCor6);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 7:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus7());
                    tvStatus.setBackgroundDrawable(statusCor7);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 8:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus8());
                    tvStatus.setBackgroundDrawable(statusCor8);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 9:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus9());
                    tvStatus.setBackgroundDrawable(statusCor9);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
                case 10:
                    tvStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus10());
                    tvStatus.setBackgroundDrawable(statusCor10);
                    if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10())) > luminosidadeLimite) {
                        tvStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    } else {
                        tvStatus.setTextColor(getResources().getColor(R.color.branco));
                    }
                    break;
            }

            // Rows respond to taps through this listener even though isChildSelectable returns
            // false in this adapter.
            view.setOnClickListener(new EventoClick(codigo, groupPosition, childPosition, isLastChild));
            return view;
        }

        /**
         * Children are not selectable in day mode. Row clicks still work through the listener set
         * in getChildView.
         */
        @Override
        public boolean isChildSelectable(int i, int i2) {
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Re-queries the day headers, notifies observers of the change, and then also reports the
         * data as invalidated to the list's observers.
         */
        @Override
        public void notifyDataSetChanged() {
            cCabecalhoDatas = Visita.getAllDistinctData(banco);
            super.notifyDataSetChanged();
            notifyDataSetInvalidated();
        }


    }

    //******************************* END ADAPTER *******************************

    private class EventoClick implements View.OnClickListener {
        /**
         * Visit code of the bound row. onClick uses it to load the record at click time, so the
         * menu reflects the record's current status and send flag.
         */
        private String codigo;
        /**
         * Group and child index of the row at bind time. onClick copies them into the activity's
         * fields.
         */
        private int grupo;
        private int filho;
        /**
         * Last-child flag of the row at bind time. onClick copies it to the activity's isLastChild
         * field.
         */
        private boolean isLastChild;

        /**
         * Keeps the visit code and the row's position for the click. The record itself is loaded
         * when the row is clicked.
         */
        public EventoClick(String codigo, int grupo, int filho, boolean isLastChild) {
            this.codigo = codigo;
            this.grupo = grupo;
            this.filho = filho;
            this.isLastChild = isLastChild;
        }

        @Override
        public void onClick(View view) {
            // These assignments run when the row is clicked, so the outer groupPosition,
            // childPosition and isLastChild hold the clicked row, and the delete and refresh code
            // reads them from there.
            indexSelecionado = grupo;
            groupPosition = grupo;
            childPosition = filho;
            FrmPesquisaVisitas.this.isLastChild = isLastChild;
            WidgetQuickAction acoes;
            acoes = new WidgetQuickAction(FrmPesquisaVisitas.this);
            // The clicked row view is stored, and the popup below is anchored to the same view.
            vSelecionada = view;
            // Loads the record fresh from the database, so changes made since the row was bound
            // are reflected in the menu.
            final Visita visita = Visita.getByCodigo(codigo, banco);

            // "Alterar" is offered only for status 0, while "Visualizar" is always offered.
            if (visita.getStatus() == 0) {
                acoes.addActionItem(new WidgetQuickActionItem(0, "Alterar", getResources().getDrawable(R.drawable.ic_pedido_alterar)));
            }
            acoes.addActionItem(new WidgetQuickActionItem(1, "Visualizar", getResources().getDrawable(R.drawable.ic_pedido_visualizar)));

            // Exactly one send action is added when the send flag is 0 or 1. Status 0 with flag 1
            // gives id 2 "Não enviar", status 0 with flag 0 gives id 3 "Enviar", another status
            // with flag 1 gives id 4 "Não enviar", and another status with flag 0 gives id 5
            // "Re-enviar". Any other flag value adds none, so the menu has two to four items.
            int status = visita.getStatus();
            int enviar = visita.getEnviar();
            if (status == 0 && enviar == 1) {
                acoes.addActionItem(new WidgetQuickActionItem(2, "Não enviar", getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));

            } else if (enviar == 0 && status == 0) {
                acoes.addActionItem(new WidgetQuickActionItem(3, "Enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));

            } else if (status != 0 && enviar == 1) {
                acoes.addActionItem(new WidgetQuickActionItem(4, "Não enviar", getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));

            } else if (status != 0 && enviar == 0) {
                acoes.addActionItem(new WidgetQuickActionItem(5, "Re-enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));

            }
            // "Excluir" is always the last item.
            acoes.addActionItem(new WidgetQuickActionItem(6, "Excluir", getResources().getDrawable(R.drawable.ic_pedido_excluir)));

            // The handler receives the Visita loaded above, so every action works on the record as
            // it was when the menu opened.
            acoes.setOnActionItemClickListener(new EventoActionItem(visita));

            // The menu is shown anchored to the clicked row view.
            acoes.show(view);

        }
    }

    /**
     * Carries out the quick-action choice for one visit. Each branch either opens another screen,
     * whose return triggers onActivityResult, or changes the database and refreshes the groups
     * itself.
     */
    private class EventoActionItem implements WidgetQuickAction.OnActionItemClickListener {
        /**
         * Record loaded by EventoClick when the menu was opened.
         */
        private Visita visita;

        public EventoActionItem(Visita visita) {
            this.visita = visita;
        }

        /**
         * Chooses the action by the item title and ignores actionId. The titles must match the
         * exact strings EventoClick uses, and both "Não enviar" items (ids 2 and 4) land in the
         * same branch.
         */
        @Override
        public void onItemClick(WidgetQuickAction quickAction, int pos, int actionId) {
            // Edit path: it requires the client to exist, decides whether a GPS reading is needed,
            // and then opens FrmNaoVendaVisita in edit mode.
            if (quickAction.getActionItem(pos).getTitle().equals("Alterar")) {
                // If the record's client is no longer registered, an error dialog is shown and
                // nothing is opened.
                if (!Clientes.haCliente(banco, visita.getCodCliente())) {
                    new AlertDialog.Builder(FrmPesquisaVisitas.this).setTitle(R.string.tituloAlertErro).setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema).setPositiveButton("Ok", null).create().show();
                    return;
                }

                // 1 = permitir gravar a coordenada, 2 = gravação obrigatória
                boolean gravarCoord = Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2;
                // Coordinate recording is mandatory only when the parameter is 2.
                boolean gravarCoordObrigatorio = Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2;
                // The virtual-fence check applies only when the fence feature is on and the edit
                // fence type is 1.
                boolean lerGpsCobrirCerca = Utilitarios.getParametros().isTemCercaVirtual() && Utilitarios.getParametros().getTipoCercaNaoVendaNaoVisitaAlteracao() == 1;
                // Final so the Runnable can fill it. The same Bundle is also handed to LeitorGPS,
                // so any entries LeitorGPS adds travel with the edit intent.
                final Bundle params = new Bundle();

                // Opens the edit form with the client code, the visit code and ALTERACAO=true. It
                // runs either directly below or from LeitorGPS.
                Runnable acaoPosCoordenada = new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent(FrmPesquisaVisitas.this, FrmNaoVendaVisita.class);
                        params.putString("CODCLIENTE", visita.getCodCliente());
                        params.putString("CODVISITA", visita.getCodVisita());
                        params.putBoolean("ALTERACAO", true);
                        intent.putExtras(params);
                        // Started for a result, so returning from the form reaches
                        // onActivityResult and refreshes the clicked group.
                        startActivityForResult(intent, 0);
                    }

                };

                // A GPS read is started when recording is enabled without the fence check, or when
                // the fence check applies and Clientes.verificarGPSCadastrado returns true.
                // Because of short-circuit evaluation, verificarGPSCadastrado is called only when
                // lerGpsCobrirCerca is true.
                if ((!lerGpsCobrirCerca && gravarCoord) || (lerGpsCobrirCerca && Clientes.verificarGPSCadastrado(visita.getCodCliente(), true, banco, FrmPesquisaVisitas.this))) {
                    // This branch never calls acaoPosCoordenada itself. It passes the Runnable,
                    // the Bundle and the mandatory flag to LeitorGPS, and the edit form opens only
                    // if LeitorGPS runs the Runnable.
                    new LeitorGPS(acaoPosCoordenada, FrmPesquisaVisitas.this, params, true, visita.getCodCliente(), "NÃO VENDA/NÃO VISITA", true, gravarCoordObrigatorio, null).execute();
                } else {
                    // With the fence feature off, the form opens directly, since recording was
                    // already ruled out by the test above.
                    if (!Utilitarios.getParametros().isTemCercaVirtual()) {
                        acaoPosCoordenada.run();
                    } else if (!gravarCoord && !gravarCoordObrigatorio && !lerGpsCobrirCerca) {
                        acaoPosCoordenada.run();
                    }

                }
            } else if (quickAction.getActionItem(pos).getTitle().equals("Visualizar")) {
                // Opens the read-only viewer for the visit code. Its return also refreshes the
                // clicked group through onActivityResult.
                Intent intent = new Intent(FrmPesquisaVisitas.this, FrmVisualizarNaoVendaVisita.class);
                Bundle data = new Bundle();
                data.putString("CODVISITA", visita.getCodVisita());
                intent.putExtras(data);
                startActivityForResult(intent, 0);
            } else if (quickAction.getActionItem(pos).getTitle().equals("Enviar") || quickAction.getActionItem(pos).getTitle().equals("Re-enviar")) {
                // Marks the record for sending, then collapses and re-expands the clicked group so
                // its rows show the new flag.
                Visita.enviar(banco, visita.getCodVisita());
                atualizarLista();
            } else if (quickAction.getActionItem(pos).getTitle().equals("Não enviar")) {
                // Clears the send mark, then refreshes the clicked group the same way.
                Visita.naoEnviar(banco, visita.getCodVisita());
                atualizarLista();
            } else if (quickAction.getActionItem(pos).getTitle().equals("Excluir")) {
                // Runs only when the user confirms the deletion. It reads the positions that
                // EventoClick stored in the activity's fields.
                DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int id) {
                        // Neighbor flags are computed from the group count before the deletion,
                        // while the indices still match the current list. For example, with five
                        // groups and groupPosition 2, both temProximo and temAnterior are true.
                        int grupo = groupPosition;
                        boolean temProximo = ((grupo) < (listaItens.getExpandableListAdapter().getGroupCount() - (1)));
                        boolean temAnterior = ((groupPosition) > 0);

                        // When this is the group's only record and the following group is not
                        // expanded, the group is collapsed while it still exists, so no expanded
                        // state is left on its index after the header list shrinks.
                        // getChildrenCount re-queries the database here.
                        if (listaItens.getExpandableListAdapter().getChildrenCount(groupPosition) == 1 && !listaItens.isGroupExpanded(groupPosition + 1)) {
                            listaItens.collapseGroup(groupPosition);
                        }

                        // Deletes the record, then calls the adapter's notifyDataSetChanged
                        // override, which re-queries the headers before notifying the list.
                        Visita.excluir(banco, visita.getCodVisita());

                        ((BaseExpandableListAdapter) listaItens.getExpandableListAdapter()).notifyDataSetChanged();

                        // An expanded group before the deleted one is collapsed and re-expanded,
                        // so its rows are bound again against the updated data.
                        if (temAnterior && listaItens.isGroupExpanded((groupPosition) - (1))) {
                            atualizarLista((groupPosition) - (1));
                        }

                        // The same refresh is applied to an expanded group after the deleted one,
                        // using the neighbor flag computed before the deletion.
                        if (temProximo && listaItens.isGroupExpanded((groupPosition) + (1))) {
                            atualizarLista((groupPosition) + (1));
                        }

                    }
                };

                // Confirmation dialog whose message is formatted with the visit code. "Cancelar"
                // closes it without deleting.
                new AlertDialog.Builder(FrmPesquisaVisitas.this).setTitle(R.string.tituloAlertErrorPesquisasExcluirItem).setMessage(getResources().getString(R.string.mensagemConfirmacaoExcluirVisita, visita.getCodVisita())).setPositiveButton("Ok", ok).setNegativeButton("Cancelar", null).create().show();
            }

        }
    }


    /**
     * Every result, whatever its request or result code, refreshes the group stored in
     * groupPosition, which is the group of the row that opened the edit or view screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        atualizarLista();
    }

    /**
     * Collapsing and then expanding the group makes the list ask the adapter for its children
     * again, which re-runs the item queries.
     */
    private void atualizarLista(int pos) {
        listaItens.collapseGroup(pos);
        // Any exception from expandGroup is discarded, for example for an index that no longer
        // exists after the group count shrank, so the group simply stays collapsed.
        try {
            listaItens.expandGroup(pos);
        } catch (Exception e) {
        }
    }

    /**
     * Same refresh for the group in groupPosition, which is -1 after a mode switch until a row is
     * clicked.
     */
    private void atualizarLista() {
        // Only expandGroup is wrapped in try, so an exception from collapseGroup is not caught
        // here.
        listaItens.collapseGroup(groupPosition);
        try {
            listaItens.expandGroup(groupPosition);
        } catch (Exception e) {
        }
    }


}
