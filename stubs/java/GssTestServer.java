/*
 * Stand-in for the GSS test server that jtdgssgui connects to (gss.initServPort); the real one
 * can't be had here. It speaks gss.java's framing with the codes in globals.java and takes its
 * acceptor contexts from the stand-in TdgssManager, whose LDAP mechanism lets in the users of the
 * properties file. For KRB5 it starts a Kerberos KDC (Apache Kerby's SimpleKdcServer) at the port
 * that the krb5.conf named by java.security.krb5.conf gives, with a principal for each user and
 * the service principal host/localhost, whose key it accepts contexts with.
 *
 * Usage: java GssTestServer <port> <users.properties>
 */
import com.teradata.tdgss.jtdgss.TdgssManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KeyTab;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.MessageProp;
import org.ietf.jgss.Oid;

public class GssTestServer {

    static final String SERVICE = "host/localhost";

    public static void main(String[] args) throws Exception {
        Properties users = new Properties();
        try (Reader reader = new FileReader(args[1])) {
            users.load(reader);
        }
        Subject service = startKdc(users);
        TdgssManager manager = new TdgssManager(users);
        try (ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Listening on " + listener.getLocalSocketAddress());
            while (true) {
                Socket socket = listener.accept();
                new Thread(() -> serve(socket, manager, service)).start();
            }
        }
    }

    /** Starts the KDC and returns the service's Subject, holding its key in a keytab. */
    static Subject startKdc(Properties users) throws Exception {
        String conf = Files.readString(Path.of(System.getProperty("java.security.krb5.conf")));
        Matcher kdc = Pattern.compile("kdc\\s*=\\s*localhost:(\\d+)").matcher(conf);
        if (!kdc.find()) {
            throw new IOException("no kdc = localhost:<port> in " + System.getProperty("java.security.krb5.conf"));
        }
        KerberosPrincipal principal = new KerberosPrincipal(SERVICE);
        File dir = Files.createTempDirectory("kdc").toFile();
        SimpleKdcServer server = new SimpleKdcServer();
        server.setWorkDir(dir);
        server.setKdcHost("localhost");
        server.setKdcRealm(principal.getRealm());
        server.setKdcTcpPort(Integer.parseInt(kdc.group(1)));
        server.setAllowUdp(false);
        server.init();
        server.start();
        for (String user : users.stringPropertyNames()) {
            server.createPrincipal(user, users.getProperty(user));
        }
        File keytab = new File(dir, "service.keytab");
        server.createAndExportPrincipals(keytab, SERVICE);
        System.out.println("KDC for " + principal.getRealm() + " on localhost:" + kdc.group(1));
        Subject subject = new Subject();
        subject.getPrincipals().add(principal);
        subject.getPrivateCredentials().add(KeyTab.getInstance(principal, keytab));
        return subject;
    }

    /** One connection: frames of a flag byte, a 4-byte length and the payload, until a reset. */
    static void serve(Socket socket, TdgssManager manager, Subject service) {
        String peer = socket.getRemoteSocketAddress() + ": ";
        GSSContext context = null;
        try (socket; DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
            for (int flag = in.read(); flag >= 0; flag = in.read()) {
                byte[] first = payload(in);
                byte[] second = null;
                if (flag == globals.TOKEN_ENCR || flag == globals.TOKEN_INTE) {
                    // wrap and MIC frames come in pairs: skip the second frame's flag
                    in.readByte();
                    second = payload(in);
                }
                System.out.println(peer + "received frame " + flag + " (" + first.length + " bytes)");
                if (flag == globals.TOKEN_QUIT) {
                    System.out.println(peer + "reset, the session ends");
                    return;
                } else if (flag == globals.TOKEN_FAIL) {
                    System.out.println(peer + "the client failed, the context is dropped");
                    context = null;
                    continue;
                }
                try {
                    byte[] reply;
                    if (flag == globals.TOKEN_AUTH && context == null) {
                        context = acceptor(manager, service, new String(first));
                        continue;
                    } else if (flag == globals.TOKEN_AUTH) {
                        reply = context.acceptSecContext(first, 0, first.length);
                        if (context.isEstablished()) {
                            System.out.println(peer + "context established for " + context.getSrcName());
                        }
                        if (reply == null) {
                            continue;
                        }
                    } else if (flag == globals.TOKEN_ENCR) {
                        MessageProp prop = new MessageProp(0, true);
                        byte[] text = context.unwrap(first, 0, first.length, prop);
                        System.out.println(peer + "unwrapped: " + new String(text));
                        if (!Arrays.equals(text, second)) {
                            throw new IOException("the unwrapped text differs from the original");
                        }
                        reply = context.wrap(text, 0, text.length, prop);
                    } else if (flag == globals.TOKEN_INTE) {
                        context.verifyMIC(second, 0, second.length, first, 0, first.length, new MessageProp(0, true));
                        System.out.println(peer + "MIC verified: " + new String(first));
                        reply = context.getMIC(first, 0, first.length, new MessageProp(0, true));
                    } else {
                        throw new IOException("unknown frame " + flag);
                    }
                    out.write(flag);
                    out.writeInt(reply.length);
                    out.write(reply);
                    System.out.println(peer + "answered frame " + flag + " (" + reply.length + " bytes)");
                } catch (Exception e) {
                    out.write(globals.TOKEN_FAIL);
                    System.out.println(peer + "failed, the context is dropped: " + e.getMessage());
                    context = null;
                }
                out.flush();
            }
        } catch (IOException e) {
            System.out.println(peer + e);
        }
        System.out.println(peer + "connection closed");
    }

    /** The acceptor context of the mechanism that the cookie names. */
    static GSSContext acceptor(TdgssManager manager, Subject service, String cookie) throws Exception {
        for (Oid mech : manager.getMechs()) {
            if (cookie.trim().equalsIgnoreCase(manager.getNameForOid(mech))) {
                System.out.println("mechanism " + cookie);
                GSSCredential cred = Subject.doAs(service, (PrivilegedExceptionAction<GSSCredential>) () ->
                        manager.createCredential(null, GSSCredential.INDEFINITE_LIFETIME, mech, GSSCredential.ACCEPT_ONLY));
                return manager.createContext(cred);
            }
        }
        throw new IOException("unknown mechanism " + cookie);
    }

    static byte[] payload(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }
}
