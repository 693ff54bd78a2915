/*
 * Asks the XML-RPC server for its supported year range and writes it to GetYearsResponse.xml. main
 * resolves the host and port the same way as the other POS clients and calls the remote method
 * with an empty parameter vector. It builds the whole response document in a StringBuffer before
 * opening the output file. The header and Year elements appear only when the reply carries both
 * keys each one needs.
 */
package pos;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * This class will make XML-RPC call to the PartsCatalog server
 *  
 */
public class WHGetYears
{
	private static String gServerUrl;
	/**
	 * Never filled, so the remote method receives no parameters.
	 */
	private static Vector gIPVec = new Vector();
	private static HashMap gresponseHash = new HashMap();

	public static void main(String args[]) throws Exception
	{
		try
		{
			StringBuffer outputBuff = new StringBuffer();
			FileOutputStream lFileOutputStream = null;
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
        	// System properties win; a null or empty value falls back to the HOST or PORT entry of
        	// the properties file.
        	String lServerPort = System.getProperty("posRequestPort");
        	String lServerIp = System.getProperty("posRequestIp");
        	if(lServerIp == null || lServerIp.length() < 1 ){
        		lServerIp = lConfigProp.getProperty("HOST");
        	}
        	if(lServerPort == null || lServerPort.length() < 1){
        		lServerPort = lConfigProp.getProperty("PORT");
        	}
        	// Missing or whitespace-only values stop the program before any call or file write.
        	if (lServerIp == null || (lServerIp.trim().length() == 0) || lServerPort == null || (lServerPort.trim().length() == 0)) {
        		System.out.println("The Installer has been configured to run in stand alone mode.So cannot start POS Client.");
        		return;
        	}	
        	gServerUrl = "http://" +lServerIp
                           + ":"
                           + lServerPort
                           + "/RPC2";

			System.out.println(" gServerUrl  --->  " + gServerUrl);
			
			// The first thing to do using the XML-RPC
			// API is to create a XmlRpcClient instance.

			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setServerURL(new URL(gServerUrl));

			final String lHandlerName = "PartsCatalog.getYears";

			// Invoke the remote method with the (empty) input vector; the
			// server answers with a HashMap.
			System.out.println("Input Data Vector Values ---------------> "
					+ gIPVec);

			// Creates a client, which allows to invoke methods.
			XmlRpcClient client = new XmlRpcClient();
			client.setConfig(config);

			// The reply is cast to HashMap; another type throws ClassCastException, printed by the
			// generic catch.
			gresponseHash = (HashMap) client.execute(lHandlerName, gIPVec);

			System.out.println(" Result from Server Status ----> \n" + gresponseHash);
			
			outputBuff.append(
					"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\n <Wrenchead Rev=\"1.0\" TransId=\"0104031312").append("\">\r\n").append("<YearResp>\n");
			if(gresponseHash.containsKey("STATUS") && gresponseHash.containsKey("MESSAGE")){
				// Both values go through escapeXml, so STATUS is written as text whatever its
				// type.
				outputBuff.append("<Header error=\""+ WHUIRequestHandler.escapeXml(gresponseHash.get("STATUS")) + "\" errormsg=\"" + WHUIRequestHandler.escapeXml(gresponseHash.get("MESSAGE")) + "\" />\n");
			}
			if(gresponseHash.containsKey("FROM_YEAR") && gresponseHash.containsKey("TO_YEAR")){
				// Year values are cast to String and appended without escaping; a non-String value
				// throws ClassCastException before the file is opened.
				String lFromYear = (String) gresponseHash.get("FROM_YEAR");
				String lToYear = (String) gresponseHash.get("TO_YEAR");
				outputBuff.append("<Year from=\"").append(lFromYear).
					append("\" to=\"").append(lToYear).append("\"/>\n");
			}
			
			outputBuff.append("</YearResp>\n</Wrenchead>");
			
			String gResultString = outputBuff.toString();
			String lFilePath = System.getProperty("installationPath")
                    + File.separator + "WHI" + File.separator + "pos"
                    + File.separator + "config" + File.separator
                    + "GetYearsResponse.xml";
            

			// The file is opened only after the document is complete, so a failure during the call
			// or while building leaves the earlier response file untouched.
			lFileOutputStream = new FileOutputStream(lFilePath);
			BufferedOutputStream lBufferedOut = new BufferedOutputStream(
					lFileOutputStream);
			// The 8859_1 charset matches the ISO-8859-1 declared in the prolog; characters outside
			// it are replaced by '?' when written.
			OutputStreamWriter lOut = new OutputStreamWriter(lBufferedOut,
					"8859_1");
			lOut.write(gResultString);
			lOut.flush();
			lOut.close();
		}
		catch (XmlRpcException pXmlRpcException)
		{
			// Faults are printed with their code and no file is written.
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
