/*
 * Backs an expandable list of goal rows grouped by the keys of an ordered map. Group positions
 * come from keysArray, which holds the keys in map order as of construction. Each header shows the
 * group description of its first child. Each child shows its own description, its year-month as
 * MM/YYYY, its target and achieved amounts in pt-BR format, and a percentage colored by whether
 * the target is met.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.dto.ObjetivosGeralBase;
import br.com.calleria.util.Formatter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class ObjetivosGeralGrupoAdapter extends BaseExpandableListAdapter {

    private LinkedHashMap<String, List<ObjetivosGeralBase>> itens;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Snapshot of the map keys in iteration order; getChild, getChildrenCount and getGroup all
     * index into it.
     */
    private String[] keysArray;
    private SimpleDateFormat enSDF = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat brSDF = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Shared across rows; getChildView resets its fraction digits for each item before formatting,
     * so one row's setting never leaks into the next.
     */
    private NumberFormat nf= NumberFormat.getInstance(new Locale("pt","BR"));



    public ObjetivosGeralGrupoAdapter(Context context, LinkedHashMap<String, List<ObjetivosGeralBase>> itens) {
        this.itens = itens;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.keysArray = itens.keySet().toArray(new String[] {});

    }

    @Override
    public ObjetivosGeralBase getChild(int groupPosition, int childPosition) {
        // Precondition: both positions must be in range for keysArray and for that group's list,
        // or an index exception is thrown.
        return (this.itens.get(this.keysArray[groupPosition]).get(childPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View view, ViewGroup parent) {

        if (view == null) {
            view = this.inflater.inflate(R.layout.frm_objetivos_geral_list_item_grupo, null);
        }

        ObjetivosGeralBase item = getChild(groupPosition, childPosition);
        // Setting the minimum as well as the maximum pads values: with 3 decimals, 12 prints as
        // 12,000.
        nf.setMaximumFractionDigits(item.getQuantidadeDecimais());
        nf.setMinimumFractionDigits(item.getQuantidadeDecimais());

        String dataFormatada, dataBruta;
        ((TextView) view.findViewById(R.id.FrmObjetivosGeral_list_item_descricao_textDescricao)).setText(item.getDescricao());
        dataBruta = item.getAnoMes();

        // YYYYMM becomes MM/YYYY by putting the characters after index 4 before the first four; an
        // anAnoMes shorter than four characters throws.
        dataFormatada = dataBruta.substring(4).concat("/").concat(dataBruta.substring(0,4));
        ((TextView) view.findViewById(R.id.FrmObjetivosGeral_list_item_descricao_textData)).setText(dataFormatada);
        ((TextView) view.findViewById(R.id.FrmObjetivosGeral_list_item_descricao_textObjetivo)).setText(nf.format(item.getObjetivo()));
        TextView tvRealizado = ((TextView) view.findViewById(R.id.FrmObjetivosGeral_list_item_decricao_textRealizado));
        tvRealizado.setText(nf.format(item.getRealizado()));
        TextView tvPercentual = ((TextView) view.findViewById(R.id.FrmObjetivosGeral_list_item_descricao_textPercentual));

        // A target of zero or less skips the ratio entirely, avoiding a division by zero, and
        // shows 0% in the neutral color.
        if (item.getObjetivo() > 0) {

            double realizado = ((ObjetivosGeralBase) getChild(groupPosition, childPosition)).getRealizado();
            double objetivo = (((ObjetivosGeralBase) getChild(groupPosition, childPosition)).getObjetivo());
            // Achieved over target, used only to pick the color: 1200 over 1000 gives 1.2, at
            // least 1, so both fields turn positive.
            double percentual = realizado / objetivo;

            // Recomputes the same quotient from the child and scales it by 100: 1200 over 1000
            // prints as the formatted 120 followed by "%".
            tvPercentual.setText(Formatter.nfPercentualObjetivo
                    .format(((ObjetivosGeralBase) getChild(groupPosition,
                            childPosition)).getRealizado()
                            / (((ObjetivosGeralBase) getChild(groupPosition,
                            childPosition)).getObjetivo())
                            * 100)
                    + "%");

            if (percentual >= 1) {
                tvRealizado.setTextColor(this.context.getResources().getColor(R.color.monetario_positivo));
                tvPercentual.setTextColor(this.context.getResources().getColor(R.color.monetario_positivo));
            } else if (percentual < 1) {
                tvRealizado.setTextColor(this.context.getResources().getColor(R.color.monetario_negativo));
                tvPercentual.setTextColor(this.context.getResources().getColor(R.color.monetario_negativo));
            } else {
                // Only a NaN ratio lands here, since any other double is either at least 1 or
                // below 1.
                tvRealizado.setTextColor(this.context.getResources().getColor(R.color.monetario_neutro));
                tvPercentual.setTextColor(this.context.getResources().getColor(R.color.monetario_neutro));

            }

        } else {
            tvPercentual.setText(Formatter.nfPercentualObjetivo.format(0) + "%");
            tvPercentual.setTextColor(this.context.getResources().getColor(R.color.monetario_neutro));
            tvRealizado.setTextColor(this.context.getResources().getColor(R.color.monetario_neutro));

        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.itens.get(this.keysArray[groupPosition]).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return this.keysArray[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return this.itens.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view,
                             ViewGroup parent) {

        if (view == null) {
            view = this.inflater.inflate(R.layout.frm_objetivos_geral_cabecalho_grupo, null);
        }

        // The header text comes from child 0, so each group must hold at least one item or get(0)
        // throws.
        ObjetivosGeralBase item = getChild(groupPosition, 0);

        TextView textGrupo;
        textGrupo = ((TextView) view.findViewById(R.id.FrmObjetivosGeral_list_Cabecalho_Grupo_textAnoMes));
        // The group description of the first child labels the whole group, so all items in one
        // group are expected to share it.
        textGrupo.setText(item.getDescricaoGrupo());

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

}
