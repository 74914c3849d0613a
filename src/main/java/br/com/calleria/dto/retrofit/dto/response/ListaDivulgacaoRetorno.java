/*
 * Holds a response carrying a status string, an optional code and a ListaDivulgacaoBase record,
 * with constructors for building it directly.
 */
package br.com.calleria.dto.retrofit.dto.response;

import br.com.calleria.dto.ListaDivulgacaoBase;

public class ListaDivulgacaoRetorno {
    private String Retorno;
    private ListaDivulgacaoBase ListaDivulgacao;
    private String Codigo;

    public ListaDivulgacaoRetorno() {
    }

    /**
     * This constructor leaves Codigo null. Use the three-argument constructor or setCodigo when a
     * code is needed.
     */
    public ListaDivulgacaoRetorno(String retorno, ListaDivulgacaoBase listaDivulgacao) {
        Retorno = retorno;
        ListaDivulgacao = listaDivulgacao;
    }

    /**
     * The argument order is retorno, codigo, then the record, which differs from the order in
     * which the fields are declared.
     */
    public ListaDivulgacaoRetorno(String retorno, String codigo, ListaDivulgacaoBase listaDivulgacao) {
        Retorno = retorno;
        Codigo = codigo;
        ListaDivulgacao = listaDivulgacao;
    }

    public String getRetorno() {
        return Retorno;
    }

    public void setRetorno(String retorno) {
        Retorno = retorno;
    }

    public ListaDivulgacaoBase getListaDivulgacao() {
        return ListaDivulgacao;
    }

    public void setListaDivulgacao(ListaDivulgacaoBase listaDivulgacao) {
        ListaDivulgacao = listaDivulgacao;
    }

    public String getCodigo() {
        return Codigo;
    }

    public void setCodigo(String codigo) {
        Codigo = codigo;
    }
}
