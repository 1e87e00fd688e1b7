/*
 * Stand-in for the mechanism library that gss.java imports; the real one can't be had here. The
 * security context of TD1, TD2, LDAP and NTLM. The initiator sends the requested flags and an
 * X25519 public key, the acceptor answers with its own, and both derive the context key. The
 * initiator then sends its name (for LDAP the mechanism data user@@password, checked against the
 * acceptor's users) sealed under the key, and the acceptor answers with a sealed token that the
 * initiator must open before it counts as established. wrap seals with AES-GCM, or adds an
 * HMAC-SHA256 when no privacy is asked for; getMIC is HMAC-SHA256. Each side marks what it sends,
 * so a token is never taken back by its own sender.
 */
package com.teradata.tdgss.jtdgss;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.ietf.jgss.ChannelBinding;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.MessageProp;
import org.ietf.jgss.Oid;

class TdgssContext implements GSSContext {

    private static final int MUTUAL = 1, DELEGATION = 2, ANONYMITY = 4, REPLAY = 8, INTEGRITY = 16,
            SEQUENCE = 32, CONFIDENTIALITY = 64;

    private final boolean initiator;
    private final GSSName target;
    private final Oid mech;
    private final GSSCredential cred;
    private final Map<?, ?> users;
    private int flags;
    private KeyPair pair;
    private byte[] key;
    private GSSName source;
    private boolean established;

    TdgssContext(boolean initiator, GSSName target, Oid mech, GSSCredential cred, Map<?, ?> users) {
        this.initiator = initiator;
        this.target = target;
        this.mech = mech;
        this.cred = cred;
        this.users = users;
    }

    public byte[] initSecContext(byte[] in, int off, int len) throws GSSException {
        if (pair == null) {
            pair = generate();
            return concat(new byte[] { (byte) flags }, pair.getPublic().getEncoded());
        }
        if (key == null) {
            agree(in, off, len);
            return seal(cred.getName().toString().getBytes(StandardCharsets.UTF_8));
        }
        open(in, off, len);
        established = true;
        return null;
    }

    public byte[] acceptSecContext(byte[] in, int off, int len) throws GSSException {
        if (key == null) {
            flags = in[off];
            pair = generate();
            agree(in, off + 1, len - 1);
            return pair.getPublic().getEncoded();
        }
        String[] data = new String(open(in, off, len), StandardCharsets.UTF_8).split("@@", 2);
        if (TdgssManager.LDAP.equals(mech) && (data.length < 2 || !data[1].equals(users.get(data[0])))) {
            throw error(GSSException.DEFECTIVE_CREDENTIAL, "unknown user or wrong password: " + data[0]);
        }
        source = new TdgssName(data[0], GSSName.NT_USER_NAME, mech);
        established = true;
        return seal(new byte[0]);
    }

    private static KeyPair generate() throws GSSException {
        try {
            return KeyPairGenerator.getInstance("X25519").generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw error(GSSException.FAILURE, e);
        }
    }

    private void agree(byte[] in, int off, int len) throws GSSException {
        try {
            KeyAgreement agreement = KeyAgreement.getInstance("X25519");
            agreement.init(pair.getPrivate());
            agreement.doPhase(KeyFactory.getInstance("X25519")
                    .generatePublic(new X509EncodedKeySpec(Arrays.copyOfRange(in, off, off + len))), true);
            key = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
        } catch (GeneralSecurityException | RuntimeException e) {
            throw error(GSSException.DEFECTIVE_TOKEN, e);
        }
    }

    /** The direction mark of a token: who sent it. */
    private static byte[] from(boolean initiator) {
        return new byte[] { (byte) (initiator ? 1 : 2) };
    }

    private byte[] seal(byte[] data) throws GSSException {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            cipher.updateAAD(from(initiator));
            return concat(iv, cipher.doFinal(data));
        } catch (GeneralSecurityException | RuntimeException e) {
            throw error(GSSException.NO_CONTEXT, e);
        }
    }

    private byte[] open(byte[] in, int off, int len) throws GSSException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, in, off, 12));
            cipher.updateAAD(from(!initiator));
            return cipher.doFinal(in, off + 12, len - 12);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw error(GSSException.BAD_MIC, e);
        }
    }

    private byte[] mac(boolean sender, byte[] in, int off, int len) throws GSSException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            mac.update(from(sender));
            mac.update(in, off, len);
            return mac.doFinal();
        } catch (GeneralSecurityException | RuntimeException e) {
            throw error(GSSException.NO_CONTEXT, e);
        }
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    private static GSSException error(int major, Exception e) {
        return error(major, String.valueOf(e.getMessage()));
    }

    /** Minor code 1, since a GSSException's message shows the minor string only beside a non-zero code. */
    private static GSSException error(int major, String why) {
        return new GSSException(major, 1, why);
    }

    public byte[] wrap(byte[] in, int off, int len, MessageProp prop) throws GSSException {
        byte[] data = Arrays.copyOfRange(in, off, off + len);
        if (prop.getPrivacy()) {
            return concat(new byte[] { 1 }, seal(data));
        }
        return concat(new byte[] { 0 }, data, mac(initiator, in, off, len));
    }

    /**
     * Only the privacy flag of prop is set in this stub, while GSSContext's unwrap also reports
     * the QOP and supplementary status, such as duplicate or out-of-sequence tokens, in it.
     */
    public byte[] unwrap(byte[] in, int off, int len, MessageProp prop) throws GSSException {
        prop.setPrivacy(len > 0 && in[off] == 1);
        if (prop.getPrivacy()) {
            return open(in, off + 1, len - 1);
        }
        int end = off + len - 32;
        verifyMIC(in, end, 32, in, off + 1, end - off - 1, prop);
        return Arrays.copyOfRange(in, off + 1, end);
    }

    public byte[] getMIC(byte[] in, int off, int len, MessageProp prop) throws GSSException {
        return mac(initiator, in, off, len);
    }

    /**
     * prop is left as passed in this stub, with no QOP or supplementary status, which GSSContext's
     * verifyMIC reports in it.
     */
    public void verifyMIC(byte[] tok, int tokOff, int tokLen, byte[] msg, int msgOff, int msgLen, MessageProp prop)
            throws GSSException {
        byte[] expected = mac(!initiator, msg, msgOff, msgLen);
        if (!MessageDigest.isEqual(expected, Arrays.copyOfRange(tok, tokOff, tokOff + tokLen))) {
            throw new GSSException(GSSException.BAD_MIC);
        }
    }

    private void request(int flag, boolean state) {
        flags = state ? flags | flag : flags & ~flag;
    }

    private boolean agreed(int flag) {
        return (flags & flag) != 0;
    }

    public void requestMutualAuth(boolean state) {
        request(MUTUAL, state);
    }

    public void requestCredDeleg(boolean state) {
        request(DELEGATION, state);
    }

    public void requestAnonymity(boolean state) {
        request(ANONYMITY, state);
    }

    public void requestReplayDet(boolean state) {
        request(REPLAY, state);
    }

    public void requestInteg(boolean state) {
        request(INTEGRITY, state);
    }

    public void requestSequenceDet(boolean state) {
        request(SEQUENCE, state);
    }

    public void requestConf(boolean state) {
        request(CONFIDENTIALITY, state);
    }

    public boolean getMutualAuthState() {
        return agreed(MUTUAL);
    }

    public boolean getCredDelegState() {
        return agreed(DELEGATION);
    }

    public boolean getAnonymityState() {
        return agreed(ANONYMITY);
    }

    public boolean getReplayDetState() {
        return agreed(REPLAY);
    }

    public boolean getIntegState() {
        return agreed(INTEGRITY);
    }

    public boolean getSequenceDetState() {
        return agreed(SEQUENCE);
    }

    public boolean getConfState() {
        return agreed(CONFIDENTIALITY);
    }

    public boolean isEstablished() {
        return established;
    }

    public boolean isProtReady() {
        return key != null;
    }

    public boolean isTransferable() {
        return false;
    }

    public GSSName getSrcName() throws GSSException {
        return initiator ? cred.getName() : source;
    }

    public GSSName getTargName() {
        return target;
    }

    public Oid getMech() {
        return mech;
    }

    public boolean isInitiator() {
        return initiator;
    }

    /**
     * Always INDEFINITE_LIFETIME in this stub, while a GSSContext is to report the context's
     * remaining lifetime in seconds.
     */
    public int getLifetime() {
        return INDEFINITE_LIFETIME;
    }

    public void dispose() {
        key = null;
        established = false;
    }

    /**
     * The stream forms from here on throw UNAVAILABLE in this stub, while GSSContext defines each
     * of them to do the work of its byte-array form over streams.
     */
    public int initSecContext(InputStream in, OutputStream out) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    public void acceptSecContext(InputStream in, OutputStream out) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    /**
     * Throws UNAVAILABLE in this stub, while GSSContext returns the largest message that wrap
     * keeps within maxTokenSize.
     */
    public int getWrapSizeLimit(int qop, boolean confReq, int maxTokenSize) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    public void wrap(InputStream in, OutputStream out, MessageProp prop) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    public void unwrap(InputStream in, OutputStream out, MessageProp prop) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    public void getMIC(InputStream in, OutputStream out, MessageProp prop) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    public void verifyMIC(InputStream tok, InputStream msg, MessageProp prop) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    public byte[] export() throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    /**
     * Throws UNAVAILABLE in this stub, unlike GSSContext, where a lifetime in seconds can be
     * requested before the context is established.
     */
    public void requestLifetime(int lifetime) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    /**
     * Throws UNAVAILABLE in this stub, while GSSContext takes the channel bindings to use before
     * the context is established.
     */
    public void setChannelBinding(ChannelBinding cb) throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }

    public GSSCredential getDelegCred() throws GSSException {
        throw new GSSException(GSSException.UNAVAILABLE);
    }
}
