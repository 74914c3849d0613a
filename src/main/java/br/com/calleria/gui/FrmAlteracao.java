/*
 * Shows a dynamic form for one client. It reads the client code, form code, view flag and record
 * numbers from the launching intent, loads the form header and its item definitions from the
 * database, and adds one row per item to a container. In edit mode each row is either a text field
 * shaped by the item's mask, type and size, or a tappable row that opens a single-choice dialog
 * for "select" items, and each row is tracked as an ItemAlteracao in listaEditText. Saving
 * validates every tracked item, then writes the header and one record per item. In view mode the
 * rows are read-only, the saved record's date, status and notes are shown, and delete replaces
 * save.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Alteracao;
import br.com.calleria.bo.AlteracaoCliente;
import br.com.calleria.bo.AlteracaoItem;
import br.com.calleria.bo.AlteracaoItemCliente;
import br.com.calleria.bo.Clientes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlteracoesBase;
import br.com.calleria.dto.AlteracoesItensBase;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.DecimalDigitsInputFilter;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.MaskEditUtil;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;

public class FrmAlteracao
		extends FrmJanelaCustomizada
		implements View.OnClickListener {
	LinearLayout llytAlteracao, llytObservacoesRetorno, llytStatus, llytEnviar, llytDataHora, llytNumeroPedidoErp;
	TextView textPeriodo,
			textCodigo,
			textDescricao,
			textRazaoSocialCliente,
			textCodigoCliente,
			textDataHora, textNumeroPedidoErp,
			textCabecalhoStatus, textObservacaoRetorno, textNumero;
	ImageView imgStatus;
	ScrollView scroll;
	Button btnSalvar, btnCancelar, btnExcluir;
	AlteracoesBase alteracao;
	AlteracaoCliente alteracaoCliente;
	/**
	 * Holds one entry per editable row in form order; onClick reads values from it to validate and
	 * save, and it stays empty in view mode.
	 */
	ArrayList<ItemAlteracao> listaEditText;
	BancoDeDados banco;
	/**
	 * True when the screen opens a saved record: rows are read-only, save is hidden and delete is
	 * shown.
	 */
	boolean visualizacao;
	boolean moveScroll = true;
	/**
	 * numeroAlteracao identifies the record: it is written with the header and every item, and is
	 * used to load or delete the record in view mode.
	 */
	String codCliente, codAlteracao, numeroAlteracao, numeroReferencia;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// CONFIGURAÇÃO DA JANELA CUSTOMIZADA
		icone = (ImageView) super.findViewById(R.id.JanelaCustomizada_icone);
		titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
		this.setContentView(R.layout.frm_alteracao);
		titulo.setText("Formulário");
		icone.setImageResource(R.drawable.ic_formularios_icone);

		banco = new BancoDeDados(this);
		textPeriodo = (TextView) findViewById(R.id.FrmAlteracao_textPeriodo);
		textCodigo = (TextView) findViewById(R.id.FrmAlteracao_textCodigo);
		textDescricao = (TextView) findViewById(R.id.FrmAlteracao_textDescricao);
		textNumero = (TextView) findViewById(R.id.FrmAlteracao_textNumeroAlteracao);
		textNumeroPedidoErp = (TextView) findViewById(R.id.FrmAlteracao_textNumeroPedidoERP);
		textObservacaoRetorno = (TextView) findViewById(R.id.FrmAlteracao_textObservacoesRetorno);
		textCabecalhoStatus = (TextView) findViewById(R.id.FrmAlteracao_textCabecalhoStatus);
		scroll = (ScrollView) findViewById(R.id.FrmAlteracao_scrollView);
		textRazaoSocialCliente = (TextView) findViewById(R.id.FrmAlteracao_textRazaoSocialCliente);
		textCodigoCliente = (TextView) findViewById(R.id.FrmAlteracao_textCodigoCliente);
		textDataHora = (TextView) findViewById(R.id.FrmAlteracao_textDataHora);
		llytAlteracao = (LinearLayout) findViewById(R.id.FrmAlteracao_llytContainer);
		llytObservacoesRetorno = (LinearLayout) findViewById(R.id.FrmAlteracao_llytObservacoesRetorno);
		llytStatus = (LinearLayout) findViewById(R.id.FrmAlteracao_llytStatus);
		llytEnviar = (LinearLayout) findViewById(R.id.FrmAlteracao_llytEnviar);
		llytNumeroPedidoErp = (LinearLayout) findViewById(R.id.FrmAlteracao_llytNumeroPedidoErp);
		llytDataHora = (LinearLayout) findViewById(R.id.FrmAlteracao_llytDataHora);
		imgStatus = (ImageView) findViewById(R.id.FrmAlteracao_imgStatus);
		btnSalvar = (Button) findViewById(R.id.FrmAlteracao_btnSalvar);
		btnCancelar = (Button) findViewById(R.id.FrmAlteracao_btnCancelar);
		btnExcluir = (Button) findViewById(R.id.FrmAlteracao_btnExcluir);
		btnSalvar.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);

		// The launching intent must carry extras; CODCLIENTE and CODALTERACAO select the client
		// and the form whose items are loaded below.
		Bundle bundle = this.getIntent().getExtras();
		codCliente = bundle.getString("CODCLIENTE");
		codAlteracao = bundle.getString("CODALTERACAO");
		visualizacao = bundle.getBoolean("VISUALIZACAO");
		numeroReferencia = bundle.getString("NUMERO_REFERENCIA");
		// A missing or empty NUMERO_ALTERACAO, or any exception while reading it, falls back to a
		// number obtained from Utilitarios.retornarCadastroGeral.
		try {
			numeroAlteracao = bundle.getString("NUMERO_ALTERACAO");
			if (numeroAlteracao != null && numeroAlteracao.length() == 0)
				numeroAlteracao = Utilitarios.retornarCadastroGeral(banco, null);
			else if (numeroAlteracao == null)
				numeroAlteracao = Utilitarios.retornarCadastroGeral(banco, null);
		} catch (Exception e2) {
			numeroAlteracao = Utilitarios.retornarCadastroGeral(banco, null);
		}
		textNumero.setText(numeroAlteracao);

		// Both lookups are dereferenced at once, so the form code and the client code must exist
		// in the database.
		alteracao = new Alteracao(banco).get(codAlteracao);
		textPeriodo.setText(Formatter.sdfDateBR.format(alteracao.getDataInicio()) + " a "
				+ Formatter.sdfDateBR.format(alteracao.getDataFim()));
		textCodigo.setText(alteracao.getCodAlteracao());
		textDescricao.setText(alteracao.getDescricao());
		ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
		textCodigoCliente.setText(cliente.getCodCliente());
		textRazaoSocialCliente.setText(cliente.getRazaoSocial());

		listaEditText = new ArrayList<FrmAlteracao.ItemAlteracao>();
		ArrayList<AlteracoesItensBase> lista = new AlteracaoItem(banco).get(codAlteracao, codCliente);
		// In view mode the first row hides its separator and every later row shows it; the flag
		// turns true after the first row.
		boolean pulaSeparador = false;
		for (final AlteracoesItensBase base: lista) {
			View llytNovoView;
			int pos = lista.indexOf(base);
			LayoutInflater inflater = getLayoutInflater();
			// View mode uses one read-only layout showing legend and stored value, whatever the
			// item type.
			if (visualizacao) {
				llytNovoView = inflater.inflate(R.layout.frm_alteracao_item_visualizar, llytAlteracao,
						false);
				TextView textValorItem = (TextView) llytNovoView.findViewById(R.id.FrmAlteracaoItem_textValor);
				TextView textLegenda = (TextView) llytNovoView.findViewById(R.id.FrmAlteracaoItem_textLegenda);
				View separador = (View) llytNovoView.findViewById(R.id.FrmAlteracaoItem_separador);
				textLegenda.setText(base.getLegenda());
				textValorItem.setText(base.getValor());
				if (pulaSeparador)
					separador.setVisibility(View.VISIBLE);
				else
					separador.setVisibility(View.GONE);
				pulaSeparador = true;
			} else {
				// Any type other than "select" gets a text field; "select" items get a row that
				// opens a choice dialog.
				if (!base.getTipo().toLowerCase().equals("select")) {
					llytNovoView = inflater.inflate(R.layout.frm_alteracao_item_edit, llytAlteracao,
							false);
					final EditText editItem = (EditText) llytNovoView.findViewById(R.id.FrmAlteracaoItem_edit);
					LinearLayout llytContainerEdit = (LinearLayout) llytNovoView
							.findViewById(R.id.FrmAlteracaoItem_llytContainer);
					editItem.setHint(base.getLegenda());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					// The top margin depends on the row's place and the previous item's type: 14
					// for the first row or after a "select" row, otherwise 8. For example, a text
					// item at position 2 after a select item gets 15,14,15,4, and a last item
					// after a text item gets 15,8,15,8.
					if (pos == 0)
						params.setMargins(15, 14, 15, 4);
					else if (pos == lista.size() - 1)
						if (lista.get(pos - 1).getTipo().equalsIgnoreCase("select"))
							params.setMargins(15, 14, 15, 4);
						else
							params.setMargins(15, 8, 15, 8);
					else if (lista.get(pos - 1).getTipo().equalsIgnoreCase("select"))
						params.setMargins(15, 14, 15, 4);
					else
						params.setMargins(15, 8, 15, 4);

					llytContainerEdit.setLayoutParams(params);
					// For example, mask "DDDD,DD" gives 4 integer and 2 decimal digits.
					// DecimalDigitsInputFilter receives the decimal count first. A mask holding
					// both "D" and "I" takes this branch.
					if (base.getMascara().toUpperCase().contains("D")) {
						String[] mascaras = base.getMascara().split(",");
						// parte antes da vírgula: número de dígitos inteiros
						int digitoLonginput = (mascaras.length > 0) ? mascaras[0].trim().length() : 0;
						// parte depois da vírgula: quantidade de decimais
						int digitoDecimal = (mascaras.length > 1) ? mascaras[1].trim().length() : 0;
						editItem.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(digitoDecimal,
								digitoLonginput) });
						editItem.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));// somente digitos e vírgula
																							  // pode ser inseridos
					} else if (base.getMascara().toUpperCase().contains("I")) {
						editItem.setFilters(new InputFilter[] { new InputFilter.LengthFilter(base.getMascara().length()) });
						editItem.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
					} else {
						// se for maior que zero entao foi definifo uma mascara. Exemplo: ##.###.###-##
						if (base.getMascara().trim().length() > 0)
							editItem.addTextChangedListener(MaskEditUtil.mask(editItem, base.getMascara()));

						// se for number então irá aceitar apenas números.
						if (base.getTipo().toLowerCase().equals("number"))
							editItem.setInputType(InputType.TYPE_CLASS_NUMBER);
						else
							editItem.setInputType(InputType.TYPE_CLASS_TEXT);

						// se for maior que zero então definiu-se um tamanho máximo de caracteres.
						if (base.getTamanho() > 0)
							editItem.setFilters(new InputFilter[] {
									new InputFilter.LengthFilter(base.getTamanho()) });
					}
					// The stored value is set after the listeners are attached, so a watcher added
					// by MaskEditUtil also receives the initial text.
					editItem.setText(base.getValor());
					listaEditText.add(new ItemAlteracao(editItem, base));
				} else {
					llytNovoView = inflater.inflate(R.layout.frm_alteracao_item_spinner, llytAlteracao,
							false);
					LinearLayout llytSpinner = (LinearLayout) llytNovoView
							.findViewById(R.id.FrmAlteracaoItem_llytSpinner);
					LinearLayout llytContainer = (LinearLayout) llytNovoView
							.findViewById(R.id.FrmAlteracaoItem_llytContainer);
					final TextView textValorSpinner = (TextView) llytNovoView
							.findViewById(R.id.FrmAlteracaoItem_textValorSpinner);
					// Select rows have no text field, so this ItemAlteracao keeps the chosen key
					// and label itself.
					final ItemAlteracao itemAlteracao = new ItemAlteracao(base);
					TextView textLegendaSpinner = (TextView) llytNovoView
							.findViewById(R.id.FrmAlteracaoItem_textLegendaSpinner);
					View ver1 = (View) llytNovoView.findViewById(R.id.FrmAlteracaoItem_viewSeparatorSpinnerButton);
					View ver2 = (View) llytNovoView.findViewById(R.id.FrmAlteracaoItem_viewSeparatorSpinnerTop);
					// A lone select item is also the last one, so it takes the last-row branch and
					// shows only the top line. In a middle row followed by another select, the
					// bottom line keeps the visibility set by the layout.
					if (pos == 0 && pos != lista.size() - 1) {// se for primeira eu rendezo somente linha inferior
						ver1.setVisibility(View.VISIBLE);
						ver2.setVisibility(View.GONE);
					} else if (pos == lista.size() - 1) {// se for última eu renderizo apenas a linha superior
						ver2.setVisibility(View.VISIBLE);
						ver1.setVisibility(View.GONE);
					} else {// nos demais pontos renderizo a linha superior, e a inferior se o próximo não for select
						if (!lista.get(pos + 1).getTipo().equalsIgnoreCase("select"))
							ver1.setVisibility(View.VISIBLE);
						ver2.setVisibility(View.VISIBLE);
					}

					// Labels and keys come from separate passes over the map, and the dialog
					// position picks both the key and the label by the same index.
					final ArrayList<String> listaSpinnerItemValores = new ArrayList<String>();
					listaSpinnerItemValores.addAll(base.getHashMapValoresAceitaveis().values());
					final ArrayList<String> listaSpinnerItemChaves = new ArrayList<String>();
					listaSpinnerItemChaves.addAll(base.getHashMapValoresAceitaveis().keySet());
					textLegendaSpinner.setText(base.getLegenda());
					if (base.getValor() != null) {
						textValorSpinner.setText(base.getValor());
						itemAlteracao.setValor(base.getValor());
					}
					// With no stored key the first choice is pre-checked, though the item keeps no
					// key until the user picks one. A stored key not among the keys gives -1,
					// which leaves no choice checked.
					int indexSelecionado = 0;
					if (base.getChave() != null) {
						indexSelecionado = listaSpinnerItemChaves.indexOf(base.getChave());
						itemAlteracao.setChave(base.getChave());
					}
					// Labels may contain HTML markup and are shown as styled text in the dialog,
					// while the plain label string is what gets stored.
					ArrayList<Spanned> spanned = new ArrayList<Spanned>();
					for (String tmpString: listaSpinnerItemValores) {
						spanned.add(Html.fromHtml(tmpString));
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(FrmAlteracao.this);
					// A pick updates the row text and the tracked key and label from the same
					// index, then closes the dialog.
					final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							textValorSpinner.setText(listaSpinnerItemValores.get(which));
							itemAlteracao.setChave(listaSpinnerItemChaves.get(which));
							itemAlteracao.setValor(listaSpinnerItemValores.get(which));
							dialog.dismiss();
						}
					};
					// The dialog is built once per row and shown on each tap of the row.
					final AlertDialog alertDialog = builder.setTitle(base.getLegenda()).setIcon(R.drawable.ic_help2)
							.setSingleChoiceItems(spanned.toArray(new Spanned[] {}), indexSelecionado, listener)
							.create();
					llytSpinner.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							alertDialog.show();
						}
					});
					listaEditText.add(itemAlteracao);
				}
			}
			llytAlteracao.addView(llytNovoView);
		}
		// The saved record is loaded by number; its date and time are always shown, the send
		// marker only when getEnviar is "1", and the return notes and ERP number only when
		// non-empty.
		if (visualizacao) {
			btnExcluir.setVisibility(View.VISIBLE);
			btnSalvar.setVisibility(View.GONE);
			alteracaoCliente = new AlteracaoCliente(banco).get(numeroAlteracao);
			llytDataHora.setVisibility(View.VISIBLE);
			textDataHora.setText(Formatter.sdfDateBR.format(alteracaoCliente.getDataHora()) + " "
					+ Formatter.sdfTimeBR.format(alteracaoCliente.getDataHora()));
			if (alteracaoCliente.getEnviar() != null && alteracaoCliente.getEnviar().equals("1"))
				llytEnviar.setVisibility(View.VISIBLE);
			if (alteracaoCliente.getObservacaoRetorno() != null && alteracaoCliente.getObservacaoRetorno().length() > 0) {
				llytObservacoesRetorno.setVisibility(View.VISIBLE);
				textObservacaoRetorno.setText(alteracaoCliente.getObservacaoRetorno());
			}
			if (alteracaoCliente.getNumeroAlteracaoErp() != null && alteracaoCliente.getNumeroAlteracaoErp().length() > 0) {
				llytNumeroPedidoErp.setVisibility(View.VISIBLE);
				textNumeroPedidoErp.setText(alteracaoCliente.getNumeroAlteracaoErp());
			}
			llytStatus.setVisibility(View.VISIBLE);
			// Statuses 0 and 1 take their labels from string resources, 2 and 3 from the loaded
			// parameters; any other value leaves the status icon and header as the layout has
			// them.
			if (alteracaoCliente.getStatus() == 0) {
				imgStatus.setImageResource(R.drawable.ic_status0);
				textCabecalhoStatus.setText(getResources().getString(R.string.textAlteracaoStatus0));
			} else if (alteracaoCliente.getStatus() == 1) {
				imgStatus.setImageResource(R.drawable.ic_status1);
				textCabecalhoStatus.setText(getResources().getString(R.string.textAlteracaoStatus1));
			} else if (alteracaoCliente.getStatus() == 2) {
				imgStatus.setImageResource(R.drawable.ic_status2);
				textCabecalhoStatus.setText(Utilitarios.getParametros().getLegendaAlteracaoStatus2());
			} else if (alteracaoCliente.getStatus() == 3) {
				imgStatus.setImageResource(R.drawable.ic_status3);
				textCabecalhoStatus.setText(Utilitarios.getParametros().getLegendaAlteracaoStatus3());
			}
		}
		// The scroll to the top is posted so that it runs after the added rows are laid out.
		if (moveScroll) {
			moveScroll = false;
			scroll.post(new Runnable() {
				public void run() {
					scroll.smoothScrollTo(0, 0);
				}
			});
		}
	}

	/**
	 * Save writes only if every item passes validation, cancel returns result 0, and delete asks
	 * for confirmation first.
	 */
	public void onClick(View arg0) {
		if (arg0.getId() == btnSalvar.getId()) {
			for (ItemAlteracao itemAlteracao: listaEditText) {
				Log.i("Verificacao", itemAlteracao.getAlteracaoItemBase().getVerificacao());
				// A required item fails when it is empty or when its value equals its legend,
				// which counts as unfilled. The first failing item shows an error and stops the
				// save before anything is written.
				if (itemAlteracao.getAlteracaoItemBase().isObrigatorio()
						&& (itemAlteracao.getValor().length() <= 0
						|| itemAlteracao.getAlteracaoItemBase().getLegenda().equals(itemAlteracao.getValor()))) {
					br.com.calleria.util.AlertDialog.AlertErro(
							this,
							getString(R.string.textAlterarCampoObrigatorio, itemAlteracao.getAlteracaoItemBase()
									.getLegenda()));
					return;
				}
				// Verificacao selects an extra format check done by Calculos: EMAIL, CPF or CNPJ;
				// other values get no check.
				if (itemAlteracao.getAlteracaoItemBase().getVerificacao().equals("EMAIL")) {
					if (!Calculos.validarEmail(itemAlteracao.getValor())) {
						br.com.calleria.util.AlertDialog.AlertErro(this,
								getString(R.string.textAlterarCampoInvalido, itemAlteracao.getAlteracaoItemBase()
										.getLegenda()));
						return;
					}
				} else if (itemAlteracao.getAlteracaoItemBase().getVerificacao().equals("CPF")) {
					if (!Calculos.validarCPF(itemAlteracao.getValor())) {
						br.com.calleria.util.AlertDialog.AlertErro(this,
								getString(R.string.textAlterarCampoInvalido, itemAlteracao.getAlteracaoItemBase()
										.getLegenda()));
						return;
					}
				} else if (itemAlteracao.getAlteracaoItemBase().getVerificacao().equals("CNPJ")) {
					if (!Calculos.validarCNPJ(itemAlteracao.getValor())) {
						br.com.calleria.util.AlertDialog.AlertErro(this,
								getString(R.string.textAlterarCampoInvalido, itemAlteracao.getAlteracaoItemBase()
										.getLegenda()));
						return;
					}
				}
			}
			// The header is written before the items, and each item record carries the same
			// numeroAlteracao.
			AlteracaoCliente alteracaoCliente = new AlteracaoCliente(banco);
			alteracaoCliente.setNumeroAlteracao(numeroAlteracao);
			alteracaoCliente.setAlteracao(alteracao);
			alteracaoCliente.setCodCliente(codCliente);
			alteracaoCliente.setNumeroReferencia(numeroReferencia);
			alteracaoCliente.gravar();
			for (ItemAlteracao itemAlteracao: listaEditText) {
				AlteracaoItemCliente alteracaoItemCliente = new AlteracaoItemCliente(banco);
				alteracaoItemCliente.setNumeroAlteracao(numeroAlteracao);
				alteracaoItemCliente.setCodAlteracaoItem(itemAlteracao.getAlteracaoItemBase().getCodAlteracaoItem());
				// A value equal to the item's legend is saved with an empty value and key,
				// matching the validation rule that treats it as unfilled.
				if (!itemAlteracao.getAlteracaoItemBase().getLegenda().equals(itemAlteracao.getValor())) {
					alteracaoItemCliente.setValor(itemAlteracao.getValor());
					alteracaoItemCliente.setChave(itemAlteracao.getChave());
				} else {
					alteracaoItemCliente.setValor("");
					alteracaoItemCliente.setChave("");
				}
				alteracaoItemCliente.gravar();
			}
			// Result 1 tells the caller that the record was saved.
			setResult(1);
			finish();
		} else if (arg0.getId() == btnCancelar.getId()) {
			setResult(0);
			finish();
		} else if (arg0.getId() == btnExcluir.getId()) {
			// Deletion is offered only when no order is linked to this record; otherwise an error
			// message is shown.
			if (!AlteracaoCliente.existePedidoAlteracao(numeroAlteracao, banco)) {
				final DialogInterface.OnClickListener listenerExcluir = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button deletes, sets result 1 and closes the screen;
						// the negative button just closes the dialog.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							AlteracaoCliente.delete(numeroAlteracao, banco);
							setResult(1);
							finish();
						} else {
							dialog.dismiss();
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Deseja excluir a alteração nº " + numeroAlteracao)
						.setTitle(R.string.tituloAlertConfirmacao).setIcon(R.drawable.ic_confirmacao)
						.setPositiveButton("Sim", listenerExcluir)
						.setNegativeButton("Não", listenerExcluir).create().show();
				setResult(1);
			} else
				br.com.calleria.util.AlertDialog.AlertErro(this,
						R.string.mensagemErrorExisteUmPedidoVinculadoEssaAlteracao);
		}
	}

	/**
	 * Pairs an item definition with where its answer lives: a text field for typed items, or a
	 * stored key and label for select items.
	 */
	class ItemAlteracao {
		private EditText editText;
		private AlteracoesItensBase alteracaoItemBase;
		private String valor, chave;

		public ItemAlteracao(EditText editText, AlteracoesItensBase alteracaoItemBase) {
			this.editText = editText;
			setAlteracaoItemBase(alteracaoItemBase);
		}

		/**
		 * editText is assigned to itself here and stays null, so getValor falls back to the stored
		 * label.
		 */
		public ItemAlteracao(AlteracoesItensBase alteracaoItemBase) {
			this.editText = editText;
			setAlteracaoItemBase(alteracaoItemBase);
		}

		/**
		 * Returns the live field text when there is a field, otherwise the stored label, and ""
		 * instead of null so callers can call length on the result.
		 */
		public String getValor() {
			if (editText != null)
				return editText.getText().toString();
			if (valor != null)
				return valor;
			else
				return "";
		}

		/**
		 * Só e utilizado quando o tipo é select.<br>
		 * <br>
		 * Este valor e equivalente a chave do Map<String,String>armazezado [<chave="320001",valor="Extra boa">] •
		 * chave=320001<br>
		 * • valor=Extra boa<br>
		 */
		public String getChave() {
			return chave;
		}

		/**
		 * Só e utilizado quando o tipo é select.<br>
		 * <br>
		 * Este valor e equivalente a chave do Map<String,String>armazezado [<chave="320001",valor="Extra boa">] •
		 * chave=320001<br>
		 * • valor=Extra boa<br>
		 */
		public void setChave(String chave) {
			this.chave = chave;
		}

		public void setValor(String valor) {
			this.valor = valor;
		}

		public AlteracoesItensBase getAlteracaoItemBase() {
			return alteracaoItemBase;
		}

		public void setAlteracaoItemBase(AlteracoesItensBase tmpAlteracaoItemBase) {
			this.alteracaoItemBase = tmpAlteracaoItemBase;
		}
	}
}
