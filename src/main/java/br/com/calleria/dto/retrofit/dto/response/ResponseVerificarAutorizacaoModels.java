/*
 * Holds an authorization check response that splits orders into pending, authorized and rejected
 * lists, plus a Retorno status. getLista merges the three for callers that want one sequence.
 */
package br.com.calleria.dto.retrofit.dto.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResponseVerificarAutorizacaoModels {
    @SerializedName("ListaPendentes")
    private List<PedidosAutorizacaoModels> ListaPendentes;
    @SerializedName("ListaAutorizadas")
    private List<PedidosAutorizacaoModels> ListaAutorizadas;
    @SerializedName("ListaRejeitadas")
    private List<PedidosAutorizacaoModels> ListaRejeitadas;
    @SerializedName("Retorno")
    private RetornoBase Retorno;

    public RetornoBase getRetorno() {
        return Retorno;
    }

    public List<PedidosAutorizacaoModels> getListaPendentes() {
        return ListaPendentes;
    }

    public List<PedidosAutorizacaoModels> getListaAutorizadas() {
        return ListaAutorizadas;
    }

    public List<PedidosAutorizacaoModels> getListaRejeitadas() {
        return ListaRejeitadas;
    }

    /**
     * Builds a new ArrayList on each call, appending pending, then authorized, then rejected
     * entries, and skipping any null list. For example, 2 pending, null authorized and 1 rejected
     * give 3 items, with the pending ones first. Entries are shared rather than copied, duplicates
     * are kept, and changing the result does not change the fields.
     */
    public List<PedidosAutorizacaoModels> getLista() {
        List<PedidosAutorizacaoModels> list = new ArrayList<>();

        if (ListaPendentes != null) list.addAll(ListaPendentes);

        if (ListaAutorizadas != null) list.addAll(ListaAutorizadas);

        if (ListaRejeitadas != null) list.addAll(ListaRejeitadas);

        return list;
    }

    public void setListaPendentes(List<PedidosAutorizacaoModels> listaPendentes) {
        this.ListaPendentes = listaPendentes;
    }

    public void setListaAutorizadas(List<PedidosAutorizacaoModels> listaAutorizadas) {
        this.ListaAutorizadas = listaAutorizadas;
    }

    public void setListaRejeitadas(List<PedidosAutorizacaoModels> listaRejeitadas) {
        this.ListaRejeitadas = listaRejeitadas;
    }

    public void setRetorno(RetornoBase retorno) {
        this.Retorno = retorno;
    }
}
