/*
 * Static helpers that show a text in a TextView with the words of a search criterion marked by a
 * white background and black text. highlightMask picks the case. AlterarCorFundo splits the
 * criterion on spaces and cuts long texts down to a window around the earliest match. It then puts
 * an optional label in front and adds spans for every occurrence of each term.
 */
package br.com.calleria.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextViewCustom {

    /**
     * With destacar and a case-insensitive match, the matches are highlighted. With
     * somenteCampoEncontrado and no match, the text itself is passed as the criterion, so its own
     * words are marked. In any other case the plain text is set.
     */
    public static void highlightMask(String texto, TextView textCriado, String criterioPesquisa, boolean maiuscula, boolean destacar, boolean somenteCampoEncontrado) {
        if (destacar && texto.toLowerCase().contains(criterioPesquisa.toLowerCase())) {
            AlterarCorFundo(texto, textCriado, criterioPesquisa, maiuscula);
        } else if (somenteCampoEncontrado && !texto.toLowerCase().contains(criterioPesquisa.toLowerCase())) {
            AlterarCorFundo(texto, textCriado, texto, maiuscula);
        } else {
            textCriado.setText(texto);
        }
    }

    /**
     * Same as the five-argument version with an empty label.
     */
    public static void AlterarCorFundo(String texto, TextView textCriado, String conteudo, boolean maius) {
        AlterarCorFundo(texto, textCriado, conteudo, maius, "");
    }

    public static void AlterarCorFundo(String texto, TextView textView, String criterioPesquisa, boolean maius, String iconeLabel) {
        try {
            // Converter para maiúscula se solicitado
            String textoExibido = maius ? texto.toUpperCase() : texto;
            String textoLower = textoExibido.toLowerCase();
            String criterioLower = criterioPesquisa.toLowerCase();
            
            // Achar o primeiro índice das palavras-chave
            int primeiroIndice = -1;
            // Splitting on single spaces yields empty tokens where spaces repeat. These are
            // skipped here and in the span loop, because an empty term matches at every index and
            // the search loop would never move forward.
            String[] termos = criterioLower.split(" ");
            for (String termo : termos) {
                if (!termo.trim().isEmpty()) {
                    int idx = textoLower.indexOf(termo);
                    if (idx >= 0 && (primeiroIndice == -1 || idx < primeiroIndice)) {
                        primeiroIndice = idx;
                    }
                }
            }
            
            // Textos muito longos: mostrar apenas o trecho relevante
            final int MAX_TEXTO = 150;
            // Texts of 150 characters or fewer, and texts with no match, are kept whole.
            if (textoExibido.length() > MAX_TEXTO && primeiroIndice >= 0) {
                // Calcular um trecho de ~150 caracteres centrado na ocorrência
                int inicio = Math.max(0, primeiroIndice - (MAX_TEXTO / 2));
                int fim = Math.min(textoExibido.length(), inicio + MAX_TEXTO);
                String trecho = textoExibido.substring(inicio, fim);
                
                // Adicionar reticências se for truncado
                if (inicio > 0) {
                    trecho = "..." + trecho;
                }
                if (fim < textoExibido.length()) {
                    trecho = trecho + "...";
                }
                textoExibido = trecho;
            }
            
            String textoPreposto = iconeLabel;
            String textoFinal = textoPreposto + textoExibido;
            SpannableString spannableString = new SpannableString(textoFinal);
            
            // Busca case-insensitive usando o texto EXIBIDO (pode ser truncado)
            String textoExibidoLower = textoExibido.toLowerCase();
            int tamanhoPreposto = textoPreposto.length();
            
            for (String termo : termos) {
                if (!termo.trim().isEmpty()) {
                    String termoLower = termo;
                    
                    // Procurar todas as ocorrências do termo
                    int idx = textoExibidoLower.indexOf(termoLower);
                    while (idx >= 0) {
                        int fim = idx + termoLower.length();
                        
                        // Destacar com fundo branco
                        BackgroundColorSpan fundoSpan = new BackgroundColorSpan(0xFFFFFFFF);
                        spannableString.setSpan(fundoSpan, idx + tamanhoPreposto, fim + tamanhoPreposto, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        
                        // Texto em preto
                        ForegroundColorSpan corSpan = new ForegroundColorSpan(0xFF000000);
                        spannableString.setSpan(corSpan, idx + tamanhoPreposto, fim + tamanhoPreposto, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        
                        // Continuar procurando a próxima ocorrência
                        idx = textoExibidoLower.indexOf(termoLower, fim);
                    }
                }
            }
            
            textView.setText(spannableString);
        } catch (Exception e) {
            // Em caso de erro, mostrar o texto sem formatação
            textView.setText(iconeLabel + texto);
        }
    }

    public static void inveterCorFundo(LinearLayout linear, TextView textView, Context context) {
    }
}
