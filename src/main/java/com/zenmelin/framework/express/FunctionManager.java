/*
 * Registry of expression functions by name. On first use it loads Function implementations found
 * in the functions package, falls back to a fixed list of 22 instances when scanning finds none,
 * and then adds classes named in the t_portalbusformulasfn table. Lookups are case-insensitive and
 * hand out clones, so the registered objects act as prototypes. All state is static, and every
 * reload rebuilds the map from scratch.
 */
package com.zenmelin.framework.express;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.express.functions.ApplicationFunction;
import com.zenmelin.framework.express.functions.ConvertCodeToFASPFunction;
import com.zenmelin.framework.express.functions.ConvertCodeToFZFunction;
import com.zenmelin.framework.express.functions.ConvertHQBankCodeFunction;
import com.zenmelin.framework.express.functions.DecodeElement20Function;
import com.zenmelin.framework.express.functions.DecodeFunction;
import com.zenmelin.framework.express.functions.NMGBGTCLASSFunction;
import com.zenmelin.framework.express.functions.QueryCodeById;
import com.zenmelin.framework.express.functions.QueryHqAgencyFunction;
import com.zenmelin.framework.express.functions.QueryIdByCode;
import com.zenmelin.framework.express.functions.QueryNameByCodeForYongyou;
import com.zenmelin.framework.express.functions.QueryProgramCodeFunction;
import com.zenmelin.framework.express.functions.QueryProgramForIfmisFunction;
import com.zenmelin.framework.express.functions.QueryProgramIDFunction;
import com.zenmelin.framework.express.functions.QueryProgramNameFunction;
import com.zenmelin.framework.express.functions.QueryProgramisbnFunction;
import com.zenmelin.framework.express.functions.SubStringFunction;
import com.zenmelin.framework.express.functions.SupercodeFunction;
import com.zenmelin.framework.express.functions.ValidateHQIDFunction;
import com.zenmelin.framework.express.functions.ValidateIntegerFunction;
import com.zenmelin.framework.express.functions.ValidateStringValueFunction;
import com.zenmelin.framework.express.functions.ValidateYearFunction;
import com.zenmelin.jdkx.PackageLoader;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class FunctionManager
{
	protected static final Logger _logger = Logger
			.getLogger(FunctionManager.class);

	/**
	 * Maps each name to its prototype; it is null until the first _init, and keys are stored
	 * upper-cased.
	 */
	private static Map _funcMap = null;
	/**
	 * Holds instances built from the database table; it is refilled on each reload and then copied
	 * into _funcMap.
	 */
	private static List _funcList = new ArrayList();
	private static Map _fnMap=new HashMap();

	/**
	 * A miss triggers one full reload before giving up, so functions added to the table at runtime
	 * are found. Any failure, including an unknown name, is logged and yields null rather than
	 * propagating.
	 */
	public static Function getFunction(String funcName)
	{
		if (_funcMap == null)
		{
			_init();
		}

		try
		{
			Function function = (Function) _funcMap.get(funcName.toUpperCase());
			if (function == null)
			{
				_init();
				function=(Function) _funcMap.get(funcName.toUpperCase());
			}
			if(function==null)
			{
				throw new RuntimeException("找不到"+funcName+"的实现类");
			}
			// Callers set params and context on the copy, leaving the shared prototype untouched.
			return function.cloneFunction();
		} catch (Exception e)
		{
			_logger.error("创建函数" + funcName + "时出错！", e);
		}
		return null;
	}
	
	/**
	 * Initializing before the put keeps a later lazy load from wiping this entry; a reload
	 * triggered by a lookup miss still clears it.
	 */
	public static void createFunction(Function fn)
	{
		_fnMap.put(fn.getName(), fn);
		if (_funcMap == null)
		{
			_init();
		}
		_funcMap.put(fn.getName().toUpperCase(), fn);
	}

	private static void _init()
	{
		if (_funcMap == null)
		{
			_funcMap = new CaseInsensitiveMap();
		} else
		{
			_funcMap.clear();
		}

		Object[] funcs = null;
		funcs = PackageLoader.ClassLoader("com.zenmelin.framework.express.functions", Function.class);
		// When scanning returns null or nothing, loading switches to the hard-coded list below.
		if (funcs == null || funcs.length < 1)
		{

			_logger.info("加载函数实现是错误，转为全部创建方式进行加载");
			funcs =new Object[22];
			funcs[0]= new ApplicationFunction();
			funcs[1]= new ConvertCodeToFASPFunction();
			funcs[2]= new ConvertCodeToFZFunction();
			funcs[3]= new ConvertHQBankCodeFunction();
			funcs[4]= new DecodeElement20Function();
			funcs[5]= new DecodeFunction();
			funcs[6]= new NMGBGTCLASSFunction();
			funcs[7]= new QueryCodeById();
			funcs[8]= new QueryHqAgencyFunction();
			funcs[9]= new QueryIdByCode();
			funcs[10]= new QueryNameByCodeForYongyou();
			funcs[11]= new QueryProgramCodeFunction();
			funcs[12]= new QueryProgramForIfmisFunction();
			funcs[13]= new QueryProgramIDFunction();
			funcs[14]= new QueryProgramisbnFunction();
			funcs[15]= new QueryProgramNameFunction();
			funcs[16]= new SubStringFunction();
			funcs[17]= new SupercodeFunction();
			funcs[18]= new ValidateHQIDFunction();
			funcs[19]= new ValidateYearFunction();
			funcs[20]= new ValidateIntegerFunction();
			funcs[21]= new ValidateStringValueFunction();
			
		}

		Function func = null;
		for (int i = 0; i < funcs.length; i++)
		{
			// Entries that are not Function instances are skipped.
			if (funcs[i] instanceof Function)
			{
				func = (Function) funcs[i];
				_funcMap.put(func.getName().toUpperCase(), func);
			}
		}
		// Database entries are added after the built-ins, so one with the same name replaces the
		// built-in.
		initFunction();//加载数据库配置的函数
		for (int i = 0; i < _funcList.size(); i++)
		{
			if (_funcList.get(i) instanceof Function)
			{
				func = (Function) _funcList.get(i);
				
				_funcMap.put(func.getName().toUpperCase(), func);
			}
		}
	}

	/**
	 * 用于获得数据库配置的函数
	 */
	public static List getLoadFunctions()
	{
		return _funcList;
	}

	/**
	 * Each row's classname is instantiated by reflection with its no-argument constructor. A class
	 * that fails to load or construct is printed and skipped, and mapRow returns null because the
	 * list is filled as a side effect.
	 */
	private static void initFunction() {
		String sql="select classname from t_portalbusformulasfn";
		// Cleared first so repeated reloads do not pile up duplicates.
		_funcList.clear();
		CommonJdbcDaoSupport.instanceDao().query(sql,new RowMapper(){
			@Override
			public Object mapRow(ResultSet rs, int arg1) throws SQLException {
				String classname=rs.getString("classname");
				try {
					_funcList.add(Class.forName(classname).newInstance());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return null;
			}});
	}
	
}
