/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

/** The HR apps' base of list plug-ins. */
public class HRDataBaseList extends AbstractListPlugin {
}
