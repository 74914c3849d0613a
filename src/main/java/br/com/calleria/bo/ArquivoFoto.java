/*
 * Records product photo files in TB_PRODUTOS_FOTOS and answers which products have photos. It
 * finds them by joining that table to TB_PRODUTOS on their shared FOTO column. An instance carries
 * a file name, an MD5 and a photo code, and only gravarNovo writes it. The static queries return
 * either product codes or file paths, built by prefixing each stored file name with a folder from
 * PathUtils. Each query closes its cursor before returning.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class ArquivoFoto {

	private String nome;
	private String md5;
	/**
	 * Photo code; every query links a photo row to a product by matching it against
	 * TB_PRODUTOS.FOTO.
	 */
	private String foto;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	/**
	 * Inserts the photo file into TB_PRODUTOS_FOTOS: its photo code, file name and MD5.
	 */
	public static void gravarNovo(ArquivoFoto arquivoFoto, BancoDeDados db) {
		ContentValues values = new ContentValues();
		values.put("FOTO", arquivoFoto.getFoto());
		values.put("NOME_ARQUIVO", arquivoFoto.getNome());
		values.put("MD5", arquivoFoto.getMd5());
		db.insert("TB_PRODUTOS_FOTOS", values);
	}

	public static List<String> getProdutosComFoto(BancoDeDados db){
		List<String>produtos=new ArrayList<String>();
		// DISTINCT is needed because a product whose FOTO matches several photo rows would
		// otherwise appear once per row.
		Cursor cursor = db.select("SELECT DISTINCT B.CODPRODUTO FROM TB_PRODUTOS_FOTOS A,TB_PRODUTOS B WHERE A.FOTO = B.FOTO");
		while(cursor.moveToNext()){
			produtos.add(cursor.getString(0));
		}
		cursor.close();
		return produtos;	
	}
	
	public static boolean produtoComFoto(BancoDeDados db,String codProduto){
		Cursor cursor = db.select("SELECT A.NOME_ARQUIVO FROM TB_PRODUTOS_FOTOS A,TB_PRODUTOS B WHERE A.FOTO=B.FOTO AND B.CODPRODUTO = ? ",codProduto);
		// moveToFirst is true as soon as one joined row exists, so an unknown product or one
		// without photo rows yields false.
		boolean achou = cursor.moveToFirst();
		cursor.close();
		return achou;
	}
	
	public static List<String> getProdutosComFotoSrc(BancoDeDados db,String codProduto){
		List<String>retorno=new ArrayList<String>();
		// Rows come back in SEQUENCIAL order, so the returned paths keep the stored photo order
		// for the product.
		Cursor cursor = db.select("SELECT A.NOME_ARQUIVO FROM TB_PRODUTOS_FOTOS A,TB_PRODUTOS B WHERE A.FOTO=B.FOTO AND B.CODPRODUTO = ? ORDER BY A.SEQUENCIAL",codProduto);
		while(cursor.moveToNext()){
			// The path is plain concatenation of the folder and the stored file name, with no
			// separator added here.
			retorno.add(PathUtils.getPastaArquivosFotoMD5()+cursor.getString(0));
		}
		cursor.close();
		return retorno;
	}
	
	public static List<String> getProdutosComFotoMiniaturaSrc(BancoDeDados db,String codProduto){
		List<String>retorno=new ArrayList<String>();
		// Same query as getProdutosComFotoSrc; only the folder prefixed to each file name differs.
		Cursor cursor = db.select("SELECT A.NOME_ARQUIVO FROM TB_PRODUTOS_FOTOS A,TB_PRODUTOS B WHERE A.FOTO=B.FOTO AND B.CODPRODUTO = ? ORDER BY A.SEQUENCIAL",codProduto);
		while(cursor.moveToNext()){
			retorno.add(PathUtils.getPastaArquivosFotoMiniatura()+cursor.getString(0));
		}
		cursor.close();
		return retorno;
	}
	
}
