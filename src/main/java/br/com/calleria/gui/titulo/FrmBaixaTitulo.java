/*
 * Screen that records a payment (baixa) against one title, either new or editing an existing one,
 * chosen by the Intent extras read in onCreate. onCreate loads the title and the Rca record, fills
 * the read-only labels and, when editing, pre-fills the inputs from the stored baixa; only then
 * are the click handlers attached. The fields tituloBase, rca, data, isAlteracao and
 * formaRecebimentoValida are set by onCreate and the pickers and are read later by salvar. salvar
 * validates the inputs in a fixed order, builds a TitulosBaixados, inserts or updates it, and
 * closes the screen.
 */
package br.com.calleria.gui.titulo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.Titulos;
import br.com.calleria.bo.TitulosBaixados;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TituloBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.util.Date;

public class FrmBaixaTitulo extends FrmJanelaCustomizada {

	/**
	 * Keys of the Intent extras read in onCreate; callers must use these same strings when
	 * starting the screen.
	 */
	public static final String CODIGO_TITULO = "CODTITULO";
	public static final String ALTERACAO = "ALTERACAO";
	public static final String NUMERO_BAIXA = "NUMERO_BAIXA";
	public static final String CODIGO_CLIENTE = "CODCLIENTE";

	private TextView textNumeroBaixa;
	private TextView textCodigoTitulo;
	private TextView textDataEmissao;
	private TextView textDataVencimento;
	private TextView textValorTotal;
	private TextView textValorAtual;
	private TextView textObservacoes;
	private TextView textFormaPagamento;
	private TextView textFormaRecebimento;
	private TextView textQtdCaracteresObservacoes;
	private TextView textDataBaixa;

	private LinearLayout llytFormaRecebimento;
	private LinearLayout llytDataBaixa;

	private EditText editAcrescimo;
	private EditText editDesconto;
	private EditText editJuros;
	private EditText editMulta;
	private EditText editObservacoes;

	private EditText editValorBaixa;

	private Button btnSalvar;
	private Button btnCancelar;

	private RadioButton rdTipoBaixaParcial;
	private RadioButton rdTipoBaixaTotal;

	private Rca rca;

	private BancoDeDados banco;

	/**
	 * Date of the baixa: the stored one when editing, the current moment for a new one, replaced
	 * by the date picker.
	 */
	private Date data;

	private TituloBase tituloBase;

	/**
	 * Read from the ALTERACAO extra; it chooses between pre-filling from an existing baixa and
	 * generating a new number, and between update and insert in salvar.
	 */
	private boolean isAlteracao;

	/**
	 * The position of each entry is the index the dialog passes back as which, so order and labels
	 * must stay in step with the lookup in llytFormaRecebimentoClick.
	 */
	private final String[] opcoesFormaRecebimento = { "DINHEIRO", "CHEQUE",
			"OUTROS" };
	private AlertDialog aFormaRecebimento;

	/**
	 * False until the user picks an option in the dialog, or set true when editing because the
	 * stored baixa already has a form; salvar refuses to save while it is false.
	 */
	private boolean formaRecebimentoValida;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_baixa_titulo);
		Bundle parametros = getIntent().getExtras();

		titulo.setText("Baixar Título");
		icone.setImageResource(R.drawable.ic_baixa_titulo_icone);

		banco = BancoDeDados.getInstance(this);

		// TituloBase
		textNumeroBaixa = (TextView) findViewById(R.id.FrmBaixaTitulo_textNumeroBaixa);
		textCodigoTitulo = (TextView) findViewById(R.id.FrmBaixaTitulo_textCodigoTitulo);
		textDataEmissao = (TextView) findViewById(R.id.FrmBaixaTitulo_textDataEmissao);
		textDataVencimento = (TextView) findViewById(R.id.FrmBaixaTitulo_textDataVencimento);
		textFormaPagamento = (TextView) findViewById(R.id.FrmBaixaTitulo_textFormaPagamento);
		textValorTotal = (TextView) findViewById(R.id.FrmBaixaTitulo_textValorTotal);
		textValorAtual = (TextView) findViewById(R.id.FrmBaixaTitulo_textValorAtual);
		textObservacoes = (TextView) findViewById(R.id.FrmBaixaTitulo_textObservacoes);
		textQtdCaracteresObservacoes = (TextView) findViewById(R.id.FrmBaixaTitulo_textQtdCaracteresObservacoes);
		// The counter only reports the length; the watcher below refreshes it after every edit of
		// the observations.
		textQtdCaracteresObservacoes.setText("(0/512)");

		llytFormaRecebimento = (LinearLayout) findViewById(R.id.FrmBaixaTitulo_llytFormaRecebimento);
		textFormaRecebimento = (TextView) findViewById(R.id.FrmBaixaTitulo_textFormaRecebimento);

		llytDataBaixa = (LinearLayout) findViewById(R.id.FrmBaixaTitulo_llytDataBaixa);
		textDataBaixa = (TextView) findViewById(R.id.FrmBaixaTitulo_textDataBaixa);

		editAcrescimo = (EditText) findViewById(R.id.FrmBaixaTitulo_textAcrescimos);
		editDesconto = (EditText) findViewById(R.id.FrmBaixaTitulo_textDescontos);
		editJuros = (EditText) findViewById(R.id.FrmBaixaTitulo_textJuros);
		editMulta = (EditText) findViewById(R.id.FrmBaixaTitulo_textMulta);
		editValorBaixa = (EditText) findViewById(R.id.FrmBaixaTitulo_textValorBaixa);
		editObservacoes = (EditText) findViewById(R.id.FrmBaixaTitulo_editObservacoes);
		editObservacoes.addTextChangedListener(textChanged);

		btnSalvar = (Button) findViewById(R.id.FrmBaixaTitulo_btnSalvar);

		btnCancelar = (Button) findViewById(R.id.FrmBaixaTitulo_btnCancelar);

		rdTipoBaixaParcial = (RadioButton) findViewById(R.id.FrmBaixaTitulo_rdTipoBaixaParcial);
		rdTipoBaixaTotal = (RadioButton) findViewById(R.id.FrmBaixaTitulo_rdTipoBaixaTotal);

		// Verifica se está em modo de alteração ou criando novo título
		if (parametros != null) {
			// The title code must exist, because every label below dereferences the loaded
			// tituloBase.
			String codTit = parametros.getString(CODIGO_TITULO);
			isAlteracao = parametros.getBoolean(ALTERACAO);

			Titulos titulos = new Titulos(banco);
			tituloBase = titulos.getByCodigo(codTit);

			textCodigoTitulo.setText(codTit);

			textDataEmissao.setText(Formatter.sdfDateBR.format(tituloBase
					.getDataEmissao()));
			textDataVencimento.setText(Formatter.sdfDateBR.format(tituloBase
					.getDataVencimento()));
			textFormaPagamento.setText(tituloBase.getFormaPag());
			textValorTotal.setText(Formatter.nfMonetario.format(tituloBase
					.getValorTotal()));
			textValorAtual.setText(Formatter.nfMonetario.format(tituloBase
					.getValorAtualizado()));
			textObservacoes.setText(tituloBase.getObservacoes());

			// When the Rca cannot be built, the error text goes in the number label, saving is
			// disabled and the early return also skips setting the date label and attaching all
			// click listeners.
			try {
				rca = new Rca(banco);
			} catch (Exception e) {
				// Erro ao carregar o RCA - mostra mensagem de erro
				textNumeroBaixa.setText(Utilitarios.retornarCadastroGeral(
						banco, e.getMessage()));
				btnSalvar.setEnabled(false);
				return;
			}

			if (isAlteracao) {
				// Editing mode: the inputs are pre-filled from the stored baixa. The '.' removed
				// from each formatted amount lets salvar parse it again: a value shown as 1.234,56
				// becomes 1234,56, which salvar turns into 1234.56.
				String codTitBx = parametros.getString(NUMERO_BAIXA);

				// Como está em modo alteração a forma de recebimento é válida
				formaRecebimentoValida = true;

				// Retorna a baixa completa
				TitulosBaixados baixa = TitulosBaixados.getByCodigo(codTitBx,
						banco);

				// FormaRecebimento
				textFormaRecebimento.setText(baixa.getFormaRecebimento());

				// Multa
				editMulta.setText(Formatter.nfMonetario.format(
						baixa.getValorMulta()).replace(".", ""));

				// Juros
				editJuros.setText(Formatter.nfMonetario.format(
						baixa.getValorJuros()).replace(".", ""));

				// Acrescimo
				editAcrescimo.setText(Formatter.nfMonetario.format(
						baixa.getAcrescimos()).replace(".", ""));

				// Desconto
				editDesconto.setText(Formatter.nfMonetario.format(
						baixa.getDescontos()).replace(".", ""));

				// Valor Baixa
				editValorBaixa.setText(Formatter.nfMonetario.format(
						baixa.getValorBaixa()).replace(".", ""));

				// Observações
				editObservacoes.setText(baixa.getObservacoes());

				// Número baixa
				textNumeroBaixa.setText(baixa.getNumeroBaixa());

				// Tipo da baixa
				rdTipoBaixaParcial.setChecked(baixa.getTipoBaixa() == 0);

				// Type 0 checks the partial option and type 1 the total option; salvar writes the
				// same codes back.
				rdTipoBaixaTotal.setChecked(baixa.getTipoBaixa() == 1);

				// data baixa
				data = baixa.getDataHora();

			} else {
				// New baixa: the number comes from Utilitarios using the Rca code, and the date
				// starts as now.
				textNumeroBaixa.setText(Utilitarios.retornarCadastroGeral(banco,
						rca.getCodRca()));
				data = new Date();
			}

		}

		// Shown as dd/MM/yyyy text, which llytDataBaixaClick later cuts apart by fixed positions.
		textDataBaixa.setText(Formatter.sdfDateBR.format(data));

		btnSalvar.setOnClickListener(btnSalvarClick);
		btnCancelar.setOnClickListener(btnCancelarClick);

		llytFormaRecebimento.setOnClickListener(llytFormaRecebimentoClick);
		llytDataBaixa.setOnClickListener(llytDataBaixaClick);
	}

	private OnClickListener btnSalvarClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			salvar();
		}

	};

	/**
	 * Método que salva
	 */
	public void salvar() {

		// Valida os componentes na tela
		if (!rdTipoBaixaParcial.isChecked() && !rdTipoBaixaTotal.isChecked()) {
			// Checks run in order and stop at the first failure with a message: type, form of
			// receipt, the four optional amounts, the required baixa value, then the two range
			// checks.
			exibirMsgErro(R.string.mensagemErrorFrmBaixaTituloValorInvalidoTipoRecebimento);
			return;
		}

		if (!formaRecebimentoValida) {
			exibirMsgErro(R.string.mensagemErrorFrmBaixaTituloValorInvalidoFormaRecebimento);
			return;
		}

		// Acrescimo
		double vlrAcrescimo = 0;

		// An empty optional field counts as 0. A decimal comma is swapped for a point before
		// parsing, so "12,50" is read as 12.5.
		if (editAcrescimo.getText().length() > 0) {
			try {
				vlrAcrescimo = Double.parseDouble(editAcrescimo.getText()
						.toString().replace(',', '.'));
			} catch (Exception e) {
				exibirMsgErro(R.string.mensagemErrorFrmBaixaTituloValorInvalidoAcrescimo);
				editAcrescimo.requestFocus();
				return;
			}
		}

		// Desconto
		double vlrDesconto = 0;

		if (editDesconto.getText().length() > 0) {
			try {
				vlrDesconto = Double.parseDouble(editDesconto.getText()
						.toString().replace(',', '.'));
			} catch (Exception e) {
				exibirMsgErro(R.string.mensagemErrorFrmBaixaTituloValorInvalidoDesconto);
				editDesconto.requestFocus();
				return;
			}
		}

		// Juros
		double vlrJuros = 0;

		if (editJuros.getText().length() > 0) {
			try {
				vlrJuros = Double.parseDouble(editJuros.getText().toString()
						.replace(',', '.'));
			} catch (Exception e) {
				exibirMsgErro(R.string.mensagemErrorFrmBaixaTituloValorInvalidoJuros);
				editJuros.requestFocus();
				return;
			}
		}

		// Multa
		double vlrMulta = 0;

		if (editMulta.getText().length() > 0) {
			try {
				vlrMulta = Double.parseDouble(editMulta.getText().toString()
						.replace(',', '.'));
			} catch (Exception e) {
				exibirMsgErro(R.string.mensagemErrorFrmBaixaTituloValorInvalidoMulta);
				editMulta.requestFocus();
				return;
			}
		}

		// ValorBaixa
		double vlrBaixa = 0;

		// Not guarded by a length check, so an empty value fails to parse and is reported like any
		// other invalid value.
		try {
			vlrBaixa = Double.parseDouble(editValorBaixa.getText().toString()
					.replace(',', '.'));
		} catch (Exception e) {
			exibirMsgErro(R.string.mensagemErrorFrmBaixaTituloValorInvalidoValorBaixa);
			editValorBaixa.requestFocus();
			return;
		}

		// Verifica se o valor da baixa não é menor que os encargos (juros,
		// multa e acréscimo)
		if ((vlrJuros + vlrMulta + vlrAcrescimo) > vlrBaixa) {
			// The charges must fit inside the amount paid: juros 5 + multa 2 + acréscimo 3 = 10
			// against a baixa of 8 is rejected; equal sums pass.
			exibirMsgErro(R.string.mensagemErrorFrmBaixaTituloValorBaixaAbaixoEncargos);
			editValorBaixa.requestFocus();
			return;
		}

		// Verifica se o valor do desconto não é maior que o valor atualizado
		if (vlrDesconto > tituloBase.getValorAtualizado()) {
			// The discount is limited by the title's updated value, not by the amount paid.
			exibirMsgErro(R.string.mensagemErrorFrmBaixaTituloValorDescontoAcimaDoPermitido);
			editDesconto.requestFocus();
			return;
		}

		// TituloBaixado
		TitulosBaixados bx = new TitulosBaixados();
		// Every field of the record comes from the screen state, tituloBase, rca and the client
		// looked up by the title's client code.
		bx.setAcrescimos(vlrAcrescimo);
		bx.setCodCliente(tituloBase.getCodCliente());
		bx.setCodRCA(rca.getCodRca());
		bx.setCodTitulo(tituloBase.getCodTitulo());
		bx.setDescontos(vlrDesconto);
		bx.setEnviar(1);
		bx.setFormaRecebimento(textFormaRecebimento.getText().toString());
		bx.setNumeroBaixa(textNumeroBaixa.getText().toString());

		// Pipe characters become '/' and line breaks become spaces, so the stored observations
		// never hold those characters.
		bx.setObservacoes(editObservacoes.getText().toString().replace('|', '/')
				.replace('\n', ' ').replace('\r', ' '));

		bx.setStatus(0);
		bx.setValorBaixa(vlrBaixa);
		bx.setValorJuros(vlrJuros);
		bx.setValorMulta(vlrMulta);
		bx.setDataHora(data);
		// The client is fetched twice, once for the company name and once for the CNPJ/CPF; a
		// missing client would fail here after validation has passed.
		bx.setRazaoSocialCliente(new Clientes(banco).getByCodCliente(
				tituloBase.getCodCliente()).getRazaoSocial());
		bx.setCnpjCpf(new Clientes(banco).getByCodCliente(
				tituloBase.getCodCliente()).getCnpjCpf());
		
		// The total option is assumed when partial is not checked; the first check in salvar
		// ensures one of them is set.
		int tipo = (rdTipoBaixaParcial.isChecked()) ? 0 : 1;

		bx.setTipoBaixa(tipo);
		
		bx.setTitulo(tituloBase);

		if (isAlteracao) {
			TitulosBaixados.update(banco, bx);
		} else {
			TitulosBaixados.insert(banco, bx);
		}

		// The screen closes only after the write; a failed validation returns earlier and keeps
		// the user here.
		finish();

	}

	private TextWatcher textChanged = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Recomputes the counter from the full text on each change, so pasted or deleted
			// blocks are counted correctly.
			textQtdCaracteresObservacoes.setText("("
					+ editObservacoes.getText().length() + "/512)");
		}
	};

	/**
	 * Closes without saving; the back key is routed here too.
	 */
	private OnClickListener btnCancelarClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private OnClickListener llytFormaRecebimentoClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog is built only once. The preselected index is taken from the label at
			// first open, and -1 checks no entry when the label matches no option.
			if (aFormaRecebimento == null) {
				int opSelecionada = -1;

				for (int i = 0; i < opcoesFormaRecebimento.length; i++) {
					if (opcoesFormaRecebimento[i].equals(textFormaRecebimento
							.getText().toString())) {
						opSelecionada = i;
					}
				}

				aFormaRecebimento = new AlertDialog.Builder(
						FrmBaixaTitulo.this)
						.setTitle(R.string.cabecalhoSpinnerFormaRecebimento)
						.setSingleChoiceItems(opcoesFormaRecebimento,
								opSelecionada, spinnerFormaRecebimentoItemClick)
						.create();

			}

			// Later opens reuse the same dialog, whose list keeps the last choice made in it.
			aFormaRecebimento.show();
		}
	};

	private OnClickListener llytDataBaixaClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The picker's month is zero-based, so one is added back before the day, month and
			// year are rebuilt as zero-padded dd/MM/yyyy text and parsed. If parsing fails, the
			// previous date is kept and shown again.
			DatePickerDialog.OnDateSetListener dpListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					try {
						data = Formatter.sdfDateBR.parse(String.format("%02d",
								dayOfMonth)
								+ "/"
								+ String.format("%02d", monthOfYear + 1)
								+ "/"
								+ String.format("%04d", year));
					} catch (Exception e) {
						// Não faz nada
					}

					textDataBaixa.setText(Formatter.sdfDateBR.format(data));
				}
			};

			// The label is read by position: characters 0-1 give the day, 3-4 the month and 6
			// onward the year. One is taken from the month to match the picker's zero-based
			// months.
			String dtString = textDataBaixa.getText().toString();
			int dia = Integer.parseInt(dtString.substring(0, 2));
			int mes = Integer.parseInt(dtString.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dtString.substring(6));

			new DatePickerDialog(FrmBaixaTitulo.this, dpListener, ano, mes, dia)
					.show();
		}
	};

	private DialogInterface.OnClickListener spinnerFormaRecebimentoItemClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Choosing any entry makes the form valid and closes the list at once, without a
			// confirm button.
			formaRecebimentoValida = true;
			textFormaRecebimento.setText(opcoesFormaRecebimento[which]);
			dialog.dismiss();
		}
	};

	/**
	 * The dialog does not block, so each caller returns right after showing it.
	 */
	private void exibirMsgErro(int mensagem) {
		new AlertDialog.Builder(FrmBaixaTitulo.this)
				.setTitle(R.string.tituloAlertErro).setMessage(mensagem)
				.setPositiveButton("Ok", null).create().show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back behaves like the cancel button and closes without saving.
			btnCancelarClick.onClick(null);
			return true;
		// The home key is consumed here and does nothing; other keys go to the default handling.
		case KeyEvent.KEYCODE_HOME:

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
