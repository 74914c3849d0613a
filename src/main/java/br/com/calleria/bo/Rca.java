/*
 * Loads the single representative row from TB_RCA into an RcaBase, keeps one shared instance of
 * it, and writes changes to its two balances back to the database. getInstance hands out the
 * cached object and rebuilds it through the constructor when asked, when none exists, or when the
 * last read found no row. The static codRCA mirrors the code of the latest read that found a row.
 * The update methods change both the in-memory field and the database row, so callers can keep the
 * same instance without reloading.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.RcaBase;

/**
 * O representante (RCA) logado: a linha única de TB_RCA (registro 001 do arquivo de dados), com
 * código, nome, limites, saldos e número do último pedido.
 */
public class Rca extends RcaBase {

	/**
	 * Cached object returned by getInstance; a reload replaces it with a new object rather than
	 * refreshing it in place.
	 */
	private static Rca instance;

	/**
	 * Código do RCA lido pela última carga, para quem só precisa do código.
	 */
	public static String codRCA;

	private BancoDeDados banco;

	/**
	 * Lê o RCA gravado em TB_RCA. Sem linha, os campos ficam nulos/zerados.
	 */
	public Rca(BancoDeDados banco) {
		this.banco = banco;
		// LIMIT 1 relies on TB_RCA holding a single row; any further row is ignored.
		Cursor c = banco.select("SELECT * FROM TB_RCA LIMIT 1");
		try {
			if (c.moveToFirst()) {
				setCodRca(c.getString(c.getColumnIndexOrThrow("CODRCA")));
				setNome(c.getString(c.getColumnIndexOrThrow("NOME")));
				setTelefone(c.getString(c.getColumnIndexOrThrow("TELEFONE")));
				setCelular(c.getString(c.getColumnIndexOrThrow("CELULAR")));
				setEmail(c.getString(c.getColumnIndexOrThrow("EMAIL")));
				setNumeroUltPedido(c.getString(c.getColumnIndexOrThrow("NUMERO_ULT_PEDIDO")));
				setLimiteDebito(c.getDouble(c.getColumnIndexOrThrow("LIMITE_DEBITO")));
				setSaldoDebitoCredito(c.getDouble(c.getColumnIndexOrThrow("SALDO_DEBITO_CREDITO")));
				// Stored as an integer flag; only 1 counts as true.
				setUsaPcomVendaCasada(c.getInt(c.getColumnIndexOrThrow("USA_PCOM_VENDA_CASADA")) == 1);
				setPercentualVendaPCom0SobrePCom1(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_PCOM0_SOBRE_PCOM1")));
				setGrupoProdutoPadrao(c.getInt(c.getColumnIndexOrThrow("GRUPOPRODUTO_PADRAO")));
				setLimiteTroca(c.getDouble(c.getColumnIndexOrThrow("LIMITE_TROCA")));
				setSaldoTroca(c.getDouble(c.getColumnIndexOrThrow("SALDO_TROCA")));
				// Set only when a row exists, so an empty table leaves the value from the previous
				// load in place.
				codRCA = getCodRca();
			}
		} finally {
			// Closed in finally so a missing column, which makes getColumnIndexOrThrow throw, does
			// not leave the cursor open.
			c.close();
		}
	}

	/**
	 * Instância compartilhada, lida na primeira chamada.
	 */
	public static Rca getInstance(BancoDeDados banco) {
		return getInstance(banco, false);
	}

	/**
	 * Com recarregar true, relê TB_RCA (após uma carga ou uma alteração de saldo). Uma instância
	 * lida antes de existir o RCA (banco vazio) é lida de novo.
	 */
	public static synchronized Rca getInstance(BancoDeDados banco, boolean recarregar) {
		// Synchronized so two threads can't both build an instance; the null-code test makes every
		// call reread TB_RCA until a load has filled the code.
		if (instance == null || recarregar || instance.getCodRca() == null) {
			instance = new Rca(banco);
		}
		return instance;
	}

	/**
	 * Primeira palavra do nome do RCA.
	 */
	public String getPrimeiroNome() {
		if (getNome() == null)
			return "";
		String nome = getNome().trim();
		int espaco = nome.indexOf(' ');
		// After trim the name can't start with a space, so only -1 (a single word) falls through
		// to the whole name: "  Ana Maria " gives "Ana", and "Ana" gives "Ana".
		return espaco > 0 ? nome.substring(0, espaco) : nome;
	}

	/**
	 * Saldo de troca ainda disponível: o limite somado ao saldo (negativo quando usado).
	 */
	public double getDisponivelTroca() {
		// Example: a limit of 500 and a balance of -120 leave 380 available.
		return getLimiteTroca() + getSaldoTroca();
	}

	/**
	 * Grava o novo saldo débito/crédito do RCA carregado.
	 */
	public void atualizarSaldoDebitoCredito(double saldo) {
		atualizarSaldoDebitoCredito(saldo, getCodRca());
	}

	public void atualizarSaldoDebitoCredito(double saldo, String codRca) {
		// This instance's field changes even when codRca names another representative; the
		// database change hits only rows whose CODRCA matches, and none if nothing matches.
		setSaldoDebitoCredito(saldo);
		ContentValues valores = new ContentValues();
		valores.put("SALDO_DEBITO_CREDITO", saldo);
		banco.update("TB_RCA", valores, "CODRCA = ?", codRca);
	}

	/**
	 * Grava o novo saldo de troca do RCA.
	 */
	public void atualizarSaldoTroca(double saldo, String codRca) {
		// Same order as the debit/credit balance: memory first, then the row of codRca.
		setSaldoTroca(saldo);
		ContentValues valores = new ContentValues();
		valores.put("SALDO_TROCA", saldo);
		banco.update("TB_RCA", valores, "CODRCA = ?", codRca);
	}
}
