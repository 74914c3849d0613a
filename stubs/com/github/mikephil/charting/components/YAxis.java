/*
 * Stand-in for the MPAndroidChart (com.github.mikephil.charting, v2 API) class of this name: the library is not on
 * Maven Central. Written from the dashboards' calls (gui/dashboard/FrmDashboard*): it keeps what it is given and
 * draws nothing beyond a plain View.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

	private YAxisValueFormatter mYAxisValueFormatter;
	private boolean mCustomAxisMin = false;
	private float mAxisMinimum = 0f;

	public void setValueFormatter(YAxisValueFormatter f) {
		mYAxisValueFormatter = f;
	}

	public YAxisValueFormatter getValueFormatter() {
		return mYAxisValueFormatter;
	}

	/** Fixes the lowest value of the axis instead of taking it from the data. */
	public void setAxisMinValue(float min) {
		mCustomAxisMin = true;
		mAxisMinimum = min;
	}

	/** The text of a label for the given value: the formatter's when one is set. */
	public String getFormattedLabel(float value) {
		// Takes the value itself, not the library's label index, and without a formatter prints
		// String.valueOf, not the library's default formatter.
		if (mYAxisValueFormatter == null)
			return String.valueOf(value);
		return mYAxisValueFormatter.getFormattedValue(value, this);
	}
}
