/*
 * Backs the utilities option list with a fixed set of titles, where some entries are section
 * headers and the others are option rows with an icon, a subtitle and an optional counter. Titles
 * and their kinds come from the insertion-ordered map, and subtitles and icons are looked up by
 * the same title in the other two maps. The notifications and quick-search rows query the database
 * through Alertas and PesquisaRapida each time they are drawn, so their counters reflect the data
 * as of that draw.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Alertas;
import br.com.calleria.bo.PesquisaRapida;
import br.com.calleria.db.BancoDeDados;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class UtilitariosAdapter
extends BaseAdapter {
	/**
	 * Insertion order of the keys fixes each row's position, and the value 0 marks a header while
	 * any other value marks an option row.
	 */
	private LinkedHashMap<String, Integer> mItens;
	private HashMap<String, String> mSubtitulo;
	private HashMap<String, Integer> mIcones;
	private LayoutInflater inflator;
	private BancoDeDados bancoDeDados;
	
	public UtilitariosAdapter(	Context c, 
								LinkedHashMap<String, Integer> itens, 
								HashMap<String, String> subtitulo,
								HashMap<String, Integer> icones,
								BancoDeDados bancoDeDados) {
		this.mItens = itens;
		this.mSubtitulo = subtitulo;
		this.mIcones = icones;
		inflator = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bancoDeDados = bancoDeDados;
	}

	@Override
	public int getCount() {
		return mItens.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Rebuilds the key array on every call, so position n is the nth key in insertion order;
		// with keys A (0) and B (1), position 1 returns "B".
		String[] array = mItens.keySet().toArray(new String[0]);
		return array[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		String[] array = mItens.keySet().toArray(new String[0]);
		View itemView;
		String item = array[arg0];
		int tipo = mItens.get(item);
		// A new view is inflated on every call, and the layout is chosen by the entry's kind.
		itemView = (tipo == 0) ? inflator.inflate(R.layout.frm_utilitarios_list_opcoes_cabecalho, null) : inflator.inflate(R.layout.frm_utilitarios_list_opcoes_item, null);
		
		if (tipo == 0) {
			TextView title = (TextView) itemView.findViewById(R.id.FrmUtilitarios_listOpcoes_Cabecalho_textTitulo);
			title.setText(item);
		}
		else {
			TextView textTitulo = (TextView) itemView.findViewById(R.id.FrmUtilitarios_listOpcoes_Item_textTitulo);
			TextView textSubTitulo = (TextView) itemView.findViewById(R.id.FrmUtilitarios_listOpcoes_Item_textSubTitulo);
			final TextView textQtd = (TextView) itemView.findViewById(R.id.FrmUtilitarios_listOpcoes_Item_textQtd);
			ImageView imgIcone = (ImageView) itemView.findViewById(R.id.FrmUtilitarios_listOpcoes_Item_imgIcone);
			// Every non-header title needs an entry in the icon map, because a missing one unboxes
			// null and throws.
			imgIcone.setImageResource(mIcones.get(item));
			textTitulo.setText(item);
			textSubTitulo.setText(mSubtitulo.get(item));
			// The counter starts hidden, so only the two branches below can reveal it.
			textQtd.setVisibility(View.GONE);
			
			if (item == "Notificações") {
				int qtdAlertas = Alertas.getQtdAlertas(bancoDeDados);
				String qtdNaoLidos = Alertas.getQtdAlertasNaoLidos(bancoDeDados);
				// When alerts exist, the counter shows only a positive unread count;
				// Integer.parseInt needs the returned string to be numeric or it throws.
				if (qtdAlertas > 0) {
					imgIcone.setImageResource(mIcones.get(item));
					if (Integer.parseInt(qtdNaoLidos) > 0) {
						textQtd.setText(qtdNaoLidos);
						textQtd.setVisibility(View.VISIBLE);
					}
					else {
						textQtd.setText("");
						textQtd.setVisibility(View.GONE);
					}
				}
				else {
					// With no alerts at all, the normal icon is swapped for the disabled one.
					imgIcone.setImageResource(R.drawable.ic_alerta_disable);
					textQtd.setText("");
					textQtd.setVisibility(View.GONE);
				}
			}
			else if (item == "Rápida") {
				// The quick-search row shows its stored count only when it is above zero.
				int qtdPesquisaRapida = PesquisaRapida.getCount(bancoDeDados);
				if (qtdPesquisaRapida > 0) {
					textQtd.setText(Integer.toString(qtdPesquisaRapida));
					textQtd.setVisibility(View.VISIBLE);
				}
				else {
					textQtd.setText("");
					textQtd.setVisibility(View.GONE);
				}
			}
		}
		
		return itemView;
	}
}
