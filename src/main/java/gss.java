/*
 * A test client for the GSS-API over a TCP socket. initOid maps a mechanism name to an OID,
 * initServPort opens the connection, acqCredential gets a credential (through a JAAS login for
 * Kerberos), and initContext builds the target name. authContext then trades context tokens until
 * the context is established, after which encrypContext and signContext do wrap/unwrap and MIC
 * round trips with the server. All methods share the manager, OID, credential, context, streams
 * and last token through instance fields, so they must run in that order. Each message on the wire
 * is one flag byte, a 4-byte length and the body.
 */
import com.teradata.tdgss.jtdgss.TdgssManager;
import com.teradata.tdgss.jtdgss.TdgssName;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.security.PrivilegedAction;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.MessageProp;
import org.ietf.jgss.Oid;

/**
 * Implements PrivilegedAction so that acqCredential can pass this object to Subject.doAs and have
 * run() create the credential while the logged-in Subject is current.
 */
public class gss implements PrivilegedAction {

	GSSManager testManager;
	GSSName testName;
	GSSCredential testCred = null;
	GSSContext testContext;
	Oid testOid;
	GSSName targetName = null;
	/**
	 * One-byte buffer for the status flag that the server sends before each reply token.
	 */
	byte[] oneByte = new byte[1];
	DataInputStream inStream;
	DataOutputStream outStream;
	Socket socket = null;
	/**
	 * Last token sent or received; the catch blocks send it back with TOKEN_FAIL, and
	 * encrypContext and authContext overwrite it.
	 */
	byte[] token;
	String server;
	int port;

	public gss() {
		System.out.println("Logger Started");
		System.out.println("All the client TDGSS traces will also be logged to ./log.txt ");

	}

	/**
	 * Reads testManager, testName and testOid, so acqCredential must have set them before
	 * Subject.doAs calls this.
	 */
	public Object run() {
		// Acquire credentials
		try {
			// A failure is printed and returns null, leaving testCred unchanged.
			testCred = testManager.createCredential(testName, GSSCredential.INDEFINITE_LIFETIME, testOid, GSSCredential.INITIATE_ONLY);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return testCred;
	}

	/**
	 * Answers JAAS login callbacks with a fixed user name and password instead of prompting.
	 */
	public class BeanCallbackHandler implements CallbackHandler {

		String name = null;
		String password = null;

		public BeanCallbackHandler(String name1, String pwd) {
			name = name1;
			password = pwd;
		}

		/**
		 * Name and password callbacks are filled in; any other callback type aborts the login with
		 * UnsupportedCallbackException.
		 */
		public void handle(Callback[] callbacks) throws UnsupportedCallbackException, IOException {
			System.out.println("OK ");
			for (int i = 0; i < callbacks.length; i++) {
				Callback callback = callbacks[i];
				if (callback instanceof NameCallback) {
					NameCallback cb = (NameCallback) callback;
					cb.setName(name);
				} else if (callback instanceof PasswordCallback) {
					((PasswordCallback) callback).setPassword((password).toCharArray());
				} else {
					throw new UnsupportedCallbackException(callback, "Call back not supported");
				}
			}
		}
	}

	/**
	 * Must run before acqCredential and authContext, which both read testOid; getMechanismOid
	 * returns null when no mechanism name matches.
	 */
	public boolean initOid(String mechanismname) {
		boolean success = true;
		try {
			System.out.println("Mechanism Selected For Validation : " + mechanismname);
			testOid = new Oid(getMechanismOid(mechanismname));
		} catch (GSSException e) {
			System.err.println("Exception in Oid initizialization : " + e.getMessage());
			success = false;
			return success;
		}
		return success;
	}

	/**
	 * Only IOException is caught, so a non-numeric port throws NumberFormatException to the
	 * caller; the streams set here are the ones writeall and readToken use.
	 */
	public boolean initServPort(String serv, String por) {
		boolean success = true;
		server = serv;
		port = Integer.parseInt(por);
		try {
			socket = new Socket(server, port);
			inStream = new DataInputStream(socket.getInputStream());
			outStream = new DataOutputStream(socket.getOutputStream());
		} catch (IOException e) {
			System.err.println("Exception in Socket connection : " + e.getMessage());
			success = false;
			return success;
		}
		return success;
	}

	/**
	 * Returns the names in the order getMechs lists the OIDs, or null when there are none or the
	 * lookup throws.
	 */
	public String[] getMechanisms() {
		String[] mechList;
		
		try {
			TdgssManager mechMgr = new TdgssManager();
			Oid[] oids = mechMgr.getMechs();
			if (oids.length > 0) {				
				mechList = new String[oids.length];
				for(int i=0;i<oids.length;i++) {
					mechList[i] = mechMgr.getNameForOid(oids[i]);
				}
				return mechList;
			} else {
				System.out.println("Mechanism Manager has no mechanisms");
			}
		} catch (Exception e) {
			System.err.println("Exception in  getting Mechanism names : " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * Compares names ignoring case after trimming the input, returns the first match as a dotted
	 * OID string for the Oid constructor, and returns null when nothing matches or an exception
	 * occurs.
	 */
	public String getMechanismOid(String mechanismName) {
		try {
			TdgssManager mechMgr = new TdgssManager();
			Oid[] oids = mechMgr.getMechs();
			if (oids.length > 0) {				
				for(int i=0;i<oids.length;i++) {
					String temp = mechMgr.getNameForOid(oids[i]);
					if (temp != null && temp.equalsIgnoreCase(mechanismName.trim())) {
						return oids[i].toString();
					}
				}
			} else {
				System.out.println("Mechanism Manager has no mechanisms");
			}
		} catch (Exception e) {
			System.err.println("Exception in  getting Mechanism name : " + e.getMessage());
		}
		return null;
	}

	/**
	 * Gets the singleton manager, binds p1 to testOid as a name, then creates an initiate-only
	 * credential directly or, for the Kerberos OID, inside a JAAS login.
	 */
	public boolean acqCredential(String typeOfCreds, String p1, String p2) {
		boolean success = true;
		// Creating GSS Manager instance
		try {
			testManager = TdgssManager.getInstance();

			// To verify that mechanism manager has mechanism or not
			Oid[] mechs = testManager.getMechs();
			// Only a null array is rejected here; an empty array passes this check.
			if (mechs == null) {
				System.out.println("Mechanism Manager has no mechanisms");
				success = false;
				return success;
			}
			// name info provided fro acquiring the credentials
			testName = testManager.createName(p1, TdgssName.GSS_C_NT_TDAT_MECHDATA, testOid);

			// Acquire credentials

			if (testOid.toString().equals("1.2.840.113554.1.2.2")) {
				// Kerberos: the name info holds user and password separated by "@@"
				String parts[] = p1.split("@@", 3);

				// With p1 "user@@pw" the parts are "user" and "pw"; without "@@" parts[1] throws
				// ArrayIndexOutOfBoundsException, which the catch turns into false.
				BeanCallbackHandler handler = new BeanCallbackHandler(parts[0], parts[1]);
				// The login configuration entry name is the class name, "gss", so the JAAS
				// configuration must define an entry with that name.
				LoginContext lc = new LoginContext(this.getClass().getName(), handler);

				// login() calls the handler to get the name and password, and throws
				// LoginException on failure, which the catch turns into false.
				lc.login();

				Subject mySubject = lc.getSubject();
				// run() stores the credential in testCred as a side effect, and returns null when
				// it fails.
				success = Subject.doAs(mySubject, this) != null;
			} else
				testCred = testManager.createCredential(testName, GSSCredential.INDEFINITE_LIFETIME, testOid, GSSCredential.INITIATE_ONLY);
		} catch (Exception e) {
			System.err.println("Exception in  Acquiring credentials : " + e.getMessage());
			e.printStackTrace();
			success = false;
			return success;
		}
		return success;
	}

	/**
	 * Needs testManager from acqCredential; a null name type leaves the mechanism to interpret the
	 * server string.
	 */
	public boolean initContext(String server) {
		boolean success = true;

		try {
			// Creating Name Based in hostname service
			targetName = testManager.createName(server, null);
		} catch (GSSException e) {
			System.err.println("Exception in  context initialization : " + e.getMessage());
			success = false;
			return success;
		}
		return success;

	}

	/**
	 * Sends the cookie as the first TOKEN_AUTH frame, then feeds each server token to
	 * initSecContext until the context is established. Each reply is a status byte, then a
	 * length-prefixed token read by readToken.
	 */
	public boolean authContext(int authTypes, int contextFlags, String cookie) {
		boolean success = true;

		try {
			System.out.println("Context Initiation started ");
			// Under the GSS-API, a null testCred makes the context use the default credential.
			testContext = testManager.createContext(targetName, testOid, testCred, GSSContext.DEFAULT_LIFETIME);

			if (testContext == null) {
				System.out.println("No context");
				success = false;
				return success;
			}

			// authTypes selects mutual authentication, delegation and anonymity, and
			// contextFlags replay detection, integrity, sequencing and confidentiality. These
			// requests must be made before the first initSecContext call.
			if ((authTypes & globals.MUTUAL) == globals.MUTUAL)
				testContext.requestMutualAuth(true);
			// Each bit is tested on its own, so any mix of the three authentication options can be
			// requested at once.
			if ((authTypes & globals.DELEGATION) == globals.DELEGATION)
				testContext.requestCredDeleg(true);
			if ((authTypes & globals.ANONYMOUS) == globals.ANONYMOUS)
				testContext.requestAnonymity(true);

			if ((contextFlags & globals.REPLAY) == globals.REPLAY)
				testContext.requestReplayDet(true);
			if ((contextFlags & globals.INTEGRITY) == globals.INTEGRITY)
				testContext.requestInteg(true);
			if ((contextFlags & globals.SEQUENCE) == globals.SEQUENCE)
				testContext.requestSequenceDet(true);
			if ((contextFlags & globals.CONFIDENTIALITY) == globals.CONFIDENTIALITY)
				testContext.requestConf(true);

			writeall(globals.TOKEN_AUTH, cookie.getBytes());
			// The first initSecContext call gets an empty input token, since no server token
			// exists yet.
			token = new byte[0];
			// When initSecContext returns null nothing is sent, but the loop still reads a reply
			// if the context is not yet established.
			while (!testContext.isEstablished()) {
				token = testContext.initSecContext(token, 0, token.length);
				// send token
				if (token != null) {
					writeall(globals.TOKEN_AUTH, token);
					System.out.println("Sending initSecContext token (size=" + token.length + ")...");
					hexdump(token);
				}

				if (!testContext.isEstablished()) {
					System.out.println("Continue Needed...");
					oneByte = new byte[1];
					// first byte of the reply is the status flag
					int x = inStream.read(oneByte, 0, 1) == 1 ? oneByte[0] : -1;

					// Any status other than these three failure flags is taken as success, and a
					// length-prefixed token is expected next.
					if (x == globals.TOKEN_FAIL) {
						// unsuccessful
						System.err.println("Exception in  context creation at server side ");
						success = false;
						return success;
					} else if (x == globals.TOKEN_TOUT) {
						// unsuccessful
						System.err.println("Server Timed out. ");
						success = false;
						return success;
					} else if (x == globals.TOKEN_IMER) {
						// unsuccessful
						System.err.println("Exception in  context creation at IMCommponent side");
						success = false;
						return success;
					}

					// Read tokens size then token
					token = readToken();
					// Print out how many bytes were read(Debugging)

					System.out.println("Receiving acceptSecContext token (size=" + token.length + ")...");
					hexdump(token);
				} else {
					System.out.println("Context is established!!!  ");
				}
				// The flags are printed on every pass of the loop, so the states before the
				// context is established appear too.
				System.out.println("Following context flags are returned ");
				if (testContext.getConfState())
					System.out.println("context flag: " + "CONFIDENTIALITY ");

				if (testContext.getIntegState())
					System.out.println("context flag: " + "INTEGRITY ");

				if (testContext.getReplayDetState())
					System.out.println("context flag: " + "REPLAY ");

				if (testContext.getSequenceDetState())
					System.out.println("context flag: " + "SEQUENCE ");

				if (testContext.getMutualAuthState())
					System.out.println("context flag: " + "MUTUAL ");

				if (testContext.getAnonymityState())
					System.out.println("context flag: " + "ANONYMOUS ");

				if (testContext.getCredDelegState())
					System.out.println("context flag: " + "DELEGATION ");

				if (testContext.isProtReady())
					System.out.println("context flag: " + "PROTREADY ");

				// Test if context established with a transferable context
				if (testContext.isTransferable())
					System.out.println("context flag: " + "TRANSFER ");
			}

		} catch (Exception e) {
			// unsuccessful; token is still null when the failure comes before its first assignment
			writeall(globals.TOKEN_FAIL, token == null ? new byte[0] : token);
			System.err.println("Exception in  context creation : " + e.getMessage());
			success = false;
			return success;
		}
		System.out.flush();
		System.out.println("Authentication is completed Successfully !!!!!!  ");

		return success;
	}

	/**
	 * Parses qop as the protection level, wraps the message with privacy, and sends the wrapped
	 * token and then the plain text as two TOKEN_ENCR frames. It then reads the status and the
	 * server's wrapped reply and unwraps it.
	 */
	public boolean encrypContext(String qop, String message) {
		boolean success = true;

		byte[] outbuf;
		try {
			outbuf = message.getBytes();

			// privacy set to true asks wrap to encrypt as well as protect integrity.
			MessageProp pr = new MessageProp(Integer.parseInt(qop), true);

			// Stored in the token field, so a later failure sends this wrapped token back with
			// TOKEN_FAIL.
			token = testContext.wrap(outbuf, 0, outbuf.length, pr);

			int x;
			System.out.print("Input message for Encryption : ");
			System.out.println(message);

			// Send wrapped token and original text to server.
			writeall(globals.TOKEN_ENCR, token);
			System.out.println("Sending wrapped token to server (length : " + token.length + " )");
			hexdump(token);
			writeall(globals.TOKEN_ENCR, outbuf);
			System.out.println("Sending Original text token to server (length : " + outbuf.length + ")");

			oneByte = new byte[1];

			// Reply Integer logic
			x = inStream.read(oneByte, 0, 1) == 1 ? oneByte[0] : -1;
			if (x == globals.TOKEN_FAIL) {
				// unsuccessful
				System.err.println("Exception in Encryption at server side ");
				success = false;
				return success;
			} else if (x == globals.TOKEN_TOUT) {
				// unsuccessful
				System.err.println("Server Timed out. ");
				success = false;
				return success;
			} else if (x == globals.TOKEN_IMER) {
				// unsuccessful
				System.err.println("Exception in Encryption at IMComponent side");
				success = false;
				return success;
			}

			byte[] received = readToken();

			// unwrap throws GSSException on a bad or altered token, and the catch turns that into
			// false.
			byte[] inbuffer = testContext.unwrap(received, 0, received.length, pr);
			System.out.println("Receiving Wrapped token from server (length : " + received.length + " )");
			hexdump(received);

			System.out.println("Received Message from server after successful unwrap : " + (new String(inbuffer)));
			// The round trip is reported as a success only when the unwrapped text matches the
			// input, ignoring case. A mismatch returns false.
			if (message.equalsIgnoreCase((new String(inbuffer)))) {
				System.out.println("Encryption service is successfully completed !!!!!!! ");
			} else success = false;

		} catch (Exception e) {
			// unsuccessful
			writeall(globals.TOKEN_FAIL, token);
			System.err.println("Exception in  encryption : " + e.getMessage());
			success = false;
			return success;
		}
		return success;
	}

	/**
	 * Sends the plain text first and the MIC second, the reverse of encrypContext's order, then
	 * checks the server's MIC over the same plain text.
	 */
	public boolean signContext(String qop, String message) {
		boolean success = true;

		byte[] outbuf;
		try {

			System.out.print("Input message for Integrity Check : ");
			System.out.println(message);

			int x = Integer.parseInt(qop);
			outbuf = message.getBytes();

			MessageProp pr = new MessageProp(x, true);

			// Send data integer to server.
			writeall(globals.TOKEN_INTE, outbuf);
			System.out.println("Sending Original text token to server (length : " + outbuf.length + ")");

			// This local token hides the field, so the catch block sends the field's earlier
			// value, not this MIC.
			byte[] token = testContext.getMIC(message.getBytes(), 0, message.getBytes().length, pr);
			writeall(globals.TOKEN_INTE, token);
			System.out.println("Sending wrapped token to server (length : " + token.length + " )");
			hexdump(token);

			oneByte = new byte[1];

			// Reply Integer received at Client
			x = inStream.read(oneByte, 0, 1) == 1 ? oneByte[0] : -1;

			if (x == globals.TOKEN_FAIL) {
				// unsuccessful
				System.err.println("Exception in  MIC validation at server side ");
				success = false;
				return success;
			} else if (x == globals.TOKEN_TOUT) {
				// unsuccessful
				System.err.println("Server Timed out. ");
				success = false;
				return success;
			} else if (x == globals.TOKEN_IMER) {
				// unsuccessful
				System.err.println("Exception in  MIC validation at IMComponent side");
				success = false;
				return success;
			}
			byte[] receivedSign = readToken();
			System.out.println("Receiving Wrapped token from server (length : " + receivedSign.length + " )");
			hexdump(receivedSign);

			// verifyMIC throws GSSException when the MIC does not match outbuf, which makes the
			// method return false; the success message prints only if it returns normally.
			testContext.verifyMIC(receivedSign, 0, receivedSign.length, outbuf, 0, outbuf.length, pr);

			System.out.println("Integrity service is successfully completed !!!!!!! ");
		} catch (Exception e) {
			// unsuccessful; the field is null after a context whose last token was null
			writeall(globals.TOKEN_FAIL, token == null ? new byte[0] : token);
			System.err.println("Exception in  integrity services : " + e.getMessage());
			success = false;
			return success;
		}
		return success;
	}

	/**
	 * Reads a 4-byte big-endian length, then exactly that many bytes. Negative lengths are
	 * rejected, and an early end of stream throws EOFException.
	 */
	private byte[] readToken() throws IOException {
		int len = inStream.readInt();
		if (len < 0) {
			throw new IOException("Invalid token length : " + len);
		}
		// Reading in 8192-byte chunks keeps a large claimed length from allocating it up front;
		// 20000 is read as 8192, 8192, then 3616.
		ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			int n = inStream.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0) {
				throw new EOFException();
			}
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

	/**
	 * A 10-byte message goes out as 15 bytes: flag, 4-byte length, body.
	 */
	public void writeall(int flag, byte[] message) {
		try {
			// Only the low 8 bits of flag reach the stream.
			outStream.write(flag);
			outStream.writeInt(message.length);
			outStream.write(message);
			// IOException is only printed, so callers carry on as if the write worked; a null
			// message throws NullPointerException, which is not caught here.
			outStream.flush();

		} catch (IOException e) {
			System.err.println("Exception in  writing to socket : " + e.getMessage());
		}
	}

	/**
	 * Sends a 5-byte TOKEN_QUIT frame with an empty body and drops the socket reference; the
	 * stream fields still hold the old streams.
	 */
	public void resetServer() {
		token = new byte[0];
		writeall(globals.TOKEN_QUIT, token);
		socket = null;
		System.out.println("Socket connection is reset");
	}

	/**
	 * Only prints a message; no logging state changes.
	 */
	public void disableLog() {
		System.out.println("Logging to a file disabled ");
	}

	public void enableLog() {
		System.out.println("Logging to a file enabled ");
	}

	public void hexdump(byte[] buffer) {

		if (buffer == null) {
			System.out.println("NULL DATAM!!!");
			return;
		}

		int start = 0;
		int len = buffer.length;
		int global_offset = 0;
		System.out.println("");

		if (start >= buffer.length) {
			start = buffer.length; // past end of string or error
		}
		int end = start + len; // the byte AFTER the last one to show
		if (end >= buffer.length) {
			end = buffer.length;
		}
		// An empty buffer prints just the blank line and returns.
		if ((end - start) <= 0) {
			return;
		}
		int show_from = (start / 16) * 16; // need to show from zero
		for (int dex = show_from; dex < end; dex = dex + 16) {
			int local_offset = global_offset + dex;
			// Shifts from 28 down to 0 in steps of 4, printing the 32-bit offset as 8 hex digits,
			// most significant first.
			for (int octet = 28; octet >= 0; octet = octet - 4) {
				int digit = (local_offset >>> octet) & 0xf;
				// Adding 48 gives the ASCII characters '0' to '9'; digit - 10 + 65 gives 'A' to
				// 'F'.
				int hexc = digit < 10 ? (digit + 48) : (digit - 10 + 65);
				System.out.print((char) hexc);
			}
			System.out.print("  ");

			int col;
			for (col = 0; dex + col < start; col++) {
				System.out.print(".. ");
			}
			for (; col < 16 && dex + col < end; col++) {
				if (col == 8) {
					System.out.print(' ');
				} // mid-block extra spacing

				// Masking with 0xFF makes negative bytes 128 to 255, so the byte -1 prints as FF.
				int sdata = buffer[dex + col] & 0xFF;
				int hexhi = (sdata >>> 4) < 10 ? (sdata >>> 4) + 48 : (sdata >>> 4) - 10 + 65;
				System.out.print((char) hexhi);
				int hexlo = (sdata & 0xf) < 10 ? (sdata & 0xf) + 48 : (sdata & 0xf) - 10 + 65;
				System.out.print((char) hexlo);
				System.out.print(' ');
			}
			// pad the rest of the line
			for (; col < 16; col++) {
				if (col == 8) {
					System.out.print(' ');
				}
				System.out.print(".. ");
			}

			System.out.println("");
		}
		System.out.println("");
		System.out.flush();
	}
}
