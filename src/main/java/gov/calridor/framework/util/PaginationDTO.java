/*
 * Mutable holder that is passed in with paging settings and filled with the page, counts and
 * totals by the querying code; it contains no logic of its own. All ints start at 0, so an unset
 * currpage reads as 0, below the first page.
 */
package gov.calridor.framework.util;

import java.io.Serializable;
import java.util.List;

/**
 * 分页信息及一页的查询结果。
 * allflag为1时取全部数据不分页；currpage从1开始；rows为每页行数。
 * string1存放导出用的SQL，string2存放排序子句，filter存放合计列（查询后为合计结果的JSON）。
 */
public class PaginationDTO implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private int allflag;

	private int currpage;

	private int rows;

	/**
	 * Not computed here; whoever runs the query stores it along with totalrows.
	 */
	private int totalpages;

	private int totalrows;

	private String querySQL;

	private String string1;

	private String string2;

	private String filter;

	private List result;

	public int getAllflag() {
		return allflag;
	}

	public void setAllflag(int allflag) {
		this.allflag = allflag;
	}

	public int getCurrpage() {
		return currpage;
	}

	public void setCurrpage(int currpage) {
		this.currpage = currpage;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getTotalpages() {
		return totalpages;
	}

	public void setTotalpages(int totalpages) {
		this.totalpages = totalpages;
	}

	public int getTotalrows() {
		return totalrows;
	}

	public void setTotalrows(int totalrows) {
		this.totalrows = totalrows;
	}

	public String getQuerySQL() {
		return querySQL;
	}

	public void setQuerySQL(String querySQL) {
		this.querySQL = querySQL;
	}

	public String getString1() {
		return string1;
	}

	public void setString1(String string1) {
		this.string1 = string1;
	}

	public String getString2() {
		return string2;
	}

	public void setString2(String string2) {
		this.string2 = string2;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public List getResult() {
		return result;
	}

	public void setResult(List result) {
		this.result = result;
	}

	/**
	 * 浅复制，结果列表与原对象共用
	 */
	public Object clone() throws CloneNotSupportedException {
		// Cloneable lets Object.clone succeed. The ints are copied, while the strings and the
		// result list are shared references, so adding to the copy's list also changes the
		// original's.
		return super.clone();
	}
}
