/*
 * Sends crash reports to a Sentry server through the Raven client. The constructor builds one
 * client from the DSN in K.sentry_dsn. sendException turns each CrashMessage into an error-level
 * event and sends it.
 */
package com.brivomex.kodable.android;

import com.brivomex.kodable.CrashReporting;
import com.brivomex.kodable.main.K;

import net.kencochrane.raven.DefaultRavenFactory;
import net.kencochrane.raven.Raven;
import net.kencochrane.raven.RavenFactory;
import net.kencochrane.raven.dsn.Dsn;
import net.kencochrane.raven.event.Event;
import net.kencochrane.raven.event.EventBuilder;
import net.kencochrane.raven.event.interfaces.ExceptionInterface;

public class AndroidCrashReporting extends CrashReporting {
	private Raven raven;
	private boolean inizialized = false;

	public AndroidCrashReporting() {
		String dsn = K.sentry_dsn;
		// Registering the default factory first gives ravenInstance a factory to build the client
		// with.
		RavenFactory.registerFactory(new DefaultRavenFactory());
		raven = RavenFactory.ravenInstance(new Dsn(dsn));
	}

	@Override
	protected void sendException(final CrashMessage crashMessage) {
		if (raven != null) {
			// Version, OS, Platform and Current Screen go in both as tags and as extras. The
			// message and culprit come from the exception, and the ExceptionInterface carries its
			// stack trace.
			EventBuilder eventBuilder = new EventBuilder()
					.withMessage(crashMessage.exception.getMessage())
					.withCulprit(crashMessage.exception.getClass().getName())
					.withTag("Version", crashMessage.version)
					.withTag("OS", crashMessage.os)
					.withTag("Platform", crashMessage.platform)
					.withExtra("Version", crashMessage.version)
					.withExtra("OS", crashMessage.os)
					.withExtra("Platform", crashMessage.platform)
					.withExtra("Local time", crashMessage.localTime)
					.withExtra("Java Heap", crashMessage.heap)
					.withExtra("Current Screen", crashMessage.screen)
					.withTag("Current Screen", crashMessage.screen)
					.withExtra("Student Code", crashMessage.studentCode)
					.withExtra("Log", crashMessage.log)
					.withLevel(Event.Level.ERROR)
					.withSentryInterface(
							new ExceptionInterface(crashMessage.exception));
			// This lets the client's builder helpers add their own fields before build() fixes the
			// event.
			raven.runBuilderHelpers(eventBuilder);
			raven.sendEvent(eventBuilder.build());
		}
	}
}
