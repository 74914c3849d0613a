/*
 * Runs one connection session with the company server as an AsyncTask and shows each step as a row
 * in FrmConexao. doInBackground first logs and validates the device. If validation allows it, it
 * runs either conectar or conectarEexptxt, which open a Cliente session, upload generated data
 * files, run server-side methods, download DIR.zip and then fetch every file listed in it. Every
 * step goes through atualizarEdtAndamento, which posts a row to the form through the handler and
 * records the last error for confirmaLogConexao. The integer result codes 0, 1 and 2 (success,
 * error, update available) become the task result "true", "false" or "update". The fields
 * numeroPedido and manterLinha are shared between the recursive conectar calls and the progress
 * rows.
 */
package br.com.calleria.bo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlertaBase;
import br.com.calleria.gui.FrmConexao;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.Zip;

import com.quarorel.syncrealtime.Cliente;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Suppresses the lint warning for the hard-coded /data/data database path used when marking each
 * company database.
 */
@SuppressLint("SdCardPath")
public class Conexao extends AsyncTask<String, Void, String> {

	private BancoDeDados banco;
	/**
	 * When true, conectar asks for the full data file (ELOGINFULL/EEXPFILEFULL) even if the
	 * ArquivoFullProximaConexao parameter is zero.
	 */
	private boolean arquivoFull;
	private ConfiguracoesConexao configuracoes;
	/**
	 * Array returned by Utilitarios.logarConexao; element 4 is parsed as the log id, and the whole
	 * array is handed to ArquivoEnvio.
	 */
	private String[] resultadoLogar;
	LinkedHashMap<String, String[]> andamento = new LinkedHashMap<String, String[]>();
	/**
	 * Set only by error rows (status 2) in atualizarEdtAndamento, then reported through
	 * confirmaLogConexao together with msgErro and tituloErro.
	 */
	private String ultimaAcaoAntesErro = "";
	private String msgErro = "";
	/**
	 * Title of the most recent non-error row, copied into ultimaAcaoAntesErro when an error row
	 * arrives.
	 */
	private String acaoAnterior;
	/**
	 * Stays -1 until doInBackground parses the log id.
	 */
	private int idLogConexao = -1;
	/**
	 * 0/1 flags sent with the log: conexaoValida is set after validation, conexaoSucesso after the
	 * transfer.
	 */
	private int conexaoValida = 0;
	private int conexaoSucesso = 0;
	/**
	 * The server configured before the constructor replaced it with host; validarConexao receives
	 * this value.
	 */
	private String servidorOriginal = "";
	private String servidor;

	private Handler handler;
	private FrmConexao frmConexao;

	/**
	 * configuracoes is kept by reference, so setServidor(host) also changes the object the caller
	 * passed in.
	 */
	public Conexao(BancoDeDados banco, boolean arquivoFull, String host,
			ConfiguracoesConexao configuracoes, Handler handler,
			FrmConexao frmConexao, boolean backup) {
		this.banco = banco;
		this.arquivoFull = arquivoFull;
		this.configuracoes = configuracoes;
		servidorOriginal = configuracoes.getServidor();
		this.servidor = host;
		this.configuracoes.setServidor(host);
		this.handler = handler;
		this.frmConexao = frmConexao;
		realizarBackup = backup;
	}

	/**
	 * Read at the start of doInBackground and cleared by the posted runnable once the backup has
	 * run.
	 */
	private boolean realizarBackup;

	@Override
	protected String doInBackground(String... params) {
		int retorno = 0; // 0 = SUCESSO 1 = ERRO 2 = ARQUIVO DESATUALIZADO

		// Loads the parameters from banco before any step runs.
		Parametros parametros = new Parametros(banco);
		parametros.carregarParametros(false);
		// The backup is posted to the handler, so it runs on the handler's thread and not on this
		// background thread.
		if (realizarBackup) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					realizarBackup();
					realizarBackup = false;
				}
			});
		}
		atualizarEdtAndamento("Registrando Conexão",
				"Envia informações sobre o aparelho para o servidor da Acme Sistemas",
				"0", 0);
		// A non-numeric element 4 would throw NumberFormatException from parseInt, which ends the
		// task before validation.
		resultadoLogar = Utilitarios.logarConexao(configuracoes, frmConexao);
		idLogConexao = Integer.parseInt(resultadoLogar[4]);
		atualizarEdtAndamento("Validando Conexão",
				"Valida informações do aparelho, usuário e empresa", "0", 0);
		// After validation the host passed to the constructor is set again, so the session uses it
		// whatever validation left in configuracoes.
		int conexaoLiberada = Utilitarios.validarConexao(configuracoes,
				frmConexao, banco, servidorOriginal);
		conexaoValida = (conexaoLiberada == 1 ? 1 : 0);
		configuracoes.setServidor(servidor);
		// The first report carries conexaoSucesso = 0; the second call, made after the transfer,
		// reports the final outcome.
		confirmaLogConexao();
		if (conexaoLiberada == 1) { // CONEXAO LIBERADA
			// The text-file mode uses its own server methods and never validates orders.
			if (configuracoes.isEexptxt()) {
				retorno = conectarEexptxt();
			} else {
				retorno = conectar(null);
			}
			// Both 0 (success) and 2 (update available) count as a successful connection in the
			// log.
			if (retorno != 1) {
				conexaoSucesso = 1;
			}

		} else if (conexaoLiberada == 0) { // ERRO GRAVE
			// Each refusal branch adds an error row (status 2), which fills tituloErro and msgErro
			// for the final log.
			atualizarEdtAndamento(
					"Conexão Inválida",
					"Não foi possível validar os dados do aparelho, usuário e empresa nos servidores da Acme Sistemas!",
					"1", 2);
			retorno = 1;
		} else if (conexaoLiberada == 2) { // CONEXAO BLOQUEADA
			atualizarEdtAndamento("Conexão Bloqueada",
					"A conexão foi bloqueada, em caso de dúvidas entre em contato com a empresa!",
					"1", 2);
			retorno = 1;
		} else if (conexaoLiberada == 3) { // APARELHO NA LISTA NEGRA
			atualizarEdtAndamento("Conexão Bloqueada",
					"Conexão bloqueada porque o aparelho foi incluído na lista negra!",
					"1", 2);
			retorno = 1;
		} else if (conexaoLiberada == 4) { // HORARIO NAO PERMITIDO
			atualizarEdtAndamento("Conexão Bloqueada",
					"Conexão bloqueada porque o horário não é permitido!",
					"1", 2);
			retorno = 1;
		} else if (conexaoLiberada == 5) { // SISTEMA EM ATUALIZACAO
			atualizarEdtAndamento("Conexão Bloqueada",
					"O sistema esta sendo atualizado no momento. Tente novamente mais tarde!",
					"1", 2);
			retorno = 1;
		} else { // MOTIVO NAO TRATADO NESTA VERSAO
			atualizarEdtAndamento(
					"Conexão Bloqueada",
					"Conexão bloqueada por motivo não implementado nessa versão do sistema!",
					"1", 2);
			retorno = 1;
		}

		// Copied into a final local so the anonymous Runnable can capture it.
		final int retornoFinal = retorno;
		// Posted work runs on the handler thread: it refreshes the file checks and, for code 2,
		// flags an update block and shows a dialog that closes the form.
		handler.post(new Runnable() {

			@Override
			public void run() {
				frmConexao.verificarArquivos(retornoFinal == 2, handler);
				if (retornoFinal == 2) {
					Parametros p = new Parametros(banco);

					// With no company list, the current database is backed up and flagged through
					// Parametros. Otherwise each company database file that exists under the fixed
					// path gets BloqueadoUpdate=1, and missing files are skipped.
					if (Utilitarios.listaEmpresas.size() <= 0) {
						realizarBackup();
						p.insertOuUpdate("BloqueadoUpdate", "1");
					} else {
						// marca o bloqueio por atualizacao no banco de cada empresa
						for (String empresa : Utilitarios.listaEmpresas) {
							File dbfile = new File(
									"/data/data/br.com.calleria/databases/"
											+ empresa + ".sqlite3");
							if (dbfile.exists()) {
								SQLiteDatabase db = SQLiteDatabase
										.openOrCreateDatabase(dbfile, null);

								Cursor c = db
										.rawQuery(
												"SELECT VALOR FROM TB_PARAMETROS WHERE NOME=?",
												new String[] { "BloqueadoUpdate" });
								ContentValues values = new ContentValues();
								values.put("NOME", "BloqueadoUpdate");
								values.put("VALOR", "1");
								// Upsert by hand: insert when no BloqueadoUpdate row exists,
								// otherwise update the existing one.
								if (c.getCount() == 0) {
									db.insert("TB_PARAMETROS", null, values);
								} else {
									db.update("TB_PARAMETROS", values,
											"NOME = ?",
											new String[] { "BloqueadoUpdate" });
								}
								c.close();
							}
						}
					}
					// Reloads the parameters so the cached values include the new block flag.
					Parametros parametros = Utilitarios.getParametros(banco
							.getContext());
					parametros.carregarParametros(false);

					DialogInterface.OnClickListener evento = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Pressing OK returns RESULT_OK to the caller and closes the
							// connection form.
							frmConexao.setResult(Activity.RESULT_OK);
							frmConexao.finish();
						}
					};
					new AlertDialog.Builder(banco.getContext())
							.setMessage(
									frmConexao
											.getResources()
											.getString(
													R.string.mensagemAtencaoAplicativoDesatualizadoSemVersao))
							.setTitle(R.string.tituloAlertAtencao)
							.setIcon(R.drawable.ic_atencao)
							.setPositiveButton("Ok", evento).create().show();
				}
			}
		});

		confirmaLogConexao();
		// Example: retorno 2 gives "update"; any value other than 0 or 1 maps to "update" as well.
		return retorno == 0 ? "true" : (retorno == 1 ? "false" : "update");
	}

	/**
	 * With numeroPedido null, runs the general sync: optional order validation, login method,
	 * upload, EIMPFILE, export method, file download and logout. With a number, it sends only that
	 * order: it skips the login, export and logout methods and runs EDIRFILE. Returns 0, 1 or 2.
	 */
	public int conectar(String numeroPedido) {
		Parametros parametros = Utilitarios.getParametros(frmConexao);
		parametros.carregarParametros(false);
		int retorno = 0; // 0 = SUCESSO 1 = ERRO 2 = ARQUIVO DESATUALIZADO
		// Removes the DIR.zip and DIR.txt left by an earlier session, so a stale list is never
		// read.
		File f = new File(
				Utilitarios.getPastaArquivosTMP() + "DIR.zip");
		if (f.exists()) {
			f.delete();
		}
		File f1 = new File(Utilitarios.getPastaArquivosTMP()
				+ "DIR.txt");
		if (f1.exists()) {
			f1.delete();
		}
		// valida os itens dos pedidos pendentes antes do envio
		if (numeroPedido == null) {
			Cursor cPedidos;
			// Validation runs only when the parameter asks for it; otherwise the general session
			// starts directly.
			if (Utilitarios.getParametros(frmConexao)
					.isValidarPedidoAntesDeEnviar()) {
				// Pending orders (STATUS=0, ENVIAR=1, TEM_CORTE=0), oldest number first; each is
				// validated and then sent in its own session.
				cPedidos = banco
						.select(" SELECT NUMERO_PEDIDO,ID_VALIDACAO,CODRCA,CODFILIAL FROM TB_PEDIDOS WHERE STATUS=0 AND ENVIAR=1 AND TEM_CORTE=0 ORDER BY NUMERO_PEDIDO ASC");
				while (cPedidos.moveToNext()) {
					// numeroPedido is null in this branch, so this clears the field left by the
					// previous order's nested session and keeps the next title unfiltered.
					this.numeroPedido = numeroPedido;
					manterLinha = false;
					atualizarEdtAndamento("Validando Pedido n° "
							+ cPedidos.getString(0),
							"Verificando itens do pedido!", "0", 0);
					// Rows for the current order after its first row are sent with manterLinha
					// true.
					manterLinha = true;
					Object[] validou = ModuloOnLine.validarItensPedido(
							frmConexao, cPedidos.getString(0),
							cPedidos.getInt(1), cPedidos.getString(2), banco,
							null, handler, "TB_PEDIDOS_ITENS", "0",
							cPedidos.getString(3), frmConexao);
					// validou[0] is the Boolean result and validou[1] the message; the first
					// failing order aborts everything with 1, including the general sync.
					if (!(Boolean) validou[0]) {
						atualizarEdtAndamento("Validando Pedido n° "
								+ cPedidos.getString(0), validou[1].toString(),
								"1", 2);
						return 1;
					}
					if (PedidosItens.isTodosProdutosDisponiveis(banco,
							cPedidos.getString(0), "TB_PEDIDOS_ITENS")) {
						// The recursive call sends this order alone; any result other than 1 (2
						// included) marks the order as not to be sent again.
						if (conectar(cPedidos.getString(0)) != 1) {
							Pedidos.marcarNaoEnviar(banco, cPedidos.getString(0));
						}
					} else {
						String titulo = "Validando Pedido n° "
								+ cPedidos.getString(cPedidos
										.getColumnIndex("NUMERO_PEDIDO"));
						// Cleared while posting the warning so the title built here is used
						// instead of the filtered one, then restored.
						this.numeroPedido = null;
						atualizarEdtAndamento(
								titulo,
								frmConexao
										.getResources()
										.getString(
												R.string.mensagemAtencaoPedidoQtdAtendidaMenor),
								"2", 1);
						this.numeroPedido = numeroPedido;
					}
				}
				// Reset so later rows are not sent with manterLinha true.
				manterLinha = false;
				cPedidos.close();
				// Orders still pending that have any item with more requested than available; each
				// gets an alert for the current RCA.
				cPedidos = banco
						.select(" SELECT * FROM TB_PEDIDOS WHERE STATUS=0 AND ENVIAR=1 AND TEM_CORTE=0 "
								+ " AND NUMERO_PEDIDO "
								+ " IN ( SELECT DISTINCT NUMERO_PEDIDO FROM TB_PEDIDOS_ITENS WHERE QUANTIDADE_PEDIDO>QUANTIDADE_DISPONIVEL)");
				Rca rca = null;
				try {
					// If Rca cannot be built, rca stays null and the loop adds no alerts.
					rca = new Rca(banco);
				} catch (Exception e) {
				}
				while (rca != null && cPedidos.moveToNext()) {
					AlertaBase alerta = new AlertaBase();
					alerta.setCodAlerta(Utilitarios.retornarCadastroGeral(banco,
							rca.getCodRca()));
					alerta.setDataHora(new Date());
					alerta.setLido("0");
					alerta.setTexto(frmConexao
							.getResources()
							.getString(
									R.string.textNotificacaoPedidoNaoValidoMensagem,
									cPedidos.getString(cPedidos
											.getColumnIndex("NUMERO_PEDIDO")),
									cPedidos.getString(cPedidos
											.getColumnIndex("RAZAO_SOCIAL_CLIENTE")),
									Formatter.sdfDateTimeBR.format(new Date())));
					alerta.setTitulo(frmConexao.getResources().getString(
							R.string.textNotificacaoPedidoNaoValidoTitulo));
					alerta.setTipo("0");
					Alertas.inserir(banco, alerta);
				}
				cPedidos.close();
			}
			// The general session sends all pending data, so no order filter applies to titles or
			// ArquivoEnvio.
			this.numeroPedido = null;
		} else {
			this.numeroPedido = numeroPedido;
		}
		Cliente cliente = new Cliente();
		// Servidor is called here and again below, where its result decides whether to continue.
		cliente.Servidor(configuracoes.getServidor(), configuracoes.getPorta());
		cliente.TempoDeEsperaParaMetodosExternos(configuracoes.getTimeout());
		cliente.TempoDeEsperaDaConexao(10);
		cliente.TamanhoDoPacoteDeDados((short) configuracoes.getBloco());
		cliente.AutoCadastramento(true);
		atualizarEdtAndamento(
				"Definindo Parâmetros de Conexão",
				"Preparando o sistema para conectar no servidor da empresa de acordo com as configurações de conexão",
				"0", 0);
		if (!cliente.Servidor(configuracoes.getServidor(),
				configuracoes.getPorta())) {
			atualizarEdtAndamento("Parâmetros Inválidos! (" + cliente.Erro()
					+ ")", cliente.Mensagem(), "1", 2);
			retorno = 1;
		} else {
			atualizarEdtAndamento("Conectando em "
					+ configuracoes.getServidor() + ":"
					+ configuracoes.getPorta(),
					"Conectando no servidor da empresa", "0", 0);
			if (!cliente.Conectar()) {
				atualizarEdtAndamento("Conexão Inválida! (" + cliente.Erro()
						+ ")", cliente.Mensagem(), "1", 2);
				retorno = 1;
			} else {
				atualizarEdtAndamento(
						"Identificando o Aparelho",
						"Enviando para o servidor da empresa a identificação do aparelho, usuário e senha",
						"0", 0);
				if (!cliente.IniciarSessao(banco.getContext(),
						configuracoes.getUsuario(), configuracoes.getSenha())) {
					atualizarEdtAndamento(
							"Identificação Inválida! (" + cliente.Erro() + ")",
							cliente.Mensagem(), "1", 2);
					retorno = 1;
				} else {
					// Only the general session runs a login method; a single-order session goes
					// straight to the upload.
					if (numeroPedido == null) {
						// Full mode applies when the parameter is above zero or the task was
						// created with arquivoFull.
						if (Utilitarios.getParametros(banco.getContext())
								.getArquivoFullProximaConexao() > 0
								|| arquivoFull) {
							atualizarEdtAndamento(
									"Solicitando Arquivo de Dados Completo",
									"Executando método externo ELOGINFULL no servidor",
									"0", 0);
							if (!cliente
									.ExecutarMetodoExterno("ELOGINFULL")) {
								atualizarEdtAndamento(
										"Execução do ELOGINFULL Inválida! ("
												+ cliente.Erro() + ")",
										cliente.Mensagem(), "1", 2);
								cliente.EncerrarSessao();
								cliente.Desconectar();
								return 1;
							}
						} else {
							atualizarEdtAndamento(
									"Solicitando Arquivo de Dados",
									"Executando método externo ELOGIN no servidor",
									"0", 0);
							if (!cliente
									.ExecutarMetodoExterno("ELOGIN")) {
								atualizarEdtAndamento(
										"Execução do ELOGIN Inválida! ("
												+ cliente.Erro() + ")",
										cliente.Mensagem(), "1", 2);
								cliente.EncerrarSessao();
								cliente.Desconectar();
								return 1;
							}
						}
					}
					// ArquivoEnvio writes files into the EXP folder. Each file is uploaded and
					// then deleted locally, and the first failed upload closes the session with 1.
					// If gerarArquivo returns false, nothing is uploaded and the flow continues to
					// EIMPFILE.
					ArquivoEnvio envio = new ArquivoEnvio(banco, resultadoLogar,
							numeroPedido);
					try {
						if (envio.gerarArquivo()) {
							File f2 = new File(Utilitarios.getPastaArquivosEXP());
							String[] arquivos = f2.list();
							for (String arquivo : arquivos) {
								atualizarEdtAndamento(
										"Enviando Dados para a Empresa",
										"Criando e enviando arquivo de dados para o servidor da empresa. Arquivo: "
												+ arquivo, "0", 0);
								if (!cliente.EnviarArquivo(Utilitarios
										.getPastaArquivosEXP() + arquivo,
										arquivo)) {
									atualizarEdtAndamento(
											"Envio Inválido! ("
													+ cliente.Erro() + ")",
											cliente.Mensagem(), "1", 2);
									cliente.EncerrarSessao();
									cliente.Desconectar();
									return 1;
								} else {
									new File(Utilitarios.getPastaArquivosEXP()
											+ arquivo).delete();
								}
							}
						}
					} catch (IOException e) {
						atualizarEdtAndamento(
								"Problemas na Criação do Arquivo de Dados",
								e.getMessage(), "1", 2);
						cliente.EncerrarSessao();
						cliente.Desconectar();
						return 1;
					}
					atualizarEdtAndamento(
							"Gravando Dados Enviados no Servidor",
							"Executando método externo EIMPFILE no servidor",
							"0", 0);
					// After the upload, EIMPFILE makes the server import what was sent.
					if (!cliente.ExecutarMetodoExterno("EIMPFILE")) {
						atualizarEdtAndamento("Execução do EIMPFILE Inválida! ("
								+ cliente.Erro() + ")", cliente.Mensagem(),
								"1", 2);
						cliente.EncerrarSessao();
						cliente.Desconectar();
						retorno = 1;
					} else {
						if (numeroPedido == null) {
							if (Utilitarios.getParametros(banco.getContext())
									.getArquivoFullProximaConexao() > 0
									|| arquivoFull) {
								atualizarEdtAndamento(
										"Gerando Arquivo de Dados Completo",
										"Executando método externo EEXPFILEFULL no servidor",
										"0", 0);
								if (!cliente
										.ExecutarMetodoExterno("EEXPFILEFULL")) {
									atualizarEdtAndamento(
											"Execução do EEXPFILEFULL Inválida! ("
													+ cliente.Erro() + ")",
											cliente.Mensagem(), "1", 2);
									cliente.EncerrarSessao();
									cliente.Desconectar();
									return 1;
								}
							} else {
								atualizarEdtAndamento(
										"Gerando Arquivo de Dados",
										"Executando método externo EEXPFILE no servidor",
										"0", 0);
								if (!cliente
										.ExecutarMetodoExterno("EEXPFILE")) {
									atualizarEdtAndamento(
											"Execução do EEXPFILE Inválida! ("
													+ cliente.Erro() + ")",
											cliente.Mensagem(), "1", 2);
									cliente.EncerrarSessao();
									cliente.Desconectar();
									return 1;
								}
							}
						}
						// A failed EDIRFILE returns 2 rather than 1.
						if (numeroPedido != null) {
							atualizarEdtAndamento(
									"Solicitando Resposta do Servidor",
									"Executando método externo EDIRFILE no servidor",
									"0", 0);
							if (!cliente
									.ExecutarMetodoExterno("EDIRFILE")) {
								atualizarEdtAndamento(
										"Execução do EDIRFILE Inválida! ("
												+ cliente.Erro() + ")",
										cliente.Mensagem(), "1", 2);
								cliente.EncerrarSessao();
								cliente.Desconectar();
								return 2;
							}
						}
						atualizarEdtAndamento(
								"Recebendo Lista de Arquivos",
								"Recebendo DIR.zip com lista de arquivos disponíveis para download",
								"0", 0);
						// The server's DIR.zip is deleted once received. Its DIR.txt lists one
						// file name per line to download into TMP.
						if (!cliente.ReceberArquivo(
								"DIR.zip",
								Utilitarios.getPastaArquivosTMP()
										+ "DIR.zip", true)) {
							atualizarEdtAndamento("Erro ao Receber DIR.ZIP! ("
									+ cliente.Erro() + ")", cliente.Mensagem(),
									"1", 2);
							cliente.EncerrarSessao();
							cliente.Desconectar();
							retorno = 1;
						} else {
							cliente.RemoverArquivoDoServidor("DIR.zip");
							try {
								Zip.descompactar(Utilitarios
										.getPastaArquivosTMP()
										+ "DIR.zip", Utilitarios
										.getPastaArquivosTMP(),
										"<ZIP_PASSWORD>");
								BufferedReader bf = new BufferedReader(
										new FileReader(
												Utilitarios.getPastaArquivosTMP()
														+ "DIR.txt"));
								// The zip is deleted as soon as DIR.txt is open, since only the
								// list is needed.
								new File(Utilitarios.getPastaArquivosTMP()
										+ "DIR.zip").delete();
								String arquivo = bf.readLine();
								while (arquivo != null) {
									// In the general session the update package is not downloaded:
									// it sets retorno to 2 and adds a warning row. In a
									// single-order session it is fetched like any other file.
									if (arquivo
											.equals("TMPZipJComDroid.zip")
											&& numeroPedido == null) {
										retorno = 2;
										atualizarEdtAndamento(
												frmConexao
														.getResources()
														.getString(
																R.string.mensagemAtencaoAplicativoDesatualizadoSemVersao),
												"Atualiação do sistema disponível",
												"2", 1);
										arquivo = bf.readLine();
										continue;
									} else {
										atualizarEdtAndamento(
												"Recebendo Arquivo",
												"Recebendo arquivo: " + arquivo,
												"0", 0);
										// The name is checked first, so a name that resolves
										// outside TMP aborts with 1 without requesting that file;
										// each received file is then removed from the server.
										if (!dentroDaPasta(
												Utilitarios.getPastaArquivosTMP(),
												arquivo)
												|| !cliente
												.ReceberArquivo(
														arquivo,
														Utilitarios
																.getPastaArquivosTMP()
																+ arquivo, true)) {
											atualizarEdtAndamento(
													"Erro ao Receber Arquivo! ("
															+ cliente.Erro()
															+ ")",
													"Erro ao receber o arquivo: "
															+ arquivo
															+ "."
															+ cliente.Mensagem(),
													"1", 2);
											cliente.EncerrarSessao();
											cliente.Desconectar();
											return 1;
										}
										cliente.RemoverArquivoDoServidor(arquivo);
										arquivo = bf.readLine();
									}
								}
								bf.close();
							} catch (IOException e) {
								// Decompression or read errors end the session with 1, and the row
								// is posted with ultimaAtualizacao "0".
								atualizarEdtAndamento(
										"Erro ao Descompactar DIR.zip!",
										e.getMessage(), "0", 2);
								cliente.EncerrarSessao();
								cliente.Desconectar();
								return 1;
							}
							File f2 = new File(Utilitarios
									.getPastaArquivosTMP()
									+ "DIR.txt");
							if (f2.exists()) {
								f2.delete();
							}
							// Only the general session runs ELOGOUT and closes the session; a
							// single-order session only disconnects.
							if (numeroPedido == null) {
								atualizarEdtAndamento(
										"Desconectando do Servidor",
										"Executando método externo ELOGOUT no servidor",
										"0", 0);
								if (!cliente
										.ExecutarMetodoExterno("ELOGOUT")) {
									atualizarEdtAndamento(
											"Execução do ELOGOUT Inválida! ("
													+ cliente.Erro(),
											cliente.Mensagem(), "1", 2);
									cliente.EncerrarSessao();
									cliente.Desconectar();
									return 1;
								}
								atualizarEdtAndamento(
										"Encerrando Conexão",
										"Encerrando conexão com o servidor na empresa",
										"0", 0);
								if (!cliente.EncerrarSessao()) {
									atualizarEdtAndamento(
											"Encerramento Inválido! ("
													+ cliente.Erro() + ")",
											cliente.Mensagem(), "1", 2);
									cliente.Desconectar();
									return 1;
								}
							}
							cliente.Desconectar();
							// The final row differs: an order row keeps ultimaAtualizacao "0", and
							// the general row uses "1".
							if (numeroPedido != null) {
								atualizarEdtAndamento(
										"Conexão Realizada com Sucesso!",
										"Pedido enviado com sucesso!", "0", 0);
							} else {
								atualizarEdtAndamento(
										"Conexão Realizada com Sucesso!",
										"Conexão realizada sem registro de problemas!",
										"1", 0);
							}
						}
					}
				}
			}
		}
		// Reaches here with 0, with 2 when the update entry was listed, or with 1 from the
		// branches that set retorno instead of returning.
		return retorno;
	}

	/**
	 * Same session shape as the general path of conectar, but with EIMPTXT, EEXPTXT and
	 * ELOGOUTTXT. It has no login method, no order validation and no AutoCadastramento call, and
	 * always sends all pending data.
	 */
	public int conectarEexptxt() {
		int retorno = 0; // 0 = SUCESSO 1 = ERRO 2 = ARQUIVO DESATUALIZADO
		File f = new File(
				Utilitarios.getPastaArquivosTMP() + "DIR.zip");
		if (f.exists()) {
			f.delete();
		}
		File f1 = new File(Utilitarios.getPastaArquivosTMP()
				+ "DIR.txt");
		if (f1.exists()) {
			f1.delete();
		}
		Cliente cliente = new Cliente();
		cliente.Servidor(configuracoes.getServidor(), configuracoes.getPorta());
		cliente.TempoDeEsperaParaMetodosExternos(configuracoes.getTimeout());
		cliente.TempoDeEsperaDaConexao(10);
		cliente.TamanhoDoPacoteDeDados((short) configuracoes.getBloco());
		atualizarEdtAndamento(
				"Definindo Parâmetros de Conexão",
				"Preparando o sistema para conectar no servidor da empresa de acordo com as configurações de conexão",
				"0", 0);
		if (!cliente.Servidor(configuracoes.getServidor(),
				configuracoes.getPorta())) {
			atualizarEdtAndamento("Parâmetros Inválidos! (" + cliente.Erro()
					+ ")", cliente.Mensagem(), "1", 2);
			retorno = 1;
		} else {
			atualizarEdtAndamento("Conectando em "
					+ configuracoes.getServidor() + ":"
					+ configuracoes.getPorta(),
					"Conectando no servidor da empresa", "0", 0);
			if (!cliente.Conectar()) {
				atualizarEdtAndamento("Conexão Inválida! (" + cliente.Erro()
						+ ")", cliente.Mensagem(), "1", 2);
				retorno = 1;
			} else {
				atualizarEdtAndamento(
						"Identificando o Aparelho",
						"Enviando para o servidor da empresa a identificação do aparelho, usuário e senha",
						"0", 0);
				if (!cliente.IniciarSessao(banco.getContext(),
						configuracoes.getUsuario(), configuracoes.getSenha())) {
					atualizarEdtAndamento(
							"Identificação Inválida! (" + cliente.Erro() + ")",
							cliente.Mensagem(), "1", 2);
					retorno = 1;
				} else {
					ArquivoEnvio arquivoE = new ArquivoEnvio(banco,
							resultadoLogar, null);
					try {
						if (arquivoE.gerarArquivo()) {
							File f2 = new File(Utilitarios.getPastaArquivosEXP());
							String[] arquivos = f2.list();
							for (String arquivo : arquivos) {
								atualizarEdtAndamento(
										"Enviando Dados para a Empresa",
										"Criando e enviando arquivo de dados para o servidor da empresa. Arquivo: "
												+ arquivo, "0", 0);
								if (!cliente.EnviarArquivo(Utilitarios
										.getPastaArquivosEXP() + arquivo,
										arquivo)) {
									atualizarEdtAndamento(
											"Envio Inválido! ("
													+ cliente.Erro() + ")",
											cliente.Mensagem(), "1", 2);
									cliente.EncerrarSessao();
									cliente.Desconectar();
									return 1;
								} else {
									f2 = new File(
											Utilitarios.getPastaArquivosEXP()
													+ arquivo);
									f2.delete();
								}
							}
						}
					} catch (IOException e) {
						// Here an error while generating the file only adds a row with status 0,
						// and the session goes on to EIMPTXT.
						atualizarEdtAndamento(
								"Problemas na Criação do Arquivo de Dados",
								e.getMessage(), "0", 0);
					}
					atualizarEdtAndamento(
							"Gravando Dados Enviado no Servidor",
							"Executando método externo EIMPTXT no servidor",
							"0", 0);
					if (!cliente.ExecutarMetodoExterno("EIMPTXT")) {
						atualizarEdtAndamento("Execução do EIMPTXT Inválida! ("
								+ cliente.Erro() + ")", cliente.Mensagem(),
								"1", 2);
						cliente.EncerrarSessao();
						cliente.Desconectar();
						retorno = 1;
					} else {
						atualizarEdtAndamento("Gerando Arquivo de Dados",
								"Executando método externo EEXPTXT no servidor",
								"0", 0);
						if (!cliente.ExecutarMetodoExterno("EEXPTXT")) {
							atualizarEdtAndamento("Execução do EEXPTXT Inválida! ("
									+ cliente.Erro() + ")", cliente.Mensagem(),
									"1", 2);
							cliente.EncerrarSessao();
							cliente.Desconectar();
							retorno = 1;
						} else {
							atualizarEdtAndamento(
									"Recebendo Lista de Arquivos",
									"Recebendo DIR.zip com lista de arquivos disponíveis para download",
									"0", 0);
							if (!cliente.ReceberArquivo(
									"DIR.zip",
									Utilitarios.getPastaArquivosTMP()
											+ "DIR.zip", true)) {
								atualizarEdtAndamento(
										"Erro ao Receber DIR.ZIP! ("
												+ cliente.Erro() + ")",
										cliente.Mensagem(), "1", 2);
								cliente.EncerrarSessao();
								cliente.Desconectar();
								retorno = 1;
							} else {
								cliente.RemoverArquivoDoServidor("DIR.zip");
								try {
									Zip.descompactar(Utilitarios
											.getPastaArquivosTMP()
											+ "DIR.zip",
											Utilitarios.getPastaArquivosTMP(),
											"<ZIP_PASSWORD>");
									BufferedReader bf = new BufferedReader(
											new FileReader(
													Utilitarios.getPastaArquivosTMP()
															+ "DIR.txt"));
									new File(Utilitarios
											.getPastaArquivosTMP()
											+ "DIR.zip")
											.delete();
									String arquivo = bf.readLine();
									while (arquivo != null) {
										// With no single-order mode, the update entry always sets
										// 2 and is never downloaded.
										if (arquivo
												.equals("TMPZipJComDroid.zip")) {
											retorno = 2;
											atualizarEdtAndamento(
													frmConexao
															.getResources()
															.getString(
																	R.string.mensagemAtencaoAplicativoDesatualizadoSemVersao),
													"Atualiação do sistema disponível",
													"2", 1);
											arquivo = bf.readLine();
											continue;
										} else {
											atualizarEdtAndamento(
													"Recebendo Arquivo",
													"Recebendo arquivo: "
															+ arquivo, "0", 0);
											if (!dentroDaPasta(
													Utilitarios.getPastaArquivosTMP(),
													arquivo)
													|| !cliente
													.ReceberArquivo(
															arquivo,
															Utilitarios
																	.getPastaArquivosTMP()
																	+ arquivo,
															true)) {
												atualizarEdtAndamento(
														"Erro ao Receber Arquivo! ("
																+ cliente.Erro()
																+ ")",
														"Erro ao receber o arquivo: "
																+ arquivo
																+ "."
																+ cliente.Mensagem(),
														"1", 2);
												cliente.EncerrarSessao();
												cliente.Desconectar();
												return 1;
											}
											cliente.RemoverArquivoDoServidor(arquivo);
											arquivo = bf.readLine();
										}
									}
								} catch (IOException e) {
									atualizarEdtAndamento(
											"Erro ao Descompactar DIR.zip!",
											e.getMessage(), "0", 2);
									cliente.EncerrarSessao();
									cliente.Desconectar();
									return 1;
								}
								File f2 = new File(Utilitarios
										.getPastaArquivosTMP()
										+ "DIR.txt");
								if (f2.exists()) {
									f2.delete();
								}
								atualizarEdtAndamento(
										"Desconectando do Servidor",
										"Executando método externo ELOGOUTTXT no servidor",
										"0", 0);
								// Failures from here on set retorno to 1 instead of returning, so
								// they end at the final return.
								if (!cliente
										.ExecutarMetodoExterno("ELOGOUTTXT")) {
									atualizarEdtAndamento(
											"Execução do ELOGOUTTXT Inválida! ("
													+ cliente.Erro(),
											cliente.Mensagem(), "1", 2);
									cliente.EncerrarSessao();
									cliente.Desconectar();
									retorno = 1;
								} else {
									atualizarEdtAndamento(
											"Encerrando Conexão",
											"Encerrando conexão com o servidor na empresa",
											"0", 0);
									if (!cliente.EncerrarSessao()) {
										atualizarEdtAndamento(
												"Encerramento Inválido! ("
														+ cliente.Erro() + ")",
												cliente.Mensagem(), "1", 2);
										cliente.Desconectar();
										retorno = 1;
									} else {
										cliente.Desconectar();
										atualizarEdtAndamento(
												"Conexão Realizada com Sucesso!",
												"Conexão realizada sem registro de problemas!",
												"1", 0);
									}
								}
							}
						}
					}
				}
			}
		}
		return retorno;
	}

	private boolean manterLinha;
	private String numeroPedido;
	private String tituloErro;

	/**
	 * Records log state and posts one row. Status 2 marks an error and saves the previous step
	 * plus this title and message; any other status only updates acaoAnterior. The calls here use
	 * status 0 for progress, 1 for warnings and the final success, and 2 for errors.
	 */
	private void atualizarEdtAndamento(final String titulo,
			final String subTitulo, final String ultimaAtualizacao,
			final int status) {
		if (status == 2) {
			ultimaAcaoAntesErro = acaoAnterior;
			tituloErro = titulo;
			msgErro = subTitulo;
		} else {
			acaoAnterior = titulo;
		}
		// While a single order is being sent, every row, including those from the nested session,
		// is titled "Validando Pedido n° X". This keeps them grouped under that order.
		final String tituloFiltro = numeroPedido != null ? "Validando Pedido n° "
				+ numeroPedido
				: titulo;
		// valor capturado no momento da chamada, o campo muda antes do post executar
		final boolean manterLinha = this.manterLinha;
		Runnable r = new Runnable() {

			@Override
			public void run() {
				frmConexao.atualizarLista(tituloFiltro, subTitulo,
						ultimaAtualizacao, status, manterLinha);
			}
		};
		// The row is posted so that the form's list is changed on the handler's thread.
		handler.post(r);
	}

	/**
	 * Sends the log id, both flags and the last error data; tituloErro is still null if no error
	 * row was posted.
	 */
	private void confirmaLogConexao() {
		Utilitarios.confirmarlogConexao(idLogConexao, conexaoValida,
				conexaoSucesso, ultimaAcaoAntesErro, tituloErro, msgErro,
				frmConexao);
	}

	/**
	 * Canonical paths resolve ".." and links. Example: pasta "/tmp/x/" and nome "../y" give
	 * "/tmp/y", which does not start with "/tmp/x/", so the result is false; nome "a.zip" gives
	 * "/tmp/x/a.zip", so true.
	 */
	private static boolean dentroDaPasta(String pasta, String nome) {
		try {
			String base = new File(pasta).getCanonicalPath();
			// pasta and nome are joined directly, like the other TMP paths in this class, so pasta
			// is expected to end with a separator.
			String destino = new File(pasta + nome).getCanonicalPath();
			// Appending the separator stops a sibling such as "/tmp/xy/a" from passing the
			// "/tmp/x" prefix test.
			return destino.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the folder, so the caller reports a
			// receive error.
			return false;
		}
	}

	/**
	 * Backs up the database with the current schema version, then posts a toast on success or an
	 * alert with the exception message on failure. Callers reach it through handler posts.
	 */
	public void realizarBackup() {
		try {
			Utilitarios.criarBKP(BancoDeDados.getDB_VERSION(), banco);
			handler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(frmConexao,
							R.string.mensagemInformacaoBackupRealizado,
							Toast.LENGTH_LONG).show();
				}
			});
		} catch (final Exception e) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					String msg = frmConexao.getResources().getString(
							R.string.mensagemErrorBackup)
							+ "\n\n" + e.getMessage();
					new AlertDialog.Builder(frmConexao)
							.setIcon(R.drawable.ic_error)
							.setTitle(R.string.tituloAlertErro)
							.setMessage(msg)
							.setPositiveButton("Ok", null).create().show();
				}
			});
		}
	}
}
