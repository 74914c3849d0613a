/*
 * Offers one static fire-and-forget upload. The caller learns the outcome only through the two
 * Runnables, and exactly one of them runs per call.
 */
package br.com.calleria.service;

import br.com.calleria.dto.GeoLocalizacaoLogBase;
import br.com.calleria.dto.retrofit.dto.response.RetornoBase;
import br.com.calleria.retrofit.service.GeoLocalizacaoService;
import br.com.calleria.util.RetrofitUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Geolocation calls to the sales module of the given server (http://servidor:porta/vendas/).
 */
public class GeolocalizacaoService {

	/**
	 * Sends the GPS log rows in one request (geolocalizacao/GravarGeoLocalizacaoLog), without
	 * waiting. aoGravar runs when the server took them (HTTP success and a code other than "-1");
	 * aoFalhar runs on any other reply or a communication failure.
	 */
	public static void gravarGeolocalizacaoLogOnline(ArrayList<GeoLocalizacaoLogBase> logs, String servidor, final Runnable aoGravar, final Runnable aoFalhar) {
		// The proxy is built per call from the given server address; nothing is kept between
		// uploads.
		GeoLocalizacaoService service = RetrofitUtils.retrofit(servidor).create(GeoLocalizacaoService.class);

		service.setGravarGeoLocalizacaoLog(logs).enqueue(new Callback<RetornoBase>() {
			@Override
			public void onResponse(Call<RetornoBase> call, Response<RetornoBase> response) {
				// Only the exact text "-1" counts as a rejection. Code "0" runs aoGravar, code
				// "-1" runs aoFalhar, and a null code still runs aoGravar.
				if (response.isSuccessful() && response.body() != null && !"-1".equals(response.body().getCodigo())) {
					aoGravar.run();
				} else {
					aoFalhar.run();
				}
			}

			@Override
			public void onFailure(Call<RetornoBase> call, Throwable t) {
				// Network errors and failures to read the reply both end here.
				aoFalhar.run();
			}
		});
	}
}
