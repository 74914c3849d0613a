/*
 * Sends one order (numeroPedido) to the company server as an AsyncTask. doInBackground logs and
 * validates the connection through WsFV, and only for statuses 1 or 6 does conectar open a Cliente
 * session. That session uploads the generated files from the EXP folder, runs the server methods
 * EIMPFILE and EDIRFILE, downloads the files listed in DIR.txt and hands them to
 * verificarArquivos. Every step is reported through atualizarEdtAndamento and
 * atualizarPbAndamento, which post to the given Handler so the list and progress bar are touched
 * on its thread. Error details gathered there go back through confirmaLogConexao and decide how
 * onPostExecute starts the resend timer.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoEnvio;
import br.com.calleria.bo.ConfiguracoesConexao;
import br.com.calleria.bo.Parametros;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.conexao.FrmEnviarPedido;
import br.com.calleria.widget.WidgetListConexao;
import br.com.calleria.widget.WidgetProgressDialog;

import com.quarorel.syncrealtime.Cliente;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Like any AsyncTask an instance runs once; doInBackground returns "true", "false" or "update",
 * but onPostExecute ignores that value and reads houveErroDuranteConexao instead.
 */
public class ConexaoEnvioPedidoDireto extends AsyncTask<String, Void, String> {

	private BancoDeDados banco;
	private Handler handler;
	private WidgetListConexao listConexao;
	private ConfiguracoesConexao configuracoes;
	private Activity context;
	private BufferedReader bf;
	private LinearLayout llytBtns;
	private String numeroPedido;
	private String msgErro = "";
	/**
	 * Log id taken from element 4 of the logarConexao result; stays -1 until doInBackground sets
	 * it.
	 */
	private int idLogConexao = -1;
	/**
	 * 1 when validarConexao returned 1 or 9, otherwise 0; sent with each log confirmation.
	 */
	private int conexaoValida = 0;
	/**
	 * Set to 1 once conectar returns anything other than 1.
	 */
	private int conexaoSucesso = 0;
	private String acaoAnterior;
	private String ultimaAcaoAntesErro = "";
	private String tituloErro;
	/**
	 * Set by any status-2 progress update; onPostExecute passes its negation to
	 * iniciarTimerReenviar.
	 */
	private boolean houveErroDuranteConexao = false;
	/**
	 * Host used for both validation and the Cliente connection: the configured server, replaced by
	 * the on-line communication host parameter when that is non-null and non-empty.
	 */
	String servidor;

	private String[] resultadoLogar;
	private ProgressBar pbAndamento;

	public ConexaoEnvioPedidoDireto(BancoDeDados banco, Handler handler,
			WidgetListConexao listConexao, String numeroPedido,
			Activity context, ProgressBar pbAndamento, LinearLayout llytBtns) {
		this.banco = banco;
		Parametros parametros = new Parametros(banco);
		parametros.carregarParametros(false);

		configuracoes = new ConfiguracoesConexao(banco);
		configuracoes.carregarConfiguracoes();
		servidor = configuracoes.getServidor();
		if (Utilitarios.getParametros().getHostComunicacaoOnLine() != null
				&& !Utilitarios.getParametros().getHostComunicacaoOnLine()
						.equals("")) {
			servidor = Utilitarios.getParametros()
					.getHostComunicacaoOnLine();
		}
		this.handler = handler;
		this.listConexao = listConexao;
		this.numeroPedido = numeroPedido;
		this.context = context;
		this.pbAndamento = pbAndamento;
		this.llytBtns = llytBtns;
		// Posted through the handler, so the bar gets max 10 and progress 0 on the handler's
		// thread; 10 equals the number of atualizarPbAndamento calls on a fully successful
		// conectar run.
		resetPbAndamento();
	}

	@Override
	protected void onPostExecute(String result) {
		// The button row is shown again whatever the outcome.
		if (llytBtns != null) {
			llytBtns.setVisibility(View.VISIBLE);
		}
		// The timer is started only when the activity is a FrmEnviarPedido that is neither
		// finishing nor destroyed; true is passed when no step reported status 2.
		if (context instanceof FrmEnviarPedido
				&& !context.isFinishing() && !context.isDestroyed())
			((FrmEnviarPedido) context)
					.iniciarTimerReenviar(!houveErroDuranteConexao);
	}

	@Override
	protected String doInBackground(String... values) {
		// Parameters and connection settings are reloaded on the worker thread before the server
		// is contacted.
		Parametros parametros = new Parametros(banco);
		parametros.carregarParametros(false);
		int statusConexao = 0;
		atualizarEdtAndamento("Registrando Conexão",
				"Envia informações sobre o aparelho para o servidor da Exemplo Sistemas",
				"0", 0);
		configuracoes = new ConfiguracoesConexao(banco);
		configuracoes.carregarConfiguracoes();
		resultadoLogar = WsFV.logarConexao(configuracoes, context);
		idLogConexao = Integer.parseInt(resultadoLogar[4]);
		atualizarEdtAndamento("Validando Conexão",
				"Valida informações do aparelho, usuário e empresa", "0", 0);
		statusConexao = WsFV.validarConexao(configuracoes,
				context, banco, servidor);
		int resultadoConexao;
		// Statuses 1 and 9 count as valid; status 6 also connects below but records conexaoValida
		// 0.
		conexaoValida = statusConexao == 1 ? 1 : statusConexao == 9 ? 1 : 0;
		// This first confirmation goes out before any transfer, with conexaoSucesso still 0; the
		// second call after the branch sends the final values.
		confirmaLogConexao();
        // Only statuses 1 and 6 open a session; every other status, including 9, shows its message
        // and ends with resultadoConexao 1.
        if (statusConexao == 1 || statusConexao == 6) {
			resultadoConexao = conectar(statusConexao);
			// conectar returns 0 on success, 1 when failing before the session starts and 2 for a
			// later failure; both 0 and 2 mark conexaoSucesso.
			if (resultadoConexao != 1) {
				conexaoSucesso = 1;
			}
		} else {
			if (statusConexao == 0) {
				atualizarEdtAndamento(
						"Conexão Inválida",
						context.getResources().getString(
								R.string.mensagemConexaoStatus0),
						"1", 2);
			} else if (statusConexao == 2) {
				atualizarEdtAndamento(
						"Conexão Bloqueada",
						context.getResources().getString(
								R.string.mensagemConexaoStatus2),
						"1", 2);
			} else if (statusConexao == 3) {
				atualizarEdtAndamento(
						"Conexão Bloqueada",
						context.getResources().getString(
								R.string.mensagemConexaoStatus3),
						"1", 2);
			} else if (statusConexao == 4) {
				atualizarEdtAndamento(
						"Conexão Bloqueada",
						context.getResources().getString(
								R.string.mensagemConexaoStatus4),
						"1", 2);
			} else if (statusConexao == 5) {
				atualizarEdtAndamento(
						"Conexão Bloqueada",
						context.getResources().getString(
								R.string.mensagemConexaoStatus5),
						"1", 2);
			} else if (statusConexao == 7) {
				atualizarEdtAndamento(
						"Conexão Bloqueada",
						context.getResources().getString(
								R.string.mensagemConexaoStatus7),
						"1", 2);
			} else {
				atualizarEdtAndamento(
						"Conexão Bloqueada",
						context.getResources().getString(
								R.string.mensagemConexaoStatus),
						"1", 2);
			}
			resultadoConexao = 1;
		}
		confirmaLogConexao();
		// Mapping of conectar's result: 0 gives "true", 1 gives "false", 2 gives "update".
		if (resultadoConexao == 0) {
			return "true";
		} else if (resultadoConexao == 1) {
			return "false";
		} else {
			return "update";
		}
	}


        /**
         * Returns 0 when every step succeeded, 1 when parameters, connection or login failed, and
         * 2 when a later step failed; on the 2 paths the session is ended and the client
         * disconnected before returning.
         */
        public int conectar(int statusConexao) {
		File arquivoDIRZIP = new File(PathUtils.getPastaArquivosTMP()
				+ "DIR.zip");
		// Old DIR.zip and DIR.txt are removed first so a list from a previous run is never read if
		// this run fails to fetch a new one.
		if (arquivoDIRZIP.exists()) {
			arquivoDIRZIP.delete();
		}
		File arquivoDIRTXT = new File(PathUtils.getPastaArquivosTMP()
				+ "DIR.txt");
		if (arquivoDIRTXT.exists()) {
			arquivoDIRTXT.delete();
		}
		Cliente cliente = new Cliente();
		cliente.Servidor(servidor, configuracoes.getPorta());
		cliente.TempoDeEsperaParaMetodosExternos(configuracoes.getTimeout());
		cliente.TempoDeEsperaDaConexao(10);
		// The configured block size is narrowed to short, so it must fit that range.
		cliente.TamanhoDoPacoteDeDados((short) configuracoes.getBloco());
		cliente.AutoCadastramento(true);
		atualizarEdtAndamento("Definindo ParÂmetros de Conexão",
				"Preparando o sistema para conectar no servidor da empresa de acordo com as configurações de conexão",
				"0", 0);
		// Servidor is called a second time here, and only this call's result is checked.
		if (!cliente.Servidor(servidor, configuracoes.getPorta())) {
			atualizarEdtAndamento("Parâmetros Inválidos! (" + cliente.Erro()
					+ ")", cliente.Mensagem(), "1", 2);
			return 1;
		}
		atualizarPbAndamento();
		atualizarEdtAndamento("Conectando em " + servidor
				+ ":" + configuracoes.getPorta(),
				"Conectando no servidor da empresa", "0", 0);
		if (!cliente.Conectar()) {
			atualizarEdtAndamento("Conexão Inválida! (" + cliente.Erro() + ")",
					cliente.Mensagem(), "1", 2);
			return 1;
		}
		atualizarPbAndamento();
		atualizarEdtAndamento("Identificando o Aparelho",
				"Enviando para o servidor da empresa a identificação do aparelho, usuário e senha",
				"0", 0);
		if (!cliente.IniciarSessao(banco.getContext(),
				configuracoes.getUsuario(), configuracoes.getSenha())) {
			atualizarEdtAndamento("Identificação Inválida! (" + cliente.Erro()
					+ ")", cliente.Mensagem(), "1", 2);
			return 1;
		}
		atualizarPbAndamento();
		
		ArquivoEnvio envio = new ArquivoEnvio(banco, null, numeroPedido);
		try {
			
			// When gerarArquivo returns false nothing is uploaded, but the EIMPFILE, EDIRFILE and
			// download steps below still run.
			if(envio.gerarArquivo(statusConexao)){
				envio.gerarArquivoDesenho(statusConexao);
				// Envia o arquivo que estão todos presentes na pasta EXP
				for (String arquivo : new File(PathUtils.getPastaArquivosEXP())
						.list()) {
					atualizarEdtAndamento("Enviando Dados para a Empresa",
							"Criando e enviando arquivo de dados para o servidor da empresa. Arquivo: "
									+ arquivo, "0", 0);
					// On a failed upload the loop stops and files not yet sent stay in EXP; each
					// file sent is deleted locally so it is not sent again.
					if (!cliente.EnviarArquivo(PathUtils.getPastaArquivosEXP()
							+ arquivo, arquivo)) {
						atualizarEdtAndamento(
								"Envio Inválido! (" + cliente.Erro() + ")",
								cliente.Mensagem(), "1", 2);
						cliente.EncerrarSessao();
						cliente.Desconectar();
						return 2;
					} else {
						File fileEXP = new File(
								PathUtils.getPastaArquivosEXP()
										+ arquivo);
						fileEXP.delete();
					}
				}
			}
			
		} catch (IOException e1) {
			// Status 2 records the error, and the session is ended before returning.
			atualizarEdtAndamento("Problemas na Criação do Arquivo de Dados", e1.getMessage(), "1", 2);
			cliente.EncerrarSessao();
			cliente.Desconectar();
			return 2;
		}

		atualizarPbAndamento();
		atualizarEdtAndamento(
				"Gravando Dados Enviados no Servidor",
				"Executando método externo EIMPFILE no servidor",
				"0", 0);
		if (!cliente.ExecutarMetodoExterno("EIMPFILE")) {
			atualizarEdtAndamento("Execução do EIMPFILE Inválida! ("
					+ cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
			cliente.EncerrarSessao();
			cliente.Desconectar();
			return 2;
		}
		atualizarPbAndamento();
		atualizarEdtAndamento("Solicitando Resposta do Servidor",
				"Executando método externo EDIRFILE no servidor", "0", 0);
		// EDIRFILE runs before DIR.zip is requested, after EIMPFILE has processed the uploads.
		if (!cliente.ExecutarMetodoExterno("EDIRFILE")) {
			atualizarEdtAndamento("Execução do EDIRFILE Inválida! ("
					+ cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
			cliente.EncerrarSessao();
			cliente.Desconectar();
			return 2;
		}
		atualizarPbAndamento();
		atualizarEdtAndamento("Recebendo Lista de Arquivos",
				"Recebendo DIR.zip com lista de arquivos disponíveis para download",
				"0", 0);
		if (!cliente.ReceberArquivo("DIR.zip", PathUtils.getPastaArquivosTMP()
				+ "DIR.zip", true)) {
			atualizarEdtAndamento("Erro ao Receber DIR.ZIP! (" + cliente.Erro()
					+ ")", cliente.Mensagem(), "1", 2);
			cliente.EncerrarSessao();
			cliente.Desconectar();
			return 2;
		}
		// DIR.zip is removed from the server once received, as each listed file is below.
		cliente.RemoverArquivoDoServidor("DIR.zip");
		atualizarPbAndamento();
		try {
			// Extraction into TMP is expected to produce DIR.txt, which is then read as one file
			// name per line.
			Zip.descompactar(PathUtils.getPastaArquivosTMP()
					+ "DIR.zip", PathUtils.getPastaArquivosTMP(),
					"<ZIP_PASSWORD>");
			bf = new BufferedReader(new FileReader(PathUtils.getPastaArquivosTMP()
					+ "DIR.txt"));
			new File(PathUtils.getPastaArquivosTMP() + "DIR.zip").delete();
			String Linha = bf.readLine();
			// Recebe os arquivos listados em DIR.txt
			while (Linha != null) {
				// Skipped: the name TMPZipJComDroid.zip and any name whose canonical path falls
				// outside TMP, such as "../x"; the skip must still read the next line or the loop
				// would never advance.
				if (Linha.equals("TMPZipJComDroid.zip")
						|| !dentroDaPasta(PathUtils.getPastaArquivosTMP(), Linha)){
					Linha = bf.readLine();
					continue;
				}
				atualizarEdtAndamento("Recebendo Arquivo",
						"Recebendo arquivo: " + Linha, "0", 0);
				if (!cliente.ReceberArquivo(Linha,
						PathUtils.getPastaArquivosTMP() + Linha,
						true)) {
					atualizarEdtAndamento("Erro ao Receber Arquivo! ("
							+ cliente.Erro() + ")", "Erro ao receber o arquivo: "
							+ Linha + "." + cliente.Mensagem(), "1", 2);
					cliente.EncerrarSessao();
					cliente.Desconectar();
					return 2;
				} else {
					cliente.RemoverArquivoDoServidor(Linha);
					Linha = bf.readLine();
				}
			}

		} catch (IOException e1) {
			// Status 2 records the error, and the session is ended before returning.
			atualizarEdtAndamento("Erro ao Descompactar DIR.zip!",
					e1.getMessage(), "0", 2);
			cliente.EncerrarSessao();
			cliente.Desconectar();
			return 2;
		}
		// DIR.txt is deleted only after the whole list was fetched; after a failure it stays until
		// the next conectar removes it.
		File fileDIRTXT = new File(PathUtils.getPastaArquivosTMP()
				+ "DIR.txt");
		if (fileDIRTXT.exists()) {
			fileDIRTXT.delete();
		}
		atualizarPbAndamento();
		atualizarEdtAndamento("Encerrando Conexão",
				"Encerrando conexão com o servidor na empresa", "0", 0);
		// If ending the session fails, the client is still disconnected and 2 is returned.
		if (!cliente.EncerrarSessao()) {
			atualizarEdtAndamento("Encerramento Inválido! (" + cliente.Erro()
					+ ")", cliente.Mensagem(), "1", 2);
			cliente.Desconectar();
			return 2;
		}
		atualizarPbAndamento();
		cliente.Desconectar();
		atualizarEdtAndamento("Conexão Realizada com Sucesso!",
				"Conexão realizada sem registro de problemas!", "1", 0);
		atualizarPbAndamento();

		
		// Reached only on full success, after disconnecting.
		verificarArquivos();
		return 0;
	}

	/**
	 * The separator makes the check strict: with base /a/tmp, a name resolving to /a/tmpX fails
	 * because it does not start with /a/tmp/. getCanonicalPath may throw IOException, which
	 * conectar treats as a download error.
	 */
	private static boolean dentroDaPasta(String pasta, String nome)
			throws IOException {
		String base = new File(pasta).getCanonicalPath();
		String destino = new File(pasta + nome).getCanonicalPath();
		String prefixo = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return destino.startsWith(prefixo);
	}

	private void atualizarPbAndamento() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Adds one step on the handler's thread.
				pbAndamento.setProgress(pbAndamento.getProgress() + 1);
			}
		};
		handler.post(runnable);
	}

	private void resetPbAndamento() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				pbAndamento.setMax(10);
				pbAndamento.setProgress(0);
			}
		};
		handler.post(runnable);
	}

	private void atualizarEdtAndamento(final String titulo,
			final String subTitulo, final String ultimaAtualizacao,
			final int status) {
		// A status-2 update records the error title and text and keeps the last non-error title as
		// the action before it; confirmaLogConexao reads these fields.
		if (status == 2) {
			ultimaAcaoAntesErro = acaoAnterior;
			tituloErro = titulo;
			msgErro = subTitulo;
			houveErroDuranteConexao = true;
		} else {
			acaoAnterior = titulo;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// ultimaAtualizacao and status reach the list unchanged.
				listConexao.atualizarLista(titulo, subTitulo, ultimaAtualizacao,
						status);
			}
		};
		handler.post(runnable);
	}

	private void confirmaLogConexao() {
		// Sends the current values of the log id and flags, so they must be set before each call.
		WsFV.confirmarlogConexao(idLogConexao, conexaoValida,
				conexaoSucesso, ultimaAcaoAntesErro, tituloErro, msgErro,
				context);
	}

	public void verificarArquivos() {

		// Verifica os arquivos presentes na pasta temp
		String[] tmpArrayArquivos = new File(PathUtils.getPastaArquivosTMP())
				.list();
		if (tmpArrayArquivos != null) {
			for (String tmpArquivo : tmpArrayArquivos) {
				File file = new File(PathUtils.getPastaArquivosTMP()
						+ tmpArquivo);
				// Any TMP file with IMP in its name is moved to the IMP folder with TMP stripped,
				// e.g. TMPIMP01.txt becomes IMP01.txt; delete() then removes the TMP entry whether
				// or not renameTo succeeded.
				if (tmpArquivo.contains("IMP")) {
					file.renameTo(new File(PathUtils.getPastaArquivosIMP()
							+ tmpArquivo.replace("TMP", "")));
					file.delete();
				}
			}
		}
		// The received files are processed on the handler's thread:
		// ArquivoRetorno.executarVerificacao first, then ArquivoDados.atualizarBancoDados with the
		// horizontal progress dialog built here.
		handler.post(new Runnable() {
			@Override
			public void run() {
				WidgetProgressDialog pd = new WidgetProgressDialog(context);
				pd.setTitle(R.string.tituloAlertInformacao);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setMessage(context.getString(R.string.aguarde));

				ArquivoRetorno.executarVerificacao(banco, listConexao, handler);
				ArquivoDados.atualizarBancoDados(pd, banco, listConexao, handler);
			}
		});
	}
}
