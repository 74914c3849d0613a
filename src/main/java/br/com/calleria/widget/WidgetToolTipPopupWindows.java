/*
 * Wraps one PopupWindow that subclasses share. The constructor creates the window with an
 * outside-touch interceptor and fetches the WindowManager that subclasses read the screen size
 * from. setContentView stores the root view, and preShow reapplies the window settings and that
 * root just before the window is shown. setContentView must therefore come before preShow, or the
 * window gets a null content view.
 */
package br.com.calleria.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the anchored popups (WidgetToolTipList, WidgetQuickAction): owns the PopupWindow and
 * closes it on a touch outside it. Subclasses give the content with setContentView and call
 * preShow before showing the window.
 */
public class WidgetToolTipPopupWindows {
	protected Context mContext;
	protected PopupWindow mWindow;
	protected View mRootView;
	protected WindowManager mWindowManager;

	public WidgetToolTipPopupWindows(Context context) {
		this.mContext = context;
		this.mWindow = new PopupWindow(context);
		this.mWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE only arrives because preShow makes the window outside-touchable.
				// Returning true consumes that touch, while false passes every other touch on to
				// the content.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		this.mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Prepares the window before it is shown: transparent background (the content draws its
	 * own), size of the content, focusable and closed by a touch outside.
	 */
	protected void preShow() {
		this.mWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.mWindow.setTouchable(true);
		this.mWindow.setFocusable(true);
		this.mWindow.setOutsideTouchable(true);
		// Set again from the stored root, so the window shows whatever setContentView last stored.
		this.mWindow.setContentView(this.mRootView);
	}

	public void setContentView(View root) {
		this.mRootView = root;
		this.mWindow.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		this.mWindow.setOnDismissListener(listener);
	}

	public void dismiss() {
		this.mWindow.dismiss();
	}
}
