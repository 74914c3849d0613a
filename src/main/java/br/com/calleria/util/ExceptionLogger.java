/*
 * Appends timestamped stack traces to a daily text file in the log folder and catches its own
 * failures, so logging never throws.
 */
package br.com.calleria.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ExceptionLogger {

    private ExceptionLogger() {}

    public static void salvar(Throwable throwable) {
        try {
            File dir = new File(PathUtils.getPastaArquivosLOG());
            // The result of mkdirs is ignored; if it fails, the writer below throws and the catch
            // logs the error.
            if (!dir.exists()) {
                 dir.mkdirs();
            }

            String data = new SimpleDateFormat("yyyyMMdd").format(new Date());
            // The name changes with the day, so all errors from one day share one file.
            File arquivo = new File(dir, "ERRO_" + data + ".txt");

            String timestamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());

            // true opens the file in append mode, and try-with-resources closes the writer even if
            // a write fails.
            try (FileWriter writer = new FileWriter(arquivo, true)) {
                writer.write("[" + timestamp + "] ");
                writer.write(Log.getStackTraceString(throwable));
                writer.write("\n");
            }

        } catch (Throwable t) {
            Log.e("ExceptionLogger", "Erro ao salvar exceção", t);
        }
    }

    public static void salvar(String mensagem, Throwable throwable) {
        // Wraps the message and the cause in one RuntimeException, so the file shows both.
        salvar(new RuntimeException(mensagem, throwable));
    }
}
