/*
 * Shows one inbox message whose fields arrive as intent extras from the inbox list, and marks it
 * read on opening when no read timestamp was passed. Marking read or deleting sets result code 1,
 * which makes the list reload its cursor. Delete asks for confirmation and then closes the screen;
 * OK just closes it.
 */
package br.com.calleria.gui.correio;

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
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.util.Date;

public class FrmCorreioEntradaMensagem extends FrmJanelaCustomizada
							           implements View.OnClickListener {
	
	private TextView textRemetente;
	private TextView textDataHora;
	private TextView textDataHoraLida;
	private TextView textMensagem;
	private Button btnOK;
	private Button btnExcluir;
	
	/**
	 * Message code from the CODMENSAGEM extra; stays null when absent, and is used both for
	 * marking read and for deleting.
	 */
	private String codMensagem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
   		
		((TextView)super.findViewById(R.id.JanelaCustomizada_titulo)).setText("Mensagem");
		((ImageView)super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_correio_entrada_mensagem_icone);
		
		setContentView(R.layout.frm_correio_entrada_mensagem);
		
		textRemetente = (TextView)findViewById(R.id.FrmCorreioEntradaMensagem_textRemetente);
		textDataHora = (TextView)findViewById(R.id.FrmCorreioEntradaMensagem_textDataHora);
		textDataHoraLida = (TextView)findViewById(R.id.FrmCorreioEntradaMensagem_textDataHoraLida);
		textMensagem = (TextView)findViewById(R.id.FrmCorreioEntradaMensagem_textMensagem);
		btnOK = (Button)findViewById(R.id.FrmCorreioEntradaMensagem_btnOK);
		btnExcluir = (Button)findViewById(R.id.FrmCorreioEntradaMensagem_btnExcluir);
		
		// Each extra is optional; a missing key leaves the view with its layout text.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("MENSAGEM")) {
				textMensagem.setText(getIntent().getExtras().getString("MENSAGEM"));
			}
		}

		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("REMETENTE")) {
				textRemetente.setText(getIntent().getExtras().getString("REMETENTE"));
			}
		}

		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("DATAHORA")) {
				textDataHora.setText(getIntent().getExtras().getString("DATAHORA"));
			}
		}
		
		// Must be read before the branch below, which passes codMensagem when marking the message
		// read.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("CODMENSAGEM")) {
				this.codMensagem = getIntent().getExtras().getString("CODMENSAGEM");
			}
		}
		
		// A passed DATAHORA_LIDA means the message was already read, so the stored state is left
		// untouched.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("DATAHORA_LIDA")) {
			textDataHoraLida.setText(getIntent().getExtras().getString("DATAHORA_LIDA"));
		}
		else {
			// Mensagem ainda não lida: marca como lida agora
			SimpleDateFormatThreadSafe sdfDataHora = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
			String data = sdfDataHora.format(new Date());
			// The shown read time comes from the device clock at opening, not from storage.
			textDataHoraLida.setText(data);
			
			CorreioEntrada correio = new CorreioEntrada(BancoDeDados.getInstance(this));
			correio.marcarComoLida(this.codMensagem);
			
			// Result 1 tells the list to reload so the message no longer counts as unread.
			setResult(1);
		}
		
		btnExcluir.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == btnExcluir.getId()) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CorreioEntrada correio = new CorreioEntrada(BancoDeDados.getInstance(FrmCorreioEntradaMensagem.this));
					correio.excluirPorCodigo(FrmCorreioEntradaMensagem.this.codMensagem);
					
					// Result 1 makes the list reload without the deleted row; finish then closes
					// this screen.
					setResult(1);
					finish();
				}
			};

			new AlertDialog.Builder(FrmCorreioEntradaMensagem.this)
				.setMessage("Deseja excluir a mensagem?")
				.setTitle(R.string.tituloAlertConfirmacao)
				.setPositiveButton("Sim", listener)
				.setNegativeButton("Não", null)
				.create().show();
			
			return;
		}
		
		// OK sets no result here, so the list reloads only if onCreate already set result 1 when
		// marking the message read.
		if (view.getId() == btnOK.getId()) {
			finish(); 
		}
	}
}
