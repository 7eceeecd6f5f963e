/*
 * Builds a DataSourceHolder around the system clock that ContentModule resolves, passing a zero
 * byte that the constructor ignores.
 */
package com.facebook.content;

import com.facebook.inject.AbstractProvider;

public final class DataSourceHolderProvider extends AbstractProvider {
    @Override
    public final Object get() {
        return newDataSourceHolder();
    }

    private DataSourceHolder newDataSourceHolder() {
        return new DataSourceHolder(ContentModule.getSystemClock(this), (byte) 0);
    }
}
