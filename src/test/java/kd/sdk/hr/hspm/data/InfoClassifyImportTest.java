/*
 * Tests import, export and operation checks of the category form hspm_preworkexp, mapped to source
 * entity hrpi_preworkexp. Before each test, P1 and P3 get employment relations in a status of
 * period 1010 and P2 in one of period 1020. P3 also gets a non-current person version. Import runs
 * rows through InfoClassifyHRExtImportPlugin and PreWorkExpOp, whose validator applies the date
 * rules. Results are read back as messages and as sorted stored company values.
 */
package kd.sdk.hr.hspm.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.standin.Host;
import kd.bos.standin.ImportExport;
import kd.bos.standin.Store;
import kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;
import kd.sdk.hr.hspm.opplugin.ext.InfoClassifyHRExtExportPlugin;
import kd.sdk.hr.hspm.opplugin.ext.InfoClassifyHRExtImportPlugin;

class InfoClassifyImportTest {
    private static final String FORM = "hspm_preworkexp";

    /** The category's own checks: dates before today and in order (equal allowed on update). */
    static class PreWorkExpValidator extends InfoClassifyValidator {
        @Override
        protected void validateNew(ExtendedDataEntity[] dataEntities) {
            // Each entity is checked against today's date. dateRules shows that equal start and
            // end dates fail here.
            Arrays.stream(dataEntities).forEach(e -> commonValidateDate(e, getNowDate()));
        }

        @Override
        protected void validateOverride(ExtendedDataEntity[] dataEntities) {
            // The override check allows start equal to end, so an update with day(-5) to day(-5)
            // passes.
            Arrays.stream(dataEntities).forEach(e -> commonValidateDateAllowEqual(e, getNowDate()));
        }

        @Override
        protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
            // New rows from an import get the same rule as a new save.
            validateNew(dataEntities);
        }
    }

    static class PreWorkExpOp extends AbstractOperationServicePlugIn {
        @Override
        public void onAddValidators(AddValidatorsEventArgs e) {
            // Adds the category validator to whichever operation this plugin is passed to.
            e.getValidators().add(new PreWorkExpValidator());
        }
    }

    @BeforeEach
    void persons() {
        Host.boot();
        Data.save("hspm_infoclassifycnf", "formkey", FORM, "sourcekey", "hrpi_preworkexp");
        DynamicObject inPeriod = Data.save("hbss_laborrelstatus", "number", "ON", "labrelstatusprd", 1010L, "enable", true);
        DynamicObject ended = Data.save("hbss_laborrelstatus", "number", "OFF", "labrelstatusprd", 1020L, "enable", true);
        Data.current("hrpi_empentrel", "person", Data.current("hrpi_person", "number", "P1"), "laborrelstatus", inPeriod);
        Data.current("hrpi_empentrel", "person", Data.current("hrpi_person", "number", "P2"), "laborrelstatus", ended);
        Data.current("hrpi_empentrel", "person", Data.current("hrpi_person", "number", "P3"), "laborrelstatus", inPeriod);
        // A second, non-current P3 row with the same number. The import test still expects P3's
        // row to be saved once, as company C.
        Data.save("hrpi_person", "number", "P3", "iscurrentversion", false, "datastatus", "1");
    }

    /**
     * Pairs arguments into key and value. An odd count reads past the end.
     */
    private static Map<String, Object> row(Object... fieldValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.put((String) fieldValues[i], fieldValues[i + 1]);
        }
        return row;
    }

    /**
     * type selects the import mode; the tests use "new" and "override".
     */
    private static OperationResult importRows(String type, Map<String, Object>... rows) {
        return ImportExport.importRows(FORM, type, Arrays.asList(rows),
                Collections.singletonList(new InfoClassifyHRExtImportPlugin()), new PreWorkExpOp());
    }

    private static List<String> errors(OperationResult result) {
        return result.getAllErrorOrValidateInfo().stream().map(IOperateInfo::getMessage).collect(Collectors.toList());
    }

    private static List<String> storedCompanies() {
        return Store.find(FORM).stream().map(o -> o.getString("company")).sorted().collect(Collectors.toList());
    }

    @Test
    void importRefusesEndedEmploymentAndSavesGoodRows() {
        OperationResult result = importRows("new",
                row("person", "P1", "company", "A", "startdate", "2020-01-01", "enddate", "2021-01-01"),
                row("person", "P2", "company", "B", "startdate", "2020-01-01"),
                row("person", "P3", "company", "C"),
                row("person", "P1", "nosuch", "x"));
        // Each message is prefixed with the pk value that the result reports, which here is the
        // row's position. Row 2, P2, is refused because its employment has ended. Row 4 names an
        // unknown field. Row 3 has no dates and still saves.
        assertEquals(Arrays.asList("2 不允许对“用工终止”的员工进行信息批量维护。", "4 no field nosuch"), result.getAllErrorOrValidateInfo()
                .stream().map(i -> i.getPkValue() + " " + i.getMessage()).collect(Collectors.toList()));
        assertEquals(Arrays.asList("A", "C"), storedCompanies());

        // the imported row is the current version of its own business object: an override import finds it
        DynamicObject imported = Store.find(FORM, new QFilter("company", "=", "A")).get(0);
        // Stores a current source record with the imported boid so that the override import can
        // find the row to update.
        Data.current("hrpi_preworkexp", "boid", imported.get("boid"), "person", imported.get("person"), "company", "A");
        assertTrue(importRows("override", row("boid", imported.get("boid"), "person", "P1", "company", "A2")).isSuccess());
        assertEquals(Arrays.asList("A2", "C"), storedCompanies());

        // After this parameter is set, the P2 row that was refused before imports successfully.
        Data.save("hspm_parameter", "allowinfoclassifyedit", true);
        assertTrue(importRows("new", row("person", "P2", "company", "B")).isSuccess());
    }

    @Test
    void overrideUpdatesTheCurrentRowAndRefusesAMissingOne() {
        DynamicObject p1 = Store.find("hrpi_person", new QFilter("number", "=", "P1")).get(0);
        // The source record and the form row share boid 700, so the override of 700 succeeds.
        Data.current("hrpi_preworkexp", "boid", 700L, "person", p1, "company", "old");
        Data.current(FORM, "boid", 700L, "person", p1, "company", "old");
        OperationResult result = importRows("override",
                row("boid", 700L, "person", "P1", "company", "new"),
                row("boid", 999L, "person", "P1", "company", "ghost"));
        // Boid 999 has no row, so the message names that boid and the person number P1. Only the
        // matching row is updated.
        assertEquals(Collections.singletonList("数据更新失败，系统找不到业务ID为“999”，姓名工号为“P1”的数据。"), errors(result));
        assertEquals(Collections.singletonList("new"), storedCompanies());
    }

    @Test
    void personLookupFromTheImportIsNarrowed() {
        BeforeQueryRefBdEventArgs args = new BeforeQueryRefBdEventArgs(FORM, "person", "hrpi_personf7query",
                new QFilter[]{new QFilter("hrpi_empentrel.islatestrecord", "=", "0")});
        new InfoClassifyHRExtImportPlugin().beforeQueryRefBd(args);
        List<String> properties = Arrays.stream(args.getFilters()).map(QFilter::getProperty).collect(Collectors.toList());
        // The existing filter stays first with its value "0", and the plugin appends three filters
        // in this order.
        assertEquals(Arrays.asList("hrpi_empentrel.islatestrecord", "hrpi_empposorgrel.empposing",
                "hrpi_empentrel.laborrelstatus", "hrpi_empposorgrel.businessstatus"), properties);
        assertEquals("0", args.getFilters()[0].getValue());
    }

    @Test
    void exportReadsNoBaseDataOfIgnoredFields() {
        DynamicObject p1 = Store.find("hrpi_person", new QFilter("number", "=", "P1")).get(0);
        Data.current("hspm_ermanfile", "number", "F1", "person", p1, "empgroup", Data.save("hbss_empgroup", "number", "G1"));
        List<Map<String, Object>> rows = ImportExport.exportRows("hspm_ermanfile", null,
                Collections.singletonList(new InfoClassifyHRExtExportPlugin()));
        // Person exports as its number P1, and empgroup exports as null.
        assertEquals(Arrays.asList("P1", null), Arrays.asList(rows.get(0).get("person"), rows.get(0).get("empgroup")));
    }

    private static Date day(int offset) {
        // Midnight of today plus offset days in the system zone, so day(0) is the start of today.
        return Date.from(LocalDate.now().plusDays(offset).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Runs one unsaved form object through the given operation with PreWorkExpOp and returns only
     * the messages.
     */
    private static List<String> check(String operateKey, Date start, Date end) {
        DynamicObject exp = Data.make(FORM, "startdate", start, "enddate", end);
        return errors(new OperationServiceImpl().invokeOperation(operateKey, FORM, new DynamicObject[]{exp},
                OperateOption.create(), new PreWorkExpOp()));
    }

    @Test
    void dateRules() {
        assertEquals(Collections.emptyList(), check("save", day(-9), day(-5)));
        assertEquals(Collections.singletonList("开始日期应早于结束日期。"), check("save", day(-5), day(-5)));
        assertEquals(Collections.emptyList(), check("update", day(-5), day(-5)));
        // Only the two checks that passed, a save and an update, left stored objects.
        assertEquals(2, Store.find(FORM).size());
        assertEquals(Collections.singletonList("开始日期应早于或等于结束日期。"), check("update", day(-4), day(-5)));
        // Start on today and end two days ahead each fail, giving the start message before the end
        // message.
        assertEquals(Arrays.asList("开始日期应早于当前日期。", "结束日期应早于当前日期。"), check("save", day(0), day(2)));
        // Delete and audit report nothing even for reversed future dates.
        assertEquals(Collections.emptyList(), check("delete", day(3), day(1)));
        assertEquals(Collections.emptyList(), check("audit", day(3), day(1)));
    }
}
