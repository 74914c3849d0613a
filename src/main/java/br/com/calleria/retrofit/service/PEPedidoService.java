/*
 * Retrofit lookup of orders filtered by client, seller and order number, given as query
 * parameters; the reply is a list of PEPedidoBase entries.
 */
package br.com.calleria.retrofit.service;

import br.com.calleria.dto.retrofit.dto.PEPedidoBase;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PEPedidoService {

    @GET("pepedido/busca")
    Call<ArrayList<PEPedidoBase>> getPedido(@Query("CodigoCliente") String codigoCliente, @Query("CodigoRCA") String codigoRca, @Query("NumeroPedido") String numeroPedido);

}
