/*
 * Shows the inbox as a list of messages read from the database through CorreioEntrada, with a
 * status line giving the total and unread counts and a button that deletes every read message
 * after confirmation. Each refresh queries the whole list again, builds a new MessageAdapter over
 * the fresh cursor and recomputes the unread count. The cursor field cCorreio is shared by the
 * adapter, the click handlers and the refresh paths. Tapping a row opens a quick-action popup, and
 * "Visualizar" starts FrmCorreioEntradaMensagem for a result; result code 1 from it reloads the
 * list. While unread messages remain, key presses are answered with a warning instead of the
 * default handling.
 */
package br.com.calleria.gui;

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

import java.text.SimpleDateFormat;
import java.util.Date;

public class FrmCorreioEntrada extends FrmJanelaCustomizada 
implements AdapterView.OnItemClickListener, View.OnClickListener,
WidgetQuickAction.OnActionItemClickListener
{
	private TextView textStatusMensagens;
	private ListView listMensagens;
	private Button btnExcluirTodasLidas;
	/**
	 * Formats today's date in the same day/month/year shape the adapter builds from stored dates,
	 * so the two strings can be compared as text.
	 */
	private SimpleDateFormat sdfBr = new SimpleDateFormat("dd/MM/yyyy");
	
	private CorreioEntrada correio;	
	private Cursor cCorreio;
	/**
	 * Refreshed together with haMensagensNaoLidas on each rebuild; onKeyDown reads only the flag,
	 * and the count fills the warning text.
	 */
	private int naoLidas;
	private boolean haMensagensNaoLidas;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((TextView) super
				.findViewById(R.id.JanelaCustomizada_titulo))
				.setText("Correio Entrada");
		setContentView(R.layout.frm_correio_entrada);
		((ImageView) super.findViewById(R.id.JanelaCustomizada_icone))
		.setImageResource(R.drawable.ic_correio_entrada_icone);
		
		textStatusMensagens = (TextView) findViewById(R.id.FrmCorreioEntrada_textStatusMensagens);
		
		listMensagens = (ListView) findViewById(R.id.FrmCorreioEntrada_listMensagens);
		
		btnExcluirTodasLidas = (Button) findViewById(R.id.FrmCorreioEntrada_btnExcluirTodasLidas);
				
		correio = new CorreioEntrada(BancoDeDados.getInstance(this));
		
		listMensagens.setOnItemClickListener(this);
		btnExcluirTodasLidas.setOnClickListener(this);
		
		// The first load asks for position 0, the top of the list.
		atualizarLista(0);
	}
	
	/**
	 * Queries all messages again and rebinds the list, then scrolls to position only when it is a
	 * valid row index. With 5 messages, position 4 selects the last row, while 5 or -1 skip
	 * setSelection and leave the list at the new adapter's default.
	 */
	private void atualizarLista(int position){
		// lista as mensagens do banco...
		cCorreio = correio.getAll();
		
		MessageAdapter messageAdapter = new MessageAdapter(cCorreio, this);
		listMensagens.setAdapter(messageAdapter);
		if (position < cCorreio.getCount() && position >=0 ){
			listMensagens.setSelection(position);	
		}
		
		// The unread flag is derived here, so it follows the database after every refresh that
		// goes through this method.
		naoLidas = correio.getCountNaoLidas();
		haMensagensNaoLidas = naoLidas > 0;
		
		textStatusMensagens.setText(cCorreio.getCount() + " Mensagens, " + naoLidas + " não lidas");		
	}
	
	/**
	 * Consumes any key, not only back, while unread messages exist; returning true stops the
	 * superclass from handling it, so the default key action runs only once none are unread.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (haMensagensNaoLidas){			
			AlertDialog alertNaoLidas = new AlertDialog.Builder(this)
            .setMessage(getResources().getString(R.string.mensagemAtencaoHaMensagensNaoLidas, naoLidas))
            .setTitle(R.string.tituloAlertAtencao)
            .setIcon(R.drawable.ic_atencao)
            .setPositiveButton("Ok",null)
            .create();
			alertNaoLidas.show();	
			return true;
		}
		else{
			return super.onKeyDown(keyCode,event);
		}
	}

	/**
	 * Moves the shared cursor to the tapped row to read its LIDA flag. "Visualizar" is always
	 * offered and "Excluir" is added only when LIDA is 1. Each item stores the row position as its
	 * id, which the quick-action callback uses to find the row again.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		cCorreio.moveToPosition(position);
		int lida = cCorreio.getInt(cCorreio.getColumnIndex("LIDA"));
		
		WidgetQuickAction quickAction = new WidgetQuickAction(this);
        quickAction.addActionItem(new WidgetQuickActionItem(position, "Visualizar", getResources().getDrawable(R.drawable.ic_pedido_visualizar)));        
        quickAction.show(view);
        quickAction.setOnActionItemClickListener(this);
        if (lida == 1){
        	quickAction.addActionItem(new WidgetQuickActionItem(position, "Excluir", getResources().getDrawable(R.drawable.ic_pedido_excluir)));        
            quickAction.show(view);
            quickAction.setOnActionItemClickListener(this);
            
        }
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {    	
    	// Only result code 1, set by the message screen when it marks a message read or deletes
    	// it, triggers a reload; the list then selects one row past the first row that was visible
    	// before.
    	if (resultCode == 1){
    		int position = listMensagens.getFirstVisiblePosition(); 
    		cCorreio = correio.getAll();
    		MessageAdapter messageAdapter = new MessageAdapter(cCorreio, this);
    		listMensagens.setAdapter(messageAdapter);
    		listMensagens.setSelection(position + 1);
    		
    		naoLidas = correio.getCountNaoLidas();
    		haMensagensNaoLidas = naoLidas > 0;
    		
    		textStatusMensagens.setText(cCorreio.getCount() + " Mensagens, " + naoLidas + " não lidas");
    		
    	}
    }

	/**
	 * Binds rows from a cursor on demand. getItem returns null and getItemId returns the position,
	 * so rows are identified by position only.
	 */
	private class MessageAdapter extends BaseAdapter 
	{
		private Cursor cMensagens;
		private Context context;
		private LayoutInflater inflater;

		public MessageAdapter(Cursor cMensagens, Context context)
		{
			this.cMensagens = cMensagens;
			this.context = context;
			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount()
		{
			return cMensagens.getCount();
		}

		public Object getItem(int position)
		{			
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a row only when no recycled view is handed in; otherwise the recycled one
			// is filled again.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.frm_correio_entrada_list_mensagens_item, null);
			}
			
			// The cursor must sit on this row before any column is read.
			cMensagens.moveToPosition(position);

			ImageView imgStatus = (ImageView) convertView.findViewById(R.id.FrmCorreioEntrada_listMensagens_Item_imgStatus);
			TextView textRemetente = (TextView) convertView.findViewById(R.id.FrmCorreioEntrada_listMensagens_Item_textRemetente);
			TextView textData = (TextView) convertView.findViewById(R.id.FrmCorreioEntrada_listMensagens_Item_textData);
			TextView textMensagem = (TextView) convertView.findViewById(R.id.FrmCorreioEntrada_listMensagens_Item_textMensagem);
			
			textRemetente.setText(cMensagens.getString(cMensagens.getColumnIndex("REMETENTE")));
			if (cCorreio.getInt(cCorreio.getColumnIndex("LIDA")) == 0){
				imgStatus.setImageResource(R.drawable.ic_list_mensagem_nova);
			}
			else{
				imgStatus.setImageResource(R.drawable.ic_list_mensagem_lida);
			}
			// converte a data de yyyy-MM-dd para dd/MM/yyyy
			String dataHoraMensagem = cMensagens.getString(cMensagens.getColumnIndex("DATAHORA_MENSAGEM"));
			// Reads the stored value as year-month-day in its first ten characters: a value shaped
			// YYYY-MM-DD hh:mm becomes DD/MM/YYYY, taking characters 8-10, 5-7 and 0-4.
			String data = dataHoraMensagem.substring(8,10) + "/"
			+dataHoraMensagem.substring(5,7) + "/"
			+dataHoraMensagem.substring(0,4); 
			String dataAtual = sdfBr.format(new Date());
			// A message from today that also has a time part shows everything after index 10, the
			// time; any other message shows the reformatted date.
			if (dataHoraMensagem.length() > 10 && data.equals(dataAtual)){
				textData.setText(dataHoraMensagem.substring(10));
			}
			else{
				textData.setText(data);
			}
			// limita a quantidade de texto da mensagem em tela
			String mensagemConteudo = cMensagens.getString(cMensagens.getColumnIndex("MENSAGEM"));
			// A 40-character message shows its first 27 characters followed by "..."; 27
			// characters or fewer are shown whole.
			if (mensagemConteudo.length() > 27){
				mensagemConteudo = mensagemConteudo.substring(0, 27);
				mensagemConteudo += "...";
			}
			textMensagem.setText(mensagemConteudo);
			
			return convertView;
		}

	}

	public void onClick(View view)
	{
		if (view.getId() == R.id.FrmCorreioEntrada_btnExcluirTodasLidas){
			// With no read messages there is nothing to delete, so only an information alert is
			// shown.
			if (correio.getCountLidas() <= 0){
				AlertDialog alertNenhumRegistro = new AlertDialog.Builder(this)
                .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                .setTitle(R.string.tituloAlertInformacao)
                .setIcon(R.drawable.ic_informacao)
                .setPositiveButton("Ok",null)
                .create();
				alertNenhumRegistro.show();	
			}
			else{
				DialogInterface.OnClickListener confirmacao = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Deletes, then rebuilds the list from a fresh query so the removed rows
						// disappear and the counts are current.
						correio.excluirTodasLidas();
						cCorreio = correio.getAll();
						MessageAdapter messageAdapter = new MessageAdapter(cCorreio, FrmCorreioEntrada.this);
			    		listMensagens.setAdapter(messageAdapter);
			    		
			    		textStatusMensagens.setText(cCorreio.getCount() 
			    				+ " Mensagens, " 
			    				+ correio.getCountNaoLidas() 
			    				+ " não lidas");
						
					}
				};
				
				AlertDialog alertConfirmacao = new AlertDialog.Builder(this)
				.setMessage("Deseja excluir todas as mensagens lidas?")
				.setTitle(R.string.tituloAlertConfirmacao)
				.setIcon(R.drawable.ic_confirmacao)
				.setPositiveButton("Sim",confirmacao
						)
						.setNegativeButton("Não",null
								)
								.create();
				alertConfirmacao.show();
			}
		}
		
	}

	/**
	 * actionId is the row position stored when the popup item was made, so the cursor is moved
	 * back to that row before reading it. The action is chosen by comparing the item's title text.
	 * After either action the list is refreshed below.
	 */
	public void onItemClick(WidgetQuickAction source, int pos, int actionId)
	{
		cCorreio.moveToPosition(actionId);
		if (source.getActionItem(pos).getTitle().equals("Visualizar")){			
			
			Intent intent = new Intent(FrmCorreioEntrada.this, FrmCorreioEntradaMensagem.class);
			Bundle bundle = new Bundle();
			bundle.putString("MENSAGEM", cCorreio.getString(cCorreio.getColumnIndex("MENSAGEM")));
			// converte a data de yyyy-MM-dd para dd/MM/yyyy, mantendo a hora
			String dataHora = cCorreio.getString(cCorreio.getColumnIndex("DATAHORA_MENSAGEM"));
			// Keeps any time tail: YYYY-MM-DD hh:mm becomes DD/MM/YYYY hh:mm, and a value of only
			// ten characters gets no suffix.
			bundle.putString("DATAHORA", dataHora.substring(8,10) + "/"
					+dataHora.substring(5,7) + "/"
					+dataHora.substring(0,4) 
					+ (dataHora.length() > 10 ? dataHora.substring(10) : ""));
			bundle.putString("REMETENTE", cCorreio.getString(cCorreio.getColumnIndex("REMETENTE")));
			bundle.putString("CODMENSAGEM", cCorreio.getString(cCorreio.getColumnIndex("CODMENSAGEM")));			
			Log.i("JCOM", cCorreio.getString(cCorreio.getColumnIndex("CODMENSAGEM")));
			// DATAHORA_LIDA is sent only for read messages. Its absence is what makes the message
			// screen mark the message as read.
			if (cCorreio.getInt(cCorreio.getColumnIndex("LIDA")) == 1){
				String dataHoraLida = cCorreio.getString(cCorreio.getColumnIndex("DATAHORA_LIDA"));
				String data = dataHoraLida.substring(8,10) + "/"
				+dataHoraLida.substring(5,7) + "/"
				+dataHoraLida.substring(0,4); 
				bundle.putString("DATAHORA_LIDA", data + " " + dataHoraLida.substring(10));
			}
			intent.putExtras(bundle);
			// Request code 1; the reply is handled in onActivityResult.
			startActivityForResult(intent, 1);
			
		}
		else if (source.getActionItem(pos).getTitle().equals("Excluir")){
			correio.excluirPorCodigo(cCorreio.getString(cCorreio.getColumnIndex("CODMENSAGEM")));
		}
		
		// Keeps the first visible row as the selection when it comes before the last row.
		// Otherwise it passes -1, so no selection is attempted; with one message and row 0
		// visible, 0 < 0 fails and -1 is used.
		if (listMensagens.getFirstVisiblePosition() < cCorreio.getCount() - 1){
			atualizarLista(listMensagens.getFirstVisiblePosition());
		}
		else{
			atualizarLista(-1);	
		}
	}
	
}
