/*
 * Supplies the rows of a plain list of one client's títulos straight from a single Cursor, one row
 * per cursor position. getView moves the cursor to the requested position and looks up the row's
 * TextViews by id on each call. It fills in the code, dates, payment form and amount, then shows
 * exactly one status badge: settled, negative open amount, overdue or due. atualizarLista swaps
 * the cursor and refreshes the list.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.TitulosBaixados;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;

import java.text.ParseException;
import java.util.Date;

public class TitulosClienteAdapter extends BaseAdapter {

    private Context context;
    private Cursor cTitulos;
    LayoutInflater inflator;
    private BancoDeDados banco;

    private SimpleDateFormatThreadSafe enSDF = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
    private SimpleDateFormatThreadSafe brSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

    public TitulosClienteAdapter(Context context, Cursor cTitulos,
            BancoDeDados banco) {

        this.context = context;
        this.cTitulos = cTitulos;
        this.banco = banco;
        inflator = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The row count is simply the cursor's row count.
     */
    @Override
    public int getCount() {
        return cTitulos.getCount();
    }

    /**
     * Every row gives a null item and id 0, so listeners have to read the data from the cursor by
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The shared cursor is moved first so that every column read below refers to this row;
     * recycled views are refilled completely because no holder caches the TextViews.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        cTitulos.moveToPosition(position);
        Date dt, dt2;
        View linha = convertView;
        if (convertView == null) {

            linha = inflator.inflate(R.layout.frm_cliente_visualizar_titulos_list_titulos_item,
                    null);

        }

        TextView textCodigoTitulo = (TextView) linha
                .findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos_Item_textCodigoTitulo);
        TextView textDataEmissao = (TextView) linha
                .findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos_Item_textDataEmissao);
        TextView textDataVencimento = (TextView) linha
                .findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos_Item_textDataVencimento);
        TextView textFormaPag = (TextView) linha
                .findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos_Item_textFormaPag);
        TextView textTotal = (TextView) linha
                .findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos_Item_textTotal);
        TextView textStatus = (TextView) linha
                .findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos_Item_Status);
        TextView textEnviar  = (TextView) linha
                .findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos_Item_textEnviar);

        TextView textTituloAbertoNegativo = (TextView) linha
                .findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos_Item_textTituloAbertoNegativo);

        // Template for the negative-amount badge; it is mutated before tinting so the color filter
        // stays off other uses of the same drawable resource.
        Drawable drawableStatus = context.getResources().getDrawable(R.drawable.shape_titulovencido);

        try {
            // Vencimento 0001-01-01 é exibido como 01/01/2000
            dt = cTitulos.getString(cTitulos.getColumnIndexOrThrow("DATA_VENCIMENTO"))
                    .compareToIgnoreCase("0001-01-01") == 0 ?
                    this.enSDF.parse("2000-01-01") :
                    this.enSDF.parse(cTitulos
                            .getString(cTitulos.getColumnIndexOrThrow("DATA_VENCIMENTO")));

        } catch (ParseException e) {
            // An unparseable due date falls back to the current moment, so it counts as due today
            // and not overdue.
            dt = new Date();
        }

        try {
            dt2 = this.enSDF.parse(cTitulos
                    .getString(cTitulos.getColumnIndexOrThrow("DATA_EMISSAO")));

        } catch (ParseException e) {
            dt2 = new Date();
        }

        textCodigoTitulo.setText(cTitulos.getString(cTitulos.getColumnIndexOrThrow("CODTITULO")));
        textDataEmissao.setText(brSDF.format(dt2));
        textDataVencimento.setText(brSDF.format(dt));
        textFormaPag.setText(cTitulos.getString(cTitulos.getColumnIndexOrThrow("FORMA_PAG")));
        textTotal.setText("R$ "
                + Formatter.nfMonetario.format(cTitulos.getDouble(cTitulos
                        .getColumnIndexOrThrow("VALOR_ATUALIZADO"))));

        // The status labels start hidden so a recycled row does not keep the previous row's badge;
        // textEnviar is never shown by this adapter.
        textStatus.setVisibility(View.GONE);
        textEnviar.setVisibility(View.GONE);
        textTituloAbertoNegativo.setVisibility(View.GONE);

        // Pushing the due date to the last second of its day keeps a título due today out of the
        // overdue branch until midnight.
        dt.setHours(23);
        dt.setMinutes(59);
        dt.setSeconds(59);

        // Tratar TAG baixa
        if (Utilitarios.getParametros().isHabilitaBaixaTitulo()) {
            // When the baixa-de-título parameter is on, a settled título shows only the Baixado
            // badge and returns early, skipping the negative-amount and overdue checks.
            if(TitulosBaixados.tituloBaixado(banco, cTitulos.getString(cTitulos.getColumnIndexOrThrow("CODTITULO")))) {

                context.getResources().getColor(R.color.cor_titulo_com_baixa_registrada);
                textStatus.setVisibility(View.VISIBLE);
                textStatus.setText(context.getResources().getString(R.string.textFrmClienteVisualizarTitulos_Baixado));
                textStatus.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.shape_titulopago));

                return linha;
            }
        }

        // Configura título aberto com valor negativo
        if (cTitulos.getDouble(cTitulos.getColumnIndexOrThrow("VALOR_ATUALIZADO")) < 0 && !Utilitarios.getParametros().getCorTituloAbertoNegativo().equals("")) {
            // A negative open amount takes priority over due status when a color parameter is set;
            // the string has to be one that Color.parseColor accepts, or it throws
            // IllegalArgumentException, and textStatus stays hidden here.
            drawableStatus.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorTituloAbertoNegativo()), PorterDuff.Mode.SRC_IN);
            textTituloAbertoNegativo.setVisibility(TextView.VISIBLE);
            textTituloAbertoNegativo.setText(Utilitarios.getParametros().getLegendaTituloAbertoNegativo());
            textTituloAbertoNegativo.setBackgroundDrawable(drawableStatus);
        } else if (dt.compareTo(new Date()) < 0) {
            textStatus.setVisibility(TextView.VISIBLE);
            textStatus.setText(context.getResources().getString(R.string.textFrmClienteVisualizarTitulos_Vencidos));
            textStatus.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.shape_titulovencido));
        } else {
            textStatus.setVisibility(TextView.VISIBLE);
            textStatus.setText(context.getResources().getString(R.string.textFrmClienteVisualizarTitulos_aVencer));
            textStatus.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.shape_titulopago));
        }
        return linha;
    }

    /**
     * Points the adapter at a new cursor and redraws; the rows are read from it on the following
     * getView calls.
     */
    public void atualizarLista(Cursor cAux) {
        this.cTitulos = cAux;
        notifyDataSetChanged();
    }

}
