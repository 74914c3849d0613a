/*
 * Stand-in for the MPAndroidChart (com.github.mikephil.charting, v2 API) class of this name: the library is not on
 * Maven Central. Written from the dashboards' calls (gui/dashboard/FrmDashboard*): it keeps what it is given and
 * draws nothing beyond a plain View.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/** The entries of one series with the look the app sets for it. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

	protected List<T> mYVals;
	private String mLabel;
	private int mColor = Color.rgb(140, 234, 255);
	private int mValueTextColor = Color.BLACK;
	private float mValueTextSize = 17f;
	private Typeface mValueTypeface;
	private ValueFormatter mValueFormatter;
	private boolean mDrawValues = true;
	private int mHighLightColor = Color.rgb(255, 187, 115);

	public DataSet(List<T> yVals, String label) {
		// A null list stays null here, so getEntryCount throws; the library puts an empty list in
		// its place.
		mYVals = yVals;
		mLabel = label;
	}

	public List<T> getYVals() {
		return mYVals;
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	@Override
	public int getEntryCount() {
		return mYVals.size();
	}

	@Override
	public T getEntryForXIndex(int xIndex) {
		for (T e : mYVals) {
			if (e.getXIndex() == xIndex)
				return e;
		}
		return null;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public void setValueTypeface(Typeface tf) {
		mValueTypeface = tf;
	}

	public void setValueFormatter(ValueFormatter f) {
		mValueFormatter = f;
	}

	public ValueFormatter getValueFormatter() {
		// Null until one is set, unlike the library, which returns a default formatter then.
		return mValueFormatter;
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public void setHighLightColor(int color) {
		mHighLightColor = color;
	}
}
