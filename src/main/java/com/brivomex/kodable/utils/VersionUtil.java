/*
 * Compares dotted numeric version strings to decide whether a required version has been reached.
 */
package com.brivomex.kodable.utils;

public class VersionUtil {
    public static Boolean isVersionLessThanOrEqual(String needVersion, String checkVersion) {
        // A null or empty requirement is always met.
        if (needVersion == null || needVersion.isEmpty()) {
            return true;
        } else {
            if (compareVersions(needVersion, checkVersion) <= 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Compares versions part by part numerically; missing parts count as 0.
     */
    public static int compareVersions(String a, String b) {
        // Parts are compared as integers, so "1.10" is above "1.9" and "2.1" equals "2.1.0"; a
        // non-numeric part makes parseInt throw NumberFormatException.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

}
