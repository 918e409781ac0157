-- The app's database schema: the build makes the asset database named by R.string.dbschema from it.
-- One table for each row class, named after the class; its columns are the class's fields.
PRAGMA user_version = 1;

CREATE TABLE Log (id INTEGER PRIMARY KEY, level INTEGER, tag TEXT, message TEXT, created INTEGER);
