/*
 * Wraps a CNPJ query payload and a token in one request object whose two fields are set only by
 * the constructor.
 */
package br.com.calleria.dto.retrofit.dto.post;

import br.com.calleria.dto.retrofit.dto.RequestCnpjModels;
import br.com.calleria.dto.retrofit.dto.RequestTokenModels;

public class RequestCnpjPOSTModels {
    private RequestCnpjModels obj;
    private RequestTokenModels token;

    public RequestCnpjPOSTModels(RequestCnpjModels obj, RequestTokenModels token) {
        this.obj = obj;
        this.token = token;
    }
}
