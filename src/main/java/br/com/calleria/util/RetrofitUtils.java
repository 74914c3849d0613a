/*
 * Builds Retrofit instances for the sales module and for the online sales API. Every public method
 * creates a new OkHttpClient and a new Retrofit with 60-second timeouts and main-thread callbacks.
 * Each reads its base URL from the parameters at call time, so a changed host applies to the next
 * instance.
 */
package br.com.calleria.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Instâncias Retrofit dos serviços: módulo de vendas da empresa (http://host:porta/vendas/) e
 * web API de vendas online (HostComunicacaoModuloVendasOnline).
 */
public class RetrofitUtils {

	private static final int TIMEOUT_SEGUNDOS = 60;

	private static OkHttpClient criarClient() {
		return new OkHttpClient.Builder()
				.connectTimeout(TIMEOUT_SEGUNDOS, TimeUnit.SECONDS)
				.readTimeout(TIMEOUT_SEGUNDOS, TimeUnit.SECONDS)
				.writeTimeout(TIMEOUT_SEGUNDOS, TimeUnit.SECONDS)
				.build();
	}

	/**
	 * Retrofit asks converter factories in the order they were added, so the String factory must
	 * come before Gson for plain-text String bodies to win. For other types it returns null, and
	 * Gson handles them.
	 */
	private static Retrofit criar(String baseUrl, boolean respostaTexto) {
		Retrofit.Builder builder = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(criarClient())
				.callbackExecutor(new Handler(Looper.getMainLooper())::post);
		if (respostaTexto)
			builder.addConverterFactory(new StringConverterFactory());
		builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
		return builder.build();
	}

	private static String normalizarBaseUrl(String url) {
		String base = url == null ? "" : url.trim();
		if (!base.toLowerCase().startsWith("http://") && !base.toLowerCase().startsWith("https://"))
			base = "http://" + base;
		if (!base.endsWith("/"))
			base = base + "/";
		return base;
	}

	/** Módulo de vendas do servidor configurado, respostas JSON. */
	public static Retrofit retrofit() {
		return criar(Utilitarios.getParametros().getHostModuloVendasRetroFit(), false);
	}

	/** Módulo de vendas do servidor informado (ex.: o escolhido na tela de conexão). */
	public static Retrofit retrofit(String servidor) {
		return criar(Utilitarios.getParametros().getHostModuloVendasRetroFit(servidor), false);
	}

	/** Módulo de vendas do servidor configurado, com as respostas String lidas como texto. */
	public static Retrofit retrofitNotJson() {
		return criar(Utilitarios.getParametros().getHostModuloVendasRetroFit(), true);
	}

	/** Web API de vendas online (HostComunicacaoModuloVendasOnline). */
	public static Retrofit retrofitOnline() {
		// Only this host is normalized; the sales module hosts are passed to Retrofit exactly as
		// the parameters return them.
		return criar(normalizarBaseUrl(Utilitarios.getParametros().getHostComunicacaoModuloVendasOnline()), false);
	}

	/**
	 * Converte String de e para o corpo em texto puro; os demais tipos seguem para o Gson.
	 */
	private static final class StringConverterFactory extends Converter.Factory {

		private static final MediaType TEXTO = MediaType.parse("text/plain; charset=UTF-8");

		@Override
		public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
			// Uses an exact class comparison, so only String itself is handled here.
			if (type != String.class)
				return null;
			return new Converter<ResponseBody, String>() {
				@Override
				public String convert(ResponseBody value) throws IOException {
					try {
						return value.string();
					} finally {
						// Closing in finally releases the response body even when reading it
						// fails.
						value.close();
					}
				}
			};
		}

		@Override
		public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
			if (type != String.class)
				return null;
			return new Converter<String, RequestBody>() {
				@Override
				public RequestBody convert(String value) {
					// Every String request body is sent as text/plain in UTF-8, not as a JSON
					// string literal.
					return RequestBody.create(TEXTO, value);
				}
			};
		}

		@Override
		public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
			if (type != String.class)
				return null;
			return new Converter<Object, String>() {
				@Override
				public String convert(Object value) {
					// Applies to String parameters such as those given to @Query or @Path, which
					// are sent through toString.
					return value.toString();
				}
			};
		}
	}
}
