package br.com.calleria.gui.precadastro;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.GruposClientes;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.GrupoClienteBase;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FrmPreCadastroFormulario extends FrmJanelaCustomizada implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

	private BancoDeDados banco;
	private String codPreCadastro;

	// PRIVATE
	private Cursor cTipoEndereco;
	private Cursor cSeletorLivre1;
	private Cursor cSeletorLivre2;
	private Cursor cSeletorLivre3;
	private Cursor cTipoAtividade;

	private ArrayList<Spanned> listaSeletorLivre1;
	private ArrayList<Spanned> listaSeletorLivre2;
	private ArrayList<Spanned> listaSeletorLivre3;

	// CLIENTE	
	private EditText editCnpj;
	private EditText editCpf;
	private EditText editDataNascimento;
	private EditText editDataFundacao;

	private Date dataHoraCaptura;

	private PreCadastro preCadastro;

	protected SimpleDateFormatThreadSafe brSdf;
	private RadioButton rbFisica;
	private RadioButton rbJuridica;
	private String[] sUF;

	// Lookup by CNPJ/CPF, both in the client base and in the prospect table.
	public boolean validarCnpjCpfCadastrado(DialogInterface.OnClickListener buttonListener) {
		if (rbFisica.isChecked()) {
			String cpf = editCpf.getText().toString().replace("-", "")
					.replace(".", "").replace("/", "").replace("\\", "");

			if (!validarCNPJ_CPF(cpf)) {
				AlertDialogCreator.AlertErro(this, "Número CNPJ/CPF inválido!", buttonListener).setTitle(R.string.tituloAlertErrorCNPJCPFInvalido);
				return false;
			}

			ClienteBase mCliente = Clientes.getClienteByCNPJCPF(banco, cpf);

			if (mCliente != null) {
				GrupoClienteBase mGrupoCliente = GruposClientes.getGrupoByCod(banco, mCliente.getCodGrupoCliente());

				// A client match shows its group as the extra field, while a prospect match below
				// shows its registration date.
				carregarCliente(mCliente.getCodCliente(), null, mCliente.getRazaoSocial(), mCliente.getNomeFantasia(), mCliente.getCidade(), mCliente.getUf(), cpf, buttonListener, false, 4, mGrupoCliente.getDescricao(), "Grupo de Clientes");
				return false;
			}

			// Passes the current prospect's code so the record being edited is not reported as its
			// own duplicate.
			PreCadastro mPreCadastro = PreCadastro.getPreCadastroByCNPJCPF(banco, cpf, preCadastro.getCodPreCadastro(), true);

			if (mPreCadastro != null) {
				SimpleDateFormatThreadSafe df = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

				carregarCliente(mPreCadastro.getCodPreCadastro(), null, mPreCadastro.getRazaoSocial(), mPreCadastro.getNomeFantasia(), mPreCadastro.getCidade(), mPreCadastro.getUf(), cpf, buttonListener, false, 5, df.format(mPreCadastro.getDataPreCadastro()), "Data de Cadastro");
				return false;
			}
		} else if (rbJuridica.isChecked()) {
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
		final String codPreCadastro = this.codPreCadastro;

		String[] files = new File(path).list(
				(dir, name) -> {
					String[] aNome = name.split("_");
					// A name with no underscore splits to itself, so a file named exactly as the
					// code also matches.
					return aNome[0].equals(codPreCadastro);
				});

		// File.list gives null when the path is not a readable directory, and this method then
		// returns null. The attachment lookup below returns an empty array instead.
		if (files != null) {
			Arrays.sort(files);
		}

		return files;
	}

	// Attachments belonging to this prospect, read from the ANEXO_<index>_<place> file name.
	private String[] retornarArquivosAnexos(String path) {
		final String index = this.codPreCadastro;

		try {
			String[] files = new File(path).list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					String[] aNome = filename.split("_");
					return aNome.length > 1 && aNome[0].equals("ANEXO") && aNome[1].equals(index);
				}
			});
			// A null list makes the sort throw, and the catch turns that into an empty array.
			Arrays.sort(files);
			return files;
		} catch (Exception e) {
			return new String[0];
		}
	}

	// Strips the extension from the attachment file name to recover its associated place code.
	private String retornarCodCampoAnexo(String fileName) {
		try {
			String[] fileNameParts = fileName.split("_");

			if (fileNameParts.length >= 3) {
				String index = this.codPreCadastro;

				if (fileNameParts[0].equals("ANEXO") && fileNameParts[1].equals(index)) {
					String numFilePart = fileNameParts[2];
					int posPonto = numFilePart.lastIndexOf('.');
					// A dot at position 0 is not treated as an extension. For example,
					// "ANEXO_12_7.jpg" gives "7". Names of another prospect, or with fewer than
					// three parts, give "".
					return posPonto > 0 ? numFilePart.substring(0, posPonto) : numFilePart;
				}
			}
		} catch (Exception e) {

		}

		return "";
	}

	private String getIndexArquivo() {
		// Also records the capture time as a side effect. The 14-digit result sorts as text in
		// time order.
		dataHoraCaptura = new Date();

		SimpleDateFormatThreadSafe df = new SimpleDateFormatThreadSafe("yyyyMMddHHmmss");
		return df.format(this.dataHoraCaptura);
	}

	private ArrayList<Spanned> listaTipoEnedereco() {
		// Entries keep the cursor's row order, so a list position maps back to the same cursor
		// row. An empty cursor gives an empty list.
		cTipoEndereco.moveToPosition(0);
		ArrayList<Spanned> sarray = new ArrayList<>();
		if (cTipoEndereco.moveToFirst()) {
			do {
				sarray.add(Html.fromHtml(cTipoEndereco.getString(cTipoEndereco.getColumnIndexOrThrow("DESCRICAO"))));
			} while (cTipoEndereco.moveToNext());
		}

		return sarray;
	}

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

	private ArrayList<Spanned> listaUf() {
		ArrayList<Spanned> sarray = new ArrayList<>();

		for (String uf : sUF) {
			sarray.add(Html.fromHtml(uf));
		}

		return sarray;
	}

	private void exibirDatePickerDialogDataFundacao() {
		DatePickerDialog.OnDateSetListener onDateSet = (view, year, monthOfYear, dayOfMonth) -> {
			String o = String.format("%02d", dayOfMonth);
			o += "/" + String.format("%02d", monthOfYear + 1);
			o += "/" + String.format("%04d", year);

			editDataFundacao.setText(o);
		};

		String data = editDataFundacao.getText().toString();
		if (data == null || data.equalsIgnoreCase("")) {
			data = brSdf.format(new Date());
		}

		// The fixed positions assume dd/MM/yyyy, as the listener writes. The empty-field fallback
		// from brSdf must use that layout too, or parsing throws. For example, "05/03/1990" gives
		// dia 5, mes 3, ano 1990.
		int dia = Integer.parseInt(data.substring(0, 2));
		int mes = Integer.parseInt(data.substring(3, 5));
		int ano = Integer.parseInt(data.substring(6));

		// DatePicker months are zero-based, hence mes - 1 here and monthOfYear + 1 in the
		// listener.
		DatePickerDialog picker = new DatePickerDialog(this, onDateSet, ano, mes - 1, dia);
		picker.show();
	}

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

		// Same dd/MM/yyyy position parsing as the foundation date.
		int dia = Integer.parseInt(data.substring(0, 2));
		int mes = Integer.parseInt(data.substring(3, 5));
		int ano = Integer.parseInt(data.substring(6));

		DatePickerDialog picker = new DatePickerDialog(this, onDateSet, ano, mes - 1, dia);
		picker.show();
	}

	// ========== VALIDACAO
	private boolean validarCNPJ_CPF(String value) {
		// Strips the mask again so callers may pass raw field text.
		value = value.replace("-", "").replace(".", "").replace("/", "").replace("\\", "");

		// Length must match the checked person type: 11 digits only for física, 14 only for
		// jurídica. Any other combination is invalid.
		if (value.length() == 11 && rbFisica.isChecked()) {
			return Calculos.validarCPF(value);
		} else if (value.length() == 14 && rbJuridica.isChecked()) {
			return Calculos.validarCNPJ(value);
		}

		return false;
	}

	/**
	 * True means the filter holds a character other than ASCII letters, digits, '@', '.' or space.
	 * Accented letters count as special, and an empty filter gives false.
	 */
	private boolean validarFiltroBusca(String filtro) {
		Pattern pattern = Pattern.compile("[^A-Za-z0-9@. ]");
		Matcher matcher = pattern.matcher(filtro);
		boolean possuiEspecial = matcher.find();

		return possuiEspecial;
	}

}
