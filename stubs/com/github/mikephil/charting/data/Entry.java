/*
 * Stand-in for the MPAndroidChart (com.github.mikephil.charting, v2 API) class of this name: the library is not on
 * Maven Central. Written from the dashboards' calls (gui/dashboard/FrmDashboard*): it keeps what it is given and
 * draws nothing beyond a plain View.
 */
package com.github.mikephil.charting.data;

/** One value of a data set at one x index (a label of ChartData). */
public class Entry {

	private float mVal;
	private int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public void setVal(float val) {
		mVal = val;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
