/*
 * Stand-in for the app's HTTP parties, written from the app's calls (util/WsFV, util/ModuloOnLine, util/Conexao,
 * util/ConexaoProdutosFotos, util/ConexaoRecuperarPedidos, util/Autorizacao, retrofit/service/*, the dashboard,
 * catalog, report and pre-registration screens; /work/shared/hosts.md sections 3, 5, 6, 13):
 *   party A - the user-control web services (ws_*.ashx, form posts, replies framed BEGIN ... END);
 *   party C - the sales module under /vendas/ (ModuloOnLine text records, JSON, files, uploads);
 *   party D - the online sales API (logo, Autorizacao, cep, cnpj).
 * It is no part of the app: tests and the start example run it on 127.0.0.1 (JDK com.sun.net.httpserver).
 */
package br.com.calleria.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Answers from a data folder given at start and keeps there what the app sends. Layout of the folder:
 *
 * <pre>
 * config.properties         ReleaseModuloOnLine (R| line of module replies, default 41),
 *                           ReleaseModuloOnLineVendas (versao/RetornaRelease, default 37),
 *                           ReleaseWsVendas (logo and party D replies, default 9)
 * controle/dispositivos.txt party A, one line per device and company (# starts a comment):
 *                           imei|mac|status|manual|codEmpresa|servidor|porta|bloco|timeout|usuario|senha|
 *                           nomeFantasia|usuarioTeste|qtdMaximaItensTeste|nomeUsuario
 *                           imei or mac "*" = any device. status = the validarConexao code (1 released, 2 blocked,
 *                           ...); manual = 1 for a manual-connection device.
 * vendas/registros.txt      party C ModuloOnLine records in the module layout, without the log id:
 *                             A|100|codCliente|...   A|007|codTitulo|codCliente|...
 *                             A|200|codProduto|estoque|estoqueContabil|qtdVolume|pesoBruto
 *                             A|210|codProduto|codFilial|estoque|estoqueContabil|qtdVolume|pesoBruto
 *                             A|202|codProduto|codTabela|preco0|...   A|203|codTabela|codProduto|...
 *                             A|206|codPromo|codProduto|...
 *                           Each record sent gets a new log id (kept in recebidos/modulo_log.txt).
 * vendas/Controller/Method.json   JSON reply of that party C endpoint (Foto/Foto.json, Encarte/EncartePaginas.json,
 *                           vendas/RankingClientes.json, pedidos/atualizarpedidos.json, MoCliente/GetSaldoRestricao.json,
 *                           precadastro/retornarClienteSeExistir.json, ...). An array of objects is filtered by the
 *                           request's parameters (an element whose key has the name of a parameter, in any case,
 *                           must hold its value); endpoints that answer one object get the first element left.
 * vendas/arquivos/Foto/, vendas/arquivos/Foto/miniatura/, vendas/arquivos/Encarte/, vendas/arquivos/Relatorio/
 *                           files of FotoDownloadImagem, EncarteDownloadImagem and RelatorioDownload.
 * vendas/ListaDivulgacao/listas.json   the lists kept for ListaDivulgacao (written by the server).
 * online/Controller/Method.json   party D replies in the same way (cep/GetDadosCep.json, cnpj/GetDadosEmpresav3.json),
 *                           filtered by the fields of the posted "obj".
 * online/logo/              the company logo: CODEMPRESA.* or else the only file there.
 * online/Autorizacao/autorizacoes.json   the authorisation requests the app created (written by the server). Each has
 *                           the posted fields and "Situacao": "P" pending as created; set it to "A" (authorised) or
 *                           "R" (rejected) to answer VerificarAutorizacaoAsync.
 * recebidos/                everything the app sent: requisicoes.log (every request), controle/ (connection logs),
 *                           uploads, confirmations.
 * </pre>
 *
 * The app reaches it through its own settings: TB_PARAMETROS (000 records of the data file)
 * HostComunicacaoWebServices=http://127.0.0.1:PORT/controle_usuarios, HostComunicacaoOnLine=127.0.0.1,
 * PortaComunicacaoModuloVendas=PORT, HostComunicacaoModuloVendasOnline=http://127.0.0.1:PORT/ws_vendas/.
 */
public class ServidorStandIn {

	private static final String CRLF = "\r\n";

	private final File pasta;
	private final Properties config = new Properties();
	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private HttpServer servidor;

	private ServidorStandIn(File pasta) {
		this.pasta = pasta;
	}

	/** Starts the server on 127.0.0.1:porta (0 = any free port) answering from pasta. */
	public static ServidorStandIn start(int porta, File pasta) throws IOException {
		ServidorStandIn s = new ServidorStandIn(pasta);
		File cfg = new File(pasta, "config.properties");
		if (cfg.exists()) {
			try (InputStream in = new FileInputStream(cfg)) {
				s.config.load(in);
			}
		}
		s.servidor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), porta), 0);
		s.servidor.createContext("/", s::atender);
		s.servidor.start();
		return s;
	}

	public int getPorta() {
		return servidor.getAddress().getPort();
	}

	public void stop() {
		servidor.stop(0);
	}

	/** java ... ServidorStandIn PORTA PASTA */
	public static void main(String[] args) throws IOException {
		ServidorStandIn s = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("ServidorStandIn em http://127.0.0.1:" + s.getPorta() + " (" + args[1] + ")");
	}

	// ------------------------------------------------------------------ request handling

	/** One request: its parameters (query, form body or the posted JSON's obj), body and the reply to send. */
	private static class Requisicao {
		HttpExchange ex;
		String metodo;
		String caminho;
		byte[] corpo;
		Map<String, List<String>> params = new LinkedHashMap<>();
		JsonElement json;

		String param(String nome) {
			for (Map.Entry<String, List<String>> e : params.entrySet()) {
				if (e.getKey().equalsIgnoreCase(nome) && !e.getValue().isEmpty())
					return e.getValue().get(0);
			}
			return null;
		}

		List<String> params(String nome) {
			List<String> r = new ArrayList<>();
			for (Map.Entry<String, List<String>> e : params.entrySet()) {
				if (e.getKey().equalsIgnoreCase(nome))
					r.addAll(e.getValue());
			}
			return r;
		}
	}

	private void atender(HttpExchange ex) throws IOException {
		try {
			Requisicao r = new Requisicao();
			r.ex = ex;
			r.metodo = ex.getRequestMethod();
			r.caminho = ex.getRequestURI().getPath();
			r.corpo = ler(ex.getRequestBody());
			lerParametros(r.params, ex.getRequestURI().getRawQuery());
			String tipo = ex.getRequestHeaders().getFirst("Content-Type");
			if (tipo != null && tipo.startsWith("application/x-www-form-urlencoded"))
				lerParametros(r.params, new String(r.corpo, StandardCharsets.UTF_8));
			if (tipo != null && tipo.startsWith("application/json") && r.corpo.length > 0) {
				r.json = JsonParser.parseString(new String(r.corpo, StandardCharsets.UTF_8));
				if (r.json.isJsonObject() && r.json.getAsJsonObject().has("obj") && r.json.getAsJsonObject().get("obj").isJsonObject()) {
					for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().getAsJsonObject("obj").entrySet()) {
						if (e.getValue().isJsonPrimitive())
							r.params.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(e.getValue().getAsString());
					}
				}
			}
			registrar(r, tipo);

			String p = r.caminho.toLowerCase(Locale.ROOT);
			if (p.endsWith(".ashx")) {
				partyA(r, p.substring(p.lastIndexOf('/') + 1));
			} else if (p.contains("/vendas/")) {
				partyC(r, r.caminho.substring(p.indexOf("/vendas/") + "/vendas/".length()));
			} else {
				partyD(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			responder(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// ------------------------------------------------------------------ party A

	private void partyA(Requisicao r, String servico) throws IOException {
		String acao = r.param("acao");
		String imei = nvl(r.param("imei"));
		String mac = r.param("macAddress") != null ? r.param("macAddress") : nvl(r.param("mac"));
		if (servico.equals("ws_incluir_log_conexao.ashx") && "registrarLogConexao".equalsIgnoreCase(acao)) {
			File log = arquivo("recebidos/controle/log_conexao.txt");
			int id = contarLinhas(log) + 1;
			acrescentar(log, id + "|" + formulario(r));
			// Fields 0-2 of the reply: the server time, the device address as the server sees it, the company.
			textoA(r, agora() + "|" + r.ex.getRemoteAddress().getAddress().getHostAddress() + "|" + nvl(r.param("codEmpresa")) + "|" + id);
		} else if (servico.equals("ws_incluir_log_conexao.ashx") && "confirmarLogConexao".equalsIgnoreCase(acao)) {
			acrescentar(arquivo("recebidos/controle/log_conexao_confirmacoes.txt"), formulario(r));
			textoA(r, nvl(r.param("id")));
		} else if (servico.equals("ws_validar_conexao.ashx")) {
			String status = "0";
			for (String[] d : dispositivos(imei, mac)) {
				if (d[4].equals(nvl(r.param("codEmpresa"))) && d[9].equals(nvl(r.param("usuario")))) {
					status = d[2];
					break;
				}
			}
			acrescentar(arquivo("recebidos/controle/validacoes.txt"), status + "|" + formulario(r));
			textoA(r, status);
		} else if (servico.equals("ws_verificar_conexao_manual.ashx")) {
			String manual = "0";
			for (String[] d : dispositivos(imei, mac)) {
				if (d[3].equals("1"))
					manual = "1";
			}
			textoA(r, manual);
		} else if (servico.equals("ws_retornar_configuracoes_conexao.ashx")) {
			String empresa = r.param("empresa");
			StringBuilder sb = new StringBuilder();
			for (String[] d : dispositivos(imei, mac)) {
				if (empresa != null && !empresa.isEmpty() && !empresa.equals(d[4]))
					continue;
				for (int i = 4; i < 15; i++)
					sb.append(sb.length() > 0 ? "|" : "").append(d[i]);
			}
			// An unknown device gets a reply too short for a record ("aparelho não identificado").
			textoA(r, sb.length() > 0 ? sb.toString() : "0");
		} else {
			responder(r.ex, 404, "text/plain", new byte[0]);
		}
	}

	/** The lines of controle/dispositivos.txt that name this device (15 fields each). */
	private List<String[]> dispositivos(String imei, String mac) throws IOException {
		List<String[]> r = new ArrayList<>();
		for (String linha : linhas(arquivo("controle/dispositivos.txt"))) {
			String[] d = linha.split("\\|", -1);
			if (d.length < 15)
				continue;
			if ((d[0].equals("*") || d[0].equals(imei)) && (d[1].equals("*") || d[1].equalsIgnoreCase(mac)))
				r.add(d);
		}
		return r;
	}

	private void textoA(Requisicao r, String linha) throws IOException {
		responder(r.ex, 200, "text/plain; charset=utf-8", ("BEGIN" + CRLF + linha + CRLF + "END" + CRLF).getBytes(StandardCharsets.UTF_8));
	}

	// ------------------------------------------------------------------ party C

	private void partyC(Requisicao r, String resto) throws IOException {
		String[] seg = resto.split("/");
		String controlador = seg.length > 0 ? seg[0] : "";
		String metodo = seg.length > 1 ? seg[1] : "";
		String chave = (controlador + "/" + metodo).toLowerCase(Locale.ROOT);
		switch (chave) {
			case "mocliente/busca": {
				String cod = nvl(r.param("CODCLIENTE"));
				moduloTexto(r, true, rec -> (rec[1].equals("100") && campo(rec, 2).equals(cod)) || (rec[1].equals("007") && campo(rec, 3).equals(cod)));
				break;
			}
			case "moproduto/busca": {
				String cod = nvl(r.param("CODPRODUTO"));
				moduloTexto(r, true, rec -> rec[1].equals("200") && campo(rec, 2).equals(cod));
				break;
			}
			case "moprodutoestoque/busca": {
				String cod = nvl(r.param("CODPRODUTO"));
				moduloTexto(r, true, rec -> rec[1].equals("210") && campo(rec, 2).equals(cod));
				break;
			}
			case "motabelapreco/busca": {
				String cod = nvl(r.param("CODPRODUTO"));
				List<String> tabelas = r.params("Codigo");
				moduloTexto(r, true, rec -> (rec[1].equals("202") && campo(rec, 2).equals(cod) && (tabelas.isEmpty() || tabelas.contains(campo(rec, 3))))
						|| (rec[1].equals("203") && campo(rec, 3).equals(cod) && (tabelas.isEmpty() || tabelas.contains(campo(rec, 2))))
						|| (rec[1].equals("206") && campo(rec, 3).equals(cod)));
				break;
			}
			case "moitemvalidacao/validar":
				validarItens(r);
				break;
			case "moretorno/confirma":
				acrescentar(arquivo("recebidos/modulo_confirmacoes.txt"), nvl(r.param("CODIGO")) + "|" + nvl(r.param("PROCESSAMENTO")) + "|" + nvl(r.param("CODRCA")));
				textoA(r, nvl(r.param("CODIGO")));
				break;
			case "mocliente/atualizardadoscliente": {
				File f = arquivo("recebidos/MoCliente/AtualizarDadosCliente.txt");
				acrescentar(f, formulario(r));
				JsonObject o = new JsonObject();
				o.addProperty("Sucesso", true);
				o.addProperty("Mensagem", "Atualização " + nvl(r.param("numeroAtualizacao")) + " recebida (" + contarLinhas(f) + ")");
				json(r, o);
				break;
			}
			case "conexao/gravarcaptura":
			case "conexao/gravaranexo":
				gravarArquivoRecebido(r, metodo);
				break;
			case "geolocalizacao/gravargeolocalizacaolog": {
				JsonArray lista = r.json != null && r.json.isJsonArray() ? r.json.getAsJsonArray() : new JsonArray();
				File f = arquivo("recebidos/geolocalizacao.txt");
				for (JsonElement e : lista)
					acrescentar(f, gson.toJson(e));
				json(r, retorno(lista.size() > 0 ? "1" : "-1", lista.size() + " registro(s) gravado(s)"));
				break;
			}
			case "versao/retornarelease": {
				JsonArray a = new JsonArray();
				a.add(Integer.parseInt(config.getProperty("ReleaseModuloOnLineVendas", "37")));
				json(r, a);
				break;
			}
			case "testarconexao/index":
				responder(r.ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
				break;
			case "foto/fotoconfirmar":
			case "encarte/encarteconfirmar":
			case "relatorio/relatorioconfirmar": {
				acrescentar(arquivo("recebidos/confirmacoes.txt"), controlador + "/" + metodo + "|" + formulario(r));
				JsonObject o = new JsonObject();
				o.addProperty("Retorno", "true");
				json(r, o);
				break;
			}
			case "foto/fotodownloadimagem":
				arquivoDados(r, "vendas/arquivos/Foto/" + ("true".equalsIgnoreCase(r.param("isMiniatura")) ? "miniatura/" : ""), r.param("Imagem"));
				break;
			case "encarte/encartedownloadimagem":
				arquivoDados(r, "vendas/arquivos/Encarte/", r.param("Imagem"));
				break;
			case "relatorio/relatoriodownload":
				arquivoDados(r, "vendas/arquivos/Relatorio/", r.param("Relatorio"));
				break;
			default:
				if (controlador.equalsIgnoreCase("ListaDivulgacao"))
					listaDivulgacao(r, metodo.toLowerCase(Locale.ROOT));
				else
					jsonDoArquivo(r, "vendas/" + controlador + "/" + metodo + ".json", OBJETO_C.contains(chave));
		}
	}

	/** Party C endpoints whose reply is one JSON object. */
	private static final List<String> OBJETO_C = List.of("mocliente/getsaldorestricao", "precadastro/retornarclienteseexistir",
			"erppedido/atualizarpedido", "erppedido/cancelarpedido");

	private interface Filtro {
		boolean aceita(String[] registro);
	}

	/** Index i of a record split as acao|codigo|campo2|... or "" when it has fewer fields. */
	private static String campo(String[] rec, int i) {
		return i < rec.length ? rec[i] : "";
	}

	/** A ModuloOnLine reply: R|release, H|server time, then the chosen records of vendas/registros.txt with new log ids. */
	private void moduloTexto(Requisicao r, boolean comHora, Filtro filtro) throws IOException {
		StringBuilder sb = new StringBuilder("BEGIN").append(CRLF);
		sb.append("R|").append(config.getProperty("ReleaseModuloOnLine", "41")).append(CRLF);
		if (comHora)
			sb.append("H|").append(agora()).append(CRLF);
		File log = arquivo("recebidos/modulo_log.txt");
		int id = contarLinhas(log);
		for (String linha : linhas(arquivo("vendas/registros.txt"))) {
			String[] rec = linha.split("\\|", -1);
			if (rec.length < 2 || !filtro.aceita(rec))
				continue;
			id++;
			acrescentar(log, id + "|" + linha);
			sb.append(id).append('|').append(linha).append(CRLF);
		}
		sb.append("END").append(CRLF);
		responder(r.ex, 200, "text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Stock of each item of "dados" (first line id|pedido|rca, then codProduto|quantidade): from the product's 210
	 * record of CODFILIAL when one is asked, else from its 200 record; an unknown product has no stock.
	 */
	private void validarItens(Requisicao r) throws IOException {
		String[] linhasDados = nvl(r.param("dados")).split("\r?\n");
		String[] cab = linhasDados[0].split("\\|", -1);
		String filial = r.param("CODFILIAL");
		List<String[]> registros = new ArrayList<>();
		for (String linha : linhas(arquivo("vendas/registros.txt")))
			registros.add(linha.split("\\|", -1));
		acrescentar(arquivo("recebidos/validacoes_itens.txt"), String.join(" / ", linhasDados));
		StringBuilder sb = new StringBuilder("BEGIN").append(CRLF);
		sb.append("R|").append(config.getProperty("ReleaseModuloOnLine", "41")).append(CRLF);
		for (int i = 1; i < linhasDados.length; i++) {
			String cod = linhasDados[i].split("\\|", -1)[0];
			if (cod.isEmpty())
				continue;
			String[] estoque = { "0", "0", "0", "0" };
			for (String[] rec : registros) {
				if (filial != null && !filial.isEmpty() && campo(rec, 1).equals("210") && campo(rec, 2).equals(cod) && campo(rec, 3).equals(filial))
					estoque = new String[] { campo(rec, 4), campo(rec, 5), campo(rec, 6), campo(rec, 7) };
				else if ((filial == null || filial.isEmpty()) && campo(rec, 1).equals("200") && campo(rec, 2).equals(cod))
					estoque = new String[] { campo(rec, 3), campo(rec, 4), campo(rec, 5), campo(rec, 6) };
			}
			sb.append(campo(cab, 0)).append('|').append(campo(cab, 1)).append('|').append(cod);
			for (String v : estoque)
				sb.append('|').append(v);
			sb.append('|').append(agora()).append(CRLF);
		}
		sb.append("END").append(CRLF);
		responder(r.ex, 200, "text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Keeps the multipart file part "picture" under recebidos/conexao/ and answers its sequence number as Codigo. */
	private void gravarArquivoRecebido(Requisicao r, String metodo) throws IOException {
		String tipo = r.ex.getRequestHeaders().getFirst("Content-Type");
		Parte parte = null;
		if (tipo != null && tipo.contains("boundary="))
			parte = primeiraParteArquivo(r.corpo, tipo.substring(tipo.indexOf("boundary=") + 9).replace("\"", ""));
		if (parte == null) {
			json(r, retorno("-1", "Arquivo não recebido"));
			return;
		}
		String nome = r.param("Imagem") != null ? r.param("Imagem") : r.param("arquivo") != null ? r.param("arquivo") : parte.nomeArquivo;
		nome = new File(nvl(nome)).getName();
		File pastaDestino = arquivo("recebidos/conexao/" + metodo);
		pastaDestino.mkdirs();
		Files.write(new File(pastaDestino, nome).toPath(), parte.dados);
		File indice = arquivo("recebidos/conexao/" + metodo + ".txt");
		acrescentar(indice, nome + "|" + formulario(r));
		json(r, retorno(String.valueOf(contarLinhas(indice)), "Arquivo " + nome + " recebido"));
	}

	private void arquivoDados(Requisicao r, String pastaRelativa, String nome) throws IOException {
		File f = nome == null ? null : new File(arquivo(pastaRelativa), new File(nome).getName());
		if (f == null || !f.isFile()) {
			responder(r.ex, 404, "text/plain", new byte[0]);
			return;
		}
		responder(r.ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
	}

	// ------------------------------------------------------------------ ListaDivulgacao (party C)

	private void listaDivulgacao(Requisicao r, String metodo) throws IOException {
		File f = arquivo("vendas/ListaDivulgacao/listas.json");
		JsonArray listas = f.exists() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray() : new JsonArray();
		String codRca = r.param("codRca");
		switch (metodo) {
			case "sync":
			case "syncclient":
			case "syncserver": {
				if (!metodo.equals("syncserver") && r.json != null && r.json.isJsonArray()) {
					for (JsonElement e : r.json.getAsJsonArray())
						guardarLista(listas, e.getAsJsonObject());
					salvar(f, listas);
				}
				Properties sinc = lerPropriedades("vendas/ListaDivulgacao/lastsync.properties");
				sinc.setProperty(nvl(codRca), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
				salvarPropriedades("vendas/ListaDivulgacao/lastsync.properties", sinc);
				JsonObject o = new JsonObject();
				o.addProperty("Retorno", "true");
				o.add("Lista", listasDoRca(listas, codRca));
				json(r, o);
				break;
			}
			case "lastsync": {
				String ultima = lerPropriedades("vendas/ListaDivulgacao/lastsync.properties").getProperty(nvl(codRca));
				JsonObject o = new JsonObject();
				o.addProperty("Retorno", ultima != null ? "true" : "false");
				o.addProperty("Codigo", ultima != null ? "1" : "0");
				o.addProperty("LastSync", ultima);
				json(r, o);
				break;
			}
			case "insertorupdate": {
				JsonObject modelo = r.json.getAsJsonObject();
				guardarLista(listas, modelo);
				salvar(f, listas);
				JsonObject o = new JsonObject();
				o.addProperty("Retorno", "true");
				o.add("ListaDivulgacao", modelo);
				o.addProperty("Codigo", valor(modelo, "codListaDivulgacao"));
				json(r, o);
				break;
			}
			case "delete": {
				String cod = valor(r.json.getAsJsonObject(), "codListaDivulgacao");
				boolean removida = false;
				for (int i = listas.size() - 1; i >= 0; i--) {
					if (cod != null && cod.equals(valor(listas.get(i).getAsJsonObject(), "codListaDivulgacao"))) {
						listas.remove(i);
						removida = true;
					}
				}
				salvar(f, listas);
				json(r, retorno(removida ? "1" : "0", removida ? "true" : "false"));
				break;
			}
			default:
				responder(r.ex, 404, "text/plain", new byte[0]);
		}
	}

	/** Puts a posted list in place of the kept one with the same code (or adds it). */
	private static void guardarLista(JsonArray listas, JsonObject lista) {
		String cod = valor(lista, "codListaDivulgacao");
		for (int i = 0; i < listas.size(); i++) {
			if (cod != null && cod.equals(valor(listas.get(i).getAsJsonObject(), "codListaDivulgacao"))) {
				listas.set(i, lista);
				return;
			}
		}
		listas.add(lista);
	}

	private static JsonArray listasDoRca(JsonArray listas, String codRca) {
		JsonArray r = new JsonArray();
		for (JsonElement e : listas) {
			String rca = valor(e.getAsJsonObject(), "codRca");
			if (codRca == null || rca == null || rca.equals(codRca))
				r.add(e);
		}
		return r;
	}

	// ------------------------------------------------------------------ party D

	private void partyD(Requisicao r) throws IOException {
		String[] seg = r.caminho.split("/");
		if (seg.length >= 4 && seg[seg.length - 3].equalsIgnoreCase("logo") && seg[seg.length - 2].equalsIgnoreCase("arquivo")) {
			arquivoDados(r, "online/logo/", seg[seg.length - 1]);
			return;
		}
		String controlador = seg.length >= 2 ? seg[seg.length - 2] : "";
		String metodo = seg.length >= 1 ? seg[seg.length - 1] : "";
		String chave = (controlador + "/" + metodo).toLowerCase(Locale.ROOT);
		switch (chave) {
			case "logo/getversaocorreta":
				logo(r);
				break;
			case "autorizacao/criarautorizacaoclienteasync":
			case "autorizacao/criarautorizacaoprodutoasync": {
				File f = arquivo("online/Autorizacao/autorizacoes.json");
				JsonArray lista = lerArray(f);
				JsonObject pedido = r.json.getAsJsonObject().getAsJsonObject("obj").deepCopy();
				pedido.addProperty("Situacao", "P");
				pedido.addProperty("DataHoraRecebimento", agora());
				lista.add(pedido);
				salvar(f, lista);
				json(r, retorno("1", "Solicitação " + lista.size() + " registrada"));
				break;
			}
			case "autorizacao/verificarautorizacaoasync":
				verificarAutorizacao(r);
				break;
			default:
				jsonDoArquivo(r, "online/" + controlador + "/" + metodo + ".json", true);
		}
	}

	/** LogoBase: MD5 (upper hex) of the Base64 text of the logo file, its download address and the release. */
	private void logo(Requisicao r) throws IOException {
		File pastaLogo = arquivo("online/logo");
		File logo = null;
		File[] arquivos = pastaLogo.listFiles(File::isFile);
		if (arquivos != null) {
			for (File a : arquivos) {
				if (a.getName().startsWith(nvl(r.param("CodEmpresa")) + "."))
					logo = a;
			}
			if (logo == null && arquivos.length == 1)
				logo = arquivos[0];
		}
		JsonObject o = new JsonObject();
		if (logo != null) {
			byte[] base64 = Base64.getEncoder().encode(Files.readAllBytes(logo.toPath()));
			o.addProperty("Md5", md5Hex(base64));
			String host = r.ex.getRequestHeaders().getFirst("Host");
			String base = r.caminho.substring(0, r.caminho.toLowerCase(Locale.ROOT).lastIndexOf("/logo/"));
			o.addProperty("Arquivo", "http://" + host + base + "/logo/arquivo/" + logo.getName());
		} else {
			o.add("Md5", null);
			o.add("Arquivo", null);
		}
		o.addProperty("Release", config.getProperty("ReleaseWsVendas", "9"));
		json(r, o);
	}

	/** The kept requests of the order, split by their Situacao: A authorised, R rejected, anything else pending. */
	private void verificarAutorizacao(Requisicao r) throws IOException {
		JsonArray pendentes = new JsonArray(), autorizadas = new JsonArray(), rejeitadas = new JsonArray();
		String numero = r.param("NumeroPedido");
		for (JsonElement e : lerArray(arquivo("online/Autorizacao/autorizacoes.json"))) {
			JsonObject s = e.getAsJsonObject();
			if (numero == null || !numero.equals(valor(s, "NumeroPedido")))
				continue;
			JsonObject item = new JsonObject();
			item.addProperty("NumeroPedido", valor(s, "NumeroPedido"));
			item.addProperty("Status", valor(s, "Situacao"));
			item.addProperty("Tipo", valor(s, "Tipo"));
			item.addProperty("DataHora", valor(s, "DataHoraRecebimento"));
			item.addProperty("DataHoraPedido", valor(s, "DataHora"));
			item.addProperty("DataHoraCancelado", valor(s, "DataHoraCancelado"));
			item.addProperty("DataHoraProcessamento", valor(s, "DataHoraProcessamento"));
			item.addProperty("CodProduto", valor(s, "CodProduto"));
			item.addProperty("DescricaoProduto", valor(s, "DescricaoProduto"));
			String situacao = nvl(valor(s, "Situacao"));
			(situacao.equals("A") ? autorizadas : situacao.equals("R") ? rejeitadas : pendentes).add(item);
		}
		JsonObject o = new JsonObject();
		o.add("ListaPendentes", pendentes);
		o.add("ListaAutorizadas", autorizadas);
		o.add("ListaRejeitadas", rejeitadas);
		o.add("Retorno", retorno("1", (pendentes.size() + autorizadas.size() + rejeitadas.size()) + " solicitação(ões)"));
		json(r, o);
	}

	// ------------------------------------------------------------------ JSON from the data folder

	/**
	 * Replies with the JSON file: an array of objects keeps the elements that agree with the request's parameters;
	 * for an endpoint that answers one object, the first of them. No file (or no element left) = 404.
	 */
	private void jsonDoArquivo(Requisicao r, String relativo, boolean objeto) throws IOException {
		File f = arquivoSemCaixa(relativo);
		if (f == null) {
			responder(r.ex, 404, "text/plain", new byte[0]);
			return;
		}
		JsonElement conteudo = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		if (conteudo.isJsonArray()) {
			JsonArray filtrado = new JsonArray();
			for (JsonElement e : conteudo.getAsJsonArray()) {
				if (!e.isJsonObject() || concorda(e.getAsJsonObject(), r))
					filtrado.add(e);
			}
			if (objeto) {
				if (filtrado.size() == 0) {
					responder(r.ex, 404, "text/plain", new byte[0]);
					return;
				}
				conteudo = filtrado.get(0);
			} else {
				conteudo = filtrado;
			}
		}
		json(r, conteudo);
	}

	private static boolean concorda(JsonObject o, Requisicao r) {
		for (Map.Entry<String, JsonElement> campo : o.entrySet()) {
			String valor = r.param(campo.getKey());
			if (valor == null || !campo.getValue().isJsonPrimitive())
				continue;
			if (!campo.getValue().getAsString().equals(valor))
				return false;
		}
		return true;
	}

	/** The file at this path under the data folder, each name matched in any case. */
	private File arquivoSemCaixa(String relativo) {
		File atual = pasta;
		for (String parte : relativo.split("/")) {
			File achado = null;
			File[] filhos = atual.listFiles();
			if (filhos != null) {
				for (File f : filhos) {
					if (f.getName().equalsIgnoreCase(parte))
						achado = f;
				}
			}
			if (achado == null)
				return null;
			atual = achado;
		}
		return atual.isFile() ? atual : null;
	}

	// ------------------------------------------------------------------ helpers

	private static JsonObject retorno(String codigo, String texto) {
		JsonObject o = new JsonObject();
		o.addProperty("Codigo", codigo);
		o.addProperty("Retorno", texto);
		return o;
	}

	private static String valor(JsonObject o, String nome) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getKey().equalsIgnoreCase(nome) && e.getValue() instanceof JsonPrimitive)
				return e.getValue().getAsString();
		}
		return null;
	}

	private void json(Requisicao r, JsonElement e) throws IOException {
		responder(r.ex, 200, "application/json; charset=utf-8", gson.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	private static void responder(HttpExchange ex, int status, String tipo, byte[] corpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
		if (corpo.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(corpo);
			}
		}
	}

	/** Every request, one line in recebidos/requisicoes.log. */
	private void registrar(Requisicao r, String tipo) throws IOException {
		String corpo;
		if (tipo != null && tipo.startsWith("multipart/"))
			corpo = "<multipart " + r.corpo.length + " bytes>";
		else
			corpo = new String(r.corpo, StandardCharsets.UTF_8).replace("\r", "\\r").replace("\n", "\\n");
		acrescentar(arquivo("recebidos/requisicoes.log"), agora() + " " + r.metodo + " " + r.ex.getRequestURI() + (corpo.isEmpty() ? "" : " " + corpo));
	}

	private static String formulario(Requisicao r) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
			for (String v : e.getValue())
				sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(v.replace("\r", "\\r").replace("\n", "\\n"));
		}
		return sb.toString();
	}

	private static void lerParametros(Map<String, List<String>> params, String texto) {
		if (texto == null || texto.isEmpty())
			return;
		for (String par : texto.split("&")) {
			if (par.isEmpty())
				continue;
			int i = par.indexOf('=');
			String nome = URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8);
			String valor = i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8);
			params.computeIfAbsent(nome, k -> new ArrayList<>()).add(valor);
		}
	}

	private static class Parte {
		String nomeArquivo;
		byte[] dados;
	}

	/** The first part of a multipart body that carries a filename. */
	private static Parte primeiraParteArquivo(byte[] corpo, String boundary) {
		byte[] marca = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int inicio = indice(corpo, marca, 0);
		while (inicio >= 0) {
			int cabIni = inicio + marca.length + 2;
			int cabFim = indice(corpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), cabIni);
			if (cabFim < 0)
				return null;
			int proximo = indice(corpo, marca, cabFim);
			if (proximo < 0)
				return null;
			String cab = new String(corpo, cabIni, cabFim - cabIni, StandardCharsets.UTF_8);
			int fn = cab.indexOf("filename=\"");
			if (fn >= 0) {
				Parte p = new Parte();
				p.nomeArquivo = cab.substring(fn + 10, cab.indexOf('"', fn + 10));
				int ini = cabFim + 4;
				int fim = proximo - 2;
				p.dados = new byte[Math.max(0, fim - ini)];
				System.arraycopy(corpo, ini, p.dados, 0, p.dados.length);
				return p;
			}
			inicio = proximo;
		}
		return null;
	}

	private static int indice(byte[] dados, byte[] procura, int de) {
		for (int i = Math.max(0, de); i <= dados.length - procura.length; i++) {
			int j = 0;
			while (j < procura.length && dados[i + j] == procura[j])
				j++;
			if (j == procura.length)
				return i;
		}
		return -1;
	}

	private File arquivo(String relativo) {
		return new File(pasta, relativo);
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

	private static int contarLinhas(File f) throws IOException {
		return f.exists() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8).size() : 0;
	}

	private static synchronized void acrescentar(File f, String linha) throws IOException {
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f, true)) {
			out.write((linha + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonArray lerArray(File f) throws IOException {
		return f.exists() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray() : new JsonArray();
	}

	private void salvar(File f, JsonElement e) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	private Properties lerPropriedades(String relativo) throws IOException {
		Properties p = new Properties();
		File f = arquivo(relativo);
		if (f.exists()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			}
		}
		return p;
	}

	private void salvarPropriedades(String relativo, Properties p) throws IOException {
		File f = arquivo(relativo);
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			p.store(out, null);
		}
	}

	private static byte[] ler(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	private static String md5Hex(byte[] dados) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(dados))
				sb.append(String.format("%02X", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String agora() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}
}
