/*
 * Retrofit calls for client data: one reads balance and restriction information, and one submits a
 * contact-data update. The read passes its codes as query parameters. The update sends a
 * form-encoded body that holds both the previous and the updated values.
 */
package br.com.calleria.retrofit.service;

import br.com.calleria.dto.retrofit.dto.response.AtualizacaoClienteRetorno;
import br.com.calleria.dto.retrofit.dto.response.ClienteSaldoRestricaoModels;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IMoClienteService {

    /**
     * The trailing slash is part of the request path, and both codes are appended to it as query
     * parameters.
     */
    @POST("MoCliente/GetSaldoRestricao/")
    Call<ClienteSaldoRestricaoModels> getSaldoRestricao(@Query("CodCliente") String codCliente, @Query("CodRca") String codRca);

    @FormUrlEncoded
    @POST("MoCliente/AtualizarDadosCliente")
    Call<AtualizacaoClienteRetorno> atualizarDadosCliente(@Field("codRca") String codRca, @Field("numeroAtualizacao") String numeroAtualizacao
            , @Field("codCliente") String codCliente, @Field("tipo") String tipo, @Field("telefoneAnterior") String telefoneAnterior
            , @Field("telefoneAtualizado") String telefoneAtualizado, @Field("celularAnterior") String celularAnterior
            , @Field("celularAtualizado") String celularAtualizado, @Field("emailAnterior") String emailAnterior
            , @Field("emailAtualizado") String emailAtualizado, @Field("datahora") String datahora);
}
