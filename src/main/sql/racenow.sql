-- The bundled database (assets/racenow.db), made at build time with
--   sqlite3 target/assets/racenow.db < src/main/sql/racenow.sql
-- DatabaseHelper copies it on first start and keeps it only while user_version is 4.
-- Table and column names are spelled as the DAOs in jp.cyvonex.racenow.dao spell them; the
-- DAOs read columns by position in their own COLUMNS order, not in table order.
-- Races, results, news, movies and sponsors are not shipped: they come with the database
-- that the data server hands out.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- CircuitDao: every column is read with getString.
CREATE TABLE circuit (
  circuitid TEXT PRIMARY KEY, circuitname TEXT, circuitlength TEXT, corner TEXT,
  sector TEXT, speed TEXT, address TEXT, tel TEXT, twitter TEXT, facebook TEXT, url TEXT,
  ip TEXT, port1 TEXT, port2 TEXT, lat TEXT, lon TEXT, radio TEXT, distance TEXT);

CREATE TABLE download (tableid INTEGER, updatedate TEXT);

CREATE TABLE driver (
  driverid INTEGER, teamid INTEGER, carno TEXT, drivername TEXT, birthday TEXT, origin TEXT,
  height TEXT, weight TEXT, bloodtype TEXT, twitter TEXT, facebook TEXT, url TEXT, ranking TEXT);

CREATE TABLE NEWS (
  newsid TEXT, newstype INTEGER, title TEXT, link TEXT, newsdate TEXT, newstext TEXT,
  author TEXT, imageurl TEXT, thumbnail BLOB);

CREATE TABLE personal (
  raceid INTEGER, sessionid INTEGER, carno INTEGER, totaltime REAL, laps INTEGER, laptime TEXT,
  sec1time TEXT, sec2time TEXT, sec3time TEXT, sec4time TEXT, tire TEXT, speed TEXT, pit TEXT);

CREATE TABLE race (
  raceid INTEGER, racename TEXT, fromdate TEXT, todate TEXT, circuitid TEXT, circuitname TEXT,
  active TEXT);

CREATE TABLE result (
  raceid INTEGER, sessionid INTEGER, pos INTEGER, carno INTEGER, driver TEXT, team TEXT,
  laps INTEGER, gap TEXT, diff TEXT, besttime TEXT, bestlap TEXT, totaltime TEXT, ave TEXT,
  pit TEXT);

CREATE TABLE SCHEDULE (
  raceid INTEGER, scheduleid INTEGER, scheduledate TEXT, fromtime TEXT, totime TEXT,
  descr TEXT, classtype TEXT);

-- One row per point of a course map path, in a 1440x810 image space. The map helpers read
-- "circuitid = '<id>' and sectorno = N" (N = 1..4) ordered by seq, and build one Path per
-- sector: so every sector starts with its own moveTo, at the point where the previous sector
-- ends. ptype 0 moveTo(x,y), 1 lineTo(x,y), 2 cubicTo(p1, p2, x,y); p1/p2 only for ptype 2.
CREATE TABLE SECTOR (
  circuitid TEXT, sectorno INTEGER, seq INTEGER, ptype TEXT, x TEXT, y TEXT,
  p1x TEXT, p1y TEXT, p2x TEXT, p2y TEXT);

CREATE TABLE SESSIONINFO (
  raceid INTEGER, sessionid INTEGER, sessionname TEXT, sessiontype TEXT, fromtime TEXT,
  totime TEXT, fastest_no TEXT, fastest_driver TEXT, fastest_time TEXT, fastest_lap TEXT,
  sec1_best_no TEXT, sec1_best_driver TEXT, sec1_best_time TEXT, sec1_best_lap TEXT,
  sec2_best_no TEXT, sec2_best_driver TEXT, sec2_best_time TEXT, sec2_best_lap TEXT,
  sec3_best_no TEXT, sec3_best_driver TEXT, sec3_best_time TEXT, sec3_best_lap TEXT,
  sec4_best_no TEXT, sec4_best_driver TEXT, sec4_best_time TEXT, sec4_best_lap TEXT,
  loadflag TEXT);

CREATE TABLE SPONSOR (
  circuitid TEXT, disp_flag TEXT, disp_from TEXT, disp_to TEXT, link_url TEXT, image_url TEXT,
  image BLOB);

CREATE TABLE standings (
  standingstype INTEGER, rank INTEGER, carno TEXT, name TEXT, totalpoint TEXT,
  point1 TEXT, point2 TEXT, point3 TEXT, point4 TEXT, point5 TEXT, point6 TEXT, point7 TEXT,
  point8 TEXT, point9 TEXT,
  pp1 REAL, pp2 REAL, pp3 REAL, pp4 REAL, pp5 REAL, pp6 REAL, pp7 REAL, pp8 REAL, pp9 REAL);

CREATE TABLE team (
  teamid INTEGER, teamname TEXT, carcount INTEGER, engine TEXT, director TEXT, engineer1 TEXT,
  engineer2 TEXT, ranking TEXT, twitter TEXT, facebook TEXT, url TEXT, carno1 TEXT,
  carno2 TEXT);

CREATE TABLE YOUTUBE (vid TEXT, title TEXT, vdate TEXT, vtext TEXT, thumbnail BLOB);

-- The six courses. sector is "4" or "3" (the code accepts "1".."4"), speed "1" shows the speed
-- column; ip/port1/port2/radio/distance are the values used until the config server answers.
INSERT INTO circuit VALUES
  ('suzuka', 'Suzuka Circuit', '5.807km', '18', '4', '1', 'Suzuka, Mie, Japan', '000-0000-0000',
   'https://www.example.com/suzuka/twitter', 'https://www.example.com/suzuka/facebook',
   'https://www.example.com/suzuka', '127.0.0.1', '8101', '8102', '34.8431', '136.5407', '', '3000'),
  ('suzuka_south', 'Suzuka South Course', '1.264km', '8', '3', '1', 'Suzuka, Mie, Japan', '000-0000-0000',
   'https://www.example.com/suzuka_south/twitter', 'https://www.example.com/suzuka_south/facebook',
   'https://www.example.com/suzuka_south', '127.0.0.1', '8111', '8112', '34.8431', '136.5407', '', '3000'),
  ('suzuka_east', 'Suzuka East Course', '2.243km', '9', '3', '1', 'Suzuka, Mie, Japan', '000-0000-0000',
   'https://www.example.com/suzuka_east/twitter', 'https://www.example.com/suzuka_east/facebook',
   'https://www.example.com/suzuka_east', '127.0.0.1', '8121', '8122', '34.8431', '136.5407', '', '3000'),
  ('suzuka_west', 'Suzuka West Course', '3.466km', '10', '3', '1', 'Suzuka, Mie, Japan', '000-0000-0000',
   'https://www.example.com/suzuka_west/twitter', 'https://www.example.com/suzuka_west/facebook',
   'https://www.example.com/suzuka_west', '127.0.0.1', '8131', '8132', '34.8431', '136.5407', '', '3000'),
  ('motegi', 'Twin Ring Motegi Road Course', '4.801km', '14', '4', '1', 'Motegi, Tochigi, Japan', '000-0000-0000',
   'https://www.example.com/motegi/twitter', 'https://www.example.com/motegi/facebook',
   'https://www.example.com/motegi', '127.0.0.1', '8141', '8142', '36.5322', '140.2272', '', '3000'),
  ('motegi_north', 'Twin Ring Motegi North Short Course', '0.984km', '6', '3', '1', 'Motegi, Tochigi, Japan', '000-0000-0000',
   'https://www.example.com/motegi_north/twitter', 'https://www.example.com/motegi_north/facebook',
   'https://www.example.com/motegi_north', '127.0.0.1', '8151', '8152', '36.5322', '140.2272', '', '3000');

-- Course map paths: each course is a rounded rectangle run clockwise on screen from the
-- middle of its bottom straight, cut into its sectors.
-- suzuka: 4 sectors, rounded rectangle x 200..1240, y 150..660, corner radius 100
INSERT INTO SECTOR VALUES
  ('suzuka', 1, 1, 0, 720, 660, NULL, NULL, NULL, NULL),
  ('suzuka', 1, 2, 1, 300, 660, NULL, NULL, NULL, NULL),
  ('suzuka', 1, 3, 2, 200, 560, 245, 660, 200, 615),
  ('suzuka', 1, 4, 1, 200, 405, NULL, NULL, NULL, NULL),
  ('suzuka', 2, 5, 0, 200, 405, NULL, NULL, NULL, NULL),
  ('suzuka', 2, 6, 1, 200, 250, NULL, NULL, NULL, NULL),
  ('suzuka', 2, 7, 2, 300, 150, 200, 195, 245, 150),
  ('suzuka', 2, 8, 1, 720, 150, NULL, NULL, NULL, NULL),
  ('suzuka', 3, 9, 0, 720, 150, NULL, NULL, NULL, NULL),
  ('suzuka', 3, 10, 1, 1140, 150, NULL, NULL, NULL, NULL),
  ('suzuka', 3, 11, 2, 1240, 250, 1195, 150, 1240, 195),
  ('suzuka', 3, 12, 1, 1240, 405, NULL, NULL, NULL, NULL),
  ('suzuka', 4, 13, 0, 1240, 405, NULL, NULL, NULL, NULL),
  ('suzuka', 4, 14, 1, 1240, 560, NULL, NULL, NULL, NULL),
  ('suzuka', 4, 15, 2, 1140, 660, 1240, 615, 1195, 660),
  ('suzuka', 4, 16, 1, 720, 660, NULL, NULL, NULL, NULL);
-- suzuka_south: 3 sectors, rounded rectangle x 320..1120, y 220..590, corner radius 90
INSERT INTO SECTOR VALUES
  ('suzuka_south', 1, 1, 0, 720, 590, NULL, NULL, NULL, NULL),
  ('suzuka_south', 1, 2, 1, 410, 590, NULL, NULL, NULL, NULL),
  ('suzuka_south', 1, 3, 2, 320, 500, 360, 590, 320, 550),
  ('suzuka_south', 1, 4, 1, 320, 310, NULL, NULL, NULL, NULL),
  ('suzuka_south', 1, 5, 2, 410, 220, 320, 260, 360, 220),
  ('suzuka_south', 2, 6, 0, 410, 220, NULL, NULL, NULL, NULL),
  ('suzuka_south', 2, 7, 1, 1030, 220, NULL, NULL, NULL, NULL),
  ('suzuka_south', 2, 8, 2, 1120, 310, 1080, 220, 1120, 260),
  ('suzuka_south', 3, 9, 0, 1120, 310, NULL, NULL, NULL, NULL),
  ('suzuka_south', 3, 10, 1, 1120, 500, NULL, NULL, NULL, NULL),
  ('suzuka_south', 3, 11, 2, 1030, 590, 1120, 550, 1080, 590),
  ('suzuka_south', 3, 12, 1, 720, 590, NULL, NULL, NULL, NULL);
-- suzuka_east: 3 sectors, rounded rectangle x 420..1020, y 160..650, corner radius 110
INSERT INTO SECTOR VALUES
  ('suzuka_east', 1, 1, 0, 720, 650, NULL, NULL, NULL, NULL),
  ('suzuka_east', 1, 2, 1, 530, 650, NULL, NULL, NULL, NULL),
  ('suzuka_east', 1, 3, 2, 420, 540, 469, 650, 420, 601),
  ('suzuka_east', 1, 4, 1, 420, 270, NULL, NULL, NULL, NULL),
  ('suzuka_east', 1, 5, 2, 530, 160, 420, 209, 469, 160),
  ('suzuka_east', 2, 6, 0, 530, 160, NULL, NULL, NULL, NULL),
  ('suzuka_east', 2, 7, 1, 910, 160, NULL, NULL, NULL, NULL),
  ('suzuka_east', 2, 8, 2, 1020, 270, 971, 160, 1020, 209),
  ('suzuka_east', 3, 9, 0, 1020, 270, NULL, NULL, NULL, NULL),
  ('suzuka_east', 3, 10, 1, 1020, 540, NULL, NULL, NULL, NULL),
  ('suzuka_east', 3, 11, 2, 910, 650, 1020, 601, 971, 650),
  ('suzuka_east', 3, 12, 1, 720, 650, NULL, NULL, NULL, NULL);
-- suzuka_west: 3 sectors, rounded rectangle x 260..1180, y 250..560, corner radius 80
INSERT INTO SECTOR VALUES
  ('suzuka_west', 1, 1, 0, 720, 560, NULL, NULL, NULL, NULL),
  ('suzuka_west', 1, 2, 1, 340, 560, NULL, NULL, NULL, NULL),
  ('suzuka_west', 1, 3, 2, 260, 480, 296, 560, 260, 524),
  ('suzuka_west', 1, 4, 1, 260, 330, NULL, NULL, NULL, NULL),
  ('suzuka_west', 1, 5, 2, 340, 250, 260, 286, 296, 250),
  ('suzuka_west', 2, 6, 0, 340, 250, NULL, NULL, NULL, NULL),
  ('suzuka_west', 2, 7, 1, 1100, 250, NULL, NULL, NULL, NULL),
  ('suzuka_west', 2, 8, 2, 1180, 330, 1144, 250, 1180, 286),
  ('suzuka_west', 3, 9, 0, 1180, 330, NULL, NULL, NULL, NULL),
  ('suzuka_west', 3, 10, 1, 1180, 480, NULL, NULL, NULL, NULL),
  ('suzuka_west', 3, 11, 2, 1100, 560, 1180, 524, 1144, 560),
  ('suzuka_west', 3, 12, 1, 720, 560, NULL, NULL, NULL, NULL);
-- motegi: 4 sectors, rounded rectangle x 180..1260, y 170..640, corner radius 160
INSERT INTO SECTOR VALUES
  ('motegi', 1, 1, 0, 720, 640, NULL, NULL, NULL, NULL),
  ('motegi', 1, 2, 1, 340, 640, NULL, NULL, NULL, NULL),
  ('motegi', 1, 3, 2, 180, 480, 252, 640, 180, 568),
  ('motegi', 1, 4, 1, 180, 405, NULL, NULL, NULL, NULL),
  ('motegi', 2, 5, 0, 180, 405, NULL, NULL, NULL, NULL),
  ('motegi', 2, 6, 1, 180, 330, NULL, NULL, NULL, NULL),
  ('motegi', 2, 7, 2, 340, 170, 180, 242, 252, 170),
  ('motegi', 2, 8, 1, 720, 170, NULL, NULL, NULL, NULL),
  ('motegi', 3, 9, 0, 720, 170, NULL, NULL, NULL, NULL),
  ('motegi', 3, 10, 1, 1100, 170, NULL, NULL, NULL, NULL),
  ('motegi', 3, 11, 2, 1260, 330, 1188, 170, 1260, 242),
  ('motegi', 3, 12, 1, 1260, 405, NULL, NULL, NULL, NULL),
  ('motegi', 4, 13, 0, 1260, 405, NULL, NULL, NULL, NULL),
  ('motegi', 4, 14, 1, 1260, 480, NULL, NULL, NULL, NULL),
  ('motegi', 4, 15, 2, 1100, 640, 1260, 568, 1188, 640),
  ('motegi', 4, 16, 1, 720, 640, NULL, NULL, NULL, NULL);
-- motegi_north: 3 sectors, rounded rectangle x 360..1080, y 200..610, corner radius 120
INSERT INTO SECTOR VALUES
  ('motegi_north', 1, 1, 0, 720, 610, NULL, NULL, NULL, NULL),
  ('motegi_north', 1, 2, 1, 480, 610, NULL, NULL, NULL, NULL),
  ('motegi_north', 1, 3, 2, 360, 490, 414, 610, 360, 556),
  ('motegi_north', 1, 4, 1, 360, 320, NULL, NULL, NULL, NULL),
  ('motegi_north', 1, 5, 2, 480, 200, 360, 254, 414, 200),
  ('motegi_north', 2, 6, 0, 480, 200, NULL, NULL, NULL, NULL),
  ('motegi_north', 2, 7, 1, 960, 200, NULL, NULL, NULL, NULL),
  ('motegi_north', 2, 8, 2, 1080, 320, 1026, 200, 1080, 254),
  ('motegi_north', 3, 9, 0, 1080, 320, NULL, NULL, NULL, NULL),
  ('motegi_north', 3, 10, 1, 1080, 490, NULL, NULL, NULL, NULL),
  ('motegi_north', 3, 11, 2, 960, 610, 1080, 556, 1026, 610),
  ('motegi_north', 3, 12, 1, 720, 610, NULL, NULL, NULL, NULL);

PRAGMA user_version=4;
