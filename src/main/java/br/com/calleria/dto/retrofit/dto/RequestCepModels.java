/*
 * Wraps a single CEP string, stored unchanged by its setter.
 */
package br.com.calleria.dto.retrofit.dto;

public class RequestCepModels
{
    private String Cep;

    public void setCep(String cep) {
        Cep = cep;
    }

    public String getCep() {
        return Cep;
    }
}
