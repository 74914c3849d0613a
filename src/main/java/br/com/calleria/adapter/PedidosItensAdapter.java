/*
 * Lists the items of one sales order in an Android ListView, one row per item read from a database
 * cursor that PedidosItens returns for the order number and branch. The constructor keeps the
 * order context, loads the cursor and records the column positions. It then calls
 * notifyDataSetChanged, which closes that cursor and queries again. getView moves the shared
 * cursor to each position and fills a recycled ViewHolder. Each row shows the description, tags,
 * flags, a markup or CMV indicator, a composed quantity and price text, a stock or divergence
 * alert and a commercial-policy icon. Calling either notifyDataSetChanged overload swaps in a
 * fresh cursor for the current branch.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ClassificacaoProd;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.LayoutCalculos;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;

/**
 * Feeds the rows straight from an open Cursor: getCount and getView both read cItensPedido, so it
 * must be non-null whenever the list asks for rows.
 */
public class PedidosItensAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Cursor owned by this adapter; each reload closes the previous instance before assigning a
	 * new one.
	 */
	private Cursor cItensPedido;

	private PedidosItens pItens;
	private Context context;
	private BancoDeDados banco;
	private String codTabelaPreco;
	private boolean usaMarkup;
	private String numeroPedido;
	private TabelaPrecoCabBase tabelaPrecoCab;
	private String codFilial;
	
	/**
	 * Recupera o campo 'POLITICA_COMERCIAL' do Cursor cItensPedido
	 */
	private int idxPoliticaComercial;

	/**
	 * Recupera o campo 'QUANTIDADE_PEDIDO' do Cursor cItensPedido
	 */
	private int idxQtd;

	/**
	 * Recupera o campo 'PRECO_VENDA' do Cursor cItensPedido
	 */
	private int idxPreco;

	/**
	 * Recupera o campo 'QTD_VOLUME' do Cursor cItensPedido
	 */
	private int idxQtdVolume;
	/**
	 * The idx fields hold column positions taken from getColumnIndex in carregarCursor. getView
	 * reuses them on every later cursor, so each reload must return columns in the same order.
	 */
	private int idxPrecoTabela;
	private int idxPrecoCusto;

	/**
	 * Recupera o campo 'QUANTIDADE_TROCA' do Cursor cItensPedido
	 */
	private int idxQtdTroca;

	/**
	 * Recupera o campo 'QUANTIDADE_BONIFICACAO' do Cursor cItensPedido
	 */
	private int idxQtdBonif;
	private int idxPrecoTroca;
	private int idxQtdDisponivel;
	private int idxDescPcom;
	private int idxIcmsst;
	private int idxPercIpi;

	/**
	 * Recupera o campo 'ICMS_ST' do Cursor cItensPedido
	 */
	private int idxValorSt;
	private int idxCalcularCMV;
	private int idxPercCmvMedioMin;
	private int idxPercCmvMedioMax;
	private int idxCodProduto;
	private int idxDescricao;
	private int idxSubDescricao;
	private int idxTags;
	private int idxTemDesenho;
	private int idxDesenhoTecnico;
	private int idxCodClassificacao;
	private int idxTipoTributacao;

	/**
	 * Recupera o campo 'ITEM_DIVERGENTE' do Cursor cItensPedido
	 */
	private int idxItemDivergente;
	private int idxCodProdutoBonificado;
	/**
	 * Only assigned when per-item price tables are allowed; getView reads it under the same
	 * parameter check, so the two conditions must stay in step.
	 */
	private int idxDescricaoTabPreco;
	/**
	 * Only assigned when product photos are shown in the list; getView reads it only under that
	 * same flag.
	 */
	private int idxNomeArquivoFoto;
	
	/**
	 * Taken once from ParametrosComSuporteTesteUnitarios.getDefault() and passed to the ST/IPI
	 * legend builder for every row.
	 */
	private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios;

	private boolean calcularSt;
	private boolean controlaEstoqueProdutos;
	/**
	 * Read once in the constructor, so a later change to the photo parameter has no effect on an
	 * existing adapter.
	 */
	private boolean isExibeFotoListaProdutos;

	/**
	 * Stores the order context, reads the photo flag and loads the cursor. The photo flag must be
	 * set before carregarCursor, because it decides whether the photo column index is looked up.
	 */
	public PedidosItensAdapter(PedidosItens pItens, Context context, boolean usaMarkup, BancoDeDados banco, 
			String codTabelaPreco, String numeroPedido, String codFilial, boolean calcularSt, 
			boolean controlaEstoqueProdutos, TabelaPrecoCabBase tabelaPrecoCab) {

		
		this.pItens = pItens;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.usaMarkup = usaMarkup;
		this.banco = banco;
		this.codTabelaPreco = codTabelaPreco;
		this.numeroPedido = numeroPedido;
		this.codFilial = codFilial;
		this.calcularSt = calcularSt;
		this.controlaEstoqueProdutos = controlaEstoqueProdutos;
		this.tabelaPrecoCab = tabelaPrecoCab;
		this.parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios.getDefault();
		this.isExibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();
		
		this.carregarCursor(); 
		// Closes the cursor carregarCursor just opened and queries again, keeping the column
		// positions found on the first query.
		this.notifyDataSetChanged();
	}
	
	/**
	 * Queries the order items for numeroPedido and codFilial and caches each needed column
	 * position. If the query returns null, no index is set and the cursor stays null.
	 */
	private void carregarCursor() {
			this.cItensPedido = this.pItens.getByListaPedido(this.numeroPedido, this.codFilial);

			if (this.cItensPedido != null) {
				this.idxPoliticaComercial = this.cItensPedido.getColumnIndex("POLITICA_COMERCIAL");
				this.idxQtd = this.cItensPedido.getColumnIndex("QUANTIDADE_PEDIDO");
				this.idxPreco = this.cItensPedido.getColumnIndex("PRECO_VENDA");
				this.idxQtdVolume = this.cItensPedido.getColumnIndex("QTD_VOLUME");
				this.idxPrecoTabela = this.cItensPedido.getColumnIndex("PRECO_TABELA");
				this.idxPrecoCusto = this.cItensPedido.getColumnIndex("PRECO_CUSTO");
				this.idxQtdTroca = this.cItensPedido.getColumnIndex("QUANTIDADE_TROCA");
				this.idxQtdBonif = this.cItensPedido.getColumnIndex("QUANTIDADE_BONIFICACAO");
				this.idxPrecoTroca = this.cItensPedido.getColumnIndex("PRECO_TROCA");
				this.idxQtdDisponivel = this.cItensPedido.getColumnIndex("QUANTIDADE_DISPONIVEL");
				this.idxDescPcom = this.cItensPedido.getColumnIndex("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL");
				this.idxIcmsst = this.cItensPedido.getColumnIndex("ICMS_ST");
				this.idxPercIpi = this.cItensPedido.getColumnIndex("PERCENTUAL_IPI");
				// Reads the same ICMS_ST column as idxIcmsst, so the CMV calculation and the
				// ST/IPI legend receive the same value.
				this.idxValorSt = this.cItensPedido.getColumnIndex("ICMS_ST");
				this.idxCalcularCMV = this.cItensPedido.getColumnIndex("CALCULAR_CMV");
				this.idxPercCmvMedioMin = this.cItensPedido.getColumnIndex("PERCENTUAL_CMV_MEDIO_MINIMO");
				this.idxPercCmvMedioMax = this.cItensPedido.getColumnIndex("PERCENTUAL_CMV_MEDIO_MAXIMO");
				this.idxCodProduto = this.cItensPedido.getColumnIndex("CODPRODUTO");
				this.idxDescricao = this.cItensPedido.getColumnIndex("DESCRICAO_PRODUTO");
				this.idxSubDescricao = this.cItensPedido.getColumnIndex("SUBDESCRICAO_PRODUTO");
				this.idxTags = this.cItensPedido.getColumnIndex("TAGS");
				this.idxTemDesenho = this.cItensPedido.getColumnIndex("TEM_DESENHO_TECNICO");
				this.idxDesenhoTecnico = this.cItensPedido.getColumnIndex("DESENHO_TECNICO_PRODUTO");
				this.idxCodClassificacao = this.cItensPedido.getColumnIndex("CODCLASSIFICACAOPROD");
				this.idxTipoTributacao = this.cItensPedido.getColumnIndex("TIPO_TRIBUTACAO");
				this.idxItemDivergente = this.cItensPedido.getColumnIndex("ITEM_DIVERGENTE");
				this.idxCodProdutoBonificado = this.cItensPedido.getColumnIndex("CODPRODUTO_BONIFICACAO");
				
				// The table-description column is looked up only when prices may change per item,
				// matching the label shown in getView.
				if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem())
					this.idxDescricaoTabPreco = this.cItensPedido.getColumnIndex("DESCRICAO_TABPRECO");
				
				if (isExibeFotoListaProdutos)
					this.idxNomeArquivoFoto = this.cItensPedido.getColumnIndex("NOME_ARQUIVO_FOTO");
			}
	}
	
	/**
	 * Switches the list to another branch and price table. The fields are updated before the query
	 * so that getByListaPedido uses the new codFilial. tabelaPrecoCab and codTabelaPreco are read
	 * again on each later getView.
	 */
	public void notifyDataSetChanged(String codFilial, String codTabelaPreco, TabelaPrecoCabBase tabelaPrecoCab) {
		this.codFilial = codFilial;
		this.codTabelaPreco = codTabelaPreco;
		this.tabelaPrecoCab = tabelaPrecoCab;
		
		// Closes the old cursor before replacing it, so only one cursor stays open per adapter.
		if (this.cItensPedido != null)
			this.cItensPedido.close();
		this.cItensPedido = this.pItens.getByListaPedido(this.numeroPedido, this.codFilial);
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		if (this.cItensPedido != null)
			this.cItensPedido.close();
		this.cItensPedido = this.pItens.getByListaPedido(this.numeroPedido, this.codFilial);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.cItensPedido.getCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		// Inflates and caches the child views only for new rows. Layout choices made here (table
		// tag visibility, photo size) depend on parameters and screen size, not on the row.
		if (v == null) {
			v = this.inflater.inflate(R.layout.frm_pedido_list_itens_item, parent, false);

			holder = new ViewHolder();
			holder.llytCorFundo = v.findViewById(R.id.FrmPedido_listItensPedido_Item_corFundo);
			holder.llytContainer = v.findViewById(R.id.FrmPedido_listItensPedido_Item_llytContainer);
			holder.llytDescricao = v.findViewById(R.id.FrmPedido_listItensPedido_Item_llytDescricao);
			holder.imgPoliticaComercial = v.findViewById(R.id.FrmPedido_listItensPedido_Item_imgPoliticaComercial);
			holder.imgQtdDisponiveDivergente = v.findViewById(R.id.FrmPedido_listItensPedido_Item_imgDivergenciaQtdAtendida);
			holder.imgTemDesenhoTecnico = v.findViewById(R.id.FrmPedido_listItensPedido_Item_imgTemDesenhoTecnico);
			holder.imgProdutoClassificao = v.findViewById(R.id.FrmPedido_listItensPedido_Item_imgProdutoClassificado);
			holder.llytCmvAlto = v.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoAlto);
			holder.llytCmvBaixo = v.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoBaixo);
			holder.llytCmvMedio = v.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoMedio);

			holder.textDescricao = v.findViewById(R.id.FrmPedido_listItensPedido_Item_textDescricao);
			holder.textSubDescricao = v.findViewById(R.id.FrmPedido_listItensPedido_Item_textSubDescricao);
			holder.textTags[0] = v.findViewById(R.id.FrmPedido_listItensPedido_Item_tag1);
			holder.textTags[1] = v.findViewById(R.id.FrmPedido_listItensPedido_Item_tag2);
			holder.textTags[2] = v.findViewById(R.id.FrmPedido_listItensPedido_Item_tag3);
			holder.textTags[3] = v.findViewById(R.id.FrmPedido_listItensPedido_Item_tag4);
			holder.textTags[4] = v.findViewById(R.id.FrmPedido_listItensPedido_Item_tag5);
			holder.textTagTabelaPreco = v.findViewById(R.id.FrmPedido_listItensPedido_Item_tagTabelaPreco);

			if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem())
				holder.textTagTabelaPreco.setVisibility(View.VISIBLE);
			else
				holder.textTagTabelaPreco.setVisibility(View.GONE);

			holder.textQuantidade = v.findViewById(R.id.FrmPedido_listItensPedido_Item_textQuantidade);
			holder.textMarkup = v.findViewById(R.id.FrmPedido_ListItensPedido_Item_Markup);
			holder.textQuantidadeBonificada = v.findViewById(R.id.FrmPedido_listItensPedido_Item_Item_textQtdBonificada);

			if (isExibeFotoListaProdutos) {
				holder.miniatura = v.findViewById(R.id.FrmPedido_listItensPedido_Item_miniatura);
				holder.miniaturaContainer = v.findViewById(R.id.FrmPedido_listItensPedido_Item_llytMiniatura);

				holder.miniatura.setVisibility(View.VISIBLE);

				// Masks the screen-size bits of the configuration. Large or extra-large screens
				// allow 2 description lines next to the photo and smaller ones allow 3. Both cases
				// let the description block take the remaining width with weight 1.
				if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
					holder.textDescricao.setMaxLines(2);
					holder.textDescricao.setMinLines(1);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					lp.weight = 1.0f;

					holder.llytDescricao.setLayoutParams(lp);
				} else {
					holder.textDescricao.setMaxLines(3);
					holder.textDescricao.setMinLines(1);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					lp.weight = 1.0f;

					holder.llytDescricao.setLayoutParams(lp);
				}

				// Paints the photo frame with the default list background color through a
				// selector.
				LayoutUtils.setColorSelector(context, holder.miniaturaContainer, LayoutCalculos.getInstance().getDefaultCorFundoFotoListaProdutos());
			}

			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Every following getX call reads this row, so the cursor position must be set before any
		// field is read.
		this.cItensPedido.moveToPosition(position);

		int politicaComercial = this.cItensPedido.getInt(this.idxPoliticaComercial);
		double knDouQuantidade = this.cItensPedido.getDouble(this.idxQtd);
		double knDouPreco = this.cItensPedido.getDouble(this.idxPreco);
		double knDouQuantidadeVolume = this.cItensPedido.getDouble(this.idxQtdVolume);
		double knDouPrecoTabela = this.cItensPedido.getDouble(this.idxPrecoTabela);
		double knDouPrecoCusto = this.cItensPedido.getDouble(this.idxPrecoCusto);
		double knDouQuantidadeTroca = this.cItensPedido.getDouble(this.idxQtdTroca);
		double knDouQuantidadeBonificada = this.cItensPedido.getDouble(this.idxQtdBonif);
		double knDouPrecoTroca = this.cItensPedido.getDouble(this.idxPrecoTroca);
		double knDouQuantidadeDisponivel = this.cItensPedido.getDouble(this.idxQtdDisponivel);
		double knDouDescPCom = this.cItensPedido.getDouble(this.idxDescPcom);
		double knDouIcmsst = this.cItensPedido.getDouble(this.idxIcmsst);
		double knDouPercIpi = this.cItensPedido.getDouble(this.idxPercIpi);
		double knDouValorSt = this.cItensPedido.getDouble(this.idxValorSt);
		// CALCULAR_CMV is text; only the exact value "1" turns on CMV for the item.
		boolean calcularCMV = this.cItensPedido.getString(this.idxCalcularCMV).equals("1");
		double knDouCmvMedioMinimo = this.cItensPedido.getDouble(this.idxPercCmvMedioMin);
		double knDouCmvMedioMaximo = this.cItensPedido.getDouble(this.idxPercCmvMedioMax);
		String knStrCodProduto = this.cItensPedido.getString(this.idxCodProduto);
		String knStrDescricao = this.cItensPedido.getString(this.idxDescricao);
		String knStrSubDescricao = this.cItensPedido.getString(this.idxSubDescricao);
		String knStrTags = this.cItensPedido.getString(this.idxTags);
		String knTemDesenhoTecnicoProduto = this.cItensPedido.getString(this.idxTemDesenho);
		String knDesenhoTecnicoProduto = this.cItensPedido.getString(this.idxDesenhoTecnico);
		String knStrCodClassificacaoProd = this.cItensPedido.getString(this.idxCodClassificacao);
		String knStrTipoTributacao = this.cItensPedido.getString(this.idxTipoTributacao);
		String knStrItemDivergente = this.cItensPedido.getString(this.idxItemDivergente);
		String knCodProdutoBonificado = this.cItensPedido.getString(this.idxCodProdutoBonificado);
				
		// Sets the per-item price table label each time, since recycled rows keep the text of the
		// previous item.
		if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
			holder.textTagTabelaPreco.setVisibility(View.VISIBLE);
			String textoTagTabelaPreco = this.cItensPedido.getString(this.idxDescricaoTabPreco);
	    	holder.textTagTabelaPreco.setText(textoTagTabelaPreco);
		}
		
		holder.textDescricao.setText(knStrDescricao);

		// An empty sub-description hides its TextView. The value must not be null, since isEmpty
		// is called on it directly.
		if (knStrSubDescricao.isEmpty()) {
			holder.textSubDescricao.setVisibility(View.GONE);
		} else {
			holder.textSubDescricao.setText(knStrSubDescricao);
			holder.textSubDescricao.setVisibility(View.VISIBLE);
		}

		// The technical-drawing icon appears when either flag column equals "1". A null in either
		// column hides it.
		if (knTemDesenhoTecnicoProduto == null || knDesenhoTecnicoProduto == null) {
			holder.imgTemDesenhoTecnico.setVisibility(View.GONE);
		} else if (knTemDesenhoTecnicoProduto.equals("1") || knDesenhoTecnicoProduto.equals("1")) {
			holder.imgTemDesenhoTecnico.setVisibility(View.VISIBLE);
		} else {
			holder.imgTemDesenhoTecnico.setVisibility(View.GONE);
		}

		// Queries the database for each row to find whether the classification code has a
		// classification. A null code hides the icon without a query.
		if (knStrCodClassificacaoProd != null) {
			if (ClassificacaoProd.haClassificacaoProd(this.banco, knStrCodClassificacaoProd))
				holder.imgProdutoClassificao.setVisibility(View.VISIBLE);
			else
				holder.imgProdutoClassificao.setVisibility(View.GONE);
		} else {
			holder.imgProdutoClassificao.setVisibility(View.GONE);
		}

		// Markup mode needs markup enabled, percent display on, CMV off in the table header, and
		// policy 0, or policy 2 or 3 when the matching markup parameter is set. Otherwise the CMV
		// branch or the hide-all branch runs.
		if (this.usaMarkup == true && Utilitarios.getParametros().isExibePercentualMarkup() == true 
				&& this.tabelaPrecoCab.isHabilitaCmv() == false
				&& (politicaComercial == 0 || (politicaComercial == 2 && Utilitarios.getParametros().isCalcularMarkupPCOM2())
						|| (politicaComercial == 3 && Utilitarios.getParametros().isCalcularMarkupPCOM3()))) { // Pcom 0, 2, 3
			holder.llytCmvAlto.setVisibility(View.GONE);
			holder.llytCmvMedio.setVisibility(View.GONE);
			holder.llytCmvBaixo.setVisibility(View.GONE);

			// A zero cost is replaced by the sale price, so markup is computed against the price
			// itself rather than against zero cost.
			if (knDouPrecoCusto == 0) {
				knDouPrecoCusto = knDouPreco;
			}
			holder.textMarkup.setVisibility(View.VISIBLE);

			// The price table is looked up per row to get the internal ICMS rate and the minimum
			// markup for this product.
			TabelasPrecos tp = new TabelasPrecos(this.banco);
			TabelaPrecoBase tabelaPreco = tp.getByTabelaProduto(this.codTabelaPreco, knStrCodProduto, this.calcularSt);

			double markup = PedidosItens.getPercentualMarkup(knDouPreco, knDouPrecoCusto, tabelaPreco.getPercentualIcmsInterno());
			// Shows whole numbers without decimals: 12.0 becomes "12", while 12.5 keeps its
			// fraction and shows "12.5", followed by the configured markup character.
			String valorMarkup = "" + (int) markup;
			if (markup - ((int) markup) != 0) {
				valorMarkup = "" + markup;
			}

			holder.textMarkup.setText(String.format("%s%s", valorMarkup, Utilitarios.getParametros().getCaracterMarkup()));

			// Green (monetario_positivo) when the markup passes the table minimum for this price
			// and cost, red otherwise.
			if (PedidosItens.validarPercentualMarkup(knDouPreco, knDouPrecoCusto, tabelaPreco.getPercentualMarkupMinimo(),
					tabelaPreco.getPercentualIcmsInterno())) {
				holder.textMarkup.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
			} else {
				holder.textMarkup.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
			}

		} else if (this.tabelaPrecoCab.isHabilitaCmv() && calcularCMV && politicaComercial == 0) {
			double percentualCmv	= 0;

			// Tax types "3" and "5" pass zero ST into the CMV calculation, and all other types
			// pass the row's ICMS_ST value.
			if (knStrTipoTributacao.equals("3") || knStrTipoTributacao.equals("5")) {
				percentualCmv = Calculos.CalcularCMVByValue(knDouPreco, knDouPrecoCusto, 0);
			} else {
				percentualCmv = Calculos.CalcularCMVByValue(knDouPreco, knDouPrecoCusto, knDouValorSt);
			}

			// CMV sobre o Percentual
			if (this.tabelaPrecoCab.isPermiteVisualizarPercentualCmv()) {
				holder.textMarkup.setVisibility(View.VISIBLE);

				holder.llytCmvAlto.setVisibility(View.GONE);
				holder.llytCmvBaixo.setVisibility(View.GONE);
				holder.llytCmvMedio.setVisibility(View.GONE);

				int textColor = context.getResources().getColor(R.color.branco);

				// With minimum 30 and maximum 40, a CMV of 35 takes the within-range color, 25 the
				// below-minimum color and 45 the above-maximum color. The bounds are inclusive,
				// and branco is kept only if none of the comparisons hold.
				if (percentualCmv >= knDouCmvMedioMinimo && percentualCmv <= knDouCmvMedioMaximo) {
					textColor = context.getResources().getColor(R.color.corMarkupAbaixoMedio);
				} else if (percentualCmv < knDouCmvMedioMinimo) {
					textColor = context.getResources().getColor(R.color.corMarkupAcimaMedio);
				} else if (percentualCmv > knDouCmvMedioMaximo) {
					textColor = context.getResources().getColor(R.color.corMarkupAbaixoMinimo);
				}

				holder.textMarkup.setText(String.format("%s%%", Formatter.nfPercCMV.format(percentualCmv)));
				holder.textMarkup.setTextColor(textColor);
			}
			// Faixa do CMV por indicador
			else {
				holder.textMarkup.setVisibility(View.GONE);

				// Indicator mode shows exactly one of the three bands: medium inside the inclusive
				// range, llytCmvAlto below the minimum and llytCmvBaixo above the maximum.
				if (percentualCmv >= knDouCmvMedioMinimo && percentualCmv <= knDouCmvMedioMaximo) {
					holder.llytCmvMedio.setVisibility(View.VISIBLE);

					holder.llytCmvAlto.setVisibility(View.GONE);
					holder.llytCmvBaixo.setVisibility(View.GONE);

				} else if (percentualCmv < knDouCmvMedioMinimo) {
					holder.llytCmvMedio.setVisibility(View.GONE);

					holder.llytCmvAlto.setVisibility(View.VISIBLE);
					holder.llytCmvBaixo.setVisibility(View.GONE);

				} else if (percentualCmv > knDouCmvMedioMaximo) {
					holder.llytCmvMedio.setVisibility(View.GONE);

					holder.llytCmvAlto.setVisibility(View.GONE);
					holder.llytCmvBaixo.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Hides all markup and CMV views so a recycled row does not keep a previous item's
			// indicator.
			holder.llytCmvMedio.setVisibility(View.GONE);
			holder.llytCmvAlto.setVisibility(View.GONE);
			holder.llytCmvBaixo.setVisibility(View.GONE);

			holder.textMarkup.setVisibility(View.GONE);
		}
		
		String textoQuantidade = "";
		// Valor total do item repassado para a legenda de ST/IPI
		double valorTotalItem = 0.0;
		// Shows quantity × table price plus the signed percent difference, and leaves
		// valorTotalItem at 0. For example, with price 9, table price 10 and policy 0, the
		// difference is -1 and the percent is ((9/10)-1)*100 = -10, so the text ends in "(-10%)".
		// Policies 2 and 3 show their commercial-policy discount instead.
		if (Utilitarios.getParametros().isTotalizaPedidoSemArrendondamentoNoItem()) {			
			double knDouDescontoQtdVolume = (knDouPreco - knDouPrecoTabela);
			
			if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
				knDouDescontoQtdVolume = (knDouDescontoQtdVolume * knDouQuantidadeVolume);
			
			String percDescontoItem = "";		
					
			if (knDouDescontoQtdVolume != 0) {				
				String sinalPorcentagemItem = "";				
				// Only non-negative differences get an explicit "+", since the formatter already
				// prints the minus sign for negatives.
				if (knDouDescontoQtdVolume >= 0)
					sinalPorcentagemItem = "+";
						
				double valorPercentualItem = 0;
				
				if (politicaComercial == 2 || politicaComercial == 3)
					valorPercentualItem = knDouDescPCom;
				else
					valorPercentualItem = (((knDouPreco / knDouPrecoTabela) - 1) * 100);				
				
				percDescontoItem = " (" + sinalPorcentagemItem + Formatter.nfPercDesconto.format(valorPercentualItem) + "%)";
			}
			
			// With totals by volume, the table price shown is multiplied by the item's volume
			// quantity, and the difference above was scaled the same way.
			double qtdTotalizar = 1.0;
			
			if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
				qtdTotalizar = knDouQuantidadeVolume;
			
			textoQuantidade = Formatter.nfQuantidade.format(knDouQuantidade) + " x " + Formatter.nfPreco.format((knDouPrecoTabela * qtdTotalizar)) + percDescontoItem;				
		}
		else if (Utilitarios.getParametros().isExibirPrecoTabela()) {
			String desconto = "";
				
			String precoItem = "";
			double valorUnitarioItem = knDouPrecoTabela;
			
			double totalDescontoItem = (knDouPreco - knDouPrecoTabela);
						
			if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
				totalDescontoItem = (totalDescontoItem * knDouQuantidadeVolume);
			
			if (totalDescontoItem != 0) {
				String sinalPorcentagemItem = (totalDescontoItem >= 0) ? " (+" : " (";
				
				desconto = sinalPorcentagemItem + Formatter.nfPreco.format(totalDescontoItem) + ")";
																	
				if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
					precoItem = desconto + " " + Formatter.nfPreco.format(knDouPreco * knDouQuantidadeVolume);
				else
					precoItem = desconto + " " + Formatter.nfPreco.format(knDouPreco);
			}
			
			double quantTotalizar = 1.0;
			
			if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
				quantTotalizar = knDouQuantidadeVolume;
			
			// With totals by volume and exchange units present, the line ends with a line
			// separator so the exchange part appended below starts on a new line, and
			// valorTotalItem stays 0.
			if (Utilitarios.getParametros().isTotalizaPelaQtdVolume() && knDouQuantidadeTroca > 0) {
				textoQuantidade = Formatter.nfQuantidade.format(knDouQuantidade) + " x " + Formatter.nfPreco.format((valorUnitarioItem * quantTotalizar)) + precoItem + " = " + 
						Formatter.nfPreco.format((knDouPreco * knDouQuantidade * quantTotalizar)) + " (" + Formatter.nfPreco.format(knDouPreco) + ") " + System.getProperty("line.separator");
			} else {
				if (!Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
					textoQuantidade = Formatter.nfQuantidade.format(knDouQuantidade) + " x " + Formatter.nfPreco.format((valorUnitarioItem * quantTotalizar)) + precoItem + " = " + 
							Formatter.nfPreco.format((knDouPreco * knDouQuantidade)) + " ";
					valorTotalItem = knDouPreco * knDouQuantidade;
				} else {
					if (Utilitarios.getParametros().isExibirPrecoTabela()) {
						// When table price and sale price are equal, a single price is shown in
						// parentheses; otherwise both are shown as "table/sale".
						if (knDouPrecoTabela == knDouPreco)
							desconto = " (" + Formatter.nfPreco.format(knDouPreco) + ")";
						else
							desconto = " (" + Formatter.nfPreco.format(knDouPrecoTabela) + "/" + Formatter.nfPreco.format(knDouPreco) + ") ";
						
						textoQuantidade = Formatter.nfQuantidade.format(knDouQuantidade) + " x " + Formatter.nfPreco.format((valorUnitarioItem * quantTotalizar)) + precoItem + " = " + 
								Formatter.nfPreco.format((knDouPreco * knDouQuantidade * quantTotalizar)) + desconto;
					} else {
						textoQuantidade = Formatter.nfQuantidade.format(knDouQuantidade) + " x " + Formatter.nfPreco.format((valorUnitarioItem * quantTotalizar)) + precoItem + " = " + 
								Formatter.nfPreco.format((knDouPreco * knDouQuantidade * quantTotalizar)) + " (" + Formatter.nfPreco.format(knDouPreco) + ") ";
					}
					valorTotalItem = knDouPreco * knDouQuantidade * quantTotalizar;
				}
			}
		} else {
			// Plain mode shows the sale price only. With totals by volume the unit shown is price
			// × volume, and the total is price × quantity × volume.
			if (!Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
				textoQuantidade = Formatter.nfQuantidade.format(knDouQuantidade) + " x " + Formatter.nfPreco.format((knDouPreco)) + " = " + 
					Formatter.nfPreco.format((knDouPreco * knDouQuantidade)) + " ";
				valorTotalItem = knDouPreco * knDouQuantidade;
			} else {
				// An item with exchange units gets a line break before the exchange part and keeps
				// valorTotalItem at 0.
				if (knDouQuantidadeTroca > 0) {
					textoQuantidade = Formatter.nfQuantidade.format(knDouQuantidade) + " x " + Formatter.nfPreco.format((knDouPreco * knDouQuantidadeVolume)) + " = " + 
						Formatter.nfPreco.format((knDouPreco * knDouQuantidade * knDouQuantidadeVolume)) + " (" + Formatter.nfPreco.format(knDouPreco) + ") " + System.getProperty("line.separator");
				} else {
					textoQuantidade = Formatter.nfQuantidade.format(knDouQuantidade) + " x " + Formatter.nfPreco.format((knDouPreco * knDouQuantidadeVolume)) + " = " + 
						Formatter.nfPreco.format((knDouPreco * knDouQuantidade * knDouQuantidadeVolume)) + " (" + Formatter.nfPreco.format(knDouPreco) + ") ";					
					valorTotalItem = knDouPreco * knDouQuantidade * knDouQuantidadeVolume;
				}
			}
		}

		// Adds the exchange part as "(exchange qty x exchange price = total)" after whichever text
		// the branches above built.
		if (knDouQuantidadeTroca > 0)
			textoQuantidade += "(" + Formatter.nfQuantidade.format(knDouQuantidadeTroca) + " x " + Formatter.nfPreco.format(knDouPrecoTroca) + " = "
					+ Formatter.nfPreco.format((knDouPrecoTroca * knDouQuantidadeTroca)) + ") ";

		// Shows the bonus quantity when it is positive and either the policy is not 6 or, under
		// policy 6, the bonus product code equals this product's code.
		if (knDouQuantidadeBonificada > 0 && (knCodProdutoBonificado.equals(knStrCodProduto) && politicaComercial == 6 ||
				politicaComercial != 6)) {
			holder.textQuantidadeBonificada.setVisibility(View.VISIBLE);
			holder.textQuantidadeBonificada.setText(Formatter.nfQuantidade.format(knDouQuantidadeBonificada));
		} else {
			holder.textQuantidadeBonificada.setVisibility(View.GONE);
		}

		String finalString = "";
		// Builds the ST/IPI legend from the row values and the valorTotalItem chosen above, which
		// is 0 in the branches that do not set it. The legend is trimmed before being appended.
		String quantidadeStr = FrmPedidoInserirProdutosPcom.legendaSTIPI(knDouQuantidade, knDouPreco, knDouQuantidadeVolume,
				knDouIcmsst, knDouPercIpi, knStrTipoTributacao, valorTotalItem, Utilitarios.getParametros().isCalcularIpi(), this.parametrosComSuporteTesteUnitarios);

		textoQuantidade += quantidadeStr.trim();

		boolean emiteAlerta = false;
		
		// With stock control on, exchange and bonus units count against available stock. The
		// summed quantity is also what the bonus-only text below displays.
		if (this.controlaEstoqueProdutos)
			knDouQuantidade += knDouQuantidadeTroca + knDouQuantidadeBonificada;
		
		// When out-of-range prices are accepted, divergence codes "1" and "2" are treated as "0"
		// before the alert check.
		if (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() > 0 
				&& (knStrItemDivergente.equals("1") || knStrItemDivergente.equals("2")))
			knStrItemDivergente = "0";
			
		// A quantity above the available stock raises the alert and appends the available amount
		// in braces. An available value of -1 is shown as {0}.
		if (knDouQuantidade > knDouQuantidadeDisponivel) {
			emiteAlerta = true;
			
			if (knDouQuantidadeDisponivel != -1) {
				textoQuantidade += " {" + Formatter.nfQuantidade.format(knDouQuantidadeDisponivel) + "}";
			} else {
				textoQuantidade += " {0}";
			}
		} else if (knStrItemDivergente.equals("0")) {
			// With per-branch products, a non-divergent item still raises the alert unless its
			// DISPONIVEL_FILIAL column equals 1. That column is looked up by name for each row.
			if (Utilitarios.getParametros().isUsaFilialProduto()) {
				if (this.cItensPedido.getInt(this.cItensPedido.getColumnIndexOrThrow("DISPONIVEL_FILIAL")) == 1)
					emiteAlerta = false;
				else
					emiteAlerta = true;				
			} else {
				emiteAlerta = false;
			}
		} else {
			emiteAlerta = true;
		}
		
		if (emiteAlerta)
			holder.imgQtdDisponiveDivergente.setVisibility(View.VISIBLE);
		else
			holder.imgQtdDisponiveDivergente.setVisibility(View.GONE);

		// Bonus policies 5 and 6 with a zero price replace the composed price text with "quantity
		// x" and the bonus label.
		if ((politicaComercial == 5 || politicaComercial == 6) && knDouPreco == 0) {
			finalString = Formatter.nfQuantidade.format(knDouQuantidade) + " x " + context.getResources().getString(R.string.textPedidoItemBonificado);
		} else {
			finalString = textoQuantidade;
		}

		holder.textQuantidade.setText(String.format("%s ", finalString.trim()));

		// Exchange units take priority over the policy icon. Policies 0 to 6 each map to one icon,
		// and any other value leaves the image already on the recycled view.
		if (knDouQuantidadeTroca > 0) {
			holder.imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom0_troca);
		} else if (politicaComercial == 0) {
			holder.imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom0);
		} else if (politicaComercial == 1) {
			holder.imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom1);
		} else if (politicaComercial == 2) {
			holder.imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom2);
		} else if (politicaComercial == 3) {
			holder.imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom3);
		} else if (politicaComercial == 4) {
			holder.imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom4);
		} else if (politicaComercial == 5) {
			holder.imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom5);
		} else if (politicaComercial == 6) {
			holder.imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom6);
		}

		// The photo column is read only here, under the same flag that caused its index to be
		// looked up.
		if (isExibeFotoListaProdutos) {
			String nomeArquivoFoto = this.cItensPedido.getString(this.idxNomeArquivoFoto);
			ImageTools.setImagemProduto(context, knStrCodProduto, nomeArquivoFoto, holder.miniaturaContainer, holder.miniatura);
		}

		// Receives the cursor still positioned on this row, so the background is chosen from the
		// current item.
		CorFundo.AlterarCorFundo(holder.llytCorFundo, holder.llytContainer, context, this.cItensPedido, true);

		// Splits tags on "/" and fills up to five tag views. For example, "A//B" shows A in the
		// first slot and B in the third, while the empty second segment and the missing fourth and
		// fifth are hidden.
		String tags[] = knStrTags.split("/");

		for (int i = 0; i < holder.textTags.length; i++) {
			if (i < tags.length && !tags[i].isEmpty()) {
				
				LayoutUtils.aplicarTagNaTextView(holder.textTags[i], tags[i], context, "");

			} else {
				holder.textTags[i].setVisibility(View.GONE);
			}
		}
		
		return v;
	}

	/**
	 * Caches the child views of one inflated row so getView does not call findViewById on reuse.
	 * textTags has five slots to match the five tag views, and the photo fields are set only when
	 * product photos are shown.
	 */
	static class ViewHolder {
		public LinearLayout llytCorFundo;
		public LinearLayout llytContainer;
		public LinearLayout llytDescricao;
		public ImageView imgPoliticaComercial;
		public ImageView imgQtdDisponiveDivergente;
		public ImageView imgTemDesenhoTecnico;
		public ImageView imgProdutoClassificao;
		public LinearLayout llytCmvAlto;
		public LinearLayout llytCmvBaixo;
		public LinearLayout llytCmvMedio;
		public TextView textDescricao;
		public TextView textSubDescricao;
		public TextView[] textTags = new TextView[5];
		public TextView textTagTabelaPreco;
		public TextView textQuantidade;
		public TextView textMarkup;
		public TextView textQuantidadeBonificada;

		public ImageView miniatura;
		public FrameLayout miniaturaContainer;
	}
}
