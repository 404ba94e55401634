/*
 * Tracks daily reward-ad progress in preferences. It keeps a map from slot name to a count string,
 * saved as JSON, together with a day stamp, an exchange count and a VIP exchange time. The
 * constructor, run once through getInstance, compares the stored stamp with today by day of year.
 * On a new day it wipes the data and writes a fresh stamp; otherwise it reloads the map.
 * recordReward and onExchangeResult update state and post an event bus message. getAdTotal sums
 * the map and subtracts the exchange count.
 */
package app.settings;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.core.MainApplication;
import app.privacy.EventBusUtils;
import app.privacy.UpdatePrefs;
import app.builder.Params;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdRewardStore {

    public static volatile AdRewardStore instance;

    public final Gson gson = new Gson();
    /**
     * In-memory copy of the saved map, with values as decimal strings; saveAdData writes the whole
     * map back each time.
     */
    public final Map<String, String> adCounts = new HashMap<>();

    public AdRewardStore() {
        if (!isSameDay(getAdStamp())) {
            // clearAdData runs first because it deletes the stamp key. Reversing the two calls
            // would erase the stamp that was just written.
            clearAdData();
            saveAdStamp();
        } else {
            adCounts.putAll(loadAdData());
        }
    }

    public static AdRewardStore getInstance() {
        if (instance == null) {
            synchronized (AdRewardStore.class) {
                if (instance == null) {
                    instance = new AdRewardStore();
                }
            }
        }
        return instance;
    }

    public void recordReward(String adSlot) {
        // Every call stores the string 100 no matter what was there before, so repeating a slot
        // adds nothing. The total grows by 100 for each distinct slot.
        adCounts.put(adSlot, String.valueOf(100));
        saveAdData();
        Params params = Params.create();
        params.setValue("event_rewardad_change");
        EventBusUtils.post(params);
    }

    /**
     * Only code 400 writes, and the stored time is the current time plus one day.
     */
    public final void saveVipExchangeTime(int code) {
        if (code == 400) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            c.add(Calendar.DAY_OF_YEAR, 1);
            UpdatePrefs.putLong2(MainApplication.getInstance(), "task_ad_exchange_vip_data_sp", c.getTimeInMillis());
        }
    }

    public String getVipExchangeDateText() {
        long time = getVipExchangeTime();
        // Zero or negative means no exchange has been stored, so a fixed placeholder is returned
        // instead of a date.
        if (time <= 0) {
            return "未获得";
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime());
    }

    public final long getVipExchangeTime() {
        return UpdatePrefs.getLong2(MainApplication.getInstance(), "task_ad_exchange_vip_data_sp", 0);
    }

    public final long getAdStamp() {
        return UpdatePrefs.getLong2(MainApplication.getInstance(), "task_ad_stamp_sp", 0);
    }

    public int getAdTotal() {
        int total = 0;
        // The try wraps the whole loop, so a bad number stops the summing but keeps whatever was
        // added before it.
        try {
            if (adCounts != null && !adCounts.isEmpty()) {
                Iterator<String> iterator = adCounts.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String countStr = adCounts.get(key);
                    if (!TextUtils.isEmpty(countStr)) {
                        int count = Integer.parseInt(countStr);
                        total += count;
                    }
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        int exchange = getExchangeCount();
        if (exchange > 0) {
            // Example: three slots at 100 and a stored exchange count of 400 give 300 − 400 =
            // −100.
            total -= exchange;
        }
        return total;
    }

    /**
     * Compares the day of year only, not the year. Because saveVipExchangeTime stores now plus one
     * day, this is false right after an exchange while isExchangedTomorrow is true.
     */
    public boolean isExchangedToday() {
        long time = getVipExchangeTime();
        if (time <= 0) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        return today.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
    }

    public boolean isExchangedTomorrow() {
        long time = getVipExchangeTime();
        if (time <= 0) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(System.currentTimeMillis());
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return tomorrow.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * An empty stored string gives an empty map; otherwise the Gson result is returned directly.
     */
    public final Map<String, String> loadAdData() {
        Map<String, String> adMap = new HashMap<>();
        String adData = UpdatePrefs.getString2(MainApplication.getInstance(), "task_ad_data_sp", "");
        if (!TextUtils.isEmpty(adData)) {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            adMap = gson.fromJson(adData, type);
        }
        return adMap;
    }


    public final void saveAdData() {
        // An empty map is saved as an empty string, which loadAdData reads back as an empty map.
        if (adCounts != null && !adCounts.isEmpty()) {
            String adData = gson.toJson(adCounts);
            UpdatePrefs.putString2(MainApplication.getInstance(), "task_ad_data_sp", adData);
        } else {
            UpdatePrefs.putString2(MainApplication.getInstance(), "task_ad_data_sp", "");
        }
    }

    public final void saveAdStamp() {
        UpdatePrefs.putLong2(MainApplication.getInstance(), "task_ad_stamp_sp", System.currentTimeMillis());
    }

    /**
     * Removes the slot data, the stamp and the exchange count. The VIP exchange time is kept.
     */
    public final void clearAdData() {
        UpdatePrefs.remove2(MainApplication.getInstance(), "task_ad_data_sp");
        UpdatePrefs.remove2(MainApplication.getInstance(), "task_ad_stamp_sp");
        UpdatePrefs.remove2(MainApplication.getInstance(), "task_ad_exchange_sp");

        Calendar dataDate = Calendar.getInstance();
        dataDate.setTimeInMillis(getVipExchangeTime());
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        if (today.get(Calendar.DAY_OF_YEAR) > dataDate.get(Calendar.DAY_OF_YEAR)) {
            UpdatePrefs.remove2(MainApplication.getInstance(), "task_ad_exchange_sp");
        }
    }

    public final int getExchangeCount() {
        return UpdatePrefs.getInt2(MainApplication.getInstance(), "task_ad_exchange_sp", 0);
    }


    /**
     * A slot's key appears only after recordReward, so its presence means that slot has been
     * rewarded today.
     */
    public boolean containsAd(String slot) {
        if (adCounts != null && !adCounts.isEmpty()) {
            return adCounts.containsKey(slot);
        }
        return false;
    }

    public final void saveExchangeCount(int code) {
        // Stores the given code as the count, so after a successful exchange the value is 400.
        UpdatePrefs.putInt2(MainApplication.getInstance(), "task_ad_exchange_sp", code);
    }

    /**
     * The slot must not be null, because a switch on a null String throws. Morning slots match
     * 05:00–09:59, noon slots 11:00–13:59 and afternoon slots 17:00–23:59; any other name gives
     * false.
     */
    public boolean isAdSlotInTimeWindow(String slot) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int index = -1;
        switch (slot) {
            case "ad_am_1":
                index = 0;
                break;
            case "ad_am_2":
                index = 1;
                break;
            case "ad_noon_1":
                index = 2;
                break;
            case "ad_noon_2":
                index = 3;
                break;
            case "ad_pm_1":
                index = 4;
                break;
            case "ad_pm_2":
                index = 5;
                break;
        }
        switch (index) {
            case 0:
            case 1:
                return hour >= 5 && hour < 10;
            case 2:
            case 3:
                return hour >= 11 && hour < 14;
            case 4:
            case 5:
                return hour >= 17 && hour <= 23;
            default:
                return false;
        }
    }

    /**
     * Matches on day of year only, compared against the current time.
     */
    public final boolean isSameDay(long stamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(stamp);
        Calendar today = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    public void onExchangeResult(int code) {
        // Only code 400 changes anything. It saves the count and the time and then posts the
        // change event.
        if (code == 400) {
            saveExchangeCount(code);
            saveVipExchangeTime(code);
            Params params = Params.create();
            params.setValue("event_vip_change");
            EventBusUtils.post(params);
        }
    }

}
