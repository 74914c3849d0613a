/*
 * Takes a file path from the intent extras and decodes it only when it names an existing regular
 * file. The screen then shows either the zoomable image or a not-found message, never both. A
 * failed decode counts as not found.
 */
package br.com.calleria.gui.visualizar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.view.ZoomImagemView;

import java.io.File;

/**
 * Shows the technical drawing of an order item, with zoom. The callers (order views, future-sale
 * redemption view, product cells) pass the full file path as NOME_DESENHO_TECNICO: the drawings
 * folder joined with the file name stored on the item. A missing or unreadable file shows a
 * message instead of the image.
 */
public class FrmVisualizarDesenhoTecnico extends FrmJanelaCustomizada {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_visualizar_desenho_tecnico);
		setTituloJanela("Desenho Técnico", R.drawable.ic_desenho_tecnico_icone);

		ZoomImagemView imgDesenho = (ZoomImagemView) findViewById(R.id.FrmVisualizarDesenhoTecnico_imgDesenho);
		TextView textMensagem = (TextView) findViewById(R.id.FrmVisualizarDesenhoTecnico_textMensagem);

		// Without extras or without the key the path is null, which leads straight to the message.
		String arquivo = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("NOME_DESENHO_TECNICO");
		Bitmap desenho = null;
		// isFile is false for missing paths and directories. decodeFile returns null for a file it
		// cannot decode, which also ends in the message.
		if (arquivo != null && new File(arquivo).isFile()) {
			// Decodes at full resolution, with no down-sampling option.
			desenho = BitmapFactory.decodeFile(arquivo);
		}

		if (desenho == null) {
			imgDesenho.setVisibility(View.GONE);
			textMensagem.setVisibility(View.VISIBLE);
			textMensagem.setText("Desenho técnico não encontrado.");
		} else {
			textMensagem.setVisibility(View.GONE);
			imgDesenho.setVisibility(View.VISIBLE);
			imgDesenho.setImageBitmap(desenho);
		}
	}
}
