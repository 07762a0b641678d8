// A stand-in for the China Mobile MM billing SDK's copyright response (not served by any registry).
package mm.purchasesdk.message;

public class CopyrightResponse extends Response {
	public String content;

	@Override
	public boolean parse(String body) {
		content = value(body, "Content");
		return super.parse(body);
	}
}
