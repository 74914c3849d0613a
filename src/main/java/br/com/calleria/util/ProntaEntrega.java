package br.com.calleria.util;

public class ProntaEntrega {
}
