/*
 * Wraps a CEP query payload and a token in one request object whose two fields are set only by the
 * constructor.
 */
package br.com.calleria.dto.retrofit.dto.post;

import br.com.calleria.dto.retrofit.dto.RequestCepModels;
import br.com.calleria.dto.retrofit.dto.RequestTokenModels;

public class RequestCepPOSTModels {
    private RequestCepModels obj;
    private RequestTokenModels token;

    public RequestCepPOSTModels(RequestCepModels obj, RequestTokenModels token) {
        this.obj = obj;
        this.token = token;
    }
}
