/*
 * Small view helpers for list and form screens: showing and hiding views and badges, keeping
 * combobox text and error icon in step, converting dp to pixels, sizing grid columns and building
 * state drawables. aplicarTagNaTextView splits a "status#hex" string and styles a TextView as a
 * rounded coloured tag through criarTagBackground and dpToPx, picking dark or white text from the
 * colour's luminance.
 */
package br.com.calleria.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import br.com.calleria.R;
import br.com.calleria.view.TextGroupView;
import br.com.calleria.view.TextViewCustom;

import java.io.File;
import java.util.ArrayList;

public class LayoutUtils {

    public static void setComboboxErrorState(boolean erroCampoCombobox, TextView txtResumo, ImageView imgErroCampoCombobox, String textoHint){

        if (textoHint != null){
            txtResumo.setText(textoHint);
        }

        if(erroCampoCombobox){
            imgErroCampoCombobox.setVisibility(View.VISIBLE);
        } else{
            imgErroCampoCombobox.setVisibility(View.GONE);
        }
    }

    public static void setComboboxText(boolean selecaoCombo, TextView txtResumo, Spanned itemCombo, String textoHint){
        txtResumo.setText(selecaoCombo ? itemCombo : textoHint);
    }

    /**
     * An index outside the adapter, such as -1 for no selection, shows the hint and the error
     * icon; a valid index shows that item and hides the icon.
     */
    public static void handleSelecaoCombo(ArrayList<Spanned> adapter, int selecao, TextView txtResumo, ImageView imgErroCampoCombobox, String textoHint) {
        boolean selecaoCombo = (selecao >= 0 && selecao < adapter.size());
        setComboboxText(selecaoCombo, txtResumo, selecaoCombo ? adapter.get(selecao) : null, textoHint);
        setComboboxErrorState(!selecaoCombo, txtResumo, imgErroCampoCombobox, null);
    }

    /**
     * The error icon is shown exactly when selecaoCombo is false.
     */
    public static void handleSelecaoCombo(boolean selecaoCombo, Spanned itemCombo, TextView txtResumo, ImageView imgErroCampoCombobox, String textoHint){
        setComboboxText(selecaoCombo, txtResumo, itemCombo, textoHint);
        setComboboxErrorState(!selecaoCombo, txtResumo, imgErroCampoCombobox, textoHint);
    }

    /**
     * With add and isUpperCase both true, txt must be non-null or toUpperCase throws.
     */
    public static void setBadgeText(boolean add, TextView v, String txt, boolean isUpperCase){
        if (!add){
            setVisibility(false, v);
        } else {
            v.setText(isUpperCase ? txt.toUpperCase() : txt);
            setVisibility(true, v);
        }
    }

    public static void setBadgeText(boolean add, TextView v, Spanned txt){
        if (!add){
            setVisibility(false, v);
        } else {
            v.setText(txt);
            setVisibility(true, v);
        }
    }

    public static void setBadgeText(boolean add, TextView v, String txt){
        if (!add){
            setVisibility(false, v);
        } else {
            v.setText(txt);
            setVisibility(true, v);
        }
    }

    public static void setVisibility(boolean visibility, ImageView view, int resImage){
        if (visibility){
            view.setImageResource(resImage);
            setVisibility(true, view);
        } else {
            setVisibility(false, view);
        }
    }

    public static void setVisibility(boolean visibility, TextGroupView view){
        if (visibility){
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void setVisibility(boolean visibility, ImageView view){
        if (visibility){
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void setVisibility(boolean visibility, TextView view){
        if (visibility){
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 when no WindowManager is available.
     */
    public static int getScreenHeight(Context c) {
        int screenHeight = 0;
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
    }

    /**
     * The view is made visible even when the file is missing, keeping whatever image it had; a
     * decoding exception shows the sem_imagem drawable instead.
     */
    public void setImagem(ImageView imageView, File file){

        imageView.setVisibility(View.VISIBLE);

        try {
            if (file.exists()){
                imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            }
        } catch (Exception e){
            imageView.setImageResource(R.drawable.sem_imagem);
        }
    }

    public static void setColorSelector(Context context, FrameLayout itemView, int backgroundColor){
        itemView.setBackgroundColor(backgroundColor);
        itemView.setForeground(makeSelector(context));
    }

    /**
     * StateListDrawable uses the first matching entry, so the empty default state must stay last
     * or it would hide the pressed and focused highlight; alpha 235 of 255 keeps the highlight
     * slightly see-through.
     */
    public static StateListDrawable makeSelector(Context context) {
        StateListDrawable res = new StateListDrawable();
        res.setAlpha(235);
        int colorHighLight = context.getResources().getColor(R.color.laranja_claro);
        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(colorHighLight));
        res.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(colorHighLight));
        res.addState(new int[]{}, new ColorDrawable(0x00000000));
        return res;
    }

    /**
     * Pressed and normal states are built the same way, so the tag looks unchanged when pressed.
     */
    public static Drawable criarTagBackground(String cor, Context context) {
        StateListDrawable selector = new StateListDrawable();

        GradientDrawable normal = new GradientDrawable();
        normal.setColor(Color.parseColor(cor));
        normal.setCornerRadius(dpToPx(context, 4));
        // GradientDrawable.setPadding exists only from API 29, so older devices get no drawable
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            normal.setPadding(dpToPx(context, 5), dpToPx(context, 2), dpToPx(context, 5), dpToPx(context, 2));
        }

        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(Color.parseColor(cor));
        pressed.setCornerRadius(dpToPx(context, 4));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pressed.setPadding(dpToPx(context, 5), dpToPx(context, 2), dpToPx(context, 5), dpToPx(context, 2));
        }

        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, normal);

        return selector;
    }

    /**
     * 4 dp at density 2.75 gives Math.round(11.0) = 11 pixels.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void aplicarTagNaTextView(TextView txtViewStatusPedido, String statusPedido, Context context, String codPedido) {
        try {
            // "Aberto#FF0000" yields status "Aberto" and colour "#FF0000"; without a "#" part the
            // grey "#999999" is used.
            String[] partes = statusPedido.split("#");


            String status = partes[0];
            String corFundo = partes.length > 1 ? "#" + partes[1] : "#999999";

            txtViewStatusPedido.setText(status.toUpperCase());

            TextViewCustom.AlterarCorFundo(status, txtViewStatusPedido, codPedido, true);

            txtViewStatusPedido.setVisibility(View.VISIBLE);

            // Backgrounds with luminance above 0.70, such as white at 1.0, get the dark text
            // colour; darker ones get white.
            double valorAtual = ColorUtils.calculateLuminance(Color.parseColor(corFundo));

            if (valorAtual > 0.70) {
                txtViewStatusPedido.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
            } else {
                txtViewStatusPedido.setTextColor(context.getResources().getColor(R.color.branco));
            }
            Drawable tagBackground = criarTagBackground(corFundo, context);
            txtViewStatusPedido.setBackground(tagBackground);

        } catch (IllegalArgumentException e) {
            // A malformed hex reaches here: the tag falls back to the raw text in white on grey.
            txtViewStatusPedido.setText(statusPedido.toUpperCase());
            txtViewStatusPedido.setVisibility(View.VISIBLE);
            txtViewStatusPedido.setTextColor(context.getResources().getColor(R.color.branco));
            Drawable errorBackground = criarTagBackground("#999999", context);
            txtViewStatusPedido.setBackground(errorBackground);
        } catch (Exception e) {
            // Any other failure, including a null statusPedido, hides the tag.
            txtViewStatusPedido.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    public static int calcularSpanCount(Context context, float desiredWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        // A 411 dp wide screen gives 411 / 150 = 2.74, rounded to 3 columns; screens narrower than
        // half the desired width still get 1.
        int spans = Math.round(screenWidthDp / desiredWidthDp);
        return Math.max(spans, 1);
    }


    public static int calcularSpanCountProdutoLista(Context context){
        return calcularSpanCount(context, 150);
    }

}
