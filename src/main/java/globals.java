/** globals.java is a container for static final global constants.
*/

public class globals {

    private globals() {} // prevent instantiation

    /**
     * These flags are distinct powers of two, so they can be OR-ed into one mask; MUTUAL | REPLAY
     * is 9.
     */
    public static final int MUTUAL = 1;
    public static final int DELEGATION = 2;
    public static final int ANONYMOUS = 4;
    public static final int REPLAY = 8;
    public static final int INTEGRITY = 16;
    public static final int SEQUENCE = 32;
    public static final int CONFIDENTIALITY = 64;

	    /**
	     * The token codes run consecutively from 0 to 6, so they are distinct values rather than
	     * combinable bits.
	     */
	    public static final int TOKEN_AUTH = 0;
	    public static final int TOKEN_ENCR = 1;
	    public static final int TOKEN_INTE = 2;
	    public static final int TOKEN_QUIT = 3;
	    public static final int TOKEN_FAIL = 4;
	    public static final int TOKEN_TOUT = 5;
	    public static final int TOKEN_IMER = 6;

}
