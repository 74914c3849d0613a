/*
 * Factory methods for indeterminate spinner dialogs that the user cannot dismiss; callers show and
 * dismiss them. The three variants differ only in class, message and window background.
 */
package br.com.calleria.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import br.com.calleria.widget.WidgetProgressDialog;

/**
 * Cria os diálogos de progresso usados pelas telas.
 */
public class ProgressBarCreator {

	/** Diálogo de progresso indeterminado, que não fecha pelo toque fora dele. */
	public static ProgressDialog getProgressDialog(Context context) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		// With setCancelable(false) the back button does not close the dialog either, so the
		// caller must dismiss it when the work ends.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("Aguarde...");
		return progressDialog;
	}

	/**
	 * Só o indicador girando, sem mensagem e com o fundo da janela transparente.
	 */
	public static ProgressDialog getProgressDialogTransparente(Context context) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		// getWindow can return null, in which case the dialog keeps its default background.
		Window window = progressDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Dims the content behind the dialog by a factor of only 0.2, so the screen stays
			// readable around the bare spinner.
			window.setDimAmount(0.2f);
		}
		return progressDialog;
	}

	/** WidgetProgressDialog indeterminado, que não fecha pelo toque fora dele. */
	public static WidgetProgressDialog getWidgetProgressDialog(Context context) {
		// Same settings as getProgressDialog, but returns the WidgetProgressDialog type for
		// callers that need it.
		WidgetProgressDialog progressDialog = new WidgetProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("Aguarde...");
		return progressDialog;
	}
}
