/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text; iText 5 is AGPL, so the project does not use it),
 * written from the app's calls (util/PrinterImprimirPdf*, util/PrinterCatalogoPdf, util/CustomHeaderFooter).
 * The work is handed on to OpenPDF (com.github.librepdf:openpdf, package com.lowagie.text).
 */
package com.itextpdf.text;

/** Border constants (NO_BORDER, BOTTOM, BOX) come from OpenPDF's Rectangle. */
public class Rectangle extends com.lowagie.text.Rectangle {

	public Rectangle(float urx, float ury) {
		super(urx, ury);
	}

	public Rectangle(com.lowagie.text.Rectangle rect) {
		super(rect);
	}

	@Override
	public Rectangle rotate() {
		return new Rectangle(super.rotate());
	}
}
