/*
 * Feeds an expandable list from a map of daily goal records, with one group per map key and one
 * child per record in that key's list. Group order comes from a key array copied once in the
 * constructor, and every position lookup goes through that array before reaching the map. Child
 * rows show a description, a reordered date string, the target, the achieved value and a
 * percentage, formatting the numbers with a decimal count fetched per goal from the database. Each
 * header shows the group description of that group's first child.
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
import br.com.calleria.dto.ObjetivosDiarioBase;
import br.com.calleria.util.Formatter;

import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Adaptador ExpandableList para Objetivos Diário (Agrupamento: Grupo)
 */
public class ObjetivosDiarioGrupoAdapter extends BaseExpandableListAdapter {
	/**
	 * Shared by all child binds. Each bind overwrites both fraction limits before formatting, so
	 * the precision follows the current goal.
	 */
	private NumberFormat nf = NumberFormat.getInstance(new Locale("pt", "BR"));
	private LayoutInflater inflater;
	private LinkedHashMap<String, List<ObjetivosDiarioBase>> itens;
	private Context context;
	/**
	 * Map keys in insertion order, captured at construction; group position n reads the list
	 * stored under keysArray[n].
	 */
	private String[] keysArray;
	private BancoDeDados banco;

	// Construtor
	public ObjetivosDiarioGrupoAdapter(Context context, LinkedHashMap<String, List<ObjetivosDiarioBase>> itens, BancoDeDados banco) {
		this.itens = itens;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inicializa array de chaves
		keysArray = itens.keySet().toArray(new String[0]);
		
		// Banco de dados a ser consultado
		this.banco = banco;
	}

	// Obtém item
	@Override
	public ObjetivosDiarioBase getChild(int groupPosition, int childPosition) {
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
			view = inflater.inflate(R.layout.frm_objetivos_geral_list_item_grupo, null);
		}

		// Objetivo
		ObjetivosDiarioBase objetivo = getChild(groupPosition, childPosition);
		
		// Data a ser exibido
		String anoMesDia = objetivo.getAnoMesDia();
		// Moves the first four characters to the end, so a string ABCDEF becomes EFABCD; the date
		// label below then inserts a slash after two characters, giving EF/ABCD. The value needs
		// at least four characters or substring throws.
		String data = anoMesDia.substring(4) + anoMesDia.substring(0,4);
		
		// Parâmetros do setup de objetivos
		int qtdCasasDecimais = ObjetivosDiario.getCasasDecimaisSemanaAno(banco, objetivo.getAnoMesDia(), objetivo.getCodGrupo(), 
				objetivo.getCodigo());
		
		// Equal minimum and maximum force exactly that many decimals: with 3 places, 7.5 becomes
		// 7,500 in pt-BR.
		nf.setMaximumFractionDigits(qtdCasasDecimais);
		nf.setMinimumFractionDigits(qtdCasasDecimais);
		
		// Definindo textos a ser exibidos
		TextView textDescricao = (TextView)view.findViewById(R.id.FrmObjetivosGeral_list_item_descricao_textDescricao);
		TextView textData = (TextView)view.findViewById(R.id.FrmObjetivosGeral_list_item_descricao_textData);
		TextView textObjetivo = (TextView)view.findViewById(R.id.FrmObjetivosGeral_list_item_descricao_textObjetivo);
		TextView textRealizado = (TextView)view.findViewById(R.id.FrmObjetivosGeral_list_item_decricao_textRealizado);
		TextView textPercentual = (TextView)view.findViewById(R.id.FrmObjetivosGeral_list_item_descricao_textPercentual);

		textDescricao.setText(objetivo.getDescricao());
		textData.setText(data.substring(0,2) + "/" + data.substring(2));
		
		textObjetivo.setText(nf.format(objetivo.getObjetivo()));
		textRealizado.setText(nf.format(objetivo.getRealizado()));
		
		// Ajusta percentual
		if (objetivo.getObjetivo() > 0) {
			// Valor do percentual (Atende ou não)
			double percentual = objetivo.getRealizado() / objetivo.getObjetivo();
			// Only a positive target reaches this division. The text is set first, and the colour
			// then compares the same ratio against 1: target 50 and achieved 40 give 0.8, shown as
			// 80% in the negative colour.
			textPercentual.setText(Formatter.nfPercentualObjetivo.format(objetivo.getRealizado() / objetivo.getObjetivo() * 100) + "%");
			
			// A ratio of at least 1 means the target was met. A NaN ratio, which here arises only
			// from a NaN achieved value, skips both tests and gets the neutral colour.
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
			
		} else {
			// Targets of zero or below skip the division and show 0% in the neutral colour.
			textPercentual.setText(Formatter.nfPercentualObjetivo.format(0) + "%");
			textPercentual.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
			textRealizado.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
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
			convertView = inflater.inflate(R.layout.frm_objetivos_geral_cabecalho_grupo, null);
		}
		
		// Obtem grupo pai
		ObjetivosDiarioBase objetivo = getChild(groupPosition, 0);
		
		((TextView)convertView.findViewById(R.id.FrmObjetivosGeral_list_Cabecalho_Grupo_textAnoMes)).setText(objetivo.getDescricaoGrupo());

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
