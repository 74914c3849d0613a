/*
 * Stand-in for the iText 5 class of this name (com.itextpdf.text.pdf; iText 5 is AGPL, so the project does not use it),
 * written from the app's calls (util/PrinterImprimirPdf*, util/PrinterCatalogoPdf, util/CustomHeaderFooter).
 * The work is handed on to OpenPDF (com.github.librepdf:openpdf, package com.lowagie.text.pdf).
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.BaseColor;

/** Hands every call on to the OpenPDF content it wraps (a page's direct content or a template). */
public class PdfContentByte {

	final com.lowagie.text.pdf.PdfContentByte conteudo;

	PdfContentByte(com.lowagie.text.pdf.PdfContentByte conteudo) {
		this.conteudo = conteudo;
	}

	public PdfTemplate createTemplate(float width, float height) {
		return new PdfTemplate(conteudo.createTemplate(width, height));
	}

	public void addTemplate(PdfTemplate template, float x, float y) {
		conteudo.addTemplate(template.template, x, y);
	}

	public void saveState() {
		conteudo.saveState();
	}

	public void restoreState() {
		conteudo.restoreState();
	}

	public void beginText() {
		conteudo.beginText();
	}

	public void endText() {
		conteudo.endText();
	}

	public void setFontAndSize(BaseFont bf, float size) {
		conteudo.setFontAndSize(bf.fonte, size);
	}

	public void setColorFill(BaseColor color) {
		conteudo.setColorFill(color);
	}

	public void setTextMatrix(float x, float y) {
		conteudo.setTextMatrix(x, y);
	}

	public void showText(String text) {
		conteudo.showText(text);
	}
}
