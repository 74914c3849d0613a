/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text; iText 5 is AGPL, so the project does not use it),
 * written from the app's calls (util/PrinterImprimirPdf*, util/PrinterCatalogoPdf, util/CustomHeaderFooter).
 * The work is handed on to OpenPDF (com.github.librepdf:openpdf, package com.lowagie.text).
 */
package com.itextpdf.text;

/** The families are in OpenPDF's order (COURIER 0, HELVETICA 1, TIMES_ROMAN 2, SYMBOL 3, ZAPFDINGBATS 4). */
public class Font extends com.lowagie.text.Font {

	public enum FontFamily {
		COURIER, HELVETICA, TIMES_ROMAN, SYMBOL, ZAPFDINGBATS
	}

	public Font(FontFamily family, float size, int style, BaseColor color) {
		super(family.ordinal(), size, style, color);
	}

	public Font(FontFamily family, float size) {
		super(family.ordinal(), size);
	}
}
