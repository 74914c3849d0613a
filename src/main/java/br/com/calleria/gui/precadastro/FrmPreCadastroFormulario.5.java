package br.com.calleria.gui.precadastro;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.calleria.R;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;

/**
 * Pre-registration form screen. It is its own listener for clicks, text changes and checked-state
 * changes, so every handled view is told apart by its id.
 */
public class FrmPreCadastroFormulario extends FrmJanelaCustomizada implements
        View.OnClickListener,
        TextWatcher,
        CompoundButton.OnCheckedChangeListener
{
    private EditText editRazaoSocial;
    private EditText editNomeFantasia;
    private EditText editInscricaoEstadual;
    private EditText editCnpj;
    private EditText editCpf;
    private EditText editRg;
    private EditText editInscricaoMunicipal;
    private EditText editEndereco;
    private EditText editNumero;
    private EditText editComplemento;
    private EditText editBairro;
    private EditText editCidade;
    private EditText editCep;
    private Button   btnBuscarCep;
    private EditText editCodIbge;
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
    private   EditText           editNumCheckout;
    private   LinearLayout       llytTipoEndereco;
    private   ArrayList<Spanned> listaTiposEndereco;
    private   AlertDialog        aTipoEndereco;
    private   LinearLayout       llytTipoAtividade;
    private   ArrayList<Spanned> listaAtividades;
    private   AlertDialog        aTipoAtividade;
    private   LinearLayout       llytUf;
    private   ArrayList<Spanned> listaUfs;
    private   AlertDialog        aUf;
    private   View               viewSeparadorRazao;
    private   View               viewSeparadorTelefone;
    private   View               viewSeparatorLivre1;
    private   View               viewSeparatorLivre2;
    private   boolean            mostrarIe;
    private   boolean            mostrarCnpj;
    private   boolean            mostrarCpf;
    private   boolean            mostrarRg;
    private   boolean            mostrarDataFundacao;
    private   boolean            mostrarDataNascimento;
    private   ImageButton        btnLimparDataFundacao;
    private   ImageButton        btnLimparDataNascimento;
    private   EditText           editInscricaoProdutor;
    private   EditText           editCampoLivre1;
    private   EditText           editCampoLivre2;
    private   EditText           editCampoLivre3;
    private   EditText           editCampoLivre4;
    /**
     * Per-selector error icons. Each is hidden when its selector is opened, so a new choice clears
     * the previous error mark.
     */
    private   ImageView          llytTipoEnderecoError;
    private   ImageView          llytTipoAtividadeError;
    private   ImageView          llytUfError;
    private   LinearLayout       llytSeletorLivre;
    private   LinearLayout       llytSeletorLivre1;
    private   LinearLayout       llytSeletorLivre2;
    private   LinearLayout       llytSeletorLivre3;
    /**
     * Items shown by the free selectors 1 to 3. They open with request codes 8004, 8005 and 8006.
     */
    private   ArrayList<Spanned> listaSeletorLivre1;
    private   ArrayList<Spanned> listaSeletorLivre2;
    private   ArrayList<Spanned> listaSeletorLivre3;
    private   AlertDialog        aSeletorLivre1;
    private   AlertDialog        aSeletorLivre2;
    private   AlertDialog        aSeletorLivre3;
    private   ImageView          llytSeletorLivre1Error;
    private   ImageView          llytSeletorLivre2Error;
    private   ImageView          llytSeletorLivre3Error;
    /** Index para posição do valor selecionado nos seletores */
    private int indexTipoEndereco;
    private int indexUF;
    private int indexTipoAtividade;
    private int indexSeletorLivre1;
    private int indexSeletorLivre2;
    private int indexSeletorLivre3;

    /**
     * Shows or hides form fields from the parameter string of pre-registration fields, one
     * character per position. A '2' at a position hides that field. Every view of the field
     * (EditText, its TextInputLayout and any button or selector row tied to it) goes GONE
     * together. Each group counts its hidden fields, and when the count equals the group size the
     * group's container or separator is hidden too. The method only hides views and never makes
     * one visible again, except the phone separator.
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

        // The string must hold at least 43 characters, because positions 0 to 42 are read. A
        // shorter or empty string throws ArrayIndexOutOfBoundsException.
        final char[] camposObrigatorios = Utilitarios.getParametros().getCamposObrigatoriosPreCadastro().toCharArray();
        int hintColorOculto; // Conta as Views ocultas de cada grupo

        // Name group, positions 0 and 1. The separator goes only when both are hidden (count 2).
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

        // Address group, positions 2 to 9 (eight fields). Example: all eight set to '2' makes the
        // count 8 and hides the whole address container. Seven hidden leaves it visible.
        hintColorOculto = 0;
        if (camposObrigatorios[2] == '2') // Oculto
        {
            editCep.setVisibility(View.GONE);
            inputCep.setVisibility(View.GONE);
            // The CEP lookup button goes with the CEP field, since it reads that field's text.
            btnBuscarCep.setVisibility(View.GONE);
            hintColorOculto++;
        }
        if (camposObrigatorios[3] == '2') // Oculto
        {
            editEndereco.setVisibility(View.GONE);
            // Hiding the address also hides the address-type selector row.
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

        // Two phone rows are counted apart: positions 10 to 12 for phone 1 and 13 to 15 for phone
        // 2, three fields each.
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

        // The separator between the phone rows shows only while neither row is fully hidden.
        // Example: 3 hidden in row 1 and 0 in row 2 hides it. 2 and 2 keeps it. This is the one
        // place in the method that sets a view back to VISIBLE.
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
            // Both rows fully hidden (3 and 3) removes the whole phone block.
            llytTelefoneContainer.setVisibility(View.GONE);
        }

        // Fax and e-mail group, positions 16 to 18. The container goes when all three are hidden.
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

        // Contact group, positions 19 to 21. Hiding the activity field also hides its selector
        // row.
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

        // Fiscal data group. Seven fields are counted, so the container goes only when the count
        // reaches 7.
        hintColorOculto = 0;
        if (camposObrigatorios[23] == '2') // Oculto
        {
            editDataFundacao.setVisibility(View.GONE);
            btnLimparDataFundacao.setVisibility(View.GONE);
            inputDataFundacao.setVisibility(View.GONE);
            // The mostrar* flags are only ever cleared here, never set to true. Any other code
            // reading them sees false for hidden fields.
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
        // One position covers both CNPJ and CPF. They are hidden together and both flags are
        // cleared.
        if (camposObrigatorios[24] == '2') // Oculto
        {
            editCnpj.setVisibility(View.GONE);
            editCpf.setVisibility(View.GONE);
            inputCnpj.setVisibility(View.GONE);
            inputCpf.setVisibility(View.GONE);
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

        // Additional info group, positions 28 and 29. The container goes when both are hidden.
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

        // References group, positions 30 to 35 (three names, each with a phone). The container
        // goes only when all six are hidden.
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

        // Free text fields, positions 36 to 39. The container goes when all four are hidden.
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
        // The first counter totals hidden free selectors and hides their shared row at 3. The
        // other three track each selector on its own for the separators.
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
        // Separator 1 goes only when selector 1 is hidden and at least one of selectors 2 or 3 is
        // hidden. Example: only selector 1 hidden keeps separator 1.
        if (hintColorOcultoLivre1 > 0 && (hintColorOculto2_ > 0 || hintColorOculto3_ > 0))
        {
            viewSeparatorLivre1.setVisibility(View.GONE);
        }
        // Separator 2 goes as soon as selector 2 or selector 3 is hidden, whatever selector 1
        // does.
        if (hintColorOculto2_ > 0 || hintColorOculto3_ > 0)
        {
            viewSeparatorLivre2.setVisibility(View.GONE);
        }
    }

    /**
     * Routes clicks by view id. Ids not listed here are ignored.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.FrmPreCadastroFormulario_fabSalvar)
        {
            // Saving starts with the CNPJ/CPF check. The argument is always null from this path.
            validarCnpjCpf(null);
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_editDataFundacao)
        {
            exibirDatePickerDialogDataFundacao();
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_editDataNascimento)
        {
            exibirDatePickerDialogDataNascimento();
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_btnLimparDataFundacao)
        {
            // The clear buttons only empty the date text. They do not touch the mostrar* flags.
            editDataFundacao.setText("");
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_btnLimparDataNascimento)
        {
            editDataNascimento.setText("");
        } else if (v.getId() == R.id.FrmPreCadastroFormulario_llytTipoEndereco)
        {
            // The error icon is cleared before the selector opens, so it stays hidden even if the
            // user closes the selector without choosing.
            llytTipoEnderecoError.setVisibility(View.GONE);
            // Each selector opens with its own request code (8001 to 8006). The code ties the
            // returned choice to that selector, so the codes must stay distinct. The stored index
            // of the current choice is passed along with the list and dialog.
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
            // Unlike the other selectors, this call passes "a" instead of an empty string.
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
            // The CEP lookup receives the field's current text as typed, with no checks here.
            buscarCep(editCep.getText().toString());
        }
    }
}
