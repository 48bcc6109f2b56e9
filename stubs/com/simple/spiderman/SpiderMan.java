// Stand-in for com.simple.spiderman.SpiderMan (SpiderMan crash-screen library, served by JitPack
// only). The library shows the stack trace of an uncaught crash in its own screen; this stand-in
// keeps the one member the app calls: the theme that crash screen would use.
package com.simple.spiderman;

public class SpiderMan {
    private static int theme;

    /** Sets the theme of the crash screen; returns the class like the library's builder call. */
    public static SpiderMan setTheme(int themeId) {
        theme = themeId;
        return new SpiderMan();
    }

    public static int getTheme() {
        return theme;
    }
}
