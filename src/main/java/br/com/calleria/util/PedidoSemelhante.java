/*
 * Scores how closely a current order resembles an earlier one and builds the warning text. The
 * constructor loads the current order's header codes and items. PreencherPedidoAnterior then takes
 * the earlier order's header values, reads its items and runs Comparar, which turns matches into a
 * percentage. Each current item is paired with the earlier item of the same product code. Earlier
 * products missing from the current order are kept apart in itensForaPedido. getMensagem and
 * isAcimaPermitido read the result, so PreencherPedidoAnterior must run before them.
 */
package br.com.calleria.util;

import android.content.Context;
import android.database.Cursor;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.db.BancoDeDados;

import java.util.ArrayList;

public class PedidoSemelhante {
    private String codCliente;
    private String codClassificacaoPed;
    private String codPrazoPag;
    private String codFormaPag;
    private String codTabelaPreco;
    private double totalPedido;

    private String nomeTabela;
    private String nomeTabelaItens;
    private Pedidos pedido;

    private int qtdItensPedido;
    private BancoDeDados banco;
    private String numeroPedido;

    private String numeroPedidoComparacao;
    private String codClassificacaoPedComparacao;
    private String codPrazoPagComparacao;
    private String codFormaPagComparacao;
    private String codTabelaPrecoComparacao;
    private double totalPedidoComparacao;
    private String dataHoraPedidoComparacao;

    /**
     * Holds the current item count after the constructor, then Comparar replaces it with the total
     * number of scored points, which is the percentage's denominator.
     */
    private int qtdItensComparacao;

    private int itensIguais;
    private int itensDiferentes;
    private String mensagemIguais;
    private String mensagemDiferentes;
    private int qtdItensPedidoComparacao;

    private int percentualIgualdade;

    private ArrayList<PedidoItemSemelhante> itensForaPedido;
    private ArrayList<PedidoItemSemelhante> itens;

    /**
     * Fills {numeroPedido}, {percentual} and {dataHora} in the string resource. The number and
     * date come from PreencherPedidoAnterior, so calling this first passes null to replace, which
     * throws.
     */
    public String getMensagem(Context contexto) {
        return
                contexto.getString(R.string.mensagemPedidoSemelhante)
                        .replace("{numeroPedido}", this.numeroPedidoComparacao)
                        .replace("{percentual}", this.getPercentualIgualdade())
                        .replace("{dataHora}", this.dataHoraPedidoComparacao);
    }

    public String getNumeroPedidoComparacao() {
        return this.numeroPedidoComparacao;
    }

    /**
     * Loads the order by number from the given order table and copies its header codes. It then
     * builds the current item list that PreencherItensAnterior matches against.
     */
    public PedidoSemelhante(BancoDeDados bancoDeDados, String nomeTabelaPedido, String nomeTabelaItensPedido, String numeroPedido) {
        this.banco = bancoDeDados;
        this.nomeTabela = nomeTabelaPedido;
        this.nomeTabelaItens = nomeTabelaItensPedido;
        this.numeroPedido = numeroPedido;
        this.pedido = Pedidos.getByNumeroPedido(numeroPedido, bancoDeDados, nomeTabelaPedido);
        this.codCliente = this.pedido.getCodCliente();
        this.codClassificacaoPed = this.pedido.getCodClassificacaoPed();
        this.codPrazoPag = this.pedido.getCodPrazoPag();
        this.codFormaPag = this.pedido.getCodFormaPag();
        this.codTabelaPreco = this.pedido.getCodTabelaPreco();
        this.totalPedido = this.pedido.getTotalPedido();
        this.qtdItensComparacao = PedidosItens.getByPedido(bancoDeDados,numeroPedido, nomeTabelaItensPedido).getCount();
        PreencherItensAtual();
    }

    /**
     * Must follow the constructor, because item matching uses the list built there. It ends by
     * recomputing the score, so calling it again with another order replaces the previous result.
     */
    public void PreencherPedidoAnterior(String numeroPedidoComparacao, String codClassificacaoPedComparacao, String codPrazoPagComparacao, String codFormaPagComparacao, String codTabelaPrecoComparacao, Double totalPedidoComparacao, String dataHoraPedidoComparacao) {
        this.numeroPedidoComparacao = numeroPedidoComparacao;
        this.codClassificacaoPedComparacao = codClassificacaoPedComparacao;
        this.codPrazoPagComparacao = codPrazoPagComparacao;
        this.codFormaPagComparacao = codFormaPagComparacao;
        this.codTabelaPrecoComparacao = codTabelaPrecoComparacao;
        this.totalPedidoComparacao = totalPedidoComparacao;
        this.dataHoraPedidoComparacao = dataHoraPedidoComparacao;

        PreencherItensAnterior();
        Comparar();
    }

    /**
     * Builds one entry per item row with the current price and quantity. The earlier side of each
     * entry stays zeroed until PreencherItensAnterior matches it. An order without items leaves
     * the list empty.
     */
    public void PreencherItensAtual() {
        itens = new ArrayList<>();
        PedidosItens pedidoItens = new PedidosItens(this.banco, this.nomeTabelaItens);
        Cursor itensPedido = pedidoItens.getByPedido(this.numeroPedido);
        this.qtdItensPedido = itensPedido.getCount();
        if (itensPedido.moveToFirst()) {
            do {
                PedidoItemSemelhante itemAtual = new PedidoItemSemelhante();
                itemAtual.setCodproduto(itensPedido.getString(itensPedido.getColumnIndexOrThrow("CODPRODUTO")));
                itemAtual.setPrecoVendaAtual(itensPedido.getDouble(itensPedido.getColumnIndexOrThrow("PRECO_VENDA")));
                itemAtual.setQuantidadeAtual(itensPedido.getDouble(itensPedido.getColumnIndexOrThrow("QUANTIDADE_PEDIDO")));
                itens.add(itemAtual);
            } while (itensPedido.moveToNext());
        }
    }

    public void PreencherItensAnterior() {
        itensForaPedido = new ArrayList<PedidoItemSemelhante>();

        // Earlier items are always read from TB_PEDIDOS_ITENS, whatever item table was passed to
        // the constructor.
        PedidosItens pedidoItens = new PedidosItens(this.banco, "TB_PEDIDOS_ITENS");
        Cursor itensPedidoAnterior = pedidoItens.getByPedido(this.numeroPedidoComparacao);
        this.qtdItensPedidoComparacao = itensPedidoAnterior.getCount();
        if (itensPedidoAnterior.moveToFirst()) {
            do {
                boolean itemNovo = false;
                PedidoItemSemelhante itemAtualComp = new PedidoItemSemelhante();
                itemAtualComp.setCodproduto(itensPedidoAnterior.getString(itensPedidoAnterior.getColumnIndexOrThrow("CODPRODUTO")));
                // Every current item with this code is updated, not only the first. If the earlier
                // order lists a code twice, the later row's price and quantity win.
                for (PedidoItemSemelhante item : itens) {
                    if (item.getCodproduto().equals(itemAtualComp.getCodproduto())) {
                        item.setPrecoVendaAnterior(itensPedidoAnterior.getDouble(itensPedidoAnterior.getColumnIndexOrThrow("PRECO_VENDA")));
                        item.setQuantidadeAnterior(itensPedidoAnterior.getDouble(itensPedidoAnterior.getColumnIndexOrThrow("QUANTIDADE_PEDIDO")));

                        itemNovo = true;
                        item.setConstaPedidoAnterior(true);
                    }
                }
                // An earlier product absent from the current order gets current values of 0.0. It
                // is never compared field by field; Comparar counts it as three differing points.
                if(itemNovo== false){
                    PedidoItemSemelhante itemComp =new PedidoItemSemelhante();
                    itemComp.setCodproduto(itensPedidoAnterior.getString(itensPedidoAnterior.getColumnIndexOrThrow("CODPRODUTO")));
                    itemComp.setQuantidadeAtual(0.0);
                    itemComp.setPrecoVendaAtual(0.0);
                    itemComp.setPrecoVendaAnterior(itensPedidoAnterior.getDouble(itensPedidoAnterior.getColumnIndexOrThrow("PRECO_VENDA")));
                    itemComp.setQuantidadeAnterior(itensPedidoAnterior.getDouble(itensPedidoAnterior.getColumnIndexOrThrow("QUANTIDADE_PEDIDO")));
                    itensForaPedido.add(itemComp);
                }
            } while (itensPedidoAnterior.moveToNext());
        }
    }


    /**
     * Scores one point for each of the four header codes, plus three points per current item and
     * per earlier-only item (presence, quantity, price). Example: all headers equal, item A fully
     * equal, item B with another quantity, one earlier-only item. Total is 4+2*3+1*3=13, matches
     * are 4+3+2=9, and the result is round(9*100/13)=69.
     */
    public void Comparar() {
        this.qtdItensComparacao = 4 + (this.itens.size() * 3) + (this.itensForaPedido.size() * 3);
        this.itensIguais = 0;
        this.itensDiferentes = 0;
        this.mensagemIguais = "";
        this.mensagemDiferentes = "";

        // equals is called on the current order's codes, so those must be non-null; a null earlier
        // code simply counts as different.
        if(this.codClassificacaoPed.equals(this.codClassificacaoPedComparacao)){
            itensIguais++;
        }else{
            itensDiferentes++;
        }

        if(this.codFormaPag.equals(this.codFormaPagComparacao)){
            itensIguais++;
        }else{
            itensDiferentes++;
        }
        if(this.codPrazoPag.equals(this.codPrazoPagComparacao)){
            itensIguais++;
        }else{
            itensDiferentes++;
        }
        if(this.codTabelaPreco.equals(this.codTabelaPrecoComparacao)){
            itensIguais++;
        }else{
            itensDiferentes++;
        }

        // A current item absent from the earlier order gives all three points to the differing
        // side. The other branches split the three points by how many of quantity and price match.
        // The & operator evaluates every flag.
        for (PedidoItemSemelhante itemAtual : this.itens) {
            itemAtual.comparar();
            //se constar e qtd ok e proço de venda ok
            if(itemAtual.isConstaPedidoAnterior()&itemAtual.isQuantidadeIgual()&itemAtual.isPrecoVendaIgual()){
                itensIguais=itensIguais+3;
                //se não constar no pedido anterior
            }else if(!itemAtual.isConstaPedidoAnterior()){
                itensDiferentes=itensDiferentes+3;
                //Consta mas não tem quant igual mas tem preço de venda igual
            }else if(itemAtual.isConstaPedidoAnterior()&!itemAtual.isQuantidadeIgual()&itemAtual.isPrecoVendaIgual()){
                itensDiferentes++;
                itensIguais=itensIguais+2;
                //Consta e quantidade igual mas não preço de venda igual
            }else if(itemAtual.isConstaPedidoAnterior()&itemAtual.isQuantidadeIgual()&!itemAtual.isPrecoVendaIgual()){
                itensDiferentes++;
                itensIguais=itensIguais+2;
            }else if((itemAtual.isConstaPedidoAnterior()&!itemAtual.isQuantidadeIgual())&!itemAtual.isPrecoVendaIgual()){
                itensDiferentes=itensDiferentes+2;
                itensIguais++;
            }
        }
        // Each earlier-only product adds three differing points, already included in the
        // denominator.
        this.itensDiferentes = this.itensDiferentes + (itensForaPedido.size() * 3);
        // The denominator is at least 4, so it is never zero. The 100f forces floating-point
        // division before rounding to a whole percent.
        percentualIgualdade = Math.round(this.itensIguais * (100f / this.qtdItensComparacao));
    }

    /**
     * The comparison is strict, so a percentage equal to the configured limit does not count as
     * above it.
     */
    public boolean isAcimaPermitido() {
        return this.percentualIgualdade > Utilitarios.getParametros().getPercentualAvisoPedidoSemelhante();
    }

    public String getPercentualIgualdade() {
        return Formatter.nfProgresso.format(this.percentualIgualdade) + "%";
    }

}
