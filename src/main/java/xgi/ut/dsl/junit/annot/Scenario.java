package xgi.ut.dsl.junit.annot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation @Scenario indicate that a specific Test module with supplied
 * informations and the given script file(s).
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Scenario {
	/**
	 * 
	 * @return the description of the scenario
	 */
	String description() default "A scenarized test";

	/**
	 * 
	 * @return the path to the script file, whose context is the package's
	 *         context.
	 */
	@Deprecated
	String scriptFile() default "";

	/**
	 * 
	 * @return should include the all script-files specified.
	 */
	String[] scripts() default {};
}
