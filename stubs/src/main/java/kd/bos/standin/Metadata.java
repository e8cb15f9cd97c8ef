/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.UserProp;

/**
 * Entity types read from metadata/NAME.json on the class path:
 * {"kind": "bill"?, "pk": "string"?, "app": "...", "extends": ["_his"], "fields": {"f": SPEC}}
 * where SPEC is "text", "long", "int", "decimal", "boolean", "date", "datetime", "mulilang",
 * "user", "basedata:ENTITY", "mulbasedata:ENTITY", {"type": "combo", "items": {"1": "caption"}},
 * {"type": TYPE, "default": VALUE} for a default (a combo's too) or {"type": "entry", "fields": {...}}.
 */
public final class Metadata {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    private Metadata() {
    }

    public static boolean exists(String name) {
        return TYPES.containsKey(name) || Metadata.class.getClassLoader().getResource("metadata/" + name + ".json") != null;
    }

    public static MainEntityType get(String name) {
        MainEntityType type = TYPES.get(name);
        if (type == null) {
            type = build(name, read(name));
            TYPES.put(name, type);
        }
        return type;
    }

    public static JSONObject read(String name) {
        InputStream in = Metadata.class.getClassLoader().getResourceAsStream("metadata/" + name + ".json");
        if (in == null) {
            throw new IllegalArgumentException("no metadata for entity " + name);
        }
        return JSON.parseObject(new String(Streams.readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
    }

    private static Map<String, Object> fields(JSONObject def) {
        Map<String, Object> all = new LinkedHashMap<>();
        if (def.containsKey("extends")) {
            for (Object base : def.getJSONArray("extends")) {
                all.putAll(fields(read(base.toString())));
            }
        }
        if (def.containsKey("fields")) {
            all.putAll(def.getJSONObject("fields"));
        }
        return all;
    }

    private static MainEntityType build(String name, JSONObject def) {
        MainEntityType type = "bill".equals(def.getString("kind")) ? new BillEntityType(name) : new MainEntityType(name);
        type.setAppId(def.getString("app"));
        if (def.containsKey("caption")) {
            type.setDisplayName(new LocaleString(def.getString("caption")));
        }
        FieldProp pk = "string".equals(def.getString("pk")) ? new TextProp("id") : new LongProp("id");
        type.addProperty(pk);
        type.setPrimaryKey(pk);
        addFields(type, fields(def));
        return type;
    }

    private static void addFields(DynamicObjectType type, Map<String, Object> fields) {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (!"id".equals(e.getKey())) {
                type.addProperty(property(e.getKey(), e.getValue()));
            }
        }
    }

    /** A property of one of the spec forms above. */
    public static DynamicProperty property(String name, Object spec) {
        if (spec instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) spec;
            if ("entry".equals(map.get("type"))) {
                EntryProp entry = new EntryProp(name);
                EntryType rowType = new EntryType(name);
                LongProp pk = new LongProp("id");
                rowType.addProperty(pk);
                rowType.setPrimaryKey(pk);
                rowType.addProperty(new IntegerProp("seq"));
                addFields(rowType, new LinkedHashMap<>((Map<String, Object>) map.get("fields")));
                entry.setItemType(rowType);
                return entry;
            }
            FieldProp field = (FieldProp) property(name, map.get("type"));
            Map<?, ?> items = (Map<?, ?>) map.get("items");
            if (items != null) {
                for (Map.Entry<?, ?> item : items.entrySet()) {
                    ((ComboProp) field).getComboItems().add(new ValueMapItem("", item.getKey().toString(), new LocaleString(item.getValue().toString())));
                }
            }
            field.setDefValue(map.get("default"));
            return field;
        }
        String s = spec.toString();
        if (s.startsWith("basedata:")) {
            return new BasedataProp(name, s.substring(9));
        }
        if (s.startsWith("mulbasedata:")) {
            MulBasedataProp mul = new MulBasedataProp(name, s.substring(12));
            EntryType rowType = new EntryType(name);
            LongProp pk = new LongProp("pkid");
            rowType.addProperty(pk);
            rowType.setPrimaryKey(pk);
            rowType.addProperty(new BasedataProp("fbasedataid", s.substring(12)));
            mul.setItemType(rowType);
            return mul;
        }
        switch (s) {
            case "long":
                return new LongProp(name);
            case "int":
                return new IntegerProp(name);
            case "decimal":
                return new DecimalProp(name);
            case "boolean":
                return new BooleanProp(name);
            case "date":
                return new DateProp(name);
            case "datetime":
                return new DateTimeProp(name);
            case "mulilang":
                return new MuliLangTextProp(name);
            case "user":
                return new UserProp(name);
            case "combo":
                return new ComboProp(name);
            default:
                return new TextProp(name);
        }
    }
}
