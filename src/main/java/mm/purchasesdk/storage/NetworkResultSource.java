package mm.purchasesdk.storage;

import java.io.UnsupportedEncodingException;

import com.renlelio.mmwlan.PadSignature;
import com.renlelio.mmwlan.mobile.MobileSignature;
import com.renlelio.mmwlan.result.SignatureResult;

import mm.purchasesdk.PurchaseException;
import mm.purchasesdk.ResultCode;
import mm.purchasesdk.auth.AuthVerifier;
import mm.purchasesdk.core.PurchaseManager;
import mm.purchasesdk.message.CopyrightRequest;
import mm.purchasesdk.message.CopyrightResponse;
import mm.purchasesdk.message.OrderQueryRequest;
import mm.purchasesdk.message.OrderQueryResponse;
import mm.purchasesdk.message.Request;
import mm.purchasesdk.message.Response;
import mm.purchasesdk.util.Global;
import mm.purchasesdk.util.HttpClientFactory;
import mm.purchasesdk.util.Logger;
import mm.purchasesdk.util.ResponseVerifier;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class NetworkResultSource
  implements ResultSource
{
  private static final String tag = NetworkResultSource.class.getSimpleName();

  /**
   * Returns the raw reply text once result.parse accepts it, leaving the parsed fields in result.
   * Returns null when signing, body building or entity creation fails, or when parse rejects the
   * reply. Throws PurchaseException 110 when no client can be made, and 115 after three failed
   * attempts.
   */
  public static String postQuery(Request request, String url, Response result)
    {
      try {
      // responseBody is never assigned, so each early return below yields null.
      String responseBody = null;

      HttpClient client = HttpClientFactory.createHttpClient(Global.getContext());
      if (client == null) {
        ResultCode.setCode(110);
        throw new PurchaseException(110);
      }

      HttpPost httpPost = new HttpPost(url);
      Logger.debug(tag, "url=" + url);
      // Each pass signs again and rebuilds the body. Only a non-200 status or an exception during
      // execute, read or parse moves on to the next pass; every other outcome returns at once.
      for (int i = 0; i < 3; i++) {
        if (Global.isMobile()) {
          try {
            SignatureResult siginfo = MobileSignature.generateSignature(Global.getAppId(), null);
            // A nonzero signature code resets the mobile signature state, sets 118 and gives up
            // without retrying. An exception from signing or from the reset reaches the catch
            // below and also ends with 118.
            if (siginfo.getCode() == 0)
              request.setSignature(siginfo);
            else {
              MobileSignature.reset(null);
              Logger.error(tag, "mobile failed to make sidSignature.code=" + siginfo.getCode());
              ResultCode.setCode(118);
              return responseBody;
            }
          }
          catch (Exception e)
          {
            Logger.error(tag, "mobile failed to make sidSignature.code=118");
            ResultCode.setCode(118);
            return responseBody;
          }
        }
        else {
          SignatureResult siginfo = PadSignature.generateSignature(Global.getAppId(), null, null, null);
          if (siginfo.getCode() == 0) {
            request.setSignature(siginfo);
          }
          else {
            // The pad reset is wrapped separately, so a failure there is only printed and the 118
            // result still follows.
            try {
              PadSignature.reset(null);
            } catch (Exception e) {
              e.printStackTrace();
            }
            Logger.error(tag, "pad failed to make sidSignature.code=" + siginfo.getCode());
            ResultCode.setCode(118);
            return responseBody;
          }
        }

        String requestBody = null;
        try {
          requestBody = request.buildBody();
          // A null body returns null without changing ResultCode.
          if (requestBody == null) {
            Logger.error(tag, "failed to make query request.code=");
            return responseBody;
          }
          Logger.debug(tag, "request : code = " + requestBody);
        }
        catch (Exception e)
        {
          Logger.debug(tag, "failed to make query request.exception.code=", e);
          return responseBody;
        }

        StringEntity entity = null;
        try {
          entity = new StringEntity(requestBody);
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
          return responseBody;
        }

        Logger.debug(tag, "request : code = " + requestBody);
        httpPost.setEntity(entity);

        try {
          long t1 = System.currentTimeMillis();
          HttpResponse response = client.execute(httpPost);
          long t2 = System.currentTimeMillis();
          Logger.debug(tag, "Req/Resp Time: " + (t2 - t1));
          // Any status other than 200 falls out of this block, and the loop tries again.
          if (response.getStatusLine().getStatusCode() == 200) {
            String responseText = EntityUtils.toString(response.getEntity(), "utf-8");
            Logger.debug(tag, responseText);
            // parse fills result from the reply. When it rejects the reply, the call ends with 119
            // instead of retrying.
            if (result.parse(responseText)) {
              return responseText;
            }

            ResultCode.setCode(119);
            return responseBody;
          }
        }
        catch (Exception e) {
          // Exceptions are logged at debug level only, so a run of failures shows up as the 115
          // thrown after the loop.
          Logger.debug(tag, "network failed", e);
        }
      }

      Logger.error(tag, "http response network timeout");
      throw new PurchaseException(115);
      } catch (Throwable thrown) {
        // The PurchaseExceptions thrown above also pass through here, so callers see them
        // directly.
        throw rethrow(thrown);
      }
    }

  /**
   * Posts an unsigned body and returns true, with ResultCode 0, only after an HTTP 200 reply that
   * response.parse accepts. It never returns false: every other outcome throws PurchaseException.
   */
  public static boolean sendVerifyRequest(String requestBody, String url, Response response)
    {
      try {
      HttpClient client = HttpClientFactory.createHttpClient(Global.getContext());
      if (client == null) {
        ResultCode.setCode(115);
        throw new PurchaseException(115);
      }

      HttpPost httpPost = new HttpPost(url);
      StringEntity entity = null;
      try {
        // A body that cannot be encoded ends the call with 300 before any request is sent.
        entity = new StringEntity(requestBody);
      } catch (UnsupportedEncodingException e1) {
        ResultCode.setCode(300);
        e1.printStackTrace();
        throw new PurchaseException(300);
      }
      httpPost.setEntity(entity);
      Logger.debug(tag, requestBody);
      // The entity is built once and reused on every pass. Only a non-200 status leads to another
      // attempt; any exception ends the call at once with 115.
      for (int i = 0; i < 3; i++) {
        try {
          long t1 = System.currentTimeMillis();
          HttpResponse httpResponse = client.execute(httpPost);
          long t2 = System.currentTimeMillis();
          Logger.debug(tag, "Req/Resp Time: " + (t2 - t1));
          if (httpResponse.getStatusLine().getStatusCode() == 200) {
            String responseBody = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
            Logger.debug(tag, responseBody);
            if (!response.parse(responseBody)) {
              ResultCode.setCode(232);
              throw new PurchaseException(232);
            }

            ResultCode.setCode(0);
            return true;
          }
        }
        catch (Exception e1) {
          ResultCode.setCode(115);
          throw new PurchaseException(115);
        }

      }

      ResultCode.setCode(115);
      Logger.error(tag, "http response network timeout");
      throw new PurchaseException(115);
      } catch (Throwable thrown) {
        throw rethrow(thrown);
      }
    }

  @Override
  public String getOrderId(Response result)
    {
      // result must be an OrderQueryResponse, or the cast throws ClassCastException.
      Request request = new OrderQueryRequest();
      OrderQueryResponse responseData = (OrderQueryResponse)result;
      String orderID = null;
      // 101 is the final ResultCode whenever no case changes code. For example, reply code 0 with
      // a verify result of 104 ends with 101 and a returned order id, and so does reply code 0 in
      // test mode, where verification is skipped.
      int code = 101;
      int verifyCode = 0;
      String response = postQuery(request, Global.getOrderUrl(Global.getContext()), responseData);
      if (response != null) {
        Logger.debug(tag, "queryOrderId retcode=" + responseData.getReturnCode());

        // Only reply codes 0 and 100 must pass ResponseVerifier. When the check fails, the call
        // ends with 121 before the switch, and no Global values are updated.
        if (((Integer.valueOf(responseData.getReturnCode()).intValue() == 0) || (Integer.valueOf(responseData.getReturnCode()).intValue() == 100)) && (!ResponseVerifier.verify(response)))
        {
          ResultCode.setCode(121);
          return orderID;
        }

        switch (Integer.valueOf(responseData.getReturnCode()).intValue()) {
        case 0:
          String authInfo = AuthVerifier.extractAuthContent(response);
          if ((authInfo != null) && (authInfo.length() != 0)) {
            if (!Global.isTestMode()) {
              // A verify result other than 104 replaces code. The setCode here is overwritten by
              // the setCode after the switch.
              verifyCode = AuthVerifier.verify(authInfo, PurchaseManager.getInstance().config.certificate, responseData.getOrderId());
              ResultCode.setCode(verifyCode);
              if (verifyCode != 104) code = verifyCode;
            }
          }
          else {
            code = 241;
            ResultCode.setCode(241);
            Logger.error(tag, "auth file is null,code=" + 241);
          }
          break;
        case 1:
          code = 500;
          break;
        case 2:
          code = 501;
          break;
        case 5:
          code = 502;
          break;
        case 11:
          code = 503;
          break;
        case 12:
          code = 504;
          break;
        case 13:
          code = 505;
          break;
        case 14:
          // Code 14 also resets the signature state of the current device variant. A failed reset
          // is only printed, and 506 is still set.
          try
          {
            if (Global.isMobile())
              MobileSignature.reset(null);
            else {
              PadSignature.reset(null);
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }

          code = 506;
          break;
        case 15:
          code = 507;
          break;
        case 16:
          code = 508;
          break;
        case 17:
          code = 509;
          break;
        case 18:
          code = 511;
          break;
        case 19:
          code = 512;
          break;
        case 3:
        case 4:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        default:
          // verifyCode is set only in case 0, so these codes and any unlisted code, such as 100,
          // end with ResultCode 0.
          code = verifyCode;
          break;
        }

        ResultCode.setCode(code);
        // The order id, trade id and paycode are copied to Global for every reply code that
        // reaches the switch. A non-null return therefore does not by itself mean the order was
        // accepted, and callers must also read ResultCode.
        orderID = responseData.getOrderId();
        Global.setOrderId(responseData.getOrderId());
        Global.setTradeId(responseData.getTradeId());
        Global.setPaycode(responseData.getPaycode());
      }
      else {
        // ResultCode is left as postQuery set it, and null is returned.
        Logger.error(tag, "get getOrderId failed: " + responseData.getReturnCode());
      }
      return orderID;
    }

  @Override
  public boolean checkAuth(Request request, Response result)
    {
      String response = postQuery(request, Global.getAuthUrl(Global.getContext()), result);
      if ((response != null) && (response.length() > 0)) {
        Response ans = result;
        // Reply codes 0, 2, 6 and 100 must pass ResponseVerifier. When the check fails, the call
        // ends with 121 before any code mapping.
        if (((Integer.valueOf(ans.getReturnCode()).intValue() == 0) || (Integer.valueOf(ans.getReturnCode()).intValue() == 2) || (Integer.valueOf(ans.getReturnCode()).intValue() == 6) || (Integer.valueOf(ans.getReturnCode()).intValue() == 100)) && (!ResponseVerifier.verify(response)))
        {
          ResultCode.setCode(121);
          return false;
        }
        Logger.debug(tag, "checkAuth return code =" + Integer.valueOf(ans.getReturnCode()).intValue());
        if (Integer.valueOf(ans.getReturnCode()).intValue() == 0) {
          String auth = AuthVerifier.extractAuthContent(response);
          if ((auth != null) && (auth.length() != 0)) {
            // A verify result other than 104 stays in ResultCode, and the call falls through to
            // return false.
            int code = AuthVerifier.verify(auth, PurchaseManager.getInstance().config.certificate, ans.getOrderId());
            ResultCode.setCode(code);
            if (code == 104)
              return true;
          } else {
            ResultCode.setCode(241);
            Logger.error(tag, "auth file is null,code=" + 241);
          }
        } else {
          // Maps each server reply code to an SDK result code; for example 14 becomes 254 and also
          // resets the signature state. Any code not listed becomes 262 and is logged.
          int code = 0;
          if (Integer.valueOf(ans.getReturnCode()).intValue() == 2)
            code = 244;
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 1)
            code = 246;
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 4)
            code = 269;
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 3)
            code = 245;
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 5)
            code = 247;
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 6)
            code = 265;
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 37)
            code = 266;
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 11) {
            code = 248;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 12) {
            code = 249;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 13) {
            code = 250;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 14) {
            code = 254;
            try {
              if (Global.isMobile())
                MobileSignature.reset(null);
              else
                PadSignature.reset(null);
            }
            catch (Exception e) {
              e.printStackTrace();
            }
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 15) {
            code = 255;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 16) {
            code = 256;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 17) {
            code = 257;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 18) {
            code = 259;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 19) {
            code = 260;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 100) {
            code = 261;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 101) {
            code = 264;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 99) {
            code = 268;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 39) {
            code = 251;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 40) {
            code = 252;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 41) {
            code = 253;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 201) {
            code = 270;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 202) {
            code = 274;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 401) {
            code = 272;
          }
          else if (Integer.valueOf(ans.getReturnCode()).intValue() == 2008) {
            code = 271;
          }
          else {
            code = 262;
            Logger.error(tag, "unknown error.code=" + Integer.valueOf(ans.getReturnCode()).intValue());
          }

          System.out.println("code=" + Integer.valueOf(ans.getReturnCode()).intValue());
          ResultCode.setCode(code);
        }
      }
      // A null or empty reply from postQuery also lands here, with ResultCode left as postQuery
      // set it.
      return false;
    }

  @Override
  public String queryOrder(Request request, Response result)
    {
      // Posts to the auth URL, not the order URL, and returns the raw reply. Reading the outcome
      // is left to the caller through result.
      String url = Global.getAuthUrl(Global.getContext());
      return postQuery(request, url, result);
    }

  @Override
  public String getCopyright()
    {
      CopyrightRequest requestcp = new CopyrightRequest();
      CopyrightResponse copyright = new CopyrightResponse();
      // sendVerifyRequest either returns true or throws, so network and parse failures reach the
      // caller as PurchaseException instead of null.
      if (sendVerifyRequest(requestcp.buildBody(), Global.getCopyrightUrl(), copyright)) {
        // Here only reply code 1 yields content; any other code is logged with the server's error
        // message, and null is returned.
        if (Integer.valueOf(copyright.returnCode).intValue() == 1) {
          return copyright.content;
        }
        Logger.error(tag, "get copyright failed: " + copyright.errorMessage);
      }
      return null;
    }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at each call site, so no throws clause is needed. The cast
    // is erased, so the original throwable is thrown unchanged. The declared return value is never
    // produced; it only lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
