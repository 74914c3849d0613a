/*
 * Maps a list and its product codes between JSON, through Gson @SerializedName keys, and the
 * ListaDivulgacao business object. toListaDivulgacao builds a new business object, turning each
 * nested ListaDivulgacaoProdutoModel into a ListaDivulgacaoProduto. fromListaDivulgacaoConfig goes
 * the other way: it overwrites this model's fields from a business object and returns this, so a
 * call can be chained after new ListaDivulgacaoModel(). Product conversion in both directions goes
 * through the per-product methods of ListaDivulgacaoProdutoModel.
 */
package br.com.calleria.dto.retrofit.dto;

import br.com.calleria.bo.ListaDivulgacao;
import br.com.calleria.bo.ListaDivulgacaoProduto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListaDivulgacaoModel {
    @SerializedName("CodListaDivulgacao")
    private String codListaDivulgacao;

    @SerializedName("CodRca")
    private String codRca;

    @SerializedName("Nome")
    private String nome;

    @SerializedName("Descricao")
    private String descricao;

    @SerializedName("Cor")
    private String cor;

    @SerializedName("Ativo")
    private boolean ativo;

    @SerializedName("DataCriacao")
    private Date dataCriacao;

    @SerializedName("DataAtualizacao")
    private Date dataAtualizacao;

    @SerializedName("DataSincronizacao")
    private Date dataSincronizacao;

    @SerializedName("CodPrazoPag")
    private String codPrazoPag;

    @SerializedName("CodTabelaPreco")
    private String codTabelaPreco;

    @SerializedName("CodFilial")
    private String codFilial;

    @SerializedName("Produtos")
    private List<ListaDivulgacaoProdutoModel> produtos = new ArrayList<>();

    public ListaDivulgacaoModel() {
    }

    /**
     * Copies every scalar field into a new ListaDivulgacao and converts each product model in
     * order. The returned object has its own product list, so adding to it does not change this
     * model's list.
     */
    public ListaDivulgacao toListaDivulgacao() {

        ListaDivulgacao listaDivulgacao = new ListaDivulgacao();
        listaDivulgacao.setCodListaDivulgacao(codListaDivulgacao);
        listaDivulgacao.setCodRca(codRca);
        listaDivulgacao.setNome(nome);
        listaDivulgacao.setDescricao(descricao);
        listaDivulgacao.setCor(cor);
        listaDivulgacao.setAtivo(ativo);
        listaDivulgacao.setDataCriacao(dataCriacao);
        listaDivulgacao.setDataCriacao(dataCriacao);
        listaDivulgacao.setDataAtualizacao(dataAtualizacao);
        listaDivulgacao.setDataSincronizacao(dataSincronizacao);
        listaDivulgacao.setCodPrazoPag(codPrazoPag);
        listaDivulgacao.setCodTabelaPreco(codTabelaPreco);
        listaDivulgacao.setCodFilial(codFilial);

        // The list is set before the null check. A model whose produtos is null therefore converts
        // to an object with an empty list rather than a null one.
        listaDivulgacao.setProdutos(new ArrayList<>());
        if (produtos != null) {
            for (ListaDivulgacaoProdutoModel produto : produtos) {
                listaDivulgacao.getProdutos().add(produto.toListaDivulgacaoProduto());
            }
        }

        return listaDivulgacao;
    }

    /**
     * Dereferences listaDivulgacao at once, so it must not be null. Scalars are always
     * overwritten, including with nulls from the source.
     */
    public ListaDivulgacaoModel fromListaDivulgacaoConfig(ListaDivulgacao listaDivulgacao) {
        setCodListaDivulgacao(listaDivulgacao.getCodListaDivulgacao());
        setCodRca(listaDivulgacao.getCodRca());
        setNome(listaDivulgacao.getNome());
        setDescricao(listaDivulgacao.getDescricao());
        setCor(listaDivulgacao.getCor());
        setAtivo(listaDivulgacao.isAtivo());
        setDataCriacao(listaDivulgacao.getDataCriacao());
        setDataAtualizacao(listaDivulgacao.getDataAtualizacao());
        setDataSincronizacao(listaDivulgacao.getDataSincronizacao());
        setCodPrazoPag(listaDivulgacao.getCodPrazoPag());
        setCodTabelaPreco(listaDivulgacao.getCodTabelaPreco());
        setCodFilial(listaDivulgacao.getCodFilial());


        // When the source has no product list, the model keeps whatever produtos it already held
        // instead of clearing it.
        if (listaDivulgacao.getProdutos() != null) {
            // Assigns a new list rather than clearing the old one. Any list handed in earlier
            // through setProdutos is left unchanged.
            produtos = new ArrayList<>();
            for (ListaDivulgacaoProduto produto : listaDivulgacao.getProdutos()) {
                ListaDivulgacaoProdutoModel p = new ListaDivulgacaoProdutoModel();
                p.fromListaDivulgacaoProduto(produto);
                produtos.add(p);
            }
        }
        return this;
    }

    public String getCodListaDivulgacao() {
        return codListaDivulgacao;
    }

    public void setCodListaDivulgacao(String codListaDivulgacao) {
        this.codListaDivulgacao = codListaDivulgacao;
    }

    public String getCodRca() {
        return codRca;
    }

    public void setCodRca(String codRca) {
        this.codRca = codRca;
    }

    public String getNome() {
        return nome;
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

    public Date getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(Date dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public Date getDataAtualizacao() {
        return dataAtualizacao;
    }

    public void setDataAtualizacao(Date dataAtualizacao) {
        this.dataAtualizacao = dataAtualizacao;
    }

    public Date getDataSincronizacao() {
        return dataSincronizacao;
    }

    public void setDataSincronizacao(Date dataSincronizacao) {
        this.dataSincronizacao = dataSincronizacao;
    }

    public String getCodPrazoPag() {
        return codPrazoPag;
    }

    public void setCodPrazoPag(String codPrazoPag) {
        this.codPrazoPag = codPrazoPag;
    }

    public String getCodTabelaPreco() {
        return codTabelaPreco;
    }

    public void setCodTabelaPreco(String codTabelaPreco) {
        this.codTabelaPreco = codTabelaPreco;
    }

    public String getCodFilial() {
        return codFilial;
    }

    public void setCodFilial(String codFilial) {
        this.codFilial = codFilial;
    }

    public List<ListaDivulgacaoProdutoModel> getProdutos() {
        return produtos;
    }

    /**
     * Stores the given reference as is, null included. toListaDivulgacao treats null as no
     * products.
     */
    public void setProdutos(List<ListaDivulgacaoProdutoModel> produtos) {
        this.produtos = produtos;
    }

    @Override
    public String toString() {
        // Leaves out codPrazoPag, codTabelaPreco and codFilial. produtos is printed through each
        // element's toString, which ListaDivulgacaoProdutoModel does not override.
        return "ListaDivulgacaoModel{" +
                "codListaDivulgacao='" + codListaDivulgacao + '\'' +
                ", codRca='" + codRca + '\'' +
                ", nome='" + nome + '\'' +
                ", descricao='" + descricao + '\'' +
                ", cor='" + cor + '\'' +
                ", ativo=" + ativo +
                ", dataCriacao=" + dataCriacao +
                ", dataAtualizacao=" + dataAtualizacao +
                ", dataSincronizacao=" + dataSincronizacao +
                ", produtos=" + produtos +
                '}';
    }
}
