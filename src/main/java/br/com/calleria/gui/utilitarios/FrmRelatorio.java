/*
 * Lists the reports stored in the local database and syncs them with the sales module server when
 * the user asks. The refresh button calls conectar. On Wi-Fi or an emulator, conectar runs a
 * background task that checks the server release, writes each report row the server returns under
 * one sync timestamp, downloads any PDF that is missing or whose MD5 no longer appears in its
 * name, confirms with the server and then rebuilds the list on the UI thread. ArquivoAdapter reads
 * rows straight from the cursor in cRelatorio. Tapping a row marks it viewed, refreshes the report
 * alert and opens a temporary copy of the PDF in an external viewer, and dentroDaPasta checks
 * every path built from a report name against its folder.
 */
package br.com.calleria.gui.utilitarios;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetWaitCursor;
import br.com.calleria.bo.Alertas;
import br.com.calleria.bo.Parametros;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.Relatorio;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlertaBase;
import br.com.calleria.dto.RelatorioBase;
import br.com.calleria.util.AppJCom;
import br.com.calleria.util.DispositivoUtils;
import br.com.calleria.util.FileCopy;
import br.com.calleria.util.FileUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.GetFile;
import br.com.calleria.util.GetJSON;
import br.com.calleria.util.ModuloOnlineVendas;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrmRelatorio extends FrmJanelaCustomizada {

    /**
     * One database handle, shared by relatorio, the background sync and the adapter's click
     * handlers.
     */
    private BancoDeDados    banco;
    private ListView        listaArquivos;
    private ArquivoAdapter  adapter;
    private ImageButton     btnAtualizar;
    /**
     * Cursor the adapter reads from; carregarListaArquivos replaces it, and the adapter with it,
     * on every reload.
     */
    private Cursor          cRelatorio;
    /**
     * Used by the row click to mark a report viewed and by gerarAlertNotificacaoLido for its
     * count; the sync builds its own Relatorio instance.
     */
    private Relatorio      relatorio;
    /**
     * Captured once here to build server URLs; the sync also calls Utilitarios.getParametros()
     * directly and reloads the parameters when it finishes.
     */
    private Parametros      parametros;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        icone.setImageResource(R.drawable.ic_relatorio_icone);
        titulo.setText("Relatórios");
        setContentView(R.layout.frm_relatorio);

        // banco must exist before relatorio is built on the next lines, since Relatorio takes it
        // in its constructor.
        this.banco      = new BancoDeDados();
        parametros      = Utilitarios.getParametros();
        relatorio       = new Relatorio(banco);

        listaArquivos   = (ListView) findViewById(R.id.FrmRelatorio_listRelatorios);
        btnAtualizar    = (ImageButton) findViewById(R.id.FrmRelatorio_BtnAtualizar);

        btnAtualizar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only exceptions thrown before the background task starts reach this catch; they
                // are logged and nothing is shown to the user.
                try {
                    conectar ();
                }catch (Exception e){
                    Log.i("ERRO",e.getMessage());
                }
            }
        });

        // The first list comes from local data only, so reports already synced are visible without
        // a network call.
        carregarListaArquivos();
    }

    /**
     * Sets the adapter on the ListView, so it must run on the UI thread; the background sync
     * reaches it through handler.post.
     */
    public void carregarListaArquivos (){
        cRelatorio = Relatorio.retornar (banco);
        this.adapter = new ArquivoAdapter(cRelatorio,this);
        listaArquivos.setAdapter ( this.adapter );
        adapter.notifyDataSetChanged();
    }

    public void conectar() throws Exception {
        // Syncing goes ahead only on a connection reported as "WIFI" or on an emulator; otherwise
        // the dialog's OK closes the activity and nothing is fetched.
        if (!DispositivoUtils.getTipoVelocidadeConexao(this).equals("WIFI") && !DispositivoUtils.isEmulator(this)) {
            AlertDialog alerta = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_error)
                    .setTitle(this.getString(R.string.tituloAlertErro))
                    .setMessage(this.getString(R.string.mensagemAtencaoCatalogoNaoAtualizadoSemWifi))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            FrmRelatorio.this.finish();
                        }
                    }).create();
            alerta.show();
        }
        else {
            // doInBackground runs off the UI thread, so every dialog and list update inside it is
            // posted through handler.
            new WidgetWaitCursor(this, new Handler(),false) {

                @Override
                protected void onPreExecute() {
                    handler.post(new Runnable() {
                        public void run() {
                        }
                    });
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {

                    try {
                        final ArrayList<RelatorioBase> relatorios = new ArrayList<RelatorioBase>();

                        // The RCA code in Rca.codRCA selects whose reports the server returns; the
                        // confirm call below sends the same code.
                        final String params_1 = "?CodRca=" + Rca.codRCA;
                        String hostRelatorio = parametros.getHostModuloVendas("Relatorio", "Relatorio", "" + params_1);

                        Log.i("hostRelatorio", hostRelatorio);
                        JSONArray jsonRelatorio;
                        // Taken once, so every insert and update in this pass and the single
                        // delete after the loop share the same timestamp.
                        final String dataSincronizacao = Formatter.sdfDateTimeBanco.format(new Date());
                        try {
                            ModuloOnlineVendas moduloOnlineVendas = new ModuloOnlineVendas();
                            // A result of 0 shows the error built from the system and server
                            // release strings, and 2 shows the connection error; both close the
                            // activity on OK and end the task. Any other value lets the sync
                            // continue.
                            int iCodRetorno = moduloOnlineVendas.verificarVersao(Utilitarios.getParametros().getHostModuloVendas());
                            if (iCodRetorno == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        new AlertDialog.Builder(FrmRelatorio.this)
                                                .setTitle(R.string.tituloAlertErro)
                                                .setIcon(R.drawable.ic_error)
                                                .setMessage(getResources().getString(R.string.mensagemErrorReleaseDivergenteModuloOnLineVendas, moduloOnlineVendas.getReleaseSistema(), moduloOnlineVendas.getReleaseServidor()))
                                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        finish();
                                                    }
                                                }).create().show();
                                    }
                                });
                                return null;
                            } else if (iCodRetorno == 2) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        new AlertDialog.Builder(FrmRelatorio.this)
                                                .setTitle(R.string.tituloAlertErro)
                                                .setIcon(R.drawable.ic_error)
                                                .setMessage(getResources().getString(R.string.mensagemErrorEncarteConexao))
                                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        finish();
                                                    }
                                                }).create().show();
                                    }
                                });
                                return null;
                            }
                            jsonRelatorio = null;
                        } catch (Exception e) {
                            // Any exception during the release check ends the task with no dialog
                            // and no list change.
                            return null;
                        }

                        try {
                            jsonRelatorio = GetJSON.readerArray(hostRelatorio);
                        } catch (Exception e1) {}

                        // One Relatorio is reused for every row; setRelatorio loads the current
                        // row before check picks between update and insert.
                        Relatorio obj = new Relatorio(banco);

                        // Each element of the outer array is itself an array of fields. A
                        // malformed element throws JSONException and is skipped, so it is neither
                        // written to the database nor added to relatorios for download.
                        for(int i = 0; i<jsonRelatorio.length();i++){
                            RelatorioBase base = new RelatorioBase();
                            try {
                                JSONArray array = jsonRelatorio.getJSONArray(i);
                                base.setAtributos(array);
                                relatorios.add(base);
                                obj.setRelatorio(base);
                                if(obj.check()){
                                    obj.update(dataSincronizacao);
                                }else{
                                    obj.insert(dataSincronizacao);
                                }
                            } catch (JSONException e){}
                        }

                        // Runs once after all rows are written, with the same timestamp given to
                        // every insert and update above.
                        obj.delete(dataSincronizacao);

                        // Files are handled after the database is written, so a failed download
                        // leaves the row listed while its PDF is still absent.
                        for (RelatorioBase relatorioBase : relatorios) {
                            String pastaPDF = PathUtils.getPastaArquivosPDF();
                            String caminhoArquivo = pastaPDF + relatorioBase.getRelatorio();
                            // Names that resolve outside the PDF folder, such as one starting with
                            // "../", are neither downloaded nor hashed.
                            if (!dentroDaPasta(pastaPDF, caminhoArquivo)) {
                                continue;
                            }
                            File arquivo = new File(caminhoArquivo);
                            if(!arquivo.exists()){
                                baixaArquivo(relatorioBase);
                            }else{
                                // The report name carries the file's MD5; download again when it no longer matches
                                String stringArquivo = relatorioBase.getRelatorio().toUpperCase();
                                InputStream is = null;
                                try {
                                    is = new FileInputStream(new File(caminhoArquivo));
                                    try {
                                        // Both the digest and the name are uppercased, so hex case
                                        // never matters. contains accepts the 32-character digest
                                        // anywhere in the name.
                                        String md5 = new String(Hex.encodeHex(DigestUtils.md5(is)));
                                        md5 = md5.toUpperCase();
                                        is.close();
                                        if(!stringArquivo.contains(md5)){
                                            // The stale file is deleted before the new download.
                                            // If reading or hashing fails, the catches below leave
                                            // the existing file as it is.
                                            new File(caminhoArquivo).delete();
                                            baixaArquivo(relatorioBase);
                                        }
                                    }catch (IOException e){
                                    }
                                } catch (FileNotFoundException e1) {
                                }
                            }
                        }

                        // A reply without "Retorno" throws JSONException, which the outer catch
                        // turns into the connection error dialog.
                        JSONObject jObj = GetJSON.readerObject(Utilitarios.getParametros().getHostModuloVendas("Relatorio", "RelatorioConfirmar","?codRca="+Rca.codRCA));

                        String resposta = jObj.getString("Retorno");
                        // The toUpperCase comparison accepts "true" in any case; any other reply
                        // skips the alert refresh.
                        if (resposta.toUpperCase().equals("TRUE")) {
                            gerarAlertNotificacaoLido();
                        }

                        cRelatorio = Relatorio.retornar(banco);

                        // Parameters are reloaded after the sync, so later getHostModuloVendas
                        // calls use the refreshed values.
                        Utilitarios.getParametros().carregarParametros(false);

                        // The list is rebuilt on the UI thread, with a fresh cursor from
                        // carregarListaArquivos.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                carregarListaArquivos();
                            }
                        });

                    } catch (Exception e1) {
                        // Any exception from the list request, the database writes or the confirm
                        // call ends here. OK closes the activity; "Exibir Erro" opens a second
                        // dialog with the longer message, whose OK also closes it.
                        Log.i("error", e1.getMessage());

                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                AlertDialog alerta = new AlertDialog.Builder(FrmRelatorio.this)
                                        .setIcon(R.drawable.ic_error)
                                        .setTitle(getString(R.string.tituloAlertErro))
                                        .setMessage(getString(R.string.mensagemErrorCatalogoConexao))
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                FrmRelatorio.this.finish();
                                            }
                                        }).setNegativeButton("Exibir Erro", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                AlertDialog alerta = new AlertDialog.Builder(FrmRelatorio.this)
                                                        .setIcon(R.drawable.ic_error)
                                                        .setTitle(getString(R.string.tituloAlertErro))
                                                        .setMessage(getString(R.string.mensagemErrorCatalogoConexao) + "\n \nMensagem de erro: " + getString(R.string.mensagemErrorCatalogoConexaoDetalhe))
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                FrmRelatorio.this.finish();
                                                            }
                                                        }).create();
                                                alerta.show();
                                            }
                                        }).create();
                                alerta.show();
                            }
                        });
                    }
                    return null;
                }

                // Builds the RelatorioDownload URL from the report name and writes the response to
                // the same path that the hash check reads. IOException is caught here, so one
                // failed download is only logged and the loop moves on to the next report.
                private void baixaArquivo(final RelatorioBase relatorioBase) {
                    StringBuilder params = new StringBuilder();
                    params.append("?Relatorio="+relatorioBase.getRelatorio());
                    try {
                        String pastaPDF = PathUtils.getPastaArquivosPDF();
                        String destino = pastaPDF + relatorioBase.getRelatorio();
                        // This repeats the folder check made by the caller, so the method stays
                        // guarded if it is called from somewhere else.
                        if (!dentroDaPasta(pastaPDF, destino)) {
                            throw new IOException("Arquivo fora da pasta de relatórios: " + relatorioBase.getRelatorio());
                        }
                        String hostRelatorio = parametros.getHostModuloVendas("Relatorio", "RelatorioDownload",""+params.toString());
                        GetFile.GetFile(hostRelatorio,destino);
                    } catch (IOException e) {
                        Log.i("Erro",e.getMessage());
                    }
                }

                @Override
                protected void onPostExecute(Void result) {

                    handler.post(new Runnable() {
                        public void run() {
                        }
                    });

                    super.onPostExecute(result);
                }
            }.execute();
        }

    }

    /**
     * Compares canonical paths, which resolves "..", duplicate separators and symbolic links. A
     * separator is appended to the folder so that a sibling with a longer name fails: with folder
     * /data/pdf, /data/pdf/a.pdf passes but /data/pdfx/a.pdf does not. The folder itself also
     * fails, since it lacks the trailing separator. If either path can't be resolved, the result
     * is false.
     */
    private static boolean dentroDaPasta(String pasta, String caminho) {
        try {
            String base = new File(pasta).getCanonicalPath();
            String alvo = new File(caminho).getCanonicalPath();
            return alvo.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Called after a confirmed sync and each time a report is opened, so the alert tracks
     * relatorio.count() as reports are read.
     */
    private void gerarAlertNotificacaoLido() {
        int totalAlertasAberto = relatorio.count();
        // A positive count replaces nothing; it inserts a new unread alert under key "006003". A
        // count of zero removes that key instead.
        if (totalAlertasAberto > 0) {
            AlertaBase alerta = new AlertaBase();
            alerta.setCodAlerta(Utilitarios.retornarCadastroGeral(banco, Rca.codRCA));
            alerta.setDataHora(new Date());
            alerta.setLido("0");
            // The message is filled with the count as text, for example "3" when relatorio.count()
            // returns 3.
            alerta.setTexto(AppJCom.getContext().getResources().getString(R.string.textNotificacaoRelatorioNovos_004009, String.valueOf(totalAlertasAberto)));
            alerta.setTitulo(AppJCom.getContext().getResources().getString(R.string.textNotificacaoRelatorioNovosTitulo_004009));
            alerta.setTipo("0");
            alerta.setChave("006003");
            Alertas.inserir(banco, alerta);
        }else{
            Alertas.excluir(banco,"006003");
        }
        // Key "006001" is removed in both branches.
        Alertas.excluir(banco, "006001");
    }

    /**
     * Reads the cursor directly, one row per list item; getItem and getItemId are not used to find
     * rows.
     */
    class ArquivoAdapter extends BaseAdapter {

        private LayoutInflater  inflator;
        Cursor                  cursor;
        private Context         context;

        public ArquivoAdapter(Cursor cursor, Context context) {
            this.cursor     = cursor;
            this.context    = context;
            this.inflator   = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The list shows exactly as many items as the cursor has rows; an empty query gives an
            // empty list.
            return cursor.getCount();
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
        public View getView(int position, View view, ViewGroup parent) {

            // A recycled view is reused as is, so every field and both icons are set again below
            // for the new position.
            if ( view == null )
                view = this.inflator.inflate(R.layout.frm_relatorio_item, null);

            // The cursor is shared, so it has to be moved to this position before any column is
            // read.
            this.cursor.moveToPosition(position);
            final RelatorioBase objeto   = new RelatorioBase();
            objeto.setCodigo        (cursor.getString(cursor.getColumnIndex("CODRELATORIO")));
            objeto.setTitulo        (cursor.getString(cursor.getColumnIndex("TITULO")));
            objeto.setNomeArquivo   (cursor.getString(cursor.getColumnIndex("NOME_ARQUIVO")));
            objeto.setRelatorio     (cursor.getString(cursor.getColumnIndex("RELATORIO")));
            // A null or unparsable date makes parse throw, and the catch falls back to the current
            // date instead of failing the row; the same applies to the next three dates.
            try{objeto.setDataHora  (Formatter.sdfDateBanco.parse(cursor.getString(cursor.getColumnIndex("DATA_HORA"))));
            }catch (Exception e){objeto.setDataHora     (new Date());}
            try{objeto.setDataInicio(Formatter.sdfDateBanco.parse(cursor.getString(cursor.getColumnIndex("DATA_INICIO"))));
            }catch (Exception e){objeto.setDataInicio   (new Date());}
            try{objeto.setDataFim   (Formatter.sdfDateBanco.parse(cursor.getString(cursor.getColumnIndex("DATA_FIM"))));
            }catch (Exception e){objeto.setDataFim      (new Date());}
            try{objeto.setDatahoraAtualizacao(Formatter.sdfDateBanco.parse(cursor.getString(cursor.getColumnIndex("DATA_HORA_ATUALIZACAO"))));
            }catch (Exception e){objeto.setDatahoraAtualizacao (new Date());}
            // Only the exact string "1" counts as viewed; any other value shows the not-viewed
            // icon.
            objeto.setVisualizada(cursor.getString(cursor.getColumnIndex("VISUALIZACAO")).equals("1"));

            TextView text_titulo    = (TextView) view.findViewById(R.id.FrmRelatorio_listRelatorios_Item_textTitulo   );
            TextView text_descricao = (TextView) view.findViewById(R.id.FrmRelatorio_listRelatorios_Item_textDescricao);
            TextView text_data      = (TextView) view.findViewById(R.id.FrmRelatorio_listRelatorios_Item_textData     );

            LinearLayout llyt_Relatorio     = (LinearLayout) view.findViewById(R.id.FrmRelatorio_listRelatorios_Item_llytDescricao);
            ImageButton        btn_Detalhes = (ImageButton) view.findViewById(R.id.FrmRelatorio_listRelatorios_Item_btnDetalhes);

            final ImageView    img_checked          = (ImageView) view.findViewById(R.id.FrmRelatorio_listRelatorios_Item_img_visualizada);
            final ImageView    img_checked_disable  = (ImageView) view.findViewById(R.id.FrmRelatorio_listRelatorios_Item_img_visualizada_disable);

            text_titulo.setText     ( objeto.getTitulo() );
            // The item shows only the end date, formatted in the Brazilian date format.
            text_data.setText       ( "Disponível até "+Formatter.sdfDateBR.format(objeto.getDataFim()));
            text_descricao.setText  ( objeto.getNomeArquivo() );

            // Exactly one of the two icons is visible, chosen by the viewed flag.
            if(objeto.isVisualizada()){
                img_checked.setVisibility(View.VISIBLE);
                img_checked_disable.setVisibility(View.GONE);
            }else{
                img_checked.setVisibility(View.GONE);
                img_checked_disable.setVisibility(View.VISIBLE);
            }
            // On a tap, both paths are checked and the report is marked viewed and the alert
            // refreshed. Then any old temporary copy is replaced and the copy is opened with a PDF
            // intent.
            llyt_Relatorio.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The extra "//" is harmless, because dentroDaPasta compares canonical
                        // forms, which collapse duplicate separators.
                        String caminhoArquivoPDF = PathUtils.getPastaArquivosPDF() + "//"+ objeto.getRelatorio();
                        String caminhoArquivoTMP = PathUtils.getPastaArquivosTMP() + "//"+ objeto.getNomeArquivo();
                        // A name that escapes either folder raises FileNotFoundException, which
                        // the catch below turns into the error dialog.
                        if (!dentroDaPasta(PathUtils.getPastaArquivosPDF(), caminhoArquivoPDF)
                                || !dentroDaPasta(PathUtils.getPastaArquivosTMP(), caminhoArquivoTMP)) {
                            throw new FileNotFoundException(objeto.getNomeArquivo());
                        }
                        // The report is marked viewed before the copy is made, so if copying or
                        // opening fails, the row stays marked viewed and the error dialog still
                        // appears.
                        relatorio.setRelatorio(objeto);
                        relatorio.marcarVisualizada();
                        img_checked.setVisibility(View.VISIBLE);
                        img_checked_disable.setVisibility(View.GONE);
                        File arquivo = new File(caminhoArquivoTMP);
                        // The count of open reports changes once this one is marked, so the alert
                        // is rebuilt before the viewer opens.
                        gerarAlertNotificacaoLido();
                        // An old copy with the same name is removed first, so the viewer gets a
                        // fresh copy of the current PDF.
                        if(arquivo.exists())
                            arquivo.delete();

                        FileCopy.copy(caminhoArquivoPDF,caminhoArquivoTMP);
                        Uri path = FileUtils.getUri(caminhoArquivoTMP, FrmRelatorio.this);
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setDataAndType(path, "application/pdf");
                        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The PDF viewer opens a copy in the temporary folder, never the file
                        // under the PDF folder, which the next sync checks against its name. It
                        // reads it through the app's FileProvider with the permission granted here.
                        startActivity (pdfIntent);
                    }catch (Exception e){
                        // Any failure while copying, building the URI or starting the viewer shows
                        // the same could-not-open-PDF message.
                        br.com.calleria.util.AlertDialog.AlertErro (FrmRelatorio.this,R.string.mensagemErrorNaoFoiPossivelAbrirPDF);
                    }
                }
            });

            // Opens an information dialog built from the row values already read, with no further
            // database access.
            btn_Detalhes.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LayoutInflater inflater   = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View viewDialog           = inflater.inflate(R.layout.frm_relatorio_alert_mais_informacoes, null);

                    TextView text_titulo    = (TextView) viewDialog.findViewById(R.id.FrmRelatorioAlert_textTitulo   );
                    TextView text_data      = (TextView) viewDialog.findViewById(R.id.FrmRelatorioAlert_textDataHora);
                    TextView text_data_IF      = (TextView) viewDialog.findViewById(R.id.FrmRelatorioAlert_textDataHoraInicioEFim     );
                    TextView text_relatorio = (TextView) viewDialog.findViewById(R.id.FrmRelatorioAlert_textConteudo);

                    text_titulo.setText     ( objeto.getTitulo() );
                    // This field gets the end date only; the update date and time go into
                    // text_data two lines down.
                    text_data_IF.setText ( Formatter.sdfDateBR.format(objeto.getDataFim())  );
                    text_relatorio.setText  ( objeto.getNomeArquivo() );
                    text_data.setText  ( Formatter.sdfDateTimeBR.format(objeto.getDatahoraAtualizacao()) );

                    AlertDialog alerta = new AlertDialog.Builder(FrmRelatorio.this)
                            .setTitle(getResources().getString(R.string.tituloAlertInformacao))
                            .setView(viewDialog)
                            .setIcon(R.drawable.ic_informacao)
                            .setPositiveButton("Ok", null)
                            .create();
                    alerta.show();
                }
            });

            return view;

        }
    }
}
