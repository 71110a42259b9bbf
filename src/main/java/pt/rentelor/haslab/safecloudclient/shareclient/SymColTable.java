/*
 * Table client that encrypts chosen columns on write and rewrites single-column scans so they
 * compare against the stored ciphertext. A column counts as protected when the Put or Scan carries
 * an attribute named protected:<family>:<qualifier>. The put method encrypts those cell values,
 * and getScanner encrypts the filter value for them. Both use the one EncryptionService built in
 * the constructor, with the same key and IV.
 */
package pt.rentelor.haslab.safecloudclient.shareclient;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.CellScanner;
import org.apache.hadoop.hbase.CellUtil;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.filter.CompareFilter;
import org.apache.hadoop.hbase.filter.SingleColumnValueFilter;
import org.apache.hadoop.util.StringUtils;

public class SymColTable extends HTable {
	static final Log LOG = LogFactory.getLog(SymColTable.class.getName());

	// AES key in hex, read from this setting; without it the all-zero test key is used.
	static final String KEY_SETTING = "symcoltable.key";
	private static final byte[] key = new byte[16];
	private static final byte[] initVector = new byte[16];

	private final EncryptionService encService;
	private final DecryptionService decService;

	public SymColTable(final Configuration conf, String tableName)
			throws InvalidKeyException, IOException, NoSuchAlgorithmException,
			NoSuchPaddingException, FileNotFoundException,
			InvalidAlgorithmParameterException {
		super(conf, tableName);
		// The setting is read as a hex string; when it is absent, the hex form of the key array
		// serves as the default and is decoded back to bytes.
		byte[] tableKey = StringUtils.hexStringToByte(conf.get(KEY_SETTING,
				StringUtils.byteToHexString(key)));
		encService = new EncryptionService(tableKey, initVector);
		decService = new DecryptionService(tableKey, initVector);
	}

	@Override
	public ResultScanner getScanner(Scan scan) throws IOException {
		// Scans without a filter, or with any other filter type, go to the parent unchanged.
		if (!(scan.getFilter() instanceof SingleColumnValueFilter)) {
			return super.getScanner(scan);
		}
		SingleColumnValueFilter scanFilter = (SingleColumnValueFilter) scan
				.getFilter();
		byte[] value = scanFilter.getComparator().getValue();
		byte[] cq = scanFilter.getQualifier();
		byte[] cf = scanFilter.getFamily();
		CompareFilter.CompareOp compareOp = scanFilter.getOperator();

		Scan encScan = new Scan(scan);

		// Columns marked with a "protected:<family>:<qualifier>" attribute are stored encrypted
		String keyFormat = "protected:" + new String(cf) + ":" + new String(cq);
		// For example, a filter on family info and qualifier ssn is encrypted only if the scan has
		// the attribute protected:info:ssn; the attribute's value is not read.
		if (scan.getAttribute(keyFormat) != null) {
			System.out.println("**************Adding encFilter*********");
			// EQUAL, NOT_EQUAL and NO_OP fall through the switch and keep the encrypted value; the
			// four ordering operators are refused before any encryption is tried.
			switch (compareOp) {
			case LESS:
			case LESS_OR_EQUAL:
			case GREATER:
			case GREATER_OR_EQUAL:
				// ciphertext order is not plaintext order
				throw new IOException("Only equality can be searched on " + keyFormat);
			}

			try {
				// Any cipher failure is logged and rethrown as IOException, the only checked type
				// getScanner declares.
				encScan.setFilter(new SingleColumnValueFilter(cf, cq,
						compareOp, encService.cipher(value)));
			} catch (InvalidKeyException e) {
				LOG.info(e);
				throw new IOException(e);
			} catch (NoSuchAlgorithmException e) {
				LOG.info(e);
				throw new IOException(e);
			} catch (NoSuchPaddingException e) {
				LOG.info(e);
				throw new IOException(e);
			} catch (InvalidAlgorithmParameterException e) {
				LOG.info(e);
				throw new IOException(e);
			} catch (IllegalBlockSizeException e) {
				LOG.info(e);
				throw new IOException(e);
			} catch (BadPaddingException e) {
				LOG.info(e);
				throw new IOException(e);
			}
		} else {
			encScan.setFilter(new SingleColumnValueFilter(cf, cq, compareOp,
					value));
		}
		SingleColumnValueFilter encFilter = (SingleColumnValueFilter) encScan.getFilter();
		// A newly built filter starts with HBase's default filterIfMissing of false, so the
		// caller's setting is copied to keep rows that lack the column excluded or included as
		// before.
		encFilter.setFilterIfMissing(scanFilter.getFilterIfMissing());
		return super.getScanner(encScan);
	}

	@Override
	public void put(Put put) {
		try {
			// Builds a new Put for the same row and copies each cell's family, qualifier and
			// value, encrypting only protected columns; the caller's Put is read but not changed.
			Put encPut = new Put(put.getRow());
			CellScanner cs = put.cellScanner();
			while (cs.advance()) {
				Cell cell = cs.current();
				String cf = new String(CellUtil.cloneFamily(cell));
				String cq = new String(CellUtil.cloneQualifier(cell));

				String keyFormat = "protected:" + cf + ":" + cq;
				// The protection attributes are read from the caller's Put and are not copied to
				// encPut, so they are not sent with the write.
				if (put.getAttribute(keyFormat) != null) {
					System.out.println("**************Encrypting*********");
					byte[] value = CellUtil.cloneValue(cell);
					byte[] encValue = encService.cipher(value);
					encPut.add(CellUtil.cloneFamily(cell),
							CellUtil.cloneQualifier(cell), encValue);
				} else {
					encPut.add(CellUtil.cloneFamily(cell),
							CellUtil.cloneQualifier(cell),
							CellUtil.cloneValue(cell));
				}
			}
			super.put(encPut);
		} catch (IOException ex) {
			LOG.info(ex);
			throw new IllegalArgumentException(ex);
		} catch (IllegalBlockSizeException ex) {
			LOG.info(ex);
			throw new IllegalArgumentException(ex);
		} catch (BadPaddingException ex) {
			LOG.info(ex);
			throw new IllegalArgumentException(ex);
		} catch (InvalidKeyException e) {
			LOG.info(e);
			throw new IllegalArgumentException(e);
		} catch (NoSuchAlgorithmException e) {
			LOG.info(e);
			throw new IllegalArgumentException(e);
		} catch (NoSuchPaddingException e) {
			LOG.info(e);
			throw new IllegalArgumentException(e);
		} catch (InvalidAlgorithmParameterException e) {
			LOG.info(e);
			throw new IllegalArgumentException(e);
		}
	}

}
