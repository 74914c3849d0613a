/*
 * Mutable holder for one value of any type; callers read or replace it, and toString delegates to
 * the held value.
 */
package com.quarorel.syncrealtime;

public class Parametro<TipoDoParametro> {

    TipoDoParametro value;
    
    public Parametro(TipoDoParametro value) {
        this.value = value;
    }
    
    public TipoDoParametro Valor() {
        return value;
    }
    
    public void Valor(TipoDoParametro value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }

}
