#!/bin/bash
# (Re)creates the RSM database (default rsm, or the name given as first argument) on
# 127.0.0.1:5432 as user postgres and loads new/*.sql in order. Stops on the first error.
set -e
DB=${1:-rsm}
DIR=$(cd "$(dirname "$0")" && pwd)
PSQL="psql -h 127.0.0.1 -p 5432 -U postgres -v ON_ERROR_STOP=1 -q"
$PSQL -d postgres -c "DROP DATABASE IF EXISTS \"$DB\"" -c "CREATE DATABASE \"$DB\""
for f in "$DIR"/new/*.sql; do
  $PSQL -d "$DB" -f "$f"
done
echo "database $DB loaded"
