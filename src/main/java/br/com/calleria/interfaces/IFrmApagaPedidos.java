/*
 * Declares one method through which an implementer supplies an Android Cursor.
 */
package br.com.calleria.interfaces;

import android.database.Cursor;

public interface IFrmApagaPedidos {
	
	Cursor getCursor();
	
}
