/*
 * Wraps one blocking Retrofit call and turns every outcome into an AtualizacaoClienteRetorno, so
 * callers check the result object instead of catching exceptions. The server address given to the
 * constructor picks the endpoint for every call.
 */
package br.com.calleria.service;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.retrofit.dto.response.AtualizacaoClienteRetorno;
import br.com.calleria.retrofit.service.IMoClienteService;
import br.com.calleria.util.ExceptionLogger;
import br.com.calleria.util.RetrofitUtils;

import java.io.IOException;

import retrofit2.Response;

/**
 * Client calls to the sales module of the given server (http://servidor:porta/vendas/).
 */
public class ClienteService {

	private final BancoDeDados banco;
	/**
	 * Base address handed to RetrofitUtils on each call; it is not checked here.
	 */
	private final String servidor;

	public ClienteService(BancoDeDados banco, String servidor) {
		this.banco = banco;
		this.servidor = servidor;
	}

	/**
	 * Sends a client's contact update (MoCliente/AtualizarDadosCliente) and waits for the reply,
	 * so it must run off the UI thread. An HTTP error, an empty reply or a communication failure
	 * comes back as a failed result with its message; it never returns null.
	 */
	public AtualizacaoClienteRetorno atualizarDadosCliente(String codRca, String numeroAtualizacao, String codCliente, String tipo,
			String telefoneAnterior, String telefoneAtualizado, String celularAnterior, String celularAtualizado,
			String emailAnterior, String emailAtualizado) {
		// A new service proxy is created on every call from the stored server address.
		IMoClienteService service = RetrofitUtils.retrofit(servidor).create(IMoClienteService.class);
		try {
			// datahora is not sent: a null field is left out of the form.
			Response<AtualizacaoClienteRetorno> response = service.atualizarDadosCliente(codRca, numeroAtualizacao, codCliente, tipo,
					telefoneAnterior, telefoneAtualizado, celularAnterior, celularAtualizado, emailAnterior, emailAtualizado, null).execute();
			// Both checks are needed: a 2xx reply with no body counts as a failure, just like a
			// 4xx or 5xx reply.
			if (response.isSuccessful() && response.body() != null) {
				return response.body();
			}
			return new AtualizacaoClienteRetorno(false, "Erro na resposta do servidor");
		} catch (IOException e) {
			// Only IOException is caught; any other exception thrown by the call reaches the
			// caller.
			ExceptionLogger.salvar("AtualizacaoClienteRetorno", e);
			return new AtualizacaoClienteRetorno(false, "Erro de comunicação: " + e.getMessage());
		}
	}
}
