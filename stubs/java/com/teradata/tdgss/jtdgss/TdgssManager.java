/*
 * Stand-in for the mechanism library that gss.java, TestCred and TestNames import; the real one
 * can't be had here. TD1, TD2, LDAP and NTLM run TdgssContext, this library's own key agreement;
 * NTLM carries the user's name only and does not speak the real NTLM wire format. KRB5 hands on
 * to the JDK's own Kerberos GSS-API.
 */
package com.teradata.tdgss.jtdgss;

import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.util.Map;
import java.util.Properties;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Routes the Kerberos OID to the JDK's own GSSManager and builds this package's credentials and
 * contexts for every other mechanism, handing the users map to each context it creates.
 */
public class TdgssManager extends GSSManager {

    private static final String[] NAMES = { "TD1", "TD2", "LDAP", "KRB5", "NTLM" };
    private static final Oid[] MECHS = { oid("1.3.6.1.4.1.191.1.1012.1.1.1"),
            oid("1.3.6.1.4.1.191.1.1012.1.1.9"), oid("1.3.6.1.4.1.191.1.1012.1.1.10"),
            oid("1.2.840.113554.1.2.2"), oid("1.3.6.1.4.1.311.2.2.10") };
    static final Oid LDAP = MECHS[2];
    private static final Oid KRB5 = MECHS[3];
    private static final GSSManager JDK = GSSManager.getInstance();

    private final Map<?, ?> users;

    public TdgssManager() {
        this(new Properties());
    }

    /** users: name to password, the users that an LDAP acceptor made here lets in. */
    public TdgssManager(Map<?, ?> users) {
        this.users = users;
    }

    public static TdgssManager getInstance() {
        return new TdgssManager();
    }

    static Oid oid(String dotted) {
        try {
            return new Oid(dotted);
        } catch (GSSException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Oid[] getMechs() {
        return MECHS.clone();
    }

    public String getNameForOid(Oid oid) {
        for (int i = 0; i < MECHS.length; i++) {
            if (MECHS[i].equals(oid)) {
                return NAMES[i];
            }
        }
        return null;
    }

    public GSSName createName(String name, Oid nameType) {
        return new TdgssName(name, nameType, null);
    }

    public GSSName createName(String name, Oid nameType, Oid mech) {
        return new TdgssName(name, nameType, mech);
    }

    public GSSName createName(byte[] name, Oid nameType) {
        return createName(new String(name, StandardCharsets.UTF_8), nameType);
    }

    public GSSCredential createCredential(GSSName name, int lifetime, Oid mech, int usage) throws GSSException {
        if (KRB5.equals(mech)) {
            return JDK.createCredential(toJdk(name), lifetime, mech, usage);
        }
        return new TdgssCredential(name == null ? null : name.canonicalize(mech), lifetime, mech, usage);
    }

    public GSSContext createContext(GSSName peer, Oid mech, GSSCredential cred, int lifetime) throws GSSException {
        if (KRB5.equals(mech)) {
            return JDK.createContext(toJdk(peer), mech, cred, lifetime);
        }
        return new TdgssContext(true, peer, mech, cred, users);
    }

    public GSSContext createContext(GSSCredential cred) throws GSSException {
        if (cred instanceof TdgssCredential) {
            return new TdgssContext(false, null, cred.getMechs()[0], cred, users);
        }
        return JDK.createContext(cred);
    }

    /** The JDK's name for one of ours; mechanism data user@@password names the user. */
    private static GSSName toJdk(GSSName name) throws GSSException {
        if (name == null) {
            return null;
        }
        if (TdgssName.GSS_C_NT_TDAT_MECHDATA.equals(name.getStringNameType())) {
            return JDK.createName(name.toString().split("@@")[0], GSSName.NT_USER_NAME);
        }
        return JDK.createName(name.toString(), name.getStringNameType());
    }

    public Oid[] getNamesForMech(Oid mech) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    /**
     * Throws an unchecked exception, whereas the GSSManager contract lists the mechanisms that
     * support the name type.
     */
    public Oid[] getMechsForName(Oid nameType) {
        throw new UnsupportedOperationException();
    }

    public GSSName createName(byte[] name, Oid nameType, Oid mech) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    /**
     * Always throws UNAVAILABLE, whereas the GSSManager contract acquires a default credential for
     * the given usage.
     */
    public GSSCredential createCredential(int usage) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    public GSSCredential createCredential(GSSName name, int lifetime, Oid[] mechs, int usage) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    public GSSContext createContext(byte[] interProcessToken) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    /**
     * Adding a provider always fails here, unlike the GSSManager contract, which registers the
     * provider for the mechanism.
     */
    public void addProviderAtFront(Provider p, Oid mech) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    public void addProviderAtEnd(Provider p, Oid mech) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }
}
