/*
 * Creates and reads password-protected zip archives with zip4j, compressing with DEFLATE at normal
 * level. Encryption is turned on only when a non-empty password is given. abrir and
 * criarParametros apply the same password rule, so a null or empty password means a plain archive
 * both when writing and when reading. compactar and compactarBackup write archives.
 * descompactarBKP and descompactarSomenteBanco treat entries without a path separator as root
 * files, which is where the database sits.
 */
package br.com.calleria.util;

import android.util.Log;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Arquivos zip protegidos por senha (zip4j): os arquivos trocados na conexão e os backups.
 */
public class Zip {

	/**
	 * Each call builds a new parameters object; compactarBackup asks for one per item it adds.
	 */
	private static ZipParameters criarParametros(String senha) {
		ZipParameters parametros = new ZipParameters();
		parametros.setCompressionMethod(CompressionMethod.DEFLATE);
		parametros.setCompressionLevel(CompressionLevel.NORMAL);
		if (senha != null && !senha.isEmpty()) {
			parametros.setEncryptFiles(true);
			parametros.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		}
		return parametros;
	}

	private static ZipFile abrir(String arquivoZip, String senha) {
		if (senha != null && !senha.isEmpty())
			return new ZipFile(arquivoZip, senha.toCharArray());
		return new ZipFile(arquivoZip);
	}

	/**
	 * Joins a folder to a file name; for example "dados" becomes "dados/", and "dados/" stays as
	 * it is.
	 */
	private static String pastaComBarra(String pasta) {
		return pasta.endsWith("/") ? pasta : pasta + "/";
	}

	/**
	 * Compacta o arquivo nomeArquivo no zip arquivoZip, protegido pela senha.
	 */
	public static void compactar(String arquivoZip, String senha, String nomeArquivo) throws IOException {
		File zip = new File(arquivoZip);
		// The existing archive is removed first, so the result holds only this one file and no
		// older entries.
		if (zip.exists())
			zip.delete();
		ZipFile zipFile = abrir(arquivoZip, senha);
		try {
			zipFile.addFile(new File(nomeArquivo), criarParametros(senha));
		} finally {
			zipFile.close();
		}
	}

	/**
	 * Backup: o arquivo do banco na raiz do zip e a pasta informada (com o conteúdo) ao lado dele.
	 * Com substituir, um zip existente com o mesmo nome é apagado antes.
	 */
	public static void compactarBackup(String arquivoZip, String senha, boolean substituir, File arquivoBanco, File pasta) throws IOException {
		File zip = new File(arquivoZip);
		if (substituir && zip.exists())
			zip.delete();
		// Creates any missing parent folders so zip4j can create the archive file there.
		if (zip.getParentFile() != null && !zip.getParentFile().exists())
			zip.getParentFile().mkdirs();
		ZipFile zipFile = abrir(arquivoZip, senha);
		try {
			// Without substituir, these entries go into the existing archive if there is one.
			zipFile.addFile(arquivoBanco, criarParametros(senha));
			// addFolder keeps the folder as a top-level entry. Its files therefore get a path with
			// a separator and are not taken as root files on restore.
			if (pasta != null && pasta.isDirectory())
				zipFile.addFolder(pasta, criarParametros(senha));
		} finally {
			zipFile.close();
		}
	}

	/**
	 * Extrai todo o zip na pasta de destino. Uma falha (zip ausente, corrompido ou senha errada)
	 * é registrada no log e não extrai nada; quem chama confere os arquivos extraídos.
	 */
	public static void descompactar(String arquivoZip, String pastaDestino, String senha) {
		ZipFile zipFile = abrir(arquivoZip, senha);
		try {
			zipFile.extractAll(pastaDestino);
		} catch (IOException e) {
			Log.e("Zip", "Erro ao descompactar " + arquivoZip, e);
		} finally {
			try {
				zipFile.close();
			} catch (IOException e) {
				Log.e("Zip", "Erro ao fechar " + arquivoZip, e);
			}
		}
	}

	/**
	 * Extrai o backup na pasta de destino e devolve os nomes dos arquivos da raiz do zip (o banco).
	 */
	public static List<String> descompactarBKP(String arquivoZip, String pastaDestino, String senha) throws IOException {
		List<String> arquivosRaiz = new ArrayList<>();
		ZipFile zipFile = abrir(arquivoZip, senha);
		try {
			zipFile.extractAll(pastaDestino);
			// The headers are read from the same open archive after extraction. Only entries with
			// no folder part are kept, e.g. "banco.sqlite3" but not "fotos/a.jpg".
			for (FileHeader header : zipFile.getFileHeaders()) {
				String nome = header.getFileName();
				if (!header.isDirectory() && !nome.contains("/") && !nome.contains("\\"))
					arquivosRaiz.add(nome);
			}
		} finally {
			zipFile.close();
		}
		return arquivosRaiz;
	}

	/**
	 * Extrai do backup só o arquivo do banco (o .sqlite3, ou o primeiro arquivo da raiz) e devolve
	 * o caminho dele na pasta de destino; null se o zip não tiver arquivo na raiz.
	 */
	public static String descompactarSomenteBanco(String arquivoZip, String pastaDestino, String senha) throws IOException {
		ZipFile zipFile = abrir(arquivoZip, senha);
		try {
			FileHeader banco = null;
			for (FileHeader header : zipFile.getFileHeaders()) {
				String nome = header.getFileName();
				if (header.isDirectory() || nome.contains("/") || nome.contains("\\"))
					continue;
				// A name ending in .sqlite3, in any letter case, wins at once; otherwise the first
				// root file seen is kept as a fallback. For example, root entries "leia.txt" and
				// "dados.SQLITE3" give dados.SQLITE3, while "a.txt" and "b.txt" give a.txt.
				if (nome.toLowerCase().endsWith(".sqlite3")) {
					banco = header;
					break;
				}
				if (banco == null)
					banco = header;
			}
			if (banco == null)
				return null;
			// Only the chosen entry is extracted; the returned path is pastaDestino joined to the
			// entry name.
			zipFile.extractFile(banco, pastaDestino);
			return pastaComBarra(pastaDestino) + banco.getFileName();
		} finally {
			zipFile.close();
		}
	}
}
