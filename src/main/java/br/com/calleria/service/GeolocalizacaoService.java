package br.com.calleria.service;

public class GeolocalizacaoService {
}
