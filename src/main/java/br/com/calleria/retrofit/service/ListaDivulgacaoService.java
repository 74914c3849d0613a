/*
 * Retrofit calls that keep the seller's distribution lists in step with the server. They push
 * local lists, pull server lists, read the last sync marker, edit or delete single lists and ask
 * for a PDF. Calls scoped to a seller carry codRca in the query, while single-list edits send the
 * whole model as the body.
 */
package br.com.calleria.retrofit.service;

import br.com.calleria.dto.ListaDivulgacaoBase;
import br.com.calleria.dto.retrofit.dto.ListaDivulgacaoModel;
import br.com.calleria.dto.retrofit.dto.response.ListaDivulgacaoLastSyncRetorno;
import br.com.calleria.dto.retrofit.dto.response.ListaDivulgacaoListRetorno;
import br.com.calleria.dto.retrofit.dto.response.ListaDivulgacaoRetorno;
import br.com.calleria.dto.retrofit.dto.response.RetornoBase;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ListaDivulgacaoService {

    /**
     * Sends the local lists as the body and receives a list result in reply, so one round trip
     * both uploads and returns lists.
     */
    @POST("ListaDivulgacao/sync")
    Call<ListaDivulgacaoListRetorno> sync(@Query("codRca") String codRca, @Body List<ListaDivulgacaoModel> lista);

    /**
     * Same shape as sync but a separate server path, so the server can treat a client-side push
     * differently.
     */
    @POST("ListaDivulgacao/syncclient")
    Call<ListaDivulgacaoListRetorno> syncClient(@Query("codRca") String codRca, @Body List<ListaDivulgacaoModel> lista);

    /**
     * GET with only the seller code, so it pulls lists without uploading anything.
     */
    @GET("ListaDivulgacao/syncserver")
    Call<ListaDivulgacaoListRetorno> syncServer(@Query("codRca") String codRca);

    /**
     * Deletion is a POST carrying the full model, not an HTTP DELETE.
     */
    @POST("ListaDivulgacao/delete")
    Call<RetornoBase> remove(@Body ListaDivulgacaoBase model);

    /**
     * One endpoint serves both insert and update; the returned ListaDivulgacaoRetorno carries the
     * resulting list.
     */
    @POST("ListaDivulgacao/InsertOrUpdate")
    Call<ListaDivulgacaoRetorno> insertOrUpdate(@Body ListaDivulgacaoBase model);

    @POST("ListaDivulgacao/GeneratePDF")
    Call<RetornoBase> GeneratePDF(@Query("codRca") String codRca, @Query("codListaDivulgacao") String codListaDivulgacao);

    /**
     * The path casing is sent as written here.
     */
    @GET("ListaDivulgacao/Lastsync")
    Call<ListaDivulgacaoLastSyncRetorno> lastSync(@Query("codRca") String codRca);
}
