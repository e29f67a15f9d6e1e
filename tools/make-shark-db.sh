#!/bin/sh
# Remakes the bundled Shark store from tools/ctripenglish.sql (needs python3).
set -e
cd "$(dirname "$0")/.."
out=src/main/assets/storage/ctripenglish.db
rm -f "$out"
python3 - "$out" <<'PY'
import sqlite3, sys
db = sqlite3.connect(sys.argv[1])
db.execute("PRAGMA page_size=1024")
db.executescript(open("tools/ctripenglish.sql", encoding="utf-8").read())
db.commit()
db.execute("VACUUM")
db.close()
PY
