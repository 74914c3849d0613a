/*
 * Drives an Android screen that creates, edits, views or deletes one pre-registration record
 * (PreCadastro), with its masks, lookup lists and required or hidden fields all steered by values
 * from Utilitarios.getParametros(). onCreate binds the views and loads five lookup cursors that
 * back single-choice dialogs. It then either fills the form from the record named by the
 * CODPRECADASTRO extra or generates a new code. Saving runs onClick, then validarCnpjCpf (a local
 * duplicate search plus an optional online check through Retrofit), then salvar, which runs
 * validarDados, copies every field into preCadastro, persists it and turns the photo files into
 * Captura rows. Photos are files named with the record code as prefix: onCreate copies them into a
 * temporary folder, the camera adds new ones there, and salvar moves them back to the capture
 * folder. An optional CNPJ lookup loads a web page in the WebView, lets the user type its captcha
 * and reads the result back through a JavaScript alert.
 */
package br.com.calleria.gui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.Captura;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.bo.PreCadastroExisteBase;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.SeletorLivre1;
import br.com.calleria.bo.SeletorLivre2;
import br.com.calleria.bo.SeletorLivre3;
import br.com.calleria.bo.TipoAtividade;
import br.com.calleria.bo.TipoEndereco;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.retrofit.service.PreCadastroService;
import br.com.calleria.util.AppJCom;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.DecimalDigitsInputFilter;
import br.com.calleria.util.FileCopy;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.MaskEditUtil;
import br.com.calleria.util.ModuloOnlineVendas;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.RetrofitUtils;
import br.com.calleria.util.Utilitarios;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrmPreCadastroFormulario extends FrmJanelaCustomizada implements View.OnClickListener, TextWatcher,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Is 0 while creating a record and is set to 1 only when onCreate loads one from the
	 * CODPRECADASTRO extra. It picks the default radio button, gates the opening CNPJ/CPF prompt
	 * and is passed on to GeoLocalizacao.
	 */
	int novoAlterar = 0;
	/**
	 * Shared dd/MM/yyyy format. salvar parses the date fields with it, preencherCampos formats the
	 * stored date back, and the date pickers use it to seed today's date when a field is empty.
	 */
	protected SimpleDateFormat brSdf = new SimpleDateFormat("dd/MM/yyyy");
	private BancoDeDados banco;
	private AlertDialog aTipoEndereco;
	private AlertDialog aUf;
	private AlertDialog aTipoAtividade;
	private AlertDialog aSeletorLivre1;
	private AlertDialog aSeletorLivre2;
	private AlertDialog aSeletorLivre3;
	/**
	 * Starts as an empty record for a new entry; in edit mode onCreate replaces it with the one
	 * loaded by code. salvar writes every field into this object before inserirAlterar, and its
	 * status decides whether the form is read-only.
	 */
	private PreCadastro preCadastro;
	private Rca rca;
	private LinearLayout llytAnexos;
	private LinearLayout llytAnexosContainer;
	private LinearLayout llytCaptcha;
	private EditText editCaptcha;
	private Button btnSalvar;
	private Button btnExcluir;
	/**
	 * Lookup cursors stay open for the whole screen. Each dialog list is built in cursor order, so
	 * a list position is also the cursor row; that is why the handlers, salvar and preencherCampos
	 * can move a cursor straight to a stored index.
	 */
	private Cursor cTipoEndereco;
	private Cursor cTipoAtividade;
	private Cursor cSeletorLivre1;
	private Cursor cSeletorLivre2;
	private Cursor cSeletorLivre3;
	private LinearLayout llytTipoEndereco;
	private EditText editRazaoSocial;
	private EditText editNomeFantasia;
	private EditText editNumCheckout;
	private EditText editEndereco;
	private EditText editNumero;
	private EditText editComplemento;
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
	private EditText editCNPJReceita;
	private EditText editBairro;
	private LinearLayout llytUf;
	private TextView textUf;
	private TextView textTipoEndereco;
	ColorStateList corHint;
	private RadioButton rbFisica;
	private RadioButton rbJuridica;
	private ImageButton btnDataFundacao;
	private ImageButton btnDataNascimento;
	private EditText editDataFundacao;
	private EditText editDataNascimento;
	private ImageButton btnLimparDataFundacao;
	private ImageButton btnLimparDataNascimento;
	private LinearLayout llytDataFundacao;
	private LinearLayout llytDataNascimento;
	private TextView textCodigoPreCadastro;
	/**
	 * Key of the record on screen. retornarArquivos keeps only files whose name before the first
	 * underscore equals it, and salvar uses it to rebuild the Captura rows.
	 */
	private String codPreCadastro;
	private TextView textTipoAtividade;
	private LinearLayout llytTipoAtividade;
	private LinearLayout llytObservacoesRetorno;
	private TextView textObservacoesRetorno;
	private LinearLayout llytSeletorLivre1;
	private LinearLayout llytSeletorLivre2;
	private LinearLayout llytSeletorLivre3;
	private LinearLayout llytSeletorLivre;
	private TextView textSeletorLivre;
	private TextView textSeletorLivre1;
	private TextView textSeletorLivre2;
	private TextView textSeletorLivre3;
	private TextView textSeletorLivre1Legenda;
	private TextView textSeletorLivre2Legenda;
	private TextView textSeletorLivre3Legenda;
	private WebView webView;
	private TextView textDadosFiscais;
	private TextView textDebug;
	private GeoLocalizacao geolocalizacao;
	private View viewSeparadorTelefone;
	private View viewSeparadorRazao;
	private TextView textEndereco;
	private TextView textContato;
	private TextView textTelefone;
	private TextView textEmail;
	private TextView textInfoComplementares;
	private TextView textReferenciasComerciais;
	private TextView textLivre;
	private Toast toastErroCNPJ;
	private WidgetProgressDialog pDialogCNPJ;
	private View viewSeparatorLivre1;
	private View viewSeparatorLivre2;

	/**
	 * UF codes from the comma-separated parameter. onCreate sorts them so that Arrays.binarySearch
	 * in preencherCampos and onJsAlert can map a UF text back to its list position.
	 */
	private String[] sUF;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;

    /**
     * validarHintColor clears these when the flag string hides the matching field (value '2').
     * onCheckedChanged reads them so that switching the person type does not reshow a hidden
     * field, and onCreate and validarCnpjCpf skip the CNPJ/CPF steps when those fields are hidden.
     */
    private boolean mostrarCnpj = true;
    private boolean mostrarIe = true;
    private boolean mostrarDataFundacao = true;
    private boolean mostrarCpf = true;
    private boolean mostrarRg = true;
    private boolean mostrarDataNascimento = true;

	/**
	 * Selected positions in the single-choice dialogs; -1 means nothing chosen. validarDados
	 * treats a negative value as missing. In salvar, a cursor moved to -1 has no current row, so
	 * getString throws and the catch stores empty strings instead.
	 */
	private int indexUF = -1;
	private int indexTipoEndereco = -1;
	private int indexTipoAtividade = -1;
	private int indexSeletorLivre1 = -1;
	private int indexSeletorLivre2 = -1;
	private int indexSeletorLivre3 = -1;

	@SuppressLint("StringFormatMatches")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) super.findViewById(R.id.JanelaCustomizada_titulo)).setText("Pré-Cadastro");

		((ImageView) super.findViewById(R.id.JanelaCustomizada_icone))
				.setImageResource(R.drawable.ic_pre_cadastro_formulario_icone);

		banco = BancoDeDados.getInstance(this);
		preCadastro = new PreCadastro(banco);

		setContentView(R.layout.frm_precadastro_formulario);

		banco = BancoDeDados.getInstance(this);
		preCadastro = new PreCadastro(banco);

		try {
			rca = new Rca(banco);
		} catch (Exception e) {
		}

		// The image options and configuration are built once here and reused by carregarFotos for
		// every thumbnail.
		options = ImageTools.DisplayImagemOptions();

		config = ImageTools.ImageLoaderConfiguration(options);
		ImageLoader.getInstance().init(config);
		// Both caches are emptied so the thumbnails shown by carregarFotos are read again from the
		// photo files rather than taken from bitmaps cached earlier.
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();

		// Each cursor's row count decides below whether its picker is shown. An empty address-type
		// or activity table falls back to free-text fields.
		cTipoEndereco = new TipoEndereco(banco).getEnderecos();
		cTipoAtividade = new TipoAtividade(banco).getAtividades();
		cSeletorLivre1 = new SeletorLivre1(banco).getSeletor1();
		cSeletorLivre2 = new SeletorLivre2(banco).getSeletor2();
		cSeletorLivre3 = new SeletorLivre3(banco).getSeletor3();

		corHint = new EditText(this).getHintTextColors();
		textDebug = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textDebug);

		textEndereco = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textEndereco);
		textTelefone = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textTelefone);
		textEmail = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textEmail);
		textContato = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textContato);
		textDadosFiscais = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textDadosFiscais);
		textInfoComplementares = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textInfoComplementares);
		textReferenciasComerciais = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textReferenciasComerciais);
		textLivre = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textLivre);

		viewSeparadorTelefone = (View) findViewById(R.id.FrmPreCadastroFormulario_viewSeparadorTelefone);
		viewSeparadorRazao = (View) findViewById(R.id.FrmPreCadastroFormulario_viewSeparadorRazao);
		llytDataFundacao = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytDataFundacao);
		llytDataNascimento = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytDataNascimento);
		llytAnexosContainer = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytAnexosContainer);
		llytAnexos = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytAnexos);
		textCodigoPreCadastro = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textCodigoPreCadastro);
		editRazaoSocial = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editRazaoSocial);
		// Plain text fields share this activity as TextWatcher, so afterTextChanged rejects a
		// typed final character outside letters, digits, '@', '.' and space. Fields given a mask
		// through inserirMascara are not registered, and the e-mail and date fields have no
		// watcher at all.
		editRazaoSocial.addTextChangedListener(this);
		editNomeFantasia = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editNomeFantasia);
		editNomeFantasia.addTextChangedListener(this);
		editEndereco = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editEndereco);
		editEndereco.addTextChangedListener(this);
		editNumero = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editNumero);
		editNumero.addTextChangedListener(this);
		editComplemento = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editComplemento);
		editComplemento.addTextChangedListener(this);
		editBairro = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editBairro);
		editBairro.addTextChangedListener(this);
		editCidade = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCidade);
		editCidade.addTextChangedListener(this);
		llytUf = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytUf);
		llytUf.setOnClickListener(this);
		llytTipoEndereco = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytTipoEndereco);
		llytTipoEndereco.setOnClickListener(this);
		llytTipoAtividade = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytTipoAtividade);
		llytTipoAtividade.setOnClickListener(this);
		editCep = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCep);
		// Masks come from parameters; an empty mask leaves the field unrestricted.
		this.inserirMascara(editCep, Utilitarios.getParametros().getMascaraCepPrecadastro());
		editDdd1 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editDdd1);
		editDdd1.addTextChangedListener(this);
		editDdd2 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editDdd2);
		editDdd2.addTextChangedListener(this);
		editDddFax = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editDddFax);
		editDddFax.addTextChangedListener(this);
		editFone1 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editFone1);
		this.inserirMascara(editFone1, Utilitarios.getParametros().getMascaraTelefone1Precadastro());
		editFone2 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editFone2);
		this.inserirMascara(editFone2, Utilitarios.getParametros().getMascaraTelefone2Precadastro());
		editFoneFax = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editFoneFax);
		this.inserirMascara(editFoneFax, Utilitarios.getParametros().getMascaraFaxPrecadastro());
		editFone1Complemento = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editFone1Complemento);
		editFone1Complemento.addTextChangedListener(this);
		editFone2Complemento = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editFone2Complemento);
		editFone2Complemento.addTextChangedListener(this);
		editEmail = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editEmail);
		editComprador = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editComprador);
		editComprador.addTextChangedListener(this);
		editAtividade = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editAtividade);
		editAtividade.addTextChangedListener(this);
		editNumCheckout = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editNumCheckout);
		editNumCheckout.addTextChangedListener(this);

		rbFisica = (RadioButton) findViewById(R.id.FrmPreCadastroFormulario_rbFisica);
		rbFisica.setOnCheckedChangeListener(this);
		rbJuridica = (RadioButton) findViewById(R.id.FrmPreCadastroFormulario_rbJuridica);
		rbJuridica.setOnCheckedChangeListener(this);

		btnDataFundacao = (ImageButton) findViewById(R.id.FrmPreCadastroFormulario_btnDataFundacao);
		btnDataFundacao.setOnClickListener(this);
		btnDataNascimento = (ImageButton) findViewById(R.id.FrmPreCadastroFormulario_btnDataNascimento);
		btnDataNascimento.setOnClickListener(this);
		btnLimparDataFundacao = (ImageButton) findViewById(R.id.FrmPreCadastroFormulario_btnLimparDataFundacao);
		btnLimparDataFundacao.setOnClickListener(this);
		btnLimparDataNascimento = (ImageButton) findViewById(R.id.FrmPreCadastroFormulario_btnLimparDataNascimento);
		btnLimparDataNascimento.setOnClickListener(this);
		editDataFundacao = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editDataFundacao);
		editDataNascimento = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editDataNascimento);
		editCnpj = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCnpj);
		this.inserirMascara(editCnpj, Utilitarios.getParametros().getMascaraCNPJPrecadastro());
		editCpf = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCpf);
		this.inserirMascara(editCpf, Utilitarios.getParametros().getMascaraCPFPrecadastro());
		editInscricaoEstadual = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editInscricaoEstadual);
		editInscricaoEstadual.addTextChangedListener(this);
		editRg = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editRg);
		editRg.addTextChangedListener(this);
		editInscricaoMunicipal = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editInscricaoMunicipal);
		editInscricaoMunicipal.addTextChangedListener(this);
		editInscricaoProdutor = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editInscricaoProdutor);
		editInscricaoProdutor.addTextChangedListener(this);
		editObservacoes = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editObservacoes);
		editObservacoes.addTextChangedListener(this);
		editReferenciasEntrega = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editReferenciasEntrega);
		editReferenciasEntrega.addTextChangedListener(this);
		editReferencias1 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editReferencias1);
		editReferencias1.addTextChangedListener(this);
		editReferencias2 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editReferencias2);
		editReferencias2.addTextChangedListener(this);
		editReferencias3 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editReferencias3);
		editReferencias3.addTextChangedListener(this);
		editReferencias1Fone = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editReferencias1Fone);
		this.inserirMascara(editReferencias1Fone,
				Utilitarios.getParametros().getMascaraTelefoneReferencia1Precadastro());
		editReferencias2Fone = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editReferencias2Fone);
		this.inserirMascara(editReferencias2Fone,
				Utilitarios.getParametros().getMascaraTelefoneReferencia2Precadastro());
		editReferencias3Fone = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editReferencias3Fone);
		this.inserirMascara(editReferencias3Fone,
				Utilitarios.getParametros().getMascaraTelefoneReferencia3Precadastro());
		editCampoLivre1 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCampoLivre1);
		// Each free field takes its hint from a parameter, and validarDados later uses that hint
		// as the field name in its error message.
		editCampoLivre1.setHint(Utilitarios.getParametros().getLegendaCampoLivre1PreCad());
		this.inserirMascara(editCampoLivre1, Utilitarios.getParametros().getMascaraCampoLivre1Precadastro());
		editCampoLivre2 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCampoLivre2);
		editCampoLivre2.setHint(Utilitarios.getParametros().getLegendaCampoLivre2PreCad());
		this.inserirMascara(editCampoLivre2, Utilitarios.getParametros().getMascaraCampoLivre2Precadastro());
		editCampoLivre3 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCampoLivre3);
		editCampoLivre3.setHint(Utilitarios.getParametros().getLegendaCampoLivre3PreCad());
		this.inserirMascara(editCampoLivre3, Utilitarios.getParametros().getMascaraCampoLivre3Precadastro());
		editCampoLivre4 = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCampoLivre4);
		editCampoLivre4.setHint(Utilitarios.getParametros().getLegendaCampoLivre4PreCad());
		this.inserirMascara(editCampoLivre4, Utilitarios.getParametros().getMascaraCampoLivre4Precadastro());
		editCNPJReceita = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCNPJReceita);
		// This field has its own watcher. It applies the same character filter and also starts the
		// online CNPJ lookup once a valid number is typed.
		editCNPJReceita.addTextChangedListener(textWatcherCNPJReceita);

		textUf = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textUf);
		textTipoEndereco = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textTipoEndereco);
		textTipoAtividade = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textTipoAtividade);

		llytSeletorLivre = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytSeletorLivre);
		llytSeletorLivre1 = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytSeletorLivre1);
		llytSeletorLivre2 = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytSeletorLivre2);
		llytSeletorLivre3 = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytSeletorLivre3);
		viewSeparatorLivre1 = (View) findViewById(R.id.FrmPreCadastroFormulario_viewSeparatorLivre1);
		viewSeparatorLivre2 = (View) findViewById(R.id.FrmPreCadastroFormulario_viewSeparatorLivre2);
		llytSeletorLivre1.setOnClickListener(this);
		llytSeletorLivre2.setOnClickListener(this);
		llytSeletorLivre3.setOnClickListener(this);

		textSeletorLivre = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textSeletorLivre);
		textSeletorLivre1 = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textSeletorLivre1);
		textSeletorLivre2 = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textSeletorLivre2);
		textSeletorLivre3 = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textSeletorLivre3);

		textSeletorLivre1Legenda = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textSeletorLivre1Legenda);
		textSeletorLivre2Legenda = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textSeletorLivre2Legenda);
		textSeletorLivre3Legenda = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textSeletorLivre3Legenda);
		textSeletorLivre1Legenda.setText(Utilitarios.getParametros().getLegendaSeletorLivre1());
		textSeletorLivre2Legenda.setText(Utilitarios.getParametros().getLegendaSeletorLivre2());
		textSeletorLivre3Legenda.setText(Utilitarios.getParametros().getLegendaSeletorLivre3());
		textSeletorLivre.setText(Utilitarios.getParametros().getLegendaCabecalhoSeletorLivre());

		llytCaptcha = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytCaptcha);
		LinearLayout llytReceita = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytReceita);
		editCaptcha = (EditText) findViewById(R.id.FrmPreCadastroFormulario_editCaptcha);
		ImageButton btnBuscarReceita = (ImageButton) findViewById(R.id.FrmPreCadastroFormulario_btnReceita);
		btnBuscarReceita.setOnClickListener(this);
		ImageButton btnRecarregarReceita = (ImageButton) findViewById(R.id.FrmPreCadastroFormulario_btnRecaptcha);
		btnRecarregarReceita.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.FrmPreCadastroFormulario_webView);

		btnSalvar = (Button) findViewById(R.id.FrmPreCadastroFormulario_btnSalvar);
		btnSalvar.setOnClickListener(this);
		Button btnCancelar = (Button) findViewById(R.id.FrmPreCadastroFormulario_btnCancelar);
		btnCancelar.setOnClickListener(this);
		btnExcluir = (Button) findViewById(R.id.FrmPreCadastroFormulario_btnExcluir);
		btnExcluir.setOnClickListener(this);

		ImageButton btnAddFoto = (ImageButton) findViewById(R.id.FrmPreCadastroFormulario_btnFoto);
		btnAddFoto.setOnClickListener(this);

		// The photo button and both attachment containers follow one parameter. Later the
		// containers are reopened only when files for this code exist.
		btnAddFoto.setVisibility(Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro()?View.VISIBLE:View.GONE);
		llytAnexos.setVisibility(Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro()?View.VISIBLE:View.GONE);
        llytAnexosContainer.setVisibility(Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro()?View.VISIBLE:View.GONE);

        // The lookup area is shown only when the lookup parameter is on, but just below it is
        // hidden again whenever address types exist.
        llytReceita.setVisibility(Utilitarios.getParametros().isPesquisarCnpJReceita()?View.VISIBLE:View.GONE);

		sUF = Utilitarios.getParametros().getRelacaoUFPrecadastro().split(",");
		Arrays.sort(sUF);

		// With address types present, the user picks a type from a dialog and types only the
		// street, hence the 'Logradouro' hint. Without them, one free 'Endereço' field holds the
		// whole address.
		if (cTipoEndereco.getCount() > 0) {
			llytTipoEndereco.setVisibility(View.VISIBLE);
			llytReceita.setVisibility(View.GONE);
			editEndereco.setHint("Logradouro");
		} else {
			llytTipoEndereco.setVisibility(View.GONE);
			editEndereco.setHint("Endereço");
		}

		// Activity is either picked from the activity table or typed freely, never both.
		// validarDados and salvar make the same choice by testing the cursor count.
		if (cTipoAtividade.getCount() > 0) {
			llytTipoAtividade.setVisibility(View.VISIBLE);
			editAtividade.setVisibility(View.GONE);
		} else {
			llytTipoAtividade.setVisibility(View.GONE);
			editAtividade.setVisibility(View.VISIBLE);
		}

		// The group header appears if any selector has rows, and a separator sits only between two
		// visible selectors. Example: row counts 3, 0 and 2 show selectors 1 and 3, show the first
		// separator (1 and 3 have rows) and hide the second (2 is empty).
		llytSeletorLivre.setVisibility(((cSeletorLivre1.getCount() + cSeletorLivre2.getCount()
				+ cSeletorLivre3.getCount()) > 0) ? View.VISIBLE : View.GONE);
		llytSeletorLivre1.setVisibility((cSeletorLivre1.getCount() > 0) ? View.VISIBLE : View.GONE);
		llytSeletorLivre2.setVisibility((cSeletorLivre2.getCount() > 0) ? View.VISIBLE : View.GONE);
		llytSeletorLivre3.setVisibility((cSeletorLivre3.getCount() > 0) ? View.VISIBLE : View.GONE);

		viewSeparatorLivre1.setVisibility(((cSeletorLivre1.getCount()>0)&&((cSeletorLivre2.getCount()>0)||cSeletorLivre3.getCount()>0))?View.VISIBLE:View.GONE);
		viewSeparatorLivre2.setVisibility(((cSeletorLivre2.getCount()>0)&&(cSeletorLivre3.getCount()>0))?View.VISIBLE:View.GONE);

		llytObservacoesRetorno = (LinearLayout) findViewById(R.id.FrmPreCadastroFormulario_llytObservacoesRetorno);
		textObservacoesRetorno = (TextView) findViewById(R.id.FrmPreCadastroFormulario_textObservacoesRetorno);

		// Runs after the count-based visibility above, so a '2' in the flag string hides a field
		// even when its lookup table has rows. A '1' does not reshow one that was hidden for lack
		// of rows.
		this.validarHintColor();

		Bundle bundle = getIntent().getExtras();

		// Edit mode: the record is loaded by code and its values fill the form before the dialogs
		// are built below, so each dialog opens with the stored choice already checked.
		if (bundle != null && bundle.containsKey("CODPRECADASTRO")) {
			codPreCadastro = getIntent().getExtras().getString("CODPRECADASTRO");
			preCadastro = preCadastro.getByCodPrecadastro(codPreCadastro);
			preencherCampos();
			novoAlterar = 1;
		} else {
			// New record: a fresh code is generated for the representative and shown, and the
			// returned-notes area is hidden since there is nothing to show.
			codPreCadastro = Utilitarios.retornarCadastroGeral(banco, rca.getCodRca());
			textCodigoPreCadastro.setText(codPreCadastro);
			llytObservacoesRetorno.setVisibility(View.GONE);
		}

		// Dialogs are created once with the index current at this point. An index changed later in
		// code, as onJsAlert does for UF, does not move the dialog's checked item.
		aTipoEndereco = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerTipoEndereco)
				.setIcon(R.drawable.ic_help2).setSingleChoiceItems(listaTipoEnedereco().toArray(new Spanned[] {}),
						indexTipoEndereco, eventoTipoEndereco)
				.create();

		aTipoAtividade = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerTipoAtividade)
				.setIcon(R.drawable.ic_help2).setSingleChoiceItems(listaTipoAtividade().toArray(new Spanned[] {}),
						indexTipoAtividade, eventoTipoAtividade)
				.create();

		aUf = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerUf).setIcon(R.drawable.ic_help2)
				.setSingleChoiceItems(listaUf().toArray(new Spanned[] {}), indexUF, eventoUf).create();

		aSeletorLivre1 = new AlertDialog.Builder(this).setTitle(Utilitarios.getParametros().getLegendaSeletorLivre1())
				.setIcon(R.drawable.ic_help2)
				.setSingleChoiceItems(listaSeletorLivre1().toArray(new Spanned[] {}), indexSeletorLivre1, eventoSeletor1)
				.create();

		aSeletorLivre2 = new AlertDialog.Builder(this).setTitle(Utilitarios.getParametros().getLegendaSeletorLivre2())
				.setIcon(R.drawable.ic_help2)
				.setSingleChoiceItems(listaSeletorLivre2().toArray(new Spanned[] {}), indexSeletorLivre2, eventoSeletor2)
				.create();

		aSeletorLivre3 = new AlertDialog.Builder(this).setTitle(Utilitarios.getParametros().getLegendaSeletorLivre2())
				.setIcon(R.drawable.ic_help2)
				.setSingleChoiceItems(listaSeletorLivre3().toArray(new Spanned[] {}), indexSeletorLivre3, eventoSeletor3)
				.create();

		// A single toast instance is kept so the CNPJ watcher can cancel it on every keystroke
		// instead of stacking messages.
		toastErroCNPJ = Toast.makeText(this, R.string.mensagemErrorCNPJNaoExiste, Toast.LENGTH_SHORT);

		// Checking the juridical radio fires onCheckedChanged, which shows the CNPJ, IE and
		// foundation-date fields for a new record. A loaded record has already set its own radio
		// in preencherCampos.
		if(novoAlterar==0)
			this.rbJuridica.setChecked(true);

		// GPS capture is on for parameter values 1 and 2. The position and start time come from
		// intent extras, so the caller must supply them; bundle is used here without a null test.
		// The recorder is kept so salvar can store the coordinates after the record is saved.
		if (Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 1
				|| Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2) {
			String codRca = Utilitarios.retornarCadastroGeral(banco, Rca.codRCA);
			geolocalizacao = new GeoLocalizacao(this, codRca, 4, novoAlterar, banco);
			Date dataHora = (Date) bundle.getSerializable("DATA_HORA_GPS");
			double latitude = bundle.getDouble("LATITUDE");
			double longitude = bundle.getDouble("LONGITUDE");
			double altitude = bundle.getDouble("ALTITUDE");
			float velocidade = bundle.getFloat("VELOCIDADE");
			float bussola = bundle.getFloat("BUSSULA");
			float precisao = bundle.getFloat("PRECISAO");
			Date dataHoraInicio = (Date) bundle.getSerializable("DATAHORA_INICIO");
			geolocalizacao.registrarPreCadastro(dataHora, longitude, latitude, textCodigoPreCadastro.getText().toString(),
					altitude, velocidade, bussola, precisao, Utilitarios.gpsProvider, dataHoraInicio);
			geolocalizacao.debug(textDebug);
		}

		// Existing photos of this code are listed in the capture folder before
		// PathUtils.limparPastas runs, and are then copied into the temporary folder. That folder
		// is where the form shows and adds photos; salvar later moves its content back.
		String[] arquivos = retornarArquivos(PathUtils.getPastaArquivosCaptura());
		PathUtils.limparPastas();

		File arquivo = null;

		for (String item : arquivos) {
			arquivo = new File(PathUtils.getPastaArquivosCaptura() + item);
			if (arquivo.exists()) {
				try {
					// A failed copy is ignored, so that photo simply does not appear on the form.
					FileCopy.copy(arquivo.getPath(), PathUtils.getPastaArquivosTMP());
				} catch (IOException e) {
				}
			}
		}

		if(Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro()){

			// The list is read again from the temporary folder to see which copies now exist.
			arquivos = retornarArquivos(PathUtils.getPastaArquivosTMP());
			if (arquivos != null) {
				llytAnexos.setVisibility(arquivos.length > 0 ? View.VISIBLE : View.GONE);
				llytAnexosContainer.setVisibility(arquivos.length > 0 ? View.VISIBLE : View.GONE);
			}
		}

		// For a non-zero online-validation parameter, a 0 from verificarVersao shows the
		// release-divergence message. With value 1 the message blocks and its button closes the
		// screen. Any other non-zero value only warns, and the form stays usable.
		if(Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro()!=0){
			ModuloOnlineVendas moduloOnLineVendas = new ModuloOnlineVendas();
			if(moduloOnLineVendas.verificarVersao(Utilitarios.getParametros().getHostModuloVendas())==0){
				if(Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() == 1){
					br.com.calleria.util.AlertDialog.AlertErro(this,
							AppJCom.getContext().getResources().getString(
									R.string.mensagemErrorReleaseDivergenteModuloOnLineVendas,
									moduloOnLineVendas.getReleaseSistema(), moduloOnLineVendas.getReleaseServidor())
									.replace("\n", " "), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
					// Returning here skips loading the photos and the opening CNPJ/CPF prompt,
					// since the screen is about to close.
					return;
				}else{
					br.com.calleria.util.AlertDialog.AlertErro(this,
							AppJCom.getContext().getResources().getString(
									R.string.mensagemErrorReleaseDivergenteModuloOnLineVendas,
									moduloOnLineVendas.getReleaseSistema(), moduloOnLineVendas.getReleaseServidor())
									.replace("\n", " "));
				}
			}
		}

		carregarFotos();

		// A new record whose CNPJ/CPF fields are visible starts with the prompt that picks the
		// person type from the number and checks it for duplicates.
		if(novoAlterar==0 && (mostrarCnpj || mostrarCpf)){
			carregarPequisaCnpj();
		}
	}

	/**
	 * Applies one of three mask kinds, chosen by letter. Any 'D' (in either case) makes a decimal
	 * field: the text before the comma sets the integer digits and the text after it the decimal
	 * digits, so 'DDDD,DD' allows four and two, with only digits and the comma accepted. Otherwise
	 * any 'I' makes a digits-only field as long as the mask, so 'IIIII' allows five digits. Any
	 * other mask goes to MaskEditUtil, with the length capped at the mask length.
	 */
	private void inserirMascara(EditText editText, String mascara) {
		if (mascara.length() > 0) {
			if (mascara.toUpperCase().contains("D")) {
				String[] fracao = mascara.split(",");
				// A mask without a comma yields zero decimal digits, because fracao then has a
				// single element.
				int integer = fracao.length > 0 ? fracao[0].trim().length() : 0;
				int digitos = fracao.length > 1 ? fracao[1].trim().length() : 0;
				editText.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(digitos, integer) });
				editText.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));
			} else if (mascara.toUpperCase().contains("I")) {
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mascara.length()) });
				editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
			} else {
				editText.addTextChangedListener(MaskEditUtil.mask(editText, mascara));
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mascara.length()) });
			}
		}
	}

	/**
	 * Asks for a CNPJ or CPF before the form is filled. The typed number is stripped of '-', '.',
	 * '/' and backslash. Eleven digits with a valid CPF select the physical person and fill the
	 * CPF. Fourteen digits with a valid CNPJ select the juridical person and fill the CNPJ.
	 * Anything else clears both and selects juridical. Cancel closes the prompt and leaves the
	 * form as it is.
	 */
	private void carregarPequisaCnpj() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View viewCnpjCpf = inflater.inflate(R.layout.frm_precadastro_pesquisar_cnpj_cpf, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(viewCnpjCpf)
				.setTitle(R.string.tituloAlertConfirmacao).setIcon(R.drawable.ic_confirmacao)
				.setNegativeButton("Cancelar", null);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText editCnpjCpf = (EditText) viewCnpjCpf
						.findViewById(R.id.FrmPreCadastroFormulario_editCnpjCpf);
				String numero = editCnpjCpf.getText().toString().replace("-", "").replace(".", "").replace("/", "")
						.replace("\\", "");
				if (numero.length() == 11) {
					if (Calculos.validarCPF(numero)) {
						rbFisica.setChecked(true);
                        // Both radios are set explicitly, and each change fires onCheckedChanged,
                        // which shows the fields of the chosen type.
                        rbJuridica.setChecked(false);
						editCpf.setText(numero);
						editCnpj.setText("");
					} else {
                        rbJuridica.setChecked(true);
                        rbFisica.setChecked(false);
						editCnpj.setText("");
						editCpf.setText("");
					}
				} else if (numero.length() == 14) {
					if (Calculos.validarCNPJ(numero)) {
                        rbJuridica.setChecked(true);
                        rbFisica.setChecked(false);
						editCnpj.setText(numero);
						editCpf.setText("");
					} else {
                        rbJuridica.setChecked(true);
                        rbFisica.setChecked(false);
						editCnpj.setText("");
						editCpf.setText("");
					}
				} else {
                    rbJuridica.setChecked(true);
                    rbFisica.setChecked(false);
					editCnpj.setText("");
					editCpf.setText("");
				}

                // Passing a non-null listener marks the prompt path for validarCnpjCpf. An invalid
                // or duplicate number reopens this prompt through the error dialog's button, and a
                // number that passes does not lead to salvar.
                DialogInterface.OnClickListener eventoRepetir = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        carregarPequisaCnpj();
                    }
                };

                validarCnpjCpf(eventoRepetir);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Returns true when the number of the checked person type may be used, or when neither radio
	 * is checked. It first validates the number through validarCNPJ_CPF, then searches the client
	 * table, and finally searches other pre-registrations, passing the current code so the record
	 * does not match itself. Each failure shows a dialog whose button runs eventoRepetir, and the
	 * method returns false.
	 */
	public boolean validarCnpjCpfCadastrado(DialogInterface.OnClickListener eventoRepetir){

        if (rbFisica.isChecked()) {
            String digitos = editCpf.getText().toString().replace("-", "").replace(".", "").replace("/", "")
                    .replace("\\", "");
            if (validarCNPJ_CPF(digitos)) {
                // An existing client takes precedence: the pre-registration table is searched only
                // when no client has this number.
                ClienteBase clienteBase = Clientes.getClienteByCNPJCPF(banco, digitos);
                if (clienteBase != null) {
                    carregarClienteExistente(clienteBase.getCodCliente(), clienteBase.getRazaoSocial(),
                            clienteBase.getNomeFantasia(), clienteBase.getCidade(), clienteBase.getUf(),
                            digitos, eventoRepetir);
                    return false;
                } else {
                    PreCadastro preCadastroExistente = PreCadastro.getPreCadastroByCNPJCPF(banco,
                            digitos, preCadastro.getCodPreCadastro());
                    if (preCadastroExistente != null) {
                        carregarClienteExistente(preCadastroExistente.getCodPreCadastro(),
                                preCadastroExistente.getRazaoSocial(), preCadastroExistente.getNomeFantasia(),
                                preCadastroExistente.getCidade(), preCadastroExistente.getUf(),
                                digitos, eventoRepetir);
                        return false;
                    }
                }
            }else{
                // This message also covers a length that does not suit the person type, since
                // validarCNPJ_CPF returns false for a wrong length as well as for bad check
                // digits.
                br.com.calleria.util.AlertDialog.AlertErro(this,"Número CNPJ/CPF inválido!",eventoRepetir);
                return false;
            }
        } else if (rbJuridica.isChecked()) {
            String digitos = editCnpj.getText().toString().replace("-", "").replace(".", "").replace("/", "")
                    .replace("\\", "");
            if (validarCNPJ_CPF(digitos)) {
                ClienteBase clienteExistente = Clientes.getClienteByCNPJCPF(banco, digitos);
                if (clienteExistente != null) {
                    carregarClienteExistente(clienteExistente.getCodCliente(), clienteExistente.getRazaoSocial(),
                            clienteExistente.getNomeFantasia(), clienteExistente.getCidade(),
                            clienteExistente.getUf(), digitos, eventoRepetir);
                    return false;
                } else {
                    PreCadastro preCadastroExistente = PreCadastro.getPreCadastroByCNPJCPF(banco,
                            digitos, preCadastro.getCodPreCadastro());
                    if (preCadastroExistente != null) {
                        carregarClienteExistente(preCadastroExistente.getCodPreCadastro(),
                                preCadastroExistente.getRazaoSocial(), preCadastroExistente.getNomeFantasia(),
                                preCadastroExistente.getCidade(), preCadastroExistente.getUf(),
                                digitos, eventoRepetir);
                        return false;
                    }
                }
            }else{
                br.com.calleria.util.AlertDialog.AlertErro(this,"Número CNPJ/CPF inválido!",eventoRepetir);
                return false;
            }
        }
        return true;
    }

	@Override
	public void afterTextChanged(Editable s) {
		// Comparing with the last accepted text keeps the delete below from being checked again,
		// and skips calls where the text did not change. Example: typing '#' after 'Ab' shows the
		// toast and leaves 'Ab'.
		if (!s.toString().equals(strAnterior)) {
			if (s.length() > 0 && !validarFiltroBusca(s.subSequence(s.length() - 1, s.length()).toString())) {
				Toast.makeText(this, "Caracter inválido: " + s.subSequence(s.length() - 1, s.length()),
						Toast.LENGTH_LONG).show();
				// Only the final character is checked and removed. The delete re-enters this
				// callback with the shorter text, which then equals strAnterior and is kept.
				strAnterior = s.subSequence(0, s.length() - 1).toString();
				s.delete(s.length() - 1, s.length());
			}
			strAnterior = s.toString();
		}
	}

	/**
	 * Last text accepted by afterTextChanged. One field serves every EditText registered with this
	 * activity as watcher, so it holds the text of whichever field changed last.
	 */
	private String strAnterior;

	/**
	 * Lists the files in a folder that belong to the current record: the part of the name before
	 * the first underscore must equal codPreCadastro. For code 123, a name 123_X.JPG matches and
	 * 1234_X.JPG does not. Sorting by name orders the photos by their timestamp suffix, which
	 * fixes their sequence numbers in salvar.
	 */
	private String[] retornarArquivos(String pasta) {
		File diretorio = new File(pasta);
		String[] arquivos = diretorio.list(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				String substring = filename.split("_")[0];
				if (substring.equals(codPreCadastro)) {
					return true;
				} else {
					return false;
				}
			}
		});
		Arrays.sort(arquivos);
		return arquivos;
	}

	/**
	 * Time of the most recent photo taken on this screen; it stays null if no photo was taken
	 * since the screen opened.
	 */
	Date dataHoraCaptura;

	/**
	 * Returns the current time as yyyyMMddHHmmss for a photo file name; the folder argument is not
	 * used. As a side effect it records the time in dataHoraCaptura, which onActivityResult stamps
	 * on the image and salvar stores with each Captura row.
	 */
	private String getIndexArquivo(String pasta) {
		SimpleDateFormat sdfArquivo = new SimpleDateFormat("yyyyMMddHHmmss");
		dataHoraCaptura = new Date();
		return sdfArquivo.format(dataHoraCaptura);
	}

	/**
	 * Builds the address-type choices from the DESCRICAO column in cursor order, rendered as HTML
	 * so markup in a description shows as formatting. An empty cursor yields an empty list and a
	 * dialog with no items.
	 */
	private ArrayList<Spanned> listaTipoEnedereco() {
		cTipoEndereco.moveToPosition(0);
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if (cTipoEndereco.moveToFirst()) {
			do {
				lista.add(Html.fromHtml(cTipoEndereco.getString(cTipoEndereco.getColumnIndex("DESCRICAO"))));
			} while (cTipoEndereco.moveToNext());
		}
		return lista;
	}

	/**
	 * Same as the address-type list, but it reads the NOME column of the first free selector.
	 */
	private ArrayList<Spanned> listaSeletorLivre1() {
		cSeletorLivre1.moveToPosition(0);
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if (cSeletorLivre1.moveToFirst()) {
			do {
				lista.add(Html.fromHtml(cSeletorLivre1.getString(cSeletorLivre1.getColumnIndex("NOME"))));
			} while (cSeletorLivre1.moveToNext());
		}
		return lista;
	}

	/**
	 * Same pattern for the second free selector.
	 */
	private ArrayList<Spanned> listaSeletorLivre2() {
		cSeletorLivre2.moveToPosition(0);
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if (cSeletorLivre2.moveToFirst()) {
			do {
				lista.add(Html.fromHtml(cSeletorLivre2.getString(cSeletorLivre2.getColumnIndex("NOME"))));
			} while (cSeletorLivre2.moveToNext());
		}
		return lista;
	}

	/**
	 * Same pattern for the third free selector.
	 */
	private ArrayList<Spanned> listaSeletorLivre3() {
		cSeletorLivre3.moveToPosition(0);
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if (cSeletorLivre3.moveToFirst()) {
			do {
				lista.add(Html.fromHtml(cSeletorLivre3.getString(cSeletorLivre3.getColumnIndex("NOME"))));
			} while (cSeletorLivre3.moveToNext());
		}
		return lista;
	}

	/**
	 * Activity choices, read from DESCRICAO in cursor order like the address types.
	 */
	private ArrayList<Spanned> listaTipoAtividade() {
		cTipoAtividade.moveToPosition(0);
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if (cTipoAtividade.moveToFirst()) {
			do {
				lista.add(Html.fromHtml(cTipoAtividade.getString(cTipoAtividade.getColumnIndex("DESCRICAO"))));
			} while (cTipoAtividade.moveToNext());
		}
		return lista;
	}

	/**
	 * UF choices in the sorted order of sUF, so a dialog position is a valid index into sUF.
	 */
	private ArrayList<Spanned> listaUf() {
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		for (String s : sUF) {
			lista.add(Html.fromHtml(s));
		}
		return lista;
	}

	/**
	 * Stores the clicked position, reads that row's description for the label and closes the
	 * dialog. The position doubles as the cursor row because the list was built in cursor order.
	 */
	private DialogInterface.OnClickListener eventoTipoEndereco = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			indexTipoEndereco = which;
			cTipoEndereco.moveToPosition(indexTipoEndereco);
			textTipoEndereco.setText(cTipoEndereco.getString(cTipoEndereco.getColumnIndex("DESCRICAO")));
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Same as the address-type handler, for the activity table.
	 */
	private DialogInterface.OnClickListener eventoTipoAtividade = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			indexTipoAtividade = which;
			cTipoAtividade.moveToPosition(indexTipoAtividade);
			textTipoAtividade.setText(cTipoAtividade.getString(cTipoAtividade.getColumnIndex("DESCRICAO")));
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * The UF choice indexes sUF directly, since the list was built from that array.
	 */
	private DialogInterface.OnClickListener eventoUf = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			indexUF = which;
			textUf.setText(sUF[indexUF]);
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * The free-selector handlers work like the address-type one but read the NOME column; salvar
	 * later reads CODSELETOR from the same row.
	 */
	private DialogInterface.OnClickListener eventoSeletor1 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			indexSeletorLivre1 = which;
			cSeletorLivre1.moveToPosition(indexSeletorLivre1);
			textSeletorLivre1.setText(cSeletorLivre1.getString(cSeletorLivre1.getColumnIndex("NOME")));
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	private DialogInterface.OnClickListener eventoSeletor2 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			indexSeletorLivre2 = which;
			cSeletorLivre2.moveToPosition(indexSeletorLivre2);
			textSeletorLivre2.setText(cSeletorLivre2.getString(cSeletorLivre2.getColumnIndex("NOME")));
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	private DialogInterface.OnClickListener eventoSeletor3 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			indexSeletorLivre3 = which;
			cSeletorLivre3.moveToPosition(indexSeletorLivre3);
			textSeletorLivre3.setText(cSeletorLivre3.getString(cSeletorLivre3.getColumnIndex("NOME")));
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Opens a date picker seeded from the field. The text is read by fixed positions of
	 * dd/MM/yyyy: characters 0-1 are the day, 3-4 the month and 6 onward the year. The month is
	 * reduced by one because DatePickerDialog counts months from 0, and onDateSet adds one back
	 * when it writes the text, so a picked month 2 is written as 03.
	 */
	private void exibirDatePickerDialogDataFundacao() {
		DatePickerDialog.OnDateSetListener ouvinte = new DatePickerDialog.OnDateSetListener() {
			// Método que irá executar após seleção a data.
			@Override
			public void onDateSet(
					// Quando o usuário clicar no OK, o DatePicker irá
					// invocar esse
					// callback passando como argumentos o ano, o mês e
					// o dia.
					DatePicker dialog, int ano, int mes, int dia) {
				// exibe na tela a data formatada como texto
				String data = String.format("%02d", dia) + "/" + String.format("%02d", (mes + 1)) + "/"
						+ String.format("%04d", ano);
				editDataFundacao.setText(data);
			}
		};

		// obtém a data armazenada no widget
		String dataString = editDataFundacao.getText().toString();
		// se não houver data, preenche a data atual
		if (dataString == null || dataString.equalsIgnoreCase("")) {
			dataString = brSdf.format(new Date());
		}
		int dia = Integer.parseInt(dataString.substring(0, 2));
		int mes = Integer.parseInt(dataString.substring(3, 5)) - 1;
		int ano = Integer.parseInt(dataString.substring(6));

		// cria um novo widget DatePicker
		DatePickerDialog dpd = new DatePickerDialog(this, ouvinte, ano, mes, dia);
		// exibe para a interação com o usuário
		dpd.show();
	}

	/**
	 * Same as the foundation-date picker, but it reads and writes the birth-date field.
	 */
	private void exibirDatePickerDialogDataNascimento() {
		DatePickerDialog.OnDateSetListener ouvinte = new DatePickerDialog.OnDateSetListener() {
			// Método que irá executar após seleção a data.
			@Override
			public void onDateSet(
					// Quando o usuário clicar no OK, o DatePicker irá
					// invocar esse
					// callback passando como argumentos o ano, o mês e
					// o dia.
					DatePicker dialog, int ano, int mes, int dia) {
				// exibe na tela a data formatada como texto
				String data = String.format("%02d", dia) + "/" + String.format("%02d", (mes + 1)) + "/"
						+ String.format("%04d", ano);
				editDataNascimento.setText(data);
			}
		};

		// obtém a data armazenada no widget
		String dataString = editDataNascimento.getText().toString();
		// se não houver data, preenche a data atual
		if (dataString == null || dataString.equalsIgnoreCase("")) {
			dataString = brSdf.format(new Date());
		}
		int dia = Integer.parseInt(dataString.substring(0, 2));
		int mes = Integer.parseInt(dataString.substring(3, 5)) - 1;
		int ano = Integer.parseInt(dataString.substring(6));

		// cria um novo widget DatePicker
		DatePickerDialog dpd = new DatePickerDialog(this, ouvinte, ano, mes, dia);
		// exibe para a interação com o usuário
		dpd.show();
	}

	/**
	 * Checks a number against the checked person type after stripping '-', '.', '/' and backslash.
	 * Eleven digits go to the CPF check only while the physical radio is checked, and fourteen
	 * digits go to the CNPJ check only while the juridical radio is checked. Any other case
	 * returns false; for example, a valid 14-digit CNPJ with the physical radio checked fails.
	 */
	private boolean validarCNPJ_CPF(String digitos) {
		digitos = digitos.replace("-", "").replace(".", "").replace("/", "").replace("\\", "");
		if (digitos.length() == 11 && rbFisica.isChecked()) {
			return Calculos.validarCPF(digitos);
		} else if (digitos.length() == 14 && rbJuridica.isChecked()) {
			return Calculos.validarCNPJ(digitos);
		}
		return false;
	}

	/**
	 * Returns true when the text holds no character outside A-Z, a-z, 0-9, '@', '.' and space.
	 * Accented letters, hyphens and commas are therefore rejected, so 'ç' fails.
	 */
	private boolean validarFiltroBusca(String numero) {
		Pattern p = Pattern.compile("[^A-Za-z0-9@. ]");
		Matcher m = p.matcher(numero);
		return !m.find();
	}

	/**
	 * Checks the form against the flag string from getCamposObrigatoriosPreCadastro, which holds
	 * one character per field position; '1' makes a field required. The first failing rule shows
	 * an error dialog, moves focus to the field when it is a text field, and returns false.
	 * Positions 0 to 41 are read, so the string must hold at least 42 characters. Some positions
	 * are shared: 2 covers the address and the address type, 22 both dates, 23 CNPJ and CPF, and
	 * 24 IE and RG.
	 */
	private boolean validarDados() {
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error).setPositiveButton("Ok", null).create();
		char[] obrigatorios = Utilitarios.getParametros().getCamposObrigatoriosPreCadastro().toCharArray();

		if (editRazaoSocial.getText().toString().equals("") && obrigatorios[0] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "Razão Social" + "!");
			dialog.show();
			editRazaoSocial.requestFocus();
			return false;
		}
		if (editNomeFantasia.getText().toString().equals("") && obrigatorios[1] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "Nome Fantasia" + "!");
			dialog.show();
			editNomeFantasia.requestFocus();
			return false;
		}
		if (editEndereco.getText().toString().equals("") && obrigatorios[2] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "Endereço" + "!");
			dialog.show();
			editEndereco.requestFocus();
			return false;
		}

		// The address type is required only when types exist, and it reuses the address flag.
		// Focus goes to the address field because the type is picked in a dialog.
		if (cTipoEndereco.getCount() > 0 && (indexTipoEndereco < 0 && obrigatorios[2] == '1')) {
			dialog.setMessage("Valor inválido para o campo: " + "Tipo Endereço" + "!");
			dialog.show();
			editEndereco.requestFocus();
			return false;
		}

		if (editNumero.getText().toString().equals("") && obrigatorios[3] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "Nº" + "!");
			dialog.show();
			editNumero.requestFocus();
			return false;
		}
		if (editComplemento.getText().toString().equals("") && obrigatorios[4] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "Complemento" + "!");
			dialog.show();
			editComplemento.requestFocus();
			return false;
		}
		if (editBairro.getText().toString().equals("") && obrigatorios[5] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "Bairro" + "!");
			dialog.show();
			editBairro.requestFocus();
			return false;
		}
		if (editCidade.getText().toString().equals("") && obrigatorios[6] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "Cidade" + "!");
			dialog.show();
			editCidade.requestFocus();
			return false;
		}
		// UF has no focus request because it is chosen from a dialog, not typed.
		if (indexUF < 0 && obrigatorios[7] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "UF" + "!");
			dialog.show();
			return false;
		}
		if (editCep.getText().toString().equals("") && obrigatorios[8] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "CEP" + "!");
			dialog.show();
			editCep.requestFocus();
			return false;
		}
		if (editDdd1.getText().toString().equals("") && obrigatorios[9] == '1') {
			dialog.setMessage("Valor inválido para o campo: [Telefones] " + "DDD" + "!");
			dialog.show();
			editDdd1.requestFocus();
			return false;
		}
		if (editFone1.getText().toString().equals("") && obrigatorios[10] == '1') {
			dialog.setMessage("Valor inválido para o campo: [Telefones] " + "Fone" + "!");
			dialog.show();
			editFone1.requestFocus();
			return false;
		}
		if (editFone1Complemento.getText().toString().equals("") && obrigatorios[11] == '1') {
			dialog.setMessage("Valor inválido para o campo: [Telefones] " + "Complemento" + "!");
			dialog.show();
			editFone1Complemento.requestFocus();
			return false;
		}
		if (editDdd2.getText().toString().equals("") && obrigatorios[12] == '1') {
			dialog.setMessage("Valor inválido para o campo: [Telefones] " + "DDD" + "!");
			dialog.show();
			editDdd2.requestFocus();
			return false;
		}
		if (editFone2.getText().toString().equals("") && obrigatorios[13] == '1') {
			dialog.setMessage("Valor inválido para o campo: [Telefones] " + "Telefone" + "!");
			dialog.show();
			editFone2.requestFocus();
			return false;
		}
		if (editFone2Complemento.getText().toString().equals("") && obrigatorios[14] == '1') {
			dialog.setMessage("Valor inválido para o campo: [Telefones] " + "Complemento" + "!");
			dialog.show();
			editFone2Complemento.requestFocus();
			return false;
		}
		if (editDddFax.getText().toString().equals("") && obrigatorios[15] == '1') {
			dialog.setMessage("Valor inválido para o campo: [Fax/E-Mail] " + "DDD" + "!");
			dialog.show();
			editDddFax.requestFocus();
			return false;
		}
		if (editFoneFax.getText().toString().equals("") && obrigatorios[16] == '1') {
			dialog.setMessage("Valor inválido para o campo: [Fax/E-Mail] " + "Fone" + "!");
			dialog.show();
			editFoneFax.requestFocus();
			return false;
		}
		// E-mail uses a format check rather than an empty test, so a required address that is
		// filled but malformed also fails.
		if (!Calculos.validarEmail(editEmail.getText().toString()) && obrigatorios[17] == '1') {
			dialog.setMessage("Valor inválido para o campo: [Fax/E-Mail] " + "E-Mail" + "!");
			dialog.show();
			editEmail.requestFocus();
			return false;
		}
		if (editComprador.getText().toString().equals("") && obrigatorios[18] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "Comprador" + "!");
			dialog.show();
			editComprador.requestFocus();
			return false;
		}

		// Activity is checked where the user enters it: the dialog choice when activity types
		// exist, and the free text otherwise.
		if (cTipoAtividade.getCount() > 0) {
			if (indexTipoAtividade < 0 && obrigatorios[19] == '1') {
				dialog.setMessage("Valor inválido para o campo: " + "Atividade" + "!");
				dialog.show();
				editAtividade.requestFocus();
				return false;
			}
		} else if (editAtividade.getText().toString().equals("") && obrigatorios[19] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "Atividade" + "!");
			dialog.show();
			editAtividade.requestFocus();
			return false;
		}

		if (editNumCheckout.getText().toString().equals("") && obrigatorios[20] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "Nº Checkout" + "!");
			dialog.show();
			editNumCheckout.requestFocus();
			return false;
		}
		// The person type is required when its own flag is set, or when either parameter makes a
		// document of one type mandatory, since those rules need to know the type.
		boolean documentoObrigatorio = (Utilitarios.getParametros().isSePessoaFisicaDataNascimentoObrigatorio() || Utilitarios
				.getParametros().isSeJuridicaInscricaoEstadualObrigatorio());
		if (!rbFisica.isChecked() && !rbJuridica.isChecked()
				&& (obrigatorios[21] == '1' || documentoObrigatorio == true)) {
			dialog.setMessage("Valor inválido para o campo: [Dados Fiscais] " + "FÍSICO/JURIDÍCO" + "!");
			dialog.show();
			rbFisica.requestFocus();
			return false;
		}
		// Position 22 is read per person type: the foundation date for juridical and the birth
		// date for physical. The birth-date parameter can also make the birth date required.
		if (editDataFundacao.getText().toString().equals("") && obrigatorios[22] == '1' && rbJuridica.isChecked()) {
			dialog.setMessage("Valor inválido para o campo: " + editDataFundacao.getHint() + "!");
			dialog.show();
			editDataFundacao.requestFocus();
			return false;
		}
		boolean dataNascimentoObrigatorio = Utilitarios.getParametros().isSePessoaFisicaDataNascimentoObrigatorio();
		if (editDataNascimento.getText().toString().equals("") && rbFisica.isChecked()
				&& (obrigatorios[22] == '1' || dataNascimentoObrigatorio == true)) {
			dialog.setMessage("Valor inválido para o campo: " + editDataNascimento.getHint() + "!");
			dialog.show();
			editDataNascimento.requestFocus();
			return false;
		}
		// Position 23 requires a number valid for the checked type; validarCNPJ_CPF rejects both
		// bad check digits and a wrong length.
		if (rbJuridica.isChecked() && obrigatorios[23] == '1' && !validarCNPJ_CPF(editCnpj.getText().toString())) {
			dialog.setMessage("Valor inválido para o campo: " + editCnpj.getHint() + "!");
			dialog.show();
			editCnpj.requestFocus();
			return false;
		}
		if (rbFisica.isChecked() && obrigatorios[23] == '1' && !validarCNPJ_CPF(editCpf.getText().toString())) {
			dialog.setMessage("Valor inválido para o campo: " + editCpf.getHint() + "!");
			dialog.show();
			editCpf.requestFocus();
			return false;
		}
		boolean inscricaoEstadualObrigatoria = Utilitarios.getParametros().isSeJuridicaInscricaoEstadualObrigatorio();
		// IE is required for a juridical person by position 24 or by the IE parameter; RG is
		// required for a physical person only by position 24.
		if (editInscricaoEstadual.getText().toString().equals("") && rbJuridica.isChecked()
				&& (obrigatorios[24] == '1' || inscricaoEstadualObrigatoria == true)) {
			dialog.setMessage("Valor inválido para o campo: " + editInscricaoEstadual.getHint() + "!");
			dialog.show();
			editInscricaoEstadual.requestFocus();
			return false;
		}
		if (editRg.getText().toString().equals("") && obrigatorios[24] == '1' && rbFisica.isChecked()) {
			dialog.setMessage("Valor inválido para o campo: " + editRg.getHint() + "!");
			dialog.show();
			editRg.requestFocus();
			return false;
		}
		if (editInscricaoMunicipal.getText().toString().equals("") && obrigatorios[25] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "Inscrição Municipal" + "!");
			dialog.show();
			editInscricaoMunicipal.requestFocus();
			return false;
		}
		if (editInscricaoProdutor.getText().toString().equals("") && obrigatorios[26] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "Inscrição Produtor" + "!");
			dialog.show();
			editInscricaoProdutor.requestFocus();
			return false;
		}
		if (editObservacoes.getText().toString().equals("") && obrigatorios[27] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "Observações" + "!");
			dialog.show();
			editObservacoes.requestFocus();
			return false;
		}
		// Line breaks become spaces after the required test, so the text is saved on one line. The
		// field stays changed even if a later rule fails.
		editObservacoes.setText(editObservacoes.getText().toString().replace('\n', ' '));
		editObservacoes.setText(editObservacoes.getText().toString().replace('\r', ' '));
		if (editReferenciasEntrega.getText().toString().equals("") && obrigatorios[28] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + "Referências de entrega" + "!");
			dialog.show();
			editReferenciasEntrega.requestFocus();
			return false;
		}
		editReferenciasEntrega.setText(editReferenciasEntrega.getText().toString().replace('\n', ' '));
		editReferenciasEntrega.setText(editReferenciasEntrega.getText().toString().replace('\r', ' '));
		if (editReferencias1.getText().toString().equals("") && obrigatorios[29] == '1') {
			dialog.setMessage(
					"Valor inválido para o campo: " + "[Referencias comerciais e bancarias] " + "Referencias" + "!");
			dialog.show();
			editReferencias1.requestFocus();
			return false;
		}
		if (editReferencias1Fone.getText().toString().equals("") && obrigatorios[30] == '1') {
			dialog.setMessage(
					"Valor inválido para o campo: " + "[Referencias comerciais e bancarias] " + "Fone" + "!");
			dialog.show();
			editReferencias1Fone.requestFocus();
			return false;
		}
		if (editReferencias2.getText().toString().equals("") && obrigatorios[31] == '1') {
			dialog.setMessage(
					"Valor inválido para o campo: " + "[Referencias comerciais e bancarias] " + "Referencias" + "!");
			dialog.show();
			editReferencias2.requestFocus();
			return false;
		}
		if (editReferencias2Fone.getText().toString().equals("") && obrigatorios[32] == '1') {
			dialog.setMessage(
					"Valor inválido para o campo: " + "[Referencias comerciais e bancarias] " + "Fone" + "!");
			dialog.show();
			editReferencias2Fone.requestFocus();
			return false;
		}
		if (editReferencias3.getText().toString().equals("") && obrigatorios[33] == '1') {
			dialog.setMessage(
					"Valor inválido para o campo: " + "[Referencias comerciais e bancarias] " + "Referencias" + "!");
			dialog.show();
			editReferencias3.requestFocus();
			return false;
		}
		if (editReferencias3Fone.getText().toString().equals("") && obrigatorios[34] == '1') {
			dialog.setMessage(
					"Valor inválido para o campo: " + "[Referencias comerciais e bancarias] " + "Fone" + "!");
			dialog.show();
			editReferencias3Fone.requestFocus();
			return false;
		}
		if (editCampoLivre1.getText().toString().equals("") && obrigatorios[35] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + editCampoLivre1.getHint() + "!");
			dialog.show();
			editCampoLivre1.requestFocus();
			return false;
		}
		if (editCampoLivre2.getText().toString().equals("") && obrigatorios[36] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + editCampoLivre2.getHint() + "!");
			dialog.show();
			editCampoLivre2.requestFocus();
			return false;
		}
		if (editCampoLivre3.getText().toString().equals("") && obrigatorios[37] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + editCampoLivre3.getHint() + "!");
			dialog.show();
			editCampoLivre3.requestFocus();
			return false;
		}
		if (editCampoLivre4.getText().toString().equals("") && obrigatorios[38] == '1') {
			dialog.setMessage("Valor inválido para o campo: " + editCampoLivre4.getHint() + "!");
			dialog.show();
			editCampoLivre4.requestFocus();
			return false;
		}
		// Selectors are required only when their table has rows. No focus is requested because
		// they open dialogs.
		if (indexSeletorLivre1 < 0 && cSeletorLivre1.getCount() > 0 && obrigatorios[39] == '1') {
			dialog.setMessage(
					"Valor inválido para o campo: " + Utilitarios.getParametros().getLegendaSeletorLivre1() + "!");
			dialog.show();
			return false;
		}
		if (indexSeletorLivre2 < 0 && cSeletorLivre2.getCount() > 0 && obrigatorios[40] == '1') {
			dialog.setMessage(
					"Valor inválido para o campo: " + Utilitarios.getParametros().getLegendaSeletorLivre2() + "!");
			dialog.show();
			return false;
		}
		if (indexSeletorLivre3 < 0 && cSeletorLivre3.getCount() > 0 && obrigatorios[41] == '1') {
			dialog.setMessage(
					"Valor inválido para o campo: " + Utilitarios.getParametros().getLegendaSeletorLivre3() + "!");
			dialog.show();
			return false;
		}
		return true;
	}

	/**
	 * Applies the same flag string to the layout: '1' gives a field the required text and hint
	 * colours, '2' hides it, and any other value leaves it as the layout defines. Per-section
	 * counters of hidden fields hide a section title once every field of that section is gone. It
	 * runs once in onCreate, before any record is loaded.
	 */
	private void validarHintColor() {
		char[] obrigatorios = Utilitarios.getParametros().getCamposObrigatoriosPreCadastro().toCharArray();
		int razao = 0;
		int endereco = 0;
		int fone1 = 0;
		int fone2 = 0;
		int fax = 0;
		int contato = 0;
		int dadosFiscais = 0;
		int infoCompl = 0;
		int refComerciais = 0;
		int livre = 0;
		if (obrigatorios[0] == '1') {
			editRazaoSocial.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editRazaoSocial.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[0] == '2') {
			editRazaoSocial.setVisibility(View.GONE);
			razao += 1;
		}

		if (obrigatorios[1] == '1') {
			editNomeFantasia.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editNomeFantasia.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[1] == '2') {
			editNomeFantasia.setVisibility(View.GONE);
			razao += 1;
		}
		// Razão social and nome fantasia share a separator, which is dropped only when both are
		// hidden.
		if (razao == 2) {
			viewSeparadorRazao.setVisibility(View.GONE);
		}

		if (obrigatorios[2] == '1') {
			editEndereco.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editEndereco.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[2] == '2') {
			// Hiding the address also hides the address-type picker, which only qualifies the
			// address.
			editEndereco.setVisibility(View.GONE);
			llytTipoEndereco.setVisibility(View.GONE);
			endereco += 1;
		}

		if (obrigatorios[3] == '1') {
			editNumero.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editNumero.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[3] == '2') {
			editNumero.setVisibility(View.GONE);
			endereco += 1;
		}
		if (obrigatorios[4] == '1') {
			editComplemento.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editComplemento.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[4] == '2') {
			editComplemento.setVisibility(View.GONE);
			endereco += 1;
		}
		if (obrigatorios[5] == '1') {
			editBairro.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editBairro.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[5] == '2') {
			editBairro.setVisibility(View.GONE);
			endereco += 1;
		}
		if (obrigatorios[6] == '1') {
			editCidade.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editCidade.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[6] == '2') {
			editCidade.setVisibility(View.GONE);
			endereco += 1;
		}
		// UF is only hidden here; a '1' leaves its look unchanged.
		if (obrigatorios[7] == '2') {
			llytUf.setVisibility(View.GONE);
			endereco += 1;
		}
		if (obrigatorios[8] == '1') {
			editCep.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editCep.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[8] == '2') {
			editCep.setVisibility(View.GONE);
			endereco += 1;
		}
		// Seven address items are counted (address, number, complement, district, city, UF and
		// CEP), and the title hides only when all seven are hidden.
		if (endereco == 7) {
			textEndereco.setVisibility(View.GONE);
		}

		if (obrigatorios[9] == '1') {
			editDdd1.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editDdd1.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[9] == '2') {
			editDdd1.setVisibility(View.GONE);
			fone1 += 1;
		}
		if (obrigatorios[10] == '1') {
			editFone1.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editFone1.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[10] == '2') {
			editFone1.setVisibility(View.GONE);
			fone1 += 1;
		}
		if (obrigatorios[11] == '1') {
			editFone1Complemento.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editFone1Complemento.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[11] == '2') {
			editFone1Complemento.setVisibility(View.GONE);
			fone1 += 1;
		}
		if (obrigatorios[12] == '1') {
			editDdd2.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editDdd2.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[12] == '2') {
			editDdd2.setVisibility(View.GONE);
			fone2 += 1;
		}
		if (obrigatorios[13] == '1') {
			editFone2.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editFone2.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[13] == '2') {
			editFone2.setVisibility(View.GONE);
			fone2 += 1;
		}
		if (obrigatorios[14] == '1') {
			editFone2Complemento.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editFone2Complemento.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[14] == '2') {
			editFone2Complemento.setVisibility(View.GONE);
			fone2 += 1;
		}
		// The separator between the two phone rows shows only while each row keeps at least one of
		// its three fields. Example: hiding the DDD, number and complement of the second row gives
		// fone2 = 3 and removes the separator.
		if (fone1 < 3 && fone2 < 3) {
			viewSeparadorTelefone.setVisibility(View.VISIBLE);
		} else {
			viewSeparadorTelefone.setVisibility(View.GONE);
		}
		// The non-short-circuit '&' gives the same result as '&&' for two booleans; the title
		// hides only when all six phone fields are hidden.
		if ((fone1 == 3) & (fone2 == 3)) {
			textTelefone.setVisibility(View.GONE);
		}
		if (obrigatorios[15] == '1') {
			editDddFax.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editDddFax.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[15] == '2') {
			editDddFax.setVisibility(View.GONE);
			fax += 1;
		}
		if (obrigatorios[16] == '1') {
			editFoneFax.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editFoneFax.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[16] == '2') {
			editFoneFax.setVisibility(View.GONE);
			fax += 1;
		}
		if (obrigatorios[17] == '1') {
			editEmail.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editEmail.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[17] == '2') {
			editEmail.setVisibility(View.GONE);
			fax += 1;
		}
		// The title of the fax/e-mail section hides when the fax DDD, fax number and e-mail are
		// all hidden.
		if (fax == 3) {
			textEmail.setVisibility(View.GONE);
		}

		if (obrigatorios[18] == '1') {
			editComprador.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editComprador.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[18] == '2') {
			editComprador.setVisibility(View.GONE);
			contato += 1;
		}
		if (obrigatorios[19] == '1') {
			editAtividade.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editAtividade.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[19] == '2') {
			// Hiding the activity removes both its free-text field and its dialog picker.
			editAtividade.setVisibility(View.GONE);
			llytTipoAtividade.setVisibility(View.GONE);
			contato += 1;
		}
		if (obrigatorios[20] == '1') {
			editNumCheckout.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editNumCheckout.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[20] == '2') {
			editNumCheckout.setVisibility(View.GONE);
			contato += 1;
		}
		if (contato == 3) {
			textContato.setVisibility(View.GONE);
		}
		// Both dates share position 22.
		if (obrigatorios[22] == '1') {
			editDataFundacao.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editDataFundacao.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[22] == '2') {
			editDataFundacao.setVisibility(View.GONE);
			btnDataFundacao.setVisibility(View.GONE);
			btnLimparDataFundacao.setVisibility(View.GONE);
            // The mostrar flags let onCheckedChanged keep these fields hidden when the person type
            // changes.
            mostrarDataFundacao = false;
			dadosFiscais += 1;
		}
		// For the birth date the birth-date parameter wins: it keeps the field shown and coloured
		// even when position 22 says '2'.
		if (obrigatorios[22] == '1' || Utilitarios.getParametros().isSePessoaFisicaDataNascimentoObrigatorio()) {
			editDataNascimento.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editDataNascimento.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[22] == '2') {
			editDataNascimento.setVisibility(View.GONE);
			btnDataNascimento.setVisibility(View.GONE);
			btnLimparDataNascimento.setVisibility(View.GONE);
            mostrarDataNascimento = false;
			dadosFiscais += 1;
		}
		if (obrigatorios[23] == '1') {
			editCnpj.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editCnpj.setTextColor(getResources().getColor(R.color.precadastro_textColor));
			editCpf.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editCpf.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[23] == '2') {
			editCnpj.setVisibility(View.GONE);
			editCpf.setVisibility(View.GONE);
            mostrarCnpj = false;
            mostrarCpf = false;
			dadosFiscais += 1;
		}
		if (obrigatorios[24] == '1') {
			editRg.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editRg.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[24] == '2') {
			editRg.setVisibility(View.GONE);
            mostrarRg = false;
			dadosFiscais += 1;
		}
		// IE follows position 24 like RG, but the IE parameter keeps it shown and coloured even
		// when the position says '2'.
		if (obrigatorios[24] == '1' || Utilitarios.getParametros().isSeJuridicaInscricaoEstadualObrigatorio()) {
			editInscricaoEstadual.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editInscricaoEstadual.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[24] == '2') {
			editInscricaoEstadual.setVisibility(View.GONE);
            mostrarIe = false;
			dadosFiscais += 1;
		}
		if (obrigatorios[25] == '1') {
			editInscricaoMunicipal.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editInscricaoMunicipal.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[25] == '2') {
			editInscricaoMunicipal.setVisibility(View.GONE);
			dadosFiscais += 1;
		}
		if (obrigatorios[26] == '1') {
			editInscricaoProdutor.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editInscricaoProdutor.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[26] == '2') {
			editInscricaoProdutor.setVisibility(View.GONE);
			dadosFiscais += 1;
		}
		if (dadosFiscais == 6) {
			textDadosFiscais.setVisibility(View.GONE);
		}
		if (obrigatorios[27] == '1') {
			editObservacoes.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editObservacoes.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[27] == '2') {
			editObservacoes.setVisibility(View.GONE);
			infoCompl += 1;
		}
		if (obrigatorios[28] == '1') {
			editReferenciasEntrega.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editReferenciasEntrega.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[28] == '2') {
			editReferenciasEntrega.setVisibility(View.GONE);
			infoCompl += 1;
		}
		if (infoCompl == 2) {
			textInfoComplementares.setVisibility(View.GONE);
		}
		if (obrigatorios[29] == '1') {
			editReferencias1.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editReferencias1.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[29] == '2') {
			editReferencias1.setVisibility(View.GONE);
			refComerciais += 1;
		}
		if (obrigatorios[30] == '1') {
			editReferencias1Fone.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editReferencias1Fone.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[30] == '2') {
			editReferencias1Fone.setVisibility(View.GONE);
			refComerciais += 1;
		}
		if (obrigatorios[31] == '1') {
			editReferencias2.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editReferencias2.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[31] == '2') {
			editReferencias2.setVisibility(View.GONE);
			refComerciais += 1;
		}
		if (obrigatorios[32] == '1') {
			editReferencias2Fone.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editReferencias2Fone.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[32] == '2') {
			editReferencias2Fone.setVisibility(View.GONE);
			refComerciais += 1;
		}
		if (obrigatorios[33] == '1') {
			editReferencias3.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editReferencias3.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[33] == '2') {
			editReferencias3.setVisibility(View.GONE);
			refComerciais += 1;
		}
		if (obrigatorios[34] == '1') {
			editReferencias3Fone.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editReferencias3Fone.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[34] == '2') {
			editReferencias3Fone.setVisibility(View.GONE);
			refComerciais += 1;
		}
		if (refComerciais == 6) {
			textReferenciasComerciais.setVisibility(View.GONE);
		}
		if (obrigatorios[35] == '1') {
			editCampoLivre1.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editCampoLivre1.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[35] == '2') {
			editCampoLivre1.setVisibility(View.GONE);
			livre += 1;
		}
		if (obrigatorios[36] == '1') {
			editCampoLivre2.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editCampoLivre2.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[36] == '2') {
			editCampoLivre2.setVisibility(View.GONE);
			livre += 1;
		}
		if (obrigatorios[37] == '1') {
			editCampoLivre3.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editCampoLivre3.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[37] == '2') {
			editCampoLivre3.setVisibility(View.GONE);
			livre += 1;
		}
		if (obrigatorios[38] == '1') {
			editCampoLivre4.setHintTextColor(getResources().getColor(R.color.precadastro_textColorHint));
			editCampoLivre4.setTextColor(getResources().getColor(R.color.precadastro_textColor));
		} else if (obrigatorios[38] == '2') {
			editCampoLivre4.setVisibility(View.GONE);
			livre += 1;
		}
		if (livre == 4) {
			textLivre.setVisibility(View.GONE);
		}

		// conta os seletores ocultos
		int seletoresVisiveis = 0;

		// These record which selectors the flag string leaves in place, and they decide the
		// separators below.
		boolean temSeletor1 = true;
		boolean temSeletor2 = true;
		boolean temSeletor3 = true;

		if (obrigatorios[39] == '2') {
			llytSeletorLivre1.setVisibility(View.GONE);
			seletoresVisiveis += 1;
			temSeletor1 = false;
		}

		if (obrigatorios[40] == '2') {
			llytSeletorLivre2.setVisibility(View.GONE);
			seletoresVisiveis += 1;
			temSeletor2 = false;
		}

		if (obrigatorios[41] == '2') {
			llytSeletorLivre3.setVisibility(View.GONE);
			seletoresVisiveis += 1;
			temSeletor3 = false;
		}

		if (seletoresVisiveis == 3) {
			llytSeletorLivre.setVisibility(View.GONE);
		}

		// Example: with '2' at positions 39 and 41, selectors 1 and 3 are hidden, so this
		// separator goes, and the next test removes the second separator as well.
		if ((temSeletor1 == false) && ((temSeletor2 == false) || (temSeletor3 == false))) {
			viewSeparatorLivre1.setVisibility(View.GONE);
		}

		// The second separator goes as soon as selector 2 or selector 3 is hidden.
		if ((temSeletor2 == false) || (temSeletor3 == false)) {
			viewSeparatorLivre2.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches every registered click by view id.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.FrmPreCadastroFormulario_btnSalvar) {
            // A null listener marks the save path, on which validarCnpjCpf calls salvar once the
            // number checks pass.
            validarCnpjCpf(null);
			
		} else if (v.getId() == R.id.FrmPreCadastroFormulario_btnCancelar) {

			DialogInterface.OnClickListener eventoCancelar = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cleans the working folders through PathUtils before closing; result 1 is the
					// same code that salvar and the delete action return.
					PathUtils.limparPastas();
					setResult(1);
					finish();
				}
			};

			// A record with status 0 asks before leaving. Any other status closes at once, since
			// preencherCampos shows such a record read-only.
			if (preCadastro.getStatus() == 0) {
				new AlertDialog.Builder(this).setMessage("Deseja sair sem salvar o pré-cadastro?")
						.setTitle(R.string.tituloAlertConfirmacao).setIcon(R.drawable.ic_confirmacao)
						.setPositiveButton("Sim", eventoCancelar).setNegativeButton("Não", null).create().show();
			} else {
				// The listener is called directly with a null dialog, which works because it never
				// uses its arguments.
				eventoCancelar.onClick(null, 0);
			}

		} else if (v.getId() == R.id.FrmPreCadastroFormulario_btnExcluir) {

			DialogInterface.OnClickListener eventoExcluir = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Deletes by the code of the record held in preCadastro; preencherCampos makes
					// this button visible for loaded records.
					preCadastro.excluir(preCadastro.getCodPreCadastro());
					setResult(1);
					finish();
				}
			};

			new AlertDialog.Builder(this).setMessage("Deseja excluir o pré-cadastro?")
					.setTitle(R.string.tituloAlertConfirmacao).setIcon(R.drawable.ic_confirmacao)
					.setPositiveButton("Sim", eventoExcluir).setNegativeButton("Não", null).create().show();

		} else if (v.getId() == R.id.FrmPreCadastroFormulario_btnDataFundacao) {
			exibirDatePickerDialogDataFundacao();
		} else if (v.getId() == R.id.FrmPreCadastroFormulario_btnDataNascimento) {
			exibirDatePickerDialogDataNascimento();
		} else if (v.getId() == R.id.FrmPreCadastroFormulario_btnLimparDataFundacao) {
			editDataFundacao.setText("");
		} else if (v.getId() == R.id.FrmPreCadastroFormulario_btnLimparDataNascimento) {
			editDataNascimento.setText("");
		} else if (v.getId() == R.id.FrmPreCadastroFormulario_btnReceita) {
			// The lookup needs a typed captcha. The progress dialog is shown with a 30000 ms
			// argument, and the values go to the page's enviar function, whose answer arrives
			// through onPageFinished.
			if (editCaptcha.getText().length() > 0) {
				pDialogCNPJ = new WidgetProgressDialog(this);
				pDialogCNPJ.setTitle(getResources().getString(R.string.tituloWaitCursor));
				pDialogCNPJ.setMessage(R.string.mensagemInformacaoAndamentoBuscaReceita);
				pDialogCNPJ.show(30000L);
				pDialogCNPJ.setOnKeyListener(keyListener);
				pDialogCNPJ.setCancelable(false);
				pDialogCNPJ.setCanceledOnTouchOutside(false);
				// escapa barras e aspas para não quebrar o script
				String cnpjReceita = editCNPJReceita.getText().toString().replace("\\", "\\\\").replace("'", "\\'");
				String captcha = editCaptcha.getText().toString().replace("\\", "\\\\").replace("'", "\\'");
				webView.loadUrl(
						"javascript:enviar('" + cnpjReceita + "','" + captcha + "');");
				// The page is hidden while its answer loads; onPageFinished shows it again on a
				// captcha error.
				webView.setVisibility(View.GONE);

			} else {
				Toast.makeText(this, R.string.mensagemErrorCaptcha, Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == R.id.FrmPreCadastroFormulario_btnRecaptcha) {
			// Reloads the lookup page to get a new captcha image, clearing the old answer first.
			pDialogCNPJ = new WidgetProgressDialog(this);
			pDialogCNPJ.setTitle(getResources().getString(R.string.tituloWaitCursor));
			pDialogCNPJ.setMessage(R.string.mensagemInformacaoAndamentoBuscaReceita);
			pDialogCNPJ.show();
			pDialogCNPJ.setOnKeyListener(keyListener);
			pDialogCNPJ.setCancelable(false);
			pDialogCNPJ.setCanceledOnTouchOutside(false);
			editCaptcha.setText("");
			webView.loadUrl(Utilitarios.getParametros().getHostComunicacaoReceitaCustomizado());
			webView.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.FrmPreCadastroFormulario_llytTipoEndereco) {
			aTipoEndereco.show();
		} else if (v.getId() == R.id.FrmPreCadastroFormulario_llytUf) {
			aUf.show();
		} else if (v.getId() == R.id.FrmPreCadastroFormulario_llytTipoAtividade) {
			aTipoAtividade.show();
		} else if (v.getId() == R.id.FrmPreCadastroFormulario_llytSeletorLivre1) {
			aSeletorLivre1.show();
		} else if (v.getId() == R.id.FrmPreCadastroFormulario_llytSeletorLivre2) {
			aSeletorLivre2.show();
		} else if (v.getId() == R.id.FrmPreCadastroFormulario_llytSeletorLivre3) {
			aSeletorLivre3.show();
		} else if (v.getId() == R.id.FrmPreCadastroFormulario_btnFoto) {

            // A new photo is allowed only while this record has fewer files in the temporary
            // folder than the maximum parameter.
            if(retornarArquivos(PathUtils.getPastaArquivosTMP()).length
                    < Utilitarios.getParametros().getQuantidadeMaximaFotosPreCadastro()) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                retornarArquivos(PathUtils.getPastaArquivosTMP());
                // The name is the record code, an underscore and a second-resolution timestamp,
                // which is the pattern retornarArquivos filters and sorts by. getIndexArquivo also
                // records dataHoraCaptura here.
                arquivoAtual = codPreCadastro + "_" + getIndexArquivo(PathUtils.getPastaArquivosTMP()) + ".JPG";
                Uri local = Uri.fromFile(new File(PathUtils.getPastaArquivosTMP() + arquivoAtual));
                // EXTRA_OUTPUT makes the camera write the full image straight into the temporary
                // folder, and request code 999 routes the result to onActivityResult.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, local);
                intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(intent, 999);
            }else{
                br.com.calleria.util.AlertDialog.AlertErro(this,
                        R.string.mensagemErrorMaximoFotosPreCadastro);
            }

		}
	}

	/**
	 * Name of the photo file requested from the camera; onActivityResult reads it back to stamp
	 * the capture time on that file.
	 */
	private String arquivoAtual;

    /**
     * Second stage of saving. When the CNPJ/CPF of the checked type is visible, it runs the local
     * duplicate check and, if the online-validation parameter is non-zero, asks the server through
     * PreCadastroService; otherwise it saves at once. A null eventoRepetir means the save button
     * started it, and success ends in salvar. A non-null one means the opening prompt started it,
     * and success only returns to the form.
     */
    private void validarCnpjCpf(final DialogInterface.OnClickListener eventoRepetir) {
        if ((mostrarCnpj && rbJuridica.isChecked()) || (mostrarCpf && rbFisica.isChecked())) {
            boolean validacaoOk = validarCnpjCpfCadastrado(eventoRepetir);
            if (validacaoOk) {
                // Parameter value 1 makes online problems blocking: a plain error is shown and
                // nothing is saved. Any other non-zero value shows the error and, on the save
                // path, saves once it is acknowledged.
                if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() != 0) {
                    PreCadastroService preCadastroService = RetrofitUtils.retrofit.create(PreCadastroService.class);
                    String cnpjCpfParaConsulta = "";
                    if (rbJuridica.isChecked()) {
                        // The number is sent as typed, mask included, while the local check strips
                        // separators first.
                        cnpjCpfParaConsulta = editCnpj.getText().toString();
                    } else {
                        cnpjCpfParaConsulta = editCpf.getText().toString();
                    }
                    final String cnpjCpfConsultado = cnpjCpfParaConsulta;
                    preCadastroService.retornarClienteSeExistir(cnpjCpfParaConsulta).enqueue(new Callback<PreCadastroExisteBase>() {
                        @Override
                        public void onResponse(Call<PreCadastroExisteBase> call, Response<PreCadastroExisteBase> response) {
                            if(response.isSuccessful()){
                                PreCadastroExisteBase cliente = response.body();
                                // The server's return values are handled this way: '0' is treated
                                // like a failed call, '1' lets the save go on, and '2' and '3'
                                // both show the existing record and stop. Any other value does
                                // nothing.
                                if(cliente.getRetorno().equals("0")){
                                    if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() == 1) {
                                        br.com.calleria.util.AlertDialog.AlertErro(FrmPreCadastroFormulario.this,R.string.mensagemErrorAtualizarOnLine);
                                    }else{
                                        br.com.calleria.util.AlertDialog.AlertErro(FrmPreCadastroFormulario.this,R.string.mensagemErrorAtualizarOnLine,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if(eventoRepetir==null) {
                                                        salvar();
                                                    }
                                                }
                                            }
                                        );
                                    }
                                }else if(cliente.getRetorno().equals("1")){
                                    if(eventoRepetir==null) {
                                        salvar();
                                    }
                                }else if(cliente.getRetorno().equals("2")){
                                    // The existing-record dialog gets no repeat listener here, so
                                    // its button only closes it, on either path.
                                    carregarClienteExistente(cliente.getCodCliente(), cliente.getRazaoSocial(),
                                            cliente.getNomeFantasia(), cliente.getCidade(), cliente.getUf(),
                                            cnpjCpfConsultado, null);
                                }else if(cliente.getRetorno().equals("3")){
                                    carregarClienteExistente(cliente.getCodCliente(), cliente.getRazaoSocial(),
                                            cliente.getNomeFantasia(), cliente.getCidade(), cliente.getUf(),
                                            cnpjCpfConsultado, null);
                                }
                            }else{
                                if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() == 1) {
                                    br.com.calleria.util.AlertDialog.AlertErro(FrmPreCadastroFormulario.this,R.string.mensagemErrorAtualizarOnLine);
                                }else{
                                    br.com.calleria.util.AlertDialog.AlertErro(FrmPreCadastroFormulario.this,R.string.mensagemErrorAtualizarOnLine,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if(eventoRepetir==null) {
                                                        salvar();
                                                    }
                                                }
                                            }
                                    );
                                }
                            }
                        }
                        // A network failure follows the same rule as an unsuccessful response.
                        @Override
                        public void onFailure(Call<PreCadastroExisteBase> call, Throwable t) {
                            if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() == 1) {
                                br.com.calleria.util.AlertDialog.AlertErro(FrmPreCadastroFormulario.this,R.string.mensagemErrorAtualizarOnLine);
                            }else{
                                br.com.calleria.util.AlertDialog.AlertErro(FrmPreCadastroFormulario.this,R.string.mensagemErrorAtualizarOnLine,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(eventoRepetir==null) {
                                                	salvar();
                                                }
                                            }
                                        }
                                );
                            }
                        }
                    });
                }else{
                    if(eventoRepetir==null) {
                        salvar();
                    }
                }
            }
        }else{
            // With the CNPJ/CPF fields hidden, or neither radio checked, no number check applies
            // and the record is saved directly.
            salvar();
        }

    }

	/**
	 * Final stage of saving. It checks the photo minimum, runs validarDados, copies every field
	 * into preCadastro and persists it. It then stores the GPS capture, moves this record's photos
	 * from the temporary folder to the capture folder, rebuilds the Captura rows and closes with
	 * result 1. A failed check returns with nothing written.
	 */
	private void salvar(){
		// The minimum photo count is enforced only when photo sending is enabled.
		if(retornarArquivos(PathUtils.getPastaArquivosTMP()).length < Utilitarios.getParametros().getQuantidadeMinimaFotosPreCadastro()){
            if(Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro()){
                br.com.calleria.util.AlertDialog.AlertErro(this, R.string.mensagemErrorMinimoFotosPreCadastro);
                return;
            }
        }
		if (validarDados()) {
			preCadastro.setRazaoSocial(editRazaoSocial.getText().toString());
			preCadastro.setNomeFantasia(editNomeFantasia.getText().toString());
			try {
				// Cursor-backed values are read from the row at the chosen index; the catch turns
				// an unchosen index into empty strings.
				if (cTipoEndereco.getCount() > 0) {
					cTipoEndereco.moveToPosition(indexTipoEndereco);
					preCadastro.setTipoEndereco(cTipoEndereco.getString(cTipoEndereco.getColumnIndex("DESCRICAO")));
					preCadastro.setCodTipoEndereco(
							cTipoEndereco.getString(cTipoEndereco.getColumnIndex("CODTIPOENDERECO")));
				}
			} catch (Exception e) {
				preCadastro.setTipoEndereco("");
				preCadastro.setCodTipoEndereco("");
			}
			preCadastro.setEndereco(editEndereco.getText().toString());
			preCadastro.setNumero(editNumero.getText().toString());
			preCadastro.setComplemento(editComplemento.getText().toString());
			preCadastro.setBairro(editBairro.getText().toString());
			preCadastro.setCidade(editCidade.getText().toString());
			// Without a UF choice indexUF is negative, the array access throws, and an empty UF is
			// stored.
			try {
				preCadastro.setUf(sUF[indexUF]);
			} catch (Exception e) {
				preCadastro.setUf("");
			}
			preCadastro.setCep(editCep.getText().toString());
			preCadastro.setDdd1(editDdd1.getText().toString());
			preCadastro.setTelefone1(editFone1.getText().toString());
			preCadastro.setComplemento1(editFone1Complemento.getText().toString());
			preCadastro.setDdd2(editDdd2.getText().toString());
			preCadastro.setTelefone2(editFone2.getText().toString());
			preCadastro.setComplemento2(editFone2Complemento.getText().toString());
			preCadastro.setDdFax(editDddFax.getText().toString());
			preCadastro.setFoneFax(editFoneFax.getText().toString());
			preCadastro.setEmail(editEmail.getText().toString());
			preCadastro.setComprador(editComprador.getText().toString());

			// From the activity table, both the activity text and the type text get the row's
			// DESCRICAO, plus its code. Without a table, the free text is stored and the code is
			// left empty.
			try {
				if (cTipoAtividade.getCount() > 0) {
					cTipoAtividade.moveToPosition(indexTipoAtividade);
					preCadastro
							.setAtividade(cTipoAtividade.getString(cTipoAtividade.getColumnIndex("DESCRICAO")));
					preCadastro.setTipoAtividade(
							cTipoAtividade.getString(cTipoAtividade.getColumnIndex("DESCRICAO")));
					preCadastro.setCodTipoAtividade(
							cTipoAtividade.getString(cTipoAtividade.getColumnIndex("CODTIPOATIVIDADE")));
				} else {
					preCadastro.setAtividade(editAtividade.getText().toString());
					preCadastro.setCodTipoAtividade("");
				}
			} catch (Exception e) {
				preCadastro.setAtividade("");
				preCadastro.setCodTipoAtividade("");
			}

			preCadastro.setNumeroCheckOut(editNumCheckout.getText().toString());
			// CNPJ/CPF and IE/RG share one column each; the value stored comes from the field that
			// matches the checked person type.
			if (rbFisica.isChecked()) {
				preCadastro.setJuridicaFisica("F");
				preCadastro.setCnpjCpf(editCpf.getText().toString());
				preCadastro.setIeRg(editRg.getText().toString());
			} else {
				preCadastro.setJuridicaFisica("J");
				preCadastro.setCnpjCpf(editCnpj.getText().toString());
				preCadastro.setIeRg(editInscricaoEstadual.getText().toString());
			}

			// The date follows the person type too; an empty or unparsable text stores null.
			if (rbFisica.isChecked()) {
				try {
					preCadastro.setDataFundacaoNascimento(brSdf.parse(editDataNascimento.getText().toString()));
				} catch (Exception e) {
					preCadastro.setDataFundacaoNascimento(null);
				}
			} else {
				try {
					preCadastro.setDataFundacaoNascimento(brSdf.parse(editDataFundacao.getText().toString()));
				} catch (Exception e) {
					preCadastro.setDataFundacaoNascimento(null);
				}
			}

			preCadastro.setInscMunicipal(editInscricaoMunicipal.getText().toString());
			preCadastro.setInscProdutor(editInscricaoProdutor.getText().toString());
			preCadastro.setObservacoes(editObservacoes.getText().toString());
			preCadastro.setRefLocalEntrega(editReferenciasEntrega.getText().toString());
			preCadastro.setReferencias1(editReferencias1.getText().toString());
			preCadastro.setReferencias1Fone(editReferencias1Fone.getText().toString());
			preCadastro.setReferencias2(editReferencias2.getText().toString());
			preCadastro.setReferencias2Fone(editReferencias2Fone.getText().toString());
			preCadastro.setReferencias3(editReferencias3.getText().toString());
			preCadastro.setReferencias3Fone(editReferencias3Fone.getText().toString());
			preCadastro.setCampoLivre1(editCampoLivre1.getText().toString());
			preCadastro.setCampoLivre2(editCampoLivre2.getText().toString());
			preCadastro.setCampoLivre3(editCampoLivre3.getText().toString());
			preCadastro.setCampoLivre4(editCampoLivre4.getText().toString());
			preCadastro.setDataPreCadastro(new Date());

			try {
				if (cSeletorLivre1.getCount() > 0) {
					cSeletorLivre1.moveToPosition(indexSeletorLivre1);
					preCadastro.setSeletorLivre1(cSeletorLivre1.getString(cSeletorLivre1.getColumnIndex("NOME")));
					preCadastro.setCodSeletorLivre1(
							cSeletorLivre1.getString(cSeletorLivre1.getColumnIndex("CODSELETOR")));
				} else {
					preCadastro.setSeletorLivre1("");
					preCadastro.setCodSeletorLivre1("");
				}
			} catch (Exception e) {
				preCadastro.setSeletorLivre1("");
				preCadastro.setCodSeletorLivre1("");
			}

			try {
				if (cSeletorLivre2.getCount() > 0) {
					cSeletorLivre2.moveToPosition(indexSeletorLivre2);
					preCadastro.setSeletorLivre2(cSeletorLivre2.getString(cSeletorLivre2.getColumnIndex("NOME")));
					preCadastro.setCodSeletorLivre2(
							cSeletorLivre2.getString(cSeletorLivre2.getColumnIndex("CODSELETOR")));
				} else {
					preCadastro.setSeletorLivre2("");
					preCadastro.setCodSeletorLivre2("");
				}
			} catch (Exception e) {
				preCadastro.setSeletorLivre2("");
				preCadastro.setCodSeletorLivre2("");
			}

			try {
				if (cSeletorLivre3.getCount() > 0) {
					cSeletorLivre3.moveToPosition(indexSeletorLivre3);
					preCadastro.setSeletorLivre3(cSeletorLivre3.getString(cSeletorLivre3.getColumnIndex("NOME")));
					preCadastro.setCodSeletorLivre3(
							cSeletorLivre3.getString(cSeletorLivre3.getColumnIndex("CODSELETOR")));
				} else {
					preCadastro.setSeletorLivre3("");
					preCadastro.setCodSeletorLivre3("");
				}
			} catch (Exception e) {
				preCadastro.setSeletorLivre3("");
				preCadastro.setCodSeletorLivre3("");
			}

			preCadastro.setObservacoesRetorno("");
			// '001' is stored as the representative code when Rca cannot be read.
			String codRca = "001";
			try {
				codRca = new Rca(banco).getCodRca();
			} catch (Exception e) {
			}
			preCadastro.setCodRCA(codRca);
			// The code comes from the label, which holds either the generated code or the loaded
			// one.
			preCadastro.setCodPreCadastro(textCodigoPreCadastro.getText().toString());
			preCadastro.inserirAlterar();

			setResult(1);

			if (geolocalizacao != null && (Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 1
					|| Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2)) {
				// The GPS record is stored only when onCreate created one, which needs the same
				// parameter values.
				GeoLocalizacao.cadastrar(geolocalizacao, banco, true, 4);
			}

			// Old capture files of this code are deleted so that, after the move, the capture
			// folder holds exactly the files from the temporary folder.
			String[] arquivos = retornarArquivos(PathUtils.getPastaArquivosCaptura());
			File arquivo;
			for (String item : arquivos) {
				arquivo = new File(PathUtils.getPastaArquivosCaptura() + item);
				if (arquivo.exists()) {
					arquivo.delete();
				}
			}

			arquivos = retornarArquivos(PathUtils.getPastaArquivosTMP());
			for (String item : arquivos) {
				arquivo = new File(PathUtils.getPastaArquivosTMP() + item);
				if (arquivo.exists()) {
					try {
						FileCopy.copy(arquivo.getPath(), PathUtils.getPastaArquivosCaptura());
						// A file leaves the temporary folder only after its copy succeeds. A
						// failed copy leaves it there, and it is then missing from the Captura
						// rows built next.
						arquivo.delete();
					} catch (IOException e) {
					}
				}
			}

			arquivos = retornarArquivos(PathUtils.getPastaArquivosCaptura());

			// Captura rows are rebuilt from scratch: the previous rows of this code are deleted,
			// and one row per file is added with sequence 0, 1, 2 and so on in file-name order,
			// each stamped with dataHoraCaptura.
			Captura.deleteAll(banco, codPreCadastro);
			int i = 0;
			for (String arq : arquivos) {
				Captura item = new Captura();
				item.setRegistro(codPreCadastro);
				item.setImagem(arq);
				item.setSequecial(i);
				item.cadastrar(banco, 1, dataHoraCaptura);
				i++;
			}

			finish();
		}
	}

	/**
	 * Copies the loaded record into the form and, for a status other than 0, makes it read-only.
	 * Lookup choices are found by matching stored codes against the cursors, which also sets the
	 * index fields used by the dialogs and by salvar. Setting text on watched fields passes each
	 * value through afterTextChanged, so a stored value that ends in a character outside the
	 * allowed set loses that last character.
	 */
	public void preencherCampos() {
		// For a non-zero status the picker labels are blanked first, so a stored code with no
		// matching row shows an empty label.
		if (preCadastro.getStatus() != 0) {
			textSeletorLivre1.setText("");
			textSeletorLivre2.setText("");
			textSeletorLivre3.setText("");
			textTipoAtividade.setText("");
			textTipoEndereco.setText("");
		}

		textCodigoPreCadastro.setText(preCadastro.getCodPreCadastro());
		editRazaoSocial.setText(preCadastro.getRazaoSocial());
		editNomeFantasia.setText(preCadastro.getNomeFantasia());

		if (cTipoEndereco.getCount() > 0) {
			try {
				// posicao starts at -1 and grows after each miss, so a match on row k gives index
				// k. Example: for a match on the third row, posicao goes -1, 0, 1 and the index
				// becomes 2. With no match the index stays -1, getString on the unpositioned
				// cursor throws, and the catch leaves the label unchanged.
				int posicao = -1;
				cTipoEndereco.moveToFirst();
				do {
					if (cTipoEndereco.getString(cTipoEndereco.getColumnIndex("CODTIPOENDERECO"))
							.equals(preCadastro.getCodTipoEndereco())) {
						indexTipoEndereco = posicao + 1;
						break;
					}
					posicao++;
				} while (cTipoEndereco.moveToNext());
				cTipoEndereco.moveToPosition(indexTipoEndereco);
				textTipoEndereco.setText(cTipoEndereco.getString(cTipoEndereco.getColumnIndex("DESCRICAO")));
			} catch (Exception e) {
			}
		}

		if (cSeletorLivre1.getCount() > 0) {
			try {
				int posicao = -1;
				cSeletorLivre1.moveToFirst();
				do {
					if (cSeletorLivre1.getString(cSeletorLivre1.getColumnIndex("CODSELETOR"))
							.equals(preCadastro.getCodSeletorLivre1())) {
						indexSeletorLivre1 = posicao + 1;
						break;
					}
					posicao++;
				} while (cSeletorLivre1.moveToNext());
				cSeletorLivre1.moveToPosition(indexSeletorLivre1);
				textSeletorLivre1.setText(cSeletorLivre1.getString(cSeletorLivre1.getColumnIndex("NOME")));
			} catch (Exception e) {
			}
		}

		if (cSeletorLivre2.getCount() > 0) {
			try {
				int posicao = -1;
				cSeletorLivre2.moveToFirst();
				do {
					if (cSeletorLivre2.getString(cSeletorLivre2.getColumnIndex("CODSELETOR"))
							.equals(preCadastro.getCodSeletorLivre2())) {
						indexSeletorLivre2 = posicao + 1;
						break;
					}
					posicao++;
				} while (cSeletorLivre2.moveToNext());
				cSeletorLivre2.moveToPosition(indexSeletorLivre2);
				textSeletorLivre2.setText(cSeletorLivre2.getString(cSeletorLivre2.getColumnIndex("NOME")));
			} catch (Exception e) {
			}
		}

		if (cSeletorLivre3.getCount() > 0) {
			try {
				int posicao = -1;
				cSeletorLivre3.moveToFirst();
				do {
					if (cSeletorLivre3.getString(cSeletorLivre3.getColumnIndex("CODSELETOR"))
							.equals(preCadastro.getCodSeletorLivre3())) {
						indexSeletorLivre3 = posicao + 1;
						break;
					}
					posicao++;
				} while (cSeletorLivre3.moveToNext());
				cSeletorLivre3.moveToPosition(indexSeletorLivre3);
				textSeletorLivre3.setText(cSeletorLivre3.getString(cSeletorLivre3.getColumnIndex("NOME")));
			} catch (Exception e) {
			}
		}

		editEndereco.setText(preCadastro.getEndereco());
		editNumero.setText(preCadastro.getNumero());
		editComplemento.setText(preCadastro.getComplemento());
		editBairro.setText(preCadastro.getBairro());
		editCidade.setText(preCadastro.getCidade());
		// binarySearch relies on sUF being sorted, as onCreate left it. A UF not in the list gives
		// a negative index, which validarDados treats as unselected.
		indexUF = Arrays.binarySearch(sUF, preCadastro.getUf().toUpperCase());
		if (preCadastro.getUf() != null && preCadastro.getUf().length() > 0) {
			textUf.setText(preCadastro.getUf());
		}
		editCep.setText(preCadastro.getCep());

		editDdd1.setText(preCadastro.getDdd1());
		editFone1.setText(preCadastro.getTelefone1());
		editFone1Complemento.setText(preCadastro.getComplemento1());

		editFone2.setText(preCadastro.getTelefone2());
		editDdd2.setText(preCadastro.getDdd2());
		editFone2Complemento.setText(preCadastro.getComplemento2());

		editDddFax.setText(preCadastro.getDdFax());
		editFoneFax.setText(preCadastro.getFoneFax());
		editEmail.setText(preCadastro.getEmail());

		editComprador.setText(preCadastro.getComprador());
		if (cTipoAtividade.getCount() > 0) {
			try {
				int posicao = -1;
				cTipoAtividade.moveToFirst();
				do {
					if (cTipoAtividade.getString(cTipoAtividade.getColumnIndex("CODTIPOATIVIDADE"))
							.equals(preCadastro.getCodTipoAtividade())) {
						indexTipoAtividade = posicao + 1;
						break;
					}
					posicao++;
				} while (cTipoAtividade.moveToNext());
				cTipoAtividade.moveToPosition(indexTipoAtividade);
				textTipoAtividade.setText(cTipoAtividade.getString(cTipoAtividade.getColumnIndex("DESCRICAO")));
			} catch (Exception e) {
			}
		} else {
			editAtividade.setText(preCadastro.getAtividade());
		}
		editNumCheckout.setText(preCadastro.getNumeroCheckOut());

		// Setting the radio fires onCheckedChanged, which shows only the fields of that type.
		if (preCadastro.getJuridicaFisica().equals("F")) {
			rbFisica.setChecked(true);
		} else {
			rbJuridica.setChecked(true);
		}

		// The shared CNPJ/CPF and IE/RG values go into both fields of each pair. Only the field of
		// the checked type is visible and read by salvar.
		editCnpj.setText(preCadastro.getCnpjCpf());
		editCpf.setText(preCadastro.getCnpjCpf());

		editInscricaoEstadual.setText(preCadastro.getIeRg());
		editRg.setText(preCadastro.getIeRg());

		editInscricaoMunicipal.setText(preCadastro.getInscMunicipal());
		editInscricaoProdutor.setText(preCadastro.getInscProdutor());
		// The single stored date fills both date fields, for the same reason.
		if (preCadastro.getDataFundacaoNascimento() != null) {
			editDataNascimento.setText(brSdf.format(preCadastro.getDataFundacaoNascimento()));
			editDataFundacao.setText(brSdf.format(preCadastro.getDataFundacaoNascimento()));
		}

		editObservacoes.setText(preCadastro.getObservacoes());
		editReferenciasEntrega.setText(preCadastro.getRefLocalEntrega());
		editReferencias1.setText(preCadastro.getReferencias1());
		editReferencias1Fone.setText(preCadastro.getReferencias1Fone());
		editReferencias2.setText(preCadastro.getReferencias2());
		editReferencias2Fone.setText(preCadastro.getReferencias2Fone());
		editReferencias3.setText(preCadastro.getReferencias3());
		editReferencias3Fone.setText(preCadastro.getReferencias3Fone());

		editCampoLivre1.setText(preCadastro.getCampoLivre1());
		editCampoLivre2.setText(preCadastro.getCampoLivre2());
		editCampoLivre3.setText(preCadastro.getCampoLivre3());
		editCampoLivre4.setText(preCadastro.getCampoLivre4());

		if (preCadastro.getObservacoesRetorno() != null && !preCadastro.getObservacoesRetorno().equals("")) {
			llytObservacoesRetorno.setVisibility(View.VISIBLE);
			textObservacoesRetorno.setText(preCadastro.getObservacoesRetorno());
		}
		// Any loaded record can be deleted, whether it is read-only or not.
		btnExcluir.setVisibility(View.VISIBLE);

		// A non-zero status locks the form: text fields lose focus, the dialog pickers and radios
		// stop reacting, and the save button disappears.
		if (preCadastro.getStatus() != 0) {
			editRazaoSocial.setFocusable(false);
			editNomeFantasia.setFocusable(false);
			llytTipoEndereco.setClickable(false);
			editEndereco.setFocusable(false);
			editNumero.setFocusable(false);
			editComplemento.setFocusable(false);
			editBairro.setFocusable(false);
			editCidade.setFocusable(false);
			textUf.setFocusable(false);
			llytUf.setClickable(false);
			llytSeletorLivre1.setClickable(false);
			llytSeletorLivre2.setClickable(false);
			llytSeletorLivre3.setClickable(false);
			editCep.setFocusable(false);
			editDdd1.setFocusable(false);
			editFone1.setFocusable(false);
			editFone1Complemento.setFocusable(false);
			editFone2.setFocusable(false);
			editDdd2.setFocusable(false);
			editFone2Complemento.setFocusable(false);
			editDddFax.setFocusable(false);
			editFoneFax.setFocusable(false);
			editEmail.setFocusable(false);
			editComprador.setFocusable(false);
			editAtividade.setFocusable(false);
			editNumCheckout.setFocusable(false);
			editCnpj.setFocusable(false);
			editCpf.setFocusable(false);
			editInscricaoEstadual.setFocusable(false);
			editRg.setFocusable(false);
			editInscricaoMunicipal.setFocusable(false);
			editInscricaoProdutor.setFocusable(false);
			editObservacoes.setFocusable(false);
			editReferenciasEntrega.setFocusable(false);
			editReferencias1.setFocusable(false);
			editReferencias1Fone.setFocusable(false);
			editReferencias2.setFocusable(false);
			editReferencias2Fone.setFocusable(false);
			editReferencias3.setFocusable(false);
			editReferencias3Fone.setFocusable(false);
			editCampoLivre1.setFocusable(false);
			editCampoLivre2.setFocusable(false);
			editCampoLivre3.setFocusable(false);
			editCampoLivre4.setFocusable(false);

			btnSalvar.setVisibility(View.GONE);
            rbFisica.setClickable(false);
            rbJuridica.setClickable(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Receives the bold-tag texts that onPageFinished gathers from the success page, joined by
	 * '|', and fills the form from them.
	 */
	private WebChromeClient chromeClientBuscaCNPJOk = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Only letters, digits, '@', '.', '|' and space are kept, so accents, slashes, hyphens
			// and parentheses vanish. A date shown as dd/MM/yyyy therefore arrives as the eight
			// digits ddMMyyyy, which is why it is cut at positions 2 and 4.
			Pattern p = Pattern.compile("[A-Za-z0-9@.\\| ]");

			StringBuilder stringBuilder = new StringBuilder();
			Matcher m = p.matcher(message);
			while (m.find()) {
				stringBuilder.append(message.substring(m.start(), m.end()));
			}

			String strRetorno = stringBuilder.toString();
			// The -1 limit keeps empty trailing pieces, so indexes counted back from the end stay
			// aligned. Piece 4 is the CNPJ, 7 the date and 8 the name. Address, number,
			// complement, CEP, district, city, UF, e-mail and phones are read at offsets 20 down
			// to 12 from the end.
			String[] listaCampos = strRetorno.split("\\|", -1);

			editCnpj.setText(listaCampos[4].trim().replace(".", ""));
			String dia = listaCampos[7].trim().substring(0, 2);
			String mes = listaCampos[7].trim().substring(2, 4);
			String ano = listaCampos[7].trim().substring(4);
			editDataFundacao.setText(dia + "/" + mes + "/" + ano);
			editRazaoSocial.setText(listaCampos[8].trim());
			editEndereco.setText(listaCampos[listaCampos.length - 20].trim());
			editNumero.setText(listaCampos[listaCampos.length - 19].trim());
			editComplemento.setText(listaCampos[listaCampos.length - 18].trim());
			editCep.setText(listaCampos[listaCampos.length - 17].trim().replace("-", "").replace(".", ""));
			editBairro.setText(listaCampos[listaCampos.length - 16].trim());
			editCidade.setText(listaCampos[listaCampos.length - 15].trim());
			indexUF = Arrays.binarySearch(sUF, listaCampos[listaCampos.length - 14].trim().toUpperCase());
			textUf.setText(sUF[indexUF]);
			editEmail.setText(listaCampos[listaCampos.length - 13].trim());
			try {
				// Double spaces are collapsed and spaces become separators. Example: 'AA NNNN'
				// gives two parts and fills only the first DDD and phone, while four parts also
				// fill the second pair. A failure, such as three parts, clears all four fields.
				String[] fones = listaCampos[listaCampos.length - 12].trim().replace("  ", " ")
						.replace(" ", "|").split("\\|", -1);
				if (fones.length <= 2) {
					editDdd1.setText(fones[0].trim());
					editFone1.setText(fones[1].trim());
				} else if (fones.length > 2) {
					editDdd1.setText(fones[0].trim());
					editFone1.setText(fones[1].trim());
					editDdd2.setText(fones[2].trim());
					editFone2.setText(fones[3].trim());
				}
			} catch (Exception e) {
				editDdd1.setText("");
				editFone1.setText("");
				editDdd2.setText("");
				editFone2.setText("");
			}

			// The alert is confirmed so the page script can continue. Then the captcha area is
			// reset, the juridical type is selected and the progress dialog is closed.
			result.confirm();
			super.onJsAlert(view, url, message, result);
			llytCaptcha.setVisibility(View.GONE);
			editCaptcha.setText("");
			webView.clearView();
			rbJuridica.setChecked(true);
			pDialogCNPJ.dismiss();
			return true;
		}
	};

	/**
	 * Back on a progress dialog closes it and resets the captcha area and the web view; every
	 * other key is consumed by returning true.
	 */
	final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dialog.dismiss();
				webView.clearView();
				llytCaptcha.setVisibility(View.GONE);
				editCaptcha.setText("");
				return false;
			}
			return true;
		}
	};

	/**
	 * Watcher of the lookup CNPJ field. It keeps its own last-text field, separate from the one
	 * the activity's watcher uses.
	 */
	private TextWatcher textWatcherCNPJReceita = new TextWatcher() {
		private String strAnterior;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void afterTextChanged(Editable s) {

			// This is the same last-character filter as the activity's afterTextChanged.
			if (!s.toString().equals(strAnterior)) {
				if (s.length() > 0 && !validarFiltroBusca(s.subSequence(s.length() - 1, s.length()).toString())) {
					Toast.makeText(FrmPreCadastroFormulario.this,
							"Caracter inválido: " + s.subSequence(s.length() - 1, s.length()), Toast.LENGTH_LONG)
							.show();
					strAnterior = s.subSequence(0, s.length() - 1).toString();
					s.delete(s.length() - 1, s.length());
				}
				strAnterior = s.toString();
			}

			// Any pending invalid-CNPJ toast is cancelled on each change, so only the latest
			// verdict is shown.
			toastErroCNPJ.cancel();

			// The lookup starts only when the lookup parameter is on, the accepted text has at
			// least 14 characters and a network is active.
			if (!Utilitarios.getParametros().isPesquisarCnpJReceita() || strAnterior.length() < 14 || !isOnline())
				return;

			if (!Calculos.validarCNPJ(strAnterior)) {
				toastErroCNPJ.show();
			} else {

				// For a valid CNPJ the captcha area and the page are shown and the lookup page is
				// loaded. The progress dialog stays up until onPageFinished sees that page.
				llytCaptcha.setVisibility(View.VISIBLE);
				webView.setVisibility(View.VISIBLE);
				editCaptcha.requestFocus();

				pDialogCNPJ = new WidgetProgressDialog(FrmPreCadastroFormulario.this);
				pDialogCNPJ.setTitle(getResources().getString(R.string.tituloWaitCursor));
				pDialogCNPJ.setMessage(R.string.mensagemInformacaoAndamentoBuscaReceita);
				pDialogCNPJ.show();
				pDialogCNPJ.setOnKeyListener(keyListener);
				pDialogCNPJ.setCancelable(false);
				pDialogCNPJ.setCanceledOnTouchOutside(false);

				webView.loadUrl(Utilitarios.getParametros().getHostComunicacaoReceitaCustomizado());
				// JavaScript is enabled so the injected scripts and the page's own enviar function
				// run, and the chrome client receives the alert that carries the result.
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebChromeClient(chromeClientBuscaCNPJOk);

				webView.setWebViewClient(new WebViewClient() {

					// A load error or an SSL error only hides the page.
					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

						webView.setVisibility(View.GONE);

					}

					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
						webView.setVisibility(View.GONE);
					}

					@Override
					public void onPageFinished(WebView view, String url) {

						// Three URLs are told apart. The lookup page closes the progress dialog so
						// the captcha can be read. The success page gets a script whose alert
						// carries the data to onJsAlert. The error page for the typed CNPJ sends
						// the browser back to the lookup page with a captcha-error toast.
						Log.i("onPageFinished", url);

						if (url.equals(Utilitarios.getParametros().getHostComunicacaoReceitaCustomizado())) {

							pDialogCNPJ.dismiss();

							super.onPageFinished(view, url);

						} else if (url.equals(Utilitarios.getParametros().getHostComunicacaoReceitaSucesso())) {

							// junta o conteúdo das tags <b> da página e devolve via alert
							String metodo = "javascript: var msg = '';  ";
							metodo += " for(var i=0;i<document.getElementsByTagName('b').length;i++){ ";
							metodo += " msg+= document.getElementsByTagName('b')[i].innerHTML+'|'; ";
							metodo += "} ";
							metodo += " alert(msg); ";

							view.loadUrl(metodo);

						} else if (url.toLowerCase().equals(Utilitarios.getParametros().getHostComunicacaoReceitaErro()
								+ editCNPJReceita.getText())) {

							// Navigating through window.location loads the lookup page again with
							// a fresh captcha.
							view.loadUrl("javascript:window.location ='"
									+ Utilitarios.getParametros().getHostComunicacaoReceitaCustomizado() + "';");

							Toast.makeText(FrmPreCadastroFormulario.this, R.string.mensagemErrorCaptcha,
									Toast.LENGTH_LONG).show();
							webView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	};

	/**
	 * Both radios share this listener. It reads the current state of each radio instead of its
	 * arguments, so each switch, which fires it for the unchecked and for the checked button, ends
	 * with the fields of the checked type shown (within the mostrar flags) and those of the other
	 * type hidden.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (rbFisica.isChecked()) {
			if(mostrarDataNascimento)
				llytDataNascimento.setVisibility(View.VISIBLE);
			else
				llytDataNascimento.setVisibility(View.GONE);
			if(mostrarRg)
				editRg.setVisibility(View.VISIBLE);
			else
				editRg.setVisibility(View.GONE);
			if(mostrarCpf)
				editCpf.setVisibility(View.VISIBLE);
			else
				editCpf.setVisibility(View.GONE);

			llytDataFundacao.setVisibility(View.GONE);
			editInscricaoEstadual.setVisibility(View.GONE);
			editCnpj.setVisibility(View.GONE);
		}
		if (rbJuridica.isChecked()) {
			if(mostrarDataFundacao)
				llytDataFundacao.setVisibility(View.VISIBLE);
			else
				llytDataFundacao.setVisibility(View.GONE);

			if(mostrarIe)
				editInscricaoEstadual.setVisibility(View.VISIBLE);
			else
				editInscricaoEstadual.setVisibility(View.GONE);
			if(mostrarCpf)
				editCnpj.setVisibility(View.VISIBLE);
			else
				editCnpj.setVisibility(View.GONE);

			llytDataNascimento.setVisibility(View.GONE);
			editRg.setVisibility(View.GONE);
			editCpf.setVisibility(View.GONE);
		}

	}

	/**
	 * True when an active network exists and is connected or connecting. No active network gives
	 * null here and therefore false.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnectedOrConnecting())
			return true;

		return false;
	}

	/**
	 * Request 999 is the camera: on success the capture time is written onto the new image, and
	 * the thumbnails reload in the callback once that is done. Request 888 is the photo item
	 * screen, and its result code 2 reloads the thumbnails. A cancelled camera changes nothing.
	 */
	@SuppressLint("UseValueOf")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK && requestCode == 999) {

			ImageTools.setTextImagem(Formatter.sdfDateTimeBR.format(dataHoraCaptura),
					PathUtils.getPastaArquivosTMP() + arquivoAtual, new Handler(), this, new Runnable() {
						@Override
						public void run() {

							carregarFotos();

						}
					});
		} else if (resultCode == 2 && requestCode == 888) {

			carregarFotos();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the record that already holds the number (its code, name, trade name, city and UF)
	 * with a message naming the formatted CPF or CNPJ. For a physical person the name label reads
	 * 'Nome' and the trade-name row is hidden. The OK button runs eventoRepetir; when that is
	 * null, the button only closes the dialog.
	 */
	private void carregarClienteExistente(String codCliente, String razaoSocial, String nomeFantasia, String cidade,
			String uf, String cnpj, final DialogInterface.OnClickListener eventoRepetir) {

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View viewCliente = inflater.inflate(R.layout.frm_precadastro_cliente_existente, null);
		TextView textMensagem = (TextView) viewCliente.findViewById(R.id.FrmPreCadastroClienteExistente_textMensagem);
		TextView textCodigoCliente = (TextView) viewCliente
				.findViewById(R.id.FrmPreCadastroClienteExistente_textCodigoCliente);
		TextView textRazaoSocialCliente = (TextView) viewCliente
				.findViewById(R.id.FrmPreCadastroClienteExistente_textRazaoSocial);
		TextView textNomeFantasiaCliente = (TextView) viewCliente
				.findViewById(R.id.FrmPreCadastroClienteExistente_textNomeFantasia);
		TextView textCidadeCliente = (TextView) viewCliente
				.findViewById(R.id.FrmPreCadastroClienteExistente_textCidade);
		TextView textUfCliente = (TextView) viewCliente.findViewById(R.id.FrmPreCadastroClienteExistente_textUf);

		TextView textLegendaRazaoSocial = (TextView) viewCliente
				.findViewById(R.id.FrmPreCadastroClienteExistente_textLegendaRazaoSocial);
		LinearLayout llytNomeFantasia = (LinearLayout) viewCliente
				.findViewById(R.id.FrmPreCadastroClienteExistente_llytNomeFantasia);

		textCodigoCliente.setText(codCliente);
		textRazaoSocialCliente.setText(razaoSocial);
		textNomeFantasiaCliente.setText(nomeFantasia);
		if (rbFisica.isChecked()) {
			textLegendaRazaoSocial.setText("Nome");
			llytNomeFantasia.setVisibility(View.GONE);
			textMensagem.setText(getString(R.string.mensagemErrorCpfExisteParaOutroCliente, Formatter.formatCPF(cnpj)));
		} else {
			textMensagem.setText(getString(R.string.mensagemErrorCnpjExisteParaOutroCliente, Formatter.formatCNPJ(cnpj)));
		}
		textCidadeCliente.setText(cidade);
		textUfCliente.setText(uf);
		new AlertDialog.Builder(this).setView(viewCliente).setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error).setPositiveButton("Ok", eventoRepetir).show();

	}

	/**
	 * Rebuilds the thumbnail strip from the record's files in the temporary folder, in file-name
	 * order.
	 */
	private void carregarFotos() {

		final Handler handler = new Handler();

		final String[] fotos = retornarArquivos(PathUtils.getPastaArquivosTMP());

		// Old thumbnails are removed first so each call shows exactly the current file list.
		llytAnexos.removeAllViews();
		for (final String foto : fotos) {

			final View view = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.frm_precadastro_formulario_anexo, null);

			final ImageView img = ((ImageView) view.findViewById(R.id.FrmPreCadastroFormularioAnexos_imgEmpresa));
			LinearLayout llyt = (LinearLayout) view.findViewById(R.id.FrmPreCadastroFormularioAnexos_llytContainer);

			// The thread only posts back to the Handler, so displayImage is called on the thread
			// that created that Handler, and ImageLoader then loads the file itself.
			Thread t = new Thread() {

				@Override
				public void run() {

					handler.post(new Runnable() {

						@Override
						public void run() {

							// 'file:/' plus the folder path and file name forms the URI that
							// ImageLoader reads; the listener does nothing on any outcome.
							ImageLoader.getInstance().displayImage("file:/" + PathUtils.getPastaArquivosTMP() + foto,
									img, options, new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String arg0, View arg1) {

										}

										@Override
										public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
										}

										@Override
										public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
										}

										@Override
										public void onLoadingCancelled(String arg0, View arg1) {
										}
									});
						}
					});
				}
			};
			t.start();

			// Only a record with status 0 lets a thumbnail open the photo item screen, whose
			// result comes back with request 888 and reloads the strip.
			if (preCadastro.getStatus() == 0) {
				llyt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FrmPreCadastroFormulario.this, FrmClienteSelecionadoFotoItem.class);
						intent.putExtra("NOME_PASTA_CAPTURA", PathUtils.getPastaArquivosTMP());
						intent.putExtra("FOTO", foto);
						startActivityForResult(intent, 888);
					}
				});
			}

			llytAnexos.addView(view);
		}

		// The containers are only ever shown here; with no files, they keep their current
		// visibility.
		if (fotos.length > 0) {
			llytAnexos.setVisibility(View.VISIBLE);
			llytAnexosContainer.setVisibility(View.VISIBLE);
		}

	}
}
