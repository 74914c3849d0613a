/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text.pdf; iText 5 is AGPL, so the project does not use it),
 * written from the app's calls (util/PrinterImprimirPdf*, util/PrinterCatalogoPdf, util/CustomHeaderFooter).
 * The work is handed on to OpenPDF (com.github.librepdf:openpdf, package com.lowagie.text.pdf).
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;

import java.io.OutputStream;

/**
 * Wraps the OpenPDF writer of a document. Page events are handed on from OpenPDF with this writer and the
 * app's own Document (whose page size and margins OpenPDF's internal document follows).
 */
public class PdfWriter {

	private final com.lowagie.text.pdf.PdfWriter writer;
	private final Document document;

	private PdfWriter(com.lowagie.text.pdf.PdfWriter writer, Document document) {
		this.writer = writer;
		this.document = document;
	}

	public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
		try {
			return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document, os), document);
		} catch (DocumentException e) {
			throw e;
		} catch (com.lowagie.text.DocumentException e) {
			throw new DocumentException(e);
		}
	}

	public PdfContentByte getDirectContent() {
		// Builds a new wrapper over the same OpenPDF content on each call, whereas iText returns
		// the same object every time.
		return new PdfContentByte(writer.getDirectContent());
	}

	public int getPageNumber() {
		return writer.getPageNumber();
	}

	public int getCurrentPageNumber() {
		return writer.getCurrentPageNumber();
	}

	public void setPageEvent(final PdfPageEvent event) {
		final PdfWriter self = this;
		writer.setPageEvent(new com.lowagie.text.pdf.PdfPageEvent() {
			public void onOpenDocument(com.lowagie.text.pdf.PdfWriter w, com.lowagie.text.Document d) {
				event.onOpenDocument(self, document);
			}

			public void onStartPage(com.lowagie.text.pdf.PdfWriter w, com.lowagie.text.Document d) {
				event.onStartPage(self, document);
			}

			public void onEndPage(com.lowagie.text.pdf.PdfWriter w, com.lowagie.text.Document d) {
				event.onEndPage(self, document);
			}

			public void onCloseDocument(com.lowagie.text.pdf.PdfWriter w, com.lowagie.text.Document d) {
				event.onCloseDocument(self, document);
			}

			public void onParagraph(com.lowagie.text.pdf.PdfWriter w, com.lowagie.text.Document d, float position) {
				event.onParagraph(self, document, position);
			}

			public void onParagraphEnd(com.lowagie.text.pdf.PdfWriter w, com.lowagie.text.Document d, float position) {
				event.onParagraphEnd(self, document, position);
			}

			public void onChapter(com.lowagie.text.pdf.PdfWriter w, com.lowagie.text.Document d, float position, com.lowagie.text.Paragraph title) {
				// Passes on a new Paragraph built from OpenPDF's title, whereas iText passes the
				// title object itself.
				event.onChapter(self, document, position, new Paragraph(title));
			}

			public void onChapterEnd(com.lowagie.text.pdf.PdfWriter w, com.lowagie.text.Document d, float position) {
				event.onChapterEnd(self, document, position);
			}

			public void onSection(com.lowagie.text.pdf.PdfWriter w, com.lowagie.text.Document d, float position, int depth, com.lowagie.text.Paragraph title) {
				event.onSection(self, document, position, depth, new Paragraph(title));
			}

			public void onSectionEnd(com.lowagie.text.pdf.PdfWriter w, com.lowagie.text.Document d, float position) {
				event.onSectionEnd(self, document, position);
			}

			public void onGenericTag(com.lowagie.text.pdf.PdfWriter w, com.lowagie.text.Document d, com.lowagie.text.Rectangle rect, String text) {
				// Passes on a copy of the rectangle, so changes to it do not reach OpenPDF; iText
				// passes its own rectangle.
				event.onGenericTag(self, document, new Rectangle(rect), text);
			}
		});
	}
}
