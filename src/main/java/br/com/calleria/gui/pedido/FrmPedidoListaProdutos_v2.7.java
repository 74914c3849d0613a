package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.adapter.PoliticaComercial0e1Adapter;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetSpinner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Screen with two product lists (pcom0 and pcom1), a spinner of earlier orders, and spinners or
 * pop-up dialogs for the product groups of each commercial policy.
 */
public class FrmPedidoListaProdutos_v2 extends TabActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private AlertDialog aGruposProdutosPcom2Grupo;
    private AlertDialog aGruposProdutosPcom4Grupo;
    private AlertDialog aGruposProdutosPcom5Grupo;
    private AlertDialog aGruposProdutosPcom6Grupo;
    private ImageButton btnGruposProdutosPcom2;
    private ImageButton btnGruposProdutosPcom4;
    private ImageButton btnGruposProdutosPcom5;
    private ImageButton btnGruposProdutosPcom6;
    /**
     * Each value is the pre-checked row handed to the matching group dialog every time that dialog
     * is rebuilt.
     */
    private int indexGrupoProdutoPcom2Grupo;
    private int indexGrupoProdutoPcom4Grupo;
    private int indexGrupoProdutoPcom5Grupo;
    private int indexGrupoProdutoPcom6Grupo;
    private String codGrupoPcom2Atual;
    private String codGrupoPcom4Atual;
    private String codGrupoPcom6Atual;
    private String codGrupoCasadoAtual;
    private List<Object[]> listaSpinnerPedidosAnteriores;
    private List<ProdutoListaProdutosPcom0e1> listaPcom0;
    private List<ProdutoListaProdutosPcom0e1> listaPcom1;
    /**
     * Null while the search text is empty; otherwise it holds the last filtered result, which is a
     * new list and not a view of listaPcom0.
     */
    private List<ProdutoListaProdutosPcom0e1> listaPcom0Filtrada;
    private List<ProdutoListaProdutosPcom0e1> listaPcom1Filtrada;
    private Cursor cGruposPcom5Grupo;
    private Cursor cGruposPcom6Grupo;
    private Cursor cGruposPcom4Grupo;
    private Cursor cGruposPcom5Combo;
    private Cursor cGruposPcom6Combo;
    private Cursor cGruposPcom2Grupo;
    private WidgetSpinner spnGruposProdutosPCom1;
    private WidgetSpinner spnGruposProdutosPCom4;
    private WidgetSpinner spnGruposProdutosPCom5;
    private WidgetSpinner spnGruposProdutosPCom6;
    private WidgetSpinner spnPedidosAnteriores;
    private WidgetSpinner spnGruposProdutosPCom0;
    private WidgetSpinner spnGruposProdutosPCom2;
    private WidgetSpinner spnGruposProdutosPCom3;
    private RecyclerView listProdutosPCom0;
    private RecyclerView listProdutosPCom1;
    PoliticaComercial0e1Adapter pcom0Adapter;
    PoliticaComercial0e1Adapter pcom1Adapter;

    /**
     * Requires a cursor with at least one row, because the do-while reads row 0 before any check.
     * Afterwards the cursor sits past the last row, so callers must read any row values before
     * calling this.
     */
    private ArrayList<Spanned> listaGrupoProduto4Grupo() {
        cGruposPcom4Grupo.moveToPosition(0);
        ArrayList<Spanned> listaResultado = new ArrayList<>();

        do {
            // DESCRICAO is parsed as HTML, so markup in it is rendered as styling, and a literal
            // '<' or '&' has to arrive escaped.
            listaResultado.add(Html.fromHtml(cGruposPcom4Grupo.getString(cGruposPcom4Grupo.getColumnIndexOrThrow("DESCRICAO"))));
        } while (cGruposPcom4Grupo.moveToNext());

        return listaResultado;
    }

    /**
     * Same one-row precondition and cursor side effect as listaGrupoProduto4Grupo.
     */
    private ArrayList<Spanned> listaGrupoProduto5Combo() {
        cGruposPcom5Combo.moveToPosition(0);
        ArrayList<Spanned> listaResultado = new ArrayList<>();

        do {
            listaResultado.add(Html.fromHtml(cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("DESCRICAO"))));
        } while (cGruposPcom5Combo.moveToNext());

        return listaResultado;
    }


    /**
     * Same one-row precondition and cursor side effect as listaGrupoProduto4Grupo.
     */
    private ArrayList<Spanned> listaGrupoProduto6Combo() {
        cGruposPcom6Combo.moveToPosition(0);
        ArrayList<Spanned> listaResultado = new ArrayList<>();

        do {
            listaResultado.add(Html.fromHtml(cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("DESCRICAO"))));
        } while (cGruposPcom6Combo.moveToNext());

        return listaResultado;
    }


    /**
     * Same one-row precondition and cursor side effect as listaGrupoProduto4Grupo.
     */
    private ArrayList<Spanned> listaGrupoProduto6Grupo() {
        cGruposPcom6Grupo.moveToPosition(0);
        ArrayList<Spanned> listaResultado = new ArrayList<>();

        do {
            listaResultado.add(Html.fromHtml(cGruposPcom6Grupo.getString(cGruposPcom6Grupo.getColumnIndexOrThrow("DESCRICAO"))));
        } while (cGruposPcom6Grupo.moveToNext());

        return listaResultado;
    }


    /**
     * Same one-row precondition and cursor side effect as listaGrupoProduto4Grupo.
     */
    private ArrayList<Spanned> listaGrupoProduto5Grupo() {
        cGruposPcom5Grupo.moveToPosition(0);
        ArrayList<Spanned> listaResultado = new ArrayList<>();

        do {
            listaResultado.add(Html.fromHtml(cGruposPcom5Grupo.getString(cGruposPcom5Grupo.getColumnIndexOrThrow("DESCRICAO"))));
        } while (cGruposPcom5Grupo.moveToNext());

        return listaResultado;
    }


    /**
     * Returns exactly one label per entry, so spinner positions match indexes in
     * listaSpinnerPedidosAnteriores. Entry 0 is always shown as the mix label whatever it holds.
     * The other entries show their elements 0 and 4.
     */
    private ArrayList<Spanned> listaPedidosAntigos() {
        ArrayList<Spanned> listaResultado = new ArrayList<>();
        int contador = 0;


        for (Object[] objPedidoAtual : listaSpinnerPedidosAnteriores) {

            if (contador == 0) {
                listaResultado.add(Html.fromHtml("MIX DE PRODUTOS"));
            } else {
                listaResultado.add(Html.fromHtml("N\u00ba: " + objPedidoAtual[0] + " (" + objPedidoAtual[4] + ")"));
            }


            contador++;
        }

        return listaResultado;
    }

    private void carregarGrupoPedidosAntigos() {


        ArrayList<Spanned> listaPedidosAntigos = listaPedidosAntigos();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listaPedidosAntigos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPedidosAnteriores.setAdapter(adapter);
        // Position 1 is the first entry after the mix label, so the screen opens on an entry
        // rather than on the mix.
        spnPedidosAnteriores.setSelection(1);
        // Each spinner on this screen passes a different number here (100 up to 800).
        WidgetCarregarAlertOuActivityDeSelecao.spinner(listaPedidosAntigos, spnPedidosAnteriores, 100, "Pedido", "", this);

    }


    private void carregarGruposProdutosPCom0() {

        ArrayList<Spanned> codigosGrupoProduto = listaGrupoProduto0();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codigosGrupoProduto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnGruposProdutosPCom0.setAdapter(adapter);

        // With one entry or none, no selection is forced. Otherwise the parameter decides whether
        // position 0 is preselected or skipped in favour of position 1.
        if (adapter.getCount() > 1) {

            if (Utilitarios.getParametros().isExibeGrupoProdutoPrincipal()) {
                spnGruposProdutosPCom0.setSelection(0);
            } else {
                spnGruposProdutosPCom0.setSelection(1);
            }
        }

        WidgetCarregarAlertOuActivityDeSelecao.spinner(codigosGrupoProduto, spnGruposProdutosPCom0, 200, getString(R.string.cabecalhoSpinnerGrupoProduto), "", this);


    }


    private void carregarGruposProdutosPCom1() {

        ArrayList<Spanned> codigosGrupoProduto = listaGrupoProduto1();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codigosGrupoProduto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnGruposProdutosPCom1.setAdapter(adapter);

        if (adapter.getCount() > 1) {

            if (Utilitarios.getParametros().isExibeGrupoProdutoPrincipal()) {
                spnGruposProdutosPCom1.setSelection(0);
            } else {
                spnGruposProdutosPCom1.setSelection(1);
            }
        }

        WidgetCarregarAlertOuActivityDeSelecao.spinner(codigosGrupoProduto, spnGruposProdutosPCom1, 300, getString(R.string.cabecalhoSpinnerGrupoProduto), "", this);


    }


    private void carregarGruposProdutosPCom2() {

        ArrayList<Spanned> codigosGrupoProduto = listaGrupoProduto2();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codigosGrupoProduto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnGruposProdutosPCom2.setAdapter(adapter);


        // Unlike PCom0, PCom1 and PCom3, no initial selection is set here, so the spinner keeps
        // its own default.
        WidgetCarregarAlertOuActivityDeSelecao.spinner(codigosGrupoProduto, spnGruposProdutosPCom2, 400, Utilitarios.getParametros().getLegendaPoliticaComercial2(), "", this);


    }


    private void carregarGruposProdutosPCom3() {

        ArrayList<Spanned> codigosGrupoProduto = listaGrupoProduto3();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codigosGrupoProduto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnGruposProdutosPCom3.setAdapter(adapter);

        if (adapter.getCount() > 1) {

            if (Utilitarios.getParametros().isExibeGrupoProdutoPrincipal()) {
                spnGruposProdutosPCom3.setSelection(0);
            } else {
                spnGruposProdutosPCom3.setSelection(1);
            }
        }

        WidgetCarregarAlertOuActivityDeSelecao.spinner(codigosGrupoProduto, spnGruposProdutosPCom3, 500, getString(R.string.cabecalhoSpinnerGrupoProduto), "", this);


    }


    private void carregarGruposProdutosPCom4() {

        ArrayList<Spanned> codigosGrupoProduto = listaGrupoProduto4();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codigosGrupoProduto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnGruposProdutosPCom4.setAdapter(adapter);

        WidgetCarregarAlertOuActivityDeSelecao.spinner(codigosGrupoProduto, spnGruposProdutosPCom4, 600, Utilitarios.getParametros().getLegendaPoliticaComercial4(), "", this);


    }


    private void carregarGruposProdutosPCom5Combo() {

        ArrayList<Spanned> codigosGrupoProduto = listaGrupoProduto5Combo();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codigosGrupoProduto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnGruposProdutosPCom5.setAdapter(adapter);

        WidgetCarregarAlertOuActivityDeSelecao.spinner(codigosGrupoProduto, spnGruposProdutosPCom5, 700, Utilitarios.getParametros().getLegendaPoliticaComercial5(), "", this);


    }

    /**
     * Loads the group cursor and, if it has rows, rebuilds the group dialog and the button that
     * opens it. Returns whether that button ends up visible.
     */
    private boolean carregarGruposProdutosPCom5Grupo(String codigoGrupoCasado) {

        carregarGrupoProduto5GrupoCursor(codigoGrupoCasado);

        if (cGruposPcom5Grupo.moveToFirst()) {

            // The first row's code must be read before listaGrupoProduto5Grupo() runs, because
            // that call leaves the cursor past the last row.
            codGrupoCasadoAtual = cGruposPcom5Grupo.getString(cGruposPcom5Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));

            aGruposProdutosPcom5Grupo = new AlertDialog.Builder(this)
                    .setTitle(Utilitarios.getParametros().getLegendaGruposProdutos1())
                    .setSingleChoiceItems(listaGrupoProduto5Grupo().toArray(new Spanned[0]), indexGrupoProdutoPcom5Grupo, eventoGrupoProdutoGrupo)
                    .create();

            btnGruposProdutosPcom5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aGruposProdutosPcom5Grupo.show();
                }
            });


            // Shown only with three or more rows and the PCom5 filter parameter enabled; with
            // fewer rows the button is hidden.
            btnGruposProdutosPcom5.setVisibility(
                    cGruposPcom5Grupo.getCount() > 2 && Utilitarios.getParametros().isHabilitaFiltroPorGrupoPcom5() ? View.VISIBLE : View.GONE
            );

        }

        // When the cursor is empty, nothing above runs, so the result reports the visibility the
        // button already had from an earlier load.
        return btnGruposProdutosPcom5.getVisibility() == View.VISIBLE;
    }


    private boolean carregarGruposProdutosPCom2Grupo(String codigoGrupoCasado) {

        carregarGrupoProduto2GrupoCursor(codigoGrupoCasado);

        if (cGruposPcom2Grupo.moveToFirst()) {

            codGrupoPcom2Atual = cGruposPcom2Grupo.getString(cGruposPcom2Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));

            aGruposProdutosPcom2Grupo = new AlertDialog.Builder(this)
                    .setTitle(Utilitarios.getParametros().getLegendaGruposProdutos1())
                    .setSingleChoiceItems(listaGrupoProduto2Grupo().toArray(new Spanned[0]), indexGrupoProdutoPcom2Grupo, eventoGrupoProdutoGrupoPcom2)
                    .create();

            btnGruposProdutosPcom2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aGruposProdutosPcom2Grupo.show();
                }
            });

            // Unlike PCom5, there is no parameter check here; the row count alone decides.
            btnGruposProdutosPcom2.setVisibility(
                    cGruposPcom2Grupo.getCount() > 2 ? View.VISIBLE : View.GONE
            );
        }

        return btnGruposProdutosPcom2.getVisibility() == View.VISIBLE;
    }

    private boolean carregarGruposProdutosPCom4Grupo(String codigoGrupoCasado) {

        carregarGrupoProduto4GrupoCursor(codigoGrupoCasado);

        if (cGruposPcom4Grupo.moveToFirst()) {

            codGrupoPcom4Atual = cGruposPcom4Grupo.getString(cGruposPcom4Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));

            aGruposProdutosPcom4Grupo = new AlertDialog.Builder(this)
                    .setTitle(Utilitarios.getParametros().getLegendaGruposProdutos1())
                    .setSingleChoiceItems(listaGrupoProduto4Grupo().toArray(new Spanned[0]), indexGrupoProdutoPcom4Grupo, eventoGrupoProdutoGrupoPcom4)
                    .create();

            btnGruposProdutosPcom4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aGruposProdutosPcom4Grupo.show();
                }
            });

            btnGruposProdutosPcom4.setVisibility(
                    cGruposPcom4Grupo.getCount() > 2 ? View.VISIBLE : View.GONE
            );

        }

        return btnGruposProdutosPcom4.getVisibility() == View.VISIBLE;
    }


    private boolean carregarGruposProdutosPCom6Grupo(String codigoGrupoCasado) {

        carregarGrupoProduto6GrupoCursor(codigoGrupoCasado);

        if (cGruposPcom6Grupo.moveToFirst()) {

            codGrupoPcom6Atual = cGruposPcom6Grupo.getString(cGruposPcom6Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));

            aGruposProdutosPcom6Grupo = new AlertDialog.Builder(this)
                    .setTitle(Utilitarios.getParametros().getLegendaGruposProdutos1())
                    .setSingleChoiceItems(listaGrupoProduto6Grupo().toArray(new Spanned[0]), indexGrupoProdutoPcom6Grupo, eventoGrupoProdutoGrupoPcom6)
                    .create();

            btnGruposProdutosPcom6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aGruposProdutosPcom6Grupo.show();
                }
            });

            btnGruposProdutosPcom6.setVisibility(
                    cGruposPcom6Grupo.getCount() > 2 ? View.VISIBLE : View.GONE
            );

        }

        return btnGruposProdutosPcom6.getVisibility() == View.VISIBLE;
    }

    private void carregarGruposProdutosPCom6Combo() {

        ArrayList<Spanned> codigosGrupoProduto = listaGrupoProduto6Combo();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codigosGrupoProduto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnGruposProdutosPCom6.setAdapter(adapter);

        WidgetCarregarAlertOuActivityDeSelecao.spinner(codigosGrupoProduto, spnGruposProdutosPCom6, 800, Utilitarios.getParametros().getLegendaPoliticaComercial6(), "", this);


    }

    private void carregarProdutosFiltroPcom0(String descricaoProduto) {
        if (listaPcom0 != null) {
            // The check runs before trimming, so a query of only spaces takes the filter branch.
            // It then becomes "", which every item contains, so the whole list comes back marked
            // as FILTRO.
            if (descricaoProduto.isEmpty()) {
                pcom0Adapter.updateList(listaPcom0, descricaoProduto, AcaoEnum.DEFAULT);
                listaPcom0Filtrada = null;
                LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom0.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }

            } else {
                // Locale.ROOT keeps lower-casing independent of the device language, so the query
                // and the product text are folded the same way.
                String pesquisaLowerCase = descricaoProduto.toLowerCase(Locale.ROOT).trim();
                listaPcom0Filtrada = listaPcom0.stream()
                        .filter(itemPcom0 -> {
                            // Null fields are dropped and the rest are joined with a space. A
                            // single search word therefore never matches across the boundary
                            // between two fields.
                            String textoConcatenado = Stream.of(
                                            itemPcom0.getDescricao(),
                                            itemPcom0.getSubDescricao(),
                                            itemPcom0.getTags()
                                    )
                                    .filter(Objects::nonNull)
                                    .map(str -> str.toLowerCase(Locale.ROOT))
                                    .collect(Collectors.joining(" "));

                            // Literal mode needs the whole query as one substring. Otherwise every
                            // whitespace-separated word must appear somewhere, in any order.
                            // Example: "arroz 5kg" matches description "Arroz Tipo 1" plus
                            // subdescription "5KG" in word mode ("arroz tipo 1 5kg"), but not in
                            // literal mode.
                            if (Utilitarios.getParametros().isUsaPesquisaLiteral()) {
                                return textoConcatenado.contains(pesquisaLowerCase);
                            }

                            // The query was trimmed first, so the split yields no leading empty
                            // word.
                            return Arrays.stream(pesquisaLowerCase.split("\\s+"))
                                    .allMatch(textoConcatenado::contains);
                        })
                        .collect(Collectors.toList());


                if (pcom0Adapter != null) {
                    pcom0Adapter.updateList(listaPcom0Filtrada, descricaoProduto, AcaoEnum.FILTRO);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom0.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(0, 0);
                    }
                }


            }
        }
    }

    /**
     * Filters listaPcom1 with the same rules as carregarProdutosFiltroPcom0.
     */
    private void carregarProdutosFiltroPcom1(String descricaoProduto, String nomeListaOuEmptyString, String codigoRequestKeyLimpar) {
        if (listaPcom1 != null) {
            if (descricaoProduto.isEmpty()) {
                pcom1Adapter.updateList(listaPcom1, descricaoProduto, AcaoEnum.DEFAULT);
                listaPcom1Filtrada = null;
                LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom1.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            } else {
                String pesquisaLowerCase = descricaoProduto.toLowerCase(Locale.ROOT).trim();
                listaPcom1Filtrada = listaPcom1.stream()
                        .filter(itemPcom1 -> {

                            String textoConcatenado = Stream.of(
                                            itemPcom1.getDescricao(),
                                            itemPcom1.getSubDescricao(),
                                            itemPcom1.getTags()
                                    )
                                    .filter(Objects::nonNull)
                                    .map(str -> str.toLowerCase(Locale.ROOT))
                                    .collect(Collectors.joining(" "));
                            if (Utilitarios.getParametros().isUsaPesquisaLiteral()) {
                                return textoConcatenado.contains(pesquisaLowerCase);
                            }
                            return Arrays.stream(pesquisaLowerCase.split("\\s+"))
                                    .allMatch(textoConcatenado::contains);
                        })
                        .collect(Collectors.toList());

                // Unlike the empty-query branch and the pcom0 filter, a filtered pcom1 result
                // keeps the current scroll position.
                if (pcom1Adapter != null) {
                    pcom1Adapter.updateList(listaPcom1Filtrada, descricaoProduto, AcaoEnum.FILTRO);
                }
            }
        }
    }
}
