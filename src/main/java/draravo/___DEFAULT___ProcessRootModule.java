/*
 * Root module for the default application process, delegating its whole configuration to
 * ModuleRegistry's install list.
 */
package draravo;

import com.facebook.inject.BaseModule;
import com.facebook.process.annotation.DefaultApplicationProcess;

/**
 * The RootModule for the ___DEFAULT___ process.
 */
@DefaultApplicationProcess
public class ___DEFAULT___ProcessRootModule extends BaseModule {

    @Override
    protected void configure() {
        ModuleRegistry.registerModules(getBinder());
    }
}
