package kd.sdk.hr.hspm.business.helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.hr.hspm.common.dto.CardDrawDTO;
import kd.sdk.hr.hspm.common.utils.CommonUtil;

/**
 * Card drawing rules shared by the employee information cards: field order, date text and the
 * record a card's data belongs to. A card's data maps "tab.field" keys to display text, and holds
 * its record's id under "tab.id".
 */
public class CardDrawElyMobHelper {

    /**
     * A key ending in this suffix holds the id of the record of the tab before it.
     */
    private static final String ID_SUFFIX = ".id";

    /**
     * Orders the title, tag and content fields as the groups configure them ("pnumber.number");
     * fields not configured keep their order after the configured ones.
     */
    public static void fieldSort(CardDrawDTO cardDrawDTO, List<Map<String, Object>> groups) {
        // Builds the positions as "pnumber.number"; a field listed in several groups ranks by its
        // first position, since indexOf finds the first match.
        List<String> order = new ArrayList<>();
        for (Map<String, Object> group : groups) {
            List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");
            if (fields == null) {
                continue;
            }
            for (Map<String, Object> field : fields) {
                order.add(field.get("pnumber") + "." + field.get("number"));
            }
        }
        // Fields that are not configured rank at MAX_VALUE, and List.sort is stable, so they keep
        // their own order after the configured ones. A field is matched by String.valueOf, so its
        // text must read "tab.field".
        Comparator<Object> byConfig = Comparator.comparingInt(field -> {
            int index = order.indexOf(String.valueOf(field));
            return index < 0 ? Integer.MAX_VALUE : index;
        });
        cardDrawDTO.getTitleField().getFields().sort(byConfig);
        cardDrawDTO.getTagField().getFields().sort(byConfig);
        cardDrawDTO.getContentField().getFields().sort(byConfig);
    }

    /**
     * The text of a date: an end date of the time line at the maximum date reads "至今", any other
     * date "yyyy-MM-dd".
     */
    public static String handleEndDate(String key, Date date, List<Tuple<String, String>> timeLineField) {
        // Only keys named as item2 of a time-line tuple read "至今"; any other key at the maximum
        // date is formatted like any date.
        if (timeLineField != null && CommonUtil.getMaxDate(date)) {
            for (Tuple<String, String> tuple : timeLineField) {
                if (key.equals(tuple.item2)) {
                    return ResManager.loadKDString("至今", "CardDrawElyMobHelper_0", "sdk-hr", new Object[0]);
                }
            }
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // must not be shared.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * The id of the card's record: the value of "tab.id" of its main tab.
     */
    public static String getDataId(Map<String, String> data) {
        // With no id key the tab is null, the lookup is for "null.id", and the result is normally
        // null.
        return data.get(getMainTabNameId(data) + ID_SUFFIX);
    }

    /**
     * The entity of the card's record: the tab of its "tab.id" key (the first, if the data joins
     * several tabs); null when there is none.
     */
    public static String getMainTabNameId(Map<String, String> data) {
        // Which "tab.id" key counts as first follows the map's iteration order.
        for (String key : data.keySet()) {
            if (key.endsWith(ID_SUFFIX)) {
                return key.substring(0, key.length() - ID_SUFFIX.length());
            }
        }
        return null;
    }
}
