package br.com.calleria.gui.pedido;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import br.com.calleria.R;
import br.com.calleria.adapter.PesquisaAdapter;
import br.com.calleria.adapter.PoliticaComercial6Adapter;
import br.com.calleria.bo.PComDescProMixComposto;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.widget.WidgetSpinner;
import br.com.calleria.widget.WidgetWaitCursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tab screen listing products for an order, with one tab per commercial policy (PCom0 to PCom6)
 * plus previous orders and search. It listens to its own spinners and handles results from the
 * screens it starts.
 */
public class FrmPedidoListaProdutos_v2 extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	public BancoDeDados banco;
	private List<Object[]> listaSpinnerPedidosAnteriores;
	public String numeroPedido, nomeTabelaItens;
	public ClienteBase cliente;
	public boolean calcularSt;
	private double opRetorno;
	private String codTabPrecoSelec;
	private Cursor cProdutosPedidosAnteriores;
	private boolean liberarOnResume = false;
	private boolean limparBarraPesquisa = false;
	/**
	 * Set to 3 once a product is deleted on return from a product screen. From then on it blocks
	 * result 2.
	 */
	int resultOld = 0;
	private Produtos produtos;
	public static String codFilial;

	// Pcom0' e 1'
	private WidgetSpinner spnGruposProdutosPCom0;
	private WidgetSpinner spnGruposProdutosPCom1;
	private EditText editPesquisaProdutosPCom0;
	private EditText editPesquisaProdutosPCom1;

	// Pcom2'
	public Cursor cGruposPcom2;
	private EditText editPesquisaProdutosPCom2;
	private WidgetSpinner spnGruposProdutosPCom2;
	private String codDescProMixAtual;
	private String codGrupoPcom2Atual;
	private List<String> listaMixCompostoAtual;
	/**
	 * Static and shared by all instances, keyed by product code.
	 */
	public static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	private ImageButton btnInfoMixComposto;

	// Pcom3
	private EditText editPesquisaProdutosPCom3;
	private WidgetSpinner spnGruposProdutosPCom3;

	// Pcom4
	private Cursor cGruposPcom4;
	private String codPromoClienteAtual;
	private String codGrupoPcom4Atual;
	private EditText editPesquisaProdutosPCom4;
	private WidgetSpinner spnGruposProdutosPCom4;

	// Pcom5
	private String codDescProMixCasadaAtual;
	private String tipoProMixCasadaAtual;
	private String pcomCor1;
	private String pcomCor2;
	private EditText editPesquisaProdutosPCom5;
	private WidgetSpinner spnGruposProdutosPCom5;
	private Cursor cGruposPcom5Combo;

	// Pcom6
	private String codBonificacaoAtual;
	private String codGrupoPcom6Atual;
	private EditText editPesquisaProdutosPCom6;
	private WidgetSpinner spnGruposProdutosPCom6;
	private Cursor cGruposPcom6Combo;
	PoliticaComercial6Adapter pcom6Adapter;
	private Cursor[] cProdutosPCom6;

	// Pedidos Anteriores
	private WidgetSpinner spnPedidosAnteriores;
	private Handler handler;
	private PrazoPagBase prazoPagBase;

	// Pesquisar
	private EditText editPesquisaTodosProdutos;
	PesquisaAdapter pcomPesquisa;
	private Cursor cPesquisa;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if (parent.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom0) {
			editPesquisaProdutosPCom0.setText("");
			// The worker thread only enqueues the load on handler, so carregarListaProdutosPcom0
			// runs on the thread that owns handler, not on the worker thread.
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(() -> {
						carregarListaProdutosPcom0();
					});
					return null;
				}
			}.execute();
		} else if (parent.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom1) {
			editPesquisaProdutosPCom1.setText("");
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(() -> {
						carregarListaProdutosPcom1();
					});
					return null;
				}
			}.execute();
		} else if (parent.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom2) {
			editPesquisaProdutosPCom2.setText("");
			// Cursor rows must match spinner entries one to one, because the selected position is
			// used directly as the row index.
			this.cGruposPcom2.moveToPosition(spnGruposProdutosPCom2.getSelectedItemPosition());
			codDescProMixAtual = this.cGruposPcom2.getString(this.cGruposPcom2.getColumnIndexOrThrow("CODDESCPROMIX"));

			listaMixCompostoAtual = PComDescProMixComposto.getDescricaoMixAgregados(codDescProMixAtual, this.cliente.getCodCliente(),
					this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true), this.banco);

			// An empty mix list hides the info button. The call must not return null, or isEmpty
			// fails.
			if (!listaMixCompostoAtual.isEmpty()) {
				btnInfoMixComposto.setVisibility(ImageButton.VISIBLE);
			} else {
				btnInfoMixComposto.setVisibility(ImageButton.GONE);
			}

			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(() -> {
						carregarGruposProdutosPCom2Grupo(codDescProMixAtual);
						// This runs after the group load in the same runnable, so it reads
						// codGrupoPcom2Atual as the group load left it.
						carregarListaProdutosPcom2(codDescProMixAtual, codGrupoPcom2Atual);
					});
					return null;
				}
			}.execute();

		} else if (parent.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom3) {
			editPesquisaProdutosPCom3.setText("");
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(() -> {
						carregarListaProdutosPcom3();
					});
					return null;
				}
			}.execute();

		} else if (parent.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom4) {
			editPesquisaProdutosPCom4.setText("");
			this.cGruposPcom4.moveToPosition(spnGruposProdutosPCom4.getSelectedItemPosition());
			codPromoClienteAtual = this.cGruposPcom4.getString(this.cGruposPcom4.getColumnIndexOrThrow("CODPROMO"));
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(() -> {
						carregarGruposProdutosPCom4Grupo(codPromoClienteAtual);
						carregarListaProdutosPcom4(codPromoClienteAtual, codGrupoPcom4Atual);
					});
					return null;
				}
			}.execute();

		} else if (parent.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom5) {

			editPesquisaProdutosPCom5.setText("");
			this.cGruposPcom5Combo.moveToPosition(spnGruposProdutosPCom5.getSelectedItemPosition());
			// All columns are copied into fields before posting, because the runnable reads these
			// fields rather than the cursor.
			this.codDescProMixCasadaAtual = this.cGruposPcom5Combo.getString(this.cGruposPcom5Combo.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
			this.tipoProMixCasadaAtual = this.cGruposPcom5Combo.getString(this.cGruposPcom5Combo.getColumnIndexOrThrow("TIPO"));

			this.pcomCor1 = this.cGruposPcom5Combo.getString(this.cGruposPcom5Combo.getColumnIndexOrThrow("COR_PRI"));
			this.pcomCor2 = this.cGruposPcom5Combo.getString(this.cGruposPcom5Combo.getColumnIndexOrThrow("COR_SEC"));

			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(() -> {
						carregarGruposProdutosPCom5Grupo(codDescProMixCasadaAtual);

						carregarListaProdutosPcom5(codDescProMixCasadaAtual, "EXIBIR TODOS OS PRODUTOS", pcomCor1, pcomCor2);
						carregarCoresPcom5();
					});
					return null;
				}
			}.execute();

		} else if (parent.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom6) {

			editPesquisaProdutosPCom6.setText("");
			this.cGruposPcom6Combo.moveToPosition(spnGruposProdutosPCom6.getSelectedItemPosition());
			this.codBonificacaoAtual = this.cGruposPcom6Combo.getString(this.cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO"));
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(() -> {
						carregarGruposProdutosPCom6Grupo(codBonificacaoAtual);
						carregarListaProdutosPcom6(codBonificacaoAtual, codGrupoPcom6Atual);

					});
					return null;
				}
			}.execute();

		} else if (parent.getId() == R.id.FrmPedidoListaProdutos_spnPedidosAnteriores) {
			// The previous-orders query runs in doInBackground, and the list is built afterwards
			// in onPostExecute.
			new WidgetWaitCursor(this, handler) {
				@Override
				protected Void doInBackground(Void... params) {
					// the first spinner entry selects no previous order
					final String codPedido;
					if (position > 0) {
						// listaSpinnerPedidosAnteriores shares indexes with the spinner, and
						// element 0 of each row is the order code.
						codPedido = String.valueOf(listaSpinnerPedidosAnteriores.get(position)[0]);
					} else {
						codPedido = null;
					}

					// codPedido is null when no previous order is selected.
					cProdutosPedidosAnteriores = produtos.getPedidosAntigos(codPedido, prazoPagBase, opRetorno, cliente.getPercentualReajuste(), calcularSt,
							cliente.getCodTabelaPreco(codTabPrecoSelec, true), codFilial, cliente.getCodCliente());
					return null;
				}

				@Override
				protected void onPostExecute(Void Void) {
					handler.post(() -> {
						carregarListaProdutosPedidosAnteriores(position);
						progress.dismiss();
					});

				}
			}.execute();
		}
	}

	@Override
	public void onResume() {
		if (limparBarraPesquisa) {
			limparBarrasPesquisa();
		}

		// super.onResume runs on both paths. With the flag set, the log entry is written before it
		// and the footer is refreshed after it.
		if (liberarOnResume) {
			// This logs an empty string for a missing order, while the other lifecycle hooks log
			// "Indisponível".
			PedidosLog.registrar(2, numeroPedido == null ? "" : numeroPedido, "FrmPedidoListaProdutos.onResume", banco);
			super.onResume();
			atualizarRodape();
		} else
			super.onResume();
	}

	private void limparBarrasPesquisa() {

		limparSeExiste(this.editPesquisaProdutosPCom0);
		limparSeExiste(this.editPesquisaProdutosPCom1);
		limparSeExiste(this.editPesquisaProdutosPCom2);
		limparSeExiste(this.editPesquisaProdutosPCom3);
		limparSeExiste(this.editPesquisaProdutosPCom4);
		limparSeExiste(this.editPesquisaProdutosPCom5);
		limparSeExiste(this.editPesquisaProdutosPCom6);
		limparSeExiste(this.editPesquisaTodosProdutos);

	}

	/**
	 * Accepts null. Text is replaced only when it is non-empty, so empty fields are left
	 * untouched.
	 */
	private void limparSeExiste(EditText v) {
		if (v != null) {
			if (v.getText() != null) {
				if (v.getText().length() > 0) {
					v.setText("");
				}
			}
		}
	}

	@Override
	public void onStop() {

		PedidosLog.registrar(2, numeroPedido == null ? "Indisponível" : numeroPedido, "FrmPedidoListaProdutos.onStop", banco);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indisponível" : numeroPedido, "FrmPedidoListaProdutos.onDestroy", banco);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indisponível" : numeroPedido, "FrmPedidoListaProdutos.onPause", banco);
		super.onPause();
	}

	@Override
	public void onRestart() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indisponível" : numeroPedido, "FrmPedidoListaProdutos.onRestart", banco);
		super.onRestart();
	}

	@Override
	public void onStart() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indisponível" : numeroPedido, "FrmPedidoListaProdutos.onStart", banco);
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// INDEX stays 0 when data or its extras are missing, because any failure while reading it
		// is swallowed.
		int index = 0;
		try {
			index = data.getExtras().getInt("INDEX");
		} catch (Exception e) {
		}

		// Request codes 100 to 800 restore the matching spinner to INDEX when the result is 1.
		if (requestCode == 100) {
			if (resultCode == 1)
				this.spnPedidosAnteriores.setSelection(index);

		} else if (requestCode == 200) {
			if (resultCode == 1)
				this.spnGruposProdutosPCom0.setSelection(index);

		} else if (requestCode == 300) {
			if (resultCode == 1)
				this.spnGruposProdutosPCom1.setSelection(index);

		} else if (requestCode == 400) {
			if (resultCode == 1)
				this.spnGruposProdutosPCom2.setSelection(index);

		} else if (requestCode == 500) {
			if (resultCode == 1)
				this.spnGruposProdutosPCom3.setSelection(index);

		} else if (requestCode == 600) {
			if (resultCode == 1)
				this.spnGruposProdutosPCom4.setSelection(index);

		} else if (requestCode == 700) {
			if (resultCode == 1)
				this.spnGruposProdutosPCom5.setSelection(index);

		} else if (requestCode == 800) {
			if (resultCode == 1)
				this.spnGruposProdutosPCom6.setSelection(index);

		}

		// Codes 0 to 6 are returns from a product screen per tab. resultCode 3 removes that
		// product from the order.
		if (requestCode == 0 || requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4 || requestCode == 5 || requestCode == 6) {
			if (resultCode == 3) {

				String codProduto = data.getExtras().getString("CODPRODUTO");
				String temDesenho = data.getExtras().getString("TEM_DESENHO_TECNICO");
				String nomeArquivoDesenhoTecnico = data.getExtras().getString("DESENHO_TECNICO");
				int tipoPolitica = data.getExtras().getInt("POLITICA_COMERCIAL");
				// Only policies 2 and 5 carry a policy code. For example, tipoPolitica 3 deletes
				// with codPoliticaComercial, descTipo and priSec all null.
				String codPoliticaComercial = (tipoPolitica == 2 || tipoPolitica == 5) ? data.getExtras().getString("CODPCOM") : null;
				String descTipo = null;
				String priSec = null;
				if (tipoPolitica == 5) {
					descTipo = data.getExtras().getString("TIPO_DESC");
					priSec = data.getExtras().getString("PRI_SEC");
				}

				// The drawing file is deleted only when the flag is exactly "1".
				if (temDesenho != null && temDesenho.equals("1")) {
					excluiDesenho(nomeArquivoDesenhoTecnico);
				}

				PedidosItens pedidosItens = new PedidosItens(banco, nomeTabelaItens);
				pedidosItens.deleteByPedido(numeroPedido, codProduto, codPoliticaComercial, tipoPolitica, descTipo, priSec);

				// The map is static, so this removal is seen by every instance of the activity.
				mapProdutoPoliticaComercial.remove(codProduto);

				// This stays 3 for the life of the activity, so a later resultCode 2 can no longer
				// replace the result 1 set here.
				resultOld = 3;
				this.setResult(1);
			}
		}

		// Result 1 is set for any request that returned 1, including the spinner restores above.
		if (resultCode == 1) {
			this.setResult(1);
		}

		if (resultCode == 2 && resultOld == 0) {
			this.setResult(2);
		}

		// For request codes 0 to 6, data must be non-null and carry extras. For any other code the
		// request check fails first and data is never read.
		if (requestCode == 0 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")) {
			atualizarListaPCom0e1PorAtualizacaoModuloOnLine();
		}
		if (requestCode == 1 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")) {
			atualizarListaPCom0e1PorAtualizacaoModuloOnLine();
		}

		if (requestCode == 2 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")) {
			atualizarListaPCom2PorAtualizacaoModuloOnLine();
		}

		if (requestCode == 3 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")) {
			atualizarListaPCom3PorAtualizacaoModuloOnLine();
		}
		if (requestCode == 4 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")) {
			atualizarListaPCom4PorAtualizacaoModuloOnLine();
		}
		if (requestCode == 5 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")) {
			atualizarListaPCom5PorAtualizacaoModuloOnLine();
		}

		if (requestCode == 6 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")) {
			// Skipped until a bonus has been chosen on the PCom6 spinner.
			if (codBonificacaoAtual != null) {

				new WidgetWaitCursor(this, new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								carregarListaProdutosPcom6Cursor(codBonificacaoAtual, codGrupoPcom4Atual, true);
								// cProdutosPCom6 is indexed by the PCom6 group spinner position,
								// so it needs one cursor per spinner entry.
								pcom6Adapter.setCursor(cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()]);
								pcom6Adapter.notifyDataSetChanged();
							}
						});
						return null;
					}

					@Override
					protected void onPostExecute(Void param) {
						atualizarRodape();
						progress.dismiss();
						// After a PCom6 change, the PCom0 and PCom1 lists are refreshed as well.
						atualizarListaPCom0e1PorAtualizacaoModuloOnLine();
					}

				}.execute();
			}
		}

		// The refresh runs only while the search tab is showing and its adapter exists. The
		// current search text is reapplied as the filter.
		if (getTabHost().getCurrentTabTag().equals("Pesquisar") && pcomPesquisa != null) {
			new WidgetWaitCursor(this, new Handler()) {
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
				protected void onPostExecute(Void param) {
					atualizarRodape();
					progress.dismiss();
				}

			}.execute();
		}

	}

}
