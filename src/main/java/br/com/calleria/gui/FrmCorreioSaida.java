/*
 * Shows the outgoing-message list and lets the user create, open, queue, unqueue or delete
 * messages, one at a time or all at once. Rows come from the cursor returned by
 * CorreioSaida.getAll, read directly by an inner adapter. Every change goes through CorreioSaida
 * and then calls preencherDados, which queries again, rebinds the list and closes the previous
 * cursor. The editor FrmCorreioSaidaMensagem is opened with request code 1, and the list reloads
 * only when it returns result code 1. Popup actions are told apart by their title text, so the
 * labels built in onItemClick must match those compared in the action callback.
 */
package br.com.calleria.gui;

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

import java.text.SimpleDateFormat;
import java.util.Date;

public class FrmCorreioSaida extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener {

	private TextView textStatusMensagens;
	private ListView listMensagens;
	private Button btnNova, btnExcluirTodas;
	
	/**
	 * Cursor shared by the adapter and both click handlers; list positions index straight into it,
	 * and it is replaced by preencherDados and closed in onDestroy.
	 */
	private Cursor cMensagens;
	private CorreioSaida cSaida;
	private BancoDeDados banco;
	/**
	 * Formats today as yyyy-MM-dd so it can be compared as a string with the DATA_MENSAGEM column.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView)super.findViewById(R.id.JanelaCustomizada_titulo)).setText("Correio Saída");
		((ImageView)super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_correio_saida_icone);
		
		setContentView(R.layout.frm_correio_saida);
				
		textStatusMensagens = (TextView)findViewById(R.id.FrmCorreioSaida_textStatusMensagens);
		listMensagens = (ListView)findViewById(R.id.FrmCorreioSaida_listMensagens);
		btnNova = (Button)findViewById(R.id.FrmCorreioSaida_btnNova);
		btnExcluirTodas = (Button)findViewById(R.id.FrmCorreioSaida_btnExcluirTodas);
				
		banco = BancoDeDados.getInstance(this);
		cSaida = new CorreioSaida(banco);
		
		
		btnNova.setOnClickListener(this);
		btnExcluirTodas.setOnClickListener(this);
		listMensagens.setOnItemClickListener(this);
		
		// First load; position 0 selects the first row when there is one.
		preencherDados(0);
	}
	
	@Override
	protected void onDestroy() {
		// Closes the cursor last loaded by preencherDados; the null check covers destruction
		// before any load happened.
		if(cMensagens != null)
			cMensagens.close();
		super.onDestroy();
	}
	
	/**
	 * Reloads all messages and selects the row at posicao if it exists. The old cursor is closed
	 * only after the new adapter is set, so the list is never bound to a closed cursor. With 3
	 * rows, posicao 5 or -1 selects nothing.
	 */
	private void preencherDados(int posicao){
		
		Cursor anterior = cMensagens;
		cMensagens = cSaida.getAll();
		
		CorreioSaidaAdapter adapter = new CorreioSaidaAdapter(cMensagens);
		listMensagens.setAdapter(adapter);
		if(anterior != null)
			anterior.close();
		
		String texto;
		
		// The delete-all button is shown first and hidden only for an empty result; status text is
		// "Nenhuma mensagem" for 0, "1 mensagem" for 1 and, for example, "4 mensagens" for 4.
		btnExcluirTodas.setVisibility(View.VISIBLE);
		if(cMensagens.getCount()==0){
			btnExcluirTodas.setVisibility(View.GONE);
			texto = "Nenhuma mensagem";
		}
		else
			if(cMensagens.getCount()==1)
				texto = "1 mensagem";
			else
				texto = cMensagens.getCount() + " mensagens";

		if(posicao < cMensagens.getCount() && posicao >= 0)
			listMensagens.setSelection(posicao);
		
		textStatusMensagens.setText(texto);
	}
	
	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.FrmCorreioSaida_btnNova){
			Intent intent = new Intent(FrmCorreioSaida.this,FrmCorreioSaidaMensagem.class);
			// Request code 1 is not checked on return; onActivityResult looks only at the result
			// code.
			startActivityForResult(intent, 1);
		}
		
		else
			if(v.getId()==R.id.FrmCorreioSaida_btnExcluirTodas){
				// An empty list gets an information dialog instead of the confirmation.
				if(cMensagens.getCount()>0){
					DialogInterface.OnClickListener simExcluir = new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cSaida.excluirTodos();
							// -1 fails the range check in preencherDados, so no row is selected
							// after the list is emptied.
							preencherDados(-1);
						}
					};
					AlertDialog aExcluir=new AlertDialog.Builder(this)
					.setMessage("Deseja excluir todas as mensagens?")
					.setTitle(R.string.tituloAlertConfirmacao)
					.setIcon(R.drawable.ic_confirmacao)
					.setPositiveButton("Sim", simExcluir)
					.setNegativeButton("Não", null)
					.create();
					
					aExcluir.show();	
				}
				else{
					new AlertDialog.Builder(this)
					.setMessage("Não existem mensagens para exclusão!")
					.setTitle(R.string.tituloAlertInformacao)
					.setIcon(R.drawable.ic_informacao)
					.setPositiveButton("Ok", null)
					.create()
					.show();
				}
			}
				
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The editor sets result 1 on save, exit and delete; any other result, such as the default
		// cancel from the back key, leaves the list as it is. Passing the first visible row keeps
		// the scroll near where it was.
		if(resultCode==1){
			preencherDados(listMensagens.getFirstVisiblePosition());
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int posicao, long id) {
		
		// The adapter also moves this shared cursor while drawing rows, so it must be repositioned
		// before reading ENVIAR and STATUS.
		cMensagens.moveToPosition(posicao);
		
		int enviar = cMensagens.getInt(cMensagens.getColumnIndex("ENVIAR"));
		int status = cMensagens.getInt(cMensagens.getColumnIndex("STATUS"));
		
			// Popup items are built in order: "Alterar" for status 0 or "Visualizar" otherwise;
			// "Não enviar" when ENVIAR is 1, else "Enviar" for status 0 or "Re-enviar" for other
			// statuses; then "Excluir". Example: status 2 and ENVIAR 0 give Visualizar, Re-enviar,
			// Excluir. Each item is created with the row position.
			WidgetQuickAction quickaction = new WidgetQuickAction(this);
				if(status==0){
					WidgetQuickActionItem alterarPedido = new WidgetQuickActionItem(posicao, "Alterar", getResources().getDrawable(R.drawable.ic_pedido_alterar));
					quickaction.addActionItem(alterarPedido);
					quickaction.show(v);
					quickaction.setOnActionItemClickListener(this);
				}
				else{
					WidgetQuickActionItem alterarPedido = new WidgetQuickActionItem(posicao, "Visualizar", getResources().getDrawable(R.drawable.ic_pedido_visualizar));
					quickaction.addActionItem(alterarPedido);
					quickaction.show(v);
					quickaction.setOnActionItemClickListener(this);
				}
			
			if(enviar==1){
				WidgetQuickActionItem naoEnviar = new WidgetQuickActionItem(posicao, "Não enviar", getResources().getDrawable(R.drawable.ic_pedido_nao_enviar));
				quickaction.addActionItem(naoEnviar);
				quickaction.show(v);
				quickaction.setOnActionItemClickListener(this);
			}
			else
				if(status==0){
					WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(posicao, "Enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar));
					quickaction.addActionItem(enviarPedido);
					quickaction.show(v);
					quickaction.setOnActionItemClickListener(this);
				}else{
					WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(posicao, "Re-enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar));
					quickaction.addActionItem(enviarPedido);
					quickaction.show(v);
					quickaction.setOnActionItemClickListener(this);
				}
			WidgetQuickActionItem excluirPedido = new WidgetQuickActionItem(posicao, "Excluir", getResources().getDrawable(R.drawable.ic_pedido_excluir));
			quickaction.addActionItem(excluirPedido);
			quickaction.show(v);
			quickaction.setOnActionItemClickListener(this);
	}
	
	@Override
	public void onItemClick(WidgetQuickAction source, int pos, int posicao) {
		// The cursor is moved to posicao again, since drawing rows may have moved it since the
		// popup opened; the action is chosen by the title of item pos.
		cMensagens.moveToPosition(posicao);
		
		if(source.getActionItem(pos).getTitle().equals("Visualizar") || source.getActionItem(pos).getTitle().equals("Alterar")){
			Intent intent = new Intent(FrmCorreioSaida.this,FrmCorreioSaidaMensagem.class);
			
			Bundle pacote = new Bundle();
			// The editor loads the message again from CODMENSAGEM and shows DATAHORA as given.
			pacote.putString("CODMENSAGEM", cMensagens.getString(cMensagens.getColumnIndex("CODMENSAGEM")));
			pacote.putString("MENSAGEM", cMensagens.getString(cMensagens.getColumnIndex("MENSAGEM")));
			pacote.putInt("STATUS", cMensagens.getInt(cMensagens.getColumnIndex("STATUS")));
			
			String data;
			
			// Messages from today show the time; older ones show the date as dd/MM/yyyy
			if(sdf.format(new Date()).equals(cMensagens.getString(cMensagens.getColumnIndex("DATA_MENSAGEM")))){
				data = cMensagens.getString(cMensagens.getColumnIndex("HORA_MENSAGEM"));
			}
			else{
				data = cMensagens.getString(cMensagens.getColumnIndex("DATA_MENSAGEM"));
				// Rebuilds the stored yyyy-MM-dd string as dd/MM/yyyy from characters 8–9, 5–6 and
				// 0–3; this needs at least 10 characters.
				data = data.substring(8, 10) + "/" + data.substring(5, 7) + "/" +data.substring(0, 4);
			}
			
			pacote.putString("DATAHORA", data);
			pacote.putString("CODDESTINATARIO", cMensagens.getString(cMensagens.getColumnIndex("CODDESTINATARIO")));
			
			intent.putExtras(pacote);			
			startActivityForResult(intent, 1);
			
			
		}
		else{
			if(source.getActionItem(pos).getTitle().equals("Excluir")){				
				cSaida.excluir(cMensagens.getString(cMensagens.getColumnIndex("CODMENSAGEM")));
			}
			else
				if(source.getActionItem(pos).getTitle().equals("Não enviar")){
					cSaida.marcarNaoEnviar(cMensagens.getString(cMensagens.getColumnIndex("CODMENSAGEM")));
				}
				else
					if(source.getActionItem(pos).getTitle().equals("Enviar") || source.getActionItem(pos).getTitle().equals("Re-enviar")){
						cSaida.marcarEnviar(cMensagens.getString(cMensagens.getColumnIndex("CODMENSAGEM")));	
					}
		}
		// Runs after every action, including the one that opens the editor, so the list is
		// reloaded before the editor returns as well.
		preencherDados(listMensagens.getFirstVisiblePosition());
	
	}
	
	/**
	 * Reads rows straight from the cursor it is given, moving it to each position in getView; this
	 * is the same cursor the activity's click handlers use.
	 */
	private class CorreioSaidaAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		private Cursor dados;
		private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	
		public CorreioSaidaAdapter(Cursor dados) {
			this.dados = dados;
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return dados.getCount();
		}
	
		@Override
		public Object getItem(int posicao) {
			return null;
		}
	
		@Override
		public long getItemId(int id) {
			return id;
		}
	
		@Override
		public View getView(int posicao, View convertView, ViewGroup parent) {
			
			// Recycled row views are reused and inflated only when none is given, so every branch
			// below sets both states of each view.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.frm_correio_saida_list_mensagens_item, null);
			}
			
			dados.moveToPosition(posicao);
			
			TextView textMensagem = (TextView) convertView.findViewById(R.id.FrmCorreioSaida_listMensagens_Item_textMensagem);
			TextView textDestinatario = (TextView) convertView.findViewById(R.id.FrmCorreioSaida_listMensagens_Item_textDestinatario);
			TextView textData = (TextView) convertView.findViewById(R.id.FrmCorreioSaida_listMensagens_Item_textData);
			ImageView imgEnviar = (ImageView) convertView.findViewById(R.id.FrmCorreioSaida_listMensagens_Item_imgEnviar);
			ImageView imgStatus = (ImageView) convertView.findViewById(R.id.FrmCorreioSaida_listMensagens_Item_imgStatus);
			ImageView imgObservacoesRetorno = (ImageView) convertView.findViewById(R.id.FrmCorreioSaida_listMensagens_Item_imgObservacoesRetorno);
			
			int status = dados.getInt(dados.getColumnIndex("STATUS"));
			int enviar = dados.getInt(dados.getColumnIndex("ENVIAR"));
						
			// Status 0, 1 and 2 each map to their own icon.
			if(status==0)
				imgStatus.setImageResource(R.drawable.ic_list_status0);
			else if(status==1)
					imgStatus.setImageResource(R.drawable.ic_list_status1);
				else if(status==2)
						imgStatus.setImageResource(R.drawable.ic_list_status2);
			
			// A message queued for sending (ENVIAR 1) shows the next-connection icon; any other
			// value hides it.
			if(enviar==1){
					imgEnviar.setImageResource(R.drawable.ic_list_enviar_proxima_conexao);
					imgEnviar.setVisibility(View.VISIBLE);
			}else
					imgEnviar.setVisibility(View.GONE);
												
			textMensagem.setText(dados.getString(dados.getColumnIndex("MENSAGEM")));
			textDestinatario.setText(dados.getString(dados.getColumnIndex("NOME")));
			
			String data;
			
			// Same rule as the action handler: today's messages show HORA_MENSAGEM, older ones the
			// date as dd/MM/yyyy.
			if(sdf.format(new Date()).equals(dados.getString(dados.getColumnIndex("DATA_MENSAGEM")))){
				data = dados.getString(dados.getColumnIndex("HORA_MENSAGEM"));
			}
			else{
				data = dados.getString(dados.getColumnIndex("DATA_MENSAGEM"));
				data = data.substring(8, 10) + "/" + data.substring(5, 7) + "/" +data.substring(0, 4);
			}
			
			textData.setText(data);
			
			String obs = dados.getString(dados.getColumnIndex("OBSERVACOES_RETORNO"));
			
			// The return-notes icon shows only when OBSERVACOES_RETORNO is neither null nor empty.
			if(obs==null || obs.equals(""))
				imgObservacoesRetorno.setVisibility(View.GONE);
			else
				imgObservacoesRetorno.setVisibility(View.VISIBLE);
			
			return convertView;
		}
	
	}
	


}
