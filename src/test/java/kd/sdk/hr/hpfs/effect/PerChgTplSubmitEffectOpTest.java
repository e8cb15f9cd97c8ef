/*
 * Runs the submit-and-take-effect operation through the host's operation service on bills stored
 * by EffectFixture, then reads the store to check what each bill changed. Each test boots the host
 * and builds a new fixture, so it starts from the same person and records. submitEffect reloads a
 * bill by key before invoking the operation, so a change made to a bill in memory counts only
 * after Store.save. effect combines kindBill and submitEffect and requires no errors; the other
 * helpers add person property rows, store a mapped candidate and read current education rows.
 */
package kd.sdk.hr.hpfs.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.mq.MQFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sdk.hr.Records;
import kd.sdk.hr.hpfs.opplugin.PerChgTplSubmitEffectOp;

/** J11: the submit-and-take-effect operation on stored transfer, hire, template and other kinds of bills, as the host runs it. */
class PerChgTplSubmitEffectOpTest {

    /**
     * Rebuilt before each test; tests read its ids and call its factories.
     */
    private EffectFixture fx;

    @BeforeEach
    void boot() {
        // Booted before the fixture is built, because the fixture's constructor already writes to
        // the store.
        Host.boot();
        fx = new EffectFixture();
    }

    private OperationResult submitEffect(DynamicObject bill) {
        // The entity comes from the bill, so one helper runs transfer, hire, template and other
        // bill kinds.
        String entity = bill.getDataEntityType().getName();
        // The stored version is passed, not the caller's object, so unsaved edits are ignored.
        DynamicObject loaded = Store.load(entity, bill.getPkValue());
        return new OperationServiceImpl().invokeOperation("submiteffect", entity,
                new DynamicObject[] {loaded}, OperateOption.create(), new PerChgTplSubmitEffectOp());
    }

    /** A bill of the kind stored by the fixture and taken into effect without errors. */
    private DynamicObject effect(String entity, Object... fieldsAndValues) {
        DynamicObject bill = fx.kindBill(entity, fieldsAndValues);
        OperationResult result = submitEffect(bill);
        // The entity name goes into the failure message, so a failing kind is named.
        assertTrue(result.getAllErrorOrValidateInfo().isEmpty(), entity + result.getAllErrorOrValidateInfo());
        return bill;
    }

    @Test
    void transferTakesEffect() {
        DynamicObject bill = fx.transferBill("TB-001", fx.action);
        OperationResult result = submitEffect(bill);
        assertTrue(result.getAllErrorOrValidateInfo().isEmpty(), result.getAllErrorOrValidateInfo().toString());

        // the new assignment and its file are current; the old ones are ended
        long newDepemp = bill.getLong("ba_d_tid");
        DynamicObject added = Store.load("hrpi_depemp", newDepemp);
        // The new assignment is the after-side id from the bill, now a stored current row in B.
        assertEquals(fx.orgB, added.getLong("adminorg.id"));
        assertTrue(added.getBoolean("iscurrentversion"));
        // The old assignment keeps its boid; its current row gets the ended business status.
        assertEquals("2", Store.load("hrpi_depemp", fx.depemp).getString("businessstatus"));
        // The non-current versions of the old assignment are those that share its boid.
        List<DynamicObject> oldVersions = Store.find("hrpi_depemp", new QFilter("boid", "=", fx.depemp),
                new QFilter("iscurrentversion", "=", false));
        // One of them must end on the day before EFFECTIVE, found with
        // HRDateTimeUtils.addDay(EFFECTIVE, -1).
        assertTrue(oldVersions.stream().anyMatch(v -> HRDateTimeUtils.addDay(EffectFixture.EFFECTIVE, -1).equals(v.getDate("bsled"))));
        // Exactly one current file points at the new assignment.
        assertEquals(1, Store.find("hspm_ermanfile", new QFilter("depemp", "=", newDepemp), new QFilter("iscurrentversion", "=", true)).size());
        // The fixture's file, which belonged to the old assignment, gets businessstatus "-1".
        assertEquals("-1", Store.load("hspm_ermanfile", fx.file).getString("businessstatus"));
        // the new all-relations row is stamped with its creator like every other new record
        assertEquals(1L, Store.find("hrpi_emporgrelall", new QFilter("depemp", "=", newDepemp),
                new QFilter("iscurrentversion", "=", true)).get(0).getLong("creator.id"));
        // The query selects only by assignment, so the count of current position relations is
        // taken in memory; it must be one.
        assertEquals(1, Store.find("hrpi_empposorgrel", new QFilter("depemp", "=", newDepemp)).stream()
                .filter(r -> r.getBoolean("iscurrentversion")).count());

        // the leader position got its person in charge, the person a system user, the message went out
        assertEquals(1, Store.find("hrpi_chargeperson", new QFilter("depemp", "=", newDepemp)).size());
        // The system user is found by the fixture's employee number E001.
        assertEquals(1, Store.find("bos_user", new QFilter("number", "=", "E001")).size());
        assertEquals(1, MQFactory.published("hpfs_sendmsg_queue").size());

        // step codes: the licence step refused (65), so the bill is not "99", and its transaction's
        // change record and person flows are rolled back
        List<String> codes = Arrays.asList(Store.load("hdm_transferbasebill", bill.getPkValue()).getString("perchgstatus").split(","));
        assertTrue(codes.containsAll(Arrays.asList("30", "90", "85", "45", "65", "120", "110", "50")), codes.toString());
        assertFalse(codes.contains("99"));
        assertTrue(Store.find("hpfs_chgrecord").isEmpty());
        assertTrue(Store.find("hpfs_personflow").isEmpty());
    }

    @Test
    void newHireTakesEffect() {
        DynamicObject bill = fx.hireBill("HB-001");
        // The end date is set in memory and must be saved, because submitEffect reloads the bill
        // from the store.
        bill.set("ba_e_bsled", EffectFixture.date(2030, 12, 31));
        OperationResult result = submitEffect(Store.save(bill)[0]);
        assertTrue(result.getAllErrorOrValidateInfo().isEmpty(), result.getAllErrorOrValidateInfo().toString());

        // the new person, employment, enterprise relation, assignment and file, from the bill's values
        DynamicObject person = Store.load("hrpi_person", bill.getLong("ba_p_tid"));
        assertEquals("E002", person.getString("number"));
        assertTrue(person.getBoolean("ishrcreate"));
        DynamicObject employee = Store.load("hrpi_employee", bill.getLong("ba_e_tid"));
        assertEquals(fx.enterprise, employee.getLong("enterprise.id"));
        assertEquals(EffectFixture.EFFECTIVE, employee.getDate("startdate"));
        assertEquals(fx.laborRelStatus, employee.getLong("laborrelstatus.id"));
        DynamicObject relation = Store.find("hrpi_empentrel", new QFilter("employee", "=", bill.getLong("ba_e_tid")),
                new QFilter("iscurrentversion", "=", true)).get(0);
        assertEquals(fx.enterprise, relation.getLong("enterprise.id"));
        // The relation must carry the labrelstatusprd value stored on the fixture's labour
        // relation status.
        assertEquals(1010L, relation.getLong("labrelstatusprd"));
        assertEquals("E002", relation.getString("empnumber"));
        // The relation's end comes from ba_e_bsled set above.
        assertEquals(EffectFixture.date(2030, 12, 31), relation.getDate("bsled"));
        assertEquals(fx.orgB, Store.load("hrpi_depemp", bill.getLong("ba_d_tid")).getLong("adminorg.id"));
        // The new file, stored under ba_d_mtid, is linked to the new assignment ba_d_tid.
        assertEquals(bill.getLong("ba_d_tid"), Store.load("hspm_ermanfile", bill.getLong("ba_d_mtid")).getLong("depemp.id"));
    }

    @Test
    void mappedEntriesAndFieldsTakeEffect() {
        String bill = "hdm_transferbasebill";
        // Both entities are registered in hrpi_personentityconf with classify "2".
        for (String entity : new String[] {"hrpi_pereduexp", "hrpi_pertsprop"}) {
            EffectFixture.save("hrpi_personentityconf", "entity", entity, "classify", "2");
        }
        // Three stored education rows: the bill modifies one, deletes one, and leaves the third
        // out.
        long modified = EffectFixture.his("hrpi_pereduexp", "person", fx.person, "schoolname", "Tech", "major", "Physics");
        long deleted = EffectFixture.his("hrpi_pereduexp", "person", fx.person, "schoolname", "Arts");
        long leftOut = EffectFixture.his("hrpi_pereduexp", "person", fx.person, "schoolname", "Music");
        long marital = EffectFixture.his("hrpi_pertsprop", "person", fx.person, "maritalstatus", "married");
        // Stored properties that the bill renames; headsculpture must survive, because the bill
        // has no photo field.
        long props = EffectFixture.his("hrpi_pernontsprop", "person", fx.person, "name", "Alice", "headsculpture", "alice.png");
        DynamicObject mapping = EffectFixture.build("hpfs_filemapping");
        // Arguments are the mapping, a suffix, the bill entity, the entry or field group, the
        // target entity, then pairs mapping a bill field on the left to a target field on the
        // right.
        Records.mapRow(mapping, "", bill, "entry_pereduexp", "hrpi_pereduexp", "a_pe_schoolname=schoolname", "a_pe_major=major", "a_pe_degree=education");
        Records.mapRow(mapping, "", bill, "n_extinfo_fields", "hrpi_pertsprop", "ext_a_maritalstatus=maritalstatus");
        Records.mapRow(mapping, "", bill, "entry_managingscope", "hrpi_managingscope", "a_ms_managingscope=managingscope");
        // the bill has no a_pn_photo: that row is skipped, the name still written
        Records.mapRow(mapping, "", bill, "entry_pernontsprop", "hrpi_pernontsprop", "a_pn_photo=headsculpture", "a_pn_name=name");
        fx.mapped(mapping);
        DynamicObject transfer = fx.transferBill("TB-010", fx.action);
        transfer.set("ext_a_maritalstatus", "single");
        DynamicObjectCollection edus = transfer.getDynamicObjectCollection("entry_pereduexp");
        // The first row is new (chgtype "0"); get(0) reaches it because the transfer bill had no
        // education rows before it.
        edus.addNew().set("a_pe_chgtype", "0");
        edus.get(0).set("a_pe_schoolname", "Law");
        // The modify row targets the stored Tech row and changes its major.
        DynamicObject change = edus.addNew();
        change.set("a_pe_tid", modified);
        change.set("a_pe_chgtype", "1");
        change.set("a_pe_schoolname", "Tech");
        change.set("a_pe_major", "Maths");
        // The delete row gives only the target id and chgtype "3".
        DynamicObject delete = edus.addNew();
        delete.set("a_pe_tid", deleted);
        delete.set("a_pe_chgtype", "3");
        // A new managing scope row whose scope is the fixture's enterprise.
        DynamicObject scope = transfer.getDynamicObjectCollection("entry_managingscope").addNew();
        scope.set("a_ms_chgtype", "0");
        scope.set("a_ms_managingscope", fx.enterprise);
        // Modifies the stored properties row, setting only the name.
        personProps(transfer, props, fx.person, "1", "Alicia");
        OperationResult result = submitEffect(Store.save(transfer)[0]);
        assertTrue(result.getAllErrorOrValidateInfo().isEmpty(), result.getAllErrorOrValidateInfo().toString());

        // Only current, active education rows are kept, keyed by school. toMap throws on a
        // repeated school, so a duplicate current row also fails the test.
        List<DynamicObject> current = Store.find("hrpi_pereduexp", new QFilter("person", "=", fx.person),
                new QFilter("iscurrentversion", "=", true), new QFilter("datastatus", "=", "1"));
        Map<String, String> majors = current.stream().collect(Collectors.toMap(d -> d.getString("schoolname"), d -> d.getString("major")));
        Map<String, String> expected = new HashMap<>();
        // The new Law row had no major set, and it is expected to read back as an empty string.
        expected.put("Law", "");
        expected.put("Tech", "Maths");
        assertEquals(expected, majors);
        assertEquals("Maths", Store.load("hrpi_pereduexp", modified).getString("major"));
        assertEquals("-1", Store.load("hrpi_pereduexp", deleted).getString("datastatus"));
        // Music was not in the bill and still ends inactive, like the deleted Arts row.
        assertEquals("-1", Store.load("hrpi_pereduexp", leftOut).getString("datastatus"));
        assertEquals("single", Store.load("hrpi_pertsprop", marital).getString("maritalstatus"));
        // The new assignment's cmpemp holds the managing scope, and the scope row, the new file
        // and its hbsscmpemp all point back to it or its enterprise.
        DynamicObject cmpemp = Store.load("hrpi_depemp", transfer.getLong("ba_d_tid")).getDynamicObject("cmpemp");
        assertEquals(fx.enterprise, cmpemp.getLong("managingscope.id"));
        assertEquals(cmpemp.getPkValue(), Store.find("hrpi_managingscope").get(0).getLong("cmpemp.id"));
        DynamicObject file = Store.load("hspm_ermanfile", transfer.getLong("ba_d_mtid"));
        assertEquals(cmpemp.getPkValue(), file.getLong("cmpemp.id"));
        assertEquals(fx.enterprise, file.getLong("hbsscmpemp"));
        DynamicObject modifiedProps = Store.load("hrpi_pernontsprop", props);
        // The name comes from the bill; headsculpture keeps its stored value.
        assertEquals(Arrays.asList("Alicia", "alice.png"), Arrays.asList(modifiedProps.getString("name"), modifiedProps.getString("headsculpture")));

        // a hire's row fills the properties the hire creates for the new person
        DynamicObject hire = fx.hireBill("HB-010");
        // Tid 0 with chgtype "0" adds properties for the hire's new person, whose id comes from
        // ba_p_tid.
        personProps(hire, 0L, hire.getLong("ba_p_tid"), "0", "Bob");
        result = submitEffect(Store.save(hire)[0]);
        assertTrue(result.getAllErrorOrValidateInfo().isEmpty(), result.getAllErrorOrValidateInfo().toString());
        assertEquals("Bob", current("hrpi_pernontsprop", hire.getLong("ba_p_tid")).getString("name"));
    }

    private static void personProps(DynamicObject bill, long tid, long person, String chgType, String name) {
        // Only the name is set; a_pn_photo is never set, so a photo mapping has nothing to read.
        Records.set(bill.getDynamicObjectCollection("entry_pernontsprop").addNew(), "a_pn_tid", tid, "a_pn_pid", person,
                "a_pn_chgtype", chgType, "a_pn_name", name);
    }

    private static DynamicObject current(String entity, long person) {
        // Takes the first current row for the person; get(0) throws if there is none.
        return Store.find(entity, new QFilter("person", "=", person), new QFilter("iscurrentversion", "=", true)).get(0);
    }

    /** A candidate with base info, two current education rows (one with an attachment and a certificate) and an old one, mapped by the action. */
    private long candidate() {
        // All rows use the suffix "_c" and no entry, mapping candidate entities to person
        // entities.
        DynamicObject mapping = EffectFixture.build("hpfs_filemapping");
        Records.mapRow(mapping, "_c", "hcf_canbaseinfo", null, "hrpi_person", "name=name");
        Records.mapRow(mapping, "_c", "hcf_caneduexp", null, "hrpi_pereduexp", "school=schoolname", "major=major");
        Records.mapRow(mapping, "_c", "hcf_educertificate", null, "hrpi_pereduexpcert", "certnumber=authcertnumber");
        fx.mapped(mapping);
        Object candidate = EffectFixture.save("hcf_candidate").getPkValue();
        EffectFixture.save("hcf_canbaseinfo", "candidate", candidate, "name", "Bob");
        // Two current education rows and a non-current one, so the test can see that only current
        // rows are carried over.
        Object law = EffectFixture.save("hcf_caneduexp", "candidate", candidate, "iscurrentversion", true, "datastatus", "1",
                "school", "Law", "major", "Tax").getPkValue();
        EffectFixture.save("hcf_caneduexp", "candidate", candidate, "iscurrentversion", true, "datastatus", "1", "school", "Arts");
        EffectFixture.save("hcf_caneduexp", "candidate", candidate, "iscurrentversion", false, "datastatus", "1", "school", "Old");
        // The certificate and the attachment both belong to the Law row, by edu and by
        // fbilltype/finterid.
        EffectFixture.save("hcf_educertificate", "candidate", candidate, "edu", law, "certnumber", "C-1");
        EffectFixture.save("bos_attachment", "fbilltype", "hcf_caneduexp", "finterid", law, "name", "diploma.pdf");
        // Returns the candidate key that a bill stores in its candidate field.
        return (Long) candidate;
    }

    private static Map<String, DynamicObject> educations(long person) {
        // Current, active education rows keyed by school; toMap throws on a repeated school.
        return Store.find("hrpi_pereduexp", new QFilter("person", "=", person), new QFilter("iscurrentversion", "=", true),
                new QFilter("datastatus", "=", "1")).stream().collect(Collectors.toMap(d -> d.getString("schoolname"), d -> d));
    }

    @Test
    void hireMapsTheCandidatesInformation() {
        DynamicObject hire = fx.hireBill("HB-002");
        // Setting candidate makes the operation map the candidate's records into the new person.
        hire.set("candidate", candidate());
        OperationResult result = submitEffect(Store.save(hire)[0]);
        assertTrue(result.getAllErrorOrValidateInfo().isEmpty(), result.getAllErrorOrValidateInfo().toString());

        long person = hire.getLong("ba_p_tid");
        assertEquals("Bob", Store.load("hrpi_person", person).getString("name"));
        Map<String, DynamicObject> educations = educations(person);
        // Only the two current candidate rows arrive; Old was not current.
        assertEquals(new HashSet<>(Arrays.asList("Law", "Arts")), educations.keySet());
        long law = (Long) educations.get("Law").getPkValue();
        assertEquals("Tax", educations.get("Law").getString("major"));
        // The attachment is moved to the new Law row: its bill type becomes hrpi_pereduexp and
        // finterid becomes the new row's id as text.
        DynamicObject attachment = Store.find("bos_attachment", new QFilter("fbilltype", "=", "hrpi_pereduexp")).get(0);
        assertEquals(String.valueOf(law), attachment.getString("finterid"));
        // The certificate is linked to the new Law row with its number mapped through
        // certnumber=authcertnumber.
        DynamicObject certificate = Store.find("hrpi_pereduexpcert", new QFilter("iscurrentversion", "=", true)).get(0);
        assertEquals(law, certificate.getLong("pereduexp.id"));
        assertEquals("C-1", certificate.getString("authcertnumber"));
    }

    @Test
    void candidateInformationReplacesThePersonsWhenTheActionCreatesNone() {
        EffectFixture.save("hrpi_personentityconf", "entity", "hrpi_pereduexp", "classify", "2");
        // A stored current Tech row for the existing person, which the candidate's rows must
        // replace.
        long stored = EffectFixture.his("hrpi_pereduexp", "person", fx.person, "schoolname", "Tech");
        DynamicObject transfer = fx.transferBill("TB-011", fx.action);
        transfer.set("candidate", candidate());
        // No result is checked here; only the stored rows afterwards are.
        submitEffect(Store.save(transfer)[0]);
        // The stored Tech row ends inactive, and only the candidate's current schools stay.
        assertEquals("-1", Store.load("hrpi_pereduexp", stored).getString("datastatus"));
        assertEquals(new HashSet<>(Arrays.asList("Law", "Arts")), educations(fx.person).keySet());
    }

    @Test
    void retryDoesNotRepeatSuccessfulChargePersonStep() {
        DynamicObject bill = fx.transferBill("TB-003", fx.action);
        // The same stored bill is submitted twice; each call reloads it, so the second run sees
        // the step codes left by the first.
        submitEffect(bill);
        submitEffect(bill);
        // Only one charge person row may exist for the new assignment after both runs.
        assertEquals(1, Store.find("hrpi_chargeperson", new QFilter("depemp", "=", bill.getLong("ba_d_tid"))).size());
    }

    @Test
    void billWithoutActionIsRefused() {
        OperationResult result = submitEffect(fx.transferBill("TB-002", null));
        // The refusal is found by the host's message text among all errors.
        assertTrue(result.getAllErrorOrValidateInfo().stream().anyMatch(e -> e.getMessage().contains("变动操作不能为空")),
                result.getAllErrorOrValidateInfo().toString());
        // No change record is written when the bill is refused.
        assertTrue(Store.find("hpfs_chgrecord").isEmpty());
    }

    @Test
    void billWithoutEffectiveDateIsRefused() {
        DynamicObject bill = fx.transferBill("TB-004", fx.action);
        // Cleared in memory and then saved, so the reloaded bill has no effective date.
        bill.set("b_effectivedate", null);
        OperationResult result = submitEffect(Store.save(bill)[0]);
        assertTrue(result.getAllErrorOrValidateInfo().stream().anyMatch(e -> e.getMessage().contains("b_effectivedate cannot be empty")),
                result.getAllErrorOrValidateInfo().toString());
        // The after-side assignment id must not have been stored.
        assertTrue(Store.find("hrpi_depemp", new QFilter("id", "=", bill.getLong("ba_d_tid"))).isEmpty());
    }

    @Test
    void templateBillTakesEffectFromItsEntries() {
        // the action maps the after-person row into the person and its properties; the bill has no a_p_photo:
        // that row is skipped, the rest still written
        DynamicObject mapping = EffectFixture.build("hpfs_filemapping");
        Records.mapRow(mapping, "", "hpfs_chgbilltpl", "entry_a_person", "hrpi_person", "a_p_photo=headsculpture", "a_p_name=name");
        Records.mapRow(mapping, "", "hpfs_chgbilltpl", "entry_a_person", "hrpi_pernontsprop", "a_p_name=name");
        fx.mapped(mapping);
        DynamicObject bill = fx.templateBill("TPL-001");
        // The name is set on the after-person row, and the bill is saved again before submitEffect
        // reloads it.
        bill.getDynamicObjectCollection("entry_a_person").get(0).set("a_p_name", "Alicia");
        Store.save(bill);
        OperationResult result = submitEffect(bill);
        assertTrue(result.getAllErrorOrValidateInfo().isEmpty(), result.getAllErrorOrValidateInfo().toString());

        DynamicObject modified = Store.load("hrpi_person", fx.person);
        // The person's number becomes the employee's new number E100 from the entry rows, and the
        // name comes from the mapped after-person row.
        assertEquals(Arrays.asList("E100", "Alicia"), Arrays.asList(modified.getString("number"), modified.getString("name")));
        assertEquals("E100", Store.load("hrpi_employee", fx.employee).getString("empnumber"));
        // The new assignment's id is the a_d_tid of the after-assignment row.
        DynamicObject added = Store.load("hrpi_depemp", bill.getDynamicObjectCollection("entry_a_depemp").get(0).getLong("a_d_tid"));
        assertEquals(fx.orgB, added.getLong("adminorg.id"));
        assertEquals(EffectFixture.EFFECTIVE, added.getDate("startdate"));
        assertEquals("2", Store.load("hrpi_depemp", fx.depemp).getString("businessstatus"));
        // The new assignment is on the leader position, so it gets one charge person row.
        assertEquals(1, Store.find("hrpi_chargeperson", new QFilter("depemp", "=", added.getPkValue())).size());

        // a template bill adding a person maps its after-person row into the new person and properties
        DynamicObject hire = fx.templateBill("TPL-002");
        // A fresh person id replaces the fixture's person on the after side, and the before side
        // is emptied by bb_p_tid 0 and the cleared before-person rows.
        long person = Store.genLongId();
        hire.set("bb_p_tid", 0L);
        hire.set("ba_p_tid", person);
        hire.getDynamicObjectCollection("entry_b_person").clear();
        // The after-person row is retargeted to the new id with chgtype "0" and a new name.
        DynamicObject after = hire.getDynamicObjectCollection("entry_a_person").get(0);
        after.set("a_p_tid", person);
        after.set("a_p_chgtype", "0");
        after.set("a_p_name", "Bob");
        result = submitEffect(Store.save(hire)[0]);
        assertTrue(result.getAllErrorOrValidateInfo().isEmpty(), result.getAllErrorOrValidateInfo().toString());
        // Both mapped targets, the person and its properties, get the name from the row.
        assertEquals("Bob", Store.load("hrpi_person", person).getString("name"));
        assertEquals("Bob", current("hrpi_pernontsprop", person).getString("name"));
    }

    @Test
    void eachKindOfBillTakesEffectWithTheFieldsItMaps() {
        // end is the end date used by the ending bills; open is the end date expected on
        // open-ended records.
        Date end = EffectFixture.date(2027, 6, 30);
        Date open = EffectFixture.date(2999, 12, 31);
        // Two extra labour relation statuses, stored with different labrelstatusprd values.
        long regular = (Long) EffectFixture.save("hbss_laborrelstatus", "number", "LRS-2", "name", "regular", "labrelstatusprd", 1010L).getPkValue();
        long left = (Long) EffectFixture.save("hbss_laborrelstatus", "number", "LRS-3", "name", "left", "labrelstatusprd", 1030L).getPkValue();
        // regularisation: the bill's status becomes the employment's
        effect("hdm_regbasebill", "bb_e_chgtype", "1", "laborrelstatus", regular);
        assertEquals(regular, Store.load("hrpi_employee", fx.employee).getLong("laborrelstatus.id"));

        // part-time: a new assignment in the bill's organisation and job from its date, open-ended; its end bill ends it
        long job = (Long) EffectFixture.save("hbjm_jobhr", "number", "JOB-2", "name", "analyst").getPkValue();
        // The part-time bill uses its own field names aadminorg, ajob and effectdate for
        // organisation, job and start.
        DynamicObject partTime = effect("hdm_parttimeapplybill", "ba_d_chgtype", "0", "aadminorg", fx.orgB, "ajob", job, "effectdate", EffectFixture.EFFECTIVE);
        DynamicObject assignment = Store.load("hrpi_depemp", partTime.getLong("ba_d_tid"));
        assertEquals(Arrays.asList(fx.orgB, EffectFixture.EFFECTIVE, open),
                Arrays.asList(assignment.getLong("adminorg.id"), assignment.getDate("startdate"), assignment.getDate("enddate")));
        // The job lands on the position relation of the new assignment, not on the assignment.
        assertEquals(job, Store.find("hrpi_empposorgrel", new QFilter("depemp", "=", assignment.getPkValue())).get(0).getLong("job.id"));
        // The end bill targets the part-time assignment by its id as the before side and sets its
        // enddate.
        effect("hdm_parttimeendbill", "bb_d_tid", partTime.getLong("ba_d_tid"), "bb_d_chgtype", "2", "enddate", end);
        assertEquals(end, Store.load("hrpi_depemp", partTime.getLong("ba_d_tid")).getDate("enddate"));

        // dispatch: a part-time assignment in the receiving organisation, open-ended; the return ends it at its date
        DynamicObject dispatch = effect("ham_dispatch", "ermanfile", fx.file, "ba_d_chgtype", "0", "deptin", fx.orgB, "startdate", EffectFixture.EFFECTIVE);
        assignment = Store.load("hrpi_depemp", dispatch.getLong("ba_d_tid"));
        // The new assignment is not primary ("0") and stays open-ended.
        assertEquals(Arrays.asList(fx.orgB, "0", open),
                Arrays.asList(assignment.getLong("adminorg.id"), assignment.getString("isprimary"), assignment.getDate("enddate")));
        // The return names the file the dispatch created (ba_d_mtid) and ends the dispatch
        // assignment at backdate.
        effect("ham_dispback", "ermanfile", dispatch.getLong("ba_d_mtid"), "bb_d_businessstatus", "2", "genbytermrecord", "1", "backdate", end);
        assertEquals(end, Store.load("hrpi_depemp", dispatch.getLong("ba_d_tid")).getDate("enddate"));

        // quit: the employment ends at the contract's end with the bill's status, the assignment is ended
        effect("htm_quitapply", "bb_e_chgtype", "1", "contractenddate", end, "alaborrelstatus", left, "bb_d_tid", fx.depemp, "bb_d_chgtype", "2");
        DynamicObject employee = Store.load("hrpi_employee", fx.employee);
        assertEquals(Arrays.asList(end, left), Arrays.asList(employee.getDate("enddate"), employee.getLong("laborrelstatus.id")));
        assertEquals("2", Store.load("hrpi_depemp", fx.depemp).getString("businessstatus"));

        // onboarding: a new person hired with the bill's number, enterprise, date and organisation, and the default
        // position type and status when the bill gives none
        EffectFixture.save("hbss_postype", "id", 1040L, "number", "1040");
        EffectFixture.save("hbss_poststate", "id", 1020L, "number", "1020");
        fx.fileType("FT-2", 1040L);
        // Stored directly instead of through kindBill, because onboarding uses its own fields
        // employeeno, enterprise, effectdate and aadminorg and has no before side.
        DynamicObject onboarding = EffectFixture.save("hom_onbrdbilltpl", "billNo", "OB-001", "affaction", fx.action,
                "b_effectivedate", EffectFixture.EFFECTIVE, "ba_p_tid", Store.genLongId(), "ba_p_chgtype", "0",
                "ba_e_tid", Store.genLongId(), "ba_e_chgtype", "0", "employeeno", "E003", "enterprise", fx.enterprise,
                "effectdate", EffectFixture.EFFECTIVE, "laborreltype", fx.laborRelType, "laborrelstatus", fx.laborRelStatus,
                "ba_d_tid", Store.genLongId(), "ba_d_mtid", Store.genLongId(), "ba_d_chgtype", "0", "aadminorg", fx.orgB);
        assertTrue(submitEffect(onboarding).getAllErrorOrValidateInfo().isEmpty());
        employee = Store.load("hrpi_employee", onboarding.getLong("ba_e_tid"));
        assertEquals(Arrays.asList("E003", fx.enterprise, EffectFixture.EFFECTIVE, open),
                Arrays.asList(employee.getString("empnumber"), employee.getLong("enterprise.id"), employee.getDate("startdate"), employee.getDate("enddate")));
        DynamicObject hired = Store.load("hrpi_depemp", onboarding.getLong("ba_d_tid"));
        // The assignment gets the default position type 1040, since the bill sets no postype.
        assertEquals(Arrays.asList(fx.orgB, 1040L), Arrays.asList(hired.getLong("adminorg.id"), hired.getLong("postype.id")));
    }

    @Test
    void endedAssignmentsSubordinateRelationsChangeFromTheEffectiveDate() {
        // A subordinate relation whose superior is the fixture's assignment, which the transfer
        // ends.
        long suprel = EffectFixture.his("hrpi_empsuprel", "supdepemp", fx.depemp);
        submitEffect(fx.transferBill("TB-005", fx.action));
        // Loading by the stored id reads the row kept under that id; it must carry the changed
        // status from EFFECTIVE on.
        DynamicObject current = Store.load("hrpi_empsuprel", suprel);
        assertEquals("2", current.getString("businessstatus"));
        assertEquals(EffectFixture.EFFECTIVE, current.getDate("bsed"));
    }

    @Test
    void modifyWithoutDateChangeLeavesNoVersionEndingBeforeItStarts() {
        DynamicObject bill = fx.transferBill("TB-006", fx.action);
        // bb_p_chgtype "1" modifies the person without giving a new date; it is saved before
        // submitEffect reloads it.
        bill.set("bb_p_chgtype", "1");
        assertTrue(submitEffect(Store.save(bill)[0]).getAllErrorOrValidateInfo().isEmpty());
        // the person keeps its start date: its current row and one version, each ending after it starts
        List<DynamicObject> rows = Store.find("hrpi_person", new QFilter("boid", "=", fx.person));
        // The person's boid holds exactly two rows: the current one and one version.
        assertEquals(2, rows.size());
        // No row may have a bsled before its bsed; a row without bsled passes.
        assertTrue(rows.stream().noneMatch(r -> r.getDate("bsled") != null && r.getDate("bsled").before(r.getDate("bsed"))), rows.toString());
    }
}
