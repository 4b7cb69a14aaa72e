// Backend stand-in: one small in-memory HTTP server (JDK HttpServer + Gson) for the servers the app talks to,
// which can't be had here: the hospital server (HospitalApi) and the health SDK's SOA / CS / doppler servers (PaxzApi).
// Started by the README's start command on 127.0.0.1 and in-process by the tests.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class Main {

    public static HttpServer start(String host, int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        HospitalApi.register(server);
        PaxzApi.register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("backend stand-in on http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
    }
}
