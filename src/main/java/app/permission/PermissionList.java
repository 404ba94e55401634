/*
 * Keeps permission names in a plain array that addPermissions grows by appending.
 */
package app.permission;

import java.util.Arrays;

public class PermissionList {
    public String[] permissions;

    public static PermissionList create() {
        return new PermissionList();
    }

    public PermissionList() {
        permissions = new String[0];
    }

    public boolean hasPermissions() {
        return permissions != null && permissions.length > 0;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void addPermissions(String[] newPermissions) {
        if (newPermissions == null || newPermissions.length == 0) {
            return;
        }
        if (this.permissions == null) {
            this.permissions = new String[0];
        }

        // Copying to the new length pads with nulls that arraycopy then fills, e.g. [a] plus [b,c]
        // gives [a,null,null] then [a,b,c]; duplicates are kept.
        String[] merged = Arrays.copyOf(this.permissions, this.permissions.length + newPermissions.length);
        this.permissions = merged;
        System.arraycopy(newPermissions, 0, this.permissions, this.permissions.length - newPermissions.length, newPermissions.length);

    }
}
