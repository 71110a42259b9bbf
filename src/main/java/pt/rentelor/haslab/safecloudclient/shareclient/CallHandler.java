/*
 * Contract for search handlers: callers first set the request fields, then obtain the Batch.Call
 * that sends them to the search coprocessor endpoint.
 */
package pt.rentelor.haslab.safecloudclient.shareclient;

import org.apache.hadoop.hbase.client.coprocessor.Batch;

import pt.rentelor.haslab.protocommunication.SearchProto.SearchResponse;
import pt.rentelor.haslab.protocommunication.SearchProto.SearchService;

public interface CallHandler {

	public void setCallParameters(int nbits, long value, int requestID,
			String columnFamily, String columnQualifier, boolean isTarget, int targetPlayer);
	
	public Batch.Call<SearchService, SearchResponse> getCall();
}
