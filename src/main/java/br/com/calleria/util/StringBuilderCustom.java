/*
 * Wraps one StringBuilder behind chainable append and appendLine overloads; appendLine adds the
 * platform line separator after the value, and toString returns everything accumulated. Every
 * method returns this, so calls can be chained.
 */
package br.com.calleria.util;

public class StringBuilderCustom {

    /**
     * Owned by this instance; the StringBuilderCustom overloads read another instance's buffer
     * directly.
     */
    private StringBuilder sb = new StringBuilder();


    /**
     * The separator is read from the line.separator system property on each call. A null String is
     * appended as the text "null", as StringBuilder does.
     */
    public StringBuilderCustom appendLine(String value) {
        sb.append(value).append(System.getProperty("line.separator"));
        return this;
    }

    public StringBuilderCustom appendLine(double value) {
        sb.append(value).append(System.getProperty("line.separator"));
        return this;
    }

    public StringBuilderCustom appendLine(int value) {
        sb.append(value).append(System.getProperty("line.separator"));
        return this;
    }

    public StringBuilderCustom appendLine(boolean value) {
        sb.append(value).append(System.getProperty("line.separator"));
        return this;
    }

    public StringBuilderCustom appendLine(char value) {
        sb.append(value).append(System.getProperty("line.separator"));
        return this;
    }

    public StringBuilderCustom appendLine(StringBuilder value) {
        sb.append(value).append(System.getProperty("line.separator"));
        return this;
    }

    /**
     * Copies the other builder's current contents; later changes to that builder do not show up
     * here.
     */
    public StringBuilderCustom appendLine(StringBuilderCustom value) {
        sb.append(value.sb).append(System.getProperty("line.separator"));
        return this;
    }


    public StringBuilderCustom append(String value) {
        sb.append(value);
        return this;
    }

    public StringBuilderCustom append(double value) {
        sb.append(value);
        return this;
    }

    public StringBuilderCustom append(int value) {
        sb.append(value);
        return this;
    }

    public StringBuilderCustom append(boolean value) {
        sb.append(value);
        return this;
    }

    public StringBuilderCustom append(char value) {
        sb.append(value);
        return this;
    }

    public StringBuilderCustom append(StringBuilder value) {
        sb.append(value);
        return this;
    }

    public StringBuilderCustom append(StringBuilderCustom value) {
        sb.append(value.sb);
        return this;
    }


    @Override
    public String toString() {
        return sb.toString();
    }
}
