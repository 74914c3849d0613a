/*
 * Binds the controls of the lists screen once from its inflated view: two floating action buttons,
 * a search field with its clear, search and filter buttons, and the RecyclerView that shows the
 * lists. This is a plain holder, not a RecyclerView.ViewHolder, so it is built once for the
 * screen's view and never recycled.
 */
package br.com.calleria.holder.ListaDivulgacao;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FrmListaDivulgacaoHolder {

    public FloatingActionButton fabAdd;
    public FloatingActionButton FABSync;

    public EditText textPesquisarFiltrar;
    public ImageButton btnRemoverFiltro;
    public ImageButton btnPesquisar;
    public ImageButton btnFiltrar;

    public RecyclerView lista;

    public FrmListaDivulgacaoHolder(View view) {

        fabAdd = view.findViewById(R.id.FABadd);
        FABSync = view.findViewById(R.id.FABSync);

        textPesquisarFiltrar = view.findViewById(R.id.ListaDivulgacao_editPesquisarFiltrar);
        btnRemoverFiltro = view.findViewById(R.id.ListaDivulgacao_btnRemoverFiltro);
        btnPesquisar = view.findViewById(R.id.ListaDivulgacao_btnPesquisar);
        btnFiltrar = view.findViewById(R.id.ListaDivulgacao_btnFiltrar);

        lista = view.findViewById(R.id.ListaDivulgacao_listaDeListas);

    }
}
