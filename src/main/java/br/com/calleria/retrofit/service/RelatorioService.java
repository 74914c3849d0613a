/*
 * Retrofit endpoint that posts a generic report model to relatorio/generate and receives the
 * common RetornoBase result.
 */
package br.com.calleria.retrofit.service;

import br.com.calleria.dto.RelatorioGenericPostModel;
import br.com.calleria.dto.retrofit.dto.response.RetornoBase;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RelatorioService {

    @POST("relatorio/generate")
    Call<RetornoBase> gerarRelatorio(@Body RelatorioGenericPostModel data);
}
