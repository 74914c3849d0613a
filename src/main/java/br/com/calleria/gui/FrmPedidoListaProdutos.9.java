package br.com.calleria.gui;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import br.com.calleria.R;
import br.com.calleria.bo.PComPromoCliCab;
import br.com.calleria.bo.PComPromoCliProd;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComPromoClienteCabBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Utilitarios;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tela com as listas de produtos a serem inseridos no pedido;
 * 1) Pesquisa (qualquer produto cadastrado);
 * 2) Políticas comerciais;
 * 3) Pedidos anteriores;
 * 4) Sugestão de próximo Pedido
 */
public class FrmPedidoListaProdutos extends TabActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Shared by every instance and keyed by product code. The entry is dropped when the product's
	 * item is deleted.
	 */
	static HashMap<String,ArrayList<String>> mapProdutoPoliticaComercial;

	private BancoDeDados banco;
	private Cursor cProdutosPcom0[];
	private Cursor cProdutosPcom1[];
	private Cursor cProdutosPcom2[];
	private Cursor cProdutosPcom4[];
	private Cursor cGruposPcom4;
	private Cursor cProdutosPedidosAnteriores, cProdutosProximoPedido;	
	private Cursor cProdutosPcom3;
	private Cursor cProdutosPCom5[];
	
	private EditText editPesquisaTodosProdutos;
	private EditText editPesquisaProdutosPCom0;
	private EditText editPesquisaProdutosPCom1;

	private Spinner spnGruposProdutosPCom0;
	private Spinner spnGruposProdutosPCom1;
	private Spinner spnGruposProdutosPCom2;
	private Spinner spnGruposProdutosPCom4;
	private Spinner spnGruposProdutosPCom5;

	PoliticaComercial0e1Adapter pcom0Adapter;
	PoliticaComercial0e1Adapter pcom1Adapter;
	PoliticaComercial2Adapter pcom2Adapter;
	PoliticaComercial3Adapter pcom3Adapter;
	PoliticaComercial4Adapter pcom4Adapter;
	PoliticaComercial5Adapter pcom5Adapter;
	PesquisaAdapter pcomPesquisa;

	private Handler handler;
	private PedidosItens pItens;
	private String numeroPedido;	
	private String nomeTabelaItens;
	private double saldoLiberadoCliente;
	private int qtdItensPedido;
	private int colunaPreco;
	private String qualEstoque;
	private ClienteBase cliente;
	private double retorno;
	private double encargoPrazo;
	private boolean controlaEstoqueProdutos;
	private double totalPedido;
	private String codClassPed;
	private String codFilial;
	private String codFilialOriginal;
	private String codPrazoPag;
	private String codTabPrecoSelec;
	private boolean calcularSt;
	TabHost tabHost;
	int resultOld=0;
	private String codDescProMixAtual;
	private String codDescProMixCasadaAtual;
	private String pcomCor1, pcomCor2;
	private Produtos produtos;
	TabelaPrecoCabBase tabelaPrecoCab;
	private String codPromotor;
	private Cursor cPesquisa;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 from any of the request codes 0 to 5 means the child screen removed the
		// product from the order. CODPCOM is read only for policies 2 and 5, and TIPO_DESC and
		// PRI_SEC only for policy 5, so for the other policies the delete gets nulls for those
		// keys.
		if ((requestCode==0 || requestCode==1 || requestCode==2 || requestCode==3 || requestCode==4 || requestCode==5) && resultCode==3){
			String codProduto	= data.getExtras().getString("CODPRODUTO");
			int politicaComercial = data.getExtras().getInt("POLITICA_COMERCIAL");
			String codPcom=null, tipoDesconto=null, priSec=null;
			if (politicaComercial==2 || politicaComercial==5)
				codPcom	= data.getExtras().getString("CODPCOM");
			if (politicaComercial==5){
				tipoDesconto=data.getExtras().getString("TIPO_DESC");
				priSec=data.getExtras().getString("PRI_SEC");
			}
			new PedidosItens(banco, nomeTabelaItens).deleteByPedido(this.numeroPedido, codProduto,codPcom, politicaComercial,tipoDesconto,priSec);
			// Keeps the static map in step with the deleted item.
			mapProdutoPoliticaComercial.remove(codProduto);			
			// Recounts the items after the delete, because the item limit check in
			// onItemClickListPCom4 applies to new products and uses this count.
			this.qtdItensPedido = new PedidosItens(banco,nomeTabelaItens).getByPedido(this.numeroPedido).getCount();
			// Marks that an item was deleted, so a later result code 2 cannot replace the result 1
			// set here. Nothing shown resets it to 0.
			this.resultOld = 3;
			this.setResult(1);
		}
		if (resultCode==1){
			this.setResult(1);
			this.qtdItensPedido = new PedidosItens(banco,nomeTabelaItens).getByPedido(this.numeroPedido).getCount();
			this.totalPedido = Pedidos.getTotalPedido(this.numeroPedido,this.nomeTabelaItens, this.banco);
		}
		if (resultCode==2){
			// Result 2 is passed on only if no deletion happened earlier in this activity.
			if (this.resultOld==0){
				this.setResult(2);
			}
		}		
		
		if (requestCode==0 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")){
			new WidgetWaitCursor(this,new Handler()){

				@Override
				protected Void doInBackground(Void... params) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							carregarListaProdutosPcom0Cursor(true);
							// One cursor is kept per spinner group, so the reloaded list is chosen
							// by the spinner's current position. The same holds for policies 1, 2,
							// 4 and 5 below.
							pcom0Adapter.setCursor(cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()]);
							pcom0Adapter.notifyDataSetChanged();						
						}
					});
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					atualizarRodape();
					progress.dismiss();
				}
				
			}.execute();
			
			// Of the reload branches, only request 0 also sets result 1 here.
			this.setResult(1);
		}
		
		if (requestCode==1 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")){
			
			new WidgetWaitCursor(this,new Handler()){

				@Override
				protected Void doInBackground(Void... params) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {							
							carregarListaProdutosPcom1Cursor(true);
							pcom1Adapter.setCursor(cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()]);
							pcom1Adapter.notifyDataSetChanged();						
						}
					});
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					atualizarRodape();
					progress.dismiss();
				}
				
			}.execute();
			
		}
		
		// Policy 2 is reloaded only while a mix is selected, because the loader takes
		// codDescProMixAtual.
		if (requestCode==2 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU") && this.codDescProMixAtual!=null){
			
			new WidgetWaitCursor(this,new Handler()){
			
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {							
							carregarListaProdutosPcom2Cursor(codDescProMixAtual,true);
							pcom2Adapter.setCursor(cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()]);
							pcom2Adapter.notifyDataSetChanged();
						}
					});
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					atualizarRodape();
					progress.dismiss();
				}
				
			}.execute();
			
		}
		
		if (requestCode==3 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")){
			
			new WidgetWaitCursor(this,new Handler()){
			
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {							
							carregarListaProdutosPcom3Cursor();
							pcom3Adapter.setCursor(cProdutosPcom3);
							pcom3Adapter.notifyDataSetChanged();
						}
					});
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					atualizarRodape();
					progress.dismiss();
				}
				
			}.execute();
			
		}
		
		if (requestCode==4 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")){
			
			new WidgetWaitCursor(this,new Handler()){
			
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {							
							carregarListaProdutosPcom4Cursor(true);
							pcom4Adapter.setCursor(cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()]);
							pcom4Adapter.notifyDataSetChanged();	
						}
					});
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					atualizarRodape();
					progress.dismiss();
				}
				
			}.execute();
			
		}
		
		if (requestCode==5 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")){
			
			new WidgetWaitCursor(this,new Handler()){
			
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {							
							carregarListaProdutosPcom5Cursor(codDescProMixCasadaAtual, pcomCor1,pcomCor2,true);
							pcom5Adapter.setCursor(cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()]);
							pcom5Adapter.notifyDataSetChanged();	
						}
					});
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					atualizarRodape();
					progress.dismiss();
				}
				
			}.execute();
			
		}
		
		
		
		// The search tab is reloaded after every return, whatever the request or result code, and
		// the filter is applied again from the search field.
		if (tabHost.getCurrentTabTag().equals("Pesquisar")){
			new WidgetWaitCursor(this,new Handler()){
			
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {							
							carregarListaProdutoPesquisaCursor();
							pcomPesquisa.setCursor(cPesquisa);
							pcomPesquisa.setFiltro(editPesquisaTodosProdutos.getText().toString());		
							pcomPesquisa.notifyDataSetChanged();
						}
					});
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					atualizarRodape();
					progress.dismiss();
				}
				
			}.execute();
		}
		
		// Each search field is null-checked before it is cleared.
		if (editPesquisaProdutosPCom0!=null)
			editPesquisaProdutosPCom0.setText("");
		
		if (editPesquisaProdutosPCom1!=null)
			editPesquisaProdutosPCom1.setText("");
		
		if (editPesquisaTodosProdutos!=null)
			editPesquisaTodosProdutos.setText("");
		
	}

	/**
	 * Abre a tela de inserção do produto da política comercial 4 (promoção por cliente);
	 * quantidade maior que zero indica alteração de um item já lançado.
	 */
	private void onItemClickListPCom4(int position, double quantidade) {
		Cursor cursor = this.cProdutosPcom4[this.spnGruposProdutosPCom4.getSelectedItemPosition()];
		cursor.moveToPosition(position);
		PedidosItens itens = new PedidosItens(banco, nomeTabelaItens);
		int politicaComercial = itens.getPoliticaComercial(this.numeroPedido, cursor.getString(cursor.getColumnIndex("CODPRODUTO")));
		boolean produtoConstaPedido;
		// A non-negative policy means the product is already in the order. A product under another
		// policy is refused. Under policy 4 it is accepted only when quantidade is above zero,
		// meaning an existing line is being changed.
		if (politicaComercial>=0){
			if (politicaComercial!=4){
				String mensagem = this.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setMessage(mensagem).setPositiveButton("Ok", null).create().show();
				return;
			}
			if (politicaComercial==4 && quantidade==0.0){
				String mensagem = this.getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix);
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(mensagem).create().show();
				return;
			}
			produtoConstaPedido=true;
		} else {
			produtoConstaPedido=false;
		}
		// The maximum item count applies only to products not yet in the order. Changing an
		// existing line is always allowed past the limit.
		if (!produtoConstaPedido && this.qtdItensPedido>=Utilitarios.getParametros().getNumeroItensPedido()){
			FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(this);
			return;
		}
		this.cProdutosPcom4[this.spnGruposProdutosPCom4.getSelectedItemPosition()].moveToPosition(position);
		ProdutoBase produto = produtos.getByCodigo(this.cProdutosPcom4[this.spnGruposProdutosPCom4.getSelectedItemPosition()].getString(this.cProdutosPcom4[this.spnGruposProdutosPCom4.getSelectedItemPosition()].getColumnIndex("CODPRODUTO")), false, false, this.codFilial, this.cliente.getCodCliente())[0];
		// The grouping check runs only when a default grouping is set and the parameter enables
		// it. It then refuses products whose grouping differs from that default.
		if (!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && !FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido())){
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(this.getResources().getString(R.string.mensagemErrorAgrupamentoPedido)).setPositiveButton("Ok", null).create().show();
			return;
		}
		double[] qtdItensPedidoPedido = itens.getQtdItensPedidoPedido(this.numeroPedido, produto.getCodProduto());
		// The promotion code comes from the current row of cGruposPcom4. That cursor must stay on
		// the group shown in spnGruposProdutosPCom4, or the wrong promotion is loaded.
		String codPromo = this.cGruposPcom4.getString(this.cGruposPcom4.getColumnIndex("CODPROMO"));
		PComPromoClienteCabBase promoCab = PComPromoCliCab.getByCodPromo(banco, codPromo);
		// The promotional price is looked up in the client's price table, resolved from the
		// selected table code.
		PComPromoClienteProdBase promoProd = PComPromoCliProd.getByClienteCab(banco, this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true), codPromo, produto.getCodProduto());
		// A promotional price of zero or less means the product cannot be sold under this
		// promotion.
		if (promoProd.getPreco()<=0.0){
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(this.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create().show();
			return;
		}
		SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");
		Intent intent = new Intent(this, FrmPedidoInserirProdutosPcom4.class);
		Bundle extras = this.getIntent().getExtras();
		extras.putSerializable("PRODUTO", produto);
		// The child receives the client code instead of the serialized client.
		extras.remove("CLIENTE");
		extras.putString("NUMERO_PEDIDO", this.numeroPedido);
		extras.putString("CODCLIENTE", this.cliente.getCodCliente());
		extras.putString("CODGRUPOPCOM", promoCab.getCodPromo());
		extras.putDouble("TOTAL_PEDIDO", this.totalPedido);
		extras.putDouble("SALDO_CLIENTE", this.saldoLiberadoCliente);
		extras.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		extras.putString("QUAL_ESTOQUE", this.qualEstoque);
		extras.putString("NOME_TABELA", this.nomeTabelaItens);
		extras.putSerializable("TABELAPRECO", promoProd);
		extras.putBoolean("APLICAR_ENCARGOS", promoCab.isAplicarEncargos());
		extras.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(banco, produto.getCodProduto()));
		extras.putBoolean("APLICAR_RETORNO", promoCab.isAplicarRetorno());
		// Promotion dates are sent as text in the form dd/MM/yyyy, for example 05/03/2024.
		extras.putString("DATA_INICIO", formatoData.format(promoCab.getDataInicio()));
		extras.putString("DATA_FIM", formatoData.format(promoCab.getDataFim()));
		// Only the first value returned for the product is passed, as the quantity already in the
		// order.
		extras.putDouble("QTD_NO_PEDIDO", qtdItensPedidoPedido[0]);
		extras.putInt("COLUNA_PRECO", this.colunaPreco);
		extras.putDouble("RETORNO", this.retorno);
		extras.putBoolean("CONTROLA_ESTOQUE", this.controlaEstoqueProdutos);
		extras.putDouble("ACRESCIMO_PRAZO", this.encargoPrazo);
		extras.putBoolean("CALCULAR_ST", this.calcularSt);
		extras.putString("CODFILIAL", this.codFilial);
		// Set only when a quantity was given, so the child opens in change mode for an existing
		// line.
		if (quantidade>0.0)
			extras.putBoolean("ALTERAR_QUANTIDADE", true);
		intent.putExtras(extras);
		// Request code 4 sends the child's result to the policy 4 reload branch in
		// onActivityResult.
		startActivityForResult(intent, 4);
	}
	
	/**
	 * Adds a product from an earlier order. The suggested quantity passed on is 0.0, and
	 * quantidadeProximoPedido is not used.
	 */
	private void onItemClickListPedidosAnteriores(int position,Double quantidadeProximoPedido, int totalUnidades) {
		this.cProdutosPedidosAnteriores.moveToPosition(position);
		String codProduto = this.cProdutosPedidosAnteriores.getString(this.cProdutosPedidosAnteriores.getColumnIndex("CODPRODUTO"));
		FrmPedido.buscaProdutoPorCodigo(this, this.qtdItensPedido, this.banco, codProduto, this.cliente, this.pItens, this.colunaPreco, this.qualEstoque, this.saldoLiberadoCliente,this.retorno,encargoPrazo,this.nomeTabelaItens, this.numeroPedido,this.totalPedido,this.codClassPed,this.codFilial,this.codFilialOriginal,false,0.0,this.calcularSt, this.codTabPrecoSelec,this.controlaEstoqueProdutos,this.codPromotor,totalUnidades,null,this.codPrazoPag,null,this.tabelaPrecoCab);
	}
	
	/**
	 * Adds a product from the next-order suggestion. The QUANTIDADE column is passed on as the
	 * suggested quantity.
	 */
	private void onItemClickListPedidosProximoPedido(int position,Double quantidadeProximoPedido, int totalUnidades) {
		this.cProdutosProximoPedido.moveToPosition(position);
		String codProduto = this.cProdutosProximoPedido.getString(this.cProdutosProximoPedido.getColumnIndex("CODPRODUTO"));
		double qtdSugerida = this.cProdutosProximoPedido.getDouble(this.cProdutosProximoPedido.getColumnIndex("QUANTIDADE"));
		FrmPedido.buscaProdutoPorCodigo(this, this.qtdItensPedido, this.banco, codProduto, this.cliente, this.pItens, this.colunaPreco, this.qualEstoque, this.saldoLiberadoCliente,this.retorno,encargoPrazo,this.nomeTabelaItens, this.numeroPedido,this.totalPedido,this.codClassPed,this.codFilial,this.codFilialOriginal,false,qtdSugerida,this.calcularSt,this.codTabPrecoSelec,this.controlaEstoqueProdutos,this.codPromotor,totalUnidades,null,this.codPrazoPag,null,this.tabelaPrecoCab);
	}
}
