/*
 * Builds Mustache templates from a name, an absolute UTF-8 file or an inline string, each compiled
 * by a fresh factory with ScalaObjectHandler. A Template keeps the compile step as a function and
 * can rerun it on every use.
 */
package insight.mustache

import java.io._
import com.github.mustachejava._
import com.twitter.mustache._
import java.nio.charset.StandardCharsets

object Template {
	def apply(name: String, recompile: Boolean = false) =
		// The name is resolved by the factory, not as a file path.
		new Template(() => compile(name), recompile)

	def external(absolute: String, recompile: Boolean = false) =
		new Template(() => {
			val file = new File(absolute)
			val stream = new FileInputStream(file)
            val reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
            val mf = new DefaultMustacheFactory
            mf.setObjectHandler(new ScalaObjectHandler)
            mf.compile(reader, absolute)
		}, recompile)

	def inline(mustache: String) =
		new Template(() => {
			val reader = new StringReader(mustache)
            val mf = new DefaultMustacheFactory
            mf.setObjectHandler(new ScalaObjectHandler)
            // An inline template has an empty name and never recompiles.
            mf.compile(reader, "")
		}, false)

	def compile(name: String) = {
		val mf = new DefaultMustacheFactory
		mf.setObjectHandler(new ScalaObjectHandler)
		mf.compile(name)
	}
}

class Template(compile: () => Mustache, recompile: Boolean) {

	/**
	 * The template is compiled at construction even when recompile is set, so a bad template fails
	 * here.
	 */
	private val instanceMustache = compile()

	// When recompile is set, the template is compiled again on every use
	private def mustache = 
		if (recompile) compile()
		else instanceMustache

	def render(scopes: AnyRef*): String = {
		val writer = new StringWriter
	    mustache.execute(writer, scopes.toArray)
	    writer.toString
	}

	def write(file: File, scopes: AnyRef*) {
	    val writer = new FileWriter(file)
	    try {
	        mustache.execute(writer, scopes.toArray)
	        // The file writer is closed even if rendering throws.
	        writer.flush
	    } finally writer.close
	}

}
