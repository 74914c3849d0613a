/*
 * Retrofit lookup of NF-e records filtered by client, seller and order number, given as query
 * parameters; the reply is a list of PENfeBase.
 */
package br.com.calleria.retrofit.service;

import br.com.calleria.dto.retrofit.dto.PENfeBase;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PENfeService {

    @GET("penfe/busca")
    Call<ArrayList<PENfeBase>> getNfe(@Query("CodigoCliente") String codigoCliente, @Query("CodigoRCA") String codigoRca, @Query("NumeroPedido") String numeroPedido);
}
