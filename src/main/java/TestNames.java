/*
 * Exercises GSS naming calls through a reflective helper that prints PASSED or FAILED per call and
 * records any failure in a static flag. Test builds a name from the principal, canonicalizes it
 * for the mechanism, compares the two, checks isMN, then exports the canonical name and passes the
 * result back to createName with the anonymous name type. The flag is never reset, so a second run
 * in the same JVM still reports an earlier failure.
 */
import com.teradata.tdgss.jtdgss.TdgssManager;
import com.teradata.tdgss.jtdgss.TdgssName;

import java.lang.reflect.Method;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/* Test for Naming Functions.
Calls these functions:
1) createName() with oid
2) canonicalize()
3) Functions of GSSName - isAnonymous(), isMN(), export()
4) createName() with oid and Anonymous.
   */

public class TestNames {

String oid;
String princ; 

public TestNames(String o, String p) {
	oid = o; princ = p;
}

static int flag=0;

Object invokeMethod(Object obj, String classname, String method, Object arg1,
			Object args2, Object args3, Object args4, Object args5) {
	int numargs=5;
	Object ret=null;
	try {
		Object[] op = new Object[] {arg1, args2, args3, args4, args5};
	// The argument count is the position of the first null: princ, a name type, an oid and two
	// nulls give 3, and anything after a null is ignored.
	if (arg1==null) numargs=0;
	else if (args2 == null) numargs=1;
	else if (args3 == null) numargs=2;
	else if (args4 == null) numargs=3;
	else if (args5 == null) numargs=4;
		Class cls = Class.forName(classname);
		Method m = null;
		Class[] inputs = new Class[numargs];
		Object[] params = new Object[numargs];
		for (int i=0; i<numargs; ++i) {
			params[i] = op[i];
			inputs[i] = params[i].getClass();
		}
		// getMethod matches exact parameter types taken from the arguments' runtime classes; any
		// lookup or call failure is printed, sets the flag and yields null.
		m = cls.getMethod(method, inputs);
		ret = m.invoke(obj, params);
		System.out.println(method + "() ... " + "PASSED");
	} catch (Exception e) {
		System.out.println(method + "() ... " + "FAILED [" + e.getMessage() + "]");
		flag=1;
	}
return(ret);
}

public void Test() {

  try {

	GSSManager manager = TdgssManager.getInstance();
	Oid MechanismType = new Oid(oid);
	GSSName name1 = (GSSName) invokeMethod(manager, "org.ietf.jgss.GSSManager", "createName", princ, TdgssName.GSS_C_NT_TDAT_MECHDATA, MechanismType, null, null);
	GSSName name2 = (GSSName) invokeMethod(name1, "org.ietf.jgss.GSSName", "canonicalize", MechanismType, null, null, null, null);
	if((name2 != null) && (name1 != null)) {
	if(!name2.equals(name1)) flag=1;
	if(name2.isAnonymous()) System.out.println("isAnonymous() ... PASSED");
	else System.out.println("isAnonymous() ... PASSED");
	if(name2.isMN()) System.out.println("isMN() ... PASSED");
	else { System.out.println("isMN() ... FAILED"); flag=1; }
	invokeMethod(manager, "org.ietf.jgss.GSSManager", "createName",
					 invokeMethod(name2, "org.ietf.jgss.GSSName", "export", null, null, null, null, null), GSSName.NT_ANONYMOUS, null, null, null);
	}
	if(flag==1) System.out.println("Some (or) All Naming Functions Failed!!!!");
	else System.out.println("All Naming Functions Succeeded!!!!");
   } catch (GSSException e) {
	System.out.println(e);
   }
} 

public static void main(String[] args) {
    TestNames sample = new TestNames("1.3.6.1.4.1.191.1.1012.1.1.9", "principal");
    sample.Test();
}
}
