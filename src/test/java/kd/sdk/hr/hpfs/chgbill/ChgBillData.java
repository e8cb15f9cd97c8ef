/*
 * Builds the stored records that the change-bill tests share: one organisation, person and
 * employee, a primary and a part-time assignment, each with a position relation and an employee
 * file, and a change action. The bill template's form metadata is stored only on request through
 * template. History-model records go through his, which marks them current and effective and saves
 * them again.
 */
package kd.sdk.hr.hpfs.chgbill;

import kd.sdk.hr.Records;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.standin.Store;

/** Test data of the change-bill tests: a person with a primary and a part-time assignment. */
final class ChgBillData {
    /**
     * Form number of the bill template, stored under id TPL1 by template; newBill builds objects
     * of it.
     */
    static final String BILL = "hpfs_chgbilltpl";

    DynamicObject person;
    DynamicObject employee;
    DynamicObject primary;
    DynamicObject partTime;
    DynamicObject file;
    DynamicObject partTimeFile;
    DynamicObject org;
    DynamicObject action;

    /** Stores the person, its employee, two assignments with their files, and a change action. */
    static ChgBillData stored() {
        ChgBillData d = new ChgBillData();
        d.org = save("bos_org", "number", "ORG1");
        save("hbss_poststate", "id", 1020L, "number", "1020");
        d.person = his("hrpi_person", "number", "P001", "name", "Li Lei");
        d.employee = save("hrpi_employee", "number", "E001", "laborrelstatus", "1");
        // isprimary "1" marks the primary assignment and "0" the part-time one; each position
        // relation below repeats the flag of its assignment.
        d.primary = his("hrpi_depemp", "person", d.person, "employee", d.employee, "isprimary", "1");
        d.partTime = his("hrpi_depemp", "person", d.person, "employee", d.employee, "isprimary", "0");
        his("hrpi_empposorgrel", "person", d.person, "employee", d.employee, "depemp", d.primary, "isprimary", "1");
        his("hrpi_empposorgrel", "person", d.person, "employee", d.employee, "depemp", d.partTime, "isprimary", "0");
        d.file = his("hspm_ermanfile", "number", "F001", "name", "Li Lei", "person", d.person, "employee", d.employee,
            "depemp", d.primary);
        // Only the part-time file carries the organisation.
        d.partTimeFile = his("hspm_ermanfile", "number", "F002", "name", "Li Lei", "person", d.person, "employee", d.employee,
            "depemp", d.partTime, "org", d.org);
        d.action = save("hpfs_chgaction", "number", "A01", "name", "Transfer", "isnewchgaction", true);
        return d;
    }

    /** Stores the bill template's form metadata under the given parent template id. */
    static void template(String parentId) {
        // The parent form is numbered "parent_" plus its id, so template("P9") stores parent_P9
        // and the bill template TPL1 under it.
        save("bos_formmeta", "id", parentId, "number", "parent_" + parentId);
        save("bos_formmeta", "id", "TPL1", "number", BILL, "parentid", parentId);
    }

    static DynamicObject newBill() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(BILL));
    }

    static DynamicObject save(String entity, Object... fieldValues) {
        return Records.save(entity, fieldValues);
    }

    /** A current, effective history-model record. */
    static DynamicObject his(String entity, Object... fieldValues) {
        DynamicObject dy = save(entity, fieldValues);
        // The status fields are set after the first save, so the record is saved a second time to
        // store them.
        dy.set("datastatus", "1");
        dy.set("businessstatus", "1");
        dy.set("iscurrentversion", true);
        Store.save(dy);
        return dy;
    }

    static long id(DynamicObject dy) {
        // Casts the primary key to Long, so a record with a key of another type makes the cast
        // fail.
        return (Long) dy.getPkValue();
    }

    static Date date(String iso) {
        // Parses an ISO date and returns the start of that day in the JVM's default time zone.
        return Date.from(LocalDate.parse(iso).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
