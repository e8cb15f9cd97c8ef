/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SdkService {
    String name() default "";
}
