/*
 * Retrofit GET that looks up a pre-registered client by cnpjCpf and seller code and maps the reply
 * to PreCadastroExisteBase.
 */
package br.com.calleria.retrofit.service;

import br.com.calleria.bo.PreCadastroExisteBase;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PreCadastroService {

    @GET("precadastro/retornarClienteSeExistir")
    Call<PreCadastroExisteBase> retornarClienteSeExistir(@Query("cnpjCpf") String cnpjCpf, @Query("CodRca") String codRca);

}
