/*
 * Holds one generic report definition and fills it from a JSON array whose layout differs from the
 * plain report entry: dates come before the file name, and position 6 carries a client-specific
 * flag. Each position is read in its own try block, so a failing element only resets its own field
 * to null or false. datahoraAtualizacao and visualizada are left for callers to set through their
 * setters.
 */
package br.com.calleria.dto;

import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;

public class RelatorioGenericBase {

    String codigo;
    String titulo;
    String relatorio;
    String nomeArquivo;
    Date dataHora;
    Date dataInicio;
    Date dataFim;
    boolean ativo;
    /**
     * Day/month/four-digit-year pattern that setAtributos applies to positions 2, 3 and 4.
     */
    DateFormat formatoData = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

    Date datahoraAtualizacao;
    boolean visualizada;
    boolean especificoCliente;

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

    public boolean isVisualizada() {
        return visualizada;
    }

    public boolean isEspecificoCliente() {
        return especificoCliente;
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

    public void setVisualizada(boolean visualizada) {
        this.visualizada = visualizada;
    }

    public void setEspecificoCliente(boolean especificoCliente) {
        this.especificoCliente = especificoCliente;
    }

    /**
     * Layout read: 0 codigo, 1 titulo, 2 dataInicio, 3 dataFim, 4 dataHora, 5 nomeArquivo, 6
     * especificoCliente. No array element decides ativo.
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
            setRelatorio(jsonArray.getString(1));
        } catch (Exception e) {
            setRelatorio(null);
        }
        try {
            // Dates the format can't parse, and missing elements, become null instead of passing
            // an exception on.
            setDataInicio(formatoData.parse(jsonArray.getString(2)));
        } catch (Exception e) {
            setDataInicio(null);
        }
        try {
            setDataFim(formatoData.parse(jsonArray.getString(3)));
        } catch (Exception e) {
            setDataFim(null);
        }
        try {
            setDataHora(formatoData.parse(jsonArray.getString(4)));
        } catch (Exception e) {
            setDataHora(null);
        }
        try {
            setNomeArquivo(jsonArray.getString(5));
        } catch (Exception e) {
            setNomeArquivo(null);
        }
        try {
            // getInt accepts a JSON number or a numeric string; 0 gives false, any other integer
            // such as 2 gives true, and a missing or non-numeric element falls to the catch and
            // gives false.
            if(jsonArray.getInt(6) == 0){
                setEspecificoCliente(false);
            }else{
                setEspecificoCliente(true);
            }

        } catch (Exception e) {
            setEspecificoCliente(false);
        }
        try {
            // Every entry read through this method ends up active regardless of the array
            // contents.
            setAtivo(true);
        } catch (Exception e) {
            setAtivo(false);
        }
    }
}
