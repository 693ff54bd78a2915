/*
 * Requests the engine list for a year, make, model and region from PartsCatalog.getEngines over
 * XML-RPC and writes it as XML to WHI/pos/config/GetEnginesResponse.xml under installationPath.
 * main resolves the server address from system properties, then from HOST/PORT in
 * POSRequestProperties.properties. It then parses GetEnginesRequest.xml with an instance of this
 * class as the SAX handler: characters collects element text into gText, and endElement copies it
 * into the static inputTable under YEAR, MAKE_ID, MODEL_ID or REGION. That table is sent as the
 * single call parameter, and the returned map is turned into an EngineResp document.
 */
package pos;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WHGetEngines extends DefaultHandler
{
	private static String gServerUrl;
	/**
	 * Replaced by the server reply in main, where the struct result is cast to HashMap.
	 */
	private static HashMap gResult = new HashMap();	
    private static Vector<Hashtable> gMainVec = new Vector<Hashtable>();
    /**
     * Filled by the instance SAX callbacks and read by the static main, so the parse has to finish
     * before client.execute sends it.
     */
    private static Hashtable inputTable = new Hashtable();
	/** Holds value of property text. */
	private String gText;
	
    public static void main(String[] args) 
    {
        try
        {
        	StringBuffer outputBuff = new StringBuffer();
        	FileOutputStream lFileOutputStream = null;
        	
        	Properties lConfigProp = new Properties();
        	try (InputStream lInputProp = new FileInputStream(System.getProperty("installationPath") + File.separator +"org" + File.separator + "wh" + File.separator + "config" + File.separator + "POSRequestProperties.properties")) {
	        lConfigProp.load(lInputProp); 
	        }
        	 
	        String lServerPort = System.getProperty("posRequestPort");
	     	String lServerIp = System.getProperty("posRequestIp");
	     	if(lServerIp == null || lServerIp.length()<1)
	     	{
	             lServerIp = lConfigProp.getProperty("HOST"); 		    		 
	     	}
	     	if(lServerPort == null || lServerPort.length()<1)
	     	{
	             lServerPort = lConfigProp.getProperty("PORT");
	     	}
	     	
	     	if(lServerIp == null || lServerIp.trim().length() == 0 || lServerPort == null || lServerPort.trim().length() == 0 )
	     	{
	     		System.out.println("The Installer has been configured to run in stand alone mode.So cannot start POS Client.");
	     		return;	     		
	     	}
	     	
	     	gServerUrl = "http://" + lServerIp + ":" + lServerPort +"/RPC2";
       		WHGetEngines lWHGetEngines = new WHGetEngines();
			lWHGetEngines.getDataFromXml();
			
       		gMainVec.add(inputTable);
       		
       		System.out.println( " gServerUrl  --->  " +  gServerUrl  );	
        	XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl(); 

        	config.setServerURL(new URL(gServerUrl));

            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);

            System.out.println( "Input Data Vector Values ---------------> " +  gMainVec );
            gResult = (HashMap) client.execute("PartsCatalog.getEngines" , 
            		gMainVec);               	
            System.out.println( " Result from Server Status ----> " + gResult);
            
            //Build Resp
            outputBuff.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\n<Wrenchead Rev=\"1.0\" TransId=\"0104031312\">\r\n").append("<EngineResp>\n");
            // The envelope and EngineResp element above are always written, with a fixed TransId.
            // isNotNull rejects only null here because a HashMap is not a Collection, so an empty
            // map passes and adds no Header or Engines.
            if(lWHGetEngines.isNotNull(gResult))
            {
	            // The Header element needs both STATUS and MESSAGE; a reply with only one of them
	            // gets no header.
	            if(gResult.containsKey("STATUS") && gResult.containsKey("MESSAGE"))
	            	outputBuff.append("<Header error=\""+ WHUIRequestHandler.escapeXml(gResult.get("STATUS")) +"\" errormsg=\""+ WHUIRequestHandler.escapeXml(gResult.get("MESSAGE")) +"\" />\n");
            
	            if(gResult.containsKey("ENGINES_RESPONSE"))
	            {
		            // The engine list arrives as an Object[] whose items are cast to HashMap, and
		            // each item gives one Engine element with ENGINE_ID as id and ENGINE_DESC as
		            // desc. Example: two items give two Engine lines inside one Engines element,
		            // and an empty array gives an empty Engines element.
		            Object[] lEnginesResponseObj = (Object[])gResult.get("ENGINES_RESPONSE");
					List lEnginesResponseList = Arrays.asList(lEnginesResponseObj);
					Vector lEnginesResponse = new Vector(lEnginesResponseList);
					
					outputBuff.append("<Engines>\n");
		            for(int i=0;i<lEnginesResponse.size();i++)
		            {
		            	HashMap tempHash = (HashMap) lEnginesResponse.get(i);
		            	outputBuff.append("\t<Engine id=\"").append(WHUIRequestHandler.escapeXml(tempHash.get("ENGINE_ID"))).append("\" desc=\"").append(WHUIRequestHandler.escapeXml(tempHash.get("ENGINE_DESC"))).append("\"/>\n");
		            }	
	            	outputBuff.append("</Engines>\n");      	
	            }
            }
            outputBuff.append("</EngineResp>\n</Wrenchead>");
            String gResultString = outputBuff.toString();
            String lFilePath = System.getProperty("installationPath") + File.separator+"WHI"+File.separator+"pos"+ File.separator + "config" + File.separator + "GetEnginesResponse.xml" ;
       		lFileOutputStream = new FileOutputStream(lFilePath);
   			BufferedOutputStream lBufferedOut = new BufferedOutputStream(lFileOutputStream);
   			// Written in ISO-8859-1 (Java alias 8859_1) to match the encoding declared on the
   			// first line of the output.
   			OutputStreamWriter lOut = new OutputStreamWriter( lBufferedOut, "8859_1");
   			lOut.write(gResultString);
   			lOut.flush();
   			lOut.close();    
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
    
	public void getDataFromXml() throws Exception
	{
		SAXParserFactory lFactory = SAXParserFactory.newInstance();
		lFactory.setValidating(true);
		String lFilePath = System.getProperty("installationPath") + File.separator+"WHI"+File.separator+"pos"+ File.separator + "config" + File.separator + "GetEnginesRequest.xml" ;

		SAXParser lSAXParser = lFactory.newSAXParser();
		lSAXParser.parse( new File(lFilePath), this );
	}
	public void endElement(String pNameSpaceURI, String pLocalName, String pQName) throws SAXException
	{
		if(isNotNull(pQName))
		{
			// An element with no non-blank text never fills gText, so an empty Year element, for
			// example, stores YEAR as an empty string.
			if(gText == null)
				gText = "";
			
			if(pQName.equalsIgnoreCase("Year"))
			{
				inputTable.put("YEAR", gText);
			}
			if(pQName.equalsIgnoreCase("MakeId"))
			{
				inputTable.put("MAKE_ID", gText);
			}
			if(pQName.equalsIgnoreCase("ModelId"))
			{
				inputTable.put("MODEL_ID", gText);
			}
			if(pQName.equalsIgnoreCase("Region"))
			{
				inputTable.put("REGION", gText);
			}
			// Reset on every end tag, matched or not, so text from one element never carries into
			// the next one.
			gText = "";
		}

	}
	public void characters( char[] pChars, int pStart, int pLength ) throws SAXException
	{
		String lText = new String(pChars, pStart, pLength);
		// Whitespace-only chunks are skipped while gText is blank, and once non-blank text has
		// been seen every chunk is appended, so a value split across calls is joined. Example:
		// chunks "20" and "04" give "2004", while the newline and indent before Year are dropped.
		if (isNotNull(gText) || (isNotNull(lText) && lText.trim().length() >0)) {
		   gText = (isNotNull(gText) ? gText : "") + lText;
		}
	}

	public boolean isNotNull(Object pObj)
	{		
		return !isNull(pObj);		
	}

	/**
	 * Null, a string that trims to empty and an empty Collection count as null; maps and arrays
	 * never do.
	 */
	public boolean isNull(Object pObj)
	{
		if (pObj == null) {
		return true;
	}
	
	if (pObj instanceof String) {
		return ((String) pObj).trim().equals("");
	} else 
		if (pObj instanceof Collection) {
			return (((Collection) pObj).size() == 0);
	}
	return false;
	}
	
		
	private static void showErrorMessage(String message) {
		 JOptionPane.showMessageDialog(null, message, "WHI", JOptionPane.ERROR_MESSAGE);
	 }
	
}
