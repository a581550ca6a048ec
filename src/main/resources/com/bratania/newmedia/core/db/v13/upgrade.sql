CREATE TABLE hsq_scan_record (
    nid INTEGER PRIMARY KEY AUTOINCREMENT,
    ref_id VARCHAR,
    area_id VARCHAR,
    title VARCHAR,
    type INTEGER,
    url VARCHAR,
    source VARCHAR,
    time VARCHAR,
    like_count INTEGER,
    comment_count INTEGER
)
