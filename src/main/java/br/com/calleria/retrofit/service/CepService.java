/*
 * Retrofit endpoint that posts a RequestCepPOSTModels body to cep/GetDadosCep and maps the reply
 * to CepModels.
 */
package br.com.calleria.retrofit.service;

import br.com.calleria.dto.retrofit.dto.post.RequestCepPOSTModels;
import br.com.calleria.dto.retrofit.dto.response.CepModels;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CepService {

    @POST("cep/GetDadosCep")
    Call<CepModels> GetDadosCep(@Body RequestCepPOSTModels requestCepPOSTModels);

}
