/*
 * Holds the per-column cell settings that CardTabelaBuilder reads while building a table, and
 * converts dp to pixels using the Context's display density. The column count is fixed at
 * construction. By default every column is aligned left and vertically centred, padding is 4 dp
 * and dividers are off.
 */
package br.com.calleria.util.tabelaBuilder;

import android.content.Context;
import android.view.Gravity;

/**
 * Configuração das células da tabela de um card: espaçamento (em dp) e alinhamento por coluna
 * do cabeçalho e dos dados, e linha divisória entre as linhas.
 */
public class TabelaCellConfig {

	private final Context context;
	private final int quantidadeColunas;
	private int padding = 4;
	private int headerPadding = 4;
	private int[] gravity;
	private int[] headerGravity;
	private boolean useDivider = false;

	public TabelaCellConfig(Context context, int quantidadeColunas) {
		this.context = context;
		this.quantidadeColunas = quantidadeColunas;
		this.gravity = gravidadePadrao(quantidadeColunas);
		this.headerGravity = gravidadePadrao(quantidadeColunas);
	}

	private static int[] gravidadePadrao(int colunas) {
		int[] g = new int[colunas];
		for (int i = 0; i < colunas; i++)
			g[i] = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		return g;
	}

	public Context getContext() {
		return context;
	}

	public int getQuantidadeColunas() {
		return quantidadeColunas;
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public int getHeaderPadding() {
		return headerPadding;
	}

	public void setHeaderPadding(int headerPadding) {
		this.headerPadding = headerPadding;
	}

	/**
	 * Columns beyond the array, e.g. after setGravity with a shorter array, fall back to plain
	 * left alignment.
	 */
	public int getGravity(int coluna) {
		return coluna < gravity.length ? gravity[coluna] : Gravity.LEFT;
	}

	/**
	 * The array is stored as given and indexed by column number.
	 */
	public void setGravity(int[] gravity) {
		this.gravity = gravity;
	}

	public int getHeaderGravity(int coluna) {
		return coluna < headerGravity.length ? headerGravity[coluna] : Gravity.LEFT;
	}

	public void setHeaderGravity(int[] headerGravity) {
		this.headerGravity = headerGravity;
	}

	public boolean isUseDivider() {
		return useDivider;
	}

	public void setUseDivider(boolean useDivider) {
		this.useDivider = useDivider;
	}

	/** Converte dp para pixels na densidade da tela. */
	public int dpParaPx(int dp) {
		// Rounded to the nearest pixel; for example 6 dp at density 2.625 is 15.75, which gives
		// 16.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
