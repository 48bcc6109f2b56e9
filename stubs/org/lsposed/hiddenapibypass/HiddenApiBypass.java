// Stand-in for org.lsposed.hiddenapibypass.HiddenApiBypass (LSPosed's hiddenapibypass: its static
// initializer needs ART's Unsafe and fails on the JVM), with only the member the app calls: it hands
// the prefixes to the platform's VMRuntime by reflection.
package org.lsposed.hiddenapibypass;

public final class HiddenApiBypass {
    /** Exempts the hidden APIs whose signatures start with one of the prefixes; true if that worked. */
    public static boolean addHiddenApiExemptions(String... signaturePrefixes) {
        try {
            Class<?> vmRuntime = Class.forName("dalvik.system.VMRuntime");
            Object runtime = vmRuntime.getMethod("getRuntime").invoke(null);
            vmRuntime.getMethod("setHiddenApiExemptions", String[].class).invoke(runtime, (Object) signaturePrefixes);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
