/*
 * Parses one pipe-separated order classification line into typed fields and exposes them through
 * getters. setAtributos first clears every field, then validates the column count and record type,
 * and then maps the columns in order, turning flag columns into booleans. The setters let callers
 * fill an instance directly without a line.
 */
package br.com.calleria.dto;

/**
 * Order classification, record "002" (TB_CLASSIFICACAOPED).
 */
public class ClassificacaoPedBase {

	private String codClassificacaoPed;
	private String descricao;
	private String qualEstoque;
	private boolean geraDebito;
	private boolean salvarSaldoNegativo;
	private boolean permiteNaoEnviar;
	private boolean salvaPedidoOrcamento;
	private boolean calcularSt;
	private boolean controlaEstoque;
	private boolean orcamento;
	private String codFilial;
	private boolean troca;
	private boolean bloqueiaAlterarPreco;

	public String getCodClassificacaoPed() {
		return codClassificacaoPed;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getQualEstoque() {
		return qualEstoque;
	}

	public boolean isGeraDebito() {
		return geraDebito;
	}

	public boolean isSalvarSaldoNegativo() {
		return salvarSaldoNegativo;
	}

	public boolean getPermiteNaoEnviar() {
		return permiteNaoEnviar;
	}

	public boolean getSalvaPedidoOrcamento() {
		return salvaPedidoOrcamento;
	}

	public boolean isCalcularSt() {
		return calcularSt;
	}

	public boolean isControlaEstoque() {
		return controlaEstoque;
	}

	public boolean isOrcamento() {
		return orcamento;
	}

	public String getCodFilial() {
		return codFilial;
	}

	public boolean isTroca() {
		return troca;
	}

	public boolean isBloqueiaAlterarPreco() {
		return bloqueiaAlterarPreco;
	}

	public void setCodClassificacaoPed(String codClassificacaoPed) {
		this.codClassificacaoPed = codClassificacaoPed;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setQualEstoque(String qualEstoque) {
		this.qualEstoque = qualEstoque;
	}

	public void setGeraDebito(boolean geraDebito) {
		this.geraDebito = geraDebito;
	}

	public void setSalvarSaldoNegativo(boolean salvarSaldoNegativo) {
		this.salvarSaldoNegativo = salvarSaldoNegativo;
	}

	public void setPermiteNaoEnviar(boolean permiteNaoEnviar) {
		this.permiteNaoEnviar = permiteNaoEnviar;
	}

	public void setSalvaPedidoOrcamento(boolean salvaPedidoOrcamento) {
		this.salvaPedidoOrcamento = salvaPedidoOrcamento;
	}

	public void setCalcularSt(boolean calcularSt) {
		this.calcularSt = calcularSt;
	}

	public void setControlaEstoque(boolean controlaEstoque) {
		this.controlaEstoque = controlaEstoque;
	}

	public void setOrcamento(boolean orcamento) {
		this.orcamento = orcamento;
	}

	public void setCodFilial(String codFilial) {
		this.codFilial = codFilial;
	}

	public void setTroca(boolean troca) {
		this.troca = troca;
	}

	public void setBloqueiaAlterarPreco(boolean bloqueiaAlterarPreco) {
		this.bloqueiaAlterarPreco = bloqueiaAlterarPreco;
	}

	/**
	 * Runs at the start of setAtributos so that a line rejected midway never leaves values from a
	 * previous line; after a thrown Exception all texts are null and all flags are false.
	 */
	private void setAtributosNull() {
		codClassificacaoPed = null;
		descricao = null;
		qualEstoque = null;
		geraDebito = false;
		salvarSaldoNegativo = false;
		permiteNaoEnviar = false;
		salvaPedidoOrcamento = false;
		calcularSt = false;
		controlaEstoque = false;
		orcamento = false;
		codFilial = null;
		troca = false;
		bloqueiaAlterarPreco = false;
	}

	/**
	 * Fills the fields from one "002" line: codClassificacaoPed | descricao | qualEstoque | geraDebito | salvarSaldoNegativo | permiteNaoEnviar | salvaPedidoOrcamento | calcularSt | controlaEstoque | orcamento | codFilial | troca | bloqueiaAlterarPreco. An UPDATE line carries one more column before the
	 * record type. Numbers use a dot as decimal separator and only "1" is true.
	 */
	public void setAtributos(String linha) throws Exception {
		setAtributosNull();

		// The -1 limit keeps trailing empty columns, so a line whose last flags are blank still
		// counts 14 or 15 columns. linha must not be null, or split throws NullPointerException.
		String[] colunas = linha.split("\\|", -1);
		int indice = 0;

		// Two shapes are accepted: 14 columns with "002" first, or 15 columns with "002" second. A
		// 15-column line starting with "002" has one column too many for a plain line and is
		// rejected here rather than misread.
		if ((colunas.length != 14 && colunas.length != 15) || (colunas.length == 15 && colunas[0].equals("002")))
			throw new Exception("ClassificacaoPedBase: quantidade de colunas inv\u00E1lida!\n" + linha);

		// Example: "X|002|10|…" splits into 15 columns, indice becomes 1 and codClassificacaoPed
		// reads column 2; without the shift every field would come from the wrong column.
		if (colunas.length == 15)
			indice = 1;

		if (!colunas[indice].equals("002"))
			throw new Exception("ClassificacaoPedBase: tipo de registro inv\u00E1lido!\n" + linha);

		codClassificacaoPed = colunas[indice + 1];
		descricao = colunas[indice + 2];
		qualEstoque = colunas[indice + 3];
		// A flag column of "0", "", "S" or "true" gives false here.
		geraDebito = colunas[indice + 4].equals("1");
		salvarSaldoNegativo = colunas[indice + 5].equals("1");
		permiteNaoEnviar = colunas[indice + 6].equals("1");
		salvaPedidoOrcamento = colunas[indice + 7].equals("1");
		calcularSt = colunas[indice + 8].equals("1");
		controlaEstoque = colunas[indice + 9].equals("1");
		orcamento = colunas[indice + 10].equals("1");
		// codFilial is kept as raw text and may be empty.
		codFilial = colunas[indice + 11];
		troca = colunas[indice + 12].equals("1");
		bloqueiaAlterarPreco = colunas[indice + 13].equals("1");
	}

}
