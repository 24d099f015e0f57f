// Stands in for the commerce platform's import log: writes to standard output.
package com.dralelor.component.impex.capi.helper;

public class ImpexLogger {

    public static final int INFO = 20000;

    public void logMessage(int level, String text) { System.out.println((level > INFO ? "[ERROR] " : "[INFO] ") + text); }

    public void close() { System.out.flush(); }
}
