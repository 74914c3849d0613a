/*
 * Immutable holder read by WidgetQuickAction.addActionItem; a null icon gives a row that shows
 * only the title.
 */
package br.com.calleria.widget;

import android.graphics.drawable.Drawable;

/**
 * One action of a WidgetQuickAction menu: its id (the callers pass the list row), the title the
 * callers dispatch on, and its icon.
 */
public class WidgetQuickActionItem {
	/**
	 * Handed to the click listeners unchanged, together with the row's position.
	 */
	private int actionId;
	private String title;
	private Drawable icon;

	public WidgetQuickActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
