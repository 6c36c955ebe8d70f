/*
 * Checks that ScenarioRule runs the scripts named by a method's @Scenario before the test body and
 * exposes the resulting variables through get and getVariables. The @Context Calc sits in the
 * superclass Base. The run helper applies a rule to a chosen method and target and returns
 * whatever the evaluation throws.
 */
package xgi.ut.dsl.junit.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;

import xgi.ut.dsl.junit.annot.Context;
import xgi.ut.dsl.junit.annot.Scenario;

class Base {
	/**
	 * The field is private to Base, so the rule must find context fields declared in superclasses
	 * of the test class.
	 */
	@Context
	private ScenarioRuleTest.Calc calc = new ScenarioRuleTest.Calc();
}

public class ScenarioRuleTest extends Base {
	public static class Calc {
		/**
		 * The test expects "who" to read back this private value.
		 */
		private String owner = "ann";

		/**
		 * The two add overloads differ only in parameter types.
		 */
		public int add(int a, long b) {
			return a + (int) b;
		}

		public String add(String a, String b) {
			return a + b;
		}
	}

	@Rule
	public ScenarioRule rule = new ScenarioRule();

	@Test
	@Scenario(scriptFile = "a.txt", scripts = { "b.txt", "c.txt" })
	public void runsScenarioBeforeBody() {
		assertEquals(8, rule.get("total", Integer.class).intValue());
		assertEquals("ann", rule.get("who", String.class));
		assertEquals("hi", rule.get("text", String.class));
		assertEquals(1.5, rule.get("d", Double.class), 0);
	}

	@Test
	public void testInstanceIsContextAndVariablesDoNotCarryOver() throws Exception {
		ScenarioRule r = new ScenarioRule();
		// A plain Calc instance is passed as the target, not the test object.
		assertNull(run(r, "runsScenarioBeforeBody", new Calc()));
		assertEquals(8, r.get("total", Integer.class).intValue());
		// A method without @Scenario must leave no variables from the previous run on the same
		// rule.
		assertNull(run(r, "testInstanceIsContextAndVariablesDoNotCarryOver", this));
		assertTrue(r.getVariables().isEmpty());
	}

	@Scenario(scriptFile = " ", scripts = "parse.txt")
	public void parse() {
	}

	@Scenario(scripts = "unknown.txt")
	public void unknown() {
	}

	@Scenario(scripts = "missing.txt")
	public void missing() {
	}

	@Test
	public void wrongLinesAndMissingScriptsFail() throws Exception {
		// Script errors are expected to name the script file and the failing line.
		assertTrue(run(rule, "parse", this).getMessage().contains("parse.txt, line 3"));
		assertTrue(run(rule, "unknown", this).getMessage().contains("unknown.txt, line 1"));
		assertNotNull(run(rule, "missing", this));
	}

	private static Throwable run(ScenarioRule r, String method, Object target) throws Exception {
		try {
			// The body does nothing, so any throwable comes from the rule itself, and null means
			// success.
			r.apply(new Statement() {
				@Override
				public void evaluate() {
				}
			}, new FrameworkMethod(ScenarioRuleTest.class.getMethod(method)), target).evaluate();
			return null;
		} catch (Throwable t) {
			return t;
		}
	}
}
