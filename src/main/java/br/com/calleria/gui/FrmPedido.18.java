package br.com.calleria.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoPesquisaFrmPedido;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {
	private BancoDeDados banco; 
	
	private Pedidos pedido;
	private String numeroPedido;
	private boolean pedidoNovo;
	private PedidosItens pItens;
	private Cursor cItens;
	private ClienteBase cliente;
	private String codFilialOriginal;
	private String codTabelaPrecoSelecionada;
	private String descricaoTabelaPrecoSelecionada;
	private String codPrazoPagSelecionado;
	private String nomePrazoPagSelecionado;
	private double encargosPrazoSelecionado;
	private String codPromotorSelecionado;
	private String nomePromotorSelecionado;
	private int colunaPreco;
	private String classPedQualEstoque;
	private boolean classPedControlaEstoque;
	private boolean classPedCalcularSt;
	private Cursor cClassificacaoPed;
	private double saldoLiberadoCliente;
	private double opRetorno = 0;
	private String nomeTabelaPedidosItens;
	private String nomePastaDesenhos;
	private TabelaPrecoCabBase tabelaPrecoCab;
	public static String produtosAgrupamentoPedidosDefault = "";

	/**
	 * Handles a quick-action on an item row. The cursor is moved to the row first, because every
	 * branch reads its columns from it.
	 */
	@Override
	public void onItemClick(WidgetQuickAction widget, int position, int posicaoItem) {
		cItens.moveToPosition(posicaoItem);
		String codProduto = cItens.getString(cItens.getColumnIndex("CODPRODUTO"));
		int sequencial = cItens.getInt(cItens.getColumnIndex("SEQUENCIAL"));
		String desenhoTecnico = cItens.getString(cItens.getColumnIndex("TEM_DESENHO_TECNICO"));
		String nomeDesenhoTecnico = cItens.getString(cItens.getColumnIndex("NOME_DESENHO_TECNICO"));
		String codPcom = cItens.getString(cItens.getColumnIndex("CODPCOM"));
		String tipoDescProgressivo = cItens.getString(cItens.getColumnIndex("TIPO_DESCPROMIX"));
		String priSec = cItens.getString(cItens.getColumnIndex("PRI_SEC"));
		int politicaComercial = cItens.getInt(cItens.getColumnIndex("POLITICA_COMERCIAL"));
		if (widget.getActionItem(position).getTitle().equals("Excluir")) {
			// remove o desenho tecnico do item como tambem a imagem de referencia
			if (desenhoTecnico != null && desenhoTecnico.equals("1")) {
				excluiDesenho(nomeDesenhoTecnico);
			}
			pItens.deleteByPedido(pedido.getNumeroPedido(), codProduto, codPcom, politicaComercial, sequencial, tipoDescProgressivo);
			System.gc();
		} else if (widget.getActionItem(position).getTitle().equals("Alterar")) {
			// Passes the current number of item rows as the order's item count.
			int quantidade = cItens == null ? 0 : cItens.getCount();
			buscaProdutoPorCodigo(this,quantidade, banco, codProduto, cliente, pItens, colunaPreco, classPedQualEstoque, saldoLiberadoCliente, opRetorno, encargosPrazoSelecionado, nomeTabelaPedidosItens, pedido.getNumeroPedido(),
					pedido.getTotalPedido(), cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")), pedido.getCodFilial(), codFilialOriginal,false,0.00, classPedCalcularSt,codTabelaPrecoSelecionada, classPedControlaEstoque, codPromotorSelecionado, politicaComercial, codPcom,codPrazoPagSelecionado,priSec, tabelaPrecoCab);
		} else if (widget.getActionItem(position).getTitle().equals("Alerta")) {
			String mensagem = "";
			String itemDivergente = cItens.getString(cItens.getColumnIndex("ITEM_DIVERGENTE"));
			String descricaoProduto = cItens.getString(cItens.getColumnIndex("DESCRICAO_PRODUTO"));
			cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true);
			if (itemDivergente.equals("1")) {
				mensagem += String.format(getResources().getString(R.string.mensagemErrorTabelaPrecoProdutoPercentualInvalido), descricaoProduto,
						descricaoTabelaPrecoSelecionada, "acréscimo");
			} else if (itemDivergente.equals("2")) {
				mensagem += String.format(getResources().getString(R.string.mensagemErrorTabelaPrecoProdutoPercentualInvalido), descricaoProduto,
						descricaoTabelaPrecoSelecionada, "desconto");
			} else if (itemDivergente.equals("3")) {
				mensagem += String.format(getResources().getString(R.string.mensagemErrorTabelaPrecoProdutoInvalido), descricaoProduto,
						descricaoTabelaPrecoSelecionada);
			} else if (itemDivergente.equals("4")) {
				mensagem += String.format(getResources().getString(R.string.mensagemErrorPromotorClienteProdutoInvalido), descricaoProduto, nomePromotorSelecionado);
			} else if (itemDivergente.equals("5")) {
				mensagem += String.format(getResources().getString(R.string.mensagemErrorPromocaoIndisponivelPrazoProdutoInvalido), Utilitarios.getParametros().getLegendaPoliticaComercial1(), descricaoProduto, nomePrazoPagSelecionado);
			} else if (itemDivergente.equals("6")) {
				mensagem += String.format(getResources().getString(R.string.mensagemErrorProdutoInvalido), descricaoProduto);
			}
			// validacao de estoque 
			double qtdPedida = cItens.getDouble(cItens.getColumnIndex("QUANTIDADE_PEDIDO"));
			double qtdTroca = cItens.getDouble(cItens.getColumnIndex("QUANTIDADE_TROCA"));
			double qtdDisponivel = cItens.getDouble(cItens.getColumnIndex("QUANTIDADE_DISPONIVEL"));
			// When the order type doesn't control stock, exchange quantity doesn't count against
			// availability. With 10 ordered, 3 exchanged and 12 available, the alert shows only
			// when stock is controlled (13 > 12).
			if (!classPedControlaEstoque) {
				qtdTroca = 0;
			}
			double qtdEstoquePendente = qtdPedida + qtdTroca;

			if (qtdEstoquePendente > qtdDisponivel) {
				Produtos produtos = null;
				ProdutoBase produto = null;
				produtos = new Produtos(banco);
				try {
					produto = produtos.getByCodigo(codProduto, false, false, pedido.getCodFilial(), this.cliente.getCodCliente())[0];

					// Takes the date from the first 10 characters of the formatted text and the
					// time from position 11 on.
					String temp = Formatter.sdfDateTimeBR.format(produto.getDataHoraAtualizacao());
					mensagem += "Validação em " + temp.substring(0, 10) + " as " + temp.substring(11) + " retornou: \n";
					mensagem += " " + "\n";

				} catch (Exception exce) {
					// This assigns rather than appends, so any divergence text built above is
					// dropped when the product lookup or date formatting fails.
					mensagem = "Data e Hora da validação indisponível! \n\n";
				}
				// An available quantity of -1 means the item could not be validated, so no
				// quantity breakdown is shown.
				if (qtdDisponivel != -1) {
					if (qtdEstoquePendente != qtdDisponivel) {
						if (qtdPedida > 0) {
							mensagem += "Qtd. Venda: " + Formatter.nfQuantidade.format(qtdPedida) + "\n";
						}
						if (qtdTroca > 0) {
							mensagem += "Qtd. " + Utilitarios.getParametros().getLegendaTroca() + ": " + Formatter.nfQuantidade.format(qtdTroca) + "\n";
						}
						mensagem += "Qtd. Disponível: " + Formatter.nfQuantidade.format(qtdDisponivel);
					}
				} else {
					mensagem += "Não foi possivel validar o item do pedido!\n";
				}
			} else {
				// Divergences 3 to 6 and a null divergence skip the branch check. The check also
				// needs a branch on the order and the branch-per-product parameter.
				if((itemDivergente != null && !itemDivergente.equals("3") && !itemDivergente.equals("4") && !itemDivergente.equals("5") && !itemDivergente.equals("6")) && pedido.getCodFilial() != null && Utilitarios.getParametros().isUsaFilialProduto()){
					if(!PedidosItens.isProdutoDisponivelFilial(banco, pedido.getCodFilial(), codProduto)){
						mensagem += descricaoProduto+"\n\n";
						mensagem += "Produto indisponível na filial selecionada!";
					}else{
						// The result holds sales quantity at index 0, exchange at 1 and stock at
						// 2.
						double[] estoque = PedidosItens.getProdutosEstoqueIndisponivel(banco, nomeTabelaPedidosItens, numeroPedido, pedido.getCodFilial(), classPedQualEstoque, codProduto, pedidoNovo, sequencial);
						double estoqueVenda = estoque[0];
						double estoqueTroca = estoque[1];
						double estoqueEstoque = estoque[2];
						mensagem += descricaoProduto+"\n\n";
						if(estoqueVenda > 0){
							mensagem += "Qtd. Venda: " + Formatter.nfQuantidade.format(estoqueVenda) + "\n";
						}
						if(estoqueTroca > 0){
							mensagem += "Qtd. " + Utilitarios.getParametros().getLegendaTroca() + ": " + Formatter.nfQuantidade.format(estoqueTroca) + "\n";
						}
						mensagem += "Qtd. Estoque: " + Formatter.nfQuantidade.format(estoqueEstoque);
					}
				}
			}

			// Shown even when no message was built.
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_alerta).setMessage(mensagem).setPositiveButton("Ok", null)
					.create().show();
		} else if (widget.getActionItem(position).getTitle().equals("Desenho")) {
			// recupera o desenho tecnico relacionado ao produto
			String desenhoTecnicoOriginal = cItens.getString(cItens.getColumnIndex("NOME_DESENHO_TECNICO"));
			String file = desenhoTecnicoOriginal;

			Produtos produtos = new Produtos(banco);
			ProdutoBase[] produto = produtos.getByCodigo(codProduto, false, false, pedido.getCodFilial(), this.cliente.getCodCliente());
			// Se o desenho nao existir, gera o nome de um novo arquivo
			if (file == null) {
				// A drawing with no stored name gets one from order, product and sequence. Order
				// "123", product "A1", sequence 2 give "123_A1_2.jpg".
				file = numeroPedido + "_" + codProduto + "_" + sequencial + ".jpg";

			}
			// chama a tela de desenho tecnico jogando o nome do arquivo de
			// referencia
			Intent i = new Intent(this, FrmDesenhoTecnico.class);
			Log.i("ParaOndeSalvar", this.nomePastaDesenhos + file);
			// The folder name is joined directly to the file name, so it has to end with a path
			// separator.
			i.putExtra("DESENHO_TECNICO", this.nomePastaDesenhos + file);
			// The mandatory-drawing flag is only sent when the product is found.
			if (produto.length > 0) {
				i.putExtra("DESENHO_TECNICO_OBRIGATORIO", produto[0].getDesenhoTecnicoObrigatorio().equals("1"));
			}

			i.putExtra("PRODUTO_CODPRODUTO", codProduto);
			i.putExtra("PRODUTO_SEQUENCIAL", sequencial);

			this.startActivityForResult(i, 0);
		} else if (widget.getActionItem(position).getTitle().equals("Classificação")) {
			String descricaoClassificacao = cItens.getString(cItens.getColumnIndex("DESCRICAO_CLASSIFICACAOPROD"));
			double larguraMM = cItens.getDouble(cItens.getColumnIndex("LARGURA_MM"));
			double comprimentoMM = cItens.getDouble(cItens.getColumnIndex("COMPRIMENTO_MM"));
			double alturaMM = cItens.getDouble(cItens.getColumnIndex("ALTURA_MM"));
			double espessuraMM = cItens.getDouble(cItens.getColumnIndex("ESPESSURA_MM"));
			double fundoMM = cItens.getDouble(cItens.getColumnIndex("FUNDO_MM"));
			double calculadoPeso = cItens.getDouble(cItens.getColumnIndex("CALCULADO_PESO"));
			double calculadoUnidade1 = cItens.getDouble(cItens.getColumnIndex("CALCULADO_UNIDADE_1"));
			double calculadoUnidade2 = cItens.getDouble(cItens.getColumnIndex("CALCULADO_UNIDADE_2"));
			StringBuilder mensagem = new StringBuilder();
			mensagem.append(descricaoClassificacao).append(System.getProperty("line.separator"));
			mensagem.append(System.getProperty("line.separator"));
			if (larguraMM > 0) {
				// Every '.' is removed from the formatted value, so "1.250" is shown as "1250".
				mensagem.append("Largura: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(larguraMM).replace(".", "")).append(System.getProperty("line.separator"));
			}
			if (comprimentoMM > 0) {
				mensagem.append("Comprimento: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(comprimentoMM).replace(".", "")).append(
						System.getProperty("line.separator"));
			}
			if (alturaMM > 0) {
				mensagem.append("Altura: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(alturaMM).replace(".", "")).append(System.getProperty("line.separator"));
			}
			if (espessuraMM > 0) {
				mensagem.append("Espessura: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(espessuraMM).replace(".", "")).append(
						System.getProperty("line.separator"));
			}
			if (fundoMM > 0) {
				mensagem.append("Fundo: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(fundoMM).replace(".", "")).append(System.getProperty("line.separator"));
			}
			if (calculadoUnidade1 > 0) {
				mensagem.append("Unidade 1: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoUnidade1).replace(".", "")).append(
						System.getProperty("line.separator"));
			}
			if (calculadoUnidade2 > 0) {
				mensagem.append("Unidade 2: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoUnidade2).replace(".", "")).append(
						System.getProperty("line.separator"));
			}
			if (calculadoPeso > 0) {
				mensagem.append("Peso: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoPeso).replace(".", "")).append(System.getProperty("line.separator"));
			}
			// Never empty here, since two separators are always appended. The substring drops one
			// character, which removes the whole trailing separator only when it is one character
			// long.
			if (!mensagem.toString().equals("")) {
				new AlertDialog.Builder(this).setTitle("Classificação do Produto").setIcon(R.drawable.ic_classificar_produto).setMessage(
						mensagem.substring(0, mensagem.length() - 1)).setPositiveButton("Ok", null).create().show();
			}
		} else if (widget.getActionItem(position).getTitle().equals(Utilitarios.getParametros().getLegendaTroca())) {
			double qtdTroca = cItens.getDouble(cItens.getColumnIndex("QUANTIDADE_TROCA"));
			String motivoTroca = cItens.getString(cItens.getColumnIndex("DESCRICAO_TROCA"));
			String dataTroca = cItens.getString(cItens.getColumnIndex("DATA_TROCA"));
			String mensagem = "";
			if (qtdTroca > 0) {
				mensagem = "Qtd. da " + Utilitarios.getParametros().getLegendaTroca() + " : " + Formatter.nfQuantidade.format(qtdTroca);
			}
			if(qtdTroca > 0 && motivoTroca != null && motivoTroca.length()>0 && Utilitarios.getParametros().isUsaMotivoTroca()){
				mensagem += System.getProperty("line.separator");
				mensagem += System.getProperty("line.separator");
				mensagem += "Motivo da " + Utilitarios.getParametros().getLegendaTroca() + " : " + motivoTroca;
			}
			if(qtdTroca > 0 && dataTroca != null && dataTroca.length()>0 && Utilitarios.getParametros().isHabilitarDataDeTroca()){
				mensagem += System.getProperty("line.separator");
				mensagem += System.getProperty("line.separator");
				Date data;
				try {
					// If the date doesn't parse, the separators stay and the date line is left
					// out.
					data = Formatter.sdfDateBanco.parse(dataTroca);
					mensagem += "Data da " + Utilitarios.getParametros().getLegendaTroca() + " : " + Formatter.sdfDateBR.format(data);
				} catch (ParseException e) {
				}

			}
			if (!mensagem.equals("")) {
				new AlertDialog.Builder(this).setTitle(Utilitarios.getParametros().getLegendaTroca() + " do Produto").setIcon(R.drawable.ic_troca).setMessage(mensagem)
						.setPositiveButton("Ok", null).create().show();
			}
		}

		// Runs after every action, including ones that only show a dialog.
		atualizarPedidoItens(true);
	}


	/**
	 * Checks the product before opening the policy-5 item screen, with request code 5. It stops
	 * with a dialog on a grouping mismatch, on another commercial policy, at the item limit or
	 * when there is no price.
	 */
	private static void buscaProdutoPorCodigoPCom5(Activity activity, int quantidade, BancoDeDados banco, ClienteBase cliente,
			PedidosItens pItens, int colunaPreco, String classPedQualEstoque, double saldoLiberadoCliente,
			double acrescimoPrazo, String nomeTabelaPedidosItens, String numeroPedido,
			double totalPedido, String codFilial,
			double quantidadeItem, boolean calcularSt, String codTabelaPreco,
			boolean classPedControlaEstoque, Produtos produtos, ProdutoPesquisaFrmPedido produtoPCom, String codProduto,boolean alterarQuantidade, String priSec) {

		// Stays "Erro" when either promotion date is missing or doesn't parse.
		String periodoPromocao = "Erro";

		try {
			SimpleDateFormat sdfDateBanco = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdfDateBR = new SimpleDateFormat("dd/MM/yyyy");
			Date dataInicio = sdfDateBanco.parse(produtoPCom.getDataInicioPromocao());
			Date dataFim = sdfDateBanco.parse(produtoPCom.getDataFimPromocao());
			
			periodoPromocao = sdfDateBR.format(dataInicio) + " a " + sdfDateBR.format(dataFim);
			
		} catch (Exception ex) {
		}

		
		PedidosItens itens =  new PedidosItens(banco, nomeTabelaPedidosItens);
		// A negative value means the product is not yet in the order. A value of 5 means it is
		// already there under this policy. Any other value shows a warning and stops.
		int politicaComercial = itens.getPoliticaComercial(numeroPedido, codProduto);
		
		// Assumes the lookup returns at least one product.
		ProdutoBase produto = produtos.getByCodigo(codProduto, false,false, codFilial, cliente.getCodCliente())[0];
		
		// An empty default grouping turns this check off. Otherwise the product's grouping has to
		// equal it.
		if(!produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && !produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido())){
			new AlertDialog.Builder(activity) //
					.setTitle(R.string.tituloAlertErro) //
					.setIcon(R.drawable.ic_error) //
					.setMessage(activity.getResources().getString(R.string.mensagemErrorAgrupamentoPedido)) //
					.setPositiveButton("Ok", null) //
					.create().show();
			return;
		}
		
		TabelasPrecos tabelaPrecos = new TabelasPrecos(banco);
		
		TabelaPrecoBase tabelaPreco = tabelaPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabelaPreco, true), produto.getCodProduto(),calcularSt);
		boolean produtoJaConstaPedido = true;
		if(politicaComercial < 0 ){
			produtoJaConstaPedido = false;
		}else if(politicaComercial != 5){
			String message = activity.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
			new AlertDialog.Builder(activity) //
					.setTitle(R.string.tituloAlertAtencao) //
					.setIcon(R.drawable.ic_atencao) //
					.setPositiveButton("Ok", null) //
					.setMessage(message) //
					.create().show();
			return;
		}
		// The limit applies only to products new to the order. With a limit of 30 and 30 items, a
		// new product is refused but an existing one can still be edited.
		if(!produtoJaConstaPedido && quantidade >=  Utilitarios.getParametros().getNumeroItensPedido()){
			FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(activity);
			return;
		}
		// Verifica se tem preço do produto
		if (tabelaPreco.getPreco(colunaPreco) <= 0) {
			new AlertDialog.Builder(activity) //
					.setTitle(R.string.tituloAlertAtencao) //
					.setIcon(R.drawable.ic_atencao) //
					.setPositiveButton("Ok", null) //
					.setMessage(activity.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)) //
					.create().show();
			return;
		}
		double[] qtdItensPedido = pItens.getQtdItensPedidoPedido(numeroPedido, produto.getCodProduto());
		
		Intent intent = new Intent(activity, FrmPedidoInserirProdutosPcom5.class);
		// Starts from a copy of the launching screen's extras, so that screen must have been
		// started with extras. CLIENTE is removed and only CODCLIENTE is passed on.
		Bundle b = activity.getIntent().getExtras();
		b.putSerializable("PRODUTO", produto);
		b.remove("CLIENTE");
		b.putSerializable("TABELAPRECO", tabelaPreco);
		b.putInt("COLUNA_PRECO", colunaPreco);
		b.putDouble("ACRESCIMO_PRAZO", acrescimoPrazo);
		b.putString("NUMERO_PEDIDO", numeroPedido);
		b.putString("CODCLIENTE", cliente.getCodCliente());
		b.putString("QUAL_ESTOQUE", classPedQualEstoque);
		b.putDouble("TOTAL_PEDIDO", totalPedido);
		b.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
		b.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoJaConstaPedido);
		// Only the first value of the quantity array is passed on.
		b.putDouble("QTD_NO_PEDIDO", qtdItensPedido[0]);
		b.putString("CODPCOM", produtoPCom.getCodDescontoProgresssivo());
		b.putString("NOME_TABELA", nomeTabelaPedidosItens);
		b.putString("PERIODO_PROMOCAO", periodoPromocao);
		b.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(banco, produto.getCodProduto()));
		b.putDouble("QUANTIDADE", quantidadeItem);
		b.putBoolean("CONTROLA_ESTOQUE", classPedControlaEstoque);
		b.putBoolean("CALCULAR_ST", calcularSt);
		b.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		b.putString("CODFILIAL", codFilial);
		b.putString("PRI_SEC", priSec);

		intent.putExtras(b);
		activity.startActivityForResult(intent, 5);
	}
}
