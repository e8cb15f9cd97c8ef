/*
 * Tests ErmanFileRepository lookups of personnel files. One person and one employee own three
 * files of one file type. F1's position relation is primary and those of F2 and F3 are not. F1 and
 * F2 share an employment relation whose labour type class is 1 and status class 10. F3's relation
 * has no person and a status of class 20. The first test covers primary-file lookups by person,
 * employee and file number, and the second counts and pages files by labour relation classes.
 */
package kd.sdk.hr.hspm.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Host;
import kd.sdk.hr.hspm.business.repository.ErmanFileRepository;

class ErmanFileRepositoryTest {
    private DynamicObject person;
    private DynamicObject employee;
    private DynamicObject primary;
    private DynamicObject second;
    /**
     * These match the classes set on laborType and on the first laborStatus, so only F1 and F2
     * qualify.
     */
    private final List<Long> typeCls = Collections.singletonList(1L);
    private final List<Long> statusCls = Collections.singletonList(10L);

    @BeforeEach
    void files() {
        Host.boot();
        person = Data.current("hrpi_person", "number", "P1", "name", "Ann");
        employee = Data.save("hrpi_employee", "number", "E1");
        // The file type refers to an erfiletypeassign row stored with id 1010.
        DynamicObject mainType = Data.save("hspm_erfiletype", "number", "main", "erfiletypeassign",
                Data.save("hbss_erfiletypeassign", "id", 1010L, "number", "main"));
        DynamicObject laborType = Data.save("hbss_laborreltype", "number", "T", "laborreltypecls", 1L);
        DynamicObject laborStatus = Data.save("hbss_laborrelstatus", "number", "S", "labrelstatuscls", 10L);
        DynamicObject empentrel = Data.current("hrpi_empentrel", "person", person, "laborreltype", laborType,
                "laborrelstatus", laborStatus);
        primary = file("F1", "1", mainType, empentrel);
        second = file("F2", "0", mainType, empentrel);
        // F3's status has class 20, outside statusCls, so it is left out of the class queries.
        file("F3", "0", mainType, Data.current("hrpi_empentrel", "laborreltype", laborType,
                "laborrelstatus", Data.save("hbss_laborrelstatus", "number", "X", "labrelstatuscls", 20L)));
    }

    /**
     * Stores a current position relation with isPrimary "1" or "0", then a current file tied to
     * the shared person and employee, that relation, fileType and empentrel.
     */
    private DynamicObject file(String number, String isPrimary, DynamicObject fileType, DynamicObject empentrel) {
        DynamicObject rel = Data.current("hrpi_empposorgrel", "person", person, "isprimary", isPrimary);
        return Data.current("hspm_ermanfile", "number", number, "person", person, "employee", employee,
                "empposrel", rel, "filetype", fileType, "empentrel", empentrel);
    }

    @Test
    void primaryFileAndLookups() {
        // F1 is the only file whose relation has isprimary "1", so it is the primary file both by
        // person id and by employee id.
        assertEquals(primary.getPkValue(), ErmanFileRepository.getPrimaryErmanFile(person.getLong("id")).getPkValue());
        assertEquals(primary.getPkValue(),
                ErmanFileRepository.getPrimaryErmanFileByEmployeeId(employee.getLong("id")).getPkValue());
        assertEquals(1, ErmanFileRepository.listPrimaryErmanfFileByEmployeeIds(
                Collections.singletonList(employee.getLong("id"))).length);
        // Lookup by person returns all three files, F3 included.
        assertEquals(3, ErmanFileRepository.getErmanFile(person.getLong("id")).length);
        assertEquals("F1", ErmanFileRepository.listPrimaryErmanFilesByEmpnumber(Arrays.asList("F1", "F2"))[0]
                .getString("number"));
        // Of F1 and F2, only F1 comes back, because only it is primary.
        assertEquals(1, ErmanFileRepository.listPrimaryErmanFilesByEmpnumber(Arrays.asList("F1", "F2")).length);
        // An unknown person id gives null rather than an exception.
        assertNull(ErmanFileRepository.getPrimaryErmanFile(-1L));
    }

    @Test
    void filesByLabourRelationClassesInPages() {
        assertEquals(2, ErmanFileRepository.countErmanFilesByTypeclsAndStatuscls(typeCls, statusCls));
        // With 0 and 1, then 1 and 1, as the last two arguments, each call returns one file: F1
        // first, then F2.
        DynamicObject[] page1 = ErmanFileRepository.listErmanFilesByTypeclsAndStatuscls(typeCls, statusCls, "id,number", 0, 1);
        DynamicObject[] page2 = ErmanFileRepository.listErmanFilesByTypeclsAndStatuscls(typeCls, statusCls, "id,number", 1, 1);
        assertEquals(Arrays.asList("F1", "F2"), Arrays.asList(page1[0].getString("number"), page2[0].getString("number")));
        // With F1's id in the same position and a limit of 5, only F2 comes back.
        DynamicObject[] next = ErmanFileRepository.listErmanFilesByTypeclsAndStatuscls(typeCls, statusCls, "id",
                primary.getLong("id"), 5);
        assertEquals(1, next.length);
        assertEquals(second.getPkValue(), next[0].getPkValue());
    }
}
