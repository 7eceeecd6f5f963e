/*
 * Orders send recipients by how well their username and name match a query set through setQuery.
 * compareByRelevance walks a fixed series of tie-breakers and returns at the first one where the
 * two recipients differ. hasQuery lets callers check whether a non-empty query is set.
 */
package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.common.StringFormatter;

import java.util.Comparator;

public final class QueryRankComparator implements Comparator<SendRecipient> {
    private String query;

    public final void setQuery(String query) {
        this.query = query;
    }

    public final boolean hasQuery() {
        return this.query != null && !this.query.isEmpty();
    }

    @Override
    public final int compare(SendRecipient lhs, SendRecipient rhs) {
        return compareByRelevance(lhs, rhs);
    }

    // Orders by how closely the username and name match the query, best match first.
    public final int compareByRelevance(SendRecipient lhs, SendRecipient rhs) {
        String myUsername = lhs.getUsername();
        String otherUsername = rhs.getUsername();
        boolean myUsernameHasQuery = StringFormatter.startsWith(myUsername, this.query);
        boolean otherUsernameHasQuery = StringFormatter.startsWith(otherUsername, this.query);
        // When both usernames start with the query, an exact match wins over a longer username. A
        // username with the same length as the query counts as exact, so for query "ann", "ann"
        // ranks before "anna".
        if (myUsernameHasQuery && myUsernameHasQuery == otherUsernameHasQuery) {
            boolean myUsernameEqualsQuery;
            if (myUsername.length() == this.query.length()) {
                myUsernameEqualsQuery = true;
            } else {
                myUsernameEqualsQuery = false;
            }
            boolean otherUsernameEqualsQuery;
            if (otherUsername.length() == this.query.length()) {
                otherUsernameEqualsQuery = true;
            } else {
                otherUsernameEqualsQuery = false;
            }
            if (myUsernameEqualsQuery != otherUsernameEqualsQuery) {
                return myUsernameEqualsQuery ? -1 : 1;
            }
        }
        // Prefixing the names and the query with a space turns a substring test into a word-start
        // test. For query "jo", " mary jones" contains " jo", but " ajo" does not.
        String myName = " " + lhs.getName();
        String otherName = " " + rhs.getName();
        String queryAtStart = " " + this.query;
        boolean myNameHasQuery = StringFormatter.contains(myName, queryAtStart);
        boolean otherNameHasQuery = StringFormatter.contains(otherName, queryAtStart);
        // When both names have a word starting with the query, a name containing the query as a
        // whole word wins. Only a word followed by another word counts, because no trailing space
        // is added to the name; for query "jo", "jo smith" beats "jones smith".
        if (myNameHasQuery == otherNameHasQuery && myNameHasQuery) {
            String queryAtWord = queryAtStart + " ";
            myNameHasQuery = StringFormatter.contains(myName, queryAtWord);
            otherNameHasQuery = StringFormatter.contains(otherName, queryAtWord);
            if (myNameHasQuery != otherNameHasQuery) {
                return myNameHasQuery ? -1 : 1;
            }
        }
        // The remaining order is: username prefix match, then word-start match in the name, then
        // the query anywhere in the username, then anywhere in the name; the result is 0 if all of
        // these tie.
        if (myUsernameHasQuery != otherUsernameHasQuery) {
            return myUsernameHasQuery ? -1 : 1;
        } else {
            // These flags may hold the whole-word results from above, but only when both were true
            // before and the whole-word test tied, so they are still equal here.
            if (myNameHasQuery != otherNameHasQuery) {
                return myNameHasQuery ? -1 : 1;
            } else {
                boolean myUsernameAtQuery = StringFormatter.contains(myUsername, this.query);
                boolean otherUsernameAtQuery = StringFormatter.contains(otherUsername, this.query);
                if (myUsernameAtQuery != otherUsernameAtQuery) {
                    return myUsernameAtQuery ? -1 : 1;
                } else {
                    // The names still carry the leading space, which does not change a plain
                    // substring test unless the query itself starts with a space.
                    myNameHasQuery = StringFormatter.contains(myName, this.query);
                    otherNameHasQuery = StringFormatter.contains(otherName, this.query);
                    if (myNameHasQuery != otherNameHasQuery) {
                        return myNameHasQuery ? -1 : 1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    }
}
