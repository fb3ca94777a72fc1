/*
 * Shares one Matcher taken from MatcherFactory's default, failing with NullPointerException if its
 * match result is null.
 */
package match;

import java.util.Objects;

import model.Item;

public interface Matcher {

    Matcher instance = createInstance();

    static Matcher createInstance() {
        Objects.requireNonNull(MatcherFactory.matchResult);
        return MatcherFactory.MatchResult.defaultMatcher;
    }

    interface Equality {
        boolean matches(Item first, Item second);
    }
}
