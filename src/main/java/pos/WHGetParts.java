/*
 * Sends a parts lookup to an XML-RPC server and writes the reply as an XML file. getDataFromXml
 * parses GetPartsRequest.xml with this object as the SAX handler. startElement creates holders for
 * the root, each Question and each PartTypes block, characters gathers text, and endElement fills
 * gPartDetails and adds it to gMainVec when the root closes. That vector becomes the arguments of
 * PartsCatalog.getParts. The reply's MESSAGE and STATUS go into static fields read by whichever
 * writer matches the reply, and each writer overwrites GetPartsResponse.xml.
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
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This Class is used for parsing the request xml and assigning the values for 
 * step request in given request xml and fetching the results in xml format
 */

public class WHGetParts   extends DefaultHandler {
    /**
     * Request struct for the root element. It is created at the root start tag and added to
     * gMainVec at the root end tag, so RequestType, Vid, VIN, Questions and PartTypes are stored
     * only when they sit inside the root.
     */
    private Hashtable gPartDetails = null;
    /**
     * Part type ids from one PartTypes block; a PartTypes start tag replaces it with a new vector,
     * and endElement stores that vector under PART_TYPE_IDS.
     */
    private Vector gPartTypesVec = null;
    private String gText;   
    private static HashMap gResult = new HashMap();
    private static Vector gMainVec = new Vector();
    /**
     * Every Question parsed so far. It is created once and never replaced, so the list stored
     * under QUESTIONANSMAP holds questions from all Questions blocks in the file.
     */
    private Vector gQuestions = new Vector();
    private static String gServerUrl;  
    /**
     * Map for the Question element being parsed, holding QUESTION_ID and ANSWER_ID from its
     * attributes; each Question start tag replaces it, so each entry added to gQuestions is a
     * separate map.
     */
    private Hashtable questionAnsMap = new Hashtable();
    /**
     * Header values copied from the reply; they keep an empty message and status 0 unless the
     * reply has both MESSAGE and STATUS.
     */
    private static String gMessage = "";
    private static int gStatus = 0;
    
    public static void main(String [] args) throws Exception
    {
        try {
            Properties lConfigProp = new Properties();            
            // The properties file is read and closed by try-with-resources; if the file is
            // missing, the exception is printed by the generic catch and nothing is sent.
            try (InputStream lInputProp = new FileInputStream(System.getProperty("installationPath") + File.separator + "org" + File.separator + "wh" + File.separator + "config" + File.separator + "POSRequestProperties.properties")) {
            lConfigProp.load(lInputProp);
            }
            String lServerPort = System.getProperty("posRequestPort");
            String lServerIp = System.getProperty("posRequestIp");
            // System properties take priority; HOST and PORT from the file are used only when a
            // property is absent or empty.
            if(lServerIp == null || lServerIp.length() < 1)
            {
                lServerIp = lConfigProp.getProperty("HOST");
            }
            if(lServerPort == null || lServerPort.length() < 1)
            {
                lServerPort = lConfigProp.getProperty("PORT");
            }
            // A host or port that is still blank, even if only whitespace, ends the run before
            // parsing, so no response file is written.
            if(lServerIp == null || lServerIp.trim().length() == 0 || lServerPort == null || lServerPort.trim().length() == 0)
            {
                System.out.println("The Installer has been configured to run in stand alone mode.So cannot start POS Client.");
                return;
            }
            gServerUrl = "http://" + lServerIp + ":" + lServerPort + "/RPC2";           
            WHGetParts lWHGetParts = new WHGetParts();
            lWHGetParts.getDataFromXml();
            System.out.println(" gServerUrl  --->  "+ gServerUrl);            
            XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
            config.setServerURL(new URL(gServerUrl));
            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);
            System.out.println("Input Data Vector Values ---------------> "+gMainVec);
            // Each struct in gMainVec becomes one positional parameter of the remote call, and the
            // reply is cast to a struct.
            gResult = (HashMap) client.execute("PartsCatalog.getParts",gMainVec);
            // Both keys must be present before either is copied. STATUS is turned into text and
            // parsed, so an Integer 1 or the string "1" both give gStatus 1, while non-numeric
            // text throws NumberFormatException into the generic catch.
            if(gResult.containsKey("MESSAGE") && gResult.containsKey("STATUS")){
                gMessage = (String)gResult.get("MESSAGE");
                gStatus = Integer.parseInt(String.valueOf(gResult.get("STATUS")));
            }
            // At most one writer runs, checked in this order: questions, then parts, then multiple
            // vehicles; a reply with none of these keys writes no file.
            if(gResult.containsKey("QUESTIONS_RESPONSE")){
                Object[] lQuestionsObj = (Object[])gResult.get("QUESTIONS_RESPONSE");
                Vector lQuestions = new Vector(Arrays.asList(lQuestionsObj));
                questionWriteXML(lQuestions);
            }            
            else if(gResult.containsKey("PARTS_RESPONSE")){            
                Vector lParts = new Vector(Arrays.asList((Object[])gResult.get("PARTS_RESPONSE")));                      
                partsWriteXML(lParts);                      
            } 
            else if(gResult.containsKey("MULTI_VIN_RESPONSE")){
                Vector lParts = new Vector(Arrays.asList((Object[])gResult.get("MULTI_VIN_RESPONSE")));                            
                multiVINWriteXML(lParts);
            } 
            System.out.println(" Result from Server Status ----> "+gResult);           
      
        }
        catch (XmlRpcException pXmlRpcException) {
            System.err.println("JavaClient: XML-RPC Fault #" + Integer.toString(pXmlRpcException.code) + ": " + pXmlRpcException.toString());
        }
        catch (Exception pException) {
            pException.printStackTrace();
        }
    }
    
    /**
     * Writes the questions reply: the header from gStatus and gMessage, then, for a non-empty
     * list, one Question element per map followed by that map's ANSWER_MAP entries inside answers.
     * The returned vector is created empty and returned unchanged.
     */
    public static Vector questionWriteXML(Vector responseVector) throws Exception {
        FileWriter  fw = null;
        Vector resultvec = new Vector();
        try {
                fw = new  FileWriter(System.getProperty("installationPath") + File.separator + "WHI" + File.separator + "pos" + File.separator + "config" + File.separator + "GetPartsResponse.xml");
                // This PrintWriter has no auto-flush, so text reaches the file when out.close
                // runs, which also closes fw; the finally block closes fw when an exception skips
                // out.close.
                PrintWriter out = new PrintWriter(fw,false);
                out.print("<?xml version=\"1.0\" ?>\n " +  "<Wrenchead Rev=\"1.0\" TransId=\"0104031312");               
                out.println("\">");
                out.println("<PartResp>"); 
                // gStatus is written as a plain number; only the message is escaped.
                out.println("<Header error=\"" + gStatus + "\" errormsg=\"" + WHUIRequestHandler.escapeXml(gMessage) + "\"/>");
                // A null or empty list still produces a complete document that contains only the
                // header.
                if(responseVector != null && responseVector.size()!=0){
                    out.println("<Questions>");  
                    out.println("<Question>"); 
                    HashMap pHashTable = null;
                    for(int i=0;i<responseVector.size();i++){ 
                        pHashTable =(HashMap)responseVector.get(i);                     
                        out.println("<Question id=\""+ WHUIRequestHandler.escapeXml(pHashTable.get("QUESTION_ID"))+"\" desc=\"" +  WHUIRequestHandler.escapeXml(pHashTable.get("QUESTION_DESC"))+"\"/>"); 
                        out.println("<answers>");                        
                        // Each question map must hold ANSWER_MAP as an Object[]; without it,
                        // Arrays.asList throws NullPointerException, which leaves this method and
                        // is printed by main's catch.
                        Object[] lAnswersObj = (Object[])pHashTable.get("ANSWER_MAP");
                        //getting the answers for questions TAG xml Data
                        Vector lAnswers = new Vector(Arrays.asList(lAnswersObj));                                            
                        for(int j=0;j<lAnswers.size();j++){
                            HashMap lAnswer = (HashMap)lAnswers.get(j);
                            out.println("<answer id=\"" + WHUIRequestHandler.escapeXml(lAnswer.get("ANSWER_ID")) + "\" desc=\"" + WHUIRequestHandler.escapeXml(lAnswer.get("ANSWER_DESC"))+"\"/>");
                        }                    
                        out.println("</answers>"); 
                    }
                    out.println("</Question>");  
                    out.println("</Questions>");  
                }    
                out.println("</PartResp>");
                out.println("</Wrenchead>");
                out.close();            
             }finally {
             	if(fw != null) fw.close();
             }
            return resultvec;       
    }

    /**
     * Writes the parts reply: one Parts element per line-code map, carrying USER_LINE_CODE and
     * USER_LINE_NAME, with one part element inside it for each entry of that map's PARTS_MAP
     * array. Each field goes through WHUIRequestHandler.escapeXml into its own child element. The
     * returned vector stays empty.
     */
    public static Vector partsWriteXML(Vector responseVector) throws Exception {
        FileWriter  fw = null;
        Vector resultvec = new Vector();
        try {
                fw = new  FileWriter(System.getProperty("installationPath") + File.separator + "WHI" + File.separator + "pos" + File.separator + "config" + File.separator + "GetPartsResponse.xml");
                // This writer has no auto-flush; output lands in the file at out.close, and the
                // finally block closes fw when writing stops early with an exception.
                PrintWriter out = new PrintWriter(fw,false);
                out.print("<?xml version=\"1.0\" ?>\n " +  "<Wrenchead Rev=\"1.0\" TransId=\"0104031312");               
                out.println("\">");
                out.println("<PartResp>"); 
                out.println("<Header error=\"" + gStatus + "\" errormsg=\"" + WHUIRequestHandler.escapeXml(gMessage) + "\"/>");
                if(responseVector != null && responseVector.size()!=0){
                    HashMap pHashTable = null;
                    for(int i=0;i<responseVector.size();i++){                        
                        pHashTable =(HashMap)responseVector.get(i); 
                        out.println("<Parts UserLineCode=\"" + WHUIRequestHandler.escapeXml(pHashTable.get("USER_LINE_CODE")) + "\" UserLineName=\"" + WHUIRequestHandler.escapeXml(pHashTable.get("USER_LINE_NAME")) + "\">");
                        // PARTS_MAP is cast to Object[]; a line map without it makes Arrays.asList
                        // throw NullPointerException, which ends the file part-way.
                        Vector lPartsMap = new Vector(Arrays.asList((Object[])pHashTable.get("PARTS_MAP")));
                        for(int j=0;j<lPartsMap.size();j++){
                            out.println("<part>"); 
                            HashMap lParts = (HashMap)lPartsMap.get(j);
                            // The part type is written as attributes, while the other fields
                            // become child elements.
                            out.println("<PartType Id=\""+ WHUIRequestHandler.escapeXml(lParts.get("PART_TYPE_ID")) +"\" Description=\"" + WHUIRequestHandler.escapeXml(lParts.get("PART_TYPE_DESC")) + "\"/>"); 
                            out.println("<record_type>" + WHUIRequestHandler.escapeXml(lParts.get("RECORD_TYPE")) + "</record_type>"); 
                            out.println("<PartNumber>" + WHUIRequestHandler.escapeXml(lParts.get("PART_NUMBER")) + "</PartNumber>"); 
                            out.println("<BusinessPartNumber>" + WHUIRequestHandler.escapeXml(lParts.get("BUSINESS_PART_NUMBER")) + "</BusinessPartNumber>"); 
                            out.println("<Qty>" + WHUIRequestHandler.escapeXml(lParts.get("QTY")) + "</Qty>"); 
                            // Some element names differ from the map keys: RANGE becomes
                            // YearRange, CONDITION_ID becomes cond_id, and STOCKED_DEALER becomes
                            // stocked_dealer_price.
                            out.println("<YearRange>" + WHUIRequestHandler.escapeXml(lParts.get("RANGE")) + "</YearRange>"); 
                            out.println("<cond_id>" + WHUIRequestHandler.escapeXml(lParts.get("CONDITION_ID")) + "</cond_id>"); 
                            // SMART_PAGE is turned into text only when present, so a missing value
                            // is written as an empty element instead of being passed on as null.
                            String lURL = (lParts.get("SMART_PAGE") != null) ? String.valueOf(lParts.get("SMART_PAGE")) : "";
                            out.println("<smart_page>" + WHUIRequestHandler.escapeXml(lURL) + "</smart_page>"); 
                            out.println("<part_description>" + WHUIRequestHandler.escapeXml(lParts.get("PART_DESC")) + "</part_description>"); 
                            out.println("<core_cost>" + WHUIRequestHandler.escapeXml(lParts.get("CORE_COST")) + "</core_cost>"); 
                            out.println("<core_sell>" + WHUIRequestHandler.escapeXml(lParts.get("CORE_SELL")) + "</core_sell>");
                            out.println("<list_price>" + WHUIRequestHandler.escapeXml(lParts.get("LIST_PRICE")) + "</list_price>");
                            out.println("<user_price>" + WHUIRequestHandler.escapeXml(lParts.get("USER_PRICE")) + "</user_price>");
                            out.println("<dealer_price>" + WHUIRequestHandler.escapeXml(lParts.get("DEALER_PRICE")) + "</dealer_price>");
                            out.println("<jobber_price>" + WHUIRequestHandler.escapeXml(lParts.get("JOBBER_PRICE")) + "</jobber_price>");
                            out.println("<stocked_dealer_price>" + WHUIRequestHandler.escapeXml(lParts.get("STOCKED_DEALER")) + "</stocked_dealer_price>");
                            out.println("<calculated_price1>" + WHUIRequestHandler.escapeXml(lParts.get("CALCULATED_PRICE1")) + "</calculated_price1>");
                            out.println("<calculated_price2>" + WHUIRequestHandler.escapeXml(lParts.get("CALCULATED_PRICE2")) + "</calculated_price2>");
                            out.println("<calculated_price3>" + WHUIRequestHandler.escapeXml(lParts.get("CALCULATED_PRICE3")) + "</calculated_price3>");
                            out.println("<calculated_cost>" + WHUIRequestHandler.escapeXml(lParts.get("CALCULATED_COST")) + "</calculated_cost>");                          
                            out.println("</part>");
                        }
                        out.println("</Parts>");  
                    }
                }       
                out.println("</PartResp>");
                out.println("</Wrenchead>");
                out.close();            
            }finally {
            	if(fw != null) fw.close();
            }
           return resultvec;
    }
    
    /**
     * Writes the multiple-vehicle reply: one Vehicle element per map, with VEHICLE_ID as id and
     * VEHICLE_DESC as desc, wrapped in Vehicles only when the list is non-empty. The returned
     * vector stays empty.
     */
    public static Vector multiVINWriteXML(Vector responseVector) throws Exception {
        FileWriter  fw = null;
        Vector resultvec = new Vector();
        try {
                fw = new  FileWriter(System.getProperty("installationPath") + File.separator + "WHI" + File.separator + "pos" + File.separator + "config" + File.separator + "GetPartsResponse.xml");
                PrintWriter out = new PrintWriter(fw,false);
                out.print("<?xml version=\"1.0\" ?>\n " +  "<Wrenchead Rev=\"1.0\" TransId=\"0104031312");               
                out.println("\">");
                out.println("<PartResp>"); 
                // The header comes from the static fields main set from this same reply; if the
                // reply lacked MESSAGE or STATUS, they keep their defaults.
                out.println("<Header error=\"" + gStatus + "\" errormsg=\"" + WHUIRequestHandler.escapeXml(gMessage) + "\"/>");
                if(responseVector != null && responseVector.size()!=0){
                    out.println("<Vehicles>"); 
                    HashMap pHashTable = null;
                    for(int i=0;i<responseVector.size();i++){
                        pHashTable =(HashMap)responseVector.get(i); 
                        out.println("<Vehicle id=\""+ WHUIRequestHandler.escapeXml(pHashTable.get("VEHICLE_ID"))+"\" desc=\"" +  WHUIRequestHandler.escapeXml(pHashTable.get("VEHICLE_DESC"))+"\"/>");                        
                    }
                    out.println("</Vehicles>");  
                }    
                out.println("</PartResp>");
                out.println("</Wrenchead>");
                out.close(); 
             }finally {
             	if(fw != null) fw.close();
             }
            return resultvec;
    }
    
    /**
     * Allocates the holders that endElement later fills. Creating gPartDetails at the root start
     * tag is what lets endElement store values into it for the rest of the document.
     */
    public void startElement(String pNameSpaceURI, String lLocalName, String pQName, Attributes pAtts) throws SAXException
    {
            try
            {
                if (isNotNull(pQName))
                {
                    // Tag names are compared ignoring case; the id and answerId attributes are
                    // kept only when non-blank, so a Question with a blank answerId yields a map
                    // without ANSWER_ID.
                    if(pQName.equalsIgnoreCase("Question"))
                    {
                        questionAnsMap = new Hashtable();
                        if(isNotNull(pAtts.getValue("id")))
                        {
                            questionAnsMap.put("QUESTION_ID",pAtts.getValue("id"));
                        }
                        if(isNotNull(pAtts.getValue("answerId")))
                        {
                            questionAnsMap.put("ANSWER_ID", pAtts.getValue("answerId"));
                        }
                    }
                    else if(pQName.equalsIgnoreCase("PartType"))
                    {
                        if(isNotNull(pAtts.getValue("id")))
                        {
                            // This relies on a PartTypes start tag having created gPartTypesVec
                            // first; otherwise add throws, and the catch below prints the trace
                            // while parsing goes on.
                            gPartTypesVec.add(pAtts.getValue("id"));
                        }
                    }
                    else if(pQName.equalsIgnoreCase("PartTypes"))
                    {
                        gPartTypesVec = new Vector();
                    }                    
                    else if(pQName.equalsIgnoreCase("Wrenchead"))
                    {
                        gPartDetails = new Hashtable();                    
                    }
                }
            }            
            catch (Exception pException)
            {
                // Exceptions are printed and not rethrown, so the parser moves on to the next
                // event.
                pException.printStackTrace();
            }
    }

    /**
     * Acts on the closing tag, ignoring case; the if/else chain means each tag triggers at most
     * one action. gText is reset afterwards so text does not carry into the next element.
     */
    public void endElement(String pNameSpaceURI, String pLocalName, String pQName) throws SAXException
    {
        if(isNotNull(pQName))
        {
            if(gText == null)
            {
                gText ="";
            }
            // RequestType, Vid and VIN store gText as it is, so an empty element stores an empty
            // string.
            if(pQName.equalsIgnoreCase("RequestType"))
            {
                gPartDetails.put("REQUEST_TYPE", gText);
            }
            else if(pQName.equalsIgnoreCase("Vid"))
            {
                gPartDetails.put("VEHICLE_ID",gText);
            }
            else if(pQName.equalsIgnoreCase("VIN"))
            {
                gPartDetails.put("VIN",gText);
           }
            else if(pQName.equalsIgnoreCase("Questions"))
            {
                // Stores the shared gQuestions reference, so questions added after this point
                // still appear in the request.
                gPartDetails.put("QUESTIONANSMAP",gQuestions);
            }
            else if(pQName.equalsIgnoreCase("PartTypes"))
            {
                // Stores the vector built since the matching PartTypes start tag; a later
                // PartTypes block replaces it under the same key.
                gPartDetails.put("PART_TYPE_IDS",gPartTypesVec);
            }
            else if(pQName.equalsIgnoreCase("Question"))
            {
                // Adds the map that this Question's start tag filled; the element's text is not
                // used.
                gQuestions.add(questionAnsMap);
            }
            else if(pQName.equalsIgnoreCase("Wrenchead"))
            {
                // When the root closes, the finished struct is handed to gMainVec, which main
                // sends as the call's arguments.
                gMainVec.add(gPartDetails);
            }
           gText = "";
        }
    }

    public void characters(char[] pChars, int pStart, int pLength)
    throws SAXException
    {
        String lText = new String(pChars, pStart, pLength);
          // Whitespace-only text is dropped until real text arrives, then every later chunk is
          // appended. For example, "\n " with gText empty is skipped, "AB" sets gText to "AB", and
          // " C" makes it "AB C".
          if(isNotNull(gText) || (isNotNull(lText) && lText.trim().length() > 0))
          {
              gText = (isNotNull(gText) ? gText : "") + lText;
          }
    }
    
    public void getDataFromXml() throws Exception
    {
        SAXParserFactory lFactory =  SAXParserFactory.newInstance();
        // In validating mode the request is checked against its DTD, but recoverable errors go to
        // DefaultHandler.error, which is not overridden and does nothing, so only fatal errors
        // abort the parse.
        lFactory.setValidating(true);
        String lFilePath = System.getProperty("installationPath") + File.separator + "WHI" + File.separator + "pos" + File.separator + "config" + File.separator + "GetPartsRequest.xml";
        lFactory.newSAXParser().parse( new File(lFilePath), this );
    }

    public boolean isNotNull(Object pObj){
        return !(isNull(pObj));
    }

    /**
     * Null, a blank string or an empty collection count as null. For example, " " and an empty
     * Vector are null, while any HashMap is not, because a map is not a Collection.
     */
    public boolean isNull(Object pObj){
        if(pObj==null)
            return true;
        else if(pObj instanceof String)
            return(((String)pObj).trim().equals(""));
        else if(pObj instanceof Collection)
            return((Collection)pObj).size()==0;
        else
            return false;
    }
}
