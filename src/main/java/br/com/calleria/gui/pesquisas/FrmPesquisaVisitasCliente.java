/*
 * Shows the visits recorded for one client, whose code arrives in the launching intent, as a list
 * that reads rows straight from a database cursor. Each row shows a reformatted date, a
 * justification, a title, a send marker and a status badge whose text and colour come from
 * configurable parameters. Tapping a row reloads that visit and opens a quick-action popup; the
 * items offered depend on the visit's status and send flag. The chosen action edits the visit
 * (possibly after a GPS read), views it, marks or unmarks it for sending, or deletes it after
 * confirmation. The cursor cItens is shared by the activity and its adapter, and atualizarLista
 * swaps it and restores the scroll position that the action handler saved in first and top.
 */
package br.com.calleria.gui.pesquisas;

import android.app.AlertDialog;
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
import android.widget.BaseAdapter;
import android.widget.ListView;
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

public class FrmPesquisaVisitasCliente extends FrmJanelaCustomizada {

    /**
     * Shared database handle from BancoDeDados.getInstance, used for every query and for the send,
     * unsend and delete calls.
     */
    private BancoDeDados banco;
    private LayoutInflater inflater;
    /**
     * Cursor over this client's visits that the adapter reads by position; it is replaced on every
     * refresh and closed in onDestroy.
     */
    private Cursor cItens;
    private ListView list;
    /**
     * Adapter index of the first visible row, captured just before an action runs so the refreshed
     * list can scroll back to it.
     */
    private int first = 0;
    /**
     * Pixel offset of that first visible row's top edge, used with first in setSelectionFromTop;
     * it is 0 when the list has no children.
     */
    private int top = 0;
    /**
     * Client code taken from the intent extras; it drives the query and the GPS and virtual-fence
     * checks made before editing.
     */
    private String codCliente;

    /**
     * Sets up the title and icon, reads the client code, binds the list and loads it; the
     * launching intent must carry a CODCLIENTE extra.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_pesquisa_visitas_cliente);
        banco = BancoDeDados.getInstance(this);
        titulo.setText("Não Venda/Visita");
        icone.setImageResource(R.drawable.ic_buscar_icone);

        Bundle extras = getIntent().getExtras();
        codCliente = extras.getString("CODCLIENTE");
        // This first cursor is replaced almost at once, because atualizarLista keeps it as the
        // previous cursor and closes it after re-querying.
        cItens = Visita.getAllByClientes(banco, codCliente);
        list = findViewById(R.id.FrmPesquisaVisitasCliente_list);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // onResume also calls atualizarLista after onCreate, so the first display runs the query
        // more than once.
        atualizarLista();
    }

    /**
     * Re-queries the visits, attaches a fresh adapter and restores the saved scroll. The old
     * cursor is closed only after the new adapter is in place, so the list never points at an
     * adapter that reads a closed cursor.
     */
    private void atualizarLista() {
        Cursor anterior = cItens;
        cItens = Visita.getAllByClientes(banco, codCliente);
        list.setAdapter(new ListaAdapter());
        list.setSelectionFromTop(first, top);
        // The identity check avoids closing the cursor that was just installed if the query
        // returned the same object.
        if (anterior != null && anterior != cItens) {
            anterior.close();
        }
    }

    /**
     * Refreshes whenever the screen comes back, for example after the edit or view screen started
     * with startActivityForResult, so changes show up without extra handling.
     */
    @Override
    public void onResume() {
        super.onResume();
        atualizarLista();
    }

    /**
     * Closes only the current cursor; each earlier one was already closed by atualizarLista when
     * it was replaced.
     */
    @Override
    protected void onDestroy() {
        if (cItens != null) {
            cItens.close();
        }
        super.onDestroy();
    }

    /**
     * Reads rows through moveToPosition on the activity's cItens field. getItem and getItemId
     * return placeholders, so a row is identified only by the CODVISITA captured in its click
     * listener.
     */
    private class ListaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Uses whichever cursor cItens holds at the time; atualizarLista sets a new adapter
            // whenever it swaps the cursor.
            return cItens.getCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is given, so every field below must be set on
            // each bind or old values remain.
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.frm_pesquisa_visitas_cliente_list_item, null);
            }

            // Moves the cursor to this row before any column is read; all getString and getInt
            // calls below depend on it.
            cItens.moveToPosition(position);

            // All eleven badge drawables are built for every row. bg10 uses the same shape
            // resource as bg9 but receives its own tint from the status 10 colour.
            Drawable bg = getResources().getDrawable(R.drawable.shape_list_status0);
            Drawable bg1 = getResources().getDrawable(R.drawable.shape_list_status1);
            Drawable bg2 = getResources().getDrawable(R.drawable.shape_list_status2);
            Drawable bg3 = getResources().getDrawable(R.drawable.shape_list_status3);
            Drawable bg4 = getResources().getDrawable(R.drawable.shape_list_status4);
            Drawable bg5 = getResources().getDrawable(R.drawable.shape_list_status5);
            Drawable bg6 = getResources().getDrawable(R.drawable.shape_list_status6);
            Drawable bg7 = getResources().getDrawable(R.drawable.shape_list_status7);
            Drawable bg8 = getResources().getDrawable(R.drawable.shape_list_status8);
            Drawable bg9 = getResources().getDrawable(R.drawable.shape_list_status9);
            Drawable bg10 = getResources().getDrawable(R.drawable.shape_list_status9);

            // mutate() gives each drawable its own state so the tint does not carry over to other
            // drawables loaded from the same resource. Color.parseColor throws on a malformed
            // configured colour string, so each colour parameter must be parseable.
            bg.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0()), PorterDuff.Mode.SRC_IN);
            bg1.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1()), PorterDuff.Mode.SRC_IN);
            bg2.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2()), PorterDuff.Mode.SRC_IN);
            bg3.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3()), PorterDuff.Mode.SRC_IN);
            bg4.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4()), PorterDuff.Mode.SRC_IN);
            bg5.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5()), PorterDuff.Mode.SRC_IN);
            bg6.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6()), PorterDuff.Mode.SRC_IN);
            bg7.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7()), PorterDuff.Mode.SRC_IN);
            bg8.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8()), PorterDuff.Mode.SRC_IN);
            bg9.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9()), PorterDuff.Mode.SRC_IN);
            bg10.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10()), PorterDuff.Mode.SRC_IN);

            TextView textData = v.findViewById(R.id.FrmPesquisaVisitasCliente_listVisitas_Item_Cliente_textData);
            TextView textJustificativa = v.findViewById(R.id.FrmPesquisaVisitasCliente_listVisitas_Item_Cliente_textJustificativa);
            TextView textTitulo = v.findViewById(R.id.FrmPesquisaVisitasCliente_listVisitas_Item_Cliente_textTitulo);
            TextView textEnviar = v.findViewById(R.id.FrmPesquisaVisitasCliente_listVisitas_Item_Cliente_textEnviar);
            TextView textStatus = v.findViewById(R.id.FrmPesquisaVisitasCliente_listVisitas_Item_Cliente_textStatus);

            // getColumnIndexOrThrow throws if the query result lacks a column, so the Visita query
            // must return all six columns read here.
            String data = cItens.getString(cItens.getColumnIndexOrThrow("DATA_HORA"));
            String justificativa = cItens.getString(cItens.getColumnIndexOrThrow("JUSTIFICATIVA"));
            final String codVisita = cItens.getString(cItens.getColumnIndexOrThrow("CODVISITA"));
            int enviar = cItens.getInt(cItens.getColumnIndexOrThrow("ENVIAR"));
            int status = cItens.getInt(cItens.getColumnIndexOrThrow("STATUS"));
            String tipo = cItens.getString(cItens.getColumnIndexOrThrow("TIPO"));
            // Assumes the stored value starts with a year-month-day date. Characters 0–3 are the
            // year, 5–6 the month, 8–9 the day, and everything after index 10 is the trimmed time,
            // so "YYYY-MM-DD HH:MM" becomes "DD/MM/YYYY HH:MM". A value shorter than 10 characters
            // throws.
            String dataVisita = data.substring(8, 10) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4) + " " + data.substring(10).trim();
            String cor = "";
            // Threshold compared with ColorUtils.calculateLuminance, which returns 0 for black and
            // 1 for white; the value is read from a string resource and parsed as a double.
            double luminosidade = Double.parseDouble(getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));

            textData.setText(dataVisita);
            textJustificativa.setText(justificativa);
            // An ENVIAR value of 0 hides the send marker; INVISIBLE keeps its layout space so rows
            // stay aligned either way.
            if (enviar == 0) {
                textEnviar.setVisibility(View.INVISIBLE);
            } else
                textEnviar.setVisibility(View.VISIBLE);

            // TIPO "0" picks one title string resource and any other value picks the other; the
            // visit code is appended directly to the resource text.
            if (tipo.equals("0"))
                textTitulo.setText(getResources().getString(R.string.FrmPesquisaVisitas_txtNaovenda) + codVisita);
            else
                textTitulo.setText(getResources().getString(R.string.FrmPesquisaVisitas_txtNaovisita) + codVisita);

            // Each status from 0 to 10 sets its legend text, the matching tinted badge and a
            // readable text colour. With a threshold of 0.5, a badge colour of "#FFFFFF"
            // (luminance 1.0) gets the dark text colour, and "#000000" (luminance 0.0) gets white.
            // A status outside 0–10 matches no case, so a recycled row keeps the badge it had
            // before.
            switch (status) {
                case 0:
                    textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus0());
                    textStatus.setBackgroundDrawable(bg);
                    cor = Utilitarios.getParametros().getCorLegendaPedidoStatus0();
                    if (ColorUtils.calculateLuminance(Color.parseColor(cor)) > luminosidade)
                        textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        textStatus.setTextColor(getResources().getColor(R.color.branco));
                    break;
                case 1:
                    textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus1());
                    textStatus.setBackgroundDrawable(bg1);
                    cor = Utilitarios.getParametros().getCorLegendaPedidoStatus1();
                    if (ColorUtils.calculateLuminance(Color.parseColor(cor)) > luminosidade)
                        textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        textStatus.setTextColor(getResources().getColor(R.color.branco));
                    break;
                case 2:
                    textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus2());
                    textStatus.setBackgroundDrawable(bg2);
                    cor = Utilitarios.getParametros().getCorLegendaPedidoStatus2();
                    if (ColorUtils.calculateLuminance(Color.parseColor(cor)) > luminosidade)
                        textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        textStatus.setTextColor(getResources().getColor(R.color.branco));
                    break;
                case 3:
                    textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus3());
                    textStatus.setBackgroundDrawable(bg3);
                    cor = Utilitarios.getParametros().getCorLegendaPedidoStatus3();
                    if (ColorUtils.calculateLuminance(Color.parseColor(cor)) > luminosidade)
                        textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        textStatus.setTextColor(getResources().getColor(R.color.branco));
                    break;
                case 4:
                    textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus4());
                    textStatus.setBackgroundDrawable(bg4);
                    cor = Utilitarios.getParametros().getCorLegendaPedidoStatus4();
                    if (ColorUtils.calculateLuminance(Color.parseColor(cor)) > luminosidade)
                        textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        textStatus.setTextColor(getResources().getColor(R.color.branco));
                    break;
                case 5:
                    textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus5());
                    textStatus.setBackgroundDrawable(bg5);
                    cor = Utilitarios.getParametros().getCorLegendaPedidoStatus5();
                    if (ColorUtils.calculateLuminance(Color.parseColor(cor)) > luminosidade)
                        textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        textStatus.setTextColor(getResources().getColor(R.color.branco));
                    break;
                case 6:
                    textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus6());
                    textStatus.setBackgroundDrawable(bg6);
                    cor = Utilitarios.getParametros().getCorLegendaPedidoStatus6();
                    if (ColorUtils.calculateLuminance(Color.parseColor(cor)) > luminosidade)
                        textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        textStatus.setTextColor(getResources().getColor(R.color.branco));
                    break;
                case 7:
                    textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus7());
                    textStatus.setBackgroundDrawable(bg7);
                    cor = Utilitarios.getParametros().getCorLegendaPedidoStatus7();
                    if (ColorUtils.calculateLuminance(Color.parseColor(cor)) > luminosidade)
                        textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        textStatus.setTextColor(getResources().getColor(R.color.branco));
                    break;
                case 8:
                    textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus8());
                    textStatus.setBackgroundDrawable(bg8);
                    cor = Utilitarios.getParametros().getCorLegendaPedidoStatus8();
                    if (ColorUtils.calculateLuminance(Color.parseColor(cor)) > luminosidade)
                        textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        textStatus.setTextColor(getResources().getColor(R.color.branco));
                    break;
                case 9:
                    textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus9());
                    textStatus.setBackgroundDrawable(bg9);
                    cor = Utilitarios.getParametros().getCorLegendaPedidoStatus9();
                    if (ColorUtils.calculateLuminance(Color.parseColor(cor)) > luminosidade)
                        textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        textStatus.setTextColor(getResources().getColor(R.color.branco));
                    break;
                case 10:
                    textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus10());
                    textStatus.setBackgroundDrawable(bg10);
                    cor = Utilitarios.getParametros().getCorLegendaPedidoStatus10();
                    if (ColorUtils.calculateLuminance(Color.parseColor(cor)) > luminosidade)
                        textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                    else
                        textStatus.setTextColor(getResources().getColor(R.color.branco));
                    break;
            }

            // A new listener is created on each bind so that a recycled view always opens the
            // visit now shown in it.
            v.setOnClickListener(new EventoClick(codVisita));

            return v;
        }

    }

    /**
     * Builds the quick-action popup for one visit code when its row is tapped.
     */
    private class EventoClick implements View.OnClickListener {
        private String codigo;

        public EventoClick(String codigo) {
            this.codigo = codigo;
        }

        @Override
        public void onClick(View v) {
            // to show the quick action ui
            WidgetQuickAction quickAction = new WidgetQuickAction(FrmPesquisaVisitasCliente.this);
            // Reloads the visit from the database instead of the cursor, so the menu reflects the
            // current status and send flag.
            Visita visita = Visita.getByCodigo(codigo, banco);

            // Editing is offered only while the status is 0.
            if (visita.getStatus() == 0)
                quickAction.addActionItem(new WidgetQuickActionItem(0, "Alterar", getResources().getDrawable(R.drawable.ic_pedido_alterar)));

            quickAction.addActionItem(new WidgetQuickActionItem(1, "Visualizar", getResources().getDrawable(R.drawable.ic_pedido_visualizar)));

            int status = visita.getStatus();
            int env = visita.getEnviar();

            // The four branches cover every pair of status (zero or not) and send flag (1 or 0),
            // so exactly one send-related item is added; other send-flag values add none. For
            // example, status 3 with flag 0 adds "Re-enviar". Ids 2 and 4 both carry the title
            // "Não enviar", and the handler matches on title, so both lead to the same action.
            if (status == 0 && env == 1)
                quickAction.addActionItem(new WidgetQuickActionItem(2, "Não enviar", getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
            else
            if (env == 0 && status == 0)
                quickAction.addActionItem(new WidgetQuickActionItem(3, "Enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));
            else
            if (status != 0 && env == 1)
                quickAction.addActionItem(new WidgetQuickActionItem(4, "Não enviar", getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
            else
            if (status != 0 && env == 0)
                quickAction.addActionItem(new WidgetQuickActionItem(5, "Re-enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));

            // Deletion is offered for every visit, whatever its status.
            quickAction.addActionItem(new WidgetQuickActionItem(6, "Excluir", getResources().getDrawable(R.drawable.ic_pedido_excluir)));

            // setup the action item click listener
            quickAction.setOnActionItemClickListener(new EventoActionItem(visita));
            // The popup is anchored to the tapped row's view.
            quickAction.show(v);
        }
    }

    /**
     * Runs the chosen popup action against the Visita object loaded when the popup opened.
     */
    private class EventoActionItem implements WidgetQuickAction.OnActionItemClickListener {
        private Visita visita;

        public EventoActionItem(Visita visita) {
            this.visita = visita;
        }

        @Override
        public void onItemClick(WidgetQuickAction source, int pos, int actionId) {
            // Saves the scroll position before any branch runs, because each branch can end in
            // atualizarLista, which restores first and top.
            first = list.getFirstVisiblePosition();
            View v = list.getChildAt(0);
            top = (v == null) ? 0 : v.getTop();

            // the clicked action item is identified by its title
            if (source.getActionItem(pos).getTitle().equals("Alterar")) {
                // A GPS setting of 1 or 2 requests a coordinate read; only 2 also turns on the
                // mock-location check passed to LeitorGPS.
                boolean deveLer = Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2;
                boolean verificarMock = Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2;
                boolean temCercaVirtual = Utilitarios.getParametros().isTemCercaVirtual();

                // The same bundle is passed to LeitorGPS and filled by the runnable, so both work
                // on one set of extras for the edit screen.
                final android.os.Bundle params = new android.os.Bundle();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Opens the edit form in alteration mode, with the visit's own client and
                        // visit codes.
                        Intent it = new Intent(FrmPesquisaVisitasCliente.this, FrmNaoVendaVisita.class);
                        params.putString("CODCLIENTE", visita.getCodCliente());
                        params.putString("CODVISITA", visita.getCodVisita());
                        params.putBoolean("ALTERACAO", true);
                        it.putExtras(params);
                        startActivityForResult(it, 0);
                    }
                };

                // Without a virtual fence, a requested GPS read goes through LeitorGPS, which is
                // handed the runnable. With a fence, LeitorGPS is used only if
                // Clientes.verificarGPSCadastrado returns true; that call is made only when a
                // fence exists. With a fence and a false check, the empty branch is taken and
                // nothing opens.
                if ((!temCercaVirtual && deveLer) || (temCercaVirtual && Clientes.verificarGPSCadastrado(codCliente, true, banco, FrmPesquisaVisitasCliente.this)))
                    new LeitorGPS(runnable, FrmPesquisaVisitasCliente.this, params, true, codCliente, "NÃO VENDA/NÃO VISITA", true, verificarMock, null).execute();
                else if (!temCercaVirtual) {
                    // No fence and no GPS read requested, so the edit form opens directly.
                    runnable.run();
                } else if (deveLer || verificarMock || temCercaVirtual) ;
                else {
                    runnable.run();
                    return;
                }
            } else if (source.getActionItem(pos).getTitle().equals("Visualizar")) {
                // The view screen receives only the visit code.
                Intent it = new Intent(FrmPesquisaVisitasCliente.this, FrmVisualizarNaoVendaVisita.class);
                Bundle parametros = new Bundle();
                parametros.putString("CODVISITA", visita.getCodVisita());

                it.putExtras(parametros);
                startActivityForResult(it, 0);
            } else if (source.getActionItem(pos).getTitle().equals("Enviar") || source.getActionItem(pos).getTitle().equals("Re-enviar")) {
                // "Enviar" and "Re-enviar" both mark the visit for sending, then refresh the list
                // so the marker and menu options update.
                Visita.enviar(banco, visita.getCodVisita());
                atualizarLista();
            } else if (source.getActionItem(pos).getTitle().equals("Não enviar")) {
                // Both "Não enviar" items clear the send mark and refresh the list.
                Visita.naoEnviar(banco, visita.getCodVisita());
                atualizarLista();
            } else if (source.getActionItem(pos).getTitle().equals("Excluir")) {
                // Deletion and refresh happen only from the dialog's "Sim" button; "Não" has no
                // listener and only dismisses the dialog.
                DialogInterface.OnClickListener pEventoSim = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Visita.excluir(banco, visita.getCodVisita());
                        atualizarLista();
                    }
                };

                // The confirmation message is formatted with the visit code, so the user sees
                // which visit will be deleted.
                new AlertDialog.Builder(FrmPesquisaVisitasCliente.this)
                        .setTitle(R.string.tituloAlertErrorPesquisasExcluirItem)
                        .setMessage(getResources().getString(R.string.mensagemConfirmacaoExcluirVisita, visita.getCodVisita()))
                        .setPositiveButton("Sim", pEventoSim)
                        .setNegativeButton("Não", null)
                        .create().show();
            }
        }

    }
}
