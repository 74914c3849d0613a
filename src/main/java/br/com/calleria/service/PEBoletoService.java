/*
 * Declares a Retrofit GET to peboleto/busca that decodes a list of PEBoletoBase records.
 */
package br.com.calleria.service;

import br.com.calleria.dto.PEBoletoBase;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PEBoletoService {
    @GET("peboleto/busca")
    Call<ArrayList<PEBoletoBase>> getBoletos(@Query("CodigoCliente") String CodigoCliente,@Query("CodigoRCA") String RCA,@Query("NumeroPedido") String NumeroPedido);

}
