package WeltaTra;

import java.util.ArrayList;

/** The values a visitor collects from the nodes it is attached to. */
class Arguments extends ArrayList<Object> {
}
