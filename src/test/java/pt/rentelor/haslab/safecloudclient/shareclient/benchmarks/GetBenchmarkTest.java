/*
 * Runs GetBenchmark with five tests over three values on a mini cluster and checks the get.txt
 * file that it writes in the results folder.
 */
package pt.rentelor.haslab.safecloudclient.shareclient.benchmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetBenchmarkTest {

	@Rule
	public TemporaryFolder results = new TemporaryFolder();

	@Test
	public void writesOneLatencyPerGet() throws Exception {
		List<BigInteger> values = Arrays.asList(BigInteger.valueOf(10), BigInteger.valueOf(20),
				BigInteger.valueOf(30));
		new GetBenchmark(5, values, results.getRoot().getPath(), new MiniClusterBenchClient())
				.runBenchmark();

		List<String> lines = Files.readAllLines(new File(results.getRoot(), "get.txt").toPath());
		// The file must have one line per test, so five lines rather than three.
		assertEquals(5, lines.size());
		for (String line : lines) {
			// Each line must parse as a long greater than zero, and a failing line is shown as the
			// message.
			assertTrue(line, Long.parseLong(line) > 0);
		}
	}
}
