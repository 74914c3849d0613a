/*
 * Shows a dialog that lists the distribution lists stored in the database and lets the user add or
 * remove one product from a list by tapping that list. A button opens the list form to create a
 * new list for the product. All state lives in static fields that showDialog fills in before it
 * wires the listeners, so every handler here depends on showDialog having run first. After each
 * tap the list is reloaded and a new adapter is built, so the display matches the database.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.calleria.R;
import br.com.calleria.adapter.ListaDivulgacaoDialogAdapter;
import br.com.calleria.bo.ListaDivulgacao;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.exceptions.ListaDivulgacaoNotFoundException;
import br.com.calleria.exceptions.ListaDivulgacaoNumeroMaximoProdutosException;
import br.com.calleria.holder.ListaDivulgacao.FrmListaDivulgacaoProdutoDialogHolder;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.RecyclerItemClickListener;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;

public class FrmListaDivulgacaoProdutoDialog extends AlertDialog {

	/**
	 * These are static, so every instance of the dialog shares them, and opening another dialog
	 * replaces the holder, database, adapter and product code that earlier handlers will read.
	 */
	private static FrmListaDivulgacaoProdutoDialogHolder layoutHolder;
	private static ListaDivulgacao listaDivulgacao;
	private static ListaDivulgacaoDialogAdapter adapter;
	private static BancoDeDados banco;
	private static String codProduto;

	protected FrmListaDivulgacaoProdutoDialog(Context context) {
		super(context);
	}

	protected FrmListaDivulgacaoProdutoDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public static FrmListaDivulgacaoProdutoDialog showDialog(final Context context, String title, final String codProduto) {
		FrmListaDivulgacaoProdutoDialog dialog = new FrmListaDivulgacaoProdutoDialog(context);

		// The holder, database and list object must be set before the listener and the setup calls
		// below, because those read the static fields rather than taking them as arguments.
		View view = inflateCustomView(context);
		setCodProduto(codProduto);
		layoutHolder = new FrmListaDivulgacaoProdutoDialogHolder(view);
		banco = new BancoDeDados(context);
		listaDivulgacao = new ListaDivulgacao(banco);

		// Setup click listener for list items
		RecyclerItemClickListener recyclerItemClickListener = createItemClickListener(context);
		layoutHolder.lista.addOnItemTouchListener(recyclerItemClickListener);

		layoutHolder.title.setText(title);

		setUpBtnAdd(context, codProduto);
		setUpRecyclerView(context, codProduto);

		dialog.setView(view);
		dialog.show();
		// Runs after show because the view was inflated with no parent and has no layout params
		// until the dialog attaches it; called earlier, params would be null.
		setMaxHeightForDialog(context, view);
		return dialog;
	}

	private static View inflateCustomView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.frm_listas_divulgacao_produto_dialog, null);
	}

	private static void setUpBtnAdd(final Context context, final String codProduto) {
		layoutHolder.btnAddLista.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FrmListasDivulgacaoFormulario.class);
				Bundle bundle = new Bundle();
				// The form is opened in its new-record state with the product code passed along;
				// the keys must match those the form activity reads.
				bundle.putString("STATE", "NOVO");
				bundle.putString("CODPRODUTO", codProduto);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	private static void setUpRecyclerView(Context context, String codProduto) {
		LinearLayoutManager llm = new LinearLayoutManager(context);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		layoutHolder.lista.setNestedScrollingEnabled(false);
		layoutHolder.lista.setLayoutManager(llm);
		// Rebuilt from the database on each call, with the two product-filter flags taken from the
		// global parameters.
		ArrayList<ListaDivulgacao> lista = listaDivulgacao.getLista(null,
				Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorCodigoProduto(),
				Utilitarios.getParametros().isListaDivulgacaPesquisaFiltroPorDescricaoProduto(), false);
		adapter = new ListaDivulgacaoDialogAdapter(context, lista, banco, codProduto);
		layoutHolder.lista.setAdapter(adapter);

	}

	private static RecyclerItemClickListener createItemClickListener(final Context context) {
		return new RecyclerItemClickListener(context, layoutHolder.lista, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				onListItemClick(context, position);
			}

			@Override
			public void onLongItemClick(View view, int position) {
				onListItemLongClick(view, position);
			}
		});
	}

	/**
	 * Toggles membership: the tapped list is reloaded by its code, then the product is removed if
	 * the adapter item already holds its code, or added if not. For example, with product "123" on
	 * a list whose codes include "123", a tap removes it, and a second tap adds it back.
	 */
	private static void onListItemClick(Context context, int position) {
		ListaDivulgacao ListaDivulgacaoSelecionado = adapter.getItem(position);
		listaDivulgacao = new ListaDivulgacao(banco);
		listaDivulgacao.setCodListaDivulgacao(ListaDivulgacaoSelecionado.getCodListaDivulgacao());
		listaDivulgacao.get();
		try {
			if (ListaDivulgacaoSelecionado.getCodigosProdutos().contains(codProduto)) {
				listaDivulgacao.removerProduto(getCodProduto());
				Toast.makeText(context, context.getString(R.string.mensagemListaDivulgacaoProdutoRemovido), Toast.LENGTH_SHORT).show();
			} else {
				listaDivulgacao.adicionarProduto(getCodProduto());
				Toast.makeText(context, context.getString(R.string.mensagemListaDivulgacaoProdutoAdicionado), Toast.LENGTH_SHORT).show();
			}
			// A new adapter replaces the old one so the rows show the changed membership.
			setUpRecyclerView(context, getCodProduto());
		} catch (ListaDivulgacaoNotFoundException e) {
			AlertDialogCreator.AlertErro(context, context.getString(R.string.mensagemListaDivulgacaoErroListaNaoEncontrada));
			e.printStackTrace();
		} catch (ListaDivulgacaoNumeroMaximoProdutosException e) {
			AlertDialogCreator.AlertErro(context, context.getString(R.string.mensagemListaDivulgacaoErroMaxProdutos,
					String.valueOf(Utilitarios.getParametros().getListaDivulgacaoMaxProdutos())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void onListItemLongClick(View v, int position) {
		// Sem uso atualmente
	}

	private static void setMaxHeightForDialog(Context context, View view) {
		int screenHeight = LayoutUtils.getScreenHeight(context);
		// Sets a fixed height of 60% of the screen, truncated: a 2000 px screen gives 1200 px.
		int maxHeight = (int) (screenHeight * 0.6);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = maxHeight;
		view.setLayoutParams(params);
	}

	public static String getCodProduto() {
		return codProduto;
	}

	/**
	 * Stored in the shared static field that the click handler reads, so the most recent dialog's
	 * product wins.
	 */
	public static void setCodProduto(String codProduto) {
		FrmListaDivulgacaoProdutoDialog.codProduto = codProduto;
	}
}
