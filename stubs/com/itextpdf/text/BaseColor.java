/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text; iText 5 is AGPL, so the project does not use it),
 * written from the app's calls (util/PrinterImprimirPdf*, util/PrinterCatalogoPdf, util/CustomHeaderFooter).
 * The work is handed on to OpenPDF (com.github.librepdf:openpdf, package com.lowagie.text).
 */
package com.itextpdf.text;

/** A colour as OpenPDF takes it (java.awt.Color), so it can be handed on unchanged. */
public class BaseColor extends java.awt.Color {

	public static final BaseColor WHITE = new BaseColor(255, 255, 255);
	public static final BaseColor GRAY = new BaseColor(128, 128, 128);
	public static final BaseColor BLACK = new BaseColor(0, 0, 0);

	public BaseColor(int red, int green, int blue) {
		super(red, green, blue);
	}
}
