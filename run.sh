#!/usr/bin/env bash
# Builds the game, starts the game-server stand-in on 127.0.0.1:8642 and opens the game in
# MicroEmulator's window at 240x320; the emulator reaches the server as its HTTP proxy.
set -e
cd "$(dirname "$0")"
mvn -B -q compile org.apache.maven.plugins:maven-dependency-plugin:3.6.0:build-classpath \
    -DincludeArtifactIds=microemulator -Dmdep.outputFile=target/emulator.cp
PORT="${PORT:-8642}"
java -cp target/classes gameserver.GameServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$(cat target/emulator.cp):target/classes" \
    org.microemu.app.Main --usesystemclassloader --resizableDevice 240 320 pl.calmetix.rybka.FishPondMidlet
