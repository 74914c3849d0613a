/*
 * Shows the photos of one product in a swipeable pager with a dot indicator, under the product
 * code and description. onCreate reads the product code, its page region and the page image path
 * from the intent, loads the product, builds a fallback image and then fills the pager in
 * atualizar. When the product has no photo file, a single "PADRAO" entry makes the pager show that
 * fallback. The fallback is either the product's region cut from the catalog page image or an
 * error icon, chosen by a parameter.
 */
package br.com.calleria.gui.encarte;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.EncartePaginasProdutosBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.gui.catalogo.FrmCatalogoProdutoSelecionadoFotoFragment;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CirclePageIndicator;

import java.util.List;

public class FrmCatalogoV2CatalogoPaginaProdutoImagens extends FragmentActivity {

   
    private ViewPager viewPager;
    private String codProduto;
    private Bitmap imagemPadrao;
    private EncartePaginasProdutosBase catalogoPaginasProdutosBase;
    private ProdutoBase produtos;
    private String fotoSrc;
    private BancoDeDados banco;
    private CirclePageIndicator title;
    private SlidePagerAdapter slider;
    private int index;
    private TextView textCodigo;
    private TextView textDescricao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.frm_catalogo_v2_catalogo_pagina_produto_imagens);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.frm_janela_customizada);
        // Sobrescreve o titulo
        TextView titulo = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
        titulo.setText("Encarte");
        ImageView icone = (ImageView) findViewById(R.id.JanelaCustomizada_icone);
        icone.setImageResource(R.drawable.ic_encarte_v2_icone);

        Bundle param = this.getIntent().getExtras();
        codProduto = param.getString("CODPRODUTO");
        catalogoPaginasProdutosBase = (EncartePaginasProdutosBase) param.get("PRODUTOS");
        fotoSrc = param.getString("IMAGEM");
        index = param.getInt("INDEX");
        banco = new BancoDeDados(this);

        viewPager = (ViewPager) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoImagens_viewPager);
        title = (CirclePageIndicator) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoImagens_titulos);
        textCodigo = (TextView) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoImagens_textCodigo);
        textDescricao = (TextView) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoImagens_textDescricao);

        // Size bits of the screen layout; large and extra-large screens get a taller pager.
        int tamHorizontal = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

        if (tamHorizontal >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // Layout heights are in pixels, so this is 575 px whatever the screen density.
            viewPager.getLayoutParams().height = 575;
        }

        // Uses the first product returned for the code.
        this.produtos = new Produtos(banco).getByCodigo(codProduto, false, false, null, null)[0];
        textCodigo.setText(this.produtos.getCodProduto());
        textDescricao.setText(this.produtos.getDescricao());
        // Must run before atualizar, because the adapter constructor hands imagemPadrao to each
        // fragment.
        carregarImagemPadrao();
        atualizar();

        // The INDEX received is sent back with RESULT_FIRST_USER; setting it in onCreate means the
        // caller gets it however the activity closes.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("INDEX", index);
        setResult(RESULT_FIRST_USER, resultIntent);
    }

    private void atualizar() {
        // Photo file paths registered for the product; each becomes one pager page.
        List<String> fotos = ArquivoFoto.getProdutosComFotoSrc(banco, codProduto);
        String[] paths = fotos.toArray(new String[0]);

        boolean llPadrao = false;

        // With no photos one placeholder entry is used and the adapter is told the fallback image
        // is in use.
        if (paths.length == 0) {
            paths = new String[1];
            paths[0] = "PADRAO";
            llPadrao = true;
        }

        slider = new SlidePagerAdapter(getSupportFragmentManager(), paths, llPadrao);
        viewPager.setAdapter(slider);
        title.setViewPager(viewPager);
    }

    /**
     * Picks the fallback image by parameter: the product's cut from the page or the error icon.
     */
    private void carregarImagemPadrao() {
        if (Utilitarios.getParametros().isEncarteExibirFotoPadraoProdutoSemFoto()) {
            Bitmap imgCompleto = BitmapFactory.decodeFile(fotoSrc);

            // Crops the region in page pixels: PosicaoX 100, PosicaoY 40, DistanciaX 300 and
            // DistanciaY 200 give a 300×200 image from (100,40); a rectangle reaching past the
            // decoded page makes createBitmap throw.
            imagemPadrao = Bitmap.createBitmap(imgCompleto, (int) catalogoPaginasProdutosBase.getPosicaoX(), (int) catalogoPaginasProdutosBase.getPosicaoY(), (int) catalogoPaginasProdutosBase.getDistanciaX(), (int) catalogoPaginasProdutosBase.getDistanciaY());
        } else {
            imagemPadrao = BitmapFactory.decodeResource(getResources(), R.drawable.icon_error);
        }
    }

    /**
     * Builds every photo fragment up front and returns the same instances, so one fragment exists
     * per path for the adapter's whole life.
     */
    private class SlidePagerAdapter extends FragmentStatePagerAdapter {
        private FrmCatalogoProdutoSelecionadoFotoFragment[] fragments;
        private String[] imgResources;
        private int count;

        public SlidePagerAdapter(FragmentManager fm, String[] imgResources, boolean usandoPadrao) {
            super(fm);
            this.imgResources = imgResources;
            count = imgResources.length;
            fragments = new FrmCatalogoProdutoSelecionadoFotoFragment[imgResources.length];

            int i = 0;
            // The same false value fills two flag arguments of each fragment.
            Boolean img = false;
            for (String imgResource : imgResources) {
                fragments[i] = new FrmCatalogoProdutoSelecionadoFotoFragment(imgResource, codProduto, img, null, null, banco, img, imagemPadrao, usandoPadrao);
                i++;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // The prebuilt fragment is refreshed by atualizarImgProdutoNoPedido each time the
            // pager asks for its page.
            FrmCatalogoProdutoSelecionadoFotoFragment result = this.fragments[position];
            result.atualizarImgProdutoNoPedido();
            return result;
        }

        /**
         * Path or "PADRAO" placeholder shown at the given page.
         */
        public String getImagem(int position) {
            return this.imgResources[position];
        }

        @Override
        public int getCount() {
            return this.count;
        }
    }

}
