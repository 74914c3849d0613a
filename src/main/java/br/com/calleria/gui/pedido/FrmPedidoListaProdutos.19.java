package br.com.calleria.gui.pedido;
import android.app.TabActivity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.ProdutoPesquisaFiltroFrmPedido;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrmPedidoListaProdutos extends TabActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private boolean calcularSt;
	Pedidos pedido;

	class PoliticaComercial0e1Adapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			// Always returns null; item ids are just the row position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	private class PesquisaAdapter extends BaseAdapter {
		private List<ProdutoPesquisaFiltroFrmPedido> lista = new ArrayList<ProdutoPesquisaFiltroFrmPedido>();
		private HashMap<String,Integer> mapProdutoPesquisaPoliticaComercialPreferencial = null;
		private LayoutInflater inflater;
		private Context context;
		private Cursor cProdutos;
		private String filtro;
		private double retorno, acrescimo;
		/**
		 * This field hides the activity's calcularSt; inside the adapter only the value passed to
		 * the constructor is used.
		 */
		private boolean calcularSt;
		private List<String> listaProdutosComFoto;
		private double percentualReajuste;

		/**
		 * The cursor is read in full here and the list of products with photos is loaded once, so
		 * later photo changes are not seen by this adapter.
		 */
		private PesquisaAdapter(Context context, Cursor cProdutos,
				String filtro, double acrescimo, double retorno,
				BancoDeDados banco, double percentualReajuste, boolean calcularSt) {
			super();
			this.context = context;
			this.filtro = filtro;
			this.acrescimo = acrescimo;
			this.retorno = retorno;
			this.calcularSt = calcularSt;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listaProdutosComFoto = ArquivoFoto.getProdutosComFoto(banco);
			// Turns a percentage into a multiplier, e.g. 10 becomes 1.1 and -5 becomes 0.95.
			this.percentualReajuste = percentualReajuste / 100 + 1;
			this.cProdutos = cProdutos;
			atualizar();
		}

		/**
		 * Replacing the cursor rebuilds the list right away.
		 */
		@SuppressWarnings("unused")
		private void setCursor(Cursor cProdutos) {
			this.cProdutos = cProdutos;
			atualizar();
		}

		/**
		 * Only stores the filter; the list is not rebuilt.
		 */
		private void setFiltro(String filtro) {
			this.filtro = filtro;
		}

		/**
		 * Builds one product per cursor row, starting from the first row, so getCount and getItem
		 * reflect the last call here, not the cursor's current state.
		 */
		public void atualizar() {
			if (cProdutos.moveToFirst()) {
				lista.clear();
				// do-while because moveToFirst has already positioned the cursor on the first row,
				// which must be included.
				do {
					String codProduto = cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("CODPRODUTO"));
					Log.i("CODPRODUTO", codProduto);
					ProdutoPesquisaFiltroFrmPedido p = new ProdutoPesquisaFiltroFrmPedido();
					// Only the exact text "1" counts as true. A NULL column value makes equals
					// throw a NullPointerException.
					p.setAplicarEncargos(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("APLICAR_ENCARGOS"))
							.equals("1"));
					p.setAplicarRetorno(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("APLICAR_RETORNO"))
							.equals("1"));
					p.setDescontoAutomatico(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("DESCONTO_AUTOMATICO"))
							.equals("1"));
					p.setCodProduto(codProduto);
					p.setDescricao(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("DESCRICAO")));
					p.setSubDescricao(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("SUBDESCRICAO")));
					p.setPreco(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PRECO")));
					p.setDestaque(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("DESTAQUE")));
					p.setCorFundo(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("COR_FUNDO")));
					// TIPO_TRIBUTACAO is read only when ST is calculated, so the cursor may lack
					// that column otherwise; "0" is stored in its place.
					if (calcularSt) {
						p.setTipoTributacao(cProdutos.getString(cProdutos
								.getColumnIndexOrThrow("TIPO_TRIBUTACAO")));
					} else {
						p.setTipoTributacao("0");
					}
					p.setPmc(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PMC")));
					p.setPercentualReducaoCredito(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO")));
					p.setPercentualReducaoDebito(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO")));
					p.setPercentualIcmsInterno(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO")));
					p.setPercentualIcmsExterno(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO")));
					p.setPercentualRepasse(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_REPASSE")));
					p.setPercentualMvaAjustado(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO")));
					p.setValorStTabela(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("VALOR_ST")));
					p.setValorPauta(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("VALOR_ST")));
					p.setPercentualIPI(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_IPI")));
					p.setPercentualIVA(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_IVA")));
					p.setValorFrete(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("VALOR_FRETE")));
					p.setPrecoCusto(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PRECO_CUSTO")));
					p.setDesconto(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("DESCONTO")));
					p.setAcrescimo(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("ACRESCIMO")));
					p.setMultiplo(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("MULTIPLO")));
					p.setEstoque(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("ESTOQUE")));
					p.setEstoqueContabil(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("ESTOQUE_CONTABIL")));
					p.setPositivadoMes(cProdutos
							.getString(
									cProdutos
											.getColumnIndexOrThrow("POSITIVADO_MES"))
							.equals("1"));
					p.setCodEan13(cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO_EAN13")));
					p.setObservacoes(cProdutos.getString(cProdutos.getColumnIndexOrThrow("OBSERVACOES")));
					p.setTags(cProdutos.getString(cProdutos.getColumnIndexOrThrow("TAGS")));

					//PCOMs
					if (Utilitarios.getParametros().isExibirIconesPcomNaPesquisa()) {
						// Only a count above zero marks the option as available, so zero or
						// negative counts hide it.
						boolean temQtdPcom1 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM1")) > 0);
						boolean temQtdPcom2 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM2")) > 0);
						boolean temQtdPcom3 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM3")) > 0);
						boolean temQtdPcom4 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM4")) > 0);
						boolean temQtdPcom5 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM5")) > 0);
						boolean temQtdPcom6 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM6")) > 0);

						// Icon 0 starts visible and is hidden only when a preferred option with a
						// quantity replaces it.
						boolean iconPcom0 = true;
						boolean iconPcom1 = temQtdPcom1;
						boolean iconPcom2 = temQtdPcom2;
						boolean iconPcom3 = temQtdPcom3;
						boolean iconPcom4 = temQtdPcom4;
						boolean iconPcom5 = temQtdPcom5;
						boolean iconPcom6 = temQtdPcom6;

						// Define a opção preferencial no campo iconPcom(1-6) e define as demais opções como false
						switch (Utilitarios.getParametros().getPoliticaComercialPreferencial()) {
							case 0:
								iconPcom1 = false;
								iconPcom2 = false;
								iconPcom3 = false;
								iconPcom4 = false;
								iconPcom5 = false;
								iconPcom6 = false;
								break;
							case 1:
								if (temQtdPcom1) {
									iconPcom0 = false;
									iconPcom2 = false;
									iconPcom3 = false;
									iconPcom4 = false;
									iconPcom5 = false;
									iconPcom6 = false;
								}
								break;
							case 2:
								if (temQtdPcom2) {
									iconPcom0 = false;
									iconPcom1 = false;
									iconPcom3 = false;
									iconPcom4 = false;
									iconPcom5 = false;
									iconPcom6 = false;
								}
								break;
							case 3:
								if (temQtdPcom3) {
									iconPcom0 = false;
									iconPcom1 = false;
									iconPcom2 = false;
									iconPcom4 = false;
									iconPcom5 = false;
									iconPcom6 = false;
								}
								break;
							case 4:
								if (temQtdPcom4) {
									iconPcom0 = false;
									iconPcom1 = false;
									iconPcom2 = false;
									iconPcom3 = false;
									iconPcom5 = false;
									iconPcom6 = false;
								}
								break;
							case 5:
								if (temQtdPcom5) {
									iconPcom0 = false;
									iconPcom1 = false;
									iconPcom2 = false;
									iconPcom3 = false;
									iconPcom4 = false;
									iconPcom6 = false;
								}
								break;
							case 6:
								if (temQtdPcom6) {
									iconPcom0 = false;
									iconPcom1 = false;
									iconPcom2 = false;
									iconPcom3 = false;
									iconPcom4 = false;
									iconPcom5 = false;
								}
								break;
						}

						// Seta os icones disponiveis
						p.setPcom0(iconPcom0);
						p.setPcom1(iconPcom1);
						p.setPcom2(iconPcom2);
						p.setPcom3(iconPcom3);
						p.setPcom4(iconPcom4);
						p.setPcom5(iconPcom5);
						p.setPcom6(iconPcom6);
					}


					lista.add(p);
				} while (cProdutos.moveToNext());
			}
		}

		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public ProdutoPesquisaFiltroFrmPedido getItem(int position) {
			return lista.get(position);
		}

	}
}
