/*
 * Turns raw touches on a RecyclerView into item taps and long presses. onInterceptTouchEvent feeds
 * events to a GestureDetector: a completed tap makes it return true and triggers onItemClick. A
 * long press is reported from the detector's own callback through onLongItemClick.
 */
package br.com.calleria.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Toque e toque longo nos itens de um RecyclerView, informando a view e a posição do item.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onLongItemClick(View view, int position);
	}

	private final OnItemClickListener listener;
	private final GestureDetector gestureDetector;

	public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
		this.listener = listener;
		this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true here is what makes gestureDetector.onTouchEvent return true when
				// the finger lifts after a single tap.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View filho = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (filho != null && RecyclerItemClickListener.this.listener != null) {
					RecyclerItemClickListener.this.listener.onLongItemClick(filho, recyclerView.getChildAdapterPosition(filho));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		View filho = view.findChildViewUnder(e.getX(), e.getY());
		// The order of the checks matters: the detector sees only events that land on a child
		// while a listener is set, so a gesture that starts between items is never detected.
		if (filho != null && listener != null && gestureDetector.onTouchEvent(e)) {
			listener.onItemClick(filho, view.getChildAdapterPosition(filho));
			// Returning true intercepts the gesture, and later events of it go to the empty
			// onTouchEvent below.
			return true;
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
