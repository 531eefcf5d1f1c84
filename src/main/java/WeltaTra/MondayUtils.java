package WeltaTra;

/** The name some files use for {@link ServerSettings}. */
public class MondayUtils extends ServerSettings {
}
