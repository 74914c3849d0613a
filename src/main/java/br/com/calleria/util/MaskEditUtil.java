/*
 * Applies a '#'-based mask while the user types, through a TextWatcher that rebuilds the EditText
 * text after each change; unmask strips the mask's literal characters back out.
 */
package br.com.calleria.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Máscara de digitação: cada '#' da máscara recebe um caractere digitado e os demais
 * caracteres da máscara (/, -, ., parênteses...) são inseridos automaticamente.
 * Ex.: "##/##/####" transforma 01022024 em 01/02/2024.
 */
public class MaskEditUtil {

	/** Retira do texto os caracteres fixos da máscara. */
	public static String unmask(String texto, String mascara) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			// Keeps every character that is not a literal of the mask, and keeps '#' even when it
			// is typed; with the mask ##-##, the text 12-34 unmasks to 1234.
			if (mascara.indexOf(c) < 0 || c == '#')
				sb.append(c);
		}
		return sb.toString();
	}

	public static TextWatcher mask(final EditText editText, final String mascara) {
		return new TextWatcher() {
			private boolean atualizando;
			private String anterior = "";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// setText below fires this watcher again, and this flag makes that nested call
				// return at once.
				if (atualizando)
					return;
				String texto = unmask(s.toString(), mascara);
				// Apagando: o texto fica como o usuário deixou
				if (texto.length() < unmask(anterior, mascara).length()) {
					anterior = s.toString();
					return;
				}
				StringBuilder formatado = new StringBuilder();
				int posicao = 0;
				// Literals are copied only while typed characters remain, so with the mask ##/##
				// the input 123 becomes 12/3, and characters beyond the last '#' are dropped.
				for (int i = 0; i < mascara.length() && posicao < texto.length(); i++) {
					char m = mascara.charAt(i);
					if (m == '#') {
						formatado.append(texto.charAt(posicao));
						posicao++;
					} else {
						formatado.append(m);
					}
				}
				atualizando = true;
				editText.setText(formatado.toString());
				editText.setSelection(formatado.length());
				atualizando = false;
				anterior = formatado.toString();
			}
		};
	}
}
