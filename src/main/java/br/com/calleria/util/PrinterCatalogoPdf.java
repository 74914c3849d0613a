/*
 * Builds an A4 catalogue PDF of products at a file path and returns that path.
 * generateProductCatalogPDF writes a header on each page, then fills four-column tables of product
 * cells, sixteen products per page. Each time sixteen are placed and more remain, the current
 * table is added, a new page starts, the header is repeated and a fresh table begins. After the
 * last product, the final partial row is padded with empty cells and the table is added. Product
 * cells combine an image, with a placeholder drawable when the photo is missing or unreadable, a
 * code, a fixed-height description and a price string.
 */
package br.com.calleria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import br.com.calleria.R;
import br.com.calleria.bo.ProdutosTabelaPrecos;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrinterCatalogoPdf {

    /**
     * Needed only to load the placeholder drawable from the app resources.
     */
    private final Context context;

    // Constantes
    private static final int PRODUCTS_PER_PAGE = 16;
    /**
     * With 16 products per page and 4 columns, each page holds at most 4 rows; 16 must stay a
     * multiple of 4, or a page break would leave a row incomplete.
     */
    private static final int NUM_COLUMNS = 4;

    public PrinterCatalogoPdf(Context context) {
        this.context = context;
    }

    /**
     * The document must be open before any header or table is added, and closed at the end so the
     * file is flushed. Example with 18 products: at the 16th a page break happens; at the 18th the
     * row holds 2 cells, so empty cells are appended before the table is added. An empty list adds
     * nothing after open.
     */
    public String generateProductCatalogPDF(String headerTitle, String headerInfo, List<ProdutosTabelaPrecos> produtosTabelaPrecos, String filePath) throws IOException, DocumentException {
        Document document = new Document(PageSize.A4);
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(filePath));
        writer.setPageEvent(new CustomHeaderFooter());
        document.open();

        // Cria a tabela e adiciona o cabeçalho
        PdfPTable table = createProductTable();
        addHeaderToDocument(headerTitle, headerInfo, document);

        // Loop para adicionar produtos à tabela
        int count = 0;
        for (ProdutosTabelaPrecos produto : produtosTabelaPrecos) {
            table.addCell(generateProductCell(produto));
            count++;

            // Quebra de página a cada PRODUCTS_PER_PAGE produtos; no último, completa a linha com células vazias
            if (count % PRODUCTS_PER_PAGE == 0 || count == produtosTabelaPrecos.size()) {
                if (count != produtosTabelaPrecos.size()) {
                    handlePageBreak(document, table, headerTitle, headerInfo);
                    table = createProductTable(); // Cria uma nova tabela para a próxima página
                } else {
                    // PdfPTable leaves an incomplete last row unrendered, so the remaining
                    // products would be dropped without padding; a count that is a multiple of 4
                    // needs none.
                    int missingCells = count % NUM_COLUMNS;
                    if (missingCells != 0) {
                        missingCells = NUM_COLUMNS - missingCells;
                        for (int i = 0; i <= missingCells; i++) {
                            table.addCell(gerarCelulaProdutoVazia());
                        }
                        document.add(table);
                    }else{
                        document.add(table);
                    }
                }
            }
        }

        document.close();
        return filePath;
    }

    /**
     * Borderless filler cell, so padding the last row shows no visible boxes.
     */
    private PdfPCell gerarCelulaProdutoVazia() {
        PdfPCell cell = new PdfPCell();
        cell.setPadding(5);
        cell.setBorderWidth(0);
        return cell;
    }

    /**
     * Each page gets its own table, so a page's products are never split across a page boundary by
     * the table itself.
     */
    private PdfPTable createProductTable() throws DocumentException {
        PdfPTable table = new PdfPTable(NUM_COLUMNS);
        table.setWidthPercentage(100);
        // Ajustar larguras da coluna
        table.setWidths(new float[]{25, 25, 25, 25});
        return table;
    }

    /**
     * PdfPTable.size() counts rows, so an empty table causes no blank page. The caller still
     * replaces the table afterwards, because the old one has already been written.
     */
    private void handlePageBreak(Document document, PdfPTable table, String headerTitle, String headerInfo) throws DocumentException {
        if (table.size() > 0) { // Verifica se a tabela tem células adicionadas
            document.add(table); // Adiciona a tabela antiga ao documento
            document.newPage();
            addHeaderToDocument(headerTitle, headerInfo, document);
        }
    }

    /**
     * Fonts are recreated on every call. A failed photo load falls back to the same placeholder
     * used for products without photos, so image is never null before scaling.
     */
    private PdfPCell generateProductCell(ProdutosTabelaPrecos produto) throws BadElementException, IOException {
        Font fontCodigo = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, BaseColor.GRAY);
        Font fontDescricao = new Font(Font.FontFamily.HELVETICA, 11, Font.NORMAL, BaseColor.GRAY);
        Font fontPreco = new Font(Font.FontFamily.HELVETICA, 12, Font.NORMAL, new BaseColor(242, 109, 54));

        Image image = null;
        if (produto.isProdutoComFoto()) {
            try {
                // Only the first photo path is used; the array is assumed non-empty whenever
                // isProdutoComFoto is true.
                image = Image.getInstance(produto.getCaminhosFotos()[0]);
            } catch (IOException e) {
                // The drawable is encoded to PNG bytes at quality 100 because iText needs image
                // bytes, not an Android Bitmap.
                Bitmap bitmapSemFoto = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.sem_imagem_ngb_g)).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmapSemFoto.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
            }
        } else {
            Bitmap bitmapSemFoto = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.sem_imagem_ngb_g)).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmapSemFoto.compress(Bitmap.CompressFormat.PNG, 100, stream);
            image = Image.getInstance(stream.toByteArray());
        }

        // Keeps the aspect ratio inside a 100 by 80 point box, so tall and wide photos take the
        // same space.
        image.scaleToFit(100, 80);
        image.setAlignment(Element.ALIGN_CENTER);

        PdfPCell productCell = new PdfPCell();
        productCell.addElement(image);

        Paragraph paragraphCodigo = new Paragraph("#" + produto.getCodProduto(), fontCodigo);
        productCell.addElement(paragraphCodigo);

        // Completa com espaços ou trunca a descrição para 54 caracteres

        String texto = produto.getDescricao();
        int comprimento = texto.length();
        // Every description ends up exactly 54 characters. Example: a 20-character text gets 34
        // spaces; a 60-character text keeps its first 51 characters plus "...", giving 54.
        if (comprimento < 54) {
            StringBuilder textoPreenchido = new StringBuilder(texto);
            while (comprimento < 54) {
                textoPreenchido.append(" ");
                comprimento++;
            }
            texto = textoPreenchido.toString();
        } else if (comprimento > 54) {
            // Trunca o texto com reticências
            texto = texto.substring(0, 51) + "...";
        }


        Paragraph paragraphDescricao = new Paragraph(texto, fontDescricao);

        // Crie uma nova tabela dentro da célula
        PdfPTable nestedTable = new PdfPTable(1);
        nestedTable.setWidthPercentage(100);

        // Crie uma célula para o parágrafo de descrição
        PdfPCell descricaoCell = new PdfPCell(paragraphDescricao);
        descricaoCell.setFixedHeight(40f); // Ajuste a altura fixa da célula
        descricaoCell.setBorder(Rectangle.NO_BORDER); // Remove a borda da célula
        descricaoCell.setPadding(0); // Remove o padding da célula

        // Adicione a célula à tabela aninhada
        nestedTable.addCell(descricaoCell);

        // Adicione a tabela aninhada ao productCell
        productCell.addElement(nestedTable);



        // The price text comes entirely from carregarLegenda with this product's pricing fields;
        // only the "R$ " prefix is added here.
        String preco = FrmPedidoInserirProdutosPcom.carregarLegenda(produto.getPreco(), produto.getTipoTributacao(), produto.getValorPmc(), produto.getPercReducaoCredito(), produto.getPercReducaoDebito(), produto.getPercIcmsInterno(), produto.getPercIcmsExterno(), produto.getPercIpi(), produto.getPercIva(), produto.getValorFrete(), produto.getValorCusto(), true, false, 0, produto.getValorStTabela(), produto.getValorPauta());
        Paragraph paragraphPreco = new Paragraph("R$ " + preco, fontPreco);
        paragraphPreco.setAlignment(Element.ALIGN_RIGHT);

        productCell.setPaddingBottom(10);

        productCell.addElement(paragraphPreco);

        // setPadding sets all four sides, so it replaces the bottom padding of 10 set above with
        // 5.
        productCell.setPadding(5);
        productCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        productCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        productCell.setBorder(Rectangle.BOX);
        productCell.setBorderWidth(1);
        productCell.setBorderColor(new BaseColor(240, 240, 240));

        return productCell;
    }

    /**
     * Called once at the start and again after every page break, so each page gets the same title,
     * rule, info line and date.
     */
    private void addHeaderToDocument(String headerTitle, String headerInfo, Document document) throws DocumentException {
        // Define fontes
        Font fontTitle = new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD, BaseColor.GRAY);
        Font fontInfo = new Font(Font.FontFamily.HELVETICA, 12, Font.NORMAL, BaseColor.GRAY);
        Font fontData = new Font(Font.FontFamily.HELVETICA, 12, Font.NORMAL, BaseColor.GRAY);
        // A 4-point font makes the blank paragraphs act as small vertical gaps.
        Font fontEspacamento = new Font(Font.FontFamily.HELVETICA, 4);  // Fonte para espaçamento

        // Título
        Paragraph titleParagraph = new Paragraph(headerTitle, fontTitle);
        titleParagraph.setAlignment(Element.ALIGN_LEFT); // Alinhamento à esquerda
        document.add(titleParagraph);

        // Adiciona um espaçamento menor
        document.add(new Paragraph(" ", fontEspacamento)); // Espaçamento menor entre o título e a linha

        // Linha
        document.add(new LineSeparator());

        // Criar uma tabela para alinhar os parágrafos lado a lado
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100); // Configurar a tabela para ocupar 100% da largura da página

        // Célula para o texto de informação do cabeçalho
        PdfPCell catalogCell = new PdfPCell(new Phrase(headerInfo, fontInfo));
        catalogCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(catalogCell);

        // Célula para a data
        Date data = new Date();
        // The date is the moment the header is drawn, formatted like 05/03/2024, so every page of
        // one run normally shows the same date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String dataFormatada = dateFormat.format(data);
        PdfPCell dataCell = new PdfPCell(new Phrase("Data: " + dataFormatada, fontData));
        dataCell.setHorizontalAlignment(Element.ALIGN_RIGHT); // Alinhamento à direita
        dataCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(dataCell);

        document.add(table);

        // Adiciona um espaçamento menor
        document.add(new Paragraph(" ", fontEspacamento));
        document.add(new Paragraph(" ", fontEspacamento));
    }
}
