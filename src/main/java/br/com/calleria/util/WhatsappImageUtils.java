/*
 * Renders a shareable product card. A layout is inflated off-screen and filled with product data,
 * plus texts and colors from Utilitarios.getParametros(). It is then measured to the screen width,
 * drawn into a bitmap and saved as a PNG in the app cache. addCaptionToImage drives this whole
 * path and returns a FileProvider content URI, or null when saving fails with an IOException.
 * getLogoImageUri picks a decodable image from the logo folder and deletes files that fail to
 * decode.
 */
package br.com.calleria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.calleria.R;
import br.com.calleria.bo.Parametros;
import br.com.calleria.bo.ProdutosTabelaPrecos;
import br.com.calleria.holder.ListaDivulgacao.FrmListaDivulgacaoFotoLayoutHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WhatsappImageUtils {

    //adiciona a legenda no produto e retorna a uri temporaria da imagem
    public static Uri addCaptionToImage(Context context, ProdutosTabelaPrecos produto, String precoFormatado,
                                         String precoSubLegenda, Uri imageUri) {

        View view = LayoutInflater.from(context).inflate(R.layout.frm_listas_divulgacao_foto_layout, null);
        FrmListaDivulgacaoFotoLayoutHolder holder = new FrmListaDivulgacaoFotoLayoutHolder(view);

        // One parameter shows or hides the whole price panel. The price texts are still filled
        // either way.
        holder.precoContainer.setVisibility(Utilitarios.getParametros().isExibePrecoCompartilharImg() ? View.VISIBLE : View.GONE);

        aplicarCoresPersonalizadas(holder);
        aplicarTituloSubtitulo(holder);

        // Carrega e aplica o logotipo, se disponível
        Uri logoUri = WhatsappImageUtils.getLogoImageUri(context);
        // With no decodable logo, the logo view keeps the visibility set in the layout.
        if (logoUri != null) {
            holder.logo.setImageURI(logoUri);
            holder.logo.setVisibility(View.VISIBLE);
        }

        holder.textViewDescricao.setTypeface(holder.textViewDescricao.getTypeface(), Typeface.BOLD);
        holder.textViewDescricao.setText(produto.getDescricao());
        holder.textViewCodigo.setText(String.format("Cód. %s", produto.getCodProduto()));
        holder.textViewPreco.setText(precoFormatado);

        if (!precoSubLegenda.isEmpty()) {
            holder.textViewPrecoSubLegenda.setText(precoSubLegenda);
        } else {
            // An empty sub-caption is hidden so that it takes no space in the measured height.
            holder.textViewPrecoSubLegenda.setVisibility(View.GONE);
        }

        holder.imageView.setImageURI(imageUri);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String data = sdf.format(new Date());
        holder.textViewDataHora.setText("Gerado em " + data);
        holder.textViewEmpresa.setText(Utilitarios.getParametros().getEmpresaNomeRazaoSocial());
        holder.textViewsubDesricao.setText(produto.getObsLista());

        // An exact width and an unspecified height let the card grow to fit its content. Measure
        // and layout must run before drawing, because the bitmap is sized from the laid-out width
        // and height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getScreenWidth(context), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = createBitmapFromView(view);

        // The temp file reuses the source image's file name, so rendering the same image again
        // overwrites the earlier card.
        String originalFileName = getFileName(imageUri);
        try {
            //salva o bitmap na pasta temporaria e retorna a uri salva
            return saveBitmapToTemporaryFolder(context, bitmap, originalFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getRealSize reports the full display, including the areas under the system bars.
        display.getRealSize(size);
        return size.x;
    }

    private static String getFileName(Uri uri) {
        String path = uri.getPath();
        File file = new File(path);
        return file.getName();
    }

    private static Bitmap createBitmapFromView(View view) {
        // Bitmap.createBitmap throws for a zero width or height, which is what a view that was
        // never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private static Uri saveBitmapToTemporaryFolder(Context context, Bitmap bitmap, String fileName) throws IOException {
        File tempFolder = new File(context.getCacheDir(), "temp");
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        File tempFile = new File(tempFolder, fileName);

        OutputStream outputStream = new FileOutputStream(tempFile);
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.flush();
        outputStream.close();

        // The authority must match a declared FileProvider whose paths cover this cache folder.
        // Otherwise getUriForFile throws IllegalArgumentException, which the caller's IOException
        // handler does not catch.
        return FileProvider.getUriForFile(context, "br.com.calleria.provider", tempFile);
    }

    public static Uri getLogoImageUri(Context context) {
        String pathLogo = PathUtils.getPastaArquivosLOGO();

        // listFiles gives no ordering, so when there are several valid images, which one is
        // returned is not fixed.
        for (File f : new File(pathLogo).listFiles()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is decoded, so the dimensions are read without allocating pixels.
            // outWidth and outHeight stay -1 when the file is not a decodable image.
            options.inJustDecodeBounds = true;
            // The path is built by plain concatenation, so the folder path must end with a
            // separator.
            final String path = pathLogo + f.getName();
            BitmapFactory.decodeFile(path, options);

            if (options.outWidth != -1 && options.outHeight != -1) {
                return Uri.fromFile(new File(path));
            } else {
                if (new File(path).exists()) {
                    // Undecodable files are deleted as a side effect, so a lookup can change the
                    // folder contents.
                    new File(path).delete();
                }
            }
        }
        return null;
    }

    private static void aplicarCorFundo(View v, String corStr) {
        // Any parse failure, such as a malformed color string, is swallowed, and the view keeps
        // the color from the layout.
        try {
            int cor = Color.parseColor(corStr);
            v.setBackgroundColor(cor);
        } catch (Exception ignored) {
        }
    }

    private static void aplicarCorTexto(TextView tv, String corStr) {
        try {
            int cor = Color.parseColor(corStr);
            tv.setTextColor(cor);
        } catch (Exception ignored) {
        }
    }

    /**
     * Several views share one parameter. For example, the general font color sets the divider
     * background and the code, unit, date and company texts together.
     */
    private static void aplicarCoresPersonalizadas(FrmListaDivulgacaoFotoLayoutHolder holder) {
        Parametros parametros = Utilitarios.getParametros();

        // Fundo
        aplicarCorFundo(holder.root, parametros.getCorCompartilharImgFundo());
        aplicarCorFundo(holder.header, parametros.getCorCompartilharImgFundo());
        aplicarCorFundo(holder.informacoes, parametros.getCorCompartilharImgFundo());
        aplicarCorFundo(holder.areaProduto, parametros.getCorCompartilharImgFundoImg());
        aplicarCorFundo(holder.precoContainer, parametros.getCorCompartilharImgFundoPreco());
        aplicarCorFundo(holder.footer, parametros.getCorCompartilharImgFundoRodape());
        aplicarCorFundo(holder.divisor, parametros.getCorCompartilharImgFonteGeral());

        // Títulos
        aplicarCorTexto(holder.textViewTitulo, parametros.getCorCompartilharImgFundoPreco());
        aplicarCorTexto(holder.textViewSubtitulo, parametros.getCorCompartilharImgFonteProduto());

        // Descrição
        aplicarCorTexto(holder.textViewDescricao, parametros.getCorCompartilharImgFonteProduto());
        aplicarCorTexto(holder.textViewsubDesricao, parametros.getCorCompartilharImgFonteProdutoSubdescricao());

        //por apenas
        aplicarCorTexto(holder.textViewPorApenas, parametros.getCorCompartilharImgFonteGeral());

        //preço
        aplicarCorTexto(holder.textViewPrecoPrefixo, parametros.getCorCompartilharImgFontePreco());
        aplicarCorTexto(holder.textViewPreco, parametros.getCorCompartilharImgFontePreco());

        //preço sub legenda
        aplicarCorTexto(holder.textViewPrecoSubLegenda, parametros.getCorCompartilharImgFontePrecoTributos());

        //Codigo
        aplicarCorTexto(holder.textViewCodigo, parametros.getCorCompartilharImgFonteGeral());

        //Unidade
        aplicarCorTexto(holder.textViewUnidade, parametros.getCorCompartilharImgFonteGeral());

        //Data e Hora
        aplicarCorTexto(holder.textViewDataHora, parametros.getCorCompartilharImgFonteGeral());

        //Empresa
        aplicarCorTexto(holder.textViewEmpresa, parametros.getCorCompartilharImgFonteGeral());
    }

    private static void aplicarTituloSubtitulo(FrmListaDivulgacaoFotoLayoutHolder holder) {
        Parametros parametros = Utilitarios.getParametros();

        holder.textViewTitulo.setText(parametros.getTextoCompartilharImgTitulo());
        holder.textViewSubtitulo.setText(parametros.getTextoCompartilharImgSubTitulo());
    }
}
