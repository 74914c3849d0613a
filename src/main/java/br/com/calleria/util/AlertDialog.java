/*
 * Thin static facade that forwards every error alert to AlertDialogCreator, passing null for the
 * Ok listener when none is given.
 */
package br.com.calleria.util;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;

/**
 * Alertas de erro usados pelas telas: título de erro, a mensagem do recurso e o botão Ok.
 */
public class AlertDialog {

	public static android.app.AlertDialog AlertErro(Context context, int idString) {
		return AlertDialogCreator.AlertErro(context, idString, null);
	}

	public static android.app.AlertDialog AlertErro(Context context, int idString, OnClickListener clickOk) {
		return AlertDialogCreator.AlertErro(context, idString, clickOk);
	}

	/**
	 * The text overload has no listener variant here.
	 */
	public static android.app.AlertDialog AlertErro(Context context, String mensagem) {
		return AlertDialogCreator.AlertErro(context, mensagem, null);
	}
}
