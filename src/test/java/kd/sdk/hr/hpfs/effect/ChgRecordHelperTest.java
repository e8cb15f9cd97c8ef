/*
 * Tests ChgRecordHelper on one PerChgBizInfoNew describing bill 77 of the fixture action.
 * doWriteBackVidAfterSuccess copies version ids from a nested response into the info's record
 * entries, appending entries for entities it has none for. addFileChgRecord stores one
 * hpfs_chgrecord per bill with an entry for each record entry, and generatePersonFlow then makes
 * hpfs_personflow rows from assignment entries; in these tests the record is always stored before
 * the flow is generated. Each test boots the host and builds a fresh fixture.
 */
package kd.sdk.hr.hpfs.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.business.mservice.helper.ChgRecordHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;

/** The change record entries: version ids written back, the stored record and its person flow. */
class ChgRecordHelperTest {

    /**
     * Ids of the fixture's stored person, employee, assignment, relations, organisations and
     * enterprise.
     */
    private EffectFixture fx;

    /**
     * Rebuilt for every test with bill id, number, source and the action both as id and as loaded
     * record.
     */
    private PerChgBizInfoNew info;

    @BeforeEach
    void boot() {
        Host.boot();
        fx = new EffectFixture();
        info = new PerChgBizInfoNew();
        info.setBillId(77L);
        info.setBillNo("TB-077");
        info.setBillSource("hdm_transferbasebill");
        info.setChgActionId(fx.action);
        info.setChgActionDy(Store.load("hpfs_chgaction", fx.action));
    }

    /**
     * Builds an unsaved version object carrying only id, boid and sourcevid.
     */
    private static DynamicObject version(String entity, long id, long boid, long sourcevid) {
        return EffectFixture.build(entity, "id", id, "boid", boid, "sourcevid", sourcevid);
    }

    /**
     * One response row: the entity number and its new objects, the shape read from
     * versionChangeRespDataList.
     */
    private static Map<String, Object> row(String entity, DynamicObject... dys) {
        Map<String, Object> row = new HashMap<>();
        row.put("entitynumber", entity);
        row.put("newDynamicObjects", dys);
        return row;
    }

    @Test
    void versionIdsAreWrittenBack() {
        info.setEntityRecord("hrpi_depemp", ChgRecordEntryDto.formatNewRecord(7L, "1", version("hrpi_depemp", 7L, 0L, 0L)));
        Map<String, Object> versions = Collections.singletonMap("versionChangeRespDataList", Arrays.asList(
                row("hrpi_depemp", version("hrpi_depemp", 7L, 7L, 70L)),
                row("hrpi_empsuprel", version("hrpi_empsuprel", 9L, 8L, 0L), version("hrpi_empsuprel", 8L, 8L, 9L))));
        // The response nests the list as data, then a one-item list, then data again.
        Map<String, Object> res = Collections.singletonMap("data", Collections.singletonList(Collections.singletonMap("data", versions)));
        ChgRecordHelper.doWriteBackVidAfterSuccess(info, res);
        // one object: its sourcevid; several: the id of the one that is not the current row
        assertEquals(70L, info.getEntityRecord().get("hrpi_depemp").get(0).getVidAfter().longValue());
        // hrpi_empsuprel had no entry, so one is appended with no before id: from objects 9 (boid
        // 8) and 8 (boid 8, sourcevid 9) it gets idAfter 8 and vidAfter 9.
        ChgRecordEntryDto appended = info.getEntityRecord().get("hrpi_empsuprel").get(0);
        assertNull(appended.getIdBefore());
        assertEquals(8L, appended.getIdAfter().longValue());
        assertEquals(9L, appended.getVidAfter().longValue());
    }

    @Test
    void flowHoldsTheManagingScopeOfItsAssignment() {
        long cmpemp = EffectFixture.his("hrpi_cmpemp", "employee", fx.employee, "managingscope", fx.enterprise);
        DynamicObject emppos = Store.load("hrpi_empposorgrel", fx.emppos);
        // The fixture's position relation is linked to a saved cmpemp whose managing scope is the
        // enterprise.
        emppos.set("cmpemp", cmpemp);
        Store.save(emppos);
        info.setEntityRecord("hrpi_depemp", ChgRecordEntryDto.formatRecord(fx.depemp, 0L, fx.depemp, 5L, "2", "2"));
        ChgRecordHelper.addFileChgRecord(Collections.singletonList(info));
        ChgRecordHelper.generatePersonFlow(Collections.singletonList(info));
        DynamicObject flow = Store.find("hpfs_personflow").get(0);
        assertEquals(cmpemp, flow.getLong("cmpemp.id"));
        // The flow row takes the cmpemp id and copies its managing scope into managescope.
        assertEquals(fx.enterprise, flow.getLong("managescope"));
    }

    @Test
    void recordEntriesAndTheirPersonFlow() {
        long newDepemp = EffectFixture.his("hrpi_depemp", "person", fx.person, "employee", fx.employee, "adminorg", fx.orgB);
        info.setEntityRecord("hrpi_depemp", ChgRecordEntryDto.formatNewRecord(newDepemp, "1", null));
        // Four entries, two of them for hrpi_depemp, are added to the same info; each call adds
        // one entry.
        info.setEntityRecord("hrpi_depemp", ChgRecordEntryDto.formatRecord(fx.depemp, 0L, fx.depemp, 5L, "2", "2"));
        info.setEntityRecord("hrpi_empposorgrel", ChgRecordEntryDto.formatNewRecord(6L, "1", null));
        info.setEntityRecord("hrpi_person", ChgRecordEntryDto.formatRecord(fx.person, 0L, fx.person, null, "4", "0"));
        List<PerChgBizInfoNew> infos = Collections.singletonList(info);
        ChgRecordHelper.addFileChgRecord(infos);
        List<DynamicObject> records = Store.find("hpfs_chgrecord", new QFilter("bill", "=", 77L));
        assertEquals(1, records.size());
        assertEquals("1", records.get(0).getString("datastatus"));
        // The four entries end up in a single stored record for bill 77 with datastatus "1".
        assertEquals(4, records.get(0).getDynamicObjectCollection("entryentity").size());

        ChgRecordHelper.generatePersonFlow(infos);
        // The second call adds no rows: each flowing assignment entry still has exactly one flow
        // row.
        ChgRecordHelper.generatePersonFlow(infos);
        // only assignment entries that flow make rows, once a record; an out-flow without any in-flow is abnormal
        Map<Long, String> flows = Store.find("hpfs_personflow").stream()
                .collect(Collectors.toMap(f -> f.getLong("depemp.id"), f -> f.getString("flowtype") + "/" + f.getString("exceptionstatus")));
        Map<Long, String> expected = new HashMap<>();
        expected.put(newDepemp, "1/0");
        expected.put(fx.depemp, "2/1");
        assertEquals(expected, flows);
        // the stored assignment's flow is completed with its person and the enterprise of the employee's relation
        DynamicObject out = Store.find("hpfs_personflow", new QFilter("depemp", "=", fx.depemp)).get(0);
        // The completed flow has completion result "0".
        assertEquals("0", out.getString("completionresult"));
        assertEquals(fx.person, out.getLong("person.id"));
        assertEquals(fx.enterprise, out.getLong("enterprise"));
    }
}
