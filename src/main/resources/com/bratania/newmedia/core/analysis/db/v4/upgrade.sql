CREATE TABLE analysis_journal (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    hottype VARCHAR,
    hotinfo VARCHAR,
    category VARCHAR,
    appversion VARCHAR,
    identify VARCHAR,
    jid VARCHAR,
    layoutid VARCHAR,
    blockid VARCHAR,
    operatetime VARCHAR,
    version VARCHAR,
    terminal VARCHAR,
    startuptime VARCHAR
);

CREATE TABLE analysis_login (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    identify VARCHAR,
    token VARCHAR,
    appversion VARCHAR,
    operatetime VARCHAR,
    version VARCHAR,
    terminal VARCHAR,
    startuptime VARCHAR
)
