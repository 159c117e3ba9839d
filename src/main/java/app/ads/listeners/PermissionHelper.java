/*
 * Contract for checking one runtime permission and for requesting several, with the outcome sent
 * to a CompletionListener. onRequestPermissionsResult takes the activity's permission-result
 * arguments so that an implementation can complete the pending request.
 */
package app.ads.listeners;

import android.app.Activity;
import android.content.Context;

public interface PermissionHelper {
    boolean hasPermission(Context context, String permission);

    void requestPermissions(Activity activity, String[] permissions, CompletionListener listener);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                    int[] grantResults);
}
