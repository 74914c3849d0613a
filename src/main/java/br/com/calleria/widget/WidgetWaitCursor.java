package br.com.calleria.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import br.com.calleria.R;
import br.com.calleria.util.ProgressBarCreator;

/**
 * Task that shows a progress dialog while doInBackground runs and dismisses it when the task
 * finishes or is cancelled.
 */
public abstract class WidgetWaitCursor extends AsyncTask<Void, Void, Void> {
	protected ProgressDialog progress;
	protected Handler handler;

	/**
	 * activity - activity padrão para parent do componente
	 * handler - manipulador de call back
	 * msg - mensagem a ser apresentada no wait cursor
	 * Construtor padrão
	 */
	public WidgetWaitCursor(Context activity, Handler handler, String msg) {
		super();
		this.progress = ProgressBarCreator.getProgressDialog(activity);
		this.progress.setMessage(msg);
		this.handler = handler;
	}

	/**
	 * activity activity - padrão para parent do componente
	 * handler handler - manipulador de call back
	 * Construtor padrão
	 */
	public WidgetWaitCursor(Context activity, Handler handler) {
		super();
		// The transparent dialog gets no message here.
		this.progress = ProgressBarCreator.getProgressDialogTransparente(activity);
		this.handler = handler;
	}

	/**
	 * activity activity - padrão para parent do componente
	 * handler handler - manipulador de call back
	 * cancelable boolean - cancelável
	 * Construtor padrão
	 */
	public WidgetWaitCursor(Context activity, Handler handler, boolean cancelable) {
		super();
		this.progress = ProgressBarCreator.getProgressDialogTransparente(activity);
		this.handler = handler;
		this.progress.setCancelable(cancelable);
	}

	/**
	 * activity activity - padrão para parent do componente
	 * handler handler - manipulador de call back
	 * pd ProgressDialog - progress dialog
	 * Construtor padrão
	 */
	public WidgetWaitCursor(Context activity, Handler handler, ProgressDialog pd) {
		super();
		this.progress = pd;
		// Title and message from resources overwrite any text already set on the given dialog.
		this.progress.setTitle(activity.getResources().getString(R.string.tituloWaitCursor));
		this.progress.setMessage(activity.getResources().getString(R.string.aguarde));
		this.handler = handler;
	}

	/**
	 * activity activity - padrão para parent do componente
	 * handler handler - manipulador de call back
	 * pd ProgressDialog - progress dialog
	 * cancelable - cancelável
	 * messageText - texto de mensagem
	 * Construtor padrão
	 */
	public WidgetWaitCursor(Context activity, Handler handler, ProgressDialog pd, boolean cancelable, boolean messageText) {
		super();
		this.progress = pd;
		this.progress.setCancelable(cancelable);
		// When messageText is true, the caller's own title and message on pd are kept.
		if(!messageText){
			this.progress.setTitle(activity.getResources().getString(R.string.tituloWaitCursor));
			this.progress.setMessage(activity.getResources().getString(R.string.aguarde));
		}
		this.handler = handler;
	}

	/**
	 * activity activity - padrão para parent do componente
	 * handler handler - manipulador de call back
	 * pd ProgressDialog - progress dialog
	 * cancelable boolean - cancelável
	 * Construtor padrão
	 */
	public WidgetWaitCursor(Context activity, Handler handler, ProgressDialog pd, boolean cancelable) {
		super();
		this.progress = pd;
		this.progress.setTitle(activity.getResources().getString(R.string.tituloWaitCursor));
		this.progress.setMessage(activity.getResources().getString(R.string.aguarde));
		this.handler = handler;
		this.progress.setCancelable(cancelable);
	}

	public ProgressDialog getProgressDialog() {
		return this.progress;
	}

	@Override
	protected abstract Void doInBackground(Void... params);

	@Override
	protected void onPreExecute() {
		// The dialog may be passed in already showing, so show() is called only if it is not.
		if (!this.progress.isShowing()) {
			this.progress.show();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		this.progress.dismiss();
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls onCancelled instead of onPostExecute after cancel, so the dialog must
		// also be dismissed here.
		this.progress.dismiss();
		super.onCancelled();
	}

}
