package util.text;

import kotlin.jvm.internal.Intrinsics;

public final class ArgumentChecks {

    /**
     * Runs Intrinsics.checkNotNullParameter on three pairs in order, so if one call throws, the later
     * pairs are not reached.
     */
    public static void checkPairs(String left1, String right1, String left2, String right2, String left3, String right3) {
        Intrinsics.checkNotNullParameter(left1, right1);
        Intrinsics.checkNotNullParameter(left2, right2);
        Intrinsics.checkNotNullParameter(left3, right3);
    }
}
