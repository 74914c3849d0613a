/*
 * Read-only tabbed screen for a stored future-sale redemption. onCreate loads the redemption, its
 * redeemed items, the origin future sale and that sale's items from BancoDeDados using the
 * "NUMERO" extra. It fills the header fields, attaches one adapter per list and ends with
 * atualizarTotais, which writes the totals legends. listaItensResgatados is shared by the
 * redeemed-items adapter, the totals and both click listeners, which all look items up by list
 * position. Tapping a redeemed row opens a quick-action popup, and the popup's listener shows an
 * alert dialog, a classification dialog or the technical drawing screen.
 */
package br.com.calleria.gui.visualizar;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.ResgateVendaFutura;
import br.com.calleria.bo.ResgateVendaFuturaItem;
import br.com.calleria.bo.VendaFutura;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.VendaFuturaBase;
import br.com.calleria.dto.VendaFuturaItemBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import java.util.List;

/**
 * TabActivity and Resources.getDrawable(int) are deprecated Android APIs, and this annotation
 * silences the warnings they raise.
 */
@SuppressWarnings("deprecation")
public class FrmVisualizarResgateVendaFutura extends TabActivity{

	/**
	 * Database singleton set in onCreate and passed to every static lookup on ResgateVendaFutura
	 * and VendaFutura.
	 */
	private BancoDeDados banco;
	private TextView titulo;
	private ImageView icone;

	private TextView textVendaFutura,
					 textVendaFuturaERP,
					 textNumeroResgate,
					 textCodigoCliente,
					 textRazaoSocial,
					 textObservacoesResgate,
					 textDataHoraAtualizacao,
					 textDataHora,
					 textClassificacaoPed,
					 textPrazoPag,
					 textFormaPag,
					 textObservacoesVendaFutura,
					 textEnderecoEntrega,
					 textNumeroEntrega,
					 textComplementoEntrega,
					 textReferenciaEntrega,
					 textBairroEntrega,
					 textCidadeEntrega,
					 textCepEntrega,
					 textUfEntrega,
					 textObservacoesEntrega,
					 textLegendaEsquerda,
					 textLegendaDireita;
	/**
	 * listItens holds the origin sale's items and listItensResgatados holds the redemption's
	 * items; only the second gets a click listener.
	 */
	private ListView listItens, listItensResgatados;

	/**
	 * Loaded once in onCreate; cliente is not looked up from a client table but built from the
	 * code and company name copied onto this redemption.
	 */
	private ResgateVendaFutura resgate;
	private ClienteBase cliente;

	/**
	 * This same list instance is handed to ResgateItemAdapter, so a row position in either click
	 * listener indexes the item that row displays.
	 */
	private List<ResgateVendaFuturaItem> listaItensResgatados;
	private List<VendaFuturaItemBase> listaItensVendaFutura;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


        // Window features must be requested before any content is installed, so this call has to
        // come before getTabHost and the inflate below.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        banco = BancoDeDados.getInstance(this);

        TabHost tabHost = getTabHost();
		// The layout is inflated and attached (third argument true) into the tab host's content
		// view, so every findViewById below can resolve its views.
		LayoutInflater.from(this).inflate(R.layout.frm_visualizar_resgate_venda_futura,tabHost.getTabContentView(), true);

		// The custom title layout is set after the content exists; titulo and icone are looked up
		// from it further down.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.frm_janela_customizada);

		// The "NUMERO" extra carries the redemption number, and the intent must include extras or
		// getString is called on null.
		Bundle parametros = getIntent().getExtras();
		resgate = ResgateVendaFutura.getByNumero(banco, parametros.getString("NUMERO"));
		// Redeemed items are fetched by the number stored on the loaded record, not by the raw
		// extra.
		listaItensResgatados = ResgateVendaFutura.getItensByResgate(banco,resgate.getNumeroResgate());

		// cliente starts null on each onCreate, so this builds a Clientes with only code and
		// company name whenever the redemption carries a client code.
		if(this.cliente == null){
			if(resgate != null){
				if(resgate.getCodCliente() != null){
					this.cliente = new Clientes();
					cliente.setCodCliente(resgate.getCodCliente());
					cliente.setRazaoSocial(resgate.getRazaoSocialCliente());
				}
			}
		}

		TabHost.TabSpec tabCapa = tabHost.newTabSpec("Capa");
		tabCapa.setIndicator("Capa",getResources().getDrawable(R.drawable.ic_pesquisar_pedidos));
		tabCapa.setContent(R.id.FrmVisualizarResgateVendaFutura_llytCapa);
		// The origin sale's items panel is hidden and gets no tab, so only the cover and
		// redeemed-items tabs are registered.
		findViewById(R.id.FrmVisualizarResgateVendaFutura_llytItens).setVisibility(View.GONE);

		TabHost.TabSpec tabItensResgatados = tabHost.newTabSpec("Itens Resgatados");
		tabItensResgatados.setIndicator("Itens Resgatados",getResources().getDrawable(R.drawable.ic_pedido_itens));
		tabItensResgatados.setContent(R.id.FrmVisualizarResgateVendaFutura_llytItensResgatados);

		//Adiciona as abas
		tabHost.addTab(tabCapa);
		tabHost.addTab(tabItensResgatados);

		titulo = (TextView)findViewById(R.id.JanelaCustomizada_titulo);
		icone = (ImageView)findViewById(R.id.JanelaCustomizada_icone);

		icone.setImageResource(R.drawable.ic_resgatar_venda_futura_icone);
		titulo.setText("Resgate de Venda");

		textNumeroResgate = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textNumeroResgate);
		textCodigoCliente = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textCodigoCliente);
		textRazaoSocial = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textRazaoSocial);
		textDataHora = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textData);
		textDataHoraAtualizacao = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textDataHoraAtualizacao);
		textClassificacaoPed = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textClassificacaoPed);
		textPrazoPag = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textPrazoPag);
		textFormaPag = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textFormaPag);
		textObservacoesVendaFutura = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textObservacoesVendaFutura);
		textLegendaDireita = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textLegendaDireita);
		textLegendaEsquerda = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textLegendaEsquerda);
		textObservacoesResgate = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textObservacoesResgate);

		textEnderecoEntrega = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textEnderecoEntrega);
		textNumeroEntrega = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textNumeroEntrega);
		textComplementoEntrega = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textComplementoEntrega);
		textBairroEntrega = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textBairroEntrega);
		textCepEntrega = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textCepEntrega);
		textReferenciaEntrega = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textReferenciaEntrega);
		textCidadeEntrega = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textCidadeEntrega);
		textUfEntrega = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textUfEntrega);
		textObservacoesEntrega = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textObervacoesEntrega);

		// Zero placeholders for the legends; atualizarTotais replaces them at the end of onCreate.
		textLegendaDireita.setText(Formatter.nfPreco.format(0.0));
		textLegendaEsquerda.setText(Formatter.nfPreco.format(0.0));


		listItens = (ListView)findViewById(R.id.FrmVisualizarResgateVendaFutura_listItens);
		listItensResgatados = (ListView)findViewById(R.id.FrmVisualizarResgateVendaFutura_listItensResgatados);

		textVendaFuturaERP = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textVendaFuturaERP);
		textVendaFutura = (TextView)findViewById(R.id.FrmVisualizarResgateVendaFutura_textVendaFutura);

		textObservacoesResgate.setText(resgate.getObservacao());

		// This replaces the title text set a few lines above, so the window title reads
		// "Visualizar Resgate".
		titulo.setText("Visualizar Resgate");

		//Atualiza o textview
		textVendaFutura.setText(resgate.getNumeroPedidoOrigem());
		// Origin items are found through the origin order number kept on the redemption.
		listaItensVendaFutura = VendaFutura.getItensByVendaVisualizar(banco, resgate.getNumeroPedidoOrigem());

		VendaFuturaItemAdapter adapter = new VendaFuturaItemAdapter(listaItensVendaFutura, this);
		listItens.setAdapter(adapter);

		// The adapter receives listaItensResgatados itself, which keeps adapter rows and list
		// positions in step for onItemClickResgate.
		ResgateItemAdapter adapterResgate = new ResgateItemAdapter(listaItensResgatados,this);
		listItensResgatados.setAdapter(adapterResgate);

		textNumeroResgate.setText(resgate.getNumeroResgate());
		textCodigoCliente.setText(cliente.getCodCliente());
		textRazaoSocial.setText(cliente.getRazaoSocial());

		textEnderecoEntrega.setText(resgate.getEnderecoEntrega());
		textNumeroEntrega.setText(resgate.getNumeroEntrega());
		textComplementoEntrega.setText(resgate.getComplementoEntrega());
		textBairroEntrega.setText(resgate.getBairroEntrega());
		textCepEntrega.setText(resgate.getCepEntrega());
		textReferenciaEntrega.setText(resgate.getReferenciaEntrega());
		textCidadeEntrega.setText(resgate.getCidadeEntrega());
		textUfEntrega.setText(resgate.getUfEntrega());
		textObservacoesEntrega.setText(resgate.getObservacoesEntrega());

		// When the origin sale is not found, every header field taken from it shows "Indisponível"
		// instead.
		VendaFuturaBase vendaFutura = VendaFutura.getByNumeroPedido(banco, resgate.getNumeroPedidoOrigem());
		if(vendaFutura != null){
			textDataHora.setText(Formatter.sdfDateBR.format(vendaFutura.data));
			textDataHoraAtualizacao.setText(Formatter.sdfDateTimeBR.format(vendaFutura.dataHoraAtualizacao));
			textClassificacaoPed.setText(vendaFutura.ClassificacaoPed);
			textPrazoPag.setText(vendaFutura.PrazoPag);
			textFormaPag.setText(vendaFutura.FormaPag);
			textObservacoesVendaFutura.setText(vendaFutura.getObservacao());
			textVendaFuturaERP.setText(vendaFutura.getNumeroPedidoERP());
		} else{
			textDataHora.setText("Indisponível");
			textDataHoraAtualizacao.setText("Indisponível");
			textClassificacaoPed.setText("Indisponível");
			textPrazoPag.setText("Indisponível");
			textFormaPag.setText("Indisponível");
			textObservacoesVendaFutura.setText("Indisponível");
			textVendaFuturaERP.setText("Indisponível");
		}

		listItensResgatados.setOnItemClickListener(onItemClickResgate);

        // Runs last because it reads both adapters back from their ListViews, and they are only
        // set above.
        atualizarTotais();

    }

	/**
	 * Counts the redeemed items, sums their quantities and sums quantity times price. For example,
	 * items of 3 at 10.0 and 1.5 at 4.0 give a left legend of 2 followed by the formatted 4.5 in
	 * parentheses, and a right legend of the formatted 36.0. It then tells both adapters their
	 * data changed so the rows redraw.
	 */
	public void atualizarTotais(){
		int qtdItens = 0;
		double qtdTotal = 0;
		double valorTotal = 0;
		for (ResgateVendaFuturaItem item : listaItensResgatados) {
			qtdItens ++;
			qtdTotal += item.getQuantidadeResgate();
			valorTotal += (item.getQuantidadeResgate() * item.getPreco());
		}
		textLegendaEsquerda.setText(qtdItens + " (" + Formatter.nfQuantidade.format(qtdTotal) + ")");
		textLegendaDireita.setText(Formatter.nfPreco.format(valorTotal));

		VendaFuturaItemAdapter adapter = (VendaFuturaItemAdapter) listItens.getAdapter();
		adapter.notifyDataSetChanged();

		ResgateItemAdapter adapterResgate = (ResgateItemAdapter) listItensResgatados.getAdapter();
		adapterResgate.notifyDataSetChanged();

	}

	/**
	 * Rows for the origin sale's items, each showing available quantity times price. Both
	 * redemption icons in the shared row layout are hidden.
	 */
	private class VendaFuturaItemAdapter extends BaseAdapter{

	    private List<VendaFuturaItemBase> lista = null;
	    private LayoutInflater inflater;

	    public VendaFuturaItemAdapter(List<VendaFuturaItemBase> lista, Context context){
	    	this.lista = lista;
	    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public VendaFuturaItemBase getItem(int position) {
			return lista.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are identified by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// Reuses a recycled row when the list offers one; otherwise it inflates a new row
			// without a parent.
			if(view == null){
				view = inflater.inflate(R.layout.frm_resgatar_venda_futura_resgate_list_item, null);
			}

			TextView textDescricao = (TextView)view.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_textDescricao);
			TextView textPreco = (TextView)view.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_textPreco);

			ImageView imgParcial = (ImageView)view.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgResgateParcial);
			ImageView imgTotal = (ImageView)view.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgResgateTotal);

			// The row total uses the available quantity, so 4 available at 2.5 shows the formatted
			// 4, 2.5 and 10.0.
			double valorTotal = getItem(position).getPreco() * getItem(position).getQtdDisponivel();

			textPreco.setText(Formatter.nfQuantidade.format(getItem(position).getQtdDisponivel()) + " x " + Formatter.nfPreco.format(getItem(position).getPreco()) + " = " + Formatter.nfPreco.format(valorTotal));

			textDescricao.setText(getItem(position).getProduto());
			imgParcial.setVisibility(View.GONE);
			imgTotal.setVisibility(View.GONE);

			return view;
		}

	}

	/**
	 * Rows for redeemed items. Each row shows the quantity and price line plus icons for
	 * classification, technical drawing and quantity divergence.
	 */
	public static class ResgateItemAdapter extends BaseAdapter{

		private List<ResgateVendaFuturaItem> lista = null;
		private Context context;
		private LayoutInflater inflater;

		public ResgateItemAdapter(List<ResgateVendaFuturaItem> lista, Context context){
			this.lista = lista;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public Object getItem(int position) {
			return lista.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if(view == null){
				view = inflater.inflate(R.layout.frm_visualizar_resgate_venda_futura_item, null);
			}

			// The cast holds because the list only contains ResgateVendaFuturaItem.
			ResgateVendaFuturaItem item = (ResgateVendaFuturaItem) getItem(position);

			TextView textDescricao = (TextView)view.findViewById(R.id.FrmVisualizarResgateVendaFutura_listItensResgate_Item_textDescricao);
			TextView textPreco = (TextView)view.findViewById(R.id.FrmVisualizarResgateVendaFutura_listItensResgate_Item_textQuantidade);
			ImageView imgDivergenciaQtdAtendida = (ImageView)view.findViewById(R.id.FrmVisualizarResgateVendaFutura_listItensResgate_Item_imgDivergenciaQtdAtendida);
			ImageView imgTemClassificacao = (ImageView)view.findViewById(R.id.FrmVisualizarResgateVendaFutura_listItensResgate_Item_imgClassificacao);
			ImageView imgTemDesenho = (ImageView)view.findViewById(R.id.FrmVisualizarResgateVendaFutura_listItensResgate_Item_imgDesenhoTecnico);

			// Default text is redeemed quantity × unit price = total.
			double valorTotal = item.getPreco() * item.getQuantidadeResgate();

			String preco = Formatter.nfQuantidade.format(item.getQuantidadeResgate()) + " x " + Formatter.nfPreco.format(item.getPreco()) + " = " + Formatter.nfPreco.format(valorTotal);

			// When the global parameter says to total by volume and the item's volume is not 1,
			// the price is shown per volume with the unit price in parentheses. For example,
			// quantity 2, price 3.0 and volume 5 show 2 × 15.0 = 30.0 (3.0), all formatted.
			if(Utilitarios.getParametros().isTotalizaPelaQtdVolume()){
				 if(item.getQtdVolume() != 1){
					 preco = Formatter.nfQuantidade.format(item.getQuantidadeResgate()) + " x " + Formatter.nfPreco.format(item.getPreco() * item.getQtdVolume()) + " = " + Formatter.nfPreco.format(item.getPreco() * item.getQtdVolume() * item.getQuantidadeResgate()) + " (" + Formatter.nfPreco.format(item.getPreco()) + ")";
				 }
			 }

			textDescricao.setText(item.getDescricaoProduto());

			// The classification icon appears only for a non-null, non-empty classification code.
			if(item.getCodClassificacaoProd() != null && item.getCodClassificacaoProd().length() > 0)
				imgTemClassificacao.setVisibility(View.VISIBLE);
			else
				imgTemClassificacao.setVisibility(View.GONE);

			// A divergence is flagged when less was attended than redeemed, or when the item has a
			// drawing whose status is "0". The attended quantity is then appended in brackets, so
			// redeemed 5 and attended 3 ends the line with [3].
			if((item.getQuantidadeAtendida() < item.getQuantidadeResgate()) || ("0".equals(item.getStatusDesenhoTecnico()) & item.isTemDesenhoTecnico())){
				imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
				preco += " [" + Formatter.nfQuantidade.format(item.getQuantidadeAtendida()) + "]";
			}else{
				imgDivergenciaQtdAtendida.setVisibility(View.GONE);
			}

			// The drawing icon follows isTemDesenhoTecnico alone, whatever the drawing status.
			if(item.isTemDesenhoTecnico())
				imgTemDesenho.setVisibility(View.VISIBLE);
			else
				imgTemDesenho.setVisibility(View.GONE);

			textPreco.setText(preco);

			return view;
		}

	}

	/**
	 * Builds a popup from up to three entries that depend on the tapped item. Every entry uses
	 * action id 0, so toolTipActionClickResgate tells them apart by title text.
	 */
	private AdapterView.OnItemClickListener onItemClickResgate = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
			final ResgateVendaFuturaItem item = (ResgateVendaFuturaItem)listaItensResgatados.get(position);

			WidgetQuickAction quickAction = new WidgetQuickAction(FrmVisualizarResgateVendaFutura.this);
			int qtdAcoes = 0;

			// The alert entry is offered for status "0" even without a drawing, or when the
			// attended quantity is below the redeemed quantity.
			if("0".equals(item.getStatusDesenhoTecnico()) || item.getQuantidadeAtendida() < item.getQuantidadeResgate()){
				quickAction.addActionItem(new WidgetQuickActionItem(0,"Alerta",getResources().getDrawable(R.drawable.ic_alerta)));
				qtdAcoes++;
			}

			if(item.isTemDesenhoTecnico()){
				quickAction.addActionItem(new WidgetQuickActionItem(0,"Desenho",getResources().getDrawable(R.drawable.ic_desenho_tecnico)));
				qtdAcoes++;
			}

			if(item.getCodClassificacaoProd() != null){
				if(item.getCodClassificacaoProd().length() > 0){
					quickAction.addActionItem(new WidgetQuickActionItem(0,"Classificação",getResources().getDrawable(R.drawable.ic_classificar_produto)));
					qtdAcoes++;
				}
			}

			// When no entry applies, no popup is shown and the tap does nothing. The row position
			// is passed as a string parameter for the action listener.
			if(qtdAcoes > 0){
				quickAction.setOnActionItemClickListener(toolTipActionClickResgate, Integer.toString(position));
				quickAction.show(view);
			}

		}
	};

	private WidgetQuickAction.OnActionItemParametrizedClickListener toolTipActionClickResgate = new WidgetQuickAction.OnActionItemParametrizedClickListener() {
        @Override
        public void onItemClick(WidgetQuickAction source, int pos, int actionId, String...parametros) {
        	// parametros[0] is the position string passed in setOnActionItemClickListener, parsed
        	// back to index the same item.
        	ResgateVendaFuturaItem item = (ResgateVendaFuturaItem)listaItensResgatados.get(Integer.parseInt(parametros[0]));

        	// Branches compare the tapped entry's title, so these strings must match the titles
        	// given when the entries were added.
        	if(source.getActionItem(pos).getTitle().equals("Alerta")){
        		String mensagem = "";

        		double quantidadeResgate = item.getQuantidadeResgate();
        		double quantidadeAtendida = item.getQuantidadeAtendida();
        		boolean temDesenhoTecnico = item.isTemDesenhoTecnico();
        		String statusDesenhoTecnico = item.getStatusDesenhoTecnico();

        		// A null status is replaced so equals below cannot be called on null; any value
        		// other than "0" skips the drawing message.
        		if(statusDesenhoTecnico == null)
        			statusDesenhoTecnico = "3";

        		// Exact double comparison, so redeemed 5 and attended 3 list both quantities,
        		// while equal values add nothing.
        		if(quantidadeResgate != quantidadeAtendida){
        			mensagem = "Qtd. Vendida: " + Formatter.nfQuantidade.format(quantidadeResgate) + "\n";
        			mensagem += "Qtd. Reservada: " + Formatter.nfQuantidade.format(quantidadeAtendida);
        		}

        		if(temDesenhoTecnico && statusDesenhoTecnico.equals("0")){
    				// A blank-line separator is added only when the quantity text already exists,
    				// so the drawing message stands alone otherwise.
    				if(mensagem != null && !mensagem.equals(""))
    					mensagem += "\n \n";

    				mensagem += getResources().getString(R.string.mensagemAtencaoDesenhoTecnicoNaoEnviadoResgateVendaFutura);
    			}

        		// The dialog opens only when at least one of the two messages applied.
        		if(!mensagem.equals("")){
            		new AlertDialog.Builder(FrmVisualizarResgateVendaFutura.this)
        			.setTitle(R.string.tituloAlertAtencao)
        			.setMessage(mensagem)
        			.setPositiveButton("Ok", null)
        			.create().show();
            	}

        	} else if(source.getActionItem(pos).getTitle().equals("Classificação")){
        		// Builds the classification text: the description, two line separators, then one
        		// line for each measurement greater than zero. Zero or negative values are left
        		// out.
        		String classificacao = item.getDescricaoClassificacaoProd();
    			double largura = item.getLarguraMM();
    			double compriment = item.getComprimentoMM();
    			double altura = item.getAlturaMM();
    			double espess = item.getEspessuraMM();
    			double fundo = item.getFundoMM();
    			double peso = item.getCalculadoPeso();
    			double unidade1 = item.getCalculadoUnidade1();
    			double unidade2 = item.getCalculadoUnidade2();

    			StringBuilder mensagens = new StringBuilder();
    			mensagens.append(classificacao + System.getProperty("line.separator") + System.getProperty("line.separator"));

    			if(largura > 0){
    				// Dots are stripped from the formatted number, so a formatted "1.250" becomes
    				// "1250".
    				mensagens.append("Largura: " + Formatter.nfUnidadeMedidaClassificacaoProduto.format(largura).replace(".", "") + System.getProperty("line.separator"));
    			}
    			if(compriment > 0){
    				mensagens.append("Comprimento: " + Formatter.nfUnidadeMedidaClassificacaoProduto.format(compriment).replace(".", "") + System.getProperty("line.separator"));
    			}
    			if(altura > 0){
    				mensagens.append("Altura: " + Formatter.nfUnidadeMedidaClassificacaoProduto.format(altura).replace(".", "") + System.getProperty("line.separator"));
    			}
    			if(espess > 0){
    				mensagens.append("Espessura: " + Formatter.nfUnidadeMedidaClassificacaoProduto.format(espess).replace(".", "") + System.getProperty("line.separator"));
    			}
    			if(fundo > 0){
    				mensagens.append("Fundo: " + Formatter.nfUnidadeMedidaClassificacaoProduto.format(fundo).replace(".", "") + System.getProperty("line.separator"));
    			}
    			if(unidade1 > 0){
    				mensagens.append("Unidade 1: " + Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade1).replace(".", "") + System.getProperty("line.separator"));
    			}
    			if(unidade2 > 0){
    				mensagens.append("Unidade 2: " + Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade2).replace(".", "") + System.getProperty("line.separator"));
    			}
    			if(peso > 0){
    				mensagens.append("Peso: " + Formatter.nfUnidadeMedidaClassificacaoProduto.format(peso).replace(".", "") + System.getProperty("line.separator"));
    			}

    			// substring drops the final character, which removes the trailing separator when
    			// the platform line separator is one character long.
    			if(!mensagens.toString().equals("")){
    				new AlertDialog.Builder(FrmVisualizarResgateVendaFutura.this)
        			.setTitle("Classificação do Produto")
        			.setMessage(mensagens.substring(0, mensagens.length() - 1))
        			.setPositiveButton("Ok", null)
        			.create().show();
        		}

    		}else if(source.getActionItem(pos).getTitle().equals("Desenho")){

				// The drawing path is the drawings folder from PathUtils with the item's drawing
				// name appended. It reaches FrmVisualizarDesenhoTecnico through the
				// "NOME_DESENHO_TECNICO" extra.
				String desenhoTecnico = item.getNomeDesenhoTecnico();

				Intent intent = new Intent(FrmVisualizarResgateVendaFutura.this,FrmVisualizarDesenhoTecnico.class);
				intent.putExtra("NOME_DESENHO_TECNICO", PathUtils.getPastaArquivosDesenho() + desenhoTecnico);
				startActivity(intent);

			}
        }
	};

}
