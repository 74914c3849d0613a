/*
 * Renders each item of one sales order as a list row, reading every value from a cursor that the
 * order-items object returns for the stored order number and branch code. Each
 * notifyDataSetChanged re-queries that cursor before asking the list to redraw, and getCount and
 * getView both read whichever cursor was stored last. getView moves the cursor to the row and
 * reads price, quantity, tax and flag columns. From global parameters and the price-table header
 * it then picks a markup figure, a CMV percentage or a CMV level badge, and builds the
 * quantity-and-price text, stock icon, policy icon, thumbnail and up to five tags.
 */
package br.com.calleria.adapter;

import static br.com.calleria.util.Formatter.nfPercCMV;
import static br.com.calleria.util.Formatter.nfPercDesconto;
import static br.com.calleria.util.Formatter.nfPreco;
import static br.com.calleria.util.Formatter.nfQuantidade;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.ClassificacaoProd;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.LayoutCalculos;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;

import java.io.File;

public class PedidosItensAdapter_old extends BaseAdapter
{
	/**
	 * Fetched once in the constructor and handed to the ST/IPI legend builder on every row bind.
	 */
	private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios;

	private Context context;
	/**
	 * Assigned only by the two notifyDataSetChanged methods; the constructor calls one of them so
	 * the cursor exists before the list asks for a count.
	 */
	private Cursor cItensPedido;
	private PedidosItens pItens;
	private LayoutInflater inflater;
	private boolean usaMarkup;
	private BancoDeDados banco;
	private String codTabelaPreco;
	private String numeroPedido;
	private String codFilial;
	private boolean calcularSt;
	private boolean controlaEstoqueProdutos;
	/**
	 * Header of the current price table; getView reads its CMV switches on every bind, so it must
	 * not be null.
	 */
	private TabelaPrecoCabBase tabelaPrecoCab;

    public PedidosItensAdapter_old(PedidosItens pItens, Context context,
										boolean usaMarkup, BancoDeDados banco, String codTabelaPreco,
										String numeroPedido, String codFilial, boolean calcularSt,
										boolean controlaEstoqueProdutos, TabelaPrecoCabBase tabelaPrecoCab)
	{
    	this.pItens = pItens;
    	this.context = context;
        this.inflater = (LayoutInflater)((Context)context).getSystemService(((Context)context).LAYOUT_INFLATER_SERVICE);
        this.usaMarkup = usaMarkup;
        this.banco = banco;
        this.codTabelaPreco = codTabelaPreco;
        this.numeroPedido = numeroPedido;
        this.codFilial	= codFilial;
		this.calcularSt	= calcularSt;
		this.controlaEstoqueProdutos = controlaEstoqueProdutos;
		this.tabelaPrecoCab = tabelaPrecoCab;
        parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios.getDefault();
        // Must run after all fields are set, because the query uses numeroPedido and codFilial and
        // getCount needs the cursor it stores.
        notifyDataSetChanged();
    }

	/**
	 * Used when the order's branch or price table changes: the three fields are replaced before
	 * the requery, so later binds compute markup with the new table code and CMV rules with the
	 * new header, while the order number stays fixed.
	 */
	public void notifyDataSetChanged(String codFilial, String codTabelaPreco, TabelaPrecoCabBase tabelaPrecoCab)
	{
		this.codFilial = codFilial;
		this.codTabelaPreco = codTabelaPreco;
		this.tabelaPrecoCab = tabelaPrecoCab;

        cItensPedido = pItens.getByListaPedido(this.numeroPedido, codFilial);
        super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged()
	{
        // Re-reads the rows with the stored order number and branch, so edits saved to the
        // database show up on the next redraw.
        cItensPedido = pItens.getByListaPedido(this.numeroPedido, codFilial);
		super.notifyDataSetChanged();
	}

    public int getCount()
    {
        // Row count of the current cursor; each list position maps to the cursor row with the same
        // index.
        return cItensPedido.getCount();
    }

    public Object getItem(int position)
    {
        // Returns null for every position, so row data is reachable only through the cursor inside
        // getView.
        return null;
    }

    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Reuses convertView when the list passes one, so every optional view below gets its
     * visibility set explicitly on each path; otherwise a recycled row would keep the previous
     * item's icons and labels.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemLista = null;
        if (convertView == null)
        {
            itemLista = this.inflater.inflate(R.layout.frm_pedido_list_itens_item, null);
        }
        else
        {
            itemLista = convertView;
        }

        LinearLayout		barraCorFundo 			= (LinearLayout)	itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_corFundo);
        LinearLayout		llytItemContainer 		= (LinearLayout)	itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_llytContainer);
        LinearLayout		llytDn	 				= (LinearLayout)	itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_llytDescricao);
        ImageView 			imgItem 				= (ImageView) 		itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_imgPoliticaComercial);
        ImageView 			imgDivergenciaQtd 		= (ImageView) 		itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_imgDivergenciaQtdAtendida);
        ImageView 			imgDesenhoTecnico 		= (ImageView) 		itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_imgTemDesenhoTecnico);
        ImageView 			imgProdutoClassificado 	= (ImageView) 		itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_imgProdutoClassificado);
        LinearLayout		imgCmvAlta 				= (LinearLayout) 	itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoAlto);
        LinearLayout		imgCmvBaixa 			= (LinearLayout) 	itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoBaixo);
		LinearLayout		imgCmvMedia 			= (LinearLayout) 	itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoMedio);
        TextView 			textDn 					= (TextView) 		itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_textDescricao);
        TextView 			tSubDesc 				= (TextView) 		itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_textSubDescricao);
        TextView 			tag1 	 				= (TextView) 		itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_tag1);
        TextView 			tag2 	 				= (TextView) 		itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_tag2);
        TextView 			tag3 	 				= (TextView) 		itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_tag3);
        TextView 			tag4 	 				= (TextView) 		itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_tag4);
        TextView 			tag5 	 				= (TextView) 		itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_tag5);
        TextView 			tagTabelaPreco 			= (TextView) 		itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_tagTabelaPreco);
        TextView 			textQuantidade 			= (TextView) 		itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_textQuantidade);
        TextView 			markup 					= (TextView)		itemLista.findViewById(R.id.FrmPedido_ListItensPedido_Item_Markup);
        TextView			tQtdBonificada			= (TextView)        itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_Item_textQtdBonificada);
        
        // Positions the cursor on this row before any column is read; getColumnIndexOrThrow throws
        // IllegalArgumentException if the query lacks a named column.
        cItensPedido.moveToPosition(position);
		int    pcom  				 = cItensPedido.getInt(cItensPedido.getColumnIndexOrThrow("POLITICA_COMERCIAL"));
		double qtd 					 = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
        double vunit 				 = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PRECO_VENDA"));
        double qtdVolume 			 = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("QTD_VOLUME"));
        double vuniTab 				 = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PRECO_TABELA"));
        double vuniCusto 			 = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PRECO_CUSTO"));
        double qtdTroca 			 = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
        double qtdBonificacao		 = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"));
        double vuniTroca 			 = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PRECO_TROCA"));
        double qtdDis 				 = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL"));
        double percentualDescPCOM 	 = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL"));
		// The same ICMS_ST column is read twice: this value feeds the ST/IPI legend, the copy two
		// lines down feeds the CMV calculation.
		double tributacaoICMS_ST	 = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("ICMS_ST"));
		double tributacaoIPI	     = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PERCENTUAL_IPI"));
		double tributacaoICMS_ST_CMV = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("ICMS_ST"));
		// True only when the column holds exactly "1".
		boolean calcularCmv 		 = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("CALCULAR_CMV")).equals("1");
		double PercentualCmvMin		 = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MINIMO"));
		double PercentualCmvMax		 = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MAXIMO"));
        String codigo 				 = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("CODPRODUTO"));
        String descricao 			 = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));
        String subDescricao 		 = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("SUBDESCRICAO_PRODUTO"));
        String tags 				 = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("TAGS"));
        String temDesenhoTecnico 	 = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("TEM_DESENHO_TECNICO"));
        String desenhoTecnico 	 	 = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("DESENHO_TECNICO_PRODUTO"));
        String codClassificacaoProd	 = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("CODCLASSIFICACAOPROD"));
		String tipoTributacao		 = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
		String itemDivergente		 = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("ITEM_DIVERGENTE"));
		String codProdutoBonificacao = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO"));

		// The per-item price table label is shown only when the parameter allows a different price
		// table on each item.
		if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem())
		{
			tagTabelaPreco.setVisibility(View.VISIBLE);
			tagTabelaPreco.setText(cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("DESCRICAO_TABPRECO")));
		}
		else
		{
			tagTabelaPreco.setVisibility(View.GONE);
		}

		textDn.setText(descricao);
        // An empty sub-description hides its view, so no blank line is left in the row.
        if(subDescricao.isEmpty())
    	{
    		tSubDesc.setVisibility(View.GONE);
    	}
    	else
    	{
    		tSubDesc.setText(subDescricao);
    		tSubDesc.setVisibility(View.VISIBLE);
    	}

        // The drawing icon appears when either flag equals "1", but a null in either column hides
        // it even if the other is "1".
        if (temDesenhoTecnico != null && desenhoTecnico != null)
        {
        	if (temDesenhoTecnico.equals("1") || desenhoTecnico.equals("1"))
        	{
        		imgDesenhoTecnico.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		imgDesenhoTecnico.setVisibility(View.GONE);
        	}
        }
        else
        {
        	imgDesenhoTecnico.setVisibility(View.GONE);
        }

		if (codClassificacaoProd != null)
        {
        	// Runs a database check on every bind of a row with a classification code.
        	if (ClassificacaoProd.haClassificacaoProd(banco, codClassificacaoProd))
        	{
        		imgProdutoClassificado.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		imgProdutoClassificado.setVisibility(View.GONE);
        	}
        }
        else
        {
        	imgProdutoClassificado.setVisibility(View.GONE);
        }

        // Three-way choice: the markup branch needs markup enabled both in the constructor flag
        // and the parameters and CMV disabled on the table; when the table enables CMV, control
        // falls to the CMV branch, which also needs the item's CMV flag and policy 0; anything
        // else hides the markup text and all three CMV badges.
        if (usaMarkup && Utilitarios.getParametros().isExibePercentualMarkup() && !tabelaPrecoCab.isHabilitaCmv()) //Parametrizações para exibição do Markup.
        {
        	if (pcom == 0 || (pcom == 2 && Utilitarios.getParametros().isCalcularMarkupPCOM2()) ||
				(pcom == 3 && Utilitarios.getParametros().isCalcularMarkupPCOM3())) //Apenas Políticas Comerciais que o parâmetro de cálculo de Markup estiver habilitado.
        	{
				imgCmvAlta.setVisibility(View.GONE);
				imgCmvMedia.setVisibility(View.GONE);
				imgCmvBaixa.setVisibility(View.GONE);

				if(vuniCusto == 0) //Sem preço de custo, o cálculo é feito sobre o valor de venda.
				{
					vuniCusto = vunit;
				}

				markup.setVisibility(View.VISIBLE);
				// The price-table row for this table code, product and ST flag supplies the
				// internal ICMS rate and the minimum markup used below; it is looked up on every
				// bind.
				TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
				TabelaPrecoBase tabelaPreco = tabelasPrecos.getByTabelaProduto(codTabelaPreco, codigo, calcularSt);
				double calculaMarkup = PedidosItens.getPercentualMarkup(vunit, vuniCusto, tabelaPreco.getPercentualIcmsInterno());
				// A whole value drops its decimals, e.g. 25.0 shows as "25" while 25.5 shows as
				// "25.5"; non-whole values use Double's default text, so they may carry many
				// digits.
				int markupInt = (int) calculaMarkup;
				String valorMarkup = ((calculaMarkup - markupInt) == 0) ? markupInt + "" : calculaMarkup + "";
            	markup.setText(String.format("%s%s", valorMarkup, Utilitarios.getParametros().getCaracterMarkup()));
            	
            	// Colour reflects whether the markup reaches the table's minimum, using the same
            	// sale price, cost and ICMS rate as the figure shown.
            	if (PedidosItens.validarPercentualMarkup(vunit, vuniCusto, tabelaPreco.getPercentualMarkupMinimo(), tabelaPreco.getPercentualIcmsInterno()))
            	{
            		markup.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
            	}
            	else
            	{
            		markup.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
            	}
        	}
        	else
        	{
        		imgCmvMedia.setVisibility(View.GONE);
        		imgCmvAlta.setVisibility(View.GONE);
        		imgCmvBaixa.setVisibility(View.GONE);
        		markup.setVisibility(View.GONE);
        	}
        }
        else if (tabelaPrecoCab.isHabilitaCmv() && calcularCmv && pcom == 0) //Regras do Cálculo do CMV.
		{
			double percentualCmvDecimal;
			// Taxation types "3" and "5" pass 0 as the ST value to the CMV formula; every other
			// type passes the item's ICMS_ST.
			if(tipoTributacao.equals("3") || tipoTributacao.equals("5"))
			{
				percentualCmvDecimal = Calculos.CalcularCMVByValue(vunit, vuniCusto, 0.0);
			}
			else
			{
				percentualCmvDecimal = Calculos.CalcularCMVByValue(vunit, vuniCusto, tributacaoICMS_ST_CMV);
			}

			if(tabelaPrecoCab.isPermiteVisualizarPercentualCmv()) //Se permitido a exibição do % do CMV.
			{
				markup.setVisibility(View.VISIBLE);

				imgCmvAlta.setVisibility(View.GONE);
				imgCmvBaixa.setVisibility(View.GONE);
				imgCmvMedia.setVisibility(View.GONE);

				// Colour starts as white and stays so only if no comparison below holds, as with a
				// NaN result.
				int colorPercentual = context.getResources().getColor(R.color.branco);
				// Bounds are inclusive: with min 30 and max 40, a CMV of 35 takes the average
				// colour, 28 the colour for below the minimum and 45 the colour for above the
				// maximum.
				if(percentualCmvDecimal >= PercentualCmvMin && percentualCmvDecimal <= PercentualCmvMax)
				{
					colorPercentual = context.getResources().getColor(R.color.corMarkupAbaixoMedio);
				}
				else if(percentualCmvDecimal < PercentualCmvMin)
				{
					colorPercentual = context.getResources().getColor(R.color.corMarkupAcimaMedio);
				}
				else if(percentualCmvDecimal > PercentualCmvMax)
				{
					colorPercentual = context.getResources().getColor(R.color.corMarkupAbaixoMinimo);
				}

				// The CMV value is formatted by the shared CMV formatter and "%%" writes a literal
				// percent sign.
				markup.setText(String.format("%s%%", nfPercCMV.format(percentualCmvDecimal)));
				markup.setTextColor(colorPercentual);
			}
			else //Não permitido exibir o % do CMV.
			{
				markup.setVisibility(View.GONE);

				// Uses the same thresholds as the colours above: a value under the minimum lights
				// the "alta" badge and one over the maximum the "baixa" badge.
				if(percentualCmvDecimal >= PercentualCmvMin && percentualCmvDecimal <= PercentualCmvMax) //CMV Médio.
				{
					imgCmvMedia.setVisibility(View.VISIBLE);
					imgCmvAlta.setVisibility(View.GONE);
					imgCmvBaixa.setVisibility(View.GONE);
				}
				else if(percentualCmvDecimal < PercentualCmvMin) //CMV Alto.
				{
					imgCmvMedia.setVisibility(View.GONE);
					imgCmvAlta.setVisibility(View.VISIBLE);
					imgCmvBaixa.setVisibility(View.GONE);
				}
				else if(percentualCmvDecimal > PercentualCmvMax) //CMV Baixo.
				{
					imgCmvMedia.setVisibility(View.GONE);
					imgCmvAlta.setVisibility(View.GONE);
					imgCmvBaixa.setVisibility(View.VISIBLE);
				}
			}
		}
        else
        {
        	imgCmvMedia.setVisibility(View.GONE);
        	imgCmvAlta.setVisibility(View.GONE);
        	imgCmvBaixa.setVisibility(View.GONE);
        	markup.setVisibility(View.GONE);
        }

        // qtdFinal5 accumulates the quantity line; totalVendaQuantidade is the item total later
        // passed to the ST/IPI legend and stays 0 on paths that never set it.
        String qtdFinal5 = "";
        double totalVendaQuantidade = 0;
		// This mode shows quantity times table price plus a variation in percent, with no item
		// total, so totalVendaQuantidade remains 0.
		if (Utilitarios
				.getParametros()
				.isTotalizaPedidoSemArrendondamentoNoItem())
		{
			double vlrDiferenca = vunit - vuniTab;
			if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
			{
				// When totals use the volume quantity, the difference is scaled per volume, so the
				// sign test below compares whole-volume prices.
				vlrDiferenca *= qtdVolume;
			}

			String qtdFinal6 = "";
			if (vlrDiferenca != 0.00)
			{
				double percentualVarVenda;
				// Policies 2 and 3 show their stored discount percentage; others derive it, e.g.
				// sale 11 over table 10 gives ((11/10)-1)*100 = 10, shown with a plus sign.
				if (pcom == 2 || pcom == 3)
				{
					percentualVarVenda = percentualDescPCOM;
				}
				else
				{
					percentualVarVenda = ((vunit / vuniTab) - 1) * 100;
				}
				// A plus sign is added only for a non-negative difference; negative percentages
				// carry the formatter's own minus.
				qtdFinal6 = " (" + (vlrDiferenca >= 0 ? "+" : "") + nfPercDesconto.format(percentualVarVenda) + "%)";
			}

			double totalVendaQuantidadeMulti = 1.0;
			if(Utilitarios.getParametros().isTotalizaPelaQtdVolume())
			{
				totalVendaQuantidadeMulti = qtdVolume;
			}

			qtdFinal5 = nfQuantidade.format(qtd) + " x "
					+ nfPreco.format(vuniTab * totalVendaQuantidadeMulti)
					+ qtdFinal6;
		}
		else
		{
			String qtdFinal = "";
			double vuniExibicao = vunit;
			// With the table price shown, the unit price displayed becomes the table price, and
			// any difference is appended with the real sale price, e.g. table 10, sale 9, quantity
			// 2 shows 2 x 10 with -1 and 9, and a total of 18.
			if (Utilitarios.getParametros().isExibirPrecoTabela())
			{
				double vlrDiferenca = vunit - vuniTab;
				double vdM = vlrDiferenca;

				if(Utilitarios.getParametros().isTotalizaPelaQtdVolume())
				{
					vdM *= qtdVolume;
				}

				if (vdM != 0.00)
				{
					qtdFinal = " (" + (vdM >= 0 ? "+" : "")
									+ nfPreco.format(vdM) + ")";

					if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
					{
						qtdFinal += " "
								+ nfPreco.format(vunit * qtdVolume);
					}
					else
					{
						qtdFinal += " " + nfPreco.format(vunit);
					}
				}
				vuniExibicao = vuniTab;
			}

			// Without volume totals the total is price times quantity; with volume totals it is
			// price times quantity times volume, and the exchange case shows that product but
			// leaves totalVendaQuantidade at 0 and ends with a line separator.
			if (!Utilitarios.getParametros().isTotalizaPelaQtdVolume())
			{
				totalVendaQuantidade = vunit * qtd;
				qtdFinal5 = nfQuantidade.format(qtd) + " x "
						+ nfPreco.format(vuniExibicao) + qtdFinal
						+ " = " + nfPreco.format(totalVendaQuantidade) + " ";
			}
			else if (qtdTroca > 0)
			{
				qtdFinal5 = nfQuantidade.format(qtd) + " x " + nfPreco.format(vuniExibicao * qtdVolume) + qtdFinal
										+ " = " + nfPreco.format(vunit * qtd * qtdVolume)
										+ " (" + nfPreco.format(vunit) + ") " + System.getProperty("line.separator");
			}
			else
			{
				String fa1 = " (" + nfPreco.format(vunit) + ") ";
				if (Utilitarios.getParametros().isExibirPrecoTabela())
				{
					// Shows a single price when table and sale prices match, otherwise both as
					// "table/sale".
					fa1 = (vuniTab == vunit) ? " (" 	+ nfPreco.format(vunit) + ")"
											: " (" 	+ nfPreco.format(vuniTab) + "/"
													+ nfPreco.format(vunit) + ") ";
				}
				qtdFinal5 = nfQuantidade.format(qtd) + " x " + nfPreco.format(vuniExibicao * qtdVolume) + qtdFinal
									+ " = " + nfPreco.format(vunit * qtd * qtdVolume) + fa1;

				totalVendaQuantidade = vunit * qtd * qtdVolume;
			}
		}

		String fa2 = "";
		// Exchange quantities append their own product, e.g. 2 x 5 = 10 in parentheses.
		if (qtdTroca > 0)
		{
			fa2 = "(" + nfQuantidade.format(qtdTroca) + " x "
					+ nfPreco.format(vuniTroca) + " = "
					+ nfPreco.format(vuniTroca * qtdTroca) + ") ";
		}

        // Bonus quantity shows when positive and either the policy is not 6 or, under policy 6,
        // the bonus product is this same product.
        if(qtdBonificacao > 0 && ((codProdutoBonificacao.equals(codigo)
									&& pcom == 6)
									|| pcom != 6))
        {
            tQtdBonificada.setVisibility(View.VISIBLE);
            tQtdBonificada.setText(nfQuantidade.format(qtdBonificacao));
        }
        else
            tQtdBonificada.setVisibility(View.GONE);

		// The legend is trimmed and placed after the exchange text, so the order of the row is
		// quantity line, exchange, then taxes.
		String st_legenda = FrmPedidoInserirProdutosPcom.legendaSTIPI(qtd, vunit, qtdVolume,
																	  tributacaoICMS_ST, tributacaoIPI,
																	  tipoTributacao, totalVendaQuantidade,
																	  Utilitarios.getParametros().isCalcularIpi(),
								parametrosComSuporteTesteUnitarios).trim();
		qtdFinal5 = qtdFinal5 + fa2 + st_legenda;

		// With stock control on, the reserve counts bonus and exchange units too, e.g. 10 sold, 2
		// bonus and 1 exchange need 13 available.
		double qtdReserva = qtd;
		if(controlaEstoqueProdutos)
		{
			qtdReserva = qtdBonificacao + qtd + qtdTroca;
		}

		// When selling at prices outside the allowed range is accepted, divergence codes "1" and
		// "2" are reset to "0" so they no longer raise the warning icon; other codes still do.
		if(Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() > 0)
        {
            if(itemDivergente.equals("1") || itemDivergente.equals("2"))
                itemDivergente = "0";
        }

        boolean exibeSemEstoque = false;

        // Checks run in order: stock shortage first, then item divergence, then branch
        // availability; a shortage appends the available amount in braces, e.g. 13 needed against
        // 12 gives {12}, and an available value of -1 is shown as {0}.
        if (qtdReserva > qtdDis)
        {
            if (qtdDis != -1.0)
            {
                qtdFinal5 += " {" + nfQuantidade.format(qtdDis)+ "}";
            }
            else
            {
                qtdFinal5 += " {0}";
            }

            exibeSemEstoque = true;
        }
        else if(!itemDivergente.equals("0"))
        {
            exibeSemEstoque = true;
        }
        else if (Utilitarios.getParametros().isUsaFilialProduto())
        {
            // Read only in this branch; any value other than 1 marks the product as unavailable at
            // the branch.
            int valorFilial = cItensPedido.getInt(cItensPedido.getColumnIndexOrThrow("DISPONIVEL_FILIAL"));

            if (valorFilial == 1)
                exibeSemEstoque = false;
            else
                exibeSemEstoque = true;
        }

        if (exibeSemEstoque)
            imgDivergenciaQtd.setVisibility(View.VISIBLE);
        else
            imgDivergenciaQtd.setVisibility(View.GONE);

        // Policies 5 and 6 at zero price replace the whole text with the reserve quantity and the
        // bonus label, dropping price, exchange, tax and stock suffixes.
        if ((pcom == 5 || pcom == 6) && vunit == 0)
            qtdFinal5 = nfQuantidade.format(qtdReserva) + " x " + context.getResources().getString(R.string.textPedidoItemBonificado);

        // Trims the assembled text and adds one trailing space.
        textQuantidade.setText(String.format("%s ", qtdFinal5.trim()));

        // The exchange icon takes priority over the policy icon; policies outside 0 to 6 set no
        // image here.
        if(qtdTroca > 0)
            imgItem.setImageResource(R.drawable.ic_list_pcom0_troca);
        else
    		if (pcom == 0)
		    	imgItem.setImageResource(R.drawable.ic_list_pcom0);
			else if (pcom == 1)
		    	imgItem.setImageResource(R.drawable.ic_list_pcom1);
			else if (pcom == 2)
		    	imgItem.setImageResource(R.drawable.ic_list_pcom2);
			else if (pcom == 3)
		    	imgItem.setImageResource(R.drawable.ic_list_pcom3);
			else if (pcom == 4)
		    	imgItem.setImageResource(R.drawable.ic_list_pcom4);
			else if (pcom == 5)
		    	imgItem.setImageResource(R.drawable.ic_list_pcom5);
            else if (pcom == 6)
		    	imgItem.setImageResource(R.drawable.ic_list_pcom6);

		ImageView 		img_miniatura =  (ImageView) 	itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_miniatura);
		FrameLayout 	llt_foto 	  =  (FrameLayout) 	itemLista.findViewById(R.id.FrmPedido_listItensPedido_Item_llytMiniatura);
		setImagemProduto(codigo, llt_foto, img_miniatura, textDn, llytDn);

        // Background depends on the cursor's current row, so this must stay after moveToPosition.
        CorFundo.AlterarCorFundo(barraCorFundo, llytItemContainer, context, cItensPedido, true);

		// Tags are split on "/" into at most five slots; missing or empty segments hide their
		// view, e.g. "A//B" fills tag1 and tag3 and hides tag2, tag4 and tag5.
		TextView[] vetorTags = {tag1, tag2, tag3, tag4, tag5};
		String[] listaTagsProduto = tags.split("/");
		for(int i = 0; i < 5; i++)
		{
			if (i < listaTagsProduto.length && !listaTagsProduto[i].isEmpty())
			{
				LayoutUtils.aplicarTagNaTextView(vetorTags[i],
											 tags.split("/")[i],
											 context,
											 "");
			}
			else
			{
				vetorTags[i].setVisibility(View.GONE);
			}

		}

        return itemLista;
    }

	/**
	 * Shows or hides the product thumbnail; when shown it fits the description lines to screen
	 * size, opens the photo viewer on tap, and loads the first thumbnail file or a default image.
	 */
	public void setImagemProduto(final String codProduto, FrameLayout llt_foto, ImageView img_miniatura, TextView tDescricao,
								 LinearLayout llt_descricao)
	{

		if (Utilitarios.getParametros().isExibeFotoListaProdutos())
		{
			img_miniatura.setVisibility(ImageView.VISIBLE);

			// Masked size values 3 and up are the large and extra-large screen classes, which get
			// two description lines instead of three.
			int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			if (screenSize >= 3)
			{
				tDescricao.setMaxLines(2);
				tDescricao.setMinLines(1);

				LinearLayout.LayoutParams llt_descParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT
				);

				llt_descParams.weight = 1;
				llt_descricao.setLayoutParams(llt_descParams);
			}
			else
			{
				tDescricao.setMaxLines(3);
				tDescricao.setMinLines(1);

				LinearLayout.LayoutParams llt_descParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT
				);

				llt_descParams.weight = 1;
				llt_descricao.setLayoutParams(llt_descParams);
			}

			// A fresh listener is attached on every bind, capturing this row's product code so a
			// recycled view opens the current product.
			llt_foto.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					bundle.putString("CODPRODUTO", codProduto);

					Intent abrirFrmVisualizarProduto = new Intent(context, FrmVisualizarFotoProduto.class);
					abrirFrmVisualizarProduto.putExtras(bundle);
					context.startActivity(abrirFrmVisualizarProduto);
				}
			});

			String caminhoImagem;
			try
			{
				// Thumbnail paths come through the database instance obtained from the context.
				String[] fotos = ArquivoFoto.getProdutosComFotoMiniaturaSrc(BancoDeDados.getInstance(context), codProduto)
						.toArray(new String[0]);

				// An empty list makes this index throw; the catch below then shows the default
				// image, as it does for any other failure here.
				caminhoImagem = fotos[0];
				File imgFile = new File(caminhoImagem);

				// A path whose file is gone gets the default image.
				if (imgFile.exists())
				{
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

					img_miniatura.setImageBitmap(myBitmap);
				}
				else
				{
					img_miniatura.setImageResource(LayoutCalculos.getInstance().getDefaultSemImagemResource());
				}
			}
			catch (Exception e)
			{
				img_miniatura.setImageResource(LayoutCalculos.getInstance().getDefaultSemImagemResource());
			}

			// Applies the selector background to the photo frame on each bind.
			LayoutUtils.setColorSelector(context, llt_foto, LayoutCalculos.getInstance().getDefaultCorFundoFotoListaProdutos());
		}
		else
		{
			// With thumbnails off only the image is hidden; the frame's listener and the
			// description layout are left as they were.
			img_miniatura.setVisibility(ImageView.GONE);
		}
	}
}
