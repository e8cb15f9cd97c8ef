/*
 * Checks the template-inheritance helper against six stored forms, each saved both as form
 * metadata and as an object type. G1 is the parent of P1, which is the parent of S1 in app1 and of
 * O1 in app2, and H1's parent is the form numbered hpfs_hrhombillorgtpl. The tests cover walking
 * up the parents, testing inheritance by a parent's id, and finding the forms whose inherit path
 * names a base.
 */
package kd.sdk.hr.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.sdk.hr.Records;
import kd.bos.standin.Host;
import kd.sdk.hr.common.helper.HpfsMetaDataServiceHelper;

class HpfsMetaDataServiceHelperTest {

    @BeforeEach
    void storeTemplates() {
        Host.boot();
        form("3VJ+MQIXAJL3", "hpfs_hrhombillorgtpl", null, "app1", "");
        form("G1", "tpl_grand", null, "app1", "");
        form("P1", "tpl_parent", "G1", "app1", "/15VVWN7=X+QW/");
        form("S1", "tpl_self", "P1", "app1", "");
        form("O1", "tpl_other", "P1", "app2", "");
        form("H1", "tpl_hom", "3VJ+MQIXAJL3", "app1", "/29W29SXLSB7N/");
    }

    private static void form(String id, String number, String parentId, String app, String inheritPath) {
        Records.save("bos_formmeta", "id", id, "number", number, "parentid", parentId, "bizappid", app, "inheritpath", inheritPath);
        Records.save("bos_objecttype", "id", number, "number", number);
    }

    @Test
    void parentsAreWalkedWithinTheApp() {
        // From tpl_self with no app the walk climbs to tpl_parent and tpl_grand. From tpl_other in
        // app2 it stops at itself, since its parent belongs to app1. An unknown number yields just
        // itself.
        assertEquals(new HashSet<>(Arrays.asList("tpl_self", "tpl_parent", "tpl_grand")),
            HpfsMetaDataServiceHelper.getAllParentAndSelfEntityName("tpl_self", null));
        assertEquals(new HashSet<>(Arrays.asList("tpl_other")),
            HpfsMetaDataServiceHelper.getAllParentAndSelfEntityName("tpl_other", "app2"));
        assertEquals(new HashSet<>(Arrays.asList("tpl_unknown")),
            HpfsMetaDataServiceHelper.getAllParentAndSelfEntityName("tpl_unknown", ""));
    }

    @Test
    void inheritanceIsFoundByTheParentsId() {
        // isInhTpl holds when the given id belongs to an ancestor of the last form, or when the
        // first and last numbers are the same, whatever the id.
        assertTrue(HpfsMetaDataServiceHelper.isInhTpl("tpl_grand", "G1", "tpl_self"));
        assertTrue(HpfsMetaDataServiceHelper.isInhTpl("tpl_self", "X", "tpl_self"));
        assertFalse(HpfsMetaDataServiceHelper.isInhTpl("tpl_grand", "X", "tpl_self"));
        // Only tpl_hom has the hpfs_hrhombillorgtpl form as its parent.
        assertTrue(HpfsMetaDataServiceHelper.isHomTpl("tpl_hom"));
        assertFalse(HpfsMetaDataServiceHelper.isHomTpl("tpl_self"));
    }

    @Test
    void childrenAreTheTemplatesWhosePathNamesTheBases() {
        // tpl_parent and tpl_hom are the two stored forms with a non-empty inherit path.
        String[] numbers = Arrays.stream(HpfsMetaDataServiceHelper.getChildDys()).map(d -> d.getString("number")).sorted().toArray(String[]::new);
        assertArrayEquals(new String[] {"tpl_hom", "tpl_parent"}, numbers);
    }
}
