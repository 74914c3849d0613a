/*
 * Binds a database cursor to a two-level expandable list. Every cursor row becomes one group: a
 * header with the month label, the sales target, the sales achieved and the percentage reached.
 * Each group always has exactly one child showing the rest of the same row's figures. Both
 * getGroupView and getChildView move the shared cursor to the group position before reading any
 * column, so the cursor's position is the state they share and no call order is assumed. Columns
 * are looked up by name, so the query must supply every column read below.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.util.Formatter;

import java.text.SimpleDateFormat;

/**
 * Items are not exposed as objects: getGroup and getChild return null and every id is 0, so the
 * list works by position alone, and hasStableIds reports false to match.
 */
public class ObjetivosAdapter extends BaseExpandableListAdapter {
	/**
	 * The stored update timestamp is parsed with this year-month-day pattern and 24-hour time,
	 * then rewritten through brSdf as day/month/year.
	 */
	SimpleDateFormat enSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat brSdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	/**
	 * The cursor's row count sets the group count, and its position is moved on every bind.
	 */
	private Cursor cObjetivos;
	private Context context;

	LayoutInflater inflater;

	/**
	 * Keeps the cursor and context and fetches the layout inflater once, so each bind can inflate
	 * rows without looking it up again.
	 */
	public ObjetivosAdapter(Cursor cObjetivos, Context context) {
		this.cObjetivos = cObjetivos;
		this.context = context;
		
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a fresh item layout is
		// inflated. Otherwise the old view is refilled in place, which is why every text below is
		// set on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frm_objetivos_list_objetivos_item, null);
		}

		// Cada grupo tem um único item, que mostra os dados da linha do grupo
		cObjetivos.moveToPosition(groupPosition);

		TextView textClientesObjetivo = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textClientesObjetivo);
		TextView textClientesRealizado = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textClientesRealizado);
		TextView textComissao = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textComissao);
		TextView textDataHoraAtualizacao = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textDataHoraAtualizacao);
		TextView textDebitoCredito = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textDebitoCredito);
		TextView textDevolucoes = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textDevolucoes);
		TextView textDias = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textDias);
		TextView textDiferenca = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textDiferenca);
		TextView textMixObjetivo = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textMixObjetivo);
		TextView textMixRealizado = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textMixRealizado);
		TextView textMixTotal = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textMixTotal);
		TextView textPercentual = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textPercentual);
		TextView textClientesCarteira = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textClientesCarteira);
		TextView textVendasObjetivo = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textVendasObjetivo);
		TextView textVendasRealizado = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textVendasRealizado);
		
		String dataHoraAtualizacao = cObjetivos.getString(cObjetivos.getColumnIndex("DATAHORA_OBJETIVO_ATUALIZACAO"));
		String dataHoraAtualizacaoFormatada;
		
		// Tenta formatar a data para visualizar melhor (Formato Brasileiro)
		try {
			// If the column is null or does not match the enSdf pattern, parse throws and the
			// label falls back to the fixed unavailable text instead of failing the whole row.
			dataHoraAtualizacaoFormatada = brSdf.format(enSdf.parse(dataHoraAtualizacao));
		} catch (Exception e) {
			dataHoraAtualizacaoFormatada = "Indisponível";
		}
		
		int qtdClientesObjetivo = cObjetivos.getInt(cObjetivos.getColumnIndex("QTD_CLIENTES_OBJETIVO"));
		int qtdClientesRealizado = cObjetivos.getInt(cObjetivos.getColumnIndex("QTD_CLIENTES_REALIZADO"));
		
		textClientesObjetivo.setText(Integer.toString(qtdClientesObjetivo));
		
		textClientesRealizado.setText(Integer.toString(qtdClientesRealizado));
		// Achieved clients below target are shown in the negative colour; equal to or above target
		// counts as positive.
		if (qtdClientesRealizado < qtdClientesObjetivo)
			textClientesRealizado.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
		else 
			textClientesRealizado.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
		
		textComissao.setText(Formatter.nfMonetario.format(cObjetivos.getDouble(cObjetivos.getColumnIndex("COMISSAO"))));
		textDataHoraAtualizacao.setText(dataHoraAtualizacaoFormatada);
		textDebitoCredito.setText(Formatter.nfMonetario.format(cObjetivos.getDouble(cObjetivos.getColumnIndex("SALDO_DEBITO_CREDITO"))));
		textDevolucoes.setText(Formatter.nfMonetario.format(cObjetivos.getDouble(cObjetivos.getColumnIndex("DESCONTOS"))));
		textDias.setText(Integer.toString(cObjetivos.getInt(cObjetivos.getColumnIndex("NUMERO_DIAS"))));
		
		double diferenca = cObjetivos.getDouble(cObjetivos.getColumnIndex("VENDAS_DIFERENCA_REAL"));

		// The sign of the difference only picks the colour and the text shows its magnitude, so a
		// difference of -350 is drawn as 350 in the negative colour.
		if (diferenca < 0)
			textDiferenca.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
		else 
			textDiferenca.setTextColor(context.getResources().getColor(R.color.monetario_positivo));

		
		textDiferenca.setText(Formatter.nfMonetario.format(diferenca < 0 ? diferenca * -1 : diferenca));
		
		int qtdMixObjetivo = cObjetivos.getInt(cObjetivos.getColumnIndex("QTD_MIX_OBJETIVO"));
		int qtdMixRealizado = cObjetivos.getInt(cObjetivos.getColumnIndex("QTD_MIX_REALIZADO"));
		
		textMixObjetivo.setText(Integer.toString(qtdMixObjetivo));

		textMixRealizado.setText(Integer.toString(qtdMixRealizado));
		// Same rule as the client counts: fewer mix items than the target turns the achieved
		// figure negative.
		if (qtdMixRealizado < qtdMixObjetivo)
			textMixRealizado.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
		else 
			textMixRealizado.setTextColor(context.getResources().getColor(R.color.monetario_positivo));

		textMixTotal.setText(Integer.toString(cObjetivos.getInt(cObjetivos.getColumnIndex("QTD_MIX_TABELA"))));

		// Percentual Atendido
		double objetivo = cObjetivos.getDouble(cObjetivos.getColumnIndex("TOTAL_VENDAS_OBJETIVO"));
		double vendido = 0.0;
		
		// A zero target would make the division below infinite or NaN, so the percentage is shown
		// as 0 in the neutral colour.
		if (objetivo == 0) {
			textPercentual.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
			textPercentual.setText(Formatter.nfPerc.format(0.0));
		} else {
			vendido = cObjetivos.getDouble(cObjetivos.getColumnIndex("TOTAL_VENDAS_REALIZADO"));
			// percent holds the deviation from target. With target 2000 and sales 1500 it is 75 -
			// 100 = -25, which selects the negative colour, and the label then shows -25 + 100 =
			// 75.
			double percent = (vendido / objetivo) * 100 - 100;

			if (percent < 0) {
				textPercentual.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
				textVendasRealizado.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
			} else if (percent >= 0) {
				textPercentual.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
				textVendasRealizado.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
			}

			textPercentual.setText(Formatter.nfPerc.format(percent + 100));
		}
		
		textClientesCarteira.setText(Integer.toString(cObjetivos.getInt(cObjetivos.getColumnIndex("QTD_CLIENTES_CARTEIRA"))));
		textVendasObjetivo.setText(Formatter.nfMonetario.format(objetivo));
		// Achieved sales are read again from the cursor rather than taken from vendido, which
		// stays 0.0 when the target is zero, so the real total is always shown.
		textVendasRealizado.setText(Formatter.nfMonetario.format(cObjetivos.getDouble(cObjetivos.getColumnIndex("TOTAL_VENDAS_REALIZADO"))));
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Exactly one child per group, holding the detail figures of the same cursor row as its
		// header.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// One group per cursor row, so an empty cursor yields an empty list.
		return cObjetivos.getCount();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frm_objetivos_list_objetivos_cabecalho, null);
		}
		
		// The cursor is shared with getChildView, so it must be repositioned here before any
		// column is read.
		cObjetivos.moveToPosition(groupPosition);
		
		TextView textAnoMes = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Cabecalho_textAnoMes);
		TextView textPercentual = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Cabecalho_textPercentual);
		TextView textVendasObjetivo = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Cabecalho_textVendasObjetivo);
		TextView textVendasRealizado = (TextView)convertView.findViewById(R.id.FrmObjetivos_listObjetivos_Cabecalho_textVendasRealizado);
		
		double objetivo = cObjetivos.getDouble(cObjetivos.getColumnIndex("TOTAL_VENDAS_OBJETIVO"));
		double vendido = cObjetivos.getDouble(cObjetivos.getColumnIndex("TOTAL_VENDAS_REALIZADO"));
		
		textAnoMes.setText(cObjetivos.getString(cObjetivos.getColumnIndex("MES_ANO")));

		// Same zero-target guard as in the child view, but here a literal percent sign is appended
		// to the formatted number.
		if (objetivo == 0) {
			// Sem objetivo definido: evita divisão por zero
			textPercentual.setTextColor(context.getResources().getColor(R.color.monetario_neutro));
			textPercentual.setText(Formatter.nfPerc.format(0.0) + "%");
		} else {
			// Example: target 1000 and sales 1200 give 120 - 100 = 20, which selects the positive
			// colour, and 20 + 100 = 120 is shown followed by "%".
			double percent = (vendido / objetivo) * 100 - 100;
		
			if (percent < 0) {
				textPercentual.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
				textVendasRealizado.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
			}
			else if (percent >= 0) {
				textPercentual.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
				textVendasRealizado.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
			}
			
			textPercentual.setText(Formatter.nfPerc.format(percent + 100) + "%");
		}
		textVendasObjetivo.setText(Formatter.nfMonetario.format(objetivo));
		textVendasRealizado.setText(Formatter.nfMonetario.format(vendido));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected, so the detail row is display-only.
		return false;
	}
}
