/*
 * Retrofit calls for the sales module. Most take the full address through @Url and return the raw
 * reply as a String, while the version lookup uses a fixed path and parses a Gson JsonArray.
 */
package br.com.calleria.retrofit.service;

import com.google.gson.JsonArray;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ModuloVendasService {

    @GET
    Call<String> atualizarEstoque(@Url String url);

    /**
     * A List query repeats the key, so codes a and b become Codigo=a&Codigo=b.
     */
    @GET
    Call<String> atualizarTabelaPreco(@Url String url, @Query("Codigo") List<String> codigo);

    @GET
    Call<String> getCliente(@Url String url);

    /**
     * The order data travels as one query value, so Retrofit URL-encodes the whole JSON text.
     */
    @POST
    Call<String> validarItensPedido(@Url String url, @Query("dados") String json);

    @GET("versao/RetornaRelease")
    Call<JsonArray> getVersao();
}
