/*
 * Runs an Android screen for writing a new outgoing mail message or viewing a saved one. onCreate
 * loads every recipient into one cursor and builds both a name list and a single-choice dialog
 * from it, so a list position matches a cursor row. It then either loads an existing message from
 * the CODMENSAGEM extra or creates a new message code. The shared state is indexDestinatario,
 * which is set by preencherCampos, by the dialog listener or by onActivityResult, and is read when
 * saving. A save, a confirmed cancel, a plain return or a confirmed delete each call setResult(1)
 * and finish the screen.
 */
package br.com.calleria.gui.correio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.CorreioSaida;
import br.com.calleria.bo.Destinatarios;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;

import java.util.ArrayList;
import java.util.Date;

public class FrmCorreioSaidaMensagem extends FrmJanelaCustomizada implements
        View.OnClickListener, TextWatcher {

    private TextView textDataHora;
    private TextView textCaracteres;
    private Button btnSalvar;
    private Button btnCancelar;
    private Button btnExcluir;
    private LinearLayout llytObservacoesRetorno;
    private TextView textObservacoesRetorno;
    private EditText editMensagem;
    private LinearLayout llytDestinatarios;
    private TextView textDestinatario;
    /**
     * Stays open for the whole screen and is shared by the name list, the dialog, the save path
     * and the recipient lookup, so code must position it before each read.
     */
    private Cursor cDestinatarios;

    /**
     * Passed to the selection widget and matched again in onActivityResult to recognise the
     * recipient chosen in a separate activity.
     */
    private final int REQUEST_CODE_DESTINATARIO = 80001;

    private BancoDeDados banco;
    /**
     * Used as the key both when saving and when deleting; an existing message keeps the code it
     * was loaded with.
     */
    private String codMensagem;

    /**
     * -1 means no recipient is chosen, and saving is refused while it stays -1; otherwise it is a
     * zero-based row of cDestinatarios.
     */
    private int indexDestinatario = -1;

    /**
     * Set only when an existing message is loaded; the save path builds its own local CorreioSaida
     * instead.
     */
    private CorreioSaida msg;
    /**
     * Holds the names in cursor order, so the index a user picks here is also the cursor position
     * used when saving.
     */
    private ArrayList<Spanned> listaDestinatarios;

    private AlertDialog aDestinatario;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        TextView textTitulo = (TextView) super
                .findViewById(R.id.JanelaCustomizada_titulo);
        textTitulo.setText("Digitar Mensagem");
        ImageView imgIcone = (ImageView) super
                .findViewById(R.id.JanelaCustomizada_icone);
        imgIcone.setImageResource(R.drawable.ic_correio_saida_mensagem_icone);

        setContentView(R.layout.frm_correio_saida_mensagem);

        banco = BancoDeDados.getInstance(this);

        // The dialog is built before preencherCampos runs, so its initially checked item is always
        // -1, even for a loaded message.
        Destinatarios destinatarios = new Destinatarios(banco);
        cDestinatarios = destinatarios.getAll();
        listaDestinatarios = listaDestinatarios(cDestinatarios);

        // monta seleção com alert dialog
        aDestinatario = new AlertDialog.Builder(this)
                .setTitle(R.string.cabecalhoSpinnerDestinatarioCorreio)
                .setSingleChoiceItems(cDestinatarios, indexDestinatario,
                        "NOME", eventoDestinatario).create();

        textDataHora = (TextView) findViewById(R.id.FrmCorreioSaidaMensagem_textDataHora);
        btnSalvar = (Button) findViewById(R.id.FrmCorreioSaidaMensagem_btnSalvar);
        btnCancelar = (Button) findViewById(R.id.FrmCorreioSaidaMensagem_btnCancelar);
        btnExcluir = (Button) findViewById(R.id.FrmCorreioSaidaMensagem_btnExcluir);
        editMensagem = (EditText) findViewById(R.id.FrmCorreioSaidaMensagem_editMensagem);
        // Caps typing at the configured message size; the save path checks the length again before
        // storing.
        InputFilter[] filtros = {new InputFilter.LengthFilter(Utilitarios
                .getParametros().getTamanhoMsgCorreio())};
        editMensagem.setFilters(filtros);
        llytDestinatarios = (LinearLayout) findViewById(R.id.FrmCorreioSaidaMensagem_llytDestinatarios);
        textDestinatario = (TextView) findViewById(R.id.FrmCorreioSaidaMensagem_textDestinatario);
        textCaracteres = (TextView) findViewById(R.id.FrmCorreioSaidaMensagem_textCaracteres);

        editMensagem.addTextChangedListener(this);

        // Shows the current time as HH:mm; preencherCampos replaces it with the DATAHORA extra for
        // a loaded message.
        textDataHora.setText(sdf.format(new Date()));
        btnSalvar.setOnClickListener(this);
        btnExcluir.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        llytDestinatarios.setOnClickListener(this);

        llytObservacoesRetorno = (LinearLayout) findViewById(R.id.FrmCorreioSaidaMensagem_llytObservacoesRetorno);
        textObservacoesRetorno = (TextView) findViewById(R.id.FrmCorreioSaidaMensagem_textObservacoesRetorno);

        // verifica se existe parametros para recuperar mensagem anterior
        if (getIntent().getExtras() != null) {
            // Only a CODMENSAGEM extra switches to loading a saved message; extras without it are
            // handled the same way as no extras at all.
            if (getIntent().getExtras().containsKey("CODMENSAGEM")) {

                msg = new CorreioSaida(banco);
                msg = msg.getByCodigo(getIntent().getExtras().getString(
                        "CODMENSAGEM"));

                preencherCampos(msg, getIntent().getExtras().getString(
                        "DATAHORA"));

                codMensagem = msg.getCodMensagem();

            } else {
                // A new message gets a fresh code from the RCA code, and its counter starts as
                // "0/N" with no parentheses, unlike the "(n/N)" format used after edits.
                codMensagem = Utilitarios.retornarCadastroGeral(banco,
                        Rca.getInstance(banco).getCodRca());
                textCaracteres.setText("0/"
                        + Utilitarios.getParametros().getTamanhoMsgCorreio());
                llytObservacoesRetorno.setVisibility(View.GONE);
            }
        } else {
            codMensagem = Utilitarios.retornarCadastroGeral(banco, Rca
                    .getInstance(banco).getCodRca());
            textCaracteres.setText("0/"
                    + Utilitarios.getParametros().getTamanhoMsgCorreio());
            llytObservacoesRetorno.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        // Checks run in order: blank text after trim, then no recipient, then length over the
        // limit. The first failure shows an error dialog and nothing is saved; for example, text
        // of only spaces stops at the first check.
        if (v.getId() == R.id.FrmCorreioSaidaMensagem_btnSalvar) {
            if (editMensagem.getText().toString().trim().equals("")) {
                new AlertDialog.Builder(this)
                        .setMessage(
                                "\u00c9 preciso digitar algum texto para salvar a mensagem!")
                        .setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null).create().show();
            } else {
                if (indexDestinatario == -1) {
                    new AlertDialog.Builder(this)
                            .setMessage(
                                    "\u00c9 preciso selecionar o destinat\u00e1rio para salvar a mensagem!")
                            .setTitle(R.string.tituloAlertErro)
                            .setPositiveButton("Ok", null).create().show();
                } else {

                    if (editMensagem.getText().toString().length() > Utilitarios
                            .getParametros().getTamanhoMsgCorreio()) {
                        new AlertDialog.Builder(this)
                                .setMessage(
                                        "A mensagem deve conter no m\u00e1ximo "
                                                + Utilitarios
                                                .getParametros()
                                                .getTamanhoMsgCorreio()
                                                + " caracteres! Tamanho atual "
                                                + editMensagem
                                                .getText()
                                                .toString()
                                                .length()
                                                + "!")
                                .setTitle(R.string.tituloAlertErro)
                                .setPositiveButton("Ok", null).create().show();
                    } else {

                        // Moves the shared cursor to the chosen row so the recipient code is read
                        // from that row.
                        cDestinatarios.moveToPosition(indexDestinatario);

                        CorreioSaida msg = new CorreioSaida(banco);
                        msg.setCodDestinatario(cDestinatarios
                                .getString(cDestinatarios
                                        .getColumnIndexOrThrow("CODDESTINATARIO")));
                        msg.setCodMensagem(codMensagem);
                        msg.setDataMensagem(new Date());
                        // Status 0 keeps the message editable, because preencherCampos locks the
                        // form only when the status is above 0.
                        msg.setStatus(0);
                        msg.setEnviar(1);
                        msg.setHoraMensagem(new SimpleDateFormatThreadSafe(
                                "HH:mm").format(new Date()));
                        // Pipes become slashes and line breaks become spaces, so "a|b\nc" is
                        // stored as "a/b c".
                        msg.setMensagem(editMensagem.getText().toString()
                                .replace('|', '/').replace('\n', ' ')
                                .replace('\r', ' '));
                        msg.setRemetente(Rca.getInstance(banco).getCodRca());

                        msg.inserirAlterar();

                        setResult(1);
                        finish();
                    }
                }
            }
        } else if (v.getId() == R.id.FrmCorreioSaidaMensagem_btnCancelar) {
            // The button reads "Retornar" only after preencherCampos has locked a message with
            // status above 0; any other text asks for confirmation before leaving.
            if (btnCancelar.getText().equals("Cancelar")) {

                DialogInterface.OnClickListener confirmar = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        setResult(1);
                        finish();
                    }

                };

                new AlertDialog.Builder(this)
                        .setMessage("Deseja sair sem salvar a mensagem?")
                        .setTitle(R.string.tituloAlertConfirmacao)
                        .setPositiveButton("Sim", confirmar)
                        .setNegativeButton("Não", null).create().show();

            } else {
                // A locked message has no unsaved edits, so the screen closes without asking.
                finish();
                setResult(1);
            }

        } else if (v.getId() == R.id.FrmCorreioSaidaMensagem_btnExcluir) {
            // Deletion runs only after the user confirms, and it removes the message by
            // codMensagem.
            DialogInterface.OnClickListener confirmar = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CorreioSaida msg = new CorreioSaida(banco);
                    msg.excluir(codMensagem);
                    setResult(1);
                    finish();
                }

            };
            new AlertDialog.Builder(this)
                    .setMessage("Deseja excluir a mensagem?")
                    .setTitle(R.string.tituloAlertConfirmacao)
                    .setPositiveButton("Sim", confirmar)
                    .setNegativeButton("Não", null).create().show();
        } else if (v.getId() == R.id.FrmCorreioSaidaMensagem_llytDestinatarios) {
            // Hands the names, the prebuilt dialog, the request code, the title and the current
            // index to the widget. The choice returns either through eventoDestinatario or through
            // onActivityResult.
            WidgetCarregarAlertOuActivityDeSelecao
                    .show(null,
                            listaDestinatarios,
                            aDestinatario,
                            REQUEST_CODE_DESTINATARIO,
                            getResources()
                                    .getString(
                                            R.string.cabecalhoSpinnerDestinatarioCorreio),
                            "", this, indexDestinatario);
        }

    }

    /**
     * Fills the form from a saved message, finds its recipient's row in the cursor and locks
     * editing when the status is above 0.
     */
    private void preencherCampos(CorreioSaida msg, String hora) {

        textDataHora.setText(hora);
        editMensagem.setText(msg.getMensagem());
        // Uses the same "(n/N)" counter format as afterTextChanged.
        textCaracteres.setText("(" + msg.getMensagem().length() + "/"
                + Utilitarios.getParametros().getTamanhoMsgCorreio() + ")");

        btnExcluir.setVisibility(View.VISIBLE);

        // seta destinatario
        int x = -1;
        boolean achou = false;
        // Walks the cursor from the first row while counting positions in x. For example, a match
        // on the third row leaves x = 2. With no match or an empty cursor, the index stays -1 and
        // the recipient label is left unchanged.
        if (cDestinatarios.moveToFirst()) do {
            x++;
            if (cDestinatarios.getString(
                    cDestinatarios
                            .getColumnIndexOrThrow("CODDESTINATARIO"))
                    .equals(msg.getCodDestinatario())) {
                textDestinatario
                        .setText(cDestinatarios.getString(cDestinatarios
                                .getColumnIndexOrThrow("NOME")));
                achou = true;
                break;
            }
        } while (cDestinatarios.moveToNext());
        indexDestinatario = achou ? x : -1;

        // A status above 0 makes the message read-only: saving is disabled, the text cannot be
        // typed into, the recipient cannot be changed and Cancel becomes Return.
        if (msg.getStatus() > 0) {
            btnSalvar.setEnabled(false);
            editMensagem.setFocusable(false);
            editMensagem.setKeyListener(null);
            llytDestinatarios.setOnClickListener(null);
            btnCancelar.setText("Retornar");
        }

        // The reply notes panel is shown only for non-null, non-empty notes; otherwise this path
        // does not change its visibility.
        if (msg.getObservacoesRetorno() != null
                && !msg.getObservacoesRetorno().equals("")) {
            llytObservacoesRetorno.setVisibility(View.VISIBLE);
            textObservacoesRetorno.setText(msg.getObservacoesRetorno());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including the setText in preencherCampos, so the counter always
        // reflects the current text length.
        textCaracteres.setText("(" + editMensagem.getText().length() + "/"
                + Utilitarios.getParametros().getTamanhoMsgCorreio() + ")");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Returns an empty list for an empty cursor; each name is parsed as HTML, so markup in a name
     * is rendered rather than shown as text.
     */
    private ArrayList<Spanned> listaDestinatarios(Cursor c) {
        ArrayList<Spanned> lista = new ArrayList<Spanned>();
        if (c.moveToFirst()) {
            c.moveToPosition(0);
            do {
                lista.add(Html.fromHtml(c.getString(c
                        .getColumnIndexOrThrow("NOME"))));
            } while (c.moveToNext());
        }

        return lista;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 carries the chosen position in the INDEX extra. It goes through the
        // same listener as the dialog, so both selection paths update the same state.
        if (requestCode == REQUEST_CODE_DESTINATARIO) {
            if (resultCode == 1) {
                int x = data.getExtras().getInt("INDEX");
                eventoDestinatario.onClick(aDestinatario, x);
            }
        }
    }

    /**
     * Field initializers run when the activity is constructed, so this formatter already exists
     * when onCreate uses it.
     */
    private SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("HH:mm");

    /**
     * Records the chosen position, moves the cursor there to show that row's name and closes the
     * dialog.
     */
    private DialogInterface.OnClickListener eventoDestinatario = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int x) {
            indexDestinatario = x;
            cDestinatarios.moveToPosition(x);
            textDestinatario.setText(cDestinatarios.getString(cDestinatarios
                    .getColumnIndexOrThrow("NOME")));

            dialog.dismiss();
        }
    };
}
