package br.com.calleria.gui.precadastro;

 /**
  * Holds file-type names only; the private constructor blocks instantiation.
  */
 final class TipoArquivo {
     private TipoArquivo() {
     }

     public static final String IMAGEM = "IMAGEM";
     public static final String PDF = "PDF";
     public static final String FOTO = "FOTO";
     public static final String DOCUMENTO = "DOCUMENTO";
     public static final String TODOS = "TODOS";
}
