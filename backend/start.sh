#!/usr/bin/env bash
# Starts the app's backend on this machine if it isn't running: a private PostgreSQL on
# 127.0.0.1:5433 and Parse Server on 127.0.0.1:1337. Installs what is missing first.
set -e
cd "$(dirname "$0")"
url=http://127.0.0.1:1337/parse
health() { curl -s -o /dev/null -w '%{http_code}' "$url/health" 2>/dev/null | grep -q 200; }
if health; then echo "$url"; exit 0; fi

pgbin=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | tail -1)
if [ -z "$pgbin" ] || ! command -v curl >/dev/null; then
    apt-get update -qq && apt-get install -y -qq postgresql curl >/dev/null
    pgbin=$(ls -d /usr/lib/postgresql/*/bin | tail -1)
fi
[ -d node_modules ] || npm ci --no-audit --no-fund --loglevel=error

pgdata=${PGDATA_DIR:-/tmp/onlineladakh-pg}
pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
if [ ! -f "$pgdata/PG_VERSION" ]; then
    mkdir -p "$pgdata"
    [ "$(id -u)" = 0 ] && chown postgres "$pgdata"
    pg "$pgbin/initdb" -D "$pgdata" -A trust -U postgres >/dev/null
fi
if ! pg "$pgbin/pg_ctl" -D "$pgdata" status >/dev/null 2>&1; then
    pg "$pgbin/pg_ctl" -D "$pgdata" -l "$pgdata/log" -w \
        -o "-p 5433 -k $pgdata -c listen_addresses=127.0.0.1" start >/dev/null
fi
"$pgbin/psql" -h 127.0.0.1 -p 5433 -U postgres -tc "SELECT 1 FROM pg_database WHERE datname='parse'" | grep -q 1 \
    || "$pgbin/createdb" -h 127.0.0.1 -p 5433 -U postgres parse

DATABASE_URI=postgres://postgres@127.0.0.1:5433/parse PARSE_SERVER_LOGS_FOLDER=null \
    nohup node index.js > server.log 2>&1 &
echo $! > server.pid
for i in $(seq 1 60); do
    if health; then echo "$url"; exit 0; fi
    sleep 0.5
done
echo "Parse Server did not start; see backend/server.log" >&2
exit 1
