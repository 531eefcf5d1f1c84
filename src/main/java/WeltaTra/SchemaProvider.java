package WeltaTra;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the API scripts that define tables ("<table>.rsd" schema files, "<table>.rsb" rule files).
 * Each keyword of a script becomes a {@link ParseContext} handed to {@link KeywordElementFactory};
 * the records are those of its rsb:table elements, the table's record completed by {@link MondayTableDefinitions}.
 * The scripts come from the folder given,
 * else from the driver's resources under /schema.
 */
public class SchemaProvider {
    private final String folder;
    private final DriverConnection connection;

    // the scripts are the same for every connection; folder null means the driver's resources
    public SchemaProvider(DriverConnection connection, String folder) {
        this.folder = folder;
        this.connection = connection;
    }

    /** The boards of the connection as sources of rows. */
    public SchemaAccess access() {
        return new SchemaAccess(connection);
    }

    public TableId resolveTable(String fileName) {
        return new TableId(fileName);
    }

    // the record of the table, then one per field; none when there is no such script
    public List<Record> readSchema(TableId table) throws Exception {
        ArrayList<Record> records = new ArrayList<Record>();
        Path scripts = scriptFolder();
        // No script folder, or no file of that name, gives an empty list rather than an error.
        if (scripts == null || !Files.isRegularFile(scripts.resolve(table.getTableName()))) {
            return records;
        }
        try (InputStream in = Files.newInputStream(scripts.resolve(table.getTableName()))) {
            for (ParseContext context : parse(in)) {
                // Every keyword is created while parsing, but only table elements add records.
                if (context.element instanceof ParseTableElement) {
                    records.addAll(((ParseTableElement) context.element).getRecords());
                }
            }
        }
        // The first record is the table's own, and it is the one whose settings are completed.
        if (!records.isEmpty()) {
            MondayTableDefinitions.addSettings(table.getTableName(), records.get(0));
        }
        return records;
    }

    // one record per schema file, its name in rsb:filename
    public List<Record> listTables() throws Exception {
        ArrayList<Record> tables = new ArrayList<Record>();
        Path scripts = scriptFolder();
        if (scripts == null) {
            return tables;
        }
        try (Stream<Path> files = Files.list(scripts)) {
            // Only .rsd schema files are listed, not .rsb rules. Sorting by name gives the same
            // order on every call.
            files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".rsd")).sorted().forEach(name -> {
                Record table = new Record();
                table.add("rsb:filename", name);
                tables.add(table);
            });
        }
        return tables;
    }

    private Path scriptFolder() throws Exception {
        if (folder != null) {
            return Paths.get(folder);
        }
        URL url = SchemaProvider.class.getResource("/schema");
        if (url == null) {
            return null;
        }
        URI uri = url.toURI();
        // Outside a jar the resource is a plain directory.
        if (!uri.getScheme().equals("jar")) {
            return Paths.get(uri);
        }
        // Inside a jar a zip file system is needed. It stays open, and later calls, which find it
        // already created, reuse it.
        try {
            return FileSystems.newFileSystem(uri, Collections.emptyMap()).getPath("/schema");
        } catch (FileSystemAlreadyExistsException e) {
            return FileSystems.getFileSystem(uri).getPath("/schema");
        }
    }

    // the keywords of a script in the order they are written
    private static List<ParseContext> parse(InputStream in) throws Exception {
        final ArrayList<ParseContext> contexts = new ArrayList<ParseContext>();
        DefaultHandler handler = new DefaultHandler() {
            private ParseContext current;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
                ParseContext context = new ParseContext(qName, current);
                for (int i = 0; i < attrs.getLength(); i++) {
                    // Namespace declarations are left out of a keyword's attributes.
                    if (!attrs.getQName(i).startsWith("xmlns")) {
                        context.attributes.add(new ParseAttribute(attrs.getQName(i), attrs.getValue(i)));
                    }
                }
                try {
                    // The handler may throw only SAXException, so a ParseException is wrapped here
                    // and unwrapped below.
                    KeywordElementFactory.createElement(context);
                } catch (ParseException e) {
                    throw new SAXException(e);
                }
                // Added before its children, so the list is in document order.
                contexts.add(context);
                current = context;
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                // SAX start and end calls are balanced, so current goes back to the enclosing
                // keyword, and to null after the root.
                current = current.getParent();
            }
        };
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        } catch (SAXException e) {
            // Any other parse failure becomes a ServiceException with code rsb:parse.
            throw e.getException() instanceof ParseException ? (ParseException) e.getException() : new ServiceException("rsb:parse", e.getMessage());
        }
        return contexts;
    }
}
