/*
 * Stores the new-client records of TB_PRECADASTRO and moves them through their life cycle. A
 * screen fills an instance through the setters and calls inserirAlterar, which writes every field
 * and puts the row back in the send queue with ENVIAR 1 and STATUS 0. getParaEnviar feeds the
 * upload, marcarEnviados then moves STATUS 0 to 1, and marcarComoEntregue stores the server's
 * answer and takes the row out of the queue. Only rows with ENVIAR 0 and STATUS above 0 are
 * removed by excluirTodos and deleteAll, and each removal also clears the Captura, Anexo and
 * GeoLocalizacao data filed under the same code. Reading goes the other way: getByCodPrecadastro
 * builds a fresh instance from one row.
 */
package br.com.calleria.bo;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;

import java.util.Date;

/**
 * A new client registered on the device (TB_PRECADASTRO), keyed by CODPRECADASTRO. It is sent as
 * record 004 while ENVIAR is 1 and answered by return 004 with its status and remarks. Its
 * pictures, attachments and position are kept under the same code.
 */
public class PreCadastro {

	/**
	 * Every method goes through this database. getByCodPrecadastro and getPreCadastroByCNPJCPF
	 * hand the same one to the instances they build, so a loaded record saves back to the database
	 * it came from.
	 */
	private BancoDeDados banco;

	/**
	 * inserirAlterar writes each of these text fields under its column, and getByCodPrecadastro
	 * reads it back. A new field must be added to both lists, or it is lost on save or comes back
	 * null on load.
	 */
	private String razaoSocial;
	private String nomeFantasia;
	private String endereco;
	private String numero;
	private String complemento;
	private String bairro;
	private String cidade;
	private String uf;
	private String cep;
	private String ddd1;
	private String telefone1;
	private String complemento1;
	private String ddd2;
	private String telefone2;
	private String complemento2;
	private String ddFax;
	private String foneFax;
	private String email;
	private String numeroCheckOut;
	private String comprador;
	private String atividade;
	private String observacoes;
	private String refLocalEntrega;
	private String juridicaFisica;
	private String cnpjCpf;
	private String ieRg;
	private String inscMunicipal;
	private String inscProdutor;
	private String referencias1;
	private String referencias1Fone;
	private String referencias2;
	private String referencias2Fone;
	private String referencias3;
	private String referencias3Fone;
	private String campoLivre1;
	private String campoLivre2;
	private String campoLivre3;
	private String campoLivre4;
	private String codRCA;
	/**
	 * marcarComoEntregue fills this from return 004. inserirAlterar writes back whatever this
	 * field holds. A record that is loaded, edited and saved keeps its remarks, but a new instance
	 * saved under an existing code clears them to null.
	 */
	private String observacoesRetorno;
	private String codTipoEndereco;
	private String tipoEndereco;
	private String codTipoAtividade;
	private String tipoAtividade;
	private String codSeletorLivre1;
	private String seletorLivre1;
	private String codSeletorLivre2;
	private String seletorLivre2;
	private String codSeletorLivre3;
	private String seletorLivre3;
	private String codIbge;
	/**
	 * The key of the row. inserirAlterar uses it to choose between insert and update, and writes
	 * it only on insert.
	 */
	private String codPreCadastro;
	/**
	 * When this is null at save time, the current moment is stored, so every saved row has a date.
	 * On load, a value that does not parse comes back null.
	 */
	private Date dataPreCadastro;
	private Date dataFundacaoNascimento;
	/**
	 * These are read from the row on load but never written by inserirAlterar, which always stores
	 * ENVIAR 1 and STATUS 0, so changing them on the object has no effect on the table. ENVIAR 1
	 * keeps the record in the upload queue. STATUS 0 means not yet sent and 1 means sent. Other
	 * values come from the return.
	 */
	private int enviar;
	private int status;

	/**
	 * Holds only the database. Every field starts null or 0 until it is set or loaded.
	 */
	public PreCadastro(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * Grava o pre-cadastro: a new code is inserted and an existing one rewritten. Every save
	 * queues it to send again with STATUS 0.
	 */
	public void inserirAlterar() {
		// Every column except the key goes into values. The key is added below only when the row
		// is new, so an update never rewrites CODPRECADASTRO.
		ContentValues values = new ContentValues();
		values.put("RAZAO_SOCIAL", razaoSocial);
		values.put("NOME_FANTASIA", nomeFantasia);
		values.put("ENDERECO", endereco);
		values.put("NUMERO", numero);
		values.put("COMPLEMENTO", complemento);
		values.put("BAIRRO", bairro);
		values.put("CIDADE", cidade);
		values.put("UF", uf);
		values.put("CEP", cep);
		values.put("DDD1", ddd1);
		values.put("TELEFONE1", telefone1);
		values.put("COMPLEMENTO1", complemento1);
		values.put("DDD2", ddd2);
		values.put("TELEFONE2", telefone2);
		values.put("COMPLEMENTO2", complemento2);
		values.put("DDD_FAX", ddFax);
		values.put("FONE_FAX", foneFax);
		values.put("EMAIL", email);
		values.put("NUMERO_CHECK_OUT", numeroCheckOut);
		values.put("COMPRADOR", comprador);
		values.put("ATIVIDADE", atividade);
		values.put("OBSERVACOES", observacoes);
		values.put("REF_LOCAL_ENTREGA", refLocalEntrega);
		values.put("JURIDICA_FISICA", juridicaFisica);
		values.put("CNPJ_CPF", cnpjCpf);
		values.put("IE_RG", ieRg);
		values.put("INSC_MUNICIPAL", inscMunicipal);
		values.put("INSC_PRODUTOR", inscProdutor);
		values.put("REFERENCIAS1", referencias1);
		values.put("REFERENCIAS1_FONE", referencias1Fone);
		values.put("REFERENCIAS2", referencias2);
		values.put("REFERENCIAS2_FONE", referencias2Fone);
		values.put("REFERENCIAS3", referencias3);
		values.put("REFERENCIAS3_FONE", referencias3Fone);
		values.put("CAMPO_LIVRE1", campoLivre1);
		values.put("CAMPO_LIVRE2", campoLivre2);
		values.put("CAMPO_LIVRE3", campoLivre3);
		values.put("CAMPO_LIVRE4", campoLivre4);
		values.put("CODRCA", codRCA);
		values.put("OBSERVACOES_RETORNO", observacoesRetorno);
		values.put("CODTIPOENDERECO", codTipoEndereco);
		values.put("TIPOENDERECO", tipoEndereco);
		values.put("CODTIPOATIVIDADE", codTipoAtividade);
		values.put("TIPOATIVIDADE", tipoAtividade);
		values.put("CODSELETOR_LIVRE1", codSeletorLivre1);
		values.put("SELETOR_LIVRE1", seletorLivre1);
		values.put("CODSELETOR_LIVRE2", codSeletorLivre2);
		values.put("SELETOR_LIVRE2", seletorLivre2);
		values.put("CODSELETOR_LIVRE3", codSeletorLivre3);
		values.put("SELETOR_LIVRE3", seletorLivre3);
		values.put("CODIBGE", codIbge);
		// A null registration date becomes the current date, formatted by Formatter.sdfDateBanco.
		// The founding or birth date is optional and stays NULL instead.
		values.put("DATA_PRE_CADASTRO", Formatter.sdfDateBanco.format(dataPreCadastro == null ? new Date() : dataPreCadastro));
		values.put("DATA_FUNDACAO_NASCIMENTO", dataFundacaoNascimento == null ? null : Formatter.sdfDateBanco.format(dataFundacaoNascimento));
		// Both flags are set on every save, whatever the row held. A record already answered (for
		// example ENVIAR 0, STATUS 2) goes back to ENVIAR 1 and STATUS 0. It is then sent again in
		// the next upload and drops out of the set that excluirTodos deletes.
		values.put("ENVIAR", 1);
		values.put("STATUS", 0);

		// COUNT(*) always yields one row, so moveToFirst succeeds even when the code is absent;
		// QTD is then 0.
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_PRECADASTRO WHERE CODPRECADASTRO = ?", codPreCadastro);
		c.moveToFirst();
		boolean existe = c.getInt(c.getColumnIndexOrThrow("QTD")) > 0;
		c.close();

		// QTD above 0 means at least one row carries the code. The update rewrites every such row,
		// since its where clause names only the code.
		if (existe) {
			banco.update("TB_PRECADASTRO", values, "CODPRECADASTRO = ?", codPreCadastro);
		} else {
			values.put("CODPRECADASTRO", codPreCadastro);
			banco.insert("TB_PRECADASTRO", values);
		}
	}

	/**
	 * O pre-cadastro pelo codigo, or null when none has it.
	 */
	public PreCadastro getByCodPrecadastro(String codPreCadastro) {
		// Builds a new instance and leaves this one untouched. If the code matches more than one
		// row, only the first is read. The cursor is closed before returning, even when no row
		// matched.
		Cursor c = banco.select("SELECT * FROM TB_PRECADASTRO WHERE CODPRECADASTRO = ?", codPreCadastro);
		PreCadastro pre = null;
		if (c.moveToFirst()) {
			pre = new PreCadastro(banco);
			pre.razaoSocial = c.getString(c.getColumnIndexOrThrow("RAZAO_SOCIAL"));
			pre.nomeFantasia = c.getString(c.getColumnIndexOrThrow("NOME_FANTASIA"));
			pre.endereco = c.getString(c.getColumnIndexOrThrow("ENDERECO"));
			pre.numero = c.getString(c.getColumnIndexOrThrow("NUMERO"));
			pre.complemento = c.getString(c.getColumnIndexOrThrow("COMPLEMENTO"));
			pre.bairro = c.getString(c.getColumnIndexOrThrow("BAIRRO"));
			pre.cidade = c.getString(c.getColumnIndexOrThrow("CIDADE"));
			pre.uf = c.getString(c.getColumnIndexOrThrow("UF"));
			pre.cep = c.getString(c.getColumnIndexOrThrow("CEP"));
			pre.ddd1 = c.getString(c.getColumnIndexOrThrow("DDD1"));
			pre.telefone1 = c.getString(c.getColumnIndexOrThrow("TELEFONE1"));
			pre.complemento1 = c.getString(c.getColumnIndexOrThrow("COMPLEMENTO1"));
			pre.ddd2 = c.getString(c.getColumnIndexOrThrow("DDD2"));
			pre.telefone2 = c.getString(c.getColumnIndexOrThrow("TELEFONE2"));
			pre.complemento2 = c.getString(c.getColumnIndexOrThrow("COMPLEMENTO2"));
			pre.ddFax = c.getString(c.getColumnIndexOrThrow("DDD_FAX"));
			pre.foneFax = c.getString(c.getColumnIndexOrThrow("FONE_FAX"));
			pre.email = c.getString(c.getColumnIndexOrThrow("EMAIL"));
			pre.numeroCheckOut = c.getString(c.getColumnIndexOrThrow("NUMERO_CHECK_OUT"));
			pre.comprador = c.getString(c.getColumnIndexOrThrow("COMPRADOR"));
			pre.atividade = c.getString(c.getColumnIndexOrThrow("ATIVIDADE"));
			pre.observacoes = c.getString(c.getColumnIndexOrThrow("OBSERVACOES"));
			pre.refLocalEntrega = c.getString(c.getColumnIndexOrThrow("REF_LOCAL_ENTREGA"));
			pre.juridicaFisica = c.getString(c.getColumnIndexOrThrow("JURIDICA_FISICA"));
			pre.cnpjCpf = c.getString(c.getColumnIndexOrThrow("CNPJ_CPF"));
			pre.ieRg = c.getString(c.getColumnIndexOrThrow("IE_RG"));
			pre.inscMunicipal = c.getString(c.getColumnIndexOrThrow("INSC_MUNICIPAL"));
			pre.inscProdutor = c.getString(c.getColumnIndexOrThrow("INSC_PRODUTOR"));
			pre.referencias1 = c.getString(c.getColumnIndexOrThrow("REFERENCIAS1"));
			pre.referencias1Fone = c.getString(c.getColumnIndexOrThrow("REFERENCIAS1_FONE"));
			pre.referencias2 = c.getString(c.getColumnIndexOrThrow("REFERENCIAS2"));
			pre.referencias2Fone = c.getString(c.getColumnIndexOrThrow("REFERENCIAS2_FONE"));
			pre.referencias3 = c.getString(c.getColumnIndexOrThrow("REFERENCIAS3"));
			pre.referencias3Fone = c.getString(c.getColumnIndexOrThrow("REFERENCIAS3_FONE"));
			pre.campoLivre1 = c.getString(c.getColumnIndexOrThrow("CAMPO_LIVRE1"));
			pre.campoLivre2 = c.getString(c.getColumnIndexOrThrow("CAMPO_LIVRE2"));
			pre.campoLivre3 = c.getString(c.getColumnIndexOrThrow("CAMPO_LIVRE3"));
			pre.campoLivre4 = c.getString(c.getColumnIndexOrThrow("CAMPO_LIVRE4"));
			pre.codRCA = c.getString(c.getColumnIndexOrThrow("CODRCA"));
			pre.observacoesRetorno = c.getString(c.getColumnIndexOrThrow("OBSERVACOES_RETORNO"));
			pre.codTipoEndereco = c.getString(c.getColumnIndexOrThrow("CODTIPOENDERECO"));
			pre.tipoEndereco = c.getString(c.getColumnIndexOrThrow("TIPOENDERECO"));
			pre.codTipoAtividade = c.getString(c.getColumnIndexOrThrow("CODTIPOATIVIDADE"));
			pre.tipoAtividade = c.getString(c.getColumnIndexOrThrow("TIPOATIVIDADE"));
			pre.codSeletorLivre1 = c.getString(c.getColumnIndexOrThrow("CODSELETOR_LIVRE1"));
			pre.seletorLivre1 = c.getString(c.getColumnIndexOrThrow("SELETOR_LIVRE1"));
			pre.codSeletorLivre2 = c.getString(c.getColumnIndexOrThrow("CODSELETOR_LIVRE2"));
			pre.seletorLivre2 = c.getString(c.getColumnIndexOrThrow("SELETOR_LIVRE2"));
			pre.codSeletorLivre3 = c.getString(c.getColumnIndexOrThrow("CODSELETOR_LIVRE3"));
			pre.seletorLivre3 = c.getString(c.getColumnIndexOrThrow("SELETOR_LIVRE3"));
			pre.codIbge = c.getString(c.getColumnIndexOrThrow("CODIBGE"));
			pre.codPreCadastro = c.getString(c.getColumnIndexOrThrow("CODPRECADASTRO"));
			pre.enviar = c.getInt(c.getColumnIndexOrThrow("ENVIAR"));
			pre.status = c.getInt(c.getColumnIndexOrThrow("STATUS"));
			// Any exception while reading or parsing the stored text, such as a missing date,
			// leaves the field null instead of failing the whole load. The founding or birth date
			// below follows the same rule.
			try {
				pre.dataPreCadastro = Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_PRE_CADASTRO")));
			} catch (Exception e) {
				pre.dataPreCadastro = null;
			}
			try {
				pre.dataFundacaoNascimento = Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_FUNDACAO_NASCIMENTO")));
			} catch (Exception e) {
				pre.dataFundacaoNascimento = null;
			}
		}
		c.close();
		return pre;
	}

	/**
	 * Todos os pre-cadastros, the most recent code first.
	 */
	public Cursor getAll() {
		// The cursor stays open and belongs to the caller, who must close it. Rows with the same
		// date come in descending code order.
		return banco.select("SELECT * FROM TB_PRECADASTRO ORDER BY DATA_PRE_CADASTRO DESC, CODPRECADASTRO DESC");
	}

	/**
	 * True as soon as any row exists, whatever its ENVIAR or STATUS. The cursor is closed in both
	 * cases.
	 */
	public boolean haPrecadastros() {
		Cursor c = banco.select("SELECT * FROM TB_PRECADASTRO");
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}

	/**
	 * Exclui o pre-cadastro com as suas capturas, anexos e posicoes.
	 */
	public void excluir(String codPreCadastro) {
		excluir(codPreCadastro, banco);
	}

	/**
	 * The instance method, excluirTodos and deleteAll all share this, so every removal clears the
	 * same four places keyed by the code: the row, its captures, its attachments and its position
	 * data. The four deletes run one after the other as separate calls.
	 */
	private static void excluir(String codPreCadastro, BancoDeDados banco) {
		banco.delete("TB_PRECADASTRO", "CODPRECADASTRO = ?", codPreCadastro);
		Captura.deleteAll(banco, codPreCadastro);
		Anexo.deleteAll(banco, codPreCadastro);
		GeoLocalizacao.deleteNumeroReferencia(codPreCadastro, banco);
	}

	/**
	 * Exclui todos os pre-cadastros ja processados (fora da fila de envio e com STATUS acima de 0).
	 */
	public void excluirTodos() {
		// Only rows answered by the return and out of the queue match. A record never sent (STATUS
		// 0) or waiting to be sent again (ENVIAR 1) is kept.
		Cursor c = banco.select("SELECT CODPRECADASTRO FROM TB_PRECADASTRO WHERE ENVIAR = 0 AND STATUS > 0");
		// Each code goes to the static excluir, which removes the row and then its related data.
		while (c.moveToNext()) {
			excluir(c.getString(c.getColumnIndexOrThrow("CODPRECADASTRO")), banco);
		}
		c.close();
	}

	/**
	 * Puts the record back in the upload queue without touching STATUS. inserirAlterar, by
	 * contrast, also resets STATUS to 0.
	 */
	public void marcarEnviar(String codPreCadastro) {
		ContentValues values = new ContentValues();
		values.put("ENVIAR", 1);
		banco.update("TB_PRECADASTRO", values, "CODPRECADASTRO = ?", codPreCadastro);
	}

	/**
	 * Takes the record out of getParaEnviar. If its STATUS is already above 0, this also makes it
	 * a record that excluirTodos and deleteAll remove.
	 */
	public void marcarNaoEnviar(String codPreCadastro) {
		ContentValues values = new ContentValues();
		values.put("ENVIAR", 0);
		banco.update("TB_PRECADASTRO", values, "CODPRECADASTRO = ?", codPreCadastro);
	}

	/**
	 * Retorno 004: grava o status e as observacoes e tira o pre-cadastro da fila de envio.
	 */
	public static void marcarComoEntregue(String codPreCadastro, int status, BancoDeDados banco, String observacoesRetorno) {
		// Static, so the return reader needs no instance. With a status above 0 the record becomes
		// eligible for excluirTodos; with status 0 it leaves the queue but is never deleted by
		// them. An unknown code updates nothing.
		ContentValues values = new ContentValues();
		values.put("STATUS", status);
		values.put("ENVIAR", 0);
		values.put("OBSERVACOES_RETORNO", observacoesRetorno);
		banco.update("TB_PRECADASTRO", values, "CODPRECADASTRO = ?", codPreCadastro);
	}

	/**
	 * O pre-cadastro com o CNPJ/CPF (compared without '.', '-' and '/'), or null when none has it.
	 * With ignorarAtual the record codPreCadastroAtual is not taken as a match.
	 */
	public static PreCadastro getPreCadastroByCNPJCPF(BancoDeDados banco, String cnpjCpf, String codPreCadastroAtual, boolean ignorarAtual) {
		// This is a SQL expression, not Java: it strips '.', '-' and '/' from the stored column.
		// The argument is stripped the same way in the query, so a stored "123.456.789-01" matches
		// a typed "12345678901" and the reverse. Other characters, such as spaces, are kept and
		// still make two values differ.
		String limpo = " REPLACE(REPLACE(REPLACE(CNPJ_CPF,'.',''),'-',''),'/','') ";
		Cursor c;
		// Leaving out the current record lets an edit look for duplicates without finding itself.
		// A null current code falls back to searching every row.
		if (ignorarAtual && codPreCadastroAtual != null) {
			c = banco.select("SELECT CODPRECADASTRO FROM TB_PRECADASTRO WHERE " + limpo + " = REPLACE(REPLACE(REPLACE(?,'.',''),'-',''),'/','') AND CODPRECADASTRO <> ?", cnpjCpf, codPreCadastroAtual);
		} else {
			c = banco.select("SELECT CODPRECADASTRO FROM TB_PRECADASTRO WHERE " + limpo + " = REPLACE(REPLACE(REPLACE(?,'.',''),'-',''),'/','')", cnpjCpf);
		}
		String codigo = null;
		// Only the first matching code is taken. A second query then loads the whole record, so
		// the result is null only when no code matched or that row is gone by then.
		if (c.moveToFirst()) {
			codigo = c.getString(c.getColumnIndexOrThrow("CODPRECADASTRO"));
		}
		c.close();
		return codigo == null ? null : new PreCadastro(banco).getByCodPrecadastro(codigo);
	}

	/**
	 * Exclui os pre-cadastros (TIPO 3 of the quick search) already processed and no longer queued
	 * (ENVIAR 0, STATUS above 0), advancing the dialog once per row through the handler.
	 */
	public static void deleteAll(final Cursor cPreCadastros, BancoDeDados banco, String nomeColuna, final ProgressDialog pDialog, Handler handler) {
		// The rows are walked from the first one on the calling thread, while the dialog updates
		// are posted to handler. The cursor must stay open until the posted tasks have run,
		// because each task reads its row count.
		if (cPreCadastros.moveToFirst()) {
			do {
				// A cursor without a TIPO column is treated as a list of pre-cadastros only, so
				// every row qualifies. With TIPO present, rows of other types are skipped but
				// still counted in the progress.
				if (cPreCadastros.getColumnIndex("TIPO") < 0 || cPreCadastros.getInt(cPreCadastros.getColumnIndexOrThrow("TIPO")) == 3) {
					// The caller chooses the code column's name, so the same loop serves cursors
					// whose code column is named differently.
					String codPreCadastro = cPreCadastros.getString(cPreCadastros.getColumnIndex(nomeColuna));
					int status = cPreCadastros.getInt(cPreCadastros.getColumnIndexOrThrow("STATUS"));
					// Same rule as excluirTodos: a queued or unanswered record is never removed
					// here.
					if (cPreCadastros.getInt(cPreCadastros.getColumnIndexOrThrow("ENVIAR")) == 0 && status > 0) {
						excluir(codPreCadastro, banco);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Progress advances by one per row, deleted or not. The message reads the
						// value after the increase, so with ten rows the third task shows
						// "Processando 3 de 10".
						pDialog.setProgress(pDialog.getProgress() + 1);
						pDialog.setMessage("Processando " + pDialog.getProgress() + " de " + cPreCadastros.getCount());
					}
				});
			} while (cPreCadastros.moveToNext());
		}
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getDdd1() {
		return ddd1;
	}

	public void setDdd1(String ddd1) {
		this.ddd1 = ddd1;
	}

	public String getTelefone1() {
		return telefone1;
	}

	public void setTelefone1(String telefone1) {
		this.telefone1 = telefone1;
	}

	public String getComplemento1() {
		return complemento1;
	}

	public void setComplemento1(String complemento1) {
		this.complemento1 = complemento1;
	}

	public String getDdd2() {
		return ddd2;
	}

	public void setDdd2(String ddd2) {
		this.ddd2 = ddd2;
	}

	public String getTelefone2() {
		return telefone2;
	}

	public void setTelefone2(String telefone2) {
		this.telefone2 = telefone2;
	}

	public String getComplemento2() {
		return complemento2;
	}

	public void setComplemento2(String complemento2) {
		this.complemento2 = complemento2;
	}

	public String getDdFax() {
		return ddFax;
	}

	public void setDdFax(String ddFax) {
		this.ddFax = ddFax;
	}

	public String getFoneFax() {
		return foneFax;
	}

	public void setFoneFax(String foneFax) {
		this.foneFax = foneFax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNumeroCheckOut() {
		return numeroCheckOut;
	}

	public void setNumeroCheckOut(String numeroCheckOut) {
		this.numeroCheckOut = numeroCheckOut;
	}

	public String getComprador() {
		return comprador;
	}

	public void setComprador(String comprador) {
		this.comprador = comprador;
	}

	public String getAtividade() {
		return atividade;
	}

	public void setAtividade(String atividade) {
		this.atividade = atividade;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public String getRefLocalEntrega() {
		return refLocalEntrega;
	}

	public void setRefLocalEntrega(String refLocalEntrega) {
		this.refLocalEntrega = refLocalEntrega;
	}

	public String getJuridicaFisica() {
		return juridicaFisica;
	}

	public void setJuridicaFisica(String juridicaFisica) {
		this.juridicaFisica = juridicaFisica;
	}

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	public void setCnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
	}

	public String getIeRg() {
		return ieRg;
	}

	public void setIeRg(String ieRg) {
		this.ieRg = ieRg;
	}

	public String getInscMunicipal() {
		return inscMunicipal;
	}

	public void setInscMunicipal(String inscMunicipal) {
		this.inscMunicipal = inscMunicipal;
	}

	public String getInscProdutor() {
		return inscProdutor;
	}

	public void setInscProdutor(String inscProdutor) {
		this.inscProdutor = inscProdutor;
	}

	public String getReferencias1() {
		return referencias1;
	}

	public void setReferencias1(String referencias1) {
		this.referencias1 = referencias1;
	}

	public String getReferencias1Fone() {
		return referencias1Fone;
	}

	public void setReferencias1Fone(String referencias1Fone) {
		this.referencias1Fone = referencias1Fone;
	}

	public String getReferencias2() {
		return referencias2;
	}

	public void setReferencias2(String referencias2) {
		this.referencias2 = referencias2;
	}

	public String getReferencias2Fone() {
		return referencias2Fone;
	}

	public void setReferencias2Fone(String referencias2Fone) {
		this.referencias2Fone = referencias2Fone;
	}

	public String getReferencias3() {
		return referencias3;
	}

	public void setReferencias3(String referencias3) {
		this.referencias3 = referencias3;
	}

	public String getReferencias3Fone() {
		return referencias3Fone;
	}

	public void setReferencias3Fone(String referencias3Fone) {
		this.referencias3Fone = referencias3Fone;
	}

	public String getCampoLivre1() {
		return campoLivre1;
	}

	public void setCampoLivre1(String campoLivre1) {
		this.campoLivre1 = campoLivre1;
	}

	public String getCampoLivre2() {
		return campoLivre2;
	}

	public void setCampoLivre2(String campoLivre2) {
		this.campoLivre2 = campoLivre2;
	}

	public String getCampoLivre3() {
		return campoLivre3;
	}

	public void setCampoLivre3(String campoLivre3) {
		this.campoLivre3 = campoLivre3;
	}

	public String getCampoLivre4() {
		return campoLivre4;
	}

	public void setCampoLivre4(String campoLivre4) {
		this.campoLivre4 = campoLivre4;
	}

	public String getCodRCA() {
		return codRCA;
	}

	public void setCodRCA(String codRCA) {
		this.codRCA = codRCA;
	}

	public String getObservacoesRetorno() {
		return observacoesRetorno;
	}

	public void setObservacoesRetorno(String observacoesRetorno) {
		this.observacoesRetorno = observacoesRetorno;
	}

	public String getCodTipoEndereco() {
		return codTipoEndereco;
	}

	public void setCodTipoEndereco(String codTipoEndereco) {
		this.codTipoEndereco = codTipoEndereco;
	}

	public String getTipoEndereco() {
		return tipoEndereco;
	}

	public void setTipoEndereco(String tipoEndereco) {
		this.tipoEndereco = tipoEndereco;
	}

	public String getCodTipoAtividade() {
		return codTipoAtividade;
	}

	public void setCodTipoAtividade(String codTipoAtividade) {
		this.codTipoAtividade = codTipoAtividade;
	}

	public String getTipoAtividade() {
		return tipoAtividade;
	}

	public void setTipoAtividade(String tipoAtividade) {
		this.tipoAtividade = tipoAtividade;
	}

	public String getCodSeletorLivre1() {
		return codSeletorLivre1;
	}

	public void setCodSeletorLivre1(String codSeletorLivre1) {
		this.codSeletorLivre1 = codSeletorLivre1;
	}

	public String getSeletorLivre1() {
		return seletorLivre1;
	}

	public void setSeletorLivre1(String seletorLivre1) {
		this.seletorLivre1 = seletorLivre1;
	}

	public String getCodSeletorLivre2() {
		return codSeletorLivre2;
	}

	public void setCodSeletorLivre2(String codSeletorLivre2) {
		this.codSeletorLivre2 = codSeletorLivre2;
	}

	public String getSeletorLivre2() {
		return seletorLivre2;
	}

	public void setSeletorLivre2(String seletorLivre2) {
		this.seletorLivre2 = seletorLivre2;
	}

	public String getCodSeletorLivre3() {
		return codSeletorLivre3;
	}

	public void setCodSeletorLivre3(String codSeletorLivre3) {
		this.codSeletorLivre3 = codSeletorLivre3;
	}

	public String getSeletorLivre3() {
		return seletorLivre3;
	}

	public void setSeletorLivre3(String seletorLivre3) {
		this.seletorLivre3 = seletorLivre3;
	}

	public String getCodIbge() {
		return codIbge;
	}

	public void setCodIbge(String codIbge) {
		this.codIbge = codIbge;
	}

	public String getCodPreCadastro() {
		return codPreCadastro;
	}

	public void setCodPreCadastro(String codPreCadastro) {
		this.codPreCadastro = codPreCadastro;
	}

	public Date getDataPreCadastro() {
		return dataPreCadastro;
	}

	public void setDataPreCadastro(Date dataPreCadastro) {
		this.dataPreCadastro = dataPreCadastro;
	}

	public Date getDataFundacaoNascimento() {
		return dataFundacaoNascimento;
	}

	public void setDataFundacaoNascimento(Date dataFundacaoNascimento) {
		this.dataFundacaoNascimento = dataFundacaoNascimento;
	}

	public int getEnviar() {
		return enviar;
	}

	/**
	 * Changes only the object; inserirAlterar stores 1 whatever this holds.
	 */
	public void setEnviar(int enviar) {
		this.enviar = enviar;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Changes only the object; inserirAlterar stores 0 whatever this holds.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Pre-cadastros marcados para envio (ENVIAR 1), for the upload file.
	 */
	public static Cursor getParaEnviar(BancoDeDados banco) {
		// CAST makes a flag stored as the text '1' match as well as the integer 1. ORDER BY _id
		// sends the records in the order they were first inserted.
		return banco.select("SELECT * FROM TB_PRECADASTRO WHERE CAST(ENVIAR AS INTEGER) = 1 ORDER BY _id");
	}

	/**
	 * After the upload file is written: the rows queued to send with STATUS 0 pass to STATUS 1
	 * (sent), as the upload does for orders.
	 */
	public static void marcarEnviados(BancoDeDados banco) {
		// ENVIAR is left at 1, so these rows stay in getParaEnviar and go out again until
		// marcarComoEntregue clears the flag. A row saved again after this gets STATUS 0 from
		// inserirAlterar and passes to 1 on the next run.
		banco.db.execSQL("UPDATE TB_PRECADASTRO SET STATUS = 1 WHERE CAST(STATUS AS INTEGER) = 0 AND CAST(ENVIAR AS INTEGER) = 1");
	}
}
