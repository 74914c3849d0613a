/*
 * Shows one message passed in the starting intent's extras and lets the user delete it. When no
 * read date-time arrives, the message is treated as new: the current time is shown as its read
 * time, it is marked read in the database by its code, and result 1 is set so the list screen
 * reloads. Deleting asks for confirmation, removes the message by code, sets result 1 and closes.
 * OK only closes and keeps whatever result was already set.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.CorreioEntrada;
import br.com.calleria.db.BancoDeDados;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FrmCorreioEntradaMensagem extends FrmJanelaCustomizada implements View.OnClickListener
{	
	private TextView textRemetente;
	private TextView textDataHora;
	private TextView textDataHoraLida;
	private TextView textMensagem;
	private Button btnOK;
	private Button btnExcluir;
	
	/**
	 * Filled from the CODMENSAGEM extra and used by both the mark-read and delete paths; it stays
	 * null when that extra is absent.
	 */
	private String codMensagem;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((TextView) super
				.findViewById(R.id.JanelaCustomizada_titulo))
				.setText("Mensagem");
		((ImageView) super
				.findViewById(R.id.JanelaCustomizada_icone))
				.setImageResource(R.drawable.ic_correio_entrada_mensagem_icone);

		setContentView(R.layout.frm_correio_entrada_mensagem);
		
		textRemetente = (TextView) findViewById(R.id.FrmCorreioEntradaMensagem_textRemetente);
		textDataHora = (TextView) findViewById(R.id.FrmCorreioEntradaMensagem_textDataHora);
		textDataHoraLida = (TextView) findViewById(R.id.FrmCorreioEntradaMensagem_textDataHoraLida);
		textMensagem = (TextView) findViewById(R.id.FrmCorreioEntradaMensagem_textMensagem);
		btnOK = (Button) findViewById(R.id.FrmCorreioEntradaMensagem_btnOK);
		btnExcluir = (Button) findViewById(R.id.FrmCorreioEntradaMensagem_btnExcluir);
		
		// Each extra is applied only if present, so a missing one leaves the view as the layout
		// set it.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("MENSAGEM")){
			textMensagem.setText(getIntent().getExtras().getString("MENSAGEM"));
		}		
		
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("REMETENTE")){
			textRemetente.setText(getIntent().getExtras().getString("REMETENTE"));
		}
		
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("DATAHORA")){
			textDataHora.setText(getIntent().getExtras().getString("DATAHORA"));
		}
		
		// The code must be read before the DATAHORA_LIDA check, because the mark-read branch needs
		// it.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("CODMENSAGEM")){
			codMensagem = getIntent().getExtras().getString("CODMENSAGEM");			
		}
		
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("DATAHORA_LIDA")){
			textDataHoraLida.setText(getIntent().getExtras().getString("DATAHORA_LIDA"));
		}
		else{
			// mensagem ainda não lida: marca como lida agora
			SimpleDateFormat sdfBr = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			String dataHoraAtual = sdfBr.format(new Date());
			textDataHoraLida.setText(dataHoraAtual);
			
			CorreioEntrada correio = new CorreioEntrada(BancoDeDados.getInstance(this));
			correio.marcarComoLida(codMensagem);
			// Code 1 is the only result the list screen's onActivityResult reloads on.
			setResult(1);
		}
		
		btnExcluir.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}
	
	public void onClick(View view)
	{
		if (view.getId() == R.id.FrmCorreioEntradaMensagem_btnExcluir){
			DialogInterface.OnClickListener confirmacao = new DialogInterface.OnClickListener()
			{
				// Runs only when "Sim" is chosen; "Não" has no listener and just closes the
				// dialog.
				public void onClick(DialogInterface dialog, int which)
				{
					CorreioEntrada correio = new CorreioEntrada(BancoDeDados.getInstance(FrmCorreioEntradaMensagem.this));
					correio.excluirPorCodigo(codMensagem);
					// The result is set before finish so the list screen reloads and the deleted
					// row disappears.
					FrmCorreioEntradaMensagem.this.setResult(1);
					finish();					
				}
			};
			
			AlertDialog dialogConfirmacao = new AlertDialog.Builder(this)
			.setMessage("Deseja excluir a mensagem?")
			.setTitle(R.string.tituloAlertConfirmacao)
			.setIcon(R.drawable.ic_confirmacao)
			.setPositiveButton("Sim", confirmacao
					)
			.setNegativeButton("Não",null
					)
			.create();
			
			dialogConfirmacao.show();
			
		}
		else if (view.getId() == R.id.FrmCorreioEntradaMensagem_btnOK){
			finish();
		}
		
	}

}
