/*
 * Feeds an expandable list from a map of goal records, where each map key is one group and its
 * list holds that group's children. The key order is captured once in the constructor: a group
 * position indexes that array, and the key found there is used to look up the list in the map.
 * Each child row formats its target and achieved values with a number of decimal places fetched
 * per goal from the database. The header text is derived from the first child's year-month value
 * rather than from the map key.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ObjetivosDiario;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ObjetivosGeralBase;
import br.com.calleria.util.Formatter;

import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Adaptador ExpandableList para Objetivos Diário (Agrupamento: Data)
 */
public class ObjetivosDiarioDataAdapter extends BaseExpandableListAdapter {
	/**
	 * One formatter is shared by every child bind, and its decimal places are reset on each call,
	 * so a row never inherits the precision of the previous one.
	 */
	private NumberFormat nf = NumberFormat.getInstance(new Locale("pt", "BR"));
	private LayoutInflater inflater;
	private LinkedHashMap<String, List<ObjetivosGeralBase>> itens;
	private Context context;
	/**
	 * Copy of the map's keys in insertion order, taken once; group position n in the list is
	 * keysArray[n].
	 */
	private String[] keysArray;
	private BancoDeDados banco;

	// Construtor
	public ObjetivosDiarioDataAdapter(Context context, LinkedHashMap<String, List<ObjetivosGeralBase>> itens, BancoDeDados banco) {
		this.itens = itens;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inicializa array de chaves
		keysArray = itens.keySet().toArray(new String[0]);
		
		// Banco de dados geral do app
		this.banco = banco;
	}
	
	// Obtém item
	@Override
	public ObjetivosGeralBase getChild(int groupPosition, int childPosition) {
		// Throws if either position falls outside keysArray or the group's list.
		return itens.get(keysArray[groupPosition]).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// Obtém GUI de cada item
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.frm_objetivos_geral_list_item_data, null);
		}

		// Objetivo
		ObjetivosGeralBase objetivo = getChild(groupPosition, childPosition);
		
		// Parâmetros do setup de objetivos
		int qtdCasasDecimais = ObjetivosDiario.getCasasDecimaisSemanaAno(banco, objetivo.getAnoMes(), objetivo.getCodGrupo(), 
				objetivo.getCodigo());
		
		// Setting both minimum and maximum pins the digit count: with 2 places, 1234.5 is shown as
		// 1.234,50 under the pt-BR separators.
		nf.setMaximumFractionDigits(qtdCasasDecimais);
		nf.setMinimumFractionDigits(qtdCasasDecimais);

		// Preenchendo os dados do objetivo
		TextView textDescricao = (TextView)view.findViewById(R.id.FrmObjetivosGeral_list_item_data_textDescricao);
		TextView textDescricaoGrupo = (TextView)view.findViewById(R.id.FrmObjetivosGeral_list_item_data_textDescricaoGrupo);
		TextView textObjetivo = (TextView)view.findViewById(R.id.FrmObjetivosGeral_list_item_data_textObjetivo);
		TextView textRealizado = (TextView)view.findViewById(R.id.FrmObjetivosGeral_list_item_data_textRealizado);
		TextView textPercentual = (TextView)view.findViewById(R.id.FrmObjetivosGeral_list_item_data_textPercentual);
		
		textDescricao.setText(objetivo.getDescricao());
		textDescricaoGrupo.setText(objetivo.getDescricaoGrupo());
		
		
		textObjetivo.setText(nf.format(objetivo.getObjetivo()));
		textRealizado.setText(nf.format(objetivo.getRealizado()));
		
		// Ajusta percentual
		if (objetivo.getObjetivo() > 0) {
			// Valor do percentual (Atende ou não)
			double percentual = objetivo.getRealizado() / objetivo.getObjetivo();
			
			// The ratio is achieved over target, so 1 means exactly on target. Target 80 and
			// achieved 100 give 1.25, the positive colour and a label of 125%. A NaN ratio fails
			// both tests and falls to the neutral branch.
			if (percentual >= 1) {
				textRealizado.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
				textPercentual.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
			} else if (percentual < 1) {
				textRealizado.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
				textPercentual.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
			} else {
				textRealizado.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
				textPercentual.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
			}
			
			textPercentual.setText(Formatter.nfPercentualObjetivo.format(percentual * 100) + "%");
		} else {
			// Reached when the target is zero or negative: no ratio is computed, and both the
			// achieved value and the percentage use the neutral colour with 0%.
			textRealizado.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
			textPercentual.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
			textPercentual.setText(Formatter.nfPercentualObjetivo.format(0) + "%");
		}
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return itens.get(keysArray[groupPosition]).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return keysArray[groupPosition];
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
		// Cria um layout
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frm_objetivos_geral_cabecalho_data, null);
		}
		
		// Obtem chave
		String key = getChild(groupPosition, 0).getAnoMes();
		// For a value in the yyyyMM form, this moves the year behind the month, giving MM/yyyy.
		// The group must have at least one child for getChild(groupPosition, 0) to succeed.
		key = key.substring(4) + "/" + key.substring(0, 4);
		
		((TextView)convertView.findViewById(R.id.FrmObjetivosGeral_list_Cabecalho_Data_textAnoMes)).setText(key);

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

}
