/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text.pdf; iText 5 is AGPL, so the project does not use it),
 * written from the app's calls (util/PrinterImprimirPdf*, util/PrinterCatalogoPdf, util/CustomHeaderFooter).
 * The work is handed on to OpenPDF (com.github.librepdf:openpdf, package com.lowagie.text.pdf).
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {

	public PdfPTable(float[] relativeWidths) {
		super(relativeWidths);
	}

	public PdfPTable(int numColumns) {
		super(numColumns);
	}

	@Override
	public void setWidths(float[] relativeWidths) throws DocumentException {
		try {
			super.setWidths(relativeWidths);
		} catch (DocumentException e) {
			throw e;
		} catch (com.lowagie.text.DocumentException e) {
			throw new DocumentException(e);
		}
	}
}
