/*
 * Tests pin down how Template renders named, inline and external templates against scopes,
 * recompiles or keeps a compiled file, writes output to a file and fails when it is built; Card
 * checks a Renderable that supplies its own template and fields.
 */
package insight.mustache

import java.io.File
import java.nio.file.{Files, Paths}
import com.github.mustachejava._
import org.junit.Test
import org.junit.Assert._

class Card extends Renderable {
	val name = "Ann"
	val template = Template.inline("{{greeting}} {{name}}")
}

class TemplateTest {

	@Test def rendersNamedTemplate() =
		assertEquals("a,b,[1]", Template("list.mustache").render(Map("items" -> Seq("a", "b"), "some" -> Some(1), "none" -> None)))

	@Test def recompilesOnEveryUse() {
		val edited = Files.write(Files.createTempFile(Paths.get("target"), "edited", ""), "one".getBytes)
		// fresh should pick up the later edit, while kept should still render the text it compiled
		// before the edit.
		val fresh = Template(edited.toString, recompile = true)
		val kept = Template(edited.toString)
		Files.write(edited, "two".getBytes)
		assertEquals("two", fresh.render())
		assertEquals("one", kept.render())
	}

	@Test def readsExternalFileAsUtf8() {
		val external = Files.write(Files.createTempFile(Paths.get("target"), "external", ""), "caf\u00e9 {{x}}".getBytes("UTF-8"))
		assertEquals("caf\u00e9 \u00fc", Template.external(external.toAbsolutePath.toString).render(Map("x" -> "\u00fc")))
	}

	@Test def laterScopeWins() =
		// Scopes are searched from the last one first, so b comes from the second map, giving "1"
		// then "3".
		assertEquals("13", Template.inline("{{a}}{{b}}").render(Map("a" -> "1", "b" -> "2"), Map("b" -> "3")))

	@Test def writesToFile() {
		val out = File.createTempFile("out", "", new File("target"))
		Template.inline("{{x}}").write(out, Map("x" -> "y"))
		assertEquals("y", new String(Files.readAllBytes(out.toPath)))
		// "z" is rendered before the getter for x throws, so the file should end up holding "z" in
		// place of the earlier "y".
		try { Template.inline("z{{x}}").write(out, new { def x: String = sys.error("") }); fail() } catch { case e: MustacheException => }
		assertEquals("z", new String(Files.readAllBytes(out.toPath)))
	}

	@Test def rendersItself() = assertEquals(" Ann", new Card().render)

	@Test def rendersInsideOuterScopes() =
		// Card's own name beats "Bob", while greeting comes only from the outer map.
		assertEquals("Hi Ann", new Card().render(Map("greeting" -> "Hi", "name" -> "Bob")))

	@Test def failsWhenBuilt() {
		try { Template("missing.mustache"); fail() } catch { case e: MustacheNotFoundException => }
		try { Template.inline("{{#a}}"); fail() } catch { case e: MustacheException => }
	}
}
