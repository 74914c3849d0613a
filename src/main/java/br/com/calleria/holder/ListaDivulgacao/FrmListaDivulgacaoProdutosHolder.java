/*
 * Gathers the controls of the product-selection screen from its inflated view. These are a search
 * field with search, clear and filter buttons; a return button; the product RecyclerView; an
 * options bar with a product-group spinner and a save button; and separate buttons for grid and
 * list modes. It is a plain holder built once from the screen's view, so nothing here is recycled
 * or rebound.
 */
package br.com.calleria.holder.ListaDivulgacao;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.widget.WidgetSpinner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FrmListaDivulgacaoProdutosHolder {

    public AlertDialog aRetorno;

    public EditText textPesquisarFiltrar;
    public ImageButton btnPesquisar;
    public ImageButton btnRemoverFiltro;
    public ImageButton btnFiltrar;

    public ImageButton btnDefinirRetorno;

    public RecyclerView lista;

    public LinearLayout llytOpcoes;
    /**
     * WidgetSpinner is a custom widget of this app, looked up like any other view. The layout must
     * declare that exact class (or a subclass) for this id, otherwise the assignment throws a
     * ClassCastException.
     */
    public WidgetSpinner spnGruposProdutos;
    public FloatingActionButton fabSalvar;

    public ImageButton btnModoGrid;
    public ImageButton btnModoLista;

    public ImageButton btnDefinirTabelasPrecos;
    public ImageButton btnDefinirFilial;
    public ImageButton btnDefinirPrazosPag;

    /**
     * view must be the inflated root that holds the ListaDivulgacaoProdutos ids. Any id that is
     * not under it leaves the matching field null, so the code that later attaches listeners would
     * fail on that field.
     */
    public FrmListaDivulgacaoProdutosHolder(View view) {
        textPesquisarFiltrar = view.findViewById(R.id.ListaDivulgacaoProdutos_editPesquisarFiltrar);
        btnPesquisar = view.findViewById(R.id.ListaDivulgacaoProdutos_btnPesquisar);
        btnRemoverFiltro = view.findViewById(R.id.ListaDivulgacaoProdutos_btnRemoverFiltro);
        btnFiltrar = view.findViewById(R.id.ListaDivulgacaoProdutos_btnFiltrar);

        btnDefinirRetorno = view.findViewById(R.id.ListaDivulgacaoProdutos_btnDefinirRetorno);

        lista = view.findViewById(R.id.ListaDivulgacaoProdutos_lista);

        llytOpcoes = view.findViewById(R.id.ListaDivulgacaoProdutos_llytOpcoes);
        spnGruposProdutos = view.findViewById(R.id.ListaDivulgacaoProdutos_spnGruposProdutos);
        fabSalvar = view.findViewById(R.id.ListaDivulgacaoProdutos_fabSalvar);

        btnModoGrid = view.findViewById(R.id.ListaDivulgacaoProdutos_btnModoGrid);
        btnModoLista = view.findViewById(R.id.ListaDivulgacaoProdutos_btnModoLista);

    }
}
