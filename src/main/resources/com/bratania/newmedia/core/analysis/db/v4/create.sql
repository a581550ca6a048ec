CREATE TABLE analysis_application (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    identify VARCHAR,
    operatesystem VARCHAR,
    address VARCHAR,
    devicemodel VARCHAR,
    resolution VARCHAR,
    sourcemarket VARCHAR,
    operatetype VARCHAR,
    networkmode VARCHAR,
    transportmerchant VARCHAR,
    appversion VARCHAR,
    operatetime VARCHAR,
    longitude VARCHAR,
    latitude VARCHAR,
    version VARCHAR,
    terminal VARCHAR,
    startuptime VARCHAR
);

CREATE TABLE analysis_catalog (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    operatetype VARCHAR,
    appid VARCHAR,
    token VARCHAR,
    identify VARCHAR,
    operatetime VARCHAR,
    addtype VARCHAR,
    appversion VARCHAR,
    version VARCHAR,
    terminal VARCHAR,
    startuptime VARCHAR
);

CREATE TABLE analysis_download_app (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    identify VARCHAR,
    jid VARCHAR,
    appversion VARCHAR,
    operatetime VARCHAR,
    version VARCHAR,
    terminal VARCHAR,
    startuptime VARCHAR
);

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
);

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
