package br.com.calleria.gui.precadastro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Anexo;
import br.com.calleria.bo.Captura;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.retrofit.dto.RequestCnpjModels;
import br.com.calleria.dto.retrofit.dto.RequestTokenModels;
import br.com.calleria.dto.retrofit.dto.post.RequestCnpjPOSTModels;
import br.com.calleria.dto.retrofit.dto.response.CnpjModels;
import br.com.calleria.enumerator.FrmClienteSelecionadoFotoEnum;
import br.com.calleria.retrofit.service.CnpjService;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.DispositivoUtils;
import br.com.calleria.util.FileCopy;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.RetrofitUtils;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Pre-registration form screen: saves the form data, the captured photos and
 * attachments, and looks up a company by its CNPJ number.
 */
public class FrmPreCadastroFormulario extends FrmJanelaCustomizada implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

    private BancoDeDados banco;
    private PreCadastro preCadastro;
    private Cursor cTipoEndereco;
    private Cursor cTipoAtividade;
    private Cursor cSeletorLivre1;
    private Cursor cSeletorLivre2;
    private Cursor cSeletorLivre3;
    private GeoLocalizacao geolocalizacao;
    private EditText editRazaoSocial;
    private EditText editNomeFantasia;
    private EditText editEndereco;
    private EditText editNumero;
    private EditText editComplemento;
    private EditText editBairro;
    private EditText editCidade;
    private EditText editCep;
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
    private EditText editNumCheckout;
    private RadioButton rbFisica;
    private RadioButton rbJuridica;
    private EditText editCnpj;
    private EditText editCpf;
    private EditText editInscricaoEstadual;
    private EditText editRg;
    private EditText editDataNascimento;
    private EditText editDataFundacao;
    private EditText editInscricaoMunicipal;
    private EditText editInscricaoProdutor;
    private EditText editObservacoes;
    private EditText editReferenciasEntrega;
    private EditText editReferencias1;
    private EditText editReferencias2;
    private EditText editReferencias3;
    private TextView textCodigoPreCadastro;
    private String codPreCadastro;
    private EditText editReferencias1Fone;
    private EditText editReferencias2Fone;
    private EditText editReferencias3Fone;
    private EditText editCampoLivre1;
    private EditText editCampoLivre2;
    private EditText editCampoLivre3;
    private EditText editCampoLivre4;
    private String[] sUF;
    private ProgressDialog pDialogCNPJ;

    private int indexTipoEndereco;
    private int indexTipoAtividade;
    private int indexUF;
    private int indexSeletorLivre1;
    private int indexSeletorLivre2;
    private int indexSeletorLivre3;
    private EditText editAtividade;
    protected SimpleDateFormatThreadSafe brSdf;

    /**
     * This validates the form, copies every field into preCadastro and stores it. It then saves
     * the photos and attachments and closes with result 1.
     */
    private void salvar() {
        // Only photos still in the TMP folder are counted, because salvarCapturas replaces the
        // capture folder with them. The minimum applies only when sending photos is enabled, and
        // it is checked before any other validation.
        if (this.retornarArquivosCapturas(PathUtils.getPastaArquivosTMP()).length < Utilitarios.getParametros().getQuantidadeMinimaFotosPreCadastro() &&
                Utilitarios.getParametros().isHabilitaEnviarFotosPreCadastro()) {
            new AlertDialog.Builder(FrmPreCadastroFormulario.this)
                    .setMessage(getString(R.string.mensagemErrorMinimoFotosPreCadastro))
                    .setTitle(R.string.tituloAlertAtencao)
                    .setPositiveButton("Ok", null).create().show();
            return;
        }

        // The && short-circuits, so the data is not validated when a required attachment is
        // missing.
        if (validarAnexosObrigatorios() && validarDados_v2()) {
            preCadastro.setRazaoSocial(editRazaoSocial.getText().toString());
            preCadastro.setNomeFantasia(editNomeFantasia.getText().toString());
            try {
                // An empty cursor leaves both address-type fields as they were. A position that
                // cannot be read, or a missing column, clears them to empty strings.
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
            try {
                // An index outside sUF, or sUF being null, stores an empty state.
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
                // With no activity types loaded, the free-text field is used instead. With types
                // loaded, DESCRICAO fills both the activity and the activity type.
                if (cTipoAtividade.getCount()>0) {
                    cTipoAtividade.moveToPosition(indexTipoAtividade);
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
            // Any state other than rbFisica checked is saved as "J", including neither button
            // checked.
            if (rbFisica.isChecked()) {
                preCadastro.setJuridicaFisica("F");
                preCadastro.setCnpjCpf(editCpf.getText().toString());
                preCadastro.setIeRg(editRg.getText().toString());
            } else {
                preCadastro.setJuridicaFisica("J");
                preCadastro.setCnpjCpf(editCnpj.getText().toString());
                preCadastro.setIeRg(editInscricaoEstadual.getText().toString());
            }
            // An empty or unparseable date is stored as null rather than stopping the save.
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
            // The pre-registration date is reset to the moment of each save.
            preCadastro.setDataPreCadastro(new Date());
            try {
                // For each free selector, an empty cursor or an unreadable position stores empty
                // name and code.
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
            // The return observations are cleared on every save.
            preCadastro.setObservacoesRetorno("");
            preCadastro.setCodRCA(Rca.getInstance(banco).getCodRca());
            preCadastro.setCodPreCadastro(textCodigoPreCadastro.getText().toString());
            // The record is written before the photos and attachments are saved and before the
            // screen closes. A failure in the steps below leaves the record already stored.
            preCadastro.inserirAlterar();
            setResult(1);
            // This if has no braces, so it covers the parameter test and the registration
            // together. Coordinates are stored only when a location exists and the parameter is 1
            // or 2.
            if (geolocalizacao != null)
                if (Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 1 ||
                        Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2)
                GeoLocalizacao.cadastrar(geolocalizacao, banco, true, 4);
            salvarCapturas();
            salvarArquivos();
            finish();
        }
    }

    /**
     * This moves the captured photos from the TMP folder into the capture folder and rebuilds
     * their database rows for codPreCadastro.
     */
    public void salvarCapturas() {
        //Apagando Arquivos
        String[] arquivos = retornarArquivosCapturas(PathUtils.getPastaArquivosCaptura());
        // The capture folder is emptied before the move, so after a save it holds exactly the
        // files that were in the TMP folder.
        for (String arquivo : arquivos) {
            File file = new File(PathUtils.getPastaArquivosCaptura() + arquivo);
            if (file.exists()) file.delete();
        }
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
        // The folder is listed again after the move, so rows are created only for files that
        // actually reached the capture folder. A file whose copy failed stays in the TMP folder
        // and gets no row.
        arquivos = retornarArquivosCapturas(PathUtils.getPastaArquivosCaptura());
        // Existing rows are removed first, so a repeated save replaces the captures instead of
        // adding duplicates.
        Captura.deleteAll(banco, codPreCadastro, FrmClienteSelecionadoFotoEnum.PRECADASTRO.getId());
        //Criando no Banco de Dados
        SimpleDateFormatThreadSafe dateFormatThreadSafe = new SimpleDateFormatThreadSafe("yyyyMMddHHmmss");
        int i = 0;
        for (String arquivo : arquivos) {
            Captura captura = new Captura();
            captura.setRegistro(codPreCadastro);
            captura.setImagem(arquivo);
            // Sequence numbers start at 0 and follow the order of the folder listing.
            captura.setSequecial(i);
            Date data;
            try {
                // The name is expected to end in a 14-digit yyyyMMddHHmmss stamp followed by a
                // 4-character extension such as ".jpg". For a 23-character name, this takes
                // characters 5 to 18. Names shorter than 18 characters, or without a parseable
                // stamp, throw here and get the current time instead.
                data = dateFormatThreadSafe.parse(arquivo.substring(arquivo.length() - 18, arquivo.length() - 4));
            } catch (Exception e) {
                data = new Date();
            }
            //Cadastrar
            captura.cadastrar(banco, "1", data);
            i++;
        }
    }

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
        // Existing attachment rows for this record are removed before the current files are
        // registered.
        Anexo.deleteAll(banco, codPreCadastro);
        //Criando no Banco de Dados
        SimpleDateFormatThreadSafe dateFormatThreadSafe = new SimpleDateFormatThreadSafe("yyyyMMddHHmmss");
        for (String arquivo : arquivos) {
            Anexo anexo = new Anexo();
            anexo.setArquivo(arquivo);
            anexo.setTipoTransacao("PRECADASTRO");
            anexo.setCodTransacao(codPreCadastro);
            // The field code comes from the file name, tying each attachment back to the form
            // field it belongs to.
            anexo.setCodCampo(retornarCodCampoAnexo(arquivo));
            //Cadastrar
            anexo.cadastrar(banco);
        }
    }

    /**
     * This looks up the company by CNPJ on the online service and fills the form from the reply or
     * shows the matching error.
     */
    public void carregarPesquisa(String cnpj_cpf, final DialogInterface.OnClickListener resultado) {
        // Separators are stripped before validation, so "AA.BBB.CCC/DDDD-EE" becomes
        // "AABBBCCCDDDDEE".
        final String cnpj = cnpj_cpf.replace("-", "")
                .replace(".", "")
                .replace("/", "")
                .replace("\\","");
        // Dismissing an error with this listener ends the screen without saving.
        final DialogInterface.OnClickListener clickFechar = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        };
        // Cancelling the dialog also ends the screen, so a blocking error cannot simply be
        // skipped.
        final DialogInterface.OnCancelListener cancelFechar = new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                finish();
            }
        };
        // When the value is not a valid CNPJ, the method does nothing at all and shows no message.
        if (Calculos.validarCNPJ(cnpj)) {
            rbJuridica.setChecked(true);
            // Without a connection, the OK button closes the form only when online validation is
            // mandatory (parameter 1). Cancelling the dialog always closes it.
            if (DispositivoUtils.isConectado(this)) {
                CnpjService cnpjService = RetrofitUtils.retrofitOnline().create(CnpjService.class);
                RequestCnpjModels requestCnpjModels = new RequestCnpjModels();
                requestCnpjModels.setCnpj(cnpj);
                RequestTokenModels requestTokenModels = new RequestTokenModels(this.banco);
                // The progress dialog is shown before the call is queued and hidden in both
                // callbacks.
                pDialogCNPJ.show();
                cnpjService.GetDadosEmpresa(new RequestCnpjPOSTModels(requestCnpjModels, requestTokenModels)).enqueue(new Callback<CnpjModels>() {
                    @Override
                    public void onResponse(Call<CnpjModels> call, Response<CnpjModels> response) {
                        if (response.isSuccessful()) {
                            CnpjModels cnpjModels = response.body();
                            // Each return code has its own handling. Code 1 reports that the CNPJ
                            // was not found, and 2 fills the form from the reply. Code 3 reports a
                            // release mismatch and closes the form. Code 4 passes the reply to
                            // carregarCliente. Any other code shows the server's own message.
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
                                    carregarCliente(cnpjModels.getSituacaoCadastral(), cnpjModels.getMotivoSituacao(), cnpjModels.getRazaoSocial(), cnpjModels.getNomeFantasia(), cnpjModels.getMunicipio(), cnpjModels.getUf(), cnpj, resultado, true, 1, "", "");
                                    break;
                                default:
                                    AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this,cnpjModels.getRetorno().getRetorno());
                            }
                        } else {
                            // For an unsuccessful HTTP reply, the form closes on dismissal only
                            // when online validation is mandatory (parameter 1). Otherwise the
                            // user may go on filling it in by hand.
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
                        pDialogCNPJ.hide();
                    }
                    @Override
                    public void onFailure(Call<CnpjModels> call, Throwable t) {
                        pDialogCNPJ.hide();
                        // A network failure follows the same mandatory-validation rule as an
                        // unsuccessful reply.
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
                AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemAtencaoSemConexao,
                        (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() == 1) ? clickFechar : null,
                        cancelFechar)
                        .setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
            }
        }
    }

}
