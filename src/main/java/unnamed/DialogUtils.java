/*
 * Builds an alert dialog from resource ids. The positive button runs the given listener, and the
 * negative button only dismisses the dialog because it has no listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

	public static AlertDialog createDialog(Context context, int icon, int title, int positive,
			int negative, int message, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton(positive, listener).setNegativeButton(negative, null).create();
	}
}
