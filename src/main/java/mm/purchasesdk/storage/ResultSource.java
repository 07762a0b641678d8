package mm.purchasesdk.storage;

import mm.purchasesdk.message.Request;
import mm.purchasesdk.message.Response;

/**
 * Purchase result lookup, implemented over a local cache, bundled resources or the network.
 */
public abstract interface ResultSource
{
  public abstract String getOrderId(Response result);

  public abstract boolean checkAuth(Request request, Response result);

  public abstract String queryOrder(Request request, Response result);

  public abstract String getCopyright();
}
