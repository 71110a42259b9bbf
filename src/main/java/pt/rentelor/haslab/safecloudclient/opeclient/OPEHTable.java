/*
 * Extends the HBase table client, overriding put so that it only reads the Put's row key and
 * returns without calling the parent put.
 */
package pt.rentelor.haslab.safecloudclient.opeclient;

import java.io.InterruptedIOException;

import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.RetriesExhaustedWithDetailsException;

public class OPEHTable extends HTable {

	@Override
public void put(final Put put) throws InterruptedIOException,
      RetriesExhaustedWithDetailsException {
		put.getRow();
	}

	
}
