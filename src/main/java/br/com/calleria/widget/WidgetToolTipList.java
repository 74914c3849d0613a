/*
 * Shows a popup list of price entries anchored to a view, with an arrow pointing at the anchor.
 * Items added through addActionItem are kept in actionItems and also inflated into the track view
 * of the current root layout, so setRootViewId must run before items are added. show measures the
 * root, picks a horizontal offset and the side with more vertical room, then places the arrow,
 * chooses an animation and opens the inherited window. Clicking a non-sticky item marks mDidAction
 * and dismisses, which stops onDismiss from reaching the client dismiss listener.
 */
package br.com.calleria.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.calleria.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetToolTipList extends WidgetToolTipPopupWindows implements PopupWindow.OnDismissListener {
	private View mRootView;
	private ImageView mArrowUp;
	private ImageView mArrowDown;
	private LayoutInflater mInflater;
	private ViewGroup mTrack;
	private ScrollView mScroller;
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;
	private List<WidgetToolTipListItemView> actionItems = new ArrayList<WidgetToolTipListItemView>();
	private boolean mDidAction;
	private int mChildPos;
	private int mInsertPos;
	private int mAnimStyle;
	private int mOrientation;
	/**
	 * Zero until the first show, which caches the measured width, so later shows reuse that first
	 * width.
	 */
	private int rootWidth = 0;
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;

	/**
	 * Passing 1 selects VERTICAL, and the root built by the two-argument constructor is then
	 * replaced by the vertical list layout.
	 */
	public WidgetToolTipList(Context context) {
		this(context, 1);
	  setRootViewId(R.layout.widget_tooltip_vertical_list);
	}

	public WidgetToolTipList(Context context, int orientation) {
		super(context);
		this.mOrientation = orientation;

		// The inflater must be set before setRootViewId, which uses it straight away.
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		setRootViewId(R.layout.widget_tooltip_action_item_list);
		this.mAnimStyle = ANIM_AUTO;
		this.mChildPos = 0;
	}

	/**
	 * Indexes follow insertion order, so it matches the pos captured for each item; List.get
	 * throws for an index out of range.
	 */
	public WidgetToolTipListItemView getActionItem(int index) {
		return actionItems.get(index);
	}

	/**
	 * The layout must provide tracks, arrow_down, arrow_up and scroller ids. Items added before a
	 * later call stay in the old view tree.
	 */
	public void setRootViewId(int id) {
		mRootView = mInflater.inflate(id, null);
		mTrack = ((ViewGroup) mRootView.findViewById(R.id.tracks));
		mArrowDown = ((ImageView) mRootView.findViewById(R.id.arrow_down));
		mArrowUp = ((ImageView) mRootView.findViewById(R.id.arrow_up));
		mScroller = ((ScrollView) mRootView.findViewById(R.id.scroller));
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(
		    ViewGroup.LayoutParams.WRAP_CONTENT,
		    ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(mRootView);
	}

	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	public void addActionItem(final WidgetToolTipListItemView actionItem) {
		actionItems.add(actionItem);

		View container = mInflater.inflate(R.layout.widget_tooltip_action_item_list, null);

		TextView edtPreco = (TextView) container.findViewById(R.id.actiom_item_list_edt_preco);
		edtPreco.setText(Html.fromHtml(actionItem.getPreco()));

		// pos counts items only. For three horizontal items the track holds item, separator, item,
		// separator, item at indexes 0 to 4, ending with mChildPos 3 and mInsertPos 5.
		final int pos = mChildPos;
		final int actionId = actionItem.getActionId();
		container.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (WidgetToolTipList.this.mItemClickListener != null) {
				  WidgetToolTipList.this.mItemClickListener.onItemClick(WidgetToolTipList.this, pos, actionId);
				}
				// Sticky items leave the popup open and mDidAction unchanged.
				if (!WidgetToolTipList.this.getActionItem(pos).isSticky()) {
				  WidgetToolTipList.this.mDidAction = true;
					WidgetToolTipList.this.dismiss();
				}
			}
		});
		container.setFocusable(true);
		container.setClickable(true);
		// A separator goes before every item except the first, and only in the horizontal
		// orientation.
		if ((this.mOrientation == HORIZONTAL) && (this.mChildPos != 0)) {
		  View localView3 = mInflater.inflate(R.layout.widget_tooltip_separator, null);
		  localView3.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			localView3.setPadding(5, 0, 5, 0);
			this.mTrack.addView(localView3, this.mInsertPos);
			this.mInsertPos += 1;
		}
		mTrack.addView(container, mInsertPos);
		this.mChildPos += 1;
		this.mInsertPos += 1;
	}

	public void show(View view) {
		preShow();
		// Cleared on each show so a click from an earlier showing does not suppress the dismiss
		// callback.
		this.mDidAction = false;
		int[] arrayOfInt = new int[2];
		view.getLocationOnScreen(arrayOfInt);
		Rect localRect = new Rect(arrayOfInt[0], arrayOfInt[1], arrayOfInt[0] + view.getWidth(), arrayOfInt[1] + view.getHeight());
		this.mRootView.measure(-2, -2);
		int rootHeight = this.mRootView.getMeasuredHeight();
		if (this.rootWidth == 0) {
			this.rootWidth = this.mRootView.getMeasuredWidth();
		}
		int screenWidth = this.mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = this.mWindowManager.getDefaultDisplay().getHeight();

		int xPos = 0;
		int arrowPos;

		// With screen width 480, rootWidth 200 and an anchor at left 350 and width 100, 550
		// exceeds 480. That gives xPos 350-(200-100)=250, and the arrow lands at 400-250=150
		// inside the popup.
		if (localRect.left + this.rootWidth > screenWidth) {
			xPos = localRect.left - (this.rootWidth - view.getWidth());
			xPos = xPos < 0 ? 0 : xPos;
			arrowPos = localRect.centerX();
		} else {
			// The popup is centred on the anchor only when the anchor is wider than the popup;
			// otherwise it aligns with the anchor's left edge.
			xPos = view.getWidth() > this.rootWidth ? localRect.centerX() - this.rootWidth / 2 : localRect.left;
			arrowPos = localRect.centerX();
		}

		arrowPos = arrowPos - xPos;

		// The popup goes above when more screen lies above the anchor than below. With top 600,
		// bottom 650 and height 800, 600>150, so it goes on top, and a 300-high root gets yPos
		// 300.
		boolean onTop = localRect.top > screenHeight - localRect.bottom;
		int yPos = 0;
		if (onTop) {
			if (rootHeight > localRect.top) {
			  yPos = 15;
			  ViewGroup.LayoutParams params = this.mScroller.getLayoutParams();
				params.height = (localRect.top - view.getHeight());
			} else {
			  yPos = localRect.top - rootHeight;
			}
		} else {
		  yPos = localRect.bottom;

			// When the list is taller than the space below, the scroller's height is limited to
			// that space.
			if (rootHeight > screenHeight - localRect.bottom) {
				ViewGroup.LayoutParams localLayoutParams1 = this.mScroller.getLayoutParams();
				localLayoutParams1.height = (screenHeight - localRect.bottom);
			}
		}
		showArrow(onTop ? R.id.arrow_down : R.id.arrow_up, arrowPos);
		setAnimationStyle(screenWidth, localRect.centerX(), onTop);
		// Gravity 0 applies no gravity, so xPos and yPos act as screen coordinates.
		this.mWindow.showAtLocation(view, 0, xPos, yPos);
	}

	private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		// The arrow centre is measured against quarters of the screen. With width 480 and an arrow
		// 20 wide, centerX 400 gives paramX 390, which is at least 360, so the right-hand style is
		// used.
		int paramX = requestedX - this.mArrowUp.getMeasuredWidth() / 2;
		switch (this.mAnimStyle) {
		case WidgetToolTipList.ANIM_GROW_FROM_LEFT:
			this.mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			break;
		case WidgetToolTipList.ANIM_GROW_FROM_RIGHT:
			this.mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			break;
		case WidgetToolTipList.ANIM_GROW_FROM_CENTER:
			this.mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			break;
		case WidgetToolTipList.ANIM_REFLECT:
			this.mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
			break;
		case WidgetToolTipList.ANIM_AUTO:
			if (paramX <= screenWidth / 4) {
				this.mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			} else if ((paramX > screenWidth / 4) && (paramX < 3 * (screenWidth / 4))) {
				this.mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			} else {
				this.mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			}
			break;
		}
	}

	private void showArrow(int whichArrow, int requestedX) {
		View showArrow = whichArrow == R.id.arrow_up ? this.mArrowUp : this.mArrowDown;
		View hideArrow = whichArrow == R.id.arrow_up ? this.mArrowDown : this.mArrowUp;
		int arrowWidth = this.mArrowUp.getMeasuredWidth();
		showArrow.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams param =  (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
		// Subtracting half the arrow width centres the arrow on requestedX. The width of mArrowUp
		// is used for both arrows.
		param.leftMargin = (requestedX - arrowWidth / 2);
		// INVISIBLE keeps the hidden arrow's space in the layout.
		hideArrow.setVisibility(View.INVISIBLE);
	}

	public void setOnDismissListener(OnDismissListener listener) {
		// this is passed as a PopupWindow.OnDismissListener, so the call goes to the inherited
		// overload rather than this method.
		setOnDismissListener(this);
		this.mDismissListener = listener;
	}

	public void onDismiss() {
		// A dismiss caused by a non-sticky item click is not reported to the client listener.
		if ((!this.mDidAction) && (this.mDismissListener != null)) {
			this.mDismissListener.onDismiss();
		}
	}

	public static abstract interface OnDismissListener {
		public abstract void onDismiss();
	}

	public static abstract interface OnActionItemClickListener {
		public abstract void onItemClick(WidgetToolTipList source, int pos, int actionId);
	}
}
