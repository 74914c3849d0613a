/*
 * Shows the same dialog as the day-month-year picker, but hides the day field so the user picks
 * only a month and a year. The constructor keeps the activity, and each create call inflates a new
 * view and shows a new dialog whose OK and cancel buttons call the caller's listeners.
 */
package br.com.calleria.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import br.com.calleria.R;

public class MonthYearPickerWidget{

	/** The m activty. */
	private Activity mActivty;

	public MonthYearPickerWidget(Activity activity) {
		this.mActivty = activity;
	}

	/**
	 * Shows a dialog with a date picker whose day field is hidden (month and year only).
	 */
	public void create(int ano, int mes, int dia, DatePicker.OnDateChangedListener onDateChangedListener,
			DialogInterface.OnClickListener botao1, DialogInterface.OnClickListener botao2) {
		final View dialogView = mActivty.getLayoutInflater().inflate(R.layout.widget_datepicket, null);
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivty);

		DatePicker pickerMY = (DatePicker) dialogView.findViewById(R.id.widget_datepicket);
		// Finds the platform's internal "day" view by its resource name in the android package and
		// removes it from the layout. This only works if the picker's layout contains a view with
		// that id.
		pickerMY.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);

		pickerMY.init(ano, mes, dia, onDateChangedListener);

		dialogBuilder.setView(dialogView);

		dialogBuilder.setPositiveButton("OK", botao1);
		dialogBuilder.setNegativeButton("Cancelar", botao2);

		dialogBuilder.show();
	}

}
