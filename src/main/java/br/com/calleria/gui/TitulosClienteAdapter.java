/*
 * Binds rows of a client's titles cursor to list rows, showing code, issue and due dates, payment
 * form and updated value, and colouring each row by its state. getView moves the shared cursor to
 * the requested position before reading any column, so the cursor's current row ties all those
 * reads together. Colours follow a fixed precedence. A title that TitulosBaixados.tituloBaixado
 * reports, checked only when the parameter enables it, wins first. Next comes a negative value
 * with a configured colour, then overdue, then neutral. atualizarLista swaps in a new cursor and
 * triggers a redraw.
 */
package br.com.calleria.gui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.TitulosBaixados;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class TitulosClienteAdapter extends BaseAdapter {

    private Context context;

    LayoutInflater inflator;
    /**
     * Source of every row. getCount and getView read it directly, and atualizarLista replaces it.
     */
    private Cursor cTitulos;
    /**
     * Parses dates in the form the cursor stores them, year-month-day. brSDF rewrites them for
     * display as day/month/year.
     */
    private SimpleDateFormat enSDF = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat brSDF = new SimpleDateFormat("dd/MM/yyyy");
    private BancoDeDados banco;

    public TitulosClienteAdapter(Context context, Cursor cTitulos, BancoDeDados banco) {
        this.context = context;
        this.cTitulos = cTitulos;
        this.banco = banco;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return cTitulos.getCount();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        // All getString and getDouble calls below read the cursor's current row, so the cursor
        // must be positioned first.
        this.cTitulos.moveToPosition(position);

        // A recycled row is reused when one is passed in. That is why every colour path below sets
        // all five text colours, otherwise a recycled row would keep the previous row's colour.
        if (view == null) {
            view = inflator.inflate(R.layout.frm_cliente_visualizar_titulos_list_titulos_item, null);
        }

        TextView textCodigo = (TextView) view.findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos_Item_textCodigoTitulo);
        TextView textDataEmissao = (TextView) view.findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos_Item_textDataEmissao);
        TextView textDataVencimento = (TextView) view.findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos_Item_textDataVencimento);
        TextView textFormaPag = (TextView) view.findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos_Item_textFormaPag);
        TextView textTotal = (TextView) view.findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos_Item_textTotal);

        Date dataVencimento;
        try {
            dataVencimento = this.enSDF
                    .parse(this.cTitulos.getString(this.cTitulos
                            .getColumnIndex("DATA_VENCIMENTO")));
        } catch (ParseException e) {
            // An unparsable due date falls back to now. After the 23:59:59 adjustment below, that
            // row counts as due today, not overdue.
            dataVencimento = new Date();
        }

        Date dataEmissao;
        try {
            dataEmissao = this.enSDF
                    .parse(this.cTitulos.getString(this.cTitulos
                            .getColumnIndex("DATA_EMISSAO")));
        } catch (ParseException e) {
            // Same fallback for the issue date, so the row then displays today's date.
            dataEmissao = new Date();
        }


        textCodigo.setText(this.cTitulos.getString(this.cTitulos
                .getColumnIndex("CODTITULO")));
        textDataEmissao.setText(brSDF.format(dataEmissao));
        textDataVencimento.setText(brSDF.format(dataVencimento));
        textFormaPag.setText(this.cTitulos.getString(this.cTitulos
                .getColumnIndex("FORMA_PAG")));
        // The value is shown with the monetary format. Its sign also drives the colour choice
        // below.
        textTotal.setText(Formatter.nfMonetario.format(this.cTitulos
                .getDouble(this.cTitulos.getColumnIndex("VALOR_ATUALIZADO"))));

        // Adicionar 23:59:59 a data de vencimento
        dataVencimento.setHours(23);
        dataVencimento.setMinutes(59);
        dataVencimento.setSeconds(59);

        // The baixado check runs only when the parameter enables it. A matching title gets the
        // resource colour and returns early, skipping the value and due-date rules.
        if (Utilitarios.getParametros().isHabilitaBaixaTitulo()) {
            if (TitulosBaixados.tituloBaixado(banco,
                    this.cTitulos.getString(this.cTitulos.getColumnIndex("CODTITULO")))) {
                int cor = this.context.getResources().getColor(R.color.cor_titulo_com_baixa_registrada);

                textCodigo.setTextColor(cor);
                textDataVencimento.setTextColor(cor);
                textDataEmissao.setTextColor(cor);
                textTotal.setTextColor(cor);
                textFormaPag.setTextColor(cor);
                return view;
            }
        }

        // A negative value takes the configured colour only when that setting is non-empty. An
        // empty setting falls through to the overdue check.
        if (this.cTitulos.getDouble(this.cTitulos
                .getColumnIndex("VALOR_ATUALIZADO")) < 0 && !Utilitarios.getParametros().getCorTituloAbertoNegativo()
                .equals("")) {

            // The setting must be a string Color.parseColor accepts, such as #RRGGBB. Any other
            // string makes it throw IllegalArgumentException.
            int cor = Color.parseColor(Utilitarios.getParametros().getCorTituloAbertoNegativo());

            textCodigo.setTextColor(cor);
            textDataVencimento.setTextColor(cor);
            textDataEmissao.setTextColor(cor);
            textTotal.setTextColor(cor);
            textFormaPag.setTextColor(cor);
        } else if (dataVencimento.compareTo(new Date()) < 0) {
            textCodigo.setTextColor(this.context.getResources().getColor(R.color.monetario_negativo));
            textDataVencimento.setTextColor(this.context.getResources().getColor(R.color.monetario_negativo));
            textDataEmissao.setTextColor(this.context.getResources().getColor(R.color.monetario_negativo));
            textTotal.setTextColor(this.context.getResources().getColor(R.color.monetario_negativo));
            textFormaPag.setTextColor(this.context.getResources().getColor(R.color.monetario_negativo));
        } else {
            textCodigo.setTextColor(this.context.getResources().getColor(R.color.monetario_neutro));
            textDataVencimento.setTextColor(this.context.getResources().getColor(R.color.monetario_neutro));
            textDataEmissao.setTextColor(this.context.getResources().getColor(R.color.monetario_neutro));
            textTotal.setTextColor(this.context.getResources().getColor(R.color.monetario_neutro));
            textFormaPag.setTextColor(this.context.getResources().getColor(R.color.monetario_neutro));
        }


        return view;
    }

    /**
     * Replaces the cursor and calls notifyDataSetChanged, so the list re-reads the count and
     * rebuilds its visible rows from the new cursor.
     */
    public void atualizarLista(Cursor cTitulos) {
        this.cTitulos = cTitulos;
        this.notifyDataSetChanged();
    }

}
