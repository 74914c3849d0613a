/*
 * Looks up the child views of an inflated layout once, by resource id, and keeps each in a public
 * field so callers can fill and style them without searching the hierarchy again. The fields
 * follow the layout's groups: a header with title, subtitle and logo; a product area with an image
 * and description texts; a price block; a divider with code and unit texts; and a footer with
 * date-time and company texts. After construction nothing here reads or changes the views, so
 * callers own their content and visibility.
 */
package br.com.calleria.holder.ListaDivulgacao;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calleria.R;

public class FrmListaDivulgacaoFotoLayoutHolder {

    public RelativeLayout root;

    public RelativeLayout header;
    public TextView textViewTitulo;
    public TextView textViewSubtitulo;
    public ImageView logo;

    public FrameLayout areaProduto;
    public ImageView imageView;
    public LinearLayout informacoes;
    public TextView textViewDescricao;
    public TextView textViewsubDesricao;

    public LinearLayout precoContainer;
    public TextView textViewPorApenas;
    public TextView textViewPrecoPrefixo;
    public TextView textViewPreco;
    public TextView textViewPrecoSubLegenda;

    public View divisor;
    public TextView textViewCodigo;
    public TextView textViewUnidade;

    public LinearLayout footer;
    public TextView textViewDataHora;
    public TextView textViewEmpresa;

    /**
     * Each lookup searches only the subtree under view, so view must be the inflated root that
     * holds these ids. An id that is not in that subtree leaves its field null. A view whose class
     * does not match the field's type throws a ClassCastException at that assignment.
     */
    public FrmListaDivulgacaoFotoLayoutHolder(View view) {

        root = view.findViewById(R.id.frm_listas_divulgacao_foto_root);
        header = view.findViewById(R.id.frm_listas_divulgacao_foto_header);
        textViewTitulo = view.findViewById(R.id.frm_listas_divulgacao_foto_titulo);
        textViewSubtitulo = view.findViewById(R.id.frm_listas_divulgacao_foto_subtitulo);
        logo = view.findViewById(R.id.frm_listas_divulgacao_foto_logo);

        areaProduto = view.findViewById(R.id.frm_listas_divulgacao_foto_area_produto);
        imageView = view.findViewById(R.id.frm_listas_divulgacao_foto_image);
        informacoes = view.findViewById(R.id.frm_listas_divulgacao_foto_informacoes);
        textViewDescricao = view.findViewById(R.id.frm_listas_divulgacao_foto_descricao);
        textViewsubDesricao = view.findViewById(R.id.frm_listas_divulgacao_foto_subdescricao);

        precoContainer = view.findViewById(R.id.frm_listas_divulgacao_foto_preco_container);
        textViewPorApenas = view.findViewById(R.id.frm_listas_divulgacao_foto_porApenas);
        textViewPrecoPrefixo = view.findViewById(R.id.frm_listas_divulgacao_foto_preco_prefixo);
        textViewPreco = view.findViewById(R.id.frm_listas_divulgacao_foto_preco);
        textViewPrecoSubLegenda = view.findViewById(R.id.frm_listas_divulgacao_foto_preco_subLegenda);

        divisor = view.findViewById(R.id.frm_listas_divulgacao_foto_divisor);
        textViewCodigo = view.findViewById(R.id.frm_listas_divulgacao_foto_codigo);
        textViewUnidade = view.findViewById(R.id.frm_listas_divulgacao_foto_unidade);

        footer = view.findViewById(R.id.frm_listas_divulgacao_foto_footer);
        textViewDataHora = view.findViewById(R.id.frm_listas_divulgacao_foto_dataHora);
        textViewEmpresa = view.findViewById(R.id.frm_listas_divulgacao_foto_empresa);

    }
}
