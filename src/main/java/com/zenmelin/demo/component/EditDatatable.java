/*
 * Serves a demo editable table: loadCols returns the fixed header labels, and loadData turns each
 * line of a bundled CSV into a row map keyed by column position, wrapped in a RecordSet. save only
 * prints how many rows arrived and returns false.
 */
package com.zenmelin.demo.component;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EditDatatable extends AbstractComponentService{
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}
	/**
	 * Labels in display order; a label's index is the key its cell gets in finddata, and the array
	 * length caps how many CSV fields a row keeps.
	 */
	private final static String[] COLS_NAME = { 
				"项目编号","功能科目","支出项目类别","项目名称","是否政府采购","主管处室","经济科目",
				"总计","预算外资金","财政拨款","纳入预算管理的政府性基金","单位经营收入",
				"其他收入","罚没收入","测试资金来源1","测试资金来源2","测试资金来源3","测试资金来源4","测试资金来源5",
				"测试资金来源6","测试资金来源7","测试资金来源8","测试资金来源9","测试资金来源10","测试资金来源11",
				"测试资金来源12","测试资金来源13","备注","项目库对应Id","是否预算直编","WYH测试","TEST","IYRRYU",
				"TYUUIII","XFTA"};
	public List loadCols() {
		return Arrays.asList(COLS_NAME);
	}

	public RecordSet loadData() throws IOException{
		List list = finddata();
		RecordSet rs = new RecordSet();
		rs.setCycleCol(true);
		rs.setPerjson(false);
		if(list!=null && list.size()>0)
			rs.addAll(list);
		return rs;
	}
	
	public boolean save(ArrayList list) {
		System.out.println(list.size());
		return false;
	}
	
	private List finddata() throws IOException{
		// The resource name is relative to this class's package, and the bytes are decoded with
		// the platform default charset.
		BufferedReader io = new BufferedReader(new InputStreamReader(
				this.getClass().getResourceAsStream("datas/budget.csv")));
		// the first line is the header row and is skipped
		String str = io.readLine();
		List list = new LinkedList();
		int l = COLS_NAME.length;
		while ((str = io.readLine()) != null) {
			// String.split drops trailing empty fields, so the line "a,b,," yields only keys "0"
			// and "1", and that row has no entries for later columns.
			String[] sks = str.split(",");
			Map m = new HashMap();
			for (int i = 0; i < sks.length&&i<l; i++) {
				m.put(""+i, sks[i]);
			}
			list.add(m);
		}
		io.close();
		return list;
		
	}
}
