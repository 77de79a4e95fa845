/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package kr.co.braterel.dinoshooter;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="kr.co.braterel.dinoshooter.permission.C2D_MESSAGE";
    }
}
