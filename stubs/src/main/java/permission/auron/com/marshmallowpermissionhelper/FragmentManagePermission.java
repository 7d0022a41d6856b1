// Stand-in for marshmallowpermissionhelper: its artifact is not served; it hands on to the platform permission check and request.
package permission.auron.com.marshmallowpermissionhelper;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/** As ActivityManagePermission, for a support Fragment (the request goes through the fragment). */
public class FragmentManagePermission extends Fragment {
    private PermissionResult permissionResult;

    public void askCompactPermission(String permission, PermissionResult permissionResult) {
        askCompactPermissions(new String[]{permission}, permissionResult);
    }

    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        if (ActivityManagePermission.held(getActivity(), permissions)) {
            permissionResult.permissionGranted();
        } else {
            this.permissionResult = permissionResult;
            requestPermissions(permissions, ActivityManagePermission.KEY_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ActivityManagePermission.KEY_PERMISSION && permissionResult != null && permissions.length > 0) {
            PermissionResult result = permissionResult;
            permissionResult = null;
            ActivityManagePermission.answer(result, permissions, grantResults, this::shouldShowRequestPermissionRationale);
        }
    }
}
