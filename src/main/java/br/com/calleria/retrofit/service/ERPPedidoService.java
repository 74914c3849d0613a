/*
 * Retrofit calls that refresh or cancel one order, identified by seller code and order number in
 * the query string; both map the reply to PedidoModels.
 */
package br.com.calleria.retrofit.service;

import br.com.calleria.dto.retrofit.dto.PedidoModels;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ERPPedidoService {

    @GET("erppedido/atualizarpedido")
    Call<PedidoModels> atualizarpedido(@Query("CodigoRCA") String codigoRCA, @Query("NumeroPedido") String numeroPedido);

    @POST("erppedido/cancelarpedido")
    Call<PedidoModels> cancelarPedido(@Query("CodigoRCA") String codigoRCA, @Query("NumeroPedido") String numeroPedido);
}
