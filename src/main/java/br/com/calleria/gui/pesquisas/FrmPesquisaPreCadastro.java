/*
 * Android screen that lists the pre-registration records held in the local database and lets the
 * user create, edit, view, delete them or mark them to send. onCreate wires the views and fills
 * the list through preencherDados. The new button and the FAB run the same flow: a background
 * connectivity and online-module check, an optional GPS capture, then the form opened for result.
 * Tapping a row builds a quick-action menu from the row's ENVIAR and STATUS columns. The action
 * handler moves the shared cursor to that row, acts on its CODPRECADASTRO and reloads the list,
 * and result code 1 is passed back through setResult so the caller learns the data changed.
 */
package br.com.calleria.gui.pesquisas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.PreCadastroAdapter;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.precadastro.FrmPreCadastroFormulario;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.AppJCom;
import br.com.calleria.util.DispositivoUtils;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.ModuloOnlineVendas;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;
import br.com.calleria.widget.WidgetWaitCursor;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FrmPesquisaPreCadastro extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener {
    /**
     * Data-access object built over the shared database in onCreate; every load, delete and
     * send-flag change goes through it.
     */
    private PreCadastro preCadastro;
    /**
     * Replaced on each preencherDados call; both item-click handlers move it to the tapped list
     * position, so list rows must keep the cursor's order.
     */
    private Cursor cursorPrecadastro;
    private ListView listPreCadastro;
    private Button btnNovo, btnExcluirTodos;
    BancoDeDados banco;
    private Handler handler;
    private ProgressDialog pDialog;

    private FloatingActionButton fab_novo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ((TextView) super.findViewById(R.id.JanelaCustomizada_titulo)).setText("Pré-Cadastro");
        ((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_pre_cadastro_icone);
        // The title and icon lookups above run before this call, so they depend on views already
        // present after super.onCreate.
        super.setContentView(R.layout.frm_precadastro);

        this.listPreCadastro = (ListView) findViewById(R.id.FrmPreCadastro_listPreCadastro);
        listPreCadastro.setOnItemClickListener(this);
        btnNovo = (Button) findViewById(R.id.FrmPreCadastro_btnNovo);
        btnExcluirTodos = (Button) findViewById(R.id.FrmPreCadastro_btnExcluirTodos);

        btnExcluirTodos.setOnClickListener(this);
        btnNovo.setOnClickListener(this);

        banco = BancoDeDados.getInstance(this);
        handler = new Handler();
        preCadastro = new PreCadastro(banco);
        // Must come after banco, preCadastro and btnExcluirTodos are set, because preencherDados
        // queries through preCadastro and toggles that button's visibility.
        preencherDados(0);
        this.fab_novo = (FloatingActionButton) findViewById(R.id.FrmPreCadastro_FAB);
        this.fab_novo.setOnClickListener(this);

        pDialog = ProgressBarCreator.getProgressDialogTransparente(this);
        // Returning true consumes every key, including back, so neither keys nor an outside touch
        // (disabled below) can dismiss this dialog; only code can close it.
        pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        pDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public void onClick(View v) {
        // The new button and the FAB start the same create flow; the delete-all button only asks
        // for confirmation.
        if (v.getId() == R.id.FrmPreCadastro_btnNovo) {

            (new WidgetWaitCursor(FrmPesquisaPreCadastro.this, handler, false) {

                @Override
                protected Void doInBackground(Void... arg0) {

                    // doInBackground runs off the UI thread. The || short-circuits, so the
                    // online-module request is skipped when the connection check already failed.
                    // Each check shows its own alert on failure, and both return true at once when
                    // offline pre-registration is enabled.
                    if (!temConexaoInternet() || !verificarModuloOnline()) return null;

                    // The same Bundle goes to LeitorGPS and into the form's intent, so both work
                    // with one object.
                    final Bundle parans = new Bundle();
                    final Runnable abrirFormulario = new Runnable() {
                        @Override
                        public void run() {
                            Intent FrmPreCadastroFormulario = new Intent(FrmPesquisaPreCadastro.this, FrmPreCadastroFormulario.class);
                            FrmPreCadastroFormulario.putExtras(parans);
                            startActivityForResult(FrmPreCadastroFormulario, 1);
                        }
                    };
                    boolean precisaGps = false;
                    boolean coordenadasNaoObrigatoria = false;
                    // Example: parameter 0 opens the form directly; 1 runs GPS with
                    // finalCoordenadasNaoObrigatoria false; 2 runs GPS with it true. Any other
                    // value behaves like 0.
                    if (Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2) {
                        precisaGps = true;
                    }
                    if (Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2) {
                        coordenadasNaoObrigatoria = true;
                    }
                    if (precisaGps) {
                        final boolean finalCoordenadasNaoObrigatoria = coordenadasNaoObrigatoria;
                        // LeitorGPS is created and executed on the UI thread, since this code runs
                        // on the worker thread; abrirFormulario is handed to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                LeitorGPS leitorGPS = new LeitorGPS(abrirFormulario, FrmPesquisaPreCadastro.this, parans, false,
                                        null, "PRÉ-CADASTRO", true, finalCoordenadasNaoObrigatoria, null);
                                leitorGPS.execute();

                            }
                        });
                    } else {
                        // Without GPS the form is started straight from doInBackground.
                        abrirFormulario.run();
                    }
                    return null;
                }
            }).execute();
        } else if (v.getId() == R.id.FrmPreCadastro_btnExcluirTodos) {

            final DialogInterface.OnClickListener btnConfirmarExcluirTodos = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    preCadastro.excluirTodos();
                    // Reloads so the emptied list and the hidden delete-all button show at once.
                    preencherDados(listPreCadastro.getFirstVisiblePosition());

                }
            };

            new AlertDialog.Builder(FrmPesquisaPreCadastro.this)
                    .setMessage("Deseja excluir todos os pré-cadastros?")
                    .setTitle(R.string.tituloAlertConfirmarExcluirTodos)
                    .setPositiveButton("Sim", btnConfirmarExcluirTodos)
                    .setNegativeButton("Não", null).create().show();

            // Runs as soon as the dialog is shown, before the user answers, so the caller gets 1
            // even when the user taps "Não".
            this.setResult(1);
        } else if (v.getId() == R.id.FrmPreCadastro_FAB) {


            (new WidgetWaitCursor(FrmPesquisaPreCadastro.this, handler, false) {

                @Override
                protected Void doInBackground(Void... arg0) {

                    if (!temConexaoInternet() || !verificarModuloOnline()) return null;

                    final Bundle parans = new Bundle();
                    final Runnable abrirFormulario = new Runnable() {
                        @Override
                        public void run() {
                            Intent FrmPreCadastroFormulario = new Intent(FrmPesquisaPreCadastro.this, FrmPreCadastroFormulario.class);
                            FrmPreCadastroFormulario.putExtras(parans);
                            startActivityForResult(FrmPreCadastroFormulario, 1);
                        }
                    };
                    boolean precisaGps = false;
                    boolean coordenadasNaoObrigatoria = false;
                    if (Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2) {
                        precisaGps = true;
                    }
                    if (Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2) {
                        coordenadasNaoObrigatoria = true;
                    }
                    if (precisaGps) {
                        final boolean finalCoordenadasNaoObrigatoria = coordenadasNaoObrigatoria;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                LeitorGPS leitorGPS = new LeitorGPS(abrirFormulario, FrmPesquisaPreCadastro.this, parans, false,
                                        null, "PRÉ-CADASTRO", true, finalCoordenadasNaoObrigatoria, null);
                                leitorGPS.execute();

                            }
                        });
                    } else {
                        abrirFormulario.run();
                    }
                    return null;
                }
            }).execute();
        }

    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // Menu built from two columns. The first item is Alterar when STATUS is 0, else
        // Visualizar. The second is Não enviar when ENVIAR is 1, else Enviar for STATUS 0 or
        // Re-enviar otherwise. Excluir is always last. Example: STATUS 1, ENVIAR 0 gives
        // Visualizar, Re-enviar, Excluir. Each item carries the row position, and the handler
        // matches titles as text, so these strings must stay equal to the ones checked there.
        cursorPrecadastro.moveToPosition(position);
        final int enviar = cursorPrecadastro.getInt(cursorPrecadastro.getColumnIndexOrThrow("ENVIAR"));
        final int status = cursorPrecadastro.getInt(cursorPrecadastro.getColumnIndexOrThrow("STATUS"));
        final WidgetQuickAction acaoPreCadastro = new WidgetQuickAction(FrmPesquisaPreCadastro.this);
        if (status == 0) {
            acaoPreCadastro.addActionItem(new WidgetQuickActionItem(position, "Alterar", getResources().getDrawable(R.drawable.ic_pedido_alterar)));
            acaoPreCadastro.show(view);
            acaoPreCadastro.setOnActionItemClickListener(FrmPesquisaPreCadastro.this);
        } else {
            acaoPreCadastro.addActionItem(new WidgetQuickActionItem(position, "Visualizar", getResources().getDrawable(R.drawable.ic_pedido_visualizar)));
            acaoPreCadastro.show(view);
            acaoPreCadastro.setOnActionItemClickListener(FrmPesquisaPreCadastro.this);
        }


        if (enviar == 1) {
            acaoPreCadastro.addActionItem(new WidgetQuickActionItem(position, "Não enviar", getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
            acaoPreCadastro.show(view);
            acaoPreCadastro.setOnActionItemClickListener(FrmPesquisaPreCadastro.this);
        } else {
            if (status == 0) {
                acaoPreCadastro.addActionItem(new WidgetQuickActionItem(position, "Enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));
                acaoPreCadastro.show(view);
                acaoPreCadastro.setOnActionItemClickListener(FrmPesquisaPreCadastro.this);
            } else {
                acaoPreCadastro.addActionItem(new WidgetQuickActionItem(position, "Re-enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));
                acaoPreCadastro.show(view);
                acaoPreCadastro.setOnActionItemClickListener(FrmPesquisaPreCadastro.this);
            }
        }
        acaoPreCadastro.addActionItem(new WidgetQuickActionItem(position, "Excluir", getResources().getDrawable(R.drawable.ic_pedido_excluir)));
        acaoPreCadastro.show(view);
        acaoPreCadastro.setOnActionItemClickListener(FrmPesquisaPreCadastro.this);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the form triggers a reload and is passed on to this screen's
        // caller.
        if (resultCode == 1) {
            preencherDados(listPreCadastro.getFirstVisiblePosition());
            this.setResult(1);
        }
    }


    private void preencherDados(int posicao) {

        // Each call takes a fresh cursor from getAll and a new adapter, so the list always
        // reflects the database after any change.
        cursorPrecadastro = preCadastro.getAll();
        PreCadastroAdapter adapter = new PreCadastroAdapter(cursorPrecadastro, FrmPesquisaPreCadastro.this);
        listPreCadastro.setAdapter(adapter);
        listPreCadastro.setOnItemClickListener(this);

        // An empty result hides the delete-all button; any row shows it again.
        if (cursorPrecadastro.getCount() <= 0) btnExcluirTodos.setVisibility(View.GONE);
        else btnExcluirTodos.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(WidgetQuickAction quickAction, int actionId, int position) {
        // Repositions the shared cursor to the row stored in the menu item before any column is
        // read.
        cursorPrecadastro.moveToPosition(position);

        // Viewing opens the form with the record's code directly, with no connectivity, module or
        // GPS step.
        if (quickAction.getActionItem(actionId).getTitle().equals("Visualizar")) {

            Intent FrmPreCadastroFormulario = new Intent(FrmPesquisaPreCadastro.this, FrmPreCadastroFormulario.class);

            Bundle parans = new Bundle();
            parans.putString("CODPRECADASTRO", cursorPrecadastro.getString(cursorPrecadastro.getColumnIndexOrThrow("CODPRECADASTRO")));
            FrmPreCadastroFormulario.putExtras(parans);
            startActivityForResult(FrmPreCadastroFormulario, 1);
        } else if (quickAction.getActionItem(actionId).getTitle().equals("Alterar")) {
            // The code is read now because the runnable may run later, after GPS, when
            // preencherDados at the end of this method has already swapped cursorPrecadastro.
            final String codPrecadastroAlterar = cursorPrecadastro.getString(cursorPrecadastro.getColumnIndexOrThrow("CODPRECADASTRO"));
            final Bundle parans = new Bundle();
            final Runnable abrirFormulario = new Runnable() {
                @Override
                public void run() {
                    Intent FrmPreCadastroFormulario = new Intent(FrmPesquisaPreCadastro.this, FrmPreCadastroFormulario.class);
                    parans.putString("CODPRECADASTRO", codPrecadastroAlterar);
                    FrmPreCadastroFormulario.putExtras(parans);
                    startActivityForResult(FrmPreCadastroFormulario, 1);
                }
            };
            // Same parameter rules as the create flow, but with no connectivity or module check.
            // This handler runs on the UI thread, so LeitorGPS is started directly.
            boolean precisaGps = false;
            boolean coordenadasNaoObrigatoria = false;
            if (Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2) {
                precisaGps = true;
            }
            if (Utilitarios.getParametros().getGravarCoordenadaGpsPreCadastro() == 2) {
                coordenadasNaoObrigatoria = true;
            }
            if (precisaGps) {
                final boolean finalCoordenadasNaoObrigatoria = coordenadasNaoObrigatoria;

                LeitorGPS leitorGPS = new LeitorGPS(abrirFormulario, FrmPesquisaPreCadastro.this, parans, false,
                        null, "PRÉ-CADASTRO", true, finalCoordenadasNaoObrigatoria, null);
                leitorGPS.execute();

            } else {
                abrirFormulario.run();
            }
            this.setResult(1);
        } else if (quickAction.getActionItem(actionId).getTitle().equals("Excluir")) {
            String codPrecadastro = cursorPrecadastro.getString(cursorPrecadastro.getColumnIndexOrThrow("CODPRECADASTRO"));
            // With HabilitaPedidoPreCadastro at 0 the record is deleted without further checks.
            // Otherwise an order found for this code through Pedidos.existePedidoByCliente blocks
            // the delete with an error. Neither path asks the user to confirm.
            if (Utilitarios.getParametros().getHabilitaPedidoPreCadastro() == 0) {
                preCadastro.excluir(codPrecadastro);
            } else {
                if (Pedidos.existePedidoByCliente(codPrecadastro, banco)) {
                    AlertDialogCreator.AlertErro(this, R.string.mensagemErrorExisteUmPedidoVinculadoEssePrecadastro);
                } else {
                    preCadastro.excluir(codPrecadastro);
                }
            }
            this.setResult(1);
        } else if (quickAction.getActionItem(actionId).getTitle().equals("Não enviar")) {
            // The send-flag changes reload the list below but do not call setResult.
            preCadastro.marcarNaoEnviar(cursorPrecadastro.getString(cursorPrecadastro.getColumnIndexOrThrow("CODPRECADASTRO")));
        } else if (quickAction.getActionItem(actionId).getTitle().equals("Enviar") || quickAction.getActionItem(actionId).getTitle().equals("Re-enviar")) {
            preCadastro.marcarEnviar(cursorPrecadastro.getString(cursorPrecadastro.getColumnIndexOrThrow("CODPRECADASTRO")));
        }
        // Runs after every action, including Visualizar and Alterar, so the list is rebuilt before
        // the opened form returns.
        preencherDados(listPreCadastro.getFirstVisiblePosition());
    }


    /**
     * Connection gate used before creating a record. It returns true when offline pre-registration
     * is allowed or when online CNPJ/CPF validation is 0. Otherwise an "Indefinido" speed type
     * from DispositivoUtils counts as no connection. It is called from the worker thread, so the
     * alert is posted to the UI thread and false returns without waiting for the user.
     */
    private boolean temConexaoInternet() {
        if (Utilitarios.getParametros().isRealizaPrecadastroOffline()) {
            return true;
        }
        String TipoVelocidadeConexao = "Indefinido";
        if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() != 0) {
            TipoVelocidadeConexao = DispositivoUtils.getTipoVelocidadeConexao(this);
            if (TipoVelocidadeConexao.equals("Indefinido")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(FrmPesquisaPreCadastro.this)
                                .setTitle(FrmPesquisaPreCadastro.this.getString(R.string.tituloAlertAtencaoPreCadastroSemConexao))
                                .setMessage(FrmPesquisaPreCadastro.this.getString(R.string.mensagemAtencaoPreCadastroSemConexao))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
                    }
                });
                return false;
            }
        }
        return true;

    }


    /**
     * Online-module gate, skipped (true) under the same two parameter conditions as
     * temConexaoInternet. verificarVersao is called with the configured host on the worker thread.
     * Result 0 blocks only when validation is 1; with validation 2 and result 0 the flow goes on.
     * Result 2 always blocks and shows mov.error. Any other result passes.
     */
    private boolean verificarModuloOnline() {
        if (Utilitarios.getParametros().isRealizaPrecadastroOffline()) {
            return true;
        }
        if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() != 0) {
            final ModuloOnlineVendas mov = new ModuloOnlineVendas();
            // verifica a versao do modulo online de vendas no servidor
            int moduloOnlineVendasVersaoServidor = mov.verificarVersao(Utilitarios.getParametros().getHostModuloVendas());
            if (moduloOnlineVendasVersaoServidor == 0) {
                // Only validation level 1 makes a version mismatch fatal; the message fills in the
                // app and server release numbers and flattens line breaks into spaces.
                if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro() == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogCreator.AlertErro(FrmPesquisaPreCadastro.this,
                                    AppJCom.getContext().getResources().getString(R.string.mensagemErrorReleaseDivergenteModuloOnLineVendas,
                                            String.valueOf(mov.getReleaseSistema()),
                                            String.valueOf(mov.getReleaseServidor())).replace("\n", " "),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }, new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                        }
                                    });
                        }
                    });
                    return false;
                }
            } else {
                if (moduloOnlineVendasVersaoServidor == 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogCreator.AlertErroMensagem(FrmPesquisaPreCadastro.this,
                                    FrmPesquisaPreCadastro.this.getString(R.string.mensagemErrorSemConexaoServidorWSVendas), mov.error);
                        }
                    });
                    return false;
                }
            }
        }
        return true;
    }


}
