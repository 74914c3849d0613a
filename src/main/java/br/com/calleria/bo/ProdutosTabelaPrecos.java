/*
 * Turns the rows of a price-table query cursor into ProdutosTabelaPrecos objects. totLista walks
 * the cursor from its current position, converts each row through toObject and can drop rows
 * without positive stock. toObject maps named columns onto setters and turns prices and counts
 * into boolean flags. It derives an unavailability flag from those flags and the global
 * stock-control parameter, then rounds the main price to the configured decimal places. The cursor
 * must expose every column that toObject reads by name.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.dto.ProdutoTabelaPrecosBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;

public class ProdutosTabelaPrecos extends ProdutoTabelaPrecosBase {

  /**
   * moveToNext starts at the cursor's current position: a fresh cursor at -1 begins with row one,
   * but a cursor already on its first row would skip it; the cursor is left open.
   */
  public ArrayList<ProdutosTabelaPrecos> totLista(Cursor query, boolean soComEstoque){
      ProdutosTabelaPrecos obj;
      ArrayList<ProdutosTabelaPrecos> lista = new ArrayList<>();

      while (query.moveToNext()) {
          obj = toObject(query);

          // The test !(x > 0) rejects zero and negative stock alike, and only when soComEstoque is
          // true.
          if (soComEstoque && !(obj.getEstoque() > 0)){
        	 continue;
          }
          lista.add(obj);
      }

     return lista;   
  }

public ProdutosTabelaPrecos toObject(Cursor query) {

     ProdutosTabelaPrecos obj = new ProdutosTabelaPrecos();

	// Any exception, such as a missing column raised by getColumnIndexOrThrow, is printed and
	// swallowed, and the object comes back holding only the fields set before the failure.
	try{
     obj.setCodProduto(query.getString(query
             .getColumnIndexOrThrow("CODPRODUTO")));
     
     obj.setDescricao(query
          .getString(query.getColumnIndexOrThrow("DESCRICAO")));

     obj.setCorFundo(query
    		 .getString(query.getColumnIndexOrThrow("COR_FUNDO")));
     
     // Each flag is true when its column is positive: the first two read prices, and the rest read
     // counts.
     obj.setPcom0((query.getDouble(query.getColumnIndexOrThrow("PRECO_PCOM_0")) > 0) ? true : false);
     obj.setPcom1((query.getDouble(query.getColumnIndexOrThrow("PRECO_PCOM_1")) > 0) ? true : false);
     obj.setPcom2((query.getInt(query.getColumnIndexOrThrow("QTD_DESC_PRO_MIX")) > 0) ? true : false);
     obj.setPcom3((query.getInt(query.getColumnIndexOrThrow("QTD_DESC_PRO")) > 0) ? true : false);     
     obj.setPcom4((query.getInt(query.getColumnIndexOrThrow("QTD_PROMO_CLI")) > 0) ? true : false);
     obj.setPcom5((query.getInt(query.getColumnIndexOrThrow("QTD_COMBO")) > 0) ? true : false);
     obj.setPcom6((query.getInt(query.getColumnIndexOrThrow("QTD_BONIFICACAO")) > 0) ? true : false);

     obj.setEstoque(query.getDouble(query.getColumnIndexOrThrow("ESTOQUE")));   
     obj.setUnidadeVenda(query.getString(query.getColumnIndexOrThrow("UND_VENDA")));   
     obj.setDestaque((query.getInt(query.getColumnIndexOrThrow("DESTAQUE")) > 0) ? true : false);
     obj.setEstoqueAbaixo((query.getDouble(query.getColumnIndexOrThrow("ESTOQUE_ABAIXO_MINIMO")) > 0) ? true : false);
     obj.setPositivadoMes((query.getInt(query.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) ? true : false);
     obj.setObservacoes((query.getInt(query.getColumnIndexOrThrow("QTD_OBSERVACOES")) > 0) ? true : false);
     
     // The same checks are repeated into locals for the availability rule; combo and bonificar are
     // read but take no part in it.
     boolean pcom0 = (query.getDouble(query.getColumnIndexOrThrow("PRECO_PCOM_0")) > 0) ? true : false;
     boolean pcom1 = (query.getDouble(query.getColumnIndexOrThrow("PRECO_PCOM_1")) > 0) ? true : false;
     boolean pcom2 = (query.getInt(query.getColumnIndexOrThrow("QTD_DESC_PRO_MIX")) > 0) ? true : false;
     boolean pcom3 = (query.getInt(query.getColumnIndexOrThrow("QTD_DESC_PRO")) > 0) ? true : false;
     
     boolean pcom4 = (query.getInt(query.getColumnIndexOrThrow("QTD_PROMO_CLI")) > 0) ? true : false;
     
     int combo = query.getInt(query.getColumnIndexOrThrow("QTD_COMBO"));
     boolean bonificar = (query.getInt(query.getColumnIndexOrThrow("QTD_BONIFICACAO")) > 0) ? true : false;

     //sem nenhum preço ou promoção o produto fica indisponível; com o controle de estoque ativo (0), também sem estoque
     boolean indisponivel = (!pcom0 && (!pcom1 && (!pcom2 && (!pcom3 && !pcom4))))
             || (Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 0
                 && query.getDouble(query.getColumnIndexOrThrow("ESTOQUE")) <= 0);
    
     // Example: with no positive price and all counts at 0, the product is unavailable whatever
     // its stock; with PRECO_PCOM_0 at 10 and the parameter at 1, it stays available even with
     // ESTOQUE at -3.
     obj.setIndisponivel(indisponivel);
     
     // QTD_FOTOS is read twice, once as a presence flag and once as the count.
     obj.setProdutoComFoto((query.getInt(query.getColumnIndexOrThrow("QTD_FOTOS")) > 0) ? true : false);
     obj.setQtdFotos((query.getInt(query.getColumnIndexOrThrow("QTD_FOTOS"))));
     
     obj.setNomeArquivoFoto(query.getString(query.getColumnIndexOrThrow("NOME_ARQUIVO_FOTO")));
     // This price is stored raw and rounded at the end; Preco1 to Preco3 keep full precision.
     obj.setPreco(query.getDouble(query.getColumnIndexOrThrow("PRECO_PCOM_0")));
     obj.setPreco1(query.getDouble(query.getColumnIndexOrThrow("PRECO_PCOM_0_1")));
     obj.setPreco2(query.getDouble(query.getColumnIndexOrThrow("PRECO_PCOM_0_2")));
     obj.setPreco3(query.getDouble(query.getColumnIndexOrThrow("PRECO_PCOM_0_3")));
     obj.setTipoTributacao(query.getString(query.getColumnIndexOrThrow("TIPO_TRIBUTACAO")));
     obj.setValorPmc(query.getDouble(query.getColumnIndexOrThrow("PMC")));
     
     obj.setPercReducaoCredito(query.getDouble(query.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO")));
     obj.setPercReducaoDebito(query.getDouble(query.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO")));
     obj.setPercIcmsInterno(query.getDouble(query.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO")));
     obj.setPercIcmsExterno(query.getDouble(query.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO")));
     obj.setPercIpi(query.getDouble(query.getColumnIndexOrThrow("PERCENTUAL_IPI")));
     obj.setPercIva(query.getDouble(query.getColumnIndexOrThrow("PERCENTUAL_IVA")));
     
     obj.setValorFrete(query.getDouble(query.getColumnIndexOrThrow("VALOR_FRETE")));
     obj.setValorCusto(query.getDouble(query.getColumnIndexOrThrow("PRECO_CUSTO")));
     obj.setValorStTabela(query.getDouble(query.getColumnIndexOrThrow("VALOR_ST")));
     obj.setValorPauta(query.getDouble(query.getColumnIndexOrThrow("VALOR_PAUTA")));
     
     obj.setObsLista(query.getString(query.getColumnIndexOrThrow("OBS_LISTA")));

     // Only PRECO_PCOM_0 is rounded, to the number of decimals set in the parameters.
     obj.setPreco(Calculos.round(obj.getPreco(), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()));

	}catch(Exception e){
	e.printStackTrace();	
	}
     return obj;
 	}
}
