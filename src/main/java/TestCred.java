import com.teradata.tdgss.jtdgss.TdgssManager;

import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/* Testing the GSSCredential functions */

public class TestCred {

String mech;
String princ;

public TestCred(String m, String p) {
	mech = m;
	princ = p;
}

/**
 * Runs steps 0 to 12 in order; steps 0, 12 and any unlisted number do nothing. Later steps use
 * manager, builtName and creds from earlier steps. So an earlier GSSException is reported and the
 * loop continues, and a null object left by it is reported as a failure of each later step.
 */
public void Test() {

int i;
boolean fail=false;
GSSManager manager = null;
Oid oid = null; 
GSSName builtName = null;
GSSCredential creds = null;

	/* Test 2 which is createName() */
	/* Test 3 which is createCredential() */
	/* Test 4 which is getName() */
	/* Test 5 which is getRemainingLifetime() */
	/* Test 6 which is getRemainingInitLifetime() */
	/* Test 7 which is getRemainingAcceptLifetime() */
	/* Test 8 which is getUsage() */
	/* Test 9 which is getUsage(oid) */
	/* Test 10 which is getMechs() */
	/* Test 11 which is dispose() */
for(i=0; i<13; ++i) {
	try {
		switch(i) {
			case 1: manager = TdgssManager.getInstance();
				oid = new Oid(mech);
				break;
			case 2: System.out.print("createName() ... ");
				builtName = manager.createName(princ, GSSName.NT_USER_NAME);
				System.out.println("PASSED");
			 	break;
			case 3: System.out.print("createCredential() ... ");
				// Asks for a credential that can only initiate contexts, using the default
				// lifetime.
				creds = manager.createCredential(builtName, GSSCredential.DEFAULT_LIFETIME, oid, GSSCredential.INITIATE_ONLY);
				System.out.println("PASSED");
				break;
			case 4: System.out.print("getName() ... ");
				creds.getName().toString();
				System.out.println("PASSED");
				break;
			case 5: System.out.print("getRemainingLifetime() ... ");
				creds.getRemainingLifetime();
				System.out.println("PASSED");
				break;
			case 6: System.out.print("getRemainingInitLifetime() ... ");
				creds.getRemainingInitLifetime(new Oid(mech));
				System.out.println("PASSED");
				break;
			case 7: System.out.print("getRemainingAcceptLife() ... ");
				creds.getRemainingAcceptLifetime(new Oid(mech));
				System.out.println("PASSED");
				break;
			case 8: System.out.print("getUsage() ... ");
				creds.getUsage();
				System.out.println("PASSED");
				break;
			case 9: System.out.print("getUsage(oid) ... ");
				creds.getUsage(new Oid(mech));
				System.out.println("PASSED");
				break;
			case 10: System.out.print("getMechs() ... ");
				 creds.getMechs();
				 System.out.println("PASSED");
				 break;
			// Disposing happens last, since every earlier step reads from creds.
			case 11: creds.dispose();
				break;
			default:
				break;
		}
	} catch (final GSSException | NullPointerException e) {
		System.out.print("FAILED [");
		System.out.print(e);
		System.out.println("]");
		fail=true;
	} 
}
	if(fail==true) {
		System.out.println("Some (or) All Credential Functions failed !!!! ");
	} else {
		System.out.println(" All Credential Functions succeeded !!!! ");
	}
}

public static void main(String[] args) {
    TestCred sample = new TestCred("1.3.6.1.4.1.191.1.1012.1.1.9", "principal");
    sample.Test();
}

}
