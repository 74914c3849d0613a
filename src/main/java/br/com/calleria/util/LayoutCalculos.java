/*
 * Lazily created singleton that judges colour darkness and picks the no-image drawable from the
 * configured photo background colour.
 */
package br.com.calleria.util;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import br.com.calleria.R;

public class LayoutCalculos{

    private static LayoutCalculos instance;

    private LayoutCalculos(){

    }

    public static synchronized LayoutCalculos getInstance(){

        if (instance == null){
            instance = new LayoutCalculos();
        }
        return instance;
    }

    public boolean isColorDark(String colorTon){

        if (colorTon.isEmpty()){
            return true;
        }

        int color = Color.parseColor(colorTon);
        // Perceived brightness from 0 to 1; for #808080, 128 / 255 ≈ 0.502, which is not dark. An
        // empty string counts as dark.
        double darkness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;

        return darkness < 0.5;
    }

    public int getDefaultSemImagemResource(){
        try {
            int corBackground = getDefaultCorFundoFotoListaProdutos();
            int corForeground = Color.parseColor("#ffffff");

            // Zero marks an unparseable background parameter; a fully transparent black also
            // parses to 0.
            if (corBackground == 0){
                return R.drawable.sem_imagem_ngb;
            }

            double constrast = ColorUtils.calculateContrast(corBackground, corForeground);

            // A contrast ratio above 4 against white keeps the sem_imagem_ngb variant.
            if (constrast > 4){
                return R.drawable.sem_imagem_ngb;
            }

            return R.drawable.sem_imagem_ngb_g;
        } catch (Exception e){
            return R.drawable.sem_imagem_ngb;
        }
    }

    public int getDefaultCorFundoFotoListaProdutos(){
        try {
            return Color.parseColor(Utilitarios.getParametros().getCorFundoFotoListaProdutos());
        } catch (Exception e){
            return 0;
        }
    }
}
