/*
 * Lists future-sale redemptions straight from a cursor, one row per redemption. Each row shows
 * customer, total, number, date, status icon and whether it is queued for sending. getView moves
 * the shared cursor to the row's position and reads every value immediately. Values needed later
 * by click handlers are copied into final locals first, because the cursor will have moved by the
 * time a click arrives. A tap on a row opens a quick-action menu whose choices depend on STATUS
 * and ENVIAR. Chosen actions go to the listener given at construction, identified by list
 * position.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ResgateVendaFutura;
import br.com.calleria.bo.ResgateVendaFuturaItem;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.Date;
import java.util.List;

/**
 * Adaptador responsavel por listar os resgates de venda futura.
 */
class PesquisaResgateVendaFuturaAdapter extends BaseAdapter {
    /**
     * Contexto em que o adaptador esta sendo criado.
     */
    private Context context;
    /**
     * Inflater que constroe cada elemento do ListView.
     */
    private LayoutInflater inflater;

    /**
     * Cursor with one row per redemption. It is positioned anew for each row drawn, so its current
     * position means nothing between calls.
     */
    private Cursor cVendas;
    /**
     * Evento de mostrar uma tooltip com as opcoes de alterar, visualizar, enviar, nao enviar, excluir, excluir todos.
     */
    private WidgetQuickAction.OnActionItemClickListener eventoToolTip;
    /**
     * Database used when the details button loads the cut or missing items of a redemption.
     */
    private BancoDeDados banco;

    public PesquisaResgateVendaFuturaAdapter(Context context, Cursor response, BancoDeDados banco, WidgetQuickAction.OnActionItemClickListener eventoToolTip) {
        this.cVendas = response;
        this.context =  context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.eventoToolTip = eventoToolTip;
        this.banco = banco;
    }

    /**
     * The count comes straight from the cursor, so it follows whatever rows the cursor holds.
     */
    public int getCount() {
        return cVendas.getCount();
    }

    /**
     * No item object is exposed. Handlers work by position, which travels in each
     * WidgetQuickActionItem.
     */
    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Moving the cursor must come before any column read below, or the values would belong to
     * another row.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = this.inflater.inflate(R.layout.frm_pesquisa_resgate_venda_futura_list_item, null);
        }
        this.cVendas.moveToPosition(position);
        final LinearLayout llytContainer = (LinearLayout) row.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_llytContainer);
        final TextView  textRazaoSocial   = (TextView)row.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_textRazaoSocial);
        final TextView  textTotalPedido   = (TextView)row.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_textTotalPedido);
        final TextView  textNumeroPedido  = (TextView)row.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_textNumeroPedido);
        final TextView  textData           = (TextView)row.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_textData);
        final ImageView imgStatus          = (ImageView)row.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_imgStatus);
        final ImageView imgEnviar          = (ImageView)row.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_imgEnviar);
        final ImageButton btnDetalhes = (ImageButton)row.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_btnDetalhes);

        // The details button only appears when QTD_ITENS_CORTE is at least 1. Since rows are
        // recycled, both branches set its visibility.
        if(this.cVendas.getInt(this.cVendas.getColumnIndex("QTD_ITENS_CORTE")) < 1) {
            btnDetalhes.setVisibility(View.GONE);
        } else {
            btnDetalhes.setVisibility(View.VISIBLE);
            /** Numero do resgate desta linha, lido antes que o cursor seja movido para outras linhas */
            final String numeroResgate = cVendas.getString(cVendas.getColumnIndex("NUMERO_RESGATE"));
            // On click, the items for that redemption number are loaded from the database. They
            // are shown in a ListView inside an information dialog whose only button closes it.
            btnDetalhes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<ResgateVendaFuturaItem> itensResgate = ResgateVendaFutura.getItensCortePorResgate(banco, numeroResgate);
                    FrmVisualizarResgateVendaFutura.ResgateItemAdapter adapter = new FrmVisualizarResgateVendaFutura.ResgateItemAdapter(itensResgate, context);
                    ListView listView = new ListView(context);
                    listView.setAdapter(adapter);
                    new AlertDialog.Builder(context).setView(listView).setTitle("Itens com corte ou falta").setIcon(R.drawable.ic_informacao).setPositiveButton("Ok", null).create().show();
                }
            });
        }

        // These flags are copied here so the menu built later on click uses this row's values, not
        // the cursor's position at that time.
        final int enviar = this.cVendas.getInt(this.cVendas.getColumnIndex("ENVIAR"));
        final int status = this.cVendas.getInt(this.cVendas.getColumnIndex("STATUS"));
        llytContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WidgetQuickAction toolTip = new WidgetQuickAction(context);
                /** Se o resgate ainda nao foi enviado, e possivel alterar */
                if(status == 0) {
                    toolTip.addActionItem(new WidgetQuickActionItem(position, "Alterar", context.getResources().getDrawable(R.drawable.ic_pedido_alterar)));
                }
                toolTip.addActionItem(new WidgetQuickActionItem(position, "Visualizar", context.getResources().getDrawable(R.drawable.ic_pedido_visualizar)));
                /** Verificar se devera exibir a opcao de enviar, nao enviar ou re-enviar */
                /** Se for um resgate novo marcado para envio, e a empresa permite nao enviar pedidos novos*/
                if((status == 0) && (Utilitarios.getParametros().getPermiteNaoEnviarPedidoNovo() != 0) && (enviar == 1)) {
                    toolTip.addActionItem(new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
                } else if ((enviar == 0) && (status == 0)) {
                    /** Deve exibir a opcao de enviar*/
                    toolTip.addActionItem(new WidgetQuickActionItem(position, "Enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar)));
                } else if((status != 0) && (enviar == 1)) {
                    toolTip.addActionItem(new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
                } else if((status != 0) && (enviar == 0)) {
                    toolTip.addActionItem(new WidgetQuickActionItem(position, "Re-enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar)));
                }
                toolTip.addActionItem(new WidgetQuickActionItem(position, "Excluir", context.getResources().getDrawable(R.drawable.ic_pedido_excluir)));
                toolTip.addActionItem(new WidgetQuickActionItem(position, "Excluir Todos", context.getResources().getDrawable(R.drawable.ic_pedido_excluir_todos_itens)));
                toolTip.show(llytContainer);
                // Every menu item carries this row's position, which the shared listener uses to
                // tell rows apart.
                toolTip.setOnActionItemClickListener(eventoToolTip);
            }
        });
        textRazaoSocial.setText(this.cVendas.getString(this.cVendas.getColumnIndex("RAZAO_SOCIAL")));
        textTotalPedido.setText(Formatter.nfPreco.format(this.cVendas.getDouble(this.cVendas.getColumnIndex("TOTAL_PEDIDO"))));
        textNumeroPedido.setText(this.cVendas.getString(this.cVendas.getColumnIndex("NUMERO_RESGATE")));
        // Any failure, such as a null or badly formed DATA value, shows "Erro" in place of the
        // date instead of breaking the row.
        try {
            Date date = Formatter.sdfDateBanco.parse(this.cVendas.getString(this.cVendas.getColumnIndex("DATA")));
            textData.setText(Formatter.sdfDateBR.format(date));
        } catch (Exception e) {
            textData.setText("Erro");
        }
        /** Definir qual o icone da imagem status do pedido*/
        final int icones[] = {R.drawable.ic_list_status0,
                R.drawable.ic_list_status1,
                R.drawable.ic_list_status2,
                R.drawable.ic_list_status3,
                R.drawable.ic_list_status4,
                R.drawable.ic_list_status5,
                R.drawable.ic_list_status6,
                R.drawable.ic_list_status7,
                R.drawable.ic_list_status8,
                R.drawable.ic_list_status9};
        // STATUS is used directly as an index into this array, so valid values run from 0 to 9.
        imgStatus.setImageResource(icones[status]);
        // The queued-for-sending icon is shown only when ENVIAR is exactly 1, and hidden otherwise
        // so that recycled rows do not keep it.
        if(this.cVendas.getInt(this.cVendas.getColumnIndex("ENVIAR")) == 1) {
            imgEnviar.setVisibility(View.VISIBLE);
            imgEnviar.setImageResource(R.drawable.ic_list_enviar_proxima_conexao);
        } else {
            imgEnviar.setVisibility(View.GONE);
        }
        return row;
    }
}
