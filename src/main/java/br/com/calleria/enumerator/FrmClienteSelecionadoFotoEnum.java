/*
 * Five photo categories, each pairing a string id from "0" to "4" with a display label returned by
 * its own toString override. getId gives the stored code and toString gives the label, while
 * name() still yields the constant name, e.g. CHECKIN.
 */
package br.com.calleria.enumerator;

public enum FrmClienteSelecionadoFotoEnum {

    CLIENTE("0") {
        @Override
        public String toString() {
            return "cliente";
        }
    },
    PRECADASTRO("1") {
        @Override
        public String toString() {
            return "pré-cadastro";
        }
    },
    CHECKIN("2") {
        @Override
        public String toString() {
            return "check-in";
        }
    },
    CHECKOUT("3") {
        @Override
        public String toString() {
            return "check-out";
        }
    },
    TODOS("4") {
        @Override
        public String toString() {
            return "Todos";
        }
    };

    /**
     * Ids are strings, so compare them with equals rather than numerically.
     */
    private final String id;

    FrmClienteSelecionadoFotoEnum(String id){
        this.id = id;
    }

    public String getId(){
        return id;
    }

}
