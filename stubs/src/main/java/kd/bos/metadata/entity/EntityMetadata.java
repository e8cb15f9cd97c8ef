/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.standin.Metadata;

/** An entity's design metadata: its fields, extension fields named in the definition's "ext" list. */
public class EntityMetadata {
    private final List<EntityItem<?>> items = new ArrayList<>();

    public EntityMetadata() {
    }

    public EntityMetadata(String number) {
        JSONObject def = Metadata.read(number);
        JSONArray ext = def.containsKey("ext") ? def.getJSONArray("ext") : new JSONArray();
        for (IDataEntityProperty property : Metadata.get(number).getProperties()) {
            items.add(new EntityItem<>(property.getName(), ext.contains(property.getName())));
        }
    }

    public List<EntityItem<?>> getItems() {
        return items;
    }
}
