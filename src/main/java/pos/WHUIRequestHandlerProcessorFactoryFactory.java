/*
 * Supplies the XML-RPC server with one processor factory whose handler field is set from the
 * constructor's argument.
 */
package pos;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;

public class WHUIRequestHandlerProcessorFactoryFactory
implements RequestProcessorFactoryFactory {
	private final WHUIRequestProcessorFactory factory =
new WHUIRequestProcessorFactory();
	private final WHUIRequestHandler whUIRequestHandler;
	
	public WHUIRequestHandlerProcessorFactoryFactory(WHUIRequestHandler pWHUIRequestHandler) {
		this.whUIRequestHandler = pWHUIRequestHandler;
		factory.whUIRequestHandler = pWHUIRequestHandler;
}
	
	/**
	 * Ignores the requested class: every class gets the same factory built at construction.
	 */
	public RequestProcessorFactory getRequestProcessorFactory(Class pClass)
		throws XmlRpcException {

		return factory;
		}
}
