/*
 * Declares a FragmentActivity whose onCreate only runs the base setup without a layout, plus a
 * static startActivity taking order launch arguments.
 */
package br.com.calleria.gui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import br.com.calleria.dto.ClienteBase;

public class ZFrmPedido extends FragmentActivity
{
		@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	
	
	public static void startActivity(Intent intent, String nomeTabelaPreco, String nomeTabelaPedidosItens, boolean pedidoNovo, ClienteBase cliente, String numeroPedido) {
		
	}
}
