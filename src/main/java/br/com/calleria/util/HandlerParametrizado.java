/*
 * Handler bound to the main looper; its extra post wraps a RunnableParametrizado and its argument
 * in a plain Runnable, so run(parametro) executes later on the main thread.
 */
package br.com.calleria.util;

import android.os.Handler;
import android.os.Looper;

import br.com.calleria.gui.utilitarios.RunnableParametrizado;

/**
 * Handler da thread principal que também executa um RunnableParametrizado com o seu parâmetro.
 */
public class HandlerParametrizado extends Handler {

	public HandlerParametrizado() {
		super(Looper.getMainLooper());
	}

	/**
	 * Agenda runnable.run(parametro) na thread principal.
	 */
	public <T> boolean post(final RunnableParametrizado<T> runnable, final T parametro) {
		return post(new Runnable() {
			@Override
			public void run() {
				runnable.run(parametro);
			}
		});
	}
}
