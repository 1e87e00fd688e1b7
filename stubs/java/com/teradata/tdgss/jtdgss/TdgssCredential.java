/*
 * Stand-in for the mechanism library that gss.java, TestCred and TestNames import; the real one
 * can't be had here. A credential of one of its own mechanisms: a name, a lifetime and a usage.
 */
package com.teradata.tdgss.jtdgss;

import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Holds one mechanism's credential with a fixed usage and an expiry in milliseconds, where
 * Long.MAX_VALUE marks an indefinite or default lifetime.
 */
class TdgssCredential implements GSSCredential {

    private final GSSName name;
    private final Oid mech;
    private final int usage;
    private long expires;

    TdgssCredential(GSSName name, int lifetime, Oid mech, int usage) {
        this.name = name;
        this.mech = mech;
        this.usage = usage;
        boolean forever = lifetime == INDEFINITE_LIFETIME || lifetime == DEFAULT_LIFETIME;
        expires = forever ? Long.MAX_VALUE : System.currentTimeMillis() + lifetime * 1000L;
    }

    public GSSName getName() {
        return name;
    }

    public int getRemainingLifetime() {
        if (expires == Long.MAX_VALUE) {
            return INDEFINITE_LIFETIME;
        }
        return (int) Math.max(0, (expires - System.currentTimeMillis()) / 1000);
    }

    public int getRemainingInitLifetime(Oid mech) throws GSSException {
        return getUsage(mech) == ACCEPT_ONLY ? 0 : getRemainingLifetime();
    }

    public int getRemainingAcceptLifetime(Oid mech) throws GSSException {
        return getUsage(mech) == INITIATE_ONLY ? 0 : getRemainingLifetime();
    }

    public int getUsage() {
        return usage;
    }

    public int getUsage(Oid mech) throws GSSException {
        if (!this.mech.equals(mech)) {
            throw new GSSException(GSSException.BAD_MECH);
        }
        return usage;
    }

    public Oid[] getMechs() {
        return new Oid[] { mech };
    }

    public void dispose() {
        expires = 0;
    }

    /**
     * Always throws UNAVAILABLE, whereas the GSSCredential contract returns the credential's name
     * for that mechanism.
     */
    public GSSName getName(Oid mech) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    public void add(GSSName name, int initLifetime, int acceptLifetime, Oid mech, int usage) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }
}
