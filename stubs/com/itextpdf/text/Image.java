/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text; iText 5 is AGPL, so the project does not use it),
 * written from the app's calls (util/PrinterImprimirPdf*, util/PrinterCatalogoPdf, util/CustomHeaderFooter).
 * The work is handed on to OpenPDF (com.github.librepdf:openpdf, package com.lowagie.text).
 */
package com.itextpdf.text;

import java.io.IOException;

/**
 * Holds a copy of the image OpenPDF reads (OpenPDF's Image copy constructor keeps its data and type). The copy
 * constructor is public because OpenPDF copies images (e.g. for cells) through it by reflection.
 */
public class Image extends com.lowagie.text.Image {

	public Image(com.lowagie.text.Image image) {
		super(image);
	}

	public static Image getInstance(String filename) throws BadElementException, IOException {
		try {
			return new Image(com.lowagie.text.Image.getInstance(filename));
		} catch (com.lowagie.text.BadElementException e) {
			throw new BadElementException(e);
		}
	}

	public static Image getInstance(byte[] imgb) throws BadElementException, IOException {
		try {
			return new Image(com.lowagie.text.Image.getInstance(imgb));
		} catch (com.lowagie.text.BadElementException e) {
			throw new BadElementException(e);
		}
	}
}
