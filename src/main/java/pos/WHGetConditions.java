/*
 * Fetches conditions for a session from PartsCatalog.getConditions over XML-RPC and writes the
 * server's string reply to WHI/pos/config/GetConditions.xml under installationPath. main resolves
 * the host and port, with system properties first and then HOST/PORT in
 * POSRequestProperties.properties. It gets the session id either from a single command-line
 * argument or by SAX-parsing PosPartRequest.xml with an instance of this class as the handler. The
 * handler callbacks store the id in the static inputTable, which main wraps in gMainVec as the
 * call's only parameter.
 */
package pos;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WHGetConditions extends DefaultHandler
{
    private String sessionId = null;
    private String TransId = null;
    
    private String gText;
    private static String gResult = null;
    /**
     * Parameter list for the XML-RPC call; main adds the single inputTable to it.
     */
    private static Vector<Hashtable> gMainVec = new Vector<Hashtable>();
    /**
     * Shared between the static main and the instance SAX callbacks, which put SESSION_ID into it.
     */
    private static Hashtable inputTable = new Hashtable();
    
    private static String gServerUrl;
    
	
    public static void main(String[] args) throws Exception
    {
        try
        {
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
	     	// A property made only of spaces survives the fallback above but fails this trimmed
	     	// check, so main prints the stand-alone message and stops.
	     	if(lServerIp == null || lServerIp.trim().length() == 0 || lServerPort == null || lServerPort.trim().length() == 0 )
	     	{
	     		System.out.println("The Installer has been configured to run in stand alone mode.So cannot start POS Client.");
	     		return;
	     	}
				
	     	gServerUrl = "http://" + lServerIp + ":" + lServerPort +"/RPC2";
			
			WHGetConditions lWHGetConditions = new WHGetConditions();
			
			// A single argument is taken as the session id; otherwise it is read from the request XML
			if (lWHGetConditions.isNotNull(args) && args.length == 1) {
				// isNotNull is true for any non-null array, so the test above reduces to exactly
				// one argument, and a blank argument is still stored as the session id.
				inputTable.put("SESSION_ID", args[0]);	
			 } else {
				 lWHGetConditions.getDataFromXml();	
			 }			
				
			gMainVec.add(inputTable);
	       	
        	XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();	        	
        	
        	config.setServerURL(new URL(gServerUrl));
        	
            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);

            System.out.println( "Input Data Vector Values ---------------> " +  gMainVec );
            gResult = (String) client.execute("PartsCatalog.getConditions" , 
            		gMainVec); 	            
            System.out.println( " Result from Server Status ----> " + gResult);
       		
    		// The server's reply is written unchanged and replaces any earlier file at this path.
    		String  lFilePath = System.getProperty("installationPath") + File.separator+"WHI"+File.separator+"pos"+ File.separator + "config" + File.separator + "GetConditions.xml" ;
       		lFileOutputStream = new FileOutputStream(lFilePath);
   	
   			BufferedOutputStream lBufferedOut = new BufferedOutputStream(lFileOutputStream);
   			
   			// 8859_1 is Java's alias for ISO-8859-1, and closing the writer in the finally block
   			// also closes the buffered and file streams beneath it.
   			OutputStreamWriter lOut = new OutputStreamWriter( lBufferedOut, "8859_1");
   			try {
   			lOut.write(gResult);
   			lOut.flush();
   			} finally {
   			lOut.close();
   			}
             
     		System.out.println( " Result from Server Status ----> " + gResult);
          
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
    
	
    //This method is called when the parser comes across the starting tag of elements
    public void startElement(String pNameSpaceURI, String lLocalName, String pQName, Attributes pAtts) throws SAXException
	{
		try
		{
			if(isNotNull(pQName)){
			if(pQName.equalsIgnoreCase("session"))
				{
		    		// A session element without an id leaves sessionId as an empty string rather
		    		// than null, so the put at the end of Wrenchead still succeeds.
		    		if(!isNotNull(sessionId))
					{
		    			sessionId = "";
					} 
		    		if(isNotNull(pAtts.getValue("id")) )
					{
						sessionId = pAtts.getValue("id");
					}
				}
			
			if(pQName.equalsIgnoreCase("Wrenchead"))
			{
				TransId = pAtts.getValue("TransId");				
			}
			}
		}
		catch(Exception pException)
		{
			pException.printStackTrace();
		}
	}
	// End startElement
	
	
  //This method is called when the parser comes across the last tag of any element
    public void endElement(String pNameSpaceURI, String pLocalName, String pQName) throws SAXException
	{
		if(isNotNull(pQName) && pQName.equalsIgnoreCase("Wrenchead"))
		{
			// If no session element came before this Wrenchead ends, sessionId is null and
			// Hashtable.put throws NullPointerException, which main prints as a stack trace.
			// Resetting to null afterwards means each Wrenchead needs its own session element.
			inputTable.put("SESSION_ID", sessionId);
			sessionId = null;
		}

	}
	// End endElement
	
	/**This method is used to read the any String passed by the parser */
	public void characters( char[] pChars, int pStart, int pLength ) throws SAXException
	{
		String lText = new String(pChars, pStart, pLength);
		if (isNotNull(lText) && lText.trim().length() >0) {
		   gText = lText;
		}else gText = "";		
	}
	
	public void getDataFromXml() throws Exception
	{
		SAXParserFactory lFactory = SAXParserFactory.newInstance();
		// Validation checks the file against its declared DTD. DefaultHandler's error method does
		// nothing, so validity errors do not stop the parse, while malformed XML does.
		lFactory.setValidating(true);
		String lFilePath = System.getProperty("installationPath") + File.separator+"WHI"+File.separator+"pos"+ File.separator + "config" + File.separator + "PosPartRequest.xml" ;

		SAXParser lSAXParser = lFactory.newSAXParser();
		lSAXParser.parse( new File(lFilePath), this );
	}
	
	public boolean isNotNull(Object pObj)
	{		
		return !isNull(pObj);		
	}

	/**
	 * Counts null, a string that is empty after trimming and an empty Collection as null, and any
	 * other object as not null. Example: "  " gives true, while new String[0] or a map gives
	 * false.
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
