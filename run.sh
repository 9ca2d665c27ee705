#!/bin/sh
# Builds the MIDlet, starts the server stand-in (stubs/server) and runs the game in
# MicroEmulator's window. Usage: ./run.sh [A|Y|N]  (the stand-in's version check answer)
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8099}
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java stubs/server/standin/ServerStandIn.java "$PORT" "${1:-A}" &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "target/classes:$(cat target/classpath.txt)" \
    org.microemu.app.Main --propertiesjad src/main/jad/BasketGame.jad com.rennolix.basket.game.BasketMidlet
