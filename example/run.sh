#!/usr/bin/env bash
# Starts the backend stand-in of stubs/ on a free port, then runs the example app under Robolectric
# against it and prints what happened, the library's log lines included.
set -euo pipefail
cd "$(dirname "$0")/.."
log=$(mktemp)
python3 stubs/backend/server.py 0 > "$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; rm -f "$log"' EXIT
for _ in $(seq 50); do grep -q listening "$log" && break; sleep 0.1; done
host=$(sed -n 's/.*listening on \(http[^ ]*\).*/\1/p' "$log")
echo "backend stand-in at $host"
mvn -q test -Dtest=ExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dfh.adv.host="$host" \
    -Drobolectric.logging=stdout -Dsurefire.useFile=false -DtrimStackTrace=false
echo "== what the backend stand-in received:"
grep -E "^(record|vip error):" "$log" || true
