/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form.control.events;

/** Hears the uploads and removals of an attachment panel. */
public interface UploadListener {
    default void upload(UploadEvent evt) {
    }

    default void remove(UploadEvent evt) {
    }
}
