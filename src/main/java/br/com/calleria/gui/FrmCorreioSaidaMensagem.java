/*
 * Edits one outgoing message, either new (no CODMENSAGEM extra) or existing (loaded by that code).
 * The recipient comes from a single-choice dialog over a Destinatarios cursor; the chosen position
 * is kept in indexDestinatario, and save moves the cursor back there to read CODDESTINATARIO. Save
 * checks text, recipient and length in that order, writes through CorreioSaida.inserirAlterar and
 * returns result 1 so the list reloads. Messages with status above 0 open read-only.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.CorreioSaida;
import br.com.calleria.bo.Destinatarios;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FrmCorreioSaidaMensagem extends FrmJanelaCustomizada implements View.OnClickListener, TextWatcher {

	private AlertDialog aDestinatario;
	private LinearLayout llytDestinatarios;
	private TextView textDataHora, textDestinatario, textObservacoesRetorno, textCaracteres;
	private EditText editMensagem;
	private Button btnSalvar, btnCancelar, btnExcluir;
	private LinearLayout llytObservacoesRetorno;

	private String codMensagem;	
	/**
	 * Cursor position of the chosen recipient; -1 means none, and save refuses while it stays -1.
	 * Set by the dialog listener or by preencherCampos.
	 */
	private int indexDestinatario = -1;
	
	private CorreioSaida msg;	
	private Rca rca;
	
	/**
	 * Shared by the dialog, its listener, preencherCampos and save; each moves it before reading.
	 */
	private Cursor cDestinatarios;
	private BancoDeDados banco;	
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView)super.findViewById(R.id.JanelaCustomizada_titulo)).setText("Digitar Mensagem");
		((ImageView)super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_correio_saida_mensagem_icone);
		
		setContentView(R.layout.frm_correio_saida_mensagem);
		
		banco =  BancoDeDados.getInstance(this);
		
		cDestinatarios = new Destinatarios(banco).getAll();
		
		// indexDestinatario is still -1 here, so the dialog opens with nothing checked;
		// eventoFormaPag is a field initializer and is already set when onCreate runs.
		aDestinatario = new AlertDialog.Builder(this)
		.setTitle(R.string.cabecalhoSpinnerDestinatarioCorrio)
		.setIcon(R.drawable.ic_help2)
		.setSingleChoiceItems(cDestinatarios, indexDestinatario,"NOME", eventoFormaPag)
		.create();
		
		textDataHora = (TextView)findViewById(R.id.FrmCorreioSaidaMensagem_textDataHora);
		btnSalvar = (Button)findViewById(R.id.FrmCorreioSaidaMensagem_btnSalvar);
		btnCancelar = (Button)findViewById(R.id.FrmCorreioSaidaMensagem_btnCancelar);
        btnExcluir = (Button)findViewById(R.id.FrmCorreioSaidaMensagem_btnExcluir);
		editMensagem = (EditText)findViewById(R.id.FrmCorreioSaidaMensagem_editMensagem);
		
		// Caps typing at the configured message size; save still checks the length separately.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoMsgCorreio());
		editMensagem.setFilters(FilterArray);
		
		llytDestinatarios = (LinearLayout)findViewById(R.id.FrmCorreioSaidaMensagem_llytDestinatarios);
		textDestinatario = (TextView)findViewById(R.id.FrmCorreioSaidaMensagem_textDestinatario);
		textCaracteres  = (TextView)findViewById(R.id.FrmCorreioSaidaMensagem_textCaracteres);
		
		editMensagem.addTextChangedListener(this);
		
		textDataHora.setText(sdf.format(new Date()));
		
		
		btnSalvar.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);
		try{
			rca = new Rca(banco);
		}catch(Exception erro){}
		
		llytDestinatarios.setOnClickListener(this);
		
		llytObservacoesRetorno = (LinearLayout)findViewById(R.id.FrmCorreioSaidaMensagem_llytObservacoesRetorno);
		textObservacoesRetorno = (TextView)findViewById(R.id.FrmCorreioSaidaMensagem_textObservacoesRetorno);

		// New message: a fresh code comes from retornarCadastroGeral using the Rca code, the
		// counter starts at "0/max" and the notes panel is hidden. Existing: the code is taken
		// from the loaded message, so save passes the same code to inserirAlterar.
		if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("CODMENSAGEM")){			
			codMensagem = Utilitarios.retornarCadastroGeral(banco, rca.getCodRca());			
			textCaracteres.setText("0/" + Utilitarios.getParametros().getTamanhoMsgCorreio());
			llytObservacoesRetorno.setVisibility(View.GONE);
		}
		else{
			msg = new CorreioSaida(banco).getByCodigo(getIntent().getExtras().getString("CODMENSAGEM"));
			// DATAHORA is the list's display text: the time for today's messages, dd/MM/yyyy for
			// older ones.
			preencherCampos(msg, getIntent().getExtras().getString("DATAHORA"));
			codMensagem = msg.getCodMensagem();
		}
		
	}
	
	
	private DialogInterface.OnClickListener eventoFormaPag = new DialogInterface.OnClickListener() {	

        @Override
        public void onClick(DialogInterface dialog, int which) {
        	// Stores the choice, moves the shared cursor to it and shows its NOME.
        	indexDestinatario = which;
        	cDestinatarios.moveToPosition(which);
        	textDestinatario.setText(cDestinatarios.getString(cDestinatarios.getColumnIndex("NOME")));
            dialog.dismiss();
        }

    };
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.FrmCorreioSaidaMensagem_btnSalvar){
			
			// Only the first failing check shows a dialog: blank or whitespace-only text, then no
			// recipient, then text longer than the configured size.
			if(editMensagem.getText().toString().trim().equals("")){
				new AlertDialog.Builder(this)
				.setMessage("É preciso digitar algum texto para salvar a mensagem!")
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setPositiveButton("Ok", null)
				.create()
				.show();
			}
			else if(this.indexDestinatario==-1){
				new AlertDialog.Builder(this)
				.setMessage("É preciso selecionar o destinatário para salvar a mensagem!")
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setPositiveButton("Ok", null)
				.create()
				.show();
			}
			else if(editMensagem.getText().toString().length() > Utilitarios.getParametros().getTamanhoMsgCorreio()){
					new AlertDialog.Builder(this)
					.setMessage("A mensagem deve conter no máximo " + Utilitarios.getParametros().getTamanhoMsgCorreio() 
							+ " caracteres! Tamanho atual " + editMensagem.getText().toString().length() + "!")
					.setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setPositiveButton("Ok", null)
					.create()
					.show();
				}
			else{
					
					// Positions the recipient cursor on the chosen row before CODDESTINATARIO is
					// read.
					cDestinatarios.moveToPosition(indexDestinatario);
				
					CorreioSaida msgSaida = new CorreioSaida(banco);
					
					msgSaida.setCodDestinatario(cDestinatarios.getString(cDestinatarios.getColumnIndex("CODDESTINATARIO")));
					msgSaida.setCodMensagem(codMensagem);
					msgSaida.setDataMensagem(new Date());
					// Every save resets status to 0, queues the message (enviar 1) and stamps the
					// current date and time, so an edited message is queued again.
					msgSaida.setStatus(0);
					msgSaida.setEnviar(1);
					msgSaida.setHoraMensagem(new SimpleDateFormat("HH:mm").format(new Date()));
					// '|' and line breaks are replaced so the text stays on a single field
					msgSaida.setMensagem(editMensagem.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));
					msgSaida.setRemetente(rca.getCodRca());	
					
					msgSaida.inserirAlterar();
					
					// Result 1 makes the list reload.
					setResult(1);
					finish();
			}
		}
	
		else if(v.getId()==R.id.FrmCorreioSaidaMensagem_btnCancelar){
			// "Cancelar" asks before leaving; in read-only mode the button says "Retornar" and
			// exits at once. Both paths set result 1.
			if(btnCancelar.getText().equals("Cancelar")){
				DialogInterface.OnClickListener simSair = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(1);
						finish();
					}
				};
				AlertDialog aSair=new AlertDialog.Builder(this)
				.setMessage("Deseja sair sem salvar a mensagem?")
				.setTitle(R.string.tituloAlertConfirmacao)
				.setIcon(R.drawable.ic_confirmacao)
				.setPositiveButton("Sim", simSair)
				.setNegativeButton("Não", null)
				.create();
				
				aSair.show();
			}
			else{
				finish();
				setResult(1);
			}
				
		}
		
		else if(v.getId()==R.id.FrmCorreioSaidaMensagem_btnExcluir){
			DialogInterface.OnClickListener simExcluir = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CorreioSaida msg = new CorreioSaida(banco);
					// Deletes by codMensagem, the code loaded or generated in onCreate.
					msg.excluir(codMensagem);
					
					setResult(1);
					finish();
				}
			};
			AlertDialog aExcluir=new AlertDialog.Builder(this)
			.setMessage("Deseja excluir a mensagem?")
			.setTitle(R.string.tituloAlertConfirmacao)
			.setIcon(R.drawable.ic_error)
			.setPositiveButton("Sim", simExcluir)
			.setNegativeButton("Não", null)
			.create();
			
			aExcluir.show();
		}
		
		else if(v.getId()==R.id.FrmCorreioSaidaMensagem_llytDestinatarios){
			aDestinatario.show();
		}
	}
	
	private void preencherCampos(CorreioSaida msg, String data){
		// data is shown as received; the counter uses the "(n/max)" format that afterTextChanged
		// also uses.
		textDataHora.setText(data);
		editMensagem.setText(msg.getMensagem());
		textCaracteres.setText("(" + msg.getMensagem().length() + "/" + Utilitarios.getParametros().getTamanhoMsgCorreio() + ")");
		
		int posicao=-1;
		this.btnExcluir.setVisibility(View.VISIBLE);
		// Scans from the first recipient. The loop ends either on the match or on the last row.
		// Find the position of the message's recipient in the recipients list
		if(cDestinatarios.moveToFirst()) do{
			posicao++;
			if(cDestinatarios.getString(cDestinatarios.getColumnIndex("CODDESTINATARIO")).equals(msg.getCodDestinatario())){
				textDestinatario.setText(cDestinatarios.getString(cDestinatarios.getColumnIndex("NOME")));
				break;
			}

		}while(cDestinatarios.moveToNext());

		// On a match the loop breaks with the cursor on that row, so posicao is its index; e.g. a
		// match in the second of 3 rows gives 1. Without a match moveToNext runs past the last
		// row, isAfterLast is true and the result is -1; an empty cursor also gives -1.
		this.indexDestinatario = cDestinatarios.isAfterLast() ? -1 : posicao;
		
		// Status above 0 makes the form read-only: save disabled, text not editable, recipient
		// dialog unreachable, cancel relabeled "Retornar".
		if(msg.getStatus()>0){
			btnSalvar.setEnabled(false);
			editMensagem.setFocusable(false);
			editMensagem.setKeyListener(null);
			llytDestinatarios.setOnClickListener(null);
			btnCancelar.setText("Retornar");
		}
		
		// The notes panel is shown only for non-empty return notes.
		if(msg.getObservacoesRetorno()!=null && !msg.getObservacoesRetorno().equals("")){
			llytObservacoesRetorno.setVisibility(View.VISIBLE);
			textObservacoesRetorno.setText(msg.getObservacoesRetorno());
		}
	}


	@Override
	public void afterTextChanged(Editable s) {
		// Refreshes the "(n/max)" counter after every edit, including setText from
		// preencherCampos.
		textCaracteres.setText("(" + editMensagem.getText().length() + "/" + Utilitarios.getParametros().getTamanhoMsgCorreio() + ")");
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) { }
	

}
