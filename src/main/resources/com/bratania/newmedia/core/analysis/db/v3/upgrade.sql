CREATE TABLE analysis_app_use (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    identify VARCHAR,
    appid VARCHAR,
    endtime VARCHAR,
    operatetime VARCHAR,
    appversion VARCHAR,
    apptype VARCHAR,
    version VARCHAR,
    terminal VARCHAR,
    startuptime VARCHAR
)
