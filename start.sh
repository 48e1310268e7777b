#!/usr/bin/env bash
# Starts the player in MicroEmulator's window, with the stand-in server (stubs/) for the services
# it talks to. The phone's record stores and file system live in $PHONE (default ./phone): the
# file system root file:/// is $PHONE/.microemulator/filesystem, with the roots c/ and e/.
set -e
cd "$(dirname "$0")"
[ -f app/target/player.jar ] || mvn -q package -DskipTests
PHONE=${PHONE:-$PWD/phone}
mkdir -p "$PHONE/.microemulator/filesystem/c" "$PHONE/.microemulator/filesystem/e"
LIB=app/target/lib
java -cp $LIB/stubs.jar stubs.StandInServer 8080 8000 stubs/data "$PHONE/received" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
java -Duser.home="$PHONE" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080 \
  -cp $LIB/stubs.jar:$LIB/microemulator.jar:$LIB/microemu-jsr-75.jar:app/target/player.jar \
  org.microemu.app.Main --device org/microemu/device/default/stand-in.xml --usesystemclassloader \
  --impl org.microemu.cldc.file.FileSystem --propertiesjad app/target/player.jad fi.seldato.player.javame.Mp3Player
