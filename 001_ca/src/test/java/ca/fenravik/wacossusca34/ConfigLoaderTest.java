/*
 * Runs ConfigLoader against real files at plugins/<folder>/config.txt under the working directory,
 * one folder per test, so no test reads another's file. One test deletes the file so that loading
 * writes defaults for every Field kind. Another writes FORMS and checks the type each value is
 * read into. The third changes a value, saves, loads again and compares.
 */
package ca.fenravik.wacossusca34;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ConfigLoaderTest {
	/**
	 * Declares one name for each of the seven Field kinds, so the defaults test covers all of
	 * them.
	 */
	static class EveryField extends Config {
		@Override
		public void declare() {
			ConfigLoader.createDef(Field.STRING, "s");
			ConfigLoader.createDef(Field.INT, "i");
			ConfigLoader.createDef(Field.INTEGER, "n");
			ConfigLoader.createDef(Field.DOUBLE, "d");
			ConfigLoader.createDef(Field.BOOLEAN, "b");
			ConfigLoader.createDef(Field.ARRAY, "a");
			ConfigLoader.createDef(Field.LIST, "l");
		}
	}

	/** Blank lines between entries and inside an array are skipped. */
	static final String FORMS = "words: \"some  text here\"\ncount: 3\n\nrate: 2.5\non: TRUE\n"
			+ "names: {\n\"a b\"\n\n\"c\"\n}\nrows: {\n( x: 1 y: \"two words\" )\n( x: 2  )\n}\n"
			+ "opts: ( first: 10 second: \"text\" )\ncount: 9\n";

	/**
	 * Creates the folder but not the file, so that Files.write can run before any load.
	 */
	static File file(String folder) {
		new File("plugins/" + folder).mkdirs();
		return new File("plugins/" + folder + "/config.txt");
	}

	/**
	 * Drops '\r' so the expected '\n'-only strings match whatever line separator the writer used.
	 */
	static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("\r", "");
	}

	@Test
	public void defaultsOfEveryFieldAreWrittenAndReadBack() throws Exception {
		file("Defaults").delete();
		Config config = ConfigLoader.load("Defaults", new EveryField());
		// Strings are quoted, an empty array is braces on two lines, and an empty list is
		// parentheses with two spaces between them.
		assertEquals("s: \"default\"\ni: 0\nn: 0\nd: 0.0\nb: false\na: {\n}\nl: (  )\n", text(file("Defaults")));
		// Unlike the file, toString leaves strings unquoted, and the nested array repeats its own
		// name, as in "a: a: { }".
		assertEquals("( s: default i: 0 n: 0 d: 0.0 b: false a: a: { } l: ( ) )", config.toString());
		assertEquals(Integer.valueOf(0), config.getElement("i"));
		assertEquals(Double.valueOf(0.0), config.getElement("d"));
	}

	@Test
	public void everyValueFormIsReadIntoItsType() throws Exception {
		Files.write(file("Forms").toPath(), FORMS.getBytes("UTF-8"));
		// A plain Config declares no fields, so every name here comes from the file.
		Config config = ConfigLoader.load("Forms", new Config());
		// The two spaces inside the quotes come back as one.
		assertEquals("some text here", config.getElement("words"));
		assertEquals(Integer.valueOf(3), config.getElement("count"));
		assertEquals(Double.valueOf(2.5), config.getElement("rate"));
		assertEquals(Boolean.TRUE, config.getElement("on"));
		String[] names = ((ElementArray) config.getElement("names")).getArray(Field.STRING);
		assertArrayEquals(new String[] {"a b", "c"}, names);
		ElementList[] rows = ((ElementArray) config.getElement("rows")).getArray(Field.LIST);
		assertEquals("two words", rows[0].getElement("y"));
		assertEquals(Integer.valueOf(2), rows[1].getElement("x"));
		assertEquals("text", ((ElementList) config.getElement("opts")).getElement("second"));
		assertEquals(7, config.getElementAmount());
	}

	@Test
	public void savedConfigLoadsAgainWithTheSameValues() throws Exception {
		Files.write(file("Saved").toPath(), FORMS.getBytes("UTF-8"));
		Config config = ConfigLoader.load("Saved", new Config());
		config.setElement(4, "count");
		ConfigLoader.save(config);
		// The saved file keeps the file order, drops blank lines and the second count, writes TRUE
		// as true, and ends each list with two spaces before ')'.
		assertEquals("words: \"some text here\"\ncount: 4\nrate: 2.5\non: true\nnames: {\n\"a b\"\n\"c\"\n}\n"
				+ "rows: {\n( x: 1 y: \"two words\"  )\n( x: 2  )\n}\nopts: ( first: 10 second: \"text\"  )\n",
				text(file("Saved")));
		Config again = ConfigLoader.load("Saved", new Config());
		assertEquals(config.toString(), again.toString());
		assertEquals(Integer.valueOf(4), again.getElement("count"));
	}
}
