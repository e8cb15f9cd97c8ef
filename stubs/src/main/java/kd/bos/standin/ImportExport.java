/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.hbp.common.util.DateUtils;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.plugin.AfterConvertDynamicObjectsEventArgs;
import kd.hr.impt.common.plugin.AfterInitContextArgs;
import kd.hr.impt.common.plugin.AfterQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.BeforeLoadEntityEventArgs;
import kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.BeforeValidateEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;

/**
 * The host's import and export of an entity's rows with their plug-ins. A row is field to value
 * (base data by number, dates as "yyyy-MM-dd"). Import order: afterInitContext, beforeValidate,
 * the repeated-row check, per base-data value beforeQueryRefBd / lookup / afterQueryRefBd (one
 * match needed), beforeLoadEntity and the load of the stored object to update (import types
 * other than "new": by the row's boid), afterConvertDynamicObjects, beforeCallOperation
 * (operation key by entity, "save" first), then the operation with its plug-ins and the option
 * "importtype". Errors, also those of the operation's validators, are under their row number
 * (1 first); a column the entity lacks refuses its row.
 */
public final class ImportExport {
    private ImportExport() {
    }

    public static OperationResult importRows(String entity, String importType, List<Map<String, Object>> rows,
                                             List<HRImportPlugin> plugins, AbstractOperationServicePlugIn... opPlugins) {
        AfterInitContextArgs context = new AfterInitContextArgs();
        plugins.forEach(p -> p.afterInitContext(context));
        List<ImportBillData> billDatas = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject data = new JSONObject();
            data.put(entity, new JSONObject(rows.get(i)));
            billDatas.add(new ImportBillData(entity, i + 1, data));
        }
        plugins.forEach(p -> p.beforeValidate(new BeforeValidateEventArgs(billDatas)));
        OperationResult errors = new OperationResult();
        Set<String> seen = new HashSet<>();
        List<DynamicObject> objects = new ArrayList<>();
        List<ImportBillData> converted = new ArrayList<>();
        for (ImportBillData bill : billDatas) {
            JSONObject row = bill.getData().getJSONObject(entity);
            if (!seen.add(row.toJSONString()) && !context.isDisableRepeatDataValidator()) {
                errors.addError(bill.getRowNum(), "repeated row");
                continue;
            }
            DynamicObject obj = convert(entity, importType, row, plugins, bill.getRowNum(), errors);
            if (obj != null) {
                objects.add(obj);
                converted.add(bill);
            }
        }
        Map<String, DynamicObject[]> byEntity = new HashMap<>();
        byEntity.put(entity, objects.toArray(new DynamicObject[0]));
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("importtype", importType);
        plugins.forEach(p -> p.afterConvertDynamicObjects(new AfterConvertDynamicObjectsEventArgs(customParams, byEntity)));
        Map<String, String> submitOps = new HashMap<>();
        submitOps.put(entity, "save");
        plugins.forEach(p -> p.beforeCallOperation(new BeforeCallOperationEventArgs(submitOps, converted)));
        OperateOption option = OperateOption.create();
        option.setVariableValue("importtype", importType);
        OperationResult result = byEntity.get(entity).length == 0 ? new OperationResult()
            : new OperationServiceImpl() {
                @Override
                protected Object errorKey(ExtendedDataEntity one) {
                    return converted.get(one.getDataEntityIndex()).getRowNum();
                }
            }.invokeOperation(submitOps.get(entity), entity, byEntity.get(entity), option, opPlugins);
        result.getAllErrorOrValidateInfo().addAll(errors.getAllErrorOrValidateInfo());
        result.setSuccess(result.isSuccess() && errors.isSuccess());
        return result;
    }

    private static DynamicObject convert(String entity, String importType, JSONObject row, List<HRImportPlugin> plugins,
                                         int rowNum, OperationResult errors) {
        DynamicObjectType type = Metadata.get(entity);
        DynamicObject obj = null;
        if (!"new".equals(importType) && row.get("boid") != null) {
            BeforeLoadEntityEventArgs load = new BeforeLoadEntityEventArgs(entity);
            plugins.forEach(p -> p.beforeLoadEntity(load));
            List<QFilter> filters = new ArrayList<>(load.getCommonFilters());
            filters.add(new QFilter("boid", "=", row.getLong("boid")));
            List<DynamicObject> found = Store.find(entity, filters.toArray(new QFilter[0]));
            obj = found.isEmpty() ? null : found.get(0);
        }
        obj = obj == null ? new DynamicObject(type) : obj;
        for (Map.Entry<String, Object> e : row.entrySet()) {
            DynamicProperty prop = type.getProperty(e.getKey());
            Object value = e.getValue();
            if (prop == null) {
                errors.addError(rowNum, "no field " + e.getKey());
                return null;
            }
            if (prop instanceof BasedataProp && value instanceof String) {
                value = lookUp(entity, (BasedataProp) prop, (String) value, plugins);
                if (value == null) {
                    errors.addError(rowNum, "no single " + e.getKey() + " numbered " + e.getValue());
                    return null;
                }
            } else if (prop instanceof DateProp && value instanceof String) {
                value = DateUtils.stringToDate((String) value, "yyyy-MM-dd");
                if (value == null) {
                    errors.addError(rowNum, "not a date: " + e.getValue());
                    return null;
                }
            }
            obj.set(prop, value);
        }
        return obj;
    }

    private static DynamicObject lookUp(String entity, BasedataProp prop, String number, List<HRImportPlugin> plugins) {
        String baseEntity = prop.getBaseEntityId();
        BeforeQueryRefBdEventArgs before = new BeforeQueryRefBdEventArgs(entity, prop.getName(), baseEntity,
            new QFilter[] {new QFilter("number", "=", number)});
        plugins.forEach(p -> p.beforeQueryRefBd(before));
        AfterQueryRefBdEventArgs after = new AfterQueryRefBdEventArgs(baseEntity,
            Store.find(baseEntity, before.getFilters()).toArray(new DynamicObject[0]));
        plugins.forEach(p -> p.afterQueryRefBd(after));
        return after.getDatas().length == 1 ? after.getDatas()[0] : null;
    }

    /**
     * Exports the stored objects that meet the filters: one row of field to value each, base data
     * by its number, read with the filters that beforeQueryRefBd leaves (none found: null).
     */
    public static List<Map<String, Object>> exportRows(String entity, QFilter[] filters, List<HRExportPlugin> plugins) {
        List<DynamicObject> found = Store.find(entity, filters);
        Map<String, Map<Object, Object>> numbers = new HashMap<>();
        for (IDataEntityProperty prop : Metadata.get(entity).getProperties()) {
            if (prop instanceof BasedataProp) {
                Set<Object> ids = new HashSet<>();
                found.forEach(obj -> ids.add(obj.get(prop.getName() + "_id")));
                kd.hr.expt.common.plugin.BeforeQueryRefBdEventArgs args = new kd.hr.expt.common.plugin.BeforeQueryRefBdEventArgs(
                    entity, prop.getName(), new QFilter[] {new QFilter("id", "in", ids)});
                plugins.forEach(p -> p.beforeQueryRefBd(args));
                Map<Object, Object> byId = new HashMap<>();
                Store.find(((BasedataProp) prop).getBaseEntityId(), args.getFilters()).forEach(ref -> byId.put(ref.getPkValue(), ref.get("number")));
                numbers.put(prop.getName(), byId);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject obj : found) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (IDataEntityProperty prop : obj.getDataEntityType().getProperties()) {
                Object value = obj.get(prop);
                if (numbers.containsKey(prop.getName())) {
                    value = numbers.get(prop.getName()).get(obj.get(prop.getName() + "_id"));
                } else if (value instanceof ILocaleString) {
                    value = ((ILocaleString) value).getLocaleValue();
                }
                row.put(prop.getName(), value);
            }
            rows.add(Collections.unmodifiableMap(row));
        }
        return rows;
    }
}
