/*
 * Shows one return: the header comes straight from the DevolucaoBase received as Serializable
 * DEVOLUCAO, and the items are read from the database by the return's order number and shown
 * through ItemAdapter with their count. Everything is done once in onCreate, and nothing is kept
 * in fields.
 */
package br.com.calleria.gui.devolucao;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.ItemAdapter;
import br.com.calleria.bo.DevolucoesItens;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DevolucaoBase;
import br.com.calleria.dto.DevolucaoItemBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.util.List;

/**
 * The details of one return, passed as DEVOLUCAO (a DevolucaoBase) by the client's returns screen
 * and the returns search: its header (order, invoice, client, date, reason) and its items read
 * from the database by the order number.
 */
public class FrmDevolucaoDetalhes extends FrmJanelaCustomizada {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_devolucao_detalhes);
		setTituloJanela("Detalhes da Devolução", R.drawable.ic_devolucoes_icone);

		// DEVOLUCAO is required; the extras are read without a null check.
		DevolucaoBase devolucao = (DevolucaoBase) getIntent().getExtras().getSerializable("DEVOLUCAO");

		((TextView) findViewById(R.id.FrmDevolucaoDetalhes_textNumeroPedido)).setText(devolucao.getNumeroPedido());
		((TextView) findViewById(R.id.FrmDevolucaoDetalhes_textNumeroNF)).setText(devolucao.getNumeroNF());
		((TextView) findViewById(R.id.FrmDevolucaoDetalhes_textCliente)).setText(devolucao.getCodCliente() + " - "
				+ (devolucao.getRazaoSocial() == null ? "" : devolucao.getRazaoSocial()));
		((TextView) findViewById(R.id.FrmDevolucaoDetalhes_textData)).setText(devolucao.getData() == null ? ""
				: Formatter.sdfDateBR.format(devolucao.getData()));
		((TextView) findViewById(R.id.FrmDevolucaoDetalhes_textMotivo)).setText(devolucao.getMotivo());

		// Items are found by order number alone, so every item stored under that number is listed.
		// The count shows the size of this list, for example "(0)" with none.
		List<DevolucaoItemBase> itens = DevolucoesItens.getByNumeroPedido(BancoDeDados.getInstance(this), devolucao.getNumeroPedido());
		((TextView) findViewById(R.id.FrmDevolucaoDetalhes_textQtdItens)).setText("(" + itens.size() + ")");

		ListView listItens = (ListView) findViewById(R.id.FrmDevolucaoDetalhes_listItens);
		listItens.setAdapter(new ItemAdapter(this, itens));
	}
}
