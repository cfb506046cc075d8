/*
 * Lets Dagger obtain a SnowplowReporter. get reads a Context from its provider on each call and
 * passes it, with the module, to the static provideSnowplowReporter. That helper calls
 * ReportingModule.provideSnowplowReporter and rejects a null result. get itself builds a new
 * reporter on every call, so keeping a single instance is done outside this class.
 */
package com.syvonix.analytics.hilt;

import android.content.Context;
import com.syvonix.analytics.snowplow.SnowplowReporter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReportingModule_ProvideSnowplowReporterFactory implements Factory<SnowplowReporter> {
  private final ReportingModule module;

  private final Provider<Context> contextProvider;

  public ReportingModule_ProvideSnowplowReporterFactory(ReportingModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SnowplowReporter get() {
    return provideSnowplowReporter(module, contextProvider.get());
  }

  public static ReportingModule_ProvideSnowplowReporterFactory create(ReportingModule module,
      Provider<Context> contextProvider) {
    return new ReportingModule_ProvideSnowplowReporterFactory(module, contextProvider);
  }

  public static SnowplowReporter provideSnowplowReporter(ReportingModule instance,
      Context context) {
    // checkNotNullFromProvides throws if the module returns null, instead of passing null to the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.provideSnowplowReporter(context));
  }
}
