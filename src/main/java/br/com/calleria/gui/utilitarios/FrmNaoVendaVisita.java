/*
 * Records a "não venda" or "não visita" entry for a client and saves it as a Visita, either as a
 * new record or as an edit of an existing one. The user ticks one of two mutually exclusive
 * checkboxes, which loads justifications of type 0 or 1 into a single-choice dialog, then picks a
 * justification and types optional observations. onCreate reads the intent extras, wires every
 * listener and, when editing, fills the form through carreagarDados. The fields cJustificativas
 * and justificativa carry the selection between the checkbox listener, the dialog click and
 * validar. When coordinate recording is enabled, onCreate builds a GeoLocalizacao that is stored
 * only after the visit saves.
 */
package br.com.calleria.gui.utilitarios;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.Justificativas;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.Visita;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.JustificativaBase;
import br.com.calleria.util.ExceptionLogger;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.util.Date;

public class FrmNaoVendaVisita extends FrmJanelaCustomizada
{
	/**
	 * Code of the visit being edited, from the CODVISITA extra; carreagarDados loads the record
	 * with it, and registrarPedido receives it as the identifier when editing.
	 */
	private String codVisita;

	private String codCliente = "";
	/**
	 * Set from the ALTERACAO extra; it chooses alterar over cadastrar on save, loading data over
	 * generating an identifier, and the 1/0 passed to GeoLocalizacao.
	 */
	private boolean isAlteracao = false;

	private BancoDeDados banco;

	private GeoLocalizacao geolocalizacao;

	private TextView textQtdCaracteresObservacoes;

	/**
	 * Rebuilt by ajustarCursorJustificativas on every type change, either as the justification
	 * list or as a "none available" message.
	 */
	private AlertDialog aJustificativa;
	/**
	 * Created lazily on first use and reused afterwards.
	 */
	private AlertDialog aErroTipo;

	private CheckBox cbNaoVenda;
	private CheckBox cbNaoVisita;
	private TextView textJustificativa;
	private TextView textIdentificacao;
	private EditText editObservacoes;

	/**
	 * Justifications for the ticked type; null means no type is ticked, which validar and the
	 * layout click both treat as an error.
	 */
	private Cursor cJustificativas;

	/**
	 * Placeholder text restored by onCheck when a type change discards the chosen justification.
	 */
	private String textoOriginalJustificativa;

	// Keeps the two checkboxes mutually exclusive and reloads the justification list
	private CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Detached so the setChecked below does not re-enter this listener and toggle the
			// boxes back and forth.
			cbNaoVenda.setOnCheckedChangeListener(null);
			cbNaoVisita.setOnCheckedChangeListener(null);

			// Ticking one box unticks the other and unticking one ticks the other, so after a user
			// click exactly one stays ticked.
			if (buttonView == cbNaoVenda) cbNaoVisita.setChecked(!cbNaoVenda.isChecked());
			else if (buttonView == cbNaoVisita) cbNaoVenda.setChecked(!cbNaoVisita.isChecked());

			cbNaoVenda.setOnCheckedChangeListener(onCheck);
			cbNaoVisita.setOnCheckedChangeListener(onCheck);

			// A justification with tipo 2 survives the switch; any other is dropped and the label
			// reset to the placeholder.
			if (justificativa != null && justificativa.getTipo() != 2)
			{
				textJustificativa.setText(textoOriginalJustificativa);
				justificativa = null;
			}

			// Cleared first so ajustarCursorJustificativas loads a fresh cursor for the newly
			// ticked type.
			cJustificativas = null;
			ajustarCursorJustificativas();
		}
	};

	private DialogInterface.OnClickListener eventoJustificativa = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// which is the dialog position, matching the cursor row because the dialog list was
			// built from this same cursor.
			justificativa = Justificativas.get(cJustificativas, which);

			textJustificativa.setText(justificativa.getDescricao());
			dialog.dismiss();
		}
	};

	private JustificativaBase justificativa;

	private View.OnClickListener eventollytJustificativa = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The list opens only after a type has loaded a cursor; otherwise the "type not
			// selected" alert is shown.
			if (cJustificativas != null)
			{
				aJustificativa.show();
				return;
			}

			if (aErroTipo == null)
				aErroTipo = new AlertDialog.Builder(FrmNaoVendaVisita.this).setTitle(R.string.tituloAlertErrorJustificativaNaoSelecionada)
						.setMessage(R.string.mensagemErrorTipoNaoVendaNaoSelecionado).setPositiveButton("Ok", null).create();

			aErroTipo.show();
		}
	};

	private int tipoSelecionado = -1;

	private TextWatcher textChanged = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Shows the current length against the configured maximum, e.g. "(12/200)" for 12
			// characters and a limit of 200; the LengthFilter from onCreate uses the same limit.
			textQtdCaracteresObservacoes.setText(String.format("(%d/%d)", editObservacoes.getText().length(),
					Utilitarios.getParametros().getTamanhoObsJustificativa()));
		}
	};

	/**
	 * Set in onCreate when the virtual fence parameter is on; it makes the fence justification
	 * field visible and required by validar.
	 */
	private boolean exigirJustificativaPedidoForaCerca;
	private EditText editJustificativaCercaVirtual;
	private TextView textQtdCaracteresJustificativaCercaVirtual;

	private View.OnClickListener cancelarOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	private View.OnClickListener salvarOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// validar shows its own alert on failure; once it passes, justificativa is non-null
			// and the dereferences below hold.
			if (!validar()) return;

			Visita visita = new Visita();
			visita.setCodJustificativa(justificativa.getCodJustificativa());
			// Generated code for a new entry, or the loaded code when editing.
			visita.setCodVisita(textIdentificacao.getText().toString());
			visita.setDataHora(new Date());
			ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
			visita.setEnviar(1);
			visita.setStatus(0);
			visita.setJustificativa(justificativa.getDescricao());
			// Keeps observations on one line without pipes, e.g. "a|b\nc" becomes "a/b c".
			visita.setObservacoes(editObservacoes.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));
			// Same 0/1 mapping that carreagarDados reads back and that selects the justification
			// type.
			visita.setTipo(cbNaoVenda.isChecked() ? 0 : 1);
			visita.setCodCliente(codCliente);
			visita.setRazaoSocialCliente(cliente.getRazaoSocial());
			visita.setcnpjCpf(cliente.getCnpjCpf());
			try
			{
				if (isAlteracao) visita.alterar(banco);
				else visita.cadastrar(banco, cliente);

				// Coordinates are written only after the visit saves, so a failed save skips them;
				// the fence text is attached even when that field stayed hidden.
				if (geolocalizacao != null && (Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 1 || Utilitarios
						.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2))
				{

					geolocalizacao.setJustificativa(editJustificativaCercaVirtual.getText().toString());
					GeoLocalizacao.cadastrar(geolocalizacao, banco, true, 3);
				}
				finish();
			}
			catch (Exception e)
			{
				// Any save error is logged and its message shown, and the screen stays open so the
				// user can try again.
				ExceptionLogger.salvar("FrmNaoVendaVisita", e);
				AlertDialog alerta = new AlertDialog.Builder(FrmNaoVendaVisita.this).setTitle(R.string.tituloAlertErro).setMessage(e.getMessage())
						.setPositiveButton("Ok", null).create();
				alerta.show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_nao_venda);
		Bundle bundle = getIntent().getExtras();
		// Without extras, codCliente stays "" and isAlteracao stays false.
		if (bundle != null)
		{
			codCliente = bundle.getString("CODCLIENTE");
			isAlteracao = bundle.getBoolean("ALTERACAO");
			codVisita = bundle.getString("CODVISITA");
		}

		banco = BancoDeDados.getInstance(this);

		titulo = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
		icone = (ImageView) findViewById(R.id.JanelaCustomizada_icone);

		icone.setImageResource(R.drawable.ic_registrar_nao_venda_visita_icone);
		titulo.setText("Não Venda/Visita");

		cbNaoVenda = (CheckBox) findViewById(R.id.FrmNaoVenda_cbNaoVenda);
		cbNaoVisita = (CheckBox) findViewById(R.id.FrmNaoVenda_cbNaoVisita);

		LinearLayout llytJustificativa = (LinearLayout) findViewById(R.id.FrmNaoVenda_llytJustificativa);
		textJustificativa = (TextView) findViewById(R.id.FrmNaoVenda_textJustificativa);

		textIdentificacao = (TextView) findViewById(R.id.FrmNaoVenda_textIdentificacao);

		textQtdCaracteresObservacoes = (TextView) findViewById(R.id.FrmNaoVenda_textQtdCaracteresObservacoes);

		editObservacoes = (EditText) findViewById(R.id.FrmNaoVenda_editObservacoes);

		Button btnSalvar = (Button) findViewById(R.id.FrmNaoVenda_btnSalvar);
		Button btnCancelar = (Button) findViewById(R.id.FrmNaoVenda_btnCancelar);
		TextView textDebug = (TextView) findViewById(R.id.FrmNaoVenda_textDebug);

		// Listeners are attached before carreagarDados runs, so its setChecked calls pass through
		// onCheck.
		cbNaoVenda.setOnCheckedChangeListener(onCheck);
		cbNaoVisita.setOnCheckedChangeListener(onCheck);

		llytJustificativa.setOnClickListener(eventollytJustificativa);
		textJustificativa.setText(getResources().getString(R.string.textPadraoJustificativa));

		editObservacoes.addTextChangedListener(textChanged);

		// Observations are capped at getTamanhoObsJustificativa characters, while the fence
		// justification below uses getTamanhoObsPedido.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsJustificativa());
		editObservacoes.setFilters(filters);

		textQtdCaracteresObservacoes.setText("(" + editObservacoes.getText().length() + "/"
				+ Utilitarios.getParametros().getTamanhoObsJustificativa() + ")");

		textoOriginalJustificativa = getResources().getString(R.string.textPadraoJustificativa);

		btnSalvar.setOnClickListener(salvarOnClick);
		btnCancelar.setOnClickListener(cancelarOnClick);

		InputFilter[] filter = new InputFilter[1];

		filter[0] = new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsPedido());

		LinearLayout llytJustificativaCercaVirtual = (LinearLayout) findViewById(R.id.FrmNaoVenda_llytJustificativaPedidoForaCerca);

		editJustificativaCercaVirtual = (EditText) findViewById(R.id.FrmNaoVenda_editJustificativaCercaVirtual);
		textQtdCaracteresJustificativaCercaVirtual = (TextView) findViewById(R.id.FrmNaoVenda_textQtdCaracteresJustificativaCercaVirtual);
		textQtdCaracteresJustificativaCercaVirtual.setText("(" + editJustificativaCercaVirtual.getText().length() + "/"
				+ Utilitarios.getParametros().getTamanhoObsPedido() + ")");
		editJustificativaCercaVirtual.setFilters(filter);
		editJustificativaCercaVirtual.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				textQtdCaracteresJustificativaCercaVirtual.setText("(" + editJustificativaCercaVirtual.getText().length() + "/"
						+ Utilitarios.getParametros().getTamanhoObsPedido() + ")");
			}
		});

		// A new entry gets its identifier from retornarCadastroGeral with the RCA code; any
		// failure leaves the label as "Indisponível".
		if (!isAlteracao)
			try
			{
				Rca rca = new Rca(banco);

				textIdentificacao.setText(Utilitarios.retornarCadastroGeral(banco, rca.getCodRca()));
			}
			catch (Exception e)
			{
				textIdentificacao.setText("Indisponível");
			}
		else carreagarDados();

		boolean registrar = true;

		// A client failing verificarGPSCadastrado makes the fence justification required;
		// otherwise the JUSTIFICATIVA_OBRIGATORIA extra decides. Both paths leave registrar true.
		if (Utilitarios.getParametros().isTemCercaVirtual())
		{
			registrar = Clientes.verificarGPSCadastrado(codCliente, true, banco, this);

			if (!registrar)
			{
				exigirJustificativaPedidoForaCerca = true;
				registrar = true;
			}
			else
				exigirJustificativaPedidoForaCerca = bundle.getBoolean("JUSTIFICATIVA_OBRIGATORIA");

			if (exigirJustificativaPedidoForaCerca) llytJustificativaCercaVirtual.setVisibility(View.VISIBLE);
		}

		// Only parameter values 1 and 2 enable recording, the same check used when saving.
		if ((Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 1 || Utilitarios.getParametros()
				.getGravarCoordenadaGpsNaoVendaVisita() == 2) && registrar)
		{
			// Type 3 matches the type later passed to GeoLocalizacao.cadastrar in salvarOnClick.
			geolocalizacao = new GeoLocalizacao(3, isAlteracao ? 1 : 0, banco);

			Date dataHoraGps = (Date) bundle.getSerializable("DATA_HORA_GPS");
			double latitude = bundle.getDouble("LATITUDE");
			double longitude = bundle.getDouble("LONGITUDE");
			double altitude = bundle.getDouble("ALTITUDE");
			float velocidade = bundle.getFloat("VELOCIDADE");
			float bussula = bundle.getFloat("BUSSULA");
			float precisao = bundle.getFloat("PRECISAO");
			Date dataHoraInicio = (Date) bundle.getSerializable("DATAHORA_INICIO");

			// When editing, the stored visit code is used; otherwise, the identifier shown on
			// screen.
			geolocalizacao.registrarPedido(dataHoraGps, longitude, latitude, isAlteracao ? codVisita : textIdentificacao.getText().toString(),
					codCliente, "", altitude, velocidade, bussula, precisao, Utilitarios.gpsProvider, dataHoraInicio);

			geolocalizacao.debug(textDebug);
		}
	}

	private void carreagarDados()
	{
		Visita visita = Visita.getByCodigo(codVisita, banco);

		textIdentificacao.setText(visita.getCodVisita());

		// The box is ticked before justificativa is assigned because the tick fires onCheck, which
		// clears a non-tipo-2 justification; reversing the order would lose the loaded one.
		if (visita.getTipo() == 0) cbNaoVenda.setChecked(true);
		else cbNaoVisita.setChecked(true);

		textJustificativa.setText(visita.getJustificativa());
		editObservacoes.setText(visita.getObservacoes());

		justificativa = Justificativas.getByCodigo(banco, visita.getCodJustificativa());
	}

	/**
	 * Loads the cursor for the ticked type and builds the dialog. With no justifications, the
	 * cursor is still set, so validar passes the type check and then stops at the missing
	 * justification.
	 */
	private void ajustarCursorJustificativas()
	{
		if (tipoSelecionado != 0 && cbNaoVenda.isChecked())
		{
			cJustificativas = Justificativas.getByTipo(0, banco);

			if (Justificativas.haJustificativas(banco, 0)) aJustificativa = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerJustificativa).setSingleChoiceItems(cJustificativas, -1, "DESCRICAO", eventoJustificativa)
					.create();
			else aJustificativa = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertIndisponivel)
					.setMessage(R.string.mensagemErrorNaoHaJustificativas).setPositiveButton("Ok", null).create();
		}
		else if (tipoSelecionado != 1 && cbNaoVisita.isChecked())
		{
			cJustificativas = Justificativas.getByTipo(1, banco);
			if (Justificativas.haJustificativas(banco, 1)) aJustificativa = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerJustificativa).setSingleChoiceItems(cJustificativas, -1, "DESCRICAO", eventoJustificativa)
					.create();
			else aJustificativa = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertIndisponivel)
					.setMessage(R.string.mensagemErrorNaoHaJustificativas).setPositiveButton("Ok", null).create();
		}
		else if (!cbNaoVenda.isChecked() && !cbNaoVisita.isChecked())
		{
			// Neither box ticked: no list is available and the layout click reports the missing
			// type.
			cJustificativas = null;
			tipoSelecionado = -1;
		}
	}

	/**
	 * Runs the checks in order: type, then justification, then the required fence text. The first
	 * failure shows its alert and returns false.
	 */
	private boolean validar()
	{
		if (cJustificativas == null)
		{
			AlertDialog aAlerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setMessage(R.string.mensagemErrorTipoNaoSelecionado)
					.setPositiveButton("Ok", null).create();

			aAlerta.show();

			return false;
		}

		if (justificativa == null)
		{
			AlertDialog aAlerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
					.setMessage(R.string.mensagemErrorJustificativaNaoSelecionada).setPositiveButton("Ok", null).create();

			aAlerta.show();

			return false;
		}
		// Only an empty string fails here, so a single space counts as a justification.
		if (exigirJustificativaPedidoForaCerca && editJustificativaCercaVirtual.getText().toString().length() == 0)
		{
			AlertDialog aAlerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorJustificativaPendente)
					.setMessage(getResources().getString(R.string.mensagemErrorSemJustificativaForaDaCercaVirtual, "esse REGISTRO DE NÃO VENDA/NÃO VISITA")).setPositiveButton("Ok", null).create();

			aAlerta.show();

			return false;
		}

		return true;
	}
}
