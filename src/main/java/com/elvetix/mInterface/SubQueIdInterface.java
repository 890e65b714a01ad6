/*
 * Callback receiving a tapped sub question's id, name, type and param id.
 */
package com.elvetix.mInterface;

public interface SubQueIdInterface {
    void clickStoreSubQueIdInterface(String subqueId,String subquename,String subquetype,String paramId);
}
