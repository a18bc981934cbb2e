/*
 * Holds non-final static settings: client language, the language code sent to the server, country,
 * and the login gateway endpoint.
 */
package com.almevia.platform.utils;

public class JediPlatformConst {

    // 语言类型
    public static String LANGUAGE = "en";
    // 传到服务器的语言标识
    public static String LANGUAGE_SERVER = "en";
    public static String COUNTRY = "us";


    // 服务器地址
    public static String URL_LOGIN = "https://login-platform.example/platform/gateway_hw/json-gateway.php";
}
