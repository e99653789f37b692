package com.obdaren.lib.alipay.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads what AuthTask.auth returns: resultStatus={..};memo={..};result={k="v"&k="v"..}.
 */
public class AuthResult {
    private String resultStatus;
    private String memo;
    private String result;
    private String resultCode;
    private String authCode;

    public AuthResult(String rawResult, boolean removeBrackets) {
        Map<String, String> parts = new HashMap<>();
        for (String part : rawResult.split("\\};")) {
            int open = part.indexOf("={");
            if (open > 0) {
                parts.put(part.substring(0, open), part.substring(open + 2).replaceAll("\\}$", ""));
            }
        }
        resultStatus = parts.get("resultStatus");
        memo = parts.get("memo");
        result = parts.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            String name = pair.substring(0, eq);
            if (name.equals("result_code")) {
                resultCode = value;
            } else if (name.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String toString() {
        return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo + "}; result={" + result + "}";
    }
}
