/*
 * Holds a list response: a status string and the returned list records.
 */
package br.com.calleria.dto.retrofit.dto.response;

import br.com.calleria.dto.retrofit.dto.ListaDivulgacaoModel;

import java.util.ArrayList;
import java.util.List;

public class ListaDivulgacaoListRetorno {
    private String Retorno;
    /**
     * Starts as an empty ArrayList, so getLista is non-null until setLista or deserialization
     * assigns null. getLista returns the live list, not a copy.
     */
    private List<ListaDivulgacaoModel> Lista = new ArrayList<>();

    public String getRetorno() {
        return Retorno;
    }

    public void setRetorno(String retorno) {
        Retorno = retorno;
    }

    public List<ListaDivulgacaoModel> getLista() {
        return Lista;
    }

    public void setLista(List<ListaDivulgacaoModel> lista) {
        Lista = lista;
    }

    @Override
    public String toString() {
        return "ListaDivulgacaoListRetorno{" + "Retorno='" + Retorno + '\'' + ", Lista=" + Lista + '}';
    }
}
