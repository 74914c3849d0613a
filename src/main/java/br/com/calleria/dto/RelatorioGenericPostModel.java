/*
 * Request body for running a generic report. It carries the report name and id, a representative
 * code, a growing list of parameters and an optional client code whose presence switches
 * relatorioCliente on. The fields are marked @Expose for Gson serialization.
 */
package br.com.calleria.dto;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class RelatorioGenericPostModel {

    @Expose
    private String reportName;
    @Expose
    private String reportId;
    @Expose
    private String codRca;
    @Expose
    private ArrayList<RelatorioGenericKeyValueModel> parameters = new ArrayList<>();
    @Expose
    private boolean relatorioCliente;
    @Expose
    private String codCliente;

    public RelatorioGenericPostModel(String reportName, String reportId, String codRca) {
        this.reportName = reportName;
        this.reportId = reportId;
        this.codRca = codRca;
        this.relatorioCliente = false;
    }

    public ArrayList<RelatorioGenericKeyValueModel> getParameters() {
        return parameters;
    }

    public void addParameters(RelatorioGenericKeyValueModel parameter) {
        this.parameters.add(parameter);
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getReportId() {
        return reportId;
    }

    public void removeAllParameters() {
        this.parameters.removeAll(parameters);
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setCodCliente(String codCliente) {
        // Setting a client code is the only path that turns relatorioCliente to true; the
        // constructor starts it as false.
        this.codCliente = codCliente;
        this.relatorioCliente = true;
    }
}
