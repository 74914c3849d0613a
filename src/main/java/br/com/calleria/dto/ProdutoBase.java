/*
 * Holds one product read from a pipe-delimited record of type 200. setAtributos first resets the
 * record fields through setAtributosNull and splits the line, keeping empty columns. It then
 * decides whether the type code is in column 0 (44 columns) or column 1 (45 columns), and checks
 * and parses the expiry date before copying any column. Next it copies each column into its field
 * by an offset from that position, and last it parses the update timestamp. Numeric columns accept
 * a decimal comma, and one instance can be refilled by calling setAtributos again.
 */
package br.com.calleria.dto;

import br.com.calleria.interfaces.IItemClassificado;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * strictfp makes the class's floating-point arithmetic follow strict IEEE 754 rules; the versioned
 * serialVersionUID below governs serialized compatibility.
 */
public strictfp class ProdutoBase extends EntidadeComDataHoraDeAtualizacao implements Serializable, IItemClassificado {

	private static final long serialVersionUID = 1L;
	
	private String codProduto;
	private String codProdutoOriginal;
	private String descricao;
	private String undVenda;
	private String undMaster;
	/**
	 * Boxed, so it is null on a fresh instance; setPesoBruto takes a primitive, so once any value
	 * is stored, including the 0.0 stored by setAtributosNull, the field is no longer null.
	 */
	private Double pesoBruto;
	private String pesavel;
	private double qtdVolume;
	private String indicativoComissao;
	private String codGrupoProduto;
	private String agrupamentoPedido;
	private double estoque;
	private String destaque;
	private double multiplo;
	private double estoqueMinimo;
	/**
	 * Filled from the last column read by setAtributos, after every other field has been copied.
	 */
	private Date dataHoraAtualizacao;
	private double estoqueContabil;
	private double percentualAbatimento;
	private String codProdutoCodClassificacaoPed;
	private String foto;
	private String desenhoTecnico;
	private String desenhoTecnicoObrigatorio;
	private String codClassificacaoProdutoPadrao;
	private double alturaMM;
	private double larguraMM;
	private double comprimentoMM;
	private double espessuraMM;
	private double fundoMM;
	private String corFundo;
	private String codGrupoProduto2;
	private String codGrupoProduto3;
	private String codLinhaVenda;
	private double qtdMinimaVenda;
	private String codProdutoEAN13;
	private String codProdutoDUN;
	private String codProdutoNCM;
	/**
	 * This and estoqueContabilReservado are neither read from a record by setAtributos nor reset
	 * by setAtributosNull, so only their own setters change them.
	 */
	private double estoqueReservado;
	private double estoqueContabilReservado;
	private double qtdMaximaPedido;
	/**
	 * Kept as the caller's string, unparsed, exactly as passed to setAtributos.
	 */
	private String dataHoraRequisicao;
	/**
	 * Receives the whole raw line given to setAtributos, so the source record can be inspected
	 * later.
	 */
	private String conteudoRecebidoQuandoAtualizado;
	private double percentualRepasse;
	private String codProdutoCest;
	/**
	 * Null until setAtributos stores a parsed value; getDataValidade substitutes a fallback while
	 * it is null.
	 */
	private Date dataValidade;
	private String tags;
	private String subdescricao;
	private String controlado;
	
	public double getPercentualRepasse() {return percentualRepasse;}
	public String getCodProduto() {return codProduto;}
	public String getCodProdutoOriginal() {return codProdutoOriginal;}
	public String getDescricao() {return descricao;}
	public String getUndVenda() {return undVenda;}
	public String getUndMaster() {return undMaster;}
	/**
	 * Returns null only on an instance that has never been filled or reset, since every setter
	 * path stores a number.
	 */
	public Double getPesoBruto() {return pesoBruto;}
	public String getPesavel() {return pesavel;}	
	public double getQtdVolume() {return qtdVolume;}	
	public String getIndicativoComissao() {return indicativoComissao;}
	public String getCodGrupoProduto() {return codGrupoProduto;}
	public String getAgrupamentoPedido() {return agrupamentoPedido;}
	public String getDestaque() {return destaque;}
	public double getMultiplo() {return multiplo;}
	public double getEstoqueMinimo() {return estoqueMinimo;}
	public Date getDataHoraAtualizacao() {return dataHoraAtualizacao;}
	public double getEstoque() {return estoque;}
	public double getEstoqueContabil() {return estoqueContabil;}
	public double getPercentualAbatimento() {return percentualAbatimento;}
	public String getCodProdutoCodClassificacaoPed() {return codProdutoCodClassificacaoPed;}
	public String getFoto() {return foto;}
	public String getDesenhoTecnico() {return desenhoTecnico;}
	public String getDesenhoTecnicoObrigatorio() {return desenhoTecnicoObrigatorio;}
	public String getCodClassificacaoProdutoPadrao() {return codClassificacaoProdutoPadrao;}
	public double getAlturaMM() {return alturaMM;}
	public double getLarguraMM() {return larguraMM;}
	public double getComprimentoMM() {return comprimentoMM;}
	public double getEspessuraMM() {return espessuraMM;}
	public double getFundoMM() {return fundoMM;}
	public String getCorFundo() {return corFundo;}
	public String getCodGrupoProduto2() {return codGrupoProduto2;}
	public String getCodGrupoProduto3() {return codGrupoProduto3;}
	public String getCodLinhaVenda() {return codLinhaVenda;}
	public double getQtdMinimaVenda() {return qtdMinimaVenda;}
	public String getCodProdutoEAN13() {return codProdutoEAN13;}
	public String getCodProdutoDUN() {return codProdutoDUN;}
	public String getCodProdutoNCM() {return codProdutoNCM;}
	public double getEstoqueReservado() {return estoqueReservado;}
	public double getEstoqueContabilReservado() {return estoqueContabilReservado;}
	public double getQtdMaximaPedido() {return qtdMaximaPedido;}
	public String getDataHoraRequisicao() {return dataHoraRequisicao;}
	public String getConteudoRecebidoQuandoAtualizado() {return conteudoRecebidoQuandoAtualizado;}
		
	public void setCodProduto(String codProduto) {this.codProduto = codProduto;}
	public void setCodProdutoOriginal(String codProdutoOriginal) {this.codProdutoOriginal = codProdutoOriginal;}
	public void setDescricao(String descricao) {this.descricao = descricao;}
	public void setUndVenda(String undVenda) {this.undVenda = undVenda;}
	public void setUndMaster(String undMaster) {this.undMaster = undMaster;}
	public void setPesoBruto(double pesoBruto) {this.pesoBruto = pesoBruto;}
	public void setPesavel(String pesavel) {this.pesavel = pesavel;}
	public void setQtdVolume(double qtdVolume) {this.qtdVolume = qtdVolume;}
	public void setIndicativoComissao(String indicativoComissao) {this.indicativoComissao = indicativoComissao;}
	public void setCodGrupoProduto(String codGrupoProduto) {this.codGrupoProduto = codGrupoProduto;}
	public void setAgrupamentoPedido(String agrupamentoPedido) {this.agrupamentoPedido = agrupamentoPedido;}
	public void setDestaque(String destaque) {this.destaque = destaque;}
	public void setMultiplo(double multiplo) {this.multiplo = multiplo;}
	public void setEstoqueMinimo(double estoqueMinimo) {this.estoqueMinimo = estoqueMinimo;}
	public void setDataHoraAtualizacao(Date dataHoraAtualizacao) {this.dataHoraAtualizacao = dataHoraAtualizacao;}
	public void setEstoque(double estoque) {this.estoque = estoque;}
	public void setEstoqueContabil(double estoqueContabil) {this.estoqueContabil = estoqueContabil;}
	public void setPercentualAbatimento(double percentualAbatimento) {this.percentualAbatimento = percentualAbatimento;}
	/**
	 * Private, so outside code cannot change this value; only setAtributosNull and setAtributos
	 * write it.
	 */
	private void  setCodProdutoCodClassificacaoPed(String codProdutoCodClassificacaoPed) {this.codProdutoCodClassificacaoPed = codProdutoCodClassificacaoPed;}
	public void setFoto(String foto) {this.foto = foto;}
	public void setDesenhoTecnico(String desenhoTecnico) {this.desenhoTecnico = desenhoTecnico;}
	public void setDesenhoTecnicoObrigatorio(String desenhoTecnicoObrigatorio) {this.desenhoTecnicoObrigatorio = desenhoTecnicoObrigatorio;}
	public void setCodClassificacaoProdutoPadrao(String codClassificacaoProdutoPadrao) {this.codClassificacaoProdutoPadrao = codClassificacaoProdutoPadrao;}
	public void setAlturaMM(double alturaMM) {this.alturaMM = alturaMM;}
	public void setLarguraMM(double larguraMM) {this.larguraMM = larguraMM;}
	public void setComprimentoMM(double comprimentoMM) {this.comprimentoMM = comprimentoMM;}
	public void setEspessuraMM(double espessuraMM) {this.espessuraMM = espessuraMM;}
	public void setFundoMM(double fundoMM) {this.fundoMM = fundoMM;}
	public void setCorFundo(String corFundo) {this.corFundo = corFundo;}
	public void setCodGrupoProduto2(String codGrupoProduto2) {this.codGrupoProduto2 = codGrupoProduto2;}
	public void setCodGrupoProduto3(String codGrupoProduto3) {this.codGrupoProduto3 = codGrupoProduto3;}
	/**
	 * Private like the classification setter, so only the reset and the record parser write this
	 * code.
	 */
	private void  setCodLinhaVenda(String codLinhaVenda) {this.codLinhaVenda = codLinhaVenda;}
	public void setQtdMinimaVenda(double qtdMinimaVenda) {this.qtdMinimaVenda = qtdMinimaVenda;}
	public void setCodProdutoEAN13(String codProdutoEAN13) {this.codProdutoEAN13 = codProdutoEAN13;}
	public void setCodProdutoDUN(String codProdutoDUN) {this.codProdutoDUN = codProdutoDUN;}
	public void setCodProdutoNCM(String codProdutoNCM) {this.codProdutoNCM = codProdutoNCM;}
	public void setEstoqueReservado(double estoqueReservado) {this.estoqueReservado = estoqueReservado;}
	public void setEstoqueContabilReservado(double estoqueContabilReservado) {this.estoqueContabilReservado = estoqueContabilReservado;}
	public void setQtdMaximaPedido(double qtdMaximaPedido) {this.qtdMaximaPedido = qtdMaximaPedido;}
	public void setPercentualRepasse(double percentualRepasse) {this.percentualRepasse = percentualRepasse;}
	public void setDataHoraRequisicao(String dataHoraRequisicao) {this.dataHoraRequisicao = dataHoraRequisicao;}
	public void setConteudoRecebidoQuandoAtualizado(String conteudoRecebidoQuandoAtualizado) {this.conteudoRecebidoQuandoAtualizado = conteudoRecebidoQuandoAtualizado;}
	
	public String getCodProdutoCest() {return codProdutoCest;}
	public void setCodProdutoCest(String codProdutoCest) {this.codProdutoCest = codProdutoCest;}
	
	/**
	 * A missing expiry date is replaced by 1 January 1900, parsed from a yyyy-MM-dd constant on
	 * each call, so every call returns a new object rather than a shared one.
	 */
	public Date getDataValidade() {
		if(dataValidade == null) {
			try {
				SimpleDateFormatThreadSafe sdfData = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
				return sdfData.parse("1900-01-01");
			}catch(ParseException pe) {
				// Reached only if the constant itself fails to parse; the caller then gets the
				// current date and time instead of the 1900 fallback.
				return new Date();
			}
		}else {
			return dataValidade;
		}
	}
	
	public String getTags() {return tags;}
	public void setTags(String tags) {this.tags = tags;}
	
	public String getSubdescricao() {return subdescricao;}
	public void setSubdescricao(String subdescricao) {this.subdescricao = subdescricao;}

	public void setDataValidade(Date dataValidade) {this.dataValidade = dataValidade;}

	public String getControlado() {return controlado;}
	public void setControlado(String controlado) {this.controlado = controlado;}
	
	/**
	 * Brings the record fields back to defaults so that a refill through setAtributos does not
	 * keep values from an earlier line: strings become null, numbers 0.
	 */
	private void setAtributosNull() {
		this.setCodProduto(null);
		this.setCodProdutoOriginal(null);
		this.setDescricao(null);
		this.setUndVenda(null);
		this.setUndMaster(null);
		// Stores 0.0, not null, because the setter takes a primitive double.
		this.setPesoBruto(0.0);
		this.setPesavel(null);
		this.setQtdVolume(0.0);
		this.setIndicativoComissao(null);
		this.setCodGrupoProduto(null);
		this.setAgrupamentoPedido(null);
		this.setEstoque(0.0);
		this.setDestaque(null);
		this.setMultiplo(0.0);
		this.setEstoqueMinimo(0.0);
		this.setEstoqueContabil(0.0);
		this.setPercentualAbatimento(0.0);
		this.setCodProdutoCodClassificacaoPed(null);
		this.setFoto(null);
		this.setDesenhoTecnico(null);
		this.setDesenhoTecnicoObrigatorio(null);
		this.setCodClassificacaoProdutoPadrao(null);
		this.setAlturaMM(0);
		this.setLarguraMM(0);
		this.setComprimentoMM(0);
		this.setEspessuraMM(0);
		this.setFundoMM(0);
		this.setCorFundo(null);
		this.setCodGrupoProduto2(null);
		this.setCodGrupoProduto3(null);
		this.setCodLinhaVenda(null);
		this.setQtdMinimaVenda(0);
		this.setCodProdutoEAN13(null);
		this.setCodProdutoDUN(null);
		this.setCodProdutoNCM(null);
		this.setQtdMaximaPedido(0);
		this.setDataHoraAtualizacao(null);
		// These two get empty strings rather than null, so readers can call string methods on them
		// even before a record is parsed.
		this.setDataHoraRequisicao("");
		this.setConteudoRecebidoQuandoAtualizado("");
		this.setPercentualRepasse(0);
		this.setCodProdutoCest(null);
		this.setDataValidade(null);
		this.setTags(null);
		this.setSubdescricao(null);
		// controlado defaults to "0" instead of null; a parsed record overwrites it with column 42
		// as given.
		this.setControlado("0");
	}
	
	/**
	 * Parses one record line into this object; dataHoraRequisicao is stored as given, and any
	 * invalid count, type, date or number ends the call with an exception.
	 */
	public void setAtributos(String atributosCompletos, String dataHoraRequisicao) throws Exception {
		this.setAtributosNull();
		// The -1 limit keeps trailing empty columns, so "a|b|" splits into three columns, not two,
		// and empty final fields still count toward the 44 or 45 required.
		String[] colunas = atributosCompletos.split("\\|", -1);
		if (colunas.length != 44 && colunas.length != 45 ) {
			throw new Exception("ProdutoBase: quantidade de colunas inválida!\n"+atributosCompletos);
		}else {
			int nCol = 0;
			// This branch is taken for 44 columns, or for 45 columns whose first column is not
			// "200"; a 45-column line that starts with "200" falls to the else branch and is
			// rejected.
			if(colunas.length != 45 || !colunas[0].equals("200")) {
				if(colunas.length != 44) {
					// With 45 columns the first column is an extra leading field, so every offset
					// shifts by one: in "X|200|P1|..." the type is read from index 1 and
					// codProduto from index 2.
					nCol = 1;
				}
				
				if(!colunas[nCol].equals("200")) {
					throw new Exception("ProdutoBase: tipo de registro inválido!\n"+atributosCompletos);
				}else {
					DateFormat f = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
					Date dataValidadeProduto = null; 
					// The column must be exactly ten characters, the length of a full dd/MM/yyyy
					// value; a shorter value such as one with single-digit day fails here before
					// parsing.
					if (colunas[nCol + 39] == null || colunas[nCol + 39].equals("") || colunas[nCol+39].length() != 10) {
						throw new Exception("ProdutoBase: data de validade do produto vazia ou inválida!\n"+atributosCompletos);
					}else {
						try {
							// The expiry date is checked before any field is copied, so a bad date
							// leaves the object in the reset state from setAtributosNull.
							dataValidadeProduto = f.parse(colunas[nCol+39]);
						}catch(Exception e) {
							throw new Exception("ProdutoBase: data de validade do produto inválida!\n"+atributosCompletos);
						}
					}
					
					// Offsets from here on are relative to the type column: nCol+1 is the product
					// code, and so on up to nCol+43, the last column of a 44-column layout.
					this.setCodProduto(colunas[nCol+1]);
					this.setCodProdutoOriginal(colunas[nCol+2]);
					this.setDescricao(colunas[nCol+3]);
					this.setUndVenda(colunas[nCol+4]);
					this.setUndMaster(colunas[nCol+5]);
					// Optional numeric columns: an empty value keeps the reset default of 0, and a
					// comma is swapped for a dot so that "2,5" parses as 2.5.
					if(!colunas[nCol+6].equals("")) this.setPesoBruto(Double.parseDouble(colunas[nCol+6].replace(",", ".")));
					this.setPesavel(colunas[nCol+7]);
					if(!colunas[nCol+8].equals("")) this.setQtdVolume(Double.parseDouble(colunas[nCol+8].replace(",", ".")));
					this.setIndicativoComissao(colunas[nCol+9]);
					this.setCodGrupoProduto(colunas[nCol+10]);
					this.setAgrupamentoPedido(colunas[nCol+11]);
					if(!colunas[nCol+12].equals("")) this.setEstoque(Double.parseDouble(colunas[nCol+12].replace(",", ".")));
					this.setDestaque(colunas[nCol+13]);
					if(!colunas[nCol+14].equals("")) this.setMultiplo(Double.parseDouble(colunas[nCol+14].replace(",", ".")));
					if(!colunas[nCol+15].equals("")) this.setEstoqueMinimo(Double.parseDouble(colunas[nCol+15].replace(",", ".")));
					if(!colunas[nCol+16].equals("")) this.setEstoqueContabil(Double.parseDouble(colunas[nCol+16].replace(",", ".")));
					if(!colunas[nCol+17].equals("")) this.setPercentualAbatimento(Double.parseDouble(colunas[nCol+17].replace(",", ".")));
					this.setCodProdutoCodClassificacaoPed(colunas[nCol+18]);
					this.setFoto(colunas[nCol+19]);
					this.setDesenhoTecnico(colunas[nCol+20]);
					this.setDesenhoTecnicoObrigatorio(colunas[nCol+21]);
					this.setCodClassificacaoProdutoPadrao(colunas[nCol+22]);
					// The dimension columns, and the minimum sale, maximum order and pass-through
					// percentage columns below, are parsed without an empty check, so an empty
					// value throws NumberFormatException out of setAtributos.
					this.setAlturaMM(Double.parseDouble(colunas[nCol+23].replace(",", ".")));
					this.setLarguraMM(Double.parseDouble(colunas[nCol+24].replace(",", ".")));
					this.setComprimentoMM(Double.parseDouble(colunas[nCol+25].replace(",", ".")));
					this.setEspessuraMM(Double.parseDouble(colunas[nCol+26].replace(",", ".")));
					this.setFundoMM(Double.parseDouble(colunas[nCol+27].replace(",", ".")));
					this.setCorFundo(colunas[nCol+28]);
					this.setCodGrupoProduto2(colunas[nCol+29]);
					this.setCodGrupoProduto3(colunas[nCol+30]);
					this.setCodLinhaVenda(colunas[nCol+31]);
					this.setQtdMinimaVenda(Double.parseDouble(colunas[nCol+32].replace(",", ".")));
					this.setCodProdutoEAN13(colunas[nCol+33]);
					this.setCodProdutoDUN(colunas[nCol+34]);
					this.setCodProdutoNCM(colunas[nCol+35]);
					this.setQtdMaximaPedido(Double.parseDouble(colunas[nCol+36].replace(",", ".")));
					this.setPercentualRepasse(Double.parseDouble(colunas[nCol+37].replace(",", ".")));
					this.setCodProdutoCest(colunas[nCol+38]);
					// Uses the date already parsed from column nCol+39 at the start of the method.
					this.setDataValidade(dataValidadeProduto);
					this.setTags(colunas[nCol+40]);
					this.setSubdescricao(colunas[nCol+41]);
					this.setControlado(colunas[nCol+42]);
					this.setDataHoraRequisicao(dataHoraRequisicao);
					// The full unsplit line is kept alongside the parsed fields.
					this.setConteudoRecebidoQuandoAtualizado(atributosCompletos);
					// The update timestamp must be 19 characters long; because it is checked last,
					// a failure here leaves all other fields already filled from this line.
					if (colunas[nCol+43] == null || colunas[nCol+43].equals("") || colunas[nCol+43].length() != 19) {
						throw new Exception("ProdutoBase: data da ultima atualização do produto vazia ou inválida!\n"+atributosCompletos);
					}else {
						try {
							// Parsed with the shared Formatter.sdfDateTimeBanco; any parse error
							// is rewrapped with the record text.
							this.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(colunas[nCol+43]));
						}catch(Exception e) {
							throw new Exception("ProdutoBase: data da ultima atualização do produto inválida!\n"+atributosCompletos);
						}
					}
				}
			}else {
				// Reached only for 45 columns whose first column is "200", a layout that would
				// leave one unread extra column.
				throw new Exception("ProdutoBase: quantidade de colunas inválida!\n"+atributosCompletos);
			}
		}
	}
}
