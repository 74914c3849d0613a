/*
 * Builds price-table rows for the products of one promotion list. The constructor loads three
 * default payment terms, their encargos percentages and the default return percentage from the
 * parameters. getProdutosFiltro reloads them, resolves the list's payment term, branch and table
 * (or the defaults), and queries the products through Produtos.getFrmTabelaPreco. It then converts
 * the cursor into ProdutosTabelaPrecos rows. Any failure yields an empty list instead of an
 * exception.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao.command;

import android.database.Cursor;

import br.com.calleria.bo.ListaDivulgacao;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.ProdutosTabelaPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.enumerator.Acao;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;

public class TabelasPrecosCommand  {

    private BancoDeDados banco;

    private ListaDivulgacao listaDivulgacao;

    /**
     * May be null when the configured code matches no term; the matching percentage is then 0.
     */
    private PrazoPagBase prazosPagBase1, prazosPagBase2, prazosPagBase3;

    private double percentualEncargos1 = 0, percentualEncargos2 = 0, percentualEncargos3 = 0;

    /**
     * Default return percentage from the parameters, passed unchanged to the price query.
     */
    private double opRetorno = 0;

    public TabelasPrecosCommand(BancoDeDados banco, ListaDivulgacao listaDivulgacao) {
        this.banco = banco;
        this.listaDivulgacao = listaDivulgacao;
        this.setParametros();
    }

    private void setParametros() {
        prazosPagBase1 = PrazosPag.getByCodigo(banco, Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco1());
        prazosPagBase2 = PrazosPag.getByCodigo(banco, Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco2());
        prazosPagBase3 = PrazosPag.getByCodigo(banco, Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco3());
        // A missing term contributes 0.0, so the query always receives a number for each of the
        // three columns.
        percentualEncargos1 = prazosPagBase1 != null ? prazosPagBase1.getEncargos() : 0.0;
        percentualEncargos2 = prazosPagBase2 != null ? prazosPagBase2.getEncargos() : 0.0;
        percentualEncargos3 = prazosPagBase3 != null ? prazosPagBase3.getEncargos() : 0.0;
        opRetorno = Utilitarios.getParametros().getPercentualDefaultRetorno();

    }

    public ArrayList<ProdutosTabelaPrecos> getProdutosFiltro(String filtro, final Acao acao) {

        ArrayList<ProdutosTabelaPrecos> lista = new ArrayList<ProdutosTabelaPrecos>();

        try {

            // Reloads on every call, so parameter changes since construction apply here; it also
            // overwrites any term set through the setters, which never recalculate the percentages
            // themselves.
            setParametros();

            Produtos produtos = new Produtos(banco);

            String codPrazoPag = listaDivulgacao.getCodPrazoPagOrDefault();
            String codFilial = listaDivulgacao.getCodFilialOrDefault();
            String codTabela = listaDivulgacao.getCodTabelaOrDefault();

            // If this code matches no term, prazoPagBase.getEncargos() below throws and the catch
            // returns the empty list.
            PrazoPagBase prazoPagBase = PrazosPag.getByCodigo(banco, codPrazoPag);

            // The term's encargos and price column select how prices are computed, and the result
            // is limited to the list's own product codes plus the text filter.
            Cursor crsConsulta = produtos.getFrmTabelaPreco(
                    codTabela,
                    "EXIBIR TODOS OS PRODUTOS",
                    prazoPagBase.getEncargos(),
                    percentualEncargos1,
                    percentualEncargos2,
                    percentualEncargos3,
                    opRetorno,
                    prazoPagBase.getColunaPreco(),
                    codFilial,
                    filtro,
                    null,
                    listaDivulgacao.getListaCodProdutos()
            );

            // Whether stock is taken into account when building the rows comes from the parameters
            // on each call.
            lista = new ProdutosTabelaPrecos().totLista(crsConsulta, Utilitarios.getParametros().isListaDivulgacaoConsideraEstoque());


        } catch (Exception e) {
            // lista is only reassigned after the query and conversion succeed, so any failure
            // returns the empty list created above.
            e.printStackTrace();
        }

        return lista;

    }


    /**
     * Returns the term loaded by the last setParametros call or set through its setter, possibly
     * null.
     */
    public PrazoPagBase getPrazosPagBase1() {
        return prazosPagBase1;
    }

    public void setPrazosPagBase1(PrazoPagBase prazosPagBase1) {
        this.prazosPagBase1 = prazosPagBase1;
    }

    public PrazoPagBase getPrazosPagBase2() {
        return prazosPagBase2;
    }

    public void setPrazosPagBase2(PrazoPagBase prazosPagBase2) {
        this.prazosPagBase2 = prazosPagBase2;
    }

    public PrazoPagBase getPrazosPagBase3() {
        return prazosPagBase3;
    }

    public void setPrazosPagBase3(PrazoPagBase prazosPagBase3) {
        this.prazosPagBase3 = prazosPagBase3;
    }

}
