/*
 * Describes one input parameter of a generic report: its type, size, whether it is required, its
 * caption, its allowed values and the table and filter settings tied to it. setAtributos fills it
 * from a JSON array plus the owning report's code. Each position is read in its own try block, so
 * a bad element resets only that field to 0, false or null. getHashMapValoresAceitaveis turns the
 * packed allowed-values string into an ordered key/value map.
 */
package br.com.calleria.dto;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class RelatorioGenericItemBase {

    private int codigoRelatorio;
    private int codigo;
    private String tipo;
    private boolean multiple;
    private int tamanho;
    private boolean obrigatorio;
    private String legenda;
    private String valoresAceitaveis;
    private int tipoSelect;
    private String varReport;
    private String tabela;
    private int tipoWhere;
    private String whereTipoComparacao;
    private String where;
    private String whereArgs;
    private Date datahoraAtualizacao;

    public int getCodigo() {
        return codigo;
    }

    public int getCodigoRelatorio() {
        return codigoRelatorio;
    }

    public String getTipo() {
        return tipo;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public int getTamanho() {
        return tamanho;
    }

    /**
     * A datetime parameter is always reported as required, whatever obrigatorio holds. tipo must
     * be non-null here, otherwise equals throws NullPointerException; that is the case after
     * setAtributos couldn't read element 1.
     */
    public boolean isObrigatorio() {
        return obrigatorio || tipo.equals("datetime");
    }

    public String getLegenda() {
        return legenda;
    }

    public String getValoresAceitaveis() {
        return valoresAceitaveis;
    }

    public int getTipoSelect() {
        return tipoSelect;
    }

    public String getVarReport() {
        return varReport;
    }

    public String getTabela() {
        return tabela;
    }

    public Date getDatahoraAtualizacao() {
        return datahoraAtualizacao;
    }

    public int getTipoWhere() {
        return tipoWhere;
    }

    public String getWhere() {
        return where;
    }

    public String getWhereArgs() {
        return whereArgs;
    }

    public void setTipoWhere(int tipoWhere) {
        this.tipoWhere = tipoWhere;
    }

    public void setWhereTipoComparacao(String whereTipoComparacao) {
        this.whereTipoComparacao = whereTipoComparacao;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public void setCodigoRelatorio(int codigoRelatorio) {
        this.codigoRelatorio = codigoRelatorio;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setTamanho(int tamanho) {
        this.tamanho = tamanho;
    }

    public void setObrigatorio(boolean obrigatorio) {
        this.obrigatorio = obrigatorio;
    }

    public void setLegenda(String legenda) {
        this.legenda = legenda;
    }

    public void setValoresAceitaveis(String valoresAceitaveis) {
        this.valoresAceitaveis = valoresAceitaveis;
    }

    public void setTipoSelect(int tipoSelect) {
        this.tipoSelect = tipoSelect;
    }

    public void setVarReport(String varReport) {
        this.varReport = varReport;
    }

    public void setDatahoraAtualizacao(Date datahoraAtualizacao) {
        this.datahoraAtualizacao = datahoraAtualizacao;
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public void setWhereArgs(String whereArgs) {
        this.whereArgs = whereArgs;
    }

    public String getWhereTipoComparacao() {
        return whereTipoComparacao;
    }

    /**
     * The codigo argument is the owning report's code and is stored as codigoRelatorio. Array
     * layout: 0 item code, 1 tipo, 2 multiple, 3 tamanho, 4 obrigatorio, 5 legenda, 6
     * valoresAceitaveis, 7 tipoSelect, 8 varReport, 9 tabela, 10 tipoWhere, 11 where, 12
     * whereArgs, 13 whereTipoComparacao.
     */
    public void setAtributos(JSONArray jsonArray, int codigo) {
        try {
            setCodigoRelatorio(codigo);
        } catch (Exception e) {
            setCodigoRelatorio(0);
        }
        try {
            // Numeric positions 0, 3 and 7 are read as strings and parsed with Integer.parseInt,
            // so text such as 12a or an empty value falls back to 0.
            setCodigo(Integer.parseInt(jsonArray.getString(0)));
        } catch (Exception e) {
            setCodigo(0);
        }
        try {
            setTipo(jsonArray.getString(1));
        } catch (Exception e) {
            setTipo(null);
        }
        try {
            // Only the exact lowercase text true sets the flag; True or 1 give false.
            setMultiple((jsonArray.getString(2)).equals("true"));
        } catch (Exception e) {
            setMultiple(false);
        }
        try {
            setTamanho(Integer.parseInt(jsonArray.getString(3)));
        } catch (Exception e) {
            setTamanho(0);
        }
        try {
            setObrigatorio((jsonArray.getString(4)).equals("true"));
        } catch (Exception e) {
            setObrigatorio(false);
        }
        try {
            setLegenda(jsonArray.getString(5));
        } catch (Exception e) {
            setLegenda(null);
        }
        try {
            setValoresAceitaveis(jsonArray.getString(6));
        } catch (Exception e) {
            setValoresAceitaveis(null);
        }
        try {
            setTipoSelect(Integer.parseInt(jsonArray.getString(7)));
        } catch (Exception e) {
            setTipoSelect(0);
        }
        try {
            setVarReport(jsonArray.getString(8));
        } catch (Exception e) {
            setVarReport(null);
        }
        try {
            setTabela(jsonArray.getString(9));
        } catch (Exception e) {
            setTabela(null);
        }
        try {
            // tipoWhere uses getInt directly instead of parsing a string, so a missing or
            // non-numeric element gives 0.
            setTipoWhere(jsonArray.getInt(10));
        } catch (Exception e) {
            setTipoWhere(0);
        }
        try {
            setWhere(jsonArray.getString(11));
        } catch (Exception e) {
            setWhere(null);
        }
        try {
            setWhereArgs(jsonArray.getString(12));
        } catch (Exception e) {
            setWhereArgs(null);
        }
        try {
            setWhereTipoComparacao(jsonArray.getString(13));
        } catch (Exception e) {
            setWhereTipoComparacao(null);
        }
    }

    public HashMap<String, String> getHashMapValoresAceitaveis() {
        // Pattern.quote makes the pipe and the single backslash literal separators; without it the
        // pipe would act as regex alternation and the lone backslash would be an invalid pattern.
        // A null valoresAceitaveis throws NullPointerException.
        String[] valores = valoresAceitaveis.split(Pattern.quote("|"));
        // LinkedHashMap keeps pairs in the order they appear; a repeated key keeps its first
        // position but takes the later value.
        HashMap<String, String> map = new LinkedHashMap<>();
        for (String valor : valores) {
            String[] chaveValor = valor.split(Pattern.quote("\\"));
            // Entries without exactly one backslash are dropped: for A\Ativo|I\Inativo|X the
            // result is A=Ativo then I=Inativo, and X is skipped. An empty string yields an empty
            // map.
            if (chaveValor.length == 2) {
                map.put(chaveValor[0], chaveValor[1]);
            }
        }
        return map;
    }
}
