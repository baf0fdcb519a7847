package com.mellaren.otp.app.lib;

/**
    @class
    @brief OTP 환경정보
 */
public class EnvironmentConfig {
    public static final String BASE_URL = "https://mobileotp.company.example";
    public static final String DOC_URL = "https://auth.demo.example";
    public static final String PROFILE_URL = "https://auth.demo.example/arcotafm/controller_aotp.jsp";
    /**
     * Copied into every error report record.
     */
    public static final String  VENDOR = "Google";
}
