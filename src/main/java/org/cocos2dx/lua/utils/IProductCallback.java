/*
 * Single-method listener that is handed a product id string.
 */
package org.cocos2dx.lua.utils;

public interface IProductCallback {
    void onProductCallback(String productId);
}
