// Stand-in for the maker's error reporting library: the reporter that non-fatal errors go to.
// The app only holds and hands it on.
package com.facebook.common.errorreporting;

public interface ErrorReporter {
}
