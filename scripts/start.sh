#!/usr/bin/env bash
# Starts the app as a user would: the stand-in shop server of stubs/server, then the launcher activity under
# Robolectric (src/test/java/com/brareto/victoriaa/StartApp.java); screenshots go to target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -d stubs/server/node_modules ] || npm install --prefix stubs/server --no-audit --no-fund
mkdir -p target
node stubs/server/server.js > target/server.log 2>&1 &
trap 'kill $! 2>/dev/null' EXIT
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
ls target/screens
