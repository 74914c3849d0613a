/*
 * Lists a client's forms from the local database and lets the user fill, edit, view or delete
 * them. onCreate reads the client code and an optional reference number from the intent, queries
 * the forms through Alteracao and binds the resulting cursor to the inner adapter. A tap on a row
 * with no NUMERO_ALTERACAO opens FrmAlteracao directly; otherwise it opens a quick-action menu
 * whose choice is handled by the WidgetQuickAction callback. The adapter and both click handlers
 * share and reposition the one cursor in cAlteracoes, which atualizarLista replaces after a
 * refresh.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Alteracao;
import br.com.calleria.bo.AlteracaoCliente;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;

import java.text.ParseException;
import java.util.Date;

public class FrmAlteracoes extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, WidgetQuickAction.OnActionItemClickListener {

	String codCliente;
	BancoDeDados banco;
	private ListView listaAlteracoes;
	private Cursor cAlteracoes;
	private Alteracao alteracao;

	private Alteracoes adapter;

	private int tipoPesquisa;

	/**
	 * first and top store the first visible row index and that row's pixel offset, captured each
	 * time a quick action is chosen.
	 */
	private int first = 0;

	private int top = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_alteracaoes);

		titulo.setText("Formulários");
		icone.setImageResource(R.drawable.ic_formularios_icone);

		listaAlteracoes = (ListView) findViewById(R.id.FrmAlteracoes_listAlteracoes);

		banco = new BancoDeDados(this);
		codCliente = getIntent().getExtras().getString("CODCLIENTE");
		// A missing NUMERO_REFERENCIA makes getString return null and length() throw, so the catch
		// leaves an empty reference and obrigatoria false; a non-empty reference sets obrigatoria,
		// which is passed to every query.
		try {
			this.numeroReferencia = getIntent().getExtras().getString("NUMERO_REFERENCIA");
			this.obrigatoria = this.numeroReferencia.length() > 0 ;
		} catch (Exception e) {
			this.numeroReferencia = "";
		}
		alteracao = new Alteracao(banco);
		cAlteracoes = alteracao.getAll(codCliente, this.obrigatoria);

		adapter = new Alteracoes(cAlteracoes, this);
		listaAlteracoes.setAdapter(adapter);

		listaAlteracoes.setOnItemClickListener(this);
	}

	/**
	 * These initializers run at construction, before onCreate reads them, despite being declared
	 * below it.
	 */
	boolean obrigatoria = false;
	String numeroReferencia = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request 999, the direct fill started from onItemClick, is handled here; 9995 and
		// 9996 return without a reload.
		if (requestCode == 999 && resultCode == 1) {

			// When no unanswered forms remain, result 1 is reported to the caller; the list is
			// reloaded afterward in both branches.
			if (alteracao.getAllSemResponder(codCliente, this.obrigatoria).getCount() > 0) {
				atualizarLista();
			} else {
				setResult(1);
			} 
			atualizarLista();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
	}




	/**
	 * Row positions map one to one onto cursor rows, so getItemId is simply the position.
	 */
	class Alteracoes extends BaseAdapter {

		private LayoutInflater inflater;
		private Cursor cursor;

		public Alteracoes(Cursor cursor, Context context) {
			this.cursor = cursor;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return cursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Moves the cursor that the activity's click handlers also use.
			cursor.moveToPosition(position);
			return cursor.getString(cursor.getColumnIndex("CODALTERACAO"));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {

			Date inicio = null, fim = null, preenchimento = null;

			// Inflates only when there is no recycled row view to reuse.
			if (view == null) {
				view = inflater.inflate(R.layout.frm_alteracoes_list_item, null);
			}

			cursor.moveToPosition(position);

			TextView textRazaoSocial = (TextView) view.findViewById(R.id.FrmAlteracoes_listAlteracoes_Item_textRazaoSocial);
			TextView textVigencia = (TextView) view.findViewById(R.id.FrmAlteracoes_listAlteracoes_Item_textVigencia);
			TextView textDataResposta = (TextView) view.findViewById(R.id.FrmAlteracoes_listAlteracoes_Item_textDataResposta);
			ImageView imgRespondido = (ImageView) view.findViewById(R.id.FrmAlteracoes_listAlteracoes_Item_imgRepondido);

			// An unparseable start or end date falls back to the current date, so the period shows
			// today.
			try {
				inicio = Formatter.sdfDateBanco.parse(cursor.getString(cursor.getColumnIndex("DATA_INICIO")));
			} catch (ParseException e) {
				inicio = new Date();
			}

			try {
				fim = Formatter.sdfDateBanco.parse(cursor.getString(cursor.getColumnIndex("DATA_FIM")));
			} catch (ParseException e) {
				fim = new Date();
			}

			// Catching every exception means a missing or unparseable DATA_RESPOSTA leaves
			// preenchimento null and keeps the period text.
			try {
				preenchimento = Formatter.sdfDateTimeBanco.parse(cursor.getString(cursor.getColumnIndex("DATA_RESPOSTA")));
			} catch (Exception e) {
				preenchimento = null;
			}
			

			textRazaoSocial.setText(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
			textVigencia.setText(getString(R.string.mensagemInformacaoVigenciaFormulario, Formatter.sdfDateBR.format(inicio),
					Formatter.sdfDateBR.format(fim)));
			
			// When a response date exists, it replaces the period text with the fill date and
			// time.
			if (preenchimento != null) {
				textVigencia.setText(getString(R.string.mensagemInformacaoVigenciaFormularioPrenchido, Formatter.sdfDateBR.format(preenchimento), Formatter.sdfTimeBR.format(preenchimento)));
			}
			
			// Only the exact string "1" shows the answered marker; GONE also frees the marker's
			// space in the row.
			imgRespondido.setVisibility(cursor.getString(cursor.getColumnIndex("RESPONDIDO")).equals("1") ? View.VISIBLE : View.GONE);

			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		cAlteracoes.moveToPosition(position);
		String codAlteracao = cAlteracoes.getString(cAlteracoes.getColumnIndex("CODALTERACAO"));
		String numero_alteracao = null;
		try {
			// An absent column is swallowed, leaving null, and the row is then treated as not yet
			// filled.
			numero_alteracao = cAlteracoes.getString(cAlteracoes.getColumnIndex("NUMERO_ALTERACAO"));
		} catch (Exception e) {
		}
		int enviar = 0;
		int status = 0;

		// With no number yet, the form is opened directly for filling, without a menu.
		if (numero_alteracao == null) {
			Intent it = new Intent(this, FrmAlteracao.class);
			it.putExtra("CODALTERACAO", codAlteracao);
			it.putExtra("CODCLIENTE", codCliente);
			it.putExtra("NUMERO_ALTERACAO", numero_alteracao);
			it.putExtra("NUMERO_REFERENCIA", numeroReferencia);
			startActivityForResult(it, 999);
		} else {

			enviar = cAlteracoes.getInt(cAlteracoes.getColumnIndex("ENVIAR"));
			status = cAlteracoes.getInt(cAlteracoes.getColumnIndex("STATUS"));
			// vencido is true when VENCIDO equals "0", and together with status 0 it is the only
			// case that offers "Alterar".
			boolean vencido = cAlteracoes.getString(cAlteracoes.getColumnIndex("VENCIDO")).equals("0");

			WidgetQuickAction quickAction = new WidgetQuickAction(this);

			if (status == 0 && vencido) {
				// Each item is built with the row position; the callback below moves the cursor to
				// actionId.
				quickAction.addActionItem(new WidgetQuickActionItem(position, "Alterar", getResources().getDrawable(
						R.drawable.ic_pedido_alterar)));

				quickAction.show(view);
				quickAction.setOnActionItemClickListener(this);
			}

			quickAction.addActionItem(new WidgetQuickActionItem(position, "Visualizar", getResources().getDrawable(
					R.drawable.ic_pedido_visualizar)));

			quickAction.show(view);
			quickAction.setOnActionItemClickListener(this);

			// "Re-enviar" is offered only for a nonzero status with ENVIAR equal to 0;
			// "Visualizar" and "Excluir" are added in every case.
			if (status != 0 && enviar == 0) {
				quickAction.addActionItem(new WidgetQuickActionItem(position, "Re-enviar", getResources().getDrawable(
						R.drawable.ic_pedido_enviar)));

				quickAction.show(view);
				quickAction.setOnActionItemClickListener(this);
			}

			quickAction.addActionItem(new WidgetQuickActionItem(position, "Excluir", getResources().getDrawable(
					R.drawable.ic_pedido_excluir)));

			quickAction.show(view);
			quickAction.setOnActionItemClickListener(this);

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/*** NAVEGAVÇÂO INTERNA ENTRE ACTIVITYS ***/
	@Override
	public void onItemClick(WidgetQuickAction source, int pos, int actionId) {

		// Scroll state is recorded before any navigation; an empty list has no child 0, so top
		// falls back to 0.
		first = listaAlteracoes.getFirstVisiblePosition();
		View v = listaAlteracoes.getChildAt(0);
		top = (v == null) ? 0 : v.getTop();

		// actionId is used as the cursor row, so the numbers read here belong to the row whose
		// menu was opened.
		cAlteracoes.moveToPosition(actionId);
		String numeroAlteração = cAlteracoes.getString(cAlteracoes.getColumnIndex("NUMERO_ALTERACAO"));
		String codigoAltaracao = cAlteracoes.getString(cAlteracoes.getColumnIndex("CODALTERACAO"));

		// Branches are chosen by the item's title, compared after uppercasing both sides.
		if (source.getActionItem(pos).getTitle().toUpperCase().equals("Alterar".toUpperCase())) {

			Bundle bundle = new Bundle();
			bundle.putString("NUMERO_ALTERACAO", numeroAlteração);
			bundle.putString("CODCLIENTE", codCliente);
			bundle.putString("CODALTERACAO", codigoAltaracao);

			Intent intent = new Intent(this, FrmAlteracao.class);
			intent.putExtras(bundle);

			startActivityForResult(intent, 9995);

		}

		else if (source.getActionItem(pos).getTitle().toUpperCase().equals("Visualizar".toUpperCase())) {

			Bundle bundle = new Bundle();
			bundle.putString("NUMERO_ALTERACAO", numeroAlteração);
			bundle.putString("CODCLIENTE", codCliente);
			bundle.putString("CODALTERACAO", codigoAltaracao);
			// VISUALIZACAO true is the only difference from the "Alterar" bundle.
			bundle.putBoolean("VISUALIZACAO", true);

			Intent intent = new Intent(this, FrmAlteracao.class);
			intent.putExtras(bundle);

			startActivityForResult(intent, 9996);

		}

		else if (source.getActionItem(pos).getTitle().toUpperCase().equals("Excluir".toUpperCase())) {

			// Deletion is offered only when no order is linked to this form number; otherwise an
			// error dialog is shown.
			if (!AlteracaoCliente.existePedidoAlteracao(numeroAlteração, banco)) {

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						// Confirming deletes the form, reloads the list and reports result 1; any
						// other button just closes the dialog.
						case DialogInterface.BUTTON_POSITIVE:
							// Yes button clicked
							AlteracaoCliente.delete(numeroAlteração, banco);
							atualizarLista();
							setResult(1);
							break;

						default:
							// No button clicked
							dialog.dismiss();
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Deseja excluir o formulário nº " + numeroAlteração).setTitle(R.string.tituloAlertConfirmacao)
						.setIcon(R.drawable.ic_confirmacao).setPositiveButton("Sim", dialogClickListener)
						.setNegativeButton("Não", dialogClickListener).create().show();
			} else {
				br.com.calleria.util.AlertDialog.AlertErro(FrmAlteracoes.this, R.string.mensagemErrorExisteUmPedidoVinculadoEssaAlteracao);
			}

		}

	}

	/**
	 * Requeries with the same client and obrigatoria filter and binds a new adapter, so
	 * cAlteracoes and the adapter keep pointing at the same cursor.
	 */
	private void atualizarLista() {
		cAlteracoes = alteracao.getAll(codCliente, this.obrigatoria);
		adapter = new Alteracoes(cAlteracoes, this);
		listaAlteracoes.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

}
