/*
 * Lists a client's forms read from the local database and lets the user answer, view or delete
 * them. onCreate reads the client code and an optional reference number from the intent, loads the
 * rows through Alteracao.getAll and binds them to the inner adapter Alteracoes. Tapping an
 * unanswered row opens FrmAlteracao. Tapping an answered row pops a quick-action menu whose items
 * depend on the row's STATUS, VENCIDO and ENVIAR columns. The activity and the adapter read the
 * same cursor, so any reload must replace both together, as atualizarLista does.
 */
package br.com.calleria.gui.formulario;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Alteracao;
import br.com.calleria.bo.AlteracaoCliente;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.Formatter;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import java.text.ParseException;
import java.util.Date;

/**
 * Only the list item click and the quick-action click do work; onClick, onItemSelected and
 * onNothingSelected are empty.
 */
public class FrmAlteracoes extends FrmJanelaCustomizada implements View.OnClickListener,
	AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, WidgetQuickAction.OnActionItemClickListener{

	/**
	 * Rebuilt by atualizarLista so that it always wraps the current cAlteracoes.
	 */
	private Alteracoes adapter;

	private ListView listaAlteracoes;
	/**
	 * Shared with the adapter, so list positions map straight to cursor rows; every reader moves
	 * it to a position before reading a column.
	 */
	private Cursor cAlteracoes;
	BancoDeDados banco;
	private Alteracao alteracao;
	String codCliente;
	/**
	 * Together with top, holds the first visible row index and its pixel offset, captured when a
	 * quick action is chosen.
	 */
	private int first;
	private int top;

	String numeroReferencia = "";
	/**
	 * True only when a non-empty NUMERO_REFERENCIA extra was passed; it is sent to getAll and
	 * getAllSemResponder to choose which forms are listed.
	 */
	boolean obrigatoria = false;
	private int tipoPesquisa;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_alteracaoes);

		titulo.setText("Formulários");
		icone.setImageResource(R.drawable.ic_formularios_icone);

		listaAlteracoes = (ListView) findViewById(R.id.FrmAlteracoes_listAlteracoes);

		banco = new BancoDeDados(this);

		// Requires the launching intent to carry extras; with none, getExtras returns null and
		// this line throws.
		codCliente = this.getIntent().getExtras().getString("CODCLIENTE");

		// When the reference extra is absent, getString gives null and length() throws; the catch
		// resets the number to "" and obrigatoria stays false.
		try {
			numeroReferencia = this.getIntent().getExtras().getString("NUMERO_REFERENCIA");
			obrigatoria = numeroReferencia.length() > 0;
		}catch (Exception e) {
			numeroReferencia = "";
		}

		alteracao = new Alteracao(banco);
		cAlteracoes = alteracao.getAll(codCliente, obrigatoria);

		adapter = new Alteracoes(cAlteracoes, this);

		listaAlteracoes.setAdapter(adapter);
		listaAlteracoes.setOnItemClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 999, used when answering an unanswered row, is handled here. Results
		// for 9995 and 9996 go straight to the superclass.
		if(requestCode == 999){
			if (resultCode == 1) {
				// When no unanswered form remains, result 1 tells the calling screen that all
				// forms are answered. Otherwise only the list is reloaded.
				if(alteracao.getAllSemResponder(codCliente, obrigatoria).getCount() > 0)
					atualizarLista();
				else
					setResult(1);
				atualizarLista();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		cAlteracoes.moveToPosition(position);

		String codAlteracao = cAlteracoes.getString(cAlteracoes.getColumnIndexOrThrow("CODALTERACAO"));
		String respondido = cAlteracoes.getString(cAlteracoes.getColumnIndexOrThrow("RESPONDIDO"));

		// RESPONDIDO "0" marks an unanswered form. It opens for answering with the reference
		// number, and its result comes back under code 999.
		if(respondido.equals("0")){
			Intent frm = new Intent(this, FrmAlteracao.class);
			frm.putExtra("CODALTERACAO", codAlteracao);
			frm.putExtra("CODCLIENTE", codCliente);
			frm.putExtra("NUMERO_REFERENCIA", numeroReferencia);
			startActivityForResult(frm, 999);
		}else{
			int enviar = cAlteracoes.getInt(cAlteracoes.getColumnIndexOrThrow("ENVIAR"));
			int status = cAlteracoes.getInt(cAlteracoes.getColumnIndexOrThrow("STATUS"));
			boolean naoVencido = cAlteracoes.getString(cAlteracoes.getColumnIndexOrThrow("VENCIDO")).equals("0");

			WidgetQuickAction anuncioAction = new WidgetQuickAction(this);

			// Example: STATUS 0, VENCIDO "0" and ENVIAR 1 give Alterar, Visualizar and Excluir.
			// STATUS 2 with ENVIAR 0 gives Visualizar, Re-enviar and Excluir.
			if(status == 0 && naoVencido){
				// Each item carries the row position as its id. That id comes back as actionId in
				// the quick-action handler, which uses it to move the cursor.
				anuncioAction.addActionItem(new WidgetQuickActionItem(position, "Alterar", getResources().getDrawable(R.drawable.ic_pedido_alterar)));
				anuncioAction.show(view);
				anuncioAction.setOnActionItemClickListener(this);
			}

			// Visualizar and Excluir are added for every answered row, whatever its status.
			anuncioAction.addActionItem(new WidgetQuickActionItem(position, "Visualizar", getResources().getDrawable(R.drawable.ic_pedido_visualizar)));
			anuncioAction.show(view);
			anuncioAction.setOnActionItemClickListener(this);

			if(status != 0 && enviar == 0){
				anuncioAction.addActionItem(new WidgetQuickActionItem(position, "Re-enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));
				anuncioAction.show(view);
				anuncioAction.setOnActionItemClickListener(this);
			}

			anuncioAction.addActionItem(new WidgetQuickActionItem(position, "Excluir", getResources().getDrawable(R.drawable.ic_pedido_excluir)));
			anuncioAction.show(view);
			anuncioAction.setOnActionItemClickListener(this);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(WidgetQuickAction source, int pos, int actionId) {
		// Records the scroll state before any action may start another screen or reload the list.
		first = listaAlteracoes.getFirstVisiblePosition();
		View v = listaAlteracoes.getChildAt(0);
	    top = (v == null) ? 0 : v.getTop();

	    // actionId is the list position stored in the item, not the item's index in the menu. pos
	    // is the menu index, used below to read the title.
	    cAlteracoes.moveToPosition(actionId);
	    final String numeroAlteracao = cAlteracoes.getString(cAlteracoes.getColumnIndexOrThrow("NUMERO_ALTERACAO"));
	    final String codAlteracao = cAlteracoes.getString(cAlteracoes.getColumnIndexOrThrow("CODALTERACAO"));

	    // The chosen action is found by comparing titles without regard to case. A title renamed
	    // where the items are built must also be renamed here.
	    if(source.getActionItem(pos).getTitle().toUpperCase().equals("Alterar".toUpperCase())){
	    	
	    	Bundle args = new Bundle();
			args.putString("NUMERO_ALTERACAO", numeroAlteracao);
			args.putString("CODCLIENTE", codCliente);
			args.putString("CODALTERACAO", codAlteracao);

			Intent frm = new Intent(this, FrmAlteracao.class);
			frm.putExtras(args);
			// Alterar opens the form for editing under request code 9995. Visualizar adds
			// VISUALIZACAO = true and uses 9996.
			startActivityForResult(frm, 9995);
			
	    }else if(source.getActionItem(pos).getTitle().toUpperCase().equals("Visualizar".toUpperCase())){
	    	Bundle args = new Bundle();
			args.putString("NUMERO_ALTERACAO", numeroAlteracao);
			args.putString("CODCLIENTE", codCliente);
			args.putString("CODALTERACAO", codAlteracao);
			args.putBoolean("VISUALIZACAO", true);
			
			Intent frm = new Intent(this, FrmAlteracao.class);
			frm.putExtras(args);
			startActivityForResult(frm, 9996);
			
		}else if (source.getActionItem(pos).getTitle().toUpperCase().equals("Excluir".toUpperCase())){

			// A form is deleted only when no order is linked to its number. Otherwise an error
			// message is shown and nothing is removed.
			if(!AlteracaoCliente.existePedidoAlteracao(numeroAlteracao, banco)){
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				        	// After deleting, the list is reloaded and result 1 tells the caller
				        	// that the data changed.
				        	AlteracaoCliente.delete(numeroAlteracao, banco);
				        	atualizarLista();
				        	setResult(1);

				        	break;

				        case DialogInterface.BUTTON_NEGATIVE:
				        	dialog.dismiss();
				            break;
				        }
				    }
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Deseja excluir o formulário nº " + numeroAlteracao).setTitle(R.string.tituloAlertConfirmacao)
				    .setPositiveButton("Sim", dialogClickListener)
				    .setNegativeButton("Não", dialogClickListener).create().show();
			}else{
				AlertDialogCreator.AlertErro(this, R.string.mensagemErrorExisteUmPedidoVinculadoEssaAlteracao);
			}
		}
	}

	/**
	 * Queries again with the same client and filter. It then binds a new adapter to the new cursor
	 * so that positions stay in step with the activity's cursor.
	 */
	private void atualizarLista() {
		cAlteracoes = alteracao.getAll(codCliente, obrigatoria);

		adapter = new Alteracoes(cAlteracoes, this);

		listaAlteracoes.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each row is drawn from the cursor passed in at construction. The adapter does not close or
	 * replace that cursor.
	 */
	class Alteracoes extends BaseAdapter{

		private LayoutInflater inflater;
		private Cursor cursor;

		public Alteracoes(Cursor c, Context context) {
			cursor = c;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return cursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Moves the shared cursor as a side effect, which is why the activity always
			// repositions it before reading.
			cursor.moveToPosition(position);

			return cursor.getString(cursor.getColumnIndexOrThrow("CODALTERACAO"));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			Date inicio;
			Date fim;
			Date dataResposta = null;
			double quantidade;
			int multiplus;

			// A recycled row view is reused as is, so every field below is set again for each
			// position.
			if (v == null)
				v = inflater.inflate(R.layout.frm_alteracoes_list_item, null);

			cursor.moveToPosition(position);

			TextView numero = (TextView) v.findViewById(R.id.FrmAlteracoes_listAlteracoes_Item_textRazaoSocial);
			TextView vigencia = (TextView) v.findViewById(R.id.FrmAlteracoes_listAlteracoes_Item_textVigencia);
			ImageView imgResponsavel = (ImageView) v.findViewById(R.id.FrmAlteracoes_listAlteracoes_Item_imgRepondido);

			// A start or end date that cannot be parsed is shown as the current date.
			try {
				inicio = Formatter.sdfDateBanco.parse(cursor.getString(cursor.getColumnIndexOrThrow("DATA_INICIO")));
			} catch (ParseException e) {
				inicio = new Date();
			}

			try {
				fim = Formatter.sdfDateBanco.parse(cursor.getString(cursor.getColumnIndexOrThrow("DATA_FIM")));
			} catch (ParseException e) {
				fim = new Date();
			}

			// Ainda sem resposta: dataResposta continua null
			try {
				dataResposta = Formatter.sdfDateTimeBanco.parse(cursor.getString(cursor.getColumnIndexOrThrow("DATA_RESPOSTA")));
			} catch (Exception e) {
			}

			quantidade = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE"));
			// MULTIPLUS is read as text and parsed, so it must hold an integer string.
			multiplus = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("MULTIPLUS")));

			numero.setText(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO")));

			// Forms with MULTIPLUS 1 show the validity period. When quantidade is above zero they
			// also show it as a whole number, e.g. 3.0 is shown with the count 3 before the start
			// and end dates.
			if(multiplus == 1){
				if(quantidade == 0){
					vigencia.setText(getString(R.string.mensagemInformacaoVigenciaFormularioMultiplus,
											   Formatter.sdfDateBR.format(inicio),
											   Formatter.sdfDateBR.format(fim)));
				}else if(quantidade > 0){
					vigencia.setText(getString(R.string.mensagemInformacaoVigenciaFormularioMultiplusPrenchido,
											   Formatter.nfInteiro.format(quantidade),
											   Formatter.sdfDateBR.format(inicio),
											   Formatter.sdfDateBR.format(fim)));
				}
			}else{
				// Single-answer forms show the validity period until answered, then the date and
				// time of the answer.
				if(dataResposta == null){
					vigencia.setText(getString(R.string.mensagemInformacaoVigenciaFormularioUnico,
											   Formatter.sdfDateBR.format(inicio),
											   Formatter.sdfDateBR.format(fim)));
				}else{
					vigencia.setText(getString(R.string.mensagemInformacaoVigenciaFormularioUnicoPrenchido,
											   Formatter.sdfDateBR.format(dataResposta),
											   Formatter.sdfTimeBR.format(dataResposta)));
				}
			}

			// The answered icon is shown only for RESPONDIDO "1" and hidden otherwise, clearing
			// any state left on a recycled view.
			imgResponsavel.setVisibility(cursor.getString(cursor.getColumnIndexOrThrow("RESPONDIDO")).equals("1") ? View.VISIBLE : View.GONE);

			return v;
		}
	}
}
