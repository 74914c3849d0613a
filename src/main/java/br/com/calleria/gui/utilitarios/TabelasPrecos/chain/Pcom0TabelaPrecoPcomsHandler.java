/*
 * Chain step for the price column tied to PRECO_PCOM_0. When its card is shown, it reads the price
 * and tax columns from the first product row. It then writes the configured legend, in upper case,
 * into the header label and sets the header value to the text built by
 * FrmPedidoInserirProdutosPcom.carregarLegenda. In both cases the next handler's result is
 * returned.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.Utilitarios;

public class Pcom0TabelaPrecoPcomsHandler extends TabelaPrecoPcomsHandler {
    /**
     * Every argument goes straight to TabelaPrecoPcomsHandler, whose card, condicao, cProdutos and
     * header label fields verificar uses.
     */
    public Pcom0TabelaPrecoPcomsHandler( final Context aContext, final BancoDeDados aBd, final Cursor aProdutos, final String aCodPcom0, final String aLegendaPcom0, final int aAceitaFreteDiferenciado, final PrazoPagBase aPrazo, final ViewGroup aCard, final Boolean aCondicao, final TextView aLegendaCabecalho, final TextView aValorCabecalho ) {
        super( aContext, aBd, aProdutos, aCodPcom0, aLegendaPcom0, aAceitaFreteDiferenciado, aPrazo, aCard, aCondicao, aLegendaCabecalho, aValorCabecalho );
    }

    @Override
    public boolean verificar() throws Exception {
        // When the card is not shown, the cursor is not read and both header labels keep their
        // previous text.
        if ( !verificarVisibilidade( card, condicao ) ) {
            return verificarProximo();
        }
        // The cursor is rewound on every call, so the first row is always priced wherever the
        // caller left it, and an empty cursor makes the reads below throw.
        cProdutos.moveToFirst();
        double preco = cProdutos.getDouble( cProdutos.getColumnIndexOrThrow( "PRECO_PCOM_0" ) );
        String venda = cProdutos.getString( cProdutos.getColumnIndexOrThrow( "TIPO_TRIBUTACAO" ) );
        double percentualPrecoConsumidorFinal = cProdutos.getDouble( cProdutos.getColumnIndexOrThrow( "PMC" ) );
        double percentualReducaoPisCofins = cProdutos.getDouble( cProdutos.getColumnIndexOrThrow( "PERCENTUAL_REDUCAO_CREDITO" ) );
        double percentualReducao = cProdutos.getDouble( cProdutos.getColumnIndexOrThrow( "PERCENTUAL_REDUCAO_DEBITO" ) );
        double percentualIcmsInterno = cProdutos.getDouble( cProdutos.getColumnIndexOrThrow( "PERCENTUAL_ICMS_INTERNO" ) );
        double percentualIcmsExterno = cProdutos.getDouble( cProdutos.getColumnIndexOrThrow( "PERCENTUAL_ICMS_EXTERNO" ) );
        double percentualIpi = cProdutos.getDouble( cProdutos.getColumnIndexOrThrow( "PERCENTUAL_IPI" ) );
        double percentualIva = cProdutos.getDouble( cProdutos.getColumnIndexOrThrow( "PERCENTUAL_IVA" ) );
        double frete = cProdutos.getDouble( cProdutos.getColumnIndexOrThrow( "VALOR_FRETE" ) );
        double precoCompra = cProdutos.getDouble( cProdutos.getColumnIndexOrThrow( "PRECO_CUSTO" ) );
        double valorSt = cProdutos.getDouble( cProdutos.getColumnIndexOrThrow( "VALOR_ST" ) );
        double valorPauta = cProdutos.getDouble( cProdutos.getColumnIndexOrThrow( "VALOR_PAUTA" ) );
        // The header label text comes from the global parameters and is upper-cased before
        // display.
        this.legendaCabecalho.setText( Utilitarios.getParametros().getLegendaPoliticaComercial0().toUpperCase() );
        // The fixed values true, false and 0 are passed to carregarLegenda as they are, next to
        // the row's values, in that method's parameter order.
        this.valorCabecalho.setText( FrmPedidoInserirProdutosPcom.carregarLegenda( preco, venda, percentualPrecoConsumidorFinal, percentualReducaoPisCofins, percentualReducao, percentualIcmsInterno, percentualIcmsExterno, percentualIpi, percentualIva, frete, precoCompra, true, false, 0, valorSt, valorPauta ) );

        return verificarProximo();
    }
}
