package util.text;

import kb.b_2;

public final class ArgumentChecks {

    /**
     * Runs b_2.i on three pairs in order, so if one call throws, the later pairs are not reached.
     */
    public static void checkPairs(String left1, String right1, String left2, String right2, String left3, String right3) {
        b_2.i(left1, right1);
        b_2.i(left2, right2);
        b_2.i(left3, right3);
    }
}
