package br.com.calleria.dto.retrofit.dto.response;

public class AtualizacaoClienteRetorno {
}
