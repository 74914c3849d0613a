/*
 * Caches the child views of one photo row in a RecyclerView list, so a binding adapter can set the
 * image, description, date-time text and the two icons without searching the row again on each
 * rebind.
 */
package br.com.calleria.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.gui.cliente.FrmClienteSelecionadoFoto;

public class FrmClienteSelecionadoFotoHolder extends RecyclerView.ViewHolder {
    public LinearLayout llytContainer;
    public ImageView img;
    public View viewTemp;
    public TextView textDescricao;
    public TextView textDataHora;
    public ImageView iconEnviar;
    public ImageView iconStatus;

    /**
     * Each field is looked up once, right after super stores itemView; an id that the inflated row
     * layout lacks leaves its field null, so the layout passed in must contain all seven ids.
     */
    public FrmClienteSelecionadoFotoHolder(View itemView, FrmClienteSelecionadoFoto frm) {
        super(itemView);

        llytContainer = itemView.findViewById(R.id.FrmClienteSelecionadoFotoItem_llytContainer);
        img = itemView.findViewById(R.id.FrmClienteSelecionadoFotoItem_img);
        viewTemp = itemView.findViewById(R.id.FrmClienteSelecionadoFotoItem_viewTemp);
        textDescricao = itemView.findViewById(R.id.FrmClienteSelecionadoFotoItem_textDescricao);
        textDataHora = itemView.findViewById(R.id.FrmClienteSelecionadoFotoItem_textDatahora);
        iconEnviar = itemView.findViewById(R.id.FrmClienteSelecionadoFotoItem_imgEnviar);
        iconStatus = itemView.findViewById(R.id.FrmClienteSelecionadoFotoItem_imgStatus);
    }
}
