/*
 * Checked exception that carries only a message; the dispatch servlet reports unknown methods with
 * BusinessException instead.
 */
package com.belrevex.enpoint;

public class MethodNotSupportedException extends Exception {

    private static final long serialVersionUID = 1L;

    public MethodNotSupportedException(String msg) {
        super(msg);
    }
}
