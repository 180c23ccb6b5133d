#!/usr/bin/env bash
# Stand-in for the station-list server (https://stations.example, which can't be had): Python's
# http.server serves stubs/stations on http://localhost:8765 while the given Maven command runs,
# with -Dstations.server pointing the app's fetch at it.
set -u
cd "$(dirname "$0")/.."
python3 -m http.server 8765 --bind 127.0.0.1 --directory stubs/stations >/dev/null 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 50); do
    python3 -c 'import urllib.request; urllib.request.urlopen("http://localhost:8765/apps/maroc.txt")' 2>/dev/null && break
    sleep 0.2
done
"$@" -Dstations.server=http://localhost:8765
