/*
 * Abstracts the cluster a benchmark runs against: callers start it, create tables, get table
 * handles for reads and writes, then close the connection and stop it.
 */
package pt.rentelor.haslab.safecloudclient.shareclient.benchmarks;

import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.client.HTableInterface;

public interface BenchClient {

	public void startCluster() throws Exception;

	public void stopCluster() throws Exception;

	public void createTable(HTableDescriptor tableDesc) throws Exception;
	
	public void deleteTable(String tableName) throws Exception;

	public void closeClientConnection() throws Exception;

	public HTableInterface getTableInterface(String tableName) throws Exception;

}
