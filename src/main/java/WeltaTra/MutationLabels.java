package WeltaTra;

/**
 * The names of a table's mutation properties (other:insertMutationName, other:insertMutationConfig, ...) and of a
 * column's argument path (other:insertMutation, as MondayMutationRewriter names other:updateMutation).
 */
class MutationLabels {
    enum Part { NAME, CONFIG, PATH }

    static String label(MutationKind kind, Part part) {
        String name = kind.name().toLowerCase(java.util.Locale.ROOT);
        return "other:" + name + "Mutation" + (part == Part.NAME ? "Name" : part == Part.CONFIG ? "Config" : "");
    }
}
