/*
 * Declares a Retrofit GET to erppedido/atualizarPedido that decodes one PedidoBase from the
 * response.
 */
package br.com.calleria.service;

import br.com.calleria.dto.PedidoBase;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ERPPedidoService {
    @GET("erppedido/atualizarPedido")
    Call<PedidoBase> getPedido(@Query("CodigoRCA") String RCA,@Query("NumeroPedido") String NumeroPedido);
}
