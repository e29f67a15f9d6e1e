package ctrip.android.service.abtest;

import java.util.Map;

/**
 * Lets the host decide an experiment before the fetched results are looked at: a non-null answer
 * is used as the result of that experiment.
 */
public interface ABTestFilter {
    CtripABTestingManager.CtripABTestResultModel extABTestfilter(String expCode, Map<String, Object> conditionMap);
}
