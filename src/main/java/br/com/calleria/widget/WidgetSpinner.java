/*
 * A Spinner whose click can be replaced. Once a Runnable is set with setRun, a click runs it
 * instead of opening the dropdown.
 */
package br.com.calleria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class WidgetSpinner extends Spinner {

	private Runnable run;

	public WidgetSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {		
		super(context, attrs, defStyle, mode);
	}
	
	public WidgetSpinner(Context context, AttributeSet attrs, int defStyle) {		
		super(context, attrs, defStyle);
	}
	
	public WidgetSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public WidgetSpinner(Context context) {
    	super(context);
    }
    
    @Override
    public boolean performClick() {
    	// With no Runnable, whether by default or after setRun(null), the normal popup opens.
    	// Otherwise the Runnable runs and false is returned, and no dropdown appears.
    	if(run == null) {
            return super.performClick();
    	}else {
    		run.run();
    		return false;
    	}
    }

	public void setRun(Runnable run) {
		this.run = run;
	}
}
