/*
 * Bundles a pending-orders authorization query with a token into one request object. Only the
 * constructor assigns the two fields, and nothing in the class reads them.
 */
package br.com.calleria.dto.retrofit.dto.post;

import br.com.calleria.dto.retrofit.dto.RequestPedidosAutorizacaoModels;
import br.com.calleria.dto.retrofit.dto.RequestTokenModels;

public class RequestPedidosAutorizacaoPOSTModels {
    private RequestPedidosAutorizacaoModels obj;
    private RequestTokenModels token;

    public RequestPedidosAutorizacaoPOSTModels(RequestPedidosAutorizacaoModels obj, RequestTokenModels token) {
        this.obj = obj;
        this.token = token;
    }
}
