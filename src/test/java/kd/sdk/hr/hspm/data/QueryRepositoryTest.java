/*
 * Checks the single-entity queries of CommonQueryRepository and the reads and save-parameter
 * builders of InfoClassifyRepository against three versions of one previous-work record. The
 * versions are the current "B Ltd" row, whose boid is its own id; an older "A Ltd" history row
 * with datastatus "1"; and a "-1" draft whose sourcevid is the current id. Lookups that find
 * nothing either return null or an empty array, or throw KDBizException, and each assertion pins
 * down which of these applies to which call.
 */
package kd.sdk.hr.hspm.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.sdk.hr.hspm.business.repository.CommonQueryRepository;
import kd.sdk.hr.hspm.business.repository.ext.service.InfoClassifyRepository;

class QueryRepositoryTest {
    private final CommonQueryRepository repository = CommonQueryRepository.getInstance();
    private final Set<String> cols = new HashSet<>(Arrays.asList("id", "company"));
    private DynamicObject current;
    private DynamicObject older;

    @BeforeEach
    void versions() {
        Host.boot();
        current = Data.current("hrpi_preworkexp", "company", "B Ltd", "createtime", new Date(1600000000000L));
        // The boid can only be set to the row's own key after the first save has assigned the id,
        // so the row is saved a second time to keep it.
        current.set("boid", current.getPkValue());
        Store.save(current);
        older = Data.save("hrpi_preworkexp", "company", "A Ltd", "boid", current.getPkValue(),
                "iscurrentversion", false, "datastatus", "1");
        Data.save("hrpi_preworkexp", "company", "draft", "boid", current.getPkValue(),
                "iscurrentversion", false, "datastatus", "-1", "sourcevid", current.getPkValue());
    }

    @Test
    void commonQueries() {
        long id = current.getLong("id");
        assertEquals("B Ltd", repository.loadInfoById("hrpi_preworkexp", id).getString("company"));
        assertNull(repository.loadInfoById("hrpi_preworkexp", -1L));
        // No row has id -1, so asking for two ids returns only the current row.
        assertEquals(1, repository.queryColsInfoById("hrpi_preworkexp", cols, new HashSet<>(Arrays.asList(id, -1L))).length);
        assertEquals(2, repository.loadInfoByIds("hrpi_preworkexp", new HashSet<>(Arrays.asList(id, older.getLong("id")))).length);
        // The "A%" pattern matches only the older "A Ltd" row.
        assertEquals(1, repository.queryColsInfoByFilter("hrpi_preworkexp", cols, new QFilter("company", "like", "A%")).length);
        // Looking up history by the current id returns only the older version; neither the current
        // row nor the draft is included.
        DynamicObject[] history = repository.queryInfoByBoId("hrpi_preworkexp", cols, id);
        assertEquals(older.getPkValue(), history[0].getPkValue());
        assertEquals(1, history.length);
        // The row that queryDataByHisId resolves for the current id has datastatus "1".
        assertEquals("1", repository.queryDataByHisId("hrpi_preworkexp", id).getString("datastatus"));
    }

    @Test
    void infoCategoryDataAndSaveParameters() {
        DynamicObject shown = Data.current("hspm_preworkexp", "company", "B Ltd");
        InfoClassifyRepository repo = new InfoClassifyRepository("hspm_preworkexp", "hrpi_preworkexp");
        // An hspm_preworkexp row read by its id with an empty field list still carries its
        // company.
        assertEquals("B Ltd", repo.getInfo(shown.getLong("id"), "").getString("company"));
        assertEquals("B Ltd", repo.getHrpiInfo(current.getLong("id")).getString("company"));
        // A missing id, both here and for getHrpiInfo, and an empty list for
        // queryHrpiInfoForPerChg each throw KDBizException rather than returning null.
        assertThrows(KDBizException.class, () -> repo.getInfo(-1L, "company"));
        assertThrows(KDBizException.class, () -> repo.getHrpiInfo(-1L));
        assertThrows(KDBizException.class, () -> repo.queryHrpiInfoForPerChg(Collections.emptyList()));

        shown.set("company", "C Ltd");
        // The save collection holds a hrpi_preworkexp row that carries the edited company and an
        // id of 0.
        DynamicObjectCollection save = repo.getInvokeSaveByInfo(shown);
        assertEquals("hrpi_preworkexp", save.get(0).getDataEntityType().getName());
        assertEquals(Arrays.asList("C Ltd", 0L), Arrays.asList(save.get(0).getString("company"), save.get(0).getLong("id")));
        // The update row takes the edited company but keeps the current row's id, boid and
        // createtime of 1600000000000 ms.
        DynamicObjectCollection update = repo.getInvokeUpdateByInfo(current.getLong("id"), shown);
        assertEquals(Arrays.asList("C Ltd", current.getPkValue(), current.getPkValue(), 1600000000000L),
                Arrays.asList(update.get(0).getString("company"), update.get(0).getPkValue(), update.get(0).get("boid"),
                        update.get(0).getDate("createtime").getTime()));
        assertEquals("C Ltd", repo.getImportSaveByInfo(new DynamicObject[]{shown})[0].getString("company"));
    }
}
