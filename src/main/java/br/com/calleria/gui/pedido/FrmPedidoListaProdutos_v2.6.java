package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import br.com.calleria.R;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PComDescProMixComposto;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1;
import br.com.calleria.exceptions.PrecoAbaixoPermitidoException;
import br.com.calleria.exceptions.PrecoAcimaPermitidoException;
import br.com.calleria.exceptions.SemLimiteCreditoClienteException;
import br.com.calleria.widget.WidgetSpinner;
import br.com.calleria.widget.WidgetWaitCursor;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab screen listing products to add to an order. Each PCom list pairs a group cursor shown in a
 * spinner with an array of product cursors indexed by that spinner's position.
 */
public class FrmPedidoListaProdutos_v2 extends TabActivity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static, so the branch code is shared by every instance of this screen.
	 */
	public static String codFilial;

	public ClienteBase cliente;
	public BancoDeDados banco;
	public String numeroPedido;
	public String nomeTabelaItens;
	public final ArrayList<String> camposEscolhidos = new ArrayList<String>();
	public boolean calcularSt;
	public boolean controlaEstoqueProdutos;
	private List<ProdutoListaProdutosPcom0e1> listaPcom0Filtrada;
	private List<ProdutoListaProdutosPcom0e1> listaPcom0;
	private int indexTipoGrupoProduto0;
	private int indexTipoGrupoProduto1;
	private Produtos produtos;
	private boolean haProdBloqueado;
	private Cursor cProdutosProximoPedido;
	private Handler handler;

	private double opRetorno;
	private PrazoPagBase prazoPagBase;
	private String codTabPrecoSelec;
	private String codClassPed;
	private String tipoGrupoProdutos0 = "";
	private String tipoGrupoProdutos1 = "";

	private Cursor cGruposProdutos0;
	private Cursor cGruposProdutos1;
	private Cursor cGruposProdutos3;
	private Cursor cGruposPcom4;
	public Cursor cGruposPcom2;
	private Cursor cGruposPcom5Combo;
	private Cursor cGruposPcom6Combo;
	private Cursor cGruposPcom4Grupo;
	private Cursor cGruposPcom5Grupo;
	private Cursor cGruposPcom2Grupo;
	private Cursor cGruposPcom6Grupo;

	private String codPromotor;

	/**
	 * Each slot holds the product cursor for the group at the same spinner position. Null means
	 * the slot has not been loaded yet.
	 */
	private Cursor[] cProdutosPcom0;
	private Cursor[] cProdutosPcom1;
	private Cursor[] cProdutosPcom2;
	private Cursor[] cProdutosPcom3;
	private Cursor[] cProdutosPcom4;
	public Cursor[] cProdutosPCom5;
	private Cursor[] cProdutosPCom6;
	private Cursor cPesquisa;

	private WidgetSpinner spnGruposProdutosPCom0;
	private WidgetSpinner spnGruposProdutosPCom1;
	private WidgetSpinner spnGruposProdutosPCom2;
	private WidgetSpinner spnGruposProdutosPCom3;
	private WidgetSpinner spnGruposProdutosPCom4;
	private WidgetSpinner spnGruposProdutosPCom5;
	private WidgetSpinner spnGruposProdutosPCom6;
	private EditText editPesquisaTodosProdutos;
	private LinearLayout llytAdicionarDiretoPcom0_0;
	private LinearLayout llytAdicionarDiretoPcom0_1;
	private LinearLayout llytAdicionarDiretoPcom1_0;
	private LinearLayout llytAdicionarDiretoPcom1_1;
	/**
	 * Last search term, reused by carregarListaProdutoPesquisaCursor while non-null.
	 */
	String oldPequisa;
	
	public void carregarListaProdutosPcom0Cursor(boolean recarregarLista) {
		Log.i("carrListaProdPcom0", "begin");
		resetBotoesAdicionarDireto();
		rodapeInclusaoEmLote(llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1);
		// Must come before the getString on CODGRUPOPRODUTO below, which reads the row at the
		// current cursor position.
		this.cGruposProdutos0.moveToPosition(this.spnGruposProdutosPCom0.getSelectedItemPosition());

		Produtos cProdutos = new Produtos(this.banco);
		// Product cursors are cached per spinner position. A non-null slot is reused unless
		// recarregarLista is true. The group cursor has already been moved above, so it points at
		// the selected group even when the cache is hit.
		if (this.cProdutosPcom0[this.spnGruposProdutosPCom0.getSelectedItemPosition()] != null && !recarregarLista) {
			return;
		}

		String codTabPreco = this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true);
		ClienteBase cliente = this.cliente;
		Cursor allPcom0 = cProdutos.getPcom0(codTabPreco, cliente, this.cGruposProdutos0
				.getString(this.cGruposProdutos0.getColumnIndexOrThrow("CODGRUPOPRODUTO")),
				this.opRetorno, this.prazoPagBase, this.haProdBloqueado, this.codClassPed, codFilial, this.calcularSt,
				this.numeroPedido, this.nomeTabelaItens, null, this.tipoGrupoProdutos0, this.codPromotor);
		this.cProdutosPcom0[this.spnGruposProdutosPCom0.getSelectedItemPosition()] = allPcom0;

	}

	public void carregarListaProdutosPcom1Cursor(boolean recarregarLista) {
		Log.i("loadListProdPcom1", "begin");
		rodapeInclusaoEmLote(llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1);
		resetBotoesAdicionarDireto();
		this.cGruposProdutos1.moveToPosition(this.spnGruposProdutosPCom1.getSelectedItemPosition());
		Produtos cProdutos = new Produtos(this.banco);
		if (this.cProdutosPcom1[this.spnGruposProdutosPCom1.getSelectedItemPosition()] != null && !recarregarLista) {
			return;
		}
		String codTabPreco = this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true);
		ClienteBase cliente = this.cliente;
		Cursor allPcom1 = cProdutos.getPcom1(codTabPreco, cliente, this.cGruposProdutos1
				.getString(this.cGruposProdutos1.getColumnIndexOrThrow("CODGRUPOPRODUTO")),
				this.opRetorno, this.prazoPagBase, this.haProdBloqueado, this.codClassPed, codFilial, this.calcularSt,
				null, this.cliente.getPercentualReajuste(), this.tipoGrupoProdutos1, this.codPromotor);
		this.cProdutosPcom1[this.spnGruposProdutosPCom1.getSelectedItemPosition()] = allPcom1;
	}

	public void carregarListaProdutosPcom2Cursor(String descricao, boolean recarregarLista, String descMix) {
		Log.i("loadListProdPcom2", "begin");
		Produtos produtos = new Produtos(this.banco);
		// The cache is keyed only by spinner position. A call with a different descricao or
		// descMix for the same position returns the old cursor unless recarregarLista is true.
		if (this.cProdutosPcom2[this.spnGruposProdutosPCom2.getSelectedItemPosition()] != null
				&& !recarregarLista) {
			return;
		}

		Cursor allPcom2 = produtos
				.getPcom2(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, descricao, haProdBloqueado, codClassPed, codFilial, codPromotor, null, descMix);
		this.cProdutosPcom2[this.spnGruposProdutosPCom2.getSelectedItemPosition()] = allPcom2;
	}

	public void carregarListaProdutosPcom3Cursor(boolean recarregarLista) {
		this.cGruposProdutos3.moveToPosition(this.spnGruposProdutosPCom3.getSelectedItemPosition());

		Produtos cProdutos = new Produtos(this.banco);
		if (this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()] != null && !recarregarLista) {
			return;
		}

		String codTabPreco = this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true);
		ClienteBase cliente = this.cliente;
		Cursor allPcom3 = cProdutos.getPcom3(codTabPreco, cliente, this.haProdBloqueado, this.codClassPed, codFilial,
				this.codPromotor, null, this.cGruposProdutos3
				.getString(this.cGruposProdutos3.getColumnIndexOrThrow("CODGRUPOPRODUTO")));
		this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()] = allPcom3;
	}

	public void carregarListaProdutosPcom4Cursor(boolean recarregarLista, String codigoGrupo, String descMix) {
		resetBotoesAdicionarDireto();
		this.cGruposPcom4.moveToPosition(this.spnGruposProdutosPCom4.getSelectedItemPosition());

		Produtos cProdutos = new Produtos(this.banco);
		if (this.cProdutosPcom4[this.spnGruposProdutosPCom4.getSelectedItemPosition()] != null && !recarregarLista) {
			return;
		}

		String codTabPreco = this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true);
		ClienteBase cliente = this.cliente;
		// PCom4 groups are keyed by the CODPROMO column rather than CODGRUPOPRODUTO.
		Cursor allPcom4 = cProdutos.getPcom4(codTabPreco, cliente, this.cGruposPcom4
				.getString(this.cGruposPcom4.getColumnIndexOrThrow("CODPROMO")), this.opRetorno, this.prazoPagBase,
				this.haProdBloqueado, this.codClassPed, codFilial, this.calcularSt, this.codPromotor,
				null, descMix);
		this.cProdutosPcom4[this.spnGruposProdutosPCom4.getSelectedItemPosition()] = allPcom4;
	}

	public void carregarListaProdutosPcom5Cursor(String descricao, String codUsuario, boolean recarregarLista) {
		Produtos cProdutos = new Produtos(this.banco);
		// Same position-only cache as PCom2. The descricao and codUsuario arguments are not part
		// of the key.
		if (this.cProdutosPCom5[this.spnGruposProdutosPCom5.getSelectedItemPosition()] != null && !recarregarLista) {
			return;
		}

		Cursor allPcom5 = cProdutos.getPcom5(this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true), this.cliente,
				descricao, this.haProdBloqueado, this.codClassPed, codFilial, this.codPromotor, codUsuario, "");
		this.cProdutosPCom5[this.spnGruposProdutosPCom5.getSelectedItemPosition()] = allPcom5;
	}

	public void carregarListaProdutosPcom6Cursor(String descricao, String codUsuario, boolean recarregarLista) {
		Produtos cProdutos = new Produtos(this.banco);
		if (this.cProdutosPCom6[this.spnGruposProdutosPCom6.getSelectedItemPosition()] != null && !recarregarLista) {
			return;
		}
		Cursor allPcom6 = cProdutos.getPcom6(this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true), this.cliente,
				descricao, this.opRetorno, this.prazoPagBase, this.haProdBloqueado, this.codClassPed, codFilial,
				this.codPromotor, this.calcularSt, null, codUsuario);
		this.cProdutosPCom6[this.spnGruposProdutosPCom6.getSelectedItemPosition()] = allPcom6;
	}

	public void carregarListaProdutoPesquisaCursor() {
		// The search term is read from the edit text only while oldPequisa is null. As long as it
		// stays set, later calls repeat the stored term and ignore what is typed.
		if (this.oldPequisa == null) {
			String param = this.editPesquisaTodosProdutos.getText().toString();
			this.oldPequisa = param;
		}
		Cursor allPesquisa = this.produtos.getByPesquisaTodasPCom_new(this.prazoPagBase, this.oldPequisa, this.cliente
				.getCodTabelaPreco(this.codTabPrecoSelec, true), this.cliente.getCodCliente(), this.haProdBloqueado, this.codClassPed, codFilial, this.calcularSt, this.codPromotor, this.camposEscolhidos);
		this.cPesquisa = allPesquisa;
	}

	private void carregarGrupoProdutoProximoPedidoCursor() {
		Cursor allFavoritos = this.produtos.getProdutoProximoPedido(this.haProdBloqueado, this.cliente.getCodCliente(),
				this.codClassPed, codFilial,this.codPromotor, this.controlaEstoqueProdutos);
		this.cProdutosProximoPedido = allFavoritos;
	}

	private void carregarGrupoProduto0Cursor(boolean resetIndex) {
		Log.i("carregaGrupoProduto0", "carregaGrupoProduto0 = " + this.indexTipoGrupoProduto0);
		if (resetIndex)
			carregarIndiceTipoGrupo0();
		qualTipoGrupoProduto0();
		Cursor allgrupoProdutos0 = GruposProdutos.getAllPCom0Grupo(this.banco, cliente, this.cliente
				.getCodTabelaPreco(this.codTabPrecoSelec, true), this.codClassPed, this.tipoGrupoProdutos0, this.codPromotor, codFilial, this.haProdBloqueado);
		this.cGruposProdutos0 = allgrupoProdutos0;
		// A fresh empty array sized to the new group count drops every cached product cursor. This
		// keeps array indices aligned with the rows of the reloaded group cursor and the spinner
		// positions.
		this.cProdutosPcom0 = new Cursor[this.cGruposProdutos0.getCount()];
	}

	private void carregarGrupoProduto1Cursor(boolean resetIndex) {
		Log.i("carregaGrupoProduto1", "carregaGrupoProduto1 = " + this.indexTipoGrupoProduto1);
		if (resetIndex)
			carregarIndiceTipoGrupo1();
		qualTipoGrupoProduto1();
		try {
			Cursor allgrupoProdutos1 = GruposProdutos.getAllPCom1Grupo(this.banco, cliente, this.cliente
					.getCodTabelaPreco(this.codTabPrecoSelec, true), this.codClassPed, codFilial, this.tipoGrupoProdutos1, this.codPromotor, this.prazoPagBase, this.haProdBloqueado);

			this.cGruposProdutos1 = allgrupoProdutos1;
		} catch (Exception e) {
			Log.i("erro", e.toString());
		}
		// Sized from the group cursor after the query, so the product cache always has one slot
		// per group row.
		this.cProdutosPcom1 = new Cursor[this.cGruposProdutos1.getCount()];
		Log.i("carregaGrupoProduto1", "end");
	}

	private void carregarGrupoProduto2Cursor() {
		Cursor allgrupoProdutos2 = GruposProdutos.getAllPCom2Combo(this.banco, this.cliente.getCodTabelaPreco(
				this.codTabPrecoSelec, true), cliente, this.codClassPed, this.codPromotor, codFilial, this.haProdBloqueado);
		this.cGruposPcom2 = allgrupoProdutos2;
	}

	private void carregarGrupoProduto3Cursor() {
		Cursor allgrupoProdutos3 = GruposProdutos.getAllPCom3Grupo(this.banco, cliente, this.cliente
				.getCodTabelaPreco(this.codTabPrecoSelec, true), this.codClassPed, "", this.codPromotor, codFilial, this.haProdBloqueado);
		this.cGruposProdutos3 = allgrupoProdutos3;
		// Like PCom0, reloading the groups resets the per-position product cursor cache.
		this.cProdutosPcom3 = new Cursor[this.cGruposProdutos3.getCount()];
	}

	private void carregarGrupoProduto4Cursor() {
		Cursor grupoProdutos4 = GruposProdutos.getAllPCom4Combo(this.banco, this.cliente, this.cliente
				.getCodTabelaPreco(this.codTabPrecoSelec, true), this.codClassPed, codFilial, this.codPromotor, this.haProdBloqueado);
		this.cGruposPcom4 = grupoProdutos4;
	}

	private void carregarGrupoProduto5ComboCursor() {
		Cursor grupoProdutos5 = GruposProdutos.getAllPCom5Combo(this.banco, this.cliente.getCodTabelaPreco(
				this.codTabPrecoSelec, true), cliente, this.codClassPed, this.codPromotor, codFilial, this.haProdBloqueado);
		this.cGruposPcom5Combo = grupoProdutos5;
	}

	private void carregarGrupoProduto6ComboCursor() {
		Cursor grupoProdutos6 = GruposProdutos.getAllPCom6Combo(this.banco, this.cliente.getCodTabelaPreco(
				this.codTabPrecoSelec, true), cliente, this.codClassPed, this.codPromotor, codFilial, this.haProdBloqueado);
		this.cGruposPcom6Combo = grupoProdutos6;

	}
	
	private void carregarGrupoProduto5GrupoCursor(String codUsuario) {
		Cursor grupoProdutos5Grupo = GruposProdutos.getAllPCom5Grupo(this.banco, this.cliente.getCodTabelaPreco(
				this.codTabPrecoSelec, true), cliente, this.codClassPed, this.codPromotor, codFilial, codUsuario, this.haProdBloqueado);
		this.cGruposPcom5Grupo = grupoProdutos5Grupo;
	}
	
	private void carregarGrupoProduto2GrupoCursor(String descricao) {
		Cursor grupoProdutos2Grupo = GruposProdutos.getAllPCom2Grupo(this.banco, this.cliente.getCodTabelaPreco(
				this.codTabPrecoSelec, true), cliente, this.codClassPed, this.codPromotor, codFilial, descricao, this.haProdBloqueado);
		this.cGruposPcom2Grupo= grupoProdutos2Grupo;
	}

	private void carregarGrupoProduto4GrupoCursor(String descricao) {
		Cursor grupoProdutos4Grupo = GruposProdutos.getAllPCom4Grupo(this.banco, this.cliente.getCodTabelaPreco(
				this.codTabPrecoSelec, true), cliente, this.codClassPed, this.codPromotor, codFilial, descricao, this.haProdBloqueado);
		this.cGruposPcom4Grupo = grupoProdutos4Grupo;		
		
	}
	private void carregarGrupoProduto6GrupoCursor(String codUsuario) {
		Cursor grupoProdutos6Grupo = GruposProdutos.getAllPCom6Grupo(this.banco, this.cliente.getCodTabelaPreco(
				this.codTabPrecoSelec, true), cliente, this.codClassPed, this.codPromotor, codFilial, codUsuario, this.haProdBloqueado);
		this.cGruposPcom6Grupo = grupoProdutos6Grupo;
	}
	
	/**
	 * Adds every product of the current PCom0 list to the order on a background task. The filtered
	 * list is used whenever it is non-null, so an empty filter result adds nothing rather than
	 * falling back to the full list.
	 */
	private void adicionarTodosOsProdutos(final double qtd, final boolean ignorarClassePedido, final boolean comQtdMin) {
		try {
			new WidgetWaitCursor(FrmPedidoListaProdutos_v2.this, new Handler()) {

				protected Void doInBackground(Void... params) {
					String codProd = "";
					double mult = 0.0D;
					double preco = 0.0D;
					double qtdMinima = 0.0D;
					double estoque = 0.0D;
					List<ProdutoListaProdutosPcom0e1> lista = listaPcom0 ;
						if(listaPcom0Filtrada != null ){
							lista = listaPcom0Filtrada;
					}
					
					for (ProdutoListaProdutosPcom0e1 prod : lista) {
						codProd = prod.getCodProduto();
						mult = prod.getMultiplo();
						preco = prod.getPreco();
						qtdMinima = prod.getQtdMinimaPedido();
						estoque = prod.getEstoque();

						double valorAVender = 0.0D;
						if (!comQtdMin) {
							valorAVender = qtd;
						} else {
							valorAVender = qtdMinima;
						}

						// Stock caps the amount only when stock is positive and the order class is
						// not ignored. Rounding runs after the cap, so the final amount can exceed
						// stock again. Example: qtd 10, stock 8, multiple 5 gives a cap of 8,
						// rounded up to 10.
						if (valorAVender > estoque && !ignorarClassePedido && estoque > 0.0D) {
							valorAVender = estoque;
						}

						// rounds up to the next multiple of the product's sale multiple
						if (mult > 0.0D && valorAVender % mult != 0.0D) {
							// Example: 7 with a multiple of 5 gives ceil(1.4) = 2, so 2 * 5 = 10.
							// The int cast truncates the quotient before it is multiplied back.
							valorAVender = (int) (Math.ceil(valorAVender / mult)) * mult;
						}

						// When the order class is not ignored, an item whose rounded amount is
						// above stock is skipped. This includes any nonzero amount when stock is
						// zero or negative, since the cap above did not apply.
						if (!ignorarClassePedido && !(estoque >= valorAVender)) {
							continue;
						}
						try {
							vendeItemPcom0(preco, codProd, null, valorAVender, handler, true);
						} catch (SemLimiteCreditoClienteException ex2) {
							final String mensagem = getResources().getString(
									R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoLimiteCredito);
							// The loop runs in doInBackground, so the dialog has to be shown
							// through runOnUiThread.
							runOnUiThread(new Runnable() {
								public void run() {
									new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(
											R.string.tituloAlertErro).setPositiveButton("Ok", null).setMessage(
											mensagem).create().show();
								}
							});						
							// A credit limit failure stops the whole batch, and items already
							// added stay in the order. Price-range failures below skip only the
							// current item.
							break;
						} catch (PrecoAbaixoPermitidoException e) {
							continue;
						} catch (PrecoAcimaPermitidoException e) {
							continue;
						}
					}
					// Posted once after the loop, including after a break, so the footer reflects
					// whatever was added.
					handler.post(new Runnable() {
						public void run() {
							atualizarRodape();
						}
					});
					return null;
				}
			}.execute(new Void[0]);
	      } catch (Exception ex) {
	        final String mensagem = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
	        runOnUiThread(new Runnable()
	        {
	          public void run() {
	        	  new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(
	  						R.string.tituloAlertErro).setPositiveButton("Ok", null).setMessage(
	  						mensagem).create().show();
	          }
	        });
	      }
	
	}

	/**
	 * Returns an empty list when the group cursor is null or has no rows. Afterwards the cursor is
	 * left past its last row, so readers must reposition it, as the load methods do with
	 * moveToPosition.
	 */
	private ArrayList<Spanned> listaGrupoProduto0() {
		ArrayList<Spanned> temp = new ArrayList<Spanned>();
		if ((this.cGruposProdutos0 != null) && (this.cGruposProdutos0.getCount() > 0))
			if (this.cGruposProdutos0.moveToFirst())
				do {
					// Descriptions go through Html.fromHtml, so markup or entities stored in
					// DESCRICAO are rendered rather than shown literally.
					temp.add(Html.fromHtml(this.cGruposProdutos0.getString(this.cGruposProdutos0
							.getColumnIndexOrThrow("DESCRICAO"))));
				} while (this.cGruposProdutos0.moveToNext());
		return temp;
	}

	private ArrayList<Spanned> listaGrupoProduto1() {
		ArrayList<Spanned> temp = new ArrayList<Spanned>();
		if ((this.cGruposProdutos1 != null) && (this.cGruposProdutos1.getCount() > 0))
			if (this.cGruposProdutos1.moveToFirst())
				do {
					temp.add(Html.fromHtml(this.cGruposProdutos1.getString(this.cGruposProdutos1
							.getColumnIndexOrThrow("DESCRICAO"))));
				} while (this.cGruposProdutos1.moveToNext());
		return temp;
	}

	private ArrayList<Spanned> listaGrupoProduto2() {
		// Starts from row 0 and reads it before calling moveToNext. Each row yields one entry, in
		// cursor order, so list positions match cursor rows.
		this.cGruposPcom2.moveToPosition(0);
		ArrayList<Spanned> temp = new ArrayList<Spanned>();
		do {
			String descricaoMixAgregado = this.cGruposPcom2.getString(this.cGruposPcom2
					.getColumnIndexOrThrow("DESCRICAO_COM_TIPO"));
			// marks groups that have aggregated mix descriptions
			if (!PComDescProMixComposto.getDescricaoMixAgregados(
					this.cGruposPcom2.getString(this.cGruposPcom2.getColumnIndexOrThrow("DESCRICAO")),
					this.cliente.getCodCliente(), this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true),
					this.banco).isEmpty())
				descricaoMixAgregado = "(?) " + descricaoMixAgregado;
			temp.add(Html.fromHtml(descricaoMixAgregado));
		} while (this.cGruposPcom2.moveToNext());
		return temp;
	}

	private ArrayList<Spanned> listaGrupoProduto2Grupo() {
		this.cGruposPcom2Grupo.moveToPosition(0);
		ArrayList<Spanned> temp = new ArrayList<Spanned>();
		do {
			temp.add(Html.fromHtml(this.cGruposPcom2Grupo.getString(this.cGruposPcom2Grupo
					.getColumnIndexOrThrow("DESCRICAO"))));
		} while (this.cGruposPcom2Grupo.moveToNext());
		return temp;
	}

	private ArrayList<Spanned> listaGrupoProduto3() {
		ArrayList<Spanned> temp = new ArrayList<Spanned>();
		if ((this.cGruposProdutos3 != null) && (this.cGruposProdutos3.getCount() > 0))
			if (this.cGruposProdutos3.moveToFirst())
				do {
					temp.add(Html.fromHtml(this.cGruposProdutos3.getString(this.cGruposProdutos3
							.getColumnIndexOrThrow("DESCRICAO"))));
				} while (this.cGruposProdutos3.moveToNext());
		return temp;
	}

	private ArrayList<Spanned> listaGrupoProduto4() {
		// Same row-0-first walk as PCom2. Spinner positions map directly to cGruposPcom4 rows, and
		// that mapping is relied on when reading CODPROMO.
		this.cGruposPcom4.moveToPosition(0);
		ArrayList<Spanned> temp = new ArrayList<Spanned>();
		do {
			String descricaoMixAgregados = this.cGruposPcom4.getString(this.cGruposPcom4
					.getColumnIndexOrThrow("DESCRICAO"));
			temp.add(Html.fromHtml(descricaoMixAgregados));
		} while (this.cGruposPcom4.moveToNext());
		return temp;
	}


}
