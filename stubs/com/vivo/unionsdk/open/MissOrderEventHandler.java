package com.vivo.unionsdk.open;

import java.util.List;

/**
 * Stand-in for vivo's union SDK: hears of orders paid but not yet reported complete.
 */
public interface MissOrderEventHandler {

    void process(List<OrderResultInfo> orderResultInfos);
}
