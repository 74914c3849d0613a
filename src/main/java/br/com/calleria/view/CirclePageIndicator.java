/*
 * Draws one dot per ViewPager page, sized from the screen density. It keeps mCurrentPage in step
 * with the pager by registering itself as the pager's page-change listener. setCurrentItem and
 * reset move the pager directly, so setViewPager must be called before them. The page count is
 * read from the adapter at measure and draw time; notifyDataSetChanged only triggers a redraw.
 */
package br.com.calleria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import br.com.calleria.viewpagerindicator.PageIndicator;

/**
 * A row of circles under a ViewPager, one per page, centred; the current page's circle is
 * filled, the others are outlined. It follows the pager's page changes and forwards them to the
 * listener given with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint paintPagina = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintContorno = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintAtual = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float raio;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float densidade = getResources().getDisplayMetrics().density;
		// A radius of 3 dp; at density 2 it is 6 px, so each dot is 12 px wide.
		raio = 3 * densidade;

		paintPagina.setStyle(Paint.Style.FILL);
		// Fully transparent, so the unselected dots show only their outline.
		paintPagina.setColor(0x00000000);
		paintContorno.setStyle(Paint.Style.STROKE);
		paintContorno.setColor(0xFFDDDDDD);
		paintContorno.setStrokeWidth(1 * densidade);
		paintAtual.setStyle(Paint.Style.FILL);
		paintAtual.setColor(0xFFFFFFFF);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Setting the same pager again does nothing, so this listener is never added twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Detaches from the old pager so its page changes no longer move this indicator.
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		// The filled dot is updated here directly, as well as later through onPageSelected.
		mCurrentPage = item;
		invalidate();
	}

	/**
	 * Back to the first page, of the indicator and of the pager.
	 */
	public void reset() {
		setCurrentItem(0);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	private int getQuantidadePaginas() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int quantidade = getQuantidadePaginas();
		if (quantidade == 0) {
			return;
		}
		// Clamps a position left over from a larger adapter, so the filled dot is never drawn past
		// the last dot.
		if (mCurrentPage >= quantidade) {
			mCurrentPage = quantidade - 1;
		}

		// Dot centres are three radii apart: a dot two radii wide plus a gap of one radius.
		float espaco = raio * 3;
		// For example, 4 pages with radius 6 give 4·12 + 3·6 = 66 px.
		float larguraTotal = quantidade * 2 * raio + (quantidade - 1) * raio;
		// Centre of the first dot, with the whole row centred in the space inside the padding.
		float x0 = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - larguraTotal) / 2f + raio;
		// Leaves room for the outline stroke above the dots.
		float y = getPaddingTop() + raio + paintContorno.getStrokeWidth();

		for (int i = 0; i < quantidade; i++) {
			float x = x0 + i * espaco;
			canvas.drawCircle(x, y, raio, paintPagina);
			canvas.drawCircle(x, y, raio, paintContorno);
		}
		canvas.drawCircle(x0 + mCurrentPage * espaco, y, raio, paintAtual);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int quantidade = getQuantidadePaginas();
		// Matches the drawn row width plus one pixel for truncation; with no pages it is just the
		// padding plus one.
		int larguraDesejada = (int) (getPaddingLeft() + getPaddingRight() + quantidade * 2 * raio + Math.max(0, quantidade - 1) * raio + 1);
		int alturaDesejada = (int) (getPaddingTop() + getPaddingBottom() + 2 * raio + 2 * paintContorno.getStrokeWidth() + 1);
		setMeasuredDimension(resolveSize(larguraDesejada, widthMeasureSpec), resolveSize(alturaDesejada, heightMeasureSpec));
	}
}
