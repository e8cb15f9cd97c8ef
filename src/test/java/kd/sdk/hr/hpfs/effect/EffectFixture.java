/*
 * Stores the data that the submit-and-take-effect tests run against and builds their bills. First
 * the constructor stores reference records, two organisations, a leader position in B and a change
 * action with its category. It then stores one person whose employee, enterprise relation,
 * assignment, position relation and staff file are current versions from an earlier start date.
 * Each step uses ids stored before it, and each id is kept in a field. The bill factories read
 * those fields, and mapped attaches a field mapping to the action before a bill runs.
 */
package kd.sdk.hr.hpfs.effect;

import kd.sdk.hr.Records;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

/**
 * A stored person with one employment and assignment; a transfer bill moving it to another organisation, a hire bill,
 * a template bill with entry rows and bills of the other kinds.
 */
class EffectFixture {

    /**
     * Every bill built here uses this as its effective date, and most also use it as the reality
     * date and the new assignment's start. The tests compare stored dates against it, for example
     * an ended version whose bsled is one day earlier.
     */
    static final Date EFFECTIVE = date(2026, 12, 1);

    /**
     * Primary keys of the stored reference records, set once by the constructor and then only read
     * by the factories and tests.
     */
    long laborRelType;
    long laborRelStatus;
    long enterprise;
    long posType;
    long postState;
    long orgA;
    long orgB;
    long leaderPosition;
    long action;
    /**
     * The person's records are made by his, so each id is also the boid, and a test can find every
     * version of one record by querying boid with that id.
     */
    long person;
    long employee;
    long depemp;
    long emppos;
    long file;

    static Date date(int y, int m, int d) {
        // Takes midnight in the JVM default zone, so two calls with the same numbers give equal
        // Date values, which assertEquals in the tests relies on.
        return Date.from(LocalDate.of(y, m, d).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    static DynamicObject build(String entity, Object... fieldsAndValues) {
        // The arguments alternate field name and value; the record is built but not stored.
        return Records.build(entity, fieldsAndValues);
    }

    static DynamicObject save(String entity, Object... fieldsAndValues) {
        // Same pairs as build, but the record is stored and the stored record is returned.
        return Records.save(entity, fieldsAndValues);
    }

    /** A current, effective history record whose id is its boid. */
    static long his(String entity, Object... fieldsAndValues) {
        // One fresh id serves as both id and boid, so the row is the first version of its own
        // business object, and versions added later share this boid.
        long id = Store.genLongId();
        DynamicObject dy = build(entity, fieldsAndValues);
        dy.set("id", id);
        dy.set("boid", id);
        // These flags make the row the current, active version with a start before EFFECTIVE, so a
        // bill on EFFECTIVE can end it and open a newer version.
        dy.set("iscurrentversion", true);
        dy.set("datastatus", "1");
        dy.set("businessstatus", "1");
        dy.set("initstatus", "2");
        dy.set("bsed", date(2020, 1, 1));
        // The flags are set before the save so the stored row carries them; only the id goes back
        // to the caller.
        Store.save(dy);
        return id;
    }

    EffectFixture() {
        // Order matters: the file type needs posType and laborRelType, the position needs orgB,
        // the action needs its category, and each person record needs the ids stored before it.
        laborRelType = id(save("hbss_laborreltype", "number", "LRT-1", "name", "full time"));
        laborRelStatus = id(save("hbss_laborrelstatus", "number", "LRS-1", "name", "on board", "labrelstatusprd", 1010L));
        enterprise = id(save("bos_org", "number", "ENT", "name", "Company"));
        posType = id(save("hbss_postype", "number", "PT-1", "name", "primary", "postcategory", 1010L));
        postState = id(save("hbss_poststate", "number", "PS-1", "name", "in post"));
        // Must come after laborRelType is set, because fileType reads that field.
        fileType("FT-1", posType);
        orgA = his("haos_adminorghr", "number", "A", "name", "Sales", "longnumber", "HQ!A");
        orgB = his("haos_adminorghr", "number", "B", "name", "Service", "longnumber", "HQ!B");
        leaderPosition = id(save("hbpm_positionhr", "number", "P-B", "name", "head of service", "isleader", "1", "adminorg", orgB));
        long category = id(save("hpfs_chgcategory", "number", "C-1", "name", "transfer",
                "chgevent", id(save("hbss_chgevent", "number", "1020", "name", "transfer")),
                "actiontype", id(save("hbss_actiontype", "number", "AT-1", "name", "transfer"))));
        action = id(save("hpfs_chgaction", "number", "A-1", "name", "Transfer", "chgcategory", category,
                "beforeflowtype", "2", "afterflowtype", "1", "msgnumber", "hpfs_transfer_msg"));
        // Stores a form metadata row for hrpi_depemp whose id is its own number.
        save("bos_formmeta", "id", "hrpi_depemp", "number", "hrpi_depemp");
        person = his("hrpi_person", "number", "E001", "name", "Alice");
        employee = his("hrpi_employee", "person", person, "empnumber", "E001", "laborreltype", laborRelType);
        // The enterprise relation is not kept in a field; tests find it by querying on employee.
        his("hrpi_empentrel", "person", person, "employee", employee, "enterprise", enterprise, "empnumber", "E001",
                "laborreltype", laborRelType, "laborrelstatus", laborRelStatus, "startdate", date(2020, 1, 1));
        depemp = his("hrpi_depemp", "person", person, "employee", employee, "adminorg", orgA, "postype", posType,
                "isprimary", "1", "startdate", date(2020, 1, 1));
        emppos = his("hrpi_empposorgrel", "person", person, "employee", employee, "depemp", depemp, "adminorg", orgA,
                "postype", posType, "posstatus", postState, "isprimary", "1", "startdate", date(2020, 1, 1));
        // The file ties together person, employee, assignment and position relation, so a transfer
        // can end it along with the assignment.
        file = his("hspm_ermanfile", "number", "E001", "name", "Alice", "person", person, "employee", employee,
                "depemp", depemp, "empposrel", emppos, "startdate", date(2020, 1, 1));
    }

    /** Stores a file type for the position type and the labour relation type. */
    void fileType(String number, long postype) {
        // Enable and the position type go on the header; the labour relation type goes into the
        // multi-select collection below.
        DynamicObject fileType = save("hspm_erfiletype", "number", number, "name", "staff file", "enable", true, "postype", postype);
        // The collection row is added to the already-saved record, so a second save is needed to
        // store it.
        fileType.getDynamicObjectCollection("laborreltypemul").addNew().set("fbasedataid", laborRelType);
        Store.save(fileType);
    }

    /** Stores the field mapping as the change action's. */
    void mapped(DynamicObject mapping) {
        // Loads the stored action instead of using an in-memory copy, because the operation reads
        // the action from the store.
        DynamicObject stored = Store.load("hpfs_chgaction", action);
        // The mapping is saved first so that the action refers to its stored instance; a second
        // call replaces the earlier mapping.
        stored.set("filemapping", Store.save(mapping)[0]);
        Store.save(stored);
    }

    /** A stored transfer bill of the person: the assignment in A ends, a new one in B begins. */
    DynamicObject transferBill(String billNo, Long actionId) {
        // Before-side ids point at the stored person, employee and assignment in A. The after side
        // gets fresh ids for the new assignment (ba_d_tid) and its file (ba_d_mtid) in B with the
        // leader position, so tests load those ids afterwards. A null actionId gives a bill
        // without action.
        return save("hdm_transferbasebill", "billNo", billNo, "billstatus", "B", "affaction", actionId,
                "b_ermanfile", file, "b_effectivedate", EFFECTIVE, "realitydate", EFFECTIVE,
                "bb_p_tid", person, "bb_p_chgtype", "4", "ba_p_tid", person, "ba_p_chgtype", "4",
                "bb_e_tid", employee, "bb_e_chgtype", "4", "ba_e_tid", employee, "ba_e_chgtype", "4", "bb_e_empnumber", "E001",
                "beforelaborreltype", laborRelType, "laborreltype", laborRelType,
                "bb_d_tid", depemp, "bb_d_chgtype", "2", "bb_d_businessstatus", "2", "bb_d_adminorg", orgA,
                "beforepostype", posType, "beforeposstatus", postState,
                "ba_d_tid", Store.genLongId(), "ba_d_mtid", Store.genLongId(), "ba_d_chgtype", "0", "ba_d_adminorg", orgB,
                "ba_d_position", leaderPosition, "postype", posType, "posstatus", postState, "ba_d_startdate", EFFECTIVE);
    }

    /** A stored hire bill: a new person, employment and assignment in B. */
    DynamicObject hireBill(String billNo) {
        // There is no before side and no b_ermanfile. Fresh ids are made for person, employee,
        // assignment and file, and the employee number is E002. Tests load the new records by
        // these ids once the bill takes effect.
        return save("hdm_transferbasebill", "billNo", billNo, "billstatus", "B", "affaction", action,
                "b_effectivedate", EFFECTIVE, "realitydate", EFFECTIVE, "ba_p_tid", Store.genLongId(), "ba_p_chgtype", "0",
                "ba_e_tid", Store.genLongId(), "ba_e_chgtype", "0", "ba_e_empnumber", "E002", "ba_e_startdate", EFFECTIVE,
                "ba_e_enterprise", enterprise, "laborreltype", laborRelType, "laborrelstatus", laborRelStatus,
                "ba_d_tid", Store.genLongId(), "ba_d_mtid", Store.genLongId(), "ba_d_chgtype", "0", "ba_d_adminorg", orgB,
                "postype", posType, "posstatus", postState, "ba_d_startdate", EFFECTIVE);
    }

    /**
     * A stored template bill: its entry rows modify the person and the employee's number (E100), end the assignment in
     * A and begin one in B.
     */
    DynamicObject templateBill(String billNo) {
        // The header names the file, date and person. The changes go in before and after entry
        // rows per entity, each row with its target id in a *_tid field and its own change type.
        DynamicObject bill = build("hpfs_chgbilltpl", "billno", billNo, "billstatus", "B", "affaction", action, "b_ermanfile", file,
                "b_effectivedate", EFFECTIVE, "bb_p_tid", person, "ba_p_tid", person);
        Records.set(bill.getDynamicObjectCollection("entry_b_person").addNew(), "b_p_tid", person, "b_p_chgtype", "1");
        Records.set(bill.getDynamicObjectCollection("entry_a_person").addNew(), "a_p_tid", person, "a_p_chgtype", "4");
        Records.set(bill.getDynamicObjectCollection("entry_b_employee").addNew(), "b_e_tid", employee, "b_e_chgtype", "1", "b_e_empnumber", "E100",
                "b_e_enterprise", enterprise, "b_e_startdate", date(2020, 1, 1), "b_e_laborreltype", laborRelType,
                "b_e_laborrelstatus", laborRelStatus, "b_e_bsed", EFFECTIVE);
        Records.set(bill.getDynamicObjectCollection("entry_a_employee").addNew(), "a_e_tid", employee, "a_e_chgtype", "4", "a_e_empnumber", "E100");
        Records.set(bill.getDynamicObjectCollection("entry_b_depemp").addNew(), "b_d_tid", depemp, "b_d_chgtype", "2", "b_d_adminorg", orgA,
                "b_d_postype", posType, "b_d_posstatus", postState, "b_d_bsed", EFFECTIVE);
        // The new assignment row gets fresh ids for the assignment and its file, like a transfer's
        // after side.
        Records.set(bill.getDynamicObjectCollection("entry_a_depemp").addNew(), "a_d_tid", Store.genLongId(), "a_d_mtid", Store.genLongId(),
                "a_d_chgtype", "0", "a_d_adminorg", orgB, "a_d_position", leaderPosition, "a_d_postype", posType,
                "a_d_posstatus", postState, "a_d_startdate", EFFECTIVE, "a_d_bsed", EFFECTIVE);
        // Saved once after every row is added, so the returned record holds the entry rows.
        return Store.save(bill)[0];
    }

    /**
     * A stored bill of the given kind (entity) for the person, who stays with the employment, with the given fields
     * of its own; a new assignment's ids and types are ready for a bill that adds one (ba_d_chgtype "0").
     */
    DynamicObject kindBill(String entity, Object... fieldsAndValues) {
        // billNo is the entity name itself. The shared person and employee fields are set first,
        // and a new assignment's ids and types are ready.
        DynamicObject bill = build(entity, "billNo", entity, "affaction", action, "b_effectivedate", EFFECTIVE,
                "bb_p_tid", person, "bb_p_chgtype", "4", "ba_p_tid", person, "ba_p_chgtype", "4",
                "bb_e_tid", employee, "bb_e_chgtype", "4", "ba_e_tid", employee, "ba_e_chgtype", "4", "bb_e_empnumber", "E001",
                "bb_e_enterprise", enterprise, "bb_e_startdate", date(2020, 1, 1), "beforelaborreltype", laborRelType,
                "laborreltype", laborRelType, "beforepostype", posType, "ba_d_tid", Store.genLongId(), "ba_d_mtid", Store.genLongId(),
                "postype", posType, "posstatus", postState);
        // Applied after the defaults, so the caller's pairs override any of them.
        Records.set(bill, fieldsAndValues);
        return Store.save(bill)[0];
    }

    private static long id(DynamicObject dy) {
        // Casts the key to Long, so it fits only records whose primary key is a Long.
        return (Long) dy.getPkValue();
    }
}
