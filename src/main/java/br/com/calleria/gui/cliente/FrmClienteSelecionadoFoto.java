/*
 * Manages the photos kept for one registro, a client code or a check-in number, by listing in a
 * grid the files in the capture folder whose text before the first "_" equals registro. The button
 * gives the camera app a target file named from registro and the current second. On RESULT_OK a
 * Captura row is stored and the capture time is stamped on the image before the grid reloads.
 * Tapping a photo opens FrmClienteSelecionadoFotoItem, whose deletion result also reloads the
 * grid. arquivoAtual and dataHoraCaptura carry the pending capture from the button to
 * onActivityResult and survive recreation through the saved state.
 */
package br.com.calleria.gui.cliente;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.calleria.R;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.bo.Captura;
import br.com.calleria.bo.CheckIn;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.enumerator.FrmClienteSelecionadoFotoEnum;
import br.com.calleria.util.AlertDialog;
import br.com.calleria.util.FileUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class FrmClienteSelecionadoFoto extends FrmJanelaCustomizada {

    private ImageButton btnFoto;
    private GridView gridView;

    private ImageLoaderConfiguration config;
    private DisplayImageOptions options;

    /**
     * Capture folder from PathUtils; file paths are built by plain concatenation with it, as in
     * nomePastaCaptura + arquivoAtual.
     */
    private String nomePastaCaptura;
    /**
     * Name of the file the camera was last asked to write; onActivityResult reads it to register
     * the capture, which is why it is saved in onSaveInstanceState.
     */
    String arquivoAtual;
    
    private String registro;
    
    /**
     * Keeps only the names whose text before the first "_" equals registro, so "123_x.JPG" matches
     * registro "123" but "1234_x.JPG" does not; with the fixed-width timestamp suffix, sorting
     * puts them oldest first.
     */
    private String[] retornarArquivos(String pasta) {
        String[] lista = (new File(pasta)).list(new FilenameFilter() {

            public boolean accept(File dir, String name) {

                return name.split("_")[0].equals(registro);
            }

        });

        Arrays.sort(lista);
        return lista;
    }

    /**
     * Replaced by a fresh BancoDeDados in onCreate before any use.
     */
    BancoDeDados banco = new BancoDeDados();

    /**
     * One instant shared by the file name, the Captura row and the text stamped on the image, so
     * all three agree.
     */
    Date dataHoraCaptura;

    /**
     * Ignores its argument and returns the current time to the second as yyyyMMddHHmmss, which
     * keeps names sortable by time; as a side effect it sets dataHoraCaptura.
     */
    private String getIndexArquivo(String pasta) {

        String nomeArquivo;

        dataHoraCaptura = new Date();

        SimpleDateFormat sdfImagemNome = new SimpleDateFormat("yyyyMMddHHmmss");
        nomeArquivo = sdfImagemNome.format(dataHoraCaptura);

        return nomeArquivo;

    }

    /**
     * Run when the client screen opens: with check-in/check-out on and a check-in still open that
     * has fewer photos than QuantidadeMinimaFotosCheckIn, the capture screen is opened for that
     * check-in (request REGISTRAR_CAPTURA_CHECKIN), as after a new check-in.
     */
    public static void verificarCheckAbertoFotosPendentes(BancoDeDados banco, FrmClienteSelecionado frmClienteSelecionado) {
        // Nothing happens when check-in/check-out is off or the minimum photo count is zero or
        // less.
        if (!Utilitarios.getParametros().isHabilitaCheckInCheckOut() || Utilitarios.getParametros().getQuantidadeMinimaFotosCheckIn() <= 0) {
            return;
        }
        String numeroCheckIn = CheckIn.getNumeroCheckin(banco);
        // An empty number from CheckIn.getNumeroCheckin means no check-in is open.
        if (numeroCheckIn.length() == 0) {
            return;
        }
        // With a minimum of 3, a check-in holding 2 captures opens the screen and one holding 3
        // does not; the check-in number goes both as REGISTRO, the photo file prefix, and as
        // NUMERO_CHECKIN.
        if (Captura.countRegistro(banco, numeroCheckIn) < Utilitarios.getParametros().getQuantidadeMinimaFotosCheckIn()) {
            Intent cForm = new Intent(frmClienteSelecionado, FrmClienteSelecionadoFoto.class);
            Bundle dados = new Bundle();
            dados.putSerializable("TIPO", FrmClienteSelecionadoFotoEnum.CHECKIN);
            dados.putString("REGISTRO", numeroCheckIn);
            dados.putString("NUMERO_CHECKIN", numeroCheckIn);
            cForm.putExtras(dados);
            frmClienteSelecionado.startActivityForResult(cForm, frmClienteSelecionado.REGISTRAR_CAPTURA_CHECKIN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frm_catalogo);

        nomePastaCaptura = PathUtils.getPastaArquivosCaptura();

        titulo.setText("Fotografias");
        icone.setImageResource(R.drawable.ic_tirar_foto);

        setContentView(R.layout.frm_cliente_selecionado_foto);

        Bundle extras = getIntent().getExtras();
        // "REGISTRO" (the client code, or the check-in number for check-in/out photos) is the
        // file name prefix.
        registro = extras.getString("REGISTRO");

        // After recreation, such as when the activity is destroyed while the camera app is in
        // front, the pending file name and capture time are restored so onActivityResult can still
        // register the photo.
        if (savedInstanceState != null) {
            arquivoAtual = savedInstanceState.getString("ARQUIVO_ATUAL");
            if (savedInstanceState.containsKey("DATA_HORA_CAPTURA"))
                dataHoraCaptura = new Date(savedInstanceState.getLong("DATA_HORA_CAPTURA"));
        }

        banco = new BancoDeDados();

        final String[] lista = retornarArquivos(nomePastaCaptura);
        
        // When no file is left for this registro, its Captura rows are deleted too, keeping the
        // table in step with the folder.
        if(lista.length == 0)
            Captura.deleteAll(banco, registro);

        btnFoto = (ImageButton) findViewById(R.id.FrmClienteSelecionadoTirarFoto_btnFoto);
        gridView = (GridView) findViewById(R.id.FrmClienteSelecionadoTirarFoto_gridView);

        btnFoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The folder is listed again on each click, so deletions made in the viewer count;
                // at the limit, for example 5 files with a maximum of 5, an error dialog is shown
                // instead of the camera.
                if(retornarArquivos(nomePastaCaptura).length < Utilitarios.getParametros().getQuantidadeMaximaFotosCliente()) {
                    // Criando a intenção de capturar uma imagem

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    String[] lista = retornarArquivos(nomePastaCaptura);

                    // Montando um nome de arquivo com o código do cliente e a data/hora da captura
                    arquivoAtual = registro + "_" + getIndexArquivo(nomePastaCaptura) + ".JPG";

                    // FileUtils.getUri builds the Uri for the target file; passed as EXTRA_OUTPUT,
                    // it makes the camera app write the full picture there, so the result intent's
                    // data is not read.
                    Uri uri = FileUtils.getUri(new File(nomePastaCaptura + arquivoAtual), FrmClienteSelecionadoFoto.this);

                    intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 1);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                    // Chamando a rotina e aguardando a resposta do aplicativo de câmera
                    startActivityForResult(intent, 999);
                }
                else {
                	
                	AlertDialog.AlertErro(FrmClienteSelecionadoFoto.this, R.string.mensagemErrorMaximoFotosCliente);
                	
                }

            }

        });

        options = ImageTools.DisplayImagemOptions();
        config = ImageTools.ImageLoaderConfiguration(options);

        // The loader is a process-wide singleton, initialised here with this screen's options;
        // both caches are cleared so thumbnails are decoded again from the files on each opening.
        ImageLoader.getInstance().init(config);

        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();

        carregarFotos();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ARQUIVO_ATUAL", arquivoAtual);
        if (dataHoraCaptura != null)
            outState.putLong("DATA_HORA_CAPTURA", dataHoraCaptura.getTime());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            if (requestCode == 999) {

                final Handler handler = new Handler();
                
                String[] lista = retornarArquivos(nomePastaCaptura);

                Captura catalogo = new Captura();
                catalogo.setRegistro(registro);
                // The new file is already in the folder, so the listing includes it: with 3 files
                // the sequence is 2, the zero-based index of the newest in the sorted list.
                catalogo.setSequecial(lista.length-1);
                catalogo.setImagem(arquivoAtual);

                catalogo.cadastrar(banco, (short) 0, dataHoraCaptura);

                final String nomeArquivoFotoHD = nomePastaCaptura + arquivoAtual;

                // ImageTools receives the capture time formatted with Formatter.sdfDateTimeBR, the
                // full path and the handler, plus a Runnable that reloads the grid when ImageTools
                // runs it.
                ImageTools.setTextAndRotationImagem(
                        br.com.calleria.util.Formatter.sdfDateTimeBR.format(dataHoraCaptura),
                        nomeArquivoFotoHD,
                        handler,
                        this,
                        new Runnable() {
                            
                            @Override
                            public void run() {

                                carregarFotos();
                            }
                        });
            }
        }
        else if(resultCode == FrmClienteSelecionadoFotoItem.RESULTADO_FOTO_EXCLUIDA) {
            // 888 is the viewer opened from the grid, and RESULTADO_FOTO_EXCLUIDA is the value it
            // must return to trigger a reload.
            if (requestCode == 888) { // Retorno da tela de visualização da foto: recarrega a lista de fotos

                carregarFotos();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new adapter from a fresh listing each time, so the grid reflects the folder at that
     * moment.
     */
    private void carregarFotos() {

        String[] lista = retornarArquivos(nomePastaCaptura);

        GridViewAdapter gridViewAdapter = new GridViewAdapter(lista, this, new Handler());
        gridView.setAdapter(gridViewAdapter);
    }

    /**
     * Grid items are file names; getItem and getItemId return fixed values because clicks are
     * handled by a listener on each cell's container, not by the GridView.
     */
    private class GridViewAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Handler handler;
        private String[] lista;

        public GridViewAdapter(String[] lista, Context context, Handler handler) {

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.handler = handler;
            this.lista = lista;
        }

        @Override
        public int getCount() {
            return lista.length;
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
        public View getView(final int position, View view, ViewGroup parent) {

            if(view == null)
                view = this.inflater.inflate(R.layout.frm_cliente_selecionado_foto_item, null);

            try {

                final ImageView img = (ImageView) view.findViewById(R.id.FrmClienteSelecionadoFotoItem_img);
                LinearLayout llytContainer = (LinearLayout) view.findViewById(R.id.FrmClienteSelecionadoFotoItem_llytContainer);

                // The thread only posts to handler, so displayImage runs on the thread of the
                // Handler created in carregarFotos and loads the file:/ URI into img.
                Thread startThread = new Thread() {

                    public void run() {

                        handler.post(new Runnable() {

                            public void run() {

                                ImageLoader.getInstance().displayImage("file:/" + nomePastaCaptura + lista[position], img, options,
                                        new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view,
                                                                        FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view,
                                                                          Bitmap loadedImage) {

                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
                            }
                        });

                    }
                };

                startThread.start();

                // Opens the viewer with the folder and file name under request 888, whose
                // RESULTADO_FOTO_EXCLUIDA result reloads the grid.
                llytContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(FrmClienteSelecionadoFoto.this, FrmClienteSelecionadoFotoItem.class);
                        intent.putExtra("NOME_PASTA_CAPTURA", nomePastaCaptura);
                        intent.putExtra("FOTO", lista[position]);
                        startActivityForResult(intent, 888);
                    }
                });

            } catch (Exception e) {
            }

            return view;
        }
    }
}
