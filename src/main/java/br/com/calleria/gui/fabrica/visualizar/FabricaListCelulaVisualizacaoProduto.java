/*
 * Builds the list row for one order item: it reads the row from a shared cursor and turns its
 * prices, quantities, taxes and commercial policy into the labels, colours and icons of an
 * ItemDisplayCellView. getView moves the cursor to the position and wraps the row in a
 * ProdutoCelulaMP kept in the produto field. It then fills the view with markup or CMV, price
 * text, ST and IPI totals, divergence marks and icons, and ends by calling setOnclickListener. The
 * listener keeps that row's product and, on tap, offers a quick-action menu whose entries follow
 * the icons getView made visible. The cursor, produto and itemView fields are reused on every
 * call, so one getView must finish before the next starts.
 */
package br.com.calleria.gui.fabrica.visualizar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import br.com.calleria.R;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.visualizar.FrmVisualizarDesenhoTecnico;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.ItemDisplayCellView;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import java.text.ParseException;
import java.util.Date;

public class FabricaListCelulaVisualizacaoProduto
{
	/**
	 * Passed to the per-item tax total calculation for ST and IPI, so both totals use the same
	 * parameter source.
	 */
	private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios.getDefault();
	private Context context = null;
	/**
	 * Order status used by getView. Below 2 the quantity is checked against availability; from 2
	 * up it is checked against the attended quantity.
	 */
	private int status = 0;
	/**
	 * True only through the price-table constructor when the global minimum markup percentage is
	 * above zero. It gates the markup branch, the only path that uses banco and codTabelaPreco.
	 */
	private boolean usaMarkup = false;
	private ItemDisplayCellView itemView;
	private String codTabelaPreco;
	private BancoDeDados banco;
	private LayoutInflater inflater;
	private TabelaPrecoCabBase tabelaPrecoCab;
	/**
	 * Shared row source. getView repositions it, so any read of a column is valid only for the row
	 * most recently built.
	 */
	private Cursor cursorItens;
	private boolean isDialog;
	/**
	 * Product of the last row built. Each getView call overwrites it, which is why the click
	 * listener copies it into a local before registering.
	 */
	private ProdutoCelulaMP produto;
	private Pedidos pedido;

	/**
	 * With this constructor usaMarkup stays false, so markup is never shown, and banco and
	 * codTabelaPreco stay null. A new empty TabelaPrecoCabBase decides the CMV checks.
	 */
	public FabricaListCelulaVisualizacaoProduto(Cursor cursorItens, Context context, int status, Pedidos pedido)
	{
		this.cursorItens = cursorItens;
		this.context = context;
		this.usaMarkup = false;
		this.status = status;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tabelaPrecoCab = new TabelaPrecoCabBase();
		isDialog = false;
		this.pedido = pedido;
	}

	/**
	 * Same as the first constructor, plus the caller's isDialog flag.
	 */
	public FabricaListCelulaVisualizacaoProduto(Cursor cursorItens, Context context, int status, boolean isDialog, Pedidos pedido)
	{
		this.cursorItens = cursorItens;
		this.context = context;
		this.usaMarkup = false;
		this.status = status;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tabelaPrecoCab = new TabelaPrecoCabBase();
		this.isDialog = isDialog;
		this.pedido = pedido;
	}

	/**
	 * Only constructor that supplies a database, a price-table code and a real table header.
	 * Markup display turns on when the configured minimum markup percentage is positive.
	 */
	public FabricaListCelulaVisualizacaoProduto(Cursor cursorItens, Context context, String codTabelaPreco, BancoDeDados banco, int status, TabelaPrecoCabBase tabelaPrecoCab, Pedidos pedido)
	{
		this.cursorItens = cursorItens;
		this.context = context;
		this.usaMarkup = (Utilitarios.getParametros().getPercentualMarkupMinimo() > 0.0);
		this.codTabelaPreco = codTabelaPreco;
		this.banco = banco;
		this.status = status;
		this.tabelaPrecoCab = tabelaPrecoCab;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isDialog = false;
		this.pedido = pedido;
	}

	/**
	 * Builds a new ItemDisplayCellView on every call, with no view reuse. Cursor positioning must
	 * come first, because the product wrapper and the later direct reads of CODPRODUTO,
	 * QUANTIDADE_DISPONIVEL and QUANTIDADE_ATENDIDA all read the current row.
	 */
	public View getView(final int position)
	{

		itemView = new ItemDisplayCellView(context, position);

		cursorItens.moveToPosition(position);

		produto = new ProdutoCelulaMP(cursorItens, position);

		itemView.setDescricao(produto.descricaoProduto);

		// Defaults a missing status to "3" so the later equals calls on it cannot hit null. Only
		// "0" triggers the drawing-not-sent warning.
		if (produto.statusDesenhoTecnico == null)
		{
			produto.statusDesenhoTecnico = "3";
		}

		if ((produto.temDesenhoTecnico.equals("1")) || (produto.temDesenhoTecnico.equals("1")))
		{
			itemView.showImgTemDesenhoTecnico(true);
		}
		else
		{
			itemView.showImgTemDesenhoTecnico(false);
		}

		// Markup is shown only when enabled, when the parameters ask to show it and when the table
		// has no CMV. The policy must also be 0, or 2 or 3 with that policy's markup switch on.
		// Any other case falls through to the CMV logic.
		if (usaMarkup && Utilitarios.getParametros().isExibePercentualMarkup() && !tabelaPrecoCab.isHabilitaCmv()
				&& (produto.politicaComercial == 0 || (produto.politicaComercial == 2 && Utilitarios.getParametros().isCalcularMarkupPCOM2())
						|| (produto.politicaComercial == 3 && Utilitarios.getParametros().isCalcularMarkupPCOM3())))
		{
			itemView.hideCmv();
			itemView.showMarkup(true);

			TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
			// The product's own row in the selected price table supplies the internal ICMS
			// percentage and the minimum markup used below.
			TabelaPrecoBase tabelaPreco = tabelasPrecos.getByTabelaProduto(codTabelaPreco, cursorItens.getString(cursorItens.getColumnIndexOrThrow("CODPRODUTO")), false);

			double markup = PedidosItens.getPercentualMarkup(produto.preco, produto.precoCusto, tabelaPreco.getPercentualIcmsInterno());

			// Whole values drop the decimal part. A markup of 25.0 shows as "25" and 25.5 as
			// "25.5", each followed by the configured markup character.
			itemView.setMarkup((markup - (int) markup == 0 ? "" + (int) markup : "" + markup) + Utilitarios.getParametros().getCaracterMarkup());

			// Green-style positive colour when the price meets the table's minimum markup after
			// ICMS, negative colour otherwise.
			boolean markupOK = PedidosItens.validarPercentualMarkup(produto.preco, produto.precoCusto, tabelaPreco.getPercentualMarkupMinimo(), tabelaPreco.getPercentualIcmsInterno());

			if (markupOK)
			{
				itemView.setMarkupColor(context.getResources().getColor(R.color.monetario_positivo));
			}
			else
				itemView.setMarkupColor(context.getResources().getColor(R.color.monetario_negativo));
		}
		else
		{
			// CMV applies only when the table enables it, the product asks for it and the policy
			// is 0. Otherwise both indicators are hidden.
			if (tabelaPrecoCab.isHabilitaCmv() && produto.calcularCMV && produto.politicaComercial == 0)
			{

				double percentualCMV = 0;
				// Tax type "3" computes CMV with an ST value of zero. Every other type passes the
				// product's ST value.
				if (produto.tipoTributacao.equals("3"))
					percentualCMV = Calculos.CalcularCMVByValue(produto.preco, produto.precoCusto, 0);
				else
					percentualCMV = Calculos.CalcularCMVByValue(produto.preco, produto.precoCusto, produto.valorSt);

				if (tabelaPrecoCab.isPermiteVisualizarPercentualCmv())
				{

					itemView.hideCmv();
					itemView.showMarkup(true);

					// Starts as white. Inside the [minimum, maximum] range it uses one colour,
					// below the minimum another and above the maximum a third. A NaN percentage
					// fails every comparison and stays white.
					int col = context.getResources().getColor(R.color.branco);
					if (percentualCMV >= produto.percentualCmvMedioMinimo && percentualCMV <= produto.percentualCmvMedioMaximo)
						col = context.getResources().getColor(R.color.corMarkupAbaixoMedio);
					else if (percentualCMV < produto.percentualCmvMedioMinimo)
						col = context.getResources().getColor(R.color.corMarkupAcimaMedio);
					else if (percentualCMV > produto.percentualCmvMedioMaximo)
						col = context.getResources().getColor(R.color.corMarkupAbaixoMinimo);

					// The percentage text replaces the markup text in the same field, so markup
					// and CMV text never show together.
					itemView.setMarkup(Formatter.nfPercCMV.format(percentualCMV) + "%");
					itemView.setMarkupColor(col);

				}
				else
				{

					// Without permission to see the number, the same three-way split only picks
					// the low, medium or high CMV indicator. A NaN percentage sets none of them.
					itemView.showMarkup(false);

					if (percentualCMV >= produto.percentualCmvMedioMinimo && percentualCMV <= produto.percentualCmvMedioMaximo)
						itemView.setCmvBaixo();
					else if (percentualCMV < produto.percentualCmvMedioMinimo)
						itemView.setCmvMedio();
					else if (percentualCMV > produto.percentualCmvMedioMaximo)
						itemView.setCmvAlto();

				}
			}
			else
			{
				// Reached when neither markup nor CMV applies, so both indicators are hidden.
				itemView.hideCmv();
				itemView.showMarkup(false);
			}
		}

		String txtQuantidade;
		double valorItemAPartirDeExibicaoEcalculo;

		// In this mode setValorTotal is not called here. Any total shown at the end carries the
		// item value plus IPI and ST.
		if (Utilitarios.getParametros().isTotalizaPedidoSemArrendondamentoNoItem())
		{
			// Per-unit gap between the sale price and the table price, scaled by the volume
			// quantity when totals count by volume. For example, price 9, table 10 and volume 12
			// give -12.
			double descontoPcom = produto.preco - produto.precoTabela;

			// totaliza pela qtde de volume
			if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
			{
				descontoPcom = descontoPcom * produto.qtdVolume;
			}

			String txtDescPolPco = "";
			if (descontoPcom != 0)
			{
				// Negative numbers carry their own minus sign, so only a positive gap gets an
				// explicit "+".
				String sinal = descontoPcom >= 0 ? "+" : "";

				// Percentage from the price ratio. For example, 90 against 100 gives (0.9 - 1) *
				// 100 = -10, shown as " (-10%)". A table price of zero with a nonzero price gives
				// an infinite double here.
				double percPcom = produto.preco / produto.precoTabela - 1;
				percPcom *= 100;

				// Policies 2 and 3 show the stored commercial-policy discount instead of the
				// ratio.
				if (produto.politicaComercial == 2 || produto.politicaComercial == 3)
					percPcom = produto.descPcom;

				txtDescPolPco = " (" + sinal + Formatter.nfPerc.format(percPcom) + "%)";
			}

			// totaliza pela qtde de volume
			double multi = 1;
			if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
				multi = produto.qtdVolume;

			// Example: qty 3, table price 10 and volume 12 show "3 x 120" plus the suffix, and the
			// item value is 9 * 3 * 12 = 324 when the price is 9.
			txtQuantidade = Formatter.nfQuantidade.format(produto.qtd) + " x " + Formatter.nfPreco.format(produto.precoTabela * multi) + txtDescPolPco;
			valorItemAPartirDeExibicaoEcalculo = produto.preco * produto.qtd * multi;

		}
		else
		{
			// Each branch below sets this value to the sale goods value, which the IPI/ST sum at
			// the end includes.
			valorItemAPartirDeExibicaoEcalculo = 0;

			double diferencaPcomTabela = 0;
			String nome_preco = "";
			double precoAtual = produto.preco;

			// When the table price is shown, the unit price in the text becomes the table price.
			// The signed gap and the actual price are appended, e.g. price 95 on table 100 adds "
			// (-5) 95" in price format.
			if (Utilitarios.getParametros().isExibirPrecoTabela())
			{
				precoAtual = produto.precoTabela;
				diferencaPcomTabela = produto.preco - produto.precoTabela;

				// totaliza pela qtde de volume
				if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
					diferencaPcomTabela = diferencaPcomTabela * produto.qtdVolume;

				// A zero gap adds nothing, so an unchanged price shows only the table price.
				if (diferencaPcomTabela != 0)
				{
					if (diferencaPcomTabela >= 0)
						nome_preco = " (+" + Formatter.nfPreco.format(diferencaPcomTabela) + ")";
					else
						nome_preco = " (" + Formatter.nfPreco.format(diferencaPcomTabela) + ")";

					if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
					{
						nome_preco = nome_preco + " " + Formatter.nfPreco.format(produto.preco * produto.qtdVolume);
					}
					else
					{
						nome_preco = nome_preco + " " + Formatter.nfPreco.format(produto.preco);
					}
				}
			}

			// Text for the total field. Every branch below assigns it before the single
			// setValorTotal call at the end of this block.
			String valorTotal;

			if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
			{
				// A row with both sale and exchange shows the sale total, the unit price and the
				// exchange product in brackets. The item value counts only the sale part: price *
				// qty * volume.
				if (produto.qtdTroca > 0)
				{
					txtQuantidade = Formatter.nfQuantidade.format(produto.qtd) + " x " + Formatter.nfPreco.format(precoAtual * produto.qtdVolume) + nome_preco;
					valorTotal = Formatter.nfPreco.format((produto.preco * produto.qtd) * produto.qtdVolume) + " (" + Formatter.nfPreco.format(produto.preco) + ") "
							+ "(" + Formatter.nfQuantidade.format(produto.qtdTroca) + " x " + Formatter.nfPreco.format(produto.precoTroca) + " = "
							+ Formatter.nfPreco.format(produto.precoTroca * produto.qtdTroca) + ")";
					valorItemAPartirDeExibicaoEcalculo = ((produto.preco * produto.qtd) * produto.qtdVolume);
				}
				else
				{
					// Shows either the single unit price or "table/actual" when the two differ.
					String precoTabela;
					if (Utilitarios.getParametros().isExibirPrecoTabela())
					{
						if (produto.precoTabela == produto.preco)
						{
							precoTabela = " (" + Formatter.nfPreco.format(produto.preco) + ")";
						}
						else
						{
							precoTabela = " (" + Formatter.nfPreco.format(produto.precoTabela) + "/" + Formatter.nfPreco.format(produto.preco) + ")";
						}
					}
					else
					{
						precoTabela = " (" + Formatter.nfPreco.format(produto.preco) + ")";
					}

					txtQuantidade = Formatter.nfQuantidade.format(produto.qtd) + " x " + Formatter.nfPreco.format(precoAtual * produto.qtdVolume) + nome_preco;
					itemView.setValorTotal(Formatter.nfPreco.format((produto.preco * produto.qtd) * produto.qtdVolume) + precoTabela);

					valorItemAPartirDeExibicaoEcalculo = ((produto.preco * produto.qtd) * produto.qtdVolume);
					valorTotal = Formatter.nfPreco.format((produto.preco * produto.qtd) * produto.qtdVolume) + " (" + Formatter.nfPreco.format(produto.preco) + ")";
				}
			}
			else
			{
				// Without volume totals, an exchange puts a second line in the quantity text:
				// exchange qty x exchange price = exchange total, followed by the configured
				// exchange legend.
				if (produto.qtdTroca > 0)
				{
					txtQuantidade = Formatter.nfQuantidade.format(produto.qtd) + " x " + Formatter.nfPreco.format(precoAtual) + nome_preco + " = "
							+ Formatter.nfPreco.format((produto.preco * produto.qtd)) + "\n" + Formatter.nfQuantidade.format(produto.qtdTroca) + " x "
							+ Formatter.nfPreco.format(produto.precoTroca) + " = " + Formatter.nfPreco.format(produto.precoTroca * produto.qtdTroca) + " ("
							+ Utilitarios.getParametros().getLegendaTroca() + ")";
					valorTotal = Formatter.nfPreco.format(produto.preco * produto.qtd);
					valorItemAPartirDeExibicaoEcalculo = produto.preco * produto.qtd;
				}
				else
				{
					txtQuantidade = Formatter.nfQuantidade.format(produto.qtd) + " x " + Formatter.nfPreco.format(precoAtual) + nome_preco;
					valorItemAPartirDeExibicaoEcalculo = produto.preco * produto.qtd;
					valorTotal = Formatter.nfPreco.format((produto.preco * produto.qtd));
				}
			}

			itemView.setValorTotal(valorTotal);
		}

		double itemTotalST;
		// ST is added for any tax type except "0" with a positive ST value. The per-unit ST is
		// scaled by quantity and volume, and the text shows "-ST" for type "3" and "+ST"
		// otherwise.
		if (!produto.tipoTributacao.equals("0") && produto.icmsst > 0)
		{
			itemTotalST = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(produto.icmsst, produto.qtd, produto.qtdVolume, parametrosComSuporteTesteUnitarios);
			txtQuantidade = txtQuantidade + (produto.tipoTributacao.equals("3") ? " (-ST:" : " (+ST:") + Formatter.NfST.format(produto.icmsst) + " / "
					+ Formatter.NfSTTotal.format(itemTotalST) + ")";
		}
		else
			itemTotalST = 0;

		double itemTotalIPI;
		// IPI is computed from the percentage and the unit sale price. It is added only when IPI
		// calculation is enabled and the resulting value is positive.
		if (Utilitarios.getParametros().isCalcularIpi() && produto.perc_ipi > 0)
		{
			double valorIpi = Calculos.CalcularIPI(produto.perc_ipi, produto.preco, ParametrosComSuporteTesteUnitarios.getDefault());
			if (valorIpi > 0)
			{
				itemTotalIPI = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(valorIpi, produto.qtd, produto.qtdVolume, parametrosComSuporteTesteUnitarios);
				txtQuantidade = txtQuantidade + " (+IPI:" + Formatter.nfPerc.format(produto.perc_ipi) + "% " + Formatter.NfSTTotal.format(itemTotalIPI) + ")";
				itemView.setValorTotal(Formatter.nfPreco.format(produto.perc_ipi + itemTotalIPI));
			}
			else
				itemTotalIPI = 0;
		}
		else
			itemTotalIPI = 0;

		// SOMAR ST E IPI QUANDO NAO FOR ST NEGATIVO
		if ((itemTotalIPI + itemTotalST) > 0)
		{
			// The sum of item value, IPI and ST is written as the total whenever the taxes are
			// positive. For type "3" with no IPI it is left out of the quantity text only.
			if (!produto.tipoTributacao.equals("3") || (itemTotalIPI > 0)) // 3 significa reduzir (ST-)
			{
				txtQuantidade = txtQuantidade + " " + Formatter.nfPreco.format(valorItemAPartirDeExibicaoEcalculo + itemTotalIPI + itemTotalST);
			}

			itemView.setValorTotal(Formatter.nfPreco.format(valorItemAPartirDeExibicaoEcalculo + itemTotalIPI + itemTotalST));
		}

		// soma a parte de troca na quantidade vendida no caso de 1 item com venda e troca juntos
		produto.qtd = produto.qtd + produto.qtdTroca;

		// From here on produto.qtd includes the exchange quantity, which is why the alert dialog
		// later subtracts qtdTroca to recover the sale quantity. Below status 2 a total above
		// availability adds the available amount in braces; an availability of -1 shows "{0}".
		if (status < 2)
		{
			// Example: sale 5 plus exchange 2 gives 7. With 6 available, " {6}" is appended from
			// the QUANTIDADE_DISPONIVEL column and the divergence icon is shown.
			if (produto.qtd > produto.qtdDisponivel)
			{
				if (produto.qtdDisponivel != -1)
					txtQuantidade = txtQuantidade + " {" + Formatter.nfQuantidade.format(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL")))
							+ "}";
				else
					txtQuantidade = txtQuantidade + " {0}";
				itemView.showImgDivergenciaQtdAtendida(true);
			}
			else
			{
				itemView.showImgDivergenciaQtdAtendida(false);
			}
		}
		else
		{

			// Policy 6 compares quantity plus bonus against the attended amount, and only for a
			// nonzero price. Every other policy compares the quantity alone. A mismatch appends
			// the attended amount in square brackets.
			if (((produto.qtdAtendida != produto.qtd) && (produto.politicaComercial != 6)) //
					|| (((produto.qtd + produto.qtdBonificacao) != produto.qtdAtendida) && (produto.politicaComercial == 6) && (produto.preco != 0)))
			{
				txtQuantidade = txtQuantidade + " [" + Formatter.nfQuantidade.format(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_ATENDIDA")))
						+ "]";
				itemView.showImgDivergenciaQtdAtendida(true);
			}
			else
			{
				itemView.showImgDivergenciaQtdAtendida(false);
			}
		}

		// A drawing that exists but has status "0" also raises the divergence icon. That icon is
		// what makes the Alerta entry appear in the quick menu.
		if (produto.statusDesenhoTecnico.equals("0") && produto.temDesenhoTecnico.equals("1"))
		{
			itemView.showImgDivergenciaQtdAtendida(true);
		}

		// Zero-priced items under policy 5 or 6 replace the whole text with qty and the bonus
		// label, dropping the tax and divergence suffixes built above.
		if ((produto.politicaComercial == 5 || produto.politicaComercial == 6) && produto.preco == 0)
		{
			txtQuantidade = Formatter.nfQuantidade.format(produto.qtd) + " x " + context.getResources().getString(R.string.textPedidoItemBonificado);
		}

		itemView.setQuantidade(txtQuantidade.trim() + " ");

		int imgRes;

		// Policies 0 to 6 each have their own icon. Any other policy value, and any row with an
		// exchange, uses the exchange icon.
		if (!(produto.qtdTroca > 0))
		{
			if (produto.politicaComercial == 0)
				imgRes = R.drawable.ic_list_pcom0;
			else if (produto.politicaComercial == 1)
				imgRes = R.drawable.ic_list_pcom1;
			else if (produto.politicaComercial == 2)
				imgRes = R.drawable.ic_list_pcom2;
			else if (produto.politicaComercial == 3)
				imgRes = R.drawable.ic_list_pcom3;
			else if (produto.politicaComercial == 4)
				imgRes = R.drawable.ic_list_pcom4;
			else if (produto.politicaComercial == 5)
				imgRes = R.drawable.ic_list_pcom5;
			else if (produto.politicaComercial == 6)
				imgRes = R.drawable.ic_list_pcom6;
			else
				imgRes = R.drawable.ic_list_pcom0_troca;
		}
		else
		{
			imgRes = R.drawable.ic_list_pcom0_troca;
		}

		itemView.setImgPoliticaComercial(imgRes);

		// The bonus quantity is shown only when the bonus refers to this same product code.
		if (produto.qtdBonificacao > 0 && produto.codProdutoBonificado.equals(produto.codProduto))
		{
			itemView.setQtdBonificada(Formatter.nfQuantidade.format(produto.qtdBonificacao));

			itemView.showQtdBonificada(true);
		}
		else
		{
			itemView.showQtdBonificada(false);
		}

		// The return-notes and classification icons show only for non-null, non-empty values. The
		// click listener reads their visibility.
		itemView.showImgObservacoesRetorno(((produto.observacoesRetorno != null && !produto.observacoesRetorno.equals(""))));

		itemView.showImageClassificado(((produto.codClassificacaoProduto != null && !produto.codClassificacaoProduto.equals(""))));

		// Even and odd rows get different selector backgrounds. CorFundo receives the cursor still
		// positioned on this row.
		if (position % 2 == 0)
		{
			Drawable d = context.getResources().getDrawable(R.drawable.selector_item_cell_even);
			CorFundo.AlterarCorFundoComPadrao(itemView.getLlytCorFundo(), itemView.getLlytContainer(), d, context, cursorItens, true);
		}
		else
		{
			Drawable d = context.getResources().getDrawable(R.drawable.selector_item_cell_odd);
			CorFundo.AlterarCorFundoComPadrao(itemView.getLlytCorFundo(), itemView.getLlytContainer(), d, context, cursorItens, true);
		}

		// Must run after every icon visibility is set, because the listener decides its menu from
		// those visibilities.
		setOnclickListener(itemView, position);

		return itemView;
	}

	/**
	 * Registers a tap handler that rebuilds the quick-action menu on each tap from the current
	 * icon visibility and the captured product. Each menu entry opens a dialog or the drawing
	 * screen.
	 */
	private void setOnclickListener(final ItemDisplayCellView itemView, final int position)
	{
		// Captures the current product now, because the produto field is replaced when the next
		// row is built.
		final ProdutoCelulaMP produto = this.produto;
		itemView.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Alert covers both the quantity-divergence icon (including the unsent-drawing
				// case) and the return-notes icon.
				boolean temAlerta = ((itemView.getImgDivergenciaQtdAtendida().getVisibility() == View.VISIBLE) || (itemView.getImgObservacoesRetorno().getVisibility() == View.VISIBLE));
				boolean temDesenhoTecnico = (itemView.getImgTemDesenhoTecnico().getVisibility() == View.VISIBLE);
				boolean temClassificacao = (itemView.getImgClassificado().getVisibility() == View.VISIBLE);
				boolean temTroca = (produto.qtdTroca > 0);

				// With no indicator visible the tap does nothing.
				if (temAlerta || temDesenhoTecnico || temClassificacao || temTroca)
				{
					final WidgetQuickAction qa = new WidgetQuickAction(context);

					// All items are created, but only those whose condition holds are added. Their
					// titles are the keys the item handler matches by string.
					WidgetQuickActionItem alerta = new WidgetQuickActionItem(position, "Alerta", context.getResources().getDrawable(R.drawable.ic_alerta));
					WidgetQuickActionItem desenho = new WidgetQuickActionItem(position, "Desenho", context.getResources().getDrawable(R.drawable.ic_desenho_tecnico));
					WidgetQuickActionItem classificado = new WidgetQuickActionItem(position, "Classificação", context.getResources().getDrawable(R.drawable.ic_classificar_produto));
					WidgetQuickActionItem troca = new WidgetQuickActionItem(position, Utilitarios.getParametros().getLegendaTroca(), context.getResources()
							.getDrawable(R.drawable.ic_troca));

					if (temAlerta)
						qa.addActionItem(alerta);
					if (temDesenhoTecnico)
						qa.addActionItem(desenho);
					if (temClassificacao)
						qa.addActionItem(classificado);
					if (temTroca)
						qa.addActionItem(troca);

					qa.show(itemView);

					qa.setOnActionItemClickListener(new WidgetQuickAction.OnActionItemClickListener()
					{
						public void onItemClick(WidgetQuickAction source, int pos, int actionId)
						{
							// Dispatch compares the tapped item's title with the fixed titles. The
							// exchange entry is compared with the configured legend.
							if (source.getActionItem(pos).getTitle().equals("Alerta"))
							{

								// Undoes the addition done in getView. For example, a stored qty
								// of 5 with exchange 1 gives a sale of 4, and soma is back to 5.
								double quantidade = produto.qtd - produto.qtdTroca;
								double qtdTroca = produto.qtdTroca;
								double qtdAtendida = produto.qtdAtendida;
								double qtdDisponivel = produto.qtdDisponivel;
								String codigo = produto.codProduto;
								String temDesenhoTecnico = produto.temDesenhoTecnico;
								String statusDesenhoTecnico = produto.statusDesenhoTecnico;
								double soma = quantidade + qtdTroca;

								if (statusDesenhoTecnico == null)
									statusDesenhoTecnico = "3";

								String msg;
								// The order status here comes from pedido, not from the status
								// field. An open order whose total differs from availability lists
								// sale, exchange and available amounts.
								if ((soma != qtdDisponivel) && (pedido.getStatus() < 2))
								{
									msg = (quantidade > 0 ? "Qtd. Venda: " + Formatter.nfQuantidade.format(quantidade) + "\n" : "");
									msg = msg + (qtdTroca > 0 ? "Qtd. " + Utilitarios.getParametros().getLegendaTroca() + ": " + Formatter.nfQuantidade.format(qtdTroca) + "\n" : "");

									msg += "Qtd. Disponível: " + Formatter.nfQuantidade.format(qtdDisponivel);
								}
								else
								{
									msg = "";
									// Otherwise a mismatch with the reserved amount lists sale,
									// exchange and reserved amounts.
									if (((soma != qtdAtendida)))
									{
										msg = (quantidade > 0 ? "Qtd. Venda: " + Formatter.nfQuantidade.format(quantidade) + "\n" : "");
										msg = msg + (qtdTroca > 0 ? "Qtd. " + Utilitarios.getParametros().getLegendaTroca() + ": " + Formatter.nfQuantidade.format(qtdTroca) + "\n" : "");

										msg += "Qtd. Reservada: " + Formatter.nfQuantidade.format(qtdAtendida);
									}
									else
									{
										// When totals match the reservation but exceed
										// availability, the text is headed with the product's last
										// update time from the database.
										if (soma > qtdDisponivel)
										{
											Produtos produtos = new Produtos(banco);
											String data;
											try
											{
												// Any failure in the lookup, including an empty
												// result array, falls back to the current time.
												ProdutoBase[] prod = produtos.getByCodigo(codigo, false, false, pedido.getCodFilial(), pedido.getCodCliente());
												data = Formatter.sdfDateTimeBR.format(prod[0].getDataHoraAtualizacao());
											}
											catch (Exception e)
											{
												data = Formatter.sdfDateTimeBR.format(new Date());
											}
											msg = "";
											try
											{
												// Splits the formatted date-time at fixed positions
												// 10 and 11. If the text is shorter, the exception
												// is swallowed and msg stays empty.
												msg = "Validação em " + data.substring(0, 10) + " as " + data.substring(11) + " retornou: " + "\n";

												msg += " " + "\n";
											}
											catch (Exception e)
											{
											}
											// An availability of -1 reports that the item could
											// not be validated instead of listing quantities.
											if (qtdDisponivel != -1)
											{
												if ((soma != qtdDisponivel))
												{
													msg += (quantidade > 0 ? "Qtd. Venda: " + Formatter.nfQuantidade.format(quantidade) + "\n" : "");
													msg += (qtdTroca > 0 ? "Qtd. Troca: " + Formatter.nfQuantidade.format(qtdTroca) + "\n" : "");
													msg += "Qtd. Disponível: " + Formatter.nfQuantidade.format(qtdDisponivel);
												}
											}
											else
											{
												msg += "Não foi possivel validar o item do pedido!" + "\n";
											}
										}
									}
								}

								// Return notes are appended after a blank line, or become the
								// whole message when nothing else was written.
								String observacoesRetorno = produto.observacoesRetorno;
								if(observacoesRetorno!=null && !observacoesRetorno.equals(""))
								{
									if(msg!=null && !msg.equals(""))
									{
										msg += "\n" + " " + "\n" + observacoesRetorno;
									}
									else
									{
										msg = observacoesRetorno;
									}
								}
								
								// desenho tecnico ainda nao enviado
								if ((temDesenhoTecnico.equals("1")) && statusDesenhoTecnico.equals("0"))
								{
									// The unsent-drawing warning is separated by a blank line only
									// when the message already has text.
									if (msg != null && !msg.equals(""))
										msg += "\n \n";

									msg += context.getResources().getString(R.string.mensagemAtencaoDesenhoTecnicoNaoEnviado);
								}

								// msg is never null at this point, and the dialog opens only when
								// some text was collected.
								if (!msg.equals(""))
								{
									new AlertDialog.Builder(context).setTitle(R.string.tituloAlertAtencao).setMessage(msg).setPositiveButton("Ok", null).create().show();
								}
							}
							else if (source.getActionItem(pos).getTitle().equals("Desenho"))
							{
								String nomeDesenho = produto.nomeDesenhoTecnico;
								Intent it = new Intent(context, FrmVisualizarDesenhoTecnico.class);
								// The full path is the drawing folder followed by the stored
								// drawing file name, passed to the viewer activity as an extra.
								it.putExtra("NOME_DESENHO_TECNICO", PathUtils.getPastaArquivosDesenho() + nomeDesenho);
								context.startActivity(it);
							}
							else if (source.getActionItem(pos).getTitle().equals("Classificação"))
							{
								String descricaoClassificacao = produto.descricaoClassificacaoProduto;

								double largura = produto.largura;
								double comprimento = produto.comprimento;
								double altura = produto.altura;
								double espessura = produto.espessura;
								double fundo = produto.fundo;
								double peso = produto.peso;
								double und1 = produto.unidade1;
								double und2 = produto.unidade2;

								// The message starts with the classification description and a
								// blank line. Each positive dimension, unit or weight then adds
								// one labelled line.
								StringBuilder msg = new StringBuilder();

								msg.append(descricaoClassificacao);
								msg.append(System.getProperty("line.separator"));
								msg.append(System.getProperty("line.separator"));

								if (largura > 0)
								{
									msg.append("Largura: ");
									// Every "." is removed from the formatted number before it is
									// appended.
									msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(largura).replace(".", ""));

									msg.append(System.getProperty("line.separator"));
								}

								if (comprimento > 0)
								{
									msg.append("Comprimento: ");
									msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(comprimento).replace(".", ""));

									msg.append(System.getProperty("line.separator"));
								}

								if (altura > 0)
								{
									msg.append("Altura: ");
									msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(altura).replace(".", ""));

									msg.append(System.getProperty("line.separator"));
								}

								if (espessura > 0)
								{
									msg.append("Espessura: ");
									msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(espessura).replace(".", ""));

									msg.append(System.getProperty("line.separator"));
								}

								if (fundo > 0)
								{
									msg.append("Fundo: ");
									msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(fundo).replace(".", ""));

									msg.append(System.getProperty("line.separator"));
								}

								if (und1 > 0)
								{
									msg.append("Unidade 1: ");
									msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(und1).replace(".", ""));

									msg.append(System.getProperty("line.separator"));
								}

								if (und2 > 0)
								{
									msg.append("Unidade 2: ");
									msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(und2).replace(".", ""));

									msg.append(System.getProperty("line.separator"));
								}

								if (peso > 0)
								{
									msg.append("Peso: ");
									msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(peso).replace(".", ""));

									msg.append(System.getProperty("line.separator"));
								}

								if (!msg.toString().equals(""))
								{
									// The final character, the trailing line separator, is cut off
									// before the text is shown.
									new AlertDialog.Builder(context).setTitle("Classificação do Produto")
											.setMessage(msg.substring(0, msg.length() - 1)).setPositiveButton("Ok", null).create().show();
								}
							}
							else if (source.getActionItem(pos).getTitle().equals(Utilitarios.getParametros().getLegendaTroca()))
							{
								// The exchange dialog shows the quantity, then the reason and date
								// only when each is present and enabled in the parameters.
								double quantidadeTroca = produto.qtdTroca;
								String motivoTroca = produto.descricaoTroca;
								String dataTroca = produto.dataTroca;
								String msg = "";

								if (quantidadeTroca > 0)
								{
									msg = "Qtd. da " + Utilitarios.getParametros().getLegendaTroca() + " : " + Formatter.nfQuantidade.format(quantidadeTroca);
								}

								if (quantidadeTroca > 0 && motivoTroca != null && motivoTroca.length() > 0 && Utilitarios.getParametros().isUsaMotivoTroca())
								{
									msg += System.getProperty("line.separator");
									msg += System.getProperty("line.separator");
									msg += "Motivo da " + Utilitarios.getParametros().getLegendaTroca() + " : " + motivoTroca;
								}

								if (quantidadeTroca > 0 && dataTroca != null && dataTroca.length() > 0 && Utilitarios.getParametros().isHabilitarDataDeTroca())
								{
									msg += System.getProperty("line.separator");
									msg += System.getProperty("line.separator");
									try
									{
										// Converts the stored date format to the display format.
										// On a parse failure the two separators stay in the
										// message but no date line is added.
										dataTroca = Formatter.sdfDateBR.format(Formatter.sdfDateBanco.parse(dataTroca));
										msg += "Data da " + Utilitarios.getParametros().getLegendaTroca() + " : " + dataTroca;

									}
									catch (ParseException e)
									{
									}
								}

								// Nothing is shown when the exchange quantity is not positive,
								// since every part of the message needs it.
								if (!msg.equals(""))
								{
									new AlertDialog.Builder(context).setTitle(Utilitarios.getParametros().getLegendaTroca() + " do Produto").setMessage(msg)
											.setPositiveButton("Ok", null).create().show();
								}
							}

						}
					});
				}
			}
		});
	}
}
