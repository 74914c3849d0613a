/*
 * Bundles a product-authorization payload with a token into one request object. Only the
 * constructor touches the two fields, so they stay as passed.
 */
package br.com.calleria.dto.retrofit.dto.post;

import br.com.calleria.dto.retrofit.dto.RequestAutorizacaoProdutoModels;
import br.com.calleria.dto.retrofit.dto.RequestTokenModels;

public class RequestAutorizacaoProdutoPOSTModels {
    private RequestAutorizacaoProdutoModels obj;
    private RequestTokenModels token;

    public RequestAutorizacaoProdutoPOSTModels(RequestAutorizacaoProdutoModels obj, RequestTokenModels token) {
        this.obj = obj;
        this.token = token;
    }
}
