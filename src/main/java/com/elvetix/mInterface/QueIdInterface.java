/*
 * Single-method callback contract that takes one id string.
 */
package com.elvetix.mInterface;

public interface QueIdInterface {
    void clickStoreQueIdInterface(String id);
}
