package br.com.calleria.bo;
import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.Date;

/**
 * One order item, plus static queries over an items table whose name the caller passes in, so the
 * same code serves any items table with these columns. Table names cannot be bound as ?
 * parameters, so nomeTabelaItens goes straight into the SQL text and must name an existing table.
 */
public class PedidosItens
implements Serializable {
    private String numeroPedido;
    private Date dataHora;
    private String codProduto;
    private double quantidadePedido;
    private double precoTabela;
    private double precoVenda;
    private double precoOriginal;
    private double precoCusto;
    private double precoTroca;
    private double descontoMaximo;
    private double qtdTroca;
    private double qtdVolume;
    private double pesoBruto;
    private int politicaComercial;
    private String undVenda;
    private String codCliente;
    private String codPcom;
    private int sequencial;
    private String agrupamentoPedido;
    private double multiplo;
    private String nomeDesenhoTecnico;
    private int temDesenhoTecnico;
    private String codClassificacaoProd;
    private String descricaoClassificacaoProd;
    /**
     * This is a boxed Boolean, so it stays null until set, and unboxing it while null throws
     * NullPointerException.
     */
    private Boolean medidasManual;
    private double calculadoUnidade1;
    private double calculadoUnidade2;
    private double calculadoPeso;
    private String calculadoPor;
    private double larguraMM;
    private double comprimentoMM;
    private double espessuraMM;
    private double alturaMM;
    private double fundoMM;
    private double percentualIPI = 0.0;
    private double percentualIVA = 0.0;
    private String codProdutoNCM;
    private String codProdutoDUN;
    private double valorFrete = 0.0;
    private String corFundo;
    private String descricaoProduto;
    private String priSec;
    private String tipoTributacao = "0";
    private BancoDeDados banco;
    private String nomeTabelaItens;
    private String codMotivoTroca = "";
    private String descricaoMotivoTroca = "";
    private double credito = 0.0;
    private double pmc = 0.0;
    private double percentualReducaoCredito = 0.0;
    private double percentualReducaoDebito = 0.0;
    private double percentualIcmsInterno = 0.0;
    private double percentualIcmsExterno = 0.0;
    private double precoOriginal_0;
    private double precoOriginal_1;
    private double precoOriginal_2;
    private double precoOriginal_3;
    private double precoOriginal_4;
    private double precoOriginal_5;
    private double precoOriginal_6;

    public double getDescontoMaximo() {
        return this.descontoMaximo;
    }

    public void setDescontoMaximo(double descontoMaximo) {
        this.descontoMaximo = descontoMaximo;
    }

    public String getCorFundo() {
        return this.corFundo;
    }

    public void setCorFundo(String corFundo) {
        this.corFundo = corFundo;
    }

    public String getCodProdutoNCM() {
        return this.codProdutoNCM;
    }

    public void setCodProdutoNCM(String codProdutoNCM) {
        this.codProdutoNCM = codProdutoNCM;
    }

    public String getCodProdutoDUN() {
        return this.codProdutoDUN;
    }

    public void setCodProdutoDUN(String codProdutoDUN) {
        this.codProdutoDUN = codProdutoDUN;
    }

    public String getDescricaoProduto() {
        return this.descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public String getPriSec() {
        return this.priSec;
    }

    public void setPriSec(String PriSec) {
        this.priSec = PriSec;
    }

    public String getCodMotivoTroca() {
        return this.codMotivoTroca;
    }

    public void setCodMotivoTroca(String codMotivoTroca) {
        this.codMotivoTroca = codMotivoTroca;
    }

    public String getDescricaoMotivoTroca() {
        return this.descricaoMotivoTroca;
    }

    public void setDescricaoMotivoTroca(String descricaoMotivoTroca) {
        this.descricaoMotivoTroca = descricaoMotivoTroca;
    }

    public double getCredito() {
        return this.credito;
    }

    public void setCredito(double credito) {
        this.credito = credito;
    }

    public String getTipoTributacao() {
        return this.tipoTributacao;
    }

    public void setTipoTributacao(String tipoTributacao) {
        this.tipoTributacao = tipoTributacao;
    }

    public double getPmc() {
        return this.pmc;
    }

    public void setPmc(double pmc) {
        this.pmc = pmc;
    }

    public double getPercentualReducaoCredito() {
        return this.percentualReducaoCredito;
    }

    public void setPercentualReducaoCredito(double percentualReducaoCredito) {
        this.percentualReducaoCredito = percentualReducaoCredito;
    }

    public double getPercentualReducaoDebito() {
        return this.percentualReducaoDebito;
    }

    public void setPercentualReducaoDebito(double percentualReducaoDebito) {
        this.percentualReducaoDebito = percentualReducaoDebito;
    }

    public double getPercentualIcmsInterno() {
        return this.percentualIcmsInterno;
    }

    public void setPercentualIcmsInterno(double percentualIcmsInterno) {
        this.percentualIcmsInterno = percentualIcmsInterno;
    }

    public double getPercentualIcmsExterno() {
        return this.percentualIcmsExterno;
    }

    public void setPercentualIcmsExterno(double percentualIcmsExterno) {
        this.percentualIcmsExterno = percentualIcmsExterno;
    }

    public String getCalculadoPor() {
        return this.calculadoPor;
    }

    public void setCalculadoPor(String calculadoPor) {
        this.calculadoPor = calculadoPor;
    }

    public String getCodClassificacaoProd() {
        return this.codClassificacaoProd;
    }

    public void setCodClassificacaoProd(String codClassificacaoProd) {
        this.codClassificacaoProd = codClassificacaoProd;
    }

    public String getDescricaoClassificacaoProd() {
        return this.descricaoClassificacaoProd;
    }

    public void setDescricaoClassificacaoProd(String descricaoClassificacaoProd) {
        this.descricaoClassificacaoProd = descricaoClassificacaoProd;
    }

    public Boolean getMedidasManual() {
        return this.medidasManual;
    }

    public void setMedidasManual(Boolean medidasManual) {
        this.medidasManual = medidasManual;
    }

    public double getCalculadoUnidade1() {
        return this.calculadoUnidade1;
    }

    public void setCalculadoUnidade1(double calculadoUnidade1) {
        this.calculadoUnidade1 = calculadoUnidade1;
    }

    public double getCalculadoUnidade2() {
        return this.calculadoUnidade2;
    }

    public void setCalculadoUnidade2(double calculadoUnidade2) {
        this.calculadoUnidade2 = calculadoUnidade2;
    }

    public double getCalculadoPeso() {
        return this.calculadoPeso;
    }

    public void setCalculadoPeso(double calculadoPeso) {
        this.calculadoPeso = calculadoPeso;
    }

    public double getLarguraMM() {
        return this.larguraMM;
    }

    public void setLarguraMM(double larguraMM) {
        this.larguraMM = larguraMM;
    }

    public double getComprimentoMM() {
        return this.comprimentoMM;
    }

    public void setComprimentoMM(double comprimentoMM) {
        this.comprimentoMM = comprimentoMM;
    }

    public double getEspessuraMM() {
        return this.espessuraMM;
    }

    public void setEspessuraMM(double espessuraMM) {
        this.espessuraMM = espessuraMM;
    }

    public double getAlturaMM() {
        return this.alturaMM;
    }

    public void setAlturaMM(double alturaMM) {
        this.alturaMM = alturaMM;
    }

    public double getFundoMM() {
        return this.fundoMM;
    }

    public void setFundoMM(double fundoMM) {
        this.fundoMM = fundoMM;
    }

    public int getTemDesenhoTecnico() {
        return this.temDesenhoTecnico;
    }

    public void setTemDesenhoTecnico(int temDesenhoTecnico) {
        this.temDesenhoTecnico = temDesenhoTecnico;
    }

    public String getNomeDesenhoTecnico() {
        return this.nomeDesenhoTecnico;
    }

    public void setNomeDesenhoTecnico(String nomeDesenhoTecnico) {
        this.nomeDesenhoTecnico = nomeDesenhoTecnico;
    }

    public double getMultiplo() {
        return this.multiplo;
    }

    public void setMultiplo(double multiplo) {
        this.multiplo = multiplo;
    }

    public String getNumeroPedido() {
        return this.numeroPedido;
    }

    public void setNumeroPedido(String numeroPedido) {
        this.numeroPedido = numeroPedido;
    }

    public BancoDeDados getBanco() {
        return this.banco;
    }

    public void setBanco(BancoDeDados banco) {
        this.banco = banco;
    }

    public String getCodProduto() {
        return this.codProduto;
    }

    public void setCodProduto(String codProduto) {
        this.codProduto = codProduto;
    }

    public double getQuantidadePedido() {
        return this.quantidadePedido;
    }

    public void setQuantidadePedido(double quantidadePedido) {
        this.quantidadePedido = quantidadePedido;
    }

    public double getPrecoTabela() {
        return this.precoTabela;
    }

    public void setPrecoTabela(double precoTabela) {
        this.precoTabela = precoTabela;
    }

    public double getPrecoVenda() {
        return this.precoVenda;
    }

    public void setPrecoVenda(double precoVenda) {
        this.precoVenda = precoVenda;
    }

    /**
     * Queries the database on every call. It needs banco and nomeTabelaItens set. The order header
     * table name comes from removing every "_ITENS" from the items table name, so
     * "TB_PEDIDOS_ITENS" gives "TB_PEDIDOS".
     */
    public double getPrecoMinimo() {
        Pedidos pedidos = Pedidos.getByNumeroPedido(this.getNumeroPedido(), this.banco, this.nomeTabelaItens.replace("_ITENS", ""));
        return FrmPedidoInserirProdutosPcom.calcularValorMinimo(new TabelasPrecos(this.banco).getByTabelaProduto(pedidos.getCodTabelaPreco(), this.getCodProduto(), false), this.getPrecoOriginal(), this.getPrecoTabela(), this.getDescontoMaximo(), this.getPoliticaComercial());
    }

    public double getPrecoOriginal() {
        return this.precoOriginal;
    }

    public void setPrecoOriginal(double precoOriginal) {
        this.precoOriginal = precoOriginal;
    }

    public Date getDataHora() {
        return this.dataHora;
    }

    public void setDataHora(Date dataBase) {
        this.dataHora = dataBase;
    }

    public double getPesoBruto() {
        return this.pesoBruto;
    }

    public void setPesoBruto(double pesoBruto) {
        this.pesoBruto = pesoBruto;
    }

    public int getPoliticaComercial() {
        return this.politicaComercial;
    }

    public void setPoliticaComercial(int politicaComercial) {
        this.politicaComercial = politicaComercial;
    }

    public double getPrecoCusto() {
        return this.precoCusto;
    }

    public void setPrecoCusto(double precoCusto) {
        this.precoCusto = precoCusto;
    }

    public double getQtdVolume() {
        return this.qtdVolume;
    }

    public void setQtdVolume(double qtdVolume) {
        this.qtdVolume = qtdVolume;
    }

    public double getQtdTroca() {
        return this.qtdTroca;
    }

    public void setQtdTroca(double qtdTroca) {
        this.qtdTroca = qtdTroca;
    }

    public double getPrecoTroca() {
        return this.precoTroca;
    }

    public void setPrecoTroca(double precoTroca) {
        this.precoTroca = precoTroca;
    }

    public String getCodCliente() {
        return this.codCliente;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }

    public String getUndVenda() {
        return this.undVenda;
    }

    public void setUndVenda(String undVenda) {
        this.undVenda = undVenda;
    }

    public String getCodPcom() {
        return this.codPcom;
    }

    public void setCodPcom(String codPcom) {
        this.codPcom = codPcom;
    }

    public String getAgrupamentoPedido() {
        return this.agrupamentoPedido;
    }

    public void setAgrupamentoPedido(String agrupamentoPedido) {
        this.agrupamentoPedido = agrupamentoPedido;
    }

    public int getSequencial() {
        return this.sequencial;
    }

    public void setSequencial(int sequencial) {
        this.sequencial = sequencial;
    }

    public double getPercentualIPI() {
        return this.percentualIPI;
    }

    public void setPercentualIPI(double percentualIPI) {
        this.percentualIPI = percentualIPI;
    }

    public double getPercentualIVA() {
        return this.percentualIVA;
    }

    public void setPercentualIVA(double percentualIVA) {
        this.percentualIVA = percentualIVA;
    }

    public double getValorFrete() {
        return this.valorFrete;
    }

    public void setValorFrete(double valorFrete) {
        this.valorFrete = valorFrete;
    }
    
    /**
     * Builds one line per product, "CODPRODUTO|quantity", with lines joined by the system line
     * separator. The quantity is the formatted sum of ordered, exchange and bonus units. GROUP BY
     * adds up repeated rows of the same product, and COALESCE counts NULL quantities as 0. A
     * limitReg of -1 returns every product. Any other limit skips nextReg products and returns up
     * to limitReg more. For example, nextReg 20 with limitReg 10 returns products 21 to 30, or
     * fewer if the cursor runs out. An order with no items gives an empty builder.
     */
    public static StringBuilder getItensValidacao(String numeroPedido, int nextReg, int limitReg, BancoDeDados banco, String nomeTabelaItens) {
        StringBuilder itens = new StringBuilder();
        String sql = "SELECT CODPRODUTO                               AS CODPRODUTO, "
                + "                           SUM(COALESCE(QUANTIDADE_PEDIDO,0))       AS QUANTIDADE_PEDIDO, "
                + "                           SUM(COALESCE(QUANTIDADE_TROCA, 0))       AS QUANTIDADE_TROCA, "
                + "                           SUM(COALESCE(QUANTIDADE_BONIFICACAO, 0)) AS QUANTIDADE_BONIFICACAO "
                + " FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? GROUP BY CODPRODUTO ORDER BY SEQUENCIAL ASC ";
        int reg = 0;
        int cont = 0;
        Cursor cursor = banco.select(sql, numeroPedido);
        if (limitReg != -1) {
            // skips the first nextReg rows; the limit is checked only after each row is read
            do {
                if (!cursor.moveToNext()) {
                    break;
                }
                if (reg >= nextReg) {
                    if (itens.length() > 0) {
                        itens.append(System.getProperty("line.separator"));
                    }
                    itens.append(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")));
                    itens.append("|");
                    itens.append(Formatter.nfQuantidade.format(
                            cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"))
                                    + cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_TROCA"))
                                    + cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"))));
                    cont++;
                }
                reg++;
            } while (cont < limitReg);

        } else {
            while (cursor.moveToNext()) {
                if (itens.length() > 0) {
                    itens.append(System.getProperty("line.separator"));
                }
                itens.append(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")));
                itens.append("|");
                itens.append(Formatter.nfQuantidade.format(
                        cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"))
                                + cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_TROCA"))
                                + cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"))));
            }
        }
        cursor.close();
        return itens;
    }

    /**
     * Returns true when the rounded real markup equals or exceeds the required one. A caller must
     * pass the threshold on the same scale as getPercentualMarkup, meaning after the multiplier.
     */
    public static boolean validarPercentualMarkup(double precoVenda, double precoCusto, double percentualMarkup, double percentualICMSInterno) {
        double percentualMarkupReal = getPercentualMarkup(precoVenda, precoCusto, percentualICMSInterno);
        return percentualMarkupReal >= percentualMarkup;
    }

    /**
     * Returns the markup as a number rounded to two decimals. A cost of 0 is replaced by the sale
     * price, which gives 0 unless ICMS is added. When the ICMS parameter is on, that share of the
     * sale price counts as cost. Example with multiplier 100, sale 100, cost 80 and ICMS 12: cost
     * becomes 92 and the difference is 8. The normal result is 8 / 92 = 8.70. The inverted result
     * is 8 / 100 = 8.00.
     */
    public static double getPercentualMarkup(double precoVenda, double precoCusto, double percentualICMSInterno) {
        double custo = precoCusto;

        // Here cost 0 with sale 100 and ICMS 12 makes the cost 112. The difference is then -12,
        // and the result is -10.71 with multiplier 100.
        if (custo == 0.0){
            custo = precoVenda;
        }

        if (Utilitarios.getParametros().isConsideraImpostoICMSMarkup()){
            custo += precoVenda / 100.0 * percentualICMSInterno;
        }

        double diferenca = precoVenda - custo;

        double percentualMarkupReal = 0.00;
        // The inverted form divides by the sale price only when the difference is positive. A zero
        // or negative difference always divides by cost. With both prices at 0 the division gives
        // NaN, and Math.round turns that into 0.
        if (Utilitarios.getParametros().isCalcularMarkupInvertido() && diferenca > 0.0){
            percentualMarkupReal = diferenca / precoVenda;
        }else {
            percentualMarkupReal = diferenca / custo;
        }

        // This rounds half up to two places: 8.69565 × 100 = 869.565, which rounds to 870 and
        // becomes 8.70.
        double percentualReal = (double)Math.round((percentualMarkupReal *  Utilitarios.getParametros().getPercentualMultiplicacaoMarkup()) * 100.) / 100.;
        return percentualReal;
    }

    /**
     * Lists the descriptions of items whose product classification is not allowed for
     * codValidacao. A product whose CODPRODUTO_CLASPED is NULL is never listed, because NOT IN
     * against NULL is never true. Entries are separated by a blank line and nothing follows the
     * last one. No match gives an empty builder.
     */
    public static StringBuilder getProdutosNaoValidosPelaClassificacaoPedido(BancoDeDados banco, String nomeTabelaItens, String codValidacao, String numeroPedido) {
        String sql = "SELECT DISTINCT a.DESCRICAO_PRODUTO FROM " + nomeTabelaItens
                +" a, TB_PRODUTOS b "
                + "  WHERE "
                + "  a.CODPRODUTO = b.CODPRODUTO "
                + "  AND  a.NUMERO_PEDIDO = ? "
                + "  AND   b.CODPRODUTO_CLASPED not in (select distinct CODPRODUTO_CLASPED from TB_PRODUTOS_CLASPED where CODCLASSIFICACAOPED = ? ) ";
        Cursor cursor = banco.select(sql, numeroPedido, codValidacao);
        StringBuilder stringBuilder = new StringBuilder();
        while (cursor.moveToNext()){
            stringBuilder.append(cursor.getString(cursor.getColumnIndexOrThrow("a.DESCRICAO_PRODUTO")));
            if (!cursor.isLast()){
                stringBuilder.append("\n \n");
            }
        }
        cursor.close();
        return stringBuilder;
    }

    /**
     * Lists items whose ordered, exchange and bonus units together exceed QUANTIDADE_DISPONIVEL. A
     * NULL availability makes the comparison unknown, so that item is not listed. The separators
     * work as in the classification query.
     */
    public static StringBuilder getProdutosIndisponivel(BancoDeDados banco, String nomeTabelaItens, String numeroPedido) {
        String sql = "SELECT DISTINCT A.DESCRICAO_PRODUTO FROM " + nomeTabelaItens +
                " A "
                + " WHERE A.NUMERO_PEDIDO = ? "
                + "  AND  COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(QUANTIDADE_BONIFICACAO,0)  > A.QUANTIDADE_DISPONIVEL ";
        Cursor cursor = banco.select(sql, numeroPedido);
        StringBuilder stringBuilder = new StringBuilder();
        while (cursor.moveToNext()){
            stringBuilder.append(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_PRODUTO")));
            if (!cursor.isLast()){
                stringBuilder.append("\n \n");
            }
        }
        cursor.close();
        return stringBuilder;
    }

    /**
     * Returns {ordered, exchange, stock, bonus}, and note that stock sits at index 2. All four
     * stay 0 when no row matches, which covers an ordered quantity within stock. Only
     * QUANTIDADE_PEDIDO is compared with stock; exchange and bonus units are not. Only the first
     * matching row is read. tipoEstoque must not be null.
     */
    public static double[] getProdutosEstoqueIndisponivel(BancoDeDados banco, String nomeTabelaItens, String numeroPedido, String codFilial, String tipoEstoque, String codProduto, int seq) {
        double[] retorno = new double[]{0.0,0.0,0.0,0.0};
        // tipoEstoque "1" selects the accounting stock column and any other value selects ESTOQUE.
        // The WHERE clause and the SELECT list must use the same column.
        String qtdDisp = tipoEstoque.equals("1") ? "ESTOQUE_CONTABIL" : "ESTOQUE";
        String doSelect = "ESTOQUE" ;
        if (tipoEstoque.equals("1")) {
            doSelect = "ESTOQUE_CONTABIL";
        }
        String sql = "SELECT DISTINCT a.QUANTIDADE_PEDIDO      AS QTDP, "
                + " a.QUANTIDADE_TROCA       AS QTDT,"
                + " a.QUANTIDADE_BONIFICACAO AS QTBF,"
                + " b." + doSelect +" AS QTDD"
                + " FROM " + nomeTabelaItens + " a, TB_PRODUTOS_ESTOQUE b"
                + "  WHERE  1 = 1 AND a.CODPRODUTO = b.CODPRODUTO "
                + "  AND a.NUMERO_PEDIDO = ?  "
                + "  AND b.CODFILIAL = ?  "
                + "  AND a.QUANTIDADE_PEDIDO > b." + qtdDisp
                + "  AND b.CODPRODUTO = ? "
                + " AND a.SEQUENCIAL = ? ";
        // Selection arguments are strings, so the sequence number is converted to text.
        Cursor cursor = banco.select(sql, new String[]{numeroPedido, codFilial, codProduto, Integer.toString(seq)});
        if (cursor.moveToNext()) {
            retorno[0] = cursor.getDouble(cursor.getColumnIndexOrThrow("QTDP"));
            retorno[1] = cursor.getDouble(cursor.getColumnIndexOrThrow("QTDT"));
            retorno[2] = cursor.getDouble(cursor.getColumnIndexOrThrow("QTDD"));
            retorno[3] = cursor.getDouble(cursor.getColumnIndexOrThrow("QTBF"));
        }
        cursor.close();
        return retorno;
    }

    /**
     * Returns true when any stock row exists for the branch and product, whatever quantity it
     * holds.
     */
    public static boolean isProdutoDisponivelFilial(BancoDeDados banco, String codFilial, String codProduto){
        String sql = " SELECT * "
                + " FROM "
                + " TB_PRODUTOS_ESTOQUE "
                + "  WHERE "
                + "  CODFILIAL = ? "
                + "  AND  CODPRODUTO = ? ";
        Cursor cursor = banco.select(sql, codFilial, codProduto);
        boolean retorno =  cursor.moveToFirst();
        cursor.close();
        return retorno;
    }

    /**
     * Uses the same condition as getProdutosIndisponivel. Returns true when no row exceeds
     * availability, which includes an order with no items.
     */
    public static boolean isTodosProdutosDisponiveis(BancoDeDados banco, String numeroPedido, String nomeTabelaItens){
        String sql = " SELECT * "
                + " FROM  "
                + nomeTabelaItens
                +" WHERE "
                + "  NUMERO_PEDIDO = ? "
                + "  AND   COALESCE(QUANTIDADE_PEDIDO,0) + COALESCE(QUANTIDADE_TROCA,0) + COALESCE(QUANTIDADE_BONIFICACAO,0)  > QUANTIDADE_DISPONIVEL ";
        Cursor cursor = banco.select(sql, numeroPedido);
        boolean retorno =  !cursor.moveToFirst();
        cursor.close();
        return retorno;
    }

    /**
     * Lists items that have no stock row at all in codFilial, and quantities are not considered.
     */
    public static StringBuilder getProdutoIndisponivelFilial(BancoDeDados banco, String codFilial, String nomeTabelaItens, String numeroPedido){
        String sql = " SELECT DISTINCT DESCRICAO_PRODUTO "
                + " FROM  "
                + nomeTabelaItens
                +" WHERE "
                + "  NUMERO_PEDIDO = ?"
                + "  AND   CODPRODUTO  NOT IN "
                + " (SELECT CODPRODUTO FROM TB_PRODUTOS_ESTOQUE WHERE CODFILIAL=?) ";
        Cursor cursor = banco.select(sql, numeroPedido,codFilial);
        StringBuilder stringBuilder = new StringBuilder();
        while (cursor.moveToNext()){
            stringBuilder.append(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_PRODUTO")));
            if (!cursor.isLast()){
                stringBuilder.append("\n \n");
            }
        }
        cursor.close();
        return stringBuilder;
    }

    /**
     * Has two modes, chosen by the parameter. When all products need not be sold together, the
     * check is whether any secondary product of codProdutoPrincipal is in the order, and
     * codProdutoAux is ignored. Otherwise the check is for codProdutoAux itself. COUNT(*) always
     * returns one row, so the result rests on QTD > 0.
     */
    static boolean isConstaNoPedido(BancoDeDados banco, String numPed, String codProdutoAux, String codProdutoPrincipal, String nomeTabelaItens) {
        StringBuilder sql = new StringBuilder("SELECT        COUNT(*) AS QTD" + "        FROM ");
        sql.append(nomeTabelaItens + " A WHERE A.NUMERO_PEDIDO = ?");
        String codProduto = codProdutoAux;
        if (!Utilitarios.getParametros().isVendaCasadaObrigaVenderTodosProdutos()) {
            sql.append(" AND A.CODPRODUTO IN ( " + "SELECT CODPRODUTO_SECUNDARIO " + "FROM TB_PRODUTOS_CASADO " + "WHERE CODPRODUTO_PRINCIPAL = ? )");
            codProduto = codProdutoPrincipal;
        } else {
            sql.append(" AND A.CODPRODUTO  = ?");
        }
        Cursor cursor = banco.select(sql.toString(), numPed, codProduto);
        boolean retorno = cursor.moveToNext() && cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) > 0;
        cursor.close();
        return retorno;
    }


    /**
     * Returns true when the product appears on at least one row of the order.
     */
    public static boolean isConstaNoPedidoAlgum(BancoDeDados banco, String numPed, String codProduto, String nomeTabelaItens) {
        StringBuilder sql = new StringBuilder("SELECT        COUNT(*) AS QTD" + "        FROM ");
        sql.append(nomeTabelaItens + " A WHERE A.NUMERO_PEDIDO = ?");
        sql.append("  AND A.CODPRODUTO    = ?");

        Cursor cursor = banco.select(sql.toString(), numPed, codProduto);

        boolean verificaQtd = cursor.moveToNext();

        boolean retorno = verificaQtd && cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) > 0;
        cursor.close();
        return retorno;
    }

    public void setPrecoOriginal_0(double precoOriginal_0) {
        this.precoOriginal_0 = precoOriginal_0;
    }

    public void setPrecoOriginal_1(double precoOriginal_1) {
        this.precoOriginal_1 = precoOriginal_1;
    }

    public void setPrecoOriginal_2(double precoOriginal_2) {
        this.precoOriginal_2 = precoOriginal_2;
    }

    public void setPrecoOriginal_3(double precoOriginal_3) {
        this.precoOriginal_3 = precoOriginal_3;
    }

    public void setPrecoOriginal_4(double precoOriginal_4) {
        this.precoOriginal_4 = precoOriginal_4;
    }

    public void setPrecoOriginal_5(double precoOriginal_5) {
        this.precoOriginal_5 = precoOriginal_5;
    }

    public void setPrecoOriginal_6(double precoOriginal_6) {
        this.precoOriginal_6 = precoOriginal_6;
    }

}
