/*
 * Supplies a ReportBugActivity with the BugReporter and AppLifecycle resolved through this
 * injector by BugReporterModule's accessors; all instances of this injector compare equal.
 */
package com.facebook.flash.app.bugreporter;

import com.facebook.inject.Injector;

public final class ReportBugActivityInjector extends Injector {

  @Override
  public void inject(final Object o) {
    injectMembers((ReportBugActivity) o);
  }

  private void injectMembers(final ReportBugActivity activity) {
    ReportBugActivity.injectDependencies(
        activity,
        BugReporterModule.getBugReporter(this),
        BugReporterModule.provideBugReportService(this));
  }

  @Override
  public boolean equals(final Object o) {
    return o instanceof ReportBugActivityInjector;
  }
}
