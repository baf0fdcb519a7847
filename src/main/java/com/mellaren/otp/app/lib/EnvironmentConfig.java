/*
 * Holds service addresses read once from JVM system properties when the class loads, each falling
 * back to a built-in default, plus a fixed vendor string.
 */
package com.mellaren.otp.app.lib;

/**
    @class
    @brief OTP 환경정보
 */
public class EnvironmentConfig {
    /**
     * Static final fields, so properties set after class loading have no effect.
     */
    public static final String BASE_URL = System.getProperty("mellaren.baseUrl", "https://mobileotp.company.example");
    public static final String DOC_URL = System.getProperty("mellaren.docUrl", "https://auth.demo.example");
    public static final String PROFILE_URL = System.getProperty("mellaren.profileUrl", "https://auth.demo.example/arcotafm/controller_aotp.jsp");
    public static final String  VENDOR = "Google";
}
