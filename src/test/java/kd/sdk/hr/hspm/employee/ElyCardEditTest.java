/*
 * Drives the BigElyCardEdit and SmallElyCardEdit card plugins on a FormView opened over one
 * person's education records, checking the texts drawn into the content container and the delete,
 * edit and abandon flows. boot stores two education rows for the person, plus one row for a
 * different person that must never be drawn. open serialises the configured groups to JSON under
 * "params" together with the person id. The card subclasses declare their title, tag, timeline and
 * content fields and fetch their data through fill; fill builds one data list for each group, and
 * these lists feed the drawing.
 */
package kd.sdk.hr.hspm.employee;

import kd.sdk.hr.Records;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Container;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.dto.FieldDTO;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.formplugin.web.file.employee.base.BigElyCardEdit;
import kd.sdk.hr.hspm.formplugin.web.file.employee.base.ElyCardTplEdit;
import kd.sdk.hr.hspm.formplugin.web.file.employee.base.SmallElyCardEdit;

class ElyCardEditTest {

    private static final String EDU = "hrpi_pereduexp";

    private static final String CONTENT = "contentappereduexp";

    /**
     * Set from the saved person in boot; open passes it as the "person" custom parameter.
     */
    private long personId;

    /**
     * The ids of the person's two education rows: North University at index 0 and South College at
     * index 1.
     */
    private final List<Long> rows = new ArrayList<>();

    /** Education cards as an SDK user writes them: fields, then data of the configured groups. */
    static class EduBigCard extends BigElyCardEdit {
        @Override
        public void setTitleField(FieldDTO titleField) {
            // The title field gives each card the "...schoolname=North University" text.
            titleField.getFields().add(EDU + ".schoolname");
        }

        @Override
        public void setTagField(FieldDTO tagField) {
            // The tag field gives each card its degree text, for example "Bachelor".
            tagField.getFields().add(EDU + ".education");
        }

        @Override
        public void setTimeLineField(List<Tuple<String, String>> timeLineField) {
            // The pair is registered as the card's timeline from admission date to graduation
            // date.
            timeLineField.add(Tuple.create(EDU + ".admissiondate", EDU + ".graduationdate"));
        }

        @Override
        public void setContentField(FieldDTO contentField) {
            // Content fields are drawn as "displayname: value"; the far-future graduation date of
            // North is shown as "Graduated: 至今", and South's shows its real date.
            contentField.getFields().addAll(Arrays.asList(EDU + ".graduationdate", EDU + ".major"));
        }

        @Override
        public void setData(List<List<Map<String, String>>> groupDataList) {
            fill(this, groupDataList);
        }

        @Override
        public boolean hasEditOperate() {
            // Returning true here, and in hasDeleteOperate, makes each big card draw the
            // "editop-..." and "delop-..." controls.
            return true;
        }

        @Override
        public boolean hasDeleteOperate() {
            return true;
        }
    }

    /**
     * Declares only title and content fields, so the small-card test expects no tag, timeline or
     * operation texts.
     */
    static class EduSmallCard extends SmallElyCardEdit {
        @Override
        public void setTitleField(FieldDTO titleField) {
            titleField.getFields().add(EDU + ".schoolname");
        }

        @Override
        public void setContentField(FieldDTO contentField) {
            contentField.getFields().add(EDU + ".major");
        }

        @Override
        public void setData(List<List<Map<String, String>>> groupDataList) {
            fill(this, groupDataList);
        }
    }

    /** One list of card data per configured group: the person's records of each entity. */
    static void fill(AbstractFormPlugin card, List<List<Map<String, String>>> groupDataList) {
        // The multiview config, filters, ordering and row conversion are all reached through the
        // template type, so a card that is not an ElyCardTplEdit fails here with
        // ClassCastException.
        ElyCardTplEdit tpl = (ElyCardTplEdit) card;
        // The show parameter's custom params, which open fills with "params" and "person", are
        // handed to getQFilter for every entity.
        Map<String, Object> values = card.getView().getFormShowParameter().getCustomParams();
        for (Map<String, Object> group : ParamAnalysisUtil.getGroups(tpl.getMultiViewConfig(card.getView()))) {
            // The LinkedHashMap keeps entities in the order their first field appears; for
            // example, eduGroup's four fields all have pnumber EDU and end up under a single
            // entry.
            Map<String, List<Map<String, Object>>> byEntity = new LinkedHashMap<>();
            for (Map<String, Object> field : ParamAnalysisUtil.getFields(group)) {
                byEntity.computeIfAbsent((String) field.get("pnumber"), k -> new ArrayList<>()).add(field);
            }
            List<Map<String, String>> data = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> entry : byEntity.entrySet()) {
                QFilter filter = tpl.getQFilter(entry, values);
                // An entity without a filter contributes no rows, but the group's list is still
                // added below even when it is empty.
                if (filter == null) {
                    continue;
                }
                Map<String, Map<String, Object>> fieldMap = new HashMap<>();
                // Fields are keyed by number, for example "schoolname", so that changeToMap can
                // find each field's config.
                entry.getValue().forEach(field -> fieldMap.put((String) field.get("number"), field));
                for (DynamicObject row : new HRBaseServiceHelper(entry.getKey()).query("",
                        new QFilter[]{filter}, tpl.getOrderBys(entry.getKey()))) {
                    data.add(tpl.changeToMap(entry.getKey(), fieldMap, row, false));
                }
            }
            // One list is added per group in config order, so list i belongs to group i.
            groupDataList.add(data);
        }
    }

    @BeforeEach
    void boot() {
        Host.boot();
        // Registers CONTENT as a Container on the card form so that the card plugins have
        // somewhere to draw.
        FormView.layout("hspm_pereduexp_card", CONTENT, Container::new);
        // Registers EDU in hrpi_personentityconf.
        DynamicObject conf = newObject("hrpi_personentityconf");
        conf.set("entity", EDU);
        conf.set("classify", "2");
        Store.save(conf);
        DynamicObject person = newObject("hrpi_person");
        Store.save(person);
        personId = person.getLong("id");
        rows.clear();
        // North's graduation date of 2999-12-31 is the one the big-card test expects to be shown
        // as "至今".
        rows.add(storeEdu(personId, "North University", "Bachelor", "Physics", "2999-12-31", 1));
        rows.add(storeEdu(personId, "South College", "Master", "Chemistry", "2018-07-01", 2));
        // The personId + 1 row belongs to another person, and none of the drawn texts in the tests
        // include it.
        storeEdu(personId + 1, "Other School", "Bachelor", "Law", "2010-07-01", 3);
    }

    private static DynamicObject newObject(String entity) {
        return Records.build(entity);
    }

    private static long storeEdu(long person, String school, String education, String major, String end, int order) {
        DynamicObject edu = newObject(EDU);
        edu.set("person", person);
        edu.set("schoolname", school);
        edu.set("education", education);
        edu.set("major", major);
        // java.sql.Date.valueOf accepts only yyyy-MM-dd text and throws IllegalArgumentException
        // for anything else.
        edu.set("graduationdate", java.sql.Date.valueOf(end));
        edu.set("iscurrentversion", true);
        edu.set("initstatus", "2");
        edu.set("datastatus", "1");
        // order × 1000 ms gives the three rows creation times of 1000, 2000 and 3000 ms.
        edu.set("createtime", new Date(order * 1000L));
        Store.save(edu);
        return edu.getLong("id");
    }

    private static Map<String, Object> field(String pnumber, String number, String name) {
        Map<String, Object> field = new LinkedHashMap<>();
        field.put("pnumber", pnumber);
        field.put("number", number);
        field.put("displayname", name);
        // Every test field uses type "1".
        field.put("type", "1");
        return field;
    }

    private static Map<String, Object> group(String name, Map<String, Object>... fields) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("gname", name);
        group.put("fields", Arrays.asList(fields));
        return group;
    }

    private FormView open(AbstractFormPlugin card, Map<String, Object>... groups) {
        return open(new AbstractFormPlugin[]{card}, groups);
    }

    private FormView open(AbstractFormPlugin[] plugins, Map<String, Object>... groups) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("mappingFormid", EDU);
        // The edit test expects the edit button to open this form.
        params.put("dialogpagenumber", "hspm_pereduexp_dg");
        params.put("groups", Arrays.asList(groups));
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_pereduexp_card");
        // The groups and mapping form travel as one JSON string under "params", and person goes as
        // its own parameter.
        parameter.setCustomParam("params", JSON.toJSONString(params));
        parameter.setCustomParam("person", personId);
        return FormView.open(parameter, null, plugins);
    }

    private static Map<String, Object> eduGroup() {
        return group("Education", field(EDU, "schoolname", "School"), field(EDU, "education", "Degree"),
                field(EDU, "major", "Major"), field(EDU, "graduationdate", "Graduated"));
    }

    @Test
    void bigCardDrawsOneCardPerRecordAndASecondLoadTheSame() {
        FormView view = open(new EduBigCard(), eduGroup());
        Map<String, Object> drawn = view.getControlMetadata().get(CONTENT);
        long north = rows.get(0);
        long south = rows.get(1);
        // For each record the expected order is: the card root, title, tag, edit and delete
        // controls, then each content field as "displayname: value".
        assertEquals(Arrays.asList(
                "viewop-Education-" + north + "=viewop-Education-" + north,
                "viewop-Education-" + north + "-" + EDU + ".schoolname=North University",
                "viewop-Education-" + north + "-" + EDU + ".education=Bachelor",
                "editop-Education-" + north + "=编辑",
                "delop-" + EDU + "-" + north + "=删除",
                "viewop-Education-" + north + "-" + EDU + ".major=Major: Physics",
                "viewop-Education-" + north + "-" + EDU + ".graduationdate=Graduated: 至今",
                "viewop-Education-" + south + "=viewop-Education-" + south,
                "viewop-Education-" + south + "-" + EDU + ".schoolname=South College",
                "viewop-Education-" + south + "-" + EDU + ".education=Master",
                "editop-Education-" + south + "=编辑",
                "delop-" + EDU + "-" + south + "=删除",
                "viewop-Education-" + south + "-" + EDU + ".major=Major: Chemistry",
                "viewop-Education-" + south + "-" + EDU + ".graduationdate=Graduated: 2018-07-01"), Records.names(drawn));

        // A second open with a fresh plugin draws exactly the same content metadata.
        FormView again = open(new EduBigCard(), eduGroup());
        assertEquals(drawn, again.getControlMetadata().get(CONTENT));
    }

    @Test
    void smallCardDrawsAPanelPerGroupAndNoDataForAnEmptyGroup() {
        // The Titles group reads hrpi_perprotitle, which has no stored rows, so its panel ends
        // with "nodatatext".
        FormView view = open(new EduSmallCard(), eduGroup(),
                group("Titles", field("hrpi_perprotitle", "name", "Title")));
        List<String> texts = Records.names(view.getControlMetadata().get(CONTENT));
        // Each group gets a "groupflex" and a "groupname" text whose suffix is the group's index:
        // 0 for Education and 1 for Titles.
        assertEquals(Arrays.asList(
                "groupflex0=Education", "groupname0=Education",
                "viewop-Education-" + rows.get(0) + "-" + EDU + ".schoolname=North University",
                "viewop-Education-" + rows.get(0) + "-" + EDU + ".major=Major: Physics",
                "viewop-Education-" + rows.get(1) + "-" + EDU + ".schoolname=South College",
                "viewop-Education-" + rows.get(1) + "-" + EDU + ".major=Major: Chemistry",
                "groupflex1=Titles", "groupname1=Titles", "nodatatext=暂无数据"), texts);
    }

    @Test
    void deleteAsksThenRemovesTheRecordAndDrawsAgain() {
        FormView view = open(new EduBigCard(), eduGroup());
        long north = rows.get(0);
        view.click("delop-" + EDU + "-" + north);
        // Cancelling the delete confirmation keeps the row; answering Yes deletes it, and the
        // redraw no longer contains North University.
        view.answerConfirm(MessageBoxResult.Cancel);
        assertTrue(Store.exists(EDU, north));
        view.answerConfirm(MessageBoxResult.Yes);
        assertFalse(Store.exists(EDU, north));
        assertFalse(Records.names(view.getControlMetadata().get(CONTENT)).toString().contains("North University"));
    }

    @Test
    void editOpensTheGroupFormOnTheRecordAndItsSaveRedraws() {
        FormView view = open(new EduBigCard(), eduGroup());
        long south = rows.get(1);
        // Edit opens the dialog page from "dialogpagenumber" and passes the record id as pkid,
        // "cus_edit" as cus_status and the entity as pageId.
        view.click("editop-Education-" + south);
        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("hspm_pereduexp_dg", shown.getFormId());
        assertEquals(String.valueOf(south), shown.getCustomParam("pkid"));
        assertEquals("cus_edit", shown.getCustomParam("cus_status"));
        assertEquals(EDU, shown.getCustomParam("pageId"));
        DynamicObject saved = Store.load(EDU, south);
        saved.set("major", "Biology");
        Store.save(saved);
        // Closing the shown form triggers a redraw that reads the major saved directly to the
        // store just before.
        view.closeShownForm(shown, new HashMap<>());
        assertTrue(Records.names(view.getControlMetadata().get(CONTENT)).toString().contains("Major: Biology"));
    }

    @Test
    void pendingApprovalsHideOperationsAndANotPassedNewRecordCanBeAbandoned() {
        long north = rows.get(0);
        long south = rows.get(1);
        DynamicObject newRecord = Store.load(EDU, south);
        // Gives South datastatus "-3" before the form is opened.
        newRecord.set("datastatus", "-3");
        Store.save(newRecord);
        Map<String, Object> pendingDelete = new HashMap<>();
        pendingDelete.put("entityName", EDU);
        pendingDelete.put("dataid", north);
        pendingDelete.put("isdel", true);
        Map<String, Object> notPassed = new HashMap<>();
        notPassed.put("entityName", EDU);
        notPassed.put("dataid", south);
        notPassed.put("isnew", true);
        notPassed.put("status", true);
        // The plugin writes personId and the group's "Education-entrycache" list into the page
        // cache during initialize; it comes before the card in the plugin array.
        AbstractFormPlugin filePage = new AbstractFormPlugin() {
            @Override
            public void initialize() {
                getPageCache().put("personId", String.valueOf(personId));
                getPageCache().put("Education-entrycache", JSON.toJSONString(Arrays.asList(pendingDelete, notPassed)));
            }
        };
        FormView view = open(new AbstractFormPlugin[]{filePage, new EduBigCard()}, eduGroup());
        String drawn = Records.names(view.getControlMetadata().get(CONTENT)).toString();
        // The pending delete on North hides both its edit and delete controls.
        assertFalse(drawn.contains("editop-Education-" + north) || drawn.contains("delop-" + EDU + "-" + north), drawn);
        // South, marked as a new record that did not pass, gets an abandon control with the text
        // "弃纳" but no delete control.
        assertTrue(drawn.contains("abandonop-" + EDU + "-" + south + "=弃纳"), drawn);
        assertFalse(drawn.contains("delop-" + EDU + "-" + south), drawn);

        // Abandoning deletes South, removes its id from the group's entry cache and draws the
        // cards again without it.
        view.click("abandonop-" + EDU + "-" + south);
        assertFalse(Store.exists(EDU, south));
        assertFalse(view.getPageCache().get("Education-entrycache").contains(String.valueOf(south)));
        assertFalse(Records.names(view.getControlMetadata().get(CONTENT)).toString().contains("South College"));
    }
}
