/*
 * Builds an AlertDialog with an icon, a title and a message but no buttons; the caller must show
 * it.
 */
package road.cams.tools;

import android.app.AlertDialog;
import android.content.Context;

public class DialogTool
{
    public static AlertDialog createAlertDialog(Context ctx, int iconID, String title, String message)
    {
        return new AlertDialog.Builder(ctx)
                     .setIcon(iconID)
                     .setTitle(title)
                     .setMessage(message)
                     .create();
    }
}
