/*
 * Evaluates a decode expression: it compares parameter 1 case-insensitively against if/then pairs
 * and returns the matched result or a trailing default.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.express.AbstractFunction;

import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class DecodeFunction extends AbstractFunction {

    public DecodeFunction() {
    }
    @SuppressWarnings("unchecked")
	public Object call() throws RuntimeException {
        // At least the condition plus one if/then pair is required.
        if (this._params.length < 3) {
            throw new RuntimeException("参数配置错误，decode函数至少有3个参数");
        }
        String condition = getParam(1);
        String defaultvalue = "";
        // An even parameter count leaves one parameter after the pairs, which becomes the default;
        // e.g. 6 parameters give pairs (2,3),(4,5) and default 6, while 5 give the same pairs and
        // default "".
        if ((this._params.length - 1) % 2 == 1) {
            defaultvalue = getParam(this._params.length);
        }
        // Integer division already truncates, so loop is the number of complete pairs.
        double loop = Math.floor((this._params.length - 1) / 2);
        Map mapper = new CaseInsensitiveMap();
        for (int i = 0; i < loop; i++) {
            // getParam is used 1-based here; a later pair whose if value matches ignoring case
            // overwrites an earlier one.
            mapper.put(getParam(i * 2 + 2), getParam(i * 2 + 3));
        }
        Object value = mapper.get(condition);
        // A matched pair whose result is null also yields the default.
        if (value == null) {
            return defaultvalue;
        } else {
            if (value == null) {
                value = "";
            }
            return value == null ? "" : value;
        }
    }

    public String getName() {
        return "decode";
    }

    public String getDefine() {
        return "String Decode(value,if1,then1,if2,then2,if3,then3,...,else)";
    }

    public String getDescription() {
        return "多分支判断函数，用法同Oracle的decode函数";
    }
}
