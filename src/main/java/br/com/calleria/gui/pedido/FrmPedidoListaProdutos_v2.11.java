package br.com.calleria.gui.pedido;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoPesquisaFiltroFrmPedido;
import br.com.calleria.bo.ProdutoPesquisaFrmPedido;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom2;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom3;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom4;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom5;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetSpinner;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tab screen that lists products by commercial policy. Each click handler computes whether the
 * product is already in the order and then opens the matching product search.
 */
public class FrmPedidoListaProdutos_v2 extends TabActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Static, so the branch code is shared across every instance of this screen.
	 */
	public static String codFilial;

	public BancoDeDados banco;

	public ClienteBase cliente;
	public String nomeTabelaItens;
	private String codPromotor;

	private PrazoPagBase prazoPagBase;
	private double saldoLiberadoCliente;
	private String codClassPed;

	public String qualEstoque;
	public boolean controlaEstoqueProdutos;

	public boolean calcularSt;
	private double opRetorno;

	private boolean isTroca;

	public String numeroPedido;
	private String codTabPrecoSelec;
	private boolean classPedBloqueiaAlterarPreco;
	private Cursor cProdutosPedidosAnteriores;
	private Cursor cProdutosProximoPedido;
	private ListView listPesquisa;
	private WidgetSpinner spnGruposProdutosPCom2;

	/**
	 * Declared without a value. Every handler below reads it, so it must be assigned before any
	 * row is clicked. Each key is a product code, or, for policy 5, the product code followed by
	 * its priSec value. Element 0 of each list holds the policy number as text. For policies 2, 4
	 * and 5, element 1 holds the promotion code.
	 */
	public static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	/**
	 * Holds the quantity already in the order, keyed the same way as mapProdutoPoliticaComercial.
	 * Being static, it is shared by every instance of this screen.
	 */
	public static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();

	public Cursor cGruposPcom2;
	private Cursor cGruposPcom5Combo, cGruposPcom6Combo;

	private WidgetSpinner spnGruposProdutosPCom6;

	private TabelaPrecoCabBase tabelaPrecoCab;

	private Cursor[] cProdutosPCom6;

	public static ImageView imgProdutoConstaPedido;

	PedidosItens pedidoItem;
	Pedidos pedido;

	private PedidosItens pItens;


    private void onItemClickListPCom1( ProdutoListaProdutosPcom0e1 produto) {

		if (!isDataValidadeExpirada()) {

			String codProduto = (produto.getCodProduto());

			// Boxed Double so the map value can be assigned directly, then unboxed in the
			// comparison below.
			Double quantidadeProduto = 0d;

			try {
				if (mapProdutoQuantidadePedido
						.containsKey(produto.getCodProduto())
						&& mapProdutoPoliticaComercial.containsKey(produto
								.getCodProduto())) {

					// A quantity counts only if the product was added under policy 1. A
					// non-numeric element 0 or a missing list ends in the catch, which treats the
					// quantity as 0.
					if (Integer.parseInt(mapProdutoPoliticaComercial.get(
							produto.getCodProduto()).get(0)) == 1) {
						quantidadeProduto = mapProdutoQuantidadePedido.get(produto
								.getCodProduto());
					} else {
						quantidadeProduto = 0d;
					}

				} else {
					quantidadeProduto = 0d;
				}
			} catch (Exception e) {
				quantidadeProduto = 0d;
			}

			PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);

			boolean permiteAlterarQuantidade = false;
			// The flag is true only when the parameters forbid repeating a product and this
			// product already has a positive quantity under this same policy. When repeats are
			// allowed it stays false even if the product is already in the order.
			if (!Utilitarios.getParametros()
					.isAceitaProdutoMaisDeUmaVezNoPedido()
					&& quantidadeProduto > 0) {
				permiteAlterarQuantidade = true;
			}
			WidgetBuscaProdutos.buscaProdutoPorCodigoPCom1(FrmPedidoListaProdutos_v2.this,
					banco, cliente, pedItens, prazoPagBase, qualEstoque,
					saldoLiberadoCliente, nomeTabelaItens, numeroPedido,
					codFilial, 0, calcularSt,
					cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, codProduto, permiteAlterarQuantidade,
					opRetorno, 0, classPedBloqueiaAlterarPreco);

		}

	}

    private void onItemClickListPCom2(  ProdutoListaProdutosPcom2 pPcom2) {

		if (!isDataValidadeExpirada()) {

			// Moves the group cursor to the selected spinner row before reading TIPO and the
			// dates. This relies on spinner items and cursor rows being in the same order.
			cGruposPcom2.moveToPosition(spnGruposProdutosPCom2
					.getSelectedItemPosition());
			

			ProdutoPesquisaFrmPedido produto = new ProdutoPesquisaFrmPedido();

			produto.setCodProduto((pPcom2.getCodProduto()));
			produto.setCodDescontoProgresssivo((pPcom2.getCodDescProMix()));
			produto.setTipoDescontoProgresssivo(cGruposPcom2.getString(cGruposPcom2
					.getColumnIndexOrThrow("TIPO")));

			produto.setDataInicioPromocao(cGruposPcom2.getString(cGruposPcom2
					.getColumnIndexOrThrow("DATA_INICIO")));
			produto.setDataFimPromocao(cGruposPcom2.getString(cGruposPcom2
					.getColumnIndexOrThrow("DATA_FIM")));

			PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);

			double quantidadeProduto = 0;

			if (mapProdutoQuantidadePedido.containsKey(pPcom2.getCodProduto())
					&& mapProdutoPoliticaComercial.containsKey(pPcom2
							.getCodProduto())) {

				ArrayList<String> listDadosPCom0 = mapProdutoPoliticaComercial
						.get(pPcom2.getCodProduto());

				// The recorded promotion must also match this row's code, so the same product
				// taken under another mix keeps quantity 0. The list must hold at least two
				// entries.
				if (Integer.parseInt(listDadosPCom0.get(0)) == 2
						&& listDadosPCom0.get(1).equals(pPcom2.getCodDescProMix())) {
					quantidadeProduto = mapProdutoQuantidadePedido
							.get(pPcom2.getCodProduto());
				} else {
					quantidadeProduto = 0;
				}

			} else {
				quantidadeProduto = 0;
			}

			boolean permiteAlterarQuantidade = false;
			if (!Utilitarios.getParametros()
					.isAceitaProdutoMaisDeUmaVezNoPedido()
					&& quantidadeProduto > 0) {
				permiteAlterarQuantidade = true;
			}

			WidgetBuscaProdutos.buscaProdutoPorCodigoPCom2(FrmPedidoListaProdutos_v2.this,
					banco, cliente, pedItens, prazoPagBase, qualEstoque,
					saldoLiberadoCliente, nomeTabelaItens, numeroPedido,
					codFilial, 0, calcularSt,
					cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, produto.getCodProduto(),
					permiteAlterarQuantidade, produto, 0,
					classPedBloqueiaAlterarPreco);

		}

	}

    private void onItemClickListPCom3(  ProdutoListaProdutosPcom3 pPcom3) {

		if (!isDataValidadeExpirada()) {

			ProdutoPesquisaFrmPedido produto = new ProdutoPesquisaFrmPedido();

			produto.setCodProduto((pPcom3.getCodProduto()));
			produto.setDataInicioPromocao(pPcom3
					.getDataInicioPromocao());
			produto.setDataFimPromocao(pPcom3.getDataFimPromocao());
			produto.setAplicarEncargos(pPcom3.isAplicarEncargos());
			produto.setDescontoAutomatico(pPcom3.isDescontoAutomatico());

			PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);

			double quantidadeProduto = 0;
			try {

				if (mapProdutoQuantidadePedido
						.containsKey(pPcom3.getCodProduto())
						&& mapProdutoPoliticaComercial.containsKey(pPcom3
								.getCodProduto())) {

					// A quantity counts only if the product was added under policy 3. Parse
					// failures fall into the catch and give 0.
					if (Integer.parseInt(mapProdutoPoliticaComercial.get(
							pPcom3.getCodProduto()).get(0)) == 3) {
						quantidadeProduto = mapProdutoQuantidadePedido
								.get(pPcom3.getCodProduto());
					} else {
						quantidadeProduto = 0;
					}

				} else {
					quantidadeProduto = 0;
				}
			} catch (Exception e) {
				quantidadeProduto = 0;
			}

			boolean permiteAlterarQuantidade = false;
			if (!Utilitarios.getParametros()
					.isAceitaProdutoMaisDeUmaVezNoPedido()
					&& quantidadeProduto > 0) {
				permiteAlterarQuantidade = true;
			}

			WidgetBuscaProdutos.buscaProdutoPorCodigoPCom3(FrmPedidoListaProdutos_v2.this,
					banco, cliente, pedItens, prazoPagBase, qualEstoque,
					saldoLiberadoCliente, nomeTabelaItens, numeroPedido,
					codFilial, 0, calcularSt,
					cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, produto.getCodProduto(),
					permiteAlterarQuantidade, produto, 0,
					classPedBloqueiaAlterarPreco);

		}
	}

    
    private void onItemClickListPCom4(  ProdutoListaProdutosPcom4 pPcom4) {

		if (!isDataValidadeExpirada()) {

			ProdutoPesquisaFrmPedido produto = new ProdutoPesquisaFrmPedido();

			produto.setCodProduto((pPcom4.getCodProduto()));
			produto.setCodDescontoProgresssivo((pPcom4.getCodPromo()));
			


			double quantidadeProduto = 0;

			if (mapProdutoQuantidadePedido.containsKey(pPcom4.getCodProduto())
					&& mapProdutoPoliticaComercial.containsKey(pPcom4
							.getCodProduto())) {

				ArrayList<String> listDadosPCom4 = mapProdutoPoliticaComercial
						.get(pPcom4.getCodProduto());

				// Requires policy 4 and the same promotion code. The list must hold at least two
				// entries.
				if (Integer.parseInt(listDadosPCom4.get(0)) == 4
						&& listDadosPCom4.get(1).equals(pPcom4.getCodPromo())) {
					quantidadeProduto = mapProdutoQuantidadePedido
							.get(pPcom4.getCodProduto());
				} else {
					quantidadeProduto = 0;
				}

			} else {
				quantidadeProduto = 0;
			}

			PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);

			boolean permiteAlterarQuantidade = false;
			if (!Utilitarios.getParametros()
					.isAceitaProdutoMaisDeUmaVezNoPedido()
					&& quantidadeProduto > 0) {
				permiteAlterarQuantidade = true;
			}
			
			WidgetBuscaProdutos.buscaProdutoPorCodigoPCom4(
					FrmPedidoListaProdutos_v2.this, banco, cliente, pedItens,
					prazoPagBase, qualEstoque, saldoLiberadoCliente,
					nomeTabelaItens, numeroPedido, codFilial, 0, calcularSt,
					cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, produto.getCodProduto(),
					permiteAlterarQuantidade, produto,
					opRetorno, 0, classPedBloqueiaAlterarPreco);

		}

	}
    
    
    private void onItemClickListPCom5(ProdutoListaProdutosPcom5 pPcom5) {

		if (!isDataValidadeExpirada()) {

			ProdutoPesquisaFrmPedido produto = new ProdutoPesquisaFrmPedido();


			produto.setCodProduto((pPcom5.getCodProduto()));
			produto.setPriSec((pPcom5.getPriSec()));
			produto.setCodDescontoProgresssivo((pPcom5.getCodPromoCasada()));
			// This method never moves cGruposPcom5Combo, so these values come from whatever row
			// the cursor was last moved to.
			produto.setDataInicioPromocao(cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("DATA_INICIO")));
			produto.setDataFimPromocao(cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("DATA_FIM")));
			// Only the exact text "1" counts as true. Any other value gives false.
			produto.setAplicarEncargos(cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("APLICAR_ENCARGOS")).equals("1"));
			produto.setDescontoAutomatico(cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("DESCONTO_AUTOMATICO")).equals("1"));
			produto.setTipoDescontoProgresssivo(cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("TIPO")));

			PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);

			double quantidadeProduto = 0;

			// The key joins product code and priSec, so the same product in both roles of a
			// combined promotion keeps separate quantities.
			if (mapProdutoQuantidadePedido.containsKey(pPcom5.getCodProduto() + pPcom5.getPriSec())
					&& mapProdutoPoliticaComercial.containsKey(pPcom5.getCodProduto() + pPcom5.getPriSec())) {

				ArrayList<String> listDadosPCom5 = mapProdutoPoliticaComercial.get(pPcom5.getCodProduto() + pPcom5.getPriSec());

				// Requires policy 5 and the same combined promotion code.
				if (Integer.parseInt(listDadosPCom5.get(0)) == 5
						&& listDadosPCom5.get(1).equals(pPcom5.getCodPromoCasada())) {
					quantidadeProduto = mapProdutoQuantidadePedido
							.get(pPcom5.getCodProduto() + pPcom5.getPriSec());
				} else {
					quantidadeProduto = 0;
				}

			} else {
				quantidadeProduto = 0;
			}

			boolean permiteAlterarQuantidade = false;
			if (!Utilitarios.getParametros()
					.isAceitaProdutoMaisDeUmaVezNoPedido()
					&& quantidadeProduto > 0) {
				permiteAlterarQuantidade = true;
			}

			
			WidgetBuscaProdutos.buscaProdutoPorCodigoPCom5(
					FrmPedidoListaProdutos_v2.this, banco, cliente, pedItens,
					prazoPagBase, qualEstoque, saldoLiberadoCliente,
					nomeTabelaItens, numeroPedido, codFilial, 0, calcularSt,
					cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, produto.getCodProduto(),
					permiteAlterarQuantidade, produto,
					0, classPedBloqueiaAlterarPreco);
		}
		
	}
	
	
	/**
	 * Unlike the other policy handlers, the quantity already in the order is supplied by the
	 * caller rather than looked up in the static maps.
	 */
	public void onItemClickListPCom6(Activity activity, int position, ImageView imgProdutoConstaPedido, 
		double pQuantidadePedido ) {

		if (!isDataValidadeExpirada()) {

			// cProdutosPCom6 holds one cursor per group, indexed by the selected spinner position.
			Cursor produtos = cProdutosPCom6[spnGruposProdutosPCom6
			                                 .getSelectedItemPosition()];

			produtos.moveToPosition(position);
			cGruposPcom5Combo
					.moveToPosition(spnGruposProdutosPCom6.getSelectedItemPosition());

			ProdutoPesquisaFrmPedido produto = new ProdutoPesquisaFrmPedido();

			produto.setCodProduto((produtos.getString(produtos.getColumnIndexOrThrow("CODPRODUTO"))));
			produto.setCodDescontoProgresssivo((cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO"))));

			String codProdutoBonificacao = (produtos.getString(produtos.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO")));

			PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);
			
			boolean permiteAlterarQuantidade = false;
			if (!Utilitarios.getParametros()
					.isAceitaProdutoMaisDeUmaVezNoPedido()
					&& pQuantidadePedido > 0) {
				permiteAlterarQuantidade = true;
			}
			
			WidgetBuscaProdutos.buscaProdutoPorCodigoPCom6(activity, banco,
					cliente, pedItens, prazoPagBase, qualEstoque,
					saldoLiberadoCliente, nomeTabelaItens, numeroPedido,
					codFilial, 0, calcularSt,
					cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, produto.getCodProduto(),
					permiteAlterarQuantidade, opRetorno, produto,
					0, codProdutoBonificacao, classPedBloqueiaAlterarPreco);

			// Replaced on every click that passes the validity check. Being static, it holds the
			// view of the last clicked row.
			FrmPedidoListaProdutos_v2.imgProdutoConstaPedido = imgProdutoConstaPedido;
		}

	}

	public void onItemClickListPesquisa(int position, double quantidadeProduto) {

		if (!isDataValidadeExpirada()) {

			new PedidosItens(banco, nomeTabelaItens);

			// The adapter must supply ProdutoPesquisaFiltroFrmPedido items, or the cast throws
			// ClassCastException.
			ProdutoPesquisaFiltroFrmPedido item = (ProdutoPesquisaFiltroFrmPedido)listPesquisa.getAdapter().getItem(position);
			// Uses the pedidoItem field and its own table name, not a new PedidosItens.
			WidgetBuscaProdutos.buscaProdutoPorCodigo(FrmPedidoListaProdutos_v2.this,
					banco, item.getCodProduto(), cliente, pedidoItem, prazoPagBase,
					qualEstoque, saldoLiberadoCliente, opRetorno, pedidoItem.getNomeTabelaItens(),
					numeroPedido, null, codFilial, false,0,
					calcularSt, cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, null, 999, null, null, tabelaPrecoCab, 0, isTroca, classPedBloqueiaAlterarPreco);
			
		}

	}

	public void onItemClickListPedidosAnteriores(int position) {

		if (!isDataValidadeExpirada()) {

			cProdutosPedidosAnteriores.moveToPosition(position);
			String codProduto = cProdutosPedidosAnteriores.getString(cProdutosPedidosAnteriores.getColumnIndexOrThrow("CODPRODUTO"));
				
			// Passes codTabPrecoSelec as it stands instead of resolving it through
			// cliente.getCodTabelaPreco as the policy handlers do.
			WidgetBuscaProdutos.buscaProdutoPorCodigo(FrmPedidoListaProdutos_v2.this, banco, codProduto, 
					cliente, pItens, prazoPagBase, qualEstoque, saldoLiberadoCliente, opRetorno, 
					nomeTabelaItens, numeroPedido, codClassPed, codFilial, false, 0,  
					calcularSt, codTabPrecoSelec, controlaEstoqueProdutos, codPromotor, 999, null, null, tabelaPrecoCab, 0, isTroca, classPedBloqueiaAlterarPreco);
		
		}

	}
	
	
	public void onItemClickListPedidosProximoPedido(int position) {

		if (!isDataValidadeExpirada()) {

			cProdutosProximoPedido.moveToPosition(position);
			String codProduto = cProdutosProximoPedido.getString(cProdutosProximoPedido.getColumnIndexOrThrow("CODPRODUTO"));
			// The quantity stored for the next order is passed as the starting quantity. The other
			// handlers pass 0.
			double quantidade = cProdutosProximoPedido.getDouble(cProdutosProximoPedido.getColumnIndexOrThrow("QUANTIDADE"));
				
			WidgetBuscaProdutos.buscaProdutoPorCodigo(FrmPedidoListaProdutos_v2.this, banco, codProduto, 
					cliente, pItens, prazoPagBase, qualEstoque, saldoLiberadoCliente, opRetorno, 
					nomeTabelaItens, numeroPedido, codClassPed, codFilial, false, quantidade, 
					calcularSt, codTabPrecoSelec, controlaEstoqueProdutos, codPromotor, 999, null, null, tabelaPrecoCab, 0, isTroca, classPedBloqueiaAlterarPreco);
		
		}

	}
	
	public void onItemClickListPCom0(  ProdutoListaProdutosPcom0e1 produto ) {
		
		if (!isDataValidadeExpirada()) {

			String codProduto = (produto.getCodProduto());

			PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);

			Double quantidadeProduto = 0d;

			try {
				if (mapProdutoQuantidadePedido
						.containsKey(produto.getCodProduto())
						&& mapProdutoPoliticaComercial.containsKey(produto
								.getCodProduto())) {

					// A quantity counts only if the product was added under policy 0. A parse
					// failure or missing list falls into the catch and gives 0.
					if (Integer.parseInt(mapProdutoPoliticaComercial.get(
							produto.getCodProduto()).get(0)) == 0) {
						quantidadeProduto = mapProdutoQuantidadePedido.get(produto
								.getCodProduto());
					} else {
						quantidadeProduto = 0d;
					}

				} else {
					quantidadeProduto = 0d;
				}
			} catch (Exception e) {
				quantidadeProduto = 0d;
			}

			boolean permiteAlterarQuantidade = false;
			if (!Utilitarios.getParametros()
					.isAceitaProdutoMaisDeUmaVezNoPedido()
					&& quantidadeProduto > 0) {
				permiteAlterarQuantidade = true;
			}
			
			WidgetBuscaProdutos.buscaProdutoPorCodigoPcom0(FrmPedidoListaProdutos_v2.this, banco, cliente, pedItens,
					prazoPagBase, qualEstoque, saldoLiberadoCliente,
					nomeTabelaItens, numeroPedido, codFilial, 0, calcularSt,
					cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, codProduto,
					permiteAlterarQuantidade, tabelaPrecoCab, opRetorno, 0, isTroca, classPedBloqueiaAlterarPreco);

		}
	}
	
	/**
	 * Returns true and shows an alert when verificarValidadeSistema reports the system as no
	 * longer valid. Every click handler checks this first, so nothing opens after expiry.
	 */
	private boolean isDataValidadeExpirada() {
		if (!RotinasSegurancaUtils.verificarValidadeSistema(this, false)) {
	        new AlertDialog.Builder(this)
	                .setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
	                .setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
	                .setPositiveButton("Ok", null).create().show();
	        return true;
		}
		
		return false;
	}


}
