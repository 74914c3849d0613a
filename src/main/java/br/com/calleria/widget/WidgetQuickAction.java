/*
 * Builds an anchored action menu as a popup. The constructor makes a rounded dark panel that holds
 * a vertically scrolling track. addActionItem appends one clickable row per item, to both
 * actionItems and the track. show measures the panel against the screen and places it beside the
 * anchor. A clicked row calls whichever listeners are set and then closes the window. The content
 * is set in the constructor, so the preShow called by show always finds it.
 */
package br.com.calleria.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Action menu of a list row: a popup anchored to the row with one line (icon and title) per
 * action item. A click reports the item's index (pos) and its id (actionId) to the listener and
 * closes the menu. The popup sits below the anchor, or above it when there is more room there.
 */
public class WidgetQuickAction extends WidgetToolTipPopupWindows {
	/**
	 * Vertical row container inside mScroller; the row order here matches the order of
	 * actionItems.
	 */
	private LinearLayout mTrack;
	/**
	 * show caps this view's height to the room beside the anchor, so a long menu scrolls instead
	 * of running off the screen.
	 */
	private ScrollView mScroller;
	private List<WidgetQuickActionItem> actionItems = new ArrayList<WidgetQuickActionItem>();
	private OnActionItemClickListener mItemClickListener;
	private OnActionItemParametrizedClickListener mItemParametrizedClickListener;
	/**
	 * Strings from the parametrized setter, passed unchanged to that listener on every click; null
	 * until that setter is called.
	 */
	private String[] parametros;

	public WidgetQuickAction(Context context) {
		super(context);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable fundo = new GradientDrawable();
		fundo.setColor(0xF0333333);
		fundo.setCornerRadius(dp(6));
		root.setBackground(fundo);
		root.setPadding(dp(4), dp(4), dp(4), dp(4));

		mScroller = new ScrollView(context);
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(LinearLayout.VERTICAL);
		mScroller.addView(mTrack, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(mScroller, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the items added so far.
	 */
	public WidgetQuickActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	/**
	 * Both listeners may be set at once; a click then calls this one first and the parametrized
	 * one after it.
	 */
	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	/**
	 * The given strings are handed back to the listener with every click.
	 */
	public void setOnActionItemClickListener(OnActionItemParametrizedClickListener listener, String... parametros) {
		this.mItemParametrizedClickListener = listener;
		this.parametros = parametros;
	}

	/**
	 * Rows appear in call order and none is ever removed, so each row's pos stays valid.
	 */
	public void addActionItem(WidgetQuickActionItem actionItem) {
		actionItems.add(actionItem);

		LinearLayout container = new LinearLayout(mContext);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setPadding(dp(8), dp(8), dp(16), dp(8));

		// An item without an icon gets a text-only row, with no 32 dp gap before the title.
		if (actionItem.getIcon() != null) {
			ImageView img = new ImageView(mContext);
			img.setImageDrawable(actionItem.getIcon());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(32), dp(32));
			lp.rightMargin = dp(8);
			container.addView(img, lp);
		}

		TextView text = new TextView(mContext);
		text.setText(actionItem.getTitle());
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		container.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// pos is the item's index in actionItems: both grow by one per call.
		final int pos = actionItems.size() - 1;
		final int actionId = actionItem.getActionId();
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(WidgetQuickAction.this, pos, actionId);
				}
				if (mItemParametrizedClickListener != null) {
					mItemParametrizedClickListener.onItemClick(WidgetQuickAction.this, pos, actionId, parametros);
				}
				// Closes after every click, whichever listener ran; with no listener set, a click
				// only closes the menu.
				dismiss();
			}
		});
		container.setFocusable(true);
		container.setClickable(true);

		// MATCH_PARENT stretches every row to the widest one, so the whole width of a row is
		// clickable.
		mTrack.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The anchor must already be laid out, because its screen position and size decide the
	 * placement.
	 */
	public void show(View anchor) {
		preShow();

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		// The panel is measured before placement so its width and height can be compared with the
		// room around the anchor.
		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

		// Aligned with the anchor's left edge, moved left when it would leave the screen.
		int xPos = anchorRect.left;
		// Example: with a 1080 screen, a 400 panel and the anchor's left edge at 900, 1300 > 1080,
		// so xPos becomes 680.
		if (xPos + rootWidth > screenWidth) {
			xPos = screenWidth - rootWidth;
		}
		// A panel wider than the screen would get a negative xPos above; it is pinned to the left
		// edge instead.
		if (xPos < 0) {
			xPos = 0;
		}

		int espacoAcima = anchorRect.top;
		int espacoAbaixo = screenHeight - anchorRect.bottom;
		int yPos;
		ViewGroup.LayoutParams params = mScroller.getLayoutParams();
		// On a tie the panel goes below the anchor. Example: anchor top 300, 200 free below, panel
		// 500: it goes above, the scroller is capped at 300 and the window starts at the top of
		// the screen.
		if (espacoAcima > espacoAbaixo) {
			// Above the anchor; when too tall the list scrolls within the room above.
			if (rootHeight > espacoAcima) {
				params.height = espacoAcima;
				yPos = 0;
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			// Below the anchor the panel starts at the anchor's bottom, and a panel taller than
			// that room has its scroller capped to it.
			yPos = anchorRect.bottom;
			if (rootHeight > espacoAbaixo) {
				params.height = espacoAbaixo;
			}
		}
		// Assigned back so the capped height takes effect before the window shows.
		mScroller.setLayoutParams(params);

		// With NO_GRAVITY, xPos and yPos place the window's top-left corner in the screen pixels
		// computed above.
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Converts dp to pixels for this display and truncates the result; at density 2.0, dp(6) is
	 * 12.
	 */
	private int dp(int valor) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor, mContext.getResources().getDisplayMetrics());
	}

	public interface OnActionItemClickListener {
		void onItemClick(WidgetQuickAction source, int pos, int actionId);
	}

	public interface OnActionItemParametrizedClickListener {
		void onItemClick(WidgetQuickAction source, int pos, int actionId, String... parametros);
	}
}
