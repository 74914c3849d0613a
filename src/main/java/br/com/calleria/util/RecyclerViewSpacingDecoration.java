/*
 * Item decoration that adds fixed pixel margins around RecyclerView items.
 */
package br.com.calleria.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Espaço (em pixels) entre os itens de um RecyclerView: espacoHorizontal nas laterais e
 * espacoVertical abaixo de cada item (e acima do primeiro).
 */
public class RecyclerViewSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int espacoHorizontal;
	private final int espacoVertical;

	public RecyclerViewSpacingDecoration(int espacoHorizontal, int espacoVertical) {
		this.espacoHorizontal = espacoHorizontal;
		this.espacoVertical = espacoVertical;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = espacoHorizontal;
		outRect.right = espacoHorizontal;
		outRect.bottom = espacoVertical;
		// Only the first item gets a top gap. So with espacoVertical 8, every gap between items is
		// 8 pixels rather than 16, and the list starts and ends with 8.
		if (parent.getChildAdapterPosition(view) == 0)
			outRect.top = espacoVertical;
		else
			outRect.top = 0;
	}
}
