/*
 * Builds a card view in code: a vertical list of title and value text lines, followed by an
 * optional table. Sizes, padding and per-column alignment all come from TabelaCellConfig. The
 * setters only store their input, turning null into an empty value, and return the builder for
 * chaining. build reads the stored data and creates new views on every call.
 */
package br.com.calleria.util.tabelaBuilder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Monta um card com linhas de informação (título em destaque e texto menor ao lado) seguidas de
 * uma tabela com cabeçalho e dados, conforme a TabelaCellConfig.
 */
public class CardTabelaBuilder {

	private final Context context;
	private final TabelaCellConfig config;
	private String[][] informacoesCard = new String[0][];
	private String[] headersTabela = new String[0];
	private List<String[]> dadosTabela = new ArrayList<>();

	public CardTabelaBuilder(Context context, TabelaCellConfig config) {
		this.context = context;
		this.config = config;
	}

	/** Cada linha: {título, informação}; a informação pode faltar. */
	public CardTabelaBuilder setInformacoesCard(String[][] informacoesCard) {
		this.informacoesCard = informacoesCard == null ? new String[0][] : informacoesCard;
		return this;
	}

	public CardTabelaBuilder setHeadersTabela(String[] headersTabela) {
		this.headersTabela = headersTabela == null ? new String[0] : headersTabela;
		return this;
	}

	public CardTabelaBuilder setDadosTabela(List<String[]> dadosTabela) {
		this.dadosTabela = dadosTabela == null ? new ArrayList<String[]>() : dadosTabela;
		return this;
	}

	/**
	 * Text containing '<' is rendered as HTML, so "<b>Total</b>" comes out bold. Anything else is
	 * shown literally, and null shows as empty text.
	 */
	private CharSequence texto(String valor) {
		if (valor == null)
			return "";
		if (valor.contains("<"))
			return Html.fromHtml(valor);
		return valor;
	}

	private TextView criarTexto(String valor, float tamanho, boolean negrito, int gravidade, int paddingDp) {
		TextView tv = new TextView(context);
		tv.setText(texto(valor));
		tv.setTextSize(tamanho);
		tv.setTextColor(Color.DKGRAY);
		if (negrito)
			tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		tv.setGravity(gravidade);
		// Padding is given in dp and applied equally to all four sides.
		int p = config.dpParaPx(paddingDp);
		tv.setPadding(p, p, p, p);
		return tv;
	}

	private View criarDivisor() {
		View divisor = new View(context);
		divisor.setBackgroundColor(Color.LTGRAY);
		// The divider is half a dp tall but never under one pixel. At density 1.5, dpParaPx(1) is
		// 2, giving 1 px. At density 1 it is 1, and 1/2 = 0, which is raised to 1.
		divisor.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, config.dpParaPx(1) / 2)));
		return divisor;
	}

	private TableRow criarLinha(String[] valores, boolean cabecalho) {
		TableRow linha = new TableRow(context);
		// Always creates exactly getQuantidadeColunas cells. Missing values become empty cells and
		// extra values are ignored, e.g. {"A"} with three columns gives "A", "", "".
		for (int i = 0; i < config.getQuantidadeColunas(); i++) {
			String valor = valores != null && i < valores.length ? valores[i] : "";
			TextView celula = cabecalho
					? criarTexto(valor, 13, true, config.getHeaderGravity(i), config.getHeaderPadding())
					: criarTexto(valor, 13, false, config.getGravity(i), config.getPadding());
			// A width of 0 with weight 1 gives every cell an equal share of the row width.
			TableRow.LayoutParams lp = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
			linha.addView(celula, lp);
		}
		return linha;
	}

	public View build() {
		CardView card = new CardView(context);
		LinearLayout.LayoutParams lpCard = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int margem = config.dpParaPx(6);
		lpCard.setMargins(margem, margem, margem, margem);
		card.setLayoutParams(lpCard);
		card.setRadius(config.dpParaPx(4));
		card.setCardElevation(config.dpParaPx(2));
		card.setUseCompatPadding(true);

		LinearLayout conteudo = new LinearLayout(context);
		conteudo.setOrientation(LinearLayout.VERTICAL);
		int p = config.dpParaPx(8);
		conteudo.setPadding(p, p, p, p);

		// Null or empty rows are skipped. The smaller value line is added only when it is present
		// and non-empty.
		for (String[] info : informacoesCard) {
			if (info == null || info.length == 0)
				continue;
			conteudo.addView(criarTexto(info[0], 15, true, android.view.Gravity.LEFT, 2));
			if (info.length > 1 && info[1] != null && !info[1].isEmpty())
				conteudo.addView(criarTexto(info[1], 12, false, android.view.Gravity.LEFT, 2));
		}

		// The table is built only when there is a header or at least one data row; with neither,
		// the card holds just the info lines.
		if (headersTabela.length > 0 || !dadosTabela.isEmpty()) {
			TableLayout tabela = new TableLayout(context);
			tabela.setStretchAllColumns(true);
			if (headersTabela.length > 0) {
				tabela.addView(criarLinha(headersTabela, true));
				// With dividers on, a line follows the header and every data row, including the
				// last one.
				if (config.isUseDivider())
					tabela.addView(criarDivisor());
			}
			for (String[] dados : dadosTabela) {
				tabela.addView(criarLinha(dados, false));
				if (config.isUseDivider())
					tabela.addView(criarDivisor());
			}
			conteudo.addView(tabela);
		}

		card.addView(conteudo);
		return card;
	}
}
