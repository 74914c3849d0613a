/*
 * Static helpers that build Android dialogs with the app's fixed titles: error, attention, yes/no
 * confirmation, custom-view and progress dialogs. Overloads that take a string resource id resolve
 * it with context.getString and hand off to the String overloads, which do the building, so a
 * change to a dialog's look belongs in those. Most helpers show the dialog at once, and the error
 * helpers also return it so callers can dismiss it later. The custom-view confirmation and both
 * wait dialogs come back unshown, and the caller must call show().
 */
package br.com.calleria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.view.View;

import br.com.calleria.R;
import br.com.calleria.gui.utils.FrmProgressBarDialog;

public class AlertDialogCreator
{
	static public AlertDialog AlertErro(final Context context, int idString) {
		return AlertErro(context, idString, null);
	}

	static public AlertDialog AlertErro (Context context, String mensagem) {
		return AlertErro(context, mensagem, null);
	}

	static public AlertDialog AlertErro (final Context context, int idString, OnClickListener click) {
		return AlertErro(context, context.getString(idString), click);
	}

	static public AlertDialog AlertErro (final Context context, int idString, OnClickListener clickok, OnCancelListener clickCancelar) {
		return AlertErro(context, context.getString(idString), clickok, clickCancelar);
	}

	/**
	 * Builds and shows a one-button error dialog that the back key and outside touches cannot
	 * close, so only Ok closes it. A null listener still lets the button close it, since
	 * AlertDialog buttons dismiss by themselves.
	 */
	static public AlertDialog AlertErro(Context context, String msg, OnClickListener clickok) {
		AlertDialog alert = new AlertDialog.Builder(context)
											.setTitle(R.string.tituloAlertErro)
											.setCancelable(false)
											.setMessage(msg)
											.setPositiveButton("Ok", clickok)
											.setCancelable(false)
											.create();
		alert.show();
		return alert;
	}
	
	/**
	 * Same dialog plus a cancel listener. Because the dialog is not cancelable, that listener runs
	 * only when code calls cancel() on the returned dialog.
	 */
	static public AlertDialog AlertErro(Context context, String msg, OnClickListener clickok, OnCancelListener clickCancelar) {
		AlertDialog alert = new AlertDialog.Builder(context)
											.setTitle(R.string.tituloAlertErro)
											.setCancelable(false)
											.setMessage(msg)
											.setPositiveButton("Ok", clickok)
											.setCancelable(false)
											.setOnCancelListener(clickCancelar)
											.create();
		alert.show();
		return alert;
	}
	
	/**
	 * Two-button error dialog with caller-chosen labels. It never calls setCancelable, so unlike
	 * the one-button versions the back key can close it without either listener running.
	 */
	static public AlertDialog AlertErro (Context context, String msg, final  OnClickListener  clickOk, final  OnClickListener  clickOk2, String btnok, String btnok2) {
		AlertDialog alert = new AlertDialog.Builder(context)
				.setTitle(R.string.tituloAlertErro)
				.setMessage(msg)
				.setPositiveButton(btnok, clickOk)
				.setMessage(msg)
				.setNegativeButton(btnok2, clickOk2)
				.create();
		alert.show();
		return alert;
	}
	
	
	
	/**
	 * Default labels are Ok and Exibir o Erro. AlertErroMensagem uses the second button to open
	 * the detail text.
	 */
	static public AlertDialog AlertErro (Context context, String msg, final  OnClickListener  clickOk, final  OnClickListener  clickOk2) {
				return AlertErro(context, msg, clickOk, clickOk2, "Ok", "Exibir o Erro");
	}
	
	/**
	 * Lets background code raise an attention dialog. The resource lookup and dialog creation run
	 * only when the handler processes the post, so the handler should belong to the main looper.
	 */
	static public void AlertAtencao (final Context context, final int Msg, final OnClickListener click, Handler handler) {
		handler.post(new Runnable() {
				
			@Override
			public void run() {
				AlertAtencao(context, context.getString(Msg), click);
			}
		});
	}

	static public void AlertAtencao (final Context context, final int idString) {
		 AlertAtencao(context, idString, null);
	}
	
	static public void AlertAtencao (final Context context, final int idString, OnClickListener click) {
		AlertAtencao(context, context.getString(idString), click);
	}
	
	static public void AlertAtencao(Context context, String msg) {
		AlertAtencao(context, msg, null);
	}
	
	/**
	 * The dialog is not cancelable and not returned, so the Ok button is the only way out and
	 * callers cannot dismiss it in code.
	 */
	static public void AlertAtencao(Context context, String msg, OnClickListener click) {
		new AlertDialog.Builder(context)
							.setTitle(R.string.tituloAlertAtencao)
							.setCancelable(false)
							.setMessage(msg)
							.setPositiveButton("Ok", click)
							.create().show();
	}
		
	/**
	 * Buttons are added only for non-empty labels, so passing "" as btnCancel gives a dialog with
	 * just the positive button. Both labels must be non-null because length() is called on them.
	 */
	static public void Alert(Context context,
								View v, 
								int idTitulo, 
								int IdImg,
                                OnClickListener clickok, 
								OnClickListener clickCancelar, 
								String btnOk, 
								String btnCancel) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(idTitulo);
		alert.setView(v);
			
		if (btnOk.length() > 0)
			alert.setPositiveButton(btnOk, clickok);	
		if (btnCancel.length() > 0)
			alert.setNegativeButton(btnCancel, clickCancelar);	
		
		alert.create().show();
	}
	
	/**
	 * Shows the summary error with two buttons. The first closes it, and the second opens a
	 * further one-button error dialog holding msgdetalhe, so the detail appears only on request.
	 */
	static public void AlertErroMensagem(
									final Context context, 
									String Msg, 
									final String msgdetalhe) {
		AlertDialogCreator.AlertErro(context, Msg, 
		new OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
		}
		}, new OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
				AlertDialogCreator.AlertErro(context, msgdetalhe);
		}
		});
	}
	
	/**
	 * Yes/No confirmation whose message comes from a string resource. With null listeners the
	 * buttons only close the dialog.
	 */
	static public void AlertAlerta(Activity contexto, 
								int idString,
							    OnClickListener clickOk, 
							    OnClickListener clickNao) {
		 new AlertDialog.Builder(contexto)
										 .setTitle(R.string.tituloAlertConfirmacao)
										 .setMessage(contexto.getString(idString))
										 .setPositiveButton("Sim", clickOk)
										 .setNegativeButton("Não" , clickNao)
										 .create().show();
		
	}

	/**
	 * Same confirmation, but the last argument, msg, becomes the title, not the message.
	 */
	static public void AlertAlertaCustomTitle(Activity contexto,
											  int idString,
											  OnClickListener clickOk,
											  OnClickListener clickNao, String msg) {
		new AlertDialog.Builder(contexto)
				.setTitle(msg)
				.setMessage(contexto.getString(idString))
				.setPositiveButton("Sim", clickOk)
				.setNegativeButton("Não" , clickNao)
				.create().show();

	}

	/**
	 * Informational dialog whose OK button only closes it. The Activity and Context overloads
	 * behave the same.
	 */
	static public void AlertAlertaCustomTitle (Activity contexto,
											   String msg, String titulo) {
		new AlertDialog.Builder(contexto)
				.setTitle(titulo)
				.setMessage(msg)
				.setPositiveButton("OK", null)
				.create().show();

	}


	static public void AlertAlertaCustomTitle (Context contexto,
											   String msg, String titulo) {
		new AlertDialog.Builder(contexto)
				.setTitle(titulo)
				.setMessage(msg)
				.setPositiveButton("OK", null)
				.create().show();

	}
	
	/**
	 * Confirmation with caller-chosen texts under the attention title. It stays cancelable, so the
	 * back key closes it without calling either listener.
	 */
	static public void AlertAlerta(Activity contexto, 
			String msg, 
		    OnClickListener clickOk, 
		    OnClickListener clickNao,
		    String btnOk,
		    String btnNo
			) {
		new AlertDialog.Builder(contexto)
								.setTitle(R.string.tituloAlertAtencao)
								.setMessage(msg)
								.setPositiveButton(btnOk, clickOk)
								.setNegativeButton(btnNo , clickNao)
								.create().show();
	}
	
	/**
	 * Builds the dialog but does not show it, leaving show() to the caller.
	 */
	static public AlertDialog AlertAlerta(Activity contexto, 
										  View view,
										  OnClickListener clickOk, 
										  OnClickListener clickNao) {
		return new AlertDialog.Builder(contexto)
											.setTitle(R.string.tituloAlertConfirmacao)
											.setView(view)
											.setPositiveButton("Sim", clickOk)
											.setNegativeButton("Não" , clickNao)
											.create();
	}
	
	
	/**
	 * Uses the exception's message text as the error body.
	 */
	static public void AlertErro(Context contexto, Exception ex) {
		AlertDialogCreator.AlertErro(contexto, ex.getMessage());
	}
	
	/**
	 * Returns an unshown, non-cancelable progress dialog titled with the app name. The caller must
	 * show it and later dismiss it, because the user cannot close it.
	 */
	static public Dialog AlertAguarde(Context contexto) {
		ProgressDialog dialog = new ProgressDialog(contexto);
		dialog.setTitle(R.string.nomeAplicativo);
		String aguarde =  contexto.getResources().getString(
				R.string.aguarde);
		dialog.setMessage(aguarde);
		dialog.setCancelable(false);
		return 	dialog;
	}
	
	/**
	 * Like AlertAguarde, the dialog is returned unshown, and the indeterminate flag is passed
	 * straight through.
	 */
	static public Dialog AlertAguardeCustom(Context contexto
			 								, String Title
			 								, String Msg 
			 								, boolean indeterminado) 
	{
		return new FrmProgressBarDialog(contexto, Title, Msg, indeterminado);
	}
}
