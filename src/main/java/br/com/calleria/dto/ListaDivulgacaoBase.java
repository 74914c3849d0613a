/*
 * Holds one list of products with its owner code, active flag, dates, display fields, codPrazoPag,
 * codFilial and codTabelaPreco, plus its ListaDivulgacaoProduto items. Some getters fill in
 * defaults in place, which changes what equals and hashCode see afterwards. equals covers most
 * fields, while equalsEdit compares only five.
 */
package br.com.calleria.dto;

import br.com.calleria.bo.ListaDivulgacaoProduto;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class ListaDivulgacaoBase {
    private String codListaDivulgacao;
    private String codRca;
    private boolean ativo;
    private Date dataCriacao;
    private Date dataAtualizacao;
    private Date dataSincronizacao;

    private String nome;
    private String descricao;
    private String cor;

    /**
     * Starts as an empty list from the constructor, but setProdutos can replace it with any list,
     * including null.
     */
    private ArrayList<ListaDivulgacaoProduto> produtos;

    private String codPrazoPag;
    private String codFilial;
    private String codTabelaPreco;

    public ListaDivulgacaoBase(){
        produtos = new ArrayList<>();
    }

    /**
     * Iterates produtos directly, so it throws NullPointerException if setProdutos(null) was
     * called. getCodigosProdutos builds the same list but first replaces a null produtos with an
     * empty one.
     */
    public ArrayList<String> getListaCodProdutos(){
        ArrayList<String> lista = new ArrayList<>();

        for(ListaDivulgacaoProduto l : this.produtos){
            lista.add(l.getCodProduto());
        }

        return lista;
    }

    public ArrayList<ListaDivulgacaoProduto> getProdutos() {
        return produtos;
    }

    public void setProdutos(ArrayList<ListaDivulgacaoProduto> produtos) {
        this.produtos = produtos;
    }

    public ArrayList<String> getCodigosProdutos(){
        ArrayList<String> lista = new ArrayList<>();

        // The field itself is replaced here, so later getProdutos calls return this empty list
        // instead of null.
        if(this.produtos == null){
            this.produtos = new ArrayList<>();
        }

        for(ListaDivulgacaoProduto i : this.produtos) {
            lista.add(i.getCodProduto());
        }

        return lista;
    }

    public String getCodListaDivulgacao() {
        return codListaDivulgacao;
    }

    public void setCodListaDivulgacao(String codListaDivulgacao) {
        this.codListaDivulgacao = codListaDivulgacao;
    }

    public String getNome() {
        // Only this getter maps null to an empty string. equals, hashCode and toString read the
        // raw field, so a null nome and "" still differ there.
        return nome != null ? nome : "";
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCor() {
        // Writes the default white color into the field on the first read, so calling getCor can
        // make two otherwise equal instances unequal.
        if(cor == null){
            this.cor = "#FFFFFF";
        }

        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getCodPrazoPag() {
        return codPrazoPag;
    }

    public void setCodPrazoPag(String codPrazoPag) {
        this.codPrazoPag = codPrazoPag;
    }

    public String getCodFilial() {
        return codFilial;
    }

    public void setCodFilial(String codFilial) {
        this.codFilial = codFilial;
    }

    public String getCodTabelaPreco() {
        return codTabelaPreco;
    }

    public void setCodTabelaPreco(String codTabelaPreco) {
        this.codTabelaPreco = codTabelaPreco;
    }

    public Date getDataCriacao() {
        // Stores the current time on the first read when the date is unset. The creation date is
        // therefore fixed at the first getter call, not at construction, and equals sees it from
        // then on.
        if(dataCriacao == null){
            this.dataCriacao = new Date();
        }

        return dataCriacao;
    }

    public void setDataCriacao(Date dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public Date getDataAtualizacao() {
        return dataAtualizacao;
    }

    public String getDataAtualizacaoFormatada(){
        // The pattern gives a 15-character stamp of date, underscore and time. Any exception while
        // formatting falls back to the current time.
        SimpleDateFormatThreadSafe dtf = new SimpleDateFormatThreadSafe("yyyyMMdd_HHmmss");
        try{
            return dtf.format(this.dataAtualizacao);
        }catch(Exception ex){
            return dtf.format(new Date());
        }
    }

    public Date getDataSincronizacao() {
        return dataSincronizacao;
    }

    public void setDataSincronizacao(Date dataSincronizacao) {
        this.dataSincronizacao = dataSincronizacao;
    }

    public void setDataAtualizacao(Date dataAtualizacao) {
        this.dataAtualizacao = dataAtualizacao;
    }

    public String getCodRca() {
        return codRca;
    }

    public void setCodRca(String codRca) {
        this.codRca = codRca;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ListaDivulgacaoBase that = (ListaDivulgacaoBase) o;
        // Compares every field except codRca and dataSincronizacao. produtos is compared by list
        // equality, which depends on how ListaDivulgacaoProduto defines equals.
        return ativo == that.ativo && Objects.equals(codListaDivulgacao, that.codListaDivulgacao) && Objects.equals(nome, that.nome) && Objects.equals(descricao, that.descricao) && Objects.equals(cor, that.cor) && Objects.equals(dataCriacao, that.dataCriacao) && Objects.equals(dataAtualizacao, that.dataAtualizacao) && Objects.equals(produtos, that.produtos) && Objects.equals(codPrazoPag, that.codPrazoPag) && Objects.equals(codFilial, that.codFilial) && Objects.equals(codTabelaPreco, that.codTabelaPreco);
    }


    /**
     * Uses the same null and class checks as equals but ignores codListaDivulgacao, ativo, cor,
     * the dates and produtos, comparing only nome, descricao, codPrazoPag, codFilial and
     * codTabelaPreco.
     */
    public boolean equalsEdit(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ListaDivulgacaoBase that = (ListaDivulgacaoBase) o;
        return  Objects.equals(nome, that.nome) && Objects.equals(descricao, that.descricao) && Objects.equals(codPrazoPag, that.codPrazoPag) && Objects.equals(codFilial, that.codFilial) && Objects.equals(codTabelaPreco, that.codTabelaPreco);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal objects always get equal
        // hash codes.
        return Objects.hash(codListaDivulgacao, nome, descricao, cor, ativo, dataCriacao, dataAtualizacao, produtos, codPrazoPag, codFilial, codTabelaPreco);
    }

    @Override
    public String toString() {
        // Some labels differ from the field names: dataAtualizacao prints as dataUpdate,
        // codPrazoPag as codPrazosPag and codTabelaPreco as codTabela. dataSincronizacao is left
        // out.
        return "ListaDivulgacaoBase{" +
                "codListaDivulgacao='" + codListaDivulgacao + '\'' +
                ", codRca='" + codRca + '\'' +
                ", nome='" + nome + '\'' +
                ", descricao='" + descricao + '\'' +
                ", cor='" + cor + '\'' +
                ", ativo=" + ativo +
                ", dataCriacao=" + dataCriacao +
                ", dataUpdate=" + dataAtualizacao +
                ", produtos=" + produtos +
                ", codPrazosPag='" + codPrazoPag+ '\'' +
                ", codFilial='" + codFilial+ '\'' +
                ", codTabela='" + codTabelaPreco+ '\'' +
                '}';
    }
}
