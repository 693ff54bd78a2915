/*
 * Sends the VINs listed in a local request XML file to an XML-RPC server and writes the returned
 * vehicle data to a response XML file. main resolves the server host and port, then a parser
 * instance reads the request file. For each Vin element, endElement turns the text gathered by
 * characters into a one-entry table and appends it to the shared static gMainVec. That vector is
 * the parameter list of the remote call, so the parse must finish before execute. The reply's
 * STATUS and MESSAGE go into static fields that vehicleWriteXML reads for its header, so they must
 * be set before it runs.
 */
package pos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class will make XML-RPC call to the PartsCatalog server.
 * 
 */
public class WHGetVehicleByVIN extends DefaultHandler
{
    /**
     * Text gathered for the element being parsed; endElement resets it to an empty string after
     * every closing tag, so one element's text never carries into the next.
     */
    private String gText;
    private static HashMap gResult = new HashMap();
    /**
     * Parameter list for the remote call, one Hashtable per Vin element; it is static and only
     * ever appended to, so parsing twice in one run would send each VIN twice.
     */
    private static Vector gMainVec = new Vector();
    private static String gServerUrl;
    /**
     * Header values for vehicleWriteXML; they keep "" and 0 when the reply lacks MESSAGE or
     * STATUS.
     */
    private static String gMessage = "";
    private static int gStatus = 0;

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
        	// System properties take precedence; a null or empty value falls back to the HOST or
        	// PORT entry of the properties file.
        	String lServerPort = System.getProperty("posRequestPort");
        	String lServerIp = System.getProperty("posRequestIp");
        	if(lServerIp == null || lServerIp.length() < 1 ){
        		lServerIp = lConfigProp.getProperty("HOST");
        	}
        	if(lServerPort == null || lServerPort.length() < 1){
        		lServerPort = lConfigProp.getProperty("PORT");
        	}
        	// Checked after the fallback, with whitespace-only values counted as missing, so the
        	// program stops without contacting a server or writing a file.
        	if (lServerIp == null || (lServerIp.trim().length() == 0) || lServerPort == null || (lServerPort.trim().length() == 0)) {
        		System.out.println("The Installer has been configured to run in stand alone mode.So cannot start POS Client.");
        		return;
        	}
                
        	gServerUrl = "http://" +lServerIp
                           + ":"
                           + lServerPort
                           + "/RPC2";
            
            WHGetVehicleByVIN lWHGetVehicleByVIN = new WHGetVehicleByVIN();
            // Fills gMainVec from the request file; it must run before execute, which sends that
            // vector.
            lWHGetVehicleByVIN.getDataFromXml();

            System.out.println(" gServerUrl  --->  " + gServerUrl);

            // The first thing to do using the XML-RPC
            // API is to create a XmlRpcClient instance.
            XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
            config.setServerURL(new URL(gServerUrl));

            // Creates a client, which allows to invoke methods.
            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);

            final String lHandlerName = "PartsCatalog.getVehicleByVIN";

            // Invoke the remote method with the VIN vector; the server
            // answers with a HashMap.
            System.out.println("Input Data Vector Values ---------------> "
                    + gMainVec);

            // The reply is cast to HashMap; any other type throws ClassCastException, which the
            // generic catch prints.
            gResult = (HashMap) client.execute(lHandlerName, gMainVec);

            if (gResult.containsKey("MESSAGE")
                    && gResult.containsKey("STATUS"))
            {
                gMessage = (String) gResult.get("MESSAGE");
                // String.valueOf lets STATUS arrive as a number or a string, so 2 and "2" both
                // give 2; a non-numeric value throws NumberFormatException, caught below, and no
                // response file is written.
                gStatus = Integer.parseInt(String.valueOf(gResult.get("STATUS")));
            }
            // The response file is written only when this key is present; otherwise a file left by
            // an earlier run stays as it was.
            if (gResult.containsKey("VEHICLE_BY_VIN_RESPONSE"))
            {
                // The value is cast to Object[] and wrapped in a Vector for vehicleWriteXML, which
                // expects each element to be a HashMap.
                Vector lVehicles = new Vector(Arrays
                        .asList((Object[]) gResult
                                .get("VEHICLE_BY_VIN_RESPONSE")));
                vehicleWriteXML(lVehicles);
            }

            System.out.println(" Result from Server Status ----> " + gResult);
        }
        catch (XmlRpcException pXmlRpcException)
        {
            // XML-RPC faults are printed with their numeric code; nothing is written and main
            // returns normally.
            System.err.println("JavaClient: XML-RPC Fault #"
                    + Integer.toString(pXmlRpcException.code) + ": "
                    + pXmlRpcException.toString());
        }
        catch (Exception pException)
        {
            pException.printStackTrace();
        }
    }

    /**
     * This function writes the response vector from the Server to the XML
     * response file.
     * 
     * @param responseVector
     * @return an empty Vector
     */
    public static Vector vehicleWriteXML(Vector responseVector)
    {
        // Never filled, so every call returns an empty Vector whatever the input.
        Vector resultvec = new Vector();

        try
        {
            // FileWriter truncates an existing response file; exceptions are printed rather than
            // thrown, so the caller gets no signal of failure.
            FileWriter fw = new FileWriter(
                      System.getProperty("installationPath")
                    + File.separator
                    + "WHI"
                    + File.separator
                    + "pos"
                    + File.separator
                    + "config"
                    + File.separator
                    + "GetVehicleByVINResponse.xml");

            PrintWriter out = new PrintWriter(fw, false);

            out.print("<?xml version=\"1.0\" ?>\n <Wrenchead Rev=\"1.0\" TransId=\"0104031312");
            out.println("\">");
            out.println("<VehicleByVINResp>");

            // Only the message is escaped, since the status is an int.
            out.println("<Header error=\"" + gStatus + "\" errormsg=\""
                    + WHUIRequestHandler.escapeXml(gMessage) + "\"/>");
            out.println("<Vehicles>");

            // A null or empty vector still yields a complete document with an empty Vehicles
            // element.
            if (responseVector != null && responseVector.size() != 0)
            {
                for (int i = 0; i < responseVector.size(); i++)
                {
                    out.println("<vehicle>");

                    // A null entry produces an empty vehicle element.
                    HashMap lVehicles = (HashMap) responseVector.get(i);
                    if (lVehicles != null)
                    {
                        // Map keys become element names as they are; only values pass through
                        // escapeXml. HashMap iteration order is unspecified, so child element
                        // order can vary between runs.
                        Iterator itr = lVehicles.keySet().iterator();
                        while (itr.hasNext())
                        {
                            String key = (String) itr.next();
                            // One level of nesting is unfolded: {ENGINE:{SIZE:"2.0"}} gives
                            // <ENGINE> with a child <SIZE>2.0</SIZE>. A map nested deeper is
                            // handed whole to escapeXml.
                            if (lVehicles.get(key) instanceof HashMap)
                            {
                                HashMap criterion = (HashMap) lVehicles
                                        .get(key);
                                if (criterion != null)
                                {
                                    Iterator criterionItr = criterion.keySet()
                                            .iterator();
                                    out.println("<" + key + ">");
                                    while (criterionItr.hasNext())
                                    {
                                        String criterionkey = (String) criterionItr
                                                .next();
                                        out.println("<" + criterionkey + ">"
                                                + WHUIRequestHandler.escapeXml(criterion
                                                        .get(criterionkey))
                                                + "</" + criterionkey + ">");
                                    }
                                    out.println("</" + key + ">");
                                }
                            }
                            else
                            {
                                // Non-map values, including nulls, are handed to escapeXml as
                                // Object.
                                out.println("<" + key + ">"
                                        + WHUIRequestHandler.escapeXml(lVehicles
                                                .get(key)) + "</" + key
                                        + ">");
                            }
                        }
                    }
                    out.println("</vehicle>");
                }
            }
            out.println("</Vehicles>");

            out.println("</VehicleByVINResp>");
            out.println("</Wrenchead>");

            // The PrintWriter has no auto-flush, so close is where the buffered output reaches the
            // file.
            out.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return resultvec;
    }

    public void characters(char[] pChars, int pStart, int pLength)
            throws SAXException
    {
        // SAX may deliver one element's text in several chunks, so they are joined.
        // Whitespace-only chunks are dropped until non-blank text has started; after that every
        // chunk is kept, e.g. "  ", "AB", " C" gives "AB C".
        String lText = new String(pChars, pStart, pLength);
        if (isNotNull(gText) || (isNotNull(lText) && lText.trim().length() > 0))
        {
            gText = (isNotNull(gText) ? gText : "") + lText;
        }
    }

    /**
     * Parses the VIN request file; each Vin element is added to the input
     * vector by endElement.
     */
    public void getDataFromXml() throws Exception
    {
        SAXParserFactory lFactory = SAXParserFactory.newInstance();
        // Validity errors go to DefaultHandler.error, which this class does not override, so they
        // do not stop the parse; malformed XML still throws.
        lFactory.setValidating(true);
        String lFilePath = System.getProperty("installationPath")
                + File.separator + "WHI" + File.separator + "pos"
                + File.separator + "config" + File.separator
                + "GetVehicleByVINRequest.xml";
        // Passing this as the handler routes the parser's callbacks to characters and endElement.
        lFactory.newSAXParser().parse(new File(lFilePath), this);
    }

    public void endElement(String pNameSpaceURI, String pLocalName,
            String pQName) throws SAXException
    {
        // The qualified name is matched case-insensitively, so vin or VIN also count; a Vin with
        // no text sends an empty VIN string.
        if (isNotNull(pQName) && pQName.equalsIgnoreCase("Vin"))
        {
            if (gText == null)
                gText = "";
            Hashtable gVINDetails = new Hashtable();
            gVINDetails.put("VIN", gText);
            gMainVec.add(gVINDetails);
        }
        gText = "";
    }

    public boolean isNotNull(Object pObj)
    {
        return !isNull(pObj);
    }

    /**
     * Null, a whitespace-only String and an empty Collection count as null; any other object
     * counts as present.
     */
    public boolean isNull(Object pObj)
    {
        if (pObj == null)
        {
            return true;
        }
        else if (pObj instanceof String)
        {
            return ((String) pObj).trim().equals("");
        }
        else if (pObj instanceof Collection)
        {
            return ((Collection) pObj).size() == 0;
        }
        else
        {
            return false;
        }

    }
}
