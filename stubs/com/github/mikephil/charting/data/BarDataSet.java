/*
 * Stand-in for the MPAndroidChart (com.github.mikephil.charting, v2 API) class of this name: the library is not on
 * Maven Central. Written from the dashboards' calls (gui/dashboard/FrmDashboard*): it keeps what it is given and
 * draws nothing beyond a plain View.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

	/** Space between bars, in percent of a bar's width. */
	private float mBarSpace = 0.15f;
	private int mBarShadowColor = Color.rgb(215, 215, 215);

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setBarSpacePercent(float percent) {
		mBarSpace = percent / 100f;
	}

	public void setBarShadowColor(int color) {
		mBarShadowColor = color;
	}
}
