package br.com.calleria.gui.precadastro;

import android.database.Cursor;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.dto.retrofit.dto.response.CnpjModels;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import java.util.Arrays;

/**
 * Pre-registration form. It is filled either from a stored PreCadastro or from a CNPJ lookup
 * result.
 */
public class FrmPreCadastroFormulario extends FrmJanelaCustomizada implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

	private PreCadastro preCadastro;

	private TextView
			textCodigoPreCadastro,
			textTipoEndereco,
			textSeletorLivre1,
			textSeletorLivre2,
			textSeletorLivre3,
			textTipoAtividade,
			textUf,
			textObservacoesRetorno;

	private EditText
			editRazaoSocial,
			editNomeFantasia,
			editEndereco,
			editNumero,
			editComplemento,
			editBairro,
			editCidade,
			editCep,
			editCodIbge,
			editDdd1,
			editFone1,
			editFone1Complemento,
			editDdd2,
			editFone2,
			editFone2Complemento,
			editDddFax,
			editFoneFax,
			editEmail,
			editComprador,
			editNumCheckout,
			editAtividade,
			editCnpj,
			editInscricaoEstadual,
			editInscricaoMunicipal,
			editInscricaoProdutor,
			editCpf,
			editRg,
			editObservacoes,
			editReferenciasEntrega,
			editReferencias1,
			editReferencias1Fone,
			editReferencias2,
			editReferencias2Fone,
			editReferencias3,
			editReferencias3Fone,
			editObsRetorno,
			editDataFundacao,
			editDataNascimento,
			editCampoLivre1,
			editCampoLivre2,
			editCampoLivre3,
			editCampoLivre4;

	private LinearLayout
			llytTipoEndereco,
			llytSeletorLivre1,
			llytSeletorLivre2,
			llytSeletorLivre3,
			llytUf,
			llytTipoAtividade,
			llytObservacoesRetorno;

	/**
	 * Kept sorted ascending, since UF positions are found with Arrays.binarySearch.
	 */
	private String[] sUF;

	private RadioButton rbFisica, rbJuridica;

	/**
	 * 0-based cursor or array positions of the current selections.
	 */
	private int
			indexUF,
			indexTipoEndereco,
			indexTipoAtividade,
			indexSeletorLivre1,
			indexSeletorLivre2,
			indexSeletorLivre3;
	private Cursor cTipoEndereco, cSeletorLivre1, cSeletorLivre2, cSeletorLivre3, cTipoAtividade;

	protected SimpleDateFormatThreadSafe
			brSdf;

	/**
	 * Copies a CNPJ lookup result into the form. Each field is filled only if its flag in the
	 * auto-fill parameter is '1', and otherwise it is cleared.
	 */
	public void converterCnpjToPreCadastro(CnpjModels clienteRetorno) {

		// Each position of this parameter string ('1' or not) enables auto-fill of one field
		char[] camposHabilitados = Utilitarios.getParametros().getCamposPreenchimentoAutomaticoPreCadastro().toCharArray();
		// Flag positions used here: 0 company name, 1 trade name, 2 CEP, 3 street, 4 number, 5
		// complement, 6 district, 7 city, 8 UF, 9 IBGE code, 10-11 phone 1, 13-14 phone 2, 16-17
		// fax, 18 e-mail, 23 foundation date, 24 CNPJ.
		editRazaoSocial.setText(camposHabilitados[0] == '1' ? clienteRetorno.getRazaoSocial() : "");
		editNomeFantasia.setText(camposHabilitados[1] == '1' ? clienteRetorno.getNomeFantasia() : "");

		editCnpj.setText(camposHabilitados[24] == '1' ? clienteRetorno.getCnpj() : "");
		// A CNPJ lookup always yields a legal entity, so the person type is forced to juridical.
		rbFisica.setChecked(false);
		rbJuridica.setChecked(true);

		// With address types on file, the type goes to the selector and the street alone goes in
		// editEndereco. Otherwise both share one field, e.g. "Rua" + " " + "Central" gives "Rua
		// Central". With an empty type, trim turns " Central" into "Central".
		if (cTipoEndereco.getCount() > 0) {
			// This raw text is replaced by the matching row's description when buscarTipoEndereco
			// finds the code.
			textTipoEndereco.setText(clienteRetorno.getTipoLogradouro());
			editEndereco.setText(camposHabilitados[3] == '1' ? clienteRetorno.getLogradouro() : "");
			buscarTipoEndereco(clienteRetorno.getTipoLogradouro());
		}else
		{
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
		// binarySearch only finds the code if sUF is sorted ascending. When the UF flag is off, -1
		// is stored instead of a position.
		indexUF = camposHabilitados[8] == '1' ? Arrays.binarySearch(sUF, clienteRetorno.getUf().toUpperCase()) : -1;

		editDdd1.setText(camposHabilitados[10] == '1' ? clienteRetorno.getDDD1() : "");
		editFone1.setText(camposHabilitados[11] == '1' ? clienteRetorno.getTelefone1() : "");

		editDdd2.setText(camposHabilitados[13] == '1' ? clienteRetorno.getDDD2() : "");
		editFone2.setText(camposHabilitados[14] == '1' ? clienteRetorno.getTelefone2() : "");

		editDddFax.setText(camposHabilitados[16] == '1' ? clienteRetorno.getDDDFax() : "");
		editFoneFax.setText(camposHabilitados[17] == '1' ? clienteRetorno.getTelefoneFax() : "");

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

		// The UF picker is locked when indexUF is not -1 and unlocked when it is -1.
		if (indexUF != -1) {
			llytUf.setClickable(false);
			llytUf.setFocusable(false);
		} else {
			llytUf.setClickable(true);
			llytUf.setFocusable(true);
		}
	}

	/**
	 * Loads preCadastro into every field and resolves stored codes to their display names. A
	 * record whose status is not 0 is left read-only.
	 */
	public void preencherCampos() {

		// Labels of a record already sent are cleared first, so only values found below are shown.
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

		// Any cursor failure is swallowed, so the label keeps its earlier text. When status is not
		// 0, that text was cleared above.
		if (cSeletorLivre1.getCount() > 0) {
			try {
				// i starts at -1 so ++i on a match equals the cursor's 0-based position. For
				// example, a match on the third row gives 2.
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

		// Only "F" counts as a natural person. Any other value, including empty, is shown as a
		// legal entity.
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

		// CNPJ and CPF hold the same stored value. The person type decides which one is visible.
		editCnpj.setText(preCadastro.getCnpjCpf());
		editCpf.setText(preCadastro.getCnpjCpf());

		// IE and RG likewise share one stored value.
		editInscricaoEstadual.setText(preCadastro.getIeRg());
		editRg.setText(preCadastro.getIeRg());

		editInscricaoMunicipal.setText(preCadastro.getInscMunicipal());
		editInscricaoProdutor.setText(preCadastro.getInscProdutor());

		// Foundation and birth dates share one stored date. Both fields get it, and the visible
		// one follows the person type.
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

		// The return-notes panel is only ever made visible here, and only for non-blank text.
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

			preencherInfoVisualizar(preCadastro.getObservacoesRetorno(), preCadastro.getStatus());
		}
	}

	/**
	 * Looks up codigoTipoEndereco in the CODTIPOENDERECO column. It stores the row's position in
	 * indexTipoEndereco and shows its DESCRICAO. An empty cursor leaves everything unchanged.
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

}
