/*
 * Search handler that routes the request built by AbstractHandler to the endpoint's equal method
 * and logs each attempt; the blocking wait and error check happen in AbstractHandler.call.
 */
package pt.rentelor.haslab.safecloudclient.shareclient;

import org.apache.hadoop.hbase.ipc.BlockingRpcCallback;
import org.apache.hadoop.hbase.ipc.ServerRpcController;

import pt.rentelor.haslab.protocommunication.SearchProto.SearchRequest;
import pt.rentelor.haslab.protocommunication.SearchProto.SearchResponse;
import pt.rentelor.haslab.protocommunication.SearchProto.SearchService;

public class EqualHandler extends AbstractHandler {

	@Override
	public void makeCall(SearchService instance, ServerRpcController controller,
			SearchRequest request, BlockingRpcCallback<SearchResponse> callback) {
		LOG.info("Going to make equal request");
		instance.equal(controller, request, callback);
	}

}
