/*
 * Shows a ProgressDialog for a fixed time and ignores all touches and key presses, so the user
 * cannot close it early. show(long) displays the dialog and then schedules dismiss after the given
 * number of milliseconds.
 */
package br.com.calleria.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import br.com.calleria.gui.FrmSplashScreen;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Classe para apresentar processamentos com tempo fixo
 *
 */
public class WidgetProgressDialog extends ProgressDialog{

	boolean isFrmSplashScreen = false;
	
	public WidgetProgressDialog(Context context) {
		super(context);
		isFrmSplashScreen = context instanceof FrmSplashScreen;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void setTitle(int resid) {
		super.setTitle(resid);
	}
	
	public void setMessage(CharSequence message) {
		// message must not be null, because toString is called on it.
		super.setMessage(message.toString());
	}

	public void setMessage(int id) {
		super.setMessage(getContext().getResources().getString(id));
	}
	
	public void show(long tempoVisivel) {
		super.show();
		
		TimerTask timerTask = new TimerTask() {			
            @Override
            public void run() {
            	dismiss();
           }
		};
		
		// Each call starts a new Timer whose background thread runs dismiss once, tempoVisivel
		// milliseconds later.
		new Timer().schedule(timerTask, tempoVisivel);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch and key, including back, so only the timer or an
		// explicit dismiss closes the dialog.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
}
