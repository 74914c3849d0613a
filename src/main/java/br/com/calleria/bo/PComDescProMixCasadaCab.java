package br.com.calleria.bo;

public class PComDescProMixCasadaCab {
}
