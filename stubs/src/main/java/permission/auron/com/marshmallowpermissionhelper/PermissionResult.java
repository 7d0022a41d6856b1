// Stand-in for marshmallowpermissionhelper: its artifact is not served; it hands on to the platform permission check and request.
package permission.auron.com.marshmallowpermissionhelper;

public interface PermissionResult {
    void permissionGranted();
    void permissionDenied();
    void permissionForeverDenied();
}
