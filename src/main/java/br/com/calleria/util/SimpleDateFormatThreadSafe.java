/*
 * Wraps SimpleDateFormat so one instance can be shared: format and parse delegate to a per-thread
 * copy built on first use from the stored pattern and locale. Lenience is the only setting kept in
 * sync. It is stored in a volatile field and reapplied to a thread's copy before each use.
 */
package br.com.calleria.util;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SimpleDateFormat que pode ser compartilhado entre threads: cada thread formata e interpreta
 * com a sua propria instancia, criada com o mesmo padrao e localidade.
 */
public class SimpleDateFormatThreadSafe extends SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	private final String padrao;
	private final Locale localidade;
	private volatile boolean leniente = true;

	private final transient ThreadLocal<SimpleDateFormat> formatoPorThread = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			// Each thread builds its copy on first use, with the lenience current at that moment.
			SimpleDateFormat sdf = new SimpleDateFormat(padrao, localidade);
			sdf.setLenient(leniente);
			return sdf;
		}
	};

	public SimpleDateFormatThreadSafe(String padrao) {
		this(padrao, Locale.getDefault());
	}

	public SimpleDateFormatThreadSafe(String padrao, Locale localidade) {
		super(padrao, localidade);
		this.padrao = padrao;
		this.localidade = localidade;
	}

	private SimpleDateFormat getFormato() {
		SimpleDateFormat sdf = formatoPorThread.get();
		// Catches a setLenient call made after this thread's copy was created.
		if (sdf.isLenient() != leniente)
			sdf.setLenient(leniente);
		return sdf;
	}

	@Override
	public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
		return getFormato().format(date, toAppendTo, pos);
	}

	@Override
	public Date parse(String source, ParsePosition pos) {
		return getFormato().parse(source, pos);
	}

	@Override
	public void setLenient(boolean lenient) {
		// Chamado também pelo construtor da superclasse, antes dos campos existirem
		this.leniente = lenient;
		// Also updates the superclass state, which the methods not overridden here still use.
		super.setLenient(lenient);
	}
}
