/*
 * Turns the rows of an Android database Cursor into product-list entries that also carry price,
 * tax, freight, cost, stock and promotion-code data. fromCursor resolves every column index once,
 * then walks all rows, filling a new instance per row through its setters and appending it in
 * cursor order. Whether the customer already bought a product is not read from a column: it comes
 * from checking the row's code against a list the caller passes in. A global parameter read
 * through Utilitarios decides whether the photo file name column is required and read. The rest is
 * plain accessors; no method here computes anything from the prices or percentages.
 */
package br.com.calleria.dto.listaProdutos;

import android.database.Cursor;

import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.List;

public class ProdutoListaProdutosPcom4 {

    /**
     * Fields without a modifier are package-private, so classes in this package can use them
     * directly as well as through the accessors.
     */
    String codProduto;
    String descricao;
    String subDescricao;
    double multiplo;
    String tipoTributacao;
    double preco;
    double precoTabela;
    double valorPmc;
    /**
     * Tax and pass-through percentages are copied as stored in the database. No scaling is applied
     * here, so whatever unit the query returns is what callers get.
     */
    double perc_reducaoCredito;
    double perc_reducaoDebito;
    double perc_icms_interno;
    double perc_icms_externo;
    double perc_ipi;
    double perc_iva;
    /**
     * Filled from the PERCENTUAL_MVA_AJUSTADO column, not from a column named after IVA.
     */
    double perc_iva_ajustado;
    double perc_repasse;
    double valorSt;
    double valorPauta;
    double valorFrete;
    double valorCusto;
    /**
     * Filled from the QTD_MINIMA_VENDA column.
     */
    double qtdMinimaPedido;
    double estoque;
    double estoqueContabil;
    String tags;
    boolean temObs;
    boolean positivadoMes;
    /**
     * Never read from the cursor; fromCursor sets it from the caller's product-code list.
     */
    boolean positivadocliente;
    String corFundo;
    boolean destaque;
    String nomeArquivoFoto;
    /**
     * Field spelled with a capital C, unlike the other fields; its setter assigns it without
     * "this" because the parameter name differs in case.
     */
    String CodPromo;

    /**
     * Returns an empty list when the cursor has no rows, and then no column is looked up. The
     * cursor is not closed and is left past its last row, so closing it is up to the caller.
     */
    public static List<ProdutoListaProdutosPcom4> fromCursor(Cursor cursor, List<String> codClienteProdutos) {
        List<ProdutoListaProdutosPcom4> produtos = new ArrayList<>();

        if (cursor.moveToFirst()) {
            // All indices are resolved once, before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException for an absent column, so a query missing any of these
            // columns fails before any entry is created.
            final int indiceCodPromo = cursor.getColumnIndexOrThrow("CODPROMO");
            final int indiceCodProduto = cursor.getColumnIndexOrThrow("CODPRODUTO");
            final int indiceDescricao = cursor.getColumnIndexOrThrow("DESCRICAO");
            final int indiceSubDescricao = cursor.getColumnIndexOrThrow("SUBDESCRICAO");
            final int indiceMultiplo = cursor.getColumnIndexOrThrow("MULTIPLO");
            final int indiceTipoTributacao = cursor.getColumnIndexOrThrow("TIPO_TRIBUTACAO");
            final int indicePreco = cursor.getColumnIndexOrThrow("PRECO");
            final int indicePrecoTabela = cursor.getColumnIndexOrThrow("PRECO_TABELA");
            // Several columns feed fields whose names differ: PMC feeds valorPmc, PRECO_CUSTO
            // feeds valorCusto and PERCENTUAL_MVA_AJUSTADO feeds perc_iva_ajustado. A rename on
            // either side must keep these pairs in step.
            final int indicePmc = cursor.getColumnIndexOrThrow("PMC");
            final int indicePercReducaoCredito = cursor.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO");
            final int indicePercReducaoDebito = cursor.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO");
            final int indicePercIcmsInterno = cursor.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO");
            final int indicePercIcmsExterno = cursor.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO");
            final int indicePercIpi = cursor.getColumnIndexOrThrow("PERCENTUAL_IPI");
            final int indicePercIva = cursor.getColumnIndexOrThrow("PERCENTUAL_IVA");
            final int indicePercIvaAjustado = cursor.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO");
            final int indicePercRepasse = cursor.getColumnIndexOrThrow("PERCENTUAL_REPASSE");
            final int indiceValorSt = cursor.getColumnIndexOrThrow("VALOR_ST");
            final int indiceValorPauta = cursor.getColumnIndexOrThrow("VALOR_PAUTA");
            final int indiceValorFrete = cursor.getColumnIndexOrThrow("VALOR_FRETE");
            final int indiceValorCusto = cursor.getColumnIndexOrThrow("PRECO_CUSTO");
            final int indiceQtdMinimaPedido = cursor.getColumnIndexOrThrow("QTD_MINIMA_VENDA");
            final int indiceEstoque = cursor.getColumnIndexOrThrow("ESTOQUE");
            final int indiceEstoqueContabil = cursor.getColumnIndexOrThrow("ESTOQUE_CONTABIL");
            final int indiceTags = cursor.getColumnIndexOrThrow("TAGS");
            final int indiceObservacoes = cursor.getColumnIndexOrThrow("OBSERVACOES");
            final int indiceCorFundo = cursor.getColumnIndexOrThrow("COR_FUNDO");
            final int indiceDestaque = cursor.getColumnIndexOrThrow("DESTAQUE");
            final int indicePositivadoMes = cursor.getColumnIndexOrThrow("POSITIVADO_MES");
            final int indiceNomeArquivoFoto;
            // Read once per call, so every row of one result agrees on whether a photo is loaded.
            // The 0 assigned when the flag is off is never read, because the photo read below
            // checks the same flag.
            final boolean exibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();
            if (exibeFotoListaProdutos) indiceNomeArquivoFoto = cursor.getColumnIndexOrThrow("NOME_ARQUIVO_FOTO");
            else indiceNomeArquivoFoto = 0;

            do {
                ProdutoListaProdutosPcom4 produto = new ProdutoListaProdutosPcom4();

                // The promotion code is stored as returned, with no method called on it, so a
                // missing code does not stop the row from being mapped.
                produto.setCodPromo(cursor.getString(indiceCodPromo));
                produto.setCodProduto(cursor.getString(indiceCodProduto));
                produto.setDescricao(cursor.getString(indiceDescricao));
                produto.setSubDescricao(cursor.getString(indiceSubDescricao));
                produto.setMultiplo(cursor.getDouble(indiceMultiplo));
                produto.setTipoTributacao(cursor.getString(indiceTipoTributacao));
                produto.setPreco(cursor.getDouble(indicePreco));
                // The table price setter and getter are spelled with a lowercase p after set/get,
                // so callers must use exactly that name.
                produto.setprecoTabela(cursor.getDouble(indicePrecoTabela));
                produto.setValorPmc(cursor.getDouble(indicePmc));
                produto.setPerc_reducaoCredito(cursor.getDouble(indicePercReducaoCredito));
                produto.setPerc_reducaoDebito(cursor.getDouble(indicePercReducaoDebito));
                produto.setPerc_icms_interno(cursor.getDouble(indicePercIcmsInterno));
                produto.setPerc_icms_externo(cursor.getDouble(indicePercIcmsExterno));
                produto.setPerc_ipi(cursor.getDouble(indicePercIpi));
                produto.setPerc_iva(cursor.getDouble(indicePercIva));
                produto.setPerc_iva_ajustado(cursor.getDouble(indicePercIvaAjustado));
                produto.setPerc_repasse(cursor.getDouble(indicePercRepasse));
                produto.setValorSt(cursor.getDouble(indiceValorSt));
                produto.setValorPauta(cursor.getDouble(indiceValorPauta));
                produto.setValorFrete(cursor.getDouble(indiceValorFrete));
                produto.setValorCusto(cursor.getDouble(indiceValorCusto));
                produto.setQtdMinimaPedido(cursor.getDouble(indiceQtdMinimaPedido));
                produto.setEstoque(cursor.getDouble(indiceEstoque));
                produto.setEstoqueContabil(cursor.getDouble(indiceEstoqueContabil));
                produto.setTags(cursor.getString(indiceTags));
                // Any observations value above zero gives true, for example 2 gives true and 0
                // gives false.
                produto.setTemObs(cursor.getInt(indiceObservacoes) > 0);
                produto.setCorFundo(cursor.getString(indiceCorFundo));
                // Only the exact text "1" marks a highlighted product; "0", "S" or "1 " give
                // false. equals is called on the column value, so DESTAQUE must not be NULL for
                // any row.
                produto.setDestaque(cursor.getString(indiceDestaque).equals("1"));
                // Exact, linear String.equals match against the caller's list for each row, so
                // "00123" does not match "123". The list must not be null.
                produto.setPositivadoCliente(codClienteProdutos.contains(produto.getCodProduto()));
                produto.setPositivadoMes(cursor.getInt(indicePositivadoMes) > 0);
                // With the photo parameter off, nomeArquivoFoto stays null on every entry.
                if (exibeFotoListaProdutos) produto.setNomeArquivoFoto(cursor.getString(indiceNomeArquivoFoto));

                produtos.add(produto);
            } while (cursor.moveToNext());
        }

        // The method never returns null; callers get an empty list when there are no rows.
        return produtos;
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

    /**
     * Spelled with a lowercase p, matching setprecoTabela.
     */
    public double getprecoTabela() {
        return precoTabela;
    }

    public void setprecoTabela(double precoTabela) {
        this.precoTabela = precoTabela;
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
     * Accessor for temObs, named without the usual "is" prefix.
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
     * Backed by the field spelled positivadocliente, with a lowercase c.
     */
    public boolean isPositivadoCliente() {
        return positivadocliente;
    }

    public void setPositivadoCliente(boolean positivadoCliente) {
        this.positivadocliente = positivadoCliente;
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

    public String getNomeArquivoFoto() {
        return nomeArquivoFoto;
    }

    public void setNomeArquivoFoto(String nomeArquivoFoto) {
        this.nomeArquivoFoto = nomeArquivoFoto;
    }

    /**
     * Returns the capitalised CodPromo field, which fromCursor fills straight from the CODPROMO
     * column.
     */
    public String getCodPromo() {
        return CodPromo;
    }

    public void setCodPromo(String codPromo) {
        CodPromo = codPromo;
    }
}
