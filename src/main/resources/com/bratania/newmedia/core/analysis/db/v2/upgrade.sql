CREATE TABLE analysis_download_app (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    identify VARCHAR,
    jid VARCHAR,
    appversion VARCHAR,
    operatetime VARCHAR,
    version VARCHAR,
    terminal VARCHAR,
    startuptime VARCHAR
)
