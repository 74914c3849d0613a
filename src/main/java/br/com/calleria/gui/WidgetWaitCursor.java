package br.com.calleria.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import br.com.calleria.R;

/**
 * Shows the dialog while doInBackground runs; subclasses supply only that work. The handler is
 * kept for subclasses. Constructors without a flag leave cancelability at the dialog's default.
 */
public abstract class WidgetWaitCursor extends AsyncTask<Void, Void, Void> {
	protected ProgressDialog progress;
	protected Handler handler;
	
    public WidgetWaitCursor(Context context, Handler handler, String mensagem) {
        this.progress = new ProgressDialog(context);
		this.progress.setTitle(context.getResources().getString(R.string.tituloWaitCursor));
        this.progress.setMessage(mensagem);
        this.handler = handler;
    }

	public WidgetWaitCursor(Context context, Handler handler) {
		this.progress = new ProgressDialog(context);
		this.progress.setTitle(context.getResources().getString(R.string.tituloWaitCursor));
		this.progress.setMessage("Aguarde...");
		this.handler = handler;
	}
	public WidgetWaitCursor(Context context, Handler handler, boolean cancelable) {
		this.progress = new ProgressDialog(context);
		this.progress.setTitle(context.getResources().getString(R.string.tituloWaitCursor));
		this.progress.setMessage("Aguarde...");
		this.handler = handler;
		this.progress.setCancelable(cancelable);
	}
	/**
	 * The caller's dialog is reused; its title and message are overwritten.
	 */
	public WidgetWaitCursor(Context context, Handler handler, ProgressDialog progress) {
		this.progress = progress;
		this.progress.setTitle(context.getResources().getString(R.string.tituloWaitCursor));
		this.progress.setMessage("Aguarde...");
		this.handler = handler;
	}
	public WidgetWaitCursor(Context context, Handler handler, ProgressDialog progress, boolean cancelable) {
		this.progress = progress;
		this.progress.setTitle(context.getResources().getString(R.string.tituloWaitCursor));
		this.progress.setMessage("Aguarde...");
		this.handler = handler;
		this.progress.setCancelable(cancelable);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground starts, so the dialog is up during the work.
		this.progress.show();
	}

	@Override
	protected abstract Void doInBackground(Void... params);

	@Override
	protected void onPostExecute(Void result) {
		this.progress.dismiss();
	}

	@Override
	protected void onCancelled() {
		// A cancelled task skips onPostExecute, so the dialog must also be dismissed here.
		this.progress.dismiss();
		super.onCancelled();
	}
}
