/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text; iText 5 is AGPL, so the project does not use it),
 * written from the app's calls (util/PrinterImprimirPdf*, util/PrinterCatalogoPdf, util/CustomHeaderFooter).
 * The work is handed on to OpenPDF (com.github.librepdf:openpdf, package com.lowagie.text).
 */
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {

	public Document(Rectangle pageSize) {
		super(pageSize);
	}

	/** OpenPDF's errors reach the app as the iText exception it catches. */
	@Override
	public boolean add(com.lowagie.text.Element element) throws DocumentException {
		try {
			return super.add(element);
		} catch (DocumentException e) {
			throw e;
		} catch (com.lowagie.text.DocumentException e) {
			throw new DocumentException(e);
		}
	}
}
