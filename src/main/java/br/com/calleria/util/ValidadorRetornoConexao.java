/*
 * Checks a line-based server response that is framed by a start marker and an end marker, and
 * returns only the lines between them. It returns null when the framing is wrong. Two overloads
 * apply the same rules: one reads from a BufferedReader and one splits a string on CRLF. Each logs
 * every line under the ModuloOnline tag.
 */
package br.com.calleria.util;

import android.util.Log;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

public class ValidadorRetornoConexao {

    private static final String MARCADOR_INICIO = "BEGIN";
    private static final String MARCADOR_FIM = "END";

    /**
     * The reader is closed on every exit: a header mismatch, a normal end and an exception. An I/O
     * error gives null, never a partial list.
     */
    public static List<String> validarRetorno(final BufferedReader reader) {
        final List<String> listaRetorno = new ArrayList<>();

        try {
            boolean primeiraLinha = true;
            String linha;
            while ((linha = reader.readLine()) != null) {
                Log.i("ModuloOnline", linha);

                if (primeiraLinha) {
                    primeiraLinha = false;
                    // The first line only has to end with BEGIN, ignoring case, so other text may
                    // come before the marker on that line.
                    if (!linha.toUpperCase().endsWith(MARCADOR_INICIO.toUpperCase())) {
                        reader.close();
                        return null;
                    }
                } else {
                    listaRetorno.add(linha);
                }
            }

            reader.close();

            // The last collected line must equal END, ignoring case, and it is dropped. For
            // example, "x BEGIN", "a", "b", "end" gives [a, b]. A response with only the header
            // line leaves the list empty and gives null.
            if (!listaRetorno.isEmpty() && listaRetorno.get(listaRetorno.size() - 1).toUpperCase().equals(MARCADOR_FIM)) {
                listaRetorno.remove(listaRetorno.size() - 1);
                return listaRetorno;
            } else {
                return null;
            }
        } catch (final Exception e) {
            try {
                reader.close();
            } catch (final Exception ee) {
            }
            return null;
        }
    }

    public static List<String> validarRetorno(final String retorno) {
        final List<String> listaRetorno = new ArrayList<>();

        // Only CRLF splits lines, so text with bare LF stays one line and can never produce a
        // body.
        final String[] linhas = retorno.split("\r\n");

        try {
            boolean primeiraLinha = true;
            for (String linha : linhas) {
                Log.i("ModuloOnline", linha);

                if (primeiraLinha) {
                    primeiraLinha = false;
                    if (!linha.toUpperCase().endsWith(MARCADOR_INICIO.toUpperCase())) {
                        return null;
                    }
                } else {
                    listaRetorno.add(linha);
                }
            }

            if (!listaRetorno.isEmpty() && listaRetorno.get(listaRetorno.size() - 1).toUpperCase().equals(MARCADOR_FIM)) {
                listaRetorno.remove(listaRetorno.size() - 1);
                return listaRetorno;
            } else {
                return null;
            }
        } catch (final Exception e) {
            return null;
        }
    }
}
