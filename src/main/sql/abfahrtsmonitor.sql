-- Schema of the app's MySQL database: step-free access of each stop, and the live feed's JSON
-- field name for each key that MainActivity.fieldMap uses.
CREATE DATABASE IF NOT EXISTS abfahrtsmonitor CHARACTER SET utf8mb4;
USE abfahrtsmonitor;

CREATE TABLE IF NOT EXISTS haltestellen (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  nf BOOLEAN NOT NULL,
  mf BOOLEAN NOT NULL
);

CREATE TABLE IF NOT EXISTS felder (
  feld VARCHAR(64) NOT NULL,
  schluessel VARCHAR(64) NOT NULL PRIMARY KEY
);
