/*
 * Checks the expression evaluator end to end. eval translates infix text into a postfix list and
 * evaluates it. error runs the same path and hands back the message of the RuntimeException that
 * evaluation must throw.
 */
package gov.calridor.fasp.ifmis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

/**
 * Expressions as ReversePolishNotation evaluates them: + - * / through Arith's decimal arithmetic.
 */
public class ReversePolishNotationTest {

	private static double eval(String expression) {
		return ReversePolishNotation.evaluateRPN(ReversePolishNotation.translate(expression)).doubleValue();
	}

	/**
	 * fail throws AssertionError, which is not a RuntimeException, so a successful evaluation
	 * escapes the catch; the final return null is there only for the compiler.
	 */
	private static String error(String expression) {
		try {
			eval(expression);
			fail(expression);
		} catch (RuntimeException e) {
			return e.getMessage();
		}
		return null;
	}

	@Test
	public void expressionsAreEvaluatedWithExactDecimals() {
		// A delta of 0 demands the exact double, so 0.1+0.2 must give 0.3 rather than the binary
		// sum 0.30000000000000004.
		assertEquals(0.3, eval("0.1+0.2"), 0);
		assertEquals(0.1, eval("1-0.9"), 0);
		assertEquals(3.3, eval("1.1*3"), 0);
		// a quotient keeps four decimals, rounded half up
		assertEquals(0.6667, eval("2/3"), 0);
		assertEquals(2.22, eval("(0.1+0.2)*7.4"), 0);

		// The postfix list is price qty * discount 4 / -, so the variables sit at indexes 0, 1 and
		// 3; 19.99*3 = 59.97, 0.3/4 = 0.075, 59.97-0.075 = 59.895.
		List rpn = ReversePolishNotation.translate("price*qty-discount/4");
		((ReversePolishNotation.Variable) rpn.get(0)).setValue(new Double(19.99));
		((ReversePolishNotation.Variable) rpn.get(1)).setValue(new Integer(3));
		((ReversePolishNotation.Variable) rpn.get(3)).setValue(new Double(0.3));
		assertEquals(59.895, ReversePolishNotation.evaluateRPN(rpn).doubleValue(), 0);
	}

	@Test
	public void divisionByZeroAndMalformedExpressionsAreRefused() {
		try {
			// 0.3-0.1-0.2 is exactly zero in decimal arithmetic, so the division is refused rather
			// than giving a huge quotient.
			eval("1/(0.3-0.1-0.2)");
			fail();
		} catch (ArithmeticException e) {
			assertEquals("除数为0", e.getMessage());
		}
		assertTrue(error("(1+2))").startsWith("表达式中出现太多的右括号"));
		assertTrue(error("((1+2)").startsWith("表达式中出现太多的左括号"));
		// A leading minus has one operand only, so the binary operator finds too few operands.
		assertEquals("逆波兰表达式中操作数太少", error("-1"));
		assertTrue(error("1+2;").startsWith("表达式中出现非法符号"));
	}
}
