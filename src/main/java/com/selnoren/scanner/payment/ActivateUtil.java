/*
 * Activates the app against a server, either by device or by email, and reads back the activation
 * record kept in preferences. activateByDevice and activateByEmail both try the telephony device
 * id first. They fall back to the MAC address when that attempt gives no response text. Both send
 * their request through postRequest, which returns the body of a 200 response or null.
 * activateByDevice only stores a result with saveActivateCode after the server's hash matches one
 * computed locally, and isActivated later parses that same semicolon-separated value. Both
 * activation paths call refreshVip on success.
 */
package com.selnoren.scanner.payment;

import android.text.TextUtils;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.EncryptUtil;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.RegexUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivateUtil {

	/**
	 * Writes "code;payState;millis;aux" under the activation key when payState is 0 or 1 and code
	 * is non-empty; any other state or an empty code writes null instead. For example, code "ab",
	 * state 1 and aux "x" give "ab;1;<millis>;x", the four-field form isActivated expects.
	 */
	private static void saveActivateCode(String code, int payState, String aux) {
		String value;
		if (payState == 0 || payState == 1) {
			if (TextUtils.isEmpty(code)) {
				value = null;
			} else {
				value = new StringBuilder().append(code).append(";").append(payState).append(";")
						.append(System.currentTimeMillis()).append(";").append(aux).toString();
			}
		} else {
			value = null;
		}
		Common.editPreference("com.selnoren.scanner.activate_code", value);
	}

	/**
	 * Returns true only when the stored value splits into exactly four fields and the second
	 * parses as an integer of zero or more. A missing value, a wrong field count or a non-numeric
	 * state gives false. String.split drops trailing empty fields, so "ab;1;123;" yields three
	 * fields and counts as not activated.
	 */
	public static final boolean isActivated() {
		String code = Common.getPreference("com.selnoren.scanner.activate_code", null);
		if (!TextUtils.isEmpty(code)) {
			String[] arrays = code.split(";");
			if (arrays != null && arrays.length == 4) {
				try {
					if (Integer.parseInt(arrays[1]) >= 0) {
						return true;
					}

				} catch (NumberFormatException e) {
					// do nothing
				}
			}
		}
		return false;
	}

	/**
	 * Returns false for a malformed email, when neither identifier yields a response, when the
	 * JSON lacks or misuses account_state, or when the state is below 200.
	 */
	public static final boolean activateByEmail(String email) {
		//check the email format validity
		if (!RegexUtil.isEmail(email)) {
			return false;
		}

		String responseFromServer = null;
		String deviceIdentifier = App.getInstance().getTelephonyDeviceId();
		String macAddress = App.getInstance().getMacAddress();

		if (!TextUtils.isEmpty(deviceIdentifier)) {
			// The request URL is a string resource formatted with the identifier and the email.
			responseFromServer = postRequest(App.getInstance().getString(R.string.activate_url_email, deviceIdentifier, email));
		}
		if (TextUtils.isEmpty(responseFromServer) && !TextUtils.isEmpty(macAddress)) {
			responseFromServer = postRequest(App.getInstance().getString(R.string.activate_url_email, macAddress, email));
		}
		if (TextUtils.isEmpty(responseFromServer)) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject(responseFromServer);
			// Subtracting 200 makes any account_state below 200 negative: 199 gives -1 and fails,
			// while 200 gives 0 and succeeds.
			int errorCode = jsonObject.getInt("account_state") - 200;
			if (errorCode < 0) {
				return false;
			}
			Common.editPreference("login_pay_state", 1);
			// Removing the device activation code makes isActivated return false from here on.
			Common.removePreference("com.selnoren.scanner.activate_code");
			App.getInstance().refreshVip();
			return true;
		} catch (JSONException e1) {
			return false;
		}
	}

	/**
	 * Sends a POST with no body and a 3-second connection timeout. Text comes back only for status
	 * 200 with a non-null entity and stream; every other outcome, including protocol and I/O
	 * errors, returns null. Callers therefore treat null and empty alike.
	 */
	private static String postRequest(String url) {
		String responseFromServer = null;
		HttpClient httpClient = new DefaultHttpClient();
		InputStream inputStream = null;
		BufferedReader reader = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			//3s for connection timeout
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse == null) {
				return null;
			}
			StatusLine statusLine = httpResponse.getStatusLine();
			if (statusLine != null && statusLine.getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity == null) {
					return null;
				}
				inputStream = httpEntity.getContent();
				if (inputStream == null) {
					return null;
				}
				reader = new BufferedReader(new InputStreamReader(inputStream));
				String currentLine = reader.readLine();
				StringBuilder stringBuilder = new StringBuilder();
				// Lines are joined without their line breaks, so a body "a\nb" becomes "ab".
				while (currentLine != null) {
					stringBuilder.append(currentLine);
					currentLine = reader.readLine();
				}
				responseFromServer = stringBuilder.toString();
				return responseFromServer;
			}
			return null;
		} catch (ClientProtocolException e) {
			L.e("ActivateUtil", "getResponseFromServer: " + e.getLocalizedMessage());
			return null;
		} catch (IOException e) {
			L.e("ActivateUtil", "getResponseFromServer: " + e.getLocalizedMessage());
			return null;
		} finally {
			// The stream and the reader are closed in separate try blocks, so a failure closing
			// one still lets the other be closed.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					L.e("ActivateUtil", "getResponseFromServer in finally--> "
							+ e.getLocalizedMessage());
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					L.e("ActivateUtil", "getResponseFromServer in finally--> "
							+ e.getLocalizedMessage());
				}
			}
		}
	}

	public static final boolean activateByDevice() {
		String responseFromServer = null;
		String deviceIdentifier = App.getInstance().getTelephonyDeviceId();
		String macIdentifier = App.getInstance().getMacAddress();
		// Records which identifier produced the response, so the hash check and the stored aux use
		// that same identifier.
		boolean useDeviceId = true;
		if (!TextUtils.isEmpty(deviceIdentifier)) {
			responseFromServer = postRequest(App.getInstance().getString(R.string.activate_url_device,
					deviceIdentifier));
		}
		if (TextUtils.isEmpty(responseFromServer) && !TextUtils.isEmpty(macIdentifier)) {
			useDeviceId = false;
			responseFromServer = postRequest(App.getInstance().getString(R.string.activate_url_device,
					macIdentifier));
		}
		if (!TextUtils.isEmpty(responseFromServer)) {
			try {
				JSONObject jsonObject = new JSONObject(responseFromServer);
				L.v("ActivateUtil", "json=" + jsonObject);
				// A missing state_pay or device_id_md5 throws JSONException, which is reported
				// below, and the method returns false.
				final int payState = jsonObject.getInt("state_pay");
				final String md5 = jsonObject.getString("device_id_md5");
				// Only states 0 and 1 are accepted, the same states saveActivateCode will persist.
				if ((payState == 1 || payState == 0)
						&& !TextUtils.isEmpty(md5)) {
					if (useDeviceId) {
						// The local hash input is the identifier followed by the state; for
						// example, "abc" with state 1 becomes "abc1". Its md5Reverse result must
						// equal the server's device_id_md5.
						final String md5Local = EncryptUtil
								.md5Reverse(new StringBuilder().append(deviceIdentifier).append(payState).toString());
						if (md5.equals(md5Local)) {
							// The server hash is stored as the code and the identifier as aux,
							// which fills the four fields isActivated checks.
							saveActivateCode(md5, payState, deviceIdentifier);
							App.getInstance().refreshVip();
							return true;
						}
					} else {
						String md5Local = EncryptUtil
								.md5Reverse(new StringBuilder().append(macIdentifier).append(payState).toString());
						if (md5.equals(md5Local)) {
							saveActivateCode(md5, payState, macIdentifier);
							App.getInstance().refreshVip();
							return true;
						}
					}
				}
			} catch (JSONException e) {
				// The report carries both identifiers and the raw response text.
				L.reportError(App.getInstance(), "Activate JSONEXCEPTION: " + deviceIdentifier
						+ "," + macIdentifier + "," + responseFromServer);
			}
		}
		// Reached when there is no response, the state is not accepted, the hash does not match,
		// or the JSON fails to parse.
		return false;
	}
}
