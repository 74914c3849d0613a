package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.com.calleria.util.Utilitarios;

/**
 * context and codProduto stay package-private because ListaDivulgacaoAddClickListener reads them
 * directly.
 */
public class ListaDivulgacaoHandler extends TabelaPrecoHandler {

    Context context;
    String codProduto;
    private ImageView imageButtom;

    public ListaDivulgacaoHandler( Context context, ImageButton imageButtom, String codProduto ) {
        this.context = context;
        this.imageButtom = imageButtom;
        this.codProduto = codProduto;
    }

    @Override
    public boolean verificar() throws Exception {
        // Shown only when the promo lists are in use; a tap opens the dialog that adds the
        // product to a list or creates one.
        verificarVisibilidade( imageButtom, Utilitarios.getParametros().isUsaListaDivulgacao() );
        imageButtom.setOnClickListener( new ListaDivulgacaoAddClickListener( this ) );

        return verificarProximo();
    }
}
