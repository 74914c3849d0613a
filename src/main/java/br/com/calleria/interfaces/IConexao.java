/*
 * Implementers get one call per progress line and decide how to show it; the status and type
 * arrive unchanged from the caller.
 */
package br.com.calleria.interfaces;

/**
 * Receives the progress lines of a connection or import (FrmConexao, WidgetListConexao): a
 * title, a subtitle, the situation ("1" done, "2" error, anything else still running) and the
 * message type.
 */
public interface IConexao {

	void atualizarLista(String titulo, String subTitulo, String situacao, int tipo);

}
