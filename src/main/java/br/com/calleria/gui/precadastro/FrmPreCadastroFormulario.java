/*
 * Runs one Android screen that creates, edits or shows a pre-registration record (PreCadastro)
 * holding company or person data, photos and per-field file attachments. onCreate binds the views
 * and hides fields from a parameter string read one position at a time. It then loads the stored
 * record when a CODPRECADASTRO extra is present. For a new record it opens a dialog that takes a
 * CNPJ or CPF and can fill the form from an online lookup. Photos and attachments are handled as
 * files in the TMP folder, named after codPreCadastro, and are moved to their own folders and
 * registered in the database only when salvar succeeds. Picker choices are kept as cursor or array
 * positions in the index fields, which the dialogs, the lookups, validation and salvar all read
 * and write.
 */
package br.com.calleria.gui.precadastro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.view.FrmJanelaCustomizada;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.util.ArrayList;
import java.util.Date;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import br.com.calleria.R;
import br.com.calleria.bo.Rca;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.DecimalDigitsInputFilter;
import br.com.calleria.util.FileCopy;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.InputFilterAlphanumericUppercase;
import br.com.calleria.util.MaskEditUtil;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.Utilitarios;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import android.app.DatePickerDialog;
import android.text.Html;
import android.widget.DatePicker;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.GruposClientes;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.GrupoClienteBase;
import br.com.calleria.util.AlertDialogCreator;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.List;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import br.com.calleria.bo.PreCadastroExisteBase;
import br.com.calleria.retrofit.service.PreCadastroService;
import br.com.calleria.util.FileUtils;
import br.com.calleria.util.RetrofitUtils;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import br.com.calleria.bo.Anexo;
import br.com.calleria.bo.Captura;
import br.com.calleria.dto.retrofit.dto.RequestCnpjModels;
import br.com.calleria.dto.retrofit.dto.RequestTokenModels;
import br.com.calleria.dto.retrofit.dto.post.RequestCnpjPOSTModels;
import br.com.calleria.dto.retrofit.dto.response.CnpjModels;
import br.com.calleria.enumerator.FrmClienteSelecionadoFotoEnum;
import br.com.calleria.retrofit.service.CnpjService;
import br.com.calleria.util.DispositivoUtils;
import android.text.Editable;
import android.widget.Toast;
import br.com.calleria.bo.SeletorLivre1;
import br.com.calleria.bo.SeletorLivre2;
import br.com.calleria.bo.SeletorLivre3;
import br.com.calleria.bo.TipoAtividade;
import br.com.calleria.bo.TipoEndereco;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import br.com.calleria.gui.cliente.FrmClienteSelecionadoFotoItem;
import br.com.calleria.util.Formatter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import br.com.calleria.bo.Parametros;
import br.com.calleria.dto.retrofit.dto.RequestCepModels;
import br.com.calleria.dto.retrofit.dto.post.RequestCepPOSTModels;
import br.com.calleria.dto.retrofit.dto.response.CepModels;
import br.com.calleria.retrofit.service.CepService;
import br.com.calleria.util.AppJCom;
import br.com.calleria.util.ModuloOnlineVendas;
import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import br.com.calleria.bo.AnexoConfig;
import br.com.calleria.dto.AnexoConfigBase;

// Pre-registration form: fields, request codes, defaults and the dialog click handlers
// for the selection lists.
/*
 * Pre-registration form screen: saves the form data, the captured photos and
 * attachments, and looks up a company by its CNPJ number.
 */
/**
 * Pre-registration form screen. It is its own listener for clicks, text changes and checked-state
 * changes, so every handled view is told apart by its id.
 *
 * Pre-registration form. It is filled either from a stored PreCadastro or from a CNPJ lookup
 * result.
 *
 * Pre-registration form screen. The class is its own click, text and check listener, so one
 * handler in each method serves every field registered below.
 *
 * Pre-registration form screen. It listens for clicks, text changes and check changes itself, and
 * can fill address fields from a CEP lookup.
 */
public class FrmPreCadastroFormulario extends FrmJanelaCustomizada
		implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
	/**
	 * Database handle passed to PreCadastro, the lookup cursors, Captura, Anexo and
	 * GeoLocalizacao. onCreate sets it before any of them is built, so nothing that uses it may
	 * run earlier.
	 */
	private BancoDeDados banco;
	
	/**
	 * The record the form reads from and writes to. onCreate first makes an empty one, then
	 * replaces it with the stored record when the intent carries CODPRECADASTRO. salvar copies
	 * every input into it before calling inserirAlterar.
	 */
	private PreCadastro preCadastro;
	
	/**
	 * Request codes of the six selection screens. onClick passes 8001 to 8006 as literal numbers
	 * and onActivityResult tests the same literals, so changing a value here does not change
	 * either of those places.
	 */
	private final int REQUEST_CODE_TIPO_ENDERECO = 8001;
	private final int REQUEST_CODE_UF = 8002;
	private final int REQUEST_CODE_TIPO_ATIVIDADE = 8003;
	private final int REQUEST_CODE_SELETOR_LIVRE_1 = 8004;
	private final int REQUEST_CODE_SELETOR_LIVRE_2 = 8005;
	private final int REQUEST_CODE_SELETOR_LIVRE_3 = 8006;

	/**
	 * Attachment request codes: 1003 for a PDF, 1004 for a camera photo and 1005 for a document.
	 * The launcher methods and onActivityResult write these numbers as literals, and they also use
	 * 1002 for gallery images.
	 */
	private final int REQUEST_CODE_PDF = 1003;
	private final int REQUEST_FOTO_CAMERA = 1004;
	private final int REQUEST_CODE_DOCUMENTO = 1005;
	/**
	 * Created in onCreate only when the GPS parameter is 1 or 2. salvar writes it only when it is
	 * not null and the parameter still has one of those values.
	 */
	private GeoLocalizacao geolocalizacao;
	/**
	 * Code of the record on screen. It is the first underscore-separated part of every photo file
	 * name and the second part of every ANEXO_ attachment name. Every file filter in this class
	 * therefore needs it set, which onCreate does on both paths before any folder is listed.
	 */
	private String codPreCadastro;
	/**
	 * Separators that validarHintColor_api21 hides when the fields around them are hidden by
	 * parameter.
	 */
	private View viewSeparadorTelefone, viewSeparadorRazao;
	/**
	 * The rows of the three free selectors, the section that holds them, and the status panel that
	 * preencherInfoVisualizar shows for a record already sent.
	 */
	private LinearLayout llytSeletorLivre1, llytSeletorLivre2, llytSeletorLivre3, llytSeletorLivre, llytInfoContainer;
	/**
	 * Error icons of the free selectors. validarDados_v2 shows one when its required selector has
	 * no choice, and opening that selector hides it again.
	 */
	private ImageView llytSeletorLivre1Error, llytSeletorLivre2Error, llytSeletorLivre3Error;
	/**
	 * Receives GPS debug text from geolocalizacao.debug in onCreate.
	 */
	TextView textDebug;
	/**
	 * Rows of the three free selectors, opened in inicializarObjetos. The selector index fields
	 * hold positions in these cursors, and every reader moves the cursor to that position before
	 * reading NOME or CODSELETOR.
	 */
	private Cursor cSeletorLivre1, cSeletorLivre2, cSeletorLivre3;
    /**
     * listaSeletorLivre1:
     * Items shown by the free selectors 1 to 3. They open with request codes 8004, 8005 and 8006.
     */
	private ArrayList<Spanned> listaSeletorLivre1, listaSeletorLivre2, listaSeletorLivre3;
	/**
	 * Single-choice dialogs built once at the end of onCreate. The index fields' values at that
	 * moment become the pre-checked items.
	 */
	private AlertDialog aSeletorLivre1, aSeletorLivre2, aSeletorLivre3;
	private View viewSeparatorLivre1, viewSeparatorLivre2;
	/**
	 * llytObservacoesRetorno is found by id in onCreate rather than in inicializarObjetos.
	 * preencherCampos shows it when the stored record has return notes, and a new record hides it.
	 */
	private LinearLayout llytObservacoesRetorno, llytAnexos, llytAnexosContainer;
	private TextView textObservacoesRetorno, textSeletorLivre1, textSeletorLivre2, textSeletorLivre3;
	TextView textSeletorLivre, textSeletorLivre1Legenda, textSeletorLivre2Legenda, textSeletorLivre3Legenda;
	/**
	 * Set by getIndexArquivo each time a photo or file name is made. The camera result for request
	 * 999 stamps this time onto the photo, so it must belong to the capture that arquivoAtual
	 * names.
	 */
	private Date dataHoraCaptura;
	/**
	 * Wrappers of the two date inputs. onCheckedChanged shows the one that matches the person type
	 * and hides the other.
	 */
	private LinearLayout llytDataFundacao, llytDataNascimento;
	/**
	 * Clear buttons of the two dates. onClick empties the matching field, and a view-only record
	 * hides both buttons.
	 */
	private ImageButton btnLimparDataFundacao, btnLimparDataNascimento;
	/**
	 * Clickable rows that open the address-type, UF and activity pickers. preencherCampos makes
	 * them unclickable for a sent record. The CNPJ and CEP lookups lock the UF row once a UF from
	 * sUF is found.
	 */
	private LinearLayout llytTipoEndereco, llytUf, llytTipoAtividade;
    /**
     * llytTipoEnderecoError:
     * Per-selector error icons. Each is hidden when its selector is opened, so a new choice clears
     * the previous error mark.
     */
	private ImageView llytTipoEnderecoError, llytUfError, llytTipoAtividadeError;
	/**
	 * Labels that show the chosen description. The dialog listeners, preencherCampos and both
	 * lookups write them.
	 */
	private TextView textTipoEndereco, textUf, textTipoAtividade;
	/**
	 * Form inputs, bound by id in inicializarObjetos. editCnpj also gets an 18-character filter
	 * there, and inserirMascara replaces that filter when a CNPJ mask parameter is set.
	 */
	private EditText editCampoLivre1, editCampoLivre2, editCampoLivre3, editCampoLivre4, editCnpj, editCpf, editRg, editEmail, editRazaoSocial, editNomeFantasia, 
	editEndereco, editBairro, editCodIbge, editCidade, editCep, editNumero, editComplemento, editReferencias1, editReferencias2, editReferencias3, editReferencias1Fone, editReferencias2Fone, 
	editReferencias3Fone, editInscricaoEstadual, editInscricaoMunicipal, editDataFundacao, editDataNascimento, editInscricaoProdutor, editNumCheckout, 
	editObsRetorno, editReferenciasEntrega, editObservacoes, editComprador, editAtividade;
	/**
	 * Phone inputs. Phone 1, phone 2 and fax get masks from parameters. The DDD and complement
	 * inputs are watched by afterTextChanged instead.
	 */
	private EditText editDdd1, editFone1,editFone1Complemento, editDdd2, editFone2, editFone2Complemento, editDddFax, editFoneFax;
	/**
	 * Person-type radio buttons. The checked one decides which set is shown, validated and saved:
	 * CPF, RG and birth date, or CNPJ, state registration and foundation date.
	 */
	private RadioButton rbFisica, rbJuridica;
	/**
	 * Last text seen by afterTextChanged. It is shared by every watched input and lets the handler
	 * ignore the change that its own delete causes.
	 */
	private String strAnterior;
	/**
	 * Shows the record code. salvar reads the code back from this label, not from codPreCadastro,
	 * so both must hold the same text.
	 */
	private TextView textCodigoPreCadastro, textStatus;
	/**
	 * Starts buscarCep. It is hidden when the CEP position is '2' and on a view-only record.
	 */
	private Button btnBuscarCep;
	/**
	 * Transparent progress dialog shared by the CNPJ and CEP lookups. It is created late in
	 * onCreate, but both lookups start only from user actions after onCreate ends.
	 */
	private ProgressDialog pDialogCNPJ;
	/**
	 * Progress dialog for the online duplicate check in validarCnpjCpf. Each check creates a new
	 * one.
	 */
	public ProgressDialog pDialogModuloOnline;
	/**
	 * validarCnpjCpf shows no progress here; carregarFotos scrolls this view to the bottom after
	 * the last thumbnail of a new photo loads.
	 */
	private ScrollView scroll;

	/**
	 * Day/month/year format used to read and write both date inputs. The date pickers also cut the
	 * field text at fixed offsets, so that text has to keep this exact shape.
	 */
	protected SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

	/**
	 * UF codes split from the comma-separated parameter and sorted in onCreate. The sort is
	 * required because preencherCampos and both lookups find a UF with Arrays.binarySearch, and a
	 * negative result from it is treated as no choice.
	 */
	private String[] sUF;
	
	/**
	 * ImageLoader display options for the photo thumbnails in carregarFotos.
	 */
	private DisplayImageOptions options;
	/**
	 * Photo limits read in onCreate and passed to the photo item screen. btn_foto and salvar read
	 * the same limits from the parameters again.
	 */
	private int qtdMaximaFotosPreCadastro, qtdMinimaFotosPreCadastro;
	/**
	 * Spanned labels for the pickers, in cursor or sUF order. A list position is therefore also
	 * the cursor row or array index that the listeners read.
	 */
	private ArrayList<Spanned> listaTiposEndereco, listaUfs, listaAtividades;
	/**
	 * Address-type and activity rows. A count of zero hides the picker, and for activity it shows
	 * the free-text input instead.
	 */
	private Cursor cTipoEndereco, cTipoAtividade;
    /**
     * aTipoEndereco:
     * Each picker dialog is paired with one of the listeners below; onActivityResult replays
     * picker-screen choices through the same pair.
     */
	private AlertDialog aTipoEndereco, aTipoAtividade, aUf;
	/**
	 * Name of the photo being captured or imported, built as codPreCadastro, an underscore, a
	 * 14-digit time stamp and .JPG. The result for request 999 processes the TMP file with this
	 * name.
	 */
	private String arquivoAtual;
	/**
	 * Attachment thumbnail clicked last. gerarNomeArquivo and apagarArquivoAnexoExistente read its
	 * field-code tag, so an attachment result must not arrive before a row was clicked.
	 */
	private ImageView imageViewSelecionado;
	
	/**
	 * Screen mode: 0 for a new record, 1 for editing a record whose status is 0 or less, 2 for
	 * viewing a record whose status is above 0. onKeyDown picks the Back action from it, and
	 * GeoLocalizacao receives it.
	 */
	int novoAlterar = 0;
	
	//Controlar se está visível ou não no fomrulário
	/**
	 * mostrarCpf:
	 * Visibility switches read by onCheckedChanged. They must hold their final values before a
	 * radio button changes, or the person-type fields show the wrong set.
	 */
	private boolean mostrarCnpj = true, mostrarIe = true, mostrarDataFundacao = true, 
			mostrarCpf = true, mostrarRg = true, mostrarDataNascimento = true;
	
	/**
	 * A value of -1 means nothing has been picked yet. Each dialog handler below replaces it with
	 * the clicked position, which is 0 or more.
	 *
     * indexTipoEndereco:
     * Index para posição do valor selecionado nos seletores
	 *
	 * 0-based cursor or array positions of the current selections.
	 *
     * indexUF:
     * Position of the chosen UF in sUF. -1 means none is selected.
	 */
	private int indexUF = -1, indexTipoEndereco = -1, indexTipoAtividade = -1, 
			indexSeletorLivre1 = -1, indexSeletorLivre2 = -1, indexSeletorLivre3 = -1;
	
	/**
	 * Applies an address-type choice: stores the position, reads DESCRICAO from that cursor row
	 * into the label and closes the dialog. onActivityResult also calls it with the position a
	 * selection screen returns, so the position must be a valid row of cTipoEndereco.
	 */
	private final DialogInterface.OnClickListener eventoTipoEndereco = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface di, final int indexTipoEndereco) {
			FrmPreCadastroFormulario.this.indexTipoEndereco = indexTipoEndereco;
			cTipoEndereco.moveToPosition(indexTipoEndereco);
			textTipoEndereco.setText(cTipoEndereco.getString(cTipoEndereco.getColumnIndexOrThrow("DESCRICAO")));
			
			// The null test lets a caller run the handler without a dialog.
			if(di != null) di.dismiss();
		}
	};
	
	/**
	 * Same steps for the activity type, reading DESCRICAO from cTipoAtividade.
	 */
	private final DialogInterface.OnClickListener eventoTipoAtividade = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface di, final int indexTipoAtividade) {
			FrmPreCadastroFormulario.this.indexTipoAtividade = indexTipoAtividade;
			cTipoAtividade.moveToPosition(indexTipoAtividade);
			textTipoAtividade.setText(cTipoAtividade.getString(cTipoAtividade.getColumnIndexOrThrow("DESCRICAO")));
			
			if(di != null) di.dismiss();
		}
	};
	
	/**
	 * UF choice. The position indexes sUF directly because listaUfs was built from sUF in the same
	 * order.
	 */
	private final DialogInterface.OnClickListener eventoUf = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface di, final int indexUF) {
			FrmPreCadastroFormulario.this.indexUF = indexUF;
			
			textUf.setText(sUF[FrmPreCadastroFormulario.this.indexUF]);
			
			if(di != null) di.dismiss();
		}
	};

	/**
	 * Free selector 1 choice. Its label comes from the NOME column, not DESCRICAO.
	 */
	private final DialogInterface.OnClickListener eventoSeletor1 = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface di, final int indexSeletorLivre1) {
			FrmPreCadastroFormulario.this.indexSeletorLivre1 = indexSeletorLivre1;
			cSeletorLivre1.moveToPosition(indexSeletorLivre1);
			textSeletorLivre1.setText(cSeletorLivre1.getString(cSeletorLivre1.getColumnIndexOrThrow("NOME")));
			
			if(di != null) di.dismiss();
		}
	};
	/**
	 * Free selector 2, same steps as selector 1.
	 */
	private final DialogInterface.OnClickListener eventoSeletor2 = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface di, final int indexSeletorLivre2) {
			FrmPreCadastroFormulario.this.indexSeletorLivre2 = indexSeletorLivre2;
			cSeletorLivre2.moveToPosition(indexSeletorLivre2);
			textSeletorLivre2.setText(cSeletorLivre2.getString(cSeletorLivre2.getColumnIndexOrThrow("NOME")));
			
			if(di != null) di.dismiss();
		}
	};
	/**
	 * Free selector 3, same steps as selector 1.
	 */
	private final DialogInterface.OnClickListener eventoSeletor3 = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface di, final int indexSeletorLivre3) {
			FrmPreCadastroFormulario.this.indexSeletorLivre3 = indexSeletorLivre3;
			cSeletorLivre3.moveToPosition(indexSeletorLivre3);
			textSeletorLivre3.setText(cSeletorLivre3.getString(cSeletorLivre3.getColumnIndexOrThrow("NOME")));
			
			if(di != null) di.dismiss();
		}
	};

    // Views

    // Listas

    // Conteúdo de variáveis

    // Eventos dos seletores

    // Configurações

    // Objetos

    // Geolocalizacao

    // Diálogo de progresso da consulta CNPJ e opções do ImageLoader

    // Observações do retorno

    //Debug

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the screen in a fixed order: parameters and database, view binding, visibility
        // by parameter, loading a stored record or making a new code, picker dialogs, GPS, photo
        // and attachment files, and for a new record the CNPJ/CPF dialog. Several steps depend on
        // earlier ones, as noted below.
        super.onCreate(savedInstanceState);

        // Sets the title, icon and layout. Every findViewById call that follows needs this layout,
        // so this line stays before inicializarObjetos.
        setTituloJanela("Pré-Cadastro", R.drawable.ic_pre_cadastro_icone, R.layout.frm_precadastro_formulario);

        // These limits are kept for the photo item screen opened from carregarFotos.
        qtdMaximaFotosPreCadastro = Utilitarios.getParametros().getQuantidadeMaximaFotosPreCadastro();
        qtdMinimaFotosPreCadastro = Utilitarios.getParametros().getQuantidadeMinimaFotosPreCadastro();

        banco = BancoDeDados.getInstance(this);
        // An empty record for a new form. It is replaced by the stored one when an existing record
        // is opened.
        preCadastro = new PreCadastro(banco);
        options = ImageTools.DisplayImagemOptions();

        // Must run before anything below. It opens the lookup cursors and binds every view field
        // this method reads.
        inicializarObjetos();

        // The status panel stays hidden unless preencherCampos shows a sent record.
        llytInfoContainer.setVisibility(View.GONE);

        FloatingActionButton fabSalvar = findViewById(R.id.FrmPreCadastroFormulario_fabSalvar);
        fabSalvar.show();

        FloatingActionButton fabFoto = findViewById(R.id.FrmPreCadastroFormulario_fabFoto);
        // The photo button follows the photo parameter here. A view-only record hides it again
        // further down.
        if (Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro()) {
            fabFoto.show();
        } else {
            fabFoto.hide();
        }
        fabFoto.setOnClickListener(this);
        fabSalvar.setOnClickListener(this);

        llytAnexos.setVisibility(Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro() ? View.VISIBLE : View.GONE);
        llytAnexosContainer.setVisibility(Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro() ? View.VISIBLE : View.GONE);

        // Split on commas and sorted. For example, "SP,MG,RJ" becomes MG, RJ, SP. The sort must
        // happen before preencherCampos, which searches this array.
        String relacao = Utilitarios.getParametros().getRelacaoUFPrecadastro();
        sUF = relacao.split(",");
        Arrays.sort(sUF);

        // With address types, the address input holds only the street (hint Logradouro) and the
        // type is picked apart. Without types, the whole address goes in that input (hint
        // Endereço).
        if (cTipoEndereco.getCount() > 0) {
            llytTipoEndereco.setVisibility(View.VISIBLE);
            ((TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputEndereco)).setHint("Logradouro");
        } else {
            llytTipoEndereco.setVisibility(View.GONE);
            ((TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputEndereco)).setHint("Endereço");
        }

        // With activity types, the picker replaces the free-text activity input. Otherwise the
        // input is shown and the picker hidden.
        if (cTipoAtividade.getCount() > 0) {
            llytTipoAtividade.setVisibility(View.VISIBLE);
            editAtividade.setVisibility(View.GONE);
        } else {
            llytTipoAtividade.setVisibility(View.GONE);
            editAtividade.setVisibility(View.VISIBLE);
        }

        // The selector section shows when any selector has rows, and each selector row shows by
        // its own count.
        llytSeletorLivre.setVisibility((cSeletorLivre1.getCount() + cSeletorLivre2.getCount() + cSeletorLivre3.getCount()) > 0 ? View.VISIBLE : View.GONE);
        llytSeletorLivre1.setVisibility(cSeletorLivre1.getCount() > 0 ? View.VISIBLE : View.GONE);
        llytSeletorLivre2.setVisibility(cSeletorLivre2.getCount() > 0 ? View.VISIBLE : View.GONE);
        llytSeletorLivre3.setVisibility(cSeletorLivre3.getCount() > 0 ? View.VISIBLE : View.GONE);

        // Separator 1 is needed only when selector 1 and a selector below it are shown. Separator
        // 2 is needed only when selectors 2 and 3 are both shown. validarHintColor_api21 can hide
        // them again.
        viewSeparatorLivre1.setVisibility(cSeletorLivre1.getCount() > 0 && (cSeletorLivre2.getCount() > 0 || cSeletorLivre3.getCount() > 0) ? View.VISIBLE : View.GONE);
        viewSeparatorLivre2.setVisibility(cSeletorLivre2.getCount() > 0 && cSeletorLivre3.getCount() > 0 ? View.VISIBLE : View.GONE);

        llytObservacoesRetorno = findViewById(R.id.FrmPreCadastroFormulario_llytObservacoesRetorno);
        textObservacoesRetorno = findViewById(R.id.FrmPreCadastroFormulario_textObservacoesRetorno);

        // Hides fields marked '2' in the required-fields parameter and clears the mostrar flags.
        // It runs before any radio button is checked below, because onCheckedChanged reads those
        // flags.
        validarHintColor_api21();

        Bundle bundle = getIntent().getExtras();
        // Editing path. The record is loaded and the inputs filled before listeners are
        // registered, so the setText and setChecked calls in preencherCampos fire no watcher and
        // no onCheckedChanged.
        if (bundle != null && bundle.containsKey("CODPRECADASTRO")) {
            codPreCadastro = getIntent().getExtras().getString("CODPRECADASTRO");
            // getByCodPrecadastro returns the stored record that replaces the empty one. Every
            // later step reads this object.
            preCadastro = preCadastro.getByCodPrecadastro(codPreCadastro);
            preencherCampos();
            // A status above 0 makes the screen view-only: no save, photo, clear or CEP buttons.
            // No listeners are registered, so pickers and date inputs ignore clicks.
            if (preCadastro.getStatus() > 0) {
                novoAlterar = 2;
                fabSalvar.hide();
                fabFoto.hide();
                btnLimparDataFundacao.setVisibility(View.GONE);
                btnLimparDataNascimento.setVisibility(View.GONE);
                btnBuscarCep.setVisibility(View.GONE);
            } else {
                novoAlterar = 1;
                // An editable record gets the same listeners and masks as a new one, after its
                // values are in place.
                inicializarListenersWatchers();
            }
        } else {
            // New record: listeners first, then a new code from Utilitarios for the current RCA
            // code.
            inicializarListenersWatchers();
            codPreCadastro = Utilitarios.retornarCadastroGeral(banco, Rca.getInstance(banco).getCodRca());
            // Shown now and read back by salvar as the record code.
            textCodigoPreCadastro.setText(codPreCadastro);
            llytObservacoesRetorno.setVisibility(View.GONE);
            novoAlterar = 0;
        }

        // The item lists are built after preencherCampos, so the index fields already point at the
        // loaded choices when the dialogs below take them as pre-checked items.
        listaTiposEndereco = listaTipoEnedereco();
        listaAtividades = listaTipoAtividade();
        listaUfs = listaUf();
        listaSeletorLivre1 = listaSeletorLivre1();
        listaSeletorLivre2 = listaSeletorLivre2();
        listaSeletorLivre3 = listaSeletorLivre3();

        // Each dialog pairs its list with the matching listener field. onClick hands the dialog to
        // the selection widget, and onActivityResult replays screen results through the same
        // listener.
        aTipoEndereco = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerTipoEndereco).setSingleChoiceItems(listaTiposEndereco.toArray(new Spanned[0]), indexTipoEndereco, eventoTipoEndereco).create();
        aTipoAtividade = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerTipoAtividade).setSingleChoiceItems(listaAtividades.toArray(new Spanned[0]), indexTipoAtividade, eventoTipoAtividade).create();
        aUf = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerUf).setSingleChoiceItems(listaUfs.toArray(new Spanned[0]), indexUF, eventoUf).create();
        aSeletorLivre1 = new AlertDialog.Builder(this).setTitle(Utilitarios.getParametros().getLegendaSeletorLivre1()).setSingleChoiceItems(listaSeletorLivre1.toArray(new Spanned[0]), indexSeletorLivre1, eventoSeletor1).create();
        aSeletorLivre2 = new AlertDialog.Builder(this).setTitle(Utilitarios.getParametros().getLegendaSeletorLivre2()).setSingleChoiceItems(listaSeletorLivre2.toArray(new Spanned[0]), indexSeletorLivre2, eventoSeletor2).create();
        aSeletorLivre3 = new AlertDialog.Builder(this).setTitle(Utilitarios.getParametros().getLegendaSeletorLivre2()).setSingleChoiceItems(listaSeletorLivre3.toArray(new Spanned[0]), indexSeletorLivre3, eventoSeletor3).create();

        // Only a new record gets a default type. Listeners are registered on this path, so
        // checking Jurídica runs onCheckedChanged and shows the company inputs.
        if (novoAlterar == 0) {
            rbJuridica.setChecked(true);
        }

        // GPS is recorded for parameter values 1 and 2. Position values come from the intent
        // extras and stay at zero or null when there are no extras.
        if (Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 1
                || Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2) {
            geolocalizacao = new GeoLocalizacao(4, novoAlterar, banco);
            Date dataHoraGPS = null;
            Date dataHoraInicio = null;
            double latitude = 0, longitude = 0, altitude = 0;
            float velocidade = 0, bussula = 0, precisao = 0;
            if (bundle != null) {
                dataHoraGPS = (Date) bundle.getSerializable("DATA_HORA_GPS");
                latitude = bundle.getDouble("LATITUDE");
                longitude = bundle.getDouble("LONGITUDE");
                altitude = bundle.getDouble("ALTITUDE");
                velocidade = bundle.getFloat("VELOCIDADE");
                bussula = bundle.getFloat("BUSSULA");
                precisao = bundle.getFloat("PRECISAO");
                dataHoraInicio = (Date) bundle.getSerializable("DATAHORA_INICIO");
            }
            // Uses the code shown in textCodigoPreCadastro, which both paths above have set.
            geolocalizacao.registrarPreCadastro(
                    dataHoraGPS,
                    longitude,
                    latitude,
                    textCodigoPreCadastro.getText().toString(),
                    altitude,
                    velocidade,
                    bussula,
                    precisao,
                    Utilitarios.gpsProvider,
                    dataHoraInicio);
            // Writes GPS debug text into textDebug.
            geolocalizacao.debug(textDebug);
        }

        //Copia os arquivos da pasta de captura para a pasta temporária usada no pré cadastro
        String[] arquivos = retornarArquivosCapturas(PathUtils.getPastaArquivosCaptura());

        //Limpar pasta TMP antes de preencher novamente
        PathUtils.limparPastas();

        // Copies each stored photo of this record into TMP, skipping silently a copy that fails.
        // TMP becomes the working set that the photo list, the photo limits and salvarCapturas
        // read.
        for (String arquivo : arquivos) {
            File file = new File(PathUtils.getPastaArquivosCaptura() + arquivo);
            if (file.exists()) {
                try {
                    FileCopy.copy(file.getPath(), PathUtils.getPastaArquivosTMP());
                } catch (IOException e) {
                }
            }
        }

        // The photo section shows only when TMP holds at least one photo of this record.
        if (Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro()) {
            String[] FotosTemp = retornarArquivosCapturas(PathUtils.getPastaArquivosTMP());
            if (FotosTemp != null) {
                boolean temImagens = FotosTemp.length > 0;
                llytAnexos.setVisibility(temImagens ? View.VISIBLE : View.GONE);
                llytAnexosContainer.setVisibility(temImagens ? View.VISIBLE : View.GONE);
            }
        }

        // When the online module check fails, its dialog closes the screen and the rest of this
        // setup is skipped, including the CNPJ progress dialog and the picker error icons.
        if (!verificarModuloOnline()) {
            return;
        }
        // Order matters here. Photos are listed first. The attachment rows are built before stored
        // attachments are copied into TMP, and then every row is previewed from TMP.
        carregarFotos(false);
        carregarArquivosAnexo();
        recuperarArquivosAnexo();
        atualizarPreviewTodosAnexos();

        // The CNPJ/CPF dialog opens only for a new record, when the document inputs are not hidden
        // and the offline parameter is off.
        if (novoAlterar == 0 && (mostrarCnpj || mostrarCpf) && !Utilitarios.getParametros().isRealizaPrecadastroOffline()) {
            carregarPequisaCnpj();
        }


        // Created after the dialog above is shown. The lookups that use it start only from that
        // dialog's Ok button, so the progress dialog exists by then.
        pDialogCNPJ = ProgressBarCreator.getProgressDialogTransparente(this);
        // Returning true consumes every key, so Back cannot close it while a lookup runs.
        pDialogCNPJ.setOnKeyListener((dialog, keyCode, event) -> true);
        pDialogCNPJ.setCanceledOnTouchOutside(false);

        // Copies each input's visibility to its TextInputLayout, so an input hidden above leaves
        // no empty label behind.
        ajustarVisibilidadeTextInput();

        // Picker error icons, all hidden at the start. validarDados_v2 shows them, and a click on
        // the picker row hides its icon again.
        llytTipoEnderecoError = findViewById(R.id.FrmPreCadastroFormulario_llytTipoError);
        llytTipoAtividadeError = findViewById(R.id.FrmPreCadastroFormulario_llytTipoAtividadeError);
        llytUfError = findViewById(R.id.FrmPreCadastroFormulario_llytUfError);
        llytSeletorLivre1Error = findViewById(R.id.FrmPreCadastroFormulario_llytSeletorLivre1Error);
        llytSeletorLivre2Error = findViewById(R.id.FrmPreCadastroFormulario_llytSeletorLivre2Error);
        llytSeletorLivre3Error = findViewById(R.id.FrmPreCadastroFormulario_llytSeletorLivre3Error);

        llytTipoEnderecoError.setVisibility(View.GONE);
        llytTipoAtividadeError.setVisibility(View.GONE);
        llytUfError.setVisibility(View.GONE);
        llytSeletorLivre1Error.setVisibility(View.GONE);
        llytSeletorLivre2Error.setVisibility(View.GONE);
        llytSeletorLivre3Error.setVisibility(View.GONE);
    }


    private void inserirMascara(EditText editText, String pMascara) {

        if (!pMascara.isEmpty()) {
            if (pMascara.toUpperCase().contains("D")) {
                // coloca máscara decimal
                String[] split = pMascara.split(",");

                int intPart = 0, decimalPart = 0;

                if (split.length > 0) {
                    intPart = split[0].trim().length();
                }

                if (split.length > 1) {
                    decimalPart = split[1].trim().length();
                }

                // setFilters replaces any filter set before, such as the 18-character limit that
                // editCnpj gets in inicializarObjetos.
                editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(decimalPart, intPart)});
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));
            } else if (pMascara.toUpperCase().contains("I")) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pMascara.length())});
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            } else {
                // The mask watcher is added, not swapped, so each call adds another watcher to the
                // input.
                editText.addTextChangedListener(MaskEditUtil.mask(editText, pMascara));
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pMascara.length())});
            }
        }
    }

    /**
     * Asks for a CNPJ or CPF before a new record is filled. Cancel closes the screen. Ok strips
     * punctuation, sets the person type and document from the length, then runs validarCnpjCpf
     * with a listener that reopens this dialog. An invalid number, a duplicate or a failed check
     * therefore brings the user back here.
     */
    private void carregarPequisaCnpj() {
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextInputEditText editCnpjCpf;
        final View v = li.inflate(R.layout.frm_precadastro_pesquisar_cnpj_cpf, null);
        editCnpjCpf = v.findViewById(R.id.FrmPreCadastroFormulario_editCnpjCpf);
        // 18 characters fit a punctuated CNPJ written as NN.NNN.NNN/NNNN-NN. The uppercase filter
        // lets letters through as capitals.
        editCnpjCpf.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), new InputFilterAlphanumericUppercase()});


        Dialog dialog = new AlertDialog.Builder(this)
                .setView(v)
                .setTitle(R.string.tituloAlertPreCadastroConsultaCNPJ)

                .setNegativeButton("Cancelar", (dialog1, which) -> finish())

                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TextInputEditText editPesquisa = v.findViewById(R.id.FrmPreCadastroFormulario_editCnpjCpf);
                        editPesquisa.requestFocus();
                        // Removes -, ., / and backslash. For example, "123.456.789-09" becomes
                        // "12345678909", 11 characters, so it is checked as a CPF.
                        String doc = editPesquisa.getText().toString()
                                .replace("-", "")
                                .replace(".", "")
                                .replace("/", "")
                                .replace("\\", "")
                                .toUpperCase();

                        // Listener que reabre o diálogo de consulta
                        DialogInterface.OnClickListener onCancelListener = (dialogCancelar, cancelarWhich) -> {
                            // Apenas recarrega o diálogo de consulta
                            carregarPequisaCnpj();
                        };

                        // Only 11 characters is taken as a CPF and 14 as a CNPJ. A number that
                        // passes fills its input and checks its type. An invalid number or any
                        // other length clears both inputs and falls back to Jurídica.
                        if (doc.length() == 11) {
                            // CPF
                            boolean isCpf = Calculos.validarCPF(doc);
                            if (isCpf) {
                                rbFisica.setChecked(true);
                                rbJuridica.setChecked(false);
                                editCpf.setText(doc);
                                editCnpj.setText("");
                            } else {
                                // Quando o CPF é inválido, marcar Jurídica
                                rbJuridica.setChecked(true);
                                rbFisica.setChecked(false);
                                editCnpj.setText("");
                                editCpf.setText("");
                            }
                        } else if (doc.length() == 14) {
                            // CNPJ
                            boolean isCnpj = Calculos.validarCNPJ(doc);
                            if (isCnpj) {
                                rbJuridica.setChecked(true);
                                rbFisica.setChecked(false);
                                editCnpj.setText(doc);
                                editCpf.setText("");
                            } else {
                                // Quando o CNPJ é inválido, marcar Jurídica
                                rbJuridica.setChecked(true);
                                rbFisica.setChecked(false);
                                editCnpj.setText("");
                                editCpf.setText("");
                            }
                        } else {
                            // comprimento inválido
                            rbJuridica.setChecked(true);
                            rbFisica.setChecked(false);
                            editCnpj.setText("");
                            editCpf.setText("");
                        }

                        // Chama validarCnpjCpf com o listener onCancelListener
                        validarCnpjCpf(onCancelListener);
                    }
                })
                .create();

        // Tapping outside does not close it, so the user must choose Ok or Cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

	// PRIVATE

	// CLIENTE	

	// Lookup by CNPJ/CPF, both in the client base and in the prospect table.
	public boolean validarCnpjCpfCadastrado(DialogInterface.OnClickListener buttonListener) {
		// Returns true only when the document of the checked type is valid and was found neither
		// among local clients nor among other local pre-registrations. Each failure opens a dialog
		// whose button runs buttonListener, then returns false. With neither radio button checked
		// it returns true without any check.
		if (rbFisica.isChecked()) {
			// Punctuation is stripped, so the lookups get the same digits-only form that
			// carregarPequisaCnpj produces.
			String cpf = editCpf.getText().toString().replace("-", "")
					.replace(".", "").replace("/", "").replace("\\", "");

			if (!validarCNPJ_CPF(cpf)) {
				// From the CNPJ dialog, this button reopens that dialog. From the save button
				// buttonListener is null, and the dialog just closes.
				AlertDialogCreator.AlertErro(this, "Número CNPJ/CPF inválido!", buttonListener).setTitle(R.string.tituloAlertErrorCNPJCPFInvalido);
				return false;
			}

			// A client with this number is shown with its group description as kind 4, and the
			// caller stops.
			ClienteBase mCliente = Clientes.getClienteByCNPJCPF(banco, cpf);

			if (mCliente != null) {
				GrupoClienteBase mGrupoCliente = GruposClientes.getGrupoByCod(banco, mCliente.getCodGrupoCliente());

				carregarCliente(mCliente.getCodCliente(), null, mCliente.getRazaoSocial(), mCliente.getNomeFantasia(), mCliente.getCidade(), mCliente.getUf(), cpf, buttonListener, false, 4, mGrupoCliente.getDescricao(), "Grupo de Clientes");
				return false;
			}

			// The current record's code and true are passed to the lookup. A match is shown with
			// its registration date as kind 5.
			PreCadastro mPreCadastro = PreCadastro.getPreCadastroByCNPJCPF(banco, cpf, preCadastro.getCodPreCadastro(), true);

			if (mPreCadastro != null) {
				SimpleDateFormatThreadSafe df = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

				carregarCliente(mPreCadastro.getCodPreCadastro(), null, mPreCadastro.getRazaoSocial(), mPreCadastro.getNomeFantasia(), mPreCadastro.getCidade(), mPreCadastro.getUf(), cpf, buttonListener, false, 5, df.format(mPreCadastro.getDataPreCadastro()), "Data de Cadastro");
				return false;
			}
		} else if (rbJuridica.isChecked()) {
			// Same checks for a company, using the CNPJ input.
			String cnpj = editCnpj.getText().toString().replace("-", "")
					.replace(".", "").replace("/", "").replace("\\", "");

			if (!validarCNPJ_CPF(cnpj)) {
				AlertDialogCreator.AlertErro(this, "Número CNPJ/CPF inválido!", buttonListener).setTitle(R.string.tituloAlertErrorCNPJCPFInvalido);
				return false;
			}

			ClienteBase mCliente = Clientes.getClienteByCNPJCPF(banco, cnpj);

			if (mCliente != null) {
				GrupoClienteBase mGrupoCliente = GruposClientes.getGrupoByCod(banco, mCliente.getCodGrupoCliente());

				carregarCliente(mCliente.getCodCliente(), null, mCliente.getRazaoSocial(), mCliente.getNomeFantasia(), mCliente.getCidade(), mCliente.getUf(), cnpj, buttonListener, false, 4, mGrupoCliente.getDescricao(), "Grupo de Clientes");
				return false;
			}

			PreCadastro mPreCadastro = PreCadastro.getPreCadastroByCNPJCPF(banco, cnpj, preCadastro.getCodPreCadastro(), true);

			if (mPreCadastro != null) {
				SimpleDateFormatThreadSafe df = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

				carregarCliente(mPreCadastro.getCodPreCadastro(), null, mPreCadastro.getRazaoSocial(), mPreCadastro.getNomeFantasia(), mPreCadastro.getCidade(), mPreCadastro.getUf(), cnpj, buttonListener, false, 5, df.format(mPreCadastro.getDataPreCadastro()), "Data de Cadastro");
				return false;
			}
		}

		return true;
	}

	// Captured files belonging to this prospect, sorted by name.
	private String[] retornarArquivosCapturas(String path) {
		// Copied into a final local so the filter lambda can read it. A name matches when its text
		// up to the first underscore equals the code. For code 123, "123_<stamp>.JPG" matches,
		// while "ANEXO_123_4.pdf" and "1234_<stamp>.JPG" do not.
		final String codPreCadastro = this.codPreCadastro;

		String[] files = new File(path).list(
				(dir, name) -> {
					String[] aNome = name.split("_");
					return aNome[0].equals(codPreCadastro);
				});

		// File.list gives null when the folder cannot be listed, and that null reaches the caller.
		// Sorting by name puts photos in time order, because they share the prefix and the stamp
		// has a fixed width.
		if (files != null) {
			Arrays.sort(files);
		}

		return files;
	}

	// Attachments belonging to this prospect, read from the ANEXO_<index>_<place> file name.
	private String[] retornarArquivosAnexos(String path) {
		// Matches names whose first two underscore parts are ANEXO and the code, such as
		// "ANEXO_123_7.pdf" for code 123.
		final String index = this.codPreCadastro;

		try {
			String[] files = new File(path).list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					String[] aNome = filename.split("_");
					return aNome.length > 1 && aNome[0].equals("ANEXO") && aNome[1].equals(index);
				}
			});
			// When the folder cannot be listed, sorting the null result throws and the catch
			// returns an empty array, so this method does not return null.
			Arrays.sort(files);
			return files;
		} catch (Exception e) {
			return new String[0];
		}
	}

	// Strips the extension from the attachment file name to recover its associated place code.
	private String retornarCodCampoAnexo(String fileName) {
		// Example: "ANEXO_123_7.pdf" splits into ANEXO, 123 and 7.pdf and returns "7". A name of
		// another record, a name with fewer than three parts, or any exception gives an empty
		// string.
		try {
			String[] fileNameParts = fileName.split("_");

			if (fileNameParts.length >= 3) {
				String index = this.codPreCadastro;

				if (fileNameParts[0].equals("ANEXO") && fileNameParts[1].equals(index)) {
					String numFilePart = fileNameParts[2];
					int posPonto = numFilePart.lastIndexOf('.');
					return posPonto > 0 ? numFilePart.substring(0, posPonto) : numFilePart;
				}
			}
		} catch (Exception e) {

		}

		return "";
	}

	/**
	 * Returns the current time as a 14-digit yyyyMMddHHmmss stamp for file names. It stores the
	 * same instant in dataHoraCaptura, which the camera result later prints on the photo.
	 */
	private String getIndexArquivo() {
		dataHoraCaptura = new Date();

		SimpleDateFormatThreadSafe df = new SimpleDateFormatThreadSafe("yyyyMMddHHmmss");
		return df.format(this.dataHoraCaptura);
	}

	/**
	 * Reads every DESCRICAO of cTipoEndereco, parsed as HTML, in cursor order, so a list position
	 * equals the cursor row. An empty cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaTipoEnedereco() {
		cTipoEndereco.moveToPosition(0);
		ArrayList<Spanned> sarray = new ArrayList<>();
		// moveToFirst returns false on an empty cursor, which skips the loop.
		if (cTipoEndereco.moveToFirst()) {
			do {
				sarray.add(Html.fromHtml(cTipoEndereco.getString(cTipoEndereco.getColumnIndexOrThrow("DESCRICAO"))));
			} while (cTipoEndereco.moveToNext());
		}

		return sarray;
	}

	/**
	 * Same as the address list, reading the NOME column of free selector 1.
	 */
	private ArrayList<Spanned> listaSeletorLivre1() {
		cSeletorLivre1.moveToPosition(0);
		ArrayList<Spanned> sarray = new ArrayList<>();
		if (cSeletorLivre1.moveToFirst()) {
			do {
				sarray.add(Html.fromHtml(cSeletorLivre1.getString(cSeletorLivre1.getColumnIndexOrThrow("NOME"))));
			} while (cSeletorLivre1.moveToNext());
		}

		return sarray;
	}

	/**
	 * Same as the address list, reading the NOME column of free selector 2.
	 */
	private ArrayList<Spanned> listaSeletorLivre2() {
		cSeletorLivre2.moveToPosition(0);
		ArrayList<Spanned> sarray = new ArrayList<>();
		if (cSeletorLivre2.moveToFirst()) {
			do {
				sarray.add(Html.fromHtml(cSeletorLivre2.getString(cSeletorLivre2.getColumnIndexOrThrow("NOME"))));
			} while (cSeletorLivre2.moveToNext());
		}

		return sarray;
	}

	/**
	 * Same as the address list, reading the NOME column of free selector 3.
	 */
	private ArrayList<Spanned> listaSeletorLivre3() {
		cSeletorLivre3.moveToPosition(0);
		ArrayList<Spanned> sarray = new ArrayList<>();
		if (cSeletorLivre3.moveToFirst()) {
			do {
				sarray.add(Html.fromHtml(cSeletorLivre3.getString(cSeletorLivre3.getColumnIndexOrThrow("NOME"))));
			} while (cSeletorLivre3.moveToNext());
		}

		return sarray;
	}

	/**
	 * Same as the address list, reading DESCRICAO from the activity types.
	 */
	private ArrayList<Spanned> listaTipoAtividade() {
		cTipoAtividade.moveToPosition(0);
		ArrayList<Spanned> sarray = new ArrayList<>();
		if (cTipoAtividade.moveToFirst()) {
			do {
				sarray.add(Html.fromHtml(cTipoAtividade.getString(cTipoAtividade.getColumnIndexOrThrow("DESCRICAO"))));
			} while (cTipoAtividade.moveToNext());
		}

		return sarray;
	}

	/**
	 * One entry per sorted sUF code, so an entry's position is its sUF index.
	 */
	private ArrayList<Spanned> listaUf() {
		ArrayList<Spanned> sarray = new ArrayList<>();

		for (String uf : sUF) {
			sarray.add(Html.fromHtml(uf));
		}

		return sarray;
	}

	/**
	 * Opens a date picker preset to the date in the input, or to today when the input is empty,
	 * and writes the chosen date back as dd/MM/yyyy.
	 */
	private void exibirDatePickerDialogDataFundacao() {
		DatePickerDialog.OnDateSetListener onDateSet = (view, year, monthOfYear, dayOfMonth) -> {
			// monthOfYear is 0-based, hence the +1. Day 5 with month index 2 becomes "05" and
			// "03", and the year is padded to four digits.
			String o = String.format("%02d", dayOfMonth);
			o += "/" + String.format("%02d", monthOfYear + 1);
			o += "/" + String.format("%04d", year);

			editDataFundacao.setText(o);
		};

		String data = editDataFundacao.getText().toString();
		if (data == null || data.equalsIgnoreCase("")) {
			data = brSdf.format(new Date());
		}

		// Cuts the dd/MM/yyyy text by position: characters 0-1 are the day, 3-4 the month and 6
		// onward the year. Text in any other shape makes parseInt or substring throw.
		int dia = Integer.parseInt(data.substring(0, 2));
		int mes = Integer.parseInt(data.substring(3, 5));
		int ano = Integer.parseInt(data.substring(6));

		// The month goes back to 0-based for the picker.
		DatePickerDialog picker = new DatePickerDialog(this, onDateSet, ano, mes - 1, dia);
		picker.show();
	}

	/**
	 * Same as the foundation-date picker, for the birth-date input.
	 */
	private void exibirDatePickerDialogDataNascimento() {
		DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String o = String.format("%02d", dayOfMonth);
				o += "/" + String.format("%02d", monthOfYear + 1);
				o += "/" + String.format("%04d", year);

				editDataNascimento.setText(o);
			}
		};

		String data = editDataNascimento.getText().toString();
		if (data == null || data.equalsIgnoreCase("")) {
			data = brSdf.format(new Date());
		}

		int dia = Integer.parseInt(data.substring(0, 2));
		int mes = Integer.parseInt(data.substring(3, 5));
		int ano = Integer.parseInt(data.substring(6));

		DatePickerDialog picker = new DatePickerDialog(this, onDateSet, ano, mes - 1, dia);
		picker.show();
	}

	// ========== VALIDACAO
	private boolean validarCNPJ_CPF(String value) {
		// Valid only when the length and the checked type agree: 11 digits with Física go to
		// validarCPF, and 14 with Jurídica go to validarCNPJ. For example, 14 digits with Física
		// checked are rejected without any digit check.
		value = value.replace("-", "").replace(".", "").replace("/", "").replace("\\", "");

		if (value.length() == 11 && rbFisica.isChecked()) {
			return Calculos.validarCPF(value);
		} else if (value.length() == 14 && rbJuridica.isChecked()) {
			return Calculos.validarCNPJ(value);
		}

		return false;
	}

	/**
	 * Returns true when the text has any character other than ASCII letters, digits, @, period and
	 * space. For example, "a-b" and "ç" give true, while "a.b@c 1" gives false. afterTextChanged
	 * passes only the last typed character.
	 */
	private boolean validarFiltroBusca(String filtro) {
		Pattern pattern = Pattern.compile("[^A-Za-z0-9@. ]");
		Matcher matcher = pattern.matcher(filtro);
		boolean possuiEspecial = matcher.find();

		return possuiEspecial;
	}

    /**
     * Checks the inputs against the required-fields parameter, where '1' at a position marks that
     * field as required. Each missing field gets an error mark and its name goes into a list. At
     * the end, one dialog reports the count and can list the names. Returns true when nothing is
     * missing. The parameter must have at least 43 characters, because positions up to 42 are
     * read.
     */
    private boolean validarDados_v2() {
        // Cleans the inputs first, so a field holding only spaces or invisible characters counts
        // as empty.
        sanitizarCampos();
        // This dialog is used only for the person-type message below. The count dialog is built
        // anew.
        AlertDialog aDialog = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertCampoNaoPreenchido).setPositiveButton("Ok", null).create();

        int countIncompletude = 0;
        List<String> CamposComError = new ArrayList<String>();
        // Each position holds '1' when the matching field is required
        char[] camposObrigatorios = Utilitarios.getParametros().getCamposObrigatoriosPreCadastro().toCharArray();

        // Position map used below: 0 razão social, 1 nome fantasia, 2 CEP, 3 address and address
        // type, 4 number, 5 complement, 6 bairro, 7 city, 8 UF, 9 IBGE code, 10-12 phone 1, 13-15
        // phone 2, 16-17 fax, 18 e-mail, 19 buyer, 20 activity, 21 checkout, 22 person type, 23
        // both dates, 24 CNPJ/CPF, 25 IE/RG, 26 municipal, 27 producer, 28 notes, 29 delivery
        // reference, 30-35 references, 36-39 free fields, 40-42 free selectors.
        if (editRazaoSocial.getText().toString().trim().isEmpty() && camposObrigatorios[0] == '1') {
            countIncompletude++;
            editRazaoSocial.setError("Campo obrigatório");
            CamposComError.add(editRazaoSocial.getHint().toString());
        }
        if (editNomeFantasia.getText().toString().trim().isEmpty() && camposObrigatorios[1] == '1') {
            countIncompletude++;
            editNomeFantasia.setError("Campo obrigatório");
            CamposComError.add(editNomeFantasia.getHint().toString());
        }
        if (editCep.getText().toString().trim().isEmpty() && camposObrigatorios[2] == '1') {
            countIncompletude++;
            editCep.setError("Campo obrigatório");
            CamposComError.add(editCep.getHint().toString());
        }
        if (editEndereco.getText().toString().trim().isEmpty() && camposObrigatorios[3] == '1') {
            countIncompletude++;
            editEndereco.setError("Campo obrigatório");
            CamposComError.add(editEndereco.getHint().toString());
        }
        // The address type shares position 3 with the address and is checked only when types
        // exist. An index of -1 means no pick was made.
        if (cTipoEndereco.getCount() > 0 && indexTipoEndereco < 0 && camposObrigatorios[3] == '1') {
            countIncompletude++;
            llytTipoEnderecoError.setVisibility(View.VISIBLE);
            CamposComError.add("Tipo de endereço");
        }
        if (editNumero.getText().toString().trim().isEmpty() && camposObrigatorios[4] == '1') {
            countIncompletude++;
            editNumero.setError("Campo obrigatório");
            CamposComError.add(editNumero.getHint().toString());
        }
        if (editComplemento.getText().toString().trim().isEmpty() && camposObrigatorios[5] == '1') {
            countIncompletude++;
            editComplemento.setError("Campo obrigatório");
            CamposComError.add(editComplemento.getHint().toString());
        }
        if (editBairro.getText().toString().trim().isEmpty() && camposObrigatorios[6] == '1') {
            countIncompletude++;
            editBairro.setError("Campo obrigatório");
            CamposComError.add(editBairro.getHint().toString());
        }
        if (editCidade.getText().toString().trim().isEmpty() && camposObrigatorios[7] == '1') {
            countIncompletude++;
            editCidade.setError("Campo obrigatório");
            CamposComError.add(editCidade.getHint().toString());
        }
        // indexUF is negative when nothing was picked or when a lookup's UF was not found in sUF.
        if (indexUF < 0 && camposObrigatorios[8] == '1') {
            countIncompletude++;
            llytUfError.setVisibility(View.VISIBLE);
            CamposComError.add("UF");
        }
        if (editCodIbge.getText().toString().trim().isEmpty() && camposObrigatorios[9] == '1') {
            countIncompletude++;
            editCodIbge.setError("Campo obrigatório");
            CamposComError.add(editCodIbge.getHint().toString());
        }
        if (editDdd1.getText().toString().trim().isEmpty() && camposObrigatorios[10] == '1') {
            countIncompletude++;
            editDdd1.setError("Campo obrigatório");
            CamposComError.add(editDdd1.getHint().toString());
        }
        if (editFone1.getText().toString().trim().isEmpty() && camposObrigatorios[11] == '1') {
            countIncompletude++;
            editFone1.setError("Campo obrigatório");
            CamposComError.add(editFone1.getHint().toString());
        }
        if (editFone1Complemento.getText().toString().trim().isEmpty() && camposObrigatorios[12] == '1') {
            countIncompletude++;
            editFone1Complemento.setError("Campo obrigatório");
            CamposComError.add(editFone1Complemento.getHint().toString());
        }
        if (editDdd2.getText().toString().trim().isEmpty() && camposObrigatorios[13] == '1') {
            countIncompletude++;
            editDdd2.setError("Campo obrigatório");
            CamposComError.add(editDdd2.getHint().toString());
        }
        if (editFone2.getText().toString().trim().isEmpty() && camposObrigatorios[14] == '1') {
            countIncompletude++;
            editFone2.setError("Campo obrigatório");
            CamposComError.add(editFone2.getHint().toString());
        }
        if (editFone2Complemento.getText().toString().trim().isEmpty() && camposObrigatorios[15] == '1') {
            countIncompletude++;
            editFone2Complemento.setError("Campo obrigatório");
            CamposComError.add(editFone2Complemento.getHint().toString());
        }
        if (editDddFax.getText().toString().trim().isEmpty() && camposObrigatorios[16] == '1') {
            countIncompletude++;
            editDddFax.setError("Campo obrigatório");
            CamposComError.add(editDddFax.getHint().toString());
        }
        if (editFoneFax.getText().toString().trim().isEmpty() && camposObrigatorios[17] == '1') {
            countIncompletude++;
            editFoneFax.setError("Campo obrigatório");
            CamposComError.add(editFoneFax.getHint().toString());
        }
        // In every other case, the input is replaced by whatever limparValidarEmail returns for
        // its text.
        if (Calculos.limparValidarEmail(editEmail.getText().toString()) == null && camposObrigatorios[18] == '1') {
            countIncompletude++;
            editEmail.setError("Campo obrigatório");
            CamposComError.add(editEmail.getHint().toString());
        } else {
            editEmail.setText(Calculos.limparValidarEmail(editEmail.getText().toString()));
        }
        if (editComprador.getText().toString().trim().isEmpty() && camposObrigatorios[19] == '1') {
            countIncompletude++;
            editComprador.setError("Campo obrigatório");
            CamposComError.add(editComprador.getHint().toString());
        }
        // With activity types present the picker is checked, otherwise the free-text activity
        // input. Both use position 20.
        if (cTipoAtividade.getCount() > 0) {
            if (indexTipoAtividade < 0 && camposObrigatorios[20] == '1') {
                countIncompletude++;
                llytTipoAtividadeError.setVisibility(View.VISIBLE);
                CamposComError.add("Tipo de Atividade");
            }
        } else {
            if (editAtividade.getText().toString().trim().isEmpty() && camposObrigatorios[20] == '1') {
                countIncompletude++;
                editAtividade.setError("Campo obrigatório");
                CamposComError.add(editAtividade.getHint().toString());
            }
        }
        if (editNumCheckout.getText().toString().trim().isEmpty() && camposObrigatorios[21] == '1') {
            countIncompletude++;
            editNumCheckout.setError("Campo obrigatório");
            CamposComError.add(editNumCheckout.getHint().toString());
        }
        boolean sePessoaFisicaDataNascimentoObrigatorio = Utilitarios.getParametros().isSePessoaFisicaDataNascimentoObrigatorio();
        boolean seJuridicaInscricaoEstadualObrigatorio = Utilitarios.getParametros().isSeJuridicaInscricaoEstadualObrigatorio();

        // With neither radio button checked, validation stops here with its own dialog, before the
        // count dialog. This happens when the person type is required or either type-based rule is
        // on.
        if (!rbFisica.isChecked() && !rbJuridica.isChecked() && (camposObrigatorios[22] == '1' || sePessoaFisicaDataNascimentoObrigatorio || seJuridicaInscricaoEstadualObrigatorio)) {
            aDialog.setMessage("Valor inválido para o campo: [Dados Fiscais] FÍSICO/JURIDÍCO!");
            aDialog.show();
            rbFisica.requestFocus();
            return false;
        }
        // Position 23 covers both dates. The foundation date counts only for Jurídica, and the
        // birth date only for Física, where the birth-date parameter can also require it.
        if (editDataFundacao.getText().toString().trim().isEmpty() && camposObrigatorios[23] == '1' && rbJuridica.isChecked()) {
            countIncompletude++;
            editDataFundacao.setError("Campo obrigatório");
            CamposComError.add(editDataFundacao.getHint().toString());
        }
        if (editDataNascimento.getText().toString().trim().isEmpty() && rbFisica.isChecked() && (camposObrigatorios[23] == '1' || sePessoaFisicaDataNascimentoObrigatorio)) {
            countIncompletude++;
            editDataNascimento.setError("Campo obrigatório");
            CamposComError.add(editDataNascimento.getHint().toString());
        }
        // The document has to pass validarCNPJ_CPF, not just be filled, so a wrong length or a
        // rejected number is counted too.
        if (rbJuridica.isChecked() && camposObrigatorios[24] == '1') {
            if (!validarCNPJ_CPF(editCnpj.getText().toString())) {
                countIncompletude++;
                editCnpj.setError("Campo obrigatório");
                CamposComError.add(editCnpj.getHint().toString());
            }
        }
        if (rbFisica.isChecked() && camposObrigatorios[24] == '1') {
            if (!validarCNPJ_CPF(editCpf.getText().toString())) {
                countIncompletude++;
                editCpf.setError("Campo obrigatório");
                CamposComError.add(editCpf.getHint().toString());
            }
        }
        // Position 25 covers the state registration for Jurídica and the RG for Física. For
        // Jurídica the IE parameter can also require it.
        if (editInscricaoEstadual.getText().toString().trim().isEmpty() && rbJuridica.isChecked() && (camposObrigatorios[25] == '1' || seJuridicaInscricaoEstadualObrigatorio)) {
            countIncompletude++;
            editInscricaoEstadual.setError("Campo obrigatório");
            CamposComError.add(editInscricaoEstadual.getHint().toString());
        }
        if (editRg.getText().toString().trim().isEmpty() && camposObrigatorios[25] == '1' && rbFisica.isChecked()) {
            countIncompletude++;
            editRg.setError("Campo obrigatório");
            CamposComError.add(editRg.getHint().toString());
        }
        if (editInscricaoMunicipal.getText().toString().trim().isEmpty() && camposObrigatorios[26] == '1') {
            countIncompletude++;
            editInscricaoMunicipal.setError("Campo obrigatório");
            CamposComError.add(editInscricaoMunicipal.getHint().toString());
        }
        if (editInscricaoProdutor.getText().toString().trim().isEmpty() && camposObrigatorios[27] == '1') {
            countIncompletude++;
            editInscricaoProdutor.setError("Campo obrigatório");
            CamposComError.add(editInscricaoProdutor.getHint().toString());
        }
        if (editObservacoes.getText().toString().trim().isEmpty() && camposObrigatorios[28] == '1') {
            countIncompletude++;
            editObservacoes.setError("Campo obrigatório");
            CamposComError.add(editObservacoes.getHint().toString());
        } else {
            editObservacoes.setText(editObservacoes.getText().toString().replace('\n', ' '));
            editObservacoes.setText(editObservacoes.getText().toString().replace('\r', ' '));
        }
        if (editReferenciasEntrega.getText().toString().trim().isEmpty() && camposObrigatorios[29] == '1') {
            countIncompletude++;
            editReferenciasEntrega.setError("Campo obrigatório");
            CamposComError.add(editReferenciasEntrega.getHint().toString());
        } else {
            editReferenciasEntrega.setText(editReferenciasEntrega.getText().toString().replace('\n', ' '));
            editReferenciasEntrega.setText(editReferenciasEntrega.getText().toString().replace('\r', ' '));
        }
        if (editReferencias1.getText().toString().trim().isEmpty() && camposObrigatorios[30] == '1') {
            countIncompletude++;
            editReferencias1.setError("Campo obrigatório");
            CamposComError.add(editReferencias1.getHint().toString());
        }
        if (editReferencias1Fone.getText().toString().trim().isEmpty() && camposObrigatorios[31] == '1') {
            countIncompletude++;
            editReferencias1Fone.setError("Campo obrigatório");
            CamposComError.add(editReferencias1Fone.getHint().toString());
        }
        if (editReferencias2.getText().toString().trim().isEmpty() && camposObrigatorios[32] == '1') {
            countIncompletude++;
            editReferencias2.setError("Campo obrigatório");
            CamposComError.add(editReferencias2.getHint().toString());
        }
        if (editReferencias2Fone.getText().toString().trim().isEmpty() && camposObrigatorios[33] == '1') {
            countIncompletude++;
            editReferencias2Fone.setError("Campo obrigatório");
            CamposComError.add(editReferencias2Fone.getHint().toString());
        }
        if (editReferencias3.getText().toString().trim().isEmpty() && camposObrigatorios[34] == '1') {
            countIncompletude++;
            editReferencias3.setError("Campo obrigatório");
            CamposComError.add(editReferencias3.getHint().toString());
        }
        if (editReferencias3Fone.getText().toString().trim().isEmpty() && camposObrigatorios[35] == '1') {
            countIncompletude++;
            editReferencias3Fone.setError("Campo obrigatório");
            CamposComError.add(editReferencias3Fone.getHint().toString());
        }
        if (editCampoLivre1.getText().toString().trim().isEmpty() && camposObrigatorios[36] == '1') {
            countIncompletude++;
            editCampoLivre1.setError("Campo obrigatório");
            CamposComError.add(editCampoLivre1.getHint().toString());
        }
        if (editCampoLivre2.getText().toString().trim().isEmpty() && camposObrigatorios[37] == '1') {
            countIncompletude++;
            editCampoLivre2.setError("Campo obrigatório");
            CamposComError.add(editCampoLivre2.getHint().toString());
        }
        if (editCampoLivre3.getText().toString().trim().isEmpty() && camposObrigatorios[38] == '1') {
            countIncompletude++;
            editCampoLivre3.setError("Campo obrigatório");
            CamposComError.add(editCampoLivre3.getHint().toString());
        }
        if (editCampoLivre4.getText().toString().trim().isEmpty() && camposObrigatorios[39] == '1') {
            countIncompletude++;
            editCampoLivre4.setError("Campo obrigatório");
            CamposComError.add(editCampoLivre4.getHint().toString());
        }
        if (indexSeletorLivre1 < 0 && cSeletorLivre1.getCount() > 0 && camposObrigatorios[40] == '1') {
            countIncompletude++;
            llytSeletorLivre1Error.setVisibility(View.VISIBLE);
            CamposComError.add(Utilitarios.getParametros().getLegendaSeletorLivre1());
        }
        if (indexSeletorLivre2 < 0 && cSeletorLivre2.getCount() > 0 && camposObrigatorios[41] == '1') {
            countIncompletude++;
            llytSeletorLivre2Error.setVisibility(View.VISIBLE);
            CamposComError.add(Utilitarios.getParametros().getLegendaSeletorLivre2());
        }
        if (indexSeletorLivre3 < 0 && cSeletorLivre3.getCount() > 0 && camposObrigatorios[42] == '1') {
            countIncompletude++;
            llytSeletorLivre3Error.setVisibility(View.VISIBLE);
            CamposComError.add(Utilitarios.getParametros().getLegendaSeletorLivre3());
        }

        // Two missing fields give "Existem 2 campos ..." and one gives the singular form.
        if (countIncompletude > 0) {
            String textError;
            if (countIncompletude == 1)
                textError = "Existe " + countIncompletude + " campo não preenchido ou preenchido incorretamente";
            else
                textError = "Existem " + countIncompletude + " campos não preenchidos ou preenchidos incorretamente";

            // "Listar campos" gets a null listener here and a View listener below.
            aDialog = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertCampoNaoPreenchido).setMessage(textError).setPositiveButton("Ok", null).setNegativeButton("Listar campos", null).create();
            aDialog.show();

            AlertDialog finalADialog1 = aDialog;
            String finalTextError = textError;

            // The listener is set on the button after show, because getButton returns it only once
            // the dialog is shown. A listener set this way does not close the dialog, so the
            // message turns into the field list in place and the button is hidden.
            aDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder strCamposFaltantes = new StringBuilder(finalTextError);
                    strCamposFaltantes.append("\n\n");
                    for (String campoFaltante : CamposComError)
                        strCamposFaltantes.append(campoFaltante).append("\n");
                    finalADialog1.setMessage(strCamposFaltantes.toString());
                    finalADialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                }
            });
        }

        return countIncompletude == 0;
    }

    /**
     * Hides every input whose position in the required-fields parameter is '2' and counts the
     * hidden inputs of each group. When all inputs of a group are hidden, its container or
     * separator is hidden as well. It also clears the mostrar flags for documents, registrations
     * and dates, which onCheckedChanged, validarCnpjCpf and onCreate read. Positions follow the
     * map in validarDados_v2.
     */
    private void validarHintColor_api21()
    {
        TextInputLayout inputRazaoSocial = findViewById(R.id.FrmPreCadastroFormulario_inputRazaoSocial);
        TextInputLayout inputNomeFantasia = findViewById(R.id.FrmPreCadastroFormulario_inputNomeFantasia);
        TextInputLayout inputEndereco = findViewById(R.id.FrmPreCadastroFormulario_inputEndereco);
        TextInputLayout inputNumero = findViewById(R.id.FrmPreCadastroFormulario_inputNumero);
        TextInputLayout inputComplemento = findViewById(R.id.FrmPreCadastroFormulario_inputComplemento);
        TextInputLayout inputBairro = findViewById(R.id.FrmPreCadastroFormulario_inputBairro);
        TextInputLayout inputCidade = findViewById(R.id.FrmPreCadastroFormulario_inputCidade);
        TextInputLayout inputCep = findViewById(R.id.FrmPreCadastroFormulario_inputCep);
        TextInputLayout inputCodIbge = findViewById(R.id.FrmPreCadastroFormulario_inputCodIbge);
        TextInputLayout inputDdd1 = findViewById(R.id.FrmPreCadastroFormulario_inputDdd1);
        TextInputLayout inputDdd2 = findViewById(R.id.FrmPreCadastroFormulario_inputDdd2);
        TextInputLayout inputDddFax = findViewById(R.id.FrmPreCadastroFormulario_inputDddFax);
        TextInputLayout inputFone1 = findViewById(R.id.FrmPreCadastroFormulario_inputFone1);
        TextInputLayout inputFone2 = findViewById(R.id.FrmPreCadastroFormulario_inputFone2);
        TextInputLayout inputFoneFax = findViewById(R.id.FrmPreCadastroFormulario_inputFoneFax);
        TextInputLayout inputFone1Complemento = findViewById(R.id.FrmPreCadastroFormulario_inputFone1Complemento);
        TextInputLayout inputFone2Complemento = findViewById(R.id.FrmPreCadastroFormulario_inputFone2Complemento);
        TextInputLayout inputEmail = findViewById(R.id.FrmPreCadastroFormulario_inputEmail);
        TextInputLayout inputComprador = findViewById(R.id.FrmPreCadastroFormulario_inputComprador);
        TextInputLayout inputAtividade = findViewById(R.id.FrmPreCadastroFormulario_inputAtividade);
        TextInputLayout inputNumCheckout = findViewById(R.id.FrmPreCadastroFormulario_inputNumCheckout);
        TextInputLayout inputDataFundacao = findViewById(R.id.FrmPreCadastroFormulario_inputDataFundacao);
        TextInputLayout inputDataNascimento = findViewById(R.id.FrmPreCadastroFormulario_inputDataNascimento);
        TextInputLayout inputCnpj = findViewById(R.id.FrmPreCadastroFormulario_inputCnpj);
        TextInputLayout inputCpf = findViewById(R.id.FrmPreCadastroFormulario_inputCpf);
        TextInputLayout inputInscricaoEstadual = findViewById(R.id.FrmPreCadastroFormulario_inputInscricaoEstadual);
        TextInputLayout inputRg = findViewById(R.id.FrmPreCadastroFormulario_inputRg);
        TextInputLayout inputInscricaoMunicipal = findViewById(R.id.FrmPreCadastroFormulario_inputInscricaoMunicipal);
        TextInputLayout inputInscricaoProdutor = findViewById(R.id.FrmPreCadastroFormulario_inputInscricaoProdutor);
        TextInputLayout inputObservacoes = findViewById(R.id.FrmPreCadastroFormulario_inputObservacoes);
        TextInputLayout inputReferenciasEntrega = findViewById(R.id.FrmPreCadastroFormulario_inputReferenciasEntrega);
        TextInputLayout inputReferencias1 = findViewById(R.id.FrmPreCadastroFormulario_inputReferencias1);
        TextInputLayout inputReferencias2 = findViewById(R.id.FrmPreCadastroFormulario_inputReferencias2);
        TextInputLayout inputReferencias3 = findViewById(R.id.FrmPreCadastroFormulario_inputReferencias3);
        TextInputLayout inputReferencias1Fone = findViewById(R.id.FrmPreCadastroFormulario_inputReferencias1Fone);
        TextInputLayout inputReferencias2Fone = findViewById(R.id.FrmPreCadastroFormulario_inputReferencias2Fone);
        TextInputLayout inputReferencias3Fone = findViewById(R.id.FrmPreCadastroFormulario_inputReferencias3Fone);
        TextInputLayout inputCampoLivre1 = findViewById(R.id.FrmPreCadastroFormulario_inputCampoLivre1);
        TextInputLayout inputCampoLivre2 = findViewById(R.id.FrmPreCadastroFormulario_inputCampoLivre2);
        TextInputLayout inputCampoLivre3 = findViewById(R.id.FrmPreCadastroFormulario_inputCampoLivre3);
        TextInputLayout inputCampoLivre4 = findViewById(R.id.FrmPreCadastroFormulario_inputCampoLivre4);
        LinearLayout llytEnderecoContainer = findViewById(R.id.FrmPreCadastroFormulario_llytEnderecoContainer);
        LinearLayout llytTelefoneContainer = findViewById(R.id.FrmPreCadastroFormulario_llytTelefoneContainer);
        LinearLayout llytWhatsappEmailContainer = findViewById(R.id.FrmPreCadastroFormulario_llytWhatsappEmailContainer);
        LinearLayout llytContatoContainer = findViewById(R.id.FrmPreCadastroFormulario_llytContatoContainer);
        LinearLayout llytDadosFiscaisContainer = findViewById(R.id.FrmPreCadastroFormulario_llytDadosFiscaisContainer);
        LinearLayout llytInfoComplementaresContainer = findViewById(R.id.FrmPreCadastroFormulario_llytInfoComplementaresContainer);
        LinearLayout llytReferenciasContainer = findViewById(R.id.FrmPreCadastroFormulario_llytReferenciasContainer);
        LinearLayout llytLivreContainer = findViewById(R.id.FrmPreCadastroFormulario_llytLivreContainer);

        final char[] camposObrigatorios = Utilitarios.getParametros().getCamposObrigatoriosPreCadastro().toCharArray();
        int hintColorOculto; // Conta as Views ocultas de cada grupo

        // Razão social and nome fantasia: the separator goes when both are hidden.
        hintColorOculto = 0;
        if (camposObrigatorios[0] == '2') // Oculto
        {
            editRazaoSocial.setVisibility(View.GONE);
            inputRazaoSocial.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[1] == '2') // Oculto
        {
            editNomeFantasia.setVisibility(View.GONE);
            inputNomeFantasia.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (hintColorOculto == 2)
        {
            viewSeparadorRazao.setVisibility(View.GONE);
        }

        // Address group, positions 2 to 9. The container goes only when all 8 are hidden.
        hintColorOculto = 0;
        if (camposObrigatorios[2] == '2') // Oculto
        {
            editCep.setVisibility(View.GONE);
            inputCep.setVisibility(View.GONE);
            // Hiding the CEP also hides its lookup button.
            btnBuscarCep.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[3] == '2') // Oculto
        {
            editEndereco.setVisibility(View.GONE);
            // Position 3 hides the address-type picker together with the address.
            llytTipoEndereco.setVisibility(View.GONE);
            inputEndereco.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[4] == '2') // Oculto
        {
            editNumero.setVisibility(View.GONE);
            inputNumero.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[5] == '2') // Oculto
        {
            editComplemento.setVisibility(View.GONE);
            inputComplemento.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[6] == '2') // Oculto
        {
            editBairro.setVisibility(View.GONE);
            inputBairro.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[7] == '2') // Oculto
        {
            editCidade.setVisibility(View.GONE);
            inputCidade.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[8] == '2') // Oculto
        {
            llytUf.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[9] == '2') // Oculto
        {
            editCodIbge.setVisibility(View.GONE);
            inputCodIbge.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (hintColorOculto == 8)
        {
            llytEnderecoContainer.setVisibility(View.GONE);
        }

        // Two phone lines are counted apart, 3 inputs each. For example, hiding DDD 1, phone 1 and
        // complement 1 gives 3 and 0, which hides the separator but keeps the container.
        int hintColorOculto1 = 0;
        int hintColorOculto2 = 0;
        if (camposObrigatorios[10] == '2') // Oculto
        {
            editDdd1.setVisibility(View.GONE);
            inputDdd1.setVisibility(View.GONE);
            hintColorOculto1++;
        }
        if (camposObrigatorios[11] == '2') // Oculto
        {
            editFone1.setVisibility(View.GONE);
            inputFone1.setVisibility(View.GONE);
            hintColorOculto1++;
        }
        if (camposObrigatorios[12] == '2') // Oculto
        {
            editFone1Complemento.setVisibility(View.GONE);
            inputFone1Complemento.setVisibility(View.GONE);
            hintColorOculto1++;
        }
        if (camposObrigatorios[13] == '2') // Oculto
        {
            editDdd2.setVisibility(View.GONE);
            inputDdd2.setVisibility(View.GONE);
            hintColorOculto2++;
        }
        if (camposObrigatorios[14] == '2') // Oculto
        {
            editFone2.setVisibility(View.GONE);
            inputFone2.setVisibility(View.GONE);
            hintColorOculto2++;
        }
        if (camposObrigatorios[15] == '2') // Oculto
        {
            editFone2Complemento.setVisibility(View.GONE);
            inputFone2Complemento.setVisibility(View.GONE);
            hintColorOculto2++;
        }

        // The separator shows only when both lines keep at least one input. The container goes
        // when all 6 inputs are hidden.
        if (hintColorOculto1 < 3 && hintColorOculto2 < 3)
        {
            viewSeparadorTelefone.setVisibility(View.VISIBLE);
        } else
        {
            viewSeparadorTelefone.setVisibility(View.GONE);
        }

        //Esconder o layout Telefone
        if ( (hintColorOculto1 == 3) & (hintColorOculto2 == 3) )
        {
            llytTelefoneContainer.setVisibility(View.GONE);
        }

        // Fax DDD, fax and e-mail, positions 16 to 18.
        hintColorOculto = 0;
        if (camposObrigatorios[16] == '2') // Oculto
        {
            editDddFax.setVisibility(View.GONE);
            inputDddFax.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[17] == '2') // Oculto
        {
            editFoneFax.setVisibility(View.GONE);
            inputFoneFax.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[18] == '2') // Oculto
        {
            editEmail.setVisibility(View.GONE);
            inputEmail.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (hintColorOculto == 3)
        {
            llytWhatsappEmailContainer.setVisibility(View.GONE);
        }

        // Buyer, activity and checkout, positions 19 to 21. Position 20 hides both the activity
        // text and its picker.
        hintColorOculto = 0;
        if (camposObrigatorios[19] == '2') // Oculto
        {
            editComprador.setVisibility(View.GONE);
            inputComprador.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[20] == '2') // Oculto
        {
            editAtividade.setVisibility(View.GONE);
            llytTipoAtividade.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[21] == '2') // Oculto
        {
            editNumCheckout.setVisibility(View.GONE);
            inputNumCheckout.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (hintColorOculto == 3)
        {
            llytContatoContainer.setVisibility(View.GONE);
        }

        // Fiscal group. Positions 23 and 25 are each tested twice because each hides two inputs,
        // so hiding positions 23 to 27 adds up to 7, the count that hides the container.
        hintColorOculto = 0;
        if (camposObrigatorios[23] == '2') // Oculto
        {
            editDataFundacao.setVisibility(View.GONE);
            btnLimparDataFundacao.setVisibility(View.GONE);
            inputDataFundacao.setVisibility(View.GONE);
            mostrarDataFundacao = false;
            hintColorOculto++;
        }
        if (camposObrigatorios[23] == '2') // Oculto
        {
            editDataNascimento.setVisibility(View.GONE);
            btnLimparDataNascimento.setVisibility(View.GONE);
            inputDataNascimento.setVisibility(View.GONE);
            mostrarDataNascimento = false;

            hintColorOculto++;
        }
        if (camposObrigatorios[24] == '2') // Oculto
        {
            editCnpj.setVisibility(View.GONE);
            editCpf.setVisibility(View.GONE);
            inputCnpj.setVisibility(View.GONE);
            inputCpf.setVisibility(View.GONE);
            // mostrarCnpj and mostrarCpf go false together. validarCnpjCpf then skips the
            // duplicate checks, and onCreate skips the CNPJ dialog.
            mostrarCnpj = false;
            mostrarCpf = false;
            hintColorOculto++;
        }
        if (camposObrigatorios[25] == '2') // Oculto
        {
            editRg.setVisibility(View.GONE);
            inputRg.setVisibility(View.GONE);
            mostrarRg = false;
            hintColorOculto++;
        }
        if (camposObrigatorios[25] == '2') // Oculto
        {
            editInscricaoEstadual.setVisibility(View.GONE);
            inputInscricaoEstadual.setVisibility(View.GONE);
            mostrarIe = false;
            hintColorOculto++;
        }
        if (camposObrigatorios[26] == '2') // Oculto
        {
            editInscricaoMunicipal.setVisibility(View.GONE);
            inputInscricaoMunicipal.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[27] == '2') // Oculto
        {
            inputInscricaoProdutor.setVisibility(View.GONE);
            editInscricaoProdutor.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (hintColorOculto == 7)
        {
            llytDadosFiscaisContainer.setVisibility(View.GONE);
        }

        // Notes and delivery reference, 2 inputs.
        hintColorOculto = 0;
        if (camposObrigatorios[28] == '2') // Oculto
        {
            inputObservacoes.setVisibility(View.GONE);
            editObservacoes.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[29] == '2') // Oculto
        {
            editReferenciasEntrega.setVisibility(View.GONE);
            inputReferenciasEntrega.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (hintColorOculto == 2)
        {
            llytInfoComplementaresContainer.setVisibility(View.GONE);
        }

        // The six reference inputs, positions 30 to 35.
        hintColorOculto = 0;
        if (camposObrigatorios[30] == '2') // Oculto
        {
            editReferencias1.setVisibility(View.GONE);
            inputReferencias1.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[31] == '2') // Oculto
        {
            editReferencias1Fone.setVisibility(View.GONE);
            inputReferencias1Fone.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[32] == '2') // Oculto
        {
            editReferencias2.setVisibility(View.GONE);
            inputReferencias2.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[33] == '2') // Oculto
        {
            editReferencias2Fone.setVisibility(View.GONE);
            inputReferencias2Fone.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[34] == '2') // Oculto
        {
            editReferencias3.setVisibility(View.GONE);
            inputReferencias3.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[35] == '2') // Oculto
        {
            editReferencias3Fone.setVisibility(View.GONE);
            inputReferencias3Fone.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (hintColorOculto == 6)
        {
            llytReferenciasContainer.setVisibility(View.GONE);
        }

        // The four free fields, positions 36 to 39.
        hintColorOculto = 0;
        if (camposObrigatorios[36] == '2') // Oculto
        {
            editCampoLivre1.setVisibility(View.GONE);
            inputCampoLivre1.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[37] == '2') // Oculto
        {
            editCampoLivre2.setVisibility(View.GONE);
            inputCampoLivre2.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[38] == '2') // Oculto
        {
            editCampoLivre3.setVisibility(View.GONE);
            inputCampoLivre3.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[39] == '2') // Oculto
        {
            editCampoLivre4.setVisibility(View.GONE);
            inputCampoLivre4.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (hintColorOculto == 4)
        {
            llytLivreContainer.setVisibility(View.GONE);
        }

        // Controlar os LinearLayout dos seletores livres
        int hintColorOculto1_ = 0;
        // Free selectors, positions 40 to 42. The section goes when all three are hidden.
        // Separator 1 goes when selector 1 and one below it are hidden. Separator 2 goes when
        // selector 2 or 3 is hidden.
        int hintColorOcultoLivre1 = 0;
        int hintColorOculto2_ = 0;
        int hintColorOculto3_ = 0;

        if (camposObrigatorios[40] == '2') // Oculto
        {
            llytSeletorLivre1.setVisibility(View.GONE);
            hintColorOculto1_++;
            hintColorOcultoLivre1++;
        }
        if (camposObrigatorios[41] == '2') // Oculto
        {
            llytSeletorLivre2.setVisibility(View.GONE);
            hintColorOculto1_++;
            hintColorOculto2_++;
        }
        if (camposObrigatorios[42] == '2') // Oculto
        {
            llytSeletorLivre3.setVisibility(View.GONE);
            hintColorOculto1_++;
            hintColorOculto3_++;
        }
        if (hintColorOculto1_ == 3)
        {
            llytSeletorLivre.setVisibility(View.GONE);

        }
        if (hintColorOcultoLivre1 > 0 && (hintColorOculto2_ > 0 || hintColorOculto3_ > 0))
        {
            viewSeparatorLivre1.setVisibility(View.GONE);
        }
        if (hintColorOculto2_ > 0 || hintColorOculto3_ > 0)
        {
            viewSeparatorLivre2.setVisibility(View.GONE);
        }
    }

    /**
     * One handler for every registered view, told apart by id. Save starts with
     * validarCnpjCpf(null); the null marks the save path, so a check that passes ends in salvar
     * rather than a lookup. Each picker row first hides its error icon, then hands its list,
     * prepared dialog, request code and current index to the selection widget. A choice made on a
     * selection screen comes back through onActivityResult with that code.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.FrmPreCadastroFormulario_fabSalvar)
        {
            validarCnpjCpf(null);
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_editDataFundacao)
        {
            exibirDatePickerDialogDataFundacao();
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_editDataNascimento)
        {
            exibirDatePickerDialogDataNascimento();
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_btnLimparDataFundacao)
        {
            editDataFundacao.setText("");
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_btnLimparDataNascimento)
        {
            editDataNascimento.setText("");
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_llytTipoEndereco)
        {
            llytTipoEnderecoError.setVisibility(View.GONE);
            WidgetCarregarAlertOuActivityDeSelecao.show(
                    null,
                    listaTiposEndereco,
                    aTipoEndereco,
                    8001,
                    getResources().getString(R.string.cabecalhoSpinnerTipoEndereco),
                    "",
                    FrmPreCadastroFormulario.this,
                    indexTipoEndereco);
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_llytUf)
        {
            llytUfError.setVisibility(View.GONE);
            WidgetCarregarAlertOuActivityDeSelecao.show(
                    null,
                    listaUfs,
                    aUf,
                    8002,
                    getResources().getString(R.string.cabecalhoSpinnerUf),
                    "",
                    FrmPreCadastroFormulario.this,
                    indexUF);
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_llytTipoAtividade)
        {
            llytTipoAtividadeError.setVisibility(View.GONE);
            WidgetCarregarAlertOuActivityDeSelecao.show(
                    null,
                    listaAtividades,
                    aTipoAtividade,
                    8003,
                    getResources().getString(R.string.cabecalhoSpinnerTipoAtividade),
                    "a",
                    FrmPreCadastroFormulario.this,
                    indexTipoAtividade);
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_llytSeletorLivre1)
        {
            llytSeletorLivre1Error.setVisibility(View.GONE);
            WidgetCarregarAlertOuActivityDeSelecao.show(
                    null,
                    listaSeletorLivre1,
                    aSeletorLivre1,
                    8004,
                    Utilitarios.getParametros().getLegendaSeletorLivre1(),
                    "",
                    FrmPreCadastroFormulario.this,
                    indexSeletorLivre1);
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_llytSeletorLivre2)
        {
            llytSeletorLivre2Error.setVisibility(View.GONE);
            WidgetCarregarAlertOuActivityDeSelecao.show(
                    null,
                    listaSeletorLivre2,
                    aSeletorLivre2,
                    8005,
                    Utilitarios.getParametros().getLegendaSeletorLivre2(),
                    "",
                    FrmPreCadastroFormulario.this,
                    indexSeletorLivre2);
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_llytSeletorLivre3)
        {
            llytSeletorLivre3Error.setVisibility(View.GONE);
            WidgetCarregarAlertOuActivityDeSelecao.show(
                    null,
                    listaSeletorLivre3,
                    aSeletorLivre3,
                    8006,
                    Utilitarios.getParametros().getLegendaSeletorLivre3(),
                    "",
                    FrmPreCadastroFormulario.this,
                    indexSeletorLivre3);
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_fabFoto)
        {
            btn_foto();
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_fabFoto)
        {
            btn_foto();
        }  else if (v.getId() == R.id.FrmPreCadastroFormulario_btnBuscarCep)
        {
            // The CEP text goes as typed, mask characters included. buscarCep checks only its
            // length.
            buscarCep(editCep.getText().toString());
        }
    }

	 /**
	  * Request code for a photo picked from the gallery. The camera photo uses 999 and the photo
	  * item screen uses 888, both written as literals.
	  */
	 private static final int REQUEST_CODE_GALERIA = 998;




	/**
	 * Back on a new record. After confirmation, it deletes the record by its code, sets result 1
	 * and closes the screen.
	 */
	private void excluir() {
		final DialogInterface.OnClickListener evento = new DialogInterface.OnClickListener() {

			
				public void onClick(DialogInterface dialog, int which) {
					preCadastro.excluir(preCadastro.getCodPreCadastro());
					setResult(1);
					finish();
				}
			};
		Dialog dialog = new AlertDialog.Builder(this).setMessage("Deseja descartar este pré-cadastro?")
				.setTitle(R.string.tituloAlertConfirmacao).setPositiveButton("Sim", evento).setNegativeButton("Não", null).create();

		dialog.show();
	}

	/**
	 * Back while editing. Yes closes without saving, and No keeps the screen open.
	 */
	private void descartarAlteracoes() {
		final DialogInterface.OnClickListener evento = new DialogInterface.OnClickListener() {

			
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			};
		Dialog dialog = new AlertDialog.Builder(this).setMessage("Deseja descartar as alterações realizadas neste pré-cadastro?")
				.setTitle(R.string.tituloAlertConfirmacao).setPositiveButton("Sim", evento).setNegativeButton("Não", null).create();

		dialog.show();
	}

	/**
	 * Camera-only form of btn_foto. It compares this record's TMP photo count with the maximum and
	 * starts the camera with request 999, writing to a new file name.
	 */
	private void btn_foto_old() {
		int tamanho = retornarArquivosCapturas(PathUtils.getPastaArquivosTMP()).length;
		if (tamanho < Utilitarios.getParametros().getQuantidadeMaximaFotosPreCadastro()) {
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			arquivoAtual = codPreCadastro + "_" + getIndexArquivo() + ".JPG";
			camera.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUri(new File(PathUtils.getPastaArquivosTMP() + arquivoAtual), this));
			startActivityForResult(camera, 999);
		}
		else {
			Dialog dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.mensagemErrorMaximoFotosPreCadastro)).setTitle(R.string.tituloAlertAtencao)
					.setPositiveButton("Ok", null).create();
			dialog.show();
		}
	}

	/**
	 * Counts this record's photos in TMP. Below the maximum, it offers camera or gallery when
	 * gallery images are allowed, or opens the camera directly. At the maximum it shows a warning.
	 * For example, a maximum of 3 with 3 photos in TMP gives the warning.
	 */
	private void btn_foto() {
		int tamanho = retornarArquivosCapturas(PathUtils.getPastaArquivosTMP()).length;

		if (tamanho < Utilitarios.getParametros().getQuantidadeMaximaFotosPreCadastro()) {
			if (Utilitarios.getParametros().isPermiteImagensGaleriaPrecadastro()) {
				String[] opcoes = new String[] { getString(R.string.opcaoCapturaFoto), getString(R.string.opcaoCapturaGaleria) };

				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertaPrecadastroCaptura)
						.setItems(opcoes, (dialog, which) -> {
							// Item 0 is the camera and item 1 the gallery, in the order of opcoes.
							if (which == 0) {
								abrirCamera();
							} else {
								abrirGaleria();
							}
						})
						.show();
			} else {
				abrirCamera();
			}
		} else {
			new AlertDialog.Builder(this)
					.setMessage(getString(R.string.mensagemErrorMaximoFotosPreCadastro))
					.setTitle(R.string.tituloAlertAtencao)
					.setPositiveButton("Ok", null)
					.create()
					.show();
		}
	}

	/**
	 * Picks any image. onActivityResult copies it into TMP under a new photo name through
	 * salvarImagemDaGaleria.
	 */
	private void abrirGaleria() {
		Intent galeria = new Intent(Intent.ACTION_PICK);
		galeria.setType("image/*");
		startActivityForResult(galeria, REQUEST_CODE_GALERIA);
	}

	/**
	 * Names the photo before the camera starts, so the camera writes straight into TMP. The name
	 * and dataHoraCaptura are read back when request 999 returns. EXTRA_OUTPUT takes a Uri built
	 * by FileUtils for that file.
	 */
	private void abrirCamera() {
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		arquivoAtual = codPreCadastro + "_" + getIndexArquivo() + ".JPG";
		camera.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUri(new File(PathUtils.getPastaArquivosTMP() + arquivoAtual), this));
		startActivityForResult(camera, 999);
	}

	/**
	 * Copies the picked image into TMP under a codPreCadastro_stamp.JPG name, so it is counted,
	 * listed and saved like a camera photo. An error only prints its stack trace.
	 */
	private void salvarImagemDaGaleria(Uri uri) {
		try {
			InputStream inputStream = getContentResolver().openInputStream(uri);
			arquivoAtual = codPreCadastro + "_" + getIndexArquivo() + ".JPG";
			File outputFile = new File(PathUtils.getPastaArquivosTMP(), arquivoAtual);
			OutputStream outputStream = new FileOutputStream(outputFile);

			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1 KB blocks until read reports the end of the stream.
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}

			inputStream.close();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Runs before salvar or before a CNPJ lookup. evento is null when called from the save button,
	 * and is the reopen-dialog listener when called from the CNPJ dialog. Where a check passes, a
	 * null evento leads to salvar and a non-null one to carregarPesquisa. When the document input
	 * of the checked type is hidden, or no type is checked, it saves directly.
	 */
	private void validarCnpjCpf(final DialogInterface.OnClickListener evento) {
		final String cnpjCpf;

		if (rbJuridica.isChecked()) {
			cnpjCpf = editCnpj.getText().toString();
		} else {
			cnpjCpf = editCpf.getText().toString();
		}

		// mostrarCnpj and mostrarCpf are false together when position 24 is '2', so a hidden
		// document skips every check.
		if ((mostrarCnpj && rbJuridica.isChecked()) || (mostrarCpf && rbFisica.isChecked())) {
			boolean cnpjCpfValido = validarCnpjCpfCadastrado(evento);
			if (cnpjCpfValido) {


				// A parameter other than 0 adds the online check. With value 1, a failed check
				// only shows an error, whose button runs evento. With other values, the user is
				// warned and the save path still goes on.
				if(Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro()!=0){

					pDialogModuloOnline = ProgressBarCreator.getProgressDialogTransparente(this);
					// Consumes every key so the progress dialog cannot be dismissed while the query runs
					pDialogModuloOnline.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

							return true;

						}
					});
					pDialogModuloOnline.setCanceledOnTouchOutside(false);
					pDialogModuloOnline.show();
					final String cnpjCpfx = cnpjCpf;

					// Asks the server whether the document is known, sending the RCA code too. On
					// Android, Retrofit runs these callbacks on the main thread, so they can
					// change views.
					Call<PreCadastroExisteBase> call = RetrofitUtils.retrofit().create(PreCadastroService.class).retornarClienteSeExistir(cnpjCpf, Rca.getInstance(banco).getCodRca());

					call.enqueue(new Callback<PreCadastroExisteBase>() {
						@Override
						public void onResponse(Call<PreCadastroExisteBase> call, Response<PreCadastroExisteBase> response) {
							pDialogModuloOnline.dismiss();
							// An HTTP error is handled like a network failure, described at
							// onFailure below.
							if (!response.isSuccessful()) {
								DialogInterface.OnClickListener x=null;
								// With value 1, the error dialog's button runs evento and nothing
								// is saved. With other values, its button saves when the call came
								// from the save button and does nothing more from the CNPJ dialog.
								if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro()==1){
									AlertDialog a=AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemErrorConsultarCNPJWSVendasObrigatorio, evento);
									a.setTitle(R.string.tituloAlertErrorConexaoinvalida);
								}else {
									final DialogInterface.OnClickListener salvarEvento=new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if (evento == null) {
												salvar();
											}
										}
									};
									x=salvarEvento;
									AlertDialog a=AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemErrorConsultarCNPJWSVendas, x);
									a.setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
								}
								return;
							}
							PreCadastroExisteBase p = response.body();
							// Return codes: "0" is handled like a failure, except that a warned
							// user may also go on to the lookup. "1" passes. "2" shows the known
							// client with its sellers. "3" passes only when retyping is allowed,
							// and otherwise shows the returned information.
							switch (p.getRetorno()) {
								// Same split on the parameter as for an HTTP error, but the
								// non-mandatory branch can also lead to carregarPesquisa.
								case "0":
									DialogInterface.OnClickListener x=null;
									if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro()==1){
										AlertDialog a=AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemErrorConsultarCNPJWSVendasObrigatorio, evento);
										a.setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
									}else {
										final DialogInterface.OnClickListener salvarEvento=new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												if (evento == null) {
													salvar();
												} else {
													carregarPesquisa(cnpjCpfx, evento);
												}
											}
										};
										x=salvarEvento;
										AlertDialog a=AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemErrorConsultarCNPJWSVendas, x);
										a.setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
									}

									break;
								// The number passed: save, or go on to the company lookup.
								case "1":
									if (evento == null) {
										salvar();
									} else {
										carregarPesquisa(cnpjCpfx, evento);
									}
									break;
								// Kind 2 uses the seller information as the extra row.
								case "2":
									// The label becomes plural when getInformacao contains a
									// comma, that is, more than one entry. carregarCliente
									// shortens a list longer than three.
									carregarCliente(p.getCodCliente(), null, p.getRazaoSocial(), p.getNomeFantasia(), p.getCidade(), p.getUf(), cnpjCpfx, evento, false, 2, p.getInformacao(), p.getInformacao().contains(",") ? "Vendedores que o atendem" : "Vendedor que o atende");
									break;
								case "3":
									// With "1" the flow goes on as for code "1". Otherwise the
									// information is shown as kind 3 and the flow stops.
									if (p.getPermiteRedigitar().equals("1")) {
										if (evento == null) {
											salvar();
										} else {
											carregarPesquisa(cnpjCpfx, evento);
										}
									}
									else {
										carregarCliente(p.getCodCliente(), null, p.getRazaoSocial(), p.getNomeFantasia(), p.getCidade(), p.getUf(), cnpjCpfx, evento, false, 3, p.getInformacao(), "Informação");
									}
									break;
							}
						}

						@Override
						public void onFailure(Call<PreCadastroExisteBase> call, Throwable t) {
							// The progress dialog is dismissed first so the error dialog can be
							// used.
							pDialogModuloOnline.dismiss();
							DialogInterface.OnClickListener x=null;
							if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro()==1){
								AlertDialog a=AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemErrorConsultarCNPJWSVendasObrigatorio, evento);
								a.setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
							}else{
								final DialogInterface.OnClickListener salvarEvento=new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (evento == null) {
											salvar();
										}
									}
								};
								x=salvarEvento;
								AlertDialog a=AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemErrorConsultarCNPJWSVendas, x);
								a.setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
							}
						}
					});
				}else{
					// No online check is configured, so the flow continues at once.
					if (evento == null) {
						salvar();
					} else {
						carregarPesquisa(cnpjCpf, evento);
					}
				}
			}
		} else {
			// Hidden document input or no person type checked: save without duplicate checks.
			salvar();
		}
	}

    /**
     * Final checks and write. The minimum photo count is tested first, then required attachments,
     * then the inputs. Any failure shows a dialog and writes nothing. On success, every input is
     * copied into preCadastro and the record is inserted or updated. GPS data is stored, photos
     * and attachments move from TMP to their folders with database rows, and the screen closes
     * with result 1.
     */
    private void salvar() {
        // Example: a minimum of 2 with one photo in TMP stops here when photos are enabled.
        if (this.retornarArquivosCapturas(PathUtils.getPastaArquivosTMP()).length < Utilitarios.getParametros().getQuantidadeMinimaFotosPreCadastro() &&
                Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro()) {
            new AlertDialog.Builder(FrmPreCadastroFormulario.this)
                    .setMessage(getString(R.string.mensagemErrorMinimoFotosPreCadastro))
                    .setTitle(R.string.tituloAlertAtencao)
                    .setPositiveButton("Ok", null).create().show();
            return;
        }

        // && stops at the first failure, so a missing attachment is reported before
        // validarDados_v2 marks any input.
        if (validarAnexosObrigatorios() && validarDados_v2()) {
            preCadastro.setRazaoSocial(editRazaoSocial.getText().toString());
            preCadastro.setNomeFantasia(editNomeFantasia.getText().toString());
            try {
                // With indexTipoEndereco at -1, moveToPosition leaves the cursor before the first
                // row, getString throws and the catch stores empty values.
                if (cTipoEndereco.getCount()>0) {
                    cTipoEndereco.moveToPosition(indexTipoEndereco);
                    preCadastro.setTipoEndereco(cTipoEndereco.getString(cTipoEndereco.getColumnIndexOrThrow("DESCRICAO")));
                    preCadastro.setCodTipoEndereco(cTipoEndereco.getString(cTipoEndereco.getColumnIndexOrThrow("CODTIPOENDERECO")));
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
            // A negative indexUF makes the array access throw, and the catch stores an empty UF.
            try {
                preCadastro.setUf(sUF[indexUF]);
            } catch (Exception e) {
                preCadastro.setUf("");
            }
            preCadastro.setCep(editCep.getText().toString());
            preCadastro.setCodIbge(editCodIbge.getText().toString());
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
            try {
                if (cTipoAtividade.getCount()>0) {
                    cTipoAtividade.moveToPosition(indexTipoAtividade);
                    // Atividade and TipoAtividade both take the DESCRICAO of the picked type.
                    // Without types, the free text goes to Atividade.
                    preCadastro.setAtividade(cTipoAtividade.getString(cTipoAtividade.getColumnIndexOrThrow("DESCRICAO")));
                    preCadastro.setTipoAtividade(cTipoAtividade.getString(cTipoAtividade.getColumnIndexOrThrow("DESCRICAO")));
                    preCadastro.setCodTipoAtividade(cTipoAtividade.getString(cTipoAtividade.getColumnIndexOrThrow("CODTIPOATIVIDADE")));
                } else {
                    preCadastro.setAtividade(editAtividade.getText().toString());
                    preCadastro.setCodTipoAtividade("");
                }
            } catch (Exception e) {
                preCadastro.setAtividade("");
                preCadastro.setCodTipoAtividade("");
            }
            preCadastro.setNumeroCheckOut(editNumCheckout.getText().toString());
            // The person type decides which inputs feed the shared CNPJ/CPF and IE/RG columns. The
            // other type's inputs are ignored even when filled.
            if (rbFisica.isChecked()) {
                preCadastro.setJuridicaFisica("F");
                preCadastro.setCnpjCpf(editCpf.getText().toString());
                preCadastro.setIeRg(editRg.getText().toString());
            } else {
                preCadastro.setJuridicaFisica("J");
                preCadastro.setCnpjCpf(editCnpj.getText().toString());
                preCadastro.setIeRg(editInscricaoEstadual.getText().toString());
            }
            // Both dates go to one column. Empty or malformed text fails to parse and stores null.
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
            // The record date is reset to now on every save, including edits.
            preCadastro.setDataPreCadastro(new Date());
            try {
                // Same handling as the address type: a -1 index throws inside the try and stores
                // empty values.
                if (cSeletorLivre1.getCount()>0) {
                    cSeletorLivre1.moveToPosition(indexSeletorLivre1);
                    preCadastro.setSeletorLivre1(cSeletorLivre1.getString(cSeletorLivre1.getColumnIndexOrThrow("NOME")));
                    preCadastro.setCodSeletorLivre1(cSeletorLivre1.getString(cSeletorLivre1.getColumnIndexOrThrow("CODSELETOR")));
                } else {
                    preCadastro.setSeletorLivre1("");
                    preCadastro.setCodSeletorLivre1("");
                }
            } catch (Exception e) {
                preCadastro.setSeletorLivre1("");
                preCadastro.setCodSeletorLivre1("");
            }
            try {
                if (cSeletorLivre2.getCount()>0) {
                    cSeletorLivre2.moveToPosition(indexSeletorLivre2);
                    preCadastro.setSeletorLivre2(cSeletorLivre2.getString(cSeletorLivre2.getColumnIndexOrThrow("NOME")));
                    preCadastro.setCodSeletorLivre2(cSeletorLivre2.getString(cSeletorLivre2.getColumnIndexOrThrow("CODSELETOR")));
                } else {
                    preCadastro.setSeletorLivre2("");
                    preCadastro.setCodSeletorLivre2("");
                }
            } catch (Exception e) {
                preCadastro.setSeletorLivre2("");
                preCadastro.setCodSeletorLivre2("");
            }
            try {
                if (cSeletorLivre3.getCount()>0) {
                    cSeletorLivre3.moveToPosition(indexSeletorLivre3);
                    preCadastro.setSeletorLivre3(cSeletorLivre3.getString(cSeletorLivre3.getColumnIndexOrThrow("NOME")));
                    preCadastro.setCodSeletorLivre3(cSeletorLivre3.getString(cSeletorLivre3.getColumnIndexOrThrow("CODSELETOR")));
                } else {
                    preCadastro.setSeletorLivre3("");
                    preCadastro.setCodSeletorLivre3("");
                }
            } catch (Exception e) {
                preCadastro.setSeletorLivre3("");
                preCadastro.setCodSeletorLivre3("");
            }
            // Return notes are cleared on every save.
            preCadastro.setObservacoesRetorno("");
            preCadastro.setCodRCA(Rca.getInstance(banco).getCodRca());
            // The code comes from the label set in onCreate or preencherCampos.
            preCadastro.setCodPreCadastro(textCodigoPreCadastro.getText().toString());
            preCadastro.inserirAlterar();
            setResult(1);
            // GPS data is written only when the object was created in onCreate and the parameter
            // still asks for it.
            if (geolocalizacao != null)
                if (Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 1 ||
                        Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2)
                GeoLocalizacao.cadastrar(geolocalizacao, banco, true, 4);
            // Files move only after the record is written. finish follows, so the TMP copies are
            // not read again on this screen.
            salvarCapturas();
            salvarArquivos();
            finish();
        }
    }

    /**
     * Makes the capture folder and the Captura rows match the TMP working set. It deletes this
     * record's stored photos, moves each TMP photo into the capture folder, deletes the record's
     * rows and adds one row per file in name order. Each row's sequence number is its position in
     * that order, starting at 0.
     */
    public void salvarCapturas() {
        //Apagando Arquivos
        String[] arquivos = retornarArquivosCapturas(PathUtils.getPastaArquivosCaptura());
        for (String arquivo : arquivos) {
            File file = new File(PathUtils.getPastaArquivosCaptura() + arquivo);
            if (file.exists()) file.delete();
        }
        // Copy then delete works as a move. If the copy fails, the TMP file stays and that photo
        // is not in the capture folder.
        arquivos = retornarArquivosCapturas(PathUtils.getPastaArquivosTMP());
        for (String arquivo : arquivos) {
            File file = new File(PathUtils.getPastaArquivosTMP() + arquivo);
            if (file.exists()) {
                try {
                    FileCopy.copy(file.getPath(), PathUtils.getPastaArquivosCaptura());
                    file.delete();
                } catch (IOException e) {
                }
            }
        }
        arquivos = retornarArquivosCapturas(PathUtils.getPastaArquivosCaptura());
        // Rows are rebuilt from the folder listing, so a photo deleted in the list no longer gets
        // a row.
        Captura.deleteAll(banco, codPreCadastro, FrmClienteSelecionadoFotoEnum.PRECADASTRO.getId());
        //Criando no Banco de Dados
        SimpleDateFormatThreadSafe dateFormatThreadSafe = new SimpleDateFormatThreadSafe("yyyyMMddHHmmss");
        int i = 0;
        for (String arquivo : arquivos) {
            Captura captura = new Captura();
            captura.setRegistro(codPreCadastro);
            captura.setImagem(arquivo);
            captura.setSequecial(i);
            Date data;
            try {
                // The capture time is the 14 characters before the 4-character extension. For a
                // name 36 characters long, that is characters 18 to 31, the yyyyMMddHHmmss stamp
                // from getIndexArquivo. A name that does not parse gets the current time.
                data = dateFormatThreadSafe.parse(arquivo.substring(arquivo.length() - 18, arquivo.length() - 4));
            } catch (Exception e) {
                data = new Date();
            }
            //Cadastrar
            captura.cadastrar(banco, "1", data);
            i++;
        }
    }

    /**
     * Same move for attachments. This record's files in the attachment folder are replaced by the
     * TMP ones, and one Anexo row per file is added with type PRECADASTRO and the field code read
     * from the name.
     */
    public void salvarArquivos() {
        //Apagando Arquivos
        String[] arquivos = retornarArquivosAnexos(PathUtils.getPastaArquivosAnexo());
        for (String arquivo : arquivos) {
            File file = new File(PathUtils.getPastaArquivosAnexo() + arquivo);
            if (file.exists()) file.delete();
        }
        arquivos = retornarArquivosAnexos(PathUtils.getPastaArquivosTMP());
        for (String arquivo : arquivos) {
            File file = new File(PathUtils.getPastaArquivosTMP() + arquivo);
            if (file.exists()) {
                try {
                    FileCopy.copy(file.getPath(), PathUtils.getPastaArquivosAnexo());
                    file.delete();
                } catch (IOException e) {
                }
            }
        }
        arquivos = retornarArquivosAnexos(PathUtils.getPastaArquivosAnexo());
        // All Anexo rows of this record are deleted before the current files are registered again.
        Anexo.deleteAll(banco, codPreCadastro);
        //Criando no Banco de Dados
        SimpleDateFormatThreadSafe dateFormatThreadSafe = new SimpleDateFormatThreadSafe("yyyyMMddHHmmss");
        for (String arquivo : arquivos) {
            Anexo anexo = new Anexo();
            anexo.setArquivo(arquivo);
            anexo.setTipoTransacao("PRECADASTRO");
            anexo.setCodTransacao(codPreCadastro);
            // For example, "ANEXO_123_7.pdf" is stored with field code "7".
            anexo.setCodCampo(retornarCodCampoAnexo(arquivo));
            //Cadastrar
            anexo.cadastrar(banco);
        }
    }

    /**
     * Fetches company data for a valid CNPJ from the online service and fills the form. resultado
     * becomes the Ok action of the dialog shown for code 4. When the number is not a valid CNPJ,
     * such as a CPF, nothing happens and the form stays as the CNPJ dialog left it.
     */
    public void carregarPesquisa(String cnpj_cpf, final DialogInterface.OnClickListener resultado) {
        final String cnpj = cnpj_cpf.replace("-", "")
                .replace(".", "")
                .replace("/", "")
                .replace("\\","");
        // Close actions for errors after which the screen does not continue.
        final DialogInterface.OnClickListener clickFechar = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        };
        final DialogInterface.OnCancelListener cancelFechar = new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                finish();
            }
        };
        // A valid CNPJ also forces the Jurídica type, running onCheckedChanged.
        if (Calculos.validarCNPJ(cnpj)) {
            rbJuridica.setChecked(true);
            // Without a connection, a warning appears. Its button closes the screen when the
            // parameter is 1, and cancelling it closes the screen in any case.
            if (DispositivoUtils.isConectado(this)) {
                CnpjService cnpjService = RetrofitUtils.retrofitOnline().create(CnpjService.class);
                RequestCnpjModels requestCnpjModels = new RequestCnpjModels();
                requestCnpjModels.setCnpj(cnpj);
                RequestTokenModels requestTokenModels = new RequestTokenModels(this.banco);
                // Shown before enqueue; both callbacks hide it.
                pDialogCNPJ.show();
                cnpjService.GetDadosEmpresa(new RequestCnpjPOSTModels(requestCnpjModels, requestTokenModels)).enqueue(new Callback<CnpjModels>() {
                    @Override
                    public void onResponse(Call<CnpjModels> call, Response<CnpjModels> response) {
                        if (response.isSuccessful()) {
                            CnpjModels cnpjModels = response.body();
                            // Codes: "1" shows the not-found message, "2" fills the form, "3"
                            // reports a release mismatch and closes the screen, "4" shows the
                            // registration status and reason with clientePreCadastradoInativo
                            // true. Any other code shows the service's message.
                            switch (cnpjModels.getRetorno().getCodigo()) {
                                case "1":
                                    AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemErrorCNPJNaoEncontrado);
                                    break;
                                case "2":
                                    converterCnpjToPreCadastro(cnpjModels);
                                    break;
                                case "3":
                                    AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this,
                                            FrmPreCadastroFormulario.this.getString(R.string.mensagemErrorReleaseDivergenteModuloOnLineVendasOnline,
                                                    String.valueOf(Utilitarios.getParametros().getReleaseWsVendas()),
                                                    String.valueOf(cnpjModels.getRelease())), clickFechar, cancelFechar);
                                    break;
                                case "4":
                                    // The status value goes where carregarCliente takes a code and
                                    // appears in the status row. The kind is 1 and the extra row
                                    // is empty.
                                    carregarCliente(cnpjModels.getSituacaoCadastral(), cnpjModels.getMotivoSituacao(), cnpjModels.getRazaoSocial(), cnpjModels.getNomeFantasia(), cnpjModels.getMunicipio(), cnpjModels.getUf(), cnpj, resultado, true, 1, "", "");
                                    break;
                                default:
                                    AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this,cnpjModels.getRetorno().getRetorno());
                            }
                        } else {
                            // With parameter 1, an HTTP error closes the screen through the same
                            // actions as other fatal errors. Otherwise it only informs the user.
                            if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() == 1)
                                AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this,
                                        R.string.mensagemErrorConsultarCNPJWSOnLineObrigatorio,
                                        clickFechar, cancelFechar)
                                .setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
                            else
                                AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this,
                                        R.string.mensagemErrorConsultarCNPJWSOnLine, null)
                                .setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
                        }
                        // hide keeps the dialog for the next lookup instead of dismissing it.
                        pDialogCNPJ.hide();
                    }
                    @Override
                    public void onFailure(Call<CnpjModels> call, Throwable t) {
                        pDialogCNPJ.hide();
                        if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() == 1)
                            AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this,
                                    R.string.mensagemErrorConsultarCNPJWSOnLineObrigatorio,
                                    clickFechar, cancelFechar)
                                    .setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
                        else
                            AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this,
                                    R.string.mensagemErrorConsultarCNPJWSOnLine, null)
                                    .setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
                    }
                });
            } else{
                // The title matches the other lookup errors.
                AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemAtencaoSemConexao,
                        (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() == 1) ? clickFechar : null,
                        cancelFechar)
                        .setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
            }
        }
    }

	/**
	 * Copies lookup data into the form, field by field, where the auto-fill parameter has '1' at
	 * that field's position; the positions are the same as the required-fields map. A field whose
	 * position is not '1' is cleared. The type is forced to Jurídica. For example, '1' at position
	 * 7 fills the city from getMunicipio, and '0' leaves the city empty.
	 */
	public void converterCnpjToPreCadastro(CnpjModels clienteRetorno) {

		// Each position of this parameter string ('1' or not) enables auto-fill of one field
		char[] camposHabilitados = Utilitarios.getParametros().getCamposPreenchimentoAutomaticoPreCadastro().toCharArray();
		editRazaoSocial.setText(camposHabilitados[0] == '1' ? clienteRetorno.getRazaoSocial() : "");
		editNomeFantasia.setText(camposHabilitados[1] == '1' ? clienteRetorno.getNomeFantasia() : "");

		editCnpj.setText(camposHabilitados[24] == '1' ? clienteRetorno.getCnpj() : "");
		// Checking the buttons runs onCheckedChanged, since listeners are registered on a new
		// record.
		rbFisica.setChecked(false);
		rbJuridica.setChecked(true);

		// With address types, the street and type are kept apart. buscarTipoEndereco compares the
		// returned type text with CODTIPOENDERECO; when nothing matches, indexTipoEndereco keeps
		// its previous value.
		if (cTipoEndereco.getCount() > 0) {
			textTipoEndereco.setText(clienteRetorno.getTipoLogradouro());
			editEndereco.setText(camposHabilitados[3] == '1' ? clienteRetorno.getLogradouro() : "");
			buscarTipoEndereco(clienteRetorno.getTipoLogradouro());
		}else
		{
			// Without types, type and street join in one input. For example, "RUA" and "DAS
			// FLORES" become "RUA DAS FLORES", and trim drops the space when the type is empty.
			editEndereco.setText(camposHabilitados[3] == '1' ? (clienteRetorno.getTipoLogradouro() +" "+
					clienteRetorno.getLogradouro()).trim() : "");
		}
		editNumero.setText(camposHabilitados[4] == '1' ? clienteRetorno.getNumero() : "");

		editComplemento.setText(camposHabilitados[5] == '1' ? clienteRetorno.getComplemento() : "");
		editCep.setText(camposHabilitados[2] == '1' ? clienteRetorno.getCep() : "");
		editCodIbge.setText(camposHabilitados[9] == '1' ? clienteRetorno.getCodIbge() : "");

		editBairro.setText(camposHabilitados[6] == '1' ? clienteRetorno.getBairro() : "");
		editCidade.setText(camposHabilitados[7] == '1' ? clienteRetorno.getMunicipio() : "");

		textUf.setText(camposHabilitados[8] == '1' ? clienteRetorno.getUf() : "");
		// binarySearch on the sorted sUF gives the UF's index, or a negative number when it is not
		// listed. With MG, RJ, SP, "rj" becomes RJ at index 1.
		indexUF = camposHabilitados[8] == '1' ? Arrays.binarySearch(sUF, clienteRetorno.getUf().toUpperCase()) : -1;

		// Phone complements, positions 12 and 15, are not changed by the lookup.
		editDdd1.setText(camposHabilitados[10] == '1' ? clienteRetorno.getDDD1() : "");
		editFone1.setText(camposHabilitados[11] == '1' ? clienteRetorno.getTelefone1() : "");

		editDdd2.setText(camposHabilitados[13] == '1' ? clienteRetorno.getDDD2() : "");
		editFone2.setText(camposHabilitados[14] == '1' ? clienteRetorno.getTelefone2() : "");

		editDddFax.setText(camposHabilitados[16] == '1' ? clienteRetorno.getDDDFax() : "");
		editFoneFax.setText(camposHabilitados[17] == '1' ? clienteRetorno.getTelefoneFax() : "");

		// The returned text goes in as it is. The date picker and salvar both read it as
		// dd/MM/yyyy, and salvar stores null if it does not parse.
		editDataFundacao.setText(camposHabilitados[23] == '1' ? clienteRetorno.getDataInicioAtividade() : "");

		editEmail.setText(camposHabilitados[18] == '1' ? clienteRetorno.getEmail() : "");

		// Fields filled by the lookup are locked; empty ones stay editable
		if (!editCidade.getText().toString().equals("")) {
			editCidade.setClickable(false);
			editCidade.setFocusable(false);
		} else {
			editCidade.setClickable(true);
			editCidade.setFocusable(true);
		}

		// The UF picker is locked when indexUF is a valid position and unlocked when it is negative.
		if (indexUF >= 0) {
			llytUf.setClickable(false);
			llytUf.setFocusable(false);
		} else {
			llytUf.setClickable(true);
			llytUf.setFocusable(true);
		}
	}

	/**
	 * Fills the form from preCadastro. Picker choices are found by code: each cursor is scanned
	 * for the stored code, and the matching row's position goes into its index field. For a record
	 * whose status is not 0, every input is then made read-only and the status panel is shown. It
	 * needs sUF sorted and the cursors open.
	 */
	public void preencherCampos() {

		// The labels are cleared first for a sent record, so a code with no matching row leaves
		// its label blank.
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

		buscarTipoEndereco(preCadastro.getCodTipoEndereco());

		if (cSeletorLivre1.getCount() > 0) {
			try {
				// In the scan, i counts the rows before the match, so a match on the third row
				// gives ++i = 2. With no match, the index keeps its value. At -1,
				// moveToPosition(-1) makes getString throw, and the catch leaves the label as it
				// was.
				int i = -1;
				cSeletorLivre1.moveToFirst();
				do {
					if (cSeletorLivre1.getString(cSeletorLivre1.getColumnIndexOrThrow("CODSELETOR")).equals(preCadastro.getCodSeletorLivre1())) {
						indexSeletorLivre1 = ++i;
						break;
					}
					i++;
				} while (cSeletorLivre1.moveToNext());
				cSeletorLivre1.moveToPosition(indexSeletorLivre1);
				textSeletorLivre1.setText(cSeletorLivre1.getString(cSeletorLivre1.getColumnIndexOrThrow("NOME")));
			} catch (Exception ignored) {
			}
		}

		if (cSeletorLivre2.getCount() > 0) {
			try {
				int i = -1;
				cSeletorLivre2.moveToFirst();
				do {
					if (cSeletorLivre2.getString(cSeletorLivre2.getColumnIndexOrThrow("CODSELETOR")).equals(preCadastro.getCodSeletorLivre2())) {
						indexSeletorLivre2 = ++i;
						break;
					}
					i++;
				} while (cSeletorLivre2.moveToNext());
				cSeletorLivre2.moveToPosition(indexSeletorLivre2);
				textSeletorLivre2.setText(cSeletorLivre2.getString(cSeletorLivre2.getColumnIndexOrThrow("NOME")));
			} catch (Exception ignored) {
			}
		}

		if (cSeletorLivre3.getCount() > 0) {
			try {
				int i = -1;
				cSeletorLivre3.moveToFirst();
				do {
					if (cSeletorLivre3.getString(cSeletorLivre3.getColumnIndexOrThrow("CODSELETOR")).equals(preCadastro.getCodSeletorLivre3())) {
						indexSeletorLivre3 = ++i;
						break;
					}
					i++;
				} while (cSeletorLivre3.moveToNext());
				cSeletorLivre3.moveToPosition(indexSeletorLivre3);
				textSeletorLivre3.setText(cSeletorLivre3.getString(cSeletorLivre3.getColumnIndexOrThrow("NOME")));
			} catch (Exception ignored) {
			}
		}

		editEndereco.setText(preCadastro.getEndereco());

		editNumero.setText(preCadastro.getNumero());
		editComplemento.setText(preCadastro.getComplemento());
		editBairro.setText(preCadastro.getBairro());
		editCidade.setText(preCadastro.getCidade());
		// binarySearch needs sUF sorted. A UF not in the list gives a negative index, the same as
		// no choice, while the label still shows the stored text.
		indexUF = Arrays.binarySearch(sUF, preCadastro.getUf().toUpperCase());
		if (preCadastro.getUf() != null && preCadastro.getUf().length() > 0)
			textUf.setText(preCadastro.getUf());

		editCep.setText(preCadastro.getCep());

		editCodIbge.setText(preCadastro.getCodIbge());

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
				int i = -1;
				cTipoAtividade.moveToFirst();
				do {
					if (cTipoAtividade.getString(cTipoAtividade.getColumnIndexOrThrow("CODTIPOATIVIDADE")).equals(preCadastro.getCodTipoAtividade())) {
						indexTipoAtividade = ++i;
						break;
					}
					i++;
				} while (cTipoAtividade.moveToNext());
				cTipoAtividade.moveToPosition(indexTipoAtividade);
				textTipoAtividade.setText(cTipoAtividade.getString(cTipoAtividade.getColumnIndexOrThrow("DESCRICAO")));
			} catch (Exception ignored) {
			}
		} else
			editAtividade.setText(preCadastro.getAtividade());
		editNumCheckout.setText(preCadastro.getNumeroCheckOut());

		// Sets the type and the visibility directly. On the edit path onCheckedChanged is not
		// registered yet, and on the view path it is not registered at all.
		if (preCadastro.getJuridicaFisica().equals("F")) {
			rbFisica.setChecked(true);

			editCnpj.setVisibility(View.GONE);
			editCpf.setVisibility(View.VISIBLE);

			editDataFundacao.setVisibility(View.GONE);
			editDataNascimento.setVisibility(View.VISIBLE);

			editInscricaoEstadual.setVisibility(View.GONE);
			editRg.setVisibility(View.VISIBLE);
		} else {
			rbJuridica.setChecked(true);

			editCnpj.setVisibility(View.VISIBLE);
			editCpf.setVisibility(View.GONE);

			editDataFundacao.setVisibility(View.VISIBLE);
			editDataNascimento.setVisibility(View.GONE);

			editInscricaoEstadual.setVisibility(View.VISIBLE);
			editRg.setVisibility(View.GONE);

		}

		// Both inputs get the same stored number and registration. Only the pair that matches the
		// type is shown and saved.
		editCnpj.setText(preCadastro.getCnpjCpf());
		editCpf.setText(preCadastro.getCnpjCpf());

		editInscricaoEstadual.setText(preCadastro.getIeRg());
		editRg.setText(preCadastro.getIeRg());

		editInscricaoMunicipal.setText(preCadastro.getInscMunicipal());
		editInscricaoProdutor.setText(preCadastro.getInscProdutor());

		// One stored date fills both date inputs, matching how salvar stores either date in one
		// column.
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

		// Return notes show only when present. A new record hides this block in onCreate.
		if (preCadastro.getObservacoesRetorno() != null && !preCadastro.getObservacoesRetorno().trim().isEmpty()) {
			llytObservacoesRetorno.setVisibility(View.VISIBLE);
			textObservacoesRetorno.setText(preCadastro.getObservacoesRetorno());
		}

		// A record that has already been sent is shown read-only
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

			llytTipoAtividade.setClickable(false);

			llytSeletorLivre1.setClickable(false);
			llytSeletorLivre2.setClickable(false);
			llytSeletorLivre3.setClickable(false);

			editCep.setFocusable(false);
			editCodIbge.setFocusable(false);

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

			rbFisica.setClickable(false);
			rbJuridica.setClickable(false);

			editObsRetorno.setFocusable(false);

			// Shows the status label and the return notes. The status value picks the color and
			// the legend.
			preencherInfoVisualizar(preCadastro.getObservacoesRetorno(), preCadastro.getStatus());
		}
	}

	/**
	 * Finds the row whose CODTIPOENDERECO equals the given text, then sets indexTipoEndereco and
	 * the label from it. The counting and no-match behaviour are the same as the scan in
	 * preencherCampos.
	 */
	private void buscarTipoEndereco(String codigoTipoEndereco) {
		if (cTipoEndereco.getCount() > 0) {
			try {
				int i = -1;
				cTipoEndereco.moveToFirst();
				do {
					if (cTipoEndereco.getString(cTipoEndereco.getColumnIndexOrThrow("CODTIPOENDERECO")).equals(codigoTipoEndereco)) {
						indexTipoEndereco = ++i;
						break;
					}
					i++;
				} while (cTipoEndereco.moveToNext());
				cTipoEndereco.moveToPosition(indexTipoEndereco);
				textTipoEndereco.setText(cTipoEndereco.getString(cTipoEndereco.getColumnIndexOrThrow("DESCRICAO")));
			} catch (Exception ignored) {
			}
		}
	}

	// interface
	

	// objetos
	
	// campos edição

	private void inicializarObjetos() {
		// objetos
		cTipoEndereco = new TipoEndereco(banco).getEnderecos();
		// Opens the lookup cursors and binds every view field by id; onCreate calls this before
		// any field is read. The dialogs, salvar, preencherCampos and both lookups move these
		// cursors.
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
		// 18 characters fit a punctuated CNPJ. inserirMascara replaces these filters when a CNPJ
		// mask is set.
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
	 * Registers this activity as the watcher, click listener or check listener of the editable
	 * views, and applies the masks from parameters. It runs only for new and editable records, so
	 * a view-only record has no working pickers, date pickers or clear buttons. Inputs given a
	 * mask here are not added as watchers, so the character filter in afterTextChanged does not
	 * cover them.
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
		// Mask application order does not matter between inputs; each call touches only its own
		// input.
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
		// Sets the free-field legends on their TextInputLayouts before their masks are applied.
		preencherCampoLivre_api21();
		inserirMascara(editCampoLivre1, Utilitarios.getParametros().getMascaraCampoLivre1Precadastro());
		inserirMascara(editCampoLivre2, Utilitarios.getParametros().getMascaraCampoLivre2Precadastro());
		inserirMascara(editCampoLivre3, Utilitarios.getParametros().getMascaraCampoLivre3Precadastro());
		inserirMascara(editCampoLivre4, Utilitarios.getParametros().getMascaraCampoLivre4Precadastro());

		llytSeletorLivre1.setOnClickListener(this);
		llytSeletorLivre2.setOnClickListener(this);
		llytSeletorLivre3.setOnClickListener(this);

		// legendas seletor livre
		textSeletorLivre1Legenda.setText(Utilitarios.getParametros().getLegendaSeletorLivre1());
		// Legends come from parameters. The same getters title the selector dialogs and name
		// missing selectors in validarDados_v2.
		textSeletorLivre2Legenda.setText(Utilitarios.getParametros().getLegendaSeletorLivre2());
		textSeletorLivre3Legenda.setText(Utilitarios.getParametros().getLegendaSeletorLivre3());
		textSeletorLivre.setText(Utilitarios.getParametros().getLegendaCabecalhoSeletorLivre());

	}

	// métodos
	@Override
	public void afterTextChanged(Editable editable) {

		// Removes the last typed character when validarFiltroBusca rejects it, and shows a toast.
		// strAnterior is set to the shortened text before the delete, because the delete calls
		// this method again, and the nested call then sees the same text and does nothing. For
		// example, typing "-" after "ABC" shows the toast and leaves "ABC".
		if (!editable.toString().equals(strAnterior)) {
			
			// A true result means the last character is not allowed. Only that character is
			// reported and removed, so text already in the field before it is kept.
			if (editable.length() > 0 && this.validarFiltroBusca(editable.subSequence(editable.length() - 1, editable.length()).toString())) {
				
				Toast.makeText(FrmPreCadastroFormulario.this, "Caracter inválido: " + editable.subSequence(editable.length() - 1, editable.length()), Toast.LENGTH_LONG).show();
				
				strAnterior = editable.subSequence(0, editable.length() - 1).toString();
				editable.delete(editable.length() - 1, editable.length());
		
			}
			
			// Records the accepted text, so the next change is compared against it.
			strAnterior = editable.toString(); 

		}

	}

	// alterna os campos visíveis conforme o tipo de pessoa (física/jurídica)
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Shows the Física inputs (birth date, RG, CPF) or the Jurídica ones (foundation date, IE,
		// CNPJ), each only when its mostrar flag allows, and hides the other set. It reads both
		// buttons' current state, so running it for either button's change gives the same result.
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
			
			llytDataNascimento.setVisibility(View.GONE);
			editRg.setVisibility(View.GONE);
			editCpf.setVisibility(View.GONE);
		}
		
		// Then copies the new visibilities to the TextInputLayout wrappers.
		ajustarVisibilidadeRbTipoPessoa();

	}

    /**
     * Routes every returned request by code: 999 for a camera photo, 998 for a gallery photo, 888
     * for the photo item screen, 8001 to 8006 for selection screens and 1002 to 1005 for
     * attachments. The superclass is called last for every code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The photo is processed only when the camera reports RESULT_OK, since only then is the
        // file written.
        if (resultCode == Activity.RESULT_OK && requestCode == 999) {
            final Handler handler = new Handler();

            // Passes the capture time, the TMP path of arquivoAtual and a Runnable that reloads
            // the photo list scrolled to the end.
            ImageTools.setTextAndRotationImagem(
                    Formatter.sdfDateTimeBR.format(dataHoraCaptura),
                    PathUtils.getPastaArquivosTMP() + arquivoAtual, handler, FrmPreCadastroFormulario.this, new Runnable() {
                @Override
                public void run() {
                    carregarFotos(true);
                }
            });
        } else if (requestCode == REQUEST_CODE_GALERIA && data != null) {
            // Copies the picked image into TMP, then reloads the list scrolled to the end.
            salvarImagemDaGaleria(data.getData());
            carregarFotos(true);
        } else if (resultCode == FrmClienteSelecionadoFotoItem.RESULTADO_FOTO_EXCLUIDA && requestCode == 888) {
            // RESULTADO_FOTO_EXCLUIDA from the photo item screen (launched with 888 below) reloads the list
            // without scrolling to the end.
            carregarFotos(false);
        } else if (requestCode == 8001) {
            // With resultCode 1, the selection screen returns the picked position as INDEX.
            // Replaying it through the dialog's listener keeps dialog choices and screen choices
            // in one code path.
            if (resultCode == 1) {
                int indice = data.getExtras().getInt("INDEX");
                eventoTipoEndereco.onClick(aTipoEndereco, indice);
            }
        } else if (requestCode == 8002) {
            if (resultCode == 1) {
                int indice = data.getExtras().getInt("INDEX");
                eventoUf.onClick(aUf, indice);
            }
        } else if (requestCode == 8003) {
            if (resultCode == 1) {
                int indice = data.getExtras().getInt("INDEX");
                eventoTipoAtividade.onClick(aTipoAtividade, indice);
            }
        } else if (requestCode == 8004) {
            if (resultCode == 1) {
                int indice = data.getExtras().getInt("INDEX");
                eventoSeletor1.onClick(aSeletorLivre1, indice);
            }
        } else if (requestCode == 8005) {
            if (resultCode == 1) {
                int indice = data.getExtras().getInt("INDEX");
                eventoSeletor2.onClick(aSeletorLivre2, indice);
            }
        } else if (requestCode == 8006) {
            if (resultCode == 1) {
                int indice = data.getExtras().getInt("INDEX");
                eventoSeletor3.onClick(aSeletorLivre3, indice);
            }
        } else if (requestCode == 1002 && data != null) {
            salvarArquivo(data.getData());
            atualizarPreviewTodosAnexos();
        } else if (requestCode == 1003 && data != null) {
            salvarArquivo(data.getData());
            atualizarPreviewTodosAnexos();
        } else if (requestCode == 1004) {
            atualizarPreviewTodosAnexos();
        } else if (requestCode == 1005 && data != null) {
            salvarArquivo(data.getData());
            atualizarPreviewTodosAnexos();
        }
        // Called for every code, after this class has handled its own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a dialog about a document that is already known or has a pending status.
     * clientePreCadastradoInativo switches between the status and reason rows and the code row.
     * Callers pass kind 1 from the CNPJ lookup, 2 and 3 from the online check, and 4 and 5 from
     * the local checks; the kind picks the message, using CPF texts when Física is checked.
     * cnpjMaster and tipoDocDescricao fill the extra row and its legend.
     */
    private void carregarCliente(String codigoCliente, String motivo, String razaoSocial, String nomeFantasia, String cidade, String uf,
                                 String cnpjCpf, DialogInterface.OnClickListener eventoTentarNovamente, boolean clientePreCadastradoInativo,
                                 int tipoDocErro, String cnpjMaster, String tipoDocDescricao) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.frm_precadastro_cliente_existente, null);

        LinearLayout llytCodigo = (LinearLayout) view.findViewById(R.id.FrmPreCadastroClienteExistente_llytCodigo);
        LinearLayout llytSituacao = (LinearLayout) view.findViewById(R.id.FrmPreCadastroClienteExistente_llytSituacao);
        LinearLayout llytMotivo = (LinearLayout) view.findViewById(R.id.FrmPreCadastroClienteExistente_llytMotivo);
        TextView textMensagem = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textMensagem);
        TextView textCodigoCliente = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textCodigoCliente);
        TextView textCodigoSituacao = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textCodigoSituacao);
        TextView textCodigoMotivo = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textCodigoMotivo);
        TextView textRazaoSocial = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textRazaoSocial);
        TextView textNomeFantasia = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textNomeFantasia);
        TextView textCidade = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textCidade);
        TextView textUf = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textUf);
        TextView textGrupoClientes = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textGrupoClientes);
        TextView textGrupoClientesLegenda = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textGrupoClientesLegenda);
        TextView textLegendaRazaoSocial = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textLegendaRazaoSocial);
        LinearLayout llytNomeFantasia = (LinearLayout) view.findViewById(R.id.FrmPreCadastroClienteExistente_llytNomeFantasia);

        // A pending status shows the status and reason rows instead of the code row.
        llytCodigo.setVisibility(clientePreCadastradoInativo ? View.GONE : View.VISIBLE);
        llytSituacao.setVisibility(clientePreCadastradoInativo ? View.VISIBLE : View.GONE);
        llytMotivo.setVisibility(clientePreCadastradoInativo ? View.VISIBLE : View.GONE);
        // The fantasy name is hidden only when it is empty and not null. For Física it is hidden
        // below in any case.
        llytNomeFantasia.setVisibility(nomeFantasia != null && nomeFantasia.length()== 0 ? View.GONE : View.VISIBLE);
        textCodigoCliente.setText(codigoCliente);
        // The code row and the status row both get the first argument; only one of them is
        // visible.
        textCodigoSituacao.setText(codigoCliente);
        textCodigoMotivo.setText(motivo);
        textRazaoSocial.setText(razaoSocial);
        textNomeFantasia.setText(nomeFantasia);

        String mensagemError = "";
        String mensagemInformativa = "";
        // A pending status uses one CNPJ message whatever the kind.
        if (clientePreCadastradoInativo) {
            mensagemError = getString(R.string.mensagemErrorCnpjComPendencia, Formatter.formatCNPJ(cnpjCpf));
        } else if (rbFisica.isChecked()) {
            textLegendaRazaoSocial.setText("Nome");
            llytNomeFantasia.setVisibility(View.GONE);
            if (tipoDocErro == 1) {
                mensagemError = getString(R.string.mensagemErrorCpfExisteParaOutroCliente, Formatter.formatCPF(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBCLIENTE) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 2) {
                mensagemError = getString(R.string.mensagemErrorCpfExisteParaOutroCliente_DBJCOM, Formatter.formatCPF(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBOCLIENTE) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 3) {
                mensagemError = getString(R.string.mensagemErrorCpfExisteParaOutroCliente_ERP, Formatter.formatCPF(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroVWPRECADASTRO) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 4) {
                mensagemError = getString(R.string.mensagemErrorCpfExisteParaOutroCliente_ClienteFV, Formatter.formatCPF(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBCLIENTE) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 5) {
                mensagemError = getString(R.string.mensagemErrorCpfExisteParaOutroCliente_PreCadastroFV, Formatter.formatCPF(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBPRECADASTRO) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            }

        } else {
            if (tipoDocErro == 1) {
                mensagemError = getString(R.string.mensagemErrorCnpjExisteParaOutroCliente, Formatter.formatCNPJ(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBCLIENTE) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 2) {
                mensagemError = getString(R.string.mensagemErrorCnpjExisteParaOutroCliente_DBJCOM, Formatter.formatCNPJ(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBOCLIENTE) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 3) {
                mensagemError = getString(R.string.mensagemErrorCnpjExisteParaOutroCliente_ERP, Formatter.formatCNPJ(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroVWPRECADASTRO) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 4) {
                mensagemError = getString(R.string.mensagemErrorCnpjExisteParaOutroCliente_CLienteFV, Formatter.formatCNPJ(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBCLIENTE) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 5) {
                mensagemError = getString(R.string.mensagemErrorCnpjExisteParaOutroCliente_PreCadastroFV, Formatter.formatCNPJ(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBPRECADASTRO) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            }

        }

        textMensagem.setText(mensagemError);
        textCidade.setText(cidade);
        textUf.setText(uf);

        if (tipoDocDescricao.trim().isEmpty()) {
            textGrupoClientesLegenda.setVisibility(View.GONE);
        } else {
            textGrupoClientesLegenda.setVisibility(View.VISIBLE);
            textGrupoClientesLegenda.setText(tipoDocDescricao);
        }

        if (cnpjMaster.trim().isEmpty()) {
            textGrupoClientes.setVisibility(View.GONE);
        } else {
            String gruposModificado = cnpjMaster;
            // Kind 2 lists sellers separated by commas. For example, "A,B,C,D,E" is shown as "A,
            // B, C e outros 2".
            if (tipoDocErro == 2) {
                String[] grupos = cnpjMaster.split(",");

                // Shows only the first three groups and how many were left out
                if (grupos.length > 3) {
                    gruposModificado = grupos[0] + ", " + grupos[1] + ", " + grupos[2] + " e outros " + (grupos.length - 3);
                }
            }
            textGrupoClientes.setVisibility(View.VISIBLE);
            textGrupoClientes.setText(gruposModificado);
        }

        // With eventoTentarNovamente null, Ok just closes. From the CNPJ dialog, it reopens that
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view).setTitle("Resultado").
                setPositiveButton("Ok", eventoTentarNovamente);

        // The "+ info" button shows the stored-data message with the typed number, then runs the
        // same action as Ok.
        if (!mensagemInformativa.trim().trim().isEmpty()) {
            final String finalMensagemInformativa = mensagemInformativa;
            builder.setNegativeButton("+ info", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, finalMensagemInformativa, eventoTentarNovamente)
                            .setTitle("Informação");
                }
            });

        }
        AlertDialog alerta = builder.create();
        alerta.setCanceledOnTouchOutside(false);
        alerta.show();
    }

    /**
     * Rebuilds the photo strip from this record's photos in TMP, in name order. While the record
     * status is 0, each item gets a delete button and a click that opens the photo item screen.
     * Thumbnails load through ImageLoader on the main thread. With scrollParaFinal true, the view
     * scrolls to the bottom once the last thumbnail has loaded.
     */
    private void carregarFotos(boolean scrollParaFinal) {
        final Handler handler = new Handler();
        final String[] fotos = retornarArquivosCapturas(PathUtils.getPastaArquivosTMP());

        // Old items are removed first, so each call reflects TMP exactly.
        llytAnexos.removeAllViews();
        int posicao = 0;
        for (final String foto : fotos) {
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = vi.inflate(R.layout.frm_precadastro_formulario_anexo, null);

            final ImageView img = (ImageView) view.findViewById(R.id.FrmPreCadastroFormularioAnexos_imgEmpresa);
            ImageView imgExcluir = (ImageView) view.findViewById(R.id.FrmPreCadastroFormularioAnexos_imgExcluir);
            LinearLayout llyt = (LinearLayout) view.findViewById(R.id.FrmPreCadastroFormularioAnexos_llytContainer);

            // A sent record keeps its photos visible but without delete.
            if (preCadastro.getStatus() != 0) {
                imgExcluir.setVisibility(View.GONE);
            } else {
                imgExcluir.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialogCreator.AlertAlerta(FrmPreCadastroFormulario.this, R.string.mensagemConfirmacaoExcluirFoto,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deleting removes the Captura row by file name, the TMP
                                        // file and the item view.
                                        Captura.delete(banco, foto);
                                        File arquivo = new File(PathUtils.getPastaArquivosTMP() + foto);
                                        if (arquivo.exists()) {
                                            arquivo.delete();
                                        }

                                        llytAnexos.removeView(view);

                                        // With no items left, the photo section is hidden.
                                        if (llytAnexos.getChildCount() == 0) {
                                            llytAnexos.setVisibility(View.GONE);
                                            llytAnexosContainer.setVisibility(View.GONE);
                                        }

                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
            }

            final boolean finalScrollParaFinal = scrollParaFinal;
            final int finalPosicao = posicao;
            // The thread only posts back to the handler made at the start, so the loading call
            // itself runs on the main thread.
            Thread t = new Thread() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            ImageLoader.getInstance().init(ImageTools.ImageLoaderConfiguration(ImageTools.DisplayImagemOptions()));
                            ImageLoader.getInstance().displayImage("file:/" + PathUtils.getPastaArquivosTMP()
                                    + foto, img, options, new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // Scrolls to the bottom once the last photo has loaded
                                    if (finalScrollParaFinal && finalPosicao + 1 == fotos.length) {
                                        scroll.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scroll.fullScroll(View.FOCUS_DOWN);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });

                        }
                    });
                }
            };

            t.start();

            final int finalPosicao1 = posicao;
            // Only a record with status 0 can open the photo item screen.
            if (preCadastro.getStatus() == 0) {
                llyt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int idx = finalPosicao1;
                        // Builds a Captura that describes this TMP photo for the item screen,
                        // which returns RESULTADO_FOTO_EXCLUIDA with code 888 when it deletes the
                        // photo.
                        Captura captura = new Captura();
                        captura.setRegistro(codPreCadastro);
                        captura.setImagem(PathUtils.getPastaArquivosTMP() + foto);
                        captura.setSequecial(idx);
                        captura.setTipo("1");
                        captura.setDataHora(Formatter.sdfDateTimeBR.format(new Date()));
                        captura.setEnviar(true);
                        captura.setNumeroCheckIn(codPreCadastro);
                        captura.setStatus(0);
                        captura.setDataHoraCheckIn(Formatter.sdfDateTimeBR.format(new Date()));

                        Intent intent = new Intent(FrmPreCadastroFormulario.this, FrmClienteSelecionadoFotoItem.class);
                        intent.putExtra("NOME_PASTA_CAPTURA", PathUtils.getPastaArquivosTMP());
                        intent.putExtra("FOTO", captura);
                        intent.putExtra("MAXIMA", qtdMaximaFotosPreCadastro);
                        intent.putExtra("MINIMA", qtdMinimaFotosPreCadastro);
                        intent.putExtra("TOTAL", fotos.length);
                        intent.putExtra("TIPO", FrmClienteSelecionadoFotoEnum.PRECADASTRO);
                        startActivityForResult(intent, 888);
                    }
                });
            }
            llytAnexos.addView(view);
            posicao++;
        }
        // Shown when any photo exists. Hiding the section when none is left is done by onCreate
        // and by the delete action.
        if (fotos.length > 0) {
            llytAnexos.setVisibility(View.VISIBLE);
            llytAnexosContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies each EditText's visibility to its TextInputLayout, so a hidden input leaves no empty
     * outline or floating label. It must run after any code that changes input visibility.
     */
    private void ajustarVisibilidadeTextInput() {
        TextInputLayout inputRazaoSocial = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputRazaoSocial);
        TextInputLayout inputNomeFantasia = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputNomeFantasia);
        TextInputLayout inputEndereco = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputEndereco);
        TextInputLayout inputNumero = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputNumero);
        TextInputLayout inputComplemento = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputComplemento);
        TextInputLayout inputBairro = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputBairro);
        TextInputLayout inputCidade = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCidade);
        TextInputLayout inputCep = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCep);
        TextInputLayout inputCodIbge = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCodIbge);
        TextInputLayout inputDdd1 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputDdd1);
        TextInputLayout inputDdd2 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputDdd2);
        TextInputLayout inputDddFax = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputDddFax);
        TextInputLayout inputFone1 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputFone1);
        TextInputLayout inputFone2 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputFone2);
        TextInputLayout inputFoneFax = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputFoneFax);
        TextInputLayout inputFone1Complemento = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputFone1Complemento);
        TextInputLayout inputFone2Complemento = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputFone2Complemento);
        TextInputLayout inputEmail = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputEmail);
        TextInputLayout inputComprador = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputComprador);
        TextInputLayout inputAtividade = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputAtividade);
        TextInputLayout inputNumCheckout = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputNumCheckout);
        TextInputLayout inputDataFundacao = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputDataFundacao);
        TextInputLayout inputDataNascimento = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputDataNascimento);
        TextInputLayout inputCnpj = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCnpj);
        TextInputLayout inputCpf = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCpf);
        TextInputLayout inputInscricaoEstadual = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputInscricaoEstadual);
        TextInputLayout inputRg = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputRg);
        TextInputLayout inputInscricaoMunicipal = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputInscricaoMunicipal);
        TextInputLayout inputInscricaoProdutor = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputInscricaoProdutor);
        TextInputLayout inputObservacoes = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputObservacoes);
        TextInputLayout inputReferenciasEntrega = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputReferenciasEntrega);
        TextInputLayout inputReferencias1 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputReferencias1);
        TextInputLayout inputReferencias2 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputReferencias2);
        TextInputLayout inputReferencias3 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputReferencias3);
        TextInputLayout inputReferencias1Fone = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputReferencias1Fone);
        TextInputLayout inputReferencias2Fone = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputReferencias2Fone);
        TextInputLayout inputReferencias3Fone = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputReferencias3Fone);
        TextInputLayout inputCampoLivre1 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCampoLivre1);
        TextInputLayout inputCampoLivre2 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCampoLivre2);
        TextInputLayout inputCampoLivre3 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCampoLivre3);
        TextInputLayout inputCampoLivre4 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCampoLivre4);

        inputRazaoSocial.setVisibility(editRazaoSocial.getVisibility());
        inputNomeFantasia.setVisibility(editNomeFantasia.getVisibility());
        inputEndereco.setVisibility(editEndereco.getVisibility());
        inputNumero.setVisibility(editNumero.getVisibility());
        inputComplemento.setVisibility(editComplemento.getVisibility());
        inputBairro.setVisibility(editBairro.getVisibility());
        inputCidade.setVisibility(editCidade.getVisibility());
        inputCep.setVisibility(editCep.getVisibility());
        inputCodIbge.setVisibility(editCodIbge.getVisibility());
        inputFone1Complemento.setVisibility(editFone1Complemento.getVisibility());
        inputFone2Complemento.setVisibility(editFone2Complemento.getVisibility());
        inputEmail.setVisibility(editEmail.getVisibility());
        inputComprador.setVisibility(editComprador.getVisibility());
        inputAtividade.setVisibility(editAtividade.getVisibility());
        inputNumCheckout.setVisibility(editNumCheckout.getVisibility());


        inputCnpj.setVisibility(editCnpj.getVisibility());
        inputCpf.setVisibility(editCpf.getVisibility());
        inputInscricaoEstadual.setVisibility(editInscricaoEstadual.getVisibility());
        inputRg.setVisibility(editRg.getVisibility());
        inputInscricaoMunicipal.setVisibility(editInscricaoMunicipal.getVisibility());

        inputInscricaoProdutor.setVisibility(editInscricaoProdutor.getVisibility());

        inputObservacoes.setVisibility(editObservacoes.getVisibility());
        inputReferenciasEntrega.setVisibility(editReferenciasEntrega.getVisibility());

        inputCampoLivre1.setVisibility(editCampoLivre1.getVisibility());
        inputCampoLivre2.setVisibility(editCampoLivre2.getVisibility());
        inputCampoLivre3.setVisibility(editCampoLivre3.getVisibility());
        inputCampoLivre4.setVisibility(editCampoLivre4.getVisibility());

        inputDdd1.setVisibility(editDdd1.getVisibility());
        inputDdd2.setVisibility(editDdd2.getVisibility());
        inputDddFax.setVisibility(editDddFax.getVisibility());

        inputFone1.setVisibility(editFone1.getVisibility());
        inputFone2.setVisibility(editFone2.getVisibility());
        inputFoneFax.setVisibility(editFoneFax.getVisibility());

        inputDataFundacao.setVisibility(editDataFundacao.getVisibility());
        inputDataNascimento.setVisibility(editDataNascimento.getVisibility());


        inputReferencias1.setVisibility(editReferencias1.getVisibility());
        inputReferencias2.setVisibility(editReferencias2.getVisibility());
        inputReferencias3.setVisibility(editReferencias3.getVisibility());
        inputReferencias1Fone.setVisibility(editReferencias1Fone.getVisibility());
        inputReferencias2Fone.setVisibility(editReferencias2Fone.getVisibility());
        inputReferencias3Fone.setVisibility(editReferencias3Fone.getVisibility());
    }

    /**
     * Same copy for the inputs that depend on the person type, after onCheckedChanged switches
     * them.
     */
    private void ajustarVisibilidadeRbTipoPessoa() {
        TextInputLayout inputCnpj = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCnpj);
        TextInputLayout inputCpf = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCpf);
        TextInputLayout inputInscricaoEstadual = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputInscricaoEstadual);
        TextInputLayout inputRg = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputRg);
        TextInputLayout inputInscricaoMunicipal = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputInscricaoMunicipal);

        inputCnpj.setVisibility(editCnpj.getVisibility());
        inputCpf.setVisibility(editCpf.getVisibility());
        inputInscricaoEstadual.setVisibility(editInscricaoEstadual.getVisibility());
        inputRg.setVisibility(editRg.getVisibility());
        inputInscricaoMunicipal.setVisibility(editInscricaoMunicipal.getVisibility());
    }

    /**
     * Sets the free-field legends as hints on the EditTexts themselves. preencherCampoLivre_api21
     * sets them on the TextInputLayouts.
     */
    private void preencherCampoLivre() {
        editCampoLivre1.setHint(Utilitarios.getParametros().getLegendaCampoLivre1PreCad());
        editCampoLivre2.setHint(Utilitarios.getParametros().getLegendaCampoLivre2PreCad());
        editCampoLivre3.setHint(Utilitarios.getParametros().getLegendaCampoLivre3PreCad());
        editCampoLivre4.setHint(Utilitarios.getParametros().getLegendaCampoLivre4PreCad());
    }

    /**
     * Puts the free-field legends on the TextInputLayouts that wrap the four free inputs.
     */
    private void preencherCampoLivre_api21() {
        TextInputLayout inputCampoLivre1 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCampoLivre1);
        TextInputLayout inputCampoLivre2 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCampoLivre2);
        TextInputLayout inputCampoLivre3 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCampoLivre3);
        TextInputLayout inputCampoLivre4 = (TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputCampoLivre4);

        inputCampoLivre1.setHint(Utilitarios.getParametros().getLegendaCampoLivre1PreCad());
        inputCampoLivre2.setHint(Utilitarios.getParametros().getLegendaCampoLivre2PreCad());
        inputCampoLivre3.setHint(Utilitarios.getParametros().getLegendaCampoLivre3PreCad());
        inputCampoLivre4.setHint(Utilitarios.getParametros().getLegendaCampoLivre4PreCad());
    }

    /**
     * Returns true when the form may go on: when online checking is off (0), when the version
     * check returns anything other than 0, or when the parameter is not 1. Only parameter 1
     * together with a version result of 0 shows the release dialog and returns false. Ok and
     * cancel on that dialog both close the screen.
     */
    private boolean verificarModuloOnline() {
        if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() == 0)
            return true;

        ModuloOnlineVendas moduloOnlineVendas = new ModuloOnlineVendas();
        // The version check receives the module host from the parameters.
        if (moduloOnlineVendas.verificarVersao(Utilitarios.getParametros().getHostModuloVendas()) != 0
                || Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() != 1) // Se retornou 0 há divergência entre as versões do sistema e no servidor, sendo assim, não permito que continue a rotina
            return true;
        else {
            AlertDialogCreator.AlertErro(this,
                    AppJCom.getContext().getResources().getString(R.string.mensagemErrorReleaseDivergenteModuloOnLineVendas, String.valueOf(moduloOnlineVendas.getReleaseSistema()), String.valueOf(moduloOnlineVendas.getReleaseServidor())).replace("\n", " "),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FrmPreCadastroFormulario.this.finish();
                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            FrmPreCadastroFormulario.this.finish();
                        }
                    });
        }
        return false;
    }

    /**
     * Shows the status panel of a sent record: the return notes, and a label with the status
     * legend on a shape tinted with the status color. The arrays are indexed by status 0 to 10,
     * and status 10 reuses the status-9 shape. Any other value leaves the label untouched.
     */
    private void preencherInfoVisualizar(String sObsRetorno, int iStatus) {
        llytInfoContainer.setVisibility(View.VISIBLE);
        // Empty notes become a single space.
        editObsRetorno.setText(sObsRetorno.trim().isEmpty() ? " " : sObsRetorno);

        final Parametros parametros = Utilitarios.getParametros();
        final int[] DRAWABLES = {R.drawable.shape_list_status0, R.drawable.shape_list_status1, R.drawable.shape_list_status2,
                R.drawable.shape_list_status3, R.drawable.shape_list_status4, R.drawable.shape_list_status5,
                R.drawable.shape_list_status6, R.drawable.shape_list_status7, R.drawable.shape_list_status8,
                R.drawable.shape_list_status9, R.drawable.shape_list_status9};
        final String[] LEGENDAS = {parametros.getLegendaPedidoStatus0(), parametros.getLegendaPedidoStatus1(), parametros.getLegendaPedidoStatus2(),
                parametros.getLegendaPedidoStatus3(), parametros.getLegendaPedidoStatus4(), parametros.getLegendaPedidoStatus5(),
                parametros.getLegendaPedidoStatus6(), parametros.getLegendaPedidoStatus7(), parametros.getLegendaPedidoStatus8(),
                parametros.getLegendaPedidoStatus9(), parametros.getLegendaPedidoStatus10()};

        final String[] COR = {parametros.getCorLegendaPedidoStatus0(), parametros.getCorLegendaPedidoStatus1(), parametros.getCorLegendaPedidoStatus2(),
                parametros.getCorLegendaPedidoStatus3(), parametros.getCorLegendaPedidoStatus4(), parametros.getCorLegendaPedidoStatus5(),
                parametros.getCorLegendaPedidoStatus6(), parametros.getCorLegendaPedidoStatus7(), parametros.getCorLegendaPedidoStatus8(),
                parametros.getCorLegendaPedidoStatus9(), parametros.getCorLegendaPedidoStatus10()};

        // The range test comes before any array is indexed, so a status outside 0 to 10 returns
        // here.
        if (iStatus < 0 || iStatus >= 11) return;

        Drawable drawable = ContextCompat.getDrawable(this, DRAWABLES[iStatus]);
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on
        // other text.
        int iCor = Color.parseColor(COR[iStatus]);
        if (drawable != null) {
            // mutate gives this view its own drawable state, so the tint does not change other
            // users of the same resource.
            drawable = drawable.mutate();
            drawable.setColorFilter(iCor, PorterDuff.Mode.SRC_IN);
            textStatus.setBackground(drawable);
        }
        textStatus.setText(LEGENDAS[iStatus]);
        // The text color is picked from the background brightness by the method below.
        textStatus.setTextColor(getCorTextoPorLuminancia(iCor));
    }

    /**
     * Picks dark text on light backgrounds and white text on dark ones. calculateLuminance runs
     * from 0 for black to 1 for white. With a threshold of 0.5, a yellow background (about 0.93)
     * gets dark text and a navy one (under 0.05) gets white.
     */
    private int getCorTextoPorLuminancia(int corFundo) {
        // The threshold is read from a string resource and parsed as a double. Text that is not a
        // number throws NumberFormatException.
        double fLuminosidade = Double.parseDouble(getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));

        return ColorUtils.calculateLuminance(corFundo) > fLuminosidade
                ? ContextCompat.getColor(this, R.color.frmPesquisaRapida_CorEscuraTextStatusPedido)
                : ContextCompat.getColor(this, R.color.branco);
    }

    /**
     * Looks up an address by CEP through the online service and fills the address inputs on code
     * "2"; any other code shows the service's message. At least 8 characters are needed, mask
     * characters included. "12345-678" (9) and "12345678" pass, and "1234-567" does not. It shares
     * the progress dialog with the CNPJ lookup.
     */
    private void buscarCep(String cep) {
        // The length test comes before the connection test, so a short CEP is reported even
        // offline.
        if (cep.length() < 8) {
            Toast.makeText(this, "CEP deve conter 8 dígitos", Toast.LENGTH_SHORT).show();
            return;
        }
        if (DispositivoUtils.isConectado(this)) {
            CepService retrofitService = RetrofitUtils.retrofitOnline().create(CepService.class);
            RequestCepModels procuraCep = new RequestCepModels();
            procuraCep.setCep(cep);
            RequestTokenModels requestToken = new RequestTokenModels(banco);

            pDialogCNPJ.show();
            retrofitService.GetDadosCep(new RequestCepPOSTModels(procuraCep, requestToken)).enqueue(new Callback<CepModels>() {
                @Override
                public void onResponse(Call<CepModels> call, Response<CepModels> response) {
                    pDialogCNPJ.hide();
                    // A non-success HTTP response only hides the progress dialog, without a
                    // message.
                    if (response.isSuccessful()) {
                        CepModels cepModels = response.body();
                        if (cepModels.getRetorno().getCodigo().equals("2"))
                            converterCepToPreCadastro(cepModels);
                        else
                            Toast.makeText(FrmPreCadastroFormulario.this, cepModels.getRetorno().getRetorno(), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<CepModels> call, Throwable t) {
                    pDialogCNPJ.hide();
                    Toast.makeText(FrmPreCadastroFormulario.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            Toast.makeText(this, "Necessário possuir conexão com internet", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Fills the address from a CEP result under the same auto-fill positions as the CNPJ lookup,
     * clearing inputs whose position is not '1'. City and UF are locked when filled and unlocked
     * when not.
     */
    public void converterCepToPreCadastro(CepModels cepModels) {
        char[] cCamposPreenchimento = Utilitarios.getParametros().getCamposPreenchimentoAutomaticoPreCadastro().toCharArray();

        if (cTipoEndereco.getCount() > 0) {
            // The upper-cased type text is shown, then buscarTipoEndereco tries to match it as a
            // type code.
            textTipoEndereco.setText(cepModels.getTipoLogradouro().toUpperCase());
            editEndereco.setText(cCamposPreenchimento[3] == '1' ? cepModels.getLogradouro() : "");
            buscarTipoEndereco(cepModels.getTipoLogradouro());
        } else
            editEndereco.setText(cCamposPreenchimento[3] == '1' ? (cepModels.getTipoLogradouro() + " " + cepModels.getLogradouro()).trim() : "");

        editComplemento.setText(cCamposPreenchimento[5] == '1' ? cepModels.getComplemento() : "");
        editCodIbge.setText(cCamposPreenchimento[9] == '1' ? cepModels.getCodIbge() : "");
        editBairro.setText(cCamposPreenchimento[6] == '1' ? cepModels.getBairro() : "");
        editCidade.setText(cCamposPreenchimento[7] == '1' ? cepModels.getCidade() : "");
        textUf.setText(cCamposPreenchimento[8] == '1' ? cepModels.getUf() : "");
        indexUF = cCamposPreenchimento[8] == '1' ? Arrays.binarySearch(sUF, cepModels.getUf().toUpperCase()) : -1;

        // The number input is cleared whatever the parameter says.
        editNumero.setText("");

        // Campos preenchidos pelo CEP ficam bloqueados para edição
        if (!editCidade.getText().toString().equals("")) {
            editCidade.setClickable(false);
            editCidade.setFocusable(false);
        } else {
            editCidade.setClickable(true);
            editCidade.setFocusable(true);
        }

        if (indexUF >= 0) {
            llytUf.setClickable(false);
            llytUf.setFocusable(false);
        } else {
            llytUf.setClickable(true);
            llytUf.setFocusable(true);
        }
    }

    /**
     * Builds one attachment row per PRECADASTRO attachment configuration, with title, legend,
     * required mark and placeholder. The file type and field code are stored as tags on the image.
     * Rows accept clicks only while the record status is 0 or less. Without any configuration, the
     * whole file section is hidden.
     */
    private void carregarArquivosAnexo() {
        AnexoConfig anexoConfig = new AnexoConfig(banco);
        List<AnexoConfigBase> anexos = anexoConfig.listarPorTipoTransacao("PRECADASTRO");

        long total = anexos.stream().count();

        if (total > 0) {
            LinearLayout container = findViewById(R.id.FrmPreCadastroFormulario_llytAnexarArquivos);
            LayoutInflater inflater = LayoutInflater.from(this);

            for (AnexoConfigBase anexo : anexos) {
                View view = inflater.inflate(R.layout.frm_precadastro_formulario_arquivo_item, container, false);

                TextView tvTitulo = view.findViewById(R.id.FrmPreCadastroFormulario_textTitulo);
                TextView tvLegenda = view.findViewById(R.id.FrmPreCadastroFormulario_item_textlegenda);
                TextView tvObrigatorio = view.findViewById(R.id.FrmPreCadastroFormulario_item_textObrigatorio);
                FrameLayout frameImg = view.findViewById(R.id.FrmPreCadastroFormularioAnexos_frameImg);
                ImageView imgAnexo = view.findViewById(R.id.FrmPreCadastroFormularioAnexos_imgAnexo);

                tvTitulo.setText(anexo.getNome());
                tvLegenda.setText(anexo.getLegenda());
                tvObrigatorio.setVisibility(anexo.isObrigatorio() ? View.VISIBLE : View.GONE);

                // Keyed tags keep the type and the field code apart from the plain tag, which
                // marks an attached file.
                imgAnexo.setTag(R.id.tag_tipo_arquivo, anexo.getTipo());
                imgAnexo.setTag(R.id.tag_cod_campo, anexo.getCodCampo());
                aplicarPlaceholder(imgAnexo, anexo.getTipo());

                // Status above 0 gives rows with no click, so a sent record's files cannot be
                // changed.
                if (preCadastro.getStatus() <= 0) {
                    // The clicked image becomes imageViewSelecionado, which names and replaces the
                    // file later. A non-null plain tag means a file is already attached.
                    frameImg.setOnClickListener(v -> {
                        imageViewSelecionado = imgAnexo;
                        String tipo = (String) imgAnexo.getTag(R.id.tag_tipo_arquivo);
                        boolean temArquivo = imgAnexo.getTag() != null;
                        tratarCliqueAnexo(tipo, temArquivo);
                    });
                }
                container.addView(view);
            }
        } else {
            LinearLayout container = findViewById(R.id.FrmPreCadastroFormulario_llytArquivosContainer);
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false at the first required row with no file in TMP, after a warning. A row counts
     * as required when its required mark is visible.
     */
    private boolean validarAnexosObrigatorios() {
        LinearLayout container = findViewById(R.id.FrmPreCadastroFormulario_llytAnexarArquivos);
        File pastaTmp = new File(PathUtils.getPastaArquivosTMP());
        for (int i = 0; i < container.getChildCount(); i++) {
            View itemView = container.getChildAt(i);

            ImageView imgAnexo = itemView.findViewById(R.id.FrmPreCadastroFormularioAnexos_imgAnexo);
            TextView tvObrigatorio = itemView.findViewById(R.id.FrmPreCadastroFormulario_item_textObrigatorio);

            // The required mark was set from the configuration in carregarArquivosAnexo, so it
            // stands in for that flag here.
            if (tvObrigatorio != null && tvObrigatorio.getVisibility() == View.VISIBLE) {
                String codCampo = (String) imgAnexo.getTag(R.id.tag_cod_campo);
                String prefixo = "ANEXO_" + codPreCadastro + "_" + codCampo;
                // The dot after the prefix keeps field 1 from matching "ANEXO_123_10.pdf".
                File[] arquivos = pastaTmp.listFiles((dir, name) -> name.startsWith(prefixo + "."));
                if (arquivos == null || arquivos.length <= 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FrmPreCadastroFormulario.this);
                    builder.setMessage(getString(R.string.mensagemErrorAnexoObrigatorioPrecadastro));
                    builder.setTitle(R.string.tituloAlertAtencao).setPositiveButton("Ok", null).create().show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * PDF, DOCUMENTO and FOTO rows without a file open their picker at once. Every other case goes
     * to the menu, where a file can be replaced or removed.
     */
    private void tratarCliqueAnexo(String tipo, boolean temArquivo) {
        // Controle direto para PDF, documento e foto (sem popup extra)
        if ("PDF".equals(tipo) && !temArquivo) {
            anexarPdf();
            return;
        }
        if ("DOCUMENTO".equals(tipo) && !temArquivo) {
            anexarDocumento();
            return;
        }
        if ("FOTO".equals(tipo) && !temArquivo) {
            anexarFotoCamera();
            return;
        }

        // Se chegou aqui, é Imagem/Misto OU já existe um arquivo (pode substituir ou remover)
        abrirDialogEscolhaImagem(tipo, temArquivo);
    }

    private void abrirDialogEscolhaImagem(String tipo, boolean temArquivo) {
        List<String> itens = new ArrayList<>();
        List<Runnable> acoes = new ArrayList<>();

        if ("IMAGEM".equals(tipo)) {
            itens.add(getString(R.string.opcaoCapturaFoto));
            acoes.add(this::anexarFotoCamera);

            itens.add(getString(R.string.opcaoCapturaGaleria));
            acoes.add(this::anexarImagemGaleria);
        }
        if ("TODOS".equals(tipo)) {
            itens.add(getString(R.string.opcaoCapturaFoto));
            acoes.add(this::anexarFotoCamera);

            itens.add(getString(R.string.opcaoCapturaGaleria));
            acoes.add(this::anexarImagemGaleria);

            itens.add(getString(R.string.opcaoAnexarDocumento));
            acoes.add(this::anexarDocumento);
        }
        if ("DOCUMENTO".equals(tipo)) {
            itens.add(getString(R.string.opcaoAnexarDocumento));
            acoes.add(this::anexarDocumento);
        }

        // Remove is added last, so it is always the final item when present.
        if (temArquivo) {
            itens.add(getString(R.string.opcaoRemover));
            acoes.add(this::apagarArquivoAnexoExistente);
        }

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.tituloAlertaPrecadastroAnexar))
                .setItems(itens.toArray(new String[0]), (dialog, which) -> {
                    // which is the clicked item's position, the same index in acoes.
                    acoes.get(which).run();
                })
                .show();
    }

    /**
     * Sets the add-file icon for PDF and DOCUMENTO and the add-image icon for other types. It
     * clears the plain tag, which marks the row as empty for the click handler.
     */
    private void aplicarPlaceholder(ImageView imageView, String tipo) {
        if ("PDF".equals(tipo) || "DOCUMENTO".equals(tipo)) {
            imageView.setImageResource(R.drawable.add_arquivo);
        } else {
            imageView.setImageResource(R.drawable.add_imagem);
        }
        imageView.setTag(null);
    }

    /**
     * Name of the selected row's file, ANEXO_code_field.extension, for example "ANEXO_123_7.pdf".
     * It needs imageViewSelecionado set.
     */
    private String gerarNomeArquivo(String extensao) {
        return "ANEXO_" + codPreCadastro + "_" + imageViewSelecionado.getTag(R.id.tag_cod_campo) + "." + extensao;
    }

    /**
     * The camera writes into TMP under the row's name with a jpg extension. Request 1004 then only
     * refreshes the previews.
     */
    private void anexarFotoCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File arquivo = new File(PathUtils.getPastaArquivosTMP(), gerarNomeArquivo("jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUri(arquivo, this));
        startActivityForResult(intent, 1004);
    }

    /**
     * Request 1002. salvarArquivo copies the result.
     */
    private void anexarImagemGaleria() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1002);
    }

    /**
     * Opens the document picker filtered to PDF files, request 1003.
     */
    private void anexarPdf() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1003);
    }

    private void anexarDocumento() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "application/pdf",
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "image/*"
        });
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1005);
    }

    /**
     * Reads the size column of the picked item. It returns 0 when the provider gives no cursor, no
     * row or no such column, and a 0 size passes the limit check.
     */
    private long obterTamanhoArquivo(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.SIZE}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                    if (index != -1) return cursor.getLong(index);
                }
            } finally {
                // finally closes the cursor even when reading throws.
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Copies a picked file into TMP as the selected row's attachment. Over the size limit, a toast
     * shows and nothing changes. Otherwise the row's old file, whatever its extension, is deleted
     * first, so a new extension does not leave the old file beside the new one.
     */
    private void salvarArquivo(Uri uri) {
        if (obterTamanhoArquivo(uri) > Utilitarios.getParametros().getTamanhoMaximoArquivoAnexo()) {
            Toast.makeText(this, Utilitarios.getParametros().getTamanhoMaximoArquivoAnexoMsg(), Toast.LENGTH_LONG).show();
            return;
        }
        // Deletion comes before the copy, which uses the new file's own extension.
        apagarArquivoAnexoExistente();
        String extensao = obterExtensao(uri);
        String nomeFinal = gerarNomeArquivo(extensao);
        File arquivoDestino = new File(PathUtils.getPastaArquivosTMP(), nomeFinal);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(arquivoDestino);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) out.write(buffer, 0, len);
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every TMP file of the selected row, whatever its extension. The dot after the prefix
     * keeps field 1 from matching field 10. It is also the Remove action of the menu.
     */
    private void apagarArquivoAnexoExistente() {
        File pastaTmp = new File(PathUtils.getPastaArquivosTMP());
        if (pastaTmp.exists() && pastaTmp.isDirectory()) {
            String prefixo = "ANEXO_" + codPreCadastro + "_" + imageViewSelecionado.getTag(R.id.tag_cod_campo);
            File[] arquivos = pastaTmp.listFiles();
            if (arquivos != null) {
                for (File arquivo : arquivos) {
                    if (arquivo.getName().startsWith(prefixo + ".")) {
                        arquivo.delete();
                    }
                }
            }
        }
    }

    /**
     * Extension of a picked item. For content URIs it comes from the MIME type, so application/pdf
     * gives pdf. Otherwise it is the text after the last dot in the path, and otherwise "dat". The
     * result is lower-case.
     */
    private String obterExtensao(Uri uri) {
        String ext = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String type = getContentResolver().getType(uri);
            if (type != null) {
                ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            }
        }
        if (ext == null) {
            String path = uri.getPath();
            if (path != null && path.contains(".")) {
                ext = path.substring(path.lastIndexOf('.') + 1);
            }
        }
        if (ext == null) ext = "dat";
        return ext.toLowerCase();
    }

    /**
     * Refreshes the preview of every attachment row from TMP.
     */
    private void atualizarPreviewTodosAnexos() {
        android.widget.LinearLayout container = findViewById(R.id.FrmPreCadastroFormulario_llytAnexarArquivos);


        for (int i = 0; i < container.getChildCount(); i++) {
            android.view.View view = container.getChildAt(i);
            android.widget.ImageView img = view.findViewById(R.id.FrmPreCadastroFormularioAnexos_imgAnexo);
            if (img != null) {
                atualizarPreviewImagem(img);
            }
        }
    }

    /**
     * Copies this record's saved attachments into TMP, so they can be previewed, replaced or
     * removed like new ones. salvarArquivos moves them back on save. A failed copy is skipped.
     */
    private void recuperarArquivosAnexo() {
        String[] anexos = retornarArquivosAnexos(PathUtils.getPastaArquivosAnexo());
        for (String nomeArquivo : anexos) {
            File arquivo = new File(PathUtils.getPastaArquivosAnexo() + nomeArquivo);
            if (arquivo.exists()) {
                try {
                    FileCopy.copy(arquivo.getPath(), PathUtils.getPastaArquivosTMP());
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Shows the row's TMP file, if any: image files as a cropped thumbnail, and PDF and other
     * files as icons. It sets the plain tag to PREENCHIDO, which the click handler reads as a file
     * being present. Without a file, the placeholder and a null tag are restored.
     */
    private void atualizarPreviewImagem(ImageView imageView) {
        imageView.setImageDrawable(null);
        imageView.setTag(null);

        File pastaTmp = new File(PathUtils.getPastaArquivosTMP());

        // Keyed tags survive setTag(null), which clears only the plain tag, so the field code is
        // still available here.
        String prefixo = "ANEXO_" + codPreCadastro + "_" + imageView.getTag(R.id.tag_cod_campo);

        File arquivoEncontrado = null;

        File[] arquivos = pastaTmp.listFiles();
        if (arquivos != null) {
            for (File f : arquivos) {
                // The first matching file in listing order is used.
                if (f.getName().startsWith(prefixo + ".")) {
                    arquivoEncontrado = f;
                    break;
                }
            }
        }

        if (arquivoEncontrado == null) {
            // mostra placeholder conforme tipo
            aplicarPlaceholder(imageView, (String) imageView.getTag(R.id.tag_tipo_arquivo));
        } else {
            // Asks the media scanner to index the file. No callback is registered.
            MediaScannerConnection.scanFile(
                    imageView.getContext(),
                    new String[]{arquivoEncontrado.getAbsolutePath()},
                    null,
                    null
            );

            String nome = arquivoEncontrado.getName();
            String extensao = obterExtensaoArquivo(nome);

            imageView.setImageDrawable(null);
            // Clearing the URI first makes setImageURI load again when the same path is set after
            // a replace, since ImageView skips a URI equal to the current one.
            imageView.setImageURI(null);

            if (isImagem(extensao)) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageURI(Uri.fromFile(arquivoEncontrado));
                imageView.setTag("PREENCHIDO");
            } else if ("pdf".equalsIgnoreCase(extensao)) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(R.drawable.arquivo_pdf_adicionado);
                imageView.setTag("PREENCHIDO");
            } else {
                // demais arquivos (doc, docx, xls, ppt, etc.)
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(R.drawable.arquivo_adicionado);
                imageView.setTag("PREENCHIDO");
            }
        }
    }

    /**
     * Text after the last dot, lower-cased. For example, "ANEXO_123_7.JPG" gives "jpg". A name
     * with no dot gives an empty string.
     */
    private String obterExtensaoArquivo(String nomeArquivo) {
        if (nomeArquivo != null && nomeArquivo.contains(".")) {
            return nomeArquivo.substring(nomeArquivo.lastIndexOf('.') + 1).toLowerCase();
        }
        return "";
    }

    /**
     * Expects a lower-case extension. gif and other types count as non-images and get the generic
     * icon.
     */
    private boolean isImagem(String extensao) {
        return extensao.equals("jpg") ||
                extensao.equals("jpeg") ||
                extensao.equals("png") ||
                extensao.equals("webp");
    }

    /**
     * Rewrites every text input through sanitizar before validation. Setting the text also runs
     * the watchers and mask listeners registered on each input.
     */
    private void sanitizarCampos() {
        editRazaoSocial.setText(sanitizar(editRazaoSocial.getText().toString()));
        editNomeFantasia.setText(sanitizar(editNomeFantasia.getText().toString()));
        editEndereco.setText(sanitizar(editEndereco.getText().toString()));
        editNumero.setText(sanitizar(editNumero.getText().toString()));
        editComplemento.setText(sanitizar(editComplemento.getText().toString()));
        editBairro.setText(sanitizar(editBairro.getText().toString()));
        editCidade.setText(sanitizar(editCidade.getText().toString()));
        editCep.setText(sanitizar(editCep.getText().toString()));
        editCodIbge.setText(sanitizar(editCodIbge.getText().toString()));
        editDdd1.setText(sanitizar(editDdd1.getText().toString()));
        editFone1.setText(sanitizar(editFone1.getText().toString()));
        editFone1Complemento.setText(sanitizar(editFone1Complemento.getText().toString()));
        editDdd2.setText(sanitizar(editDdd2.getText().toString()));
        editFone2.setText(sanitizar(editFone2.getText().toString()));
        editFone2Complemento.setText(sanitizar(editFone2Complemento.getText().toString()));
        editDddFax.setText(sanitizar(editDddFax.getText().toString()));
        editFoneFax.setText(sanitizar(editFoneFax.getText().toString()));
        editEmail.setText(sanitizar(editEmail.getText().toString()));
        editComprador.setText(sanitizar(editComprador.getText().toString()));
        editAtividade.setText(sanitizar(editAtividade.getText().toString()));
        editNumCheckout.setText(sanitizar(editNumCheckout.getText().toString()));
        editCpf.setText(sanitizar(editCpf.getText().toString()));
        editRg.setText(sanitizar(editRg.getText().toString()));
        editCnpj.setText(sanitizar(editCnpj.getText().toString()));
        editInscricaoEstadual.setText(sanitizar(editInscricaoEstadual.getText().toString()));
        editDataNascimento.setText(sanitizar(editDataNascimento.getText().toString()));
        editDataFundacao.setText(sanitizar(editDataFundacao.getText().toString()));
        editInscricaoMunicipal.setText(sanitizar(editInscricaoMunicipal.getText().toString()));
        editInscricaoProdutor.setText(sanitizar(editInscricaoProdutor.getText().toString()));
        editObservacoes.setText(sanitizar(editObservacoes.getText().toString()));
        editReferenciasEntrega.setText(sanitizar(editReferenciasEntrega.getText().toString()));
        editReferencias1.setText(sanitizar(editReferencias1.getText().toString()));
        editReferencias1Fone.setText(sanitizar(editReferencias1Fone.getText().toString()));
        editReferencias2.setText(sanitizar(editReferencias2.getText().toString()));
        editReferencias2Fone.setText(sanitizar(editReferencias2Fone.getText().toString()));
        editReferencias3.setText(sanitizar(editReferencias3.getText().toString()));
        editReferencias3Fone.setText(sanitizar(editReferencias3Fone.getText().toString()));
        editCampoLivre1.setText(sanitizar(editCampoLivre1.getText().toString()));
        editCampoLivre2.setText(sanitizar(editCampoLivre2.getText().toString()));
        editCampoLivre3.setText(sanitizar(editCampoLivre3.getText().toString()));
        editCampoLivre4.setText(sanitizar(editCampoLivre4.getText().toString()));

    }

    /**
     * \p{C} covers control characters such as line breaks and tabs, format characters and
     * unassigned code points. They are removed, not replaced. For example, "Rua A\nCasa 2 "
     * becomes "Rua ACasa 2". A null text gives an empty string.
     */
    public static String sanitizar(String texto) {
        if (texto == null) return "";
        // Remove caracteres invisíveis (\p{C} = controle, formatação e afins)
        // e remove espaços em branco nas pontas (trim)
        return texto.replaceAll("\\p{C}", "").trim();
    }

    /**
     * Back asks before leaving: a new record may be discarded and deleted, an edit may drop its
     * changes, and a view closes at once. The key is consumed in each case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (novoAlterar == 0) {
                excluir();
            } else if (novoAlterar == 1) {
                descartarAlteracoes();
            } else {
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            // HOME is consumed as well, returning true without any action.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Required by TextWatcher. All the work happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}
