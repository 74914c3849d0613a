/*
 * Stand-in for the MPAndroidChart (com.github.mikephil.charting, v2 API) class of this name: the library is not on
 * Maven Central. Written from the dashboards' calls (gui/dashboard/FrmDashboard*): it keeps what it is given and
 * draws nothing beyond a plain View.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What axes and the legend share: whether they are shown and their text colour. */
public abstract class ComponentBase {

	protected boolean mEnabled = true;
	protected int mTextColor = Color.BLACK;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}
}
