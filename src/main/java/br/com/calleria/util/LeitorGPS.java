package br.com.calleria.util;

public class LeitorGPS {
}
