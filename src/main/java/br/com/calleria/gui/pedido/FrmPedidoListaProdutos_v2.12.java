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
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom4;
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
import java.util.List;

/**
 * Order screen with product tabs per commercial policy and an all-products search. Every click
 * goes through onClick, which is dispatched by view id.
 */
public class FrmPedidoListaProdutos_v2 extends TabActivity implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    // informações gerais
    public BancoDeDados banco;
    /**
     * These static maps are keyed by CODPRODUTO and shared by every instance of this screen. The
     * quantity and sale-price maps describe products already in the order. For the selection map
     * only the keys are tested, and every value put into it is true.
     */
    public static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
    public static HashMap<String, Double> mapProdutoPrecoVendaPedido = new HashMap<String, Double>();
    /**
     * The first element is parsed with Integer.parseInt, so it must be integer text; the pcom0,
     * pcom1 and pcom4 branches test it against 0, 1 and 4. Unlike the other maps it is not created
     * here, so it must be assigned before any add, remove or quantity button runs.
     */
    public static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial; // CODPRODUTO => lista cujo primeiro item é a
    // política comercial
    public static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada = new HashMap<String, Boolean>();
    public String numeroPedido;
    public String nomeTabelaItens;
    private String codTabPrecoSelec;
    public ClienteBase cliente;

    // controles utilizados pela tela de produtos
    private Cursor[] cProdutosPcom0;
    /**
     * cProdutosPcom0 holds one cursor per group, indexed by the position selected in this spinner.
     * The same pairing holds for pcom1 and pcom4.
     */
    private WidgetSpinner spnGruposProdutosPCom0;
    private Cursor[] cProdutosPcom1;
    private WidgetSpinner spnGruposProdutosPCom1;
    private Cursor[] cProdutosPcom4;
    private WidgetSpinner spnGruposProdutosPCom4;
    /**
     * Must stand on the selected bonus group when the pcom6 filter runs.
     */
    private Cursor cGruposPcom6Combo;
    private EditText editPesquisaProdutosPCom0;
    private EditText editPesquisaProdutosPCom1;
    private EditText editPesquisaProdutosPCom2;
    private EditText editPesquisaProdutosPCom3;
    private EditText editPesquisaProdutosPCom4;
    private EditText editPesquisaProdutosPCom5;
    private EditText editPesquisaProdutosPCom6;
    private Toast toastPedidosAnteriores;


    // pcom0
    private EditText editQuantidadePcom0;
    private ImageButton btnTodosOuNadaPcom0;
    /**
     * When the filtered list is null, the all-or-nothing toggle selects from listaPcom0 instead.
     */
    private List<ProdutoListaProdutosPcom0e1> listaPcom0, listaPcom0Filtrada;

    // pcom1
    private EditText editQuantidadePcom1;
    private ImageButton btnTodosOuNadaPcom1;
    private List<ProdutoListaProdutosPcom0e1> listaPcom1, listaPcom1Filtrada;

    // pcom4
    private EditText editQuantidadePcom4;
    private ImageButton btnTodosOuNadaPcom4;
    private List<ProdutoListaProdutosPcom4> listaPcom4, listaPcom4Filtrada;

    // processar todos os produtos
    private EditText editPesquisaTodosProdutos;
    /**
     * Must stand on the selected product group when the pcom1 filter runs.
     */
    private Cursor cGruposProdutos1;
    /**
     * The task bodies post view changes, dialogs and footer refreshes through this handler.
     */
    private Handler handler;

    String oldPequisa;
    /**
     * Minimum filter length; 0 turns the length check off, since no length is below 0.
     */
    private int qtdcaraterFiltro;
    /**
     * true means the next all-or-nothing press selects everything, false means it clears. One flag
     * serves all three tabs.
     */
    private boolean marcarTudo = true;

    //--------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {

        // Each tab has a search button and a filter button sharing one text field. Both buttons
        // first reject invalid characters, and only the filter button also checks the minimum
        // length.
        if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0 || v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0) {

            boolean val = Calculos.validarFiltroBusca(editPesquisaProdutosPCom0.getText().toString());
            if (!val) {
                AlertDialog alerta;

                alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();

                alerta.show();
                return;
            } else {
                // inicia a verificação de busca e filtro
                if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0) {

                    int qtdCarFiltro = editPesquisaProdutosPCom0.getText().toString().length();

                    // An empty filter is exempt and goes through. With a minimum of 3, "" and
                    // "abc" pass and "ab" is rejected. The test uses qtdcaraterFiltro, while the
                    // number shown in the message comes from Utilitarios.getParametros().
                    if (qtdCarFiltro < qtdcaraterFiltro && qtdCarFiltro != 0) {

                        // mensagem de erro
                        String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,

                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));

                        AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                                .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                        alerta.show();

                        return;

                    } else {

                        carregarProdutosFiltroPcom0(editPesquisaProdutosPCom0.getText().toString());

                    }

                } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0) {

                    carregarProdutosBuscaPcom0(editPesquisaProdutosPCom0.getText().toString());
                }
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1
                || v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1) {

            // validação padrão
            boolean val = Calculos.validarFiltroBusca(editPesquisaProdutosPCom1.getText().toString());
            if (!val) {
                AlertDialog alerta;
                alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();
                alerta.show();
                return;
            } else {
                if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1) {
                    int qtdCarFiltro = editPesquisaProdutosPCom1.getText().toString().length();
                    if (qtdCarFiltro < qtdcaraterFiltro && qtdCarFiltro != 0) {
                        String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));
                        AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                                .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                        alerta.show();
                        return;
                    } else {
                        // Reads CODGRUPOPRODUTO from the row where cGruposProdutos1 currently
                        // stands, so that cursor has to be on the selected group.
                        carregarProdutosFiltroPcom1(editPesquisaProdutosPCom1.getText().toString(),
                                cGruposProdutos1.getString(cGruposProdutos1.getColumnIndexOrThrow("CODGRUPOPRODUTO")),
                                cliente.getCodTabelaPreco(codTabPrecoSelec, true));
                    }
                } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1) {
                    carregarProdutosBuscaPcom1(editPesquisaProdutosPCom1.getText().toString());
                }
            }
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom2
                || v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom2) {

            // validação padrão
            boolean val = Calculos.validarFiltroBusca(editPesquisaProdutosPCom2.getText().toString());
            if (!val) {
                AlertDialog alerta;
                alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();
                alerta.show();
                return;
            } else {
                if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom2) {
                    int qtdCarFiltro = editPesquisaProdutosPCom2.getText().toString().length();
                    if (qtdCarFiltro < qtdcaraterFiltro && qtdCarFiltro != 0) {

                        String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));
                        AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                                .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                        alerta.show();
                        return;
                    } else {
                        carregarProdutosFiltroPcom2(editPesquisaProdutosPCom2.getText().toString());
                    }
                } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom2) {
                    carregarProdutosBuscaPcom2(editPesquisaProdutosPCom2.getText().toString());
                }
            }
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom3
                || v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom3) {
            boolean val = Calculos.validarFiltroBusca(editPesquisaProdutosPCom3.getText().toString());
            if (!val) {
                AlertDialog alerta;
                alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();
                alerta.show();
                return;
            } else {
                if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom3) {
                    int qtdCarFiltro = editPesquisaProdutosPCom3.getText().toString().length();
                    if (qtdCarFiltro < qtdcaraterFiltro && qtdCarFiltro != 0) {

                        String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));
                        AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                                .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                        alerta.show();
                        return;
                    } else {
                        carregarProdutosFiltroPcom3(editPesquisaProdutosPCom3.getText().toString());
                    }
                } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom3) {
                    carregarProdutosBuscaPcom3(editPesquisaProdutosPCom3.getText().toString());
                }
            }
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom4
                || v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom4) {
            boolean val = Calculos.validarFiltroBusca(editPesquisaProdutosPCom4.getText().toString());
            if (!val) {
                AlertDialog alerta;
                alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();
                alerta.show();
                return;
            } else {
                if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom4) {
                    int qtdCarFiltro = editPesquisaProdutosPCom4.getText().toString().length();
                    if (qtdCarFiltro < qtdcaraterFiltro && qtdCarFiltro != 0) {

                        String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));
                        AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                                .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                        alerta.show();
                        return;
                    } else {
                        carregarProdutosFiltroPcom4(editPesquisaProdutosPCom4.getText().toString());
                    }
                } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom4) {
                    carregarProdutosBuscaPcom4(editPesquisaProdutosPCom4.getText().toString());
                }
            }
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom5
                || v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom5) {

            boolean val = Calculos.validarFiltroBusca(editPesquisaProdutosPCom5.getText().toString());
            if (!val) {
                AlertDialog alerta;
                alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();
                alerta.show();
                return;
            } else {
                if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom5) {

                    int qtdCarFiltro = editPesquisaProdutosPCom5.getText().toString().length();

                    if (qtdCarFiltro < qtdcaraterFiltro && qtdCarFiltro != 0) {

                        // mensagem de erro
                        String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));

                        AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                                .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                        alerta.show();

                        return;

                    } else {
                        carregarProdutosFiltroPcom5(editPesquisaProdutosPCom5.getText().toString());
                    }
                } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom5) {
                    carregarProdutosBuscaPcom5(editPesquisaProdutosPCom5.getText().toString());
                }
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom6
                || v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom6) {
            boolean val = Calculos.validarFiltroBusca(editPesquisaProdutosPCom6.getText().toString());
            if (!val) {
                AlertDialog alerta;
                alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();
                alerta.show();
                return;
            } else {
                if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom6) {
                    int qtdCarFiltro = editPesquisaProdutosPCom6.getText().toString().length();
                    if (qtdCarFiltro < qtdcaraterFiltro && qtdCarFiltro != 0) {
                        String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));
                        AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                                .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                        alerta.show();
                        return;
                    } else {
                        // Reads CODBONIFICACAO from the current row of cGruposPcom6Combo, so that
                        // cursor has to be on the selected bonus group.
                        carregarProdutosFiltroPcom6(editPesquisaProdutosPCom6.getText().toString(),
                                cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO")),
                                cliente.getCodTabelaPreco(codTabPrecoSelec, true));
                    }
                } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom6) {
                    carregarProdutosBuscaPcom6(editPesquisaProdutosPCom6.getText().toString());
                }
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos) {
            // inicia a verificação de busca e filtro
            boolean val = Calculos.validarFiltroBusca(editPesquisaTodosProdutos.getText().toString());
            if (val) {
                int qtdCarFiltro = editPesquisaTodosProdutos.getText().length();
                // Here empty text is not exempt: with a minimum of 3, an empty field is rejected
                // just like "ab".
                if (qtdCarFiltro < qtdcaraterFiltro) {
                    // mensagem de erro
                    String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                            String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));

                    AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                    alerta.show();
                    return;
                } else {
                    // The reload is posted through handler, with oldPequisa set to null just
                    // before it, as the clear button also does.
                    new WidgetWaitCursor(this, new Handler()) {
                        @Override
                        protected Void doInBackground(Void... params) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    oldPequisa = null;
                                    carregarListaProdutoPesquisa();
                                }
                            });
                            return null;
                        }
                    }.execute();
                }
            } else {
                AlertDialog alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();
                alerta.show();
                return;
            }
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnInformacoesPedidosAnteriores) {
            toastPedidosAnteriores.show();
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_todosOuNada) {
            // The three all-or-nothing buttons share marcarTudo and
            // mapProdutoAdicionarAoPedidoTudoOuNada. Pressing one tab's button therefore also
            // changes the selection, and what the next press does, in the other two tabs.
            new WidgetWaitCursor(this, new Handler()) {
                @Override
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            editQuantidadePcom0.setText("");
                        }
                    });
                    // marcarTudo is flipped inside a posted runnable, so its new value applies
                    // only once the handler runs that runnable. By then the map below has already
                    // been filled or cleared.
                    if (marcarTudo) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnTodosOuNadaPcom0.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
                                marcarTudo = false;
                            }
                        });
                        mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                        // Selection follows the filtered list when it is non-null, otherwise the
                        // full list. The map is cleared first so products from an earlier
                        // selection, including another tab's, do not stay selected.
                        for (ProdutoListaProdutosPcom0e1 p : listaPcom0Filtrada != null ? listaPcom0Filtrada : listaPcom0) {
                            mapProdutoAdicionarAoPedidoTudoOuNada.put(p.getCodProduto(), true);
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnTodosOuNadaPcom0.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                                marcarTudo = true;
                            }
                        });
                        mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            atualizarRodape();
                        }
                    });
                    return null;
                }
            }.execute();
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_todosOuNada) {
            new WidgetWaitCursor(this, new Handler()) {
                @Override
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            editQuantidadePcom1.setText("");
                        }
                    });
                    if (marcarTudo) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnTodosOuNadaPcom1.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
                                marcarTudo = false;
                            }
                        });
                        mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                        for (ProdutoListaProdutosPcom0e1 p : listaPcom1Filtrada != null ? listaPcom1Filtrada : listaPcom1) {
                            mapProdutoAdicionarAoPedidoTudoOuNada.put(p.getCodProduto(), true);
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnTodosOuNadaPcom1.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                                marcarTudo = true;
                            }
                        });
                        mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            atualizarRodape();
                        }
                    });
                    return null;
                }
            }.execute();
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_todosOuNada) {
            new WidgetWaitCursor(this, new Handler()) {
                @Override
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            editQuantidadePcom4.setText("");
                        }
                    });
                    if (marcarTudo) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnTodosOuNadaPcom4.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
                                marcarTudo = false;
                            }
                        });
                        mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                        for (ProdutoListaProdutosPcom4 p : listaPcom4Filtrada != null ? listaPcom4Filtrada : listaPcom4) {
                            mapProdutoAdicionarAoPedidoTudoOuNada.put(p.getCodProduto(), true);
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnTodosOuNadaPcom4.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                                marcarTudo = true;
                            }
                        });
                        mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            atualizarRodape();
                        }
                    });
                    return null;
                }
            }.execute();
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_btnAdicionar) {

            try {
                new WidgetWaitCursor(this, new Handler()) {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // There is one cursor per group, and the spinner position picks the cursor
                        // of the group on screen, so only that group's products are visited. The
                        // loop reads the first row before any test, so it relies on the cursor
                        // having at least one row.
                        Cursor c = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];
                        // posicionando o cursor no primeiro registro
                        c.moveToFirst();
                        String codProduto;
                        double qtMinVendaProduto, quantidade;
                        double precoProduto, precoBfp, precoPadrao;
                        StringBuilder produtosNaoAdicionados = new StringBuilder();
                        do {
                            codProduto = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                            qtMinVendaProduto = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                            precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                            // verifica se o produto foi selecionado para ser vendido
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {

                                // se o produto não possuir preço de venda não poderá ser vendido
                                if (precoProduto <= 0) {
                                    // Inside a do-while, continue jumps to the c.moveToNext()
                                    // test, so the cursor still advances. Products with PRECO zero
                                    // or below are skipped without any message.
                                    continue;
                                }

                                // verificando se o produto já existe no pedido e se ja existir você irá ganhar uma unidade de quantidade
                                // minima de venda
                                quantidade = 0;
                                try {
                                    // For a product not yet in the order, get returns null and
                                    // unboxing it throws. The empty catch then leaves quantidade
                                    // at 0, so the first press adds exactly one MULTIPLO.
                                    quantidade = mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                // -1 means no stored price. The stored order price is taken only
                                // when the product's policy in mapProdutoPoliticaComercial is 0,
                                // the policy of this tab, so a price saved under another policy is
                                // ignored and PRECO is used.
                                precoBfp = -1;
                                // verificando se o produto a ser vendido está dentro do mapa de preços desta tela
                                if ((mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 0)) {
                                    try {
                                        precoBfp = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                    }
                                }

                                // preco padrao utilizado na tela
                                precoPadrao = precoBfp > 0 ? precoBfp : precoProduto;
                                // validando a quantidade digitada se ela for menor que 1 alguma coisa está errada então eu irei forçar ela
                                // passar a ser 1 unidade
                                qtMinVendaProduto = qtMinVendaProduto < 1 ? 1d : qtMinVendaProduto;
                                // The new total is the current quantity plus one sale multiple,
                                // with multiples below 1 raised to 1. For example, 6 in the order
                                // with MULTIPLO 6 becomes 12, and 0 in the order with MULTIPLO 0.5
                                // becomes 1.
                                quantidade += qtMinVendaProduto;

                                // inserir o produto a ser vendido da tela
                                try {
                                    // vendeItemPcom0 receives the new total, not the increment.
                                    vendeItemPcom0(precoPadrao, codProduto, null, quantidade, handler, true);
                                } catch (SemLimiteCreditoClienteException sl) {
                                    produtosNaoAdicionados.append(sl.getMessage())
                                            .append("<br><br>");
                                    // A credit-limit failure ends the whole batch, so products
                                    // after this one in the cursor are not attempted. The three
                                    // price exceptions only skip the current product, add its HTML
                                    // message, and the loop goes on.
                                    break;
                                } catch (PrecoAbaixoPermitidoException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                } catch (PrecoAcimaPermitidoException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                } catch (ProdutoOutraPoliticaException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                }
                            }
                        } while (c.moveToNext());

                        // Failure messages are gathered as HTML separated by <br><br> and shown in
                        // one dialog at the end. The footer is refreshed whether or not anything
                        // failed. The two-argument Html.fromHtml needs API 24 or later.
                        handler.post(() -> {
                            if (!produtosNaoAdicionados.toString().isEmpty()) {
                                Spanned msg = Html.fromHtml(FrmPedidoListaProdutos_v2.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" +
                                        produtosNaoAdicionados, 0);
                                String tituloAlert = FrmPedidoListaProdutos_v2.this.getString(R.string.tituloAlertErroAoInserirProdutosLote);
                                new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(tituloAlert)
                                        .setPositiveButton("Ok", null)
                                        .setMessage(msg)
                                        .create()
                                        .show();
                            }
                            atualizarRodape();
                        });
                        return null;
                    }
                }.execute();

            } catch (Exception e) {
                // This catch sees what the statements of this block throw, that is, building the
                // task and calling execute.
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);

                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
                return;
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_btnAdicionar) {

            try {
                new WidgetWaitCursor(this, new Handler()) {
                    @Override
                    protected Void doInBackground(Void... parms) {
                        Cursor c = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];
                        // posicionando o cursor no primeiro registro
                        c.moveToFirst();
                        String codProduto;
                        double qtMinVendaProduto, quantidade;
                        double precoProduto, precoBfp, precoPadrao;
                        StringBuilder produtosNaoAdicionados = new StringBuilder();

                        do {
                            codProduto = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                            qtMinVendaProduto = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                            precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                            // verifica se o produto foi selecionado para ser vendido
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {
                                // se o produto não possuir preço de venda não poderá ser vendido
                                if (precoProduto <= 0) {
                                    continue;
                                }

                                // verificando se o produto já existe no pedido e se ja existir você irá ganhar uma unidade de quantidade
                                // minima de venda
                                quantidade = 0;
                                try {
                                    quantidade = mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                // Same steps as the pcom0 add loop, except the stored price is
                                // taken only for policy 1.
                                precoBfp = -1;
                                // verificando se o produto a ser vendido está dentro do mapa de preços desta tela
                                if ((mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 1)) {
                                    try {
                                        precoBfp = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                    }
                                }

                                // preco padrao utilizado na tela
                                precoPadrao = precoBfp > 0 ? precoBfp : precoProduto;
                                // validando a quantidade digitada se ela for menor que 1 alguma coisa está errada então eu irei forçar ela
                                // passar a ser 1 unidade
                                qtMinVendaProduto = qtMinVendaProduto < 1 ? 1d : qtMinVendaProduto;
                                quantidade += qtMinVendaProduto;

                                // inserir o produto a ser vendido da tela
                                try {
                                    vendeItemPcom1(precoPadrao, codProduto, null, quantidade, handler, true);
                                } catch (SemLimiteCreditoClienteException sl) {
                                    produtosNaoAdicionados.append(sl.getMessage())
                                            .append("<br><br>");
                                    break;
                                } catch (PrecoAbaixoPermitidoException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                } catch (PrecoAcimaPermitidoException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                } catch (ProdutoOutraPoliticaException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                }
                            }
                        } while (c.moveToNext());

                        handler.post(() -> {
                            if (!produtosNaoAdicionados.toString()
                                    .isEmpty()) {
                                Spanned msg = Html.fromHtml(FrmPedidoListaProdutos_v2.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" +
                                        produtosNaoAdicionados, 0);
                                String tituloAlert = FrmPedidoListaProdutos_v2.this.getString(R.string.tituloAlertErroAoInserirProdutosLote);
                                new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(tituloAlert)
                                        .setPositiveButton("Ok", null)
                                        .setMessage(msg)
                                        .create()
                                        .show();
                            }
                            atualizarRodape();
                        });

                        return null;
                    }
                }.execute();

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);

                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
                return;
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_btnAdicionar) {

            try {

                new WidgetWaitCursor(this, new Handler()) {
                    @Override
                    protected Void doInBackground(Void... parms) {
                        Cursor c = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];
                        // posicionando o cursor no primeiro registro
                        c.moveToFirst();
                        String codPromoOLote, codProduto;
                        double qtMinVendaProduto, quantidade;
                        double precoProduto, precoBfp, precoPadrao;
                        StringBuilder produtosNaoAdicionados = new StringBuilder();

                        do {

                            // Read per row, so each product in the add batch keeps its own
                            // promotion or lot. The quantity keyboard instead uses the first row's
                            // value for all products.
                            codPromoOLote = c.getString(c.getColumnIndexOrThrow("CODPROMO"));
                            codProduto = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                            qtMinVendaProduto = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                            precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                            // verifica se o produto foi selecionado para ser vendido
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {

                                // se o produto não possuir preço de venda não poderá ser vendido
                                if (precoProduto <= 0) {
                                    continue;
                                }

                                // verificando se o produto já existe no pedido e se ja existir você irá ganhar uma unidade de quantidade
                                // minima de venda
                                quantidade = 0;
                                try {
                                    quantidade = mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                // Same steps as the pcom0 add loop, except the stored price is
                                // taken only for policy 4.
                                precoBfp = -1;
                                // verificando se o produto a ser vendido está dentro do mapa de preços desta tela
                                if ((mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 4)) {
                                    try {
                                        precoBfp = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                    }
                                }

                                // preco padrao utilizado na tela
                                precoPadrao = precoBfp > 0 ? precoBfp : precoProduto;
                                // validando a quantidade digitada se ela for menor que 1 alguma coisa está errada então eu irei forçar ela
                                // passar a ser 1 unidade
                                qtMinVendaProduto = qtMinVendaProduto < 1 ? 1d : qtMinVendaProduto;
                                quantidade += qtMinVendaProduto;

                                // inserir o produto a ser vendido da tela
                                try {
                                    vendeItemPcom4(precoPadrao, codProduto, null, quantidade, codPromoOLote, handler, true);
                                } catch (SemLimiteCreditoClienteException sl) {
                                    produtosNaoAdicionados.append(sl.getMessage())
                                            .append("<br><br>");
                                    break;
                                } catch (PrecoAbaixoPermitidoException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                } catch (PrecoAcimaPermitidoException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                } catch (ProdutoOutraPoliticaException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                }
                            }
                        } while (c.moveToNext());

                        handler.post(() -> {
                            if (!produtosNaoAdicionados.toString()
                                    .isEmpty()) {
                                Spanned msg = Html.fromHtml(FrmPedidoListaProdutos_v2.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" +
                                        produtosNaoAdicionados, 0);
                                String tituloAlert = FrmPedidoListaProdutos_v2.this.getString(R.string.tituloAlertErroAoInserirProdutosLote);
                                new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(tituloAlert)
                                        .setPositiveButton("Ok", null)
                                        .setMessage(msg)
                                        .create()
                                        .show();
                            }
                            atualizarRodape();
                        });

                        return null;
                    }
                }.execute();

            } catch (Exception e) {

                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);

                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
                return;
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_btnRemover) {

            try {

                new WidgetWaitCursor(this, new Handler()) {
                    @Override
                    protected Void doInBackground(Void... parms) {
                        Cursor c = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];
                        // posicionando o cursor no primeiro registro
                        c.moveToFirst();
                        String codProduto;
                        double qtMinVendaProduto, quantidade;
                        double isIncluirUmAUm, precoBfp, precoProduto;
                        StringBuilder produtosNaoAdicionados = new StringBuilder();
                        do {

                            codProduto = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                            qtMinVendaProduto = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                            precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {
                                // quantidade do produto já existente no pedido
                                quantidade = 0;
                                try {
                                    quantidade = mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                try {
                                    // This is 1 only when the product's policy is 0. A product
                                    // with no policy entry throws here and gets 0, so selected
                                    // products under other policies, or not in the order, are left
                                    // untouched by this button.
                                    isIncluirUmAUm = Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 0 ? 1 : 0;
                                } catch (Exception e) {
                                    isIncluirUmAUm = 0;
                                }

                                precoBfp = -1;
                                // verificando se o produto a ser vendido está dentro do mapa de preços desta tela
                                if ((mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 0)) {
                                    try {
                                        precoBfp = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                    }
                                }

                                // validando a quantidade digitada se ela for menor que 1 alguma coisa está errada então eu irei forçar ela
                                // passar a ser 1 unidade
                                qtMinVendaProduto = qtMinVendaProduto < 1 ? 1d : qtMinVendaProduto;

                                // faz a subtração do múltiplo sobre a quantidade
                                quantidade = quantidade - qtMinVendaProduto;
                                // verificar se a quantidade ficou zerada ou menor, se ela for vai remover o item
                                if (quantidade <= 0 && isIncluirUmAUm != 0) {
                                    // remove o item do pedido e a politica comercial do produto, se tiver
                                    if (mapProdutoPoliticaComercial.containsKey(codProduto)) {
                                        // Deletes the order item under policy 0 and drops the
                                        // product's policy entry. Later lookups then no longer see
                                        // it under this tab's policy, and an add press starts
                                        // again from the list price.
                                        new PedidosItens(banco, nomeTabelaItens).deleteByPedido(numeroPedido, codProduto, null, 0,
                                                null, null);
                                        mapProdutoPoliticaComercial.remove(codProduto);
                                    }

                                    // se a quantidade for maior que zero o produto é gravado com a quantidade restante
                                } else if (quantidade > 0 && isIncluirUmAUm != 0) {
                                    try {
                                        // Rewrites the item with the reduced total. For example,
                                        // 12 in the order with MULTIPLO 6 leaves 6, and at 6 the
                                        // total reaches 0 and the item is deleted instead. The
                                        // price is the stored order price when one exists for
                                        // policy 0, otherwise PRECO.
                                        vendeItemPcom0(precoBfp > 0 ? precoBfp : precoProduto, codProduto, null, quantidade, handler,
                                                true);
                                    } catch (SemLimiteCreditoClienteException sl) {
                                        produtosNaoAdicionados.append(sl.getMessage())
                                                .append("<br><br>");
                                        break;
                                    } catch (PrecoAbaixoPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (PrecoAcimaPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (ProdutoOutraPoliticaException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    }
                                }
                            }
                        } while (c.moveToNext());

                        handler.post(() -> {
                            if (!produtosNaoAdicionados.toString()
                                    .isEmpty()) {
                                Spanned msg = Html.fromHtml(FrmPedidoListaProdutos_v2.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" +
                                        produtosNaoAdicionados, 0);
                                String tituloAlert = FrmPedidoListaProdutos_v2.this.getString(R.string.tituloAlertErroAoInserirProdutosLote);
                                new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(tituloAlert)
                                        .setPositiveButton("Ok", null)
                                        .setMessage(msg)
                                        .create()
                                        .show();
                            }
                            atualizarRodape();
                        });

                        return null;
                    }
                }.execute();

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
                return;
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_btnRemover) {

            try {
                new WidgetWaitCursor(this, new Handler()) {
                    @Override
                    protected Void doInBackground(Void... parms) {
                        Cursor c = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];
                        // posicionando o cursor no primeiro registro
                        c.moveToFirst();
                        String codProduto;
                        double qtMinVendaProduto, quantidade;
                        double precoBfp, precoProduto;
                        do {
                            codProduto = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                            qtMinVendaProduto = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                            precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {
                                // quantidade do produto já existente no pedido
                                quantidade = 0;
                                try {
                                    quantidade = mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                precoBfp = -1;
                                // verificando se o produto a ser vendido está dentro do mapa de preços desta tela
                                if ((mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 1)) {
                                    try {
                                        precoBfp = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                    }
                                }

                                // validando a quantidade digitada se ela for menor que 1 alguma coisa está errada então eu irei forçar ela
                                // passar a ser 1 unidade
                                qtMinVendaProduto = qtMinVendaProduto < 1 ? 1d : qtMinVendaProduto;

                                // faz a subtração do múltiplo sobre a quantidade
                                quantidade = quantidade - qtMinVendaProduto;
                                // verificar se a quantidade ficou zerada ou menor, se ela for vai remover o item
                                if (quantidade <= 0) {
                                    // remove o item do pedido e a politica comercial do produto, se tiver
                                    if (mapProdutoPoliticaComercial.containsKey(codProduto) && Integer
                                            .parseInt(mapProdutoPoliticaComercial.get(codProduto)
                                                    .get(0)) == 1) {
                                        // Deletes only when the product is stored under policy 1.
                                        // A selected product of another policy whose computed
                                        // total reaches zero is left as it is.
                                        new PedidosItens(banco, nomeTabelaItens).deleteByPedido(numeroPedido, codProduto, null, 1, null,
                                                null);
                                        mapProdutoPoliticaComercial.remove(codProduto);
                                    }

                                    // se a quantidade for maior que zero o produto é gravado com a quantidade restante
                                } else if (quantidade > 0 && mapProdutoPoliticaComercial.containsKey(codProduto) && Integer
                                        .parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 1) {
                                    // Only products already stored under policy 1 are rewritten
                                    // here. This call uses the overload without the trailing flag,
                                    // and this branch gathers no failure messages; only the footer
                                    // is refreshed at the end.
                                    vendeItemPcom1(precoBfp > 0 ? precoBfp : precoProduto, codProduto, null, quantidade, handler);
                                }
                            }
                        } while (c.moveToNext());
                        // With no messages gathered, this branch only refreshes the footer.
                        handler.post(() -> atualizarRodape());
                        return null;
                    }
                }.execute();

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
                return;
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_btnRemover) {
            try {

                new WidgetWaitCursor(this, new Handler()) {
                    @Override
                    protected Void doInBackground(Void... parms) {
                        Cursor c = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];
                        // posicionando o cursor no primeiro registro
                        c.moveToFirst();
                        String codPromoOLote, codProduto;
                        double qtMinVendaProduto, quantidade;
                        double precoBfp, precoProduto;
                        do {
                            // Each row's own CODPROMO is read so that the product is rewritten
                            // under its own promotion or lot.
                            codPromoOLote = c.getString(c.getColumnIndexOrThrow("CODPROMO"));
                            codProduto = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                            qtMinVendaProduto = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                            precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                            // The policy is compared here as the string "4" and read with a direct
                            // get. This branch therefore assumes every selected product has an
                            // entry in mapProdutoPoliticaComercial.
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)
                                    && mapProdutoPoliticaComercial.get(codProduto)
                                    .get(0)
                                    .equals("4")) {
                                // quantidade do produto já existente no pedido
                                quantidade = 0;
                                try {
                                    quantidade = mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                precoBfp = -1;
                                // verificando se o produto a ser vendido está dentro do mapa de preços desta tela
                                if ((mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 4)) {
                                    try {
                                        precoBfp = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                    }
                                }

                                // validando a quantidade digitada se ela for menor que 1 alguma coisa está errada então eu irei forçar ela
                                // passar a ser 1 unidade
                                qtMinVendaProduto = qtMinVendaProduto < 1 ? 1d : qtMinVendaProduto;

                                // faz a subtração do múltiplo sobre a quantidade
                                quantidade = quantidade - qtMinVendaProduto;
                                // verificar se a quantidade ficou zerada ou menor, se ela for vai remover o item
                                if (quantidade <= 0) {
                                    // remove o item do pedido e a politica comercial do produto, se tiver
                                    if (mapProdutoPoliticaComercial.containsKey(codProduto) && Integer
                                            .parseInt(mapProdutoPoliticaComercial.get(codProduto)
                                                    .get(0)) == 4) {
                                        new PedidosItens(banco, nomeTabelaItens).deleteByPedido(numeroPedido, codProduto, null, 4, null,
                                                null);
                                        mapProdutoPoliticaComercial.remove(codProduto);
                                    }

                                    // se a quantidade for maior que zero o produto é gravado com a quantidade restante
                                } else if (quantidade > 0 && Integer
                                        .parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 4) {
                                    // vendeItemPcom4 reports failure by returning false, and the
                                    // first false stops the loop over the remaining products.
                                    if (!vendeItemPcom4(precoBfp > 0 ? precoBfp : precoProduto, codProduto, null, quantidade,
                                            codPromoOLote, handler)) {
                                        break;
                                    }
                                }
                            }

                        } while (c.moveToNext());
                        handler.post(() -> atualizarRodape());
                        return null;
                    }
                }.execute();

            } catch (Exception e) {

                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);

                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
                return;
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_editQuantidade) {

            try {
                // recuperando os valores da combo
                Cursor c = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];

                // posicionando o cursor no primeiro registro
                c.moveToFirst();

                String codProd;
                // 1 means every selected product seen so far shares the same value. It drops to 0
                // at the first difference and is not set back within the scan.
                int isIgualPreco = 1, isIgualPrecoVenda = 1;
                // -1 is both the "nothing seen yet" mark for preco and precoVenda and the "no
                // stored price" value of precoVendaBfp. So a leading product without a stored
                // price does not count against equality: stored prices -1, 5, 5 leave precoVenda
                // at 5 and isIgualPrecoVenda at 1.
                double precoProduto, preco = -1, precoVenda = -1, precoVendaBfp = -1;
                do {
                    codProd = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));

                    // verifica se o produto foi selecionado para ser vendido
                    if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProd)) {
                        // Reset for each selected product so that a stored price from the previous
                        // product never carries over to one that has none.
                        precoVendaBfp = -1;
                        precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                        // busca preço de venda do produto no map de produtos/politicas
                        if (mapProdutoPoliticaComercial.containsKey(codProd) && Integer
                                .parseInt(mapProdutoPoliticaComercial.get(codProd)
                                        .get(0)) == 0) {
                            try {
                                precoVendaBfp = mapProdutoPrecoVendaPedido.get(codProd);
                            } catch (Exception e) {
                            }
                        }

                        // primeira verificação
                        if (precoVenda == -1) {
                            precoVenda = precoVendaBfp;

                            // proximas verificações
                        } else if (precoVenda != precoVendaBfp) {
                            isIgualPrecoVenda = 0;
                        }

                        // primeira verificação
                        if (preco == -1) {
                            preco = precoProduto;

                            // proximas verificações
                        } else if (preco != precoProduto) {
                            isIgualPreco = 0;
                        }
                    }
                } while (c.moveToNext());// continua enquanto tiver linhas para percorrer

                // se nenhum produto for selecionado eu deverei avisar isto ao usuário
                if (mapProdutoAdicionarAoPedidoTudoOuNada.isEmpty()) {
                    // The selection map is shared by all tabs, so this dialog appears only when
                    // nothing is selected anywhere. The scan above only reads, so ending here
                    // changes nothing in the order.
                    String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoNenhumSelecionado);

                    String tituloAlert = getResources().getString(R.string.tituloAlertAoIncluirMultiplosItensNoPedidoNenhumSelecionado);
                    new AlertDialog.Builder(this).setTitle(tituloAlert).setPositiveButton("Ok", null).setMessage(msg).create().show();
                } else {
                    // os preços só são enviados para a tela de quantidade se forem iguais em todos os produtos selecionados
                    precoVendaBfp = isIgualPrecoVenda == 0 ? -1 : precoVenda;
                    // When the selected products differ, -1 is passed to the keyboard instead of a
                    // price. When they agree, the common value is passed, for example 4.50 for
                    // three products all priced 4.50.
                    preco = isIgualPreco == 0 ? -1 : preco;

                    // editQuantidadePcom0 is the field the keyboard fills. onPost then applies the
                    // typed quantity and price to every selected product of the group on screen.
                    new WidgetTecladoVirtual(this, "Quantidade", editQuantidadePcom0, preco, precoVendaBfp) {
                        @Override
                        public void onPost() {

                            // verificando se a quantidade esta pela certa
                            double quantidade = 0;
                            try {
                                // A comma becomes a dot so "2,5" parses as 2.5. Empty or
                                // unparseable text leaves the quantity at 0.
                                quantidade = Double.parseDouble(getEditQuantidade().getText().toString().replace(',', '.'));
                            } catch (Exception e) {
                            }

                            // verificando se o preço esta pela certa
                            double preco = 0;
                            try {
                                // Empty, zero or unparseable price text leaves preco at 0, which
                                // the loop treats as "use each product's own PRECO". Any positive
                                // price is applied to every selected product.
                                preco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));
                            } catch (Exception e) {
                            }

                            // recuperando os valores da combo
                            Cursor c = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];
                            // posicionando o cursor no primeiro registro
                            c.moveToFirst();

                            StringBuilder produtosNaoAdicionados = new StringBuilder();

                            // percorre a lista completa se produtos que pode tem no resultado do lote
                            do {

                                // codProduto e multiplo do produto iterado atualmente
                                String codProd = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                                double multiplo = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                                // The fallback here is the cursor's PRECO. The stored order price
                                // from mapProdutoPrecoVendaPedido is only passed to the keyboard
                                // and is not used when saving, unlike the add and remove buttons.
                                double precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                                // verificar se o preco digitado pelo usuário é maior que zero, pois se for eu irei considerar o preço
                                // digitado para inserir os valores senão ele usa o preco padrao do produto
                                precoProduto = preco > 0 ? preco : precoProduto;
                                // The typed quantity becomes the item's total in the order. Unlike
                                // the add button, it is not added to the quantity already held in
                                // mapProdutoQuantidadePedido.
                                double qtTotal = quantidade;

                                // Rounds the typed quantity up to the next multiple of MULTIPLO
                                // for each product, so one typed value can give different totals.
                                // For example, 10 typed with MULTIPLO 6 gives ceil(1.67) * 6 = 12,
                                // with MULTIPLO 5 it gives 10, and 0 typed stays 0.
                                qtTotal = Math.ceil(qtTotal / multiplo) * multiplo;

                                // a verificação antes de inserir o produto
                                if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProd)) {
                                    try {
                                        // The activity name is written out so that handler
                                        // resolves to the activity's field from inside the
                                        // anonymous keyboard subclass.
                                        vendeItemPcom0(precoProduto, codProd, null, qtTotal, FrmPedidoListaProdutos_v2.this.handler, true);
                                    } catch (SemLimiteCreditoClienteException sl) {
                                        produtosNaoAdicionados.append(sl.getMessage())
                                                .append("<br><br>");
                                        break;
                                    } catch (PrecoAbaixoPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (PrecoAcimaPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (ProdutoOutraPoliticaException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    }
                                }

                            } while (c.moveToNext());

                            FrmPedidoListaProdutos_v2.this.handler.post(() -> {
                                if (!produtosNaoAdicionados.toString()
                                        .isEmpty()) {
                                    String tituloAlert = FrmPedidoListaProdutos_v2.this.getString(R.string.tituloAlertErroAoInserirProdutosLote);
                                    Spanned msg = Html.fromHtml(FrmPedidoListaProdutos_v2.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" +
                                            produtosNaoAdicionados, 0);
                                    new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(tituloAlert)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(msg)
                                            .create()
                                            .show();
                                }
                                // All three keyboard branches end with
                                // atualizarListaPCom0e1PorAtualizacaoModuloOnLine rather than
                                // atualizarRodape, which the add and remove buttons use.
                                atualizarListaPCom0e1PorAtualizacaoModuloOnLine();
                            });
                        }
                    }.show();
                }

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_editQuantidade) {

            try {
                // recuperando os valores da combo
                Cursor c = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];

                // posicionando o cursor no primeiro registro
                c.moveToFirst();

                String codProd;
                int isIgualPreco = 1, isIgualPrecoVenda = 1;
                double precoProduto, preco = -1, precoVenda = -1, precoVendaBfp = -1;
                do {
                    codProd = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));

                    // verifica se o produto foi selecionado para ser vendido
                    if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProd)) {
                        precoVendaBfp = -1;
                        precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                        // busca preço de venda do produto no map de produtos/politicas
                        if (mapProdutoPoliticaComercial.containsKey(codProd) && Integer
                                .parseInt(mapProdutoPoliticaComercial.get(codProd)
                                        .get(0)) == 1) {
                            try {
                                precoVendaBfp = mapProdutoPrecoVendaPedido.get(codProd);
                            } catch (Exception e) {
                            }
                        }

                        // primeira verificação
                        if (precoVenda == -1) {
                            precoVenda = precoVendaBfp;

                            // proximas verificações
                        } else if (precoVenda != precoVendaBfp) {
                            isIgualPrecoVenda = 0;
                        }

                        // primeira verificação
                        if (preco == -1) {
                            preco = precoProduto;

                            // proximas verificações
                        } else if (preco != precoProduto) {
                            isIgualPreco = 0;
                        }
                    }
                } while (c.moveToNext());// continua enquanto tiver linhas para percorrer

                // se nenhum produto for selecionado eu deverei avisar isto ao usuário
                if (mapProdutoAdicionarAoPedidoTudoOuNada.isEmpty()) {

                    String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoNenhumSelecionado);

                    String tituloAlert = getResources().getString(R.string.tituloAlertAoIncluirMultiplosItensNoPedidoNenhumSelecionado);
                    new AlertDialog.Builder(this).setTitle(tituloAlert).setPositiveButton("Ok", null).setMessage(msg).create().show();

                } else {

                    // os preços só são enviados para a tela de quantidade se forem iguais em todos os produtos selecionados
                    precoVendaBfp = isIgualPrecoVenda == 0 ? -1 : precoVenda;
                    preco = isIgualPreco == 0 ? -1 : preco;

                    new WidgetTecladoVirtual(this, "Quantidade", editQuantidadePcom1, preco, precoVendaBfp) {
                        @Override
                        public void onPost() {

                            // verificando se a quantidade esta pela certa
                            double quantidade = 0;
                            try {
                                // This tab parses the quantity with Integer.parseInt, so "2,5" or
                                // "2.5" fails and the quantity stays 0. The pcom0 and pcom4
                                // keyboards turn a comma into a dot and accept decimals.
                                quantidade = Integer.parseInt(getEditQuantidade().getText().toString());
                            } catch (Exception e) {
                            }

                            // verificando se o preço esta pela certa
                            double preco = 0;
                            try {
                                preco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));
                            } catch (Exception e) {
                            }

                            // recuperando os valores da combo
                            Cursor c = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];
                            // posicionando o cursor no primeiro registro
                            c.moveToFirst();

                            StringBuilder produtosNaoAdicionados = new StringBuilder();

                            // percorre a lista completa se produtos que pode tem no resultado do lote
                            do {

                                // codProduto e multiplo do produto iterado atualmente
                                String codProd = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                                double multiplo = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                                double precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                                // verificar se o preco digitado pelo usuário é maior que zero, pois se for eu irei considerar o preço
                                // digitado para inserir os valores senão ele usa o preco padrao do produto
                                precoProduto = preco > 0 ? preco : precoProduto;
                                double qtTotal = quantidade;

                                // The quantity here is always a whole number before rounding: 7
                                // typed with MULTIPLO 4 gives ceil(1.75) * 4 = 8.
                                qtTotal = Math.ceil(Double.valueOf(qtTotal) / multiplo) * multiplo;

                                // a verificação antes de inserir o produto
                                if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProd)) {
                                    try {
                                        vendeItemPcom1(precoProduto, codProd, null, qtTotal, FrmPedidoListaProdutos_v2.this.handler, true);
                                    } catch (SemLimiteCreditoClienteException sl) {
                                        produtosNaoAdicionados.append(sl.getMessage())
                                                .append("<br><br>");
                                        break;
                                    } catch (PrecoAbaixoPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (PrecoAcimaPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (ProdutoOutraPoliticaException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    }
                                }

                            } while (c.moveToNext());

                            FrmPedidoListaProdutos_v2.this.handler.post(() -> {
                                if (!produtosNaoAdicionados.toString()
                                        .isEmpty()) {
                                    String tituloAlert = FrmPedidoListaProdutos_v2.this.getString(R.string.tituloAlertErroAoInserirProdutosLote);
                                    Spanned msg = Html.fromHtml(FrmPedidoListaProdutos_v2.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" +
                                            produtosNaoAdicionados, 0);
                                    new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(tituloAlert)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(msg)
                                            .create()
                                            .show();
                                }
                                atualizarListaPCom0e1PorAtualizacaoModuloOnLine();
                            });
                        }
                    }.show();
                }

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
            }
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_editQuantidade) {

            try {

                // recuperando os valores da combo
                Cursor c = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];

                // posicionando o cursor no primeiro registro
                c.moveToFirst();

                // promoção/lote do primeiro registro, usada para todos os produtos
                String codPromoOLote = c.getString(c.getColumnIndexOrThrow("CODPROMO"));
                String codProd;

                int isIgualPreco = 1, isIgualPrecoVenda = 1;
                double precoProduto, preco = -1, precoVenda = -1, precoVendaBfp = -1;
                do {

                    codProd = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));

                    // verifica se o produto foi selecionado para ser vendido
                    if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProd)) {
                        precoVendaBfp = -1;
                        precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                        // busca preço de venda do produto no map de produtos/politicas
                        if (mapProdutoPoliticaComercial.containsKey(codProd) && Integer
                                .parseInt(mapProdutoPoliticaComercial.get(codProd)
                                        .get(0)) == 4) {
                            try {
                                precoVendaBfp = mapProdutoPrecoVendaPedido.get(codProd);
                            } catch (Exception e) {
                            }
                        }

                        // primeira verificação
                        if (precoVenda == -1) {
                            precoVenda = precoVendaBfp;

                            // proximas verificações
                        } else if (precoVenda != precoVendaBfp) {
                            isIgualPrecoVenda = 0;
                        }

                        // primeira verificação
                        if (preco == -1) {
                            preco = precoProduto;

                            // proximas verificações
                        } else if (preco != precoProduto) {
                            isIgualPreco = 0;
                        }
                    }
                } while (c.moveToNext());// continua enquanto tiver linhas para percorrer

                // se nenhum produto for selecionado eu deverei avisar isto ao usuário
                if (mapProdutoAdicionarAoPedidoTudoOuNada.isEmpty()) {

                    String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoNenhumSelecionado);

                    String tituloAlert = getResources().getString(R.string.tituloAlertAoIncluirMultiplosItensNoPedidoNenhumSelecionado);
                    new AlertDialog.Builder(this).setTitle(tituloAlert).setPositiveButton("Ok", null).setMessage(msg).create().show();

                } else {

                    // os preços só são enviados para a tela de quantidade se forem iguais em todos os produtos selecionados
                    precoVendaBfp = isIgualPrecoVenda == 0 ? -1 : precoVenda;
                    preco = isIgualPreco == 0 ? -1 : preco;

                    new WidgetTecladoVirtual(this, "Quantidade", editQuantidadePcom4, preco, precoVendaBfp) {
                        @Override
                        public void onPost() {

                            // verificando se a quantidade esta pela certa
                            double quantidade = 0;
                            try {
                                quantidade = Double.parseDouble(getEditQuantidade().getText().toString().replace(',', '.'));
                            } catch (Exception e) {
                            }

                            // verificando se o preço esta pela certa
                            double preco = 0;
                            try {
                                preco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));
                            } catch (Exception e) {
                            }

                            // recuperando os valores da combo
                            Cursor c = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];
                            // posicionando o cursor no primeiro registro
                            c.moveToFirst();

                            StringBuilder produtosNaoAdicionados = new StringBuilder();

                            // percorre a lista completa se produtos que pode tem no resultado do lote
                            do {

                                // codProduto e multiplo do produto iterado atualmente
                                String codProd = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                                double multiplo = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                                double precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                                // verificar se o preco digitado pelo usuário é maior que zero, pois se for eu irei considerar o preço
                                // digitado para inserir os valores senão ele usa o preco padrao do produto
                                precoProduto = preco > 0 ? preco : precoProduto;
                                double qtTotal = quantidade;

                                qtTotal = Math.ceil(qtTotal / multiplo) * multiplo;

                                // a verificação antes de inserir o produto
                                if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProd)) {
                                    try {
                                        vendeItemPcom4(precoProduto, codProd, null, qtTotal, codPromoOLote,
                                                FrmPedidoListaProdutos_v2.this.handler, true);
                                    } catch (SemLimiteCreditoClienteException sl) {
                                        produtosNaoAdicionados.append(sl.getMessage())
                                                .append("<br><br>");
                                        break;
                                    } catch (PrecoAbaixoPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (PrecoAcimaPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (ProdutoOutraPoliticaException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    }
                                }

                            } while (c.moveToNext());
                            FrmPedidoListaProdutos_v2.this.handler.post(() -> {
                                if (!produtosNaoAdicionados.toString()
                                        .isEmpty()) {
                                    String tituloAlert = FrmPedidoListaProdutos_v2.this.getString(R.string.tituloAlertErroAoInserirProdutosLote);
                                    Spanned msg = Html.fromHtml(FrmPedidoListaProdutos_v2.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" +
                                            produtosNaoAdicionados, 0);
                                    new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(tituloAlert)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(msg)
                                            .create()
                                            .show();
                                }
                                // Same ending as the pcom0 and pcom1 keyboards, including for this
                                // pcom4 tab.
                                atualizarListaPCom0e1PorAtualizacaoModuloOnLine();
                            });
                        }
                    }.show();
                }

            } catch (Exception e) {

                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);

                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();

                alerta.show();
            }
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom0) {
            editPesquisaProdutosPCom0.setText("");
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom1) {
            editPesquisaProdutosPCom1.setText("");
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom2) {
            editPesquisaProdutosPCom2.setText("");
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom3) {
            editPesquisaProdutosPCom3.setText("");
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom4) {
            editPesquisaProdutosPCom4.setText("");
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom5) {
            editPesquisaProdutosPCom5.setText("");
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom6) {
            editPesquisaProdutosPCom6.setText("");
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverFiltrosTodosProdutos) {
            editPesquisaTodosProdutos.setText("");
            // Nulls oldPequisa along with the text, matching what the filter button does before
            // reloading.
            oldPequisa = null;
        }
    }
}
