/*
 * Shows the stored divulgação lists and lets the user search, filter, create, view, edit, share,
 * export to PDF, duplicate, remove and sync them. onCreate wires the views with an empty adapter,
 * and onResume loads the lists, pushes pending sync work and, on first use, offers a full sync. A
 * row tap opens a quick-action menu; the chosen action arrives in onItemClick(WidgetQuickAction,
 * ...), which reloads that list from the database before acting on it. That call also stores the
 * list in listaDivulgacao and the share command in shareListaDivulgacaoCommand, which the removal
 * dialog and onActivityResult read later. Most paths end in preencherDados, which rebuilds the
 * adapter from the database.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.calleria.R;
import br.com.calleria.adapter.ListaDivulgacaoAdapter;
import br.com.calleria.bo.ListaDivulgacao;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.enumerator.Acao;
import br.com.calleria.exceptions.ListaDivulgacaoSemFotosException;
import br.com.calleria.exceptions.ListaDivulgacaoSemProdutosException;
import br.com.calleria.exceptions.WhatsappException;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.command.AutoSyncListaDivulgacaoCommand;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.command.ShareListaDivulgacaoCommand;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.command.SyncListaDivulgacaoCommand;
import br.com.calleria.holder.ListaDivulgacao.FrmListaDivulgacaoHolder;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.RecyclerItemClickListener;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class FrmListasDivulgacao extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemSelectedListener, WidgetQuickAction.OnActionItemClickListener {

    /**
     * Passed to the batched image share; the result of that launch comes back through
     * onActivityResult, which forwards every request code to the sharer.
     */
    private static final int REQUEST_CODE_WHATSAPP_BATCH = 9001;

    private FrmListaDivulgacaoHolder layoutHolder;

    /**
     * Replaced by a new instance on each preencherDados call, so onItemClick resolves positions
     * against whichever adapter is currently shown.
     */
    private ListaDivulgacaoAdapter adapter;
    private BancoDeDados banco;
    /**
     * Starts as an empty instance used only to run getLista queries; onItemClick replaces it with
     * the fully loaded selected list, and the removal dialog reads this field when the user
     * confirms.
     */
    private ListaDivulgacao listaDivulgacao;
    /**
     * Null until the first quick action; each later action overwrites it, including view and edit,
     * so onActivityResult always talks to the latest command.
     */
    private ShareListaDivulgacaoCommand shareListaDivulgacaoCommand;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_listas_divulgacao);
        setTituloJanela("Listas de Divulgação", R.drawable.ic_lista_divulgacao_icone);

        // Needs the content view set above, since the holder looks up its views from the inflated
        // root.
        layoutHolder = new FrmListaDivulgacaoHolder(findViewById(android.R.id.content).getRootView());
        banco = new BancoDeDados(this);
        listaDivulgacao = new ListaDivulgacao(banco);

        setTextChangeListenerCampoPesquisa(layoutHolder.textPesquisarFiltrar, layoutHolder.btnRemoverFiltro);
        layoutHolder.btnRemoverFiltro.setOnClickListener(this);
        layoutHolder.btnPesquisar.setOnClickListener(this);
        layoutHolder.btnFiltrar.setOnClickListener(this);
        layoutHolder.fabAdd.setOnClickListener(this);
        layoutHolder.FABSync.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutHolder.lista.setNestedScrollingEnabled(false);
        layoutHolder.lista.setLayoutManager(layoutManager);

        // Placeholder adapter so the list has one before onResume loads real data; preencherDados
        // replaces it.
        adapter = new ListaDivulgacaoAdapter(this, banco, new ArrayList<>(), Acao.DEFAULT, null);
        layoutHolder.lista.setAdapter(adapter);

        // The touch listener sits on the RecyclerView itself, so it keeps working after each
        // adapter swap.
        layoutHolder.lista.addOnItemTouchListener(onItemClick());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes changes saved in the form screen visible on return.
        preencherDados(null, Acao.DEFAULT);

        // Sincroniza pendentes e pergunta pelo sync inicial apenas
        // se for a primeira vez que a rotina e aberta neste dispositivo.
        AutoSyncListaDivulgacaoCommand command = new AutoSyncListaDivulgacaoCommand(banco, this);
        // Pending changes are pushed on every resume, before the first-run check below.
        command.sincronizarPendentes();

        if (!command.jaExecutouAlgumaVez())
            perguntarSyncInicial(command);
    }


    private void perguntarSyncInicial(AutoSyncListaDivulgacaoCommand command) {
        // Declining closes this screen, while cancelling with back or an outside tap only closes
        // the dialog and leaves the screen open.
        new AlertDialog.Builder(this)
                .setTitle("Sincronizar listas de divulgação")
                .setMessage("Esta é a primeira vez que você abre essa rotina neste dispositivo. " +
                        "Deseja sincronizar agora para recuperar listas criadas anteriormente?\n\n" +
                        " A sincronização pode levar alguns segundos. " +
                        "Você também pode fazer isso a qualquer momento pelo botão de sincronizar.")
                .setPositiveButton("Sincronizar", (dlg, which) -> dispararSyncInicial(command))
                .setNegativeButton("Agora não", (dlg, which) -> {
                    dlg.dismiss();
                    finish();
                })
                .setCancelable(true)
                .show();
    }


    /**
     * Shows a non-cancelable wait dialog, then starts the full sync; the completion callback is
     * moved to the UI thread because it touches views.
     */
    private void dispararSyncInicial(AutoSyncListaDivulgacaoCommand command) {
        android.app.Dialog dialog = AlertDialogCreator.AlertAguardeCustom(
                banco.getContext(), "Sincronizando listas...", null, false);
        dialog.show();

        command.sincronizarCompletoSePrimeiraVez(() -> runOnUiThread(() -> {
            // The sync can finish after the activity is closing, so the dialog is dismissed and
            // the list reloaded only while the activity is still alive.
            if (!this.isFinishing() && !this.isDestroyed() && dialog.isShowing())
                dialog.dismiss();

            if (!this.isFinishing() && !this.isDestroyed())
                preencherDados(null, Acao.DEFAULT);
        }));
    }


    /**
     * Two parameter flags decide whether the text filter also matches product code and product
     * description; a new adapter is built with the action and filter each time instead of updating
     * the existing one.
     */
    private void preencherDados(String filtro, Acao acao) {
        boolean filtrarPorCodigoProduto = Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorCodigoProduto();
        boolean filtrarPorDescricaoProduto = Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorDescricaoProduto();

        ArrayList<ListaDivulgacao> listasDivulgacao = listaDivulgacao.getLista(filtro, filtrarPorCodigoProduto, filtrarPorDescricaoProduto, false);
        adapter = new ListaDivulgacaoAdapter(this, banco, listasDivulgacao, acao, filtro);
        layoutHolder.lista.setAdapter(adapter);
    }


    /**
     * Public reload of the unfiltered list, the same reset onResume performs.
     */
    public void atualizar() {
        preencherDados(null, Acao.DEFAULT);
    }


    /**
     * Each tap builds a new seven-item menu. The tapped row position goes into every item as its
     * action id and comes back as pos in onItemClick, after the index of the chosen action.
     */
    private RecyclerItemClickListener onItemClick() {
        return new RecyclerItemClickListener(this, layoutHolder.lista, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {

                WidgetQuickAction actionItem = new WidgetQuickAction(FrmListasDivulgacao.this);
                // The order of the addActionItem calls sets the action index that onItemClick's
                // switch reads: Visualizar is 0, Editar 1, Compartilhar 2, Compartilhar fotos 3,
                // Gerar PDF 4, Duplicar 5 and Excluir 6, so reordering them means changing the
                // switch cases too.
                actionItem.addActionItem(new WidgetQuickActionItem(position, "Visualizar", getResources().getDrawable(R.drawable.ic_pedido_visualizar)));
                actionItem.show(v);
                actionItem.setOnActionItemClickListener(FrmListasDivulgacao.this);

                actionItem.addActionItem(new WidgetQuickActionItem(position, "Editar", getResources().getDrawable(R.drawable.ic_pedido_alterar)));
                actionItem.show(v);
                actionItem.setOnActionItemClickListener(FrmListasDivulgacao.this);

                actionItem.addActionItem(new WidgetQuickActionItem(position, "Compartilhar", getResources().getDrawable(R.drawable.ic_whatsapp)));
                actionItem.show(v);
                actionItem.setOnActionItemClickListener(FrmListasDivulgacao.this);

                actionItem.addActionItem(new WidgetQuickActionItem(position, "Compartilhar fotos", getResources().getDrawable(R.drawable.ic_whatsapp_foto)));
                actionItem.show(v);
                actionItem.setOnActionItemClickListener(FrmListasDivulgacao.this);

                actionItem.addActionItem(new WidgetQuickActionItem(position, "Gerar PDF", getResources().getDrawable(R.drawable.ic_pdf)));
                actionItem.show(v);
                actionItem.setOnActionItemClickListener(FrmListasDivulgacao.this);

                actionItem.addActionItem(new WidgetQuickActionItem(position, "Duplicar", getResources().getDrawable(R.drawable.ic_duplicar_pedido)));
                actionItem.show(v);
                actionItem.setOnActionItemClickListener(FrmListasDivulgacao.this);

                actionItem.addActionItem(new WidgetQuickActionItem(position, "Excluir", getResources().getDrawable(R.drawable.ic_pedido_excluir)));
                actionItem.show(v);
                actionItem.setOnActionItemClickListener(FrmListasDivulgacao.this);
            }

            // Long presses do nothing.
            @Override
            public void onLongItemClick(View view, int position) {
            }

        });
    }


    /**
     * Empty spinner callbacks kept only to satisfy AdapterView.OnItemSelectedListener.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    @Override
    public void onClick(View v) {
        // A new list opens the form with STATE NOVO and no list code.
        if (v.getId() == layoutHolder.fabAdd.getId()) {
            Intent itForm = new Intent(this, FrmListasDivulgacaoFormulario.class);
            Bundle bundle = new Bundle();
            bundle.putString("STATE", "NOVO");
            itForm.putExtras(bundle);
            startActivity(itForm);

        } else if (v.getId() == layoutHolder.btnPesquisar.getId() || v.getId() == layoutHolder.btnFiltrar.getId()) {

            // Search and filter both reject invalid characters before any length rule is checked.
            if (!Calculos.validarFiltroBusca(layoutHolder.textPesquisarFiltrar.getText().toString())) {
                new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro).setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create().show();
                return;
            }

            if (v.getId() == layoutHolder.btnFiltrar.getId()) {
                int iQntdeCaracteres = layoutHolder.textPesquisarFiltrar.getText().toString().length();
                // Example: with a minimum of 3, "ab" (length 2) shows the alert, "abc" filters,
                // and an empty field skips the rule and calls preencherDados with "" and
                // Acao.FILTRO, not with null.
                if (iQntdeCaracteres < Utilitarios.getParametros().getQuantidadeCaracteresFiltro() && iQntdeCaracteres != 0) {
                    new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro, String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()))).setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create().show();
                } else
                    preencherDados(layoutHolder.textPesquisarFiltrar.getText().toString(), Acao.FILTRO);

            } else if (v.getId() == layoutHolder.btnPesquisar.getId())
                preencherDados(layoutHolder.textPesquisarFiltrar.getText().toString(), Acao.BUSCA);

        } else if (v.getId() == layoutHolder.btnRemoverFiltro.getId()) {
            // Clearing the text first keeps the field consistent with the unfiltered reload.
            layoutHolder.textPesquisarFiltrar.setText("");
            preencherDados(null, Acao.DEFAULT);

        } else if (v.getId() == layoutHolder.FABSync.getId()) {
            // The dialog is passed to the sync command and is only dismissed here on the catch
            // path.
            android.app.Dialog dialog = AlertDialogCreator.AlertAguardeCustom(banco.getContext(), banco.getContext().getString(R.string.mensagemListaDivulgacaoSyncAguarde), null, false);
            dialog.show();

            try {
                new SyncListaDivulgacaoCommand(banco, this, dialog, this).sync();
            } catch (final Exception e) {
                // The command may already have closed the dialog before throwing, so it is
                // dismissed only if it is still showing.
                if (dialog.isShowing())
                    dialog.dismiss();
                AlertDialogCreator.AlertErro(this, getString(R.string.mensagemListaDivulgacaoErroGenerico));
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes are forwarded, not the Intent; results arriving before
        // any quick action, or when no sharer exists, are ignored.
        if (shareListaDivulgacaoCommand != null && shareListaDivulgacaoCommand.getWhatsappSharer() != null)
            shareListaDivulgacaoCommand.getWhatsappSharer().onActivityResult(requestCode, resultCode);
    }


    @Override
    public void onItemClick(WidgetQuickAction source, int actionId, int pos) {
        try {
            // pos is the tapped row position taken from the current adapter; only its code is
            // used, and the list is reloaded from the database below.
            ListaDivulgacao lista = adapter.getItem(pos);
            listaDivulgacao = new ListaDivulgacao(banco);
            listaDivulgacao.setCodListaDivulgacao(lista.getCodListaDivulgacao());
            // Header fields load first by code, then the products, so the share, PDF and duplicate
            // actions work on the stored list with its products, not on the adapter's row object.
            listaDivulgacao.get();
            listaDivulgacao.getProdutosBanco();

            android.app.Dialog dialog = AlertDialogCreator.AlertAguardeCustom(banco.getContext(), banco.getContext().getString(R.string.mensagemListaDivulgacaoSyncAguarde), null, false);
            // The wait dialog is not shown here; it is handed to the share command, which is built
            // for every action, view and edit included.
            ShareListaDivulgacaoCommand shareListaDivulgacaoCommand = new ShareListaDivulgacaoCommand(this, banco, dialog);
            this.shareListaDivulgacaoCommand = shareListaDivulgacaoCommand;

            switch (actionId) {
                case 0: {
                    // Visualizar and Editar send the same extras and differ only in the STATE
                    // value the form receives.
                    Intent itForm = new Intent(this, FrmListasDivulgacaoFormulario.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CODLISTADIVULGACAO", lista.getCodListaDivulgacao());
                    bundle.putString("STATE", "VISUALIZAR");
                    itForm.putExtras(bundle);
                    startActivity(itForm);
                    break;
                }
                case 1: {
                    Intent itForm = new Intent(this, FrmListasDivulgacaoFormulario.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CODLISTADIVULGACAO", lista.getCodListaDivulgacao());
                    bundle.putString("STATE", "EDITAR");
                    itForm.putExtras(bundle);
                    startActivity(itForm);
                    break;
                }
                case 2:
                    shareListaDivulgacaoCommand.compartilharTextoWhatsapp(listaDivulgacao);
                    break;
                case 3: {
                    // The image share launches with REQUEST_CODE_WHATSAPP_BATCH, and its outcome
                    // returns through onActivityResult to this command's sharer.
                    shareListaDivulgacaoCommand.compartilharImagensWhatsappAsync(listaDivulgacao, REQUEST_CODE_WHATSAPP_BATCH);
                    break;
                }
                case 4: {
                    shareListaDivulgacaoCommand.compartilharPdfAsync(listaDivulgacao);
                    break;
                }
                case 5: {
                    // Duplication gets the reloaded list, so the copy is made from stored data
                    // that includes its products.
                    duplicarLista(listaDivulgacao);
                    break;
                }
                case 6: {
                    // Nothing is removed until the user confirms; the removal runs later inside
                    // the dialog listener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.mensagemListaDivulgacaoRemover)).setMessage(getString(R.string.mensagemListaDivulgacaoRemoverLista))
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try {
                                        // Captura os dados antes da remocao local.
                                        String codRcaCapturado = listaDivulgacao.getCodRca();
                                        String codListaCapturado = listaDivulgacao.getCodListaDivulgacao();
                                        // A non-null sync date marks a list that has already been
                                        // sent to the server, which selects the sync call below.
                                        boolean foiSincronizada = listaDivulgacao.getDataSincronizacao() != null;

                                        listaDivulgacao.remove();

                                        // Lista ja sincronizada envia a alteracao;
                                        // lista ainda nao sincronizada dispara o delete remoto.
                                        AutoSyncListaDivulgacaoCommand command = new AutoSyncListaDivulgacaoCommand(banco, FrmListasDivulgacao.this);
                                        if (foiSincronizada)
                                            command.sincronizarInsertOrUpdate(listaDivulgacao);
                                        else
                                            command.sincronizarDelete(codListaCapturado, codRcaCapturado);
                                    } catch (Exception e) {
                                        // This runs when the user confirms, after onItemClick has
                                        // already returned, so none of the catches below apply.
                                        // Any failure here shows the error and reloads the list,
                                        // and the toast is skipped.
                                        AlertDialogCreator.AlertErro(FrmListasDivulgacao.this, getString(R.string.mensagemListaDivulgacaoErroGenerico));
                                        e.printStackTrace();
                                        preencherDados(null, Acao.DEFAULT);
                                        return;
                                    }
                                    // The toast is reached only when removal and sync both
                                    // returned without throwing.
                                    Toast.makeText(FrmListasDivulgacao.this, getString(R.string.mensagemListaDivulgacaoRemovida), Toast.LENGTH_SHORT).show();
                                    preencherDados(null, Acao.DEFAULT);
                                }
                            })
                            .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                }
                            }).create().show();
                    break;
                }
            }

        } catch (ListaDivulgacaoSemFotosException e) {
            AlertDialogCreator.AlertErro(this, getString(R.string.mensagemListaDivulgacaoCompartilhamentoSemImagens));
        } catch (ListaDivulgacaoSemProdutosException e) {
            AlertDialogCreator.AlertErro(this, getString(R.string.mensagemListaDivulgacaoCompartilhamentoSemProdutos));
        } catch (WhatsappException e) {
            // WhatsappException carries its own message, which is shown instead of a fixed
            // resource string.
            AlertDialogCreator.AlertErro(this, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            AlertDialogCreator.AlertErro(this, getString(R.string.mensagemListaDivulgacaoErroGenerico));
            e.printStackTrace();
        }
    }


    /**
     * A null name appears as an empty name in the message; the new-name field always starts empty
     * rather than prefilled with the original name.
     */
    private void duplicarLista(ListaDivulgacao listaOriginal) {
        String nomeOriginal = listaOriginal.getNome() != null ? listaOriginal.getNome() : "";

        View viewInflada = getLayoutInflater().inflate(R.layout.dialog_duplicar_lista, null);
        TextInputLayout tilNome = viewInflada.findViewById(R.id.DuplicarLista_tilNome);
        TextInputEditText editNome = viewInflada.findViewById(R.id.DuplicarLista_editNome);
        TextView textMensagem = viewInflada.findViewById(R.id.DuplicarLista_textMensagem);

        textMensagem.setText("Duplicando a lista \"" + nomeOriginal + "\". Insira o nome abaixo para a nova lista:");
        editNome.setText("");
        editNome.setSelection(editNome.getText().length());

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Duplicar lista ")
                .setView(viewInflada)
                .setPositiveButton("Duplicar", null)
                .setNegativeButton("Cancelar", (dlg, which) -> dlg.dismiss())
                .create();

        dialog.setOnShowListener(dlg -> {
            Button btnPositivo = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnPositivo.setOnClickListener(v -> {
                String novoNome = editNome.getText() != null ? editNome.getText().toString().trim() : "";
                // The name is trimmed first, so input of only spaces counts as empty and shows the
                // error.
                if (novoNome.isEmpty()) {
                    tilNome.setError("Informe um nome pra nova lista");
                    return;
                }
                tilNome.setError(null);
                // The dialog closes before the duplication starts, and that step shows its own
                // wait dialog.
                dialog.dismiss();
                executarDuplicacao(listaOriginal, novoNome);
            });
        });

        // The window width is set after show(), once the dialog window exists; set earlier, it
        // would not take effect.
        dialog.show();

        // Define largura de ~90% da tela, limitada a 480dp.
        if (dialog.getWindow() != null) {
            android.util.DisplayMetrics metricas = getResources().getDisplayMetrics();
            int larguraTela = metricas.widthPixels;
            // Example: a 1080 px wide screen at density 2.75 gives min(972, 1320) = 972 px, while
            // a 1600 px screen at density 1.0 gives min(1440, 480) = 480 px.
            int larguraDialogo = Math.min((int) (larguraTela * 0.9f), (int) (480 * metricas.density));
            dialog.getWindow().setLayout(larguraDialogo, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Foca no campo e abre o teclado automaticamente
        editNome.requestFocus();
        // Posting the keyboard request lets it run after the dialog's view is attached and
        // focused.
        editNome.post(() -> {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.showSoftInput(editNome, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
        });
    }


    /**
     * The copy and its sync run on a background thread; the wait dialog, toast, reload and error
     * alert go back to the UI thread through runOnUiThread.
     */
    private void executarDuplicacao(ListaDivulgacao listaOriginal, String novoNome) {
        android.app.Dialog aguarde = AlertDialogCreator.AlertAguardeCustom(
                banco.getContext(), "Duplicando lista...", null, false);
        aguarde.show();

        new Thread(() -> {
            try {
                // duplicar returns the new list object, which is the one handed to the sync call.
                ListaDivulgacao nova = listaOriginal.duplicar(novoNome);
                // Sincroniza a nova lista.
                new AutoSyncListaDivulgacaoCommand(banco, this).sincronizarInsertOrUpdate(nova);

                runOnUiThread(() -> {
                    aguarde.dismiss();
                    Toast.makeText(this, "Lista duplicada", Toast.LENGTH_SHORT).show();
                    preencherDados(null, Acao.DEFAULT);
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    aguarde.dismiss();
                    AlertDialogCreator.AlertErro(this, "Erro ao duplicar a lista: " + e.getMessage());
                });
            }
        }).start();
    }

}
