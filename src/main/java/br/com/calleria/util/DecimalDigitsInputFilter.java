package br.com.calleria.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps the digits before and after the comma. Returning "" rejects the keystroke, and null accepts
 * it.
 */
public class DecimalDigitsInputFilter implements InputFilter {
	private final int casasDecimaisAntesVirgula;
	private final int casasDecimaisDepoisVirgula;
	
	/**
	 * The after-comma count comes first. Swapping the arguments swaps the limits.
	 */
	public DecimalDigitsInputFilter(int nrCasasDepoisVirgula, int nrCasasAntesVirgula) {
		this.casasDecimaisDepoisVirgula = nrCasasDepoisVirgula;
		this.casasDecimaisAntesVirgula = nrCasasAntesVirgula;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
			int dstart, int dend) {
		String textoDestino = new String();
		int i = 0;
		int posicaoVirgula = -1;
		// textoDestino collects the text up to and including the first comma.
		while (i < dest.length() && posicaoVirgula == -1) {
			Character c = dest.charAt(i);
			textoDestino += String.valueOf(c);
			if (c == ',') {
				posicaoVirgula = i;
			}
			i++;
		}
		if (posicaoVirgula == -1 && !source.toString().contains(",")){
			// With no comma, a limit of 5 rejects typing into "12345".
			if ((dest.length() + 1) > casasDecimaisAntesVirgula) {
				//se não possui vírgula e ao incrementar a quantidade de caracteres ultapassar a quantidade de casas decimais antes da vírgula
				return "";
			}
			return null;
		}
		if (source.toString().contains(",") && textoDestino.contains(",")) {
			//não permite uma segunda vírgula
			return "";
		}
		if (posicaoVirgula >= 0) {
			// Edits before the comma are accepted without checking the decimal count.
			if (dend <= posicaoVirgula) {
				return null;
			}			
			// With a limit of 2, "12,3" gives 4 - 2 = 2 and is accepted. "12,34" gives 3 and is
			// rejected.
			if ((dest.length()- posicaoVirgula) > casasDecimaisDepoisVirgula) {
				//se possuir uma vírgula e ultrapassar o número de casas decimais permitidas depois da vírgula
				return "";
			}
			if (source.toString().contains(",") && textoDestino.contains(",")) {
				return "";
			}
		}
		return null;
	}
	
}
