#!/usr/bin/env bash
# The README's start command: the stand-in server on stubs/sample, and the app under Robolectric
# from SplashActivity to the home screen (src/test/java/jp/cyvonex/racenow/AppStart.java).
set -euo pipefail
cd "$(dirname "$0")/.."
[ -d stubs/server/node_modules ] || (cd stubs/server && npm ci --no-audit --no-fund)
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -v -e '^\s*at ' -e 'UnknownHost' -e '^System.log' -e '^java.lang.Throwable' || true
