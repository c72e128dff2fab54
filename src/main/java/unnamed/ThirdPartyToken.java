/*
 * ThirdPartyToken is a serializable token record; tokenFrom starts at -1, and Account2 keys its
 * tokens by it.
 */
package unnamed;

import java.io.Serializable;

public class ThirdPartyToken  implements Serializable
{
    public String sid;
    public String accessToken;
    public String expiresIn;
    public String username;
    public int tokenFrom;

    public ThirdPartyToken()
    {
        tokenFrom = -1;
    }
}
