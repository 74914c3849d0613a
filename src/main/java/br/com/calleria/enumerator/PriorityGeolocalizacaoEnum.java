/*
 * Enum that maps each stored accuracy choice to the matching LocationRequest priority constant,
 * which integerToLocationRequest looks up by ordinal.
 */
package br.com.calleria.enumerator;

import com.google.android.gms.location.LocationRequest;

/**
 * Accuracy asked of the location provider, as the parameter PriorityGeolocalizacao stores it:
 * the constant's ordinal (0 high accuracy, 1 balanced, 2 low power, 3 no power).
 */
public enum PriorityGeolocalizacaoEnum {

	/**
	 * The order of the constants is the stored format, so reordering them or inserting one changes
	 * what saved values mean.
	 */
	HIGH_ACCURACY(LocationRequest.PRIORITY_HIGH_ACCURACY),
	BALANCED_POWER_ACCURACY(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY),
	LOW_POWER(LocationRequest.PRIORITY_LOW_POWER),
	NO_POWER(LocationRequest.PRIORITY_NO_POWER);

	private final int priorityLocationRequest;

	PriorityGeolocalizacaoEnum(int priorityLocationRequest) {
		this.priorityLocationRequest = priorityLocationRequest;
	}

	public int getPriorityLocationRequest() {
		return priorityLocationRequest;
	}

	/**
	 * The LocationRequest priority for a stored ordinal. A number outside the constants gives the
	 * default, high accuracy.
	 */
	public static int integerToLocationRequest(int valor) {
		PriorityGeolocalizacaoEnum[] valores = values();
		// For example, 2 gives LOW_POWER's priority, while -1 or 4 gives HIGH_ACCURACY's instead
		// of throwing ArrayIndexOutOfBoundsException.
		if (valor < 0 || valor >= valores.length) {
			return HIGH_ACCURACY.priorityLocationRequest;
		}
		return valores[valor].priorityLocationRequest;
	}
}
