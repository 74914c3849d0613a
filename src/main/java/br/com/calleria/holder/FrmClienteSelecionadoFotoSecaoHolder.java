/*
 * Caches the single description text of a section row, giving the adapter a second RecyclerView
 * row type alongside the photo row, looked up once when the holder is created.
 */
package br.com.calleria.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.gui.cliente.FrmClienteSelecionadoFoto;

public class FrmClienteSelecionadoFotoSecaoHolder extends RecyclerView.ViewHolder {
    public TextView textDescricao;

    public FrmClienteSelecionadoFotoSecaoHolder(View itemView, FrmClienteSelecionadoFoto frm) {
        super(itemView);
        textDescricao = itemView.findViewById(R.id.FrmClienteSelecionadoFotoSecao_textDescricao);
    }
}
