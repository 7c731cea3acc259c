/*
 * Adds no behaviour; JSONParseVolley is inherited unchanged from JArraySupport.
 */
package com.zalrovan.appscode10;

/**
 * The string-response name of {@link JArraySupport}: the same parsing.
 */
public class JPStringSupport extends JArraySupport {

    public JPStringSupport(String response) {
        super(response);
    }
}
