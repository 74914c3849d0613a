/*
 * Implements an Android drawing surface where touches draw freehand strokes, lines, chained lines,
 * rectangles, squares, circles, triangles and text into an off-screen bitmap, and erasing is done
 * by painting white. Each touch event first sets up both paints and the text and color panels from
 * the current shape code, then goes to a per-shape handler. Handlers snapshot the bitmap on
 * touch-down, set isDrawing so onDraw paints a live preview, and commit the final shape into
 * mCanvas on release. The bitmap is loaded from the photo path, or created blank, in
 * onSizeChanged, so the path should be set before layout. Undo and redo keep lists of bitmap
 * snapshots and toggle injected buttons; those buttons and the panels must be set through the
 * setters before any touch or history call.
 */
package br.com.calleria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import br.com.calleria.R;
import br.com.calleria.util.Utilitarios;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {
    /**
     * Shape codes stored by setTipo and matched in onTouchEvent and onDraw; APAGAR erases by
     * drawing white freehand strokes.
     */
    public static final int  APAGAR           = 0;
    public static final int  LINHA            = 1;
    public static final int  TRACADO          = 2;
    public static final int  LINHA_CONTINUO   = 3;
    public static final int  RETANGULO        = 4;
    public static final int  QUADRADO         = 5;
    public static final int  CIRCULO          = 6;
    public static final int  TRIANGULO        = 7;
    public static final int  TEXTO            = 8;

    /**
     * Stroke widths in pixels: 15 for erasing, 2 for shapes and freehand, 1 while in text mode.
     */
    public static final float TAMANHO_PONTO_APAGAR = 15.0f;
    public static final float TAMANHO_PONTO_GERAL  = 2.0f;
    public static final float TAMANHO_PONTO_TEXTO  = 1.0f;

    /**
     * Minimum movement in pixels, on either axis, before a line preview is shown or a freehand
     * path is extended.
     */
    public static final float TOUCH_TOLERANCE = 4;
    /**
     * Cap on stored snapshots; backup drops the oldest undo entry once ten are held.
     */
    public static final int   QUANTIDADE_BKPS = 10;

    protected Context  mContext;
    private String   mArquivoDaFoto;
    /**
     * Counts finished gestures (each ACTION_UP) since the last novo call.
     */
    private int      mAlteracao;
    /**
     * Set to 1 by novo and cleared on any later ACTION_UP, so it is 1 only while the canvas has
     * been cleared and not drawn on since.
     */
    private int      mApagado    = 0;
    /**
     * Becomes true only when onSizeChanged decodes the photo file successfully.
     */
    private boolean  mCarregouArquivoPedido;
    private int      mCurrentColor;
    private int      mCurrentShape;

    protected boolean isDrawing      = false;
    protected boolean isDrawingEnded = false;

    /**
     * Committed drawing; mCanvas always targets it, and undo, redo and novo swap in a new bitmap
     * with setBitmap.
     */
    protected Bitmap                 mBitmap;
    protected Bitmap                 mBitmapBkp;
    protected List<Bitmap>           mlistBitmapBkpDesfazer;
    protected List<Bitmap>           mlistBitmapBkpRefazer;
    protected Canvas                 mCanvas;
    protected Path                   mPath;
    /**
     * mPaint draws previews, freehand strokes and text; mPaintFinal draws committed shapes.
     * onTouchEvent gives both the same color and width on every event.
     */
    protected Paint                  mPaint;
    protected Paint                  mPaintFinal;

    /**
     * Triangle progress; it is raised on both down and up events, so two taps of a full gesture
     * each add two.
     */
    private int   countTouch     = 0;
    /**
     * Second corner of the triangle, saved when the first side is released.
     */
    private float basexTriangle  = 0;
    private float baseyTriangle  = 0;

    protected float mx;
    protected float my;
    protected float mStartX;
    protected float mStartY;
    /**
     * End of the last chained segment; (0,0) means no chain is in progress, and reset restores it.
     */
    protected float mFimX;
    protected float mFimY;

    ImageButton   btnDesfazer;
    ImageButton   btnRefazer;
    LinearLayout  llytCaixaTexto;
    LinearLayout  llytCaixaCores;
    ImageButton   btnCaixaTexto;
    EditText      editCaixaTexto;
    /**
     * Last size passed to onSizeChanged, used by novo to build a blank bitmap of that size.
     */
    int w,h;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        init();
    }

    public DrawingView(Context context) {
        super(context);
        mContext = context;
        init();
    }



    public DrawingView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context,attrs,defStyle);
        mContext = context;
        init();
    }

    public int getApagado() {
        return mApagado;
    }

    public void setApagado(int mApagado) {
        this.mApagado = mApagado;
    }

    public boolean isCarregouArquivoPedido() {
        return mCarregouArquivoPedido;
    }

    public void setCarregouArquivoPedido(boolean carregouArquivoPedido) {
        mCarregouArquivoPedido = carregouArquivoPedido;
    }

    public void setTipo(int current) {
        mCurrentShape = current;
    }

    public void setCor(int _mCurrentColor) {
        mCurrentColor = _mCurrentColor;
    }

    public void setArquivoDaFoto(String arquivo) {
        mArquivoDaFoto = arquivo;
    }

    public String getArquivoDaFoto() {
        return mArquivoDaFoto;
    }

    public void setBtnRefazer(ImageButton btnRefazer) {
        this.btnRefazer = btnRefazer;
    }

    public void setBtnDesfazer(ImageButton btnDesfazer) {
        this.btnDesfazer = btnDesfazer;
    }

    public void setLlytCaixaTexto(LinearLayout llytCaixaTexto) {
        this.llytCaixaTexto = llytCaixaTexto;
    }

    public void setBtnCaixaTexto(ImageButton btnCaixaTexto) {
        this.btnCaixaTexto = btnCaixaTexto;
    }

    public void setEditCaixaTexto(EditText editCaixaTexto) {
        this.editCaixaTexto = editCaixaTexto;
    }

    public void setLlytCaixaCores(LinearLayout llytCaixaCores) {
        this.llytCaixaCores = llytCaixaCores;
    }

    /**
     * Both paints get the same round-joined, anti-aliased stroke setup; colors and widths are set
     * later, per touch event.
     */
    protected void init() {
        mPath = new Path();

        mPaint = new Paint(Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(TAMANHO_PONTO_GERAL);


        mPaintFinal = new Paint(Paint.DITHER_FLAG);
        mPaintFinal.setAntiAlias(true);
        mPaintFinal.setDither(true);
        mPaintFinal.setStyle(Paint.Style.STROKE);
        mPaintFinal.setStrokeJoin(Paint.Join.ROUND);
        mPaintFinal.setStrokeCap(Paint.Cap.ROUND);
        mPaintFinal.setStrokeWidth(TAMANHO_PONTO_GERAL);

        mlistBitmapBkpDesfazer = new ArrayList<Bitmap>();
        mlistBitmapBkpRefazer = new ArrayList<Bitmap>();
    }

    /**
     * Drops the current path, any half-drawn triangle (countTouch) and any chained-line end point,
     * then shows the color panel for every tool except the eraser. Both panels must already be
     * injected.
     */
    public void reset() {
        mPath = new Path();
        countTouch = 0;
        mFimX = 0;
        mFimY = 0;
        if( mCurrentShape == APAGAR ) {
            //configura estilo APAGAR
            llytCaixaTexto.setVisibility(View.GONE);
            llytCaixaCores.setVisibility(View.GONE);
        }
        else {
            llytCaixaTexto.setVisibility(View.GONE);
            llytCaixaCores.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called on each gesture's touch-down, so the snapshot holds the drawing as it was before the
     * stroke. When ten snapshots are held, the oldest is removed first, keeping the list at the
     * cap. A new edit starts a new branch of history, so the redo list is cleared. The stored copy
     * is mutable ARGB_8888, so later drawing on mBitmap does not change it.
     */
    public void backup() {
        if( mlistBitmapBkpDesfazer.size() >= QUANTIDADE_BKPS ) {
            mlistBitmapBkpDesfazer.remove(0);
            btnRefazer.setEnabled(false);
            btnRefazer.setImageResource(R.drawable.ic_desenho_tecnico_refazer_desabilitado);
        }
        btnDesfazer.setEnabled(true);
        btnDesfazer.setImageResource(R.drawable.ic_desenho_tecnico_desfazer);
        mlistBitmapBkpDesfazer.add(mBitmap.copy(Bitmap.Config.ARGB_8888,true));
        mlistBitmapBkpRefazer.clear();
    }

    /**
     * Writes mBitmap as PNG to the photo path, where the quality argument of 100 has no effect
     * because PNG is lossless. Any failure, including a missing path, is printed and reported as
     * false; the stream is closed in the finally block either way.
     */
    public boolean salvar() {
        FileOutputStream saida = null;
        try {
            saida = new FileOutputStream(mArquivoDaFoto);
            mBitmap.compress(Bitmap.CompressFormat.PNG,100,saida);
            return true;
        } catch (Exception erro) {
            erro.printStackTrace();
            return false;
        } finally {
            if( saida != null ) {
                try {
                    saida.close();
                } catch (IOException erro2) {
                    erro2.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves the current bitmap object itself onto the redo list, pops the newest undo snapshot and
     * installs a mutable copy of it, so the stored snapshot stays unchanged. The redo list drops
     * its oldest entry only once it holds more than ten. Afterwards, an empty undo list disables
     * the undo button and re-enables redo if it has entries.
     */
    public void desfazer() {
        if (mlistBitmapBkpDesfazer.size() > 0) {
            btnRefazer.setEnabled(true);
            btnRefazer.setImageResource(R.drawable.ic_desenho_tecnico_refazer);

            if (mlistBitmapBkpRefazer.size() > QUANTIDADE_BKPS) {
                mlistBitmapBkpRefazer.remove(0);
            }
            mlistBitmapBkpRefazer.add(mBitmap);

            mBitmapBkp = mlistBitmapBkpDesfazer.get(mlistBitmapBkpDesfazer
                    .size() - 1);
            mlistBitmapBkpDesfazer
                    .remove(mlistBitmapBkpDesfazer.size() - 1);
            if (mBitmapBkp != null) {
                mBitmap = mBitmapBkp.copy(Bitmap.Config.ARGB_8888,true);
                mCanvas.setBitmap(mBitmap);
                invalidate();
            }
        }

        if (mlistBitmapBkpDesfazer.size() == 0) {
            btnDesfazer.setEnabled(false);
            btnDesfazer.setImageResource(R.drawable.ic_desenho_tecnico_desfazer_desabilitado);

            if (mlistBitmapBkpRefazer.size() > 0) {
                btnRefazer.setEnabled(true);
                btnRefazer.setImageResource(R.drawable.ic_desenho_tecnico_refazer);
            }
        }

    }

    /**
     * Mirror of desfazer: pushes the current bitmap onto the undo list, with no cap applied here,
     * and restores a copy of the newest redo entry. When the redo list becomes empty, redo is
     * disabled and undo stays enabled while snapshots remain.
     */
    public void refazer() {
        if( mlistBitmapBkpRefazer.size() > 0 ) {
            btnDesfazer.setEnabled(true);
            btnDesfazer.setImageResource(R.drawable.ic_desenho_tecnico_desfazer);

            mlistBitmapBkpDesfazer.add(mBitmap);

            mBitmapBkp = mlistBitmapBkpRefazer
                    .get(mlistBitmapBkpRefazer.size() - 1);
            mlistBitmapBkpRefazer.remove(mlistBitmapBkpRefazer.size() - 1);
            if (mBitmapBkp != null) {
                mBitmap = mBitmapBkp.copy(Bitmap.Config.ARGB_8888,true);
                mCanvas.setBitmap(mBitmap);
                invalidate();
            }
        }

        if (mlistBitmapBkpRefazer.size() == 0) {
            btnRefazer.setEnabled(false);
            btnRefazer
                    .setImageResource(R.drawable.ic_desenho_tecnico_refazer_desabilitado);

            if (mlistBitmapBkpDesfazer.size() > 0) {
                btnDesfazer.setEnabled(true);
                btnDesfazer
                        .setImageResource(R.drawable.ic_desenho_tecnico_desfazer);
            }
        }
    }

    /**
     * Replaces the drawing with a blank bitmap of the last known size and clears both histories.
     * It needs onSizeChanged to have run first, since w and h start at 0 and createBitmap rejects
     * zero sizes.
     */
    public void novo() {
        mApagado = 1;
        mAlteracao = 0;
        mBitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBitmap);
        btnDesfazer.setImageResource(R.drawable.ic_desenho_tecnico_desfazer_desabilitado);
        btnRefazer.setImageResource(R.drawable.ic_desenho_tecnico_refazer_desabilitado);
        mlistBitmapBkpRefazer.clear();
        mlistBitmapBkpDesfazer.clear();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int _w, int _h, int oldw, int oldh) {
        super.onSizeChanged(_w, _h, oldw, oldh);

        // Only the first size change builds the bitmap and canvas; later resizes keep the existing
        // drawing and only update w and h.
        if (mBitmap == null)
        {
            try {
                // decodeFile returns null when the file cannot be read, so the chained copy throws
                // and the catch block creates a blank bitmap of the view size instead. The
                // loaded-file flag is set only on success.
                mBitmap = BitmapFactory.decodeFile(mArquivoDaFoto).copy(Bitmap.Config.ARGB_8888,true);
                mCarregouArquivoPedido = true;
            }
            catch( Exception erro ) {
                mBitmap = Bitmap.createBitmap(_w, _h, Bitmap.Config.ARGB_8888);
            }
            // The single canvas for the view's lifetime; other methods retarget it rather than
            // creating a new one.
            mCanvas = new Canvas(mBitmap);
        }
        w = _w;
        h = _h;

    }

    public int getAlteracao() {
        return mAlteracao;
    }

    /**
     * Checks only whether a file exists at the photo path, not whether it holds a valid image.
     */
    public boolean isDesenhoTecnicoExiste() {
        File f = new File( mArquivoDaFoto );
        return f.exists();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The committed bitmap is drawn first and the live preview on top, so previews never touch
        // the stored drawing until release.
        canvas.drawBitmap(mBitmap,0,0,mPaint);
        if( mCurrentShape == TEXTO) {
            // Text is drawn filled and shapes stroked, so the style is set again on every frame
            // from the current tool.
            mPaint.setStyle(Paint.Style.FILL);
        }
        else{
            mPaint.setStyle(Paint.Style.STROKE);
        }
        // Desenha a forma atual durante a interação do usuário
        if (isDrawing) {
            // Freehand and eraser have no case here because their handlers paint straight into
            // mCanvas on each move.
            switch (mCurrentShape) {
                case LINHA:
                    onDrawLine(canvas);
                    break;
                case LINHA_CONTINUO:
                    onDrawLineContinua(canvas);
                    break;
                case RETANGULO:
                    onDrawRectangle(canvas);
                    break;
                case QUADRADO:
                    onDrawSquare(canvas);
                    break;
                case CIRCULO:
                    onDrawCircle(canvas);
                    break;
                case TRIANGULO:
                    onDrawTriangle(canvas);
                    break;
                case TEXTO:
                    onDrawTexto(canvas);
                    break;
            }
        }
    }

    /**
     * Preview of a straight line from the touch-down point; it stays hidden until the finger moves
     * at least 4 pixels on some axis.
     */
    private void onDrawLine(Canvas canvas) {
        float dx = Math.abs(mx - mStartX);
        float dy = Math.abs(my - mStartY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
            canvas.drawLine(mStartX, mStartY, mx, my, mPaint);
    }

    /**
     * While a chain is active, the preview starts from the previous segment's end instead of the
     * touch-down point, so segments join up.
     */
    private void onDrawLineContinua(Canvas canvas) {
        if( mFimX == 0 && mFimY ==0 ){
            float dx = Math.abs(mx - mStartX);
            float dy = Math.abs(my - mStartY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
                canvas.drawLine(mStartX, mStartY, mx, my, mPaint);
        }
        else {
            float dx = Math.abs(mx - mFimX);
            float dy = Math.abs(my - mFimY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
                canvas.drawLine(mFimX, mFimY, mx, my, mPaint);
        }
    }

    /**
     * During the first gesture (count 1 or 2) it previews the first side; during the second tap
     * (count 3) it previews both closing sides from the finger to the first and second corners.
     */
    private void onDrawTriangle(Canvas canvas) {
        if( countTouch < 3 ) {
            canvas.drawLine(mStartX,mStartY,mx,my,mPaint);
        }
        else if( countTouch == 3 ){
            canvas.drawLine(mx, my, mStartX, mStartY, mPaint);
            canvas.drawLine(mx, my, basexTriangle, baseyTriangle, mPaint);
        }

    }

    /**
     * Circle centered on the touch-down point with the finger distance as radius.
     */
    private void onDrawCircle(Canvas canvas) {
        canvas.drawCircle(mStartX, mStartY, calculateRadius(mStartX, mStartY,
                                    mx, my), mPaint);
    }

    private void onDrawRectangle(Canvas canvas) {
        drawRectangle(canvas, mPaint);
    }

    /**
     * The square preview reuses the rectangle drawing because move events have already squared mx
     * and my in adjustSquare.
     */
    private void onDrawSquare(Canvas canvas) {
        onDrawRectangle(canvas);
    }

    private void onDrawTexto(Canvas canvas) {
        float dx = Math.abs(mx - mStartX);
        float dy = Math.abs(my - mStartY);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mx = event.getX();
        my = event.getY();

        // Eraser mode paints white at width 15 and hides both panels.
        if( mCurrentShape == APAGAR ) {
            //configura estilo APAGAR
            mPaint.setColor(getContext().getResources().getColor(android.R.color.white));
            mPaintFinal.setColor(getContext().getResources().getColor(android.R.color.white));
            mPaint.setStrokeWidth(TAMANHO_PONTO_APAGAR);
            mPaintFinal.setStrokeWidth(TAMANHO_PONTO_APAGAR);
            llytCaixaTexto.setVisibility(View.GONE);
            llytCaixaCores.setVisibility(View.GONE);
        }
        else {
            mPaint.setColor(mCurrentColor);
            mPaintFinal.setColor(mCurrentColor);
            // Text mode shows the text box in place of the color panel; other tools show the color
            // panel.
            if( mCurrentShape == TEXTO ) {
                mPaint.setStrokeWidth(TAMANHO_PONTO_TEXTO);
                mPaintFinal.setStrokeWidth(TAMANHO_PONTO_TEXTO);
                llytCaixaTexto.setVisibility(View.VISIBLE);
                llytCaixaCores.setVisibility(View.GONE);
            }
            else {
                mPaint.setStrokeWidth(TAMANHO_PONTO_GERAL);
                mPaintFinal.setStrokeWidth(TAMANHO_PONTO_GERAL);
                llytCaixaTexto.setVisibility(View.GONE);
                llytCaixaCores.setVisibility(View.VISIBLE);
            }
        }
        // The eraser shares the freehand handler, so erasing is a smooth white stroke.
        switch (mCurrentShape) {
            case LINHA:
                onTouchEventLine(event);
                break;
            case LINHA_CONTINUO:
                onTouchEventLineContinue(event);
                break;
            case TRACADO: //Traçado/mão-livre
                onTouchEventSmoothLine(event);
                break;
            case RETANGULO:
                onTouchEventRectangle(event);
                break;
            case QUADRADO:
                onTouchEventSquare(event);
                break;
            case CIRCULO:
                onTouchEventCircle(event);
                break;
            case TRIANGULO:
                onTouchEventTriangle(event);
                break;
            case TEXTO:
                onTouchText(event);
                break;
            case APAGAR:
                onTouchEventSmoothLine(event);
                break;
        }
        // Every release, whatever the tool, counts as a change and clears the erased flag.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mAlteracao++;
            mApagado = 0;
        }

        return true;
    }

    /**
     * The line is drawn only as a preview until release, when it is committed from the touch-down
     * point to the release point with mPaintFinal.
     */
    private void onTouchEventLine(MotionEvent event) {
        switch( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                backup();
                isDrawing = true;
                mStartX = mx;
                mStartY = my;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                isDrawing = false;
                mCanvas.drawLine(mStartX,mStartY,mx,my,mPaintFinal);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
        }
    }

    /**
     * Smooths freehand input with quadratic curves: the previous point is the control point and
     * the midpoint to the new point is the end. Example: from (0,0) a move to (10,0) passes the
     * 4-pixel tolerance, adds quadTo(0,0,5,0) and makes (10,0) the new previous point.
     */
    private void onTouchEventSmoothLine(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                backup();
                isDrawing = true;
                mStartX = mx;
                mStartY = my;
                mPath.reset();
                mPath.moveTo(mx, my);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(mx - mStartX);
                float dy = Math.abs(my - mStartY);
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    mPath.quadTo(mStartX, mStartY, (mx + mStartX) / 2F, (my + mStartY) / 2F);
                    mStartX = mx;
                    mStartY = my;
                }

                // The growing path is drawn into the bitmap on every move, so the stroke shows
                // without a preview case in onDraw.
                mCanvas.drawPath(mPath, mPaint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                isDrawing = false;
                // Closes the curve at the last accepted point and commits it, then clears the path
                // for the next stroke.
                mPath.lineTo(mStartX, mStartY);
                mCanvas.drawPath(mPath, mPaintFinal);
                mPath.reset();
                invalidate();
                break;
        }
    }

    /**
     * Each release draws one segment and stores its end, so the next gesture's segment begins
     * where this one ended. A segment ending exactly at (0,0) looks like the cleared state, so the
     * next one starts from its own touch-down point.
     */
    private void onTouchEventLineContinue(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                backup();
                isDrawing = true;
                mStartX = mx;
                mStartY = my;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                isDrawing = false;
                if( mFimX == 0 && mFimY ==0 )
                    mCanvas.drawLine(mStartX, mStartY, mx, my, mPaintFinal);
                else
                    mCanvas.drawLine(mFimX, mFimY, mx, my, mPaintFinal);

                mFimX = mx;
                mFimY = my;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
        }
    }

    /**
     * A triangle takes two gestures. Example: the first down makes count 1 (snapshot, first
     * corner), and its release makes count 2, storing the second corner and drawing the first
     * side. The next down makes count 3 (preview on), and its release makes count 4, drawing both
     * sides to the third corner and resetting to 0. Only the first gesture takes a snapshot, so
     * one undo removes the whole triangle.
     */
    private void onTouchEventTriangle(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                countTouch++;
                if( countTouch == 1 ) {
                    backup();
                    isDrawing = true;
                    mStartX = mx;
                    mStartY = my;
                }else if( countTouch == 3 ) {
                    isDrawing = true;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                countTouch++;
                isDrawing = false;
                if( countTouch < 3 ) {
                    basexTriangle = mx;
                    baseyTriangle = my;
                    mCanvas.drawLine(mStartX, mStartY, mx, my, mPaintFinal);
                }
                else if (countTouch >= 3) {
                    mCanvas.drawLine(mx, my, mStartX, mStartY, mPaintFinal);
                    mCanvas.drawLine(mx, my, basexTriangle, baseyTriangle, mPaintFinal);

                    countTouch = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
        }
    }

    /**
     * Commits a circle centered on the touch-down point whose radius is the distance to the
     * release point.
     */
    private void onTouchEventCircle(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                backup();
                isDrawing = true;
                mStartX = mx;
                mStartY = my;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                isDrawing = false;
                mCanvas.drawCircle(mStartX, mStartY, calculateRadius(mStartX,
                        mStartY, mx, my), mPaintFinal);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
        }
    }

    /**
     * Commits the rectangle spanned by the touch-down and release points; drawRectangle orders the
     * corners, so any drag direction works.
     */
    private void onTouchEventRectangle(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                backup();
                isDrawing = true;
                mStartX = mx;
                mStartY = my;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                isDrawing = false;
                drawRectangle(mCanvas, mPaintFinal);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
        }
    }

    /**
     * onTouchEvent reloads mx and my from the raw event each time, so they are squared again on
     * every move and on release before drawing.
     */
    private void onTouchEventSquare(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                backup();
                isDrawing = true;
                mStartX = mx;
                mStartY = my;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                isDrawing = false;
                adjustSquare(mx, my);
                drawRectangle(mCanvas, mPaintFinal);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                adjustSquare(mx, my);
                invalidate();
                break;
        }

    }

    /**
     * On release a listener is attached to the text button. When clicked, it draws the typed text
     * filled, at the configured font size, at mx and my as they are at click time, which is the
     * last touch point. It then hides the keyboard, restores the color panel and empties the text
     * box.
     */
    private void onTouchText(MotionEvent event) {
        switch( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                backup();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                btnCaixaTexto.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setTextSize(Utilitarios.getParametros().getTamanhoFonteDesenhoTecnico());
                        mCanvas.drawText(editCaixaTexto.getText().toString(), mx, my, mPaint);
                        InputMethodManager inputManager = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(
                                editCaixaTexto.getWindowToken(), 0);
                        llytCaixaTexto.setVisibility(View.GONE);
                        llytCaixaCores.setVisibility(View.VISIBLE);
                        invalidate();
                        editCaixaTexto.setText(null);
                    }
                });
                break;
        }

    }

    /**
     * Euclidean distance between two points; for (0,0) and (3,4) it gives 5.
     */
    protected float calculateRadius(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2d) + Math.pow(y1 - y2, 2d));
    }

    /**
     * Orders the corners so drawRect gets left less than right and top less than bottom. Example:
     * start (50,80) and finger (20,100) give the rectangle 20,80,50,100.
     */
    private void drawRectangle(final Canvas canvas, final Paint paint) {
        float max_x = mStartX > mx ? mStartX : mx;
        float min_x = mStartX > mx ? mx : mStartX;
        float max_y = mStartY > my ? mStartY : my;
        float min_y = mStartY > my ? my : mStartY;
        canvas.drawRect(min_x, min_y, max_x, max_y, paint);
    }

    /**
     * Turns the rectangle into a square using the larger of the two drag distances, placing the
     * far corner toward the finger on each axis. Example: start (100,100) and finger (130,110)
     * give max 30, so mx and my both become 130.
     */
    protected void adjustSquare(float x1, float y1) {
        float max = Math.max(Math.abs(mStartX - x1), Math.abs(mStartY - y1));
        mx = mStartX - x1 < 0 ? mStartX + max : mStartX - max;
        my = mStartY - y1 < 0 ? mStartY + max : mStartY - max;
    }
}
