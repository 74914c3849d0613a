package br.com.calleria.gui.pedido;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.exceptions.PrecoAbaixoPermitidoException;
import br.com.calleria.exceptions.PrecoAcimaPermitidoException;
import br.com.calleria.exceptions.ProdutoOutraPoliticaException;
import br.com.calleria.exceptions.SemLimiteCreditoClienteException;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetSpinner;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * Product picking screen of an order: one product list per política comercial (0 to 6), plus lists
 * for the next order, previous orders and free search. The activity itself listens to spinner
 * selection, clicks and list item clicks.
 */
@SuppressWarnings("deprecation")
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
	
	/** Reajuste de preço */
	private double opRetorno;
	/** Classe controladora de banco de dados SQLite */
	private BancoDeDados banco;
	/** Handler global da classe */
	private Handler handler;
	
	/** Realizar o cálculo de ST ? */
	private boolean calcularSt;

	/** Política comercial 0 */
	private WidgetSpinner spnGruposProdutosPCom0;
	/** Lista de produtos do spinner de familia 0 */
	private ListView listProdutosPCom0;
	/** Política comercial que podem complementar tabela (0 e 1) */
	private Cursor[] cProdutosPcom0;
	/** Adapter da lista de produtos */
	PoliticaComercial0e1Adapter pcom0Adapter;
	
	/** Política comercial 1 */
	private WidgetSpinner spnGruposProdutosPCom1;
	/** Lista de produtos do spinner de familia 1 */
	private ListView listProdutosPCom1;
	/** Política comercial que podem complementar tabela (0 e 1) */
	private Cursor[] cProdutosPcom1;
    /** Adapter da lista de produtos */
    PoliticaComercial0e1Adapter pcom1Adapter;
	
	/** Política comercial 2 (Produto,embalagem,codBarras) */
	private WidgetSpinner spnGruposProdutosPCom2;
	private EditText editPesquisaProdutosPCom2;
	/** Lista de produtos do spinner de familia 2 */
	private ListView listProdutosPCom2;
	/**
	 * One cursor per product group, indexed by the position selected in spnGruposProdutosPCom2.
	 * The other cProdutosPcom arrays follow the same layout with their own spinner.
	 */
	private Cursor[] cProdutosPcom2;
    /** Adapter da lista de produtos */
    PoliticaComercial2Adapter pcom2Adapter;
	
	/** Política comercial 3 (estoque) */
	private WidgetSpinner spnGruposProdutosPCom3;
	private EditText editPesquisaProdutosPCom3;
	/** Lista de produtos do spinner de familia 3 */
	private ListView listProdutosPCom3;
	private Cursor[] cProdutosPcom3;
    /** Adapter da lista de produtos */
    PoliticaComercial3Adapter pcom3Adapter;
	
	/** Política comercial 4 (Produto,embalagem,sabor,validade) */
	private WidgetSpinner spnGruposProdutosPCom4;
	private EditText editPesquisaProdutosPCom4;
	/** Lista de produtos do spinner de familia 4 */
	private ListView listProdutosPCom4;
	private Cursor[] cProdutosPcom4;
    /** Adapter da lista de produtos */
    PoliticaComercial4Adapter pcom4Adapter;
	
	/** Política comercial 5 Mix casado*/
	private WidgetSpinner spnGruposProdutosPCom5;
	private EditText editPesquisaProdutosPCom5;
	/** Lista de produtos do spinner de familia 5 */
	private ListView listProdutosPCom5;
	private Cursor[] cProdutosPCom5;
    /** Adapter da lista de produtos */
    PoliticaComercial5Adapter pcom5Adapter;
    /** Layout das cores da politica 5 */
    private LinearLayout llytPcom5Cor2Mix, llytPcom5Cor1Mix, llytPcom5Cor22Mix;
	
	/** Política comercial Pallet Box */
	private WidgetSpinner spnGruposProdutosPCom6;
	private EditText editPesquisaProdutosPCom6;
	/** Lista de produtos do spinner de familia 6 */
	private ListView listProdutosPCom6;
	private Cursor[] cProdutosPCom6;
    /** Adapter da lista de produtos */
    PoliticaComercial6Adapter pcom6Adapter;
	
	/** Controla se o estoque deve sofrer alterações */
	private boolean controlaEstoqueProdutos;
	/** Estoque que será utilizado (Prod, Brinde, Troca) */
	private String qualEstoque;
	
	/** Lista de produtos utilizados no próximo pedido */
	private ListView listProdutosProximoPedido;
	private Cursor cProdutosProximoPedido;
	
	/** Lista de produtos dos pedidos anteriores do cliente */
	private ListView listPedidosAnteriores;
	private Cursor cProdutosPedidosAnteriores;
	/**
	 * Rows behind the previous-orders spinner: [0] order number, [1] prazo, [2] forma de
	 * pagamento, [3] total, [4] date in the database format, [5] IPI.
	 */
	private List<Object[]> listaSpinnerPedidosAnteriores;
	/**
	 * A single Toast is reused. Its text view is overwritten each time a previous order is chosen.
	 */
	private Toast toastPedidosAnteriores;
	private TextView textToastSpinnerPedidosAnteriores;
	
	/** Usuário estiver pesquisando produtos */
	private Cursor cPesquisa;
	private ListView listPesquisa;
	private EditText editPesquisaTodosProdutos;
	private PrazoPagBase prazoPagBase;
	private ClienteBase cliente;
	
	/** Adapter da lista de pesquisa */
	PesquisaAdapter pcomPesquisa;
	
	
	/**
	 * Realiza a pesquisa em cProdutosPcom2 e localiza o
	 * produto de acordo com a descrição passada por parâmetro
	 * @param descricao Descrição do produto (ou parte)
	 */
	public void carregarProdutosBuscaPcom2(String descricao) {
		// Linear scan that assumes the cursor is sorted ascending by the upper-cased description.
		// Rows whose prefix sorts before the search are skipped, the first equal prefix wins, and
		// the first greater prefix ends the search. Example: searching "ar" over ABACATE, ARROZ
		// selects position 1. An empty search matches the first row. An empty cursor goes straight
		// to the not-found alert.
		cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()].moveToFirst();
		descricao = descricao.toUpperCase();
		String atual = null;
		boolean achou = false;
		int posicao = listProdutosPCom2.getSelectedItemPosition();
		int cont = 0;
		while (cont < cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()].getCount()) {
			atual =cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()].getString(cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()].getColumnIndexOrThrow("DESCRICAO"));
			atual = atual.toUpperCase();
			int num = 0;
			// A description shorter than the search text counts as sorting before it, so the scan
			// moves on instead of failing in substring.
			if(atual.length() >= descricao.length()) {
				num = atual.substring(0, descricao.length()).compareTo(descricao);
			} else {
				num = -1;
			}
			if (num < 0) {
				cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()].moveToNext();
				cont++;
			} else if (num == 0) {
				achou = true;
				posicao = cont;
				break;
			} else {
				// Past this row the text could no longer appear in sorted order, so the scan stops
				// without a match.
				break;
			}
		}
		if (achou) {
			listProdutosPCom2.setSelection(posicao);
		} else {
			android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
			adb.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado);
			adb.setTitle(R.string.tituloAlertInformacao);
			adb.setPositiveButton("Ok", null);
			adb.create().show();
			// Clearing the field lets the user type a new search after the alert.
			editPesquisaProdutosPCom2.setText("");
		}
	}
	
	
	
	/**
	 * Realiza a pesquisa em cProdutosPcom3 e localiza o
	 * produto de acordo com a descrição passada por parâmetro
	 * @param descricao Descrição do produto (ou parte)
	 */
	public void carregarProdutosBuscaPcom3(String descricao) {
		// Same prefix scan as carregarProdutosBuscaPcom2, over the política 3 cursor of the
		// selected group.
		cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()].moveToFirst();
		descricao = descricao.toUpperCase();
		String atual = null;
		boolean achou = false;
		int posicao = listProdutosPCom3.getSelectedItemPosition();
		int cont = 0;
		while (cont < cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()].getCount()) {
			atual =cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()].getString(cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()].getColumnIndexOrThrow("DESCRICAO"));
			atual = atual.toUpperCase();
			int num = 0;
			if(atual.length() >= descricao.length()) {
				num = atual.substring(0, descricao.length()).compareTo(descricao);
			} else {
				num = -1;
			}
			if (num < 0) {
				cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()].moveToNext();
				cont++;
			} else if (num == 0) {
				achou = true;
				posicao = cont;
				break;
			} else {
				break;
			}
		}
		if (achou) {
			listProdutosPCom3.setSelection(posicao);
		} else {
			android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
			adb.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado);
			adb.setTitle(R.string.tituloAlertInformacao);
			adb.setPositiveButton("Ok", null);
			adb.create().show();
			editPesquisaProdutosPCom3.setText("");
		}
	}
	
	/**
	 * Realiza a pesquisa em cProdutosPcom4 e localiza o
	 * produto de acordo com a descrição passada por parâmetro
	 * @param descricao Descrição do produto (ou parte)
	 */
	public void carregarProdutosBuscaPcom4(String descricao) {
		// Same prefix scan, but compared against DESCRICAO_ORIGINAL, so this cursor must be sorted
		// by that column.
		cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()].moveToFirst();
		descricao = descricao.toUpperCase();
		String atual = null;
		boolean achou = false;
		int posicao = listProdutosPCom4.getSelectedItemPosition();
		int cont = 0;
		while (cont < cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()].getCount()) {
			atual =cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()].getString(cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()].getColumnIndexOrThrow("DESCRICAO_ORIGINAL"));
			atual = atual.toUpperCase();
			int num = 0;
			if(atual.length() >= descricao.length()) {
				num = atual.substring(0, descricao.length()).compareTo(descricao);
			} else {
				num = -1;
			}
			if (num < 0) {
				cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()].moveToNext();
				cont++;
			} else if (num == 0) {
				achou = true;
				posicao = cont;
				break;
			} else {
				break;
			}
		}
		if (achou) {
			listProdutosPCom4.setSelection(posicao);
		} else {
			android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
			adb.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado);
			adb.setTitle(R.string.tituloAlertInformacao);
			adb.setPositiveButton("Ok", null);
			adb.create().show();
			editPesquisaProdutosPCom4.setText("");
		}
	}
	
	/**
	 * Realiza a pesquisa em cProdutosPCom5 e localiza o
	 * produto de acordo com a descrição passada por parâmetro
	 * @param descricao Descrição do produto (ou parte)
	 */
	public void carregarProdutosBuscaPcom5(String descricao) {
		// Same prefix scan as carregarProdutosBuscaPcom2, over the política 5 cursor of the
		// selected group.
		cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()].moveToFirst();
		descricao = descricao.toUpperCase();
		String atual = null;
		boolean achou = false;
		int posicao = listProdutosPCom5.getSelectedItemPosition();
		int cont = 0;
		while (cont < cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()].getCount()) {
			atual =cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()].getString(cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()].getColumnIndexOrThrow("DESCRICAO"));
			atual = atual.toUpperCase();
			int num = 0;
			if(atual.length() >= descricao.length()) {
				num = atual.substring(0, descricao.length()).compareTo(descricao);
			} else {
				num = -1;
			}
			if (num < 0) {
				cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()].moveToNext();
				cont++;
			} else if (num == 0) {
				achou = true;
				posicao = cont;
				break;
			} else {
				break;
			}
		}
		if (achou) {
			listProdutosPCom5.setSelection(posicao);
		} else {
			android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
			adb.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado);
			adb.setTitle(R.string.tituloAlertInformacao);
			adb.setPositiveButton("Ok", null);
			adb.create().show();
			editPesquisaProdutosPCom5.setText("");
		}
	}
	
	/**
	 * Realiza a pesquisa em cProdutosPCom6 e localiza o
	 * produto de acordo com a descrição passada por parâmetro
	 * @param descricao Descrição do produto (ou parte)
	 */
	public void carregarProdutosBuscaPcom6(String descricao) {
		// Same prefix scan as carregarProdutosBuscaPcom2, over the política 6 cursor of the
		// selected group.
		cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].moveToFirst();
		descricao = descricao.toUpperCase();
		String atual = null;
		boolean achou = false;
		int posicao = listProdutosPCom6.getSelectedItemPosition();
		int cont = 0;
		while (cont < cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].getCount()) {
			atual =cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].getString(cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].getColumnIndexOrThrow("DESCRICAO"));
			atual = atual.toUpperCase();
			int num = 0;
			if(atual.length() >= descricao.length()) {
				num = atual.substring(0, descricao.length()).compareTo(descricao);
			} else {
				num = -1;
			}
			if (num < 0) {
				cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].moveToNext();
				cont++;
			} else if (num == 0) {
				achou = true;
				posicao = cont;
				break;
			} else {
				break;
			}
		}
		if (achou) {
			listProdutosPCom6.setSelection(posicao);
		} else {
			android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
			adb.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado);
			adb.setTitle(R.string.tituloAlertInformacao);
			adb.setPositiveButton("Ok", null);
			adb.create().show();
			editPesquisaProdutosPCom6.setText("");
		}
	}
	
	/**
	 * Carrega os grupos de produtos quando política comercial é a 0
	 */
	private void carregarListaProdutosPcom0() {
		// The cursors must be loaded before the adapter is built, because the adapter takes the
		// cursor of the currently selected group. The 0 passed below tells the shared 0/1 adapter
		// which policy it serves.
		carregarListaProdutosPcom0Cursor(true);
		pcom0Adapter = new PoliticaComercial0e1Adapter(this, cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()], AcaoEnum.DEFAULT, null, controlaEstoqueProdutos, 0, new Handler(), qualEstoque);
		listProdutosPCom0.setAdapter(pcom0Adapter);
		Log.i("loadListProdPcom0", "end");
	}
	
	/**
	 * Carrega os grupos de produtos quando política comercial é a 1
	 */
	private void carregarListaProdutosPcom1() {
		carregarListaProdutosPcom1Cursor(true);
		// Same adapter class as política 0, told apart by the 1 passed here.
		pcom1Adapter = new PoliticaComercial0e1Adapter(this, cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()], AcaoEnum.DEFAULT, null, controlaEstoqueProdutos, 1, new Handler(), qualEstoque);
		listProdutosPCom1.setAdapter(pcom1Adapter);
		Log.i("loadListProdPcom1", "end");
	}
	
	/**
	 * Carrega os grupos de produtos quando política comercial é a 2
	 */
	private void carregarListaProdutosPcom2(String vencimento, String codBarras) {
		carregarListaProdutosPcom2Cursor(vencimento, true, codBarras);
		// The price column comes from the current payment term, so a change of term needs this
		// list rebuilt.
		pcom2Adapter = new PoliticaComercial2Adapter(cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()], this, prazoPagBase.getColunaPreco(), AcaoEnum.DEFAULT, null, controlaEstoqueProdutos);
		editPesquisaProdutosPCom2.setText("");
		listProdutosPCom2.setAdapter(pcom2Adapter);
		Log.i("loadListProdPcom2", "end");
	}
	
	/**
	 * Carrega os grupos de produtos quando política comercial é a 3
	 */
	private void carregarListaProdutosPcom3() {
		carregarListaProdutosPcom3Cursor(true);
		editPesquisaProdutosPCom3.setText("");
		pcom3Adapter = new PoliticaComercial3Adapter(cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()], this, prazoPagBase, AcaoEnum.DEFAULT, null, controlaEstoqueProdutos);
		listProdutosPCom3.setAdapter(pcom3Adapter);
	}
	
	/**
	 * Carrega os grupos de produtos quando política comercial é a 4
	 * @param vencimento Vencimento digitado pelo usuário
	 * @param codBarras Valor digitado pelo usuário
	 */
	private void carregarListaProdutosPcom4(String vencimento, String codBarras) {
		Log.i("loadListProdPcom4", "begin");
		carregarListaProdutosPcom4Cursor(true, vencimento, codBarras);
		editPesquisaProdutosPCom4.setText("");
		pcom4Adapter = new PoliticaComercial4Adapter(this, cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()], AcaoEnum.DEFAULT, null, controlaEstoqueProdutos, new Handler());
		listProdutosPCom4.setAdapter(pcom4Adapter);
		Log.i("loadListProdPcom4", "end");
	}
	
	/**
	 * Carrega os grupos de produtos quando política comercial é a 5
	 * @param descGrupo Descrição do grupo do Mix casado
	 */
	private void carregarListaProdutosPcom5(String descGrupo, String descMix, String corMix1, String corMix2) {
		Log.i("loadListProdPcom5", "begin");
		editPesquisaProdutosPCom5.setText("");
		carregarListaProdutosPcom5Cursor(descGrupo, descMix, true);
		// Cores inválidas caem nas cores padrão dos parâmetros
		try {
			llytPcom5Cor1Mix.setBackgroundColor(Color.parseColor(corMix1));
		} catch (Exception e) {
			// The fallback colour is parsed outside any try, so the parameter value has to be a
			// valid colour.
			llytPcom5Cor1Mix.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCodigoCorPcomDescProMixCasadaProd1()));
		}
		// Both colour-2 layouts share one colour. If corMix2 fails to parse, both fall back
		// together.
		try {
			llytPcom5Cor2Mix.setBackgroundColor(Color.parseColor(corMix2));
			llytPcom5Cor22Mix.setBackgroundColor(Color.parseColor(corMix2));
		} catch (Exception e) {
			llytPcom5Cor2Mix.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCodigoCorPcomDescProMixCasadaProd2()));
			llytPcom5Cor22Mix.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCodigoCorPcomDescProMixCasadaProd2()));
		}
		pcom5Adapter = new PoliticaComercial5Adapter(cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()], this, prazoPagBase, AcaoEnum.DEFAULT, null, controlaEstoqueProdutos);
		listProdutosPCom5.setAdapter(pcom5Adapter);
		Log.i("loadListProdPcom5", "end");
	}
	
	/**
	 * Carrega os grupos de produtos quando política comercial é a 6
	 * @param palletBox Pallet Box digitado pelo usuário
	 * @param codBarras Valor digitado pelo usuário
	 */
	private void carregarListaProdutosPcom6(String palletBox, String codBarras) {
		Log.i("loadListProdPcom6", "begin");
		carregarListaProdutosPcom6Cursor(palletBox, codBarras, true);
		editPesquisaProdutosPCom6.setText("");
		pcom6Adapter = new PoliticaComercial6Adapter(cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()], this, AcaoEnum.DEFAULT, null, controlaEstoqueProdutos);
		listProdutosPCom6.setAdapter(pcom6Adapter);
		Log.i("loadListProdPcom6", "end");
	}
	
	/**
	 * Carrega os produtos utilizados no próximo pedido
	 */
	private void carregarListaProdutosProximoPedido() {
		ProdutosProximoPedidoAdapter ppr = new ProdutosProximoPedidoAdapter(this, cProdutosProximoPedido, controlaEstoqueProdutos);
		listProdutosProximoPedido.setAdapter(ppr);
	}
	
	/**
	 * Carrega os produtos utilizados nos pedidos anteriores
	 */
	private void carregarListaProdutosPedidosAnteriores(int posicao) {
		PedidosAnterioresAdapter ppr = new PedidosAnterioresAdapter(this, cProdutosPedidosAnteriores, controlaEstoqueProdutos);
		listPedidosAnteriores.setAdapter(ppr);
		listPedidosAnteriores.setOnItemClickListener(this);
		StringBuilder adb = new StringBuilder();
		// Position 0 shows a summary, the number of product rows in the cursor, instead of a
		// single order.
		if(posicao > 0) {
			double tot = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(posicao)[3]));
			double ipi = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(posicao)[5]));
			Date data = null;
			try {
				data = Formatter.sdfDateTimeBanco.parse(String.valueOf(listaSpinnerPedidosAnteriores.get(posicao)[4]));
			} catch (ParseException e) {
				// An unparseable date is shown as the current date instead of aborting the
				// summary.
				data = new Date();
			}
			adb.append(String.format("Nº Pedido ..: %s\n", listaSpinnerPedidosAnteriores.get(posicao)[0]));
			adb.append(String.format("Data .......: %s\n", Formatter.sdfDateTimeBR.format(data)));
			adb.append(String.format("Prazo Pag ..: %s\n", listaSpinnerPedidosAnteriores.get(posicao)[1]));
			adb.append(String.format("Forma Pag ..: %s\n", listaSpinnerPedidosAnteriores.get(posicao)[2]));
			// IPI is listed and added only when the parameter enables it and the order has some.
			// Example: total 100.00 with IPI 5.00 shows SubTotal 100.00, IPI 5.00 and Total
			// 105.00. Otherwise the stored total is shown as is.
			if (Utilitarios.getParametros().isCalcularIpi() && ipi > 0) {
				adb.append(String.format("SubTotal ...: %s\n", Formatter.nfMonetario.format(tot)));
				adb.append(String.format("IPI ........: %s\n", Formatter.nfMonetario.format(ipi)));
				tot += ipi;
			}
			adb.append(String.format("Total ......: %s", Formatter.nfMonetario.format(tot)));
		} else {
			adb.append(String.format("Mix de Produtos .: %s", Formatter.nfInteiro.format(cProdutosPedidosAnteriores.getCount())));
		}
		textToastSpinnerPedidosAnteriores.setText(adb);
		toastPedidosAnteriores.show();
	}
	
	/**
	 * Carrega os produtos de acordo com a pesquisa digitada
	 */
	private void carregarListaProdutoPesquisa() {
		carregarListaProdutoPesquisaCursor();
		pcomPesquisa = new PesquisaAdapter(this, cPesquisa, editPesquisaTodosProdutos.getText().toString(), prazoPagBase.getEncargos(), opRetorno, banco, cliente.getPercentualReajuste(), calcularSt);
		listPesquisa.setAdapter(pcomPesquisa);
	}
	
	
   /*------------------------Controles Gerais do Pedido----------------------------*/
	
	/**
	 * Realiza a venda de um produto de acordo com a política comercial 0
	 * @param qtd Quantidade de produtos a ser vendida
	 * @param codProduto Código do produto a ser vendido
	 * @param editQuantidade EditText da quantidade pedida
	 * @param custo Custo do produto após reajustes de preços
	 * @param handlerResposta Handler usado para exibir o alerta de erro
	 * @return boolean Realizou a venda do produto ?
	 */
	public boolean vendeItemPcom0(double qtd, String codProduto, EditText editQuantidade, double custo, final Handler handlerResposta) {
		// The inner overload receives the activity's own handler and false. handlerResposta is
		// used only for the other-policy alert. Only ProdutoOutraPoliticaException reaches the
		// user here. Credit limit and price range exceptions simply end in false.
		try {
			return vendeItemPcom0(qtd, codProduto, editQuantidade, custo, handler, false);
		} catch (SemLimiteCreditoClienteException e) {
			// ignorada: a venda não é realizada
		} catch (ProdutoOutraPoliticaException e) {
			// The alert is posted so it is built on the thread of handlerResposta.
			handlerResposta.post(new Runnable() {
				@Override
				public void run() {
					new android.app.AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertAtencao).setMessage(e.getMessage()).setPositiveButton("Ok", null).create().show();
				}
			});
		} catch (PrecoAcimaPermitidoException e) {
			// ignorada: a venda não é realizada
		} catch (PrecoAbaixoPermitidoException e) {
			// ignorada: a venda não é realizada
		}
		return false;
	}
	
	
}
