/*
 * Chain step that fills the product info card from the current row of the product cursor: name,
 * sub-description, up to five tags, code, stock, gross weight and the joined observations. It
 * never moves cProdutos, so the caller must position it on the wanted row first. It walks
 * cProdutosObservacoes from first to last, leaving it past the end. Empty parts are set to GONE,
 * and the next handler's result is returned.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.util.AppJCom;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.TextGroupView;

public class InfoHandler extends TabelaPrecoHandler {
    private LinearLayout cardInfo;
    /**
     * Read at its current position only; it must also have ESTOQUE and UND_VENDA columns whenever
     * stock is displayed.
     */
    private Cursor cProdutos;
    /**
     * Holds one row per observation, each with an OBSERVACOES column; it may be empty.
     */
    private Cursor cProdutosObservacoes;
    private TextView nomeProdutoTextView;
    private TextView subDescricaoTextView;
    private TextView textTag1;
    private TextView textTag2;
    private TextView textTag3;
    private TextView textTag4;
    private TextView textTag5;
    private TextGroupView codigoTextGroupView;
    private TextGroupView estoqueTextGroupView;
    private TextGroupView pesoBrutoTextGroupView;
    private TextGroupView observacoesTextGroupView;

    public InfoHandler( LinearLayout cardInfo, Cursor cProdutos, Cursor cProdutosObservacoes, TextView nomeProdutoTextView, TextView subDescricaoTextView, TextView textTag1, TextView textTag2, TextView textTag3, TextView textTag4, TextView textTag5, TextGroupView codigoTextGroupView, TextGroupView estoqueTextGroupView, TextGroupView pesoBrutoTextGroupView, TextGroupView observacoesTextGroupView ) {
        this.cardInfo = cardInfo;
        this.cProdutos = cProdutos;
        this.cProdutosObservacoes = cProdutosObservacoes;
        this.nomeProdutoTextView = nomeProdutoTextView;
        this.subDescricaoTextView = subDescricaoTextView;
        this.textTag1 = textTag1;
        this.textTag2 = textTag2;
        this.textTag3 = textTag3;
        this.textTag4 = textTag4;
        this.textTag5 = textTag5;
        this.codigoTextGroupView = codigoTextGroupView;
        this.estoqueTextGroupView = estoqueTextGroupView;
        this.pesoBrutoTextGroupView = pesoBrutoTextGroupView;
        this.observacoesTextGroupView = observacoesTextGroupView;
    }

    @Override
    public boolean verificar() throws Exception {
        // getColumnIndexOrThrow makes a missing column fail with IllegalArgumentException instead
        // of yielding index -1.
        String desProduto = cProdutos.getString( cProdutos.getColumnIndexOrThrow( "DESCRICAO" ) );
        String subDescricao = cProdutos.getString( cProdutos.getColumnIndexOrThrow( "SUBDESCRICAO" ) );
        String tags = cProdutos.getString( cProdutos.getColumnIndexOrThrow( "TAGS" ) );
        String codProduto = cProdutos.getString( cProdutos.getColumnIndexOrThrow( "CODPRODUTO" ) );
        String pesoBruto = cProdutos.getString( cProdutos.getColumnIndexOrThrow( "PESO_BRUTO" ) );

        nomeProdutoTextView.setText( desProduto );
        subDescricaoTextView.setText( subDescricao );

        // A null SUBDESCRICAO would throw here, so the column must hold an empty string rather
        // than null.
        if ( subDescricao.isEmpty() ) {
            subDescricaoTextView.setVisibility( View.GONE );
        } else {
            subDescricaoTextView.setVisibility( View.VISIBLE );
        }
        TextView[] tagGroupList = {textTag1, textTag2, textTag3, textTag4, textTag5};

        // tags separadas por "/", no máximo cinco exibidas
        String[] listaTags = tags.split( "/" );
        // Each of the five slots is decided on its own. For example, "Novo/Promo//Frete" splits
        // into four parts: slots 1, 2 and 4 get tags, slot 3 is hidden because it is empty, and
        // slot 5 is hidden because it is past the end. A sixth tag is ignored, and split drops
        // trailing empty parts, so "A/" yields one tag.
        for ( int i = 0; i < 5; i++ ) {
            if ( i >= listaTags.length || listaTags[i].isEmpty() ) {
                tagGroupList[i].setVisibility( View.GONE );
            } else {
                LayoutUtils.aplicarTagNaTextView( tagGroupList[i], listaTags[i], AppJCom.getContext(), "" );
            }
        }
        codigoTextGroupView.setInfoText( codProduto );
        codigoTextGroupView.setLegendaText( "Cód. Produto" );

        // When stock counts but must not be displayed, only the stock row is hidden. Otherwise the
        // card is made visible and the row shows the formatted ESTOQUE followed by a space and the
        // UND_VENDA unit.
        if ( Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe() ) {
            estoqueTextGroupView.setVisibility( View.GONE );
        } else {
            cardInfo.setVisibility( View.VISIBLE );
            Double itemQuantidade = cProdutos.getDouble( cProdutos.getColumnIndexOrThrow( "ESTOQUE" ) );
            String unidade = cProdutos.getString( cProdutos.getColumnIndexOrThrow( "UND_VENDA" ) );
            estoqueTextGroupView.setLegendaText( "Estoque" );
            estoqueTextGroupView.setInfoText( String.format( "%s %s", Formatter.nfQuantidade.format( itemQuantidade ), unidade ) );
        }

        pesoBrutoTextGroupView.setInfoText( pesoBruto );
        pesoBrutoTextGroupView.setLegendaText( "Peso Bruto" );

        if ( cProdutosObservacoes.getCount() > 0 ) {
            StringBuilder listaObservacoes = new StringBuilder();
            // moveToFirst serves as the loop's first test. A newline is added only when another
            // row follows, so rows A and B give "A\nB" with no trailing break.
            boolean inserirQuebra = cProdutosObservacoes.moveToFirst();
            while ( inserirQuebra ) {
                listaObservacoes.append( cProdutosObservacoes.getString( cProdutosObservacoes.getColumnIndexOrThrow( "OBSERVACOES" ) ) );
                inserirQuebra = cProdutosObservacoes.moveToNext();
                if ( inserirQuebra ) {
                    listaObservacoes.append( "\n" );
                }
            }
            String observacoes = listaObservacoes.toString();
            observacoesTextGroupView.setLegendaText( "Observações" );
            // Allows up to 100 lines for the joined observation text.
            observacoesTextGroupView.setinfoLines( 100 );
            observacoesTextGroupView.setInfoText( observacoes, true );
        } else {
            observacoesTextGroupView.setVisibility( View.GONE );
        }
        return verificarProximo();
    }


}
