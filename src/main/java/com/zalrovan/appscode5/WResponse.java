/*
 * Declares three wallet callbacks; two receive an amount and type string.
 */
package com.zalrovan.appscode5;

public interface WResponse {
    void walletASMResponse();

    void walletPFOrder(String amt, String type);

    void walletWhatsapp(String amt, String type);
}
