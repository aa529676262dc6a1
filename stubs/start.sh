#!/usr/bin/env bash
# Starts what the app needs on this machine: MariaDB with the app's schema (src/main/sql), this
# machine's rows (stubs/data.sql) and the app's database user, and the live-data replacement
# (stubs/LiveServer.java) on port 80. Safe to run again.
set -e
cd "$(dirname "$0")/.."
service mariadb start >/dev/null
mariadb < src/main/sql/abfahrtsmonitor.sql
mariadb abfahrtsmonitor < stubs/data.sql
mariadb -e "CREATE USER IF NOT EXISTS 'DB_USER'@'localhost' IDENTIFIED BY 'DB_PASSWORD';
  CREATE USER IF NOT EXISTS 'DB_USER'@'127.0.0.1' IDENTIFIED BY 'DB_PASSWORD';
  GRANT SELECT ON abfahrtsmonitor.* TO 'DB_USER'@'localhost', 'DB_USER'@'127.0.0.1';"
if ! (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
  mkdir -p target
  nohup java stubs/LiveServer.java > target/liveserver.log 2>&1 &
  for i in $(seq 60); do (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break; sleep 0.5; done
fi
echo "MariaDB and the live-data replacement are running."
