/*
 * Runs the command-line programs TestCred and TestNames and some gss helpers while System.out is
 * captured, then checks the printed text or the returned values. Every test goes through output,
 * which swaps the process-wide System.out and restores it afterward.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The command-line checks, and the rules in gss.java that the window rests on. */
class GssTest {

    /**
     * Sends System.out into a byte buffer while run executes and returns what was printed. The
     * finally block restores the old stream even when run throws, so later tests and the console
     * still get output.
     */
    static String output(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    void testCredPassesEveryFunction() {
        String out = output(() -> TestCred.main(new String[0]));
        // Splitting on PASSED gives one more piece than there are matches, so nine PASSED lines
        // give ten pieces. This holds only while the output does not end in PASSED, because split
        // drops trailing empty pieces.
        assertEquals(9, out.split("PASSED").length - 1, out);
        assertFalse(out.contains("FAILED"));
        assertTrue(out.contains(" All Credential Functions succeeded !!!! "));
    }

    @Test
    void testNamesPassesEveryFunction() {
        String out = output(() -> TestNames.main(new String[0]));
        assertEquals(6, out.split("PASSED").length - 1, out);
        assertTrue(out.contains("All Naming Functions Succeeded!!!!"));
    }

    @Test
    void hexdumpRows() {
        byte[] buffer = new byte[20];
        // The values i + 0xF0 run past 0xFF and wrap when cast to byte. Index 16 gives 0x100,
        // which becomes 00, so the second row starts at offset 0x10 with 00 01 02 03.
        for (int i = 0; i < buffer.length; i++) buffer[i] = (byte) (i + 0xF0);
        String out = output(() -> new gss().hexdump(buffer));
        assertTrue(out.contains("\n00000000  F0 F1 F2 F3 F4 F5 F6 F7  F8 F9 FA FB FC FD FE FF \n"), out);
        // The second row has only four bytes, and the expected text fills its twelve unused places
        // with dots.
        assertTrue(out.contains("\n00000010  00 01 02 03 .. .. .. ..  .. .. .. .. .. .. .. .. \n"), out);
    }

    @Test
    void mechanismOidIgnoresCaseAndSpaces() {
        gss tdgss = new gss();
        // Surrounding spaces are expected to be trimmed and case ignored; a name with no mapping
        // gives null.
        assertEquals("1.2.840.113554.1.2.2", tdgss.getMechanismOid("  krb5 "));
        assertEquals("1.3.6.1.4.1.191.1.1012.1.1.9", tdgss.getMechanismOid("td2"));
        assertNull(tdgss.getMechanismOid("TD3"));
    }
}
