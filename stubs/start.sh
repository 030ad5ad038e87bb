#!/usr/bin/env bash
# Starts the app under Robolectric against the stand-ins in stubs/; see README.md.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
  -Djavax.net.ssl.trustStore=target/game-trust.p12 -Djavax.net.ssl.trustStorePassword=changeit "$@" \
  -cp "target/test-classes:target/classes:target/test-monitor/classes.jar:$(cat target/classpath.txt)" \
  org.junit.runner.JUnitCore stubs.AppStart
