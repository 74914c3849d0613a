/*
 * Keeps a named list of product codes in the local database and formats those products as plain or
 * WhatsApp text. The list's own row is read and written through ListaDivulgacaoDao, and its
 * product rows through ListaDivulgacaoProduto. Every database method uses the banco field, so
 * banco must be set through the constructor or setBanco first; instances built by toObject do not
 * have it. Methods that change products follow the same order: require a list code, reload
 * products with getProdutosBanco, write the product rows, reload again, then call insertOrUpdate
 * so the list row is rewritten. remove keeps an inactive row for lists that were already
 * synchronized and deletes all other lists outright.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.dao.ListaDivulgacaoDao;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ListaDivulgacaoBase;
import br.com.calleria.exceptions.ListaDivulgacaoNotFoundException;
import br.com.calleria.exceptions.ListaDivulgacaoNumeroMaximoProdutosException;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.WhatsappUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ListaDivulgacao extends ListaDivulgacaoBase implements Serializable {

    /**
     * Parser shared by tryParseDate and tryParseNullDate for the date columns stored as text; if
     * the stored layout differs from this pattern, every read takes the fallback value.
     */
    private final SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("yyyy-MM-dd HH:mm:ss");

    /**
     * Handle passed to every DAO and child object created here; it is null after the no-argument
     * constructor until setBanco is called.
     */
    private BancoDeDados banco;

    public ListaDivulgacao() {
    }

    public ListaDivulgacao(BancoDeDados banco) {
        this.banco = banco;
    }

    /**
     * Builds one line per product with code, description and price legend separated by tabs. The
     * legend comes from carregarLegenda, fed with the product's price and tax fields. An empty
     * list gives an empty string.
     */
    public String ToCopyString(ArrayList<ProdutosTabelaPrecos> produtosString) {
        StringBuilder builder = new StringBuilder();
        for (ProdutosTabelaPrecos produto : produtosString) {
            String st = FrmPedidoInserirProdutosPcom.carregarLegenda(produto.getPreco(),
                    produto.getTipoTributacao(),
                    produto.getValorPmc(),
                    produto.getPercReducaoCredito(),
                    produto.getPercReducaoDebito(),
                    produto.getPercIcmsInterno(),
                    produto.getPercIcmsExterno(),
                    produto.getPercIpi(),
                    produto.getPercIva(),
                    produto.getValorFrete(),
                    produto.getValorCusto(),
                    true,
                    false,
                    0,
                    produto.getValorStTabela(),
                    produto.getValorPauta());

            builder.append(String.format("%s\t%s\t%s\n",
                    produto.getCodProduto(),
                    produto.getDescricao(),
                    st
            ));
        }
        return builder.toString();
    }

    /**
     * Builds the same legend as ToCopyString, but writes each product as code, bold description
     * and italic legend, followed by a blank line.
     */
    public String ToWhatsappString(ArrayList<ProdutosTabelaPrecos> produtosString) {
        StringBuilder builder = new StringBuilder();
        for (ProdutosTabelaPrecos produto : produtosString) {
            String st = FrmPedidoInserirProdutosPcom.carregarLegenda(produto.getPreco(),
                    produto.getTipoTributacao(),
                    produto.getValorPmc(),
                    produto.getPercReducaoCredito(),
                    produto.getPercReducaoDebito(),
                    produto.getPercIcmsInterno(),
                    produto.getPercIcmsExterno(),
                    produto.getPercIpi(),
                    produto.getPercIva(),
                    produto.getValorFrete(),
                    produto.getValorCusto(),
                    true,
                    false,
                    0,
                    produto.getValorStTabela(),
                    produto.getValorPauta());
            // Adds currency marks to the legend. For input " 12,00 (ST:1,50) 13,50 ", trimming and
            // the ST replacement give "12,00 (ST: R$ 1,50) 13,50". The prefix and the regex, which
            // matches a number that ends the text right after ")", then give "R$ 12,00 (ST: R$
            // 1,50) R$ 13,50". The \$ in the replacement keeps the dollar literal instead of
            // reading it as a group reference.
            st = st.trim().replace("ST:", "ST: R$ ");
            st = "R$ " + st.replaceAll("\\)\\s+([\\d.,]+)$", ") R\\$ $1");
            builder.append(String.format("%s %s %s\n\n",
                    produto.getCodProduto(),
                    WhatsappUtils.negrito(produto.getDescricao()),
                    WhatsappUtils.italico(st)
            ));
        }
        return builder.toString();
    }

    /**
     * Copies the cursor's current row into a new instance without moving the cursor. ATIVO is true
     * only for the text "1", so null or any other value reads as inactive. Any exception stops the
     * filling, prints its stack trace and returns the partly filled object.
     */
    public ListaDivulgacao toObject(Cursor cursor) {
        ListaDivulgacao result = new ListaDivulgacao();
        try {
            result.setCodListaDivulgacao(cursor.getString(cursor.getColumnIndexOrThrow("CODLISTADIVULGACAO")));
            result.setCodRca(cursor.getString(cursor.getColumnIndexOrThrow("CODRCA")));
            result.setNome(cursor.getString(cursor.getColumnIndexOrThrow("NOME")));
            result.setDescricao(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO")));
            result.setCor(cursor.getString(cursor.getColumnIndexOrThrow("COR")));
            result.setAtivo("1".equals(cursor.getString(cursor.getColumnIndexOrThrow("ATIVO"))));
            result.setDataCriacao(tryParseDate(cursor, "DATA_CRIACAO"));
            result.setDataAtualizacao(tryParseNullDate(cursor, "DATA_HORA_ATUALIZACAO"));
            result.setDataSincronizacao(tryParseNullDate(cursor, "DATA_HORA_SINCRONIZACAO"));
            result.setCodPrazoPag(cursor.getString(cursor.getColumnIndexOrThrow("CODPRAZOPAG")));
            result.setCodFilial(cursor.getString(cursor.getColumnIndexOrThrow("CODFILIAL")));
            result.setCodTabelaPreco(cursor.getString(cursor.getColumnIndexOrThrow("CODTABELAPRECO")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns an open cursor from the DAO; the caller must close it.
     */
    public Cursor getCursor(String busca, boolean decrescente, boolean removido, boolean filtrarPadrao) {
        return new ListaDivulgacaoDao(banco).selectAll(busca, decrescente, removido, filtrarPadrao);
    }

    /**
     * The four arguments are passed in order to getCursor as busca, decrescente, removido and
     * filtrarPadrao. Every row becomes an instance through toObject, and the cursor is closed
     * before returning. With no rows the result is an empty list.
     */
    public ArrayList<ListaDivulgacao> getLista(String filtro, boolean incluirFiliais, boolean incluirClientesPadrao, boolean incluirClientes) {
        ArrayList<ListaDivulgacao> listaDivulgacao = new ArrayList<>();
        Cursor cursor = getCursor(filtro, incluirFiliais, incluirClientesPadrao, incluirClientes);
        while (cursor.moveToNext()) {
            listaDivulgacao.add(toObject(cursor));
        }
        cursor.close();
        return listaDivulgacao;
    }

    /**
     * Overwrites this object's fields with the stored row that has its code. Nothing changes when
     * the code is null or no row matches.
     */
    public void get() {
        if (getCodListaDivulgacao() != null) {
            ListaDivulgacaoDao listaDivulgacaoDao = new ListaDivulgacaoDao(banco);
            Cursor cursor = listaDivulgacaoDao.select(getCodListaDivulgacao(), false);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                setCodListaDivulgacao(cursor.getString(cursor.getColumnIndexOrThrow("CODLISTADIVULGACAO")));
                setCodRca(cursor.getString(cursor.getColumnIndexOrThrow("CODRCA")));
                setNome(cursor.getString(cursor.getColumnIndexOrThrow("NOME")));
                setDescricao(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO")));
                setCor(cursor.getString(cursor.getColumnIndexOrThrow("COR")));
                setAtivo("1".equals(cursor.getString(cursor.getColumnIndexOrThrow("ATIVO"))));
                setDataCriacao(tryParseDate(cursor, "DATA_CRIACAO"));
                setDataAtualizacao(tryParseNullDate(cursor, "DATA_HORA_ATUALIZACAO"));
                setDataSincronizacao(tryParseNullDate(cursor, "DATA_HORA_SINCRONIZACAO"));
                setCodPrazoPag(cursor.getString(cursor.getColumnIndexOrThrow("CODPRAZOPAG")));
                setCodFilial(cursor.getString(cursor.getColumnIndexOrThrow("CODFILIAL")));
                setCodTabelaPreco(cursor.getString(cursor.getColumnIndexOrThrow("CODTABELAPRECO")));
                cursor.close();
            }
        }
    }

    /**
     * A list without a code gets the DAO's next code first. CodRca is always replaced with the
     * current Rca's code. checkInsertOrUpdate then chooses between insert and update.
     */
    public void insertOrUpdate() {
        ListaDivulgacaoDao listaDivulgacaoDao = new ListaDivulgacaoDao(banco);
        if (getCodListaDivulgacao() == null) {
            setCodListaDivulgacao(listaDivulgacaoDao.getNextCodigoDivulgacao());
        }
        setCodRca(Rca.getInstance(banco).getCodRca());
        listaDivulgacaoDao.setListaDivulgacaoBase(this);
        listaDivulgacaoDao.checkInsertOrUpdate();
    }

    /**
     * A list with no synchronization date goes through delete and loses all its rows. A
     * synchronized list only loses its product rows, while its own row is kept and updated as
     * inactive.
     */
    public void remove() throws Exception {
        if (getCodListaDivulgacao() == null) {
            throw new Exception("Não é possível remover uma lista que não existe");
        }
        ListaDivulgacaoDao listaDivulgacaoDao = new ListaDivulgacaoDao(banco);
        if (getDataSincronizacao() == null) {
            delete();
        } else {
            getProdutosBanco();
            for (ListaDivulgacaoProduto produto : getProdutos()) {
                ListaDivulgacaoProduto produtoToRemove = new ListaDivulgacaoProduto(getCodListaDivulgacao(), produto.getCodProduto(), banco);
                produtoToRemove.remove();
            }
            listaDivulgacaoDao.setListaDivulgacaoBase(this);
            setAtivo(false);
            listaDivulgacaoDao.update();
        }
    }

    /**
     * Deletes the product rows one at a time, then the list row. A null code throws before
     * anything is removed.
     */
    public void delete() throws Exception {
        if (getCodListaDivulgacao() == null) {
            throw new Exception("Não é possível remover uma lista que não existe");
        }
        ListaDivulgacaoDao listaDivulgacaoDao = new ListaDivulgacaoDao(banco);
        getProdutosBanco();
        for (ListaDivulgacaoProduto produto : getProdutos()) {
            ListaDivulgacaoProduto produtoToRemove = new ListaDivulgacaoProduto(getCodListaDivulgacao(), produto.getCodProduto(), banco);
            produtoToRemove.remove();
        }
        listaDivulgacaoDao.setListaDivulgacaoBase(this);
        listaDivulgacaoDao.delete();
    }

    /**
     * Replaces the produtos property with the product rows currently stored under this list's
     * code.
     */
    public void getProdutosBanco() throws Exception {
        if (getCodListaDivulgacao() == null) {
            throw new Exception("A lista de divulgação não existe");
        }
        ListaDivulgacaoProduto listaDivulgacaoProduto = new ListaDivulgacaoProduto(banco);
        listaDivulgacaoProduto.setCodListaDivulgacao(getCodListaDivulgacao());
        setProdutos(listaDivulgacaoProduto.getLista());
    }

    /**
     * Makes the stored products match novosProdutos by product code, removing the missing ones and
     * writing every given one.
     */
    public void syncProdutos(ArrayList<ListaDivulgacaoProduto> novosProdutos) throws Exception {
        if (getCodListaDivulgacao() == null) {
            throw new ListaDivulgacaoNotFoundException("Não é possível adicionar um produtos a uma lista que não existe");
        }
        getProdutosBanco();
        // A null argument returns after the reload and leaves the stored products untouched.
        if (novosProdutos == null) {
            return;
        }
        // The label lets a match in the inner loop skip to the next stored product, so only stored
        // products absent from novosProdutos reach remove.
        produtos:
        for (ListaDivulgacaoProduto atualizado : getProdutos()) {
            // Rows loaded by getLista come without banco, so it is set before remove uses it.
            atualizado.setBanco(banco);
            for (ListaDivulgacaoProduto novo : novosProdutos) {
                if (atualizado.getCodProduto().equals(novo.getCodProduto())) {
                    continue produtos;
                }
            }
            atualizado.remove();
        }
        // Each given product is written even if already stored, and checkInsertOrUpdate decides
        // between insert and update. No maximum count is checked on this path.
        for (ListaDivulgacaoProduto produto : novosProdutos) {
            produto.setBanco(banco);
            produto.insertOrUpdate();
        }
        getProdutosBanco();
    }

    /**
     * Adds one product, refusing once the list holds the configured maximum.
     */
    public void adicionarProduto(String codProduto) throws Exception {
        if (getCodListaDivulgacao() == null) {
            throw new ListaDivulgacaoNotFoundException("Não é possível adicionar um produto a uma lista que não existe");
        }
        getProdutosBanco();
        // The count is taken after the reload and rejects at equality. With a maximum of 50 and 50
        // stored, the call throws even if codProduto is already in the list.
        if (getProdutos().size() >= Utilitarios.getParametros().getListaDivulgacaoMaxProdutos()) {
            throw new ListaDivulgacaoNumeroMaximoProdutosException();
        }
        new ListaDivulgacaoProduto(getCodListaDivulgacao(), codProduto, banco).insertOrUpdate();
        getProdutosBanco();
        // Rewrites the list row after the product change and refreshes CodRca.
        insertOrUpdate();
    }

    /**
     * Deletes the product row without first checking that it exists, then reloads the products and
     * rewrites the list row.
     */
    public void removerProduto(String codProduto) throws Exception {
        if (getCodListaDivulgacao() == null) {
            throw new ListaDivulgacaoNotFoundException("Não é possível remover um produto a uma lista que não existe");
        }
        new ListaDivulgacaoProduto(getCodListaDivulgacao(), codProduto, banco).remove();
        getProdutosBanco();
        insertOrUpdate();
    }

    /**
     * Returns the parsed date, or the current time if reading or parsing throws, so a creation
     * date is never null.
     */
    private Date tryParseDate(Cursor cursor, String columnName) {
        try {
            return sdf.parse(cursor.getString(cursor.getColumnIndex(columnName)));
        } catch (Exception ex) {
            return new Date();
        }
    }

    /**
     * Returns null on any failure, so optional dates such as the update and sync times stay unset.
     */
    private Date tryParseNullDate(Cursor cursor, String columnName) {
        try {
            return sdf.parse(cursor.getString(cursor.getColumnIndex(columnName)));
        } catch (Exception ex) {
            return null;
        }
    }

    public void setBanco(BancoDeDados banco) {
        this.banco = banco;
    }

    /**
     * Returns the stored code, or CODPRAZOPAG from the first row of PrazosPag.getAll, or "" when
     * that is empty.
     */
    public String getCodPrazoPagOrDefault() {
        if (getCodPrazoPag() != null) {
            return getCodPrazoPag();
        }
        return getDefault(new PrazosPag(banco).getAll(), "CODPRAZOPAG");
    }

    /**
     * Returns the stored code, or CODTABELAPRECO from the first row of the price-table codes, or
     * "" when there are none.
     */
    public String getCodTabelaOrDefault() {
        if (getCodTabelaPreco() != null) {
            return getCodTabelaPreco();
        }
        return getDefault(new TabelasPrecos(banco).getCodigoAll(), "CODTABELAPRECO");
    }

    /**
     * Tries fallbacks in order. First comes the first filial row, when usaFilial is on and at
     * least one filial exists. Next comes the first ClassificacaoPed row's CODFILIAL, when
     * usaClassPedFilial is on. Otherwise the result is "".
     */
    public String getCodFilialOrDefault() {
        if (getCodFilial() != null) {
            return getCodFilial();
        }
        Cursor cursor = Filial.getAll(banco);
        if (Utilitarios.getParametros().isUsaFilial() && cursor.getCount() > 0) {
            return getDefault(cursor, "CODFILIAL");
        } else if (Utilitarios.getParametros().isUsaClassPedFilial()) {
            return getDefault(new ClassificacaoPed(banco).getAll(), "CODFILIAL");
        }
        return "";
    }

    /**
     * Reads the column from the first row and closes the cursor in every case. An empty cursor or
     * an exception before the read leaves the result as "".
     */
    private String getDefault(Cursor cursor, String coluna) {
        String result = "";
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex(coluna));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * A list never synchronized needs syncing, and a synchronized one with no update date does
     * not. Otherwise it needs syncing only when the update is later, e.g. sync at 10:00 and update
     * at 10:05 gives true.
     */
    public boolean precisaSincronizar() {
        if (getDataSincronizacao() == null) {
            return true;
        }
        if (getDataAtualizacao() == null) {
            return false;
        }
        return getDataAtualizacao().after(getDataSincronizacao());
    }

    /**
     * Replaces the stored product set with the given codes, writing only the differences.
     */
    public void salvarProdutos(ArrayList<String> produtos) throws Exception {
        if (getCodListaDivulgacao() == null) {
            throw new ListaDivulgacaoNotFoundException("Não é possível salvar produtos de uma lista que não existe");
        }
        // A null list returns before any load or write.
        if (produtos == null) {
            return;
        }
        // This limit uses a strict comparison, so a maximum of 50 accepts exactly 50 codes.
        // Duplicate codes still count toward the size.
        if (produtos.size() > Utilitarios.getParametros().getListaDivulgacaoMaxProdutos()) {
            throw new ListaDivulgacaoNumeroMaximoProdutosException();
        }
        getProdutosBanco();
        ArrayList<String> produtosNoBanco = getCodigosProdutos();
        // Stored codes missing from the new list are deleted, then new codes not yet stored are
        // inserted. Codes in both lists are left as they are.
        for (String existente : produtosNoBanco) {
            if (!produtos.contains(existente)) {
                new ListaDivulgacaoProduto(getCodListaDivulgacao(), existente, banco).remove();
            }
        }
        for (String novo : produtos) {
            if (!produtosNoBanco.contains(novo)) {
                new ListaDivulgacaoProduto(getCodListaDivulgacao(), novo, banco).insertOrUpdate();
            }
        }
        getProdutosBanco();
        insertOrUpdate();
    }

    /**
     * Creates a new list with the given name and the same settings and products, and returns it
     * with its products loaded.
     */
    public ListaDivulgacao duplicar(String nomeNovo) throws Exception {
        if (getCodListaDivulgacao() == null) {
            throw new ListaDivulgacaoNotFoundException("Não é possível duplicar uma lista que não existe");
        }
        // Reloads this list first, so the copy takes the stored values rather than unsaved edits.
        this.get();
        getProdutosBanco();
        ArrayList<String> produtos = getCodigosProdutos();
        ListaDivulgacao nova = new ListaDivulgacao(banco);
        // A null code makes nova.insertOrUpdate assign a fresh code and the current RCA.
        nova.setCodListaDivulgacao(null);
        nova.setNome(nomeNovo);
        nova.setDescricao(getDescricao());
        nova.setCor(getCor());
        nova.setAtivo(true);
        nova.setDataCriacao(new Date());
        nova.setDataAtualizacao(null);
        // With no sync date, precisaSincronizar returns true for the copy.
        nova.setDataSincronizacao(null);
        nova.setCodPrazoPag(getCodPrazoPag());
        nova.setCodFilial(getCodFilial());
        nova.setCodTabelaPreco(getCodTabelaPreco());
        nova.insertOrUpdate();

        // Products are copied under the new code without checking the maximum count.
        if (produtos != null) {
            for (String produto : produtos) {
                new ListaDivulgacaoProduto(nova.getCodListaDivulgacao(), produto, banco)
                        .insertOrUpdate();
            }
        }
        nova.getProdutosBanco();
        return nova;
    }
}
