package br.com.calleria.bo;

import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.AppJCom;
import br.com.calleria.util.Formatter;

/**
 * Holds configuration values. Most accessors are plain, but some apply rules or convert units. The
 * web services host getter adds a scheme, the attachment and timer getters scale units, per-item
 * price table changes depend on the branch price table flag, and isUsaPercentuaisPreDefinidos
 * queries the database.
 */
public class Parametros {

    private BancoDeDados banco;

	private String legendaProdutoRelacionadoTipo0;
	private String legendaProdutoRelacionadoTipo1;
	private String legendaProdutoRelacionadoTipo2;
	private float qtdMediaItensPedido;
	private boolean avisarPedidosSugestoes;
	private int qtdPedidosConsideradosAoSugerirProdutos;
	private boolean sugerirProdutosRelacionadoTipo0;
	private boolean sugerirProdutosRelacionadoTipo1;
	private boolean sugerirProdutosRelacionadoTipo2;
	private int sugerirProdutosPesoProdutoPedidoAnterior;
	private int sugerirProdutosPesoProdutoRelacionadoTipo0;
	private int sugerirProdutosPesoProdutoRelacionadoTipo1;
	private int sugerirProdutosPesoProdutoRelacionadoTipo2;
	private boolean permiteImagensGaleriaPrecadastro;
	private boolean validarDataFaturamentoNoEnvio;
	private int sugerirProdutosPesoProdutoSugeridoCliente;
	private boolean usaSugestaoVenda;
	private int sugerirProdutosPesoMinimoProduto;
	private boolean exibirIconesPcomNaPesquisa;
	private boolean usaPesquisaLiteral;
	private String hostComunicacaoWebServicesBkp;
	private String hostComunicacaoModuloVendasOnlineBkp;
	private boolean exibirTelaProdutosVendidos;
	/**
	 * Stored in seconds; the getter returns milliseconds.
	 */
	private int tempoTimerConexaoSucesso;
	private int tempoTimerConexaoErro; 
	private int tempoTimerModuloOnline;
	/**
	 * Stored in megabytes; the getter returns bytes.
	 */
	private int tamanhoMaximoArquivoAnexo;
    private boolean exibePrecoUnCatalogo;
	private boolean exibePrecoCompartilharImg;
	private String corCompartilharImgFundo;
	private String corCompartilharImgFundoImg;
	private String corCompartilharImgFundoPreco;
	private String corCompartilharImgFundoRodape;
	private String corCompartilharImgFonteProduto;
	private String corCompartilharImgFonteProdutoSubdescricao;
	private String corCompartilharImgFontePreco;
	private String corCompartilharImgFontePrecoTributos;
	private String corCompartilharImgFonteGeral;
	private String textoCompartilharImgTitulo;
	private String textoCompartilharImgSubTitulo;
	/**
	 * When true, this overrides permiteAlterarTabelaPrecoPorItem in its getter.
	 */
	private boolean usaFilialTabelaPreco;
	private boolean limparBarraPesquisaPedido;
	private boolean permiteAlterarTabelaPrecoPorItem;
	private boolean usaProdutoRelacionado;

	public boolean isExibePrecoUnCatalogo() {
		return exibePrecoUnCatalogo;
	}

	public void setExibePrecoUnCatalogo(boolean exibePrecoUnCatalogo) {
		 this.exibePrecoUnCatalogo = exibePrecoUnCatalogo;
	}

	public String getHostComunicacaoModuloVendasOnlineBkp() {
		return hostComunicacaoModuloVendasOnlineBkp;
	}

	public void setHostComunicacaoModuloVendasOnlineBkp(
			String hostComunicacaoModuloVendasOnlineBkp) {
		this.hostComunicacaoModuloVendasOnlineBkp = hostComunicacaoModuloVendasOnlineBkp;
	}

	public String getHostComunicacaoWebServicesBkp() {
		if (hostComunicacaoWebServicesBkp.length() > 7 && !hostComunicacaoWebServicesBkp.substring(0, 7).equalsIgnoreCase("http://"))
			return "http://" + hostComunicacaoWebServicesBkp;
		if (hostComunicacaoWebServicesBkp.length() < 7)
			return "http://" + hostComunicacaoWebServicesBkp;
		return hostComunicacaoWebServicesBkp;
	}

	public void setHostComunicacaoWebServicesBkp(
			String hostComunicacaoWebServicesBkp) {
		this.hostComunicacaoWebServicesBkp = hostComunicacaoWebServicesBkp;
	}

	/**
	 * True when at least one percentage row applies to this product. That means either a
	 * percentage with no product restriction at all, or one linked to this product code in
	 * TB_PERCENTUAIS_PROD. False only when every percentage is restricted to other products, or
	 * none exist.
	 */
	public boolean isUsaPercentuaisPreDefinidos(String codigoProduto) {
		// Side effect: this is the only place the banco field is assigned; it is fetched again on
		// each call.
		banco = BancoDeDados.getInstance(AppJCom.getContext());
		// Não existe para nenhum produto OU Existe para aquele produto
		StringBuilder sql = new StringBuilder().append("SELECT * FROM ( " +
				"SELECT CODPERC FROM TB_PERCENTUAIS WHERE CODPERC NOT IN (SELECT DISTINCT CODPERC FROM TB_PERCENTUAIS_PROD) " +
				"UNION ALL " +
				"SELECT DISTINCT CODPERC FROM TB_PERCENTUAIS_PROD WHERE CODPRODUTO = ? " +
				") ");
		Cursor cs = banco.select(sql, codigoProduto);

		// Read the result before closing the cursor; after close() the cursor can no longer be
		// queried.
		boolean retorno = cs.moveToFirst();

		cs.close();

		return retorno;
	}

	public boolean isPermiteAlterarTabelaPrecoPorItem() {
		// Using price tables per branch always disables per-item price table changes, whatever the
		// stored flag says.
		if (isUsaFilialTabelaPreco())
			return false;
		else
			return permiteAlterarTabelaPrecoPorItem;
	}

	public void setPermiteAlterarTabelaPrecoPorItem(
			boolean permiteAlterarTabelaPrecoPorItem) {
		this.permiteAlterarTabelaPrecoPorItem = permiteAlterarTabelaPrecoPorItem;
	}

	public boolean isUsaProdutoRelacionado() {
		return usaProdutoRelacionado;
	}

	public void setUsaProdutoRelacionado(boolean usaProdutoRelacionado) {
		this.usaProdutoRelacionado = usaProdutoRelacionado;
	}

	public String getLegendaProdutoRelacionadoTipo0() {
		return legendaProdutoRelacionadoTipo0;
	}

	/**
	 * Derived from the plural legend on each call, so it follows later changes to
	 * legendaProdutoRelacionadoTipo0.
	 */
	public String getLegendaProdutoRelacionadoTipo0Singular() {
		return Formatter.removerPluralFrase(legendaProdutoRelacionadoTipo0);
	}

	/**
	 * Derived from the plural legend on each call, so it follows later changes to
	 * legendaProdutoRelacionadoTipo1.
	 */
	public String getLegendaProdutoRelacionadoTipo1Singular() {
		return Formatter.removerPluralFrase(legendaProdutoRelacionadoTipo1);
	}

	public void setLegendaProdutoRelacionadoTipo0(String legendaProdutoRelacionadoTipo0) {
		this.legendaProdutoRelacionadoTipo0 = legendaProdutoRelacionadoTipo0;
	}

	public String getLegendaProdutoRelacionadoTipo1() {
		return legendaProdutoRelacionadoTipo1;
	}

	public void setLegendaProdutoRelacionadoTipo1(String legendaProdutoRelacionadoTipo1) {
		this.legendaProdutoRelacionadoTipo1 = legendaProdutoRelacionadoTipo1;
	}

	public float getQtdMediaItensPedido() {
		return qtdMediaItensPedido;
	}

	public void setQtdMediaItensPedido(float qtdMediaItensPedido) {
		this.qtdMediaItensPedido = qtdMediaItensPedido;
	}

	/**
	 * Zero or a negative average turns the check off; any positive value turns it on.
	 */
	public boolean isVerificaQtdMediaItensPedido(){
		return qtdMediaItensPedido > 0;
	}

	public boolean isAvisarPedidosSugestoes() {
		return avisarPedidosSugestoes;
	}

	public void setAvisarPedidosSugestoes(boolean avisarPedidosSugestoes) {
		this.avisarPedidosSugestoes = avisarPedidosSugestoes;
	}

	public String getLegendaProdutoRelacionadoTipo2() {
		return legendaProdutoRelacionadoTipo2;
	}

	public void setLegendaProdutoRelacionadoTipo2(String legendaProdutoRelacionadoTipo2) {
		this.legendaProdutoRelacionadoTipo2 = legendaProdutoRelacionadoTipo2;
	}

	public int getQtdPedidosConsideradosAoSugerirProdutos() {
		return qtdPedidosConsideradosAoSugerirProdutos;
	}

	public void setQtdPedidosConsideradosAoSugerirProdutos(int qtdPedidosConsideradosAoSugerirProdutos) {
		this.qtdPedidosConsideradosAoSugerirProdutos = qtdPedidosConsideradosAoSugerirProdutos;
	}

	public boolean isSugerirProdutosRelacionadoTipo0() {
		return sugerirProdutosRelacionadoTipo0;
	}

	public void setSugerirProdutosRelacionadoTipo0(boolean sugerirProdutosRelacionadoTipo0) {
		this.sugerirProdutosRelacionadoTipo0 = sugerirProdutosRelacionadoTipo0;
	}

	public boolean isSugerirProdutosRelacionadoTipo1() {
		return sugerirProdutosRelacionadoTipo1;
	}

	public void setSugerirProdutosRelacionadoTipo1(boolean sugerirProdutosRelacionadoTipo1) {
		this.sugerirProdutosRelacionadoTipo1 = sugerirProdutosRelacionadoTipo1;
	}

	public boolean isExibirIconesPcomNaPesquisa() {
		return exibirIconesPcomNaPesquisa;
	}

	public boolean isSugerirProdutosRelacionadoTipo2() {
		return sugerirProdutosRelacionadoTipo2;
	}

	public void setSugerirProdutosRelacionadoTipo2(boolean sugerirProdutosRelacionadoTipo2) {
		this.sugerirProdutosRelacionadoTipo2 = sugerirProdutosRelacionadoTipo2;
	}

	public int getSugerirProdutosPesoProdutoPedidoAnterior() {
		return sugerirProdutosPesoProdutoPedidoAnterior;
	}

	public void setSugerirProdutosPesoProdutoPedidoAnterior(
			int sugerirProdutosPesoProdutoPedidoAnterior) {
		this.sugerirProdutosPesoProdutoPedidoAnterior = sugerirProdutosPesoProdutoPedidoAnterior;
	}

	public int getSugerirProdutosPesoProdutoRelacionadoTipo0() {
		return sugerirProdutosPesoProdutoRelacionadoTipo0;
	}

	public void setSugerirProdutosPesoProdutoRelacionadoTipo0(
			int sugerirProdutosPesoProdutoRelacionadoTipo0) {
		this.sugerirProdutosPesoProdutoRelacionadoTipo0 = sugerirProdutosPesoProdutoRelacionadoTipo0;
	}

	public int getSugerirProdutosPesoProdutoRelacionadoTipo1() {
		return sugerirProdutosPesoProdutoRelacionadoTipo1;
	}

	public void setSugerirProdutosPesoProdutoRelacionadoTipo1(
			int sugerirProdutosPesoProdutoRelacionadoTipo1) {
		this.sugerirProdutosPesoProdutoRelacionadoTipo1 = sugerirProdutosPesoProdutoRelacionadoTipo1;
	}

	public int getSugerirProdutosPesoProdutoRelacionadoTipo2() {
		return sugerirProdutosPesoProdutoRelacionadoTipo2;
	}

	public void setSugerirProdutosPesoProdutoRelacionadoTipo2(
			int sugerirProdutosPesoProdutoRelacionadoTipo2) {
		this.sugerirProdutosPesoProdutoRelacionadoTipo2 = sugerirProdutosPesoProdutoRelacionadoTipo2;
	}

	public int getSugerirProdutosPesoProdutoSugeridoCliente() {
		return sugerirProdutosPesoProdutoSugeridoCliente;
	}

	public void setSugerirProdutosPesoProdutoSugeridoCliente(
			int sugerirProdutosPesoProdutoSugeridoCliente) {
		this.sugerirProdutosPesoProdutoSugeridoCliente = sugerirProdutosPesoProdutoSugeridoCliente;
	}

	public boolean isUsaSugestaoVenda() {
		return usaSugestaoVenda;
	}

	public void setUsaSugestaoVenda(boolean usaSugestaoVenda) {
		this.usaSugestaoVenda = usaSugestaoVenda;
	}

	public int getSugerirProdutosPesoMinimoProduto() {
		return sugerirProdutosPesoMinimoProduto;
	}

	public void setSugerirProdutosPesoMinimoProduto(
			int sugerirProdutosPesoMinimoProduto) {
		this.sugerirProdutosPesoMinimoProduto = sugerirProdutosPesoMinimoProduto;
	}

	public void setExibirIconesPcomNaPesquisa(boolean exibirIconesPcomNaPesquisa) {
		this.exibirIconesPcomNaPesquisa = exibirIconesPcomNaPesquisa;
	}

	public boolean isUsaPesquisaLiteral() {
		return usaPesquisaLiteral;
	}

	public void setUsaPesquisaLiteral(boolean usaPesquisaLiteral) {
		this.usaPesquisaLiteral = usaPesquisaLiteral;
	}

	public boolean isPermiteImagensGaleriaPrecadastro() {
		return permiteImagensGaleriaPrecadastro;
	}
	
	public void setPermiteImagensGaleriaPrecadastro(
			boolean permiteImagensGaleriaPrecadastro) {
		this.permiteImagensGaleriaPrecadastro = permiteImagensGaleriaPrecadastro;
	}

	public boolean isValidarDataFaturamentoNoEnvio() {
		return validarDataFaturamentoNoEnvio;
	}

	public void setValidarDataFaturamentoNoEnvio(boolean validarDataFaturamentoNoEnvio) {
		this.validarDataFaturamentoNoEnvio = validarDataFaturamentoNoEnvio;
	}

    public boolean isExibirTelaProdutosVendidos() {
        return exibirTelaProdutosVendidos;
    }

    public void setExibirTelaProdutosVendidos(boolean exibirTelaProdutosVendidos) {
         this.exibirTelaProdutosVendidos = exibirTelaProdutosVendidos;
    }

	/**
	 * Returns bytes, while the field and setter use megabytes: 10 gives 10485760.
	 */
	public long getTamanhoMaximoArquivoAnexo() {
		try {
			// The long literal makes the whole product a long, so large settings such as 4096 MB
			// give 4294967296 instead of overflowing int. A setting of 0 yields a limit of 0
			// bytes.
			return tamanhoMaximoArquivoAnexo * 1048576L;
		} catch (Exception ex){
			return 10485760L; // coloca como limite padrão = 10MB
		}
	}

	public String getTamanhoMaximoArquivoAnexoMsg() {
		// Shows the stored megabyte value, not the byte value returned by
		// getTamanhoMaximoArquivoAnexo.
		return "O arquivo não pode ser maior que " + tamanhoMaximoArquivoAnexo +" MB.";
	}

	public void setTamanhoMaximoArquivoAnexo(int tamanhoMaximoArquivoAnexo) {
		this.tamanhoMaximoArquivoAnexo = tamanhoMaximoArquivoAnexo;
	}

	/**
	 * The field holds seconds and the getter returns milliseconds: 30 gives 30000. Passing a
	 * getter result back into the setter multiplies it by 1000 again. The product is int, so
	 * settings above 2147483 seconds overflow.
	 */
	public int getTempoTimerConexaoSucesso() {
		return tempoTimerConexaoSucesso * 1000;
	}

	public void setTempoTimerConexaoSucesso(int tempoTimerConexaoSucesso) {
		this.tempoTimerConexaoSucesso = tempoTimerConexaoSucesso;
	}

	/**
	 * Seconds in, milliseconds out, with the same int range limit as the success timer.
	 */
	public int getTempoTimerConexaoErro() {
		return tempoTimerConexaoErro * 1000;
	}

	public void setTempoTimerConexaoErro(int tempoTimerConexaoErro) {
		this.tempoTimerConexaoErro = tempoTimerConexaoErro;
	}

	/**
	 * Seconds in, milliseconds out, with the same int range limit as the other timers.
	 */
	public int getTempoTimerModuloOnline() {
		return tempoTimerModuloOnline * 1000;
	}

	public void setTempoTimerModuloOnline(int tempoTimerModuloOnline) {
		this.tempoTimerModuloOnline = tempoTimerModuloOnline;
	}

	public String getCorCompartilharImgFundo() {
		return corCompartilharImgFundo;
	}

	public void setCorCompartilharImgFundo(String corCompartilharImgFundo) {
		this.corCompartilharImgFundo = corCompartilharImgFundo;
	}
	
	public String getCorCompartilharImgFundoImg() {
		return corCompartilharImgFundoImg;
	}

	public void setCorCompartilharImgFundoImg(String corCompartilharImgFundoImg) {
		this.corCompartilharImgFundoImg = corCompartilharImgFundoImg;
	}

	public String getCorCompartilharImgFundoPreco() {
		return corCompartilharImgFundoPreco;
	}

	public void setCorCompartilharImgFundoPreco(String corCompartilharImgFundoPreco) {
		this.corCompartilharImgFundoPreco = corCompartilharImgFundoPreco;
	}

	public String getCorCompartilharImgFundoRodape() {
		return corCompartilharImgFundoRodape;
	}

	public void setCorCompartilharImgFundoRodape(
			String corCompartilharImgFundoRodape) {
		this.corCompartilharImgFundoRodape = corCompartilharImgFundoRodape;
	}

	public String getCorCompartilharImgFonteProduto() {
		return corCompartilharImgFonteProduto;
	}

	public void setCorCompartilharImgFonteProduto(
			String corCompartilharImgFonteProduto) {
		this.corCompartilharImgFonteProduto = corCompartilharImgFonteProduto;
	}


	public String getCorCompartilharImgFonteProdutoSubdescricao() {
		return corCompartilharImgFonteProdutoSubdescricao;
	}

	public void setCorCompartilharImgFonteProdutoSubdescricao(
			String corCompartilharImgFonteProdutoSubdescricao) {
		this.corCompartilharImgFonteProdutoSubdescricao = corCompartilharImgFonteProdutoSubdescricao;
	}

	public String getCorCompartilharImgFontePreco() {
		return corCompartilharImgFontePreco;
	}

	public void setCorCompartilharImgFontePreco(String corCompartilharImgFontePreco) {
		this.corCompartilharImgFontePreco = corCompartilharImgFontePreco;
	}

	public String getCorCompartilharImgFontePrecoTributos() {
		return corCompartilharImgFontePrecoTributos;
	}

	public void setCorCompartilharImgFontePrecoTributos(
			String corCompartilharImgFontePrecoTributos) {
		this.corCompartilharImgFontePrecoTributos = corCompartilharImgFontePrecoTributos;
	}

	public String getCorCompartilharImgFonteGeral() {
		return corCompartilharImgFonteGeral;
	}

	public void setCorCompartilharImgFonteGeral(String corCompartilharImgFonteGeral) {
		this.corCompartilharImgFonteGeral = corCompartilharImgFonteGeral;
	}

	public String getTextoCompartilharImgSubTitulo() {
		return textoCompartilharImgSubTitulo;
	}

	public void setTextoCompartilharImgSubTitulo(
			String textoCompartilharImgSubTitulo) {
		this.textoCompartilharImgSubTitulo = textoCompartilharImgSubTitulo;
	}

	public String getTextoCompartilharImgTitulo() {
		return textoCompartilharImgTitulo;
	}

	public void setTextoCompartilharImgTitulo(String textoCompartilharImgTitulo) {
		this.textoCompartilharImgTitulo = textoCompartilharImgTitulo;
	}

	
	public boolean isExibePrecoCompartilharImg() {
		return exibePrecoCompartilharImg;
	}

	public void setExibePrecoCompartilharImg(boolean exibePrecoCompartilharImg) {
		this.exibePrecoCompartilharImg = exibePrecoCompartilharImg;
	}

	public boolean isUsaFilialTabelaPreco() {
		return usaFilialTabelaPreco;
	}

	public void setUsaFilialTabelaPreco(boolean usaFilialTabelaPreco) {
		this.usaFilialTabelaPreco = usaFilialTabelaPreco;
	}

	public boolean isLimparBarraPesquisaPedido() {
		return limparBarraPesquisaPedido;
	}

	public void setLimparBarraPesquisaPedido(boolean limparBarraPesquisaPedido) {
		this.limparBarraPesquisaPedido = limparBarraPesquisaPedido;
	}

    /**
     * Codes 0 to 10 map to their own legends. Any other code, negative ones included, falls back
     * to the number as text, so 11 gives "11".
     */
    public String getLegendaPedidoStatus(int status) {
        switch (status) {
            case 0:
                return getLegendaPedidoStatus0();
            case 1:
                return getLegendaPedidoStatus1();
            case 2:
                return getLegendaPedidoStatus2();
            case 3:
                return getLegendaPedidoStatus3();
            case 4:
                return getLegendaPedidoStatus4();
            case 5:
                return getLegendaPedidoStatus5();
            case 6:
                return getLegendaPedidoStatus6();
            case 7:
                return getLegendaPedidoStatus7();
            case 8:
                return getLegendaPedidoStatus8();
            case 9:
                return getLegendaPedidoStatus9();
            case 10:
                return getLegendaPedidoStatus10();
        }
        return String.valueOf(status);
    }
}
