/*
 * Converts infix arithmetic text into a postfix (reverse Polish) token list and evaluates such a
 * list. translate scans the string with a StreamTokenizer and applies the operator-stack method:
 * numbers become Double values, identifiers become Variable objects worth 0, and Operator objects
 * are ordered by getPriority and getAssociativity. evaluateRPN walks the list with an operand
 * stack, reads each Variable's value at that moment, and hands each binary step to evaluate.
 * Callers therefore translate once, set variable values through setValue, and then evaluate; the
 * same list can be evaluated again after new values are set.
 */
package gov.calridor.fasp.ifmis.common;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * <p>
 * Description: 逆波兰表达式
 * </p>
 *
 *
 */

public class ReversePolishNotation {

    /**
     * 运算符
     */
    public final static class Operator {

        /**
         * 表示左结合性：l
         */
        public final static char ASSOC_LEFT_TO_RIGHT = 'l';

        /**
         * 表示右结合性：r
         */
        public final static char ASSOC_RIGHT_TO_LEFT = 'r';

        /**
         * Holds one of + - * / ^ or the left parenthesis, because the constructor rejects any
         * other character; of these, only '(' makes getAssociativity throw.
         */
        private char operator;

        public Operator(char operator) {
            if (operator == '+' || operator == '-' || operator == '*' ||
                operator == '/' || operator == '^' || operator == '(') {
                this.operator = operator;
            } else {
                throw new RuntimeException("非法运算符：" + operator);
            }
        }

        /**
         * 返回该操作符的结合规则
         */
        public char getAssociativity() {
            // Only ^ is right-associative, so 2^3^2 groups as 2^(3^2); translate only asks the
            // incoming operator, which is never '(', so this throw is not reached from there.
            if (operator == '+' || operator == '-' ||
                operator == '*' || operator == '/') {
                return ASSOC_LEFT_TO_RIGHT;
            } else if (operator == '^') {
                return ASSOC_RIGHT_TO_LEFT;
            } else {
                throw new RuntimeException("运算符无法识别：" + operator);
            }
        }

        public char getOperator() {
            return operator;
        }

        /**
         * @return 优先级
         */
        public int getPriority() {
            // '(' ranks 0, below every real operator, so the popping loop in translate never
            // removes an open parenthesis; only a closing ')' does.
            if (operator == '+' || operator == '-') {
                return 1;
            } else if (operator == '*' || operator == '/') {
                return 2;
            } else if (operator == '^') {
                return 3;
            } else if (operator == '(') {
                return 0;
            } else {
                throw new RuntimeException("运算符无法识别：" + operator);
            }
        }

        public String toString() {
            return Character.toString(operator);
        }
    }

    /**
     * 变量
     */
    public static final class Variable {
        private String name;
        private Number value;

        /**
         * A variable built from a name alone starts at 0.0, and this is the constructor translate
         * uses for every identifier.
         */
        public Variable(String name) {
            this.name = name;
            this.value = new Double(0);
        }

        public Variable(String name, Number value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Number getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(Number value) {
            this.value = value;
        }

        public String toString() {
            return name + "=" + value;
        }
    }

    /**
     * 进行二元四则运算
     */
    private static Number evaluate(Operator operator, Number operand1, Number operand2)
                throws ArithmeticException {
        // operand1 is the left-hand and operand2 the right-hand value, so order matters for '-'
        // and '/': with 8 and 2 they give 6 and 4.
        Number result;
        int scale;
        switch (operator.getOperator()) {
        case '+':
            result = Arith.add(operand1, operand2);
            break;
        case '-':
            result = Arith.sub(operand1, operand2);
            break;
        case '*':
            result = Arith.mul(operand1, operand2);
            break;
        case '/':
            // The zero test goes through doubleValue, so an integer 0 and 0.0 both raise
            // ArithmeticException before Arith.div is called.
            if (operand2.doubleValue() == 0) {
                throw new ArithmeticException("除数为0");
            }
            // The quotient is requested from Arith.div with a scale of 4.
            scale = 4;
            result = Arith.div(operand1, operand2, scale);
            break;
        case '^':
            // Powers bypass Arith: they are computed in double precision and returned as a Double
            // straight away.
            return new Double(Math.pow(operand1.doubleValue(), operand2.doubleValue()));
        default:
            throw new RuntimeException("逆波兰表达式的操作符无法识别：" +
                                       operator.getOperator());
        }
        return result;
    }

    /**
     * 计算逆波兰表达式的值
     *
     * @param rpnList List
     * @return Number
     */
    public static Number evaluateRPN(List rpnList) throws ArithmeticException {
        // Each Operator pops the right operand first and then the left. Example: for the list 1 2
        // 3 * +, the stack holds 1, 2, 3; '*' pops 3 and 2 and pushes 6; '+' pops 6 and 1 and
        // pushes 7.
        Stack stack = new Stack();
        for (int i = 0; i < rpnList.size(); i++) {
            Object obj = rpnList.get(i);
            if (obj instanceof Number) {
                stack.push((Number) obj);
            } else if (obj instanceof Variable) {
                // The Variable's current value is read here, at evaluation time, not when
                // translate created it.
                stack.push(((Variable) obj).getValue());
            } else if (obj instanceof Operator) {
                Number operand2, operand1;
                if (stack.empty()) {
                    throw new RuntimeException("逆波兰表达式中操作数太少");
                }
                operand2 = (Number) stack.pop();
                if (stack.empty()) {
                    throw new RuntimeException("逆波兰表达式中操作数太少");
                }
                operand1 = (Number) stack.pop();
                Number result;
                result = evaluate((Operator) obj, operand1, operand2);
                stack.push(result);
            } else {
                throw new RuntimeException("内部错误：逆波兰表达式内容类型无法识别：" +
                                           obj);
            }
        }
        /* 现在处理栈最后的内容：至此，栈中最后仅应当有且仅有一个元素，
           若有多个元素，则为非法逆波兰表达式，如果没有元素，也不行 */
        if (!stack.empty()) {
            // A valid list leaves exactly one value: 1 2 with no operator leaves two and is
            // rejected, and an empty list leaves none.
            Number result = (Number) stack.pop();
            if (stack.empty()) {
                return result;
            } else {
                throw new RuntimeException("逆波兰表达式非法，最后栈为非空：" +
                                           stack);
            }
        } else {
            throw new RuntimeException("逆波兰表达式非法，最后栈为空");
        }
    }

    /**
     * 把一个常规的算术表达式转换成逆波兰表达式
     */
    public static List translate(String expression) {
        List rpnList;
        rpnList = new ArrayList();
        Stack stack = new Stack();
        StreamTokenizer st = new StreamTokenizer(new StringReader(expression));
        // 数值作为数字扫描
        st.parseNumbers();
        // 字符按照本来字符扫描
        st.ordinaryChar('+');
        // ordinaryChar undoes the number role that parseNumbers gives '-', so 3-2 yields 3, '-', 2
        // rather than 3 followed by -2.
        st.ordinaryChar('-');
        st.ordinaryChar('*');
        // Making '/' ordinary also clears its default role as a comment start in StreamTokenizer,
        // so it comes back as a division token.
        st.ordinaryChar('/');
        st.ordinaryChar('^');
        st.ordinaryChar('(');
        st.ordinaryChar(')');
        // 下划线也使用标识符的一部分
        st.wordChars('_', '_');
        // 空格、换行都不要关心
        st.eolIsSignificant(false);
        // 不识别注释
        st.slashStarComments(false);
        st.slashSlashComments(false);
        boolean loop;
        loop = true;
        // 扫描，形成逆波兰表达式
        while (loop) {
            char operator;
            try {
                st.nextToken();
            } catch (IOException ioe) {
                throw new RuntimeException("转换逆波兰表达式是发生I/O异常", ioe);
            }
            /* 如果扫描到流的未尾，则退出循环 */
            switch (st.ttype) {
            case StreamTokenizer.TT_EOF:
                loop = false;
                break;
            case StreamTokenizer.TT_EOL:                // 空格、换行都无所谓，直接跳过
                break;
            case StreamTokenizer.TT_NUMBER:
                {
                    // parseNumbers delivers every number as a double, so an input 3 becomes Double
                    // 3.0.
                    double operand = st.nval;
                    rpnList.add(new Double(operand));
                    break;
                }
            case StreamTokenizer.TT_WORD:
                {
                    String variableName = st.sval;
                    // Each identifier, made of letters and '_', becomes a new Variable with value
                    // 0; a name used twice yields two separate objects, and each needs its own
                    // value.
                    rpnList.add(new Variable(variableName));
                    break;
                }
            default:
                {
                    operator = (char) st.ttype;
                    if (operator == '(') {
                        // '(' is pushed unconditionally and acts as a floor that later operators
                        // cannot pop past.
                        stack.push(new Operator(operator));
                    } else if (operator == ')') {
                        // ')' moves operators to the output back to the matching '(' and then
                        // drops that '('; if no '(' is left on the stack, the expression has an
                        // unmatched ')'.
                        while (!stack.isEmpty() &&
                               ((Operator) stack.peek()).getOperator() != '(') {
                            rpnList.add((Operator) stack.pop());
                        }
                        if (!stack.isEmpty()) {
                            stack.pop();
                        } else {
                            throw new RuntimeException(
                                    "表达式中出现太多的右括号“)”[" +
                                    expression + "]");
                        }
                    } else if (operator == '+' || operator == '-' ||
                               operator == '*' || operator == '/' ||
                               operator == '^') {
                        // Stacked operators that bind tighter, or equally tight when the new one
                        // is left-associative, are output first. Example: a-b-c gives a b - c -,
                        // while 2^3^2 keeps the first ^ stacked and gives 2 3 2 ^ ^.
                        Operator theOperator = new Operator(operator);
                        /* 处理栈顶的运算符 */
                        while (!stack.isEmpty() &&
                               ((theOperator.getPriority() <
                                 ((Operator) stack.peek()).getPriority()) ||
                                (theOperator.getPriority() ==
                                 ((Operator) stack.peek()).getPriority() &&
                                 theOperator.getAssociativity() ==
                                 Operator.ASSOC_LEFT_TO_RIGHT))) {
                            rpnList.add((Operator) stack.pop());
                        }
                        stack.push(theOperator);

                    } else {
                        // Any other single-character token, such as %, is rejected here.
                        throw new RuntimeException("表达式中出现非法符号：" +
                                operator);

                    }
                    break;

                }
            }
        }
        /* 现在处理栈中剩下的符 */
        while (!stack.isEmpty()) {
            // Leftover operators are output in stack order; a '(' still present never met its ')'.
            Operator tmpOperator = (Operator) stack.pop();
            if (tmpOperator.getOperator() == '(') {
                throw new RuntimeException("表达式中出现太多的左括号“(”[" +
                                           expression + "]");
            }
            rpnList.add(tmpOperator);
        }

        return rpnList;
    }

    /**
     * All members are static, so no instances are created.
     */
    private ReversePolishNotation() {
    }
}
