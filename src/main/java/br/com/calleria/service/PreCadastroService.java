/*
 * Declares a Retrofit GET to precadastro/retornarClienteSeExistir that decodes a
 * PreCadastroExisteBase.
 */
package br.com.calleria.service;

import br.com.calleria.bo.PreCadastroExisteBase;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PreCadastroService {
    @GET("precadastro/retornarClienteSeExistir")
    Call<PreCadastroExisteBase> retornarClienteSeExistir(@Query("cnpjCpf") String cnpjCpf );
}
