/*
 * Stand-in for party B, the company sync server (raw TCP, the com.quarorel.syncrealtime frame protocol), written
 * from the client as the first commit has it (com.quarorel.syncrealtime.NucleoDeConexao, Elementos, Cliente;
 * util/Conexao, util/ConexaoEnvioPedidoDireto; /work/shared/hosts.md section 4). It is no part of the app: tests and
 * the start example run it on 127.0.0.1.
 *
 * The client's element names (Cliente.TEXTOS) and its frame trailer (NucleoDeConexao.strings[11]) are blank in the
 * first commit and stay so: this server tells the fields of a request apart by their position and type, writes its
 * replies with empty names, and reads the 16-byte trailer without checking it.
 */
package br.com.calleria.stubs;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers from the data folder given at start:
 *
 * <pre>
 * config.properties    SenhaZip = password of the DIR.zip it builds (the app's zip password; kept in test
 *                      configuration, hosts.md section 2), CifraZip = ZIP_STANDARD (default) or AES
 * sync/usuarios.txt    usuario|senha, one login a line (TB_CONFIG_CONNECT.USUARIO / SENHA of the app)
 * sync/arquivos/       the files the company offers for download (FULL_0001.zip, UPDT_0002.zip, ZIPIMP_0003.zip...);
 *                      EDIRFILE lists them in DIR.txt inside DIR.zip; RemoverArquivoDoServidor deletes them
 * recebidos/sync/      what the app uploads (EXPZIP_*.zip) and sessoes.log (every request of every session)
 * </pre>
 *
 * Frames: request = int32 0 | int32 payload length | int16 packet size | payload | 16-byte trailer; reply = int32
 * data length | int32 packet length | data, data starting "FS". Payload = 6-byte header + records (type byte,
 * zero-ended name, value), integers little-endian. A request ends with task code (int), "operate disconnected"
 * (bool) and, when set, user code and session code (ints); the request's own fields come before them.
 * A successful reply starts with a true logical element; an error reply holds two texts (message, detail).
 *
 * The app reaches it through its own settings: TB_CONFIG_CONNECT.SERVIDOR/PORTA (from party A's
 * ws_retornar_configuracoes_conexao reply, controle/dispositivos.txt of ServidorStandIn) or TB_PARAMETROS
 * HostComunicacaoOnLine / HostLocal with the port of TB_CONFIG_CONNECT.
 */
public class ServidorSyncStandIn {

	private static final int TD_LOGICO = 0, TD_DATA = 1, TD_INTEIRO = 2, TD_DATAHORA = 3, TD_FLUTUANTE = 4, TD_HORA = 5, TD_ALFANUMERICO = 6, TD_BINARIO = 7;

	private final File pasta;
	private final Properties config = new Properties();
	private final AtomicInteger sessoes = new AtomicInteger();
	private ServerSocket servidor;
	private Thread aceitador;

	private ServidorSyncStandIn(File pasta) {
		this.pasta = pasta;
	}

	/** Starts the server on 127.0.0.1:porta (0 = any free port) answering from pasta. */
	public static ServidorSyncStandIn start(int porta, File pasta) throws IOException {
		ServidorSyncStandIn s = new ServidorSyncStandIn(pasta);
		File cfg = new File(pasta, "config.properties");
		if (cfg.exists()) {
			try (InputStream in = new FileInputStream(cfg)) {
				s.config.load(in);
			}
		}
		s.servidor = new ServerSocket(porta, 50, InetAddress.getByName("127.0.0.1"));
		s.aceitador = new Thread(s::aceitar, "ServidorSyncStandIn");
		s.aceitador.setDaemon(true);
		s.aceitador.start();
		return s;
	}

	public int getPorta() {
		return servidor.getLocalPort();
	}

	public void stop() throws IOException {
		servidor.close();
	}

	/** java ... ServidorSyncStandIn PORTA PASTA */
	public static void main(String[] args) throws Exception {
		ServidorSyncStandIn s = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("ServidorSyncStandIn em 127.0.0.1:" + s.getPorta() + " (" + args[1] + ")");
		s.aceitador.join();
	}

	private void aceitar() {
		while (!servidor.isClosed()) {
			try {
				Socket s = servidor.accept();
				Thread t = new Thread(() -> atenderConexao(s), "ServidorSyncStandIn-conexao");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	// ------------------------------------------------------------------ elements

	/** One record of a payload. */
	static class Elemento {
		int tipo;
		String nome = "";
		int inteiro;
		int ms;
		double flutuante;
		String texto = "";
		byte[] binario;

		static Elemento logico(boolean v) {
			Elemento e = new Elemento();
			e.tipo = TD_LOGICO;
			e.inteiro = v ? 1 : 0;
			return e;
		}

		static Elemento inteiro(int v) {
			Elemento e = new Elemento();
			e.tipo = TD_INTEIRO;
			e.inteiro = v;
			return e;
		}

		static Elemento texto(String v) {
			Elemento e = new Elemento();
			e.tipo = TD_ALFANUMERICO;
			e.texto = v;
			return e;
		}

		static Elemento binario(byte[] v) {
			Elemento e = new Elemento();
			e.tipo = TD_BINARIO;
			e.binario = v;
			return e;
		}

		/** Days since 1899-12-30 and milliseconds of the day, in the local time zone. */
		static Elemento dataHora(long millis) {
			LocalDateTime t = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDateTime();
			Elemento e = new Elemento();
			e.tipo = TD_DATAHORA;
			e.inteiro = (int) ChronoUnit.DAYS.between(LocalDate.of(1899, 12, 30), t.toLocalDate());
			e.ms = (int) (t.toLocalTime().toNanoOfDay() / 1000000L);
			return e;
		}

		@Override
		public String toString() {
			switch (tipo) {
				case TD_ALFANUMERICO:
					return "'" + texto + "'";
				case TD_BINARIO:
					return "<" + (binario == null ? 0 : binario.length) + " bytes>";
				case TD_FLUTUANTE:
					return String.valueOf(flutuante);
				case TD_DATAHORA:
					return inteiro + "d+" + ms + "ms";
				case TD_LOGICO:
					return inteiro != 0 ? "true" : "false";
				default:
					return String.valueOf(inteiro);
			}
		}
	}

	static List<Elemento> lerElementos(byte[] p) throws IOException {
		List<Elemento> r = new ArrayList<>();
		int i = 6;
		while (i < p.length) {
			Elemento e = new Elemento();
			e.tipo = p[i++];
			int fim = i;
			while (fim < p.length && p[fim] != 0)
				fim++;
			e.nome = new String(p, i, fim - i, StandardCharsets.ISO_8859_1);
			i = fim + 1;
			switch (e.tipo) {
				case TD_LOGICO:
				case TD_DATA:
				case TD_INTEIRO:
				case TD_HORA:
					e.inteiro = intLE(p, i);
					i += 4;
					break;
				case TD_DATAHORA:
					e.inteiro = intLE(p, i);
					e.ms = intLE(p, i + 4);
					i += 8;
					break;
				case TD_FLUTUANTE: {
					long bits = 0;
					for (int k = 7; k >= 0; k--)
						bits = (bits << 8) | (p[i + k] & 0xFFL);
					e.flutuante = Double.longBitsToDouble(bits);
					i += 8;
					break;
				}
				case TD_ALFANUMERICO: {
					int f = i;
					while (f < p.length && p[f] != 0)
						f++;
					e.texto = new String(p, i, f - i, StandardCharsets.ISO_8859_1);
					i = f + 1;
					break;
				}
				case TD_BINARIO: {
					int n = intLE(p, i);
					i += 4;
					e.binario = new byte[n];
					System.arraycopy(p, i, e.binario, 0, n);
					i += n;
					break;
				}
				default:
					throw new IOException("tipo de elemento desconhecido: " + e.tipo);
			}
			r.add(e);
		}
		return r;
	}

	static byte[] montarElementos(List<Elemento> elementos) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (Elemento e : elementos) {
			b.write(e.tipo);
			b.writeBytes(e.nome.getBytes(StandardCharsets.ISO_8859_1));
			b.write(0);
			switch (e.tipo) {
				case TD_ALFANUMERICO:
					b.writeBytes(e.texto.getBytes(StandardCharsets.ISO_8859_1));
					b.write(0);
					break;
				case TD_BINARIO:
					b.writeBytes(le(e.binario.length));
					b.writeBytes(e.binario);
					break;
				case TD_DATAHORA:
					b.writeBytes(le(e.inteiro));
					b.writeBytes(le(e.ms));
					break;
				case TD_FLUTUANTE: {
					long bits = Double.doubleToLongBits(e.flutuante);
					for (int k = 0; k < 8; k++)
						b.write((int) (bits >> (8 * k)));
					break;
				}
				default:
					b.writeBytes(le(e.inteiro));
			}
		}
		byte[] registros = b.toByteArray();
		byte[] dados = new byte[6 + registros.length];
		dados[0] = 'F';
		dados[1] = 'S';
		System.arraycopy(le(registros.length), 0, dados, 2, 4);
		System.arraycopy(registros, 0, dados, 6, registros.length);
		return dados;
	}

	private static int intLE(byte[] p, int i) {
		return (p[i] & 0xFF) | (p[i + 1] & 0xFF) << 8 | (p[i + 2] & 0xFF) << 16 | (p[i + 3] & 0xFF) << 24;
	}

	private static byte[] le(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	// ------------------------------------------------------------------ one connection

	/** What one connection has open: its session, the file being uploaded and the one being downloaded. */
	private class Sessao {
		int codigoSessao = -1;
		String usuario = "";
		RandomAccessFile envio;
		File download;
		int tamanhoPacote = 1300;
		File dirZip;
		boolean metodoConcluido;
		String erroMetodo;
	}

	private void atenderConexao(Socket s) {
		Sessao sessao = new Sessao();
		try (Socket socket = s; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
			while (true) {
				byte[] cab = new byte[10];
				if (!lerTudo(in, cab, true))
					break;
				int tamanho = intLE(cab, 4);
				byte[] payload = new byte[tamanho];
				lerTudo(in, payload, false);
				byte[] trailer = new byte[16];
				lerTudo(in, trailer, false);
				List<Elemento> resposta = atender(sessao, lerElementos(payload));
				byte[] dados = montarElementos(resposta);
				out.write(le(dados.length));
				out.write(le(dados.length));
				out.write(dados);
				out.flush();
			}
		} catch (SocketException | EOFException e) {
			// the client went away
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			fecharEnvio(sessao);
		}
	}

	private static boolean lerTudo(InputStream in, byte[] b, boolean podeTerminar) throws IOException {
		int lidos = 0;
		while (lidos < b.length) {
			int n = in.read(b, lidos, b.length - lidos);
			if (n < 0) {
				if (podeTerminar && lidos == 0)
					return false;
				throw new EOFException();
			}
			lidos += n;
		}
		return true;
	}

	/** Splits the request into its own fields and the task code that ends it, and answers the task. */
	private List<Elemento> atender(Sessao sessao, List<Elemento> req) throws IOException {
		int k = -1;
		for (int i = req.size() - 1; i >= 1; i--) {
			if (req.get(i).tipo == TD_LOGICO && req.get(i - 1).tipo == TD_INTEIRO) {
				boolean soInteiros = true;
				for (int j = i + 1; j < req.size(); j++)
					soInteiros &= req.get(j).tipo == TD_INTEIRO;
				if (soInteiros && req.size() - i - 1 <= 2) {
					k = i;
					break;
				}
			}
		}
		if (k < 0) {
			registrar(sessao, "pedido sem código de tarefa: " + req);
			return erro("Pacote inválido", "");
		}
		int tarefa = req.get(k - 1).inteiro;
		List<Elemento> campos = req.subList(0, k - 1);
		registrar(sessao, tarefa + " " + campos);

		switch (tarefa) {
			case 1000:
				return ok();
			case 2000:
				return iniciarSessao(sessao, campos);
			case 2001:
				registrar(sessao, "sessão " + sessao.codigoSessao + " encerrada");
				sessao.codigoSessao = -1;
				return ok();
		}
		if (sessao.codigoSessao < 0)
			return erro("Sessão não iniciada", "");
		switch (tarefa) {
			case 7400: {
				fecharEnvio(sessao);
				File destino = new File(pasta, "recebidos/sync/" + new File(texto(campos, 0)).getName());
				destino.getParentFile().mkdirs();
				sessao.envio = new RandomAccessFile(destino, "rw");
				sessao.envio.setLength(0);
				return ok();
			}
			case 7401: {
				if (sessao.envio == null)
					return erro("Nenhum arquivo aberto", "");
				Elemento bloco = primeiro(campos, TD_BINARIO, 0);
				sessao.envio.seek(inteiro(campos, 0));
				sessao.envio.write(bloco.binario);
				return ok();
			}
			case 7402:
				fecharEnvio(sessao);
				return ok();
			case 7500: {
				File f = arquivoOferecido(sessao, texto(campos, 0));
				if (f == null)
					return erro("Arquivo não encontrado", texto(campos, 0));
				sessao.download = f;
				sessao.tamanhoPacote = Math.max(1, inteiro(campos, 0));
				List<Elemento> r = ok();
				r.add(Elemento.inteiro((int) f.length()));
				r.add(Elemento.dataHora(f.lastModified()));
				return r;
			}
			case 7501: {
				if (sessao.download == null)
					return erro("Nenhum arquivo aberto", "");
				int inicio = inteiro(campos, 0);
				byte[] tudo = Files.readAllBytes(sessao.download.toPath());
				int n = Math.max(0, Math.min(sessao.tamanhoPacote, tudo.length - inicio));
				byte[] bloco = new byte[n];
				System.arraycopy(tudo, Math.min(inicio, tudo.length), bloco, 0, n);
				List<Elemento> r = ok();
				r.add(Elemento.binario(bloco));
				if (inicio + n >= tudo.length)
					r.add(Elemento.logico(true));
				return r;
			}
			case 7502:
				sessao.download = null;
				return ok();
			case 8001: {
				File f = arquivoOferecido(sessao, texto(campos, 0));
				if (f != null && f.delete() && f.equals(sessao.dirZip))
					sessao.dirZip = null;
				return ok();
			}
			case 8009: {
				List<Elemento> r = ok();
				r.add(Elemento.logico(arquivoOferecido(sessao, texto(campos, 0)) != null));
				return r;
			}
			case 9000:
				executarMetodo(sessao, texto(campos, 0));
				return sessao.erroMetodo == null ? ok() : erro(sessao.erroMetodo, texto(campos, 0));
			case 9001: {
				if (sessao.erroMetodo != null)
					return erro(sessao.erroMetodo, "");
				List<Elemento> r = ok();
				r.add(Elemento.logico(sessao.metodoConcluido));
				return r;
			}
			default:
				return erro("Tarefa não atendida", String.valueOf(tarefa));
		}
	}

	/** IniciarSessao: the first two texts of the request are user and password, checked against sync/usuarios.txt. */
	private List<Elemento> iniciarSessao(Sessao sessao, List<Elemento> campos) throws IOException {
		String usuario = texto(campos, 0);
		String senha = texto(campos, 1);
		int codigoUsuario = 0;
		List<String> linhas = linhas(new File(pasta, "sync/usuarios.txt"));
		for (int i = 0; i < linhas.size(); i++) {
			String[] u = linhas.get(i).split("\\|", -1);
			if (u.length >= 2 && u[0].equals(usuario) && u[1].equals(senha))
				codigoUsuario = i + 1;
		}
		if (codigoUsuario == 0)
			return erro("Usuário ou senha inválidos", usuario);
		sessao.usuario = usuario;
		sessao.codigoSessao = sessoes.incrementAndGet();
		List<Elemento> r = ok();
		r.add(Elemento.inteiro(codigoUsuario));
		r.add(Elemento.inteiro(sessao.codigoSessao));
		return r;
	}

	/**
	 * Runs a method the app names (it finishes at once; 9001 then reports it finished): ECHECK and EEXP* succeed when
	 * sync/arquivos holds a file of that kind, EDIRFILE builds DIR.zip, ELOGIN/ELOGINFULL/ELOGOUT/EIMPFILE are logged.
	 */
	private void executarMetodo(Sessao sessao, String metodo) throws IOException {
		sessao.metodoConcluido = false;
		sessao.erroMetodo = null;
		File[] oferecidos = new File(pasta, "sync/arquivos").listFiles(File::isFile);
		List<String> nomes = new ArrayList<>();
		if (oferecidos != null) {
			for (File f : oferecidos)
				nomes.add(f.getName());
		}
		switch (metodo.toUpperCase()) {
			case "ECHECK":
				if (nomes.isEmpty())
					sessao.erroMetodo = "Arquivo de dados ainda não disponível";
				break;
			case "EEXPFILE":
				if (nomes.stream().noneMatch(n -> n.toUpperCase().contains("FULL") || n.toUpperCase().contains("UPDT")))
					sessao.erroMetodo = "Nenhum arquivo de dados";
				break;
			case "EEXPFILEFULL":
				if (nomes.stream().noneMatch(n -> n.toUpperCase().contains("FULL")))
					sessao.erroMetodo = "Nenhum arquivo de dados completo";
				break;
			case "EEXPSQLITE":
				if (nomes.stream().noneMatch(n -> n.toUpperCase().contains("SQLITE")))
					sessao.erroMetodo = "Nenhum banco de dados";
				break;
			case "EDIRFILE":
				sessao.dirZip = montarDir(nomes);
				break;
			case "ELOGIN":
			case "ELOGINFULL":
			case "ELOGOUT":
			case "EIMPFILE":
				break;
			default:
				sessao.erroMetodo = "Método desconhecido";
		}
		registrar(sessao, "método " + metodo + (sessao.erroMetodo == null ? " concluído" : ": " + sessao.erroMetodo));
		sessao.metodoConcluido = sessao.erroMetodo == null;
	}

	/** DIR.zip (password SenhaZip) holding DIR.txt, one offered file name a line. */
	private File montarDir(List<String> nomes) throws IOException {
		File trabalho = Files.createTempDirectory("sync-dir").toFile();
		File txt = new File(trabalho, "DIR.txt");
		StringBuilder sb = new StringBuilder();
		for (String n : nomes) {
			if (!n.equalsIgnoreCase("DIR.zip"))
				sb.append(n).append("\r\n");
		}
		Files.write(txt.toPath(), sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		File zip = new File(trabalho, "DIR.zip");
		ZipParameters p = new ZipParameters();
		String senha = config.getProperty("SenhaZip", "");
		if (!senha.isEmpty()) {
			p.setEncryptFiles(true);
			p.setEncryptionMethod(EncryptionMethod.valueOf(config.getProperty("CifraZip", "ZIP_STANDARD")));
		}
		try (ZipFile z = senha.isEmpty() ? new ZipFile(zip) : new ZipFile(zip, senha.toCharArray())) {
			z.addFile(txt, p);
		}
		return zip;
	}

	/** DIR.zip of this session, or a file of sync/arquivos. */
	private File arquivoOferecido(Sessao sessao, String nome) {
		if (nome.equalsIgnoreCase("DIR.zip"))
			return sessao.dirZip != null && sessao.dirZip.isFile() ? sessao.dirZip : null;
		File f = new File(new File(pasta, "sync/arquivos"), new File(nome).getName());
		return f.isFile() ? f : null;
	}

	private static void fecharEnvio(Sessao sessao) {
		if (sessao.envio != null) {
			try {
				sessao.envio.close();
			} catch (IOException e) {
				// nothing left to write
			}
			sessao.envio = null;
		}
	}

	private static List<Elemento> ok() {
		List<Elemento> r = new ArrayList<>();
		r.add(Elemento.logico(true));
		return r;
	}

	private static List<Elemento> erro(String mensagem, String detalhe) {
		List<Elemento> r = new ArrayList<>();
		r.add(Elemento.texto(mensagem));
		r.add(Elemento.texto(detalhe));
		return r;
	}

	private static Elemento primeiro(List<Elemento> campos, int tipo, int ordem) {
		int n = 0;
		for (Elemento e : campos) {
			if (e.tipo == tipo && n++ == ordem)
				return e;
		}
		return null;
	}

	private static String texto(List<Elemento> campos, int ordem) {
		Elemento e = primeiro(campos, TD_ALFANUMERICO, ordem);
		return e == null ? "" : e.texto;
	}

	private static int inteiro(List<Elemento> campos, int ordem) {
		Elemento e = primeiro(campos, TD_INTEIRO, ordem);
		return e == null ? 0 : e.inteiro;
	}

	private synchronized void registrar(Sessao sessao, String texto) throws IOException {
		File log = new File(pasta, "recebidos/sync/sessoes.log");
		log.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(log, true)) {
			out.write((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + sessao.codigoSessao + " " + sessao.usuario + "] " + texto + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static List<String> linhas(File f) throws IOException {
		List<String> r = new ArrayList<>();
		if (!f.exists())
			return r;
		for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			if (!l.trim().isEmpty() && !l.startsWith("#"))
				r.add(l);
		}
		return r;
	}
}
