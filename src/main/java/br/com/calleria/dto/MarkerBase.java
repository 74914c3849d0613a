/*
 * Pairs a client's map data with the map Marker drawn for it. The constructor fixes every client
 * field and the coordinates, which have no setters, and the marker is attached later with
 * setMarker.
 */
package br.com.calleria.dto;

import com.google.android.gms.maps.model.Marker;

/**
 * Um cliente marcado no mapa: os dados mostrados na janela do marcador, as coordenadas e o
 * marcador criado para ele.
 */
public class MarkerBase {

	private String codcliente;
	private String razaoSocial;
	private String nomeFantasia;
	private String endereco;
	private String cep;
	private String cidade;
	private String uf;
	private String telefone;
	/**
	 * The coordinates are plain doubles with no range check; a latitude and longitude of 0 are
	 * accepted like any other point.
	 */
	private double latitude;
	private double longitude;
	/**
	 * The only mutable field: it is null from construction until setMarker runs, so callers must
	 * check it before using the marker.
	 */
	private Marker marker;

	public MarkerBase(String codcliente, String razaoSocial, String nomeFantasia, String endereco, String cep,
			String cidade, String uf, String telefone, double latitude, double longitude) {
		this.codcliente = codcliente;
		this.razaoSocial = razaoSocial;
		this.nomeFantasia = nomeFantasia;
		this.endereco = endereco;
		this.cep = cep;
		this.cidade = cidade;
		this.uf = uf;
		this.telefone = telefone;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCodcliente() {
		return codcliente;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public String getEndereco() {
		return endereco;
	}

	public String getCep() {
		return cep;
	}

	public String getCidade() {
		return cidade;
	}

	public String getUf() {
		return uf;
	}

	public String getTelefone() {
		return telefone;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}
