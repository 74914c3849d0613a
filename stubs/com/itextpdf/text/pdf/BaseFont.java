/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text.pdf; iText 5 is AGPL, so the project does not use it),
 * written from the app's calls (util/PrinterImprimirPdf*, util/PrinterCatalogoPdf, util/CustomHeaderFooter).
 * The work is handed on to OpenPDF (com.github.librepdf:openpdf, package com.lowagie.text.pdf).
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

import java.io.IOException;

/** Holds the OpenPDF font it was created from. */
public class BaseFont {

	public static final String COURIER = com.lowagie.text.pdf.BaseFont.COURIER;
	public static final String CP1252 = com.lowagie.text.pdf.BaseFont.CP1252;

	final com.lowagie.text.pdf.BaseFont fonte;

	private BaseFont(com.lowagie.text.pdf.BaseFont fonte) {
		this.fonte = fonte;
	}

	public static BaseFont createFont(String name, String encoding, boolean embedded) throws DocumentException, IOException {
		try {
			return new BaseFont(com.lowagie.text.pdf.BaseFont.createFont(name, encoding, embedded));
		} catch (DocumentException e) {
			throw e;
		} catch (com.lowagie.text.DocumentException e) {
			throw new DocumentException(e);
		}
	}

	public float getWidthPoint(String text, float fontSize) {
		return fonte.getWidthPoint(text, fontSize);
	}
}
