/*
 * Chain step that loads the product's first stored photo into the photo view when the product has
 * one, then passes control to the next handler.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.db.BancoDeDados;

import java.io.File;

public class ImagemHandler extends TabelaPrecoHandler {

    private ImageView fotoProdutoView;
    private Boolean podutoComFoto;
    private String codProduto;
    private Context context;

    public ImagemHandler(Context context, ImageView fotoProdutoView, Boolean podutoComFoto, String codProduto) {
        this.context = context;
        this.fotoProdutoView = fotoProdutoView;
        this.podutoComFoto = podutoComFoto;
        this.codProduto = codProduto;
    }

    @Override
    public boolean verificar() throws Exception {
        // When verificarVisibilidade returns false, no photo lookup or file access happens.
        if (!verificarVisibilidade(fotoProdutoView, podutoComFoto)) {
            return verificarProximo();
        }

        // Any exception from the lookup, from indexing the first path or from decoding is
        // swallowed, so the chain continues even when no photo path exists.
        try {
            String[] imgSrcs = ArquivoFoto.getProdutosComFotoSrc(BancoDeDados.getInstance(context), codProduto).toArray(new String[]{});

            File imgFile = new File(imgSrcs[0]);
            // If the file behind a stored path is gone, the view keeps whatever image it already
            // had.
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                fotoProdutoView.setImageBitmap(myBitmap);
            }
        } catch (Exception ex) {
            // Elemento não existente
        }
        return verificarProximo();
    }
}
