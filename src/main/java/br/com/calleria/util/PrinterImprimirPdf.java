/*
 * Builds an A4 PDF of either a sales order (imprimir) or a bonus order (imprimirBonificacao),
 * writes it to the PDF folder and returns its path, or null after an alert. Both public methods
 * follow the same path: open the item cursor, resolve the buyer, log the share, validate and pick
 * a logo, then add stacked tables to the document. Those tables are the company header, the buyer,
 * representative and notes block, classification and payment terms, and finally an item grid. Each
 * item row of the grid comes from produtoLinha, and the grid is closed by dot-padded totals from
 * linhaProdutos. Orientation, tax display, volume totalization and which extra totals appear all
 * come from Utilitarios.getParametros(), read repeatedly while the document is built.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import br.com.calleria.R;
import br.com.calleria.bo.Bonificacao;
import br.com.calleria.bo.BonificacaoItem;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the database handle, the Activity used for resources and alert dialogs, and the
 * representative record loaded at construction. Both public methods share only these three fields,
 * so one instance can render several documents in sequence.
 */
public class PrinterImprimirPdf {

	BancoDeDados banco;
	Activity activity;
	/**
	 * Representative printed in the REPRESENTANTE column of both documents; loaded once in the
	 * constructor and reused by every call.
	 */
	private Rca rca;

	/**
	 * Package-private, so instances are created from within br.com.calleria.util; the
	 * representative lookup runs here, before any document is requested.
	 */
	PrinterImprimirPdf(BancoDeDados banco, Activity activity) {
		this.banco = banco;
		this.activity = activity;
		this.rca = Rca.getInstance(banco, true);
	}

	/**
	 * Builds a table cell holding the image read from a file path; with fitImage true, the cell
	 * constructor scales the image to fit the cell. Load errors propagate: produtoLinha catches
	 * them and falls back to a blank cell, while the logo call in the public methods lets them
	 * escape.
	 */
	private PdfPCell createImageCell(String path, boolean fitImage) throws DocumentException, IOException {
		Image img = Image.getInstance(path);
		PdfPCell cell = new PdfPCell(img, fitImage);
		return cell;
	}

	/**
	 * Variant for an Android drawable resource: decodes it to a Bitmap, re-encodes it as PNG into
	 * memory and hands the encoded bytes to iText's Image, which reads image data rather than an
	 * Android Bitmap. If decoding yields null, bm.compress throws, and produtoLinha's catch then
	 * adds a blank cell instead.
	 */
	private PdfPCell createImageCell(int resource, boolean fitImage) throws DocumentException, IOException {
		Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), resource);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
		Image img = Image.getInstance(stream.toByteArray());
		PdfPCell cell = new PdfPCell(img, fitImage);
		return cell;
	}

	/**
	 * Renders order numeroPedido into the PDF folder as <numero>.PDF and returns that path. It
	 * returns null after an alert when the buyer cannot be loaded or the logo folder cannot be
	 * read. Sections are added in a fixed top-to-bottom order, and totals accumulated in the item
	 * loop feed linhaProdutos, so the summary must stay after the loop.
	 */
	public String imprimir(String numeroPedido) throws Exception {
		Pedidos pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
		PedidosItens itens = new PedidosItens(banco, "TB_PEDIDOS_ITENS");
		// The item cursor is opened before any check, so every early return below must close it;
		// otherwise it is closed right after the item loop.
		Cursor cur = itens.getByPedidoComFotos(pedido.getNumeroPedido());
		ClienteBase comprador;

		// Any exception from the buyer lookup, not only a missing record, ends the method with an
		// alert and a null result.
		try {
			comprador = new Clientes(banco).getByCodCliente(pedido.getCodCliente());
		} catch (Exception ex) {
			AlertDialogCreator.AlertErro(activity, R.string.mensagemErrorClienteNaoExisteNoSistema);
			cur.close();
			return null;
		}

		// The share is logged once the buyer is known and before the PDF is written, so a later
		// failure still leaves the log entry.
		PedidosLog.registrar(1, pedido.getNumeroPedido(), "Compartilhar", banco);

		Document document;

		// Landscape rotates the A4 page and, further down, also selects wider item columns and
		// prefixes and turns off description wrapping.
		if (Utilitarios.getParametros().isCompartilhamentoPedidoModoPaisagem()) {
			document = new Document(PageSize.A4.rotate());
		} else {
			document = new Document(PageSize.A4);
		}

		// The file name is the order number plus .PDF in the PDF folder; any existing file with
		// that name is deleted first, so the new document replaces it.
		String outFileName = (PathUtils.getPastaArquivosPDF() + numeroPedido + ".PDF");

		if ((new File(outFileName)).exists()) {
			(new File(outFileName)).delete();
		}

		String logo = null;

		try {
			// Every file in the logo folder is probed, and files that do not decode as images are
			// deleted, so that the pick below only sees decodable images. If the folder does not
			// exist, listFiles returns null and the loop throws, which lands in the outer catch.
			for (File file : (new File(PathUtils.getPastaArquivosLOGO())).listFiles()) {
				String path = PathUtils.getPastaArquivosLOGO() + file.getName();
				try {
					Drawable.createFromPath(path);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// inJustDecodeBounds reads only the image header; BitmapFactory reports -1 for
					// width and height when a file cannot be decoded, which the test below relies
					// on.
					BitmapFactory.decodeFile(path, options);
					// remove arquivos que nao puderam ser lidos como imagem
					if (options.outWidth == -1 && options.outHeight == -1) {
						if ((new File(path)).exists()) {
							(new File(path)).delete();
						}
					}
				} catch (Exception ex) {
					if ((new File(path)).exists()) {
						(new File(path)).delete();
					}
				}

			}

			// The folder is listed again after the deletions. listFiles gives no guaranteed order,
			// so with several images the logo is whichever comes first in this listing.
			File[] logoFiles = (new File(PathUtils.getPastaArquivosLOGO())).listFiles();

			if (logoFiles.length > 0) {
				logo = PathUtils.getPastaArquivosLOGO() + (logoFiles[0].getName());
			}

		} catch (Exception ex) {
			ExceptionLogger.salvar("PrinterImprimirPdf.imprimir", ex);
			AlertDialogCreator.AlertErroMensagem(activity,
					activity.getString(R.string.mensagemErrorAcessarPastadeArquivosSistema),
					ex.getMessage() + Arrays.toString(ex.getStackTrace()));
			cur.close();
			return null;
		}

		// The writer binds the document to the output file and must exist before document.open();
		// content is added only after open.
		PdfWriter writer = PdfWriter.getInstance(document,
				new FileOutputStream(outFileName));

		// Every font is Courier, which is fixed-width; the dot padding in linhaProdutos and the
		// character-count wrapping of descriptions line up only because of this.
		Font fontTitulo = new Font(Font.FontFamily.COURIER, 12);

		Font fontHeaderColumn = new Font(Font.FontFamily.COURIER, 9, Font.BOLD, BaseColor.WHITE);

		Font fontNoteItem = new Font(Font.FontFamily.COURIER, 9);

		Font fontHeaderColumnThin = new Font(Font.FontFamily.COURIER, 9, Font.BOLD, BaseColor.WHITE);

		Font fontNoteItemThin = new Font(Font.FontFamily.COURIER, 9);

		document.open();

		boolean exibirTotalST = false;

		// Order-wide flags: the ST and IPI labels in the TOTAL header and the per-item ST and IPI
		// lines appear only if the order's summed ST or IPI is positive.
		if (itens.getTotalByPedidoICMSSTTotal(numeroPedido) > 0) {
			exibirTotalST = true;
		}

		boolean exibirTotalIPI = false;

		if (itens.getTotalByPedidoIPI(numeroPedido) > 0) {
			exibirTotalIPI = true;
		}

		PdfPTable table;

		// With a logo the header has three columns, with the logo spanning five rows on the left;
		// without one it has two. Either way, ten text cells follow and fill five rows of two:
		// company data on the left, order data on the right.
		if (logo != null) {
			table = new PdfPTable(new float[]{1, 3, 2});
		} else {
			table = new PdfPTable(new float[]{2, 2});
		}

		table.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.setWidthPercentage(100);

		PdfPCell headerCell;

		if (logo != null) {
			headerCell = new PdfPCell(createImageCell(logo, true));
			headerCell.setBorder(Rectangle.NO_BORDER);
			headerCell.setRowspan(5);
			headerCell.setPaddingBottom(2);
			table.addCell(headerCell);
		}

		// Left cells get 20 points of left padding only when a logo sits beside them. Right cells
		// get 100 with a logo or 170 without, pushing the order data toward the right edge.
		headerCell = new PdfPCell(new Paragraph(Utilitarios.getParametros().getEmpresaNomeRazaoSocial() + "\n", fontTitulo));
		headerCell.setBorder(Rectangle.NO_BORDER);

		if (logo != null) {
			headerCell.setPaddingLeft(20);
		}

		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(pedido.getNumeroPedido() + "\n", fontTitulo));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(2);
		if (logo != null) {
			headerCell.setPaddingLeft(100);
		} else {
			headerCell.setPaddingLeft(170);
		}
		table.addCell(headerCell);

		String enderecoEmpresa = Utilitarios.getParametros().getEmpresaEndereco();

		String numeroEmpresa = Utilitarios.getParametros().getEmpresaNumero();
		// The street number is appended after a comma only when it is present, so address Rua A
		// with number 10 becomes Rua A, 10; a null or empty number leaves the address alone.
		numeroEmpresa = ((numeroEmpresa != null) && (!numeroEmpresa.isEmpty()) ? (", " + numeroEmpresa) : "");

		headerCell = new PdfPCell(new Paragraph((enderecoEmpresa + numeroEmpresa) + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);

		if (logo != null) {
			headerCell.setPaddingLeft(20);
		}

		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(pedido.getDataFormatada() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(2);
		if (logo != null) {
			headerCell.setPaddingLeft(100);
		} else {
			headerCell.setPaddingLeft(170);
		}
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(Utilitarios.getParametros().getEmpresaBairro() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);

		if (logo != null) {
			headerCell.setPaddingLeft(20);
		}

		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(pedido.getHoraFormatada().trim() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(2);
		if (logo != null) {
			headerCell.setPaddingLeft(100);
		} else {
			headerCell.setPaddingLeft(170);
		}
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(Utilitarios.getParametros().getEmpresaCidadeUfCep() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);

		if (logo != null) {
			headerCell.setPaddingLeft(20);
		}

		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		// The page text is built once, before any table is added, so it shows the writer's page
		// counter at that moment rather than the final page count of the document.
		headerCell = new PdfPCell(new Paragraph((writer.getCurrentPageNumber() + "/" + writer.getPageNumber()) + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);

		if (logo != null) {
			headerCell.setPaddingLeft(100);
		} else {
			headerCell.setPaddingLeft(170);
		}
		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(Utilitarios.getParametros().getEmpresaTelefone() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);

		if (logo != null) {
			headerCell.setPaddingLeft(20);
		}

		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		// Blank cell that completes the fifth row of the header.
		headerCell = new PdfPCell(new Paragraph("\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);

		if (logo != null) {
			headerCell.setPaddingLeft(100);
		} else {
			headerCell.setPaddingLeft(170);
		}

		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		document.add(table);

		document.add(new Paragraph("\n", fontNoteItem));

		// Buyer, representative and notes table: one black header row, then four data rows beside
		// a notes cell in the third column.
		table = new PdfPTable(new float[]{3, 2, 2});
		table.setWidthPercentage(100);
		table.setHorizontalAlignment(Element.ALIGN_LEFT);

		headerCell = new PdfPCell(new Paragraph("COMPRADOR\n", fontHeaderColumn));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(0f);
		headerCell.setPaddingBottom(2);
		headerCell.setVerticalAlignment(Element.ALIGN_CENTER);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("REPRESENTANTE\n", fontHeaderColumn));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(0f);
		headerCell.setPaddingBottom(2);
		headerCell.setVerticalAlignment(Element.ALIGN_CENTER);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("OBSERVAÇÕES\n", fontHeaderColumn));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(0f);
		headerCell.setPaddingBottom(2);
		headerCell.setVerticalAlignment(Element.ALIGN_CENTER);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		table.addCell(headerCell);

		// Buyer code and name come from the order record, while address, city and contacts below
		// come from the client record loaded as comprador.
		headerCell = new PdfPCell(new Paragraph("(" + pedido.getCodCliente() + ") " + pedido.getRazaoSocialCliente() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		// Representative data comes from the rca loaded in the constructor; a null telephone or
		// e-mail prints as an empty line.
		headerCell = new PdfPCell(new Paragraph("(" + rca.getCodRca() + ") " + rca.getNome() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		String obs1 = ("\n" + pedido.getObservacoes1());

		// The notes start with a newline and span four rows, matching the four data rows, so the
		// two other columns each list four lines beside them.
		headerCell = new PdfPCell(new Paragraph(obs1 + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		headerCell.setNoWrap(false);
		headerCell.setRowspan(4);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(comprador.getEndereco() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph((rca.getTelefone() != null ? rca.getTelefone() : "") + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(comprador.getCidadeUfCep() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph((rca.getEmail() != null ? rca.getEmail() : "") + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		// Buyer contacts share one cell: the telephone followed by a slash, then fax, e-mail and
		// formatted CNPJ/CPF, each ending in a newline. Any null part is skipped, so a null fax
		// puts the e-mail right after the slash.
		String contato2 = (comprador.getTelefone() != null ? (comprador.getTelefone() + "/") : "") +
				(comprador.getFax() != null ? (comprador.getFax() + "\n") : "") +
				(comprador.getEmail() != null ? (comprador.getEmail() + "\n") : "") +
				(comprador.getCnpjCpfFormatado() != null ? (comprador.getCnpjCpfFormatado() + "\n") : "");

		headerCell = new PdfPCell(new Paragraph(contato2, fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		// Empty cell that closes the last data row under the representative column.
		headerCell = new PdfPCell(new Paragraph("", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		document.add(table);

		document.add(new Paragraph("\n", fontNoteItem));

		// Classification, payment term and payment method table: a black header row, then each
		// column shows its code in parentheses followed by its description.
		table = new PdfPTable(new float[]{3, 2, 2});
		table.setWidthPercentage(100);

		headerCell = new PdfPCell(new Paragraph("CLASSIFICAÇÃO PEDIDO\n", fontHeaderColumn));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingTop(0f);
		headerCell.setPaddingBottom(2);
		headerCell.setVerticalAlignment(Element.ALIGN_CENTER);
		headerCell.setFixedHeight(12f);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("PRAZO PAGAMENTO\n", fontHeaderColumn));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(0f);
		headerCell.setPaddingTop(0f);
		headerCell.setPaddingBottom(2);
		headerCell.setVerticalAlignment(Element.ALIGN_CENTER);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("FORMA PAGAMENTO\n", fontHeaderColumn));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingTop(0f);
		headerCell.setPaddingBottom(2);
		headerCell.setVerticalAlignment(Element.ALIGN_CENTER);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("(" + pedido.getCodClassificacaoPed() + ") " +
				pedido.getDescricaoClassificacaoPedido() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("(" + pedido.getCodPrazoPag() + ") " +
				pedido.getDescricaoPrazoPag() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("(" + pedido.getCodFormaPag() + ") " +
				pedido.getDescricaoFormaPag() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(headerCell);

		// Together with the blank paragraph added after the buyer table, this puts two blank lines
		// before the classification table.
		document.add(new Paragraph("\n", fontNoteItem));

		document.add(table);

		document.add(new Paragraph("\n", fontNoteItem));

		float[] tb = null;
		String[] prefix;

		// Item grid widths are relative weights for seven columns: photo, codes, description, unit
		// price, unit weight, quantity and total. prefix holds a leading-space string for each
		// column at the same index; the header and produtoLinha prepend it to that column's text.
		if (Utilitarios.getParametros().isCompartilhamentoPedidoModoPaisagem()) {
			tb = new float[]{10, 24, 83, 26, 12, 12, 16};
			// In landscape the price column gets a long run of leading spaces and the other text
			// columns two, while portrait indents only the description by one space. The
			// description prefix length also sets the wrap width further down.
			prefix = new String[]{"", "", "  ", "                ", "  ", "  ", "  "};
		} else {
			tb = new float[]{10, 24, 42, 12, 11, 11, 17};
			prefix = new String[]{"", "", " ", "", "", "", ""};
		}

		for (float aTb : tb) {
		}

		table = new PdfPTable(tb);

		table.setWidthPercentage(100);

		// Empty black cell above the photo column.
		headerCell = new PdfPCell();
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(2);
		headerCell.setPaddingBottom(2);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(headerCell);

		Paragraph pg = new Paragraph();

		pg.add(new Chunk(prefix[1] + "ITEM", fontHeaderColumnThin));
		pg.add(Chunk.NEWLINE);
		pg.add(new Chunk(prefix[1] + "EAN13", fontHeaderColumnThin));
		pg.add(Chunk.NEWLINE);
		pg.add(new Chunk(prefix[1] + "NCM", fontHeaderColumnThin));
		pg.add(Chunk.NEWLINE);

		headerCell = new PdfPCell(new Paragraph(pg));
		headerCell.setBorder(Rectangle.NO_BORDER);
		// The cell is 12 points tall for every pair of paragraph elements, using the integer half
		// of pg.size(), which pairs each text chunk with its newline; six elements give 36 points.
		headerCell.setFixedHeight(12 * (pg.size() / 2));
		headerCell.setPaddingTop(2);
		headerCell.setPaddingBottom(2);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(prefix[2] + "DESCRIÇÃO" + "\n", fontHeaderColumnThin));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(2);
		headerCell.setPaddingBottom(2);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		pg = new Paragraph();
		pg.add(new Chunk("PREÇO", fontHeaderColumnThin));
		pg.add(Chunk.NEWLINE);
		pg.add(new Chunk("UNIT.", fontHeaderColumnThin));

		headerCell = new PdfPCell(pg);
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(2);
		headerCell.setPaddingBottom(2);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(headerCell);

		pg = new Paragraph();
		pg.add(new Chunk("PESO", fontHeaderColumnThin));
		pg.add(Chunk.NEWLINE);
		pg.add(new Chunk("UNIT.", fontHeaderColumnThin));

		headerCell = new PdfPCell(pg);
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(2);
		headerCell.setPaddingBottom(2);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("QTD" + "\n", fontHeaderColumnThin));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(2);
		headerCell.setPaddingBottom(2);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(headerCell);

		pg = new Paragraph();

		// The TOTAL header stacks ST and IPI labels under TOTAL when the order has those taxes and
		// tax display is not turned off, matching the extra lines an item can show in that column.
		pg.add(new Chunk(prefix[6] + "TOTAL", fontHeaderColumnThin));
		pg.add(Chunk.NEWLINE);

		if (exibirTotalST && !Utilitarios.getParametros().isNaoExibirTributacaoCompartilhamentoPedidos()) {

			pg.add(new Chunk(prefix[6] + "ST", fontHeaderColumnThin));
			pg.add(Chunk.NEWLINE);
		}

		if (exibirTotalIPI && !Utilitarios.getParametros().isNaoExibirTributacaoCompartilhamentoPedidos()) {

			pg.add(new Chunk(prefix[6] + "IPI", fontHeaderColumnThin));
			pg.add(Chunk.NEWLINE);

		}

		headerCell = new PdfPCell(new Paragraph(pg));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight((12 * (pg.size() / 2)));
		headerCell.setPaddingTop(2);
		headerCell.setPaddingBottom(2);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(headerCell);

		// The do-while reads the first row before any check, so the order must have at least one
		// item row.
		cur.moveToFirst();

		// Running totals across items: totalPedido includes IPI and the signed ST for each tax
		// type, totalProdutos only price times quantity, totalTroca the exchange values, and
		// totalPesoGeral the weight of sold plus exchanged units.
		double totalPedido = 0;
		double totalProdutos = 0;
		double totalST = 0;
		double totalIPI = 0;
		double totalTroca = 0;
		double totalPesoGeral = 0;

		do {
			String ProdCodigo = cur.getString(cur.getColumnIndexOrThrow("CODPRODUTO"));
			String ProdEan13 = cur.getString(cur.getColumnIndexOrThrow("CODPRODUTO_EAN13"));
			String ProdNcm = cur.getString(cur.getColumnIndexOrThrow("CODPRODUTO_NCM"));
			String descricao = cur.getString(cur.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));
			double qtd = cur.getDouble(cur.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
			double precoItem = cur.getDouble(cur.getColumnIndexOrThrow("PRECO_VENDA"));
			double qtdTroca = cur.getDouble(cur.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
			double precoItemTroca = cur.getDouble(cur.getColumnIndexOrThrow("PRECO_TROCA"));
			double qtdVolume = cur.getDouble(cur.getColumnIndexOrThrow("QTD_VOLUME"));
			// ICMS_ST is used below as a per-unit ST amount, multiplied by volume and quantity,
			// not applied as a rate to the price.
			double percentualICMSST = cur.getDouble(cur.getColumnIndexOrThrow("ICMS_ST"));
			double percentualIPI;

			// When IPI is calculated, the stored PERCENTUAL_IPI and the item price go through
			// Calculos.CalcularIPI. The returned value replaces the rate and is treated from here
			// on as a per-unit IPI amount.
			if (Utilitarios.getParametros().isCalcularIpi()) {
				percentualIPI = cur.getDouble(cur.getColumnIndexOrThrow("PERCENTUAL_IPI"));
				percentualIPI = Calculos.CalcularIPI(percentualIPI, precoItem, ParametrosComSuporteTesteUnitarios.getDefault());
			} else {
				percentualIPI = 0;
			}

			// Hiding taxes zeroes both per-unit amounts after they are read, so no ST or IPI
			// reaches the item lines, the sign prefixes or the order totals.
			if (Utilitarios.getParametros().isNaoExibirTributacaoCompartilhamentoPedidos()) {
				percentualIPI = 0;
				percentualICMSST = 0;
			}

			String tipoTributacaoS = cur.getString(cur.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));

			String fotoArquivo = cur.getString(cur.getColumnIndexOrThrow("ARQUIVO_FOTO"));
			// A BONIFICACAO value of 1 marks the item as bonified. Such items print Bonif in place
			// of every value and add nothing to the money totals, exchange included, though their
			// weight still counts.
			boolean itemBonificado = cur.getInt(cur.getColumnIndexOrThrow("BONIFICACAO")) == 1;
			boolean isTroca = (qtdTroca > 0);
			// The exchange value is computed for every item but added to totalTroca only for items
			// that are not bonified.
			double totalTrocaItem = precoItemTroca * qtdTroca;

			// PESO_BRUTO is taken as a per-unit weight and later multiplied by sold plus exchanged
			// quantity.
			double totalPesoItem = cur.getDouble(cur.getColumnIndexOrThrow("PESO_BRUTO"));

			if (fotoArquivo != null) {
				fotoArquivo = PathUtils.getPastaArquivosFotoMiniatura() + fotoArquivo;
			}

			// A zero quantity prints empty quantity, price and total texts instead of zeros.
			String descQuantidade = qtd == 0 ? "" : Formatter.nfQuantidade.format(qtd);

			String descPreco;
			String descPrecoST;
			String descPrecoIPI;
			String descTotal;
			String descTotalST;
			String descTotalIPI;
			boolean exibirSTItem;
			boolean exibirIPIItem;

			if (itemBonificado) {

				descPreco = "Bonif";
				descPrecoST = "Bonif";
				descTotal = "Bonif";
				exibirIPIItem = false;
				exibirSTItem = false;
				descPrecoIPI = "Bonif";
				descTotalST = "Bonif";
				descTotalIPI = "Bonif";

			} else {

				// The ST prefix shows how ST relates to the total: -ST for types 3 and 5, which
				// subtract it; ST for type 7, counted in totalST without entering the item total;
				// and + for any other type. Nothing is prefixed when the price or the ST amount is
				// zero.
				String sinalPrefixSt = "";

				if (precoItem != 0 && percentualICMSST != 0) {

					if (tipoTributacaoS.equals("3") || tipoTributacaoS.equals("5")) {
						sinalPrefixSt = "-ST ";
					} else if (tipoTributacaoS.equals("7")) {
						sinalPrefixSt = "ST ";
					} else {
						sinalPrefixSt = "+";
					}
				}

				String sinalPrefixIPI = "";

				if (precoItem != 0 && percentualIPI != 0) {
					sinalPrefixIPI = "+";
				}

				double qtdMult;

				// With volume totalization, the unit price and unit taxes are multiplied by the
				// package count. Price 2, 12 per package and quantity 3 give a unit of 24 and a
				// total of 72; without totalization they give 2 and 6.
				if (!Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
					qtdMult = 1;
				} else {
					qtdMult = qtdVolume;
				}

				double precoUnitario_ST = precoItem * qtdMult; // preco do item multiplicado pela qtd do volume
				double totalST_UnitItem = (percentualICMSST * qtdMult); // ST unitario
				double totalItem = precoUnitario_ST * qtd; // total do item
				double totalST_Item = totalST_UnitItem * qtd; // ST total

				// IPI follows the ST pattern: a per-unit IPI of 0.5 with 12 per package and
				// quantity 3 gives 6 per package and 18 in total.
				double totalIPI_UnitItem = (percentualIPI * qtdMult);
				double totalIPI_Item = totalIPI_UnitItem * qtd;

				totalProdutos += totalItem;

				totalTroca += totalTrocaItem;

				totalIPI += totalIPI_Item;

				// The item order total starts as goods plus IPI; the switch below then adds,
				// ignores or subtracts ST according to the tax type.
				double totalPedidoItem = 0 + totalItem + totalIPI_Item;

				//SE TIVER ST, CALCULAR O TOTAL
				switch (tipoTributacaoS) {

					// Types 1, 2, 4 and 6 add ST to the item total and, having no break, fall into
					// case 7, which adds it to totalST as well. Type 7 only adds to totalST, types
					// 3 and 5 subtract it from both, and any other type leaves both alone. With
					// goods 100 and ST 10, type 1 gives 110, type 7 gives 100 and type 3 gives 90.
					case "1":
					case "2":
					case "4":
					case "6":

						totalPedidoItem += totalST_Item;
					case "7":

						totalST += totalST_Item;
						break;

					case "3":
					case "5":

						totalST -= totalST_Item;
						totalPedidoItem -= totalST_Item;
						break;
				}

				totalPedido += totalPedidoItem;

				// The ST and IPI texts are built even for zero quantity; the flags below decide
				// whether they appear.
				descTotal = qtd == 0 ? "" : Formatter.nfPreco.format(totalItem);

				descTotalST = (sinalPrefixSt + Formatter.nfPreco.format(totalST_Item));
				descTotalIPI = (sinalPrefixIPI + Formatter.nfPreco.format(totalIPI_Item));

				descPreco = qtd == 0 ? "" : Formatter.nfPreco.format(precoUnitario_ST);
				descPrecoST = (sinalPrefixSt + Formatter.nfPreco.format(totalST_UnitItem));
				descPrecoIPI = (sinalPrefixIPI + Formatter.nfPreco.format(totalIPI_UnitItem));
				// Per-item lines show only when the item's ST or IPI is above zero. For types 3
				// and 5 the amount itself is positive, and the -ST prefix carries the sign.
				exibirSTItem = (totalST_Item > 0);
				exibirIPIItem = (totalIPI_Item > 0);
			}

			int maxLen = descricao.length();
			// In portrait, descriptions wrap every 28 characters minus the description prefix
			// length, which is 27 with the one-space prefix.
			int fontSmallSize = 28 - prefix[2].length();

			// no modo retrato a descricao e quebrada em ate tres linhas
			String lin1 = ((maxLen > fontSmallSize) && (!Utilitarios.getParametros().isCompartilhamentoPedidoModoPaisagem()) ? descricao.substring(0, fontSmallSize) : descricao).trim();
			// Example in portrait with a 60-character description: lin1 takes characters 0 to 27,
			// lin2 27 to 54 and lin3 54 to 60. A 30-character description gives lin2 27 to 30 and
			// no lin3. Landscape keeps the whole text in lin1.
			String lin2 = ((maxLen > fontSmallSize) && (!Utilitarios.getParametros().isCompartilhamentoPedidoModoPaisagem()) ? descricao.substring(fontSmallSize, maxLen < (fontSmallSize * 2) ? maxLen : (fontSmallSize * 2)) : "").trim();
			String lin3 = ((maxLen > (fontSmallSize * 2)) && (!Utilitarios.getParametros().isCompartilhamentoPedidoModoPaisagem()) ? descricao.substring(fontSmallSize * 2) : "").trim();

			// Each list becomes the stacked lines of one column: codes (always three, product,
			// EAN-13 and NCM), description lines, price lines and total lines.
			List<String> codigos = new ArrayList<>();
			List<String> descricoes = new ArrayList<>();
			List<String> composicoes = new ArrayList<>();
			List<String> totais = new ArrayList<>();

			codigos.add(ProdCodigo);
			codigos.add(ProdEan13);
			codigos.add(ProdNcm);

			descricoes.add(lin1);

			if (lin2.length() > 0) {
				descricoes.add(lin2);
			}

			if (lin3.length() > 0) {
				descricoes.add(lin3);
			}

			// The package breakdown appears only when a package holds more than one unit. Without
			// totalization by volume the unit price is the item price divided by the package count;
			// for example, 24 over 12 units gives 2. With it, the item price is already per unit.
			if ((qtdVolume > 1) & Utilitarios.getParametros().isExibeComposicaoEmbalagemCompartilhamentoPedido()) {
				descricoes.add("(Emb: " + Formatter.nfQuantidade.format(qtdVolume) + " / un: R$ " + Formatter.nfPreco.format((Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? precoItem : (precoItem / qtdVolume))) + ")");
			}

			// Exchanged units add a description line with the exchange legend, price, quantity and
			// value; an exchange price of 5 for 2 units shows a value of 10.
			if (isTroca) {
				descricoes.add(String.format("(%1$s, R$%2$s x %3$s = R$%4$s)", Utilitarios.getParametros().getLegendaTroca(),
						Formatter.nfPreco.format(precoItemTroca),
						Formatter.nfQuantidade.format(qtdTroca),
						Formatter.nfPreco.format(totalTrocaItem)));
			}

			// Price and total lines match row for row: the base line first, then ST and IPI lines
			// only when both the order-wide flag and the item flag hold.
			composicoes.add(descPreco);
			totais.add(descTotal);

			if (exibirTotalST && exibirSTItem) {
				composicoes.add(descPrecoST);
				totais.add(descTotalST);
			}

			if (exibirTotalIPI && exibirIPIItem) {
				composicoes.add(descPrecoIPI);
				totais.add(descTotalIPI);
			}

			// linCount is the tallest column and is at least 3 because of the codes. produtoLinha
			// pads every other column with blank lines up to it and sizes each cell at 12 points
			// per line.
			int linCount = 0;
			linCount = linCount > codigos.size() ? linCount : codigos.size();
			linCount = linCount > descricoes.size() ? linCount : descricoes.size();
			linCount = linCount > composicoes.size() ? linCount : composicoes.size();
			linCount = linCount > totais.size() ? linCount : totais.size();

			String descPeso = Formatter.nfPeso.format(totalPesoItem);
			// Line weight uses sold plus exchanged units: 0.5 per unit with 3 sold and 1 exchanged
			// gives 2.
			double totalPesoLinha = totalPesoItem * (qtd + qtdTroca);
			String descPesoTotal = Formatter.nfPesoTotal.format(totalPesoLinha);

			totalPesoGeral += totalPesoLinha;

			// Passes the unit weight in the descComposicao slot and the line weight in descTotal;
			// a null desc selects the normal multi-column row.
			produtoLinha(fontNoteItemThin, 12, table,
					codigos,
					descricoes,
					composicoes,
					totais,
					descQuantidade,
					fotoArquivo,
					linCount, descPeso, descPesoTotal, null, 0, prefix);

		}
		while (cur.moveToNext());

		// The cursor is closed as soon as all rows are read; nothing below uses it.
		cur.close();

		// Freight and the installment surcharge enter totalPedido only when their parameters say
		// so, but linhaProdutos receives both values anyway for the accessory-expenses lines.
		if (Utilitarios.getParametros().isCompartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido()) {
			totalPedido += pedido.getValorFrete();
		}

		if (Utilitarios.getParametros().isCompartilhamentoPedidoSomarAcrescimoParcelaTotalPedido()) {
			totalPedido += pedido.getTotalAcrescimoFormaPagParaParcelas();
		}

		// The summary rows are appended to the same item table and span all tb.length columns, so
		// they stay aligned under the grid.
		linhaProdutos(fontNoteItem, 2, 12, table,
				totalProdutos,
				totalST,
				totalIPI,
				Formatter.nfPesoTotal.format(totalPesoGeral),
				tb.length,
				Formatter.nfPreco.format(totalPedido),
				totalTroca,
				pedido.getValorFrete(),
				pedido.getTotalAcrescimoFormaPagParaParcelas()
		);

		document.add(new Paragraph("\n", fontNoteItem));

		document.add(table);

		// Closing the document writes the remaining PDF data to the output file, after which the
		// returned path names a complete file.
		document.close();

		return outFileName;
	}

	/**
	 * Same flow and layout as imprimir, for a bonus record: the output is named after
	 * numeroBonificacao and the header shows the bonus number. All payment columns read
	 * BONIFICAÇÃO, and items carry no taxes, exchanges or freight. Returns the file path, or null
	 * after an alert when the buyer lookup or the logo folder fails.
	 */
	public String imprimirBonificacao(String numeroBonificacao) throws Exception {
		Bonificacao bonificacao = Bonificacao.getBonificacao(banco, numeroBonificacao);

		// Opened before any check, so each early return below closes it.
		Cursor cur = BonificacaoItem.getByPedidoComFotos(banco, numeroBonificacao);

		String logo = null;

		ClienteBase comprador;

		try {
			comprador = new Clientes(banco).getByCodCliente(bonificacao.getCodCliente());
		} catch (Exception ex) {
			AlertDialogCreator.AlertErro(activity, R.string.mensagemErrorClienteNaoExisteNoSistema);
			cur.close();
			return null;
		}

		// Logged under an action name distinct from order sharing, before any file is written.
		PedidosLog.registrar(1, bonificacao.getNumeroBonificacao(), "CompartilharBonificacao", banco);

		Document document;

		if (Utilitarios.getParametros().isCompartilhamentoPedidoModoPaisagem()) {
			document = new Document(PageSize.A4.rotate());
		} else {
			document = new Document(PageSize.A4);
		}

		String outFileName = (PathUtils.getPastaArquivosPDF() + numeroBonificacao + ".PDF");

		if ((new File(outFileName)).exists()) {
			(new File(outFileName)).delete();
		}

		try {
			// Same logo probing, deletion of undecodable files and first-file pick as in imprimir.
			for (File file : (new File(PathUtils.getPastaArquivosLOGO())).listFiles()) {
				String path = PathUtils.getPastaArquivosLOGO() + file.getName();
				try {
					Drawable.createFromPath(path);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					// remove arquivos que nao puderam ser lidos como imagem
					if (options.outWidth == -1 && options.outHeight == -1) {
						if ((new File(path)).exists()) {
							(new File(path)).delete();
						}
					}
				} catch (Exception ex) {
					if ((new File(path)).exists()) {
						(new File(path)).delete();
					}
				}
			}

			File[] logoFiles = (new File(PathUtils.getPastaArquivosLOGO())).listFiles();

			if (logoFiles.length > 0) {
				logo = PathUtils.getPastaArquivosLOGO() + (logoFiles[0].getName());
			}

		} catch (Exception ex) {
			ExceptionLogger.salvar("PrinterImprimirPdf.imprimirBonificacao", ex);
			AlertDialogCreator.AlertErroMensagem(activity,
					activity.getString(R.string.mensagemErrorAcessarPastadeArquivosSistema),
					ex.getMessage() + Arrays.toString(ex.getStackTrace()));
			cur.close();
			return null;
		}

		PdfWriter writer = PdfWriter.getInstance(document,
				new FileOutputStream(outFileName));

		Font fontTitulo = new Font(Font.FontFamily.COURIER, 12);

		Font fontHeaderColumn = new Font(Font.FontFamily.COURIER, 9, Font.BOLD, BaseColor.WHITE);

		Font fontNoteItem = new Font(Font.FontFamily.COURIER, 9);

		Font fontHeaderColumnThin = new Font(Font.FontFamily.COURIER, 9, Font.BOLD, BaseColor.WHITE);

		Font fontNoteItemThin = new Font(Font.FontFamily.COURIER, 9);

		document.open();

		PdfPTable table;

		if (logo != null) {
			table = new PdfPTable(new float[]{1, 3, 2});
		} else {
			table = new PdfPTable(new float[]{2, 2});
		}

		table.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.setWidthPercentage(100);

		PdfPCell headerCell;

		if (logo != null) {
			headerCell = new PdfPCell(createImageCell(logo, true));
			headerCell.setBorder(Rectangle.NO_BORDER);
			headerCell.setRowspan(5);
			headerCell.setPaddingBottom(2);
			table.addCell(headerCell);
		}

		headerCell = new PdfPCell(new Paragraph(Utilitarios.getParametros().getEmpresaNomeRazaoSocial() + "\n", fontTitulo));
		headerCell.setBorder(Rectangle.NO_BORDER);

		if (logo != null) {
			headerCell.setPaddingLeft(20);
		}

		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(bonificacao.getNumeroBonificacao() + "\n", fontTitulo));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(2);
		if (logo != null) {
			headerCell.setPaddingLeft(100);
		} else {
			headerCell.setPaddingLeft(170);
		}
		table.addCell(headerCell);

		String enderecoEmpresa = Utilitarios.getParametros().getEmpresaEndereco();

		String numeroEmpresa = Utilitarios.getParametros().getEmpresaNumero();
		numeroEmpresa = ((numeroEmpresa != null) && (!numeroEmpresa.isEmpty()) ? (", " + numeroEmpresa) : "");

		headerCell = new PdfPCell(new Paragraph((enderecoEmpresa + numeroEmpresa) + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);

		if (logo != null) {
			headerCell.setPaddingLeft(20);
		}

		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(bonificacao.getDataFormatada() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(2);
		if (logo != null) {
			headerCell.setPaddingLeft(100);
		} else {
			headerCell.setPaddingLeft(170);
		}
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(Utilitarios.getParametros().getEmpresaBairro() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);

		if (logo != null) {
			headerCell.setPaddingLeft(20);
		}

		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(bonificacao.getHoraFormatada().trim() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(2);
		if (logo != null) {
			headerCell.setPaddingLeft(100);
		} else {
			headerCell.setPaddingLeft(170);
		}
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(Utilitarios.getParametros().getEmpresaCidadeUfCep() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);

		if (logo != null) {
			headerCell.setPaddingLeft(20);
		}

		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph((writer.getCurrentPageNumber() + "/" + writer.getPageNumber()) + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);

		if (logo != null) {
			headerCell.setPaddingLeft(100);
		} else {
			headerCell.setPaddingLeft(170);
		}
		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(Utilitarios.getParametros().getEmpresaTelefone() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);

		if (logo != null) {
			headerCell.setPaddingLeft(20);
		}

		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);

		if (logo != null) {
			headerCell.setPaddingLeft(100);
		} else {
			headerCell.setPaddingLeft(170);
		}

		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		document.add(table);

		document.add(new Paragraph("\n", fontNoteItem));

		table = new PdfPTable(new float[]{3, 2, 2});
		table.setWidthPercentage(100);
		table.setHorizontalAlignment(Element.ALIGN_LEFT);

		headerCell = new PdfPCell(new Paragraph("COMPRADOR\n", fontHeaderColumn));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(0f);
		headerCell.setPaddingBottom(2);
		headerCell.setVerticalAlignment(Element.ALIGN_CENTER);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("REPRESENTANTE\n", fontHeaderColumn));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(0f);
		headerCell.setPaddingBottom(2);
		headerCell.setVerticalAlignment(Element.ALIGN_CENTER);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("OBSERVAÇÕES\n", fontHeaderColumn));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(0f);
		headerCell.setPaddingBottom(2);
		headerCell.setVerticalAlignment(Element.ALIGN_CENTER);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("(" + bonificacao.getCodCliente() + ") " + bonificacao.getRazaoSocial() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("(" + rca.getCodRca() + ") " + rca.getNome() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		// The bonus notes span three rows, one fewer than in imprimir, because the last data row
		// is filled by the buyer telephone and a two-column empty cell.
		String obs1 = ("\n" + bonificacao.getObservacoes());

		headerCell = new PdfPCell(new Paragraph(obs1 + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		headerCell.setNoWrap(false);
		headerCell.setRowspan(3);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(comprador.getEndereco() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph((rca.getTelefone() != null ? rca.getTelefone() : "") + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(comprador.getCidadeUfCep() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph((rca.getEmail() != null ? rca.getEmail() : "") + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		// Only the buyer telephone is shown in this row.
		headerCell = new PdfPCell(new Paragraph(comprador.getTelefone() + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		table.addCell(headerCell);

		// Empty cell that completes the last row, next to the buyer telephone.
		headerCell = new PdfPCell(new Paragraph("", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		headerCell.setColspan(2);
		table.addCell(headerCell);

		document.add(table);

		document.add(new Paragraph("\n", fontNoteItem));

		table = new PdfPTable(new float[]{3, 2, 2});
		table.setWidthPercentage(100);

		headerCell = new PdfPCell(new Paragraph("CLASSIFICAÇÃO PEDIDO\n", fontHeaderColumn));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingTop(0f);
		headerCell.setPaddingBottom(2);
		headerCell.setVerticalAlignment(Element.ALIGN_CENTER);
		headerCell.setFixedHeight(12f);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("PRAZO PAGAMENTO\n", fontHeaderColumn));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(0f);
		headerCell.setPaddingTop(0f);
		headerCell.setPaddingBottom(2);
		headerCell.setVerticalAlignment(Element.ALIGN_CENTER);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("FORMA PAGAMENTO\n", fontHeaderColumn));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingTop(0f);
		headerCell.setPaddingBottom(2);
		headerCell.setVerticalAlignment(Element.ALIGN_CENTER);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(headerCell);

		// All three values read BONIFICAÇÃO in place of codes and descriptions.
		headerCell = new PdfPCell(new Paragraph("BONIFICAÇÃO" + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("BONIFICAÇÃO" + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("BONIFICAÇÃO" + "\n", fontNoteItem));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setPaddingBottom(0f);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(headerCell);

		document.add(new Paragraph("\n", fontNoteItem));

		document.add(table);

		document.add(new Paragraph("\n", fontNoteItem));

		float[] tb = null;
		String[] prefix;

		if (Utilitarios.getParametros().isCompartilhamentoPedidoModoPaisagem()) {
			tb = new float[]{10, 24, 83, 26, 12, 12, 16};
			prefix = new String[]{"", "", "  ", "                ", "  ", "  ", "  "};
		} else {
			tb = new float[]{10, 24, 42, 12, 11, 11, 15};
			prefix = new String[]{"", "", " ", "", "", "", ""};
		}

		for (float aTb : tb) {
		}

		table = new PdfPTable(tb);

		table.setWidthPercentage(100);

		headerCell = new PdfPCell();
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(2);
		headerCell.setPaddingBottom(2);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(headerCell);

		Paragraph pg = new Paragraph();

		pg.add(new Chunk(prefix[1] + "ITEM", fontHeaderColumnThin));
		pg.add(Chunk.NEWLINE);
		pg.add(new Chunk(prefix[1] + "EAN13", fontHeaderColumnThin));
		pg.add(Chunk.NEWLINE);
		pg.add(new Chunk(prefix[1] + "NCM", fontHeaderColumnThin));
		pg.add(Chunk.NEWLINE);

		headerCell = new PdfPCell(new Paragraph(pg));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12 * (pg.size() / 2));
		headerCell.setPaddingTop(2);
		headerCell.setPaddingBottom(2);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph(prefix[2] + "DESCRIÇÃO" + "\n", fontHeaderColumnThin));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(2);
		headerCell.setPaddingBottom(2);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		headerCell.setPaddingBottom(2);
		table.addCell(headerCell);

		pg = new Paragraph();
		pg.add(new Chunk("PREÇO", fontHeaderColumnThin));
		pg.add(Chunk.NEWLINE);
		pg.add(new Chunk("UNIT.", fontHeaderColumnThin));

		headerCell = new PdfPCell(pg);
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(2);
		headerCell.setPaddingBottom(2);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(headerCell);

		pg = new Paragraph();
		pg.add(new Chunk("PESO", fontHeaderColumnThin));
		pg.add(Chunk.NEWLINE);
		pg.add(new Chunk("UNIT.", fontHeaderColumnThin));

		headerCell = new PdfPCell(pg);
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(2);
		headerCell.setPaddingBottom(2);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(headerCell);

		headerCell = new PdfPCell(new Paragraph("QTD" + "\n", fontHeaderColumnThin));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight(12f);
		headerCell.setPaddingTop(2);
		headerCell.setPaddingBottom(2);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(headerCell);

		pg = new Paragraph();

		// Only TOTAL appears here, since bonus items never get ST or IPI lines.
		pg.add(new Chunk(prefix[6] + "TOTAL", fontHeaderColumnThin));
		pg.add(Chunk.NEWLINE);

		headerCell = new PdfPCell(new Paragraph(pg));
		headerCell.setBorder(Rectangle.NO_BORDER);
		headerCell.setFixedHeight((12 * (pg.size() / 2)));
		headerCell.setPaddingTop(2);
		headerCell.setPaddingBottom(2);
		headerCell.setBackgroundColor(BaseColor.BLACK);
		headerCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(headerCell);

		// As in imprimir, the first row is read before any check, so the bonus must have at least
		// one item.
		cur.moveToFirst();

		double totalProdutos = 0;
		double totalIPI = 0;
		double totalPedido = 0;
		double totalPesoGeral = 0;

		do {
			String ProdCodigo = cur.getString(cur.getColumnIndexOrThrow("CODPRODUTO"));
			String ProdEan13 = cur.getString(cur.getColumnIndexOrThrow("CODPRODUTO_EAN13"));
			String ProdNcm = cur.getString(cur.getColumnIndexOrThrow("CODPRODUTO_NCM"));
			String descricao = cur.getString(cur.getColumnIndexOrThrow("DESCRICAO"));
			// Bonus items are read from DESCRICAO, QUANTIDADE and PRECO; this loop has no bonified
			// flag, exchange or tax columns.
			double qtd = cur.getDouble(cur.getColumnIndexOrThrow("QUANTIDADE"));
			double precoItem = cur.getDouble(cur.getColumnIndexOrThrow("PRECO"));
			String fotoArquivo = cur.getString(cur.getColumnIndexOrThrow("ARQUIVO_FOTO"));
			double totalPesoItem = cur.getDouble(cur.getColumnIndexOrThrow("PESO_BRUTO"));

			if (fotoArquivo != null) {
				fotoArquivo = PathUtils.getPastaArquivosFotoMiniatura() + fotoArquivo;
			}

			String descQuantidade = qtd == 0 ? "" : Formatter.nfQuantidade.format(qtd);

			double qtdMult = 1;

			Utilitarios.getParametros().isTotalizaPelaQtdVolume();

			// With qtdMult fixed at 1, the unit price is PRECO and the total is PRECO times
			// QUANTIDADE, so 4 times 5 gives 20. IPI is always zero, so totalPedido ends equal to
			// totalProdutos.
			double precoUnitario_ST = precoItem * qtdMult;
			double totalItem = precoUnitario_ST * qtd;
			double totalIPI_Item = 0.0 * qtd;
			totalProdutos += totalItem;
			totalIPI += totalIPI_Item;

			double totalPedidoItem = 0 + totalItem + totalIPI_Item;
			totalPedido += totalPedidoItem;

			String descTotal = qtd == 0 ? "" : Formatter.nfPreco.format(totalItem);
			String descPreco = qtd == 0 ? "" : Formatter.nfPreco.format(precoUnitario_ST);

			// Same portrait wrapping of the description into up to three lines as in imprimir.
			int maxLen = descricao.length();
			int fontSmallSize = 28 - prefix[2].length();

			// no modo retrato a descricao e quebrada em ate tres linhas
			String lin1 = ((maxLen > fontSmallSize) && (!Utilitarios.getParametros().isCompartilhamentoPedidoModoPaisagem()) ? descricao.substring(0, fontSmallSize) : descricao).trim();
			String lin2 = ((maxLen > fontSmallSize) && (!Utilitarios.getParametros().isCompartilhamentoPedidoModoPaisagem()) ? descricao.substring(fontSmallSize, maxLen < (fontSmallSize * 2) ? maxLen : (fontSmallSize * 2)) : "").trim();
			String lin3 = ((maxLen > (fontSmallSize * 2)) && (!Utilitarios.getParametros().isCompartilhamentoPedidoModoPaisagem()) ? descricao.substring(fontSmallSize * 2) : "").trim();

			List<String> codigos = new ArrayList<>();
			List<String> descricoes = new ArrayList<>();
			List<String> composicoes = new ArrayList<>();
			List<String> totais = new ArrayList<>();

			codigos.add(ProdCodigo);
			codigos.add(ProdEan13);
			codigos.add(ProdNcm);

			descricoes.add(lin1);

			if (lin2.length() > 0) {
				descricoes.add(lin2);
			}

			if (lin3.length() > 0) {
				descricoes.add(lin3);
			}

			Utilitarios.getParametros().isExibeComposicaoEmbalagemCompartilhamentoPedido();

			composicoes.add(descPreco);

			totais.add(descTotal);

			int linCount = 0;
			linCount = linCount > codigos.size() ? linCount : codigos.size();
			linCount = linCount > descricoes.size() ? linCount : descricoes.size();
			linCount = linCount > composicoes.size() ? linCount : composicoes.size();
			linCount = linCount > totais.size() ? linCount : totais.size();

			String descPeso = Formatter.nfPeso.format(totalPesoItem);
			// Weight counts only the bonus quantity.
			double totalPesoLinha = totalPesoItem * (qtd + 0.0);
			String descPesoTotal = Formatter.nfPesoTotal.format(totalPesoLinha);

			totalPesoGeral += totalPesoLinha;

			produtoLinha(fontNoteItemThin, 12, table,
					codigos,
					descricoes,
					composicoes,
					totais,
					descQuantidade,
					fotoArquivo,
					linCount, descPeso, descPesoTotal, null, 0, prefix);

		}
		while (cur.moveToNext());

		cur.close();

		// ST, exchange, freight and surcharge are passed as zero, so linhaProdutos omits the
		// exchange, ST and IPI lines. The accessory-expenses lines still appear, showing zeros, if
		// that parameter is on.
		linhaProdutos(fontNoteItem, 2, 12, table,
				totalProdutos,
				0,
				totalIPI,
				Formatter.nfPesoTotal.format(totalPesoGeral),
				tb.length,
				Formatter.nfPreco.format(totalPedido),
				0
				, 0
				, 0
		);

		document.add(new Paragraph("\n", fontNoteItem));

		document.add(table);

		document.close();

		return outFileName;
	}

	/**
	 * Adds a two-cell row: the TOTAL DO PEDIDO label right-aligned across tamCol - 1 columns, and
	 * the formatted total in the last column on a black background.
	 */
	private void linhaPedido(Font fontValorTitulo, Font fontValor, int padding, int alturaHeader,
							 PdfPTable table, double totalPedido, int tamCol) {

		PdfPCell cell;

		cell = new PdfPCell(new Paragraph("TOTAL DO PEDIDO" + "\n", fontValorTitulo));
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setColspan(tamCol - 1);
		cell.setFixedHeight((float) alturaHeader);
		cell.setPaddingTop((float) padding);
		cell.setPaddingBottom((float) padding);
		cell.setPaddingRight(10);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);

		cell = new PdfPCell(new Paragraph(Formatter.nfPreco.format(totalPedido) + "\n", fontValor));
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setColspan(1);
		cell.setFixedHeight((float) alturaHeader);
		cell.setPaddingTop((float) padding);
		cell.setPaddingBottom((float) padding);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		cell.setBackgroundColor(BaseColor.BLACK);
		table.addCell(cell);

	}

	/**
	 * Prepends ch h times; an h of zero or less returns str unchanged. linhaProdutos uses it to
	 * right-align values with leading dots.
	 */
	private String padLeft(int h, char ch, String str) {
		StringBuilder result = new StringBuilder(str);

		for (int i = 0; i < h; i++) {
			result.insert(0, ch);
		}

		return result.toString();
	}

	/**
	 * Appends ch h times; an h of zero or less returns str unchanged.
	 */
	private String padRight(int h, char ch, String str) {
		StringBuilder result = new StringBuilder(str);

		for (int i = 0; i < h; i++) {
			result.append(ch);
		}

		return result.toString();
	}

	/**
	 * Appends c once for each character by which value's length exceeds deVezes, then adds ponto.
	 * When deVezes is at least that length, only ponto is added.
	 */
	private String ajustarFormatacao(String value, char c, int deVezes, String ponto) {
		int pontosNecessarios = (value.length() - deVezes);
		value = padRight(pontosNecessarios, c, value);
		return value + ponto;

	}

	/**
	 * Appends the totals block to the item table as single-line, dot-padded rows. Values and
	 * titles are formatted and padded to common widths first. Rows then follow in a fixed order:
	 * exchange total, expenses heading, weight, freight, products, surcharge, ST, IPI, accessory
	 * expenses and order total; the conditional rows appear only when their tests hold.
	 * totalPedido arrives already formatted, while the other amounts are doubles.
	 */
	private void linhaProdutos(Font font, int padding, int alturaHeader, PdfPTable table, double totalProdutos,
							   double totalSt, double totalIpi, String totalPesoGeral, int tamCol, String totalPedido,
							   double totalTroca, double frete, double acrescimoFormaPagamento) {

		String totalProdutosText = Formatter.NfSTTotal.format(totalProdutos);
		String totalStText = Formatter.NfSTTotal.format(totalSt);
		String totalIpiText = Formatter.NfSTTotal.format(totalIpi);
		String totalTrocaText = Formatter.NfSTTotal.format(totalTroca);
		// Accessory expenses are freight plus installment surcharge, so 15 and 5 give 20.
		String despesasAcessoriasText = Formatter.NfSTTotal.format(frete + acrescimoFormaPagamento);

		// ST negativo: troca os valores exibidos de total dos produtos e total do pedido
		if (totalSt < 0) {
			totalProdutosText = totalPedido;
			totalPedido = Formatter.NfSTTotal.format(totalProdutos);

			totalSt *= (-1);
			totalStText = Formatter.NfSTTotal.format(totalSt);
		}

		// fontLenMax is the length of the longest value text. Every value is left-padded with dots
		// to that width, so in a fixed-width font and right-aligned cells the figures end in the
		// same column; a 5-character value next to an 8-character one gets three dots.
		int fontLenMax = (totalPesoGeral).length();
		fontLenMax = ((fontLenMax) < (totalProdutosText).length() ? (totalProdutosText).length() : (fontLenMax));
		fontLenMax = ((fontLenMax) < (totalStText).length() ? (totalStText).length() : (fontLenMax));
		fontLenMax = ((fontLenMax) < (totalIpiText).length() ? (totalIpiText).length() : (fontLenMax));
		fontLenMax = ((fontLenMax) < (totalTrocaText).length() ? (totalTrocaText).length() : (fontLenMax));
		fontLenMax = ((fontLenMax) < (totalPedido).length() ? (totalPedido).length() : (fontLenMax));
		fontLenMax = ((fontLenMax) < (despesasAcessoriasText).length() ? despesasAcessoriasText.length() : fontLenMax);

		totalPesoGeral = padLeft(fontLenMax - (totalPesoGeral).length(), '.', totalPesoGeral);
		totalProdutosText = padLeft(fontLenMax - (totalProdutosText).length(), '.', totalProdutosText);
		totalStText = padLeft(fontLenMax - (totalStText).length(), '.', totalStText);
		totalIpiText = padLeft(fontLenMax - (totalIpiText).length(), '.', totalIpiText);
		totalTrocaText = padLeft(fontLenMax - (totalTrocaText).length(), '.', totalTrocaText);
		totalPedido = padLeft(fontLenMax - (totalPedido).length(), '.', totalPedido);
		despesasAcessoriasText = padLeft(fontLenMax - (despesasAcessoriasText).length(), '.', despesasAcessoriasText);

		// The exchange title uses the configured legend in upper case, so its length varies and is
		// included when finding the longest title.
		String txtTroca = "TOTAL " + Utilitarios.getParametros().getLegendaTroca().toUpperCase() + " ";

		int fontHeaderMax = ("PESO TOTAL ").length();
		fontHeaderMax = ((fontHeaderMax) < ("TOTAL DOS PRODUTOS ").length() ? ("TOTAL DOS PRODUTOS ").length() : (fontHeaderMax));
		fontHeaderMax = ((fontHeaderMax) < ("TOTAL ST ").length() ? ("TOTAL ST ").length() : (fontHeaderMax));
		fontHeaderMax = ((fontHeaderMax) < ("TOTAL IPI ").length() ? ("TOTAL IPI ").length() : (fontHeaderMax));
		fontHeaderMax = ((fontHeaderMax) < (txtTroca).length() ? (txtTroca).length() : (fontHeaderMax));
		fontHeaderMax = ((fontHeaderMax) < ("TOTAL DESPESAS ACESSÓRIAS ").length() ? ("TOTAL DESPESAS ACESSÓRIAS ").length() : (fontHeaderMax));
		fontHeaderMax = ((fontHeaderMax) < ("TOTAL DO PEDIDO ").length() ? ("TOTAL DO PEDIDO ").length() : (fontHeaderMax));

		String totalPesoGeralTitulo;
		String totalProdutosTexto;
		String totalStTexto;
		String totalIpiTexto;
		String totalTrocaTexto;
		String totalPedidoTitulo;
		String despesasAcessoriasTitulo;

		// Titles pass through ajustarFormatacao with the longest title length and then receive
		// their padded value, giving one text per row: title, dots, figure.
		totalPesoGeralTitulo = ajustarFormatacao("PESO TOTAL ", '.', fontHeaderMax, "...");
		totalProdutosTexto = ajustarFormatacao("TOTAL DOS PRODUTOS ", '.', fontHeaderMax, "...");
		totalStTexto = ajustarFormatacao("TOTAL ST ", '.', fontHeaderMax, "...");
		totalIpiTexto = ajustarFormatacao("TOTAL IPI ", '.', fontHeaderMax, "...");
		totalTrocaTexto = ajustarFormatacao(txtTroca, '.', fontHeaderMax, "...");
		despesasAcessoriasTitulo = ajustarFormatacao("TOTAL DESPESAS ACESSÓRIAS ", '.', fontHeaderMax, "...");
		totalPedidoTitulo = ajustarFormatacao("TOTAL DO PEDIDO ", '.', fontHeaderMax, "...");

		totalPesoGeralTitulo += totalPesoGeral;
		totalProdutosTexto += totalProdutosText;
		totalStTexto += totalStText;
		totalIpiTexto += totalIpiText;
		totalTrocaTexto += totalTrocaText;
		despesasAcessoriasTitulo += despesasAcessoriasText;
		totalPedidoTitulo += totalPedido;

		// Freight and surcharge lines are padded apart from the other totals: their labels to the
		// longer of the two plus three dots, and their values to the longer value text.
		String legendaFormaPagamento = Utilitarios.getParametros().getLegendaTotalFormaPagamentoParaParcelas().toUpperCase() + " ";
		String legendaValorFrete = "VALOR DO FRETE ";

		// calculoFonte starts at 0 and ends as the longer of the two label lengths, which both
		// labels are padded to.
		int calculoFonte = 0;
		calculoFonte = calculoFonte > (legendaValorFrete).length() ? calculoFonte : legendaValorFrete.length();
		calculoFonte = calculoFonte > (legendaFormaPagamento).length() ? calculoFonte : legendaFormaPagamento.length();

		legendaValorFrete = padRight((calculoFonte - (legendaValorFrete).length()), '.', legendaValorFrete) + "...";
		legendaFormaPagamento = padRight((calculoFonte - (legendaFormaPagamento).length()), '.', legendaFormaPagamento) + "...";

		String valorFreteTexto = Formatter.NfSTTotal.format(frete);
		String valorAcrescimoTexto = Formatter.NfSTTotal.format(acrescimoFormaPagamento);

		int quantidadeItem = 0;
		quantidadeItem = quantidadeItem > (valorFreteTexto).length() ? quantidadeItem : valorFreteTexto.length();
		quantidadeItem = quantidadeItem > (valorAcrescimoTexto).length() ? quantidadeItem : valorAcrescimoTexto.length();

		valorFreteTexto = padLeft((quantidadeItem - (valorFreteTexto).length()), '.', valorFreteTexto);
		valorAcrescimoTexto = padLeft((quantidadeItem - (valorAcrescimoTexto).length()), '.', valorAcrescimoTexto);

		legendaValorFrete += valorFreteTexto;
		legendaFormaPagamento += valorAcrescimoTexto;

		PdfPCell cell;

		Paragraph pg;

		// trocas-------------------------------------------
		if (totalTroca != 0) {
			// A nonzero exchange total gets its own row, followed by a blank spacer row, above the
			// rest of the summary.
			pg = new Paragraph();
			pg.add(new Chunk(totalTrocaTexto.toString(), font));
			pg.add(Chunk.NEWLINE);
			cell = new PdfPCell(pg);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setFixedHeight((float) alturaHeader);
			cell.setColspan(tamCol);
			cell.setPaddingTop(0);
			cell.setPaddingBottom(0);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);

			pg = new Paragraph();
			pg.add(new Chunk("", font));
			pg.add(Chunk.NEWLINE);
			cell = new PdfPCell(pg);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setFixedHeight((float) alturaHeader);
			cell.setColspan(tamCol);
			cell.setPaddingTop(0);
			cell.setPaddingBottom(0);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
		}

		// With accessory expenses shown, a blank full-width row and a DESPESAS ACESSÓRIAS: heading
		// come first. The heading spans tamCol / 2 columns, three of seven, and is left-aligned.
		if (Utilitarios.getParametros().isCompartilhamentoPedidoExibirDespesasAcessorias()) {
			pg = new Paragraph();
			pg.add(new Chunk("", font));
			pg.add(Chunk.NEWLINE);
			cell = new PdfPCell(pg);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setFixedHeight((float) alturaHeader);
			cell.setColspan(tamCol);
			cell.setPaddingTop(0);
			cell.setPaddingBottom(0);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			table.addCell(cell);

			pg = new Paragraph();
			pg.add(new Chunk("DESPESAS ACESSÓRIAS:", font));
			pg.add(Chunk.NEWLINE);
			cell = new PdfPCell(pg);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setFixedHeight((float) alturaHeader);
			cell.setColspan(tamCol / 2);
			cell.setPaddingTop(0);
			cell.setPaddingBottom(0);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			table.addCell(cell);
		}

		// The weight total is always printed.
		pg = new Paragraph();
		pg.add(new Chunk(totalPesoGeralTitulo, font));
		pg.add(Chunk.NEWLINE);
		cell = new PdfPCell(pg);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setFixedHeight((float) alturaHeader);
		cell.setColspan(tamCol);
		cell.setPaddingTop(0);
		cell.setPaddingBottom(0);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);

		// The freight cell also spans tamCol / 2 columns and is left-aligned.
		if (Utilitarios.getParametros().isCompartilhamentoPedidoExibirDespesasAcessorias()) {
			pg = new Paragraph();
			pg.add(new Chunk(legendaValorFrete, font));
			pg.add(Chunk.NEWLINE);
			cell = new PdfPCell(pg);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setFixedHeight((float) alturaHeader);
			cell.setColspan(tamCol / 2);
			cell.setPaddingTop(0);
			cell.setPaddingBottom(0);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			table.addCell(cell);
		}

		pg = new Paragraph();
		pg.add(new Chunk(totalProdutosTexto, font));
		pg.add(Chunk.NEWLINE);
		cell = new PdfPCell(pg);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setFixedHeight((float) alturaHeader);
		cell.setColspan(tamCol);
		cell.setPaddingTop(0);
		cell.setPaddingBottom(0);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);

		// The installment surcharge cell uses the same half-width, left-aligned layout.
		if (Utilitarios.getParametros().isCompartilhamentoPedidoExibirDespesasAcessorias()) {
			pg = new Paragraph();
			pg.add(new Chunk(legendaFormaPagamento, font));
			pg.add(Chunk.NEWLINE);
			cell = new PdfPCell(pg);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setFixedHeight((float) alturaHeader);
			cell.setColspan(tamCol / 2);
			cell.setPaddingTop(0);
			cell.setPaddingBottom(0);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			table.addCell(cell);
		}

		// The ST row appears only for a nonzero total, which was already made positive above when
		// it was negative.
		if (totalSt != 0) {
			pg = new Paragraph();
			pg.add(new Chunk(totalStTexto, font));
			pg.add(Chunk.NEWLINE);
			cell = new PdfPCell(pg);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setFixedHeight((float) alturaHeader);
			cell.setColspan(tamCol);
			cell.setPaddingTop(0);
			cell.setPaddingBottom(0);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
		}

		// The IPI row needs both a nonzero total and IPI calculation turned on.
		if (totalIpi != 0 && Utilitarios.getParametros().isCalcularIpi()) {
			pg = new Paragraph();
			pg.add(new Chunk(totalIpiTexto, font));
			pg.add(Chunk.NEWLINE);
			cell = new PdfPCell(pg);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setFixedHeight((float) alturaHeader);
			cell.setColspan(tamCol);
			cell.setPaddingTop(0);
			cell.setPaddingBottom(0);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
		}

		// The accessory-expenses total row shows freight plus surcharge and follows the same
		// parameter as the heading and detail cells.
		if (Utilitarios.getParametros().isCompartilhamentoPedidoExibirDespesasAcessorias()) {
			pg = new Paragraph();
			pg.add(new Chunk(despesasAcessoriasTitulo, font));
			pg.add(Chunk.NEWLINE);
			cell = new PdfPCell(pg);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setFixedHeight((float) alturaHeader);
			cell.setColspan(tamCol);
			cell.setPaddingTop(0);
			cell.setPaddingBottom(0);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
		}

		// The order total row is always added last.
		pg = new Paragraph();
		pg.add(new Chunk(totalPedidoTitulo, font));
		pg.add(Chunk.NEWLINE);
		cell = new PdfPCell(pg);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setFixedHeight((float) alturaHeader);
		cell.setColspan(tamCol);
		cell.setPaddingTop(0);
		cell.setPaddingBottom(0);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(cell);

	}

	/**
	 * Adds one item row: a photo cell and six text cells, each with lines stacked by Chunk.NEWLINE
	 * and padded with blank lines to linCount. Each text cell is fixed at alturaColuna times
	 * linCount points, so the columns match in height. A non-empty desc instead adds a single
	 * top-aligned cell spanning tamCol columns; both callers in this class pass null.
	 */
	private void produtoLinha(Font font, int alturaColuna, PdfPTable table, List<String> codigo,
							  List<String> descricao, List<String> preco, List<String> total,
							  String quantidade, String foto, int linCount, String descComposicao,
							  String descTotal, String desc, int tamCol, String[] prefix) {

		PdfPCell cell;

		Paragraph p;

		if ((desc == null) || (desc.length() <= 0)) {

			int alinhamentoVertical;

			// A photo path produces the thumbnail image. If loading throws, a blank cell of the
			// same size is added, so the row still gets its photo column and later cells do not
			// shift.
			if ((foto != null) && (foto.length() > 0)) {

				try {

					cell = new PdfPCell(createImageCell(foto, true));

					cell.setHorizontalAlignment(Element.ALIGN_CENTER);

					// Photo cells are four text lines tall, 48 points with alturaColuna 12.
					cell.setFixedHeight((float) alturaColuna * 4);

					cell.setBorder(Rectangle.NO_BORDER);

					cell.setPaddingBottom(0);

					cell.setPaddingTop(3);

					table.addCell(cell);

				} catch (Exception ex) {

					cell = new PdfPCell(new Paragraph(" ", font));

					cell.setHorizontalAlignment(Element.ALIGN_CENTER);

					cell.setFixedHeight((float) alturaColuna * 4);

					cell.setBorder(Rectangle.NO_BORDER);

					cell.setPaddingBottom(0);

					cell.setPaddingTop(3);

					table.addCell(cell);

				}

				// Text beside a photo is centred vertically; text beside the placeholder is
				// top-aligned.
				alinhamentoVertical = Element.ALIGN_MIDDLE;

			} else {

				try {
					// Without a photo, the app's placeholder drawable is drawn; if that fails, the
					// blank fallback cell has no fixed height.
					cell = new PdfPCell(createImageCell(R.drawable.sem_imagem, true));

					cell.setHorizontalAlignment(Element.ALIGN_CENTER);

					cell.setFixedHeight((float) alturaColuna * 4);

					cell.setBorder(Rectangle.NO_BORDER);

					cell.setPaddingBottom(0);

					cell.setPaddingTop(3);

					table.addCell(cell);

				} catch (Exception ex) {

					cell = new PdfPCell(new Paragraph(" ", font));

					cell.setHorizontalAlignment(Element.ALIGN_CENTER);

					cell.setBorder(Rectangle.NO_BORDER);

					cell.setPaddingBottom(0);

					cell.setPaddingTop(3);

					table.addCell(cell);

				}

				alinhamentoVertical = Element.ALIGN_TOP;

			}


			p = new Paragraph();

			// Codes get the codes-column prefix, and the blank lines after them lift the cell to
			// linCount lines; linCount 5 gives the three codes plus two blank lines, 60 points
			// tall.
			for (String value : codigo) {

				p.add(new Chunk(prefix[1] + value, font));

				p.add(Chunk.NEWLINE);

			}

			for (int i = codigo.size(); i < linCount; i++) {

				p.add(new Chunk(" ", font));

				p.add(Chunk.NEWLINE);

			}


			cell = new PdfPCell(p);

			cell.setBorder(Rectangle.NO_BORDER);

			cell.setFixedHeight((float) alturaColuna * linCount);

			cell.setPaddingTop(0);

			cell.setPaddingBottom(0);

			cell.setHorizontalAlignment(Element.ALIGN_LEFT);

			cell.setVerticalAlignment(alinhamentoVertical);

			table.addCell(cell);


			p = new Paragraph();

			// Description lines use the description prefix, which is the same prefix that set the
			// wrap width in the callers.
			for (String value : descricao) {

				p.add(new Chunk(prefix[2] + value, font));

				p.add(Chunk.NEWLINE);

			}

			for (int i = descricao.size(); i < linCount; i++) {

				p.add(new Chunk(" ", font));

				p.add(Chunk.NEWLINE);

			}


			cell = new PdfPCell(p);

			cell.setBorder(Rectangle.NO_BORDER);

			cell.setFixedHeight((float) alturaColuna * linCount);

			cell.setPaddingTop(0);

			cell.setPaddingBottom(0);

			cell.setHorizontalAlignment(Element.ALIGN_LEFT);

			cell.setVerticalAlignment(alinhamentoVertical);

			table.addCell(cell);


			p = new Paragraph();

			// Price lines hold the unit price followed by any ST and IPI unit amounts, in the
			// order the caller built them.
			for (String value : preco) {

				p.add(new Chunk(prefix[3] + value, font));

				p.add(Chunk.NEWLINE);

			}

			for (int i = preco.size(); i < linCount; i++) {

				p.add(new Chunk(" ", font));

				p.add(Chunk.NEWLINE);

			}


			cell = new PdfPCell(p);

			cell.setBorder(Rectangle.NO_BORDER);

			cell.setFixedHeight((float) alturaColuna * linCount);

			cell.setPaddingTop(0);

			cell.setPaddingBottom(0);

			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);

			cell.setVerticalAlignment(alinhamentoVertical);

			table.addCell(cell);


			// Unit weight and quantity are single values: one line followed by linCount - 1 blank
			// lines.
			p = new Paragraph(prefix[4] + descComposicao + "\n", font);

			for (int i = 1; i < linCount; i++) {

				p.add(new Chunk(" ", font));

				p.add(Chunk.NEWLINE);

			}


			cell = new PdfPCell(p);

			cell.setBorder(Rectangle.NO_BORDER);

			cell.setFixedHeight((float) alturaColuna * linCount);

			cell.setPaddingTop(0);

			cell.setPaddingBottom(0);

			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);

			cell.setVerticalAlignment(alinhamentoVertical);

			table.addCell(cell);


			p = new Paragraph(prefix[5] + quantidade + "\n", font);

			for (int i = 1; i < linCount; i++) {

				p.add(new Chunk(" ", font));

				p.add(Chunk.NEWLINE);

			}


			cell = new PdfPCell(p);

			cell.setBorder(Rectangle.NO_BORDER);

			cell.setFixedHeight((float) alturaColuna * linCount);

			cell.setPaddingTop(0);

			cell.setPaddingBottom(0);

			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);

			cell.setVerticalAlignment(alinhamentoVertical);

			table.addCell(cell);


			p = new Paragraph();

			// Total lines mirror the price lines: item total, then any ST and IPI totals.
			for (String value : total) {

				p.add(new Chunk(prefix[6] + value, font));

				p.add(Chunk.NEWLINE);

			}

			for (int i = total.size(); i < linCount; i++) {

				p.add(new Chunk(" ", font));

				p.add(Chunk.NEWLINE);

			}


			cell = new PdfPCell(p);

			cell.setBorder(Rectangle.NO_BORDER);

			cell.setFixedHeight((float) alturaColuna * linCount);

			cell.setPaddingTop(0);

			cell.setPaddingBottom(0);

			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);

			cell.setVerticalAlignment(alinhamentoVertical);

			table.addCell(cell);


		} else {

			// Free-text row: desc on the first line with blank lines after it, so its height also
			// follows linCount.
			p = new Paragraph(desc + "\n", font);

			for (int i = 1; i < linCount; i++) {

				p.add(new Chunk(" ", font));

				p.add(Chunk.NEWLINE);

			}

			cell = new PdfPCell(p);

			cell.setBorder(Rectangle.NO_BORDER);

			cell.setFixedHeight((float) alturaColuna * linCount);

			cell.setPaddingTop(0);

			cell.setPaddingBottom(0);

			cell.setColspan(tamCol);

			cell.setHorizontalAlignment(Element.ALIGN_LEFT);

			cell.setVerticalAlignment(Element.ALIGN_TOP);

			table.addCell(cell);
		}

	}
}
