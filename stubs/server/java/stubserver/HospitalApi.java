// Backend stand-in for the hospital server (RetrofitClient.baseUrl): the paths the hospital app calls, in memory.
package stubserver;

import com.sun.net.httpserver.HttpServer;

public class HospitalApi {

    public static void register(HttpServer server) {
    }
}
