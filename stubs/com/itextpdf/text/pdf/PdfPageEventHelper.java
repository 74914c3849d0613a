/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text.pdf; iText 5 is AGPL, so the project does not use it),
 * written from the app's calls (util/PrinterImprimirPdf*, util/PrinterCatalogoPdf, util/CustomHeaderFooter).
 * The work is handed on to OpenPDF (com.github.librepdf:openpdf, package com.lowagie.text.pdf).
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;

/** Does nothing on each event; subclasses override the events they need. */
public class PdfPageEventHelper implements PdfPageEvent {

	public void onOpenDocument(PdfWriter writer, Document document) {
	}

	public void onStartPage(PdfWriter writer, Document document) {
	}

	public void onEndPage(PdfWriter writer, Document document) {
	}

	public void onCloseDocument(PdfWriter writer, Document document) {
	}

	public void onParagraph(PdfWriter writer, Document document, float paragraphPosition) {
	}

	public void onParagraphEnd(PdfWriter writer, Document document, float paragraphPosition) {
	}

	public void onChapter(PdfWriter writer, Document document, float paragraphPosition, Paragraph title) {
	}

	public void onChapterEnd(PdfWriter writer, Document document, float paragraphPosition) {
	}

	public void onSection(PdfWriter writer, Document document, float paragraphPosition, int depth, Paragraph title) {
	}

	public void onSectionEnd(PdfWriter writer, Document document, float paragraphPosition) {
	}

	public void onGenericTag(PdfWriter writer, Document document, Rectangle rect, String text) {
	}
}
