/*
 * Tests ApprovalEntityUtils.initCacheFromEntry, which fills a view's page cache with approval rows
 * for a person, taken either from an approval bill or from a stored approval cache. Each test
 * boots Host and stores a current person with one previous-work-experience record. It then builds
 * a FormView whose page cache holds the person id and CONFIG, and checks cache keys of the form
 * groupname-entrycache, whose rows carry a fieldname. The three cases are a pending bill, a
 * returned head-photo bill on the mobile form, and no bill but an older stored cache.
 */
package kd.sdk.hr.hspm.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.sdk.hr.hspm.common.utils.ApprovalEntityUtils;

class ApprovalEntityUtilsTest {
    /**
     * Single-quoted JSON that fastjson's parser accepts. Target key 1001 maps to group name work
     * and 1002 to edu, which is why the tests expect cache keys "work-entrycache" and
     * "edu-entrycache". Only company is marked isaudit true.
     */
    private static final String CONFIG = "{'headentity': [], 'mainentry': ["
            + "{'targetkey': '1001', 'groupname': 'work', 'groups': [{'fields': ["
            + "{'pnumber': 'hrpi_preworkexp', 'number': 'company', 'isaudit': true}]}]},"
            + "{'targetkey': '1002', 'groupname': 'edu', 'groups': [{'fields': ["
            + "{'pnumber': 'hrpi_preworkexp', 'number': 'startdate', 'isaudit': false}]}]}]}";
    private DynamicObject person;
    private DynamicObject exp;

    @BeforeEach
    void personAndData() {
        Host.boot();
        person = Data.current("hrpi_person", "number", "P1");
        exp = Data.current("hrpi_preworkexp", "person", person, "company", "A");
    }

    /**
     * Builds a view for formId with no parent view. Its page cache holds personId as the person's
     * id string and cnfjson as the raw CONFIG, which initCacheFromEntry reads together with the
     * parsed config.
     */
    private FormView page(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        FormView view = new FormView(parameter, null);
        view.getPageCache().put("personId", person.getString("id"));
        view.getPageCache().put("cnfjson", CONFIG);
        return view;
    }

    /**
     * Arguments come in pairs, group number then field name. For example, ("1001", "company",
     * "1001", "startdate") gives two entryentity rows. An odd count reads past the end at i + 1.
     * Every row points at exp with reason "blurred", and the stored copy, the first element of
     * Store.save, is returned.
     */
    private DynamicObject bill(String status, String... groupAndFields) {
        DynamicObject bill = Data.make("hspm_infoapproval", "person", person, "billstatus", status, "modifytime", new Date());
        for (int i = 0; i < groupAndFields.length; i += 2) {
            DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
            row.set("firstgroupnum", groupAndFields[i]);
            row.set("fieldname", groupAndFields[i + 1]);
            row.set("entityname", "hrpi_preworkexp");
            row.set("dataid", exp.getPkValue());
            row.set("reason", "blurred");
            row.set("status", true);
        }
        return Store.save(bill)[0];
    }

    /**
     * Returns each cached row's fieldname in stored order. It returns null when the key is absent,
     * which the last test uses to show a group that was dropped.
     */
    private static List<Object> fieldsIn(FormView view, String key) {
        String cache = view.getPageCache().get(key);
        return cache == null ? null : JSON.parseArray(cache).stream().map(o -> ((Map<?, ?>) o).get("fieldname"))
                .collect(Collectors.toList());
    }

    @Test
    void pendingBillRowsOfOneGroupAreAllCached() {
        DynamicObject bill = bill("B", "1001", "company", "1001", "startdate");
        FormView view = page("hspm_myfile");
        Map<String, Object> config = JSON.parseObject(CONFIG);
        // Calling twice and still expecting exactly two field names checks that a repeated call
        // adds no duplicate rows.
        ApprovalEntityUtils.initCacheFromEntry(view, config);
        ApprovalEntityUtils.initCacheFromEntry(view, config);
        assertEquals(Arrays.asList("company", "startdate"), fieldsIn(view, "work-entrycache"));
        // The cache key is spelled "submitVerson" as the utility uses it, and it must hold the
        // pending bill's id.
        assertEquals(bill.getString("id"), view.getPageCache().get("submitVerson"));
    }

    @Test
    void returnedHeadPhotoTipsOnMobileAndKeepsTheCache() {
        // Registers a Label for notpassinfo on the mobile form so that getControl returns a Label
        // whose text can be read.
        FormView.layout("hspm_myfile_mob", "notpassinfo", Label::new);
        // Group "0000" does not appear in CONFIG. The head-photo row is identified only by the
        // field name headsculpture.
        bill("G", "0000", "headsculpture");
        FormView view = page("hspm_myfile_mob");
        ApprovalEntityUtils.initCacheFromEntry(view, JSON.parseObject(CONFIG));
        assertTrue(view.getVisible("headtipspanel"));
        assertTrue(((Label) view.getControl("notpassinfo")).getText().endsWith("blurred"));
        DynamicObject cache = Store.find("hspm_infoapprovalcache").get(0);
        assertEquals(Arrays.asList("headsculpture"), JSON.parseObject(cache.getString("cachelog_tag"))
                .getJSONArray("0000-entrycache").stream().map(o -> ((Map<?, ?>) o).get("fieldname")).collect(Collectors.toList()));
    }

    @Test
    void withoutBillTheStoredCacheIsPrunedAndRestored() {
        // The work group has two company rows: one for exp and one for dataid 42, which matches no
        // stored record. The edu group has one startdate row.
        String stored = "{'work-entrycache': [{'entityName': 'hrpi_preworkexp', 'dataid': " + exp.getPkValue()
                + ", 'groupnumber': '1001', 'fieldname': 'company'}, {'entityName': 'hrpi_preworkexp', 'dataid': 42,"
                + " 'groupnumber': '1001', 'fieldname': 'company'}], 'edu-entrycache': [{'entityName': 'hrpi_preworkexp',"
                + " 'dataid': " + exp.getPkValue() + ", 'groupnumber': '1002', 'fieldname': 'startdate'}]}";
        Data.save("hspm_infoapprovalcache", "personid", person.getPkValue(), "cachelog_tag", JSON.parseObject(stored).toJSONString());
        FormView view = page("hspm_myfile");
        ApprovalEntityUtils.initCacheFromEntry(view, JSON.parseObject(CONFIG));
        assertEquals(Arrays.asList("company"), fieldsIn(view, "work-entrycache"));
        assertNull(fieldsIn(view, "edu-entrycache"));
        // The stored cache must keep exactly one group key after pruning.
        assertEquals(1, JSON.parseObject(Store.find("hspm_infoapprovalcache").get(0).getString("cachelog_tag")).size());
    }
}
