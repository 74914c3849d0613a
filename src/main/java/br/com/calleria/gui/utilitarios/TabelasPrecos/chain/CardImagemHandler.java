/*
 * Chain step that sets the image card's visibility and then hands control on, returning the next
 * handler's result.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.widget.LinearLayout;

import br.com.calleria.util.Utilitarios;

public class CardImagemHandler extends TabelaPrecoHandler {
    LinearLayout cardImagem;
    Boolean podutoComFoto;
    Boolean destaque;

    public CardImagemHandler( LinearLayout cardImagem, Boolean podutoComFoto, Boolean destaque ) {
        this.cardImagem = cardImagem;
        this.podutoComFoto = podutoComFoto;
        this.destaque = destaque;
    }

    @Override
    public boolean verificar() throws Exception {
        // Any one of the three conditions is enough to show the card. For example, a product with
        // no photo that is not highlighted still shows the card when promo lists are on.
        verificarVisibilidade( cardImagem, podutoComFoto || destaque || Utilitarios.getParametros().isUsaListaDivulgacao() );
        return verificarProximo();
    }
}
