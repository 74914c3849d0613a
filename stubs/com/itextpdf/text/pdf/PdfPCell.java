/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text.pdf; iText 5 is AGPL, so the project does not use it),
 * written from the app's calls (util/PrinterImprimirPdf*, util/PrinterCatalogoPdf, util/CustomHeaderFooter).
 * The work is handed on to OpenPDF (com.github.librepdf:openpdf, package com.lowagie.text.pdf).
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Image;

public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {

	public PdfPCell() {
		super();
	}

	public PdfPCell(com.lowagie.text.Phrase phrase) {
		super(phrase);
	}

	public PdfPCell(Image image, boolean fit) {
		super(image, fit);
	}

	public PdfPCell(com.lowagie.text.pdf.PdfPCell cell) {
		super(cell);
	}
}
