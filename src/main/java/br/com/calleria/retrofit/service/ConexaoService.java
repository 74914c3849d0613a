/*
 * Retrofit multipart uploads that send one file part per call. All descriptive metadata goes in
 * URL query parameters rather than in the multipart body, and both calls return the generic
 * RetornoBase.
 */
package br.com.calleria.retrofit.service;

import br.com.calleria.dto.retrofit.dto.response.RetornoBase;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ConexaoService {

    @Multipart
    @POST("conexao/gravarAnexo")
    Call<RetornoBase> gravarAnexo(@Query("CodigoRCA") String codigoRCA, @Part MultipartBody.Part body
            , @Query("TipoTransacao") String tipoTransacao, @Query("CodTransacao") String codTransacao, @Query("CodCampo") String codCampo
            , @Query("arquivo") String arquivo, @Query("DataHora") String dataHora);

    /**
     * The query keys are sent exactly as written here, not taken from the Java parameter names.
     * The int sequence number is sent as decimal text.
     */
    @Multipart
    @POST("conexao/gravarCaptura")
    Call<RetornoBase> gravarCaptura(@Query("CodigoRCA") String codigoRCA, @Part MultipartBody.Part body
            , @Query("Registro") String registro, @Query("Imagem") String imagem, @Query("Sequecial") int sequencial
            , @Query("Tipo") String tipo, @Query("DataHora") String data, @Query("NumeroCheckIn") String numeroCheckIn);

}
