/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text.pdf; iText 5 is AGPL, so the project does not use it),
 * written from the app's calls (util/PrinterImprimirPdf*, util/PrinterCatalogoPdf, util/CustomHeaderFooter).
 * The work is handed on to OpenPDF (com.github.librepdf:openpdf, package com.lowagie.text.pdf).
 */
package com.itextpdf.text.pdf;

public class PdfTemplate extends PdfContentByte {

	final com.lowagie.text.pdf.PdfTemplate template;

	PdfTemplate(com.lowagie.text.pdf.PdfTemplate template) {
		super(template);
		this.template = template;
	}
}
