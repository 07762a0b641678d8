package mm.purchasesdk.storage;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mm.purchasesdk.message.Request;
import mm.purchasesdk.message.Response;
import mm.purchasesdk.util.Global;
import mm.purchasesdk.util.Logger;

public class FileResultSource
  implements ResultSource
{
  private static final String tag = FileResultSource.class.getSimpleName();

  public static String readConfigXml() {
        return readResourceFile("mmiap.xml", Global.getContext());
    }

  public static String readVersion(Context context)
  {
    return readResourceFile("VERSION", context);
  }

  /**
   * Finds the file through the class loader of the context's class. Lines are joined with no
   * separator, so a file holding "a", newline, "b" yields "ab". Returns null when the resource is
   * missing or reading fails.
   */
  public static String readResourceFile(String filename, Context context)
  {
    InputStream input = null;
    String content = null;
    input = context.getClass().getClassLoader().getResourceAsStream(filename);
    if (input == null) {
      Logger.error(tag, "failed to find resource file(" + filename + "}");
    }
    else {
      StringBuilder sb = new StringBuilder();
      // InputStreamReader without a charset decodes with the platform default charset.
      BufferedReader reader = new BufferedReader(new InputStreamReader(input));
      try {
        String line;
        while ((line = reader.readLine()) != null) {
          sb.append(line);
        }
        reader.close();
      } catch (IOException e) {
        Logger.error(tag, "failed to read resource file(" + filename + ")");
        // content is still null here, so a read failure returns null.
        return content;
      }

      Logger.debug(tag, "file content->" + sb.toString());
      content = sb.toString();
    }
    return content;
  }

  @Override
  public String getOrderId(Response result)
  {
    return null;
  }

  @Override
  public boolean checkAuth(Request request, Response result)
  {
    return false;
  }

  @Override
  public String queryOrder(Request request, Response result)
  {
    return null;
  }

  @Override
  public String getCopyright()
  {
    // Reads the declaration from a bundled resource instead of asking a server.
    return readResourceFile("CopyrightDeclaration.xml", Global.getContext());
  }
}
