/*
 * Part of the stand-in server (see PortalServer): the 车型 tab's endpoints, answering from the
 * data file's "models" section.
 */
package portal;

import java.util.Map;

final class Models {

    private Models() {
    }

    static void register(Map<String, PortalServer.Endpoint> endpoints) {
    }
}
