/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text; iText 5 is AGPL, so the project does not use it),
 * written from the app's calls (util/PrinterImprimirPdf*, util/PrinterCatalogoPdf, util/CustomHeaderFooter).
 * The work is handed on to OpenPDF (com.github.librepdf:openpdf, package com.lowagie.text).
 */
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {

	public Paragraph() {
		super();
	}

	public Paragraph(String string) {
		super(string);
	}

	public Paragraph(String string, Font font) {
		super(string, font);
	}

	public Paragraph(com.lowagie.text.Phrase phrase) {
		super(phrase);
	}
}
