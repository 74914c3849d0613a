/*
 * Turns the rows of a product-list query cursor into flat product records for list types 0 and 1,
 * holding prices, tax percentages, stock and display flags. The static fromCursor resolves every
 * column index once on the first row, then walks the cursor and fills one record per row through
 * the setters. Which columns must exist depends on tipoListaProdutos and on settings read from
 * Utilitarios.getParametros(): PRECO_TABELA only for type 1, the six QTD_PCOM counts only for type
 * 0, and NOME_ARQUIVO_FOTO only when photos are enabled. For type 0 the six temPcom flags are
 * filtered by the politicaComercialPreferencial setting before being stored.
 */
package br.com.calleria.dto.listaProdutos;

import android.database.Cursor;

import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder with package-private fields and no explicit constructor; fields whose columns
 * fromCursor does not read keep Java defaults (0.0, false, null).
 */
public class ProdutoListaProdutosPcom0e1 {

	String codProduto;
	String descricao;
	String subDescricao;
	String tipoTributacao;
	String tags;
	String corFundo;
	String nomeArquivoFoto;

	/**
	 * Prices, quantities and percentages are stored exactly as getDouble returns them; nothing
	 * here rounds or scales them.
	 */
	double preco;
	double precoTabela;
	double multiplo;
	double estoque;
	double estoqueContabil;
	double qtdMinimaPedido;
	double valorCusto;
	double valorFrete;
	double valorPauta;
	double valorSt;
	double perc_repasse;
	double perc_iva_ajustado;
	double perc_iva;
	double perc_ipi;
	double perc_icms_externo;
	double perc_icms_interno;
	double perc_reducaoDebito;
	double perc_reducaoCredito;
	double valorPmc;

	boolean temObs;
	boolean positivadoMes;
	boolean positivadocliente;
	boolean destaque;

	/**
	 * Set only for type 0 lists with icons enabled, after the preference filter in fromCursor;
	 * otherwise they stay false.
	 */
	boolean temPcom1;
	boolean temPcom2;
	boolean temPcom3;
	boolean temPcom4;
	boolean temPcom5;
	boolean temPcom6;

	/**
	 * Returns a new list with one record per cursor row, in cursor order, and an empty list for an
	 * empty cursor. tipoListaProdutos decides which optional columns are required, and
	 * codigosPositivados must be non-null. The cursor is moved but never closed, so the caller
	 * keeps ownership of it.
	 */
	public static List<ProdutoListaProdutosPcom0e1> fromCursor(Cursor cursor, int tipoListaProdutos, List<String> codigosPositivados) {
		List<ProdutoListaProdutosPcom0e1> lProdutos = new ArrayList<>();

		int idxCODPRODUTO, idxDESCRICAO, idxSUBDESCRICAO, idxMULTIPLO, idxTIPO_TRIBUTACAO,
				idxPRECO, idxPRECO_TABELA, idxPERCENTUAL_REDUCAO_CREDITO, idxPERCENTUAL_REDUCAO_DEBITO, idxPERCENTUAL_ICMS_INTERNO, idxPERCENTUAL_ICMS_EXTERNO,
				idxPERCENTUAL_IPI, idxPERCENTUAL_IVA, idxPERCENTUAL_IVA_AJUSTADO, idxPERCENTUAL_REPASSE, idxVALOR_ST, idxVALOR_PAUTA, idxVALOR_FRETE, idxPRECO_CUSTO, idxQTD_MINIMA_VENDA,
				idxESTOQUE, idxESTOQUECONTABIL, idxTAGS, idxOBSERVACOES, idxCOR_FUNDO, idxPOSITIVADO_MES, idxDESTACADO,
				idxQTD_PCOM1, idxQTD_PCOM2, idxQTD_PCOM3, idxQTD_PCOM4, idxQTD_PCOM5, idxQTD_PCOM6, idxPMC, idxNomeArquivoFoto;

		// moveToFirst both positions the cursor on the first row and reports whether one exists;
		// the do-while then reads that row before advancing, so no row is skipped.
		if (cursor.moveToFirst()) {
			// Indices are looked up once, not per row. getColumnIndexOrThrow throws
			// IllegalArgumentException when the query lacks a column, so the feeding query must
			// select every required alias.
			idxCODPRODUTO = cursor.getColumnIndexOrThrow("CODPRODUTO");
			idxDESCRICAO = cursor.getColumnIndexOrThrow("DESCRICAO");
			idxSUBDESCRICAO = cursor.getColumnIndexOrThrow("SUBDESCRICAO");
			idxMULTIPLO = cursor.getColumnIndexOrThrow("MULTIPLO");
			idxTIPO_TRIBUTACAO = cursor.getColumnIndexOrThrow("TIPO_TRIBUTACAO");
			idxPRECO = cursor.getColumnIndexOrThrow("PRECO");
			// 0 is only a placeholder for types other than 1; it is never read, because the
			// matching getDouble below sits behind the same tipoListaProdutos == 1 check.
			idxPRECO_TABELA = tipoListaProdutos == 1 ? cursor.getColumnIndexOrThrow("PRECO_TABELA") : 0;
			idxPMC = cursor.getColumnIndexOrThrow("PMC");
			idxPERCENTUAL_REDUCAO_CREDITO = cursor.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO");
			idxPERCENTUAL_REDUCAO_DEBITO = cursor.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO");
			idxPERCENTUAL_ICMS_INTERNO = cursor.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO");
			idxPERCENTUAL_ICMS_EXTERNO = cursor.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO");
			idxPERCENTUAL_IPI = cursor.getColumnIndexOrThrow("PERCENTUAL_IPI");
			idxPERCENTUAL_IVA = cursor.getColumnIndexOrThrow("PERCENTUAL_IVA");
			// The perc_iva_ajustado field is filled from the PERCENTUAL_MVA_AJUSTADO column, so a
			// query change must keep that alias.
			idxPERCENTUAL_IVA_AJUSTADO = cursor.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO");
			idxPERCENTUAL_REPASSE = cursor.getColumnIndexOrThrow("PERCENTUAL_REPASSE");
			idxVALOR_ST = cursor.getColumnIndexOrThrow("VALOR_ST");
			idxVALOR_PAUTA = cursor.getColumnIndexOrThrow("VALOR_PAUTA");
			idxVALOR_FRETE = cursor.getColumnIndexOrThrow("VALOR_FRETE");
			idxPRECO_CUSTO = cursor.getColumnIndexOrThrow("PRECO_CUSTO");
			idxQTD_MINIMA_VENDA = cursor.getColumnIndexOrThrow("QTD_MINIMA_VENDA");
			idxESTOQUE = cursor.getColumnIndexOrThrow("ESTOQUE");
			idxESTOQUECONTABIL = cursor.getColumnIndexOrThrow("ESTOQUE_CONTABIL");
			idxTAGS = cursor.getColumnIndexOrThrow("TAGS");
			idxOBSERVACOES = cursor.getColumnIndexOrThrow("OBSERVACOES");
			idxCOR_FUNDO = cursor.getColumnIndexOrThrow("COR_FUNDO");
			idxDESTACADO = cursor.getColumnIndexOrThrow("DESTAQUE");
			idxPOSITIVADO_MES = cursor.getColumnIndexOrThrow("POSITIVADO_MES");
			// For other types these indices are set to 0 and are never read, because
			// mostrarIconesDePcoms is false whenever the type is not 0.
			if (tipoListaProdutos == 0) {
				idxQTD_PCOM1 = cursor.getColumnIndexOrThrow("QTD_PCOM1");
				idxQTD_PCOM2 = cursor.getColumnIndexOrThrow("QTD_PCOM2");
				idxQTD_PCOM3 = cursor.getColumnIndexOrThrow("QTD_PCOM3");
				idxQTD_PCOM4 = cursor.getColumnIndexOrThrow("QTD_PCOM4");
				idxQTD_PCOM5 = cursor.getColumnIndexOrThrow("QTD_PCOM5");
				idxQTD_PCOM6 = cursor.getColumnIndexOrThrow("QTD_PCOM6");
			} else {
				idxQTD_PCOM1 = 0;
				idxQTD_PCOM2 = 0;
				idxQTD_PCOM3 = 0;
				idxQTD_PCOM4 = 0;
				idxQTD_PCOM5 = 0;
				idxQTD_PCOM6 = 0;
			}
			// The setting is read once before the loop, so every row is handled the same way; the
			// photo column is required only when the setting is on.
			final boolean exibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();
			idxNomeArquivoFoto = exibeFotoListaProdutos ? cursor.getColumnIndexOrThrow("NOME_ARQUIVO_FOTO") : 0;

			// Icons are computed only for type 0 and only when isNaoExibirIconesPcomNaPcom0 is
			// off. The preference is also read once, outside the loop.
			final boolean mostrarIconesDePcoms = tipoListaProdutos == 0 && !Utilitarios.getParametros().isNaoExibirIconesPcomNaPcom0();
			final int politicaComercialPreferencial = Utilitarios.getParametros().getPoliticaComercialPreferencial();
			do {
				ProdutoListaProdutosPcom0e1 produto = new ProdutoListaProdutosPcom0e1();
				produto.setCodProduto(cursor.getString(idxCODPRODUTO));
				produto.setDescricao(cursor.getString(idxDESCRICAO));
				produto.setSubDescricao(cursor.getString(idxSUBDESCRICAO));
				produto.setMultiplo(cursor.getDouble(idxMULTIPLO));
				produto.setTipoTributacao(cursor.getString(idxTIPO_TRIBUTACAO));
				produto.setPreco(cursor.getDouble(idxPRECO));
				// For every type other than 1, precoTabela stays 0.0.
				if (tipoListaProdutos == 1) {
					produto.setPrecoTabela(cursor.getDouble(idxPRECO_TABELA));
				}
				produto.setValorPmc(cursor.getDouble(idxPMC));
				produto.setPerc_reducaoCredito(cursor.getDouble(idxPERCENTUAL_REDUCAO_CREDITO));
				produto.setPerc_reducaoDebito(cursor.getDouble(idxPERCENTUAL_REDUCAO_DEBITO));
				produto.setPerc_icms_interno(cursor.getDouble(idxPERCENTUAL_ICMS_INTERNO));
				produto.setPerc_icms_externo(cursor.getDouble(idxPERCENTUAL_ICMS_EXTERNO));
				produto.setPerc_ipi(cursor.getDouble(idxPERCENTUAL_IPI));
				produto.setPerc_iva(cursor.getDouble(idxPERCENTUAL_IVA));
				produto.setPerc_iva_ajustado(cursor.getDouble(idxPERCENTUAL_IVA_AJUSTADO));
				produto.setPerc_repasse(cursor.getDouble(idxPERCENTUAL_REPASSE));
				produto.setValorSt(cursor.getDouble(idxVALOR_ST));
				produto.setValorPauta(cursor.getDouble(idxVALOR_PAUTA));
				produto.setValorFrete(cursor.getDouble(idxVALOR_FRETE));
				produto.setValorCusto(cursor.getDouble(idxPRECO_CUSTO));
				produto.setQtdMinimaPedido(cursor.getDouble(idxQTD_MINIMA_VENDA));
				produto.setEstoque(cursor.getDouble(idxESTOQUE));
				produto.setEstoqueContabil(cursor.getDouble(idxESTOQUECONTABIL));
				produto.setTags(cursor.getString(idxTAGS));
				// Any OBSERVACOES value above 0 marks the product as having notes; 0 or a negative
				// value gives false.
				produto.setTemObs(cursor.getInt(idxOBSERVACOES) > 0);
				produto.setCorFundo(cursor.getString(idxCOR_FUNDO));
				// Putting the constant first makes a null DESTAQUE give false instead of throwing;
				// only the exact text "1" counts as highlighted.
				produto.setDestaque("1".equals(cursor.getString(idxDESTACADO)));
				// This is an exact string match of the product code against the caller's list,
				// using List.contains for each row.
				produto.setPositivadoCliente(codigosPositivados.contains(produto.getCodProduto()));
				// Same rule as OBSERVACOES: only a positive POSITIVADO_MES counts.
				produto.setPositivadoMes(cursor.getInt(idxPOSITIVADO_MES) > 0);

				if (mostrarIconesDePcoms) {
					// A positive QTD_PCOMn count marks the product as having pcom n before the
					// preference filter below.
					boolean pcom1 = cursor.getInt(idxQTD_PCOM1) > 0;
					boolean pcom2 = cursor.getInt(idxQTD_PCOM2) > 0;
					boolean pcom3 = cursor.getInt(idxQTD_PCOM3) > 0;
					boolean pcom4 = cursor.getInt(idxQTD_PCOM4) > 0;
					boolean pcom5 = cursor.getInt(idxQTD_PCOM5) > 0;
					boolean pcom6 = cursor.getInt(idxQTD_PCOM6) > 0;

					//zerando de acordo com a política preferencial e sequencia das pcom's
					switch (politicaComercialPreferencial) {
						// 0 hides all six icons whatever the counts say.
						case 0:
							pcom6 = pcom5 = pcom4 = pcom3 = pcom2 = pcom1 = false;
							break;
						// Cases 1 to 6 keep only the preferred pcom when the product has it; when
						// it does not, all flags stay as read. Example: preference 3 with pcom1
						// and pcom3 true leaves only pcom3, while preference 3 with pcom1 and
						// pcom5 true and pcom3 false keeps both pcom1 and pcom5.
						case 1:
							if (pcom1) {
								pcom6 = pcom5 = pcom4 = pcom3 = pcom2 = false;
							} //zera as demais, caso a principal tenha
							break;
						case 2:
							if (pcom2) {
								pcom6 = pcom5 = pcom4 = pcom3 = pcom1 = false;
							}
						break;
						case 3:
							if (pcom3) {
								pcom6 = pcom5 = pcom4 = pcom2 = pcom1 = false;
							}
						break;
						case 4:
							if (pcom4) {
								pcom6 = pcom5 = pcom3 = pcom2 = pcom1 = false;
							}
						break;
						case 5:
							if (pcom5) {
								pcom6 = pcom4 = pcom3 = pcom2 = pcom1 = false;
							}
						break;
						case 6:
							if (pcom6) {
								pcom1 = pcom2 = pcom3 = pcom4 = pcom5 = false;
							}
						break;
					}
					// Setting values outside 0 to 6 match no case, so the flags reach these
					// setters unchanged.
					produto.setTemPcom1(pcom1);
					produto.setTemPcom2(pcom2);
					produto.setTemPcom3(pcom3);
					produto.setTemPcom4(pcom4);
					produto.setTemPcom5(pcom5);
					produto.setTemPcom6(pcom6);
				}

				// When photos are off, nomeArquivoFoto stays null, since idxNomeArquivoFoto is
				// then only a 0 placeholder.
				if (exibeFotoListaProdutos) {
					produto.setNomeArquivoFoto(cursor.getString(idxNomeArquivoFoto));
				}

				lProdutos.add(produto);
			} while (cursor.moveToNext());
		}
		// A new list is built on every call, so callers may change it freely.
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

	public String getTipoTributacao() {
		return tipoTributacao;
	}

	public void setTipoTributacao(String tipoTributacao) {
		this.tipoTributacao = tipoTributacao;
	}

	public double getPreco() {
		return preco;
	}

	public void setPreco(double preco) {
		this.preco = preco;
	}

	public double getValorPmc() {
		return valorPmc;
	}

	public void setValorPmc(double valorPmc) {
		this.valorPmc = valorPmc;
	}

	public double getPerc_reducaoCredito() {
		return perc_reducaoCredito;
	}

	public void setPerc_reducaoCredito(double perc_reducaoCredito) {
		this.perc_reducaoCredito = perc_reducaoCredito;
	}

	public double getPerc_reducaoDebito() {
		return perc_reducaoDebito;
	}

	public void setPerc_reducaoDebito(double perc_reducaoDebito) {
		this.perc_reducaoDebito = perc_reducaoDebito;
	}

	public double getPerc_icms_interno() {
		return perc_icms_interno;
	}

	public void setPerc_icms_interno(double perc_icms_interno) {
		this.perc_icms_interno = perc_icms_interno;
	}

	public double getPerc_icms_externo() {
		return perc_icms_externo;
	}

	public void setPerc_icms_externo(double perc_icms_externo) {
		this.perc_icms_externo = perc_icms_externo;
	}

	public double getPerc_ipi() {
		return perc_ipi;
	}

	public void setPerc_ipi(double perc_ipi) {
		this.perc_ipi = perc_ipi;
	}

	public double getPerc_iva() {
		return perc_iva;
	}

	public void setPerc_iva(double perc_iva) {
		this.perc_iva = perc_iva;
	}

	public double getPerc_iva_ajustado() {
		return perc_iva_ajustado;
	}

	public void setPerc_iva_ajustado(double perc_iva_ajustado) {
		this.perc_iva_ajustado = perc_iva_ajustado;
	}

	public double getPerc_repasse() {
		return perc_repasse;
	}

	public void setPerc_repasse(double perc_repasse) {
		this.perc_repasse = perc_repasse;
	}

	public double getValorSt() {
		return valorSt;
	}

	public void setValorSt(double valorSt) {
		this.valorSt = valorSt;
	}

	public double getValorPauta() {
		return valorPauta;
	}

	public void setValorPauta(double valorPauta) {
		this.valorPauta = valorPauta;
	}

	public double getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(double valorFrete) {
		this.valorFrete = valorFrete;
	}

	public double getValorCusto() {
		return valorCusto;
	}

	public void setValorCusto(double valorCusto) {
		this.valorCusto = valorCusto;
	}

	public double getQtdMinimaPedido() {
		return qtdMinimaPedido;
	}

	public void setQtdMinimaPedido(double qtdMinimaPedido) {
		this.qtdMinimaPedido = qtdMinimaPedido;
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

	/**
	 * Stays 0.0 unless the record was built with tipoListaProdutos 1.
	 */
	public double getPrecoTabela() {
		return precoTabela;
	}

	public void setPrecoTabela(double precoTabela) {
		this.precoTabela = precoTabela;
	}

	public boolean isPositivadoMes() {
		return positivadoMes;
	}

	public void setPositivadoMes(boolean positivadoMes) {
		this.positivadoMes = positivadoMes;
	}

	/**
	 * True when the product code was in the codigosPositivados list passed to fromCursor.
	 */
	public boolean isPositivadoCliente() {
		return positivadocliente;
	}

	public void setPositivadoCliente(boolean positivadocliente) {
		this.positivadocliente = positivadocliente;
	}

	/**
	 * The temPcom getters return false unless the record was built for type 0 with icons on. With
	 * preference 0 all are false; with preference n and pcom n present, only temPcom n is true.
	 */
	public boolean temPcom1() {
		return temPcom1;
	}

	public void setTemPcom1(boolean temPcom1) {
		this.temPcom1 = temPcom1;
	}

	public boolean temPcom2() {
		return temPcom2;
	}

	public void setTemPcom2(boolean temPcom2) {
		this.temPcom2 = temPcom2;
	}

	public boolean temPcom3() {
		return temPcom3;
	}

	public void setTemPcom3(boolean temPcom3) {
		this.temPcom3 = temPcom3;
	}

	public boolean temPcom4() {
		return temPcom4;
	}

	public void setTemPcom4(boolean temPcom4) {
		this.temPcom4 = temPcom4;
	}

	public boolean temPcom5() {
		return temPcom5;
	}

	public void setTemPcom5(boolean temPcom5) {
		this.temPcom5 = temPcom5;
	}

	public boolean temPcom6() {
		return temPcom6;
	}

	public void setTemPcom6(boolean temPcom6) {
		this.temPcom6 = temPcom6;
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
}
