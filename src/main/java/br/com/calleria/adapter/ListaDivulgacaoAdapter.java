/*
 * Binds broadcast lists to RecyclerView rows. The constructor first runs carregarProdutos, which
 * gives each list the database and loads its stored products, so later binds read counts and codes
 * from memory; the dialog adapter reuses the same static method. onBindViewHolder highlights the
 * filter text in the name when a non-default action has a filter, and resolves the payment term's
 * description through PrazosPag. It then shows one badge for each configured field plus the
 * product count.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.bo.ListaDivulgacao;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.enumerator.Acao;
import br.com.calleria.holder.ListaDivulgacao.FrmListaDivulgacaoListItemHolder;
import br.com.calleria.view.TextViewCustom;

import java.util.ArrayList;

/**
 * Rows of the broadcast lists screen (FrmListasDivulgacao): name, description, colour and the
 * badges of the list's configuration (payment term, branch, price table, product count). The
 * products of each list are loaded here, so the count and getItem(...).getCodigosProdutos() reflect
 * the database. Taps are handled by the screen through getItem.
 */
public class ListaDivulgacaoAdapter extends RecyclerView.Adapter<FrmListaDivulgacaoListItemHolder> {

	private Context context;
	private BancoDeDados banco;
	private ArrayList<ListaDivulgacao> listas;
	private Acao acao;
	/**
	 * Together with acao, this decides whether the name is highlighted. A null or empty filter
	 * shows the plain name.
	 */
	private String filtro;

	public ListaDivulgacaoAdapter(Context context, BancoDeDados banco, ArrayList<ListaDivulgacao> listas, Acao acao, String filtro) {
		this.context = context;
		this.banco = banco;
		this.listas = listas;
		this.acao = acao;
		this.filtro = filtro;
		// Runs before any bind, so getCodigosProdutos is already filled when onBindViewHolder
		// counts it. It works on the list objects the caller passed in, so the caller sees the
		// loaded products too.
		carregarProdutos(banco, listas);
	}

	/**
	 * Loads the stored products of every list. A list that cannot be read keeps no products.
	 */
	static void carregarProdutos(BancoDeDados banco, ArrayList<ListaDivulgacao> listas) {
		for (ListaDivulgacao lista : listas) {
			// The list needs the database before getProdutosBanco can read its products.
			lista.setBanco(banco);
			try {
				lista.getProdutosBanco();
			} catch (Exception e) {
				// On any failure the list gets an empty product list, so its count badge shows 0
				// and the row still binds.
				lista.setProdutos(new ArrayList<>());
			}
		}
	}

	public ListaDivulgacao getItem(int position) {
		return listas.get(position);
	}

	@Override
	public FrmListaDivulgacaoListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent without attaching it, as RecyclerView requires, so the row
		// keeps its layout parameters.
		View view = LayoutInflater.from(context).inflate(R.layout.frm_listas_divulgacao_list_item, parent, false);
		return new FrmListaDivulgacaoListItemHolder(view);
	}

	@Override
	public void onBindViewHolder(FrmListaDivulgacaoListItemHolder holder, int position) {
		ListaDivulgacao lista = listas.get(position);

		// The search and the filter highlight the typed text in the name.
		if (acao != null && acao != Acao.DEFAULT && filtro != null && !filtro.equals(""))
			TextViewCustom.AlterarCorFundo(lista.getNome() == null ? "" : lista.getNome(), holder.textNome, filtro, true);
		else
			holder.textNome.setText(lista.getNome());

		holder.textDescricao.setText(lista.getDescricao());
		holder.textDescricao.setVisibility(lista.getDescricao() == null || lista.getDescricao().isEmpty() ? View.GONE : View.VISIBLE);
		// For example, code 15 shows as #15, and a null code shows as #null.
		holder.textCodigo.setText(String.format("#%s", lista.getCodListaDivulgacao()));

		// A null or unparsable colour falls back to white.
		try {
			holder.corDeFundo.setBackgroundColor(Color.parseColor(lista.getCor()));
		} catch (Exception e) {
			holder.corDeFundo.setBackgroundColor(Color.WHITE);
		}

		boolean temConfig = false;

		String prazo = null;
		if (lista.getCodPrazoPag() != null && !lista.getCodPrazoPag().isEmpty()) {
			// An unknown term code shows the code itself instead of hiding the badge.
			PrazoPagBase prazoPag = PrazosPag.getByCodigo(banco, lista.getCodPrazoPag());
			prazo = prazoPag != null ? prazoPag.getDescricao() : lista.getCodPrazoPag();
		}
		temConfig |= badge(holder.badgePrazoPag, prazo);
		temConfig |= badge(holder.badgeFilial, vazio(lista.getCodFilial()) ? null : "Filial " + lista.getCodFilial());
		temConfig |= badge(holder.badgeTabelaPreco, vazio(lista.getCodTabelaPreco()) ? null : "Tabela " + lista.getCodTabelaPreco());

		// For example, a count of 1 gives "1 produto", and counts of 0 or 3 give "0 produtos" or
		// "3 produtos".
		int qtdProdutos = lista.getCodigosProdutos().size();
		holder.badgeQtdProdutos.setText(qtdProdutos == 1 ? "1 produto" : qtdProdutos + " produtos");
		holder.badgeQtdProdutos.setVisibility(View.VISIBLE);
		temConfig = true;

		holder.llytConfig.setVisibility(temConfig ? View.VISIBLE : View.GONE);
	}

	private static boolean vazio(String texto) {
		return texto == null || texto.isEmpty();
	}

	/**
	 * Shows the badge with the text, or hides it when there is none. True when shown.
	 */
	private static boolean badge(android.widget.TextView badge, String texto) {
		// Null and empty text both hide the badge, which is why the callers map an unset field to
		// null.
		if (vazio(texto)) {
			badge.setVisibility(View.GONE);
			return false;
		}
		badge.setText(texto);
		badge.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public int getItemCount() {
		return listas == null ? 0 : listas.size();
	}
}
