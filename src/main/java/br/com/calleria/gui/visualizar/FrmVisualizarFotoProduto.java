/*
 * Loads the product's photo paths into the fotos field and drops those whose files are absent. If
 * none remain it shows a message; otherwise it shows a pager with one page per photo. The adapter
 * reads the same fotos list, decodes a photo only when its page is created, and removes the page's
 * view when the pager destroys it. The list must be complete before the adapter is set, since its
 * size is the page count.
 */
package br.com.calleria.gui.visualizar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.view.CirclePageIndicator;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.view.ZoomImagemView;

import java.io.File;
import java.util.List;

/**
 * Shows the photos of one product (extra CODPRODUTO) one per page, with zoom and a page
 * indicator. The photos are the full-size files of TB_PRODUTOS_FOTOS in their sequence
 * (ArquivoFoto.getProdutosComFotoSrc); a product without photo files shows a message.
 */
public class FrmVisualizarFotoProduto extends FrmJanelaCustomizada {

	/**
	 * Shared by onCreate and FotosAdapter, and pruned in place, so the list returned by
	 * getProdutosComFotoSrc must allow removal.
	 */
	private List<String> fotos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_visualizar_foto_produto);

		// Without extras this line throws, so callers must always pass CODPRODUTO.
		String codProduto = getIntent().getExtras().getString("CODPRODUTO");
		setTituloJanela("Fotos do Produto " + codProduto, R.drawable.ic_produto_com_foto);

		ViewPager pager = (ViewPager) findViewById(R.id.FrmVisualizarFotoProduto_pager);
		CirclePageIndicator indicador = (CirclePageIndicator) findViewById(R.id.FrmVisualizarFotoProduto_indicador);
		TextView textMensagem = (TextView) findViewById(R.id.FrmVisualizarFotoProduto_textMensagem);

		fotos = ArquivoFoto.getProdutosComFotoSrc(BancoDeDados.getInstance(this), codProduto);
		// Only the files present on the device can be shown.
		for (int i = fotos.size() - 1; i >= 0; i--) {
			// The loop runs backwards, so each removal only shifts entries that were already
			// checked.
			if (!new File(fotos.get(i)).isFile())
				fotos.remove(i);
		}

		if (fotos.isEmpty()) {
			pager.setVisibility(View.GONE);
			indicador.setVisibility(View.GONE);
			textMensagem.setVisibility(View.VISIBLE);
			textMensagem.setText("Produto sem fotos.");
			// Returning here means no adapter is ever set on the hidden pager.
			return;
		}

		textMensagem.setVisibility(View.GONE);
		pager.setAdapter(new FotosAdapter());
		indicador.setViewPager(pager);
		// A single photo needs no indicator.
		indicador.setVisibility(fotos.size() > 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * One zoomable image per photo file, decoded when the page is created.
	 */
	private class FotosAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reflects the pruned list, so the page count matches the files on the device.
			return fotos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZoomImagemView imagem = new ZoomImagemView(FrmVisualizarFotoProduto.this);
			// A file that fails to decode shows the error icon instead of an empty page.
			Bitmap bitmap = BitmapFactory.decodeFile(fotos.get(position));
			if (bitmap != null)
				imagem.setImageBitmap(bitmap);
			else
				imagem.setImageResource(R.drawable.icon_error);
			container.addView(imagem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imagem;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page's view leaves the container; nothing in this adapter keeps a reference to
			// its bitmap.
			container.removeView((View) object);
		}
	}
}
