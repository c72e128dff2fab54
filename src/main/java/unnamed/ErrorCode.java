/*
 * Status result holding only a numeric code, built by passing null to the StatusResult
 * constructor.
 */
package unnamed;

public class ErrorCode extends StatusResult
{
	public ErrorCode(int code)
	{
		super(null);
		this.code = code;
	}
}
