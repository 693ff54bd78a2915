/*
 * Answers point-of-sale availability and catalog requests from a SAX handler subclass using
 * configured properties. The availability check may block for a configured timeout before
 * reporting a configured flag, while the catalog and sell-line methods return fixed results.
 */
package pos;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.helpers.DefaultHandler;

public class WHUIRequestHandler2 extends DefaultHandler {

	public boolean isPOSServerAvailable() {
		
		// The wait runs only when the response-time check is not switched off; for example, a
		// timeout of 5 blocks the caller for 5000 ms.
		if ( ! WHPosServerEnvProperties.isIS_POS_AVAILABLE_RESPONSE_TIME_OFF() ) {
			try {
				if ( WHPosServerEnvProperties.isDEBUG_MODE() ) {
					System.out.println("---------------------------------------------------------------------------");
					System.out.println("METHOD START: public boolean isPOSServerAvailable()");
					System.out.println("Waiting(isPOSServerAvailable)  ....." + WHPosServerEnvProperties.getPOS_RESPONSE_TIME_OUT() + " seconds");
				}
				// Multiplying by 1000L makes the product a long, so large second counts cannot
				// overflow int.
				Thread.sleep(WHPosServerEnvProperties.getPOS_RESPONSE_TIME_OUT() * 1000L);
				if ( WHPosServerEnvProperties.isDEBUG_MODE() ) {
					System.out.println("isPOSServerAvailable is return by " + WHPosServerEnvProperties.isIS_POS_SERVER_AVAILABLE());
					System.out.println("METHOD END : public boolean isPOSServerAvailable()");
					System.out.println("---------------------------------------------------------------------------");
				}
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, logs a message and still falls through to
				// return the flag.
				System.out.println("Response Time out Parameter is missing");
			}
		}
		
		// The result comes only from the configured flag, whether or not the wait ran.
		return WHPosServerEnvProperties.isIS_POS_SERVER_AVAILABLE();
	}

	
	public void catalogIsAvailable_Improper() throws InterruptedException
	{
		System.out.println("JX is READY to accept the POS request.");
	} 
	public boolean catalogPartNoCheck_Improper(Hashtable pHashtable)
	throws Exception {
		// Returns false for any table, including null.
		return false;
	}

	public Vector sellLineAcceptor(HashMap pHashMap) throws Exception {
		// Each call returns a new empty Vector.
		return new Vector();
	}
}
