/*
 * Chain step that shows the highlight image only for highlighted products, through
 * verificarVisibilidade, and then returns the next handler's result.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.widget.ImageView;

public class DestaqueHandler extends TabelaPrecoHandler {

    ImageView containerDestaque;
    Boolean destaque;

    public DestaqueHandler(ImageView containerDestaque, Boolean destaque) {
        this.containerDestaque = containerDestaque;
        this.destaque = destaque;
    }

    @Override
    public boolean verificar() throws Exception {
        verificarVisibilidade(containerDestaque, destaque);
        return verificarProximo();
    }
}
