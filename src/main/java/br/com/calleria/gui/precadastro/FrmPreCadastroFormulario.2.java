package br.com.calleria.gui.precadastro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.DecimalDigitsInputFilter;
import br.com.calleria.util.FileCopy;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.InputFilterAlphanumericUppercase;
import br.com.calleria.util.MaskEditUtil;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class FrmPreCadastroFormulario extends FrmJanelaCustomizada implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

    // Views
    private LinearLayout llytAnexosContainer, llytSeletorLivre1, llytSeletorLivre2, llytSeletorLivre3, llytAnexos;
    private LinearLayout llytInfoContainer;
    private LinearLayout llytSeletorLivre;
    private ImageView llytTipoEnderecoError, llytTipoAtividadeError, llytUfError, llytSeletorLivre1Error, llytSeletorLivre2Error, llytSeletorLivre3Error;
    private View viewSeparatorLivre1, viewSeparatorLivre2;
    private Button btnBuscarCep;
    private EditText editCpf, editCnpj, editAtividade;
    private RadioButton rbFisica, rbJuridica;
    private ImageButton btnLimparDataFundacao, btnLimparDataNascimento;
    private TextView textCodigoPreCadastro, textObservacoesRetorno;
    private LinearLayout llytTipoEndereco;
    private LinearLayout llytTipoAtividade;

    // Listas
    private ArrayList<Spanned> listaTiposEndereco;
    private ArrayList<Spanned> listaAtividades;
    private ArrayList<Spanned> listaUfs;
    private ArrayList<Spanned> listaSeletorLivre1;
    private ArrayList<Spanned> listaSeletorLivre2;
    private ArrayList<Spanned> listaSeletorLivre3;

    private String codPreCadastro;
    private String[] sUF;

    private boolean mostrarCpf, mostrarCnpj;

    int novoAlterar;

    // Conteúdo de variáveis
    private int indexTipoEndereco, indexTipoAtividade, indexUF, indexSeletorLivre1, indexSeletorLivre2, indexSeletorLivre3;

    // Eventos dos seletores
    private final DialogInterface.OnClickListener eventoTipoEndereco;
    private final DialogInterface.OnClickListener eventoTipoAtividade;
    private final DialogInterface.OnClickListener eventoUf;
    private final DialogInterface.OnClickListener eventoSeletor1;
    private final DialogInterface.OnClickListener eventoSeletor2;
    private final DialogInterface.OnClickListener eventoSeletor3;

    // Configurações
    private int qtdMaximaFotosPreCadastro;
    private int qtdMinimaFotosPreCadastro;

    // Objetos
    private AlertDialog aTipoEndereco, aTipoAtividade, aUf, aSeletorLivre1, aSeletorLivre2, aSeletorLivre3;
    private BancoDeDados banco;
    private PreCadastro preCadastro;
    private Cursor cTipoEndereco, cTipoAtividade, cSeletorLivre1, cSeletorLivre2, cSeletorLivre3;

    // Geolocalizacao
    private GeoLocalizacao geolocalizacao;

    // Diálogo de progresso da consulta CNPJ e opções do ImageLoader
    private ProgressDialog pDialogCNPJ;
    private DisplayImageOptions options;

    // Observações do retorno
    private LinearLayout llytObservacoesRetorno;

    //Debug
    TextView textDebug;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This passes the form layout, so it has to run before inicializarObjetos and every
        // findViewById below.
        setTituloJanela("Pré-Cadastro", R.drawable.ic_pre_cadastro_icone, R.layout.frm_precadastro_formulario);

        qtdMaximaFotosPreCadastro = Utilitarios.getParametros().getQuantidadeMaximaFotosPreCadastro();
        qtdMinimaFotosPreCadastro = Utilitarios.getParametros().getQuantidadeMinimaFotosPreCadastro();

        banco = BancoDeDados.getInstance(this);
        preCadastro = new PreCadastro(banco);
        options = ImageTools.DisplayImagemOptions();

        // This sets up the views and the selector cursors that the visibility checks below read,
        // so it has to stay ahead of them.
        inicializarObjetos();

        llytInfoContainer.setVisibility(View.GONE);

        FloatingActionButton fabSalvar = findViewById(R.id.FrmPreCadastroFormulario_fabSalvar);
        fabSalvar.show();

        FloatingActionButton fabFoto = findViewById(R.id.FrmPreCadastroFormulario_fabFoto);
        if (Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro()) {
            fabFoto.show();
        } else {
            fabFoto.hide();
        }
        // The listener is attached even when the photo button is hidden, because later code may
        // show the button again.
        fabFoto.setOnClickListener(this);
        fabSalvar.setOnClickListener(this);

        llytAnexos.setVisibility(Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro() ? View.VISIBLE : View.GONE);
        llytAnexosContainer.setVisibility(Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro() ? View.VISIBLE : View.GONE);

        String relacao = Utilitarios.getParametros().getRelacaoUFPrecadastro();
        // The list is split without trimming, so an entry like " SP" keeps its space and sorts
        // ahead of "AC". An empty parameter gives one empty entry, not an empty array.
        sUF = relacao.split(",");
        Arrays.sort(sUF);

        if (cTipoEndereco.getCount() > 0) {
            llytTipoEndereco.setVisibility(View.VISIBLE);
            ((TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputEndereco)).setHint("Logradouro");
        } else {
            llytTipoEndereco.setVisibility(View.GONE);
            ((TextInputLayout) findViewById(R.id.FrmPreCadastroFormulario_inputEndereco)).setHint("Endereço");
        }

        if (cTipoAtividade.getCount() > 0) {
            llytTipoAtividade.setVisibility(View.VISIBLE);
            editAtividade.setVisibility(View.GONE);
        } else {
            llytTipoAtividade.setVisibility(View.GONE);
            editAtividade.setVisibility(View.VISIBLE);
        }

        // The free-selector block shows if any of the three cursors has rows. Each separator shows
        // only when a visible selector comes after it, so no separator is left hanging at either
        // end.
        llytSeletorLivre.setVisibility((cSeletorLivre1.getCount() + cSeletorLivre2.getCount() + cSeletorLivre3.getCount()) > 0 ? View.VISIBLE : View.GONE);
        llytSeletorLivre1.setVisibility(cSeletorLivre1.getCount() > 0 ? View.VISIBLE : View.GONE);
        llytSeletorLivre2.setVisibility(cSeletorLivre2.getCount() > 0 ? View.VISIBLE : View.GONE);
        llytSeletorLivre3.setVisibility(cSeletorLivre3.getCount() > 0 ? View.VISIBLE : View.GONE);

        viewSeparatorLivre1.setVisibility(cSeletorLivre1.getCount() > 0 && (cSeletorLivre2.getCount() > 0 || cSeletorLivre3.getCount() > 0) ? View.VISIBLE : View.GONE);
        viewSeparatorLivre2.setVisibility(cSeletorLivre2.getCount() > 0 && cSeletorLivre3.getCount() > 0 ? View.VISIBLE : View.GONE);

        llytObservacoesRetorno = findViewById(R.id.FrmPreCadastroFormulario_llytObservacoesRetorno);
        textObservacoesRetorno = findViewById(R.id.FrmPreCadastroFormulario_textObservacoesRetorno);

        validarHintColor_api21();

        // novoAlterar is 0 for a new record, 1 for a stored record with status 0, and 2 for a
        // stored record with status above 0. In mode 2 the form is read-only: no save, photo,
        // date-clear or CEP buttons, and no listeners or watchers are attached.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("CODPRECADASTRO")) {
            codPreCadastro = getIntent().getExtras().getString("CODPRECADASTRO");
            preCadastro = preCadastro.getByCodPrecadastro(codPreCadastro);
            preencherCampos();
            if (preCadastro.getStatus() > 0) {
                novoAlterar = 2;
                fabSalvar.hide();
                fabFoto.hide();
                btnLimparDataFundacao.setVisibility(View.GONE);
                btnLimparDataNascimento.setVisibility(View.GONE);
                btnBuscarCep.setVisibility(View.GONE);
            } else {
                novoAlterar = 1;
                inicializarListenersWatchers();
            }
        } else {
            inicializarListenersWatchers();
            codPreCadastro = Utilitarios.retornarCadastroGeral(banco, Rca.getInstance(banco).getCodRca());
            textCodigoPreCadastro.setText(codPreCadastro);
            llytObservacoesRetorno.setVisibility(View.GONE);
            novoAlterar = 0;
        }

        listaTiposEndereco = listaTipoEnedereco();
        listaAtividades = listaTipoAtividade();
        listaUfs = listaUf();
        listaSeletorLivre1 = listaSeletorLivre1();
        listaSeletorLivre2 = listaSeletorLivre2();
        listaSeletorLivre3 = listaSeletorLivre3();

        // Each dialog takes its index field as it stands at this point as the initially checked
        // item. Changing the field afterwards does not move the check unless the dialog is
        // rebuilt.
        aTipoEndereco = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerTipoEndereco).setSingleChoiceItems(listaTiposEndereco.toArray(new Spanned[0]), indexTipoEndereco, eventoTipoEndereco).create();
        aTipoAtividade = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerTipoAtividade).setSingleChoiceItems(listaAtividades.toArray(new Spanned[0]), indexTipoAtividade, eventoTipoAtividade).create();
        aUf = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerUf).setSingleChoiceItems(listaUfs.toArray(new Spanned[0]), indexUF, eventoUf).create();
        aSeletorLivre1 = new AlertDialog.Builder(this).setTitle(Utilitarios.getParametros().getLegendaSeletorLivre1()).setSingleChoiceItems(listaSeletorLivre1.toArray(new Spanned[0]), indexSeletorLivre1, eventoSeletor1).create();
        aSeletorLivre2 = new AlertDialog.Builder(this).setTitle(Utilitarios.getParametros().getLegendaSeletorLivre2()).setSingleChoiceItems(listaSeletorLivre2.toArray(new Spanned[0]), indexSeletorLivre2, eventoSeletor2).create();
        aSeletorLivre3 = new AlertDialog.Builder(this).setTitle(Utilitarios.getParametros().getLegendaSeletorLivre2()).setSingleChoiceItems(listaSeletorLivre3.toArray(new Spanned[0]), indexSeletorLivre3, eventoSeletor3).create();

        // A new record starts as Jurídica. Edited records keep the type they were loaded with.
        if (novoAlterar == 0) {
            rbJuridica.setChecked(true);
        }

        // Coordinates are registered only when the GPS parameter is 1 or 2. Without extras, zero
        // coordinates and null dates are passed.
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
            geolocalizacao.debug(textDebug);
        }

        //Copia os arquivos da pasta de captura para a pasta temporária usada no pré cadastro
        String[] arquivos = retornarArquivosCapturas(PathUtils.getPastaArquivosCaptura());

        //Limpar pasta TMP antes de preencher novamente
        PathUtils.limparPastas();

        for (String arquivo : arquivos) {
            // The name is appended directly to the folder path, so the path must already end with
            // a separator.
            File file = new File(PathUtils.getPastaArquivosCaptura() + arquivo);
            if (file.exists()) {
                try {
                    // A file that fails to copy is skipped silently, and the remaining files are
                    // still copied.
                    FileCopy.copy(file.getPath(), PathUtils.getPastaArquivosTMP());
                } catch (IOException e) {
                }
            }
        }

        // This narrows the earlier visibility: the attachment areas stay visible only if TMP
        // actually holds files.
        if (Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro()) {
            String[] FotosTemp = retornarArquivosCapturas(PathUtils.getPastaArquivosTMP());
            if (FotosTemp != null) {
                boolean temImagens = FotosTemp.length > 0;
                llytAnexos.setVisibility(temImagens ? View.VISIBLE : View.GONE);
                llytAnexosContainer.setVisibility(temImagens ? View.VISIBLE : View.GONE);
            }
        }

        // Returning here leaves pDialogCNPJ and the six error icons unassigned (null). Photos,
        // attachments and the CNPJ lookup are also skipped.
        if (!verificarModuloOnline()) {
            return;
        }
        carregarFotos(false);
        carregarArquivosAnexo();
        recuperarArquivosAnexo();
        atualizarPreviewTodosAnexos();

        // The lookup dialog opens only for new records, only when a CPF or CNPJ field is in use,
        // and only when offline pre-registration is off.
        if (novoAlterar == 0 && (mostrarCnpj || mostrarCpf) && !Utilitarios.getParametros().isRealizaPrecadastroOffline()) {
            carregarPequisaCnpj();
        }


        pDialogCNPJ = ProgressBarCreator.getProgressDialogTransparente(this);
        // Consuming every key, including Back, keeps the user from dismissing the progress dialog
        // while the query runs.
        pDialogCNPJ.setOnKeyListener((dialog, keyCode, event) -> true);
        pDialogCNPJ.setCanceledOnTouchOutside(false);

        ajustarVisibilidadeTextInput();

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


    /**
     * An empty mask leaves the field untouched. A mask containing "D" (in either case) is checked
     * first, so a mask with both "D" and "I" becomes decimal.
     */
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

                editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(decimalPart, intPart)});
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));
            } else if (pMascara.toUpperCase().contains("I")) {
                // An integer mask caps the entry at the mask length and accepts digits only.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pMascara.length())});
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            } else {
                // A pattern mask's length filter counts the literal characters as well, so the
                // limit matches the formatted text, not the bare digits.
                editText.addTextChangedListener(MaskEditUtil.mask(editText, pMascara));
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pMascara.length())});
            }
        }
    }

    /**
     * Entry dialog for the CPF/CNPJ that a new pre-registration starts from. Choosing Cancelar
     * closes the whole form.
     */
    private void carregarPequisaCnpj() {
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextInputEditText editCnpjCpf;
        final View v = li.inflate(R.layout.frm_precadastro_pesquisar_cnpj_cpf, null);
        editCnpjCpf = v.findViewById(R.id.FrmPreCadastroFormulario_editCnpjCpf);
        // A limit of 18 fits a formatted CNPJ, 00.000.000/0000-00, which is 2+1+3+1+3+1+4+1+2
        // characters.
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
                        // Stripping the punctuation leaves 14 characters for a CNPJ and 11 for a
                        // CPF, which are the only lengths checked below.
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

                        // Only a valid 11-character CPF switches to Física. Every other outcome,
                        // including the wrong length, marks Jurídica and clears both fields.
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

        // Only touches outside the dialog are blocked. Back still cancels it, and the Cancelar
        // handler that closes the form does not run in that case.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }
}
