/*
 * STAND-IN, not the real program: the parts catalog application is a host program that can't be
 * had here. This small XML-RPC server takes its place for the POS client programs (pos.WHGet*,
 * pos.WHShow*, pos.WHForceInvoice, pos.WHJCatUI*): it serves the handler "PartsCatalog" and answers
 * from what it is sent, through the small vehicle and part tables below.
 *
 * Start: java -cp 'target/classes:target/lib/*' -DinstallationPath=installation catalog.PartsCatalogStandIn
 * It listens on the PORT of <installationPath>/org/wh/config/POSRequestProperties.properties.
 */
package catalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.webserver.WebServer;

public class PartsCatalogStandIn implements XmlRpcHandlerMapping, XmlRpcHandler {

    private static final String HANDLER = "PartsCatalog.";

    // vehicle id, year, make id, model id, engine id, make, model, base vehicle id, engine, VIN
    static final String[][] VEHICLES = {
        {"1001", "2004", "54", "661", "1422", "Ford", "Focus", "5601", "2.0L L4 DOHC", "1FAFP34P04W100001"},
        {"1002", "2004", "54", "661", "1433", "Ford", "Focus", "5601", "2.3L L4 DOHC", "1FAFP34P04W100001"},
        {"1003", "2006", "54", "662", "1901", "Ford", "Mustang", "7840", "4.0L V6 SOHC", "1ZVFT80N065100003"},
        {"1004", "2006", "76", "2047", "1811", "Toyota", "Camry", "7821", "2.4L L4 DOHC", "4T1BE32K06U100002"},
    };

    // part type id, part type, question id, answer id that picks the part, line code, line name,
    // part number, description, quantity, price, core price
    static final String[][] PARTS = {
        {"1684", "Brake Pad", "Q1", "A1", "WAG", "Wagner", "BP1234", "Brake Pad Set, front", "1", "45.99", "5.00"},
        {"1684", "Brake Pad", "Q1", "A2", "WAG", "Wagner", "BP1240", "Brake Pad Set, rear", "1", "39.99", "5.00"},
        {"5340", "Oil Filter", "", "", "FRA", "Fram", "OF55", "Oil Filter & Gasket", "1", "7.49", "0.00"},
        {"7212", "Spark Plug", "", "", "NGK", "NGK", "SP8", "Spark Plug", "4", "3.25", "0.00"},
    };

    // question id, question, answer id, answer
    static final String[][] ANSWERS = {
        {"Q1", "Brake position", "A1", "Front"},
        {"Q1", "Brake position", "A2", "Rear"},
    };

    // part number, line code, line name, interchange part number
    static final String[][] INTERCHANGES = {
        {"BP1234", "BOS", "Bosch", "BC905"},
        {"BP1234", "RAY", "Raybestos", "SGD905C"},
        {"OF55", "WIX", "Wix", "51516"},
    };

    private static final String[] PRICE_KEYS = {"LIST_PRICE", "USER_PRICE", "DEALER_PRICE", "JOBBER_PRICE",
        "STOCKED_DEALER", "CALCULATED_PRICE1", "CALCULATED_PRICE2", "CALCULATED_PRICE3", "CALCULATED_COST"};

    /** The conditions chosen in each session, as showParts was sent them. */
    private final Map<String, Map<?, ?>> sessionConditions = new ConcurrentHashMap<String, Map<?, ?>>();

    public static void main(String[] args) throws Exception {
        Properties lConfigProp = new Properties();
        try (InputStream lInputProp = new FileInputStream(System.getProperty("installationPath") + File.separator + "org"
                + File.separator + "wh" + File.separator + "config" + File.separator + "POSRequestProperties.properties")) {
            lConfigProp.load(lInputProp);
        }
        int port = Integer.parseInt(lConfigProp.getProperty("PORT").trim());
        start(port);
        System.out.println("Parts catalog stand-in listening on port " + port);
    }

    public static WebServer start(int pPort) throws Exception {
        WebServer server = new WebServer(pPort);
        server.getXmlRpcServer().setHandlerMapping(new PartsCatalogStandIn());
        server.start();
        return server;
    }

    public XmlRpcHandler getHandler(String pHandlerName) throws XmlRpcException {
        if (!pHandlerName.startsWith(HANDLER)) {
            throw new XmlRpcNoSuchHandlerException("No such handler: " + pHandlerName);
        }
        return this;
    }

    public Object execute(XmlRpcRequest pRequest) throws XmlRpcException {
        String method = pRequest.getMethodName().substring(HANDLER.length());
        Map<?, ?> in = pRequest.getParameterCount() > 0 && pRequest.getParameter(0) instanceof Map
                ? (Map<?, ?>) pRequest.getParameter(0) : new HashMap<String, Object>();
        switch (method) {
            case "getYears":
                return getYears();
            case "getMakes":
                return select("MAKES_RESPONSE", new String[] {text(in, "YEAR")},
                        new String[] {"MAKE_ID", "CUSTOM_MAKE_ID", "MAKE_DESC"}, 2, 5, 5);
            case "getModels":
                return select("MODELS_RESPONSE", new String[] {text(in, "YEAR"), text(in, "MAKE_ID")},
                        new String[] {"MODEL_ID", "MODEL_DESC", "BASE_VEHICLE_ID"}, 3, 6, 7);
            case "getEngines":
                return select("ENGINES_RESPONSE", new String[] {text(in, "YEAR"), text(in, "MAKE_ID"), text(in, "MODEL_ID")},
                        new String[] {"ENGINE_ID", "ENGINE_DESC"}, 4, 8);
            case "getVehicleByVIN":
                return getVehicleByVIN(pRequest);
            case "getParts":
                return getParts(in);
            case "getConditions":
                return getConditions(text(in, "SESSION_ID"));
            case "showParts":
            case "showInterchange":
            case "showServiceIntervals":
                return text(in, "SESSION_ID").length() == 0 ? status("No SESSION_ID was sent") : show(method, in);
            case "forceInvoice":
                return "The catalog sent its current order to the POS to be invoiced.";
            case "minimize":
                return "The catalog window was minimized.";
            case "terminate":
                return "The catalog was terminated.";
            default:
                throw new XmlRpcNoSuchHandlerException("No such handler: " + pRequest.getMethodName());
        }
    }

    private static String text(Map<?, ?> pIn, String pKey) {
        Object value = pIn.get(pKey);
        return value == null ? "" : value.toString().trim();
    }

    private static Map<String, Object> status(String pError) {
        return pError == null ? status(null, "Success") : status("1", pError);
    }

    private static Map<String, Object> status(String pStatus, String pMessage) {
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("STATUS", pStatus == null ? "0" : pStatus);
        answer.put("MESSAGE", pMessage);
        return answer;
    }

    private static Map<String, Object> struct(String[] pKeys, String[] pRow, int... pColumns) {
        Map<String, Object> struct = new HashMap<String, Object>();
        for (int i = 0; i < pKeys.length; i++) {
            struct.put(pKeys[i], pRow[pColumns[i]]);
        }
        return struct;
    }

    private static String describe(String[] pVehicle) {
        return pVehicle[1] + " " + pVehicle[5] + " " + pVehicle[6] + " " + pVehicle[8];
    }

    private static Map<String, Object> getYears() {
        List<String> years = new ArrayList<String>();
        for (String[] vehicle : VEHICLES) {
            years.add(vehicle[1]);
        }
        Map<String, Object> answer = status(null);
        answer.put("FROM_YEAR", Collections.min(years));
        answer.put("TO_YEAR", Collections.max(years));
        return answer;
    }

    /** The distinct vehicle rows whose year, make id and model id start with the values sent. */
    private static Map<String, Object> select(String pListKey, String[] pSent, String[] pKeys, int... pColumns) {
        Map<String, Object> rows = new LinkedHashMap<String, Object>();
        for (String[] vehicle : VEHICLES) {
            if (Arrays.equals(Arrays.copyOfRange(vehicle, 1, 1 + pSent.length), pSent)) {
                Map<String, Object> row = struct(pKeys, vehicle, pColumns);
                rows.put(row.toString(), row);
            }
        }
        if (rows.isEmpty()) {
            return status("The catalog has no vehicle for " + Arrays.toString(pSent));
        }
        Map<String, Object> answer = status(null);
        answer.put(pListKey, rows.values().toArray());
        return answer;
    }

    private static List<String[]> vehiclesByVin(String pVin) {
        List<String[]> vehicles = new ArrayList<String[]>();
        for (String[] vehicle : VEHICLES) {
            if (vehicle[9].equalsIgnoreCase(pVin)) {
                vehicles.add(vehicle);
            }
        }
        return vehicles;
    }

    /** The vehicle of the id sent, or else the vehicles that the VIN sent fits. */
    private static List<String[]> vehicles(String pVehicleId, String pVin) {
        if (pVehicleId.length() == 0) {
            return vehiclesByVin(pVin);
        }
        List<String[]> vehicles = new ArrayList<String[]>();
        for (String[] vehicle : VEHICLES) {
            if (vehicle[0].equals(pVehicleId)) {
                vehicles.add(vehicle);
            }
        }
        return vehicles;
    }

    private static String describeVehicle(Map<?, ?> pSession) {
        List<String[]> vehicles = vehicles(text(pSession, "VID"), text(pSession, "VIN"));
        return vehicles.isEmpty() ? "an unknown vehicle" : describe(vehicles.get(0));
    }

    private static Map<String, Object> getVehicleByVIN(XmlRpcRequest pRequest) {
        List<Object> vehicles = new ArrayList<Object>();
        List<String> unknown = new ArrayList<String>();
        for (int i = 0; i < pRequest.getParameterCount(); i++) {
            String vin = text((Map<?, ?>) pRequest.getParameter(i), "VIN");
            List<String[]> found = vehiclesByVin(vin);
            if (found.isEmpty()) {
                unknown.add(vin);
            }
            for (String[] vehicle : found) {
                Map<String, Object> struct = struct(new String[] {"VEHICLE_ID", "YEAR", "BASE_VEHICLE_ID", "VIN"}, vehicle, 0, 1, 7, 9);
                struct.put("MAKE", struct(new String[] {"ID", "DESC"}, vehicle, 2, 5));
                struct.put("MODEL", struct(new String[] {"ID", "DESC"}, vehicle, 3, 6));
                struct.put("ENGINE", struct(new String[] {"ID", "DESC"}, vehicle, 4, 8));
                vehicles.add(struct);
            }
        }
        Map<String, Object> answer = status(unknown.isEmpty() ? null : "The catalog has no vehicle for VIN " + unknown);
        answer.put("VEHICLE_BY_VIN_RESPONSE", vehicles.toArray());
        return answer;
    }

    private static Map<String, Object> getParts(Map<?, ?> pIn) {
        List<String[]> vehicles = vehicles(text(pIn, "VEHICLE_ID"), text(pIn, "VIN"));
        if (vehicles.size() > 1) {
            List<Object> choices = new ArrayList<Object>();
            for (String[] vehicle : vehicles) {
                Map<String, Object> choice = struct(new String[] {"VEHICLE_ID"}, vehicle, 0);
                choice.put("VEHICLE_DESC", describe(vehicle));
                choices.add(choice);
            }
            Map<String, Object> answer = status(null);
            answer.put("MULTI_VIN_RESPONSE", choices.toArray());
            return answer;
        }

        Map<String, String> answered = new HashMap<String, String>();
        Object[] questionAnswers = pIn.get("QUESTIONANSMAP") instanceof Object[] ? (Object[]) pIn.get("QUESTIONANSMAP") : new Object[0];
        for (Object questionAnswer : questionAnswers) {
            answered.put(text((Map<?, ?>) questionAnswer, "QUESTION_ID"), text((Map<?, ?>) questionAnswer, "ANSWER_ID"));
        }
        List<Object> partTypes = pIn.get("PART_TYPE_IDS") instanceof Object[]
                ? Arrays.asList((Object[]) pIn.get("PART_TYPE_IDS")) : new ArrayList<Object>();

        Map<String, Object> questions = new LinkedHashMap<String, Object>();
        Map<String, Map<String, Object>> lines = new LinkedHashMap<String, Map<String, Object>>();
        for (String[] part : PARTS) {
            if (!partTypes.contains(part[0])) {
                continue;
            }
            if (part[2].length() > 0 && !answered.containsKey(part[2])) {
                questions.put(part[2], question(part[2]));
            } else if (part[2].length() == 0 || part[3].equals(answered.get(part[2]))) {
                Map<String, Object> line = lines.get(part[4]);
                if (line == null) {
                    line = struct(new String[] {"USER_LINE_CODE", "USER_LINE_NAME"}, part, 4, 5);
                    line.put("PARTS_MAP", new ArrayList<Object>());
                    lines.put(part[4], line);
                }
                ((List<Object>) line.get("PARTS_MAP")).add(partStruct(part, vehicles.isEmpty() ? "" : vehicles.get(0)[1]));
            }
        }
        if (!questions.isEmpty()) {
            Map<String, Object> answer = status(null);
            answer.put("QUESTIONS_RESPONSE", questions.values().toArray());
            return answer;
        }
        Map<String, Object> answer = status(vehicles.isEmpty() ? "The catalog has no vehicle for this request"
                : lines.isEmpty() ? "The catalog has no part of the part types " + partTypes : null);
        answer.put("PARTS_RESPONSE", lines.values().toArray());
        return answer;
    }

    private static Map<String, Object> question(String pQuestionId) {
        Map<String, Object> question = new HashMap<String, Object>();
        List<Object> answers = new ArrayList<Object>();
        for (String[] answer : ANSWERS) {
            if (answer[0].equals(pQuestionId)) {
                question.putAll(struct(new String[] {"QUESTION_ID", "QUESTION_DESC"}, answer, 0, 1));
                answers.add(struct(new String[] {"ANSWER_ID", "ANSWER_DESC"}, answer, 2, 3));
            }
        }
        question.put("ANSWER_MAP", answers.toArray());
        return question;
    }

    private static Map<String, Object> partStruct(String[] pPart, String pYear) {
        Map<String, Object> struct = struct(new String[] {"PART_TYPE_ID", "PART_TYPE_DESC", "CONDITION_ID", "PART_NUMBER",
            "PART_DESC", "QTY", "CORE_COST", "CORE_SELL"}, pPart, 0, 1, 3, 6, 7, 8, 10, 10);
        for (String key : PRICE_KEYS) {
            struct.put(key, pPart[9]);
        }
        struct.put("RECORD_TYPE", "P");
        struct.put("BUSINESS_PART_NUMBER", pPart[4] + pPart[6]);
        struct.put("RANGE", pYear);
        struct.put("SMART_PAGE", "");
        return struct;
    }

    private Map<String, Object> show(String pMethod, Map<?, ?> pSession) {
        String session = text(pSession, "SESSION_ID");
        if (pMethod.equals("showParts")) {
            if (pSession.get("QUESTIONANSMAP") instanceof Map) {
                sessionConditions.put(session, (Map<?, ?>) pSession.get("QUESTIONANSMAP"));
            }
            Object[] partTypes = pSession.get("PART_TYPES") instanceof Object[] ? (Object[]) pSession.get("PART_TYPES") : new Object[0];
            return status(null, "Session " + session + ": showing " + partTypes.length + " part type(s) for "
                    + describeVehicle(pSession));
        }
        if (pMethod.equals("showServiceIntervals")) {
            return status(null, "Session " + session + ": showing the service intervals of " + describeVehicle(pSession)
                    + " at " + text(pSession, "MILEAGE") + " miles");
        }
        String partNumber = text(pSession, "SOURCE_PART_NUMBER");
        List<Object> interchanges = new ArrayList<Object>();
        for (String[] interchange : INTERCHANGES) {
            if (interchange[0].equalsIgnoreCase(partNumber)) {
                interchanges.add(struct(new String[] {"LINE_CODE", "LINE_NAME", "PART_NUMBER"}, interchange, 1, 2, 3));
            }
        }
        Map<String, Object> answer = interchanges.isEmpty()
                ? status("The catalog has no interchange for part " + partNumber)
                : status(null, "Session " + session + ": " + interchanges.size() + " interchange part(s) for " + partNumber);
        answer.put("INTERCHANGE_RESPONSE", interchanges.toArray());
        return answer;
    }

    private String getConditions(String pSessionId) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" ?>\n<Conditions sessionId=\"" + pSessionId + "\">\n");
        Map<?, ?> conditions = sessionConditions.get(pSessionId);
        if (conditions != null) {
            for (Map.Entry<?, ?> condition : conditions.entrySet()) {
                xml.append("<Condition questionId=\"" + condition.getKey() + "\" conditionId=\"" + condition.getValue() + "\"/>\n");
            }
        }
        return xml.append("</Conditions>").toString();
    }
}
