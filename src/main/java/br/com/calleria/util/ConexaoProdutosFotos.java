/*
 * Runs the product-photo sync off the UI thread. It first moves loose JPEG/JPG/PNG files in the
 * photo folder into the MD5 folder, named by their content hash. It then registers and validates
 * the connection, and on success it downloads the server's photo list and records each entry in
 * the database. For each entry it checks the cached file against its MD5 name and downloads
 * missing full images, plus thumbnails for main photos. Every step reports through
 * atualizarEdtAndamento, which posts to the Handler and remembers the last step and error;
 * confirmaLogConexao sends those to the connection log.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import br.com.calleria.R;
import br.com.calleria.bo.Alertas;
import br.com.calleria.bo.ConfiguracoesConexao;
import br.com.calleria.bo.ProdutoFotosNovas;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.ProdutosFotos;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutosFotosBase;
import br.com.calleria.gui.catalogo.FrmCatalogoAtualizar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String parameters are never read and doInBackground returns null, so onPostExecute always
 * receives null.
 */
public class ConexaoProdutosFotos extends AsyncTask<String, Void, String> {

    FrmCatalogoAtualizar frmCatalogoAtualizar;
    Handler handler;
    String host;
    String[] resultadoLogar;
    Runnable r;
    Activity context;
    /**
     * Incremented both when a database row is inserted and when a full image is downloaded, so one
     * new photo can add two; it is only compared with zero to decide whether to raise the alert.
     */
    int qtdFotosRecebidas;
    private String servidorOriginal;
    private String msgErro = "";
    private String tituloErro;
    /**
     * Title of the most recent non-error step; copied into ultimaAcaoAntesErro when an error
     * (progresso 2) is reported, so the log shows what was running when it failed.
     */
    private String acaoAnterior;
    /**
     * Stays -1 until the login result is parsed; then identifies the log entry that each
     * confirmaLogConexao call updates.
     */
    private int idLogConexao = -1;
    private int conexaoValida = 0;
    private int conexaoSucesso = 0;
    private String ultimaAcaoAntesErro = "";

    /**
     * r is run on completion only if the catalog screen is still alive at that point.
     */
    public ConexaoProdutosFotos(FrmCatalogoAtualizar frmCatalogoAtualizar, Handler handler, String host, Runnable r, Activity context) {
        this.frmCatalogoAtualizar = frmCatalogoAtualizar;
        this.handler = handler;
        this.host = host;
        this.r = r;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        int i;
        BancoDeDados bd = new BancoDeDados();
        ConfiguracoesConexao configuracoesConexao = new ConfiguracoesConexao(bd);
        configuracoesConexao.carregarConfiguracoes();

        servidorOriginal = configuracoesConexao.getServidor();
        // The connection settings are pointed at the sales-module host, but the configured server
        // is kept so validarConexao can still receive it.
        configuracoesConexao.setServidor(Utilitarios.getParametros().getHostModuloVendas());

        converterImagensAntigas(bd);

        atualizarEdtAndamento("Registrando Conexão", "Envia informações sobre o aparelho para o servidor da Acme Sistemas", "0", 0, false);
        resultadoLogar = WsFV.logarConexao(configuracoesConexao, AppJCom.getContext());
        // The fifth element of the login result must parse as an integer, otherwise parseInt
        // throws and the task stops here.
        idLogConexao = Integer.parseInt(resultadoLogar[4]);

        atualizarEdtAndamento("Validando Conexão", "Valida informações do aparelho, usuário e empresa", "0", 0, false);
        i =   WsFV.validarConexao(configuracoesConexao, context, bd, servidorOriginal);
        // Codes 1 and 9 count as a valid connection. Code 6 does not, yet it is turned into 1 just
        // below and photos are still fetched: i = 6 logs conexaoValida 0 and then runs
        // buscarFotos.
        conexaoValida = (i == 1 || i == 9) ? 1 : 0;
        // First confirmation carries the validation result with conexaoSucesso still 0; the second
        // one at the end updates the same entry with the final outcome.
        confirmaLogConexao();
        if (i == 6) {
            i = 1;
        }

        if (i == 1) {
            // Buscar novas atualizações para baixar
            i = buscarFotos(bd);
            // buscarFotos returns only 0 or 1, so in practice success means it returned 1, and
            // only then are the parameters reloaded.
            if ((i != 1) && (i != 6) && (i != 9)) {
                conexaoSucesso = 0;
            } else {
                Utilitarios.getParametros().carregarParametros(false);
                conexaoSucesso = 1;
            }
        } else if (i == 0) {
            atualizarEdtAndamento("Conexão Inválida", "Não foi possível validar os dados do aparelho, usuário e empresa nos servidores da Acme Sistemas!", "1", 2, true);
        } else if (i == 2) {
            atualizarEdtAndamento("Conexão Bloqueada", "A conexão foi bloqueada, em caso de dúvidas entre em contato com a empresa!", "1", 2, true);
        } else if (i == 3) {
            atualizarEdtAndamento("Conexão Bloqueada", "Conexão bloqueada porque o aparelho foi incluído na lista negra!", "1", 2, true);
        } else if (i == 4) {
            atualizarEdtAndamento("Conexão Bloqueada", "Conexão bloqueada porque o horário não é permitido!", "1", 2, true);
        } else if (i == 5) {
            atualizarEdtAndamento("Conexão Bloqueada", "O sistema esta sendo atualizado no momento. Tente novamente mais tarde!", "1", 2, true);
        } else {
            atualizarEdtAndamento("Conexão Bloqueada", "Conexão bloqueada por motivo não implementado nessa versão do sistema!", "1", 2, true);
        }
        confirmaLogConexao();
        return null;
    }

    /**
     * Hashes each image file's bytes with MD5 and moves it to the MD5 folder as HASH.EXT, unless
     * its name already contains that hash. For example, foto1.jpg whose hash is H becomes
     * MD5/H.JPG. A file that cannot be opened or read is left where it is.
     */
    private void converterImagensAntigas(BancoDeDados bd) {
        File directory = new File(PathUtils.getPastaArquivosFoto());
        ArrayList<String> arrLocal = new ArrayList<>();
        arrLocal.addAll(Arrays.asList(directory.list()));
        // The MD5 and MINIATURA entries are the destination subfolders, not photos, so they are
        // dropped before counting.
        arrLocal.remove("MD5");
        arrLocal.remove("MINIATURA");
        int max = arrLocal.size();
        int j = 0;
        for (String arquivo : arrLocal) {
            String nomeArquivoMaiusculo = arquivo.toUpperCase();
            j = j + 1;

            if (nomeArquivoMaiusculo.toUpperCase().contains(".JPEG") || nomeArquivoMaiusculo.toUpperCase().contains(".JPG") || nomeArquivoMaiusculo.toUpperCase().contains(".PNG")) {
                // Progress uses j over max, and max counts every remaining entry including
                // non-image files, so the percentage can advance by more than the number of
                // images.
                atualizarFoto(nomeArquivoMaiusculo, j, max, "Atualizando");
                try {
                    FileInputStream inputStreamOld = new FileInputStream(new File(PathUtils.getPastaArquivosFoto() + arquivo));
                    try {
                        String md5 = new String(Hex.encodeHex(DigestUtils.md5(inputStreamOld))).toUpperCase();
                        // The extension is taken after the last dot, so a name like A.JPG.BAK
                        // passes the contains test above and is moved with extension BAK.
                        String extencao = nomeArquivoMaiusculo.substring(nomeArquivoMaiusculo.lastIndexOf(".") + 1).toUpperCase();
                        // somente renomeia para outra pasta se não for igual
                        if (!nomeArquivoMaiusculo.contains(md5)) {
                            new File(PathUtils.getPastaArquivosFoto() + arquivo).renameTo(new File(PathUtils.getPastaArquivosFotoMD5(), md5 + "." + extencao));
                        }
                    } catch (IOException e) {
                    }
                } catch (FileNotFoundException e) {
                }
            }
        }
    }

    /**
     * Returns 1 after the list is processed and the server confirms receipt; returns 0 on a
     * version mismatch, on a list read failure or on a confirmation failure.
     */
    private int buscarFotos(BancoDeDados bd)  {

        // The same timestamp is given to every insert/update in the loop and then to delete, tying
        // those calls to this run.
        String timeStamp = Formatter.sdfDateTimeBanco.format(new Date());
        List<ProdutosFotosBase> listaProdutosFotosBase = new ArrayList<ProdutosFotosBase>();
        ModuloOnlineVendas moduloOnlineVendas = new ModuloOnlineVendas();

        atualizarEdtAndamento("Verificando Versão do Servidor", "Verifica se a versão é compativel com servidor", "0", 0, false);
        // Any result other than 1 aborts. A result of 0 shows both the app and server releases in
        // the message, and other values show a generic catalog connection error.
        if (moduloOnlineVendas.verificarVersao(host)!=1){
            if (moduloOnlineVendas.verificarVersao(host)==0){
                atualizarEdtAndamento("Encerrando Conexão", "Encerrando conexão com o servidor na empresa", "0", 0, false);
                atualizarEdtAndamento("Encerramento Inválido! (5001)", AppJCom.getContext().getResources().getString(R.string.mensagemErrorReleaseDivergenteModuloOnLineVendas,moduloOnlineVendas.getReleaseSistema(),moduloOnlineVendas.getReleaseServidor()).replace("\n"," "),  "1", 2, false);
            }
            else {
                atualizarEdtAndamento("Encerrando Conexão", "Encerrando conexão com o servidor na empresa", "0", 0, false);
                atualizarEdtAndamento("Encerramento Inválido! (5001)", AppJCom.getContext().getResources().getString(R.string.mensagemErrorCatalogoConexao), "1", 2, false);
            }
            return 0;
        }
        atualizarEdtAndamento("Recebendo Lista de Fotos", "Recebendo arquivos com lista de arquivos disponíveis para download", "0", 0, false);


        JSONArray jSONArray = null;
        try {
            // passa o parametro do rca na URI para verificar se tem foto nova
            String uri = "?codRca=" + Rca.getInstance(bd).getCodRca();
            jSONArray = GetJSON.readerArray(Utilitarios.getParametros().getHostModuloVendas(host, "Foto", "Foto", uri));
            Log.i("json", jSONArray.toString());
        } catch (Exception e) {
            atualizarEdtAndamento("Encerramento Inválido! (5001)", e.getMessage(),  "1", 2, false);
            return 0;
        }


        // Product photo flags are reset before the loop so that only entries in the current list
        // are set again through atualizarProdutoFoto.
        Produtos.atualizarResetarProdutoFoto(bd);
        // An entry whose JSON cannot be parsed is skipped without any progress message, and the
        // loop moves on.
        for (int i = 0; i < jSONArray.length(); i++)
            try {
                ProdutosFotosBase item = new ProdutosFotosBase();
                item.setAtributos(jSONArray.getJSONArray(i));
                listaProdutosFotosBase.add(item);
                // The trailing space separates the file name from the suffix added on failure, as
                // in "x.jpg (MD5)".
                String itemNomeArquivo = item.getNomeArquivo() + " ";

                ProdutosFotos produtosFotos = new ProdutosFotos(bd);
                produtosFotos.setProdutosFotos(item);

                // Existing rows are updated; new rows are inserted and counted as received, and
                // the item is flagged as new.
                if (produtosFotos.check())
                    produtosFotos.update(timeStamp);
                else {
                    produtosFotos.insert(timeStamp);
                    qtdFotosRecebidas++;
                    item.setNova(true);
                }
                File arquivoMd5 = new File(PathUtils.getPastaArquivosFotoMD5() + item.getNomeArquivo());
                File arquivoMiniatura = new File(PathUtils.getPastaArquivosFotoMiniatura() + item.getNomeArquivo());
                // If a name resolves outside its folder, such as "../x.jpg", only progress is
                // shown and the entry is skipped. No file is checked, deleted or downloaded for
                // it, and its product is not updated.
                if (!estaDentroDaPasta(PathUtils.getPastaArquivosFotoMD5(), arquivoMd5)
                        || !estaDentroDaPasta(PathUtils.getPastaArquivosFotoMiniatura(), arquivoMiniatura)) {
                    atualizarFoto(i + 1, jSONArray.length(), "Verificando e Recebendo", itemNomeArquivo);
                    continue;
                }
                if (arquivoMd5.exists()) {

                    try {
                        FileInputStream inputStreamOld = new FileInputStream(arquivoMd5);
                        String md5Atual = new String(Hex.encodeHex(DigestUtils.md5(inputStreamOld))).toUpperCase();
                        // The stored name up to the first dot must equal the hash of the contents.
                        // On a mismatch both the full image and the thumbnail are deleted so the
                        // steps below download them again.
                        String nomeFotoLinkMD5 = arquivoMd5.getName().toUpperCase().substring(0, arquivoMd5.getName().indexOf(".")).toUpperCase();
                        inputStreamOld.close();

                        if (!nomeFotoLinkMD5.equals(md5Atual)) {
                            arquivoMd5.delete();
                            arquivoMiniatura.delete();
                            Log.i("arquivoMd5.md5Atual", "delete");
                        }
                    } catch (Exception Exception) {
                        // arquivo está corrompido ou ocorreu algum erro, por tanto deleta para baixar novamente
                        if (arquivoMd5.exists())
                            arquivoMd5.delete();
                        if (arquivoMiniatura.exists())
                            arquivoMiniatura.delete();
                        Log.i("arquivoMd5.Exception", "delete" + Exception.getMessage());
                    }

                }
                String erro =  null;
                // Runs both when the file was never cached and when the check above has just
                // deleted it.
                if (!arquivoMd5.exists()) {
                    /*
                     query HTML : ?Imagem=xxxxxxxxxx.jppg
                     return: imagem
                     */
                    try {
                        String uri = "?Imagem=" + item.getNomeArquivo() + "&isMiniatura=false";
                        GetFile.GetFile(Utilitarios.getParametros().getHostModuloVendas(host, "Foto", "FotoDownloadImagem", uri),
                                PathUtils.getPastaArquivosFotoMD5() + item.getNomeArquivo());// novo padrão nome é MD5
                        qtdFotosRecebidas++;
                        item.setNova(true);
                    } catch (IOException e) {
                        erro = itemNomeArquivo + "(MD5)";
                    }
                }
                // Thumbnails are fetched only for the main photo; other photos keep just the full
                // image.
                if (item.isPrincipal()) {
                    //baixa a imagem menor caso seja principal
                    if (!arquivoMiniatura.exists()) {
                        try {
                            String uri = "?Imagem=" + item.getNomeArquivo() + "&isMiniatura=true";
                            GetFile.GetFile(Utilitarios.getParametros().getHostModuloVendas(host, "Foto", "FotoDownloadImagem", uri),
                                    PathUtils.getPastaArquivosFotoMiniatura() + item.getNomeArquivo());
                        } catch (IOException e) {
                            // If the full image also failed, both failures are reported under a
                            // single message.
                            if (erro != null)
                                erro = itemNomeArquivo + "(MD5 e MINI)";
                            else
                                erro = itemNomeArquivo + "(MINI)";
                        }
                    }
                }

                // Runs even when a download failed, passing the item's new and principal flags to
                // the product record.
                Produtos.atualizarProdutoFoto(bd, item.getFoto(), item.getNomeArquivo(), item.isNova(), item.isPrincipal());
                // A null erro shows normal progress; otherwise a failure line with the file name
                // and which images failed is added.
                atualizarFoto(i + 1, jSONArray.length(), "Verificando e Recebendo", erro);
            } catch (JSONException jSONException) {

            }
        ProdutosFotos produtosFotos = new ProdutosFotos(bd);
        produtosFotos.delete(timeStamp);

        // encerra a conexão do rca
        atualizarEdtAndamento("Encerrando Conexão", "Encerrando conexão com o servidor na empresa", "0", 0, false);
        try {
            // passa o parametro do rca na URI
            String uri = "?codRca=" + Rca.getInstance(bd).getCodRca();
            JSONObject jSONObject = GetJSON.readerObject(Utilitarios.getParametros().getHostModuloVendas(host, "Foto", "FotoConfirmar", uri));
            // Retorno is compared case-insensitively to TRUE. Any other value skips the alerts but
            // still leads to a return of 1.
            String retorno = jSONObject.getString("Retorno").toUpperCase();
            if (retorno.equals("TRUE")) {
                if (qtdFotosRecebidas>0)
                    Alertas.gerarAlertaProdutoComFotos(bd);
                Alertas.excluir(bd, "002001");
            }
        } catch (Exception e) {
            // Failure here returns 0 before atualizarStatus, so the new-photo status is not
            // updated for this run.
            atualizarEdtAndamento("Encerramento Inválido! (5004)", e.getMessage(), "1", 2, false);
            return 0;
        }

        ProdutoFotosNovas.atualizarStatus(bd);

        atualizarEdtAndamento("Conexão Realizada com Sucesso!", "Conexão realizada sem registro de problemas!", "1", 0, false);
        return 1;


    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. The base is given a
     * trailing separator so that a sibling such as /fotos/MD5X does not match /fotos/MD5. If
     * either path cannot be resolved, the file counts as outside.
     */
    private static boolean estaDentroDaPasta(String pasta, File arquivo) {
        try {
            String base = new File(pasta).getCanonicalPath();
            String caminho = arquivo.getCanonicalPath();
            return caminho.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    void atualizarFoto(String NomeFoto, int atual, int max, String tipo) {
        // The percentage uses integer division before formatting: atual 3 and max 8 give 300 / 8 =
        // 37.
        String msg = NomeFoto.toUpperCase()+ " (" + atual + "/" + max + " - " + Formatter.nfQuantidade.format(atual * 100 / max) + "%)";
        atualizarEdtAndamento(tipo + " Arquivos de Fotos", msg, "0", 0, true);
    }

    /**
     * Used by the download loop; a non-null erro replaces the progress line with a failure line at
     * progresso 2.
     */
    void atualizarFoto(int atual, int max, String tipo, String erro) {
        String msg = "Aguarde processamento... " + " (" + Formatter.nfQuantidade.format(atual * 100 / max) + "%)";
        if (erro == null) {
            atualizarEdtAndamento(tipo + " Arquivos de Fotos", msg, "0", 0, true);
        } else {
            atualizarEdtAndamento("Falha em receber Arquivos de Fotos", erro, "0", 2, false);
        }

    }


    /**
     * progresso 2 marks an error: its title and text are kept for the log, and acaoAnterior is
     * left unchanged. Any other value just becomes the last action.
     */
    void atualizarEdtAndamento(final String msg, final String subTitulo, final String ultimaAtualizacao, final int progresso, final boolean atualizardLinha) {

        if (progresso == 2) {
            ultimaAcaoAntesErro = acaoAnterior;
            tituloErro = msg;
            msgErro = subTitulo;
        } else
            acaoAnterior = msg;
        // This local r shadows the completion callback field. It runs on the Handler's thread and
        // skips the update if the screen is finishing or destroyed.
        Runnable r = new Runnable() {
            public void run() {
                if (frmCatalogoAtualizar != null && !frmCatalogoAtualizar.isFinishing() && !frmCatalogoAtualizar.isDestroyed())
                    frmCatalogoAtualizar.atualizarLista(msg, subTitulo, ultimaAtualizacao, progresso, atualizardLinha);
            }
        };
        handler.post(r);
    }

    /**
     * Sends the current log id, flags and the last recorded error; if no error has been reported,
     * tituloErro is still null.
     */
    private void confirmaLogConexao() {
        WsFV.confirmarlogConexao(idLogConexao, conexaoValida, conexaoSucesso, ultimaAcaoAntesErro, tituloErro, msgErro,AppJCom.getContext());
    }

    @Override
    protected void onPostExecute(String result) {

        // If the screen is finishing or destroyed, nothing runs here: no flag reset, no image
        // check and no callback.
        if (frmCatalogoAtualizar != null && !frmCatalogoAtualizar.isFinishing() && !frmCatalogoAtualizar.isDestroyed()) {
            frmCatalogoAtualizar.setConexaoEmAndamento(false);
            frmCatalogoAtualizar.verificarImagensSemUso();
            if (r != null)
                r.run();

            super.onPostExecute(result);
        }
    }


}
