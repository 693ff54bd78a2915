/*
 * Shared helpers for both test classes. They copy the installation folder to a temporary folder,
 * run a program's main in a child JVM that gets its settings as -D properties, edit
 * POSProperties.properties, start the POS server in this JVM while capturing what it prints, and
 * build XML-RPC clients. startServer changes JVM-wide state: the installationPath system property
 * and the server's static settings. saveSettings and restoreSettings let a test put those settings
 * back. All files are read and written as ISO-8859-1, so each byte maps to one char and decoding
 * never fails.
 */
package pos;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/** Shared steps of the tests: a private copy of installation/, free ports, the POS server and XML-RPC calls. */
final class PosTestSupport {

    private PosTestSupport() {
    }

    /** What the programs write into the installation folder (ignored by git). */
    private static final String WRITTEN = ".*(Response|_test)\\.xml|ShoppingCart\\.xml|GetConditions\\.xml|TerminateResult\\.xml";

    /** Copies the shipped installation folder, without what earlier runs wrote there, to a new temporary folder. */
    static File copyInstallation() throws IOException {
        // A relative path, resolved against the test JVM's working directory.
        Path source = Paths.get("installation");
        Path target = Files.createTempDirectory("installation");
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk visits a directory before its entries, so each folder exists before files
            // are copied into it; the root relativizes to an empty path and resolves to target
            // itself, which createDirectories accepts.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path to = target.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else if (!p.getFileName().toString().matches(WRITTEN)) {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return target.toFile();
    }

    static File configFile(File installation, String name) {
        return new File(installation, "WHI/pos/config/" + name);
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    /** Runs a one-shot program's main in a JVM of its own, as a user would, against the catalog on the given port. */
    static String runMain(File installation, int catalogPort, Class<?> program, String... args) throws Exception {
        // The child uses the same java binary and classpath as the test JVM, and gets the
        // installation copy and the catalog port as system properties.
        List<String> command = new ArrayList<String>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-DinstallationPath=" + installation.getPath(),
                "-DposRequestPort=" + catalogPort,
                program.getName()));
        command.addAll(Arrays.asList(args));
        // Output goes to a file rather than a pipe, so a child that prints a lot never blocks on a
        // pipe nobody reads; stderr is merged into it.
        File output = File.createTempFile(program.getSimpleName(), ".out");
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
        // After 60 seconds the child is killed and the test fails, showing whatever it printed so
        // far.
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError(program.getName() + " did not end: " + read(output));
        }
        return read(output);
    }

    static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
    }

    static int freePort() throws IOException {
        // Port 0 makes the OS choose a free port; the socket is closed before returning so the
        // caller can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Sets keys of installation/org/wh/config/POSProperties.properties; a null value removes the key. */
    static void setPosProperties(File installation, String... keysAndValues) throws IOException {
        File file = new File(installation, "org/wh/config/POSProperties.properties");
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        // Arguments come in key and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException before the file is written.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] == null) {
                properties.remove(keysAndValues[i]);
            } else {
                properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        // Properties.store rewrites the file in its own format, so the file's comments and key
        // order are lost.
        try (FileOutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        }
    }

    /** Runs the starter's main on a copy of the installation with a port of its own, and returns what it printed. */
    static String startServer(File installation, int port, String[] args, String... keysAndValues) throws Exception {
        setPosProperties(installation, keysAndValues);
        // Applied after the test's keys, so a PORT among keysAndValues is always overridden by the
        // port given.
        setPosProperties(installation, "PORT", String.valueOf(port));
        // Set in this JVM and never reset here, so later code in the same JVM reads this
        // installation.
        System.setProperty("installationPath", installation.getPath());
        return printed(() -> WHXmlRpcPosServerStarter.main(args));
    }

    interface Step {
        void run() throws Exception;
    }

    static String printed(Step step) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Output that any thread prints while the step runs is captured. The finally block
        // restores the console even when the step throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            step.run();
        } finally {
            System.setOut(original);
        }
        return buffer.toString();
    }

    static XmlRpcClient client(int port) throws Exception {
        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        config.setServerURL(new URL("http://localhost:" + port + "/RPC2"));
        XmlRpcClient client = new XmlRpcClient();
        client.setConfig(config);
        return client;
    }

    /** The settings the starter keeps in static fields, to put back after a test. */
    static Map<Field, Object> saveSettings() throws IllegalAccessException {
        Map<Field, Object> saved = new HashMap<Field, Object>();
        for (Field field : WHPosServerEnvProperties.class.getFields()) {
            saved.put(field, field.get(null));
        }
        return saved;
    }

    static void restoreSettings(Map<Field, Object> saved) throws IllegalAccessException {
        for (Map.Entry<Field, Object> entry : saved.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
    }
}
