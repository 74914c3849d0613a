/*
 * Keeps promotion lists on the device in step with the sales module's server over Retrofit. Every
 * network call runs on a new background thread and is skipped when NetworkUtils reports no
 * network. Single-list upserts and deletes are sent as they happen. sincronizarPendentes resends
 * stored lists that still report needing sync, and sincronizarCompleto uploads every local list
 * and applies the server's answer to the database. sincronizarCompletoSePrimeiraVez runs that full
 * sync once per RCA: it records success in SharedPreferences and uses the static emExecucao flag,
 * shared by all instances, so that at most one such run is in flight.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.calleria.bo.ListaDivulgacao;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ListaDivulgacaoBase;
import br.com.calleria.dto.retrofit.adapter.DateTypeAdapter;
import br.com.calleria.dto.retrofit.dto.ListaDivulgacaoModel;
import br.com.calleria.dto.retrofit.dto.response.ListaDivulgacaoListRetorno;
import br.com.calleria.dto.retrofit.dto.response.ListaDivulgacaoRetorno;
import br.com.calleria.dto.retrofit.dto.response.RetornoBase;
import br.com.calleria.retrofit.service.ListaDivulgacaoService;
import br.com.calleria.util.NetworkUtils;
import br.com.calleria.util.Utilitarios;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AutoSyncListaDivulgacaoCommand {

    private static final String TAG = "AUTO_SYNC_LISTA";
    private static final String PREFS = "auto_sync_lista_divulgacao";
    private static final String KEY_JA_EXECUTADO_PREFIX = "ja_executou_sync_completa_rca_";
    /**
     * Static and volatile so every instance sees the same value. It is set under a lock on the
     * class in sincronizarCompletoSePrimeiraVez and cleared by the completion callback of the run
     * that call started.
     */
    private static volatile boolean emExecucao = false;

    private final BancoDeDados banco;
    private final Context context;

    public AutoSyncListaDivulgacaoCommand(BancoDeDados banco, Context context) {
        this.banco = banco;
        this.context = context;
    }

    /**
     * Parses the server's JSON leniently and registers a Date adapter; a new Gson is built on each
     * call.
     */
    private Gson getGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .setLenient()
                .create();
    }

    /**
     * Builds a new Retrofit for each request and reads the base URL from the current parameters
     * each time, so a changed host takes effect on the next call.
     */
    private Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(Utilitarios.getParametros().getHostModuloVendasRetroFit())
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build();
    }

    // ── INSERT / UPDATE automático (incremental) ──────────────────────────

    public void sincronizarInsertOrUpdate(final ListaDivulgacao divulgacao) {
        // Returns at once and uploads on its own thread, so the caller gets no result and failures
        // only reach the log.
        new Thread(() -> executarInsertOrUpdate(divulgacao)).start();
    }

    /**
     * Blocks on the HTTP call and runs on the calling thread, so it must not run on the UI thread;
     * both callers in this class invoke it from a worker thread.
     */
    private void executarInsertOrUpdate(ListaDivulgacao divulgacao) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Log.w(TAG, "Sem rede — lista " + divulgacao.getCodListaDivulgacao() + " ficará pendente de sincronização.");
            return;
        }
        try {
            divulgacao.setBanco(banco);
            // Called for its effect on the object before the object is serialized as the request
            // body; the return value is discarded.
            divulgacao.getProdutosBanco();

            ListaDivulgacaoService service = getRetrofit().create(ListaDivulgacaoService.class);
            Response<ListaDivulgacaoRetorno> response = service.insertOrUpdate(divulgacao).execute();

            // Success needs an HTTP 2xx, a body and a retorno equal to "true" in any letter case.
            // Anything else counts as failure, including "false" inside a 200 reply.
            if (response.isSuccessful()
                    && response.body() != null
                    && "true".equalsIgnoreCase(response.body().getRetorno())) {
                // The sync date is stamped and saved only after the server accepts the list; on
                // failure the local row is left unchanged.
                divulgacao.setDataSincronizacao(new Date());
                divulgacao.insertOrUpdate();
                Log.i(TAG, "Lista " + divulgacao.getCodListaDivulgacao() + " sincronizada com sucesso.");
            } else {
                // When there is a body, the server's retorno and codigo are logged; otherwise only
                // the HTTP status is logged.
                String msg = response.body() != null
                        ? "Retorno=" + response.body().getRetorno() + ", Codigo=" + response.body().getCodigo()
                        : "HTTP " + response.code();
                Log.w(TAG, "Falha ao sincronizar lista " + divulgacao.getCodListaDivulgacao() + ": " + msg);
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao sincronizar automaticamente a lista " + divulgacao.getCodListaDivulgacao(), e);
        }
    }

    // ── DELETE automático ─────────────────────────────────────────────────

    public void sincronizarDelete(final String codLista, final String codRca) {
        new Thread(() -> {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Log.w(TAG, "Sem rede — exclusão da lista " + codLista + " ficará pendente.");
                return;
            }
            try {
                // The removal request carries only the list code and the RCA code and reads
                // nothing from the local database, so it works even after the row is gone.
                ListaDivulgacaoBase base = new ListaDivulgacaoBase();
                base.setCodListaDivulgacao(codLista);
                base.setCodRca(codRca);

                ListaDivulgacaoService service = getRetrofit().create(ListaDivulgacaoService.class);
                Response<RetornoBase> response = service.remove(base).execute();

                if (response.isSuccessful()
                        && response.body() != null
                        && "true".equalsIgnoreCase(response.body().getRetorno())) {
                    Log.i(TAG, "Exclusão da lista " + codLista + " sincronizada com sucesso.");
                } else {
                    String msg = response.body() != null
                            ? "Retorno=" + response.body().getRetorno() + ", Codigo=" + response.body().getCodigo()
                            : "HTTP " + response.code();
                    Log.w(TAG, "Falha ao sincronizar exclusão da lista " + codLista + ": " + msg);
                }
            } catch (Exception e) {
                Log.e(TAG, "Erro ao sincronizar exclusão automática da lista " + codLista, e);
            }
        }).start();
    }

    // ── Sync de pendentes ─────────────────────────────────────────────────

    public void sincronizarPendentes() {
        new Thread(() -> {
            // Without network the whole pass is skipped silently, with no log entry.
            if (!NetworkUtils.isNetworkAvailable(context)) return;

            ListaDivulgacao consulta = new ListaDivulgacao(banco);
            ArrayList<ListaDivulgacao> todas = consulta.getLista(
                    null,
                    Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorCodigoProduto(),
                    Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorDescricaoProduto(),
                    true
            );

            // All pending lists are sent one after another on this single thread. Each goes
            // through a blocking executarInsertOrUpdate, which checks the network again for every
            // list.
            for (ListaDivulgacao divulgacao : todas) {
                divulgacao.setBanco(banco);
                if (divulgacao.precisaSincronizar()) {
                    Log.i(TAG, "Reenviando lista pendente: " + divulgacao.getCodListaDivulgacao());
                    executarInsertOrUpdate(divulgacao);
                }
            }
        }).start();
    }

    // ── Sync completo ────────────────────────────────────────────────────

    /** Callback chamado ao finalizar a sincronização completa. sucesso=true indica sucesso. */
    public interface SyncCallback {
        /**
         * Called once per sincronizarCompleto run, on its background thread. sucesso is true
         * whenever the server returned a list and the loop over it finished, even if single lists
         * in it failed.
         */
        void aoTerminar(boolean sucesso);
    }

    /**
     * Envia todas as listas locais ao módulo de vendas e aplica no banco local
     * a lista retornada.
     *
     * @param callback chamado na thread de fundo após conclusão (opcional, pode ser null)
     */
    public void sincronizarCompleto(final SyncCallback callback) {
        new Thread(() -> {
            boolean sucesso = false;
            try {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    Log.w(TAG, "Sem rede — sync automática adiada.");
                } else {
                    // Every local list is uploaded; a list that fails to convert is left out of
                    // the payload instead of aborting the sync.
                    ArrayList<ListaDivulgacaoModel> listaEnviar = montarPayloadLocal();
                    Rca rca = Rca.getInstance(banco);
                    String codRca = rca.getCodRca();

                    ListaDivulgacaoService service = getRetrofit().create(ListaDivulgacaoService.class);
                    Response<ListaDivulgacaoListRetorno> response = service.sync(codRca, listaEnviar).execute();

                    // A reply without a lista counts as failure, and nothing is changed locally.
                    if (response.isSuccessful()
                            && response.body() != null
                            && response.body().getLista() != null) {

                        // Active lists from the server are upserted together with their products,
                        // and inactive ones are deleted. An error on one list is logged and the
                        // loop moves on.
                        for (ListaDivulgacaoModel modelo : response.body().getLista()) {
                            try {
                                ListaDivulgacao lista = modelo.toListaDivulgacao();
                                lista.setBanco(banco);
                                if (modelo.isAtivo()) {
                                    lista.insertOrUpdate();
                                    lista.syncProdutos(lista.getProdutos());
                                } else {
                                    lista.delete();
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Erro aplicando lista " + modelo.getCodListaDivulgacao() + " do servidor", e);
                            }
                        }

                        // After the server data is applied, any local list still flagged inactive
                        // is deleted, including lists the server reply did not mention.
                        limparInativosLocais();

                        Log.i(TAG, "Sync automática concluída: " + response.body().getLista().size() + " listas.");
                        sucesso = true;
                    } else {
                        int code = response.code();
                        Log.w(TAG, "Falha na sync automática: HTTP " + code);
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "Erro na sync automática", e);
            } catch (Throwable t) {
                if (callback != null) callback.aoTerminar(false);
                throw t;
            }
            // O callback roda fora do try: erros nele não são tratados como falha da sync
            if (callback != null) callback.aoTerminar(sucesso);
        }).start();
    }

    // ── Controle de primeira execução por RCA ────────────────────────────

    /** Retorna true se a sync completa já foi executada ao menos uma vez para o RCA atual. */
    public boolean jaExecutouAlgumaVez() {
        // Falls back to the key suffix "sem_rca" when no RCA code is stored, matching the key that
        // sincronizarCompletoSePrimeiraVez writes.
        String codRca = Rca.getInstance(banco).getCodRca();
        if (codRca == null) codRca = "sem_rca";
        String chave = KEY_JA_EXECUTADO_PREFIX + codRca;
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(chave, false);
    }

    /**
     * Executa a sync completa somente se ainda não foi feita para o RCA atual.
     * Qualquer execução simultânea é bloqueada via flag em memória (emExecucao).
     *
     * @param onConcluido chamado após a conclusão da sync disparada agora, ou imediatamente
     *                    se a sync já tiver rodado antes. Não é chamado se houver outra sync
     *                    em andamento. Pode ser null.
     * @return true se a sync foi iniciada, false se foi ignorada (já executada antes ou em andamento).
     */
    public boolean sincronizarCompletoSePrimeiraVez(final Runnable onConcluido) {
        // For example, RCA code "123" gives the key "ja_executou_sync_completa_rca_123", so each
        // RCA on the device gets its own first-run flag.
        String codRca = Rca.getInstance(banco).getCodRca();
        if (codRca == null) codRca = "sem_rca";
        final String chave = KEY_JA_EXECUTADO_PREFIX + codRca;

        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(chave, false)) {
            Log.i(TAG, "Sync completa já foi executada antes pro RCA " + codRca + ".");
            // In this case onConcluido runs synchronously on the caller's thread; after a fresh
            // sync it runs on the background thread instead.
            if (onConcluido != null) onConcluido.run(); // já executou
            return false;
        }

        // Bloqueia execução simultânea mesmo antes da flag ser salva
        synchronized (AutoSyncListaDivulgacaoCommand.class) {
            // The check and the set happen under the class lock, so two callers cannot both see
            // false and start two syncs; the preference check above runs outside the lock.
            if (emExecucao) {
                Log.i(TAG, "Sync completa já em andamento, ignorando nova chamada.");
                return false;
            }
            emExecucao = true;
        }

        sincronizarCompleto(sucesso -> {
            // The flag is saved only on success, so a failed or offline run is retried on the next
            // call; apply writes asynchronously.
            if (sucesso) prefs.edit().putBoolean(chave, true).apply();
            // Cleared even on failure so a later call can start a new run.
            emExecucao = false;
            if (onConcluido != null) onConcluido.run();
        });
        return true;
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private ArrayList<ListaDivulgacaoModel> montarPayloadLocal() {
        ListaDivulgacao consulta = new ListaDivulgacao(banco);
        ArrayList<ListaDivulgacao> listas = consulta.getLista(
                null,
                Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorCodigoProduto(),
                Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorDescricaoProduto(),
                true
        );

        ArrayList<ListaDivulgacaoModel> payload = new ArrayList<>();
        for (ListaDivulgacao lista : listas) {
            try {
                lista.setBanco(banco);
                // As in executarInsertOrUpdate, called for its effect on the list before the list
                // is converted into the model.
                lista.getProdutosBanco();
                payload.add(new ListaDivulgacaoModel().fromListaDivulgacaoConfig(lista));
            } catch (Exception e) {
                Log.e(TAG, "Erro montando payload da lista " + lista.getCodListaDivulgacao(), e);
            }
        }
        return payload;
    }

    private void limparInativosLocais() {
        ListaDivulgacao consulta = new ListaDivulgacao(banco);
        ArrayList<ListaDivulgacao> todas = consulta.getLista(
                null,
                Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorCodigoProduto(),
                Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorDescricaoProduto(),
                true
        );
        for (ListaDivulgacao lista : todas) {
            try {
                lista.setBanco(banco);
                // Only the local isAtivo flag decides here. A failing delete is logged, and the
                // remaining lists are still checked.
                if (!lista.isAtivo()) {
                    lista.delete();
                }
            } catch (Exception e) {
                Log.e(TAG, "Erro limpando lista inativa " + lista.getCodListaDivulgacao(), e);
            }
        }
    }
}
