/*
 * Holds one rescue item in memory and moves it to and from TB_RESGATE_VENDA_FUTURA_ITENS through
 * static helpers that take the database explicitly. insert writes the row and lowers the
 * availability of the source future-sale line. ExcluirTodosPorVenda with an order number reverses
 * that before deleting, while the shorter overload only deletes. Later steps set the served
 * quantity from a return record and record the drawing status. getFator builds a text key from the
 * classification and measures for IItemClassificado.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.interfaces.IItemClassificado;

import java.io.Serializable;

/**
 * One item of a future-sale rescue (TB_RESGATE_VENDA_FUTURA_ITENS). SEQUENCIAL points to the
 * future-sale line it takes from and SEQUENCIAL_RESGATE numbers it inside the rescue. Saving an
 * item takes its quantity out of the line's QUANTIDADE_DISPONIVEL; deleting a rescue that was
 * never processed gives it back.
 */
public class ResgateVendaFuturaItem implements Serializable, IItemClassificado {
	private static final long serialVersionUID = 1L;

	/**
	 * Rescue number the item belongs to, and the key for the bulk delete and the queries.
	 */
	private String numeroResgate;
	/**
	 * Position inside the rescue; getByDesenho orders the items by it.
	 */
	private int sequencialResgate;
	/**
	 * SEQUENCIAL of the future-sale line this item draws from; insert and ExcluirTodosPorVenda
	 * pair it with the source order number to find that line.
	 */
	private int sequencial;
	private String codProduto;
	private String descricaoProduto;
	/**
	 * Quantity taken from the source line: the amount insert subtracts and ExcluirTodosPorVenda
	 * adds back.
	 */
	private double quantidadeResgate;
	private double preco;
	/**
	 * Not written by insert, so it exists only on the in-memory item.
	 */
	private double precoOriginal;
	/**
	 * Quantity served, which atualizarQtdDisponivel overwrites from the return record.
	 */
	private double quantidadeAtendida;
	private double qtdVolume;
	private String codClassificacaoProd;
	private String descricaoClassificacaoProd;
	/**
	 * Measures in millimetres; together with codClassificacaoProd they make up the getFator key.
	 */
	private double alturaMM;
	private double larguraMM;
	private double comprimentoMM;
	private double espessuraMM;
	private double fundoMM;
	/**
	 * Written by insert as the integer 1 or 0.
	 */
	private boolean medidasManual;
	/**
	 * Conversion formulas between unit 1, unit 2 and weight, one per direction, saved as text as
	 * they stand.
	 */
	private String formulaUn1P_Un2;
	private String formulaUn1P_Peso;
	private String formulaUn2P_Un1;
	private String formulaUn2P_Peso;
	private String formulaPesoP_Un1;
	private String formulaPesoP_Un2;
	/**
	 * Computed quantities in unit 1, unit 2 and weight, written together with calculadoPor as they
	 * stand.
	 */
	private double calculadoUnidade1;
	private double calculadoUnidade2;
	private double calculadoPeso;
	private String calculadoPor;
	/**
	 * Written as the text "1" or "0", unlike MEDIDAS_MANUAL, which is written as an integer.
	 */
	private boolean temDesenhoTecnico;
	/**
	 * The drawing name, status and content; insert writes an empty string for any of them that is
	 * null.
	 */
	private String nomeDesenhoTecnico;
	private String statusDesenhoTecnico;
	private String desenhoTecnico;
	/**
	 * Not written by insert.
	 */
	private String desenhoTecnicoObrigatorio;

	/**
	 * Grava o item do resgate and takes its quantity out of the future-sale line.
	 */
	public static void insert(BancoDeDados banco, ResgateVendaFuturaItem item, String numeroPedidoOrigem) {
		// The row gets the rescue keys, product, quantities, measures, formulas and drawing
		// fields; desenhoTecnico goes into DESENHO_TECNICO_PRODUTO.
		ContentValues values = new ContentValues();
		values.put("NUMERO_RESGATE", item.getNumeroResgate());
		values.put("SEQUENCIAL_RESGATE", item.getSequencialResgate());
		values.put("SEQUENCIAL", item.getSequencial());
		values.put("CODPRODUTO", item.getCodProduto());
		values.put("QUANTIDADE_RESGATE", item.getQuantidadeResgate());
		values.put("PRECO", item.getPreco());
		values.put("QUANTIDADE_ATENDIDA", item.getQuantidadeAtendida());
		values.put("QTD_VOLUME", item.getQtdVolume());
		values.put("CODCLASSIFICACAOPROD", item.getCodClassificacaoProd());
		values.put("DESCRICAO_CLASSIFICACAOPROD", item.getDescricaoClassificacaoProd());
		values.put("ALTURA_MM", item.getAlturaMM());
		values.put("LARGURA_MM", item.getLarguraMM());
		values.put("COMPRIMENTO_MM", item.getComprimentoMM());
		values.put("ESPESSURA_MM", item.getEspessuraMM());
		values.put("FUNDO_MM", item.getFundoMM());
		values.put("MEDIDAS_MANUAL", item.isMedidasManual() ? 1 : 0);
		values.put("FORMULA_UN1_P_UN2", item.getFormulaUn1P_Un2());
		values.put("FORMULA_UN1_P_PESO", item.getFormulaUn1P_Peso());
		values.put("FORMULA_UN2_P_UN1", item.getFormulaUn2P_Un1());
		values.put("FORMULA_UN2_P_PESO", item.getFormulaUn2P_Peso());
		values.put("FORMULA_PESO_P_UN1", item.getFormulaPesoP_Un1());
		values.put("FORMULA_PESO_P_UN2", item.getFormulaPesoP_Un2());
		values.put("CALCULADO_UNIDADE_1", item.getCalculadoUnidade1());
		values.put("CALCULADO_UNIDADE_2", item.getCalculadoUnidade2());
		values.put("CALCULADO_PESO", item.getCalculadoPeso());
		values.put("CALCULADO_POR", item.getCalculadoPor());
		values.put("TEM_DESENHO_TECNICO", item.isTemDesenhoTecnico() ? "1" : "0");
		// Null drawing fields become empty strings, so rows written here hold no NULL in these
		// three columns.
		values.put("NOME_DESENHO_TECNICO", item.getNomeDesenhoTecnico() == null ? "" : item.getNomeDesenhoTecnico());
		values.put("STATUS_DESENHO_TECNICO", item.getStatusDesenhoTecnico() == null ? "" : item.getStatusDesenhoTecnico());
		values.put("DESENHO_TECNICO_PRODUTO", item.getDesenhoTecnico() == null ? "" : item.getDesenhoTecnico());
		values.put("DESCRICAO_PRODUTO", item.getDescricaoProduto());
		banco.insert("TB_RESGATE_VENDA_FUTURA_ITENS", values);

		// Raw SQL is needed because ContentValues holds only literal values, not an expression on
		// the current column. Example: a line with 10 available and a rescue of 4 ends with 6.
		// Matching is by numeroPedidoOrigem and the item's SEQUENCIAL; if no row matches, nothing
		// changes.
		banco.db.execSQL("UPDATE TB_VENDAS_FUTURAS_ITENS SET QUANTIDADE_DISPONIVEL = QUANTIDADE_DISPONIVEL - ? WHERE NUMERO_PEDIDO = ? AND SEQUENCIAL = ?",
				new Object[]{item.getQuantidadeResgate(), numeroPedidoOrigem, item.getSequencial()});
	}

	/**
	 * Exclui os itens do resgate devolvendo as quantidades a venda futura de origem (rescue not
	 * processed yet).
	 */
	public static void ExcluirTodosPorVenda(BancoDeDados banco, String numeroResgate, String numeroPedidoOrigem) {
		// Quantities are read before the delete at the end; doing it the other way round would
		// leave nothing to give back.
		Cursor c = banco.select("SELECT SEQUENCIAL, QUANTIDADE_RESGATE FROM TB_RESGATE_VENDA_FUTURA_ITENS WHERE NUMERO_RESGATE = ?", numeroResgate);
		while (c.moveToNext()) {
			// Adds each rescued quantity back to its source line, so 6 available plus a rescued 4
			// returns to 10. Two items on the same SEQUENCIAL are added back one row at a time.
			banco.db.execSQL("UPDATE TB_VENDAS_FUTURAS_ITENS SET QUANTIDADE_DISPONIVEL = QUANTIDADE_DISPONIVEL + ? WHERE NUMERO_PEDIDO = ? AND SEQUENCIAL = ?",
					new Object[]{c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE_RESGATE")), numeroPedidoOrigem, c.getInt(c.getColumnIndexOrThrow("SEQUENCIAL"))});
		}
		c.close();
		// Leaves the row removal to the overload that only deletes.
		ExcluirTodosPorVenda(banco, numeroResgate);
	}

	/**
	 * Exclui os itens do resgate.
	 */
	public static void ExcluirTodosPorVenda(BancoDeDados banco, String numeroResgate) {
		// Removes the rows without restoring QUANTIDADE_DISPONIVEL; the three-argument overload is
		// the one that gives the quantities back first.
		banco.delete("TB_RESGATE_VENDA_FUTURA_ITENS", "NUMERO_RESGATE = ?", numeroResgate);
	}

	/**
	 * Itens do resgate (or of an order, by the table given) with their drawing columns, in rescue
	 * order.
	 */
	public static Cursor getByDesenho(BancoDeDados banco, String numeroResgate, String tabela) {
		// The table name goes into the SQL text rather than being bound, so it must name a table
		// with NUMERO_RESGATE and SEQUENCIAL_RESGATE columns; the caller closes the returned
		// cursor.
		return banco.select("SELECT * FROM " + tabela + " WHERE NUMERO_RESGATE = ? ORDER BY SEQUENCIAL_RESGATE", numeroResgate);
	}

	/**
	 * Retorno 033: [1] resgate, [3] sequencial da venda futura, [4] produto, [5] quantidade
	 * atendida (a comma may be the decimal separator).
	 */
	public static void atualizarQtdDisponivel(BancoDeDados banco, String[] campo) {
		ContentValues values = new ContentValues();
		// Example: "12,5" becomes 12.5. Text that is not a number throws NumberFormatException,
		// and fewer than six fields throw ArrayIndexOutOfBoundsException.
		values.put("QUANTIDADE_ATENDIDA", Double.parseDouble(campo[5].replace(',', '.')));
		// Only QUANTIDADE_ATENDIDA of the item that matches rescue, sequencial and product
		// changes; QUANTIDADE_DISPONIVEL is not touched, and fields [0] and [2] are not read.
		banco.update("TB_RESGATE_VENDA_FUTURA_ITENS", values, "NUMERO_RESGATE = ? AND SEQUENCIAL = ? AND CODPRODUTO = ?", campo[1], campo[3], campo[4]);
	}

	/**
	 * Grava o status do desenho do item. ENVIAR_DESENHO_TECNICO becomes "1" only when the status
	 * moves into "0"; the alert for items without drawing is raised like for orders.
	 */
	public static void marcarDesenhoComoEntregue(BancoDeDados banco, String numeroResgate, String sequencial, String codProduto,
			String statusDesenhoTecnico, int quantidadeSemDesenho, String descricao, String statusAnterior) {
		// Both statuses must be non-null, since equals is called on them. Examples: previous "2"
		// and new "0" give the flag "1"; previous "0" and new "0" give "0"; any new status other
		// than "0" writes "0", clearing the flag.
		banco.db.execSQL("UPDATE TB_RESGATE_VENDA_FUTURA_ITENS SET ENVIAR_DESENHO_TECNICO = ?, STATUS_DESENHO_TECNICO = ? WHERE NUMERO_RESGATE = ? AND SEQUENCIAL = ? AND CODPRODUTO = ?",
				new Object[]{statusDesenhoTecnico.equals("0") && !statusAnterior.equals("0") ? "1" : "0", statusDesenhoTecnico, numeroResgate, sequencial, codProduto});
	}

	/**
	 * Key of the classification and measures, as in VendaFuturaItemBase.
	 */
	public String getFator() {
		// The parts are joined by "&" in the order classification, width, length, thickness,
		// height, bottom, so items with the same classification and formatted measures share a
		// key; a null classification shows as the text null.
		return this.getCodClassificacaoProd() +
				"&" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(getLarguraMM()) +
				"&" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(getComprimentoMM()) +
				"&" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(getEspessuraMM()) +
				"&" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(getAlturaMM()) +
				"&" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(getFundoMM());
	}

	public void setQuantidadeResgate(Double quantidadeResgate) {
		// A null boxed value becomes 0, so the primitive field is always set; the double overload
		// further down takes primitives directly.
		this.quantidadeResgate = quantidadeResgate == null ? 0 : quantidadeResgate;
	}

	public String getNumeroResgate() {
		return numeroResgate;
	}

	public void setNumeroResgate(String numeroResgate) {
		this.numeroResgate = numeroResgate;
	}

	public int getSequencialResgate() {
		return sequencialResgate;
	}

	public void setSequencialResgate(int sequencialResgate) {
		this.sequencialResgate = sequencialResgate;
	}

	public int getSequencial() {
		return sequencial;
	}

	public void setSequencial(int sequencial) {
		this.sequencial = sequencial;
	}

	public String getCodProduto() {
		return codProduto;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}

	public String getDescricaoProduto() {
		return descricaoProduto;
	}

	public void setDescricaoProduto(String descricaoProduto) {
		this.descricaoProduto = descricaoProduto;
	}

	public double getQuantidadeResgate() {
		return quantidadeResgate;
	}

	public void setQuantidadeResgate(double quantidadeResgate) {
		this.quantidadeResgate = quantidadeResgate;
	}

	public double getPreco() {
		return preco;
	}

	public void setPreco(double preco) {
		this.preco = preco;
	}

	public double getPrecoOriginal() {
		return precoOriginal;
	}

	public void setPrecoOriginal(double precoOriginal) {
		this.precoOriginal = precoOriginal;
	}

	public double getQuantidadeAtendida() {
		return quantidadeAtendida;
	}

	public void setQuantidadeAtendida(double quantidadeAtendida) {
		this.quantidadeAtendida = quantidadeAtendida;
	}

	public double getQtdVolume() {
		return qtdVolume;
	}

	public void setQtdVolume(double qtdVolume) {
		this.qtdVolume = qtdVolume;
	}

	public String getCodClassificacaoProd() {
		return codClassificacaoProd;
	}

	public void setCodClassificacaoProd(String codClassificacaoProd) {
		this.codClassificacaoProd = codClassificacaoProd;
	}

	public String getDescricaoClassificacaoProd() {
		return descricaoClassificacaoProd;
	}

	public void setDescricaoClassificacaoProd(String descricaoClassificacaoProd) {
		this.descricaoClassificacaoProd = descricaoClassificacaoProd;
	}

	public double getAlturaMM() {
		return alturaMM;
	}

	public void setAlturaMM(double alturaMM) {
		this.alturaMM = alturaMM;
	}

	public double getLarguraMM() {
		return larguraMM;
	}

	public void setLarguraMM(double larguraMM) {
		this.larguraMM = larguraMM;
	}

	public double getComprimentoMM() {
		return comprimentoMM;
	}

	public void setComprimentoMM(double comprimentoMM) {
		this.comprimentoMM = comprimentoMM;
	}

	public double getEspessuraMM() {
		return espessuraMM;
	}

	public void setEspessuraMM(double espessuraMM) {
		this.espessuraMM = espessuraMM;
	}

	public double getFundoMM() {
		return fundoMM;
	}

	public void setFundoMM(double fundoMM) {
		this.fundoMM = fundoMM;
	}

	public boolean isMedidasManual() {
		return medidasManual;
	}

	public void setMedidasManual(boolean medidasManual) {
		this.medidasManual = medidasManual;
	}

	public String getFormulaUn1P_Un2() {
		return formulaUn1P_Un2;
	}

	public void setFormulaUn1P_Un2(String formulaUn1P_Un2) {
		this.formulaUn1P_Un2 = formulaUn1P_Un2;
	}

	public String getFormulaUn1P_Peso() {
		return formulaUn1P_Peso;
	}

	public void setFormulaUn1P_Peso(String formulaUn1P_Peso) {
		this.formulaUn1P_Peso = formulaUn1P_Peso;
	}

	public String getFormulaUn2P_Un1() {
		return formulaUn2P_Un1;
	}

	public void setFormulaUn2P_Un1(String formulaUn2P_Un1) {
		this.formulaUn2P_Un1 = formulaUn2P_Un1;
	}

	public String getFormulaUn2P_Peso() {
		return formulaUn2P_Peso;
	}

	public void setFormulaUn2P_Peso(String formulaUn2P_Peso) {
		this.formulaUn2P_Peso = formulaUn2P_Peso;
	}

	public String getFormulaPesoP_Un1() {
		return formulaPesoP_Un1;
	}

	public void setFormulaPesoP_Un1(String formulaPesoP_Un1) {
		this.formulaPesoP_Un1 = formulaPesoP_Un1;
	}

	public String getFormulaPesoP_Un2() {
		return formulaPesoP_Un2;
	}

	public void setFormulaPesoP_Un2(String formulaPesoP_Un2) {
		this.formulaPesoP_Un2 = formulaPesoP_Un2;
	}

	public double getCalculadoUnidade1() {
		return calculadoUnidade1;
	}

	public void setCalculadoUnidade1(double calculadoUnidade1) {
		this.calculadoUnidade1 = calculadoUnidade1;
	}

	public double getCalculadoUnidade2() {
		return calculadoUnidade2;
	}

	public void setCalculadoUnidade2(double calculadoUnidade2) {
		this.calculadoUnidade2 = calculadoUnidade2;
	}

	public double getCalculadoPeso() {
		return calculadoPeso;
	}

	public void setCalculadoPeso(double calculadoPeso) {
		this.calculadoPeso = calculadoPeso;
	}

	public String getCalculadoPor() {
		return calculadoPor;
	}

	public void setCalculadoPor(String calculadoPor) {
		this.calculadoPor = calculadoPor;
	}

	public boolean isTemDesenhoTecnico() {
		return temDesenhoTecnico;
	}

	public void setTemDesenhoTecnico(boolean temDesenhoTecnico) {
		this.temDesenhoTecnico = temDesenhoTecnico;
	}

	public String getNomeDesenhoTecnico() {
		return nomeDesenhoTecnico;
	}

	public void setNomeDesenhoTecnico(String nomeDesenhoTecnico) {
		this.nomeDesenhoTecnico = nomeDesenhoTecnico;
	}

	public String getStatusDesenhoTecnico() {
		return statusDesenhoTecnico;
	}

	public void setStatusDesenhoTecnico(String statusDesenhoTecnico) {
		this.statusDesenhoTecnico = statusDesenhoTecnico;
	}

	public String getDesenhoTecnico() {
		return desenhoTecnico;
	}

	public void setDesenhoTecnico(String desenhoTecnico) {
		this.desenhoTecnico = desenhoTecnico;
	}

	public String getDesenhoTecnicoObrigatorio() {
		return desenhoTecnicoObrigatorio;
	}

	public void setDesenhoTecnicoObrigatorio(String desenhoTecnicoObrigatorio) {
		this.desenhoTecnicoObrigatorio = desenhoTecnicoObrigatorio;
	}
}
