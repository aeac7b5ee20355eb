/*
 * Parses the R.java that aapt wrote and uses reflection to compare each int constant in it with
 * the field of the same name in the matching nested class of R. Every mismatch or missing field is
 * collected, so one failure reports all of them.
 */
package alvador.android.activity;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The hand-kept R holds the ids the code is compiled with, and aapt packages the resources with the
 * ids pinned by res/values/public.xml. Every id aapt wrote into target/aapt/R.java must be present in
 * R with the same value, or a view, string or drawable would be looked up under a wrong id.
 */
public class ResourceIdsTest {

	/**
	 * A nested class ends at a newline followed by four spaces and a brace, which is the
	 * indentation aapt writes; the non-greedy body stops at the first such brace.
	 */
	private static final Pattern CLASS = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL);
	/**
	 * Values may be hex or decimal; Integer.decode reads both, so 0x7f010000 becomes 2130771968.
	 */
	private static final Pattern FIELD = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");

	@Test
	public void packagedIdsEqualHandKeptR() throws Exception {
		File generated = new File("target/aapt/R.java");
		assertTrue("aapt output missing: " + generated.getAbsolutePath(), generated.isFile());
		String text = new String(Files.readAllBytes(generated.toPath()), StandardCharsets.UTF_8);
		List<String> problems = new ArrayList<String>();
		int checked = 0;
		Matcher c = CLASS.matcher(text);
		while (c.find()) {
			Class<?> type;
			try {
				type = Class.forName(R.class.getName() + "$" + c.group(1));
			} catch (ClassNotFoundException e) {
				// A nested class absent from R makes each of its fields a problem below instead of
				// an error here.
				type = null;
			}
			Matcher f = FIELD.matcher(c.group(2));
			while (f.find()) {
				checked++;
				String name = c.group(1) + "." + f.group(1);
				int packaged = Integer.decode(f.group(2));
				if (type == null) {
					problems.add(name + " missing in R");
					continue;
				}
				try {
					int kept = type.getField(f.group(1)).getInt(null);
					if (kept != packaged) {
						problems.add(String.format("%s packaged as 0x%08x, R has 0x%08x", name, packaged, kept));
					}
				} catch (NoSuchFieldException e) {
					problems.add(name + " missing in R");
				}
			}
		}
		// Guards against the patterns matching nothing, which would otherwise pass with an empty
		// problem list.
		assertTrue("no resource ids read from " + generated, checked > 0);
		assertTrue(problems.size() + " of " + checked + " ids differ: " + problems, problems.isEmpty());
	}

}
