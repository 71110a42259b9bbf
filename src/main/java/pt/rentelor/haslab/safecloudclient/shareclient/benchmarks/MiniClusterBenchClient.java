/*
 * Implements BenchClient on a single HBaseTestingUtility, so a benchmark can start and stop an
 * in-process cluster, create and drop tables through its admin, and get table handles.
 * getTableInterface opens a connection on each call and keeps only the latest one in a field, and
 * closeClientConnection closes that one. startCluster has to run before the other methods can
 * reach a cluster.
 */
package pt.rentelor.haslab.safecloudclient.shareclient.benchmarks;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.hbase.HBaseTestingUtility;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.client.HConnection;
import org.apache.hadoop.hbase.client.HConnectionManager;
import org.apache.hadoop.hbase.client.HTableInterface;

/**
 * Runs the benchmarks on an HBase mini cluster (HDFS, ZooKeeper and HBase in this JVM).
 */
public class MiniClusterBenchClient implements BenchClient {

	static final Log LOG = LogFactory.getLog(MiniClusterBenchClient.class.getName());

	private final HBaseTestingUtility utility = new HBaseTestingUtility();
	private HConnection connection;

	@Override
	public void startCluster() throws Exception {
		LOG.info("Starting the mini cluster");
		utility.startMiniCluster();
	}

	@Override
	public void stopCluster() throws Exception {
		utility.shutdownMiniCluster();
	}

	@Override
	public void createTable(HTableDescriptor tableDesc) throws Exception {
		utility.getHBaseAdmin().createTable(tableDesc);
	}

	@Override
	public void deleteTable(String tableName) throws Exception {
		// HBase refuses to delete a table that is still enabled, so the table is disabled first.
		utility.getHBaseAdmin().disableTable(tableName);
		utility.getHBaseAdmin().deleteTable(tableName);
	}

	@Override
	public void closeClientConnection() throws Exception {
		// The field is null until getTableInterface has run.
		connection.close();
	}

	@Override
	public HTableInterface getTableInterface(String tableName) throws Exception {
		// Each call builds a connection from the mini cluster's configuration, so the returned
		// table belongs to that cluster.
		connection = HConnectionManager.createConnection(utility.getConfiguration());
		return connection.getTable(tableName);
	}

	/**
	 * Runs GetBenchmark: {@code <nTests> <resultsPath> <value>...}
	 */
	public static void main(String[] args) throws Exception {
		List<BigInteger> values = new ArrayList<BigInteger>();
		// args[0] is the number of tests and args[1] the results path, so the values start at
		// index 2.
		for (int i = 2; i < args.length; i++) {
			values.add(new BigInteger(args[i]));
		}
		BenchClient client = new MiniClusterBenchClient();
		try {
			new GetBenchmark(Integer.parseInt(args[0]), values, args[1], client).runBenchmark();
		} catch (Exception e) {
			// A failed run leaves the cluster up, and its threads would keep this JVM alive.
			client.stopCluster();
			throw e;
		}
	}
}
