/*
 * Decodes, re-encodes, rotates and draws over bitmaps, and sets up the two image-loading
 * libraries. ImageLoaderInit builds ARGB_8888 options with DisplayImagemOptions, passes them to
 * ImageLoaderConfiguration and starts Universal Image Loader with emptied caches. addWaterMark and
 * addTouchableHighlight share one percentage box calculation that turns each item's position and
 * distance values into a rectangle drawn on a copy of the page bitmap. setTextAndRotationImagem
 * chains load, EXIF rotation through rotate, text stamping and overwrite of the same file in a
 * background task, and setImagemProduto binds a product thumbnail through Glide.
 */
package br.com.calleria.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import br.com.calleria.R;
import br.com.calleria.dto.EncartePaginasProdutosBase;
import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;
import br.com.calleria.widget.WidgetWaitCursor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class ImageTools {

    public ImageTools() {
    }

    /**
     * Re-encodes the source as JPEG at quality 50 without scaling, so the copy keeps the original
     * pixel size; an undecodable file leaves photo null and the resulting exception is only
     * printed, giving the caller no failure signal.
     */
    public static void ImagemMiniatura(String caminhoOrigem, String caminhoDestino) {
        Bitmap photo = BitmapFactory.decodeFile(caminhoOrigem);
        try {
            FileOutputStream out = new FileOutputStream(caminhoDestino);
            photo.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call empties the disk and memory caches after init, discarding anything cached
     * earlier; the returned options are the same ones set as the loader default.
     */
    public static DisplayImageOptions ImageLoaderInit(){
        DisplayImageOptions mOptions = DisplayImagemOptions(Bitmap.Config.ARGB_8888);
        ImageLoader.getInstance().init(ImageLoaderConfiguration(mOptions));
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        return mOptions;
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, halving memory for
     * opaque photos.
     */
    public static DisplayImageOptions DisplayImagemOptions(){
        return  new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_help2)
                .showImageForEmptyUri(R.drawable.ic_error)
                .showImageOnFail(R.drawable.icon_error)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static DisplayImageOptions DisplayImagemOptions(Bitmap.Config bitmapConfig){
        return  new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_help2)
                .showImageForEmptyUri(R.drawable.ic_error)
                .showImageOnFail(R.drawable.icon_error)
                .resetViewBeforeLoading(true)
                .bitmapConfig(bitmapConfig)
                .build();
    }

    public static DisplayImageOptions DisplayImagemOptions(Bitmap.Config bitmapConfig, int imgOnFail){
        return  new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_help2)
                .showImageForEmptyUri(R.drawable.ic_error)
                .showImageOnFail(imgOnFail)
                .resetViewBeforeLoading(true)
                .bitmapConfig(bitmapConfig)
                .build();
    }

    /**
     * The LRU memory cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    public static ImageLoaderConfiguration ImageLoaderConfiguration (DisplayImageOptions mOptions){
        return new ImageLoaderConfiguration.Builder(AppJCom.getContext())
                .defaultDisplayImageOptions(mOptions)
                .threadPriority(Thread.MAX_PRIORITY)
                .memoryCache(new LruMemoryCache(50 * 1024 * 1024))
                .build();
    }

    /**
     * Returns a new bitmap holding background with the sold-out drawable stamped once per item;
     * background is only read, and an empty list yields a plain copy.
     */
    public static Bitmap addWaterMark(Bitmap background, Context context, List<EncartePaginasProdutosBase> itensWaterMark, int imgLarguraRedesenho, int imgAlturaRedesenho) {

        int w = background.getWidth();
        int h = background.getHeight();

        Bitmap result = Bitmap.createBitmap(w , h, Objects.requireNonNull(background.getConfig()));

        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(background, 0, 0, null);

        for (EncartePaginasProdutosBase vItensWaterMark : itensWaterMark){

            // Each value is a percentage: the left edge and box width (mAltura) scale with h, the
            // top edge and box height (mLargura) with w. With h = 1000, PosicaoX = 10 and
            // DistanciaX = 20, xInicial = 100 and mAltura = 200.
            float perX = (vItensWaterMark.getPosicaoX() / (float) 100);
            float xInicial = h * perX;

            float perY = (vItensWaterMark.getPosicaoY() / (float) 100);
            float yInicial = w * perY;

            float perDX = (vItensWaterMark.getDistanciaX() / (float) 100);
            float mAltura = h * perDX;

            float perDY = (vItensWaterMark.getDistanciaY() / (float) 100);
            float mLargura = w * perDY;

            // Decoded anew per item because getResizedBitmap recycles its input; the resized stamp
            // is recycled after drawing.
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.esgotado);

            bm = getResizedBitmap(bm, (int)mAltura);

            Log.i("xInicial", "perX = " + xInicial + " perDY = " + mLargura + " getWidth = " + bm.getWidth());
            Log.i("yInicial", "perY = " + yInicial + " perDX = " + mAltura + " getHeight = " + bm.getHeight());


            // Centres the stamp in the box: with mAltura = 200 the stamp is 100 wide, so pX = 100
            // + 100 - 50 = 150; the stamp halves use integer division.
            float pX = (xInicial + (mAltura / (float)2) - (bm.getWidth() / 2));
            float pY = (yInicial + (mLargura / (float)2) - (bm.getHeight() / 2));

            Log.i("perX", String.valueOf(pX));
            Log.i("perY", String.valueOf(pY));

            canvas.drawBitmap(bm, (int)pX, (int)pY, null);
            bm.recycle();
        }
        return result;
    }

    /**
     * Same box calculation as addWaterMark, but each box gets a translucent fill and a 3-pixel
     * outline in backgroundHexWaterMark; a malformed hex makes Color.parseColor throw
     * IllegalArgumentException and aborts the whole call.
     */
    public static Bitmap addTouchableHighlight(Bitmap background, Context context, List<EncartePaginasProdutosBase> itensWaterMark, int imgLarguraRedesenho, int imgAlturaRedesenho, String backgroundHexWaterMark) {

        int w = background.getWidth();
        int h = background.getHeight();

        Bitmap result = Bitmap.createBitmap(w , h, background.getConfig());

        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(background, 0, 0, null);

        Paint mPaint = new Paint();

        Paint mPaintBackground = new Paint();

        for (EncartePaginasProdutosBase vItensWaterMark : itensWaterMark){

            float perX = (vItensWaterMark.getPosicaoX() / (float) 100);
            float xInicial = h * perX;

            float perY = (vItensWaterMark.getPosicaoY() / (float) 100);
            float yInicial = w * perY;

            float perDX = (vItensWaterMark.getDistanciaX() / (float) 100);
            float mAltura = h * perDX;

            float perDY = (vItensWaterMark.getDistanciaY() / (float) 100);
            float mLargura = w * perDY;

            mPaintBackground.setStyle(Paint.Style.FILL);
            mPaintBackground.setAntiAlias(true);
            mPaintBackground.setFilterBitmap(true);
            mPaintBackground.setDither(true);
            mPaintBackground.setColor(Color.parseColor(backgroundHexWaterMark));
            // setColor also resets alpha from the colour, so setAlpha must follow it to make the
            // fill 60 of 255, about 24 percent opaque.
            mPaintBackground.setAlpha(60);
            mPaintBackground.setStrokeWidth((float) 10.0);
            canvas.drawRect(xInicial, yInicial, xInicial + mAltura, yInicial + mLargura, mPaintBackground);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.parseColor(backgroundHexWaterMark));
            mPaint.setStrokeWidth((float) 3.0);
            canvas.drawRect(xInicial ,yInicial, xInicial + mAltura, yInicial + mLargura, mPaint);
        }

        return result;
    }

    /**
     * Recycles bm, so the caller must not use the bitmap it passed in after this returns.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int porcentagem){
        int width = bm.getWidth();
        int height = bm.getHeight();

        float media = (float)porcentagem / (float)2;

        // Target width is half the given size; height keeps the original aspect ratio
        float newWidth = media;
        // Equals media * height / width: for porcentagem 200 and a 400 x 300 bitmap, media = 100
        // and newHeight = 100 * 100 / 400 * 300 / 100 = 75, giving 100 x 75.
        float newHeight = media * 100 / width * height / 100;

        Matrix matrix = new Matrix();
        matrix.postScale( newWidth / width, newHeight / height);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        bm.recycle();
        return resizedBitmap;
    }

    /**
     * Returns a filtered rotated copy whose width and height swap for 90 or 270 degrees; the
     * source is not recycled, so the caller still owns it.
     */
    public static Bitmap rotate(Bitmap bitmapOrigem, int graus){
        int width   = bitmapOrigem.getWidth();
        int height  = bitmapOrigem.getHeight();

        Matrix matrix = new Matrix();
        matrix.setRotate(graus);
        return Bitmap.createBitmap(bitmapOrigem, 0, 0, width, height, matrix, true);
    }


    /**
     * Runs the chain in the task's doInBackground and posts threadFinalizada to mHandler from
     * onPostExecute.
     */
    public static void setTextAndRotationImagem(final String text, final String path, final Handler mHandler, Context ctx, Runnable threadFinalizada){
        new WidgetWaitCursor(ctx, mHandler) {
            @Override
            protected Void doInBackground(Void... params) {
                // Order matters: the EXIF tag is read from path, so rotation must run before
                // criarArquivoNovo overwrites that file.
                criarArquivoNovo(criarMarcarDagua(rotacionarImagem(carregarImagem())));
                return null;
            }

            // Copies to a mutable bitmap because a Canvas can only draw on a mutable one; a null
            // config falls back to ARGB_8888 so copy has a format.
            private Bitmap carregarImagem(){
                Bitmap bitmap = BitmapFactory.decodeFile(path);

                Bitmap.Config bitmapConfig = bitmap.getConfig();
                if(bitmapConfig == null) {
                    bitmapConfig = Bitmap.Config.ARGB_8888;
                }
                return bitmap.copy(bitmapConfig, true);
            }

            private Bitmap rotacionarImagem(Bitmap bitmap){
                Bitmap finalBitmap = bitmap;
                try {
                    ExifInterface exif = new ExifInterface(path);

                    // Only the three pure rotation values change the bitmap; normal, undefined and
                    // mirrored orientations, or any exception reading the tag, keep it as loaded.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                    switch(orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            finalBitmap = ImageTools.rotate(bitmap, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            finalBitmap = ImageTools.rotate(bitmap, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            finalBitmap = ImageTools.rotate(bitmap, 270);
                            break;
                    }
                } catch (Exception ignored) {

                }
                return finalBitmap;
            }

            private void criarArquivoNovo(Bitmap bitmap){
                try {
                    // Overwrites the source with JPEG at quality 100; an IOException is swallowed,
                    // so the completion callback still runs after a failed write.
                    FileOutputStream out = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    bitmap.recycle();
                    out.close();
                } catch (IOException e) {

                }
            }

            private Bitmap criarMarcarDagua(Bitmap bitmap){
                try {
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.RED);
                    paint.setTextSize(28);

                    Rect bounds = new Rect();
                    paint.getTextBounds(text, 0, text.length(), bounds);
                    // The baseline sits 320 pixels left of the right edge and 20 above the bottom
                    // at a fixed 28-pixel size; drawing errors are ignored and the bitmap is saved
                    // unmarked.
                    int x = bitmap.getWidth() - 320;
                    int y = bitmap.getHeight() - 20;

                    canvas.drawText(text, x, y, paint);
                } catch (Exception ignored) {

                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mHandler.post(threadFinalizada);
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * Clicking the frame opens the product photo screen with CODPRODUTO in the extras, but only
     * for a non-empty code.
     */
    public static void setImagemProduto(final Context context, final String codProduto, String nomeArquivo, FrameLayout frameLayout, ImageView imgProduto){

        frameLayout.setOnClickListener(v -> {
            if (codProduto != null && !codProduto.isEmpty()) {
                Bundle bContext = new Bundle();
                bContext.putString("CODPRODUTO", codProduto);
                Intent itFrmVisualizarFotoProduto = new Intent(context, FrmVisualizarFotoProduto.class);
                itFrmVisualizarFotoProduto.putExtras(bContext);
                context.startActivity(itFrmVisualizarFotoProduto);
            }
        });

        // Clearing first cancels any pending load on this view, so a recycled row does not later
        // show another product's image.
        Glide.with(context).clear(imgProduto);

        // A null or empty file name passes a null model, so Glide shows the fallback; placeholder,
        // error and fallback all use the drawable LayoutCalculos picks for the photo background.
        Glide.with(context)
                .load(nomeArquivo == null || nomeArquivo.isEmpty() ? null : new File(PathUtils.getPastaArquivosFotoMiniatura(), nomeArquivo))
                .placeholder(LayoutCalculos.getInstance().getDefaultSemImagemResource())
                .error(LayoutCalculos.getInstance().getDefaultSemImagemResource())
                .fallback(LayoutCalculos.getInstance().getDefaultSemImagemResource())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(imgProduto);
    }
}
