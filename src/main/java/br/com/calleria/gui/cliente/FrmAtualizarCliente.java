/*
 * Edits a customer's phone, mobile and e-mail in one of three modes taken from the launch extras:
 * a new update prefilled from the local customer record, editing a saved update, or read-only
 * viewing. onCreate loads the customer and, where present, the saved update record from the local
 * database, fills the views and wires the buttons. Saving asks for confirmation, runs
 * validarDados, then hands nine strings in a fixed order to an AsyncTask that sends them through
 * ClienteService off the main thread. Its onPostExecute writes an update history row through the
 * shared ClienteAtualizacaoDAO and clears customer flags; for type ATUALIZACAO, a failed send can
 * instead be saved to be sent later.
 */
package br.com.calleria.gui.cliente;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.ClientesAtualizacoes;
import br.com.calleria.bo.Rca;
import br.com.calleria.dao.ClienteAtualizacaoDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteAtualizacaoBase;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.retrofit.dto.response.AtualizacaoClienteRetorno;
import br.com.calleria.enumerator.Modo;
import br.com.calleria.retrofit.service.IMoClienteService;
import br.com.calleria.service.ClienteService;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.ExceptionLogger;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.RetrofitUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.io.IOException;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Activity built on FrmJanelaCustomizada, whose inherited icone and titulo views are set in
 * onCreate; all state below is filled there and read later by the click listeners and the
 * background task.
 */
public class FrmAtualizarCliente extends FrmJanelaCustomizada {
    private ProgressBar pbAndamento;
    private EditText editTelefone, editCelular, editEmail;
    /**
     * Used by the task to send the update; built once in onCreate from the local database and the
     * sales-module host in the global parameters.
     */
    private ClienteService clienteService;

    /**
     * Extra keys shared by startActivity and onCreate; startActivity never sets MODO, so launches
     * through it fall back to Modo.NOVO.
     */
    private static final String CODCLIENTE = "CODCLIENTE";
    private static final String TIPO = "TIPO";
    private static final String MODO = "MODO";

    private String codCliente;
    /**
     * Customer as loaded from the local database; stays null when the lookup returns null, and
     * then the previous phone, mobile and e-mail sent with the update are all null.
     */
    private ClienteBase cliente;
    /**
     * Local database instance from BancoDeDados.getInstance, reused by the Clientes, Rca and DAO
     * helpers here and in the task.
     */
    private BancoDeDados banco;
    /**
     * Shared with the task, which writes history rows through it; it is created in every mode
     * branch of onCreate.
     */
    private ClienteAtualizacaoDAO clienteAtualizacaoDAO;
    /**
     * Update type; "ATUALIZACAO" and "INCOMPLETO" change the prefill and the post-send behaviour,
     * and ALTERAR and VISUALIZAR replace it with the type stored on the saved record.
     */
    private String tipo;
    /**
     * Identifier of the update: from Utilitarios.retornarCadastroGeral in NOVO mode, from the
     * NUMERO_ATUALIZACAO extra otherwise; it is the first value sent and stored.
     */
    private String numeroAtualizacao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header icon and title belong to the base window and are set before this screen's
        // layout is inflated.
        icone.setImageResource(R.drawable.ic_atualizar_dados_cliente);
        titulo.setText("Atualizar Cliente");
        setContentView(R.layout.frm_atualizar_cliente);

        banco = BancoDeDados.getInstance(FrmAtualizarCliente.this);
        clienteService = new ClienteService(banco, Utilitarios.getParametros().getHostModuloVendas());

        // Ler parâmetros recebidos
        Bundle intent = getIntent().getExtras();
        codCliente = intent != null ? intent.getString(CODCLIENTE) : null;
        // A missing TIPO becomes the empty string, so the equals checks below never see null.
        tipo = intent.getString(TIPO) != null ? intent.getString(TIPO) : "";

        // With no MODO extra the screen starts a new update.
        Modo modo;
        if (intent.getSerializable(MODO) != null) {
            modo = (Modo) intent.getSerializable(MODO);
        } else {
            modo = Modo.NOVO;
        }

        pbAndamento = findViewById(R.id.FrmAtualizarCliente_pbAndamento);

        editTelefone = findViewById(R.id.FrmAtualizarCliente_editTelefone);
        editCelular = findViewById(R.id.FrmAtualizarCliente_editCelular);
        editEmail = findViewById(R.id.FrmAtualizarCliente_editEmail);

        TextView textNumeroAtualizacao = findViewById(R.id.FrmAtualizarCliente_textNumeroAtualizacao);
        TextView textCodigoCliente = findViewById(R.id.FrmAtualizarCliente_textCodigoCliente);
        TextView textRazaoSocial = findViewById(R.id.FrmAtualizarCliente_textRazaoSocial);
        TextView textNomeFantasia = findViewById(R.id.FrmAtualizarCliente_textNomeFantasia);
        TextView textlegendaTelefone = findViewById(R.id.FrmAtualizarCliente_textlegendaTelefone);
        TextView textlegendaCelular = findViewById(R.id.FrmAtualizarCliente_textlegendaCelular);
        TextView textlegendaEmail = findViewById(R.id.FrmAtualizarCliente_textlegendaEmail);

        Button btnSalvar = findViewById(R.id.FrmAtualizarCliente_btnSalvar);
        Button btnCancelar = findViewById(R.id.FrmAtualizarCliente_btnCancelar);

        // NOVO: start a new update from the customer's current data.
        if (modo.equals(Modo.NOVO)) {
            Clientes clientes = new Clientes(banco);
            clienteAtualizacaoDAO = new ClienteAtualizacaoDAO(banco);

            cliente = clientes.getByCodCliente(codCliente);
            if (cliente != null) {
                // The header labels show the customer's code and names only when the lookup
                // succeeds; otherwise they keep their layout text.
                textCodigoCliente.setText(cliente.getCodCliente());
                textRazaoSocial.setText(cliente.getRazaoSocial());
                textNomeFantasia.setText(cliente.getNomeFantasia());

                // For type ATUALIZACAO the fields start empty unless the parameter asks to prefill
                // outdated contact data; every other type always prefills.
                if (!tipo.equals("ATUALIZACAO") || Utilitarios.getParametros().isPrePreencherDadosContatoClienteDesatualizado()) {
                    // Prefill is formatted here because the text watchers are attached only after
                    // this block, so these setText calls are not reformatted by them. Example:
                    // "1133334444" becomes "(11)3333-4444".
                    editTelefone.setText(formatarNumero(cliente.getTelefone()));
                    editCelular.setText(formatarNumero(cliente.getCelular()));
                    editEmail.setText(cliente.getEmail());

                    // The legend shows the raw stored value, not the formatted one, so the user
                    // can compare while typing.
                    if (cliente.getTelefone() != null && !cliente.getTelefone().isEmpty()) {
                        textlegendaTelefone.setText("Telefone (Atual: " + cliente.getTelefone() + ")");
                    }
                    if (cliente.getCelular() != null && !cliente.getCelular().isEmpty()) {
                        textlegendaCelular.setText("Celular (Atual: " + cliente.getCelular() + ")");
                    }
                    if (cliente.getEmail() != null && !cliente.getEmail().isEmpty()) {
                        textlegendaEmail.setText("E-mail (Atual: " + cliente.getEmail() + ")");
                    }
                }
            }

            // A fresh update number is obtained from the database each time the screen opens in
            // NOVO mode, and it is shown to the user.
            numeroAtualizacao = Utilitarios.retornarCadastroGeral(banco);
            textNumeroAtualizacao.setText(numeroAtualizacao);

            // Attached after the prefill so they only react to edits made from here on.
            applyTextWatchers();

            btnSalvar.setOnClickListener(onClickAtualizar);
            btnCancelar.setOnClickListener(onClickCancelar);
        } else if (modo.equals(Modo.ALTERAR)) {
            Clientes clientes = new Clientes(banco);
            clienteAtualizacaoDAO = new ClienteAtualizacaoDAO(banco);

            numeroAtualizacao = intent.getString("NUMERO_ATUALIZACAO");
            // When this returns null the fields stay empty and tipo keeps the launch value.
            ClienteAtualizacaoBase clienteAtualizacaoBase = ClientesAtualizacoes.getbyNumeroAtualizacao(banco, numeroAtualizacao);
            cliente = clientes.getByCodCliente(codCliente);
            if (cliente != null) {
                textCodigoCliente.setText(cliente.getCodCliente());
                textRazaoSocial.setText(cliente.getRazaoSocial());
                textNomeFantasia.setText(cliente.getNomeFantasia());
            }

            if (clienteAtualizacaoBase != null) {
                // Taking the type from the saved record keeps the post-send handling in the task
                // (INCOMPLETO or ATUALIZACAO) the same as when the update was created.
                tipo = clienteAtualizacaoBase.getTipo();
                // Stored values are set before the watchers exist, so they appear exactly as
                // saved.
                editTelefone.setText(clienteAtualizacaoBase.getTelefoneAtualizado());
                editCelular.setText(clienteAtualizacaoBase.getCelularAtualizado());
                editEmail.setText(clienteAtualizacaoBase.getEmailAtualizado());

                if (clienteAtualizacaoBase.getTelefoneAnterior() != null && !clienteAtualizacaoBase.getTelefoneAnterior().isEmpty()) {
                    textlegendaTelefone.setText("Telefone (Anterior: " + clienteAtualizacaoBase.getTelefoneAnterior() + ")");
                }
                if (clienteAtualizacaoBase.getCelularAnterior() != null && !clienteAtualizacaoBase.getCelularAnterior().isEmpty()) {
                    textlegendaCelular.setText("Celular (Anterior: " + clienteAtualizacaoBase.getCelularAnterior() + ")");
                }
                if (clienteAtualizacaoBase.getEmailAnterior() != null && !clienteAtualizacaoBase.getEmailAnterior().isEmpty()) {
                    textlegendaEmail.setText("E-mail (Anterior: " + clienteAtualizacaoBase.getEmailAnterior() + ")");
                }
            }

            textNumeroAtualizacao.setText(numeroAtualizacao);

            applyTextWatchers();

            btnSalvar.setOnClickListener(onClickAtualizar);
            btnCancelar.setOnClickListener(onClickCancelar);
        } else if (modo.equals(Modo.VISUALIZAR)) {
            titulo.setText("Visualizar Alteração de Cliente");

            Clientes clientes = new Clientes(banco);
            clienteAtualizacaoDAO = new ClienteAtualizacaoDAO(banco);

            numeroAtualizacao = intent.getString("NUMERO_ATUALIZACAO");
            ClienteAtualizacaoBase clienteAtualizacaoBase = ClientesAtualizacoes.getbyNumeroAtualizacao(banco, numeroAtualizacao);
            cliente = clientes.getByCodCliente(codCliente);
            if (cliente != null) {
                textCodigoCliente.setText(cliente.getCodCliente());
                textRazaoSocial.setText(cliente.getRazaoSocial());
                textNomeFantasia.setText(cliente.getNomeFantasia());
            }

            if (clienteAtualizacaoBase != null) {
                tipo = clienteAtualizacaoBase.getTipo();
                editTelefone.setText(clienteAtualizacaoBase.getTelefoneAtualizado());
                editCelular.setText(clienteAtualizacaoBase.getCelularAtualizado());
                editEmail.setText(clienteAtualizacaoBase.getEmailAtualizado());

                // Making the fields neither clickable nor focusable blocks editing; no watchers
                // are attached in this mode.
                editTelefone.setClickable(false);
                editTelefone.setFocusable(false);
                editCelular.setClickable(false);
                editCelular.setFocusable(false);
                editEmail.setClickable(false);
                editEmail.setFocusable(false);

                if (clienteAtualizacaoBase.getTelefoneAnterior() != null && !clienteAtualizacaoBase.getTelefoneAnterior().isEmpty()) {
                    textlegendaTelefone.setText("Telefone (Anterior: " + clienteAtualizacaoBase.getTelefoneAnterior() + ")");
                }
                if (clienteAtualizacaoBase.getCelularAnterior() != null && !clienteAtualizacaoBase.getCelularAnterior().isEmpty()) {
                    textlegendaCelular.setText("Celular (Anterior: " + clienteAtualizacaoBase.getCelularAnterior() + ")");
                }
                if (clienteAtualizacaoBase.getEmailAnterior() != null && !clienteAtualizacaoBase.getEmailAnterior().isEmpty()) {
                    textlegendaEmail.setText("E-mail (Anterior: " + clienteAtualizacaoBase.getEmailAnterior() + ")");
                }
            }

            textNumeroAtualizacao.setText(numeroAtualizacao);
            // Saving is hidden, and the cancel button becomes a back button that closes without
            // the confirmation dialog.
            btnSalvar.setVisibility(View.GONE);
            btnCancelar.setText("Voltar");
            btnCancelar.setOnClickListener(onClickVoltar);
        }
    }

    /**
     * Attaches live formatters to the phone and mobile fields. After each edit a watcher strips
     * every non-digit from the whole text, rebuilds the layout and rewrites the field.
     */
    private void applyTextWatchers() {
        editTelefone.addTextChangedListener(new TextWatcher() {
            // Reentry guard: the setText below fires afterTextChanged again on this same watcher,
            // and without the flag the callback would recurse.
            private boolean isFormatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFormatting) return;

                // Works from digits only, so parentheses and dashes typed by the user are dropped
                // and rebuilt on every change.
                String text = s.toString().replaceAll("[^\\d]", "");
                String formattedText = formatPhoneNumber(text);
                isFormatting = true;
                editTelefone.setText(formattedText);
                // The cursor is moved to the end, so after an edit in the middle it jumps to the
                // end.
                editTelefone.setSelection(formattedText.length());
                isFormatting = false;
            }

            // Up to 10 digits use a 4-digit block after the area code, more than 10 a 5-digit
            // block; two digits or fewer are shown unchanged. Examples: "11333" gives "(11)333",
            // "1133334444" gives "(11)3333-4444", "11987654321" gives "(11)98765-4321", so typing
            // an eleventh digit moves the dash one place right.
            private String formatPhoneNumber(String text) {
                StringBuilder formatted = new StringBuilder();
                if (text.length() <= 10) {
                    // Formato para números com 10 dígitos ou menos (xx)xxxx-xxxx
                    if (text.length() > 2) {
                        formatted.append("(").append(text.substring(0, 2)).append(")");
                        if (text.length() > 6) {
                            formatted.append(text.substring(2, 6)).append("-");
                            formatted.append(text.substring(6));
                        } else {
                            formatted.append(text.substring(2));
                        }
                    } else {
                        formatted.append(text);
                    }
                } else {
                    // Formato para números com mais de 10 dígitos (xx)xxxxx-xxxx
                    if (text.length() > 2) {
                        formatted.append("(").append(text.substring(0, 2)).append(")");
                        if (text.length() > 7) {
                            formatted.append(text.substring(2, 7)).append("-");
                            formatted.append(text.substring(7));
                        } else {
                            formatted.append(text.substring(2));
                        }
                    } else {
                        formatted.append(text);
                    }
                }
                return formatted.toString();
            }
        });

        editCelular.addTextChangedListener(new TextWatcher() {
            private boolean isFormatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFormatting) return;

                String text = s.toString().replaceAll("[^\\d]", "");
                String formattedText = formatPhoneNumber(text);
                isFormatting = true;
                editCelular.setText(formattedText);
                editCelular.setSelection(formattedText.length());
                isFormatting = false;
            }

            // Always uses a 5-digit block after the area code, the layout the mobile check in
            // validarDados expects. Examples: "119876" gives "(11)9876", "11987654321" gives
            // "(11)98765-4321".
            private String formatPhoneNumber(String text) {
                StringBuilder formatted = new StringBuilder();
                // Formato para celular: (xx)xxxxx-xxxx
                if (text.length() > 2) {
                    formatted.append("(").append(text.substring(0, 2)).append(")");
                    if (text.length() > 7) {
                        formatted.append(text.substring(2, 7)).append("-");
                        formatted.append(text.substring(7));
                    } else {
                        formatted.append(text.substring(2));
                    }
                } else {
                    formatted.append(text);
                }
                return formatted.toString();
            }
        });
    }

    /**
     * Applies the same layout rules as the phone watcher to stored values during prefill; null or
     * empty input is returned as is. Example: "(11) 98765-4321" strips to 11 digits and gives
     * "(11)98765-4321".
     */
    private String formatarNumero(String telefone) {
        if (telefone == null || telefone.isEmpty()) {
            return telefone;
        }

        // Remover todos os caracteres não numéricos
        String text = telefone.replaceAll("[^\\d]", "");

        // Formatar o número
        StringBuilder formatted = new StringBuilder();
        if (text.length() <= 10) {
            // Formato para números com 10 dígitos ou menos (xx)xxxx-xxxx
            if (text.length() > 2) {
                formatted.append("(").append(text.substring(0, 2)).append(")");
                if (text.length() > 6) {
                    formatted.append(text.substring(2, 6)).append("-");
                    formatted.append(text.substring(6));
                } else {
                    formatted.append(text.substring(2));
                }
            } else {
                formatted.append(text);
            }
        } else {
            // Formato para números com mais de 10 dígitos (xx)xxxxx-xxxx
            if (text.length() > 2) {
                formatted.append("(").append(text.substring(0, 2)).append(")");
                if (text.length() > 7) {
                    formatted.append(text.substring(2, 7)).append("-");
                    formatted.append(text.substring(7));
                } else {
                    formatted.append(text.substring(2));
                }
            } else {
                formatted.append(text);
            }
        }
        return formatted.toString();
    }

    /**
     * Runs every check without stopping at the first failure, so each invalid field gets its own
     * error marker in one pass. Phone and mobile may each be empty, but not both; e-mail is always
     * required.
     */
    private boolean validarDados(String telefone, String celular, String email) {
        boolean isTelefoneValido = true;
        boolean isValido = true;

        // Validar telefone
        if (!telefone.isEmpty() && !telefone.matches("\\(\\d{2}\\)\\d{4}-\\d{4}") && !telefone.matches("\\(\\d{2}\\)\\d{5}-\\d{4}")) {
            editTelefone.setError("Telefone inválido");
            isTelefoneValido = false;
        }

        // Validar celular
        if (!celular.isEmpty() && !celular.matches("\\(\\d{2}\\)\\d{5}-\\d{4}")) {
            editCelular.setError("Celular inválido");
            isTelefoneValido = false;
        }

        // Avisar se telefone e celular estão ambos vazios
        if (telefone.isEmpty() && celular.isEmpty()) {
            // Shown as a dialog instead of a field error, since neither field is wrong on its own.
            AlertDialogCreator.AlertAlertaCustomTitle(
                    FrmAtualizarCliente.this,
                    getString(R.string.mensagemErrorTelefoneouCelularnaoPreenchido),
                    getString(R.string.tituloAlertErrorTelefoneouCelularnaoPreenchido)
            );
            isTelefoneValido = false;
        }

        // Se o email estiver em branco, emitir mensagem de erro
        if (email.isEmpty()) {
            editEmail.setError("email obrigatório");
            isValido = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // Se o email for definido e o formato for inválido, emitir mensagem de erro
            editEmail.setError("E-mail inválido");
            isValido = false;
        }

        // Contact and e-mail results are kept in separate flags, but only their conjunction is
        // returned.
        return isTelefoneValido && isValido;
    }

    /**
     * Save flow: confirm, validate, show progress, start the task. Validation runs only after
     * "Sim", so "Não" leaves the form untouched.
     */
    private View.OnClickListener onClickAtualizar = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new AlertDialog.Builder(FrmAtualizarCliente.this)
                    .setTitle("Confirmação de Atualização")
                    .setMessage("Você realmente deseja salvar as alterações?")
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Text read at the moment of confirming, already shaped by the
                            // watchers, so validation sees the parenthesised layout.
                            String telefone = editTelefone.getText().toString();
                            String celular = editCelular.getText().toString();
                            String email = editEmail.getText().toString();

                            if (validarDados(telefone, celular, email)) {
                                pbAndamento.setVisibility(View.VISIBLE);
                                String telefoneAtualizado = editTelefone.getText().toString();
                                String celularAtualizado = editCelular.getText().toString();
                                String emailAtualizado = editEmail.getText().toString();

                                // The nine arguments must keep this order, since doInBackground
                                // reads them by position 0 to 8. Previous values come from the
                                // customer loaded in onCreate in every mode; a null customer sends
                                // null for all three.
                                new AtualizarDadosClienteTask().execute(
                                        numeroAtualizacao,
                                        codCliente,
                                        tipo,
                                        cliente != null ? cliente.getTelefone() : null,
                                        telefoneAtualizado,
                                        cliente != null ? cliente.getCelular() : null,
                                        celularAtualizado,
                                        cliente != null ? cliente.getEmail() : null,
                                        emailAtualizado
                                );
                            }
                        }
                    })
                    .setNegativeButton("Não", null)
                    .show();
        }
    };

    /**
     * Back button of the read-only mode: closes at once.
     */
    private View.OnClickListener onClickVoltar = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FrmAtualizarCliente.this.finish();
        }
    };

    /**
     * Asks before closing, since the NOVO and ALTERAR modes have editable fields.
     */
    private View.OnClickListener onClickCancelar = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Construir o AlertDialog
            new AlertDialog.Builder(FrmAtualizarCliente.this)
                    .setTitle("Confirmação de Cancelamento")
                    .setMessage("Você realmente deseja cancelar? As alterações não salvas serão perdidas.")
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FrmAtualizarCliente.this.finish();
                        }
                    })
                    .setNegativeButton("Não", null)
                    .show();
        }
    };

    /**
     * Launcher for a new update; it puts only the customer code and type in the extras, so the
     * screen opens in NOVO mode.
     */
    public static void startActivity(Context context, String codCliente, String tipo) {
        Intent intent = new Intent(context, FrmAtualizarCliente.class);

        Bundle bundle = new Bundle();
        bundle.putString(CODCLIENTE, codCliente);
        bundle.putString(TIPO, tipo);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * Sends one update and records the outcome. doInBackground runs off the main thread and copies
     * its arguments into fields because onPostExecute, on the main thread, needs them to build the
     * history row; its codCliente and tipo fields shadow the activity's.
     */
    private class AtualizarDadosClienteTask extends AsyncTask<String, Void, AtualizacaoClienteRetorno> {
        private String numeroAlteracao;
        private String codCliente;
        private String tipo;
        private String telefoneAnterior;
        private String telefoneAtualizado;
        private String celularAnterior;
        private String celularAtualizado;
        private String emailAnterior;
        private String emailAtualizado;
        private String dataHora;

        @Override
        protected AtualizacaoClienteRetorno doInBackground(String... strings) {
            this.numeroAlteracao = strings[0];
            this.codCliente = strings[1];
            this.tipo = strings[2];
            this.telefoneAnterior = strings[3];
            this.telefoneAtualizado = strings[4];
            this.celularAnterior = strings[5];
            this.celularAtualizado = strings[6];
            this.emailAnterior = strings[7];
            this.emailAtualizado = strings[8];
            // Time of the send attempt in Formatter's database date-time format; it is stored with
            // the row whether the send succeeds or is kept for later.
            this.dataHora = Formatter.sdfDateTimeBanco.format(new Date());

            // Local RCA record whose code is sent with the update.
            Rca rca = new Rca(FrmAtualizarCliente.this.banco);

            // The result may be null or unsuccessful; onPostExecute treats both as failure.
            return clienteService.atualizarDadosCliente(rca.getCodRca(), numeroAlteracao, codCliente, tipo, telefoneAnterior, telefoneAtualizado, celularAnterior, celularAtualizado, emailAnterior, emailAtualizado);
        }

        @Override
        protected void onPostExecute(AtualizacaoClienteRetorno retorno) {
            super.onPostExecute(retorno);

            // Progress is hidden on every outcome.
            pbAndamento.setVisibility(View.GONE);

            // Success: the row records status 2, enviar "0" and the server's message as the
            // observations.
            if (retorno != null && retorno.isSucesso()) {
                Rca rca = new Rca(FrmAtualizarCliente.this.banco);

                // Preparar entidade para persistência
                ClienteAtualizacaoBase cl = new ClienteAtualizacaoBase();
                cl.setNumeroAtualizacao(numeroAlteracao);
                cl.setCodCliente(codCliente);
                cl.setCodRCA(rca.getCodRca());
                cl.setTipo(tipo);
                cl.setTelefoneAnterior(telefoneAnterior);
                cl.setTelefoneAtualizado(telefoneAtualizado);
                cl.setCelularAnterior(celularAnterior);
                cl.setCelularAtualizado(celularAtualizado);
                cl.setEmailAnterior(emailAnterior);
                cl.setEmailAtualizado(emailAtualizado);
                cl.setDataHora(dataHora);
                cl.setStatus(2);
                cl.setObservacoesRetorno(retorno.getMensagem());
                cl.setEnviar("0");

                // Gravar histórico da atualização já enviada
                clienteAtualizacaoDAO.setClienteAtualizacao(cl);
                // The DAO is given the row before checkInsertOrUpdate runs, so these two calls
                // keep this order.
                clienteAtualizacaoDAO.checkInsertOrUpdate();

                // INCOMPLETO copies the new contact data into the local customer and clears its
                // incomplete flag; every other type only clears the update flag and leaves the
                // stored contacts as they were.
                if (tipo.equals("INCOMPLETO")) {
                    // Atualizar cliente: telefone, celular e e-mail (INCOMPLETO)
                    Clientes.atualizarTelefoneCelularEmail(FrmAtualizarCliente.this.banco, codCliente, telefoneAtualizado, celularAtualizado, emailAtualizado);
                    Clientes.setIncompleto(FrmAtualizarCliente.this.banco, codCliente, "0");
                } else {
                    Clientes.setAtualizarDados(FrmAtualizarCliente.this.banco, codCliente, "0");
                }

                // The screen closes only after the user acknowledges the success dialog.
                new AlertDialog.Builder(FrmAtualizarCliente.this)
                        .setTitle("Atualização")
                        .setMessage("Dados atualizados com sucesso")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FrmAtualizarCliente.this.finish();
                            }
                        })
                        .create().show();
            } else {
                // Failure: shows the server message or "Erro desconhecido". For ATUALIZACAO the
                // button offers to keep the update for a later send; for every other type OK just
                // dismisses the dialog and leaves the form open for another try.
                new AlertDialog.Builder(FrmAtualizarCliente.this)
                        .setTitle("Erro ao atualizar dados")
                        .setMessage(retorno != null ? retorno.getMensagem() : "Erro desconhecido")
                        .setPositiveButton(tipo.equals("ATUALIZACAO") ? "Salvar e enviar depois" : "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (tipo.equals("ATUALIZACAO")) {
                                    Rca rca = new Rca(FrmAtualizarCliente.this.banco);

                                    // Preparar entidade para persistência
                                    ClienteAtualizacaoBase cl = new ClienteAtualizacaoBase();
                                    cl.setNumeroAtualizacao(numeroAlteracao);
                                    cl.setCodCliente(codCliente);
                                    cl.setCodRCA(rca.getCodRca());
                                    cl.setTipo(tipo);
                                    cl.setTelefoneAnterior(telefoneAnterior);
                                    cl.setTelefoneAtualizado(telefoneAtualizado);
                                    cl.setCelularAnterior(celularAnterior);
                                    cl.setCelularAtualizado(celularAtualizado);
                                    cl.setEmailAnterior(emailAnterior);
                                    cl.setEmailAtualizado(emailAtualizado);
                                    cl.setDataHora(dataHora);
                                    // Status 0 with enviar "1" and empty observations marks the
                                    // row as pending, unlike the status 2 row written on success.
                                    cl.setStatus(0);
                                    cl.setObservacoesRetorno("");
                                    cl.setEnviar("1");

                                    // Gravar histórico para envio posterior
                                    clienteAtualizacaoDAO.setClienteAtualizacao(cl);
                                    clienteAtualizacaoDAO.checkInsertOrUpdate();

                                    // The customer's update flag is cleared at once, before the
                                    // data reach the server.
                                    Clientes.setAtualizarDados(FrmAtualizarCliente.this.banco, codCliente, "0");

                                    FrmAtualizarCliente.this.finish();
                                }
                            }
                        })
                        .create().show();
            }
        }
    }

    /**
     * Same task, but it calls the Retrofit service directly and synchronously instead of going
     * through ClienteService; its onPostExecute is identical to the one above.
     */
    private class AtualizarDadosClienteTask_old extends AsyncTask<String, Void, AtualizacaoClienteRetorno> {
        private String numeroAlteracao;
        private String codCliente;
        private String tipo;
        private String telefoneAnterior;
        private String telefoneAtualizado;
        private String celularAnterior;
        private String celularAtualizado;
        private String emailAnterior;
        private String emailAtualizado;
        private String dataHora;

        @Override
        protected AtualizacaoClienteRetorno doInBackground(String... strings) {
            this.numeroAlteracao = strings[0];
            this.codCliente = strings[1];
            this.tipo = strings[2];
            this.telefoneAnterior = strings[3];
            this.telefoneAtualizado = strings[4];
            this.celularAnterior = strings[5];
            this.celularAtualizado = strings[6];
            this.emailAnterior = strings[7];
            this.emailAtualizado = strings[8];
            this.dataHora = Formatter.sdfDateTimeBanco.format(new Date());

            Rca rca = new Rca(FrmAtualizarCliente.this.banco);

            Retrofit retrofit = RetrofitUtils.retrofit();
            IMoClienteService service = retrofit.create(IMoClienteService.class);
            // Unlike the ClienteService call above, this one also sends dataHora.
            Call<AtualizacaoClienteRetorno> call = service.atualizarDadosCliente(rca.getCodRca(), numeroAlteracao, codCliente, tipo, telefoneAnterior, telefoneAtualizado, celularAnterior, celularAtualizado, emailAnterior, emailAtualizado, dataHora);

            try {
                // execute blocks, which is why it sits in doInBackground on a worker thread.
                Response<AtualizacaoClienteRetorno> response = call.execute();
                // A non-2xx reply becomes a failure result with a fixed message; a 2xx reply with
                // no body returns null, which onPostExecute shows as "Erro desconhecido".
                if (response.isSuccessful()) {
                    return response.body();
                } else {
                    return new AtualizacaoClienteRetorno(false, "Erro na resposta do servidor");
                }
            } catch (IOException e) {
                ExceptionLogger.salvar("AtualizacaoClienteRetorno", e);
                return new AtualizacaoClienteRetorno(false, "Erro de comunicação: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(AtualizacaoClienteRetorno retorno) {
            super.onPostExecute(retorno);

            pbAndamento.setVisibility(View.GONE);

            // Writes a status 2 row on success, or a status 0 pending row when an ATUALIZACAO send
            // fails, as in AtualizarDadosClienteTask.
            if (retorno != null && retorno.isSucesso()) {
                Rca rca = new Rca(FrmAtualizarCliente.this.banco);

                // Preparar entidade para persistência
                ClienteAtualizacaoBase cl = new ClienteAtualizacaoBase();
                cl.setNumeroAtualizacao(numeroAlteracao);
                cl.setCodCliente(codCliente);
                cl.setCodRCA(rca.getCodRca());
                cl.setTipo(tipo);
                cl.setTelefoneAnterior(telefoneAnterior);
                cl.setTelefoneAtualizado(telefoneAtualizado);
                cl.setCelularAnterior(celularAnterior);
                cl.setCelularAtualizado(celularAtualizado);
                cl.setEmailAnterior(emailAnterior);
                cl.setEmailAtualizado(emailAtualizado);
                cl.setDataHora(dataHora);
                cl.setStatus(2);
                cl.setObservacoesRetorno(retorno.getMensagem());
                cl.setEnviar("0");

                // Gravar histórico da atualização já enviada
                clienteAtualizacaoDAO.setClienteAtualizacao(cl);
                clienteAtualizacaoDAO.checkInsertOrUpdate();

                if (tipo.equals("INCOMPLETO")) {
                    // Atualizar cliente: telefone, celular e e-mail (INCOMPLETO)
                    Clientes.atualizarTelefoneCelularEmail(FrmAtualizarCliente.this.banco, codCliente, telefoneAtualizado, celularAtualizado, emailAtualizado);
                    Clientes.setIncompleto(FrmAtualizarCliente.this.banco, codCliente, "0");
                } else {
                    Clientes.setAtualizarDados(FrmAtualizarCliente.this.banco, codCliente, "0");
                }

                new AlertDialog.Builder(FrmAtualizarCliente.this)
                        .setTitle("Atualização")
                        .setMessage("Dados atualizados com sucesso")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FrmAtualizarCliente.this.finish();
                            }
                        })
                        .create().show();
            } else {
                new AlertDialog.Builder(FrmAtualizarCliente.this)
                        .setTitle("Erro ao atualizar dados")
                        .setMessage(retorno != null ? retorno.getMensagem() : "Erro desconhecido")
                        .setPositiveButton(tipo.equals("ATUALIZACAO") ? "Salvar e enviar depois" : "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (tipo.equals("ATUALIZACAO")) {
                                    Rca rca = new Rca(FrmAtualizarCliente.this.banco);

                                    // Preparar entidade para persistência
                                    ClienteAtualizacaoBase cl = new ClienteAtualizacaoBase();
                                    cl.setNumeroAtualizacao(numeroAlteracao);
                                    cl.setCodCliente(codCliente);
                                    cl.setCodRCA(rca.getCodRca());
                                    cl.setTipo(tipo);
                                    cl.setTelefoneAnterior(telefoneAnterior);
                                    cl.setTelefoneAtualizado(telefoneAtualizado);
                                    cl.setCelularAnterior(celularAnterior);
                                    cl.setCelularAtualizado(celularAtualizado);
                                    cl.setEmailAnterior(emailAnterior);
                                    cl.setEmailAtualizado(emailAtualizado);
                                    cl.setDataHora(dataHora);
                                    cl.setStatus(0);
                                    cl.setObservacoesRetorno("");
                                    cl.setEnviar("1");

                                    // Gravar histórico para envio posterior
                                    clienteAtualizacaoDAO.setClienteAtualizacao(cl);
                                    clienteAtualizacaoDAO.checkInsertOrUpdate();

                                    Clientes.setAtualizarDados(FrmAtualizarCliente.this.banco, codCliente, "0");

                                    FrmAtualizarCliente.this.finish();
                                }
                            }
                        })
                        .create().show();
            }
        }
    }
}
