/*
 * Bundles a client-authorization payload with a token into one request object. The class has no
 * getters or setters, so both references stay as passed to the constructor.
 */
package br.com.calleria.dto.retrofit.dto.post;

import br.com.calleria.dto.retrofit.dto.RequestAutorizacaoClienteModels;
import br.com.calleria.dto.retrofit.dto.RequestTokenModels;

public class RequestAutorizacaoClientePOSTModels {
    private RequestAutorizacaoClienteModels obj;
    private RequestTokenModels token;

    public RequestAutorizacaoClientePOSTModels(RequestAutorizacaoClienteModels obj, RequestTokenModels token) {
        this.obj = obj;
        this.token = token;
    }
}
