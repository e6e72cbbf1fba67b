#!/bin/sh
# The start: launches the app's launcher under Robolectric and plays the Dart side from a steps
# file, printing what happens. Usage: ./start.sh steps.txt [extra mvn options]
set -e
here=$(pwd)
steps=$(realpath "$1")
shift
cd "$(dirname "$0")"
exec mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false \
    -Dsteps="$steps" -Dstart.dir="$here" "$@"
