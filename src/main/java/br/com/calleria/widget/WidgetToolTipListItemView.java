/*
 * Plain holder of one list entry's data; sticky starts false and is the only field that can change
 * after construction.
 */
package br.com.calleria.widget;

/**
 * One entry of a WidgetToolTipList: the price text (HTML) shown in the row, the id reported to
 * the click listener, and whether the list stays open after the entry is clicked (sticky).
 */
public class WidgetToolTipListItemView {
	private int actionId;
	private String preco;
	private boolean sticky;

	public WidgetToolTipListItemView(int actionId, String preco) {
		this.actionId = actionId;
		this.preco = preco;
	}

	public int getActionId() {
		return actionId;
	}

	public String getPreco() {
		return preco;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}
}
