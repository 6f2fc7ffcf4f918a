package com.brivomex.kodable.utils;

public class VersionUtil {
    public static Boolean isVersionLessThanOrEqual(String needVersion, String checkVersion) {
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
    private static int compareVersions(String a, String b) {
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

    /**
     * Weights parts 100, 10, 1, so "2.3.1" is 231; a fourth part gets weight 0, and a part of 10
     * or more can overtake the part before it.
     */
    private static int versionToInt(String version) {
        int v = 0;
        String[] parts = version.split("\\.");
        int mult = 100;
        for (int i = 0; i < parts.length; i++) {
            // Throws NumberFormatException on any non-numeric part.
            v += Integer.parseInt(parts[i]) * mult;
            mult /= 10;
        }
        return v;
    }

}
