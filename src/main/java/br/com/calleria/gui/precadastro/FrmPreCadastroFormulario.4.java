package br.com.calleria.gui.precadastro;

import android.app.AlertDialog;
import android.database.Cursor;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import br.com.calleria.R;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import java.util.ArrayList;
import java.util.List;

public class FrmPreCadastroFormulario extends FrmJanelaCustomizada implements View.OnClickListener, TextWatcher,
        CompoundButton.OnCheckedChangeListener {

    private Cursor cTipoEndereco;
    private Cursor cTipoAtividade;
    private Cursor cSeletorLivre1;
    private Cursor cSeletorLivre2;
    private Cursor cSeletorLivre3;

    private EditText editCodIbge;
    private EditText editAtividade;
    private EditText editNumCheckout;
    private EditText editCampoLivre1;
    private EditText editCampoLivre2;
    private EditText editCampoLivre3;
    private EditText editCampoLivre4;
    private EditText editRazaoSocial;
    private EditText editNomeFantasia;
    private EditText editBairro;
    private EditText editCep;
    private EditText editCidade;
    private EditText editCnpj;
    private EditText editComplemento;
    private EditText editComprador;
    private EditText editCpf;
    private EditText editDataFundacao;
    private EditText editDataNascimento;
    private EditText editDdd1;
    private EditText editDdd2;
    private EditText editDddFax;
    private EditText editEmail;
    private EditText editEndereco;
    private EditText editFone1;
    private EditText editFone1Complemento;
    private EditText editFone2;
    private EditText editFone2Complemento;
    private EditText editFoneFax;
    private EditText editInscricaoEstadual;
    private EditText editInscricaoMunicipal;
    private EditText editInscricaoProdutor;
    private EditText editNumero;
    private EditText editObservacoes;
    private EditText editReferencias1;
    private EditText editReferencias1Fone;
    private EditText editReferencias2;
    private EditText editReferencias2Fone;
    private EditText editReferencias3;
    private EditText editReferencias3Fone;
    private EditText editReferenciasEntrega;
    private EditText editRg;

    private RadioButton rbFisica;
    private RadioButton rbJuridica;

    private ImageView llytUfError;
    private ImageView llytSeletorLivre1Error;
    private ImageView llytSeletorLivre2Error;
    private ImageView llytSeletorLivre3Error;
    private ImageView llytTipoEnderecoError;
    private ImageView llytTipoAtividadeError;

    private int indexUF;
    private int indexSeletorLivre1;
    private int indexSeletorLivre2;
    private int indexSeletorLivre3;
    private int indexTipoEndereco;
    private int indexTipoAtividade;

    /**
     * Runs every required-field check and collects all failures instead of stopping at the first,
     * so the user sees every problem at once. It returns true only when no check failed. The one
     * early exit is the missing person type, where it returns false before the count dialog.
     */
    private boolean validarDados_v2() {
        // Sanitizing runs before any check, so every emptiness test below sees the sanitized text.
        sanitizarCampos();
        // This first dialog is used only for the person-type message. The count summary builds its
        // own dialog further down.
        AlertDialog aDialog = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertCampoNaoPreenchido).setPositiveButton("Ok", null).create();

        int countIncompletude = 0;
        // Holds the hint or label of each failing field, in check order. The "Listar campos"
        // button prints them in that order.
        List<String> CamposComError = new ArrayList<String>();
        // Each position holds '1' when the matching field is required
        char[] camposObrigatorios = Utilitarios.getParametros().getCamposObrigatoriosPreCadastro().toCharArray();

        // Each test reads the flag only after finding the field empty, because of &&. A short flag
        // string therefore fails only when a field past its end is left blank.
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
        // Address type has no flag of its own and reuses flag 3, so it is required exactly when
        // the street field is. It is skipped when its cursor has no rows, because nothing could be
        // picked.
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
        // A negative index means no UF was chosen. Unlike the other selectors, this one has no
        // cursor-count guard.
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
        // A null result from limparValidarEmail counts as missing only when flag 18 is set.
        if (Calculos.limparValidarEmail(editEmail.getText().toString()) == null && camposObrigatorios[18] == '1') {
            countIncompletude++;
            editEmail.setError("Campo obrigatório");
            CamposComError.add(editEmail.getHint().toString());
        } else {
            // Whenever the required-email error is not raised, the field is rewritten with the
            // cleaned value.
            editEmail.setText(Calculos.limparValidarEmail(editEmail.getText().toString()));
        }
        if (editComprador.getText().toString().trim().isEmpty() && camposObrigatorios[19] == '1') {
            countIncompletude++;
            editComprador.setError("Campo obrigatório");
            CamposComError.add(editComprador.getHint().toString());
        }
        // Activity is taken from the selector when its cursor has rows and from free text
        // otherwise. Both cases share flag 20.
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

        // The later checks depend on which radio is checked, so with neither checked the
        // validation aborts here. It aborts when flag 22 is set or either parameter demands a
        // person-specific field. Fields already failed above keep their error marks, but are not
        // counted or listed.
        if (!rbFisica.isChecked() && !rbJuridica.isChecked() && (camposObrigatorios[22] == '1' || sePessoaFisicaDataNascimentoObrigatorio || seJuridicaInscricaoEstadualObrigatorio)) {
            aDialog.setMessage("Valor inválido para o campo: [Dados Fiscais] FÍSICO/JURIDÍCO!");
            aDialog.show();
            rbFisica.requestFocus();
            return false;
        }
        // Flag 23 covers two fields. It means foundation date for a legal entity and birth date
        // for a natural person.
        if (editDataFundacao.getText().toString().trim().isEmpty() && camposObrigatorios[23] == '1' && rbJuridica.isChecked()) {
            countIncompletude++;
            editDataFundacao.setError("Campo obrigatório");
            CamposComError.add(editDataFundacao.getHint().toString());
        }
        // The birth date is also required by the parameter alone, even when flag 23 is off.
        if (editDataNascimento.getText().toString().trim().isEmpty() && rbFisica.isChecked() && (camposObrigatorios[23] == '1' || sePessoaFisicaDataNascimentoObrigatorio)) {
            countIncompletude++;
            editDataNascimento.setError("Campo obrigatório");
            CamposComError.add(editDataNascimento.getHint().toString());
        }
        // Flag 24 means CNPJ for a legal entity and CPF for a natural person. Both go through
        // validarCNPJ_CPF rather than a blank test, so filled but invalid content also fails.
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
        // Flag 25 means state registration for a legal entity, which the parameter can also force,
        // and RG for a natural person.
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
            // When the required-field error is not raised, line breaks become spaces, leaving the
            // text on one line. Both \n and \r are replaced, so a "\r\n" pair turns into two
            // spaces.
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
        // Free selectors are checked only when their cursor has rows. The error list uses the
        // legend from the parameters, since the selector has no hint.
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

        if (countIncompletude > 0) {
            String textError;
            // Picks the singular or plural sentence. For example, 1 gives "Existe 1 campo…" and 3
            // gives "Existem 3 campos…".
            if (countIncompletude == 1)
                textError = "Existe " + countIncompletude + " campo não preenchido ou preenchido incorretamente";
            else
                textError = "Existem " + countIncompletude + " campos não preenchidos ou preenchidos incorretamente";

            // Replaces the first dialog. The negative button starts with a null listener only so
            // that it exists and can be overridden after show().
            aDialog = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertCampoNaoPreenchido).setMessage(textError).setPositiveButton("Ok", null).setNegativeButton("Listar campos", null).create();
            aDialog.show();

            // Effectively-final copies for the anonymous listener, needed because aDialog was
            // reassigned above.
            AlertDialog finalADialog1 = aDialog;
            String finalTextError = textError;

            // getButton returns the button only after show(), so the listener is attached here.
            // Setting it directly on the button replaces the builder's auto-dismiss, which keeps
            // the dialog open while the message grows into the list.
            aDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder strCamposFaltantes = new StringBuilder(finalTextError);
                    strCamposFaltantes.append("\n\n");
                    for (String campoFaltante : CamposComError)
                        strCamposFaltantes.append(campoFaltante).append("\n");
                    finalADialog1.setMessage(strCamposFaltantes.toString());
                    // Hiding the button stops the list from being appended a second time.
                    finalADialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                }
            });
        }

        // show() does not block, so this returns while the summary dialog is still on screen.
        return countIncompletude == 0;
    }
}
