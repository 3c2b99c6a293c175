/*
 * Stand-in for pub.devrel.easypermissions.AfterPermissionGranted (EasyPermissions; the served
 * 3.0.0 needs AndroidX). A no-argument method with this annotation is run by
 * EasyPermissions.onRequestPermissionsResult when every permission of the request with this code
 * was granted.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {

    int value();
}
