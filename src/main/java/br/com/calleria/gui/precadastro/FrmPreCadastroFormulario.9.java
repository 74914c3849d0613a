package br.com.calleria.gui.precadastro;

import android.database.Cursor;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.SeletorLivre1;
import br.com.calleria.bo.SeletorLivre2;
import br.com.calleria.bo.SeletorLivre3;
import br.com.calleria.bo.TipoAtividade;
import br.com.calleria.bo.TipoEndereco;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.InputFilterAlphanumericUppercase;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

/**
 * Pre-registration form screen. The class is its own click, text and check listener, so one
 * handler in each method serves every field registered below.
 */
public class FrmPreCadastroFormulario extends FrmJanelaCustomizada implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

	// interface
	TextView textDebug;
	private ScrollView scroll;
	private View viewSeparadorTelefone;
	private View viewSeparadorRazao;
	private TextView textStatus;
	private TextView textUf;
	private TextView textTipoEndereco;
	private TextView textTipoAtividade;
	TextView textSeletorLivre;
	private TextView textSeletorLivre1;
	private TextView textSeletorLivre2;
	private TextView textSeletorLivre3;
	TextView textSeletorLivre1Legenda;
	TextView textSeletorLivre2Legenda;
	TextView textSeletorLivre3Legenda;
	private LinearLayout llytUf;
	private LinearLayout llytTipoEndereco;
	private LinearLayout llytTipoAtividade;
	private LinearLayout llytSeletorLivre;
	private LinearLayout llytSeletorLivre1;
	private LinearLayout llytSeletorLivre2;
	private LinearLayout llytSeletorLivre3;
	private LinearLayout llytDataFundacao;
	private LinearLayout llytDataNascimento;
	private LinearLayout llytAnexosContainer;
	private LinearLayout llytAnexos;
	private LinearLayout llytInfoContainer;
	private ImageButton btnLimparDataFundacao;
	private ImageButton btnLimparDataNascimento;
	private View viewSeparatorLivre1;
	private View viewSeparatorLivre2;
	

	// objetos
	private BancoDeDados banco;
	/**
	 * Last text accepted by afterTextChanged. It is shared by every field that uses this watcher,
	 * not kept per field.
	 */
	private String strAnterior;
	private Cursor cTipoEndereco;
	private Cursor cTipoAtividade;
	private Cursor cSeletorLivre1;
	private Cursor cSeletorLivre2;
	private Cursor cSeletorLivre3;
	/**
	 * Visibility switches read by onCheckedChanged. They must hold their final values before a
	 * radio button changes, or the person-type fields show the wrong set.
	 */
	private boolean mostrarCpf;
	private boolean mostrarRg;
	private boolean mostrarDataNascimento;
	private boolean mostrarDataFundacao;
	private boolean mostrarIe;
	
	// campos edição
	private TextView textCodigoPreCadastro;
	private EditText editCodIbge;
	private EditText editRazaoSocial;
	private EditText editNomeFantasia;
	private EditText editEndereco;
	private EditText editNumero;
	private EditText editComplemento;
	private EditText editBairro;
	private EditText editCidade;
	private EditText editCep;
	private EditText editDdd1;
	private EditText editFone1;
	private EditText editFone1Complemento;
	private EditText editDdd2;
	private EditText editFone2;
	private EditText editFone2Complemento;
	private EditText editDddFax;
	private EditText editFoneFax;
	private EditText editEmail;
	private EditText editComprador;
	private EditText editAtividade;
	private EditText editCnpj;
	private EditText editCpf;
	private EditText editInscricaoEstadual;
	private EditText editRg;
	private EditText editInscricaoMunicipal;
	private EditText editInscricaoProdutor;
	private EditText editNumCheckout;
	private EditText editDataFundacao;
	private EditText editDataNascimento;
	private EditText editObservacoes;
	private EditText editReferenciasEntrega;
	private EditText editReferencias1;
	private EditText editReferencias1Fone;
	private EditText editReferencias2;
	private EditText editReferencias2Fone;
	private EditText editReferencias3;
	private EditText editReferencias3Fone;
	private EditText editCampoLivre1;
	private EditText editCampoLivre2;
	private EditText editCampoLivre3;
	private EditText editCampoLivre4;
	private RadioButton rbJuridica;
	private RadioButton rbFisica;
	private EditText editObsRetorno;
	private Button btnBuscarCep;

	/**
	 * Binds every view and opens the lookup cursors. banco must already be assigned, because the
	 * five cursors are queried from it first. The cursors stay open in fields for the selectors to
	 * use later. Run this before inicializarListenersWatchers, which dereferences these views.
	 */
	private void inicializarObjetos() {
		// objetos
		cTipoEndereco = new TipoEndereco(banco).getEnderecos();
		cTipoAtividade = new TipoAtividade(banco).getAtividades();
		cSeletorLivre1 = new SeletorLivre1(banco).getSeletor1();
		cSeletorLivre2 = new SeletorLivre2(banco).getSeletor2();
		cSeletorLivre3 = new SeletorLivre3(banco).getSeletor3();

		// debug
		textDebug = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textDebug);

		// controles visíveis/invisíveis
		scroll = (android.widget.ScrollView) findViewById(R.id.FrmPreCadastroFormulario_scroll);
		viewSeparadorTelefone = (View) findViewById(R.id.FrmPreCadastroFormulario_viewSeparadorTelefone);
		viewSeparadorRazao = (View) findViewById(R.id.FrmPreCadastroFormulario_viewSeparadorRazao);
		llytDataFundacao = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytDataFundacao);
		llytDataNascimento = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytDataNascimento);
		llytAnexosContainer = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytAnexosContainer);
		llytAnexos = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytAnexos);

		// inicializar campos edicao (bind com interface)
		textCodigoPreCadastro = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textCodigoPreCadastro);
		editRazaoSocial = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editRazaoSocial);
		editNomeFantasia = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editNomeFantasia);
		editEndereco = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editEndereco);
		editNumero = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editNumero);
		editComplemento = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editComplemento);
		editBairro = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editBairro);
		editCidade = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCidade);
		llytUf = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytUf);
		llytTipoEndereco = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytTipoEndereco);
		llytTipoAtividade = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytTipoAtividade);
		editCep = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCep);
		editCodIbge = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCodIbge);
		editDdd1 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editDdd1);
		editDdd2 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editDdd2);
		editDddFax = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editDddFax);
		editFone1 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editFone1);
		editFone2 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editFone2);
		editFoneFax = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editFoneFax);
		editFone1Complemento = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editFone1Complemento);
		editFone2Complemento = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editFone2Complemento);
		editEmail = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editEmail);
		editComprador = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editComprador);
		editAtividade = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editAtividade);
		editNumCheckout = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editNumCheckout);
		rbFisica = (RadioButton) findViewById(R.id.FrmPreCadastroFormulario_rbFisica);
		rbJuridica = (RadioButton) findViewById(R.id.FrmPreCadastroFormulario_rbJuridica);
		editDataFundacao = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editDataFundacao);
		editDataNascimento = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editDataNascimento);
		editCnpj = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCnpj);
		// 18 is the length of a formatted CNPJ: 14 digits plus two dots, a slash and a hyphen, as
		// in 00.000.000/0000-00. setFilters replaces the whole filter array, so any length limit
		// set in the layout no longer applies.
		InputFilter.LengthFilter filtroCnpj = new InputFilter.LengthFilter(18);
		editCnpj.setFilters(new InputFilter[]{filtroCnpj, new InputFilterAlphanumericUppercase()});
		editCpf = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCpf);
		editInscricaoEstadual = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editInscricaoEstadual);
		editRg = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editRg);
		editInscricaoMunicipal = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editInscricaoMunicipal);
		editInscricaoProdutor = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editInscricaoProdutor);
		editObservacoes = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editObservacoes);
		editReferenciasEntrega = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editReferenciasEntrega);
		editReferencias1 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editReferencias1);
		editReferencias2 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editReferencias2);
		editReferencias3 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editReferencias3);
		editReferencias1Fone = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editReferencias1Fone);
		editReferencias2Fone = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editReferencias2Fone);
		editReferencias3Fone = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editReferencias3Fone);
		editCampoLivre1 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCampoLivre1);
		editCampoLivre2 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCampoLivre2);
		editCampoLivre3 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCampoLivre3);
		editCampoLivre4 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCampoLivre4);
		textUf = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textUf);
		textTipoEndereco = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textTipoEndereco);
		textTipoAtividade = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textTipoAtividade);

		// seletor livre
		llytSeletorLivre = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytSeletorLivre);
		llytSeletorLivre1 = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytSeletorLivre1);
		llytSeletorLivre2 = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytSeletorLivre2);
		llytSeletorLivre3 = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytSeletorLivre3);
		viewSeparatorLivre1 = (View) findViewById(R.id.FrmPreCadastroFormulario_viewSeparatorLivre1);
		viewSeparatorLivre2 = (View) findViewById(R.id.FrmPreCadastroFormulario_viewSeparatorLivre2);
		textSeletorLivre = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textSeletorLivre);
		textSeletorLivre1 = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textSeletorLivre1);
		textSeletorLivre2 = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textSeletorLivre2);
		textSeletorLivre3 = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textSeletorLivre3);
		textSeletorLivre1Legenda = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textSeletorLivre1Legenda);
		textSeletorLivre2Legenda = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textSeletorLivre2Legenda);
		textSeletorLivre3Legenda = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textSeletorLivre3Legenda);

		// botões limpar
		btnLimparDataFundacao = (ImageButton) findViewById(R.id.FrmPreCadastroFormulario_btnLimparDataFundacao);
		btnLimparDataNascimento = (ImageButton) findViewById(R.id.FrmPreCadastroFormulario_btnLimparDataNascimento);

		// controles relativos ao status (acompanhamento)
		llytInfoContainer = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytInfoContainer);
		textStatus = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textStatus);
		editObsRetorno = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editObsRetorno);
		
		// botao cep
		btnBuscarCep = (Button) findViewById(R.id.FrmPreCadastroFormulario_btnBuscarCep);
		
	}
	
	/**
	 * Registers handlers on views bound in inicializarObjetos. Calling it first fails on null
	 * views.
	 */
	private void inicializarListenersWatchers() {

		// watchers
		editRazaoSocial.addTextChangedListener(this);
		editEndereco.addTextChangedListener(this);
		editComplemento.addTextChangedListener(this);
		editBairro.addTextChangedListener(this);
		editCidade.addTextChangedListener(this);
		llytUf.setOnClickListener(this);
		llytTipoEndereco.setOnClickListener(this);
		llytTipoAtividade.setOnClickListener(this);
		// Fields given a mask through inserirMascara are not registered with this class's watcher
		// here, so afterTextChanged does not check their characters.
		inserirMascara(editCep, Utilitarios.getParametros().getMascaraCepPrecadastro());
		editDdd1.addTextChangedListener(this);
		editDdd2.addTextChangedListener(this);
		editDddFax.addTextChangedListener(this);
		inserirMascara(editFone1, Utilitarios.getParametros().getMascaraTelefone1Precadastro());
		inserirMascara(editFone2, Utilitarios.getParametros().getMascaraTelefone2Precadastro());
		inserirMascara(editFoneFax, Utilitarios.getParametros().getMascaraFaxPrecadastro());
		editFone1Complemento.addTextChangedListener(this);
		editFone2Complemento.addTextChangedListener(this);
		editComprador.addTextChangedListener(this);
		editAtividade.addTextChangedListener(this);
		editNumCheckout.addTextChangedListener(this);
		rbFisica.setOnCheckedChangeListener(this);
		rbJuridica.setOnCheckedChangeListener(this);
		editDataFundacao.setOnClickListener(this);
		editDataNascimento.setOnClickListener(this);
		btnLimparDataFundacao.setOnClickListener(this);
		btnLimparDataNascimento.setOnClickListener(this);
		btnBuscarCep.setOnClickListener(this);
		inserirMascara(editCnpj, Utilitarios.getParametros().getMascaraCNPJPrecadastro());
		inserirMascara(editCpf, Utilitarios.getParametros().getMascaraCPFPrecadastro());
		editInscricaoEstadual.addTextChangedListener(this);
		editRg.addTextChangedListener(this);
		editInscricaoMunicipal.addTextChangedListener(this);
		editInscricaoProdutor.addTextChangedListener(this);
		editObservacoes.addTextChangedListener(this);
		editReferenciasEntrega.addTextChangedListener(this);
		editReferencias1.addTextChangedListener(this);
		editReferencias2.addTextChangedListener(this);
		editReferencias3.addTextChangedListener(this);
		inserirMascara(editReferencias1Fone, Utilitarios.getParametros().getMascaraTelefoneReferencia1Precadastro());
		inserirMascara(editReferencias2Fone, Utilitarios.getParametros().getMascaraTelefoneReferencia2Precadastro());
		inserirMascara(editReferencias3Fone, Utilitarios.getParametros().getMascaraTelefoneReferencia3Precadastro());
		preencherCampoLivre_api21();
		inserirMascara(editCampoLivre1, Utilitarios.getParametros().getMascaraCampoLivre1Precadastro());
		inserirMascara(editCampoLivre2, Utilitarios.getParametros().getMascaraCampoLivre2Precadastro());
		inserirMascara(editCampoLivre3, Utilitarios.getParametros().getMascaraCampoLivre3Precadastro());
		inserirMascara(editCampoLivre4, Utilitarios.getParametros().getMascaraCampoLivre4Precadastro());

		// The selector rows and the pickers above are handled by onClick. The legends come from
		// the loaded parameters and are set once, here.
		llytSeletorLivre1.setOnClickListener(this);
		llytSeletorLivre2.setOnClickListener(this);
		llytSeletorLivre3.setOnClickListener(this);

		// legendas seletor livre
		textSeletorLivre1Legenda.setText(Utilitarios.getParametros().getLegendaSeletorLivre1());
		textSeletorLivre2Legenda.setText(Utilitarios.getParametros().getLegendaSeletorLivre2());
		textSeletorLivre3Legenda.setText(Utilitarios.getParametros().getLegendaSeletorLivre3());
		textSeletorLivre.setText(Utilitarios.getParametros().getLegendaCabecalhoSeletorLivre());

	}

	// métodos
	@Override
	public void afterTextChanged(Editable editable) {

		// Removing a character below changes the text again, and Android calls this method again
		// from inside itself. That nested call gets the same text as before the bad character,
		// which equals strAnterior, so it stops here instead of checking again.
		if (!editable.toString().equals(strAnterior)) {
			
			// A true result means the text contains a character that is not allowed. Only the last
			// character is reported and removed, so this expects one character typed at the end.
			if (this.validarFiltroBusca(editable.toString())) {			
				
				Toast.makeText(FrmPreCadastroFormulario.this, "Caracter inválido: " + editable.subSequence(editable.length() - 1, editable.length()), Toast.LENGTH_LONG).show();
				
				editable.delete(editable.length() - 1, editable.length());
		
			}
			
			// Stored after any removal, so the next call compares against the text as it is now
			// shown.
			strAnterior = editable.toString(); 

		}

	}

	// alterna os campos visíveis conforme o tipo de pessoa (física/jurídica)
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Both radio buttons report to this method, so one switch fires it twice, once for the
		// unchecked button and once for the checked one. The branches read the current state of
		// the buttons instead of isChecked, so both calls end with the same layout. If neither
		// button is checked, neither branch runs and only ajustarVisibilidadeRbTipoPessoa applies.
		if (rbFisica.isChecked()) {
			
			if (mostrarDataNascimento) {
				llytDataNascimento.setVisibility(View.VISIBLE);
			} else {
				llytDataNascimento.setVisibility(View.GONE);
			}
			
			if (mostrarRg) {
				editRg.setVisibility(View.VISIBLE);
			} else {
				editRg.setVisibility(View.GONE);
			}
			
			if (mostrarCpf) {
				editCpf.setVisibility(View.VISIBLE);
			} else {
				editCpf.setVisibility(View.GONE);
			}
			
			// Company-only fields are always hidden for an individual, whatever the mostrar flags
			// say.
			llytDataFundacao.setVisibility(View.GONE);
			editInscricaoEstadual.setVisibility(View.GONE);
			editCnpj.setVisibility(View.GONE);
		}

		if (rbJuridica.isChecked()) {
			
			if (mostrarDataFundacao) {
				llytDataFundacao.setVisibility(View.VISIBLE);
			} else {
				llytDataFundacao.setVisibility(View.GONE);
			}
			
			if (mostrarIe) {
				editInscricaoEstadual.setVisibility(View.VISIBLE);
			} else {
				editInscricaoEstadual.setVisibility(View.GONE);
			}
			
			if (mostrarCpf) {
				editCnpj.setVisibility(View.VISIBLE);
			} else {
				editCnpj.setVisibility(View.GONE);
			}
			
			// Individual-only fields are always hidden for a company.
			llytDataNascimento.setVisibility(View.GONE);
			editRg.setVisibility(View.GONE);
			editCpf.setVisibility(View.GONE);
		}
		
		// Runs on every call, after the field visibility above has been set.
		ajustarVisibilidadeRbTipoPessoa();

	}

}
