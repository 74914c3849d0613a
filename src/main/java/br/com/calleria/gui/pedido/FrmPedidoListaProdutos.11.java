package br.com.calleria.gui.pedido;
import android.app.TabActivity;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProMixComposto;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.widget.WidgetSpinner;
import br.com.calleria.widget.WidgetWaitCursor;
import java.util.List;

/**
 * Product list screen of an order: reacts to the group spinners, reloads the
 * matching product lists and logs the activity lifecycle events.
 */
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	//Banco de Dados
	private BancoDeDados banco;
	private String codFilial;
	private Cursor cGruposPcom2;
	private Cursor cGruposPcom4;
	private boolean calcularSt;
	private Handler handler;
	//Prazo de Pagamento Base
	private PrazoPagBase prazoPagBase;
	private Cursor cProdutosPedidosAnteriores;
	//Combo Promo 04
	private String codPromoClienteAtual;
	private String codGrupoPcom4Atual;
	// Pcom02 (descProMix)
	private String codDescProMixAtual;
	private String codGrupoPcom2Atual;
	private ImageButton btnInfoMixComposto;
	private double opRetorno;
	//Dados Atuais do Combo 05
	private String tipoProMixCasadaAtual;
	private String pcomCor2;
	private String codDescProMixCasadaAtual;
	private String codBonificacaoAtual;
	private String codTabPrecoSelec;
	private Cursor cGruposPcom5Combo;
	private ClienteBase cliente;

	private String pcomCor1;

	private Produtos produtos;

	private Cursor cGruposPcom6Combo;
	private String codGrupoPcom6Atual;

	private EditText editPesquisaProdutosPCom0;
	private EditText editPesquisaProdutosPCom1;
	private EditText editPesquisaProdutosPCom2;
	private EditText editPesquisaProdutosPCom3;
	private EditText editPesquisaProdutosPCom4;
	private EditText editPesquisaProdutosPCom5;
	private EditText editPesquisaProdutosPCom6;

	private WidgetSpinner spnGruposProdutosPCom2;
	private WidgetSpinner spnGruposProdutosPCom4;
	private WidgetSpinner spnGruposProdutosPCom5;
	private WidgetSpinner spnGruposProdutosPCom6;

	private boolean liberarOnResume = false;

	private String numeroPedido;

	private List<String> listaMixCompostoAtual;

	private List<Object[]> listaSpinnerPedidosAnteriores;

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom0) {
			// The search text is cleared so that the reloaded list is not read against the old
			// filter.
			editPesquisaProdutosPCom0.setText("");
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... arg0) {
					// The load only runs when this queued Runnable is taken by the thread that
					// owns handler; doInBackground just queues it and returns at once, so the wait
					// cursor can end before the list is loaded.
					handler.post(new Runnable() {
						@Override
						public void run() {
						carregarListaProdutosPcom0();
						}
					});
					return null;
				}
			}.execute();
		} else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom1) {
			editPesquisaProdutosPCom1.setText("");
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
					carregarListaProdutosPcom1();
						}
					});
					return null;
				}
			}.execute();
		} else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom2) {
			/*PCom_02*/
			editPesquisaProdutosPCom2.setText("");
			// The spinner position is used as the cursor row, so the spinner items must map one to
			// one, in order, onto the rows of cGruposPcom2.
			cGruposPcom2.moveToPosition(spnGruposProdutosPCom2.getSelectedItemPosition());
			codDescProMixAtual = cGruposPcom2.getString(cGruposPcom2.getColumnIndexOrThrow("CODDESCPROMIX"));

			// The info button is shown only when the selected mix has aggregate descriptions for
			// this client and price table.
			listaMixCompostoAtual = PComDescProMixComposto.getDescricaoMixAgregados(codDescProMixAtual, cliente.getCodCliente(), cliente.getCodTabelaPreco(codTabPrecoSelec, true), banco);
			if (!listaMixCompostoAtual.isEmpty()) {
				btnInfoMixComposto.setVisibility(View.VISIBLE);
			} else {
				btnInfoMixComposto.setVisibility(View.GONE);
			}

			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
					carregarGruposProdutosPCom2Grupo(codDescProMixAtual);
					// codGrupoPcom2Atual is read when the Runnable runs, after
					// carregarGruposProdutosPCom2Grupo, so any value that call stores is the one
					// used here.
					carregarListaProdutosPcom2(codDescProMixAtual, codGrupoPcom2Atual);
						}
					});
					return null;
				}
			}.execute();
			/*PCom_02*/
		} else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom3) {
			editPesquisaProdutosPCom3.setText("");
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
					carregarListaProdutosPcom3();
						}
					});
					return null;
				}
			}.execute();
		} else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom4) {
			/*PCom_04*/
			editPesquisaProdutosPCom4.setText("");
			cGruposPcom4.moveToPosition(spnGruposProdutosPCom4.getSelectedItemPosition());
			codPromoClienteAtual = cGruposPcom4.getString(cGruposPcom4.getColumnIndexOrThrow("CODPROMO"));
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
					carregarGruposProdutosPCom4Grupo(codPromoClienteAtual);
					// Same order as PCom2: codGrupoPcom4Atual is read only after the group load
					// for the selected promo.
					carregarListaProdutosPcom4(codPromoClienteAtual, codGrupoPcom4Atual);
						}
					});
					return null;
				}
			}.execute();
			/*PCom_04*/
		} else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom5) {
			/*PCom_05*/
			editPesquisaProdutosPCom5.setText("");
			cGruposPcom5Combo.moveToPosition(spnGruposProdutosPCom5.getSelectedItemPosition());
			// The code, type and both colours all come from the same selected row, and the
			// Runnable below reads them from the fields when it runs.
			codDescProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
			tipoProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("TIPO"));
			pcomCor1 = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("COR_PRI"));
			pcomCor2 = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("COR_SEC"));
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
					carregarGruposProdutosPCom5Grupo(codDescProMixCasadaAtual);
							// PCom5 always reloads with the fixed "show all" group and the colours
							// of the selected row, not a saved group.
							carregarListaProdutosPcom5(codDescProMixCasadaAtual, "EXIBIR TODOS OS PRODUTOS", pcomCor1, pcomCor2);
					carregarCoresPcom5();
				}
					});
					return null;
				}
			}.execute();
			/*PCom_05*/
		} else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom6) {
			/*PCom_06*/
			editPesquisaProdutosPCom6.setText("");
			cGruposPcom6Combo.moveToPosition(spnGruposProdutosPCom6.getSelectedItemPosition());
			codBonificacaoAtual = cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO"));
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
					carregarGruposProdutosPCom6Grupo(codBonificacaoAtual);
					// codGrupoPcom6Atual is read only after the bonus group load has run.
					carregarListaProdutosPcom6(codBonificacaoAtual, codGrupoPcom6Atual);
						}
					});
					return null;
				}
			}.execute();
			/*PCom_06*/
		} else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnPedidosAnteriores) {
			new WidgetWaitCursor(this, handler) {
				@Override
				protected Void doInBackground(Void... arg0) {
					String codPedido = null;
					// Position 0 leaves codPedido null; any other position reads column 0 of the
					// list entry at that same index, so the list must line up with the spinner
					// items.
					if (position > 0) {
						codPedido = String.valueOf(listaSpinnerPedidosAnteriores.get(position)[0]);
					}
					// The query runs in doInBackground, and its cursor is kept in a field so that
					// onPostExecute can read it.
					cProdutosPedidosAnteriores = produtos.getPedidosAntigos(codPedido, prazoPagBase, opRetorno, cliente.getPercentualReajuste(), calcularSt, cliente.getCodTabelaPreco(codTabPrecoSelec, true), codFilial, cliente.getCodCliente());
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// progress is dismissed only after the previous-orders list has been loaded
					// from the cursor.
					handler.post(new Runnable() {
						@Override
						public void run() {
							carregarListaProdutosPedidosAnteriores(position);
							progress.dismiss();
						}
					});
				}
			}.execute();
		}
	}

	public void onResume() {
		// Until liberarOnResume is set, resuming neither logs nor refreshes the footer; the footer
		// refresh follows super.onResume.
		if (liberarOnResume) {
			// A null order number is logged as an empty string here, but as "Indisponível" in the
			// other lifecycle logs.
			PedidosLog.registrar(2, numeroPedido == null ? "" : numeroPedido, "FrmPedidoListaProdutos.onResume", banco);
			super.onResume();
			atualizarRodape();
		} else {
			super.onResume();
		}
	}

	@Override
	public void onStop() {
		// The event is logged before the superclass handles the stop.
		PedidosLog.registrar(2, numeroPedido == null ? "Indispon\u00edvel" : numeroPedido, "FrmPedidoListaProdutos.onStop", banco);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indispon\u00edvel" : numeroPedido, "FrmPedidoListaProdutos.onDestroy", banco);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indispon\u00edvel" : numeroPedido, "FrmPedidoListaProdutos.onPause", banco);
		super.onPause();
	}

	@Override
	public void onRestart() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indispon\u00edvel" : numeroPedido, "FrmPedidoListaProdutos.onRestart", banco);
		super.onRestart();
	}

	@Override
	public void onStart() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indispon\u00edvel" : numeroPedido, "FrmPedidoListaProdutos.onStart", banco);
		super.onStart();
	}

}
