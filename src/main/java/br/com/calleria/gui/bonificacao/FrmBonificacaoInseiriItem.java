/*
 * Runs an Android screen that adds one product, with a quantity and a price, to the bonus order
 * held in the static field bonificacao. onCreate looks up the product by the "CODPRODUTO" intent
 * extra and fills the labels. It shows stock net of any quantity already in the order and enlarges
 * the on-screen keypad on large screens. onClick sends keypad presses into whichever of the
 * quantity or price fields has focus, starts an online product refresh on a background thread, or
 * calls salvar. salvar checks the quantity against the multiple, the minimum sale quantity and
 * stock, then either adds to an existing order item after confirmation or puts a new
 * BonificacaoItem into the order's item map; bonificacao must be non-null before the screen
 * starts, because onCreate already reads its filial and items.
 */
package br.com.calleria.gui.bonificacao;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Bonificacao;
import br.com.calleria.bo.BonificacaoItem;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.util.Date;

public class FrmBonificacaoInseiriItem extends FrmJanelaCustomizada implements View.OnClickListener {

    private Button btn0;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn7;
    private Button btn8;
    private Button btn9;

    private Button btnDigito;
    private Button btnLimpar;
    private Button btnInserir;
    private Button btnCancelar;

    private EditText editQuantidade;
    private EditText editPreco;

    private TextView textCodigoProduto;
    private TextView textDescricao;
    private TextView textMultiplo;
    private TextView textEstoque;
    private TextView textDataHoraAtualizaoEstoque;

    /**
     * Product loaded once in onCreate; every check in salvar reads its multiple, minimum, stock
     * and description, and the refresh callback in onClick reads its stock and update time again
     * after the online call returns.
     */
    private ProdutoBase produto;

    private ImageButton btnAtualizarAgora;

    private LinearLayout llytSeparador;

    private BancoDeDados banco;

    /**
     * Static, so it is shared by every instance of this screen; its item map, keyed by product
     * code, is the only place this screen writes the items it adds or increases.
     */
    public static Bonificacao bonificacao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The icon and title are looked up after super.onCreate but before this screen's layout is
        // set, so they must come from the view hierarchy the base window builds.
        super.onCreate(savedInstanceState);

        final ImageView imageIcone = (ImageView) super.findViewById(R.id.JanelaCustomizada_icone);
        imageIcone.setImageResource(R.drawable.ic_pedido_adicionar_item_icone);

        final TextView textTitulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
        textTitulo.setText("Adicionar Produto");

        super.setContentView(R.layout.frm_bonificacao_inserir_item);

        this.banco = BancoDeDados.getInstance(this);

        // getExtras() must be non-null; the price string is put into editPreco as received, so its
        // format is the caller's.
        final String codProd = getIntent().getExtras().getString("CODPRODUTO");
        final String preco = getIntent().getExtras().getString("PRECO");

        final Produtos dao = new Produtos(this.banco);
        // Takes element [0] of the lookup for the order's filial, so the lookup must return at
        // least one product or an ArrayIndexOutOfBoundsException ends onCreate.
        this.produto = dao.getByCodigo(codProd, false, false, FrmBonificacaoInseiriItem.bonificacao.getCodFilial(), null)[0];

        this.textCodigoProduto = (TextView) this.findViewById(R.id.FrmBonificacaoInserirItem_textCodigoProduto);
        this.textDescricao = (TextView) this.findViewById(R.id.FrmBonificacaoInserirItem_textDescricao);
        this.editPreco = (EditText) this.findViewById(R.id.FrmBonificacaoInserirItem_editPreco);
        this.editQuantidade = (EditText) this.findViewById(R.id.FrmBonificacaoInserirItem_editQuantidade);
        this.textMultiplo = (TextView) this.findViewById(R.id.FrmBonificacaoInserirItem_textMultiplo);

        this.textEstoque = (TextView) this.findViewById(R.id.FrmBonificacaoInserirItem_textEstoque);
        this.textDataHoraAtualizaoEstoque = (TextView) this.findViewById(R.id.FrmBonificacaoInserirItem_textDataHoraAtualizaoEstoque);
        this.btnAtualizarAgora = (ImageButton) this.findViewById(R.id.FrmBonificacaoInserirItem_btnAtualizarAgora);
        this.btnCancelar = (Button) this.findViewById(R.id.FrmBonificacaoInserirItem_btnCancelar);

        //SETANDO TEXTOS NA TELA
        this.textCodigoProduto.setText(this.produto.getCodProduto());
        this.textDescricao.setText(this.produto.getDescricao());
        this.editPreco.setText(preco);

        // If the update time cannot be formatted, for example when it is null, the label falls
        // back to "Indisponível" instead of failing the screen.
        try {
            this.textDataHoraAtualizaoEstoque.setText(Formatter.sdfDateTimeBR.format(this.produto.getDataHoraAtualizacao()));
        } catch (final Exception e) {
            this.textDataHoraAtualizaoEstoque.setText("Indisponível");
        }

        this.textEstoque.setText(Formatter.nfQuantidade.format(this.produto.getEstoque()));

        // When this parameter is on, the numeric stock is replaced by a fixed resource text; the
        // same override follows every place that writes textEstoque.
        if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()){
        	this.textEstoque.setText(R.string.textEstoqueNaoinformado);
        }
        
        this.textMultiplo.setText(Formatter.nfQuantidade.format(this.produto.getMultiplo()));

        this.llytSeparador = (LinearLayout) this.findViewById(R.id.FrmBonificacaoInserirItem_llytSeparador);
        this.btn1 = (Button) this.findViewById(R.id.FrmBonificacaoInserirItem_btn1);
        this.btn2 = (Button) this.findViewById(R.id.FrmBonificacaoInserirItem_btn2);
        this.btn3 = (Button) this.findViewById(R.id.FrmBonificacaoInserirItem_btn3);
        this.btn4 = (Button) this.findViewById(R.id.FrmBonificacaoInserirItem_btn4);
        this.btn5 = (Button) this.findViewById(R.id.FrmBonificacaoInserirItem_btn5);
        this.btn6 = (Button) this.findViewById(R.id.FrmBonificacaoInserirItem_btn6);
        this.btn7 = (Button) this.findViewById(R.id.FrmBonificacaoInserirItem_btn7);
        this.btn8 = (Button) this.findViewById(R.id.FrmBonificacaoInserirItem_btn8);
        this.btn9 = (Button) this.findViewById(R.id.FrmBonificacaoInserirItem_btn9);
        this.btn0 = (Button) this.findViewById(R.id.FrmBonificacaoInserirItem_btn0);
        this.btnDigito = (Button) this.findViewById(R.id.FrmBonificacaoInserirItem_btnDigito);

        this.btnLimpar = (Button) this.findViewById(R.id.FrmBonificacaoInserirItem_btnLimpar);
        this.btnInserir = (Button) this.findViewById(R.id.FrmBonificacaoInserirItem_btnInserir);

        // Same view as the one found a few lines above; only the click listener is new here.
        this.btnAtualizarAgora = (ImageButton) this.findViewById(R.id.FrmBonificacaoInserirItem_btnAtualizarAgora);
        this.btnAtualizarAgora.setOnClickListener(this);

        // The manual refresh button is hidden when either online stock update or online
        // price-table update is on, and shown only when both are off.
        if (Utilitarios.getParametros().isModuloOnLineAtualizarEstoque() || Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco()) {
            this.btnAtualizarAgora.setVisibility(View.GONE);
        } else {
            this.btnAtualizarAgora.setVisibility(View.VISIBLE);
        }

        this.btn1.setOnClickListener(this);
        this.btn2.setOnClickListener(this);
        this.btn3.setOnClickListener(this);
        this.btn4.setOnClickListener(this);
        this.btn5.setOnClickListener(this);
        this.btn6.setOnClickListener(this);
        this.btn7.setOnClickListener(this);
        this.btn8.setOnClickListener(this);
        this.btn9.setOnClickListener(this);
        this.btn0.setOnClickListener(this);
        this.btnDigito.setOnClickListener(this);
        this.btnLimpar.setOnClickListener(this);
        this.btnCancelar.setOnClickListener(this);
        this.btnInserir.setOnClickListener(this);

        //SE UTILIZAR ESTOQUE, DIMINUIR DO ESTOQUE EXIBIDO A QTDE JÁ ADD NO PEDIDO
        if ((Utilitarios.getParametros().getControlaEstoqueDosProdutos() != 0)
                && FrmBonificacaoInseiriItem.bonificacao.getListaItens().keySet().contains(this.produto.getCodProduto())) {

            // Shows what is still free to add: for stock 50 with 12 already in the order, the
            // label reads 38; the same subtraction is made in salvar through quantidadeTotal.
            final double qtdEstoque = this.produto.getEstoque() - FrmBonificacaoInseiriItem.bonificacao.getListaItens().get(this.produto.getCodProduto()).getQuantidade();
            this.textEstoque.setText(Formatter.nfQuantidade.format(qtdEstoque));
            
            if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()){
            	this.textEstoque.setText(R.string.textEstoqueNaoinformado);
            }
        }

        // The mask keeps only the screen size class; LARGE and XLARGE both pass the test, and only
        // then do the keypad buttons and separator take their padding and font size from the
        // parameters.
        final int tamanhoTela = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (tamanhoTela >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            final int pl = Utilitarios.getParametros().getTecladoNumericoPaddingLeft();
            final int pt = Utilitarios.getParametros().getTecladoNumericoPaddingTop();
            final int pr = Utilitarios.getParametros().getTecladoNumericoPaddingRight();
            final int pb = Utilitarios.getParametros().getTecladoNumericoPaddingBottom();
            final int fontSize = Utilitarios.getParametros().getTecladoNumericoFontSize();
            final int psep = Utilitarios.getParametros().getSeparadorPaddingLeftRight();
            this.llytSeparador.setPadding(psep, 0, psep, 0);

            this.btn1.setTextSize(fontSize);
            this.btn1.setPadding(pl, pt, pr, pb);
            this.btn2.setTextSize(fontSize);
            this.btn2.setPadding(pl, pt, pr, pb);
            this.btn3.setTextSize(fontSize);
            this.btn3.setPadding(pl, pt, pr, pb);
            this.btn4.setTextSize(fontSize);
            this.btn4.setPadding(pl, pt, pr, pb);
            this.btn5.setTextSize(fontSize);
            this.btn5.setPadding(pl, pt, pr, pb);
            this.btn6.setTextSize(fontSize);
            this.btn6.setPadding(pl, pt, pr, pb);
            this.btn7.setTextSize(fontSize);
            this.btn7.setPadding(pl, pt, pr, pb);
            this.btn8.setTextSize(fontSize);
            this.btn8.setPadding(pl, pt, pr, pb);
            this.btn9.setTextSize(fontSize);
            this.btn9.setPadding(pl, pt, pr, pb);
            this.btn0.setTextSize(fontSize);
            this.btn0.setPadding(pl, pt, pr, pb);
            this.btnDigito.setTextSize(fontSize);
            this.btnDigito.setPadding(pl, pt, pr, pb);
            this.btnLimpar.setTextSize(fontSize);
            this.btnLimpar.setPadding(pl, pt, pr, pb);
        }

        // Focus starts on quantity because onClick writes digits only into the field that has
        // focus.
        this.editQuantidade.requestFocus();

    }

    /**
     * Runs the checks in a fixed order: number format, per-kind parsing, minimum, multiple, stock.
     * Each failure shows a dialog and returns without touching the order. Only input that passes
     * all of them reaches the add-to-existing or insert paths below.
     */
    public void salvar() {
        try {
            // The result is thrown away; this parse only sends non-numeric text such as an empty
            // field, or "1.234,5" (which becomes "1.234.5"), to the generic error in the outer
            // catch.
            Double.parseDouble(this.editQuantidade.getText().toString().replace(',', '.'));
            final double multiplo = this.produto.getMultiplo();

            double quantidadeInformada = 0;

            // A whole-number multiple (0 included) demands a plain integer: "3" passes, while
            // "3,0", "3.0", "0" and "-2" all show the invalid-quantity dialog.
            if (multiplo % 1 == 0) {

                try {
                    if (this.editQuantidade.getText().toString().contains(".") || this.editQuantidade.getText().toString().contains(",")) {
                        throw new Exception();
                    }
                    quantidadeInformada = Integer.parseInt(this.editQuantidade.getText().toString());
                    if (quantidadeInformada <= 0) {
                        throw new Exception();
                    }
                } catch (final Exception e) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                            .setMessage(R.string.mensagemErrorQuantidadeInvalida)
                            .setPositiveButton("Ok", null)
                            .create().show();
                    return;
                }

            } else {
                try {
                    // For a fractional multiple, dots are dropped as thousands separators and the
                    // comma becomes the decimal point, so "1,25" gives 1.25, then Calculos.round
                    // is applied with 4.
                    quantidadeInformada = Calculos.round(Double.parseDouble(this.editQuantidade.getText().toString().replace(".", "").replace(",", ".")), 4);
                    if (quantidadeInformada <= 0) {
                        throw new Exception();
                    }
                } catch (final Exception e) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                            .setMessage(R.string.mensagemErrorQuantidadeInvalida)
                            .setPositiveButton("Ok", null)
                            .create().show();
                    return;
                }
            }

            // Written as a negated >=, so any value not at least the minimum is refused; with a
            // minimum of 6, an entry of 4 shows the message carrying "6" formatted by
            // nfQuantidade.
            if (!(quantidadeInformada >= this.produto.getQtdMinimaVenda())) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                        .setMessage(getResources().getString(R.string.mensagemErrorQuantidadeInvalidaPorMinima,
                                Formatter.nfQuantidade.format(this.produto.getQtdMinimaVenda())))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return;
            }

            //CHECAR SE A QUANTIDADE INFORMADA FOI MULTIPLA
            if ((this.produto.getMultiplo() != 0) && Utilitarios.getParametros().isValidarMultiploPedidoBonificacao()) {
                // Runs only when the multiple is nonzero, which keeps this division finite, and
                // the bonus-order multiple parameter is on.
                final double res = (quantidadeInformada / this.produto.getMultiplo());

                // Builds 10 raised to the formatter's maximum fraction digits, never less than 10:
                // for 3 digits the loop runs for i = 1 and 2, giving 1000.
                double nrocasasDecimais = 10;
                for (int i = 1; i < Formatter.nfQuantidade.getMaximumFractionDigits(); i++) {
                    nrocasasDecimais = nrocasasDecimais * 10;
                }

                // Rounding the ratio before taking its fractional part absorbs floating error.
                // Quantity 7.5 with multiple 2.5 gives 3.0, fraction 0, and passes. Quantity 7
                // with multiple 2.5 gives 2.8, fraction 0.8, and is refused.
                final double extraido = (Math.round(res * nrocasasDecimais) / nrocasasDecimais) % 1;

                // Extrai casas decimais da quantidade digitada
                // Transforma em string e procura indexação da vírula
                final String sQuantidade = String.valueOf(quantidadeInformada).replace(".", "").replace('.', ',');
                final int iQuantidade = sQuantidade.indexOf(",");

                // Se existe decimais verifica a levadura decimal
                // Se não existe decimais nula a variável
                final int quantidadeCasasDecimais = (iQuantidade >= 0) ? (String.valueOf(quantidadeInformada - this.produto.getQtdMinimaVenda()).length() - (iQuantidade + 1)) : 0;

                // Extrai casas decimais do multiplo
                // Transforma em string e procura indexação da vírula
                final String sMultiplo = Double.toString(this.produto.getMultiplo()).replace('.', ',');
                final int iMultiplo = sMultiplo.indexOf(",");

                // Counts the digits after the point in Double.toString of the multiple: 2.5 gives
                // "2.5", length 3 minus index 1 plus 1, so 1; a whole multiple such as 6.0 also
                // gives 1.
                final int multiploCasasDecimais = (Double.toString(this.produto.getMultiplo()).length() - (iMultiplo + 1));

                // Either condition shows the multiple-error dialog, whose message carries the
                // multiple formatted by nfQuantidade.
                if ((extraido != 0)
                        || (quantidadeCasasDecimais > multiploCasasDecimais)) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                            .setMessage(getResources().getString(R.string.mensagemErrorQuantidadeInvalidaPorMultiplo, Formatter.nfQuantidade.format(this.produto.getMultiplo())))
                            .setPositiveButton("Ok", null)
                            .create().show();
                    return;
                }
            }

            // The stock check uses what the order would hold after this entry: 12 already in the
            // order plus 5 entered gives 17, compared with the product stock.
            double quantidadeTotal = quantidadeInformada;
            if (FrmBonificacaoInseiriItem.bonificacao.getListaItens().keySet().contains(this.produto.getCodProduto())) {
                quantidadeTotal += FrmBonificacaoInseiriItem.bonificacao.getListaItens().get(this.produto.getCodProduto()).getQuantidade();
            }

            // With stock control on, a total above stock is refused. The else-if runs only when
            // that test passes, so with zero stock the "without stock" check still applies when
            // stock control is off, unless selling without stock is allowed.
            if ((Utilitarios.getParametros().getControlaEstoqueDosProdutos() != 0) && (quantidadeTotal > this.produto.getEstoque())) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                        .setMessage(getResources().getString(R.string.mensagemErrorQuantidadeAcimaEstoque))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return;
            }
            //SE ACEITAR VENDA MESMO COM O ESTOQUE ZERADO
            else if (!Utilitarios.getParametros().isAceitaVendaProdutoSemEstoque() && (this.produto.getEstoque() <= 0)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                        .setMessage(getResources().getString(R.string.mensagemErrorQuantidadeInferiorZero))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return;
            }

        } catch (final Exception e) {
            // Any exception thrown by the checks above, mainly the parse at the top, ends here
            // with the generic invalid-quantity dialog.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                    .setMessage(R.string.mensagemErrorQuantidadeInvalida)
                    .setPositiveButton("Ok", null)
                    .create().show();
            return;
        }

        //VERIFICAR SE O PRODUTO JÁ EXISTE NO PEDIDO
        if (FrmBonificacaoInseiriItem.bonificacao.getListaItens().containsKey(this.produto.getCodProduto())) {
            final DialogInterface.OnClickListener onClickAdicionarQtdeExistente = new DialogInterface.OnClickListener() {

                public void onClick(final DialogInterface dialog, final int which) {
                    final BonificacaoItem bonificacaoItem = FrmBonificacaoInseiriItem.bonificacao.getListaItens().get(FrmBonificacaoInseiriItem.this.produto.getCodProduto());
                    // Adds the entered quantity to the stored one, parsing with only
                    // comma-to-point ("2,5" gives 2.5). The stored price is left unchanged, and
                    // finish is called without setResult, unlike the insert path, which sets 2.
                    bonificacaoItem.setQuantidade(Double.parseDouble(FrmBonificacaoInseiriItem.this.editQuantidade.getText().toString().replace(',', '.'))
                            + bonificacaoItem.getQuantidade());
                    FrmBonificacaoInseiriItem.this.finish();
                }
            };
            new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setInverseBackgroundForced(true)
                    .setMessage(R.string.mensagemConfirmacaoProdutoNaBonificacao)
                    .setTitle(R.string.tituloAlertConfirmarAdicionarQuantidadeItemPedidoExistente)
                    .setPositiveButton("Sim", onClickAdicionarQtdeExistente)
                    .setNegativeButton("Não", null)
                    .create().show();
            // Returns so the direct insert below never runs for an existing product; any change
            // happens later, in the dialog callback.
            return;
        }

        // INSERIR DIRETAMENTE
        final BonificacaoItem bonificacaoItem = new BonificacaoItem();
        bonificacaoItem.setCodProduto(this.produto.getCodProduto());
        bonificacaoItem.setNumeroBonificacao(FrmBonificacaoInseiriItem.bonificacao.getNumeroBonificacao());
        // Parsed the same way as the fractional branch: dots removed, comma turned into the point.
        bonificacaoItem.setQuantidade(Double.parseDouble(this.editQuantidade.getText().toString().replace(".", "").replace(',', '.')));
        try {
            // The price uses the same conversion, so "1.234,56" gives 1234.56. An empty or
            // malformed price shows its own dialog, and the half-built item is dropped before it
            // reaches the map.
            bonificacaoItem.setPreco(Double.parseDouble(this.editPreco.getText().toString().replace(".", "").replace(',', '.')));
        } catch (final NumberFormatException e) {
            new AlertDialog.Builder(this)
                    .setTitle("Preço inválido")
                    .setMessage("Informe um preço válido.")
                    .setPositiveButton("Ok", null)
                    .create().show();
            return;
        }
        bonificacaoItem.setDescricao(this.produto.getDescricao());
        // Records the product stock as it was at insert time, not net of other order items.
        bonificacaoItem.setQuantidadeDisponivel(this.produto.getEstoque());
        bonificacaoItem.setPesoBruto(this.produto.getPesoBruto());

        // Keyed by the same product code that the existence checks above and in onCreate look up.
        FrmBonificacaoInseiriItem.bonificacao.getListaItens().put(this.produto.getCodProduto(), bonificacaoItem);

        // Result code 2 is set only on this new-item path, just before closing the screen.
        setResult(2);
        finish();
    }

    /**
     * Dispatches by view id. The refresh button starts background work, digit and decimal keys
     * append to the focused field, Limpar clears it, Inserir calls salvar and Cancelar closes the
     * screen.
     */
    public void onClick(final View v) {
        if (v.getId() == R.id.FrmBonificacaoInserirItem_btnAtualizarAgora) {
            // Request time taken on the UI thread from Date.toString and passed unchanged to the
            // online call.
            final String dataHoraRequisicao = (new Date()).toString();
            final ProgressDialog pDialog = ProgressBarCreator.getProgressDialog(FrmBonificacaoInseiriItem.this);
            pDialog.setMessage("Conectando em:\n" + Utilitarios.getParametros().getHostModuloVendas() + "\n \n" + this.getString(R.string.aguarde));

            // Returning true consumes every key, the back key included, so keys cannot close the
            // progress dialog while the request runs.
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                    return true;
                }
            });

            // Both handlers are created here on the UI thread, so Runnables posted to them run on
            // that thread even when posted from the worker thread below.
            final Handler handlerProduto = new Handler();
            final Handler handlerTabelaPreco = new Handler();

            final Thread threadExecutarOnLine = new Thread() {
                @Override
                public void run() {
                    // Runs on the worker thread with the product, database, dialog and both
                    // handlers; the post below is made only after this call returns.
                    ModuloOnLine.atualizarProduto(FrmBonificacaoInseiriItem.this, FrmBonificacaoInseiriItem.this.produto, FrmBonificacaoInseiriItem.this.banco, pDialog, handlerProduto, handlerTabelaPreco, FrmBonificacaoInseiriItem.bonificacao.getCodFilial(), 0,
                            dataHoraRequisicao);

                    handlerProduto.post(new Runnable() {
                        public void run() {
                            // Runs on the UI thread through handlerProduto and shows the product's
                            // stock as it is, without the subtraction of in-order quantity made in
                            // onCreate; the hide-stock parameter is applied again.
                            FrmBonificacaoInseiriItem.this.textEstoque.setText(Formatter.nfQuantidade.format(FrmBonificacaoInseiriItem.this.produto.getEstoque()));
                            
                            if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()){
                            	FrmBonificacaoInseiriItem.this.textEstoque.setText(R.string.textEstoqueNaoinformado);
                            }
                            
                            FrmBonificacaoInseiriItem.this.textDataHoraAtualizaoEstoque.setText(Formatter.sdfDateTimeBR.format(FrmBonificacaoInseiriItem.this.produto.getDataHoraAtualizacao()));
                        }
                    });
                }
            };
            threadExecutarOnLine.start();
        } else if (v.getId() == R.id.FrmBonificacaoInserirItem_btn0) {
            // A key press goes only to the focused field; with neither focused nothing changes.
            // The cursor goes to the old length plus one, the end of the new text, and the nine
            // digit branches below follow this same pattern.
            if (this.editQuantidade.isFocused()) {
                final String antigo = this.editQuantidade.getText().toString();
                this.editQuantidade.setText(this.editQuantidade.getText().toString() + "0");
                this.editQuantidade.setSelection(antigo.length() + 1);
            } else if (this.editPreco.isFocused()) {
                final String antigo = this.editPreco.getText().toString();
                this.editPreco.setText(this.editPreco.getText().toString() + "0");
                this.editPreco.setSelection(antigo.length() + 1);
            }
        } else if (v.getId() == R.id.FrmBonificacaoInserirItem_btn1) {
            if (this.editQuantidade.isFocused()) {
                final String antigo = this.editQuantidade.getText().toString();
                this.editQuantidade.setText(this.editQuantidade.getText().toString() + "1");
                this.editQuantidade.setSelection(antigo.length() + 1);
            } else if (this.editPreco.isFocused()) {
                final String antigo = this.editPreco.getText().toString();
                this.editPreco.setText(this.editPreco.getText().toString() + "1");
                this.editPreco.setSelection(antigo.length() + 1);
            }
        } else if (v.getId() == R.id.FrmBonificacaoInserirItem_btn2) {
            if (this.editQuantidade.isFocused()) {
                final String antigo = this.editQuantidade.getText().toString();
                this.editQuantidade.setText(this.editQuantidade.getText().toString() + "2");
                this.editQuantidade.setSelection(antigo.length() + 1);
            } else if (this.editPreco.isFocused()) {
                final String antigo = this.editPreco.getText().toString();
                this.editPreco.setText(this.editPreco.getText().toString() + "2");
                this.editPreco.setSelection(antigo.length() + 1);
            }
        } else if (v.getId() == R.id.FrmBonificacaoInserirItem_btn3) {
            if (this.editQuantidade.isFocused()) {
                final String antigo = this.editQuantidade.getText().toString();
                this.editQuantidade.setText(this.editQuantidade.getText().toString() + "3");
                this.editQuantidade.setSelection(antigo.length() + 1);
            } else if (this.editPreco.isFocused()) {
                final String antigo = this.editPreco.getText().toString();
                this.editPreco.setText(this.editPreco.getText().toString() + "3");
                this.editPreco.setSelection(antigo.length() + 1);
            }
        } else if (v.getId() == R.id.FrmBonificacaoInserirItem_btn4) {
            if (this.editQuantidade.isFocused()) {
                final String antigo = this.editQuantidade.getText().toString();
                this.editQuantidade.setText(this.editQuantidade.getText().toString() + "4");
                this.editQuantidade.setSelection(antigo.length() + 1);
            } else if (this.editPreco.isFocused()) {
                final String antigo = this.editPreco.getText().toString();
                this.editPreco.setText(this.editPreco.getText().toString() + "4");
                this.editPreco.setSelection(antigo.length() + 1);
            }
        } else if (v.getId() == R.id.FrmBonificacaoInserirItem_btn5) {
            if (this.editQuantidade.isFocused()) {
                final String antigo = this.editQuantidade.getText().toString();
                this.editQuantidade.setText(this.editQuantidade.getText().toString() + "5");
                this.editQuantidade.setSelection(antigo.length() + 1);
            } else if (this.editPreco.isFocused()) {
                final String antigo = this.editPreco.getText().toString();
                this.editPreco.setText(this.editPreco.getText().toString() + "5");
                this.editPreco.setSelection(antigo.length() + 1);
            }
        } else if (v.getId() == R.id.FrmBonificacaoInserirItem_btn6) {
            if (this.editQuantidade.isFocused()) {
                final String antigo = this.editQuantidade.getText().toString();
                this.editQuantidade.setText(this.editQuantidade.getText().toString() + "6");
                this.editQuantidade.setSelection(antigo.length() + 1);
            } else if (this.editPreco.isFocused()) {
                final String antigo = this.editPreco.getText().toString();
                this.editPreco.setText(this.editPreco.getText().toString() + "6");
                this.editPreco.setSelection(antigo.length() + 1);
            }
        } else if (v.getId() == R.id.FrmBonificacaoInserirItem_btn7) {
            if (this.editQuantidade.isFocused()) {
                final String antigo = this.editQuantidade.getText().toString();
                this.editQuantidade.setText(this.editQuantidade.getText().toString() + "7");
                this.editQuantidade.setSelection(antigo.length() + 1);
            } else if (this.editPreco.isFocused()) {
                final String antigo = this.editPreco.getText().toString();
                this.editPreco.setText(this.editPreco.getText().toString() + "7");
                this.editPreco.setSelection(antigo.length() + 1);
            }
        } else if (v.getId() == R.id.FrmBonificacaoInserirItem_btn8) {
            if (this.editQuantidade.isFocused()) {
                final String antigo = this.editQuantidade.getText().toString();
                this.editQuantidade.setText(this.editQuantidade.getText().toString() + "8");
                this.editQuantidade.setSelection(antigo.length() + 1);
            } else if (this.editPreco.isFocused()) {
                final String antigo = this.editPreco.getText().toString();
                this.editPreco.setText(this.editPreco.getText().toString() + "8");
                this.editPreco.setSelection(antigo.length() + 1);
            }
        } else if (v.getId() == R.id.FrmBonificacaoInserirItem_btn9) {
            if (this.editQuantidade.isFocused()) {
                final String antigo = this.editQuantidade.getText().toString();
                this.editQuantidade.setText(this.editQuantidade.getText().toString() + "9");
                this.editQuantidade.setSelection(antigo.length() + 1);
            } else if (this.editPreco.isFocused()) {
                final String antigo = this.editPreco.getText().toString();
                this.editPreco.setText(this.editPreco.getText().toString() + "9");
                this.editPreco.setSelection(antigo.length() + 1);
            }
        } else if (v.getId() == R.id.FrmBonificacaoInserirItem_btnDigito) {
            // The decimal key adds a comma only if the field has none yet, so "12," stays "12," on
            // a second press; it is the only separator the keypad can type.
            if (this.editQuantidade.isFocused()) {
                final String antigo = this.editQuantidade.getText().toString();
                if (!this.editQuantidade.getText().toString().contains(",")) {
                    this.editQuantidade.setText(this.editQuantidade.getText().toString() + ",");
                    this.editQuantidade.setSelection(antigo.length() + 1);
                }
            } else if (this.editPreco.isFocused()) {
                final String antigo = this.editPreco.getText().toString();
                if (!this.editPreco.getText().toString().contains(",")) {
                    this.editPreco.setText(this.editPreco.getText().toString() + ",");
                    this.editPreco.setSelection(antigo.length() + 1);
                }
            }
        } else if (v.getId() == R.id.FrmBonificacaoInserirItem_btnLimpar) {
            // Empties only the focused field; the other keeps its text.
            if (this.editQuantidade.isFocused()) {
                this.editQuantidade.setText("");
            } else if (this.editPreco.isFocused()) {
                this.editPreco.setText("");
            }
        } else if (v.getId() == R.id.FrmBonificacaoInserirItem_btnInserir) {
            // Inserting goes through every check in salvar; the screen closes only when an item is
            // stored or the existing-item confirmation is accepted.
            salvar();
        } else if (v.getId() == R.id.FrmBonificacaoInserirItem_btnCancelar) {
            // Closes without setting a result or touching the order.
            finish();
        }
    }
}
