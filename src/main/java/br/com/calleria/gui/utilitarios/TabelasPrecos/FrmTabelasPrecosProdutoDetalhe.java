/*
 * Shows the price details of one product from a price table. The product, table, payment term,
 * branch and group codes arrive as intent extras. onCreate reads the product's single row into
 * cProdutos and collects the charges of the chosen term and of the three default terms. init then
 * turns that row into availability flags for the commercial policies, numbered 0 to 6. It links
 * one handler per screen area into a chain and starts it from the card-image handler. The flags
 * and cursors are captured when each handler is built, so they must be set before the chain is
 * created.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.calleria.R;
import br.com.calleria.bo.PcomDescProMixProd;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.ProdutosObservacoes;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.CardImagemHandler;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.CompartilharImagemHandler;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.DestaqueHandler;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.ImagemHandler;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.ImagemVisualizacaoHandler;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.InfoHandler;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.ListaDivulgacaoHandler;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.Pcom0TabelaPrecoPcomsHandler;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.Pcom1TabelaPrecoPcomsHandler;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.Pcom2TabelaPrecoPcomsHandler;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.Pcom3TabelaPrecoPcomsHandler;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.Pcom4TabelaPrecoPrecoHandler;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.Pcom5TabelaPrecoPrecoHandler;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.Pcom6TabelaPrecoPrecoHandler;
import br.com.calleria.gui.utilitarios.TabelasPrecos.chain.TabelaPrecoHandler;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.view.TextGroupView;

import java.util.Locale;

public class FrmTabelasPrecosProdutoDetalhe extends FrmJanelaCustomizada implements View.OnClickListener {

    //Objetos
    private BancoDeDados banco;

    //Variaveis
    private Cursor cProdutos, cProdutosObservacoes;

    /**
     * Filled from the intent extras CODPRODUTO, CODTABELAPRECO, CODPRAZOPAG and CODGRUPOPRODUTO.
     * Each is null if its extra is absent.
     */
    private String codProduto, codtabelaPreco, codPrazoPag, codGrupoProduto;
    private String codFilial;


    /**
     * Per-product flags derived in initVariaveis from the row's columns. pcom0 to pcom6 say
     * whether each commercial policy applies, after the preferred-policy rule has been applied.
     */
    boolean positivadoMes;
    boolean estoqueAbaixo;
    boolean destaque;
    boolean produtoComFoto;
    boolean pcom0;
    boolean pcom1;
    boolean pcom2;
    boolean pcom3;
    boolean pcom4;
    boolean pcom5;
    boolean pcom6;

    boolean indisponivel;

    boolean observacoes;

    /**
     * colunaPreco keeps its initial 0 in the shown code, and that value is what the policy
     * handlers receive.
     */
    String precoCompartilhar;
    int colunaPreco = 0;

    /**
     * prazosPagBase is the payment term chosen through CODPRAZOPAG. prazosPagBase1 to 3 are the
     * default terms for price tables 1 to 3, taken from the parameters.
     */
    PrazoPagBase prazosPagBase;
    PrazoPagBase prazosPagBase1;
    PrazoPagBase prazosPagBase2;
    PrazoPagBase prazosPagBase3;

    /**
     * Charge percentages of the three default terms. Each is 0 when its term code matches no
     * record.
     */
    private double percentualEncargos1, percentualEncargos2, percentualEncargos3;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_tabelas_precos_produto_detalhes);
        setTituloJanela("Visualizar Preços de Produto", R.drawable.ic_tabela_precos_icone);
        try {
            // If the intent carries no extras, bundle is null and the resulting exception is shown
            // in the error dialog below.
            Bundle bundle = getIntent().getExtras();
            codProduto = bundle.getString("CODPRODUTO");
            codtabelaPreco = bundle.getString("CODTABELAPRECO");
            codPrazoPag = bundle.getString("CODPRAZOPAG");
            codFilial = bundle.getString("CODFILIAL");
            codGrupoProduto = bundle.getString("CODGRUPOPRODUTO");

            banco = BancoDeDados.getInstance(this);
            prazosPagBase1 = PrazosPag.getByCodigo(banco, Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco1());
            prazosPagBase2 = PrazosPag.getByCodigo(banco, Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco2());
            prazosPagBase3 = PrazosPag.getByCodigo(banco, Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco3());
            // A default term that is not found contributes 0% charges instead of failing the
            // screen.
            percentualEncargos1 = prazosPagBase1 != null ? prazosPagBase1.getEncargos() : 0;
            percentualEncargos2 = prazosPagBase2 != null ? prazosPagBase2.getEncargos() : 0;
            percentualEncargos3 = prazosPagBase3 != null ? prazosPagBase3.getEncargos() : 0;


            Produtos produtos = new Produtos(banco);
            prazosPagBase = PrazosPag.getByCodigo(banco, codPrazoPag);
            new TabelasPrecos(banco);
            double percentualRetorno = Utilitarios.getParametros().getPercentualDefaultRetorno();
            // Passing codProduto narrows the price-table query to this one product. The chosen
            // term's charges and price column, the three default charges and the default return
            // percentage all go into the query so that the row comes back with its prices already
            // computed.
            cProdutos = produtos.getFrmTabelaPreco(
                    codtabelaPreco,
                    codGrupoProduto,
                    prazosPagBase.getEncargos(),
                    percentualEncargos1, percentualEncargos2, percentualEncargos3,
                    percentualRetorno,
                    prazosPagBase.getColunaPreco(),
                    codFilial, null, codProduto, null);
            // An empty result is turned into an exception so the user sees "Produto não
            // encontrado!" and the screen closes when they press OK.
            if (cProdutos.getCount() == 0) {
                throw new Exception("Produto não encontrado!");
            }
            // Positions the cursor on its only row. All later getX calls on cProdutos read this
            // row.
            cProdutos.moveToFirst();

        } catch (Exception error) {
            // The dialog's OK button finishes the activity, so a load error never leaves a
            // half-filled screen open.
            new AlertDialog.Builder(this).setTitle("Ocorreu um erro").setMessage(error.getMessage()).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FrmTabelasPrecosProdutoDetalhe.this.finish();
                }
            }).create().show();
        }
        // Runs after the try/catch whether or not loading succeeded.
        init();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Builds and starts the handler chain and reports any failure in a dialog that closes the
     * screen.
     */
    private void init() {
        String mensagemErro = "";
        try {
            // Locale.setDefault changes the default locale for the whole process. Formatting that
            // relies on the default locale, here and in the handlers, then follows Brazilian
            // Portuguese conventions.
            Locale.setDefault(new Locale("pt", "BR"));
            // Must run before any handler is built, because the handlers receive the flags by
            // value when they are constructed.
            initVariaveis();
            TabelaPrecoHandler cardImagemHandler = getCardImagemHandler();
            // Each conectaCom call is made on the result of the previous one, so the handlers are
            // linked in the order written. verificar is then called only on the head, the
            // card-image handler.
            cardImagemHandler.conectaCom(getImagemHandler())
                    .conectaCom(getDestaqueHandler())
                    .conectaCom(getImagemVisualizacaoHandler())
                    .conectaCom(getCompartilharBtnHandler())
                    .conectaCom(getListaDivulgacaoBtnHandler())
                    .conectaCom(getInfoHandler())
                    .conectaCom(getPcom0Handler())
                    .conectaCom(getPcom1Handler())
                    .conectaCom(getPcom2Handler())
                    .conectaCom(getPcom3Handler())
                    .conectaCom(getPcom4Handler())
                    .conectaCom(getPcom5Handler())
                    .conectaCom(getPcom6Handler());
            cardImagemHandler.verificar();
        } catch (IllegalStateException e) {
            mensagemErro = "Erro ao recuperar os dados!";
        } catch (Exception e) {
            mensagemErro = e.getClass() + "\n" + e.getMessage();
        } finally {
            // mensagemErro stays empty on success, so the dialog appears only when one of the
            // catch blocks set it.
            if (!mensagemErro.isEmpty()) {
                new AlertDialog.Builder(this)
                        .setTitle("Ocorreu um erro")
                        .setMessage(mensagemErro)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FrmTabelasPrecosProdutoDetalhe.this.finish();
                            }
                        }).create().show();
            }
        }
    }

    /**
     * Reads the availability flags from the current row of cProdutos. Policies 0 and 1 count as
     * available when their price is above zero. Policies 2 to 6 count as available when their
     * quantity column is above zero.
     */
    private void initVariaveis() {
        pcom0 = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_PCOM_0")) > 0;
        pcom1 = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_PCOM_1")) > 0;
        pcom2 = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_DESC_PRO_MIX")) > 0;
        pcom3 = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_DESC_PRO")) > 0;
        pcom4 = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PROMO_CLI")) > 0;
        pcom5 = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_COMBO")) > 0;
        pcom6 = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_BONIFICACAO")) > 0;
        // With a preferred policy configured (not -1), a matching branch runs only if that policy
        // is available, and it switches the other policies' flags off. Example: preferred = 1 and
        // PRECO_PCOM_1 = 12.50 leaves only pcom1 true. If the preferred policy is not available,
        // as with preferred = 3 and QTD_DESC_PRO = 0, no branch matches and every flag keeps its
        // value.
        if (Utilitarios.getParametros().getPoliticaComercialPreferencial() != -1) {
            if (Utilitarios.getParametros().getPoliticaComercialPreferencial() == 0 && pcom0) {
                pcom1 = false;
                pcom2 = false;
                pcom3 = false;
                pcom4 = false;
                pcom5 = false;
                pcom6 = false;
            } else if (Utilitarios.getParametros().getPoliticaComercialPreferencial() == 1 && pcom1) {
                pcom0 = false;
                pcom2 = false;
                pcom3 = false;
                pcom4 = false;
                pcom5 = false;
                pcom6 = false;
            } else if (Utilitarios.getParametros().getPoliticaComercialPreferencial() == 2 && pcom2) {
                pcom0 = false;
                pcom1 = false;
                pcom3 = false;
                pcom4 = false;
                pcom5 = false;
                pcom6 = false;
            } else if (Utilitarios.getParametros().getPoliticaComercialPreferencial() == 3 && pcom3) {
                pcom0 = false;
                pcom1 = false;
                pcom2 = false;
                pcom4 = false;
                pcom5 = false;
                pcom6 = false;
            } else if (Utilitarios.getParametros().getPoliticaComercialPreferencial() == 4 && pcom4) {
                pcom0 = false;
                pcom1 = false;
                pcom2 = false;
                pcom3 = false;
                pcom5 = false;
                pcom6 = false;
            } else if (Utilitarios.getParametros().getPoliticaComercialPreferencial() == 5 && pcom5) {
                pcom0 = false;
                pcom1 = false;
                pcom2 = false;
                pcom3 = false;
                pcom4 = false;
                pcom6 = false;
            } else if (Utilitarios.getParametros().getPoliticaComercialPreferencial() == 6 && pcom6) {
                pcom1 = false;
                pcom2 = false;
                pcom3 = false;
                pcom4 = false;
                pcom5 = false;
            }
        }
        // DESTAQUE is stored as a count or number, and any positive value marks the product as
        // featured.
        destaque = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("DESTAQUE")) > 0;
        estoqueAbaixo = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_ABAIXO_MINIMO")) > 0;

        positivadoMes = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0;

        observacoes = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_OBSERVACOES")) > 0;

        // Indisponivel sem politica comercial (0 a 4) ou, com controle de estoque, sem saldo
        indisponivel = (!pcom0 && !pcom1 && !pcom2 && !pcom3 && !pcom4) || (Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 0 && cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE")) <= 0);
        // QTD_FOTOS decides produtoComFoto, which the card, image, viewer and share handlers all
        // receive.
        produtoComFoto = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_FOTOS")) > 0;
    }

    /**
     * Head of the chain. It gets the image container together with the photo and featured flags.
     */
    private TabelaPrecoHandler getCardImagemHandler() {
        return new CardImagemHandler(
                (LinearLayout) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_llytImagem),
                produtoComFoto,
                destaque);
    }

    /**
     * getprecoCompartilhar is evaluated here, while the handler is built, so the share price
     * reflects the flags as they stand at that moment.
     */
    private CompartilharImagemHandler getCompartilharBtnHandler() {
        return new CompartilharImagemHandler(
                this,
                (ImageButton) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_BtnIcCompartilhar),
                produtoComFoto,
                codProduto,
                getprecoCompartilhar(),
                cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"))
        );
    }

    /**
     * Needs only the product code and its button.
     */
    private ListaDivulgacaoHandler getListaDivulgacaoBtnHandler() {
        return new ListaDivulgacaoHandler(
                this,
                (ImageButton) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_BtnIcListaDivulgacao),
                codProduto);
    }

    /**
     * ImagemHandler and ImagemVisualizacaoHandler receive the same ImageView.
     */
    private TabelaPrecoHandler getImagemHandler() {
        return new ImagemHandler(
                this,
                (ImageView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_imagem),
                produtoComFoto,
                codProduto);
    }

    private ImagemVisualizacaoHandler getImagemVisualizacaoHandler() {
        return new ImagemVisualizacaoHandler(
                this,
                (ImageView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_imagem),
                produtoComFoto,
                codProduto);
    }

    /**
     * Receives the featured icon and the destaque flag.
     */
    private TabelaPrecoHandler getDestaqueHandler() {
        return new DestaqueHandler(
                (ImageView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_IcProdutoDestaque),
                destaque);
    }

    /**
     * Opens the observations cursor for the product and stores it in a field, then hands it to
     * InfoHandler together with cProdutos. The text, tag and grouped views it fills are looked up
     * here by id.
     */
    private TabelaPrecoHandler getInfoHandler() {
        ProdutosObservacoes produtosObservacoes = new ProdutosObservacoes(banco);
        cProdutosObservacoes = produtosObservacoes.getAllByProduto(codProduto);

        return new InfoHandler(
                (LinearLayout) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_llytInfo),
                cProdutos,
                cProdutosObservacoes,
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textProduto),
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textSubDescricao),
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_tag1),
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_tag2),
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_tag3),
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_tag4),
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_tag5),
                (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textCodigo),
                (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textEstoque),
                (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textPesoBruto),
                (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textObservacoesProduto)
        );
    }

    /**
     * Each policy handler gets the container, legend and value views for its own policy number,
     * plus its flag. Handlers 0 and 2 to 6 also receive the database, the table and product codes,
     * colunaPreco and the chosen payment term, so they can run their own queries.
     */
    private TabelaPrecoHandler getPcom0Handler() {
        return new Pcom0TabelaPrecoPcomsHandler(
                this,
                banco,
                cProdutos,
                codtabelaPreco,
                codProduto,
                colunaPreco,
                prazosPagBase,
                (ConstraintLayout) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_llytPcom0),
                pcom0,
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textLegendaPcom0),
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textValuePcom0)
        );
    }

    /**
     * Policy 1 reads only the product row and needs no database access.
     */
    private TabelaPrecoHandler getPcom1Handler() {
        return new Pcom1TabelaPrecoPcomsHandler(
                (ConstraintLayout) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_llytPcom1),
                pcom1,
                cProdutos,
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textLegendaPcom1),
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textValuePcom1)
        );
    }

    /**
     * Loads the product's progressive mixed-discount rows for this table, passing 0 as the last
     * argument, and gives that cursor to the handler along with the container for its table.
     */
    private TabelaPrecoHandler getPcom2Handler() {
        PcomDescProMixProd pcomDescProMixProd = new PcomDescProMixProd(banco);
        Cursor cDescontoProgressivoMixedProduto = pcomDescProMixProd.getMixesOfProduto(codtabelaPreco, codProduto, 0);

        return new Pcom2TabelaPrecoPcomsHandler(
                this,
                banco,
                cProdutos,
                codtabelaPreco,
                codProduto,
                colunaPreco,
                prazosPagBase,
                (LinearLayout) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_llytPcom2),
                pcom2,
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textLegendaPcom2),
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textValuePcom2),
                cDescontoProgressivoMixedProduto,
                (LinearLayout) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_pcom2TableContainer)
        );
    }

    /**
     * The cursor returned here is not kept, and the handler receives no cursor of its own.
     */
    private TabelaPrecoHandler getPcom3Handler() {
        PcomDescProMixProd pcomDescProMixProd = new PcomDescProMixProd(banco);
        pcomDescProMixProd.getMixesOfProduto(codtabelaPreco, codProduto, 0);

        return new Pcom3TabelaPrecoPcomsHandler(
                this,
                banco,
                cProdutos,
                codtabelaPreco,
                codProduto,
                colunaPreco,
                prazosPagBase,
                (LinearLayout) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_llytPcom3),
                pcom3,
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textLegendaPcom3),
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textValuePcom3),
                (LinearLayout) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_pcom3TableContainer)
        );
    }

    /**
     * Policies 4, 5 and 6 take the same arguments as policy 3, each with its own container,
     * legend, value and table views.
     */
    private TabelaPrecoHandler getPcom4Handler() {
        return new Pcom4TabelaPrecoPrecoHandler(
                this,
                banco,
                cProdutos,
                codtabelaPreco,
                codProduto,
                colunaPreco,
                prazosPagBase,
                (LinearLayout) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_llytPcom4),
                pcom4,
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textLegendaPcom4),
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textValuePcom4),
                (LinearLayout) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_pcom4TableContainer)
        );
    }

    private TabelaPrecoHandler getPcom5Handler() {
        return new Pcom5TabelaPrecoPrecoHandler(
                this,
                banco,
                cProdutos,
                codtabelaPreco,
                codProduto,
                colunaPreco,
                prazosPagBase,
                (LinearLayout) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_llytPcom5),
                pcom5,
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textLegendaPcom5),
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textValuePcom5),
                (LinearLayout) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_Pcom5TableContainer)
        );
    }

    private TabelaPrecoHandler getPcom6Handler() {
        return new Pcom6TabelaPrecoPrecoHandler(
                this,
                banco,
                cProdutos,
                codtabelaPreco,
                codProduto,
                colunaPreco,
                prazosPagBase,
                (LinearLayout) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_llytPcom6),
                pcom6,
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textLegendaPcom6),
                (TextView) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_textValuePcom6),
                (LinearLayout) findViewById(R.id.FrmTablasPrecosProdutosDetalhes_Pcom6TableContainer)
        );
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Builds the price text used when sharing the product. It reads the tax and cost fields of the
     * current row and hands them with the chosen price to
     * FrmPedidoInserirProdutosPcom.carregarLegenda.
     */
    private String getprecoCompartilhar() {
        String aplicado = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
        double pmc = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PMC"));
        double percentualReducaoCredito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
        double percentualReducaoDebito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
        double percentualIcmsInterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
        double percentualIcmsExterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
        double percentualIpi = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));
        double percentualIva = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IVA"));
        double valorFrete = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_FRETE"));
        double custoReposicao = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_CUSTO"));
        double valorSt = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_ST"));
        double valorPauta = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_PAUTA"));

        // The policy 0 price is the default. It is replaced by the policy 1 price only when policy
        // 1 is the preferred one and still flagged available after initVariaveis. Example:
        // preferred = 1 with pcom1 true shares PRECO_PCOM_1, while preferred = 2 always shares
        // PRECO_PCOM_0.
        double precoCompartilhar = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_PCOM_0"));
        if (Utilitarios.getParametros().getPoliticaComercialPreferencial() == 1 && pcom1) {
            precoCompartilhar = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_PCOM_1"));
        }

        // The constant arguments true, false and 4 are passed unchanged to carregarLegenda, and
        // the order of the arguments must match its parameter list.
        return FrmPedidoInserirProdutosPcom.carregarLegenda(
                precoCompartilhar,
                aplicado,
                pmc,
                percentualReducaoCredito,
                percentualReducaoDebito,
                percentualIcmsInterno,
                percentualIcmsExterno,
                percentualIpi,
                percentualIva,
                valorFrete,
                custoReposicao,
                true,
                false,
                4,
                valorSt,
                valorPauta);
    }
}
