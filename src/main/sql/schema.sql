-- The app's database schema: the build makes the asset database named by R.string.dbschema from it.
-- One table for each row class, named after the class; its columns are the class's fields.
PRAGMA user_version = 1;

CREATE TABLE Log (id INTEGER PRIMARY KEY, level INTEGER, tag TEXT, message TEXT, created INTEGER);
CREATE TABLE Licence (id INTEGER PRIMARY KEY, customer TEXT, licenceNumber TEXT, name TEXT, lastupdateutc INTEGER, lastupdatelocal TEXT);
CREATE TABLE LicenceModule (id INTEGER PRIMARY KEY, name TEXT, usablefrom INTEGER, usabletill INTEGER);
CREATE TABLE LicenceSetting (id INTEGER PRIMARY KEY, name TEXT, value TEXT);
CREATE TABLE SyncConf (id INTEGER PRIMARY KEY, deviceuid TEXT);
CREATE TABLE UpdateLifecyleStatus (id INTEGER PRIMARY KEY, newVersion TEXT, newVersionCode INTEGER, filepath TEXT);
CREATE TABLE IdRange (id INTEGER PRIMARY KEY, rangefrom INTEGER, rangetill INTEGER);
CREATE TABLE SyncSelectTypeConf (id INTEGER PRIMARY KEY, type TEXT, synclogid INTEGER);
CREATE TABLE SyncState (id INTEGER PRIMARY KEY, lasterrorcode INTEGER, lastsync INTEGER);
CREATE TABLE DeviceRegistration (id INTEGER PRIMARY KEY, callnumber TEXT, namespace TEXT, version TEXT, register INTEGER);
CREATE TABLE SimpleUser (id INTEGER PRIMARY KEY, firstname TEXT, lastname TEXT, username TEXT, password TEXT, tag TEXT, barcode TEXT, locale TEXT);
CREATE TABLE SessionContext (id INTEGER PRIMARY KEY, userid INTEGER, created INTEGER);
