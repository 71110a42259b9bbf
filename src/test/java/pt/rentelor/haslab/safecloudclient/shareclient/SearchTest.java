/*
 * Both tests share one mini cluster, started once with SearchEndpoint in its regions, so each test
 * creates a table under its own name. One test writes through SymColTable, uses a raw HTable to
 * check that only cells marked protected are encrypted, and then checks which scans SymColTable
 * answers. The other test stores numbers and checks the rows that the equality and greater-than
 * search calls return.
 */
package pt.rentelor.haslab.safecloudclient.shareclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseTestingUtility;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.filter.CompareFilter;
import org.apache.hadoop.hbase.filter.SingleColumnValueFilter;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.util.StringUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pt.rentelor.haslab.protocommunication.SearchProto.SearchResponse;
import pt.rentelor.haslab.protocommunication.SearchProto.SearchService;
import pt.rentelor.haslab.smhbase.SearchEndpoint;

public class SearchTest {

	private static final byte[] CF = Bytes.toBytes("f");
	private static final byte[] SECRET = Bytes.toBytes("secret");
	private static final byte[] PLAIN = Bytes.toBytes("plain");
	private static final HBaseTestingUtility utility = new HBaseTestingUtility();

	@BeforeClass
	public static void startCluster() throws Exception {
		utility.getConfiguration().set("hbase.coprocessor.region.classes",
				SearchEndpoint.class.getName());
		utility.startMiniCluster();
	}

	@AfterClass
	public static void stopCluster() throws Exception {
		utility.shutdownMiniCluster();
	}

	@Test
	public void symColTableEncryptsOnlyProtectedCellsAndFindsBothByValue() throws Exception {
		HTable table = utility.createTable(Bytes.toBytes("sym"), CF);
		byte[] key = new byte[16];
		// The key has one nonzero byte and reaches SymColTable as hex through KEY_SETTING, which
		// shows that the configured key is the one used.
		key[0] = 7;
		// The copy keeps the key setting out of the shared cluster configuration.
		Configuration conf = new Configuration(utility.getConfiguration());
		conf.set(SymColTable.KEY_SETTING, StringUtils.byteToHexString(key));
		SymColTable symTable = new SymColTable(conf, "sym");
		for (String row : new String[] { "a", "b" }) {
			Put put = new Put(Bytes.toBytes(row));
			put.add(CF, SECRET, Bytes.toBytes("s-" + row));
			put.add(CF, PLAIN, Bytes.toBytes("p-" + row));
			put.setAttribute("protected:f:secret", new byte[0]);
			symTable.put(put);
		}
		Put plainOnly = new Put(Bytes.toBytes("c"));
		plainOnly.add(CF, PLAIN, Bytes.toBytes("p-c"));
		// With no protected attribute, row c is stored as given and has no secret cell.
		symTable.put(plainOnly);

		Result stored = table.get(new Get(Bytes.toBytes("b")));
		// The stored cell must equal EncryptionService output for this key and a zero IV, giving
		// one fixed ciphertext per plaintext.
		assertArrayEquals(new EncryptionService(key, new byte[16]).cipher(Bytes.toBytes("s-b")),
				stored.getValue(CF, SECRET));
		assertArrayEquals(Bytes.toBytes("p-b"), stored.getValue(CF, PLAIN));

		Scan secretScan = new Scan();
		secretScan.setAttribute("protected:f:secret", new byte[0]);
		SingleColumnValueFilter secretFilter = new SingleColumnValueFilter(CF, SECRET,
				CompareFilter.CompareOp.EQUAL, Bytes.toBytes("s-b"));
		// Without this, row c, which lacks the secret column, would pass the filter too.
		secretFilter.setFilterIfMissing(true);
		secretScan.setFilter(secretFilter);
		// The filter holds the plaintext s-b, yet it matches only row b's encrypted cell.
		assertEquals(Arrays.asList("b"), rows(symTable, secretScan));

		Scan plainScan = new Scan();
		plainScan.setFilter(new SingleColumnValueFilter(CF, PLAIN,
				CompareFilter.CompareOp.EQUAL, Bytes.toBytes("p-a")));
		assertEquals(Arrays.asList("a"), rows(symTable, plainScan));
		// Row a, the only match, sorts before start row b, so the result is empty.
		plainScan.setStartRow(Bytes.toBytes("b"));
		assertEquals(Arrays.asList(), rows(symTable, plainScan));
		assertEquals(Arrays.asList("a", "b", "c"), rows(symTable, new Scan()));

		// This is the protected scan with an order comparison; ciphertext order does not follow
		// plaintext order, so the test expects IOException.
		secretScan.setFilter(new SingleColumnValueFilter(CF, SECRET,
				CompareFilter.CompareOp.GREATER, Bytes.toBytes("s-a")));
		try {
			rows(symTable, secretScan);
			fail("an order comparison on ciphertext must be refused");
		} catch (IOException e) {
		}
	}

	@Test
	public void handlersReturnTheMatchingRows() throws Throwable {
		HTable table = utility.createTable(Bytes.toBytes("search"), CF);
		// search() compares against 20, so the equality call must return row20 and the
		// greater-than call row30.
		for (int value : new int[] { 10, 20, 30 }) {
			Put put = new Put(Bytes.toBytes("row" + value));
			put.add(CF, PLAIN, BigInteger.valueOf(value).toByteArray());
			table.put(put);
		}
		assertEquals(Arrays.asList("row20"), search(table, new EqualHandler(), "f"));
		assertEquals(Arrays.asList("row30"), search(table, new GreaterThanHandler(), "f"));
		try {
			// The table has no family named missing, and the test expects the region-side failure
			// to reach the caller as IOException.
			search(table, new EqualHandler(), "missing");
			fail("a failed search call must throw");
		} catch (IOException e) {
		}
	}

	private static List<String> rows(SymColTable table, Scan scan) throws Exception {
		List<String> rows = new ArrayList<String>();
		for (Result result : table.getScanner(scan)) {
			rows.add(Bytes.toString(result.getRow()));
		}
		return rows;
	}

	private static List<String> search(HTable table, CallHandler handler, String family)
			throws Throwable {
		handler.setCallParameters(64, 20, 1, family, "plain", true, 0);
		List<String> rows = new ArrayList<String>();
		// Null row bounds send the call to every region, and the row keys are appended in the
		// order values() returns them.
		for (SearchResponse response : table.coprocessorService(SearchService.class, null, null,
				handler.getCall()).values()) {
			for (int i = 0; i < response.getRowKeysCount(); i++) {
				rows.add(response.getRowKeys(i).toStringUtf8());
			}
		}
		return rows;
	}
}
