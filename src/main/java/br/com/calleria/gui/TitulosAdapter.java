/*
 * Feeds an expandable list of titles grouped either by customer or by date, a mode chosen once
 * through tipoPesquisa. Each entry of the itens map is one group: its key fixes the group's place,
 * and its Object array carries the group's title cursor, label, total and customer code. Group
 * positions become keys by copying the key set into an array, so the LinkedHashMap insertion order
 * is the display order. Child rows are colored by whether TitulosBaixados.tituloBaixado reports
 * the title, by a negative updated value, or by a past due date.
 */
package br.com.calleria.gui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.TitulosBaixados;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

class TitulosAdapter extends BaseExpandableListAdapter {
    /*
     * Helpers
     */
    private Context context;
    private LayoutInflater inflator;
    /**
     * Value layout per group: [0] a Cursor of the group's titles, [1] the label used in Cliente
     * mode, [2] the group total passed to nfMonetario, [3] the customer code string shown in
     * Cliente headers. In Data mode the key itself must be a yyyy-MM-dd date.
     */
    private LinkedHashMap<String,Object[]> itens;
    /**
     * This is set only in the constructor, so a recycled view always matches the layout this mode
     * inflates.
     */
    private TipoPesquisa tipoPesquisa;
    public enum TipoPesquisa {
        Cliente,Data
    }

    /**
     * enSDF parses stored dates; brSDF formats them for display and, in Data headers, parses the
     * label back.
     */
    private SimpleDateFormat enSDF = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat brSDF = new SimpleDateFormat("dd/MM/yyyy");

    /*
     * Banco de dados
     */
    private BancoDeDados banco;

    public TitulosAdapter(Context context, LinkedHashMap<String,Object[]> itens,TipoPesquisa tipoPesquisa,BancoDeDados banco){
        this.itens = itens;
        this.tipoPesquisa = tipoPesquisa;
        this.context = context;

        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.banco = banco;
    }

    @Override
    public Cursor getChild(int groupPosition, int childPosition) {
        // Finds the group's cursor through the insertion-ordered key array and leaves it on the
        // child row; the Cursor returned is that shared object, so read from it before anything
        // else moves it.
        Cursor c = (Cursor) itens.get(itens.keySet().toArray(new String[0])[groupPosition])[0];
        c.moveToPosition(childPosition);
        return c;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View itemView;
        if (convertView == null){
            // Cliente and Data rows use different layouts and view ids, picked by tipoPesquisa.
            itemView = tipoPesquisa == TipoPesquisa.Cliente ? inflator.inflate(R.layout.frm_pesquisa_titulos_list_titulos_item_cliente,null) :
                    inflator.inflate(R.layout.frm_pesquisa_titulos_list_titulos_item_data,null);
        }
        else {
            itemView = convertView;
        }

        Cursor c = getChild(groupPosition,childPosition);

        if (tipoPesquisa == TipoPesquisa.Cliente){
            TextView textCodigoTitulo = (TextView) itemView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_textCodigoTitulo);
            TextView textDataEmissao = (TextView) itemView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_textDataEmissao);
            TextView textFormaPag = (TextView) itemView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_textFormaPag);
            TextView textTotal = (TextView) itemView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_textTotal);
            TextView textDataVencimento = (TextView) itemView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_textDataVencimento);

            Date dataVencimento;
            Date dataEmissao;

            // If either date fails to parse, both fall back to the current moment.
            try{
                dataVencimento = enSDF.parse(c.getString(c.getColumnIndex("DATA_VENCIMENTO")));
                dataEmissao = enSDF.parse(c.getString(c.getColumnIndex("DATA_EMISSAO")));
            }
            catch (ParseException e){
                dataVencimento = new Date();
                dataEmissao = new Date();
            }

            textCodigoTitulo.setText(c.getString(c.getColumnIndex("CODTITULO")));
            textDataEmissao.setText(brSDF.format(dataEmissao));
            textDataVencimento.setText(brSDF.format(dataVencimento));
            textFormaPag.setText(c.getString(c.getColumnIndex("FORMA_PAG")));
            textTotal.setText(Formatter.nfMonetario.format(c.getDouble(c.getColumnIndex("VALOR_ATUALIZADO"))));

            // Moving the due date to 23:59:59 keeps a title due today out of the overdue color
            // until the day ends; otherwise a title due at 00:00 today, checked at 10:00, would
            // already count as late.
            dataVencimento.setHours(23);
            dataVencimento.setMinutes(59);
            dataVencimento.setSeconds(59);

            // Colors follow a fixed order. First comes a title reported by tituloBaixado, checked
            // only when isHabilitaBaixaTitulo is on, then a negative VALOR_ATUALIZADO when a
            // negative color is configured, then a past due date in monetario_negativo, and
            // otherwise monetario_neutro. Each branch sets all five fields, so a recycled view
            // keeps no color from its previous row.
            if (Utilitarios.getParametros().isHabilitaBaixaTitulo() && TitulosBaixados.tituloBaixado(banco,c.getString(c.getColumnIndex("CODTITULO")))){
                int cor = context.getResources().getColor(R.color.cor_titulo_com_baixa_registrada);
                textCodigoTitulo.setTextColor(cor);
                textDataVencimento.setTextColor(cor);
                textDataEmissao.setTextColor(cor);
                textTotal.setTextColor(cor);
                textFormaPag.setTextColor(cor);
            }
            else if (c.getDouble(c.getColumnIndex("VALOR_ATUALIZADO")) < 0.0 && !Utilitarios.getParametros().getCorTituloAbertoNegativo().equals("")){
                int cor = Color.parseColor(Utilitarios.getParametros().getCorTituloAbertoNegativo());
                textCodigoTitulo.setTextColor(cor);
                textDataVencimento.setTextColor(cor);
                textDataEmissao.setTextColor(cor);
                textTotal.setTextColor(cor);
                textFormaPag.setTextColor(cor);
            }
            else if (dataVencimento.compareTo(new Date()) < 0){
                textCodigoTitulo.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
                textDataVencimento.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
                textDataEmissao.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
                textTotal.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
                textFormaPag.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
            }
            else {
                textCodigoTitulo.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
                textDataVencimento.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
                textDataEmissao.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
                textTotal.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
                textFormaPag.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
            }
        }
        else {
            Date dataEmissao;

            try{
                // Data rows need only the emission date; a ParseException shows the current date
                // instead.
                dataEmissao = enSDF.parse(c.getString(c.getColumnIndex("DATA_EMISSAO")));
            }
            catch (ParseException e){
                dataEmissao = new Date();
            }

            TextView textRazaoSocialCodCliente = (TextView) itemView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Data_textRazaoSocialCodCliente);
            TextView textDataEmissao = (TextView) itemView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Data_textDataEmissao);
            TextView textTotal = (TextView) itemView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Data_textTotal);
            TextView codTitulo = (TextView)itemView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Data_codTitulo);

            textRazaoSocialCodCliente.setText(c.getString(c.getColumnIndex("RAZAO_SOCIAL")));
            textDataEmissao.setText(brSDF.format(dataEmissao));
            textTotal.setText(Formatter.nfMonetario.format(c.getDouble(c.getColumnIndex("VALOR_ATUALIZADO"))));
            codTitulo.setText(c.getString(c.getColumnIndex("CODTITULO")));

            // In Data mode tituloBaixado runs without the parameter check and uses
            // cor_titulo_baixado; there is no overdue branch here, because the group header takes
            // the date-based coloring.
            if (TitulosBaixados.tituloBaixado(banco,c.getString(c.getColumnIndex("CODTITULO")))){
                int cor = context.getResources().getColor(R.color.cor_titulo_baixado);
                textRazaoSocialCodCliente.setTextColor(cor);
                textDataEmissao.setTextColor(cor);
                textTotal.setTextColor(cor);
                codTitulo.setTextColor(cor);
            }
            else if (c.getDouble(c.getColumnIndex("VALOR_ATUALIZADO")) < 0.0 && !Utilitarios.getParametros().getCorTituloAbertoNegativo().equals("")){
                int cor = Color.parseColor(Utilitarios.getParametros().getCorTituloAbertoNegativo());
                textRazaoSocialCodCliente.setTextColor(cor);
                textDataEmissao.setTextColor(cor);
                textTotal.setTextColor(cor);
                codTitulo.setTextColor(cor);
            }
            else {
                int cor = context.getResources().getColor(R.color.monetario_neutro);
                textRazaoSocialCodCliente.setTextColor(cor);
                textDataEmissao.setTextColor(cor);
                textTotal.setTextColor(cor);
                codTitulo.setTextColor(cor);
            }

        }

        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's cursor, so an empty cursor gives a header
        // with no children.
        Cursor c = (Cursor) itens.get(itens.keySet().toArray(new String[0])[groupPosition])[0];
        return c.getCount();
    }

    @Override
    public String getGroup(int groupPosition) {
        String result;
        if (tipoPesquisa == TipoPesquisa.Cliente){
            // Cliente groups show the stored label at index 1; Data groups turn the yyyy-MM-dd key
            // into dd/MM/yyyy, and a key that fails to parse shows an "erro - " message instead.
            result = (String) itens.get(itens.keySet().toArray(new String[0])[groupPosition])[1];
        }
        else {
            try{
                Date data = enSDF.parse(itens.keySet().toArray(new String[0])[groupPosition]);
                result = brSDF.format(data);
            }
            catch (ParseException e){
                result = "erro - " + e.getMessage();
            }
        }
        return result;
    }

    @Override
    public int getGroupCount() {
        return itens.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header is reused as is, because tipoPesquisa never changes and so the layout
        // always matches.
        if (convertView == null){
            convertView =  tipoPesquisa == TipoPesquisa.Cliente ? inflator.inflate(R.layout.frm_pesquisa_titulos_list_titulos_cabecalho_cliente,null) :
                inflator.inflate(R.layout.frm_pesquisa_titulos_list_titulos_cabecalho_data,null);
        }

        if (tipoPesquisa == TipoPesquisa.Cliente){
            TextView textCliente = (TextView)convertView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Cliente_textCliente);
            TextView textQuantidade = (TextView) convertView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Cliente_textQuantidade);
            TextView textTotal = (TextView) convertView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Cliente_textTotal);
            TextView textCodigoCliente = (TextView) convertView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Cliente_textCodigoCliente);

            textCliente.setText(getGroup(groupPosition));
            textQuantidade.setText("[" + String.valueOf(getChildrenCount(groupPosition)) + "] ");
            // Index 2 goes straight to nfMonetario.format, so it must be a Number.
            textTotal.setText(Formatter.nfMonetario.format(itens.get(itens.keySet().toArray(new String[0])[groupPosition])[2]));
            // Index 3 is cast to String.
            textCodigoCliente.setText((String)itens.get(itens.keySet().toArray(new String[0])[groupPosition])[3]);
        }
        else{
            TextView textCliente = (TextView)convertView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Data_textCliente);
            TextView textQuantidade = (TextView) convertView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Data_textQuantidade);
            TextView textTotal = (TextView) convertView.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Data_textTotal);

            textCliente.setText(getGroup(groupPosition));
            textQuantidade.setText("[" + String.valueOf(getChildrenCount(groupPosition)) + "] ");
            textTotal.setText(Formatter.nfMonetario.format(itens.get(itens.keySet().toArray(new String[0])[groupPosition])[2]));

            try{
                // The header date is found by parsing the label getGroup just set; when getGroup
                // gave error text, this parse fails and the label is replaced by the exception
                // message.
                Date data = brSDF.parse(textCliente.getText().toString());
                // The comparison uses 23:59:59, as the child rows do, so today's group stays
                // neutral until the day is over.
                data.setHours(23);
                data.setMinutes(59);
                data.setSeconds(59);
                if (data.compareTo(new Date()) < 0){
                    textCliente.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
                    textQuantidade.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
                    textTotal.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
                }
                else {
                    textCliente.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
                    textQuantidade.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
                    textTotal.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
                }
            }
            catch (ParseException e){
                textCliente.setText(e.getMessage());
            }

        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the whole group map and redraws; tipoPesquisa is unchanged, so the new map must use
     * the same key format and array layout.
     */
    public void atualizar(LinkedHashMap<String,Object[]> novosTitulos){
        itens = novosTitulos;
        notifyDataSetChanged();
    }
}
