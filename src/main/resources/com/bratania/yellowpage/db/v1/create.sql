CREATE TABLE yellow_paper (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    yp_icon_url VARCHAR,
    yp_id VARCHAR,
    yp_name_china VARCHAR,
    yp_name_english VARCHAR,
    yp_count VARCHAR
)
