/*
 * Retrofit lookup of boletos filtered by client, seller and order number, given as query
 * parameters; the reply is a list of PEBoletoBase.
 */
package br.com.calleria.retrofit.service;

import br.com.calleria.dto.retrofit.dto.PEBoletoBase;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PEBoletoService {

    @GET("peboleto/busca")
    Call<ArrayList<PEBoletoBase>> getBoletos(@Query("CodigoCliente") String codigoCliente, @Query("CodigoRCA") String codigoRca, @Query("NumeroPedido") String numeroPedido);
}
