// Stand-in for marshmallowpermissionhelper: its artifact is not served; it hands on to the platform permission check and request.
package permission.auron.com.marshmallowpermissionhelper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.function.Predicate;

/**
 * Grants at once what is held; otherwise requests it and answers from the request's result: all granted, denied,
 * or denied for good (the system would no longer show a rationale).
 */
public class ActivityManagePermission extends AppCompatActivity {
    static final int KEY_PERMISSION = 200;
    private PermissionResult permissionResult;

    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        if (held(this, permissions)) {
            permissionResult.permissionGranted();
        } else {
            this.permissionResult = permissionResult;
            ActivityCompat.requestPermissions(this, permissions, KEY_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == KEY_PERMISSION && permissionResult != null && permissions.length > 0) {
            PermissionResult result = permissionResult;
            permissionResult = null;
            answer(result, permissions, grantResults, permission -> ActivityCompat.shouldShowRequestPermissionRationale(this, permission));
        }
    }

    static boolean held(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static void answer(PermissionResult result, String[] permissions, int[] grantResults, Predicate<String> showsRationale) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (showsRationale.test(permissions[i])) {
                    result.permissionDenied();
                } else {
                    result.permissionForeverDenied();
                }
                return;
            }
        }
        result.permissionGranted();
    }
}
