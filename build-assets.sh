#!/usr/bin/env bash
# Lays out the assets for aapt in $1/assets: the files of src/main/assets, plus the game database
# built from its SQL text. Also packs the expansion-file placeholders into $1/main.60.<package>.obb.
set -euo pipefail
cd "$(dirname "$0")"
t="$1"
rm -rf "$t/assets"; mkdir -p "$t/assets"
cp -r src/main/assets/. "$t/assets/"
if [ -f src/main/db/bully_db.sql ]; then
  sqlite3 "$t/assets/bully_db.sqlite3" < src/main/db/bully_db.sql
fi
if [ -d src/main/obb ]; then
  rm -f "$t/main.60.com.dalvovex.pacanisback.obb"
  (cd src/main/obb && python3 -m zipfile -c "$t/main.60.com.dalvovex.pacanisback.obb" $(ls))
fi
