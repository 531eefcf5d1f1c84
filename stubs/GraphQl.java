// Stand-in for Monday.com's API (test double, not the real service): parses the GraphQL documents the driver sends.
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GraphQl {
    /** A field: alias, name, arguments (values may hold Var) and its selection set. */
    static final class Field {
        String alias, name;
        final Map<String, Object> args = new LinkedHashMap<>();
        List<Object> selections = new ArrayList<>();

        String key() {
            return alias != null ? alias : name;
        }
    }

    /** "... on Type { }" (type may be null) or a named fragment's body. */
    static final class Inline {
        String type;
        List<Object> selections = new ArrayList<>();
    }

    /** "...Name". */
    static final class Spread {
        String name;
    }

    static final class Var {
        String name;
    }

    static final class Operation {
        String kind = "query", name;
        final Map<String, Object> defaults = new LinkedHashMap<>();
        List<Object> selections;
    }

    final List<Operation> operations = new ArrayList<>();
    final Map<String, Inline> fragments = new LinkedHashMap<>();
    private final String s;
    private int p;

    private GraphQl(String s) {
        this.s = s;
    }

    static GraphQl parse(String text) {
        GraphQl g = new GraphQl(text);
        g.document();
        return g;
    }

    /**
     * Given a null name, this returns the first operation even when the document defines several;
     * GraphQL instead requires an operation name whenever a document holds more than one.
     */
    Operation operation(String name) {
        for (Operation o : operations)
            if (name == null || name.equals(o.name)) return o;
        throw error("Unknown operation named \"" + name + "\".");
    }

    private void document() {
        while (more()) {
            if (peek('{')) {
                Operation o = new Operation();
                o.selections = selectionSet();
                operations.add(o);
                continue;
            }
            String word = name();
            if (word.equals("fragment")) {
                String fragment = name();
                if (!name().equals("on")) throw error("Expected \"on\"");
                Inline body = new Inline();
                body.type = name();
                directives();
                body.selections = selectionSet();
                fragments.put(fragment, body);
            } else if (word.equals("query") || word.equals("mutation")) {
                Operation o = new Operation();
                o.kind = word;
                if (!peek('(') && !peek('{') && !peek('@')) o.name = name();
                if (accept('(')) {
                    while (!accept(')')) {
                        expect('$');
                        String var = name();
                        expect(':');
                        type();
                        if (accept('=')) o.defaults.put(var, value());
                    }
                }
                directives();
                o.selections = selectionSet();
                operations.add(o);
            } else {
                throw error("Parse error on \"" + word + "\"");
            }
        }
    }

    private void type() {
        if (accept('[')) {
            type();
            expect(']');
        } else {
            name();
        }
        accept('!');
    }

    private void directives() {
        while (accept('@')) {
            name();
            if (peek('(')) arguments(new LinkedHashMap<>());
        }
    }

    private List<Object> selectionSet() {
        expect('{');
        List<Object> list = new ArrayList<>();
        while (!accept('}')) {
            if (s.startsWith("...", p)) {
                p += 3;
                ws();
                if (peek('{') || s.startsWith("on", p) && !Character.isLetterOrDigit(charAt(p + 2)) && charAt(p + 2) != '_') {
                    Inline in = new Inline();
                    if (!peek('{')) {
                        name();
                        in.type = name();
                    }
                    directives();
                    in.selections = selectionSet();
                    list.add(in);
                } else {
                    Spread sp = new Spread();
                    sp.name = name();
                    directives();
                    list.add(sp);
                }
                continue;
            }
            Field f = new Field();
            f.name = name();
            if (accept(':')) {
                f.alias = f.name;
                f.name = name();
            }
            if (peek('(')) arguments(f.args);
            directives();
            if (peek('{')) f.selections = selectionSet();
            list.add(f);
        }
        return list;
    }

    private void arguments(Map<String, Object> into) {
        expect('(');
        while (!accept(')')) {
            String n = name();
            expect(':');
            into.put(n, value());
        }
    }

    private Object value() {
        ws();
        char c = charAt(p);
        if (accept('$')) {
            Var v = new Var();
            v.name = name();
            return v;
        }
        if (accept('[')) {
            List<Object> l = new ArrayList<>();
            while (!accept(']')) l.add(value());
            return l;
        }
        if (accept('{')) {
            Map<String, Object> m = new LinkedHashMap<>();
            while (!accept('}')) {
                String n = name();
                expect(':');
                m.put(n, value());
            }
            return m;
        }
        if (c == '"') {
            if (s.startsWith("\"\"\"", p)) {
                int end = s.indexOf("\"\"\"", p + 3);
                String text = s.substring(p + 3, end);
                p = end + 3;
                // A block string is only stripped of outer whitespace: its common indentation
                // stays and escaped triple quotes are not unescaped. GraphQL removes the common
                // indentation and the leading and trailing blank lines.
                return text.strip();
            }
            int start = p;
            p++;
            while (charAt(p) != '"') p += charAt(p) == '\\' ? 2 : 1;
            p++;
            return Json.parse(s.substring(start, p));
        }
        if (c == '-' || Character.isDigit(c)) {
            int start = p;
            while (p < s.length() && "+-0123456789.eE".indexOf(s.charAt(p)) >= 0) p++;
            return Json.parse(s.substring(start, p));
        }
        String word = name();
        switch (word) {
            case "true": return Boolean.TRUE;
            case "false": return Boolean.FALSE;
            case "null": return null;
            default: return word; // enum value
        }
    }

    /** Replaces the variables in an argument value by their values. */
    @SuppressWarnings("unchecked")
    static Object resolve(Object v, Map<String, Object> vars) {
        if (v instanceof Var) return vars.get(((Var) v).name);
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<Object>) v) l.add(resolve(o, vars));
            return l;
        }
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) m.put(e.getKey(), resolve(e.getValue(), vars));
            return m;
        }
        return v;
    }

    private char charAt(int i) {
        return i < s.length() ? s.charAt(i) : '\0';
    }

    private void ws() {
        while (p < s.length()) {
            char c = s.charAt(p);
            if (c == '#') {
                while (p < s.length() && s.charAt(p) != '\n') p++;
            } else if (Character.isWhitespace(c) || c == ',' || c == '\uFEFF') {
                p++;
            } else {
                return;
            }
        }
    }

    private boolean more() {
        ws();
        return p < s.length();
    }

    private boolean peek(char c) {
        ws();
        return charAt(p) == c;
    }

    private boolean accept(char c) {
        if (!peek(c)) return false;
        p++;
        return true;
    }

    private void expect(char c) {
        if (!accept(c)) throw error("Expected \"" + c + "\"");
    }

    private String name() {
        ws();
        int start = p;
        while (p < s.length() && (Character.isLetterOrDigit(s.charAt(p)) || s.charAt(p) == '_')) p++;
        if (start == p) throw error("Expected a name");
        return s.substring(start, p);
    }

    private IllegalArgumentException error(String message) {
        int line = 1, col = 1;
        for (int i = 0; i < Math.min(p, s.length()); i++) {
            if (s.charAt(i) == '\n') { line++; col = 1; } else col++;
        }
        return new IllegalArgumentException(message + " at [" + line + ", " + col + "]");
    }
}
