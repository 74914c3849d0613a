package br.com.calleria.gui;

import android.app.TabActivity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import br.com.calleria.bo.PComDescProMixComposto;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Utilitarios;
import java.util.ArrayList;
import java.util.HashMap;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private Cursor cGruposProdutos0;
	private Cursor[] cProdutosPcom0;
	private Cursor cGruposProdutos1;
	private Cursor[] cProdutosPcom1;
	private Cursor cProdutosPcom3;
	private Cursor cGruposPcom4;
	private Cursor cGruposPcom2;
	private Cursor[] cProdutosPcom2;
	private Cursor[] cProdutosPcom4;
	private Cursor[] cProdutosPCom5;
	private Cursor cPesquisa;
	private ListView listPesquisa;
	
	private Spinner spnGruposProdutosPCom0;
	private ListView listProdutosPCom0;
	private Spinner spnGruposProdutosPCom1;
	private ListView listProdutosPCom1;
	private ListView listProdutosPCom3;
	private Spinner spnGruposProdutosPCom2;
	private Spinner spnGruposProdutosPCom4;
	private ListView listProdutosPCom4;
	private ListView listProdutosPCom2;
	private ListView listProdutosPCom5;
	private Spinner spnGruposProdutosPCom5;
	private LinearLayout llytPcom5Cor1Mix;
	private LinearLayout llytPcom5Cor2Mix;
	private LinearLayout llytPcom5Cor22Mix;

	private LinearLayout llytAdicionarDiretoPcom0_0;
	private LinearLayout llytAdicionarDiretoPcom0_1;
	private LinearLayout llytAdicionarDiretoPcom1_0;
	private LinearLayout llytAdicionarDiretoPcom1_1;

	PoliticaComercial5Adapter pcom5Adapter;
	PoliticaComercial4Adapter pcom4Adapter;
	PoliticaComercial2Adapter pcom2Adapter;
	PoliticaComercial3Adapter pcom3Adapter;
	PoliticaComercial0e1Adapter pcom1Adapter;
	PoliticaComercial0e1Adapter pcom0Adapter;
	PesquisaAdapter pcomPesquisa;
	
	private Produtos produtos;
	private BancoDeDados banco;
	private EditText editPesquisaTodosProdutos;
	private double encargoPrazo;
	private boolean controlaEstoqueProdutos;
	private ClienteBase cliente;
	private boolean haProdBloqueado;
    private String numeroPedido;
	private String nomeTabelaItens;
	private String codClassPed;
	private String codFilial;
	/**
	 * Static and shared across instances. It is consumed and cleared by imgItemConstaPedido.
	 */
	private static ImageView imgProdutoConstaPedido;
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<>();
	private boolean calcularSt;
    private String codPromotor;
    private String qualEstoque;
    private String codPrazoPag;

	private int colunaPreco;
	private String tipoGrupoProdutos0 = "";
	private String tipoGrupoProdutos1 = "";

    private String codTabPrecoSelec;

    private boolean isTable = false;

    private double retorno;
    String oldPequisa;

	/**
	 * The search text is captured only once. Later reloads query with that first text until
	 * oldPequisa is reset to null, while the adapter is always given the current text.
	 */
	private void carregarListaProdutoPesquisaCursor() {
        if (oldPequisa == null) {
            oldPequisa = editPesquisaTodosProdutos.getText().toString();
        }
		cPesquisa = produtos.getByPesquisaTodasPCom(colunaPreco
				,oldPequisa
                ,cliente.getCodTabelaPreco(codTabPrecoSelec, true)
				, cliente.getCodCliente(), haProdBloqueado, codClassPed, codFilial, calcularSt, codPromotor, codPrazoPag);
	}

	private void carregarListaProdutoPesquisa() {
		carregarListaProdutoPesquisaCursor();
        pcomPesquisa = new PesquisaAdapter(FrmPedidoListaProdutos.this, cPesquisa
                , editPesquisaTodosProdutos.getText().toString(), encargoPrazo
                , retorno
                , banco, nomeTabelaItens, numeroPedido, cliente.getPercentualReajuste(), calcularSt);
		listPesquisa.setAdapter(pcomPesquisa);
	}

	private void carregarListaProdutosPcom3Cursor() {
        cProdutosPcom3 = produtos.getPcom3(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
				cliente.getCodCliente(), haProdBloqueado, codClassPed, codFilial, codPromotor);
	}

	private void carregarListaProdutosPcom3() {
		pcom3Adapter = new PoliticaComercial3Adapter(cProdutosPcom3, FrmPedidoListaProdutos.this, encargoPrazo
				,cliente.getCodTabelaPreco(codTabPrecoSelec, true)
				, colunaPreco
		);
		listProdutosPCom3.setAdapter(pcom3Adapter);
	}

	private void carregarGruposProdutosPCom0() {
		SimpleCursorAdapter dataProdutos = new SimpleCursorAdapter(FrmPedidoListaProdutos.this,
				android.R.layout.simple_spinner_item, cGruposProdutos0, new String[] { "DESCRICAO" }, new int[] { android.R.id.text1 });
		dataProdutos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnGruposProdutosPCom0.setAdapter(dataProdutos);
		// A group is preselected only when there are at least two. With groups [main, A, B], index
		// 0 shows the main group and index 1 skips it, selecting A.
		if (dataProdutos.getCount() > 1) {
			if (Utilitarios.getParametros().isExibeGrupoProdutoPrincipal()) {
				spnGruposProdutosPCom0.setSelection(0);
			}else {
				spnGruposProdutosPCom0.setSelection(1);
			}
		}
	}

	private void carregarGruposProdutosPCom1() {
		// grupos de produtos
		SimpleCursorAdapter dataProdutos = new SimpleCursorAdapter(FrmPedidoListaProdutos.this,
				android.R.layout.simple_spinner_item, cGruposProdutos1, new String[] { "DESCRICAO" }, new int[] { android.R.id.text1 });
		dataProdutos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnGruposProdutosPCom1.setAdapter(dataProdutos);
		if (dataProdutos.getCount() > 1) {
			if (Utilitarios.getParametros().isExibeGrupoProdutoPrincipal()) {
				spnGruposProdutosPCom1.setSelection(0);
			}else {
				spnGruposProdutosPCom1.setSelection(1);
			}
		}
	}

	/**
	 * Product cursors are cached per group, indexed by the spinner position. The array must have a
	 * slot for each group. A slot is queried only when it is empty or when forcarCarregar is true.
	 */
	public void carregarListaProdutosPcom0Cursor(boolean forcarCarregar) {
        Log.i("carrListaProdPcom0", "begin");
        resetBotoesAdicionarDireto();
		if (Utilitarios.getParametros().isPermiteInclusaoEmLote()) {
            if (isTable) {
                llytAdicionarDiretoPcom0_0.setVisibility(View.VISIBLE);
                llytAdicionarDiretoPcom0_1.setVisibility(View.VISIBLE);
            }
		}
		// The group cursor must sit on the selected row so that CODGRUPOPRODUTO is read for that
		// group.
		cGruposProdutos0.moveToPosition(spnGruposProdutosPCom0.getSelectedItemPosition());
		Produtos produtos = new Produtos(banco);
        if (cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()] == null
                || forcarCarregar) {
            Cursor cTemp = produtos.getPcom0(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                    cGruposProdutos0.getString(cGruposProdutos0.getColumnIndex("CODGRUPOPRODUTO")),
                    retorno, colunaPreco, encargoPrazo, haProdBloqueado,
                    cliente.getCodCliente(), cliente.getPercentualReajuste(), codClassPed, codFilial,
                    calcularSt, numeroPedido, nomeTabelaItens, null, isTable, tipoGrupoProdutos0, codPromotor);
            cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()] = cTemp;
        }
	}

    public void carregarListaProdutosPcom0(boolean forcarCarregar) {
        // The cursor is loaded or reused first, because the adapter reads it from the cache slot
        // of the current selection.
        carregarListaProdutosPcom0Cursor(forcarCarregar);
        pcom0Adapter = new PoliticaComercial0e1Adapter(
                FrmPedidoListaProdutos.this
                , cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()]
                , ClienteAdapter.Acao.DEFAULT, null
                , controlaEstoqueProdutos, 0, new Handler(), qualEstoque);
        listProdutosPCom0.setAdapter(pcom0Adapter);
        Log.i("loadListProdPcom0", "end");
    }

	public void carregarListaProdutosPcom1Cursor(boolean forcarCarregar) {
		Log.i("loadListProdPcom1", "begin");
		if (Utilitarios.getParametros().isPermiteInclusaoEmLote()) {
            if (isTable) {
                llytAdicionarDiretoPcom1_0.setVisibility(View.VISIBLE);
                llytAdicionarDiretoPcom1_1.setVisibility(View.VISIBLE);
            }
		}
        resetBotoesAdicionarDireto();

		// The group cursor must be positioned on the selected row before the group code is read.
		cGruposProdutos1.moveToPosition(spnGruposProdutosPCom1.getSelectedItemPosition());
		Produtos produtos = new Produtos(banco);
        if (cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()] == null
                || forcarCarregar) {

            Cursor cTemp = produtos.getPcom1(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                    cGruposProdutos1.getString(cGruposProdutos1.getColumnIndex("CODGRUPOPRODUTO")),
                    retorno, colunaPreco, encargoPrazo, haProdBloqueado,
                    cliente.getCodCliente(), codClassPed, codFilial
                    , calcularSt,(String) null, cliente.getPercentualReajuste(), tipoGrupoProdutos1, codPromotor,
                    codPrazoPag);
            cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()] = cTemp;
        }
	}

	public void carregarListaProdutosPcom1(boolean forcarCarregar) {
        carregarListaProdutosPcom1Cursor(forcarCarregar);
        pcom1Adapter = new PoliticaComercial0e1Adapter(FrmPedidoListaProdutos.this
                , cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()]
                , ClienteAdapter.Acao.DEFAULT, null
                , controlaEstoqueProdutos, 1, new Handler(), qualEstoque);
        listProdutosPCom1.setAdapter(pcom1Adapter);
        Log.i("loadListProdPcom1", "end");
    }

    /**
     * Returns the cursor only when a query ran. When the cached cursor is reused it returns null,
     * and callers read the cache array instead.
     */
    public Cursor carregarListaProdutosPcom2Cursor(String codGrupo, boolean forcarCarregar) {
        Log.i("loadListProdPcom2", "begin");
        Produtos produtos = new Produtos(banco);
        Cursor cursor = null;
        if (cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()] == null || forcarCarregar) {
            cursor = produtos.getPcom2(codGrupo,
                    cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                    cliente.getCodCliente(),
                    haProdBloqueado, codClassPed, codFilial, codPromotor);
            cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()] = cursor;
        }
        return cursor;
    }

    public void carregarListaProdutosPcom2(String codGrupo, boolean forcarCarregar) {
        carregarListaProdutosPcom2Cursor(codGrupo, forcarCarregar);

        pcom2Adapter = new PoliticaComercial2Adapter(
                cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()]
                ,FrmPedidoListaProdutos.this, encargoPrazo
                , cliente.getCodTabelaPreco(codTabPrecoSelec, true)
                , colunaPreco
        );
        listProdutosPCom2.setAdapter(pcom2Adapter);
        Log.i("loadListProdPcom2", "end");
    }

	public void carregarListaProdutosPcom4Cursor(boolean forcarCarregar) {
        resetBotoesAdicionarDireto();

		// The promotion cursor is moved to the selected row so that CODPROMO matches the spinner.
		cGruposPcom4.moveToPosition(spnGruposProdutosPCom4.getSelectedItemPosition());
		Produtos produtos = new Produtos(banco);

        if (cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()] == null || forcarCarregar) {
            Cursor cursor = produtos.getPcom4(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                    cGruposPcom4.getString(cGruposPcom4.getColumnIndex("CODPROMO")), retorno,
                    colunaPreco, encargoPrazo, haProdBloqueado,
                    cliente.getCodCliente(), codClassPed, codFilial, calcularSt, cliente.getPercentualReajuste(), codPromotor);
            cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()] = cursor;
        }
	}

	public void carregarListaProdutosPcom4(boolean forcarCarregar) {
        Log.i("loadListProdPcom4", "begin");
		carregarListaProdutosPcom4Cursor(forcarCarregar);
		pcom4Adapter = new PoliticaComercial4Adapter(FrmPedidoListaProdutos.this,
				cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()],
				ClienteAdapter.Acao.DEFAULT, null, controlaEstoqueProdutos ,new Handler());
		listProdutosPCom4.setAdapter(pcom4Adapter);
        Log.i("loadListProdPcom4", "end");
	}

	public void carregarListaProdutosPcom5Cursor(String codGrupo
			, String corMix1, String corMix2, boolean forcarCarregar) {
		Produtos produtos = new Produtos(banco);
		// Only the selected group's slot is filled. The color arguments are not used here.
		if (cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()] == null
				|| forcarCarregar) {

			Cursor cCursor = produtos.getPcom5(codGrupo
					, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente.getCodCliente()
					, haProdBloqueado, codClassPed, codFilial, codPromotor);
			cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()] = cCursor;
		}
	}

	public void carregarListaProdutosPcom5(String codGrupo
			, String corMix1, String corMix2, boolean forcarCarregar) {
        Log.i("loadListProdPcom5", "begin");
		carregarListaProdutosPcom5Cursor(codGrupo, corMix1, corMix2, forcarCarregar);
		// Color.parseColor throws on a null or malformed color, and the configured first-product
		// color is used instead. If that fallback is also invalid, the exception propagates.
		try {
			llytPcom5Cor1Mix.setBackgroundColor(Color.parseColor(corMix1));
		}catch (Exception e) {
			llytPcom5Cor1Mix.setBackgroundColor(Color.parseColor(Utilitarios.getParametros()
                    .getCodigoCorPcomDescProMixCasadaProd1()));
		}

		// Both second-color panels share one color. A failure sets both to the configured
		// fallback, so they never differ.
		try {
			llytPcom5Cor2Mix.setBackgroundColor(Color.parseColor(corMix2));
			llytPcom5Cor22Mix.setBackgroundColor(Color.parseColor(corMix2));
		}catch (Exception e) {
			llytPcom5Cor2Mix.setBackgroundColor(Color.parseColor(Utilitarios.getParametros()
                    .getCodigoCorPcomDescProMixCasadaProd2()));
			llytPcom5Cor22Mix.setBackgroundColor(Color.parseColor(Utilitarios.getParametros()
                    .getCodigoCorPcomDescProMixCasadaProd2()));
		}
		pcom5Adapter = new PoliticaComercial5Adapter(cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()]
				,FrmPedidoListaProdutos.this, encargoPrazo
                , cliente.getCodTabelaPreco(codTabPrecoSelec, true)
                , colunaPreco
		);
		listProdutosPCom5.setAdapter(pcom5Adapter);
        Log.i("loadListProdPcom5", "end");
	}

	/**
	 * Marks a product as present in the order and records its quantities. The static image
	 * reference is used once: the visibility change is posted through the handler and the field is
	 * then cleared, so later calls skip the image until it is assigned again.
	 */
	public static void imgItemConstaPedido(final boolean visible, String codProduto, int qtdItensNoPedido,
										   String qtd, Handler handler) {
		if (imgProdutoConstaPedido != null) {
			// a referência é guardada antes de o campo ser limpo logo abaixo
			final ImageView imagem = imgProdutoConstaPedido;
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						imagem.setVisibility(visible ? ImageView.VISIBLE : ImageView.GONE);
					} catch (Exception e) {

					}
				}
			});

			imgProdutoConstaPedido = null;
		}

		// The map is static and starts out null, so nothing is recorded until it has been
		// assigned.
		if (mapProdutoPoliticaComercial != null) {
			// Each entry holds two strings, the item count then the quantity. For example, 3 and
			// "12" store ["3", "12"]. A null qtd is stored as the text "null". A later call for
			// the same product replaces the entry.
			ArrayList<String> qtd4mapProdutosPedido = new ArrayList<>();
			qtd4mapProdutosPedido.add(String.valueOf(qtdItensNoPedido));
			qtd4mapProdutosPedido.add(String.valueOf(qtd));
			mapProdutoPoliticaComercial.put(codProduto, qtd4mapProdutosPedido);
		}
	}

	/**
	 * The last quantity recorded for a product wins. Unlike mapProdutoPoliticaComercial, this map
	 * is created at class load.
	 */
	public static void qtdItemConstaPedido(String codProduto, double qtd) {
		if (mapProdutoQuantidadePedido != null) {
			mapProdutoQuantidadePedido.put(codProduto, qtd);
		}
	}

	/**
	 * Builds one line for each mix group. The do-while reads row 0 before any check, so
	 * cGruposPcom2 must have at least one row.
	 */
	private ArrayList<Spanned> listaDescontoProgressivoMix() {
		// The row position is reset so the list always starts from the first group, whatever row
		// the cursor was left on.
		cGruposPcom2.moveToPosition(0);
		String stBuffer;

		ArrayList<Spanned> x = new ArrayList<>();

		do {
			stBuffer = cGruposPcom2.getString(cGruposPcom2.getColumnIndex("DESCRICAO_COM_TIPO"));
			String descricao = cGruposPcom2.getString(cGruposPcom2.getColumnIndex("DESCRICAO"));

			// mixes com agregados são marcados com "(?)"
			stBuffer = PComDescProMixComposto
                    .getDescricaoMixAgregados(descricao, cliente.getCodCliente()
                            , cliente.getCodTabelaPreco(codTabPrecoSelec, true), banco).size() > 0 ? "(?) "+stBuffer : stBuffer;

			// Descriptions are parsed as HTML, so any markup in DESCRICAO_COM_TIPO is rendered
			// rather than shown as text.
			Spanned result = Html.fromHtml(stBuffer);
			x.add(result);

		} while (cGruposPcom2.moveToNext());
		return x;
	}

}
