/*
 * Holds an insert response: a status string plus the stored list record, with plain accessors.
 */
package br.com.calleria.dto.retrofit.dto.response;

import br.com.calleria.dto.retrofit.dto.ListaDivulgacaoModel;

public class ListaDivulgacaoInsertRetorno {
    private String Retorno;
    private ListaDivulgacaoModel ListaDivulgacao;

    public String getRetorno() {
        return Retorno;
    }

    public void setRetorno(String retorno) {
        this.Retorno = retorno;
    }

    public ListaDivulgacaoModel getListaDivulgacao() {
        return ListaDivulgacao;
    }

    public void setListaDivulgacao(ListaDivulgacaoModel listaDivulgacao) {
        this.ListaDivulgacao = listaDivulgacao;
    }

    /**
     * Concatenates both fields, with ListaDivulgacao contributing its own toString. A null field
     * prints as "null".
     */
    @Override
    public String toString() {
        return "ListaDivulgacaoInsertRetorno{" + "Retorno='" + Retorno + '\'' + ", ListaDivulgacao=" + ListaDivulgacao + '}';
    }
}
