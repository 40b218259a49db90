package com.zenmelin.framework.express;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluates the ${name} references of an expression against a context map. An expression that is
 * one reference alone gives the context value itself (null if absent); otherwise every reference
 * is replaced by the text of its value (absent values by "") and the text is returned, so text
 * without references is returned as it is.
 */
public class ELExpress {

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

	public static Object evaluate(String express, Map context) {
		if (express == null)
			return null;
		Matcher m = VARIABLE.matcher(express);
		if (m.matches()) {
			return getValue(m.group(1), context);
		}
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object value = getValue(m.group(1), context);
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? ""
					: value.toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static Object getValue(String name, Map context) {
		if (context == null)
			return null;
		return context.get(name.trim());
	}
}
