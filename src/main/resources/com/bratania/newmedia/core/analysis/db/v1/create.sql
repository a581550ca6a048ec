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
)
