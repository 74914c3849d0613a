/*
 * Activity that resolves one photo file from its extras, shows it in a zoomable view with a
 * caption, and deletes it after confirmation. onCreate picks the file path by the type of the FOTO
 * extra and builds the caption. confirmarExclusao asks first, and only on confirmation removes the
 * record and the file and sets the result. arquivo is the state both methods share.
 */
package br.com.calleria.gui.cliente;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Captura;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.view.ZoomImagemView;

import java.io.File;
import java.io.Serializable;

/**
 * Shows one captured photo full size, with zoom, and lets it be deleted. Opened with request 888
 * by the client's photo grid (FrmClienteSelecionadoFoto: NOME_PASTA_CAPTURA and FOTO as the file
 * name) and by the pre-registration form (FOTO as a Captura whose image is the full path, plus
 * MAXIMA, MINIMA and TOTAL photos). Deleting removes the capture record and the file and returns
 * result 2, on which both callers reload their photos; closing returns RESULT_CANCELED.
 */
public class FrmClienteSelecionadoFotoItem extends FrmJanelaCustomizada {

	public static final int RESULTADO_FOTO_EXCLUIDA = 2;

	private BancoDeDados banco;
	private File arquivo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cliente_selecionado_foto_visualizar);
		setTituloJanela("Fotografia", R.drawable.ic_tirar_foto);

		banco = BancoDeDados.getInstance(this);
		Bundle extras = getIntent().getExtras();
		String pasta = extras.getString("NOME_PASTA_CAPTURA");
		Serializable foto = extras.getSerializable("FOTO");

		TextView textInfo = (TextView) findViewById(R.id.FrmClienteSelecionadoFotoVisualizar_textInfo);
		// A Captura carries its own full path and date, while any other FOTO value is taken as a
		// file name inside the NOME_PASTA_CAPTURA folder.
		if (foto instanceof Captura) {
			Captura captura = (Captura) foto;
			arquivo = new File(captura.getImagem());
			// A null date gives an empty caption start, so the photo count line is then not
			// preceded by a newline.
			String info = captura.getDataHora() == null ? "" : captura.getDataHora();
			// For example, TOTAL 3, MINIMA 1 and MAXIMA 5 append "Fotos: 3 (mínimo 1, máximo 5)",
			// on its own line when a date is present; MINIMA and MAXIMA read as 0 if absent.
			if (extras.containsKey("TOTAL")) {
				info += (info.isEmpty() ? "" : "\n") + "Fotos: " + extras.getInt("TOTAL")
						+ " (mínimo " + extras.getInt("MINIMA") + ", máximo " + extras.getInt("MAXIMA") + ")";
			}
			textInfo.setText(info);
		} else {
			// String.valueOf turns a null FOTO into the name "null", and a null folder makes the
			// name resolve on its own as a relative path.
			arquivo = new File(pasta, String.valueOf(foto));
			textInfo.setText(arquivo.getName());
		}

		ZoomImagemView img = (ZoomImagemView) findViewById(R.id.FrmClienteSelecionadoFotoVisualizar_img);
		// A missing file, or one that decodeFile cannot read, shows the error icon instead of
		// failing.
		Bitmap bitmap = arquivo.isFile() ? BitmapFactory.decodeFile(arquivo.getPath()) : null;
		if (bitmap != null)
			img.setImageBitmap(bitmap);
		else
			img.setImageResource(R.drawable.icon_error);

		Button btnExcluir = (Button) findViewById(R.id.FrmClienteSelecionadoFotoVisualizar_btnExcluir);
		Button btnFechar = (Button) findViewById(R.id.FrmClienteSelecionadoFotoVisualizar_btnFechar);

		btnExcluir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmarExclusao();
			}
		});
		btnFechar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void confirmarExclusao() {
		AlertDialogCreator.AlertAlerta(this, R.string.mensagemConfirmacaoExcluirFoto, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The capture record is kept under the file name, as both callers store it.
				Captura.delete(banco, arquivo.getName());
				// The record is removed even when the file is already gone, and result 2 is set
				// whatever delete returns.
				if (arquivo.exists())
					arquivo.delete();
				setResult(RESULTADO_FOTO_EXCLUIDA);
				finish();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only closes the dialog: the screen stays open and no result is set.
				dialog.dismiss();
			}
		});
	}
}
