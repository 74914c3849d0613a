/*
 * Runs one synchronization session of the sales app with the company server on an AsyncTask worker
 * thread. doInBackground loads parameters, may back up the database, registers and validates the
 * connection through WsFV, then starts a chain of runnables: it uploads captures, attachments,
 * geolocation logs and client updates and fetches the logo, and each link hands control to the
 * next when it is done, including after handled errors. The last link starts a thread for
 * conexaoSRT. That method either validates and sends pending orders one at a time before a full
 * sync, or runs the sync directly through conectar, a fixed sequence of remote methods on a
 * Cliente session in which each step returns 0 or 1 and the first 1 stops the run. Progress goes
 * through atualizarEdtAndamento, which posts every line to the form via the handler and keeps the
 * error details that confirmaLogConexao reports. The static retorno carries the outcome to the
 * runnable built by processar, which the handler runs afterwards.
 */
package br.com.calleria.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoEnvio;
import br.com.calleria.bo.Alertas;
import br.com.calleria.bo.Anexo;
import br.com.calleria.bo.Captura;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.ClientesAtualizacoes;
import br.com.calleria.bo.ConfiguracoesConexao;
import br.com.calleria.bo.GeoLocalizacaoLog;
import br.com.calleria.bo.Parametros;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Rca;
import br.com.calleria.dao.ClienteAtualizacaoDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AnexoBase;
import br.com.calleria.dto.CapturaBase;
import br.com.calleria.dto.ClienteAtualizacaoBase;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.GeoLocalizacaoLogBase;
import br.com.calleria.dto.LogoBase;
import br.com.calleria.dto.retrofit.dto.response.AtualizacaoClienteRetorno;
import br.com.calleria.dto.retrofit.dto.response.RetornoBase;
import br.com.calleria.gui.conexao.FrmConexao;
import br.com.calleria.gui.utilitarios.RunnableParametrizado;
import br.com.calleria.retrofit.service.ConexaoService;
import br.com.calleria.retrofit.service.LogoService;
import br.com.calleria.service.ClienteService;
import br.com.calleria.service.GeolocalizacaoService;

import com.quarorel.syncrealtime.Cliente;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The String params given to execute are not read, and doInBackground always returns an empty
 * string; the session outcome is kept in retorno instead.
 */
public class Conexao extends AsyncTask<String, Void, String> {

	/**
	 * Local database of the current company; every DAO and helper receives it, and its context is
	 * used for online logs and the security check.
	 */
	private BancoDeDados banco;
	/**
	 * When true the session asks for full data (ELOGINFULL, then EEXPFILEFULL) instead of an
	 * incremental file; doInBackground also sets it when a code-1 connection finds tables with
	 * invalid update dates.
	 */
	private boolean arquivoFull;
	/**
	 * Shared connection settings; the constructor overwrites their server with the chosen one, and
	 * validarConexao receives the previous value separately as servidorOriginal.
	 */
	private ConfiguracoesConexao configuracoes;
	/**
	 * Every form update and backup task is posted through this handler, because the session itself
	 * runs on the AsyncTask worker and on a plain thread.
	 */
	private HandlerParametrizado handler;
	private FrmConexao frmConexao;
	/**
	 * Result of WsFV.logarConexao; element 4 holds the connection log id, and the whole array is
	 * handed to ArquivoEnvio for each session.
	 */
	private String[] resultadoLogar;
	/**
	 * Order currently being sent on its own; while non-null, every progress line is titled with
	 * this number instead of its action.
	 */
	private String numeroPedido;
	/**
	 * Outcome of the last full conectar call, 0 for success and 1 for failure, while processar
	 * treats 2 as an outdated app; being static, it is shared by all instances.
	 */
	static int retorno;
	/**
	 * Last non-error action shown, copied into ultimaAcaoAntesErro when an error line is recorded.
	 */
	private String acaoAnterior;
	private String msgErro = "";
	/**
	 * Server-side log id; stays -1 until logarConexao has answered.
	 */
	private int idLogConexao = -1;
	/**
	 * 0/1 flags sent by confirmaLogConexao: the connection was accepted (codes 1 or 9), and the
	 * session ended without retorno being 1.
	 */
	private int conexaoValida = 0;
	private int conexaoSucesso = 0;
	private String ultimaAcaoAntesErro = "";
	private String tituloErro;
	/**
	 * Server chosen for this session; servidorOriginal is the trimmed value the settings held
	 * before the constructor replaced it.
	 */
	private String servidor;
	private String servidorOriginal;

	/**
	 * Set when a local backup must be made before the session; the posted backup task clears it,
	 * so the backup runs once per instance.
	 */
	private boolean realizarBackup;

	/**
	 * Asks the server for a complete SQLite database (EEXPSQLITE) instead of a data file; it
	 * forces realizarBackup on.
	 */
	private boolean receberBancoDados;

	/**
	 * Passed as the last argument of atualizarLista by the four-argument atualizarEdtAndamento;
	 * validarPedidoConectar sets it to true while an order is being checked.
	 */
	private boolean manterLinha;

	/**
	 * Swaps the server in the shared settings before anything else reads them, so WsFV calls and
	 * the Cliente session target the new server while the old one is kept for validarConexao.
	 */
	public Conexao(BancoDeDados banco, boolean arquivoFull, String servidor, ConfiguracoesConexao configuracoes, HandlerParametrizado handler, FrmConexao frmConexao, boolean realizarBackup, boolean receberBancoDados) {
		this.banco = banco;
		this.arquivoFull = arquivoFull;
		this.configuracoes = configuracoes;
		this.servidorOriginal = configuracoes.getServidor().trim();
		this.servidor = servidor;
		this.configuracoes.setServidor(servidor.trim());
		this.handler = handler;
		this.frmConexao = frmConexao;
		this.realizarBackup = realizarBackup;
		// Receiving a whole database always takes a backup first, whatever the realizarBackup
		// argument says.
		if(receberBancoDados)
			this.realizarBackup = true;
		this.receberBancoDados = receberBancoDados;
	}

	/**
	 * Runs on the AsyncTask worker thread and returns as soon as the upload chain has been
	 * started; the server session finishes later on the thread started by the chain's last link.
	 */
	@Override
	protected String doInBackground(String... params) {
		new Parametros(banco).carregarParametros(false);

		// Only posts the backup task to the handler; nothing below waits for it.
		backup(configuracoes.getCodEmpresa(), configuracoes.getUsuario());

		atualizarEdtAndamento("Verificando Data de Atualização dos Registros", "Verifica a integridade dos dados armazenados", "0", 0);

		// Maps each table name to the number of its rows whose last-update date is invalid.
		Map<String, Integer> tabelas = RotinasSegurancaUtils.listarTabelasComRegistrosComDataUltimaAtualizacaoInvalida(banco.getContext());

		// Despite the name, true means that no table has invalid rows.
		boolean tabelasFiltradas = tabelas.isEmpty();

		atualizarEdtAndamento("Registrando Conexão", "Envia informações sobre o aparelho para o servidor da Nortec Sistemas", "0", 0);

		// Element 4 of the returned array is parsed as an int right after, so the array must have
		// at least five entries and a numeric id there.
		resultadoLogar = WsFV.logarConexao(configuracoes, frmConexao);

		idLogConexao = Integer.parseInt(resultadoLogar[4]);

		atualizarEdtAndamento("Validando Conexão", "Valida informações do aparelho, usuário e empresa", "0", 0);

		// Status code that drives the rest of the run: 1 and 9 are accepted (9 also uploads a
		// backup first), 6 and 7 still connect with restrictions, and 0, 2 to 5 or any other value
		// block the session in conexaoSRT.
		int conexaoLiberada = WsFV.validarConexao(configuracoes, frmConexao, banco,servidorOriginal);

		conexaoValida = (conexaoLiberada == 1 || conexaoLiberada == 9) ? 1 : 0;

		// On a normal connection, invalid update dates force a full data file, and each affected
		// table is shown to the user and logged online with user, table, row count and both
		// timestamps.
		if (conexaoLiberada == 1 && !tabelasFiltradas) {
			arquivoFull = true;
			LogOnline logOnline = new LogOnline();
			for(Map.Entry<String, Integer> entry : tabelas.entrySet()) {
					atualizarEdtAndamento("Atenção", "Tabela: " + entry.getKey() + " com " + entry.getValue() + " registros com data de atualização inválida", "1", 1 );
					// This local msgErro shadows the field, so these warnings are not sent by
					// confirmaLogConexao.
					String msgErro = "codrca: " + configuracoes.getUsuario() + " | " + "tabela: " + entry.getKey() + " | " + "registros: " + entry.getValue() + " | " + "dataHoraReplicacao: " + Utilitarios.getParametros().getDataHoraUltimaReplicacao() + " | " + "dataHoraAparelho: " + Formatter.sdfDateTimeBR.format(new Date());
					logOnline.gravar(banco.getContext(), msgErro, null);
			}
		}

		// Built from the inside out, so execution order is captures, attachments, geolocation,
		// client updates, logo and finally conexaoSRT on a new thread; each wrapper runs its
		// continuation after its own work or after a caught error.
		Runnable rEnvioCapturas = rEnvioCapturas(rEnvioAnexos(rEnvioGeolocalizacao(rEnvioClientesAtualizacoes(rEnvioLogo(new Runnable() {
			@Override
			public void run() {
				// The chain can end inside a Retrofit callback, which Retrofit delivers on the
				// Android main thread, so the blocking socket session is moved to its own thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						conexaoSRT(conexaoLiberada);
					}
				}).start();
			}
		})))));

		// With code 9 a backup file is created and sent by FTP before the chain starts; if
		// creating it fails, the chain still runs.
		if (conexaoLiberada == 9) {
			RunnableParametrizado<Exception> aoErro = new RunnableParametrizado<Exception>() {
				@Override
				public void run(Exception e) {
					rEnvioCapturas.run();
				}
			};
			RunnableParametrizado<BackupUtils.ArquivoBackup> aoSucesso = new RunnableParametrizado<BackupUtils.ArquivoBackup>() {
				@Override
				public void run(BackupUtils.ArquivoBackup arquivoBackup) {
					// The FTP upload runs the chain on both success and failure, so an upload
					// problem never stops the synchronization.
					enviarArquivoBackupParaServidorFtp(arquivoBackup, rEnvioCapturas, configuracoes.getCodEmpresa(), configuracoes.getUsuario(), banco.getContext());
				}
			};
			BackupUtils.criarBKP(AppJCom.getCurrentVersionName(), PathUtils.getPastaArquivosBKP(), BancoDeDados.getDB_VERSION(), banco, configuracoes.getCodEmpresa(), configuracoes.getUsuario(), handler, aoSucesso, aoErro);
		} else {
			rEnvioCapturas.run();
		}

		// These run right after the chain is started, not after the session, because the chain
		// continues asynchronously.
		Pedidos.CancelarPedidosVencidos(banco, Utilitarios.getParametros().getDataValidadePedido());
		Pedidos.SinalizarPedidosComDataFaturamentoInvalida(banco);

		return "";
	}

	/**
	 * Shows a progress dialog while the backup goes to the FTP server, dismissing it and
	 * continuing the chain on either outcome.
	 */
	private void enviarArquivoBackupParaServidorFtp(BackupUtils.ArquivoBackup arquivoBackup, final Runnable continuacao, String codEmpresa, String codRca, Context context) {
		final ProgressDialog pDialog = ProgressBarCreator.getWidgetProgressDialog(context);

		pDialog.show();

		Runnable aoConcluir = new Runnable() {
			@Override
			public void run() {
				pDialog.dismiss();
				continuacao.run();
			}
		};

		RunnableParametrizado<Exception> aoErro = new RunnableParametrizado<Exception>() {
			@Override
			public void run(Exception e) {
				pDialog.dismiss();
				continuacao.run();
			}
		};

		BackupUtils.enviarArquivoFTP(arquivoBackup, codEmpresa, codRca, handler, aoConcluir, aoErro);
	}

	/**
	 * Maps the validation code either to a server session or to a blocking message, reports the
	 * connection log and posts the result step to the handler. Returns "true" for retorno 0,
	 * "false" for 1 and "update" for any other value.
	 */
	private String conexaoSRT(int conexaoLiberada){
		// Restores the chosen server as it was passed to the constructor, without trimming.
		configuracoes.setServidor(servidor);
		// First report is made before the session, with conexaoSucesso still 0.
		confirmaLogConexao();
		Utilitarios.getParametros().carregarParametros(false);

		// Built now but run only by the handler after the session, so it reads the final retorno.
		final Runnable processar = processar();

		if (conexaoLiberada == 1 || conexaoLiberada == 6 || conexaoLiberada == 7 || conexaoLiberada == 9) {

			// Code 7 shows the blocked message yet still runs the full sync; validarPedidoConectar
			// skips sending orders one by one for this code.
			if (conexaoLiberada == 7)
				atualizarEdtAndamento("Conexão Bloqueada", this.frmConexao.getResources().getString(R.string.mensagemConexaoStatus7), "1", 1);

			// Orders are validated and sent one at a time only when pre-send validation is on or
			// sent orders may be changed; otherwise a single full sync runs.
			if (Utilitarios.getParametros().isValidarPedidoAntesDeEnviar() == 0 && !Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()) {
				retorno = conectar(true, null, conexaoLiberada);
			} else {
				validarPedidoConectar(conexaoLiberada);
			}

			// conexaoSucesso becomes 1 for any retorno other than 1.
			if (retorno != 1) // senão ocorreu erro na conexão
				conexaoSucesso = 1;

		} else if (conexaoLiberada == 0)
		{
			// Blocked codes skip the session entirely and set retorno to 1, which makes processar
			// pass false to verificarArquivos.
			atualizarEdtAndamento("Conexão Inválida", this.frmConexao.getResources().getString(R.string.mensagemConexaoStatus0), "1", 2);
			retorno = 1;
		} else if (conexaoLiberada == 2)
		{
			atualizarEdtAndamento("Conexão Bloqueada", this.frmConexao.getResources().getString(R.string.mensagemConexaoStatus2), "1", 2);
			retorno = 1;
		} else if (conexaoLiberada == 3)
		{
			atualizarEdtAndamento("Conexão Bloqueada", this.frmConexao.getResources().getString(R.string.mensagemConexaoStatus3), "1", 2);
			retorno = 1;
		} else if (conexaoLiberada == 4)
		{
			atualizarEdtAndamento("Conexão Bloqueada", this.frmConexao.getResources().getString(R.string.mensagemConexaoStatus4), "1", 2);
			retorno = 1;
		} else if (conexaoLiberada == 5)
		{
			atualizarEdtAndamento("Conexão Bloqueada", this.frmConexao.getResources().getString(R.string.mensagemConexaoStatus5), "1", 2);
			retorno = 1;
		} else
		{
			atualizarEdtAndamento("Conexão Bloqueada", this.frmConexao.getResources().getString(R.string.mensagemConexaoStatus), "1", 2);
			retorno = 1;
		}

		// The later reports carry the final flags and any error fields captured by
		// atualizarEdtAndamento during the session.
		confirmaLogConexao();

		handler.post(processar);

		confirmaLogConexao();

		return (retorno == 0) ? "true" : ((retorno == 1) ? "false" : "update");
	}

	/**
	 * Returns the step the handler runs after the session: it always calls verificarArquivos, and
	 * when retorno is 2 it marks the app as blocked for update and shows an alert whose only
	 * button closes the form and sets encerrarSistema.
	 */
	private Runnable processar(){
		return () -> {
				frmConexao.verificarArquivos((retorno == 2) ? true : false, handler);

				if (retorno == 2) {
					Parametros parametros = new Parametros(banco);
					//bloqueia o sistema aplicativo
					if(Utilitarios.listaEmpresas.size() <= 0){
						realizarBackup(configuracoes.getCodEmpresa(), configuracoes.getUsuario());
						parametros.insertOuUpdate("BloqueadoUpdate", "1");
					}else {
						//gravar em todas as empresas
						for(String codigoEmpresa : Utilitarios.listaEmpresas) {
							File bancoDados = new File("/data/data/br.com.calleria/databases/" + codigoEmpresa + ".sqlite3");
							if (bancoDados.exists()) {
								// This local banco shadows the field; each company file is opened
								// directly, and the BloqueadoUpdate row is inserted when the query
								// finds none, updated otherwise.
								SQLiteDatabase banco = SQLiteDatabase.openOrCreateDatabase(bancoDados, null);
								Cursor cursor = banco.rawQuery("SELECT VALOR FROM TB_PARAMETROS WHERE NOME=?", new String[]{"BloqueadoUpdate"});
								ContentValues contentValues = new ContentValues();
								contentValues.put("NOME", "BloqueadoUpdate");
								contentValues.put("VALOR", "1");
								if(cursor.getCount() == 0)
									banco.insert("TB_PARAMETROS", null, contentValues);
								else
									banco.update("TB_PARAMETROS", contentValues, "NOME = ?", new String[]{"BloqueadoUpdate"});
								cursor.close();
							}
						}
					}
					// Reloads parameters so the blocked flag just written is visible to the rest
					// of the app.
					Utilitarios.getParametros().carregarParametros(false);

					AlertDialogCreator.AlertAtencao(frmConexao, R.string.mensagemAtencaoAplicativoDesatualizadoSemVersao, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utilitarios.encerrarSistema = true;
							frmConexao.setResult(-1);
							frmConexao.finish();
						}
					});
				}
		};
	}

	/**
	 * Posts the backup to the handler instead of running it here, because its callbacks show a
	 * Toast or a dialog; the task clears realizarBackup, so later calls do nothing.
	 */
	private void backup(final String codEmpresa, final String codRca) {

		if (realizarBackup) {

			final Runnable tarefa = new Runnable() {
				@Override
				public void run() {
					realizarBackup(codEmpresa, codRca);
					realizarBackup = false;
				}
			};

			handler.post(tarefa);
		}
	}

	/**
	 * Runs one server session and returns 0 on success or 1 at the first failing step. The order
	 * is fixed: set endpoint, connect, log in, ECHECK, data request (sync only), upload files,
	 * EIMPFILE, export request, DIR.zip and each listed file, ELOGOUT (sync only), end session.
	 * With sincronizar false it sends one order, skips the data request and asks for EDIRFILE.
	 */
	private int conectar(Boolean sincronizar, String numeroPedido, int conexaoLiberada) {
		Log.i("CONECTAR", sincronizar.toString() + " " + ((numeroPedido == null) ? "" : numeroPedido));

		// Setting the field also retitles every progress line until the next call resets it.
		this.numeroPedido = numeroPedido;
		// Removes any leftover DIR.zip and DIR.txt, so a stale listing from an earlier session is
		// never read.
		limparPastas();
		Cliente cliente = carregarClienteDeConexao();
		if (preparandoConexao(cliente) == 1)
			return 1;
		if (conectandoServidor(cliente) == 1)
			return 1;
		if (identificandoAparelho(cliente) == 1)
			return 1;
		ArquivoEnvio arquivoEnvio = new ArquivoEnvio(banco, resultadoLogar, numeroPedido, handler, frmConexao);
		if (executarCheck(cliente) == 1) {
			return 1;
		}

		if (sincronizar) {
			// Incremental login (ELOGIN) is used only when no full file is scheduled, arquivoFull
			// is false and no whole database is wanted; any one of these selects ELOGINFULL.
			if (Utilitarios.getParametros().getArquivoFullProximaConexao() <= 0 && !arquivoFull && !receberBancoDados) {
				if (iniciandoConexaoAtualizacao(cliente) == 1)
					return 1;
			} else if (iniciandoConexaoCompleta(cliente) == 1)
				return 1;
		}

		try {
			// Every file present in the export folder is uploaded, not only those just generated;
			// each is deleted after a successful upload, so a failing run leaves the rest in
			// place.
			if (arquivoEnvio.gerarArquivo(conexaoLiberada)) {
				arquivoEnvio.gerarArquivoDesenho(conexaoLiberada);
				String[] nomeArquivos = new File(PathUtils.getPastaArquivosEXP()).list();

				for (String nomeArquivo : nomeArquivos) {
					if (enviarArquivoServidor(cliente, nomeArquivo) == 1)
						return 1;
				}
			}
		} catch (IOException e) {
			// A file-generation error ends the run before EIMPFILE.
			atualizarEdtAndamento("Problemas na Criação do Arquivo de Dados", e.getMessage(), "1", 2);
			cliente.EncerrarSessao();
			cliente.Desconectar();
			return 1;
		}

		if (importandoDados(cliente, sincronizar) == 1)
			return 1;

		// Export request, traced: with arquivoFullProximaConexao 0, arquivoFull false and
		// receberBancoDados true, login was ELOGINFULL but the export is EEXPSQLITE; with
		// receberBancoDados false it is EEXPFILE; a scheduled or forced full file gives
		// EEXPFILEFULL. Single-order sends and code 6 use EDIRFILE.
		if (sincronizar && conexaoLiberada != 6) {
			if (Utilitarios.getParametros().getArquivoFullProximaConexao() <= 0 && !arquivoFull) {
				if(receberBancoDados){
					if (gerandoBancoDadosCompleto(cliente) == 1)
						return 1;
				} else
				{
					if (gerandoArquivoDadosAtualizacao(cliente) == 1)
						return 1;
				}
			} else {
				if (gerandoArquivoDadosCompleto(cliente) == 1)
					return 1;
			}
		} else {
			if (gerandoArquivoEdirFile(cliente) == 1)
				return 1;
		}

		if (listandoArquivosParaDownload(cliente) == 1)
			return 1;

		// Code 6 for a non-test user uploads the device data first, then marks the app blocked for
		// update and returns 1 before any file is downloaded.
		if (!configuracoes.isUsuarioTeste() && conexaoLiberada == 6 && sincronizar) {
			atualizarEdtAndamento(frmConexao.getResources().getString(R.string.mensagemAtencaoAplicativoDesatualizadoSemVersao), "Atualiação do sistema disponível", "2", 1);
			Parametros parametros = new Parametros(banco);
			parametros.insertOuUpdate("BloqueadoUpdate", "1");
			return 1;
		}

		try {
			// DIR.zip holds DIR.txt with one file name per line; the zip is deleted once the
			// reader has been opened.
			Zip.descompactar(PathUtils.getPastaArquivosTMP() + "DIR.zip", PathUtils.getPastaArquivosTMP(), "<ZIP_PASSWORD>");
			BufferedReader buffer = new BufferedReader(new FileReader(PathUtils.getPastaArquivosTMP() + "DIR.txt"));
			new File(PathUtils.getPastaArquivosTMP() + "DIR.zip").delete();

			String nomeArquivo = buffer.readLine();

			while (nomeArquivo != null) {
				boolean envioBemSucedido;

				// A listed name that resolves outside the temp folder, such as one starting with
				// "../", is skipped with a warning and never written.
				if (!dentroDaPasta(PathUtils.getPastaArquivosTMP(), PathUtils.getPastaArquivosTMP() + nomeArquivo)) {
					atualizarEdtAndamento("Erro ao Receber Arquivo!",
							"Nome de arquivo inválido: " + nomeArquivo, "1", 1);
					nomeArquivo = buffer.readLine();
					continue;
				}

				atualizarEdtAndamento("Recebendo Arquivo",
						"Recebendo arquivo: " + nomeArquivo, "0", 0);

				// Each file is removed from the server only after it has been received; the first
				// failed download ends the session with 1.
				envioBemSucedido = cliente.ReceberArquivo(nomeArquivo, PathUtils.getPastaArquivosTMP() + nomeArquivo, true);

				if (envioBemSucedido) {
					cliente.RemoverArquivoDoServidor(nomeArquivo);
				} else {
					atualizarEdtAndamento("Erro ao Receber Arquivo! (" + cliente.Erro() + ")",
							"Erro ao receber o arquivo: " + nomeArquivo + "." + cliente.Mensagem(), "1", 2);
					cliente.EncerrarSessao();
					cliente.Desconectar();
					return 1;
				}
				nomeArquivo = buffer.readLine();
			}
			buffer.close();
		} catch (IOException e) {
			// A failure here is recorded as an error and ends the run.
			atualizarEdtAndamento("Erro ao Descompactar DIR.zip!", e.getMessage(), "0", 2);
			cliente.EncerrarSessao();
			cliente.Desconectar();
			return 1;
		}

		notificacaoPedidoNaoValido();

		// Only the two listing files are removed; the downloaded data files stay in the temp
		// folder.
		limparPastas();

		if (sincronizar) {
			if (finalizaConexaoServidor(cliente) == 1)
				return 1;
		}

		if (desconectandoConexaoServidor(cliente) == 1)
			return 1;

		conexaoRealizadaComSucesso(numeroPedido, cliente);
		return 0;
	}

	/**
	 * Disconnects and shows the final line; a single-order send gets its own message and "0"
	 * instead of "1" as the third argument.
	 */
	private void conexaoRealizadaComSucesso(String numeroPedido, Cliente cliente) {
		cliente.Desconectar();

		String msg = "Conexão realizada sem registro de problemas!",
				status = "1";

		if (numeroPedido != null) {
			msg = "Pedido enviado com sucesso!";
			status = "0";
		}

		atualizarEdtAndamento("Conexão Realizada com Sucesso!", msg, status, 0);
	}

	/**
	 * Ends the server session; as in the other step methods, an exception returns 1 without any
	 * progress line.
	 */
	private int desconectandoConexaoServidor(Cliente cliente) {
		try {
			atualizarEdtAndamento("Encerrando Conexão", "Encerrando conexão com o servidor na empresa", "0", 0);
			if (cliente.EncerrarSessao())
				return 0;
			else {
				atualizarEdtAndamento("Encerramento Inválido! (" + cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
				cliente.Desconectar();
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * ELOGOUT is sent only in sync runs; when refused, the session is ended and the socket closed
	 * before returning 1.
	 */
	private int finalizaConexaoServidor(Cliente cliente) {
		try {
			atualizarEdtAndamento("Desconectando do Servidor", "Executando método externo ELOGOUT no servidor", "0", 0);
			if (cliente.ExecutarMetodoExterno("ELOGOUT")) {
				return 0;
			} else {
				atualizarEdtAndamento("Execução do ELOGOUT Inválida! (" + cliente.Erro(), cliente.Mensagem(), "1", 2);
				cliente.EncerrarSessao();
				cliente.Desconectar();
			}
			return 1;
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Downloads the DIR.zip listing into the temp folder and deletes it on the server, so the next
	 * session receives a fresh listing.
	 */
	private int listandoArquivosParaDownload(Cliente cliente) {
		try {
			atualizarEdtAndamento("Recebendo Lista de Arquivos", "Recebendo DIR.zip com lista de arquivos disponíveis para download", "0", 0);
			if (!cliente.ReceberArquivo("DIR.zip", PathUtils.getPastaArquivosTMP() + "DIR.zip", true)) {
				atualizarEdtAndamento("Erro ao Receber DIR.ZIP! (" + cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
				cliente.EncerrarSessao();
				cliente.Desconectar();
				return 1;
			} else {
				cliente.RemoverArquivoDoServidor("DIR.zip");
			}
			return 0;
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Used only when a whole SQLite database was requested and no full file is scheduled or
	 * forced.
	 */
	private int gerandoBancoDadosCompleto(Cliente cliente) {
		try {
			atualizarEdtAndamento("Gerando Banco de Dados Completo", "Executando método externo EEXPSQLITE no servidor", "0", 0);
			if (!cliente.ExecutarMetodoExterno("EEXPSQLITE")) {
				atualizarEdtAndamento("Execução do EEXPSQLITE Inválida! (" + cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
				cliente.EncerrarSessao();
				cliente.Desconectar();
				return 1;
			}
		} catch (Exception e) {

		}
		return 0;
	}

	/**
	 * Incremental export, paired with the ELOGIN request made earlier.
	 */
	private int gerandoArquivoDadosAtualizacao(Cliente cliente) {
		try {
			atualizarEdtAndamento("Gerando Arquivo de Dados", "Executando método externo EEXPFILE no servidor", "0", 0);
			if (cliente.ExecutarMetodoExterno("EEXPFILE"))
				return 0;
			else {
				atualizarEdtAndamento("Execução do EEXPFILE Inválida! (" + cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
				cliente.EncerrarSessao();
				cliente.Desconectar();
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Full export, used when the parameters schedule a full file or arquivoFull is set.
	 */
	private int gerandoArquivoDadosCompleto(Cliente cliente) {
		try {
			atualizarEdtAndamento("Gerando Arquivo de Dados Completo", "Executando método externo EEXPFILEFULL no servidor", "0", 0);
			if (cliente.ExecutarMetodoExterno("EEXPFILEFULL"))
				return 0;
			else {
				atualizarEdtAndamento("Execução do EEXPFILEFULL Inválida! (" + cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
				cliente.EncerrarSessao();
				cliente.Desconectar();
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Uploads one file from the export folder under its own name and deletes the local copy only
	 * after the upload succeeds.
	 */
	private int enviarArquivoServidor(Cliente cliente, String nomeArquivo) {
		atualizarEdtAndamento("Enviando Dados para a Empresa", "Criando e enviando arquivo de dados para o servidor da empresa. Arquivo: " + nomeArquivo, "0", 0);
		if (cliente.EnviarArquivo(PathUtils.getPastaArquivosEXP() + nomeArquivo, nomeArquivo))
			new File(PathUtils.getPastaArquivosEXP() + nomeArquivo).delete();
		else {
			atualizarEdtAndamento("Envio Inválido! (" + cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
			cliente.EncerrarSessao();
			cliente.Desconectar();
			return 1;
		}
		return 0;
	}

	/**
	 * Asks the server to import the uploaded files; it runs for both sync and single-order
	 * sessions, and the sincronizar argument is not read.
	 */
	private int importandoDados(Cliente cliente, boolean sincronizar) {
		try {
			atualizarEdtAndamento("Gravando Dados Enviados no Servidor", "Executando método externo EIMPFILE no servidor", "0", 0);
			if (cliente.ExecutarMetodoExterno("EIMPFILE"))
				return 0;
			else {
				atualizarEdtAndamento("Execução do EIMPFILE Inválida! (" + cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
				cliente.EncerrarSessao();
				cliente.Desconectar();
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Chain link for captures: with none pending it continues at once, otherwise enviarCapturas
	 * continues after the last response; an exception while listing shows a message and continues.
	 */
	private Runnable rEnvioCapturas(final Runnable rContinuacao) {
		return new Runnable() {
			@Override
			public void run() {

				try {
					atualizarEdtAndamento("Sincronizando capturas no Servidor", "Executando WebService no servidor", "0", 0);
					ArrayList<CapturaBase> capturas = Captura.listaExportacao(banco);

					if (capturas.size() > 0) {
						enviarCapturas(capturas, 0, rContinuacao);
					} else {
						rContinuacao.run();
					}


				} catch (Exception e) {
					atualizarEdtAndamento("Problemas na Sincronizando com Servidor", e.getMessage(), "0", 0);
					rContinuacao.run();
				}
			}
		};
	}

	/**
	 * Chain link for attachments, following the same pattern as the capture link.
	 */
	private Runnable rEnvioAnexos(final Runnable rContinuacao) {
		return new Runnable() {
			@Override
			public void run() {

				try {
					atualizarEdtAndamento("Sincronizando anexos no Servidor", "Executando WebService no servidor", "0", 0);
					ArrayList<AnexoBase> anexos = Anexo.listaExportacao(banco);

					if (anexos.size() > 0) {
						enviarAnexos(anexos, 0, rContinuacao);
					} else {
						rContinuacao.run();
					}
				} catch (Exception e) {
					atualizarEdtAndamento("Problemas na Sincronizando com Servidor", e.getMessage(), "0", 0);
					rContinuacao.run();
				}
			}
		};
	}

	/**
	 * Sends client contact updates one at a time with blocking calls. A success clears the
	 * client's update flag and stores the update with enviar "0", status 2 and the server's
	 * message; a refusal is only printed and the record is left unchanged.
	 */
	private Runnable rEnvioClientesAtualizacoes(final Runnable rContinuacao) {
		return new Runnable() {
			@Override
			public void run() {

				try {
					atualizarEdtAndamento("Sincronizando Atualizações de Clientes no Servidor", "Executando WebService no servidor", "0", 0);
					ArrayList<ClienteAtualizacaoBase> atualizacoes = ClientesAtualizacoes.listaExportacao(banco);

					if (atualizacoes.size() > 0) {
						ClienteService clienteService = new ClienteService(banco, servidor);
						for (ClienteAtualizacaoBase atualizacao : atualizacoes) {
							AtualizacaoClienteRetorno retorno = clienteService.atualizarDadosCliente(
									atualizacao.getCodRCA(),
									atualizacao.getNumeroAtualizacao(),
									atualizacao.getCodCliente(),
									atualizacao.getTipo(),
									atualizacao.getTelefoneAnterior(),
									atualizacao.getTelefoneAtualizado(),
									atualizacao.getCelularAnterior(),
									atualizacao.getCelularAtualizado(),
									atualizacao.getEmailAnterior(),
									atualizacao.getEmailAtualizado()
							);
							if (retorno.isSucesso()) {
								Clientes.setAtualizarDados(banco, atualizacao.getCodCliente(), "0");
								atualizacao.setObservacoesRetorno(retorno.getMensagem());
								atualizacao.setEnviar("0");
								atualizacao.setStatus(2);
								ClienteAtualizacaoDAO clienteAtualizacaoDAO = new ClienteAtualizacaoDAO(banco);
								clienteAtualizacaoDAO.setClienteAtualizacao(atualizacao);
								clienteAtualizacaoDAO.checkInsertOrUpdate();
								System.out.println("Atualização enviada com sucesso: " + atualizacao.getNumeroAtualizacao());
							} else {
								System.out.println("Erro ao enviar atualização: " + atualizacao.getNumeroAtualizacao() + " - " + retorno.getMensagem());
							}
						}
						rContinuacao.run();
					} else {
						rContinuacao.run();
					}
				} catch (Exception e) {
					atualizarEdtAndamento("Problemas na Sincronizando com Servidor", e.getMessage(), "0", 0);
					rContinuacao.run();
				}
			}
		};
	}

	/**
	 * Hands the geolocation log to enviar, which continues the chain when nothing is left or
	 * through the service's second callback.
	 */
	private Runnable rEnvioGeolocalizacao(final Runnable rContinuacao) {

		return new Runnable() {
			@Override
			public void run() {
				try {
					atualizarEdtAndamento("Sincronizando dados no Servidor", "Executando WebService no servidor", "0", 0);


					GeoLocalizacaoLog geolocalizacao = new GeoLocalizacaoLog(banco);
					enviar(geolocalizacao, rContinuacao);

				} catch (Exception e) {
					atualizarEdtAndamento("Problemas na Sincronizando com Servidor", e.getMessage(), "0", 0);
					Log.i("Exec WebService", e.toString());
					rContinuacao.run();
				}

			}
		};
	}

	/**
	 * Starts the logo check; receberLogo calls the continuation from its callbacks, so only an
	 * exception thrown before the request is queued continues from here.
	 */
	private Runnable rEnvioLogo(final Runnable rContinuacao) {

		return new Runnable() {
			@Override
			public void run() {
				try {
					atualizarEdtAndamento("Sincronizando logo no Servidor", "Executando WebService no servidor da Nortec", "0", 0);

					receberLogo(rContinuacao);

				} catch (Exception e) {
					atualizarEdtAndamento("Problemas na Sincronizando com Servidor", e.getMessage(), "0", 0);
					Log.i("Exec WebService", e.toString());
					rContinuacao.run();
				}

			}
		};
	}

	/**
	 * Uploads captures one by one, queuing the next only after the previous response, so requests
	 * never overlap; index must be inside the list. With three captures the calls use indices 0, 1
	 * and 2, and rContinue runs after the response for index 2.
	 */
	private void enviarCapturas(final ArrayList<CapturaBase> capturas, final int index, final Runnable rContinue) {
		final CapturaBase capturaBase = capturas.get(index);

		File captura = new File(PathUtils.getPastaArquivosCaptura() + capturaBase.getImagem());

		ConexaoService conexaoService = RetrofitUtils.retrofit(servidor).create(ConexaoService.class);

		RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), captura);

		MultipartBody.Part filePart = MultipartBody.Part.createFormData("picture", captura.getName(), requestFile);

		atualizarEdtAndamento("Sincronizando Capturas no Servidor ", String.format("Enviando Imagem de Captura %1$s de %2$s", index + 1, capturas.size()), "0", 0, true);

		Call<RetornoBase> gravarCaptura = conexaoService.gravarCaptura(Rca.getInstance(banco).getCodRca(), filePart, capturaBase.getRegistro(), capturaBase.getImagem(), capturaBase.getSequecial(), capturaBase.getTipo(), Formatter.convertDateTime(capturaBase.getDataHora()), capturaBase.getNumeroCheckIn());

		gravarCaptura.enqueue(new Callback<RetornoBase>() {
			@Override
			public void onResponse(Call<RetornoBase> call, Response<RetornoBase> response)
			{
				// Code "-1" in the body is a server refusal and is stored as "1"; any other code
				// is stored as the capture's confirmation. A non-2xx response is also stored as
				// "1" and logged online.
				if (response.isSuccessful())
				{
					if(response.body().getCodigo().equals("-1"))
					{
						Captura.receberConfirmacao(capturaBase.getImagem(), "1", banco);
						atualizarEdtAndamento("Problemas no envio de Capturas para o Servidor", response.body().getRetorno(), "0", 2,false);
					} else
					Captura.receberConfirmacao(capturaBase.getImagem(), response.body().getCodigo(), banco);
				} else
				{
					String message;
					try {
						JSONObject object = new JSONObject(response.errorBody().toString());
						message = object.getJSONObject("error").getString("message");
					} catch (JSONException ex) {
						message = response.message();
					}
					Captura.receberConfirmacao(capturaBase.getImagem(), "1", banco);
					atualizarEdtAndamento("\"Problemas no envio de Capturas para o Servidor", message, "0", 0);
					LogOnline logOnline = new LogOnline();

					logOnline.gravar(frmConexao, message , null);
				}

				next();
			}

			@Override
			public void onFailure(Call<RetornoBase> call, Throwable t)
			{
				// A timeout stops the remaining captures and continues the chain; any other
				// failure is logged and moves on to the next capture without storing a
				// confirmation.
				if(t instanceof SocketTimeoutException)
				{
					atualizarEdtAndamento("Problemas no envio de Capturas para o Servidor", "Tempo de conexão esgotado. Envio de capturas interrompido.", "0", 0);
					LogOnline logOnline = new LogOnline();

					logOnline.gravar(frmConexao, t.toString() , null);
					rContinue.run();
					return;
				}
				atualizarEdtAndamento("Problemas no envio de Capturas para o Servidor", t.toString(), "0", 0);
				LogOnline logOnline = new LogOnline();

				logOnline.gravar(frmConexao, t.toString() , null);
				next();
			}

			// The next upload is queued from inside this callback, so the call stack does not grow
			// from one upload to the next.
			public void next(){
				if ((index + 1 < capturas.size())) {
					enviarCapturas(capturas, index + 1, rContinue);
				} else {
					rContinue.run();
				}
			}
		});
	}

	/**
	 * Same one-at-a-time scheme as enviarCapturas, applied to attachments.
	 */
	private void enviarAnexos(final ArrayList<AnexoBase> anexos, final int index, final Runnable rContinue) {
		final AnexoBase anexoBase = anexos.get(index);

		File anexo = new File(PathUtils.getPastaArquivosAnexo() + anexoBase.getArquivo());

		ConexaoService conexaoService = RetrofitUtils.retrofit(servidor).create(ConexaoService.class);

		RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), anexo);

		MultipartBody.Part filePart = MultipartBody.Part.createFormData("picture", anexo.getName(), requestFile);

		atualizarEdtAndamento("Sincronizando Anexos no Servidor ", String.format("Enviando Anexo %1$s de %2$s", index + 1, anexos.size()), "0", 0, true);

		Call<RetornoBase> gravarAnexo = conexaoService.gravarAnexo(Rca.getInstance(banco).getCodRca(), filePart, anexoBase.getTipoTransacao(), anexoBase.getCodTransacao(), anexoBase.getCodCampo(), anexoBase.getArquivo(), Formatter.convertDateTime(anexoBase.getDataHora()));

		gravarAnexo.enqueue(new Callback<RetornoBase>() {
			@Override
			public void onResponse(Call<RetornoBase> call, Response<RetornoBase> response) {
				if (response.isSuccessful()) {
					if(response.body().getCodigo().equals("-1"))
					{
						Anexo.receberConfirmacao(banco, anexoBase.getArquivo(), "1");
						atualizarEdtAndamento("Problemas no envio de Anexos para o Servidor", response.body().getRetorno(), "0", 2,false);
					} else
						Anexo.receberConfirmacao(banco, anexoBase.getArquivo(), response.body().getCodigo());
				} else {
					String message;
					try {
						JSONObject object = new JSONObject(response.errorBody().toString());
						message = object.getJSONObject("error").getString("message");
					} catch (JSONException ex) {
						message = response.message();
					}

					Anexo.receberConfirmacao(banco, anexoBase.getArquivo(), "1");
					atualizarEdtAndamento("\"Problemas no envio de Anexos para o Servidor", message, "0", 0);
					LogOnline logOnline = new LogOnline();

					logOnline.gravar(frmConexao, message , null);
				}

				next();
			}

			@Override
			public void onFailure(Call<RetornoBase> call, Throwable t) {
				// Besides the timeout rule used for captures, a FileNotFoundException marks the
				// attachment "3" and moves on to the next.
				if(t instanceof SocketTimeoutException)
				{
					atualizarEdtAndamento("Problemas no envio de Anexos para o Servidor", "Tempo de conexão esgotado. Envio de anexos interrompido.", "0", 0);
					LogOnline logOnline = new LogOnline();

					logOnline.gravar(frmConexao, t.toString() , null);
					rContinue.run();
					return;
				} else
				if(t instanceof FileNotFoundException)
				{
					atualizarEdtAndamento("Problemas no envio de Anexos para o Servidor", t.toString(), "0", 0);
					Anexo.receberConfirmacao(banco, anexoBase.getArquivo(), "3");
					next();
					return;
				}
				atualizarEdtAndamento("Problemas no envio de Anexos para o Servidor", t.toString(), "0", 0);

				LogOnline logOnline = new LogOnline();

				logOnline.gravar(frmConexao, t.toString() , null);
				next();
			}

			public void next(){
				if ((index + 1 < anexos.size())) {
					enviarAnexos(anexos, index + 1, rContinue);
				} else {
					rContinue.run();
				}
			}
		});
	}

	/**
	 * Sends pending geolocation records in batches: after a successful batch each record is marked
	 * "1" and retornar is called again, repeating until it returns an empty list, which continues
	 * the chain; rContinuacao is also the service's failure callback.
	 */
	private void enviar(final GeoLocalizacaoLog geoLocalizacaoLog, final Runnable rContinuacao){
		final ArrayList<GeoLocalizacaoLogBase> listaGeolocalizacaoBase = geoLocalizacaoLog.retornar();


		if(listaGeolocalizacaoBase.size() > 0)
		{
			GeolocalizacaoService.gravarGeolocalizacaoLogOnline(listaGeolocalizacaoBase, servidor, new Runnable() {
				@Override
				public void run() {
					for(GeoLocalizacaoLogBase LogGeoLocalizacao : listaGeolocalizacaoBase){
						geoLocalizacaoLog.update("1", LogGeoLocalizacao);
					}
					enviar(geoLocalizacaoLog, rContinuacao);
				}
			}, rContinuacao);

		}else{
			rContinuacao.run();
		}
	}

	/**
	 * Asks the online service for the logo of this company and RCA and, when its release matches
	 * releaseWsVendas, downloads it under its MD5 name. Each branch of the callbacks ends in one
	 * call to continuar, so the chain advances whether or not a logo is obtained.
	 */
	private void receberLogo(final Runnable continuacao){
		// Removes logo files whose content does not match their name before deciding whether a
		// download is needed.
		this.apagaArquivosCorrompidos();

		LogoService logoService = RetrofitUtils.retrofitOnline().create(LogoService.class);

		final Call<LogoBase> logoCall = logoService.GetVersaoCorreta(Utilitarios.getParametros().getCodigoEmpresaLogo(), Rca.getInstance(banco, true).getCodRca());

		logoCall.enqueue(new Callback<LogoBase>() {
			@Override
			public void onResponse(Call<LogoBase> call, Response<LogoBase> response) {
				if(response.isSuccessful())
				{
					final LogoBase logo = response.body();

					if(logo != null)
					{
						if(logo.getRelease().equals(String.valueOf(Utilitarios.getParametros().getReleaseWsVendas())))
						{
							if((logo.getArquivo() != null) && (logo.getMd5() != null)) {
								final String IMAGEM_CHAVE = PathUtils.getPastaArquivosLOGO() + logo.getMd5() + ".logo";

								// The MD5 sent by the server becomes part of a file path, so a
								// value leading outside the logo folder is ignored.
								if (!dentroDaPasta(PathUtils.getPastaArquivosLOGO(), IMAGEM_CHAVE)) {
									continuar();
									return;
								}

								apagaArquivosAntigos(logo.getMd5());

								boolean existeImagem = new File(IMAGEM_CHAVE).exists();

								if (!existeImagem) {
									Call<ResponseBody> download = logoService.Download(logo.getArquivo());

									download.enqueue(new Callback<ResponseBody>() {
										@Override
										public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
											if(response.isSuccessful())
												writeResponseBodyToDisk(response.body(), IMAGEM_CHAVE);

											continuar();
										}

										@Override
										public void onFailure(Call<ResponseBody> call, Throwable t) {
											continuar();
										}
									});
								} else
									continuar();
							} else
								continuar();
						} else {
							// A release mismatch continues at once and, when a file was offered,
							// logs both release numbers online.
							continuar();

							if(logo.getArquivo() != null) {
								LogOnline logOnline = new LogOnline();

								logOnline.gravar(frmConexao, frmConexao.getResources().getString(R.string.mensagemErrorReleaseDivergenteModuloOnLineVendasOnline, String.valueOf(Utilitarios.getParametros().getReleaseWsVendas()), logo.getRelease()), null);
							}
						}
					} else {
						continuar();
					}
				} else {
					continuar();
				}
			}

			private void continuar()
			{
				continuacao.run();
			}

			@Override
			public void onFailure(Call<LogoBase> call, Throwable t) {
				continuar();
			}
		});
	}

	/**
	 * Deletes each file in the logo folder whose name differs, ignoring case, from the given
	 * string; a missing folder or a null listing leaves everything as is.
	 */
	private void apagaArquivosAntigos(final String IMAGEM_CHAVE) {
		File imagens = new File(PathUtils.getPastaArquivosLOGO());

		if(imagens.exists())
		{
			File[] files = imagens.listFiles();

			if(files != null) {
				for (File file : files) {
					if (!file.getName().toUpperCase().equals(IMAGEM_CHAVE.toUpperCase())) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Checks each logo file against its name: the MD5 is computed over the Base64 text of the
	 * whole file, not the raw bytes, shown as upper-case hex and compared with the upper-case name
	 * without ".logo". An error on one file is ignored and the next is checked.
	 */
	private void apagaArquivosCorrompidos() {
		File imagens = new File(PathUtils.getPastaArquivosLOGO());

		if(imagens.exists())
		{
			File[] files = imagens.listFiles();

			for (File file : files) {
				try {
					final String IMAGEM_CAMINHO = PathUtils.getPastaArquivosLOGO() + file.getName();

					MessageDigest digest = MessageDigest.getInstance("MD5");

					FileInputStream inputStream = new FileInputStream(file);

					// The buffer is sized from file.length(), so each file is read into a single
					// int-sized array.
					byte[] buffer = new byte[(int) file.length()];

					inputStream.read(buffer);

					String fileCont = new String(Base64.encodeBase64(buffer), "UTF-8");

					inputStream.close();

					digest.update(fileCont.getBytes());

					String hash = new String(Hex.encodeHex(digest.digest())).toUpperCase();

					String nomeAtual = file.getName().replace(".logo", "").toUpperCase();

					// The file is renamed to its upper-case name before the comparison decides
					// whether to delete it.
					new File(IMAGEM_CAMINHO).renameTo(new File(PathUtils.getPastaArquivosLOGO() + nomeAtual + ".logo"));

					if (!nomeAtual.equals(hash)) {
						file.delete();
					}
				} catch (Exception ex) {}
			}
		}
	}

	/**
	 * Copies the download to the given path in 4096-byte chunks; I/O errors are caught here, so
	 * the caller continues either way.
	 */
	private void writeResponseBodyToDisk(ResponseBody body, String path) {
		try {
			File futureStudioIconFile = new File(path);

			InputStream inputStream = null;
			OutputStream outputStream = null;

			try {
				byte[] fileReader = new byte[4096];

				inputStream = body.byteStream();
				outputStream = new FileOutputStream(futureStudioIconFile);

				while (true) {
					int read = inputStream.read(fileReader);

					if (read == -1) {
						break;
					}

					outputStream.write(fileReader, 0, read);
				}

				outputStream.flush();
			} catch (IOException e) {

			} finally {
				if (inputStream != null) {
					inputStream.close();
				}

				if (outputStream != null) {
					outputStream.close();
				}
			}
		} catch (IOException e) {

		}
	}

	/**
	 * Used by single-order sends and code-6 runs, which request the file listing without a data
	 * export.
	 */
	private int gerandoArquivoEdirFile(Cliente cliente) {
		try {
			atualizarEdtAndamento("Listando Dados no Servidor", "Executando método externo EDIRFILE no servidor", "0", 0);
			if (cliente.ExecutarMetodoExterno("EDIRFILE"))
				return 0;
			else {
				atualizarEdtAndamento("Execução do EDIRFILE Inválida! (" + cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
				cliente.EncerrarSessao();
				cliente.Desconectar();
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Incremental data request, sent right after ECHECK in sync runs.
	 */
	private int iniciandoConexaoAtualizacao(Cliente cliente) {
		try {
			atualizarEdtAndamento("Solicitando Arquivo de Dados", "Executando método externo ELOGIN no servidor", "0", 0);
			if (cliente.ExecutarMetodoExterno("ELOGIN"))
				return 0;
			else {
				atualizarEdtAndamento("Execução do ELOGIN Inválida! (" + cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
				cliente.EncerrarSessao();
				cliente.Desconectar();
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Its failure text is the one atualizarEdtAndamento records as an error even with status 1, so
	 * "data not ready yet" reaches the connection log.
	 */
	private int executarCheck(Cliente cliente) {
		try {
			atualizarEdtAndamento("Verificando disponibilidade de dados", "Executando método externo ECHECK no servidor", "0", 0, true);
			if (cliente.ExecutarMetodoExterno("ECHECK"))
				return 0;
			else {
				atualizarEdtAndamento("Verificando disponibilidade de dados", "Arquivo de dados ainda não disponivel, tente novamente mais tarde", "1", 1, true);
				cliente.EncerrarSessao();
				cliente.Desconectar();
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
	}

	private int iniciandoConexaoCompleta(Cliente cliente) {
		try {
			atualizarEdtAndamento("Solicitando Arquivo de Dados Completo", "Executando método externo ELOGINFULL no servidor", "0", 0);
			if (cliente.ExecutarMetodoExterno("ELOGINFULL"))
				return 0;
			else {
				atualizarEdtAndamento("Execução do ELOGINFULL Inválida! (" + cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
				cliente.EncerrarSessao();
				cliente.Desconectar();
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Logs in with the stored user and password; on refusal no session exists yet, so only the
	 * message is shown.
	 */
	private int identificandoAparelho(Cliente cliente) {
		try {
			atualizarEdtAndamento("Identificando o Aparelho", "Enviando para o servidor da empresa a identificação do aparelho, usuário e senha", "0", 0);
			if (cliente.IniciarSessao(banco.getContext(), configuracoes.getUsuario(), configuracoes.getSenha()))
				return 0;
			else {
				atualizarEdtAndamento("Identificação Inválida! (" + cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
	}

	private int conectandoServidor(Cliente cliente) {
		try {
			atualizarEdtAndamento("Conectando em " + configuracoes.getServidor() + ":" + configuracoes.getPorta(), "Conectando no servidor da empresa", "0", 0);

			if (cliente.Conectar())
				return 0;
			else {
				atualizarEdtAndamento("Conexão Inválida! (" + cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Sets the endpoint again on the same Cliente; nothing is open yet, so a failure only reports.
	 */
	private int preparandoConexao(Cliente cliente) {
		try {
			atualizarEdtAndamento("Definindo Parâmetros de Conexão",
					"Preparando o sistema para conectar no servidor da empresa de acordo com as configurações de conexão", "0", 0);

			if (cliente.Servidor(configuracoes.getServidor(), configuracoes.getPorta()))
				return 0;
			else {
				atualizarEdtAndamento("Parâmetros Inválidos! (" + cliente.Erro() + ")", cliente.Mensagem(), "1", 2);
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Builds the session client with the settings' timeout for remote methods, a fixed connection
	 * wait of 10, the configured packet size cast to short, and auto-registration on.
	 */
	private Cliente carregarClienteDeConexao() {
		Cliente cliente = new Cliente();
		cliente.Servidor(configuracoes.getServidor(), configuracoes.getPorta());
		cliente.TempoDeEsperaParaMetodosExternos(configuracoes.getTimeout());
		cliente.TempoDeEsperaDaConexao(10);
		cliente.TamanhoDoPacoteDeDados((short) configuracoes.getBloco());
		cliente.AutoCadastramento(true);
		return cliente;
	}

	/**
	 * Lists orders waiting to be sent, checks each one and sends those that pass in their own
	 * session, then runs the full sync once at the last row. If there is no such order or the code
	 * is 7, only the full sync runs; either way retorno receives the full sync's result.
	 */
	private void validarPedidoConectar(int conexaoLiberada) {
		final StringBuilder sql = new StringBuilder();
		sql.append(" SELECT NUMERO_PEDIDO				    AS NUMERO_PEDIDO,                      ")
				.append(" ID_VALIDACAO 						AS ID_VALIDACAO,                       ")
				.append(" CODRCA							    AS CODRCA,                             ")
				.append(" CODFILIAL 						AS CODFILIAL,                          ")
				.append(" CODCLIENTE 						AS CODCLIENTE,	                       ")
				.append(" COALESCE(NUMERO_PEDIDO_REFERENCIA,'') AS NUMERO_PEDIDO_REFERENCIA,           ")
				.append(" COALESCE(ORIGEM_DUPLICIDADE,'N') 		AS ORIGEM_DUPLICIDADE           ");

		sql.append(" FROM TB_PEDIDOS              	                                            WHERE ")
				.append(" 	STATUS    IN ('0', '1')         AND ")
				.append(" 	ENVIAR    = '1'                 AND ")
				.append(" 	TEM_CORTE = '0'              ");

		// Validation mode 2 restricts the check to orders that control stock.
		if (Utilitarios.getParametros().isValidarPedidoAntesDeEnviar() == 2) {
			sql.append(" 	  AND CONTROLA_ESTOQUE = '1'              ");
		}

		if (Utilitarios.getParametros().isValidarDataFaturamentoNoEnvio()) {
			sql.append(" AND DATA_FATURAMENTO >= DATE('now','localtime') ");
		}

		sql.append(" ORDER BY NUMERO_PEDIDO ASC         ");

		Cursor cursor = banco.select(sql.toString());

		// moveToFirst is evaluated first, so with code 7 the cursor still moves but the loop is
		// skipped.
		if (cursor.moveToFirst() && conexaoLiberada != 7) {

			ValidacaoPedido validacao;

			int enviar;

			Pedidos pedido;

			String nroPedido,
					codCliente,
					nroPedidoRef,
					isDuplicidade_A;

			int idValidacao;

			do {
				// Reset for every row so progress lines keep their own titles until this order is
				// sent.
				numeroPedido = null;

				nroPedido = cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_PEDIDO"));
				idValidacao = cursor.getInt(cursor.getColumnIndexOrThrow("ID_VALIDACAO"));
				// CODFILIAL is read but its value is not kept.
				cursor.getString(cursor.getColumnIndexOrThrow("CODFILIAL"));
				codCliente = cursor.getString(cursor.getColumnIndexOrThrow("CODCLIENTE"));
				nroPedidoRef = cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_PEDIDO_REFERENCIA"));
				isDuplicidade_A = cursor.getString(cursor.getColumnIndexOrThrow("ORIGEM_DUPLICIDADE"));

				// enviar counts passed checks; an order for which neither check applies stays at 0
				// and is not sent on its own.
				enviar = 0;

				manterLinha = false;

				//Faz a primeira validação, caso permita passa pra segunda
				if (Utilitarios.getParametros().isValidarPedidoAntesDeEnviar() != 0) {
					atualizarEdtAndamento("Validando Pedido nº " + nroPedido,
							"Verificando itens do pedido!", "0", 0);

					manterLinha = true;

					pedido = Pedidos.getByNumeroPedido(nroPedido, banco, "TB_PEDIDOS");

					pedido.setIdValidacao(idValidacao);

					validacao = ModuloOnLine.validarItensPedido(frmConexao, pedido, banco, null, handler, "TB_PEDIDOS_ITENS", frmConexao, true);

					if (validacao.isValido()) {
						enviar++;
					} else {
						atualizarEdtAndamento("Validando Pedido nº " + nroPedido,
								validacao.getMensagem(frmConexao.getBaseContext()), "1", 1);
					}
				}

				//Segunda Validação em pedido Importado
				if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado() && nroPedidoRef.length() > 0 && isDuplicidade_A.equals("A")) {

					// Applies only to an order referring to an imported one with origin "A"; a
					// refusal resets enviar to 0 even after item validation passed, so 1 from the
					// first check becomes 0.
					manterLinha = true;

					atualizarEdtAndamento("Verificando Pedido nº " + nroPedidoRef,
							"Verificando a situação do pedido importado!!", "0", 0, true);

					Clientes cliInstance = new Clientes(banco);
					ClienteBase cliBase = cliInstance.getByCodCliente(codCliente);

					Object[] resultado = Pedidos.podeAlterarPedido(nroPedidoRef, nroPedido, banco, frmConexao, cliBase,false);
					if (!(boolean) resultado[0]) {
						atualizarEdtAndamento("Validando Pedido nº " + nroPedido,
								(String) resultado[1], "1", 1, true);
						enviar = 0;
					} else {
						enviar++;
					}
				}

				if (enviar == 0) //pedido não validado
				{
					numeroPedido = null;
				} else //conecta os itens validados
				{
					// Re-read after validation, and a cancelled order is skipped. The order is
					// sent when all items are available, when neither it nor the parameter
					// requires stock control, or when the stock parameter is 0.
					pedido = Pedidos.getByNumeroPedido(nroPedido, banco, "TB_PEDIDOS");
					if (pedido != null) {
						if (pedido.getCancelado().equals("0")) {
							final boolean isTodosProdutosDisponiveis = PedidosItens.isTodosProdutosDisponiveis(banco, nroPedido, "TB_PEDIDOS_ITENS");
							final PedidoHistorico pedidoHistorico = new PedidoHistorico();
							if (isTodosProdutosDisponiveis || (!pedido.isControlaEstoque() && Utilitarios.getParametros().getControlaEstoqueDosProdutos() != 1) || Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 0) {
								// Single-order session with sincronizar false and code 1; on
								// success the order is marked not to send and a history entry is
								// added. Its result does not change retorno.
								if (conectar(false, nroPedido, 1) == 0) {
									pedido.marcarNaoEnviar(nroPedido);
									pedidoHistorico.insert(nroPedido, this.frmConexao.getString(R.string.mensagemInformacaoPedidoValidadoEnviado), banco, String.valueOf(pedido.getStatus()));
									atualizarEdtAndamento("Validando Pedido nº " + nroPedido,
											"Verificando itens do pedido!", "2", 0);
								}
							} else {
								pedidoHistorico.insert(nroPedido, this.frmConexao.getString(R.string.mensagemInformacaoPedidoNaoValidadoParaEnviar), banco, String.valueOf(pedido.getStatus()));
								atualizarEdtAndamento("Validando Pedido nº " + nroPedido,
										this.frmConexao.getString(R.string.mensagemAtencaoPedidoQtdAtendidaMenor), "2", 1);
							}
						}
					}
				}

				manterLinha = false;

				// The full sync runs once, at the last row, after every order has been tried.
				if (cursor.isLast()) {
					retorno = conectar(true, null, conexaoLiberada);
				}

			} while (cursor.moveToNext());

			manterLinha = false;

		} else {
			retorno = conectar(true, null, conexaoLiberada);
		}
	}

	/**
	 * Raises an alert for each pending order that has an item whose ordered plus exchanged
	 * quantity, with nulls taken as 0, exceeds the available quantity: 5 ordered and 2 exchanged
	 * against 6 available gives 7 > 6 and an alert. An item whose available quantity is null does
	 * not match.
	 */
	private void notificacaoPedidoNaoValido(){

		StringBuilder sql = new StringBuilder();

		sql.append(" SELECT *         			")
				.append("						")
				.append("	  FROM TB_PEDIDOS	")
				.append("					    ")
				.append("	  WHERE STATUS    = '0'   	     ")
				.append("	  AND   ENVIAR    = '1'		 	 ")
				.append("	  AND   TEM_CORTE = '0'          ")
				.append("				")
				.append("          AND NUMERO_PEDIDO  IN (SELECT DISTINCT NUMERO_PEDIDO   ")
				.append("		 					  	  FROM TB_PEDIDOS_ITENS 		 ")
				.append("    			        		  WHERE COALESCE(QUANTIDADE_PEDIDO,0) ")
				.append("    			 		                    + COALESCE(QUANTIDADE_TROCA, 0) > QUANTIDADE_DISPONIVEL) ");

		Cursor cursor = banco.select(sql.toString());

		String razaoSocial, numeroPedido;


		while(cursor.moveToNext()){
			numeroPedido = cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_PEDIDO"));
			razaoSocial = cursor.getString(cursor.getColumnIndexOrThrow("RAZAO_SOCIAL_CLIENTE"));

			Alertas.gerarAlertaPedidoNaoValiodo(numeroPedido, razaoSocial, banco);

		}

		cursor.close();

	}

	/**
	 * True only when the canonical path lies strictly inside the folder. With folder /a/tmp,
	 * /a/tmp/f passes, /a/tmp/../f becomes /a/f and fails, and /a/tmp2/f fails because the base is
	 * compared with a trailing separator. The folder itself also fails, and an IOException counts
	 * as outside.
	 */
	private static boolean dentroDaPasta(String pasta, String caminho) {
		try {
			String base = new File(pasta).getCanonicalPath();
			String destino = new File(caminho).getCanonicalPath();
			return destino.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Deletes only the DIR.zip listing and its extracted DIR.txt from the temp folder.
	 */
	private void limparPastas() {
		final File zipFile = new File(PathUtils.getPastaArquivosTMP() + "DIR.zip");
		if (zipFile.exists()) {
			zipFile.delete();
		}

		final File txtFile = new File(PathUtils.getPastaArquivosTMP() + "DIR.txt");
		if (txtFile.exists()) {
			txtFile.delete();
		}
	}

	/**
	 * Records error context and posts one progress line to the form. Status 2, or the ECHECK
	 * not-ready text, counts as an error: the previous action, this title and this message are
	 * saved for confirmaLogConexao; any other call only updates acaoAnterior.
	 */
	private void atualizarEdtAndamento(String acao, String resultado, String corFundo, int status, boolean manterLinha) {
		if (status == 2 || (resultado.equals("Arquivo de dados ainda não disponivel, tente novamente mais tarde"))) {
			ultimaAcaoAntesErro = acaoAnterior;
			tituloErro = acao;
			msgErro = resultado;
		} else
			acaoAnterior = acao;
		// The title is fixed at call time, so a later change of numeroPedido does not alter a line
		// already posted.
		final String tituloFiltro = (numeroPedido != null) ? "Validando Pedido nº " + numeroPedido : acao;
		final String subTitulo = resultado;
		final String ultimaAtualizacao = corFundo;
		final int opcao = status;
		final boolean ultimaLinha = manterLinha;

		final Runnable update = new Runnable() {
			@Override
			public void run() {
				frmConexao.atualizarLista(tituloFiltro, subTitulo, ultimaAtualizacao, opcao, ultimaLinha);
			}
		};

		handler.post(update);
	}

	private void atualizarEdtAndamento(String acao, String resultado, String corFundo, int status) {
		atualizarEdtAndamento(acao, resultado, corFundo, status, manterLinha);
	}

	/**
	 * Sends the log id, both flags and the saved error fields; conexaoSRT calls it several times,
	 * so its last call carries the final state.
	 */
	private void confirmaLogConexao() {
		WsFV.confirmarlogConexao(idLogConexao, conexaoValida, conexaoSucesso, ultimaAcaoAntesErro, tituloErro, msgErro, frmConexao);
	}

	/**
	 * Creates a local backup whose callbacks show a Toast on success or a dialog with the error
	 * text on failure, which is why backup posts this call to the handler.
	 */
	private void realizarBackup(final String codEmpresa, final String codRca) {
		RunnableParametrizado<BackupUtils.ArquivoBackup> aoSucesso = new RunnableParametrizado<BackupUtils.ArquivoBackup>() {
			@Override
			public void run(BackupUtils.ArquivoBackup arquivo) {
				Toast.makeText(frmConexao, R.string.mensagemInformacaoBackupRealizado, Toast.LENGTH_LONG).show();
			}
		};
		RunnableParametrizado<Exception> aoErro = new RunnableParametrizado<Exception>() {
			@Override
			public void run(Exception ex) {
				String mensagem = frmConexao.getResources().getString(R.string.mensagemErrorBackup) + "\n\n" + ex.getMessage();
				new AlertDialog.Builder(frmConexao).setTitle(R.string.tituloAlertErro).setMessage(mensagem).setPositiveButton("Ok", null).create().show();
			}
		};
		BackupUtils.criarBKP(AppJCom.getCurrentVersionName(), PathUtils.getPastaArquivosBKP(), BancoDeDados.getDB_VERSION(), banco, codEmpresa, codRca, handler, aoSucesso, aoErro);
	}
}
