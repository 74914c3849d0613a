/*
 * RecyclerView adapter over an in-memory list of ProdutoVendido. onCreateViewHolder inflates a row
 * and wraps it in a ViewHolder that looks up its three text views once. onBindViewHolder then
 * fills those views from the list item at the position and alternates the row background colour.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.dto.ProdutoVendido;

import java.util.List;

public class ProdutosVendidosAdapter extends RecyclerView.Adapter<ProdutosVendidosAdapter.ViewHolder> {

    private final Context context;
    private final List<ProdutoVendido> lista;

    public ProdutosVendidosAdapter(Context context, List<ProdutoVendido> lista) {
        this.context = context;
        this.lista = lista;
    }

    @NonNull
    @Override
    public ProdutosVendidosAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.frm_produtos_vendidos_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProdutosVendidosAdapter.ViewHolder holder, int position) {

        ProdutoVendido p = lista.get(position);

        holder.txtCodigo.setText(p.getCodigo());
        holder.txtDescricao.setText(p.getDescricao());
        // The quantity is shown as raw String.valueOf output, with no number formatter.
        holder.txtQuantidade.setText(String.valueOf(p.getQuantidade()));

        // Position 0 is the first row counted from one, so even positions take the colour named
        // LinhaItemImpar and odd positions take LinhaItemPar.
        if(position % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.frmProdutosVendidos_LinhaItemImpar));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.frmProdutosVendidos_LinhaItemPar));
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder, then reused on every bind.
         */
        final TextView txtCodigo, txtDescricao, txtQuantidade;

        ViewHolder(View itemView) {
            super(itemView);
            txtCodigo = itemView.findViewById(R.id.FrmProdutosVendidos_item_txtCodigo);
            txtDescricao = itemView.findViewById(R.id.FrmProdutosVendidos_item_txtDescricao);
            txtQuantidade = itemView.findViewById(R.id.FrmProdutosVendidos_item_txtQuantidade);
        }
    }
}
