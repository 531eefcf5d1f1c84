package WeltaTra;

/** Where a session traces its work: lines up to its level go to the logger under the category. */
class Tracer {
    private final int level;
    private final JobLogger logger;
    private final LogCategory category;

    Tracer(int level, JobLogger logger, LogCategory category) {
        this.level = level;
        this.logger = logger;
        this.category = category;
    }

    public int getLevel() {
        return level;
    }

    public void log(int lineLevel, String line) {
        if (lineLevel <= level) {
            logger.log(lineLevel, category, line);
        }
    }
}
