/*
 * Reads interchange requests from a local XML file and sends them in one XML-RPC call to
 * PartsCatalog.showInterchange, printing the server's reply. main resolves the server host and
 * port, then getDataFromXml parses the file with this object as its SAX handler. The startElement,
 * characters and endElement callbacks fill a per-request Hashtable, and each finished request is
 * appended to the static vector that main passes as the call's parameters.
 */
package pos;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WHShowInterchage extends DefaultHandler
{
   	/**
   	 * Map for the request being parsed. It collects session attributes and element texts until an
   	 * interChangeReq element closes it out.
   	 */
   	private Hashtable gSessionDetails = new Hashtable();

    /**
     * Text gathered by characters since the last element end. It is not trimmed.
     */
    private String gText = "";

    private static  HashMap gResult = new HashMap();

    /**
     * One Hashtable per completed interChangeReq, in document order. Each entry becomes one
     * XML-RPC parameter.
     */
    private static Vector gMainVec = new Vector();

	private static String gServerUrl;


	/**
	 * Default Constructor
	 **/
	public WHShowInterchage()
	{
	}

	/**
	 * main method
	 **/
	public static void main( String[] args ) throws Exception
	{
		try
		{
			Properties lConfigProp = new Properties();
			// Properties path is installationPath/org/wh/config, unlike the XML request file,
			// which getDataFromXml reads from under WHI.
			try (InputStream lInputProp  =  new FileInputStream(System.getProperty("installationPath") + File.separator +
														  "org" + File.separator +
														  "wh" + File.separator +
														  "config" + File.separator +
														  "POSRequestProperties.properties")) {
			lConfigProp.load(lInputProp);
			}

			// System properties take priority. HOST and PORT from the file are used only when
			// these are missing or empty.
			String lServerPort = System.getProperty("posRequestPort");
			String lServerIp = System.getProperty("posRequestIp");

			if ((lServerIp == null)  || (lServerIp.length() < 1))
				lServerIp = lConfigProp.getProperty("HOST");

			if ((lServerPort == null) || (lServerPort.length() < 1))
				lServerPort = lConfigProp.getProperty("PORT");

			// A blank host or port ends the run before any parsing or network call.
			if( (lServerIp == null) || (lServerIp.trim().length() == 0) ||
				(lServerPort == null) || (lServerPort.trim().length() == 0) )
			{
				System.out.println("The Installer has been configured to run in stand alone mode.So cannot start POS Client.");
				return;
			}

			gServerUrl = "http://" + lServerIp + ":" + lServerPort  + "/RPC2";
			WHShowInterchage lWHShowInterchage = new WHShowInterchage();
			// Parsing must finish before the call below, since it fills gMainVec.
			lWHShowInterchage.getDataFromXml();

			System.out.println(" gServerUrl  --->  "+ gServerUrl);
            XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
            config.setServerURL(new URL(gServerUrl));

            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);

            System.out.println("Input Data Vector Values ---------------> "+gMainVec);

            // A reply that is not a HashMap raises ClassCastException, which the general catch
            // prints.
            gResult = (HashMap) client.execute("PartsCatalog.showInterchange", gMainVec);
			System.out.println(" Result from Server Status ----> " + gResult);
		}
		catch ( XmlRpcException pXmlRpcException )
		{
			System.err.println("JavaClient: XML-RPC Fault #" +
					Integer.toString(pXmlRpcException.code) + ": " +
					pXmlRpcException.toString());
		}
		catch (Exception pException)
		{
			pException.printStackTrace();
		}
	}

	/**
	 * Start Element Method of SAX
	 **/
	public void startElement(String pNameSpaceURI, String lLocalName, String pQName,Attributes pAtts)
	throws SAXException
	{
		try
		{
			if(isNotNull(pQName))
			{
				// Only session attributes are read here. Other values come from element text in
				// endElement.
				if(pQName.equalsIgnoreCase("session"))
				{
					if(isNotNull(pAtts.getValue("id")))
						gSessionDetails.put("SESSION_ID",pAtts.getValue("id"));
					if(isNotNull(pAtts.getValue("customerName")))
					{					
						String cstNme = pAtts.getValue("customerName");
						// Customer name is cut to its first 32 characters, so a 40-character name
						// keeps characters 0 to 31.
						if(cstNme.length()>32)
											{
							cstNme = cstNme.substring(0,32);
						}
						
						gSessionDetails.put("CUSTOMER_NAME",cstNme);
					}

					if(isNotNull(pAtts.getValue("customerPhoneNumber")))
						{
							String customerPh = pAtts.getValue("customerPhoneNumber"); 
							// Phone number is cut to 14 characters in the same way.
							if(customerPh.length()>14)
												   {
													   customerPh = customerPh.substring(0,14);
												   }
							gSessionDetails.put("CUSTOMER_PHONE_NUMBER",customerPh);
						}
					if(isNotNull(pAtts.getValue("customerAddress1")))
						gSessionDetails.put("CUSTOMER_ADDRESS1",pAtts.getValue("customerAddress1"));
					if(isNotNull(pAtts.getValue("customerAddress2")))
						gSessionDetails.put("CUSTOMER_ADDRESS2",pAtts.getValue("customerAddress2"));
					if(isNotNull(pAtts.getValue("customerCity")))
						gSessionDetails.put("CUSTOMER_CITY",pAtts.getValue("customerCity"));
					if(isNotNull(pAtts.getValue("customerState")))
						gSessionDetails.put("CUSTOMER_STATE",pAtts.getValue("customerState"));
					if(isNotNull(pAtts.getValue("customerZipCode")))
						gSessionDetails.put("CUSTOMER_ZIP_CODE",pAtts.getValue("customerZipCode"));

				}
			}
		}
		catch ( Exception pException )
		{
			pException.printStackTrace();
		}
	}

			/**
			 * End Element Method of SAX
			 **/
			public void endElement(String pNameSpaceURI, String pLocalName, String pQName)
			throws SAXException
			{
				// Every element end that reaches this block clears gText at the bottom, so each
				// text value holds only what followed the previous element end.
				if(isNotNull(pQName) && gText!=null)
				{
					if(pQName.equalsIgnoreCase("posId"))
					{
						gSessionDetails.put("POS_ID",gText);
					}
					else if(pQName.equalsIgnoreCase("pos_acc_no"))
					{
						// Hashtable is a Map, not a Collection, so isNull treats it as empty only
						// when the field is null.
						if(!isNotNull(gSessionDetails) )
							gSessionDetails = new Hashtable();
						gSessionDetails.put("POS_ACCT_NO",gText);
						gText = "";
					}
					else if(pQName.equalsIgnoreCase("user_id"))
					{
						if(!isNotNull(gSessionDetails))
							gSessionDetails = new Hashtable();
						gSessionDetails.put("USER_ID",gText);
						gText = "";
					}
					else if(pQName.equalsIgnoreCase("currenttotal"))
					{
						gSessionDetails.put("CURRENT_TOTAL",gText);
					}
					else if(pQName.equalsIgnoreCase("partNumber"))
					{
						gSessionDetails.put("SOURCE_PART_NUMBER",gText);
					}
					else if(pQName.equalsIgnoreCase("partTypeId"))
					{
						gSessionDetails.put("PART_TYPE_ID",gText);
					}
					else if(pQName.equalsIgnoreCase("interChangeReq"))
					{
						// Closes the current request. Values seen after this point go into a fresh
						// map for the next request.
						gMainVec.add(gSessionDetails);
						gSessionDetails = new Hashtable();
					}
					gText = "";
				}
			}

			public void characters(char[] pChars,int pStart,int pLength)
			throws SAXException
			{
				String lText = new String(pChars,pStart,pLength);
				// Whitespace-only chunks are dropped while nothing has been gathered yet. Once
				// text exists, later chunks, including whitespace, are appended. SAX may deliver
				// one text node in several calls.
				if(isNotNull(gText) || isNotNull(lText))
					gText = (isNotNull(gText) ? gText : "") + lText;
			}

			/**
			 * Method for Parsing XML File using SAX
			 **/
	public void getDataFromXml() throws Exception
	{
		SAXParserFactory lFactory = SAXParserFactory.newInstance();
		// With a plain DefaultHandler, validation errors are reported to an error method that
		// ignores them, so only fatal parse errors stop the parse.
		lFactory.setValidating(true);
		String lFilePath = System.getProperty("installationPath") + File.separator + "WHI" + File.separator + "pos" 	+ File.separator + "config"
							+ File.separator +  "PosInterchangeRequest.xml" ;

		// no external general entities in the request file
		lFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		SAXParser lSaxPrs = lFactory.newSAXParser();
		// Parsing runs synchronously and drives the callbacks above on this instance.
		lSaxPrs.parse(new File(lFilePath), this);

	}

	/**
	 * Utility Method
	 **/
	public boolean isNotNull(Object pObj)
	{
		return !(isNull(pObj));
	}

	/**
	 * Utility Method
	 **/
	public boolean isNull(Object pObj)
	{
		// Blank strings and empty collections count as null, so "  " is null but a non-empty
		// Vector is not.
		if(pObj == null)
			return true;
		else if(pObj instanceof String)
			return ((String)pObj).trim().equals("");
		else if(pObj instanceof Collection)
			return ((Collection)pObj).size() == 0;
		else
			return false;
	}
}
