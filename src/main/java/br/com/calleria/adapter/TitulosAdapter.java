/*
 * Feeds an expandable list of títulos grouped either by client or by due date; the mode is chosen
 * once at construction through TipoPesquisa. Each map entry is one group: the map's iteration
 * order gives the group order, and its Object[] holds a Cursor of that group's rows at index 0
 * plus header values at the later indexes. Group and child views are inflated once per mode,
 * tagged with a view holder, and refilled when reused; child rows read the shared cursor after
 * getChild moves it. Overdue status compares the due date, pushed to 23:59:59, with the current
 * time, and settled títulos are tagged through TitulosBaixados lookups on the database.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import br.com.calleria.R;
import br.com.calleria.bo.TitulosBaixados;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.holder.FrmPesquisaTitulosCabecalhoClienteViewHolder;
import br.com.calleria.holder.FrmPesquisaTitulosCabecalhoDataViewHolder;
import br.com.calleria.holder.FrmPesquisaTitulosItemClienteViewHolder;
import br.com.calleria.holder.FrmPesquisaTitulosItemDataViewHolder;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Group positions index into the map's key set in iteration order, so each position lookup
 * converts the key set to an array and takes that index; a position is valid only while it is
 * below the current map size.
 */
public class TitulosAdapter extends BaseExpandableListAdapter {

    /**
     * Selects which layouts, view holders and header values are used; only the constructor sets
     * it, so it stays fixed for the adapter's lifetime and recycled views always match the mode.
     */
    public enum TipoPesquisa {Cliente, Data}

    /**
     * The key is the group key, a yyyy-MM-dd date string in Data mode that getGroup parses. In the
     * value, index 0 is the Cursor of child rows, 1 the client label, 2 the date group's total, 3
     * the client code, and 4 and 5 the overdue and not-yet-due totals read for Cliente headers.
     */
    private LinkedHashMap<String, Object[]> itens;
    private Context context;
    private TipoPesquisa tipoPesquisa;
    private LayoutInflater inflator;
    private BancoDeDados banco;

    /**
     * Parses dates as stored in the cursor columns and in Data-mode keys.
     */
    private SimpleDateFormatThreadSafe enSDF = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
    /**
     * Formats dates for display, and getGroupView also uses it to parse header text back.
     */
    private SimpleDateFormatThreadSafe brSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

    public TitulosAdapter(Context context, LinkedHashMap<String, Object[]> itens, TipoPesquisa tipoPesquisa,
            BancoDeDados banco) {
        super();
        this.itens = itens;
        this.tipoPesquisa = tipoPesquisa;
        this.context = context;
        this.inflator = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.banco = banco;
    }

    /**
     * Returns the group's own Cursor object moved to the child row, not a separate copy, so a
     * later getChild on the same group moves the cursor seen by any earlier caller; read the row
     * before the next call.
     */
    @Override
    public Cursor getChild(int groupPosition, int childPosition) {
        String keyList = (String) itens.keySet().toArray(new String[0])[groupPosition];
        Object[] keyValues = itens.get(keyList);
        Cursor cAux = (Cursor) keyValues[0];
        cAux.moveToPosition(childPosition);
        return cAux;
    }

    /**
     * Child ids are only row positions inside the group, so the same ids repeat across groups.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds one título row. It reuses the recycled view's holder when one is passed in, otherwise
     * it inflates the layout for the mode and tags it with a new holder. It then reads the cursor
     * row and sets the labels, background and bottom margin for that row.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent)

    {

        View itemView = convertView;
        FrmPesquisaTitulosItemClienteViewHolder vhCliente = null;
        FrmPesquisaTitulosItemDataViewHolder vhData = null;

        if (convertView == null) {
            if (this.tipoPesquisa == TipoPesquisa.Cliente) {
                itemView = this.inflator.inflate(R.layout.frm_pesquisa_titulos_list_titulos_item_cliente, null);
                vhCliente = new FrmPesquisaTitulosItemClienteViewHolder(itemView);
                itemView.setTag(vhCliente);
            } else {
                itemView = this.inflator.inflate(R.layout.frm_pesquisa_titulos_list_titulos_item_data, null);
                vhData = new FrmPesquisaTitulosItemDataViewHolder(itemView);
                itemView.setTag(vhData);
            }

        } else {
            if (this.tipoPesquisa == TipoPesquisa.Cliente) {
                vhCliente = (FrmPesquisaTitulosItemClienteViewHolder) convertView.getTag();
            } else {
                vhData = (FrmPesquisaTitulosItemDataViewHolder) convertView.getTag();
            }
        }

        // Positions the group's cursor at this child; every column read below depends on this call
        // coming first.
        Cursor cItens = (Cursor) getChild(groupPosition, childPosition);

        if (this.tipoPesquisa == TipoPesquisa.Cliente) {
            Date dataVencimento, dataEmissao;
            // A ParseException makes both dates fall back to the current moment, which also makes
            // the row count as not yet due.
            try {
                dataVencimento = enSDF
                        .parse(cItens.getString(cItens
                                .getColumnIndexOrThrow("DATA_VENCIMENTO")));
                dataEmissao = enSDF
                        .parse(cItens.getString(cItens
                                .getColumnIndexOrThrow("DATA_EMISSAO")));
            } catch (ParseException e) {
                dataVencimento = new Date();
                dataEmissao = new Date();
            }


            // All three status labels are hidden first and the code below turns on only the one
            // that applies, so a recycled row does not keep the previous row's label.
            vhCliente.textVencido.setVisibility(View.GONE);
            vhCliente.textNaoVencido.setVisibility(View.GONE);
            vhCliente.textTituloBaixado.setVisibility(View.GONE);

            vhCliente.textCodigoTitulo.setText(cItens.getString(cItens
                    .getColumnIndexOrThrow("CODTITULO")));
            vhCliente.textDataEmissao.setText(brSDF
                    .format(dataEmissao));
            vhCliente.textDataVencimento.setText(brSDF
                    .format(dataVencimento));
            vhCliente.textFormaPag.setText(cItens.getString(cItens
                    .getColumnIndexOrThrow("FORMA_PAG")));
            // VALOR_ATUALIZADO is formatted with the shared monetary NumberFormat and prefixed
            // with "R$ ".
            vhCliente.textTotal.setText("R$ "
                    + Formatter.nfMonetario.format(cItens.getDouble(cItens
                    .getColumnIndexOrThrow("VALOR_ATUALIZADO"))));
            // Tratar TAG baixa

            dataVencimento.setHours(23);
            dataVencimento.setMinutes(59);
            dataVencimento.setSeconds(59);

            // In this mode the settlement tag appears only when the baixa-de-título parameter is
            // enabled; a tituloBaixadoTipo of 0 shows BAIXA PARCIAL and any other value shows
            // BAIXA TOTAL.
            if (Utilitarios.getParametros().isHabilitaBaixaTitulo()) {
                if (TitulosBaixados.tituloBaixado(banco, cItens.getString(cItens
                        .getColumnIndexOrThrow("CODTITULO")))) {
                    String tagText = "";
                    if (TitulosBaixados.tituloBaixadoTipo(banco, cItens.getString(cItens
                            .getColumnIndexOrThrow("CODTITULO"))) == 0) {
                        tagText = "BAIXA PARCIAL";
                    } else {
                        tagText = "BAIXA TOTAL";
                    }

                    vhCliente.textTituloBaixado.setVisibility(View.VISIBLE);
                    vhCliente.textTituloBaixado.setText(tagText);
                }
            }

            // Overdue rows only get the vencido background, and textVencido stays hidden; the A
            // VENCER label is shown only for rows due at or after the current time.
            if (dataVencimento.compareTo(new Date()) < 0) {
                vhCliente.llyt.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.selector_list_item2_filho_vencido));
            } else {
                vhCliente.llyt.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.selector_list_item2_filho));
                vhCliente.textVencido.setVisibility(View.GONE);
                vhCliente.textNaoVencido.setVisibility(View.VISIBLE);
                vhCliente.textNaoVencido.setText("A VENCER");
                vhCliente.llyt.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.selector_list_item2_filho));
            }

            // The last child of a group gets the closing background and a 5 dp bottom margin, and
            // other children get 3 dp; both branches set the margin because a recycled view may
            // still carry the other value.
            if (isLastChild) {
                vhCliente.container.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.selector_list_item_transparente_filho_last));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vhCliente.llyt
                        .getLayoutParams();
                params.bottomMargin = Utilitarios.dptoInt(5, context);

                vhCliente.llyt.setLayoutParams(params);
            } else {
                vhCliente.container.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.selector_list_item_transparente_filho));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vhCliente.llyt
                        .getLayoutParams();
                params.bottomMargin = Utilitarios.dptoInt(3, context);
                vhCliente.llyt.setLayoutParams(params);
            }
        } else {

            // Parses the dates with the same fallback to the current moment as the Cliente branch;
            // here only the emission date is displayed and the due date sets the background.
            Date dataVencimento, dataEmissao;
            try {
                dataVencimento = enSDF
                        .parse(cItens.getString(cItens
                                .getColumnIndexOrThrow("DATA_VENCIMENTO")));
                dataEmissao = enSDF
                        .parse(cItens.getString(cItens
                                .getColumnIndexOrThrow("DATA_EMISSAO")));
            } catch (ParseException e) {
                dataVencimento = new Date();
                dataEmissao = new Date();
            }

            vhData.textVencido.setVisibility(View.GONE);
            vhData.textNaoVencido.setVisibility(View.GONE);
            vhData.textTituloBaixado.setVisibility(View.GONE);
            
            vhData.tvRazaoSocial.setText(cItens.getString(cItens
                    .getColumnIndexOrThrow("RAZAO_SOCIAL")));
            vhData.tvDataEmissao.setText(brSDF
                    .format(dataEmissao));
            vhData.tvTotal.setText("R$ "
                    + Formatter.nfMonetario.format(cItens.getDouble(cItens
                    .getColumnIndexOrThrow("VALOR_ATUALIZADO"))));

            vhData.tvCodTitulo.setText(cItens.getString(cItens
                    .getColumnIndexOrThrow("CODTITULO")));

            // Tratar TAG baixa
            if (TitulosBaixados.tituloBaixado(banco, cItens.getString(cItens
                    .getColumnIndexOrThrow("CODTITULO")))) {
                // This tag is reached without checking the baixa-de-título parameter, unlike the
                // Cliente branch; type 0 gives BAIXA PARCIAL and anything else BAIXA TOTAL.
                String tagText = "";
                if (TitulosBaixados.tituloBaixadoTipo(banco, cItens.getString(cItens
                        .getColumnIndexOrThrow("CODTITULO"))) == 0) {
                    tagText = "BAIXA PARCIAL";
                } else {
                    tagText = "BAIXA TOTAL";
                }

                vhData.textTituloBaixado.setVisibility(View.VISIBLE);
                vhData.textTituloBaixado.setText(tagText);
            }

            // As in the Cliente branch, the due date is pushed to 23:59:59, so a título due
            // today is not overdue until that day ends.
            dataVencimento.setHours(23);
            dataVencimento.setMinutes(59);
            dataVencimento.setSeconds(59);
            // Overdue rows get the vencido background; unlike the Cliente branch, no A VENCER
            // label is shown here.
            if (dataVencimento.compareTo(new Date()) < 0) {
                vhData.llyt.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.selector_list_item2_filho_vencido));
            } else {
                vhData.llyt.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.selector_list_item2_filho));
            }

            // Same rule as the Cliente branch: the last child gets 5 dp of margin and the others
            // get 3 dp.
            if (isLastChild) {
                vhData.container.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.selector_list_item_transparente_filho_last));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vhData.llyt
                        .getLayoutParams();
                params.bottomMargin = Utilitarios.dptoInt(5, context);

                vhData.llyt.setLayoutParams(params);
            } else {
                vhData.container.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.selector_list_item_transparente_filho));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vhData.llyt
                        .getLayoutParams();
                params.bottomMargin = Utilitarios.dptoInt(3, context);
                vhData.llyt.setLayoutParams(params);
            }
        }

        return itemView;
    }

    /**
     * Counts the rows of the group's cursor; getGroupView calls this twice per header, and each
     * call rebuilds the key array.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        String keyList = (String) itens.keySet().toArray(new String[0])[groupPosition];
        Object[] keyValues = itens.get(keyList);
        Cursor cAux = (Cursor) keyValues[0];
        return cAux.getCount();
    }

    /**
     * In Cliente mode it returns the label stored at index 1. In Data mode it reformats the
     * yyyy-MM-dd key as dd/MM/yyyy, and on a parse failure it returns "erro - " plus the parser
     * message instead of throwing.
     */
    @Override
    public String getGroup(int groupPosition) {

        if (this.tipoPesquisa == TipoPesquisa.Cliente) {
            String keyList = (String) itens.keySet().toArray(new String[0])[groupPosition];
            Object[] keyValues = itens.get(keyList);
            return (String) keyValues[1];
        } else {
            try {
                String dataEmPtBr;
                Date dataEmJavaDate = enSDF.parse((String) itens.keySet().toArray(new String[0])[groupPosition]);
                dataEmPtBr = this.brSDF.format(dataEmJavaDate);
                return dataEmPtBr;
            } catch (ParseException e) {
                return "erro - " + e.getMessage();
            }

        }
    }

    @Override
    public int getGroupCount() {
        return itens.size();
    }

    /**
     * Positions double as ids, as in getChildId.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Header rows use the same inflate-or-reuse pattern as child rows. The header is then filled
     * with the título count, the totals for the mode, and a chevron and background chosen by
     * isExpanded.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {

        View itemView = convertView;
        FrmPesquisaTitulosCabecalhoClienteViewHolder vhCliente = null;
        FrmPesquisaTitulosCabecalhoDataViewHolder vhData = null;

        if (convertView == null) {
            if (this.tipoPesquisa == TipoPesquisa.Cliente) {
                itemView = this.inflator.inflate(R.layout.frm_pesquisa_titulos_list_titulos_cabecalho_cliente,
                        null);
                vhCliente = new FrmPesquisaTitulosCabecalhoClienteViewHolder(itemView);
                itemView.setTag(vhCliente);
            } else {
                itemView = this.inflator.inflate(R.layout.frm_pesquisa_titulos_list_titulos_cabecalho_data, null);
                vhData = new FrmPesquisaTitulosCabecalhoDataViewHolder(itemView);
                itemView.setTag(vhData);
            }

        } else {
            if (this.tipoPesquisa == TipoPesquisa.Cliente) {
                vhCliente = (FrmPesquisaTitulosCabecalhoClienteViewHolder) convertView.getTag();
            } else {
                vhData = (FrmPesquisaTitulosCabecalhoDataViewHolder) convertView.getTag();
            }
        }

        if (this.tipoPesquisa == TipoPesquisa.Cliente) {

            // Counts up to 1 are singular and larger counts plural: 1 gives "1 TÍTULO", 3 gives "3
            // TÍTULOS", and an empty group shows "0 TÍTULO".
            String qtdTitulos;
            if (getChildrenCount(groupPosition) > 1) {
                qtdTitulos = getChildrenCount(groupPosition) + " TÍTULOS";
            } else {
                qtdTitulos = getChildrenCount(groupPosition) + " TÍTULO";

            }

            // Cliente headers show both precomputed totals, index 4 as overdue and index 5 as not
            // yet due, plus the client code from index 3 in parentheses.
            String valorVencidoStr = "R$ "
                    + Formatter.nfMonetario.format(((Object[]) itens.get(itens
                    .keySet().toArray(new String[0])[groupPosition]))[4]);
            String valorNaoVencidoStr = "R$ "
                    + Formatter.nfMonetario.format(((Object[]) itens.get(itens
                    .keySet().toArray(new String[0])[groupPosition]))[5]);

            String codCliente = "("
                    + ((Object[]) itens.get(itens
                    .keySet().toArray(new String[0])[groupPosition]))[3] + ")";

            vhCliente.tvClienteData.setText(getGroup(groupPosition));
            vhCliente.tvQtd.setText(qtdTitulos);
            vhCliente.tvTotalNaoVencido.setText(valorNaoVencidoStr);
            vhCliente.tvTotalVencido.setText(valorVencidoStr);
            vhCliente.tvCodCliente.setText(codCliente);

            if (isExpanded) {
                vhCliente.indicador
                        .setImageResource(R.drawable.ic_chevron_up_white_24dp);
                vhCliente.llyt.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.selector_list_item2_expanded));

            } else {
                vhCliente.indicador
                        .setImageResource(R.drawable.ic_chevron_down_white_24dp);
                vhCliente.llyt.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.selector_list_item2));
            }

        } else {
            String qtdTitulos;
            if (getChildrenCount(groupPosition) > 1) {
                qtdTitulos = getChildrenCount(groupPosition) + " TÍTULOS";
            } else {
                qtdTitulos = getChildrenCount(groupPosition) + " TÍTULO";

            }

            vhData.tvClienteData.setText(getGroup(groupPosition));
            vhData.tvQtd.setText(qtdTitulos);

            // A date group has one total, index 2, shown in either the overdue or the not-yet-due
            // label depending on the group's date.
            String valorTotalStr = "R$ "
                    + Formatter.nfMonetario.format(((Object[]) itens.get(itens
                    .keySet().toArray(new String[0])[groupPosition]))[2]);
            try {
                // The date is recovered by parsing the header text that getGroup just set; if
                // getGroup returned its error text, parsing fails and the header shows the parser
                // message instead.
                Date dataVencimento = brSDF.parse(vhData.tvClienteData
                        .getText().toString());
                dataVencimento.setHours(23);
                dataVencimento.setMinutes(59);
                dataVencimento.setSeconds(59);
                // Each branch makes one total label VISIBLE and the other GONE, so a recycled
                // header never shows both.
                if (dataVencimento.compareTo(new Date()) < 0) {
                    vhData.tvTotalNaoVencido.setVisibility(View.GONE);
                    vhData.tvTotalVencido.setVisibility(View.VISIBLE);
                    vhData.tvTotalVencido.setText(valorTotalStr);
                } else {
                    vhData.tvTotalVencido.setVisibility(View.GONE);
                    vhData.tvTotalNaoVencido.setVisibility(View.VISIBLE);
                    vhData.tvTotalNaoVencido.setText(valorTotalStr);
                }
            } catch (ParseException e) {
                vhData.tvClienteData.setText(e.getMessage());
            }

            if (isExpanded) {
                vhData.indicador
                        .setImageResource(R.drawable.ic_chevron_up_white_24dp);
                vhData.llyt.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.selector_list_item2_expanded));

            } else {
                vhData.indicador
                        .setImageResource(R.drawable.ic_chevron_down_white_24dp);
                vhData.llyt.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.selector_list_item2));
            }

        }
        return itemView;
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
     * Swaps in a whole new group map and asks the list to rebuild; the new map has to follow the
     * same key and Object[] layout described on the field.
     */
    public void atualizar(LinkedHashMap<String, Object[]> novosItens) {
        this.itens = novosItens;
        notifyDataSetChanged();
    }

}
