/*
 * Shows one VendaFutura order read-only in two tabs: a cover tab with order, client, payment and
 * date fields, and an items tab with a list. Callers open it through startActivity, which puts the
 * order number in the intent extras. onCreate reads that number and loads the order, its client
 * and its items from the shared database instance. It then fills the fields, attaches the item
 * adapter and finally computes the footer totals. The inner adapter formats each item's price
 * line. For items with a product classification code, a tap opens a dialog listing measurements
 * and values computed by CalcularFormulaBase.
 */
package br.com.calleria.gui.visualizar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ClassificacaoProd;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.VendaFutura;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.CalcularFormulaBase;
import br.com.calleria.dto.ClassificacaoProdBase;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.VendaFuturaBase;
import br.com.calleria.dto.VendaFuturaItemBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.List;

public class FrmVisualizarVendaFutura extends TabActivity {
	/**
	 * Extras key shared by startActivity and onCreate to pass the order number.
	 */
	private static final String PARAM_NUMERO_PEDIDO = "NUMERO_PEDIDO";
	private TextView titulo;
	private ImageView icone;
	private TextView textNumeroERP;
	private TextView textCodigoCliente;
	private TextView textRazaoSocial;
	private TextView textData;
	private TextView textDataHoraUltAtualizacao;
	private TextView textLegendaDireita;
	private TextView textLegendaEsquerda;
	private TextView textObservacoes;
	private TextView textPrazoPag;
	private TextView textClassificacaoPed;
	private TextView textFormaPag;
	private ListView listItens;
	private VendaFuturaBase vendaFutura;
	private List<VendaFuturaItemBase> listaItensVendaFutura;
	private BancoDeDados banco;
	private TextView textNumeroVenda;
	private ClienteBase cliente;
	/**
	 * onCreate reads the extras bundle and this key directly, so the intent that starts the screen
	 * must carry both.
	 */
	public static void startActivity(String numeroPedido, Activity context) {
		Intent it = new Intent(context, FrmVisualizarVendaFutura.class);
		Bundle b = new Bundle();
		b.putString(PARAM_NUMERO_PEDIDO, numeroPedido);
		it.putExtras(b);
		context.startActivity(it);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before any content is placed in the window.
		// setFeatureInt below then installs the title layout once the tab content has been
		// inflated.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		banco = BancoDeDados.getInstance(this);
		TabHost tabHost = getTabHost();
		// Inflates the tab contents straight into the TabHost's content view, so the two tabs
		// added below can point at container ids inside it.
		LayoutInflater.from(this).inflate(R.layout.frm_visualizar_venda_futura, tabHost.getTabContentView(), true);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.frm_janela_customizada);
		Bundle bundle = getIntent().getExtras();
		String numeroPedido = bundle.getString(PARAM_NUMERO_PEDIDO);
		// The order and its client must both exist in the database, because their getters are
		// called directly below.
		vendaFutura = VendaFutura.getByNumeroPedido(banco, numeroPedido);
		cliente = new Clientes(banco).getByCodCliente(vendaFutura.getCodCliente());
		
		tabHost.addTab(tabHost
				.newTabSpec("Capa")
				.setIndicator("Capa",
						this.getResources().getDrawable(
								R.drawable.ic_pesquisar_pedidos))
				.setContent(R.id.FrmVisualizarVendaFutura_llytCapa));
		tabHost.addTab(tabHost
				.newTabSpec("Itens")
				.setIndicator("Itens",
						this.getResources().getDrawable(
								R.drawable.ic_pedido_itens))
				.setContent(R.id.FrmVisualizarVendaFutura_llytItens));
		titulo = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
		icone = (ImageView) findViewById(R.id.JanelaCustomizada_icone);
		icone.setImageResource(R.drawable.ic_resgatar_venda_futura_icone);
		titulo.setText("Visualizar Venda Futura");
		
		textNumeroERP=(TextView)findViewById(R.id.FrmVisualizarVendaFutura_textNumeroERP);
		textCodigoCliente= (TextView)findViewById(R.id.FrmVisualizarVendaFutura_textCodigoCliente);
		textRazaoSocial = (TextView)findViewById(R.id.FrmVisualizarVendaFutura_textRazaoSocial);
		textData = (TextView)findViewById(R.id.FrmVisualizarVendaFutura_textData);
		textDataHoraUltAtualizacao = (TextView)findViewById(R.id.FrmVisualizarVendaFutura_textDataHoraAtualizacao);

		textLegendaDireita = (TextView)findViewById(R.id.FrmVisualizarVendaFutura_textLegendaDireita);
		textLegendaEsquerda = (TextView)findViewById(R.id.FrmVisualizarVendaFutura_textLegendaEsquerda);
		textObservacoes = (TextView)findViewById(R.id.FrmVisualizarVendaFutura_textObservacoes);
		textPrazoPag = (TextView)findViewById(R.id.FrmVisualizarVendaFutura_textPrazoPag);
		textClassificacaoPed = (TextView)findViewById(R.id.FrmVisualizarVendaFutura_textClassificacaoPed);
		textFormaPag = (TextView)findViewById(R.id.FrmVisualizarVendaFutura_textFormaPag);
		// Zero placeholders; atualizarTotais at the end of onCreate replaces both.
		textLegendaDireita.setText(Formatter.nfPreco.format(0.0));
		textLegendaEsquerda.setText(Formatter.nfPreco.format(0.0));
		listItens = (ListView)findViewById(R.id.FrmVisualizarVendaFutura_listItens);
		textNumeroVenda = (TextView)findViewById(R.id.FrmVisualizarVendaFutura_textNumeroVenda);
		textNumeroVenda.setText(vendaFutura.getNumeroPedido());
		textNumeroERP.setText(vendaFutura.getNumeroPedidoERP());
		
		// Items are fetched once here, and the adapter and atualizarTotais both read this same
		// list.
		listaItensVendaFutura = VendaFutura.getItensByVendaVisualizar(banco, vendaFutura.getNumeroPedido());
		textPrazoPag.setText(vendaFutura.getPrazoPag());
		textClassificacaoPed.setText(vendaFutura.getClassificacaoPed());
		textFormaPag.setText(vendaFutura.getFormaPag());
		textCodigoCliente.setText(cliente.getCodCliente());
		textRazaoSocial.setText(cliente.getRazaoSocial());
		textData.setText(Formatter.sdfDateBR.format(vendaFutura.getData()));
		textDataHoraUltAtualizacao.setText(Formatter.sdfDateTimeBR.format(vendaFutura.getDataHoraAtualizacao()));
		textObservacoes.setText(vendaFutura.getObservacao());
		VisualizarVendaFuturaItemAdapter adapter = new VisualizarVendaFuturaItemAdapter(listaItensVendaFutura, this);
		listItens.setAdapter(adapter);
		// Runs after the adapter is set, so the footer reflects the list just loaded.
		atualizarTotais();
	}
	
	/**
	 * Counts the items, sums the available quantity and sums quantity times price. For items of 2
	 * at 10.0 and 3 at 5.0, the left legend gets a count of 2 with total quantity 5, and the right
	 * one gets 35.0, each passed through its Formatter.
	 */
	public void atualizarTotais() {
		int qtdItens = 0;
		double qtdTotal = 0;
		double preco = 0;		
		for (VendaFuturaItemBase item : listaItensVendaFutura) {
			qtdItens++;
			qtdTotal += item.getQtdDisponivel();
			preco += item.getQtdDisponivel() * item.getPreco();
		}
		textLegendaEsquerda.setText(qtdItens + " (" + Formatter.nfQuantidade.format(qtdTotal) + ")");
		textLegendaDireita.setText(Formatter.nfPreco.format(preco));
	}
	/**
	 * Non-static inner class, so its click handler can use the activity's banco field. context is
	 * the activity, and the dialog is built with it.
	 */
	private class VisualizarVendaFuturaItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<VendaFuturaItemBase> lista;
		private Context context;
		
		public VisualizarVendaFuturaItemAdapter(List<VendaFuturaItemBase> lista,Context context) {
			this.lista = lista;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		public int getCount() {
			return lista.size();
		}

		public VendaFuturaItemBase getItem(int position) {
			return lista.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.frm_visualizar_venda_futura_list_item, null);
			}
			TextView textDescricao = (TextView) view.findViewById(R.id.FrmVisualizarVendaFutura_listItens_Item_textDescricao);
			TextView textPreco = (TextView) view.findViewById(R.id.FrmVisualizarVendaFutura_listItens_Item_textPreco);
			ImageView imgClassificacao = (ImageView) view.findViewById(R.id.FrmVisualizarVendaFutura_listItens_Item_imgClassificacao);
			
			double vlTotalItem = getItem(position).getPreco() * getItem(position).getQtdDisponivel();
			String precoPadrao = Formatter.nfQuantidade.format(getItem(position).getQtdDisponivel()) + " x "+ Formatter.nfPreco.format(getItem(position).getPreco()) + " = "+ Formatter.nfPreco.format(vlTotalItem);
			// When the parameters ask for totals by volume and the item's volume is not 1, the
			// unit price is scaled by qtdVolume and the base price is added in parentheses. For
			// quantity 4, price 2.5 and volume 12, the line reads 4 x 30 = 120 (2.5); without the
			// scaling it would read 4 x 2.5 = 10.
			String preco = Utilitarios.getParametros().isTotalizaPelaQtdVolume() && getItem(position).getQtdVolume()!= 1.0 ?
					Formatter.nfQuantidade.format(getItem(position).getQtdDisponivel()) + " x "
							+ Formatter.nfPreco.format(getItem(position).getPreco() * getItem(position).getQtdVolume()) + " = " 
							+ Formatter.nfPreco.format((getItem(position).getPreco() * getItem(position).getQtdVolume())*getItem(position).getQtdDisponivel()) 
							+ " ("+Formatter.nfPreco.format(getItem(position).getPreco())+")":precoPadrao;
							
			textPreco.setText(preco);

			textDescricao.setText(getItem(position).getProduto());

			String codClassProd = getItem(position).getCodClassificacaoProd();

			// Only items with a non-empty classification code show the icon and get a click
			// handler.
			if (codClassProd != null && codClassProd.length() > 0) {
				
				imgClassificacao.setVisibility(View.VISIBLE);

				view.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View view) {
						// position is captured when the row is bound, and the item is read again
						// from the list when the click happens.
						VendaFuturaItemBase vendaFuturaItem = getItem(position);
						String descricao = vendaFuturaItem.getDescricaoClassificacaoProd();
						double larguraMM = vendaFuturaItem.getLarguraMM();
						double comprimentoMM = vendaFuturaItem.getComprimentoMM();
						double alturaMM = vendaFuturaItem.getAlturaMM();
						double espessuraMM = vendaFuturaItem.getEspessuraMM();
						double fundoMM = vendaFuturaItem.getFundoMM();

						ClassificacaoProdBase classif = ClassificacaoProd.getClassificacaoByCodigo(vendaFuturaItem.getCodClassificacaoProd(),banco);

						CalcularFormulaBase calculoFormula = new CalcularFormulaBase(classif, vendaFuturaItem, context);
						// unidade1 is set to the available quantity before peso, unidade1 and
						// unidade2 are read back, so these values follow from that quantity.
						calculoFormula.setUnidade1(vendaFuturaItem.getQtdDisponivel());

						double peso = calculoFormula.getPeso();
						double unidade1 = calculoFormula.getUnidade1();
						double unidade2 = calculoFormula.getUnidade2();

						StringBuilder msg = new StringBuilder();
						msg.append(descricao);
						msg.append(System.getProperty("line.separator"));
						msg.append(System.getProperty("line.separator"));
						// Each measurement is added only when it is positive, and every period is
						// removed from its formatted text.
						if (larguraMM > 0) {
							msg.append("Largura: ");
							msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(larguraMM).replace(".", ""));
							msg.append(System.getProperty("line.separator"));
						}
						if (comprimentoMM > 0) {
							msg.append("Comprimento: ");
							msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(comprimentoMM).replace(".", ""));
							msg.append(System.getProperty("line.separator"));
						}
						if (alturaMM > 0) {
							msg.append("Altura: ");
							msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(alturaMM).replace(".", ""));
							msg.append(System.getProperty("line.separator"));
						}
						if (espessuraMM > 0) {
							msg.append("Espessura: ");
							msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(espessuraMM).replace(".", ""));
							msg.append(System.getProperty("line.separator"));
						}
						if (fundoMM > 0) {
							msg.append("Fundo: ");
							msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(fundoMM).replace(".", ""));
							msg.append(System.getProperty("line.separator"));
						}
						if (unidade1 > 0) {
							msg.append("Unidade 1: ");
							msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade1).replace(".", ""));
							msg.append(System.getProperty("line.separator"));
						}
						if (unidade2 > 0) {
							msg.append("Unidade 2: ");
							msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade2).replace(".", ""));
							msg.append(System.getProperty("line.separator"));
						}
						if (peso > 0) {
							msg.append("Peso: ");
							msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(peso).replace(".", ""));
							msg.append(System.getProperty("line.separator"));
						}
						if (!msg.toString().equals("")) {
							// The last character is dropped, which removes the final line
							// separator when that separator is a single character.
							new AlertDialog.Builder(context)
									.setTitle("Classificação do Produto")
									.setIcon(R.drawable.ic_classificar_produto)
									.setMessage(msg.substring(0, msg.length() - 1))
									.setPositiveButton("Ok", null)
									.create().show();
						}
					}
				});
			} else {
				// Recycled rows may still carry the icon and handler of an item that had a
				// classification, so both are cleared here.
				imgClassificacao.setVisibility(View.GONE);
				view.setOnClickListener(null);
			}
			return view;
		}

	}
}
