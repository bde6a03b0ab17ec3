// Stand-in for the launcher's logger: prints "TAG: msg" to standard output.
package com.pridator.eagle.core.utilcode.mogo.logger;

public class Logger {
    public static void d(String tag, String msg) {
        System.out.println(tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        System.out.println(tag + ": " + msg);
    }
}
