/*
 * Mutable holder for one product's store ID, numeric game ID, submit description and fixed price,
 * each filled through its own setter.
 */
package org.cocos2dx.lua.utils;

/**
 * 商品信息：一行 "p20ngoogle" 表
 */
public class ProductInfoBean {
    private String googleId;
    private int gameId;
    private String submitDesc;
    private String fixPrice;

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setSubmitDesc(String submitDesc) {
        this.submitDesc = submitDesc;
    }

    public void setFixPrice(String fixPrice) {
        this.fixPrice = fixPrice;
    }
}
