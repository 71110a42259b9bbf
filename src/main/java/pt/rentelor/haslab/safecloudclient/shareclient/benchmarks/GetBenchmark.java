/*
 * Measures the latency of single-row reads. runBenchmark starts the cluster through the given
 * client, creates a one-family table, and writes every value under its list index as the row key.
 * It then issues nTests random reads, each timed with System.nanoTime. Once the client connection,
 * table handle and cluster are shut down, the collected latencies are written in nanoseconds, one
 * per line, to get.txt under the results path.
 */
package pt.rentelor.haslab.safecloudclient.shareclient.benchmarks;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.HTableInterface;
import org.apache.hadoop.hbase.client.Put;

import pt.rentelor.haslab.smhbase.exceptions.InvalidNumberOfBits;

public class GetBenchmark implements Benchmark {

	protected static final String TABLENAME = "benchmark";
	protected static final String COLUMNFAM = "values";

	private final List<BigInteger> values;
	/**
	 * Nanosecond durations of each timed get, in request order; filled only by runBenchmark and
	 * never cleared, so a second run appends to the first.
	 */
	private final List<Long> getLatency;
	private final String resultsPath;
	private final BenchClient client;
	private final int nTests;

	/**
	 * @param nTests Number of Gets performed
	 * @param values List of items that populate the database
	 * @param resultsPath Path to be used to store results
	 * @param client Client to be used in the benchmark
	 */
	public GetBenchmark(int nTests, List<BigInteger> values, String resultsPath, BenchClient client){
		this.values = values;
		this.getLatency = new ArrayList<Long>();
		this.client = client;
		this.resultsPath = resultsPath;
		this.nTests = nTests;
	}

	public void runBenchmark() throws IOException, InvalidNumberOfBits, Exception{

		this.client.startCluster();

		TableName tbname = TableName.valueOf(TABLENAME);
		HTableDescriptor table = new HTableDescriptor(tbname);
		HColumnDescriptor family = new HColumnDescriptor(COLUMNFAM);
		table.addFamily(family);
		System.out.println("Going to create table for testing");
		byte[] cf = COLUMNFAM.getBytes();
		byte[] cq = "value".getBytes();

		this.client.createTable(table);

		// Row keys are the list positions 0, 1, 2, ... as BigInteger two's-complement bytes, e.g.
		// 5 becomes the single byte 0x05 and 200 becomes 0x00 0xC8.
		BigInteger key = BigInteger.ZERO;

		HTableInterface tableInt = this.client.getTableInterface(TABLENAME);
		System.out.println("Going to put Values");
		for (BigInteger  value : this.values) {
			Put put = new Put(key.toByteArray());
			//column family, column qualifier, value
			put.add(cf, cq, value.toByteArray());

			tableInt.put(put);
			key = key.add(BigInteger.ONE);
		}
		System.out.println("Values inserted");
		Random randomGenerator = new Random();
		for(int i = 0; i < this.nTests; i++){
			System.out.println("Running on loop");
			// Picks an index in [0, values.size()), so every read targets a row written above;
			// with an empty value list nextInt throws IllegalArgumentException.
			int randomIndex = randomGenerator.nextInt(values.size());

			// Encodes the index exactly as the insert loop encoded its keys, so the Get hits the
			// same row bytes.
			byte[] row = BigInteger.valueOf(randomIndex).toByteArray();
			Get get = new Get(row);

			System.out.println("Going to get row");
			// Only the get call is timed; the console prints around it fall outside the measured
			// interval.
			long init = System.nanoTime();
			tableInt.get(get);
			long end = System.nanoTime();

			this.getLatency.add(end - init);

		}
		System.out.println("Stopped get requests");
		this.client.closeClientConnection();
		tableInt.close();
		this.client.stopCluster();

		System.out.println("Going to write results to " + resultsPath +"/get.txt");

		// FileOutputStream replaces any existing get.txt; the results directory must already
		// exist, or a FileNotFoundException is thrown.
		File fout = new File(resultsPath + "/get.txt");
		FileOutputStream fos = new FileOutputStream(fout);

		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));

		for (Long latency : this.getLatency) {
			bw.write("" + latency);
			bw.newLine();
		}

		bw.close();

		fos.close();

	}

}
