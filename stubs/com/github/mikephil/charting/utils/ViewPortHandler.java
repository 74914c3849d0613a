/*
 * Stand-in for the MPAndroidChart (com.github.mikephil.charting, v2 API) class of this name: the library is not on
 * Maven Central. Written from the dashboards' calls (gui/dashboard/FrmDashboard*): it keeps what it is given and
 * draws nothing beyond a plain View.
 */
package com.github.mikephil.charting.utils;

/** The size of the area a chart has on screen. */
public class ViewPortHandler {

	private float mChartWidth;
	private float mChartHeight;

	/**
	 * Only stores the size, whereas the library's version also resizes its content area.
	 */
	public void setChartDimens(float width, float height) {
		mChartWidth = width;
		mChartHeight = height;
	}

	public float getChartWidth() {
		return mChartWidth;
	}

	public float getChartHeight() {
		return mChartHeight;
	}
}
