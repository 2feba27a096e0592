#!/usr/bin/env bash
# The start: the stand-in server (stubs/server) serving stubs/sample (or $SAMPLE) on 127.0.0.1:443, then the app
# under Robolectric (HomeStart, or $START, e.g. SdkExample), then the server is stopped. Arguments: the steps, e.g.
#   ./start.sh "tap:Player,hold:Player,remove:com.demo.player,boot"
set -u
cd "$(dirname "$0")"
mkdir -p target
java -Djavax.net.ssl.trustStore=target/standin-trust.p12 stubs/server/standin/StandInServer.java "${SAMPLE:-stubs/sample}" 443 > target/standin.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; echo "== stand-in server log"; cat target/standin.log; echo "== pm log"; cat target/pm.log 2>/dev/null' EXIT
sleep 4
rm -f target/pm.log
PATH="$PWD/stubs/bin:$PATH" mvn -B -q test -Dtest="${START:-HomeStart}" -Dsurefire.failIfNoSpecifiedTests=false "-Dsteps=${1:-}"
