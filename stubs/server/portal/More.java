/*
 * Part of the stand-in server (see PortalServer): the 更多 tab's endpoints, answering from the
 * data file's "more" section.
 */
package portal;

import java.util.Map;

final class More {

    private More() {
    }

    static void register(Map<String, PortalServer.Endpoint> endpoints) {
    }
}
