package br.com.calleria.gui.pedido;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.adapter.PoliticaComercial2Adapter;
import br.com.calleria.adapter.PoliticaComercial3Adapter;
import br.com.calleria.adapter.PoliticaComercial4Adapter;
import br.com.calleria.adapter.PoliticaComercial5Adapter;
import br.com.calleria.adapter.PoliticaComercial6Adapter;
import br.com.calleria.bo.Produtos;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom2;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom3;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom4;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom5;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetSpinner;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Product list screen for the price-policy tabs, with filtering of each
 * price-policy list and search-by-text helpers that scroll to or select the
 * matching row.
 */
public class FrmPedidoListaProdutos_v2 extends TabActivity implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    public static String codFilial;
    private RecyclerView listProdutosPCom0;
    private List<ProdutoListaProdutosPcom0e1> listaPcom0;
    /**
     * Null while no text filter is active; the search methods then fall back to listaPcom0.
     */
    private List<ProdutoListaProdutosPcom0e1> listaPcom0Filtrada;
    private WidgetSpinner spnGruposProdutosPCom0;
    private EditText editPesquisaProdutosPCom0;
    /**
     * One cursor per group, indexed by the position selected in spnGruposProdutosPCom0.
     */
    private Cursor[] cProdutosPcom0;
    private RecyclerView listProdutosPCom1;
    private List<ProdutoListaProdutosPcom0e1> listaPcom1;
    private List<ProdutoListaProdutosPcom0e1> listaPcom1Filtrada;
    private EditText editPesquisaProdutosPCom1;
    private RecyclerView listProdutosPCom2;
    private List<ProdutoListaProdutosPcom2> listaPcom2;
    private List<ProdutoListaProdutosPcom2> listaPcom2Filtrada;
    private EditText editPesquisaProdutosPCom2;
    private RecyclerView listProdutosPCom3;
    private List<ProdutoListaProdutosPcom3> listaPcom3;
    private List<ProdutoListaProdutosPcom3> listaPcom3Filtrada;
    private EditText editPesquisaProdutosPCom3;
    private RecyclerView listProdutosPCom5;
    private List<ProdutoListaProdutosPcom5> listaPcom5;
    private List<ProdutoListaProdutosPcom5> listaPcom5Filtrada;
    private RecyclerView listProdutosPCom4;
    private List<ProdutoListaProdutosPcom4> listaPcom4;
    private List<ProdutoListaProdutosPcom4> listaPcom4Filtrada;
    private EditText editPesquisaProdutosPCom5;
    private WidgetSpinner spnGruposProdutosPCom6;
    private EditText editPesquisaProdutosPCom6;
    private ListView listProdutosPCom6;
    /**
     * One cursor per group, indexed by the position selected in spnGruposProdutosPCom6.
     */
    private Cursor[] cProdutosPCom6;

    private Produtos produtos;
    public boolean controlaEstoqueProdutos;
    public ClienteBase cliente;

    private PrazoPagBase prazoPagBase;

    private double opRetorno;
    public boolean calcularSt;
    private String codPromotor;

    private String codClassPed;
    private String codGrupoPcom6Atual;

    private boolean haProdBloqueado;


    PoliticaComercial2Adapter pcom2Adapter;

    PoliticaComercial3Adapter pcom3Adapter;

    PoliticaComercial4Adapter pcom4Adapter;

    PoliticaComercial5Adapter pcom5Adapter;

    PoliticaComercial6Adapter pcom6Adapter;

    /**
     * Filters the Pcom2 list by description, sub-description and tags. Empty text restores the
     * full list, sets the filtered list back to null so searches use the full list again, and
     * scrolls to the top.
     */
    private void carregarProdutosFiltroPcom2(String textoFiltro) {
        if (listaPcom2 != null) {
            if (textoFiltro.isEmpty()) {
                pcom2Adapter.updateList(listaPcom2, textoFiltro, AcaoEnum.DEFAULT);
                listaPcom2Filtrada = null;
                // rola para o topo
                LinearLayoutManager lm = (LinearLayoutManager) listProdutosPCom2.getLayoutManager();
                if (lm != null) lm.scrollToPositionWithOffset(0, 0);
                return;
            }

            // Normaliza o texto digitado
            String filtro = textoFiltro.toLowerCase(Locale.ROOT).trim();

            // Filtra pelo texto desejado
            listaPcom2Filtrada = listaPcom2.stream()
                    .filter(p -> {
                        // Null fields are skipped and the rest are joined with a space, so a
                        // literal match can run across the end of one field and the start of the
                        // next.
                        String concat = Stream.of(p.getDescricao(), p.getSubDescricao(), p.getTags())
                                .filter(Objects::nonNull)
                                .map(s -> s.toLowerCase(Locale.ROOT))
                                .collect(Collectors.joining(" "));

                        boolean usaPesquisaLiteral = Utilitarios.getParametros().isUsaPesquisaLiteral();

                        // Literal mode needs the whole text as one substring; otherwise each
                        // space-separated word must appear somewhere, in any order. For "arroz
                        // 5kg" against "arroz tipo 1 5kg", literal mode fails and word mode
                        // passes.
                        return usaPesquisaLiteral ?
                                concat.contains(filtro)
                                :
                                Arrays.stream(filtro.split("\\s+"))
                                        .allMatch(concat::contains);
                    })
                    .collect(Collectors.toList());


            // Atualiza o adapter com a lista filtrada
            if (pcom2Adapter != null) pcom2Adapter.updateList(listaPcom2Filtrada, textoFiltro, AcaoEnum.FILTRO);
        }
    }

    /**
     * Same filtering as the Pcom2 version, applied to the Pcom3 list and adapter.
     */
    private void carregarProdutosFiltroPcom3(String textoFiltro) {
        if (listaPcom3 != null) {
            if (textoFiltro.isEmpty()) {
                pcom3Adapter.updateList(listaPcom3, textoFiltro, AcaoEnum.DEFAULT);
                listaPcom3Filtrada = null;
                // rola para o topo
                LinearLayoutManager lm = (LinearLayoutManager) listProdutosPCom3.getLayoutManager();
                if (lm != null) lm.scrollToPositionWithOffset(0, 0);
                return;
            }

            // Normaliza o texto digitado
            String filtro = textoFiltro.toLowerCase(Locale.ROOT).trim();

            // Filtra pelo texto desejado
            listaPcom3Filtrada = listaPcom3.stream()
                    .filter(p -> {
                        String concat = Stream.of(p.getDescricao(), p.getSubDescricao(), p.getTags())
                                .filter(Objects::nonNull)
                                .map(s -> s.toLowerCase(Locale.ROOT))
                                .collect(Collectors.joining(" "));

                        boolean usaPesquisaLiteral = Utilitarios.getParametros().isUsaPesquisaLiteral();

                        return usaPesquisaLiteral ? concat.contains(filtro) : Arrays.stream(filtro.split("\\s+"))
                                .allMatch(concat::contains);
                    })
                    .collect(Collectors.toList());

            // Atualiza o adapter com a lista filtrada
            if (pcom3Adapter != null) pcom3Adapter.updateList(listaPcom3Filtrada, textoFiltro, AcaoEnum.FILTRO);
        }
    }

    /**
     * Same filtering as the Pcom2 version, applied to the Pcom4 list and adapter.
     */
    private void carregarProdutosFiltroPcom4(String textoFiltro) {
        if (listaPcom4 != null) {
            if (textoFiltro.isEmpty()) {
                pcom4Adapter.updateList(listaPcom4, textoFiltro, AcaoEnum.DEFAULT);
                listaPcom4Filtrada = null;
                // rola para o topo
                LinearLayoutManager lm = (LinearLayoutManager) listProdutosPCom4.getLayoutManager();
                if (lm != null) lm.scrollToPositionWithOffset(0, 0);
                return;
            }

            // Normaliza o texto digitado
            String filtro = textoFiltro.toLowerCase(Locale.ROOT).trim();

            // Filtra pelo texto desejado
            listaPcom4Filtrada = listaPcom4.stream()
                    .filter(p -> {
                        String concat = Stream.of(p.getDescricao(), p.getSubDescricao(), p.getTags())
                                .filter(Objects::nonNull)
                                .map(s -> s.toLowerCase(Locale.ROOT))
                                .collect(Collectors.joining(" "));

                        boolean usaPesquisaLiteral = Utilitarios.getParametros().isUsaPesquisaLiteral();

                        return usaPesquisaLiteral ? concat.contains(filtro) : Arrays.stream(filtro.split("\\s+"))
                                .allMatch(concat::contains);
                    })
                    .collect(Collectors.toList());

            // Atualiza o adapter com a lista filtrada
            if (pcom4Adapter != null) pcom4Adapter.updateList(listaPcom4Filtrada, textoFiltro, AcaoEnum.FILTRO);
        }
    }

    /**
     * Same filtering as the Pcom2 version, applied to the Pcom5 list and adapter.
     */
    private void carregarProdutosFiltroPcom5(String textoFiltro) {
        if (listaPcom5 != null) {
            if (textoFiltro.isEmpty()) {
                pcom5Adapter.updateList(listaPcom5, textoFiltro, AcaoEnum.DEFAULT);
                listaPcom5Filtrada = null;
                // rola para o topo
                LinearLayoutManager lm = (LinearLayoutManager) listProdutosPCom5.getLayoutManager();
                if (lm != null) lm.scrollToPositionWithOffset(0, 0);
                return;
            }

            // Normaliza o texto digitado
            String filtro = textoFiltro.toLowerCase(Locale.ROOT).trim();

            // Filtra pelo texto desejado
            listaPcom5Filtrada = listaPcom5.stream()
                    .filter(p -> {
                        String concat = Stream.of(p.getDescricao(), p.getSubDescricao(), p.getTags())
                                .filter(Objects::nonNull)
                                .map(s -> s.toLowerCase(Locale.ROOT))
                                .collect(Collectors.joining(" "));
                        boolean usaPesquisaLiteral = Utilitarios.getParametros().isUsaPesquisaLiteral();

                        return usaPesquisaLiteral ? concat.contains(filtro) : Arrays.stream(filtro.split("\\s+"))
                                .allMatch(concat::contains);
                    })
                    .collect(Collectors.toList());

            // Atualiza o adapter com a lista filtrada
            if (pcom5Adapter != null) pcom5Adapter.updateList(listaPcom5Filtrada, textoFiltro, AcaoEnum.FILTRO);
        }
    }

    /**
     * Re-queries the Pcom6 products for the group selected in the spinner, with the text passed to
     * the query itself, stores the cursor in that group's slot and then replaces the adapter.
     */
    private void carregarProdutosFiltroPcom6(String textoFiltro, String codigoRegiao, String codigoTabela) {
        cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()] = produtos.getPcom6(codigoTabela, cliente, codigoRegiao, opRetorno, prazoPagBase, haProdBloqueado, codClassPed, codFilial,
                codPromotor, calcularSt, textoFiltro, codGrupoPcom6Atual);
        pcom6Adapter = new PoliticaComercial6Adapter(this, cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()], this, AcaoEnum.FILTRO, textoFiltro, controlaEstoqueProdutos);
        listProdutosPCom6.setAdapter(pcom6Adapter);
    }

    /**
     * Binary search over the Pcom0 cursor of the selected group using the DESCRICAO_ORIGINAL
     * column, with the same sort-order requirement as carregarProdutosBuscaPcom0. It leaves the
     * cursor on the last row it probed, and the cursor index is used directly as the list
     * position.
     */
    public void carregarProdutosBuscaPcom0_old(String nomeProduto) {
        int grupo = spnGruposProdutosPCom0.getSelectedItemPosition();
        Cursor cursor = cProdutosPcom0[grupo];

        String buscaNormalizada = normalizar(nomeProduto.toUpperCase().trim());
        int posicao = -1;

        int inicio = 0, fim = cursor.getCount() - 1;

        while (inicio <= fim) {
            int meio = (inicio + fim) / 2;
            cursor.moveToPosition(meio);
            String descricao = normalizar(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_ORIGINAL")).toUpperCase().trim());

            if (descricao.startsWith(buscaNormalizada)) {
                posicao = meio;
                fim = meio - 1; // Busca por uma ocorrência ainda anterior
            } else if (descricao.compareTo(buscaNormalizada) < 0) {
                inicio = meio + 1;
            } else {
                fim = meio - 1;
            }
        }

        if (posicao >= 0) {
            // Rola a RecyclerView para exibir a posição encontrada
            LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom0.getLayoutManager();
            if (layoutManager != null && posicao >= 0) {
                layoutManager.scrollToPositionWithOffset(posicao, 0);
            }
        } else {
            // Nenhum produto encontrado; mostra mensagem e limpa a pesquisa
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            // On a miss the search box is cleared after the dialog is shown.
            editPesquisaProdutosPCom0.setText("");
        }
    }

    /**
     * Scrolls the Pcom0 list to the first product whose description starts with the typed text.
     * The base list must not be null and must be sorted by description as compared here
     * (uppercase, accents removed); otherwise the binary search can miss rows that match. Empty
     * text matches the first row, and an empty list shows the not-found dialog.
     */
    public void carregarProdutosBuscaPcom0(String nomeProduto) {
        // Escolhe a lista base (filtrada ou completa)
        List<ProdutoListaProdutosPcom0e1> listaBase = (listaPcom0Filtrada != null) ? listaPcom0Filtrada : listaPcom0;

        String buscaNormalizada = normalizar(nomeProduto.toUpperCase().trim());
        int posicao = -1;

        int inicio = 0, fim = listaBase.size() - 1;

        while (inicio <= fim) {
            int meio = (inicio + fim) / 2;
            String descricao = normalizar(listaBase.get(meio).getDescricao().toUpperCase().trim());

            // Rows that share a prefix sit together in a sorted list, so on a hit the search keeps
            // going left to find the first of them. Example with ARROZ, FEIJAO, FEIJAO PRETO,
            // MILHO and the text "fei": meio=1 hits and fim becomes 0; meio=0 is ARROZ, which
            // sorts below FEI, so inicio becomes 1, the loop ends and the result is 1.
            if (descricao.startsWith(buscaNormalizada)) {
                posicao = meio;
                fim = meio - 1; // Busca por uma ocorrência anterior
            } else if (descricao.compareTo(buscaNormalizada) < 0) {
                inicio = meio + 1;
            } else {
                fim = meio - 1;
            }
        }

        if (posicao >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom0.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(posicao, 0);
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            editPesquisaProdutosPCom0.setText("");
        }
    }

    /**
     * Same prefix search as carregarProdutosBuscaPcom0, over the Pcom1 list (filtered when
     * present).
     */
    public void carregarProdutosBuscaPcom1(String nomeProduto) {
        // Define a lista base (filtrada ou completa)
        List<ProdutoListaProdutosPcom0e1> listaBase = (listaPcom1Filtrada != null) ? listaPcom1Filtrada : listaPcom1;

        String buscaNormalizada = normalizar(nomeProduto.toUpperCase().trim());
        int posicao = -1;

        int inicio = 0, fim = listaBase.size() - 1;

        while (inicio <= fim) {
            int meio = (inicio + fim) / 2;
            String descricao = normalizar(listaBase.get(meio).getDescricao().toUpperCase().trim());

            if (descricao.startsWith(buscaNormalizada)) {
                posicao = meio;
                fim = meio - 1; // continua buscando para uma posição anterior
            } else if (descricao.compareTo(buscaNormalizada) < 0) {
                inicio = meio + 1;
            } else {
                fim = meio - 1;
            }
        }

        if (posicao >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom1.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(posicao, 0);
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            editPesquisaProdutosPCom1.setText("");
        }
    }

    /**
     * Same prefix search as carregarProdutosBuscaPcom0, over the Pcom2 list (filtered when
     * present).
     */
    public void carregarProdutosBuscaPcom2(String nomeProduto) {
        // Define a lista base (filtrada ou completa)
        List<ProdutoListaProdutosPcom2> listaBase = (listaPcom2Filtrada != null) ? listaPcom2Filtrada : listaPcom2;

        String buscaNormalizada = normalizar(nomeProduto.toUpperCase().trim());
        int posicao = -1;

        int inicio = 0, fim = listaBase.size() - 1;

        while (inicio <= fim) {
            int meio = (inicio + fim) / 2;
            String descricao = normalizar(listaBase.get(meio).getDescricao().toUpperCase().trim());

            if (descricao.startsWith(buscaNormalizada)) {
                posicao = meio;
                fim = meio - 1; // continua buscando para uma posição anterior
            } else if (descricao.compareTo(buscaNormalizada) < 0) {
                inicio = meio + 1;
            } else {
                fim = meio - 1;
            }
        }

        if (posicao >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom2.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(posicao, 0);
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            editPesquisaProdutosPCom2.setText("");
        }
    }


    /**
     * NFD splits each accented letter into a base letter plus combining marks, and the marks are
     * then removed, so "AÇÚCAR" becomes "ACUCAR" and searches ignore accents.
     */
    private String normalizar(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Same prefix search as carregarProdutosBuscaPcom0, over the Pcom3 list (filtered when
     * present).
     */
    public void carregarProdutosBuscaPcom3(String nomeProduto) {
        // Define a lista base (filtrada ou completa)
        List<ProdutoListaProdutosPcom3> listaBase = (listaPcom3Filtrada != null) ? listaPcom3Filtrada : listaPcom3;

        String buscaNormalizada = normalizar(nomeProduto.toUpperCase().trim());
        int posicao = -1;

        int inicio = 0, fim = listaBase.size() - 1;

        while (inicio <= fim) {
            int meio = (inicio + fim) / 2;
            String descricao = normalizar(listaBase.get(meio).getDescricao().toUpperCase().trim());

            if (descricao.startsWith(buscaNormalizada)) {
                posicao = meio;
                fim = meio - 1; // procura por ocorrência anterior
            } else if (descricao.compareTo(buscaNormalizada) < 0) {
                inicio = meio + 1;
            } else {
                fim = meio - 1;
            }
        }

        if (posicao >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom3.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(posicao, 0);
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            editPesquisaProdutosPCom3.setText("");
        }
    }

    /**
     * Same prefix search as carregarProdutosBuscaPcom0, over the Pcom4 list (filtered when
     * present).
     */
    public void carregarProdutosBuscaPcom4(String nomeProduto) {
        // Define a lista base (filtrada ou completa)
        List<ProdutoListaProdutosPcom4> listaBase = (listaPcom4Filtrada != null) ? listaPcom4Filtrada : listaPcom4;

        String buscaNormalizada = normalizar(nomeProduto.toUpperCase().trim());
        int posicao = -1;

        int inicio = 0, fim = listaBase.size() - 1;

        while (inicio <= fim) {
            int meio = (inicio + fim) / 2;
            String descricao = normalizar(listaBase.get(meio).getDescricao().toUpperCase().trim());

            if (descricao.startsWith(buscaNormalizada)) {
                posicao = meio;
                fim = meio - 1; // busca por uma ocorrência anterior
            } else if (descricao.compareTo(buscaNormalizada) < 0) {
                inicio = meio + 1;
            } else {
                fim = meio - 1;
            }
        }

        if (posicao >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom4.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(posicao, 0);
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            editPesquisaProdutosPCom3.setText("");
        }
    }

    /**
     * Same prefix search as carregarProdutosBuscaPcom0, over the Pcom5 list (filtered when
     * present).
     */
    public void carregarProdutosBuscaPcom5(String nomeProduto) {
        // Define a lista base (filtrada ou completa)
        List<ProdutoListaProdutosPcom5> listaBase = (listaPcom5Filtrada != null) ? listaPcom5Filtrada : listaPcom5;

        String buscaNormalizada = normalizar(nomeProduto.toUpperCase().trim());
        int posicao = -1;

        int inicio = 0, fim = listaBase.size() - 1;

        while (inicio <= fim) {
            int meio = (inicio + fim) / 2;
            String descricao = normalizar(listaBase.get(meio).getDescricao().toUpperCase().trim());

            if (descricao.startsWith(buscaNormalizada)) {
                posicao = meio;
                fim = meio - 1; // tenta achar uma ocorrência anterior
            } else if (descricao.compareTo(buscaNormalizada) < 0) {
                inicio = meio + 1;
            } else {
                fim = meio - 1;
            }
        }

        if (posicao >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom5.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(posicao, 0);
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create().show();
            editPesquisaProdutosPCom5.setText("");
        }
    }


    /**
     * Linear scan of the cursor for the group selected in the spinner. It relies on the cursor
     * being in ascending DESCRICAO order and stops at the first description that sorts after the
     * text. Uppercasing makes the match ignore case, but accents are not removed here.
     */
    public void carregarProdutosBuscaPcom6(String nomeProduto) {
        boolean encontrou = false;
        // This starting value only matters on a hit, where it is replaced with i.
        int posicao = listProdutosPCom6.getSelectedItemPosition();

        // Moves the cursor the adapter also reads, so the scan starts from its first row.
        cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].moveToFirst();
        String buscaProduto = nomeProduto.toUpperCase();
        for (int i = 0; i < cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].getCount(); i++) {

            String descricao = cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].getString(cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].getColumnIndexOrThrow("DESCRICAO")).toUpperCase();

            int result;

            // Descriptions shorter than the search text count as smaller and are skipped.
            if (descricao.length() >= buscaProduto.length())
                result = descricao.substring(0, buscaProduto.length()).compareTo(buscaProduto);
            else
                result = -1;

            if (result < 0) {
                cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].moveToNext();
            } else if (result == 0) {
                encontrou = true;
                posicao = i;
                break;
            } else {
                break;
            }
        }

        if (encontrou) {
            listProdutosPCom6.setSelection(posicao);
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado).setTitle(R.string.tituloAlertInformacao).setPositiveButton("Ok", null).create().show();
            editPesquisaProdutosPCom6.setText("");
        }

    }


}
