#!/bin/bash
# Builds and tests the app, or starts it, on this machine:
#   ./app.sh test    installs what is missing, builds, runs every test
#   ./app.sh start   installs what is missing, builds, opens the launcher screen under Robolectric
#                    with the replacement server of stubs/ running, and writes its screenshot
set -euo pipefail
cd "$(dirname "$0")"

install() {
    local missing=()
    command -v aapt >/dev/null || missing+=(aapt)
    [ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
    command -v unzip >/dev/null || missing+=(unzip)
    command -v node >/dev/null || missing+=(nodejs npm)
    if [ ${#missing[@]} -gt 0 ]; then
        apt-get update -qq
        DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}"
    fi
    (cd stubs/server && npm ci --no-audit --no-fund --loglevel=error)
}

case "${1:-}" in
    test)
        install
        mvn -B test
        ;;
    start)
        install
        mvn -B -q test -Dtest=LauncherTest
        ;;
    *)
        echo "usage: $0 test|start" >&2
        exit 2
        ;;
esac
