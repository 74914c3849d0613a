/*
 * Shows the inbox as a list built from a cursor over all stored messages, with a status line
 * counting total and unread messages. Every reload runs the same steps: query all rows into
 * cCorreio, wrap them in a new MessageAdapter, recount unread messages and rewrite the status
 * text. Tapping a row opens a quick-action popup whose choice either opens the message screen for
 * a result or deletes the message. A button deletes all read messages after confirmation. While
 * unread messages remain, key presses are swallowed and a warning is shown instead.
 */
package br.com.calleria.gui.correio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import br.com.calleria.bo.CorreioEntrada;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import java.util.Date;

public class FrmCorreioEntrada extends FrmJanelaCustomizada 
						       implements AdapterView.OnItemClickListener, 
						    		      View.OnClickListener,
						    		      WidgetQuickAction.OnActionItemClickListener {
	
	/**
	 * Formats today's date as dd/MM/yyyy so getView can compare it with a message date rebuilt in
	 * the same pattern.
	 */
	private SimpleDateFormatThreadSafe sdfBr = 
		new SimpleDateFormatThreadSafe("dd/MM/yyyy");
	/**
	 * Refreshed on each full reload; onKeyDown reads it to decide whether to block keys.
	 */
	private boolean haMensagensNaoLidas;
	/**
	 * Unread count shown in the status line and in the warning dialog.
	 */
	private int naoLidas;
	/**
	 * Current result of getAll; reloads replace it, and row clicks and quick actions move it to
	 * the tapped row before reading columns.
	 */
	private Cursor cCorreio;
	
	private TextView textStatusMensagens;
	private ListView listMensagens;
	private Button btnExcluirTodasLidas;

	private CorreioEntrada correio;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
   		
		((TextView)super.findViewById(R.id.JanelaCustomizada_titulo)).setText("Correio Entrada");
		setContentView(R.layout.frm_correio_entrada);
		((ImageView)super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_correio_entrada_icone);

		this.textStatusMensagens = (TextView)findViewById(R.id.FrmCorreioEntrada_textStatusMensagens);
		this.listMensagens = (ListView)findViewById(R.id.FrmCorreioEntrada_listMensagens);
		this.btnExcluirTodasLidas = (Button)findViewById(R.id.FrmCorreioEntrada_btnExcluirTodasLidas);
		
		this.correio = new CorreioEntrada(BancoDeDados.getInstance(this));
		
		this.listMensagens.setOnItemClickListener(this);
		this.btnExcluirTodasLidas.setOnClickListener(this);

		// Initial load with position 0, which selects the first row when the list is not empty.
		this.atualizarLista(0);
	}
	
	/**
	 * Rebuilds the list from a fresh query and selects position only when it is a valid row index;
	 * with 3 rows, a position of 3 or -1 skips setSelection.
	 */
	private void atualizarLista(int position) {
		
		this.cCorreio = this.correio.getAll();
		MessageAdapter adapter = new MessageAdapter(this.cCorreio, this);
		this.listMensagens.setAdapter(adapter);
		if (position < this.cCorreio.getCount() && position >= 0) {
			this.listMensagens.setSelection(position);
		}

		this.naoLidas = this.correio.getCountNaoLidas();
		this.haMensagensNaoLidas = this.naoLidas > 0;
		this.textStatusMensagens.setText(this.cCorreio.getCount() + " Mensagens, " + this.naoLidas + " não lidas");
	}
	
	/**
	 * Any key, including back, is consumed by returning true while unread messages exist, so the
	 * screen cannot be left until they are read; otherwise the key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (this.haMensagensNaoLidas) {
			
			new AlertDialog.Builder(FrmCorreioEntrada.this)
				.setMessage(getResources().getString(R.string.mensagemAtencaoHaMensagensNaoLidas, this.naoLidas))
				.setTitle(R.string.tituloAlertAtencao)
				.setPositiveButton("Ok", null)
				.create().show();
			
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		this.cCorreio.moveToPosition(position);
		// LIDA is 1 for read messages; only those get the delete action, so unread messages can
		// only be opened.
		int lida = this.cCorreio.getInt(this.cCorreio.getColumnIndexOrThrow("LIDA"));

		WidgetQuickAction contextMenu = new WidgetQuickAction(this);
		// Each action item is built with the row position as its first argument, and the
		// quick-action handler below uses actionId to reposition the cursor.
		contextMenu.addActionItem(new WidgetQuickActionItem(position, 
							       			   		   	 	"Visualizar", 
							       			   		   	 	getResources().getDrawable(R.drawable.ic_pedido_visualizar)));

		contextMenu.show(view);
		contextMenu.setOnActionItemClickListener(this);
		
		if (lida == 1) {
			contextMenu.addActionItem(new WidgetQuickActionItem(position, 
				       			   		   	 				"Excluir", 
				       			   		   	 				getResources().getDrawable(R.drawable.ic_pedido_excluir)));
			contextMenu.show(view);
			contextMenu.setOnActionItemClickListener(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Result code 1 is set by the message screen after marking a message read or deleting it;
		// other results leave the list untouched.
		if (resultCode == 1) {

			// Captured before the adapter is replaced; the new list is then scrolled to the row
			// one below this previous first visible row.
			int firstVisiblePosition = this.listMensagens.getFirstVisiblePosition();
			
			this.cCorreio = this.correio.getAll();
			MessageAdapter adapter = new MessageAdapter(this.cCorreio, this);
			this.listMensagens.setAdapter(adapter);
			this.listMensagens.setSelection(firstVisiblePosition + 1);

			this.naoLidas = this.correio.getCountNaoLidas();
			this.haMensagensNaoLidas = this.naoLidas > 0;
			this.textStatusMensagens.setText(this.cCorreio.getCount() + " Mensagens, " + this.naoLidas + " não lidas");
		}
	}
	
	@Override
	public void onClick(View view) {
	
		if (view.getId() == this.btnExcluirTodasLidas.getId()) {
			
			// With no read messages there is nothing to delete, so an information dialog is shown
			// and no confirmation is asked.
			if (this.correio.getCountLidas() <= 0) {
				
				new AlertDialog.Builder(FrmCorreioEntrada.this)
				.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
				.setTitle(R.string.tituloAlertInformacao)
				.setPositiveButton("Ok", null)
				.create().show();
				
				return;
			}
			
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Runs only on "Sim". The unread fields are not recomputed here because
					// deleting read rows leaves the unread count unchanged.
					FrmCorreioEntrada.this.correio.excluirTodasLidas();

					FrmCorreioEntrada.this.cCorreio = FrmCorreioEntrada.this.correio.getAll();
					MessageAdapter adapter = new MessageAdapter(FrmCorreioEntrada.this.cCorreio,
							                                    FrmCorreioEntrada.this);
					FrmCorreioEntrada.this.listMensagens.setAdapter(adapter);

					FrmCorreioEntrada.this.textStatusMensagens.setText(
							FrmCorreioEntrada.this.cCorreio.getCount() + " Mensagens, " +
							FrmCorreioEntrada.this.correio.getCountNaoLidas() + " não lidas");
				}
			};

			new AlertDialog.Builder(FrmCorreioEntrada.this)
				.setMessage("Deseja excluir todas as mensagens lidas?")
				.setTitle(R.string.tituloAlertConfirmacao)
				.setPositiveButton("Sim", listener)
				.setNegativeButton("Não", null)
				.create().show();
		}
	}
	
	@Override
	public void onItemClick(WidgetQuickAction source, int pos, int actionId) {

		// actionId is treated as the cursor row of the tapped message; the chosen item's title
		// string then decides the action.
		this.cCorreio.moveToPosition(actionId);

		if (source.getActionItem(pos).getTitle().equals("Visualizar")) {
			
			Intent intent = new Intent(this, FrmCorreioEntradaMensagem.class);
			
			Bundle extras = new Bundle();
			extras.putString("MENSAGEM", this.cCorreio.getString(this.cCorreio.getColumnIndexOrThrow("MENSAGEM")));
			
			// yyyy-MM-dd[ hora] -> dd/MM/yyyy[ hora]
			String data = this.cCorreio.getString(this.cCorreio.getColumnIndexOrThrow("DATAHORA_MENSAGEM"));
			// Needs a string of at least 10 characters laid out as yyyy-MM-dd: characters 8-9 give
			// the day, 5-6 the month, 0-3 the year, and anything from index 10 on, such as a space
			// and a time, is appended unchanged.
			data = data.substring(8, 10) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4) + (data.length() > 10 ? data.substring(10) : "");
			
			extras.putString("DATAHORA", data);
			extras.putString("REMETENTE", this.cCorreio.getString(this.cCorreio.getColumnIndexOrThrow("REMETENTE")));
			extras.putString("CODMENSAGEM", this.cCorreio.getString(this.cCorreio.getColumnIndexOrThrow("CODMENSAGEM")));
			
			Log.i("JCOM", this.cCorreio.getString(this.cCorreio.getColumnIndexOrThrow("CODMENSAGEM")));
			
			int lida = this.cCorreio.getInt(this.cCorreio.getColumnIndexOrThrow("LIDA"));
			// Only read messages carry DATAHORA_LIDA; its absence tells the message screen to mark
			// the message read.
			if (lida == 1) {
				String dataHoraLida = this.cCorreio.getString(this.cCorreio.getColumnIndexOrThrow("DATAHORA_LIDA"));
				data = dataHoraLida.substring(8, 10) + "/" + dataHoraLida.substring(5, 7) + "/" + dataHoraLida.substring(0, 4);
				// The suffix from index 10 is appended after an added space, so DATAHORA_LIDA must
				// also have at least 10 characters.
				extras.putString("DATAHORA_LIDA", data + " " + dataHoraLida.substring(10));
			}

			intent.putExtras(extras);
			// Request code 1; onActivityResult decides what to do from resultCode alone.
			startActivityForResult(intent, 1);
		}
		else if (source.getActionItem(pos).getTitle().equals("Excluir")) {
			// Deletion happens immediately, without a confirmation dialog, followed by the same
			// reload as after viewing.
			this.correio.excluirPorCodigo(this.cCorreio.getString(this.cCorreio.getColumnIndexOrThrow("CODMENSAGEM")));
		}

		// Compares the first visible row with the last index of the cursor as it was before the
		// reload. With 5 rows and row 4 first visible, 4 < 4 fails and -1 is passed, so no row is
		// selected; otherwise the first visible row is kept.
		if (this.listMensagens.getFirstVisiblePosition() < (this.cCorreio.getCount() - 1)) {
			this.atualizarLista(this.listMensagens.getFirstVisiblePosition());
		}
		else {
			this.atualizarLista(-1);
		}
	}
	
	/**
	 * Adapter over a cursor; rows are not exposed as items (getItem returns null) and the row
	 * position doubles as item id.
	 */
	private class MessageAdapter extends BaseAdapter {
		
		private Cursor cMensagens;
		private LayoutInflater inflater;
        private Context context;

		public MessageAdapter(Cursor cMensagens, Context context){
            this.cMensagens = cMensagens;
            this.context = context;
            this.inflater = (LayoutInflater)this.context
                						   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
		
		@Override
		public int getCount() {
			return this.cMensagens.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Reuses the recycled row view when the list offers one and inflates the item layout
			// only otherwise.
			View v = convertView;
			
			if (v == null) {

				v = this.inflater.inflate(R.layout.frm_correio_entrada_list_mensagens_item, null);
			}

			// Moves the cursor to this row before any column read; the cursor is shared with the
			// activity, so after drawing it rests on whichever row was drawn last.
			this.cMensagens.moveToPosition(position);

			ImageView imgStatus = (ImageView)v.findViewById(R.id.FrmCorreioEntrada_listMensagens_Item_imgStatus);
			TextView textRemetente = (TextView)v.findViewById(R.id.FrmCorreioEntrada_listMensagens_Item_textRemetente);
			TextView textData = (TextView)v.findViewById(R.id.FrmCorreioEntrada_listMensagens_Item_textData);
			TextView textMensagem = (TextView)v.findViewById(R.id.FrmCorreioEntrada_listMensagens_Item_textMensagem);
			
			textRemetente.setText(this.cMensagens.getString(this.cMensagens.getColumnIndexOrThrow("REMETENTE")));
			
			// Reads LIDA through the activity's cCorreio, which is the same cursor passed to every
			// adapter built in this class; 0 marks the message as new.
			int lida = FrmCorreioEntrada.this.cCorreio.getInt(FrmCorreioEntrada.this.cCorreio.getColumnIndexOrThrow("LIDA"));
			if (lida == 0) {
				imgStatus.setImageResource(R.drawable.ic_list_mensagem_nova);
			}
			else {
				imgStatus.setImageResource(R.drawable.ic_list_mensagem_lida);
			}
			
			// DATAHORA_MENSAGEM is expected as yyyy-MM-dd with an optional time from index 10; the
			// date part is rebuilt as dd/MM/yyyy.
			String dataHora = this.cMensagens.getString(this.cMensagens.getColumnIndexOrThrow("DATAHORA_MENSAGEM"));
			String data = dataHora.substring(8, 10) + "/" + dataHora.substring(5, 7) + "/" + dataHora.substring(0, 4);
			
			// Mensagens de hoje mostram só a hora
			String hoje = sdfBr.format(new Date());
			// A date-only value of length 10 always shows the date, even for today, since there is
			// no time part to show.
			if (dataHora.length() > 10 && data.equals(hoje)) {
				textData.setText(dataHora.substring(10));
			}
			else {
				textData.setText(data);
			}

			String mensagem = this.cMensagens.getString(this.cMensagens.getColumnIndexOrThrow("MENSAGEM"));
			// Previews are cut to 27 characters plus "...", so a 40-character message shows 30
			// characters; 27 or fewer are shown whole.
			if (mensagem.length() > 27) {
				mensagem = mensagem.substring(0, 27) + "...";
			}
			textMensagem.setText(mensagem);
			
			return v;
		}
	}
}
