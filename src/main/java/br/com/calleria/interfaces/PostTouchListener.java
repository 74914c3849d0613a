/*
 * A single callback fired after the zoom view's own handling, so listeners see the updated matrix
 * and can tell a tap from other actions by the action code.
 */
package br.com.calleria.interfaces;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Called by view.ZoomImagemView after it has handled a touch: the view, the event, the image
 * matrix after the touch, and the action (the event's action, or ZoomImagemView.ACAO_TOQUE = 50
 * for a tap, a touch that ended without dragging or zooming).
 */
public interface PostTouchListener {

	void onPostTouch(View v, MotionEvent event, Matrix matrix, int action);

}
