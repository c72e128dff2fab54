/*
 * Checks hashPassword's output for one name and password. Then checks that setHashedCredentials
 * puts a lower-cased name and the same hash in the request URL, and that a name starting HG_ keeps
 * its case.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The password hash (SHA-1 a thousand times over the name and the password's MD5) and the name it goes with. */
@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

	@Test
	public void hashedCredentialsLowerTheNameExceptAGuests() {
		String hash = "81dfde198f55c76cdab8fd09c44fa27489ea63a6";
		assertEquals(hash, ApiResponse.hashPassword("reader@example.com", "secret1"));

		// ReloginTask serves as a concrete ApiResponse whose request URL can be read.
		ApiResponse login = new ReloginTask(null);
		login.setHashedCredentials("Reader@Example.com", "secret1");
		// The trailing & in each match makes the whole value be compared, not just a prefix.
		assertTrue(login.request.getUrl().contains("username=reader@example.com&"));
		assertTrue(login.request.getUrl().contains("password=" + hash + "&"));

		login = new ReloginTask(null);
		// With an HG_ name the case is kept, and the hash comes from that name and password.
		login.setHashedCredentials("HG_abc", "HG_abc");
		assertTrue(login.request.getUrl().contains("username=HG_abc&"));
		assertTrue(login.request.getUrl().contains("password=8ff66cfd708484d582b031f40266752f866b3474&"));
	}
}
