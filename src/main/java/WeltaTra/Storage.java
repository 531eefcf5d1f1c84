package WeltaTra;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local storage of cache tables: one text file per table under a folder (a line of column names, then a line per
 * row, values separated by tabs), or in memory without a folder. The rows of a file are kept in memory too, and read
 * from it again when another writer changed it.
 */
class Storage {
    private static final String NULL = "\\N";
    private final Path folder;
    private final Map<String, List<Object[]>> memory = new ConcurrentHashMap<String, List<Object[]>>();
    private final Map<String, String> stamps = new ConcurrentHashMap<String, String>();

    Storage(String location) {
        folder = StringUtils.isEmpty(location) ? null
            : Paths.get(location.replace("%APPDATA%", StringUtils.nvl(System.getenv("APPDATA"), System.getProperty("user.home"))).replace('\\', java.io.File.separatorChar));
    }

    /** The rows of the table (recordId -1: all, else that row only); strict: an error when the table was never stored. */
    public Rows read(Table table, int recordId, boolean strict) throws Exception {
        List<Object[]> rows = load(table);
        if (rows == null) {
            if (strict) {
                throw ErrorFactory.createFormatted(DialectType.METADATA, "The cache table '{0}' does not exist.", new Object[] { table.getName() });
            }
            rows = new ArrayList<Object[]>();
        }
        if (recordId >= 0) {
            rows = recordId < rows.size() ? rows.subList(recordId, recordId + 1) : new ArrayList<Object[]>();
        }
        return new StoredRows(this, table, rows);
    }

    /** Replaces the rows of the table; a file is written whole, then moved over the old one. */
    void write(Table table, List<Object[]> rows) throws Exception {
        StorageTx tx = new StorageTx();
        TxRunner.run(tx, () -> {
            tx.enlist(table, TxOption.WRITE);
            memory.put(table.getName().getName(), new ArrayList<Object[]>(rows));
            if (folder != null) {
                Files.createDirectories(folder);
                Path temp = Files.createTempFile(folder, table.getName().getName(), ".tmp");
                try (BufferedWriter out = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
                    List<String> names = new ArrayList<String>();
                    for (ColumnSpec column : table.getColumns()) {
                        names.add(escape(column.name));
                    }
                    out.write(String.join("\t", names));
                    out.newLine();
                    for (Object[] row : rows) {
                        out.write(line(row));
                    }
                }
                Files.move(temp, file(table), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                stamps.put(table.getName().getName(), stamp(table));
            }
            return null;
        });
    }

    /** Adds a row to the stored rows of the table; a file gets a line more. */
    void append(Table table, Object[] row) throws Exception {
        List<Object[]> rows = load(table);
        if (rows == null || folder == null) {
            rows = rows == null ? new ArrayList<Object[]>() : rows;
            rows.add(row);
            write(table, rows);
            return;
        }
        StorageTx tx = new StorageTx();
        TxRunner.run(tx, () -> {
            tx.enlist(table, TxOption.WRITE);
            boolean current = stamp(table).equals(stamps.get(table.getName().getName()));
            Files.write(file(table), line(row).getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);
            if (current) {
                memory.get(table.getName().getName()).add(row);
                stamps.put(table.getName().getName(), stamp(table));
            }
            return null;
        });
    }

    private static String line(Object[] row) {
        List<String> values = new ArrayList<String>();
        for (Object value : row) {
            values.add(value instanceof DateTime ? ((DateTime) value).format("yyyy-MM-dd HH:mm:ss.SSS") : value == null ? NULL : escape(String.valueOf(value)));
        }
        return String.join("\t", values) + System.lineSeparator();
    }

    /** The size and time of the table's file, which another writer changes. */
    private String stamp(Table table) throws Exception {
        return Files.size(file(table)) + "@" + Files.getLastModifiedTime(file(table)).toMillis();
    }

    /** The stored rows of the table in the types of its columns; null when it was never stored. */
    private List<Object[]> load(Table table) throws Exception {
        String name = table.getName().getName();
        if (folder != null && !Files.isRegularFile(file(table))) {
            return null;
        }
        if (folder == null || stamp(table).equals(stamps.get(name))) {
            List<Object[]> rows = memory.get(name);
            return rows == null ? null : new ArrayList<Object[]>(rows);
        }
        String stamp = stamp(table);
        List<Object[]> rows = new ArrayList<Object[]>();
        List<ColumnSpec> columns = table.getColumns();
        try (BufferedReader in = Files.newBufferedReader(file(table), StandardCharsets.UTF_8)) {
            in.readLine();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] texts = line.split("\t", -1);
                Object[] row = new Object[columns.size()];
                for (int i = 0; i < row.length && i < texts.length; i++) {
                    int type = columns.get(i).getSqlType();
                    row[i] = NULL.equals(texts[i]) ? null
                        : type == java.sql.Types.TIMESTAMP ? DateTime.parse(texts[i], false) : ValueConverter.convert(unescape(texts[i]), type, 0, null);
                }
                rows.add(row);
            }
        }
        memory.put(name, rows);
        stamps.put(name, stamp);
        return new ArrayList<Object[]>(rows);
    }

    private Path file(Table table) {
        return folder.resolve(table.getName().getName() + ".txt");
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                c = text.charAt(++i);
                c = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
