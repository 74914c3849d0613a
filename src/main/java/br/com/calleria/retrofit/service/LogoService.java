/*
 * Retrofit calls to look up the logo version for a company and seller, and to download a file from
 * an arbitrary address.
 */
package br.com.calleria.retrofit.service;

import br.com.calleria.dto.LogoBase;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface LogoService {

    @GET("logo/GetVersaoCorreta")
    Call<LogoBase> GetVersaoCorreta(@Query("CodEmpresa") String codEmpresa, @Query("CodRca") String codRca);

    @GET
    Call<ResponseBody> Download(@Url String url);

}
