/*
 * Wraps an HBase filter; handleFilter inspects it only when it is a SingleColumnValueFilter,
 * reading its operator, family and qualifier and testing whether the operator is EQUAL.
 */
package pt.rentelor.haslab.safecloudclient.shareclient;

import org.apache.hadoop.hbase.filter.CompareFilter;
import org.apache.hadoop.hbase.filter.Filter;
import org.apache.hadoop.hbase.filter.SingleColumnValueFilter;

public class FilterHandler {

	private final Filter filter;

	public FilterHandler(Filter filter) {
		this.filter = filter;
	}

	public void handleFilter() {
		if (filter instanceof SingleColumnValueFilter) {
			SingleColumnValueFilter filt = (SingleColumnValueFilter) filter;
			CompareFilter.CompareOp op = filt.getOperator();
			filt.getFamily();
			filt.getQualifier();

			if (op.equals(CompareFilter.CompareOp.EQUAL)) {

			}
		}

	}

}
