/*
 * Calls the remote PartsCatalog.forceInvoice method over XML-RPC and prints the string the server
 * returns. main first takes the host and port from the posRequestIp and posRequestPort system
 * properties, falling back to HOST and PORT in POSRequestProperties.properties under the
 * installationPath directory. It then builds the endpoint URL and sends gIPVec as the parameter
 * list. XML-RPC faults go to standard error, and any other exception, including a missing
 * properties file, is printed as a stack trace.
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

public class WHForceInvoice
{
	private static String gResult = null;
	private static String gServerUrl;
	/**
	 * Sent as-is as the whole parameter list of the forceInvoice call.
	 */
	private static Vector gIPVec = new Vector();

    public static void main(String[] args) throws Exception
    {
        try
        {        	
        	
        	 Properties lConfigProp = new Properties();
        	 try (InputStream lInputProp = new FileInputStream(System.getProperty("installationPath") + File.separator +"org" + File.separator + "wh" + File.separator + "config" + File.separator + "POSRequestProperties.properties")) {
	         lConfigProp.load(lInputProp); 
	         }
        	 
	         // System properties take precedence over the properties file
	         String lServerPort = System.getProperty("posRequestPort");
	     	 String lServerIp = System.getProperty("posRequestIp");
	     	 
	     	 // A property that is set but empty falls back to the file value, while one holding
	     	 // only spaces is kept here and is then rejected by the trimmed check below.
	     	 if(lServerIp == null || lServerIp.length()<1)
	     	 {
	             lServerIp = lConfigProp.getProperty("HOST"); 		    		 
			 }
			 if(lServerPort == null || lServerPort.length()<1)
			 {
			     lServerPort = lConfigProp.getProperty("PORT");
			 }
	     	
	     	 // Example: with -DposRequestIp=" ", the IP stays a blank string, this test is true,
	     	 // and main returns before any network call.
	     	 if(lServerIp == null || lServerIp.trim().length() == 0 || lServerPort == null || lServerPort.trim().length() == 0 )
	     	 {
	     		System.out.println("The Installer has been configured to run in stand alone mode.So cannot start POS Client.");
	     		return;	     		
	     	 }
	     	
	     	gServerUrl = "http://" + lServerIp + ":" + lServerPort +"/RPC2";
	     	 
	     	System.out.println( " gServerUrl  --->  " +  gServerUrl );	
        	XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl(); 
        	
        	 config.setServerURL(new URL(gServerUrl));
        	
            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);
            
           config.setEnabledForExtensions(true);

            System.out.println( "Input Data Vector Values ---------------> " +  gIPVec );
            // The reply is cast to String, so a result of any other type ends in the generic catch
            // as a ClassCastException.
            gResult = (String) client.execute("PartsCatalog.forceInvoice",  gIPVec); 
            System.out.println( " Result from Server Status ----> " + "\n" + gResult);
          
           
        }
        catch (XmlRpcException pXmlRpcException) 
        {
            System.err.println("JavaClient: XML-RPC Fault #" + Integer.toString(pXmlRpcException.code) + ": " + pXmlRpcException.toString());
        }
        catch (Exception pException) 
        {
        	pException.printStackTrace();
        }
     }
}
