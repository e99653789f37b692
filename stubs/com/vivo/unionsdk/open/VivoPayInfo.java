package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for vivo's union SDK: an order to pay, its values by name (the pay parameters,
 * "vivoSignature", the role's fields and "uid").
 */
public class VivoPayInfo {
    private final Map<String, String> values;

    public VivoPayInfo(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    public String get(String name) {
        return values.get(name);
    }
}
