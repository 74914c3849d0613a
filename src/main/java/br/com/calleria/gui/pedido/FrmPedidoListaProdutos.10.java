package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.exceptions.PrecoAbaixoPermitidoException;
import br.com.calleria.exceptions.PrecoAcimaPermitidoException;
import br.com.calleria.exceptions.ProdutoOutraPoliticaException;
import br.com.calleria.exceptions.SemLimiteCreditoClienteException;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetSpinner;
import br.com.calleria.widget.WidgetTecladoVirtual;
import br.com.calleria.widget.WidgetWaitCursor;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Order item screen with one tab per commercial policy (pcom0 to pcom6) plus an all-products
 * search. Every button is routed through onClick by view id.
 */
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Order price per product code. A missing code unboxes null and throws. Every reader here
     * catches that and keeps -1, meaning no order price.
     */
    public static HashMap<String, Double> mapProdutoPrecoVendaPedido = new HashMap<String, Double>();
    /**
     * Quantity already in the order per product code. Readers catch the null unboxing of a missing
     * code and use 0.
     */
    static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();

    /**
     * Codes of the products marked for the batch actions. Only the keys are read, and every put
     * here stores true. It is static, so all tabs and all instances of this screen see the same
     * marks.
     */
    static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada = new HashMap<String, Boolean>();


    private Handler handler;

    private EditText editPesquisaProdutosPCom0;
    private EditText editPesquisaProdutosPCom1;
    private EditText editPesquisaProdutosPCom2;
    private EditText editPesquisaProdutosPCom3;
    private EditText editPesquisaProdutosPCom4;
    private EditText editPesquisaProdutosPCom5;
    private EditText editPesquisaProdutosPCom6;
    private EditText editPesquisaTodosProdutos;


    private ImageButton btnTodosOuNadaPcom0;
    private ImageButton btnTodosOuNadaPcom1;
    private ImageButton btnTodosOuNadaPcom4;

    private Cursor cGruposProdutos0;
    private Cursor cGruposProdutos1;

    private Cursor cGruposProdutos3;
    private Cursor cGruposPcom4;

    private Cursor cGruposPcom5Combo;

    private Cursor cGruposPcom6Combo;


    String oldPequisa;


    private WidgetSpinner spnGruposProdutosPCom0;
    private WidgetSpinner spnGruposProdutosPCom1;

    private WidgetSpinner spnGruposProdutosPCom4;

    /**
     * One product cursor per group, indexed by the group spinner's selected position. Every batch
     * action reads the cursor at that position.
     */
    private Cursor[] cProdutosPcom0;
    private Cursor[] cProdutosPcom1;

    private Cursor[] cProdutosPcom4;

    private BancoDeDados banco;
    private Produtos produtos;

    private String numeroPedido;
    private String nomeTabelaItens;
    private String codTabPrecoSelec;

    private String codDescProMixAtual;

    private ClienteBase cliente;


    private EditText editQuantidadePcom0;
    private EditText editQuantidadePcom1;
    private EditText editQuantidadePcom4;

    /**
     * Per product code, element 0 is the policy number as text; "0", "1" and "4" are compared
     * here. The add and remove actions of a tab use the order price, and delete rows, only when
     * this entry matches that tab.
     */
    static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;

    /**
     * One flag serves the select-all toggles of pcom0, pcom1 and pcom4 together. A toggle on one
     * tab therefore decides whether the next toggle on any of the three selects or clears.
     */
    private boolean marcarTudo = true;


    /**
     * Minimum length for a filter. The per-tab filters accept an empty field regardless of it, but
     * the all-products filter does not.
     */
    private int qtdcaraterFiltro;

    private Toast toastPedidosAnteriores;


    /**
     * Dispatches on the clicked view id. Each button branch returns when done. The quantity fields
     * form an else-if chain that then falls through to the clear-search checks, which cannot match
     * the same id.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0
                || view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0) {

            // Characters are validated first, for both the search and the filter button, before
            // the length check.
            if (!Calculos.validarFiltroBusca(editPesquisaProdutosPCom0.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
                return;

            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0) {

                int qtdCaracterPesquisa = editPesquisaProdutosPCom0.getText().toString().length();
                // The minimum only applies to non-empty text. With a minimum of 3, "" passes and
                // loads the whole group, "ab" is refused and "abc" passes.
                if (qtdCaracterPesquisa < this.qtdcaraterFiltro && qtdCaracterPesquisa != 0) {
                    // The message shows the parameter's count, read again from Utilitarios, not
                    // the cached field.
                    new AlertDialog.Builder(this).setMessage(getResources()
                            .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                    String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                }

                // The group code is read from the group cursor's current row, so that cursor must
                // already sit on the chosen group.
                carregarProdutosFiltroPcom0(this.editPesquisaProdutosPCom0.getText().
                                toString(), this.cGruposProdutos0.getString(
                                this.cGruposProdutos0.getColumnIndexOrThrow("CODGRUPOPRODUTO")),
                        cliente.getCodTabelaPreco(this.codTabPrecoSelec, true));


                return;
            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0) {

                // The search button skips the minimum-length check; only the filter enforces it.
                carregarProdutosBuscaPcom0(this.editPesquisaProdutosPCom0.getText().toString());

                return;
            }


            return;
        }

        // Same checks and order as the pcom0 block. Only the cursor and field names change.
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1
                || view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1

                ) {


            if (!Calculos.validarFiltroBusca(editPesquisaProdutosPCom1.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
                return;

            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1) {

                int qtdCaracterPesquisa = editPesquisaProdutosPCom1.getText().toString().length();
                if (qtdCaracterPesquisa < this.qtdcaraterFiltro && qtdCaracterPesquisa != 0) {
                    new AlertDialog.Builder(this).setMessage(getResources()
                            .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                    String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                }


                carregarProdutosFiltroPcom1(this.editPesquisaProdutosPCom1.getText().
                                toString(), this.cGruposProdutos1.getString(
                                this.cGruposProdutos1.getColumnIndexOrThrow("CODGRUPOPRODUTO")),
                        cliente.getCodTabelaPreco(this.codTabPrecoSelec, true));


                return;
            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1) {

                carregarProdutosBuscaPcom1(this.editPesquisaProdutosPCom1.getText().toString());

                return;
            }


        }


        if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom2
                || view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom2
        )
        {


            if (!Calculos.validarFiltroBusca(editPesquisaProdutosPCom2.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
                return;

            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom2) {

                int qtdCaracterPesquisa = editPesquisaProdutosPCom2.getText().toString().length();
                if (qtdCaracterPesquisa < this.qtdcaraterFiltro && qtdCaracterPesquisa != 0) {
                    new AlertDialog.Builder(this).setMessage(getResources()
                            .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                    String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                }


                // pcom2 takes its filter key from codDescProMixAtual instead of a group cursor
                // row.
                carregarProdutosFiltroPcom2(this.editPesquisaProdutosPCom2.getText().
                                toString(), this.codDescProMixAtual,
                        cliente.getCodTabelaPreco(this.codTabPrecoSelec, true));


                return;
            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom2) {

                carregarProdutosBuscaPcom2(this.editPesquisaProdutosPCom2.getText().toString());

                return;
            }


        }


        if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom3
                || view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom3) {


            if (!Calculos.validarFiltroBusca(editPesquisaProdutosPCom3.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
                return;

            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom3) {

                int qtdCaracterPesquisa = editPesquisaProdutosPCom3.getText().toString().length();
                if (qtdCaracterPesquisa < this.qtdcaraterFiltro && qtdCaracterPesquisa != 0) {
                    new AlertDialog.Builder(this).setMessage(getResources()
                            .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                    String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                }


                carregarProdutosFiltroPcom3(this.editPesquisaProdutosPCom3.getText().
                                toString(), this.cGruposProdutos3.getString(
                                this.cGruposProdutos3.getColumnIndexOrThrow("CODGRUPOPRODUTO")),
                        cliente.getCodTabelaPreco(this.codTabPrecoSelec, true));


                return;
            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom3) {

                carregarProdutosBuscaPcom3(this.editPesquisaProdutosPCom3.getText().toString());

                return;
            }


        }

        if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom4
                || view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom4
        ) {


            if (!Calculos.validarFiltroBusca(editPesquisaProdutosPCom4.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
                return;

            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom4) {

                int qtdCaracterPesquisa = editPesquisaProdutosPCom4.getText().toString().length();
                if (qtdCaracterPesquisa < this.qtdcaraterFiltro && qtdCaracterPesquisa != 0) {
                    new AlertDialog.Builder(this).setMessage(getResources()
                            .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                    String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                }


                // pcom4 filters by the CODPROMO of the current promotion row.
                carregarProdutosFiltroPcom4(this.editPesquisaProdutosPCom4.getText().
                                toString(), this.cGruposPcom4.getString(
                                this.cGruposPcom4.getColumnIndexOrThrow("CODPROMO")),
                        cliente.getCodTabelaPreco(this.codTabPrecoSelec, true));


                return;
            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom4) {

                carregarProdutosBuscaPcom4(this.editPesquisaProdutosPCom4.getText().toString());

                return;
            }


        }


        if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom5
                || view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom5) {


            if (!Calculos.validarFiltroBusca(editPesquisaProdutosPCom5.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
                return;

            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom5) {

                int qtdCaracterPesquisa = editPesquisaProdutosPCom5.getText().toString().length();
                if (qtdCaracterPesquisa < this.qtdcaraterFiltro && qtdCaracterPesquisa != 0) {
                    new AlertDialog.Builder(this).setMessage(getResources()
                            .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                    String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                }


                // pcom5 filters by the CODDESCPROMIXCASADA of its combo cursor's current row.
                carregarProdutosFiltroPcom5(this.editPesquisaProdutosPCom5.getText().
                                toString(), this.cGruposPcom5Combo.getString(
                                this.cGruposPcom5Combo.getColumnIndexOrThrow("CODDESCPROMIXCASADA")),
                        cliente.getCodTabelaPreco(this.codTabPrecoSelec, true));


                return;
            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom5) {

                carregarProdutosBuscaPcom5(this.editPesquisaProdutosPCom5.getText().toString());

                return;
            }


        }


        if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom6
                || view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom6) {


            if (!Calculos.validarFiltroBusca(editPesquisaProdutosPCom6.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
                return;

            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom6) {

                int qtdCaracterPesquisa = editPesquisaProdutosPCom6.getText().toString().length();
                if (qtdCaracterPesquisa < this.qtdcaraterFiltro && qtdCaracterPesquisa != 0) {
                    new AlertDialog.Builder(this).setMessage(getResources()
                            .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                    String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                }


                // pcom6 filters by the CODBONIFICACAO of its combo cursor's current row.
                carregarProdutosFiltroPcom6(this.editPesquisaProdutosPCom6.getText().
                                toString(), this.cGruposPcom6Combo.getString(
                                this.cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO")),
                        cliente.getCodTabelaPreco(this.codTabPrecoSelec, true));


                return;
            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom6) {

                carregarProdutosBuscaPcom6(this.editPesquisaProdutosPCom6.getText().toString());

                return;
            }


        }

        if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos) {

            boolean caracteresValidos = Calculos.validarFiltroBusca(editPesquisaTodosProdutos.getText().toString());
            // Both tests must pass. Unlike the tabs, an empty field is refused here whenever the
            // minimum is above 0.
            if (caracteresValidos && editPesquisaTodosProdutos.getText().length() >= qtdcaraterFiltro) {


                // The background step only posts the reload, so the list is built on the handler's
                // thread while the wait cursor is shown.
                new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {

                        final Runnable runnable = new Runnable() {

                            public void run() {
                                // The stored previous search is cleared first, so the load starts
                                // without it.
                                oldPequisa = null;

                                carregarListaProdutoPesquisa();
                            }
                        };
                        this.handler.post(runnable);


                        return null;
                    }
                }.execute();

                return;
            }

            // Invalid characters are reported in preference to a too-short text.
            if (!caracteresValidos) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
            } else {
                new AlertDialog.Builder(this).setMessage(getResources()
                        .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                        .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                        .setPositiveButton("Ok", null).create().show();
            }

            return;
        }

        if (view.getId() == R.id.FrmPedidoListaProdutos_btnInformacoesPedidosAnteriores) {
            this.toastPedidosAnteriores.show();
            return;
        }

        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom0_todosOuNada) {


            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                @Override
                protected Void doInBackground(Void... params) {
                    final Runnable updateQuantidade = new Runnable() {

                        public void run() {
                            // The batch quantity field is emptied on every toggle, selecting or
                            // clearing.
                            editQuantidadePcom0.setText("");
                        }
                    };
                    this.handler.post(updateQuantidade);

                    // marcarTudo is read here on the worker side but flipped only inside the
                    // posted runnable. The branch taken uses the value as it stood before the
                    // post.
                    if (marcarTudo) {
                        final Runnable adicionarTudo = new Runnable() {

                            public void run() {
                                btnTodosOuNadaPcom0.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
                                marcarTudo = false;
                            }
                        };
                        this.handler.post(adicionarTudo);


                        // Cleared before filling, so after select-all the marks are exactly the
                        // rows of the current group. Marks from other groups and tabs are dropped.
                        FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.clear();

                        // The cursor of the group shown in the spinner is used. The do-while reads
                        // a row before testing, so that cursor must hold at least one row.
                        Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        do {

                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                            FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.put(codProduto, true);


                        } while (cProduto.moveToNext());

                    } else {
                        final Runnable removerTudo = new Runnable() {

                            public void run() {
                                btnTodosOuNadaPcom0.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                                marcarTudo = true;

                            }
                        };
                        this.handler.post(removerTudo);


                        // Clear-all empties the whole shared map, including codes marked from
                        // other tabs.
                        FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.clear();


                    }

                    final Runnable updateResultados = new Runnable() {

                        public void run() {
                            // The footer is refreshed after the marks change, on the handler's
                            // thread.
                            atualizarRodape();
                        }
                    };
                    this.handler.post(updateResultados);
                    return null;
                }

            }.execute();


            return;
        }
        // Same as the pcom0 toggle, on the pcom1 group cursor and button, sharing the same flag
        // and map.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom1_todosOuNada) {


            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                @Override
                protected Void doInBackground(Void... params) {
                    final Runnable updateQuantidade = new Runnable() {

                        public void run() {
                            editQuantidadePcom1.setText("");
                        }
                    };
                    this.handler.post(updateQuantidade);

                    if (marcarTudo) {
                        final Runnable adicionarTudo = new Runnable() {

                            public void run() {
                                btnTodosOuNadaPcom1.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
                                marcarTudo = false;

                            }
                        };
                        this.handler.post(adicionarTudo);


                        FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.clear();

                        Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        do {
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                            FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.put(codProduto, true);

                        } while (cProduto.moveToNext());

                    } else {
                        final Runnable removerTudo = new Runnable() {

                            public void run() {
                                btnTodosOuNadaPcom1.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                                marcarTudo = true;

                            }
                        };
                        this.handler.post(removerTudo);


                        FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.clear();


                    }

                    final Runnable updateResultados = new Runnable() {

                        public void run() {
                            atualizarRodape();
                        }
                    };
                    this.handler.post(updateResultados);
                    return null;
                }

            }.execute();


            return;
        }


        // Same as the pcom0 toggle, on the pcom4 group cursor and button, sharing the same flag
        // and map.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom4_todosOuNada) {


            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                @Override
                protected Void doInBackground(Void... params) {
                    final Runnable updateQuantidade = new Runnable() {

                        public void run() {
                            editQuantidadePcom4.setText("");
                        }
                    };
                    this.handler.post(updateQuantidade);

                    if (marcarTudo) {
                        final Runnable adicionarTudo = new Runnable() {

                            public void run() {
                                btnTodosOuNadaPcom4.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
                                marcarTudo = false;

                            }
                        };
                        this.handler.post(adicionarTudo);


                        FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.clear();

                        Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        do {
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                            FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.put(codProduto, true);

                        } while (cProduto.moveToNext());

                    } else {
                        final Runnable removerTudo = new Runnable() {

                            public void run() {
                                btnTodosOuNadaPcom4.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                                marcarTudo = true;

                            }
                        };
                        this.handler.post(removerTudo);


                        FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.clear();


                    }

                    final Runnable updateResultados = new Runnable() {

                        public void run() {
                            atualizarRodape();
                        }
                    };
                    this.handler.post(updateResultados);
                    return null;
                }

            }.execute();


            return;
        }

        // Adds one MULTIPLO of each selected product in the shown group, on top of what the order
        // already holds.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom0_btnAdicionar) {


            try {

                new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {


                        Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];

                        cProduto.moveToFirst();
                        final StringBuilder erros = new StringBuilder();


                        do {
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));
                            double quantidade = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));


                            double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));
                            // Rows that are not selected, or whose PRECO is 0 or less, are
                            // skipped.
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto) && preco > 0) {

                                double quantidadeAnterior = 0;
                                try {
                                    quantidadeAnterior = FrmPedidoListaProdutos.mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                double precoPcom0;

                                // The order price is reused only when the product's policy entry
                                // is 0. Otherwise -1 makes the call fall back to the table PRECO.
                                if (mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 0) {
                                    try {
                                        precoPcom0 = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                        precoPcom0 = -1;
                                    }
                                } else
                                    precoPcom0 = -1;


                                // The step is at least 1. A MULTIPLO of 0 or 0.5 adds 1.
                                if (quantidade < 1) {
                                    quantidade = 1;
                                }

                                // With MULTIPLO 6 and 12 already in the order, 18 is sent.
                                if (quantidadeAnterior != 0)
                                    quantidade = quantidade + quantidadeAnterior;

                                try {
                                    vendeItemPcom0(precoPcom0 > 0 ? precoPcom0 : preco, codProduto, null, quantidade, handler, true);

                                } catch (SemLimiteCreditoClienteException e) {

                                    // A credit-limit failure ends the batch at this row, and the
                                    // remaining selected rows are not sent. Its text comes from
                                    // getMessage, not getMsgHtml.
                                    erros.append(e.getMessage()).append("<br><br>");

                                    break;

                                } catch (PrecoAbaixoPermitidoException e) {
                                    // Price and policy errors are collected and the loop goes on
                                    // with the next row.
                                    erros.append(e.getMsgHtml()).append("<br><br>");

                                } catch (PrecoAcimaPermitidoException e) {


                                    erros.append(e.getMsgHtml()).append("<br><br>");

                                } catch (ProdutoOutraPoliticaException e) {

                                    erros.append(e.getMsgHtml()).append("<br><br>");

                                }


                            }

                        } while (cProduto.moveToNext());


                        // Errors are shown once, after the whole loop. They are joined with
                        // "<br><br>" and parsed as HTML, flag 0 being the legacy mode. The footer
                        // is refreshed whether or not errors occurred.
                        final Runnable run = new Runnable() {

                            public void run() {

                                if (!erros.toString().isEmpty()) {

                                    Spanned textoMensagemErroNotasPedidoEnviadas = Html.fromHtml(getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" + String.valueOf(erros), 0);

                                    new AlertDialog.Builder(FrmPedidoListaProdutos.this)
                                            .setTitle(R.string.tituloAlertErroAoInserirProdutosLote)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(textoMensagemErroNotasPedidoEnviadas)
                                            .create().show();


                                }


                                atualizarRodape();

                            }
                        };
                        handler.post(run);


                        return null;
                    }
                }.execute();

            } catch (Exception e) {


                // Covers building and starting the task.
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();

            }


            return;
        }


        // Same as the pcom0 add, with policy 1 deciding whether the order price is reused.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom1_btnAdicionar) {


            try {

                new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {


                        Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        final StringBuilder erros = new StringBuilder();

                        do {
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));
                            double quantidade = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));


                            double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto) && preco > 0) {

                                double quantidadeAnterior = 0;
                                try {
                                    quantidadeAnterior = FrmPedidoListaProdutos.mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                double precoPcom1;

                                if (mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 1)
                                        {

                                    try {
                                        precoPcom1 = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                        precoPcom1 = -1;
                                    }
                                } else
                                    precoPcom1 = -1;


                                if (quantidade < 1)
                                {
                                    quantidade = 1;
                                }

                                if (quantidadeAnterior != 0)
                                    quantidade = quantidade + quantidadeAnterior;

                                try {

                                    vendeItemPcom1(precoPcom1 > 0 ? precoPcom1 : preco, codProduto, null, quantidade, handler, true);

                                } catch (SemLimiteCreditoClienteException e) {

                                    erros.append(e.getMessage()).append("<br><br>");

                                    break;

                                } catch (PrecoAbaixoPermitidoException e) {

                                    erros.append(e.getMsgHtml()).append("<br><br>");

                                }
                                    catch (PrecoAcimaPermitidoException e)
                                        {


                                            erros.append(e.getMsgHtml()).append("<br><br>");

                                        }

                                        catch (ProdutoOutraPoliticaException e)
                                            {

                                    erros.append(e.getMsgHtml()).append("<br><br>");

                                            }


                            }

                        } while (cProduto.moveToNext());
                        final Runnable run = new Runnable() {

                            public void run() {


                                if (!erros.toString().isEmpty()) {

                                    Spanned textoMensagemErroNotasPedidoEnviadas = Html.fromHtml(getString(R.string.mensagemErroAoInserirProdutosLote)
                                            + "<br><br>"
                                            + String.valueOf(erros), 0);

                                    new AlertDialog.Builder(FrmPedidoListaProdutos.this)
                                            .setTitle(R.string.tituloAlertErroAoInserirProdutosLote)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(textoMensagemErroNotasPedidoEnviadas)
                                            .create().show();


                                }


                                atualizarRodape();


                            }
                        };
                        handler.post(run);

                        return null;
                    }
                }.execute();

            } catch (Exception e) {


                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();

            }


            return;
        }


        // Same as the pcom0 add, with policy 4. Each row's own CODPROMO is passed along with the
        // product.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom4_btnAdicionar) {


            try {

                new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {


                        Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        final StringBuilder erros = new StringBuilder();

                        do {
                            String codPromo = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPROMO"));
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));
                            double quantidade = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));


                            double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto) && preco > 0) {

                                double quantidadeAnterior = 0;
                                try {
                                    quantidadeAnterior = FrmPedidoListaProdutos.mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                double precoPcom4;

                                if (mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 4) {
                                    try {
                                        precoPcom4 = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                        precoPcom4 = -1;
                                    }
                                } else
                                    precoPcom4 = -1;


                                if (quantidade < 1) {

                                    quantidade = 1;


                                }

                                if (quantidadeAnterior != 0)
                                    quantidade = quantidade + quantidadeAnterior;

                                try {

                                    vendeItemPcom4(precoPcom4 > 0 ? precoPcom4 : preco, codProduto, null, quantidade, codPromo, handler, true);

                                } catch (SemLimiteCreditoClienteException e) {

                                    erros.append(e.getMessage()).append("<br><br>");

                                    break;

                                } catch (PrecoAbaixoPermitidoException e) {

                                    erros.append(e.getMsgHtml()).append("<br><br>");

                                }
                                    catch (PrecoAcimaPermitidoException e)
                                        {


                                            erros.append(e.getMsgHtml()).append("<br><br>");

                                        }

                                        catch (ProdutoOutraPoliticaException e)
                                            {

                                    erros.append(e.getMsgHtml()).append("<br><br>");

                                            }


                            }

                        } while (cProduto.moveToNext());
                        final Runnable run = new Runnable() {

                            public void run() {
                                if (!erros.toString().isEmpty()) {

                                    Spanned textoMensagemErroNotasPedidoEnviadas = Html.fromHtml(getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" + String.valueOf(erros), 0);

                                    new AlertDialog.Builder(FrmPedidoListaProdutos.this)
                                            .setTitle(R.string.tituloAlertErroAoInserirProdutosLote)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(textoMensagemErroNotasPedidoEnviadas)
                                            .create().show();


                                }


                                atualizarRodape();


                            }
                        };
                        handler.post(run);

                        return null;
                    }
                }.execute();

            } catch (Exception e) {


                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();

            }


            return;
        }


        // Takes one MULTIPLO off each selected product of the shown group. Unlike adding, rows
        // with PRECO 0 or less are not skipped.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom0_btnRemover) {


            try {

                new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {


                        Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        final StringBuilder erros = new StringBuilder();

                        do {
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));
                            double quantidade = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));


                            double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {

                                double quantidadeAnterior = 0;
                                try {
                                    quantidadeAnterior = FrmPedidoListaProdutos.mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                boolean multiplaVenda = false;

                                try {
                                    // True only when element 0 of the product's policy list is 0.
                                    // A code missing from the map throws on the null list, is
                                    // caught, and leaves false, so that product is neither deleted
                                    // nor resold.
                                    multiplaVenda = Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 0;
                                } catch (Exception e) {
                                }


                                double precoPcom0;

                                // Same order-price rule as adding. -1 makes the call use the table
                                // PRECO.
                                if (mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 0) {
                                    try {
                                        precoPcom0 = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                        precoPcom0 = -1;
                                    }
                                } else
                                    precoPcom0 = -1;


                                // Same minimum step of 1 as adding.
                                if (quantidade < 1) {

                                    quantidade = 1;


                                }

                                // Removing takes one MULTIPLO off what the order holds. With 12 in
                                // the order and MULTIPLO 6 the item is resold at 6. With 6 it
                                // reaches 0 and the item's rows are deleted. A product not yet in
                                // the order gives 0 - 6 = -6 and also lands in the delete branch.
                                quantidade = quantidadeAnterior - quantidade;

                                if (quantidade <= 0 && multiplaVenda) {


                                    // Deletes the policy 0 rows of this product from the order and
                                    // drops its policy entry, so later actions see it as not in
                                    // the order.
                                    if (FrmPedidoListaProdutos.mapProdutoPoliticaComercial.containsKey(codProduto)) {
                                        // remove do pedido db os itens da politica pcom0
                                        new PedidosItens(FrmPedidoListaProdutos.this.banco, FrmPedidoListaProdutos.this.nomeTabelaItens)
                                                .deleteByPedido(FrmPedidoListaProdutos.this.numeroPedido, codProduto, null, 0, null, null);
                                        // remove do map
                                        FrmPedidoListaProdutos.mapProdutoPoliticaComercial.remove(codProduto);

                                    }


                                } else if (quantidade > 0 && multiplaVenda) {

                                    try {

                                        // Add and remove both pass the resulting total (previous
                                        // plus or minus one MULTIPLO), not the change.
                                        vendeItemPcom0(precoPcom0 > 0 ? precoPcom0 : preco, codProduto, null, quantidade, handler, true);

                                    } catch (SemLimiteCreditoClienteException e) {

                                        erros.append(e.getMessage()).append("<br><br>");

                                        break;

                                    } catch (PrecoAbaixoPermitidoException e) {

                                        erros.append(e.getMsgHtml()).append("<br><br>");

                                    }
                                        catch (PrecoAcimaPermitidoException e)
                                            {


                                                erros.append(e.getMsgHtml()).append("<br><br>");

                                            }

                                            catch (ProdutoOutraPoliticaException e)
                                                {

                                        erros.append(e.getMsgHtml()).append("<br><br>");

                                                }


                                }

                            }

                        } while (cProduto.moveToNext());


                        final Runnable run = new Runnable() {

                            public void run() {


                                if (!erros.toString().isEmpty()) {

                                    Spanned textoMensagemErroNotasPedidoEnviadas = Html.fromHtml(getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" + String.valueOf(erros), 0);

                                    new AlertDialog.Builder(FrmPedidoListaProdutos.this)
                                            .setTitle(R.string.tituloAlertErroAoInserirProdutosLote)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(textoMensagemErroNotasPedidoEnviadas)
                                            .create().show();


                                }


                                atualizarRodape();


                            }
                        };
                        handler.post(run);

                        return null;
                    }
                }.execute();

            } catch (Exception e) {


                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();

            }


            return;
        }

        // Same as the pcom0 removal for policy 1. No error text is collected here; only the footer
        // is refreshed afterwards.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom1_btnRemover) {


            try {

                new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {


                        Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        do {
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));
                            double quantidade = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));


                            double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {

                                double quantidadeAnterior = 0;
                                try {
                                    quantidadeAnterior = FrmPedidoListaProdutos.mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }


                                double precoPcom1;

                                if (mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 1) {
                                    try {
                                        precoPcom1 = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                        precoPcom1 = -1;
                                    }
                                } else
                                    precoPcom1 = -1;


                                if (quantidade < 1) {

                                    quantidade = 1;


                                }

                                quantidade = quantidadeAnterior - quantidade;

                                // Deletes only when the product's policy is 1. A product in the
                                // order under another policy is left as it is even when the count
                                // goes negative.
                                if (quantidade <= 0) {


                                    if (FrmPedidoListaProdutos.mapProdutoPoliticaComercial.containsKey(codProduto)
                                            && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 1) {
                                        // remove do pedido db os itens da politica pcom1
                                        new PedidosItens(FrmPedidoListaProdutos.this.banco, FrmPedidoListaProdutos.this.nomeTabelaItens)
                                                .deleteByPedido(FrmPedidoListaProdutos.this.numeroPedido, codProduto, null, 1, null, null);
                                        // remove do map
                                        FrmPedidoListaProdutos.mapProdutoPoliticaComercial.remove(codProduto);

                                    }


                                } else if (quantidade > 0
                                        && mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 1) {

                                    // This call uses the form without the final flag and is not
                                    // wrapped in the error collection used by the add actions.
                                    vendeItemPcom1(precoPcom1 > 0 ? precoPcom1 : preco, codProduto, null, quantidade, handler);

                                }

                            }


                        } while (cProduto.moveToNext());

                        final Runnable run = new Runnable() {

                            public void run() {

                                atualizarRodape();


                            }
                        };
                        handler.post(run);

                        return null;
                    }
                }.execute();

            } catch (Exception e) {


                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();

            }


            return;
        }

        // Same as the pcom1 removal for policy 4, passing each row's CODPROMO.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom4_btnRemover) {

            try {

                new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {


                        Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        do {
                            String codPromo = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPROMO"));
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));
                            double quantidade = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));


                            double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));
                            // Only selected rows whose policy entry is the text "4" are touched
                            // here. Rows of other policies are skipped before any quantity work.
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)
                                    && mapProdutoPoliticaComercial.containsKey(codProduto)
                                    && mapProdutoPoliticaComercial.get(codProduto).get(0).equals("4")) {

                                double quantidadeAnterior = 0;
                                try {
                                    quantidadeAnterior = FrmPedidoListaProdutos.mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }


                                double precoPcom4;

                                if (mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 4) {
                                    try {
                                        precoPcom4 = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                        precoPcom4 = -1;
                                    }
                                } else
                                    precoPcom4 = -1;


                                if (quantidade < 1) {

                                    quantidade = 1;


                                }

                                quantidade = quantidadeAnterior - quantidade;

                                if (quantidade <= 0) {


                                    if (FrmPedidoListaProdutos.mapProdutoPoliticaComercial.containsKey(codProduto)
                                            && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 4) {
                                        // remove do pedido db os itens da politica pcom4
                                        new PedidosItens(FrmPedidoListaProdutos.this.banco, FrmPedidoListaProdutos.this.nomeTabelaItens)
                                                .deleteByPedido(FrmPedidoListaProdutos.this.numeroPedido, codProduto, null, 4, null, null);
                                        // remove do map
                                        FrmPedidoListaProdutos.mapProdutoPoliticaComercial.remove(codProduto);

                                    }


                                } else if (quantidade > 0
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 4) {

                                    // A false result stops the loop, and the rows after it are not
                                    // changed.
                                    boolean novoItem = vendeItemPcom4(precoPcom4 > 0 ? precoPcom4 : preco, codProduto, null, quantidade, codPromo, handler);

                                    if (!novoItem) {
                                        break;
                                    }

                                }

                            }


                        } while (cProduto.moveToNext());

                        final Runnable run = new Runnable() {

                            public void run() {

                                atualizarRodape();


                            }
                        };
                        handler.post(run);

                        return null;
                    }
                }.execute();

            } catch (Exception e) {


                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();

            }


            return;
        }

        // Sets one quantity, and optionally one price, for all selected products of the shown
        // group. This scan runs on the calling thread, outside any wait cursor.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom0_editQuantidade) {

            // percorrer os produtos marcados e verificar se todos tem o mesmo preco de tabela e o mesmo preco no pedido

            try {

                Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];

                cProduto.moveToFirst();

                double precoTabela = -1;
                double precoPedido = -1;
                boolean precosTabelaIguais = true;
                boolean precosPedidoIguais = true;

                do {


                    String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                    // Only selected rows count toward the price suggestion.
                    if (FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {


                        double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));


                        double precoNovo = -1;


                        if (FrmPedidoListaProdutos.mapProdutoPoliticaComercial.containsKey(codProduto)) {

                            int politica = Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0));

                            // Only an order price under policy 0 is considered. Products of other
                            // policies add -1 here.
                            if (politica == 0) {
                                try {
                                    precoNovo = FrmPedidoListaProdutos.mapProdutoPrecoVendaPedido.get(codProduto);
                                } catch (Exception e) {

                                }
                            }


                        }


                        // -1 is the "nothing recorded yet" mark, so a product with no order price
                        // never becomes the baseline. Selected A (no order price), B 10.0, C 10.0
                        // keeps 10.0 and counts as equal. Selected A 10.0 then B with none
                        // compares 10.0 with -1 and counts as different.
                        if (precoPedido == -1) {
                            precoPedido = precoNovo;
                        } else {
                            if (precoPedido != precoNovo) {
                                precosPedidoIguais = false;
                            }


                        }


                        // Same baseline rule for PRECO: with 5.0, 5.0, 7.5 the table price is
                        // dropped.
                        if (precoTabela == -1) {
                            precoTabela = preco;
                        } else {
                            if (precoTabela != preco) {
                                precosTabelaIguais = false;
                            }


                        }


                    }


                } while (cProduto.moveToNext());

                // Tested after the scan and on the whole shared map. Marks left from another group
                // let the keyboard open even when none of the shown rows is selected.
                if (mapProdutoAdicionarAoPedidoTudoOuNada.isEmpty()) {
                    String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoNenhumSelecionado);
                    String tituloMsg = getResources().getString(R.string.tituloAlertAoIncluirMultiplosItensNoPedidoNenhumSelecionado);

                    new AlertDialog.Builder(this).setTitle(tituloMsg)
                            .setPositiveButton("Ok", null)
                            .setMessage(msg)
                            .create().show();
                } else {

                    // so sugere um preco no teclado quando ele e igual para todos os produtos marcados
                    if (!precosPedidoIguais) {
                        precoPedido = -1;
                    }
                    if (!precosTabelaIguais) {
                        precoTabela = -1;
                    }


                    new WidgetTecladoVirtual(this, "Quantidade", this.editQuantidadePcom0, precoTabela, precoPedido) {
                        @Override
                        public void onPost() {

                            double quantidade = 0;
                            try {
                                // A comma decimal is accepted: "2,5" becomes 2.5. Text that does
                                // not parse leaves 0.
                                quantidade = Double.parseDouble(getEditQuantidade().getText().toString().replace(',', '.'));
                            } catch (Exception e) {
                            }

                            double preco = 0;
                            try {
                                // A typed price above 0 replaces PRECO for every selected product.
                                // 0 or unparseable text keeps each product's own PRECO.
                                preco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));
                            } catch (Exception e) {
                            }


                            Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];

                            cProduto.moveToFirst();

                            final StringBuilder erros = new StringBuilder();


                            do {

                                String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                                double multiploProduto = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));
                                double precoProduto = preco > 0 ? preco : cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));

                                // Rounds the typed quantity up to the product's multiple. Typed 10
                                // with MULTIPLO 6 gives ceil(1.67) * 6 = 12. Typed 12 stays 12,
                                // and typed 0 gives 0.
                                double quantidadeFinal = Math.ceil(quantidade / multiploProduto) * multiploProduto;

                                // The rounding is computed for every row, but only selected rows
                                // are sent.
                                if (FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {
                                    try {

                                        // The activity's handler is passed here, since this runs
                                        // inside the keyboard widget rather than a wait cursor.
                                        vendeItemPcom0(precoProduto, codProduto, null, quantidadeFinal, FrmPedidoListaProdutos.this.handler, true);

                                    } catch (SemLimiteCreditoClienteException e) {
                                        erros.append(e.getMessage()).append("<br><br>");
                                        // A credit-limit failure stops the remaining products, as
                                        // in the batch add.
                                        break;
                                    } catch (PrecoAbaixoPermitidoException e) {
                                        erros.append(e.getMsgHtml()).append("<br><br>");
                                    } catch (PrecoAcimaPermitidoException e) {
                                        erros.append(e.getMsgHtml()).append("<br><br>");
                                    } catch (ProdutoOutraPoliticaException e) {
                                        erros.append(e.getMsgHtml()).append("<br><br>");
                                    }


                                }


                            } while (cProduto.moveToNext());

                            final Runnable run = new Runnable() {

                                public void run() {

                                    if (!erros.toString().isEmpty()) {

                                        Spanned textoMensagemErroNotasPedidoEnviadas = Html.fromHtml(FrmPedidoListaProdutos.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" + String.valueOf(erros), 0);

                                        new AlertDialog.Builder(FrmPedidoListaProdutos.this)
                                                .setTitle(R.string.tituloAlertErroAoInserirProdutosLote)
                                                .setPositiveButton("Ok", null)
                                                .setMessage(textoMensagemErroNotasPedidoEnviadas)
                                                .create().show();


                                    }


                                    // After a typed quantity the product list is reloaded, not
                                    // just the footer.
                                    atualizarListaPCom0e1PorAtualizacaoModuloOnLine();


                                }
                            };
                            FrmPedidoListaProdutos.this.handler.post(run);


                        }
                    }.show();

                }

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();
            }


        } else if (view.getId() == R.id.FrmPedidoListaProdutos_pcom1_editQuantidade) {

            // percorrer os produtos marcados e verificar se todos tem o mesmo preco de tabela e o mesmo preco no pedido

            try {

                // Same as the pcom0 quantity field, for policy 1.
                Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];

                cProduto.moveToFirst();

                double precoTabela = -1;
                double precoPedido = -1;
                boolean precosTabelaIguais = true;
                boolean precosPedidoIguais = true;

                do {


                    String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                    if (FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {


                        double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));


                        double precoNovo = -1;


                        if (FrmPedidoListaProdutos.mapProdutoPoliticaComercial.containsKey(codProduto)) {

                            int politica = Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0));

                            // Only an order price under policy 1 is considered here.
                            if (politica == 1) {
                                try {
                                    precoNovo = FrmPedidoListaProdutos.mapProdutoPrecoVendaPedido.get(codProduto);
                                } catch (Exception e) {

                                }
                            }


                        }

                        if (precoPedido == -1) {
                            precoPedido = precoNovo;
                        } else {
                            if (precoPedido != precoNovo) {
                                precosPedidoIguais = false;
                            }


                        }


                        if (precoTabela == -1) {
                            precoTabela = preco;
                        } else {
                            if (precoTabela != preco) {
                                precosTabelaIguais = false;
                            }


                        }


                    }


                } while (cProduto.moveToNext());

                if (mapProdutoAdicionarAoPedidoTudoOuNada.isEmpty()) {
                    String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoNenhumSelecionado);
                    String tituloMsg = getResources().getString(R.string.tituloAlertAoIncluirMultiplosItensNoPedidoNenhumSelecionado);

                    new AlertDialog.Builder(this).setTitle(tituloMsg)
                            .setPositiveButton("Ok", null)
                            .setMessage(msg)
                            .create().show();
                } else {

                    // so sugere um preco no teclado quando ele e igual para todos os produtos marcados
                    if (!precosPedidoIguais) {
                        precoPedido = -1;
                    }
                    if (!precosTabelaIguais) {
                        precoTabela = -1;
                    }


                    new WidgetTecladoVirtual(this, "Quantidade", this.editQuantidadePcom1, precoTabela, precoPedido) {
                        @Override
                        public void onPost() {

                            // pcom1 parses the quantity as a whole number without the comma swap.
                            // "3" gives 3, while "2,5" or "2.5" fail and leave 0. The division
                            // below is still done in double: 3 / 2.0 = 1.5.
                            int quantidade = 0;
                            try {
                                quantidade = Integer.parseInt(getEditQuantidade().getText().toString());
                            } catch (Exception e) {
                            }

                            double preco = 0;
                            try {
                                preco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));
                            } catch (Exception e) {
                            }


                            Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];

                            cProduto.moveToFirst();

                            final StringBuilder erros = new StringBuilder();


                            do {

                                String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                                double multiploProduto = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));
                                // Same price rule as pcom0: a typed price above 0 wins over PRECO.
                                double precoProduto = preco > 0 ? preco : cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));

                                double quantidadeFinal = Math.ceil(quantidade / multiploProduto) * multiploProduto;

                                if (FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {

                                    try {

                                        vendeItemPcom1(precoProduto, codProduto, null, quantidadeFinal, FrmPedidoListaProdutos.this.handler, true);

                                    } catch (SemLimiteCreditoClienteException e) {

                                        erros.append(e.getMessage()).append("<br><br>");

                                        break;

                                    } catch (PrecoAbaixoPermitidoException e) {

                                        erros.append(e.getMsgHtml()).append("<br><br>");

                                    } catch (PrecoAcimaPermitidoException e) {


                                        erros.append(e.getMsgHtml()).append("<br><br>");


                                    } catch (ProdutoOutraPoliticaException e) {


                                        erros.append(e.getMsgHtml()).append("<br><br>");


                                    }


                                }


                            } while (cProduto.moveToNext());

                            final Runnable run = new Runnable() {

                                public void run() {

                                    if (!erros.toString().isEmpty()) {

                                        Spanned textoMensagemErroNotasPedidoEnviadas = Html.fromHtml(FrmPedidoListaProdutos.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" + String.valueOf(erros), 0);

                                        new AlertDialog.Builder(FrmPedidoListaProdutos.this)
                                                .setTitle(R.string.tituloAlertErroAoInserirProdutosLote)
                                                .setPositiveButton("Ok", null)
                                                .setMessage(textoMensagemErroNotasPedidoEnviadas)
                                                .create().show();


                                    }


                                    atualizarListaPCom0e1PorAtualizacaoModuloOnLine();


                                }
                            };
                            FrmPedidoListaProdutos.this.handler.post(run);

                        }
                    }.show();

                }

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();
            }

        } else if (view.getId() == R.id.FrmPedidoListaProdutos_pcom4_editQuantidade) {

            // percorrer os produtos marcados e verificar se todos tem o mesmo preco de tabela e o mesmo preco no pedido

            try {

                // Same as the pcom0 quantity field, for policy 4.
                Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];

                cProduto.moveToFirst();

                // The promotion code is read once from the first row and sent with every selected
                // product of the group.
                String codPromo = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPROMO"));

                double precoTabela = -1;
                double precoPedido = -1;
                boolean precosTabelaIguais = true;
                boolean precosPedidoIguais = true;

                do {


                    String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                    if (FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {


                        double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));


                        double precoNovo = -1;


                        if (FrmPedidoListaProdutos.mapProdutoPoliticaComercial.containsKey(codProduto)) {

                            int politica = Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0));

                            // Only an order price under policy 4 is considered here.
                            if (politica == 4) {
                                try {
                                    precoNovo = FrmPedidoListaProdutos.mapProdutoPrecoVendaPedido.get(codProduto);
                                } catch (Exception e) {

                                }
                            }


                        }

                        if (precoPedido == -1) {
                            precoPedido = precoNovo;
                        } else {
                            if (precoPedido != precoNovo) {
                                precosPedidoIguais = false;
                            }


                        }


                        if (precoTabela == -1) {
                            precoTabela = preco;
                        } else {
                            if (precoTabela != preco) {
                                precosTabelaIguais = false;
                            }


                        }


                    }


                } while (cProduto.moveToNext());

                if (mapProdutoAdicionarAoPedidoTudoOuNada.isEmpty()) {
                    String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoNenhumSelecionado);
                    String tituloMsg = getResources().getString(R.string.tituloAlertAoIncluirMultiplosItensNoPedidoNenhumSelecionado);

                    new AlertDialog.Builder(this).setTitle(tituloMsg)
                            .setPositiveButton("Ok", null)
                            .setMessage(msg)
                            .create().show();
                } else {

                    // so sugere um preco no teclado quando ele e igual para todos os produtos marcados
                    if (!precosPedidoIguais) {
                        precoPedido = -1;
                    }
                    if (!precosTabelaIguais) {
                        precoTabela = -1;
                    }


                    // A final copy is needed for the anonymous keyboard class to capture it.
                    final String finalCodPromo = codPromo;
                    new WidgetTecladoVirtual(this, "Quantidade", this.editQuantidadePcom4, precoTabela, precoPedido) {
                        @Override
                        public void onPost() {

                            double quantidade = 0;
                            try {
                                quantidade = Double.parseDouble(getEditQuantidade().getText().toString().replace(',', '.'));
                            } catch (Exception e) {
                            }

                            double preco = 0;
                            try {
                                preco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));
                            } catch (Exception e) {
                            }


                            Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];

                            cProduto.moveToFirst();

                            final StringBuilder erros = new StringBuilder();


                            do {

                                String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                                double multiploProduto = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));
                                double precoProduto = preco > 0 ? preco : cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));

                                double quantidadeFinal = Math.ceil(quantidade / multiploProduto) * multiploProduto;

                                if (FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {

                                    try {
                                        vendeItemPcom4(precoProduto, codProduto, null, quantidadeFinal, finalCodPromo, FrmPedidoListaProdutos.this.handler, true);

                                    } catch (SemLimiteCreditoClienteException e) {

                                        erros.append(e.getMessage()).append("<br><br>");

                                        break;

                                    } catch (PrecoAbaixoPermitidoException e) {

                                        erros.append(e.getMsgHtml()).append("<br><br>");

                                    } catch (PrecoAcimaPermitidoException e) {


                                        erros.append(e.getMsgHtml()).append("<br><br>");


                                    } catch (ProdutoOutraPoliticaException e) {


                                        erros.append(e.getMsgHtml()).append("<br><br>");


                                    }


                                }


                            } while (cProduto.moveToNext());

                            final Runnable run = new Runnable() {

                                public void run() {


                                    if (!erros.toString().isEmpty()) {

                                        Spanned textoMensagemErroNotasPedidoEnviadas = Html.fromHtml(FrmPedidoListaProdutos.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" + String.valueOf(erros), 0);

                                        new AlertDialog.Builder(FrmPedidoListaProdutos.this)
                                                .setTitle(R.string.tituloAlertErroAoInserirProdutosLote)
                                                .setPositiveButton("Ok", null)
                                                .setMessage(textoMensagemErroNotasPedidoEnviadas)
                                                .create().show();


                                    }


                                    atualizarListaPCom0e1PorAtualizacaoModuloOnLine();


                                }
                            };
                            FrmPedidoListaProdutos.this.handler.post(run);

                        }
                    }.show();

                }

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();
            }

        }

        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom0) {
            this.editPesquisaProdutosPCom0.setText("");
            return;
        }
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom1) {
            this.editPesquisaProdutosPCom1.setText("");
            return;
        }
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom2) {
            this.editPesquisaProdutosPCom2.setText("");
            return;
        }
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom3) {
            this.editPesquisaProdutosPCom3.setText("");
            return;
        }
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom4) {
            this.editPesquisaProdutosPCom4.setText("");
            return;
        }
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom5) {
            this.editPesquisaProdutosPCom5.setText("");
            return;
        }
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom6) {
            this.editPesquisaProdutosPCom6.setText("");
            return;
        }
        // Clearing the all-products filter also drops the stored previous search.
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverFiltrosTodosProdutos) {
            this.editPesquisaTodosProdutos.setText("");
            oldPequisa = null;
            return;
        }

    }

}
