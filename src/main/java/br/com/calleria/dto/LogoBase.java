/*
 * Plain holder for three strings, Md5, Arquivo and Release, set and read through accessors with no
 * validation or defaults, so every field starts null.
 */
package br.com.calleria.dto;

public class LogoBase {

    private String Md5;
    private String Arquivo;
    private String Release;
    public String getMd5() {
        return Md5;
    }
    public String getArquivo() {
        return Arquivo;
    }
    public void setArquivo(String arquivo) {
        Arquivo = arquivo;
    }
    public void setMd5(String md5) {
        Md5 = md5;
    }
    public String getRelease() {
        return Release;
    }
    public void setRelease(String release) {
        Release = release;
    }


}
