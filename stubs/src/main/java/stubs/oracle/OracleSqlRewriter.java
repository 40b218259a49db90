/*
 * Stand-in for the Oracle database server (part of the H2-based driver OracleStubDriver):
 * rewrites, with JSqlParser 4.9, the Oracle SQL that H2 2.2.224 in MODE=Oracle does not run.
 * Everything else reaches H2 as it was written.
 */
package stubs.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.OracleHierarchicalExpression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.OldOracleJoinBinaryExpression;
import net.sf.jsqlparser.expression.operators.relational.SupportsOldOracleJoinSyntax;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.alter.RenameTableStatement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.util.TablesNamesFinder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Rewrites only what H2 lacks:
 * <ul>
 * <li>{@code (+)} outer joins into LEFT JOINs (the marked conditions become the ON clause of the
 * outer table, the other conditions stay in WHERE);</li>
 * <li>{@code START WITH ... CONNECT BY PRIOR ...} into a {@code WITH RECURSIVE} query;</li>
 * <li>{@code RENAME a TO b} into {@code ALTER TABLE a RENAME TO b};</li>
 * <li>PL/SQL row triggers ({@code CREATE OR REPLACE TRIGGER}, {@code ALTER TRIGGER ... ENABLE|DISABLE})
 * into H2 triggers run by {@link OracleTrigger};</li>
 * <li>the {@code ROWID} pseudo column into H2's {@code _ROWID_};</li>
 * <li>the four-argument {@code INSTR} and {@code SYS_GUID()} into the functions of
 * {@link OracleFunctions};</li>
 * <li>{@code SELECT DISTINCT ... ORDER BY} an expression over select-list aliases (H2 wants
 * such an expression in the select list) into an ordered query over the distinct one.</li>
 * </ul>
 * A statement that cannot be parsed, or whose rewrite would move a {@code ?} parameter, goes to
 * H2 unchanged.
 */
public class OracleSqlRewriter {
    private static final Log logger = LogFactory.getLog(OracleSqlRewriter.class);

    /** Only statements holding one of these are parsed; all others pass untouched. */
    private static final Pattern CANDIDATE = Pattern.compile(
            "\\(\\s*\\+\\s*\\)|\\bconnect\\s+by\\b|^\\s*rename\\s|\\browid\\b|\\binstr\\s*\\(|\\bsys_guid\\s*\\("
                    + "|\\bdistinct\\b[\\s\\S]*\\border\\s+by\\b",
            Pattern.CASE_INSENSITIVE);

    /** Unqualified names that are not columns of a table. */
    private static final Set PSEUDO_COLUMNS = new HashSet(Arrays.asList(new String[] { "SYSDATE",
            "SYSTIMESTAMP", "ROWNUM", "LEVEL", "USER", "UID", "NULL", "TRUE", "FALSE", "CURRENT_DATE",
            "CURRENT_TIMESTAMP" }));

    private static final String PRIOR_ALIAS = "ORA_PRIOR";

    /**
     * Returns the SQL that H2 runs for the given Oracle SQL. The connection (a plain H2 one) is
     * only asked for the columns of tables named in a rewritten query.
     */
    public static String rewrite(String sql, Connection connection) {
        String trigger = sql == null ? null : OracleTrigger.rewrite(sql);
        if (trigger != null) {
            return trigger;
        }
        if (sql == null || !CANDIDATE.matcher(sql).find()) {
            return sql;
        }
        Statement statement;
        try {
            statement = CCJSqlParserUtil.parse(sql);
        } catch (Throwable e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Not parsed, passed on unchanged: " + sql);
            }
            return sql;
        }
        try {
            String result;
            if (statement instanceof RenameTableStatement) {
                result = rename((RenameTableStatement) statement);
            } else if (statement instanceof Select || statement instanceof Insert
                    || statement instanceof Update || statement instanceof Delete) {
                Walker walker = new Walker(connection);
                walker.getTables(statement);
                if (!walker.changed) {
                    return sql;
                }
                if (!walker.keepsParameterOrder(statement)) {
                    logger.warn("Rewrite would move a parameter, passed on unchanged: " + sql);
                    return sql;
                }
                result = statement.toString();
            } else {
                return sql;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Rewrote [" + sql + "] to [" + result + "]");
            }
            return result;
        } catch (Exception e) {
            logger.warn("Rewrite failed, passed on unchanged: " + sql, e);
            return sql;
        }
    }

    private static String rename(RenameTableStatement statement) {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = statement.getTableNames().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append("ALTER TABLE ").append(((Table) entry.getKey()).getFullyQualifiedName())
                    .append(" RENAME TO ").append(((Table) entry.getValue()).getName());
        }
        return sb.toString();
    }

    private static String plain(String identifier) {
        if (identifier != null && identifier.length() > 1 && identifier.startsWith("\"")
                && identifier.endsWith("\"")) {
            return identifier.substring(1, identifier.length() - 1);
        }
        return identifier == null ? null : identifier.toUpperCase();
    }

    private static boolean sameName(String a, String b) {
        return a != null && b != null && plain(a).equalsIgnoreCase(plain(b));
    }

    private static Expression and(List conditions) {
        Expression result = null;
        for (int i = 0; i < conditions.size(); i++) {
            Expression e = (Expression) conditions.get(i);
            result = result == null ? e : new AndExpression(result, e);
        }
        return result;
    }

    private static void splitAnd(Expression e, List out) {
        if (e instanceof AndExpression) {
            splitAnd(((AndExpression) e).getLeftExpression(), out);
            splitAnd(((AndExpression) e).getRightExpression(), out);
        } else {
            out.add(e);
        }
    }

    /** The columns in an expression, not looking into subqueries. */
    private static List columns(Expression e) {
        final List result = new ArrayList();
        if (e != null) {
            e.accept(new ExpressionVisitorAdapter() {
                public void visit(Column column) {
                    result.add(column);
                }
            });
        }
        return result;
    }

    /** True if the expression (not looking into subqueries) holds a (+) mark. */
    private static boolean hasOuterMark(Expression e) {
        final boolean[] found = new boolean[1];
        e.accept(new ExpressionVisitorAdapter() {
            protected void visitBinaryExpression(BinaryExpression b) {
                if (b instanceof SupportsOldOracleJoinSyntax
                        && ((SupportsOldOracleJoinSyntax) b).getOldOracleJoinSyntax() != SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN) {
                    found[0] = true;
                }
                super.visitBinaryExpression(b);
            }

            public void visit(InExpression in) {
                if (in.getOldOracleJoinSyntax() != SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN) {
                    found[0] = true;
                }
                super.visit(in);
            }
        });
        return found[0];
    }

    /**
     * Walks every select, expression and subquery of a statement (children before parents) and
     * rewrites in place.
     */
    private static class Walker extends TablesNamesFinder {
        private final Connection connection;
        private boolean changed;
        private final List parameters = new ArrayList();
        private final Map seen = new IdentityHashMap();
        private final Map columnCache = new IdentityHashMap();
        private final Set rowidOwners = new HashSet();
        private int cteCount;

        Walker(Connection connection) {
            this.connection = connection;
        }

        public void visit(PlainSelect select) {
            if (seen.put(select, Boolean.TRUE) != null) {
                return;
            }
            super.visit(select);
            if (select.getGroupBy() != null && select.getGroupBy().getGroupByExpressionList() != null) {
                List list = select.getGroupBy().getGroupByExpressionList();
                for (int i = 0; i < list.size(); i++) {
                    ((Expression) list.get(i)).accept(this);
                }
            }
            visitOrderBy(select.getOrderByElements());
            unwrapRowidTables(select);
            rewriteOuterJoins(select);
            rewriteHierarchy(select);
            rewriteDistinctOrder(select);
        }

        public void visit(SetOperationList list) {
            if (seen.put(list, Boolean.TRUE) != null) {
                return;
            }
            super.visit(list);
            visitOrderBy(list.getOrderByElements());
        }

        private void visitOrderBy(List elements) {
            if (elements != null) {
                for (int i = 0; i < elements.size(); i++) {
                    ((OrderByElement) elements.get(i)).getExpression().accept(this);
                }
            }
        }

        public void visit(JdbcParameter parameter) {
            super.visit(parameter);
            if (!seen.containsKey(parameter)) {
                seen.put(parameter, Boolean.TRUE);
                parameters.add(parameter);
            }
        }

        public void visit(Column column) {
            super.visit(column);
            if ("ROWID".equalsIgnoreCase(column.getColumnName())) {
                // Oracle's ROWID is a character-encoded row address, while H2's _ROWID_ is
                // numeric, so a rewritten query returns row identifiers of another type than
                // Oracle would.
                column.setColumnName("_ROWID_");
                changed = true;
                if (column.getTable() != null && column.getTable().getName() != null) {
                    rowidOwners.add(plain(column.getTable().getName()));
                }
            }
        }

        public void visit(Function function) {
            super.visit(function);
            String name = function.getName();
            int count = function.getParameters() == null ? 0 : function.getParameters().size();
            if ("INSTR".equalsIgnoreCase(name) && count == 4) {
                function.setName("ORA_INSTR");
                changed = true;
            } else if ("SYS_GUID".equalsIgnoreCase(name) && count == 0) {
                function.setName("ORA_SYS_GUID");
                changed = true;
            }
        }

        /**
         * True if the rewritten statement shows its parameters in the order that the parser
         * numbered them (their order in the original text).
         */
        boolean keepsParameterOrder(Statement statement) {
            for (int i = 0; i < parameters.size(); i++) {
                ((JdbcParameter) parameters.get(i)).setUseFixedIndex(true);
            }
            String text = statement.toString();
            for (int i = 0; i < parameters.size(); i++) {
                ((JdbcParameter) parameters.get(i)).setUseFixedIndex(false);
            }
            int expected = 1;
            int i = 0;
            int n = text.length();
            while (i < n) {
                char c = text.charAt(i);
                if (c == '\'' || c == '"') {
                    int j = i + 1;
                    while (j < n) {
                        if (text.charAt(j) == c) {
                            if (j + 1 < n && text.charAt(j + 1) == c) {
                                j += 2;
                                continue;
                            }
                            break;
                        }
                        j++;
                    }
                    i = j + 1;
                } else if (c == '?') {
                    int j = i + 1;
                    while (j < n && Character.isDigit(text.charAt(j))) {
                        j++;
                    }
                    if (j == i + 1 || Integer.parseInt(text.substring(i + 1, j)) != expected) {
                        return false;
                    }
                    expected++;
                    i = j;
                } else {
                    i++;
                }
            }
            return expected - 1 == parameters.size();
        }

        /** Column names of a table or subquery, from H2's metadata; null if unknown. */
        private List columnsOf(FromItem item) {
            if (columnCache.containsKey(item)) {
                return (List) columnCache.get(item);
            }
            String source = source(item);
            List result = null;
            if (source != null) {
                PreparedStatement ps = null;
                try {
                    ps = connection.prepareStatement("SELECT * FROM " + source + " ORA_COLUMNS WHERE 1 = 0");
                    ResultSetMetaData md = ps.getMetaData();
                    result = new ArrayList();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        result.add(md.getColumnLabel(i));
                    }
                } catch (SQLException e) {
                    result = null;
                } finally {
                    if (ps != null) {
                        try {
                            ps.close();
                        } catch (SQLException e) {
                            // nothing to do
                        }
                    }
                }
            }
            columnCache.put(item, result);
            return result;
        }

        private static String source(FromItem item) {
            if (item instanceof Table) {
                return ((Table) item).getFullyQualifiedName();
            }
            if (item instanceof ParenthesedSelect && !(item instanceof WithItem)) {
                return "(" + ((ParenthesedSelect) item).getSelect() + ")";
            }
            return null;
        }

        private static String nameOf(FromItem item) {
            if (item.getAlias() != null) {
                return item.getAlias().getName();
            }
            return item instanceof Table ? ((Table) item).getName() : null;
        }

        private static List fromItems(PlainSelect select) {
            List items = new ArrayList();
            items.add(select.getFromItem());
            if (select.getJoins() != null) {
                for (int i = 0; i < select.getJoins().size(); i++) {
                    items.add(select.getJoins().get(i).getRightItem());
                }
            }
            return items;
        }

        /**
         * H2 has no _ROWID_ on a derived table: a {@code (SELECT * FROM t) x} whose rowid is read
         * becomes the table itself, {@code t x}, which has the same rows and columns.
         */
        private void unwrapRowidTables(PlainSelect select) {
            if (rowidOwners.isEmpty() || select.getFromItem() == null) {
                return;
            }
            List items = fromItems(select);
            for (int i = 0; i < items.size(); i++) {
                FromItem item = (FromItem) items.get(i);
                if (!(item instanceof ParenthesedSelect) || item instanceof WithItem || item.getAlias() == null
                        || !rowidOwners.contains(plain(item.getAlias().getName()))) {
                    continue;
                }
                Select inner = ((ParenthesedSelect) item).getSelect();
                if (!(inner instanceof PlainSelect)) {
                    continue;
                }
                PlainSelect ps = (PlainSelect) inner;
                if (ps.getSelectItems().size() != 1
                        || !(ps.getSelectItems().get(0).getExpression() instanceof AllColumns)
                        || !(ps.getFromItem() instanceof Table)
                        || (ps.getJoins() != null && !ps.getJoins().isEmpty()) || ps.getWhere() != null
                        || ps.getGroupBy() != null || ps.getHaving() != null || ps.getOrderByElements() != null
                        || ps.getDistinct() != null || ps.getOracleHierarchical() != null
                        || ps.getWithItemsList() != null || ps.getLimit() != null) {
                    continue;
                }
                Table table = (Table) ps.getFromItem();
                table.setAlias(item.getAlias());
                if (i == 0) {
                    select.setFromItem(table);
                } else {
                    select.getJoins().get(i - 1).setRightItem(table);
                }
            }
        }

        /**
         * Items (indexes into {@code items}) that the columns of {@code e} belong to. Columns of
         * an outer query are left out. Returns false if a column could not be placed.
         */
        private boolean owners(Expression e, List items, Set out) {
            boolean resolved = true;
            List cols = columns(e);
            for (int c = 0; c < cols.size(); c++) {
                Column column = (Column) cols.get(c);
                String qualifier = column.getTable() == null ? null : column.getTable().getName();
                if (qualifier != null) {
                    for (int i = 0; i < items.size(); i++) {
                        if (sameName(qualifier, nameOf((FromItem) items.get(i)))) {
                            out.add(Integer.valueOf(i));
                            break;
                        }
                    }
                    continue;
                }
                String name = plain(column.getColumnName());
                if (PSEUDO_COLUMNS.contains(name)) {
                    continue;
                }
                int owner = -1;
                int hits = 0;
                for (int i = 0; i < items.size(); i++) {
                    List names = columnsOf((FromItem) items.get(i));
                    if (names != null && containsName(names, name)) {
                        owner = i;
                        hits++;
                    }
                }
                if (hits == 1) {
                    out.add(Integer.valueOf(owner));
                } else {
                    resolved = false;
                }
            }
            return resolved;
        }

        private static boolean containsName(List names, String name) {
            for (int i = 0; i < names.size(); i++) {
                if (name.equalsIgnoreCase((String) names.get(i))) {
                    return true;
                }
            }
            return false;
        }

        /**
         * {@code FROM a, b WHERE a.x = b.y(+) AND b.z(+) = 'v' AND ...} becomes
         * {@code FROM a LEFT JOIN b ON a.x = b.y AND b.z = 'v' WHERE ...}. The tables keep their
         * order, except that an outer table comes after the tables its conditions name. Tables
         * without (+) are joined with CROSS JOIN and their conditions stay in WHERE.
         */
        private void rewriteOuterJoins(PlainSelect select) {
            Expression where = select.getWhere();
            if (where == null || select.getFromItem() == null || !hasOuterMark(where)) {
                return;
            }
            if (select.getJoins() != null) {
                for (int i = 0; i < select.getJoins().size(); i++) {
                    Join join = select.getJoins().get(i);
                    if (!join.isSimple() || (join.getOnExpressions() != null && !join.getOnExpressions().isEmpty())) {
                        return;
                    }
                }
            }
            List items = fromItems(select);
            int n = items.size();
            List[] on = new List[n];
            Set[] needs = new Set[n];
            boolean[] outer = new boolean[n];
            boolean[] needsAll = new boolean[n];
            for (int i = 0; i < n; i++) {
                on[i] = new ArrayList();
                needs[i] = new HashSet();
            }
            List conditions = new ArrayList();
            splitAnd(where, conditions);
            List kept = new ArrayList();
            List marked = new ArrayList();
            for (int c = 0; c < conditions.size(); c++) {
                Expression condition = (Expression) conditions.get(c);
                if (!hasOuterMark(condition)) {
                    kept.add(condition);
                    continue;
                }
                Expression e = condition;
                while (e instanceof Parenthesis) {
                    e = ((Parenthesis) e).getExpression();
                }
                Expression outerSide;
                Expression otherSide;
                if (e instanceof OldOracleJoinBinaryExpression) {
                    OldOracleJoinBinaryExpression b = (OldOracleJoinBinaryExpression) e;
                    // JSqlParser names the join, not the marked side: a = b(+) is a LEFT join
                    if (b.getOldOracleJoinSyntax() == SupportsOldOracleJoinSyntax.ORACLE_JOIN_LEFT) {
                        outerSide = b.getRightExpression();
                        otherSide = b.getLeftExpression();
                    } else if (b.getOldOracleJoinSyntax() == SupportsOldOracleJoinSyntax.ORACLE_JOIN_RIGHT) {
                        outerSide = b.getLeftExpression();
                        otherSide = b.getRightExpression();
                    } else {
                        return;
                    }
                } else if (e instanceof InExpression
                        && ((InExpression) e).getOldOracleJoinSyntax() != SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN) {
                    outerSide = ((InExpression) e).getLeftExpression();
                    otherSide = ((InExpression) e).getRightExpression();
                } else {
                    return;
                }
                if (hasOuterMark(outerSide) || hasOuterMark(otherSide)) {
                    return;
                }
                Set outerItems = new HashSet();
                if (!owners(outerSide, items, outerItems) || outerItems.size() != 1) {
                    return;
                }
                int o = ((Integer) outerItems.iterator().next()).intValue();
                Set otherItems = new HashSet();
                if (!owners(otherSide, items, otherItems)) {
                    needsAll[o] = true;
                }
                otherItems.remove(Integer.valueOf(o));
                outer[o] = true;
                on[o].add(e);
                needs[o].addAll(otherItems);
                marked.add(e);
            }
            boolean anyInner = false;
            for (int i = 0; i < n; i++) {
                anyInner |= !outer[i];
            }
            if (!anyInner) {
                return;
            }
            for (int i = 0; i < n; i++) {
                if (needsAll[i]) {
                    for (int j = 0; j < n; j++) {
                        if (!outer[j]) {
                            needs[i].add(Integer.valueOf(j));
                        }
                    }
                }
            }
            List order = new ArrayList();
            boolean[] placed = new boolean[n];
            while (order.size() < n) {
                int next = -1;
                for (int i = 0; i < n && next < 0; i++) {
                    if (placed[i] || (order.isEmpty() && outer[i])) {
                        continue;
                    }
                    boolean ready = true;
                    for (Iterator it = needs[i].iterator(); it.hasNext();) {
                        ready &= placed[((Integer) it.next()).intValue()];
                    }
                    if (ready) {
                        next = i;
                    }
                }
                if (next < 0) {
                    return;
                }
                placed[next] = true;
                order.add(Integer.valueOf(next));
            }
            for (int i = 0; i < marked.size(); i++) {
                ((SupportsOldOracleJoinSyntax) marked.get(i)).setOldOracleJoinSyntax(SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN);
            }
            select.setFromItem((FromItem) items.get(((Integer) order.get(0)).intValue()));
            List joins = new ArrayList();
            for (int k = 1; k < n; k++) {
                int i = ((Integer) order.get(k)).intValue();
                Join join = new Join();
                join.setRightItem((FromItem) items.get(i));
                if (outer[i]) {
                    join.setLeft(true);
                    join.setOnExpressions(Collections.singletonList(and(on[i])));
                } else {
                    join.setCross(true);
                }
                joins.add(join);
            }
            select.setJoins(joins);
            select.setWhere(and(kept));
            changed = true;
        }

        /**
         * {@code SELECT DISTINCT a AS x, ... FROM t ORDER BY LENGTH(x)} becomes
         * {@code SELECT * FROM (SELECT DISTINCT a AS x, ... FROM t) ORA_DISTINCT ORDER BY LENGTH(x)}
         * when an ORDER BY expression is not in the select list and names only unqualified
         * columns (aliases of the select list).
         */
        private void rewriteDistinctOrder(PlainSelect select) {
            List order = select.getOrderByElements();
            if (select.getDistinct() == null || select.getDistinct().getOnSelectItems() != null || order == null
                    || select.getFromItem() == null || select.getLimit() != null || select.getOffset() != null
                    || select.getFetch() != null || select.getForUpdateTable() != null || select.getForMode() != null
                    || select.getOracleHierarchical() != null || select.getIntoTables() != null) {
                return;
            }
            Set selected = new HashSet();
            for (int i = 0; i < select.getSelectItems().size(); i++) {
                selected.add(select.getSelectItems().get(i).getExpression().toString().toUpperCase());
            }
            boolean needed = false;
            for (int i = 0; i < order.size(); i++) {
                Expression e = ((OrderByElement) order.get(i)).getExpression();
                if (e instanceof Column || e instanceof LongValue || selected.contains(e.toString().toUpperCase())) {
                    continue;
                }
                List cols = columns(e);
                for (int c = 0; c < cols.size(); c++) {
                    if (((Column) cols.get(c)).getTable() != null && ((Column) cols.get(c)).getTable().getName() != null) {
                        return;
                    }
                }
                needed = true;
            }
            if (!needed) {
                return;
            }
            PlainSelect inner = new PlainSelect();
            inner.setDistinct(select.getDistinct());
            inner.setSelectItems(select.getSelectItems());
            inner.setFromItem(select.getFromItem());
            inner.setJoins(select.getJoins());
            inner.setWhere(select.getWhere());
            inner.setGroupByElement(select.getGroupBy());
            inner.setHaving(select.getHaving());
            ParenthesedSelect derived = new ParenthesedSelect();
            derived.setSelect(inner);
            derived.setAlias(new Alias("ORA_DISTINCT", false));
            select.setDistinct(null);
            select.setSelectItems(new ArrayList(Collections.singletonList(new SelectItem(new AllColumns()))));
            select.setFromItem(derived);
            select.setJoins(null);
            select.setWhere(null);
            select.setGroupByElement(null);
            select.setHaving(null);
            changed = true;
        }

        /**
         * {@code SELECT ... FROM t a WHERE w START WITH s CONNECT BY PRIOR a.x = a.y} becomes
         * {@code WITH RECURSIVE c (cols) AS (SELECT a.* FROM t a WHERE s UNION ALL SELECT a.* FROM
         * t a INNER JOIN c ORA_PRIOR ON ORA_PRIOR.x = a.y) SELECT ... FROM c a WHERE w}: the same
         * rows as Oracle (the WHERE filters after the walk), not in Oracle's depth-first order.
         */
        private void rewriteHierarchy(PlainSelect select) {
            // A hierarchical query with NOCYCLE, or one whose FROM holds more than one item, is
            // left as written, though Oracle runs both forms.
            OracleHierarchicalExpression h = select.getOracleHierarchical();
            if (h == null || h.isNoCycle() || h.getConnectExpression() == null
                    || (select.getJoins() != null && !select.getJoins().isEmpty())) {
                return;
            }
            FromItem from = select.getFromItem();
            String source = source(from);
            String alias = from == null ? null : nameOf(from);
            if (source == null) {
                return;
            }
            if (alias == null) {
                alias = "ORA_T";
            }
            List names = columnsOf(from);
            if (names == null || names.isEmpty()) {
                return;
            }
            final Map prior = new IdentityHashMap();
            final List priorExpressions = new ArrayList();
            h.getConnectExpression().accept(new ExpressionVisitorAdapter() {
                protected void visitBinaryExpression(BinaryExpression b) {
                    if (b instanceof OldOracleJoinBinaryExpression) {
                        int position = ((OldOracleJoinBinaryExpression) b).getOraclePriorPosition();
                        Expression side = null;
                        if (position == SupportsOldOracleJoinSyntax.ORACLE_PRIOR_START) {
                            side = b.getLeftExpression();
                        } else if (position == SupportsOldOracleJoinSyntax.ORACLE_PRIOR_END) {
                            side = b.getRightExpression();
                        }
                        if (side != null) {
                            priorExpressions.add(b);
                            List cols = columns(side);
                            for (int i = 0; i < cols.size(); i++) {
                                prior.put(cols.get(i), Boolean.TRUE);
                            }
                        }
                    }
                    super.visitBinaryExpression(b);
                }
            });
            if (prior.isEmpty()) {
                return;
            }
            String cte = "ORA_CONNECT_" + (++cteCount);
            StringBuffer columnList = new StringBuffer();
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) {
                    columnList.append(", ");
                }
                columnList.append('"').append(((String) names.get(i)).replace("\"", "\"\"")).append('"');
            }
            // Oracle raises an error when CONNECT BY loops back to a row already on the path, but
            // this UNION ALL recursion has no cycle check. Nothing here computes LEVEL,
            // CONNECT_BY_ROOT or SYS_CONNECT_BY_PATH for the outer select either, although Oracle
            // supplies them in a hierarchical query.
            String template = "WITH RECURSIVE " + cte + " (" + columnList + ") AS (SELECT " + alias + ".* FROM "
                    + source + " " + alias + " WHERE 1 = 1 UNION ALL SELECT " + alias + ".* FROM " + source + " "
                    + alias + " INNER JOIN " + cte + " " + PRIOR_ALIAS + " ON 1 = 1) SELECT 1 FROM dual";
            WithItem item;
            try {
                item = ((Select) CCJSqlParserUtil.parse(template)).getWithItemsList().get(0);
            } catch (Exception e) {
                logger.warn("Hierarchical query not rewritten: " + template, e);
                return;
            }
            List cols = columns(h.getConnectExpression());
            for (int i = 0; i < cols.size(); i++) {
                Column column = (Column) cols.get(i);
                String qualifier = column.getTable() == null ? null : column.getTable().getName();
                boolean local = qualifier == null ? containsName(names, plain(column.getColumnName()))
                        : sameName(qualifier, alias);
                if (local) {
                    column.setTable(new Table(prior.containsKey(column) ? PRIOR_ALIAS : alias));
                }
            }
            for (int i = 0; i < priorExpressions.size(); i++) {
                ((OldOracleJoinBinaryExpression) priorExpressions.get(i)).setOraclePriorPosition(SupportsOldOracleJoinSyntax.NO_ORACLE_PRIOR);
            }
            Select body = item.getSelect();
            while (body instanceof ParenthesedSelect) {
                body = ((ParenthesedSelect) body).getSelect();
            }
            SetOperationList union = (SetOperationList) body;
            ((PlainSelect) union.getSelect(0)).setWhere(h.getStartExpression());
            Join join = ((PlainSelect) union.getSelect(1)).getJoins().get(0);
            join.setOnExpressions(Collections.singletonList(h.getConnectExpression()));
            select.setOracleHierarchical(null);
            Table table = new Table(cte);
            table.setAlias(new Alias(alias, false));
            select.setFromItem(table);
            List withItems = new ArrayList();
            withItems.add(item);
            if (select.getWithItemsList() != null) {
                withItems.addAll(select.getWithItemsList());
            }
            select.setWithItemsList(withItems);
            changed = true;
        }
    }
}
