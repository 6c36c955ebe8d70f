package xgi.ut.dsl.interpreters.ext

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.nio.file.Files

import scala.collection.JavaConversions._
import scala.util.parsing.combinator.JavaTokenParsers

import xgi.ut.dsl.utl.ReflectionUtil

/**
 * Runs the scripts in order, a line at a time, against the context. A line is `name = expression`,
 * which stores a variable, or a bare expression; blank lines and lines starting with # are
 * skipped. An expression is a "string" (no escapes), a whole number (Integer), a decimal number
 * (Double), a name (a variable, else a context field) or a call name(expression, ...) of a public
 * context method. A wrong line fails naming the script and line.
 */
class ScenarioInterpretation(context: AnyRef, scripts: Array[File],
		vars: java.util.Map[String, AnyRef]) {
	val variables: scala.collection.mutable.Map[String, AnyRef] = mapAsScalaMap(vars)

	// A line is parsed whole before it runs, so that backtracking never runs a call twice
	private object Script extends JavaTokenParsers {
		def line: Parser[() => Unit] = opt(ident <~ "=") ~ expr ^^ {
			case Some(name) ~ e => () => variables(name) = e()
			case None ~ e => () => e()
		}

		def expr: Parser[() => AnyRef] = (
			"\"[^\"]*\"".r ^^ { s => () => s.substring(1, s.length - 1) }
			| """-?\d+\.\d+""".r ^^ { s => () => java.lang.Double.valueOf(s) }
			| wholeNumber ^^ { s => () => Integer.valueOf(s) }
			| ident ~ ("(" ~> repsep(expr, ",") <~ ")") ^^ {
				case name ~ args => () => call(name, args.map(_()))
			}
			| ident ^^ { name => () => variables.getOrElse(name, field(name)) })
	}

	for (script <- scripts; (text, i) <- Files.readAllLines(script.toPath).zipWithIndex
			if !text.trim.isEmpty && !text.trim.startsWith("#")) {
		val where = s"$script, line ${i + 1}"
		Script.parseAll(Script.line, text) match {
			case Script.Success(run, _) =>
				try run() catch {
					case e: InvocationTargetException => throw new RuntimeException(s"$where: ${e.getCause}", e.getCause)
					case e: Exception => throw new RuntimeException(s"$where: $e", e)
				}
			case failure => throw new RuntimeException(s"$where: $failure")
		}
	}

	private def field(name: String): AnyRef = {
		val f = ReflectionUtil.getAllFields(context.getClass).get(name)
		if (f == null) {
			throw new NoSuchFieldException(s"no variable or field '$name'")
		}
		f.setAccessible(true)
		f.get(context)
	}

	private def call(name: String, args: List[AnyRef]): AnyRef = {
		val results = context.getClass.getMethods.iterator.filter(_.getName == name).flatMap { m =>
			try Some(m.invoke(context, args: _*)) catch { case _: IllegalArgumentException => None }
		}
		if (results.hasNext) results.next()
		else throw new NoSuchMethodException(s"no method '$name' taking (${args.mkString(", ")})")
	}
}
