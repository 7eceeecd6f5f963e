/*
 * Holds a Provider<DataSourceHolder> written after construction through the static setter;
 * volatile makes that write visible to other threads.
 */
package com.facebook.content;

import com.facebook.inject.InjectableComponent;

import javax.inject.Provider;

public class SecureContentInjectable implements InjectableComponent {
    volatile Provider<DataSourceHolder> dataSourceProvider;

    static void setDataSourceProvider(SecureContentInjectable secureContentInjectable, Provider provider) {
        secureContentInjectable.dataSourceProvider = provider;
    }
}
