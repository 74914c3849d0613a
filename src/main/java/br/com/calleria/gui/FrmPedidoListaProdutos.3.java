package br.com.calleria.gui;
import android.app.TabActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProMixCasadaPerc;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;
import br.com.calleria.util.Formatter;

public class FrmPedidoListaProdutos extends TabActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private String nomeTabelaItens;
	private String numeroPedido;

	// Mix Casada
	private String codDescProMixCasadaAtual = null;
	private String tipoProMixCasadaAtual = null;

	private TextView textPcom5Cor1Mix;
	private TextView textPcom5Cor2Mix;
	private TextView textPcom5Qtd;
	private TextView textPcom5Valor;

	private BancoDeDados banco;


	/**
	 * Does nothing while no mix is selected. Whenever codDescProMixCasadaAtual is set,
	 * tipoProMixCasadaAtual must be set too, because equals is called on it. A type other than "0"
	 * or "1" leaves the views unchanged.
	 */
	private void carregarCoresPcom5() {
		if (codDescProMixCasadaAtual != null) {
			// "0" = cor primária, "1" = cor secundária
			double totalCor1 = new PedidosItens(banco, nomeTabelaItens)
						.getTotalByPedidoByPCom5ByPriSec(
								numeroPedido, "0",
								codDescProMixCasadaAtual, null,
								tipoProMixCasadaAtual);
			double totalCor2 = new PedidosItens(banco, nomeTabelaItens)
						.getTotalByPedidoByPCom5ByPriSec(
								numeroPedido,
								"1",
								codDescProMixCasadaAtual, null,
								tipoProMixCasadaAtual);
			// The quantity is taken from the secondary colour ("1") only.
			double qtdPcom5 = new PedidosItens(banco, nomeTabelaItens).getQtdByPedidoByPCom5ByPriSec(
						numeroPedido,
						"1",
						codDescProMixCasadaAtual, null,
						tipoProMixCasadaAtual);

			// The percentage rule is looked up by the primary-colour total, so its target follows
			// what was sold in colour 1.
			PcomDescProMixCasadaPercBase pComDescProMixCasadaPerc = new PComDescProMixCasadaPerc(
						banco).getByProdutoPercentualDesconto(
							codDescProMixCasadaAtual, totalCor1);

			// "0" = monetário, "1" = quantificado
			if (tipoProMixCasadaAtual
						.equals("0")) {
				if (textPcom5Cor1Mix != null)
					textPcom5Cor1Mix.setText(Formatter.nfPreco.format(totalCor1));
				if (textPcom5Cor2Mix != null)
					textPcom5Cor2Mix.setText(Formatter.nfPreco.format(totalCor2));

				final double percentualObjetivo = pComDescProMixCasadaPerc
							.getPercentualVendaSecundario();
				// Example: primary 1000.00 at 20% gives a target of 200.00; a secondary total of
				// 150.00 gives -50.00.
				final double valorObjetivo = totalCor1
							* percentualObjetivo / 100.0;

				final double valorDifente = totalCor2
							- valorObjetivo;

				// The minus sign is stripped, so -50.00 shows as "(50.00)". Only the colour set
				// below tells short from over.
				textPcom5Valor
							.setText(""
									+ Formatter.nfPercentualObjetivo.format(percentualObjetivo) + "% ("
									+ Formatter.nfMonetario.format(valorDifente).replace("-","") + ")");

				textPcom5Qtd
							.setText("["
										+ Formatter.nfInteiro.format(pComDescProMixCasadaPerc.getQtdVendaSecundario()
												- qtdPcom5).replace("-","") + "]");

				textPcom5Valor.setVisibility(View.VISIBLE);
				
				if (valorDifente >= 0)
					textPcom5Valor.setTextColor(this.getResources().getColor(R.color.azul));
				else
					textPcom5Valor.setTextColor(this.getResources().getColor(R.color.vermelho));

				if (qtdPcom5 >= pComDescProMixCasadaPerc
							.getQtdVendaSecundario())
					textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.azul));
				else
					textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.vermelho));

			} else if (tipoProMixCasadaAtual
						.equals("1")) {
				if (textPcom5Cor1Mix != null)
					textPcom5Cor1Mix.setText(Formatter.nfQuantidade.format(totalCor1));
				if (textPcom5Cor2Mix != null)
					textPcom5Cor2Mix.setText(Formatter.nfQuantidade.format(totalCor2));
				
				textPcom5Valor.setVisibility(View.GONE);
				
				// Here blue means at or under the target quantity, the reverse of the monetary
				// branch.
				if (qtdPcom5 <= pComDescProMixCasadaPerc
							.getQtdVendaSecundario())
					textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.azul));
				else
					textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.vermelho));
				
				textPcom5Qtd.setText(""
							+ Formatter.nfInteiro.format(pComDescProMixCasadaPerc
									.getQtdVendaSecundario() - qtdPcom5).replace("-",""));
			}
		}
	}
}
