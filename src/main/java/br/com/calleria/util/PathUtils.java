/*
 * Builds every file path the app uses from one root folder on external storage, and creates that
 * folder tree. criarPastasDoSistema creates the root and then each subfolder. limparPastas empties
 * only the TMP folder, and recreates it when it is missing.
 */
package br.com.calleria.util;

import android.os.Environment;

import java.io.File;

/**
 * Pastas do sistema. Todas ficam numa pasta raiz no armazenamento externo e os caminhos
 * retornados terminam com "/", para que o nome do arquivo seja concatenado diretamente.
 */
public class PathUtils {

	/**
	 * Changing this moves every folder returned here, since all the paths are built from
	 * getPastaArquivos.
	 */
	public static final String NOME_PASTA_RAIZ = "JComDroid";
	public static final String NOME_ARQUIVO_EMPRESAS = "EMPRESAS.txt";

	/** Raiz do sistema no armazenamento externo. */
	public static String getPastaArquivos() {
		// Recomputed on each call, so the next call picks up a change of the external storage
		// path.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + NOME_PASTA_RAIZ + "/";
	}

	/** Pasta dos bancos de dados SQLite do aplicativo. */
	public static String getPastaBanco() {
		// Unlike the other paths, this one is fixed and lies outside the external root, so
		// criarPastasDoSistema never creates it.
		return "/data/data/br.com.calleria/databases/";
	}

	/** Arquivo com a lista de empresas (uma por linha) quando o aparelho atende várias. */
	public static String getArquivoEmpresas() {
		// A file, not a folder, so it has no trailing slash; MultiEmpresasUtils rewrites it on
		// every save.
		return getPastaArquivos() + NOME_ARQUIVO_EMPRESAS;
	}

	/** Arquivos recebidos e temporários da conexão. */
	public static String getPastaArquivosTMP() {
		return getPastaArquivos() + "TMP/";
	}

	/** Arquivos recebidos aguardando importação. */
	public static String getPastaArquivosIMP() {
		return getPastaArquivos() + "IMP/";
	}

	/** Arquivos gerados para envio. */
	public static String getPastaArquivosEXP() {
		return getPastaArquivos() + "EXP/";
	}

	public static String getPastaArquivosPDF() {
		return getPastaArquivos() + "PDF/";
	}

	public static String getPastaArquivosLOG() {
		return getPastaArquivos() + "LOG/";
	}

	public static String getPastaArquivosLOGO() {
		return getPastaArquivos() + "LOGO/";
	}

	public static String getPastaArquivosBKP() {
		return getPastaArquivos() + "BKP/";
	}

	/** Fotos das capturas (check-in, pré-cadastro). */
	public static String getPastaArquivosCaptura() {
		return getPastaArquivos() + "CAPTURA/";
	}

	/** Desenhos técnicos dos itens. */
	public static String getPastaArquivosDesenho() {
		return getPastaArquivos() + "DESENHO/";
	}

	/** Anexos dos formulários e do pré-cadastro. */
	public static String getPastaArquivosAnexo() {
		return getPastaArquivos() + "ANEXO/";
	}

	/** Imagens dos encartes (catálogo). */
	public static String getPastaArquivosEncarte() {
		return getPastaArquivos() + "ENCARTE/";
	}

	/** Fotos dos produtos (nome original). */
	public static String getPastaArquivosFoto() {
		return getPastaArquivos() + "FOTO/";
	}

	/** Fotos dos produtos baixadas do módulo de vendas, nomeadas pelo MD5. */
	public static String getPastaArquivosFotoMD5() {
		return getPastaArquivos() + "FOTO_MD5/";
	}

	/** Miniaturas das fotos dos produtos. */
	public static String getPastaArquivosFotoMiniatura() {
		return getPastaArquivos() + "FOTO_MINIATURA/";
	}

	public static void criarPastaRaizDoSistema() {
		criarPasta(getPastaArquivos());
	}

	/**
	 * Can run on every start, since existing folders are left as they are. Adding a folder needs a
	 * getter above plus a line in this list.
	 */
	public static void criarPastasDoSistema() {
		criarPastaRaizDoSistema();
		criarPasta(getPastaArquivosTMP());
		criarPasta(getPastaArquivosIMP());
		criarPasta(getPastaArquivosEXP());
		criarPasta(getPastaArquivosPDF());
		criarPasta(getPastaArquivosLOG());
		criarPasta(getPastaArquivosLOGO());
		criarPasta(getPastaArquivosBKP());
		criarPasta(getPastaArquivosCaptura());
		criarPasta(getPastaArquivosDesenho());
		criarPasta(getPastaArquivosAnexo());
		criarPasta(getPastaArquivosEncarte());
		criarPasta(getPastaArquivosFoto());
		criarPasta(getPastaArquivosFotoMD5());
		criarPasta(getPastaArquivosFotoMiniatura());
	}

	private static void criarPasta(String caminho) {
		File pasta = new File(caminho);
		// mkdirs also creates missing parents, so a subfolder can be made even before the root
		// exists.
		if (!pasta.exists())
			pasta.mkdirs();
	}

	/** Esvazia a pasta temporária (TMP), com as subpastas. */
	public static void limparPastas() {
		File pasta = new File(getPastaArquivosTMP());
		// When TMP is absent it is created instead of emptied; the TMP folder itself is never
		// deleted here.
		if (pasta.isDirectory())
			apagarConteudo(pasta);
		else
			pasta.mkdirs();
	}

	private static void apagarConteudo(File pasta) {
		File[] arquivos = pasta.listFiles();
		// listFiles returns null when the path is not a readable directory, which ends the
		// recursion there.
		if (arquivos == null)
			return;
		for (File arquivo : arquivos) {
			// Subfolders are emptied first because File.delete removes a directory only when it is
			// empty.
			if (arquivo.isDirectory())
				apagarConteudo(arquivo);
			arquivo.delete();
		}
	}
}
