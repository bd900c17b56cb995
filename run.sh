#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window at 240x320.
set -e
cd "$(dirname "$0")"
mvn -B -q compile org.apache.maven.plugins:maven-dependency-plugin:3.6.0:build-classpath \
    -DincludeArtifactIds=microemulator -Dmdep.outputFile=target/emulator.cp
exec java -cp "$(cat target/emulator.cp):target/classes" org.microemu.app.Main --usesystemclassloader \
    --resizableDevice 240 320 pl.calmetix.rybka.FishPondMidlet
