/*
 * Synchronises the locally stored promotion lists (ListaDivulgacao) with the sales server on a
 * background thread and reports the result on screen. sync() starts a worker that runs syncTask:
 * it checks network and server reachability, converts every local list with its products into
 * models, posts them through Retrofit, and applies the returned items. Active items are upserted
 * with their products and inactive ones are deleted. Any list still inactive locally is then
 * removed. The outcome reaches onSuccess or onError through the handler, and both dismiss the
 * progress dialog and refresh janela. Gson and Retrofit are rebuilt on every call from the current
 * parameters.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao.command;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.ListaDivulgacao;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.retrofit.adapter.DateTypeAdapter;
import br.com.calleria.dto.retrofit.dto.ListaDivulgacaoModel;
import br.com.calleria.dto.retrofit.dto.response.ListaDivulgacaoLastSyncRetorno;
import br.com.calleria.dto.retrofit.dto.response.ListaDivulgacaoListRetorno;
import br.com.calleria.exceptions.NetworkException;
import br.com.calleria.exceptions.VendasRefitException;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListasDivulgacao;
import br.com.calleria.gui.utilitarios.RunnableParametrizado;
import br.com.calleria.retrofit.service.ListaDivulgacaoService;
import br.com.calleria.util.HandlerParametrizado;
import br.com.calleria.util.NetworkUtils;
import br.com.calleria.util.Utilitarios;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SyncListaDivulgacaoCommand {

    private BancoDeDados banco;
    private Context context;
    private Runnable onSuccess;
    private RunnableParametrizado<Exception> onError;
    private Dialog progress;
    private FrmListasDivulgacao janela;

    public SyncListaDivulgacaoCommand(final BancoDeDados banco, Context context, final Dialog progress, final FrmListasDivulgacao janela) {

        this.banco = banco;
        this.context = context;
        this.progress = progress;
        this.janela = janela;

        // Posted only after syncTask returns without throwing; the toast uses banco's context
        // rather than the context field.
        onSuccess = new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                Toast.makeText(banco.getContext(), banco.getContext().getString(R.string.mensagemListaDivulgacaoSyncSucess), Toast.LENGTH_SHORT).show();
                janela.atualizar();
            }
        };

        // Shows the exception's message as the alert text, so the message chosen where the
        // exception is raised or wrapped is exactly what the user reads.
        onError = new RunnableParametrizado<Exception>() {
            @Override
            public void run(Exception e) {
                e.printStackTrace();
                progress.dismiss();
                AlertDialog.Builder dlg = new AlertDialog.Builder(banco.getContext()).setTitle(R.string.tituloAlertErro).setMessage(e.getMessage()).setPositiveButton("Ok", null);
                dlg.create().show();
                janela.atualizar();
            }
        };

    }

    /**
     * Dates in the JSON are parsed by DateTypeAdapter, and lenient mode lets Gson accept slightly
     * malformed JSON instead of failing the whole response.
     */
    private Gson getGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .setLenient()
                .create();
    }

    /**
     * The base URL is read from the parameters on every call, so a changed host setting applies to
     * the next sync; Retrofit rejects a base URL that does not end in '/', and the resulting
     * IllegalArgumentException reaches onError with its own message.
     */
    private Retrofit getRetrofit() {
        Log.d("VENDAS_SERVER", Utilitarios.getParametros().getHostModuloVendasRetroFit());
        return new Retrofit.Builder()
                .baseUrl(Utilitarios.getParametros().getHostModuloVendasRetroFit())
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build();
    }

    /**
     * Checks device connectivity first, then whether the testarconexao endpoint answers; each
     * failure throws NetworkException with a fixed message that becomes the alert text.
     */
    private void verificarRede() throws NetworkException {
        if (!NetworkUtils.isNetworkAvailable(context)) throw new NetworkException("Rede indisponível");
        Log.d("VENDAS_SERVER", Utilitarios.getParametros().getHostModuloVendas("testarconexao", "index", ""));
        if (!NetworkUtils.isServerAvailable(Utilitarios.getParametros().getHostModuloVendas("testarconexao", "index", "")))
            throw new NetworkException("Servidor indisponível");
    }

    public void sync() {
        // Results are handed to onSuccess or onError through this handler rather than being run
        // directly on the worker thread.
        final HandlerParametrizado handler = new HandlerParametrizado();
        new Thread() {

            @Override
            public void run() {

                try {

                    syncTask();
                    handler.post(onSuccess);

                } catch (IOException e) {
                    // IOException, VendasRefitException, IllegalArgumentException and
                    // NetworkException keep their own messages, while any other exception is
                    // replaced by the generic localized message, so its original text is never
                    // shown.
                    handler.post(onError, e);
                } catch (VendasRefitException e) {
                    handler.post(onError, e);
                } catch (IllegalArgumentException e) {
                    handler.post(onError, e);
                } catch (NetworkException e) {
                    handler.post(onError, e);
                } catch (Exception e) {
                    handler.post(onError, new Exception(context.getString(R.string.mensagemListaDivulgacaoErroGenerico)));
                }
            }

        }.start();
    }

    /**
     * Order matters: the reachability check runs before any local reading, and the cleanup runs
     * only after the server's answer has been applied; if handleCall throws, limparInativos is
     * skipped.
     */
    private void syncTask() throws Exception {

        verificarRede();

        ArrayList<ListaDivulgacaoModel> listaSend = getListaDivulgacaoForRequest();

        ListaDivulgacaoService service = getRetrofit().create(ListaDivulgacaoService.class);
        Call<ListaDivulgacaoListRetorno> call = service.sync(Rca.getInstance(banco).getCodRca(), listaSend);

        handleCall(call);

        limparInativos();

    }

    /**
     * Replaces local data with the server's copy: the request completes before limparBanco runs,
     * so a request that throws leaves local lists untouched.
     */
    private void syncServerTask() throws Exception {

        ListaDivulgacaoService service = getRetrofit().create(ListaDivulgacaoService.class);

        ListaDivulgacaoListRetorno retorno = service.syncServer(Rca.getInstance(banco).getCodRca()).execute().body();

        List<ListaDivulgacaoModel> listaServer = retorno.getLista();

        limparBanco();

        handleItens(listaServer);

    }

    /**
     * Sends the local lists to the syncClient endpoint and applies the returned items without
     * clearing anything first.
     */
    private void syncClientTask() throws Exception {

        ArrayList<ListaDivulgacaoModel> listaDivulgacao = getListaDivulgacaoForRequest();

        ListaDivulgacaoService service = getRetrofit().create(ListaDivulgacaoService.class);

        ListaDivulgacaoListRetorno retorno = service.syncClient(Rca.getInstance(banco).getCodRca(), listaDivulgacao).execute().body();

        List<ListaDivulgacaoModel> listaServer = retorno.getLista();

        handleItens(listaServer);


    }

    /**
     * Asks the server for the last sync date recorded for the current RCA.
     */
    private Date lastSync() throws IOException {
        ListaDivulgacaoService service = getRetrofit().create(ListaDivulgacaoService.class);
        ListaDivulgacaoLastSyncRetorno retorno = service.lastSync(Rca.getInstance(banco).getCodRca()).execute().body();
        return retorno.getLastSyncDate();
    }

    /**
     * Each list has its products loaded through getProdutosBanco before conversion; a list that
     * fails to load or convert is only logged and left out of the request, so one bad record does
     * not stop the sync.
     */
    private ArrayList<ListaDivulgacaoModel> getListaDivulgacaoForRequest() {

        List<ListaDivulgacao> listaDivulgacao = new ListaDivulgacao(banco).getLista(null,
                Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorCodigoProduto(),
                Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorDescricaoProduto(),
                true);

        ArrayList<ListaDivulgacaoModel> lista = new ArrayList<ListaDivulgacaoModel>();

        for (ListaDivulgacao lt : listaDivulgacao) {
            try {
                lt.setBanco(banco);
                lt.getProdutosBanco();
                lista.add(new ListaDivulgacaoModel().fromListaDivulgacaoConfig(lt));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return lista;

    }

    /**
     * 404 and 500 raise an error with a specific message. Any other non-successful status raises
     * an error with the status code. An IOException from execute() is rethrown with the fixed message
     * "Erro na chamada".
     */
    private void handleCall(Call<ListaDivulgacaoListRetorno> call) throws Exception {

        try {

            // execute() blocks until the server answers, which is why handleCall runs only from
            // the worker thread.
            Response<ListaDivulgacaoListRetorno> response = call.execute();

            if (response.isSuccessful()) {
                ListaDivulgacaoListRetorno retorno = response.body();
                List<ListaDivulgacaoModel> listaDivulgacao = retorno.getLista();
                handleItens(listaDivulgacao);
            } else {

                switch (response.code()) {
                    case 404:
                        throw new VendasRefitException("Recurso não encontrado no servidor");
                    case 500:
                        throw new VendasRefitException("Erro interno no servidor");
                    default:
                        throw new VendasRefitException("Erro no servidor: " + response.code());
                }
            }

        } catch (IOException e) {
            throw new VendasRefitException("Erro na chamada");
        }

    }

    /**
     * Items are applied one at a time and any exception propagates, so items before the failing
     * one stay written; an active item is upserted first and then its products are synchronised,
     * and an inactive item is deleted.
     */
    private void handleItens(List<ListaDivulgacaoModel> lista) throws Exception {

        ListaDivulgacao listaDivulsgacao = null;

        for (ListaDivulgacaoModel item : lista) {
            listaDivulsgacao = item.toListaDivulgacao();
            listaDivulsgacao.setBanco(banco);
            Log.i("ITEM_HANDLE", listaDivulsgacao.toString());
            if (item.isAtivo()) {
                listaDivulsgacao.insertOrUpdate();
                listaDivulsgacao.syncProdutos(listaDivulsgacao.getProdutos());
            } else {
                listaDivulsgacao.delete();
            }
        }


    }

    /**
     * Uses the same query as the request payload, so exactly the lists that could have been sent
     * are checked; a failing delete is logged and the loop continues.
     */
    private void limparInativos() {

        List<ListaDivulgacao> listaDivulgacaoLimpar = new ListaDivulgacao(banco).getLista(null,
                Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorCodigoProduto(),
                Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorDescricaoProduto(),
                true);

        for (ListaDivulgacao lt : listaDivulgacaoLimpar) {
            try {
                lt.setBanco(banco);
                if (!lt.isAtivo()) {
                    lt.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Deletes every list returned by the query, whatever its active flag; per-item errors are
     * logged and skipped.
     */
    private void limparBanco() {

        List<ListaDivulgacao> listaDivulgacaoLimpar = new ListaDivulgacao(banco).getLista(null,
                Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorCodigoProduto(),
                Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorDescricaoProduto(),
                true);

        for (ListaDivulgacao lt : listaDivulgacaoLimpar) {
            try {
                lt.setBanco(banco);
                lt.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
