package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.gui.desenhotecnico.FrmDesenhoTecnico;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import java.text.ParseException;

public class FrmPedido extends TabActivity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		WidgetQuickAction.OnActionItemClickListener, TextWatcher,
		AdapterView.OnItemSelectedListener {

	private ClienteBase cliente;
	public Pedidos pedido;
	public PedidosItens pItens;
	private String codClassificacaoPedSelecionado;
	private String classPedQualEstoque;
	private boolean classPedControlaEstoque;
	private boolean classPedTroca;
	private boolean classPedCalcularSt;
	private boolean classPedBloqueiaAlterarPreco;
	private String codTabelaPrecoSelecionada;
	private TabelaPrecoCabBase tabelaPrecoCab;
	private String numeroPedido;
	private String nomeTabelaPedidosItens;
	private String nomePastaDesenhos;
	private String codPromotorSelecionado;
	private double saldoLiberadoCliente;
	private PrazoPagBase prazoPagBase;
	private double opRetorno;
	private String descricaoTabelaPrecoSelecionada;
	private String nomePromotorSelecionado;
	private Cursor cItens;
	private BancoDeDados banco;
	private String classPedDescricao;
	@Override
	public void onItemClick(final WidgetQuickAction quickAction, final int pos,
			final int actionId) {

		// The quick action's id is used as the cursor row, so the id must equal the row index of
		// the tapped item; every column below is read from that row.
		cItens.moveToPosition(actionId);
		final double qtdPedidoItem = cItens.getDouble(cItens
				.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
		final String codProd = cItens.getString(cItens
				.getColumnIndexOrThrow("CODPRODUTO"));
		final int seqItem = cItens.getInt(cItens
				.getColumnIndexOrThrow("SEQUENCIAL"));
		final String temDesenho = cItens.getString(cItens
				.getColumnIndexOrThrow("TEM_DESENHO_TECNICO"));
		final String nomeDesenho = cItens.getString(cItens
				.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
		final String codPcom = cItens.getString(cItens
				.getColumnIndexOrThrow("CODPCOM"));
		final String tipoDescPromix = cItens.getString(cItens
				.getColumnIndexOrThrow("TIPO_DESCPROMIX"));
		final String priSec = cItens.getString(cItens
				.getColumnIndexOrThrow("PRI_SEC"));
		final int politicaComercial = cItens.getInt(cItens
				.getColumnIndexOrThrow("POLITICA_COMERCIAL"));
		// Titles are compared as exact strings, accents included, so a renamed menu label falls
		// through to the default branch.
		switch (quickAction.getActionItem(pos).getTitle()) {
		case "Excluir":
			// The drawing file is deleted only when the flag is exactly "1", and before the item
			// row is removed.
			if (temDesenho != null && temDesenho.equals("1")) {
				excluiDesenho(nomeDesenho);
			}
			pItens.deleteByPedido(pedido.getNumeroPedido(), codProd, codPcom,
					politicaComercial, seqItem, tipoDescPromix);
			System.gc();
			break;
		case "Alterar":
			// Editing is allowed only while the system validity check passes; otherwise only the
			// alert is shown.
			boolean dataValidade = RotinasSegurancaUtils.verificarValidadeSistema(
					this, false);
			if (dataValidade) {
				WidgetBuscaProdutos.buscaProdutoPorCodigo(this, banco, codProd,
						this.cliente, this.pItens, this.prazoPagBase,
						classPedQualEstoque, saldoLiberadoCliente, opRetorno,
						nomeTabelaPedidosItens, pedido.getNumeroPedido(),
						codClassificacaoPedSelecionado, pedido.getCodFilial(),
						false, 0, classPedCalcularSt,
						codTabelaPrecoSelecionada, classPedControlaEstoque,
						codPromotorSelecionado, politicaComercial, codPcom,
						priSec, tabelaPrecoCab, seqItem, classPedTroca,
						classPedBloqueiaAlterarPreco);
			} else {
				new AlertDialog.Builder(this)
						.setTitle(
								R.string.tituloAlertErrorDataValidadeExpiradaSistema)
						.setMessage(
								"Data de validade do sistema expirada. É necessário conexão para liberação!")
						.setPositiveButton("Ok", null).create().show();
			}
			break;
		case "Desenho":
			final String nomeDesenho2 = cItens.getString(cItens
					.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
			final Produtos produtos = new Produtos(banco);
			final ProdutoBase produto;
			ProdutoBase[] produtosBase = produtos.getByCodigo(codProd, false,
					false, pedido.getCodFilial(), cliente.getCodCliente());
			if (produtosBase.length > 0)
				produto = produtosBase[0];
			else
				produto = null;
			// Without a stored drawing name, one is built from the order, product and sequence;
			// for example order "123", product "P9", sequence 2 gives "123_P9_2.jpg".
			final String nomeArquivoDestino = nomeDesenho2 != null ? nomeDesenho2
					: numeroPedido + "_" + codProd + "_" + seqItem + ".jpg";
			final Intent it2 = new Intent(FrmPedido.this,
					FrmDesenhoTecnico.class);
			Log.i("ParaOndeSalvar", nomePastaDesenhos + nomeArquivoDestino);
			it2.putExtra("DESENHO_TECNICO", nomePastaDesenhos
					+ nomeArquivoDestino);
			// The mandatory flag is sent only when the product was found, since produto is null
			// otherwise.
			if(produtosBase.length > 0)
				it2.putExtra("DESENHO_TECNICO_OBRIGATORIO", produto.getDesenhoTecnicoObrigatorio().equals("1"));

			it2.putExtra("PRODUTO_CODPRODUTO", codProd);
			it2.putExtra("PRODUTO_SEQUENCIAL", seqItem);
			// Request code 0 is the value the result handler receives for this screen.
			startActivityForResult(it2, 0);
			break;
		case "Informações":
			double qtdInterna;
			try {
				// If the column is absent or unreadable, the quantity shown is 0 instead of
				// aborting the dialog.
				qtdInterna = cItens
						.getDouble(cItens
								.getColumnIndexOrThrow("QUANTIDADE_PEDIDO_ITEM_ORIGEM"));
			} catch (Exception e) {
				qtdInterna = 0;
			}
			final String msg = getString(
					R.string.mensagemInformacaoItemBonificadoNaVendaDeOutroItem,
					Formatter.nfQuantidade.format(qtdInterna),
					cItens.getString(cItens
							.getColumnIndexOrThrow("DESCRICAO_PRODUTO_ORIGEM")));
			new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertInformacao)
					.setMessage(msg).setPositiveButton("Ok", null).create()
					.show();
			break;
		case "Alerta":
			String msgErro = "";

			final String descricaoItem = cItens.getString(cItens
					.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));
			try {
				PedidosItens.Divergencia dvg = PedidosItens.Divergencia.retornarPorValor(cItens
						.getString(cItens
								.getColumnIndexOrThrow("ITEM_DIVERGENTE")));
				// With this parameter above zero, divergences "1" and "2" are mapped to "0", so no
				// price message is shown for them.
				if (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() > 0) {
					// desconto ou acrescimo indisponibilizado ou maior que
					// o
					// permitido
					if (dvg.getNumero().equals("1")
							|| dvg.getNumero().equals("2")) {
						dvg = PedidosItens.Divergencia.retornarPorValor("0");
					}
				}
				final double precoOriginal = cItens
						.getDouble(cItens
								.getColumnIndexOrThrow("PRECO_VENDA_ORIGINAL"));
				final double precoNovo = cItens
						.getDouble(cItens
								.getColumnIndexOrThrow("PRECO_VENDA"));
				String strClassComercial = "";
				switch (cItens
						.getInt(cItens
								.getColumnIndexOrThrow("POLITICA_COMERCIAL"))) {
				case 0:
					strClassComercial = Utilitarios.getParametros()
							.getLegendaPoliticaComercial0();
					break;
				case 1:
					strClassComercial = Utilitarios.getParametros()
							.getLegendaPoliticaComercial1();
					break;
				case 2:
					strClassComercial = Utilitarios.getParametros()
							.getLegendaPoliticaComercial2();
					break;
				case 3:
					strClassComercial = Utilitarios.getParametros()
							.getLegendaPoliticaComercial3();
					break;
				case 4:
					strClassComercial = Utilitarios.getParametros()
							.getLegendaPoliticaComercial4();
					break;
				case 5:
					strClassComercial = Utilitarios.getParametros()
							.getLegendaPoliticaComercial5();
					break;
				case 6:
					strClassComercial = Utilitarios.getParametros()
							.getLegendaPoliticaComercial6();
					break;
				}

				// Filled from the client only when empty; the value stays in the field for later
				// alerts.
				if (descricaoTabelaPrecoSelecionada == null
						|| descricaoTabelaPrecoSelecionada.length() == 0)
					descricaoTabelaPrecoSelecionada = cliente
							.getCodTabelaPreco(codTabelaPrecoSelecionada, true);

				switch (dvg) {
				case PERCENTUAL_ACRESCIMO_INDISPONIVEL_TABELA_PRECO:
					msgErro += String
							.format(getResources()
									.getString(
											R.string.mensagemErrorTabelaPrecoProdutoPercentualInvalido),
									descricaoItem,
									descricaoTabelaPrecoSelecionada,
									"acréscimo") + "\n";
					break;
				case PERCENTUAL_DESCONTO_INDISPONIVEL_TABELA_PRECO:
					msgErro += String
							.format(getResources()
									.getString(
											R.string.mensagemErrorTabelaPrecoProdutoPercentualInvalido),
									descricaoItem,
									descricaoTabelaPrecoSelecionada,
									"desconto") + "\n";
					break;
				case PRODUTO_INDISPONIVEL_TABELA_PRECO:
					msgErro += String
							.format(getResources()
									.getString(
											R.string.mensagemErrorTabelaPrecoProdutoInvalido),
									descricaoItem,
									descricaoTabelaPrecoSelecionada) + "\n";
					break;
				case PRODUTO_INDISPONIVEL_PARA_PROMOTOR:
					msgErro += String
							.format(getResources()
									.getString(
											R.string.mensagemErrorPromotorClienteProdutoInvalido),
									descricaoItem, nomePromotorSelecionado)
							+ "\n";
					break;
				case PRODUTO_INDISPONIVEL_POR_PRAZOPAG_NA_POLITICA_COMERCIAL:
					// This message always shows the legend of commercial policy 1, whatever policy
					// the item has.
					msgErro += String
							.format(getResources()
									.getString(
											R.string.mensagemErrorPromocaoIndisponivelPrazoProdutoInvalido),
									Utilitarios.getParametros()
											.getLegendaPoliticaComercial1(),
									descricaoItem, prazoPagBase.getDescricao())
							+ "\n";
					break;
				case CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM:
					msgErro += getResources()
							.getString(
									R.string.mensagemErrorClassPedNaoPermiteAlterarPrecoProdutoPcom,
									classPedDescricao, strClassComercial)
							+ "\n\n";
					break;
				case CLASSPED_BLOQUEIA_ALTERAR_PRECO:
					msgErro += getResources().getString(
							R.string.mensagemErrorClassPedNaoPermiteAlterarPrecoProduto, classPedDescricao)
							+ "\n";
					break;
				case PRODUTO_INDISPONIVEL:
					msgErro += String
							.format(getResources().getString(
									R.string.mensagemErrorProdutoInvalido),
									descricaoItem)
							+ "\n";
					break;

				case PRECO_REAJUSTADO:
					msgErro += String
							.format(getResources()
									.getString(
											R.string.mensagemErrorProdutoAlteradoInvalido),
									Formatter.nfPreco.format(precoOriginal),
									Formatter.nfPreco.format(precoNovo))
							+ "\n";
					break;
				case PERCENTUAL_DESCONTO_INDISPONIVEL_PCOM3:
					msgErro += getResources().getString(
							R.string.mensagemErrorProdutoPCom3ComDescontoInvalido,
							descricaoItem)
							+ "\n";
					break;
				default:
					break;
				}

				double quantidadeTroca = cItens
						.getDouble(cItens
								.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
				double quantidadeBonificacao = cItens
						.getDouble(cItens
								.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"));
				final double qtdDisponivelItem = cItens
						.getDouble(cItens
								.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL"));
				// For example, with an order of 10, an exchange of 2, a bonus of 1 and 12
				// available: with stock control 13 > 12 raises the stock message; without it 10 <=
				// 12 does not.
				if (!classPedControlaEstoque) {
					quantidadeTroca = 0;
					quantidadeBonificacao = 0;
				}
				final double qtdTotal = qtdPedidoItem + quantidadeTroca
						+ quantidadeBonificacao;
				// o quantidadeDisponivel ira contar a troca e ou bonificacao
				// somente caso o classPed "controlar estoque" esteja marcado
				if (qtdTotal > qtdDisponivelItem) {
					Produtos prod = new Produtos(banco);
					try {
						String codFilial = pedido.getCodFilial();
						ProdutoBase p;
						p = prod.getByCodigo(codProd, false, false, codFilial,
										cliente.getCodCliente())[0];
						String data = Formatter.sdfDateTimeBR
								.format(p.getDataHoraAtualizacao());
						// Assumes the formatted text has the date in its first 10 characters and
						// the time from position 11 on.
						msgErro += "Validação em "
								+ data.substring(0, 10) + " as "
								+ data.substring(11) + " retornou: \n";
						try {
							msgErro += " ";
							msgErro += "\n";
						} catch (Exception e) {
						}
					} catch (Exception e) {
						// This replaces msgErro instead of appending, so any divergence message
						// built above is discarded.
						msgErro = "Data e Hora da validação indisponível! \n\n";
					}
					try {
						// -1 is treated as "availability unknown" and gets its own message instead
						// of quantities.
						if (qtdDisponivelItem != -1) {
							// caso a qtd do item seje maior que o total de
							// estoque do produto(independente se a qtd
							// disponivel pelo cliente seje diferente de
							// zero ou mais)
							if (qtdTotal == qtdDisponivelItem) {
							} else {
								if (qtdPedidoItem > 0)
									msgErro += "Qtd. Venda: "
											+ Formatter.nfQuantidade
													.format(qtdPedidoItem)
											+ "\n";
								if (quantidadeTroca > 0)
									msgErro += "Qtd. "
											+ Utilitarios
													.getParametros()
													.getLegendaTroca()
											+ ": "
											+ Formatter.nfQuantidade
													.format(quantidadeTroca)
											+ "\n";
								if (quantidadeBonificacao > 0)
									msgErro += "Qtd. Bonificação: "
											+ Formatter.nfQuantidade
													.format(quantidadeBonificacao)
											+ "\n";
								msgErro += "\n";
								msgErro += "Qtd. Disponível: "
										+ Formatter.nfQuantidade
												.format(qtdDisponivelItem);
							}
						} else {
							msgErro += "Não foi possivel validar o item do pedido!\n";
						}
					} catch (Exception error) {
						msgErro += getResources().getString(
								R.string.mensagemErrorItemDivergenteSemStatusDefinido,
								descricaoItem);
					}
				} else {
					// A null dvg is tested first, so the getNumero calls that follow never run on
					// null; divergences 2 to 9 and "10" skip the branch check.
					if (dvg == null || dvg.getNumero().equals("2")
							|| dvg.getNumero().equals("3")
							|| dvg.getNumero().equals("4")
							|| dvg.getNumero().equals("5")
							|| dvg.getNumero().equals("6")
							|| dvg.getNumero().equals("7")
							|| dvg.getNumero().equals("8")
							|| dvg.getNumero().equals("9")) {
						// nenhuma mensagem adicional
					}

					// produto controlado por filial: verifica se esta
					// disponivel na filial do pedido
					else if (!dvg.getNumero().equals("10")
							&& pedido.getCodFilial() != null
							&& Utilitarios.getParametros().isUsaFilialProduto()) {
						if (!PedidosItens.isProdutoDisponivelFilial(banco,
								pedido.getCodFilial(), codProd)) {
							// The description is added only if a divergence message has not
							// already included it, so it is not shown twice.
							if (!msgErro.contains(descricaoItem)) {
								msgErro += descricaoItem;
							}
							msgErro += "\n\n";
							msgErro += "Produto indisponível na filial selecionada!";
						} else {
							double[] qtdsIndisponiveis = PedidosItens.getProdutosEstoqueIndisponivel(
									banco, nomeTabelaPedidosItens, numeroPedido,
									pedido.getCodFilial(), classPedQualEstoque,
									codProd, seqItem);
							// quantidade de produtos para venda
							double qtdVenda = qtdsIndisponiveis[0];
							// quantidade de produtos para troca
							double qtdTroca = qtdsIndisponiveis[1];
							// quantidade de estoque
							double qtdEstoque = qtdsIndisponiveis[2];
							// quantidade de produtos para bonificação
							double qtdBonif = qtdsIndisponiveis[3];
							if (!msgErro.contains(descricaoItem)) {
								msgErro += descricaoItem;
							}
							msgErro += "\n\n";
							if (qtdVenda > 0)
								msgErro += "Qtd. Venda: "
										+ Formatter.nfQuantidade.format(qtdVenda)
										+ "\n";
							if (qtdTroca > 0)
								msgErro += "Qtd. "
										+ Utilitarios.getParametros().getLegendaTroca()
										+ ": "
										+ Formatter.nfQuantidade.format(qtdTroca)
										+ "\n";
							if (qtdBonif > 0)
								msgErro += "Qtd. Bonificação: "
										+ Formatter.nfQuantidade.format(qtdBonif)
										+ "\n";
							msgErro += "\n";
							msgErro += "Qtd. Estoque: "
									+ Formatter.nfQuantidade.format(qtdEstoque);
						}
					}
				}
			} catch (Exception e) {
				msgErro += getResources().getString(
						R.string.mensagemErrorItemDivergenteSemStatusDefinido,
						descricaoItem);
			}

			new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertAtencao).setMessage(msgErro)
					.setPositiveButton("Ok", null).create().show();
			break;
		case "Classificação":
			String classi = cItens.getString(cItens
					.getColumnIndexOrThrow("DESCRICAO_CLASSIFICACAOPROD"));
			final double largura_mm = cItens.getDouble(cItens
					.getColumnIndexOrThrow("LARGURA_MM"));
			final double comprimento_mm = cItens.getDouble(cItens
					.getColumnIndexOrThrow("COMPRIMENTO_MM"));
			final double altura_mm = cItens.getDouble(cItens
					.getColumnIndexOrThrow("ALTURA_MM"));
			final double espessura_mm = cItens.getDouble(cItens
					.getColumnIndexOrThrow("ESPESSURA_MM"));
			final double fundo_mm = cItens.getDouble(cItens
					.getColumnIndexOrThrow("FUNDO_MM"));
			final double calculado_peso = cItens.getDouble(cItens
					.getColumnIndexOrThrow("CALCULADO_PESO"));
			final double calculado_unidade_1 = cItens.getDouble(cItens
					.getColumnIndexOrThrow("CALCULADO_UNIDADE_1"));
			final double calculado_unidade_2 = cItens.getDouble(cItens
					.getColumnIndexOrThrow("CALCULADO_UNIDADE_2"));

			StringBuilder sbMsg = new StringBuilder();
			sbMsg.append(classi);
			sbMsg.append(System.getProperty("line.separator"));
			sbMsg.append(System.getProperty("line.separator"));

			// Every '.' is removed from the formatted number, so the result is only right if this
			// formatter never uses '.' as its decimal separator.
			if (largura_mm > 0) {
				sbMsg.append("Largura: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(largura_mm).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			if (comprimento_mm > 0) {
				sbMsg.append("Comprimento: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(comprimento_mm).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			if (altura_mm > 0) {
				sbMsg.append("Altura: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(altura_mm).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			if (espessura_mm > 0) {
				sbMsg.append("Espessura: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(espessura_mm).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			if (fundo_mm > 0) {
				sbMsg.append("Fundo: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(fundo_mm).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			if (calculado_unidade_1 > 0) {
				sbMsg.append("Unidade 1: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(calculado_unidade_1).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			if (calculado_unidade_2 > 0) {
				sbMsg.append("Unidade 2: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(calculado_unidade_2).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			if (calculado_peso > 0) {
				sbMsg.append("Peso: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(calculado_peso).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			// Drops the final character, which is always the last line separator; for example
			// "Tipo A\n\nLargura: 10\n" is shown without its trailing "\n".
			int tamanhoString = sbMsg.toString().equals("") ? 0 : sbMsg
					.length() - 1;
			if (!sbMsg.toString().equals(""))
				new AlertDialog.Builder(this)
						.setTitle("Classificação do Produto")
						.setMessage(
								sbMsg.substring(0, tamanhoString)).setPositiveButton(
										"Ok", null).create().show();
			break;
		default:
			// The exchange label comes from the parameters at run time, and a Java case label must
			// be a constant, so it is matched here instead.
			if(quickAction.getActionItem(pos).getTitle().equals(Utilitarios.getParametros().getLegendaTroca())){
				
				final double qtdTroca = cItens.getDouble(cItens
						.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
				final String descTroca = cItens.getString(cItens
						.getColumnIndexOrThrow("DESCRICAO_TROCA"));
				final String dataTroca = cItens.getString(cItens
						.getColumnIndexOrThrow("DATA_TROCA"));

				StringBuilder sbMsg2 = new StringBuilder();
				// Reason and date are shown only when there is an exchange quantity, so with no
				// quantity the text stays empty and no dialog appears.
				if (qtdTroca > 0) {
					sbMsg2.append("Qtd. da "+Utilitarios.getParametros().getLegendaTroca()+" : ");
					sbMsg2.append(Formatter.nfQuantidade.format(qtdTroca));
				}

				if (qtdTroca > 0 && descTroca != null && descTroca.length() > 0
						&& Utilitarios.getParametros().isUsaMotivoTroca()) {
					sbMsg2.append(System.lineSeparator());
					sbMsg2.append(System.lineSeparator());
					sbMsg2.append("Motivo da "+Utilitarios.getParametros().getLegendaTroca()+" : ");
					sbMsg2.append(descTroca);
				}

				if (qtdTroca > 0 && dataTroca != null && dataTroca.length() > 0
						&& Utilitarios.getParametros().isHabilitarDataDeTroca()) {
					sbMsg2.append(System.lineSeparator());
					sbMsg2.append(System.lineSeparator());
					// If the date cannot be parsed, the date line is left out, but the two
					// separators above have already been appended.
					try {
						sbMsg2.append("Data da "+Utilitarios.getParametros().getLegendaTroca()+" : "
								+ Formatter.sdfDateBR
										.format(Formatter.sdfDateBanco.parse(dataTroca)));
					} catch (ParseException e) {
					}
				}

				if (!sbMsg2.toString().equals(""))
					new AlertDialog.Builder(this)
							.setTitle(Utilitarios.getParametros().getLegendaTroca()+" do Produto")
							.setMessage(sbMsg2.toString())
							.setPositiveButton("Ok", null).create().show();
			}
			break;
		}

		// Runs after every action, including those that only show a dialog and titles that match
		// no branch.
		atualizarPedidoItens(true);
	}

}
