/*
 * Static helpers that turn shorts, ints, doubles and text into byte arrays, and read ints, doubles
 * and zero-ended text back from a buffer at an offset. The writers always emit big-endian bytes,
 * while the readers take either order.
 */
package com.quarorel.syncrealtime;

import java.nio.charset.StandardCharsets;

/**
 * Byte conversions of the sync protocol. toByteArray gives numbers most significant byte first;
 * the packet code reverses them (reverse) to put them on the wire least significant byte first.
 * Text is one byte per character (ISO-8859-1) and, in a packet, ends with a zero byte.
 */
public class ConversaoDeDados {

    public enum Endianess {
        Little,
        Big
    }

    /**
     * Example: -1 gives FF FF, and 0x1234 gives 12 34.
     */
    public static byte[] toByteArray(short valor) {
        return new byte[] {
                (byte) (valor >> 8),
                (byte) valor
        };
    }

    public static byte[] toByteArray(int valor) {
        return new byte[] {
                (byte) (valor >> 24),
                (byte) (valor >> 16),
                (byte) (valor >> 8),
                (byte) valor
        };
    }

    public static byte[] toByteArray(double valor) {
        long bits = Double.doubleToLongBits(valor);
        byte[] resultado = new byte[8];
        // Fills from the last index backward, lowest byte first, so the array ends up most
        // significant first; 1.0 gives 3F F0 00 00 00 00 00 00.
        for (int i = 7; i >= 0; i--) {
            resultado[i] = (byte) bits;
            bits >>= 8;
        }
        return resultado;
    }

    public static byte[] toByteArray(String valor) {
        // Adds no terminating zero byte, and characters outside ISO-8859-1 become the charset's
        // replacement byte.
        return valor.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Reverses the array in place.
     */
    public static void reverse(byte[] dados) {
        for (int i = 0, j = dados.length - 1; i < j; i++, j--) {
            byte tmp = dados[i];
            dados[i] = dados[j];
            dados[j] = tmp;
        }
    }

    /**
     * The first four bytes, most significant first.
     */
    public static int toInt(byte[] dados) {
        return toInt(dados, 0, Endianess.Big);
    }

    /**
     * Needs offset + 4 <= length, or it throws ArrayIndexOutOfBoundsException. Little reads from
     * offset+3 down to offset, so bytes 04 03 02 01 give 0x01020304.
     */
    public static int toInt(byte[] dados, int offset, Endianess endianess) {
        int resultado = 0;
        for (int i = 0; i < 4; i++) {
            int indice = endianess == Endianess.Big ? offset + i : offset + 3 - i;
            // The mask stops sign extension; without it, byte 0x80 would set all the upper bits of
            // the result.
            resultado = (resultado << 8) | (dados[indice] & 0xFF);
        }
        return resultado;
    }

    public static double toDouble(byte[] dados, int offset, Endianess endianess) {
        long bits = 0;
        for (int i = 0; i < 8; i++) {
            int indice = endianess == Endianess.Big ? offset + i : offset + 7 - i;
            bits = (bits << 8) | (dados[indice] & 0xFFL);
        }
        return Double.longBitsToDouble(bits);
    }

    /**
     * The text from offset up to the zero byte that ends it (or the end of the array).
     */
    public static String toString(byte[] dados, int offset) {
        int fim = offset;
        while (fim < dados.length && dados[fim] != 0) {
            fim++;
        }
        // An offset equal to the array length gives an empty string.
        return new String(dados, offset, fim - offset, StandardCharsets.ISO_8859_1);
    }
}
