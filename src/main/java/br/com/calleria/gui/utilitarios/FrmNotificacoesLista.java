/*
 * Lists the notifications from one cursor that the activity and its inner adapter share.
 * atualizarLista runs the query, swaps in a new adapter, and updates the empty message and the
 * unread count. The adapter moves that same cursor to each row it draws. A tap reads the row,
 * marks it read, runs the query again, and only then opens a dialog with the values it read
 * beforehand.
 */
package br.com.calleria.gui.utilitarios;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Alertas;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.view.FrmJanelaCustomizada;

/**
 * The notifications (TB_ALERTAS, through bo.Alertas), the newest first; unread ones in bold.
 * Tapping one shows its whole text and marks it read, which lowers the badge of the main menu.
 * Opened from the main menu and from Utilitários.
 */
public class FrmNotificacoesLista extends FrmJanelaCustomizada implements AdapterView.OnItemClickListener {

	private BancoDeDados banco;
	/**
	 * Shared with AlertasAdapter, which repositions it for every row; each atualizarLista call
	 * replaces it with a new query.
	 */
	private Cursor cAlertas;
	private ListView listAlertas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_notificacoes_lista);
		setTituloJanela("Notificações", R.drawable.ic_alerta);

		banco = BancoDeDados.getInstance(this);
		listAlertas = (ListView) findViewById(R.id.FrmNotificacoesLista_listAlertas);
		listAlertas.setOnItemClickListener(this);

		// Must come after listAlertas is set, since atualizarLista attaches the adapter to it.
		atualizarLista();
	}

	/**
	 * The list, the empty message and the unread count all come from the same fresh query, so they
	 * cannot disagree.
	 */
	private void atualizarLista() {
		cAlertas = Alertas.getAll(banco);
		listAlertas.setAdapter(new AlertasAdapter(this));
		// An empty cursor shows the "no notifications" text and hides it otherwise.
		findViewById(R.id.FrmNotificacoesLista_textSemNotificacoes).setVisibility(cAlertas.getCount() == 0 ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.FrmNotificacoesLista_textNaoLidas)).setText(Alertas.getQtdAlertasNaoLidos(banco));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position equals the cursor row, because the adapter's count is the cursor's
		// count.
		cAlertas.moveToPosition(position);
		// All three values are read before atualizarLista, which replaces cAlertas, so they still
		// belong to the tapped row.
		String codAlerta = cAlertas.getString(cAlertas.getColumnIndexOrThrow("CODALERTA"));
		String titulo = cAlertas.getString(cAlertas.getColumnIndexOrThrow("TITULO"));
		String texto = cAlertas.getString(cAlertas.getColumnIndexOrThrow("TEXTO"));

		Alertas.marcarLido(banco, codAlerta);
		atualizarLista();

		// A null listener means Ok only closes the dialog.
		new AlertDialog.Builder(this).setTitle(titulo).setMessage(texto).setPositiveButton("Ok", null).create().show();
	}

	/**
	 * Holds no copy of the rows; every call reads the outer cAlertas at the requested position.
	 */
	private class AlertasAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		AlertasAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return cAlertas.getCount();
		}

		@Override
		public Object getItem(int position) {
			cAlertas.moveToPosition(position);
			return cAlertas.getString(cAlertas.getColumnIndexOrThrow("CODALERTA"));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when given one, so every field below is always set again.
			View item = convertView == null ? inflater.inflate(R.layout.frm_notificacoes_lista_item, null) : convertView;
			cAlertas.moveToPosition(position);

			TextView textTitulo = (TextView) item.findViewById(R.id.FrmNotificacoesLista_item_textTitulo);
			TextView textData = (TextView) item.findViewById(R.id.FrmNotificacoesLista_item_textData);
			TextView textTexto = (TextView) item.findViewById(R.id.FrmNotificacoesLista_item_textTexto);

			String dataHora = cAlertas.getString(cAlertas.getColumnIndexOrThrow("DATA_HORA"));
			try {
				// Converts the stored database date-time into the Brazilian display format; if
				// parsing fails for any reason, the stored text is shown unchanged.
				textData.setText(Formatter.sdfDateTimeBR2.format(Formatter.sdfDateTimeBanco.parse(dataHora)));
			} catch (Exception e) {
				textData.setText(dataHora);
			}
			textTitulo.setText(cAlertas.getString(cAlertas.getColumnIndexOrThrow("TITULO")));
			textTexto.setText(cAlertas.getString(cAlertas.getColumnIndexOrThrow("TEXTO")));

			// Only LIDO "1" counts as read, as in Alertas.getQtdAlertasNaoLidos.
			boolean lido = "1".equals(cAlertas.getString(cAlertas.getColumnIndexOrThrow("LIDO")));
			// Set in both directions because a recycled row may still carry the bold face of an
			// earlier unread item.
			textTitulo.setTypeface(null, lido ? Typeface.NORMAL : Typeface.BOLD);
			return item;
		}
	}
}
