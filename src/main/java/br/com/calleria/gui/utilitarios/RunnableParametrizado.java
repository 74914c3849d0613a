/*
 * Single-method callback that receives one typed value; as a one-method interface it can be
 * written as a lambda.
 */
package br.com.calleria.gui.utilitarios;

/**
 * A piece of work that receives one value when it runs (a result, a chosen file, an error),
 * e.g. the success and error callbacks of BackupUtils, posted to the main thread by
 * util.HandlerParametrizado.
 */
public interface RunnableParametrizado<T> {

	void run(T parametro);

}
