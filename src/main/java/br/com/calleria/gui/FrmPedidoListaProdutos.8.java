package br.com.calleria.gui;

import android.app.TabActivity;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.calleria.R;
import br.com.calleria.bo.PComPromoCliCab;
import br.com.calleria.bo.PComPromoCliProd;
import br.com.calleria.bo.PComPromoPeriodo;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComPromoClienteCabBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Utilitarios;

/**
 * Tabbed product list of an order. Each vendeItemPcom method adds one product under its policy
 * number, after the same sequence of checks: other policy, item limit, quantity, sale multiple,
 * stock and credit limit. A check that fails returns false without inserting.
 */
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private double retorno;
    private double encargoPrazo;
    private String numeroPedido;
    private String nomeTabelaItens;
    private String codTabPrecoSelec;
    private double saldoLiberadoCliente;

    private Handler handler;

    private double totalPedido;
    private double totalPedioSt = 0.0;
    private double totalPedioIpi = 0.0;
    PedidosItens pedidoItem;
    private boolean controlaEstoqueProdutos;
    private String qualEstoque;

    private static ImageView imgProdutoConstaPedido;
    private ClienteBase cliente;
    private String codFilial;

    private ListView listPedidosAnteriores;
    private ListView listPesquisa;
    private ListView listProdutosPCom0;
    private ListView listProdutosPCom1;
    private ListView listProdutosPCom2;
    private ListView listProdutosPCom3;
    private ListView listProdutosPCom4;
    private ListView listProdutosPCom5;

    private Produtos produtos;
    private BancoDeDados banco;

    private boolean calcularSt;
    /**
     * Policy 4: the price comes from the client promotion product row, and the promotion header
     * decides whether encargos, retorno and reajuste apply.
     */
    public boolean vendeItemPcom4(final double precoAlterado, final String codProduto, final EditText edtQuantPCom,
                                  double quantidadeItem, boolean insercaoAutomatica, String codPromocao,
                                  Handler handler) {
        // If this check answers true the method returns true at once and inserts nothing, so a
        // true result does not always mean an item was added. The 4 passed here is the same policy
        // number later given to inserirItemPedido.
        if (FrmPedidoInserirProdutosPcom.ValidarContaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido,
                codProduto, 4, FrmPedidoListaProdutos.this, handler)) {
            return true;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(banco, nomeTabelaItens, numeroPedido,
                FrmPedidoListaProdutos.this, handler)) {
            return false;
        }

        TabelasPrecos tabelaPreco = new TabelasPrecos(banco);
        TabelaPrecoBase tabPreco = tabelaPreco.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), codProduto, calcularSt);
        // Requires a promotion row for this table code, promotion and product. A null result fails
        // at getPreco below.
        PComPromoClienteProdBase pcom4Produto = PComPromoCliProd.getByClienteCab(banco, tabPreco.getCodTabelaPreco(),
                codPromocao, codProduto);
        PComPromoClienteCabBase pcom4Cab = PComPromoCliCab.getByCodPromo(banco, codPromocao);

        // The promotion price is rounded to the configured number of price decimals before charges
        // are applied. The unrounded value is what gets stored as precoPromocao.
        final double precoPromocao = pcom4Produto.getPreco();
        final double precoTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(
                Calculos.round(
                        pcom4Produto.getPreco(),
                        Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()),
                cliente,
                encargoPrazo,
                pcom4Cab.isAplicarEncargos(),
                pcom4Cab.isAplicarReajuste());

        // Pega informações pertinentes ao produto selecionado
        ProdutoBase produtosBase[] = produtos.getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente());
        // Requires the lookup to return at least one product. An empty array throws here.
        ProdutoBase produto = produtosBase[0];

        // With a field given, the quantity argument is discarded and replaced by the validated
        // field value. Passing null keeps the caller's quantity, as automatic insertion does.
        if (edtQuantPCom != null) {
            quantidadeItem = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produto, edtQuantPCom, FrmPedidoListaProdutos.this, handler);
        }

        // Zero or a negative quantity, including a failed field validation, stops here before any
        // stock or credit check.
        if (quantidadeItem <= 0) {
            return false;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(quantidadeItem, produto, FrmPedidoListaProdutos.this, handler)) {
            return false;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, produto, FrmPedidoListaProdutos.this, controlaEstoqueProdutos, handler, quantidadeItem, true, null)) {
            return false;
        }

        // Valida a quantidade pedida contra o estoque do produto
        if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(quantidadeItem, quantidadeItem, qualEstoque, produto, controlaEstoqueProdutos, FrmPedidoListaProdutos.this, handler, null)) {
            return false;
        }

        final double valorTotalItem = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                precoTabela,                   //preço tabela cliente
                quantidadeItem,
                produto.getQtdVolume());

        // The tax bases start from precoAlterado, the price the seller typed, while valorTotalItem
        // above starts from the table price. The credit check therefore adds an item total at
        // table price to taxes computed on the altered price.
        double valorSomatorioIpi = precoAlterado;
        double valorSomatorioSt = FrmPedidoInserirProdutosPcom.calcularSt(precoAlterado, tabPreco, calcularSt);

        valorSomatorioIpi = FrmPedidoInserirProdutosPcom.calcularIpi(valorSomatorioIpi, tabPreco);

        double totalItemIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                valorSomatorioIpi,
                quantidadeItem,
                produto.getQtdVolume());

        double totalItemSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                valorSomatorioSt,
                quantidadeItem,
                produto.getQtdVolume());

        // These two totals are read through the pedidoItem field, not through the pedidosItens
        // built below for nomeTabelaItens. They overwrite the fields on every call.
        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(
                numeroPedido, FrmPedidoListaProdutos.this);

        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(
                numeroPedido, FrmPedidoListaProdutos.this);

        // The order total used here is the totalPedido field as it stands. This method does not
        // reload it from the database as vendeItemPcom0 and vendeItemPcom1 do. This call reports
        // through the handler parameter, while the other two methods pass the activity's own
        // handler field.
        if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoLiberadoCliente, totalPedido, totalPedioIpi, totalPedioSt,
                valorTotalItem, totalItemIpi, totalItemSt, FrmPedidoListaProdutos.this, handler, false,
                banco, null, numeroPedido, nomeTabelaItens)) {
            return false;
        }

        PedidosItens pedidosItens = new PedidosItens(banco, nomeTabelaItens);

        // Index 0 tells whether the product already has quantity in the order items, and index 1
        // whether it is in the auxiliary join table. For example, {3, 0} gives produtoJaNoPedido
        // true and produtoJaConstaTabelaAuxJoin false. Both flags go to the insert.
        double[] statusConsta = pedidosItens.getQtdItensPedidoPedido(numeroPedido, codProduto);

        final boolean produtoJaNoPedido = (statusConsta[0] > 0);
        final boolean produtoJaConstaTabelaAuxJoin = (statusConsta[1] > 0);

        // The three price slots after precoAlterado carry different values per policy. Here they
        // are table price, promotion price and 0. In vendeItemPcom0 they are table price with
        // charges, original price and cost. In vendeItemPcom1 they are table price with charges
        // and the promotion price twice. Keep the positions in step with inserirItemPedido.
        FrmPedidoInserirProdutosPcom.inserirItemPedido(
                numeroPedido,
                nomeTabelaItens,
                cliente.getCodCliente(),
                null,
                precoAlterado,
                precoTabela,
                precoPromocao,
                0,
                retorno,
                quantidadeItem,
                produtoJaNoPedido,
                produtoJaConstaTabelaAuxJoin,
                produto,
                pedidosItens,
                tabPreco,
                banco,
                FrmPedidoListaProdutos.this,
                false,
                insercaoAutomatica,
                4,
                null,
                codPromocao,
                "0",
                0,
                pcom4Cab.isAplicarEncargos(),
                pcom4Cab.isAplicarRetorno(),
                pcom4Cab.isAplicarReajuste(),
                handler,
                -1,
                false);

        return true;
    }

    /**
     * Policy 0: the price comes from the price table column selected by colunaPreco, with charges
     * always applied.
     */
    public boolean vendeItemPcom0(final double precoAlterado, final String codProduto, final EditText edtQuantPCom,
                                  double quantidadeItem, boolean insercaoAutomatica, Handler handler) {
        if (FrmPedidoInserirProdutosPcom.ValidarContaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido,
                codProduto, 0, FrmPedidoListaProdutos.this, handler)) {
            return true;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(banco, nomeTabelaItens, numeroPedido,
                FrmPedidoListaProdutos.this, handler)) {
            return false;
        }

        TabelasPrecos tabelaPreco = new TabelasPrecos(banco);
        TabelaPrecoBase tabPreco = tabelaPreco.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), codProduto, calcularSt);

        // Under policy 0 the promotion price slot holds the cost price, and encargos, retorno and
        // reajuste are always applied.
        double precoPromocao = FrmPedidoInserirProdutosPcom.calcularValorCusto(tabPreco.getPrecoCusto());
        // colunaPreco selects which price column of the table row is used. If nothing assigns it,
        // it is 0.
        double precoTabela = FrmPedidoInserirProdutosPcom.calcularValorOriginal((tabPreco.getPreco(colunaPreco)));
        double precoTabelaF = FrmPedidoInserirProdutosPcom.calcularValorTabela(
                (tabPreco.getPreco(colunaPreco)),
                cliente,
                encargoPrazo,
                true,
                true);
        double retornoFinanceiro = retorno;

        ProdutoBase produtosBase[] = produtos.getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente());
        ProdutoBase produto = produtosBase[0];

        if (edtQuantPCom != null) {
            quantidadeItem = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produto, edtQuantPCom, FrmPedidoListaProdutos.this, handler);
        }

        if (quantidadeItem <= 0) {
            return false;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(quantidadeItem, produto, FrmPedidoListaProdutos.this, handler)) {
            return false;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, produto, FrmPedidoListaProdutos.this, controlaEstoqueProdutos, handler, quantidadeItem, true, null)) {
            return false;
        }

        // Valida a quantidade pedida contra o estoque do produto
        if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(quantidadeItem, quantidadeItem, qualEstoque, produto, controlaEstoqueProdutos, FrmPedidoListaProdutos.this, handler, null)) {
            return false;
        }

        final double valorTotalItem = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                precoTabelaF,                   //preço tabela cliente
                quantidadeItem,
                produto.getQtdVolume());

        // Reloaded from the stored items so the credit check sees the order as saved, not a stale
        // field value.
        totalPedido = Pedidos.getTotalPedido(numeroPedido, 
        		nomeTabelaItens, banco);

        double valorSomatorioIpi = precoAlterado;
        double valorSomatorioSt = FrmPedidoInserirProdutosPcom.calcularSt(precoAlterado, tabPreco, calcularSt);

        valorSomatorioIpi = FrmPedidoInserirProdutosPcom.calcularIpi(valorSomatorioIpi, tabPreco);

        double totalItemIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                valorSomatorioIpi,
                quantidadeItem,
                produto.getQtdVolume());

        double totalItemSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                valorSomatorioSt,
                quantidadeItem,
                produto.getQtdVolume());

        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(
                numeroPedido, FrmPedidoListaProdutos.this);

        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(
                numeroPedido, FrmPedidoListaProdutos.this);

        if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoLiberadoCliente, totalPedido, totalPedioIpi, totalPedioSt,
                valorTotalItem, totalItemIpi, totalItemSt, FrmPedidoListaProdutos.this, FrmPedidoListaProdutos.this.handler, false,
                banco, null, numeroPedido, nomeTabelaItens)) {
            return false;
        }

        PedidosItens pedidosItens = new PedidosItens(banco, nomeTabelaItens);

        double[] statusConsta = pedidosItens.getQtdItensPedidoPedido(numeroPedido, codProduto);

        final boolean produtoJaNoPedido = (statusConsta[0] > 0);
        final boolean produtoJaConstaTabelaAuxJoin = (statusConsta[1] > 0);
        final double percDescPadrao = 0;

        FrmPedidoInserirProdutosPcom.inserirItemPedido(
                numeroPedido,
                nomeTabelaItens,
                cliente.getCodCliente(),
                null,
                precoAlterado,
                precoTabelaF,
                precoTabela,
                precoPromocao,
                retornoFinanceiro,
                quantidadeItem,
                produtoJaNoPedido,
                produtoJaConstaTabelaAuxJoin,
                produto,
                pedidosItens,
                tabPreco,
                banco,
                FrmPedidoListaProdutos.this,
                false,
                insercaoAutomatica,
                0,
                null,
                null,
                "0",
                percDescPadrao,
                true, // valorAplicarEncargos
                true, // valorAplicarRetornoFinanceiro
                true, // valorAplicarReajuste
                handler,
                -1,
                false);

        return true;
    }

    /**
     * Policy 1: the price comes from the period promotion row for the client's price table.
     */
    public boolean vendeItemPcom1(final double precoAlterado, final String codProduto, final EditText edtQuantPCom,
                                  double quantidadeItem, boolean insercaoAutomatica, Handler handler) {

        if (FrmPedidoInserirProdutosPcom.ValidarContaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido,
                codProduto, 1, FrmPedidoListaProdutos.this, handler)) {
            return true;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(banco, nomeTabelaItens, numeroPedido,
                FrmPedidoListaProdutos.this, handler)) {
            return false;
        }

        TabelasPrecos tabelaPreco = new TabelasPrecos(banco);
        TabelaPrecoBase tabPreco = tabelaPreco.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), codProduto, calcularSt);
        PComPromoPeriodo pcom1ProdutoBD = new PComPromoPeriodo(banco);
        // Requires a period promotion row for this table and product. Its own flags decide
        // encargos, retorno and reajuste, not fixed values.
        PComPromoPeriodoBase pcom1Produto = pcom1ProdutoBD.getByTabelaPrecoProduto(tabPreco.getCodTabelaPreco(), codProduto);
        // Fetched again with the same arguments as tabPreco. tabPreco only supplies the table code
        // for the promotion lookup, while tabPreco_ feeds the tax bases and the insert.
        TabelaPrecoBase tabPreco_ = tabelaPreco.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), codProduto, calcularSt);

        final double precoPromocao = pcom1Produto.getPreco();
        final double precoPromocaoBase = pcom1Produto.getPreco();
        final double precoTabelaF = FrmPedidoInserirProdutosPcom.calcularValorTabela(
                Calculos.round(
                        pcom1Produto.getPreco(),
                        Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()),
                cliente,
                encargoPrazo,
                pcom1Produto.isAplicarEncargos(),
                pcom1Produto.isAplicarReajuste());

        ProdutoBase produtosBase[] = produtos.getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente());
        ProdutoBase produto = produtosBase[0];

        if (edtQuantPCom != null) {
            quantidadeItem = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produto, edtQuantPCom, FrmPedidoListaProdutos.this, handler);
        }

        if (quantidadeItem <= 0) {
            return false;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(quantidadeItem, produto, FrmPedidoListaProdutos.this, handler)) {
            return false;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, produto, FrmPedidoListaProdutos.this, controlaEstoqueProdutos, handler, quantidadeItem, true, null)) {
            return false;
        }

        // Valida a quantidade pedida contra o estoque do produto
        if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(quantidadeItem, quantidadeItem, qualEstoque, produto, controlaEstoqueProdutos, FrmPedidoListaProdutos.this, handler, null)) {
            return false;
        }

        final double valorTotalItem = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                precoTabelaF,                   //preço tabela cliente
                quantidadeItem,
                produto.getQtdVolume());

        totalPedido = Pedidos.getTotalPedido(numeroPedido, 
        		nomeTabelaItens, banco);

        double valorSomatorioIpi = precoAlterado;
        double valorSomatorioSt = FrmPedidoInserirProdutosPcom.calcularSt(precoAlterado, tabPreco_, calcularSt);

        valorSomatorioIpi = FrmPedidoInserirProdutosPcom.calcularIpi(valorSomatorioIpi, tabPreco_);

        double totalItemIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                valorSomatorioIpi,
                quantidadeItem,
                produto.getQtdVolume());

        double totalItemSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                valorSomatorioSt,
                quantidadeItem,
                produto.getQtdVolume());

        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(
                numeroPedido, FrmPedidoListaProdutos.this);

        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(
                numeroPedido, FrmPedidoListaProdutos.this);

        if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoLiberadoCliente, totalPedido, totalPedioIpi, totalPedioSt,
                valorTotalItem, totalItemIpi, totalItemSt, FrmPedidoListaProdutos.this, FrmPedidoListaProdutos.this.handler, false,
                banco, null, numeroPedido, nomeTabelaItens)) {
            return false;
        }

        PedidosItens pedidosItens = new PedidosItens(banco, nomeTabelaItens);

        double[] statusConsta = pedidosItens.getQtdItensPedidoPedido(numeroPedido, codProduto);

        final boolean produtoJaNoPedido = (statusConsta[0] > 0);
        final boolean produtoJaConstaTabelaAuxJoin = (statusConsta[1] > 0);
        final double percDescPadrao = 0;

        FrmPedidoInserirProdutosPcom.inserirItemPedido(
                numeroPedido,
                nomeTabelaItens,
                cliente.getCodCliente(),
                null,
                precoAlterado,
                precoTabelaF,
                precoPromocaoBase,
                precoPromocao,
                retorno,
                quantidadeItem,
                produtoJaNoPedido,
                produtoJaConstaTabelaAuxJoin,
                produto,
                pedidosItens,
                tabPreco_,
                banco,
                FrmPedidoListaProdutos.this,
                false,
                insercaoAutomatica,
                1,
                null,
                null,
                "0",
                percDescPadrao,
                pcom1Produto.isAplicarEncargos(),
                pcom1Produto.isAplicarRetorno(),
                pcom1Produto.isAplicarReajuste(),
                handler,
                -1,
                false);

        return true;
    }

    private int colunaPreco;

    @Override
    public void onStop() {
    	// A null order number is logged as "Indisponível" so every lifecycle event gets a key.
    	// Logging happens before the superclass call in each of these callbacks.
    	String strNumeroPedido = numeroPedido == null ? "Indisponível" : numeroPedido;
    	PedidosLog.registrar(2, strNumeroPedido,"FrmPedidoListaProdutos.onStop",banco);
    	super.onStop();
    }
    
    @Override
    public void onDestroy() {
    	String strNumeroPedido = numeroPedido == null ? "Indisponível" : numeroPedido;
    	PedidosLog.registrar(2, strNumeroPedido,"FrmPedidoListaProdutos.onDestroy",banco);
        super.onDestroy();
       
    }
    
    @Override
    public void onPause() {
    	String strNumeroPedido = numeroPedido == null ? "Indisponível" : numeroPedido;
    	PedidosLog.registrar(2, strNumeroPedido,"FrmPedidoListaProdutos.onPause",banco);
        super.onPause();
    }
    
    @Override
    public void onRestart() {
    	String strNumeroPedido = numeroPedido == null ? "Indisponível" : numeroPedido;
    	PedidosLog.registrar(2, strNumeroPedido,"FrmPedidoListaProdutos.onRestart",banco);
        super.onRestart();
    }

    @Override
    public void onStart() {
    	String strNumeroPedido = numeroPedido == null ? "Indisponível" : numeroPedido;
    	PedidosLog.registrar(2, strNumeroPedido,"FrmPedidoListaProdutos.onStart",banco);
        super.onStart();
    }

    
    /**
     * Chamado ao clicar por um ítem de listas
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View arg1, int pos, long id) {
        // PCom0, PCom1 and the previous orders list share one row layout id, so they are looked up
        // with the same identifier.
        if (adapter == this.listProdutosPCom0) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgProdutoConstaPedido);			  
        } else if (adapter == this.listProdutosPCom1) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgProdutoConstaPedido);			  
        } else if (adapter == this.listProdutosPCom2) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoConstaPedido);
        } else if (adapter == this.listProdutosPCom3) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoConstaPedido);
        } else if (adapter == this.listProdutosPCom4) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgProdutoConstaPedido);
        } else if (adapter == this.listProdutosPCom5) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoConstaPedido);			  
        } else if (adapter == this.listPesquisa) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoConstaPedido);			  
        } else if (adapter == this.listPedidosAnteriores) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgProdutoConstaPedido);			  
        }
	}
}
