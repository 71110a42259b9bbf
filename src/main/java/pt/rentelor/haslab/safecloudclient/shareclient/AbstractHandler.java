/*
 * Base for coprocessor search calls: a subclass picks which SearchService method to invoke, while
 * this class builds the SearchRequest and turns the asynchronous RPC into a blocking call.
 * setCallParameters must run before call, since call sends whatever request was last stored, and
 * getCall hands out the handler itself as the Batch.Call.
 */
package pt.rentelor.haslab.safecloudclient.shareclient;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.hbase.client.coprocessor.Batch;
import org.apache.hadoop.hbase.ipc.BlockingRpcCallback;
import org.apache.hadoop.hbase.ipc.ServerRpcController;

import pt.rentelor.haslab.protocommunication.SearchProto.SearchRequest;
import pt.rentelor.haslab.protocommunication.SearchProto.SearchResponse;
import pt.rentelor.haslab.protocommunication.SearchProto.SearchService;

public abstract class AbstractHandler implements Batch.Call<SearchService, SearchResponse>, CallHandler {

	protected static final Log LOG = LogFactory.getLog(AbstractHandler.class.getName());

	/**
	 * Null until setCallParameters runs, and shared by every call made through this instance.
	 */
	private SearchRequest request;

	public abstract void makeCall(SearchService instance, ServerRpcController controller,
			SearchRequest request, BlockingRpcCallback<SearchResponse> callback);

	@Override
	public SearchResponse call(SearchService instance) throws IOException {
		ServerRpcController controller = new ServerRpcController();
		BlockingRpcCallback<SearchResponse> rpcCallback = new BlockingRpcCallback<SearchResponse>();
		makeCall(instance, controller, request, rpcCallback);
		// Blocks until the endpoint invokes the callback; checkFailed then rethrows any error the
		// controller recorded as an IOException rather than returning the possibly empty response.
		SearchResponse response = rpcCallback.get();
		controller.checkFailed();
		return response;
	}

	@Override
	public void setCallParameters(int nbits, long value, int requestID,
			String columnFamily, String columnQualifier, boolean isTarget,
			int targetPlayer) {
		this.request = SearchRequest.newBuilder().setNbits(nbits).setValue(value)
				.setRequestId(requestID).setColumnFamily(columnFamily).
				setColumnQualifier(columnQualifier).setIsTarget(isTarget).setTargetPlayer(targetPlayer)
				.build();
	}

	@Override
	public Batch.Call<SearchService, SearchResponse> getCall() {
		return this;
	}

}
