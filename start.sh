#!/usr/bin/env bash
# Starts the app: the stand-in server as a process on api_host's port, then the app under
# Robolectric from the manifest's launcher activity; saves target/start.png and prints the screen's texts.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime
java -cp "target/classes:$(cat target/classpath.txt)" server.StandInServer &
server=$!
trap 'kill $server' EXIT
mvn -q surefire:test -Dtest=AppStart
