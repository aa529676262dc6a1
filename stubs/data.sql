-- This machine's rows for the app's database: stop flags for stops that the live-data
-- replacement serves (de:8212:3 is left out on purpose), and the feed's field names.
REPLACE INTO haltestellen (id, nf, mf) VALUES
  ('de:8212:1', TRUE, TRUE),
  ('de:8212:2', TRUE, FALSE),
  ('de:8212:5', FALSE, FALSE),
  ('de:8212:12', TRUE, TRUE),
  ('de:8212:4', TRUE, FALSE);

REPLACE INTO felder (feld, schluessel) VALUES
  ('route', 'linie'),
  ('destination', 'ziel'),
  ('direction', 'fahrtrichtung'),
  ('time', 'zeit'),
  ('lowfloor', 'niederflur'),
  ('realtime', 'echtzeit'),
  ('traction', 'wagen');
