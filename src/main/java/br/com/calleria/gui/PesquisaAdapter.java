package br.com.calleria.gui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.ProdutoPesquisaFrmPedido;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter para a lista de produtos pesquisados pelo operador
 * 
 */
class PesquisaAdapter extends BaseAdapter {
	
	/**
	 * Objeto para realizar o inflate de uma view
	 */
	private LayoutInflater inflater = null;
	
	/**
	 * Mapa com o produto e a poltica comercial utilizada
	 * Esse mapa apenas  utilizado se houver uma poltica comercial preferencial habilitada no sistema
	 */
	private HashMap<String, Integer> mapProdutoPesquisaPoliticaComercialPreferencial = null;
	
	/**
	 * Lista dos ProdutoFrmPedido para apresentar na tela
	 */
	private List<ProdutoPesquisaFrmPedido> lista = new ArrayList<ProdutoPesquisaFrmPedido>();
	
	/**
	 * Lista de produtos com fotos disponlvel
	 */
	private List<String> listaProdutosComFoto = new ArrayList<String>();
	
	/**
	 * Contexto da tela que utiliza o adapter
	 */
	private Context context;
	
	/**
	 * Percentual de reajuste
	 * Se no houver reajuste, valor  igual a 1
	 */
	private double percentualReajuste = 0;
	
	/**
	 * Percentual do encargo de prazo
	 */
	private double acrescimo = 0;
	
	/**
	 * Percentual do retorno
	 */
	private double retorno = 0;
	
	/**
	 * Indica se ser utilizado o recurso de mudar de cor as letras pesquisadas
	 */
	private boolean usaFiltro = false;
	
	/**
	 * Filtro utilizado pelo operador para pesquisar produtos
	 */
	private String filtro = "";
	
	/**
	 * Construtor do adapter. Seta seu preenchimento com os ProdutoFrmPedido passados
	 * @param context Contexto da tela que utiliza
	 * @param cProdutos Cursor com os produtos que sero utilizados para montar a lista
	 * @param filtro Filtro utilizado pelo operador
	 * @param acrescimo Percentual do encargo de prazo
	 * @param retorno Percentual do retorno
	 * @param usaFiltro Indica se ser utilizado o recurso de mudar de cor as letras pesquisadas
	 * @param banco Objeto para acessar banco de dados
	 * @param nomeTabelaPedidosItens Nome da tabela de itens de pedidos
	 * @param numeroPedido Número do pedido
	 * @param percentualReajuste Percentual de reajuste
	 * @param listaProdutosComFoto Lista de produtos que possuem foto
	 */
	public PesquisaAdapter(Context context, Cursor cProdutos, String filtro, double acrescimo, double retorno, boolean usaFiltro, BancoDeDados banco, 
			String nomeTabelaPedidosItens, String numeroPedido, double percentualReajuste, List<String> listaProdutosComFoto) {
		
		this.context = context;
		this.filtro = filtro;
		this.acrescimo = acrescimo;
		this.retorno = retorno;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		this.usaFiltro = usaFiltro;
		int politicaComercialPreferencial = Utilitarios.getParametros(context).getPoliticaComercialPreferencial();
		this.listaProdutosComFoto = listaProdutosComFoto;
		
		this.percentualReajuste = percentualReajuste;
		// Turns the percentage into a price multiplier, so 5 becomes 1.05 and 0 becomes 1; getView
		// multiplies every price by it.
		this.percentualReajuste = (this.percentualReajuste/100) + 1;
		
		//Caso haja uma poltica comercial preferencial, preenche o mapa
		//com os produtos que constam nessa política comercial
		if(politicaComercialPreferencial >= 0) {
			mapProdutoPesquisaPoliticaComercialPreferencial = new HashMap<String, Integer>();
			if(cProdutos.moveToFirst()) {
				do {
					// PCOM is read as text and parsed; a non-numeric value throws
					// NumberFormatException.
					int pcom = Integer.parseInt(cProdutos.getString(cProdutos.getColumnIndex("PCOM")));
					String codProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));
					if(pcom == politicaComercialPreferencial) {
						mapProdutoPesquisaPoliticaComercialPreferencial.put(codProduto, pcom);
					}
				
				} while(cProdutos.moveToNext());
			}
		}

		//Preenche a lista com os produtos
		//Caso o produto conste na política comercial preferencial,
		//apenas carrega o produto nessa política comercial
		if(cProdutos.moveToFirst()) {
			do {
				int pcom = Integer.parseInt(cProdutos.getString(cProdutos.getColumnIndex("PCOM")));
				String codProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));
				// A product that has a row in the preferred policy is listed only with that row;
				// products outside it are listed once for each policy row.
				if(mapProdutoPesquisaPoliticaComercialPreferencial == null || mapProdutoPesquisaPoliticaComercialPreferencial.get(codProduto) == null
						|| mapProdutoPesquisaPoliticaComercialPreferencial.get(codProduto) == pcom) {
				
					ProdutoPesquisaFrmPedido produto = new ProdutoPesquisaFrmPedido(PComDescProMixCab.getTipo(banco, cProdutos.getString(cProdutos.getColumnIndex("COD_DPM"))));
					
					//Montando o ProdutoFrmPedido
					produto.setAplicarEncargos(cProdutos.getString(cProdutos.getColumnIndex("APLICAR_ENCARGOS")));
					produto.setAplicarRetorno(cProdutos.getString(cProdutos.getColumnIndex("APLICAR_RETORNO")));
					produto.setCodProduto(codProduto);
					// The description is read by column position, so it depends on the query's
					// column order.
					produto.setDescricao(cProdutos.getString(2));
					produto.setPcom(pcom);
					produto.setPreco(cProdutos.getDouble(cProdutos.getColumnIndex("PRECO")));
					produto.setCodDescontoProgresssivo(cProdutos.getString(cProdutos.getColumnIndex("COD_DPM")));			
					produto.setDataInicioPromocao(cProdutos.getString(cProdutos.getColumnIndex("DATA_INICIO_PROMOCAO")));
					produto.setDataFimPromocao(cProdutos.getString(cProdutos.getColumnIndex("DATA_FIM_PROMOCAO")));
					produto.setDestaque(cProdutos.getString(cProdutos.getColumnIndex("DESTAQUE")));
					produto.setCorFundo(cProdutos.getString(cProdutos.getColumnIndex("COR_FUNDO")));
					lista.add(produto);
					
				}
			} while(cProdutos.moveToNext());
		}
	}
	
	
	/**
	 * Retorna o tamanho da lista de produtos
	 */
	@Override
	public int getCount() {
		return lista.size();
	}

	/**
	 * Retorna um item da lista de acordo com a posio
	 */
	@Override
	public ProdutoPesquisaFrmPedido getItem(int position) {
		return lista.get(position);
	}

	/**
	 * Retorna o id do item, igual à sua posição na lista
	 */
	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes whenever the list is rebuilt.
		return position;
	}

	/**
	 * Retorna a view de um produto para ser mostratada
	 */
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		
		String endColorSelection = "</font>";
		String colorSelection = "<font color='"+"black"+"'>";
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pesquisa_item, null);
		}		
		
		ProdutoPesquisaFrmPedido produto = lista.get(position);
		
		TextView textDescricao = ((TextView) convertView.findViewById(R.FrmPedidoListaProdutos.listProdutosPesquisa_Item_textDescricao));
		TextView textPreco = ((TextView) convertView.findViewById(R.FrmPedidoListaProdutos.listProdutosPesquisa_Item_textPreco));
		ImageView imgPCom = ((ImageView) convertView.findViewById(R.FrmPedidoListaProdutos.listProdutosPesquisa_Item_imgPCom));
		ImageView imgProdutoComFoto = ((ImageView) convertView.findViewById(R.FrmPedidoListaProdutos.listProdutosPesquisa_Item_imgProdutoComFoto));	
		
		double preco = produto.getPreco();
		
		// The final price is the base price times the adjustment, then the term charge, then the
		// return. For example, 10 with 5% becomes 10.5, then 10.71 with a 2% charge, then 11.781
		// with a 10% return.
		preco = preco * percentualReajuste;
		
		//Aplicando o Encargo no preo
		if(produto.getAplicarEncargos().equals("1")) {
			double encargosPrazo = 1;
			encargosPrazo = encargosPrazo + (acrescimo/100);
			preco = preco * encargosPrazo;
		}
		//Aplicando o Retorno no preo
		if(produto.getAplicarRetorno().equals("1")) {
			double percRetorno = 1;
			percRetorno = percRetorno + (retorno/100);	
			preco = preco * percRetorno;
		}
	
		StringBuilder descricao = new StringBuilder(produto.getDescricao());
		
		// Pattern.quote makes the filter match as literal text. Both sides are upper-cased, so
		// matching ignores case while the original casing is kept for display.
		Pattern p = Pattern.compile(Pattern.quote(filtro.toUpperCase()));
		Matcher m = p.matcher(descricao.toString().toUpperCase());
		
		int totalLenDescricao = descricao.length();
		int qtdResultados = 0;
		HashMap<Integer, Integer> positions = new HashMap<Integer, Integer>();
		
        while (m.find()) {
        	
        	//Calcula a posio inicial onde deve ser colocado o html de cor
        	int start = m.start() + (descricao.length()-totalLenDescricao);
        	
        	//Insere a string de início de cor e calcula a posição final
        	descricao.insert(start, colorSelection);
        	int end = m.start() + (descricao.length()-totalLenDescricao) + m.group().length();
        	
        	//Insere a string de fim de cor
        	descricao.insert(end, endColorSelection);
        	
        	//Desconta a posio utilizada pela string de fim de cor na pesquisa do SPAN
        	start = start - (colorSelection.length()*qtdResultados) - (endColorSelection.length()*(qtdResultados));
        	end = end - (colorSelection.length()*(qtdResultados+1)) - (endColorSelection.length()*(qtdResultados));
        	
        	//Insere as posições no mapa para depois ser realizado o SPAN de cor e de fundo sobre a descrição
        	//sem html (o html mudaria as posições quando a descrição tem espaços repetidos, '<' ou '&')
        	positions.put(start, end);
        	
        	qtdResultados++;
        	
        }
		
		// Highlighting is used only when enabled and something matched; otherwise the plain
		// description is shown.
		if(qtdResultados > 0 && usaFiltro) {
			textDescricao.setText(produto.getDescricao(), TextView.BufferType.SPANNABLE);
			// This cast only holds because the text was set with BufferType.SPANNABLE just above.
			Spannable spDescricao = (Spannable) textDescricao.getText();
			for(int in : positions.keySet()) {
				// The positions are those of the plain description, which is shown as it is, so the
				// colour of the font tag and the background are both set here as spans.
				spDescricao.setSpan(new ForegroundColorSpan(Color.BLACK), in, positions.get(in), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spDescricao.setSpan(new BackgroundColorSpan(Color.WHITE), in, positions.get(in), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textDescricao.setText(spDescricao);
		} else {
			textDescricao.setText(produto.getDescricao());
		}
		
		// The visibility is set in both branches because convertView may be a recycled row from
		// another product.
		if(listaProdutosComFoto.contains(produto.getCodProduto())) {
			imgProdutoComFoto.setVisibility(View.VISIBLE);
		} else {
			imgProdutoComFoto.setVisibility(View.GONE);
		}
		
		// A zero or negative price is shown as "Sob Consulta" instead of a value.
		if(preco > 0) {		
			textPreco.setText(Formatter.nfPreco.format(preco));
		}
		else {		
			textPreco.setText("Sob Consulta");
		}
		
		
		//Icone de PCom
		int pcom = produto.getPcom();	
		if(pcom == 0) {
			imgPCom.setImageResource(R.drawable.ic_list_pcom0);
		}
		else if(pcom == 1) {
			imgPCom.setImageResource(R.drawable.ic_list_pcom1);
		}
		else if(pcom == 2) {
			imgPCom.setImageResource(R.drawable.ic_list_pcom2);
		}
		else if(pcom == 3) {
			imgPCom.setImageResource(R.drawable.ic_list_pcom3);
		}
		else if(pcom == 4) {
			imgPCom.setImageResource(R.drawable.ic_list_pcom4);
		}
		
		
		//Icone de PRODUTO NO PEDIDO
		ImageView imgProdutoConstaPedido = ((ImageView) convertView.findViewById(R.FrmPedidoListaProdutos.listProdutosPesquisa_Item_imgProdutoConstaPedido));
		// The icon shows only when the product is already in the order under this same commercial
		// policy.
		if(FrmPedidoListaProdutos.mapProdutoPoliticaComercial.keySet().contains(produto.getCodProduto()) && FrmPedidoListaProdutos.mapProdutoPoliticaComercial.get(produto.getCodProduto()).intValue() == pcom) {
			imgProdutoConstaPedido.setVisibility(View.VISIBLE);
		} else {
			imgProdutoConstaPedido.setVisibility(View.GONE);
		}
		
		//Caso seja um produto destaque, altera a cor do fundo
		if(produto.getDestaque().equals("1")) {
			//Caso deva alterar a cor do produto em destaque, altera
			if(Utilitarios.getParametros(context).isAlteraCorProdutoDestacado()) {
				// Color.parseColor throws IllegalArgumentException if the configured colour string
				// can't be parsed.
				convertView.setBackgroundColor(Color.parseColor(Utilitarios.getParametros(context).getCorFundoProdutoDestacado()));
			} else {
				String corFundo = produto.getCorFundo();
				if(corFundo != null && !corFundo.equals("")) {
					convertView.setBackgroundColor(Color.parseColor(corFundo));
				} 
			}
		} else {
			//Verifica se  um produto com cor
			String corFundo = produto.getCorFundo();
			if(corFundo != null) {
				if(!corFundo.equals("")) {
					convertView.setBackgroundColor(Color.parseColor(corFundo));
				} else {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.preto));
				}
			} else {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.preto));
			}
		}
		
		return convertView;
	}

}
