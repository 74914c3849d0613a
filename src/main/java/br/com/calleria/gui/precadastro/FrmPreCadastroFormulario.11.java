package br.com.calleria.gui.precadastro;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import br.com.calleria.R;
import br.com.calleria.bo.Parametros;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.retrofit.dto.RequestCepModels;
import br.com.calleria.dto.retrofit.dto.RequestTokenModels;
import br.com.calleria.dto.retrofit.dto.post.RequestCepPOSTModels;
import br.com.calleria.dto.retrofit.dto.response.CepModels;
import br.com.calleria.retrofit.service.CepService;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.AppJCom;
import br.com.calleria.util.DispositivoUtils;
import br.com.calleria.util.ModuloOnlineVendas;
import br.com.calleria.util.RetrofitUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import com.google.android.material.textfield.TextInputLayout;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pre-registration form screen. It listens for clicks, text changes and check changes itself, and
 * can fill address fields from a CEP lookup.
 */
public class FrmPreCadastroFormulario extends FrmJanelaCustomizada implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {


    private TextView textStatus;
    private EditText editObsRetorno;
    private LinearLayout llytInfoContainer;



    private Cursor cTipoEndereco;
    private TextView textTipoEndereco;
    /**
     * Progress dialog, also used while a CEP lookup is running.
     */
    private ProgressDialog pDialogCNPJ;


    private EditText editCpf;
    private EditText editDataFundacao;
    private EditText editDataNascimento;
    private EditText editDdd1;
    private EditText editDdd2;
    private EditText editDddFax;
    private EditText editFone1;
    private EditText editFone2;
    private EditText editFoneFax;
    private EditText editFone1Complemento;
    private EditText editFone2Complemento;
    private EditText editEmail;

    private EditText editReferencias1;
    private EditText editReferencias1Fone;
    private EditText editReferencias2;
    private EditText editReferencias2Fone;
    private EditText editReferencias3;
    private EditText editReferencias3Fone;

    private BancoDeDados banco;


    private EditText editCampoLivre1;
    private EditText editCampoLivre2;
    private EditText editCampoLivre3;
    private EditText editCampoLivre4;

    private EditText editAtividade;
    private EditText editBairro;
    private EditText editCep;
    private EditText editCidade;
    private EditText editCnpj;
    private EditText editCodIbge;
    private EditText editComplemento;
    private EditText editComprador;
    private EditText editEndereco;
    private EditText editInscricaoEstadual;
    private EditText editInscricaoMunicipal;
    private EditText editInscricaoProdutor;
    private EditText editNomeFantasia;
    private EditText editNumCheckout;
    private EditText editNumero;
    private EditText editObservacoes;
    private EditText editRazaoSocial;
    private EditText editReferenciasEntrega;
    private EditText editRg;
    private LinearLayout llytUf;
    private String[] sUF;
    private TextView textUf;
    /**
     * Position of the chosen UF in sUF. -1 means none is selected.
     */
    private int indexUF;

    /**
     * Copies each EditText's visibility to its TextInputLayout wrapper, so a hidden field also
     * hides its label and frame. Call it after the EditText visibilities are decided, or the
     * wrappers show stale state.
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
     * The same copy, limited to the document fields that depend on the person type. It is cheaper
     * to rerun when only that choice changes.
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
     * Sets the free-field captions as EditText hints.
     */
    private void preencherCampoLivre() {
        editCampoLivre1.setHint(Utilitarios.getParametros().getLegendaCampoLivre1PreCad());
        editCampoLivre2.setHint(Utilitarios.getParametros().getLegendaCampoLivre2PreCad());
        editCampoLivre3.setHint(Utilitarios.getParametros().getLegendaCampoLivre3PreCad());
        editCampoLivre4.setHint(Utilitarios.getParametros().getLegendaCampoLivre4PreCad());
    }

    /**
     * Sets the same captions on the TextInputLayout wrappers, where the hint is drawn as the
     * floating label.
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
     * Returns false only when online CNPJ/CPF validation is set to 1 and the version check returns
     * 0. In that case it shows the release mismatch and closes the screen on OK or cancel. A
     * parameter of 0, or any value other than 0 or 1, lets the screen continue.
     */
    private boolean verificarModuloOnline() {
        if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() == 0)
            return true;

        ModuloOnlineVendas moduloOnlineVendas = new ModuloOnlineVendas();
        // getValidarCNPJCPFOnlinePreCadastro is already known to be non-zero here, so only the
        // value 1 can reach the error branch.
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
     * Shows the return note and the status badge when viewing a record. The container and note are
     * set before the status range check, so a status outside 0..10 still shows the note but leaves
     * the badge untouched.
     */
    private void preencherInfoVisualizar(String sObsRetorno, int iStatus) {
        llytInfoContainer.setVisibility(View.VISIBLE);
        // A blank note is replaced by one space, so the field never holds empty text.
        editObsRetorno.setText(sObsRetorno.trim().isEmpty() ? " " : sObsRetorno);

        final Parametros parametros = Utilitarios.getParametros();
        // All three tables have 11 entries, for statuses 0 to 10. Status 10 reuses the status9
        // shape but gets its own colour and legend. Keep the three arrays the same length as the
        // bound checked below.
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

        if (iStatus < 0 || iStatus >= 11) return;

        Drawable drawable = ContextCompat.getDrawable(this, DRAWABLES[iStatus]);
        // Color.parseColor throws IllegalArgumentException if the configured colour string is not
        // a valid colour.
        int iCor = Color.parseColor(COR[iStatus]);
        if (drawable != null) {
            // mutate() keeps the tint from spreading to other views that share the same drawable
            // resource state.
            drawable = drawable.mutate();
            drawable.setColorFilter(iCor, PorterDuff.Mode.SRC_IN);
            textStatus.setBackground(drawable);
        }
        textStatus.setText(LEGENDAS[iStatus]);
        // The text colour follows the tinted background so the label stays readable on any
        // configured colour.
        textStatus.setTextColor(getCorTextoPorLuminancia(iCor));
    }

    /**
     * Picks dark text for light backgrounds and white for dark ones. ColorUtils luminance ranges
     * from 0 (black) to 1 (white). For example, a white background at 1.0 gets the dark colour
     * whenever the threshold is below 1. The threshold is a string resource, and parsing throws
     * NumberFormatException if it is not numeric.
     */
    private int getCorTextoPorLuminancia(int corFundo) {
        double fLuminosidade = Double.parseDouble(getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));

        return ColorUtils.calculateLuminance(corFundo) > fLuminosidade
                ? ContextCompat.getColor(this, R.color.frmPesquisaRapida_CorEscuraTextStatusPedido)
                : ContextCompat.getColor(this, R.color.branco);
    }

    /**
     * Looks up a CEP online and fills the address on success. Input shorter than 8 characters is
     * rejected before any request. Longer input is sent as it is.
     */
    private void buscarCep(String cep) {
        if (cep.length() < 8) {
            Toast.makeText(this, "CEP deve conter 8 dígitos", Toast.LENGTH_SHORT).show();
            return;
        }
        if (DispositivoUtils.isConectado(this)) {
            CepService retrofitService = RetrofitUtils.retrofitOnline().create(CepService.class);
            RequestCepModels procuraCep = new RequestCepModels();
            procuraCep.setCep(cep);
            RequestTokenModels requestToken = new RequestTokenModels(banco);

            // The dialog is shown before enqueue and hidden in both callbacks. Any new exit path
            // from the callback must also hide it.
            pDialogCNPJ.show();
            retrofitService.GetDadosCep(new RequestCepPOSTModels(procuraCep, requestToken)).enqueue(new Callback<CepModels>() {
                @Override
                public void onResponse(Call<CepModels> call, Response<CepModels> response) {
                    pDialogCNPJ.hide();
                    // A non-successful HTTP response only hides the dialog and gives no message to
                    // the user.
                    if (response.isSuccessful()) {
                        CepModels cepModels = response.body();
                        // Only return code "2" fills the form. Any other code shows the server's
                        // own message as a toast.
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

    public void converterCepToPreCadastro(CepModels cepModels) {
        char[] cCamposPreenchimento = Utilitarios.getParametros().getCamposPreenchimentoAutomaticoPreCadastro().toCharArray();

        // With address types loaded, the street type goes to its own selector and the street field
        // gets only the name. Without them, both go into one field, e.g. "RUA" + " " + "FLORES"
        // gives "RUA FLORES". An empty type trims down to just "FLORES". The type label is set
        // even when flag 3 is off.
        if (cTipoEndereco.getCount() > 0) {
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
        // Arrays.binarySearch gives a meaningful index only while sUF is sorted ascending, so keep
        // that order. The UF is upper-cased before the search. When flag 8 is off, -1 is stored,
        // meaning no UF is selected.
        indexUF = cCamposPreenchimento[8] == '1' ? Arrays.binarySearch(sUF, cepModels.getUf().toUpperCase()) : -1;

        // The number is always cleared, because it cannot come from a CEP.
        editNumero.setText("");

        // Campos preenchidos pelo CEP ficam bloqueados para edição
        if (!editCidade.getText().toString().equals("")) {
            editCidade.setClickable(false);
            editCidade.setFocusable(false);
        } else {
            editCidade.setClickable(true);
            editCidade.setFocusable(true);
        }

        // The UF picker is locked only when a UF index was stored. When flag 8 is off, it stays
        // editable.
        if (indexUF != -1) {
            llytUf.setClickable(false);
            llytUf.setFocusable(false);
        } else {
            llytUf.setClickable(true);
            llytUf.setFocusable(true);
        }
    }

}
