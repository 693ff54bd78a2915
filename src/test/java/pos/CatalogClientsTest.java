/*
 * Runs each POS client program's main in a child JVM against one XML-RPC catalog server, started
 * once for the whole class, and checks the answer file the program writes or the text it prints.
 * Most tests follow the same steps. They write a request into WHI/pos/config through request(), or
 * keep the request file copied with the installation. They run the program with the catalog port.
 * Then they read the answer back. setUp gives every test a fresh copy of the installation folder,
 * so files from one test never reach another. Anything the catalog server keeps, such as the
 * conditions that showParts stores per session, lasts for the whole class.
 */
package pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import catalog.PartsCatalogStandIn;

/** The client programs, each run through its main in a JVM of its own against the catalog stand-in. */
public class CatalogClientsTest {

    private static int catalogPort;
    private File installation;

    @BeforeClass
    public static void startCatalog() throws Exception {
        // Port 0 probing in freePort gives a port that was free a moment ago; the server then
        // binds it for all tests of the class.
        catalogPort = PosTestSupport.freePort();
        PartsCatalogStandIn.start(catalogPort);
    }

    @Before
    public void setUp() throws Exception {
        // A new temporary copy per test, so each test starts from the shipped request files rather
        // than from those an earlier test rewrote.
        installation = PosTestSupport.copyInstallation();
    }

    /**
     * Returns the answer file, not the printed output. If the program wrote no such file,
     * Files.readAllBytes throws NoSuchFileException and the test errors instead of failing an
     * assertion.
     */
    private String run(Class<?> program, String answerFile, String... args) throws Exception {
        PosTestSupport.runMain(installation, catalogPort, program, args);
        return PosTestSupport.read(PosTestSupport.configFile(installation, answerFile));
    }

    /**
     * Replaces the whole request file with the body wrapped in a Wrenchead root and an XML
     * declaration, written as ISO-8859-1.
     */
    private void request(String file, String body) throws Exception {
        PosTestSupport.write(PosTestSupport.configFile(installation, file),
                "<?xml version=\"1.0\" ?>\n<Wrenchead Rev=\"1.0\" TransId=\"1\">" + body + "</Wrenchead>");
    }

    @Test
    public void yearsSpanTheCatalog() throws Exception {
        // Uses the shipped years request. The catalog answers with the smallest and largest year
        // in its vehicle table, 2004 and 2006.
        String answer = run(WHGetYears.class, "GetYearsResponse.xml");
        assertTrue(answer, answer.contains("<Header error=\"0\""));
        assertTrue(answer, answer.contains("<Year from=\"2004\" to=\"2006\"/>"));
    }

    @Test
    public void makesOfAYearAndNoneForAYearTheCatalogLacks() throws Exception {
        // In 2006 the catalog has a Mustang (make 54, Ford) and a Camry (make 76, Toyota), so both
        // makes are expected. The Region element is sent, but the catalog selects only by year.
        request("GetMakesRequest.xml", "<Year>2006</Year><Region>1</Region>");
        String answer = run(WHGetMakes.class, "GetMakesResponse.xml");
        assertTrue(answer, answer.contains("<Make id=\"54\" customMakeId=\"Ford\" desc=\"Ford\"/>"));
        assertTrue(answer, answer.contains("<Make id=\"76\" customMakeId=\"Toyota\" desc=\"Toyota\"/>"));

        // 1990 matches no vehicle row. The catalog answers STATUS 1 with "[1990]", which is
        // Arrays.toString of the sent values, and the answer is expected to carry that as
        // error="1" with no Makes list.
        request("GetMakesRequest.xml", "<Year>1990</Year><Region>1</Region>");
        answer = run(WHGetMakes.class, "GetMakesResponse.xml");
        assertTrue(answer, answer.contains("<Header error=\"1\" errormsg=\"The catalog has no vehicle for [1990]\" />"));
        assertFalse(answer, answer.contains("<Makes>"));
    }

    @Test
    public void modelsOfAYearAndMake() throws Exception {
        // Relies on the shipped models request. Only the 2006 Ford Mustang, base vehicle 7840, is
        // expected; the 2004 Focus must be absent.
        String answer = run(WHGetModels.class, "GetModelsResponse.xml");
        assertTrue(answer, answer.contains("<Model id=\"662\" desc=\"Mustang\" BVID=\"7840\"/>"));
        assertFalse(answer, answer.contains("Focus"));
    }

    @Test
    public void enginesOfAModel() throws Exception {
        // The Focus (model 661) has two engine rows in the catalog, 1422 and 1433, and both must
        // be listed.
        String answer = run(WHGetEngines.class, "GetEnginesResponse.xml");
        assertTrue(answer, answer.contains("<Engine id=\"1422\" desc=\"2.0L L4 DOHC\"/>"));
        assertTrue(answer, answer.contains("<Engine id=\"1433\" desc=\"2.3L L4 DOHC\"/>"));

        // An empty Region element is sent to check what the program passes on for it.
        request("GetEnginesRequest.xml", "<EngineReq><Year>2004</Year><MakeId>54</MakeId><ModelId>661</ModelId><Region></Region></EngineReq>");
        String printed = PosTestSupport.runMain(installation, catalogPort, WHGetEngines.class);
        // (?s) lets . cross newlines. "REGION=" followed by a comma or closing brace is how a
        // printed map shows an empty string, so an empty value is expected rather than null (which
        // would print REGION=null) or a missing key.
        assertTrue(printed, printed.matches("(?s).*REGION=[,}].*"));
    }

    @Test
    public void vehiclesOfEachVin() throws Exception {
        // One known VIN (the Camry) and one unknown VIN. The catalog still returns the vehicles it
        // found, but it sets STATUS 1 and lists each unknown VIN in its message.
        request("GetVehicleByVINRequest.xml", "<VehicleByVINReq><Vin>4T1BE32K06U100002</Vin><Vin>NOSUCHVIN</Vin></VehicleByVINReq>");
        String answer = run(WHGetVehicleByVIN.class, "GetVehicleByVINResponse.xml");
        assertTrue(answer, answer.contains("<Header error=\"1\" errormsg=\"The catalog has no vehicle for VIN [NOSUCHVIN]\"/>"));
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is exactly
        // the number of occurrences; here exactly one vehicle element is expected.
        assertEquals(answer, 1, answer.split("<vehicle>", -1).length - 1);
        assertTrue(answer, answer.contains("<VEHICLE_ID>1004</VEHICLE_ID>"));
        assertTrue(answer, answer.contains("<MAKE>\n<ID>76</ID>\n<DESC>Toyota</DESC>\n</MAKE>"));
    }

    @Test
    public void partsAskQuestionsThenAnswerByLineAndChooseAmongVehicles() throws Exception {
        // Part type 1684 (brake pads) depends on question Q1; part type 5340 (oil filter) has no
        // question.
        String partTypes = "<PartTypes><PartType id=\"1684\"/><PartType id=\"5340\"/></PartTypes>";
        request("GetPartsRequest.xml", "<PartReq><RequestType>PARTS</RequestType><Vid>1003</Vid><VIN></VIN>" + partTypes + "</PartReq>");
        // With Q1 unanswered, the catalog returns only the questions. No Parts element is
        // expected, not even for the oil filter, which needs no answer.
        String answer = run(WHGetParts.class, "GetPartsResponse.xml");
        assertTrue(answer, answer.contains("<Question id=\"Q1\" desc=\"Brake position\"/>"));
        assertTrue(answer, answer.contains("<answer id=\"A2\" desc=\"Rear\"/>"));
        assertFalse(answer, answer.contains("<Parts "));

        // Answering Q1 with A2 keeps the rear pads BP1240 and drops the front pads BP1234. Lines
        // are grouped by line code, WAG and FRA. YearRange is the year of vehicle 1003, which is
        // 2006. The & in the oil filter description must come back escaped.
        request("GetPartsRequest.xml", "<PartReq><RequestType>PARTS</RequestType><Vid>1003</Vid><VIN></VIN>"
                + "<Questions><Question id=\"Q1\" answerId=\"A2\"/></Questions>" + partTypes + "</PartReq>");
        answer = run(WHGetParts.class, "GetPartsResponse.xml");
        assertTrue(answer, answer.contains("<Parts UserLineCode=\"WAG\" UserLineName=\"Wagner\">"));
        assertTrue(answer, answer.contains("<PartNumber>BP1240</PartNumber>"));
        assertFalse(answer, answer.contains("<PartNumber>BP1234</PartNumber>"));
        assertTrue(answer, answer.contains("<Parts UserLineCode=\"FRA\" UserLineName=\"Fram\">"));
        assertTrue(answer, answer.contains("<YearRange>2006</YearRange>"));
        assertTrue(answer, answer.contains("<part_description>Oil Filter &amp; Gasket</part_description>"));

        // Without a Vid, the VIN alone is used, and it fits vehicles 1001 and 1002. More than one
        // vehicle makes the catalog offer a choice, each described as year, make, model and
        // engine.
        request("GetPartsRequest.xml", "<PartReq><RequestType>PARTS</RequestType><Vid></Vid><VIN>1FAFP34P04W100001</VIN>"
                + partTypes + "</PartReq>");
        answer = run(WHGetParts.class, "GetPartsResponse.xml");
        assertTrue(answer, answer.contains("<Vehicle id=\"1001\" desc=\"2004 Ford Focus 2.0L L4 DOHC\"/>"));
        assertTrue(answer, answer.contains("<Vehicle id=\"1002\" desc=\"2004 Ford Focus 2.3L L4 DOHC\"/>"));

        // The &amp; entity must reach the catalog decoded, as the printed parameter map shows.
        // This request has no VIN element at all.
        request("GetPartsRequest.xml", "<PartReq><RequestType>PARTS &amp; LABOR</RequestType><Vid>1003</Vid>" + partTypes + "</PartReq>");
        String printed = PosTestSupport.runMain(installation, catalogPort, WHGetParts.class);
        assertTrue(printed, printed.contains("REQUEST_TYPE=PARTS & LABOR"));
    }

    @Test
    public void conditionsOfTheSessionNamed() throws Exception {
        // The session id is passed as a program argument. Only the root element carrying that id
        // is checked.
        String answer = run(WHGetConditions.class, "GetConditions.xml", "S77");
        assertTrue(answer, answer.contains("<Conditions sessionId=\"S77\">"));
    }

    @Test
    public void anEmptyHostMeansStandAlone() throws Exception {
        // Replaces the whole POSRequestProperties file with an empty HOST. The program is expected
        // to print the stand-alone notice and write no answer file.
        PosTestSupport.write(new File(installation, "org/wh/config/POSRequestProperties.properties"), "HOST=\nPORT=8890\n");
        String printed = PosTestSupport.runMain(installation, catalogPort, WHGetYears.class);
        assertTrue(printed, printed.contains("configured to run in stand alone mode.So cannot start POS Client."));
        assertFalse(PosTestSupport.configFile(installation, "GetYearsResponse.xml").exists());
    }

    private String print(Class<?> program) throws Exception {
        // Returns stdout and stderr of the child together, since runMain merges them.
        return PosTestSupport.runMain(installation, catalogPort, program);
    }

    @Test
    public void showPartsOpensTheSessionsPartTypesAndKeepsItsConditions() throws Exception {
        // The shipped showParts request sends session S1001 and vehicle 1001 with two part types.
        // The catalog stores the session's conditions and reports the vehicle as "2004 Ford Focus
        // 2.0L L4 DOHC".
        String printed = print(WHShowParts.class);
        assertTrue(printed, printed.contains("MESSAGE=Session S1001: showing 2 part type(s) for 2004 Ford Focus 2.0L L4 DOHC"));

        // Must run after the showParts call: the conditions come back only because the same
        // catalog server stored them for S1001.
        String conditions = run(WHGetConditions.class, "GetConditions.xml");
        assertTrue(conditions, conditions.contains("<Conditions sessionId=\"S1001\">"));
        assertTrue(conditions, conditions.contains("<Condition questionId=\"Q1\" conditionId=\"A1\"/>"));
    }

    @Test
    public void showInterchangeOfThePartSent() throws Exception {
        // BP1234 has two interchange rows (Bosch and Raybestos), so STATUS 0 and a count of 2 are
        // expected.
        String printed = print(WHShowInterchage.class);
        assertTrue(printed, printed.contains("MESSAGE=Session S1001: 2 interchange part(s) for BP1234"));
        assertTrue(printed, printed.contains("STATUS=0"));
    }

    @Test
    public void showServiceIntervalsOfTheVehicleAndMileage() throws Exception {
        File request = PosTestSupport.configFile(installation, "PosServiceIntervalsRequest.xml");
        // Rewrites the shipped request so that posId carries an escaped ampersand, which must be
        // printed decoded.
        PosTestSupport.write(request, PosTestSupport.read(request).replace("<posId>POS1</posId>", "<posId>Parts &amp; Service</posId>"));
        String printed = print(WHShowServiceIntervals.class);
        // The vehicle (1004, the Camry) and the 30000 miles come from the shipped request file.
        assertTrue(printed, printed.contains("service intervals of 2006 Toyota Camry 2.4L L4 DOHC at 30000 miles"));
        assertTrue(printed, printed.contains("POS_ID=Parts & Service"));
    }

    @Test
    public void forceInvoiceAndMinimizePrintWhatTheCatalogDid() throws Exception {
        // The catalog answers these calls with fixed texts, which the programs are expected to
        // print.
        assertTrue(print(WHForceInvoice.class).contains("The catalog sent its current order to the POS to be invoiced."));
        assertTrue(print(WHJCatUIMinimize.class).contains("The catalog window was minimized."));
    }

    @Test
    public void terminateAppendsEachResultUnderOneRoot() throws Exception {
        // Terminating twice, first through print and then through run, must append two results to
        // one file under a single TerminateResult root that stays the last element.
        print(WHJCatUIterminate.class);
        String result = run(WHJCatUIterminate.class, "TerminateResult.xml");
        assertEquals(result, 2, result.split("<Response>\nThe catalog was terminated.\n</Response>", -1).length - 1);
        // Each result records the server URL the catalog was reached at, built from the port that
        // runMain passed.
        assertEquals(result, 2, result.split("<Server_URL>\nhttp://localhost:" + catalogPort + "/RPC2", -1).length - 1);
        assertEquals(result, 1, result.split("<TerminateResult>", -1).length - 1);
        assertEquals(result, 1, result.split("</TerminateResult>", -1).length - 1);
        assertTrue(result, result.trim().endsWith("</TerminateResult>"));
    }
}
