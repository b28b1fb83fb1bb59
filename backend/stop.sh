#!/usr/bin/env bash
# Stops what start.sh started: Parse Server and the private PostgreSQL.
cd "$(dirname "$0")"
[ -f server.pid ] && kill "$(cat server.pid)" 2>/dev/null && rm -f server.pid
pgdata=${PGDATA_DIR:-/tmp/onlineladakh-pg}
pgbin=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | tail -1)
if [ -f "$pgdata/PG_VERSION" ]; then
    if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$pgbin/pg_ctl" -D "$pgdata" stop -m fast; else "$pgbin/pg_ctl" -D "$pgdata" stop -m fast; fi
fi
exit 0
