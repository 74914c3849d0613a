/*
 * Stand-in for the MPAndroidChart (com.github.mikephil.charting, v2 API) class of this name: the library is not on
 * Maven Central. Written from the dashboards' calls (gui/dashboard/FrmDashboard*): it keeps what it is given and
 * draws nothing beyond a plain View.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/** The x labels and the series of a chart. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {

	protected List<String> mXVals;
	protected List<T> mDataSets;

	public ChartData(List<String> xVals, List<T> dataSets) {
		// The library checks here that no set holds more entries than there are x labels and
		// throws IllegalArgumentException if one does; this stub accepts any lists.
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public int getXValCount() {
		return mXVals.size();
	}

	public List<T> getDataSets() {
		return mDataSets;
	}

	public T getDataSetByIndex(int index) {
		if (index < 0 || index >= mDataSets.size())
			return null;
		return mDataSets.get(index);
	}

	/** The entry a highlight points at, or null when its set or x index holds none. */
	public Entry getEntryForHighlight(Highlight highlight) {
		T set = getDataSetByIndex(highlight.getDataSetIndex());
		if (set == null)
			return null;
		return set.getEntryForXIndex(highlight.getXIndex());
	}
}
