/*
 * Declares a Retrofit GET to pepedido/busca that decodes a list of PEPedidoBase records.
 */
package br.com.calleria.service;

import br.com.calleria.dto.PEPedidoBase;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PEPedidoService {
    @GET("pepedido/busca")
    Call<ArrayList<PEPedidoBase>> getPedido(@Query("CodigoCliente") String CodigoCliente,@Query("CodigoRCA") String RCA,@Query("NumeroPedido") String NumeroPedido);
}
