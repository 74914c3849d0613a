/*
 * Draws a centered "Página N" footer in 8 pt gray Helvetica at the end of each PDF page written
 * with this event; the other page events do nothing.
 */
package br.com.calleria.util;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEvent;
import com.itextpdf.text.pdf.PdfWriter;

class CustomHeaderFooter implements PdfPageEvent {
    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        // The number comes from the writer, so it is the current page of this PDF.
        int pageNumber = writer.getPageNumber();

        Font rodapeFont = new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL, BaseColor.GRAY);

        PdfContentByte canvas = writer.getDirectContent();
        Phrase rodapeTexto = new Phrase("Página " + pageNumber, rodapeFont);
        document.left();
        document.top();
        // Center of the text area. With a 595 pt page and 36 pt margins, right 559 minus left 36
        // is 523; half of that is 261.5, plus 36 gives 297.5, the middle of the page.
        float rodapeX = (document.right() - document.left()) / 2 + document.leftMargin();
        // Puts the baseline 10 points below the bottom margin line, inside the margin.
        float rodapeY = document.bottom() - 10;
        ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, rodapeTexto, rodapeX, rodapeY, 0);
    }

    // Cabeçalho não utilizado
    @Override
    public void onStartPage(PdfWriter writer, Document document) {
    }

    // As demais implementações do PdfPageEvent ficam vazias
    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {}

    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {}

    @Override
    public void onParagraph(PdfWriter writer, Document document, float paragraphPosition) {}

    @Override
    public void onParagraphEnd(PdfWriter writer, Document document, float paragraphPosition) {}

    @Override
    public void onChapter(PdfWriter writer, Document document, float paragraphPosition, Paragraph title) {}

    @Override
    public void onChapterEnd(PdfWriter writer, Document document, float paragraphPosition) {}

    @Override
    public void onSection(PdfWriter writer, Document document, float paragraphPosition, int depth, Paragraph title) {}

    @Override
    public void onSectionEnd(PdfWriter writer, Document document, float paragraphPosition) {}

    @Override
    public void onGenericTag(PdfWriter writer, Document document, Rectangle rect, String text) {}
}
