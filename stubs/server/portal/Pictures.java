/*
 * Part of the stand-in server (see PortalServer): the 图片 tab's endpoints, answering from the
 * data file's "pictures" section.
 */
package portal;

import java.util.Map;

final class Pictures {

    private Pictures() {
    }

    static void register(Map<String, PortalServer.Endpoint> endpoints) {
    }
}
