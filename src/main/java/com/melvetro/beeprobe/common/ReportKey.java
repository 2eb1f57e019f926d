/*
 * Fixed key strings for the probe report. A value put into the report from ReportFactory is
 * written under this exact text, so changing a constant's text changes the JSON that build
 * returns, while the constant's name never appears in the output.
 */
package com.melvetro.beeprobe.common;

/**
 * Keys of the probe report.
 */
public class ReportKey {
    public static final String ERROR = "error";
    public static final String PENDING_ERRORS = "pending_errors";
    public static final String RECORDED_ERRORS = "recorded_errors";
    public static final String DETECTING = "detecting";
    public static final String ALTERNATE = "alternate";
    public static final String ROOTED = "rooted";
    public static final String DEBUGGABLE = "debuggable";
    public static final String HOOKED = "hooked";
    public static final String ANY_FLAG_SET = "any_flag";
    public static final String APP_INFO = "app_info";
    public static final String RUNTIME_INFO = "runtime_info";
    public static final String SYSTEM_INFO = "system_info";
}
