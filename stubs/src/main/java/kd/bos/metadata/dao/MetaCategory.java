/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.dao;

/** The kinds of design metadata. */
public enum MetaCategory {
    Form, Entity
}
