/*
 * Declares a Retrofit GET request that returns a PedidoBase for an RCA code and order number.
 */
package br.com.calleria.service;

import br.com.calleria.dto.PedidoBase;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PedidoService {

    /**
     * The Call does nothing until it is executed or enqueued.
     */
    @GET("pedidos/atualizarPedido")
    Call<PedidoBase> getPedido(@Query("CodigoRCA") String codRca, @Query("NumeroPedido") String numPedido);
}
