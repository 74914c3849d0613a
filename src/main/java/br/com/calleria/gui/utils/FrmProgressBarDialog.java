/*
 * Configures a ProgressDialog completely in its constructor, so callers only create, show and
 * dismiss it.
 */
package br.com.calleria.gui.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * "Please wait" dialog with a progress bar, a title and an optional message (null shows none),
 * as AlertDialogCreator.AlertAguardeCustom hands it out. Like AlertAguarde it cannot be cancelled
 * by the user: the caller dismisses it when the work ends.
 */
public class FrmProgressBarDialog extends ProgressDialog {

	public FrmProgressBarDialog(Context context, String titulo, String mensagem, boolean indeterminado) {
		super(context);
		setTitle(titulo);
		if (mensagem != null) {
			setMessage(mensagem);
		}
		// With indeterminado false, the caller must set the maximum and the progress on the dialog
		// itself.
		setIndeterminate(indeterminado);
		setCancelable(false);
	}
}
