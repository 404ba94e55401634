/*
 * Checks the app's first start in Robolectric, driven through StartHost: the launcher screen, the
 * privacy consent choice and where each choice leads. Agreeing must record consent, start the ad
 * SDK and open the main screen on the album tab; refusing must still reach the main screen but
 * leave both unset. Fresh.reset() in tearDown clears static state so each test starts as a new
 * process would.
 */
package com.ms.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ms.scanner.ui.main.MainFrameActivity;
import com.ms.scanner.ui.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ads.sdk.AdSdkHolder;
import app.privacy.PrivacyAgreement;

/** The start: launcher, privacy consent, then the main screen on the album tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @After
    public void tearDown() throws Exception {
        Fresh.reset();
    }

    @Test
    public void agreeingStartsTheSdksAndOpensTheAlbumTabWithoutAskingAgain() {
        StartHost host = new StartHost();
        assertTrue(host.launch() instanceof SplashActivity);
        host.tap("同意");
        assertTrue(PrivacyAgreement.isAgreed());
        assertTrue(AdSdkHolder.initialized);
        MainFrameActivity main = (MainFrameActivity) host.top();
        assertTrue(main.albumFragment.isVisible());
        // The history tab's fragment is still null here, so it is only built when its tab is first
        // tapped.
        assertEquals(null, main.historyFragment);

        host.tap("history");
        assertTrue(main.historyFragment.isVisible());
        // Switching tabs hides the album fragment instead of removing it, which is why isHidden()
        // is true.
        assertTrue(main.albumFragment.isHidden());

        // No reset runs between the two launches, so consent from the first run stays recorded and
        // the second launch opens the main screen directly, skipping consent.
        StartHost again = new StartHost();
        again.launch();
        assertTrue(again.top() instanceof MainFrameActivity);
    }

    @Test
    public void refusingOpensTheMainScreenWithoutTheSdks() {
        StartHost host = new StartHost();
        host.launch();
        host.tap("不同意");
        assertFalse(PrivacyAgreement.isAgreed());
        assertFalse(AdSdkHolder.initialized);
        assertTrue(host.top() instanceof MainFrameActivity);
    }
}
