package br.com.calleria.gui.pedido;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import br.com.calleria.R;
import br.com.calleria.bo.PComPromoCliCab;
import br.com.calleria.bo.PComPromoCliProd;
import br.com.calleria.bo.PComPromoPeriodo;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComPromoClienteCabBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.exceptions.PrecoAbaixoPermitidoException;
import br.com.calleria.exceptions.PrecoAcimaPermitidoException;
import br.com.calleria.exceptions.ProdutoOutraPoliticaException;
import br.com.calleria.exceptions.SemLimiteCreditoClienteException;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Utilitarios;

/**
 * Order-products activity. Sells an item from the price list or from a promotion:
 * checks credit, stock, quantity and price limits before inserting the line into the order.
 */
public class FrmPedidoListaProdutos_v2 extends TabActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Parâmetros em memória para auxilio de testes.
     */
    private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios.getDefault();
    public String numeroPedido;
    public String nomeTabelaItens;
    public ClienteBase cliente;
    /**
     * Static, so the branch code is shared by every instance of this activity.
     */
    public static String codFilial;
    public String qualEstoque;
    public BancoDeDados banco;
    public boolean controlaEstoqueProdutos;
    public boolean calcularSt;
    private PrazoPagBase prazoPagBase;
    private double totalPedioIpi = 0.0d;
    private double totalPedioSt = 0.0d;
    PedidosItens pedidoItem;
    private Handler handler;
    private double saldoLiberadoCliente;
    private double opRetorno;
    private String codTabPrecoSelec;
    private boolean classPedBloqueiaAlterarPreco;
    private Produtos produtos;

    /**
     * Sells a product under policy 0, the price table. When retornarExcecao is true, credit and
     * price violations are thrown. When it is false, they return false. Returns true after
     * inserting, or when the product already belongs to another policy.
     */
    public boolean vendeItemPcom0(double preco, String codigoProd, EditText eQtd, double qtd, Handler handlerPadrao,
                                  boolean retornarExcecao) throws SemLimiteCreditoClienteException, PrecoAbaixoPermitidoException,
            PrecoAcimaPermitidoException, ProdutoOutraPoliticaException {
            
            // No sale at all once isDataValidadeExpirada reports true.
            if (isDataValidadeExpirada()) return false;

        // When the order already holds this product under another policy (here policy 0), the
        // method returns true without inserting anything, so callers cannot tell it apart from a
        // successful sale.
        if (FrmPedidoInserirProdutosPcom.isConstaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido, codigoProd, 0, this, handlerPadrao))
            return true;

        // Rejects the item when the order has reached its maximum number of lines, before any
        // price lookup.
        if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(banco, nomeTabelaItens, numeroPedido, this, handlerPadrao))
            return false;

        TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
        TabelaPrecoBase precoFinal = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                codigoProd, calcularSt);
        double valorCusto = FrmPedidoInserirProdutosPcom.calcularValorCusto(precoFinal.getPrecoCusto());
        double valorOriginal = FrmPedidoInserirProdutosPcom.calcularValorOriginal(precoFinal.getPreco(prazoPagBase.getColunaPreco()));
        // For policy 0, encargos and reajuste are always applied to the table price column chosen
        // by the payment term.
        double precoBaseUtilizado = FrmPedidoInserirProdutosPcom.calcularValorTabela(precoFinal.getPreco(prazoPagBase.getColunaPreco()), cliente, prazoPagBase.getEncargos(), true, true);
        // Only the first match is used, so an empty result would throw
        // ArrayIndexOutOfBoundsException.
        ProdutoBase vendeProd = produtos.getByCodigo(codigoProd, false, false, codFilial, cliente.getCodCliente())[0];
        // A quantity typed in the field replaces the qtd argument. The argument is only used when
        // eQtd is null.
        if (eQtd != null) {
            qtd = FrmPedidoInserirProdutosPcom.ValidarQuantidade(vendeProd, eQtd, this, handlerPadrao);
        }

        // Zero or negative quantities stop the sale here, before any stock or price validation.
        if (qtd <= 0) {
            return false;
        }

        // Verifica se é valido quantidade multipla.
        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtd, vendeProd, this, handlerPadrao)) {
            return false;
        }

        // Verifica se é valido quantidade acima do maximo de venda.
        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMaximaVenda(qtd, vendeProd, this, handlerPadrao)) {
            return false;
        }

        //Caso esteja definida a regra de só vender produto se possuir estoque e a quantidade vendida for maior que o estoque, não vende o item.
        if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, vendeProd, this, handlerPadrao, true, null)) {
            return false;
        }

        //Caso esteja definida a regra de controlar estoque e a quantidade vendida for maior que o estoque, não vende o item.
        if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(qtd, qtd, qualEstoque, vendeProd, controlaEstoqueProdutos, this, handlerPadrao, null)) {
            return false;
        }

        double valorTotal = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoBaseUtilizado, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        // Both order-wide totals are reloaded on every call and overwrite the fields, so the
        // credit check always sees the order as it stands in the database.
        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);
        // ST and IPI are computed from the typed price, while valorTotal uses the table price
        // precoBaseUtilizado. Both then go into the same credit check.
        double vlrTotalSt = FrmPedidoInserirProdutosPcom.calcularSt(preco, precoFinal, calcularSt, cliente, vendeProd, parametrosComSuporteTesteUnitarios);
        double vlrTotalIpi = FrmPedidoInserirProdutosPcom.calcularIpi(preco, precoFinal, parametrosComSuporteTesteUnitarios);
        double valorTotalIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(vlrTotalIpi, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        double valorTotalSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(vlrTotalSt, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        // The credit check runs before the price checks, so a client without limit is rejected
        // even when the price is also out of range.
        if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoLiberadoCliente, totalPedioIpi, totalPedioSt, valorTotal, valorTotalIpi,
                valorTotalSt, this, handler, false, banco, null, numeroPedido, nomeTabelaItens, prazoPagBase)) {
            if (retornarExcecao) {
                throw new SemLimiteCreditoClienteException("Cliente sem limite de crédito disponivel");
            } else {
                return false;
            }
        }

        double precoFinalVenda = precoBaseUtilizado;
        //Acrescimo Markup máximo.
        double precoCalculadoMarkupMax = Calculos.round(precoFinalVenda * (1 + precoFinal.getAcrescimo() / 100d), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        //Markup mínimo.
        double valorMarkMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(precoFinal, precoBaseUtilizado, valorOriginal, precoFinal.getDesconto(true), 0);
        double precoCalculadoMarkupMin;
        // When selling below the minimum is allowed, the floor becomes the table price less the
        // table discount. For example, 10.00 with a 5% discount and two decimals gives 9.50.
        // Otherwise calcularValorMinimo decides the floor.
        if (!Utilitarios.getParametros().isPermiteVendaAbaixoMarkupMinimoProduto()) {
            //Não permite vender abaixo do mínimo
            precoCalculadoMarkupMin = valorMarkMinimo;
        } else {
            //Permite vender abaixo do mínimo
            //Preco com desconto
            precoCalculadoMarkupMin = Calculos.round(precoFinalVenda * (1 - precoFinal.getDesconto(true) / 100d), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        }

        // The ceiling is tested before the floor, and the else-if lets only one of the two
        // exceptions be raised per call.
        if (FrmPedidoInserirProdutosPcom.isPrecoAcimaPermitido(preco, precoCalculadoMarkupMax)) {
            if (retornarExcecao) {
                throw new PrecoAcimaPermitidoException(vendeProd.getCodProduto(), vendeProd.getDescricao());
            } else {
                return false;
            }
        } else if (FrmPedidoInserirProdutosPcom.isPrecoAbaixoPermitidoPcom014(preco, precoFinalVenda, precoCalculadoMarkupMin, valorCusto, 0)) {
            if (retornarExcecao) {
                throw new PrecoAbaixoPermitidoException(vendeProd.getCodProduto(), vendeProd.getDescricao());
            } else {
                return false;
            }
        }

        // This local shadows the pedidoItem field. The order-wide ST and IPI totals above come
        // from the field, while the line count lookup and the insert below use this new instance
        // bound to nomeTabelaItens.
        PedidosItens pedidoItem = new PedidosItens(banco, nomeTabelaItens);
        double[] qtdItensPedido = pedidoItem.getQtdItensPedidoPedido(numeroPedido, codigoProd);
        // Repasse is derived from the typed price and the product's repasse percentage. Policies 1
        // and 4 pass 0 for repasse and guelta instead.
        double vlrRepasse = Calculos.calcularPrecoRepasse(preco,
                vendeProd.getPercentualRepasse()).doubleValue();
        // The first argument is true when the first value returned for this product on the order
        // is greater than zero.
        FrmPedidoInserirProdutosPcom.inserirItemPedido(qtdItensPedido[0] > 0 ? true : false, numeroPedido, cliente, null, preco, precoBaseUtilizado, valorOriginal, valorCusto, opRetorno, qtd, 0, vendeProd, pedidoItem, precoFinal, this, false,
                0, null, null, "0", 0, true, true, true, handlerPadrao, -1, false, 0, prazoPagBase, null, vlrRepasse, pedidoItem.getValorGuelta(), false);

        return true;
    }

    /**
     * Policy 1 variant that never throws. Credit and price violations end silently with false.
     * Another-policy conflicts are shown in a dialog.
     */
    @SuppressWarnings("deprecation")
    public boolean vendeItemPcom1(double preco, String codigoProd, EditText eQtd, double qtd, Handler handlerPadrao) {
        try{
            return vendeItemPcom1(preco, codigoProd, eQtd, qtd, handler,false);
        } catch(SemLimiteCreditoClienteException | PrecoAcimaPermitidoException | PrecoAbaixoPermitidoException ignored){
        } catch (ProdutoOutraPoliticaException re) {
            final ProdutoOutraPoliticaException e = re;
            final Handler h = handlerPadrao;
            // The dialog is posted through handlerPadrao so it is built and shown on that
            // handler's thread.
            h.post(new Runnable(){
                public void run(){
                    AlertDialog alerta = new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(R.string.tituloAlertAtencao)
                            .setMessage(e.getMessage()).setPositiveButton("Ok", null).create();
                    alerta.show();
                }
            });
        }
        return false;
    }
    /**
     * Sells a product at the promotion price of the period found for the client's price table.
     * Validation order and return rules match vendeItemPcom0.
     */
    public boolean vendeItemPcom1(double preco, String codigoProd, EditText eQtd, double qtd, Handler handlerPadrao, boolean retornarExcecao) throws
            PrecoAcimaPermitidoException,
            PrecoAbaixoPermitidoException, SemLimiteCreditoClienteException, ProdutoOutraPoliticaException {

        if (isDataValidadeExpirada()) return false;
        if (FrmPedidoInserirProdutosPcom.isConstaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido, codigoProd, 1, this, handlerPadrao))
            return true;

        if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(banco, nomeTabelaItens, numeroPedido, this, handlerPadrao))
            return false;

        TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
        TabelaPrecoBase precoFinal = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                codigoProd, calcularSt);
        PComPromoPeriodo pPeriodo = new PComPromoPeriodo(banco);
        PComPromoPeriodoBase promoBase = pPeriodo.getByTabelaPrecoProduto(precoFinal.getCodTabelaPreco(), codigoProd,
                classPedBloqueiaAlterarPreco);
        // This repeats the lookup above with identical arguments. precoFinal is only used to find
        // the promotion period by its price table code, while precoCusto feeds ST, IPI, the
        // minimum price and the insert.
        TabelaPrecoBase precoCusto = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                codigoProd, calcularSt);
        // Cost and original value are both taken from the promotion price, not from the price
        // table's cost.
        double valorCusto = promoBase.getPreco();
        double valorOriginal = promoBase.getPreco();
        // The promotion price is rounded to the configured decimals before encargos and reajuste
        // are applied with the promotion's own flags.
        double precoBaseUtilizado = Calculos.round(promoBase.getPreco(), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        double valorTotal, valorTotalSt, vlrTotalIpi, vlrTotalSt, valorTotalIpi;
        double[] qtdItensPedido;
        ProdutoBase vendeProd = produtos.getByCodigo(codigoProd, false, false, codFilial, cliente.getCodCliente())[0];

        // Encargos and reajuste are applied only when the promotion period enables them.
        precoBaseUtilizado = FrmPedidoInserirProdutosPcom.calcularValorTabela(precoBaseUtilizado, cliente, prazoPagBase.getEncargos(), promoBase.isAplicarEncargos(), promoBase.isAplicarReajuste());

        if (eQtd != null) {
            qtd = FrmPedidoInserirProdutosPcom.ValidarQuantidade(vendeProd, eQtd, this, handlerPadrao);
        }

        if (qtd <= 0) {
            return false;
        }

        // Verifica se é valido quantidade multipla.
        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtd, vendeProd, this, handlerPadrao)) {
            return false;
        }

        //Caso esteja definida a regra de só vender produto se possuir estoque e a quantidade vendida for maior que o estoque, não vende o item.
        if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, vendeProd, this, handlerPadrao, true, null)) {
            return false;
        }

        //Caso esteja definida a regra de controlar estoque e a quantidade vendida for maior que o estoque, não vende o item.
        if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(qtd, qtd, qualEstoque, vendeProd, controlaEstoqueProdutos, this, handlerPadrao, null))
            return false;

        valorTotal = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoBaseUtilizado, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        vlrTotalSt = FrmPedidoInserirProdutosPcom.calcularSt(preco, precoCusto, calcularSt, cliente, vendeProd, parametrosComSuporteTesteUnitarios);
        vlrTotalIpi = FrmPedidoInserirProdutosPcom.calcularIpi(preco, precoCusto, parametrosComSuporteTesteUnitarios);
        valorTotalSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(vlrTotalSt, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        valorTotalIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(vlrTotalIpi, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);

        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);
        if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoLiberadoCliente, totalPedioIpi, totalPedioSt, valorTotal, valorTotalIpi,
                valorTotalSt, this, handler, false, banco, null, numeroPedido, nomeTabelaItens, prazoPagBase)) {
            if (retornarExcecao)
                throw new SemLimiteCreditoClienteException("Cliente sem limite de crédito disponivel");
            else
                return false;
        }

        PedidosItens pedidoItem = new PedidosItens(banco, nomeTabelaItens);
        qtdItensPedido = pedidoItem.getQtdItensPedidoPedido(numeroPedido, codigoProd);

        double precoFinalVenda = precoBaseUtilizado;
        //Acrescimo Markup máximo.
        double precoCalculadoMarkupMax = Calculos.round(precoFinalVenda * (1 + promoBase.getAcrescimo() / 100d), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        //Markup mínimo.
        double valorMarkMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(precoCusto, precoBaseUtilizado, valorOriginal, promoBase.getDesconto(true), 1);
        if (FrmPedidoInserirProdutosPcom.isPrecoAcimaPermitido(preco, precoCalculadoMarkupMax)) {
            if (retornarExcecao)
                throw new PrecoAcimaPermitidoException(vendeProd.getCodProduto(), vendeProd.getDescricao());
            else
                return false;
        } else if (FrmPedidoInserirProdutosPcom.isPrecoAbaixoPermitidoPcom014(preco, precoFinalVenda, valorMarkMinimo, valorCusto, 1)) {
            if (retornarExcecao)
                throw new PrecoAbaixoPermitidoException(vendeProd.getCodProduto(), vendeProd.getDescricao());
            else
                return false;
        }

        FrmPedidoInserirProdutosPcom.inserirItemPedido(qtdItensPedido[0] > 0 ? true : false, numeroPedido, cliente, null, preco, precoBaseUtilizado, valorOriginal, valorCusto, opRetorno, qtd, 0, vendeProd, pedidoItem, precoCusto, this, false,
                1, null, null, "0", 0, promoBase.isAplicarEncargos(), promoBase.isAplicarRetorno(), promoBase.isAplicarReajuste(), handlerPadrao, -1, false, 0, prazoPagBase, null, 0, 0, false);

        return true;
    }

    /**
     * Policy 4 variant that never throws. It follows the same handling as the policy 1 wrapper
     * above.
     */
    @SuppressWarnings("deprecation")
    public boolean vendeItemPcom4(double preco, String codigoProd, EditText eQtd, double qtd, String codPromo,
                                  Handler handlerPadrao) {
        try {
            return vendeItemPcom4(preco, codigoProd, eQtd, qtd, codPromo, handler,false);
        } catch(SemLimiteCreditoClienteException | PrecoAbaixoPermitidoException | PrecoAcimaPermitidoException ignored){
        } catch (ProdutoOutraPoliticaException re) {
            final ProdutoOutraPoliticaException e = re;
            final Handler h = handlerPadrao;
            h.post(new Runnable() {
                public void run() {
                    AlertDialog alerta = new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(R.string.tituloAlertAtencao)
                            .setMessage(e.getMessage()).setPositiveButton("Ok", null).create();
                    alerta.show();
                }
            });
        }
        return false;
    }

    /**
     * Sells a product at the price of client promotion codPromo. Validation order and return rules
     * match vendeItemPcom0.
     */
    public boolean vendeItemPcom4(double preco, String codigoProd, EditText eQtd, double qtd, String codPromo,
                                  Handler handlerPadrao, boolean retornarExcecao) throws SemLimiteCreditoClienteException,
            PrecoAcimaPermitidoException, PrecoAbaixoPermitidoException, ProdutoOutraPoliticaException {
        if (isDataValidadeExpirada()) return false;
        
        if (FrmPedidoInserirProdutosPcom.isConstaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido, codigoProd, 4, this, handlerPadrao))
            return true;

        if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(banco, nomeTabelaItens, numeroPedido, this, handlerPadrao))
            return false;

        TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
        TabelaPrecoBase precoFinal = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                codigoProd, calcularSt);

        // Product price, acrescimo and desconto for this client promotion.
        PComPromoClienteProdBase promoBase = PComPromoCliProd.getByClienteCab(banco, codPromo, codigoProd, classPedBloqueiaAlterarPreco);

        PComPromoClienteCabBase clienteCabBase = PComPromoCliCab.getByCodPromo(banco, codPromo);

        double valorOriginal = promoBase.getPreco();
        double precoBaseUtilizado = Calculos.round(promoBase.getPreco(), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        double valorTotal, valorTotalSt, vlrTotalIpi, vlrTotalSt, valorTotalIpi;
        double[] qtdItensPedido;
        ProdutoBase vendeProd = produtos.getByCodigo(codigoProd, false, false, codFilial, cliente.getCodCliente())[0];

        // Encargos and reajuste flags come from the promotion header, while the price, acrescimo
        // and desconto come from the product row of the same promotion.
        precoBaseUtilizado = FrmPedidoInserirProdutosPcom.calcularValorTabela(precoBaseUtilizado, cliente, prazoPagBase.getEncargos(), clienteCabBase.isAplicarEncargos(), clienteCabBase.isAplicarReajuste());

        if (eQtd != null) {
            qtd = FrmPedidoInserirProdutosPcom.ValidarQuantidade(vendeProd, eQtd, this, handlerPadrao);
        }

        if (qtd <= 0) {
            return false;
        }

        // Verifica se é valido quantidade multipla.
        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtd, vendeProd, this, handlerPadrao)) {
            return false;
        }

        //Caso esteja definida a regra de só vender produto se possuir estoque e a quantidade vendida for maior que o estoque, não vende o item.
        if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, vendeProd, this, handlerPadrao, true, null)) {
            return false;
        }

        //Caso esteja definida a regra de controlar estoque e a quantidade vendida for maior que o estoque, não vende o item.
        if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(qtd, qtd, qualEstoque, vendeProd, controlaEstoqueProdutos, this,handlerPadrao, null))
            return false;

        valorTotal = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoBaseUtilizado, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        vlrTotalSt = FrmPedidoInserirProdutosPcom.calcularSt(preco, precoFinal, calcularSt, cliente, vendeProd, parametrosComSuporteTesteUnitarios);
        vlrTotalIpi = FrmPedidoInserirProdutosPcom.calcularIpi(preco, precoFinal, parametrosComSuporteTesteUnitarios);
        valorTotalSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(vlrTotalSt, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        valorTotalIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(vlrTotalIpi, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);

        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);
        // Unlike policies 0 and 1, the credit check here receives handlerPadrao.
        if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoLiberadoCliente, totalPedioIpi, totalPedioSt, valorTotal, valorTotalIpi,
                valorTotalSt, this, handlerPadrao, false, banco, null, numeroPedido, nomeTabelaItens, prazoPagBase)) {
            if (retornarExcecao)
                throw new SemLimiteCreditoClienteException("Cliente sem limite de crédito disponivel");
            else
                return false;
        }

        PedidosItens pedidoItem = new PedidosItens(banco, nomeTabelaItens);
        qtdItensPedido = pedidoItem.getQtdItensPedidoPedido(numeroPedido, codigoProd);

        double precoFinalVenda = precoBaseUtilizado;
        //Acrescimo Markup máximo.
        double precoCalculadoMarkupMax = Calculos.round(precoFinalVenda * (1 + promoBase.getAcrescimo() / 100d), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        //Markup mínimo.
        double valorMarkMinimo;

        valorMarkMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(precoFinal, precoBaseUtilizado, valorOriginal, promoBase.getDesconto(true), 1);

        if (FrmPedidoInserirProdutosPcom.isPrecoAcimaPermitido(preco, precoCalculadoMarkupMax)) {
            if (retornarExcecao)
                throw new PrecoAcimaPermitidoException(vendeProd.getCodProduto(), vendeProd.getDescricao());
            else
                return false;
        } else if (FrmPedidoInserirProdutosPcom.isPrecoAbaixoPermitidoPcom014(preco, precoFinalVenda, valorMarkMinimo, 0, 1)) {
            if (retornarExcecao)
                throw new PrecoAbaixoPermitidoException(vendeProd.getCodProduto(), vendeProd.getDescricao());
            else
                return false;
        } else FrmPedidoInserirProdutosPcom.inserirItemPedido(qtdItensPedido[0] > 0 ? true : false, numeroPedido, cliente, null, preco, precoBaseUtilizado,
                valorOriginal, 0, opRetorno, qtd, 0, vendeProd, pedidoItem, precoFinal, this, false,
                4, null, codPromo, "0", 0, clienteCabBase.isAplicarEncargos(), clienteCabBase.isAplicarRetorno(), clienteCabBase.isAplicarReajuste(), handlerPadrao, -1, false,
                0, prazoPagBase, null, 0, 0, false);

        return true;
    }

}
