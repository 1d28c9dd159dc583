// Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a MIDP Canvas
// that covers the whole screen, with only what WarCanvas uses.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
