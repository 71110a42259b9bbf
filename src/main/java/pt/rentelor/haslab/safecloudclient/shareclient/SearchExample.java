/*
 * Runs the search service end to end on an in-process HBase mini cluster that loads SearchEndpoint
 * into its regions. args[0] is the search value, and every later argument is stored as a
 * BigInteger cell in row1, row2 and so on. Each handler's call goes to all regions, and the row
 * keys it returns are printed. The same numbers are then written again through SymColTable into a
 * protected qualifier. A scan filtered on the plaintext search value finds the matching rows, and
 * their stored ciphertext is decrypted for printing.
 */
package pt.rentelor.haslab.safecloudclient.shareclient;

import java.math.BigInteger;
import java.util.Arrays;

import org.apache.hadoop.hbase.HBaseTestingUtility;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.filter.CompareFilter;
import org.apache.hadoop.hbase.filter.SingleColumnValueFilter;
import org.apache.hadoop.hbase.util.Bytes;

import pt.rentelor.haslab.protocommunication.SearchProto.SearchResponse;
import pt.rentelor.haslab.protocommunication.SearchProto.SearchService;
import pt.rentelor.haslab.smhbase.SearchEndpoint;

/**
 * Example on an HBase mini cluster: {@code <searchValue> <value>...}. Stores each value in its own
 * row, searches them with EqualHandler and GreaterThanHandler, then stores them as protected cells
 * through SymColTable and finds the search value's row by its plaintext value.
 */
public class SearchExample {

	private static final byte[] CF = Bytes.toBytes("values");
	private static final byte[] CQ = Bytes.toBytes("value");
	private static final byte[] SECRET = Bytes.toBytes("secret");
	private static final String PROTECTED = "protected:values:secret";

	public static void main(String[] args) throws Throwable {
		long searchValue = Long.parseLong(args[0]);
		HBaseTestingUtility utility = new HBaseTestingUtility();
		// This must be set before startMiniCluster so that the region servers load SearchEndpoint;
		// without it, coprocessorService has no SearchService to call.
		utility.getConfiguration().set("hbase.coprocessor.region.classes",
				SearchEndpoint.class.getName());
		utility.startMiniCluster();
		try {
			HTable table = utility.createTable(Bytes.toBytes("example"), CF);
			for (int i = 1; i < args.length; i++) {
				Put put = new Put(Bytes.toBytes("row" + i));
				// toByteArray gives the minimal two's-complement form, which the search side reads
				// back with new BigInteger(bytes); 300, for example, is stored as the two bytes
				// 0x01 0x2C.
				put.add(CF, CQ, new BigInteger(args[i]).toByteArray());
				table.put(put);
			}
			AbstractHandler[] handlers = { new EqualHandler(), new GreaterThanHandler() };
			for (AbstractHandler handler : handlers) {
				handler.setCallParameters(64, searchValue, 1, "values", "value", true, 0);
				System.out.print(handler.getClass().getSimpleName() + " " + searchValue + ":");
				// Null start and end keys address every region, and values() holds one
				// SearchResponse per region, so matches from all regions print on one line.
				for (SearchResponse response : table.coprocessorService(SearchService.class,
						null, null, handler.getCall()).values()) {
					for (int i = 0; i < response.getRowKeysCount(); i++) {
						System.out.print(" " + response.getRowKeys(i).toStringUtf8());
					}
				}
				System.out.println();
			}

			SymColTable symTable = new SymColTable(utility.getConfiguration(), "example");
			for (int i = 1; i < args.length; i++) {
				Put put = new Put(Bytes.toBytes("row" + i));
				// These are the same rows as above, so each row keeps its plain value cell and
				// gains the secret cell.
				put.add(CF, SECRET, new BigInteger(args[i]).toByteArray());
				// An attribute named protected:<family>:<qualifier> marks values:secret for
				// encryption, while unmarked cells are written as given.
				put.setAttribute(PROTECTED, new byte[0]);
				symTable.put(put);
			}
			// This reads through the raw HTable, bypassing SymColTable, so the stored ciphertext
			// bytes are printed.
			System.out.println("row1 secret as stored: "
					+ Arrays.toString(table.get(new Get(Bytes.toBytes("row1"))).getValue(CF, SECRET)));

			Scan scan = new Scan();
			scan.setAttribute(PROTECTED, new byte[0]);
			// The filter holds the plaintext bytes; because the scan is marked protected,
			// SymColTable matches them against the stored ciphertext.
			scan.setFilter(new SingleColumnValueFilter(CF, SECRET, CompareFilter.CompareOp.EQUAL,
					BigInteger.valueOf(searchValue).toByteArray()));
			// The printed number is right only if these arrays equal the key and IV that
			// SymColTable used; this configuration sets no key.
			DecryptionService decService = new DecryptionService(new byte[16], new byte[16]);
			for (Result result : symTable.getScanner(scan)) {
				System.out.println("SymColTable found " + Bytes.toString(result.getRow())
						+ " with secret " + new BigInteger(decService.decipher(result.getValue(CF, SECRET))));
			}
			symTable.close();
			table.close();
		} finally {
			utility.shutdownMiniCluster();
		}
	}
}
