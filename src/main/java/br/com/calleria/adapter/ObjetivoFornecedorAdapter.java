/*
 * Shows supplier sales objectives as an expandable list in one of two arrangements chosen by
 * TipoPesquisa: grouped by supplier with year-month children, or grouped by year-month with
 * supplier children. Group order is the LinkedHashMap insertion order, copied into keysArray at
 * construction, and both group and child lookups go through that array. Each child row shows
 * realized and target amounts with a percentage, coloured positive when the target is met and
 * negative when it is not. A group header takes its label from the first child of its group.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.dto.ObjetivosFornecedorBase;
import br.com.calleria.util.Formatter;

import java.util.LinkedHashMap;
import java.util.List;

public class ObjetivoFornecedorAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflator;
    private LinkedHashMap<String, List<ObjetivosFornecedorBase>> itens;
    /**
     * Group position n maps to keysArray[n], then to that key's list in itens.
     */
    private String[] keysArray;
    /**
     * Set only in the constructor; it picks both the inflated layouts and which fields are filled,
     * so a recycled view always matches the current mode.
     */
    private TipoPesquisa tipoPesquisa;

    public enum TipoPesquisa {
        Fornecedor, AnoMes
    }

    public ObjetivoFornecedorAdapter(Context context, LinkedHashMap<String, List<ObjetivosFornecedorBase>> itens, TipoPesquisa tipoPesquisa) {
        this.itens = itens;
        this.tipoPesquisa = tipoPesquisa;
        this.context = context;
        this.inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // LinkedHashMap key sets iterate in insertion order, so group 0 is the first key inserted.
        keysArray = itens.keySet().toArray(new String[0]);
    }


    @Override
    public ObjetivosFornecedorBase getChild(int groupPosition, int childPosition) {
        // A child position past the end of the group's list throws from List.get.
        return this.itens.get(keysArray[groupPosition]).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (tipoPesquisa == TipoPesquisa.Fornecedor)
                view = inflator.inflate(R.layout.frm_objetivos_fornecedor_list_item_fornecedor, null);
            else
                view = inflator.inflate(R.layout.frm_objetivos_fornecedor_list_item_ano_mes, null);
        }
        ObjetivosFornecedorBase item = getChild(groupPosition, childPosition);
        if (tipoPesquisa == TipoPesquisa.Fornecedor) {
            ((TextView) view.findViewById(R.id.FrmObjetivosFornecedor_list_item_fornecedor_textAnoMes))
                    .setText(item.getAnoMes().substring(4, 6) + "/" + item.getAnoMes().substring(0, 4));
            TextView textPorcentagem = view.findViewById(R.id.FrmObjetivosFornecedor_list_item_fornecedor_textPorcentagem);
            TextView textRealizado = view.findViewById(R.id.FrmObjetivosFornecedor_list_item_fornecedor_textRealizado);

            // Only a positive target is divided; zero or negative shows 0% in the neutral colour,
            // which avoids division by zero.
            if (item.getVendasObjetivo() > 0) {
                // For example, realized 1500 against target 1000 gives 1.5, shown as 150% in the
                // positive colour; 800 against 1000 gives 0.8, shown in the negative colour.
                double pct = item.getVendasRealizado() / item.getVendasObjetivo();
                // Aplica a mesma cor nos dois TextViews
                if (pct >= 1) {
                    textPorcentagem.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
                    textRealizado.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
                } else if (pct < 1) {
                    textPorcentagem.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
                    textRealizado.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
                } else {
                    // A double compares false both to >= 1 and < 1 only when it is NaN.
                    textPorcentagem.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
                    textRealizado.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
                }
                // Multiplied by 100 first, so the formatter receives percentage points rather than
                // a fraction.
                textPorcentagem.setText(Formatter.nfPercentualObjetivo.format(100 * pct) + "%");
            } else {
                textPorcentagem.setText(Formatter.nfPercentualObjetivo.format(0) + "%");
                textPorcentagem.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
                textRealizado.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
            }

            // Define o texto das vendas realizadas
            textRealizado.setText(Formatter.nfMonetario.format(item.getVendasRealizado()));

            ((TextView) view.findViewById(R.id.FrmObjetivosFornecedor_list_item_fornecedor_textObjetivo))
                    .setText(Formatter.nfMonetario.format(item.getVendasObjetivo()));
        } else {
            ((TextView) view.findViewById(R.id.FrmObjetivosFornecedor_list_item_ano_mes_razaoSocial)).setText(item.getRazaoSocial());

            TextView textPorcentagem = view.findViewById(R.id.FrmObjetivosFornecedor_list_item_ano_mes_textPorcentagem);
            TextView textRealizado = view.findViewById(R.id.FrmObjetivosFornecedor_list_item_ano_mes_textRealizado);

            // Same test as the supplier layout, but here the realized amount text is written only
            // inside the positive-target branch.
            if (item.getVendasObjetivo() > 0) {
                double pct = item.getVendasRealizado() / item.getVendasObjetivo();
                if (pct >= 1) {
                    textPorcentagem.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
                } else if (pct < 1) {
                    textPorcentagem.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
                } else {
                    textPorcentagem.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
                }
                textPorcentagem.setText(Formatter.nfPercentualObjetivo.format(100 * pct) + "%");

                // Second pass colours the realized text; this chain has no neutral branch.
                if (pct >= 1) {
                    textRealizado.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
                } else if (pct < 1) {
                    textRealizado.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
                }
                textRealizado.setText(Formatter.nfMonetario.format(item.getVendasRealizado()));
            } else {
                textPorcentagem.setText(Formatter.nfPercentualObjetivo.format(0) + "%");
                textPorcentagem.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
                textRealizado.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
            }

            ((TextView) view.findViewById(R.id.FrmObjetivosFornecedor_list_item_ano_mes_textObjetivo)).setText(Formatter.nfMonetario.format(item.getVendasObjetivo()));
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count is the size of the list stored under the group's key.
        return itens.get(keysArray[groupPosition]).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return keysArray[groupPosition];
    }

    @Override
    public int getGroupCount() {
        // Group count comes from the map's current size, while group lookups use the key array
        // built at construction.
        return itens.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (tipoPesquisa == TipoPesquisa.Fornecedor)
                view = inflator.inflate(R.layout.frm_objetivos_fornecedor_list_cabecalho_fornecedor, null);
            else
                view = inflator.inflate(R.layout.frm_objetivos_fornecedor_list_cabecalho_ano_mes, null);
        }
        // Header labels come from the group's first child, so every group list needs at least one
        // item, or getChild throws.
        ObjetivosFornecedorBase item = getChild(groupPosition, 0);
        if (tipoPesquisa == TipoPesquisa.Fornecedor) {
            ((TextView) view.findViewById(R.id.FrmObjetivosFornecedor_list_Cabecalho_Fornecedor_textRazaoSocial)).setText(item.getRazaoSocial());
        } else {
            ((TextView) view.findViewById(R.id.FrmObjetivosFornecedor_list_Cabecalho_Ano_Mes_textAnoMes)).setText(item.getAnoMes().substring(4, 6) + "/" + item.getAnoMes().substring(0, 4));
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids reported as stable are the positions returned by getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
