/*
 * Static helpers only; the private constructor prevents instances. Each operation converts both
 * operands through toBigDecimal, computes exactly, then rounds the exact result once into a
 * Double.
 */
package gov.calridor.fasp.ifmis.common;

import java.math.BigDecimal;

/**
 * 精确的四则运算。运算数按十进制表示转换为BigDecimal后计算，结果以Double返回，
 * 避免二进制浮点数直接相加减带来的误差（如 0.1+0.2 得 0.3）。
 */
public class Arith {

	private Arith() {
	}

	/**
	 * 加法
	 */
	public static Number add(Number v1, Number v2) {
		return new Double(toBigDecimal(v1).add(toBigDecimal(v2)).doubleValue());
	}

	/**
	 * 减法
	 */
	public static Number sub(Number v1, Number v2) {
		return new Double(toBigDecimal(v1).subtract(toBigDecimal(v2)).doubleValue());
	}

	/**
	 * 乘法
	 */
	public static Number mul(Number v1, Number v2) {
		return new Double(toBigDecimal(v1).multiply(toBigDecimal(v2)).doubleValue());
	}

	/**
	 * 除法，结果保留scale位小数，四舍五入。
	 */
	public static Number div(Number v1, Number v2, int scale) {
		// Rounds half up at scale digits, for example div(2, 3, 2) gives 0.67. A zero divisor
		// throws ArithmeticException.
		return new Double(toBigDecimal(v1).divide(toBigDecimal(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue());
	}

	private static BigDecimal toBigDecimal(Number v) {
		if (v instanceof BigDecimal) {
			return (BigDecimal) v;
		}
		// Goes through toString, so a Double 0.1 becomes exactly 0.1 rather than its binary
		// expansion. A null operand throws NullPointerException.
		return new BigDecimal(v.toString());
	}
}
