/*
 * Copies one file to another path; a folder destination becomes a file with the source's name
 * inside that folder, and missing folders are created first. The bytes stream through an 8 KB
 * buffer, and nested finally blocks close both streams even when a read or write fails.
 */
package br.com.calleria.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cópia de arquivos. O destino pode ser o caminho do novo arquivo ou uma pasta (existente ou
 * terminada em "/"), onde a cópia recebe o nome do arquivo de origem.
 */
public class FileCopy {

	public static void copy(String origem, String destino) throws IOException {
		File arquivoOrigem = new File(origem);
		if (!arquivoOrigem.isFile())
			throw new IOException("Arquivo de origem não encontrado: " + origem);

		File arquivoDestino = new File(destino);
		// A destination that ends in a separator is treated as a folder even when it does not
		// exist yet, so "bkp/" resolves to a file with the source's name inside bkp.
		if (arquivoDestino.isDirectory() || destino.endsWith("/") || destino.endsWith(File.separator)) {
			arquivoDestino.mkdirs();
			arquivoDestino = new File(arquivoDestino, arquivoOrigem.getName());
		} else if (arquivoDestino.getParentFile() != null && !arquivoDestino.getParentFile().exists()) {
			arquivoDestino.getParentFile().mkdirs();
		}

		// Origem e destino iguais: nada a copiar
		if (arquivoOrigem.getCanonicalPath().equals(arquivoDestino.getCanonicalPath()))
			return;

		InputStream in = new FileInputStream(arquivoOrigem);
		try {
			OutputStream out = new FileOutputStream(arquivoDestino);
			try {
				byte[] buffer = new byte[8192];
				int lidos;
				while ((lidos = in.read(buffer)) > 0) {
					out.write(buffer, 0, lidos);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
