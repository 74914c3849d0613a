package br.com.calleria.service;

public class ClienteService {
}
