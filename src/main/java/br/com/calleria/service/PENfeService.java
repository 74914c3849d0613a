/*
 * Declares a Retrofit GET to penfe/busca that decodes a list of PENfeBase records.
 */
package br.com.calleria.service;

import br.com.calleria.dto.PENfeBase;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PENfeService {
    @GET("penfe/busca")
    Call<ArrayList<PENfeBase>> getNfe(@Query("CodigoCliente") String CodigoCliente,@Query("CodigoRCA") String RCA,@Query("NumeroPedido") String NumeroPedido);
}
