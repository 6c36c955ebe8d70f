/*
 * A JUnit method rule that, for test methods carrying @Scenario, builds a ScenarioInterpretation
 * from the listed script resources and a context object, then runs the test. The interpretation is
 * kept in a field so the test can read interpreter variables through getVariables or get.
 */
package xgi.ut.dsl.junit.rule;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.rules.MethodRule;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;

import scala.collection.JavaConversions;

import xgi.ut.dsl.interpreters.ext.ScenarioInterpretation;
import xgi.ut.dsl.junit.annot.Context;
import xgi.ut.dsl.junit.annot.Scenario;
import xgi.ut.dsl.utl.ReflectionUtil;

public class ScenarioRule implements MethodRule {
	/**
	 * Regex for an empty or whitespace-only string, used to skip the deprecated scriptFile
	 * default.
	 */
	private static final String BLANK = "\\s*";

	private ScenarioInterpretation currentInterpretation = null;

	@Override
	public Statement apply(final Statement base, final FrameworkMethod method,
			final Object target) {
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				// Cleared first so a method without @Scenario reads an empty map, not a previous
				// test's variables.
				currentInterpretation = null;
				Scenario scenarioAnnot = method.getAnnotation(Scenario.class);
				if (scenarioAnnot == null) {
					base.evaluate();
				} else {
					System.out.println(String.format(
							"Initializing test '%s' with '%s'",
							method.getName(), scenarioAnnot.description()));
					ArrayList<String> resourcesToLoad = new ArrayList<String>();
					// The deprecated single file loads ahead of the scripts array, e.g. scriptFile
					// "a" with scripts {"b"} loads a then b.
					if (!scenarioAnnot.scriptFile().matches(BLANK)) {
						resourcesToLoad.add(scenarioAnnot.scriptFile());
					}
					resourcesToLoad.addAll(Arrays.asList(scenarioAnnot
							.scripts()));
					currentInterpretation = new ScenarioInterpretation(
							getContext(target), getFiles(resourcesToLoad,
									target), new HashMap<>());
					base.evaluate();
				}
			}
		};
	}

	/**
	 * An empty map before any scenario ran; otherwise a Java view of the interpretation's Scala
	 * variables.
	 */
	public Map<String, ?> getVariables() {
		if (currentInterpretation == null) {
			return new HashMap<String, Object>();
		} else {
			return JavaConversions.mutableMapAsJavaMap(currentInterpretation
					.variables());
		}
	}

	// The value of the first field annotated with @Context, otherwise the test instance itself
	private Object getContext(Object target) throws IllegalAccessException {
		for (Field f : ReflectionUtil.getAllFields(target.getClass()).values()) {
			if (f.isAnnotationPresent(Context.class)) {
				f.setAccessible(true);
				return f.get(target);
			}
		}
		return target;
	}

	private File[] getFiles(ArrayList<String> fnames, Object target)
			throws URISyntaxException {
		File[] ret = new File[fnames.size()];
		for (int i = 0; i < fnames.size(); i++) {
			// Class.getResource resolves a name without a leading slash relative to the test
			// class's package; a missing resource leaves scriptURL null, so toURI throws
			// NullPointerException.
			URL scriptURL = target.getClass().getResource(fnames.get(i));
			ret[i] = new File(scriptURL.toURI());
		}
		return ret;
	}

	/**
	 * An unknown name yields null.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String variable, Class<T> type) {
		return (T) getVariables().get(variable);
	}

}
