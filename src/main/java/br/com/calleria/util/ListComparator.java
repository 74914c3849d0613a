/*
 * Compares objects by the value of one named field, read through reflection; null values, numbers,
 * Comparable values and other objects each follow their own rule.
 */
package br.com.calleria.util;

import java.lang.reflect.Field;
import java.util.Comparator;

/**
 * Ordena objetos pelo valor de um campo (lido por reflexão, também nas superclasses), em ordem
 * crescente ou decrescente. Ex.: new ListComparator("mVal", false) ordena Entry do maior valor
 * para o menor.
 */
public class ListComparator implements Comparator<Object> {

	private final String nomeCampo;
	private final boolean crescente;

	public ListComparator(String nomeCampo, boolean crescente) {
		this.nomeCampo = nomeCampo;
		this.crescente = crescente;
	}

	/**
	 * Walks from the runtime class up through the superclasses until the field is found, making
	 * private fields readable; a missing field throws IllegalArgumentException.
	 */
	private Object valor(Object objeto) {
		if (objeto == null)
			return null;
		Class<?> classe = objeto.getClass();
		while (classe != null) {
			try {
				Field campo = classe.getDeclaredField(nomeCampo);
				campo.setAccessible(true);
				return campo.get(objeto);
			} catch (NoSuchFieldException e) {
				classe = classe.getSuperclass();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("Campo " + nomeCampo + " inexistente em " + objeto.getClass().getName());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public int compare(Object o1, Object o2) {
		Object v1 = valor(o1);
		Object v2 = valor(o2);
		int resultado;
		// In ascending order null values sort first; numbers compare as doubles, so Integer 3
		// sorts before Double 10.5; values that are not Comparable are compared by their toString
		// text.
		if (v1 == null && v2 == null)
			resultado = 0;
		else if (v1 == null)
			resultado = -1;
		else if (v2 == null)
			resultado = 1;
		else if (v1 instanceof Number && v2 instanceof Number)
			resultado = Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
		else if (v1 instanceof Comparable)
			resultado = ((Comparable) v1).compareTo(v2);
		else
			resultado = v1.toString().compareTo(v2.toString());
		// Negating the whole result also moves null values to the end in descending order.
		return crescente ? resultado : -resultado;
	}
}
