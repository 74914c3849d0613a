/*
 * Holds one named value whose type tag is set by whichever typed setter ran last. The storage
 * fields are shared across types: inteiro carries integers, logical 0 or 1, the converted date,
 * and the time as milliseconds of the day; flutuante carries doubles and, for tdDataHora, the
 * milliseconds of the day beside the date kept in inteiro. Each public name is an overloaded pair,
 * with no argument to read and one argument to write. Each write goes through a private setter
 * that first switches the type, then clears the null flag and stores the value.
 */
package com.quarorel.syncrealtime;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Elemento {
    static public boolean modoEstrito = false;
    
    /**
     * Starts as a null tdInteiro with an empty name and text, so a fresh element appended to a
     * list has a defined type before any value is set.
     */
    public Elemento(){
        inicializar();
    }
    
    /**
     * Fills every field as given and marks the value non-null, with no name truncation and no copy
     * of pBinario; the packet parser in Elementos rebuilds elements this way.
     */
    public Elemento(String pNome, TipoDeDado pTipoDeDado, int pInteiro, double pFlutuante, String pTexto, byte[] pBinario){
        preencher(pNome, pTipoDeDado, pInteiro, pFlutuante, pTexto, pBinario);
    }
    
    private void inicializar(){
        tipoDeDado = Elemento.TipoDeDado.tdInteiro;
        nome = "";
        nulo = true;
        inteiro = 0;
        flutuante = 0;
        texto = "";
        binario = null;
    }
    private void setFlutuante(double value) {
        TipoDeDado(TipoDeDado.tdFlutuante);
        nulo = false;
        flutuante = value;
    }
    private void setInteiro(int value) {
        TipoDeDado(TipoDeDado.tdInteiro);
        nulo = false;
        inteiro = value;
    }
    /**
     * Changing to a different type first nulls the element, which resets it to tdInteiro and
     * zeroes the numeric and binary fields, then applies the new type; texto is left as it was.
     * Setting the same type keeps the stored value.
     */
    private void setTipoDeDado(TipoDeDado value){
        if(tipoDeDado != value){
            Nulo(true);
            tipoDeDado = value; 
        }
    }
    /**
     * A null name is ignored. While Util.controleDeFluxo is false, a name longer than 32
     * characters is cut to its first 32.
     */
    private void setNome(String value) {
        if(value != null){
            if(value.length() > 32){
                nome = value.substring(0, 32);
                if(!Util.controleDeFluxo) return;
            }
            nome = value;
        }
    }
    private void preencher(String pNome, TipoDeDado pTipoDeDado, int pInteiro, double pFlutuante, String pTexto, byte[] pBinario){
        tipoDeDado = pTipoDeDado;
        nome = pNome;
        nulo = false;
        inteiro = pInteiro;
        flutuante = pFlutuante;
        texto = pTexto;
        binario = pBinario;                
    }
    /**
     * Keeps only the year, month and day of value, rebuilt at midnight, and stores in inteiro the
     * result of Util.ConverterDataParaDateTime for that date, cast to int.
     */
    private void setData(GregorianCalendar value){
        TipoDeDado(TipoDeDado.tdData);
        nulo = false;
        inteiro = (int) Util.ConverterDataParaDateTime(new GregorianCalendar(value.get(Calendar.YEAR), value.get(Calendar.MONTH), value.get(Calendar.DATE)));
    }
    /**
     * Marking null also resets the type to tdInteiro and clears the numeric and binary fields, so
     * a later typed setter starts from known values; clearing the flag changes nothing else.
     */
    private void setNulo(boolean value){
        nulo = value;
        if(value) {
            tipoDeDado = Elemento.TipoDeDado.tdInteiro;
            inteiro = 0;
            flutuante = 0;
            binario = null;
        }
    }
    /**
     * Stores a copy of value, so later changes to the caller's array do not reach the element.
     * While Util.controleDeFluxo is false, a null array marks the element null and returns before
     * copying.
     */
    private void setBinario(byte[] value) {
        TipoDeDado(TipoDeDado.tdBinario);
        nulo = false;
        if (value == null){
            nulo = true;
            if(!Util.controleDeFluxo) return;
        }
        binario = new byte[value.length];
        System.arraycopy(value, 0, binario, 0, value.length);
    }
    /**
     * Copies only the first pSize bytes of value; a null array or a size of zero marks the element
     * null and, while Util.controleDeFluxo is false, returns without copying. pSize must not
     * exceed value.length, or System.arraycopy throws IndexOutOfBoundsException.
     */
    private void setBinario(byte[] value, int pSize) {
        TipoDeDado(TipoDeDado.tdBinario);
        nulo = false;
        if (value == null || pSize == 0){
            nulo = true;
            if(!Util.controleDeFluxo) return;
        }
        binario = new byte[pSize];
        System.arraycopy(value, 0, binario, 0, pSize);
    }
    /**
     * For tdDataHora the date part of DataHora() is returned at midnight; for tdData inteiro is
     * converted back with a zero time. Any other type yields a new calendar holding the current
     * moment.
     */
    private GregorianCalendar getData(){
        GregorianCalendar ret = new GregorianCalendar();
        if(tipoDeDado == TipoDeDado.tdDataHora){
            GregorianCalendar dt = DataHora();
            ret = new GregorianCalendar(dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DATE));
            if(!Util.controleDeFluxo) return ret;
        }
        if(tipoDeDado == TipoDeDado.tdData){
            return Util.ConverterDateTimeParaData(inteiro, 0);
        }
        return ret;
    }
    private void setTexto(String value) {
        TipoDeDado(TipoDeDado.tdAlfanumerico);
        nulo = false;
        texto = value;
        if(value == null) nulo = true;
    }
    private void setHora(GregorianCalendar value){
        TipoDeDado(TipoDeDado.tdHora);
        nulo = false;
        // Stores the time of day in milliseconds, e.g. 13:05:30 gives (13*3600 + 5*60 + 30) * 1000
        // = 47130000; the calendar's milliseconds field is dropped.
        inteiro = (((
                    (value.get(Calendar.HOUR_OF_DAY) * 3600)
                 +  (value.get(Calendar.MINUTE) * 60)
                 + value.get(Calendar.SECOND)) * 1000));
    }
    private void setLogico(boolean value){
        TipoDeDado(TipoDeDado.tdLogico);
        nulo = false;
        inteiro = value ? 1 : 0; 
    }
    /**
     * For tdDataHora the time part of DataHora() is used; types other than tdDataHora and tdHora
     * return the current moment.
     */
    private GregorianCalendar getHora(){
        GregorianCalendar ret = new GregorianCalendar();
        if(tipoDeDado == TipoDeDado.tdDataHora){
            GregorianCalendar dt = DataHora();
            ret = new GregorianCalendar(0, 0, 0, dt.get(Calendar.HOUR_OF_DAY), dt.get(Calendar.MINUTE), dt.get(Calendar.SECOND));
            if(!Util.controleDeFluxo) return ret;
        }
        if(tipoDeDado == TipoDeDado.tdHora){
            int total = inteiro;
            // Splits the stored milliseconds back into fields: 47130000 gives 13 hours, 785 % 60 =
            // 5 minutes and 47130 % 60 = 30 seconds, placed on a calendar whose year, month and
            // day are all 0.
            int horas = total / 3600 / 1000;
            int minutos = (total / 60 / 1000) % 60;
            int segundos = (total / 1000) % 60;
            return new GregorianCalendar(0, 0, 0, horas, minutos, segundos);
        }
        return ret;
    }
    private void setDataHora(GregorianCalendar value){
        TipoDeDado(TipoDeDado.tdDataHora);
        nulo = false;
        // The time of day goes to flutuante in milliseconds, computed as in setHora, while the
        // date at midnight goes to inteiro as in setData.
        flutuante = ( 
                    (value.get(Calendar.HOUR_OF_DAY) * 3600.0) 
                    + (value.get(Calendar.MINUTE) * 60) 
                    + value.get(Calendar.SECOND)                    
                    ) * 1000;
        inteiro = (int) Util.ConverterDataParaDateTime(new GregorianCalendar(value.get(Calendar.YEAR), value.get(Calendar.MONTH), value.get(Calendar.DATE)));        
    }
    /**
     * Rejoins the date in inteiro with the milliseconds in flutuante, truncated to int; every
     * other type returns the current moment.
     */
    private GregorianCalendar getDataHora(){
        GregorianCalendar ret = new GregorianCalendar();
        if(tipoDeDado == Elemento.TipoDeDado.tdDataHora){
            return Util.ConverterDateTimeParaData(inteiro, (int) flutuante);
        }
        return ret;
    }
    /**
     * Returns null unless the type is tdBinario. Otherwise it returns the stored array itself, so
     * changes made by the caller alter the element.
     */
    private byte[] getBinario(){
        if(tipoDeDado != TipoDeDado.tdBinario)return null;
        return binario;
    }
    public void Binario(byte[] arg){
        setBinario(arg);
    }
    public void Binario(byte[] arg, int size){
        setBinario(arg, size);
    }
    public byte[] Binario(){
        return getBinario();
    }
    public GregorianCalendar Data(){
        return getData();
    }
    public void Data(GregorianCalendar arg){
        setData(arg);
    }
    public GregorianCalendar DataHora(){
        return getDataHora();
    }
    public void DataHora(GregorianCalendar arg){
        setDataHora(arg);
    }
    public double Flutuante(){
        return flutuante;
    }
    public void Flutuante(double arg){
        setFlutuante(arg);
    }
    public GregorianCalendar Hora(){
        return getHora();
    }
    public void Hora(GregorianCalendar arg){
        setHora(arg);
    }
    /**
     * Returns the raw field whatever the type, so after Data or Hora this is the encoded date or
     * the milliseconds of the day.
     */
    public int Inteiro(){
        return inteiro;
    }
    public void  Inteiro(int arg){
        setInteiro(arg);
    }
    public void Logico(boolean arg){
        setLogico(arg);
    }
    /**
     * Reads true for any positive inteiro, whatever the current type.
     */
    public boolean Logico(){
        return inteiro > 0;
    }
    public String Nome(){
        return nome;
    }
    public void Nome(String arg){
        setNome(arg);
    }
    public void Nulo(boolean arg){
        setNulo(arg);        
    }
    public boolean Nulo(){
        return nulo;
    }
    /**
     * Returns texto regardless of the type, since a type change does not clear it.
     */
    public String String(){
        return texto;
    }
    public void String(String arg){
        setTexto(arg);
    }
    public TipoDeDado TipoDeDado(){
        return tipoDeDado;
    }
    public void TipoDeDado(TipoDeDado arg){
        setTipoDeDado(arg);
    }
        
    /**
     * The ordinal of each constant is the type byte written and read in Elementos packets, so
     * reordering or inserting constants changes the packet format.
     */
    public static enum TipoDeDado {
        tdLogico, 
        tdData, 
        tdInteiro, 
        tdDataHora, 
        tdFlutuante, 
        tdHora,
        tdAlfanumerico,
        tdBinario
    }    

    private TipoDeDado tipoDeDado;
    private String nome;
    private boolean nulo;
    private int inteiro;
    private double flutuante;
    private byte[] binario;
    private String texto;
}
