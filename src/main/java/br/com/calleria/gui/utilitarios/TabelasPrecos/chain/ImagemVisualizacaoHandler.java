/*
 * Chain step that makes a product's photo tappable. When verificarVisibilidade allows it, a tap
 * opens FrmVisualizarFotoProduto for this product code; in every case the next handler's result is
 * returned.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;

public class ImagemVisualizacaoHandler extends TabelaPrecoHandler {

    private ImageView fotoProdutoView;
    private Boolean podutoComFoto;
    private String codProduto;
    private Context context;

    public ImagemVisualizacaoHandler(Context context, ImageView fotoProdutoView, Boolean podutoComFoto, String codProduto) {
        this.context = context;
        this.fotoProdutoView = fotoProdutoView;
        this.podutoComFoto = podutoComFoto;
        this.codProduto = codProduto;
    }


    @Override
    public boolean verificar() throws Exception {
        // When verificarVisibilidade returns false, no click listener is attached to the photo.
        if (!verificarVisibilidade(fotoProdutoView, podutoComFoto)) {
            return verificarProximo();
        }
        try {
            fotoProdutoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle params = new Bundle();
                    // The product code goes in the CODPRODUTO extra, using the value captured when
                    // this handler was built.
                    params.putString("CODPRODUTO", codProduto);
                    // The cast requires an Activity context; any other context fails with
                    // ClassCastException at tap time, not while binding.
                    Intent visualizarFotoProdutoIntent = new Intent((Activity) context, FrmVisualizarFotoProduto.class);
                    visualizarFotoProdutoIntent.putExtras(params);
                    context.startActivity(visualizarFotoProdutoIntent);
                }
            });
        } catch (Exception ex) {
            // Elemento não existente
        }
        return verificarProximo();
    }
}
