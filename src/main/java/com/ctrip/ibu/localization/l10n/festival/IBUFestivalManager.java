/*
 * Fetches localized festival entries for the current locale from the Shark translation service,
 * caches them per locale and returns them through OnGetFestivalCallback. The three public getters
 * first check the cache for the current locale. On a hit they answer at once; on a miss
 * fetchFestivalV2 starts a network request. The response handler parses the translation contents
 * into FestivalInfo items, stores them and reports the entries between begin and end.
 * festivalsDayToMonth regroups such a day list into month buckets. The instance is a lazily
 * created singleton, and the cache lives as long as that instance does.
 */
package com.ctrip.ibu.localization.l10n.festival;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.l10n.festival.bean.FestivalInfo;
import com.ctrip.ibu.localization.l10n.festival.bean.MonthFestivalsInfo;
import com.ctrip.ibu.localization.network.NetworkCallBack;
import com.ctrip.ibu.localization.network.SharkHeadHelper;
import com.ctrip.ibu.localization.network.SharkUrls;
import com.ctrip.ibu.localization.shark.component.entity.Translation;
import com.ctrip.ibu.localization.shark.component.entity.TranslationContent;
import com.ctrip.ibu.localization.shark.component.entity.TranslationContentResponse;
import com.ctrip.ibu.localization.site.IBULocaleManager;
import com.ctrip.ibu.localization.util.LocalizationDateTimeUtil;
import com.ctrip.ibu.localization.util.LocalizationJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class IBUFestivalManager {

    private static final String FESTIVAL_APPID = "6001";

    /**
     * Selector values for initialDate; DAY matches no case and falls to the default branch.
     */
    private static final int DAY = 0;

    private static final int MONTH = 1;

    private static final int YEAR = 2;

    private static IBUFestivalManager INSTANCE;

    public static final String TAG = "ibuholidayinfo";

    /**
     * Callback shared by all three getters; success may carry an empty list, while failure carries
     * no detail.
     */
    public interface OnGetFestivalCallback {

        void onGetFestivalSuccess(List<FestivalInfo> festivals);

        void onGetFestivalFail();
    }

    /**
     * Festival entries keyed by hyphenated locale; the map is created on the first successful
     * reply, and a locale is filled only when its reply yields at least one entry.
     */
    private ArrayMap<String, List<FestivalInfo>> festivalCache;

    private IBUFestivalManager() {
    }

    /**
     * Creates the instance on first use under a class-level lock; once it exists, the outer null
     * check skips the lock.
     */
    public static IBUFestivalManager getInstance() {
        if (INSTANCE == null) {
            synchronized (IBUFestivalManager.class) {
                if (INSTANCE == null)
                    INSTANCE = new IBUFestivalManager();
            }
        }
        return INSTANCE;
    }

    private void fetchFestivalV2(@NotNull final DateTime begin, @NotNull final DateTime end, final OnGetFestivalCallback callback) {
        try {
            final List<String> locales = new ArrayList<>();
            locales.add(IBULocaleManager.getInstance().getCurrentLocale().getLocaleHyphen());
            DateTime tmp = LocalizationDateTimeUtil.now().withDayOfMonth(1);
            JSONObject reqBody = new JSONObject();
            reqBody.put("locales", locales);
            reqBody.put("beginDate", tmp.toString("yyyy-MM-dd"));
            reqBody.put("endDate", tmp.plusYears(1).plusMonths(1).minusDays(1).toString("yyyy-MM-dd"));

            // locales holds only the current locale, so this loop starts exactly one request; a
            // JSONException is printed and no callback is made.
            for (final String locale : locales) {
                fetchFestivalByLocale(begin, end, locale, callback);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchFestivalByLocale(@NotNull final DateTime begin, @NotNull final DateTime end, final String locale, final OnGetFestivalCallback callback) {
        try {
            Uri uri = Uri.parse(SharkUrls.getGetTranslationUrl());
            JSONObject reqBody = new JSONObject();
            // The body carries the shared Shark head, the festival app id, a fixed actionVersion
            // and the locale; the service routing values go in the HTTP headers.
            reqBody.put("head", SharkHeadHelper.getJsonHead());
            reqBody.put("appID", FESTIVAL_APPID);
            final Long timeStamp = 1538352000000L;
            reqBody.put("actionVersion", String.valueOf(timeStamp));
            reqBody.put("locale", locale);
            Map<String, String> headers = new HashMap<>();
            headers.put("businessKey", SharkUrls.getGetTranslationBusinessKey());
            headers.put("serviceCode", SharkUrls.getSharkServiceCode());

            // begin, end and locale are captured here, so the reply is filtered and cached for the
            // locale that was requested, even if the current locale changes before the reply
            // arrives.
            Shark.getConfiguration().getNetworkProxy().postRequest(reqBody, uri, new NetworkCallBack() {
                @Override
                public void onResult(final boolean isSuccess, @NotNull JSONObject response) {
                    if (isSuccess) {
                        // The map is created on any successful reply, even one that yields no
                        // entries.
                        if (festivalCache == null) {
                            festivalCache = new ArrayMap<>();
                        }
                        final TranslationContentResponse translationContentResponse =
                                LocalizationJsonUtil.fromJson(response.toString(), TranslationContentResponse.class);

                        List<Translation> translationList =
                                translationContentResponse != null ? translationContentResponse.translationList : null;

                        List<FestivalInfo> tempCache = null;
                        if (translationList != null) {
                            tempCache = new ArrayList<>();
                            for (Translation item : translationList) {
                                // Only translations under the festival app id count; each
                                // content's key is parsed as the date and its value becomes the
                                // description.
                                if (item != null && FESTIVAL_APPID.equals(item.getAppid())) {
                                    List<TranslationContent> contents = item.getContentList();
                                    if (contents != null) {
                                        for (TranslationContent content : contents) {
                                            if (content != null) {
                                                FestivalInfo holiday = new FestivalInfo();
                                                holiday.date = LocalizationDateTimeUtil.parseString(content.getTranslationContentKey());
                                                holiday.locale = locale;
                                                holiday.desc = content.getTranslationContentValue();
                                                tempCache.add(holiday);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // An empty reply, or one that fails to parse, reports success with an
                        // empty list and leaves the cache untouched, so the next getter call for
                        // this locale fetches again.
                        if (tempCache == null || tempCache.isEmpty()) {
                            if (callback != null) {
                                callback.onGetFestivalSuccess(new ArrayList<FestivalInfo>());
                            }
                            return;
                        }

                        // Replaces any earlier list for this locale; the callback then receives
                        // only the entries inside begin and end, not everything that was cached.
                        festivalCache.put(locale, tempCache);

                        if (callback != null) {
                            callback.onGetFestivalSuccess(filterFromCache(begin, end, locale));
                        }
                    } else {
                        // An unsuccessful reply reports failure; callback may be null on this path
                        // and is then skipped.
                        if (callback != null) {
                            callback.onGetFestivalFail();
                        }
                    }

                }
            }, headers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both bounds are inclusive and compared in milliseconds, and entries keep their cached order.
     * Example: with begin at midnight of the 1st and end at midnight of the 31st, an entry dated
     * midnight of the 31st is kept but one later that day is dropped. A locale with no cached list
     * gives an empty list.
     */
    private List<FestivalInfo> filterFromCache(DateTime begin, DateTime end, String locale) {
        List<FestivalInfo> festivals = new ArrayList<>();

        if (festivalCache != null && festivalCache.containsKey(locale)) {
            List holidayInfos = festivalCache.get(locale);
            for (Object o : holidayInfos) {
                FestivalInfo item = (FestivalInfo) o;
                if (item.date.getMillis() >= begin.getMillis()
                        && item.date.getMillis() <= end.getMillis())
                    festivals.add(item);
            }
        }

        return festivals;
    }

    private void initialDate(DateTime begin, DateTime end, int selectedType) {
        switch (selectedType) {
            case YEAR:
                begin.withMonthOfYear(1).withDayOfMonth(1);

                end.withMonthOfYear(12).withDayOfMonth(1)
                   .plusMonths(1)
                   .minusDays(1);
                break;
            case MONTH:
                begin.withDayOfMonth(1);

                end.withDayOfMonth(1)
                   .plusMonths(1)
                   .minusDays(1);
                break;
            default:
                break;
        }
    }

    /**
     * Groups consecutive entries that share a year and month. The method does not sort, so entries
     * of one month must sit next to each other, as in date order, for that month to appear once.
     * Example: Jan 3, Jan 20, Feb 1, Jan 25 give three groups: Jan (2), Feb (1), Jan (1). A null
     * or empty input gives an empty list.
     */
    public List<MonthFestivalsInfo> festivalsDayToMonth(List<FestivalInfo> festivalsByDay) {

        List<MonthFestivalsInfo> festivalByMonth = new ArrayList<>();
        if (festivalsByDay == null || festivalsByDay.isEmpty()) {
            return festivalByMonth;
        }

        MonthFestivalsInfo item = new MonthFestivalsInfo(festivalsByDay.get(0).date.getYear(), festivalsByDay.get(0).date.getMonthOfYear());
        item.append(festivalsByDay.get(0));
        festivalByMonth.add(item);

        if (festivalsByDay.size() > 1) {
            for (int i = 1; i < festivalsByDay.size(); i++) {
                FestivalInfo holiday1 = festivalsByDay.get(i - 1);
                FestivalInfo holiday2 = festivalsByDay.get(i);

                // The year is compared too, so January of two different years starts separate
                // groups.
                if (holiday2.date.getMonthOfYear() == holiday1.date.getMonthOfYear()
                        && holiday2.date.getYear() == holiday1.date.getYear()) {
                    item.append(holiday2);
                } else {
                    item = new MonthFestivalsInfo(holiday2.date.getYear(), holiday2.date.getMonthOfYear());
                    item.append(holiday2);
                    festivalByMonth.add(item);
                }
            }
        }

        return festivalByMonth;
    }

    /**
     * Serves from the cache only when the current locale has an entry; a null cache or a missing
     * locale starts a fetch, and its callback arrives later.
     */
    public void getFestivalsByDay(@NotNull final DateTime begin, @NotNull final DateTime end, final OnGetFestivalCallback callback) {
        if (festivalCache != null) {
            String locale = IBULocaleManager.getInstance().getCurrentLocale().getLocaleHyphen();
            if (festivalCache.containsKey(locale)) {
                initialDate(begin, end, DAY);
                // On a cache hit the cached list for the locale is narrowed to begin and end.
                callback.onGetFestivalSuccess(filterFromCache(begin, end, locale));
                return;

            }
        }

        fetchFestivalV2(begin, end, callback);
    }

    public void getFestivalsByMonth(@NotNull final DateTime begin, @NotNull final DateTime end, final OnGetFestivalCallback callback) {
        if (festivalCache != null) {
            String locale = IBULocaleManager.getInstance().getCurrentLocale().getLocaleHyphen();
            if (festivalCache.containsKey(locale)) {
                initialDate(begin, end, MONTH);
                // Unlike the year lookup, a cache hit here is narrowed to begin and end.
                callback.onGetFestivalSuccess(filterFromCache(begin, end, locale));
                return;

            }
        }

        // On a miss, the begin and end passed in are used to filter the fetched list.
        fetchFestivalV2(begin, end, callback);
    }

    /**
     * On a cache hit the whole cached list for the locale is returned without narrowing to begin
     * and end, while a miss filters the fetched result by them, so the two paths can cover
     * different ranges.
     */
    public void getFestivalsByYear(@NotNull final DateTime begin, @NotNull final DateTime end, final OnGetFestivalCallback callback) {
        if (festivalCache != null) {
            String locale = IBULocaleManager.getInstance().getCurrentLocale().getLocaleHyphen();
            if (festivalCache.containsKey(locale)) {
                initialDate(begin, end, YEAR);
                callback.onGetFestivalSuccess(festivalCache.get(locale));
                return;

            }
        }

        fetchFestivalV2(begin, end, callback);
    }
}
