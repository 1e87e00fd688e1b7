import com.sun.security.auth.NTUserPrincipal;
import com.sun.security.auth.UnixPrincipal;
import com.sun.security.auth.callback.TextCallbackHandler;

import java.security.Principal;
import java.util.Set;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/* The Login class makes the login context to get the username */
public class Login {

public String loggedInUserName;

/**
 * Logs in using the "GetLoginNameNT" login configuration entry. If several NT or Unix user
 * principals come back, the last one seen is kept.
 */
public Login() {

	/* Create an Instance for the login context */
	try {
		LoginContext loginContext =
			new LoginContext("GetLoginNameNT", new TextCallbackHandler());
		loginContext.login();
	
		/* Populate the Array with Principals */
		Set principalSet = loginContext.getSubject().getPrincipals();
		Principal[] princArray =
			(Principal[])principalSet.toArray(new Principal[0]);

		/* Extract the name from Principal and populate */
		for (int i=0; i<princArray.length; ++i) {
			if((princArray[i] instanceof NTUserPrincipal) || (princArray[i] instanceof UnixPrincipal)) {
				loggedInUserName=princArray[i].getName();
				System.out.println( "Login Name = " + loggedInUserName);
			}
		}
	} catch (LoginException le) {
		System.err.println(le);
	}

}

public String LoggedUserName() {
	return loggedInUserName;
}

}
