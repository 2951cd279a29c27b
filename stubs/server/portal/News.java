/*
 * Part of the stand-in server (see PortalServer): the 资讯 tab's endpoints, answering from the
 * data file's "news" section.
 */
package portal;

import java.util.Map;

final class News {

    private News() {
    }

    static void register(Map<String, PortalServer.Endpoint> endpoints) {
    }
}
