/*
 * Creates an account and takes the second button of the failed-SMS dialog back to screen 26. It
 * then logs in with the same password and expects the logged-in flag and an account id made of the
 * typed number with a +48 prefix.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J30, J31: creating an account and logging in against the server stand-in. */
public class AccountJobsTest {
    @Test
    public void accountIsCreatedAndLogsInWithItsPassword() throws Exception {
        Online.startLoggedOut("Staw Ani");
        Online.createAccount("tajne123");
        GameDriver.waitForDialog("Nie udało się wysłać smsa");
        GameDriver.button(1);
        GameDriver.waitForScreen(26);
        Online.logIn("500600700", "tajne123");
        GameDriver.waitForDialog("Logowanie przebiegło pomyślnie");
        assertTrue(AquariumScreen2.loggedIn);
        assertEquals("+48500600700", AquariumScreen2.accountId);
    }
}
