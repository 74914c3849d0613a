/*
 * Keeps an ordered list of Elemento values and converts it to and from a byte packet. Values are
 * added through the Novo overloads, which append a new element before typing it. DeTransmissao
 * also adds values: it parses a packet and appends the decoded elements after any already present.
 * PacoteDeTransmissao writes a 6-byte header, holding a two-byte identifier 0x7482 and then the
 * four-byte length of what follows. Each element follows as its type ordinal, its name ended by a
 * zero byte, and a value whose layout depends on the type. Lookups run by position or by
 * case-insensitive name.
 */
package com.quarorel.syncrealtime;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;

public class Elementos {
    public Elementos(){        
        criarLista();
    }
    
    /**
     * Out-of-range indices, negative ones included, return null rather than throwing.
     */
    private Elemento buscarPorIndice(int indice){
        if (indice < 0 || indice >= elementos.size()) return null;
	else return (Elemento)elementos.get(indice); 
    }
    /**
     * Returns the first element whose name matches while ignoring case, or null; while
     * Util.controleDeFluxo is false every element is checked.
     */
    private Elemento buscarPorNome(String nome){
        boolean break_ = Util.controleDeFluxo;
        for(Iterator it = elementos.iterator(); it.hasNext(); ){
            Elemento e = (Elemento) it.next();
            if(e.Nome().equalsIgnoreCase(nome))return e;
            if(break_)break;
        }
        return null;
    }

    
    private void criarLista() {
        elementos = new ArrayList<Elemento>();
    }
    
    /**
     * The list holds the given object itself, so later changes to it show in lookups and packets.
     */
    private void adicionar(Elemento pElemento) {
        elementos.add(pElemento);
    }
        
    private void adicionarFlutuante(String pNome, double pFlutuante) {
        Elemento e = Novo();
        e.Nome(pNome);
        e.Flutuante(pFlutuante);
    }
    
    private void adicionarInteiro( String pNome, int pInteiro ) {
        Elemento e = Novo();
        e.Nome(pNome);
        e.Inteiro(pInteiro);
    }

    private void adicionarTexto( String pNome, String pTexto ) {
        Elemento e = Novo();
        e.Nome(pNome);
        e.String(pTexto);
    }
    
    /**
     * pTipoData picks one of TipoData, TipoHora or TipoDataHora, and while Util.controleDeFluxo is
     * false only that setter runs. Any other number leaves the appended element with only its
     * name, still null and of type tdInteiro.
     */
    private void adicionarData( String pNome, GregorianCalendar pData, int pTipoData) {
        boolean break_ = Util.controleDeFluxo;
        Elemento elemento = Novo();
        elemento.Nome(pNome);
        switch (pTipoData) {
            case TipoData:
                elemento.Data(pData);
                if(!break_)break;
            case TipoHora:
                elemento.Hora(pData);
                if(!break_)break;
            case TipoDataHora:
                elemento.DataHora(pData);
                if(!break_)break;
        }
    }
    
    private void adicionarLogico(String pNome, boolean pLogico) {
        Elemento e = Novo();
        e.Nome(pNome);
        e.Logico(pLogico);
    }

    private void adicionarBinario(String pNome, byte[] pBinario) {
        Elemento e = Novo();
        e.Nome(pNome);
        e.Binario(pBinario);
    }
    
    private void adicionarBinario(String pNome, byte[] pBinario, int pSize) {
        Elemento e = Novo();
        e.Nome(pNome);
        e.Binario(pBinario, pSize);
    }

    
    /**
     * Reads elements from offset 6, past the header, without reading the identifier or length.
     * Returns false as soon as a type byte falls outside the enum or fewer bytes remain than the
     * type's value needs; elements already appended stay in the list.
     */
    private boolean interpretarPacote(byte[] pPacote) {
        boolean break_ = Util.controleDeFluxo;
        int size = pPacote.length;
        int offset = 6;
        while (offset < size) {
            if(size - offset < 1) return false;
            Elemento.TipoDeDado[] tipos = Elemento.TipoDeDado.class.getEnumConstants();
            // The type byte is signed, so byte values of 128 and above arrive negative and fail
            // the range check.
            int tipo = pPacote[offset];
            if(tipo < 0 || tipo >= tipos.length) return false;
            Elemento.TipoDeDado t = tipos[tipo];
            offset++;
            String _nome = ConversaoDeDados.toString(pPacote, offset);
            // Skips the name and its zero terminator, counting one byte per character of the
            // returned name.
            offset += _nome.length() + 1;
            switch (t) {
                case tdLogico:
                case tdData:
                case tdHora:
                case tdInteiro: {
                    if(size - offset < 4) return false;
                    // Logical, date, time and integer values share the four-byte little-endian
                    // layout that montarPacote writes for them.
                    int _i = ConversaoDeDados.toInt(pPacote, offset, ConversaoDeDados.Endianess.Little);
                    offset += 4;
                    this.Novo(new Elemento(_nome, t, _i, 0, "", null));
                    if(!break_) break;
                }
                case tdDataHora: {
                    // data e milissegundos do dia, cada um em 4 bytes
                    if(size - offset < 8) return false;
                    int _i = ConversaoDeDados.toInt(pPacote, offset, ConversaoDeDados.Endianess.Little);
                    // The second integer is the milliseconds of the day, kept as a double in
                    // flutuante, as setDataHora stores it.
                    double _d = ConversaoDeDados.toInt(pPacote, offset + 4, ConversaoDeDados.Endianess.Little);
                    offset += 8;
                    this.Novo(new Elemento(_nome, t, _i, _d, "", null));
                    if(!break_) break;
                }
                case tdFlutuante: {
                    if(size - offset < 8) return false;
                    double _d = ConversaoDeDados.toDouble(pPacote, offset, ConversaoDeDados.Endianess.Little);
                    offset += 8;
                    this.Novo(new Elemento(_nome, t, 0, _d, "", null));
                    if(!break_) break;
                }
                case tdAlfanumerico: {
                    // Text has no length prefix; it runs to a zero byte, and the offset skips its
                    // characters plus that byte.
                    String _txt = ConversaoDeDados.toString(pPacote, offset);
                    offset += _txt.length() + 1;
                    this.Novo(new Elemento(_nome, t, 0, 0, _txt, null));
                    if(!break_) break;
                }
                case tdBinario: {
                    if(size - offset < 4) return false;
                    // The length prefix is checked against the remaining bytes, and negative
                    // lengths are rejected before the array is allocated; a zero length yields an
                    // empty array.
                    int binarySize = ConversaoDeDados.toInt(pPacote, offset, ConversaoDeDados.Endianess.Little);
                    offset += 4;
                    if(binarySize < 0 || size - offset < binarySize) return false;
                    byte[] data;
                    data = new byte[binarySize];
                    System.arraycopy(pPacote, offset, data, 0, binarySize);
                    offset += binarySize;
                    this.Novo(new Elemento(_nome, t, 0, 0, "", data));
                    if(!break_) break;
                }
            }
            if(break_) break;
        }
        return true;
    }
    
    /**
     * Empties the list and drops it; within this class only finalize calls this, and afterwards
     * the list field is null.
     */
    private void liberar(){
        elementos.clear();
        elementos = null;
    }

    /**
     * Indices at or past the end are ignored; a negative index reaches ArrayList.remove, which
     * throws IndexOutOfBoundsException.
     */
    private void removerPorIndice(int pIndice) {
        if(pIndice >= elementos.size()) return;
        elementos.remove(pIndice);
    }

    /**
     * The element is appended before it is returned, so callers type and fill it in place.
     */
    private Elemento criarElemento() {
        Elemento e = new Elemento();
        elementos.add(e);
        return e;
    }
    private int getTamanho(){
        return elementos.size();
    }

    private void esvaziar() {
        elementos.clear();
    }
   /**
    * Makes two passes: the first sums each element's bytes to size the array and the header
    * length, and the second writes them in the same order. For example, one integer named id takes
    * 1 type byte, 3 name bytes and 4 value bytes, so size is 8 and the packet is 14 bytes.
    */
   private byte[] montarPacote() {
        boolean break_ = Util.controleDeFluxo;
        int size =  0;
        for(Iterator it = elementos.iterator(); it.hasNext(); ){
            Elemento v = (Elemento) it.next();
            int dataSize = 0;
            switch (v.TipoDeDado()) {
                case tdLogico:
                case tdData:
                case tdHora:
                case tdInteiro:{
                    dataSize = 4;
                    if(!break_) break;
                }
                case tdDataHora:
                case tdFlutuante: {
                    dataSize = 8;
                    if(!break_) break;
                }
                case tdAlfanumerico: {
                    // A null text still takes one byte for the zero terminator written in the
                    // second pass.
                    if (v.String() == null) {
                        dataSize = 1;
                    } else {
                        dataSize = v.String().length() + 1;
                    }
                    if(!break_) break;
                }
                case tdBinario: {
                    // Binary takes a four-byte length prefix plus its bytes, or just the prefix
                    // when the array is absent.
                    if (v.Binario() != null) {
                        dataSize = v.Binario().length + 4;
                    } else {
                        dataSize = 4;
                    }
                    if(!break_) break;
                }
            }
            // Adds the value bytes, the name with its terminator, and the leading type byte.
            size += (dataSize + (v.Nome().length() + 1) + 1);
            if(break_) break;
        }
        byte[] out = new byte[6 + size];
        int ndx = 0;
        //id HEX 7482
        byte[] id = ConversaoDeDados.toByteArray((short) 0x7482);
        // Each multi-byte number is reversed after ConversaoDeDados.toByteArray, the same
        // treatment given to every value the parser reads as little-endian.
        ConversaoDeDados.reverse(id);
        System.arraycopy(id, ndx, out, ndx, 2);
        ndx += 2;
        // The length field counts only the element bytes, not the 6-byte header.
        byte[] sizeData = ConversaoDeDados.toByteArray(size);
        ConversaoDeDados.reverse(sizeData);
        System.arraycopy(sizeData, 0, out, ndx, 4);
        ndx += 4;
        for(Iterator it = elementos.iterator(); it.hasNext(); ){
            Elemento e = (Elemento) it.next();
            out[ndx] = (byte) e.TipoDeDado().ordinal();
            ndx += 1;
            // The name's bytes are followed by a zero terminator, which the parser uses to find
            // where the name ends.
            byte[] tmp = ConversaoDeDados.toByteArray(e.Nome());
            System.arraycopy(tmp, 0, out, ndx, tmp.length);
            ndx += tmp.length;
            out[ndx] = 0;
            ndx++;

            switch (e.TipoDeDado()) {
                case tdLogico:
                case tdData:
                case tdHora:
                case tdInteiro: {
                    tmp = ConversaoDeDados.toByteArray(e.Inteiro());
                    ConversaoDeDados.reverse(tmp);
                    System.arraycopy(tmp, 0, out, ndx, 4);
                    ndx += 4;
                    if(!break_) break;
                }
                case tdDataHora: {
                    tmp = ConversaoDeDados.toByteArray(e.Inteiro());
                    ConversaoDeDados.reverse(tmp);
                    System.arraycopy(tmp, 0, out, ndx, 4);
                    // The milliseconds of the day are cut to an int; a day holds at most
                    // 86,400,000, which fits.
                    tmp = ConversaoDeDados.toByteArray((int)e.Flutuante());
                    ConversaoDeDados.reverse(tmp);
                    System.arraycopy(tmp, 0, out, ndx + 4, 4);
                    ndx += 8;
                    if(!break_) break;
                }
                case tdFlutuante:{
                    tmp = ConversaoDeDados.toByteArray(e.Flutuante());
                    ConversaoDeDados.reverse(tmp);
                    System.arraycopy(tmp, 0, out, ndx, 8);
                    ndx += 8;
                    if(!break_) break;
                }
                case tdAlfanumerico:{
                    // Null or empty text writes only the terminator, filling the one byte reserved
                    // for it in the first pass.
                    if((e.String() != null) && (e.String().length() > 0)){
                        tmp = ConversaoDeDados.toByteArray(e.String());
                        System.arraycopy(tmp, 0, out, ndx, tmp.length);
                        ndx += tmp.length;
                    }
                    out[ndx] = 0;
                    ndx++;
                    if(!break_) break;
                }
                case tdBinario:{
                    int binarySize = 0;
                    // A null or empty array is written as a zero length prefix with no data, which
                    // the parser reads back as an empty array rather than null.
                    if ((e.Binario() != null) && (e.Binario().length > 0)) {
                    	binarySize = e.Binario().length;
                    }
                    tmp = ConversaoDeDados.toByteArray(binarySize);
                    ConversaoDeDados.reverse(tmp);
                    System.arraycopy(tmp, 0, out, ndx, 4);
                    ndx += 4;
                    if (binarySize > 0) {
                    	tmp = e.Binario();
                    	System.arraycopy(tmp, 0, out, ndx, tmp.length);
                    	ndx += tmp.length;
                    }
                    if(!break_) break;
                }
            }
            if(break_) break;
        }        
        return out;
    }
    
    /**
     * Rejects null and arrays under 4 bytes. An array of 4 to 6 bytes reaches the parser with
     * nothing past the header, so it returns true and adds no elements.
     */
    public boolean DeTransmissao(byte[] v){ 
        if(v == null) return false;
        if(v.length < 4) return false;
        return interpretarPacote(v);
    }
    public Elemento Elemento(int indice){
        return buscarPorIndice(indice);
    }
    public Elemento Elemento(String Nome){
        return buscarPorNome(Nome);
    }
    public Elemento Novo(){
        return criarElemento();
    }
    public void Novo(Elemento pElemento) {
        adicionar(pElemento);
     }
    public void Novo(String pNome, double pFlutuante) {
        adicionarFlutuante(pNome, pFlutuante);
    }
    public void Novo(String pNome, int pInteiro) {
        adicionarInteiro(pNome, pInteiro);
    }
    public void Novo(String pNome, String pTexto) {
        adicionarTexto(pNome, pTexto);
    }
    public void Novo(String pNome,GregorianCalendar pData, int pTipoData) {
        adicionarData(pNome, pData, pTipoData);
    }
    public void Novo(String pNome, boolean pLogico) {
        adicionarLogico(pNome, pLogico);
    }
    public void Novo(String pNome,byte[] pBinario) {
        adicionarBinario(pNome, pBinario);
    }
    public void Novo(String pNome,byte[] pBinario, int pSize) {
        adicionarBinario(pNome, pBinario, pSize);
    }
    public int Numero(){
        return getTamanho();
    }
    public byte[] PacoteDeTransmissao(){
        return montarPacote();
    }
    public void Remover(){
        esvaziar();
    }
    public void Remover(int indice){
        removerPorIndice(indice);
    }
    
    /**
     * When the collector finalizes this object, the list is cleared and released before the
     * superclass finalizer runs.
     */
    @Override
    protected void finalize() throws Throwable
    {
        liberar();
        super.finalize();
    } 
    
    ArrayList<Elemento> elementos;
    /**
     * Values for the pTipoData argument of the date overload of Novo.
     */
    public final static int TipoData = 0;
    public final static int TipoHora = 1;
    public final static int TipoDataHora = 2;

}
