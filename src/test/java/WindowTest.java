/*
 * Drives the Swing window from end to end. One GssTestServer child process is started for all
 * tests on a free port, and each test opens a fresh window through jtdgssgui.main and disposes it
 * afterward. Helpers set fields and click buttons on the event thread the way a user would. Tests
 * walk the order the window requires: pick a mechanism, connect, acquire credentials or initialize
 * where the mechanism needs it, authenticate, then protect messages. They check message dialogs,
 * button states, the logger text and the lines the server prints.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The window's jobs, through jtdgssgui as its main builds it, against the stand-in server. */
class WindowTest {

    /**
     * Set once in startServer and shared by every test, because all windows connect to the same
     * server process.
     */
    static int port;
    /**
     * A StringBuffer because a background reader thread appends to it while test threads read it.
     */
    static final StringBuffer serverLog = new StringBuffer();
    /**
     * Replaced before each test with the window that jtdgssgui.main just built.
     */
    jtdgssgui gui;

    @BeforeAll
    static void startServer() throws Exception {
        // Binding port 0 lets the system choose a free port. The socket is closed at once so the
        // child server can bind that number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Runs the server on the same Java and class path as the tests. stubs/krb5.conf gives the
        // server its KDC port, and the merged error stream makes a startup failure show up in
        // serverLog.
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.security.krb5.conf=stubs/krb5.conf", "-cp", System.getProperty("java.class.path"),
                "GssTestServer", "" + port, "stubs/users.properties").redirectErrorStream(true).start();
        // Nothing else stops the child, so a shutdown hook destroys it when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // The server prints a line starting with Listening once it has bound its port, so reading
        // stops there. Earlier lines are kept for the failure message, and if the process exits
        // first, readLine gives null and the assertion below fails.
        while ((line = out.readLine()) != null && !line.startsWith("Listening")) {
            serverLog.append(line).append('\n');
        }
        assertNotNull(line, "the server did not start:\n" + serverLog);
        // After startup a daemon thread keeps draining the child's output into serverLog. This
        // stops the child from blocking on a full pipe, lets assertServerSaw find later lines, and
        // does not keep the JVM alive.
        Thread reader = new Thread(() -> out.lines().forEach(next -> serverLog.append(next).append('\n')));
        reader.setDaemon(true);
        reader.start();
    }

    @BeforeEach
    void start() {
        // Reads the static field that main assigned, so each test works on the window this call
        // just created.
        jtdgssgui.main(new String[0]);
        gui = jtdgssgui.thejtdgssgui;
    }

    @AfterEach
    void close() throws Exception {
        // Disposes the windows on the event thread. The credential window exists only after
        // explicit credentials were chosen, hence the null check.
        SwingUtilities.invokeAndWait(() -> {
            gui.dispose();
            gui.cons.dispose();
            if (gui.cred != null) gui.cred.dispose();
        });
    }

    /** Clicks as a user does; returns the text of the last message dialog it opened, closing each, or null. */
    static String click(AbstractButton button) throws Exception {
        // The click runs through invokeLater, so a modal dialog it opens blocks the event thread
        // inside doClick while this thread polls. The latch is counted down in finally so the
        // polling ends even if the click throws.
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            try {
                button.doClick();
            } finally {
                done.countDown();
            }
        });
        String message = null;
        // Every 20 ms, each showing JDialog is taken to hold a JOptionPane with a String message;
        // any other dialog would fail the cast. Disposing the dialog lets doClick return. When
        // several dialogs appear, the last message wins.
        while (!done.await(20, TimeUnit.MILLISECONDS)) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    message = (String) ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
                    SwingUtilities.invokeAndWait(window::dispose);
                }
            }
        }
        return message;
    }

    static void type(JTextComponent field, String text) throws Exception {
        // Waits for setText on the event thread, so the next click already sees the new text.
        SwingUtilities.invokeAndWait(() -> field.setText(text));
    }

    String log() {
        // The logger window's text area, which also shows what is printed to System.out, as
        // startShowsLoggerAndMechanisms relies on.
        return gui.cons.aTextArea.getText();
    }

    void select(String mech) throws Exception {
        // setSelectedItem fires the combo box's listeners just as a user's pick does.
        SwingUtilities.invokeAndWait(() -> gui.cmbOid.setSelectedItem(mech));
    }

    void connect(String mech) throws Exception {
        select(mech);
        type(gui.tfHostText, "localhost");
        type(gui.tfPortText, "" + port);
        // No dialog from the server button means the host, port and connection were all accepted.
        assertNull(click(gui.btServBut));
    }

    String authenticate() throws Exception {
        // Requests mutual authentication, integrity and confidentiality before clicking. Returns
        // null on success, or the dialog text on failure.
        SwingUtilities.invokeAndWait(() -> {
            gui.mutuCB.setSelected(true);
            gui.inteCB.setSelected(true);
            gui.confCB.setSelected(true);
        });
        return click(gui.btAuthBut);
    }

    static void assertServerSaw(String text) throws Exception {
        // Server output arrives asynchronously through the reader thread, so this polls up to 50
        // times at 100 ms, about five seconds, before asserting.
        for (int i = 0; i < 50 && !serverLog.toString().contains(text); i++) Thread.sleep(100);
        assertTrue(serverLog.toString().contains(text), serverLog.toString());
    }

    void assertAuthenticated() {
        // Besides the logger lines, the message button must be enabled, which the window's later
        // steps require.
        assertTrue(log().contains("Context is established!!!"), log());
        assertTrue(log().contains("context flag: MUTUAL"));
        assertTrue(log().contains("context flag: CONFIDENTIALITY"));
        assertTrue(log().contains("Authentication is completed Successfully !!!!!!"));
        assertTrue(gui.btMsgBut.isEnabled());
    }

    @Test
    void startShowsLoggerAndMechanisms() {
        assertTrue(gui.cons.isShowing());
        assertTrue(log().contains("Logger Started"));
        // Prints 11000 characters so the logger has to drop the oldest ones to stay within its
        // limit.
        System.out.print("x".repeat(11000));
        assertTrue(log().length() <= 10000, "the Logger Window keeps its last 10000 characters");
        String[] mechs = { "TD1", "TD2", "LDAP", "KRB5", "NTLM" };
        // Exactly five mechanisms, in this order.
        assertEquals(mechs.length, gui.cmbOid.getItemCount());
        for (int i = 0; i < mechs.length; i++) assertEquals(mechs[i], gui.cmbOid.getItemAt(i));
    }

    @Test
    void selectingMechanismOpensServerStep() throws Exception {
        // The server step stays disabled until a mechanism is picked.
        assertFalse(gui.btServBut.isEnabled());
        select("TD2");
        assertTrue(log().contains("Mechanism Selected For Validation : TD2"));
        assertTrue(gui.btServBut.isEnabled());
    }

    @Test
    void serverDetailsAreCheckedInOrderThenConnect() throws Exception {
        // Force-enables the button so each missing input can be checked in turn: mechanism, then
        // host, then port. The first one missing gives its own dialog and stops the step.
        SwingUtilities.invokeAndWait(() -> gui.btServBut.setEnabled(true));
        assertEquals("Select the Mechanism", click(gui.btServBut));
        select("TD2");
        assertEquals("Enter the Server host name.", click(gui.btServBut));
        type(gui.tfHostText, "localhost");
        assertEquals("Enter the Port no.", click(gui.btServBut));
        type(gui.tfPortText, "" + port);
        assertNull(click(gui.btServBut));
        // After connecting, authentication is offered while initialization stays disabled for TD2.
        assertTrue(gui.tdgss.socket.isConnected());
        assertTrue(gui.btAuthBut.isEnabled());
        assertFalse(gui.btInitBut.isEnabled());
    }

    @Test
    void td2Authenticates() throws Exception {
        connect("TD2");
        // Authenticating with no option checked is refused with a dialog.
        assertEquals("Select the Authentication Type.", click(gui.btAuthBut));
        assertNull(authenticate());
        assertAuthenticated();
        // Without acquired credentials, the server reports the source name Default Principal.
        assertServerSaw("context established for Default Principal");
    }

    @Test
    void ldapChecksMechanismData() throws Exception {
        connect("LDAP");
        // LDAP needs mechanism data in the form user@@password, and an empty field is refused.
        assertEquals("Invalid data !!!", click(gui.btCredBut));
        type(gui.tfCredText, "alice@@wrong");
        assertNull(click(gui.btCredBut));
        // The server rejects a wrong password, which brings up the failure dialog and puts the
        // window back at the server step with the combo box enabled.
        assertEquals("AUTHENTICATION FAILURE !!!", authenticate());
        assertTrue(gui.btServBut.isEnabled() && gui.cmbOid.isEnabled());
        assertServerSaw("wrong password: alice");
        // Reconnecting with the host and port still filled in, then using the right password,
        // completes authentication in the same window.
        assertNull(click(gui.btServBut));
        type(gui.tfCredText, "alice@@alice123");
        assertNull(click(gui.btCredBut));
        assertNull(authenticate());
        assertAuthenticated();
    }

    @Test
    void ntlmWithCurrentLogonCreds() throws Exception {
        connect("NTLM");
        // Current logon credentials are expected to log the JVM's user.name as the login name.
        SwingUtilities.invokeAndWait(() -> gui.credRDB.setSelected(true));
        assertNull(click(gui.btCredBut));
        assertTrue(log().contains("Login Name = " + System.getProperty("user.name")), log());
        // With NTLM, initialization first asks for a server principal name.
        assertEquals("Enter the Server Principal Name.", click(gui.btInitBut));
        type(gui.tfPrinText, "server");
        assertNull(click(gui.btInitBut));
        assertNull(authenticate());
        assertAuthenticated();
        // The server names the client's login as the established source.
        assertServerSaw("context established for " + System.getProperty("user.name"));
    }

    /** Connects with TD1 and authenticates, then selects a message option and writes the message. */
    void protect(AbstractButton option, String message) throws Exception {
        // Uses TD1, which needs neither credentials nor initialization before authenticating.
        connect("TD1");
        assertNull(authenticate());
        SwingUtilities.invokeAndWait(() -> option.setSelected(true));
        type(gui.taMsgArea, message);
    }

    @Test
    void encryptAndSendMessage() throws Exception {
        // An empty message is refused. The text is then wrapped, unwrapped and rewrapped by the
        // server and unwrapped again by the client, which logs the text it got back.
        protect(gui.encrRDB, "");
        assertEquals("Enter Message in the Text Area .", click(gui.btMsgBut));
        type(gui.taMsgArea, "secret text");
        assertNull(click(gui.btMsgBut));
        assertTrue(log().contains("Received Message from server after successful unwrap : secret text"), log());
        assertTrue(log().contains("Encryption service is successfully completed !!!!!!! "));
    }

    @Test
    void signAndSendMessage() throws Exception {
        // With integrity, the server verifies the MIC over the plain text and prints that text.
        protect(gui.inteRDB, "signed text");
        assertNull(click(gui.btMsgBut));
        assertTrue(log().contains("Integrity service is successfully completed !!!!!!! "), log());
        assertServerSaw("MIC verified: signed text");
    }

    @Test
    void messageProtectionNeedsAnOption() throws Exception {
        connect("TD1");
        assertNull(authenticate());
        // Sending after authentication but with no protection option selected gives a dialog.
        assertEquals("Select the Message protection option ", click(gui.btMsgBut));
    }

    @Test
    void resetAndStartAgain() throws Exception {
        connect("TD2");
        assertNull(authenticate());
        // Reset ends the server's session, clears and re-enables the combo box with index -1, and
        // disables messages.
        assertNull(click(gui.btResetBut));
        assertTrue(gui.cmbOid.isEnabled() && gui.cmbOid.getSelectedIndex() == -1);
        assertFalse(gui.btMsgBut.isEnabled());
        assertServerSaw("reset, the session ends");
        connect("TD2");
        assertNull(authenticate());
        // The logger keeps both runs, so the success line appears twice: two matches give three
        // pieces after split.
        assertEquals(2, log().split("Authentication is completed Successfully").length - 1);
    }

    @Test
    void miscelaneousRunsNamingTest() throws Exception {
        select("TD2");
        // The Miscellaneous button runs the naming checks, and their output goes to the logger.
        assertNull(click(gui.btMiscBut));
        assertTrue(log().contains("All Naming Functions Succeeded!!!!"), log());
        assertFalse(log().contains("FAILED"));
    }

    @Test
    void logTracesToFileWhileChecked() throws Exception {
        // Between the two clicks the line reaches only the logger. After the second click, printed
        // lines are also written to log.txt in the working directory.
        assertNull(click(gui.cbTraceBox));
        System.out.println("unlogged line");
        assertNull(click(gui.cbTraceBox));
        System.out.println("logged line");
        String file = Files.readString(Path.of("log.txt"));
        assertFalse(file.contains("unlogged line"));
        assertTrue(file.contains("logged line"));
        assertTrue(log().contains("unlogged line"));
    }

    /** Acquires bob's Kerberos credential, initializes with the server principal and authenticates. */
    String kerberosAuthenticate(String principal) throws Exception {
        // Mechanism data for bob as user@@password, then the server principal for initialization,
        // then authentication with all three options.
        type(gui.tfCredText, "bob@@bob123");
        assertNull(click(gui.btCredBut));
        type(gui.tfPrinText, principal);
        assertNull(click(gui.btInitBut));
        return authenticate();
    }

    @Test
    void kerberosAuthenticatesAndProtectsMessages() throws Exception {
        connect("KRB5");
        // SERVICE is the principal whose key the server holds, so the ticket bob obtains for it
        // can be accepted.
        assertNull(kerberosAuthenticate(GssTestServer.SERVICE));
        assertAuthenticated();
        SwingUtilities.invokeAndWait(() -> gui.encrRDB.setSelected(true));
        type(gui.taMsgArea, "kerberos text");
        assertNull(click(gui.btMsgBut));
        SwingUtilities.invokeAndWait(() -> gui.inteRDB.setSelected(true));
        assertNull(click(gui.btMsgBut));
        assertTrue(log().contains("Encryption service is successfully completed"), log());
        assertTrue(log().contains("Integrity service is successfully completed"));
        // Any exception text in the logger fails the test, even when every step's success line was
        // printed.
        assertFalse(log().contains("Exception"));
    }

    @Test
    void kerberosWrongPasswordOrPrincipalFails() throws Exception {
        connect("KRB5");
        // A wrong password makes acquiring fail and leaves initialization and authentication
        // disabled.
        type(gui.tfCredText, "bob@@wrong");
        assertNull(click(gui.btCredBut));
        assertTrue(log().contains("Exception in  Acquiring credentials"), log());
        assertFalse(gui.btInitBut.isEnabled() || gui.btAuthBut.isEnabled());
        // A second attempt with the right password but with a trailing @ on the service name ends
        // in the failure dialog.
        assertEquals("AUTHENTICATION FAILURE !!!", kerberosAuthenticate(GssTestServer.SERVICE + "@"));
    }

    @Test
    void explicitCredsAcquireWithTheFilledForm() throws Exception {
        connect("NTLM");
        // Explicit credentials open a separate form instead of acquiring at once.
        SwingUtilities.invokeAndWait(() -> gui.expCredRDB.setSelected(true));
        assertNull(click(gui.btCredBut));
        assertTrue(gui.cred.isShowing());
        type(gui.cred.tfAuthText, "authority");
        type(gui.cred.tfPassText, "password");
        // With authority and password filled in but no principal, OK is refused and the form stays
        // open.
        assertEquals("Enter the Principal. ", click(gui.cred.btOkBut));
        assertTrue(gui.cred.isShowing());
        type(gui.cred.tfPrincText, "carol");
        assertNull(click(gui.cred.btOkBut));
        assertFalse(gui.cred.isShowing());
        // Once the form is filled and closed, a second credential click acquires with its values
        // and enables initialization.
        assertNull(click(gui.btCredBut));
        assertTrue(gui.btInitBut.isEnabled());
    }
}
