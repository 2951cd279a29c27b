/*
 * Part of the stand-in server (see PortalServer): the 拆车坊 tab's endpoints, answering from the
 * data file's "scrap" section.
 */
package portal;

import java.util.Map;

final class Scrap {

    private Scrap() {
    }

    static void register(Map<String, PortalServer.Endpoint> endpoints) {
    }
}
