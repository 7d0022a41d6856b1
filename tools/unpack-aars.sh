#!/bin/bash
# Unpacks each AAR in $1 into $1/<name>/ and its classes (classes.jar, libs/*.jar) into $2.
set -e
mkdir -p "$2"
for aar in "$1"/*.aar; do
  dir="${aar%.aar}"
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$2" -x "META-INF/*" || [ $? -eq 11 ]; }
  done
done
exit 0
