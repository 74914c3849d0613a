package br.com.calleria.gui.pedido;

import android.app.Activity;
import android.app.TabActivity;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoPesquisaFiltroFrmPedido;
import br.com.calleria.bo.ProdutoPesquisaFrmPedido;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetSpinner;

// Click handlers for the product lists (previous orders, next order, the group lists
// and the search list), which look up the clicked product and open it for the order.
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private PedidosItens pItens;
	private ClienteBase cliente;
	private PrazoPagBase prazoPagBase;
	private String qualEstoque;
	private double saldoLiberadoCliente;
	private double opRetorno;
	private String nomeTabelaItens;
	private String numeroPedido;
	private String codFilial;
	private boolean calcularSt;
	private String codTabPrecoSelec;
	private boolean controlaEstoqueProdutos;
	private boolean isTroca;
	private String codClassPed;
	private boolean classPedBloqueiaAlterarPreco;
	private String codPromotor;
	private TabelaPrecoCabBase tabelaPrecoCab;
	private ListView listPesquisa;
	
	private Cursor cGruposProdutos0;
	private Cursor cGruposProdutos1;
	private Cursor cGruposPcom2;
	private Cursor cGruposPcom4;
	private Cursor cGruposPcom5Combo;
	private Cursor cGruposPcom6Combo;
	private Cursor cProdutosPedidosAnteriores;
	private Cursor cProdutosProximoPedido;
	/**
	 * One cursor per product group. Each array is indexed by the selected position of its matching
	 * spinner, so the array order must follow the spinner's group order.
	 */
	private Cursor[] cProdutosPcom0;
	private Cursor[] cProdutosPcom1;
	private Cursor[] cProdutosPcom2;
	private Cursor[] cProdutosPcom3;
	private Cursor[] cProdutosPcom4;
	private Cursor[] cProdutosPCom5;
	private Cursor[] cProdutosPCom6;
    private WidgetSpinner spnGruposProdutosPCom0;
    private WidgetSpinner spnGruposProdutosPCom1;
    private WidgetSpinner spnGruposProdutosPCom2;
    private WidgetSpinner spnGruposProdutosPCom3;
    private WidgetSpinner spnGruposProdutosPCom4;
    private WidgetSpinner spnGruposProdutosPCom5;
    private WidgetSpinner spnGruposProdutosPCom6;
	private BancoDeDados banco;
	
	PedidosItens pedidoItem;
	
	/**
	 * Static, so it holds the row image of the last click across all instances of this screen.
	 */
	private static ImageView imgProdutoConstaPedido;

	/**
	 * Opens the product of the clicked previous-order row. No quantity comes from this list, so
	 * the lookup receives 0.
	 */
	private void onItemClickListPedidosAnteriores (int pos) {
		// The position must be within the cursor's rows. Otherwise moveToPosition returns false
		// and the getString below throws.
		this.cProdutosPedidosAnteriores.moveToPosition( pos );
		String codProduto = cProdutosPedidosAnteriores.getString( cProdutosPedidosAnteriores.getColumnIndexOrThrow( "CODPRODUTO" ) );
		WidgetBuscaProdutos.buscaProdutoPorCodigo( this, 
				this.banco, 
				codProduto, 
				this.cliente, 
				this.pItens, 
				this.prazoPagBase, 
				this.qualEstoque,
				this.saldoLiberadoCliente,
				this.opRetorno,
				this.nomeTabelaItens,
				this.numeroPedido, 
				this.codClassPed, 
				codFilial, 
				false, 
				0,
				this.calcularSt,
				this.codTabPrecoSelec,
				this.controlaEstoqueProdutos,
				this.codPromotor, 999, null, null, this.tabelaPrecoCab, 0, isTroca, this.classPedBloqueiaAlterarPreco );	
	}

	/**
	 * Opens the product of the clicked next-order row with the QUANTIDADE stored on that row,
	 * where the previous-order handler passes 0.
	 */
	private void onItemClickListPedidosProximoPedido (int pos) {
		this.cProdutosProximoPedido.moveToPosition( pos );
		String codProduto = cProdutosProximoPedido.getString( cProdutosProximoPedido.getColumnIndexOrThrow( "CODPRODUTO" ) );
		// Read as a double, so a fractional quantity such as 2.5 is kept as it is.
		double qtdItemProximoPedido = cProdutosProximoPedido.getDouble( cProdutosProximoPedido.getColumnIndexOrThrow( "QUANTIDADE" ) );
		WidgetBuscaProdutos.buscaProdutoPorCodigo( this, 
				this.banco, 
				codProduto, 
				this.cliente, 
				this.pItens, 
				this.prazoPagBase, 
				this.qualEstoque,
				this.saldoLiberadoCliente,
				this.opRetorno,
				this.nomeTabelaItens,
				this.numeroPedido, 
				this.codClassPed, 
				codFilial, 
				false, 
				qtdItemProximoPedido,
				this.calcularSt,
				this.codTabPrecoSelec,
				this.controlaEstoqueProdutos,
				this.codPromotor, 999, null, null, this.tabelaPrecoCab, 0, isTroca, this.classPedBloqueiaAlterarPreco );		
	}

	/**
	 * Opens the clicked product of the group selected in spnGruposProdutosPCom0. qtd decides
	 * whether the quantity must be confirmed.
	 */
	private void onItemClickListPCom0(Activity act, int position, ImageView img, double qtd) {
		// A group must be selected. With nothing selected, getSelectedItemPosition returns -1 and
		// the array access throws.
		Cursor cFiltrado = this.cProdutosPcom0[this.spnGruposProdutosPCom0.getSelectedItemPosition()];
		cFiltrado.moveToPosition(position);
		// Leaves the group cursor on the same group as the product list, so both cursors point at
		// the selected group.
		cGruposProdutos0.moveToPosition( this.spnGruposProdutosPCom0.getSelectedItemPosition() );
		String codProduto = cFiltrado.getString(cFiltrado.getColumnIndexOrThrow("CODPRODUTO"));
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		// When the parameter allows a product more than once, the quantity is never confirmed.
		// Otherwise it is confirmed only for qtd > 0: qtd 0 gives false and qtd 3 gives true.
		boolean confirmarQuantidadeProduto = Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() ? false : ( qtd > 0 );
		WidgetBuscaProdutos.buscaProdutoPorCodigoPcom0(
			act,
			this.banco, 
			this.cliente, 
			pedidoItens, 
			this.prazoPagBase, 
			this.qualEstoque,
			this.saldoLiberadoCliente,
			this.nomeTabelaItens,
			this.numeroPedido,
			codFilial, 
			0,
			this.calcularSt,
			this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
			this.controlaEstoqueProdutos,
			codProduto,
			confirmarQuantidadeProduto, this.tabelaPrecoCab, this.opRetorno, 0, isTroca, this.classPedBloqueiaAlterarPreco);
		// Stored only after the lookup returns. A later click replaces it.
		FrmPedidoListaProdutos.imgProdutoConstaPedido = img;		
	}

 	/**
 	 * Same flow as the PCom0 handler, but it calls the PCom1 lookup, which takes no price-table
 	 * header and no isTroca.
 	 */
 	private void onItemClickListPCom1(Activity act, int position, ImageView img, double qtd) {
		Cursor cFiltrado = this.cProdutosPcom1[this.spnGruposProdutosPCom1.getSelectedItemPosition()];
		cFiltrado.moveToPosition(position);
		this.cGruposProdutos1.moveToPosition( this.spnGruposProdutosPCom1.getSelectedItemPosition() );
		String codProduto = cFiltrado.getString(cFiltrado.getColumnIndexOrThrow("CODPRODUTO"));
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		boolean confirmarQuantidadeProduto = Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() ? false : ( qtd > 0 );
		WidgetBuscaProdutos.buscaProdutoPorCodigoPCom1(
			act,
			this.banco, 
			this.cliente, 
			pedidoItens, 
			this.prazoPagBase, 
			this.qualEstoque,
			this.saldoLiberadoCliente,
			this.nomeTabelaItens,
			this.numeroPedido,
			codFilial, 
			0,
			this.calcularSt,
			this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
			this.controlaEstoqueProdutos,
			codProduto,
			confirmarQuantidadeProduto,
			this.opRetorno, 0, this.classPedBloqueiaAlterarPreco);
		FrmPedidoListaProdutos.imgProdutoConstaPedido = img;		
	}

	/**
	 * Builds the promotion data from two sources. The product code and progressive-discount code
	 * come from the product row. The type and dates come from the selected group row.
	 */
	private void onItemClickListPCom2(Activity act, int position, ImageView img, double qtd) {
		Cursor cFiltrado = this.cProdutosPcom2[this.spnGruposProdutosPCom2.getSelectedItemPosition()];
		cFiltrado.moveToPosition(position);
		// Must run before the TIPO and DATA_* reads below, because those columns are read from the
		// group cursor's current row.
		this.cGruposPcom2.moveToPosition( this.spnGruposProdutosPCom2.getSelectedItemPosition() );
		ProdutoPesquisaFrmPedido produtoPesquisaFrmPedido = new ProdutoPesquisaFrmPedido();
		produtoPesquisaFrmPedido.setCodProduto(cFiltrado.getString(cFiltrado.getColumnIndexOrThrow("CODPRODUTO")));
		produtoPesquisaFrmPedido.setCodDescontoProgresssivo( cFiltrado.getString( cFiltrado.getColumnIndexOrThrow(  "CODDESCPROMIX" ) ) );
		produtoPesquisaFrmPedido.setTipoDescontoProgresssivo(this.cGruposPcom2.getString(this.cGruposPcom2.getColumnIndexOrThrow("TIPO")));
		produtoPesquisaFrmPedido.setDataInicioPromocao(this.cGruposPcom2.getString(this.cGruposPcom2.getColumnIndexOrThrow("DATA_INICIO")));
		produtoPesquisaFrmPedido.setDataFimPromocao(this.cGruposPcom2.getString(this.cGruposPcom2.getColumnIndexOrThrow("DATA_FIM")));
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		boolean confirmarQuantidadeProduto = Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() ? false : ( qtd > 0 );
		WidgetBuscaProdutos.buscaProdutoPorCodigoPCom2(
			act,
			this.banco, 
			this.cliente, 
			pedidoItens, 
			this.prazoPagBase, 
			this.qualEstoque,
			this.saldoLiberadoCliente,
			this.nomeTabelaItens,
			this.numeroPedido,
			codFilial, 
			0,
			this.calcularSt,
			this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
			this.controlaEstoqueProdutos, 
			produtoPesquisaFrmPedido.getCodProduto(), 
			confirmarQuantidadeProduto, 
			produtoPesquisaFrmPedido, 0, false);
		FrmPedidoListaProdutos.imgProdutoConstaPedido = img;		
	}

	/**
	 * Every field here comes from the product row itself, so no group cursor is moved.
	 */
	private void onItemClickListPCom3(Activity act, int position, ImageView img, double qtd) {
		Cursor cFiltrado = this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()];
		cFiltrado.moveToPosition(position);
		ProdutoPesquisaFrmPedido produtoPesquisaFrmPedido = new ProdutoPesquisaFrmPedido();
		// These reads use the same cursor as cFiltrado, so they depend on the moveToPosition
		// above.
		produtoPesquisaFrmPedido.setCodProduto( this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getString( this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getColumnIndexOrThrow("CODPRODUTO")));
		produtoPesquisaFrmPedido.setDataInicioPromocao(this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getString( this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getColumnIndexOrThrow("INICIO")));
		produtoPesquisaFrmPedido.setDataFimPromocao(this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getString( this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getColumnIndexOrThrow("FIM")));
		// Only the text "1" sets the flag, and any other value clears it. A null in the column
		// throws on equals.
		produtoPesquisaFrmPedido.setAplicarEncargos(this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getString( this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getColumnIndexOrThrow("APLICAR_ENCARGOS")).equals("1"));
		produtoPesquisaFrmPedido.setDescontoAutomatico(this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getString( this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getColumnIndexOrThrow("DESCONTO_AUTOMATICO")).equals("1"));
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		boolean confirmarQuantidadeProduto = Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() ? false : ( qtd > 0 );
		WidgetBuscaProdutos.buscaProdutoPorCodigoPCom3(
			act,
			this.banco, 
			this.cliente, 
			pedidoItens, 
			this.prazoPagBase, 
			this.qualEstoque,
			this.saldoLiberadoCliente,
			this.nomeTabelaItens,
			this.numeroPedido,
			codFilial, 
			0,
			this.calcularSt,
			this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
			this.controlaEstoqueProdutos, 
			produtoPesquisaFrmPedido.getCodProduto(), 
			confirmarQuantidadeProduto, 
			produtoPesquisaFrmPedido, 0, false);
		FrmPedidoListaProdutos.imgProdutoConstaPedido = img;		
	}

	/**
	 * The discount code comes from the product row's CODPROMO column, and no group column is read.
	 */
	private void onItemClickListPCom4(Activity act, int position, ImageView img, double qtd) {
		Cursor cFiltrado = this.cProdutosPcom4[this.spnGruposProdutosPCom4.getSelectedItemPosition()];
		cFiltrado.moveToPosition(position);
		cGruposPcom4.moveToPosition( this.spnGruposProdutosPCom4.getSelectedItemPosition() );				
		ProdutoPesquisaFrmPedido produtoPesquisaFrmPedido = new ProdutoPesquisaFrmPedido();
		produtoPesquisaFrmPedido.setCodProduto( cFiltrado.getString( cFiltrado.getColumnIndexOrThrow("CODPRODUTO") ));
		produtoPesquisaFrmPedido.setCodDescontoProgresssivo( cFiltrado.getString(cFiltrado.getColumnIndexOrThrow("CODPROMO")));
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		boolean confirmarQuantidadeProduto = Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() ? false : ( qtd > 0 );
		WidgetBuscaProdutos.buscaProdutoPorCodigoPCom4(
			act,
			this.banco, 
			this.cliente, 
			pedidoItens, 
			this.prazoPagBase, 
			this.qualEstoque,
			this.saldoLiberadoCliente,
			this.nomeTabelaItens,
			this.numeroPedido,
			codFilial, 
			0,
			this.calcularSt,
			this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
			this.controlaEstoqueProdutos, 
			produtoPesquisaFrmPedido.getCodProduto(), 
			confirmarQuantidadeProduto,
			produtoPesquisaFrmPedido,
			this.opRetorno, 0, this.classPedBloqueiaAlterarPreco );
		FrmPedidoListaProdutos.imgProdutoConstaPedido = img;		
	}

	/**
	 * A paired promotion. PRI_SEC and the discount code come from the product row. Dates, charges,
	 * automatic discount and type come from the selected group row.
	 */
	private void onItemClickListPCom5(Activity act, int position, ImageView img, double qtd) {
		Cursor cFiltrado = this.cProdutosPCom5[this.spnGruposProdutosPCom5.getSelectedItemPosition()];
		cFiltrado.moveToPosition(position);
		// Must precede the group-cursor reads below, or they would take another group's dates and
		// type.
		this.cGruposPcom5Combo.moveToPosition( this.spnGruposProdutosPCom5.getSelectedItemPosition() );
		ProdutoPesquisaFrmPedido pedido = new ProdutoPesquisaFrmPedido();
		pedido.setCodProduto(cFiltrado.getString(cFiltrado.getColumnIndexOrThrow("CODPRODUTO")));
		pedido.setPriSec( cFiltrado.getString( cFiltrado.getColumnIndexOrThrow("PRI_SEC")));
		pedido.setCodDescontoProgresssivo( cFiltrado.getString( cFiltrado.getColumnIndexOrThrow("CODDESCPROMIXCASADA") ));
		pedido.setDataInicioPromocao( this.cGruposPcom5Combo.getString( this.cGruposPcom5Combo.getColumnIndexOrThrow("DATA_INICIO")));
		pedido.setDataFimPromocao( this.cGruposPcom5Combo.getString( this.cGruposPcom5Combo.getColumnIndexOrThrow("DATA_FIM")));
		// Only "1" counts as true here as well, and a null value throws.
		pedido.setAplicarEncargos(this.cGruposPcom5Combo.getString(this.cGruposPcom5Combo.getColumnIndexOrThrow("APLICAR_ENCARGOS")).equals("1"));
		pedido.setDescontoAutomatico(this.cGruposPcom5Combo.getString(this.cGruposPcom5Combo.getColumnIndexOrThrow("DESCONTO_AUTOMATICO")).equals("1"));
		pedido.setTipoDescontoProgresssivo( this.cGruposPcom5Combo.getString( this.cGruposPcom5Combo.getColumnIndexOrThrow("TIPO")));
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		boolean confirmarQuantidadeProduto = Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() ? false : ( qtd > 0 );
		WidgetBuscaProdutos.buscaProdutoPorCodigoPCom5(
			act,
			this.banco, 
			this.cliente, 
			pedidoItens, 
			this.prazoPagBase, 
			this.qualEstoque,
			this.saldoLiberadoCliente,
			this.nomeTabelaItens,
			this.numeroPedido,
			codFilial, 
			0,
			this.calcularSt,
			this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
			this.controlaEstoqueProdutos, 
			pedido.getCodProduto(), 
			confirmarQuantidadeProduto,
			pedido,
			0, false);
		FrmPedidoListaProdutos.imgProdutoConstaPedido = img;		
	}

	@SuppressWarnings( "unused" )
	private void onItemClickListPCom6(Activity act, int position, ImageView img, double qtd) {
		Cursor cFiltrado = this.cProdutosPCom6[this.spnGruposProdutosPCom6.getSelectedItemPosition()];
		cFiltrado.moveToPosition(position);
		// Positions the group cursor before reading CODBONIFICACAO from it.
		this.cGruposPcom6Combo.moveToPosition( this.spnGruposProdutosPCom6.getSelectedItemPosition() );
		ProdutoPesquisaFrmPedido pedido = new ProdutoPesquisaFrmPedido();
		pedido.setCodProduto(cFiltrado.getString(cFiltrado.getColumnIndexOrThrow("CODPRODUTO")));
		// The discount code is the group's CODBONIFICACAO, not a column of the product row.
		pedido.setCodDescontoProgresssivo( this.cGruposPcom6Combo.getString(this.cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO")));
		// The bonus product code comes from the clicked product row and is passed to the lookup
		// separately.
		String codProdutoBoaniRapido = cFiltrado.getString( cFiltrado.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO"));
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		boolean confirmarQuantidadeProduto = Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() ? false : ( qtd > 0 );
		WidgetBuscaProdutos.buscaProdutoPorCodigoPCom6(
			act,
			this.banco, 
			this.cliente, 
			pedidoItens, 
			this.prazoPagBase, 
			this.qualEstoque,
			this.saldoLiberadoCliente,
			this.nomeTabelaItens,
			this.numeroPedido,
			codFilial, 
			0,
			this.calcularSt,
			this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
			this.controlaEstoqueProdutos, 
			pedido.getCodProduto(), 
			confirmarQuantidadeProduto,
			this.opRetorno,
			pedido,
			0, codProdutoBoaniRapido, false);
		FrmPedidoListaProdutos.imgProdutoConstaPedido = img;		
	}

	/**
	 * The clicked item comes from the search list's adapter rather than from a cursor. It must be
	 * a ProdutoPesquisaFiltroFrmPedido, or the cast throws.
	 */
	private void onItemClickListPesquisa (int pos, double qtd) {
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		ProdutoPesquisaFiltroFrmPedido produtoPesquisaFrmPedido = (ProdutoPesquisaFiltroFrmPedido) listPesquisa.getAdapter().getItem( pos );
		// This lookup uses pedidoItem and its own table name, not pItens and nomeTabelaItens.
		// pedidoItem must be set before a search click.
		WidgetBuscaProdutos.buscaProdutoPorCodigo( 
				this, 
				banco, 
				produtoPesquisaFrmPedido.getCodProduto(), 
				cliente, 
				this.pedidoItem,
				prazoPagBase, 
				qualEstoque,
				saldoLiberadoCliente,
				opRetorno,
				this.pedidoItem.getNomeTabelaItens(),
				this.numeroPedido,
				null,
				codFilial, 
				false, 
				0,
				calcularSt,
				this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
				controlaEstoqueProdutos,
				null, 999, null, null, this.tabelaPrecoCab, 0, isTroca, this.classPedBloqueiaAlterarPreco );
	}
}
