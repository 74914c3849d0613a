package br.com.calleria.gui.pedido;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.adapter.PedidosAnterioresAdapter;
import br.com.calleria.adapter.PesquisaAdapter;
import br.com.calleria.adapter.PoliticaComercial0e1Adapter;
import br.com.calleria.adapter.PoliticaComercial2Adapter;
import br.com.calleria.adapter.PoliticaComercial3Adapter;
import br.com.calleria.adapter.PoliticaComercial4Adapter;
import br.com.calleria.adapter.PoliticaComercial5Adapter;
import br.com.calleria.adapter.PoliticaComercial6Adapter;
import br.com.calleria.adapter.ProdutosProximoPedidoAdapter;
import br.com.calleria.cache.ListaProdutosPcom0Cache;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom2;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom3;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom4;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom5;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.exceptions.PrecoAbaixoPermitidoException;
import br.com.calleria.exceptions.PrecoAcimaPermitidoException;
import br.com.calleria.exceptions.ProdutoOutraPoliticaException;
import br.com.calleria.exceptions.SemLimiteCreditoClienteException;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetSpinner;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FrmPedidoListaProdutos_v2 extends TabActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	public static String codFilial;

	private String codTabPrecoSelec;
	private PrazoPagBase prazoPagBase;

	public ClienteBase cliente;

	private WidgetSpinner spnGruposProdutosPCom0;
	private Cursor cGruposProdutos0;
	private Cursor[] cProdutosPcom0;
	private RecyclerView listProdutosPCom0;
	private List<ProdutoListaProdutosPcom0e1> listaPcom0;
	private List<ProdutoListaProdutosPcom0e1> listaPcom0Filtrada;
	PoliticaComercial0e1Adapter pcom0Adapter;
	private ProgressBar progressBarPcom0;

	private WidgetSpinner spnGruposProdutosPCom1;
	private Cursor[] cProdutosPcom1;
	private RecyclerView listProdutosPCom1;
	private List<ProdutoListaProdutosPcom0e1> listaPcom1;
	PoliticaComercial0e1Adapter pcom1Adapter;
	private ProgressBar progressBarPcom1;

	private WidgetSpinner spnGruposProdutosPCom2;
	private Cursor[] cProdutosPcom2;
	private RecyclerView listProdutosPCom2;
	private List<ProdutoListaProdutosPcom2> listaPcom2;
	PoliticaComercial2Adapter pcom2Adapter;
	private ProgressBar progressBarPcom2;

	private WidgetSpinner spnGruposProdutosPCom3;
	private Cursor[] cProdutosPcom3;
	private RecyclerView listProdutosPCom3;
	private List<ProdutoListaProdutosPcom3> listaPcom3;
	PoliticaComercial3Adapter pcom3Adapter;
	private ProgressBar progressBarPcom3;

	private WidgetSpinner spnGruposProdutosPCom4;
	private Cursor[] cProdutosPcom4;
	private RecyclerView listProdutosPCom4;
	private List<ProdutoListaProdutosPcom4> listaPcom4;
	PoliticaComercial4Adapter pcom4Adapter;
	private ProgressBar progressBarPcom4;

	private WidgetSpinner spnGruposProdutosPCom5;
	public Cursor[] cProdutosPCom5;
	private RecyclerView listProdutosPCom5;
	private List<ProdutoListaProdutosPcom5> listaPcom5;
	PoliticaComercial5Adapter pcom5Adapter;
	private ProgressBar progressBarPcom5;
	private EditText editPesquisaProdutosPCom5;
	private LinearLayout llytPcom5Cor1Mix, llytPcom5Cor2Mix, llytPcom5Cor22Mix;

	private WidgetSpinner spnGruposProdutosPCom6;
	private Cursor[] cProdutosPCom6;
	private ListView listProdutosPCom6;
	PoliticaComercial6Adapter pcom6Adapter;
	private EditText editPesquisaProdutosPCom6;

	private ListView listProdutosProximoPedido;
	private Cursor cProdutosProximoPedido;

	private ListView listPedidosAnteriores;
	private Cursor cProdutosPedidosAnteriores;
	private List<Object[]> listaSpinnerPedidosAnteriores;
	private TextView textToastSpinnerPedidosAnteriores;
	private Toast toastPedidosAnteriores;

	private Cursor cPesquisa;
	private ListView listPesquisa;
	private EditText editPesquisaTodosProdutos;
	PesquisaAdapter pcomPesquisa;

	public BancoDeDados banco;
	private Handler handler;
	private double opRetorno;
	private String codPromotor;
	private String tipoGrupoProdutos0 = "";
	private boolean haProdBloqueado;
	public boolean controlaEstoqueProdutos;
	public String qualEstoque;
	public ArrayList<String> listaClientesProdutos = new ArrayList<>();
	public boolean calcularSt;
	private String codClassPed;



	/**
	 * Loads the policy 0 list for the group selected in the spinner. A cached list is reused when
	 * one exists; otherwise the list is built on a background thread.
	 */
	private void carregarListaProdutosPcom0() {
		// The group cursor is positioned at the spinner index, so both must list groups in the
		// same order.
		cGruposProdutos0.moveToPosition(spnGruposProdutosPCom0
				.getSelectedItemPosition());
		String codGrupoProduto0 = cGruposProdutos0
				.getString(cGruposProdutos0
						.getColumnIndexOrThrow("CODGRUPOPRODUTO"));

		// The signature holds every input that shapes this list, so changing any of them misses
		// the cache and forces a reload. A new input added to the product query must also be added
		// here, or a stale list will be reused for it.
		ListaProdutosPcom0Cache.Assinatura assinatura = new ListaProdutosPcom0Cache.Assinatura(
				cliente.getCodCliente(),
				cliente.getCodTabelaPreco(codTabPrecoSelec, true), codGrupoProduto0,
				codClassPed, codFilial, codPromotor, tipoGrupoProdutos0,
				prazoPagBase.getCodPrazoPag(), opRetorno, cliente.getPercentualReajuste(), calcularSt, haProdBloqueado);
		List<ProdutoListaProdutosPcom0e1> getL = ListaProdutosPcom0Cache
				.get(assinatura);
		// On a hit the list is shown at once, with no background load and no progress bar.
		if (getL != null) {
			// same signature already loaded: reuse the cached list
			listaPcom0 = getL;
			// The filtered list was built from the previous list, so it is dropped whenever
			// listaPcom0 is replaced.
			listaPcom0Filtrada = null;
			progressBarPcom0.setVisibility(View.GONE);
			listProdutosPCom0.setVisibility(View.VISIBLE);
			if (pcom0Adapter == null) {
				pcom0Adapter = new PoliticaComercial0e1Adapter(this, listaPcom0,
						AcaoEnum.DEFAULT, null, controlaEstoqueProdutos,
						0, new Handler(),
						qualEstoque, pcom0e -> {
							onItemClickListPCom0(pcom0e);
						}, cliente, calcularSt);
				listProdutosPCom0.setAdapter(pcom0Adapter);
			} else {
				// The existing adapter is kept and refilled with an empty filter, so scroll state
				// and listener stay in place.
				pcom0Adapter.updateList(listaPcom0, "", AcaoEnum.DEFAULT);
			}
		} else {
			ExecutorService execLoadListProd = Executors
					.newSingleThreadExecutor();
			Handler hand = new Handler(Looper.getMainLooper());
			progressBarPcom0.setVisibility(View.VISIBLE);
			listProdutosPCom0.setVisibility(View.GONE);
			execLoadListProd.execute(() -> {
				// Runs on the worker thread. The cursor array must be filled before fromCursor
				// reads the entry for the selected group.
				carregarListaProdutosPcom0Cursor(true);
				List<ProdutoListaProdutosPcom0e1> pcom0List = ProdutoListaProdutosPcom0e1
						.fromCursor(
								cProdutosPcom0[spnGruposProdutosPCom0
										.getSelectedItemPosition()],
								0,
								listaClientesProdutos);
				// Stored before the UI is updated, so a later call with an equal signature takes
				// the cached branch.
				ListaProdutosPcom0Cache.put(assinatura, pcom0List);
				// Views may only be touched on the main thread, hence the post to the main looper
				// handler.
				hand.post(() -> {
					listaPcom0 = pcom0List;
					listaPcom0Filtrada = null;
					progressBarPcom0.setVisibility(View.GONE);
					listProdutosPCom0.setVisibility(View.VISIBLE);
					// A new adapter is always created on this path, even if one already exists.
					pcom0Adapter = new PoliticaComercial0e1Adapter(this, listaPcom0,
							AcaoEnum.DEFAULT, null, controlaEstoqueProdutos,
							0, new Handler(),
							qualEstoque, pcom0e -> {
								onItemClickListPCom0(pcom0e);
							}, cliente, calcularSt);
					listProdutosPCom0.setAdapter(pcom0Adapter);
				});
				// Each call creates its own executor, and shutting it down here lets its thread
				// end once this task returns.
				execLoadListProd.shutdown();
			});
		}
	}

	/**
	 * Always reloads on a background thread, with no cache. listaPcom1 is assigned on the worker
	 * thread and read on the main thread through the posted runnable.
	 */
	private void carregarListaProdutosPcom1() {
		ExecutorService execLoadListProd = Executors.newSingleThreadExecutor();
		Handler hand = new Handler(Looper.getMainLooper());
		progressBarPcom1.setVisibility(View.VISIBLE);
		listProdutosPCom1.setVisibility(View.GONE);
		execLoadListProd.execute(() -> {
			carregarListaProdutosPcom1Cursor(true);
			listaPcom1 = ProdutoListaProdutosPcom0e1
					.fromCursor(
							cProdutosPcom1[spnGruposProdutosPCom1
									.getSelectedItemPosition()],
							1,
							listaClientesProdutos);
			hand.post(() -> {
				progressBarPcom1.setVisibility(View.GONE);
				listProdutosPCom1.setVisibility(View.VISIBLE);
				pcom1Adapter = new PoliticaComercial0e1Adapter(this, listaPcom1,
						AcaoEnum.DEFAULT, null, controlaEstoqueProdutos,
						1, new Handler(),
						qualEstoque, new PoliticaComercial0e1Adapter.OnItemClickListener() {
					@Override
					public void onItemClick(ProdutoListaProdutosPcom0e1 pcom1) {
						onItemClickListPCom1(pcom1);
					}
				}, cliente, calcularSt);
				listProdutosPCom1.setAdapter(pcom1Adapter);
			});
		});
		// Logged as soon as the task is queued, not when loading finishes.
		Log.i("loadListProdPcom0", "end");
	}

	/**
	 * Same background-load pattern as policy 1. The group and subgroup only shape the cursor
	 * query.
	 */
	private void carregarListaProdutosPcom2(String codGrupoProduto,
			String codSubgrupoProduto) {
		ExecutorService execLoadListProd = Executors.newSingleThreadExecutor();
		Handler hand = new Handler(Looper.getMainLooper());
		progressBarPcom2.setVisibility(View.VISIBLE);
		listProdutosPCom2.setVisibility(View.GONE);
		execLoadListProd.execute(() -> {
			carregarListaProdutosPcom2Cursor(codGrupoProduto, true, codSubgrupoProduto);
			listaPcom2 = ProdutoListaProdutosPcom2
					.fromCursor(
							cProdutosPcom2[spnGruposProdutosPCom2
									.getSelectedItemPosition()],
							listaClientesProdutos);
			hand.post(() -> {
				progressBarPcom2.setVisibility(View.GONE);
				listProdutosPCom2.setVisibility(View.VISIBLE);
				pcom2Adapter = new PoliticaComercial2Adapter(this, listaPcom2,
						AcaoEnum.DEFAULT, null, controlaEstoqueProdutos,
						new Handler(), qualEstoque, new PoliticaComercial2Adapter.OnItemClickListener() {
					@Override
					public void onItemClick(ProdutoListaProdutosPcom2 pcom2) {
						onItemClickListPCom2(pcom2);
					}
				}, cliente, calcularSt, prazoPagBase, codTabPrecoSelec);
				listProdutosPCom2.setAdapter(pcom2Adapter);
			});
		});
		Log.i("loadListProdPcom2", "end");
	}

	private void carregarListaProdutosPcom3() {
		ExecutorService execLoadListProd = Executors.newSingleThreadExecutor();
		Handler hand = new Handler(Looper.getMainLooper());
		progressBarPcom3.setVisibility(View.VISIBLE);
		listProdutosPCom3.setVisibility(View.GONE);
		execLoadListProd.execute(() -> {
			carregarListaProdutosPcom3Cursor( true);
			listaPcom3 = ProdutoListaProdutosPcom3
					.fromCursor(
							cProdutosPcom3[spnGruposProdutosPCom3
									.getSelectedItemPosition()],
							listaClientesProdutos);
			hand.post(() -> {
				progressBarPcom3.setVisibility(View.GONE);
				listProdutosPCom3.setVisibility(View.VISIBLE);
				pcom3Adapter = new PoliticaComercial3Adapter(this, listaPcom3,
						AcaoEnum.DEFAULT, null, controlaEstoqueProdutos,
						new Handler(), qualEstoque,
						new PoliticaComercial3Adapter.OnItemClickListener() {
					@Override
					public void onItemClick(ProdutoListaProdutosPcom3 pcom3) {
						onItemClickListPCom3(pcom3);
					}
				}, cliente, calcularSt, prazoPagBase, codTabPrecoSelec);
				listProdutosPCom3.setAdapter(pcom3Adapter);
			});
		});
		Log.i("loadListProdPcom3", "end");
	}

	/**
	 * Same background-load pattern, filtered by the given group and subgroup.
	 */
	private void carregarListaProdutosPcom4(String codGrupoRmix, String codSubgrupoRmix) {
		ExecutorService execLoadListProd = Executors.newSingleThreadExecutor();
		Handler hand = new Handler(Looper.getMainLooper());
		progressBarPcom4.setVisibility(View.VISIBLE);
		listProdutosPCom4.setVisibility(View.GONE);
		execLoadListProd.execute(() -> {
			Log.i("loadListProdPcom4", "begin");
			carregarListaProdutosPcom4Cursor( true, codGrupoRmix,
					codSubgrupoRmix);
			listaPcom4 = ProdutoListaProdutosPcom4
					.fromCursor(
							cProdutosPcom4[spnGruposProdutosPCom4
									.getSelectedItemPosition()],
							listaClientesProdutos);
			hand.post(() -> {
				progressBarPcom4.setVisibility(View.GONE);
				listProdutosPCom4.setVisibility(View.VISIBLE);
				pcom4Adapter = new PoliticaComercial4Adapter(this, listaPcom4,
						AcaoEnum.DEFAULT, null, controlaEstoqueProdutos,
						new Handler(), qualEstoque,
						new PoliticaComercial4Adapter.OnItemClickListener() {
					@Override
					public void onItemClick(ProdutoListaProdutosPcom4 pcom4) {
						onItemClickListPCom4(pcom4);
					}
				}, cliente, calcularSt);
				listProdutosPCom4.setAdapter(pcom4Adapter);
			});
		});
		Log.i("loadListProdPcom3", "end");
	}

	/**
	 * Same background-load pattern. The two mix colors also paint the color panels once the list
	 * is ready.
	 */
	private void carregarListaProdutosPcom5(String codGrupoMix, String codSubgrupoMix,
			String codCorMix1, String codCorMix2) {
		Log.i("loadListProdPcom5", "begin");

		ExecutorService execLoadListProd = Executors.newSingleThreadExecutor();
		Handler hand = new Handler(Looper.getMainLooper());
		progressBarPcom5.setVisibility(View.VISIBLE);
		listProdutosPCom5.setVisibility(View.GONE);
		execLoadListProd.execute(() -> {
			carregarListaProdutosPcom5Cursor( codGrupoMix, codSubgrupoMix,
					true);
			listaPcom5 = ProdutoListaProdutosPcom5
					.fromCursor(
							cProdutosPCom5[spnGruposProdutosPCom5
									.getSelectedItemPosition()],
							listaClientesProdutos);
			hand.post(() -> {
				// The search field is cleared because the new list replaces whatever the old text
				// filtered.
				editPesquisaProdutosPCom5.setText("");
				// Color.parseColor throws on a null, empty or malformed color, and any such
				// failure falls back to the parameter color for product 1.
				try {
					llytPcom5Cor1Mix.setBackgroundColor(Color
							.parseColor(codCorMix1));
				} catch (Exception e) {
					llytPcom5Cor1Mix.setBackgroundColor(Color
							.parseColor(Utilitarios.getParametros()
									.getCodigoCorPcomDescProMixCasadaProd1()));
				}
				// Both mix-2 panels share one color and one fallback, so they always match.
				try {
					llytPcom5Cor2Mix.setBackgroundColor(Color
							.parseColor(codCorMix2));
					llytPcom5Cor22Mix.setBackgroundColor(Color
							.parseColor(codCorMix2));
				} catch (Exception e) {
					llytPcom5Cor2Mix.setBackgroundColor(Color
							.parseColor(Utilitarios.getParametros()
									.getCodigoCorPcomDescProMixCasadaProd2()));
					llytPcom5Cor22Mix.setBackgroundColor(Color
							.parseColor(Utilitarios.getParametros()
									.getCodigoCorPcomDescProMixCasadaProd2()));
				}
				progressBarPcom5.setVisibility(View.GONE);
				listProdutosPCom5.setVisibility(View.VISIBLE);
				pcom5Adapter = new PoliticaComercial5Adapter(this, listaPcom5,
						AcaoEnum.DEFAULT, null, controlaEstoqueProdutos,
						new Handler(), qualEstoque,
						new PoliticaComercial5Adapter.OnItemClickListener() {
							@Override
							public void onItemClick(ProdutoListaProdutosPcom5 pcom5) {
								onItemClickListPCom5(pcom5);
							}
                        }, cliente, calcularSt, prazoPagBase, codTabPrecoSelec);
				listProdutosPCom5.setAdapter(pcom5Adapter);
			});
		});
		Log.i("loadListProdPcom5", "end");
	}

	/**
	 * Runs entirely on the calling thread. The adapter wraps the cursor directly rather than a
	 * list built from it.
	 */
	private void carregarListaProdutosPcom6(String codGrupoProduto,
			String codSubgrupoProduto) {
		Log.i("loadListProdPcom6", "begin");
		carregarListaProdutosPcom6Cursor(codGrupoProduto, codSubgrupoProduto, true);
		editPesquisaProdutosPCom6.setText("");
		// The activity is passed both as the context and as the click target.
		pcom6Adapter = new PoliticaComercial6Adapter(this,
				cProdutosPCom6[spnGruposProdutosPCom6
						.getSelectedItemPosition()], this, AcaoEnum.DEFAULT,
				null, controlaEstoqueProdutos);
		listProdutosPCom6.setAdapter(pcom6Adapter);
		Log.i("loadListProdPcom6", "end");
	}

	private void carregarListaProdutosProximoPedido() {
		// The adapter reads cProdutosProximoPedido as it stands when this method is called.
		ProdutosProximoPedidoAdapter produtosProximoPedidoAdapter = new ProdutosProximoPedidoAdapter(
				this, this, cProdutosProximoPedido, controlaEstoqueProdutos);
		listProdutosProximoPedido.setAdapter(produtosProximoPedidoAdapter);
	}

	private void carregarListaProdutosPedidosAnteriores(
			int posPedidoPedidosAnteriores) {
		PedidosAnterioresAdapter pedidosAnterioresAdapter = new PedidosAnterioresAdapter(
				this, this, cProdutosPedidosAnteriores, controlaEstoqueProdutos);
		listPedidosAnteriores.setAdapter(pedidosAnterioresAdapter);
		listPedidosAnteriores.setOnItemClickListener(this);
		StringBuilder sbStatus = new StringBuilder();
		// Position 0 shows only the product count. Higher positions index
		// listaSpinnerPedidosAnteriores, whose rows are [0] order number, [1] payment term, [2]
		// payment form, [3] value, [4] date in database format and [5] IPI.
		if (posPedidoPedidosAnteriores > 0) {
			// Columns 3 and 5 must hold numeric text. A null becomes "null" and parseDouble throws
			// NumberFormatException, which is not caught here.
			double valorPedidoPedidosAnteriores = Double
					.parseDouble(String
							.valueOf(listaSpinnerPedidosAnteriores
									.get(posPedidoPedidosAnteriores)[3]));
			double valorIpiPedidoPedidosAnteriores = Double
					.parseDouble(String
							.valueOf(listaSpinnerPedidosAnteriores
									.get(posPedidoPedidosAnteriores)[5]));
			Date dataPedidosAnteriores;
			try {
				dataPedidosAnteriores = Formatter.sdfDateTimeBanco
						.parse(String
								.valueOf(listaSpinnerPedidosAnteriores
										.get(posPedidoPedidosAnteriores)[4]));
			} catch (ParseException e1) {
				// An unparsable date falls back to the current time, so the toast still shows.
				dataPedidosAnteriores = new Date();
			}
			sbStatus.append(String.format("Nº Pedido ..: %s\n",
					listaSpinnerPedidosAnteriores.get(posPedidoPedidosAnteriores)[0]));
			sbStatus.append(String.format("Data .......: %s\n",
					Formatter.sdfDateTimeBR.format(dataPedidosAnteriores)));
			sbStatus.append(String.format("Prazo Pag ..: %s\n",
					listaSpinnerPedidosAnteriores.get(posPedidoPedidosAnteriores)[1]));
			sbStatus.append(String.format("Forma Pag ..: %s\n",
					listaSpinnerPedidosAnteriores.get(posPedidoPedidosAnteriores)[2]));
			// IPI is itemised and added to the total only when the parameter enables it and the
			// value is positive. For example, 100.00 with 5.00 IPI shows SubTotal 100.00, IPI 5.00
			// and Total 105.00. Otherwise Total is the bare value.
			if (Utilitarios.getParametros().isCalcularIpi()
					&& valorIpiPedidoPedidosAnteriores > 0) {
				sbStatus.append(String.format("SubTotal ...: %s\n",
						Formatter.nfMonetario.format(valorPedidoPedidosAnteriores)));
				sbStatus.append(String.format("IPI ........: %s\n",
						Formatter.nfMonetario.format(valorIpiPedidoPedidosAnteriores)));
				valorPedidoPedidosAnteriores += valorIpiPedidoPedidosAnteriores;
			}
			sbStatus.append(String.format("Total ......: %s",
					Formatter.nfMonetario.format(valorPedidoPedidosAnteriores)));
		} else {
			// The count is the number of rows in the cursor loaded for all previous orders.
			sbStatus.append(String.format("Mix de Produtos .: %s", Formatter.nfInteiro.format(cProdutosPedidosAnteriores.getCount())));
		}
		textToastSpinnerPedidosAnteriores.setText(sbStatus);
		toastPedidosAnteriores.show();
	}

	/**
	 * The search cursor is rebuilt first. The adapter also receives the current search text,
	 * payment charges, opRetorno and reajuste, and it keeps those values from the moment it is
	 * built.
	 */
	private void carregarListaProdutoPesquisa() {
		carregarListaProdutoPesquisaCursor();
		pcomPesquisa = new PesquisaAdapter(this, this, cPesquisa,
				editPesquisaTodosProdutos.getText().toString(),
				prazoPagBase.getEncargos(), opRetorno, banco, cliente.getPercentualReajuste(), calcularSt);
		listPesquisa.setAdapter(pcomPesquisa);
	}

	public boolean vendeItemPcom0(double valorParam, String codProduto,
			EditText qtdeVenda, double valorTributos, Handler handlerAlerta) {
		try {
			return vendeItemPcom0(valorParam, codProduto, qtdeVenda,
					valorTributos, handler, false);
		} catch (SemLimiteCreditoClienteException e) {
		} catch (PrecoAcimaPermitidoException e) {
		} catch (PrecoAbaixoPermitidoException e) {
		} catch (ProdutoOutraPoliticaException e) {
			final ProdutoOutraPoliticaException ex = e;
			handlerAlerta.post(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this)
							.setTitle(R.string.tituloAlertAtencao)
							.setMessage(ex.getMessage())
							.setPositiveButton("Ok", null).create().show();
				}
			});
		}
		// Reached only when the inner call threw one of the caught exceptions.
		return false;
	}

}
