/*
 * Holds a Clock and rejects null at construction; the byte constructor ignores its argument and
 * delegates to the one-argument form.
 */
package com.facebook.content;

import com.google.common.base.Preconditions;
import com.facebook.common.time.Clock;

import javax.inject.Singleton;

@Singleton
public class DataSourceHolder {
    private final Clock dataSource;

    public DataSourceHolder(Clock clock, byte b) {
        this(clock);
    }

    public DataSourceHolder(Clock clock) {
        this.dataSource = Preconditions.checkNotNull(clock);
    }
}
