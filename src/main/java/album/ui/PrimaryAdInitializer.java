/*
 * A constructor-only class: instantiating it triggers AdManager's primary ad creation and keeps no
 * state.
 */
package album.ui;

import app.settings.AdManager;

/**
 * Creating an instance has one side effect: it asks AdManager to create the primary ad.
 */
public class PrimaryAdInitializer {

    public PrimaryAdInitializer() {
        AdManager.getInstance().createPrimaryAd();
    }

}
