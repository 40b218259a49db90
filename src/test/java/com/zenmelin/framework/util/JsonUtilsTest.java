/*
 * Checks the JSON path used for call parameters. ObjectWriter.getObjectWithOutStructure parses a
 * parameter string into lists, maps, numbers, strings and nulls, and JsonUtils.ObjectToJson writes
 * such a value back. Parsing that output must give an equal value. Malformed input has to fail
 * with ParseException. A bean is rebuilt by giving an ObjectWriter the structure and the value
 * that ObjectReader took from it, both set before getObject.
 */
package com.zenmelin.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class JsonUtilsTest {

	@Test
	public void paramjsonReadAndResultWrittenGiveTheSameValues() throws Exception {
		// After Java unescaping, the JSON text field holds escaped quotes. The assertion below
		// shows the parser removes that level of escaping, so the map value has bare quotes.
		String paramjson = "[{\"list\":[1,2],\"text\":\"say \\\"hi\\\"\",\"n\":3.5},\"s\",null]";
		List params = (List) new ObjectWriter().getObjectWithOutStructure(paramjson);
		Map map = (Map) params.get(0);
		assertEquals("say \"hi\"", map.get("text"));
		assertEquals(3.5, ((Number) map.get("n")).doubleValue(), 0);
		assertEquals(2, ((List) map.get("list")).size());

		// Round trip: the written JSON must parse to a list equal to the first, so escaped quotes,
		// the decimal 3.5 and the null element all have to survive writing.
		String json = JsonUtils.ObjectToJson(params);
		List back = (List) new ObjectWriter().getObjectWithOutStructure(json);
		assertEquals(params, back);
		// The subList end index 3 is exclusive, so this checks elements 1 and 2. The null array
		// entry must be kept, not dropped.
		assertEquals(Arrays.asList(new Object[] {"s", null}), back.subList(1, 3));
	}

	@Test
	public void badParamjsonIsRefused() {
		try {
			// An array cut off after a comma. Reaching fail() would mean incomplete input was
			// accepted.
			new ObjectWriter().getObjectWithOutStructure("[1,");
			fail();
		} catch (ParseException expected) {
		}
	}

	/** A bean with an enum-typed property. */
	public static class Timed {
		private TimeUnit unit;

		public TimeUnit getUnit() {
			return unit;
		}

		public void setUnit(TimeUnit unit) {
			this.unit = unit;
		}
	}

	@Test
	public void aBeanWithAnEnumPropertyComesBackFromItsValueAndStructure() throws Exception {
		Timed timed = new Timed();
		timed.setUnit(TimeUnit.SECONDS);
		ObjectReader reader = new ObjectReader(timed);
		ObjectWriter writer = new ObjectWriter();
		// Structure and value go in as two separate halves read from the same bean. The enum
		// property must come back as the same TimeUnit constant.
		writer.setObjectStructure(reader.getObjectStructure());
		writer.setObjectValue(reader.getObjectValue());
		assertEquals(TimeUnit.SECONDS, ((Timed) writer.getObject()).getUnit());
	}
}
