/*
 * Copies each row of an Android Cursor into a plain product object, and returns the objects as a
 * list in cursor order. fromCursor looks up every column index once, on the first row, and then
 * reads the same indexes for each later row. Most fields come straight from columns.
 * positivadocliente instead comes from whether the product code appears in a list the caller
 * supplies. The photo file name is read only when the global parameter from
 * Utilitarios.getParametros() enables it.
 */
package br.com.calleria.dto.listaProdutos;

import android.database.Cursor;

import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.List;

public class ProdutoListaProdutosPcom5 {
    /**
     * Fields have package access, so code in the same package can read or write them without the
     * accessors. All but positivadocliente are filled from cursor columns.
     */
    String codProduto;
    String descricao;
    String subDescricao;
    double multiplo;
    double estoque;
    String tags;
    boolean temObs;
    boolean positivadoMes;
    /**
     * Not backed by a column: fromCursor sets it from the caller's code list. Its accessors spell
     * it PositivadoCliente.
     */
    boolean positivadocliente;
    String corFundo;
    boolean destaque;
    /**
     * Left null when the photo parameter is off, because fromCursor then never touches the
     * NOME_ARQUIVO_FOTO column.
     */
    String nomeArquivoFoto;
    String priSec;
    String CodPromoCasada;
    /**
     * Returns a new list with one object per row. A cursor with no rows gives an empty list. The
     * cursor is left after its last row and is not closed, so the caller still owns it.
     * codProdutosPositivados is used for every row, so it must not be null when the cursor has
     * rows.
     */
    public static List<ProdutoListaProdutosPcom5> fromCursor(Cursor cursor, List<String> codProdutosPositivados) {
        int idxCodPromoCasada;
        int idxCodProduto;
        int idxDescricao;
        int idxSubDescricao;
        int idxCorFundo;
        int idxDestaque;
        int idxPriSec;
        int idxTags;
        int idxPositivadoMes;
        int idxObservacoes;
        int idxEstoque;
        int idxEstoqueContabil;
        int idxMultiplo;
        // Needs an initial value because it is assigned only inside the photo branch, and the
        // compiler cannot link that branch to the later read. The 0 is never used when photos are
        // off.
        int idxNomeArquivoFoto = 0;
        List<ProdutoListaProdutosPcom5> produtos = new ArrayList<>();
        // Columns are resolved only when there is a first row. getColumnIndexOrThrow throws
        // IllegalArgumentException if the query lacks any named column, so a missing column is
        // noticed only on a non-empty result.
        if (cursor.moveToFirst()) {
            idxCodPromoCasada = cursor.getColumnIndexOrThrow("CODDESCPROMIXCASADA");
            idxCodProduto = cursor.getColumnIndexOrThrow("CODPRODUTO");
            idxDescricao = cursor.getColumnIndexOrThrow("DESCRICAO");
            idxSubDescricao = cursor.getColumnIndexOrThrow("SUBDESCRICAO");
            idxCorFundo = cursor.getColumnIndexOrThrow("COR_FUNDO");
            idxDestaque = cursor.getColumnIndexOrThrow("DESTAQUE");
            idxPriSec = cursor.getColumnIndexOrThrow("PRI_SEC");
            idxTags = cursor.getColumnIndexOrThrow("TAGS");
            idxPositivadoMes = cursor.getColumnIndexOrThrow("POSITIVADO_MES");
            idxObservacoes = cursor.getColumnIndexOrThrow("OBSERVACOES");
            idxEstoque = cursor.getColumnIndexOrThrow("ESTOQUE");
            idxEstoqueContabil = cursor.getColumnIndexOrThrow("ESTOQUE_CONTABIL");
            idxMultiplo = cursor.getColumnIndexOrThrow("MULTIPLO");
            boolean exibeFotoListaProdutos;
            // The assignment inside the condition saves the parameter once. The row loop reuses
            // it, so the parameter is read once per call rather than once per row.
            if (exibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos()) {
                idxNomeArquivoFoto = cursor.getColumnIndexOrThrow("NOME_ARQUIVO_FOTO");
            }


            // A do-while is used because moveToFirst has already placed the cursor on row one. A
            // plain while on moveToNext would skip that row.
            do {
                ProdutoListaProdutosPcom5 produto = new ProdutoListaProdutosPcom5();
                produto.setCodPromoCasada(cursor.getString(idxCodPromoCasada));
                produto.setCodProduto(cursor.getString(idxCodProduto));
                produto.setDescricao(cursor.getString(idxDescricao));
                produto.setSubDescricao(cursor.getString(idxSubDescricao));
                produto.setMultiplo(cursor.getDouble(idxMultiplo));
                produto.setEstoque(cursor.getDouble(idxEstoque));
                produto.setEstoqueContabil(cursor.getDouble(idxEstoqueContabil));
                produto.setTags(cursor.getString(idxTags));
                // Any count above zero counts as having observations: 2 gives true, while 0 or a
                // negative value gives false.
                produto.setTemObs(cursor.getInt(idxObservacoes) > 0);
                produto.setCorFundo(cursor.getString(idxCorFundo));
                // Only the exact text "1" marks the product: "1" gives true, while "0", "01" or
                // "true" give false.
                produto.setDestaque(cursor.getString(idxDestaque).equals("1"));
                // Must come after setCodProduto, since it reads the code back. contains compares
                // with equals on the list, so "0123" and "123" do not match.
                produto.setPositivadoCliente(codProdutosPositivados.contains(produto.getCodProduto()));
                produto.setPositivadoMes(cursor.getInt(idxPositivadoMes) > 0);
                produto.setPriSec(cursor.getString(idxPriSec));

                // Same flag as the index lookup above, so the column is only read here if its
                // index was resolved.
                if (exibeFotoListaProdutos){
                    produto.setNomeArquivoFoto(cursor.getString(idxNomeArquivoFoto));
                }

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

    /**
     * Declared among the accessors but treated like the other fields. fromCursor fills it from the
     * ESTOQUE_CONTABIL column.
     */
    double estoqueContabil;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Boolean accessor without an "is" prefix, unlike isDestaque and isPositivadoMes.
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

    public String getNomeArquivoFoto() {
        return nomeArquivoFoto;
    }

    public void setNomeArquivoFoto(String nomeArquivoFoto) {
        this.nomeArquivoFoto = nomeArquivoFoto;
    }

    public String getPriSec() {
        return priSec;
    }

    public void setPriSec(String priSec) {
        this.priSec = priSec;
    }

    public String getCodPromoCasada() {
        return CodPromoCasada;
    }

    /**
     * Writes the capitalised field CodPromoCasada. With no parameter of the same name, this needs
     * no "this." prefix.
     */
    public void setCodPromoCasada(String codPromoCasada) {
        CodPromoCasada = codPromoCasada;
    }
}
