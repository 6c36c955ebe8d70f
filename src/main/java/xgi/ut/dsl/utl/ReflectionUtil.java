/*
 * Collects every field of a class and its superclasses into one map keyed by field name, so code
 * can reach inherited private fields through reflection.
 */
package xgi.ut.dsl.utl;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReflectionUtil {
	// The fields of the class and of its superclasses, of any visibility, keyed by name: the class's
	// own first, in declaration order; a subclass's field hides a superclass's of the same name.
	public static Map<String, Field> getAllFields(Class<?> type) {
		Map<String, Field> ret = new LinkedHashMap<String, Field>();
		// The walk stops after Object, whose superclass is null. An interface or primitive type
		// yields only its own declared fields.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Classes are visited from the given type upward, so the first field seen for a
				// name is the most-derived one.
				if (!ret.containsKey(f.getName())) {
					ret.put(f.getName(), f);
				}
			}
		}
		return ret;
	}
}
