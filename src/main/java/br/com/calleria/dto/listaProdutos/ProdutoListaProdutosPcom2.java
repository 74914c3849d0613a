/*
 * Turns query rows into a smaller product record than ProdutoListaProdutosPcom0e1: code,
 * descriptions, stock, multiple, display flags and the CODDESCPROMIX code, with no prices or tax
 * values. The static fromCursor resolves column indices on the first row, then fills one record
 * per row through the setters. It requires the photo column only when the photo setting from
 * Utilitarios.getParametros() is on.
 */
package br.com.calleria.dto.listaProdutos;

import android.database.Cursor;

import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.List;

public class ProdutoListaProdutosPcom2 {
	
	/**
	 * Filled from CODDESCPROMIX for every row; the type 0/1 record has no such field.
	 */
	String codDescProMix;
	String codProduto;
	String descricao;
	String subDescricao;
	String corFundo;
	String tags;
	String nomeArquivoFoto;

	double multiplo;
	double estoque;
	double estoqueContabil;

	boolean temObs;
	boolean positivadoMes;
	boolean positivadocliente;
	boolean destaque;

	/**
	 * Returns one record per row in cursor order, and an empty list for an empty cursor.
	 * codigosPositivados must be non-null, and the cursor is left open and past its last row.
	 */
	public static List<ProdutoListaProdutosPcom2> fromCursor(Cursor cursor, List<String> codigosPositivados) {
		List<ProdutoListaProdutosPcom2> lProdutos = new ArrayList<>();

		int idxCODPRODUTO, idxDESCRICAO, idxSUBDESCRICAO, idxTAGS, idxESTOQUE, idxESTOQUE_CONTABIL, idxMULTIPLO,
				idxOBSERVACOES, idxCOR_FUNDO, idxDESTACADO, idxPOSITIVADO_MES, idxCODDESCPROMIX, idxNomeArquivoFoto;

		if (cursor.moveToFirst()) {
			// Every index is resolved before the loop; a missing column makes
			// getColumnIndexOrThrow throw IllegalArgumentException.
			idxCODDESCPROMIX = cursor.getColumnIndexOrThrow("CODDESCPROMIX");
			idxCODPRODUTO = cursor.getColumnIndexOrThrow("CODPRODUTO");
			idxDESCRICAO = cursor.getColumnIndexOrThrow("DESCRICAO");
			idxSUBDESCRICAO = cursor.getColumnIndexOrThrow("SUBDESCRICAO");
			idxDESTACADO = cursor.getColumnIndexOrThrow("DESTAQUE");
			idxCOR_FUNDO = cursor.getColumnIndexOrThrow("COR_FUNDO");
			idxTAGS = cursor.getColumnIndexOrThrow("TAGS");
			idxPOSITIVADO_MES = cursor.getColumnIndexOrThrow("POSITIVADO_MES");
			idxOBSERVACOES = cursor.getColumnIndexOrThrow("OBSERVACOES");
			idxESTOQUE = cursor.getColumnIndexOrThrow("ESTOQUE");
			idxESTOQUE_CONTABIL = cursor.getColumnIndexOrThrow("ESTOQUE_CONTABIL");
			idxMULTIPLO = cursor.getColumnIndexOrThrow("MULTIPLO");

			final boolean exibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();
			// 0 is only a placeholder when photos are off; the read below is guarded by the same
			// flag, so nomeArquivoFoto then stays null.
			idxNomeArquivoFoto = exibeFotoListaProdutos ? cursor.getColumnIndexOrThrow("NOME_ARQUIVO_FOTO") : 0;

			do {
				ProdutoListaProdutosPcom2 produto = new ProdutoListaProdutosPcom2();
				produto.setCodProduto(cursor.getString(idxCODPRODUTO));
				produto.setDescricao(cursor.getString(idxDESCRICAO));
				produto.setSubDescricao(cursor.getString(idxSUBDESCRICAO));
				produto.setMultiplo(cursor.getDouble(idxMULTIPLO));
				produto.setEstoque(cursor.getDouble(idxESTOQUE));
				produto.setEstoqueContabil(cursor.getDouble(idxESTOQUE_CONTABIL));
				produto.setTags(cursor.getString(idxTAGS));
				// Positive OBSERVACOES and POSITIVADO_MES values become true; 0 or a negative
				// value gives false.
				produto.setTemObs(cursor.getInt(idxOBSERVACOES) > 0);
				produto.setCorFundo(cursor.getString(idxCOR_FUNDO));
				// Only the text "1" marks the product as highlighted. The cursor value is the
				// receiver of equals here, so the query must return non-null DESTAQUE text.
				produto.setDestaque(cursor.getString(idxDESTACADO).equals("1"));
				// This is an exact string match of the product code against the caller's list.
				produto.setPositivadoCliente(codigosPositivados.contains(produto.getCodProduto()));
				produto.setPositivadoMes(cursor.getInt(idxPOSITIVADO_MES) > 0);
				// Read for every row with no condition, so CODDESCPROMIX must always be selected.
				produto.setCodDescProMix(cursor.getString(idxCODDESCPROMIX));
				if (exibeFotoListaProdutos) {
					produto.setNomeArquivoFoto(cursor.getString(idxNomeArquivoFoto));
				}

				lProdutos.add(produto);
			} while (cursor.moveToNext());
		}
		return lProdutos;
	}

	public String getCodProduto() {
		return codProduto;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getSubDescricao() {
		return subDescricao;
	}

	public void setSubDescricao(String subDescricao) {
		this.subDescricao = subDescricao;
	}

	public double getMultiplo() {
		return multiplo;
	}

	public void setMultiplo(double multiplo) {
		this.multiplo = multiplo;
	}

	public double getEstoque() {
		return estoque;
	}

	public void setEstoque(double estoque) {
		this.estoque = estoque;
	}

	public double getEstoqueContabil() {
		return estoqueContabil;
	}

	public void setEstoqueContabil(double estoqueContabil) {
		this.estoqueContabil = estoqueContabil;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * Has no get/is prefix; it is true when OBSERVACOES was positive.
	 */
	public boolean temObs() {
		return temObs;
	}

	public void setTemObs(boolean temObs) {
		this.temObs = temObs;
	}

	public boolean isPositivadoMes() {
		return positivadoMes;
	}

	public void setPositivadoMes(boolean positivadoMes) {
		this.positivadoMes = positivadoMes;
	}

	/**
	 * True when the product code was in the codigosPositivados list given to fromCursor.
	 */
	public boolean isPositivadoCliente() {
		return positivadocliente;
	}

	public void setPositivadoCliente(boolean positivadocliente) {
		this.positivadocliente = positivadocliente;
	}

	public String getCorFundo() {
		return corFundo;
	}

	public void setCorFundo(String corFundo) {
		this.corFundo = corFundo;
	}

	public boolean isDestaque() {
		return destaque;
	}

	public void setDestaque(boolean destaque) {
		this.destaque = destaque;
	}

	/**
	 * Returns null when the photo setting was off while fromCursor ran.
	 */
	public String getNomeArquivoFoto() {
		return nomeArquivoFoto;
	}

	public void setNomeArquivoFoto(String nomeArquivoFoto) {
		this.nomeArquivoFoto = nomeArquivoFoto;
	}

	public String getCodDescProMix() {
		return codDescProMix;
	}

	public void setCodDescProMix(String codDescProMix) {
		this.codDescProMix = codDescProMix;
	}
}
