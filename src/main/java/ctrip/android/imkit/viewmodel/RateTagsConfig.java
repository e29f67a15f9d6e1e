package ctrip.android.imkit.viewmodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import ctrip.android.imkit.manager.ChatMobileConfigManager;

/**
 * The rating dialog's texts and tags for each score, for the robot and for agents, by biz type
 * (the configured BizRateInfo: {"bizRates":{"1328":{"robotRates":{"5":{"desc":..,"tags":[..]}},
 * "agentRates":{..}}},"defaultRates":{..}}).
 */
public class RateTagsConfig {

    public static class BizRateInfo {
        public Map<String, BizRateTagsInfo> bizRates;
        public BizRateTagsInfo defaultRates;

        public static class BizRateTagsInfo {
            /** By score ("1" to "5"). */
            public Map<String, RateDetailInfo> robotRates;
            public Map<String, RateDetailInfo> agentRates;

            public static class RateDetailInfo {
                public String desc;
                public List<RateTag> tags;

                public static class RateTag {
                    public String tagContent;
                }
            }
        }
    }

    /**
     * The score details for the biz type, the robot's or the agents'; with useDefault, a biz
     * type without its own falls back to the default ones. Null when none apply.
     */
    public static Map<String, BizRateInfo.BizRateTagsInfo.RateDetailInfo> getRateData(int bizType, boolean isRobot, boolean useDefault) {
        String content = ChatMobileConfigManager.getConfigContent(ChatMobileConfigManager.CATEGORY_RATE_TAGS);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        BizRateInfo info;
        try {
            info = JSON.parseObject(content, BizRateInfo.class);
        } catch (Exception e) {
            return null;
        }
        if (info == null) {
            return null;
        }
        BizRateInfo.BizRateTagsInfo tagsInfo = info.bizRates == null ? null : info.bizRates.get(String.valueOf(bizType));
        Map<String, BizRateInfo.BizRateTagsInfo.RateDetailInfo> rates = tagsInfo == null ? null
                : (isRobot ? tagsInfo.robotRates : tagsInfo.agentRates);
        if (rates == null && useDefault && info.defaultRates != null) {
            rates = isRobot ? info.defaultRates.robotRates : info.defaultRates.agentRates;
        }
        return rates;
    }
}
