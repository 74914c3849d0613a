/*
 * Immutable key/value pair: both values are set once in the constructor and only read afterwards.
 */
package br.com.calleria.dto;

import com.google.gson.annotations.Expose;

/**
 * One named parameter of a report request (RelatorioGenericPostModel.parameters).
 */
public class RelatorioGenericKeyValueModel {

    @Expose
    private String key;
    @Expose
    private String value;

    public RelatorioGenericKeyValueModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
