/*
 * Marks a field whose value ScenarioRule passes to the interpretation as its context.
 */
package xgi.ut.dsl.junit.annot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Context {
}
