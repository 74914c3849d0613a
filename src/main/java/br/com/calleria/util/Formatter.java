/*
 * Holds shared number and date formats and small text helpers for screen display, database text
 * and fixed-width lines. One factory builds every DecimalFormat with an explicit comma decimal
 * separator and dot grouping separator, so output does not depend on the device's locale data. The
 * date conversions parse with a database pattern or the Date.toString pattern and then reformat
 * with a screen pattern. Depending on the method, they return the input unchanged, an empty
 * string, null or "Erro" instead of throwing. The padding and document helpers build fixed layouts
 * such as aligned lines and CNPJ, CPF or IMEI masks.
 */
package br.com.calleria.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formatos compartilhados do sistema. Numeros no padrao brasileiro (virgula decimal, ponto de
 * milhar), datas de tela em dd/MM/yyyy e datas do banco SQLite em yyyy-MM-dd HH:mm:ss.
 */
public class Formatter {

	/**
	 * Used for the number symbols and for the case conversions in the plural helpers.
	 */
	public static final Locale LOCALE_BR = new Locale("pt", "BR");

	/**
	 * Sets the separators and the minus sign explicitly instead of taking the locale defaults;
	 * with "#,##0.00" the value 1234567.891 prints as 1.234.567,89.
	 */
	private static DecimalFormat criarDecimalFormat(String padrao) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(LOCALE_BR);
		simbolos.setDecimalSeparator(',');
		simbolos.setGroupingSeparator('.');
		simbolos.setMinusSign('-');
		return new DecimalFormat(padrao, simbolos);
	}

	// Valores em reais (sem o simbolo R$, que os chamadores acrescentam quando exibem)
	public static final DecimalFormat nfMonetario = criarDecimalFormat("#,##0.00");

	// Preco dos produtos: o numero de casas e ajustado por Parametros (NumeroCasasDecimaisPrecoProdutos)
	public static final DecimalFormat nfPreco = criarDecimalFormat("#,##0.00");

	// Quantidades: inteiras sem casas, fracionadas com ate 3 casas
	public static final DecimalFormat nfQuantidade = criarDecimalFormat("#,##0.###");

	// Percentuais (descontos, acrescimos, IPI) com duas casas
	public static final DecimalFormat nfPerc = criarDecimalFormat("#,##0.00");

	/**
	 * Two fixed decimals, as in nfPerc: 12.5 prints as 12,50.
	 */
	public static final DecimalFormat nfPercCMV = criarDecimalFormat("#,##0.00");

	/**
	 * Two fixed decimals; 0.375 becomes 0,38 under DecimalFormat's default half-even rounding.
	 */
	public static final DecimalFormat nfPercDesconto = criarDecimalFormat("#,##0.00");

	// Percentuais gravados no arquivo de envio
	public static final DecimalFormat nfPercentual = criarDecimalFormat("#,##0.00");

	public static final DecimalFormat nfPercentualDescontoPromoPeriodoPromoCliente = criarDecimalFormat("#,##0.00");

	public static final DecimalFormat nfPercentualObjetivo = criarDecimalFormat("#,##0.00");

	// Progresso (percentual de igualdade entre pedidos)
	public static final DecimalFormat nfProgresso = criarDecimalFormat("#,##0.00");

	// Peso em Kg
	public static final DecimalFormat nfPeso = criarDecimalFormat("#,##0.000");

	/**
	 * Three fixed decimals, as in nfPeso: 1.5 prints as 1,500.
	 */
	public static final DecimalFormat nfPesoTotal = criarDecimalFormat("#,##0.000");

	/**
	 * No decimals; 1234.6 rounds to 1.235.
	 */
	public static final DecimalFormat nfInteiro = criarDecimalFormat("#,##0");

	// Coordenadas GPS (os chamadores trocam a virgula por ponto)
	public static final DecimalFormat nfGeolocalizacao = criarDecimalFormat("0.00000000");

	// Valor de ST unitario e totais de ST/IPI
	public static final DecimalFormat NfST = criarDecimalFormat("#,##0.00");

	public static final DecimalFormat NfSTTotal = criarDecimalFormat("#,##0.00");

	// Medidas da classificacao de produtos (mm, m2, m3)
	public static final DecimalFormat nfUnidadeMedidaClassificacaoProduto = criarDecimalFormat("#,##0.####");

	// Datas de tela
	public static final SimpleDateFormatThreadSafe sdfDateBR = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
	/**
	 * Full screen timestamp; convertDateTime and the LogOnline line prefix both use it.
	 */
	public static final SimpleDateFormatThreadSafe sdfDateTimeBR = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
	/**
	 * Same layout without seconds; convertDateTime2 formats with it.
	 */
	public static final SimpleDateFormatThreadSafe sdfDateTimeBR2 = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm");
	/**
	 * Puts the year first with slashes, unlike the other screen patterns.
	 */
	public static final SimpleDateFormatThreadSafe sdfDateTimeBR3 = new SimpleDateFormatThreadSafe("yyyy/MM/dd HH:mm:ss");
	public static final SimpleDateFormatThreadSafe sdfTimeBR = new SimpleDateFormatThreadSafe("HH:mm");
	public static final SimpleDateFormatThreadSafe sdfTimeSecBR = new SimpleDateFormatThreadSafe("HH:mm:ss");
	// Ultimo check-in: no ano corrente sem o ano, em outro ano com o ano
	public static final SimpleDateFormatThreadSafe sdfDateBRCheckIn = new SimpleDateFormatThreadSafe("dd/MM HH:mm");
	public static final SimpleDateFormatThreadSafe sdfDateBRCheckInLong = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm");

	// Datas do banco de dados
	public static final SimpleDateFormatThreadSafe sdfDateBanco = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
	/**
	 * Timestamp layout stored as text in the database; convertToDateTime uses it, and
	 * converterDataHora tries it first.
	 */
	public static final SimpleDateFormatThreadSafe sdfDateTimeBanco = new SimpleDateFormatThreadSafe("yyyy-MM-dd HH:mm:ss");

	// Datas vindas dos web services (JSON)
	public static final SimpleDateFormatThreadSafe sdfDateWs = new SimpleDateFormatThreadSafe("yyyy-MM-dd");

	// Formato de Date.toString()
	private static final SimpleDateFormatThreadSafe sdfDateToString = new SimpleDateFormatThreadSafe("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

	/**
	 * Data do banco (yyyy-MM-dd ou yyyy-MM-dd HH:mm:ss) para dd/MM/yyyy. Texto que nao e data
	 * volta como veio.
	 */
	public static String convertDate(String data) {
		// Null gives an empty string rather than null.
		if (data == null)
			return "";
		try {
			return sdfDateBR.format(sdfDateBanco.parse(data));
		} catch (ParseException e) {
			return data;
		}
	}

	/**
	 * Data e hora (banco ou Date.toString()) para dd/MM/yyyy HH:mm:ss.
	 */
	public static String convertDateTime(String dataHora) {
		if (dataHora == null)
			return "";
		Date data = converterDataHora(dataHora);
		// A null from converterDataHora means no pattern matched, so the text is returned exactly
		// as received.
		return data == null ? dataHora : sdfDateTimeBR.format(data);
	}

	/**
	 * Data e hora (banco ou Date.toString()) para dd/MM/yyyy HH:mm, sem os segundos.
	 */
	public static String convertDateTime2(String dataHora) {
		if (dataHora == null)
			return "";
		Date data = converterDataHora(dataHora);
		return data == null ? dataHora : sdfDateTimeBR2.format(data);
	}

	/**
	 * Tries the full database timestamp first, then the Date.toString layout (English day and
	 * month names, hence Locale.US), then a bare database date, and returns the first success or
	 * null. The bare date comes last so that a value carrying a time is read with its time
	 * whenever the first pattern accepts it.
	 */
	private static Date converterDataHora(String dataHora) {
		try {
			return sdfDateTimeBanco.parse(dataHora);
		} catch (ParseException e) {
		}
		try {
			return sdfDateToString.parse(dataHora);
		} catch (ParseException e) {
		}
		try {
			return sdfDateBanco.parse(dataHora);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Data do banco (yyyy-MM-dd) para Date; null quando vazia ou invalida.
	 */
	public static Date convertToDate(String data) {
		// Blank or whitespace-only text returns null without any attempt to parse.
		if (data == null || data.trim().isEmpty())
			return null;
		try {
			return sdfDateBanco.parse(data);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Data e hora do banco (yyyy-MM-dd HH:mm:ss) para Date; null quando vazia ou invalida.
	 */
	public static Date convertToDateTime(String dataHora) {
		if (dataHora == null || dataHora.trim().isEmpty())
			return null;
		try {
			return sdfDateTimeBanco.parse(dataHora);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Data do arquivo TXT (dd/MM/yyyy, exatamente 10 caracteres). Em erro, a excecao informa a
	 * classe e a linha recebida.
	 */
	public static Date convertDateTXT(String data, String classe, String linha) throws Exception {
		// The length check rejects short forms such as d/M/yyyy, and any longer text, before
		// parsing; both failure paths build the same message with the class name and the raw line.
		if (data == null || data.length() != 10)
			throw new Exception(classe + ": data inv\u00E1lida (" + data + ")! Linha: " + linha);
		try {
			return sdfDateBR.parse(data);
		} catch (ParseException e) {
			throw new Exception(classe + ": data inv\u00E1lida (" + data + ")! Linha: " + linha);
		}
	}

	/**
	 * Periodo da promocao "dd/MM/yyyy a dd/MM/yyyy" a partir das datas do banco (yyyy-MM-dd).
	 * Se alguma data for nula ou invalida o texto e "Erro".
	 */
	public static String FormatarPeriodoPromocao(String dataInicio, String dataFim) {
		try {
			// Both values go through the database pattern; when either is null or malformed, parse
			// throws and the catch turns that into Erro.
			return sdfDateBR.format(sdfDateBanco.parse(dataInicio)) + " a " + sdfDateBR.format(sdfDateBanco.parse(dataFim));
		} catch (Exception e) {
			return "Erro";
		}
	}

	/**
	 * In the Date overload, any exception while formatting either date also yields Erro instead of
	 * propagating.
	 */
	public static String FormatarPeriodoPromocao(Date dataInicio, Date dataFim) {
		try {
			return sdfDateBR.format(dataInicio) + " a " + sdfDateBR.format(dataFim);
		} catch (Exception e) {
			return "Erro";
		}
	}

	/**
	 * A mesma data as 23:59:59, para que o ultimo dia de um periodo seja incluido.
	 */
	public static Date retornarDataComUltimaHoraMinutoSegundo(Date data) {
		if (data == null)
			return null;
		// Calendar.getInstance uses the default time zone, so a moment at 08:15 becomes
		// 23:59:59.000 of that same local day; because milliseconds are zeroed, 23:59:59.500 of
		// that day falls after the returned value.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(data);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Prepends fill until the text reaches n characters, so padLeft("42", 5, '0') gives 00042;
	 * longer text comes back whole, never truncated.
	 */
	public static String padLeft(String s, int n, char fill) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < n; i++)
			sb.append(fill);
		return sb.append(s).toString();
	}

	/**
	 * Appends fill up to n characters, so padRight("ab", 4, ' ') gives "ab  "; longer text is kept
	 * as it is.
	 */
	public static String padRight(String s, int n, char fill) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < n)
			sb.append(fill);
		return sb.toString();
	}

	/**
	 * Alinha o primeiro texto a esquerda e o segundo a direita numa linha de n colunas,
	 * preenchendo o meio. Se nao couberem, os dois ficam separados por um caractere.
	 */
	public static String padInside2Values(String esquerda, String direita, int n, char fill) {
		StringBuilder sb = new StringBuilder(esquerda);
		// With n = 12, "Total" and "10,00" leave 12 - 5 - 5 = 2 fill characters, giving
		// Total..10,00; when the texts already exceed n, one fill character is still inserted, so
		// the line grows past n.
		int espacos = n - esquerda.length() - direita.length();
		if (espacos < 1)
			espacos = 1;
		for (int i = 0; i < espacos; i++)
			sb.append(fill);
		return sb.append(direita).toString();
	}

	/**
	 * Strips dots, hyphens and slashes, then trims and uppercases, so masked and unmasked input
	 * reach the same length check.
	 */
	private static String somenteCaracteresDocumento(String documento) {
		return documento.replace(".", "").replace("-", "").replace("/", "").trim().toUpperCase();
	}

	/** 00.000.000/0000-00; outro tamanho volta como veio. */
	public static String formatCNPJ(String cnpj) {
		if (cnpj == null)
			return "";
		String s = somenteCaracteresDocumento(cnpj);
		if (s.length() != 14)
			return cnpj;
		// Groups the 14 characters as 2.3.3/4-2, so 12345678000190 becomes 12.345.678/0001-90.
		return s.substring(0, 2) + "." + s.substring(2, 5) + "." + s.substring(5, 8) + "/" + s.substring(8, 12) + "-" + s.substring(12, 14);
	}

	/** 000.000.000-00; outro tamanho volta como veio. */
	public static String formatCPF(String cpf) {
		if (cpf == null)
			return "";
		String s = somenteCaracteresDocumento(cpf);
		if (s.length() != 11)
			return cpf;
		// Groups the 11 characters as 3.3.3-2, so 12345678901 becomes 123.456.789-01.
		return s.substring(0, 3) + "." + s.substring(3, 6) + "." + s.substring(6, 9) + "-" + s.substring(9, 11);
	}

	/** IMEI de 15 digitos como AA-BBBBBB-CCCCCC-D; outro tamanho volta como veio. */
	public static String formatarImei(String imei) {
		if (imei == null)
			return "";
		// No separators are stripped here, so an IMEI that is already masked has a different
		// length and is returned unchanged.
		if (imei.length() != 15)
			return imei;
		return imei.substring(0, 2) + "-" + imei.substring(2, 8) + "-" + imei.substring(8, 14) + "-" + imei.substring(14);
	}

	public static String removerEspacoEmBrancoInicioeFim(String texto) {
		if (texto == null)
			return "";
		// Only leading and trailing regex whitespace is removed; inner spaces stay.
		return texto.replaceAll("^\\s+", "").replaceAll("\\s+$", "");
	}

	/**
	 * Passa cada palavra da frase para o singular ("Produtos Similares" -> "Produto Similar").
	 */
	public static String removerPluralFrase(String frase) {
		if (frase == null)
			return null;
		// The -1 limit keeps empty tokens, so repeated, leading or trailing spaces come back
		// unchanged after the join.
		String[] palavras = frase.split(" ", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < palavras.length; i++) {
			if (i > 0)
				sb.append(" ");
			sb.append(removerPluralPalavra(palavras[i]));
		}
		return sb.toString();
	}

	private static String removerPluralPalavra(String palavra) {
		if (palavra.length() <= 3)
			return palavra;
		String minuscula = palavra.toLowerCase(LOCALE_BR);
		if (!minuscula.endsWith("s"))
			return palavra;
		// An all-uppercase word gets an uppercase suffix, so ITENS becomes ITEM while Itens
		// becomes Item.
		boolean maiuscula = palavra.equals(palavra.toUpperCase(LOCALE_BR));
		String raiz;
		String sufixo;
		// The rules are checked in order: -ões/-ães becomes -ão (Promoções to Promoção),
		// -ais/-eis/-ois/-uis becomes -l (Finais to Final), -res/-zes/-ses drops "es" (Similares
		// to Similar), -ns becomes -m, and otherwise the final s is dropped (Produtos to Produto).
		if (minuscula.endsWith("\u00F5es") || minuscula.endsWith("\u00E3es")) {
			raiz = palavra.substring(0, palavra.length() - 3);
			sufixo = "\u00E3o";
		} else if (minuscula.endsWith("ais") || minuscula.endsWith("eis") || minuscula.endsWith("ois") || minuscula.endsWith("uis")) {
			raiz = palavra.substring(0, palavra.length() - 2);
			sufixo = "l";
		} else if (minuscula.endsWith("res") || minuscula.endsWith("zes") || minuscula.endsWith("ses")) {
			raiz = palavra.substring(0, palavra.length() - 2);
			sufixo = "";
		} else if (minuscula.endsWith("ns")) {
			raiz = palavra.substring(0, palavra.length() - 2);
			sufixo = "m";
		} else {
			raiz = palavra.substring(0, palavra.length() - 1);
			sufixo = "";
		}
		return raiz + (maiuscula ? sufixo.toUpperCase(LOCALE_BR) : sufixo);
	}
}
