/*
 * Reports the login dialog as showing exactly when AdRewardStore says today's exchange has already
 * happened.
 */
package app.reward;

import e.f.b.login.UserController;
import app.settings.AdRewardStore;

public class VipStatusChecker implements UserController.LoginDialogState {
    @Override
    public boolean isShowing() {
        return AdRewardStore.getInstance().isExchangedToday();
    }
}
