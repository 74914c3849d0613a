package br.com.calleria.bo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.WidgetListConexao;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.Zip;

import com.quarorel.syncrealtime.Cliente;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Classe para conexão com os servidores das empresas.
 */
public class ConexaoEnvioPedidoDireto extends AsyncTask<String, Void, String> {
	private String numeroPedido;
	LinkedHashMap<String, String[]> andamento = new LinkedHashMap<String, String[]>();
	private ConfiguracoesConexao configuracoes;
	private BancoDeDados banco;
	private ProgressBar pbAndamento;
	private Handler handler;
	private WidgetListConexao listConexao;
	private LinearLayout llytBtns;	
	private Context context;
	private String servidor;

	/**
	 * Construtor que recebe como parâmetro o banco de dados que não vai ser
	 * fechado até o final da conexão para que não haja exceções durante a
	 * atualização.
	 * 
	 * @param banco
	 *            Banco de dados ainda aberto.
	 * @param handler
	 *            Handler.
	 * @param listConexao
	 */
	public ConexaoEnvioPedidoDireto(final BancoDeDados banco,
			final Handler handler, final WidgetListConexao listConexao, String numeroPedido, Context context, ProgressBar pbAndamento, LinearLayout llytBtns) {
		this.banco = banco;
		// Configurations are read once, while the database is still open. Later changes do not
		// affect this task.
		this.configuracoes = new ConfiguracoesConexao(banco);
		this.configuracoes.carregarConfiguracoes();
		this.handler = handler;
		this.listConexao = listConexao;
		this.numeroPedido = numeroPedido;
		this.context = context;
		this.pbAndamento = pbAndamento;
		this.llytBtns = llytBtns;
		resetPbAndamento();
	}

	/**
	 * Runs after doInBackground whatever the result, so the buttons reappear on success and on
	 * failure alike.
	 */
	protected void onPostExecute(String result) {
		
		if(llytBtns != null){
			llytBtns.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected String doInBackground(String... params) {
		(new Parametros(banco)).carregarParametros(false);
		
		int retorno = conectar();

		// Maps conectar() codes to the result string: 0 gives "true", 1 gives "false", and any
		// other code, including 2, gives "update".
		if (retorno == 0) {

			return "true";

		} else if (retorno == 1) {

			return "false";

		} else {

			return "update";
		}

	}

	/**
	 * Método para conexão com os servidores das empresas.
	 * 
	 * @return Retorna código que indica o status da conexão: 0 = sucesso,
	 *         1 = falha ao conectar ou identificar, 2 = falha após a
	 *         identificação.
	 */

	public int conectar() {

		int retorno = 0;

		// Remove o arquivo se já estiver lá.
		final File f = new File(Utilitarios.getPastaArquivosTMP() + "DIR.zip");

		// Stale DIR.zip and DIR.txt from an earlier run are removed so that a failed download
		// cannot leave an old file list to be read.
		if (f.exists()) {

			f.delete();
		}

		final File f1 = new File(Utilitarios.getPastaArquivosTMP() + "DIR.txt");

		if (f1.exists()) {

			f1.delete();
		}

		/* Conecta no servidor da empresa. */

		final Cliente cliente = new Cliente();
		String servidor = configuracoes.getServidor();
		// A non-empty online host replaces the configured server. The port always comes from
		// configuracoes.
		if(Utilitarios.getParametros(context).getHostComunicacaoOnLine() != null && (!Utilitarios.getParametros(context).getHostComunicacaoOnLine().equals(""))){
			servidor = Utilitarios.getParametros(context).getHostComunicacaoOnLine();
		}
		cliente.Servidor(servidor,
				configuracoes.getPorta());
		cliente.TempoDeEsperaParaMetodosExternos(configuracoes.getTimeout());
		/* Parâmetro de conexão que não pode ser ajustado pelo usuário. */
		cliente.TempoDeEsperaDaConexao(10);
		// The cast to short wraps any block size above 32767.
		cliente.TamanhoDoPacoteDeDados((short) configuracoes.getBloco());		
		cliente.AutoCadastramento(true);
		atualizarEdtAndamento(
				"Definindo Parâmetros de Conexão",
				"Preparando o sistema para conectar no servidor"
						+ " da empresa de acordo com as configurações de conexão",
						"0", 0);

		// The boolean from this call decides whether the parameters are valid.
		if (!cliente.Servidor(servidor, configuracoes.getPorta())) {
			atualizarEdtAndamento("Parâmetros Inválidos! (" + cliente.Erro()
							+ ")", cliente.Mensagem(), "1", 2);
			retorno = 1;
		} else {

			atualizarPbAndamento();
			atualizarEdtAndamento("Conectando em " + servidor + ":"
							+ configuracoes.getPorta(),
					"Conectando no servidor da empresa", "0", 0);

			if (!cliente.Conectar()) {
				atualizarEdtAndamento("Conexão Inválida! (" + cliente.Erro()
								+ ")", cliente.Mensagem(), "1", 2);
				retorno = 1;
			} else {

				/* Inicia a sessão e autentica. */

				atualizarPbAndamento();
				atualizarEdtAndamento(
								"Identificando o Aparelho",
								"Enviando para o servidor da empresa a identificação"
								+ " do aparelho, usuário e senha", "0", 0);
				if (!cliente.IniciarSessao(banco.getContext(), configuracoes.getUsuario(),
						configuracoes.getSenha())) {

					atualizarEdtAndamento(
									"Identificação Inválida! ("
											+ cliente.Erro() + ")",
									cliente.Mensagem(), "1", 2);
					retorno = 1;
				} else {

					/* Criar arquivos e enviar os dados */

					atualizarPbAndamento();
					
					ArquivoEnvio arquivoE = new ArquivoEnvio(banco,
							null, numeroPedido);
					
					try {
						// If no file is generated, nothing is sent and the flow still goes on to
						// EIMPFILE.
						if (arquivoE.gerarArquivo()) {
							File arquivoDir = new File(Utilitarios
									.getPastaArquivosEXP());
							String[] arquivos = arquivoDir.list();

							for (String s : arquivos) {
								atualizarEdtAndamento(
										"Enviando Dados para a Empresa",
										"Criando e enviando arquivo de dados"
												+ " para o servidor da empresa. Arquivo: "
												+ s, "0", 0);

								// Each file is deleted right after a successful send. The first
								// failure returns 2 and leaves the unsent files in the EXP folder.
								if (!cliente.EnviarArquivo(
										Utilitarios.getPastaArquivosEXP() + s,
										s)) {
									atualizarEdtAndamento(
													"Envio Inválido! ("
															+ cliente.Erro()
															+ ")",
													cliente.Mensagem(), "1", 2);
									
									cliente.EncerrarSessao();
									cliente.Desconectar();
									
									return 2;
								} else {

									File fa = new File(Utilitarios
											.getPastaArquivosEXP()
											+ s);

									fa.delete();
								}
							}
						}
					} catch (IOException e) {
						atualizarEdtAndamento(
								"Problemas na Criação do Arquivo de Dados",
								e.getMessage(), "1", 2);

						cliente.EncerrarSessao();
						cliente.Desconectar();

						return 2;
					}

					/* Executar o método para gravar os dados no servido. */

					atualizarPbAndamento();
					atualizarEdtAndamento(
									"Gravando Dados Enviados no Servidor",
									"Executando método externo EIMPFILE no servidor",
									"0", 0);

					// EIMPFILE must run before EDIRFILE, and DIR.zip is only requested after
					// EDIRFILE succeeds.
					if (!cliente.ExecutarMetodoExterno("EIMPFILE")) {
						atualizarEdtAndamento(
								"Execução do EIMPFILE Inválida! ("
										+ cliente.Erro() + ")",
								cliente.Mensagem(), "1", 2);
						/* Encerra a sessão e desconecta. */

						cliente.EncerrarSessao();
						cliente.Desconectar();

						/* Finaliza o processo com status 2 de erro. */

						retorno = 2;
					} else {

						/* Enviar o método para setar o retorno no cliente. */

						atualizarPbAndamento();
						atualizarEdtAndamento(
										"Solicitando Resposta do Servidor",
										"Executando método externo EDIRFILE no servidor",
										"0", 0);

						if (!cliente.ExecutarMetodoExterno("EDIRFILE")) {

							atualizarEdtAndamento(
											"Execução do EDIRFILE Inválida! ("
													+ cliente.Erro() + ")",
											cliente.Mensagem(), "1", 2);
							/* Encerra a sessão e desconecta. */

							cliente.EncerrarSessao();
							cliente.Desconectar();

							/* Finaliza o processo com status 2 de erro. */

							retorno = 2;
						} else {

							/* Receber o arquivo DIR, descompactar e ler. */

							atualizarPbAndamento();
							atualizarEdtAndamento(
											"Recebendo Lista de Arquivos",
											"Recebendo DIR.zip com lista de arquivos"
													+ " disponíveis para download",
											"0", 0);

							if (!cliente.ReceberArquivo("DIR.zip",
									Utilitarios.getPastaArquivosTMP()
											+ "DIR.zip", true)) {

								atualizarEdtAndamento(
												"Erro ao Receber DIR.ZIP! ("
														+ cliente.Erro() + ")",
												cliente.Mensagem(), "1", 2);
								
								/* Encerra a sessão e desconecta. */

								cliente.EncerrarSessao();
								cliente.Desconectar();

								/* Finaliza o processo com status 2 de erro. */

								retorno = 2;
							} else {

								/* Remove o arquivo do servidor. */

								cliente.RemoverArquivoDoServidor("DIR.zip");

								/* Descompactar o DIR.zip. */

								atualizarPbAndamento();

								try {

									Zip.descompactar(Utilitarios
											.getPastaArquivosTMP()
											+ "DIR.zip", Utilitarios
											.getPastaArquivosTMP(),
											"Dba@0333");

									BufferedReader bf = new BufferedReader(
											new FileReader(Utilitarios
													.getPastaArquivosTMP()
													+ "DIR.txt"));

									// DIR.zip is removed once DIR.txt has been opened for reading.
									new File(Utilitarios.getPastaArquivosTMP()
											+ "DIR.zip").delete();
									String arquivo = bf.readLine();

									while (arquivo != null) {

										// Each line of DIR.txt is a file name. TMPZipJComDroid.zip
										// and any name that would resolve outside the TMP folder
										// are skipped, so received files can only be written into
										// that folder.
										if (arquivo.equals("TMPZipJComDroid.zip")
												|| !dentroDaPasta(Utilitarios
														.getPastaArquivosTMP(),
														arquivo)) {

											arquivo = bf.readLine();
											continue;
										}

										atualizarEdtAndamento(
												"Recebendo Arquivo",
												"Recebendo arquivo: " + arquivo,
												"0", 0);
										// Each file is downloaded into TMP under the same name and
										// then removed from the server. The first failure ends the
										// session and returns 2.
										if (!cliente.ReceberArquivo(
												arquivo,
												Utilitarios
														.getPastaArquivosTMP()
														+ arquivo, true)) {

											atualizarEdtAndamento(
															"Erro ao Receber Arquivo! ("
																	+ cliente
																			.Erro()
																	+ ")",
															"Erro ao receber o arquivo: "
																	+ arquivo
																	+ "."
																	+ cliente
																			.Mensagem(),
															"1", 2);
											
											/* Encerra a sessão e desconecta. */

											cliente.EncerrarSessao();
											cliente.Desconectar();

											/* Finaliza o processo com status 2 de erro. */

											return 2;
										} else {

											/* Remove o arquivo do servidor. */

											cliente.RemoverArquivoDoServidor(arquivo);
										}

										arquivo = bf.readLine();
									}

								} catch (IOException e) {

									atualizarEdtAndamento(
											"Erro ao Descompactar DIR.zip!",
											e.getMessage(), "0", 2);
									cliente.EncerrarSessao();
									cliente.Desconectar();
									return 2;
								}

								// DIR.txt is removed here; after an IOException above the run has
								// returned, and the next run removes it at its start.
								File f2 = new File(Utilitarios
										.getPastaArquivosTMP()
										+ "DIR.txt");

								if (f2.exists()) {

									f2.delete();
								}

								/* Encerrar a sessão e desconectar. */

								atualizarPbAndamento();
								atualizarEdtAndamento(
										"Encerrando Conexão",
										"Encerrando conexão com o servidor na empresa",
										"0", 0);
								// verificarArquivos() runs only when the session closes cleanly. A
								// failed close returns 2.
								if (!cliente.EncerrarSessao()) {

									atualizarEdtAndamento(
													"Encerramento Inválido! ("
															+ cliente.Erro()
															+ ")",
													cliente.Mensagem(), "1", 2);
									cliente.Desconectar();
									retorno = 2;
								} else {

									atualizarPbAndamento();
									cliente.Desconectar();
									atualizarEdtAndamento(
													"Conexão Realizada com Sucesso!",
													"Conexão realizada sem registro de problemas!",
													"1", 0);
									atualizarPbAndamento();
									verificarArquivos();
								}
							}
						}
					}
				}
			}
		}
		return retorno;
	}
	
	/**
	 * Checks that pasta + nome resolves inside pasta after canonicalization. A separator is
	 * appended to the base so that a sibling such as "/x/tmp2/a" does not pass for base "/x/tmp".
	 * For example, nome "../a.txt" under "/x/tmp/" resolves to "/x/a.txt" and is rejected.
	 */
	private static boolean dentroDaPasta(String pasta, String nome)
			throws IOException {
		String base = new File(pasta).getCanonicalPath();
		String destino = new File(pasta + nome).getCanonicalPath();
		return destino.startsWith(base.endsWith(File.separator) ? base
				: base + File.separator);
	}

	/**
	 * Views are only touched inside the posted Runnable, on the handler's thread, never directly
	 * from doInBackground.
	 */
	private void atualizarPbAndamento() {

		Runnable r = new Runnable() {

			public void run() {
				 pbAndamento.setProgress(pbAndamento.getProgress() + 1);
			}
		};
		handler.post(r);
	}
	
	private void resetPbAndamento() {

		Runnable r = new Runnable() {

			public void run() {
	            // The success path of conectar() advances the bar exactly 10 times, which matches
	            // this maximum. Failure paths stop short of it.
	            pbAndamento.setMax(10);
	            pbAndamento.setProgress(0);
			}
		};
		handler.post(r);
	}

	/**
	 * Método para atualizar em tempo de execução a exibição na tela de como o
	 * progresso está (exibição individual de cada item).
	 * 
	 * @param titulo
	 *            Texto principal.
	 * @param subTitulo
	 *            Texto com detalhes adicionais para o usuário.
	 * @param ultimaAtualizacao
	 *            Flag que indica se é a última atualização da operação.
	 * @param status
	 *            Status repassado à lista de conexão.
	 */
	private void atualizarEdtAndamento(final String titulo,
			final String subTitulo, final String ultimaAtualizacao,
			final int status) {

		Runnable r = new Runnable() {

			// The flag "1" marks the last update of an operation. Status 2 marks an error and 0 a
			// normal step.
			public void run() {
				listConexao.atualizarLista(titulo, subTitulo, ultimaAtualizacao,
						status);
			}
		};
		handler.post(r);
	}
	
	/**
	 * Move os arquivos da pasta TMP cujo nome contém "IMP" para a pasta IMP
	 * (retirando "TMP" do nome) e dispara a verificação dos arquivos de
	 * retorno.
	 */
	public void verificarArquivos() {

		File arquivosDir = new File(Utilitarios.getPastaArquivosTMP());
		File arquivo;
		String[] arquivos = arquivosDir.list();

		if (arquivos != null) {
			for (String arquivoNome : arquivos) {

				arquivo = new File(Utilitarios.getPastaArquivosTMP()
						+ arquivoNome);

				// For example, "TMPIMP01.txt" becomes "IMP01.txt" in the IMP folder. replace
				// removes every occurrence of "TMP" in the name.
				if (arquivoNome.contains("IMP")) {

					arquivo.renameTo(new File(Utilitarios
							.getPastaArquivosIMP()
							+ arquivoNome.replace("TMP", "")));
					// The source is deleted whether or not the rename succeeded, so no IMP file
					// stays in TMP.
					arquivo.delete();
				}
			}
		}
		// This is posted after the progress updates already queued, so the verification starts
		// once they have been shown.
		handler.post(new Runnable() {

			@Override
			public void run() {
				ArquivoRetorno.executarVerificacao(banco, listConexao, handler);
			}
		});
	}

}
