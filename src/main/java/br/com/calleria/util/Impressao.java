/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package br.com.calleria.util;

public class Impressao {
}
