/*
 * Retrofit endpoint that uploads a batch of location log entries in one POST, with the whole list
 * serialized as the request body.
 */
package br.com.calleria.retrofit.service;

import br.com.calleria.dto.GeoLocalizacaoLogBase;
import br.com.calleria.dto.retrofit.dto.response.RetornoBase;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GeoLocalizacaoService {

    @POST("geolocalizacao/GravarGeoLocalizacaoLog")
    Call<RetornoBase> setGravarGeoLocalizacaoLog(@Body ArrayList<GeoLocalizacaoLogBase> geoLocalizacaoLogs);

}
