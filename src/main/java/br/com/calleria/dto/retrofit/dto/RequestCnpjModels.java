/*
 * Wraps a single CNPJ string, stored unchanged by its setter.
 */
package br.com.calleria.dto.retrofit.dto;

public class RequestCnpjModels
{
    private String Cnpj;

    public void setCnpj(String cnpj) {
        Cnpj = cnpj;
    }

    public String getCnpj() {
        return Cnpj;
    }
}
