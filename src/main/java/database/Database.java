package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's message store: named tables of rows kept in memory for the life of the process. It
 * takes the calls the stores make on a database: insert, update, delete and query, with where
 * clauses of "column op ?" terms joined by AND or OR (op one of =, !=, <, <=, >, >=, IN (?, ...)),
 * optionally followed by "order by column [asc|desc]" and "limit n".
 */
public class Database {

    public static final int CONFLICT_REPLACE = 5;

    private static final Database instance = new Database();

    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    private final Map<String, Long> nextIds = new HashMap<>();

    public static Database getInstance() {
        return instance;
    }

    private List<ContentValues> rows(String table) {
        List<ContentValues> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        Long given = values.getAsLong("_id");
        long next = nextIds.containsKey(table) ? nextIds.get(table) : 1L;
        long id = given != null ? given : next;
        nextIds.put(table, Math.max(next, id + 1));
        ContentValues row = new ContentValues(values);
        row.put("_id", id);
        rows(table).add(row);
        return id;
    }

    /**
     * With CONFLICT_REPLACE, a row with the same "_id" is replaced; otherwise a row is added.
     */
    public synchronized long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        Long id = values.getAsLong("_id");
        if (id != null && conflictAlgorithm == CONFLICT_REPLACE) {
            for (ContentValues row : rows(table)) {
                if (id.equals(row.getAsLong("_id"))) {
                    row.putAll(values);
                    return id;
                }
            }
        }
        return insert(table, nullColumnHack, values);
    }

    public synchronized long replace(String table, String nullColumnHack, ContentValues values) {
        return insertWithOnConflict(table, nullColumnHack, values, CONFLICT_REPLACE);
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int count = 0;
        Where where = new Where(whereClause, whereArgs);
        for (ContentValues row : rows(table)) {
            if (where.matches(row)) {
                row.putAll(values);
                count++;
            }
        }
        return count;
    }

    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        Where where = new Where(whereClause, whereArgs);
        List<ContentValues> rows = rows(table);
        int before = rows.size();
        List<ContentValues> kept = new ArrayList<>();
        for (ContentValues row : rows) {
            if (!where.matches(row)) {
                kept.add(row);
            }
        }
        rows.clear();
        rows.addAll(kept);
        return before - kept.size();
    }

    public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        Where where = new Where(selection, selectionArgs);
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows(table)) {
            if (where.matches(row)) {
                found.add(new ContentValues(row));
            }
        }
        String order = orderBy != null ? orderBy : where.orderBy;
        if (order != null && !order.trim().isEmpty()) {
            sort(found, order);
        }
        String max = limit != null ? limit : where.limit;
        if (max != null && !max.trim().isEmpty()) {
            int n = Integer.parseInt(max.trim());
            if (found.size() > n) {
                found = new ArrayList<>(found.subList(0, n));
            }
        }
        return cursor(table, columns, found);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public void beginTransaction() {
    }

    public void setTransactionSuccessful() {
    }

    public void endTransaction() {
    }

    private MatrixCursor cursor(String table, String[] columns, List<ContentValues> rows) {
        Set<String> names = new LinkedHashSet<>();
        if (columns != null) {
            Collections.addAll(names, columns);
        } else {
            names.add("_id");
            for (ContentValues row : rows(table)) {
                names.addAll(row.keySet());
            }
        }
        String[] columnNames = names.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columnNames, rows.size());
        for (ContentValues row : rows) {
            Object[] values = new Object[columnNames.length];
            for (int i = 0; i < columnNames.length; i++) {
                values[i] = row.get(columnNames[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static void sort(List<ContentValues> rows, String orderBy) {
        final List<String[]> keys = new ArrayList<>();
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            keys.add(new String[]{words[0], words.length > 1 ? words[1].toLowerCase() : "asc"});
        }
        Collections.sort(rows, (a, b) -> {
            for (String[] key : keys) {
                int c = compare(a.get(key[0]), b.get(key[0]));
                if (c != 0) {
                    return "desc".equals(key[1]) ? -c : c;
                }
            }
            return 0;
        });
    }

    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        Double x = number(a);
        Double y = number(b);
        if (x != null && y != null) {
            return Double.compare(x, y);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static Double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1.0 : 0.0;
        }
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A parsed where clause.
     */
    static class Where {
        private final List<List<String[]>> alternatives = new ArrayList<>();
        String orderBy;
        String limit;

        Where(String clause, String[] args) {
            if (clause == null || clause.trim().isEmpty()) {
                return;
            }
            String text = clause.trim();
            String lower = text.toLowerCase();
            int limitAt = lower.lastIndexOf(" limit ");
            if (limitAt >= 0) {
                limit = text.substring(limitAt + 7).trim();
                text = text.substring(0, limitAt);
                lower = text.toLowerCase();
            }
            int orderAt = lower.indexOf(" order by ");
            if (orderAt >= 0) {
                orderBy = text.substring(orderAt + 10).trim();
                text = text.substring(0, orderAt);
            }
            int arg = 0;
            for (String alternative : text.split("(?i)\\s+or\\s+")) {
                List<String[]> terms = new ArrayList<>();
                for (String term : alternative.split("(?i)\\s+and\\s+")) {
                    String t = term.trim();
                    java.util.regex.Matcher in = java.util.regex.Pattern.compile("(?i)^(\\w+)\\s+in\\s*\\((.*)\\)$").matcher(t);
                    if (in.matches()) {
                        int n = in.group(2).split(",").length;
                        StringBuilder values = new StringBuilder();
                        for (int i = 0; i < n; i++) {
                            values.append(i > 0 ? "\u0000" : "").append(args[arg++]);
                        }
                        terms.add(new String[]{in.group(1), "in", values.toString()});
                        continue;
                    }
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\w+)\\s*(<=|>=|!=|<>|=|<|>)\\s*(.+)$").matcher(t);
                    if (!m.matches()) {
                        throw new IllegalArgumentException("Unsupported where term: " + t);
                    }
                    String value = m.group(3).trim();
                    if (value.equals("?")) {
                        value = args[arg++];
                    } else if (value.startsWith("'") && value.endsWith("'")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    terms.add(new String[]{m.group(1), m.group(2), value});
                }
                alternatives.add(terms);
            }
        }

        boolean matches(ContentValues row) {
            if (alternatives.isEmpty()) {
                return true;
            }
            for (List<String[]> terms : alternatives) {
                boolean all = true;
                for (String[] term : terms) {
                    if (!test(row.get(term[0]), term[1], term[2])) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }

        private static boolean test(Object actual, String op, String expected) {
            if (op.equals("in")) {
                for (String value : expected.split("\u0000", -1)) {
                    if (actual != null && compare(actual, value) == 0) {
                        return true;
                    }
                }
                return false;
            }
            if (actual == null) {
                return op.equals("!=") || op.equals("<>");
            }
            int c = compare(actual, expected);
            switch (op) {
                case "=":
                    return c == 0;
                case "!=":
                case "<>":
                    return c != 0;
                case "<":
                    return c < 0;
                case "<=":
                    return c <= 0;
                case ">":
                    return c > 0;
                default:
                    return c >= 0;
            }
        }
    }
}
