/*
 * Built from the main activity; declares no fields or methods.
 */
package ui.mainbottom;

import com.ms.scanner.ui.main.MainFrameActivity;

public class MainFrameController {

    public MainFrameController(MainFrameActivity activity) {
    }

}
