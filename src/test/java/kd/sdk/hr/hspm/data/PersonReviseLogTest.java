/*
 * Exercises how PersonReviseLogServiceImpl saves revise logs for employment-relation rows, and the
 * DynamicConvertUtils comparisons and ReviseEntityNameHelperEnum name lookups that this depends
 * on. Before each test, Host is booted, a current person and one labor-relation status are stored,
 * and a "before" revise row with boid 500 is saved. copyOfBefore stores an "after" row that
 * repeats those values with datastatus "0" and then applies the requested field changes. save
 * passes both row ids to saveReviseLogDyn with revise type "5". The assertions then read the
 * stored logs, the revise record and any earlier logs back from Store.
 */
package kd.sdk.hr.hspm.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.sdk.hr.hspm.business.revise.helper.DynamicConvertUtils;
import kd.sdk.hr.hspm.business.revise.helper.ReviseEntityNameHelperEnum;
import kd.sdk.hr.hspm.business.revise.service.impl.PersonReviseLogServiceImpl;

class PersonReviseLogTest {
    /**
     * The revise entity under test; entityNameMapping asserts that LOG is its log entity and
     * hrpi_empentrel is its base entity.
     */
    private static final String REVISE = "hspm_revempentrel";
    private static final String LOG = "hspm_revempentrellog";
    private DynamicObject person;
    private DynamicObject before;

    @BeforeEach
    void beforeVersion() {
        Host.boot();
        person = Data.current("hrpi_person", "number", "P1");
        DynamicObject status = Data.save("hbss_laborrelstatus", "number", "S1");
        // Every after row from copyOfBefore copies this row's boid, person, status and start date,
        // so only the changes a test passes in set the two rows apart.
        before = Data.save(REVISE, "boid", 500L, "person", person, "laborrelstatus", status,
                "startdate", new Date(1000000000000L), "description", "first", "datastatus", "1");
    }

    private DynamicObject copyOfBefore(Object... changes) {
        DynamicObject after = Data.make(REVISE, "boid", 500L, "person", person,
                "laborrelstatus", before.get("laborrelstatus"), "startdate", before.get("startdate"),
                "description", "first", "datastatus", "0");
        // Changes are read as name/value pairs, so ("description", "second") sets description to
        // "second"; an odd-length list throws ArrayIndexOutOfBoundsException when reading
        // changes[i + 1].
        for (int i = 0; i < changes.length; i += 2) {
            after.set((String) changes[i], changes[i + 1]);
        }
        // The row is saved here so that it has an id, which save passes to the service as the
        // after id.
        return Store.save(after)[0];
    }

    private DynamicObject save(DynamicObject after) {
        // The before id goes first and the after id second; "5" is the revise type that the first
        // test expects back in the log's revisetype.
        return new PersonReviseLogServiceImpl().saveReviseLogDyn(after, before.getLong("id"), after.getLong("id"), "5");
    }

    @Test
    void modifiedPairSavesOneLogAndItsRecord() {
        DynamicObject after = copyOfBefore("startdate", new Date(1100000000000L),
                "laborrelstatus", Data.save("hbss_laborrelstatus", "number", "S2"));
        DynamicObject log = save(after);
        List<DynamicObject> logs = Store.find(LOG);
        assertEquals(1, logs.size());
        // The log keeps boid 500 as revisebo, the before and after primary keys, type "5" and the
        // base entity name that the revise entity maps to.
        assertEquals(Arrays.asList(500L, before.getPkValue(), after.getPkValue(), "5", "hrpi_empentrel"),
                Arrays.asList(logs.get(0).get("revisebo"), logs.get(0).get("revisebefore"),
                        logs.get(0).get("reviseafter"), logs.get(0).get("revisetype"), logs.get(0).get("revisenumber")));
        DynamicObject record = Store.load("hrpi_reviserecord", log.getLong("reviserecord.id"));
        assertEquals(person.getPkValue(), record.getLong("person.id"));
        assertEquals("hrpi_empentrel", record.getString("revisenumber"));

        // a later revise of the same object joins the same record
        DynamicObject third = copyOfBefore("description", "second");
        // The third row has the same boid 500, and its log points at the existing revise record,
        // so the store still holds a single record afterwards.
        assertEquals(record.getPkValue(), save(third).getLong("reviserecord.id"));
        assertEquals(1, Store.find("hrpi_reviserecord").size());
    }

    @Test
    void identicalPairSavesNoLogAndMovesNoEarlierLog() {
        // Only modifytime differs from the before row, so the pair counts as unchanged: no log is
        // written and the service returns null.
        DynamicObject after = copyOfBefore("modifytime", new Date());
        // Two earlier logs point at the after row, with creation times of 1000 and 2000 ms.
        DynamicObject older = Data.save(LOG, "reviseafter", after.getPkValue(), "createtime", new Date(1000L));
        Data.save(LOG, "reviseafter", after.getPkValue(), "createtime", new Date(2000L));
        assertNull(save(after));
        assertEquals(2, Store.find(LOG).size());
        // Because no log was written, the earlier log still points at the after row and has not
        // been moved to the before row.
        assertEquals(after.getPkValue(), Store.load(LOG, older.getPkValue()).get("reviseafter"));
    }

    @Test
    void modifyRelinksTheEarlierLogOfTheAfterRow() {
        DynamicObject after = copyOfBefore("description", "changed");
        DynamicObject earlier = Data.save(LOG, "reviseafter", after.getPkValue(), "createtime", new Date(1000L));
        save(after);
        // After a real change, the earlier log that pointed at the after row now points at the
        // before row.
        assertEquals(before.getPkValue(), Store.load(LOG, earlier.getPkValue()).get("reviseafter"));
        // Exactly one log still points at the after row: the one written by this save.
        assertEquals(1, Store.find(LOG, new QFilter("reviseafter", "=", after.getPkValue())).size());
    }

    @Test
    void versionEntryIsTheStoredLogsFirstRow() {
        DynamicObject log = Data.make("hrpi_reviselog");
        DynamicObjectCollection rows = log.getDynamicObjectCollection("entryentity");
        rows.addNew();
        rows.addNew();
        Store.save(log);
        PersonReviseLogServiceImpl service = new PersonReviseLogServiceImpl();
        // The log holds two entry rows, and the version entry returned for it is the first one; an
        // id with no stored log gives null.
        assertEquals(rows.get(0).getPkValue(), service.getReviseVersionEntry(log.getLong("id")).getPkValue());
        assertNull(service.getReviseVersionEntry(log.getLong("id") + 1));
    }

    @Test
    void comparisons() {
        // A 1 and a 1L compare equal, and null compares equal to "", but a value compared with
        // null does not.
        assertTrue(DynamicConvertUtils.compareCommonCol(1, 1L));
        assertTrue(DynamicConvertUtils.compareCommonCol(null, ""));
        assertFalse(DynamicConvertUtils.compareCommonCol("a", null));
        LocaleString zh = new LocaleString("a");
        LocaleString withOthers = new LocaleString("a");
        withOthers.put("en_US", "");
        withOthers.put("GLang", "x");
        // An empty en_US and an extra GLang text do not affect equality with a text that has only
        // the same default value; a non-empty en_US of "b" does.
        assertTrue(DynamicConvertUtils.compareMulLangTextCol(zh, withOthers));
        withOthers.put("en_US", "b");
        assertFalse(DynamicConvertUtils.compareMulLangTextCol(zh, withOthers));
        DynamicObject status = before.getDynamicObject("laborrelstatus");
        // Two copies of the same base-data row, one of them loaded again by its primary key,
        // compare equal; comparing with null does not.
        assertTrue(DynamicConvertUtils.compareBaseDataCol(status, Store.load("hbss_laborrelstatus", status.getPkValue())));
        assertFalse(DynamicConvertUtils.compareBaseDataCol(status, null));
        // A Date and a Timestamp for the same 5000 ms compare equal; 5000 and 6000 ms do not.
        assertTrue(DynamicConvertUtils.compareDateCol(new Date(5000L), new Timestamp(5000L)));
        assertFalse(DynamicConvertUtils.compareDateCol(new Date(5000L), new Date(6000L)));
        DynamicObject bill = Data.make("hspm_infoapproval");
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("entryentity");
        rows.addNew().set("id", 1L);
        DynamicObjectCollection sameIds = Data.make("hspm_infoapproval").getDynamicObjectCollection("entryentity");
        sameIds.addNew().set("id", 1L);
        sameIds.get(0).set("fieldname", "other");
        // Entry collections compare equal when their row ids match even though a field value
        // differs; an extra row with id 2 makes them unequal.
        assertTrue(DynamicConvertUtils.compareDynaCollectCol(rows, sameIds));
        sameIds.addNew().set("id", 2L);
        assertFalse(DynamicConvertUtils.compareDynaCollectCol(rows, sameIds));
    }

    @Test
    void entityNameMapping() {
        assertEquals("hspm_revempentrellog", ReviseEntityNameHelperEnum.getLogEntityNameByReviseEntityName(REVISE));
        assertEquals("hrpi_empentrel", ReviseEntityNameHelperEnum.getBaseEntityNameByReviseEntityName(REVISE));
        assertEquals("hspm_revempposorgrel", ReviseEntityNameHelperEnum.getEntityNameByBaseEntityName("hrpi_empposorgrel"));
        assertEquals("hspm_revtrialperiodlog", ReviseEntityNameHelperEnum.getLogEntityNameByBaseEntityName("hrpi_trialperiod"));
        // An unknown revise entity name gives an empty log name, whereas the exclude-field lookup
        // returns null for an unknown base name.
        assertEquals("", ReviseEntityNameHelperEnum.getLogEntityNameByReviseEntityName("unknown"));
        List<String> excluded = ReviseEntityNameHelperEnum.getCompareExcludeFieldList("hrpi_empentrel");
        assertTrue(excluded.containsAll(Arrays.asList("boid", "person", "employee", "inheritnumber")));
        assertNull(ReviseEntityNameHelperEnum.getCompareExcludeFieldList("unknown"));
    }
}
