/*
 * Fills each row of an authorization list from a list of PedidosAutorizacaoModels, recycling row
 * views. getView inflates the row layout only when no recycled view is given, then maps the
 * entry's type code to two fixed label strings. It maps the status text to a formatted date line
 * and a status icon. The activity given to the constructor supplies both the inflater and the
 * string formatting.
 */
package br.com.calleria.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.dto.retrofit.dto.response.PedidosAutorizacaoModels;

import java.util.List;

public class AutorizacaoAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied; getCount and getView read it directly, so the caller's list
     * decides the row count.
     */
    private List<PedidosAutorizacaoModels> itens;

    private Handler handler;

    private LayoutInflater inflater;
    /**
     * Used in getView to format the status line through getString with date arguments.
     */
    private Activity context;

    public AutorizacaoAdapter(Activity activity, Handler handler, List<PedidosAutorizacaoModels> itens) {
        this.itens = itens;
        this.handler = handler;
        // Fetched once here and reused for every row that needs a new view.
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = activity;
    }

    @Override
    public int getCount() {
        return itens.size();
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
        View view = convertView;

        // A recycled convertView keeps whatever text and icon it last showed; only the branches
        // below overwrite them.
        if (view == null) {
            view = inflater.inflate(
                    R.layout.frm_autorizacao_alert_exibir_autorizacao_list_item, null);
        }

        TextView textDescricao = (TextView) view
                .findViewById(R.id.FrmAutorizacao_Item_textDescricao);
        TextView textSubDescricao = (TextView) view
                .findViewById(R.id.FrmAutorizacao_Item_textSubDescricao);
        TextView textSubDescricao2 = (TextView) view
                .findViewById(R.id.FrmAutorizacao_Item_textSubDescricao2);
        ImageView imgStatus = (ImageView) view.findViewById(R.id.FrmAutorizacao_Item_imgStatus);

        // A null entry skips all setters, so the view is returned unchanged.
        PedidosAutorizacaoModels autorizacao = itens.get(position);

        if (autorizacao != null) {

            // Only type codes "1", "2" and "3" set the two labels; any other value leaves them as
            // they were.
            switch (autorizacao.getTipo()) {
                case "1":
                    textDescricao.setText(R.string.legendaTipoAutorizacao10);
                    textSubDescricao.setText(R.string.legendaTipoAutorizacao11);
                    break;
                case "2":
                    textDescricao.setText(R.string.legendaTipoAutorizacao20);
                    textSubDescricao.setText(R.string.legendaTipoAutorizacao21);
                    break;
                case "3":
                    textDescricao.setText(R.string.legendaTipoAutorizacao30);
                    textSubDescricao.setText(R.string.legendaTipoAutorizacao31);
                    break;
            }

            // Status values other than the three cases set neither the date line nor the icon.
            switch (autorizacao.getStatus()) {
                case "Pendentes":
                    textSubDescricao2.setText(context.getString(R.string.legendaTipoAutorizacaoPedente, autorizacao.getDataHora()));
                    imgStatus.setImageResource(R.drawable.ic_list_status0);
                    break;
                case "Aprovados":
                    textSubDescricao2.setText(context.getString(R.string.legendaTipoAutorizacaoAprovada, autorizacao.getDataHora(), autorizacao.getDataHoraProcessamento()));
                    imgStatus.setImageResource(R.drawable.ic_list_produto_no_pedido);
                    break;
                case "Rejeitados":
                    // With no cancellation time, a rejected entry shows the pending-style line
                    // with just getDataHora(). Otherwise the cancelled template gets two
                    // arguments: the request time first, then the cancellation time.
                    if (autorizacao.getDataHoraCancelado() == null) {
                        textSubDescricao2.setText(context.getString(R.string.legendaTipoAutorizacaoPedente, autorizacao.getDataHora()));
                    } else {
                        textSubDescricao2.setText(context.getString(R.string.legendaTipoAutorizacaoCancelada, autorizacao.getDataHora(), autorizacao.getDataHoraCancelado()));
                    }
                    imgStatus.setImageResource(R.drawable.ic_list_cliente_restrito);
                    break;
            }
        }

        return view;
    }
}
