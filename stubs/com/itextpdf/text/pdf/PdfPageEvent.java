/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text.pdf; iText 5 is AGPL, so the project does not use it),
 * written from the app's calls (util/PrinterImprimirPdf*, util/PrinterCatalogoPdf, util/CustomHeaderFooter).
 * The work is handed on to OpenPDF (com.github.librepdf:openpdf, package com.lowagie.text.pdf).
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;

/** The events PdfWriter hands on from OpenPDF (see PdfWriter.setPageEvent). */
public interface PdfPageEvent {

	void onOpenDocument(PdfWriter writer, Document document);

	void onStartPage(PdfWriter writer, Document document);

	void onEndPage(PdfWriter writer, Document document);

	void onCloseDocument(PdfWriter writer, Document document);

	void onParagraph(PdfWriter writer, Document document, float paragraphPosition);

	void onParagraphEnd(PdfWriter writer, Document document, float paragraphPosition);

	void onChapter(PdfWriter writer, Document document, float paragraphPosition, Paragraph title);

	void onChapterEnd(PdfWriter writer, Document document, float paragraphPosition);

	void onSection(PdfWriter writer, Document document, float paragraphPosition, int depth, Paragraph title);

	void onSectionEnd(PdfWriter writer, Document document, float paragraphPosition);

	void onGenericTag(PdfWriter writer, Document document, Rectangle rect, String text);
}
