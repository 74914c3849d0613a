/*
 * Builds and shows an alert dialog holding a date picker, inflated from a layout and set to the
 * caller's year, month and day, with OK and cancel buttons that call the caller's listeners. The
 * constructor keeps the activity, and each create call inflates a new view and shows a new dialog.
 */
package br.com.calleria.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import br.com.calleria.R;

public class DayMonthYearPickerWidget{

	/** The m activty. */
	private Activity mActivty;

	public DayMonthYearPickerWidget(Activity activity) {
		this.mActivty = activity;
	}

	/**
	 * Shows a dialog with a date picker (day, month and year).
	 */
	public void create(int ano, int mes, int dia, DatePicker.OnDateChangedListener onDateChangedListener,
			DialogInterface.OnClickListener botao1, DialogInterface.OnClickListener botao2) {
		final View dialogView = mActivty.getLayoutInflater().inflate(R.layout.widget_datepicket, null);
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivty);

		DatePicker pickerDM = (DatePicker) dialogView.findViewById(R.id.widget_datepicket);

		// Sets the starting date and the change listener together. The month follows DatePicker's
		// zero-based numbering.
		pickerDM.init(ano, mes, dia, onDateChangedListener);

		dialogBuilder.setView(dialogView);

		dialogBuilder.setPositiveButton("OK", botao1);
		dialogBuilder.setNegativeButton("Cancelar", botao2);

		dialogBuilder.show();
	}
}
