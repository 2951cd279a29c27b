/*
 * Part of the stand-in server (see PortalServer): the 论坛 tab's endpoints, answering from the
 * data file's "forum" section.
 */
package portal;

import java.util.Map;

final class Forum {

    private Forum() {
    }

    static void register(Map<String, PortalServer.Endpoint> endpoints) {
    }
}
