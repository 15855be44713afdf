/*
 * Reads one identifier string from a system content provider. The numeric type picks a path under
 * the IdentifierId URI, the resolver is queried, and the value column of the first row is
 * returned. Only the given Context is kept, so one instance can serve repeated queries from any
 * thread.
 */
package identifier.vivo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class ProviderQuery {

  public Context context;

  public static final String TAG = "VMS_IDLG_SDK_DB";

  public static final String CONTENT_URI = "content://com.vivo.vms.IdProvider/IdentifierId";
  public static final String COLUMN_VALUE = "value";

  public static final String NAME_OAID = "OAID";
  public static final String NAME_VAID = "VAID";
  public static final String NAME_AAID = "AAID";
  public static final String NAME_OAID_STATUS = "OAIDSTATUS";

  public static final int TYPE_OAID = 0;
  public static final int TYPE_VAID = 1;
  public static final int TYPE_AAID = 2;
  public static final int TYPE_OAID_STATUS = 4;

  public ProviderQuery(Context context) {
    this.context = context;
  }

  /**
   * VAID and AAID paths append an underscore and the app id. For example, type 1 with appid abc
   * queries .../IdentifierId/VAID_abc, while OAID and status ignore appid.
   */
  public String queryIdentifier(int type, String appid) {

    Uri uri = null;
    String result = null;
    switch (type) {
      case TYPE_OAID:
        uri = Uri.parse(CONTENT_URI + "/" + NAME_OAID);
        break;
      case TYPE_VAID:
        uri = Uri.parse(CONTENT_URI + "/" + NAME_VAID + "_" + appid);
        break;
      case TYPE_AAID:
        uri = Uri.parse(CONTENT_URI + "/" + NAME_AAID + "_" + appid);
        break;
      case TYPE_OAID_STATUS:
        uri = Uri.parse(CONTENT_URI + "/" + NAME_OAID_STATUS);
        break;
    }
    // A null cursor or a cursor with no rows leaves result null, so null means no value was found.
    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
    if (cursor != null) {
      // only the first row is read
      if (cursor.moveToNext()) {
        // Requires the provider to expose a value column.
        result = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
      }
      cursor.close();
    } else {
      Log.d(TAG, "return cursor is null,return");
    }
    return result;
  }
}
