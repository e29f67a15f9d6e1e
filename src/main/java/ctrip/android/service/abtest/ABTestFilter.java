package ctrip.android.service.abtest;

import java.util.Map;

/**
 * Lets the host decide an experiment's result before the fetched results are looked at; null
 * leaves it to them.
 */
public interface ABTestFilter {
    CtripABTestingManager.CtripABTestResultModel extABTestfilter(String expCode, Map<String, Object> conditionMap);
}
