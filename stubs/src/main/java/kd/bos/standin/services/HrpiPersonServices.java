/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin.services;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/**
 * The person app's services for person records (registered in HrpiServices), on the store.
 * History records: the current row of a business object keeps id = boid and points through
 * sourcevid at its newest version row; older version rows end the day before the next begins.
 */
final class HrpiPersonServices {
    private HrpiPersonServices() {
    }

    /**
     * Saves the records of params.data[i].hisDyns: a record without boid starts a business object
     * (its id becomes the boid), a record with boid is the new version of that object. Answers
     * {success, data: [{data: {versionChangeRespDataList: [{entitynumber, newDynamicObjects}]}}]},
     * one row a record holding the stored current row.
     */
    static Map<String, Object> saveBatch(Map<String, Object> params) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, DynamicObjectCollection> item : (List<Map<String, DynamicObjectCollection>>) params.get("data")) {
            for (DynamicObject record : item.get("hisDyns")) {
                DynamicObject current = record.containsProperty("boid") ? saveVersion(record) : Store.save(copyOf(record))[0];
                Map<String, Object> row = new HashMap<>();
                row.put("entitynumber", record.getDataEntityType().getName());
                row.put("newDynamicObjects", new DynamicObject[] {current});
                rows.add(row);
            }
        }
        Map<String, Object> versions = new HashMap<>();
        versions.put("versionChangeRespDataList", rows);
        Map<String, Object> data = new HashMap<>();
        data.put("data", versions);
        List<Map<String, Object>> dataList = new ArrayList<>();
        dataList.add(data);
        return HrpiServices.answer(true, dataList);
    }

    private static DynamicObject saveVersion(DynamicObject record) {
        String entity = record.getDataEntityType().getName();
        long boid = record.getLong("boid");
        DynamicObject version = copyOf(record);
        version.set("iscurrentversion", false);
        if (boid == 0L) {
            boid = record.getLong("id");
            version.set("id", Store.genLongId());
        } else {
            endPreviousVersion(entity, boid, record.getDate("bsed"));
        }
        version.set("boid", boid);
        String dataStatus = version.getString("datastatus");
        if (dataStatus == null || dataStatus.isEmpty() || "0".equals(dataStatus)) {
            version.set("datastatus", "1");
        }
        Store.save(version);
        DynamicObject current = copyOf(version);
        current.set("id", boid);
        current.set("iscurrentversion", true);
        current.set("sourcevid", version.getLong("id"));
        return Store.save(current)[0];
    }

    /**
     * Ends the version the current row came from (kept as one when the row had none); a new version
     * that starts the same day takes its place instead.
     */
    private static void endPreviousVersion(String entity, long boid, Date bsed) {
        DynamicObject current = Store.load(entity, boid);
        if (current == null) {
            return;
        }
        DynamicObject previous = current.getLong("sourcevid") == 0L ? null : Store.load(entity, current.getLong("sourcevid"));
        if (previous == null) {
            previous = copyOf(current);
            previous.set("id", Store.genLongId());
            previous.set("iscurrentversion", false);
        }
        if (bsed != null && bsed.equals(previous.getDate("bsed"))) {
            Store.delete(entity, new QFilter("id", "=", previous.getPkValue()));
            return;
        }
        if (bsed != null) {
            previous.set("bsled", HRDateTimeUtils.addDay(bsed, -1L));
        }
        Store.save(previous);
    }

    /** Marks every row of the listed business objects (params.data[i]: entityNumber, boIdList) discarded. */
    static Map<String, Object> discardBatch(Map<String, Object> params) {
        for (Map<String, Object> item : (List<Map<String, Object>>) params.get("data")) {
            String entity = (String) item.get("entityNumber");
            for (DynamicObject row : Store.find(entity, new QFilter("boid", "in", item.get("boIdList")))) {
                row.set("datastatus", "-1");
                Store.save(row);
            }
        }
        return HrpiServices.answer(true, null);
    }

    /**
     * Keeps the persons in charge of organisations (hrpi_chargeperson): operatetype "0" adds one,
     * "1" ends those of the assignment and organisation at effdt, "2" moves the one of that id to
     * another assignment (chargeperson), "3" removes those of the assignment and organisation.
     */
    static Map<String, Object> setChargePerson(List<Map<String, Object>> params) {
        for (Map<String, Object> param : params) {
            QFilter sameCharge = new QFilter("depemp", "=", param.get("depemp")).and(new QFilter("adminorg", "=", param.get("adminorg")));
            switch (String.valueOf(param.get("operatetype"))) {
                case "0":
                    DynamicObject charge = new DynamicObject(kd.bos.entity.EntityMetadataCache.getDataEntityType("hrpi_chargeperson"));
                    for (String field : new String[] {"person", "depemp", "adminorg", "effdt", "leffdt", "changesource"}) {
                        charge.set(field, param.get(field));
                    }
                    Store.save(charge);
                    break;
                case "1":
                    for (DynamicObject row : Store.find("hrpi_chargeperson", sameCharge)) {
                        row.set("leffdt", param.get("effdt"));
                        Store.save(row);
                    }
                    break;
                case "2":
                    DynamicObject moved = Store.load("hrpi_chargeperson", param.get("id"));
                    if (moved != null) {
                        moved.set("depemp", param.get("chargeperson"));
                        Store.save(moved);
                    }
                    break;
                default:
                    Store.delete("hrpi_chargeperson", sameCharge);
                    break;
            }
        }
        return HrpiServices.answer(true, null);
    }

    /** Gives the person of each employee (params: employeeId, actionId) a system user by number and name. */
    static Map<String, Object> syncHRPersonToSysUser(List<Map<String, Object>> params) {
        List<Object> userIds = new ArrayList<>();
        for (Map<String, Object> param : params) {
            DynamicObject employee = Store.load("hrpi_employee", DynamicObject.toLong(param.get("employeeId")));
            DynamicObject person = employee == null ? null : employee.getDynamicObject("person");
            if (person == null) {
                return HrpiServices.answer(false, null);
            }
            List<DynamicObject> users = Store.find("bos_user", new QFilter("number", "=", person.getString("number")));
            DynamicObject user = users.isEmpty() ? new DynamicObject(kd.bos.entity.EntityMetadataCache.getDataEntityType("bos_user")) : users.get(0);
            user.set("number", person.getString("number"));
            user.set("name", person.get("name"));
            userIds.add(Store.save(user)[0].getPkValue());
        }
        return HrpiServices.answer(true, userIds);
    }

    /** The current position relations of the assignments. */
    static List<DynamicObject> listDataEmpOrgrelDys(List<Long> depempIds) {
        return Store.find("hrpi_empposorgrel", new QFilter("depemp", "in", depempIds), new QFilter("iscurrentversion", "=", "1"),
            new QFilter("datastatus", "=", "1"));
    }

    /** The listed properties (ids for base data) of the current records of the entity of the employees. */
    static List<Map<String, Object>> listBatchPropEmployeeAttachs(List<Long> employeeIds, String props, String entity) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (DynamicObject row : Store.find(entity, new QFilter("employee", "in", employeeIds), new QFilter("iscurrentversion", "=", "1"),
            new QFilter("datastatus", "=", "1"))) {
            Map<String, Object> item = new HashMap<>();
            for (String prop : props.split(",")) {
                Object value = row.get(prop.trim());
                item.put(prop.trim(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            result.add(item);
        }
        return result;
    }

    private static DynamicObject copyOf(DynamicObject record) {
        DynamicObject copy = new DynamicObject(record.getDataEntityType());
        HRDynamicObjectUtils.copy(record, copy);
        return copy;
    }
}
