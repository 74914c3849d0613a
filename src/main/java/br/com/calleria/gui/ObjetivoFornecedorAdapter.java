/*
 * Feeds an Android expandable list with sales-objective rows. The rows are held in an
 * insertion-ordered map from each group key to its item list. The constructor copies the map's
 * keys into an array so that a group position maps to a key, and every group and child lookup goes
 * through that array and then the map. The tipoPesquisa value fixed at construction picks both
 * layouts and decides what heads a group. With Fornecedor the header shows the supplier name and
 * the children show months; with AnoMes the header shows the month and the children show supplier
 * names. Each child row shows achieved and objective amounts, a percentage, and colors taken from
 * their ratio.
 */
package br.com.calleria.gui;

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

class ObjetivoFornecedorAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Groups follow the key order of this LinkedHashMap. Each list must hold at least one item,
	 * because getGroupView reads the first child to fill the header.
	 */
	private LinkedHashMap<String, List<ObjetivosFornecedorBase>> itens;
	private LayoutInflater inflator;
	private TipoPesquisa tipoPesquisa;
	/**
	 * Copy of the map keys, taken once. The map's key set must stay as it was at construction,
	 * since group positions index this array while getGroupCount reads the live map size.
	 */
	private String[] keysArray;
	public ObjetivoFornecedorAdapter(Context context,
			LinkedHashMap<String, List<ObjetivosFornecedorBase>> itens,
			TipoPesquisa tipoPesquisa) {
		this.itens = itens;
		this.tipoPesquisa = tipoPesquisa;
		this.context = context;
		this.inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.keysArray = itens.keySet().toArray(new String[0]);
	}

	public ObjetivosFornecedorBase getChild(int groupPosition,
			int childPosition) {
		// Resolves the group position to its key through keysArray, then indexes that key's list.
		// A position out of range throws an exception rather than returning null.
		return itens.get(keysArray[groupPosition]).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// IDs are the raw positions, so with hasStableIds returning true they stay meaningful only
		// while the data behind the adapter does not change.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
	                         boolean isLastChild, View view, ViewGroup parent) {

		View view2 = view;
		// A recycled view is reused as it is. Since tipoPesquisa never changes after construction,
		// any recycled view already has the layout this mode needs.
		if (view2 == null) {
			if (tipoPesquisa == TipoPesquisa.Fornecedor) {
				view2 = inflator.inflate(
						R.layout.frm_objetivos_fornecedor_list_item_fornecedor,
						null);
			} else {
				view2 = inflator.inflate(
						R.layout.frm_objetivos_fornecedor_list_item_ano_mes,
						null);
			}
		}
		ObjetivosFornecedorBase item = getChild(groupPosition, childPosition);
		if (tipoPesquisa == TipoPesquisa.Fornecedor) {
			TextView textAnoMes = (TextView) view2
					.findViewById(R.id.FrmObjetivosFornecedor_list_item_fornecedor_textAnoMes);
			// anoMes must have at least six characters: characters 4 and 5 come first, then a
			// slash, then characters 0 to 3, so a YYYYMM value shows as MM/YYYY.
			String anomes = item.getAnoMes();
			textAnoMes.setText(anomes.substring(4, 6) + "/"
					+ anomes.substring(0, 4));
			TextView textPorcentagem = (TextView) view2
					.findViewById(R.id.FrmObjetivosFornecedor_list_item_fornecedor_textPorcentagem);
			TextView textRealizado = (TextView) view2
					.findViewById(R.id.FrmObjetivosFornecedor_list_item_fornecedor_textRealizado);
			// The ratio is taken only when the objective is positive, so a zero objective never
			// divides. For example, 750 achieved against 1000 gives 0.75, which shows as 75% in
			// the negative color; 1000 or more achieved gives the positive color.
			if (item.getVendasObjetivo() > 0) {
				double media = item.getVendasRealizado()
						/ item.getVendasObjetivo();
				if (media >= 1) {
					textPorcentagem.setTextColor(context.getResources()
							.getColor(R.color.monetario_positivo));
					textRealizado.setTextColor(context.getResources().getColor(
							R.color.monetario_positivo));
				} else if (media < 1) {
					textPorcentagem.setTextColor(context.getResources()
							.getColor(R.color.monetario_negativo));
					textRealizado.setTextColor(context.getResources().getColor(
							R.color.monetario_negativo));
				} else {
					textPorcentagem.setTextColor(context.getResources()
							.getColor(R.color.monetario_neutro));
					textRealizado.setTextColor(context.getResources().getColor(
							R.color.monetario_neutro));
				}
				textPorcentagem.setText(Formatter.nfPercentualObjetivo
						.format(media * 100) + "%");
			} else {
				textPorcentagem.setText(Formatter.nfPercentualObjetivo
						.format(0) + "%");
				textPorcentagem.setTextColor(context.getResources().getColor(
						R.color.monetario_neutro));
				textRealizado.setTextColor(context.getResources().getColor(
						R.color.monetario_neutro));
			}
			textRealizado.setText(Formatter.nfMonetario.format(item
					.getVendasRealizado()));
			TextView textObjetivo = (TextView) view2
					.findViewById(R.id.FrmObjetivosFornecedor_list_item_fornecedor_textObjetivo);
			textObjetivo.setText(Formatter.nfMonetario.format(item
					.getVendasObjetivo()));
		} else {
			// In AnoMes mode the child row names the supplier and applies the same ratio threshold
			// of 1 to choose colors.
			TextView textFornecedor = (TextView) view2
					.findViewById(R.id.FrmObjetivosFornecedor_list_item_ano_mes_razaoSocial);
			textFornecedor.setText(item.getRazaoSocial());
			TextView textPorcentagem = (TextView) view2
					.findViewById(R.id.FrmObjetivosFornecedor_list_item_ano_mes_textPorcentagem);
			TextView textRealizado = (TextView) view2
					.findViewById(R.id.FrmObjetivosFornecedor_list_item_ano_mes_textRealizado);
			if (item.getVendasObjetivo() > 0) {
				double media = item.getVendasRealizado()
						/ item.getVendasObjetivo();
				if (media >= 1) {
					textPorcentagem.setTextColor(context.getResources()
							.getColor(R.color.monetario_positivo));
				} else if (media < 1) {
					textPorcentagem.setTextColor(context.getResources()
							.getColor(R.color.monetario_negativo));
				} else {
					textPorcentagem.setTextColor(context.getResources()
							.getColor(R.color.monetario_neutro));
				}
				textPorcentagem.setText(Formatter.nfPercentualObjetivo
						.format(media * 100) + "%");
				// The achieved amount is colored separately here, using the same threshold of 1 as
				// the percentage.
				if (media >= 1) {
					textRealizado.setTextColor(context.getResources()
							.getColor(R.color.monetario_positivo));
				} else if (media < 1) {
					textRealizado.setTextColor(context.getResources()
							.getColor(R.color.monetario_negativo));
				}
				textRealizado.setText(Formatter.nfMonetario.format(item
						.getVendasRealizado()));
			} else {
				textPorcentagem.setText(Formatter.nfPercentualObjetivo
						.format(0) + "%");
				textPorcentagem.setTextColor(context.getResources().getColor(
						R.color.monetario_neutro));
				textRealizado.setTextColor(context.getResources().getColor(
						R.color.monetario_neutro));
			}
			TextView textObjetivo = (TextView) view2
					.findViewById(R.id.FrmObjetivosFornecedor_list_item_ano_mes_textObjetivo);
			textObjetivo.setText(Formatter.nfMonetario.format(item
					.getVendasObjetivo()));
		}
		return view2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return itens.get(keysArray[groupPosition]).size();
	}

	
	public String getGroup(int groupPosition) {
		return keysArray[groupPosition];
	}

	public int getGroupCount() {
		return itens.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
	                         View view, ViewGroup parent) {

		View view2 = view;
		if (view2 == null) {
			if (tipoPesquisa == TipoPesquisa.Fornecedor) {
				view2 = inflator
						.inflate(
								R.layout.frm_objetivos_fornecedor_list_cabecalho_fornecedor,
								null);
			} else {
				view2 = inflator
						.inflate(
								R.layout.frm_objetivos_fornecedor_list_cabecalho_ano_mes,
								null);
			}
		}
		// The header text comes from the group's first item, so the items in a group are expected
		// to share the supplier or month being grouped on.
		ObjetivosFornecedorBase item = getChild(groupPosition, 0);
		if (tipoPesquisa == TipoPesquisa.Fornecedor) {
			TextView textFornecedor = (TextView) view2
					.findViewById(R.id.FrmObjetivosFornecedor_list_Cabecalho_Fornecedor_textRazaoSocial);
			textFornecedor.setText(item.getRazaoSocial());
		} else {
			TextView textAnoMes = (TextView) view2
					.findViewById(R.id.FrmObjetivosFornecedor_list_Cabecalho_Ano_Mes_textAnoMes);
			// Same slicing as in the child rows: a YYYYMM value is shown as MM/YYYY.
			String anomes = item.getAnoMes();
			textAnoMes.setText(anomes.substring(4, 6) + "/"
					+ anomes.substring(0, 4));
		}
		return view2;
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
	 * Chooses what the groups are keyed on, and so which pair of layouts the adapter inflates.
	 */
	public static enum TipoPesquisa {
		Fornecedor, AnoMes
	}
}
