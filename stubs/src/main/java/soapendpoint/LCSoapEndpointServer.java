/*
 * Stand-in server of the SOAP endpoint (see LCSoapEndpoint): Axis 1.4's own simple HTTP server on
 * this machine's loopback address, with LCSoapEndpoint deployed as the RPC service
 * "LCSessionFacadeService".
 */
package soapendpoint;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.axis.configuration.BasicServerConfig;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

public class LCSoapEndpointServer {

    private final SimpleAxisServer server = new SimpleAxisServer();
    private final int port;

    public LCSoapEndpointServer(LCSoapEndpoint.Target target) throws Exception {
        LCSoapEndpoint.setTarget(target);
        BasicServerConfig config = new BasicServerConfig();
        SOAPService service = new SOAPService(new RPCProvider());
        service.setOption("className", LCSoapEndpoint.class.getName());
        service.setOption("allowedMethods", "*");
        config.deployService("LCSessionFacadeService", service);
        server.setMyConfig(config);
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        port = socket.getLocalPort();
        server.setServerSocket(socket);
        server.start(true);
    }

    /** The address of the service, for the delegate. */
    public String getEndpoint() {
        return "http://127.0.0.1:" + port + "/axis/services/LCSessionFacadeService";
    }

    public void stop() {
        server.stop();
    }
}
