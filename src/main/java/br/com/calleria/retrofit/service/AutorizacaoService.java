/*
 * Declares the Retrofit endpoints for authorizations: two POST calls that create an authorization
 * for a client or for a product, and one that checks authorization for orders. Each method returns
 * an unstarted Call, and the request model is serialized into the body by the Retrofit converter.
 * The caller runs the Call once with execute() or enqueue(), or clones it to run it again.
 */
package br.com.calleria.retrofit.service;

import br.com.calleria.dto.retrofit.dto.post.RequestAutorizacaoClientePOSTModels;
import br.com.calleria.dto.retrofit.dto.post.RequestAutorizacaoProdutoPOSTModels;
import br.com.calleria.dto.retrofit.dto.post.RequestPedidosAutorizacaoPOSTModels;
import br.com.calleria.dto.retrofit.dto.response.ResponseVerificarAutorizacaoModels;
import br.com.calleria.dto.retrofit.dto.response.RetornoBase;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AutorizacaoService {
    @POST("Autorizacao/CriarAutorizacaoClienteAsync")
    Call<RetornoBase> CriarAutorizacaoClienteAsync(@Body RequestAutorizacaoClientePOSTModels requestAutorizacaoClientePOSTModels);

    @POST("Autorizacao/CriarAutorizacaoProdutoAsync")
    Call<RetornoBase> CriarAutorizacaoProdutoAsync(@Body RequestAutorizacaoProdutoPOSTModels requestAutorizacaoProdutoPOSTModels);

    /**
     * Unlike the two create calls, which return the generic RetornoBase, this check maps its reply
     * to a dedicated response model.
     */
    @POST("Autorizacao/VerificarAutorizacaoAsync")
    Call<ResponseVerificarAutorizacaoModels> VerificarAutorizacaoAsync(@Body RequestPedidosAutorizacaoPOSTModels requestPedidosAutorizacaoPOSTModels);
}
