package br.com.calleria.util;

/**
 * Catálogo centralizado dos tipos de arquivo aceitos no sistema.
 */
public final class TipoArquivo {

    /** Foto tirada no aparelho. */
    public static final String FOTO       = "FOTO";

    /** Documento. */
    public static final String DOCUMENTO  = "DOCUMENTO";

    /** Imagem. */
    public static final String IMAGEM     = "IMAGEM";

    /** Arquivo PDF. */
    public static final String PDF        = "PDF";

    /** Qualquer tipo de arquivo. */
    public static final String TODOS      = "TODOS";

    /**
     * Holder for constants only. The values are plain strings and are compared by content.
     */
    private TipoArquivo() {
        // Constantes — não instanciar
    }
}
