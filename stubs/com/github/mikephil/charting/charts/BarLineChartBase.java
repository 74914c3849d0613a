/*
 * Stand-in for the MPAndroidChart (com.github.mikephil.charting, v2 API) class of this name: the library is not on
 * Maven Central. Written from the dashboards' calls (gui/dashboard/FrmDashboard*): it keeps what it is given and
 * draws nothing beyond a plain View.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Charts with two Y axes, a grid background and the zoom and drag settings. */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

	/**
	 * Both axes are built without a side, unlike the library, which creates them with
	 * AxisDependency.LEFT and RIGHT.
	 */
	protected YAxis mAxisLeft = new YAxis();
	protected YAxis mAxisRight = new YAxis();
	protected int mGridBackgroundColor = Color.rgb(240, 240, 240);
	protected boolean mScaleXEnabled = true;
	protected boolean mScaleYEnabled = true;
	protected boolean mDragEnabled = true;
	protected boolean mDoubleTapToZoomEnabled = true;
	protected boolean mPinchZoomEnabled = false;

	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public void setGridBackgroundColor(int color) {
		mGridBackgroundColor = color;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleXEnabled = enabled;
		mScaleYEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		mDoubleTapToZoomEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoomEnabled = enabled;
	}
}
