package pt.rentelor.haslab.safecloudclient.shareclient.benchmarks;

/**
 * A single benchmark run that sets up, measures and records its own results.
 */
public interface Benchmark {

	/**
	 * Run the benchmark
	 * @throws Exception Thrown if the benchmark fails
	 */
	public void runBenchmark() throws Exception;

}
