/*
 * Backs an expandable list where each group is one key of an ordered map and each child is one
 * ObjetivosGeralBase goal row. The constructor copies the map keys into keysArray, and every group
 * lookup goes through that array, so group positions follow the map's order at construction. Child
 * rows show description, group, target and achieved amounts in pt-BR number format, plus a
 * percentage colored by whether the target is met. Group headers show the year-month of their
 * first child as MM/YYYY.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class ObjetivosGeralDataAdapter extends BaseExpandableListAdapter {

    private LinkedHashMap<String, List<ObjetivosGeralBase>> itens;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Copied once in the constructor; a key added to the map later gets no group position here.
     */
    private String[] keysArray;
    /**
     * One formatter shared by all child rows, so its fraction digits are reset before each use;
     * with 2 decimals, 1500.5 prints as 1.500,50.
     */
    private NumberFormat nf = NumberFormat.getInstance(new Locale("pt","BR"));

    public ObjetivosGeralDataAdapter(Context context, LinkedHashMap<String, List<ObjetivosGeralBase>> itens) {
        this.itens = itens;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.keysArray = itens.keySet().toArray(new String[] {});
    }

    @Override
    public ObjetivosGeralBase getChild(int groupPosition, int childPosition) {
        // Precondition: groupPosition must index keysArray and childPosition must index that
        // group's list, or the array or list throws.
        return (this.itens.get(this.keysArray[groupPosition]).get(childPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,ViewGroup parent) {

        TextView textRealizado, textPercentual;
        if (view == null) {
            view = this.inflater.inflate(R.layout.frm_objetivos_geral_list_item_data, null);
        }

        ObjetivosGeralBase item = getChild(groupPosition, childPosition);
        // Both bounds get the same count so each row shows exactly its own number of decimals,
        // whatever the previous row left on the shared formatter.
        nf.setMaximumFractionDigits(item.getQuantidadeDecimais());
        nf.setMinimumFractionDigits(item.getQuantidadeDecimais());

        ((TextView) view.findViewById(R.id.FrmObjetivosGeral_list_item_data_textDescricao)).setText(item.getDescricao());
        ((TextView) view.findViewById(R.id.FrmObjetivosGeral_list_item_data_textDescricaoGrupo)).setText(item.getDescricaoGrupo());
        ((TextView) view.findViewById(R.id.FrmObjetivosGeral_list_item_data_textObjetivo)).setText(nf.format(item.getObjetivo()));
        textRealizado = ((TextView) view.findViewById(R.id.FrmObjetivosGeral_list_item_data_textRealizado));
        textRealizado.setText(nf.format(item.getRealizado()));
        textPercentual = ((TextView) view.findViewById(R.id.FrmObjetivosGeral_list_item_data_textPercentual));

        // Only a positive target gives a ratio; a zero or negative target takes the neutral branch
        // below, so there is no division by zero.
        if (item.getObjetivo() > 0) {

            double realizado = ((ObjetivosGeralBase) getChild(groupPosition,
                    childPosition)).getRealizado();
            double objetivo = ((ObjetivosGeralBase) getChild(groupPosition,
                    childPosition)).getObjetivo();
            // Achieved over target: 750 over 1000 gives 0.75, which is below 1 and paints both
            // fields with the negative color.
            double percentual = realizado / objetivo;

            if (percentual >= 1) {
                textRealizado.setTextColor(this.context.getResources().getColor(R.color.monetario_positivo));
                textPercentual.setTextColor(this.context.getResources().getColor(R.color.monetario_positivo));
            } else if (percentual < 1) {
                textRealizado.setTextColor(this.context.getResources().getColor(R.color.monetario_negativo));
                textPercentual.setTextColor(this.context.getResources().getColor(R.color.monetario_negativo));
            } else {
                // Reached only when the ratio is NaN, as with a NaN achieved value, since any
                // other double is either at least 1 or below 1.
                textRealizado.setTextColor(this.context.getResources().getColor(R.color.monetario_neutro));
                textPercentual.setTextColor(this.context.getResources().getColor(R.color.monetario_neutro));

            }

            // The same ratio scaled to percent: 750 over 1000 gives 75, shown as the formatted
            // number followed by "%".
            double percentualDivisao = realizado / objetivo * 100;
            textPercentual.setText(Formatter.nfPercentualObjetivo
                    .format(percentualDivisao)
                    + "%");

        } else {
            textRealizado.setTextColor(this.context.getResources().getColor(R.color.monetario_neutro));
            textPercentual.setTextColor(this.context.getResources().getColor(R.color.monetario_neutro));
            textPercentual.setText(Formatter.nfPercentualObjetivo.format(0) + "%");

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

        String anoMes, anoMesFormatado;

        if (view == null) {
            view = this.inflater.inflate(R.layout.frm_objetivos_geral_cabecalho_data, null);
        }

        // The header reads its year-month from child 0, so every group needs at least one item or
        // get(0) throws.
        anoMes = getChild(groupPosition, 0).getAnoMes();
        // Turns YYYYMM into MM/YYYY: the text after the first four characters comes first. A value
        // shorter than four characters throws.
        anoMesFormatado = anoMes.substring(4) + "/" + anoMes.substring(0, 4);

        ((TextView) view.findViewById(R.id.FrmObjetivosGeral_list_Cabecalho_Data_textAnoMes)).setText(anoMesFormatado);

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
