// Stand-in for the search service that runs in the region servers (not published). It answers
// SearchService calls by reading each row's cell as a plain BigInteger; it does not run the
// multi-party protocol, so nbits, requestId, isTarget and targetPlayer go unused.
package pt.rentelor.haslab.smhbase;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.CellUtil;
import org.apache.hadoop.hbase.Coprocessor;
import org.apache.hadoop.hbase.CoprocessorEnvironment;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.coprocessor.CoprocessorService;
import org.apache.hadoop.hbase.coprocessor.RegionCoprocessorEnvironment;
import org.apache.hadoop.hbase.protobuf.ResponseConverter;
import org.apache.hadoop.hbase.regionserver.RegionScanner;
import org.apache.hadoop.hbase.util.Bytes;

import com.google.protobuf.ByteString;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.google.protobuf.Service;

import pt.rentelor.haslab.protocommunication.SearchProto.SearchRequest;
import pt.rentelor.haslab.protocommunication.SearchProto.SearchResponse;
import pt.rentelor.haslab.protocommunication.SearchProto.SearchService;

public class SearchEndpoint extends SearchService implements Coprocessor, CoprocessorService {

	private RegionCoprocessorEnvironment env;

	@Override
	public void start(CoprocessorEnvironment env) {
		this.env = (RegionCoprocessorEnvironment) env;
	}

	@Override
	public void stop(CoprocessorEnvironment env) {
	}

	@Override
	public Service getService() {
		return this;
	}

	@Override
	public void equal(RpcController controller, SearchRequest request,
			RpcCallback<SearchResponse> done) {
		done.run(search(controller, request, false));
	}

	@Override
	public void greaterThan(RpcController controller, SearchRequest request,
			RpcCallback<SearchResponse> done) {
		done.run(search(controller, request, true));
	}

	private SearchResponse search(RpcController controller, SearchRequest request, boolean greater) {
		SearchResponse.Builder response = SearchResponse.newBuilder();
		Scan scan = new Scan();
		scan.addColumn(Bytes.toBytes(request.getColumnFamily()),
				Bytes.toBytes(request.getColumnQualifier()));
		BigInteger value = BigInteger.valueOf(request.getValue());
		try {
			RegionScanner scanner = env.getRegion().getScanner(scan);
			List<Cell> cells = new ArrayList<Cell>();
			boolean more;
			do {
				more = scanner.next(cells);
				for (Cell cell : cells) {
					int cmp = new BigInteger(CellUtil.cloneValue(cell)).compareTo(value);
					if (greater ? cmp > 0 : cmp == 0) {
						response.addRowKeys(ByteString.copyFrom(CellUtil.cloneRow(cell)));
					}
				}
				cells.clear();
			} while (more);
			scanner.close();
		} catch (IOException e) {
			ResponseConverter.setControllerException(controller, e);
		}
		return response.build();
	}
}
