package kd.sdk.hr.hspm.common.utils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;

/**
 * Reads the parts of an information-group configuration: a group holds its "groups", each of
 * them its "fields".
 */
public class ParamAnalysisUtil {

    /** The sub-groups of a configuration entry, or null when it has none. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> getGroups(Map<String, Object> config) {
        // A "groups" value that is not a List throws ClassCastException here; the elements are
        // checked only when they are read as maps.
        return config == null ? null : (List<Map<String, Object>>) config.get("groups");
    }

    /** The fields of a group, or null when it has none. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> getFields(Map<String, Object> group) {
        return group == null ? null : (List<Map<String, Object>>) group.get("fields");
    }

    /** The configuration a page was opened with: its custom param "params" (JSON), or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getParams(FormShowParameter formShowParameter) {
        Object params = formShowParameter.getCustomParam("params");
        // The parameter may arrive already parsed as a map, or as JSON text; both give the same
        // map.
        if (params instanceof Map) {
            return (Map<String, Object>) params;
        }
        // Any other non-null value is parsed as JSON from its toString text.
        return params == null ? null : SerializationUtils.fromJsonString(params.toString(), Map.class);
    }

    /** The entity a configuration maps to ("mappingFormid"), or null. */
    public static String getMappingFormId(Map<String, Object> config) {
        // A "mappingFormid" that is not a String throws ClassCastException.
        return config == null ? null : (String) config.get("mappingFormid");
    }

    /** The name of a group ("gname"). */
    public static String getGroupName(Map<String, Object> group) {
        // There is no null guard here, unlike the other readers; a null group throws
        // NullPointerException.
        return (String) group.get("gname");
    }

    /** The entities (pages, "pnumber") that the fields of the configuration's groups come from. */
    public static Set<String> getRelateOriginalPage(Map<String, Object> config) {
        // Insertion order keeps the first-seen order. An entity used by several fields or groups
        // is listed once. Fields without "pnumber" add nothing.
        Set<String> pages = new LinkedHashSet<>();
        List<Map<String, Object>> groups = getGroups(config);
        if (groups != null) {
            for (Map<String, Object> group : groups) {
                List<Map<String, Object>> fields = getFields(group);
                if (fields != null) {
                    fields.stream().map(field -> (String) field.get("pnumber")).filter(Objects::nonNull).forEach(pages::add);
                }
            }
        }
        return pages;
    }
}
