/*
 * Lists one carrier's vehicles by joining through the link table on CODVEICULO, filtered by
 * carrier code and sorted by description.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Veículos (TB_VEICULOS) ligados a uma transportadora por TB_TRANSPORTADORAS_VEICULOS.
 */
public class Veiculo {

	public static Cursor getAllByTransportador(BancoDeDados banco, String codTransportadora) {
		return banco.select("SELECT V.* FROM TB_VEICULOS V "
				+ " INNER JOIN TB_TRANSPORTADORAS_VEICULOS TV ON TV.CODVEICULO = V.CODVEICULO "
				+ " WHERE TV.CODTRANSPORTADORA = ? ORDER BY V.DESCRICAO COLLATE UNICODE", codTransportadora);
	}
}
