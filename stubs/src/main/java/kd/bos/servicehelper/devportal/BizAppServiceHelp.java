/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.servicehelper.devportal;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

/** The apps of the platform (bos_bizapp). */
public class BizAppServiceHelp {

    /** The id of the app with this number, or null. */
    public static String getAppIdByAppNumber(String number) {
        List<DynamicObject> apps = Store.find("bos_bizapp", new QFilter("number", "=", number));
        return apps.isEmpty() ? null : apps.get(0).getString("id");
    }
}
