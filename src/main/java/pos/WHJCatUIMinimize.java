/*
 * Sends a minimize request to the XML-RPC server and prints the string it returns. The host and
 * port come from system properties, with the properties file as fallback. The program returns
 * without a call when either value is blank.
 */
package pos;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class will make XML-RPC call to the PartsCatalog server to minimize
 * the catalog UI.
 */
public class WHJCatUIMinimize extends DefaultHandler
{
	private static String gResult = null;

	/**
	 * Parameter list for the call; never filled, so the remote method receives no arguments.
	 */
	private static Vector gMainVec = new Vector();

	private static String gServerUrl;
	
	public static void main(String args[]) throws Exception
	{
		try
		{
        	Properties lConfigProp = new Properties();
            try (InputStream lInputProp = new FileInputStream(System
                      .getProperty(
                              "installationPath")
                      + File.separator
                      + "org"
                      + File.separator
                      + "wh"
                      + File.separator
                      + "config"
                      + File.separator
                      +"POSRequestProperties.properties"
                    )) {
            lConfigProp.load(lInputProp);
            }
        	// A null or empty system property falls back to the HOST or PORT entry.
        	String lServerPort = System.getProperty("posRequestPort");
        	String lServerIp = System.getProperty("posRequestIp");
        	if(lServerIp == null || lServerIp.length() < 1 ){
        		lServerIp = lConfigProp.getProperty("HOST");
        	}
        	if(lServerPort == null || lServerPort.length() < 1){
        		lServerPort = lConfigProp.getProperty("PORT");
        	}
        	// Checked after the fallback; whitespace-only counts as missing.
        	if (lServerIp == null || (lServerIp.trim().length() == 0) || lServerPort == null || (lServerPort.trim().length() == 0)) {
        		System.out.println("The Installer has been configured to run in stand alone mode.So cannot start POS Client.");
        		return;
        	}	
            gServerUrl = "http://" + lServerIp + ":" + lServerPort
                    + "/RPC2";

			System.out.println(" gServerUrl  --->  " + gServerUrl);
			
			// The first thing to do using the XML-RPC
			// API is to create a XmlRpcClient instance.
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setServerURL(new URL(gServerUrl));

			// Creates a client, which allows to invoke methods.
			XmlRpcClient client = new XmlRpcClient();
			client.setConfig(config);

			final String lHandlerName = "PartsCatalog.minimize";

			// Invoke the remote method; the server answers with a String.
			gResult = (String) client.execute(lHandlerName, gMainVec);

			System.out.println(" Result from Server Status ----> " + gResult);
		}
		catch (XmlRpcException pXmlRpcException)
		{
			// Faults are printed with their numeric code and main returns normally.
			System.err.println("JavaClient: XML-RPC Fault #"
					+ Integer.toString(pXmlRpcException.code) + ": "
					+ pXmlRpcException.toString());
		}
		catch (Exception pException)
		{
			pException.printStackTrace();
		}

	}
}
