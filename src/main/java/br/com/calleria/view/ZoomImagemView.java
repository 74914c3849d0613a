/*
 * Keeps one Matrix as the image transform. onMeasure fits the image at scale 1, the scale listener
 * multiplies it within minScale and maxScale, and dragging translates it. After each change,
 * fixTrans pulls the image back inside the view. The touch listener passes every event to the
 * scale detector first, tracks a small mode state (none, drag, zoom), applies the matrix, and then
 * passes the event, matrix and action to the PostTouchListener. showHighLight swaps in a marked
 * copy of the bitmap and posts a Runnable that restores the original.
 */
package br.com.calleria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import br.com.calleria.dto.EncartePaginasProdutosBase;
import br.com.calleria.interfaces.PostTouchListener;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.List;

/**
 * Page image of an encarte: fitted to the view, zoomed with two fingers (1x to 3x) and panned
 * while zoomed. matrix, saveScale and origWidth/origHeight (the fitted image size at scale 1)
 * are read by the page to turn a tap into image coordinates. After each touch the
 * PostTouchListener is called; a tap is reported with action ACAO_TOQUE (50).
 *
 * The product areas (setListaItem, percentages of the page) flash in the highlight colour with
 * showHighLight; the sold-out areas (setListaItemEsgotado) get the "esgotado" stamp on the image
 * when the parameter HabilitaLegendaProdutoEsgotadoEncarte is on.
 */
public class ZoomImagemView extends ImageView {

	/**
	 * Passed to the PostTouchListener in place of ACTION_UP when the touch counts as a tap.
	 */
	public static final int ACAO_TOQUE = 50;

	private static final int NENHUM = 0;
	private static final int ARRASTAR = 1;
	private static final int ZOOM = 2;
	// A touch that moved less than this many pixels is a tap.
	private static final int DISTANCIA_TOQUE = 3;

	public Matrix matrix = new Matrix();
	/**
	 * Total zoom relative to the fitted image; 1 means fitted, and onMeasure refits the image only
	 * at that value.
	 */
	public float saveScale = 1f;
	public float origWidth;
	public float origHeight;

	private float minScale = 1f;
	private float maxScale = 3f;
	private int mode = NENHUM;
	private PointF last = new PointF();
	private PointF start = new PointF();
	/**
	 * Reused buffer for the nine matrix values read in fixTrans.
	 */
	private float[] m = new float[9];
	private int viewWidth;
	private int viewHeight;
	private ScaleGestureDetector mScaleDetector;
	private PostTouchListener onPostTouchListener;

	/**
	 * Both lists start empty; the setters store the caller's list as given, and null is handled by
	 * the checks in setImageBitmap and showHighLight.
	 */
	private List<EncartePaginasProdutosBase> listaItem = new ArrayList<EncartePaginasProdutosBase>();
	private List<EncartePaginasProdutosBase> listaItemEsgotado = new ArrayList<EncartePaginasProdutosBase>();
	private String highColor = "#00d2ff";
	private Runnable restaurarImagem;

	public ZoomImagemView(Context context) {
		super(context);
		iniciar(context);
	}

	public ZoomImagemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniciar(context);
	}

	private void iniciar(Context context) {
		super.setClickable(true);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector sees every event first. During a pinch, onScaleBegin sets mode to
				// ZOOM, so the MOVE branch below does not also drag.
				mScaleDetector.onTouchEvent(event);
				PointF curr = new PointF(event.getX(), event.getY());
				int action = event.getAction() & MotionEvent.ACTION_MASK;

				switch (action) {
					case MotionEvent.ACTION_DOWN:
						last.set(curr);
						// start keeps the down point for the tap test at ACTION_UP, while last
						// follows each drag step.
						start.set(last);
						mode = ARRASTAR;
						break;

					case MotionEvent.ACTION_MOVE:
						if (mode == ARRASTAR) {
							float deltaX = curr.x - last.x;
							float deltaY = curr.y - last.y;
							// No drag is applied on an axis where the scaled image fits inside the
							// view. At scale 1 the fitted image fills one side and is smaller on
							// the other, so it cannot be dragged at all.
							float fixTransX = getFixDragTrans(deltaX, viewWidth, origWidth * saveScale);
							float fixTransY = getFixDragTrans(deltaY, viewHeight, origHeight * saveScale);
							matrix.postTranslate(fixTransX, fixTransY);
							// The drag may overshoot an edge; fixTrans pulls it back so no gap
							// opens.
							fixTrans();
							last.set(curr.x, curr.y);
						}
						break;

					case MotionEvent.ACTION_UP:
						mode = NENHUM;
						// Measured from the down point, so a drag that ends near its start also
						// counts as a tap. Moves of 2 px and 1 px pass the test, but 3 px on
						// either axis does not.
						int xDiff = (int) Math.abs(curr.x - start.x);
						int yDiff = (int) Math.abs(curr.y - start.y);
						if (xDiff < DISTANCIA_TOQUE && yDiff < DISTANCIA_TOQUE) {
							performClick();
							// Only the value passed to the listener changes; the event itself
							// still reports ACTION_UP.
							action = ACAO_TOQUE;
						}
						break;

					case MotionEvent.ACTION_POINTER_UP:
						// Lifting one finger of a pinch ends the zoom. The remaining finger does
						// not drag until the next ACTION_DOWN.
						mode = NENHUM;
						break;
				}

				setImageMatrix(matrix);
				invalidate();

				if (onPostTouchListener != null) {
					onPostTouchListener.onPostTouch(v, event, matrix, action);
				}
				// Always consumes the event, so the following MOVE and UP events are delivered
				// here.
				return true;
			}
		});
	}

	public void setOnPostTouchListener(PostTouchListener listener) {
		this.onPostTouchListener = listener;
	}

	public void setListaItem(List<EncartePaginasProdutosBase> listaItem) {
		this.listaItem = listaItem;
	}

	public void setListaItemEsgotado(List<EncartePaginasProdutosBase> listaItemEsgotado) {
		this.listaItemEsgotado = listaItemEsgotado;
	}

	/**
	 * Colour ("#RRGGBB") of the product areas shown by showHighLight.
	 */
	public void setHighColor(String highColor) {
		this.highColor = highColor;
	}

	/**
	 * The image loaded for the page; sold-out areas get the stamp when the parameter asks.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Both the sold-out list and the parameter must be set, so setListaItemEsgotado has to
		// come before this call for the stamp to appear.
		if (bm != null && listaItemEsgotado != null && !listaItemEsgotado.isEmpty()
				&& Utilitarios.getParametros().isHabilitaLegendaProdutoEsgotadoEncarte()) {
			bm = ImageTools.addWaterMark(bm, getContext(), listaItemEsgotado, bm.getWidth(), bm.getHeight());
		}
		super.setImageBitmap(bm);
	}

	/**
	 * Shows the product areas over the image for the given seconds, then the image as it was.
	 */
	public void showHighLight(int tempo) {
		// A highlight still showing is ended first and the original image restored, so a second
		// call never marks an already marked bitmap.
		if (restaurarImagem != null) {
			removeCallbacks(restaurarImagem);
			restaurarImagem.run();
		}
		Drawable drawable = getDrawable();
		// Needs a bitmap drawable and at least one product area; otherwise nothing is shown.
		if (!(drawable instanceof BitmapDrawable) || listaItem == null || listaItem.isEmpty()) {
			return;
		}
		final Bitmap imagem = ((BitmapDrawable) drawable).getBitmap();
		final Bitmap marcada = ImageTools.addTouchableHighlight(imagem, getContext(), listaItem, imagem.getWidth(), imagem.getHeight(), highColor);
		// Calls super, which skips this class's stamping override; the current image already
		// carries any stamp.
		super.setImageBitmap(marcada);

		restaurarImagem = new Runnable() {
			@Override
			public void run() {
				restaurarImagem = null;
				// Restores through super so the original, which may already be stamped, is not
				// stamped again.
				ZoomImagemView.super.setImageBitmap(imagem);
				marcada.recycle();
			}
		};
		// tempo is in seconds; for example 3 posts the restore 3000 ms later.
		postDelayed(restaurarImagem, tempo * 1000L);
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mode = ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float mScaleFactor = detector.getScaleFactor();
			float origScale = saveScale;
			saveScale *= mScaleFactor;
			if (saveScale > maxScale) {
				saveScale = maxScale;
				// The applied factor is reduced so the scale lands exactly on the limit. For
				// example, saveScale 2.5 times 1.5 would be 3.75, so the factor becomes 3 / 2.5 =
				// 1.2.
				mScaleFactor = maxScale / origScale;
			} else if (saveScale < minScale) {
				saveScale = minScale;
				mScaleFactor = minScale / origScale;
			}

			// While the zoomed image is smaller than the view it zooms around the centre,
			// otherwise around the fingers.
			if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight) {
				matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2f, viewHeight / 2f);
			} else {
				matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
			}
			fixTrans();
			return true;
		}
	}

	/**
	 * Keeps the image inside the view: no empty border on a side where the image is larger
	 * than the view.
	 */
	private void fixTrans() {
		matrix.getValues(m);
		float transX = m[Matrix.MTRANS_X];
		float transY = m[Matrix.MTRANS_Y];

		// contentSize is the fitted size times the zoom; origWidth 1000 at saveScale 2 gives 2000.
		float fixTransX = getFixTrans(transX, viewWidth, origWidth * saveScale);
		float fixTransY = getFixTrans(transY, viewHeight, origHeight * saveScale);

		if (fixTransX != 0 || fixTransY != 0) {
			matrix.postTranslate(fixTransX, fixTransY);
		}
	}

	private float getFixTrans(float trans, float viewSize, float contentSize) {
		float minTrans;
		float maxTrans;
		// Content smaller than the view may sit anywhere inside it. Larger content must cover the
		// view, so its offset stays between viewSize − contentSize and 0.
		if (contentSize <= viewSize) {
			minTrans = 0;
			maxTrans = viewSize - contentSize;
		} else {
			minTrans = viewSize - contentSize;
			maxTrans = 0;
		}
		// Returns the shift that moves trans back to the nearest limit. For example, with view
		// 1000, content 2000 and trans 50, the limit is 0, so −50 is returned.
		if (trans < minTrans) {
			return -trans + minTrans;
		}
		if (trans > maxTrans) {
			return -trans + maxTrans;
		}
		return 0;
	}

	private float getFixDragTrans(float delta, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return 0;
		}
		return delta;
	}

	/**
	 * Fits the image into the view (centred, aspect kept) while it is not zoomed; origWidth and
	 * origHeight become the fitted size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// With a zero side there is nothing to fit into, so the matrix is left as it was.
		if (viewWidth == 0 || viewHeight == 0) {
			return;
		}

		// At scale 1 the image is fitted again (also when a new image arrives); a zoomed image
		// keeps its matrix.
		if (saveScale == 1) {
			Drawable drawable = getDrawable();
			if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
				return;
			}
			int bmWidth = drawable.getIntrinsicWidth();
			int bmHeight = drawable.getIntrinsicHeight();

			float scaleX = (float) viewWidth / (float) bmWidth;
			float scaleY = (float) viewHeight / (float) bmHeight;
			// The smaller ratio fits the whole image. For a 1080×1920 view and a 2000×3000 bitmap,
			// the ratios are 0.54 and 0.64, so 0.54 is used and the image becomes 1080×1620.
			float scale = Math.min(scaleX, scaleY);
			matrix.setScale(scale, scale);

			// The unused space is split evenly, e.g. (1920 − 1620) / 2 = 150 px above and below.
			float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
			float redundantXSpace = (float) viewWidth - (scale * (float) bmWidth);
			redundantYSpace /= 2f;
			redundantXSpace /= 2f;

			matrix.postTranslate(redundantXSpace, redundantYSpace);

			// Equal to the scaled bitmap size: 1080×1620 in the example above.
			origWidth = viewWidth - 2 * redundantXSpace;
			origHeight = viewHeight - 2 * redundantYSpace;
			setImageMatrix(matrix);
		}
		// Also runs when zoomed, so a change in view size keeps the zoomed image inside the new
		// bounds.
		fixTrans();
	}
}
