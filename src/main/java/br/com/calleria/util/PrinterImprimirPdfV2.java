/*
 * Builds a PDF of a sales order or of a bonus (bonificação) shipment and returns the written
 * file's path, or null when the customer lookup fails. Both public entry points follow the same
 * path: load the header record and an item cursor, open an A4 iTextPDF document (rotated in
 * landscape mode), then add the top bar, company header, buyer/representative section,
 * classification section, and one item table whose footer holds the totals. Each item's values
 * become lists of text lines, and one shared line count sets a fixed height for every cell in that
 * row. The font fields are filled by inicializarFontes, which each entry point calls first. A page
 * event writes "Pág. n/total" under every page.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An instance holds the database handle, the activity used for resources and alert dialogs, and
 * the representative loaded once at construction. Either entry point can run on the same instance,
 * because each one rebuilds the fonts before drawing.
 */
public class PrinterImprimirPdfV2 {

    // ── Paleta de Cores ──────────────────────────────────────────────────────
    // Tons de cinza escuro, base #2E2E2E
    private static final BaseColor COR_PRIMARIA       = new BaseColor(0x2E, 0x2E, 0x2E);
    /**
     * Used only as the title background of the classification/payment section, which sets it apart
     * from the darker buyer section titles.
     */
    private static final BaseColor COR_PRIMARIA_HOVER = new BaseColor(0x3d, 0x3d, 0x3d);
    private static final BaseColor COR_LINHA_PAR      = new BaseColor(0xFF, 0xFF, 0xFF);
    /**
     * Item rows alternate between this tint and white according to the parity of their running
     * index.
     */
    private static final BaseColor COR_LINHA_IMPAR    = new BaseColor(0xf7, 0xf9, 0xfc);
    private static final BaseColor COR_BORDA_SUTIL    = new BaseColor(0xe0, 0xe0, 0xe0);
    private static final BaseColor COR_BORDA_LINHA    = new BaseColor(0xee, 0xee, 0xee);
    private static final BaseColor COR_TOTAIS_FUNDO   = new BaseColor(0xf7, 0xf9, 0xfc);
    private static final BaseColor COR_HEADER_BG      = new BaseColor(0xfa, 0xfa, 0xfa);
    private static final BaseColor COR_TEXTO_PRIMARIO = new BaseColor(0x1a, 0x1a, 0x1a);
    private static final BaseColor COR_TEXTO_SECUNDARIO = new BaseColor(0x66, 0x66, 0x66);
    private static final BaseColor COR_TEXTO_TERCIARIO  = new BaseColor(0x88, 0x88, 0x88);

    // Altura da barra superior
    private static final int ALTURA_BARRA_TOPO = 4;

    // ── Fontes pré-definidas ─────────────────────────────────────────────────
    private Font fEmpresaNome;
    private Font fNumeroPedido;
    private Font fLabelTopo;
    private Font fInfoEmpresa;
    private Font fInfoEmpresaBold;
    private Font fSecaoTitulo;
    private Font fSecaoCorpo;
    private Font fSecaoCorpoBold;
    private Font fItemHead;
    private Font fItemCorpo;
    private Font fItemCorpoBold;
    private Font fItemSub;
    private Font fTotalLabel;
    private Font fTotalValor;
    private Font fTotalFinalLabel;
    private Font fTotalFinalValor;

    /**
     * Passed to every record lookup, item query, total query and log call made by both entry
     * points.
     */
    BancoDeDados banco;
    Activity activity;
    /**
     * Loaded once in the constructor. Both buyer sections print its code, name, phone and email in
     * the REPRESENTANTE column.
     */
    private Rca rca;

    /**
     * Package-private, so instances can only be created from inside br.com.calleria.util.
     */
    PrinterImprimirPdfV2(BancoDeDados banco, Activity activity) {
        this.banco = banco;
        this.activity = activity;
        this.rca = Rca.getInstance(banco, true);
    }

    /**
     * Recreates every font field on each call. All fonts are Courier, from 7 to 14 points. White
     * fonts are used on the dark title, header and final-total backgrounds.
     */
    private void inicializarFontes() {
        fEmpresaNome      = new Font(Font.FontFamily.COURIER, 11, Font.BOLD,   BaseColor.WHITE);
        fNumeroPedido     = new Font(Font.FontFamily.COURIER, 14, Font.BOLD,   COR_PRIMARIA);
        fLabelTopo        = new Font(Font.FontFamily.COURIER,  7, Font.NORMAL, COR_TEXTO_TERCIARIO);
        fInfoEmpresa      = new Font(Font.FontFamily.COURIER,  8, Font.NORMAL, COR_TEXTO_SECUNDARIO);
        fInfoEmpresaBold  = new Font(Font.FontFamily.COURIER, 11, Font.BOLD,   COR_TEXTO_PRIMARIO);
        fSecaoTitulo      = new Font(Font.FontFamily.COURIER,  7.5f, Font.BOLD, BaseColor.WHITE);
        fSecaoCorpo       = new Font(Font.FontFamily.COURIER, 8.5f, Font.NORMAL, COR_TEXTO_SECUNDARIO);
        fSecaoCorpoBold   = new Font(Font.FontFamily.COURIER, 8.5f, Font.BOLD,   COR_TEXTO_PRIMARIO);
        fItemHead         = new Font(Font.FontFamily.COURIER,  7.5f, Font.BOLD, BaseColor.WHITE);
        fItemCorpo        = new Font(Font.FontFamily.COURIER, 8.5f, Font.NORMAL, new BaseColor(0x33,0x33,0x33));
        fItemCorpoBold    = new Font(Font.FontFamily.COURIER, 8.5f, Font.BOLD,   COR_TEXTO_PRIMARIO);
        fItemSub          = new Font(Font.FontFamily.COURIER,  7,   Font.NORMAL, COR_TEXTO_TERCIARIO);
        fTotalLabel       = new Font(Font.FontFamily.COURIER, 8.5f, Font.NORMAL, COR_TEXTO_SECUNDARIO);
        fTotalValor       = new Font(Font.FontFamily.COURIER, 8.5f, Font.NORMAL, COR_TEXTO_PRIMARIO);
        fTotalFinalLabel  = new Font(Font.FontFamily.COURIER,  9, Font.BOLD,   new BaseColor(0xc8,0xc8,0xc8));
        fTotalFinalValor  = new Font(Font.FontFamily.COURIER, 11, Font.BOLD,   BaseColor.WHITE);
    }

    /**
     * Loads the image from a file path. With fitCell true, the PdfPCell scales the image to fit
     * the cell instead of drawing it at its natural size.
     */
    private PdfPCell createImageCell(String path, boolean fitCell) throws DocumentException, IOException {
        Image img = Image.getInstance(path);
        return new PdfPCell(img, fitCell);
    }

    /**
     * Decodes an Android drawable to a Bitmap and re-encodes it as PNG bytes, because iText's
     * Image.getInstance reads encoded image data rather than an Android Bitmap. The quality value
     * 100 is ignored for PNG, which is lossless.
     */
    private PdfPCell createImageCell(int drawableRes, boolean fitCell) throws DocumentException, IOException {
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), drawableRes);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image img = Image.getInstance(stream.toByteArray());
        return new PdfPCell(img, fitCell);
    }

    // ── Barra superior (faixa colorida no topo do documento) ──
    private void adicionarBarraTopo(Document document) throws DocumentException {
        // A one-column table at 100% width draws the band across the whole printable width. The
        // single-space paragraph gives the cell some content, and the 4-point fixed height, rather
        // than the text height, sets how thick the band is.
        PdfPTable table = new PdfPTable(new float[]{1f});
        table.setWidthPercentage(100);
        table.setSpacingAfter(0f);

        PdfPCell cell = new PdfPCell(new Paragraph(" "));
        cell.setBackgroundColor(COR_PRIMARIA);
        cell.setFixedHeight((float) ALTURA_BARRA_TOPO);
        cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);

        document.add(table);
    }

    // ── Fundo de título de seção (fundo escuro, texto branco) ────────────────
    private PdfPCell celulaSecaoTitulo(String texto, boolean bordaEsquerda, BaseColor corFundo) {
        Paragraph p = new Paragraph(texto, fSecaoTitulo);
        PdfPCell cell = new PdfPCell(p);
        cell.setBackgroundColor(corFundo);
        cell.setPadding(5f);
        cell.setPaddingLeft(8f);
        cell.setBorder(Rectangle.NO_BORDER);
        if (bordaEsquerda) {
            cell.setBorderWidthLeft(0.5f);
            cell.setBorderColorLeft(new BaseColor(0x5a, 0x5a, 0x5a));
        }
        return cell;
    }

    // ── Célula de seção com paddingTop menor que os demais ───
    private PdfPCell celulaSecaoCorpo(Paragraph conteudo, boolean bordaEsquerda) {
        PdfPCell cell = new PdfPCell(conteudo);
        cell.setPadding(6f);
        cell.setPaddingLeft(8f);
        cell.setPaddingTop(4f);
        cell.setBorder(Rectangle.NO_BORDER);
        if (bordaEsquerda) {
            cell.setBorderWidthLeft(0.5f);
            cell.setBorderColorLeft(COR_BORDA_SUTIL);
        }
        return cell;
    }

    // ── Célula de cabeçalho da tabela de itens ───────────────────────────────
    private PdfPCell celulaItemHead(Paragraph conteudo, int alinhamento) {
        PdfPCell cell = new PdfPCell(conteudo);
        cell.setBackgroundColor(COR_PRIMARIA);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingTop(6f);
        cell.setPaddingBottom(6f);
        cell.setPaddingLeft(4f);
        cell.setPaddingRight(4f);
        cell.setHorizontalAlignment(alinhamento);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        return cell;
    }

    // ── Célula de item da tabela com altura fixa (qtdLinhas × alturaLinha) ────
    // border bottom = cor-borda-linha; sem border lateral
    private PdfPCell celulaItem(Paragraph conteudo, int alinhamento, int qtdLinhas, int alturaLinha, BaseColor corFundo) {
        PdfPCell cell = new PdfPCell(conteudo);
        cell.setBackgroundColor(corFundo);
        cell.setBorder(Rectangle.BOTTOM);
        cell.setBorderWidthBottom(0.5f);
        cell.setBorderColorBottom(COR_BORDA_LINHA);
        // The height is the line height times the line count. For example, alturaLinha 12 and
        // qtdLinhas 5 give a 60-point cell. adicionarLinhaItem passes the same values for every
        // cell of a row, so all cells in the row stay the same height.
        cell.setFixedHeight((float) alturaLinha * qtdLinhas);
        cell.setPaddingTop(2f);
        cell.setPaddingBottom(2f);
        cell.setPaddingLeft(4f);
        cell.setPaddingRight(4f);
        cell.setHorizontalAlignment(alinhamento);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        return cell;
    }

    // ════════════════════════════════════════════════════════════════════════
    //  MÉTODO PRINCIPAL — PEDIDO
    // ════════════════════════════════════════════════════════════════════════
    public String imprimir(String numeroPedido) throws Exception {
        inicializarFontes();

        Pedidos pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
        PedidosItens pedidosItens = new PedidosItens(banco, "TB_PEDIDOS_ITENS");
        // The cursor is read further down, inside the item loop, after the header sections have
        // been written.
        Cursor c = pedidosItens.getByPedidoComFotos(pedido.getNumeroPedido());

        ClienteBase clientes;
        try {
            clientes = new Clientes(banco).getByCodCliente(pedido.getCodCliente());
        } catch (Exception e) {
            AlertDialogCreator.AlertErro(activity, R.string.mensagemErrorClienteNaoExisteNoSistema);
            return null;
        }

        PedidosLog.registrar(1, pedido.getNumeroPedido(), "Compartilhar", banco);

        // A single parameter chooses both the page orientation and, further down, the item column
        // widths and whether descriptions are split into lines.
        boolean modoPaisagem = Utilitarios.getParametros().isCompartilhamentoPedidoModoPaisagem();
        Rectangle pageSize = modoPaisagem ? PageSize.A4.rotate() : PageSize.A4;
        Document document = new Document(pageSize);
        document.setMargins(20, 20, 20, 20);

        // The folder string is joined directly to the order number with no separator added. Any
        // earlier PDF with the same number is deleted, so the new file replaces it.
        String path = PathUtils.getPastaArquivosPDF() + numeroPedido + ".PDF";
        if (new File(path).exists()) new File(path).delete();

        // The logo is resolved before the writer opens. resolverLogo can delete undecodable files
        // from the logo folder as a side effect.
        String logoPath = resolverLogo();

        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(path));
        // The page event is registered before document.open, so onOpenDocument runs and creates
        // the total-pages template before the first page ends.
        writer.setPageEvent(new ContadorPaginas());
        document.open();

        // ── Barra superior
        adicionarBarraTopo(document);

        // These order-wide flags decide whether the header shows ST and IPI labels and whether
        // each item may show ST and IPI value lines.
        boolean exiteICMSST = pedidosItens.getTotalByPedidoICMSSTTotal(numeroPedido) > 0;
        boolean exiteIPI    = pedidosItens.getTotalByPedidoIPI(numeroPedido) > 0;

        // ░░ 1. CABEÇALHO ░░
        adicionarCabecalhoPedido(document, writer, logoPath, pedido);
        // Each empty paragraph in the body font adds one line of vertical space between sections.
        document.add(new Paragraph("\n", fInfoEmpresa));

        // ░░ 2. COMPRADOR / REPRESENTANTE ░░
        adicionarSecaoCompradorPedido(document, pedido, clientes);
        document.add(new Paragraph("\n", fInfoEmpresa));

        // ░░ 3. CLASSIFICAÇÃO ░░
        adicionarSecaoClassificacao(
            document,
            "(" + pedido.getCodClassificacaoPed() + ") " + pedido.getDescricaoClassificacaoPedido(),
            "(" + pedido.getCodPrazoPag() + ") " + pedido.getDescricaoPrazoPag(),
            "(" + pedido.getCodFormaPag() + ") " + pedido.getDescricaoFormaPag()
        );
        document.add(new Paragraph("\n", fInfoEmpresa));

        // ░░ 4. TABELA DE ITENS ░░
        // Colunas: Foto | Cód | Descrição | Preço | Peso | Qtd | Total
        float[] larguraItens;
        // Column widths are ratios, because the table spans 100% of the width. In portrait they
        // sum to 127, so the description gets 42/127, about 33%. In landscape they sum to 183, so
        // it gets 83/183, about 45%.
        if (modoPaisagem) {
            // Descrição mais larga em paisagem
            larguraItens = new float[]{10, 24, 83, 26, 12, 12, 16};
        } else {
            larguraItens = new float[]{10, 24, 42, 12, 11, 11, 17};
        }

        PdfPTable table = new PdfPTable(larguraItens);
        table.setWidthPercentage(100);
        table.setSpacingBefore(0f);
        // The first row, the column headers, repeats at the top of each page the table spans.
        table.setHeaderRows(1);

        adicionarCabecalhoTabelaItens(table, exiteICMSST, exiteIPI);

        // The loop body runs once before moveToNext is checked, so the query must return at least
        // one item row.
        c.moveToFirst();
        double totalProdutos = 0;
        double totalIPI = 0;
        double totalTroca = 0;
        double totalValorST = 0;
        double pesoTotal = 0;
        double valorTotal = 0;
        int indice = 0;

        do {
            String codProd         = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
            String ean13           = c.getString(c.getColumnIndexOrThrow("CODPRODUTO_EAN13"));
            String ncm             = c.getString(c.getColumnIndexOrThrow("CODPRODUTO_NCM"));
            String descricao       = c.getString(c.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));
            double quantidade      = c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
            double precoVenda      = c.getDouble(c.getColumnIndexOrThrow("PRECO_VENDA"));
            double qtdTroca        = c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
            double precoTroca      = c.getDouble(c.getColumnIndexOrThrow("PRECO_TROCA"));
            double qtdVolume       = c.getDouble(c.getColumnIndexOrThrow("QTD_VOLUME"));
            double icmsst          = c.getDouble(c.getColumnIndexOrThrow("ICMS_ST"));
            // The IPI amount per unit comes from Calculos only when IPI calculation is enabled;
            // otherwise it is zero for every item.
            double precoIPI        = Utilitarios.getParametros().isCalcularIpi()
                ? Calculos.CalcularIPI(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_IPI")),
                      precoVenda, ParametrosComSuporteTesteUnitarios.getDefault())
                : 0;
            String trib            = c.getString(c.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
            String nomeFoto        = c.getString(c.getColumnIndexOrThrow("ARQUIVO_FOTO"));
            int bonificacao        = c.getInt(c.getColumnIndexOrThrow("BONIFICACAO"));
            // Exchange (troca) quantities are priced at their own price. They add to the exchange
            // total and the weight, but not to the product total.
            boolean contemTroca    = qtdTroca > 0;
            double valorTroca      = qtdTroca * precoTroca;

            // Zeroing both amounts clears the ST/IPI prefixes, skips the extra value lines and
            // leaves those amounts out of every total.
            if (Utilitarios.getParametros().isNaoExibirTributacaoCompartilhamentoPedidos()) {
                precoIPI = 0;
                icmsst   = 0;
            }

            boolean pedidoBonificado = bonificacao == 1;
            double pesoBruto         = c.getDouble(c.getColumnIndexOrThrow("PESO_BRUTO"));

            // Only the file name is stored, so the thumbnail folder is prefixed. A null name later
            // falls back to the placeholder drawable.
            if (nomeFoto != null)
                nomeFoto = PathUtils.getPastaArquivosFotoMiniatura() + nomeFoto;

            // A zero quantity prints an empty quantity, and the unit and total price strings built
            // from qtdeStr are also left empty.
            String qtdeStr = quantidade == 0 ? "" : Formatter.nfQuantidade.format(quantidade);

            String vlrUnitStr, vlrSTStr, vlrIPIStr, vlrTotalStr, vlrSTTotalStr, vlrIPITotalStr;
            boolean temST, temIPI;

            // A bonus row shows "BONIF." in every value slot and adds nothing to the money totals.
            // temST and temIPI are false, so only one value line is shown. Its weight is still
            // counted.
            if (pedidoBonificado) {
                vlrUnitStr = vlrSTStr = vlrIPIStr = vlrTotalStr = vlrSTTotalStr = vlrIPITotalStr = "BONIF.";
                temST = false; temIPI = false;
            } else {
                String prefST  = "";
                String prefIPI = "";

                // The ST prefix depends on the tax type. Types 3 and 5 get "-ST ", type 7 gets "ST
                // ", and any other type gets "+". A prefix is set only when both the price and the
                // ST amount are nonzero.
                if (precoVenda != 0 && icmsst != 0) {
                    if (trib.equals("3") || trib.equals("5"))
                        prefST = "-ST ";
                    else if (trib.equals("7"))
                        prefST = "ST ";
                    else
                        prefST = "+";
                }

                if (precoVenda != 0 && precoIPI != 0) prefIPI = "+";

                // With per-volume totaling, prices are scaled to the package. For example, price
                // 2.00 with qtdVolume 12 gives vlrUnit 24.00, and a quantity of 3 gives vlrItem
                // 72.00. Without it, the factor is 1.
                double mQtdVolume = Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? qtdVolume : 1;

                double vlrUnit     = precoVenda  * mQtdVolume;
                double vlrST       = icmsst        * mQtdVolume;
                double vlrIPI      = precoIPI       * mQtdVolume;
                double vlrItem     = vlrUnit * quantidade;
                double vlrItemST   = vlrST   * quantidade;
                double vlrItemIPI  = vlrIPI  * quantidade;

                totalProdutos += vlrItem;
                totalTroca    += valorTroca;

                // The grand total always includes the item value plus IPI. ST is added to or
                // subtracted from it by the tax-type switch below.
                valorTotal += vlrItem + vlrItemIPI;
                totalIPI   += vlrItemIPI;

                // Example with vlrItem 100, IPI 10 and ST 5. Type 1 gives a total of 115 and ST 5.
                // Type 7 gives 110 and ST 5. Type 3 gives 105 and ST -5. Any unlisted type ignores
                // ST in both totals. A switch on a null String throws, so TIPO_TRIBUTACAO must be
                // set on non-bonus rows.
                switch (trib) {
                    case "1":
                    case "2":
                    case "4":
                    case "6":
                        valorTotal += vlrItemST;
                        // segue para somar também no total de ST
                    case "7":
                        totalValorST += vlrItemST;
                        break;
                    case "3":
                    case "5":
                        valorTotal  -= vlrItemST;
                        totalValorST -= vlrItemST;
                        break;
                }

                // The unit and total strings follow qtdeStr, which is blank for zero quantity. The
                // ST and IPI strings are always formatted, with their prefix.
                vlrUnitStr     = qtdeStr.equals("") ? "" : Formatter.nfPreco.format(vlrUnit);
                vlrSTStr       = prefST  + Formatter.nfPreco.format(vlrST);
                vlrIPIStr      = prefIPI + Formatter.nfPreco.format(vlrIPI);
                vlrTotalStr    = qtdeStr.equals("") ? "" : Formatter.nfPreco.format(vlrItem);
                vlrSTTotalStr  = prefST  + Formatter.nfPreco.format(vlrItemST);
                vlrIPITotalStr = prefIPI + Formatter.nfPreco.format(vlrItemIPI);

                // An item shows its ST or IPI line only when its own amount is positive.
                // exiteICMSST and exiteIPI must also be set for the order.
                temST  = vlrItemST  > 0;
                temIPI = vlrItemIPI > 0;
            }

            // Listas de conteúdo por coluna
            List<String> codBarra  = buildListaCodigo(codProd, ean13, ncm);
            // In portrait, descriptions are split into lines of up to 27 characters. In landscape,
            // they stay a single line.
            List<String> descricaoLines = buildListaDescricao(descricao, modoPaisagem);
            List<String> complementos   = new ArrayList<>();
            List<String> vlrUnit100perc = new ArrayList<>();
            List<String> vlrTotal100perc = new ArrayList<>();

            // Without per-volume totaling the composition line divides the price by the package
            // quantity. Example: 24.00 with qtdVolume 12 shows "un: R$ 2.00". With it, the price
            // is already per unit. It only appears for packages of more than one unit.
            if (qtdVolume > 1 && Utilitarios.getParametros().isExibeComposicaoEmbalagemCompartilhamentoPedido())
                complementos.add("(Emb: " + Formatter.nfQuantidade.format(qtdVolume)
                    + "  un: R$ " + Formatter.nfPreco.format(Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? precoVenda : precoVenda / qtdVolume) + ")");

            if (contemTroca)
                complementos.add(String.format("(%s  R$%s x %s = R$%s)",
                    Utilitarios.getParametros().getLegendaTroca(),
                    Formatter.nfPreco.format(precoTroca),
                    Formatter.nfQuantidade.format(qtdTroca),
                    Formatter.nfPreco.format(valorTroca)));

            // The first entry of each value list is the plain unit price or total. ST and then IPI
            // follow in that order, matching the labels in the header's TOTAL cell.
            vlrUnit100perc.add(vlrUnitStr);
            vlrTotal100perc.add(vlrTotalStr);

            // The ST line needs both the order-wide flag and this item's positive ST, so orders
            // without ST never add the line.
            if (exiteICMSST && temST) {
                vlrUnit100perc.add(vlrSTStr);
                vlrTotal100perc.add(vlrSTTotalStr);
            }
            if (exiteIPI && temIPI) {
                vlrUnit100perc.add(vlrIPIStr);
                vlrTotal100perc.add(vlrIPITotalStr);
            }

            // The row height comes from the tallest column's line count, with a floor of 3.
            // adicionarLinhaItem then raises this to at least 4.
            int qtdLinhas   = calcularQtdLinhas(codBarra, descricaoLines, complementos, vlrUnit100perc, vlrTotal100perc);
            String pesoUnitStr  = Formatter.nfPeso.format(pesoBruto);
            // The weight counts sold and exchanged units. For example, gross weight 0.5 with
            // quantity 10 and exchange 2 gives 6.0.
            String pesoEmbStr   = Formatter.nfPesoTotal.format(pesoBruto * (quantidade + qtdTroca));
            pesoTotal          += pesoBruto * (quantidade + qtdTroca);

            // Alterna cor de linha (par=#fff, ímpar=#f7f9fc)
            BaseColor corLinha = (indice % 2) == 0 ? COR_LINHA_PAR : COR_LINHA_IMPAR;
            indice++;

            adicionarLinhaItem(table,
                codBarra, descricaoLines, complementos, vlrUnit100perc, vlrTotal100perc,
                qtdeStr, nomeFoto, qtdLinhas, pesoUnitStr, pesoEmbStr, corLinha);

        } while (c.moveToNext());

        // Freight and the installment surcharge are added to the grand total only after all rows,
        // each controlled by its own parameter. The footer lists them separately only when the
        // accessory-expenses display is enabled.
        if (Utilitarios.getParametros().isCompartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido())
            valorTotal += pedido.getValorFrete();

        if (Utilitarios.getParametros().isCompartilhamentoPedidoSomarAcrescimoParcelaTotalPedido())
            valorTotal += pedido.getTotalAcrescimoFormaPagParaParcelas();

        // ░░ 5. RODAPÉ DE TOTAIS ░░
        adicionarRodapeTotais(table, larguraItens.length,
            totalProdutos, totalValorST, totalIPI,
            Formatter.nfPesoTotal.format(pesoTotal),
            Formatter.nfPreco.format(valorTotal),
            totalTroca,
            pedido.getValorFrete(),
            pedido.getTotalAcrescimoFormaPagParaParcelas());

        // The table is added only after every row and the footer are in place. Closing the
        // document fires onCloseDocument, which fills in the page total.
        document.add(table);
        document.close();
        return path;
    }

    // ════════════════════════════════════════════════════════════════════════
    //  MÉTODO BONIFICAÇÃO
    // ════════════════════════════════════════════════════════════════════════
    public String imprimirBonificacao(String numeroBonificacao) throws Exception {
        inicializarFontes();

        // The items are read through a cursor with the same photo column as orders, but with its
        // own column names for description, quantity and price.
        Bonificacao bonificacao = Bonificacao.getBonificacao(banco, numeroBonificacao);
        Cursor c = BonificacaoItem.getByPedidoComFotos(banco, numeroBonificacao);

        ClienteBase clientes;
        try {
            clientes = new Clientes(banco).getByCodCliente(bonificacao.getCodCliente());
        } catch (Exception e) {
            AlertDialogCreator.AlertErro(activity, R.string.mensagemErrorClienteNaoExisteNoSistema);
            return null;
        }

        // The log call uses the same type code as orders but a distinct action text, so bonus
        // shares can be told apart.
        PedidosLog.registrar(1, bonificacao.getNumeroBonificacao(), "CompartilharBonificacao", banco);

        boolean modoPaisagem = Utilitarios.getParametros().isCompartilhamentoPedidoModoPaisagem();
        Rectangle pageSize = modoPaisagem ? PageSize.A4.rotate() : PageSize.A4;
        Document document = new Document(pageSize);
        document.setMargins(20, 20, 20, 20);

        String path = PathUtils.getPastaArquivosPDF() + numeroBonificacao + ".PDF";
        if (new File(path).exists()) new File(path).delete();

        String logoPath = resolverLogo();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(path));
        writer.setPageEvent(new ContadorPaginas());
        document.open();

        adicionarBarraTopo(document);

        adicionarCabecalhoBonificacao(document, writer, logoPath, bonificacao);
        document.add(new Paragraph("\n", fInfoEmpresa));

        adicionarSecaoCompradorBonificacao(document, bonificacao, clientes);
        document.add(new Paragraph("\n", fInfoEmpresa));

        // Bonuses have no classification, payment term or payment method, so all three columns
        // show the same fixed label.
        adicionarSecaoClassificacao(document, "BONIFICAÇÃO", "BONIFICAÇÃO", "BONIFICAÇÃO");
        document.add(new Paragraph("\n", fInfoEmpresa));

        float[] larguraItens;
        // These are the same ratios as orders, except the portrait total column, which is 15
        // instead of 17 because no ST/IPI lines are printed here.
        if (modoPaisagem)
            larguraItens = new float[]{10, 24, 83, 26, 12, 12, 16};
        else
            larguraItens = new float[]{10, 24, 42, 12, 11, 11, 15};

        PdfPTable table = new PdfPTable(larguraItens);
        table.setWidthPercentage(100);
        table.setHeaderRows(1);

        // Passing false for both flags keeps the TOTAL header to a single label.
        adicionarCabecalhoTabelaItens(table, false, false);

        int indice = 0;
        double totalProdutos = 0;
        double totalGeral    = 0;
        double pesoTotal     = 0;
        c.moveToFirst();

        do {
            String codProd    = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
            String ean13      = c.getString(c.getColumnIndexOrThrow("CODPRODUTO_EAN13"));
            String ncm        = c.getString(c.getColumnIndexOrThrow("CODPRODUTO_NCM"));
            String descricao  = c.getString(c.getColumnIndexOrThrow("DESCRICAO"));
            double quantidade = c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE"));
            double precoVenda = c.getDouble(c.getColumnIndexOrThrow("PRECO"));
            String nomeFoto   = c.getString(c.getColumnIndexOrThrow("ARQUIVO_FOTO"));
            double pesoBruto  = c.getDouble(c.getColumnIndexOrThrow("PESO_BRUTO"));

            if (nomeFoto != null)
                nomeFoto = PathUtils.getPastaArquivosFotoMiniatura() + nomeFoto;

            String qtdeStr = quantidade == 0 ? "" : Formatter.nfQuantidade.format(quantidade);

            double mQtdVolume = Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? 1 : 1;
            double vlrUnit    = precoVenda * mQtdVolume;
            double vlrItem    = vlrUnit    * quantidade;

            // With no taxes or exchanges, the product total and the grand total grow by the same
            // amount.
            totalProdutos += vlrItem;
            totalGeral    += vlrItem;

            List<String> codBarra      = buildListaCodigo(codProd, ean13, ncm);
            List<String> descricaoLines = buildListaDescricao(descricao, modoPaisagem);
            List<String> complementos    = new ArrayList<String>();
            List<String> vlrUnit100perc  = new ArrayList<String>();
            List<String> vlrTotal100perc = new ArrayList<String>();

            // Each bonus item has exactly one unit-price line and one total line, both blank when
            // the quantity is zero.
            vlrUnit100perc.add(qtdeStr.equals("") ? "" : Formatter.nfPreco.format(vlrUnit));
            vlrTotal100perc.add(qtdeStr.equals("") ? "" : Formatter.nfPreco.format(vlrItem));

            int qtdLinhas   = calcularQtdLinhas(codBarra, descricaoLines, complementos, vlrUnit100perc, vlrTotal100perc);
            String pesoUnitStr = Formatter.nfPeso.format(pesoBruto);
            // The weight here uses only the quantity, since bonus items have no exchange quantity.
            String pesoEmbStr  = Formatter.nfPesoTotal.format(pesoBruto * quantidade);
            pesoTotal         += pesoBruto * quantidade;

            BaseColor corLinha = (indice % 2) == 0 ? COR_LINHA_PAR : COR_LINHA_IMPAR;
            indice++;

            adicionarLinhaItem(table,
                codBarra, descricaoLines, complementos, vlrUnit100perc, vlrTotal100perc,
                qtdeStr, nomeFoto, qtdLinhas, pesoUnitStr, pesoEmbStr, corLinha);

        } while (c.moveToNext());

        // Passing zeros skips the exchange, ST and IPI footer lines. The freight and installment
        // lines still appear, showing zero, when accessory expenses display is enabled.
        adicionarRodapeTotais(table, larguraItens.length,
            totalProdutos, 0, 0,
            Formatter.nfPesoTotal.format(pesoTotal),
            Formatter.nfPreco.format(totalGeral),
            0, 0, 0);

        document.add(table);
        document.close();
        return path;
    }

    // ════════════════════════════════════════════════════════════════════════
    //  CABEÇALHO DO DOCUMENTO
    //  Linha: [logo] [dados da empresa] [nº do pedido]
    // ════════════════════════════════════════════════════════════════════════
    private void adicionarCabecalhoPedido(Document document, PdfWriter writer,
                                          String logoPath, Pedidos pedido) throws Exception {
        // The company number is appended only when present. For example, street text plus number
        // "120" becomes "street, 120", while an empty number leaves the street as is.
        String endereco = Utilitarios.getParametros().getEmpresaEndereco();
        String numero = Utilitarios.getParametros().getEmpresaNumero();
        if (numero != null && !numero.isEmpty())
            endereco += ", " + numero;

        adicionarCabecalhoGenerico(document, logoPath,
            Utilitarios.getParametros().getEmpresaNomeRazaoSocial(),
            endereco,
            Utilitarios.getParametros().getEmpresaBairro()
                + " — " + Utilitarios.getParametros().getEmpresaCidadeUfCep(),
            Utilitarios.getParametros().getEmpresaTelefone(),
            pedido.getNumeroPedido(),
            pedido.getDataFormatada() + "  " + pedido.getHoraFormatada().trim()
        );
    }

    /**
     * It uses the same company lines as the order header, but the number shown is prefixed with
     * "BON-", and the bonus date and time are used.
     */
    private void adicionarCabecalhoBonificacao(Document document, PdfWriter writer,
                                               String logoPath, Bonificacao bonificacao) throws Exception {
        String endereco = Utilitarios.getParametros().getEmpresaEndereco();
        String numero = Utilitarios.getParametros().getEmpresaNumero();
        if (numero != null && !numero.isEmpty())
            endereco += ", " + numero;

        adicionarCabecalhoGenerico(document, logoPath,
            Utilitarios.getParametros().getEmpresaNomeRazaoSocial(),
            endereco,
            Utilitarios.getParametros().getEmpresaBairro()
                + " — " + Utilitarios.getParametros().getEmpresaCidadeUfCep(),
            Utilitarios.getParametros().getEmpresaTelefone(),
            "BON-" + bonificacao.getNumeroBonificacao(),
            bonificacao.getDataFormatada() + "  " + bonificacao.getHoraFormatada().trim()
        );
    }

    /**
     * With a logo, the table has three columns in ratio 1:3.5:2. Without one, it has two columns,
     * 3.5:2. Exactly one cell is added per column, so the row fills completely.
     */
    private void adicionarCabecalhoGenerico(Document document, String logoPath,
                                             String nomeEmpresa,
                                             String endereco, String bairroCidadeUf,
                                             String telefone, String numPedido,
                                             String dataHora) throws Exception {
        boolean temLogo = logoPath != null;
        PdfPTable cabecalho = new PdfPTable(
            temLogo ? new float[]{1f, 3.5f, 2f} : new float[]{3.5f, 2f}
        );
        cabecalho.setWidthPercentage(100);
        cabecalho.setSpacingBefore(0f);
        cabecalho.setSpacingAfter(0f);

        if (temLogo) {
            PdfPCell logoCell;
            // If the logo file can't be loaded, a blank cell is used instead, so the three-column
            // layout still gets its first cell.
            try { logoCell = createImageCell(logoPath, true); }
            catch (Exception e) { logoCell = new PdfPCell(new Paragraph(" ")); }
            logoCell.setBorder(Rectangle.NO_BORDER);
            logoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            logoCell.setPadding(2f);
            cabecalho.addCell(logoCell);
        }

        // Informações da empresa
        Paragraph pEmpresa = new Paragraph();
        pEmpresa.add(new Chunk(nomeEmpresa + "\n", fInfoEmpresaBold));
        pEmpresa.add(new Chunk(endereco    + "\n", fInfoEmpresa));
        pEmpresa.add(new Chunk(bairroCidadeUf + "\n", fInfoEmpresa));
        pEmpresa.add(new Chunk(telefone,        fInfoEmpresa));

        PdfPCell empresaCell = new PdfPCell(pEmpresa);
        empresaCell.setBorder(Rectangle.NO_BORDER);
        empresaCell.setPadding(4f);
        empresaCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cabecalho.addCell(empresaCell);

        // Número do pedido (à direita)
        Paragraph pNum = new Paragraph();
        // The same label is printed for orders and bonuses. Only the value below it differs.
        pNum.add(new Chunk("Nº DO PEDIDO\n", fLabelTopo));
        Font fNum = new Font(Font.FontFamily.COURIER, 14, Font.BOLD, COR_PRIMARIA);
        pNum.add(new Chunk(numPedido + "\n", fNum));
        pNum.add(new Chunk(dataHora, fInfoEmpresa));

        PdfPCell numCell = new PdfPCell(pNum);
        numCell.setBorder(Rectangle.NO_BORDER);
        numCell.setPadding(4f);
        numCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        numCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cabecalho.addCell(numCell);

        document.add(cabecalho);
    }

    // ════════════════════════════════════════════════════════════════════════
    //  SEÇÃO COMPRADOR + REPRESENTANTE
    //  Grade de 3 colunas com títulos em COR_PRIMARIA.
    // ════════════════════════════════════════════════════════════════════════
    private void adicionarSecaoCompradorPedido(Document document, Pedidos pedido,
                                               ClienteBase clientes) throws DocumentException {
        // The grid has three title cells, then three body cells, then a full-width 1-point
        // separator. Every group fills exactly three columns, so rows never spill over.
        PdfPTable tabela = new PdfPTable(new float[]{3f, 2f, 2f});
        tabela.setWidthPercentage(100);

        // ── Linha de títulos ──────────────────────────────────────────────
        BaseColor corTitulo = COR_PRIMARIA;
        tabela.addCell(celulaSecaoTitulo("COMPRADOR",       false, corTitulo));
        tabela.addCell(celulaSecaoTitulo("REPRESENTANTE",   true,  corTitulo));
        tabela.addCell(celulaSecaoTitulo("OBSERVAÇÕES",     true,  corTitulo));

        // ── Conteúdo ──────────
        // Comprador
        Paragraph pComp = new Paragraph();
        pComp.add(new Chunk("(" + pedido.getCodCliente() + ") " + pedido.getRazaoSocialCliente() + "\n", fSecaoCorpoBold));
        pComp.add(new Chunk(clientes.getEndereco()  + "\n", fSecaoCorpo));
        pComp.add(new Chunk(clientes.getCidadeUfCep() + "\n", fSecaoCorpo));
        // The phone is followed by two spaces, and the fax (if any) ends that line. A newline is
        // added even without a fax. For example, a phone with no fax, email or document gives just
        // the phone and a newline.
        String contato = (clientes.getTelefone() != null ? clientes.getTelefone() + "  " : "")
                       + (clientes.getFax()       != null ? clientes.getFax()        + "\n" : "\n")
                       + (clientes.getEmail()      != null ? clientes.getEmail()       + "\n" : "")
                       + (clientes.getCnpjCpfFormatado() != null ? clientes.getCnpjCpfFormatado() + "\n" : "");
        pComp.add(new Chunk(contato, fSecaoCorpo));
        tabela.addCell(celulaSecaoCorpo(pComp, false));

        // Representante
        Paragraph pRca = new Paragraph();
        // The representative comes from the instance field, not from the order, so every document
        // shows the representative loaded at construction.
        pRca.add(new Chunk("(" + rca.getCodRca() + ") " + rca.getNome() + "\n", fSecaoCorpoBold));
        pRca.add(new Chunk((rca.getTelefone() != null ? rca.getTelefone() : "") + "\n", fSecaoCorpo));
        pRca.add(new Chunk((rca.getEmail()    != null ? rca.getEmail()    : "") + "\n", fSecaoCorpo));
        tabela.addCell(celulaSecaoCorpo(pRca, true));

        // Observações
        Paragraph pObs = new Paragraph();
        pObs.add(new Chunk(pedido.getObservacoes1() != null ? pedido.getObservacoes1() : "", fSecaoCorpo));
        PdfPCell obsCell = celulaSecaoCorpo(pObs, true);
        obsCell.setNoWrap(false);
        tabela.addCell(obsCell);

        // ── Separador fino ao final da seção ─────────────────────
        adicionarSeparadorFino(tabela, 3);

        document.add(tabela);
    }

    /**
     * It has the same three-column grid as the order version. The buyer column prints the address,
     * city line and phone, but no fax, email or document number.
     */
    private void adicionarSecaoCompradorBonificacao(Document document,
                                                    Bonificacao bonificacao,
                                                    ClienteBase clientes) throws DocumentException {
        PdfPTable tabela = new PdfPTable(new float[]{3f, 2f, 2f});
        tabela.setWidthPercentage(100);

        BaseColor corTitulo = COR_PRIMARIA;
        tabela.addCell(celulaSecaoTitulo("COMPRADOR",     false, corTitulo));
        tabela.addCell(celulaSecaoTitulo("REPRESENTANTE", true,  corTitulo));
        tabela.addCell(celulaSecaoTitulo("OBSERVAÇÕES",   true,  corTitulo));

        Paragraph pComp = new Paragraph();
        pComp.add(new Chunk("(" + bonificacao.getCodCliente() + ") " + bonificacao.getRazaoSocial() + "\n", fSecaoCorpoBold));
        pComp.add(new Chunk(clientes.getEndereco()  + "\n", fSecaoCorpo));
        pComp.add(new Chunk(clientes.getCidadeUfCep() + "\n", fSecaoCorpo));
        pComp.add(new Chunk(clientes.getTelefone() + "\n", fSecaoCorpo));
        tabela.addCell(celulaSecaoCorpo(pComp, false));

        Paragraph pRca = new Paragraph();
        pRca.add(new Chunk("(" + rca.getCodRca() + ") " + rca.getNome() + "\n", fSecaoCorpoBold));
        pRca.add(new Chunk((rca.getTelefone() != null ? rca.getTelefone() : "") + "\n", fSecaoCorpo));
        pRca.add(new Chunk((rca.getEmail()    != null ? rca.getEmail()    : "") + "\n", fSecaoCorpo));
        tabela.addCell(celulaSecaoCorpo(pRca, true));

        Paragraph pObs = new Paragraph();
        pObs.add(new Chunk(bonificacao.getObservacoes() != null ? bonificacao.getObservacoes() : "", fSecaoCorpo));
        PdfPCell obsCell = celulaSecaoCorpo(pObs, true);
        obsCell.setNoWrap(false);
        tabela.addCell(obsCell);

        adicionarSeparadorFino(tabela, 3);

        document.add(tabela);
    }

    // ════════════════════════════════════════════════════════════════════════
    //  SEÇÃO CLASSIFICAÇÃO / PAGAMENTO
    //  Títulos em COR_PRIMARIA_HOVER, conteúdo sem fundo.
    // ════════════════════════════════════════════════════════════════════════
    private void adicionarSecaoClassificacao(Document document, String classificacao,
                                             String prazoPag, String formaPag) throws DocumentException {
        // The classification section is shaped like the buyer section, with three titles, three
        // bodies and a separator, using lighter title backgrounds.
        PdfPTable tabela = new PdfPTable(new float[]{3f, 2f, 2f});
        tabela.setWidthPercentage(100);

        BaseColor corTitulo = COR_PRIMARIA_HOVER;
        tabela.addCell(celulaSecaoTitulo("CLASSIFICAÇÃO DO PEDIDO", false, corTitulo));
        tabela.addCell(celulaSecaoTitulo("PRAZO PAGAMENTO",         true,  corTitulo));
        tabela.addCell(celulaSecaoTitulo("FORMA PAGAMENTO",         true,  corTitulo));

        tabela.addCell(celulaSecaoCorpo(new Paragraph(classificacao, fSecaoCorpo), false));
        tabela.addCell(celulaSecaoCorpo(new Paragraph(prazoPag,      fSecaoCorpo), true));
        tabela.addCell(celulaSecaoCorpo(new Paragraph(formaPag,      fSecaoCorpo), true));

        adicionarSeparadorFino(tabela, 3);
        document.add(tabela);
    }

    // ── Separador fino de 1pt (cor-borda-sutil) ocupando todas as colunas ─────────────
    private void adicionarSeparadorFino(PdfPTable table, int colspan) {
        // The one-space paragraph gives the cell content, and its 1-point fixed height turns the
        // grey background into a thin rule.
        PdfPCell sep = new PdfPCell(new Paragraph(" "));
        sep.setColspan(colspan);
        sep.setFixedHeight(1f);
        sep.setBackgroundColor(COR_BORDA_SUTIL);
        sep.setBorder(Rectangle.NO_BORDER);
        table.addCell(sep);
    }

    // ════════════════════════════════════════════════════════════════════════
    //  CABEÇALHO TABELA DE ITENS — bg COR_PRIMARIA, texto branco
    // ════════════════════════════════════════════════════════════════════════
    private void adicionarCabecalhoTabelaItens(PdfPTable table, boolean exiteICMSST,
                                               boolean exiteIPI) {
        // Coluna da foto — sem título
        PdfPCell hdr0 = new PdfPCell(new Paragraph(" ", fItemHead));
        // Exactly seven header cells are added, one per item column, matching the seven cells
        // adicionarLinhaItem adds for each row.
        hdr0.setBackgroundColor(COR_PRIMARIA);
        hdr0.setBorder(Rectangle.NO_BORDER);
        hdr0.setPadding(6f);
        table.addCell(hdr0);

        // Cód — empilha ITEM / EAN13 / NCM
        Paragraph pCod = new Paragraph();
        // The three stacked labels line up with the three lines buildListaCodigo produces: code,
        // EAN13 and NCM.
        pCod.add(new Chunk("ITEM\n",  fItemHead));
        pCod.add(new Chunk("EAN13\n", new Font(Font.FontFamily.COURIER, 6.5f, Font.NORMAL, new BaseColor(0xb4,0xb4,0xb4))));
        pCod.add(new Chunk("NCM",     new Font(Font.FontFamily.COURIER, 6.5f, Font.NORMAL, new BaseColor(0xb4,0xb4,0xb4))));
        PdfPCell cellCod = celulaItemHead(pCod, Element.ALIGN_LEFT);
        cellCod.setPaddingRight(0f);
        table.addCell(cellCod);

        // Descrição — alinhada à esquerda
        PdfPCell cellDesc = celulaItemHead(new Paragraph("DESCRIÇÃO", fItemHead), Element.ALIGN_LEFT);
        cellDesc.setPaddingLeft(0f);
        table.addCell(cellDesc);

        // Preço unitário
        Paragraph pPreco = new Paragraph();
        pPreco.add(new Chunk("PREÇO\n", fItemHead));
        pPreco.add(new Chunk("UNIT.",   fItemHead));
        table.addCell(celulaItemHead(pPreco, Element.ALIGN_RIGHT));

        // Peso unitário
        Paragraph pPeso = new Paragraph();
        pPeso.add(new Chunk("PESO\n", fItemHead));
        pPeso.add(new Chunk("UNIT.",  fItemHead));
        table.addCell(celulaItemHead(pPeso, Element.ALIGN_RIGHT));

        // Qtd
        table.addCell(celulaItemHead(new Paragraph("QTD", fItemHead), Element.ALIGN_RIGHT));

        // Total (valor / ST / IPI)
        Paragraph pTotal = new Paragraph();
        // The ST and IPI labels appear in the same order in which each item appends its ST and IPI
        // value lines.
        pTotal.add(new Chunk("TOTAL\n", fItemHead));
        if (exiteICMSST) pTotal.add(new Chunk("ST\n", fItemHead));
        if (exiteIPI)    pTotal.add(new Chunk("IPI\n", fItemHead));
        table.addCell(celulaItemHead(pTotal, Element.ALIGN_RIGHT));
    }

    // ════════════════════════════════════════════════════════════════════════
    //  LINHA DE ITEM DA TABELA
    //  Todas as células da linha recebem a mesma altura fixa; os textos são
    //  completados com linhas em branco até a quantidade de linhas da linha.
    // ════════════════════════════════════════════════════════════════════════
    private void adicionarLinhaItem(PdfPTable table,
                                    List<String> codBarra, List<String> descricaoLines,
                                    List<String> complementos, List<String> vlrUnit,
                                    List<String> vlrTotal, String qtde,
                                    String nomeFoto,       int qtdLinhasPdf,
                                    String pesoUnit,       String pesoEmb,
                                    BaseColor corLinha) {

        // ── Foto ─────────────────────────────────────────────────────────
        PdfPCell imgCell;
        // Uses the item thumbnail when a name is set, otherwise the placeholder drawable. If
        // either image fails to load, a blank cell keeps the column filled.
        try {
            imgCell = (nomeFoto != null && !nomeFoto.isEmpty())
                ? createImageCell(nomeFoto, true)
                : createImageCell(R.drawable.sem_imagem, true);
        } catch (Exception e) {
            imgCell = new PdfPCell(new Paragraph(" ", fItemCorpo));
        }
        imgCell.setBackgroundColor(corLinha);
        imgCell.setBorder(Rectangle.BOTTOM);
        imgCell.setBorderWidthBottom(0.5f);
        imgCell.setBorderColorBottom(COR_BORDA_LINHA);
        // Altura mínima: 4 linhas × 12pt
        imgCell.setFixedHeight((float) (Math.max(qtdLinhasPdf, 4) * 12));
        imgCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        imgCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        imgCell.setPadding(3f);
        table.addCell(imgCell);

        // ── Coluna código (código em negrito, EAN13 e NCM abaixo) ──────────────────
        Paragraph pCod = new Paragraph();
        // The first code line, the product code, is bold, and the EAN13 and NCM lines use the
        // small grey font.
        for (int i = 0; i < codBarra.size(); i++) {
            Font f = (i == 0) ? fItemCorpoBold : fItemSub;
            pCod.add(new Chunk(codBarra.get(i) + "\n", f));
        }
        // The code column is padded to qtdLinhasPdf lines, while its cell height uses at least
        // four lines.
        padLinhas(pCod, codBarra.size(), qtdLinhasPdf, fItemCorpo);
        PdfPCell cCod = celulaItem(pCod, Element.ALIGN_LEFT, Math.max(qtdLinhasPdf,4), 12, corLinha);
        cCod.setPaddingRight(0f);
        table.addCell(cCod);

        // ── Coluna descrição ─────────────────────────────────────────────
        Paragraph pDesc = new Paragraph();
        // Primeira linha em negrito
        for (int i = 0; i < descricaoLines.size(); i++) {
            Font f = (i == 0) ? fItemCorpoBold : fItemCorpo;
            pDesc.add(new Chunk(descricaoLines.get(i) + "\n", f));
        }
        // Linhas de complemento (embalagem / troca) em fonte menor
        for (String relat : complementos) {
            pDesc.add(new Chunk(relat + "\n", fItemSub));
        }
        // Description lines and complements count together toward the padding. For example, two
        // description lines and one complement with a target of 4 add one blank line.
        padLinhas(pDesc, descricaoLines.size() + complementos.size(),
            Math.max(qtdLinhasPdf, 4), fItemCorpo);
        PdfPCell cDesc = celulaItem(pDesc, Element.ALIGN_LEFT, Math.max(qtdLinhasPdf, 4), 12, corLinha);
        cDesc.setPaddingLeft(0f);
        table.addCell(cDesc);

        // ── Preço unitário ───────────────────────────────────────────────
        Paragraph pVlr = new Paragraph();
        // Each unit-value line is stacked in the same order as the totals, so the unit price and
        // total lines sit level with each other.
        for (String s : vlrUnit)  pVlr.add(new Chunk(s + "\n", fItemCorpo));
        padLinhas(pVlr, vlrUnit.size(), Math.max(qtdLinhasPdf, 4), fItemCorpo);
        table.addCell(celulaItem(pVlr, Element.ALIGN_RIGHT, Math.max(qtdLinhasPdf, 4), 12, corLinha));

        // ── Peso unitário ────────────────────────────────────────────────
        Paragraph pPeso = new Paragraph();
        pPeso.add(new Chunk(pesoUnit + "\n", fItemCorpo));
        padLinhas(pPeso, 1, Math.max(qtdLinhasPdf, 4), fItemCorpo);
        table.addCell(celulaItem(pPeso, Element.ALIGN_RIGHT, Math.max(qtdLinhasPdf, 4), 12, corLinha));

        // ── Quantidade (negrito) ──────────────────────────────────────────
        Paragraph pQtd = new Paragraph();
        pQtd.add(new Chunk(qtde + "\n", fItemCorpoBold));
        padLinhas(pQtd, 1, Math.max(qtdLinhasPdf, 4), fItemCorpo);
        table.addCell(celulaItem(pQtd, Element.ALIGN_RIGHT, Math.max(qtdLinhasPdf, 4), 12, corLinha));

        // ── Total: primeiro valor em negrito, ST/IPI em fonte normal ───────────────────────────────────────
        Paragraph pTotal = new Paragraph();
        // The first total line is bold. Any ST and IPI lines below it use the normal font, and
        // their prefixes show how each was applied.
        for (int i = 0; i < vlrTotal.size(); i++) {
            Font f = (i == 0) ? fItemCorpoBold : fItemCorpo;
            pTotal.add(new Chunk(vlrTotal.get(i) + "\n", f));
        }
        padLinhas(pTotal, vlrTotal.size(), Math.max(qtdLinhasPdf, 4), fItemCorpo);
        table.addCell(celulaItem(pTotal, Element.ALIGN_RIGHT, Math.max(qtdLinhasPdf, 4), 12, corLinha));
    }

    // ════════════════════════════════════════════════════════════════════════
    //  RODAPÉ DE TOTAIS
    //  Linhas de totais (bg COR_TOTAIS_FUNDO) → total final (bg COR_PRIMARIA, branco)
    // ════════════════════════════════════════════════════════════════════════
    private void adicionarRodapeTotais(PdfPTable table, int colunas,
                                       double totalProdutos, double totalST,
                                       double totalIPI, String pesoTotal,
                                       String total, double totalTroca,
                                       double valorFrete, double totalParcelado) {
        // Divisor antes do rodapé
        PdfPCell sep = new PdfPCell(new Paragraph(" "));
        // The 3-point dark band spans every column and separates the last item row from the
        // totals.
        sep.setColspan(colunas);
        sep.setFixedHeight(3f);
        BaseColor corDiv = COR_PRIMARIA;
        sep.setBackgroundColor(corDiv);
        sep.setBorder(Rectangle.NO_BORDER);
        table.addCell(sep);

        // Formata totais
        String vProds  = Formatter.NfSTTotal.format(totalProdutos);
        // ST is shown as an absolute value, because types 3 and 5 subtract it and can leave the
        // total negative. The footer line still appears for any nonzero total.
        String vST     = Formatter.NfSTTotal.format(Math.abs(totalST));
        String vIPI    = Formatter.NfSTTotal.format(totalIPI);
        String vTroca  = Formatter.NfSTTotal.format(totalTroca);
        String vFrete  = Formatter.NfSTTotal.format(valorFrete);
        String vParcel = Formatter.NfSTTotal.format(totalParcelado);

        // The exchange total line appears only for a nonzero total, labelled with the configured
        // exchange legend in upper case.
        if (totalTroca != 0) {
            adicionarLinhaTotalAux(table, colunas,
                "TOTAL " + Utilitarios.getParametros().getLegendaTroca().toUpperCase(), vTroca);
        }
        adicionarLinhaTotalAux(table, colunas, "PESO TOTAL",     pesoTotal);
        adicionarLinhaTotalAux(table, colunas, "TOTAL DOS PRODUTOS", vProds);

        if (totalST != 0)
            adicionarLinhaTotalAux(table, colunas, "TOTAL ST", vST);
        // IPI is shown only when it is nonzero and IPI calculation is enabled.
        if (totalIPI != 0 && Utilitarios.getParametros().isCalcularIpi())
            adicionarLinhaTotalAux(table, colunas, "TOTAL IPI", vIPI);
        // Both lines appear together whenever the parameter is set, even when the values are zero.
        if (Utilitarios.getParametros().isCompartilhamentoPedidoExibirDespesasAcessorias()) {
            adicionarLinhaTotalAux(table, colunas, "VALOR DO FRETE", vFrete);
            adicionarLinhaTotalAux(table, colunas,
                Utilitarios.getParametros().getLegendaTotalFormaPagamentoParaParcelas().toUpperCase(),
                vParcel);
        }

        // ── Linha TOTAL FINAL — fundo COR_PRIMARIA, texto branco ─────────────
        Paragraph pTotal = new Paragraph();
        // The total string arrives already formatted. The fixed run of spaces separates the label
        // from the amount inside the right-aligned cell.
        pTotal.add(new Chunk("TOTAL DO PEDIDO          R$ " + total + "\n", fTotalFinalValor));

        PdfPCell cellTotal = new PdfPCell(pTotal);
        cellTotal.setColspan(colunas);
        cellTotal.setBackgroundColor(COR_PRIMARIA);
        cellTotal.setBorder(Rectangle.NO_BORDER);
        cellTotal.setPaddingTop(7f);
        cellTotal.setPaddingBottom(7f);
        cellTotal.setPaddingRight(10f);
        cellTotal.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(cellTotal);
    }

    // Auxiliar para cada linha de total acima do total final
    private void adicionarLinhaTotalAux(PdfPTable table, int colunas,
                                         String label, String valor) {
        // Each footer line spans all columns and is right-aligned, with the label and value in one
        // paragraph separated by three spaces.
        Paragraph p = new Paragraph();
        p.add(new Chunk(label + "   ", fTotalLabel));
        p.add(new Chunk(valor, fTotalValor));

        PdfPCell cell = new PdfPCell(p);
        cell.setColspan(colunas);
        cell.setBackgroundColor(COR_TOTAIS_FUNDO);
        cell.setBorder(Rectangle.BOTTOM);
        cell.setBorderWidthBottom(0.5f);
        cell.setBorderColorBottom(COR_BORDA_LINHA);
        cell.setPaddingTop(3f);
        cell.setPaddingBottom(3f);
        cell.setPaddingRight(10f);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(cell);
    }

    // ════════════════════════════════════════════════════════════════════════
    //  UTILITÁRIOS INTERNOS
    // ════════════════════════════════════════════════════════════════════════

    // Completa o parágrafo com linhas em branco até atingir qtdLinhas
    private void padLinhas(Paragraph paragrafo, int linhasAtuais, int qtdLinhas, Font fonte) {
        // The parameter doubles as the loop counter. When linhasAtuais already meets or exceeds
        // qtdLinhas, nothing is added.
        for (; linhasAtuais < qtdLinhas; linhasAtuais++) {
            paragrafo.add(new Chunk(" \n", fonte));
        }
    }

    private int calcularQtdLinhas(List<String> codeBar, List<String> descricao,
                                   List<String> complementos, List<String> vlrUnit,
                                   List<String> vlrTotal) {
        // Takes the largest of the code lines, description plus complement lines, unit lines and
        // total lines, with a floor of 3. For example, 3 description lines and 2 complements give
        // 5.
        return Math.max(
            Math.max(
                Math.max(
                    Math.max(codeBar.size(), descricao.size() + complementos.size()),
                    vlrUnit.size()
                ),
                vlrTotal.size()
            ),
            3  // mínimo de 3 linhas
        );
    }

    /**
     * Always returns three entries, with null parts replaced by empty strings, so the code column
     * always has at least three lines.
     */
    private List<String> buildListaCodigo(String cod, String ean, String ncm) {
        List<String> l = new ArrayList<String>();
        l.add(cod == null ? "" : cod);
        l.add(ean == null ? "" : ean);
        l.add(ncm == null ? "" : ncm);
        return l;
    }

    private List<String> buildListaDescricao(String desc, boolean modoPaisagem) {
        List<String> l = new ArrayList<String>();
        if (modoPaisagem || desc == null) {
            l.add(desc == null ? "" : desc);
            return l;
        }
        // The portrait split uses fixed 27-character slices. A 60-character description gives
        // three lines: characters 0–27, 27–54 and 54–60. Anything beyond 54 stays in the third
        // line. Each slice is trimmed.
        int TAM = desc.length();
        l.add(desc.substring(0, Math.min(27, TAM)).trim());
        if (TAM > 27)  l.add(desc.substring(27, Math.min(54, TAM)).trim());
        if (TAM > 54)  l.add(desc.substring(54).trim());
        return l;
    }

    // Remove da pasta de logos os arquivos que não são imagens e devolve o primeiro restante
    private String resolverLogo() {
        // The folder may not exist or may not be listable, in which case listFiles returns null
        // and no logo is used.
        File[] arquivos = new File(PathUtils.getPastaArquivosLOGO()).listFiles();
        if (arquivos == null) return null;

        for (File file : arquivos) {
            String path = PathUtils.getPastaArquivosLOGO() + file.getName();
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opt);
                // With inJustDecodeBounds set, only the dimensions are read. An outWidth of -1
                // means the file could not be decoded as an image, so it is deleted.
                if (opt.outWidth == -1)
                    new File(path).delete();
            } catch (Exception e) {
                new File(path).delete();
            }
        }

        // The folder is listed again after the deletions. The first remaining file is used, and
        // listFiles guarantees no particular order.
        File[] restantes = new File(PathUtils.getPastaArquivosLOGO()).listFiles();
        return restantes != null && restantes.length > 0
            ? PathUtils.getPastaArquivosLOGO() + restantes[0].getName()
            : null;
    }

    // ── Contador de páginas ──────────────────────────────────────────────────
    private class ContadorPaginas extends PdfPageEventHelper {
        /**
         * This template is a placeholder, drawn on every page, that holds the total page count. It
         * is written only once, when the document closes, and then appears on all pages.
         */
        PdfTemplate tplTotalPaginas;
        BaseFont    fonteSmall;

        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {
            // A 30×10-point template is created when the document opens, because the final page
            // count is unknown until close.
            tplTotalPaginas = writer.getDirectContent().createTemplate(30, 10);
            try {
                fonteSmall = BaseFont.createFont(BaseFont.COURIER, BaseFont.CP1252, false);
            } catch (Exception ignored) {}
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // If the font could not be created, no page footer is drawn at all.
            if (fonteSmall == null) return;
            try {
                PdfContentByte cb = writer.getDirectContent();
                String texto = "Pág. " + writer.getPageNumber() + "/";
                float textoLargura = fonteSmall.getWidthPoint(texto, 7);
                float direita = document.right();
                float y = document.bottom() - 12;

                cb.saveState();
                cb.beginText();
                cb.setFontAndSize(fonteSmall, 7);
                cb.setColorFill(COR_TEXTO_TERCIARIO);
                // The "Pág. n/" text ends 28 points left of the right margin, and the template
                // starts exactly there, so the total follows the slash. The baseline is 12 points
                // below the bottom margin.
                cb.setTextMatrix(direita - textoLargura - 28, y);
                cb.showText(texto);
                cb.endText();
                cb.addTemplate(tplTotalPaginas, direita - 28, y);
                cb.restoreState();
            } catch (Exception ignored) {}
        }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
            if (fonteSmall == null) return;
            tplTotalPaginas.beginText();
            tplTotalPaginas.setFontAndSize(fonteSmall, 7);
            tplTotalPaginas.setColorFill(COR_TEXTO_TERCIARIO);
            // At close, the writer's page number is one past the last written page, so subtracting
            // one gives the number of pages.
            tplTotalPaginas.showText(String.valueOf(writer.getPageNumber() - 1));
            tplTotalPaginas.endText();
        }
    }
}
