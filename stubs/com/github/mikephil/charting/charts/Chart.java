/*
 * Stand-in for the MPAndroidChart (com.github.mikephil.charting, v2 API) class of this name: the library is not on
 * Maven Central. Written from the dashboards' calls (gui/dashboard/FrmDashboard*): it keeps what it is given and
 * draws nothing beyond a plain View.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A chart is a View holding its data, its legend and X axis, and the value the user selected. A tap selects the
 * x index under it (the width is split evenly between the x labels) in the first data set.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

	/** Paint of the text shown while the chart has no data. */
	public static final int PAINT_INFO = 7;

	protected T mData;
	protected String mDescription = "Description";
	protected String mNoDataText = "No chart data available.";
	protected Paint mInfoPaint;
	protected Legend mLegend = new Legend();
	protected XAxis mXAxis = new XAxis();
	protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
	protected OnChartValueSelectedListener mSelectionListener;
	protected Highlight[] mIndicesToHighlight;

	public Chart(Context context) {
		super(context);
		init();
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInfoPaint.setColor(Color.rgb(247, 189, 51));
	}

	public void setData(T data) {
		mData = data;
		mIndicesToHighlight = null;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	public void setDescription(String desc) {
		mDescription = desc == null ? "" : desc;
	}

	public void setNoDataText(String text) {
		mNoDataText = text;
	}

	public Paint getPaint(int which) {
		if (which == PAINT_INFO)
			return mInfoPaint;
		// Only the info paint exists here; the library also returns its description paint for
		// PAINT_DESCRIPTION, where this stub gives null.
		return null;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		mSelectionListener = l;
	}

	public Highlight[] getHighlighted() {
		return mIndicesToHighlight;
	}

	/** Selects the value the highlight points at (null clears the selection) and tells the listener. */
	public void highlightTouch(Highlight high) {
		Entry e = null;
		if (high == null) {
			mIndicesToHighlight = null;
		} else {
			e = mData == null ? null : mData.getEntryForHighlight(high);
			if (e == null) {
				mIndicesToHighlight = null;
				high = null;
			} else {
				mIndicesToHighlight = new Highlight[] { high };
			}
		}
		invalidate();
		if (mSelectionListener != null) {
			if (mIndicesToHighlight == null)
				mSelectionListener.onNothingSelected();
			else
				mSelectionListener.onValueSelected(e, high.getDataSetIndex(), high);
		}
	}

	/** Nothing is drawn, so there is nothing to animate: the chart is only redrawn. */
	public void animateX(int durationMillis) {
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewPortHandler.setChartDimens(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mData == null || mData.getXValCount() == 0 || getWidth() <= 0)
			return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The library finds the touched value through its touch listener and the chart's
			// transformed content area, across all data sets; this stub only splits the width
			// evenly and uses set 0.
			int xIndex = (int) (event.getX() * mData.getXValCount() / getWidth());
			xIndex = Math.max(0, Math.min(mData.getXValCount() - 1, xIndex));
			highlightTouch(new Highlight(xIndex, 0));
		}
		return true;
	}
}
