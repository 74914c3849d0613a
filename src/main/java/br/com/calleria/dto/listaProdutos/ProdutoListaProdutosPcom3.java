/*
 * Turns the rows of an Android database Cursor into a list of product-list entries. fromCursor
 * looks up every needed column index once, then walks all rows, filling a new instance per row
 * through its setters and appending it in cursor order. Whether a product was bought by the
 * customer is not a column: it comes from checking the row's product code against the code list
 * the caller passes in. A global parameter read through Utilitarios decides whether the photo file
 * name column is required and read. The rest of the class is plain accessors over the mapped
 * values.
 */
package br.com.calleria.dto.listaProdutos;

import android.database.Cursor;

import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.List;

public class ProdutoListaProdutosPcom3 {

    /**
     * Fields without a modifier are package-private, so classes in this package can read them
     * directly as well as through the accessors.
     */
    String codProduto;
    String descricao;
    String subDescricao;
    double multiplo;
    String tags;
    boolean temObs;
    double estoque;
    double estoqueContabil;
    boolean positivadoMes;
    /**
     * Never filled from a cursor column; fromCursor sets it from the caller's product-code list.
     */
    boolean positivadocliente;
    String corFundo;
    boolean destaque;
    String nomeArquivoFoto;
    private boolean descontoAutomatico;
    private boolean aplicarEncargos;
    private String dataInicioPromocao;
    private String dataFimPromocao;

    /**
     * Returns an empty list when the cursor has no rows, and then no column lookup is done at all.
     * The cursor is not closed here and is left past its last row, so the caller must close it.
     */
    public static List<ProdutoListaProdutosPcom3> fromCursor(Cursor cursor, List<String> codClienteProdutos) {
        List<ProdutoListaProdutosPcom3> produtos = new ArrayList<>();

        if (cursor.moveToFirst()) {
            // Indices are resolved once, before the loop, instead of on every row.
            // getColumnIndexOrThrow throws IllegalArgumentException for an absent column, so a
            // query missing any of these columns fails here, before any entry is built.
            final int indiceCodProduto = cursor.getColumnIndexOrThrow("CODPRODUTO");
            final int indiceDescricao = cursor.getColumnIndexOrThrow("DESCRICAO");
            final int indiceSubDescricao = cursor.getColumnIndexOrThrow("SUBDESCRICAO");
            final int indiceDestaque = cursor.getColumnIndexOrThrow("DESTAQUE");
            final int indiceCorFundo = cursor.getColumnIndexOrThrow("COR_FUNDO");
            final int indiceTags = cursor.getColumnIndexOrThrow("TAGS");
            final int indicePositivadoMes = cursor.getColumnIndexOrThrow("POSITIVADO_MES");
            final int indiceObservacoes = cursor.getColumnIndexOrThrow("OBSERVACOES");
            final int indiceEstoque = cursor.getColumnIndexOrThrow("ESTOQUE");
            final int indiceEstoqueContabil = cursor.getColumnIndexOrThrow("ESTOQUE_CONTABIL");
            final int indiceMultiplo = cursor.getColumnIndexOrThrow("MULTIPLO");
            final int indiceInicioPromocao = cursor.getColumnIndexOrThrow("INICIO");
            final int indiceFimPromocao = cursor.getColumnIndexOrThrow("FIM");
            final int indiceAplicarEncargos = cursor.getColumnIndexOrThrow("APLICAR_ENCARGOS");
            final int indiceDescontoAutomatico = cursor.getColumnIndexOrThrow("DESCONTO_AUTOMATICO");
            final int indiceNomeArquivoFoto;
            // The parameter is read once per call, so all rows of one result agree on whether a
            // photo is read. When it is off, the 0 assigned is never read, because the photo read
            // in the loop checks the same flag.
            final boolean exibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();
            if (exibeFotoListaProdutos) indiceNomeArquivoFoto = cursor.getColumnIndexOrThrow("NOME_ARQUIVO_FOTO");
            else indiceNomeArquivoFoto = 0;

            do {
                ProdutoListaProdutosPcom3 produto = new ProdutoListaProdutosPcom3();

                produto.setCodProduto(cursor.getString(indiceCodProduto));
                produto.setDescricao(cursor.getString(indiceDescricao));
                produto.setSubDescricao(cursor.getString(indiceSubDescricao));
                produto.setMultiplo(cursor.getDouble(indiceMultiplo));
                produto.setEstoque(cursor.getDouble(indiceEstoque));
                produto.setEstoqueContabil(cursor.getDouble(indiceEstoqueContabil));
                produto.setTags(cursor.getString(indiceTags));
                // The observations column is read as a number: any value above zero counts as
                // having observations (3 gives true, 0 gives false).
                produto.setTemObs(cursor.getInt(indiceObservacoes) > 0);
                produto.setCorFundo(cursor.getString(indiceCorFundo));
                // Compared as text against "1": "1" gives true, while "0", "S" or " 1" give false.
                // equals is called on the column value, so this column must not be NULL for any
                // row.
                produto.setDestaque(cursor.getString(indiceDestaque).equals("1"));
                // List.contains with String.equals is an exact, linear match per row: "00123" does
                // not match "123". The list must not be null.
                produto.setPositivadoCliente(codClienteProdutos.contains(produto.getCodProduto()));
                produto.setPositivadoMes(cursor.getInt(indicePositivadoMes) > 0);
                // Promotion dates are kept as the raw column strings, with no parsing or
                // validation.
                produto.setDataInicioPromocao(cursor.getString(indiceInicioPromocao));
                produto.setDataFimPromocao(cursor.getString(indiceFimPromocao));
                // Same "1"-only text rule as the destaque flag, and these two columns must not be
                // NULL either.
                produto.setAplicarEncargos(cursor.getString(indiceAplicarEncargos).equals("1"));
                produto.setDescontoAutomatico(cursor.getString(indiceDescontoAutomatico).equals("1"));
                // With the photo parameter off, nomeArquivoFoto stays null on every entry.
                if (exibeFotoListaProdutos) produto.setNomeArquivoFoto(cursor.getString(indiceNomeArquivoFoto));

                produtos.add(produto);
            } while (cursor.moveToNext());
        }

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

    public boolean isAplicarEncargos() {
        return aplicarEncargos;
    }

    public void setAplicarEncargos(boolean aplicarEncargos) {
        this.aplicarEncargos = aplicarEncargos;
    }

    public boolean isDescontoAutomatico() {
        return descontoAutomatico;
    }

    public void setDescontoAutomatico(boolean descontoAutomatico) {
        this.descontoAutomatico = descontoAutomatico;
    }

    public String getDataInicioPromocao() {
        return dataInicioPromocao;
    }

    public void setDataInicioPromocao(String dataInicioPromocao) {
        this.dataInicioPromocao = dataInicioPromocao;
    }

    public String getDataFimPromocao() {
        return dataFimPromocao;
    }

    public void setDataFimPromocao(String dataFimPromocao) {
        this.dataFimPromocao = dataFimPromocao;
    }
}
