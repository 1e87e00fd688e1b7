/*
 * Stand-in for the mechanism library that gss.java, TestCred and TestNames import; the real one
 * can't be had here. A name is its text, its name type and, once it is a mechanism name, its
 * mechanism.
 */
package com.teradata.tdgss.jtdgss;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class TdgssName implements GSSName {

    /** Name type of a mechanism's own logon data, such as user@@password. */
    public static final Oid GSS_C_NT_TDAT_MECHDATA = TdgssManager.oid("1.3.6.1.4.1.191.1.1012.2.1");

    private final String text;
    private final Oid type;
    private final Oid mech;

    TdgssName(String text, Oid type, Oid mech) {
        this.text = text;
        this.type = type;
        this.mech = mech;
    }

    public boolean equals(GSSName other) {
        return equals((Object) other);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TdgssName)) {
            return false;
        }
        TdgssName name = (TdgssName) other;
        return text.equals(name.text) && Objects.equals(type, name.type) && Objects.equals(mech, name.mech);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, type, mech);
    }

    public GSSName canonicalize(Oid mech) {
        return new TdgssName(text, type, mech);
    }

    /** The exported name token: 04 01, the mechanism's DER length and DER, the name's length and text. */
    public byte[] export() throws GSSException {
        if (mech == null) {
            throw new GSSException(GSSException.NAME_NOT_MN);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            byte[] der = mech.getDER();
            byte[] name = text.getBytes(StandardCharsets.UTF_8);
            out.writeShort(0x0401);
            out.writeShort(der.length);
            out.write(der);
            out.writeInt(name.length);
            out.write(name);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
        }
    }

    public boolean isAnonymous() {
        return GSSName.NT_ANONYMOUS.equals(type);
    }

    public boolean isMN() {
        return mech != null;
    }

    @Override
    public String toString() {
        return text;
    }

    public Oid getStringNameType() {
        return type;
    }
}
