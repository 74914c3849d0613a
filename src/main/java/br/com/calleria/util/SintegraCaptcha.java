package br.com.calleria.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import br.com.calleria.R;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.widget.WidgetProgressDialog;

import java.util.Date;

public class SintegraCaptcha {
	private Context context;
	private Activity activy;
	private Handler handler;
	private Runnable callback;
	private Bundle params;
	private WidgetProgressDialog progress;
	private ClienteBase cliente;
	android.app.AlertDialog alertNaoHAbilitado;
	android.app.AlertDialog alertPermiteNaoHabilitado;
	private boolean conectado;

	public boolean isConectado() {
		return conectado;
	}


	/**
	 * Shows a dialog that cannot be cancelled as soon as it is built. cliente and its UF must be
	 * non-null.
	 */
	public SintegraCaptcha(Activity context, ClienteBase cliente, Handler handler, Runnable callback, Bundle params, android.app.AlertDialog alertNaoHAbilitado, android.app.AlertDialog alertPermiteNaoHabilitado){

		this.context = context;
		this.activy = context;
		this.handler = handler;
		this.callback = callback;
		this.params = params;
		this.progress = new WidgetProgressDialog(this.context);
		this.progress.setTitle(this.context.getResources().getString(R.string.tituloWaitCursor));
		this.progress.setMessage("Aguarde...");
		this.progress.setCancelable(false);
		this.progress.setCanceledOnTouchOutside(false);
		this.progress.show(30000L);
		this.cliente = cliente;
		this.alertNaoHAbilitado = alertNaoHAbilitado;
		this.alertPermiteNaoHabilitado = alertPermiteNaoHabilitado;
		// Connectivity is checked only once, here. Only MG with the Sintegra lookup enabled needs
		// a connection; other states count as connected.
		conectado = conectado(this.cliente.getUf().toUpperCase(), this.context);
	}

	private boolean conectado(String uf, Context context) {
		if(uf.equals("MG") &&  Utilitarios.getParametros().isHabilitaConsultaSintegra())
			return DispositivoUtils.isConectado(context);
		return true;
	}
	   /**
	    * True only for MG when selling to clients not enabled in Sintegra is not permitted.
	    */
	   public boolean estadoObrigatorio(String uf, Context context){
		   if(uf.equals("MG"))
			   return !Utilitarios.getParametros().isPermiteVendaClientesNaoHabilitadoSintegra();
		   return false;
	   }
	
	public void consultar() {
		// No lookup happens when it is disabled or the IE is null, empty or exactly "ISENTO". In
		// that case the dialog closes, params is marked as not consulted, and callback runs via
		// handler.
		if(!Utilitarios.getParametros().isHabilitaConsultaSintegra() || (cliente.getIeRg() == null || cliente.getIeRg().equals("") || cliente.getIeRg().equals("ISENTO"))){
			progress.dismiss();
			params.putString("SITUACAO_SINTEGRA", "NÃO CONSULTADO");
			params.putString("DATA_SITUACAO_SINTEGRA", new Date().toString());
			handler.post(callback);
		}
		else if(cliente.getUf().equals("MG")){
		}
	}

	private void sintegraSP2(String inscricao){

	}

	/**
	 * Lets callers close the dialog when they leave before a result.
	 */
	public void terminate() {
		progress.dismiss();
	}
}
