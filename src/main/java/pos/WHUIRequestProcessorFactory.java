/*
 * Supplies the XML-RPC server with the same request handler for every incoming request, ignoring
 * the request's contents.
 */
package pos;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;

public class WHUIRequestProcessorFactory implements RequestProcessorFactoryFactory.RequestProcessorFactory {

    /**
     * Set before any request is served, or getRequestProcessor returns null.
     */
    WHUIRequestHandler whUIRequestHandler;


    public Object getRequestProcessor(XmlRpcRequest xmlRpcRequest)
            throws XmlRpcException {
        return whUIRequestHandler;
    }
}
