package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetSpinner;
import java.util.List;

/**
 * Tab screen of products with one tab per commercial policy. The PCom0 tab is always added, PCom1
 * only when its group cursor has more than one row, and PCom2 only when it has at least one.
 * Clicks, list taps and spinner selections from all tabs arrive at this activity.
 */
public class FrmPedidoListaProdutos_v2 extends TabActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener
{

    public Cursor cGruposPcom2;

    private List<String> listaMixCompostoAtual;

    private ImageButton btnRemoverFiltroPCom2, btnRemoverFiltroPCom1, btnRemoverFiltroPCom0;
    private ImageButton btnRemoverPcom0, btnRemoverPcom1;
    private ImageButton btnAdicionarPcom0, btnAdicionarPcom1;
    private ImageButton btnTodosOuNadaPcom0, btnTodosOuNadaPcom1;
    private ImageButton btnDefinirTipoGrupoProdutos0, btnDefinirTipoGrupoProdutos1;

    private LinearLayout llytMenuRodape;
    private LinearLayout llytMenuRodapePcom5;

    private LinearLayout llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1;
    private LinearLayout llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1;

    private ImageButton btnGruposProdutosPcom2;
    private ImageButton btnInfoMixComposto;

    private TextView textLegendaDireita;
    private TextView textLegendaEsquerda;

    private EditText editQuantidadePcom0;
    private EditText editQuantidadePcom1;

    private EditText editPesquisaProdutosPCom0;
    private EditText editPesquisaProdutosPCom1;
    private EditText editPesquisaProdutosPCom2;

    private ProgressBar progressBarPcom0, progressBarPcom1, progressBarPcom2;

    private RecyclerView listProdutosPCom0, listProdutosPCom1, listProdutosPCom2;

    private WidgetSpinner spnGruposProdutosPCom0, spnGruposProdutosPCom1, spnGruposProdutosPCom2;

    private Cursor cGruposProdutos1;
    /**
     * Holds one cursor slot per row of cGruposPcom2. It is sized in tabPcom2, so it stays null
     * when that tab is not built.
     */
    private Cursor[] cProdutosPcom2;

    public BancoDeDados banco;

    TabHost.TabSpec tabPcom0,tabPcom1;

    private String codClassPed;

    /**
     * Requires cGruposPcom2 to be loaded and non-null before the call. With zero groups no PCom2
     * view is bound, and the fields for this tab stay null.
     */
    private void tabPcom2() {

        if (cGruposPcom2.getCount() > 0) {
            // seta os dados e o icone que serao exibidos na tab

            TabHost.TabSpec tabPcom2 = getTabHost().newTabSpec(
                    Utilitarios.getParametros().getLegendaPoliticaComercial2()).setIndicator(
                    Utilitarios.getParametros().getLegendaPoliticaComercial2(),
                    getResources().getDrawable(R.drawable.ic_tab_pcom2)).setContent(
                    R.id.FrmPedidoListaProdutos_llytPCom2);

            // Sized from the group count at build time. A cGruposPcom2 that later gains rows will
            // not grow this array.
            cProdutosPcom2 = new Cursor[cGruposPcom2.getCount()];

            listProdutosPCom2 = findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom2);

            listProdutosPCom2 = findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom2);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    this,
                    DividerItemDecoration.VERTICAL);

            // The vertical divider takes its thickness from this drawable's intrinsic height.
            // Without setSize it would have no height and draw nothing.
            GradientDrawable dividerDrawable = new GradientDrawable();
            dividerDrawable.setColor(ContextCompat.getColor(this, R.color.divider_lista_produtos));
            // One dp rounded to whole pixels. For example, density 1.5 gives 2 px, 2.75 gives 3 px
            // and 0.75 gives 1 px.
            dividerDrawable.setSize(1, Math.round(getResources().getDisplayMetrics().density * 1f)); // <- pode ajustar a espessura aqui

            dividerItemDecoration.setDrawable(dividerDrawable);

            listProdutosPCom2.setLayoutManager(new LinearLayoutManager(this));
            listProdutosPCom2.addItemDecoration(dividerItemDecoration);

            progressBarPcom2 = findViewById(R.id.FrmPedidoListaProdutos_progressBarPCom2);
            spnGruposProdutosPCom2 = findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom2);

            // faz a consulta no spinner
            carregarGruposProdutosPCom2();

            // define os listeners para os componentes
            spnGruposProdutosPCom2.setOnItemSelectedListener(this);
            btnGruposProdutosPcom2 = findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom2);

            btnInfoMixComposto = findViewById(R.id.FrmPedidoListaProdutos_btnInfoMixComposto);

            // Shows the mix lines on separate lines after the resource text, with nothing between
            // that text and the first line. For example, ["A", "B"] appends "A\nB" with no
            // trailing newline. listaMixCompostoAtual must be non-null by the time of the click.
            // An empty list shows only the resource text.
            btnInfoMixComposto.setOnClickListener(v -> {
                StringBuilder strMensagem = new StringBuilder(getResources().getString(R.string.mensagemInformacaoSpinnerDescontosMixComposto));

                int cont = 0;
                for (String s : listaMixCompostoAtual){
                    strMensagem.append(s);
                    // The pre-increment skips the newline after the last entry.
                    if (++cont < listaMixCompostoAtual.size()){
                        strMensagem.append("\n");
                    }
                }
                Dialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertInformacao)
                        .setMessage(strMensagem.toString())
                        .setPositiveButton("Ok", null).create();
                dialog.show();
            });

            ImageButton btnPesquisaProdutosPCom2 = findViewById(
                    R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom2);
            ImageButton btnFiltraProdutosPCom2 = findViewById(
                    R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom2);

            editPesquisaProdutosPCom2 = findViewById(
                    R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom2);

            btnPesquisaProdutosPCom2.setOnClickListener(this);

            btnFiltraProdutosPCom2.setOnClickListener(this);

            btnRemoverFiltroPCom2 = findViewById(
                    R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom2);
            btnRemoverFiltroPCom2.setOnClickListener(this);
            // Starts hidden. The watcher below shows it only while the search text is non-empty.
            btnRemoverFiltroPCom2.setVisibility(android.view.View.GONE);

            editPesquisaProdutosPCom2.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int tamanhoTexto = editPesquisaProdutosPCom2.getText().length();

                    if (tamanhoTexto > 0) {
                        btnRemoverFiltroPCom2.setVisibility(android.view.View.VISIBLE);
                    } else {
                        btnRemoverFiltroPCom2.setVisibility(android.view.View.GONE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
            });

            getTabHost().addTab(tabPcom2);
        }
    }

    private void tabPcom1(){
        // A single group row does not justify a separate tab, so at least two rows are needed.
        // Requires cGruposProdutos1 to be non-null.
        if (cGruposProdutos1.getCount() > 1) {
            LinearLayout llytPcom1 = findViewById(R.id.FrmPedidoListaProdutos_llytPCom1);
            llytPcom1.setVisibility(View.VISIBLE);

            tabPcom1 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial1()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial1(),getResources().getDrawable(R.drawable.ic_tab_pcom1)).setContent(R.id.FrmPedidoListaProdutos_llytPCom1);

            spnGruposProdutosPCom1 = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom1);

            // The spinner is filled before onItemSelected is attached below.
            carregarGruposProdutosPCom1();

            listProdutosPCom1 = findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom1);
            progressBarPcom1 = findViewById(R.id.FrmPedidoListaProdutos_progressBarPCom1);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    this,
                    DividerItemDecoration.VERTICAL);

            GradientDrawable dividerDrawable = new GradientDrawable();
            dividerDrawable.setColor(ContextCompat.getColor(this, R.color.divider_lista_produtos));
            dividerDrawable.setSize(1, Math.round(getResources().getDisplayMetrics().density * 1f));

            dividerItemDecoration.setDrawable(dividerDrawable);

            listProdutosPCom1.setLayoutManager(new LinearLayoutManager(this));
            listProdutosPCom1.addItemDecoration(dividerItemDecoration);

            editPesquisaProdutosPCom1 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom1);

            ImageButton btnPesquisaProdutosPCom1 = findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1);
            ImageButton btnFiltraProdutosPCom1 = findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1);

            btnRemoverFiltroPCom1 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom1);
            btnRemoverFiltroPCom1.setOnClickListener(this);
            btnRemoverFiltroPCom1.setVisibility(View.GONE);

            btnTodosOuNadaPcom1 = findViewById(R.id.FrmPedidoListaProdutos_pcom1_todosOuNada);
            btnRemoverPcom1 = findViewById(R.id.FrmPedidoListaProdutos_pcom1_btnRemover);
            btnAdicionarPcom1 = findViewById(R.id.FrmPedidoListaProdutos_pcom1_btnAdicionar);
            editQuantidadePcom1 = findViewById(R.id.FrmPedidoListaProdutos_pcom1_editQuantidade);

            llytAdicionarDiretoPcom1_0 = findViewById(R.id.FrmPedidoListaProdutos_pcom1_LlytAdicionarDireto0);
            llytAdicionarDiretoPcom1_1 = findViewById(R.id.FrmPedidoListaProdutos_pcom1_LlytAdicionarDireto1);

            // Zero keeps the width from the layout. Any other value is a width in pixels. The new
            // LayoutParams replace the layout's own, so any margins or weight set there are
            // dropped.
            int largura = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
            if (largura != 0) {
                editQuantidadePcom1.setLayoutParams(new LinearLayout.LayoutParams(largura, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            // The quantity box starts empty for each build of the tab.
            editQuantidadePcom1.setText("");

            rodapeInclusaoEmLote(llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1);

            spnGruposProdutosPCom1.setOnItemSelectedListener(this);

            btnPesquisaProdutosPCom1.setOnClickListener(this);

            btnFiltraProdutosPCom1.setOnClickListener(this);

            btnTodosOuNadaPcom1.setOnClickListener(this);
            btnRemoverPcom1.setOnClickListener(this);
            btnAdicionarPcom1.setOnClickListener(this);
            editQuantidadePcom1.setOnClickListener(this);

            editPesquisaProdutosPCom1.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int tamanhoTexto = editPesquisaProdutosPCom1.getText().length();

                    if (tamanhoTexto > 0) {
                        btnRemoverFiltroPCom1.setVisibility(View.VISIBLE);
                    } else {
                        btnRemoverFiltroPCom1.setVisibility(View.GONE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
            });

            getTabHost().addTab(tabPcom1);
        }
    }

    /**
     * Always runs. Besides its tab, it binds the shared footer and legend views and the batch-add
     * button. Code that uses those fields depends on this method having run. codClassPed and banco
     * must be set first, because verificarInclusaoEmLote reads them.
     */
    private void tabPcom0(){
        tabPcom0 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial0()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial0(),getResources().getDrawable(R.drawable.ic_tab_pcom0)).setContent(R.id.FrmPedidoListaProdutos_llytPCom0);

        spnGruposProdutosPCom0 = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom0);

        carregarGruposProdutosPCom0();
        btnDefinirTipoGrupoProdutos0 = findViewById(R.id.FrmPedidoListaProdutos_btnDefinirTipoGrupoProduto0);
        btnDefinirTipoGrupoProdutos1 = findViewById(R.id.FrmPedidoListaProdutos_btnDefinirTipoGrupoProduto1);

        listProdutosPCom0 = (RecyclerView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL);

        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setColor(ContextCompat.getColor(this, R.color.divider_lista_produtos));
        dividerDrawable.setSize(1, Math.round(getResources().getDisplayMetrics().density * 1f)); // <- pode ajustar a espessura aqui

        dividerItemDecoration.setDrawable(dividerDrawable);

        listProdutosPCom0.setLayoutManager(new LinearLayoutManager(this));
        listProdutosPCom0.addItemDecoration(dividerItemDecoration);

        progressBarPcom0 = (ProgressBar) findViewById(R.id.FrmPedidoListaProdutos_progressBarPCom0);

        btnTodosOuNadaPcom0 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom0_todosOuNada);
        btnRemoverPcom0 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom0_btnRemover);
        btnAdicionarPcom0 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom0_btnAdicionar);
        editQuantidadePcom0 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_pcom0_editQuantidade);

        llytAdicionarDiretoPcom0_0 = (LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_pcom0_LlytAdicionarDireto0);
        llytAdicionarDiretoPcom0_1 = (LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_pcom0_LlytAdicionarDireto1);

        // Same width rule as the PCom1 quantity box: 0 keeps the layout width, and any other value
        // is a pixel width that replaces the layout params.
        int largura = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
        if (largura != 0) {
            editQuantidadePcom0.setLayoutParams(new LinearLayout.LayoutParams(largura, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        editQuantidadePcom0.setText("");

        rodapeInclusaoEmLote(llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1);

        spnGruposProdutosPCom0.setOnItemSelectedListener(this);

        ImageButton btnPesquisaProdutosPCom0 = findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0);
        ImageButton btnFiltraProdutosPCom0 = findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0);

        editPesquisaProdutosPCom0 = findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom0);

        btnRemoverFiltroPCom0 = findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom0);
        btnRemoverFiltroPCom0.setOnClickListener(this);
        btnRemoverFiltroPCom0.setVisibility(android.view.View.GONE);

        textLegendaDireita = findViewById(R.id.FrmPedidoListaProdutos_textTotalPedido);
        textLegendaEsquerda = findViewById(R.id.FrmPedidoListaProdutos_textQuantidadeItens);
        
        llytMenuRodape = (LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_llytMenuRodape);
        llytMenuRodapePcom5 = (LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_llytMenuRodapePcom5);

        // The tab is added before its listeners are attached. The views already exist, so this
        // order does not affect binding.
        getTabHost().addTab(tabPcom0);

        btnPesquisaProdutosPCom0.setOnClickListener(this);
        btnFiltraProdutosPCom0.setOnClickListener(this);

        btnTodosOuNadaPcom0.setOnClickListener(this);
        btnRemoverPcom0.setOnClickListener(this);
        btnAdicionarPcom0.setOnClickListener(this);
        editQuantidadePcom0.setOnClickListener(this);

        editPesquisaProdutosPCom0.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int tamanhoTexto = editPesquisaProdutosPCom0.getText().length();

                if (tamanhoTexto > 0) {
                    btnRemoverFiltroPCom0.setVisibility(android.view.View.VISIBLE);
                } else {
                    btnRemoverFiltroPCom0.setVisibility(android.view.View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        verificarInclusaoEmLote();
    }

    /**
     * Only the parameter value 1 shows both footers. Every other value, including 0, hides them.
     */
    private void rodapeInclusaoEmLote(LinearLayout llyt1, LinearLayout llyt2){
        llyt1.setVisibility((Utilitarios.getParametros().getPermiteInclusaoEmLote() == 1) ? View.VISIBLE : View.GONE);
        llyt2.setVisibility((Utilitarios.getParametros().getPermiteInclusaoEmLote() == 1) ? View.VISIBLE : View.GONE);
    }

    /**
     * The click listener is attached only when the order classification allows batch inclusion. In
     * the hidden case the button has no listener.
     */
    private void verificarInclusaoEmLote(){
        ImageButton btnAdicionarTodosProdutos = findViewById(R.id.FrmPedidoListaProdutos_btnAdicionarTodosProdutos);

        if (ClassificacaoPed.isInclusaoLote(codClassPed, banco)){
            btnAdicionarTodosProdutos.setVisibility(View.VISIBLE);
            btnAdicionarTodosProdutos.setOnClickListener(view -> {
                showAddTodosProdutosDialog();
            });
        }else{
            btnAdicionarTodosProdutos.setVisibility(View.GONE);
        }

    }

    /**
     * Cria e exibe o dialog para adicionar todos os produtos.
     */
    private void showAddTodosProdutosDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.frm_pedido_inserir_produtos_pcom0_todos_dialog);

        CheckBox chkSemEstoque = dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_semEstoque);
        EditText edtQuantidade = dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_editQuantidade);
        ImageButton imgbtnRemover = dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_imgbtnRemover);
        ImageButton imgbtnAdicionar = dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_imgbtnAdicionar);
        Button btnAdicionar = dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_btnAdicionar);
        CheckBox chkQtdMinima = dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_chkQtdMinima);
        LinearLayout llytQuantidade = dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_llytQuantidade);

        llytQuantidade.setVisibility(View.GONE);

        chkQtdMinima.setOnCheckedChangeListener((buttonView, isChecked) -> {
            llytQuantidade.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        });

        imgbtnRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    double quantidade = Double.parseDouble(edtQuantidade.getText().toString());
                    // Steps down by 1 only while the value is above 1, so 3 becomes 2 and 1 stays
                    // 1. A fractional value like 1.5 still steps to 0.5. Text that does not parse
                    // is left as it is, without notice.
                    if(quantidade > 1)edtQuantidade.setText(Formatter.nfQuantidade.format(quantidade - 1));
                }catch(Exception err){}
            }
        });

        imgbtnAdicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    double quantidade = Double.parseDouble(edtQuantidade.getText().toString());
                    // Steps up by 1, so 2 becomes 3.
                    edtQuantidade.setText(Formatter.nfQuantidade.format(quantidade + 1));
                }catch(Exception err){
                    // Empty or unparseable text restarts the count at 1 instead of adding to it.
                    edtQuantidade.setText(Formatter.nfQuantidade.format(1L));
                }
            }
        });

        // Empty or unparseable quantity text is passed on as 0. Nothing checks it here, so
        // adicionarTodosOsProdutos receives whatever the field holds, even when the field is
        // hidden. The dialog closes only after that call returns, and it closes whatever the call
        // does.
        btnAdicionar.setOnClickListener(v -> {
            boolean removerQtdMinima = chkQtdMinima.isChecked();
            boolean semEstoque = chkSemEstoque.isChecked();
            double quantidade = 0;

            try {
                quantidade = Double.parseDouble(edtQuantidade.getText().toString());
            } catch (Exception err) {

            }

            adicionarTodosOsProdutos(quantidade, semEstoque, removerQtdMinima);

            dialog.dismiss();
        });

        dialog.show();
    }


}
