/*
 * Declares a Retrofit POST that uploads a batch of GeoLocalizacaoLogBase entries and decodes a
 * RetornoBase reply.
 */
package br.com.calleria.service;

import br.com.calleria.dao.RetornoBase;
import br.com.calleria.dto.GeoLocalizacaoLogBase;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GeoLocalizacaoService {
    @POST("geolocalizacao/GravarGeoLocalizacaoLog")
    Call<RetornoBase> setGravarGeoLocalizacaoLog (@Body ArrayList<GeoLocalizacaoLogBase> geolocalizacaolog);
}
