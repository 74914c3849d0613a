/*
 * Uppercases typed or pasted text and drops every character outside A to Z and 0 to 9, so "a-b"
 * becomes "AB".
 */
package br.com.calleria.util;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterAlphanumericUppercase implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            c = Character.toUpperCase(c);
            if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            }
        }

        // Returning null tells the framework to keep the input unchanged.
        if (!sb.toString().contentEquals(source.subSequence(start, end))) {
            return sb.toString();
        } else {
            return null;
        }
    }
}
