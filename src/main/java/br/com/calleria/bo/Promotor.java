/*
 * Queries promoter data under two global parameters. getAll returns the client's linked promoters
 * or every promoter, depending on the first parameter. The two haClientePromotor checks count
 * joins that link promoter, client, product and price table, and they return true when the
 * client-product parameter is off, so callers then see no restriction. getNome looks up a name and
 * returns an empty string when none matches.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

public class Promotor {

    public static Cursor getAll(BancoDeDados banco, String codCliente){

    	// SELECT * over two tables returns the columns of both, so CODPROMOTOR appears twice in
    	// each row.
    	if (Utilitarios.getParametros().isUsaPromotorCliente()){
    		String sql ="SELECT * FROM TB_PROMOTOR A, "+
                      "\t\t       TB_CLIENTES_PROMOTOR B "+
                      "WHERE A.CODPROMOTOR = B.CODPROMOTOR AND "+
                      "  B.CODCLIENTE = ? "+
                      " ORDER BY NOME ";
    		return banco.select(sql, codCliente);
    		
    	}else{
    		return banco.select("SELECT * FROM TB_PROMOTOR ORDER BY NOME ");
    	}
    }
    
    /**
     * With the parameter on, the result is true only if at least one product in the promoter's
     * list exists in TB_PRODUTOS and in the given price table, and the promoter is linked to the
     * client.
     */
    public static boolean haClientePromotor(BancoDeDados banco, String codPromotor, String codCliente, String codTabelaPreco) {
    	boolean result = true;
    	
    	if (Utilitarios.getParametros().isUsaPromotorClienteProduto()) {
	    	String sql ="SELECT COUNT(*) AS QTD "+
			 	 	    "\t\t\t\t FROM TB_CLIENTES_PROMOTOR A, "+
	                    "\t\t\t\t      TB_PRODUTOS_PROMOTOR B, "+
				 	 	"\t\t\t\t\t  TB_PRODUTOS\t \t   C, "+
				 	 	"\t\t\t\t\t  TB_TABELASPRECOS \t   E  "+
			 	 	    "\t\t\t\t WHERE A.CODPROMOTOR = B.CODPROMOTOR "+
				 	 	"\t\t\t\t  AND  C.CODPRODUTO  = B.CODPRODUTO\t "+
				 	 	"\t\t\t\t  AND  E.CODPRODUTO  = B.CODPRODUTO\t "+
				 	 	"\t\t\t\t  AND  A.CODPROMOTOR    = ? "+
				 	 	"\t\t \t\t  AND  A.CODCLIENTE     = ? "+
				 	 	"\t\t\t\t  AND  E.CODTABELAPRECO = ? ";
	    	
		    Cursor query = banco.select(sql, codPromotor, codCliente, codTabelaPreco);
		    query.moveToFirst();
		    // COUNT(*) always yields exactly one row, so column 0 holds the count.
		    result = (query.getInt(0)>0) ? true : false;
		    query.close();
	    }
	    
	    return result;
    }

    /**
     * This is the same check as haClientePromotor, narrowed to one product by E.CODPRODUTO.
     */
    public static boolean haClientePromotorProduto(BancoDeDados banco, String codPromotor, String codCliente, String codTabelaPreco, String codProduto) {
    	boolean result = true;
    	
    	if (Utilitarios.getParametros().isUsaPromotorClienteProduto()) {
	    	String sql ="SELECT COUNT(*) AS QTD "+
			 	 	    "\t\t\t\t FROM TB_CLIENTES_PROMOTOR A, "+
	                    "\t\t\t\t      TB_PRODUTOS_PROMOTOR B, "+
				 	 	"\t\t\t\t\t  TB_PRODUTOS\t \t   C, "+
				 	 	"\t\t\t\t\t  TB_TABELASPRECOS \t   E  "+
			 	 	    "\t\t\t\t WHERE A.CODPROMOTOR = B.CODPROMOTOR "+
				 	 	"\t\t\t\t  AND  C.CODPRODUTO  = B.CODPRODUTO\t "+
				 	 	"\t\t\t\t  AND  E.CODPRODUTO  = B.CODPRODUTO\t "+
				 	 	"\t\t\t\t  AND  A.CODPROMOTOR    = ? "+
				 	 	"\t\t \t\t  AND  A.CODCLIENTE     = ? "+
				 	 	"\t\t\t\t  AND  E.CODTABELAPRECO = ? "+
				 	 	"\t\t\t\t  AND  E.CODPRODUTO = ? ";
	    	
		    Cursor query = banco.select(sql, codPromotor, codCliente, codTabelaPreco, codProduto);
		    query.moveToFirst();
		    result = (query.getInt(0)>0) ? true : false;
		    query.close();
	    }
	    
	    return result;
    }
    
    public static String getNome(BancoDeDados banco, String codpromotor){
    	String retorno = "";
    	
    	// If several rows match, the first one by name wins; with no match, the empty string is
    	// returned.
    	Cursor query = banco.select("SELECT NOME FROM TB_PROMOTOR WHERE CODPROMOTOR=? ORDER BY NOME", codpromotor);
    	
    	if (query.moveToFirst()){
    	retorno = query.getString(0);	
    	}
    	query.close();
    	return retorno;
    }
}
