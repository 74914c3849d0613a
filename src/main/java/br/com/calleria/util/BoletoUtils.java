/*
 * Builds a 44-digit barcode string from a 47-digit boleto digitable line after removing spaces and
 * dots.
 */
package br.com.calleria.util;

public class BoletoUtils {

    public static String ConverterLinhaDigitavelparaBoleto(String linhaDigitavel) {

        String linhaSemFormatacao = linhaDigitavel.replace(" ", "").replace(".", "");

        String  campoLivre0 = linhaSemFormatacao.substring(0, 3), // 0 até posição 2
                tipoMoeda = linhaSemFormatacao.substring(3, 4), // posição 3
                vencimentoFator = linhaSemFormatacao.substring(4, 8), // posição 4 até 7
                vencimentoFator1 = linhaSemFormatacao.substring(8, 9), // posição 8
                valorBoleto1 = linhaSemFormatacao.substring(9, 10), // posição 9
                valorBoleto = linhaSemFormatacao.substring(10, 20), // posição 10 até 19
                campoLivre2 = linhaSemFormatacao.substring(20, 21), // posição 20
                campoLivre3 = linhaSemFormatacao.substring(21, 31), // posição 21 até 30
                campoLivre4 = linhaSemFormatacao.substring(31, 32), // posição 31
                valorBoleto2 = linhaSemFormatacao.substring(32, 33), // posição 32
                valorBoleto3 = linhaSemFormatacao.substring(33, 37), // posição 33 até 36
                valorBoleto4 = linhaSemFormatacao.substring(37, 47); // posição 37 até 46

        // The result is positions 0–3, then 32, 33–36, 37–46, then 4–8, 10–19 and 21–30. Positions
        // 9, 20 and 31 are dropped. Input shorter than 47 characters throws
        // StringIndexOutOfBoundsException, and other separators such as dashes are not removed.
        return campoLivre0+tipoMoeda+valorBoleto2+valorBoleto3+valorBoleto4+vencimentoFator+vencimentoFator1+valorBoleto+campoLivre3;
    }
}
