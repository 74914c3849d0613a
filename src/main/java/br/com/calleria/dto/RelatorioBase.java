/*
 * Holds one report entry and fills it from a JSON array through setAtributos, reading each
 * position independently and parsing three of them as dates with formatoData. Each read is wrapped
 * on its own, so a missing, mistyped or unparseable element nulls or falses only that field. tipo,
 * the update and view timestamps and visualizada are not touched by setAtributos and must be set
 * through their setters.
 */
package br.com.calleria.dto;

import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;

public class RelatorioBase {

    int tipo;
    String codigo;
    String titulo;
    String relatorio;
    String nomeArquivo;
    Date dataHora;
    Date dataInicio;
    Date dataFim;
    boolean ativo;
    /**
     * Day/month/four-digit-year pattern used for positions 3, 5 and 6; replacing it with
     * setFormatoData before calling setAtributos changes how those dates are read.
     */
    DateFormat formatoData = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

    Date datahoraAtualizacao;
    Date datahoraVisualizacao;
    boolean visualizada;

    public int getTipo() {
        return tipo;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getRelatorio() {
        return relatorio;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public Date getDataHora() {
        return dataHora;
    }

    public Date getDataInicio() {
        return dataInicio;
    }

    public Date getDataFim() {
        return dataFim;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public DateFormat getFormatoData() {
        return formatoData;
    }

    public Date getDatahoraAtualizacao() {
        return datahoraAtualizacao;
    }

    public Date getDatahoraVisualizacao() {
        return datahoraVisualizacao;
    }

    public boolean isVisualizada() {
        return visualizada;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setRelatorio(String relatorio) {
        this.relatorio = relatorio;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }

    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }

    public void setDataInicio(Date dataInicio) {
        this.dataInicio = dataInicio;
    }

    public void setDataFim(Date dataFim) {
        this.dataFim = dataFim;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public void setFormatoData(DateFormat formatoData) {
        this.formatoData = formatoData;
    }

    public void setDatahoraAtualizacao(Date datahoraAtualizacao) {
        this.datahoraAtualizacao = datahoraAtualizacao;
    }

    public void setDatahoraVisualizacao(Date datahoraVisualizacao) {
        this.datahoraVisualizacao = datahoraVisualizacao;
    }

    public void setVisualizada(boolean visualizada) {
        this.visualizada = visualizada;
    }

    /**
     * Expected layout: 0 codigo, 1 titulo, 2 relatorio, 3 dataHora, 4 nomeArquivo, 5 dataInicio, 6
     * dataFim, 7 ativo flag. A shorter array leaves the later fields at null or false instead of
     * failing.
     */
    public void setAtributos(JSONArray jsonArray) {
        try {
            setCodigo(jsonArray.getString(0));
        } catch (Exception e) {
            setCodigo(null);
        }
        try {
            setTitulo(jsonArray.getString(1));
        } catch (Exception e) {
            setTitulo(null);
        }
        try {
            setRelatorio(jsonArray.getString(2));
        } catch (Exception e) {
            setRelatorio(null);
        }
        try {
            // A date string in another pattern, or one the format can't read, gives null here
            // rather than an exception.
            setDataHora(formatoData.parse(jsonArray.getString(3)));
        } catch (Exception e) {
            setDataHora(null);
        }
        try {
            setNomeArquivo(jsonArray.getString(4));
        } catch (Exception e) {
            setNomeArquivo(null);
        }
        try {
            setDataInicio(formatoData.parse(jsonArray.getString(5)));
        } catch (Exception e) {
            setDataInicio(null);
        }
        try {
            setDataFim(formatoData.parse(jsonArray.getString(6)));
        } catch (Exception e) {
            setDataFim(null);
        }
        try {
            // ativo is true only when element 7 is exactly the string 1.
            setAtivo((jsonArray.getString(7)).equals("1"));
        } catch (Exception e) {
            setAtivo(false);
        }
    }
}
