/*
 * Shows a screen for fetching orders from a server: the user picks a host through a text dialog
 * and a start and end date through date pickers, then Conectar hands these to a
 * ConexaoRecuperarPedidos task started with execute. The task gets this screen, a Handler created
 * in onCreate and a callback that clears the keep-screen-on flag. atualizarLista appends progress
 * rows, which conectar also uses for its SD card check, and setConexaoEmAndamento locks or unlocks
 * the inputs. onCreate must run first, since it binds every view that the click handlers and
 * atualizarLista touch.
 */
package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.util.ConexaoRecuperarPedidos;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class FrmPedidosAtualizar extends FrmJanelaCustomizada implements View.OnClickListener {

    private Button btnCancelar;
    private Button btnConectar;
    /**
     * Spinner of the last in-progress row, paired with imgAnterior. The next atualizarLista call
     * hides it and shows that row's icon instead. Both are null when no row is pending.
     */
    private ProgressBar pAnterior;
    private TextView textServidor;
    private LinearLayout llytAndamento;
    private ScrollView sviewConexao;
    private EditText editServidor;
    private LinearLayout llytServidor;

    private LinearLayout llytDataInicial;
    private TextView textDataInicial;
    private LinearLayout llytDataFinal;
    private TextView textDataFinal;

    private AlertDialog aServidor;
    private ImageView imgAnterior;

    /**
     * Created in onCreate on the activity's thread and passed to the connection task.
     */
    private Handler handler;

    /**
     * Shown in textServidor when no host is set. conectar turns it back into an empty host string.
     */
    private final String S_PADRAO_HOST = "Toque para selecionar";

    /**
     * Used only by the date pickers to parse and re-format the chosen date as dd/MM/yyyy.
     */
    private final SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

    /**
     * Evento para clicar no botão de confirmação
     */
    private android.content.DialogInterface.OnClickListener eventoServidor = new android.content.DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String sLink = editServidor.getText().toString().trim();
            if (sLink.startsWith("http://")) {
                sLink = sLink.substring("http://".length());
            } else if (sLink.startsWith("https://")) {
                sLink = sLink.substring("https://".length());
            }
            if (sLink.endsWith("/")) {
                sLink = sLink.substring(0, sLink.length() - 1);
            }
            // An empty result restores the placeholder label. Only a non-empty host leads to the
            // explicit dismiss.
            if (sLink.isEmpty()) {
                textServidor.setText(S_PADRAO_HOST);
            } else {
                textServidor.setText(sLink);
                dialog.dismiss();
            }
        }
    };

    /**
     * Metodo construtor
     */
    public FrmPedidosAtualizar() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * br.com.calleria.view.FrmJanelaCustomizada#onCreate(android
     * .os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call. titulo and icone come from
        // FrmJanelaCustomizada.
        setContentView(R.layout.frm_recuperarpedidos_conexao);
        titulo.setText("Recuperar pedidos");
        icone.setImageResource(R.drawable.ic_atualizar);
        this.textServidor = (TextView) findViewById(R.id.FrmRecuperarPedidosConexaoTextServidor);
        this.llytAndamento = (LinearLayout) findViewById(R.id.FrmRecuperarPedidosConexaoLlytAndamento);
        this.llytServidor = (LinearLayout) findViewById(R.id.FrmRecuperarPedidosConexaoLlytServidor);
        this.llytServidor.setOnClickListener(this);
        // Binds the date views and their pickers. setConexaoEmAndamento later needs
        // llytDataInicial and llytDataFinal to be non-null.
        iniciarDatas();

        // Inicializar componentes
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view becomes the content of the host dialog built
        // below.
        View vFiltro = li.inflate(R.layout.custom_edittext, null);
        // Obter componentes
        this.editServidor = (EditText) vFiltro.findViewById(R.id.custom_edittext);
        this.btnCancelar = (Button) findViewById(R.id.FrmRecuperarPedidosConexaoBtnCancelar);
        this.btnCancelar.setOnClickListener(this);
        this.btnConectar = (Button) findViewById(R.id.FrmRecuperarPedidosConexaoBtnConectar);
        this.btnConectar.setOnClickListener(this);
        this.sviewConexao = (ScrollView) findViewById(R.id.FrmRecuperarPedidosConexaoSviewConexao);
        // Inicializar dados
        this.textServidor.setText(Utilitarios.getParametros().getHostModuloVendas());
        this.editServidor.setText(Utilitarios.getParametros().getHostModuloVendas());

        // Built once and reused, so text typed into editServidor persists between openings even
        // when the user presses Cancelar.
        this.aServidor = new AlertDialog.Builder(this).setTitle("Conectar usando:").setView(vFiltro).setPositiveButton("Ok", eventoServidor).setNegativeButton("Cancelar", null).create();
        this.handler = new Handler();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Views are matched by id, so this listener serves the two buttons and the host row.
        if (this.btnConectar.getId() == view.getId()) {
            conectar();
        } else if (this.btnCancelar.getId() == view.getId()) {
            finish();
        } else if (this.llytServidor.getId() == view.getId()) {
            this.aServidor.show();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Iniciar a conexao
     */
    public void conectar() {
        // Clears the rows of any earlier attempt before the inputs are locked.
        this.llytAndamento.removeAllViews();
        this.setConexaoEmAndamento(true);
        // If the photo folder path is not a directory, shows a final error row (etapa "1", tipo
        // 2), unlocks the inputs and starts no connection.
        File fPastaFoto = new File(PathUtils.getPastaArquivosFotoMD5());
        if (!fPastaFoto.isDirectory()) {
            atualizarLista("SDCard não encontrado!", "Verificando SDCard", "1", 2, false);
            this.setConexaoEmAndamento(false);
            return;
        }

        // Keeps the screen on while the task runs. eventoFinalizacao, handed to the task, removes
        // the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Callback para liberar a tela depois da conexao
        Runnable eventoFinalizacao = new Runnable() {

            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        };
        String sServidor = this.textServidor.getText().toString();
        // The placeholder text means no host was chosen, so an empty string is passed on.
        if (sServidor.equals(S_PADRAO_HOST)) {
            sServidor = "";
        }
        // The dates go out as the displayed dd/MM/yyyy text, not as Date objects.
        ConexaoRecuperarPedidos con = new ConexaoRecuperarPedidos(this, handler, sServidor, eventoFinalizacao, this, textDataInicial.getText().toString(), textDataFinal.getText().toString());
        con.execute(new String[0]);
    }

    /**
     * Atualizar a lista de andamento apresentada ao usuario
     */
    public void atualizarLista(String mensagem, String submensagem, String etapa, int tipo, boolean deletarUultimo) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.frm_conexao_list_andamento_item, null);
        TextView textTitulo = (TextView) item.findViewById(R.id.FrmConexao_listAndamento_Item_textTitulo);
        TextView subTitulo = (TextView) item.findViewById(R.id.FrmConexao_listAndamento_Item_textSubTitulo);
        ProgressBar pbAndamento = (ProgressBar) item.findViewById(R.id.FrmConexao_listAndamento_Item_pbAndamento);
        ImageView imgControle = (ImageView) item.findViewById(R.id.FrmConexao_listAndamento_Item_imgAndamento);
        // Resolves the previous pending row first. tipo 2 gives it the error icon and any other
        // tipo, including 1, gives it the ok icon.
        if ((pAnterior != null) && (imgAnterior != null)) {
            pAnterior.setVisibility(View.GONE);
            imgAnterior.setVisibility(View.VISIBLE);
            if (tipo == 2) {
                imgAnterior.setImageResource(R.drawable.ic_error);
            } else {
                imgAnterior.setImageResource(R.drawable.ic_ok);
            }
        }
        // etapa "1" is a finished row. For tipo 0 or 1 the cancel button becomes Retornar, while
        // tipo 2 keeps its label. The pending spinner reference is left as it is.
        if (etapa.equals("1")) {
            pbAndamento.setVisibility(View.GONE);
            imgControle.setVisibility(View.VISIBLE);
            if (tipo == 2) {
                imgControle.setImageResource(R.drawable.ic_error);
            } else if (tipo == 1) {
                this.btnCancelar.setText("Retornar");
                imgControle.setImageResource(R.drawable.ic_alerta);
            } else if (tipo == 0) {
                this.btnCancelar.setText("Retornar");
                imgControle.setImageResource(R.drawable.ic_ok);
            }
        } else if (etapa.equals("2")) {
            pbAndamento.setVisibility(View.GONE);
            imgControle.setVisibility(View.VISIBLE);
            if (tipo == 2) {
                imgControle.setImageResource(R.drawable.ic_error);
            } else if (tipo == 1) {
                imgControle.setImageResource(R.drawable.ic_alerta);
            } else if (tipo == 0) {
                imgControle.setImageResource(R.drawable.ic_ok);
            }
            imgAnterior = null;
            pAnterior = null;
        } else {
            pbAndamento.setVisibility(View.VISIBLE);
            imgAnterior = imgControle;
            pAnterior = pbAndamento;
        }
        textTitulo.setText(mensagem);
        subTitulo.setText(submensagem);
        // Replaces the last row instead of adding below it. This runs after the previous pending
        // icon has already been resolved above.
        if (deletarUultimo && this.llytAndamento.getChildCount() > 0) {
            this.llytAndamento.removeViewAt(this.llytAndamento.getChildCount() - 1);
        }
        this.llytAndamento.addView(item);
        // Posting waits for the view to be laid out, so the scroll also covers the height of the
        // row just added.
        sviewConexao.post(new Runnable() {
            @Override
            public void run() {
                sviewConexao.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Setar se a conexao está em andamento
     */
    public void setConexaoEmAndamento(boolean emAndamento) {
        // Locks or unlocks all five inputs together, so the host and dates cannot change while a
        // connection runs.
        this.btnConectar.setEnabled(!emAndamento);
        this.btnCancelar.setEnabled(!emAndamento);
        this.llytServidor.setEnabled(!emAndamento);
        this.llytDataInicial.setEnabled(!emAndamento);
        this.llytDataFinal.setEnabled(!emAndamento);
    }

    private void iniciarDatas() {
        this.textDataInicial = (TextView) findViewById(R.id.FrmRecuperarPedidosConexaoTextDataInicial);
        this.llytDataInicial = (LinearLayout) findViewById(R.id.FrmRecuperarPedidosConexaoLlytDataInicial);
        this.textDataFinal = (TextView) findViewById(R.id.FrmRecuperarPedidosConexaoTextDataFinal);
        this.llytDataFinal = (LinearLayout) findViewById(R.id.FrmRecuperarPedidosConexaoLlytDataFinal);
        Calendar calendario = Calendar.getInstance();
        int iDia = calendario.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added for display. For example, a raw value of 2
        // is shown as 03.
        int iMes = calendario.get(Calendar.MONTH) + 1;
        int iAno = calendario.get(Calendar.YEAR);
        // Values below 10 get a leading zero, so day 5 becomes "05". The default range runs from
        // the first of the current month to today.
        String sFinal = (iDia > 9 ? iDia : "0" + iDia) + "/" + (iMes > 9 ? iMes : "0" + iMes) + "/" + iAno;
        String sInicial = "01/" + (iMes > 9 ? iMes : "0" + iMes) + "/" + iAno;
        this.textDataInicial.setText(sInicial);
        this.textDataFinal.setText(sFinal);
        this.llytDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Data Listener
                DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based, hence month + 1. Parsing and
                        // re-formatting through brSdf keeps the text as dd/MM/yyyy. On a
                        // ParseException the label is left unchanged.
                        String dataSelecionada = String.format("%02d", day) + '/' + String.format("%02d", month + 1) + '/' + String.format("%04d", year);
                        try {
                            final Date dataDefinitiva = brSdf.parse(dataSelecionada);
                            textDataInicial.setText(brSdf.format(dataDefinitiva));
                        } catch (ParseException e) {
                        }
                    }
                };

                // Criando o DateDialog e retornando
                String texto = textDataInicial.getText().toString();
                Calendar calendario = Calendar.getInstance();
                // Text shorter than 10 characters cannot hold dd/MM/yyyy, so the picker opens on
                // today.
                if (texto.isEmpty() || texto.length() < 10) {
                    int dia = calendario.get(Calendar.DAY_OF_MONTH);
                    int mes = calendario.get(Calendar.MONTH);
                    int ano = calendario.get(Calendar.YEAR);
                    new DatePickerDialog(FrmPedidosAtualizar.this, dateListener, ano, mes, dia).show();
                    return;
                }
                try {
                    // Reads fixed positions of dd/MM/yyyy and subtracts 1 from the month because
                    // the dialog expects a zero-based month. Non-numeric parts throw and fall back
                    // to today below.
                    int dia = Integer.parseInt(texto.substring(0, 2));
                    int mes = Integer.parseInt(texto.substring(3, 5)) - 1;
                    int ano = Integer.parseInt(texto.substring(6));
                    new DatePickerDialog(FrmPedidosAtualizar.this, dateListener, ano, mes, dia).show();
                } catch (Exception erro) {
                    int dia = calendario.get(Calendar.DAY_OF_MONTH);
                    int mes = calendario.get(Calendar.MONTH);
                    int ano = calendario.get(Calendar.YEAR);
                    new DatePickerDialog(FrmPedidosAtualizar.this, dateListener, ano, mes, dia).show();
                }
            }
        });

        // Mirrors the start-date handler but reads and writes textDataFinal.
        this.llytDataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Data Listener
                DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Same conversion as the start date: zero-based month + 1, then a round
                        // trip through brSdf.
                        String dataSelecionada = String.format("%02d", day) + '/' + String.format("%02d", month + 1) + '/' + String.format("%04d", year);
                        try {
                            final Date dataDefinitiva = brSdf.parse(dataSelecionada);
                            textDataFinal.setText(brSdf.format(dataDefinitiva));
                        } catch (ParseException e) {
                        }
                    }
                };

                // Criando o DateDialog e retornando
                String texto = textDataFinal.getText().toString();
                Calendar calendario = Calendar.getInstance();
                // Falls back to today when the text is too short to be a full date.
                if (texto.isEmpty() || texto.length() < 10) {
                    int dia = calendario.get(Calendar.DAY_OF_MONTH);
                    int mes = calendario.get(Calendar.MONTH);
                    int ano = calendario.get(Calendar.YEAR);
                    new DatePickerDialog(FrmPedidosAtualizar.this, dateListener, ano, mes, dia).show();
                    return;
                }
                try {
                    // Reads the same fixed positions as the start date, with the month shifted to
                    // zero-based.
                    int dia = Integer.parseInt(texto.substring(0, 2));
                    int mes = Integer.parseInt(texto.substring(3, 5)) - 1;
                    int ano = Integer.parseInt(texto.substring(6));
                    new DatePickerDialog(FrmPedidosAtualizar.this, dateListener, ano, mes, dia).show();
                } catch (Exception erro) {
                    int dia = calendario.get(Calendar.DAY_OF_MONTH);
                    int mes = calendario.get(Calendar.MONTH);
                    int ano = calendario.get(Calendar.YEAR);
                    new DatePickerDialog(FrmPedidosAtualizar.this, dateListener, ano, mes, dia).show();
                }
            }
        });
    }
}
