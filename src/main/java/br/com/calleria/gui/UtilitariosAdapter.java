/*
 * Feeds a menu list whose entries are the keys of an ordered map. Entries mapped to 0 are drawn as
 * header rows, and all others as item rows with an icon, subtitle and optional count badge.
 * Subtitles and icons come from two further maps keyed by the same titles. On each draw, two
 * entries get live counts from the database: one for alerts and one for quick searches.
 */
package br.com.calleria.gui;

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

class UtilitariosAdapter extends BaseAdapter {

    private LayoutInflater inflator;
    /**
     * The insertion order of this map fixes list order, so position n is the n-th key. A value of
     * 0 marks a header.
     */
    private LinkedHashMap<String, Integer> mItens;
    private HashMap<String, String> mSubtitulo;
    private HashMap<String, Integer> mIcones;
    private BancoDeDados bancoDeDados;

    public UtilitariosAdapter(Context context, LinkedHashMap<String, Integer> itens, HashMap<String, String> subtitulo,
                              HashMap<String, Integer> icones, BancoDeDados bancoDeDados) {
        this.mItens = itens;
        this.mSubtitulo = subtitulo;
        this.mIcones = icones;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bancoDeDados = bancoDeDados;
    }

    @Override
    public int getCount() {
        return this.mItens.size();
    }

    @Override
    public Object getItem(int position) {
        // Rebuilds the key array on every call, so positions always follow the map's current
        // order.
        String[] nomeOpcoes = this.mItens.keySet().toArray(new String[0]);
        return nomeOpcoes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        String[] nomeOpcoes = this.mItens.keySet().toArray(new String[0]);
        String titulo = nomeOpcoes[position];

        // Both branches inflate a fresh view instead of reusing the passed one, so a header layout
        // is never filled as an item, or the reverse.
        if (this.mItens.get(titulo) == 0) {
            view = inflator.inflate(R.layout.frm_utilitarios_list_opcoes_cabecalho, null);
            TextView textTitulo = (TextView) view.findViewById(R.id.FrmUtilitarios_listOpcoes_Cabecalho_textTitulo);
            textTitulo.setText(titulo);
        } else {
            view = inflator.inflate(R.layout.frm_utilitarios_list_opcoes_item, null);

            TextView textTitulo = (TextView) view.findViewById(R.id.FrmUtilitarios_listOpcoes_Item_textTitulo);
            TextView textSubTitulo = (TextView) view.findViewById(R.id.FrmUtilitarios_listOpcoes_Item_textSubTitulo);
            TextView textQtd = (TextView) view.findViewById(R.id.FrmUtilitarios_listOpcoes_Item_textQtd);
            ImageView imgIcone = (ImageView) view.findViewById(R.id.FrmUtilitarios_listOpcoes_Item_imgIcone);

            imgIcone.setImageResource(mIcones.get(titulo));
            textTitulo.setText(titulo);
            textSubTitulo.setText(mSubtitulo.get(titulo));

            // The badge starts hidden, and only the two counted entries can make it visible.
            textQtd.setVisibility(View.GONE);


            // Branch taken when titulo is the "Notificações" literal.
            if (titulo == "Notificações") {
                int count = Alertas.getQtdAlertas(bancoDeDados);
                String qtdNotificacoes = Alertas.getQtdAlertasNaoLidos(bancoDeDados);
                // With no alerts at all, the disabled icon replaces the configured one. With
                // alerts, the badge shows only a positive unread count: for example, "3" is shown
                // while "0" hides it.
                if (count > 0) {
                    imgIcone.setImageResource(mIcones.get(titulo));
                    // The unread count arrives as text and is parsed here. A non-numeric value
                    // would throw NumberFormatException.
                    if (Integer.parseInt(qtdNotificacoes) > 0) {
                        textQtd.setText(qtdNotificacoes);
                        textQtd.setVisibility(View.VISIBLE);
                    } else {
                        textQtd.setText("");
                        textQtd.setVisibility(View.GONE);
                    }
                } else {
                    imgIcone.setImageResource(R.drawable.ic_alerta_disable);
                    textQtd.setText("");
                    textQtd.setVisibility(View.GONE);
                }
            } else if (titulo == "Rápida") {
                // The quick-search count appears as the badge only when it is above zero.
                int count = PesquisaRapida.getCount(bancoDeDados);
                if (count > 0) {
                    textQtd.setText(Integer.toString(count));
                    textQtd.setVisibility(View.VISIBLE);
                } else {
                    textQtd.setText("");
                    textQtd.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }
}
