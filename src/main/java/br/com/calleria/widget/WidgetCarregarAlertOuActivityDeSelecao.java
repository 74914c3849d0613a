/*
 * Decides how to show a selection for a list: either a prepared dialog or a search screen started
 * for a result. The single-choice methods open the search screen when there is no cursor, when the
 * cursor has more rows than the configured threshold, or when no dialog is given. Otherwise they
 * show the dialog. Each request code `evento` comes back to the calling activity with the result.
 */
package br.com.calleria.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spanned;

import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;

public class WidgetCarregarAlertOuActivityDeSelecao {

	public static void show(Cursor cursor, ArrayList<Spanned> lista, AlertDialog alert, int evento, String titulo, String letra, Activity context, int selectedIndex) {
		// The alert null test makes the else branch reachable only with a dialog, so the null
		// check inside it always passes.
		if (cursor == null || cursor.getCount() > Utilitarios.getParametros().getQuantidadeRegistroAbrirBuscaNaSelecao() || alert == null) {
			// Same rule as showV2, but it opens the earlier search screen class.
			Intent intent = new Intent(context, PesquisaWidget.class);
			intent.putExtra("LISTA", lista);
			intent.putExtra("TITULO", titulo);
			intent.putExtra("LETRA", letra);
			intent.putExtra("INDEX", selectedIndex);
			intent.putExtra("MULTIPLE", false);
			intent.putExtra("MARCARTODOS", false);
			context.startActivityForResult(intent, evento);
		} else {
			if (alert != null)
				alert.show();
		}
	}

	public static void showV2(Cursor cursor, ArrayList<Spanned> lista, AlertDialog alert, int evento, String titulo, String letra, Activity context, int selectedIndex) {
		if (cursor == null || cursor.getCount() > Utilitarios.getParametros().getQuantidadeRegistroAbrirBuscaNaSelecao() || alert == null) {
			Intent intent = new Intent(context, PesquisaWidget_v2.class);
			intent.putExtra("LISTA", lista);
			intent.putExtra("TITULO", titulo);
			intent.putExtra("LETRA", letra);
			intent.putExtra("INDEX", selectedIndex);
			intent.putExtra("MULTIPLE", false);
			intent.putExtra("MARCARTODOS", false);
			context.startActivityForResult(intent, evento);
		} else {
			if (alert != null)
				alert.show();
		}
	}


	/**
	 * Always opens the multi-select screen with the select-all row and the given pre-marked
	 * combined indices; no threshold or dialog choice applies.
	 */
	public static void showMultiple(Cursor cursor, ArrayList<Spanned> lista, int evento, String titulo, String letra, Activity context, ArrayList<Integer> opcoesMarcadas) {
		{
			Intent intent = new Intent(context, PesquisaWidget_v2.class);
			intent.putExtra("LISTA", lista);
			intent.putExtra("TITULO", titulo);
			intent.putExtra("LETRA", letra);
			intent.putExtra("MULTIPLE", true);
			intent.putExtra("MARCARTODOS", true);
			intent.putExtra("OPCOES_MARCADAS", opcoesMarcadas);

			context.startActivityForResult(intent, evento);
		}
	}


	public static void showItemComSubdescricao(Cursor cursor, ArrayList<String> lista, AlertDialog alert, int evento, String titulo, String letra, Activity context, int selectedIndex) {
		if (cursor == null || cursor.getCount() > Utilitarios.getParametros().getQuantidadeRegistroAbrirBuscaNaSelecao() || alert == null) {
			Intent intent = new Intent(context, PesquisaWidget.class);
			// Sends plain strings under "LISTA_STRING" and omits the multiple and select-all
			// extras.
			intent.putExtra("LISTA_STRING", lista);
			intent.putExtra("TITULO", titulo);
			intent.putExtra("LETRA", letra);
			intent.putExtra("INDEX", selectedIndex);
			context.startActivityForResult(intent, evento);
		} else {
			if (alert != null)
				alert.show();
		}
	}
	/**
	 * The intent is built when run() executes, so it carries the spinner's position at that moment
	 * rather than when this method was called.
	 */
	public static void spinner(final ArrayList<Spanned> lista, final WidgetSpinner spinner, final int evento, final String titulo, final String letra, final Activity context) {
		Runnable run;
		run = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, PesquisaWidget.class);
				intent.putExtra("LISTA", lista);
				intent.putExtra("TITULO", titulo);
				intent.putExtra("LETRA", letra);
				intent.putExtra("INDEX", spinner.getSelectedItemPosition());
				context.startActivityForResult(intent, evento);
			}
		};
		// The runnable is handed to the spinner only for lists longer than the threshold; shorter
		// lists leave the spinner unchanged.
		if (lista.size() > Utilitarios.getParametros().getQuantidadeRegistroAbrirBuscaNaSelecao()) {
			spinner.setRun(run);
		}
	}
}
