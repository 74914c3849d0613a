/*
 * Retrofit endpoint that posts a CNPJ request body to the v3 server path and maps the reply to
 * CnpjModels, although the method name has no v3 suffix.
 */
package br.com.calleria.retrofit.service;

import br.com.calleria.dto.retrofit.dto.post.RequestCnpjPOSTModels;
import br.com.calleria.dto.retrofit.dto.response.CnpjModels;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CnpjService {

    @POST("cnpj/GetDadosEmpresav3")
    Call<CnpjModels> GetDadosEmpresa(@Body RequestCnpjPOSTModels requestCnpjPOSTModels);

}
