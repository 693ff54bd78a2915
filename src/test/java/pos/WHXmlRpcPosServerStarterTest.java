/*
 * Runs the POS server in this JVM through the starter's main, each time on a new free port, after
 * writing a test's keys into POSProperties.properties of a fresh installation copy. It then calls
 * the BusinessSystem methods with an Apache XML-RPC client and checks the answers and the files
 * the server writes. main leaves its settings in static fields, so setUp saves those fields and
 * tearDown writes them back. Keys written by one start stay in the file for later starts in the
 * same test.
 */
package pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The POS server as the catalog calls it: started through WHXmlRpcPosServerStarter.main, called over XML-RPC. */
public class WHXmlRpcPosServerStarterTest {

    /**
     * Values of the server's public static settings, taken before this test starts any server.
     */
    private Map<Field, Object> savedSettings;
    private File installation;

    @Before
    public void setUp() throws Exception {
        savedSettings = PosTestSupport.saveSettings();
        installation = PosTestSupport.copyInstallation();
    }

    @After
    public void tearDown() throws Exception {
        PosTestSupport.restoreSettings(savedSettings);
    }

    private XmlRpcClient start(String... keysAndValues) throws Exception {
        return startWith(new String[0], keysAndValues);
    }

    /**
     * Every start in a test edits the same installation copy, so a key set by an earlier start is
     * still there; the tests therefore set it back to false explicitly. The startup message is
     * asserted so that a failed start shows what main printed.
     */
    private XmlRpcClient startWith(String[] args, String... keysAndValues) throws Exception {
        int port = PosTestSupport.freePort();
        String printed = PosTestSupport.startServer(installation, port, args, keysAndValues);
        assertTrue(printed, printed.contains("WHXmlRpcPosServerStarter started"));
        return PosTestSupport.client(port);
    }

    /**
     * Arguments come in key and value pairs; keys are cast to String.
     */
    private static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * One part the stock data is expected to hold and one it is not, each with its own line
     * number.
     */
    private static Vector<Object> stockRequest() {
        Vector<Object> request = new Vector<Object>();
        request.add(map("PART_NUMBER", "BP1234", "LINE_CODE", "WAG", "PART_TYPE_ID", "1684", "LINE_NUMBER", "1"));
        request.add(map("PART_NUMBER", "NOPE1", "LINE_CODE", "WAG", "PART_TYPE_ID", "1684", "LINE_NUMBER", "2"));
        return request;
    }

    @Test
    public void answersAvailabilityFromSettings() throws Exception {
        XmlRpcClient client = start("IS_POS_SERVER_AVAILABLE", "false");
        // IS_POS_SERVER_AVAILABLE=false changes only this answer; catalogIsAvailable is still
        // expected to be true.
        assertEquals(Boolean.FALSE, client.execute("BusinessSystem.isPOSServerAvailable", new Object[0]));
        assertEquals(Boolean.TRUE, client.execute("BusinessSystem.catalogIsAvailable", new Object[0]));
    }

    @Test
    public void stockCheckAnswersStockedPartsAndLimitsTheCount() throws Exception {
        // Apache XML-RPC hands back arrays as Object[] and structs as Map.
        Object[] answers = (Object[]) start().execute("BusinessSystem.stockCheck", new Object[] {stockRequest()});
        assertEquals(2, answers.length);

        Map<?, ?> stocked = (Map<?, ?>) answers[0];
        assertEquals("0", stocked.get("ERROR_CODE"));
        // Rows are keyed by line code and part number joined with "~". The alternate part BP1234E
        // is expected before the part itself.
        Object[] rows = (Object[]) stocked.get("WAG~BP1234");
        assertEquals(2, rows.length);
        Map<?, ?> partext = (Map<?, ?>) rows[0];
        assertEquals("BP1234E", partext.get("PART_NUMBER"));
        assertEquals("ALT", partext.get("TYPE_OF_PART"));
        Map<?, ?> part = (Map<?, ?>) rows[1];
        assertEquals("BP1234", part.get("PART_NUMBER"));
        assertEquals("Brake Pad Set", part.get("PART_DESCRIPTION"));
        assertEquals("Hardware & shims included", part.get("PARTS_COMMENT"));
        assertEquals("45.99", part.get("SELL_PRICE"));
        assertEquals("2", part.get("QUANTITY_REQUIRED"));

        Map<?, ?> unknown = (Map<?, ?>) answers[1];
        // An unknown part still gets its key, holding an empty array, plus ERROR_CODE 1 and a
        // message.
        assertEquals(0, ((Object[]) unknown.get("WAG~NOPE1")).length);
        assertEquals("1", unknown.get("ERROR_CODE"));
        assertEquals("No data Found", unknown.get("MESSAGE"));

        // A second server on a new port. With the record count set to 1, only one answer is
        // expected although two parts were asked for.
        XmlRpcClient limited = start("STOCK_CHECK_RESPONSE_REC_COUNT", "1");
        assertEquals(1, ((Object[]) limited.execute("BusinessSystem.stockCheck", new Object[] {stockRequest()})).length);
    }

    @Test
    public void partNumberCheckNeedsStockedPartsAndLocation() throws Exception {
        XmlRpcClient client = start();
        // Expected true only with a LOCATION_ID and when every number and code is stocked. "of55"
        // is lower case, so the match is expected to ignore case.
        Object[] stocked = {"BP1234", "of55"};
        assertEquals(Boolean.TRUE, client.execute("BusinessSystem.catalogPartNoCheck", new Object[] {
                map("LOCATION_ID", "7", "PART_NUMBER", stocked, "PART_CODE", new Object[] {"WAG", "NGK"})}));
        // XX99 is not stocked, which is enough for false.
        assertEquals(Boolean.FALSE, client.execute("BusinessSystem.catalogPartNoCheck", new Object[] {
                map("LOCATION_ID", "7", "PART_NUMBER", new Object[] {"BP1234", "XX99"})}));
        assertEquals(Boolean.FALSE, client.execute("BusinessSystem.catalogPartNoCheck", new Object[] {
                map("LOCATION_ID", "7", "PART_CODE", new Object[] {"ZZZ"})}));
        // Every number is stocked, but without LOCATION_ID the answer is false.
        assertEquals(Boolean.FALSE, client.execute("BusinessSystem.catalogPartNoCheck", new Object[] {
                map("PART_NUMBER", stocked)}));
    }

    @Test
    public void sellLinesAreAppendedToTheShoppingCart() throws Exception {
        // The total comes from the setting and is echoed in every line's answer.
        XmlRpcClient client = start("SHOPPING_CARD_RESPONSE_CURRENT_TOTAL", "99.50");
        Object[] lines = {
            map("SELL_LINE_NUMBER", "1", "PART_NUMBER", "BP1234"),
            map("SELL_LINE_NUMBER", "2", "COMPONENT", "Brake job"),
            map("SELL_LINE_NUMBER", "3", "ACTION", "Oil change")};
        // A part line, a COMPONENT line and an ACTION line. The messages are expected to begin
        // with the part number, "LAB:" and "SERVICE:" respectively.
        Object[] answers = (Object[]) client.execute("BusinessSystem.sellLineAcceptor", new Object[] {map("LINES", lines)});
        client.execute("BusinessSystem.sellLineAcceptor", new Object[] {
            map("LINES", new Object[] {map("SELL_LINE_NUMBER", "4", "PART_NUMBER", "OF55")})});

        String[] messages = new String[3];
        // Only the three answers of the first call are checked.
        for (int i = 0; i < 3; i++) {
            Map<?, ?> answer = (Map<?, ?>) answers[i];
            assertEquals(String.valueOf(i + 1), answer.get("SELL_LINE_NUMBER"));
            assertEquals("0", answer.get("ERROR_CODE"));
            assertEquals("99.50", answer.get("CURRENT_TOTAL"));
            messages[i] = (String) answer.get("MESSAGE");
        }
        assertArrayEquals(new String[] {"BP1234:  Transfered Successfully.", "LAB: Brake job Transfered Successfully.",
            "SERVICE: Oil change Transfered Successfully."}, messages);

        String cart = PosTestSupport.read(PosTestSupport.configFile(installation, "ShoppingCart.xml"));
        assertTrue(cart, cart.startsWith("<ShoppingCart>"));
        assertTrue(cart, cart.contains("<SELL_LINE_NUMBER  COMPONENT= 'Brake job'>2"));
        assertTrue(cart, cart.contains("PART_NUMBER= 'OF55'>4"));
        assertEquals(cart, 1, cart.split("</ShoppingCart>", -1).length - 1);
        assertTrue(cart, cart.trim().endsWith("</ShoppingCart>"));
    }

    @Test
    public void startsNothingOnBadSettings() throws Exception {
        // An empty folder has no POSProperties.properties; main is expected to print only the
        // missing-file message, since the whole trimmed output is compared.
        File empty = new File(installation, "empty");
        assertTrue(empty.mkdir());
        System.setProperty("installationPath", empty.getPath());
        String printed = PosTestSupport.printed(() -> WHXmlRpcPosServerStarter.main(new String[0]));
        assertEquals("POSProperties.properties file is missing...", printed.trim());

        // A null value removes PORT ("missing"); "88x9" is not a number ("wrong").
        for (String[] portAndMessage : Arrays.asList(new String[] {null, "POS Server Port is missing ..."},
                new String[] {"88x9", "POS Server Port is wrong ..."})) {
            PosTestSupport.setPosProperties(installation, "PORT", portAndMessage[0]);
            // Points installationPath back at the copy, which the empty-folder case changed.
            System.setProperty("installationPath", installation.getPath());
            printed = PosTestSupport.printed(() -> WHXmlRpcPosServerStarter.main(new String[0]));
            assertEquals(portAndMessage[1], printed.trim());
        }
    }

    @Test
    public void verboseModeLogsSellLinesAndStockChecks() throws Exception {
        // Passing "true" as the first argument turns on the mode that also writes the _test files;
        // copyInstallation leaves such names out of each copy.
        XmlRpcClient client = startWith(new String[] {"true"});
        client.execute("BusinessSystem.sellLineAcceptor", new Object[] {
            map("LINES", new Object[] {map("SELL_LINE_NUMBER", "7", "PART_NUMBER", "SP8")})});
        client.execute("BusinessSystem.stockCheck", new Object[] {stockRequest()});

        String cart = PosTestSupport.read(PosTestSupport.configFile(installation, "ShoppingCart_test.xml"));
        assertTrue(cart, cart.contains("<SELL_LINE_NUMBER  PART_NUMBER= 'SP8'>7"));
        String stock = PosTestSupport.read(PosTestSupport.configFile(installation, "StockDetails_test.xml"));
        assertTrue(stock, stock.contains("PART_NUMBER= 'BP1234'"));
        assertTrue(stock, stock.contains("PART_NUMBER= 'NOPE1'"));
    }

    private static String fault(XmlRpcClient client, String method, Object... params) {
        // Returns the fault text, and fails the test if the call answered normally; fail throws,
        // so the final return is never reached.
        try {
            client.execute(method, params);
        } catch (XmlRpcException e) {
            return e.getMessage();
        }
        fail(method + " answered");
        return null;
    }

    @Test
    public void improperModesStartAndAnswerImproperly() throws Exception {
        XmlRpcClient improperSignatures = start("IMPROPER_BUSINESS_METHOD_SIG", "true");
        ((XmlRpcClientConfigImpl) improperSignatures.getClientConfig()).setEnabledForExtensions(true);
        assertEquals("No such handler: BusinessSystem.catalogIsAvailable",
                fault(improperSignatures, "BusinessSystem.catalogIsAvailable"));
        assertNull(improperSignatures.execute("BusinessSystem.catalogIsAvailable_Improper", new Object[0]));

        // The signature key is set back to false, because the file still holds true from the
        // previous start. In this mode stockCheck is expected to fail with a ClassCastException
        // text.
        XmlRpcClient collectionOne = start("IMPROPER_BUSINESS_METHOD_SIG", "false", "IMPROPER_FORMAT_COLLECTION_TYPE_ONE", "true");
        assertTrue(fault(collectionOne, "BusinessSystem.stockCheck", stockRequest()).contains("cannot be cast"));

        XmlRpcClient collectionTwo = start("IMPROPER_FORMAT_COLLECTION_TYPE_ONE", "false", "IMPROPER_FORMAT_COLLECTION_TYPE_TWO", "true");
        // In this mode BusinessSystem is expected to have no such method, while the same method
        // answers under the handler name pos.WHUIRequestHandler.
        assertEquals("No such handler: BusinessSystem.isPOSServerAvailable",
                fault(collectionTwo, "BusinessSystem.isPOSServerAvailable"));
        assertEquals(Boolean.TRUE, collectionTwo.execute("pos.WHUIRequestHandler.isPOSServerAvailable", new Object[0]));
    }
}
