-- Stand-in for an ArcSDE geodatabase: only the schema and functions that SqlExecutorOverlayer
-- calls, for an H2 database named SDE in MODE=Oracle (jdbc:h2:mem:SDE;MODE=Oracle), so that
-- SDE.VERSION_USER_DDL.NEXT_ROW_ID(...) reads as database, schema and function.
-- A shape is kept as text: "SRID=<srid>;<WKT>".
CREATE SCHEMA IF NOT EXISTS SDE;
CREATE SCHEMA IF NOT EXISTS VERSION_USER_DDL;

CREATE TABLE IF NOT EXISTS SDE.TABLE_REGISTRY(REGISTRATION_ID INT PRIMARY KEY, TABLE_NAME VARCHAR(160), OWNER VARCHAR(32));

CREATE ALIAS IF NOT EXISTS SDE.ST_POINTFROMTEXT AS 'String shape(String wkt, int srid) {
	if (!wkt.trim().toUpperCase().startsWith("POINT")) throw new IllegalArgumentException("not a point: " + wkt);
	return "SRID=" + srid + ";" + wkt.trim(); }';
CREATE ALIAS IF NOT EXISTS SDE.ST_LINEFROMTEXT AS 'String shape(String wkt, int srid) {
	if (!wkt.trim().toUpperCase().matches("(POLYLINE|LINESTRING).*")) throw new IllegalArgumentException("not a line: " + wkt);
	return "SRID=" + srid + ";" + wkt.trim(); }';
CREATE ALIAS IF NOT EXISTS SDE.ST_POLYFROMTEXT AS 'String shape(String wkt, int srid) {
	if (!wkt.trim().toUpperCase().startsWith("POLYGON")) throw new IllegalArgumentException("not a polygon: " + wkt);
	return "SRID=" + srid + ";" + wkt.trim(); }';
CREATE ALIAS IF NOT EXISTS SDE.ST_ASTEXT AS 'String text(String shape) {
	return shape == null ? null : shape.substring(shape.indexOf(";") + 1); }';

-- the next row id of the table registered under (owner, registration id)
CREATE ALIAS IF NOT EXISTS VERSION_USER_DDL.NEXT_ROW_ID AS 'long next(java.sql.Connection conn, String owner, int id) throws java.sql.SQLException {
	java.sql.PreparedStatement ps = conn.prepareStatement("SELECT TABLE_NAME FROM SDE.TABLE_REGISTRY WHERE OWNER = ? AND REGISTRATION_ID = ?");
	ps.setString(1, owner);
	ps.setInt(2, id);
	java.sql.ResultSet rs = ps.executeQuery();
	if (!rs.next()) throw new java.sql.SQLException("no table registered as " + owner + ", " + id);
	java.sql.ResultSet max = conn.createStatement().executeQuery("SELECT COALESCE(MAX(OBJECTID), 0) + 1 FROM \"" + owner + "\".\"" + rs.getString(1) + "\"");
	max.next();
	return max.getLong(1); }';
