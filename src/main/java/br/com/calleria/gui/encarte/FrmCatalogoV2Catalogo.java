/*
 * Shows the pages of one catalog, read from EncartesPaginas into the shared cursor cPaginas,
 * either as swipeable page fragments in a ScrollViewPager or as a thumbnail grid, and lets the
 * user share every page image or pick a branch or order classification that sets codFilial for the
 * pages. onCreate reads the intent extras, loads the cursor, attaches the pager adapter, then
 * calls carregaFilial before carregar, because carregar reads the button visibility and the
 * cursors that carregaFilial sets up. The pager adapter, the grid adapter, the page listener and
 * toast all move and read the same cursor, so whichever ran last decides its current row. Picks
 * made in the dialog or returned through onActivityResult go to the same listeners, which reload
 * every page.
 */
package br.com.calleria.gui.encarte;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.calleria.R;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.EncartesPaginas;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.CompartilhamentoUtils;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.ScrollViewPager;
import br.com.calleria.view.ZoomImagemView;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Activity holding the catalog state and handling the mode and share buttons through its own
 * onClick.
 */
public class FrmCatalogoV2Catalogo extends FragmentActivity implements OnClickListener {

    private BancoDeDados banco;

    /**
     * Single cursor over the catalog pages; getItem, getView and onPageSelected each reposition
     * it, and toast reads whatever row it is on.
     */
    protected Cursor cPaginas;

    private ImageButton btnModoExibicao;
    private ImageButton btnCompartilhar;

    private ScrollViewPager viewerPager;
    private GridView gridView;

    private DisplayImageOptions options;
    private ImageLoaderConfiguration config;
    private String codCatalogo;

    private PedidosItens pItem;
    private ViewPagerAdapter adapter;
    private String codFilial;
    private ClienteBase cliente;
    private boolean vendeProduto;
    private Toast toast;

    //cliente
    private String codPrazoPag;
    private double percReajuste;
    private double percRetorno;
    private double saldoLiberadoCliente;

    //Campos Capa pedidos
    private int colunaPreco;
    private double encargos;
    private double totalPedido;
    private String nomeTabela;
    private String codClassificacaoPed;
    private String qualEstoque;
    private String numeroPedido;
    private int qtdItensPedido;
    private String codFilialOriginal;
    private boolean calcularSt;
    private String codTabelaPreco;
    private boolean controlaEstoqueProdutos;
    private String codPromotor;

    private ImageButton btnDefinirFilial;

    /**
     * Request code given to the selection widget and matched again in onActivityResult to tell a
     * branch pick from a classification pick.
     */
    private int REQUEST_CODE_FILIAL = 8001;
    private final int REQUEST_CODE_CLASSPED = 8002;

    private AlertDialog aFilial;

    private Cursor cFilial;

    private Cursor cClassificacaoPed;

    private AlertDialog aClassPed;

    /**
     * Row index into cFilial; it is the checked item in the dialog and the row carregar reads,
     * starting at the first row.
     */
    private int  indexFilial = 0;

    /**
     * Row index into cClassificacaoPed, used the same way as indexFilial.
     */
    private int indexClassPed = 0;

    private PrazoPagBase prazoPagBase;

    private TabelaPrecoCabBase tabelaPrecoCab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frm_catalogo_v2_catalogo_pagina);

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras, since getExtras returns null otherwise and the next reads
        // would throw.
        vendeProduto = extras.getBoolean("VENDE_PRODUTO");
        banco = new BancoDeDados(this.getApplicationContext());
        // The order fields are filled only when selling; otherwise they keep their defaults (null,
        // 0, false), and pItem stays null.
        if (vendeProduto) {

            //cliente
            codPrazoPag = extras.getString("CODPRAZO");
            percReajuste = extras.getDouble("PERCENTUAL_REAJUSTE_CLIENTE");
            percRetorno = extras.getDouble("PERCENTUAL_RETORNO_CLIENTE");
            saldoLiberadoCliente = extras.getDouble("SALDO_CLIENTE");

            //capaPedidos
            colunaPreco = extras.getInt("COLUNA_PRECO");
            encargos = extras.getDouble("ENCARGOS");
            totalPedido = extras.getDouble("TOTAL_PEDIDO");
            nomeTabela = extras.getString("NOME_TABELA");
            codClassificacaoPed = extras.getString("CODCLASSIFICACAOPED");
            qualEstoque = extras.getString("QUAL_ESTOQUE");
            numeroPedido = extras.getString("NUMERO_PEDIDO");
            qtdItensPedido = extras.getInt("QTD_ITENS_PEDIDO");
            codFilial = extras.getString("CODFILIAL");
            codFilialOriginal = extras.getString("CODFILIALORIGINAL");
            calcularSt = extras.getBoolean("CALCULAR_ST");
            codTabelaPreco = extras.getString("CODTABELAPRECO");
            controlaEstoqueProdutos = extras.getBoolean("CONTROLA_ESTOQUE");
            codPromotor = extras.getString("CODPROMOTOR");
            tabelaPrecoCab = (TabelaPrecoCabBase) extras.getSerializable("TABELA_PRECO_CAB");
            prazoPagBase = (PrazoPagBase) extras.getSerializable("PRAZOPAG");

            pItem = new PedidosItens(banco, nomeTabela);
        }

        codCatalogo = extras.getString("CODCATALOGO");
        cliente = (ClienteBase) extras.get("CLIENTE");

        //Configuração de imagens
        options = ImageTools.DisplayImagemOptions();
        config = ImageTools.ImageLoaderConfiguration(options);
        // Sets up the global ImageLoader with this screen's options, then empties both caches so
        // grid thumbnails are read again from the image files.
        ImageLoader.getInstance().init(config);

        //Limpar cache recente
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();

        viewerPager = (ScrollViewPager) findViewById(R.id.FrmCatalogoV2CatalogoSelecionadoViewPager);
        gridView = (GridView) findViewById(R.id.FrmCatalogoV2CatalogoSelecionadoGridView);

        // The cursor has to exist before the adapter is attached, because getCount on both
        // adapters reads it.
        cPaginas = EncartesPaginas.retornar(banco, codCatalogo);
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), viewerPager);
        viewerPager.setAdapter(adapter);

        btnModoExibicao = (ImageButton) findViewById(R.id.FrmCatalogoV2CatalogoSelecionadobtnModoExibir);
        btnCompartilhar = (ImageButton) findViewById(R.id.FrmCatalogoV2CatalogoSelecionadobtnCompartilhar);
        btnDefinirFilial = (ImageButton) findViewById(R.id.FrmCatalogoV2CatalogoSelecionadobtnFilial);

        if (!Utilitarios.getParametros().isCompartilharEncarte()) {
            btnCompartilhar.setVisibility(View.GONE);
        }

        btnModoExibicao.setOnClickListener(this);
        btnCompartilhar.setOnClickListener(this);
        btnDefinirFilial.setOnClickListener(this);
        // carregaFilial must run first: carregar only reads a branch cursor when btnDefinirFilial
        // is visible, and carregaFilial decides that visibility and creates the cursors.
        carregaFilial();
        carregar();
        // Creating pager fragments may have moved the cursor, so it is put back on the first row
        // before toast shows the opening page.
        cPaginas.moveToFirst();
        toast();

    }

    /**
     * Sets up the picker behind btnDefinirFilial, only when not selling and products use branches;
     * isUsaFilial wins over isUsaClassPedFilial. Each branch replaces the listener set in
     * onCreate, so the activity's onClick never receives this button. Hiding the button when the
     * cursor is empty keeps carregar from reading a row that does not exist.
     */
    private void carregaFilial() {
        if (Utilitarios.getParametros().isUsaFilialProduto() && Utilitarios.getParametros().isUsaFilial() && !vendeProduto) {

            cFilial = Filial.getAll(banco);

            ArrayList filiais = Filial.listaFilial(cFilial);

            // The dialog lists the cursor rows by their DESCRICAO column, with indexFilial
            // checked; a pick goes to eventoFilial.
            aFilial = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerFilial)
                    .setSingleChoiceItems(cFilial, indexFilial, "DESCRICAO", eventoFilial)
                    .create();

            btnDefinirFilial.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The widget gets both the list and the dialog; results that come back with
                    // REQUEST_CODE_FILIAL are handled in onActivityResult.
                    WidgetCarregarAlertOuActivityDeSelecao.show(null, filiais, aFilial, REQUEST_CODE_FILIAL,
                            getResources().getString(R.string.cabecalhoSpinnerFilial), "", FrmCatalogoV2Catalogo.this,indexFilial);

                }
            });

            if (cFilial.getCount() <= 0)
                btnDefinirFilial.setVisibility(View.GONE);
            else
                btnDefinirFilial.setVisibility(View.VISIBLE);

        } else if (Utilitarios.getParametros().isUsaFilialProduto() && Utilitarios.getParametros().isUsaClassPedFilial() && !vendeProduto) {

            // Classification rows are expected to carry a CODFILIAL column, which carregar reads
            // to set the branch.
            cClassificacaoPed = (new ClassificacaoPed(banco)).getAll();

            ArrayList listaClassPed = ClassificacaoPed.listaClassPed(cClassificacaoPed);

            aClassPed = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerClassificacaoPedido)
                    .setSingleChoiceItems(cClassificacaoPed, indexClassPed, "DESCRICAO", eventoClassPed)
                    .create();

            btnDefinirFilial.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetCarregarAlertOuActivityDeSelecao.show(null, listaClassPed, aClassPed, REQUEST_CODE_CLASSPED,
                            getResources().getString(R.string.cabecalhoSpinnerClassificacaoPedido), "", FrmCatalogoV2Catalogo.this,indexClassPed);
                }
            });

            if (cClassificacaoPed.getCount() <= 0)
                btnDefinirFilial.setVisibility(View.GONE);
            else
                btnDefinirFilial.setVisibility(View.VISIBLE);

        } else {
            btnDefinirFilial.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the picked row, reloads the pages so they get the new codFilial, and closes the
     * dialog; onActivityResult also calls it with aFilial.
     */
    private DialogInterface.OnClickListener eventoFilial = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface arg0, int whichItem) {
            indexFilial = whichItem;
            carregar();
            arg0.dismiss();
        }
    };

    /**
     * Same flow as eventoFilial for the order classification list.
     */
    private DialogInterface.OnClickListener eventoClassPed = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface arg0, int whichItem) {
            indexClassPed = whichItem;
            carregar();
            arg0.dismiss();
        }
    };

    /**
     * Turns the selected row into codFilial, then refreshes the pager. The visibility check skips
     * the lookup when no picker was set up, so codFilial then keeps its value from the extras
     * (null when not selling).
     */
    private void carregar() {
        if (btnDefinirFilial.getVisibility() == View.VISIBLE && !vendeProduto) {
            if (Utilitarios.getParametros().isUsaFilial()) {
                // For example, indexFilial 2 reads CODFILIAL from the third branch row.
                cFilial.moveToPosition(indexFilial);
                codFilial = cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL"));
                Log.i("filial", codFilial);
            } else  if (Utilitarios.getParametros().isUsaClassPedFilial()) {
                cClassificacaoPed.moveToPosition(indexClassPed);
                codFilial = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODFILIAL"));
                Log.i("filialClassPed", codFilial);
            }
        }

        // Since getItemPosition returns POSITION_NONE, this drops every page fragment and rebuilds
        // it through getItem with the current codFilial.
        viewerPager.getAdapter().notifyDataSetChanged();

        // Registered again on each reload; the setter replaces the earlier listener rather than
        // adding another.
        viewerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the shared cursor to the shown page so toast describes that page and not
                // one the pager created in advance.
                cPaginas.moveToPosition(position);
                toast();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Cancels the previous toast so quick swipes show only the latest page. For a page titled
     * "Promo" with NUMERO_PAGINA 3 in a 10-row cursor, the text is "Promo - 3/10".
     */
    private void toast() {
        if (toast != null) {
            toast.cancel();
        }

        String mensagem = cPaginas.getString(cPaginas.getColumnIndexOrThrow("TITULO")) + " - " + cPaginas.getString(cPaginas.getColumnIndexOrThrow("NUMERO_PAGINA")) + "/" + String.valueOf(cPaginas.getCount());
        toast = Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Builds one FrmCatalogoV2CatalogoPagina per cursor row and hands itself to each page, which
     * can reach the pager through getViewPager.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        ScrollViewPager viewerPager;

        public ViewPagerAdapter(FragmentManager fm, ScrollViewPager vp) {
            super(fm);
            viewerPager = vp;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }

        /**
         * Positions the shared cursor on the requested row, then chooses the browse-only
         * constructor or the full order constructor, which also carries the customer, price table
         * and order totals from the extras.
         */
        @Override
        public Fragment getItem(int position) {
            cPaginas.moveToPosition(position);
            if (!vendeProduto) {
                // In this branch pItem is always null, because it is created only when
                // vendeProduto is true.
                FrmCatalogoV2CatalogoPagina f = new FrmCatalogoV2CatalogoPagina(
                        cPaginas.getString(cPaginas.getColumnIndexOrThrow("IMAGEM")),
                        cPaginas.getString(cPaginas.getColumnIndexOrThrow("CODCATALOGO")),
                        cliente, vendeProduto, this, pItem, codFilial,
                        cPaginas.getInt(cPaginas.getColumnIndexOrThrow("TEMPO_EXIBICAO")),
                        cPaginas.getString(cPaginas.getColumnIndexOrThrow("COR_MARCACAO")));
                return f;
            } else {
                FrmCatalogoV2CatalogoPagina f;
                f = new FrmCatalogoV2CatalogoPagina(
                        cPaginas.getString(cPaginas.getColumnIndexOrThrow("IMAGEM")),
                        cPaginas.getString(cPaginas.getColumnIndexOrThrow("CODCATALOGO")),
                        cliente, vendeProduto, codFilial, codFilialOriginal,
                        codPrazoPag, nomeTabela,
                        numeroPedido, codClassificacaoPed, qualEstoque,
                        qtdItensPedido, colunaPreco, percRetorno,
                        totalPedido, saldoLiberadoCliente, encargos, this,
                        pItem, calcularSt, codTabelaPreco, controlaEstoqueProdutos,
                        codPromotor, tabelaPrecoCab, prazoPagBase,
                        cPaginas.getInt(cPaginas.getColumnIndexOrThrow("TEMPO_EXIBICAO")),
                        cPaginas.getString(cPaginas.getColumnIndexOrThrow("COR_MARCACAO")));
                return f;
            }
        }

        /**
         * Recycles the bitmap of the page's zoom image before removing the view, which assumes
         * that image holds a BitmapDrawable.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            View v = (View) view;
            ZoomImagemView v1 = (ZoomImagemView) v.findViewById(R.id.FrmCatalogoV2CatalogoPagina_ViewPager_Imagem);
            if (v1 != null) {
                ((BitmapDrawable) v1.getDrawable()).getBitmap().recycle();
            }
            ((ViewPager) collection).removeView(v);
        }


        @Override
        public int getCount() {
            return cPaginas.getCount();
        }

        public ScrollViewPager getViewPager() {
            return viewerPager;
        }

        /**
         * Makes every notifyDataSetChanged treat all pages as stale, which is how carregar pushes
         * a new branch into the pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Handles only the display-mode and share buttons. Sharing opens a fresh cursor and builds one
     * file path per page in the form folder + IMAGEM + ".png".
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == btnModoExibicao.getId()) {
            modoExibicao();
        } else if (v.getId() == btnCompartilhar.getId()) {
            ArrayList<String> arquivos = new ArrayList<String>();

            Cursor c = EncartesPaginas.retornar(banco, codCatalogo);
            c.moveToFirst();

            // The do-while reads the first row before testing, so it assumes the catalog has at
            // least one page.
            do {
                arquivos.add(PathUtils.getPastaArquivosEncarte() + c.getString(c.getColumnIndexOrThrow("IMAGEM")) + ".png");
            } while (c.moveToNext());

            CompartilhamentoUtils.compartilharArquivos(arquivos, this);
        }
    }

    /**
     * Switches between pager and grid; a new grid adapter is set each time the grid is shown, so
     * it reflects the current cursor.
     */
    public void modoExibicao() {
        if (viewerPager.getVisibility() == View.VISIBLE) {
            viewerPager.setVisibility(View.GONE);
            gridView.setAdapter(new GridViewAdapter());
            gridView.setVisibility(View.VISIBLE);
        } else {
            viewerPager.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Grid of page thumbnails driven by the same shared cursor; getItem and getItemId carry no
     * data.
     */
    private class GridViewAdapter extends BaseAdapter {
        LayoutInflater inflate;

        public GridViewAdapter() {
            inflate = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return cPaginas.getCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int posicao, View v, ViewGroup parent) {
            // Every call moves the shared cursor, so the title, page number and image path below
            // all come from row posicao.
            cPaginas.moveToPosition(posicao);

            // A recycled row view is reused; only a null one is inflated.
            if (v == null) {
                v = inflate.inflate(R.layout.frm_catalogo_v2_catalogo_pagina_grid_view_item, null);
            }

            LinearLayout selecao = (LinearLayout) v.findViewById(R.id.FrmCatalogoV2CatalogoSelecionadoSeletor);
            final ImageView img = (ImageView) v.findViewById(R.id.FrmCatalogoV2CatalogoSelecionadoGridViewItemImg);
            TextView tviTitulo = (TextView) v.findViewById(R.id.FrmCatalogoV2CatalogoSelecionadoTexViewTitulo);
            TextView tviPagina = (TextView) v.findViewById(R.id.FrmCatalogoV2CatalogoSelecionadoTexViewPagina);

            tviTitulo.setText(cPaginas.getString(cPaginas.getColumnIndexOrThrow("TITULO")));
            tviPagina.setText(cPaginas.getString(cPaginas.getColumnIndexOrThrow("NUMERO_PAGINA")) + "/" + cPaginas.getCount());

            // For an IMAGEM value "p1", this gives the encarte folder path followed by "p1.png",
            // which is then loaded with a "file:/" prefix.
            final String fotoSrc = PathUtils.getPastaArquivosEncarte() + cPaginas.getString(cPaginas.getColumnIndexOrThrow("IMAGEM")) + ".png";

            final Handler handler = new Handler();

            // The worker thread only posts back to the handler created here on the main thread, so
            // displayImage and the listener run on the UI thread.
            Thread thread = new Thread() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            ImageLoader.getInstance().displayImage("file:/" + fotoSrc, img, options, new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String arg0, View arg1) {
                                }

                                @Override
                                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                    // The image is made visible on failure as well as on success,
                                    // so a missing file leaves whatever the view already shows.
                                    img.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                    img.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingCancelled(String arg0, View arg1) {
                                }
                            });
                        }
                    });
                }
            };
            thread.start();


            // Tapping a thumbnail jumps the pager to that page and swaps the grid back for the
            // pager.
            selecao.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewerPager.setCurrentItem(posicao);
                    gridView.setVisibility(View.GONE);
                    viewerPager.setVisibility(View.VISIBLE);
                }
            });

            return v;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The branch and classification pickers' results are handled here. A result code of 1
        // requires data carrying the INDEX extra.
        if (requestCode == REQUEST_CODE_FILIAL) {
            if (resultCode == 1) {
                int index = data.getExtras().getInt("INDEX");
                // Sends the returned index through the same listener as a dialog pick, so both
                // paths set the index, reload and dismiss alike.
                eventoFilial.onClick(aFilial,index);
            }
        } else if (requestCode == REQUEST_CODE_CLASSPED) {
            if (resultCode == 1) {
                int index = data.getExtras().getInt("INDEX");
                // Same forwarding for the classification picker, using aClassPed.
                eventoClassPed.onClick(aClassPed,index);
            }
        }
    }
}
