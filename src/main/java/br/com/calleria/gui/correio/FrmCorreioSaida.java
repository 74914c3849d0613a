/*
 * Shows the list of outgoing messages and the actions available on each one. onCreate builds the
 * window, gets the database singleton and fills the list through preencherDados. That method
 * queries every outgoing message into a cursor and binds it with the inner adapter. Tapping a row
 * opens a quick-action popup whose items depend on the row's STATUS and ENVIAR columns. Choosing
 * an item either updates the message through CorreioSaida or opens FrmCorreioSaidaMensagem, and
 * the list is then reloaded. The activity and its adapter read the same cursor, and each reload
 * swaps in a new cursor and closes the old one.
 */
package br.com.calleria.gui.correio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.CorreioSaida;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import java.util.Date;

public class FrmCorreioSaida extends FrmJanelaCustomizada implements
		View.OnClickListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener {

	private ListView listMensagens;
	private Button btnNova;
	private Button btnExcluirTodas;
	private CorreioSaida cSaida;
	/**
	 * Cursor over all outgoing messages, replaced on every preencherDados call; list positions map
	 * one-to-one to cursor positions, which both item-click handlers rely on.
	 */
	private Cursor cMensagens;
	private BancoDeDados banco;
	private TextView textStatusMensagens;
	/**
	 * Formats today's date as yyyy-MM-dd so it can be compared as plain text with the
	 * DATA_MENSAGEM column.
	 */
	private SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("yyyy-MM-dd");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((TextView) super.findViewById(R.id.JanelaCustomizada_titulo))
				.setText("Correio Saída");

		((ImageView) super.findViewById(R.id.JanelaCustomizada_icone))
				.setImageResource(R.drawable.ic_correio_saida_icone);

		setContentView(R.layout.frm_correio_saida);

		textStatusMensagens = (TextView) findViewById(R.id.FrmCorreioSaida_textStatusMensagens);
		listMensagens = (ListView) findViewById(R.id.FrmCorreioSaida_listMensagens);
		btnNova = (Button) findViewById(R.id.FrmCorreioSaida_btnNova);
		btnExcluirTodas = (Button) findViewById(R.id.FrmCorreioSaida_btnExcluirTodas);

		// The database instance is fetched once and handed to CorreioSaida, which runs every query
		// and update on this screen.
		banco = BancoDeDados.getInstance(this);
		cSaida = new CorreioSaida(banco);

		btnNova.setOnClickListener(this);
		btnExcluirTodas.setOnClickListener(this);
		listMensagens.setOnItemClickListener(this);

		// Position 0 keeps the list at its first row on the initial load.
		preencherDados(0);
	}

	@Override
	protected void onDestroy() {
		// Only the current cursor needs closing here, because preencherDados closes each earlier
		// one when it is replaced.
		if (cMensagens != null)
			cMensagens.close();
		super.onDestroy();
	}

	/**
	 * Reloads the list from the database and scrolls to position when it is a valid row; any value
	 * outside 0 to count-1, such as the -1 passed after deleting everything, leaves the selection
	 * unchanged.
	 */
	private void preencherDados(int position) {
		// The old cursor is closed only after the new adapter is set, so the list is never bound
		// to a closed cursor during the swap.
		Cursor anterior = cMensagens;
		cMensagens = cSaida.getAll();
		
		CorreioSaidaAdapter adapter = new CorreioSaidaAdapter(cMensagens);
		listMensagens.setAdapter(adapter);
		if (anterior != null)
			anterior.close();
		// Shown on every reload and hidden again just below when the cursor is empty.
		btnExcluirTodas.setVisibility(View.VISIBLE);

		// The status text follows the row count, for example 0 gives "Nenhuma mensagem", 1 gives
		// "1 mensagem" and 5 gives "5 mensagens".
		String status = "";
		if (cMensagens.getCount() == 0) {
			status = "Nenhuma mensagem";
			btnExcluirTodas.setVisibility(View.GONE);
		} else if (cMensagens.getCount() == 1) {
			status = "1 mensagem";
		} else {
			status = cMensagens.getCount() + " mensagens";
		}
		
		if(position < cMensagens.getCount() && position >= 0){
			listMensagens.setSelection(position);
		}

		textStatusMensagens.setText(status);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.FrmCorreioSaida_btnNova) {
			// onActivityResult only checks the result code, so this request code 1 is not used to
			// tell callers apart.
			startActivityForResult(new Intent(this, FrmCorreioSaidaMensagem.class), 1);
		} else if (v.getId() == R.id.FrmCorreioSaida_btnExcluirTodas) {
			// Asks for confirmation only when rows exist; with an empty list an information dialog
			// is shown instead.
			if(cMensagens.getCount() > 0){
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	
					public void onClick(DialogInterface dialog, int which) {
						// Runs only on "Sim"; the "Não" button has a null listener and just closes
						// the dialog.
						cSaida.excluirTodos();
						preencherDados(-1);
	
					}
				};
	
				AlertDialog alerta;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Deseja excluir todas as mensagens?").setTitle(
						R.string.tituloAlertConfirmacao).setPositiveButton("Sim",
						listener).setNegativeButton("Não",
						null);
	
				alerta = builder.create();
				alerta.show();
			}
			else{
				AlertDialog alerta;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Não existem mensagens para exclusão!").setTitle(
						R.string.tituloAlertInformacao).setPositiveButton("Ok",
						null);
	
				alerta = builder.create();
				alerta.show();
			}
		}
	}

	/**
	 * Reloads only when the message screen returns result code 1, keeping the first visible row as
	 * the scroll position; any other result leaves the list untouched.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 1){
			preencherDados(listMensagens.getFirstVisiblePosition());
		}
	}

	/**
	 * The cursor is moved to the tapped row first because every column read below comes from its
	 * current position. Example: STATUS 2 with ENVIAR 0 yields "Visualizar", "Re-enviar",
	 * "Excluir"; STATUS 0 with ENVIAR 1 yields "Alterar", "Não enviar", "Excluir".
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		cMensagens.moveToPosition(position);
		int enviar = cMensagens.getInt(cMensagens
				.getColumnIndexOrThrow("ENVIAR"));
		int status = cMensagens.getInt(cMensagens.getColumnIndexOrThrow("STATUS"));

		WidgetQuickAction quickAction = new WidgetQuickAction(this);

		if (status == 0) {
			// Each item gets the row position as its action id, which is how the popup listener
			// finds the row again.
			quickAction.addActionItem(new WidgetQuickActionItem(position, "Alterar",
					getResources().getDrawable(R.drawable.ic_pedido_alterar)));
			quickAction.show(view);
			quickAction.setOnActionItemClickListener(this);
		}
		else{
			quickAction.addActionItem(new WidgetQuickActionItem(position, "Visualizar",
					getResources().getDrawable(R.drawable.ic_pedido_visualizar)));
			quickAction.show(view);
			quickAction.setOnActionItemClickListener(this);
		}
		
		if (enviar == 1) {
			quickAction.addActionItem(new WidgetQuickActionItem(position, "Não enviar",
					getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
			quickAction.show(view);
			quickAction.setOnActionItemClickListener(this);
		} else {
			if(status == 0){
				quickAction.addActionItem(new WidgetQuickActionItem(position, "Enviar",
						getResources().getDrawable(R.drawable.ic_pedido_enviar)));
				quickAction.show(view);
				quickAction.setOnActionItemClickListener(this);
			}
			else{
				quickAction.addActionItem(new WidgetQuickActionItem(position, "Re-enviar",
						getResources().getDrawable(R.drawable.ic_pedido_enviar)));
				quickAction.show(view);
				quickAction.setOnActionItemClickListener(this);
			}
		}

		quickAction.addActionItem(new WidgetQuickActionItem(position, "Excluir",
				getResources().getDrawable(R.drawable.ic_pedido_excluir)));
		quickAction.show(view);
		quickAction.setOnActionItemClickListener(this);
	}

	/**
	 * Dispatches on the chosen item's title, so these strings must match the titles added in the
	 * other onItemClick exactly.
	 */
	public void onItemClick(WidgetQuickAction source, int pos, int actionId) {
		// the action id carries the list position of the clicked message
		cMensagens.moveToPosition(actionId);

		// "Excluir", "Não enviar", "Enviar" and "Re-enviar" change the message directly by its
		// CODMENSAGEM; "Visualizar" and "Alterar" open the message screen instead.
		if(!source.getActionItem(pos).getTitle().equals("Visualizar") && !source.getActionItem(pos).getTitle().equals("Alterar")){
			if (source.getActionItem(pos).getTitle().equals("Excluir")) {
				cSaida.excluir(cMensagens.getString(cMensagens
						.getColumnIndexOrThrow("CODMENSAGEM")));
				
			} else if (source.getActionItem(pos).getTitle().equals("Não enviar")) {
				cSaida.marcarNaoEnviar(cMensagens.getString(cMensagens
						.getColumnIndexOrThrow("CODMENSAGEM")));
			} else if (source.getActionItem(pos).getTitle().equals("Enviar")
					|| source.getActionItem(pos).getTitle().equals("Re-enviar")) {
				cSaida.marcarEnviar(cMensagens.getString(cMensagens.getColumnIndexOrThrow("CODMENSAGEM")));
			}
		}
		else{
			Intent it = new Intent(this, FrmCorreioSaidaMensagem.class);
			Bundle bl = new Bundle();
            // The message screen receives the row's fields in the bundle rather than loading them
            // itself.
            bl.putString("CODMENSAGEM", cMensagens.getString(cMensagens.getColumnIndexOrThrow("CODMENSAGEM")));
            bl.putString("MENSAGEM", cMensagens.getString(cMensagens.getColumnIndexOrThrow("MENSAGEM")));
            bl.putInt("STATUS", cMensagens.getInt(cMensagens.getColumnIndexOrThrow("STATUS")));
            
            // Today's messages show HORA_MENSAGEM, older ones show the date reordered from
            // yyyy-MM-dd to dd/MM/yyyy by taking characters 8 to 10, 5 to 7 and 0 to 4, which
            // requires a value at least ten characters long.
            String dataHora;
            if(sdf.format(new Date()).equals(cMensagens.getString(cMensagens.getColumnIndexOrThrow("DATA_MENSAGEM")))){
            	dataHora = cMensagens.getString(cMensagens.getColumnIndexOrThrow("HORA_MENSAGEM"));
            }
            else{
            	String data = cMensagens.getString(cMensagens.getColumnIndexOrThrow("DATA_MENSAGEM"));
            	dataHora = data.substring(8, 10) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4);
            }
            bl.putString("DATAHORA", dataHora);
            bl.putString("CODDESTINATARIO", cMensagens.getString(cMensagens.getColumnIndexOrThrow("CODDESTINATARIO")));
            it.putExtras(bl);

			startActivityForResult(it, 1);
		}
		// Runs after every choice, including those that open the message screen, and keeps the
		// first visible row as the scroll position.
		preencherDados(listMensagens.getFirstVisiblePosition());
	}

	/**
	 * Reads rows straight from a cursor: getItem returns null and the id equals the position, so
	 * callers reach a row only through its position.
	 */
	private class CorreioSaidaAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Cursor cMensagens;
		private SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("yyyy-MM-dd");

		public CorreioSaidaAdapter(Cursor c) {
			this.cMensagens = c;
			// The inflater comes from the enclosing activity's system service.
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return cMensagens.getCount();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given. It also moves the shared cursor, so other code that reads
		 * a row must move the cursor to that row itself, as both click handlers do.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.frm_correio_saida_list_mensagens_item, null);
			}

			cMensagens.moveToPosition(position);

			TextView textMensagem = (TextView) convertView
					.findViewById(R.id.FrmCorreioSaida_listMensagens_Item_textMensagem);
			TextView textDestinatario = (TextView) convertView
					.findViewById(R.id.FrmCorreioSaida_listMensagens_Item_textDestinatario);
			TextView textData = (TextView) convertView
					.findViewById(R.id.FrmCorreioSaida_listMensagens_Item_textData);
			ImageView imgEnviar = (ImageView) convertView
					.findViewById(R.id.FrmCorreioSaida_listMensagens_Item_imgEnviar);
			ImageView imgStatus = (ImageView) convertView
					.findViewById(R.id.FrmCorreioSaida_listMensagens_Item_imgStatus);
			ImageView imgRetorno = (ImageView) convertView
					.findViewById(R.id.FrmCorreioSaida_listMensagens_Item_imgObservacoesRetorno);

			int status = cMensagens.getInt(cMensagens.getColumnIndexOrThrow("STATUS"));
			int enviar = cMensagens.getInt(cMensagens.getColumnIndexOrThrow("ENVIAR"));
			// Only STATUS values 0, 1 and 2 set an icon; any other value leaves whatever icon a
			// recycled view already held.
			if (status == 0){
				imgStatus.setImageResource(R.drawable.ic_list_status0);
			}
			else if(status == 1){
				imgStatus.setImageResource(R.drawable.ic_list_status1);
			}
			else if(status == 2){
				imgStatus.setImageResource(R.drawable.ic_list_status2);
			}

			// Visibility is set in both branches because recycled rows keep the state of the row
			// they showed before.
			if (enviar == 1){
				imgEnviar.setImageResource(R.drawable.ic_list_enviar_proxima_conexao);
				imgEnviar.setVisibility(View.VISIBLE);
			}
			else{
				imgEnviar.setVisibility(View.GONE);
			}

			textMensagem.setText(cMensagens.getString(cMensagens.getColumnIndexOrThrow("MENSAGEM")));
			textDestinatario.setText(cMensagens.getString(cMensagens.getColumnIndexOrThrow("NOME")));
			
			String dataHora;
			// Same date rule as in the popup handler: the time for today's messages, otherwise the
			// date as dd/MM/yyyy.
			if(sdf.format(new Date()).equals(cMensagens.getString(cMensagens.getColumnIndexOrThrow("DATA_MENSAGEM")))){
				dataHora = cMensagens.getString(cMensagens.getColumnIndexOrThrow("HORA_MENSAGEM"));
			}
			else{
				String data = cMensagens.getString(cMensagens.getColumnIndexOrThrow("DATA_MENSAGEM"));
				dataHora = data.substring(8, 10) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4);
			}
			textData.setText(dataHora);
			
			String retorno = cMensagens.getString(cMensagens.getColumnIndexOrThrow("OBSERVACOES_RETORNO"));
			// The return-notes icon shows only when OBSERVACOES_RETORNO is neither null nor empty.
			if(retorno != null && !retorno.equals("")){
				imgRetorno.setVisibility(View.VISIBLE);
			}
			else{
				imgRetorno.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

}
