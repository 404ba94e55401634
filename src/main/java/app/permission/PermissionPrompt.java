/*
 * Carries the title and message for the permission dialog; createDefault fills in fixed Chinese
 * default texts.
 */
package app.permission;

public class PermissionPrompt {
    public String title;
    public String message;
    public static PermissionPrompt createDefault(){
        PermissionPrompt permissionPrompt = new PermissionPrompt();
        permissionPrompt.title = "温馨提示";
        permissionPrompt.message = "申请请求相应权限";
        return permissionPrompt;
    }
}
